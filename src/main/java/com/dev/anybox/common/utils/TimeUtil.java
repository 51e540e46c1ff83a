package com.dev.anybox.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	public static final String DATE_FORMAT_DATE = "yyyy-MM-dd";
	/**
	 * Fixed width, so such strings sort in time order.
	 */
	private static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static long getCurrentTimeInLong() {
		return System.currentTimeMillis();
	}

	public static String getCurrentTimeInString(String format) {
		// A new formatter on each call, since SimpleDateFormat is not thread-safe; it uses the
		// default locale and time zone.
		return new SimpleDateFormat(format).format(new Date(getCurrentTimeInLong()));
	}

	/**
	 * Now as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getStringDate() {
		return getCurrentTimeInString(DEFAULT_DATE_FORMAT);
	}

	/**
	 * A "yyyy-MM-dd HH:mm:ss" string back to milliseconds; 0 when it does not parse.
	 */
	public static long getLongTime(String date) {
		try {
			// Same pattern as getStringDate, so its output parses back here, in the default time
			// zone.
			return new SimpleDateFormat(DEFAULT_DATE_FORMAT).parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
}
