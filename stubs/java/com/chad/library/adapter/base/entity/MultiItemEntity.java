/*
 * Stand-in for the RecyclerView adapter helper library com.chad.library.adapter.base (BaseRecyclerViewAdapterHelper),
 * which no registry here serves. Written from this project's callers; only the members they use.
 */
package com.chad.library.adapter.base.entity;

/**
 * A row of a BaseMultiItemQuickAdapter; its type picks the row layout.
 */
public interface MultiItemEntity {

    int getItemType();
}
