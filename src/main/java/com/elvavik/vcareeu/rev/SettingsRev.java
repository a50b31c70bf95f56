/*
 * Extends Result with a list of Settings entries as the data payload, held by reference.
 */
package com.elvavik.vcareeu.rev;

import com.elvavik.vcareeu.entity.Settings;

import java.util.List;

public class SettingsRev extends Result{
	private List<Settings> data;

	public List<Settings> getData() {
		return data;
	}

	public void setData(List<Settings> data) {
		this.data = data;
	}

}
