/*
 * Finds child views by id. initHolder caches each child it finds in a SparseArray stored as the
 * holder view's tag, so repeated lookups skip findViewById.
 */
package com.dev.anybox.common.utils;

import android.util.SparseArray;
import android.view.View;

public class ViewUtil {

	public static <A extends View> A getView(int id, View convertView) {
		return convertView.findViewById(id);
	}

	public static <T extends View> T initHolder(int id, View holder) {
		SparseArray<T> viewHolder;
		if (holder == null) {
			return null;
		} else {
			// Assumes the tag is either unset or already this cache; any other tag object throws
			// ClassCastException here.
			viewHolder = (SparseArray<T>) holder.getTag();

			if (viewHolder == null) {
				viewHolder = new SparseArray<T>();
				holder.setTag(viewHolder);
			}

			T childView = viewHolder.get(id);
			if (childView == null) {
				childView = holder.findViewById(id);
				// Ids that are not found are not cached, so they are searched again on every call.
				if (childView != null) {
					viewHolder.put(id, childView);
				}
			}
			return childView;
		}
	}
}
