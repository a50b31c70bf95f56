/*
 * Hands a ViewPager the fragment stored at each position. The list is held by reference, not
 * copied, so a change to it needs notifyDataSetChanged.
 */
package com.raltara.camera.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager, one fixed fragment each.
 */
public class MainFragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public MainFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
