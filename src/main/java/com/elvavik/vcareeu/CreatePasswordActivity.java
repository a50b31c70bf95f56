/*
 * Drives a password-creation screen where the user enters an email, a password twice and a
 * six-digit code. The get-code button checks the form and asks ConnetionTools for a code. The
 * create button checks it again, adds a code-length check, and submits everything. Both requests
 * answer through response, keyed by request type 43 or 44, which parses the JSON with Gson and
 * turns each outcome into a numbered message for the handler. The handler always stops the loading
 * dialog, then shows a toast or, on success, stores the password and email and closes the screen.
 */
package com.elvavik.vcareeu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.http.ConnetionTools;
import com.elvavik.vcareeu.http.HttpResponseListener;
import com.elvavik.vcareeu.rev.Result;
import com.elvavik.vcareeu.rev.VerificationCodeRev;
import com.elvavik.vcareeu.utils.MACTools;
import com.elvavik.vcareeu.utils.RemainTools;
import com.elvavik.vcareeu.utils.SendEmail;
import com.elvavik.vcareeu.view.ClickListener;
import com.elvavik.vcareeu.view.LoadingDialog;
import com.elvavik.vcareeu.view.Titlebar;

import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Session;

/**
 * Sets itself as the ConnetionTools listener before each request, so every reply arrives in
 * response below.
 */
public class CreatePasswordActivity extends Activity implements HttpResponseListener {
    private Titlebar title;
    private EditText email;
    private EditText pw1;
    private EditText pw2;
    private EditText code;
    private Button getCode;
    private Button create;
    private LoadingDialog dialog;
    /**
     * Created as a field initializer, so it is bound to the looper of the thread that creates the
     * activity. response only sends codes here and leaves all dialog and toast work to this
     * method. The codes are: 0 server error text, 1 and 2 code mailed or not, 3 create rejected, 4
     * create accepted, 21 HTTP failure, 22 parse failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message ends a request, so the dialog is dismissed before the code is
            // examined, whichever branch follows.
            dialog.stopLoading();
            switch (msg.what) {
                case 0:
                    RemainTools.showToast(CreatePasswordActivity.this, msg.obj.toString(), 0);
                    break;
                case 1:
                    RemainTools.showToast(CreatePasswordActivity.this, getString(R.string.CreatePwActivity_get_code_success), 1);
                    break;
                case 2:
                    RemainTools.showToast(CreatePasswordActivity.this, getString(R.string.CreatePwActivity_get_code_fail), 1);
                    break;
                case 3:
                    RemainTools.showToast(CreatePasswordActivity.this, getString(R.string.CreatePwActivity_code_error), 0);
                    break;
                case 4:
                    // The password and email are read from the fields when this message arrives,
                    // not when the request was sent. pw_status is stored as "0" with them.
                    Zksmart.zksmart.editShare("password", pw1.getText().toString());
                    Zksmart.zksmart.editShare("pw_status", "0");
                    Zksmart.zksmart.editShare("pw_email", email.getText().toString());
                    RemainTools.showToast(CreatePasswordActivity.this, getString(R.string.CreatePwActivity_create_success), 1);
                    finish();
                    break;
                case 21:
                    Toast.makeText(CreatePasswordActivity.this, R.string.RouteProvingActivity_network_error, Toast.LENGTH_LONG).show();
                    break;
                case 22:
                    Toast.makeText(CreatePasswordActivity.this, R.string.Data_exception, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ((Zksmart)getApplication()).addActivitys(this);
        setContentView(R.layout.activity_create_password);
        dialog = new LoadingDialog(this);
        title = (Titlebar)findViewById(R.id.create_pw_title);
        title.setTitle(getString(R.string.CreatePwActivity_create_pw));
        title.setListener(new ClickListener() {
            @Override
            public void close() {
                finish();
            }
        });
        email = (EditText)findViewById(R.id.email);
        pw1 = (EditText)findViewById(R.id.password1);
        pw1.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pw2 = (EditText)findViewById(R.id.password2);
        pw2.setTransformationMethod(PasswordTransformationMethod.getInstance());
        code = (EditText)findViewById(R.id.code);
        getCode = (Button)findViewById(R.id.get_code);
        create = (Button)findViewById(R.id.create);
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, so only one toast shows:
                // empty email, bad email format, empty password, then passwords that differ. The
                // password is checked here even though this request sends only the session id and
                // MAC address.
                if ("".equals(email.getText().toString())) {
                    Toast.makeText(CreatePasswordActivity.this, R.string.CreatePwActivity_email_not_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isEmail(email.getText().toString())) {
                    Toast.makeText(CreatePasswordActivity.this, R.string.CreatePwActivity_email_format_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("".equals(pw1.getText().toString())) {
                    Toast.makeText(CreatePasswordActivity.this, R.string.CreatePwActivity_pw_not_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!pw1.getText().toString().equals(pw2.getText().toString())) {
                    Toast.makeText(CreatePasswordActivity.this, R.string.ChangePassWardActivity_password_input_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.setHint(getString(R.string.CreatePwActivity_getting_code));
                dialog.startLoading();
                // The listener is set again before every request so that this activity, not
                // another one, receives the reply.
                ConnetionTools mConnetionTools = ConnetionTools.instean(CreatePasswordActivity.this);
                mConnetionTools.setListener(CreatePasswordActivity.this);
                // The reply comes back to response with type 43.
                mConnetionTools.getVerificationCode(Zksmart.zksmart.getShareVlues("SID"), MACTools.getMacAddress(CreatePasswordActivity.this));
            }
        });
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("".equals(email.getText().toString())) {
                    Toast.makeText(CreatePasswordActivity.this, R.string.CreatePwActivity_email_not_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isEmail(email.getText().toString())) {
                    Toast.makeText(CreatePasswordActivity.this, R.string.CreatePwActivity_email_format_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("".equals(pw1.getText().toString())) {
                    Toast.makeText(CreatePasswordActivity.this, R.string.CreatePwActivity_pw_not_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!pw1.getText().toString().equals(pw2.getText().toString())) {
                    Toast.makeText(CreatePasswordActivity.this, R.string.ChangePassWardActivity_password_input_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the length is tested, so any six characters pass. The server decides
                // whether the code is right and answers with message 3 if not.
                if (code.getText().toString().length() != 6) {
                    Toast.makeText(CreatePasswordActivity.this, R.string.CreatePwActivity_code_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.setHint(getString(R.string.CreatePwActivity_creating_pw));
                dialog.startLoading();
                ConnetionTools mConnetionTools = ConnetionTools.instean(CreatePasswordActivity.this);
                mConnetionTools.setListener(CreatePasswordActivity.this);
                // Sends the first password field, which the checks above have shown equals the
                // second. The reply comes back with type 44.
                mConnetionTools.createPassword(Zksmart.zksmart.getShareVlues("SID"), MACTools.getMacAddress(CreatePasswordActivity.this),
                        pw1.getText().toString(), email.getText().toString(), code.getText().toString());
            }
        });
    }
    // 验证邮箱格式
    public boolean isEmail(String strEmail) {
        // Accepts a local part of letters, digits, underscore, hyphen or dot. Then comes either a
        // bracketed three-number prefix or one or more labels each ending in a dot. It ends with 2
        // to 4 letters or 1 to 3 digits and an optional closing bracket. matches() needs the whole
        // string to fit, so an empty string fails, and so does a final label of five letters such
        // as "abcde".
        String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }
    @Override
    public void response(int code, String data, int type) {
        // Any status other than 200 skips parsing and ends as message 21.
        if (code == 200) {
            try {
                // Type 43 is the verification-code request started by the get-code button.
                if (type == 43) {
                    Type p = new TypeToken<VerificationCodeRev>(){}.getType();
                    VerificationCodeRev rev = new Gson().fromJson(data, p);
                    // On result 1, the code from the reply is appended to a localized prefix and
                    // mailed to the address in the email field. Any other result forwards the
                    // server's error text as message 0.
                    if (rev.getResult() == 1) {
                        String connent = getString(R.string.CreatePwActivity_code_is) + rev.getData().getVerificationCode();
                        // 执行发送邮件
                        Session session = SendEmail.createSession("smtpdm.aliyun.com", "sender@mail.example", "SMTP_PASSWORD");
                        // A mail failure is caught here and reported as message 2, so it never
                        // reaches the outer catch and its message 22.
                        try {
                            SendEmail.sendEmail(SendEmail.writeEmail(session,
                                    "sender@mail.example",
                                    email.getText().toString(),
                                    getString(R.string.CreatePwActivity_create_pw), connent));
                            handler.sendEmptyMessage(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(2);
                        }
                    } else {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = rev.getError();
                        handler.sendMessage(msg);
                    }
                } else if (type == 44) {
                    // Type 44 is the create request. Result 1 means accepted and becomes message
                    // 4; any other value becomes message 3.
                    Type p = new TypeToken<Result>(){}.getType();
                    Result rev = new Gson().fromJson(data, p);
                    if (rev.getResult() == 1) {
                        handler.sendEmptyMessage(4);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                }
            } catch (Exception e) {
                // Catches malformed JSON and an empty body. Gson returns null for empty input, so
                // the following getResult call throws and lands here.
                handler.sendEmptyMessage(22);
            }
        } else {
            // Covers every non-200 status, including failures reported by ConnetionTools with
            // their own codes.
            handler.sendEmptyMessage(21);
        }
    }
}
