/*
 * Fills each study row with its title, its content, and a line of author and creation time, and
 * makes the row's main layout a child click target.
 */
package com.bravavan.weilieadviser.business.study.adapter;

import com.bravavan.weilieadviser.R;
import com.bravavan.weilieadviser.core.base.adapter.MyBaseRecyclerAdapter;
import com.bravavan.weilieadviser.core.base.adapter.MyBaseViewHolder;
import com.bravavan.weilieadviser.model.StudyInfo;

import java.util.List;

/**
 * One row per study task; a tap on the row's main layout goes to the list's onItemChildClick.
 */
public class StudyListAdapter extends MyBaseRecyclerAdapter<StudyInfo> {

    public StudyListAdapter(List<StudyInfo> data) {
        super(R.layout.item_study_list, data);
    }

    @Override
    protected void convert(MyBaseViewHolder helper, StudyInfo item) {
        helper.setText(R.id.item_study_title_tv, item.getTitle());
        helper.setText(R.id.item_study_content_tv, item.getContent());
        // Author and time are separated by two spaces; a null value shows as null.
        helper.setText(R.id.item_study_time_tv, item.getAuthor() + "  " + item.getCreatTime());
        helper.addOnClickListener(R.id.item_study_main_ll);
    }
}
