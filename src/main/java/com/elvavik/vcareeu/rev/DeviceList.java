/*
 * Pairs the result status with a Device list that stays null until set, so check getResult before
 * reading it.
 */
package com.elvavik.vcareeu.rev;

import com.elvavik.vcareeu.entity.Device;

import java.util.List;

/**
 * Result subtype carrying a list of Device entries as its data payload.
 */
public class DeviceList extends Result {
	private List<Device> data;

	public List<Device> getData() {
		return data;
	}

	public void setData(List<Device> data) {
		this.data = data;
	}
}
