/*
 * Connects the receipt layout's views to the activity's fields and routes clicks on the image and
 * the button to onViewClicked. Each lookup is required, so a missing view or a view of the wrong
 * type fails at bind time with a message naming the field. The two clickable views are kept in
 * fields so unbind can remove their listeners. Unbind clears the target first and throws on a
 * second call.
 */
package com.bravavan.weilieadviser.business.share;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavan.weilieadviser.R;

public class ShareReceiptActivity_ViewBinding implements Unbinder {
  private ShareReceiptActivity target;

  private View view2131231111;

  private View view2131231105;

  @UiThread
  public ShareReceiptActivity_ViewBinding(ShareReceiptActivity target) {
    // Binds against the window's decor view, so it must run after setContentView, as the
    // activity's onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareReceiptActivity_ViewBinding(final ShareReceiptActivity target, View source) {
    this.target = target;

    View view;
    target.shareTimeTv = Utils.findRequiredViewAsType(source, R.id.share_time_tv, "field 'shareTimeTv'", TextView.class);
    target.shareTitleTv = Utils.findRequiredViewAsType(source, R.id.share_title_tv, "field 'shareTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.share_img_iv, "field 'shareImgIv' and method 'onViewClicked'");
    target.shareImgIv = Utils.castView(view, R.id.share_img_iv, "field 'shareImgIv'", ImageView.class);
    view2131231111 = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not start two token
    // requests or open two pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_btn_tv, "field 'shareBtnTv' and method 'onViewClicked'");
    target.shareBtnTv = Utils.castView(view, R.id.share_btn_tv, "field 'shareBtnTv'", TextView.class);
    view2131231105 = view;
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
    ShareReceiptActivity target = this.target;
    // A second unbind call finds target already null and throws instead of clearing things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareTimeTv = null;
    target.shareTitleTv = null;
    target.shareImgIv = null;
    target.shareBtnTv = null;

    // Listeners are removed before the view references are dropped, so the views no longer hold
    // the click handlers that call the activity.
    view2131231111.setOnClickListener(null);
    view2131231111 = null;
    view2131231105.setOnClickListener(null);
    view2131231105 = null;
  }
}
