/*
 * Reads the phone's current Wi-Fi network name, IP address and auth mode once the location
 * permission is granted, through the generated permissions dispatcher. Then next() builds the
 * intent for the chosen connect type. In "ap" mode it takes two presses. The first press stores
 * the home password and locks the field. The second press goes on only when the phone has joined a
 * hotspot whose name starts with AP_PREFIX.
 */
package com.raltara.camera.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.raltara.camera.util.CommonUtil;
import com.raltara.camera.util.StringUtil;
import com.elvavik.icare.R;

import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import zuo.biao.library.base.BaseActivity;

/**
 * First step of adding a camera over Wi-Fi: reads the Wi-Fi network the phone is on (the location
 * permission is needed for its name) and asks for its password. "connect_type" "sound" goes on to
 * SendSoundWaveGuideActivity, "ap" to AddWaitActicity once the phone is on the camera's hotspot
 * (named "GW_AP_" + device id), anything else to AddWaitActicity in "smart" mode. The next screen's
 * result 1, 2 or 3 is passed up.
 */
@RuntimePermissions
public class RadarAddActivity extends BaseActivity {

	/**
	 * The second press in "ap" mode checks the phone's current SSID against this prefix.
	 */
	private static final String AP_PREFIX = "GW_AP_";

	private TextView tv_ssid;
	private TextView tv_tip;
	private EditText et_pwd;

	private String connect_type;
	private String ssid;
	/**
	 * The auth mode from authMode, sent as extra "type"; it stays 0 until currentWifi has run.
	 */
	private byte type;
	/**
	 * The phone's IPv4 address as the int that WifiManager returns, sent as "LocalIp".
	 */
	private int localIp;
	/** In "ap" mode: the home network's password was given, the phone now has to join the camera's hotspot. */
	private boolean isWaitAp = false;
	/**
	 * The home password from the first press in "ap" mode, kept because the phone changes network
	 * before the second press.
	 */
	private String wifiPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_radar_add);
		connect_type = getIntent().getStringExtra("connect_type");
		initView();
		initData();
		initEvent();
	}

	@Override
	public void initView() {
		tv_ssid = findView(R.id.tv_ssid);
		tv_tip = findView(R.id.tv_tip);
		et_pwd = findView(R.id.et_pwd);
	}

	@Override
	public void initData() {
		// The generated method runs currentWifi at once if the permission is already held, and
		// otherwise asks for it first, showing the rationale when needed.
		RadarAddActivityPermissionsDispatcher.currentWifiWithPermissionCheck(this);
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
				next();
			}
		});
	}

	@NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
	void currentWifi() {
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		ssid = CommonUtil.getSSID(context);
		localIp = wifiManager.getConnectionInfo().getIpAddress();
		// Uses the scan list the system last stored; authMode picks this network's entry from it
		// by SSID.
		type = authMode(wifiManager.getScanResults());
		tv_ssid.setText(ssid);
	}

	/** The Elian auth mode of the current network from its scan result: 0 open, 4 WPA-PSK, 7 WPA2-PSK (also when not found), 9 both. */
	private byte authMode(List<ScanResult> results) {
		if (results != null) {
			for (ScanResult result : results) {
				// The first scan entry with the same SSID decides the mode, even when several
				// access points share the name.
				if (ssid.equals(result.SSID)) {
					String caps = result.capabilities;
					// For example, "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]" holds both strings and
					// gives 9. "[WPA2-PSK-CCMP][ESS]" gives 7, because "WPA2-PSK" does not contain
					// "WPA-PSK".
					boolean wpa = caps.contains("WPA-PSK");
					boolean wpa2 = caps.contains("WPA2-PSK");
					if (wpa && wpa2) {
						return 9;
					} else if (wpa2) {
						return 7;
					} else if (wpa) {
						return 4;
					}
					return 0;
				}
			}
		}
		// Reached when the scan list is null or no entry matches.
		return 7;
	}

	@OnShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)
	void showRationaleForLocation(final PermissionRequest request) {
		new MaterialDialog.Builder(this)
				.title(R.string.permission_request)
				.content(R.string.requires_location_permissions)
				.positiveText(R.string.MainActivity_allow)
				.negativeText(R.string.reject)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						request.proceed();
					}
				})
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						request.cancel();
					}
				})
				.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		RadarAddActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	private void next() {
		if (StringUtil.isEmpty(ssid)) {
			showShortToast(R.string.please_connect_wifi);
			return;
		}
		// The "ap" path builds its own intent and never sends type or LocalIp.
		if ("ap".equals(connect_type)) {
			nextAp();
			return;
		}
		Intent intent;
		if ("sound".equals(connect_type)) {
			intent = new Intent(context, SendSoundWaveGuideActivity.class);
		} else {
			intent = new Intent(context, AddWaitActicity.class);
			intent.putExtra("connect_type", "smart");
		}
		intent.putExtra("ssidname", ssid);
		intent.putExtra("wifiPwd", StringUtil.get(et_pwd));
		intent.putExtra("type", type);
		intent.putExtra("LocalIp", localIp);
		// Request code 1. onActivityResult looks only at the result code.
		startActivityForResult(intent, 1);
	}

	private void nextAp() {
		// First press: the phone is still on the home network, so the password is kept and the
		// user is told to join the hotspot.
		if (!isWaitAp) {
			wifiPwd = StringUtil.get(et_pwd);
			isWaitAp = true;
			// The field is disabled so that the password stored here is the one sent later.
			et_pwd.setEnabled(false);
			tv_tip.setText(R.string.connect_camera_hotspot);
			return;
		}
		// Read again because the phone should now be on the camera's hotspot; ssid still holds the
		// home network read at startup.
		String apSSID = CommonUtil.getSSID(context);
		if (!apSSID.startsWith(AP_PREFIX)) {
			showShortToast(R.string.connect_camera_hotspot);
			return;
		}
		Intent intent = new Intent(context, AddWaitActicity.class);
		intent.putExtra("connect_type", "ap");
		intent.putExtra("ssidname", ssid);
		intent.putExtra("wifiPwd", wifiPwd);
		intent.putExtra("apWifiSSID", apSSID);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as 0 from Back, keeps this screen open so the user can try
		// again.
		if (resultCode == 1 || resultCode == 2 || resultCode == 3) {
			setResult(resultCode);
			finish();
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
