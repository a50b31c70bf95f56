/*
 * Lets the user choose between host and visitor. Host clears Zksmart.zksmart.isInv and opens
 * SelectModeActivity, while visitor sets it and opens InvitedActivity. The flag lives on the
 * shared application object and is set before the next screen starts.
 */
package com.elvavik.vcareeu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.elvavik.icare.R;
import com.umeng.analytics.MobclickAgent;

public class SelectIdentityActivity extends Activity implements
		View.OnClickListener {

	private Button id_host;
	private Button id_visitor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		((Zksmart) getApplication()).addActivitys(this);
		setContentView(R.layout.activity_select_identity);
		initView();
	}

	private void initView() {
		// The host button uses the layout id id_hose, which onClick also matches.
		id_host = (Button) findViewById(R.id.id_hose);
		id_visitor = (Button) findViewById(R.id.id_visitor);
		id_host.setOnClickListener(this);
		id_visitor.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.select_identity, menu);
		return true;
	}

	/**
	 * This screen is not finished, so pressing back returns here, and a new choice overwrites
	 * isInv.
	 */
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.id_hose:
			Zksmart.zksmart.isInv = false;
			intent = new Intent(SelectIdentityActivity.this,
					SelectModeActivity.class);
			startActivity(intent);
			break;
		case R.id.id_visitor:
			Zksmart.zksmart.isInv = true;
			intent = new Intent(SelectIdentityActivity.this,
					InvitedActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
