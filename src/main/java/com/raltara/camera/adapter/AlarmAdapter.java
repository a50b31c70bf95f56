/*
 * Shows a list of AlarmRecord items, building a new AlarmView for each row the base adapter
 * requests, and leaves item ids to the base adapter's default.
 */
package com.raltara.camera.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.raltara.camera.data.AlarmRecord;
import com.raltara.camera.view.AlarmView;

import zuo.biao.library.base.BaseAdapter;

public class AlarmAdapter extends BaseAdapter<AlarmRecord, AlarmView> {


    public AlarmAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public AlarmView createView(int position, ViewGroup parent) {
        return new AlarmView(context, parent);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
}
