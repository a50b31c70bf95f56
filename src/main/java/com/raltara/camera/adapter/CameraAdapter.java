/*
 * Shows a list of Camera entities, creating a fresh CameraView whenever the base adapter needs a
 * row, and leaves item ids to the base adapter's default behaviour.
 */
package com.raltara.camera.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.raltara.camera.entity.Camera;
import com.raltara.camera.view.CameraView;

import zuo.biao.library.base.BaseAdapter;

public class CameraAdapter extends BaseAdapter<Camera, CameraView> {


    public CameraAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public CameraView createView(int position, ViewGroup parent) {
        return new CameraView(context, parent);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
}
