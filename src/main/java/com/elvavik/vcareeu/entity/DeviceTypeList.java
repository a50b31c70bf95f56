/*
 * Holds one device type of a gateway with its count, name, alarm count and state as strings, plus
 * imgid, the drawable resource chosen for it in the app. gwid ties each entry to its gateway.
 */
package com.elvavik.vcareeu.entity;

/**
 * One device type of a gateway (gw/stdtype) with its alarm count, also kept in the device
 * type table. imgid is the drawable shown for it.
 */
public class DeviceTypeList {
	private String gwid;
	private String devicetype;
	private String deviceno;
	private String deviceName;
	private String devicealarmnum;
	private String devicestatus;
	/**
	 * A resource id, not server data; 0 means none was set.
	 */
	private int imgid;

	public String getGwid() {
		return gwid;
	}

	public void setGwid(String gwid) {
		this.gwid = gwid;
	}

	public String getDevicetype() {
		return devicetype;
	}

	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}

	public String getDeviceno() {
		return deviceno;
	}

	public void setDeviceno(String deviceno) {
		this.deviceno = deviceno;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDevicealarmnum() {
		return devicealarmnum;
	}

	public void setDevicealarmnum(String devicealarmnum) {
		this.devicealarmnum = devicealarmnum;
	}

	public String getDevicestatus() {
		return devicestatus;
	}

	public void setDevicestatus(String devicestatus) {
		this.devicestatus = devicestatus;
	}

	public int getImgid() {
		return imgid;
	}

	public void setImgid(int imgid) {
		this.imgid = imgid;
	}
}
