/*
 * Looks up the comm_tv_down_app TextView in a source view, stores it in the activity's
 * commTvDownApp field and clears that field on unbind. The one-argument constructor uses the
 * activity's window decor view as the source.
 */
package com.bravavan.weilieadviser.view.image_select;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravavan.weilieadviser.R;

public class BasePhotoPreviewActivity_ViewBinding implements Unbinder {
  private BasePhotoPreviewActivity target;

  @UiThread
  public BasePhotoPreviewActivity_ViewBinding(BasePhotoPreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BasePhotoPreviewActivity_ViewBinding(BasePhotoPreviewActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a TextView, naming the field in the message.
    target.commTvDownApp = Utils.findRequiredViewAsType(source, R.id.comm_tv_down_app, "field 'commTvDownApp'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BasePhotoPreviewActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commTvDownApp = null;
  }
}
