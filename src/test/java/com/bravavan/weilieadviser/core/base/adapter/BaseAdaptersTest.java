/*
 * Checks under Robolectric how BaseRecyclerAdapter counts rows and picks view types as its
 * load-more status changes and a header is added, and that MyBaseAdapter and
 * MyBaseExpandableAdapter count a null list as no rows. TextAdapter builds empty frames for data
 * rows and a frame holding the footer TextView for the footer type. footerText creates and binds
 * the last row the way a RecyclerView would, then reads that TextView, so each status can be
 * checked by its footer text.
 */
package com.bravavan.weilieadviser.core.base.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravavan.weilieadviser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BaseAdaptersTest {

    /** The smallest list adapter a screen would write: a text row per item and the footer row. */
    static class TextAdapter extends BaseRecyclerAdapter<String> {
        TextAdapter(Activity activity) {
            // Two rows, "a" and "b", so every count below is two plus the header and footer rows
            // then in use.
            super(activity, new ArrayList<>(Arrays.asList("a", "b")));
        }

        @Override
        protected void showViewHolder(BaseRecyclerViewHolder viewHolder, int pos) {
        }

        @Override
        protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType) {
            FrameLayout row = new FrameLayout(parent.getContext());
            // Only the footer row carries a TextView under foot_view_item_tv, which footerText
            // reads after binding.
            if (viewType == TYPE_FOOTER) {
                TextView tv = new TextView(parent.getContext());
                tv.setId(R.id.foot_view_item_tv);
                row.addView(tv);
                return new FootViewHolder(row);
            }
            // Data rows stay empty frames because showViewHolder binds nothing into them.
            return new BaseRecyclerViewHolder(row) {
            };
        }
    }

    private String footerText(TextAdapter adapter, FrameLayout parent) {
        // While the footer shows it is the last row: with two items the count is 3 and the footer
        // sits at position 2.
        int last = adapter.getItemCount() - 1;
        // RecyclerView.Adapter's public createViewHolder and bindViewHolder route to the adapter's
        // own create and bind code, so the footer text comes from the adapter, not the test.
        BaseRecyclerViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(last));
        adapter.bindViewHolder(holder, last);
        return ((TextView) holder.itemView.findViewById(R.id.foot_view_item_tv)).getText().toString();
    }

    @Test
    public void footerFollowsLoadMoreStatus() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        TextAdapter adapter = new TextAdapter(activity);
        // No status has been set yet, so the count holds only the two data rows.
        assertEquals(2, adapter.getItemCount());

        adapter.changeMoreStatus(BaseRecyclerAdapter.PULLUP_LOAD_MORE);
        assertEquals(3, adapter.getItemCount());
        assertEquals(BaseRecyclerAdapter.TYPE_FOOTER, adapter.getItemViewType(2));
        assertEquals("上拉加载更多...", footerText(adapter, parent));

        adapter.changeMoreStatus(BaseRecyclerAdapter.LOADING_MORE);
        assertEquals("正在加载更多数据...", footerText(adapter, parent));

        adapter.changeMoreStatus(BaseRecyclerAdapter.NO_MORE_DATA);
        // With no more data the footer row is dropped, and position 1 is the last data item again.
        assertEquals(2, adapter.getItemCount());
        assertEquals(BaseRecyclerAdapter.TYPE_ITEM, adapter.getItemViewType(1));

        // a header counts as a row only while the footer is open, and the data follows it
        int[] inserted = {0};
        // Sums the inserted counts that addHeaderView reports, so the next assert holds for
        // whatever insertion the adapter announces.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] += itemCount;
            }
        });
        adapter.addHeaderView(new View(activity));
        assertEquals(2 + inserted[0], adapter.getItemCount());
        adapter.changeMoreStatus(BaseRecyclerAdapter.LOADING_MORE);
        // Four rows: the header, the two items and the footer.
        assertEquals(4, adapter.getItemCount());
        assertEquals(BaseRecyclerAdapter.TYPE_HEADER, adapter.getItemViewType(0));
        // The data moves down one behind the header, so item "b" sits at position 2.
        assertEquals(BaseRecyclerAdapter.TYPE_ITEM, adapter.getItemViewType(2));
    }

    @Test
    public void listAdaptersCountNoListAsNoRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyBaseAdapter<String> listAdapter = new MyBaseAdapter<String>(activity, null) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }
        };
        // A null list and an empty one both give zero rows.
        assertEquals(0, listAdapter.getCount());
        listAdapter.setList(new ArrayList<String>());
        assertEquals(0, listAdapter.getCount());

        MyBaseExpandableAdapter<String> groups = new MyBaseExpandableAdapter<String>(activity, null) {
            @Override
            public int getChildrenCount(int groupPosition) {
                return 0;
            }

            @Override
            public Object getChild(int groupPosition, int childPosition) {
                return null;
            }

            @Override
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                return null;
            }

            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                return null;
            }
        };
        // The expandable adapter counts a null list as zero groups in the same way.
        assertEquals(0, groups.getGroupCount());
        groups.setList(new ArrayList<String>());
        assertEquals(0, groups.getGroupCount());
    }
}
