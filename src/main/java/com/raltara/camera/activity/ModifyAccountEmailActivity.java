/*
 * Lets the user replace the account email stored under "Account" preferences. initView reads the
 * saved email as a baseline, and a text watcher re-checks the field after every edit: the Next
 * button is greyed and inert while the text equals the baseline, and gets an orange style and a
 * click handler otherwise. A click validates the address, asks for the login password in a dialog,
 * and sends both through HttpSend.setAccountInfo. On a "0" error code the new email is written
 * back to preferences and the screen closes; other codes map to toasts.
 */
package com.raltara.camera.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.raltara.camera.util.StringUtil;
import com.libhttp.entity.HttpResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PSpecial.HttpSend;
import com.elvavik.icare.R;

import zuo.biao.library.base.BaseActivity;

public class ModifyAccountEmailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, because initView looks up views with
        // findView.
        setContentView(R.layout.activity_modify_account_email);
        initView();
        initData();
        initEvent();
    }

    EditText mEmail;
    Button mNext;
    /**
     * Baseline email from the "Account" preferences, or "" when none is saved; the watcher
     * compares the field against it to decide whether Next is active.
     */
    String old_email;

    @Override
    public void initView() {
        // Read before the watcher is attached, so the comparison in afterTextChanged always has a
        // baseline.
        old_email = getSharedPreferences("Account", MODE_PRIVATE).getString("email", "");
        mEmail = (EditText) findView(R.id.email);
        mNext = (Button) findView(R.id.next);
        mEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mEmail.getText().toString().equals(old_email)) {
                    mNext.setBackgroundResource(R.drawable.button_new_gray);
                    // Clearing the listener makes the grey button do nothing, not just look
                    // disabled.
                    mNext.setOnClickListener(null);
                } else {
                    mNext.setBackgroundResource(R.drawable.button_selector_allcorner_org);
                    // A fresh listener replaces the old one on each edit that differs, and the
                    // email is read again at click time, so the value sent is whatever is in the
                    // field when tapped.
                    mNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final String email = mEmail.getText().toString();
                            // Checks run in order: blank, then format, then length, and the first
                            // failure shows its toast and stops.
                            if ("".equals(email.trim())) {
                                showShortToast(R.string.input_email);
                                return;
                            } else if (!StringUtil.isEmail(email)) {
                                showShortToast(R.string.email_format_error);
                                return;
                            } else if (email.length() > 32 || email.length() < 3) {
                                showShortToast(R.string.email_too_long);
                                return;
                            }
                            // The dialog collects the login password, masked and limited to 6 to
                            // 30 characters. autoDismiss(false) keeps it open on button presses,
                            // so both button callbacks dismiss it themselves.
                            new MaterialDialog.Builder(context)
                                    .title(R.string.change_email)
                                    .inputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)
                                    .inputRange(6, 30)
                                    .input(getString(R.string.input_login_pwd), null, new MaterialDialog.InputCallback() {
                                        @Override
                                        public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {

                                        }
                                    }).autoDismiss(false)
                                    .canceledOnTouchOutside(false)
                                    .positiveText(R.string.confirm)
                                    .negativeText(R.string.cancel)

                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                            // Sends the new email and the password typed in the
                                            // dialog, together with the fixed values "86" and "2";
                                            // every other string slot is empty.
                                            HttpSend.getInstance().setAccountInfo("", email, "86", StringUtil.get(dialog.getInputEditText()), "2",
                                                    "", "", "", new SubscriberListener<HttpResult>() {
                                                        @Override
                                                        public void onStart() {
                                                            // Progress is shown when the request starts, and
                                                            // both onNext and onError dismiss it.
                                                            showProgressDialog(R.string.verification);
                                                        }


                                                        @Override
                                                        public void onNext(HttpResult result) {
                                                            dismissProgressDialog();
                                                            // Saving the new email locally means the next visit
                                                            // to this screen starts from it, with Next disabled.
                                                            if ("0".equals(result.getError_code())) {
                                                                SharedPreferences sp = getSharedPreferences("Account", MODE_PRIVATE);
                                                                SharedPreferences.Editor editor = sp.edit();
                                                                editor.putString("email", email);
                                                                editor.apply();
                                                                showShortToast(R.string.modify_success);
                                                                finish();
                                                            } else if ("10902003".equals(result.getError_code())) {
                                                                showShortToast(R.string.password_error);
                                                            } else if ("10902021".equals(result.getError_code())) {
                                                                showShortToast(R.string.email_used);
                                                            } else {
                                                                showShortToast(R.string.operator_error);
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(String message, Throwable e) {
                                                            dismissProgressDialog();
                                                            // The raw error message is shown to the user with an
                                                            // "onError:" prefix.
                                                            showShortToast("onError:" + message);
                                                        }
                                                    });

                                        }
                                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                                    .show();
                        }
                    });
                }
            }
        });
        // Setting the text fires afterTextChanged. The text equals the baseline, so the button
        // starts grey with no click handler.
        mEmail.setText(old_email);
        // Puts the cursor after the prefilled address.
        mEmail.setSelection(old_email.length());
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    public Activity getActivity() {
        return this;
    }


}
