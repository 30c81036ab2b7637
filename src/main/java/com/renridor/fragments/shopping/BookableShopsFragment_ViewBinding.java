/*
 * Butter Knife binding that fills the fragment's recyclerViewCompounded field from the inflated
 * view and clears it again on unbind.
 */
package com.renridor.fragments.shopping;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.views.RecyclerViewCompounded;

public class BookableShopsFragment_ViewBinding implements Unbinder {
  private BookableShopsFragment target;

  @UiThread
  public BookableShopsFragment_ViewBinding(BookableShopsFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks the_only_recyclerview or that view is not a
    // RecyclerViewCompounded.
    target.recyclerViewCompounded = Utils.findRequiredViewAsType(source, R.id.the_only_recyclerview, "field 'recyclerViewCompounded'", RecyclerViewCompounded.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookableShopsFragment target = this.target;
    // A second unbind fails loudly, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewCompounded = null;
  }
}
