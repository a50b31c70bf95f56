/*
 * Asks the system ConnectivityManager whether any network, or Wi-Fi in particular, is connected.
 */
package com.elvavik.vcareeu.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络检测
 */
public class NetworkCheck {

	private Context context;

	public NetworkCheck(Context context) {
		this.context = context;
	}

	/**
	 * 是否有可用的网络
	 */
	public boolean checkNet(Context context) {
		// This method uses the context passed in, not the one stored by the constructor; having no
		// active network counts as offline.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Wi-Fi是否已连接
	 */
	public boolean isWiFiActive() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This method uses the stored context; a device without a Wi-Fi entry gives null and so
		// reports false.
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}
}
