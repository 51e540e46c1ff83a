/*
 * Drives a small BaseRecyclerListFragment through the local HTTP server that AppTestSupport sets
 * up, checking paging and the empty views. TaskPageFragment asks for outbound/taskList, page 1 of
 * 20. Its load-more listener asks for the page after the rows it holds, and each reply is passed
 * to reloadData, with a text empty view when the page holds no tasks. The tests wait by idling the
 * main looper, then scroll the list to its last row and lay it out so the adapter asks for more.
 */
package com.bravavan.weilieadviser.core.base.fragment;

import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bravavan.weilieadviser.R;
import com.bravavan.weilieadviser.core.base.adapter.MyBaseRecyclerAdapter;
import com.bravavan.weilieadviser.core.base.adapter.MyBaseViewHolder;
import com.bravavan.weilieadviser.core.base.presenter.BaseRecyclerListPresenterCompl;
import com.bravavan.weilieadviser.core.base.view.IBaseRecyclerListView;
import com.bravavan.weilieadviser.testsupport.AppTestSupport;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerListFragmentTest {

    /** The smallest list a screen would write: the adviser's tasks, 20 a page, next page on load more. */
    public static class TaskPageFragment extends
            BaseRecyclerListFragment<JSONObject, IBaseRecyclerListView, BaseRecyclerListPresenterCompl> {
        /**
         * How often load more fired; the paging test expects exactly one call.
         */
        int moreAsked;

        @Override
        public MyBaseRecyclerAdapter getAdapter() {
            // Starts with no data, and each row shows the task's "title" in the platform's
            // one-line text item.
            return new MyBaseRecyclerAdapter<JSONObject>(android.R.layout.simple_list_item_1, null) {
                @Override
                protected void convert(MyBaseViewHolder helper, JSONObject item) {
                    helper.setText(android.R.id.text1, item.getString("title"));
                }
            };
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
        public TreeMap<String, String> getMap() {
            TreeMap<String, String> map = new TreeMap<>();
            // _c and _a pick the server action, and the tests read requests back under the same
            // pair.
            map.put("_c", "outbound");
            map.put("_a", "taskList");
            map.put("page", "1");
            map.put("size", "20");
            return map;
        }

        @Override
        public RecyclerView.LayoutManager getLayoutManager() {
            return null;
        }

        @Override
        public RecyclerView.OnItemTouchListener onItemClick() {
            return null;
        }

        @Override
        public SwipeRefreshLayout.OnRefreshListener onRefresh() {
            return null;
        }

        @Override
        public BaseQuickAdapter.RequestLoadMoreListener onLoadMore() {
            return new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Counted before the request is sent, so it records every call to load more,
                    // whether or not the request succeeds.
                    moreAsked++;
                    TreeMap<String, String> map = new TreeMap<>();
                    // Next page from the rows held, using integer division: 20 rows gives 20/20 +
                    // 1 = 2, and 21 rows also gives 2.
                    map.put("page", "" + (getDataSize() / 20 + 1));
                    loadMore(map);
                }
            };
        }

        @Override
        public void onLoadData(JSONObject data, boolean isAdd) {
            // The reply's taskList array becomes the rows, and isAdd is passed on to reloadData
            // unchanged.
            List<JSONObject> list = data.getJSONArray("taskList").toJavaList(JSONObject.class);
            reloadData(isAdd, list);
            // A page with no tasks sets the text empty view that showsTextThenImageEmptyView looks
            // for.
            if (list.isEmpty()) {
                onEmptyView("暂无任务");
            }
        }

        @Override
        public void onError(String msg) {
        }
    }

    @Before
    public void setUp() {
        // Each test gets the server reset to its seeded state and the first seeded adviser signed
        // in through AccountInfo.
        AppTestSupport.startServer();
        AppTestSupport.signIn();
    }

    private static TaskPageFragment start() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TaskPageFragment fragment = new TaskPageFragment();
        // commitNow attaches the fragment at once, so getView() is ready when start returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Lays the list out with its last row in view, which is when the adapter asks for more. */
    private static RecyclerView showEnd(TaskPageFragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.common_recyclerview);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppTestSupport.layout(list);
        return list;
    }

    @Test
    public void loadsAndAppendsPagesUntilAShortOne() {
        TaskPageFragment fragment = start();
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.nav_bar).getVisibility());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.base_footerbtn_ll).getVisibility());

        // A null map sends the request with getMap's fields as they are, so page 1 of 20.
        fragment.update(null);
        // Twenty rows means the first page came back full, so load more stays on.
        AppTestSupport.waitFor(() -> fragment.getDataSize() == 20);

        showEnd(fragment);
        // One more row means page 2 held a single task.
        AppTestSupport.waitFor(() -> fragment.getDataSize() == 21);
        // Entry 1 is the second taskList request, the one made by load more, and it asked for page
        // 2.
        assertEquals("2", AppTestSupport.requests("outbound", "taskList").get(1).get("page"));

        // page 2 held one task, so load more is off: showing the end again asks for nothing
        showEnd(fragment);
        // The second showEnd asked for nothing, so the count is still one.
        assertEquals(1, fragment.moreAsked);
    }

    @Test
    public void showsTextThenImageEmptyView() {
        TaskPageFragment fragment = start();
        TreeMap<String, String> beyond = new TreeMap<>();
        // Asks for page 9, which the test expects to come back with no tasks.
        beyond.put("page", "9");
        fragment.update(beyond);
        // Waits both for the single request and for the laid-out list to show the text empty view.
        AppTestSupport.waitFor(() -> AppTestSupport.requests("outbound", "taskList").size() == 1
                && showEnd(fragment).findViewById(R.id.list_empty_tv) != null);
        TextView text = showEnd(fragment).findViewById(R.id.list_empty_tv);
        assertEquals("暂无任务", text.getText().toString());

        // The image empty view replaces the text one in the list.
        fragment.onEmptyView(android.R.drawable.ic_dialog_info);
        RecyclerView list = showEnd(fragment);
        assertNotNull(list.findViewById(R.id.list_empty_iv));
        assertEquals(null, list.findViewById(R.id.list_empty_tv));
    }
}
