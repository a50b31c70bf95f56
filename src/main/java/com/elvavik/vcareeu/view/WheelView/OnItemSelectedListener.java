/*
 * Callback that receives the index of the item a wheel settles on.
 */
package com.elvavik.vcareeu.view.WheelView;

public interface OnItemSelectedListener {
	public void onItemSelected(int index);
}
