/*
 * Text checks that accept null: get and isEmpty treat null as "" and trim first, so text of only
 * spaces counts as empty. getPassWordStatus checks isWeakPassword before counting kinds;
 * MyPassLinearLayout draws its bars from that grade.
 */
package com.raltara.camera.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * Text helpers of the camera part: field text, email and password rules, password strength.
 */
public class StringUtil {

	public static final int PASSWORD_STRONG = 0;
	public static final int PASSWORD_MIDDLE = 1;
	public static final int PASSWORD_WEAK = 2;

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** The trimmed text of the view, "" for none. */
	public static String get(TextView tv) {
		if (tv == null || tv.getText() == null) {
			return "";
		}
		return tv.getText().toString().trim();
	}

	public static String get(String s) {
		return s == null ? "" : s.trim();
	}

	public static boolean isEmpty(String s) {
		return get(s).length() == 0;
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}

	/** An account password: 6 to 30 characters. */
	public static boolean isCurrentPwd(String s) {
		return s != null && s.length() >= 6 && s.length() <= 30;
	}

	/** Shorter than 6 characters, or digits only. */
	public static boolean isWeakPassword(String s) {
		return s == null || s.length() < 6 || s.matches("[0-9]+");
	}

	/**
	 * PASSWORD_WEAK for a weak password, PASSWORD_STRONG for 8 or more characters of at least three
	 * kinds (digits, lower case, upper case, others), else PASSWORD_MIDDLE.
	 */
	public static int getPassWordStatus(String s) {
		// isWeakPassword also catches null, so s is never null below.
		if (isWeakPassword(s)) {
			return PASSWORD_WEAK;
		}
		int kinds = 0;
		// matches must fit the whole string, hence the .* on both sides.
		if (s.matches(".*[0-9].*")) kinds++;
		if (s.matches(".*[a-z].*")) kinds++;
		if (s.matches(".*[A-Z].*")) kinds++;
		if (s.matches(".*[^0-9a-zA-Z].*")) kinds++;
		// Examples: 123456 is weak; abcdef12 has two kinds, so middle; Abcdef12 has three kinds
		// and 8 characters, so strong; Abc12! has four kinds but only 6 characters, so middle.
		return (kinds >= 3 && s.length() >= 8) ? PASSWORD_STRONG : PASSWORD_MIDDLE;
	}

	/** Shows title with sub below it, sub drawn in the text appearance styleRes. */
	public static void setSpannableText(TextView tv, String title, String sub, int styleRes) {
		SpannableString text = new SpannableString(title + "\n" + sub);
		// The span starts after the newline: a title of Wi-Fi (5 characters) gives the range from
		// 6 to the end.
		text.setSpan(new TextAppearanceSpan(tv.getContext(), styleRes), title.length() + 1, text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(text);
	}
}
