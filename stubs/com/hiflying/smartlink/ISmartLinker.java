// Stand-in for the HiFlying SmartLink library's ISmartLinker: sends the Wi-Fi settings to a Wi-Fi
// module (the gateway's) and reports the module that joined.
package com.hiflying.smartlink;

import android.content.Context;

public interface ISmartLinker {
    void setOnSmartLinkListener(OnSmartLinkListener listener);

    void start(Context context, String password, String ssid) throws Exception;

    void stop();
}
