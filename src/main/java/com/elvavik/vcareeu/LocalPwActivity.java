/*
 * Sends the lock toggle and the password change to the server, and writes the local shares only
 * after the server answers with result 1. The toggle has already flipped itself by the time of the
 * click, so the failure cases call showStatus() to put it back to the stored state. newStatus
 * carries the value sent with request 45 over to its answer.
 */
package com.elvavik.vcareeu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.http.ConnetionTools;
import com.elvavik.vcareeu.http.HttpResponseListener;
import com.elvavik.vcareeu.rev.Result;
import com.elvavik.vcareeu.utils.MACTools;
import com.elvavik.vcareeu.view.ClickListener;
import com.elvavik.vcareeu.view.LoadingDialog;
import com.elvavik.vcareeu.view.Titlebar;

/**
 * The app-lock password: the toggle turns the lock on or off (member/appPasswordOpen, request
 * code 45) and the fields change the password (member/modifyAppPassword, request code 46). The
 * server's yes is kept in the Zksmart shares "pw_status" ("1" on, "0" off) and "password", which
 * the launch and settings screens read.
 */
public class LocalPwActivity extends Activity implements HttpResponseListener, View.OnClickListener {

	private Titlebar titlebar;
	private ToggleButton status;
	private EditText oldPw;
	private EditText newPw;
	private EditText againPw;
	private Button change;
	private LoadingDialog dialog;
	/**
	 * Holds the value sent with the last toggle request; it is written to "pw_status" when flag 45
	 * succeeds.
	 */
	private String newStatus;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is stopped for every message. 0 reports success. 1 (server refused) and
			// 21 (no 200 status) report failure and restore the toggle.
			dialog.stopLoading();
			switch (msg.what) {
			case 0:
				Toast.makeText(LocalPwActivity.this, R.string.ConfigActivity_Execute_successfully,
						Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(LocalPwActivity.this, R.string.ConfigActivity_Execute_failed,
						Toast.LENGTH_LONG).show();
				showStatus();
				break;
			case 21:
				Toast.makeText(LocalPwActivity.this, R.string.RouteProvingActivity_network_error,
						Toast.LENGTH_LONG).show();
				showStatus();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		((Zksmart) getApplication()).addActivitys(this);
		setContentView(R.layout.activity_local_pw);
		dialog = new LoadingDialog(this);
		titlebar = (Titlebar) findViewById(R.id.local_pw_title);
		titlebar.setTitle(getString(R.string.LocalPwActivity_title));
		titlebar.setListener(new ClickListener() {
			@Override
			public void close() {
				finish();
			}
		});
		status = (ToggleButton) findViewById(R.id.local_pw_status);
		oldPw = (EditText) findViewById(R.id.local_pw_old);
		newPw = (EditText) findViewById(R.id.local_pw_new);
		againPw = (EditText) findViewById(R.id.local_pw_again);
		change = (Button) findViewById(R.id.local_pw_change);
		showStatus();
		status.setOnClickListener(this);
		change.setOnClickListener(this);
	}

	private void showStatus() {
		// Any value other than "1", including an unset share (null), shows the toggle as off.
		status.setChecked("1".equals(Zksmart.zksmart.getShareVlues("pw_status")));
	}

	@Override
	public void onClick(View v) {
		ConnetionTools tools = ConnetionTools.instean(this);
		tools.setListener(this);
		if (v.getId() == R.id.local_pw_status) {
			// When onClick runs, the ToggleButton has already changed, so isChecked() gives the
			// state being asked for: checked sends "1" and unchecked sends "0".
			newStatus = status.isChecked() ? "1" : "0";
			dialog.startLoading();
			tools.changePwStatus(Zksmart.zksmart.getShareVlues("SID"), MACTools.getMacAddress(this),
					newStatus);
		} else if (v.getId() == R.id.local_pw_change) {
			String pw = newPw.getText().toString().trim();
			// The checks run in order: both fields filled, the old password equal to the stored
			// "password" share, then the new password equal to the repeat. Only after all three
			// pass is the request sent.
			if ("".equals(oldPw.getText().toString().trim()) || "".equals(pw)) {
				Toast.makeText(this, R.string.passwd_not_empty, Toast.LENGTH_SHORT).show();
			} else if (!oldPw.getText().toString().trim().equals(Zksmart.zksmart.getShareVlues("password"))) {
				Toast.makeText(this, R.string.password_error, Toast.LENGTH_SHORT).show();
			} else if (!pw.equals(againPw.getText().toString().trim())) {
				Toast.makeText(this, R.string.ChangePassWardActivity_password_input_error,
						Toast.LENGTH_SHORT).show();
			} else {
				dialog.startLoading();
				tools.changePw(Zksmart.zksmart.getShareVlues("SID"), MACTools.getMacAddress(this), pw);
			}
		}
	}

	@Override
	public void response(int code, String body, int flag) {
		if (code != 200) {
			handler.sendEmptyMessage(21);
			return;
		}
		Result rev = new Gson().fromJson(body, Result.class);
		// A result other than 1 counts as a failure for both kinds of request, and neither share
		// is written.
		if (rev.getResult() != 1) {
			handler.sendEmptyMessage(1);
		} else if (flag == 45) {
			Zksmart.zksmart.editShare("pw_status", newStatus);
			handler.sendEmptyMessage(0);
		} else if (flag == 46) {
			// The new password is read from the field as it is now. All three fields are then
			// cleared so the form starts empty.
			Zksmart.zksmart.editShare("password", newPw.getText().toString().trim());
			oldPw.setText("");
			newPw.setText("");
			againPw.setText("");
			handler.sendEmptyMessage(0);
		}
	}
}
