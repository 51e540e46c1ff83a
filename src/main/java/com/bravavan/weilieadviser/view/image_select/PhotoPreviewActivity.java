package com.bravavan.weilieadviser.view.image_select;

import android.os.Bundle;

/**
 * The photo preview screen started by GoUtils.GoPhotoPreviewActivity: the "photos" list, opened at
 * "position" (the base reads "cansave").
 */
public class PhotoPreviewActivity extends BasePhotoPreviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate and before bindData and updatePercent, which use them; null
        // when the extra is missing.
        photos = getIntent().getStringArrayListExtra("photos");
        // Without the extra, the preview opens at the first photo.
        current = getIntent().getIntExtra("position", 0);
        bindData();
        updatePercent();
    }
}
