/*
 * Builds a WifiConfiguration from the name and password, adds it and switches to it, turning Wi-Fi
 * on first if it is off.
 */
package com.raltara.camera.util;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Joins the phone to a Wi-Fi network by name and password (open network for an empty password).
 */
public class WifiAutoConnectManager {

	private final WifiManager wifiManager;

	private WifiAutoConnectManager(WifiManager wifiManager) {
		this.wifiManager = wifiManager;
	}

	public static WifiAutoConnectManager newInstance(WifiManager wifiManager) {
		return new WifiAutoConnectManager(wifiManager);
	}

	public void addNetWork(String ssid, String pwd) {
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		WifiConfiguration config = new WifiConfiguration();
		// When given as text, WifiConfiguration expects the SSID and preSharedKey inside double
		// quotes.
		config.SSID = "\"" + ssid + "\"";
		// A null or "" password picks an open network; any other password is taken as WPA-PSK.
		if (pwd == null || pwd.length() == 0) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else {
			config.preSharedKey = "\"" + pwd + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		int netId = wifiManager.addNetwork(config);
		// true disables the other saved networks so the phone moves to this one; reconnect then
		// starts the join.
		wifiManager.enableNetwork(netId, true);
		wifiManager.reconnect();
	}
}
