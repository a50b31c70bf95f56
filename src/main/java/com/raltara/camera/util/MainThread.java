/*
 * Only one static MainThread runs at a time. startThread makes one only when none exists;
 * stopThread clears its run flag, interrupts its sleep and forgets it, so a later start makes a
 * fresh thread. isOpen is static, so it keeps its value across restarts of the thread.
 */
package com.raltara.camera.util;

/**
 * Background thread of the camera part: while open (the camera list is on screen) it asks every
 * 10 s for the cameras' online states (SettingListener then asks for their defence states).
 * MainService starts and stops it.
 */
public class MainThread extends Thread {

	private static MainThread thread;
	private static volatile boolean isOpen = false;
	private volatile boolean isRun = true;

	public static void setOpenThread(boolean open) {
		isOpen = open;
	}

	public static void startThread() {
		if (thread == null) {
			thread = new MainThread();
			thread.start();
		}
	}

	public static void stopThread() {
		if (thread != null) {
			thread.isRun = false;
			thread.interrupt();
			thread = null;
		}
	}

	@Override
	public void run() {
		while (isRun) {
			try {
				Thread.sleep(10 * 1000);
			} catch (InterruptedException e) {
				// The interrupt from stopThread ends the thread at once instead of waiting out the
				// 10 s sleep.
				return;
			}
			if (isOpen) {
				FList.getInstance().updateOnlineState();
			}
		}
	}
}
