/*
 * Builds a date-and-time picker dialog from five wheel views for year, month, day, hour and
 * minute, seeds them with the current time, and on OK sends the choice as a yyyyMMddHHmmss string.
 * The n_* fields hold the current selection as zero-padded text, and each wheel's listener updates
 * one of them. Year and month changes recompute the leap-year flag and rebuild the day list, so
 * dayChange relies on n_month, isLeapYear and day_data being set first. On OK the string is
 * written into the config data, which is handed to the runnable on a new thread.
 */
package com.elvavik.vcareeu.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.entity.ConfigData;
import com.elvavik.vcareeu.utils.SendDataRunnable;
import com.elvavik.vcareeu.view.WheelView.LoopView;
import com.elvavik.vcareeu.view.WheelView.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class DateTimeDialog {

	private Activity activity;
	private LoopView year;
	private LoopView month;
	private LoopView day;
	private LoopView hour;
	private LoopView minute;
	private String n_year;
	private String n_month;
	private String n_day;
	private String n_hour;
	private String n_minute;
	private boolean isLeapYear = false;
	private int day_max;
	private ArrayList<String> year_data;
	private ArrayList<String> month_data;
	private ArrayList<String> day_data ;
	private ArrayList<String> hour_data;
	private ArrayList<String> minute_data;
	private int layout;
	private AlertDialog ad;
	
	public DateTimeDialog(Activity activity){
		this.activity = activity;
	}
	
	public AlertDialog dateTimePicKDialog(final ConfigData cd,final SendDataRunnable r) {

		// The layout is chosen by the default locale's language: "zh" and "en" each get their own
		// layout, and any other language falls back to the generic one.
		if (Locale.getDefault().getLanguage().equals("zh")) {
			layout = R.layout.date_dialog_zh;
		} else if (Locale.getDefault().getLanguage().equals("en")) {
			layout = R.layout.date_dialog_en;
		} else {
			layout = R.layout.date_dialog;
		}

		// Every layout must contain LoopViews with these five ids; findViewById returns null for a
		// missing id, which would make init fail.
		LinearLayout dateTimeLayout = (LinearLayout) activity.getLayoutInflater()
				.inflate(layout, null);
		year = (LoopView) dateTimeLayout.findViewById(R.id.year);
		month = (LoopView) dateTimeLayout.findViewById(R.id.month);
		day = (LoopView) dateTimeLayout.findViewById(R.id.day);
		hour = (LoopView) dateTimeLayout.findViewById(R.id.hour);
		minute = (LoopView) dateTimeLayout.findViewById(R.id.minute);

		// get the current time
		Calendar c = Calendar.getInstance();
		n_year = String.valueOf(c.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, so 1 is added: March gives 2, then "3", padded to "03".
		n_month = padleft(String.valueOf(c.get(Calendar.MONTH) + 1));
		n_day = padleft(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
		n_hour = padleft(String.valueOf(c.get(Calendar.HOUR_OF_DAY)));
		n_minute = padleft(String.valueOf(c.get(Calendar.MINUTE)));
		// Determine whether the leap year
		changeLeapYear();

		init();

		AlertDialog builder = new AlertDialog.Builder(activity).setView(
				dateTimeLayout).setPositiveButton(activity.getString(R.string.common_datetime_xml_OK),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar c_now = Calendar.getInstance();
						// Seconds cannot be picked on the wheels; they come from the clock at the
						// moment OK is pressed.
						String second = padleft(String.valueOf(c_now.get(Calendar.SECOND)));
						//Write datetime data
						String dateStr = n_year+n_month+n_day+n_hour+n_minute+second;
						cd.getCmddata().setData(dateStr);
						r.setConfigData(cd);
						// Each press of OK starts a new thread running the same runnable, so the
						// send happens off the UI thread.
						new Thread(r).start();
					}
				}).setNegativeButton(activity.getString(R.string.HomesDetailActivity_cancel), null)
				.show();
		ad=builder;
		return ad;
	}

	// Initialize to the current year, month, day, hour and minute
	public void init() {
		// Year
		year_data = new ArrayList<String>();
		// This yields 201 entries, where index equals year minus 1900; the initial position below
		// assumes the current year lies in this range.
		for (int i = 1900; i <= 2100; i++)
			year_data.add(String.valueOf(i));
		year.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				n_year = year_data.get(index);
				changeLeapYear();
				dayChange();
				day.smoothScroll(LoopView.ACTION.DAGGLE);
			}
		});
		year.setItems(year_data);
		year.setInitPosition(Integer.valueOf(n_year) - 1900);
		year.setTextSize(25);

		// Month
		month_data = new ArrayList<String>();
		for (int j = 1; j <= 12; j++)
			month_data.add(padleft(String.valueOf(j)));
		month.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				n_month = month_data.get(index);
				dayChange();
				day.smoothScroll(LoopView.ACTION.DAGGLE);
			}
		});
		month.setItems(month_data);
		// Index 0 holds "01", so one is subtracted from the month number.
		month.setInitPosition(Integer.valueOf(n_month) - 1);
		month.setTextSize(25);

		// Day
		day_data = new ArrayList<String>();
		day.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				n_day = day_data.get(index);
			}
		});
		// dayChange fills day_data and sets it on the wheel itself, so it replaces a setItems call
		// here; n_month must already hold the current month.
		dayChange();
		day.setInitPosition(Integer.valueOf(n_day) - 1);
		day.setTextSize(25);

		// hour
		hour_data = new ArrayList<String>();
		for (int k = 0; k <= 23; k++)
			hour_data.add(padleft(String.valueOf(k)));

		hour.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				n_hour = hour_data.get(index);
			}
		});
		hour.setItems(hour_data);
		// The hour and minute lists start at 0, so each value is its own index.
		hour.setInitPosition(Integer.valueOf(n_hour));
		hour.setTextSize(25);

		// minute
		minute_data = new ArrayList<String>();
		for (int a = 0; a <= 59; a++)
			minute_data.add(padleft(String.valueOf(a)));
		minute.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				n_minute = minute_data.get(index);
			}
		});
		minute.setItems(minute_data);
		minute.setInitPosition(Integer.valueOf(n_minute));
		minute.setTextSize(25);
	}

	// Pad a single digit with a leading '0'
	private String padleft(String m) {
		// Pads only to two characters: "7" becomes "07", while "12" is returned unchanged.
		if (m.length() < 2) {
			m = "0" + m;
		}
		return m;
	}

	// Rebuild the day list for the selected month
	private void dayChange() {
		// Months are compared as padded strings, so n_month must keep the two-digit form that
		// padleft produces.
		if (n_month.equals("01") || n_month.equals("03")
				|| n_month.equals("05") || n_month.equals("07")
				|| n_month.equals("08") || n_month.equals("10")
				|| n_month.equals("12")) {
			day_max = 31;
		} else if (n_month.equals("02")) {
			if (isLeapYear) {
				day_max = 29;
			} else {
				day_max = 28;
			}
		} else {
			day_max = 30;
		}
		// The same list instance is cleared and refilled, and the day listener indexes into that
		// instance.
		if (day_data.size() != 0) {
			day_data.clear();
		}
		for (int z = 1; z <= day_max; z++) {
			day_data.add(padleft(String.valueOf(z)));
		}
		day.setItems(day_data);
	}

	// To determine whether the leap year, modify isLeapYear identifier
	private void changeLeapYear() {
		// Gregorian rule: a year divisible by 4 is a leap year unless it is a century not
		// divisible by 400, so 1900 is not a leap year while 2000 and 2024 are.
		if (Integer.valueOf(n_year) % 4 == 0) {
			if (Integer.valueOf(n_year) % 100 == 0) {
				if (Integer.valueOf(n_year) % 400 == 0) {
					isLeapYear = true;
				} else {
					isLeapYear = false;
				}
			} else {
				isLeapYear = true;
			}
		} else {
			isLeapYear = false;
		}
	}
}
