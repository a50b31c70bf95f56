/*
 * Builds parameter lists for the camera account endpoints and posts them through HttpManager,
 * which hands each response to the caller's listener. Every call goes through addExistParameter,
 * so empty fields are left out of the request rather than sent blank.
 */
package com.raltara.camera.util;

import com.raltara.camera.entity.Camera;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.interfaces.OnHttpResponseListener;
import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.model.Parameter;
import zuo.biao.library.util.StringUtil;

public class HttpRequest {

    /**添加一个Parameter(参数)，有重复key则不覆盖<br>
     * key或object为空时不添加<br>
     * <p/>
     * "return params;" is unnecessary,<br>
     * because the list SIZE of params is changing and the object is still the same.
     */
    public static void addExistParameter(List<Parameter> parameters, String key, Object object) {
        if (parameters == null) {
            parameters = new ArrayList<Parameter>();
        }
        // Both the key and the value must pass StringUtil.isNotEmpty with its second argument
        // true; otherwise nothing is added and no error is raised.
        if (StringUtil.isNotEmpty(key, true) && StringUtil.isNotEmpty(object, true)) {
            Parameter value = new Parameter(key, object);
            parameters.add(value);
        }
    }

    /** 用HTTP POST添加摄像头
     */
    public static void addCamera(String userId, String cameraId, String cameraName, String cameraPassword, String userPassword

            , OnHttpResponseListener listener) {
        ArrayList<Parameter> parameters = new ArrayList<Parameter>();
        addExistParameter(parameters, "userId", userId);
        addExistParameter(parameters, "cameraId", cameraId);
        addExistParameter(parameters, "cameraName", cameraName);
        addExistParameter(parameters, "cameraPassword", cameraPassword);
        addExistParameter(parameters, "userPassword", userPassword);
        // Only the fields that were given reach the server; this call always uses request code 49.
        HttpManager.getInstance().post(parameters, "http://203.0.113.10/api.php/member/addCamera", 49, listener);
    }

    /** 用HTTP POST获取摄像头列表
     */
    public static void getCameraList(String userId, int range, int pagenum, int requestCode, OnHttpResponseListener listener) {
        // The request code is the caller's and is passed through unchanged, while the other calls
        // use the fixed codes 49, 50 and 51.
        ArrayList<Parameter> parameters = new ArrayList<Parameter>();
        addExistParameter(parameters, "userId", userId);
        // range and pagenum are passed as boxed ints and go through the same non-empty check as
        // the strings.
        addExistParameter(parameters, "range", range);
        addExistParameter(parameters, "pagenum", pagenum);
        HttpManager.getInstance().post(parameters, "http://203.0.113.10/api.php/member/getCameraList", requestCode, listener);
    }

    /**
     * 删除摄像头
     */
    public static void deleteCamera(String userId, String cameraId, OnHttpResponseListener listener) {
        ArrayList<Parameter> parameters = new ArrayList<Parameter>();
        addExistParameter(parameters, "userId", userId);
        addExistParameter(parameters, "cameraId", cameraId);
        HttpManager.getInstance().post(parameters, "http://203.0.113.10/api.php/member/deleteCamera", 50, listener);
    }

    /** 用HTTP POST修改摄像头信息
     */
    public static void modifyCamera(String userId, Camera camera, OnHttpResponseListener listener) {
        // Every field except userId comes from the Camera, so camera must not be null; empty
        // fields are left out.
        ArrayList<Parameter> parameters = new ArrayList<Parameter>();
        addExistParameter(parameters, "userId", userId);
        addExistParameter(parameters, "cameraId", camera.getCameraId());
        addExistParameter(parameters, "cameraName", camera.getCameraName());
        addExistParameter(parameters, "cameraPassword", camera.getCameraPassword());
        addExistParameter(parameters, "userPassword", camera.getUserPassword());
        HttpManager.getInstance().post(parameters, "http://203.0.113.10/api.php/member/modifyCamera", 51, listener);
    }
}
