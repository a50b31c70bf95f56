// Stand-in for the Gwell AP-mode library's ResultCallback: the outcome of sending the Wi-Fi settings
// to a camera's access point.
package com.jwkj.device.apmode;

public abstract class ResultCallback {

    public void onStart() {
    }

    public abstract void onConfigPwdSuccess(String deviceId, int code);

    public void onError(Throwable t) {
    }

    public void onStateChange(String state, int code) {
    }
}
