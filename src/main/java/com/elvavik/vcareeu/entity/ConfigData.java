/*
 * Holds one settings item. Items form a tree through parentid and id, and each carries the command
 * in cmddata. Serializable so it can be put in an Intent or saved; cmddata must stay Serializable
 * as well.
 */
package com.elvavik.vcareeu.entity;

import java.io.Serializable;

/**
 * One item of the settings tree: its id, the id of its parent item, its kind (type), its
 * title, the range of its values ("min,max"), the state kept for it (status) and its command.
 */
public class ConfigData implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	/**
	 * The id of the parent item; the tree is rebuilt by matching this against the id of other
	 * items.
	 */
	private int parentid;
	private String type;
	private String cmdtitle;
	/**
	 * A range written as "min,max", so readers split on the comma.
	 */
	private String value;
	private String status;
	private CmdData cmddata;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCmdtitle() {
		return cmdtitle;
	}

	public void setCmdtitle(String cmdtitle) {
		this.cmdtitle = cmdtitle;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public CmdData getCmddata() {
		return cmddata;
	}

	public void setCmddata(CmdData cmddata) {
		this.cmddata = cmddata;
	}
}
