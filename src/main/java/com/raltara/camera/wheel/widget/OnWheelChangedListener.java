package com.raltara.camera.wheel.widget;

/**
 * Notified when the wheel's current value changes, with the old and new values.
 */
public interface OnWheelChangedListener {

	/**
	 *
	 * @param wheel
	 *            滑轮
	 * @param oldValue
	 *            旧值
	 * @param newValue
	 *            新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
