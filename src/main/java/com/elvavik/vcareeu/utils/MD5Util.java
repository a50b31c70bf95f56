/*
 * Hashes the string's bytes in the named charset with MD5 and prints each of the 16 digest bytes
 * as two lowercase hex digits; an unknown charset or any other failure is rethrown as a
 * RuntimeException.
 */
package com.elvavik.vcareeu.utils;

import java.security.MessageDigest;

/**
 * MD5加密：32位小写十六进制
 */
public class MD5Util {

	public static String MD5Encode(String origin, String charsetname) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(origin.getBytes(charsetname));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
