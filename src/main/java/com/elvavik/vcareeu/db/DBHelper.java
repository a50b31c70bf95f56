/*
 * Keeps one shared helper for the "zksmart.db" SQLite database at schema version 2. The
 * constructor calls getWritableDatabase immediately, so table creation or upgrade runs during the
 * first getHelper call. On a fresh database every CREATE statement from DBSQLiteString runs.
 * Moving to version 2 rebuilds the gateway device table and copies its rows into the new schema.
 */
package com.elvavik.vcareeu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {


    private static final String DB_NAME = "zksmart.db";

    private static final int VERSION = 2;

    /**
     * Created on the first getHelper call with that call's context and returned to every later
     * caller.
     */
    private static DBHelper instance;
    private SQLiteDatabase db;
    private String CREATE_TEMP_GW_DEVICE_TABLE="alter table gw_device_list rename to temp_gw_device_list";
    private String INSERT_DATA="insert into gw_device_list select * from temp_gw_device_list";
    private String DROP_TEMP_GW_DEVICE_TABLE="drop table temp_gw_device_list";

    private DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
        db = getWritableDatabase();
    }

    public static DBHelper getHelper(Context context) {
        if (instance == null) {
            instance = new DBHelper(context);
        }
        return instance;
    }

    /**
     * 返回已打开的数据库，否则重新获取可写数据库
     * @return
     */
    public SQLiteDatabase getDB() {
        // Reuses the database opened in the constructor while it is open; otherwise it returns a
        // newly opened one without storing it in the field.
        if (db != null && db.isOpen()) {
            return db;
        } else {
            return getWritableDatabase();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(DBSQLiteString.CREATE_DEVICE_TPYE_TABLE);
        db.execSQL(DBSQLiteString.CREATE_WEATHER_TABLE);
        db.execSQL(DBSQLiteString.CREATE_ALERT_TABLE);
        db.execSQL(DBSQLiteString.CREATE_WARNING_TABLE);
        db.execSQL(DBSQLiteString.CREATE_NOTICE_TABLE);
        db.execSQL(DBSQLiteString.CREATE_GW_DEVICE_TABLE);
        db.execSQL(DBSQLiteString.CREATE_MEMBER_TABLE);
        db.execSQL(DBSQLiteString.CREATE_CONFIG_TABLE);
        db.execSQL(DBSQLiteString.CREATE_USERINFO_TABLE);
        db.execSQL(DBSQLiteString.CREATE_HINT_TABLE);
        db.execSQL(DBSQLiteString.CREATE_DEVICE_TABLE);
        db.execSQL(DBSQLiteString.CREATE_VIDEO_MSG_TABLE);
        db.execSQL(DBSQLiteString.CREATE_GWSTATUS_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only when the target version is 2, regardless of oldVersion. The old table is
        // renamed, recreated from the current definition, refilled, and the renamed copy is
        // dropped. The select * copy works only when the old table has the same number of columns,
        // in the same order, as the new definition.
        if(newVersion==2) {
            db.execSQL(CREATE_TEMP_GW_DEVICE_TABLE);
            db.execSQL(DBSQLiteString.CREATE_GW_DEVICE_TABLE);
            db.execSQL(INSERT_DATA);
            db.execSQL(DROP_TEMP_GW_DEVICE_TABLE);
        }
    }


}
