/*
 * A callback that gets each UDP answer after it has been decoded to a String.
 */
package com.elvavik.vcareeu.utils;

/**
 * UDP应答监听（在接收线程上回调）
 */
public interface OnUdpReceiveListener {

	void onReceive(String msg);
}
