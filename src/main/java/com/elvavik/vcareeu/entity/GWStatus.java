/*
 * Holds the last state the app sent for a gateway setting, with the time it was sent, keyed by
 * gwid.
 */
package com.elvavik.vcareeu.entity;

/**
 * The last state of a gateway setting that the app sent (gwid, status, time), kept in the
 * gateway status table.
 */
public class GWStatus {
	private String gwid;
	private String status;
	/**
	 * Kept as a string; its format is whatever the writer stores.
	 */
	private String time;

	public String getGwid() {
		return gwid;
	}

	public void setGwid(String gwid) {
		this.gwid = gwid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
