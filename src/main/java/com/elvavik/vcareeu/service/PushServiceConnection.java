/*
 * ServiceConnection for binding to PushService: on connect it unwraps the PushBinder into a direct
 * reference to the service and logs, and on disconnect it only logs, leaving that reference in
 * place.
 */
package com.elvavik.vcareeu.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * 推送程序的ServiceConnection类
 */
public class PushServiceConnection implements ServiceConnection {
	
	private final static String TAG = "PushService";
	
	private PushService pushService;

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		pushService = ((PushService.PushBinder)service).getServie();//返回Service对象
		Log.e(TAG, "连接成功");
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.e(TAG, "断开连接");
	}

}
