/*
 * A single callback with no arguments, used to report that an upload has finished.
 */
package com.elvavik.vcareeu.utils;

/**
 * 视频上传完成回调
 */
public interface VideoRollBack {

	void complet();
}
