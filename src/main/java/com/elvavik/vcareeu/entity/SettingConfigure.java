/*
 * Mutable row model for a configure list; expand can only be written here and selectNum only read.
 */
package com.elvavik.vcareeu.entity;

/**
 * One row of a configure list: its title, the command data it stands for, whether it is
 * open, and the number it selects.
 */
public class SettingConfigure {
	private String cmdTitle;
	private String cmdData;
	private boolean expand;
	/**
	 * No setter, so it stays 0 unless set reflectively.
	 */
	private int selectNum;

	public String getCmdTitle() {
		return cmdTitle;
	}

	public void setCmdTitle(String cmdTitle) {
		this.cmdTitle = cmdTitle;
	}

	public String getCmdData() {
		return cmdData;
	}

	public void setCmdData(String cmdData) {
		this.cmdData = cmdData;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	public int getSelectNum() {
		return selectNum;
	}
}
