/*
 * Null-safe emptiness checks: null text or a null collection counts as empty, and so does
 * zero-length text or a collection with no elements.
 */
package com.dev.anybox.common.assist;

import java.util.Collection;

public class Check {

	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}
}
