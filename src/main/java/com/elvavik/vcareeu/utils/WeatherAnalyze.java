/*
 * Maps a PM2.5 reading to a label using the inclusive upper bounds 50, 100, 150, 200 and 300.
 * Input that is not numeric throws NumberFormatException.
 */
package com.elvavik.vcareeu.utils;

/**
 * PM2.5数值对应的空气质量
 */
public class WeatherAnalyze {

	public String pm25Analyze(String pm25) {
		int value = Integer.parseInt(pm25.trim());
		if (value <= 50) {
			return "Excellent";
		} else if (value <= 100) {
			return "Good";
		} else if (value <= 150) {
			return "Lightly polluted";
		} else if (value <= 200) {
			return "Moderately polluted";
		} else if (value <= 300) {
			return "Heavily polluted";
		}
		return "Severely polluted";
	}
}
