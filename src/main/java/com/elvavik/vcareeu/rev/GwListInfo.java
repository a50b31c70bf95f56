/*
 * Envelope plus a list of gateway rows. GwListData has only getters, so its three strings stay
 * null unless a parser fills them.
 */
package com.elvavik.vcareeu.rev;

import java.util.List;

/**
 * Result subtype listing the gateways of this member: each with its MAC, its number and the MAC
 * of the phone that owns it.
 */
public class GwListInfo extends Result {
	private List<GwListData> data;

	public List<GwListData> getData() {
		return data;
	}

	public void setData(List<GwListData> data) {
		this.data = data;
	}

	/**
	 * Static nested, so it can be built without an outer GwListInfo instance.
	 */
	public static class GwListData {
		private String gwmac;
		private String no;
		private String rootphonemac;

		public String getGwmac() {
			return gwmac;
		}

		public String getNo() {
			return no;
		}

		public String getRootphonemac() {
			return rootphonemac;
		}
	}
}
