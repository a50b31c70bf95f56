/*
 * Extends Result with one SingleGwStatus object as its data payload, null until set.
 */
package com.elvavik.vcareeu.rev;

import com.elvavik.vcareeu.entity.SingleGwStatus;

public class SingleGwstatusRev extends Result{
	private SingleGwStatus data;

	public SingleGwStatus getData() {
		return data;
	}

	public void setData(SingleGwStatus data) {
		this.data = data;
	}
}
