/*
 * Thin wrapper around the system WifiManager for reading saved networks, scanning, reading the
 * current connection and adding open networks. To connect to an open network, first call
 * CreateWifiInfo and then pass its result to addNetwork. CreateWifiInfo already deletes any saved
 * entry with the same SSID, so the add does not create a duplicate. getSSID refreshes the cached
 * saved-network list on every call.
 */
package com.elvavik.vcareeu.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * 该类用于管理WIFI设置， 提供了扫描，连接Wi-fi等接口API。<br>
 */
public class WifiAdmin
{
    private WifiManager wifiManager;

    // 保存的wifi
    private List<WifiConfiguration> configuratedList;

    /**
     * 构造类实例，通过框架提供的 WifiManager实例，获取到当前WIFI的系统服务
     * 
     * @param context
     *            应用运行的上下文
     */
    @SuppressWarnings("static-access")
    public WifiAdmin(Context context)
    {
        // The service is fetched through the application context, so this reference is not tied to
        // the lifetime of the caller's context.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(context.WIFI_SERVICE);
    }

    /**
     * 获取最新设置的保存的wifi
     */
    public List<WifiConfiguration> getConfiguratedList()
    {
        // The cached field is overwritten on every call, so getSSID always searches the current
        // saved list.
        configuratedList = wifiManager.getConfiguredNetworks();
        return configuratedList;
    }

    /**
     * 连接指定 的wifi
     * 
     * @param wifiID
     *            wifi保存的id号
     */
    public void connectWifi(int wifiID)
    {
        wifiManager.enableNetwork(wifiID, true);
    }

    /**
     * 获取指定保存的wifi ID， 的wifi名字
     * 
     * @param wifiID
     *            wifi保存的id号
     */
    public String getSSID(int wifiID)
    {
        getConfiguratedList();
        String ssid = "";
        // The loop does not stop at a match, so the last entry with that id wins; with no match or
        // a null list the initial value is returned. The SSID comes back as it is stored, with the
        // surrounding quotes when it was built by CreateWifiInfo.
        for (int i = 0; configuratedList != null && i < configuratedList.size(); i++)
        {
            if (configuratedList.get(i).networkId == (wifiID))
            {
                ssid = configuratedList.get(i).SSID;
            }
        }
        return ssid;
    }

    // 启动扫描并返回当前的扫描结果
    public List<ScanResult> getScanResultList()
    {
        // startScan only asks for a scan, so getScanResults returns the latest results available,
        // which may be from an earlier scan.
        wifiManager.startScan();
        return wifiManager.getScanResults();
    }

    public WifiInfo getCurrentWifiInfo()
    {
        return wifiManager.getConnectionInfo();
    }

    public void addNetwork(WifiConfiguration wcg)
    {
        // When the add fails, wcgID is -1 and the enable below returns false; both values are only
        // printed. Passing true to enableNetwork also disables the other saved networks.
        int wcgID = wifiManager.addNetwork(wcg);
        boolean b = wifiManager.enableNetwork(wcgID, true);
        System.out.println("a--" + wcgID);
        System.out.println("b--" + b);
    }

    public WifiConfiguration CreateWifiInfo(String SSID)
    {
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        // Wrapping the name in quotes marks it as a text SSID; for example, Home is stored as
        // "Home".
        config.SSID = "\"" + SSID + "\"";

        // Removing an existing saved entry with the same SSID keeps the later addNetwork from
        // creating a second entry.
        WifiConfiguration tempConfig = this.IsExsits(SSID);
        if (tempConfig != null)
        {
            wifiManager.removeNetwork(tempConfig.networkId);
        }

        config.wepKeys[0] = "\"\"";
        // Key management NONE makes this an open network; the WEP key slot and transmit index are
        // filled in alongside it.
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        config.wepTxKeyIndex = 0;
        return config;
    }

    private WifiConfiguration IsExsits(String SSID)
    {
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        if (existingConfigs == null)
        {
            return null;
        }
        for (WifiConfiguration existingConfig : existingConfigs)
        {
            // The search uses the quoted form, matching the way CreateWifiInfo stores names, so
            // Home matches a stored "Home".
            if (existingConfig.SSID.equals("\"" + SSID + "\""))
            {
                return existingConfig;
            }
        }
        return null;
    }

}
