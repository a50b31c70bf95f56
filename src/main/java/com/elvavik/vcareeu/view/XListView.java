/*
 * Handles pulls itself in onTouchEvent. While the list is at its top, pulling down grows a header
 * that starts at zero height, and releasing past PULL_REFRESH_HEIGHT holds it at that height and
 * calls onRefresh. Moving up with the last row showing, or tapping the footer, calls onLoadMore.
 * mRefreshing and mLoading block repeated calls until stopRefresh or stopLoadMore clears them.
 */
package com.elvavik.vcareeu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvavik.icare.R;

/**
 * ListView with a pull-down header that asks for a refresh and a footer that asks for more rows.
 * The host stops both states with stopRefresh and stopLoadMore.
 */
public class XListView extends ListView {

	/**
	 * Header pull (in pixels) past which releasing starts a refresh.
	 */
	private static final int PULL_REFRESH_HEIGHT = 60;

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener mListener;
	private LinearLayout mHeader;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private TextView mFooter;
	/**
	 * The footer stays hidden and load-more is ignored until setPullLoadEnable(true) is called.
	 */
	private boolean mEnablePullLoad;
	private boolean mRefreshing;
	private boolean mLoading;
	/**
	 * -1 means no touch is in progress. Every action other than down and move resets it.
	 */
	private float mLastY = -1;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mHeader = new LinearLayout(context);
		mHeader.setOrientation(LinearLayout.VERTICAL);
		mHeader.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		mHeaderTime = new TextView(context);
		mHeader.addView(mHeaderHint);
		mHeader.addView(mHeaderTime);
		// Starts at height 0, so the header is invisible until it is pulled.
		mHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		// Not selectable and carries no data, so taps on it are not reported as item clicks.
		addHeaderView(mHeader, null, false);

		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(0, 20, 0, 20);
		mFooter.setText(R.string.xlistview_footer_hint_normal);
		mFooter.setVisibility(View.GONE);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the same guards as loading from a pull.
				startLoadMore();
			}
		});
		addFooterView(mFooter, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		// Collapses the header fully.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooter.setText(R.string.xlistview_footer_hint_normal);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	private void startLoadMore() {
		// Keeps onLoadMore from being called again before the host calls stopLoadMore.
		if (!mEnablePullLoad || mLoading) {
			return;
		}
		mLoading = true;
		mFooter.setText(R.string.xlistview_footer_loading);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeader.getLayoutParams();
		lp.height = height;
		mHeader.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header is dragged only when no refresh is running, the top row is showing, and
			// the header is already open or the finger is moving down. Moving up then shrinks it.
			if (!mRefreshing && getFirstVisiblePosition() == 0
					&& (mHeader.getHeight() > 0 || deltaY > 0)) {
				// Divided by 1.8 so the header opens more slowly than the finger moves. Example:
				// pulling 90 px from closed gives 50 px, still short of 60.
				int height = Math.max(0, mHeader.getHeight() + (int) (deltaY / 1.8f));
				setHeaderHeight(height);
				mHeaderHint.setText(height > PULL_REFRESH_HEIGHT ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				// Consumed here, so ListView does not scroll the rows during the pull.
				return true;
			}
			// getCount includes the header and footer, so this checks that the very last position
			// is showing.
			if (deltaY < 0 && getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			break;
		default:
			mLastY = -1;
			if (!mRefreshing && getFirstVisiblePosition() == 0) {
				// Example: releasing at 75 px starts a refresh and holds the header at 60;
				// releasing at 50 just closes it.
				if (mHeader.getHeight() > PULL_REFRESH_HEIGHT) {
					mRefreshing = true;
					mHeaderHint.setText(R.string.xlistview_header_hint_loading);
					setHeaderHeight(PULL_REFRESH_HEIGHT);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
