/*
 * Shows a paged list of study tasks on top of BaseRecyclerListActivity, which calls back into
 * these overrides. getMap supplies the base request with the first 20 rows. A pull-to-refresh
 * sends start 0, and a load-more sends the current item count as the offset. onLoadData parses the
 * response and hands the rows to reloadData. Tapping an item's main layout opens the study detail
 * screen for that item.
 */
package com.bravavan.weilieadviser.business.study;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.bravavan.weilieadviser.R;
import com.bravavan.weilieadviser.business.study.adapter.StudyListAdapter;
import com.bravavan.weilieadviser.core.base.BaseRecyclerListActivity;
import com.bravavan.weilieadviser.core.base.adapter.MyBaseRecyclerAdapter;
import com.bravavan.weilieadviser.model.StudyInfo;
import com.bravavan.weilieadviser.utils.GoUtils;

import java.util.List;
import java.util.TreeMap;

public class StudyListActivity extends BaseRecyclerListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("学习任务");
        initGoBack();
        // Starts the first load as soon as the screen is created; null adds no parameters beyond
        // those from getMap.
        update(null);
    }

    @Override
    public void onLoadData(JSONObject job, boolean isUpdate) {
        // Expects the response's "list" field to hold a JSON array of study records, which
        // StudyInfo.fillList turns into models.
        JSONArray jsonArray=JSONArray.parseArray(job.getString("list"));
        List<StudyInfo> dataList=StudyInfo.fillList(jsonArray);
        reloadData(isUpdate,dataList);
        // The empty view appears only when a refresh returns no rows; an empty load-more page
        // leaves the rows already shown.
        if (isUpdate){
            if (dataList.size()==0)
            {
                onEmptyView("暂无学习任务");
            }
        }
    }

    @Override
    public MyBaseRecyclerAdapter getAdapter() {
        return new StudyListAdapter(null);
    }

    @Override
    public TreeMap<String, String> getMap() {
        TreeMap<String,String> map=new TreeMap<>();
        map.put("_c","work");
        map.put("_a","recordList");
        map.put("start","0");
        // Page size is 20, so the first page covers rows 0 to 19.
        map.put("size","20");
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
    public void onError(String msg) {

    }

    @Override
    public SwipeRefreshLayout.OnRefreshListener onRefresh() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                TreeMap<String,String> map = new TreeMap<String,String>();
                // A refresh overrides only the offset and resets it to the first page.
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
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                int viewId = view.getId();
                // Only a tap on the child view item_study_main_ll opens the detail screen; a plain
                // item tap does nothing.
                if (viewId == R.id.item_study_main_ll) {
                    StudyInfo studyInfo= (StudyInfo) adapter.getItem(i);
                    GoUtils.GoStudyDetailActivity(activity,studyInfo);
                }
            }
        };
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return null;
    }

    @Override
    public BaseQuickAdapter.RequestLoadMoreListener onLoadMore() {
        return new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                TreeMap<String, String> map = new TreeMap<String, String>();
                // The offset is the number of rows already loaded, so after two full pages of 20
                // the next request asks from start 40.
                map.put("start", getDataSize() + "");
                loadMore(map);
            }
        };
    }
}
