/*
 * A title bar that inflates its layout into itself and forwards clicks on its back, add, alarm-off
 * and delete controls to listeners supplied by the host. Each click calls its listener directly,
 * so a listener must be set before its control can be tapped. The setters only store the reference
 * or change a child view.
 */
package com.elvavik.vcareeu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvavik.icare.R;

public class Titlebar extends RelativeLayout {
	private TextView title;
	private LinearLayout back;
	private ImageView add;
	private ImageView alarm_off;
	private ImageView delete;
	private ClickListener listener;
	private AddListener addListener;
	private AlarmOffListener alarmOffListener;
	private ClearListener clearListener;

	public Titlebar(Context context) {
		super(context);
		initView(context);
	}

	public Titlebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public Titlebar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Attaching to this with true makes the layout's views children of this bar, which is why
		// findViewById below finds them.
		inflater.inflate(R.layout.title, this, true);
		title = (TextView) findViewById(R.id.title);
		back = (LinearLayout) findViewById(R.id.back);
		add = (ImageView) findViewById(R.id.add);
		alarm_off = (ImageView) findViewById(R.id.alarm_off);
		delete = (ImageView) findViewById(R.id.delete);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.close();
			}
		});
		add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addListener.add();
			}
		});
		alarm_off.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alarmOffListener.alarmOff();
			}
		});
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clearListener.clear();
			}
		});
	}

	/**
	 * vis takes the View visibility constants; for example, View.GONE hides the add icon and frees
	 * its space, while View.INVISIBLE keeps the space.
	 */
	public void setAddVisibility(int vis) {
		add.setVisibility(vis);
	}

	public void setAlarm_offVisibility(int vis) {
		alarm_off.setVisibility(vis);
	}

	public void setDeleteVisibility(int vis) {
		delete.setVisibility(vis);
	}

	public void setTitle(String t) {
		title.setText(t);
	}

	public void setListener(ClickListener l) {
		listener = l;
	}

	public void setAddListener(AddListener l) {
		this.addListener = l;
	}

	public void setAlarmOffListener(AlarmOffListener l) {
		this.alarmOffListener = l;
	}

	public void setClearListener(ClearListener l) {
		this.clearListener = l;
	}
}
