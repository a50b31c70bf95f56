/*
 * Process-wide singleton that starts and stops the push service through an Intent built from a
 * fixed action. init must be called with an Activity before start or stop, since both use the
 * activity and intent it stores.
 */
package com.elvavik.vcareeu.service;

import android.app.Activity;
import android.content.Intent;

/**
 * 推送消息服务的启动类
 */
public class ServiceConnect {
	
	private final String action = "com.elvavik.zksmart.service.pushService";
	private static ServiceConnect serviceConnect = new ServiceConnect();
	private Activity activity;
	
	private Intent intent;
	
	private ServiceConnect(){}
	
	public static ServiceConnect getServiceConnect(){
		return serviceConnect;
	}

	public void init(Activity activity){
		this.activity = activity;
		intent = new Intent();
		intent.setAction(action);
		// Restricting the intent to this app's package means only this package can resolve the
		// action.
		intent.setPackage(activity.getPackageName());
	}
	
	/**
	 * 
	 * 启动服务
	 */
	public void start(){
		activity.startService(intent);
	}
	
	public void stop(){
		activity.stopService(intent);
	}
	
}
