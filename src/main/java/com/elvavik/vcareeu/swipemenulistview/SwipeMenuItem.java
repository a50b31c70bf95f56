/*
 * Plain holder of how one menu entry is drawn. The width in pixels is used directly as the layout
 * width, and the icon is a resource id.
 */
package com.elvavik.vcareeu.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One entry of a row menu: background, width in pixels and icon.
 */
public class SwipeMenuItem {

	private Drawable background;
	private int width;
	/**
	 * Stays 0 until setIcon is called; SwipeMenuListView skips setImageResource for 0.
	 */
	private int icon;

	/**
	 * The context argument is not used here.
	 */
	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setIcon(int resId) {
		this.icon = resId;
	}

	public int getIcon() {
		return icon;
	}
}
