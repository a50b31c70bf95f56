/*
 * initData and setTimes must both be called before showDiadlog, which reads cd, runnable and
 * times. The wheel opens on the label equal to the command's current data. OK turns the selected
 * index back into a number with getValue, stores it in the command, passes the command to the
 * runnable and starts a thread.
 */
package com.elvavik.vcareeu.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.entity.ConfigData;
import com.elvavik.vcareeu.utils.SendDataRunnable;
import com.elvavik.vcareeu.view.WheelView.LoopView;

import java.util.List;

/**
 * Wheel picker over the values of one settings item (the item's value is the range "first,last").
 * OK writes the chosen number into the command and sends it on a new thread.
 */
public class SetTimeDialog {

	private Activity activity;
	private ConfigData cd;
	private SendDataRunnable runnable;
	private List<String> times;

	public SetTimeDialog(Activity activity) {
		this.activity = activity;
	}

	public void initData(ConfigData cd, SendDataRunnable runnable) {
		this.cd = cd;
		this.runnable = runnable;
	}

	/**
	 * The labels to pick from, as ConfigDataTools.getList builds them: one per number of the range,
	 * with an optional leading "close" label.
	 */
	public void setTimes(List<String> times) {
		this.times = times;
	}

	public void showDiadlog() {
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_set_time, null);
		final LoopView loopView = (LoopView) view.findViewById(R.id.set_time_wheel);
		loopView.setItems(times);
		// The current data matches only when a label is exactly equal to the stored string. A
		// result of -1 falls back to the first row.
		int index = times.indexOf(cd.getCmddata().getData());
		loopView.setInitPosition(index < 0 ? 0 : index);
		loopView.setTextSize(20);
		new AlertDialog.Builder(activity).setTitle(cd.getCmdtitle()).setView(view)
				.setPositiveButton(activity.getString(R.string.HomesDetailActivity_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								cd.getCmddata().setData(getValue(loopView.getSelectedItem()));
								// setConfigData rebuilds the frame data, so the new value is sent.
								runnable.setConfigData(cd);
								// A new thread starts on every OK; the runnable posts RUNNING if
								// another command is still in flight.
								new Thread(runnable).start();
							}
						})
				.setNegativeButton(activity.getString(R.string.HomesDetailActivity_cancel), null)
				.show();
	}

	/**
	 * The number sent for the label at index, padded to the width of the range's first bound. A
	 * leading extra label (such as "close") sends zeros.
	 */
	private String getValue(int index) {
		// The value must have the form "first,last"; anything with fewer parts throws.
		String[] values = cd.getValue().split(",");
		int first = Integer.parseInt(values[0]);
		int last = Integer.parseInt(values[1]);
		// extra is the number of labels before the numbers. Example: value "05,60" with 57 labels
		// is 56 numbers, so extra is 1. Index 0 gives "00", index 1 gives "05" and index 3 gives
		// "07".
		int extra = times.size() - (last - first + 1);
		int number = index < extra ? 0 : first + index - extra;
		String s = String.valueOf(number);
		// Pads to the width of the first bound as written, so "05" gives two digits.
		while (s.length() < values[0].length()) {
			s = "0" + s;
		}
		return s;
	}
}
