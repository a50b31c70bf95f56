// Stand-in for the Gwell P2P SDK's MyUtils: the byte helpers the app uses on an alarm's ability
// field (big-endian).
package com.p2p.core.utils;

public class MyUtils {

    public static byte[] intToByte4(int value) {
        return new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static int bytes2ToInt(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xff) << 8) | (bytes[offset + 1] & 0xff);
    }
}
