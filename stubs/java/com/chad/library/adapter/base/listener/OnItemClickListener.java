/*
 * Stand-in for the RecyclerView adapter helper library com.chad.library.adapter.base (BaseRecyclerViewAdapterHelper),
 * which no registry here serves. Written from this project's callers; only the members they use.
 */
package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Added to a RecyclerView with addOnItemTouchListener: a tap (down and up on the same data row
 * within the touch slop) inside a child view the holder registered with addOnClickListener calls
 * onItemChildClick, any other tap on the row onSimpleItemClick; both get the data position.
 * Headers, footers and the empty view are not reported. It never takes the touch from the rows.
 */
public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    private View downChild;
    private float downX;
    private float downY;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downChild = rv.findChildViewUnder(e.getX(), e.getY());
                downX = e.getX();
                downY = e.getY();
                break;
            case MotionEvent.ACTION_UP:
                View child = downChild;
                downChild = null;
                int slop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
                if (child != null && Math.abs(e.getX() - downX) <= slop && Math.abs(e.getY() - downY) <= slop
                        && rv.findChildViewUnder(e.getX(), e.getY()) == child) {
                    onTap(rv, child, (int) e.getX(), (int) e.getY());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                downChild = null;
                break;
            default:
                break;
        }
        return false;
    }

    private void onTap(RecyclerView rv, View child, int x, int y) {
        if (!(rv.getAdapter() instanceof BaseQuickAdapter)
                || !(rv.getChildViewHolder(child) instanceof BaseViewHolder)) {
            return;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
        BaseViewHolder holder = (BaseViewHolder) rv.getChildViewHolder(child);
        int position = adapter.dataPositionOf(holder);
        if (position < 0) {
            return;
        }
        Rect rect = new Rect();
        for (int id : holder.getChildClickViewIds()) {
            View view = holder.getView(id);
            if (view != null && view.isShown()) {
                view.getDrawingRect(rect);
                rv.offsetDescendantRectToMyCoords(view, rect);
                if (rect.contains(x, y)) {
                    onItemChildClick(adapter, view, position);
                    return;
                }
            }
        }
        onSimpleItemClick(adapter, child, position);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
