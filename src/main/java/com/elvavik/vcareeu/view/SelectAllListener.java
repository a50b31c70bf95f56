/*
 * One method with no arguments; the implementer decides what selecting all does.
 */
package com.elvavik.vcareeu.view;

/**
 * Callback of TitlebarDel's select-all icon.
 */
public interface SelectAllListener {

	public void select();
}
