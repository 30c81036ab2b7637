/*
 * Binds the reservation pager of TableReservationActivity with ButterKnife, on top of the base
 * toolbar-drawer bindings, and nulls that field in unbind.
 */
package com.renridor.activities;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;
import com.renridor.viewpager.CEHLCommonViewPager;

public class TableReservationActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  private TableReservationActivity target;

  @UiThread
  public TableReservationActivity_ViewBinding(TableReservationActivity target) {
    // Lookups start from the window's decor view, so the activity's layout must already be in
    // place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TableReservationActivity_ViewBinding(TableReservationActivity target, View source) {
    super(target, source);

    this.target = target;

    target.viewPagerCompound = Utils.findRequiredViewAsType(source, R.id.reservation_pager, "field 'viewPagerCompound'", CEHLCommonViewPager.class);
  }

  @Override
  public void unbind() {
    TableReservationActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPagerCompound = null;

    // The base bindings are released last, after this class's own field.
    super.unbind();
  }
}
