/*
 * Stores and reads the app's local records in a SQLite database supplied by DBHelper: gateways,
 * messages, notices, weather, warnings, members, devices, settings, users, alerts and videos. Each
 * method that touches the database fetches the handle anew through dbHelper.getDB() and keeps it
 * in the db field, so no call depends on an earlier one having set it. Inserts copy an entity's
 * getters into ContentValues under column names. Reads run a raw SELECT, copy each row's columns
 * as text into one reused String array, and pass them to the entity's setters by position. Many
 * methods catch every exception and return a default value instead of throwing, while others let
 * failures reach the caller.
 */
package com.elvavik.vcareeu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvavik.vcareeu.entity.Alert;
import com.elvavik.vcareeu.entity.Device;
import com.elvavik.vcareeu.entity.DeviceTypeList;
import com.elvavik.vcareeu.entity.GWList;
import com.elvavik.vcareeu.entity.GWMember;
import com.elvavik.vcareeu.entity.GWStatus;
import com.elvavik.vcareeu.entity.Hint;
import com.elvavik.vcareeu.entity.Notice;
import com.elvavik.vcareeu.entity.SettingConfigure;
import com.elvavik.vcareeu.entity.UserInfo;
import com.elvavik.vcareeu.entity.VideoMsg;
import com.elvavik.vcareeu.entity.Warning;
import com.elvavik.vcareeu.entity.Weather;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
	/**
	 * Set once by the constructor; every database method gets its handle from it.
	 */
	private DBHelper dbHelper;
	/**
	 * Overwritten at the start of each database method, so it only ever holds the handle from the
	 * latest call.
	 */
	private SQLiteDatabase db;
	
	public DBManager(Context context) {
		this.dbHelper = DBHelper.getHelper(context);
	}
	/**
	 * 添加网关设备列表
	 * @param gw
	 * @return
	 */
	public long insertGWDevice(GWList gw) {
		// Stays 0 when the id is already stored or an exception is caught; otherwise it holds
		// insert's row id, or -1 if SQLite rejects the row.
		long result = 0;
		try {
			db = dbHelper.getDB();
			// Reads every stored gateway to test the id; if getGWDLists returned null, the loop
			// throws and the catch returns 0.
			List<GWList> gws = getGWDLists();
			for(GWList g : gws){//不能重复
				// Ids are ints compared with ==, so if a gateway with id 7 is already stored, a
				// second insert of id 7 returns 0 and writes nothing.
				if(g.getId()==gw.getId()){
					return result;
				}
			}
			ContentValues cv = new ContentValues();
			cv.put("id", gw.getId());
			cv.put("devicename", gw.getDevicename());
			cv.put("days", gw.getDays());
			cv.put("temperature", gw.getTemperature());
			cv.put("gwmac", gw.getGwmac());
			cv.put("devicestatus", gw.getDevicestatus());
			cv.put("alarmnum", gw.getAlarmnum());
			cv.put("effectivedata", gw.getEffectivedata());
			cv.put("address", gw.getAddress());
			cv.put("isHost", gw.getIsHost());
			cv.put("humidity", gw.getHumidity());
			// The language column is read back only by getLanguage; getGWDLists does not select
			// it.
			cv.put("language",gw.getLang());
			result = db.insert("gw_device_list", null, cv);
		} catch (Exception e) {
		}
		return result;
	}
	
	
	/**
	 * Unlike insertNotice, this makes no duplicate-id check; returns insert's row id, -1 on a
	 * rejected row, or 0 if an exception is caught.
	 */
	public long insertHint(Hint h){
		//网关id,id,消息类型,消息标题,消息内容,时间,网关名称
		long result = 0;
		try {
			db = dbHelper.getDB();
			ContentValues cv = new ContentValues();
			cv.put("id", h.getId());
			cv.put("gwid", h.getGwid());
			cv.put("type", h.getType());
			cv.put("title", h.getTitle());
			cv.put("content", h.getContent());
			cv.put("publishtime", h.getPublishtime());
			cv.put("gwname", h.getGwname());
			result = db.insert("hint_list", null, cv);
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Adds a new row on every call; getGWStatus reads back only the first row its query yields for
	 * a gwid.
	 */
	public long insertGWStatus(GWStatus g){
		long result = 0;
		try {
			db = dbHelper.getDB();
			ContentValues cv = new ContentValues();
			cv.put("gwid", g.getGwid());
			cv.put("status", g.getStatus());
			cv.put("time", g.getTime());
			result = db.insert("gwstatus_list", null, cv);
		} catch (Exception e) {
		}
		return result;
	}
	
	public long insertNotice(Notice n) {
		long result = 0;
		try {
			db = dbHelper.getDB();
			// Ids are compared with String.equals, so "A1" and "a1" count as different notices; a
			// stored notice with a null id throws here, and the method returns 0.
			List<Notice> notices = getNotices();
			for(Notice n1 : notices){//不能重复
				if(n1.getId().equals(n.getId())){
					return result;
				}
			}
			ContentValues cv = new ContentValues();
			cv.put("id", n.getId());
			cv.put("title", n.getTitle());
			cv.put("content", n.getContent());
			cv.put("publishtime", n.getPublishtime());
			result = db.insert("notice_list", null, cv);
		} catch (Exception e) {
		}
		return result;
	}
	/**
	 * 添加天气信息
	 * @param wea
	 * @return
	 */
	public long insertWeather(Weather wea) {
		long result = 0;
		try {
			db = dbHelper.getDB();
			ContentValues cv = new ContentValues();
			cv.put("date", wea.getDate());
			cv.put("temp", wea.getTemp());
			cv.put("tempc", wea.getTempc());
			cv.put("local", wea.getLocal());
			cv.put("pm25", wea.getPm25());
			cv.put("hint", wea.getHint());
			result = db.insert("weather", null, cv);
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * 添加设备状态
	 * @param wa
	 * @return
	 */
	public long insertWarning(Warning wa) {
		long result = 0;
		try {
			db = dbHelper.getDB();
			ContentValues cv = new ContentValues();
			// wa.getDeviceno() must not be null, or the call throws and the catch returns 0 with
			// nothing written.
			if (!wa.getDeviceno().equals("null")) {

				cv.put("gwid", wa.getGwid());
				cv.put("deviceno", wa.getDeviceno());
				cv.put("deviceid", wa.getDeviceid());
				cv.put("typeno", wa.getTypeno());
				result = db.insert("warning_list", null, cv);
			}
			else{
				cv.put("gwid", wa.getGwid());
				cv.put("deviceno", wa.getDeviceno());
				cv.put("deviceid", wa.getDeviceid());
				cv.put("typeno", wa.getTypeno());
				result = db.insert("warning_list", null, cv);
			}
			
		} catch (Exception e) {
		}
		return result;
	}
	/**
	 * 添加网关成员
	 * @param m
	 * @return
	 */
	public long insertGWMember(GWMember m) {
		long result = 0;
		try {
			db = dbHelper.getDB();
			ContentValues cv = new ContentValues();
			cv.put("name", m.getName());
			cv.put("phonenum", m.getPhonenum());
			// SQLite column names ignore case, so phoneMac here and phonemac in getGWMembers name
			// the same column.
			cv.put("phoneMac", m.getPhonemac());
			cv.put("ishost", m.getIshost());
			result = db.insert("member_list", null, cv);
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * 添加设备列表
	 * @param d
	 * @return
	 */
	public long insertDevice(Device d) {
		long result = 0;
		try {
			db = dbHelper.getDB();
			ContentValues cv = new ContentValues();
			cv.put("type", d.getType());
			cv.put("devicestatus", d.getDevicestatus());
			cv.put("name", d.getName());
			cv.put("devicealarmnum", d.getDevicealarmnum());
			cv.put("title", d.getTitle());
			result = db.insert("device_list", null, cv);
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * 设备设置
	 * @param conf
	 * @return
	 */
	public long insertConfig(SettingConfigure conf) {
		long result = 0;
		// With no try block, exceptions from getDB or from the entity getters reach the caller
		// instead of yielding 0.
		db = dbHelper.getDB();
		ContentValues cv = new ContentValues();
		cv.put("cmdTitle", conf.getCmdTitle());
		cv.put("cmdData", conf.getCmdData());
		// The selectMem column takes its value from getSelectNum.
		cv.put("selectMem", conf.getSelectNum());
		result = db.insert("config_list", null, cv);
		return result;
	}
	/**
	 * 用户
	 */
	public long insertUserInfo(UserInfo usr){
		long result = 0;
		try {
			db = dbHelper.getDB();
			ContentValues cv = new ContentValues();
			cv.put("userName", usr.getUserName());
			cv.put("phoneNum", usr.getPhoneNum());
			cv.put("phoneMac", usr.getPhoneMac());
			result = db.insert("user_info_list", null, cv);
		} catch (Exception e) {
		}
		return result;
	}
	
		/**
		 * 预警
		 * @param al
		 * @return
		 */
		public long insertAlert(Alert al) {
		long result = 0;
        try {
        db = dbHelper.getDB();
        ContentValues cv = new ContentValues();
			cv.put("id", al.getId());
			cv.put("type", al.getType());
			cv.put("title", al.getTitle());
			cv.put("content", al.getContent());
			cv.put("area", al.getArea());
			cv.put("stdtitle", al.getStdtitle());
			cv.put("time", al.getTime());
			cv.put("trigger", al.getTrigger());
			result = db.insert("alert_list", null, cv);
		} catch (Exception e) {
		}
		return result;
	}
		
		
		/**
		 * 视频
		 * @param v
		 * @return
		 */
		public long insertVideoMsg(VideoMsg v){
			long result = 0;
			try {
				db = dbHelper.getDB();
				ContentValues cv = new ContentValues();
				cv.put("id", v.getId());
				cv.put("type", v.getType());
				cv.put("title", v.getTitle());
				cv.put("url", v.getUrl());
				cv.put("latitude", v.getLatitude());
				cv.put("longitude", v.getLongitude());
				cv.put("time", v.getTime());
				result = db.insert("video_msg_list", null, cv);
			} catch (Exception e) {
			}
			return result;
		}
		/**
		 * 网关下设备状态
		 * @param vc
		 * @return
		 */
		public long insertDeviceType(DeviceTypeList vc){
			long result =0;
			try {
				db = dbHelper.getDB();
				ContentValues cv = new ContentValues();
				cv.put("gwid", vc.getGwid());
				cv.put("devicetype", vc.getDevicetype());
				cv.put("devicealarmnum", vc.getDevicealarmnum());
				cv.put("devicestatus", vc.getDevicestatus());
				// Stored as given, and getDeviceTypes parses it back with Integer.parseInt, so it
				// must read back as a whole number.
				cv.put("imgid",vc.getImgid());
				cv.put("deviceno", vc.getDeviceno());
				cv.put("deviceName", vc.getDeviceName());
				result = db.insert("device_type_list", null, cv);
			} catch (Exception e) {
			}
			return result;
		}
		
		
	/**
	 * 网关设备条目
	 * @return
	 */
	public List<GWList> getGWDLists() {
		// Starts as null, so a failure in getDB returns null; once the list exists, a later
		// failure returns the rows read so far.
		List<GWList> gws = null;
		try {
			db = dbHelper.getDB();
			gws = new ArrayList<GWList>();
			// The index-based setters below follow this column order, 0 for id through 10 for
			// humidity.
			String sql = "SELECT id,devicename,days,temperature,gwmac,devicestatus,alarmnum,effectivedata,address,isHost,humidity FROM gw_device_list";
			Cursor cursor = db.rawQuery(sql, null);
			int cols = cursor.getColumnCount();
			// One array serves every row; this works because each row's values are copied into a
			// new GWList before the next row overwrites them.
			String cols_values[] = new String[cols];
			while (cursor.moveToNext()) {
				GWList gw = new GWList();
				for (int i = 0; i < cols; i++) {
					// getString returns each column as text, so an id comes back as "7" and is
					// parsed below; a NULL column gives null.
					cols_values[i] = cursor.getString(i);
				}
				// A NULL or non-numeric id makes parseInt throw, which ends the loop, and the
				// gateways read so far are returned.
				gw.setId(Integer.parseInt(cols_values[0]));
				gw.setDevicename(cols_values[1]);
				gw.setDays(cols_values[2]);
				gw.setTemperature(cols_values[3]);
				gw.setGwmac(cols_values[4]);
				gw.setDevicestatus(cols_values[5]);
				gw.setAlarmnum(cols_values[6]);
				gw.setEffectivedata(cols_values[7]);
				gw.setAddress(cols_values[8]);
				gw.setIsHost(cols_values[9]);
				gw.setHumidity(cols_values[10]);
				gws.add(gw);
			}
			cursor.close();
		} catch (Exception e) {
		}
		return gws;

	}
	/**
	 * 网关绑定成员条目
	 * @return
	 */
	public List<GWMember> getGWMembers() {
		List<GWMember> members = null;
		try {
			db = dbHelper.getDB();
			members = new ArrayList<GWMember>();
			// ishost is index 2 and phonemac index 3 in this SELECT, and the setters below use
			// that order rather than the insert order.
			String sql = "SELECT name,phonenum,ishost,phonemac FROM member_list";
			Cursor cursor = db.rawQuery(sql, null);
			int cols = cursor.getColumnCount();
			String cols_values[] = new String[cols];
			while (cursor.moveToNext()) {
				GWMember gwm = new GWMember();
				for (int i = 0; i < cols; i++) {
					cols_values[i] = cursor.getString(i);
				}
				gwm.setName(cols_values[0]);
				gwm.setPhonenum(cols_values[1]);
				gwm.setIshost(cols_values[2]);
				gwm.setPhonemac(cols_values[3]);
				members.add(gwm);
			}
			cursor.close();
		} catch (Exception e) {
		}
		return members;

	}
	/**
	 * 网关设备列表
	 * @return
	 */
	public List<Device> getDevices() {
		List<Device> devices = null;
		try {
			db = dbHelper.getDB();
			devices = new ArrayList<Device>();
			String sql = "SELECT type,devicestatus,name,devicealarmnum,title FROM device_list";
			Cursor cursor = db.rawQuery(sql, null);
			int cols = cursor.getColumnCount();
			String cols_values[] = new String[cols];
			while (cursor.moveToNext()) {
				Device d = new Device();
				for (int i = 0; i < cols; i++) {
					cols_values[i] = cursor.getString(i);
				}
				d.setType(cols_values[0]);
				d.setDevicestatus(cols_values[1]);
				d.setName(cols_values[2]);
				d.setDevicealarmnum(cols_values[3]);
				d.setTitle(cols_values[4]);
				devices.add(d);
			}
			cursor.close();
		} catch (Exception e) {
		}
		return devices;
	}
	/**
	 * 查询用户信息
	 * @return
	 */
	public List<UserInfo> getUserInfos(){
		List<UserInfo> usrs = null;
		try {

			db = dbHelper.getDB();
			usrs = new ArrayList<UserInfo>();
			String sql = "SELECT userName,phoneNum,phoneMac FROM user_info_list";
			Cursor cursor = db.rawQuery(sql, null);
			int cols = cursor.getColumnCount();
			String cols_values[] = new String[cols];
			while (cursor.moveToNext()) {
				UserInfo usr = new UserInfo();
				for (int i = 0; i < cols; i++) {
					cols_values[i] = cursor.getString(i);
				}
				usr.setUserName(cols_values[0]);
				usr.setPhoneNum(cols_values[1]);
				usr.setPhoneMac(cols_values[2]);
				usrs.add(usr);
			}
			cursor.close();
		} catch (Exception e) {
		}
		return usrs;
	}
	/**
	 * 查询预警信息
	 * @return
	 */
	public  List<Alert> getAlerts(){
		List<Alert> alerts = null;
		try {
			db = dbHelper.getDB();
			alerts = new ArrayList<Alert>();
			// id is not selected, so setId is never called on the returned alerts.
			String sql = "SELECT type,title,content,area,stdtitle,time,trigger FROM alert_list";
			Cursor msg_cur = db.rawQuery(sql, null);
			int cols = msg_cur.getColumnCount();
			String cols_values[] = new String[cols];
			while (msg_cur.moveToNext()) {
				Alert al = new Alert();
				for (int i = 0; i < cols; i++) {
					cols_values[i] = msg_cur.getString(i);
				}
				al.setType(cols_values[0]);
				al.setTitle(cols_values[1]);
				al.setContent(cols_values[2]);
				al.setArea(cols_values[3]);
				al.setStdtitle(cols_values[4]);
				al.setTime(cols_values[5]);
				al.setTrigger(cols_values[6]);
				alerts.add(al);
			}
			msg_cur.close();
		} catch (Exception e) {
		}
		return alerts;
	}
	/**
	 * 查询视频信息
	 * @return
	 */
	public List<VideoMsg> getVideoMsgs(){
		List<VideoMsg> vs = null;
		try {
			db = dbHelper.getDB();
			vs = new ArrayList<VideoMsg>();
			String sql = "SELECT id,type,title,url,latitude,longitude,time FROM video_msg_list";
			Cursor msg_cur = db.rawQuery(sql, null);
			int cols = msg_cur.getColumnCount();
			String cols_values[] = new String[cols];
			while (msg_cur.moveToNext()) {
				VideoMsg v = new VideoMsg();
				for (int i = 0; i < cols; i++) {
					cols_values[i] = msg_cur.getString(i);
				}
				// A NULL or non-numeric id throws here, and the list gathered so far is returned.
				v.setId(Integer.parseInt(cols_values[0]));
				v.setType(cols_values[1]);
				v.setTitle(cols_values[2]);
				v.setUrl(cols_values[3]);
				v.setLatitude(cols_values[4]);
				v.setLongitude(cols_values[5]);
				v.setTime(cols_values[6]);
				vs.add(v);
			}
			msg_cur.close();
		} catch (Exception e) {
		}
		return vs;

	}
	/**
	 * 系统消息条目
	 * @return
	 */
	public List<Notice> getNotices() {
		List<Notice> notices = null;
		try {
			db = dbHelper.getDB();
			notices = new ArrayList<Notice>();
			// id comes last in this SELECT, at index 3, and is set last below.
			String sql = "SELECT title,content,publishtime,id FROM notice_list";
			Cursor cursor = db.rawQuery(sql, null);
			int cols = cursor.getColumnCount();
			String cols_values[] = new String[cols];
			while (cursor.moveToNext()) {
				Notice n = new Notice();
				for (int i = 0; i < cols; i++) {
					cols_values[i] = cursor.getString(i);
				}
				n.setTitle(cols_values[0]);
				n.setContent(cols_values[1]);
				n.setPublishtime(cols_values[2]);
				n.setId(cols_values[3]);
				notices.add(n);
			}
			cursor.close();
		} catch (Exception e) {
		}
		return notices;
	}
	
	
	/**
	 * 天气条目
	 * @return
	 */
	public List<Weather> getWeather() {
		List<Weather> weathers = null;
		try {
			db = dbHelper.getDB();
			weathers = new ArrayList<Weather>();
			
			String sql = "SELECT date,temp,tempc,local,pm25,hint FROM weather";
			Cursor cursor = db.rawQuery(sql, null);
			int cols = cursor.getColumnCount();
			String cols_values[] = new String[cols];
			while (cursor.moveToNext()) {
				Weather w = new Weather();
				for (int i = 0; i < cols; i++) {
					cols_values[i] = cursor.getString(i);
				}
				w.setDate(cols_values[0]);
				w.setTemp(cols_values[1]);
				w.setTempc(cols_values[2]);
				w.setLocal(cols_values[3]);
				w.setPm25(cols_values[4]);
				w.setHint(cols_values[5]);
				weathers.add(w);
			}
			cursor.close();
		} catch (Exception e) {
		}
		return weathers;
	}
	
	/**
	 * 警告条目
	 * @return
	 */
	public List<Warning> getWarnings(String  gwid) {
		List<Warning> warning = null;
		try {
			db = dbHelper.getDB();
			warning = new ArrayList<Warning>();
			// String.valueOf turns a null gwid into the text "null", so a null argument matches
			// only rows whose gwid is that literal string.
			String sql = "SELECT gwid,deviceno,deviceid,typeno FROM warning_list where gwid=?";
			Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(gwid)});
			int cols = cursor.getColumnCount();
			String cols_values[] = new String[cols];
			while (cursor.moveToNext()) {
				Warning wa = new Warning();
				for (int i = 0; i < cols; i++) {
					cols_values[i] = cursor.getString(i);
				}
				wa.setGwid(cols_values[0]);
				wa.setDeviceno(cols_values[1]);
				wa.setDeviceid(cols_values[2]);
				wa.setTypeno(cols_values[3]);
				warning.add(wa);
			}
			cursor.close();
		} catch (Exception e) {	
			e.printStackTrace();
			
		}
		return warning;
	}
	
/**
 * Reads all of warning_list and filters in Java. args is a prefix of (gwid, deviceno, deviceid),
 * and a row is kept only when each given value equals its column. With args {"g1","d2"}, row
 * g1/d2/x/y is kept and g1/d3/x/y is dropped. A length outside 1 to 3 keeps nothing.
 */
public List<Warning> getWarningsByArgs(String [] args) {
		
		List<Warning> warning = null;
		
		
		try {
			db = dbHelper.getDB();
			warning = new ArrayList<Warning>();
			String sql = "SELECT gwid,deviceno,deviceid,typeno FROM warning_list";
			Cursor cursor = db.rawQuery(sql, null);
			int cols = cursor.getColumnCount();
			String cols_values[] = new String[cols];
			while (cursor.moveToNext()) {
				Warning wa = new Warning();
				for (int i = 0; i < cols; i++) {
					cols_values[i] = cursor.getString(i);
				}
				switch (args.length) {
				case 1:
					if(cols_values[0].equals(args[0])){
						wa.setGwid(cols_values[0]);
						wa.setDeviceno(cols_values[1]);
						wa.setDeviceid(cols_values[2]);
						wa.setTypeno(cols_values[3]);
						warning.add(wa);
					}
					break;
				case 2:
					// & evaluates both operands; a NULL column value in any compared position
					// throws and ends the scan with the rows matched so far.
					if(cols_values[0].equals(args[0])&cols_values[1].equals(args[1])){
						wa.setGwid(cols_values[0]);
						wa.setDeviceno(cols_values[1]);
						wa.setDeviceid(cols_values[2]);
						wa.setTypeno(cols_values[3]);
						warning.add(wa);
					}
					break;
					
				case 3:
					if(cols_values[0].equals(args[0])&cols_values[1].equals(args[1])&cols_values[2].equals(args[2])){
						wa.setGwid(cols_values[0]);
						wa.setDeviceno(cols_values[1]);
						wa.setDeviceid(cols_values[2]);
						wa.setTypeno(cols_values[3]);
						warning.add(wa);
					}
					break;

				default:
					break;
				}
			}
			cursor.close();
		} catch (Exception e) {	
			
		}
		return warning;
	}
	
	
	
	
	/**
	 * 查询设置列表
	 * @return
	 */
	public List<SettingConfigure> getConfigures() {
		List<SettingConfigure> configures = null;
		try {
			db = dbHelper.getDB();
			configures = new ArrayList<SettingConfigure>();
			// Five columns are selected, but only cmdTitle and cmdData at indexes 0 and 1 are
			// copied onto each SettingConfigure.
			String sql = "SELECT cmdTitle,cmdData,isExpand,selectMem,nextConfig FROM config_list";
			Cursor cursor = db.rawQuery(sql, null);
			int cols = cursor.getColumnCount();
			String cols_values[] = new String[cols];
			while (cursor.moveToNext()) {
				SettingConfigure c = new SettingConfigure();
				for (int i = 0; i < cols; i++) {
					cols_values[i] = cursor.getString(i);
				}
				c.setCmdTitle(cols_values[0]);
				c.setCmdData(cols_values[1]);
				
				configures.add(c);
			}
			cursor.close();
		} catch (Exception e) {
		}
		return configures;
	}
	/**
	 * 网关下设备类型
	 * @return
	 */
	
	public List<DeviceTypeList> getDeviceTypes(){
		List<DeviceTypeList> list = null;//设备类型列表
		try {
			db = dbHelper.getDB();
			list = new  ArrayList<DeviceTypeList>();
			String sql = "SELECT devicetype,devicealarmnum,devicestatus,imgid,deviceno,deviceName,gwid FROM device_type_list";
			Cursor cursor = db.rawQuery(sql, null);
			int cols = cursor.getColumnCount();
			String cols_values[] = new String[cols];
			while (cursor.moveToNext()) {
				DeviceTypeList dl = new DeviceTypeList();
				for (int i = 0; i < cols; i++) {
					cols_values[i] = cursor.getString(i);
				}
				dl.setDevicetype(cols_values[0]);
				dl.setDevicealarmnum(cols_values[1]);
				dl.setDevicestatus(cols_values[2]);
				// A NULL or non-numeric imgid throws here, and the rows gathered so far are
				// returned.
				dl.setImgid(Integer.parseInt(cols_values[3]));
				dl.setDeviceno(cols_values[4]);
				dl.setDeviceName(cols_values[5]);
				dl.setGwid(cols_values[6]);
				list.add(dl);
			}
			cursor.close();
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * 查询传递过来的网关id消息对象
	 */
	public List<Hint> getHint(String gwid) {
		List<Hint> h = null;
		try {
			db = dbHelper.getDB();
			h = new ArrayList<Hint>();
			// Only gwid is selected, so each returned Hint carries just that field; the list's
			// size is the number of messages stored for the gateway.
			String sql= "SELECT gwid from hint_list where gwid=?";
			Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(gwid)});
			int cols = cursor.getColumnCount();
			String cols_values[] = new String[cols];
			while (cursor.moveToNext()) {
				Hint h1 = new Hint();
				for (int i = 0; i < cols; i++) {
					cols_values[i] = cursor.getString(i);
				}
				h1.setGwid(cols_values[0]);
				h.add(h1);
			
			}
			cursor.close();
		} catch (Exception e) {
		}
		return h;

	}
	
	/**
	 * 查询全部消息,没有网关条件筛选
	 * 
	 */
	public List<Hint> getHints() {
		List<Hint> h = null;
		try {
			db = dbHelper.getDB();
			h = new ArrayList<Hint>();
			// gwid is not selected, so these Hints have no gateway id set.
			String sql= "SELECT id,type,title,content,publishtime,gwname FROM hint_list";
			Cursor cursor = db.rawQuery(sql, null);
			int cols = cursor.getColumnCount();
			String cols_values[] = new String[cols];
			while (cursor.moveToNext()) {
				Hint h1 = new Hint();
				for (int i = 0; i < cols; i++) {
					cols_values[i] = cursor.getString(i);
				}
				h1.setId(Integer.parseInt(cols_values[0]));
				h1.setType(cols_values[1]);
				h1.setTitle(cols_values[2]);
				h1.setContent(cols_values[3]);
				h1.setPublishtime(cols_values[4]);
				h1.setGwname(cols_values[5]);
				h.add(h1);
			
			}
			cursor.close();
		} catch (Exception e) {
		}
		return h;

	}
	
	
	
	/** 查询网关状态
	 * @param gwid
	 * @return
	 */
	public GWStatus getGWStatus(String gwid){
		// Created up front, so a GWStatus is returned even when no row matches, with its fields
		// unset; this method never returns null.
		GWStatus status = new GWStatus();
		try {
			db = dbHelper.getDB();
			// Indexes 0 to 2 below are read as gwid, status and time, so this depends on those
			// being the table's first three columns.
			String sql = "SELECT * FROM gwstatus_list where gwid=?";
			Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(gwid)});
			if (cursor.moveToFirst()) {
				status.setGwid(cursor.getString(0));
				status.setStatus(cursor.getString(1));
				status.setTime(cursor.getString(2));  
            }
			cursor.close();  
		} catch (Exception e) {	
			e.printStackTrace();		
		}
		return status;
	}
	
	/**
	 * 消息逆序
	 * @return
	 */
	public List<Hint> getHintsDesc() {
		// Only the row loop is inside try, so failures in getDB or rawQuery reach the caller.
		String sql = "";
		db = dbHelper.getDB();
		List<Hint> list = new ArrayList<>();
		// Indexes 0 to 6 below are read as id, gwid, type, title, content, publishtime and gwname,
		// so this depends on the table's column order.
		sql = "SELECT * FROM hint_list ORDER BY publishtime DESC";
		Cursor cursor = db.rawQuery(sql, null);
		int cols = cursor.getColumnCount();
		String cols_values[] = new String[cols];
		try {
			while (cursor.moveToNext()) {
				Hint hi = new Hint();
				for (int i = 0; i < cols; i++) {
					cols_values[i] = cursor.getString(i);
				}
				hi.setId(Integer.parseInt(cols_values[0]));
				hi.setGwid(cols_values[1]);
				hi.setType(cols_values[2]);
				hi.setTitle(cols_values[3]);
				hi.setContent(cols_values[4]);
				hi.setPublishtime(cols_values[5]);
				hi.setGwname(cols_values[6]);
				list.add(hi);
			}
			cursor.close();
		} catch (Exception e) {
		}
		return list;
	}
	
	/**
	 * 将网关下的警告标记为已读
	 */
	public void updateWarning(Warning wa){
		// Sets hasRead to 1 on every warning row whose gwid matches wa's gwid, not just one row;
		// the count of updated rows is ignored.
		db = dbHelper.getDB();
		ContentValues values = new ContentValues();
		values.put("hasRead", 1);  
        db.update("warning_list", values, "gwid=?", new String[]{wa.getGwid()}); 
	}
	//查询语言
		public String getLanguage(String id){
			db = dbHelper.getDB();
			String language = "";
			String sql = "SELECT language FROM gw_device_list where id=?";
			Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
			if(cursor.moveToFirst()){
				language = cursor.getString(0);
			}
			cursor.close();
			return language;
		}
	
	
	/**
	 * 查询存储了几条Hint
	 * @return
	 */
	public int szie(){
		// Counts every row in hint_list, giving 0 for an empty table; errors reach the caller.
		db = dbHelper.getDB();
		int size = 0;
		String sql = "select count(*) as n from hint_list";
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			size = cursor.getInt(0);
		}
		cursor.close();
		return size	;
	}
	
	/**
	 * True when no message has this id: 0 matches give true, 1 or more give false.
	 */
	public boolean msgId(String id){
		db = dbHelper.getDB();
		String sql = "SELECT COUNT(*)  FROM hint_list where id=?";
		int size=0;
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
		if(cursor.moveToFirst()){
			size = cursor.getInt(0);
		}
		cursor.close();
		return size<=0
				;
	}
	
	/**
	 * True only when exactly one message has this id; 0 or 2 matches both give false.
	 */
	public boolean msg_size(String id){
		db = dbHelper.getDB();
		String sql = "SELECT COUNT(*)  FROM hint_list where id=?";
		int size=0;
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
		if(cursor.moveToFirst()){
			size = cursor.getInt(0);
		}
		cursor.close();
		return size == 1;
	}
	
	
	
	/**
	 * 删除指定table下唯一条件数据
	 * @param table
	 * @param whereClause
	 * @param whereArgs
	 */
	public void deleteSignle(String table,String whereClause,String [] whereArgs ){
		// whereClause is a single column name to which "=?" is appended, so whereArgs must hold
		// one value; ("hint_list","id",{"5"}) deletes the rows with id 5.
		db  = dbHelper.getDB();
		db.delete(table ,whereClause+"=?", whereArgs);
	}
	/**
	 * The parameters are ordered deviceid, typeno, but the SQL binds typeno first, so the array
	 * below follows the placeholder order.
	 */
	public void deleteWaring(String deviceid,String typeno){//设备id,预警码
		db = dbHelper.getDB();
		String sql = "delete from warning_list where typeno=? and deviceid=?";
		db.execSQL(sql, new Object[]{String.valueOf(typeno), String.valueOf(deviceid)});
	}
	
	/**
	 * 删除统一网关下的所有警告信息
	 */
	public void deleteWaring(String gwid_data){
		// Deletes every warning stored for one gateway id.
		db = dbHelper.getDB();
		String sql = "delete from warning_list where gwid=?";
		db.execSQL(sql, new Object[]{String.valueOf(gwid_data)});
	}
	
	/**
	 * Deletes only rows where gwid, deviceno and deviceid all match.
	 */
	public void deleteWaringById(String gwid,String deviceno,String deviceid){
		db = dbHelper.getDB();
		String sql = "delete from warning_list where gwid=? and deviceno=? and deviceid =?";
		db.execSQL(sql, new Object[]{String.valueOf(gwid), String.valueOf(deviceno), String.valueOf(deviceid)});
		
	}
	
	/**
	 * Runs the same statement as deleteWaring(String): it deletes every warning_list row for the
	 * given gateway id.
	 */
	public void deleteNotice(String gwid_data){
		db = dbHelper.getDB();
		String sql = "delete from warning_list where gwid=?";
		db.execSQL(sql, new Object[]{String.valueOf(gwid_data)});
	}
	
	/**
	 * Deletes all rows through delete with no where clause; it has no try block, so errors reach
	 * the caller.
	 */
	public void clear(String table) {
		db = dbHelper.getDB();
		db.delete(table, null, null);
	}
	public void clearTable(String table) {
		try {
			db = dbHelper.getDB();
			// The table name is inserted into the statement as text, so it must be a plain table
			// name; an unknown name throws, and the catch discards the error.
			String sql = "delete from "+table;
			db.execSQL(sql);
		} catch (Exception e) {
		}
	}
	/**
	 * The gwid argument is matched against controlid in control_table.
	 */
	public void update_control(String gwid,String status){
		db = dbHelper.getDB();
		String sql = "update control_table set status =? where controlid =?";
		db.execSQL(sql, new Object[]{String.valueOf(status), String.valueOf(gwid)});
	}
	
	public void update(String table,ContentValues values,String whereClause,String []whereArgs) {
		db = dbHelper.getDB();
		// As in deleteSignle, whereClause is one column name followed by "=?", so whereArgs must
		// hold exactly one value.
		db.update(table, values, whereClause+"=?", whereArgs);		
	}
	
	/**
	 * Scans getNotices in order and returns the first match, or null if none matches; if
	 * getNotices returned null, a NullPointerException reaches the caller.
	 */
	public Notice getNoticeById(String id){
		List<Notice> lists = getNotices();
		for(int i=0;i<lists.size();i++){
			if(lists.get(i).getId().equals(id)){
				return lists.get(i);
			}
		}
		return null;
		
	}
	
	/**
	 * Scans getGWDLists for the first gateway with this int id and returns null if none matches; a
	 * null list from getGWDLists throws to the caller.
	 */
	public GWList getGWListById(int id){
		List<GWList> lists = getGWDLists();
		for(int i=0;i<lists.size();i++){
			if(lists.get(i).getId() ==id){
				return lists.get(i);
			}
		}
		return null;
		
	}
}
