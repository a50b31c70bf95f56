/*
 * Draws a list that loops. totalScrollY is the wheel's pixel offset; initPosition plus that offset
 * in rows gives the middle row, and floorMod wraps indices so the list repeats in both directions.
 * Dragging changes the offset directly, and scrollBy starts a fling; both end in smoothScroll,
 * which animates to the nearest row and posts the selection. Only one animator runs at a time:
 * each new scroll cancels the previous one, and a cancelled animation reports nothing.
 */
package com.elvavik.vcareeu.view.WheelView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Looping wheel of strings. The middle row is the selected item; after a drag or fling the wheel
 * settles on a row and the listener gets the selected index.
 */
public class LoopView extends View {

	/**
	 * smoothScroll only tells FLING apart from the others, giving it a shorter settle.
	 */
	public enum ACTION {
		CLICK, FLING, DAGGLE
	}

	/**
	 * The number of rows the measured height asks for. onDraw also draws one extra row above and
	 * below, so rows that are scrolling into view are never blank.
	 */
	private static final int ITEMS_VISIBLE = 7;

	OnItemSelectedListener onItemSelectedListener;
	private GestureDetector gestureDetector;
	private ValueAnimator animator;
	private Paint paintOuter;
	private Paint paintCenter;
	private Paint paintLine;
	private List<String> items = new ArrayList<String>();
	/**
	 * The index shown in the middle when totalScrollY is 0.
	 */
	private int initPosition;
	/**
	 * Pixels scrolled, where a positive value brings later items up. It can be negative or larger
	 * than the list, because indices wrap.
	 */
	private int totalScrollY;
	private float textSize;
	/**
	 * Twice the text size in pixels; all scroll arithmetic works in multiples of it.
	 */
	private int itemHeight;
	/**
	 * The raw screen Y of the last touch, so moving the view itself does not distort the drag.
	 */
	private float lastY;

	public LoopView(Context context) {
		super(context);
		init(context);
	}

	public LoopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		gestureDetector = new GestureDetector(context, new LoopViewGestureListener(this));
		// Turned off so that a finger held still is not reported as a long press.
		gestureDetector.setIsLongpressEnabled(false);
		paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintOuter.setColor(Color.GRAY);
		paintOuter.setTextAlign(Paint.Align.CENTER);
		paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
		paintCenter.setColor(Color.BLACK);
		paintCenter.setTextAlign(Paint.Align.CENTER);
		paintLine = new Paint();
		paintLine.setColor(Color.LTGRAY);
		// Sets itemHeight before any measure or draw; the paints have to exist first.
		setTextSize(16);
	}

	public void setListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	public void setItems(List<String> items) {
		// The list passed in is kept as it is. initPosition and totalScrollY are left unchanged.
		this.items = items;
		invalidate();
	}

	public void setInitPosition(int initPosition) {
		this.initPosition = initPosition;
		// Resetting the offset lets initPosition alone pick the middle row.
		totalScrollY = 0;
		invalidate();
	}

	/**
	 * Size in sp.
	 */
	public void setTextSize(float size) {
		// Converts sp to pixels. Example: 16 sp at scaledDensity 3 gives 48 px text and 96 px
		// rows.
		textSize = size * getResources().getDisplayMetrics().scaledDensity;
		paintOuter.setTextSize(textSize);
		paintCenter.setTextSize(textSize);
		itemHeight = (int) (textSize * 2);
		// A new layout is needed because the measured height depends on itemHeight.
		requestLayout();
		invalidate();
	}

	public int getSelectedItem() {
		if (items.size() == 0) {
			return 0;
		}
		// Example: with initPosition 2 and itemHeight 96, totalScrollY 150 rounds 1.5625 to 2,
		// giving index 4. With 5 items, -300 rounds to -3, so 2 - 3 = -1 wraps to 4.
		return floorMod(initPosition + Math.round((float) totalScrollY / itemHeight), items.size());
	}

	/**
	 * Settles the wheel on the nearest row, then reports the selection.
	 */
	public void smoothScroll(ACTION action) {
		// Cancelling first stops the old animator's updates, and its end listener sees the cancel,
		// so it reports nothing.
		cancelAnimation();
		// Example: with itemHeight 96, 250 has offset 58, which is more than 48, so the target is
		// 288. 230 has offset 38, so the target is 192.
		int offset = floorMod(totalScrollY, itemHeight);
		int target = totalScrollY - offset;
		if (offset > itemHeight / 2) {
			target += itemHeight;
		}
		animator = ValueAnimator.ofInt(totalScrollY, target);
		animator.setDuration(action == ACTION.FLING ? 100 : 200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				totalScrollY = (Integer) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			// Kept per animator, because onAnimationEnd also fires after a cancel. The flag keeps
			// a replaced animation from reporting.
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!cancelled) {
					itemSelected();
				}
			}
		});
		animator.start();
	}

	/**
	 * Fling with the vertical velocity of the gesture (pixels per second).
	 */
	void scrollBy(float velocityY) {
		cancelAnimation();
		// The fling travels for 0.3 s of the current velocity, with the sign flipped so an upward
		// fling (negative velocity) moves forward. Example: -2000 px/s gives 600 px.
		int distance = (int) (-velocityY * 0.3f);
		animator = ValueAnimator.ofInt(totalScrollY, totalScrollY + distance);
		animator.setDuration(600);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				totalScrollY = (Integer) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!cancelled) {
					// After the fling slows down, the wheel still settles on a row and reports. A
					// cancelled fling does neither.
					smoothScroll(ACTION.FLING);
				}
			}
		});
		animator.start();
	}

	private void itemSelected() {
		if (onItemSelectedListener != null) {
			// Posted to the view's message queue rather than called from inside the animator
			// callback.
			post(new OnItemSelectedRunnable(this));
		}
	}

	private void cancelAnimation() {
		if (animator != null && animator.isRunning()) {
			animator.cancel();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// The height asks for seven rows; resolveSize lets the parent's limits win.
		setMeasuredDimension(width, resolveSize(itemHeight * ITEMS_VISIBLE, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Returns early when there are no items; floorMod by a size of zero would throw.
		if (items.size() == 0) {
			return;
		}
		int center = getHeight() / 2;
		int offset = floorMod(totalScrollY, itemHeight);
		// first is drawn offset pixels above center. Example: 250 scrolled with 96 px rows gives
		// first = initPosition + 2 at center - 58, while the next row, at center + 38, is the
		// middle one.
		int first = initPosition + floorDiv(totalScrollY, itemHeight);
		float x = getWidth() / 2f;
		// Half of ascent plus descent (ascent is negative). Subtracting it centers the text
		// vertically on y.
		float baseline = (paintCenter.descent() + paintCenter.ascent()) / 2;
		// i runs from -4 to 4, so nine rows are drawn for seven visible, covering partly scrolled
		// rows at both edges.
		for (int i = -ITEMS_VISIBLE / 2 - 1; i <= ITEMS_VISIBLE / 2 + 1; i++) {
			String text = items.get(floorMod(first + i, items.size()));
			float y = center + i * itemHeight - offset;
			// Only a row within half a row of the center gets the dark paint.
			boolean inCenter = Math.abs(y - center) < itemHeight / 2f;
			canvas.drawText(text, x, y - baseline, inCenter ? paintCenter : paintOuter);
		}
		// The two lines mark the top and bottom of the middle row.
		canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, paintLine);
		canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, paintLine);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first. When its listener reports an event as handled, the
		// drag code below skips it, and that includes the final settle.
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Touching stops any running animation without reporting.
			cancelAnimation();
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving up raises totalScrollY, which brings later items toward the middle.
			totalScrollY += (int) (lastY - event.getRawY());
			lastY = event.getRawY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing or cancelling always settles on a row.
			smoothScroll(ACTION.DAGGLE);
			break;
		}
		return true;
	}

	private static int floorMod(int a, int b) {
		// Gives a result in [0, b) even when a is negative, unlike %. Example: floorMod(-50, 96)
		// is 46.
		return ((a % b) + b) % b;
	}

	private static int floorDiv(int a, int b) {
		// Rounds toward negative infinity. Example: floorDiv(-50, 96) is -1, while -50 / 96 is 0.
		return (a - floorMod(a, b)) / b;
	}
}
