/*
 * Callback interface with one method, notifyNum, taking no arguments and returning nothing.
 */
package com.elvavik.vcareeu.service;

public interface NumChangeListener {
	public void notifyNum();

}
