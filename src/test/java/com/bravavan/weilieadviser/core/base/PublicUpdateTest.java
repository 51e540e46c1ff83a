/*
 * Tests what MainActivity does at startup. It opens a notice page in PubWebviewActivity and, when
 * the server's upgrade_android entry has a url, offers a newer version in a dialog. Accepting the
 * offer starts DownloadService with the apk url. Run here, the download ends with a failure
 * notification, an empty update folder and no started activity. A second launch does not open the
 * same notice, an empty upgrade url still opens the notice but shows no dialog, and UpdateInfo
 * compares "2.0.0" above "1.10.0".
 */
package com.bravavan.weilieadviser.core.base;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravavan.weilieadviser.MainActivity;
import com.bravavan.weilieadviser.model.UpdateInfo;
import com.bravavan.weilieadviser.service.DownloadService;
import com.bravavan.weilieadviser.testsupport.AppTestSupport;
import com.dev.anybox.common.utils.SDCardUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublicUpdateTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @Test
    public void newerVersionIsDownloadedAndRefusedAndTheNoticeOpensOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The notice is started asynchronously, once the server has answered.
        AppTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent notice = shadowOf(main).getNextStartedActivity();
        assertEquals(PubWebviewActivity.class.getName(), notice.getComponent().getClassName());
        assertTrue(notice.getStringExtra("url").endsWith("/files/notice_1.html"));

        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
        // the music service the application binds is listed first
        while (shadowOf(main).getNextStartedService() != null) ;
        // The positive button accepts the offer and leads to starting the download service.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor(() -> shadowOf(main).peekNextStartedService() != null);
        Intent start = shadowOf(main).getNextStartedService();
        assertTrue(start.getStringExtra("url").endsWith("/files/weilieadviser-1.1.0.apk"));

        // Runs the service by hand with start flags 0 and start id 1, since Robolectric only
        // records the start intent.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppTestSupport.waitFor(() -> {
            // DOWNLOADFLAG is the id the service posts its progress notification under.
            Notification n = shadowOf(nm).getNotification(DownloadService.DOWNLOADFLAG);
            return n != null && "下载失败".equals(shadowOf(n).getContentText().toString());
        });
        // downloaded into the update folder, then deleted there: not signed like the app
        File update = new File(SDCardUtil.getMainPath(app) + "update");
        assertTrue(update.isDirectory());
        assertEquals(0, update.list().length);
        // The application started no activity after the failed download.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // the same notice does not open again
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the second launch's own update dialog ensures its startup has run before the
        // check for no notice.
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != offer);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void noticeOpensWhenNoUpdateIsOffered() {
        // Reaches the server's private seed data through reflection to change what upgrade_android
        // returns.
        JSONObject upgrade = ReflectionHelpers.<JSONObject>getField(AppTestSupport.startServer(), "seed")
                .getJSONObject("upgrade_android");
        // put returns the previous value, which the finally block writes back so later tests see
        // the original entry.
        Object url = upgrade.put("url", "");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            AppTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            assertEquals(PubWebviewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // With an empty url, no update dialog is shown at all.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            upgrade.put("url", url);
        }
    }

    @Test
    public void versionsCompareByTheirParts() {
        UpdateInfo info = new UpdateInfo();
        info.fillThis(JSON.parseObject("{\"latestversion\": \"2.0.0\", \"lowestversion\": \"1.10.0\"}"));
        // Here the first parts already decide the order, 2 against 1, so the longer "10" in the
        // second part does not matter.
        assertTrue(info.getLatestversion() > info.getLowestversion());
    }
}
