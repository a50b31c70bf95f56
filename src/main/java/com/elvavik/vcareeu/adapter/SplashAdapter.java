/*
 * Pages a fixed list of ready-made views: each page's key object is its view, so paging only adds
 * and removes views already built.
 */
package com.elvavik.vcareeu.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页Adapter
 */
public class SplashAdapter extends PagerAdapter {

	private List<View> views;

	public SplashAdapter(List<View> views) {
		this.views = views;
	}

	/**
	 * Removes the same view instance that instantiateItem added, so every page view must belong to
	 * no other parent while paged.
	 */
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
		// Returning the view as the key lets isViewFromObject match pages by identity.
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}
}
