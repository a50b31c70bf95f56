/*
 * Callbacks for the results of Wi-Fi module commands, called on background threads, so UI work
 * must be posted to the main thread.
 */
package com.elvavik.vcareeu.at;

/**
 * Wi-Fi模块AT命令的结果（在接收线程上回调）
 */
public interface ATCommandListener {

	void onResponse(String response);

	void onEnterCMDMode(boolean success);

	void onReload(boolean success);

	void onReset(boolean success);

	void onResponseOfSendFile(String response);

	void onSendFile(boolean success);
}
