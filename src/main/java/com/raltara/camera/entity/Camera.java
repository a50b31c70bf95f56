/*
 * Serializable bean for one camera's name, id, passwords, type, online state and defence state,
 * plus a sort order for lists of cameras. Cameras are ordered by online state, then by password
 * weakness where defence state is known, then by numeric id.
 */
package com.raltara.camera.entity;

import android.support.annotation.NonNull;

import com.raltara.camera.util.StringUtil;

import java.io.Serializable;

public class Camera implements Serializable,Comparable<Camera>{

    private String cameraName = "";
    private String cameraId;
    private String cameraPassword = "0";
    private int cameraType;
    private String userPassword = "";
    private int onLineState = 0;//0: 不在线，1 ：在线, 2: 设备端密码被修改
    /**
     * Only 0 and 1 count as a known state in compareTo, so the default 2 leaves a camera out of
     * the password checks until a real state is set.
     */
    private int defenceState = 2;//0: 撤防，1 ：布防，2：未知
    private boolean isClickGetDefenceState = false;


    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getCameraPassword() {
        return cameraPassword;
    }

    public void setCameraPassword(String cameraPassword) {
        this.cameraPassword = cameraPassword;
    }

    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public int getOnLineState() {
        return onLineState;
    }

    public void setOnLineState(int onLineState) {
        this.onLineState = onLineState;
    }

    public int getDefenceState() {
        return defenceState;
    }

    public void setDefenceState(int defenceState) {
        this.defenceState = defenceState;
    }

    public boolean getIsClickGetDefenceState() {
        return isClickGetDefenceState;
    }

    public void setIsClickGetDefenceState(boolean clickGetDefenceState) {
        isClickGetDefenceState = clickGetDefenceState;
    }

    @Override
    public int compareTo(@NonNull Camera camera) {
        // Higher online state sorts first, so 1 comes before 0, and 2 sorts ahead of 1 by the same
        // rule.
        if(camera.onLineState > this.onLineState){//在线优先在前面
            return 1;
        }
        else if(camera.onLineState < this.onLineState ){//不在线的靠后面
            return -1;
        }else if(camera.defenceState < 2&&this.defenceState < 2) {//撤防设备根据密码的强弱排序(强密码在前，弱密码在后)
            if(StringUtil.isWeakPassword(this.userPassword) != StringUtil.isWeakPassword(camera.userPassword)){
                return  StringUtil.getPassWordStatus(this.userPassword) - StringUtil.getPassWordStatus(camera.userPassword);
            }
        }
        else if(camera.defenceState < 2&&StringUtil.isWeakPassword(camera.userPassword)){
            return 1;
        }else if(this.defenceState < 2&&StringUtil.isWeakPassword(this.userPassword)){
            return -1;
        }
        // Ids are compared as integers in ascending order, so "9" sorts before "10". A null or
        // non-numeric id makes Integer.parseInt throw NumberFormatException.
        if (Integer.parseInt(camera.getCameraId()) < Integer.parseInt(this.cameraId)) { //设备id大的靠后面
            return 1;
        }else if(Integer.parseInt(camera.getCameraId()) > Integer.parseInt(this.cameraId)){//设备id小的靠前面
            return -1;
        }
        return 0;
    }
}
