/*
 * Mutable record of one device warning: a gateway id, two device identifiers and a type number,
 * all strings, so a table row maps onto it field by field and nothing is parsed or checked here.
 */
package com.elvavik.vcareeu.entity;

/**
 * A warning pushed for a device of a gateway, kept in the warning table.
 */
public class Warning {
	private String gwid;
	private String deviceno;
	private String deviceid;
	private String typeno;

	public String getGwid() {
		return gwid;
	}

	public void setGwid(String gwid) {
		this.gwid = gwid;
	}

	public String getDeviceno() {
		return deviceno;
	}

	public void setDeviceno(String deviceno) {
		this.deviceno = deviceno;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getTypeno() {
		return typeno;
	}

	public void setTypeno(String typeno) {
		this.typeno = typeno;
	}
}
