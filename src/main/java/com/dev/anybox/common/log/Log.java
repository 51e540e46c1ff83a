/*
 * Error logging only: one overload takes the caller's tag, and the other logs a message with a
 * throwable under the fixed tag "anybox".
 */
package com.dev.anybox.common.log;

/**
 * Logging over android.util.Log.
 */
public class Log {

	private static final String TAG = "anybox";

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	public static void e(String msg, Throwable tr) {
		android.util.Log.e(TAG, msg, tr);
	}
}
