/*
 * Base for adapters whose items report their own view type through MultiItemEntity. It passes the
 * data straight to BaseMultiItemQuickAdapter and adds no behaviour of its own.
 */
package com.bravavan.weilieadviser.core.base.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class MyBaseMultiItemAdapter<T extends MultiItemEntity> extends BaseMultiItemQuickAdapter<T, BaseViewHolder> {

    public MyBaseMultiItemAdapter(List<T> data) {
        super(data);
    }

}
