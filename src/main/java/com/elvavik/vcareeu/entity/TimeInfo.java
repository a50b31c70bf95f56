/*
 * Mutable slot model; all three values are strings, so an unset slot is found by comparing hour
 * and minute with "99", not by a null check.
 */
package com.elvavik.vcareeu.entity;

/**
 * One timing slot: hour and minute as two digits ("99" when unset) and hasSet "0" or "1".
 */
public class TimeInfo {
	private String hour;
	private String min;
	/**
	 * Text flag, so compare it with equals against "0" or "1".
	 */
	private String hasSet;

	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}

	public String getHasSet() {
		return hasSet;
	}

	public void setHasSet(String hasSet) {
		this.hasSet = hasSet;
	}
}
