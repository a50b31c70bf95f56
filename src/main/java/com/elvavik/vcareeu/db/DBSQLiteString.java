/*
 * Holds table names, column names and CREATE TABLE statements as string constants. DBHelper runs
 * thirteen of them when the database is first created and reruns the gateway device statement when
 * upgrading. Each CREATE statement is built by concatenating the column constants, so renaming a
 * constant changes the schema itself. Some column constants are shared across several tables.
 */
package com.elvavik.vcareeu.db;

public  class DBSQLiteString {

    /**
     * This class has no CREATE statement for this table name, so DBHelper.onCreate does not make
     * it.
     */
    public static final String CONTROL_TABLE = "control_table";

    // 设备控制
    public static final String COL_controlid = "controlid";
    /**
     * Shared by the alert, video and gateway status tables.
     */
    public static final String COL_time = "time";
    // 气象与暴警
    public static final String COL_temp = "temp";
    public static final String COL_tempc = "tempc";
    public static final String COL_local = "local";
    public static final String COL_pm25 = "pm25";
    public static final String COL_hint = "hint";
    public static final String COL_area = "area";
    public static final String COL_trigger = "trigger";
    public static final String COL_title = "title";
    public static final String COL_stdtitle = "stdtitle";
    public static final String COL_type = "type";
    public static final String COL_content = "content";
    public static final String COL_url = "url";
    public static final String COL_phone = "phone";

    // 设备类型定义和图片定义
    public static final String COL_id = "id";
    /**
     * Also used in the warning and hint tables, and as the primary key of the gateway status
     * table.
     */
    public static final String COL_gwid = "gwid";
    public static final String COL_devicetype = "devicetype";
    public static final String COL_deviceno = "deviceno";
    public static final String COL_imgid = "imgid";
    public static final String COL_deviceName = "deviceName";
    public static final String COL_deviceid = "deviceid";

    public static final String COL_typeno = "typeno";
    public static final String COL_devicealarmnum = "devicealarmnum";
    public static final String COL_devicestatus = "devicestatus";
    public static final String COL_ishost = "ishost";

    /**
     * This differs from COL_alarmNum only in letter case, and SQLite compares column names
     * case-insensitively, so both would name the same column within one table.
     */
    public static final String COL_alarmnum = "alarmnum";
    public static final String COL_waring = "waring";
    public static final String COL_days = "days";
    public static final String COL_name = "name";
    public static final String COL_phonenum = "phonenum";
    public static final String COL_alarmNum = "alarmNum";

    public static final String COL_date = "date";
    public static final String COL_temperature = "temperature";
    public static final String COL_current = "current";
    public static final String COL_humidity = "humidity";
    // 数据库表定义
    public static final String DEVICE_TYPE_TABLE = "device_type_list";
    /**
     * AUTOINCREMENT makes SQLite hand out ids that are never reused after deletes. imgid is the
     * only other INTEGER column; the rest are TEXT.
     */
    public static final String CREATE_DEVICE_TPYE_TABLE = "CREATE TABLE "
            + DEVICE_TYPE_TABLE + "(" + COL_id
            + " INTEGER PRIMARY KEY AUTOINCREMENT," + COL_gwid + " TEXT," + COL_devicetype
            + " TEXT," + COL_devicealarmnum + " TEXT," + COL_devicestatus
            + " TEXT," + COL_deviceno + " TEXT," + COL_imgid + " INTEGER,"
            + COL_deviceName + " TEXT" + ");";



    // 暴警信息
    public static final String ALERT_TABLE = "alert_list";
    /**
     * INTEGER PRIMARY KEY makes id the rowid, so a row inserted without an id gets the next rowid.
     */
    public static final String CREATE_ALERT_TABLE = "CREATE TABLE "
            + ALERT_TABLE + "(" + COL_id + " INTEGER PRIMARY KEY," + COL_type
            + " TEXT," + COL_title + " TEXT," + COL_content + " TEXT,"
            + COL_area + " TEXT," + COL_trigger + " TEXT," + COL_stdtitle
            + " TEXT," + COL_time + " TEXT" + ");";

    // 警告\报警信息
    public static final String WARNING_TABLE = "warning_list";
    /**
     * SQLite ignores the (4) size; the column just gets INTEGER affinity.
     */
    public static final String CREATE_WARNING_TABLE = "CREATE TABLE "
            + WARNING_TABLE + "(" + COL_id + " INTEGER(4) PRIMARY KEY,"
            + COL_gwid + " TEXT," + COL_typeno + " TEXT," + COL_deviceno
            + " TEXT," + COL_deviceid + " TEXT" + ");";

    // 消息
    public static final String MESSAGE_TABLE = "message_list";
    /**
     * No CREATE statement in this class uses these message columns or MESSAGE_TABLE.
     */
    public static final String COL_num = "num";
    public static final String COL_hasRead = "hasRead";

    // 公告
    public static final String NOTICE_TABLE = "notice_list";
    public static final String COL_publishtime = "publishtime";
    /**
     * The id is a TEXT key, so inserting a second row with an existing id fails unless the caller
     * handles the conflict.
     */
    public static final String CREATE_NOTICE_TABLE = "CREATE TABLE "
            + NOTICE_TABLE + "(" + COL_id + " TEXT PRIMARY KEY," + COL_title
            + " TEXT," + COL_publishtime + " TEXT," + COL_content + " TEXT);";
    // 气象
    public static final String WEATHER_TABLE = "weather";
    /**
     * Keyed by date, so the table holds at most one row per date value.
     */
    public static final String CREATE_WEATHER_TABLE = "CREATE TABLE "
            + WEATHER_TABLE + "(" + COL_date + " TEXT PRIMARY KEY,"
            + COL_temp + " TEXT," + COL_tempc + " TEXT," + COL_local + " TEXT,"
            + COL_pm25 + " TEXT," +  COL_hint + " TEXT);";

    // 网关信息
    public static final String GW_DEVICE_TABLE = "gw_device_list";
    public static final String COL_devicename = "devicename";
    public static final String COL_gwmac = "gwmac";
    public static final String COL_effectivedata = "effectivedata";
    public static final String COL_voltage = "voltage";
    public static final String COL_address = "address";
    public static final String COL_isHost = "isHost";
    public static final String COL_language = "language";
    /**
     * isHost is NOT NULL, so every insert must supply it. DBHelper.onUpgrade reuses this statement
     * and copies old rows with select *, so adding or reordering columns here changes whether that
     * copy still fits.
     */
    public static final String CREATE_GW_DEVICE_TABLE = "CREATE TABLE "
            + GW_DEVICE_TABLE + "(" + COL_id + " INTEGER(4) PRIMARY KEY,"
            + COL_devicename + " TEXT," + COL_days + " TEXT,"
            + COL_temperature + " TEXT," + COL_gwmac + " TEXT,"
            + COL_devicestatus + " TEXT," + COL_alarmnum + " TEXT,"
            + COL_effectivedata + " TEXT," + COL_address + " TEXT,"
            + COL_isHost + " TEXT NOT NULL,"
            + COL_humidity + " TEXT,"
            + COL_language + " TEXT" + ");";

    // 成员
    public static final String MEMBER_TABLE = "member_list";
    public static final String COL_data = "data";
    /**
     * Keyed by name rather than id, so two members with the same name cannot both be stored. id
     * here is a plain INTEGER with no uniqueness, and the phone-address column is written as a
     * literal rather than a constant.
     */
    public static final String CREATE_MEMBER_TABLE = "CREATE TABLE "
            + MEMBER_TABLE + "(" + COL_id + " INTEGER," + COL_name
            + " TEXT PRIMARY KEY," + COL_phonenum + " TEXT," + "phonemac"
            + " TEXT," + COL_isHost + " TEXT" + ");";

    // 配置
    public static final String CONFIG_TABLE = "config_list";
    public static final String COL_cmdTitle = "cmdTitle";
    public static final String COL_cmdData = "cmdData";
    public static final String COL_isExpand = "isExpand";
    public static final String COL_selectMem = "selectMem";
    public static final String COL_nextConfig = "nextConfig";
    /**
     * cmdTitle must be supplied on every insert. isExpand and selectMem are stored as INTEGER, so
     * any flag kept there is saved as a number rather than text.
     */
    public static final String CREATE_CONFIG_TABLE = "CREATE TABLE "
            + CONFIG_TABLE + "(" + COL_id + " INTEGER(4) PRIMARY KEY,"
            + COL_cmdTitle + " TEXT NOT NULL," + COL_cmdData + " TEXT," + COL_isExpand
            + " INTEGER," + COL_selectMem + " INTEGER," + COL_nextConfig
            + " TEXT" + ");";

    // 用户信息
    public static final String USER_INFO_TABLE = "user_info_list";
    public static final String COL_userName = "userName";
    public static final String COL_phoneNum = "phoneNum";
    public static final String COL_phoneMac = "phoneMac";
    /**
     * AUTOINCREMENT ids, as in the device type table; no column besides id is required.
     */
    public static final String CREATE_USERINFO_TABLE = "CREATE TABLE "
            + USER_INFO_TABLE + "(" + COL_id
            + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COL_userName + " TEXT,"
            + COL_phoneNum + " TEXT,"
            + COL_phoneMac + " TEXT"
            + ");";

    // 提示信息
    public static final String HINT_TABLE = "hint_list";
    public static final String COL_gwname = "gwname";
    public static final String CREATE_HINT_TABLE = "CREATE TABLE "
            + HINT_TABLE + "(" + COL_id + " INTEGER PRIMARY KEY,"
            + COL_gwid + " TEXT,"
            + COL_type + " TEXT,"
            + COL_title + " TEXT,"
            + COL_content + " TEXT,"
            + COL_publishtime + " TEXT,"
            + COL_gwname + " TEXT"
            + ");";


    public static final String DEVICE_TABLE = "device_list";
    /**
     * Keyed by deviceid text, so each device id appears at most once.
     */
    public static final String CREATE_DEVICE_TABLE = "CREATE TABLE "
            + DEVICE_TABLE + "(" + COL_deviceid
            + " TEXT PRIMARY KEY,"
            + COL_type + " TEXT,"
            + COL_devicestatus + " TEXT,"
            + COL_name + " TEXT,"
            + COL_devicealarmnum + " TEXT,"
            + COL_title + " TEXT"
            + ");";


    // 视频信息
    public static final String VIDEO_MSG_TABLE = "video_msg_list";
    public static final String COL_href = "href";
    public static final String COL_latitude = "latitude";
    public static final String COL_longitude = "longitude";
    /**
     * latitude and longitude are TEXT, so any numeric comparison needs a cast in the query.
     */
    public static final String CREATE_VIDEO_MSG_TABLE = "CREATE TABLE "
            + VIDEO_MSG_TABLE + "(" + COL_id
            + " INTEGER PRIMARY KEY,"
            + COL_type + " TEXT,"
            + COL_title + " TEXT,"
            + COL_url + " TEXT,"
            + COL_latitude + " TEXT,"
            + COL_longitude + " TEXT,"
            + COL_time + " TEXT"
            + ");";

    // 网关状态信息
    public static final String GWSTATUS_TABLE = "gwstatus_list";
    public static final String COL_status = "status";
    /**
     * ON CONFLICT REPLACE on the key makes an insert with an existing gwid delete the old row
     * first. For example, inserting status "1" and then status "0" for the same gwid leaves a
     * single row with "0", one status per gateway.
     */
    public static final String CREATE_GWSTATUS_TABLE = "CREATE TABLE "
            + GWSTATUS_TABLE + "(" + COL_gwid
              + " TEXT PRIMARY KEY ON CONFLICT REPLACE,"
              + COL_status + " TEXT,"
              + COL_time + " TEXT"
              + ");";


}
