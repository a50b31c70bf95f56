/*
 * Shows one alarm picture, whose local file path comes in the "alarmPictruePath" extra, full
 * screen in a zoomable PhotoView loaded through Glide, and closes the screen when the photo is
 * tapped.
 */
package com.raltara.camera.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.elvavik.icare.R;

import zuo.biao.library.base.BaseActivity;

public class AlarmPictrueActivity extends BaseActivity {


    private PhotoView pv_alarm;
    String alarmPictruePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarResource(R.color.black);
        setContentView(R.layout.activity_camera_alarm_pictrue);
        // Read before initView, which loads the picture from it.
        alarmPictruePath = getIntent().getStringExtra("alarmPictruePath");
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        pv_alarm = findView(R.id.pv_alarm);
        Glide.with(context).load("file://" + alarmPictruePath).into(pv_alarm);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        // A tap anywhere on the picture closes the screen, as the back key does.
        pv_alarm.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                finish();
            }
        });
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
