/*
 * Contract for supplying views to a wheel widget: the item count, a view per index that may reuse
 * convertView, a placeholder for a missing item, and registration of data-change observers.
 */
package com.raltara.camera.wheel.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	// 获取条目数目
	int getItemsCount();

	// 根据条目索引获取一个条目布局
	View getItem(int index, View convertView, ViewGroup parent);

	// 获取一个代表一个不存在条目的空视图布局
	View getEmptyItem(View convertView, ViewGroup parent);

	// 注册一个接受外部数据变化的观察者
	void registerDataSetObserver(DataSetObserver observer);

	// 注销指定的观察者
	void unregisterDataSetObserver(DataSetObserver observer);
}
