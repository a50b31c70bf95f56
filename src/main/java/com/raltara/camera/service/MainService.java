/*
 * On create, starts MainThread and, on a new thread, connects to the P2P network with the userId,
 * code1 and code2 stored in the "Account" preferences, broadcasting whether the connect succeeded.
 * A missing value falls back to "" or 0. On destroy, stops MainThread.
 */
package com.raltara.camera.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.raltara.camera.util.MainThread;
import com.p2p.core.P2PHandler;

/**
 * Runs while the camera home is open: logs the account in to the P2P network with the codes its
 * sign-in gave (answering "com.elvavik.vcareeu.P2P_CONNECT" with extra "connect") and keeps the
 * background refresh thread going.
 */
public class MainService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		MainThread.startThread();
		SharedPreferences sp = getSharedPreferences("Account", MODE_PRIVATE);
		final String userId = sp.getString("userId", "");
		final int code1 = sp.getInt("code1", 0);
		final int code2 = sp.getInt("code2", 0);
		// The connect runs on its own thread so that onCreate returns without waiting for it.
		new Thread() {
			@Override
			public void run() {
				boolean connect = P2PHandler.getInstance().p2pConnect(userId, code1, code2);
				Intent intent = new Intent("com.elvavik.vcareeu.P2P_CONNECT");
				intent.putExtra("connect", connect);
				sendBroadcast(intent);
			}
		}.start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}

	@Override
	public void onDestroy() {
		MainThread.stopThread();
		super.onDestroy();
	}
}
