/*
 * Builds its buttons once in the constructor: a "+" first, then one hidden TextView per preset
 * slot, labelled from 1. A tap calls the listener held at tap time, with the slot's 0-based index.
 * changeName relabels the buttons and then calls changeVisibility, which shows only the slots in
 * points and only when mode is 1.
 */
package com.raltara.camera.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltara.camera.data.Prepoint;

import java.util.ArrayList;

/**
 * Column over the landscape live view: an add button, then one button for each preset point the
 * camera holds. The listener is told when one is tapped.
 */
public class PreSetLocationLayout extends LinearLayout {

	/** Told when the add button or a preset point is tapped. */
	public interface PreSetLocationListener {
		void addPresetLocation();

		void lookPresetLocation(int index);
	}

	/**
	 * Slot i sits at locations[i]; its label is i + 1 and its callback index is i.
	 */
	private final TextView[] locations = new TextView[Prepoint.COUNT];
	private PreSetLocationListener listener;

	public PreSetLocationLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		TextView add = button(context, "+");
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.addPresetLocation();
				}
			}
		});
		addView(add);
		for (int i = 0; i < locations.length; i++) {
			// A final copy of i, so each button's listener keeps its own index.
			final int index = i;
			locations[i] = button(context, String.valueOf(i + 1));
			// Hidden until changeVisibility reports the slot.
			locations[i].setVisibility(GONE);
			locations[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.lookPresetLocation(index);
					}
				}
			});
			addView(locations[i]);
		}
	}

	private TextView button(Context context, String text) {
		TextView tv = new TextView(context);
		// Gives 8 dp at top and bottom and 16 dp at the sides.
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		tv.setPadding(pad * 2, pad, pad * 2, pad);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		// Black with alpha 0x80, so the video shows through.
		tv.setBackgroundColor(0x80000000);
		tv.setText(text);
		return tv;
	}

	public void setPreSetLocationListener(PreSetLocationListener listener) {
		this.listener = listener;
	}

	/** Shows a button for each index in points; none unless mode is 1 (the camera reported them). */
	public void changeVisibility(ArrayList<Integer> points, int mode) {
		for (int i = 0; i < locations.length; i++) {
			// points.contains(i) boxes i to Integer and matches by value: points {0, 2} with mode
			// 1 shows the buttons labelled 1 and 3.
			locations[i].setVisibility(mode == 1 && points.contains(i) ? VISIBLE : GONE);
		}
	}

	/** As changeVisibility, each button named from prepoint, or numbered where it has no name. */
	public void changeName(Prepoint prepoint, ArrayList<Integer> points, int mode) {
		for (int i = 0; i < locations.length; i++) {
			String name = prepoint.names[i];
			// A null or empty name falls back to the number, so slot 0 reads 1.
			locations[i].setText(name == null || name.length() == 0 ? String.valueOf(i + 1) : name);
		}
		changeVisibility(points, mode);
	}
}
