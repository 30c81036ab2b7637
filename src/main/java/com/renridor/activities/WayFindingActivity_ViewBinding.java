/*
 * Binds the activity's fragment container after the parent binding has run, and nulls it on
 * unbind. Unbinding twice throws IllegalStateException.
 */
package com.renridor.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;

public class WayFindingActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  private WayFindingActivity target;

  @UiThread
  public WayFindingActivity_ViewBinding(WayFindingActivity target) {
    // Without an explicit source, views are looked up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WayFindingActivity_ViewBinding(WayFindingActivity target, View source) {
    super(target, source);

    this.target = target;

    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_fragment_container, "field 'flContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    WayFindingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated unbind fails at the check above.
    this.target = null;

    target.flContainer = null;

    super.unbind();
  }
}
