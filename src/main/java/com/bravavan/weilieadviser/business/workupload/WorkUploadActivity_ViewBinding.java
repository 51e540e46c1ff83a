/*
 * Binds the three views of the work-upload screen onto a WorkUploadActivity and sends clicks on
 * the image and the button to its onViewClicked. The two clickable views are also kept in this
 * object. That lets unbind() detach their listeners as well as null the activity's fields, and it
 * may run only once.
 */
package com.bravavan.weilieadviser.business.workupload;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavan.weilieadviser.R;

public class WorkUploadActivity_ViewBinding implements Unbinder {
    private WorkUploadActivity target;

    private View workUploadImgIvView;
    private View workUploadBtnTvView;

    @UiThread
    public WorkUploadActivity_ViewBinding(WorkUploadActivity target) {
        // Without an explicit root, views are looked up under the window's decor view. The content
        // view must be set first, as WorkUploadActivity.onCreate does before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WorkUploadActivity_ViewBinding(final WorkUploadActivity target, View source) {
        this.target = target;

        target.workUploadNumEt = Utils.findRequiredViewAsType(source, R.id.work_upload_num_et, "field 'workUploadNumEt'", EditText.class);
        View view;
        // The view is looked up once, then cast for the field and given a listener. A wrong view
        // type fails with a message naming both the field and the method.
        view = Utils.findRequiredView(source, R.id.work_upload_img_iv, "field 'workUploadImgIv' and method 'onViewClicked'");
        target.workUploadImgIv = Utils.castView(view, R.id.work_upload_img_iv, "field 'workUploadImgIv'", ImageView.class);
        workUploadImgIvView = view;
        // DebouncingOnClickListener ignores clicks that arrive before the previous click has been
        // handled, so a quick double tap calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.work_upload_btn_tv, "field 'workUploadBtnTv' and method 'onViewClicked'");
        target.workUploadBtnTv = Utils.castView(view, R.id.work_upload_btn_tv, "field 'workUploadBtnTv'", TextView.class);
        workUploadBtnTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WorkUploadActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.workUploadNumEt = null;
        target.workUploadImgIv = null;
        target.workUploadBtnTv = null;

        // The listeners are removed through the kept view references, because the activity's
        // fields were already set to null above.
        workUploadImgIvView.setOnClickListener(null);
        workUploadImgIvView = null;
        workUploadBtnTvView.setOnClickListener(null);
        workUploadBtnTvView = null;
    }
}
