/*
 * Forwards fling gestures to the wheel: the vertical fling velocity is passed to
 * LoopView.scrollBy, so a fast swipe keeps the wheel moving.
 */
package com.elvavik.vcareeu.view.WheelView;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class LoopViewGestureListener extends GestureDetector.SimpleOnGestureListener {
	final LoopView loopView;
	LoopViewGestureListener(LoopView _loopview)
	{
		super();
		loopView = _loopview;
	}
	
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		loopView.scrollBy(velocityY);
		// Returning true marks the fling as handled.
		return true;
	}
}
