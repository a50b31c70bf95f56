/*
 * Holds the command part of a settings item: function code, command number and the values sent to
 * the gateway. Implements Serializable so a whole ConfigData, this part included, can be passed or
 * stored in one piece.
 */
package com.elvavik.vcareeu.entity;

import java.io.Serializable;

/**
 * The command part of a settings item: function code, command number and the values sent
 * to the gateway. Stored in Configs.json and UserConfigs.json.
 */
public class CmdData implements Serializable {
	/**
	 * Fixed so that stored copies still load after fields are added.
	 */
	private static final long serialVersionUID = 1L;
	private String funcationCode;
	private String commondno;
	private String type;
	private String bool;
	private String data;
	/**
	 * TimedReminderAdapter sets this to the name as upper-case hex, four digits per UTF-16 char,
	 * not as plain text.
	 */
	private String name;
	private String title;
	/**
	 * For reminders an eight-char string: mode char then Sunday to Saturday flags, for example
	 * "20100010".
	 */
	private String week;
	/**
	 * For reminders the time as "hhmm", for example "0730".
	 */
	private String time;

	public String getFuncationCode() {
		return funcationCode;
	}

	public void setFuncationCode(String funcationCode) {
		this.funcationCode = funcationCode;
	}

	public String getCommondno() {
		return commondno;
	}

	public void setCommondno(String commondno) {
		this.commondno = commondno;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBool() {
		return bool;
	}

	public void setBool(String bool) {
		this.bool = bool;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
