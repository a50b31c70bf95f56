/*
 * One method with no arguments; the implementer decides what a search does.
 */
package com.elvavik.vcareeu.view;

/**
 * Callback of TitlebarDel's search icon.
 */
public interface SearchListener {

	public void search();
}
