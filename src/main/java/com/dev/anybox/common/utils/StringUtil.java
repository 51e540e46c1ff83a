/*
 * Answers null-or-empty and null-or-blank checks on strings; isBlank trims first, so a string of
 * only spaces counts as blank.
 */
package com.dev.anybox.common.utils;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Null, empty or only whitespace.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
