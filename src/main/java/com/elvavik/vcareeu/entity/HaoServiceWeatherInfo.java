/*
 * Read-only holder of the day's weather, every value kept as text, so a temperature or index must
 * be parsed by the reader; with no setters, a value the reply leaves out stays null.
 */
package com.elvavik.vcareeu.entity;

/**
 * The day's weather of the weather service reply (today).
 */
public class HaoServiceWeatherInfo {
	private String temperature;
	private String date_y;
	private String city;
	private String exercise_index;
	private String weather;
	private String wind;

	public String getTemperature() {
		return temperature;
	}

	public String getDate_y() {
		return date_y;
	}

	public String getCity() {
		return city;
	}

	public String getExercise_index() {
		return exercise_index;
	}

	public String getWeather() {
		return weather;
	}

	public String getWind() {
		return wind;
	}
}
