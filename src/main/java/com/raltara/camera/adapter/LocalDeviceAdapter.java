/*
 * Shows the LocalDevice entries from the jwkj device package as rows, creating a new
 * LocalDeviceView for each one the base adapter requests, and keeps the default item ids.
 */
package com.raltara.camera.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.raltara.camera.view.LocalDeviceView;
import com.jwkj.device.entity.LocalDevice;

import zuo.biao.library.base.BaseAdapter;

public class LocalDeviceAdapter extends BaseAdapter<LocalDevice, LocalDeviceView> {


    public LocalDeviceAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public LocalDeviceView createView(int position, ViewGroup parent) {
        return new LocalDeviceView(context, parent);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
}
