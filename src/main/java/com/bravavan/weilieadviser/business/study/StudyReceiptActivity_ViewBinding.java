/*
 * Binds StudyReceiptActivity's title text, image and upload button, and routes clicks on the image
 * and the button to onViewClicked through debouncing listeners. The two-argument constructor does
 * the work; the one-argument form uses the window's decor view as the search root. unbind reverses
 * everything exactly once: it clears the activity's fields and the listeners and drops its own
 * references, and a second call throws.
 */
package com.bravavan.weilieadviser.business.study;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavan.weilieadviser.R;

/**
 * Binds StudyReceiptActivity's views and routes clicks on the image and button to onViewClicked.
 */
public class StudyReceiptActivity_ViewBinding implements Unbinder {
    private StudyReceiptActivity target;

    /**
     * Kept so unbind can detach the click listeners from the same views.
     */
    private View studyImgIvView;
    private View studyUploadBtnTvView;

    @UiThread
    public StudyReceiptActivity_ViewBinding(StudyReceiptActivity target) {
        // Searches the whole window, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public StudyReceiptActivity_ViewBinding(final StudyReceiptActivity target, View source) {
        this.target = target;

        // A missing id throws; the quoted text names the field in that error.
        target.studyTitleTv = Utils.findRequiredViewAsType(source, R.id.study_title_tv, "field 'studyTitleTv'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.study_img_iv, "field 'studyImgIv' and method 'onViewClicked'");
        target.studyImgIv = Utils.castView(view, R.id.study_img_iv, "field 'studyImgIv'", ImageView.class);
        studyImgIvView = view;
        // The debouncing listener ignores a click that comes right after another, so a quick
        // double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.study_upload_btn_tv, "field 'studyUploadBtnTv' and method 'onViewClicked'");
        target.studyUploadBtnTv = Utils.castView(view, R.id.study_upload_btn_tv, "field 'studyUploadBtnTv'", TextView.class);
        studyUploadBtnTvView = view;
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
        StudyReceiptActivity target = this.target;
        // target works as the bound flag: null means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.studyTitleTv = null;
        target.studyImgIv = null;
        target.studyUploadBtnTv = null;

        // Removing the listeners stops the views from holding the activity through them.
        studyImgIvView.setOnClickListener(null);
        studyImgIvView = null;
        studyUploadBtnTvView.setOnClickListener(null);
        studyUploadBtnTvView = null;
    }
}
