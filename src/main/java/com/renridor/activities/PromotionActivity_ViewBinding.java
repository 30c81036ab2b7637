/*
 * Sets PromotionActivity's pager field from the view tree after the base class has bound its own
 * views, and nulls it on unbind. The one-argument constructor searches the window's decor view.
 */
package com.renridor.activities;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;
import com.renridor.viewpager.CEHLCommonViewPager;

/**
 * Binds the tab pager of PromotionActivity and clears it on unbind.
 */
public class PromotionActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  private PromotionActivity target;

  @UiThread
  public PromotionActivity_ViewBinding(PromotionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PromotionActivity_ViewBinding(PromotionActivity target, View source) {
    super(target, source);

    this.target = target;

    // Fails at bind time if the layout has no pager with this id.
    target.viewPagerCompound = Utils.findRequiredViewAsType(source, R.id.promotion_activity_pager, "field 'viewPagerCompound'", CEHLCommonViewPager.class);
  }

  @Override
  public void unbind() {
    PromotionActivity target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPagerCompound = null;

    super.unbind();
  }
}
