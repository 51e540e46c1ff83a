package com.bravavan.weilieadviser.view.image_select.widgets;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * One page of the photo preview: shows an image from a URL or a local path, fitted to the screen.
 */
public class PhotoPreview extends ImageView {

    public PhotoPreview(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void loadImage(String path) {
        // Glide loads asynchronously; a new call replaces any pending load on this view.
        Glide.with(getContext()).load(path).into(this);
    }
}
