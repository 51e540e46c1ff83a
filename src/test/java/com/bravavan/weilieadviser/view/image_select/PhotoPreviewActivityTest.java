/*
 * Drives the photo preview screen end to end under Robolectric with native graphics:
 * GoUtils.GoPhotoPreviewActivity records a launch intent on a host activity, and the test builds
 * PhotoPreviewActivity from that intent. The list holds three images served by the local HTTP
 * server from AppTestSupport and one name the server has no file for. It checks that the position
 * text follows the pager, that confirming the download dialog writes the current page's bytes into
 * the sallercall folder on external storage, and that a failed download leaves that folder as it
 * was.
 */
package com.bravavan.weilieadviser.view.image_select;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.bravavan.weilieadviser.R;
import com.bravavan.weilieadviser.testsupport.AppTestSupport;
import com.bravavan.weilieadviser.utils.GoUtils;
import com.dev.anybox.modules.take_photo.PhotoTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPreviewActivityTest {

    @Test
    public void showsPositionFollowsPagerAndSavesCurrentImageToGallery() throws Exception {
        StandInServer server = AppTestSupport.startServer();
        PhotoTestSupport.MediaProvider.register();
        ArrayList<String> photos = new ArrayList<>();
        for (String name : new String[]{"share_1_a.png", "share_1_b.png", "share_1_c.png", "missing.png"}) {
            photos.add("http://127.0.0.1:" + server.port() + "/files/" + name);
        }
        Activity host = Robolectric.setupActivity(Activity.class);
        // Index 0 opens the first photo; Robolectric only records the started intent, so the test
        // fetches it and builds the preview activity from it by hand.
        GoUtils.GoPhotoPreviewActivity(host, photos, 0, true);
        Intent started = shadowOf(host).getNextStartedActivity();
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, started).setup().get();
        TextView percent = preview.findViewById(R.id.comm_tv_percent_app);
        // The counter is one-based over the list size: position 0 of 4 shows 1/4, and after
        // setCurrentItem(1) it shows 2/4.
        assertEquals("1/4", percent.getText().toString());

        ((ViewPager) preview.findViewById(R.id.comm_vp_base_app)).setCurrentItem(1);
        assertEquals("2/4", percent.getText().toString());

        preview.findViewById(R.id.comm_tv_down_app).performClick();
        // The download button opens a confirm dialog, and only its positive button starts the
        // save.
        ShadowDialog.getLatestDialog().findViewById(com.dev.anybox.R.id.ios_alert_pos_btn).performClick();
        // The save finishes after the click returns, so the test polls for the success toast
        // instead of asserting at once.
        AppTestSupport.waitFor(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "sallercall").listFiles();
        assertEquals(1, saved.length);
        // Compares against a fresh fetch of the URL at index 1, which shows that the saved file is
        // the page being viewed and not the first image.
        try (InputStream served = new URL(photos.get(1)).openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(saved[0].toPath()));
        }

        // an image that cannot be downloaded is not saved
        ((ViewPager) preview.findViewById(R.id.comm_vp_base_app)).setCurrentItem(3);
        preview.findViewById(R.id.comm_tv_down_app).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.dev.anybox.R.id.ios_alert_pos_btn).performClick();
        AppTestSupport.waitFor(() -> "保存失败！".equals(ShadowToast.getTextOfLatestToast()));
        // Still one file: the failed download of missing.png adds no file to the folder.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "sallercall").listFiles().length);
    }
}
