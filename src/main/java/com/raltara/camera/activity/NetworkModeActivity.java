/*
 * Lets the user choose between a Wi-Fi setup path, which opens RadarAddActivity only while Wi-Fi
 * is connected, and a wired path, which opens PrepareCameraActivity. Outcomes come back through
 * onActivityResult: result code 2 shows a connection-failure dialog offering to retry either path,
 * while codes 1 and 3 close this screen.
 */
package com.raltara.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.raltara.camera.util.WifiUtils;
import com.elvavik.icare.R;

import zuo.biao.library.base.BaseActivity;

public class NetworkModeActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_mode);
		initView();
		initData();
		initEvent();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void initEvent() {
		// Both buttons share this activity as click listener; initView and initData do nothing.
		findView(R.id.bt_wifi,this);
		findView(R.id.bt_wire,this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()){
			case R.id.bt_wifi :
			  // Without Wi-Fi, the dialog explains why and the return skips starting the next
			  // screen.
			  if (!WifiUtils.getInstance().isWifiConnected(context)){
				  new MaterialDialog.Builder(context)
						  .content(R.string.please_connect_wifi)
						  .positiveText(R.string.i_get_it)
						  .show();
				  return;
			  }
				Intent intent = new Intent();
				intent.setClass(context, RadarAddActivity.class);
				// Request codes 1 and 2 mark the caller, but onActivityResult branches only on the
				// result code.
				startActivityForResult(intent, 1);
				break;
			case R.id.bt_wire :
				startActivityForResult(new Intent(this, PrepareCameraActivity.class), 2);
				break;
			default:break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 shows the failure dialog whichever of the two screens returned it.
		if( resultCode ==  2) {
			final MaterialDialog dl = new MaterialDialog.Builder(context)
					.title(R.string.conn_fail)
					.customView(R.layout.dialg_connect_fail, false)
					.show();

				View view = dl.getCustomView();
				TextView tx_try_again = (TextView)view.findViewById(R.id.tx_try_again);
				TextView tx_try_wire = (TextView)view.findViewById(R.id.tx_try_wire);
				tx_try_again.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dl.dismiss();
						// Retrying simulates a press on the real button, so the Wi-Fi check runs
						// again before the next screen starts.
						findView(R.id.bt_wifi).performClick();
					}
				});
				tx_try_wire.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dl.dismiss();
						findView(R.id.bt_wire).performClick();
					}
				});
		}
		else if (3==resultCode || 1==resultCode){
			// Any other result code, such as a plain back press, leaves this screen open for
			// another choice.
			finish();
		}
	}
}
