/*
 * Plain static fields that any screen reads and writes, with no locking or volatile; they keep
 * their values for the life of the process.
 */
package com.raltara.camera.util;

/**
 * Values shared by the camera screens: the signed-in camera account, whether a live view is
 * playing, and when the last alarm was shown.
 */
public class ValueUtil {

	public static String userId = "";

	public static boolean isPlaying = false;

	public static long last_time = 0;
}
