package com.dev.anybox.interfaces;

import android.widget.TextView;

/**
 * Line of a ScrollTextView clicked, with its index.
 */
public interface ScrollTextViewClickListener {

	/**
	 * tv is the clicked line's view; position is its index.
	 */
	void onClickItem(TextView tv, int position);
}
