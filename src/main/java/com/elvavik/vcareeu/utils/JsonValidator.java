/*
 * Has no state and no methods besides its empty constructor.
 */
package com.elvavik.vcareeu.utils;

/**
 * Json校验（界面只创建它）
 */
public class JsonValidator {

	public JsonValidator() {
	}
}
