/*
 * Converts the default Locale into the app's language code and derives from it whether the lunar
 * calendar applies.
 */
package com.elvavik.vcareeu.utils;

import android.content.Context;

import java.util.Locale;

/**
 * 语言工具类
 */
public class LanguageTool {

	private Context context;

	public LanguageTool(Context context) {
		this.context = context;
	}

	/**
	 * 国内版用农历 国际版用公历
	 * 
	 * @return
	 */
	public boolean isLunarSetting() {
		boolean isCN = false;
		String language = getLanguageEnv();
		// True only for the Chinese code "11", whatever the country.
		if ((language != null) && (language.trim().equals("11"))) {
			isCN = true;
		} else {
			isCN = false;
		}
		return isCN;
	}
	
	/**
	 * 获取当前语言环境，未匹配时返回系统语言代码
	 * 
	 * @return
	 */
	public String getLanguageEnv() {
		// Read on every call, so a locale change shows on the next call.
		Locale l = Locale.getDefault();
		String language = l.getLanguage();
		// Lowercased so that "BR" and "PT" match the checks below.
		String country = l.getCountry().toLowerCase();
		String languageStr = language;
		if ("zh".equals(language)) {
			languageStr = "11";
		} else if ("pt".equals(language)) {
			if ("br".equals(country)) {
				languageStr = "pt-BR";
			} else if ("pt".equals(country)) {
				languageStr = "pt-PT";
			}
		} else if ("en".equals(language)) {
			languageStr = "12";
		}else if ("be".equals(language)) {
			languageStr = "14";
		}else if ("fr".equals(language)) {
			languageStr = "17";
		}else if ("de".equals(language)) {
			languageStr = "16";
		}else if ("es".equals(language)) {
			languageStr = "15";
		}else if ("it".equals(language)) {
			languageStr = "18";
		}
		return languageStr;
	}
	 					
}
