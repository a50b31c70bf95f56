/*
 * Holds app-wide state that any screen can reach through the static zksmart, which is set in
 * onCreate and so is usable once the application has started. Settings live in the private
 * "zksmart" preferences file. Every screen that calls addActivitys() can be closed at once with
 * cancel().
 */
package com.elvavik.vcareeu;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: one SharedPreferences file for the app's small settings, the phone's MAC,
 * and the open screens so that they can be finished together.
 */
public class Zksmart extends Application {

	public static Zksmart zksmart;
	public static int SCREENWIGHT;
	public static int SCREENHIGHT;

	/** Set while the user joins a gateway as an invited member. */
	public boolean isInv;

	private SharedPreferences share;
	private String phoneMac;
	private List<Activity> activitys = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		zksmart = this;
		share = getSharedPreferences("zksmart", MODE_PRIVATE);
	}

	/** The stored value of key, null when unset. */
	public String getShareVlues(String key) {
		return share.getString(key, null);
	}

	/** Stores value under key; a null value removes it. */
	public void editShare(String key, String value) {
		// commit() writes to disk before it returns; its boolean result is not checked.
		share.edit().putString(key, value).commit();
	}

	public String getPhoneMac() {
		return phoneMac;
	}

	public void setPhoneMac(String phoneMac) {
		this.phoneMac = phoneMac;
	}

	public void addActivitys(Activity activity) {
		activitys.add(activity);
	}

	/** Finishes every activity added. */
	public void cancel() {
		for (Activity activity : activitys) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Entries leave the list only here, so it is emptied once every activity in it has been
		// finished.
		activitys.clear();
	}
}
