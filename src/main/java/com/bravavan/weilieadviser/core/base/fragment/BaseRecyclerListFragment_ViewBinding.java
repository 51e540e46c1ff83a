/*
 * Connects BaseRecyclerListFragment's four bound fields to views found by id under the given
 * source view, and clears them again in unbind. The constructor uses ButterKnife's required
 * lookups, which fail when an id is missing or the view has the wrong type. unbind nulls its
 * target first, so a second call throws IllegalStateException instead of clearing twice.
 */
package com.bravavan.weilieadviser.core.base.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravavan.weilieadviser.R;

public class BaseRecyclerListFragment_ViewBinding implements Unbinder {
  private BaseRecyclerListFragment target;

  @UiThread
  public BaseRecyclerListFragment_ViewBinding(BaseRecyclerListFragment target, View source) {
    this.target = target;

    target.commonRecyclerview = Utils.findRequiredViewAsType(source, R.id.common_recyclerview, "field 'commonRecyclerview'", RecyclerView.class);
    target.baseRecyclerListSwip = Utils.findRequiredViewAsType(source, R.id.base_recycler_list_swip, "field 'baseRecyclerListSwip'", SwipeRefreshLayout.class);
    target.baseRefreshBottomviewLl = Utils.findRequiredViewAsType(source, R.id.base_footerbtn_ll, "field 'baseRefreshBottomviewLl'", LinearLayout.class);
    // The toolbar is taken as a plain View, so no type check is made.
    target.toolBar = Utils.findRequiredView(source, R.id.nav_bar, "field 'toolBar'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseRecyclerListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonRecyclerview = null;
    target.baseRecyclerListSwip = null;
    target.baseRefreshBottomviewLl = null;
    target.toolBar = null;
  }
}
