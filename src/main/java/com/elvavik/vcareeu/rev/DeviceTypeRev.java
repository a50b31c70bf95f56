/*
 * Extends Result with a data payload that is a list of DeviceTypeList objects, stored and returned
 * by reference without copying.
 */
package com.elvavik.vcareeu.rev;

import com.elvavik.vcareeu.entity.DeviceTypeList;

import java.util.List;

public class DeviceTypeRev extends Result{
	private List<DeviceTypeList> data;

	public List<DeviceTypeList> getData() {
		return data;
	}

	public void setData(List<DeviceTypeList> data) {
		this.data = data;
	}
}
