/*
 * Shows one video message: the Hint passed in the intent names it, its details are fetched from
 * the server, and its video plays from a local copy under sdcard/ZkSmart/file, which is downloaded
 * first when missing. The server reply arrives in response, which hands work to the handler by
 * message code: 0 starts the local-file step, 1 shows an error toast, and 2 binds the VideoView to
 * path. Once the video is prepared the loading dialog closes and the play button appears. play
 * then runs a polling thread that copies the playback position into the seek bar while isPlaying
 * stays true.
 */
package com.elvavik.vcareeu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.entity.Hint;
import com.elvavik.vcareeu.entity.VideoMsg;
import com.elvavik.vcareeu.http.ConnetionTools;
import com.elvavik.vcareeu.http.HttpResponseListener;
import com.elvavik.vcareeu.rev.VideoDetailRev;
import com.elvavik.vcareeu.utils.HttpDownloadUtil;
import com.elvavik.vcareeu.utils.RemainTools;
import com.elvavik.vcareeu.view.ClickListener;
import com.elvavik.vcareeu.view.LoadingDialog;
import com.elvavik.vcareeu.view.Titlebar;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;

public class MsgDetailActivity extends Activity implements
		HttpResponseListener, View.OnClickListener {

	private Titlebar titlebar;
	private VideoMsg msg;
	private Hint hint;
	private Button location;
	private Button btn_play;
	private VideoView video;
	private TextView time;
	private SeekBar seekBar;
	/**
	 * Written on the main thread and read by the polling thread in play, so volatile makes a
	 * cleared value visible and ends its loop.
	 */
	private volatile boolean isPlaying;
	private LoadingDialog dialog;
	/**
	 * Result code of the last download; it stays -1 until a download finishes, and only 0 counts
	 * as success.
	 */
	private int flag = -1;
	/**
	 * Relative local path of the video, set by startVideo before message 2 reads it.
	 */
	private String path;
	/**
	 * Preparing the video ends the loading wait: the dialog closes and the play button, hidden in
	 * initView, becomes visible.
	 */
	private MediaPlayer.OnPreparedListener videoPrepareListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			dialog.setCanceledOnTouchOutside(true);
			dialog.dismiss();
			btn_play.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * Returns false so touches are not consumed and still reach the VideoView's own handling.
	 */
	private View.OnTouchListener mVideoTouchlistener = new View.OnTouchListener() {

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}

	};
	/**
	 * Built with no Looper argument, so it binds to the thread that creates the activity, the main
	 * thread; the download thread and response use it to move UI work onto that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				startVideo();
				break;
			case 1:
				RemainTools.showToast(MsgDetailActivity.this, msg.obj
						.toString(), 0);
				break;
			case 2:
				video.setVideoURI(Uri.parse(path));
				video.setOnPreparedListener(videoPrepareListener);

				video.setOnTouchListener(mVideoTouchlistener);
				video.setOnCompletionListener(mVideoComListener);
				video.setOnErrorListener(videoErrorListener);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Installed by message 2; play later replaces it with its own completion listener.
	 */
	private MediaPlayer.OnCompletionListener mVideoComListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			dialog.setCanceledOnTouchOutside(true);
			dialog.dismiss();
		}
	};

	private MediaPlayer.OnErrorListener videoErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Toast.makeText(MsgDetailActivity.this,
					getString(R.string.MsgDetailActivity_file_no_support),
					Toast.LENGTH_SHORT).show();
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_msg_detail);
		dialog = new LoadingDialog(MsgDetailActivity.this);
		dialog.setHint(getString(R.string.MsgDetailActivity_load_video));
		// Without a Hint extra no request is sent and initView is skipped; the detail request
		// sends the stored SID and the hint's id as text.
		if (getIntent() != null && getIntent().getExtras() != null) {
			hint = (Hint) getIntent().getSerializableExtra("msg");
			ConnetionTools ct = ConnetionTools.instean(this);
			ct.setListener(this);
			ct.videodetail(Zksmart.zksmart.getShareVlues("SID"), hint.getId()
					+ "");
		}
		if (hint != null) {
			initView();
		}
		Zksmart.zksmart.addActivitys(this);
	}

	private void initView() {
		titlebar = (Titlebar) findViewById(R.id.msg_detail_title);
		titlebar.setTitle(hint.getTitle());
		titlebar.setListener(new ClickListener() {

			@Override
			public void close() {
				MsgDetailActivity.this.finish();
			}

		});
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		btn_play = (Button) findViewById(R.id.btn_play);
		btn_play.setVisibility(View.GONE);
		btn_play.setOnClickListener(this);
		// Seek bar units are milliseconds, because play sets its max to the duration and its
		// progress to the playback position; a drag seeks only while the video is playing.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int progress = seekBar.getProgress();

				if (video != null && video.isPlaying()) {
					video.seekTo(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
		location = (Button) findViewById(R.id.location);
		location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a missing message or a missing coordinate gives feedback, as a long toast.
				if (msg == null || msg.getLatitude() == null
						|| msg.getLongitude() == null) {
					Toast.makeText(MsgDetailActivity.this, MsgDetailActivity.this.getString(R.string.MsgDetailActivity_get_location), Toast.LENGTH_LONG).show();
				}
			}
		});

		video = (VideoView) findViewById(R.id.vv);
		time = (TextView) findViewById(R.id.time);

	}

	/**
	 * Runs on the main thread from message 0, after response has set msg. Dropping the URL's first
	 * character gives the local path, e.g. "/upload/a.mp4" becomes
	 * sdcard/ZkSmart/file/upload/a.mp4.
	 */
	private void startVideo() {
		dialog.show();
		time.setText(msg.getTime());
		File f = new File("sdcard/ZkSmart/file/upload/");
		if (!f.isDirectory()) {
			f.mkdirs();
		}
		File file = new File("sdcard/ZkSmart/file/"
				+ msg.getUrl().substring(1, msg.getUrl().length()));
		// A URL that resolves outside the storage folder, for example through "..", ends the load
		// with the dialog closed.
		if (!isInside(new File("sdcard/ZkSmart/file/"), file)) {
			dialog.setCanceledOnTouchOutside(true);
			dialog.dismiss();
			return;
		}
		path = "sdcard/ZkSmart/file/"
				+ msg.getUrl().substring(1, msg.getUrl().length());
		// Download the video first unless a local copy already exists
		if (!file.exists()) {
			// The part after the first 8 characters ("a.mp4" for "/upload/a.mp4") is the name
			// given to the download, so it must also resolve inside the upload folder; URLs of 8
			// characters or fewer skip this check.
			if (msg.getUrl().length() > 8
					&& !isInside(f, new File(f, msg.getUrl().substring(8,
							msg.getUrl().length())))) {
				dialog.setCanceledOnTouchOutside(true);
				dialog.dismiss();
				return;
			}
			// The download runs off the main thread. Only flag 0 posts message 2, so the VideoView
			// is set up on the main thread. Any other result closes the loading dialog.
			new Thread(new Runnable() {
				@Override
				public void run() {
					flag = new HttpDownloadUtil(MsgDetailActivity.this)
							.downFile(
									"http://203.0.113.10"
											+ msg.getUrl(),
									msg.getUrl().substring(8, msg.getUrl()
											.length()));
					if (flag == 0) {
						handler.sendEmptyMessage(2);
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								dialog.setCanceledOnTouchOutside(true);
								dialog.dismiss();
							}
						});
					}
				}
			}).start();
		} else {

			// A local copy already exists, so the VideoView is bound right away.
			handler.sendEmptyMessage(2);
		}

	}

	/**
	 * Compares canonical paths, so ".." and links are resolved first; the added separator rejects
	 * the base itself and siblings such as ".../file2". An IOException counts as outside.
	 */
	private static boolean isInside(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			return targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.msg_detail, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		// The play button always starts playback from the beginning.
		if (v.getId() == R.id.btn_play) {

			play(0);
		}
	}

	/**
	 * Starts playback at msec and polls the position every 300 ms on a new thread until
	 * completion, an error, stop or onDestroy clears isPlaying. The play button stays disabled
	 * until completion enables it again.
	 */
	protected void play(final int msec) {
		btn_play.setVisibility(View.GONE);
		video.start();
		video.seekTo(msec);
		seekBar.setMax(video.getDuration());

		new Thread() {
			public void run() {
				try {
					isPlaying = true;
					while (isPlaying) {
						int current = video.getCurrentPosition();
						seekBar.setProgress(current);
						sleep(300);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
		btn_play.setEnabled(false);
		// Replaces the listener set by message 2, so completion now also ends polling and brings
		// the play button back.
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				isPlaying = false;
				btn_play.setEnabled(true);
				btn_play.setVisibility(View.VISIBLE);
			}
		});
		video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				play(0);
				isPlaying = false;
				return false;
			}
		});

	}

	/**
	 * Does nothing unless the video is playing; clearing isPlaying also ends the polling thread.
	 */
	protected void stop() {
		if (video != null && video.isPlaying()) {
			video.stopPlayback();
			btn_play.setEnabled(true);
			isPlaying = false;
		}
	}

	@Override
	public void response(int result, String json, int url) {
		// Only status 200 with request code 23, the video detail call, is handled, and other
		// replies are ignored. A result of 1 stores the detail and sends message 0; any other
		// result sends the server's error text as message 1.
		if (result == 200) {
			switch (url) {
			case 23:
				Type type = new TypeToken<VideoDetailRev>() {
				}.getType();
				VideoDetailRev hintLs = new Gson().fromJson(json, type);
				if (hintLs.getResult() == 1) {
					msg = hintLs.getData();
					handler.sendEmptyMessage(0);
				} else {
					Message rm = Message.obtain();
					rm.what = 1;
					rm.obj = hintLs.getError();
					handler.sendMessage(rm);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Closes the loading dialog before finishing, so the dialog does not outlive the
		// activity's window.
		dialog.setCanceledOnTouchOutside(true);
		dialog.dismiss();
		finish();
	}

	/**
	 * 友盟统计代码
	 */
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

	@Override
	protected void onDestroy() {
		// Clears isPlaying so the polling thread from play leaves its loop after its current
		// sleep.
		isPlaying = false;
		super.onDestroy();
	}
}
