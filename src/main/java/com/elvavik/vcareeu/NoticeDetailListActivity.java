/*
 * Shows a paged list of notices fetched from the server, caching each fetched notice in the local
 * database and falling back to the cached notices when a fetch fails. initData asks ConnetionTools
 * for a page of 20 starting at offset. Replies come back through response, which changes the data
 * list shared with NoticeAdapter and posts message 0 so the handler refreshes the list.
 * Pull-to-refresh resets offset and clears the list, load-more requests the next page, and tapping
 * a row opens NoticeDetailActivity with that notice's id.
 */
package com.elvavik.vcareeu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.adapter.NoticeAdapter;
import com.elvavik.vcareeu.db.DBManager;
import com.elvavik.vcareeu.entity.Notice;
import com.elvavik.vcareeu.http.ConnetionTools;
import com.elvavik.vcareeu.http.HttpResponseListener;
import com.elvavik.vcareeu.rev.NoticeRev;
import com.elvavik.vcareeu.rev.Result;
import com.elvavik.vcareeu.utils.RemainTools;
import com.elvavik.vcareeu.view.ClickListener;
import com.elvavik.vcareeu.view.Titlebar;
import com.elvavik.vcareeu.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoticeDetailListActivity extends Activity implements
		XListView.IXListViewListener, HttpResponseListener {

	private Titlebar titlebar;
	private XListView xListView;
	private NoticeAdapter adapter;
	/**
	 * Backing list handed to NoticeAdapter once; it is only cleared and filled in place and never
	 * replaced, so the adapter always sees the current contents.
	 */
	private List<Notice> data = new ArrayList<Notice>();
	/**
	 * Count of notices already received, sent as the start of the next page; for example, after
	 * pages of 20 and 15 notices it is 35.
	 */
	private int offset = 0;
	private DBManager dbManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		((Zksmart) getApplication()).addActivitys(this);
		setContentView(R.layout.activity_notice_detail);
		// initData must run before initView, because the adapter that initView attaches to the
		// list is created in initData.
		initData();
		initView();
	}

	// 初始化数据
	private void initData() {
		ConnetionTools instean = ConnetionTools.instean(this);
		// Registering again on every call makes this activity the receiver of the next reply from
		// the shared ConnetionTools instance.
		instean.setListener(this);
		instean.notice(Zksmart.zksmart.getShareVlues("SID"),
				String.valueOf(offset), "20");
		// Built only on the first call, so refreshes and load-more requests keep the same adapter
		// bound to data.
		if (adapter == null)
			adapter = new NoticeAdapter(this, data, Zksmart.zksmart
					.getShareVlues("SID"), this, handler);
	}

	// 初始化view
	private void initView() {
		titlebar = (Titlebar) findViewById(R.id.notice_detail_title);
		titlebar.setTitle(getString(R.string.NoticeDetailListActivity_title));
		titlebar.setListener(new ClickListener() {

			@Override
			public void close() {
				finish();
			}
		});
		dbManager = new DBManager(this);
		xListView = (XListView) findViewById(R.id.notice_list);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setAdapter(adapter);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row is looked up through the adapter the list reports rather than by
				// indexing data directly.
				Notice data = (Notice) parent.getAdapter().getItem(position);
				Intent intent = new Intent(NoticeDetailListActivity.this,
						NoticeDetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("id", data.getId());
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.notice_detail, menu);
		return true;
	}

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		Date date = new Date();
		// Label shown as the last refresh time, such as 14:05:09.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		xListView.setRefreshTime(sdf.format(date));
	}

	@Override
	public void onRefresh() {
		// Starting again at 0 and emptying the list first makes the next page replace the rows
		// instead of being appended after them.
		offset = 0;
		data.clear();
		adapter.notifyDataSetChanged();
		initData();
		onLoad();
	}

	@Override
	public void onLoadMore() {
		// offset is left as it is, so the request continues after the notices already loaded.
		initData();
		onLoad();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread that created the activity; 0 redraws the list from data, and 1
			// shows msg.obj as a toast.
			switch (msg.what) {
			case 0:
				adapter.notifyDataSetChanged();
				break;
			case 1:
				RemainTools.showToast(NoticeDetailListActivity.this,
						msg.obj.toString(), 0);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void response(int OnSuccess, String ResponseMsg, int RequestCode) {
		if (OnSuccess == 200) {
			if (RequestCode == 3) {
				Type type = new TypeToken<NoticeRev>() {
				}.getType();
				NoticeRev rev = new Gson().fromJson(ResponseMsg, type);
				// On result 1 each notice is cached and appended, and offset grows by the page
				// size; on any other result the list is replaced with everything cached, and
				// offset is left unchanged.
				if (rev.getResult() == 1) {
					offset = offset + rev.getData().getData().size();
					for (Notice notice : rev.getData().getData()) {
						dbManager.insertNotice(notice);
						data.add(notice);
					}
					handler.sendEmptyMessage(0);
				} else {
					data.clear();
					data.addAll(dbManager.getNotices());
					handler.sendEmptyMessage(0);
				}
			} else if (RequestCode == 16) {
				Type type = new TypeToken<Result>() {
				}.getType();
				Result result = new Gson().fromJson(ResponseMsg, type);
				// Only a result other than 1 produces a message: its error text is posted as
				// message 1 for a toast.
				if (result.getResult() != 1) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = result.getError();
					handler.sendMessage(msg);
				}
			}
		} else {
			// Any non-200 status shows the cached notices in place of the current list.
			data.clear();
			data.addAll(dbManager.getNotices());
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
