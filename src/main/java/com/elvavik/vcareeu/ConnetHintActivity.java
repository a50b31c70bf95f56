/*
 * Asks the user to confirm the phone is on the device's network before a proving step, and shows
 * the current Wi-Fi SSID. The "mode" extra read in onCreate decides whether the confirm button
 * opens the cable or the router proving screen; the other button opens system settings. onStart
 * reads the SSID each time the screen becomes visible. On API 28 and up it first requires location
 * services, then goes through ConnetHintActivityPermissionsDispatcher, which calls getSsid at once
 * when location permission is held, or later once the user grants it through
 * onRequestPermissionsResult.
 */
package com.elvavik.vcareeu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.utils.StringTool;
import com.umeng.analytics.MobclickAgent;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import zuo.biao.library.util.CommonUtil;

@RuntimePermissions
public class ConnetHintActivity extends Activity implements View.OnClickListener {
    /**
     * Chooses which proving screen the yes button opens; it stays false when the intent has no
     * "mode" extra.
     */
    private boolean isCable = false;
    private Button yes, no;
    private WifiManager wifiManager;
    private TextView tv_ssid;
    private WifiInfo wifiInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ((Zksmart)getApplication()).addActivitys(this);
        setContentView(R.layout.activity_connet_hint);
        // Only the exact value "cable" selects the cable flow; any other non-null value selects
        // the router flow.
        if (null != getIntent() && null != getIntent().getStringExtra("mode")) {
            if ("cable".equals(getIntent().getStringExtra("mode"))) {
                isCable = true;
            } else {

                isCable = false;
            }
        }
        initView();
    }

    private void initView() {
        yes = (Button) findViewById(R.id.yes);
        no = (Button) findViewById(R.id.no);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        // tv_ssid is filled later by getSsid from onStart, so it must be found here before onStart
        // runs.
        tv_ssid = (TextView) findViewById(R.id.textViewSSID);

    }


    @Override
    protected void onStart() {
        super.onStart();

        if (Build.VERSION.SDK_INT >= 28) { // Android 9 需要开启位置服务
            // Because this check runs in onStart, coming back from the location settings screen
            // repeats it and reads the SSID once the service is on.
            if(!CommonUtil.checkGpsIsOpen(this)){
                new MaterialDialog.Builder(this)
                        .content(R.string.open_location_service)
                        .positiveText(R.string.ConfigActivity_settings)
                        .negativeText(R.string.cancel)
                        .canceledOnTouchOutside(false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        }).show();
                // Without location services the SSID is not read on these versions, and the label
                // keeps its layout text until the user returns with the service on.
                return;
            }

            ConnetHintActivityPermissionsDispatcher.getSsidWithPermissionCheck(this); // 权限请求获取ssid
        }else{ // Android 9以下直接获取ssid
            getSsid();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.connet_hint, menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        // Both buttons start another screen without finishing this one, so going back returns
        // here.
        switch (v.getId()) {
            case R.id.yes:
                if (isCable) {
                    startActivity(new Intent(this, CableProvingActivity.class));
                } else {
                    startActivity(new Intent(this, RouteProvingActivity.class));
                }
                break;

            case R.id.no:
                // Versions above API 10 open the Wi-Fi settings page directly; older ones fall
                // back to the general settings page.
                if (Build.VERSION.SDK_INT > 10){
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }else{
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the call in onPause so the analytics library sees when this screen is in the
        // foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Called directly below API 28, otherwise only through the dispatcher once
     * ACCESS_FINE_LOCATION is held; the label is the string resource followed by whatever
     * StringTool.getSSID returns.
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    public void getSsid() {
        tv_ssid.setText(getString(R.string.activity_connect_xml_ssid) + StringTool.getSSID(this));
    }


    /**
     * 定位权限请求回调
     *
     * @param request
     */
    @OnShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)
    void showRationaleForLocation(final PermissionRequest request) {
        // NOTE: Show a rationale to explain why the permission is needed, e.g. with a dialog.
        // Call proceed() or cancel() on the provided PermissionRequest to continue or abort
        new MaterialDialog.Builder(this)
                .title(R.string.permission_request)
                .content(R.string.need_location_permission)
                .positiveText(R.string.MainActivity_allow)
                .negativeText(R.string.reject)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // proceed asks the system for the permission, and its answer comes back
                        // through onRequestPermissionsResult.
                        request.proceed();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // cancel ends the flow with no request, so getSsid is not called and the
                        // SSID label stays unset.
                        request.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwarding is what lets a grant made in the system dialog reach getSsid; without it
        // the label would stay empty after the first request.
        ConnetHintActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }


}
