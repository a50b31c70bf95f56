/*
 * Holds only the no value as text; with no setter, it stays null unless parsed.
 */
package com.elvavik.vcareeu.entity;

/**
 * What an invited member joins with: the data of the member/getaddinfo reply, whose "no" (the
 * gateway password) goes with the invite code to gw/addtogw.
 */
public class InvitedInfo {
	private String no;

	public String getNo() {
		return no;
	}
}
