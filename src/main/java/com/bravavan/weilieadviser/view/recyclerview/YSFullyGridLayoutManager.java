package com.bravavan.weilieadviser.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid for a RecyclerView placed inside a scrolling page: with a wrap_content height under the
 * page's unbounded height, the grid's auto-measure lays out all its rows, and it never scrolls
 * itself, so the page scrolls.
 */
public class YSFullyGridLayoutManager extends GridLayoutManager {

    public YSFullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Only vertical scrolling is turned off; with HORIZONTAL orientation the grid still scrolls.
     */
    @Override
    public boolean canScrollVertically() {
        // Vertical scrolling is left to the parent page.
        return false;
    }
}
