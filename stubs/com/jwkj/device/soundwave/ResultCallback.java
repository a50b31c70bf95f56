// Stand-in for the Gwell sound-wave library's ResultCallback: the camera that answered the sound
// wave, or the end of a sending round.
package com.jwkj.device.soundwave;

import com.jwkj.device.entity.LocalDevice;

public abstract class ResultCallback {

    public abstract void onNext(LocalDevice device);

    public void onError(Throwable t) {
    }

    public void onStopSend() {
    }
}
