/*
 * Connects the ShareDetailActivity fields to the views in its layout, wires the share button to
 * onViewClicked, and clears all of them again in unbind. Each lookup is a required find, which
 * fails with the quoted field description when the id is missing or the view has the wrong type.
 * The share button is also kept in its own field so that unbind can remove its click listener.
 */
package com.bravavan.weilieadviser.business.share;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavan.weilieadviser.R;

public class ShareDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks this binding as cleared.
   */
  private ShareDetailActivity target;

  /**
   * Keeps the share button so its click listener can be detached during unbind.
   */
  private View view2131231104;

  /**
   * Looks views up from the window's decor view, so the activity's layout must already be set;
   * ShareDetailActivity calls setContentView before binding.
   */
  @UiThread
  public ShareDetailActivity_ViewBinding(ShareDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareDetailActivity_ViewBinding(final ShareDetailActivity target, View source) {
    this.target = target;

    View view;
    target.shareTitleTv = Utils.findRequiredViewAsType(source, R.id.share_title_tv, "field 'shareTitleTv'", TextView.class);
    target.shareDesTv = Utils.findRequiredViewAsType(source, R.id.share_des_tv, "field 'shareDesTv'", TextView.class);
    target.shareEditContentEt = Utils.findRequiredViewAsType(source, R.id.share_edit_content_et, "field 'shareEditContentEt'", EditText.class);
    target.shareEditTitleEt = Utils.findRequiredViewAsType(source, R.id.share_edit_title_et, "field 'shareEditTitleEt'", EditText.class);
    target.sharePreviewContentEt = Utils.findRequiredViewAsType(source, R.id.share_preview_content_et, "field 'sharePreviewContentEt'", TextView.class);
    target.sharePreviewImgsRv = Utils.findRequiredViewAsType(source, R.id.share_preview_imgs_rv, "field 'sharePreviewImgsRv'", RecyclerView.class);
    target.sharePreviewImgsLl = Utils.findRequiredViewAsType(source, R.id.share_preview_imgs_ll, "field 'sharePreviewImgsLl'", LinearLayout.class);
    target.sharePreviewIconIv = Utils.findRequiredViewAsType(source, R.id.share_preview_icon_iv, "field 'sharePreviewIconIv'", ImageView.class);
    target.sharePreviewLinktextTv = Utils.findRequiredViewAsType(source, R.id.share_preview_linktext_tv, "field 'sharePreviewLinktextTv'", TextView.class);
    target.sharePreviewLinkLl = Utils.findRequiredViewAsType(source, R.id.share_preview_link_ll, "field 'sharePreviewLinkLl'", LinearLayout.class);
    // The button is first found as a plain View so that one instance can be cast into the field
    // and also given the listener.
    view = Utils.findRequiredView(source, R.id.share_btn_share_tv, "field 'shareBtnShareTv' and method 'onViewClicked'");
    target.shareBtnShareTv = Utils.castView(view, R.id.share_btn_share_tv, "field 'shareBtnShareTv'", TextView.class);
    view2131231104 = view;
    // The debouncing listener drops rapid repeat clicks and passes the clicked view to
    // onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.shareRewardTv = Utils.findRequiredViewAsType(source, R.id.share_reward_tv, "field 'shareRewardTv'", TextView.class);
    target.shareEditTitleLl = Utils.findRequiredViewAsType(source, R.id.share_edit_title_ll, "field 'shareEditTitleLl'", LinearLayout.class);
    target.shareMasseurHeaderIv = Utils.findRequiredViewAsType(source, R.id.share_masseur_header_iv, "field 'shareMasseurHeaderIv'", ImageView.class);
    target.shareMasseurNameIv = Utils.findRequiredViewAsType(source, R.id.share_masseur_name_iv, "field 'shareMasseurNameIv'", TextView.class);
    target.shareMainLl = Utils.findRequiredViewAsType(source, R.id.share_main_ll, "field 'shareMainLl'", LinearLayout.class);
    target.shareEditTitleTv = Utils.findRequiredViewAsType(source, R.id.share_edit_title_tv, "field 'shareEditTitleTv'", TextView.class);
    target.shareAwardTv = Utils.findRequiredViewAsType(source, R.id.share_award_tv, "field 'shareAwardTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareDetailActivity target = this.target;
    // A second unbind throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field stops the activity from holding views after unbind.
    target.shareTitleTv = null;
    target.shareDesTv = null;
    target.shareEditContentEt = null;
    target.shareEditTitleEt = null;
    target.sharePreviewContentEt = null;
    target.sharePreviewImgsRv = null;
    target.sharePreviewImgsLl = null;
    target.sharePreviewIconIv = null;
    target.sharePreviewLinktextTv = null;
    target.sharePreviewLinkLl = null;
    target.shareBtnShareTv = null;
    target.shareRewardTv = null;
    target.shareEditTitleLl = null;
    target.shareMasseurHeaderIv = null;
    target.shareMasseurNameIv = null;
    target.shareMainLl = null;
    target.shareEditTitleTv = null;
    target.shareAwardTv = null;

    // Detaching the listener drops the reference to target that the anonymous listener captured.
    view2131231104.setOnClickListener(null);
    view2131231104 = null;
  }
}
