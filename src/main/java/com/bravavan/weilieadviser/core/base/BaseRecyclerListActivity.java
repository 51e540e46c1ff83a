/*
 * Puts a BaseFastRecyclerListActivity on the shared list layout and hands it that layout's list
 * and swipe-refresh views.
 */
package com.bravavan.weilieadviser.core.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.bravavan.weilieadviser.R;

/**
 * A BaseFastRecyclerListActivity on the common list layout activity_base_recycler_list.
 */
public abstract class BaseRecyclerListActivity<T> extends BaseFastRecyclerListActivity<T> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up the list and swipe-refresh views by id.
        setContentView(R.layout.activity_base_recycler_list);
        initViews(findViewById(R.id.common_recyclerview),
                findViewById(R.id.base_recycler_list_swip));
    }
}
