/*
 * Single-method callback that receives a SwipeMenu to build in create.
 */
package com.elvavik.vcareeu.swipemenulistview;

public interface SwipeMenuCreator {
	public void create(SwipeMenu menu);
}
