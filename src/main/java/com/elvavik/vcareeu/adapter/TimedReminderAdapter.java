/*
 * Shows each timed reminder with title, time, days and an on/off button. The button, enabled only
 * when the stored isHost value is "1", builds a ConfigData with function "038" and the same days
 * under a new mode, and runs SendDataRunnable on a new thread with the handler and loading dialog
 * passed in here. The shown state only changes after the host reloads the list; this adapter never
 * edits data.
 */
package com.elvavik.vcareeu.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.Zksmart;
import com.elvavik.vcareeu.entity.CmdData;
import com.elvavik.vcareeu.entity.ConfigData;
import com.elvavik.vcareeu.entity.Device;
import com.elvavik.vcareeu.utils.SendDataRunnable;
import com.elvavik.vcareeu.view.LoadingDialog;

import java.util.List;

/**
 * 定时提醒Adapter. Each reminder is a Device whose type holds the time "hhmm" and whose sensorcode
 * holds the week string of AddTimedActivity (char 0 the mode: '0' off, '1' every day, '2' chosen
 * days; chars 1..7 Sunday to Saturday). The host switches a reminder on or off with its status
 * button, which sends function "038" again with the new mode.
 */
public class TimedReminderAdapter extends BaseAdapter {

	private Context context;
	private List<Device> data;
	/**
	 * Handler and dialog are only passed on to SendDataRunnable, which reports the send result
	 * through them.
	 */
	private Handler handler;
	private LoadingDialog dialog;
	private LayoutInflater inflater;

	public TimedReminderAdapter(Context context, List<Device> data, Handler handler,
			LoadingDialog dialog) {
		this.context = context;
		this.data = data;
		this.handler = handler;
		this.dialog = dialog;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder hold;
		if (view == null) {
			view = inflater.inflate(R.layout.timed_reminder_item, null);
			hold = new ViewHolder();
			hold.title = (TextView) view.findViewById(R.id.timed_title);
			hold.time = (TextView) view.findViewById(R.id.timed_time);
			hold.week = (TextView) view.findViewById(R.id.timed_week);
			hold.status = (ImageButton) view.findViewById(R.id.timed_status);
			view.setTag(hold);
		} else {
			hold = (ViewHolder) view.getTag();
		}
		final Device d = data.get(i);
		// Both values are final so the click listener below can use the ones that were current
		// when the row was bound.
		final String time = d.getType();
		final String week = d.getSensorcode();
		hold.title.setText(d.getTitle());
		// A four-digit time is split in two, for example "0730" becomes "07:30"; any other value,
		// null included, is shown as it is.
		if (time != null && time.length() == 4) {
			hold.time.setText(time.substring(0, 2) + ":" + time.substring(2, 4));
		} else {
			hold.time.setText(time);
		}
		hold.week.setText(getWeekText(week));
		// A reminder counts as on only for a full eight-character string whose mode is not '0'; a
		// null or short string counts as off.
		final boolean isOpen = week != null && week.length() == 8 && week.charAt(0) != '0';
		hold.status.setImageResource(isOpen ? R.drawable.on : R.drawable.off);
		hold.status.setEnabled("1".equals(Zksmart.zksmart.getShareVlues("isHost")));
		hold.status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mode toggles: on becomes '0'; off becomes '1' when all seven days are set
				// and '2' otherwise. For example "00100010" (Monday and Friday, off) is sent as
				// "20100010", and "11111111" is sent as "01111111".
				char mode;
				if (isOpen) {
					mode = '0';
				} else if (week.substring(1).equals("1111111")) {
					mode = '1';
				} else {
					mode = '2';
				}
				ConfigData info = new ConfigData();
				info.setCmddata(new CmdData());
				info.getCmddata().setFuncationCode("038");
				info.getCmddata().setCommondno(d.getDeviceid());
				// Only the mode char changes; the seven day flags are sent as stored.
				info.getCmddata().setWeek(mode + week.substring(1));
				info.getCmddata().setTime(time);
				// The title is sent in the same hex form that AddTimedActivity uses for names.
				info.getCmddata().setName(string2Unicode(d.getTitle()));
				// The send runs off the main thread, since Android forbids network work there.
				new Thread(new SendDataRunnable(context, handler, dialog, info)).start();
			}
		});
		return view;
	}

	/**
	 * The chosen days, Monday first and Sunday last as AddTimedActivity lists them; all seven read
	 * as every day.
	 */
	private String getWeekText(String week) {
		// Null or malformed strings show no days at all.
		if (week == null || week.length() != 8) {
			return "";
		}
		// Mode '1' reads as every day whatever the flags say, and so do seven set flags under mode
		// '2'.
		if (week.charAt(0) == '1' || week.substring(1).equals("1111111")) {
			return context.getString(R.string.AddTimedActivity_every_day);
		}
		int[] names = { R.string.AddTimedActivity_1, R.string.AddTimedActivity_2,
				R.string.AddTimedActivity_3, R.string.AddTimedActivity_4,
				R.string.AddTimedActivity_5, R.string.AddTimedActivity_6 };
		StringBuffer sb = new StringBuffer();
		// Chars 2 to 7 are Monday to Saturday and map onto names[0..5]; Sunday (char 1) is added
		// last. For "20100011" this gives the AddTimedActivity_1, _6 and _7 strings, in that
		// order.
		for (int i = 2; i < 8; i++) {
			if (week.charAt(i) == '1') {
				sb.append(context.getString(names[i - 2])).append(" ");
			}
		}
		if (week.charAt(1) == '1') {
			sb.append(context.getString(R.string.AddTimedActivity_7));
		}
		// trim drops the trailing space left after Saturday when Sunday is not set.
		return sb.toString().trim();
	}

	/**
	 * Four upper-case hex digits per UTF-16 char, as AddTimedActivity sends names.
	 */
	private String string2Unicode(String string) {
		StringBuffer unicode = new StringBuffer();
		// Each UTF-16 unit is padded to four digits, for example 'A' (0x41) becomes "0041"; a char
		// outside the BMP gives two groups, one per surrogate.
		for (int i = 0; i < string.length(); i++) {
			String hex = Integer.toHexString(string.charAt(i));
			while (hex.length() < 4) {
				hex = "0" + hex;
			}
			unicode.append(hex);
		}
		// Upper-casing once at the end covers every digit a to f from toHexString.
		return unicode.toString().toUpperCase();
	}

	private class ViewHolder {
		public TextView title;
		public TextView time;
		public TextView week;
		public ImageButton status;
	}
}
