/*
 * Shows a Toast with the given text and duration from any Context.
 */
package com.elvavik.vcareeu.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具
 */
public class RemainTools {

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
