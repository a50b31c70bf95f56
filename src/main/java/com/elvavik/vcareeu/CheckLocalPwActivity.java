/*
 * Locks the app behind the locally stored password: the trimmed input is compared with the
 * "password" shared value. On a match the screen either just closes or, on the first successful
 * entry, sets "isfirst" and opens identity selection or the device list, depending on whether a
 * "SID" value is stored. The OK button and the keyboard Done action run the same check. A
 * forgot-password link emails the stored password to the stored "pw_email" address on a background
 * thread, and the handler reports the outcome on the main thread.
 */
package com.elvavik.vcareeu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.utils.RemainTools;
import com.elvavik.vcareeu.utils.SendEmail;
import com.elvavik.vcareeu.view.LoadingDialog;

import javax.mail.Session;

public class CheckLocalPwActivity extends Activity {
	private EditText pw;
	private Button ok;
	private TextView forgetPw;
	private LoadingDialog dialog;
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			// Every result message first ends the loading started by the forgot-password click,
			// then the code is examined: 0 means the mail was sent, 1 means it failed.
			dialog.stopLoading();
			switch (msg.what) {
			case 0:
				//发送邮件成功
				String email=Zksmart.zksmart.getShareVlues("pw_email");
				// The address shown is read again from shared values at display time and appended
				// to the success text.
				RemainTools.showToast(CheckLocalPwActivity.this, getString(R.string.CheckPwActivity_find_pw_success)+email, 1);
				break;
			case 1:
				//发送邮件失败
				RemainTools.showToast(CheckLocalPwActivity.this, getString(R.string.CheckPwActivity_find_pw_fail),0);
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Zksmart zksmart=(Zksmart) getApplication();
		zksmart.addActivitys(this);
		setContentView(R.layout.activity_check_local_pw);
		dialog=new LoadingDialog(this);
		dialog.setHint(getString(R.string.CheckPwActivity_finding_pw));
		pw=(EditText) findViewById(R.id.et_pw);
		pw.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		ok=(Button) findViewById(R.id.bt_ok);
		forgetPw=(TextView) findViewById(R.id.forget_pw);
		forgetPw.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Loading starts before the check, so the missing-value branch still depends on
				// the handler's message 1 to hide it.
				dialog.startLoading();
				final String email=zksmart.getShareVlues("pw_email");
				final String password=zksmart.getShareVlues("password");
				// Both the address and the stored password must exist. If either is null, no mail
				// is attempted and failure is reported at once.
				if(email!=null&&password!=null){
					final String emailContext=getString(R.string.CheckPwActivity_pw_is)+password;
					// Sending mail is network work, so it runs off the main thread, and a handler
					// message carries the result back.
					new Thread(new Runnable() {
						public void run() {
							Session session = SendEmail.createSession("smtpdm.aliyun.com",
									"sender@mailer.example", "SMTP_PASSWORD");
							try{
							SendEmail.sendEmail(SendEmail.writeEmail(session, "sender@mailer.example", email, getString(R.string.CheckPwActivity_pw_find), emailContext));
							handler.sendEmptyMessage(0);
							}catch(Exception e){
								e.printStackTrace();
								handler.sendEmptyMessage(1);
							}
						};
					}).start();
					
				}else{
					handler.sendEmptyMessage(1);
				}
				
			}
		});
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("".equals(pw.getText().toString().trim())) {
					Toast.makeText(CheckLocalPwActivity.this, R.string.passwd_not_empty,
							Toast.LENGTH_SHORT).show();
				} else if (Zksmart.zksmart.getShareVlues("password")
						.equals(pw.getText().toString().trim())) {
					// A non-null "isfirst" means an earlier entry already set it, so only this
					// screen closes and whatever lies beneath it shows again.
					if (Zksmart.zksmart.getShareVlues("isfirst") != null) {// 第二次登陆
						CheckLocalPwActivity.this.finish();
					} else {
						// Set before navigating, so later successful entries take the plain finish
						// branch above.
						Zksmart.zksmart.editShare("isfirst", "1");// 第一次登陆
						// Without a stored "SID" the user goes to SelectIdentityActivity,
						// otherwise straight to ActivityDevices. Both paths finish this screen, so
						// back does not return to it.
						if (zksmart.getShareVlues("SID") == null) {
							Intent it = new Intent(CheckLocalPwActivity.this,
									SelectIdentityActivity.class);
							startActivity(it);
							CheckLocalPwActivity.this.finish();
						} else {
							Intent it = new Intent(CheckLocalPwActivity.this,
									ActivityDevices.class);
							startActivity(it);
							CheckLocalPwActivity.this.finish();
						}
					}

				} else {
					Toast.makeText(CheckLocalPwActivity.this, R.string.password_error,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Repeats the OK button logic for the keyboard Done action.
		pw.setOnEditorActionListener(new OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if ("".equals(pw.getText().toString().trim())) {
						Toast.makeText(CheckLocalPwActivity.this, R.string.passwd_not_empty,
								Toast.LENGTH_SHORT).show();
					} else if (Zksmart.zksmart.getShareVlues("password").equals(
							pw.getText().toString().trim())) {
						if (Zksmart.zksmart.getShareVlues("isfirst") != null) {// 第二次登陆
							CheckLocalPwActivity.this.finish();
						} else {
							Zksmart.zksmart.editShare("isfirst", "1");// 第一次登陆
							if (zksmart.getShareVlues("SID") == null) {
								Intent it = new Intent(CheckLocalPwActivity.this,
										SelectIdentityActivity.class);
								startActivity(it);
								CheckLocalPwActivity.this.finish();
							} else {
								Intent it = new Intent(CheckLocalPwActivity.this,
										ActivityDevices.class);
								startActivity(it);
								CheckLocalPwActivity.this.finish();
							}
						}
						// Returns false after a successful match. Every other path, including
						// actions other than Done, returns true and so reports the event as
						// handled.
						return false;

					} else {
						Toast.makeText(CheckLocalPwActivity.this, R.string.password_error,
								Toast.LENGTH_SHORT).show();
					}
				}
				return true;
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Moving the whole task to the background (true allows this even when the activity is not
		// the task root) keeps the password screen in place instead of letting back dismiss it.
		this.moveTaskToBack(true);
	}

}
