package com.dev.anybox.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class PackageUtil {

	/**
	 * Opens the system installer for the APK file; from Android 7 the file goes through the app's
	 * FileProvider (authority: package name + ".fileProvider").
	 */
	public static void install(Context context, File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Lets this start from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// Must match the provider authority in the manifest; apkFile must lie under a path the
			// provider shares.
			uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apkFile);
			// The installer needs read access to the content URI.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apkFile);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
