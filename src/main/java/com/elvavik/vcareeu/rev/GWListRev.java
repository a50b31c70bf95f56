/*
 * Extends Result with a list of GWList entries as the data payload, returned exactly as stored.
 */
package com.elvavik.vcareeu.rev;

import com.elvavik.vcareeu.entity.GWList;

import java.util.List;

public class GWListRev extends Result{
	private List<GWList> data;

	public List<GWList> getData() {
		return data;
	}

	public void setData(List<GWList> data) {
		this.data = data;
	}
}
