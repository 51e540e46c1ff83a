/*
 * ButterKnife view binding: it finds the required WebView with id base_pub_wv under the root view
 * and stores it in basePubWv. unbind clears that field and the target.
 */
package com.bravavan.weilieadviser.core.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravavan.weilieadviser.R;

public class PubWebviewActivity_ViewBinding implements Unbinder {
  private PubWebviewActivity target;

  @UiThread
  public PubWebviewActivity_ViewBinding(PubWebviewActivity target) {
    // Without an explicit root, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PubWebviewActivity_ViewBinding(PubWebviewActivity target, View source) {
    this.target = target;

    target.basePubWv = Utils.findRequiredViewAsType(source, R.id.base_pub_wv, "field 'basePubWv'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PubWebviewActivity target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.basePubWv = null;
  }
}
