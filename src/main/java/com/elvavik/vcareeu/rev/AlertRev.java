/*
 * Extends Result with a single AlertList payload, held in data and null until setData is called.
 */
package com.elvavik.vcareeu.rev;

import com.elvavik.vcareeu.entity.AlertList;

public class AlertRev extends Result{
	private AlertList data;

	public AlertList getData() {
		return data;
	}

	public void setData(AlertList data) {
		this.data = data;
	}

}
