/*
 * Base for the typed replies; with no setters, result defaults to 0, which is not the success
 * value, and error to null.
 */
package com.elvavik.vcareeu.rev;

/**
 * The envelope of every server reply: result is 1 when the call succeeded, error holds the
 * server's message otherwise. The other replies extend it with their data.
 */
public class Result {
	private int result;
	private String error;

	public int getResult() {
		return result;
	}

	public String getError() {
		return error;
	}
}
