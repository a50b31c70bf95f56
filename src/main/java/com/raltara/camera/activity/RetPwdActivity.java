/*
 * Sends a password-reset email for an account. A click on the next button checks the address
 * format, then calls HttpSend.sendEmail with a listener that shows a progress dialog while
 * waiting. On code "0" it opens a ConfirmDialog whose confirm button returns the email to the
 * caller as RESULT_OK and finishes. Other codes and errors are shown as toasts, and the screen
 * stays open.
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
import com.raltara.camera.widget.ConfirmDialog;
import com.libhttp.entity.HttpResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;
import com.elvavik.icare.R;

import zuo.biao.library.base.BaseActivity;

/**
 * 找回密码页面：向账号邮箱发送重置邮件
 */
public class RetPwdActivity extends BaseActivity {

    private EditText et_account;
    private Button btn_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarResource(R.color.bg_activity);
        setContentView(R.layout.activity_main_retpwd);
        initView();//必须调用
        initData();//必须调用
        initEvent();//必须调用
    }

    @Override public void initView() {//必须调用
        // Views are looked up only after setContentView in onCreate, so initView cannot be moved
        // before it.
        et_account = (EditText) findViewById(R.id.et_account);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the email format is checked locally; whether the account exists is decided
                // by the server's error code.
                if (!StringUtil.isEmail(StringUtil.get(et_account))) {
                    showShortToast(R.string.email_format_error);
                    return;
                }
                SubscriberListener listener = new SubscriberListener<HttpResult>() {
                    @Override
                    public void onStart() {
                        showProgressDialog(R.string.send_email);
                    }

                    @Override
                    public void onNext(HttpResult httpResult) {
                        Log.d("zxy", "onNext" + httpResult.getError_code());
                        dismissProgressDialog();
                        String message;
                        switch (httpResult.getError_code()) {
                            case "0":
                                // The activity stays open until the user presses confirm, so the
                                // result is set only after they acknowledge the success.
                                ConfirmDialog dialog = new ConfirmDialog(context);
                                dialog.setOnComfirmClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A fresh intent carries only the email back, so none of
                                        // the incoming extras are returned.
                                        Intent intent = new Intent();
                                        intent.putExtra("email", StringUtil.get(et_account));
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();
                                    }
                                });
                                dialog.show();
                                break;
                            // This code is shown as the no-such-account message; other codes
                            // follow the generic operation-error text in parentheses.
                            case "10902011":
                                showShortToast(R.string.account_no_exist);
                                break;
                            default:
                                message = String.format(getString(R.string.dor_operator_error) + "(%s)",
                                        httpResult.getError_code());
                                showShortToast(message);
                                break;
                        }
                    }

                    @Override
                    public void onError(String error, Throwable e) {
                        Log.d("zxy", "onError");
                        // Dismissing here as well as in onNext keeps the progress dialog from
                        // outliving a failed request.
                        dismissProgressDialog();
                        showShortToast("onError:" + error);
                    }
                };
                HttpSend.getInstance().sendEmail(StringUtil.get(et_account), listener);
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
