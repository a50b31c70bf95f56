// Stand-in for MediaTek's Elian smart-connection library (ElianNative), which broadcasts the Wi-Fi
// settings for a camera to pick up. Here the camera named by the system property
// "icare.provision.camera" = "<device id>,<ip>" picks them up and announces itself the way the app's
// UDPHelper listens for: a UDP datagram to 127.0.0.1:9988, once a second (at most 10 times) from 1 s
// after StartSmartConnection until StopSmartConnection. The datagram is 5 little-endian ints:
// 1 (device on the network), device id, flag (1 = password set), type (7), sub-type (0).
// Nothing is sent when the setting is unset.
package com.mediatek.elian;

import com.jwkj.device.entity.LocalDevice;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ElianNative {

    private Thread announcer;

    public int InitSmartConnection(String target, int sendV1, int sendV4) {
        return 0;
    }

    public int StartSmartConnection(String ssid, String password, String custom, byte authMode) {
        StopSmartConnection();
        final LocalDevice device = LocalDevice.provisioned();
        if (device == null) {
            return 0;
        }
        final byte[] reply = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN).putInt(1)
                .putInt(Integer.parseInt(device.getId())).putInt(device.getFlag()).putInt(device.getType()).putInt(0)
                .array();
        announcer = new Thread() {
            @Override
            public void run() {
                try (DatagramSocket socket = new DatagramSocket()) {
                    for (int i = 0; i < 10; i++) {
                        Thread.sleep(1000);
                        socket.send(new DatagramPacket(reply, reply.length, InetAddress.getLoopbackAddress(), 9988));
                    }
                } catch (IOException | InterruptedException ignored) {
                }
            }
        };
        announcer.setDaemon(true);
        announcer.start();
        return 0;
    }

    public int StopSmartConnection() {
        if (announcer != null) {
            announcer.interrupt();
            announcer = null;
        }
        return 0;
    }
}
