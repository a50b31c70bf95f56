/*
 * Helpers for command data: the device Wi-Fi MAC as a hex string without separators, and the
 * current time in a caller-given pattern. From API 23 on, the MAC is built from the wlan0 network
 * interface's hardware bytes and lowercased. Below that, it comes from WifiManager's connection
 * info with colons removed.
 */
package com.elvavik.vcareeu.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 命令数据工具类
 */
public class CmdDataTools {
    private Context context;
    /**
     * Equals API level 23, the same threshold getPhoneMac checks with a literal.
     */
    public static final int SDK_VERSION = Build.VERSION_CODES.M;

    public CmdDataTools(Context context) {
        super();
        this.context = context;
    }

    /**
     * 获取手机的Mac地址（6.0及以上从wlan0网络接口读取）
     * @return
     */
    public String getPhoneMac() {
        // Twelve zeros are returned when no wlan0 interface exists, its address is null, or an
        // exception is swallowed.
        String macaddress="000000000000";
        if(Build.VERSION.SDK_INT>=23) {
            try {
                List<NetworkInterface> all;
                all = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : all) {
                    if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return macaddress;
                    }
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {

                        // Formatter treats a negative byte as unsigned for %X, so byte 0xAB gives
                        // "AB", not a sign-extended value.
                        res1.append(String.format("%02X", b));
                    }
                    macaddress=res1.toString();

                    char[] ca = new char[macaddress.length()];
                    // Shifts ASCII A–Z (65–90) up by 32 to lowercase, so "0A1B" becomes "0a1b";
                    // digits stay as they are.
                    for(int i=0;i<macaddress.length();i++)
                        ca[i] = (int)macaddress.charAt(i)>=65 && (int)macaddress.charAt(i)<=90?(char)((int)macaddress.charAt(i)+32):macaddress.charAt(i);
                    macaddress=new String(ca);
                }

            } catch (Exception e) {
            }
        }else{
            WifiManager wifiMan = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            macaddress = wifiInf.getMacAddress();
            // For example "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
            macaddress = macaddress.replace(":", "");
        }
        return macaddress;
    }

    public String getTime(String str) {
        // str is a SimpleDateFormat pattern such as "yyyyMMdd", applied in the default locale and
        // time zone.
        SimpleDateFormat CurFormat = new SimpleDateFormat(str);
        String cur = CurFormat.format(new Date());
        return cur;
    }

}
