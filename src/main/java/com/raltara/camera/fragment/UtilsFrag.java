/*
 * Shows screenshot files in a grid through ScreenShotImageAdapter. Selection mode is a static flag
 * on ScreenShotImageView that every item reads. A long press reaches this class as onDataChanged,
 * which turns the flag on and shows the selection bar. onRefresh rebuilds the list from disk and
 * leaves selection mode. Delete removes the selected files and then refreshes.
 */
package com.raltara.camera.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.raltara.camera.adapter.ScreenShotImageAdapter;
import com.raltara.camera.entity.ScreenShotImage;
import com.raltara.camera.util.CommonUtil;
import com.raltara.camera.view.ScreenShotImageView;
import com.elvavik.icare.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.base.BaseView;

/**
 * The discover tab: the screenshots taken in the live view, newest first. A long press starts
 * selecting; the selected ones can be deleted.
 */
public class UtilsFrag extends BaseFragment implements View.OnClickListener {

	private ScreenShotImageAdapter adapter;
	private View l_select;
	private View tv_no_screenshot;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setContentView(R.layout.fragment_utils);
		initView();
		initData();
		initEvent();
		return view;
	}

	@Override
	public void initView() {
		GridView gv_screenshot = findView(R.id.gv_screenshot);
		l_select = findView(R.id.l_select);
		tv_no_screenshot = findView(R.id.tv_no_screenshot);
		adapter = new ScreenShotImageAdapter(context);
		// Any data-change callback from the adapter enters selection mode; position and value are
		// not used.
		adapter.setOnDataChangedListener(new BaseView.OnDataChangedListener() {
			@Override
			public void onDataChanged(int position, int value) {
				// Set before the notify so that the redrawn items appear in selection mode.
				ScreenShotImageView.isSelecteMode = true;
				adapter.notifyListDataSetChanged();
				l_select.setVisibility(View.VISIBLE);
			}
		});
		gv_screenshot.setAdapter(adapter);
	}

	@Override
	public void initData() {
		onRefresh();
	}

	@Override
	public void initEvent() {
		findView(R.id.tv_select_all, this);
		findView(R.id.tv_delete, this);
		findView(R.id.tv_cancel, this);
	}

	/** Reads the screenshots again and leaves selection mode. */
	public void onRefresh() {
		List<ScreenShotImage> images = new ArrayList<>();
		// The newest-first order comes from getScreenShotFiles, and this loop keeps it.
		for (File file : CommonUtil.getScreenShotFiles()) {
			images.add(new ScreenShotImage(file));
		}
		// Reset on every refresh, so the list read after a delete is shown outside selection mode.
		ScreenShotImageView.isSelecteMode = false;
		adapter.refresh(images);
		l_select.setVisibility(View.GONE);
		// The empty-state text is shown only when no screenshot file was found.
		tv_no_screenshot.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_select_all:
				adapter.selecteAll();
				break;
			case R.id.tv_delete:
				for (ScreenShotImage image : adapter.getList()) {
					if (image.isSelecte()) {
						// The result of delete is ignored; a file that could not be removed shows
						// up again after the refresh.
						image.getFile().delete();
					}
				}
				onRefresh();
				break;
			case R.id.tv_cancel:
				// Cancel leaves the files and the list as they are and only hides the selection
				// bar.
				adapter.existSelectMode();
				l_select.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}
}
