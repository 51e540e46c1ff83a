/*
 * ButterKnife binding for BaseExpandableListActivity. The constructor finds the list and the
 * refresh layout by id and writes them into the activity's fields, and unbind clears those fields
 * again.
 */
package com.bravavan.weilieadviser.core.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravavan.weilieadviser.R;

public class BaseExpandableListActivity_ViewBinding implements Unbinder {
  private BaseExpandableListActivity target;

  @UiThread
  public BaseExpandableListActivity_ViewBinding(BaseExpandableListActivity target) {
    // With no view given, lookups search the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseExpandableListActivity_ViewBinding(BaseExpandableListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is absent or the view has another
    // type.
    target.baseExpanableElv = Utils.findRequiredViewAsType(source, R.id.base_expanable_elv, "field 'baseExpanableElv'", ExpandableListView.class);
    target.baseExpanableSwip = Utils.findRequiredViewAsType(source, R.id.base_expanable_swip, "field 'baseExpanableSwip'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseExpandableListActivity target = this.target;
    // A second unbind is rejected, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baseExpanableElv = null;
    target.baseExpanableSwip = null;
  }
}
