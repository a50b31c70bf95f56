/*
 * Shows the screenshot files one per page in a ViewPager, each page a zoomable PhotoView filled by
 * Glide. A tap on the photo closes the screen. The file list is read once, so "currentImage" must
 * be an index into that same list.
 */
package com.raltara.camera.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.raltara.camera.util.CommonUtil;
import com.elvavik.icare.R;

import java.io.File;
import java.util.List;

import zuo.biao.library.base.BaseActivity;

/**
 * The screenshots full screen, newest first, opened at "currentImage" (its place in the screenshot
 * list); swipe for the others, tap to close.
 */
public class ImageSeeActivity extends BaseActivity {

	private List<File> files;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarResource(R.color.black);
		setContentView(R.layout.activity_image_see);
		initView();
		initData();
		initEvent();
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		// Pages index into this list, so files added or deleted later are not seen until the
		// screen is reopened.
		files = CommonUtil.getScreenShotFiles();
		ViewPager vp_image = findView(R.id.vp_image);
		vp_image.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return files.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so a plain identity
				// check matches them.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are built on demand, only for the shown page and its neighbours;
				// destroyItem removes the ones the pager drops.
				PhotoView photoView = new PhotoView(context, null);
				Glide.with(context).load(files.get(position)).into(photoView);
				photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
					@Override
					public void onPhotoTap(ImageView view, float x, float y) {
						finish();
					}
				});
				container.addView(photoView);
				return photoView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Without the extra the first page opens.
		vp_image.setCurrentItem(getIntent().getIntExtra("currentImage", 0));
	}

	@Override
	public void initEvent() {
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
