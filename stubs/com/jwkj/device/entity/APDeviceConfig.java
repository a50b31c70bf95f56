// Stand-in for the Gwell AP-mode library's APDeviceConfig: the home Wi-Fi settings sent to a camera
// over its own access point. No radio carries them here, so nothing of them is kept.
package com.jwkj.device.entity;

public class APDeviceConfig {

    public APDeviceConfig(String ssid, String pwd, String apSSID, String apPwd) {
    }

    public void setDeviceID(String deviceID) {
    }
}
