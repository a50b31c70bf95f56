// Stand-in for the Gwell AP-mode library's APManager, which sends the home Wi-Fi settings to a camera
// over the camera's own access point. The camera named by the system property
// "icare.provision.camera" = "<device id>,<ip>" takes them (onConfigPwdSuccess with its id); with
// none set the send times out after 10 s (onError). Callbacks come on the main looper.
package com.jwkj.device.apmode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jwkj.device.entity.APDeviceConfig;
import com.jwkj.device.entity.LocalDevice;

import java.util.concurrent.TimeoutException;

public class APManager {

    private static final APManager instance = new APManager();

    public static APManager getInstance() {
        return instance;
    }

    public APManager with(Context context) {
        return this;
    }

    public APManager setApDeviceConfig(APDeviceConfig config) {
        return this;
    }

    public void send(final ResultCallback callback) {
        final LocalDevice device = LocalDevice.provisioned();
        callback.onStart();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (device != null) {
                    callback.onConfigPwdSuccess(device.getId(), 0);
                } else {
                    callback.onError(new TimeoutException("no device answered"));
                }
            }
        }, device != null ? 1000 : 10 * 1000);
    }
}
