/*
 * Shows a camera preview, takes a photo and hands a JPEG back to the caller at the path given in
 * the intent's SavePath extra. The intent's extras are read once in onCreate and fix the picture
 * size for CameraManager, whether cropping happens and whether the front/back switcher is shown.
 * The camera is opened in onResume and released in onPause, and CameraManager reports each shot
 * through onCameraStopped. Without cropping, the shot is written straight to SavePath. With
 * cropping, it is first saved under PATH and registered in the media store, then loaded into the
 * crop view, and startCropper writes the cropped region to SavePath. Each successful save ends
 * with RESULT_OK and a SavePath extra.
 */
package com.bravavan.weilieadviser.core.base;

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

import com.dev.anybox.common.utils.ImageUtil;
import com.dev.anybox.core.presenter.AnyboxBasePresenterCompl;
import com.dev.anybox.modules.take_photo.CropImageView;
import com.dev.anybox.modules.take_photo.camare.CameraManager;
import com.dev.anybox.modules.take_photo.camare.CropperImage;
import com.bravavan.weilieadviser.R;
import com.bravavan.weilieadviser.utils.GlobalConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import com.dev.anybox.common.utils.SDCardUtil;

public class CameraPhotoActivity extends BaseMVPActivity implements View.OnClickListener, CameraManager.OnCameraStatusListener {
    private static final String TAG = "CameraPhotoActivity";
    private ImageView ivShutter;
    private ImageView ivCameraSwitcher;
    private SurfaceView previewLayout;
    private CameraManager cameraManager;
    /**
     * Media store collection where insertImage registers the uncropped shot before cropping.
     */
    public final Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /**
     * Directory for the uncropped shot; it ends in a slash so that PATH + filename forms a full
     * file path.
     */
    public final String PATH = SDCardUtil.getMainPath(GlobalConfig.getAppContext()) + "picture/";
    /**
     * Final output file; both save paths build a File from it, so the caller must supply the
     * SavePath extra.
     */
    String mFilePath = null;
    /**
     * Requested picture width and height, passed to CameraManager; each is 0 when the extra is
     * absent.
     */
    int mPicWidth;
    int mPicHeight;
    RelativeLayout takePhotoLayout;
    CropImageView cropImageView;
    LinearLayout cropperLayout;
    /**
     * Picks the branch in onCameraStopped: crop first, or save the shot directly.
     */
    boolean mIsCrop = false;
    boolean mCanChangeCamera = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cameraphoto);

        // The extras must be read before CameraManager is built, because its constructor takes the
        // width and height.
        mFilePath = getIntent().getStringExtra("SavePath");
        mPicWidth = getIntent().getIntExtra("Width", 0);
        mPicHeight = getIntent().getIntExtra("Height", 0);
        mIsCrop = getIntent().getBooleanExtra("IsCrop", false);
        mCanChangeCamera = getIntent().getBooleanExtra("ChangeCamera", false);

        ivShutter = findViewById(R.id.camera_takephoto);
        ivCameraSwitcher = findViewById(R.id.camera_facing_switcher);
        previewLayout = findViewById(R.id.camera_preview);
        cropImageView = findViewById(R.id.camera_cropimageview);

        takePhotoLayout = findViewById(R.id.camera_photo_layout);
        cropperLayout = findViewById(R.id.camera_cropper_layout);

        ivShutter.setOnClickListener(this);
        ivCameraSwitcher.setOnClickListener(this);

        cameraManager = new CameraManager(this, previewLayout, mPicWidth, mPicHeight);
        cameraManager.setOnCameraStatusListener(this);

        // The switcher is shown only when the caller passed ChangeCamera=true.
        if (!mCanChangeCamera) {
            ivCameraSwitcher.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with releaseCamera in onPause, so each return to the foreground reopens the
        // camera.
        cameraManager.openCamera();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_takephoto:
                cameraManager.takePicture();
                break;
            case R.id.camera_facing_switcher:
                cameraManager.switchCamera();
                break;
        }
    }

    /**
     * Takes a View so it can serve as a click handler; finishing without setResult leaves the
     * default canceled result.
     */
    public void close(View view) {
        finish();
    }

    /**
     * Takes the region selected in the crop view, rotates it by 0 degrees and writes it as JPEG at
     * quality 50 to mFilePath, replacing any existing file. It then returns that path with
     * RESULT_OK.
     */
    public void startCropper(View view) {
        //裁剪，保存
        CropperImage croppedImage = cropImageView.getCroppedImage();
        Log.e(TAG, croppedImage.getX() + "," + croppedImage.getY());
        Log.e(TAG, croppedImage.getWidth() + "," + croppedImage.getHeight());

        Bitmap bitmap = ImageUtil.rotate(croppedImage.getBitmap(), 0);
        File file = new File(mFilePath);
        // Parent folders are created only when the target does not exist yet; an existing file is
        // overwritten by the stream.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            FileOutputStream fout = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fout);
            fout.flush();
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("SavePath", mFilePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onError(String error) {

    }


    @Override
    public void onCameraStopped(byte[] data) {
        // CameraManager delivers the shot as encoded image bytes, which are decoded once for
        // whichever branch runs.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

        if (mIsCrop) {
            long dateTaken = System.currentTimeMillis();
            // The file name is the capture time to the second, with kk as the 1–24 hour; it serves
            // as both title and display name.
            String filename = DateFormat.format("yyyy-MM-dd kk.mm.ss", dateTaken)
                    .toString() + ".jpg";

            // A null uri from a failed save is reported as an IOException below.
            Uri uri = insertImage(getContentResolver(), filename, dateTaken,
                    PATH, filename, bitmap, data);

            try {
                if (uri == null)
                    throw new IOException("the photo was not saved");
                // For the front camera, the saved file's EXIF data is read, its orientation tag is
                // set to "3" on that object, and the object goes to the crop view with the bitmap.
                if (cameraManager.getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    ExifInterface exif = new ExifInterface(PATH + filename);
                    exif.setAttribute(ExifInterface.TAG_ORIENTATION, "3");
                    cropImageView.setImageBitmap(MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri), exif);
                } else {
                    cropImageView.setImageBitmap(MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri));
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
            // The crop layout is shown even when the save or reload failed, because the catch
            // above only logs.
            showCropperLayout();
        } else {
            File file = new File(mFilePath);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            }
            // Same write as in startCropper: JPEG, quality 50, to mFilePath.
            try {
                FileOutputStream fout = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fout);
                fout.flush();
                fout.close();
            } catch (Exception e) {
                e.printStackTrace();
                activity.finish();
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("SavePath", mFilePath);
            activity.setResult(RESULT_OK, intent);
            activity.finish();
        }
    }

    /**
     * The two layouts are toggled together, so only one of preview and cropper is visible at a
     * time.
     */
    private void showTakePhotoLayout() {
        takePhotoLayout.setVisibility(View.VISIBLE);
        cropperLayout.setVisibility(View.GONE);
    }

    private void showCropperLayout() {
        takePhotoLayout.setVisibility(View.GONE);
        cropperLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public AnyboxBasePresenterCompl initPresenter() {
        // No presenter is used by this screen.
        return null;
    }

    /**
     * Returns to the preview; the uncropped copy already saved under PATH stays on disk and in the
     * media store.
     */
    public void closeCropper(View view) {
        showTakePhotoLayout();
    }

    // Save the image and add it to media store.
    private Uri insertImage(ContentResolver resolver, String title, long date,
                            String directory, String filename, Bitmap source,
                            byte[] jpegData) {
        // Writes the image to directory/filename and then inserts a media store row pointing at
        // it. It returns the new row's Uri, or null if creating or writing the file threw.
        OutputStream outputStream = null;
        String filePath = directory + filename;
        try {
            File dir = new File(directory);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(directory, filename);
            // If the file already exists, createNewFile returns false and nothing is written, but
            // the row below is still inserted.
            if (file.createNewFile()) {
                outputStream = new FileOutputStream(file);
                // The compressed bitmap is written when present; the raw camera bytes are written
                // only when the bitmap is null.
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
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        // Save the image.
        ContentValues values = new ContentValues(7);
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, filename);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, date);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        // DATA is the absolute path directory + filename, so directory must end with a separator,
        // as PATH does.
        values.put(MediaStore.Images.ImageColumns.DATA, filePath);
        return resolver.insert(IMAGE_URI, values);
    }


}
