package com.dev.anybox.common.utils;

import android.content.Context;

import java.io.File;

public class SDCardUtil {

	/**
	 * The app's own folder on external storage (internal files folder when there is none), ending
	 * in "/".
	 */
	public static String getMainPath(Context context) {
		File dir = context.getExternalFilesDir(null);
		// getExternalFilesDir gives null when external storage is not available.
		if (dir == null) {
			dir = context.getFilesDir();
		}
		// Callers append names straight after the slash, e.g. getTmpPath gives "<dir>/tmp/".
		return dir.getAbsolutePath() + "/";
	}

	/**
	 * Folder for temporary files inside the main path, ending in "/".
	 */
	public static String getTmpPath(Context context) {
		return getMainPath(context) + "tmp/";
	}
}
