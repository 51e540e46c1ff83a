package com.bravavan.weilieadviser.business.study;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bravavan.weilieadviser.R;
import com.bravavan.weilieadviser.core.base.MyApplicationLike;
import com.bravavan.weilieadviser.model.StudyInfo;
import com.bravavan.weilieadviser.model.TaskInfo;
import com.bravavan.weilieadviser.service.QiniuUploadService;
import com.bravavan.weilieadviser.testsupport.AppTestSupport;
import com.bravavan.weilieadviser.utils.BaseConfig;
import com.dev.anybox.modules.image_selector.view.ImageSelectorActivity;
import com.dev.anybox.modules.musicplayer.ABMusicService;
import com.dev.anybox.modules.take_photo.CameraPhotoActivity;
import com.dev.anybox.modules.take_photo.CameraPhotoActivityTest;
import com.dev.anybox.modules.take_photo.PhotoTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Map;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraPhotoActivityTest.JpegCamera.class)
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
        AppTestSupport.waitFor(() -> list.getDataSize() == 2);
        RecyclerView rv = list.findViewById(R.id.common_recyclerview);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        View row = rv.getChildAt(1);
        assertEquals("异议处理技巧", ((TextView) row.findViewById(R.id.item_study_title_tv)).getText().toString());

        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(StudyDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("302", ((StudyInfo) next.getParcelableExtra("StudyInfo")).getId());
    }

    @Test
    public void detailPlaysSeeksAndSubmitsPhoto() throws Exception {
        IBinder binder = Robolectric.setupService(ABMusicService.class).onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ABMusicService.class), binder);
        Method bind = MyApplicationLike.class.getDeclaredMethod("bindMusicPlayService");
        bind.setAccessible(true);
        bind.invoke(MyApplicationLike.getInstance());
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject seeded = (JSONObject) server.seed().getJSONArray("studies").getJSONObject(0).clone();
        String voice = "http://127.0.0.1:" + server.port() + "/files/record_1.wav";
        seeded.put("record_url", voice);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(20000, 0));
        Camera camera = Camera.open(0);
        camera.getParameters().set("picture-size-values", "640x480");
        camera.release();
        PhotoTestSupport.MediaProvider.register();

        Intent intent = new Intent(app, StudyDetailActivity.class).putExtra("StudyInfo", new StudyInfo(seeded));
        StudyDetailActivity detail = Robolectric.buildActivity(StudyDetailActivity.class, intent).setup().get();
        assertEquals("外呼开场白", text(detail, R.id.study_title_tv));
        assertEquals("完成学习奖励2元", text(detail, R.id.study_award_tv));

        detail.findViewById(R.id.study_detail_play_btn).performClick();
        AppTestSupport.waitFor(() -> "暂停".equals(text(detail, R.id.study_detail_play_btn)));
        detail.findViewById(R.id.study_detail_play_btn).performClick();
        assertEquals("播放", text(detail, R.id.study_detail_play_btn));
        AppTestSupport.waitFor(() -> ABMusicService.MUSIC_CURRENT_ACTION == 259);
        SeekBar bar = detail.findViewById(R.id.music_cur_music_progress_pb);
        detail.findViewById(R.id.study_detail_fast_btn).performClick();
        AppTestSupport.waitFor(() -> bar.getProgress() == 10000);
        detail.findViewById(R.id.study_detail_backward_btn).performClick();
        AppTestSupport.waitFor(() -> bar.getProgress() == 0);

        detail.findViewById(R.id.study_record_img_iv).performClick();
        ShadowActivity.IntentForResult forPhoto = shadowOf(detail).getNextStartedActivityForResult();
        CameraPhotoActivity camPhoto = Robolectric.buildActivity(CameraPhotoActivity.class, forPhoto.intent).setup().get();
        camPhoto.findViewById(com.dev.anybox.R.id.camera_takephoto).performClick();
        PhotoTestSupport.clickText(camPhoto.getWindow().getDecorView(), "确定");
        shadowOf(detail).receiveResult(forPhoto.intent, Activity.RESULT_OK, shadowOf(camPhoto).getResultIntent());

        detail.findViewById(R.id.study_btn_upload_tv).performClick();
        runUploadService();
        AppTestSupport.waitFor(detail::isFinishing);
        Map<String, String> submit = AppTestSupport.requests("work", "recordLearnUserSubmit").get(0);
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
        pickFirstImage(receipt);
        receipt.studyUploadBtnTv.performClick();
        runUploadService();

        AppTestSupport.waitFor(receipt::isFinishing);
        Map<String, String> posted = AppTestSupport.requests("share", "shareReceipt").get(0);
        assertEquals("201", posted.get("share_id"));
        assertEquals(AppTestSupport.requests("qiniu", "upload").get(0).get("key"), posted.get("url"));
    }

    /** Picks the first image in the ImageSelectorActivity the screen opened, through its preview and crop if shown. */
    public static void pickFirstImage(Activity screen) {
        ShadowActivity.IntentForResult forImage = shadowOf(screen).getNextStartedActivityForResult();
        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, forImage.intent).setup().get();
        ((GridView) selector.findViewById(com.dev.anybox.R.id.selector_grid)).performItemClick(null, 0, 0);
        PhotoTestSupport.clickText(selector.findViewById(com.dev.anybox.R.id.selector_preview_layout), "确定");
        PhotoTestSupport.clickText(selector.findViewById(com.dev.anybox.R.id.selector_crop_layout), "确定");
        shadowOf(screen).receiveResult(forImage.intent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
    }

    /** Runs the upload that the screen handed to QiniuUploadService, as the system would. */
    public static void runUploadService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        AppTestSupport.waitFor(() -> {
            // the music player the application starts is skipped
            while ((started[0] = shadowOf(app).getNextStartedService()) != null) {
                if (QiniuUploadService.class.getName().equals(started[0].getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        });
        Robolectric.buildService(QiniuUploadService.class, started[0]).create().startCommand(0, 1);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
