/*
 * Tests the camera screen with the JpegCamera shadow, which answers takePicture with a JPEG of the
 * chosen picture size. A host activity launches the screen, and the recorded intent is built into
 * a live activity. The shutter is clicked and the crop confirmed, and the tests then read the
 * result and the files written.
 */
package com.dev.anybox.modules.take_photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;

import com.dev.anybox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoTestSupport.JpegCamera.class)
public class CameraPhotoActivityTest {

    private static Activity hostWithCamera(String pictureSizes) {
        PhotoTestSupport.MediaProvider.register();
        // Set before the screen is built, in the "WxH,WxH" form of the picture-size-values
        // parameter.
        PhotoTestSupport.JpegCamera.pictureSizes(pictureSizes);
        return Robolectric.setupActivity(Activity.class);
    }

    /** Opens the camera screen as the host asks for it and takes the picture. */
    private static CameraPhotoActivity shoot(Activity host, File out, int width, int height) {
        CameraPhotoActivity.start(host, out.getPath(), width, height, 5);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        CameraPhotoActivity activity = Robolectric.buildActivity(CameraPhotoActivity.class, intent)
                .setup().get();
        // With JpegCamera, the JPEG callback runs inside this click, so the shot exists by the
        // time shoot returns.
        activity.findViewById(R.id.camera_takephoto).performClick();
        return activity;
    }

    @Test
    public void takesPictureOfNearestSizeCropsAndReturnsJpeg() throws Exception {
        Activity host = hostWithCamera("320x240,800x600,1280x960");
        File out = new File(host.getFilesDir(), "study/photo.jpg");

        // Against 700x500, 800x600 is off by 100 on each side, 320x240 by 380 and 260, and
        // 1280x960 by 580 and 460.
        CameraPhotoActivity activity = shoot(host, out, 700, 500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_cropper_layout).getVisibility());
        PhotoTestSupport.clickText(activity.getWindow().getDecorView(), "确定");

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(out.getPath(), shadow.getResultIntent().getStringExtra(CameraPhotoActivity.TAKE_PHOTO_SAVEPATH));
        assertTrue(activity.isFinishing());
        assertEquals("image/jpeg", PhotoTestSupport.bounds(out.getPath()).outMimeType);
        // The shot kept in the picture folder has the supported size nearest the asked 700x500.
        File[] shots = new File(activity.PATH).listFiles();
        assertEquals(1, shots.length);
        BitmapFactory.Options shot = PhotoTestSupport.bounds(shots[0].getPath());
        assertEquals(800, shot.outWidth);
        assertEquals(600, shot.outHeight);
    }

    @Test
    public void unwritableCropIsNotHandedBack() throws Exception {
        Activity host = hostWithCamera("320x240");
        File notAFolder = new File(host.getFilesDir(), "full");
        // A plain file named full makes full/photo.jpg unwritable, since its parent is not a
        // directory.
        assertTrue(notAFolder.createNewFile());

        CameraPhotoActivity activity = shoot(host, new File(notAFolder, "photo.jpg"), 300, 200);
        PhotoTestSupport.clickText(activity.getWindow().getDecorView(), "确定");
        assertTrue(activity.isFinishing());
        // Finishing with RESULT_CANCELED means the failed save hands no path back to the host.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
