/*
 * Small helpers for form encoding, the Wi-Fi name, today's date, the app version, and choosing a
 * settings screen. getRequestData and goToSettingsByGwVersion are instance methods, reached
 * through the singleton that insteans creates on first use.
 */
package com.elvavik.vcareeu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.elvavik.vcareeu.ConfigActivity;
import com.elvavik.vcareeu.NewConfigActivity;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 字符串工具
 */
public class StringTool {

	private static StringTool tool;

	/**
	 * Created on first call without any lock. The class has no instance state, so every instance
	 * behaves the same way.
	 */
	public static StringTool insteans() {
		if (tool == null) {
			tool = new StringTool();
		}
		return tool;
	}

	/**
	 * 表单数据：key=value&key=value（value按encode编码）
	 */
	public StringBuffer getRequestData(Map<String, String> params, String encode) {
		StringBuffer sb = new StringBuffer();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// The separator goes only between pairs, so an empty map gives an empty buffer and
				// a single entry gives no "&".
				if (sb.length() > 0) {
					sb.append("&");
				}
				// Only values are URL-encoded; keys are appended as they are. Example: {a="x y"}
				// with "UTF-8" gives a=x+y.
				sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), encode));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb;
	}

	/**
	 * 当前Wi-Fi名称（去掉引号）
	 */
	public static String getSSID(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// The platform wraps the SSID in double quotes; removing every quote leaves the plain
		// name.
		return wifi.getConnectionInfo().getSSID().replace("\"", "");
	}

	/**
	 * 当前日期 yyyy-MM-dd
	 */
	public static String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public static String getVersionName(Context context) {
		try {
			// Any lookup failure returns "" instead of throwing.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getVersionCode(Context context) {
		try {
			// Any lookup failure returns 0 instead of throwing.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 按网关硬件版本进入设置：新网关（20位版本号，日期从16年11月起，同HomesDetailActivity.getIsNew）
	 * 用NewConfigActivity，其余用ConfigActivity
	 */
	public void goToSettingsByGwVersion(Activity activity, String hardware) {
		Intent intent;
		// The length is checked first, so substring never runs on a short string. Characters 14 to
		// 17 have to be digits, or valueOf throws. Example: a 20-character value with "1612" there
		// opens NewConfigActivity.
		if (hardware.length() == 20 && Integer.valueOf(hardware.substring(14, 18)) >= 1611) {
			intent = new Intent(activity, NewConfigActivity.class);
		} else {
			intent = new Intent(activity, ConfigActivity.class);
		}
		// The screen that opens gets the hardware string as the "gwVersion" extra.
		intent.putExtra("gwVersion", hardware);
		activity.startActivity(intent);
	}
}
