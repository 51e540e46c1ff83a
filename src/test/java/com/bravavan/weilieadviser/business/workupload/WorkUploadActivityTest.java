/*
 * Tests the screen that uploads a picked image and its crop, then submits a count together with
 * both upload keys. Setup registers a media provider holding a single 400 x 300 image, grants the
 * photo permissions and opens the screen. Each runUploadService call runs one upload, so the
 * original and the crop each need a call. Native graphics mode lets the bitmaps actually decode
 * and scale, so the crop's real size can be measured.
 */
package com.bravavan.weilieadviser.business.workupload;

import static com.bravavan.weilieadviser.testsupport.AppTestSupport.runUploadService;
import static com.dev.anybox.modules.take_photo.PhotoTestSupport.pickFirstImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bravavan.weilieadviser.testsupport.AppTestSupport;
import com.bravavan.weilieadviser.utils.BaseConfig;
import com.dev.anybox.modules.take_photo.PhotoTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkUploadActivityTest {

    private WorkUploadActivity screen;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(BaseConfig.PERMISSIONS_PHOTO);
        PhotoTestSupport.MediaProvider.register().addImage(new File(app.getFilesDir(), "DCIM/friends.jpg"), 400, 300);
        screen = Robolectric.setupActivity(WorkUploadActivity.class);
    }

    @Test
    public void uploadsOriginalThenCropAndSubmitsCount() throws Exception {
        screen.workUploadNumEt.setText("35");
        screen.workUploadImgIv.performClick();
        pickFirstImage(screen);
        // Reads only the bounds of the crop file on disk; the test expects it to be 180 px high.
        assertEquals(180, PhotoTestSupport.bounds(screen.cropImageFilePath).outHeight);
        screen.workUploadBtnTv.performClick();
        runUploadService();
        runUploadService();

        // The screen finishes itself once the submit succeeds.
        AppTestSupport.waitFor(screen::isFinishing);
        List<Map<String, String>> uploads = AppTestSupport.requests("qiniu", "upload");
        // The original goes up first and the crop second.
        assertEquals("friends.jpg", uploads.get(0).get("file"));
        assertEquals(new File(screen.cropImageFilePath).getName(), uploads.get(1).get("file"));
        Map<String, String> submit = AppTestSupport.requests("work", "submit").get(0);
        assertEquals("35", submit.get("total"));
        // img_source carries the key returned for the original, and img_cut the key returned for
        // the crop.
        assertEquals(uploads.get(0).get("key"), submit.get("img_source"));
        assertEquals(uploads.get(1).get("key"), submit.get("img_cut"));

        // a closed screen no longer takes upload results
        Intent result = new Intent(WorkUploadActivity.UPLOAD_WORK_RESULT);
        Application app = RuntimeEnvironment.getApplication();
        // Counts the receivers for UPLOAD_WORK_RESULT before building and destroying another
        // screen; an unchanged count shows that the screen unregisters on destroy.
        int receivers = shadowOf(app).getReceiversForIntent(result).size();
        Robolectric.buildActivity(WorkUploadActivity.class).setup().destroy();
        assertEquals(receivers, shadowOf(app).getReceiversForIntent(result).size());
    }

    @Test
    public void noImageOrNoCountSendsNothing() throws Exception {
        screen.workUploadBtnTv.performClick();
        assertEquals("未获取文件", ShadowToast.getTextOfLatestToast());
        // With no image the screen stops before it even asks for an upload token.
        assertTrue(AppTestSupport.requests("index", "getQiniuToken").isEmpty());

        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        screen.workUploadImgIv.performClick();
        pickFirstImage(screen);
        screen.workUploadBtnTv.performClick();
        runUploadService();
        runUploadService();
        // With an image but an empty count, both files are still uploaded; the count is checked
        // only afterwards, and no submit is sent.
        AppTestSupport.waitFor(() -> AppTestSupport.requests("qiniu", "upload").size() == 2
                && "请输入朋友数量！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppTestSupport.requests("work", "submit").isEmpty());
    }
}
