/*
 * Static methods over a single SQLiteOpenHelper, made lazily on the application context. Every
 * call asks it for the writable database. Both tables are created on first open. The version is 1
 * and onUpgrade does nothing, so a schema change also needs a new version and upgrade code.
 */
package com.raltara.camera.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera part's data kept on the phone (SQLite database "camera.db"): alarm records and preset
 * point names.
 */
public class DataManager {

	private static final String DB_NAME = "camera.db";
	private static final int DB_VERSION = 1;

	/**
	 * Shared by all callers and made on the first db() call. The synchronized method keeps two
	 * threads from creating two helpers.
	 */
	private static DBHelper helper;

	private static synchronized SQLiteDatabase db(Context context) {
		if (helper == null) {
			// The application context is used so that no activity is held by the static helper.
			helper = new DBHelper(context.getApplicationContext());
		}
		return helper.getWritableDatabase();
	}

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE alarm_record (id INTEGER PRIMARY KEY AUTOINCREMENT, alarmTime TEXT,"
					+ " deviceId TEXT, alarmType INTEGER, activeUser TEXT, sensorName TEXT, alarmPictruePath TEXT)");
			// The composite key allows one row per device and slot, which is what lets
			// updatePrepointName replace a name in place.
			db.execSQL("CREATE TABLE prepoint (deviceId TEXT, idx INTEGER, name TEXT, PRIMARY KEY (deviceId, idx))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public static void insertAlarmRecord(Context context, AlarmRecord record) {
		ContentValues values = new ContentValues();
		values.put("alarmTime", record.alarmTime);
		values.put("deviceId", record.deviceId);
		values.put("alarmType", record.alarmType);
		values.put("activeUser", record.activeUser);
		values.put("sensorName", record.sensorName);
		values.put("alarmPictruePath", record.alarmPictruePath);
		// The long row id is narrowed to int; it is -1 when the insert fails.
		record.id = (int) db(context).insert("alarm_record", null, values);
	}

	/** Sets the picture file of the record received at alarmTime. */
	public static void updateAlarmPictruePath(Context context, String alarmTime, String path) {
		ContentValues values = new ContentValues();
		values.put("alarmPictruePath", path);
		// Every row whose alarmTime text is exactly equal is updated; if none matches, nothing
		// changes.
		db(context).update("alarm_record", values, "alarmTime = ?", new String[]{alarmTime});
	}

	/** The user's records, newest first; limit is {offset, count}. */
	public static List<AlarmRecord> findAlarmRecordByActiveUser(Context context, String activeUser, int[] limit) {
		List<AlarmRecord> list = new ArrayList<>();
		// limit {20, 10} binds LIMIT 10 OFFSET 20, giving rows 21 to 30 by descending id. Larger
		// ids were inserted later, so they count as newer.
		Cursor cursor = db(context).rawQuery("SELECT id, alarmTime, deviceId, alarmType, activeUser, sensorName,"
				+ " alarmPictruePath FROM alarm_record WHERE activeUser = ? ORDER BY id DESC LIMIT ? OFFSET ?",
				new String[]{activeUser, String.valueOf(limit[1]), String.valueOf(limit[0])});
		try {
			while (cursor.moveToNext()) {
				AlarmRecord record = new AlarmRecord();
				record.id = cursor.getInt(0);
				record.alarmTime = cursor.getString(1);
				record.deviceId = cursor.getString(2);
				record.alarmType = cursor.getInt(3);
				record.activeUser = cursor.getString(4);
				record.sensorName = cursor.getString(5);
				// A null picture column becomes "", the same value AlarmRecord uses for no
				// picture.
				record.alarmPictruePath = cursor.getString(6) == null ? "" : cursor.getString(6);
				list.add(record);
			}
		} finally {
			// The cursor is closed in finally so that it is released even if reading a row throws.
			cursor.close();
		}
		return list;
	}

	public static void deleteAlarmRecordById(Context context, int id) {
		db(context).delete("alarm_record", "id = ?", new String[]{String.valueOf(id)});
	}

	public static void clearAlarmRecord(Context context, String activeUser) {
		db(context).delete("alarm_record", "activeUser = ?", new String[]{activeUser});
	}

	/** The preset point names of the device; names never given are "". */
	public static Prepoint findPrepointByDevice(Context context, String deviceId) {
		Prepoint prepoint = new Prepoint();
		prepoint.deviceId = deviceId;
		Cursor cursor = db(context).rawQuery("SELECT idx, name FROM prepoint WHERE deviceId = ?", new String[]{deviceId});
		try {
			while (cursor.moveToNext()) {
				// idx is used directly as the array index, so stored values must lie in 0 to
				// COUNT-1; a slot with no row keeps "".
				prepoint.names[cursor.getInt(0)] = cursor.getString(1);
			}
		} finally {
			cursor.close();
		}
		return prepoint;
	}

	public static void updatePrepointName(Context context, String deviceId, int index, String name) {
		ContentValues values = new ContentValues();
		values.put("deviceId", deviceId);
		values.put("idx", index);
		values.put("name", name);
		// CONFLICT_REPLACE overwrites an existing (deviceId, idx) row, so renaming a slot never
		// adds a second row.
		db(context).insertWithOnConflict("prepoint", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
