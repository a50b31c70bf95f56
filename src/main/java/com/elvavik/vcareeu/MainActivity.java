/*
 * Start-up screen that prepares device identity and push messaging, then routes the user on.
 * onCreate restores the phone MAC from the "gw_mac" preferences and either reuses a stored push
 * token or requests one from Firebase. It then creates the alarm notification channels, refreshes
 * the MAC while Wi-Fi is active, sends a login request with it and calls Next. The login answer
 * comes back through response, which stores the session values and registers the token. UI work
 * coming from callbacks and the timer is passed through handler by message code.
 */
package com.elvavik.vcareeu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.http.ConnetionTools;
import com.elvavik.vcareeu.http.HttpResponseListener;
import com.elvavik.vcareeu.rev.LoginRev;
import com.elvavik.vcareeu.utils.MACTools;
import com.elvavik.vcareeu.utils.NetworkCheck;
import com.elvavik.vcareeu.utils.RemainTools;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements HttpResponseListener {
	private String Token;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 0 shows a generic error, 1 reruns Next, 2 leaves for the next screen,
			// 21 reports a failed request and 22 a reply that could not be parsed.
			switch (msg.what) {
			case 0:
				RemainTools.showToast(MainActivity.this, "Error",
						Toast.LENGTH_SHORT);
				break;
			case 1:
				Next();
				break;
			case 2:
				// The full-screen mode set in onCreate is lifted before moving on, so the
				// following screen gets its status bar.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				Intent intent = null;
				// A non-null "isfirst" value sends the user to the device list; without it the
				// identity selection screen opens.
				if (Zksmart.zksmart.getShareVlues("isfirst") != null) {
					intent = new Intent(MainActivity.this, ActivityDevices.class);
				} else {
					intent = new Intent(MainActivity.this, SelectIdentityActivity.class);
				}
				startActivity(intent);
				finish();
				break;
			case 21:
				Toast.makeText(MainActivity.this,
						R.string.RouteProvingActivity_network_error, Toast.LENGTH_LONG).show();
				break;
			case 22:
				Toast.makeText(MainActivity.this,
						R.string.Data_exception, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		SharedPreferences pref = getSharedPreferences("gw_mac",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		if (pref.contains("phoneMac")) {
			Zksmart.zksmart.setPhoneMac((pref.getString("phoneMac",
					"000000000000")));
		}
		
		// A stored token is reused. Otherwise the request is asynchronous, so Token stays null
		// until onComplete runs and saves it under "Token". If the login response arrives first,
		// response skips sending the token.
		if (Zksmart.zksmart.getShareVlues("Token") != null) {
			Token = Zksmart.zksmart.getShareVlues("Token");
		} else {
			FirebaseInstanceId.getInstance().getInstanceId()
					.addOnCompleteListener(
							new OnCompleteListener<InstanceIdResult>() {
								@Override
								public void onComplete(
										@NonNull Task<InstanceIdResult> task) {
									if (!task.isSuccessful()) {
										return;
									}

									Token = task.getResult().getToken();
									Zksmart.zksmart.editShare("Token", Token);
								}
							});
		}
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Each channel ID is the sound URI string itself, and the names list is matched to it
			// by index, so both lists must keep the same length and order. For example, index 1
			// gives channel ".../raw/fire" named channel_name_fire. A channel's sound cannot be
			// changed once the channel exists, so a different sound needs a different URI and
			// therefore a new channel ID.
			List<String> arrayList = Arrays.asList("android.resource://" + this.getPackageName() + "/raw/sos",
					"android.resource://" + this.getPackageName() + "/raw/fire",
					"android.resource://" + this.getPackageName() + "/raw/medical",
					"android.resource://" + this.getPackageName() + "/raw/flood",
					"android.resource://" + this.getPackageName() + "/raw/door",
					"android.resource://" + this.getPackageName() + "/raw/low",
					"android.resource://" + this.getPackageName() + "/raw/global");
			List<String> name = Arrays.asList(getString(R.string.channel_name_sos),
					getString(R.string.channel_name_fire),getString(R.string.channel_name_medical),
					getString(R.string.channel_name_flood),getString(R.string.channel_name_door),
					getString(R.string.channel_name_low),getString(R.string.channel_name_else));
			for (int i = 0; i < arrayList.size(); i++) {
				NotificationChannel notificationChannel = new NotificationChannel(
						arrayList.get(i),
						name.get(i),
						NotificationManager.IMPORTANCE_HIGH);

				AudioAttributes audioAttributes = new AudioAttributes.Builder().build();
				Uri uri = Uri.parse(arrayList.get(i));
				notificationChannel.setSound(uri, audioAttributes);
			    mNotificationManager.createNotificationChannel(notificationChannel);
			}

		}
		
		NetworkCheck networkCheck = new NetworkCheck(this);
		// The MAC is refreshed only while Wi-Fi is active; it is committed first and then read
		// back, with "000000000000" as the fallback.
		if (networkCheck.isWiFiActive()) {
			edit.putString("phoneMac",
					MACTools.getMacAddress(MainActivity.this));
			edit.commit();
			Zksmart.zksmart.setPhoneMac(pref.getString("phoneMac", "000000000000"));
		}
		// An empty stored password is rewritten as null, the same form response uses when the
		// server sends no password.
		if(Zksmart.zksmart.getShareVlues("password") == null || "".equals(Zksmart.zksmart.getShareVlues("password"))){
			Zksmart.zksmart.editShare("password", null);
		}
		ConnetionTools instean = ConnetionTools.instean(this);
		instean.setListener(this);
		// The login result is delivered to response; Next is called right away without waiting for
		// it.
		instean.login(MACTools.getMacAddress(MainActivity.this), this);

		Next();
	}

	/**
	 * Without an "isfirst" value the user is sent to ADActivity and this screen closes. Otherwise
	 * the splash layout is shown and a one-shot Timer posts message 2 after one second. The timer
	 * runs on its own thread, so it posts a message to handler for the main thread to act on, and
	 * it cancels itself after firing so that thread ends.
	 */
	private void Next() {

		if (Zksmart.zksmart.getShareVlues("isfirst") == null) {
			Intent intent = new Intent(MainActivity.this, ADActivity.class);
			startActivity(intent);
			finish();
		} else {
			setContentView(R.layout.activity_main);

			// SHORT_EDGES, available from API 28, lets the layout extend into a display cutout on
			// the short edges.
			if(android.os.Build.VERSION.SDK_INT >= 28) {
				WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
				layoutParams.layoutInDisplayCutoutMode=WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
				getWindow().setAttributes(layoutParams);
			}

			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(2);
					timer.cancel();
				}
			}, 1000);

		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			hideBottomUIMenu();
		}
	}
	/**
	 * Hides the status and navigation bars; IMMERSIVE_STICKY lets the user reveal them briefly by
	 * swiping. onWindowFocusChanged reapplies this each time the window regains focus.
	 */
	protected void hideBottomUIMenu() {
		if (Build.VERSION.SDK_INT < 19) {
			View v = this.getWindow().getDecorView();
			v.setSystemUiVisibility(View.GONE);
		} else {
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(MainActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void response(int status, String body, int state) {

		// Any status other than 200 becomes message 21. Only state 2 is handled, and its body is
		// parsed as LoginRev. A result of 1 stores the SID, then either clears the password or
		// stores the password, its status and the e-mail. Any exception while parsing or reading
		// the data, including a null data object, becomes message 22.
		if (status == 200) {
			if (state == 2) {
				try {
					Type listType = new TypeToken<LoginRev>() {
					}.getType();
					LoginRev fromJson = new Gson().fromJson(body, listType);
					Log.e("Mainactivty", "--getMacAddress--");
					if (fromJson.getResult() == 1) {
						Zksmart.zksmart.editShare("SID", fromJson
								.getData().getSid());
						if (fromJson.getData().getLockpassword() == null
								|| fromJson.getData().getLockpassword()
										.equals("")) {
							Zksmart.zksmart.editShare("password",
									null);
						} else {
							Zksmart.zksmart.editShare("password",
									fromJson.getData().getLockpassword());
							Zksmart.zksmart.editShare("pw_status",
									fromJson.getData().getLockpasswordstatus());
							Zksmart.zksmart.editShare("pw_email", fromJson
									.getData().getEmail());
						}
						// The push token is sent only when it is already known, paired with the
						// new SID.
						if (Token != null) {
							ConnetionTools instean = ConnetionTools
									.instean(this);
							instean.setGoogleToken(MainActivity.this, fromJson
									.getData().getSid(), Token);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(22);
				}
			}
		} else {
			handler.sendEmptyMessage(21);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		if (res != null) {
			if (res.getConfiguration().fontScale != 1.0f) {
				Configuration cfg = res.getConfiguration();
				cfg.fontScale = 1.0f;
				res.updateConfiguration(cfg, res.getDisplayMetrics());
			}
		}
		return res;
	}

}
