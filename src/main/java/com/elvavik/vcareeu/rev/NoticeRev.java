/*
 * Nests twice: the envelope's data holds total and the notice list, so callers read
 * getData().getData().
 */
package com.elvavik.vcareeu.rev;

import com.elvavik.vcareeu.entity.Notice;

import java.util.List;

/**
 * Reply of system/notice: one page of notices and the count it holds.
 */
public class NoticeRev extends Result {
	private NoticeData data;

	public NoticeData getData() {
		return data;
	}

	public void setData(NoticeData data) {
		this.data = data;
	}

	public static class NoticeData {
		/**
		 * An int that defaults to 0 when absent; nothing here checks it against the list size.
		 */
		private int total;
		private List<Notice> data;

		public int getTotal() {
			return total;
		}

		public List<Notice> getData() {
			return data;
		}
	}
}
