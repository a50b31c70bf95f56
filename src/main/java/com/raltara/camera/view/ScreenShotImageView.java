/*
 * Shows one screenshot thumbnail and handles selecting and viewing it. The static isSelecteMode
 * flag is shared by every instance, so it decides how all rows bind and respond. In selection mode
 * a tap toggles the image's mark and rebinds. Otherwise a tap opens the image viewer at this row's
 * position, and a long press marks the image and reports it to the data-changed listener.
 */
package com.raltara.camera.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.raltara.camera.activity.ImageSeeActivity;
import com.raltara.camera.entity.ScreenShotImage;
import com.elvavik.icare.R;

import zuo.biao.library.base.BaseView;

/**
 * 显示截屏图片
 *
 */
public class ScreenShotImageView extends BaseView<ScreenShotImage> {

	/**
	 * Shared across all instances; rows must be rebound after it changes for the checkmark
	 * visibility to follow.
	 */
	public static boolean isSelecteMode;
	private ImageView img;
	private ImageView iv_checked;

	public ScreenShotImageView(Activity context, ViewGroup parent) {
		super(context, R.layout.list_imgbrowser_item, parent);
	}

	@SuppressLint("InflateParams")
	@Override
	public View createView() {
		img = findView(R.id.img);
		iv_checked = findView(R.id.iv_checked);
		return super.createView();
	}

	@Override
	public void bindView(ScreenShotImage image) {
		super.bindView(image == null ? new ScreenShotImage() : image);
		Glide.with(context).load(data.getFile()).into(img);

		if (isSelecteMode) {
			this.iv_checked.setVisibility(View.VISIBLE);
			if (data.isSelecte()) {
				iv_checked.setImageResource(R.drawable.chatimgchecked);
			} else {
				iv_checked.setImageResource(R.drawable.chatimgnotchecked);
			}
		} else {
			this.iv_checked.setVisibility(View.GONE);
		}

		img.setOnClickListener(new View.OnClickListener() {// Click event to view images
			@Override
			public void onClick(View v) {
				if (isSelecteMode) {
					// Toggles the mark on the bound object and rebinds at once so the checkmark
					// image refreshes.
					data.setSelecte(!data.isSelecte());
					bindView(data);
				} else {
					// 图片浏览
					Intent i = new Intent();
					i.setClass(context, ImageSeeActivity.class);
					i.putExtra("currentImage", position);
					context.startActivity(i);
				}
			}
		});

		img.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (!isSelecteMode) {
					data.setSelecte(true);
					onDataChangedListener.onDataChanged(position, 1);
				}
				// Returning true consumes the long press, so the click listener does not also
				// fire.
				return true;
			}
		});
	}
}
