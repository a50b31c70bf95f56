/*
 * Read-only setting record; parentid ties an item to its parent item, and int values default to 0
 * when absent.
 */
package com.elvavik.vcareeu.entity;

/**
 * One stored setting of a gateway (member/getGwSettingsById): its item id, parent item
 * id and value.
 */
public class Settings {
	private int id;
	private int parentid;
	private String data;

	public int getId() {
		return id;
	}

	public int getParentid() {
		return parentid;
	}

	public String getData() {
		return data;
	}
}
