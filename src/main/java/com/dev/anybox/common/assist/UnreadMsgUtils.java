package com.dev.anybox.common.assist;

import android.view.View;
import android.widget.TextView;

/**
 * Count badge on a TextView.
 */
public class UnreadMsgUtils {

	/**
	 * Shows num in the badge; 0 or less hides it.
	 */
	public static void show(TextView msgView, int num) {
		if (num <= 0) {
			msgView.setVisibility(View.GONE);
			return;
		}
		msgView.setVisibility(View.VISIBLE);
		// No upper limit: 120 shows "120".
		msgView.setText(String.valueOf(num));
	}
}
