/*
 * Tests BaseExpandableListActivity through minimal subclasses that load the server's outbound
 * taskList. TaskGroupsActivity supplies an adapter with one child per group, a request for page 1
 * with 3 rows per page, and an onLoadData that passes the rows on to reloadData.
 * ManualTaskGroupsActivity returns no map, and the tests check that the base then requests nothing
 * until update is called with a map. The tests cover the initial load, the expanded groups, a
 * header tap that is swallowed, and an appended second page.
 */
package com.bravavan.weilieadviser.core.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bravavan.weilieadviser.R;
import com.bravavan.weilieadviser.core.base.adapter.MyBaseExpandableAdapter;
import com.bravavan.weilieadviser.testsupport.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseExpandableListActivityTest {

    /** The smallest screen on the base: the adviser's tasks as groups, each with its title as child. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static class TaskGroupsActivity extends BaseExpandableListActivity {

        @Override
        public MyBaseExpandableAdapter getAdapter() {
            // mList is the adapter's row list, which reloadData fills with the parsed task
            // objects.
            return new MyBaseExpandableAdapter<JSONObject>(this, null) {
                @Override
                public int getChildrenCount(int groupPosition) {
                    // Each group has exactly one child, the task's title.
                    return 1;
                }

                @Override
                public Object getChild(int groupPosition, int childPosition) {
                    return mList.get(groupPosition).getString("title");
                }

                @Override
                public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                    TextView tv = new TextView(activity);
                    // The group header shows the task id.
                    tv.setText(mList.get(groupPosition).getString("id"));
                    return tv;
                }

                @Override
                public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                    TextView tv = new TextView(activity);
                    tv.setText((String) getChild(groupPosition, childPosition));
                    return tv;
                }
            };
        }

        @Override
        public View getHeaderView() {
            return null;
        }

        @Override
        public SwipeRefreshLayout.OnRefreshListener onRefresh() {
            return null;
        }

        @Override
        public TreeMap<String, String> getMap() {
            TreeMap<String, String> map = new TreeMap<>();
            map.put("_c", "outbound");
            map.put("_a", "taskList");
            map.put("page", "1");
            map.put("size", "3");
            // caller is computed from the map after the other four entries are in place, so
            // onCreateCaller sees all of them.
            map.put("caller", onCreateCaller(map));
            return map;
        }

        @Override
        public void onLoadData(JSONObject data, boolean isAdd) {
            // When isAdd is true, the new rows are appended: loading page 2 brings the group count
            // from 3 to 6.
            reloadData(isAdd, data.getJSONArray("taskList").toJavaList(JSONObject.class));
            reloadData();
        }

        @Override
        public boolean setGroupIndicatorNull() {
            return true;
        }

        @Override
        public boolean expandAllGroup() {
            // Asks the base to expand every group after loading; the test checks that all three
            // are expanded.
            return true;
        }
    }

    /** The same screen with no map of its own: it loads only when asked. */
    public static class ManualTaskGroupsActivity extends TaskGroupsActivity {
        @Override
        public TreeMap<String, String> getMap() {
            // No map means the base sends no request on create.
            return null;
        }

        TreeMap<String, String> request() {
            // Exposes the parent's full map so the test can pass it to update by hand.
            return super.getMap();
        }
    }

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        AppTestSupport.signIn();
    }

    @Test
    public void loadsExpandsAndAppendsPages() {
        TaskGroupsActivity activity = Robolectric.buildActivity(TaskGroupsActivity.class).setup().get();
        AppTestSupport.waitFor(() -> activity.getGroupSize() == 3);
        ExpandableListView list = activity.findViewById(R.id.base_expanable_elv);
        for (int i = 0; i < 3; i++) {
            assertTrue(list.isGroupExpanded(i));
        }

        // a tap on a group header is swallowed: the group stays expanded
        list.performItemClick(null, 0, 0);
        assertTrue(list.isGroupExpanded(0));

        TreeMap<String, String> next = new TreeMap<>();
        next.put("page", "2");
        // Only the page entry is passed. The second recorded request carries page 2, and its three
        // rows are added to the first three.
        activity.loadMore(next);
        AppTestSupport.waitFor(() -> activity.getGroupSize() == 6);
        assertEquals("page 2", "2", AppTestSupport.requests("outbound", "taskList").get(1).get("page"));
    }

    @Test
    public void withoutAMapLoadsWhenAsked() {
        ManualTaskGroupsActivity activity = Robolectric.buildActivity(ManualTaskGroupsActivity.class).setup().get();
        // Nothing is requested while getMap returns null.
        assertTrue(AppTestSupport.requests("outbound", "taskList").isEmpty());
        activity.update(activity.request());
        AppTestSupport.waitFor(() -> activity.getGroupSize() == 3);
    }
}
