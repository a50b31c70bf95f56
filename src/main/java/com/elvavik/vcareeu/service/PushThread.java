/*
 * Keeps a TCP connection to a push server and, on every pass of a loop, sends the phone's identity
 * as JSON and reads one Base64-encoded JSON message. Each message is stored as a Hint through
 * DBManager, and also as a Warning when its type is "warning"; it is then acknowledged, appended
 * to a log file and announced to any registered listeners, and a notification task is posted to
 * the handler. run() loops until its thread is interrupted. The fields id, deviceno, evnet,
 * specialsound and hint are shared between that loop and the posted task, which reads them when it
 * runs. The listeners are static, so one registration serves every instance.
 */
package com.elvavik.vcareeu.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.db.DBManager;
import com.elvavik.vcareeu.entity.Hint;
import com.elvavik.vcareeu.entity.Warning;
import com.elvavik.vcareeu.utils.GateWayTools;
import com.elvavik.vcareeu.utils.Hosts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送功能线程
 */
public class PushThread implements Runnable {

	// ------------------全局变量---------------------------------------
	private Handler handler;
	private Socket socket = null;
	InputStream is;
	private String id,deviceno,evnet,trigger;
	private int specialsound;
	private int timer_out = 30 * 1000;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	// ------------内部对象----------------------
	private JsonData jsonData;
	private DBManager dbManager;
	private ReturnData reData;
	private Hint hint;
	private Warning warning;
	private Context mContext;
	private Gson gson;

	/**
	 * Static listeners stay null until a setter runs; each one is null-checked before notifyNum is
	 * called.
	 */
	private static NumChangeListener listenerGWList;
	private static NumChangeListener listenerHomeDetail;
	private static NumChangeListener listenerFamilyDoor;
	private static NumChangeListener listenerNotice;
	// --------------------初始化------------------------------------------

	public PushThread(Context context, Handler handler) {
		this.mContext = context;
		this.handler = handler;
		gson = new Gson();
		reData = new ReturnData();//返回给发送到服务器
		hint = new Hint();//消息表
		dbManager = new DBManager(context);//数据库操作
		warning = new Warning();//预警表
		// 获取网关mac地址的配置文件
		preferences = context.getSharedPreferences("gw_mac",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		
	}
	
	public static void setListenerGWList(NumChangeListener listenerGWList) {
		PushThread.listenerGWList = listenerGWList;
	}

	public static void setListenerHomeDetail(NumChangeListener listenerHomeDetail) {
		PushThread.listenerHomeDetail = listenerHomeDetail;
	}

	public static void setListenerFamilyDoor(NumChangeListener listenerFamilyDoor) {
		PushThread.listenerFamilyDoor = listenerFamilyDoor;
	}

	public static void setListenerNotice(NumChangeListener listenerNotice) {
		PushThread.listenerNotice = listenerNotice;
	}

	// -----------------方法体----------------------
	@Override
	public void run() {
		// 获取mac地址
		try {
			// If reading the MAC throws, the value saved under "phoneMac" is used, or a fixed
			// default when none is saved.
			jsonData = new JsonData("app", new GateWayTools(mContext).getPhoneMac());
		} catch (Exception e) {
			jsonData = new JsonData("app", preferences.getString("phoneMac",
					"000000000000"));
		}
		// Set once per run, so every acknowledgement built later carries this MAC.
		reData.setPhonemac(jsonData.getPhonemac());//返回本人手机mac地址
		// 循环链接
		while (!Thread.currentThread().isInterrupted()) {
			//连接服务器 给服务器返回mac地址，服务器进行处理，如果存在新消息，服务器将消息返回给手机
			try {
				// A new connection is opened only when there is none or the last one was closed;
				// otherwise passes reuse the open socket.
				if (socket == null || socket.isClosed()) {
					socket = new Socket(Hosts.host("203.0.113.10", 25001), Hosts.port("203.0.113.10", 25001));
					// A read that waits more than 5 seconds throws SocketTimeoutException. The
					// catch below keeps the socket open for that case, so the next pass resends
					// the request on the same connection.
					socket.setSoTimeout(5 * 1000);
				}
				//发送json数据
				socket.getOutputStream().write(gson.toJson(jsonData).getBytes());
				is = socket.getInputStream();
				//数据接收
				byte buffer[] = new byte[1024];
				// A message can be longer than the buffer or come in several reads: read on until
				// its Base64 decodes to a whole JSON object.
				ByteArrayOutputStream message = new ByteArrayOutputStream();
				String jsonStr = null;
				// Each chunk is appended to message, and the whole buffer is decoded and parsed
				// again; if either step fails, another read follows. For example, a message read
				// as 1024 and then 476 bytes is only parsed once the second chunk is in.
				while (jsonStr == null) {
					int len = is.read(buffer);
					if (len == -1) {
						// End of stream becomes an IOException, so the outer catch closes the
						// socket and the next pass reconnects.
						throw new IOException("connection closed");
					}
					message.write(buffer, 0, len);
					try {
						jsonStr = new String(Base64.decode(message.toByteArray(), Base64.DEFAULT));
						new JSONObject(jsonStr);
					} catch (Exception e) {
						jsonStr = null;
					}
				}
				// Runs later on the handler's thread, reading id, hint, deviceno, evnet and
				// specialsound as they stand then. Alerts are shown only when
				// dbManager.msg_size(id) returns true.
				Runnable notifyTask = new Runnable() {
					public void run() {
						
						if(dbManager.msg_size(id)){ //抖动，铃声，弹框提示只在此处选择通知
							NotifyManager n = new NotifyManager(mContext);
							n.statusBarNotify(hint);
							n.ringTongNotify(deviceno, evnet, specialsound);
							Toast.makeText(mContext, mContext.getString(R.string.PushThread_new_msg),
									Toast.LENGTH_LONG).show();
						}
					}
				};

				if (jsonStr != null) {
					try {
						// 解析返回结果
						JSONObject jsonobj = new JSONObject(jsonStr);
						// "extend" must be a nested object; if it or any required field is
						// missing, a JSONException skips storing, acknowledgement and
						// notifications for this message.
						JSONObject jsonextend = jsonobj.getJSONObject("extend");
						
						id = String.valueOf(jsonobj.getInt("id"));//数据库唯一id
						
						hint.setGwid(jsonobj.getString("gwid"));
						hint.setId(jsonobj.getInt("id"));
						hint.setType(jsonobj.getString("type"));
						hint.setTitle(jsonobj.getString("title"));
						hint.setContent(jsonobj.getString("content"));
						hint.setExtend(jsonobj.getString("extend"));
						// The publish time is the phone's clock at receipt, in yyyy-MM-dd HH:mm
						// form, not a server time.
						hint.setPublishtime(getTime());//手机时间
						trigger = jsonextend.getString("trigger");
						hint.setGwname(trigger);//网关名称
						
						// The message is stored only when dbManager.msgId(id) returns true; the
						// acknowledgement, log and listener calls below run in both cases.
						if(dbManager.msgId(id)){
							dbManager.insertHint(hint);
							if(hint.getType().equals("warning")){//预警消息另存入预警表
								// These three fields are updated only for warning messages, so for
								// other types the notification task sees the values from the last
								// warning.
								evnet = jsonextend.getString("evnet");
								deviceno = jsonextend.getString("deviceno");
								specialsound = jsonextend.getInt("specialsound");
								// A warning row is written only when "deviceid" is non-empty.
								if (!"".equals(jsonextend.getString("deviceid"))&&
										jsonextend.getString("deviceid")!=null) {
									warning.setDeviceid(jsonextend.getString("deviceid"));
									warning.setGwid(hint.getGwid());
									warning.setDeviceno(jsonextend.getString("deviceno"));
									warning.setTypeno(jsonextend.getString("typeno"));
									dbManager.insertWarning(warning);
								}
							}
						}							
						send();
						saveCrashInfo2File(jsonStr);

						//调用listen的方法去更新ui
						if (listenerGWList != null) {
							listenerGWList.notifyNum();
						}
						if (listenerFamilyDoor != null) {
							listenerFamilyDoor.notifyNum();
						}
						if (listenerHomeDetail != null) {
							listenerHomeDetail.notifyNum();
						}
						if (listenerNotice != null) {
							listenerNotice.notifyNum();
						}
						// Toast and notifications are raised on the handler's thread rather than
						// this background loop.
						handler.post(notifyTask);//弹出窗口
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Socket timeouts and non-IO exceptions leave the connection open; any other
				// IOException closes it so the check at the top of the loop reconnects.
				if (e instanceof IOException && !(e instanceof SocketTimeoutException) && socket != null) {
					try {
						socket.close();
					} catch (IOException ce) {
						ce.printStackTrace();
					}
				}
			}
		}
		// Reached only after interruption; releases the connection held for the whole run.
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// ----------------------内部类-------------------
	/**
	 * 发送给服务器的请求数据
	 */
	class JsonData {

		private String type;
		private String phonemac;

		public JsonData(String type, String phonemac) {
			this.type = type;
			this.phonemac = phonemac;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getPhonemac() {
			return phonemac;
		}

		public void setPhonemac(String phonemac) {
			this.phonemac = phonemac;
		}
	}

	/**
	 * 返回反馈
	 */
	class ReturnData {
		/**
		 * One instance is reused for every acknowledgement; send() overwrites id, type and result
		 * each time.
		 */
		private int id;
		private String type;
		private String phonemac;
		private String result;

		public ReturnData() {
			super();
		}

		public ReturnData(int id, String type, String phonemac, String result) {
			super();
			this.id = id;
			this.type = type;
			this.phonemac = phonemac;
			this.result = result;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}

		public String getPhonemac() {
			return phonemac;
		}

		public void setPhonemac(String phonemac) {
			this.phonemac = phonemac;
		}

	}

	/** 获取日期方法 */
	@SuppressLint("SimpleDateFormat")
	private String getTime() {
		Date date = new Date();
		// A new formatter is built on each call.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return dateFormat.format(date);
	}
	
	
	/** 保存收到的推送消息到SD卡中 */
	private String saveCrashInfo2File(String jsonStr) {
		StringBuffer sb = new StringBuffer();
		sb.append("---");
		// Each record is "---", the string's character count, "---", then the JSON, with no line
		// break between records, e.g. "---12---" followed by 12 characters.
		sb.append(String.valueOf(jsonStr.length()));
		sb.append("---");
		sb.append(jsonStr);
		try {
			System.currentTimeMillis();
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File dir = new File("/sdcard/ZkSmart/szh/");
				if (!dir.exists()) {
					dir.mkdirs();
				}

				FileOutputStream fos = new FileOutputStream(
						"/sdcard/ZkSmart/szh/" + "crash--.log",
						true);
				fos.write(sb.toString().getBytes());
				fos.close();
			}
			// The file name is returned even when storage is not mounted and nothing was written;
			// null is returned only when writing throws.
			return "crash--.log";
		} catch (Exception e) {
			return null;
		}
	}
	
	/** 发送成功信号 */
	private void send(){
		// Copies id and type from hint, which holds the message just handled.
		reData.setId(hint.getId());
		reData.setType(hint.getType());
		reData.setResult("ok");
		new Thread(){
			public void run() {
				try {
					// Written from a separate thread through whatever socket the field refers to
					// when the thread runs.
					socket.getOutputStream().write(gson.toJson(reData).getBytes());
				} catch (IOException e) {
					e.printStackTrace();
				}
			};
		}.start();
		
	}
}
