/*
 * Both startScroll overloads ignore the duration they are asked for and use mScrollDuration. Once
 * initViewPagerScroll has installed this scroller through reflection, every page change takes the
 * same time.
 */
package com.elvavik.vcareeu.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Scroller that gives a ViewPager's page changes a fixed duration (the ad banners turn slowly).
 */
public class ViewPagerScroller extends Scroller {

	/**
	 * In milliseconds.
	 */
	private int mScrollDuration = 2000;

	public ViewPagerScroller(Context context) {
		super(context);
	}

	public void setScrollDuration(int duration) {
		this.mScrollDuration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The pager's own duration is thrown away, so its short page changes also last
		// mScrollDuration.
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}

	/**
	 * Puts this scroller in the pager's private mScroller field.
	 */
	public void initViewPagerScroll(ViewPager viewPager) {
		try {
			// mScroller is a private field of the support ViewPager. If it is missing, the
			// exception is printed and the pager keeps its own scroller.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(viewPager, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
