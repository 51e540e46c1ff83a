/*
 * Tests the picture flow of BasePickerImageActivity. showSelPhotoWay opens a popup menu, the
 * chosen item starts the album (request 66), the camera (7) or the crop app (9) for a result, and
 * the callback receives a list of paths. The test plays the other apps itself. The album answers
 * with an "outputList" extra of paths, while the camera and crop apps write into the EXTRA_OUTPUT
 * FileProvider URI under SDCARD_PICTURE_PATH and answer RESULT_OK. When crop is on, the album
 * result starts a crop request and the callback waits for the crop. The camera and crop outputs
 * come back renamed, and the picture folder ends up holding one file, so the file is moved rather
 * than copied.
 */
package com.bravavan.weilieadviser.core.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravavan.weilieadviser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BasePickerImageActivityTest {

    /** A screen on the base that asks for one picture, cropped to 200 x 100 when crop is set. */
    public static class PickerActivity extends BasePickerImageActivity {
        ArrayList<String> picked;

        void pick(boolean crop) {
            // Reset first so a later null check shows that the callback has not run yet.
            picked = null;
            showSelPhotoWay(getWindow().getDecorView(), crop, new int[]{200, 100}, 1,
                    (path, exif) -> picked = path);
        }
    }

    private static void tapMenu(String text) {
        // The menu is the latest PopupWindow; each item in popmenu_items_ll carries its label in
        // popmenu_item_tv.
        ViewGroup items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.popmenu_items_ll);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView tv = items.getChildAt(i).findViewById(R.id.popmenu_item_tv);
            if (text.equals(tv.getText().toString())) {
                tv.performClick();
                return;
            }
        }
        // Fails the test when no item carries the label.
        throw new AssertionError("no menu item " + text);
    }

    /** Plays the other app's part: writes into the EXTRA_OUTPUT URI and answers RESULT_OK; gives the file name. */
    private static String answerWithOutput(PickerActivity activity, ShadowActivity.IntentForResult asked,
                                         String content) throws Exception {
        Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI comes from the app's own FileProvider, whose authority is the package
        // name plus ".fileProvider".
        assertEquals(activity.getPackageName() + ".fileProvider", out.getAuthority());
        // the provider's file under the picture folder, as the other app would open it
        try (OutputStream os = new FileOutputStream(new File(activity.SDCARD_PICTURE_PATH, out.getLastPathSegment()))) {
            os.write(content.getBytes(StandardCharsets.UTF_8));
        }
        Thread.sleep(5); // the renamed file takes the time of the answer as its name
        // The answer carries no data; the screen reads the file it asked to be written.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        return out.getLastPathSegment();
    }

    private static Intent albumAnswer(File picked) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picked.getAbsolutePath());
        // "outputList" is the extra the base reads the album's paths from.
        return new Intent().putStringArrayListExtra("outputList", paths);
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void handsBackAlbumPickCameraShotAndCrop() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's card
        PickerActivity activity = Robolectric.buildActivity(PickerActivity.class).setup().get();
        File album = new File(activity.getFilesDir(), "album.jpg");
        try (FileOutputStream os = new FileOutputStream(album)) {
            os.write("album".getBytes(StandardCharsets.UTF_8));
        }

        // album, no crop: the picked path as it is
        activity.pick(false);
        tapMenu("相册选取");
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // 66 is the album request code.
        assertEquals(66, asked.requestCode);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, albumAnswer(album));
        assertEquals(1, activity.picked.size());
        // Without crop, the album path is handed back unchanged.
        assertEquals(album.getAbsolutePath(), activity.picked.get(0));

        // camera: the shot, renamed to a new file
        activity.pick(false);
        tapMenu("拍摄照片");
        asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, asked.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        String shot = answerWithOutput(activity, asked, "shot");
        assertEquals(1, activity.picked.size());
        assertEquals("shot", read(activity.picked.get(0)));
        // The callback gets a new name, not the name in the output URI.
        assertNotEquals(shot, new File(activity.picked.get(0)).getName());
        // Only one file remains in the picture folder after the rename.
        assertEquals(1, new File(activity.SDCARD_PICTURE_PATH).list().length);

        // album with crop: the crop app's output, renamed the same way
        activity.pick(true);
        tapMenu("相册选取");
        asked = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, albumAnswer(album));
        // With crop on, the album result does not call back; it starts the crop request instead.
        assertEquals(null, activity.picked);
        asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9, asked.requestCode);
        // The crop runs through the system crop action, and its output also comes back under a new
        // name.
        assertEquals("com.android.camera.action.CROP", asked.intent.getAction());
        String crop = answerWithOutput(activity, asked, "cropped");
        assertEquals("cropped", read(activity.picked.get(0)));
        assertNotEquals(crop, new File(activity.picked.get(0)).getName());

        // a shot asked for directly goes through the provider as well
        activity.makePhotoWithCamera(false, null, (path, exif) -> activity.picked = path);
        answerWithOutput(activity, shadowOf(activity).getNextStartedActivityForResult(), "direct");
        assertEquals("direct", read(activity.picked.get(0)));
    }
}
