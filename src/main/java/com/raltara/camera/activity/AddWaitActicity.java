/*
 * Waits while a camera device receives the phone's Wi‑Fi name and password, using the mode given
 * in the "connect_type" extra. Every mode except "ap" runs ElianNative broadcast rounds on a
 * timer. "smart" also listens on UDP port 9988 for the reply, and "sound" keeps playing a sound
 * wave. "ap" sends the settings over the device hotspot through APManager, rejoins the home Wi‑Fi
 * and then listens on UDP port 8899. A reply builds a Camera from the device ID, opens
 * AddContactNextActivity and ends with result 3; the countdown ends with result 2 and the back
 * dialog's exit with result 1.
 */
package com.raltara.camera.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.raltara.camera.entity.Camera;
import com.raltara.camera.util.CommonUtil;
import com.raltara.camera.util.UDPHelper;
import com.raltara.camera.util.WifiAutoConnectManager;
import com.jwkj.device.apmode.APManager;
import com.jwkj.device.apmode.ResultCallback;
import com.jwkj.device.entity.APDeviceConfig;
import com.jwkj.device.entity.LocalDevice;
import com.jwkj.device.entity.NearbyDevice;
import com.jwkj.device.soundwave.SoundWaveSender;
import com.mediatek.elian.ElianNative;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.Zksmart;

import java.util.Timer;
import java.util.TimerTask;

import zuo.biao.library.base.BaseActivity;

public class AddWaitActicity extends BaseActivity {

    static {
        // Loaded in the static initializer so the native code behind ElianNative is present before
        // sendWifi creates it.
        System.loadLibrary("elianjni");
    }

    private boolean isNeedSendWave = true;//是否需要发声波
    private Button btnListen;

    WifiManager.MulticastLock lock;
    ElianNative elain;
    String ssid;
    String pwd;
    int mLocalIp;
    /**
     * Passed straight to StartSmartConnection; it comes from the "type" extra with -1 as default
     * and stays 0 in "ap" mode.
     */
    byte type;
    private ImageView iv_sound_wave;
    private ImageView iv_sound_wave_out;
    private Animation animation;
    private Animation animation2;
    private TextView tv_time;
    /**
     * Seconds left on screen; the task shows 110s down to 2s and finishes on the tick that finds
     * 1, about 110 seconds after start.
     */
    private   int timeCountdown=110;

    private Timer mTimer;
    public UDPHelper mHelper;
    private Timer timer = new Timer();
    /**
     * True while no broadcast timer runs; onDestroy checks it in "smart" mode before cancelling.
     */
    private boolean isTimerCancel = true;
    /**
     * Counts the ElianNative rounds started by excuteTimer; the timer stops once it reaches 3.
     */
    private int time;
    /**
     * Lets onPause skip StopSmartConnection when no broadcast is running.
     */
    private boolean isSendWifiStop = true;
    private WifiAutoConnectManager mWifiAutoConnectManager;
    boolean isAnimation = true;
    /**
     * Guards the sound-wave callback so only the first device reply opens the next screen, even if
     * more arrive.
     */
    private boolean isSuccessful = false;
    private String connect_type = "";
    /**
     * Set once the device accepts the "ap" settings; the receiver clears it on the first matching
     * connection so only one UDP listener is made.
     */
    private boolean isReConnect = false;
    /**
     * Holds the ID cut from the hotspot SSID until onConfigPwdSuccess replaces it with the
     * device's reply.
     */
    private String deviceid = "";

    private BroadcastReceiver mWifiConnectBroadcastReceiver;
    private IntentFilter mWifiConnectIntentFilter;
    private boolean apConfigSuccessful = false;//ap发送信息成功


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_waite);
        // Read before initView, which picks animations or hides the wave images by this value.
        connect_type = getIntent().getStringExtra("connect_type");
        initView();
        initData();
        initEvent();

        WifiManager mWifiManager = (WifiManager) Zksmart.zksmart.getSystemService(Context.WIFI_SERVICE);
        mWifiAutoConnectManager = WifiAutoConnectManager.newInstance(mWifiManager);
        lock = mWifiManager.createMulticastLock("localWifi");
        if (!"ap".equals(connect_type)) {
            excuteTimer();
        }
        // Lets the UDP listener receive the device's broadcast reply. Each resume acquires it again
        // after the pause released it.
        lock.acquire();
        if ("smart".equals(connect_type)) {
            // listen() sets the reply handler before StartListen opens port 9988.
            mHelper = new UDPHelper(context, 9988);
            listen();
            mHelper.StartListen();
        } else if ("ap".equals(connect_type)) {
            mWifiConnectBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                        NetworkInfo networkInfo1 = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        NetworkInfo.DetailedState detailedState1 = networkInfo1.getDetailedState();
                        // Only a connection to the home network named by ssid counts; joining any
                        // other network, such as the device hotspot, is ignored.
                        if (isReConnect && detailedState1 == NetworkInfo.DetailedState.CONNECTED && ssid.equals(CommonUtil.getSSID(context))) {
                            // 如果需要重连，如果是已经连上而且是之前的wifi则连上soket
                            isReConnect = false;
                            mHelper = new UDPHelper(context, 8899);
                            listen();
                            mHelper.StartListen();
                        }
                    }
                }
            };
            // The receiver is registered in onResume and unregistered in onPause, so the
            // reconnection is only seen while this screen is in front.
            mWifiConnectIntentFilter = new IntentFilter();
            mWifiConnectIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            apConfig();
        }


        // Runs in every mode and drives the timeout described at timeCountdown.
        timer.schedule(task, 1000, 1000); // 1s后启动任务，每1s执行一次

    }

    /*
        AP发送wifi信息
         */
    private void apConfig() {
        String apWifiSSID = getIntent().getStringExtra("apWifiSSID");
        APDeviceConfig apDeviceConfig = new APDeviceConfig(ssid, pwd,
                apWifiSSID, "123");
        // The device ID is the AP SSID minus its first six characters, so a 10-character SSID
        // yields its last 4. A null or shorter SSID throws here. It is also the ID the button goes
        // on with before the device confirms.
        deviceid = apWifiSSID.substring(6);
        apDeviceConfig.setDeviceID(deviceid);
        APManager.getInstance().with(AddWaitActicity.this)
                .setApDeviceConfig(apDeviceConfig)
                .send(new ResultCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onConfigPwdSuccess(String result, int code) {
                        // Arms the receiver: addNetWork switches back to the home Wi‑Fi, and its
                        // CONNECTED broadcast then opens the port 8899 listener.
                        isReConnect = true;
                        // The ID the device returns takes the place of the one cut from its SSID.
                        deviceid = result;
                        apConfigSuccessful = true;
                        mWifiAutoConnectManager.addNetWork(ssid, pwd);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // On failure it still rejoins the home network, as on success, before
                        // ending with result 2.
                        showShortToast(R.string.set_wifi_failed);
                        mWifiAutoConnectManager.addNetWork(ssid, pwd);
                        setResult(2);
                        finish();
                    }

                    @Override
                    public void onStateChange(String state, int code) {

                    }
                });
    }

    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // The TimerTask runs on the Timer's own thread, so the text view and finish are
            // handled on the UI thread.
            runUiThread(new Runnable() {
                @Override
                public void run() {
                    if (timeCountdown == 1) {
                        showShortToast(R.string.set_wifi_failed);
                        setResult(2);
                        finish();
                    } else {
                        // Post-decrement shows the current value and then lowers it: the first
                        // tick shows 110s and leaves 109.
                        tv_time.setText(timeCountdown-- + "s");
                    }
                }
            });
        }
    };


    @Override
    public void initView() {
        iv_sound_wave = findView(R.id.iv_sound_wave);
        iv_sound_wave_out = findView(R.id.iv_sound_wave_out);
        // Only "sound" mode loads the animations; otherwise animation and animation2 stay null, so
        // the code that cancels them runs only in that mode.
        if ("sound".equals(connect_type)) {
            animation = AnimationUtils.loadAnimation(context, R.anim.sound_wave_translate);
            animation2 = AnimationUtils.loadAnimation(context, R.anim.sound_wave_out_translate);
            iv_sound_wave.setAnimation(animation2);
            iv_sound_wave_out.setAnimation(animation);
            animation.start();
            animation2.start();
        } else {
            iv_sound_wave.setVisibility(View.INVISIBLE);
            iv_sound_wave_out.setVisibility(View.INVISIBLE);
        }
        tv_time = findView(R.id.tv_time);
    }

    @Override
    public void initData() {
        ssid = getIntent().getStringExtra("ssidname");
        pwd = getIntent().getStringExtra("wifiPwd");
        if (!"ap".equals(connect_type)) {
            // Only non-"ap" modes read these; type feeds StartSmartConnection.
            type = getIntent().getByteExtra("type", (byte) -1);
            mLocalIp = getIntent().getIntExtra("LocalIp", -1);
        }
    }

    @Override
    public void initEvent() {
        btnListen = findView(R.id.bt_listen, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is shown only in "ap" mode. Before the device confirms, deviceid
                // holds the ID from the hotspot's SSID, which the dialog's confirm button goes on with.
                if (apConfigSuccessful) {
                    showShortToast(R.string.set_wifi_success);
                    Camera camera = new Camera();
                    camera.setCameraId(deviceid);
                    camera.setCameraName(deviceid);
                    Intent intent = new Intent(context, AddContactNextActivity.class);
                    intent.putExtra("contact", camera);
                    startActivity(intent);
                    setResult(3);
                    finish();
                } else {
                    // The negative button has no callback, so "continue to wait" just closes the
                    // dialog and the countdown goes on.
                    new MaterialDialog.Builder(context)
                            .content(R.string.ap_connect_not_completed)
                            .positiveText(R.string.confirm)
                            .negativeText(R.string.continue_to_wait)

                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    showShortToast(R.string.set_wifi_success);
                                    Camera camera = new Camera();
                                    camera.setCameraId(deviceid);
                                    camera.setCameraName(deviceid);
                                    Intent intent = new Intent(context, AddContactNextActivity.class);
                                    intent.putExtra("contact", camera);
                                    startActivity(intent);
                                    setResult(3);
                                    finish();
                                }
                            })
                            .show();
                }


            }
        });
        if ("ap".equals(connect_type)) {
            btnListen.setVisibility(View.VISIBLE);
        }
    }

    /*
    发送声波
     */
    private void sendSoundWave() {
        // Each call starts one send; onError and onStopSend call it again while isNeedSendWave
        // holds, so sending repeats until a device answers or onPause clears the flag.
        SoundWaveSender.getInstance().with(context)
                .setWifiSet(ssid, pwd)
                .send(new com.jwkj.device.soundwave.ResultCallback() {
                    @Override
                    public void onNext(LocalDevice device) {
                        if (!isSuccessful) {
                            isSuccessful = true;
                            if (isAnimation) {//停止声波动画
                                isAnimation = false;
                                animation.cancel();
                                animation2.cancel();
                                iv_sound_wave.clearAnimation();
                                iv_sound_wave_out.clearAnimation();
                            }
                            showShortToast(R.string.set_wifi_success);
                            // Cleared so that onStopSend and onError stop resending.
                            isNeedSendWave = false;
                            SoundWaveSender.getInstance().stopSend();
                            // 跳转到下一个界面
                            byte[] resultData = device.getResultData();
                            // The device ID is parsed from the reply bytes into a NearbyDevice and
                            // turned into a string for the Camera's ID and name.
                            NearbyDevice deviceInfo = NearbyDevice.getDeviceInfoByByteArray(resultData);
                            deviceInfo.setIp(device.getIP());
                            Camera camera = new Camera();
                            camera.setCameraId(deviceInfo.getDeviceId() + "");
                            camera.setCameraName(deviceInfo.getDeviceId() + "");
                            Intent intent = new Intent(context, AddContactNextActivity.class);
                            intent.putExtra("contact", camera);
                            startActivity(intent);
                            setResult(3);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        SoundWaveSender.getInstance().stopSend();
                        if (isNeedSendWave) {
                            sendSoundWave();
                        }
                    }

                    @Override
                    public void onStopSend() {
                        if (isNeedSendWave) {
                            sendSoundWave();
                        } else { //组件停止发射
                            SoundWaveSender.getInstance().stopSend();
                        }
                    }
                });
    }

    private void excuteTimer() {
        mTimer = new Timer();
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (time < 3)
                    sendWifiHandler.sendEmptyMessage(0);
                else
                    sendWifiHandler.sendEmptyMessage(1);
            }
        };

        // The first round starts at 0.5 s and then every 30 s: rounds at 0.5 s, 30.5 s and 60.5 s
        // raise time to 3, and the tick at 90.5 s sends 1 to cancel the timer.
        mTimer.schedule(mTimerTask, 500, 30000);

        isTimerCancel = false;

    }

    private void cancleTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            // In "ap" mode mTimer stays null and this does nothing.
            isTimerCancel = true;
        }
    }

    private void sendWifi() {
        if (elain == null)
            elain = new ElianNative();
        if (ssid == null || "".equals(ssid)) {
        } else {
            elain.InitSmartConnection(null, 1, 1);
            elain.StartSmartConnection(ssid, pwd, "", type);
            Log.e("wifi_mesg", "ssidname=" + ssid + "--type=" + type);
            isSendWifiStop = false;
        }
        // Each round is stopped 20 s after it starts, leaving about 10 s before the next 30 s
        // tick; the stop is posted even when ssid is empty.
        sendWifiHandler.postDelayed(stopRunnable, 20 * 1000);
    }

    private void stopSendWifi() {
        if (elain != null) {
            elain.StopSmartConnection();
            isSendWifiStop = true;
        }
    }

    /**
     * Built on the main thread with the activity, so messages from the Timer thread and the
     * delayed stop are handled there: 0 starts a round, 1 cancels the timer and 2 stops the
     * broadcast.
     */
    private Handler sendWifiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    time++;
                    sendWifi();
                    break;
                case 1:
                    cancleTimer();
                    break;

                case 2:
                    stopSendWifi();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    public Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            // Goes through the handler so stopping uses the same message path as starting.
            sendWifiHandler.sendEmptyMessage(2);
        }
    };

    /**
     * 建立监听socket
     */
    void listen() {
        // What 1 means the port could not be bound, and what 2 carries the device's reply in a
        // Bundle with its ID under "contactId"; any message, the bind error included, cancels the
        // broadcast timer afterwards.
        mHelper.setCallBack(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Log.e("my", "HANDLER_MESSAGE_BIND_ERROR");
                        showShortToast(R.string.port_is_occupied);
                        break;
                    case 2:
                        showShortToast(R.string.set_wifi_success);
                        mHelper.StopListen();
                        Bundle bundle = msg.getData();
                        // This ID becomes both the Camera's ID and its name.
                        String resul = bundle.getString("contactId");
                        bundle.getString("frag");
                        bundle.getString("ip");
                        bundle.getInt("type", 0);
                        bundle.getInt("subType", 0);
                        Camera camera = new Camera();
                        camera.setCameraId(resul);
                        camera.setCameraName(resul);
                        Intent intent = new Intent(context, AddContactNextActivity.class);
                        intent.putExtra("contact", camera);
                        startActivity(intent);
                        setResult(3);
                        finish();


                        break;
                }
                cancleTimer();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate already acquired the lock, so the isHeld check keeps the first resume from
        // taking it twice.
        if (!lock.isHeld()) lock.acquire();
        if ("sound".equals(connect_type)) {
            isNeedSendWave = true;
            // Resending is enabled again on each resume because onPause cleared it.
            sendSoundWave();
        } else if ("ap".equals(connect_type)) {
            registerReceiver(mWifiConnectBroadcastReceiver, mWifiConnectIntentFilter);
        }

    }

    @Override
    protected void onPause() {
        if ("sound".equals(connect_type)) {
            // Cleared before stopSend so that onStopSend does not restart sending in the background.
            isNeedSendWave = false;
            SoundWaveSender.getInstance().with(this).stopSend();
        } else if ("smart".equals(connect_type)) {
            if (!isSendWifiStop)
                stopSendWifi();
        } else if ("ap".equals(connect_type)) {
            unregisterReceiver(mWifiConnectBroadcastReceiver);
        }
        try {
            // The exception is swallowed because release throws when the lock is not held.
            lock.release();
        } catch (Exception ignored) {
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if ("sound".equals(connect_type)) {
            SoundWaveSender.getInstance().with(this).stopSend();
            if (isAnimation) {
                animation.cancel();
                animation2.cancel();
                isNeedSendWave = false;
                isAnimation = false;
            }
            cancleTimer();
        } else if ("smart".equals(connect_type)) {
            // Removes a pending 20 s stop so it does not run after the activity is gone.
            sendWifiHandler.removeCallbacks(stopRunnable);
            // In "smart" mode onCreate always sets mHelper, so this call has a listener to stop.
            mHelper.StopListen();
            if (!isTimerCancel) {
                cancleTimer();
            }
        } else if (mHelper != null) {
            // Closes the port 8899 listener that the reconnect opened in "ap" mode.
            mHelper.StopListen();
        }

        if (task != null) {
            task.cancel();
        }

        if (task != null) {
            task.cancel();
            task = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        new MaterialDialog.Builder(context)
                .content(R.string.give_up_add_device)
                .positiveText(R.string.exit)
                .negativeText(R.string.continue_to_wait)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Stops SoundWaveSender whatever the mode, then returns result 1.
                        SoundWaveSender.getInstance().with(context).stopSend();
                        setResult(1);
                        finish();
                    }
                })
                .show();
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
