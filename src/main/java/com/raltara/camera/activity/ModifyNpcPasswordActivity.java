/*
 * Changes a camera's device password. The camera arrives as the serializable "contact" extra. The
 * save handler validates the three fields, encodes the old and new passwords with
 * P2PHandler.EntryPassword, and calls setDevicePassword. The reply comes back asynchronously as
 * broadcasts to mReceiver, which is registered in onCreate and unregistered in onDestroy. On
 * success the camera is updated in FList, refresh and success broadcasts go out, and
 * HttpRequest.modifyCamera is called; its listener closes the screen.
 */
package com.raltara.camera.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.raltara.camera.entity.Camera;
import com.raltara.camera.util.FList;
import com.raltara.camera.util.HttpRequest;
import com.raltara.camera.util.ValueUtil;
import com.raltara.camera.widget.MyPassLinearLayout;
import com.p2p.core.P2PHandler;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.rev.Result;

import java.net.SocketTimeoutException;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnHttpResponseListener;
import zuo.biao.library.util.JSON;
import zuo.biao.library.util.StringUtil;

public class ModifyNpcPasswordActivity extends BaseActivity {

	private EditText old_pwd, new_pwd, re_new_pwd;
	private Camera camera;
	private MyPassLinearLayout llPass;

	/**
	 * These first hold the trimmed field text; password_old and password_new are then overwritten
	 * with their EntryPassword-encoded forms before sending.
	 */
	String password_old;
	String password_new;
	String password_re_new;
	/**
	 * Plain-text copy of the new password, kept because password_new is replaced by its encoded
	 * form.
	 */
	String userPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_npc_pwd);
		// The receiver and the save handler both use this camera, so the "contact" extra must be
		// present.
		camera = (Camera) getIntent().getSerializableExtra("contact");
		initView();
		initData();
		initEvent();
		// The receiver has to be registered before a save can trigger the device reply it listens
		// for.
		regFilter();
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// On the ACK action, result 9999 shows old_pwd_error and 9998 shows a network error
			// toast; any other value just closes the progress dialog.
			if (intent.getAction().equals(
					"com.elvavik.vcareeuACK_RET_SET_DEVICE_PASSWORD")) {
				dismissProgressDialog();
				int result = intent.getIntExtra("result", -1);
				if (result == 9999) {
					showShortToast(R.string.old_pwd_error);
				} else if (result == 9998) {
					showShortToast(R.string.net_error_operator_fault);
				}
			} else if (intent.getAction().equals(
					"com.elvavik.vcareeuRET_SET_DEVICE_PASSWORD")) {
				int result = intent.getIntExtra("result", -1);
				dismissProgressDialog();
				// On result 0 the camera stores the encoded new password as its camera password
				// and the plain one as its user password.
				if (result == 0) {
					camera.setCameraPassword(password_new);
					camera.setUserPassword(userPassword);
					FList.getInstance().update(camera);
					// Notify that the contact has changed
					Intent intent2 = new Intent();
					intent2.setAction("com.elvavik.vcareeurefresh.contants");
					// setPackage limits both broadcasts to this app's own receivers.
					intent2.setPackage(getPackageName());
					intent2.putExtra("contact", camera);
					ModifyNpcPasswordActivity.this.context.sendBroadcast(intent2);
					Intent intent3 = new Intent();
					intent3.setAction("com.elvavik.vcareeuMODIFY_PASSWORD_SUCCESS");
					intent3.setPackage(getPackageName());
					intent3.putExtra("contact", camera);
					sendBroadcast(intent3);
					showShortToast(R.string.modify_success);
					// Reports the updated camera to the server; httpListener closes the screen
					// once the server confirms.
					HttpRequest.modifyCamera(ValueUtil.userId, camera, httpListener);
				} else {
					dismissProgressDialog();
					showShortToast(R.string.operator_error);
				}
			}
		}
	};

	public void regFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.elvavik.vcareeuACK_RET_SET_DEVICE_PASSWORD");
		intentFilter.addAction("com.elvavik.vcareeuRET_SET_DEVICE_PASSWORD");
		registerReceiver(mReceiver, intentFilter);

	}

	@Override
	public void initView() {
		old_pwd = (EditText) findView(R.id.old_pwd);
		new_pwd = (EditText) findView(R.id.new_pwd);
		re_new_pwd = (EditText) findView(R.id.re_new_pwd);
		llPass = (MyPassLinearLayout) findView(R.id.ll_p);

		llPass.setEditextListener(new_pwd);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initEvent() {
		findView(R.id.save, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				password_old = old_pwd.getText().toString().trim();
				password_new = new_pwd.getText().toString().trim();
				password_re_new = re_new_pwd.getText().toString().trim();

				// Checks run in order and stop at the first failure. The length limit of 30
				// applies to the trimmed new password.
				if (StringUtil.isEmpty(password_old)) {
					showShortToast(R.string.input_old_device_pwd);
					return;
				}
				if (StringUtil.isEmpty(password_new)) {
					showShortToast(R.string.input_new_device_pwd);
					return;
				}
				if (password_new.length() > 30) {
					showShortToast(R.string.device_password_invalid);
					return;
				}
				if (StringUtil.isEmpty(password_re_new)) {
					showShortToast(R.string.input_re_new_device_pwd);
					return;
				}

				if (!password_re_new.equals(password_new)) {
					showShortToast(R.string.pwd_inconsistence);
					return;
				}

				// Weakness is judged by MyPassLinearLayout, which watches new_pwd through
				// setEditextListener in initView.
				if (llPass.isWeakpassword()) {
					showShortToast(R.string.simple_password);
					return;
				}

				showProgressDialog(R.string.verification);

				userPassword = password_new;

				password_old = P2PHandler.getInstance().EntryPassword(
						password_old);
				password_new = P2PHandler.getInstance().EntryPassword(
						password_new);
				// The plain new password is passed twice after the two encoded values, with a
				// trailing 0.
				P2PHandler.getInstance().setDevicePassword(camera.getCameraId(),
						password_old, password_new, userPassword, userPassword,
						0);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in regFilter.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	OnHttpResponseListener httpListener = new OnHttpResponseListener() {
		@Override
		public void onHttpResponse(final int requestCode, String resultJson, final Exception e) {
			dismissProgressDialog();
			if (e == null) {
				try {
					// Only request code 51 with a parsed result of 1 closes the screen; any other
					// response leaves it open silently. A parse failure shows data_exception.
					if (requestCode == 51
							&& JSON.parseObject(resultJson, Result.class).getResult() == 1) {
						// 修改成功
						ModifyNpcPasswordActivity.this.finish();
					}
				} catch (Exception e2) {
					showShortToast(R.string.data_exception);
				}
			} else {
				// Timeouts get their own toast; every other exception shows network_error.
				if (e instanceof SocketTimeoutException) {
					showShortToast(R.string.time_out);
				} else {
					showShortToast(R.string.network_error);
				}
			}
		}

	};
}
