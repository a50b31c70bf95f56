/*
 * Keeps one piece of state, mOpenPosition: the single row whose menu is visible. onTouchEvent
 * compares the up point with the down point and, for a clear horizontal swipe, opens the row under
 * the down point or closes any open menu, then redraws. Rendering goes through MenuAdapter, which
 * wraps the caller's adapter, rebuilds each row's menu from the creator on every getView and shows
 * it only at the open position. Set the creator and listener before rows are drawn, or call
 * invalidateViews afterwards.
 */
package com.elvavik.vcareeu.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose rows carry a menu (built by the SwipeMenuCreator) at their right end. Swiping a
 * row to the left shows its menu, swiping right hides it. Each row is a horizontal LinearLayout:
 * child 0 is the adapter's view, child 1 the menu, whose child i is menu item i; a click on an item
 * calls the OnMenuItemClickListener with the row position, the menu and the item index.
 */
public class SwipeMenuListView extends ListView {

	/**
	 * Horizontal travel (in pixels) that counts as a swipe.
	 */
	private static final int SWIPE_DISTANCE = 40;

	/**
	 * This view does not read the returned boolean; the menu is closed before the listener runs
	 * either way.
	 */
	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	/**
	 * -1 means no menu is open; only one row can show its menu, because getView compares each
	 * position with this single value.
	 */
	private int mOpenPosition = -1;
	/**
	 * The down coordinates, saved on ACTION_DOWN and read on ACTION_UP to measure the swipe and
	 * find the row where it began.
	 */
	private float mDownX;
	private float mDownY;

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Every adapter is wrapped so its rows get the menu container; getAdapter therefore will
		// not return the adapter passed in. A null adapter stays null.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Saved for every gesture, even one that ends as a tap or a scroll.
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Only horizontal travel sets the direction: negative dx means the finger moved left.
			float dx = ev.getX() - mDownX;
			// A swipe needs more than 40 px sideways and more sideways than vertical travel: dx
			// -60 with dy 20 counts, while dx -60 with dy 80 stays a scroll and the open row is
			// kept.
			if (Math.abs(dx) > SWIPE_DISTANCE && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				// Uses the down point, so the row where the swipe began is chosen even if the
				// finger ends over another row.
				int position = pointToPosition((int) mDownX, (int) mDownY);
				// A left swipe on a row opens it and so closes any other; a right swipe, or a left
				// swipe outside the rows, closes all.
				if (dx < 0 && position != INVALID_POSITION) {
					mOpenPosition = position;
				} else {
					mOpenPosition = -1;
				}
				// Rebinds every visible row, so getView checks each menu's visibility against the
				// new mOpenPosition.
				invalidateViews();
				// Turning the event into a cancel makes ListView end the gesture without treating
				// it as a click on the row.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		// Every event, the rewritten one included, still reaches ListView, so scrolling and clicks
		// work as usual.
		return super.onTouchEvent(ev);
	}

	/**
	 * Wraps the caller's adapter: getView builds the row container and its menu, and every other
	 * call is passed straight through.
	 */
	private class MenuAdapter implements ListAdapter {

		private ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LinearLayout row;
			View content;
			// No recycled row: build a container whose content view takes weight 1, filling the
			// width the menu leaves.
			if (convertView == null) {
				row = new LinearLayout(getContext());
				row.setOrientation(LinearLayout.HORIZONTAL);
				// Passing null asks the inner adapter for a fresh view, with the row as parent for
				// its layout params.
				content = mAdapter.getView(position, null, row);
				row.addView(content, new LinearLayout.LayoutParams(0,
						LayoutParams.WRAP_CONTENT, 1));
				// Child 1, the empty menu container, wraps its items' widths and matches the row
				// height.
				row.addView(new LinearLayout(getContext()), new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			} else {
				// Recycled views come from this method, so they are containers built above; the
				// old content view is offered back to the inner adapter.
				row = (LinearLayout) convertView;
				View old = row.getChildAt(0);
				content = mAdapter.getView(position, old, row);
				// If the inner adapter returned a new view instead of reusing the old one, it
				// replaces child 0 so the menu stays child 1.
				if (content != old) {
					row.removeViewAt(0);
					row.addView(content, 0, new LinearLayout.LayoutParams(0,
							LayoutParams.WRAP_CONTENT, 1));
				}
			}
			LinearLayout menuView = (LinearLayout) row.getChildAt(1);
			// The menu is rebuilt on every bind, so items bound for the row's earlier position
			// never remain.
			menuView.removeAllViews();
			if (mMenuCreator != null) {
				final SwipeMenu menu = new SwipeMenu(getContext());
				// The creator gets a fresh SwipeMenu but no position, so every row receives the
				// same items.
				mMenuCreator.create(menu);
				for (int i = 0; i < menu.getMenuItems().size(); i++) {
					SwipeMenuItem item = menu.getMenuItems().get(i);
					ImageView itemView = new ImageView(getContext());
					itemView.setScaleType(ImageView.ScaleType.CENTER);
					itemView.setBackground(item.getBackground());
					if (item.getIcon() != 0) {
						itemView.setImageResource(item.getIcon());
					}
					// Copied into a final local so each click listener keeps its own item index.
					final int index = i;
					itemView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Closes the menu and redraws before the listener runs, so the
							// listener sees the list already closed.
							mOpenPosition = -1;
							invalidateViews();
							if (mOnMenuItemClickListener != null) {
								// position is the one captured when this row was bound; a later
								// rebind replaces this listener.
								mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
							}
						}
					});
					// Each item is exactly getWidth pixels wide: three items of 180 px make a 540
					// px menu, and a width of 0 hides the item.
					menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(),
							LayoutParams.MATCH_PARENT));
				}
			}
			// Closed rows use GONE, so their content takes the full width; only the open row
			// shrinks its content by the menu width.
			menuView.setVisibility(position == mOpenPosition ? View.VISIBLE : View.GONE);
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers attach to the inner adapter, so its notifyDataSetChanged refreshes this
			// list directly.
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			// View types pass through unchanged, so a recycled convertView always comes from a row
			// of the same type.
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
