/*
 * Single-method callback: implementers react when add() is invoked, without arguments.
 */
package com.elvavik.vcareeu.view;

public interface AddListener {

	public void add();
}
