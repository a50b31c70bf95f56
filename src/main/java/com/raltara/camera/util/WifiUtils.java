/*
 * A lazily made single instance that asks ConnectivityManager, on each call, whether the phone's
 * Wi-Fi network is connected.
 */
package com.raltara.camera.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Wi-Fi state of the phone.
 */
public class WifiUtils {

	private static WifiUtils instance;

	public static WifiUtils getInstance() {
		if (instance == null) {
			instance = new WifiUtils();
		}
		return instance;
	}

	public boolean isWifiConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// No Wi-Fi network info gives false.
		return info != null && info.isConnected();
	}
}
