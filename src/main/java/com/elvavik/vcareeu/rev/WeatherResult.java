/*
 * Plain holder, not derived from Result, for two weather parts: sk holds a HaoServiceWeather and
 * today a HaoServiceWeatherInfo, each read and written through its own getter and setter.
 */
package com.elvavik.vcareeu.rev;

import com.elvavik.vcareeu.entity.HaoServiceWeather;
import com.elvavik.vcareeu.entity.HaoServiceWeatherInfo;

public class WeatherResult {
private HaoServiceWeather sk;
private HaoServiceWeatherInfo today;
public HaoServiceWeather getSk() {
	return sk;
}
public void setSk(HaoServiceWeather sk) {
	this.sk = sk;
}
public HaoServiceWeatherInfo getToday() {
	return today;
}
public void setToday(HaoServiceWeatherInfo today) {
	this.today = today;
}

}
