/*
 * Holds the columns of one alarm_record row, written by DataManager.insertAlarmRecord and filled
 * back by its queries; the defaults keep unset text fields from being stored as null.
 */
package com.raltara.camera.data;

/**
 * One alarm received from a camera, kept in the phone's database (see DataManager).
 */
public class AlarmRecord {

	/**
	 * Set by insertAlarmRecord to the new row id, which is -1 if the insert failed.
	 */
	public int id;
	/** Receive time in milliseconds, as digits. */
	public String alarmTime = "0";
	public String deviceId = "";
	public int alarmType;
	public String activeUser = "";
	public String sensorName = "";
	/** Local file of the alarm picture, "" for none. */
	public String alarmPictruePath = "";
}
