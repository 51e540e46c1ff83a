/*
 * Abstract holder type that BaseRecyclerAdapter binds; it adds nothing to RecyclerView.ViewHolder.
 */
package com.bravavan.weilieadviser.core.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

@Deprecated
public abstract class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    public BaseRecyclerViewHolder(View view) {
        super(view);
    }
}
