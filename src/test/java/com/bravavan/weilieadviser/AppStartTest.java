/*
 * Start-up smoke test in Robolectric. It first checks what creating the application set up, then
 * follows the real launch path: the package manager's launch intent, SplashActivity, and after
 * simulated time the intent it starts. Finally it builds MainActivity from that intent and checks
 * the labels of its four entry buttons.
 */
package com.bravavan.weilieadviser;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.bravavan.weilieadviser.core.base.MyApplicationLike;
import com.bravavan.weilieadviser.core.base.MyTinkerApplication;
import com.bravavan.weilieadviser.core.base.SplashActivity;
import com.bravavan.weilieadviser.testsupport.AppTestSupport;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tinker.lib.tinker.Tinker;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        // The server is started before each test, before any activity is built.
        AppTestSupport.startServer();
    }

    @Test
    public void launcherReachesHomeWithFourEntries() {
        // Robolectric creates the manifest's application class, so these checks show that creating
        // it installed Tinker and initialised the analytics SDK and ImageLoader.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyTinkerApplication);
        assertNotNull(MyApplicationLike.getInstance());
        assertTrue(Tinker.isTinkerInstalled());
        assertTrue(UMConfigure.getInitStatus());
        assertTrue(ImageLoader.getInstance().isInited());

        // Asking the package manager for the launch intent proves that SplashActivity is the
        // manifest's launcher, not just a class the test picked.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // This moves the main looper's clock forward 2 seconds, so any delayed message the splash
        // screen posted, such as starting the next screen, runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash screen must also finish itself, so Back cannot return to it.
        assertTrue(splash.isFinishing());

        // MainActivity is built with the exact intent the splash screen sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("任务列表", ((Button) main.findViewById(R.id.main_task_list_btn)).getText().toString());
        assertEquals("分享任务", ((Button) main.findViewById(R.id.main_share_list_btn)).getText().toString());
        assertEquals("学习任务", ((Button) main.findViewById(R.id.main_study_list_btn)).getText().toString());
        assertEquals("客户量提交", ((Button) main.findViewById(R.id.main_work_upload_btn)).getText().toString());
    }
}
