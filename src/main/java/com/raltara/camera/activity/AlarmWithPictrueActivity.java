/*
 * Pops up when an alarm arrives. It stamps ValueUtil.last_time, shows the camera name looked up
 * from the alarm id, the alarm type and the formatted time. When a picture URL is given it loads
 * it into view, while a worker thread downloads it to a file and links that file to the stored
 * alarm record. Check opens the live view only if the camera is still in FList; Close just
 * finishes.
 */
package com.raltara.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvavik.vcareeu.utils.FileUtils;
import com.raltara.camera.data.DataManager;
import com.raltara.camera.entity.Camera;
import com.raltara.camera.util.CommonUtil;
import com.raltara.camera.util.FList;
import com.raltara.camera.util.ValueUtil;
import com.elvavik.icare.R;

import java.io.IOException;
import java.net.URL;

import zuo.biao.library.base.BaseActivity;

/**
 * An alarm just raised by a camera ("alarm_id"; "alarmTime" in ms; the picture at "picture" when
 * "hasPictrue"): the camera, the time and the picture, which is also kept for the alarm list. Check
 * opens the camera's live view. Further
 * alarms are not shown for 10 s (ValueUtil.last_time).
 */
public class AlarmWithPictrueActivity extends BaseActivity {

	private String alarmId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_with_pictrue);
		// Set first so the quiet period counts from the moment this screen is created, not from
		// when it closes.
		ValueUtil.last_time = System.currentTimeMillis();
		alarmId = getIntent().getStringExtra("alarm_id");
		initView();
		initData();
		initEvent();
	}

	@Override
	public void initView() {
		TextView tv_device = findView(R.id.tv_name);
		TextView tv_type = findView(R.id.allarm_type);
		TextView tv_time = findView(R.id.allarm_time);
		ImageView iv_pictrue = findView(R.id.iv_alarm_pictrue);
		tv_device.setText(CommonUtil.getDeviceName(alarmId));
		tv_type.setText(getString(R.string.allarm_type) + getString(R.string.allarm_type2));
		// "alarmTime" arrives as a decimal string of milliseconds. It is parsed only for display;
		// the same string also names the picture file and finds the record.
		tv_time.setText(CommonUtil.ConvertTimeByLong(Long.parseLong(getIntent().getStringExtra("alarmTime"))));
		if (getIntent().getBooleanExtra("hasPictrue", false)) {
			// Glide shows the remote picture at once; the file copy in keepPictrue runs
			// separately, so the view does not wait for the download.
			Glide.with(context).load(getIntent().getStringExtra("picture")).into(iv_pictrue);
			keepPictrue(getIntent().getStringExtra("picture"), getIntent().getStringExtra("alarmTime"));
		} else {
			iv_pictrue.setVisibility(View.GONE);
		}
	}

	/** Keeps the picture in a file and stores its path on the alarm's record (the same alarmTime), for the alarm list. */
	private void keepPictrue(final String url, final String alarmTime) {
		// Download and file write run off the main thread; the DataManager update and the
		// broadcast are made from this worker thread too.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String path;
				try {
					// The file name carries the alarm time, e.g. alarm time 12345 gives
					// "alarm_12345.jpg"; the returned path may be null, which is checked below.
					path = new FileUtils().writeToSDfromInput("alarm_" + alarmTime + ".jpg", new URL(url).openStream());
				} catch (IOException e) {
					// A failed download or write is dropped silently, and the alarm record keeps
					// no picture path.
					return;
				}
				if (path == null) {
					return;
				}
				DataManager.updateAlarmPictruePath(context, alarmTime, path);
				// Tells the alarm list to reload so it picks up the new picture path.
				sendBroadcast(new Intent("com.elvavik.vcareeuREFRESH_ALARM_RECORD"));
			}
		}).start();
	}

	@Override
	public void initData() {
	}

	@Override
	public void initEvent() {
		findView(R.id.btn_check, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera may have been removed since the alarm; then only a toast is shown and
				// the popup stays.
				Camera camera = FList.getInstance().isContact(alarmId);
				if (camera == null) {
					showShortToast(R.string.device_not_in_list);
					return;
				}
				Intent intent = new Intent(context, MonitoerActivity.class);
				intent.putExtra("contact", camera);
				startActivity(intent);
				// Finishing after starting the live view takes the popup off the back stack.
				finish();
			}
		});
		findView(R.id.btn_close, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
