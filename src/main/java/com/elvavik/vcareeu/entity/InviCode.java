/*
 * Read-only holder of one invite code string; null until a parser fills it.
 */
package com.elvavik.vcareeu.entity;

/**
 * Data of the invite code reply.
 */
public class InviCode {
	private String code;

	public String getCode() {
		return code;
	}
}
