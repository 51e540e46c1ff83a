/*
 * Hooks BaseRecyclerListFragment asks of its subclass during setup and loading. A null from
 * getAdapter skips the whole list setup, a null view or listener skips just that piece, and a null
 * layout manager falls back to a vertical LinearLayoutManager.
 */
package com.bravavan.weilieadviser.core.base.interfaces;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bravavan.weilieadviser.core.base.adapter.MyBaseRecyclerAdapter;

import java.util.TreeMap;

public interface IBaseRecyclerListCallBack {

    MyBaseRecyclerAdapter getAdapter();

    //设置headerView
    View getHeaderView();

    //设置footerView
    View getFooterView();


    TreeMap<String, String> getMap();

    RecyclerView.LayoutManager getLayoutManager();

    RecyclerView.OnItemTouchListener onItemClick();

    SwipeRefreshLayout.OnRefreshListener onRefresh();

    BaseQuickAdapter.RequestLoadMoreListener onLoadMore();

}
