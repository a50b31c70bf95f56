/*
 * Receives the ISetting callbacks and turns each answer into a broadcast whose action is PREFIX
 * joined to a name. Broadcasts are sent through the static Zksmart.zksmart context, which must be
 * set before the first callback. Friend and defence states are written to FList before their
 * broadcast, so a receiver that reads FList sees the new value.
 */
package com.raltara.camera.sdk;

import android.content.Intent;

import com.raltara.camera.util.FList;
import com.p2p.core.P2PInterface.ISetting;
import com.elvavik.vcareeu.Zksmart;

/**
 * Answers of the cameras to setting commands, handed to P2PHandler.p2pInit. Each answer updates
 * FList where it carries a camera state and goes out as the broadcast its screens listen for.
 * A failed acknowledgement of a defence command becomes defence state 3 (wrong password), 4 (not
 * reached) or 5 (no permission).
 */
public class SettingListener implements ISetting {

	/**
	 * Joined to the name with no dot, as in "com.elvavik.vcareeuRET_GET_REMOTE_DEFENCE"; receivers
	 * must use the same strings.
	 */
	private static final String PREFIX = "com.elvavik.vcareeu";

	private void send(Intent intent) {
		Zksmart.zksmart.sendBroadcast(intent);
	}

	/** Sends the broadcast action (after PREFIX) with its one extra "result". */
	private void sendResult(String action, int result) {
		Intent intent = new Intent(PREFIX + action);
		intent.putExtra("result", result);
		send(intent);
	}

	private void defenceState(String contactId, int state) {
		// FList is updated before the broadcast so that receivers reading FList already see this
		// state.
		FList.getInstance().setDefenceState(contactId, state);
		Intent intent = new Intent(PREFIX + "RET_GET_REMOTE_DEFENCE");
		intent.putExtra("contactId", contactId);
		intent.putExtra("state", state);
		send(intent);
	}

	private void defenceAck(String contactId, int result) {
		// For example, ack result 9998 stores state 4 and broadcasts it as RET_GET_REMOTE_DEFENCE.
		// Any other result sends nothing, and the state then comes through
		// vRetGetRemoteDefenceResult.
		if (result == 9999) {
			defenceState(contactId, 3);
		} else if (result == 9998) {
			defenceState(contactId, 4);
		} else if (result == 9996) {
			defenceState(contactId, 5);
		}
	}

	@Override
	public void ACK_vRetCheckDevicePassword(int msgId, int result, String deviceId) {
		Intent intent = new Intent(PREFIX + "ACK_RET_CHECK_PASSWORD");
		intent.putExtra("result", result);
		intent.putExtra("deviceId", deviceId);
		send(intent);
	}

	@Override
	public void vRetGetFriendStatus(String[] contactIds, int[] status, int[] types) {
		FList fList = FList.getInstance();
		// contactIds and status are parallel arrays, and status must be at least as long; types is
		// not used.
		for (int i = 0; i < contactIds.length; i++) {
			fList.setState(contactIds[i], status[i]);
		}
		// After the online states are stored, FList is asked to fetch defence states, and then
		// screens are told that the friend states changed.
		fList.getDefenceState();
		send(new Intent(PREFIX + "GET_FRIENDS_STATE"));
	}

	@Override
	public void ACK_vRetGetDefenceStates(String contactId, int msgId, int result) {
		defenceAck(contactId, result);
	}

	@Override
	public void vRetGetRemoteDefenceResult(String contactId, int state) {
		defenceState(contactId, state);
	}

	@Override
	public void ACK_vRetSetRemoteDefence(String contactId, int msgId, int result) {
		defenceAck(contactId, result);
	}

	@Override
	public void vRetSetRemoteDefenceResult(String contactId, int result) {
		// Unlike the get result, the set result does not touch FList; it goes out under its own
		// action with the result as "state".
		Intent intent = new Intent(PREFIX + "RET_SET_REMOTE_DEFENCE");
		intent.putExtra("contactId", contactId);
		intent.putExtra("state", result);
		send(intent);
	}

	@Override
	public void ACK_vRetSetDevicePassword(int msgId, int result) {
		sendResult("ACK_RET_SET_DEVICE_PASSWORD", result);
	}

	@Override
	public void vRetSetDevicePasswordResult(int result) {
		sendResult("RET_SET_DEVICE_PASSWORD", result);
	}

	@Override
	public void ACK_vRetGetNpcSettings(String contactId, int msgId, int result) {
		// The settings themselves come in vRetGetVisitorPassword and vRetGetPrepointSupport.
	}

	@Override
	public void vRetGetVisitorPassword(String contactId, int visitorPwd) {
		// Only the password is sent; receivers get no device id with it.
		Intent intent = new Intent(PREFIX + "RET_GET_VISTOR_PASSWORD");
		intent.putExtra("visitorpwd", visitorPwd);
		send(intent);
	}

	@Override
	public void vRetGetPrepointSupport(String deviceId, int result) {
		Intent intent = new Intent(PREFIX + "GET_PREPOINT_SURPPORTE");
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("result", result);
		send(intent);
	}

	@Override
	public void vRetPresetMotorPos(byte[] result) {
		Intent intent = new Intent(PREFIX + "RET_GET_PRESETMOTOROS");
		// The bytes are passed on unread.
		intent.putExtra("result", result);
		send(intent);
	}

	@Override
	public void vRetDeleteDeviceAlarmID(int deleteResult, int resultType) {
		Intent intent = new Intent(PREFIX + "DELETE_BINDALARM_ID");
		intent.putExtra("deleteResult", deleteResult);
		intent.putExtra("resultType", resultType);
		send(intent);
	}

	@Override
	public void ACK_vRetCheckDeviceUpdate(int msgId, int result) {
		sendResult("ACK_RET_CHECK_DEVICE_UPDATE", result);
	}

	@Override
	public void vRetCheckDeviceUpdate(String contactId, int result, String cur_version, String upg_version) {
		// contactId is not put in the intent, so receivers of this broadcast cannot tell which
		// device answered.
		Intent intent = new Intent(PREFIX + "RET_CHECK_DEVICE_UPDATE");
		intent.putExtra("result", result);
		intent.putExtra("cur_version", cur_version);
		intent.putExtra("upg_version", upg_version);
		send(intent);
	}

	@Override
	public void ACK_vRetDoDeviceUpdate(int msgId, int result) {
		sendResult("ACK_RET_DO_DEVICE_UPDATE", result);
	}

	@Override
	public void vRetDoDeviceUpdate(String contactId, int result, int value) {
		Intent intent = new Intent(PREFIX + "RET_DO_DEVICE_UPDATE");
		intent.putExtra("result", result);
		intent.putExtra("value", value);
		intent.putExtra("contactId", contactId);
		send(intent);
	}

	/** Acknowledgement of setDeviceVisitorPassword. */
	@Override
	public void ACK_vRetSetDeviceVisitorPassword(int msgId, int result) {
		sendResult("ACK_RET_SET_VISITOR_PASSWORD", result);
	}

	/** Result of setDeviceVisitorPassword: 0 done. */
	@Override
	public void vRetSetDeviceVisitorPassword(int result) {
		sendResult("RET_SET_VISITOR_PASSWORD", result);
	}

	/** Acknowledgement of getRecordFiles. */
	@Override
	public void ACK_vRetGetRecordFiles(int msgId, int result) {
		sendResult("ACK_RET_GET_RECORD_FILES", result);
	}

	/** The recordings getRecordFiles found. */
	@Override
	public void vRetGetRecordFiles(String[] names) {
		Intent intent = new Intent(PREFIX + "RET_GET_RECORD_FILES");
		// The names go out as the "recordList" string array.
		intent.putExtra("recordList", names);
		send(intent);
	}
}
