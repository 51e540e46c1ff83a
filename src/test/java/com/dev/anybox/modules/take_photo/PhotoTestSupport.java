package com.dev.anybox.modules.take_photo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dev.anybox.R;
import com.dev.anybox.modules.image_selector.view.ImageSelectorActivity;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The device's parts for the tests: providers in memory (the media store), a camera, JPEG bytes, clicks on the image selector. */
public class PhotoTestSupport {

    /**
     * This gives a solid blue JPEG at quality 90. Real bytes come out only under NATIVE graphics
     * mode.
     */
    public static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Type and size of an image file (decodeFile needs java.io opened to Robolectric on Java 17). */
    public static BitmapFactory.Options bounds(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only outWidth, outHeight and outMimeType are filled in; no
        // bitmap is returned.
        options.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        return options;
    }

    /** Clicks the shown TextView with that text under view. */
    public static void clickText(View view, String text) {
        // isShown skips hidden views with the same text, such as the crop button while the preview
        // is up. Every shown match is clicked, not just the first.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && view.isShown()) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Picks the first image in the ImageSelectorActivity the screen opened, through its preview and crop if shown. */
    public static void pickFirstImage(Activity screen) {
        ShadowActivity.IntentForResult forImage = shadowOf(screen).getNextStartedActivityForResult();
        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, forImage.intent).setup().get();
        ((GridView) selector.findViewById(R.id.selector_grid)).performItemClick(null, 0, 0);
        clickText(selector.findViewById(R.id.selector_preview_layout), "确定");
        clickText(selector.findViewById(R.id.selector_crop_layout), "确定");
        // The original request intent is passed so the screen gets the selector's result under its
        // request code.
        shadowOf(screen).receiveResult(forImage.intent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
    }

    /** The device's camera: a picture is a JPEG of the picture size set in its parameters. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /** Gives the camera these picture sizes, e.g. "640x480,800x600". */
        public static void pictureSizes(String sizes) {
            // The tests rely on sizes set here reaching the camera the activity opens later.
            // "picture-size-values" is the Camera.Parameters key for the supported sizes, given as
            // "WxH,WxH".
            Camera camera = Camera.open(0);
            camera.getParameters().set("picture-size-values", sizes);
            camera.release();
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpeg) {
            // This is the size the activity picked from the supported sizes. No camera is passed
            // to the callback.
            Camera.Size size = getParameters().getPictureSize();
            jpeg.onPictureTaken(PhotoTestSupport.jpeg(size.width, size.height), null);
        }
    }

    /** A provider of rows in memory: insert adds a row, query gives the asked columns of every row. */
    public static class RowsProvider extends ContentProvider {
        /**
         * Rows are only ever added; delete and update change nothing and return 0.
         */
        protected final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(new ContentValues(values));
            // Ids are the row count after the insert, so the first row gets id 1.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                String sortOrder) {
            // The selection, its arguments and the sort order are ignored; every row comes back in
            // insertion order. A column a row lacks comes back as null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is given for any uri.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The device's media store: image rows in memory. */
    public static class MediaProvider extends RowsProvider {

        public static MediaProvider register() {
            // The provider is registered under MediaStore.AUTHORITY, so media queries made through
            // the content resolver are answered by these rows.
            return Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        }

        /** Writes a JPEG of that size to file and adds it as an image. */
        public void addImage(File file, int width, int height) throws IOException {
            // The result of mkdirs is not checked; if the folder cannot be made, the write below
            // throws.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(jpeg(width, height));
            }
            ContentValues values = new ContentValues();
            // Only the DATA column is set, so any other column queried for these rows is null.
            values.put(MediaStore.Images.Media.DATA, file.getPath());
            insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }
}
