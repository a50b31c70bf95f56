/*
 * Nests twice: the stored text is getData().getData(), and callers treat "" and "null" as empty
 * before parsing it as an array.
 */
package com.elvavik.vcareeu.rev;

/**
 * Reply of the sync download: data.data is the stored JSON as text (a JSON array, or "" or
 * "null" when nothing is stored).
 */
public class SynchroRev extends Result {
	private SynchroData data;

	public SynchroData getData() {
		return data;
	}

	public void setData(SynchroData data) {
		this.data = data;
	}

	public static class SynchroData {
		private String data;

		public String getData() {
			return data;
		}
	}
}
