/*
 * Shows a NoticeDialog built with a drawable, checks that its image view has a background, and
 * checks that tapping either the close button or the image dismisses the dialog.
 */
package com.bravavan.weilieadviser.custom;

import android.app.Activity;

import com.bravavan.weilieadviser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NoticeDialogTest {

    @Test
    public void showsImageAndClosesOnEitherTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (int tapped : new int[]{R.id.main_ad_close, R.id.main_ad_img}) {
            // A new dialog on each pass, because the one before was dismissed by its tap.
            NoticeDialog dialog = new NoticeDialog(activity, android.R.drawable.ic_dialog_info);
            dialog.show();
            assertTrue(dialog.isShowing());
            assertNotNull(dialog.findViewById(R.id.main_ad_img).getBackground());
            dialog.findViewById(tapped).performClick();
            assertFalse(dialog.isShowing());
        }
    }
}
