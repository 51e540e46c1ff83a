package com.dev.anybox.core.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * Recycler adapter of the library, on the adapter helper's BaseQuickAdapter.
 */
public abstract class AnyboxBaseRecyclerAdapter<T, K extends AnyboxBaseViewHolder> extends BaseQuickAdapter<T, K> {

	/**
	 * Rows use layoutResId; data is the list the adapter shows.
	 */
	public AnyboxBaseRecyclerAdapter(int layoutResId, List<T> data) {
		super(layoutResId, data);
	}

	public AnyboxBaseRecyclerAdapter(List<T> data) {
		super(data);
	}
}
