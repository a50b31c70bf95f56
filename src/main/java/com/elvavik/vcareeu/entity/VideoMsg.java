/*
 * Mutable record of one video message: an int row id plus type, title, video url, position and
 * time as strings. The setters let a table row and a parsed reply fill the same object, and
 * nothing here checks or converts the values.
 */
package com.elvavik.vcareeu.entity;

/**
 * An SOS video message (member/videodetail), also kept in the video table.
 */
public class VideoMsg {
	private int id;
	private String type;
	private String title;
	private String url;
	/**
	 * Kept as text exactly as received, like longitude, so map code must parse both before use.
	 */
	private String latitude;
	private String longitude;
	private String time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
