// Stand-in for the Gwell camera P2P SDK's P2PInterface: the two callback interfaces the app hands
// to P2PHandler.p2pInit. The stand-in cameras in P2PHandler answer through them.
package com.p2p.core;

public interface P2PInterface {

    /** Calls, video, playback and alarms (implemented by com.raltara.camera.sdk.P2PListener). */
    interface IP2P {
        void vReject(String devceId, int reason_code, int errorSerial, int keepAlive);

        void vAccept(int lightUpdate, int doorBellBattery);

        void vConnectReady();

        void vRecvAudioVideoData(byte[] data, int cameraType, int size, long timestamp, byte[] gsensor,
                                 int offset, long lastCamera);

        void vCalling(boolean ring, String device_id, int show);

        void vAllarming(String deviceId, int msgType, boolean listener, int ringUpdate, int doorBellBarrarry,
                        boolean decibelChange);

        void vRetPlayNumber(int type, int[] number);

        void vRetPlaySize(int size, int current, boolean isFinish);

        void vRetPlayBackPos(int pos, int type);

        void vRetPlayBackStatus(int type);

        void vChangeVideoMask(int type);

        void vGXNotifyFlag(int flag);

        void vRetNewSystemMessage(int msgType, int msgCount);

        void vRetPostFromeNative(int msgtype, int pos, int dataType, int typeMsg, String desc);

        void vAllarmingWitghTime(String deviceId, int msgType, int flags, int orientation, int parts, int cameraType,
                                 String token, String url, String alarmTime, String remoteName, int ability);

        void vRetUserData(byte platformType, byte result, int[] userType);

        void vRetRTSPNotify(int port, String localIp);
    }

    /**
     * Answers to setting commands. A command with an ACK_ method below is first acknowledged: 9997
     * accepted, 9999 wrong password, 9998 device not reached (after a network time-out). When it was
     * accepted, the vRet methods carry the device's answer.
     */
    interface ISetting {
        /** Answer to checkPassword. */
        void ACK_vRetCheckDevicePassword(int msgId, int result, String deviceId);

        /** Answer to getFriendStatus: status 1 online, 0 offline, per id. */
        void vRetGetFriendStatus(String[] contactIds, int[] status, int[] types);

        /** Acknowledgement of getDefenceStates. */
        void ACK_vRetGetDefenceStates(String contactId, int msgId, int result);

        /** Defence state of a device: 1 armed, 0 disarmed. Sent for getDefenceStates and after setRemoteDefence. */
        void vRetGetRemoteDefenceResult(String contactId, int state);

        /** Acknowledgement of setRemoteDefence. */
        void ACK_vRetSetRemoteDefence(String contactId, int msgId, int result);

        /** Result of setRemoteDefence: 0 done. */
        void vRetSetRemoteDefenceResult(String contactId, int result);

        /** Acknowledgement of setDevicePassword. */
        void ACK_vRetSetDevicePassword(int msgId, int result);

        /** Result of setDevicePassword: 0 done. */
        void vRetSetDevicePasswordResult(int result);

        /** Acknowledgement of getNpcSettings. */
        void ACK_vRetGetNpcSettings(String contactId, int msgId, int result);

        /** From getNpcSettings: the visitor password, -1 when none is set. */
        void vRetGetVisitorPassword(String contactId, int visitorPwd);

        /** From getNpcSettings: 1 when the device has preset points, 0 when not. */
        void vRetGetPrepointSupport(String deviceId, int result);

        /**
         * Answer to setPresetMotorPos: {0, mode, 0, bitmask of the 5 preset slots}; mode 0 after "look",
         * 1 after "set" or "query".
         */
        void vRetPresetMotorPos(byte[] result);

        /** Answer to DeleteDeviceAlarmId: deleteResult 0 done; resultType 1. */
        void vRetDeleteDeviceAlarmID(int deleteResult, int resultType);

        /** Acknowledgement of checkDeviceUpdate. */
        void ACK_vRetCheckDeviceUpdate(int msgId, int result);

        /** Result of checkDeviceUpdate: 1 a new version (upg_version) exists, 54 already the latest. */
        void vRetCheckDeviceUpdate(String contactId, int result, String cur_version, String upg_version);

        /** Acknowledgement of doDeviceUpdate. */
        void ACK_vRetDoDeviceUpdate(int msgId, int result);

        /** Progress of doDeviceUpdate: result 1 with value 0..100 while loading, then 65 when done. */
        void vRetDoDeviceUpdate(String contactId, int result, int value);

        /** Acknowledgement of setDeviceVisitorPassword. */
        void ACK_vRetSetDeviceVisitorPassword(int msgId, int result);

        /** Result of setDeviceVisitorPassword: 0 done. */
        void vRetSetDeviceVisitorPassword(int result);

        /** Acknowledgement of getRecordFiles. */
        void ACK_vRetGetRecordFiles(int msgId, int result);

        /** The camera's recordings in the asked time span. */
        void vRetGetRecordFiles(String[] names);
    }
}
