// Stand-in for the HiFlying SmartLink library's SmartLinkedModule: the Wi-Fi module that joined,
// with its address and MAC (12 hex digits).
package com.hiflying.smartlink;

public class SmartLinkedModule {

    private final String moduleIP;
    private final String mac;

    public SmartLinkedModule(String moduleIP, String mac) {
        this.moduleIP = moduleIP;
        this.mac = mac;
    }

    public String getModuleIP() {
        return moduleIP;
    }

    public String getMac() {
        return mac;
    }
}
