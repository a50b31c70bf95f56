/*
 * Prepares sound-wave provisioning. It reads the network name, password, auth mode and local IP
 * from the launching intent, and the send button routes through the generated permissions
 * dispatcher, which needs storage permission before goToNext runs. goToNext initialises
 * SoundWaveManager, warns when the music volume is low, and starts AddWaitActicity for a result.
 * That activity receives the same values plus connect_type "sound". Result codes 1, 2 or 3 from it
 * are passed on to this activity's caller before finishing, and SoundWaveManager is released in
 * onDestroy.
 */
package com.raltara.camera.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jwkj.device.soundwave.SoundWaveManager;
import com.elvavik.icare.R;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import zuo.biao.library.base.BaseActivity;

@RuntimePermissions
public class SendSoundWaveGuideActivity extends BaseActivity {

    private byte mAuthMode;
    int mLocalIp;
    String ssid;
    String wifiPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_sound_wave_guide);
        initView();//必须调用
        initData();//必须调用
        initEvent();//必须调用
    }

    @Override
    public void initView() {//必须调用

    }

    @Override
    public void initData() {//必须调用
        ssid = getIntent().getStringExtra("ssidname");
        wifiPwd = getIntent().getStringExtra("wifiPwd");
        // Missing extras fall back to -1 for auth mode and local IP, and ssid and wifiPwd stay
        // null; all four are forwarded unchanged to the next screen.
        mAuthMode = getIntent().getByteExtra("type", (byte) -1);
        mLocalIp = getIntent().getIntExtra("LocalIp", -1);
    }

    @Override
    public void initEvent() {//必须调用
        findView(R.id.send_wave, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dispatcher decides whether goToNext runs now, after the rationale dialog, or
                // after the system permission dialog.
                SendSoundWaveGuideActivityPermissionsDispatcher.goToNextWithPermissionCheck(SendSoundWaveGuideActivity.this);
            }
        });
    }
    /**
     * 播放声波
     */
    AudioManager mAudioManager;
    int mCurrentVolume;
    int mMaxVolume;

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void goToNext() {
        // If init fails the user only sees a dialog and stays here; no activity is started.
        if (!SoundWaveManager.init(context)) {
            new MaterialDialog.Builder(context)
                    .content(R.string.init_sound_wave_manager_fail)
                    .positiveText(R.string.confirm)
                    .show();
        } else {
            // The AudioManager is fetched on the first successful click and reused on later ones.
            if(mAudioManager==null){
                mAudioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
            }
            mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // The warning is advisory: 10 is compared against the raw stream level, and the next
            // screen is started whatever the volume.
            if (mCurrentVolume < 10) {
                showShortToast(R.string.tone_voice);
            }
            Intent intent = new Intent(context, AddWaitActicity.class);
            intent.putExtra("ssidname", ssid);
            intent.putExtra("wifiPwd", wifiPwd);
            intent.putExtra("type", mAuthMode);
            intent.putExtra("LocalIp", mLocalIp);
            intent.putExtra("connect_type", "sound");
            // onActivityResult ignores this request code and acts only on the result code.
            startActivityForResult(intent, 1);
        }
    }


    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showRationaleForStorage(final PermissionRequest request) {
        new MaterialDialog.Builder(this)
                .title(R.string.permission_request)
                .content(R.string.requires_storage_permissions)
                .positiveText(R.string.MainActivity_allow)
                .negativeText(R.string.reject)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // proceed() lets the dispatcher issue the system permission request;
                        // cancel() ends the flow without calling goToNext.
                        request.proceed();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        request.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets the dispatcher run goToNext once the storage permission is
        // granted.
        SendSoundWaveGuideActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onDestroy() {
        // This runs even when goToNext never got to initialise the manager, for example when
        // permission was refused.
        SoundWaveManager.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only codes 1 to 3 close this screen and pass the code upward. A back press returns
        // RESULT_CANCELED (0) and RESULT_OK is -1, so neither closes it.
        if (resultCode == 3 || resultCode == 1 || resultCode == 2) {
            setResult(resultCode);
            finish();
        }
    }


    @Override
    public Activity getActivity() {
        return this;
    }



}
