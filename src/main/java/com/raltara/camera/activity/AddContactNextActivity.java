/*
 * Finishes adding a camera. It shows the id and the LAN address passed in, and lets the name and
 * device password be edited and checked. It then sends them, with the device-encoded password, to
 * the server under the signed-in ValueUtil.userId. Network errors, a result other than 1 and
 * unparsable replies each only toast and leave the screen open for another try.
 */
package com.raltara.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltara.camera.entity.Camera;
import com.raltara.camera.util.FList;
import com.raltara.camera.util.HttpRequest;
import com.raltara.camera.util.StringUtil;
import com.raltara.camera.util.ValueUtil;
import com.p2p.core.P2PHandler;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.rev.Result;

import java.net.SocketTimeoutException;

import zuo.biao.library.interfaces.OnHttpResponseListener;
import zuo.biao.library.util.JSON;

import zuo.biao.library.base.BaseActivity;

/**
 * Last step of adding a camera ("contact", its id set; optional "ip" where it was found on the
 * LAN): its name and device password, saved to the account's camera list on the server
 * (HttpRequest.addCamera). On success the camera list reloads and the result is RESULT_OK.
 */
public class AddContactNextActivity extends BaseActivity {

	private Camera camera;
	private EditText et_name;
	private EditText et_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact_next);
		camera = (Camera) getIntent().getSerializableExtra("contact");
		initView();
		initData();
		initEvent();
	}

	@Override
	public void initView() {
		TextView tv_id = findView(R.id.tv_device_id);
		TextView tv_ip = findView(R.id.tv_device_ip);
		et_name = findView(R.id.et_name);
		et_pwd = findView(R.id.et_pwd);
		tv_id.setText(camera.getCameraId());
		// Manual adds from AddContactActivity pass no "ip" extra.
		tv_ip.setText(StringUtil.get(getIntent().getStringExtra("ip")));
		// A camera with no name yet falls back to its id, so the field starts filled.
		et_name.setText(StringUtil.isEmpty(camera.getCameraName()) ? camera.getCameraId() : camera.getCameraName());
		et_pwd.setText(camera.getUserPassword());
	}

	@Override
	public void initData() {
	}

	@Override
	public void initEvent() {
		findView(R.id.back_btn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findView(R.id.save, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		String name = StringUtil.get(et_name);
		String password = StringUtil.get(et_pwd);
		if (name.length() == 0) {
			showShortToast(R.string.please_input_device_name);
			return;
		}
		if (password.length() == 0) {
			showShortToast(R.string.input_password);
			return;
		}
		// Runs only after the empty check, so charAt(0) always has a character: "0123" and any
		// 31-character password are refused, "1234" passes.
		if (password.length() > 30 || password.charAt(0) == '0') {
			showShortToast(R.string.device_password_invalid);
			return;
		}
		camera.setCameraName(name);
		camera.setUserPassword(password);
		// Two forms of the password travel on: the encoded one from EntryPassword, which later P2P
		// calls use through getCameraPassword, and the plain one, which the server stores
		// alongside it.
		camera.setCameraPassword(P2PHandler.getInstance().EntryPassword(password));
		showProgressDialog(R.string.verification);
		HttpRequest.addCamera(ValueUtil.userId, camera.getCameraId(), name, camera.getCameraPassword(), password,
				new OnHttpResponseListener() {
					@Override
					public void onHttpResponse(int requestCode, String resultJson, Exception e) {
						// The dialog is closed first, so it goes away on every path, errors and
						// failed parsing included.
						dismissProgressDialog();
						if (e != null) {
							// A timeout gets its own message; any other exception counts as a
							// network error.
							showShortToast(e instanceof SocketTimeoutException ? R.string.time_out : R.string.network_error);
							return;
						}
						try {
							if (JSON.parseObject(resultJson, Result.class).getResult() == 1) {
								// The order matters: the LAN list is rebuilt from the camera list
								// only after the new camera is in it.
								FList.getInstance().insert(camera);
								FList.updateLocalDeviceWithLocalFriends();
								Intent intent = new Intent("com.elvavik.vcareeurefresh.contants");
								intent.putExtra("type", "auto");
								sendBroadcast(intent);
								showShortToast(R.string.add_success);
								// RESULT_OK lets the screen that started this one
								// (AddContactActivity or LocalDeviceListActivity) close or reload
								// as well.
								setResult(RESULT_OK);
								finish();
							} else {
								showShortToast(R.string.add_fail);
							}
						} catch (Exception ex) {
							// Reached for a null or malformed reply, and for anything the steps
							// after the parse throw.
							showShortToast(R.string.data_exception);
						}
					}
				});
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
