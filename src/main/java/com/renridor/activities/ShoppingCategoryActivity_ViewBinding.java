/*
 * Binds the category activity's view pager with ButterKnife, on top of the base toolbar-drawer
 * bindings, and clears that field again in unbind.
 */
package com.renridor.activities;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;
import com.renridor.viewpager.CEHLCommonViewPager;

public class ShoppingCategoryActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  private ShoppingCategoryActivity target;

  @UiThread
  public ShoppingCategoryActivity_ViewBinding(ShoppingCategoryActivity target) {
    // The decor view is the lookup root, so the layout must already be inflated when this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShoppingCategoryActivity_ViewBinding(ShoppingCategoryActivity target, View source) {
    super(target, source);

    this.target = target;

    target.viewPagerCompound = Utils.findRequiredViewAsType(source, R.id.shopping_activity_pager, "field 'viewPagerCompound'", CEHLCommonViewPager.class);
  }

  @Override
  public void unbind() {
    ShoppingCategoryActivity target = this.target;
    // Calling unbind twice throws, since the first call nulls the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPagerCompound = null;

    // The base bindings are released only after this class's own field.
    super.unbind();
  }
}
