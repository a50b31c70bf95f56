/*
 * Extends Result with a single InviCode object carried in the data field, null until set.
 */
package com.elvavik.vcareeu.rev;

import com.elvavik.vcareeu.entity.InviCode;

public class InviCodeRev extends Result{
	private InviCode data;

	public InviCode getData() {
		return data;
	}

	public void setData(InviCode data) {
		this.data = data;
	}
}
