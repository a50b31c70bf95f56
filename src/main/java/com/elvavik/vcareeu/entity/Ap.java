/*
 * Holds one scanned Wi-Fi network: SSID, security and signal strength.
 */
package com.elvavik.vcareeu.entity;

/**
 * A Wi-Fi network found by a scan: its SSID, "lock" or "open", and a signal level of 1 to 5.
 */
public class Ap {
	private String ssid;
	private String security;
	/**
	 * Ranges 1 to 5 as set by the scan code; 0 means it was never set.
	 */
	private int indicator;

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getSecurity() {
		return security;
	}

	public void setSecurity(String security) {
		this.security = security;
	}

	public int getIndicator() {
		return indicator;
	}

	public void setIndicator(int indicator) {
		this.indicator = indicator;
	}
}
