/*
 * Holds one device of a gateway as parsed from the server. TimedReminderAdapter reuses it for
 * reminders: type then holds the time "hhmm" and sensorcode the eight-char week string. typeno,
 * sensorcode and luishou have only getters, so they come only from code that fills fields
 * directly.
 */
package com.elvavik.vcareeu.entity;

/**
 * One device of a gateway (gw/std), also kept in the device table.
 */
public class Device {
	private String deviceid;
	/**
	 * Not always a device type: for reminders it is the time, for example "0730".
	 */
	private String type;
	private String typeno;
	private String title;
	private String name;
	/**
	 * For reminders the mode char plus Sunday to Saturday flags, for example "20100010".
	 */
	private String sensorcode;
	private String luishou;
	private String devicestatus;
	private String devicealarmnum;

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeno() {
		return typeno;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSensorcode() {
		return sensorcode;
	}

	public String getLuishou() {
		return luishou;
	}

	public String getDevicestatus() {
		return devicestatus;
	}

	public void setDevicestatus(String devicestatus) {
		this.devicestatus = devicestatus;
	}

	public String getDevicealarmnum() {
		return devicealarmnum;
	}

	public void setDevicealarmnum(String devicealarmnum) {
		this.devicealarmnum = devicealarmnum;
	}
}
