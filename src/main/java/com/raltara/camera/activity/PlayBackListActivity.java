/*
 * Asks the camera over P2P for its record files from now minus 30 days up to now, and fills a
 * RecordAdapter from the answer. A tapped name is passed to playbackConnect after the bar is
 * reset; progress and state then arrive as broadcasts. All replies come through one receiver
 * registered in onCreate and removed in onDestroy, where P2PHandler.finish also runs.
 */
package com.raltara.camera.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltara.camera.adapter.RecordAdapter;
import com.raltara.camera.entity.Camera;
import com.p2p.core.P2PHandler;
import com.elvavik.icare.R;

import java.util.Arrays;
import java.util.Date;

import zuo.biao.library.base.BaseActivity;

/**
 * The recordings on a camera's SD card ("contact") of the last 30 days. Tapping one plays it back;
 * the bar follows the playback position (PLAYBACK_CHANGE_SEEK) and the text its state
 * (PLAYBACK_CHANGE_STATE).
 */
public class PlayBackListActivity extends BaseActivity {

	/**
	 * In milliseconds: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000. That is above the int maximum of
	 * 2,147,483,647, so the 30L keeps the product in long arithmetic.
	 */
	private static final long DAYS_30 = 30L * 24 * 60 * 60 * 1000;

	private Camera contact;
	private RecordAdapter adapter;
	private ProgressBar pb_playback;
	private TextView tv_state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_back_list);
		contact = (Camera) getIntent().getSerializableExtra("contact");
		initView();
		initData();
		initEvent();
		// One receiver serves both the file-list exchange and the playback updates, sorted by
		// action.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elvavik.vcareeuACK_RET_GET_RECORD_FILES");
		filter.addAction("com.elvavik.vcareeuRET_GET_RECORD_FILES");
		filter.addAction("com.elvavik.vcareeuPLAYBACK_CHANGE_SEEK");
		filter.addAction("com.elvavik.vcareeuPLAYBACK_CHANGE_STATE");
		registerReceiver(receiver, filter);
	}

	@Override
	public void initView() {
		TextView tv_name = findView(R.id.tv_name);
		tv_name.setText(contact.getCameraName());
		pb_playback = findView(R.id.pb_playback);
		tv_state = findView(R.id.tv_state);
		ListView lv_record = findView(R.id.lv_record);
		adapter = new RecordAdapter(this);
		lv_record.setAdapter(adapter);
		lv_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The bar starts again from 0 for each file before the connection is made.
				pb_playback.setProgress(0);
				P2PHandler.getInstance().playbackConnect(contact.getCameraId(), contact.getCameraPassword(),
						adapter.getItem(position), 0);
			}
		});
	}

	@Override
	public void initData() {
		// The dialog closes when the file list arrives or on an ACK error; other ACK values leave
		// it up.
		showProgressDialog(R.string.waite);
		Date now = new Date();
		P2PHandler.getInstance().getRecordFiles(contact.getCameraId(), contact.getCameraPassword(),
				new Date(now.getTime() - DAYS_30), now, 0);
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
			String action = intent.getAction();
			if (action.equals("com.elvavik.vcareeuACK_RET_GET_RECORD_FILES")) {
				int result = intent.getIntExtra("result", -1);
				// 9999 and 9998 end the request with a message; any other ACK result means the
				// list is still to come.
				if (result == 9999) {
					dismissProgressDialog();
					showShortToast(R.string.password_error);
				} else if (result == 9998) {
					dismissProgressDialog();
					showShortToast(R.string.net_error);
				}
			} else if (action.equals("com.elvavik.vcareeuRET_GET_RECORD_FILES")) {
				dismissProgressDialog();
				String[] names = intent.getStringArrayExtra("recordList");
				// An empty array still refreshes the adapter, clearing any earlier list, and then
				// the no-record message shows.
				adapter.refresh(Arrays.asList(names));
				if (names.length == 0) {
					showShortToast(R.string.no_record);
				}
			} else if (action.equals("com.elvavik.vcareeuPLAYBACK_CHANGE_SEEK")) {
				// P2PListener puts the position (in percent) under "max".
				pb_playback.setProgress(intent.getIntExtra("max", 0));
			} else if (action.equals("com.elvavik.vcareeuPLAYBACK_CHANGE_STATE")) {
				int state = intent.getIntExtra("state", 0);
				// 1 is playing, 2 is paused, and any other value is shown as stopped.
				tv_state.setText(state == 1 ? R.string.playback_playing : state == 2 ? R.string.playback_pause
						: R.string.playback_stop);
			}
		}
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		// Runs after the receiver is removed, so no playback broadcasts reach this screen after
		// this point.
		P2PHandler.getInstance().finish();
		super.onDestroy();
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
