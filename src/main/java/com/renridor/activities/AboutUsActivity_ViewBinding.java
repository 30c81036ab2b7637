/*
 * Butter Knife binding that finds the pager in the activity's view tree and stores it in the
 * activity's field, then clears the field on unbind, chaining to the base class binding for the
 * fields declared there.
 */
package com.renridor.activities;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;
import com.renridor.viewpager.CEHLCommonViewPager;

public class AboutUsActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  private AboutUsActivity target;

  @UiThread
  public AboutUsActivity_ViewBinding(AboutUsActivity target) {
    // Searches the window's decor view, which holds the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutUsActivity_ViewBinding(AboutUsActivity target, View source) {
    super(target, source);

    this.target = target;

    target.viewPagerCompound = Utils.findRequiredViewAsType(source, R.id.about_us_activity_pager, "field 'viewPagerCompound'", CEHLCommonViewPager.class);
  }

  @Override
  public void unbind() {
    AboutUsActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPagerCompound = null;

    super.unbind();
  }
}
