package com.dev.anybox.common.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

public class ImageUtil {

	/**
	 * The bitmap turned clockwise by degrees.
	 */
	public static Bitmap rotate(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		// Positive degrees turn the image clockwise.
		matrix.postRotate(degrees);
		// The filter smooths the rotated pixels; with 0 degrees the source bitmap itself may be
		// returned.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Opens the system crop screen on srcPath with the aspect and output size width x height; the
	 * crop is written to outPath and the result comes back under requestCode.
	 */
	public static void startPhotoZoom(Activity activity, String srcPath, String outPath, int width, int height, int requestCode) {
		// startActivityForResult throws ActivityNotFoundException when no app handles this action.
		Intent intent = new Intent("com.android.camera.action.CROP");
		Uri srcUri;
		Uri outUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// file:// URIs may not leave the app from Android 7; the crop app gets content URIs
			// with read and write grants (the output one through the clip data).
			String authority = activity.getPackageName() + ".fileProvider";
			srcUri = FileProvider.getUriForFile(activity, authority, new File(srcPath));
			outUri = FileProvider.getUriForFile(activity, authority, new File(outPath));
			intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outUri));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		} else {
			srcUri = Uri.fromFile(new File(srcPath));
			outUri = Uri.fromFile(new File(outPath));
		}
		intent.setDataAndType(srcUri, "image/*");
		intent.putExtra("crop", "true");
		// Aspect equals the output size, e.g. 300 by 300 gives a square 300 x 300 crop.
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("scale", true);
		// The crop is read from outPath, not from the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, requestCode);
	}
}
