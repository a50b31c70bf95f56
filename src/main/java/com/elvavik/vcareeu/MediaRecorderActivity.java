package com.elvavik.vcareeu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.http.HttpMultipartPost;
import com.elvavik.vcareeu.utils.VideoRollBack;
import com.elvavik.vcareeu.utils.locationListener;
import com.elvavik.vcareeu.view.TimeoutDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class MediaRecorderActivity extends Activity implements
		SurfaceHolder.Callback, locationListener, VideoRollBack {
	private String gwid;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private MediaRecorder mediaRecorder;
	private TimeoutDialog dialog;
	private Timer time1, time;
	private String file;
	private String latitude, longtitude;
	private Camera c;


	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (dialog != null) {
					dialog.show();
					dialog.start();
				}

				break;
			case 1:
				upload();
				break;
			case 2:
				dialog.cancel();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		((Zksmart) getApplication()).addActivitys(this);
		setContentView(R.layout.activity_media_recorder);
		if (getIntent() != null) {
			if (getIntent().getStringExtra("gwid") != null)
				gwid = getIntent().getStringExtra("gwid");
		}
		initView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void initView() {
		surfaceView = (SurfaceView) findViewById(R.id.mrvideo);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		dialog = new TimeoutDialog(this, R.style.loadingdialog);
		time1 = new Timer();
		// stops the recording after 6 seconds and uploads it
		final TimerTask timeTask1 = new TimerTask() {
			@Override
			public void run() {
				mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
					@Override
					public void onError(MediaRecorder mr, int what, int extra) {
					}
				});
				handler.sendEmptyMessage(3);
				mediaRecorder.stop();
				mediaRecorder.release();
				mediaRecorder = null;
				c.release();
				c = null;
				handler.sendEmptyMessage(1);
				time1.cancel();

			}
		};
		time = new Timer();
		time.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
				startVidio();
				time.cancel();
				if (mediaRecorder != null) {
					time1.schedule(timeTask1, 6000);
				} else {
					handler.sendEmptyMessage(2);
				}
			}
		}, 1000);
	}

	private void upload() {
		File mFile_ = new File(file);
		if (mFile_.exists()) {

			HttpMultipartPost gPost = new HttpMultipartPost(this, file,
					"http://203.0.113.10/api.php/member/sendsvideo", latitude,
					longtitude, gwid, this);
			gPost.execute();

		}
	}

	@SuppressLint("NewApi")
	private void startVidio() {
		c = Camera.open();
		c.setDisplayOrientation(90);
		c.unlock();

		mediaRecorder = new MediaRecorder();
		mediaRecorder.setCamera(c);
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mediaRecorder.setOrientationHint(90);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mediaRecorder.setVideoEncodingBitRate(3000000);
		if (surfaceHolder.getSurface() != null) {
			mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
		}
		Log.i("sos", surfaceHolder.getSurface().toString());

		if (!new File("sdcard/ZkSmart/file/upload/").isDirectory()) {
			new File("sdcard/ZkSmart/file/upload/").mkdirs();
		}
		file = "sdcard/ZkSmart/file/upload/" + System.currentTimeMillis()
				+ ".mp4";
		mediaRecorder.setOutputFile(file);
		try {
			mediaRecorder.prepare();

			mediaRecorder.start();
		} catch (Exception e) {
			// Camera busy or storage unavailable: the recorder and the camera are freed, so no
			// stop is scheduled on a recorder that never started.
			e.printStackTrace();
			mediaRecorder.release();
			mediaRecorder = null;
			c.release();
			c = null;
		}

	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		this.surfaceHolder = holder;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		this.surfaceHolder = holder;
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceView = null;
		surfaceHolder = null;
		if (mediaRecorder != null) {
			mediaRecorder.stop();
			mediaRecorder.release();
		}
		mediaRecorder = null;
		if (c != null) {
			c.release();
		}
		c = null;
		time.cancel();
		time1.cancel();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mediaRecorder != null) {
				mediaRecorder.stop();
				mediaRecorder.release();
			}
			mediaRecorder = null;
			if (c != null) {
				c.release();
			}
			time.cancel();
			time1.cancel();
			finish();
		} else
			return false;
		return true;
	}

	@Override
	public void local(String latitude, String longtitude) {
		this.latitude = latitude;
		this.longtitude = longtitude;
	}

	@Override
	public void complet() {
		dialog.dismiss();
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(MediaRecorderActivity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
