/*
 * Binds the facility list screen's one recycler view from its layout with ButterKnife's Utils
 * helpers and clears it on unbind. A missing view, or one of the wrong type, fails with an
 * exception naming the field, and a second unbind throws because the target is already null.
 */
package com.renridor.activities;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;
import com.renridor.views.RecyclerViewCompounded;

public class WayFindingShopFacilityListActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  private WayFindingShopFacilityListActivity target;

  @UiThread
  public WayFindingShopFacilityListActivity_ViewBinding(WayFindingShopFacilityListActivity target) {
    // The window's decor view serves as the root for finding the layout's views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WayFindingShopFacilityListActivity_ViewBinding(WayFindingShopFacilityListActivity target,
      View source) {
    super(target, source);

    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.the_only_recyclerview, "field 'mRecyclerView'", RecyclerViewCompounded.class);
  }

  @Override
  public void unbind() {
    WayFindingShopFacilityListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    // The base binding clears the inherited fields after this one.
    super.unbind();
  }
}
