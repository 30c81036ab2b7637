/*
 * Binds PointRecordActivity's list field to the view with id the_only_recyclerview and clears that
 * field on unbind; a second unbind throws IllegalStateException.
 */
package com.renridor.activities.club;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;
import com.renridor.views.RecyclerViewCompounded;

public class PointRecordActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  private PointRecordActivity target;

  @UiThread
  public PointRecordActivity_ViewBinding(PointRecordActivity target) {
    // When no source view is given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PointRecordActivity_ViewBinding(PointRecordActivity target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerViewCompounded = Utils.findRequiredViewAsType(source, R.id.the_only_recyclerview, "field 'recyclerViewCompounded'", RecyclerViewCompounded.class);
  }

  @Override
  public void unbind() {
    PointRecordActivity target = this.target;
    // Clearing target first marks the binding as spent before the field and the base bindings are
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewCompounded = null;

    super.unbind();
  }
}
