/*
 * Backs a RecyclerView with a list of T plus an optional load-more footer row and header view.
 * Subclasses build holders in createViewHOldeHolder and fill item rows in showViewHolder, while
 * this class decides the row count and each row's type. The closeLoadMore flag, set through
 * changeMoreStatus, gates both extra rows. While it is true only list items are counted; while it
 * is false the last row is the footer, and row 0 is the header if one was added. onBindViewHolder
 * writes the footer text from load_more_status and leaves header rows untouched.
 */
package com.bravavan.weilieadviser.core.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dev.anybox.common.utils.ListUtil;
import com.bravavan.weilieadviser.R;
import com.bravavan.weilieadviser.core.base.interfaces.OnItemClickListener;
import com.bravavan.weilieadviser.core.base.interfaces.OnLongClickListener;
import com.bravavan.weilieadviser.utils.BaseConfig;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public abstract class BaseRecyclerAdapter<T> extends
        RecyclerView.Adapter<BaseRecyclerViewHolder> implements BaseConfig {


    /**
     * Starts as an empty ArrayList, and the constructor keeps it when given null; setList and
     * addItemTop can still store null, which getItemCount tolerates.
     */
    protected List<T> mList = new ArrayList<>();
    protected LayoutInflater mInflater;
    protected Context mContext;
    public static final int LOADING_MORE = 1;//正在加载中
    public static final int PULLUP_LOAD_MORE = 0;//上拉加载更多
    public static final int NO_MORE_DATA = 2;
    /**
     * Footer state, starting at NO_MORE_DATA to match closeLoadMore being true; changeMoreStatus
     * keeps the two in step.
     */
    private int load_more_status = NO_MORE_DATA;
    boolean closeLoadMore = true;

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_FOOTER = 1;  //说明是带有Footer的
    public static final int TYPE_HEADER = 2;
    protected View mHeaderView;
    public OnItemClickListener mOnItemClickListener;

    public OnLongClickListener mOnLongClickListener;

    public BaseRecyclerAdapter(Context context, List<T> list) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        if (list != null) {
            this.mList = list;
        }
    }


    @Override
    public int getItemCount() {
        int count = 0;
        // The footer adds a row, and so does a header, which is shown only while the footer is
        // open.
        if (closeLoadMore) {
            if (mList != null) {
                count = mList.size();
            }
        } else {
            if (mList != null) {
                // Example: 5 items with the footer open and a header set give 5 + 1 + 1 = 7 rows.
                count = mList.size() + 1 + (mHeaderView == null ? 0 : 1);
            }
        }

        return count;

    }

    /**
     * 添加HeaderView
     *
     * @param view
     */
    public void addHeaderView(View view) {
        mHeaderView = view;
        // The header row is reported by getItemViewType, and only while the footer is open.
        if (!closeLoadMore)
            notifyItemInserted(0);

    }

    /**
     * 将item添加到最下面
     *
     * @param data
     */
    public void addItemLast(List<T> data) {
        // Changes the backing list only; nothing here notifies the RecyclerView, so callers must
        // refresh it themselves.
        mList.addAll(data);
    }


    /**
     * 用传入的数据替换当前列表
     *
     * @param data
     */
    public void addItemTop(List<T> data) {
        // Stores the given reference itself, so later changes to that list show through; again no
        // notify call is made.
        mList = data;
    }

    public void remove(int pos) {
        mList.remove(pos);

    }

    public void removeAll() {
        mList.clear();
    }

    public void setList(List<T> list) {
        this.mList = list;
    }


    @Override
    public long getItemId(int position) {
        // Returns the position itself, so an item's id shifts when rows are inserted or removed
        // above it.
        return position;
    }


    public List<T> getDatas() {
        return mList;
    }

    public T getItem(int pos) {
        // Returns null for a null or empty list; otherwise the list's get applies, which throws
        // for an index out of range.
        return !ListUtil.isEmpty(mList) ? mList.get(pos) : null;
    }


    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;

    }

    public void setOnLongClickListener(OnLongClickListener<T> onLongClickListener) {
        mOnLongClickListener = onLongClickListener;

    }

    public void onItemDismiss(int position) {
        // Removes and notifies at the same position, so the position passed in serves both as list
        // index and as adapter row.
        mList.remove(position);
        notifyItemRemoved(position);
    }

    //传入参数为要添加入列表的集合
    public void addMoreItem(List<T> newDatas) {

        mList.addAll(newDatas);
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder viewHolder, int position) {


        // Footer rows are recognised by holder class, so createViewHOldeHolder must return a
        // FootViewHolder for TYPE_FOOTER for this text to be set. NO_MORE_DATA leaves the text as
        // it was.
        if (viewHolder instanceof FootViewHolder) {

            final FootViewHolder footViewHolder = (FootViewHolder) viewHolder;
            switch (load_more_status) {
                case PULLUP_LOAD_MORE:
                    footViewHolder.foot_view_item_tv.setText("上拉加载更多...");
                    break;
                case LOADING_MORE:

                    footViewHolder.foot_view_item_tv.setText("正在加载更多数据...");
                    break;
                case NO_MORE_DATA:

                    break;
            }


        } else if (getItemViewType(position) == TYPE_HEADER) {
            return;
        } else {
            showViewHolder(viewHolder, position);
        }


    }

    public static class FootViewHolder extends BaseRecyclerViewHolder {

        private TextView foot_view_item_tv;

        public FootViewHolder(View view) {
            super(view);
            foot_view_item_tv = view.findViewById(R.id.foot_view_item_tv);
        }
    }

    protected abstract void showViewHolder(BaseRecyclerViewHolder viewHolder, int pos);

    protected abstract BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType);


    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createViewHOldeHolder(parent, viewType);


    }


    @Override
    public int getItemViewType(int position) {
        if (!closeLoadMore) {
            // The footer check runs first. With an empty list and a header, getItemCount is 2, so
            // row 1 is the footer and row 0 the header.
            if (position + 1 == getItemCount()) {
                //最后一个，应该加载Footer
                return TYPE_FOOTER;
            }
            if (mHeaderView == null) {
                return TYPE_ITEM;
            }
            if (position == 0) {
                //第一个，应该加载Header
                return TYPE_HEADER;
            }
        }
        return TYPE_ITEM;

    }


    /**
     * 更改FootView加载更多显示的状态
     *
     * @param status
     */
    public void changeMoreStatus(int status) {
        // Any status other than NO_MORE_DATA opens the footer, so PULLUP_LOAD_MORE and
        // LOADING_MORE both add its row. The full refresh that follows is needed because the row
        // count changes.
        if (status == NO_MORE_DATA) {
            closeLoadMore = true;
        } else {
            closeLoadMore = false;
        }
        load_more_status = status;
        notifyDataSetChanged();
    }

    /**
     * @return boolean
     * @desc 当前FootView状态，是否还有更多数据
     */
    public boolean hasMoreData() {
        return !closeLoadMore;
    }
}
