/*
 * Drives the app start the way a user would, without naming its activities: each step takes the
 * next class name from an intent, the launcher intent first and then the one the splash screen
 * starts, so it follows whatever the manifest and the splash code choose. It asserts nothing
 * itself. It fails only through an exception: a missing intent gives a NullPointerException, and
 * the dialog wait in AppTestSupport fails if no dialog appears. Its useful output is the printed
 * text and the PNG.
 */
package com.bravavan.weilieadviser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravavan.weilieadviser.testsupport.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (mvn -B -ntp test -Dtest=StartApp): starts the stand-in server, launches
 * the app from its launcher in Robolectric, follows the splash screen to the home screen, prints the
 * home screen's visible text and writes a picture of it to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = AppTestSupport.startServer();
        System.out.println("stand-in server: http://127.0.0.1:" + server.port() + "/");

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("launcher: " + splash.getClass().getName());
        // Two seconds of looper time let a delayed hand-off from the splash screen run; if nothing
        // was started, next is null and the following line throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("home: " + home.getClass().getName());
        // index/communal answered: the update offer is shown
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // The dialog has its own window, so neither the collected text nor the picture drawn from
        // this decor view includes it; its text is printed separately below.
        View decor = home.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        visibleText(decor, texts);
        System.out.println("home screen text: " + texts);
        // Non-null here because of the wait above.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog: " + shadowOf(offer).getTitle() + " / " + shadowOf(offer).getMessage());
        // getNextStartedActivity returns null when the home screen started nothing further, so the
        // line is printed only when something was opened.
        Intent notice = shadowOf(home).getNextStartedActivity();
        if (notice != null) {
            System.out.println("opened: " + notice.getComponent().getShortClassName() + " " + notice.getStringExtra("url"));
        }

        // The bitmap takes the decor view's laid-out size; createBitmap throws
        // IllegalArgumentException if either size is 0.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        // The relative path resolves against the working directory, and mkdirs creates target/ if
        // it is missing.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    /**
     * A depth-first walk in pre-order: any view that is not VISIBLE ends the walk for its whole
     * subtree, so INVISIBLE and GONE branches add nothing. TextViews with empty text are skipped,
     * and since Button extends TextView, button labels are collected too.
     */
    private static void visibleText(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleText(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
