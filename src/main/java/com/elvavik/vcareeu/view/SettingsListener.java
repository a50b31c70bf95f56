package com.elvavik.vcareeu.view;

/**
 * Callback of TitlebarSet's settings icon.
 */
public interface SettingsListener {

	public void settings();
}
