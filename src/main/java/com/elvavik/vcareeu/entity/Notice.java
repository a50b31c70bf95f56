/*
 * Mutable bean of one notice with id, title, content and publish time all kept as strings. The
 * setters let a table row or a parsed reply fill the same object, and the getters return exactly
 * what was set, null included.
 */
package com.elvavik.vcareeu.entity;

/**
 * A notice of the service (system/notice), also kept in the notice table.
 */
public class Notice {
	private String id;
	private String title;
	private String content;
	private String publishtime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getPublishtime() {
		return publishtime;
	}

	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}
}
