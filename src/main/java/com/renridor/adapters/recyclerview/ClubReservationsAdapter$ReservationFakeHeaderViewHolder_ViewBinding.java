/*
 * Connects the points header row's pointsTv field to the matching TextView in the inflated row,
 * and later clears that reference. The constructor must run first, and unbind can succeed only
 * once per binding.
 */
package com.renridor.adapters.recyclerview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.R;

public class ClubReservationsAdapter$ReservationFakeHeaderViewHolder_ViewBinding implements Unbinder {
  private ClubReservationsAdapter.ReservationFakeHeaderViewHolder target;

  @UiThread
  public ClubReservationsAdapter$ReservationFakeHeaderViewHolder_ViewBinding(
      ClubReservationsAdapter.ReservationFakeHeaderViewHolder target, View source) {
    this.target = target;

    // Throws if the header layout has no view with this id, or if that view is not a TextView. The
    // layout must therefore keep it.
    target.pointsTv = Utils.findRequiredViewAsType(source, R.id.reservation_points_header_my_points, "field 'pointsTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClubReservationsAdapter.ReservationFakeHeaderViewHolder target = this.target;
    // The target is cleared before the field is nulled, so a second unbind hits this check instead
    // of touching a holder it no longer owns.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pointsTv = null;
  }
}
