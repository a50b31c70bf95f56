/*
 * Extends Result with a list of GWMember entries as its data payload; getData returns null until
 * setData is called.
 */
package com.elvavik.vcareeu.rev;

import com.elvavik.vcareeu.entity.GWMember;

import java.util.List;

public class GWMemberList extends Result {

	private List<GWMember> data;

	public List<GWMember> getData() {
		return data;
	}

	public void setData(List<GWMember> data) {
		this.data = data;
	}

}
