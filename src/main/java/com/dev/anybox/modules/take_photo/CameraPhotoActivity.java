/*
 * Runs a capture-then-crop screen that another activity starts for a result. The caller passes a
 * destination path, a picture size and optional camera flags in the intent. onCreate reads them
 * and builds a CameraManager over the preview surface, which is opened in onResume and released in
 * onPause. A shutter tap takes a picture. The onCameraStopped callback then saves the shot to the
 * picture folder, registers it with the media store and shows it in the crop view. startCropper
 * writes the cropped bitmap to the caller's path and returns that path with RESULT_OK.
 */
package com.dev.anybox.modules.take_photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dev.anybox.R;
import com.dev.anybox.common.utils.ImageUtil;
import com.dev.anybox.common.utils.SDCardUtil;
import com.dev.anybox.core.AnyboxBaseActivity;
import com.dev.anybox.modules.take_photo.camare.CameraManager;
import com.dev.anybox.modules.take_photo.camare.CropperImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Two layouts share the screen: takePhotoLayout for the live preview and cropperLayout for the
 * crop view. Only one is visible at a time, switched by showTakePhotoLayout and showCropperLayout.
 */
public class CameraPhotoActivity extends AnyboxBaseActivity implements
		View.OnClickListener, CameraManager.OnCameraStatusListener {
	private static final String TAG = "CameraPhotoActivity";
	public static final String TAKE_PHOTO_SAVEPATH = "SavePath";
	public static final String TAKE_PHOTO_WIDTH = "Width";
	public static final String TAKE_PHOTO_HEIGHT = "Height";
	public static final String TAKE_PHOTO_CANCHANGECAMERA = "CanChangeCamera";
	public static final String TAKE_PHOTO_USEFRONTCAMERA = "UseFrontCamera";

	/**
	 * Launches without camera flags, so mCanChangeCamera stays true and mUseFrontCamera false in
	 * the new activity.
	 */
	public static void start(Activity activity, String savePath, int wid,
			int het, int requestCode) {
		Intent intent = new Intent(activity, CameraPhotoActivity.class);
		intent.putExtra(TAKE_PHOTO_SAVEPATH, savePath);
		intent.putExtra(TAKE_PHOTO_WIDTH, wid);
		intent.putExtra(TAKE_PHOTO_HEIGHT, het);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void start(Activity activity, String savePath, int wid,
			int het, int requestCode, boolean canChangeCamera,
			boolean useFrontCamera) {
		Intent intent = new Intent(activity, CameraPhotoActivity.class);
		intent.putExtra(TAKE_PHOTO_SAVEPATH, savePath);
		intent.putExtra(TAKE_PHOTO_WIDTH, wid);
		intent.putExtra(TAKE_PHOTO_HEIGHT, het);
		intent.putExtra(TAKE_PHOTO_CANCHANGECAMERA, canChangeCamera);
		intent.putExtra(TAKE_PHOTO_USEFRONTCAMERA, useFrontCamera);
		activity.startActivityForResult(intent, requestCode);
	}

	public final Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	private ImageView ivShutter;
	private ImageView ivCameraSwitcher;
	private SurfaceView previewLayout;
	CropImageView cropImageView;
	RelativeLayout takePhotoLayout;
	LinearLayout cropperLayout;
	/**
	 * Folder for full-size shots, set in onCreate. insertImage and the EXIF read build paths by
	 * appending a file name to it, so it must end with a slash.
	 */
	public String PATH = "";
	String mFilePath = null;
	/**
	 * Requested size, 0 when the caller gave none; it is passed only to CameraManager.
	 */
	int mPicWidth, mPicHeight;
	boolean mCanChangeCamera = true;
	boolean mUseFrontCamera = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ab_activity_cameraphoto);
		PATH = SDCardUtil.getMainPath(activity)+"picture/";
		mFilePath = getIntent().getStringExtra(TAKE_PHOTO_SAVEPATH);
		mPicWidth = getIntent().getIntExtra(TAKE_PHOTO_WIDTH, 0);
		mPicHeight = getIntent().getIntExtra(TAKE_PHOTO_HEIGHT, 0);
		// hasExtra keeps the field defaults when the short start overload was used.
		if (getIntent().hasExtra(TAKE_PHOTO_CANCHANGECAMERA)) {
			mCanChangeCamera = getIntent().getBooleanExtra(
					TAKE_PHOTO_CANCHANGECAMERA, true);
		}
		if (getIntent().hasExtra(TAKE_PHOTO_USEFRONTCAMERA)) {
			mUseFrontCamera = getIntent().getBooleanExtra(
					TAKE_PHOTO_USEFRONTCAMERA, false);
		}
		ivShutter = findViewById(R.id.camera_takephoto);
		ivCameraSwitcher = findViewById(R.id.camera_facing_switcher);
		previewLayout = findViewById(R.id.camera_preview);
		cropImageView = findViewById(R.id.camera_cropimageview);
		takePhotoLayout = findViewById(R.id.camera_photo_layout);
		cropperLayout = findViewById(R.id.camera_cropper_layout);
		ivShutter.setOnClickListener(this);
		ivCameraSwitcher.setOnClickListener(this);
		cameraManager = new CameraManager(this, previewLayout, mPicWidth,
				mPicHeight);
		cameraManager.setOnCameraStatusListener(this);
		if (!mCanChangeCamera) {
			ivCameraSwitcher.setVisibility(View.GONE);
		}
	}

	@Override
	public void applicationDidEnterForeground() {
	}

	@Override
	public void applicationDidEnterBackground() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opened here and released in onPause, so the camera is held only while the screen is in
		// the foreground. The front-camera request is reapplied on each resume and skipped when
		// the front camera is already active.
		cameraManager.openCamera();
		if (mUseFrontCamera) {
			if (!cameraManager.isFront()) {
				cameraManager.switchCamera();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		cameraManager.releaseCamera();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private CameraManager cameraManager;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.camera_takephoto) {
			cameraManager.takePicture();
		} else if (id == R.id.camera_facing_switcher) {
			cameraManager.switchCamera();
		}
	}

	public void close(View v) {
		finish();
	}

	public void startCropper(View v) {
		// Writes the cropped area to the caller's path at JPEG quality 50. mFilePath must be
		// non-null, because new File(null) throws before the try block.
		CropperImage crop = cropImageView
				.getCroppedImage();
		Log.e(TAG, crop.getX() + "," + crop.getY());
		Log.e(TAG, crop.getWidth() + "," + crop.getHeight());
		Bitmap bitmap = ImageUtil.rotate(crop.getBitmap(), 0);
		File f = new File(mFilePath);
		// Parent folders are created only when the target file is missing; an existing file is
		// overwritten by the stream below.
		if (!f.exists()) {
			f.getParentFile().mkdirs();
		}
		// A failed write closes the screen without RESULT_OK. The stream is not closed if
		// compress throws.
		try {
			FileOutputStream out = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}
		Intent data = new Intent();
		data.putExtra(TAKE_PHOTO_SAVEPATH, mFilePath);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onCameraStopped(byte[] data) {
		// If decodeByteArray returns null, insertImage falls back to writing these bytes
		// unchanged.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		long dateTaken = System.currentTimeMillis();
		// Names the file by capture time to the second, with kk giving hours 01 to 24, so two
		// shots in the same second get the same name.
		String name = DateFormat.format("yyyy-MM-dd kk.mm.ss", dateTaken)
				.toString() + ".jpg";
		Uri uri = insertImage(getContentResolver(), name, dateTaken, PATH,
				name, bitmap, data);
		try {
			// A null uri means the file write or the media store insert failed. The exception is
			// only logged, and the cropper layout is still shown.
			if (uri == null)
				throw new IOException("the photo was not saved");
			// Front camera shots are shown rotated by 180 degrees
			if (cameraManager.getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				// Reads EXIF from the file just written and changes its orientation in memory
				// only, then hands it to the crop view with the bitmap.
				ExifInterface exif = new ExifInterface(PATH + name);
				exif.setAttribute(ExifInterface.TAG_ORIENTATION,
						String.valueOf(ExifInterface.ORIENTATION_ROTATE_180));
				cropImageView.setImageBitmap(
						MediaStore.Images.Media
								.getBitmap(getContentResolver(), uri), exif);
			} else {
				cropImageView.setImageBitmap(MediaStore.Images.Media.getBitmap(
						getContentResolver(), uri));
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}
		showCropperLayout();
	}

	private void showTakePhotoLayout() {
		takePhotoLayout.setVisibility(View.VISIBLE);
		cropperLayout.setVisibility(View.GONE);
	}

	private void showCropperLayout() {
		takePhotoLayout.setVisibility(View.GONE);
		cropperLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns to the preview without saving; the captured file in PATH and its media store row
	 * remain.
	 */
	public void closeCropper(View v) {
		showTakePhotoLayout();
	}

	/**
	 * Writes the shot under directory plus filename and adds a media store row pointing at it.
	 * Returns the row's Uri, or null when creating or writing the file throws IOException.
	 */
	private Uri insertImage(ContentResolver cr, String name, long dateTaken,
			String directory, String filename, Bitmap source, byte[] jpegData) {
		OutputStream outputStream = null;
		String filePath = directory + filename;
		try {
			File dir = new File(directory);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(directory, filename);
			// createNewFile returns false when the file already exists. In that case nothing is
			// written, yet the media store row below is still inserted for that path.
			if (file.createNewFile()) {
				outputStream = new FileOutputStream(file);
				if (source != null) {
					source.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
				} else {
					outputStream.write(jpegData);
				}
			}
		} catch (FileNotFoundException ex) {
			Log.e(TAG, ex.getMessage());
			return null;
		} catch (IOException ex) {
			Log.e(TAG, ex.getMessage());
			return null;
		} finally {
			// Errors on close are ignored, so they cannot turn a written file into a null result.
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Throwable t) {
				}
			}
		}
		ContentValues values = new ContentValues(7);
		values.put(MediaStore.Images.Media.TITLE, name);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
		values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// DATA holds the full path, so the row refers to the file written above.
		values.put(MediaStore.Images.Media.DATA, filePath);
		return cr.insert(IMAGE_URI, values);
	}
}
