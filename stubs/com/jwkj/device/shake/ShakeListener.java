// Stand-in for the Gwell device-search library's ShakeListener: the progress of a LAN search.
package com.jwkj.device.shake;

import com.jwkj.device.entity.LocalDevice;

public abstract class ShakeListener {

    public void onStart() {
    }

    public abstract void onNext(LocalDevice device);

    public void onError(Throwable e) {
    }

    public void onCompleted() {
    }
}
