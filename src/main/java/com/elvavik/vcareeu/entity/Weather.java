/*
 * Mutable record of the weather shown for one gateway. Every value, both temperatures included, is
 * text, so it is shown as received and any unit or number formatting falls to the caller. The
 * setters store null as given, and nothing here checks that the values belong together.
 */
package com.elvavik.vcareeu.entity;

/**
 * The weather shown for a gateway, kept in the weather table.
 */
public class Weather {
	private String date;
	private String temp;
	private String tempc;
	private String local;
	private String pm25;
	private String hint;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getTempc() {
		return tempc;
	}

	public void setTempc(String tempc) {
		this.tempc = tempc;
	}

	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		this.local = local;
	}

	public String getPm25() {
		return pm25;
	}

	public void setPm25(String pm25) {
		this.pm25 = pm25;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}
}
