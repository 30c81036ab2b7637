/*
 * Binds ParkingActivity's single pager field from the layout and clears it again on unbind. This
 * subclass binding sits on top of the base toolbar-drawer binding, which is set up first in the
 * constructor and released last in unbind.
 */
package com.renridor.activities;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;
import com.renridor.viewpager.CEHLCommonViewPager;

public class ParkingActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  private ParkingActivity target;

  @UiThread
  public ParkingActivity_ViewBinding(ParkingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ParkingActivity_ViewBinding(ParkingActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws with the quoted description if the id is missing or the view there is not a
    // CEHLCommonViewPager.
    target.viewPagerCompound = Utils.findRequiredViewAsType(source, R.id.parking_activity_pager, "field 'viewPagerCompound'", CEHLCommonViewPager.class);
  }

  @Override
  public void unbind() {
    ParkingActivity target = this.target;
    // A second unbind call throws here, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPagerCompound = null;

    super.unbind();
  }
}
