/*
 * Shows plain String items as rows, creating a new RecordView for each one the base adapter
 * requests, and leaves item ids to the base adapter.
 */
package com.raltara.camera.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.raltara.camera.view.RecordView;

import zuo.biao.library.base.BaseAdapter;

public class RecordAdapter extends BaseAdapter<String, RecordView> {


    public RecordAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public RecordView createView(int position, ViewGroup parent) {
        return new RecordView(context, parent);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
}
