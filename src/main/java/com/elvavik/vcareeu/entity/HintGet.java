/*
 * Wraps one page's message list; getData returns null when nothing filled it.
 */
package com.elvavik.vcareeu.entity;

import java.util.List;

/**
 * Data of the member/gethint reply: the messages of one page.
 */
public class HintGet {
	private List<HintData> data;

	public List<HintData> getData() {
		return data;
	}
}
