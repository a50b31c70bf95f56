/*
 * Handles push SDK callbacks for alarm and hint messages. When a notification arrives it
 * broadcasts "new_message", decodes the Base64 data member of the JSON content into a Hint, stores
 * it through DBManager when msgId accepts its id, and for "warning" hints with a device id also
 * stores a Warning. It then broadcasts "alarmIntent" to a LockActivity already on top, or starts
 * LockActivity while the keyguard is up; command results are saved to shared settings under
 * "MiPushResultCode".
 */
package com.elvavik.vcareeu.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.elvavik.vcareeu.LockActivity;
import com.elvavik.vcareeu.MsgActivity;
import com.elvavik.vcareeu.Zksmart;
import com.elvavik.vcareeu.db.DBManager;
import com.elvavik.vcareeu.entity.Hint;
import com.elvavik.vcareeu.entity.Warning;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends PushMessageReceiver{
	private String trigger;
	private String id;

	private DBManager dbManager;

	private Warning warning;
	private Hint hint;
	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		super.onReceivePassThroughMessage(context, message);
		}
	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	   super.onNotificationMessageArrived(context, message);
	    KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE); 
        // The broadcast goes out before any parsing, so listeners hear of the message even when
        // its content fails to parse.
        Intent it = new Intent("new_message");
        it.putExtra("title", message.getTitle());
        context.sendBroadcast(it);
        hint = new Hint();
	     dbManager = new DBManager(context);
		 warning = new Warning();
	    try {
	    	// Content is JSON whose data member is Base64 text of a second JSON object; a missing
	    	// key or malformed JSON throws JSONException, which is logged and skips all storing
	    	// below.
	    	JSONObject big1 = new JSONObject(message.getContent());
			String data = big1.getString("data");
			String dataStr  = new String(Base64.decode(data.getBytes(), Base64.DEFAULT));
			JSONObject jsonObject = new JSONObject(dataStr);
			JSONObject extend = jsonObject.getJSONObject("extend");
			id =String.valueOf(jsonObject.getInt("id"));
			hint.setGwid(jsonObject.getString("gwid"));
			hint.setId(jsonObject.getInt("id"));
			hint.setType(jsonObject.getString("type"));
			hint.setTitle(jsonObject.getString("title"));
			hint.setContent(jsonObject.getString("content"));
			hint.setExtend(jsonObject.getString("extend"));
			hint.setPublishtime(getTime());
			trigger = extend.getString("trigger");
			hint.setGwname(trigger);
			if(dbManager.msgId(id)){
				dbManager.insertHint(hint);
			if(hint.getType().equals("warning")){
				// getString throws on a missing deviceid key, which ends parsing through the
				// catch; an empty deviceid only skips storing the warning.
				if(!"".equals(extend.getString("deviceid"))&&extend.getString("deviceid")!=null){
			     warning.setDeviceid(extend.getString("deviceid"));
			     warning.setGwid(hint.getGwid());
			     warning.setDeviceno(extend.getString("deviceno"));
			     warning.setTypeno(extend.getString("typeno"));
				 dbManager.insertWarning(warning);
					}
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	    // An alarm screen already on top is told through a broadcast; otherwise, only while the
	    // screen is locked, LockActivity is started with the same extras, and nothing happens when
	    // neither holds.
	    if(isForeground(context, LockActivity.class.getName())){
	    	Intent alarmIntent =new Intent("alarmIntent");
	    	alarmIntent.putExtra("title",message.getTitle());
	    	alarmIntent.putExtra("trigger",trigger);
	    	alarmIntent.putExtra("time",getTime());
	    	alarmIntent.putExtra("sound_uri",message.getExtra().get("sound_uri"));
	    	context.sendBroadcast(alarmIntent);
	    }else if(mKeyguardManager.inKeyguardRestrictedInputMode()){
	    	Intent lock = new Intent(context, LockActivity.class);
	    	lock.putExtra("title",message.getTitle());
	    	lock.putExtra("trigger",trigger);
	    	lock.putExtra("time",getTime());
	    	lock.putExtra("sound_uri",message.getExtra().get("sound_uri"));
			// NEW_TASK is required to start an activity from a non-activity context such as this
			// receiver.
			lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	context.startActivity(lock);
	    }
	}
	 /**
	  * Returns true only when the top activity of the first task from getRunningTasks(1) has
	  * exactly this class name; a null context or an empty name gives false.
	  */
	 private boolean isForeground(Context context, String className) {
	        if (context == null || TextUtils.isEmpty(className)) {
	            return false;
	        }
	        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
	        if (list != null && list.size() > 0) {
	            ComponentName cpn = list.get(0).topActivity;
	            if (className.equals(cpn.getClassName())) {
	                return true;
	            }
	         }
	        return false;
	    }
	 /**
	  * Formats the current local time on a 24-hour clock as hours, minutes and seconds, for
	  * example 14:05:09, with no date part.
	  */
	 @SuppressLint("SimpleDateFormat")
     private String getTime(){
		 Date data =new Date();
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat("HH:mm:ss");
		return simpleDateFormat.format(data);
		 
	 }
	@Override
	public void onNotificationMessageClicked(Context context,MiPushMessage miPushMessage) {
		// A tap opens the message list in a new task before the SDK's default click handling runs.
		Intent intent1=new Intent(context,MsgActivity.class);
		intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent1);
		super.onNotificationMessageClicked(context, miPushMessage);
	}
	@Override
	public void onCommandResult(Context context,MiPushCommandMessage commandMessage) {
		super.onCommandResult(context, commandMessage);
		// A set-alias result stores "success" on result code 0 or the reason otherwise; register
		// and accept-time are ignored, and any other command stores its reason.
		if ("set-alias".equals(commandMessage.getCommand())) {
            if (commandMessage.getResultCode() == 0L) {
    			Zksmart.zksmart.editShare("MiPushResultCode", "success");
            } else {
    			Zksmart.zksmart.editShare("MiPushResultCode", commandMessage.getReason());
            }
        } else if (commandMessage.getCommand().equals("register") || commandMessage.getCommand().equals("accept-time")) {
        } else {
			Zksmart.zksmart.editShare("MiPushResultCode", commandMessage.getReason());
        }
	}
	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		super.onReceiveRegisterResult(context, message);
	}
	@Override
	public void onReceiveMessage(Context context, MiPushMessage message) {
	    super.onReceiveMessage(context, message);
	}

	
}
