/*
 * Receives Firebase Cloud Messaging messages and token refreshes. A message with a notification
 * payload is shown as a local notification whose sound getSoundUrl chooses from the deviceno and
 * specialsound data fields, followed by a "new_message" broadcast. A message without a
 * notification payload stores a Warning through DBManager when its deviceid is non-empty. New
 * tokens are uploaded when a session id is stored and are always saved in shared settings.
 */
package com.elvavik.vcareeu.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.MsgActivity;
import com.elvavik.vcareeu.Zksmart;
import com.elvavik.vcareeu.db.DBManager;
import com.elvavik.vcareeu.entity.Warning;
import com.elvavik.vcareeu.http.ConnetionTools;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    private Map<String, String> data;

    private DBManager dbManager;

    private Warning warning;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
    	if (remoteMessage.getNotification() != null&& remoteMessage.getData() != null) {
            // This branch is taken for any message with a notification payload, so a message
            // carrying both payloads never stores a Warning.
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            
            data = remoteMessage.getData();
            
            // Missing keys give null, which getSoundUrl treats as none of "0", "1" or "4", so the
            // global sound is chosen.
            String soundUrl = getSoundUrl(data.get("deviceno"), data.get("specialsound"));
            sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(),soundUrl);
            Intent i = new Intent("new_message");
            i.putExtra("title", remoteMessage.getNotification().getTitle());
            sendBroadcast(i);
        } else if (remoteMessage.getData()!= null) {
        	data = remoteMessage.getData();
        	
        	 dbManager = new DBManager(this);
    		 warning = new Warning();
    		 // A null or empty deviceid skips storing; a missing deviceno or typeno is stored as
    		 // the text "null" rather than a null value.
    		 if(data.get("deviceid")!=null && !"".equals(data.get("deviceid"))){
            	warning.setDeviceid(data.get("deviceid"));
            	warning.setGwid(data.get("gwid"));
            	
            	if(data.get("deviceno")==null){
            		warning.setDeviceno("null");
            	}else{
            		warning.setDeviceno(data.get("deviceno"));
            	}
            	if(data.get("typeno")==null){
            		warning.setTypeno("null");
            	}else{
            		warning.setTypeno(data.get("typeno"));
            	}
            	dbManager.insertWarning(warning);
    		 }
    	
        }
        
    }

    @Override
    public void onNewToken(String s) {
        Log.d(TAG, "Refreshed token: " + s);

        // The token is uploaded only when an "SID" value is stored, but it is saved under "Token"
        // in every case.
        if (Zksmart.zksmart.getShareVlues("SID") != null) {
            // 设备登录成功后调用上传Google Token接口
            ConnetionTools.instean(this).setGoogleToken(this, Zksmart.zksmart.getShareVlues("SID"), s);
        }

        // 将Google Token保存起来
        Zksmart.zksmart.editShare("Token", s);
    }

    private String getSoundUrl(String deviceno,String special){

        String soundUrl = null;

        if ("0".equals(special)) {
            // 处理普通报警的情况
            if ("015".equals(deviceno)) {
                // 紧急按钮
                soundUrl = "android.resource://"+ getPackageName() +"/raw/sos";
            } else if ("06".equals(deviceno)) {
                // 烟雾探测器
                soundUrl = "android.resource://"+ getPackageName() +"/raw/fire";
            } else if ("018".equals(deviceno)) {
                // 医疗按钮
                soundUrl = "android.resource://"+ getPackageName() +"/raw/medical";
            } else if ("019".equals(deviceno)) {
                // 水浸监测器
                soundUrl = "android.resource://"+ getPackageName() +"/raw/flood";
            } else if ("05".equals(deviceno)) {
                //门磁就产生门铃声
                soundUrl = "android.resource://"+ getPackageName() +"/raw/door";

            } else if ("09".equals(deviceno)) {
                //门磁就产生门铃声
                soundUrl = "android.resource://"+ getPackageName() +"/raw/door";

            } else if ("03".equals(deviceno)) {
                // 漏气监测器
                soundUrl = "android.resource://"+ getPackageName() +"/raw/fire";
            } else if ("0D".equals(deviceno)) {
                //石破检测就产生门铃声
                soundUrl = "android.resource://"+ getPackageName() +"/raw/door";

            } else {
                soundUrl = "android.resource://"+ getPackageName() +"/raw/global";
            }
        } else if ("1".equals(special)) {
            // 处理低电压
            soundUrl = "android.resource://"+ getPackageName() +"/raw/low";
        } else if ("4".equals(special)) {
            //门磁就产生门铃声
            soundUrl = "android.resource://"+ getPackageName() +"/raw/door";
        } else {
            soundUrl = "android.resource://"+ getPackageName() +"/raw/global";
        }

        return soundUrl;
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param title FCM message title received.
     */
    private void sendNotification(String title, String messageBody, String soundUrl) {
        Intent intent = new Intent(this, MsgActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_ONE_SHOT lets the pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = Uri.parse(soundUrl);
        // The sound URI string doubles as the notification channel id; on Android 8 and later the
        // channel's own settings, not setSound, decide which sound plays.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, soundUrl)
                .setSmallIcon(R.drawable.myicon)
                .setColor(getResources().getColor(R.color.orangebg))
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new notification replace the previous one rather than stack.
        notificationManager.notify(0, notificationBuilder.build());
    }


}
