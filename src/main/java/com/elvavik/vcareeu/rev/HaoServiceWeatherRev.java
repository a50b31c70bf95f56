/*
 * Has only a getter; result stays null when the reply carries no result object.
 */
package com.elvavik.vcareeu.rev;

/**
 * Reply of the weather service: its result is the weather itself (WeatherResult), not a status
 * code, so it does not extend Result.
 */
public class HaoServiceWeatherRev {
	private WeatherResult result;

	public WeatherResult getResult() {
		return result;
	}
}
