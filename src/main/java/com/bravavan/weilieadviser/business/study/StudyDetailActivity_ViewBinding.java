/*
 * Attaches the views of a study detail screen to fields of a StudyDetailActivity and sends clicks
 * on six of them to that activity's single onViewClicked method. The constructor finds each view
 * by id, checks its type and assigns it; for the clickable ones it also keeps a private reference
 * and installs a debouncing click listener. unbind clears the activity's fields, removes those
 * listeners and drops every reference. Bind once after the layout is set, and unbind at most once.
 */
package com.bravavan.weilieadviser.business.study;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dev.anybox.views.ABButton;
import com.bravavan.weilieadviser.R;

public class StudyDetailActivity_ViewBinding implements Unbinder {
  /**
   * Acts as the bound flag: unbind sets it to null, and a second unbind then fails.
   */
  private StudyDetailActivity target;

  /**
   * These six views are kept here so that unbind can detach their listeners even if the activity
   * has already reassigned its own fields.
   */
  private View musicPlayIvView;
  private View studyRecordImgIvView;
  private View studyBtnUploadTvView;
  private View studyDetailBackwardBtnView;
  private View studyDetailPlayBtnView;
  private View studyDetailFastBtnView;

  @UiThread
  public StudyDetailActivity_ViewBinding(StudyDetailActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have run or
    // the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StudyDetailActivity_ViewBinding(final StudyDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type, so a
    // layout change that drops any of these ids fails here at bind time. The quoted string names
    // the field in that error.
    target.studyTitleTv = Utils.findRequiredViewAsType(source, R.id.study_title_tv, "field 'studyTitleTv'", TextView.class);
    target.studyDesTv = Utils.findRequiredViewAsType(source, R.id.study_des_tv, "field 'studyDesTv'", TextView.class);
    target.studyRewardTv = Utils.findRequiredViewAsType(source, R.id.study_reward_tv, "field 'studyRewardTv'", TextView.class);
    target.studyAwardTv = Utils.findRequiredViewAsType(source, R.id.study_award_tv, "field 'studyAwardTv'", TextView.class);
    target.musicCurPositionTv = Utils.findRequiredViewAsType(source, R.id.music_cur_position_tv, "field 'musicCurPositionTv'", TextView.class);
    target.musicCurMusicProgressPb = Utils.findRequiredViewAsType(source, R.id.music_cur_music_progress_pb, "field 'musicCurMusicProgressPb'", SeekBar.class);
    target.musicDurationTv = Utils.findRequiredViewAsType(source, R.id.music_duration_tv, "field 'musicDurationTv'", TextView.class);
    // The clickable views are looked up untyped first, because the same object is needed both for
    // the listener and for the typed cast into the field.
    view = Utils.findRequiredView(source, R.id.music_play_iv, "field 'musicPlayIv' and method 'onViewClicked'");
    target.musicPlayIv = Utils.castView(view, R.id.music_play_iv, "field 'musicPlayIv'", ImageView.class);
    musicPlayIvView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous click's reset has
    // run on the main thread, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six listeners call the same method, so the activity must tell the views apart by id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.study_record_img_iv, "field 'studyRecordImgIv' and method 'onViewClicked'");
    target.studyRecordImgIv = Utils.castView(view, R.id.study_record_img_iv, "field 'studyRecordImgIv'", ImageView.class);
    studyRecordImgIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.study_btn_upload_tv, "field 'studyBtnUploadTv' and method 'onViewClicked'");
    target.studyBtnUploadTv = Utils.castView(view, R.id.study_btn_upload_tv, "field 'studyBtnUploadTv'", TextView.class);
    studyBtnUploadTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.studyMainLl = Utils.findRequiredViewAsType(source, R.id.study_main_ll, "field 'studyMainLl'", LinearLayout.class);
    target.studyAwardLl = Utils.findRequiredViewAsType(source, R.id.study_award_ll, "field 'studyAwardLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.study_detail_backward_btn, "field 'studyDetailBackwardBtn' and method 'onViewClicked'");
    target.studyDetailBackwardBtn = Utils.castView(view, R.id.study_detail_backward_btn, "field 'studyDetailBackwardBtn'", ABButton.class);
    studyDetailBackwardBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.study_detail_play_btn, "field 'studyDetailPlayBtn' and method 'onViewClicked'");
    target.studyDetailPlayBtn = Utils.castView(view, R.id.study_detail_play_btn, "field 'studyDetailPlayBtn'", ABButton.class);
    studyDetailPlayBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.study_detail_fast_btn, "field 'studyDetailFastBtn' and method 'onViewClicked'");
    target.studyDetailFastBtn = Utils.castView(view, R.id.study_detail_fast_btn, "field 'studyDetailFastBtn'", ABButton.class);
    studyDetailFastBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StudyDetailActivity target = this.target;
    // Calling unbind a second time throws IllegalStateException instead of clearing the fields
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so the bound flag is already off even if a later step fails.
    this.target = null;

    // After this the activity's view fields are null and must not be used, for example by late
    // callbacks.
    target.studyTitleTv = null;
    target.studyDesTv = null;
    target.studyRewardTv = null;
    target.studyAwardTv = null;
    target.musicCurPositionTv = null;
    target.musicCurMusicProgressPb = null;
    target.musicDurationTv = null;
    target.musicPlayIv = null;
    target.studyRecordImgIv = null;
    target.studyBtnUploadTv = null;
    target.studyMainLl = null;
    target.studyAwardLl = null;
    target.studyDetailBackwardBtn = null;
    target.studyDetailPlayBtn = null;
    target.studyDetailFastBtn = null;

    // Removing each listener breaks the chain from view to anonymous listener to activity, which
    // would otherwise keep the activity reachable.
    musicPlayIvView.setOnClickListener(null);
    musicPlayIvView = null;
    studyRecordImgIvView.setOnClickListener(null);
    studyRecordImgIvView = null;
    studyBtnUploadTvView.setOnClickListener(null);
    studyBtnUploadTvView = null;
    studyDetailBackwardBtnView.setOnClickListener(null);
    studyDetailBackwardBtnView = null;
    studyDetailPlayBtnView.setOnClickListener(null);
    studyDetailPlayBtnView = null;
    studyDetailFastBtnView.setOnClickListener(null);
    studyDetailFastBtnView = null;
  }
}
