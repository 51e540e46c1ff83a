/*
 * Shows a pull-to-refresh RecyclerView list whose adapter, header, footer, layout manager and
 * listeners come from the subclass through the IBaseRecyclerListCallBack hooks. onCreateView
 * inflates the shared layout, binds the views and then runs initViews, which wires the list and
 * creates the presenter only when getAdapter returns a non-null adapter. update and loadMore merge
 * caller conditions into getMap and ask the presenter to load, with true marking a fresh load and
 * false a further page. reloadData replaces or appends a page of rows, and onEndRefresh stops both
 * the pull spinner and the adapter's load-more state.
 */
package com.bravavan.weilieadviser.core.base.fragment;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bravavan.weilieadviser.R;
import com.bravavan.weilieadviser.core.base.adapter.MyBaseRecyclerAdapter;
import com.bravavan.weilieadviser.core.base.interfaces.IBaseRecyclerListCallBack;
import com.bravavan.weilieadviser.core.base.presenter.BasePresenterCompl;
import com.bravavan.weilieadviser.core.base.presenter.BaseRecyclerListPresenterCompl;
import com.bravavan.weilieadviser.core.base.view.IBaseRecyclerListView;
import com.dev.anybox.common.log.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public abstract class BaseRecyclerListFragment<D, V, T extends BasePresenterCompl>
        extends BaseMVPFragment<V, T>
        implements IBaseRecyclerListCallBack ,  IBaseRecyclerListView{

    /**
     * Filled by ButterKnife.bind in onCreateView and set back to null by the binding's unbind.
     */
    @BindView(R.id.common_recyclerview)
    RecyclerView commonRecyclerview;
    @BindView(R.id.base_recycler_list_swip)
    SwipeRefreshLayout baseRecyclerListSwip;
    /**
     * Set once from getAdapter in initViews and stays null if the subclass returns none;
     * getDataSize returns 0 in that case, and the other adapter calls expect it to be set.
     */
    private MyBaseRecyclerAdapter<D> mAdapter;
    @BindView(R.id.base_footerbtn_ll)
    LinearLayout baseRefreshBottomviewLl;

    /**
     * Looked up by hand in onCreateView rather than bound, so the binding's unbind does not clear
     * it.
     */
    public LinearLayout baseTopviewLl;

    /**
     * Mirrors the rows given to reloadData: a fresh load replaces it and a further page is
     * appended to it.
     */
    private List<D> mList = new ArrayList<>();


    @BindView(R.id.nav_bar)
    View toolBar;

    /**
     * Created and attached only in initViews when the adapter is non-null; update and loadMore
     * need it.
     */
    private BaseRecyclerListPresenterCompl compl;

    public BaseRecyclerListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_base_recycler_list, container, false);
        // Binding must come before initViews, which reads the bound fields.
        ButterKnife.bind(this, view);
        baseTopviewLl = getView(R.id.base_topview_ll, view);
        initViews();
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void initViews() {

        // The bound nav bar is always hidden in this list screen.
        toolBar.setVisibility(View.GONE);

        // A null listener from the subclass turns the pull gesture off entirely.
        SwipeRefreshLayout.OnRefreshListener refreshListener = onRefresh();
        if (refreshListener != null) {
            baseRecyclerListSwip.setEnabled(true);
            baseRecyclerListSwip.setColorSchemeResources(android.R.color.holo_blue_light,
                    android.R.color.holo_red_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_green_light);
            baseRecyclerListSwip.setOnRefreshListener(refreshListener);
        }else {
            baseRecyclerListSwip.setEnabled(false);
        }
        View headerView = getHeaderView();
        View footerVier = getFooterView();

        // With no adapter the rest of the setup is skipped: nothing is shown and compl stays null.
        mAdapter = getAdapter();
        if (mAdapter == null) {
            LogUtil.e(" mAdapter 为空");
        } else {
            if (headerView!=null){
                // Index 0 puts this header ahead of any header the adapter already holds.
                mAdapter.addHeaderView(headerView, 0);
            }
            if (footerVier!=null){
                mAdapter.addFooterView(footerVier);
            }

            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            // With no layout manager from the subclass, a default vertical LinearLayoutManager is
            // used.
            if (layoutManager == null) {
                layoutManager = new LinearLayoutManager(activity);
            }
            commonRecyclerview.setLayoutManager(layoutManager);
            commonRecyclerview.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();


            RecyclerView.OnItemTouchListener onItemTouchListener = onItemClick();
            if (onItemTouchListener != null) {
                commonRecyclerview.addOnItemTouchListener(onItemTouchListener);
            }
            BaseQuickAdapter.RequestLoadMoreListener requestLoadMoreListener = onLoadMore();
            if (requestLoadMoreListener != null) {
                mAdapter.setOnLoadMoreListener(requestLoadMoreListener);
            }

            compl = new BaseRecyclerListPresenterCompl();
            compl.attach(this);

            // The bottom container stays hidden until setBottomView puts a view into it.
            baseRefreshBottomviewLl.setVisibility(View.GONE);
        }
    }

    //设置底部view
    public LinearLayout setBottomView(View view) {
        // A null view returns null and leaves the container unchanged; otherwise any earlier view
        // is removed, so the container holds one view at a time.
        if (view == null) {
            return null;
        } else {
            baseRefreshBottomviewLl.removeAllViews();
            baseRefreshBottomviewLl.addView(view);
            baseRefreshBottomviewLl.setVisibility(View.VISIBLE);
            return baseRefreshBottomviewLl;
        }
    }

    /**
     * 活动的总数
     */
    public int getDataSize() {
        // Counts only the adapter's data rows; header and footer views are not included.
        return mAdapter == null ? 0 : mAdapter.getData().size();
    }

    public List<D> getData(){
        return mAdapter.getData();
    }

    /**
     * 更新
     */
    public void update(TreeMap<String,String> conditonMap){
        // putAll overwrites keys shared with getMap, so base {a=1, b=2} plus conditions {b=3}
        // sends {a=1, b=3}; true marks this as a fresh load.
        TreeMap<String, String> map = getMap();
        if (conditonMap!=null) map.putAll(conditonMap);
        compl.loadData(map,true);
    }

    /**
     * 加载更多
     */
    public void loadMore(TreeMap<String,String> conditonMap){
        TreeMap<String, String> map = getMap();
        if (conditonMap!=null) map.putAll(conditonMap);
        // false tells the presenter this is a further page rather than a fresh load.
        compl.loadData(map,false);
    }

    /**
     * 通知刷新列表
     */
    protected void reloadData(){
        mAdapter.notifyDataSetChanged();
    }


    /**
     * 通知刷新列表
     */
    protected void reloadData(boolean isUpdate,List<D> tList){
        // For a fresh load the adapter is emptied with setNewData(null) and then given the new
        // rows; otherwise the rows are appended.
        if (isUpdate){
            mList = new ArrayList<>();
            mList = tList;
            mAdapter.setNewData(null);
            mAdapter.addData(tList);
        }else {
            mList.addAll(tList);
            mAdapter.addData(tList);
        }
        // A page with fewer than 20 rows is taken as the last one: 12 rows turn load-more off,
        // while 20 leave it on.
        if (tList.size()<20){
            mAdapter.setEnableLoadMore(false);
        }


    }

    protected void onEmptyView(String emtryText){
        // The recycler's parent is passed only for layout parameters; with attach set to false the
        // view is handed to the adapter instead.
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.common_list_empty_str, (ViewGroup) commonRecyclerview.getParent(), false);
        // Null or empty text leaves the layout's own text in place.
        if (!TextUtils.isEmpty(emtryText)){
            TextView tv_empty = getView(R.id.list_empty_tv,emptyView);
            tv_empty.setText(emtryText);
        }
        mAdapter.setEmptyView(emptyView);
    }


    protected void onEmptyView(@DrawableRes int imgId){
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.common_list_empty_img, (ViewGroup) commonRecyclerview.getParent(), false);
        // An id of 0 leaves the layout's own image in place.
        if (imgId!=0){
            ImageView iv_empty = getView(R.id.list_empty_iv,emptyView);
            iv_empty.setImageResource(imgId);
        }
        // Keeps the header visible together with the empty view instead of hiding it.
        mAdapter.setHeaderAndEmpty(true);
        mAdapter.setEmptyView(emptyView);
    }

    protected void removeHeader(){
        if (mAdapter.getHeaderLayoutCount()>0) mAdapter.removeAllHeaderView();
    }


    protected void notifyItemChange(){
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onShowProgress(boolean isShow) {
        // Delegates with an empty message.
        onShowProgress(isShow, "");
    }

    @Override
    public void onShowProgress(boolean isShow, String msg) {
        // showProgress and hideProgress come from the base fragment.
        if (isShow){
            showProgress();
        }else {
            hideProgress();
        }

    }

    @Override
    public void onEndRefresh() {
        // The null checks let this run after unbind or when initViews found no adapter.
        if (baseRecyclerListSwip != null) {
            baseRecyclerListSwip.setRefreshing(false);
        }
        if (mAdapter!=null)
        mAdapter.loadMoreComplete();
    }
}
