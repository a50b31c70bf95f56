/*
 * Single-method callback whose implementers respond to a clear() call, without arguments.
 */
package com.elvavik.vcareeu.view;

public interface ClearListener {

	public void clear();
}
