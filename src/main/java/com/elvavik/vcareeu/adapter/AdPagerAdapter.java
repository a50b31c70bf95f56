/*
 * Pages a fixed list of prebuilt views in a ViewPager. Each page is the view at its position: it
 * is added to the pager when instantiated and removed when destroyed, so the view itself serves as
 * the page key.
 */
package com.elvavik.vcareeu.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 广告栏Adapter
 */
public class AdPagerAdapter extends PagerAdapter {

	private List<View> views;

	public AdPagerAdapter(List<View> views) {
		this.views = views;

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	/**
	 * Returning null means the pager keeps no adapter state across saves.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}
}
