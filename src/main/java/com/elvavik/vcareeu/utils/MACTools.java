/*
 * Tries the wlan0 interface's hardware address first, then the Wi-Fi connection info; any
 * exception is printed and falls through to the zero value.
 */
package com.elvavik.vcareeu.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;

/**
 * 手机Mac地址：12位小写十六进制，不带冒号（取不到时为12个0）
 */
public class MACTools {

	public static String getMacAddress(Context context) {
		try {
			NetworkInterface nif = NetworkInterface.getByName("wlan0");
			if (nif != null && nif.getHardwareAddress() != null) {
				StringBuilder sb = new StringBuilder();
				for (byte b : nif.getHardwareAddress()) {
					// %02x turns each byte into two lowercase digits, negative bytes included, so
					// -1 becomes "ff".
					sb.append(String.format("%02x", b));
				}
				return sb.toString();
			}
			// Fallback: strip the colons from the Wi-Fi info address and lower-case it, giving the
			// same 12-digit form.
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			if (mac != null) {
				return mac.replace(":", "").toLowerCase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "000000000000";
	}
}
