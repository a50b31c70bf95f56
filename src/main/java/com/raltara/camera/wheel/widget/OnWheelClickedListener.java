package com.raltara.camera.wheel.widget;

/**
 * Notified when an item of the wheel is clicked, with that item's index.
 */
public interface OnWheelClickedListener {

	/**
	 *
	 * @param wheel
	 *            滑轮
	 * @param itemIndex
	 *            点击的条目索引
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
