/*
 * Binds messages to rows and keeps a select-mode flag, which a long press sets here and the caller
 * can change through setSelectStates(). Each row's checkbox writes its state straight into the
 * HintData, so the ticked set is read from the data list, not from the views. Outside select mode,
 * a tap copies the message into a new Hint for the detail screen.
 */
package com.elvavik.vcareeu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.MsgDetailActivity;
import com.elvavik.vcareeu.entity.Hint;
import com.elvavik.vcareeu.entity.HintData;

import java.util.List;

/**
 * 消息Adapter. A tap opens MsgDetailActivity with the message as a Hint (extra "msg"); a long
 * press turns on the select state (handler message 4), in which a tap ticks the row.
 */
public class MsgAdapter extends BaseAdapter {

	private Activity activity;
	private Handler handler;
	private List<HintData> data;
	private int resource;
	private LayoutInflater inflater;
	/**
	 * Starts false. A long press sets it to true, and only setSelectStates() can turn it off
	 * again.
	 */
	private boolean isSelectStates = false;

	public MsgAdapter(Context context, Handler handler, List<HintData> data, int resource,
			Activity activity) {
		this.activity = activity;
		this.handler = handler;
		this.data = data;
		this.resource = resource;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only stores the flag; the caller refreshes the list.
	 */
	public void setSelectStates(boolean isSelectStates) {
		this.isSelectStates = isSelectStates;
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

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		final ViewHolder hold;
		if (view == null) {
			view = inflater.inflate(resource, null);
			hold = new ViewHolder();
			hold.title = (TextView) view.findViewById(R.id.msg_title);
			hold.content = (TextView) view.findViewById(R.id.msg_content);
			hold.time = (TextView) view.findViewById(R.id.msg_time);
			hold.select = (CheckBox) view.findViewById(R.id.msg_select);
			view.setTag(hold);
		} else {
			hold = (ViewHolder) view.getTag();
		}
		final HintData h = data.get(i);
		hold.title.setText(h.getTitle());
		hold.content.setText(h.getContent());
		hold.time.setText(h.getPublishtime());
		hold.select.setVisibility(isSelectStates ? View.VISIBLE : View.GONE);
		// The old listener is removed before setChecked runs. Otherwise a recycled row would write
		// this message's status into the message it showed before.
		hold.select.setOnCheckedChangeListener(null);
		hold.select.setChecked(h.getStatus());
		hold.select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				h.setStatus(isChecked);
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSelectStates) {
					// Toggling the checkbox fires its listener, which stores the new state in the
					// message.
					hold.select.setChecked(!hold.select.isChecked());
				} else {
					Hint hint = new Hint();
					// The message id must be a decimal integer string, because parseInt throws
					// NumberFormatException on anything else, null included.
					hint.setId(Integer.parseInt(h.getId()));
					hint.setTitle(h.getTitle());
					hint.setContent(h.getContent());
					hint.setPublishtime(h.getPublishtime());
					Intent intent = new Intent(activity, MsgDetailActivity.class);
					intent.putExtra("msg", hint);
					activity.startActivity(intent);
				}
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				isSelectStates = true;
				// Message 4 tells the owning screen to show select mode, after the flag has
				// already been set. Returning true keeps the long press from also counting as a
				// tap.
				handler.sendEmptyMessage(4);
				return true;
			}
		});
		return view;
	}

	private class ViewHolder {
		public TextView title;
		public TextView content;
		public TextView time;
		public CheckBox select;
	}
}
