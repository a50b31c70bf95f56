/*
 * Read-only, serializable snapshot of one gateway. Every value is kept as text, the numeric
 * readings and the state flags included, so callers parse or compare strings themselves. With no
 * setters, anything the reply leaves out stays null, and Java serialization can carry the whole
 * snapshot unchanged.
 */
package com.elvavik.vcareeu.entity;

import java.io.Serializable;

/**
 * The state of one gateway (gw/detail): signal levels, power, readings, arming state,
 * clock and hardware version.
 */
public class SingleGwStatus implements Serializable {
	/**
	 * Pinned at 1 so serialized copies stay compatible while fields are only added.
	 */
	private static final long serialVersionUID = 1L;
	private String ejector;
	private String wifi;
	/**
	 * The upper-case name makes the getter getGSM rather than the usual bean form.
	 */
	private String GSM;
	private String source;
	private String power;
	private String temp;
	private String humidity;
	private String distributedstate;
	private String ishaveman;
	private String signalsound;
	private String hardware;
	private String updatetime;
	private String weeks;

	public String getEjector() {
		return ejector;
	}

	public String getWifi() {
		return wifi;
	}

	public String getGSM() {
		return GSM;
	}

	public String getSource() {
		return source;
	}

	public String getPower() {
		return power;
	}

	public String getTemp() {
		return temp;
	}

	public String getHumidity() {
		return humidity;
	}

	public String getDistributedstate() {
		return distributedstate;
	}

	public String getIshaveman() {
		return ishaveman;
	}

	public String getSignalsound() {
		return signalsound;
	}

	public String getHardware() {
		return hardware;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public String getWeeks() {
		return weeks;
	}
}
