// Stand-in for the Gwell sound-wave library's SoundWaveSender, which plays the Wi-Fi settings as
// sound for a camera to hear. The camera named by the system property "icare.provision.camera" =
// "<device id>,<ip>" answers 3 s after sending starts; with none set, each sending round ends
// (onStopSend) after 10 s. stopSend ends a round that is still sending the same way. Callbacks
// come on the main looper.
package com.jwkj.device.soundwave;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jwkj.device.entity.LocalDevice;

public class SoundWaveSender {

    private static final SoundWaveSender instance = new SoundWaveSender();

    private Handler handler;
    private ResultCallback sending;

    public static SoundWaveSender getInstance() {
        return instance;
    }

    public SoundWaveSender with(Context context) {
        return this;
    }

    public SoundWaveSender setWifiSet(String ssid, String pwd) {
        return this;
    }

    public void send(final ResultCallback callback) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler(Looper.getMainLooper());
        sending = callback;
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
                    sending = null;
                    callback.onStopSend();
                }
            }, 10 * 1000);
        }
    }

    /** True while a round is sending, as the phone's speaker would show. */
    public boolean isSending() {
        return sending != null;
    }

    public void stopSend() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        ResultCallback stopped = sending;
        sending = null;
        if (stopped != null) {
            stopped.onStopSend();
        }
    }
}
