/*
 * Builds five slot views and keeps each slot's image and text view in arrays indexed by slot. A
 * slot counts as set when its picture file exists. Names come from DataManager. Clicks are gated
 * by static flags on MonitoerActivity. After every change, whether a rename or a picture result
 * from addPrepoint, showPrepoints redraws all slots from disk and the database.
 */
package com.raltara.camera.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.raltara.camera.activity.MonitoerActivity;
import com.raltara.camera.data.DataManager;
import com.raltara.camera.data.Prepoint;
import com.raltara.camera.util.CommonUtil;
import com.raltara.camera.util.StringUtil;
import com.p2p.core.P2PHandler;
import com.elvavik.icare.R;

import java.io.File;

/**
 * Second page under the live view: the camera's five preset points ("contactid"; "contactpwd" is
 * the plain device password), each with the picture taken when it was set and its name. Tapping an
 * empty slot sets the camera's present position there and takes its picture (the live view calls
 * addPrepoint when the picture is stored); tapping a set one turns the camera to it; a long press
 * renames it.
 */
public class MonitorTwoFrag extends Fragment {

	private String contactId;
	/**
	 * Holds the value that P2PHandler.EntryPassword returns, and this value is what setPrePoints
	 * is given.
	 */
	private String contactPwd;
	private final ImageView[] images = new ImageView[Prepoint.COUNT];
	private final TextView[] names = new TextView[Prepoint.COUNT];
	/**
	 * Caching is off so that a slot picture rewritten at the same path is loaded again rather than
	 * shown from cache.
	 */
	private final RequestOptions options = new RequestOptions().skipMemoryCache(true)
			.diskCacheStrategy(DiskCacheStrategy.NONE);

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_monitor_two, container, false);
		// Arguments must be set before the fragment is shown, or getArguments returns null here.
		contactId = getArguments().getString("contactid");
		contactPwd = P2PHandler.getInstance().EntryPassword(getArguments().getString("contactpwd"));
		LinearLayout ll_prepoints = (LinearLayout) view.findViewById(R.id.ll_prepoints);
		// Slots are added in index order, so child i of ll_prepoints is slot i.
		for (int i = 0; i < Prepoint.COUNT; i++) {
			ll_prepoints.addView(slot(inflater, ll_prepoints, i));
		}
		showPrepoints();
		return view;
	}

	private View slot(LayoutInflater inflater, ViewGroup parent, final int index) {
		View slot = inflater.inflate(R.layout.item_prepoint, parent, false);
		images[index] = (ImageView) slot.findViewById(R.id.iv_prepoint);
		names[index] = (TextView) slot.findViewById(R.id.tv_prepoint);
		slot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in this order, so while clicks are blocked the user sees that
				// message even on cameras that do not support preset points.
				if (!MonitoerActivity.userCanClick) {
					CommonUtil.showShortToast(R.string.prepoint_cannottosee);
				} else if (!MonitoerActivity.isSupportPrepoint) {
					CommonUtil.showShortToast(R.string.not_support);
				} else if (isSet(index)) {
					// Mode 0 turns the camera to the slot, and mode 1 stores the present position
					// there.
					CommonUtil.setPrePoints(contactId, contactPwd, 0, index);
				} else {
					CommonUtil.setPrePoints(contactId, contactPwd, 1, index);
					((MonitoerActivity) getActivity()).ScreenShot(index);
				}
			}
		});
		slot.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (isSet(index)) {
					rename(index);
				}
				// Returning true consumes the long press, so no click follows it, even on an empty
				// slot where nothing happens.
				return true;
			}
		});
		return slot;
	}

	private boolean isSet(int index) {
		return new File(CommonUtil.getPrepointPath(contactId, index)).exists();
	}

	private void showPrepoints() {
		Prepoint prepoint = DataManager.findPrepointByDevice(getActivity(), contactId);
		for (int i = 0; i < Prepoint.COUNT; i++) {
			File file = new File(CommonUtil.getPrepointPath(contactId, i));
			if (file.exists()) {
				Glide.with(this).load(file).apply(options).into(images[i]);
			} else {
				images[i].setImageResource(R.drawable.prepoint_empty);
			}
			String name = prepoint.names[i];
			// An unnamed slot shows its 1-based number; for example, index 2 shows "3".
			names[i].setText(StringUtil.isEmpty(name) ? String.valueOf(i + 1) : name);
		}
	}

	private void rename(final int index) {
		new MaterialDialog.Builder(getActivity())
				.title(R.string.edit)
				.inputType(InputType.TYPE_CLASS_TEXT)
				.inputRange(1, 16)
				.input(getString(R.string.please_input_device_name), names[index].getText(), new MaterialDialog.InputCallback() {
					@Override
					public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
					}
				})
				.positiveText(R.string.confirm)
				.negativeText(R.string.cancel)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						// Saves whatever the field holds, so confirming an unchanged "3" stores
						// "3" as the name.
						DataManager.updatePrepointName(getActivity(), contactId, index, StringUtil.get(dialog.getInputEditText()));
						showPrepoints();
					}
				})
				.show();
	}

	/** The picture of preset point index was stored (result 1) or could not be (0). */
	public void addPrepoint(int index, int result) {
		// Any result other than 1 counts as failure; showPrepoints then shows the slot as empty or
		// set according to the file.
		if (result == 1) {
			CommonUtil.showShortToast(R.string.prepoint_add_success);
		} else {
			CommonUtil.showShortToast(R.string.prepoint_add_fail);
		}
		showPrepoints();
	}
}
