/*
 * Checks the email format and password on the device, then signs in through HttpSend with a
 * progress dialog. Error code "0" leads to onLogin, which saves the account, sets
 * ValueUtil.userId, starts P2P and opens MainActivity. Two known codes get their own messages and
 * any other is shown with its code. The register and password-reset screens return through
 * onActivityResult, which fills the email, and the password only after registering.
 */
package com.raltara.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.raltara.camera.sdk.P2PListener;
import com.raltara.camera.sdk.SettingListener;
import com.raltara.camera.util.CommonUtil;
import com.raltara.camera.util.StringUtil;
import com.raltara.camera.util.ValueUtil;
import com.libhttp.entity.LoginResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PSpecial.HttpSend;
import com.elvavik.icare.R;

import zuo.biao.library.base.BaseActivity;

/**
 * Sign-in to the camera account (email and password). On success the account is kept in the
 * "Account" preferences (userId, isLogin, email and the P2P codes that MainService connects with),
 * P2P is set up and the camera home opens.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These request codes tell the two returning screens apart in onActivityResult.
	 */
	private static final int REQUEST_REGISTER = 1;
	private static final int REQUEST_RET_PWD = 2;

	private EditText et_account;
	private EditText et_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarResource(R.color.bg_activity);
		setContentView(R.layout.activity_camera_login);
		initView();
		initData();
		initEvent();
	}

	@Override
	public void initView() {
		et_account = findView(R.id.et_account);
		et_pwd = findView(R.id.et_pwd);
	}

	@Override
	public void initData() {
		// Fills in the last signed-in email; it is empty on first use.
		et_account.setText(getSharedPreferences("Account", MODE_PRIVATE).getString("email", ""));
	}

	@Override
	public void initEvent() {
		findView(R.id.btn_login, this);
		findView(R.id.tv_register, this);
		findView(R.id.tv_forget_pwd, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_login:
				login();
				break;
			case R.id.tv_register:
				startActivityForResult(new Intent(context, RegisterActivity.class), REQUEST_REGISTER);
				break;
			case R.id.tv_forget_pwd:
				startActivityForResult(new Intent(context, RetPwdActivity.class), REQUEST_RET_PWD);
				break;
			default:
				break;
		}
	}

	private void login() {
		final String email = StringUtil.get(et_account);
		String password = StringUtil.get(et_pwd);
		// Both checks run before any network call, so a badly formed email or password never
		// reaches the server.
		if (!StringUtil.isEmail(email)) {
			showShortToast(R.string.email_format_error);
			return;
		}
		if (!StringUtil.isCurrentPwd(password)) {
			showShortToast(R.string.input_login_pwd);
			return;
		}
		// onStart shows the dialog and every later callback closes it first, so it never stays up
		// after a reply or an error.
		HttpSend.getInstance().login(email, password, new SubscriberListener<LoginResult>() {
			@Override
			public void onStart() {
				showProgressDialog(R.string.logining);
			}

			@Override
			public void onNext(LoginResult result) {
				dismissProgressDialog();
				// Error codes are strings: "0" is success, and an unknown value is toasted with
				// the code appended, e.g. the operator-error text followed by "(123)".
				switch (result.getError_code()) {
					case "0":
						onLogin(email, result);
						break;
					case "10902011":
						showShortToast(R.string.account_no_exist);
						break;
					case "10902003":
						showShortToast(R.string.password_error);
						break;
					default:
						showShortToast(String.format(getString(R.string.operator_error) + "(%s)", result.getError_code()));
						break;
				}
			}

			@Override
			public void onError(String error, Throwable e) {
				dismissProgressDialog();
				showShortToast("onError:" + error);
			}
		});
	}

	private void onLogin(String email, LoginResult result) {
		SharedPreferences.Editor editor = getSharedPreferences("Account", MODE_PRIVATE).edit();
		editor.putString("userId", result.getUserID());
		editor.putBoolean("isLogin", true);
		editor.putString("email", email);
		// The verify codes come as decimal strings and are stored as ints under code1 and code2.
		editor.putInt("code1", Integer.parseInt(result.getP2PVerifyCode1()));
		editor.putInt("code2", Integer.parseInt(result.getP2PVerifyCode2()));
		// apply writes to disk in the background, but readers of these preferences in this process
		// see the new values at once.
		editor.apply();
		// Other screens read the user id from ValueUtil.userId (AccountInfoActivity,
		// AddContactNextActivity), so it is set here as well as in the preferences.
		ValueUtil.userId = result.getUserID();
		P2PHandler.getInstance().p2pInit(context, new P2PListener(), new SettingListener());
		CommonUtil.setDeviceP2pVersion();
		startActivity(new Intent(context, MainActivity.class));
		// Finishing removes the login screen, so Back from the camera home does not return to it.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled screen, or one that returns no data, leaves the fields as they are.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		et_account.setText(data.getStringExtra("email"));
		if (requestCode == REQUEST_REGISTER) {
			et_pwd.setText(data.getStringExtra("password"));
		} else {
			// After a password reset the typed password is cleared, so the new one has to be
			// entered.
			et_pwd.setText("");
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
