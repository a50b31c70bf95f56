/*
 * Runs the push service. It holds a partial wake lock for as long as it exists and keeps a single
 * PushThread worker polling the push server. onCreate takes the application context and the wake
 * lock. Each onStartCommand starts a worker only when none is alive. onDestroy releases the lock,
 * cancels the timer and interrupts the worker. Bound clients get a PushBinder that hands back this
 * service instance itself.
 */
package com.elvavik.vcareeu.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class PushService extends Service {
	private static final String TAG = "PushService";
	private Timer pushTimer;
	private Thread pushThread;
	private Context mContext;
	
	private PowerManager.WakeLock wakeLock;
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	private TimerTask pushTask = new TimerTask() {
		
		@Override
		public void run() {
			Log.e(TAG, "启动定时任务");
			//执行定时任务
			new Thread(new PushThread(mContext,handler)).start();
		}
	};
	//返回服务的Binder对象
	private IBinder pushBinder = new PushBinder();
	@Override
	public IBinder onBind(Intent intent) {
		Log.e(TAG, "onBind()");
		return pushBinder;
	}
	
	@Override
	public void onCreate() {
		Log.e(TAG, "onCreate()");
		mContext = getApplicationContext();
		
		//启动获取WakeLock
		PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK	, PushService.class.getName());
		
		// The partial wake lock keeps the CPU running while the screen is off; it is taken once
		// here and released only in onDestroy.
		wakeLock.acquire();
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(TAG, "onStartCommand()");
		//启动子线程获取推送信息
		if(pushThread==null || !pushThread.isAlive()){
			pushThread = new Thread(new PushThread(mContext,handler));
			pushThread.start();
		}
		return super.onStartCommand(intent, START_STICKY, startId);
	}
	
	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy()");
		if(wakeLock!=null){
			wakeLock.release();
			wakeLock = null;
		}
		if(pushTimer!=null){
			pushTimer.cancel();
		}
		if(pushThread!=null){
			// The interrupt ends PushThread's loop, which checks the flag at the top of each pass;
			// a read already blocked on the socket returns only after its 5 s timeout.
			pushThread.interrupt();
			pushThread = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	//创建一个子类，继承Binder
	class PushBinder extends Binder{
		//获取服务对象
		public PushService getServie(){
			// Returns the enclosing service object so a client bound in the same process can call
			// it directly.
			return PushService.this;
		}
	}
}
