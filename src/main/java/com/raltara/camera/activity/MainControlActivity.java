/*
 * Hosts one settings page at a time in fragContainer and records which one in currentFrag. A
 * REPLACE_FRAG broadcast carries the wanted page in "frag". replaceFrag then builds a new fragment
 * with the camera in its arguments and replaces the old one. Back from a page returns to the menu;
 * back from the menu finishes, after reopening the live view when started from it.
 */
package com.raltara.camera.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.raltara.camera.entity.Camera;
import com.raltara.camera.fragment.FaultFragment;
import com.raltara.camera.fragment.MainControlFrag;
import com.raltara.camera.fragment.SecurityControlFrag;
import com.elvavik.icare.R;

import zuo.biao.library.base.BaseActivity;

/**
 * Settings of one camera ("contact"): the menu (MainControlFrag) and the page each of its buttons
 * asks for by REPLACE_FRAG: 8 security (SecurityControlFrag); the other pages are not offered by
 * this app and show FaultFragment. Back (or CONTROL_BACK) returns to the menu, REPLACE_BACK_MAINACTIVITY
 * (after a firmware update) to the camera list. Opened from the live view ("isMonitor"), leaving
 * goes back to the live view.
 */
public class MainControlActivity extends BaseActivity {

	private static final int FRAG_MAIN = 0;
	private static final int FRAG_SECURITY = 8;

	private Camera contact;
	private boolean isMonitor;
	/**
	 * -1 matches no page, so the first replaceFrag from initData always runs; afterwards it holds
	 * whatever number was last shown.
	 */
	private int currentFrag = -1;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_control);
		contact = (Camera) getIntent().getSerializableExtra("contact");
		isMonitor = getIntent().getBooleanExtra("isMonitor", false);
		initView();
		initData();
		initEvent();
		// Registered after initData, so the menu is already in place when the first broadcast
		// arrives.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elvavik.vcareeuREPLACE_FRAG");
		filter.addAction("com.elvavik.vcareeuCONTROL_BACK");
		filter.addAction("com.elvavik.vcareeuREPLACE_BACK_MAINACTIVITY");
		registerReceiver(receiver, filter);
	}

	@Override
	public void initView() {
		tv_title = findView(R.id.tv_title);
		TextView tv_name = findView(R.id.tv_name);
		tv_name.setText(contact.getCameraName());
	}

	@Override
	public void initData() {
		replaceFrag(FRAG_MAIN);
	}

	@Override
	public void initEvent() {
		findView(R.id.back_btn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Any number other than 0 and 8 shows FaultFragment with the not-supported text, but
	 * currentFrag still keeps that number; e.g. frag 3 shows that page, and back then returns to
	 * the menu.
	 */
	private void replaceFrag(int frag) {
		Fragment fragment;
		if (frag == FRAG_MAIN) {
			fragment = new MainControlFrag();
			tv_title.setText(R.string.device_setting);
		} else if (frag == FRAG_SECURITY) {
			fragment = new SecurityControlFrag();
			tv_title.setText(R.string.security_setting);
		} else {
			FaultFragment fault = new FaultFragment();
			fault.setErrorText(getString(R.string.not_support));
			fragment = fault;
			tv_title.setText(R.string.device_setting);
		}
		Bundle args = new Bundle();
		args.putSerializable("contact", contact);
		fragment.setArguments(args);
		// No addToBackStack, so the system back stack holds no pages; that is why onBackPressed
		// handles the return to the menu itself.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragContainer, fragment).commit();
		currentFrag = frag;
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.elvavik.vcareeuREPLACE_FRAG")) {
				int frag = intent.getIntExtra("frag", FRAG_MAIN);
				// A request for the page already shown is ignored unless "isEnforce" is true,
				// which builds it again.
				if (frag != currentFrag || intent.getBooleanExtra("isEnforce", false)) {
					replaceFrag(frag);
				}
			} else if (action.equals("com.elvavik.vcareeuCONTROL_BACK")) {
				// Only resets the title while the menu is shown; on any other page this broadcast
				// does nothing.
				if (currentFrag == FRAG_MAIN) {
					tv_title.setText(R.string.device_setting);
				}
			} else if (action.equals("com.elvavik.vcareeuREPLACE_BACK_MAINACTIVITY")) {
				Intent main = new Intent(context, MainActivity.class);
				// CLEAR_TOP with SINGLE_TOP brings back a running camera list and closes the
				// screens above it, instead of starting a second one.
				main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(main);
				finish();
			}
		}
	};

	@Override
	public void onBackPressed() {
		if (currentFrag != FRAG_MAIN) {
			replaceFrag(FRAG_MAIN);
			return;
		}
		// The live view is opened again with the same camera passed in.
		if (isMonitor) {
			Intent monitor = new Intent(context, MonitoerActivity.class);
			monitor.putExtra("contact", contact);
			startActivity(monitor);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
