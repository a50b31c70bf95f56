/*
 * Renders one local device as a list row showing its ID or name and its IP, and opens the
 * add-contact screen when the row is tapped. The base class inflates the item layout, createView
 * looks up the two text views, and bindView fills them from the bound data and installs the click
 * handler, so createView must run before bindView.
 */
package com.raltara.camera.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltara.camera.activity.AddContactNextActivity;
import com.raltara.camera.entity.Camera;
import com.raltara.camera.util.StringUtil;
import com.jwkj.device.entity.LocalDevice;
import com.elvavik.icare.R;

import zuo.biao.library.base.BaseView;

public class LocalDeviceView extends BaseView<LocalDevice>{

    private TextView tv_device_ip;  //IP...
    private TextView tx_device_id;
    public LocalDeviceView(Activity context, ViewGroup parent) {
        super(context, R.layout.list_item_local_device, parent);
    }

    @Override
    public View createView() {
        tx_device_id = findView(R.id.tx_device_id);
        tv_device_ip= findView(R.id.tv_device_ip);

        return super.createView();
    }

    @Override
    public void bindView(LocalDevice localDevice) {
        // A null device is replaced by an empty one, so the getters below always run on an object
        // held in data.
        super.bindView(localDevice == null ? new LocalDevice() : localDevice);
        // A flag of 2 shows the device name; any other flag shows its ID.
        if (data.getFlag() == 2) {
            tx_device_id.setText(data.getName());
        } else {
            tx_device_id.setText(data.getId());
        }

        tv_device_ip.setText(StringUtil.get(data.getIP()));

        // Tapping the row sends a Camera carrying only the device ID, plus the IP and add method
        // 0. It starts the add-contact screen for a result with request code 1, so the hosting
        // activity receives the outcome.
        findView(R.id.rl_local_device, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Camera camera = new Camera();
                camera.setCameraId(data.getId());
                Intent it = new Intent(context, AddContactNextActivity.class);
                it.putExtra("contact", camera);
                it.putExtra("ip",data.getIP());
                it.putExtra("addDeviceMethod", 0);
                context.startActivityForResult(it, 1);

            }
        });

    }

}
