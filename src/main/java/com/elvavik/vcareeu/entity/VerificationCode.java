/*
 * Read-only holder of one verification code string; null until a parser fills it.
 */
package com.elvavik.vcareeu.entity;

/**
 * Data of the verification code reply.
 */
public class VerificationCode {
	private String verificationCode;

	public String getVerificationCode() {
		return verificationCode;
	}
}
