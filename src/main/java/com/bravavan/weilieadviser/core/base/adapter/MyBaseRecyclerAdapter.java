/*
 * Base for recycler adapters on the Anybox adapter, with the holder type fixed to
 * MyBaseViewHolder.
 */
package com.bravavan.weilieadviser.core.base.adapter;

import android.view.View;

import com.dev.anybox.core.adapter.AnyboxBaseRecyclerAdapter;

import java.util.List;

public abstract class MyBaseRecyclerAdapter<T> extends AnyboxBaseRecyclerAdapter<T, MyBaseViewHolder> {

    public MyBaseRecyclerAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public MyBaseRecyclerAdapter(List<T> data) {
        super(data);
    }

    /**
     * Overriding this makes every holder the adapter creates a MyBaseViewHolder, which matches the
     * class's type parameter.
     */
    @Override
    protected MyBaseViewHolder createBaseViewHolder(View view) {
        return new MyBaseViewHolder(view);
    }
}
