/*
 * Extends Result with one HintGet object as the data payload, null until set.
 */
package com.elvavik.vcareeu.rev;

import com.elvavik.vcareeu.entity.HintGet;

public class HintRev extends Result{
	private HintGet data;

	public HintGet getData() {
		return data;
	}

	public void setData(HintGet data) {
		this.data = data;
	}
}
