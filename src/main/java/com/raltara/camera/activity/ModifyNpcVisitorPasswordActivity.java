/*
 * Checks the new visitor password on the device and sends it to the camera over P2P with the
 * camera's encoded password; the outcome comes back as two broadcasts. The ACK broadcast reports
 * only delivery problems: 9999 means a wrong device password, 9998 a network error. The RET
 * broadcast carries the device's answer, 0 meaning success. Whichever of them ends the exchange
 * closes the dialog shown on save.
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
import com.raltara.camera.util.StringUtil;
import com.p2p.core.P2PHandler;
import com.elvavik.icare.R;

import zuo.biao.library.base.BaseActivity;

/**
 * Sets a camera's visitor password ("contact"; the present one in "visitorpwd", shown when
 * "isSeeVisitorPwd"). The device takes digits only. On success the result is RESULT_OK with the new
 * "visitorpwd".
 */
public class ModifyNpcVisitorPasswordActivity extends BaseActivity {

	private Camera contact;
	private EditText et_visitor_pwd;
	/**
	 * Kept from the save click so the receiver can return exactly the value that was sent.
	 */
	private String visitorPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_visitor_pwd);
		contact = (Camera) getIntent().getSerializableExtra("contact");
		initView();
		initData();
		initEvent();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elvavik.vcareeuACK_RET_SET_VISITOR_PASSWORD");
		filter.addAction("com.elvavik.vcareeuRET_SET_VISITOR_PASSWORD");
		registerReceiver(receiver, filter);
	}

	@Override
	public void initView() {
		et_visitor_pwd = findView(R.id.et_visitor_pwd);
	}

	@Override
	public void initData() {
		if (getIntent().getBooleanExtra("isSeeVisitorPwd", false)) {
			et_visitor_pwd.setText(getIntent().getStringExtra("visitorpwd"));
		}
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
				visitorPwd = StringUtil.get(et_visitor_pwd);
				// 1 to 9 digits with no leading zero: "1" and "123456789" pass; "0123",
				// "1234567890" and "12ab" fail.
				if (!visitorPwd.matches("[1-9][0-9]{0,8}")) {
					showShortToast(R.string.visitor_password_invalid);
					return;
				}
				showProgressDialog(R.string.verification);
				// Nothing is returned here; the outcome arrives at the receiver below.
				P2PHandler.getInstance().setDeviceVisitorPassword(contact.getCameraId(), contact.getCameraPassword(),
						visitorPwd, 0);
			}
		});
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// -1 when the extra is missing, which counts as failure on RET.
			int result = intent.getIntExtra("result", -1);
			if (intent.getAction().equals("com.elvavik.vcareeuACK_RET_SET_VISITOR_PASSWORD")) {
				// Any other ACK value leaves the dialog up and waits for RET.
				if (result == 9999) {
					dismissProgressDialog();
					showShortToast(R.string.password_error);
				} else if (result == 9998) {
					dismissProgressDialog();
					showShortToast(R.string.net_error_operator_fault);
				}
			} else {
				dismissProgressDialog();
				if (result == 0) {
					showShortToast(R.string.modify_success);
					Intent data = new Intent();
					data.putExtra("visitorpwd", visitorPwd);
					// Qualified with the activity because inside the receiver, this refers to the
					// receiver.
					ModifyNpcVisitorPasswordActivity.this.setResult(RESULT_OK, data);
					finish();
				} else {
					showShortToast(R.string.operator_error);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
