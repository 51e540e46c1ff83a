package com.dev.anybox.modules.take_photo.camare;

import android.graphics.Bitmap;

/**
 * The result of a crop: the cut-out bitmap and where it lies in the source bitmap (pixels).
 */
public class CropperImage {
	private final Bitmap bitmap;
	private final int x;
	private final int y;
	private final int width;
	private final int height;

	/**
	 * Keeps the values as given; nothing checks that the rectangle fits inside the source bitmap.
	 */
	public CropperImage(Bitmap bitmap, int x, int y, int width, int height) {
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
