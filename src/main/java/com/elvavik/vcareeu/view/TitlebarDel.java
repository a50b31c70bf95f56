/*
 * A variant title bar with back, setting, search and select-all controls, each forwarding its
 * click to a listener the host sets through the matching setter. Which controls start visible
 * depends on the exact class of the context that builds the bar. Each listener must be set before
 * its control is tapped, since the click calls it without a check.
 */
package com.elvavik.vcareeu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.WaringRecordActivity;
import com.elvavik.vcareeu.Zksmart;

public class TitlebarDel extends RelativeLayout {
	private TextView title;
	private LinearLayout back;
	private ImageView setting;
	private ImageView search;
	private ImageView select_all;
	private ClickListener listener;
	private ClearListener clearListener;
	private SearchListener searchListener;
	private SelectAllListener selectAllListener;

	public TitlebarDel(Context context) {
		super(context);
		initView(context);
	}

	public TitlebarDel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TitlebarDel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.titledel, this, true);
		title = (TextView) findViewById(R.id.title);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.close();
			}
		});
		// The setting icon has the view id delect, and its click goes to clearListener.clear().
		setting = (ImageView) findViewById(R.id.delect);
		search = (ImageView) findViewById(R.id.search);
		select_all = (ImageView) findViewById(R.id.select_all);
		// On WaringRecordActivity, the setting icon is hidden unless the shared value isHost is
		// "1". On any other context it stays visible and search is hidden instead. The check
		// compares the exact class, so a subclass or a wrapping context counts as other.
		if (context.getClass().equals(WaringRecordActivity.class)){
			if (!"1".equals(Zksmart.zksmart.getShareVlues("isHost"))) {
				setting.setVisibility(View.INVISIBLE);
			}
		}
		if (!(context.getClass().equals(WaringRecordActivity.class))) {
			search.setVisibility(View.INVISIBLE);
		}
		setting.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearListener.clear();
			}
		});
		search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchListener.search();
			}
		});
		select_all.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectAllListener.select();
			}
		});
	}

	public void setTitle(String t) {
		title.setText(t);
	}
	
	/**
	 * These setters can override what initView chose; for example,
	 * setSearch_Visibility(View.VISIBLE) shows search outside WaringRecordActivity.
	 */
	public void setSetting_Visibility(int vis){
		setting.setVisibility(vis);
	}
	
	public void setSearch_Visibility(int vis){
		search.setVisibility(vis);
	}
	
	public void setSelect_all_Visibility(int vis){
		select_all.setVisibility(vis);
	}

	public void setListener(ClickListener l) {
		listener = l;
	}
	
	public void setClearListener(ClearListener l){
		clearListener = l;
	}
	
	public void setSearchListener(SearchListener l){
		searchListener = l;
	}
	
	public void setSelectAllListener(SelectAllListener l){
		selectAllListener = l;
	}
}
