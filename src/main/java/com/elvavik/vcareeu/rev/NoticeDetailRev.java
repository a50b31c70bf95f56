/*
 * Pairs the result envelope with one Notice that stays null when the reply has no data.
 */
package com.elvavik.vcareeu.rev;

import com.elvavik.vcareeu.entity.Notice;

/**
 * Result subtype carrying one Notice as its data payload.
 */
public class NoticeDetailRev extends Result {
	private Notice data;

	public Notice getData() {
		return data;
	}

	public void setData(Notice data) {
		this.data = data;
	}
}
