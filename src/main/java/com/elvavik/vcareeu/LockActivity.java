package com.elvavik.vcareeu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavik.icare.R;

import java.io.IOException;

public class LockActivity extends Activity {
	private TextView title_tv, time_tv, trigger_tv;
	private String title, time, trigger, sound_uri;
	private Button close, history;
	private MediaPlayer media = null;
	private Uri uri;
	private ReceiveBroadCast receiv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		setContentView(R.layout.activity_lock);
		title_tv = (TextView) findViewById(R.id.title);
		time_tv = (TextView) findViewById(R.id.time);
		trigger_tv = (TextView) findViewById(R.id.trigger);
		close = (Button) findViewById(R.id.close);
		history = (Button) findViewById(R.id.history);
		if (getIntent() != null && getIntent().getStringExtra("title") != null) {

			title = getIntent().getStringExtra("title");
			time = getIntent().getStringExtra("time");
			trigger = getIntent().getStringExtra("trigger");
			sound_uri = getIntent().getStringExtra("sound_uri");
		}
		uri = Uri.parse(sound_uri);

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (media != null && media.isPlaying()) {
					media.stop();
				}
				finish();
			}
		});
		history.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (media != null && media.isPlaying()) {
					media.stop();
				}
				Intent intent = new Intent(LockActivity.this, MsgActivity.class);
				startActivity(intent);
				finish();
			}
		});

		initView();
		play();

		receiv = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("alarmIntent");
		registerReceiver(receiv, filter);
	}

	private void initView() {
		title_tv.setText(title);
		time_tv.setText(time);
		trigger_tv.setText(trigger);
	}

	private void play() {
		if (media != null && media.isPlaying()) {
			if (media.isPlaying()) {
				media.stop();
				media = null;
				media = new MediaPlayer();
			}
		} else {
			media = new MediaPlayer();
		}
		try {
			if (uri != null) {
				media.setDataSource(LockActivity.this, uri);
				media.setLooping(true);
				media.prepare();
				media.start();
			}
		} catch (IllegalArgumentException e1) {
			Toast.makeText(this, getString(R.string.NotifyManager_uri_tips),
					Toast.LENGTH_LONG).show();
			e1.printStackTrace();
		} catch (SecurityException e2) {
			e2.printStackTrace();
		} catch (IllegalStateException e2) {
			e2.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				if (!pm.isScreenOn()) {
					// briefly wake the screen
					PowerManager.WakeLock wm = pm.newWakeLock(
							PowerManager.SCREEN_BRIGHT_WAKE_LOCK
									| PowerManager.ACQUIRE_CAUSES_WAKEUP,
							"bright");
					wm.acquire();
					wm.release();
				}
				initView();
				uri = Uri.parse(sound_uri);

			}
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if (!pm.isScreenOn()) {
			PowerManager.WakeLock wm = pm.newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
			wm.acquire();
			wm.release();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (media != null && media.isPlaying()) {
			media.stop();
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiv);
		super.onDestroy();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		if (media != null && media.isPlaying()) {
			media.stop();
		}
		finish();
	}

	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			title = intent.getStringExtra("title");
			time = intent.getStringExtra("time");
			trigger = intent.getStringExtra("trigger");
			sound_uri = intent.getStringExtra("sound_uri");
			handler.sendEmptyMessage(0);
		}

	}
}
