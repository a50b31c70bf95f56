/*
 * Builds an APN setting text message for a gateway and hands it to the device's messaging app. The
 * gateway's number and password come from the launching intent. On send, the password, the literal
 * APN and the three fields are joined into the message body, and an smsto intent is opened.
 */
package com.elvavik.vcareeu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.view.LoadingDialog;

public class SetApnActivity extends Activity implements View.OnClickListener{
	private EditText apn_name;
	private EditText apn_user_name;
	private EditText apn_password;
	private Button send;
	private Button cancel;
	private String gw_password = "";
	private String gw_number = "";
	private LoadingDialog dialog;
	private boolean isSettingGprs = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		((Zksmart) getApplication()).addActivitys(this);
		setContentView(R.layout.activity_set_apn);
		// Both extras are read only when gw_password is present; otherwise number and password
		// stay empty strings.
		if (null != getIntent()) {
			if (null != getIntent().getStringExtra("gw_password")) {
				gw_number = getIntent().getStringExtra("gw_number");
				gw_password = getIntent().getStringExtra("gw_password");
			}
		}
		dialog = new LoadingDialog(this);
		initView();
	}
	
	private void initView() {
		apn_name = (EditText) findViewById(R.id.apn_name);
		apn_user_name = (EditText) findViewById(R.id.apn_user_name);
		apn_password = (EditText) findViewById(R.id.apn_password);
		send = (Button) findViewById(R.id.send);
		cancel = (Button) findViewById(R.id.cancel);
		send.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int vID = v.getId();
		switch (vID) {
		case R.id.cancel:
			finish();
			break;
		case R.id.send:
			String apnName = apn_name.getText().toString();
			String apnUserName = apn_user_name.getText().toString();
			String apnPWD = apn_password.getText().toString();
			// Only the APN name is required; user name and password may be empty.
			if ("".equals(apnName)) {
				Toast.makeText(SetApnActivity.this, R.string.SetApnActivity_apn_not_null, Toast.LENGTH_SHORT).show();
				return;
			}
			// For password pw and APN name net with an empty user name and password, the body is
			// pwAPNnet,, with both commas kept.
			String msg = gw_password + "APN" + apnName + "," + apnUserName + "," + apnPWD;
			Uri uri = Uri.parse("smsto:" + gw_number);
			// ACTION_SENDTO opens a composer prefilled with the body, so the user still sends the
			// message.
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.putExtra("sms_body", msg);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
