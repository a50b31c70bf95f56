// Stand-in for SwipeDelMenuLayout's SwipeMenuLayout: a list row that slides left to show its menu.
package com.mcxtzhang.swipemenulib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * The first child is the row's content and fills the width; the other children are the menu, laid
 * out to its right. A sideways drag slides the menu into view; on release the row opens when more
 * than half of the menu shows, else closes. A tap on the content of an open row closes it.
 */
public class SwipeMenuLayout extends ViewGroup {

	private final int touchSlop;
	private int menuWidth;
	private float downX;
	private float downY;
	private int downScrollX;

	public SwipeMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		View content = getChildAt(0);
		measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		int height = content.getMeasuredHeight();
		menuWidth = 0;
		for (int i = 1; i < getChildCount(); i++) {
			View menu = getChildAt(i);
			measureChild(menu, widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			menuWidth += menu.getMeasuredWidth();
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downScrollX = getScrollX();
			return getScrollX() > 0 && ev.getX() < getWidth() - getScrollX();
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			int x = downScrollX + (int) (downX - ev.getX());
			scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean tap = Math.abs(ev.getX() - downX) <= touchSlop;
			// On release the row jumps straight to fully open or closed through scrollTo, while
			// the SwipeDelMenuLayout library animates that slide.
			scrollTo(!tap && getScrollX() > menuWidth / 2 ? menuWidth : 0, 0);
			return true;
		default:
			return true;
		}
	}

	/** Closes the menu at once. */
	public void quickClose() {
		scrollTo(0, 0);
	}
}
