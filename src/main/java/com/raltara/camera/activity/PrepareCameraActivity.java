/*
 * Runs a search for cameras on the local network and waits for the broadcast that marks the end of
 * the search. The receiver is registered in onCreate and removed in onDestroy, so it is live for
 * the whole life of the activity. The isSearching flag ties that broadcast to a search started
 * from this screen. When the search ends, the screen closes with a result that depends on how many
 * devices FList now holds.
 */
package com.raltara.camera.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.raltara.camera.util.FList;
import com.elvavik.icare.R;

import zuo.biao.library.base.BaseActivity;

/**
 * Wired mode: the user plugs the camera into the router, then the LAN is searched. Found cameras go
 * to LocalDeviceListActivity (result 3); none found gives result 2.
 */
public class PrepareCameraActivity extends BaseActivity {

	/**
	 * Set by the next button and cleared by the receiver, so a search-end broadcast that this
	 * screen did not ask for is ignored.
	 */
	private boolean isSearching = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prepare_camera);
		initView();
		initData();
		initEvent();
		// Listens for the end of the search that FList.searchLocalDevice starts; the action string
		// is the broadcast prefix joined to the name with no dot between them.
		registerReceiver(receiver, new IntentFilter("com.elvavik.vcareeuLOCAL_DEVICE_SEARCH_END"));
	}

	@Override
	public void initView() {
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
		findView(R.id.btn_next, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSearching = true;
				showProgressDialog(R.string.searching_device);
				FList.getInstance().searchLocalDevice();
			}
		});
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Without this check, a search ended from elsewhere would close this screen.
			if (!isSearching) {
				return;
			}
			isSearching = false;
			dismissProgressDialog();
			if (FList.getInstance().getLocalDevices().size() > 0) {
				startActivity(new Intent(context, LocalDeviceListActivity.class));
				// The result is set before finish so that the caller still receives it while the
				// device list opens on top.
				PrepareCameraActivity.this.setResult(3);
			} else {
				PrepareCameraActivity.this.setResult(2);
			}
			finish();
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
