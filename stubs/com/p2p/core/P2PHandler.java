// Stand-in for the Gwell camera P2P SDK's P2PHandler. No network: it keeps a few cameras in memory
// (id, password, online and defence state, visitor password, preset points, firmware) and answers
// each command through the IP2P and ISetting objects handed to p2pInit, on the main looper, as the
// camera would. A camera that is offline or unknown answers 9998 after a network time-out (10 s).
// Test and start hooks: addCamera, clearCameras, setNewFirmware, alarm.
package com.p2p.core;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;
import java.util.Date;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.p2p.core.P2PInterface.IP2P;
import com.p2p.core.P2PInterface.ISetting;
import com.p2p.core.P2PSpecial.HttpSend;

import java.util.HashMap;
import java.util.Map;

public class P2PHandler {

    static final int ACK_SUCCESS = 9997;
    static final int ACK_PWD_ERROR = 9999;
    static final int ACK_NET_ERROR = 9998;
    static final long NET_TIMEOUT = 10 * 1000;

    private static final P2PHandler instance = new P2PHandler();
    private static final Map<String, Device> devices = new HashMap<>();
    private static Handler handler;

    private IP2P p2p;
    private ISetting setting;
    private String callId;

    private static class Device {
        String id;
        String password;
        boolean online;
        int defence;
        int visitorPwd = -1;
        int presets;
        String version = "13.0.0.1";
        String newVersion;
    }

    public static P2PHandler getInstance() {
        return instance;
    }

    /** Puts a camera on the network; password is the plain device password, defenceState 0 or 1. */
    public static synchronized void addCamera(String id, String password, boolean online, int defenceState) {
        Device d = new Device();
        d.id = id;
        d.password = password;
        d.online = online;
        d.defence = defenceState;
        devices.put(id, d);
    }

    public static synchronized void clearCameras() {
        devices.clear();
    }

    /** Makes a firmware version newer than the camera's available to checkDeviceUpdate. */
    public static synchronized void setNewFirmware(String id, String version) {
        devices.get(id).newVersion = version;
    }

    /** The camera raises an alarm (message type 2), as its motion detector would. */
    public static void alarm(final String deviceId) {
        alarm(deviceId, "");
    }

    /** The same with the URL of the picture the camera took and put on a server ("" for none; flag bit 3). */
    public static void alarm(final String deviceId, final String picture) {
        instance.post(0, new Runnable() {
            @Override
            public void run() {
                if (instance.p2p != null) {
                    instance.p2p.vAllarmingWitghTime(deviceId, 2, picture.isEmpty() ? 0 : 1 << 3, 0, 0, 0, "", picture,
                            String.valueOf(System.currentTimeMillis()), "", 0);
                }
            }
        });
    }

    private static synchronized Device device(String id) {
        return devices.get(id);
    }

    private static Handler handler() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private void post(long delay, Runnable run) {
        handler().postDelayed(run, delay);
    }

    /** The acknowledgement a camera gives to a command with the encrypted password pwd. */
    private int ack(Device d, String pwd) {
        if (d == null || !d.online) {
            return ACK_NET_ERROR;
        }
        return EntryPassword(d.password).equals(pwd) ? ACK_SUCCESS : ACK_PWD_ERROR;
    }

    private long delay(int ack) {
        return ack == ACK_NET_ERROR ? NET_TIMEOUT : 0;
    }

    public void p2pInit(Context context, IP2P p2p, ISetting setting) {
        this.p2p = p2p;
        this.setting = setting;
    }

    /** Logs the account in to the P2P network with the codes its login gave; false when they do not match. */
    public boolean p2pConnect(String userId, int p2pVerifyCode1, int p2pVerifyCode2) {
        return HttpSend.checkCodes(userId, p2pVerifyCode1, p2pVerifyCode2);
    }

    public void p2pDisconnect() {
        p2p = null;
        setting = null;
        callId = null;
    }

    /**
     * Transforms a device password into the form every command carries: a number. A password of digits
     * without a leading 0 is that number; any other text becomes its hash code.
     */
    public String EntryPassword(String password) {
        if (password.matches("[1-9][0-9]{0,8}")) {
            return password;
        }
        return String.valueOf(password.hashCode() & 0x7fffffff);
    }

    /**
     * Calls camera callId; it answers vAccept and vConnectReady, or vReject with reason 0 (wrong
     * password), 2 (unknown id) or 6 (offline).
     */
    public void call(String userId, final String password, boolean isOutCall, int callType, final String callId,
                     String ipFlag, String pushMsg, int videoMode, String callId2, int index) {
        this.callId = callId;
        final Device d = device(callId);
        post(d != null && d.online ? 0 : NET_TIMEOUT, new Runnable() {
            @Override
            public void run() {
                if (p2p == null) {
                    return;
                }
                int reason = d == null ? 2 : !d.online ? 6 : EntryPassword(d.password).equals(password) ? -1 : 0;
                if (reason >= 0) {
                    p2p.vReject(callId, reason, 0, 0);
                } else {
                    p2p.vAccept(0, 0);
                    p2p.vConnectReady();
                }
            }
        });
    }

    public void reject() {
        callId = null;
    }

    public void finish() {
        callId = null;
    }

    public void openAudioAndStartPlaying(int type) {
    }

    public void setVideoMode(int mode) {
    }

    String getCallId() {
        return callId;
    }

    public void getFriendStatus(final String[] contactIds) {
        final int[] status = new int[contactIds.length];
        final int[] types = new int[contactIds.length];
        for (int i = 0; i < contactIds.length; i++) {
            Device d = device(contactIds[i]);
            status[i] = d != null && d.online ? 1 : 0;
            types[i] = 7;
        }
        post(0, new Runnable() {
            @Override
            public void run() {
                if (setting != null) {
                    setting.vRetGetFriendStatus(contactIds, status, types);
                }
            }
        });
    }

    public void getFriendStatus(String[] contactIds, int type) {
        getFriendStatus(contactIds);
    }

    public void checkPassword(final String id, String password, int index) {
        final int ack = ack(device(id), password);
        post(delay(ack), new Runnable() {
            @Override
            public void run() {
                if (setting != null) {
                    setting.ACK_vRetCheckDevicePassword(0, ack, id);
                }
            }
        });
    }

    public void getDefenceStates(final String id, String password, int index) {
        final Device d = device(id);
        final int ack = ack(d, password);
        post(delay(ack), new Runnable() {
            @Override
            public void run() {
                if (setting != null) {
                    setting.ACK_vRetGetDefenceStates(id, 0, ack);
                    if (ack == ACK_SUCCESS) {
                        setting.vRetGetRemoteDefenceResult(id, d.defence);
                    }
                }
            }
        });
    }

    /** Arms (state 1) or disarms (0) the camera; it answers the set result and then its new state. */
    public void setRemoteDefence(final String id, String password, final int state, int index) {
        final Device d = device(id);
        final int ack = ack(d, password);
        if (ack == ACK_SUCCESS) {
            d.defence = state;
        }
        post(delay(ack), new Runnable() {
            @Override
            public void run() {
                if (setting != null) {
                    setting.ACK_vRetSetRemoteDefence(id, 0, ack);
                    if (ack == ACK_SUCCESS) {
                        setting.vRetSetRemoteDefenceResult(id, 0);
                        setting.vRetGetRemoteDefenceResult(id, state);
                    }
                }
            }
        });
    }

    /** Changes the camera's password from oldPassword (encrypted) to the plain userPassword. */
    public void setDevicePassword(String id, String oldPassword, String newPassword, String userPassword,
                                  String userPassword2, int index) {
        final Device d = device(id);
        final int ack = ack(d, oldPassword);
        if (ack == ACK_SUCCESS) {
            d.password = userPassword;
        }
        post(delay(ack), new Runnable() {
            @Override
            public void run() {
                if (setting != null) {
                    setting.ACK_vRetSetDevicePassword(0, ack);
                    if (ack == ACK_SUCCESS) {
                        setting.vRetSetDevicePasswordResult(0);
                    }
                }
            }
        });
    }

    public void getNpcSettings(final String id, String password, int index) {
        final Device d = device(id);
        final int ack = ack(d, password);
        post(delay(ack), new Runnable() {
            @Override
            public void run() {
                if (setting != null) {
                    setting.ACK_vRetGetNpcSettings(id, 0, ack);
                    if (ack == ACK_SUCCESS) {
                        setting.vRetGetVisitorPassword(id, d.visitorPwd);
                        setting.vRetGetPrepointSupport(id, 1);
                    }
                }
            }
        });
    }

    /** Preset points: data is {operation (0 look, 1 set, 2 query), slot 0..4}. */
    public void setPresetMotorPos(String id, String password, byte[] data) {
        final Device d = device(id);
        final int ack = ack(d, password);
        if (ack != ACK_SUCCESS) {
            return;
        }
        if (data[0] == 1) {
            d.presets |= 1 << data[1];
        }
        final byte[] result = {0, (byte) (data[0] == 0 ? 0 : 1), 0, (byte) d.presets};
        post(0, new Runnable() {
            @Override
            public void run() {
                if (setting != null) {
                    setting.vRetPresetMotorPos(result);
                }
            }
        });
    }

    public void setDeviceVisitorPassword(String id, String password, final String visitorPassword, int index) {
        final Device d = device(id);
        final int ack = ack(d, password);
        if (ack == ACK_SUCCESS) {
            d.visitorPwd = Integer.parseInt(visitorPassword);
        }
        post(delay(ack), new Runnable() {
            @Override
            public void run() {
                if (setting != null) {
                    setting.ACK_vRetSetDeviceVisitorPassword(0, ack);
                    if (ack == ACK_SUCCESS) {
                        setting.vRetSetDeviceVisitorPassword(0);
                    }
                }
            }
        });
    }

    /** The camera keeps one recording a day; those from start to end are listed. */
    public void getRecordFiles(String id, String password, Date start, Date end, int index) {
        final Device d = device(id);
        final int ack = ack(d, password);
        final List<String> names = new ArrayList<>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
        for (long t = end.getTime(); t >= start.getTime() && names.size() < 3; t -= 24L * 3600 * 1000) {
            names.add("disc1/" + day.format(new Date(t)) + ".av");
        }
        post(delay(ack), new Runnable() {
            @Override
            public void run() {
                if (setting != null) {
                    setting.ACK_vRetGetRecordFiles(0, ack);
                    if (ack == ACK_SUCCESS) {
                        setting.vRetGetRecordFiles(names.toArray(new String[0]));
                    }
                }
            }
        });
    }

    /** Plays a recording: the position goes 0 to 100, then the playback stops. */
    public void playbackConnect(String id, String password, String fileName, int index) {
        if (ack(device(id), password) != ACK_SUCCESS) {
            return;
        }
        for (int pos = 0; pos <= 100; pos += 50) {
            final int at = pos;
            post(pos * 10L, new Runnable() {
                @Override
                public void run() {
                    if (p2p != null) {
                        p2p.vRetPlayBackStatus(at < 100 ? 1 : 0);
                        p2p.vRetPlayBackPos(at, 0);
                    }
                }
            });
        }
    }

    public void DeleteDeviceAlarmId(String id, int index) {
        post(0, new Runnable() {
            @Override
            public void run() {
                if (setting != null) {
                    setting.vRetDeleteDeviceAlarmID(0, 1);
                }
            }
        });
    }

    public void checkDeviceUpdate(final String id, String password, int index) {
        final Device d = device(id);
        final int ack = ack(d, password);
        post(delay(ack), new Runnable() {
            @Override
            public void run() {
                if (setting != null) {
                    setting.ACK_vRetCheckDeviceUpdate(0, ack);
                    if (ack == ACK_SUCCESS) {
                        setting.vRetCheckDeviceUpdate(id, d.newVersion != null ? 1 : 54, d.version, d.newVersion);
                    }
                }
            }
        });
    }

    /** Loads the new firmware: progress 0..100 in steps of 20 every half second, then 65 (done). */
    public void doDeviceUpdate(final String id, String password, int index) {
        final Device d = device(id);
        final int ack = ack(d, password);
        post(delay(ack), new Runnable() {
            @Override
            public void run() {
                if (setting != null) {
                    setting.ACK_vRetDoDeviceUpdate(0, ack);
                }
            }
        });
        if (ack != ACK_SUCCESS || d.newVersion == null) {
            return;
        }
        for (int i = 0; i <= 5; i++) {
            final int value = i * 20;
            handler().postAtTime(new Runnable() {
                @Override
                public void run() {
                    if (setting == null) {
                        return;
                    }
                    setting.vRetDoDeviceUpdate(id, 1, value);
                    if (value == 100) {
                        d.version = d.newVersion;
                        d.newVersion = null;
                        setting.vRetDoDeviceUpdate(id, 65, value);
                    }
                }
            }, d, SystemClock.uptimeMillis() + 500 * (i + 1));
        }
    }

    public void cancelDeviceUpdate(String id, String password, int index) {
        Device d = device(id);
        if (d != null) {
            handler().removeCallbacksAndMessages(d);
        }
    }
}
