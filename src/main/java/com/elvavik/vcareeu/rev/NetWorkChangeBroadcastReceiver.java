/*
 * Broadcast receiver that, on each delivery, asks the connectivity service for the Wi-Fi network's
 * info and stores its state in the wifiState field; the branches that test that state contain no
 * statements.
 */
package com.elvavik.vcareeu.rev;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkChangeBroadcastReceiver extends BroadcastReceiver {

    /***
     * 定义WifiState
     */
    NetworkInfo.State wifiState = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A null NetworkInfo leaves wifiState null, so the state checks below are skipped
        // entirely.
        wifiState = wifiInfo != null ? wifiInfo.getState() : null;
        if (wifiState != null) {
            if (NetworkInfo.State.CONNECTED == wifiState) {
            } else if (NetworkInfo.State.CONNECTED == wifiState) {
            }
        }
    }
}
