/*
 * Gives audible, vibrating and status bar alerts through one Context and one MediaPlayer per
 * instance. ringTongNotify resolves a raw sound resource from typeno, soundType and deviceno, then
 * loads, prepares and starts it on that player. vibrateNotify runs one fixed pattern, and
 * statusBarNotify clears existing notifications and posts one that opens the message list. All
 * three methods read mContext, so they need the constructor that takes a Context.
 */
package com.elvavik.vcareeu.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.widget.Toast;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.MsgActivity;
import com.elvavik.vcareeu.entity.Hint;

import java.io.IOException;

public class NotifyManager {

	private MediaPlayer media = null;

	private Context mContext = null;

	public NotifyManager() {

		media = new MediaPlayer();

	}

	public NotifyManager(Context mContext) {

		this.mContext = mContext;
		media = new MediaPlayer();

	}

	
	/**
	 * typeno "042" or "043" plays nothing. soundType 0 picks by deviceno, where "042" and "043"
	 * are also silent; 1 gives low and 2 gives global, and other values play nothing.
	 */
	public void ringTongNotify(String deviceno, String typeno, int soundType) {

		Uri defaultRingUri = null;

		// For example, typeno "01", soundType 0 and deviceno "06" resolve to raw/fire, while
		// soundType 3 leaves the URI null and nothing plays.
		if ( !"042".equals(typeno) && !"043".equals(typeno) ) {
			if (soundType==0) {
				if ("015".equals(deviceno)) {
					// 紧急按钮
					defaultRingUri = Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/sos");
				} else if ("06".equals(deviceno)) {
					// 烟雾探测器
					defaultRingUri = Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/fire");
				} else if ("018".equals(deviceno)) {
					// 医疗按钮
					defaultRingUri = Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/medical");
				} else if ("019".equals(deviceno)) {
					// 水浸监测器
					defaultRingUri = Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/flood");
				} else if ("05".equals(deviceno)) {
					//门磁就产生门铃声
					defaultRingUri = Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/door");

				} else if ("09".equals(deviceno)) {
					//门磁就产生门铃声
					defaultRingUri = Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/door");

				} else if ("03".equals(deviceno)) {
					// 漏气监测器
					defaultRingUri = Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/fire");
				} else if ("0D".equals(deviceno)) {
					//石破检测就产生门铃声
					defaultRingUri = Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/door");

				}else if("042".equals(deviceno)){
                    return;
                }else if("043".equals(deviceno)){
                    return;
                }else {
					defaultRingUri = Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/global");
				}
			} else if (soundType == 1) {
				defaultRingUri = Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/low");
			}  else if (soundType == 2) {
				defaultRingUri = Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/global");
			}

			if ((media == null) && !media.isPlaying()) {
				media = new MediaPlayer();
			}

			try {

				// A null URI skips playback; an IllegalArgumentException shows a toast, while
				// other failures are only logged.
				if (defaultRingUri != null) {
					media.setDataSource(mContext, defaultRingUri);
					// prepare runs synchronously on the calling thread and must finish before
					// start is called.
					media.prepare();
					media.start();
				}

			} catch (IllegalArgumentException e) {
				Toast.makeText(mContext, mContext.getString(R.string.NotifyManager_uri_tips), Toast.LENGTH_LONG).show();
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void vibrateNotify() {

		Vibrator vibrator = (Vibrator) this.mContext.getSystemService(Context.VIBRATOR_SERVICE);
		// With the pattern 2000, 2000 and repeat index -1, the device waits 2 seconds, vibrates
		// for 2 seconds and then stops.
		long[] pattern = { 2000, 2000 };
		vibrator.vibrate(pattern, -1);

	}

	public void statusBarNotify(Hint hint) {
		NotificationManager manager = (NotificationManager) this.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling everything first leaves only this alert visible, and the fixed id 18 below
		// replaces it on the next call.
		manager.cancelAll();
		PendingIntent intent;
		if ("warning".equals(hint.getType())) {
			// Request code 0 and flags 0 let a matching pending intent for MsgActivity be reused
			// across calls.
			intent = PendingIntent.getActivity(this.mContext, 0, new Intent(this.mContext,MsgActivity.class), 0);
		} else {
			intent = PendingIntent.getActivity(this.mContext, 0, new Intent(this.mContext,MsgActivity.class), 0);
		}

		// 新建状态栏通知
		Notification notification = new Notification();
		// Only the icon, ticker text and tap intent are set; no title or body text is given.
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = hint.getTitle();
		notification.contentIntent = intent;
		// 发出状态栏通知
		manager.notify(18, notification);
	}

}
