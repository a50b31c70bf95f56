/*
 * Lists FList.getLocalDevices in a LocalDeviceAdapter and refills it from the same call whenever a
 * LAN search ends or an add returns OK. The receiver is registered in onCreate and removed in
 * onDestroy, so updates arrive for as long as the screen exists, even while it is paused.
 */
package com.raltara.camera.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.raltara.camera.adapter.LocalDeviceAdapter;
import com.raltara.camera.util.FList;
import com.elvavik.icare.R;

import zuo.biao.library.base.BaseActivity;

/**
 * The cameras found on the LAN that are not in the list yet; tapping one adds it
 * (AddContactNextActivity). The list follows each new LAN search.
 */
public class LocalDeviceListActivity extends BaseActivity {

	private LocalDeviceAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_device_list);
		initView();
		initData();
		initEvent();
		// Registered after initView so the adapter exists before the first broadcast can refill
		// it.
		registerReceiver(receiver, new IntentFilter("com.elvavik.vcareeuLOCAL_DEVICE_SEARCH_END"));
	}

	@Override
	public void initView() {
		ListView lv_local_device = findView(R.id.lv_local_device);
		adapter = new LocalDeviceAdapter(this);
		lv_local_device.setAdapter(adapter);
	}

	@Override
	public void initData() {
		adapter.refresh(FList.getInstance().getLocalDevices());
	}

	@Override
	public void initEvent() {
		findView(R.id.back_btn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			initData();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 with RESULT_OK reloads. The added camera leaves the LAN list, and when
		// none are left the screen closes.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			initData();
			if (adapter.getCount() == 0) {
				finish();
			}
		}
	}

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
