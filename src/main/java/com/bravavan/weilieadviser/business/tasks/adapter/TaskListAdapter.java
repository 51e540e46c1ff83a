/*
 * Shows each outbound task as a row holding only its title, using the item_task_list layout.
 */
package com.bravavan.weilieadviser.business.tasks.adapter;

import android.app.Activity;

import com.bravavan.weilieadviser.R;
import com.bravavan.weilieadviser.core.base.adapter.MyBaseRecyclerAdapter;
import com.bravavan.weilieadviser.core.base.adapter.MyBaseViewHolder;
import com.bravavan.weilieadviser.model.TaskInfo;

import java.util.List;

/**
 * One row per outbound task.
 */
public class TaskListAdapter extends MyBaseRecyclerAdapter<TaskInfo> {

    public TaskListAdapter(Activity activity, List<TaskInfo> data) {
        super(R.layout.item_task_list, data);
    }

    @Override
    protected void convert(MyBaseViewHolder helper, TaskInfo item) {
        // Only the title is set, and no child click target is registered here.
        helper.setText(R.id.item_task_title_tv, item.getTitle());
    }
}
