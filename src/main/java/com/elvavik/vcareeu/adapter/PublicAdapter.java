/*
 * Shows the hint list as rows of gateway name, title, content and publish time, reusing rows
 * through a ViewHolder kept in each view's tag.
 */
package com.elvavik.vcareeu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.entity.Hint;

import java.util.List;

/**
 * 首页消息Adapter: the latest gateway messages, each with gateway name, title, content and time.
 */
public class PublicAdapter extends BaseAdapter {

	private List<Hint> data;
	private LayoutInflater inflater;

	public PublicAdapter(Context context, List<Hint> data) {
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Returns the list itself, not a copy, so a caller that adds or clears hints changes what this
	 * adapter shows; it then has to call notifyDataSetChanged.
	 */
	public List<Hint> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int i) {
		return data.get(i);
	}

	/**
	 * The id is only the position, so it changes when hints are inserted or removed.
	 */
	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// A new row is inflated only when the list gives no view to reuse; otherwise the holder
		// stored by setTag is read back.
		ViewHolder hold;
		if (view == null) {
			view = inflater.inflate(R.layout.public_item, null);
			hold = new ViewHolder();
			hold.gwname = (TextView) view.findViewById(R.id.public_gwname);
			hold.title = (TextView) view.findViewById(R.id.public_title);
			hold.content = (TextView) view.findViewById(R.id.public_content);
			hold.time = (TextView) view.findViewById(R.id.public_time);
			view.setTag(hold);
		} else {
			hold = (ViewHolder) view.getTag();
		}
		Hint h = data.get(i);
		hold.gwname.setText(h.getGwname());
		hold.title.setText(h.getTitle());
		hold.content.setText(h.getContent());
		hold.time.setText(h.getPublishtime());
		return view;
	}

	private class ViewHolder {
		public TextView gwname;
		public TextView title;
		public TextView content;
		public TextView time;
	}
}
