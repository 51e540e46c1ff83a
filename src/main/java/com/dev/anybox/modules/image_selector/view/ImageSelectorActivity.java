/*
 * Reads the paths of existing image files from MediaStore, newest first, and shows them in a grid.
 * In single mode a tap returns the image, or opens a full-screen preview first; in multiple mode a
 * tap toggles the image in a selection capped at maxSelectNum, and the done button returns that
 * selection. Both paths end in picked, which opens the crop overlay instead when cropping is on
 * and exactly one image was chosen; confirmCrop then writes the crop as a JPEG to the temporary
 * folder. Preview and crop are overlays on the grid, and back closes the top one first.
 */
package com.dev.anybox.modules.image_selector.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dev.anybox.R;
import com.dev.anybox.common.utils.SDCardUtil;
import com.dev.anybox.common.utils.ToastUtil;
import com.dev.anybox.modules.take_photo.CropImageView;
import com.dev.anybox.modules.take_photo.camare.CropperImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Lets the user pick images of the device (MediaStore.Images) from a grid. The result comes back
 * to request code 66 with RESULT_OK: "outputList", the picked paths; when the one picked image was
 * cropped, that list holds the cropped file and "outputListExt" the original path.
 */
public class ImageSelectorActivity extends Activity {
	/**
	 * The request code that start passes to startActivityForResult; the caller matches it in
	 * onActivityResult.
	 */
	public static final int REQUEST_IMAGE = 66;
	public static final String REQUEST_OUTPUT = "outputList";
	public static final String REQUEST_OUTPUT_EXT = "outputListExt";
	/**
	 * MODE_MULTIPLE shows the done button and the check marks; MODE_SINGLE answers on the first
	 * tap.
	 */
	public static final int MODE_MULTIPLE = 1;
	public static final int MODE_SINGLE = 2;

	private static final String EXTRA_MAX_SELECT_NUM = "MaxSelectNum";
	private static final String EXTRA_SELECT_MODE = "SelectMode";
	private static final String EXTRA_ENABLE_CROP = "EnableCrop";
	private static final String EXTRA_ENABLE_PREVIEW = "EnablePreview";
	private static final String EXTRA_ASPECT_X = "AspectX";
	private static final String EXTRA_ASPECT_Y = "AspectY";

	/**
	 * showCamera: every caller passes false; the grid offers no camera cell.
	 */
	public static void start(Activity activity, int maxSelectNum, int mode,
			boolean showCamera, boolean enableCrop, boolean enablePreview) {
		// Forwards an aspect of 0:0, so the crop is free-form.
		start(activity, maxSelectNum, mode, showCamera, enableCrop, enablePreview, 0, 0);
	}

	/**
	 * The crop keeps aspectX:aspectY (0 for either: any shape).
	 */
	public static void start(Activity activity, int maxSelectNum, int mode,
			boolean showCamera, boolean enableCrop, boolean enablePreview,
			int aspectX, int aspectY) {
		Intent intent = new Intent(activity, ImageSelectorActivity.class);
		intent.putExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum);
		intent.putExtra(EXTRA_SELECT_MODE, mode);
		intent.putExtra(EXTRA_ENABLE_CROP, enableCrop);
		intent.putExtra(EXTRA_ENABLE_PREVIEW, enablePreview);
		intent.putExtra(EXTRA_ASPECT_X, aspectX);
		intent.putExtra(EXTRA_ASPECT_Y, aspectY);
		activity.startActivityForResult(intent, REQUEST_IMAGE);
	}

	/**
	 * These are read from the intent in onCreate; when the extras are missing, the defaults are at
	 * most 9 images in multiple mode with no crop and no preview.
	 */
	private int maxSelectNum;
	private int selectMode;
	private boolean enableCrop;
	private boolean enablePreview;
	/**
	 * images holds the grid's paths in query order; selected holds the picked paths in tap order,
	 * which is also the order of the result.
	 */
	private final ArrayList<String> images = new ArrayList<String>();
	private final ArrayList<String> selected = new ArrayList<String>();
	/**
	 * previewPath is the image in the preview overlay; cropPath is the original of the image in
	 * the crop overlay, and it is returned as outputListExt.
	 */
	private String previewPath;
	private String cropPath;
	private TextView doneView;
	private View previewLayout;
	private ImageView previewImage;
	private View cropLayout;
	private CropImageView cropImageView;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ab_activity_image_selector);
		Intent intent = getIntent();
		maxSelectNum = intent.getIntExtra(EXTRA_MAX_SELECT_NUM, 9);
		selectMode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTIPLE);
		enableCrop = intent.getBooleanExtra(EXTRA_ENABLE_CROP, false);
		enablePreview = intent.getBooleanExtra(EXTRA_ENABLE_PREVIEW, false);
		doneView = findViewById(R.id.selector_done);
		previewLayout = findViewById(R.id.selector_preview_layout);
		previewImage = findViewById(R.id.selector_preview_image);
		cropLayout = findViewById(R.id.selector_crop_layout);
		cropImageView = findViewById(R.id.selector_crop_view);
		cropImageView.setAspectRatio(intent.getIntExtra(EXTRA_ASPECT_X, 0),
				intent.getIntExtra(EXTRA_ASPECT_Y, 0));
		doneView.setVisibility(selectMode == MODE_MULTIPLE ? View.VISIBLE : View.GONE);
		updateDone();

		// Images are loaded before the adapter is made, so the grid starts with its full count;
		// the query runs on the main thread.
		loadImages();
		GridView grid = findViewById(R.id.selector_grid);
		// The empty view also shows when the query returned no cursor, since images then stays
		// empty.
		grid.setEmptyView(findViewById(R.id.selector_empty));
		adapter = new ImageAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onImageClick(images.get(position));
			}
		});
	}

	private void loadImages() {
		// Only the file path column is read, sorted by date added, newest first.
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (c == null) {
			return;
		}
		try {
			while (c.moveToNext()) {
				String path = c.getString(0);
				// Rows whose file no longer exists are skipped, so every grid cell points at a
				// file that existed at load time.
				if (path != null && new File(path).exists()) {
					images.add(path);
				}
			}
		} finally {
			c.close();
		}
	}

	private void onImageClick(String path) {
		// Example in multiple mode with maxSelectNum 3 and three images selected: tapping a fourth
		// only shows the toast, while tapping one of the three removes it.
		if (selectMode == MODE_SINGLE) {
			if (enablePreview) {
				previewPath = path;
				previewImage.setImageBitmap(decode(path));
				previewLayout.setVisibility(View.VISIBLE);
			} else {
				picked(single(path));
			}
		} else if (selected.contains(path)) {
			selected.remove(path);
			changed();
		} else if (selected.size() >= maxSelectNum) {
			ToastUtil.makeText(this, "你最多可以选择" + maxSelectNum + "张图片");
		} else {
			selected.add(path);
			changed();
		}
	}

	/**
	 * Redraws the grid so the check marks follow the selection, then refreshes the done counter.
	 */
	private void changed() {
		adapter.notifyDataSetChanged();
		updateDone();
	}

	private void updateDone() {
		// Example: two picked out of a cap of nine shows 2/9.
		doneView.setText("完成(" + selected.size() + "/" + maxSelectNum + ")");
	}

	private static ArrayList<String> single(String path) {
		ArrayList<String> list = new ArrayList<String>();
		list.add(path);
		return list;
	}

	/** The picked images: the one image goes to the cropper when asked, else they are the result. */
	private void picked(ArrayList<String> paths) {
		// The crop runs only when exactly one path comes in, so a multiple selection of one goes
		// to the cropper, while two or more are returned uncropped even with crop on.
		if (enableCrop && paths.size() == 1) {
			String path = paths.get(0);
			Bitmap bitmap = decode(path);
			// A file that cannot be decoded stops here with a toast and leaves the screen as it
			// was.
			if (bitmap == null) {
				ToastUtil.makeText(this, "图片无法打开");
				return;
			}
			cropPath = path;
			try {
				// If the EXIF data cannot be read, the bitmap is handed over without it.
				cropImageView.setImageBitmap(bitmap, new ExifInterface(path));
			} catch (IOException e) {
				cropImageView.setImageBitmap(bitmap);
			}
			cropLayout.setVisibility(View.VISIBLE);
		} else {
			finishWith(paths, null);
		}
	}

	/**
	 * original is non-null only after a crop, and only then is outputListExt set.
	 */
	private void finishWith(ArrayList<String> paths, String original) {
		Intent data = new Intent();
		data.putStringArrayListExtra(REQUEST_OUTPUT, paths);
		if (original != null) {
			data.putExtra(REQUEST_OUTPUT_EXT, original);
		}
		setResult(RESULT_OK, data);
		finish();
	}

	/** Decoded at most about 2048 pixels a side; null when it is no image. */
	private static Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size, with no pixels, so the sample size can be chosen
		// before the real decode.
		options.inJustDecodeBounds = true;
		decode(path, options);
		int sample = 1;
		// Doubles the sample until both sides fit within 2048. Example: 6000x4000 gives 6000, then
		// 3000, then 1500, so the sample is 4 and the bitmap 1500x1000. If the first pass fails,
		// the sizes are -1, the loop does not run and the second pass returns null.
		while (options.outWidth / sample > 2048 || options.outHeight / sample > 2048) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return decode(path, options);
	}

	private static Bitmap decode(String path, BitmapFactory.Options options) {
		try {
			// A file that cannot be opened also gives null, so callers only need to check for
			// null.
			FileInputStream in = new FileInputStream(path);
			try {
				return BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public void back(View v) {
		finish();
	}

	public void done(View v) {
		if (selected.isEmpty()) {
			ToastUtil.makeText(this, "请选择图片");
			return;
		}
		// A copy is passed, so the result does not follow later changes to selected, for instance
		// after a cancelled crop.
		picked(new ArrayList<String>(selected));
	}

	public void confirmPreview(View v) {
		previewLayout.setVisibility(View.GONE);
		picked(single(previewPath));
	}

	public void cancelCrop(View v) {
		// Cancelling returns to the grid without finishing, and the selection is kept.
		cropLayout.setVisibility(View.GONE);
	}

	public void confirmCrop(View v) {
		CropperImage crop = cropImageView.getCroppedImage();
		// The name carries the current time in milliseconds, so each crop gets a new file.
		File file = new File(SDCardUtil.getTmpPath(this), "crop_" + System.currentTimeMillis() + ".jpg");
		// The temporary folder may not exist yet.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// Always JPEG at quality 90, whatever the original's format.
				crop.getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			ToastUtil.makeText(this, "图片保存失败");
			return;
		}
		finishWith(single(file.getAbsolutePath()), cropPath);
	}

	@Override
	public void onBackPressed() {
		// Back closes the crop overlay first, then the preview, and only then the screen, which
		// ends with no result set.
		if (cropLayout.getVisibility() == View.VISIBLE) {
			cropLayout.setVisibility(View.GONE);
		} else if (previewLayout.getVisibility() == View.VISIBLE) {
			previewLayout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so the image and the check state are set again for every position.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.ab_item_image_selector, parent, false);
			}
			String path = images.get(position);
			ImageView image = convertView.findViewById(R.id.selector_item_image);
			Glide.with(ImageSelectorActivity.this).load(new File(path)).centerCrop().into(image);
			TextView check = convertView.findViewById(R.id.selector_item_check);
			// The check mark shows only in multiple mode; its selected state marks whether the
			// path is picked.
			check.setVisibility(selectMode == MODE_MULTIPLE ? View.VISIBLE : View.GONE);
			check.setSelected(selected.contains(path));
			return convertView;
		}
	}
}
