/*
 * Shows the user's cameras in a refreshable, paged recycler list, requesting them through
 * HttpRequest.getCameraList with this fragment passed in, and also starting a local device search
 * through the FList singleton. A non-empty list that reaches setList is first stored in FList,
 * merged with local device data and given updated online state, and only then shown in the
 * adapter. refreshList lets callers either restart a full load or only redraw the current rows.
 * Deleting a row removes the camera from FList and from the adapter.
 */
package com.raltara.camera.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltara.camera.adapter.CameraAdapter;
import com.raltara.camera.entity.Camera;
import com.raltara.camera.util.FList;
import com.raltara.camera.util.HttpRequest;
import com.raltara.camera.util.ValueUtil;
import com.raltara.camera.view.CameraView;

import java.util.List;

import zuo.biao.library.base.BaseHttpRecyclerFragment;
import zuo.biao.library.interfaces.AdapterCallBack;
import zuo.biao.library.util.JSON;

public class CameraRecyclerFragment extends BaseHttpRecyclerFragment<Camera, CameraView, CameraAdapter>{

    public static CameraRecyclerFragment createInstance(){
        return new CameraRecyclerFragment();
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

    /**
     * Any other string does nothing, and so does "dataChange" before the first list has created an
     * adapter.
     */
    public void refreshList(String refreshType){
        if ( "auto".equals(refreshType)) {
            srlBaseHttpRecycler.autoRefresh();
        } else if ("dataChange".equals(refreshType) && adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemDelete(int position) {
        super.onItemDelete(position);
        // This must run before the removal below, because it reads the camera at this position.
        // After the removal, the same index would point to the next camera or past the end.
        FList.getInstance().delete(adapter.getItem(position), position);

        adapter.getList().remove(position);
        adapter.notifyItemRemoved(position);
        if (position != adapter.getItemCount()) {
            adapter.notifyItemRangeChanged(position, adapter.getItemCount() - position);
        }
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
    public void setList(List<Camera> list) {
        // A null or empty list skips the FList update, so FList keeps the cameras it already
        // holds, while the adapter still gets refreshed with the list.
        if (list != null && !list.isEmpty()) {
            FList.getInstance().setLists(list);
            FList.getInstance();
            FList.updateLocalDeviceWithLocalFriends();
            FList.getInstance().updateOnlineState();
        }
        setList(new AdapterCallBack<CameraAdapter>() {
            @Override
            public CameraAdapter createAdapter() {
                return new CameraAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }

    @Override
    public void changeList(List<Camera> list) {
        // This replaces the adapter contents directly, so an adapter must already exist.
        adapter.refresh(list);
    }

    @Override
    public void getListAsync(final int page) {
        HttpRequest.getCameraList(ValueUtil.userId, 10, page, -page, this);
        // Each page load, including every refresh, starts another local device search alongside
        // the server request.
        FList.getInstance().searchLocalDevice();
    }

    @Override
    public List<Camera> parseArray(String json) {
        return JSON.parseArray(json, Camera.class);
    }

}
