// Stand-in for ZBLibrary's BaseHttpRecyclerFragment: a paged list loaded over HTTP, here a ListView in the support library's SwipeRefreshLayout.
package zuo.biao.library.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.interfaces.OnHttpResponseListener;

/**
 * Page 0 is loaded on a pull down (or autoRefresh), the next page when the list is scrolled to its
 * end. Subclasses load a page in getListAsync and answer it through onResponse, or pass this as
 * the listener of a request made with requestCode -page; parseArray turns the body into items.
 */
public abstract class BaseHttpRecyclerFragment<T, BV extends BaseView<T>, A extends BaseAdapter<T, BV>>
		extends BaseFragment implements OnHttpResponseListener, BaseView.OnItemDeleteListener {

	/** A SwipeRefreshLayout that can start a refresh itself. */
	public static class RefreshLayout extends SwipeRefreshLayout {
		private OnRefreshListener listener;

		public RefreshLayout(Context context) {
			super(context);
		}

		@Override
		public void setOnRefreshListener(OnRefreshListener listener) {
			super.setOnRefreshListener(listener);
			this.listener = listener;
		}

		/** Shows the refresh spinner and loads page 0. */
		public void autoRefresh() {
			setRefreshing(true);
			listener.onRefresh();
		}
	}

	protected RefreshLayout srlBaseHttpRecycler;
	protected ListView rvBaseRecycler;
	protected A adapter;

	private List<T> list;
	private int page;
	private boolean hasMore;
	private boolean loading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		srlBaseHttpRecycler = new RefreshLayout(context);
		rvBaseRecycler = new ListView(context);
		srlBaseHttpRecycler.addView(rvBaseRecycler);
		view = srlBaseHttpRecycler;
		return view;
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
	}

	@Override
	public void initEvent() {
		srlBaseHttpRecycler.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData(0);
			}
		});
		rvBaseRecycler.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && hasMore && !loading
						&& view.getLastVisiblePosition() >= view.getCount() - 1) {
					loadData(page + 1);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private void loadData(int page) {
		loading = true;
		getListAsync(page);
	}

	/** Starts loading the page; its answer comes to onResponse. */
	public abstract void getListAsync(int page);

	public abstract List<T> parseArray(String json);

	/** Shows list, the items loaded so far, through setList(AdapterCallBack). */
	public abstract void setList(List<T> list);

	/** Shows list in place of the items loaded. */
	public abstract void changeList(List<T> list);

	/** Makes the adapter on first use, sets it on the list, then refreshes it. */
	public void setList(AdapterCallBack<A> callBack) {
		if (adapter == null) {
			adapter = callBack.createAdapter();
			adapter.setOnItemDeleteListener(this);
			rvBaseRecycler.setAdapter(adapter);
		}
		callBack.refreshAdapter();
	}

	@Override
	public void onHttpResponse(int requestCode, String resultJson, Exception e) {
		onResponse(-requestCode, e == null ? parseArray(resultJson) : null, e);
	}

	/**
	 * The answer for page: page 0 replaces the items, a later page adds to them. A failed (null)
	 * answer leaves the items as they are; a failed or empty page stops loading further pages.
	 */
	public void onResponse(int page, List<T> list, Exception e) {
		loading = false;
		srlBaseHttpRecycler.setRefreshing(false);
		hasMore = list != null && !list.isEmpty();
		if (page <= 0 && list != null) {
			this.page = 0;
			this.list = new ArrayList<T>(list);
		} else if (page > 0 && hasMore) {
			this.page = page;
			this.list.addAll(list);
		} else {
			return;
		}
		setList(this.list);
	}

	/** A row asked to be removed; subclasses remove it. */
	@Override
	public void onItemDelete(int position) {
	}
}
