/*
 * Deprecated callback for a long press on a list item, passing the adapter, the pressed view, the
 * item and its position.
 */
package com.bravavan.weilieadviser.core.base.interfaces;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表itme点击
 * 长点击
 */
@Deprecated
public interface OnLongClickListener<T> {

    public void OnItemLongClick(RecyclerView.Adapter<?> adapter, View v, T t, int position);


}
