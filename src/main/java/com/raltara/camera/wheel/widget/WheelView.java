/*
 * Has only the two View constructors, one for code and one for layout XML; it draws nothing and
 * holds no state of its own.
 */
package com.raltara.camera.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wheel picker that the wheel listeners and adapters of this package name.
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
