/*
 * Logs a message at error level under the fixed tag "anybox".
 */
package com.dev.anybox.common.log;

public class LogUtil {

	private static final String TAG = "anybox";

	public static void e(String msg) {
		android.util.Log.e(TAG, msg);
	}
}
