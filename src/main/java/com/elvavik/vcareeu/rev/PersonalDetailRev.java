/*
 * Extends Result with one PersonalDetail object as its data payload, null until setData is called.
 */
package com.elvavik.vcareeu.rev;

import com.elvavik.vcareeu.entity.PersonalDetail;

public class PersonalDetailRev extends Result{
	private PersonalDetail data;

	public PersonalDetail getData() {
		return data;
	}

	public void setData(PersonalDetail data) {
		this.data = data;
	}

}
