// Stand-in for the Gwell device-search library's NearbyDevice: the device described by a sound-wave
// reply, whose bytes start with the device id as a 4-byte big-endian int.
package com.jwkj.device.entity;

import java.nio.ByteBuffer;

public class NearbyDevice {

    private int deviceId;
    private String ip;

    public static NearbyDevice getDeviceInfoByByteArray(byte[] data) {
        NearbyDevice device = new NearbyDevice();
        device.deviceId = ByteBuffer.wrap(data).getInt();
        return device;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
