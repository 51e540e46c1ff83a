/*
 * Holder type used by MyBaseRecyclerAdapter; it adds nothing to AnyboxBaseViewHolder.
 */
package com.bravavan.weilieadviser.core.base.adapter;

import android.view.View;

import com.dev.anybox.core.adapter.AnyboxBaseViewHolder;

public class MyBaseViewHolder extends AnyboxBaseViewHolder {

    public MyBaseViewHolder(View view) {
        super(view);
    }
}
