/*
 * Extends Result with one VerificationCode object as the data payload, null until set.
 */
package com.elvavik.vcareeu.rev;

import com.elvavik.vcareeu.entity.VerificationCode;

public class VerificationCodeRev extends Result{
	private VerificationCode data;

	public VerificationCode getData() {
		return data;
	}

	public void setData(VerificationCode data) {
		this.data = data;
	}
}
