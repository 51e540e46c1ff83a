/*
 * Base for ListView-style adapters over a public list of T. It keeps the inflater and activity for
 * subclasses, which still supply getView.
 */
package com.bravavan.weilieadviser.core.base.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.dev.anybox.common.utils.ListUtil;

import java.util.List;

public abstract class MyBaseAdapter<T> extends BaseAdapter {

    public List<T> list;
    public LayoutInflater inflater;
    public Activity activity;

    public MyBaseAdapter(Activity activity, List<T> list) {
        this.list = list;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows, and getItem then returns null instead of
        // indexing.
        return !ListUtil.isEmpty(list) ? list.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return !ListUtil.isEmpty(list) ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
