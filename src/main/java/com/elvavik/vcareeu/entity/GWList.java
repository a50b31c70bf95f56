/*
 * Holds one of the member's gateways as parsed from the server: its id, name, MAC, state, alarm
 * count, readings, address and whether the member is its host. All values but id are strings as
 * received, so numbers must be parsed before use. isonline and lang have only getters, so they
 * come only from code that fills fields directly.
 */
package com.elvavik.vcareeu.entity;

/**
 * One gateway of the member (member/gwlist), also kept in the gateway table.
 */
public class GWList {
	/**
	 * An int, unlike the string ids elsewhere; 0 means it was never set.
	 */
	private int id;
	private String devicename;
	private String days;
	private String temperature;
	private String gwmac;
	private String devicestatus;
	private String alarmnum;
	private String effectivedata;
	private String address;
	/**
	 * TimedReminderAdapter reads a stored isHost value and allows switching reminders only when it
	 * is "1".
	 */
	private String isHost;
	private String humidity;
	/**
	 * No setter, so this keeps whatever the parser gave it.
	 */
	private String isonline;
	private String lang;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDevicename() {
		return devicename;
	}

	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getGwmac() {
		return gwmac;
	}

	public void setGwmac(String gwmac) {
		this.gwmac = gwmac;
	}

	public String getDevicestatus() {
		return devicestatus;
	}

	public void setDevicestatus(String devicestatus) {
		this.devicestatus = devicestatus;
	}

	public String getAlarmnum() {
		return alarmnum;
	}

	public void setAlarmnum(String alarmnum) {
		this.alarmnum = alarmnum;
	}

	public String getEffectivedata() {
		return effectivedata;
	}

	public void setEffectivedata(String effectivedata) {
		this.effectivedata = effectivedata;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIsHost() {
		return isHost;
	}

	public void setIsHost(String isHost) {
		this.isHost = isHost;
	}

	public String getHumidity() {
		return humidity;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}

	public String getIsonline() {
		return isonline;
	}

	public String getLang() {
		return lang;
	}
}
