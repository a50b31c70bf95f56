/*
 * Activity that only runs the base onCreate and has no layout or behaviour of its own.
 */
package com.elvavik.vcareeu;

import android.app.Activity;
import android.os.Bundle;

public class TimeSettingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
