package com.dev.anybox.modules.take_photo.camare;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * Runs an android.hardware.Camera with its preview on a SurfaceView and hands each picture
 * taken, as JPEG bytes, to the OnCameraStatusListener. The picture size is the supported one
 * nearest the width and height asked for (0 keeps the camera's own size).
 */
@SuppressWarnings("deprecation")
public class CameraManager implements SurfaceHolder.Callback {
	private static final String TAG = "CameraManager";

	public interface OnCameraStatusListener {
		/** The picture just taken, as the camera's JPEG bytes. */
		void onCameraStopped(byte[] data);
	}

	private final Activity activity;
	private final SurfaceHolder holder;
	private final int picWidth;
	private final int picHeight;
	private OnCameraStatusListener listener;
	/**
	 * Null while closed; releaseCamera and a failed open both set it back to null.
	 */
	private Camera camera;
	private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
	private boolean surfaceReady = false;
	/**
	 * True from takePicture until its callback; a second takePicture in between does nothing.
	 */
	private boolean taking = false;

	public CameraManager(Activity activity, SurfaceView surfaceView, int width,
			int height) {
		this.activity = activity;
		this.picWidth = width;
		this.picHeight = height;
		holder = surfaceView.getHolder();
		holder.addCallback(this);
	}

	public void setOnCameraStatusListener(OnCameraStatusListener listener) {
		this.listener = listener;
	}

	/**
	 * Opens the camera facing the current way (the back one at first); nothing when already open.
	 */
	public void openCamera() {
		if (camera != null) {
			return;
		}
		// findCamera falls back to camera 0 when no camera faces that way.
		int id = findCamera(facing);
		try {
			// Camera.open throws when the camera is busy or missing; camera stays null, so a later
			// call can retry.
			camera = Camera.open(id);
		} catch (RuntimeException e) {
			Log.e(TAG, "open camera " + id + " failed: " + e.getMessage());
			camera = null;
			return;
		}
		// Parameters go in before the preview starts.
		configure(id);
		// The preview needs both camera and surface; whichever is ready second starts it, here or
		// in surfaceCreated.
		if (surfaceReady) {
			startPreview();
		}
	}

	public void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		// Cleared even when already closed, so a reopened camera can take pictures again.
		taking = false;
	}

	public void takePicture() {
		if (camera == null || taking) {
			return;
		}
		taking = true;
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera cam) {
				taking = false;
				if (listener != null) {
					listener.onCameraStopped(data);
				}
				// The preview stops with the picture; it goes on while the preview is shown.
				if (camera != null && surfaceReady) {
					camera.startPreview();
				}
			}
		});
	}

	/**
	 * Turns to the other camera, when the device has more than one.
	 */
	public void switchCamera() {
		if (Camera.getNumberOfCameras() < 2) {
			return;
		}
		// Flips even while closed; the next openCamera uses the new side.
		facing = isFront() ? Camera.CameraInfo.CAMERA_FACING_BACK
				: Camera.CameraInfo.CAMERA_FACING_FRONT;
		boolean wasOpen = camera != null;
		releaseCamera();
		if (wasOpen) {
			openCamera();
		}
	}

	public boolean isFront() {
		return facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
	}

	public int getFacing() {
		return facing;
	}

	private int findCamera(int wanted) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == wanted) {
				return i;
			}
		}
		// No camera faces that way: use camera 0, whichever way it faces.
		return 0;
	}

	private void configure(int id) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		// An out-of-range id leaves info at its defaults: facing back, orientation 0.
		if (id < Camera.getNumberOfCameras()) {
			Camera.getCameraInfo(id, info);
		}
		int degrees = 0;
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}
		// At ROTATION_0, a back sensor at 90 gives display 90 and picture 90. A front sensor at
		// 270 gives display (360 - 270) % 360 = 90 and picture (270 + 180 + 360) % 360 = 90.
		boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
		// Preview and picture follow the display; the front preview is mirrored.
		camera.setDisplayOrientation(front ? (360 - (info.orientation + degrees) % 360) % 360
				: (info.orientation - degrees + 360) % 360);
		Camera.Parameters params = camera.getParameters();
		// CameraPhotoActivity turns every front-camera shot by 180 degrees when it shows it, so the
		// front picture is handed over upside down.
		params.setRotation(front ? (info.orientation - degrees + 180 + 360) % 360
				: (info.orientation + degrees) % 360);
		params.setPictureFormat(ImageFormat.JPEG);
		// When nearest gives null, the camera keeps its own picture size.
		Camera.Size size = nearest(params.getSupportedPictureSizes(), picWidth, picHeight);
		if (size != null) {
			params.setPictureSize(size.width, size.height);
		}
		// Continuous-picture focus only where it is listed; otherwise the camera's focus mode
		// stays.
		List<String> focusModes = params.getSupportedFocusModes();
		if (focusModes != null
				&& focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}
		camera.setParameters(params);
	}

	/**
	 * Closest by |dw| + |dh|; on a tie the earlier size wins. Asking 640x480 from 1280x720 and
	 * 800x600 gives 880 against 280, so 800x600. Null for no list or a non-positive width or
	 * height.
	 */
	private static Camera.Size nearest(List<Camera.Size> sizes, int width, int height) {
		if (sizes == null || width <= 0 || height <= 0) {
			return null;
		}
		Camera.Size best = null;
		int bestDiff = Integer.MAX_VALUE;
		for (Camera.Size s : sizes) {
			int diff = Math.abs(s.width - width) + Math.abs(s.height - height);
			if (diff < bestDiff) {
				best = s;
				bestDiff = diff;
			}
		}
		return best;
	}

	private void startPreview() {
		try {
			// The display must be set before startPreview. An IOException only logs and leaves the
			// preview stopped.
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			Log.e(TAG, "preview failed: " + e.getMessage());
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder h) {
		surfaceReady = true;
		if (camera != null) {
			startPreview();
		}
	}

	/**
	 * A size change doesn't restart the preview.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder h) {
		surfaceReady = false;
		// Only the preview stops; the camera stays open until releaseCamera.
		if (camera != null) {
			camera.stopPreview();
		}
	}
}
