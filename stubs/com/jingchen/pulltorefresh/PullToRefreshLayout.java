// Stand-in for jingchen's PullToRefreshLayout: a list that refreshes when pulled down at its top and loads more when pulled up at its end.
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Holds the pullable ListView: the first ListView child of the layout, or one of its own when the
 * layout gives none. A pull of 60dp or more down at the list's top calls onRefresh, up at its end
 * onLoadMore; no further pull starts until refreshFinish or loadmoreFinish ends the one running.
 */
public class PullToRefreshLayout extends FrameLayout {

	/** The results that refreshFinish and loadmoreFinish take. */
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;
	public static final int NOTHING_NEW = 2;

	/** Told when a pull starts a refresh or a load. */
	public interface OnPullListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private final float pullDistance;
	private OnPullListener listener;
	private ListView pullableView;
	private boolean busy;
	private float downY;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		pullDistance = 60 * getResources().getDisplayMetrics().density;
	}

	public void setOnPullListener(OnPullListener listener) {
		this.listener = listener;
	}

	public View getPullableView() {
		if (pullableView == null) {
			for (int i = 0; i < getChildCount() && pullableView == null; i++) {
				if (getChildAt(i) instanceof ListView) {
					pullableView = (ListView) getChildAt(i);
				}
			}
			if (pullableView == null) {
				pullableView = new ListView(getContext());
				addView(pullableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
		}
		return pullableView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null && !busy) {
			View list = getPullableView();
			float dy = ev.getY() - downY;
			if (dy >= pullDistance && !list.canScrollVertically(-1)) {
				busy = true;
				listener.onRefresh(this);
			} else if (-dy >= pullDistance && !list.canScrollVertically(1)) {
				busy = true;
				listener.onLoadMore(this);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Ends the refresh running, with SUCCEED, FAIL or NOTHING_NEW. */
	public void refreshFinish(int refreshResult) {
		// The result only clears busy here, whereas jingchen's layout shows the result in its
		// header before hiding it.
		busy = false;
	}

	/** Ends the load running, with SUCCEED, FAIL or NOTHING_NEW. */
	public void loadmoreFinish(int refreshResult) {
		busy = false;
	}
}
