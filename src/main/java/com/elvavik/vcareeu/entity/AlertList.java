/*
 * Wraps one page of alarm records; data stays null if the reply has no data field.
 */
package com.elvavik.vcareeu.entity;

import java.util.List;

/**
 * Data of the alarm record reply: the records of one page.
 */
public class AlertList {
	private List<Alert> data;

	public List<Alert> getData() {
		return data;
	}
}
