/*
 * Drives ImagePickerView through a listener that acts as a screen would: add appends a local image
 * path and refreshes the view, and remove drops the tapped item and refreshes. The first test
 * checks item counts after add and remove taps, the measured widths at a 320 px width, and that a
 * null list clears the items. The second checks that show mode hides both the add button and each
 * item's remove button.
 */
package com.bravavan.weilieadviser.view.imagePickerView;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.bravavan.weilieadviser.R;
import com.bravavan.weilieadviser.model.AuditImageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerViewTest {

    /** What a screen does: add a picked local image, remove the tapped one, refresh the view. */
    static class Listener implements ImagePickerViewListener {
        @Override
        public void imageClickAction(ArrayList<String> imgStringList, int position) {
        }

        @Override
        public void addImageAction(ImagePickerView view, List<AuditImageInfo> imgList) {
            AuditImageInfo info = new AuditImageInfo(true);
            // The path is numbered by the list size (0.jpg, then 1.jpg), so each added item gets a
            // different path.
            info.setUrl("/sdcard/picture/" + imgList.size() + ".jpg");
            imgList.add(info);
            view.updateView(imgList);
        }

        @Override
        public void deleteImageAction(ImagePickerView view, List<AuditImageInfo> imgList, AuditImageInfo imageInfo) {
            // List.remove(Object) drops the first element equal to the tapped one, then the view
            // is redrawn from the shorter list.
            imgList.remove(imageInfo);
            view.updateView(imgList);
        }
    }

    private static LinearLayout items(ImagePickerView view) {
        return view.findViewById(R.id.common_image_picker_content_Ll);
    }

    @Test
    public void addsAndRemovesItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePickerView view = new ImagePickerView(activity);
        view.setmListener(new Listener());
        // Starts from an empty list, so the two add taps below give exactly two items.
        view.updateView(new ArrayList<AuditImageInfo>());

        view.findViewById(R.id.common_image_picker_add_rl).performClick();
        view.findViewById(R.id.common_image_picker_add_rl).performClick();
        assertEquals(2, items(view).getChildCount());
        // The width is fixed at 320 and the height left unspecified, so the content decides the
        // height.
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Fixes the item and add-button widths this layout gives at a 320 px width.
        assertEquals(88, items(view).getChildAt(1).getMeasuredWidth());
        assertEquals(80, view.findViewById(R.id.common_image_picker_add_rl).getMeasuredWidth());

        // Tapping the first item's remove button goes through deleteImageAction, which leaves one
        // item.
        items(view).getChildAt(0).findViewById(R.id.common_image_picker_item_remove_iv).performClick();
        assertEquals(1, items(view).getChildCount());

        // no list clears the items, so none is left to tap
        view.updateView(null);
        assertEquals(0, items(view).getChildCount());
    }

    @Test
    public void showModeOffersNeitherAddNorRemove() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePickerView view = new ImagePickerView(activity);
        // Show mode is set before updateView, so the items are built already in that mode.
        view.setShowMode(true);
        List<AuditImageInfo> list = new ArrayList<>();
        list.add(new AuditImageInfo(false));
        view.updateView(list);

        assertEquals(View.GONE, view.findViewById(R.id.common_image_picker_add_rl).getVisibility());
        assertEquals(View.GONE, items(view).getChildAt(0)
                .findViewById(R.id.common_image_picker_item_remove_iv).getVisibility());
    }
}
