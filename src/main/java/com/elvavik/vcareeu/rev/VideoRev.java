/*
 * Extends Result with one VideoList object as the data payload, held by reference.
 */
package com.elvavik.vcareeu.rev;

import com.elvavik.vcareeu.entity.VideoList;

public class VideoRev extends Result {

	private VideoList data;

	public VideoList getData() {
		return data;
	}

	public void setData(VideoList data) {
		this.data = data;
	}

}
