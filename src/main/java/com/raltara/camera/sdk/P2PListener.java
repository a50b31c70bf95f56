/*
 * Turns callbacks from the P2P core library into Android broadcasts and screen launches through
 * the shared Zksmart.zksmart application object. Receivers then react by action string and never
 * hold this listener. The reject, accept, ready and playback callbacks only copy their arguments
 * into extras. The timed-alarm callback is the one with logic: it filters by type, throttles
 * against ValueUtil.last_time, stores an AlarmRecord, then either opens the alarm screen or
 * notifies a screen that is already playing. Callbacks with empty bodies drop their events.
 */
package com.raltara.camera.sdk;

import android.content.Intent;

import com.raltara.camera.activity.AlarmWithPictrueActivity;
import com.raltara.camera.data.AlarmRecord;
import com.raltara.camera.data.DataManager;
import com.raltara.camera.util.CommonUtil;
import com.raltara.camera.util.ValueUtil;
import com.p2p.core.P2PInterface.IP2P;
import com.p2p.core.utils.MyUtils;
import com.elvavik.vcareeu.Zksmart;

public class P2PListener implements IP2P {

    @Override
    public void vReject(String devceId, int reason_code, int errorSerial,
                        int keepAlive) {
        // Receivers must read errorSerial under exCode1 and keepAlive under exCode2.
        Intent intent = new Intent();
        intent.setAction("com.elvavik.vcareeuP2P_REJECT");
        intent.putExtra("reason_code", reason_code);
        intent.putExtra("exCode1", errorSerial);
        intent.putExtra("exCode2", keepAlive);
        Zksmart.zksmart.sendBroadcast(intent);

    }

    @Override
    public void vAccept(int lightUpdate, int doorBellBattery) {
        Intent intent = new Intent();
        intent.setAction("com.elvavik.vcareeuP2P_ACCEPT");
        // Both values share one int array under "type", with the light update at index 0 and the
        // doorbell battery at index 1.
        intent.putExtra("type", new int[] {lightUpdate, doorBellBattery});
        Zksmart.zksmart.sendBroadcast(intent);

    }

    @Override
    public void vConnectReady() {
        Intent intent = new Intent();
        intent.setAction("com.elvavik.vcareeuP2P_READY");
        Zksmart.zksmart.sendBroadcast(intent);
    }

    @Override
    public void vRecvAudioVideoData(byte[] data, int cameraType, int size,
                                    long timestamp, byte[] gsensor, int offset, long lastCamera) {

    }

    @Override
    public void vCalling(boolean ring, String device_id, int show) {

    }

    @Override
    public void vAllarming(String deviceId, int msgType, boolean listener,
                           int ringUpdate, int doorBellBarrarry, boolean decibelChange) {

    }

    @Override
    public void vRetPlayNumber(int type, int[] number) {

    }

    @Override
    public void vRetPlaySize(int size, int current, boolean isFinish) {

    }

    @Override
    public void vRetPlayBackPos(int pos, int type) {
        Intent intent = new Intent();
        intent.setAction("com.elvavik.vcareeuPLAYBACK_CHANGE_SEEK");
        // pos goes out under "max" and type under "current", so receivers must read them under
        // those keys.
        intent.putExtra("max", pos);
        intent.putExtra("current", type);
        Zksmart.zksmart.sendBroadcast(intent);
    }

    @Override
    public void vRetPlayBackStatus(int type) {
        Intent intent = new Intent();
        intent.setAction("com.elvavik.vcareeuPLAYBACK_CHANGE_STATE");
        intent.putExtra("state", type);
        Zksmart.zksmart.sendBroadcast(intent);

    }

    @Override
    public void vChangeVideoMask(int type) {

    }

    @Override
    public void vGXNotifyFlag(int flag) {

    }

    @Override
    public void vRetNewSystemMessage(int msgType, int msgCount) {

    }

    @Override
    public void vRetPostFromeNative(int msgtype, int pos, int dataType,
                                    int typeMsg, String desc) {

    }

    @Override
    public void vAllarmingWitghTime(String deviceId, int msgType, int flags, int orientation, int parts, int cameraType, String token, String url,
                                    String alarmTime, String remoteName, int ability) {
        // Only message type 2 is acted on; every other type returns with no effect.
        if (msgType == 2) {
            /**判断该设备警报间隔只能是10s*/
            if (System.currentTimeMillis() - ValueUtil.last_time < 10 * 1000) {
                // For example, if ValueUtil.last_time is 5000 ms before now, the alarm is dropped;
                // at 10000 ms or more it goes on.
                return;
            }

            // ability is split into four bytes so that its two 2-byte halves, read at offsets 0
            // and 2, can be passed to CommonUtil.is868Device.
            byte[] abiliti = MyUtils.intToByte4(ability);
            boolean isSensor = CommonUtil.is868Device(MyUtils.bytes2ToInt(abiliti, 0), MyUtils.bytes2ToInt(abiliti, 2));
            boolean hasPictrue = false;
            if (isSensor) {
                /**是否有图片*/
                if (((flags >> 4) & 1) == 1) {
                    hasPictrue = true;
                }
            } else {
                // Other devices use bit 3 instead, so flags 0x08 sets hasPictrue while 0x10 does
                // not.
                if (((flags >> 3) & 1) == 1) {
                    hasPictrue = true;
                }
            }

            AlarmRecord record = new AlarmRecord();
            // The stored time is the phone's current time in milliseconds, not the alarmTime
            // argument, and the same string is passed to the alarm screen.
            record.alarmTime = String.valueOf(System.currentTimeMillis());
            record.deviceId = String.valueOf(deviceId);
            record.alarmType = msgType;
            record.activeUser = ValueUtil.userId;
            record.sensorName = remoteName;
            // The record is inserted before the refresh broadcast, so listeners that reload the
            // alarm list can see it.
            DataManager.insertAlarmRecord(Zksmart.zksmart.getApplicationContext(), record);
            Intent intent = new Intent();
            intent.setAction("com.elvavik.vcareeuREFRESH_ALARM_RECORD");

            Zksmart.zksmart.sendBroadcast(intent);
            // When nothing is playing, the alarm screen opens; otherwise only a broadcast with the
            // device id is sent.
            if (!ValueUtil.isPlaying) {
                Intent jumpIntent = new Intent();
                // NEW_TASK is needed because the activity is started from the application object,
                // not from an activity.
                jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                jumpIntent.setClass(Zksmart.zksmart, AlarmWithPictrueActivity.class);
                jumpIntent.putExtra("alarm_id", deviceId);
                jumpIntent.putExtra("hasPictrue", hasPictrue);
                // cameraType is sent as imageCounts and token as time, so the alarm screen reads
                // them under those keys.
                jumpIntent.putExtra("imageCounts", cameraType);
                jumpIntent.putExtra("alarmTime", record.alarmTime);
                jumpIntent.putExtra("picture", url);
                jumpIntent.putExtra("time", token);
                Zksmart.zksmart.startActivity(jumpIntent);
            } else {
                Intent monitorIntent = new Intent();
                monitorIntent.setAction("com.elvavik.vcareeuMONITOR_NEWDEVICEALARMING");
                monitorIntent.putExtra("alarm_id", deviceId);
                Zksmart.zksmart.sendBroadcast(monitorIntent);
            }

        }

    }

    /**
     * User data results are not acted on here.
     */
    @Override
    public void vRetUserData(byte platformType, byte result, int[] userType) {

    }

    @Override
    public void vRetRTSPNotify(int port, String localIp) {

    }


}
