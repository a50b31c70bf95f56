/*
 * Mutable record of the phone's user. All three values are strings, and the full constructor takes
 * them as name, number, MAC, so swapping arguments compiles but stores the wrong values.
 */
package com.elvavik.vcareeu.entity;

/**
 * The user of this phone: name, phone number and phone MAC (the "memberinfo" sync).
 */
public class UserInfo {
	private String userName;
	private String phoneNum;
	private String phoneMac;

	/**
	 * Leaves every field null, for code that fills the object through setters.
	 */
	public UserInfo() {
	}

	public UserInfo(String userName, String phoneNum, String phoneMac) {
		this.userName = userName;
		this.phoneNum = phoneNum;
		this.phoneMac = phoneMac;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getPhoneMac() {
		return phoneMac;
	}

	public void setPhoneMac(String phoneMac) {
		this.phoneMac = phoneMac;
	}
}
