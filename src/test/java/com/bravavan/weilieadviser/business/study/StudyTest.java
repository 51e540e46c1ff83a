/*
 * Tests the study feature against the server with a signed-in account and photo permissions.
 * Camera pictures come from the JpegCamera shadow set in @Config. The tests cover the study list,
 * the audio player's play, pause and seek on the detail screen, a photo taken through
 * CameraPhotoActivity and submitted, and a receipt whose upload button is tapped twice. Uploads
 * wait in a queue until the test runs the upload service itself, through runUploadService or by
 * building QiniuUploadService directly.
 */
package com.bravavan.weilieadviser.business.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bravavan.weilieadviser.R;
import com.bravavan.weilieadviser.model.StudyInfo;
import com.bravavan.weilieadviser.model.TaskInfo;
import com.bravavan.weilieadviser.service.QiniuUploadService;
import com.bravavan.weilieadviser.testsupport.AppTestSupport;
import com.bravavan.weilieadviser.utils.BaseConfig;
import com.dev.anybox.modules.musicplayer.ABMusicService;
import com.dev.anybox.modules.take_photo.CameraPhotoActivity;
import com.dev.anybox.modules.take_photo.PhotoTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Map;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoTestSupport.JpegCamera.class)
public class StudyTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        AppTestSupport.signIn();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(BaseConfig.PERMISSIONS_PHOTO);
    }

    @Test
    public void listShowsStudyTasksAndRowOpensDetail() {
        StudyListActivity list = Robolectric.setupActivity(StudyListActivity.class);
        // Waits for the two seeded study rows to load.
        AppTestSupport.waitFor(() -> list.getDataSize() == 2);
        RecyclerView rv = list.findViewById(R.id.common_recyclerview);
        AppTestSupport.layout(rv);
        View row = rv.getChildAt(1);
        assertEquals("异议处理技巧", ((TextView) row.findViewById(R.id.item_study_title_tv)).getText().toString());

        AppTestSupport.tap(rv, row);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(StudyDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("302", ((StudyInfo) next.getParcelableExtra("StudyInfo")).getId());
    }

    @Test
    public void detailPlaysSeeksAndSubmitsPhoto() {
        AppTestSupport.bindMusicService();
        // The clone lets record_url be added without changing the server's own seed object.
        JSONObject seeded = (JSONObject) server.seed().getJSONArray("studies").getJSONObject(0).clone();
        String voice = "http://127.0.0.1:" + server.port() + "/files/record_1.wav";
        seeded.put("record_url", voice);
        // Tells ShadowMediaPlayer that this URL lasts 20000 ms and prepares with no delay, so
        // playback can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(20000, 0));
        // The camera offers only a 640x480 picture size.
        PhotoTestSupport.JpegCamera.pictureSizes("640x480");
        PhotoTestSupport.MediaProvider.register();

        Intent intent = new Intent(app, StudyDetailActivity.class).putExtra("StudyInfo", new StudyInfo(seeded));
        ActivityController<StudyDetailActivity> controller = Robolectric.buildActivity(StudyDetailActivity.class, intent).setup();
        StudyDetailActivity detail = controller.get();
        assertEquals("外呼开场白", text(detail, R.id.study_title_tv));
        assertEquals("完成学习奖励2元", text(detail, R.id.study_award_tv));

        detail.findViewById(R.id.study_detail_play_btn).performClick();
        // Playing flips the label to 暂停, and the second tap flips it back to 播放 immediately, with
        // no wait.
        AppTestSupport.waitFor(() -> "暂停".equals(text(detail, R.id.study_detail_play_btn)));
        detail.findViewById(R.id.study_detail_play_btn).performClick();
        assertEquals("播放", text(detail, R.id.study_detail_play_btn));
        // Waits for ABMusicService's static action field to reach 259 before cycling the screen
        // through pause and resume; the seek checks below run after that.
        AppTestSupport.waitFor(() -> ABMusicService.MUSIC_CURRENT_ACTION == 259);
        controller.pause().resume();
        SeekBar bar = detail.findViewById(R.id.music_cur_music_progress_pb);
        detail.findViewById(R.id.study_detail_fast_btn).performClick();
        // Fast-forward moves the bar from 0 to 10000, against the registered duration of 20000,
        // and backward returns it to 0.
        AppTestSupport.waitFor(() -> bar.getProgress() == 10000);
        detail.findViewById(R.id.study_detail_backward_btn).performClick();
        AppTestSupport.waitFor(() -> bar.getProgress() == 0);

        detail.findViewById(R.id.study_record_img_iv).performClick();
        // The photo tap starts CameraPhotoActivity for result, and the test builds that activity
        // from the same intent.
        ShadowActivity.IntentForResult forPhoto = shadowOf(detail).getNextStartedActivityForResult();
        CameraPhotoActivity camPhoto = Robolectric.buildActivity(CameraPhotoActivity.class, forPhoto.intent).setup().get();
        camPhoto.findViewById(com.dev.anybox.R.id.camera_takephoto).performClick();
        // Taking the picture opens a confirmation; 确定 accepts it, and the photo's result intent
        // then goes back to the detail screen.
        PhotoTestSupport.clickText(camPhoto.getWindow().getDecorView(), "确定");
        shadowOf(detail).receiveResult(forPhoto.intent, Activity.RESULT_OK, shadowOf(camPhoto).getResultIntent());

        detail.findViewById(R.id.study_btn_upload_tv).performClick();
        // Uploads wait in the queue until this runs them.
        AppTestSupport.runUploadService();
        AppTestSupport.waitFor(detail::isFinishing);
        Map<String, String> submit = AppTestSupport.requests("work", "recordLearnUserSubmit").get(0);
        // record_good_id is the seeded study's id, and url is the key of the uploaded photo.
        assertEquals("301", submit.get("record_good_id"));
        assertEquals(AppTestSupport.requests("qiniu", "upload").get(0).get("key"), submit.get("url"));
    }

    @Test
    public void receiptUploadsPickedImageAndPostsShareReceipt() throws Exception {
        File picked = new File(app.getFilesDir(), "DCIM/receipt.jpg");
        PhotoTestSupport.MediaProvider.register().addImage(picked, 300, 400);
        TaskInfo task = new TaskInfo();
        task.id = "201";
        task.title = "春季购房节海报";
        Intent intent = new Intent(app, StudyReceiptActivity.class).putExtra("TaskInfo", task);
        StudyReceiptActivity receipt = Robolectric.buildActivity(StudyReceiptActivity.class, intent).setup().get();
        assertEquals("春季购房节海报", receipt.studyTitleTv.getText().toString());

        receipt.studyImgIv.performClick();
        PhotoTestSupport.pickFirstImage(receipt);
        // tapped twice: the second upload comes while the first is pending, and each goes once
        receipt.studyUploadBtnTv.performClick();
        // Idling between taps lets the first tap's posted work run, so the second tap arrives
        // while the first upload is still waiting.
        shadowOf(Looper.getMainLooper()).idle();
        receipt.studyUploadBtnTv.performClick();
        // Each tap queued its own upload intent.
        Intent first = AppTestSupport.nextUpload();
        Intent second = AppTestSupport.nextUpload();
        // One service instance takes both starts, with start ids 1 and 2 in that order.
        Robolectric.buildService(QiniuUploadService.class, first).create()
                .startCommand(0, 1).withIntent(second).startCommand(0, 2);

        // Two uploads and two receipts: each tap's upload goes through exactly once.
        AppTestSupport.waitFor(() -> AppTestSupport.requests("share", "shareReceipt").size() == 2);
        assertTrue(receipt.isFinishing());
        assertEquals(2, AppTestSupport.requests("qiniu", "upload").size());
        Map<String, String> posted = AppTestSupport.requests("share", "shareReceipt").get(0);
        assertEquals("201", posted.get("share_id"));
        assertEquals(AppTestSupport.requests("qiniu", "upload").get(0).get("key"), posted.get("url"));
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
