/*
 * Lets the user edit up to three daily time slots for one config entry and send them when
 * confirmed. The slots live in infos, parsed from the config's JSON status or filled in as three
 * unset slots. The toggles and 24-hour pickers built by timePicketDialog write back into infos
 * through onCheckedChanged and onTimeChanged. On OK, the slots are checked against times already
 * in use elsewhere: the gateway status table when no sibling list was given, and the siblings'
 * JSON status otherwise. Only if no slot matches is the command string built, handed to the
 * runnable on a new thread and the status written back to the config.
 */
package com.elvavik.vcareeu.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.ConfigActivity;
import com.elvavik.vcareeu.db.DBManager;
import com.elvavik.vcareeu.entity.ConfigData;
import com.elvavik.vcareeu.entity.GWStatus;
import com.elvavik.vcareeu.entity.TimeInfo;
import com.elvavik.vcareeu.utils.SendDataRunnable;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TimePickerDialog implements TimePicker.OnTimeChangedListener,
		CompoundButton.OnCheckedChangeListener {

	private AlertDialog dialog;
	private TimePicker first;
	private TimePicker second;
	private TimePicker third;
	private ToggleButton tb_first;
	private ToggleButton tb_second;
	private ToggleButton tb_third;
	private Activity activity;
	private int hour = 00;
	private int min = 00;
	/**
	 * Slots are indexed 0 to 2 for the first, second and third picker; each holds hour and minute
	 * strings and a hasSet flag of "1" or "0".
	 */
	private List<TimeInfo> infos;
	private ConfigData cd;
	private SendDataRunnable runnable;
	private DBManager dbManager;
	private String gwid;
	private GWStatus gwStatus1;
	private GWStatus gwStatus2;
	/**
	 * Sibling configs, left null by the first constructor; when null, the OK button checks against
	 * gateway status rows in the database instead.
	 */
	List<ConfigData> cds;

	public TimePickerDialog(Activity activity, ConfigData cd,
			SendDataRunnable runnable, String mgwid) {
		this.activity = activity;
		this.cd = cd;
		this.runnable = runnable;
		this.gwid = mgwid;
		dbManager = new DBManager(activity);
		initData();
	}

	public TimePickerDialog(Activity activity, ConfigData cd,
			List<ConfigData> multipleConfigDatas, SendDataRunnable runnable,
			String mgwid) {
		this.activity = activity;
		this.cd = cd;
		this.cds = multipleConfigDatas;
		this.runnable = runnable;
		this.gwid = mgwid;
		dbManager = new DBManager(activity);
		initData();
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		// A null or empty status gives three unset slots. A stored status is parsed as it is, and
		// timePicketDialog reads entries 0 to 2, so it must hold at least three.
		if (cd.getStatus() == null || "".equals(cd.getStatus())) {
			infos = padSlots(null);
		} else {
			Gson gson = new Gson();
			Type type = new TypeToken<List<TimeInfo>>() {
			}.getType();
			infos = gson.fromJson(cd.getStatus(), type);
		}
	}

	/**
	 * Relies on infos being filled by the constructor; builds the picker layout, shows the dialog
	 * and returns it.
	 */
	public AlertDialog timePicketDialog() {
		LinearLayout timeDialog = (LinearLayout) activity.getLayoutInflater()
				.inflate(R.layout.time_picker, null);
		first = (TimePicker) timeDialog.findViewById(R.id.first);
		second = (TimePicker) timeDialog.findViewById(R.id.second);
		third = (TimePicker) timeDialog.findViewById(R.id.third);
		tb_first = (ToggleButton) timeDialog.findViewById(R.id.tb_first);
		tb_second = (ToggleButton) timeDialog.findViewById(R.id.tb_second);
		tb_third = (ToggleButton) timeDialog.findViewById(R.id.tb_third);
		// Toggle states are restored before the listeners are attached below, so restoring them
		// does not fire onCheckedChanged and overwrite a slot's time with the picker's default.
		if ("0".equals(infos.get(0).getHasSet())) {
			tb_first.setChecked(false);
		} else {
			tb_first.setChecked(true);
		}
		if ("0".equals(infos.get(1).getHasSet())) {
			tb_second.setChecked(false);
		} else {
			tb_second.setChecked(true);
		}
		if ("0".equals(infos.get(2).getHasSet())) {
			tb_third.setChecked(false);
		} else {
			tb_third.setChecked(true);
		}
		tb_first.setOnCheckedChangeListener(this);
		tb_second.setOnCheckedChangeListener(this);
		tb_third.setOnCheckedChangeListener(this);
		first.setIs24HourView(true);
		first.setOnTimeChangedListener(this);
		second.setIs24HourView(true);
		second.setOnTimeChangedListener(this);
		third.setIs24HourView(true);
		third.setOnTimeChangedListener(this);
		// Pickers are set only for slots marked "1". The time listener is already attached, so
		// each set call passes through onTimeChanged and rewrites the same time in zero-padded
		// form. Unset slots keep "99" in infos while their picker keeps its own time.
		for (int i = 0; i < infos.size(); i++) {
			hour = Integer.valueOf(infos.get(i).getHour());
			min = Integer.valueOf(infos.get(i).getMin());
			if (i == 0) {
				if (infos.get(i).getHasSet().equals("1")) {
					first.setCurrentHour(hour);
					first.setCurrentMinute(min);
				}
			}
			if (i == 1) {
				if (infos.get(i).getHasSet().equals("1")) {
					second.setCurrentHour(hour);
					second.setCurrentMinute(min);
				}
			}
			if (i == 2) {
				if (infos.get(i).getHasSet().equals("1")) {
					third.setCurrentHour(hour);
					third.setCurrentMinute(min);
				}
			}
		}
		dialog = new AlertDialog.Builder(activity)
				.setView(timeDialog)
				.setPositiveButton(activity.getString(R.string.HomesDetailActivity_ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						/**** 设置有效的时间段 ****/
						try {
							// Setting the dialog's mShowing to false makes the dismiss that
							// follows a button click do nothing, so the dialog stays open for the
							// user to correct an overlap. It is set back to true before a real
							// dismiss.
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							// Without a sibling list, overlaps are looked up in the gateway status
							// table; with one, in the siblings' stored slots.
							if (cds==null) {
							boolean isTimeBeyond = ComparisonTime(infos);
							if (isTimeBeyond) {
								field.set(dialog, false);
								Toast.makeText(activity,
										R.string.TimePickerDialog_time_repeat,
										Toast.LENGTH_LONG).show();
								return;
							}
							}else {
							boolean isTimeBeyond = NewComparisonTime(infos);
							if (isTimeBeyond) {
								field.set(dialog, false);
								Toast.makeText(activity,
										R.string.TimePickerDialog_time_repeat,
										Toast.LENGTH_LONG).show();
								return;
							}
							}
							field.set(dialog, true);
							// The command data is built from infos before the runnable starts on
							// its own thread, and the JSON status is written back to cd after the
							// start.
							cd.getCmddata().setData(getTimeData());
							runnable.setConfigData(cd);
							new Thread(runnable).start();
							cd.setStatus(new Gson().toJson(infos));
							// The exact class is compared, so only a ConfigActivity host, and not
							// a subclass, gets its static timing_flag, cd_id and infos set to this
							// config's id and slots.
							if (activity.getClass().equals(ConfigActivity.class)) {
								ConfigActivity.timing_flag = true;
								ConfigActivity.cd_id = cd.getId();
								ConfigActivity.infos = infos;
							}
							dialog.dismiss();
						} catch (Exception e) {
							Toast.makeText(activity, R.string.DialogFactory_setting_fail,
									Toast.LENGTH_LONG).show();
						}
					}
				})
				.setNegativeButton(
						activity.getString(R.string.HomesDetailActivity_cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									// mShowing may still be false from a rejected OK press, so it
									// is restored to true first; otherwise the dismiss through the
									// outer dialog field would have no effect.
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									// 将mShowing标志改为true
									field.set(dialog, true);
									TimePickerDialog.this.dialog.dismiss();
								} catch (Exception e) {
								}
							}
						}).show();

		return dialog;
	}

	/**
	 * 时间比对
	 * 
	 * @param infos
	 * 
	 * @return true：区间有重复 false：区间无重复
	 */
	private boolean ComparisonTime(List<TimeInfo> infos) {
		// Each of the three slots is compared with gateway status rows numbered 1 to 3 under two
		// key prefixes chosen by the config id. A set slot matches a row whose status is "1" and
		// whose time equals hour plus minute concatenated; for example, "07" and "30" give "0730".
		// The first match returns true.
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				// Id 53 checks the _disarm_ and _homearm_ rows, id 54 checks the _arm_ and
				// _homearm_ rows, and any other id checks the _arm_ and _disarm_ rows.
				if (cd.getId() == 53) {
					gwStatus1 = dbManager.getGWStatus(gwid + "_disarm_"
							+ String.valueOf(j + 1));
					gwStatus2 = dbManager.getGWStatus(gwid + "_homearm_"
							+ String.valueOf(j + 1));
					if ((infos.get(i).getHasSet().equals("1")
							&& gwStatus1.getStatus().equals("1") && (infos.get(i).getHour() + infos.get(i).getMin()).equals(gwStatus1.getTime()))
							|| (infos.get(i).getHasSet().equals("1")
									&& gwStatus2.getStatus().equals("1") && (infos.get(i).getHour() + infos.get(i).getMin()).equals(gwStatus2.getTime()))) {
						return true;
					}
				} else if (cd.getId() == 54) {
					gwStatus1 = dbManager.getGWStatus(gwid + "_arm_"
							+ String.valueOf(j + 1));
					gwStatus2 = dbManager.getGWStatus(gwid + "_homearm_"
							+ String.valueOf(j + 1));
					if ((infos.get(i).getHasSet().equals("1")
							&& gwStatus1.getStatus().equals("1") && (infos.get(i).getHour() + infos.get(i).getMin()).equals(gwStatus1.getTime()))
							|| (infos.get(i).getHasSet().equals("1")
									&& gwStatus2.getStatus().equals("1") && (infos.get(i).getHour() + infos.get(i).getMin()).equals(gwStatus2.getTime()))) {
						return true;
					}
				} else {
					gwStatus1 = dbManager.getGWStatus(gwid + "_arm_"
							+ String.valueOf(j + 1));
					gwStatus2 = dbManager.getGWStatus(gwid + "_disarm_"
							+ String.valueOf(j + 1));
					if ((infos.get(i).getHasSet().equals("1")
							&& gwStatus1.getStatus().equals("1") && (infos.get(i).getHour() + infos.get(i).getMin()).equals(gwStatus1.getTime()))
							|| (infos.get(i).getHasSet().equals("1")
									&& gwStatus2.getStatus().equals("1") && (infos.get(i).getHour() + infos.get(i).getMin()).equals(gwStatus2.getTime()))) {
						return true;
					}
				}
			}
		}

		return false;
	}
	/**
	 * 时间比对
	 * 
	 * @param infos
	 * 
	 * @return true：区间有重复 false：区间无重复
	 */
	
	private boolean NewComparisonTime(List<TimeInfo> infos) {
		// Same rule as ComparisonTime, but the sibling slots come from the JSON status of the
		// other configs in cds. A sibling that is absent or has no usable status counts as three
		// unset slots.
		List<TimeInfo> time1 = padSlots(null);
		List<TimeInfo> time2 = padSlots(null);
		Gson gson = new Gson();
		Type type = new TypeToken<List<TimeInfo>>() {
		}.getType();
		// Id 53 compares against siblings 54 and 55, id 54 against 53 and 55, and any other id
		// against 53 and 54. If a sibling id appears twice in cds, its last occurrence is used.
		if (cd.getId()==53) {
			for (ConfigData data : cds) {
				if(data.getId() == 54){
					time1 = padSlots(gson.<List<TimeInfo>>fromJson(data.getStatus(), type));
				}
				if(data.getId() == 55){
					time2 = padSlots(gson.<List<TimeInfo>>fromJson(data.getStatus(), type));
				}
			}
			// Both sides are built as hour plus minute, so a set slot "07"/"30" matches a set
			// sibling slot holding "07"/"30" at any of the three positions.
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					if ((infos.get(i).getHasSet().equals("1")
							&& time1.get(j).getHasSet().equals("1") && (infos.get(i).getHour() + infos.get(i).getMin()).equals(time1.get(j).getHour()+time1.get(j).getMin()))
							|| (infos.get(i).getHasSet().equals("1")
									&& time2.get(j).getHasSet().equals("1") && (infos.get(i).getHour() + infos.get(i).getMin()).equals(time2.get(j).getHour()+time2.get(j).getMin()))){
						return true;
					}
				}
			}
		}else if(cd.getId()==54){
			for (ConfigData data : cds) {
				if(data.getId() == 53){
					time1 = padSlots(gson.<List<TimeInfo>>fromJson(data.getStatus(), type));
				}
				if(data.getId() == 55){
					time2 = padSlots(gson.<List<TimeInfo>>fromJson(data.getStatus(), type));
				}
			}
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					if ((infos.get(i).getHasSet().equals("1")
							&& time1.get(j).getHasSet().equals("1") && (infos.get(i).getHour() + infos.get(i).getMin()).equals(time1.get(j).getHour()+time1.get(j).getMin()))
							|| (infos.get(i).getHasSet().equals("1")
									&& time2.get(j).getHasSet().equals("1") && (infos.get(i).getHour() + infos.get(i).getMin()).equals(time2.get(j).getHour()+time2.get(j).getMin()))){
						return true;
					}
				}
			}
		}else{
			for (ConfigData data : cds) {
				if(data.getId() == 53){
					time1 = padSlots(gson.<List<TimeInfo>>fromJson(data.getStatus(), type));
				}
				if(data.getId() == 54){
					time2 = padSlots(gson.<List<TimeInfo>>fromJson(data.getStatus(), type));
				}
			}
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					if ((infos.get(i).getHasSet().equals("1")
							&& time1.get(j).getHasSet().equals("1") && (infos.get(i).getHour() + infos.get(i).getMin()).equals(time1.get(j).getHour()+time1.get(j).getMin()))
							|| (infos.get(i).getHasSet().equals("1")
									&& time2.get(j).getHasSet().equals("1") && (infos.get(i).getHour() + infos.get(i).getMin()).equals(time2.get(j).getHour()+time2.get(j).getMin()))){
						return true;
					}
				}
			}
		}
		return false;
	}
	@SuppressLint("NewApi")
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// Pickers are told apart by view id, and any other id is ignored. Values are zero-padded
		// to two digits, so 7:05 is stored as "07" and "05" and every set slot concatenates to
		// four characters for the comparisons and getTimeData.
		switch (view.getId()) {
		case R.id.first:
			infos.get(0).setHour(padLeft(String.valueOf(hourOfDay), 2, "0"));
			infos.get(0).setMin(padLeft(String.valueOf(minute), 2, "0"));
			break;

		case R.id.second:
			infos.get(1).setHour(padLeft(String.valueOf(hourOfDay), 2, "0"));
			infos.get(1).setMin(padLeft(String.valueOf(minute), 2, "0"));
			break;
		case R.id.third:
			infos.get(2).setHour(padLeft(String.valueOf(hourOfDay), 2, "0"));
			infos.get(2).setMin(padLeft(String.valueOf(minute), 2, "0"));
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Switching a slot on copies the picker's current time into it through change, because a
		// picker left untouched never fired onTimeChanged. Switching it off only clears the flag
		// and keeps the last time.
		switch (buttonView.getId()) {
		case R.id.tb_first:
			if (tb_first.isChecked()) {
				infos.get(0).setHasSet("1");
				change(first, infos.get(0));
			} else {
				infos.get(0).setHasSet("0");
			}
			break;
		case R.id.tb_second:
			if (tb_second.isChecked()) {
				infos.get(1).setHasSet("1");
				change(second, infos.get(1));
			} else {
				infos.get(1).setHasSet("0");
			}
			break;
		case R.id.tb_third:
			if (tb_third.isChecked()) {
				infos.get(2).setHasSet("1");
				change(third, infos.get(2));
			} else {
				infos.get(2).setHasSet("0");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Gives four characters per slot, in slot order: set slots give hour plus minute and unset
	 * slots give "9999". For example, 07:30 set, the second slot unset and 22:05 set give
	 * "073099992205".
	 */
	private String getTimeData() {
		StringBuffer data = new StringBuffer();
		for (int i = 0; i < infos.size(); i++) {
			if (infos.get(i).getHasSet().equals("1")) {
				data.append(infos.get(i).getHour());
				data.append(infos.get(i).getMin());
			} else {
				data.append("9999");
			}
		}
		return data.toString();
	}

	/**
	 * Prepends str until odr reaches len characters; for example, ("7", 2, "0") gives "07". A
	 * string already at or over len is returned unchanged.
	 */
	private String padLeft(String odr, int len, String str) {
		String result = "";
		int olen = odr.length();
		Log.d("szh", "strlen===  " + String.valueOf(olen));
		if (olen < len) {
			for (int i = 0; i < len - olen; i++) {
				result += str;
			}
		}
		result += odr;
		return result;
	}

	/**
	 * Appends unset slots, with hour and minute "99" and flag "0", until there are three. It adds
	 * to and returns the given list itself, or a new list for null, and leaves longer lists as
	 * they are.
	 */
	private List<TimeInfo> padSlots(List<TimeInfo> list) {
		if (list == null) {
			list = new ArrayList<TimeInfo>();
		}
		while (list.size() < 3) {
			TimeInfo info = new TimeInfo();
			info.setHour("99");
			info.setMin("99");
			info.setHasSet("0");
			list.add(info);
		}
		return list;
	}

	@SuppressLint("NewApi")
	private void change(TimePicker timePicker, TimeInfo timeInfo) {
		// Reuses onTimeChanged with the picker's current time; timeInfo is not read, and the slot
		// is chosen by the picker's id.
		onTimeChanged(timePicker, timePicker.getCurrentHour(),
				timePicker.getCurrentMinute());
	}
}
