/*
 * Splash screen that runs full-screen, adds itself to the application's activity stack and shows a
 * two-page pager: an image first, then a page with a continue button. While the pages show, it
 * starts a network login that uses the device MAC address, and this activity receives the result
 * in response(). A successful login stores the returned SID in shared values and in the sid field,
 * and the button uses that field to choose the next screen. On Android M and later, a dialog asks
 * the user to start the runtime permission flow, which is carried out by
 * ADActivityPermissionsDispatcher.
 */
package com.elvavik.vcareeu;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.adapter.SplashAdapter;
import com.elvavik.vcareeu.http.ConnetionTools;
import com.elvavik.vcareeu.http.HttpResponseListener;
import com.elvavik.vcareeu.rev.LoginRev;
import com.elvavik.vcareeu.utils.MACTools;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ADActivity extends FragmentActivity implements HttpResponseListener {

	/**
	 * Lives on the second pager page, not in the activity layout, so it is found in the inflated
	 * view.
	 */
	private Button btn;

	/**
	 * Stays null until a login response with result 1 arrives, so a tap before that goes to
	 * identity selection.
	 */
	private String sid;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so the
	 * toast below is posted there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// response() sends 21 for every HTTP status other than 200.
			case 21:
				// 网络出错
				Toast.makeText(ADActivity.this,
						R.string.RouteProvingActivity_network_error,
						Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
	/*
	 * 权限读取
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		/******************** 添加Activity到栈 *****************/
		Zksmart application = (Zksmart) getApplication();
		application.addActivitys(this);

		setContentView(R.layout.activity_splash);
		// From API 28, short-edges cutout mode lets the full-screen window extend into the display
		// cutout area.
		if (Build.VERSION.SDK_INT >= 28) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
		}
		this.initView();
		// Runtime permissions exist only from M (API 23); no negative callback is set, so
		// rejecting requests nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			new MaterialDialog.Builder(this)
					.title(R.string.permission_request)
					.content(R.string.get_permissions_rationale)
					.positiveText(R.string.MainActivity_allow)
					.negativeText(R.string.reject).canceledOnTouchOutside(false)
					.onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog,
											@NonNull DialogAction which) {
							ADActivityPermissionsDispatcher
									.getPermissionsWithPermissionCheck(ADActivity.this);
						}
					}).show();
		}
	}

	/**
	 * The dispatcher calls this once all four permissions are held; its body is empty, so nothing
	 * else happens after they are granted.
	 */
	@NeedsPermission({ "android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION",
			"android.permission.RECORD_AUDIO" })
	public void getPermissions() {
	}

	/**
	 * 请求权限时弹框解释情况
	 */
	@OnShowRationale({ "android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION",
			"android.permission.RECORD_AUDIO" })
	void showRationaleForPermissions(final PermissionRequest request) {
		// Shown when the system reports that a rationale is due; allowing re-issues the system
		// request, and rejecting calls cancel, which does nothing.
		new MaterialDialog.Builder(this)
				.title(R.string.permission_request)
				.content(R.string.get_permissions_rationale)
				.positiveText(R.string.MainActivity_allow)
				.negativeText(R.string.reject).canceledOnTouchOutside(false)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog,
										@NonNull DialogAction which) {
						request.proceed();
					}
				}).onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog,
										@NonNull DialogAction which) {
						request.cancel();
					}
				}).show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
		// The result is forwarded so the dispatcher can match request code 0 and call
		// getPermissions when every grant succeeded.
		ADActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode,
				grantResults);
	}

	private void initView() {
		// The listener must be set before login so the reply reaches this activity's response().
		ConnetionTools conn = ConnetionTools.instean(this);
		conn.setListener(this);
		conn.login(MACTools.getMacAddress(this), this);
		ImageView aImageView = new ImageView(this);
		aImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		aImageView.setImageResource(R.drawable.app_splash_01);

		LayoutInflater aInflater = this.getLayoutInflater();
		View aView = aInflater.inflate(R.layout.splash_pager, null);

		btn = (Button) aView.findViewById(R.id.btn_wel);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The status bar is restored before the next screen opens.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); // 恢复状态栏

				// "1".equals tolerates a null stored value; pw_status "1" sends the user to the
				// local password check, and any other value marks isfirst and routes on whether a
				// SID is known.
				if ("1".equals(Zksmart.zksmart.getShareVlues("pw_status"))) {
					Intent intent = new Intent(ADActivity.this,
							CheckLocalPwActivity.class);
					startActivity(intent);
					finish();
				} else {
					Zksmart.zksmart.editShare("isfirst", "1");
					if (sid == null) {
						Intent intent = new Intent(ADActivity.this,
								SelectIdentityActivity.class);
						startActivity(intent);
						finish();
					} else {
						Intent intent = new Intent(ADActivity.this,
								ActivityDevices.class);
						startActivity(intent);
						finish();
					}
				}
			}
		});
		// Page 0 is the image and page 1 holds the button, and the indicator starts on page 0.
		List<View> aList = new ArrayList<View>();
		aList.add(aImageView);
		aList.add(aView);

		SplashAdapter adapter = new SplashAdapter(aList);
		ViewPager pager = (ViewPager) findViewById(R.id.s_pager);
		pager.setAdapter(adapter);

		CirclePageIndicator circp = (CirclePageIndicator) findViewById(R.id.s_indicator);
		circp.setViewPager(pager);
		circp.setCurrentItem(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ad, menu);
		return true;
	}

	@Override
	public void response(int status, String result, int flag) {
		switch (status) {
		case 200:
			Log.i("result", "login response received");
			// Only flag 2 is parsed as a login reply; a status-200 reply with any other flag is
			// ignored.
			switch (flag) {
			case 2:
				Type type = new TypeToken<LoginRev>() {
				}.getType();
				LoginRev rev;
				// Malformed JSON is caught and handled like a null parse: the method returns
				// without any message.
				try {
					rev = new Gson().fromJson(result, type);
				} catch (JsonSyntaxException e) {
					rev = null;
				}
				if (rev == null) {
					break;
				}
				// Result 1 is taken as success; the SID is saved in shared values so it persists,
				// and it is also kept in the field for the button.
				if (rev.getResult() == 1) {
					Zksmart.zksmart.editShare("SID", rev.getData().getSid());
					this.sid = rev.getData().getSid();
					if (Zksmart.zksmart.getShareVlues("gwflag") != null) {
						handler.sendEmptyMessage(1);
					}
				} else {
					// Any other result code posts message 0 with the server's error object as its
					// payload.
					Message msg = Message.obtain();
					msg.what = 0;
					msg.obj = rev.getError();
					handler.sendMessage(msg);
				}
				break;
			}
			break;
		default:
			handler.sendEmptyMessage(21);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics session calls are paired here and in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
