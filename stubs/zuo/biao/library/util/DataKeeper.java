// Stand-in for ZBLibrary's DataKeeper: small strings kept across runs.
package zuo.biao.library.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvavik.vcareeu.Zksmart;

/** Keeps strings by key in the app's SharedPreferences file "DataKeeper". */
public class DataKeeper {

	private static SharedPreferences preferences() {
		return Zksmart.zksmart.getSharedPreferences("DataKeeper", Context.MODE_PRIVATE);
	}

	/** The value kept for key, null when none. */
	public static String getData(String key) {
		return preferences().getString(key, null);
	}

	public static void saveData(String key, String value) {
		preferences().edit().putString(key, value).apply();
	}
}
