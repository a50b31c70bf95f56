/*
 * Mutable, serializable record of one pushed message: an int row id, then the gateway id and name,
 * type, title, body and publish time as text. Each setter stores exactly what it is given, null
 * included, so a database row and a parsed reply can fill the same object.
 */
package com.elvavik.vcareeu.entity;

import java.io.Serializable;

/**
 * A message pushed to this phone (a hint), kept in the hint table and shown in detail.
 */
public class Hint implements Serializable {
	/**
	 * Fixed at 1 so serialized copies stay readable while the field set stays compatible; change
	 * it only on an incompatible change.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String gwid;
	private String type;
	private String title;
	private String content;
	private String publishtime;
	private String gwname;
	/**
	 * Has a setter but no getter, so code outside this class cannot read the value back.
	 */
	private String extend;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGwid() {
		return gwid;
	}

	public void setGwid(String gwid) {
		this.gwid = gwid;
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

	public String getPublishtime() {
		return publishtime;
	}

	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}

	public String getGwname() {
		return gwname;
	}

	public void setGwname(String gwname) {
		this.gwname = gwname;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}
}
