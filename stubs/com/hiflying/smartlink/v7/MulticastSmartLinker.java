// Stand-in for the HiFlying SmartLink v7 library's MulticastSmartLinker. The gateway named by the
// system property "icare.provision.gateway" = "<ip>,<mac as 12 hex digits>", e.g.
// "127.0.0.1,accf23a1b2c3", joins 1 s after start (onLinked, then onCompleted); with none set the
// link times out after 60 s (onTimeOut). Callbacks come on the main looper.
package com.hiflying.smartlink.v7;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;

public class MulticastSmartLinker implements ISmartLinker {

    private static final MulticastSmartLinker instance = new MulticastSmartLinker();

    private OnSmartLinkListener listener;
    private Handler handler;

    public static MulticastSmartLinker getInstance() {
        return instance;
    }

    public void setMixType(int mixType) {
    }

    @Override
    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        this.listener = listener;
    }

    @Override
    public void start(Context context, String password, String ssid) throws Exception {
        stop();
        handler = new Handler(Looper.getMainLooper());
        String setting = System.getProperty("icare.provision.gateway");
        if (setting == null || setting.isEmpty()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onTimeOut();
                    }
                }
            }, 60 * 1000);
            return;
        }
        String[] parts = setting.split(",");
        final SmartLinkedModule module = new SmartLinkedModule(parts[0].trim(), parts[1].trim());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLinked(module);
                    listener.onCompleted();
                }
            }
        }, 1000);
    }

    @Override
    public void stop() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
