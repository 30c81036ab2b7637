/*
 * Connects the section header row's title field to its TextView when the holder is built, and
 * nulls it on unbind. After unbind, the binding refuses any further unbind call.
 */
package com.renridor.adapters.recyclerview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.R;

public class ClubReservationsAdapter$ReservationHeaderViewHolder_ViewBinding implements Unbinder {
  private ClubReservationsAdapter.ReservationHeaderViewHolder target;

  @UiThread
  public ClubReservationsAdapter$ReservationHeaderViewHolder_ViewBinding(
      ClubReservationsAdapter.ReservationHeaderViewHolder target, View source) {
    this.target = target;

    // This is a required lookup, so an item_reservation_header layout without this TextView id
    // fails here as soon as the holder is created.
    target.title = Utils.findRequiredViewAsType(source, R.id.reservation_header_title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClubReservationsAdapter.ReservationHeaderViewHolder target = this.target;
    // A null target means unbind already ran, because the next line clears it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
