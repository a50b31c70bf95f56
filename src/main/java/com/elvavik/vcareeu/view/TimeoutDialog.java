/*
 * Shows a dialog whose label starts at a number and counts down by one each second. show() only
 * prepares the worker thread, so start() must be called after it, and the label itself is changed
 * only through the handler.
 */
package com.elvavik.vcareeu.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.elvavik.icare.R;

public class TimeoutDialog extends Dialog {
	private Context context;
	private TextView view;
	private Thread thread;

	public TimeoutDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public TimeoutDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.logindialog);
		view = (TextView) findViewById(R.id.loading);
		initView();
	}

	private void initView() {

	}

	@Override
	public void show() {
		super.show();
		final CharSequence startText = view.getText();
		this.thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				// The label must hold a plain integer. For "5", after a first one-second wait the
				// loop sends four ticks, so the label reads 4, 3, 2 and 1 at seconds two to five.
				int count = startText != null ? Integer.valueOf((String) startText) : 0;
				while (count > 1) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(0);
					count--;
				}
			}
		});
	}

	public void start() {
		this.thread.start();
	}

	/**
	 * Created along with the dialog, so it runs on the constructing thread's looper; the worker
	 * thread never touches the view directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String aStr = view.getText().toString();
				int ai = Integer.valueOf(aStr);
				aStr = String.valueOf((ai - 1));
				view.setText(aStr);
			}
		}
	};
}
