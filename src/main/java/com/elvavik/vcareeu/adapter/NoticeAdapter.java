/*
 * Binds each notice to a row with its title and publish time, and gives every row a delete icon. A
 * tap on the icon hands this adapter's listener and session id to ConnetionTools, then removes the
 * notice from the list shared with the host and sends message 0 to the host's handler. The host's
 * list and this adapter are the same object, so the removal is seen by both.
 */
package com.elvavik.vcareeu.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.entity.Notice;
import com.elvavik.vcareeu.http.ConnetionTools;
import com.elvavik.vcareeu.http.HttpResponseListener;

import java.util.List;

/**
 * 公告Adapter: title and time of each notice, with a delete that removes the row (handler message
 * 0) and asks the server to drop the record (request code 16 to the listener).
 */
public class NoticeAdapter extends BaseAdapter {

	private Context context;
	private List<Notice> data;
	private String sid;
	private HttpResponseListener listener;
	private Handler handler;
	private LayoutInflater inflater;

	public NoticeAdapter(Context context, List<Notice> data, String sid,
			HttpResponseListener listener, Handler handler) {
		this.context = context;
		this.data = data;
		this.sid = sid;
		this.listener = listener;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Rows are recycled through the ViewHolder kept in the view's tag, so findViewById runs only
	 * when a row is first inflated.
	 */
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder hold;
		if (view == null) {
			view = inflater.inflate(R.layout.notice_item, null);
			hold = new ViewHolder();
			hold.title = (TextView) view.findViewById(R.id.notice_item_title);
			hold.time = (TextView) view.findViewById(R.id.notice_item_time);
			hold.del = (ImageView) view.findViewById(R.id.notice_item_del);
			view.setTag(hold);
		} else {
			hold = (ViewHolder) view.getTag();
		}
		final Notice n = data.get(i);
		hold.title.setText(n.getTitle());
		hold.time.setText(n.getPublishtime());
		// The click listener is set on every bind, not only at inflation, so a recycled row always
		// deletes the notice it now shows and not an earlier one.
		hold.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConnetionTools tools = ConnetionTools.instean(context);
				// The listener is set again before each request, so the reply always goes to this
				// adapter's listener.
				tools.setListener(listener);
				tools.log(sid, null, "notice", n.getId());
				// Removes the first element equal to n, not the element at i, so the right notice
				// goes even if positions shifted after the row was bound.
				data.remove(n);
				handler.sendEmptyMessage(0);
			}
		});
		return view;
	}

	private class ViewHolder {
		public TextView title;
		public TextView time;
		public ImageView del;
	}
}
