/*
 * Deprecated callback for a list item click, passing the adapter, the clicked view, the item and
 * its position.
 */
package com.bravavan.weilieadviser.core.base.interfaces;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表itme点击
 */
@Deprecated
public interface OnItemClickListener<T> {
    public void OnItemClick(RecyclerView.Adapter<?> adapter, View v, T t, int position);
}
