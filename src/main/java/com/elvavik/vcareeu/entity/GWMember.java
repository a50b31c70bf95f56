/*
 * Holds one member of a gateway: name, phone number, phone MAC and whether the member is its host.
 * no has only a getter, so it comes only from code that fills fields directly.
 */
package com.elvavik.vcareeu.entity;

/**
 * One member of a gateway (gw/members), also kept in the member table.
 */
public class GWMember {
	private String name;
	private String phonenum;
	private String phonemac;
	private String ishost;
	/** The member's slot number on the gateway (028's command number). */
	private String no;

	public String getNo() {
		return no;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhonenum() {
		return phonenum;
	}

	public void setPhonenum(String phonenum) {
		this.phonenum = phonenum;
	}

	public String getPhonemac() {
		return phonemac;
	}

	public void setPhonemac(String phonemac) {
		this.phonemac = phonemac;
	}

	public String getIshost() {
		return ishost;
	}

	public void setIshost(String ishost) {
		this.ishost = ishost;
	}
}
