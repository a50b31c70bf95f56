/*
 * Read-only holder of current temperature and humidity text; with no setters, fields stay null
 * unless set reflectively.
 */
package com.elvavik.vcareeu.entity;

/**
 * The current weather of the weather service reply (sk).
 */
public class HaoServiceWeather {
	private String temp;
	private String humidity;

	public String getTemp() {
		return temp;
	}

	public String getHumidity() {
		return humidity;
	}
}
