/*
 * Checks the image selector screen end to end under Robolectric. A plain host activity launches it
 * through ImageSelectorActivity.start, and open() builds the recorded launch intent into a live
 * selector. The tests then tap grid cells and confirm buttons and read the result the selector set
 * for its caller. setUp fills an in-memory media store with two JPEGs so the grid has two images.
 * Native graphics mode makes bitmap encoding and decoding real, which the crop-size check relies
 * on.
 */
package com.dev.anybox.modules.image_selector.view;

import static com.dev.anybox.modules.take_photo.PhotoTestSupport.clickText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.GridView;
import android.widget.TextView;

import com.dev.anybox.R;
import com.dev.anybox.modules.take_photo.PhotoTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSelectorActivityTest {
    private Activity host;
    private File first;
    private File second;

    @Before
    public void setUp() throws Exception {
        host = Robolectric.setupActivity(Activity.class);
        // Registered before any selector is built, so the selector's media query finds the two
        // images added below.
        PhotoTestSupport.MediaProvider media = PhotoTestSupport.MediaProvider.register();
        first = new File(host.getFilesDir(), "DCIM/a.jpg");
        second = new File(host.getFilesDir(), "DCIM/b.jpg");
        // Insertion order sets grid order: the tests expect position 0 to be the 400x300 first
        // file and position 1 the second.
        media.addImage(first, 400, 300);
        media.addImage(second, 300, 400);
    }

    private ImageSelectorActivity open() {
        // Robolectric only records the launch made in start and starts nothing, so the selector is
        // built from this popped intent.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(66, started.requestCode);
        return Robolectric.buildActivity(ImageSelectorActivity.class, started.intent).setup().get();
    }

    private static void clickImage(ImageSelectorActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.selector_grid);
        // Fires the grid's item click listener directly with no child view; the id passed equals
        // the position.
        grid.performItemClick(null, position, position);
    }

    @Test
    public void singlePickIsPreviewedAndCroppedToTheAskedRatio() throws Exception {
        ImageSelectorActivity.start(host, 1, 2, false, true, true, 20, 9);
        ImageSelectorActivity activity = open();
        clickImage(activity, 0);
        clickText(activity.findViewById(R.id.selector_preview_layout), "确定");
        clickText(activity.findViewById(R.id.selector_crop_layout), "确定");

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent data = shadow.getResultIntent();
        assertEquals(first.getPath(), data.getStringExtra("outputListExt"));
        ArrayList<String> paths = (ArrayList<String>) data.getSerializableExtra("outputList");
        assertEquals(1, paths.size());
        BitmapFactory.Options options = PhotoTestSupport.bounds(paths.get(0));
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(400, options.outWidth);
        // The 400x300 image cropped to 20:9 at full width gives 400 * 9 / 20 = 180 rows.
        assertEquals(180, options.outHeight);
    }

    @Test
    public void multiPickStopsAtMaxSelectNum() {
        ImageSelectorActivity.start(host, 1, 1, false, false, false);
        ImageSelectorActivity activity = open();
        clickImage(activity, 0);
        // A second pick past the limit is expected to be ignored, so the counter stays at 1/1 and
        // only the first path comes back.
        clickImage(activity, 1);
        assertEquals("完成(1/1)", ((TextView) activity.findViewById(R.id.selector_done)).getText().toString());
        activity.findViewById(R.id.selector_done).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Arrays.asList(first.getPath()), shadow.getResultIntent().getSerializableExtra("outputList"));
    }
}
