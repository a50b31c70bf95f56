/*
 * Holds one command for the gateway: the fields of CmdData plus the gateway's MAC address, so a
 * command can be sent without its settings item. All values stay strings in the form the gateway
 * expects, as in CmdData, for example week "20100010" and time "0730" for reminders.
 */
package com.elvavik.vcareeu.entity;

/**
 * One command for the gateway, as GateWayTools packs it: gateway MAC, function code,
 * command number and values.
 */
public class GateWayData {
	/**
	 * The MAC of the target gateway; without it the command has no target.
	 */
	private String GW_mac_address;
	private String funcationCode;
	private String commondno;
	private String data;
	private String type;
	private String bool;
	private String week;
	private String time;
	/**
	 * As in CmdData, a name is sent as upper-case hex, four digits per UTF-16 char.
	 */
	private String name;

	public String getGW_mac_address() {
		return GW_mac_address;
	}

	public void setGW_mac_address(String GW_mac_address) {
		this.GW_mac_address = GW_mac_address;
	}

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

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
