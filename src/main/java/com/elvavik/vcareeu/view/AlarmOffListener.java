package com.elvavik.vcareeu.view;

/**
 * Single-method callback invoked to switch an alarm off.
 */
public interface AlarmOffListener {

	/**
	 * Alarm off listener
	 */
	public void alarmOff();
}
