/*
 * Finds child views by id. initHolder caches each lookup in a SparseArray stored as the item
 * view's tag, so later binds of the same view skip findViewById.
 */
package com.bravavan.weilieadviser.utils;

import android.util.SparseArray;
import android.view.View;

public class ViewUtils {

    public static <A extends View> A getView(int id, View rootView) {
        return rootView.findViewById(id);
    }

    public static <T extends View> T initHolder(int key, View itemView) {
        if (null == itemView) return null;
        // The tag must be unset or a SparseArray set here; any other tag object makes this cast
        // fail.
        SparseArray<T> holder = (SparseArray<T>) itemView.getTag();
        if (null == holder) {
            holder = new SparseArray<T>();
            itemView.setTag(holder);
        }
        T view = holder.get(key);
        if (null == view) {
            view = itemView.findViewById(key);
            if (view != null) {
                holder.put(key, view);
            }
        }
        return view;
    }
}
