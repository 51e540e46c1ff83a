/*
 * Shows a paged list of tasks fetched with the "outbound"/"taskList" request and opens the
 * call-upload screen for a tapped task. The base list activity sends the requests: getMap supplies
 * the full first-page parameters, while the refresh and load-more handlers pass only a page number
 * to update or loadMore. Each response comes back through onLoadData, which turns the "taskList"
 * array into TaskInfo rows. The list is requested again on every resume, so returning from a task
 * screen reloads it.
 */
package com.bravavan.weilieadviser.business.tasks;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dev.anybox.common.assist.Check;
import com.dev.anybox.common.utils.ListUtil;
import com.dev.anybox.common.utils.ToastUtil;
import com.bravavan.weilieadviser.business.tasks.adapter.TaskListAdapter;
import com.bravavan.weilieadviser.core.base.BaseRecyclerListActivity;
import com.bravavan.weilieadviser.core.base.adapter.MyBaseRecyclerAdapter;
import com.bravavan.weilieadviser.model.TaskInfo;
import com.bravavan.weilieadviser.utils.GoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class TaskListActivity extends BaseRecyclerListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    protected void init() {
        setTitle("任务列表");
        initGoBack();
    }

    @Override
    protected void onResume() {
        super.onResume();
        update(null);
    }

    @Override
    public void onLoadData(JSONObject job, boolean isUpdate) {
        // A missing or empty "taskList" gives an empty list. That list is still passed to
        // reloadData with the isUpdate flag, and then the empty view is shown.
        JSONArray jarray = job.getJSONArray("taskList");
        List<TaskInfo> taskInfoList = new ArrayList<>();
        if (!Check.isEmpty(jarray)) {
            for (int i = 0; i < jarray.size(); i++) {
                TaskInfo taskInfo = new TaskInfo();
                // Each array element is copied into a new TaskInfo by fillThis, and the rows keep
                // the server's order.
                taskInfo.fillThis(jarray.getJSONObject(i));
                taskInfoList.add(taskInfo);
            }
        }
        reloadData(isUpdate, taskInfoList);
        if (ListUtil.isEmpty(taskInfoList)) {
            onEmptyView("暂无任务");
        }
    }

    @Override
    public MyBaseRecyclerAdapter getAdapter() {
        // The adapter is created without data; rows are supplied later through reloadData in
        // onLoadData.
        return new TaskListAdapter(activity, null);
    }

    @Override
    public TreeMap<String, String> getMap() {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("_c", "outbound");
        map.put("_a", "taskList");
        map.put("page", "1");
        // The page size of 20 matches the divisor used in onLoadMore. Page numbers line up only
        // while both values stay equal.
        map.put("size", "20");
        // The caller entry goes in last because onCreateCaller receives the map, so it sees the
        // four entries already in it.
        map.put("caller", onCreateCaller(map));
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
    public SwipeRefreshLayout.OnRefreshListener onRefresh() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the page key is given, which sends a pull-to-refresh back to the first
                // page.
                TreeMap<String, String> map = new TreeMap<>();
                map.put("page", "1");
                update(map);
            }
        };
    }

    @Override
    public RecyclerView.OnItemTouchListener onItemClick() {
        return new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is taken by position from the adapter's current data and cast to
                // TaskInfo, the only type onLoadData puts there.
                TaskInfo tInfo= (TaskInfo) adapter.getData().get(position);
                GoUtils.GoTaskCallUploadActivity(activity,tInfo);
            }
        };
    }

    @Override
    public BaseQuickAdapter.RequestLoadMoreListener onLoadMore() {
        return new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                TreeMap<String, String> map = new TreeMap<>();
                // getDataSize() counts rows, 20 to a page; with 3 pages loaded this requests page 4.
                map.put("page", "" + (getDataSize() / 20 + 1));
                loadMore(map);
            }
        };
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return null;
    }

    @Override
    public void onError(String s) {
        // Request errors are only shown as a toast with the message given.
        ToastUtil.makeText(activity, s);
    }
}
