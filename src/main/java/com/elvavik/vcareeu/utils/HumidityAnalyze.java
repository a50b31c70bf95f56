/*
 * Maps a relative-humidity reading given as text to a localized label from the string resources.
 */
package com.elvavik.vcareeu.utils;

import android.content.Context;

import com.elvavik.icare.R;

public class HumidityAnalyze {
	
	private static Context context;
	
	/**
	 * Built while context is still null; every later construction replaces the shared static
	 * context for all instances, including this one.
	 */
	private static HumidityAnalyze analyze = new HumidityAnalyze(context);

	public static HumidityAnalyze getAnalyze(){
		return analyze;
	}
	
	public HumidityAnalyze(Context context) {
		HumidityAnalyze.context = context;
	}
	
	public String getHumidity(String str){
		if(str != null){
			try{
				float num = Float.parseFloat(str);
				// Ranges: (0,18) dry, [18,36) comfortable, [36,54) suitable, [54,76) wet;
				// everything else, including 0, negatives, values of 76 or more and NaN, is very
				// wet. For example, 50 gives suitable.
				if(num>0&&num<18){
					return context.getString(R.string.HumidityAnalyze_dry);
				}else if(num>=18&&num<36){
					return context.getString(R.string.HumidityAnalyze_comfortable);
				}else if(num>=36&&num<54){
					return context.getString(R.string.HumidityAnalyze_Suitable);
				}else if(num>=54&&num<76){
					return context.getString(R.string.HumidityAnalyze_wet);
				}else{
					return context.getString(R.string.HumidityAnalyze_very_wet);
				}
			}catch(Exception e){
				return "";
			}
		}
		return "";
	}
}
