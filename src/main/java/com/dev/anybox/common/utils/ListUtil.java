/*
 * True for a null or empty collection, so callers need no separate null check.
 */
package com.dev.anybox.common.utils;

import java.util.Collection;

public class ListUtil {

	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}
}
