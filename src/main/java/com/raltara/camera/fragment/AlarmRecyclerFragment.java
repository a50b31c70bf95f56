/*
 * Shows the active user's alarm records in a refreshable, paged recycler list, reading each page
 * from local storage through DataManager rather than from the network. onCreateView runs the base
 * setup, then the three init hooks, then calls autoRefresh to start loading. getListAsync passes
 * each page to onResponse, and setList loads the records into an AlarmAdapter that it creates as
 * needed. Deleting a row updates the adapter and sends a broadcast so other listeners can reload
 * alarm records.
 */
package com.raltara.camera.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltara.camera.adapter.AlarmAdapter;
import com.raltara.camera.data.AlarmRecord;
import com.raltara.camera.data.DataManager;
import com.raltara.camera.util.ValueUtil;
import com.raltara.camera.view.AlarmView;

import java.util.List;

import zuo.biao.library.base.BaseHttpRecyclerFragment;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.util.JSON;

public class AlarmRecyclerFragment extends BaseHttpRecyclerFragment<AlarmRecord, AlarmView, AlarmAdapter>{

    public static AlarmRecyclerFragment createInstance(){
        return new AlarmRecyclerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        initView();
        initData();
        initEvent();

        srlBaseHttpRecycler.autoRefresh();
        return view;
    }

    @Override
    public void onItemDelete(int position) {
        super.onItemDelete(position);
        adapter.getList().remove(position);
        adapter.notifyItemRemoved(position);
        // If the deleted row was not the last one, later rows shift down one position and must be
        // rebound. For example, with 5 rows, deleting position 1 leaves 4 and rebinds positions 1
        // to 3. Deleting the last row makes position equal the new count, so nothing is rebound.
        if (position != adapter.getItemCount()) {
            adapter.notifyItemRangeChanged(position, adapter.getItemCount() - position);
        }

        Intent intent = new Intent();
        // The action string is used exactly as written, and receivers must register for this exact
        // value.
        intent.setAction("com.elvavik.vcareeuREFRESH_ALARM_RECORD");
        context.sendBroadcast(intent);
    }

    @Override
    public void initView() {
        super.initView();


    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void initEvent() {
        super.initEvent();


    }

    @Override
    public void setList(List<AlarmRecord> list) {
        // createAdapter supplies the adapter when one is needed, and refreshAdapter loads the
        // captured list into it.
        setList(new AdapterCallBack<AlarmAdapter>() {
            @Override
            public AlarmAdapter createAdapter() {
                return new AlarmAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }

    @Override
    public void changeList(List<AlarmRecord> list) {

    }

    @Override
    public void getListAsync(final int page) {
        // pages of 50 records, loaded from the local store
        int start = page * 50;
        // Page 0 asks for 0 and 50, and page 2 for 100 and 50.
        List<AlarmRecord> list = DataManager.findAlarmRecordByActiveUser(context, ValueUtil.userId, new int[]{start, 50});
        // The error argument is null because this local read reports no failure.
        onResponse(page, list, null);
    }

    @Override
    public List<AlarmRecord> parseArray(String json) {
        return JSON.parseArray(json, AlarmRecord.class);
    }

}
