// Stand-in for the Gwell device-search library's ShakeManager, the LAN search for cameras. It finds
// the camera named by the system property "icare.provision.camera" = "<device id>,<ip>" (none when
// unset) and completes when the search time is over; callbacks come on the main looper.
package com.jwkj.device.shake;

import android.os.Handler;
import android.os.Looper;

import com.jwkj.device.entity.LocalDevice;

public class ShakeManager {

    private static final ShakeManager instance = new ShakeManager();

    private Handler handler;
    private long searchTime = 10 * 1000;
    private boolean shaking;

    public static ShakeManager getInstance() {
        return instance;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }

    /** Starts a search; false when one is already running. */
    public synchronized boolean shaking(final ShakeListener listener) {
        if (shaking) {
            return false;
        }
        shaking = true;
        handler = new Handler(Looper.getMainLooper());
        final LocalDevice device = LocalDevice.provisioned();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                if (device != null) {
                    listener.onNext(device);
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                shaking = false;
                listener.onCompleted();
            }
        }, searchTime);
        return true;
    }

    public boolean isShaking() {
        return shaking;
    }

    public synchronized void closeShake() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        shaking = false;
    }
}
