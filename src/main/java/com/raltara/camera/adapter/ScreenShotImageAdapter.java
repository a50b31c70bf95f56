/*
 * Binds screenshot images to ScreenShotImageView rows and drives a multi-select mode. Each public
 * method sets the selected flag on every item in the list and then refreshes the views. The mode
 * itself lives in a static flag on ScreenShotImageView, so it is shared by every such view, not
 * held by this adapter alone.
 */
package com.raltara.camera.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.raltara.camera.entity.ScreenShotImage;
import com.raltara.camera.view.ScreenShotImageView;

import zuo.biao.library.base.BaseAdapter;

public class ScreenShotImageAdapter extends BaseAdapter<ScreenShotImage, ScreenShotImageView> {

    public ScreenShotImageAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public ScreenShotImageView createView(int position, ViewGroup parent) {
        return new ScreenShotImageView(context, parent);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public void selecteAll(){
        ScreenShotImageView.isSelecteMode = true;
        for(ScreenShotImage screenShotImage:list){
            screenShotImage.setSelecte(true);
        }
        notifyListDataSetChanged();
    }

    /**
     * Clears every selection but leaves the static mode flag as it is, so the list stays in
     * whatever mode it was in.
     */
    public void cancelSelectAll(){
        for(ScreenShotImage screenShotImage:list){
            screenShotImage.setSelecte(false);
        }
        notifyListDataSetChanged();
    }

    public void existSelectMode(){
        ScreenShotImageView.isSelecteMode = false;
        for(ScreenShotImage screenShotImage:list){
            screenShotImage.setSelecte(false);
        }
        notifyListDataSetChanged();
    }

    /**
     * Enters selection mode with nothing selected, whereas selecteAll enters it with everything
     * selected.
     */
    public void setSelMode(){
        ScreenShotImageView.isSelecteMode = true;
        for(ScreenShotImage screenShotImage:list){
            screenShotImage.setSelecte(false);
        }
        notifyListDataSetChanged();
    }
}
