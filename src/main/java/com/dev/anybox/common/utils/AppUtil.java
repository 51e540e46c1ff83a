/*
 * Reads this app's version name and code from PackageManager and checks granted permissions. A
 * failed package lookup yields "" or 0 instead of an exception.
 */
package com.dev.anybox.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class AppUtil {

	public static String getVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? "" : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * True when the permission is granted to this app.
	 */
	public static boolean checkPermission(Context context, String permission) {
		// Only reports the grant state and never asks the user. A permission that was never
		// requested counts as not granted, so this returns false.
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
