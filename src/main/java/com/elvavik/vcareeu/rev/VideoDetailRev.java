/*
 * Extends Result with a single VideoMsg object as its data payload, null until set.
 */
package com.elvavik.vcareeu.rev;

import com.elvavik.vcareeu.entity.VideoMsg;

public class VideoDetailRev extends Result{
	private VideoMsg data;

	public VideoMsg getData() {
		return data;
	}

	public void setData(VideoMsg data) {
		this.data = data;
	}
}
