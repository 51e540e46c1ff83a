/*
 * Base screen for a RecyclerView list inside a pull-to-refresh container, using a
 * BaseQuickAdapter-based adapter and a recycler-list presenter. It inflates nothing itself: the
 * subclass passes its own RecyclerView and SwipeRefreshLayout to initViews(recycle, swip). That
 * call wires refresh, the adapter, the header, the layout manager, item touch and load-more, and
 * creates the presenter last. update and loadMore send merged parameters to the presenter.
 * reloadData replaces or appends rows and turns load-more off after a short page, and onEndRefresh
 * stops both spinners.
 */
package com.bravavan.weilieadviser.core.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bravavan.weilieadviser.R;
import com.bravavan.weilieadviser.core.base.adapter.MyBaseRecyclerAdapter;
import com.bravavan.weilieadviser.core.base.interfaces.IBaseRecyclerListCallBack;
import com.bravavan.weilieadviser.core.base.presenter.BaseRecyclerListPresenterCompl;
import com.bravavan.weilieadviser.core.base.view.IBaseRecyclerListView;
import com.dev.anybox.common.log.LogUtil;
import com.bravavan.weilieadviser.utils.UrlConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public abstract class BaseFastRecyclerListActivity<T> extends
        BaseMVPActivity<IBaseRecyclerListView, BaseRecyclerListPresenterCompl>
        implements IBaseRecyclerListCallBack, IBaseRecyclerListView, UrlConfig {
    /**
     * Assigned only by initViews(recycle, swip); the no-argument initViews reads both fields, so
     * they must be set first.
     */
    RecyclerView commonRecyclerview;
    SwipeRefreshLayout baseRecyclerListSwip;
    protected MyBaseRecyclerAdapter<T> mAdapter;

    private BaseRecyclerListPresenterCompl compl;
    private List<T> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void initViews(RecyclerView recycle, SwipeRefreshLayout swip) {
        commonRecyclerview = recycle;
        baseRecyclerListSwip = swip;
        initViews();
    }


    /**
     * A null adapter ends setup before the presenter is created, which leaves compl null.
     */
    protected void initViews() {
        SwipeRefreshLayout.OnRefreshListener onRefresh = onRefresh();
        if (onRefresh != null) {
            baseRecyclerListSwip.setEnabled(true);
            baseRecyclerListSwip.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
            baseRecyclerListSwip.setOnRefreshListener(onRefresh);
        } else baseRecyclerListSwip.setEnabled(false);

        mAdapter = getAdapter();
        if (mAdapter == null) {
            LogUtil.e(" mAdapter 为空");
            return;
        }

        View headerView = getHeaderView();
        if (headerView != null) {
            // The header is inserted at index 0 of the adapter's header area.
            mAdapter.addHeaderView(headerView,0);
        }
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        // A vertical linear layout is the default when the subclass supplies none.
        if (layoutManager == null)
            layoutManager = new LinearLayoutManager(activity);
        commonRecyclerview.setLayoutManager(layoutManager);
        commonRecyclerview.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        RecyclerView.OnItemTouchListener onItemTouchListener = onItemClick();
        if (onItemTouchListener != null)
            commonRecyclerview.addOnItemTouchListener(onItemTouchListener);

        BaseQuickAdapter.RequestLoadMoreListener requestLoadMoreListener = onLoadMore();
        if (requestLoadMoreListener != null) {
            mAdapter.setOnLoadMoreListener(requestLoadMoreListener);
        }
        // The presenter is created and attached only after all views are wired, because
        // initPresenter only constructs it.
        compl= initPresenter();
        compl.attach(this);
    }

    @Override
    public BaseRecyclerListPresenterCompl initPresenter() {
        return new BaseRecyclerListPresenterCompl();
    }

    public int getDataSize() {
        // Counts the adapter's data rows, excluding header and footer views; returns 0 before the
        // adapter exists.
        return mAdapter == null ? 0 : mAdapter.getData().size();
    }


    /**
     * Merges the given parameters over getMap's base set and requests a replacing load. getMap
     * must return a non-null map here.
     */
    public void update(TreeMap<String, String> map) {
        TreeMap<String, String> mapTemp = getMap();
        if (map != null) {
            mapTemp.putAll(map);
        }
        compl.loadData(mapTemp, true);
    }

    /**
     * Appending load; both getMap's result and map must be non-null.
     */
    public void loadMore(TreeMap<String, String> map) {
        TreeMap<String, String> mapTemp = getMap();
        mapTemp.putAll(map);
        compl.loadData(mapTemp, false);
    }

    protected void reloadData(boolean isUpdate, List<T> list) {

        if (isUpdate) {
            mList = new ArrayList<>();
            mList = list;
            // setNewData(null) clears the old rows before the new page is added.
            mAdapter.setNewData(null);
            mAdapter.addData(list);
        } else {
            mList.addAll(list);
            mAdapter.addData(list);
        }

        // A page of fewer than 20 rows counts as the last one. A page of 15 turns load-more off; a
        // page of exactly 20 leaves it on for another request.
        if (list.size() < 20) {
            mAdapter.setEnableLoadMore(false);
        }

    }

    protected void onEmptyView(String text) {
       onEmptyView(false,text);
    }

    protected void onEmptyView(boolean header,String text) {
        View view = mInflater.inflate(R.layout.common_list_empty, (ViewGroup) commonRecyclerview.getParent(), false);
        if (!TextUtils.isEmpty(text)) {
            TextView tvn = getView(R.id.list_empty_tv, view);
            tvn.setText(text);
        }
        // The adapter shows this view in place of rows while it has no data.
        mAdapter.setEmptyView(view);
    }

    public void notifyDataSetChanged() {
        // Lets subclasses redraw after changing adapter data in place.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onShowProgress(boolean isShow) {
        showLoading(isShow);
    }

    @Override
    public void onEndRefresh() {
        // Both spinners are stopped, since either pull-to-refresh or load-more may have started
        // the request. The null checks cover a call made before initViews.
        if (baseRecyclerListSwip != null)
            baseRecyclerListSwip.setRefreshing(false);
        if (mAdapter != null)
            mAdapter.loadMoreComplete();
    }
}
