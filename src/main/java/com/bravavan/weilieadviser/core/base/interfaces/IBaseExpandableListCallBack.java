/*
 * Hooks an expandable-list host asks of its subclass: the adapter, a header view, a
 * pull-to-refresh listener, and a sorted string key/value map.
 */
package com.bravavan.weilieadviser.core.base.interfaces;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.bravavan.weilieadviser.core.base.adapter.MyBaseExpandableAdapter;

import java.util.TreeMap;

public interface IBaseExpandableListCallBack {
    MyBaseExpandableAdapter getAdapter();

    View getHeaderView();

    SwipeRefreshLayout.OnRefreshListener onRefresh();

    TreeMap<String, String> getMap();

}
