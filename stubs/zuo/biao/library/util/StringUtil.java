// Stand-in for ZBLibrary's StringUtil: the few string checks the app calls.
package zuo.biao.library.util;

import android.widget.TextView;

/** Null-safe string checks. */
public class StringUtil {

	/** The text of tv as it stands, "" for a null view or text. */
	public static String get(TextView tv) {
		return tv == null || tv.getText() == null ? "" : tv.getText().toString();
	}

	/** True for null or blank text. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() <= 0;
	}

	/** True when object is not null and its text is not empty (nor blank, when trim). */
	public static boolean isNotEmpty(Object object, boolean trim) {
		if (object == null) {
			return false;
		}
		String s = trim ? object.toString().trim() : object.toString();
		return s.length() > 0;
	}

	/** The length of s, 0 for null. */
	public static int length(String s) {
		return s == null ? 0 : s.length();
	}
}
