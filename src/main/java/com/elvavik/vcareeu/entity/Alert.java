/*
 * Holds one alarm record of a gateway as parsed from the server, with type, title, content, area,
 * standard title, time and trigger kept as the strings received. id has a getter only, so nothing
 * here sets it; it comes only from code that fills fields directly. status is a UI flag used for
 * list selection, not a value sent by the server.
 */
package com.elvavik.vcareeu.entity;

/**
 * One alarm record of a gateway (gw/alarm), also kept in the alert table.
 * status is the list's selection flag.
 */
public class Alert {
	private String id;
	private String type;
	private String title;
	private String content;
	private String area;
	private String stdtitle;
	private String time;
	private String trigger;
	/**
	 * Defaults to false, so a newly parsed alert starts unselected.
	 */
	private boolean status;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getStdtitle() {
		return stdtitle;
	}

	public void setStdtitle(String stdtitle) {
		this.stdtitle = stdtitle;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTrigger() {
		return trigger;
	}

	public void setTrigger(String trigger) {
		this.trigger = trigger;
	}

	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}
}
