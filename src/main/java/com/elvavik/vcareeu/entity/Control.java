/*
 * Holds one device of the control list with its type, state, alarm count, linkages and the
 * readings it reports (voltage, current, power, temperature, humidity), all as strings as
 * received. Only state, alarm count and the two linkages have setters; the rest are read-only
 * here.
 */
package com.elvavik.vcareeu.entity;

/**
 * One device of the control list (gw/control) with its state, linkage and readings.
 */
public class Control {
	private String deviceid;
	private String type;
	private String typeno;
	private String title;
	private String sensorcode;
	/**
	 * State, alarm count and linkages can be changed after parsing through their setters; the
	 * readings cannot.
	 */
	private String devicestatus;
	private String devicealarmnum;
	private String alarmLinkage;
	private String armedLinkage;
	/**
	 * Readings stay strings, so callers must parse them before any arithmetic, and a missing one
	 * is null.
	 */
	private String voltage;
	private String current;
	private String power;
	private String temperature;
	private String humidity;

	public String getDeviceid() {
		return deviceid;
	}

	public String getType() {
		return type;
	}

	public String getTypeno() {
		return typeno;
	}

	public String getTitle() {
		return title;
	}

	public String getSensorcode() {
		return sensorcode;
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

	public String getAlarmLinkage() {
		return alarmLinkage;
	}

	public void setAlarmLinkage(String alarmLinkage) {
		this.alarmLinkage = alarmLinkage;
	}

	public String getArmedLinkage() {
		return armedLinkage;
	}

	public void setArmedLinkage(String armedLinkage) {
		this.armedLinkage = armedLinkage;
	}

	public String getVoltage() {
		return voltage;
	}

	public String getCurrent() {
		return current;
	}

	public String getPower() {
		return power;
	}

	public String getTemperature() {
		return temperature;
	}

	public String getHumidity() {
		return humidity;
	}
}
