/*
 * Fills each share-task row with its title, its state text and its date range.
 */
package com.bravavan.weilieadviser.business.share.adapter;

import com.bravavan.weilieadviser.R;
import com.bravavan.weilieadviser.core.base.adapter.MyBaseRecyclerAdapter;
import com.bravavan.weilieadviser.core.base.adapter.MyBaseViewHolder;
import com.bravavan.weilieadviser.model.ShareInfo;

import java.util.List;

/**
 * One row per share task; a tap on the row's main layout goes to the list's onItemChildClick.
 */
public class ShareListAdapter extends MyBaseRecyclerAdapter<ShareInfo> {

    /**
     * Rows use the item_share_list layout, and the given list becomes the adapter's data.
     */
    public ShareListAdapter(List<ShareInfo> data) {
        super(R.layout.item_share_list, data);
    }

    @Override
    protected void convert(MyBaseViewHolder helper, ShareInfo item) {
        helper.setText(R.id.item_share_title_tv, item.getTitle());
        helper.setText(R.id.item_share_state_tv, item.getStateDes());
        // The begin and end dates are joined with spaced dashes; a null date shows as the text
        // null.
        helper.setText(R.id.item_share_time_tv, item.getBeginDate() + " -- " + item.getEndDate());
        // A tap reaches the list as a child click on this layout, not as a plain item click.
        helper.addOnClickListener(R.id.item_share_main_ll);
    }
}
