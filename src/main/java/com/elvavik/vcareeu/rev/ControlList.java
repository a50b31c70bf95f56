/*
 * Extends Result with a list of Control entries as its data payload; the list stays null until
 * set.
 */
package com.elvavik.vcareeu.rev;

import com.elvavik.vcareeu.entity.Control;

import java.util.List;

public class ControlList extends Result {
	private List<Control> data;

	public List<Control> getData() {
		return data;
	}

	public void setData(List<Control> data) {
		this.data = data;
	}

}
