/*
 * Base for expandable list adapters whose groups are the items of one list; subclasses supply the
 * child counts, the child items and both kinds of view. Group and child ids are their positions,
 * and hasStableIds reports false to match.
 */
package com.bravavan.weilieadviser.core.base.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;

import com.dev.anybox.common.utils.ListUtil;

import java.util.List;

public abstract class MyBaseExpandableAdapter<T> extends BaseExpandableListAdapter {

    protected List<T> mList;
    protected LayoutInflater inflater;
    protected Activity activity;

    public MyBaseExpandableAdapter(Activity activity, List<T> list) {
        this.mList = list;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    public void setList(List<T> list) {
        this.mList = list;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected and clicked.
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getGroupCount() {
        // A null or empty list gives zero groups, and getGroup then returns null rather than
        // indexing.
        return !ListUtil.isEmpty(mList) ? mList.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return !ListUtil.isEmpty(mList) ? mList.get(groupPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
}
