/*
 * Tests the MVP base activity and fragment through small subclasses: Screen and Part each create a
 * Presenter whose view is their host, and Answer records which permission callback fired. The
 * activity tests cover the title bar above the content layout, the loading dialog, the permission
 * request and its result, the back button, the presenter losing its view on destroy, and
 * foreground and background calls reaching only the screen stopped and restarted last. The
 * fragment test covers the progress dialog and the order of first and later visibility callbacks.
 */
package com.dev.anybox.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dev.anybox.R;
import com.dev.anybox.common.AnyboxConfig;
import com.dev.anybox.core.interfaces.PermissionCallback;
import com.dev.anybox.core.presenter.AnyboxBasePresenterCompl;
import com.dev.anybox.views.AnimProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnyboxBaseActivityTest {

    /**
     * Exposes the protected mView so tests can see when the base classes attach and detach the
     * view.
     */
    public static class Presenter extends AnyboxBasePresenterCompl<Object> {
        Object view() {
            return mView;
        }
    }

    public static class Screen extends AnyboxBaseActivity<Object, Presenter> {
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This layout carries spinnerImageView, which is used to check that the content is
            // shown under the bar.
            setContentView(R.layout.ab_anim_progress);
            setTitle("任务列表");
            // initGoBack shows the bar's left button, which finishes the activity when clicked.
            initGoBack();
        }

        @Override
        public Presenter initPresenter() {
            return new Presenter();
        }

        /**
         * Both app-state hooks only log, so tests can read their order from calls.
         */
        @Override
        public void applicationDidEnterForeground() {
            calls.add("foreground");
        }

        @Override
        public void applicationDidEnterBackground() {
            calls.add("background");
        }
    }

    /**
     * Holds only the last outcome; null means neither callback ran.
     */
    static class Answer implements PermissionCallback {
        String result;

        @Override
        public void onPermissionSuccess() {
            result = "success";
        }

        @Override
        public void onPermissionFailed() {
            result = "failed";
        }
    }

    @Test
    public void screenHasTitleBackLoadingPermissionAndAppState() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        // mPresenter is set during setup, and its view is the screen itself.
        Presenter presenter = screen.mPresenter;
        assertSame(screen, presenter.view());

        // the screen's layout sits below the bar
        assertEquals("任务列表", ((TextView) screen.findViewById(R.id.nav_title_tv)).getText().toString());
        assertTrue(screen.findViewById(R.id.spinnerImageView).isShown());

        screen.showLoading(true);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof AnimProgress && loading.isShowing());
        screen.showLoading(false);
        assertFalse(loading.isShowing());

        Answer answer = new Answer();
        // CAMERA is not granted yet, so a request goes out with the base activity's request code.
        screen.onRequestPerimssion(new String[]{Manifest.permission.CAMERA}, answer);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(AnyboxConfig.AB_PERMISSION_REQUESTCODE, request.requestCode);
        // Feeding back the recorded request with every result granted gives success.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("success", answer.result);

        // the app goes to the back (the dialer) and comes to the front again
        controller.pause().stop();
        controller.restart().resume();
        assertEquals(List.of("background", "foreground"), screen.calls);

        View back = screen.findViewById(R.id.nav_leftbtn_rl);
        assertTrue(back.isShown());
        back.performClick();
        assertTrue(screen.isFinishing());
        // Destroy detaches the view, so the presenter's reference is cleared.
        controller.pause().stop().destroy();
        assertNull(presenter.view());
    }

    @Test
    public void permissionsAndAppStateFollowTheRules() {
        ActivityController<Screen> first = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = first.get();

        // already granted: answered at once, nothing asked
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Answer granted = new Answer();
        screen.onRequestPerimssion(new String[]{Manifest.permission.CAMERA}, granted);
        assertEquals("success", granted.result);
        assertNull(shadowOf(screen).getLastRequestedPermission());

        // one of two refused: failed
        Answer refused = new Answer();
        String[] both = {Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE};
        screen.onRequestPerimssion(both, refused);
        // A single denial among the results gives failed even though CAMERA is granted.
        screen.onRequestPermissionsResult(AnyboxConfig.AB_PERMISSION_REQUESTCODE, both,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("failed", refused.result);

        // a second screen over the first: only the one shown last hears of the app's going and coming
        ActivityController<Screen> second = Robolectric.buildActivity(Screen.class).setup();
        // Stopping the covered first screen while the second is running records nothing in either
        // list.
        first.pause().stop();
        assertEquals(List.of(), screen.calls);
        second.pause().stop();
        second.restart().resume();
        assertEquals(List.of("background", "foreground"), second.get().calls);
        assertEquals(List.of(), screen.calls);
    }

    /**
     * Logs each visibility hook in order so the test can check which ones fire and when.
     */
    public static class Part extends AnyboxBaseMVPFragment<Object, Presenter> {
        final List<String> calls = new ArrayList<>();

        @Override
        public Presenter initPresenter() {
            return new Presenter();
        }

        @Override
        public void onFirstUserVisible() {
            calls.add("firstVisible");
        }

        @Override
        public void onUserVisible() {
            calls.add("visible");
        }

        @Override
        public void onFirstUserInvisible() {
            calls.add("firstInvisible");
        }

        @Override
        public void onUserInvisible() {
            calls.add("invisible");
        }
    }

    @Test
    public void fragmentHasPresenterProgressAndVisibilityCalls() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        Part part = new Part();
        // commitNow attaches the fragment at once, so its presenter exists on the next line.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, part).commitNow();
        assertSame(part, part.mPresenter.view());

        part.showProgress();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof AnimProgress && loading.isShowing());
        part.hideProgress();
        assertFalse(loading.isShowing());

        // Each first-time hook fires once, before its repeating counterpart: hiding gives
        // firstInvisible, showing again gives visible and pausing the host gives invisible.
        part.setUserVisibleHint(false);
        part.setUserVisibleHint(true);
        host.pause();
        assertEquals(List.of("firstVisible", "firstInvisible", "visible", "invisible"), part.calls);
    }
}
