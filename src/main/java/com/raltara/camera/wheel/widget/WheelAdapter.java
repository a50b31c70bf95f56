package com.raltara.camera.wheel.widget;

/**
 * Supplies wheel items as strings, while WheelViewAdapter supplies them as views.
 */
public interface WheelAdapter {
	/**
	 * 滴答器条目数
	 */
	int getItemsCount();

	/**
	 *
	 * @param index
	 *            条目索引
	 * @return 条目值或 null
	 */
	String getItem(int index);

	/**
	 *
	 * @return 最大长度，如果不确定最大长度，则 -1
	 */
	int getMaximumLength();
}
