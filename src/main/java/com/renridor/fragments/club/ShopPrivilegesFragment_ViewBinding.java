/*
 * Connects ShopPrivilegesFragment's view fields to views in an inflated layout and later clears
 * them. The constructor looks up each of the five ids in source and assigns the view to the
 * matching field. unbind, reached through the Unbinder that ButterKnife.bind returns, nulls those
 * fields.
 */
package com.renridor.fragments.club;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.views.RecyclerViewCompounded;

public class ShopPrivilegesFragment_ViewBinding implements Unbinder {
  private ShopPrivilegesFragment target;

  @UiThread
  public ShopPrivilegesFragment_ViewBinding(ShopPrivilegesFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has another type.
    target.recyclerViewCompounded = Utils.findRequiredViewAsType(source, R.id.recycler_view_compounded, "field 'recyclerViewCompounded'", RecyclerViewCompounded.class);
    target.headerContainer = Utils.findRequiredViewAsType(source, R.id.rl_shop_category_filter_container, "field 'headerContainer'", ConstraintLayout.class);
    target.categoryFilter = Utils.findRequiredViewAsType(source, R.id.ll_top_bar_filter, "field 'categoryFilter'", LinearLayout.class);
    target.tvTnc = Utils.findRequiredViewAsType(source, R.id.tv_shop_privilege_tnc, "field 'tvTnc'", TextView.class);
    target.categoryName = Utils.findRequiredViewAsType(source, R.id.tv_shop_privilege_category, "field 'categoryName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopPrivilegesFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fields are cleared; listeners already set on these views are left as they are.
    target.recyclerViewCompounded = null;
    target.headerContainer = null;
    target.categoryFilter = null;
    target.tvTnc = null;
    target.categoryName = null;
  }
}
