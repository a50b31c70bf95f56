/*
 * Receives a location fix as latitude and longitude strings.
 */
package com.elvavik.vcareeu.utils;

/**
 * 定位结果回调
 */
public interface locationListener {

	void local(String latitude, String longitude);
}
