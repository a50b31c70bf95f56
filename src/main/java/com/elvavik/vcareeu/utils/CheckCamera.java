/*
 * Probes whether the default camera can be opened and whether the app holds the CAMERA permission.
 * Opening the camera is the availability test, and the camera is released straight away.
 */
package com.elvavik.vcareeu.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

/**
 * 检测摄像头是否可用
 */
public class CheckCamera{
    private Context context;

    public CheckCamera(Context context) {
        this.context = context;
    }

    /**
     * Leaves context null, so isPermission needs the other constructor.
     */
    public CheckCamera() {
    }

    /**
     * 是否能打开摄像头
     * ，能打开及可用
     * @return
     */
    public boolean isCameraCanUse(){
        Camera numCamera = null;
        boolean canUse = true;
        try{
            // Camera.open throws when the camera is busy or missing, which turns canUse false.
            numCamera = Camera.open();
        }catch(Exception e){
            canUse = false;
        }

        if(canUse){
            // Release at once so the probe does not keep the camera from other users.
            numCamera.release();
        }
        return canUse;
    }

    /**
     * 检查是否已授予摄像头权限
     * @return
     */
    public boolean isPermission(){
        return context.getPackageManager().checkPermission("android.permission.CAMERA", context.getPackageName())==PackageManager.PERMISSION_GRANTED;
    }
}
