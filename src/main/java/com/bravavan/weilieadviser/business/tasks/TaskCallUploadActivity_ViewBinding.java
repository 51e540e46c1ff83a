/*
 * Binds the views of the call-upload task screen onto the fields of a TaskCallUploadActivity and
 * clears them again later. The constructor looks up twelve views by id under a root view and
 * assigns each one to its field. unbind() then sets those same fields to null, and it may run only
 * once for each binding object.
 */
package com.bravavan.weilieadviser.business.tasks;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravavan.weilieadviser.R;

public class TaskCallUploadActivity_ViewBinding implements Unbinder {
    private TaskCallUploadActivity target;

    @UiThread
    public TaskCallUploadActivity_ViewBinding(TaskCallUploadActivity target) {
        // With only the activity given, the views are looked up under the window's decor view. The
        // content view must therefore already be set, or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TaskCallUploadActivity_ViewBinding(TaskCallUploadActivity target, View source) {
        this.target = target;

        // Each lookup throws an IllegalStateException that names the field if the id is absent
        // from the layout or the view is not of the requested class. A layout change is therefore
        // caught at bind time rather than turning up later as a null field.
        target.workCallNameTv = Utils.findRequiredViewAsType(source, R.id.work_call_name_tv, "field 'workCallNameTv'", TextView.class);
        target.workCallObjectTv = Utils.findRequiredViewAsType(source, R.id.work_call_object_tv, "field 'workCallObjectTv'", TextView.class);
        target.workCallMobileTv = Utils.findRequiredViewAsType(source, R.id.work_call_mobile_tv, "field 'workCallMobileTv'", TextView.class);
        target.workCallBtnTv = Utils.findRequiredViewAsType(source, R.id.work_call_btn_tv, "field 'workCallBtnTv'", TextView.class);
        target.workCallTimeTv = Utils.findRequiredViewAsType(source, R.id.work_call_time_tv, "field 'workCallTimeTv'", TextView.class);
        target.workCallTimeLenTv = Utils.findRequiredViewAsType(source, R.id.work_call_time_len_tv, "field 'workCallTimeLenTv'", TextView.class);
        target.workCallTimeLenLl = Utils.findRequiredViewAsType(source, R.id.work_call_time_len_ll, "field 'workCallTimeLenLl'", LinearLayout.class);
        target.workCallYesLl = Utils.findRequiredViewAsType(source, R.id.work_call_yes_ll, "field 'workCallYesLl'", LinearLayout.class);
        target.workCallNoLl = Utils.findRequiredViewAsType(source, R.id.work_call_no_ll, "field 'workCallNoLl'", LinearLayout.class);
        target.workCallYesViewLl = Utils.findRequiredViewAsType(source, R.id.work_call_yes_view_ll, "field 'workCallYesViewLl'", LinearLayout.class);
        target.workCallNoViewLl = Utils.findRequiredViewAsType(source, R.id.work_call_no_view_ll, "field 'workCallNoViewLl'", LinearLayout.class);
        target.workGetNextLl = Utils.findRequiredViewAsType(source, R.id.work_get_next_ll, "field 'workGetNextLl'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied out and its field cleared first. A second call to unbind() then
        // finds null and throws instead of clearing the fields twice.
        TaskCallUploadActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // This resets every field the constructor assigned, one for one, so any field added there
        // must also be cleared here.
        target.workCallNameTv = null;
        target.workCallObjectTv = null;
        target.workCallMobileTv = null;
        target.workCallBtnTv = null;
        target.workCallTimeTv = null;
        target.workCallTimeLenTv = null;
        target.workCallTimeLenLl = null;
        target.workCallYesLl = null;
        target.workCallNoLl = null;
        target.workCallYesViewLl = null;
        target.workCallNoViewLl = null;
        target.workGetNextLl = null;
    }
}
