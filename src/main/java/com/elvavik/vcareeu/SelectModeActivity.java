/*
 * Offers three buttons, cable, wifi and gprs. Cable and wifi both open ConnetHintActivity and
 * differ only in the mode extra, while gprs opens GprsProvingActivity with no extra.
 */
package com.elvavik.vcareeu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.elvavik.icare.R;

public class SelectModeActivity extends Activity implements View.OnClickListener {

	private Button cable;
	private Button wifi;
	private Button gprs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		((Zksmart) getApplication()).addActivitys(this);
		setContentView(R.layout.activity_select_mode);
		cable = (Button) findViewById(R.id.cable);
		wifi = (Button) findViewById(R.id.wifi);
		gprs = (Button) findViewById(R.id.gprs);
		cable.setOnClickListener(this);
		wifi.setOnClickListener(this);
		gprs.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent mintent;
		// The mode extra is the string "cable" or "wifi"; this screen stays on the back stack
		// after each choice.
		switch (v.getId()) {
		case R.id.cable: 
			mintent = new Intent(SelectModeActivity.this, ConnetHintActivity.class);
			mintent.putExtra("mode", "cable");
			startActivity(mintent);
			break;
		case R.id.wifi:
			mintent = new Intent(SelectModeActivity.this, ConnetHintActivity.class);
			mintent.putExtra("mode", "wifi");
			startActivity(mintent);
			break;
		case R.id.gprs: 
			startActivity(new Intent(SelectModeActivity.this,
					GprsProvingActivity.class));
			break;
		}
	}

}
