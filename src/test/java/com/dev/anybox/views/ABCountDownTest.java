/*
 * Tests two views against Robolectric's paused main looper: ABCountDown's click countdown, its
 * finish and its stop, and ScrollTextView's click report for each shown line.
 */
package com.dev.anybox.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ABCountDownTest {

    /**
     * Casts the background to ColorDrawable, so any other background fails the test with a
     * ClassCastException.
     */
    private static int backColor(ABButton button) {
        return ((ColorDrawable) button.getBackground()).getColor();
    }

    @Test
    public void countsDownFromItsSecondsAndResets() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ABCountDown countDown = new ABCountDown(activity);
        countDown.setCountDownSeconds(3);
        assertEquals(Color.parseColor("#FF3333"), backColor(countDown));

        countDown.performClick();
        // Runs the work the click posted, which starts the count at 3 seconds with the button
        // disabled and grey.
        ShadowLooper.idleMainLooper();
        assertFalse(countDown.isEnabled());
        assertEquals(Color.GRAY, backColor(countDown));
        assertEquals("3秒后可重发", countDown.getText().toString());
        // 1.5 s after the click, the text reads 2 seconds left.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("2秒后可重发", countDown.getText().toString());

        // Another 2 s makes 3.5 s, past the 3 s count, so the button is enabled again in its idle
        // red with the retry text.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("重获取验证码", countDown.getText().toString());
        assertTrue(countDown.isEnabled());
        assertEquals(Color.parseColor("#FF3333"), backColor(countDown));

        countDown.performClick();
        // Calling stop right after a click restores the idle state at once, without idling the
        // looper.
        countDown.stop();
        assertTrue(countDown.isEnabled());
        assertEquals("重获取验证码", countDown.getText().toString());
    }

    @Test
    public void scrollTextViewReportsTheLineShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollTextView scroll = new ScrollTextView(activity, null);
        List<String> clicks = new ArrayList<>();
        scroll.setStrings(new String[]{"第一条", "第二条"}, true,
                (tv, position) -> clicks.add(position + ":" + tv.getText()));
        scroll.getCurrentView().performClick();
        // showNext moves to the second line, so the second click reports position 1.
        scroll.showNext();
        scroll.getCurrentView().performClick();
        assertEquals(List.of("0:第一条", "1:第二条"), clicks);
        assertTrue(((TextView) scroll.getCurrentView()).isSelected());
    }
}
