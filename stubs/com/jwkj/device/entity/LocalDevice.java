// Stand-in for the Gwell device-search library's LocalDevice: a camera found on the LAN or by a
// sound-wave reply (resultData holds the reply's bytes, read by NearbyDevice).
// The camera that the stand-in radios of com.jwkj.device and com.mediatek.elian find is named by the
// system property "icare.provision.camera" = "<device id>,<ip>", e.g. "1092482,127.0.0.1"; unset,
// they find none.
package com.jwkj.device.entity;

import java.nio.ByteBuffer;

public class LocalDevice {

    private String id;
    private String ip;
    private int type;
    private int flag;
    private String name;
    private byte[] resultData;

    /** The camera named by "icare.provision.camera", password set (flag 1); null when none is. */
    public static LocalDevice provisioned() {
        String setting = System.getProperty("icare.provision.camera");
        if (setting == null || setting.isEmpty()) {
            return null;
        }
        String[] parts = setting.split(",");
        LocalDevice device = new LocalDevice();
        device.id = parts[0].trim();
        device.ip = parts[1].trim();
        device.type = 7;
        device.flag = 1;
        device.name = device.id;
        device.resultData = ByteBuffer.allocate(4).putInt(Integer.parseInt(device.id)).array();
        return device;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIP() {
        return ip;
    }

    public void setIP(String ip) {
        this.ip = ip;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** 0 no password set, 1 password set, 2 in AP mode. */
    public int getFlag() {
        return flag;
    }

    public String getName() {
        return name;
    }

    public byte[] getResultData() {
        return resultData;
    }
}
