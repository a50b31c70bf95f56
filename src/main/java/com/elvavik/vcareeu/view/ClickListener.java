/*
 * Single-method callback; implementers handle a close() call, which takes no arguments.
 */
package com.elvavik.vcareeu.view;

public interface ClickListener {

	public void close();
}
