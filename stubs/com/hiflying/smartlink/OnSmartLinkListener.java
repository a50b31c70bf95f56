// Stand-in for the HiFlying SmartLink library's OnSmartLinkListener.
package com.hiflying.smartlink;

public interface OnSmartLinkListener {
    void onLinked(SmartLinkedModule module);

    void onCompleted();

    void onTimeOut();
}
