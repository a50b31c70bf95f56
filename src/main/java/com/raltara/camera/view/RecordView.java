/*
 * Displays one record string as a list row, showing its text with a fixed six-character prefix
 * removed.
 */
package com.raltara.camera.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvavik.icare.R;

import zuo.biao.library.base.BaseView;

public class RecordView extends BaseView<String> {
	private TextView record_name;

	public RecordView(Activity context, ViewGroup parent) {
		super(context, R.layout.list_record_item, parent);
	}

	@Override
	public View createView() {
		record_name = findView(R.id.rName);
		return super.createView();
	}

	@Override
	public void bindView(String rec) {
		// Null becomes an empty string, which the length check below then shows as empty text.
		super.bindView(rec == null ? "" : rec);
		// Shows the text after its first six characters; a shorter string shows as empty.
		record_name.setText(data.length() >= 6 ? data.substring(6, data.length()) : "");
	}
}
