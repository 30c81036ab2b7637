package com.renridor.activities;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;
import com.renridor.viewpager.CEHLCommonViewPager;

/**
 * Binds ClubActivity's pager; unbind() clears it.
 */
public class ClubActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  private ClubActivity target;

  @UiThread
  public ClubActivity_ViewBinding(ClubActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClubActivity_ViewBinding(ClubActivity target, View source) {
    super(target, source);

    this.target = target;

    target.viewPagerCompound = Utils.findRequiredViewAsType(source, R.id.club_activity_pager, "field 'viewPagerCompound'", CEHLCommonViewPager.class);
  }

  @Override
  public void unbind() {
    ClubActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPagerCompound = null;

    super.unbind();
  }
}
