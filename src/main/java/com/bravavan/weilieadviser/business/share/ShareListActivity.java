/*
 * Shows a paged list of share tasks loaded from the server, with pull-to-refresh, load-more and a
 * tap on a row to open that task's detail. The first request uses getMap, which asks for offset 0
 * and a page of 20. Each response reaches onLoadData, where the "list" array becomes ShareInfo
 * items that go to reloadData along with the isUpdate flag. Refresh sends only start=0 to update,
 * while load-more sends the number of rows already held as start, so each page follows on from the
 * last.
 */
package com.bravavan.weilieadviser.business.share;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.bravavan.weilieadviser.R;
import com.bravavan.weilieadviser.business.share.adapter.ShareListAdapter;
import com.bravavan.weilieadviser.core.base.BaseRecyclerListActivity;
import com.bravavan.weilieadviser.core.base.adapter.MyBaseRecyclerAdapter;
import com.bravavan.weilieadviser.model.ShareInfo;
import com.bravavan.weilieadviser.utils.GoUtils;

import java.util.List;
import java.util.TreeMap;

/**
 * 分享列表
 */

public class ShareListActivity extends BaseRecyclerListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("分享任务");
        initGoBack();
        // Starts the first load as soon as the screen is set up, with no extra parameters of its
        // own.
        update(null);
    }

    @Override
    public void onLoadData(JSONObject job, boolean isUpdate) {
        final JSONArray jsonArray = JSONArray.parseArray(job.getString("list"));
        final List<ShareInfo> dataList = ShareInfo.fillList(jsonArray);
        reloadData(isUpdate, dataList);
        // The empty message appears only when an update returns nothing; an empty load-more page
        // does not trigger it.
        if (isUpdate && dataList.size() == 0) {
            onEmptyView("暂无分享任务");
        }
    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public MyBaseRecyclerAdapter getAdapter() {
        return new ShareListAdapter(null);
    }

    @Override
    public TreeMap<String, String> getMap() {
        final TreeMap<String, String> map = new TreeMap<>();
        map.put("_c", "share");
        map.put("_a", "index");
        map.put("start", "0");
        // Page size for every request; start is the offset into the server's list.
        map.put("size", "20");
        return map;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return null;
    }

    @Override
    public SwipeRefreshLayout.OnRefreshListener onRefresh() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                final TreeMap<String, String> map = new TreeMap<>();
                map.put("start", "0");
                update(map);
            }
        };
    }

    @Override
    public RecyclerView.OnItemTouchListener onItemClick() {
        return new OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final int id = view.getId();
                switch (id) {
                    // Only a tap on the row's main container opens the detail; any other child
                    // view falls to default and does nothing.
                    case R.id.item_share_main_ll:
                        final ShareInfo shareinfo = (ShareInfo) adapter.getItem(position);
                        GoUtils.GoShareDetailActivity(activity,shareinfo);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public BaseQuickAdapter.RequestLoadMoreListener onLoadMore() {
        return new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                final TreeMap<String, String> map = new TreeMap<>();
                // The offset is the number of rows already loaded, so after one full page of 20
                // the next request asks for start=20.
                map.put("start", getDataSize() + "");
                loadMore(map);
            }
        };
    }
}
