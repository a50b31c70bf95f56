/*
 * Registers an account by email. onCreate inflates the layout and runs initView, which wires the
 * register button. A click validates the three fields in order: email format, then the password
 * rule, then a matching confirmation. It stops at the first failure with a toast; otherwise it
 * calls HttpSend.register with a listener that shows a progress dialog at start. On success the
 * listener returns the email and password to the caller as RESULT_OK and finishes.
 */
package com.raltara.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.raltara.camera.util.StringUtil;
import com.libhttp.entity.HttpResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;
import com.elvavik.icare.R;

import zuo.biao.library.base.BaseActivity;

/**
 * 注册页面：通过邮箱注册账号
 */
public class RegisterActivity extends BaseActivity {

    private Button btn_register;
    private EditText et_account;
    private EditText et_pwd;
    private EditText et_conpwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarResource(R.color.bg_activity);
        setContentView(R.layout.activity_register_by_email);
        // initView must run after setContentView, because findView looks up views in the inflated
        // layout.
        initView();//必须调用
        initData();//必须调用
        initEvent();//必须调用
    }

    @Override public void initView() {//必须调用
        et_account = (EditText) findView(R.id.et_account);
        et_pwd = (EditText) findView(R.id.et_pwd);
        et_conpwd = (EditText) findView(R.id.et_conpwd);
        btn_register = (Button) findView(R.id.btn_register);
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks are ordered, so only the first failing rule is reported; the confirmation
                // is compared only after the password itself passes isCurrentPwd.
                if (!StringUtil.isEmail(StringUtil.get(et_account))) {
                    showShortToast(R.string.email_format_error);
                    return;
                } else if (!StringUtil.isCurrentPwd(StringUtil.get(et_pwd))) {
                    showShortToast(R.string.new_device_password);
                    return;
                } else if (!StringUtil.get(et_conpwd).equals(StringUtil.get(et_pwd))) {
                    showShortToast(R.string.password_not_same);
                    return;
                }
                SubscriberListener httpListener = new SubscriberListener<HttpResult>() {
                    @Override
                    public void onStart() {
                        showProgressDialog(R.string.registering);
                    }

                    @Override
                    public void onNext(HttpResult httpResult) {
                        Log.d("zxy", "onNext" + httpResult.getError_code());
                        dismissProgressDialog();
                        String message;
                        // The server code arrives as a string, so the switch compares text; "0" is
                        // the only path that closes the screen.
                        switch (httpResult.getError_code()) {
                            case "0":
                                showShortToast(R.string.regist_success);
                                // The intent that started this activity is reused as the result,
                                // so its original extras go back too, with email and password
                                // added.
                                Intent intent = getIntent();
                                intent.putExtra("email", StringUtil.get(et_account));
                                intent.putExtra("password", StringUtil.get(et_pwd));
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                                break;
                            // This code is shown as the email-in-use message. Any other code is
                            // appended in parentheses to the generic failure text, e.g. code
                            // 10902099 gives the registerfail string followed by "(10902099)".
                            case "10902021":
                                showShortToast(R.string.email_used);
                                break;
                            default:
                                message = String.format(getString(R.string.registerfail) + "(%s)",
                                        httpResult.getError_code());
                                showShortToast(message);
                                break;
                        }
                    }

                    @Override
                    public void onError(String error, Throwable e) {
                        Log.d("zxy", "onError");
                        dismissProgressDialog();
                        showShortToast("onError:" + error);
                    }
                };
                // Only the email and the two password fields vary; every other argument is a fixed
                // literal, and the outcome comes back through httpListener.
                HttpSend.getInstance().register("1", StringUtil.get(et_account),
                        "", "",
                        StringUtil.get(et_pwd),
                        StringUtil.get(et_conpwd),
                        "", "1", "","",
                        httpListener);
            }
        });
    }

    @Override public void initData() {//必须调用

    }

    @Override public void initEvent() {//必须调用

    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
