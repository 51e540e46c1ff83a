/*
 * Shows a two-level expandable list inside a pull-to-refresh container and loads its rows through
 * a shared expandable presenter. onCreate sets the layout, binds the list and refresh views, then
 * runs initViews, which wires refresh, the subclass adapter, an optional header and a first load
 * built from the subclass's getMap parameters. update and loadMore merge extra parameters into a
 * fresh getMap result and ask the presenter to replace or append rows. The two reloadData
 * overloads push mList into the adapter. Subclasses supply the adapter, header, parameters and
 * refresh listener through the callback interface.
 */
package com.bravavan.weilieadviser.core.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dev.anybox.common.utils.ListUtil;
import com.dev.anybox.common.utils.ToastUtil;
import com.bravavan.weilieadviser.R;
import com.bravavan.weilieadviser.core.base.adapter.MyBaseExpandableAdapter;
import com.bravavan.weilieadviser.core.base.interfaces.IBaseExpandableListCallBack;
import com.bravavan.weilieadviser.core.base.presenter.BaseExpandablePresenterCompl;
import com.bravavan.weilieadviser.core.base.presenter.BasePresenterCompl;
import com.bravavan.weilieadviser.core.base.view.IBaseExpandableView;
import com.dev.anybox.common.log.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public abstract class BaseExpandableListActivity<V, T extends BasePresenterCompl> extends
        BaseMVPActivity<IBaseExpandableView, BaseExpandablePresenterCompl>
        implements IBaseExpandableView, IBaseExpandableListCallBack, ExpandableListView.OnGroupClickListener {
    @BindView(R.id.base_expanable_elv)
    ExpandableListView baseExpanableElv;
    @BindView(R.id.base_expanable_swip)
    SwipeRefreshLayout baseExpanableSwip;

    /**
     * Adapter from getAdapter; when the subclass returns null, initViews stops before attaching
     * anything or starting a load.
     */
    protected MyBaseExpandableAdapter mAdapter;
    /**
     * Current rows: replaced by the incoming list on an update and extended on a load-more.
     */
    protected List<T> mList = new ArrayList<>();
    /**
     * Presenter kept by initPresenter so that initViews, update and loadMore can reach it.
     */
    BaseExpandablePresenterCompl compl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks up
        // base_expanable_elv and base_expanable_swip inside it, and initViews then uses those
        // views.
        setContentView(R.layout.activity_base_expandable_list);
        ButterKnife.bind(this);
        initViews();

    }

    @Override
    public BaseExpandablePresenterCompl initPresenter() {
        // The presenter is stored in compl as well as returned, and this view is attached to it.
        compl = new BaseExpandablePresenterCompl();
        compl.attach(this);
        return compl;
    }

    private void initViews() {

        // A null listener from the subclass turns pull-to-refresh off entirely.
        SwipeRefreshLayout.OnRefreshListener onRefresh = onRefresh();
        if (onRefresh != null) {
            baseExpanableSwip.setEnabled(true);
            baseExpanableSwip.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
            baseExpanableSwip.setOnRefreshListener(onRefresh);
        } else baseExpanableSwip.setEnabled(false);

        mAdapter = getAdapter();
        if (mAdapter == null) {
            LogUtil.e(" mAdapter 为空");
            return;
        }

        // The header is added before setAdapter is called.
        View headerView = getHeaderView();
        if (headerView != null) {
            baseExpanableElv.addHeaderView(headerView);
        }
        baseExpanableElv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        // The first load is a replacing one (true). A null map skips it and leaves loading to the
        // subclass through update.
        TreeMap<String, String> map = getMap();
        if (map != null) {
            compl.loadData(map, true);
        }

        // Group taps are routed to onGroupClick, which consumes them.
        baseExpanableElv.setOnGroupClickListener(this);


    }

    @Override
    public void onError(String msg) {
        // Presenter errors are shown as a toast.
        ToastUtil.makeText(activity, msg);
    }

    protected void reloadData() {
        // An empty or null list leaves the adapter as it was.
        if (ListUtil.isEmpty(mList)) return;
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();
        // Removing the indicator and expanding all groups are opt-in hooks. Expansion walks
        // indexes 0 to mList.size()-1, so with 3 groups it expands 0, 1 and 2.
        if(setGroupIndicatorNull()) baseExpanableElv.setGroupIndicator(null);
        if(expandAllGroup()){
            if(!ListUtil.isEmpty(mList)){
                for(int i=0;i<mList.size();i++){
                    baseExpanableElv.expandGroup(i);
                }
            }

        }
    }

    public int getGroupSize() {
        // Reports 0 before an adapter exists instead of failing.
        return mAdapter == null ? 0 : mAdapter.getGroupCount();
    }


    /**
     * Starts a replacing load. The subclass's base parameters are merged with the given ones, and
     * the given ones win on equal keys: base {page=1, type=a} plus {page=2} sends {page=2,
     * type=a}.
     */
    public void update(TreeMap<String, String> map) {
        TreeMap<String, String> mapTemp = getMap();
        // A subclass that loads by hand has no map of its own.
        if (mapTemp == null) mapTemp = new TreeMap<>();
        if (map != null) {
            mapTemp.putAll(map);
        }
        compl.loadData(mapTemp, true);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true marks the click as handled, so tapping a group header neither expands nor
        // collapses it.
        return true;
    }

    /**
     * Appending load. Unlike update, map must be non-null, because putAll is called on it
     * directly.
     */
    public void loadMore(TreeMap<String, String> map) {
        TreeMap<String, String> mapTemp = getMap();
        if (mapTemp == null) mapTemp = new TreeMap<>();
        mapTemp.putAll(map);
        compl.loadData(mapTemp, false);
    }

    protected void reloadData(boolean isUpdate, List<T> list) {
        // Empty results change nothing, so a load-more that returns no rows keeps the current
        // list.
        if (ListUtil.isEmpty(list)) return;

        // On an update, mList becomes the caller's list object itself, so later appends go into
        // that same object.
        if (isUpdate) {
            mList = new ArrayList<>();
            mList = list;
        } else {
            mList.addAll(list);
        }
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();

    }

    protected void onEmptyView(String text) {
        // The empty view is inflated against the list's parent only for layout params. It is not
        // attached there; addContentView lays it over the window at full size.
        View view = mInflater.inflate(R.layout.common_list_empty, (ViewGroup) baseExpanableElv.getParent(), false);
        if (!TextUtils.isEmpty(text)) {
            TextView tvn = getView(R.id.list_empty_tv, view);
            tvn.setText(text);
        }
        ViewGroup.LayoutParams vl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(view, vl);
    }

    @Override
    public void onShowProgress(boolean isShow) {
        // The presenter's progress callbacks map directly onto the base activity's loading
        // indicator.
        showLoading(isShow);
    }

}
