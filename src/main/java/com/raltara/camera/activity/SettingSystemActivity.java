/*
 * Screen for system settings. onCreate sets the layout, then runs initView, initData and initEvent
 * in that order, so the vibrate and mute image views are found before click handling is wired.
 */
package com.raltara.camera.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.elvavik.icare.R;

import zuo.biao.library.base.BaseActivity;

public class SettingSystemActivity extends BaseActivity implements View.OnClickListener{

    ImageView a_vibrate_img;
    ImageView a_mute_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_system_set);

        initView();
        initData();
        initEvent();

    }

    @Override
    public void initView() {
        a_vibrate_img = (ImageView) findView(R.id.a_vibrate_img);
        a_mute_img = (ImageView) findView(R.id.a_mute_img);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        // Registers this activity as the click listener for the vibrate, mute and alarm-ring
        // buttons, so clicks on all three reach onClick below.
        findView(R.id.a_vibrate_btn, this);
        findView(R.id.a_mute_btn, this);
        findView(R.id.set_allarmRing, this);

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
