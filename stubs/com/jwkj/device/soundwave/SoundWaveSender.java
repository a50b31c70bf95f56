// Stand-in for the Gwell sound-wave library's SoundWaveSender, which plays the Wi-Fi settings as
// sound for a camera to hear. The camera named by the system property "icare.provision.camera" =
// "<device id>,<ip>" answers 3 s after sending starts; with none set, each sending round ends
// (onStopSend) after 10 s. Callbacks come on the main looper.
package com.jwkj.device.soundwave;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jwkj.device.entity.LocalDevice;

public class SoundWaveSender {

    private static final SoundWaveSender instance = new SoundWaveSender();

    private Handler handler;

    public static SoundWaveSender getInstance() {
        return instance;
    }

    public SoundWaveSender with(Context context) {
        return this;
    }

    public SoundWaveSender setWifiSet(String ssid, String pwd) {
        // This stub drops the settings, whereas the real sender encodes them into the sound it
        // plays.
        return this;
    }

    public void send(final ResultCallback callback) {
        stopSend();
        handler = new Handler(Looper.getMainLooper());
        final LocalDevice device = LocalDevice.provisioned();
        if (device != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onNext(device);
                }
            }, 3 * 1000);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onStopSend();
                }
            }, 10 * 1000);
        }
    }

    public void stopSend() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
