package com.dev.anybox.core.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Row holder of AnyboxBaseRecyclerAdapter.
 */
public class AnyboxBaseViewHolder extends BaseViewHolder {

	public AnyboxBaseViewHolder(View view) {
		super(view);
	}

	/**
	 * Loads an image URL or file path into the ImageView viewId with Glide, showing placeholderRes
	 * until it is there.
	 */
	public AnyboxBaseViewHolder setImage(Context context, int viewId, String url, int placeholderRes) {
		ImageView imageView = getView(viewId);
		// Glide ties the load to context's lifecycle, so pass the screen, not the application, to
		// stop loads with it. Returns this for chaining.
		Glide.with(context).load(url).placeholder(placeholderRes).into(imageView);
		return this;
	}
}
