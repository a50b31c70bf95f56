/*
 * Holds the preset slot names filled by DataManager.findPrepointByDevice, indexed 0 to COUNT-1;
 * names must have COUNT entries.
 */
package com.raltara.camera.data;

/**
 * The names given to a camera's five preset points, kept in the phone's database.
 */
public class Prepoint {

	public static final int COUNT = 5;

	public String deviceId;
	/** Name of each preset point, "" where none was given. */
	public String[] names = {"", "", "", "", ""};
}
