package com.elvavik.vcareeu.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date picker dialog; the chosen date is read back afterwards through getData().
 */
public class DatePickerFragment extends DialogFragment implements
		DatePickerDialog.OnDateSetListener {
	/**
	 * Null until onDateSet runs; then picker date plus current time, yyyyMMddHHmmss.
	 */
	private String data;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the current date as the default date in the picker
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		// Create a new instance of DatePickerDialog and return it
		return new DatePickerDialog(getActivity(), this, year, month, day);
	}

	public void show(FragmentManager manager, String tag) {
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// month is zero-based in the picker callback
		data = year + padLeft((month + 1) + "", 2, "0") + padLeft(day + "", 2, "0")
				+ getTime();
	}

	/**
	 * Gets the selected date
	 * 
	 * @return the selected date as a string, the format: yyyyMMddHHmmss
	 */
	public String getData() {
		return data;
	}

	/**
	 * String filled before add string
	 * 
	 * @param str
	 *            To fill the string
	 * @param digits
	 *            Fill up the number of characters
	 * @param string
	 *            String filled before add string
	 */
	private String padLeft(String str, int digits, String string) {
		// Example: padLeft("7", 2, "0") gives "07"; strings already digits long or longer come
		// back unchanged.
		String result = "";
		int len = str.length();
		if (len < digits) {
			for (int i = 0; i < digits - len; i++) {
				result = string + result;
			}
		}
		return result + str;
	}

	private String getTime() {
		Date date = new Date();
		// Time of day comes from the clock when the date is set, not from the picker.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HHmmss");
		return sDateFormat.format(date);
	}
}
