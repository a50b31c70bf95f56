/*
 * Read-only copy of one message as received, with the id kept as text rather than Hint's int. Only
 * status can change, so a list can mark rows without touching the received data.
 */
package com.elvavik.vcareeu.entity;

/**
 * One message of the member/gethint list. status is the list's selection flag.
 */
public class HintData {
	private String id;
	private String gwid;
	private String type;
	private String title;
	private String content;
	private String publishtime;
	private String gwname;
	/**
	 * False until setStatus is called or a parser sets it.
	 */
	private boolean status;

	public String getId() {
		return id;
	}

	public String getGwid() {
		return gwid;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getPublishtime() {
		return publishtime;
	}

	public String getGwname() {
		return gwname;
	}

	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}
}
