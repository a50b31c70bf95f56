/*
 * A callback that carries the command code along with either the answer text or the exception.
 */
package com.elvavik.vcareeu.utils;

/**
 * Socket命令结果：e为空时result是应答
 */
public interface OnSocketResponseListener {

	void onSocketResponse(int cmdCode, String result, Exception e);
}
