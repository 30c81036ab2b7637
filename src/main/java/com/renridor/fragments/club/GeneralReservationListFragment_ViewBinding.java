/*
 * Connects a GeneralReservationListFragment to its layout. The four annotated fields are looked up
 * by id in source and assigned, and the terms view also gets a listener that calls clickedTNC.
 * unbind clears those fields and the listener, and throws if called a second time.
 */
package com.renridor.fragments.club;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.views.RecyclerViewCompounded;

public class GeneralReservationListFragment_ViewBinding implements Unbinder {
  private GeneralReservationListFragment target;

  /**
   * Kept so unbind can detach the listener after the fragment's field has been set to null.
   */
  private View reservationPointsHeaderTAndCView;

  @UiThread
  public GeneralReservationListFragment_ViewBinding(final GeneralReservationListFragment target,
      View source) {
    this.target = target;

    View view;
    target.headerContainer = Utils.findRequiredView(source, R.id.reservation_header_points_container, "field 'headerContainer'");
    target.reservationPointsHeaderMyPoints = Utils.findRequiredViewAsType(source, R.id.reservation_points_header_my_points, "field 'reservationPointsHeaderMyPoints'", TextView.class);
    // The same view serves as the reservationPointsHeaderTAndC field and as the click target; a
    // missing id or a view that is not a TextView throws IllegalStateException.
    view = Utils.findRequiredView(source, R.id.reservation_points_header_t_and_c, "field 'reservationPointsHeaderTAndC' and method 'clickedTNC'");
    target.reservationPointsHeaderTAndC = Utils.castView(view, R.id.reservation_points_header_t_and_c, "field 'reservationPointsHeaderTAndC'", TextView.class);
    reservationPointsHeaderTAndCView = view;
    // Debounced, so rapid repeated taps are collapsed instead of each opening the terms page.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickedTNC();
      }
    });
    target.recyclerViewCompounded = Utils.findRequiredViewAsType(source, R.id.recycler_view_compounded, "field 'recyclerViewCompounded'", RecyclerViewCompounded.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GeneralReservationListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerContainer = null;
    target.reservationPointsHeaderMyPoints = null;
    target.reservationPointsHeaderTAndC = null;
    target.recyclerViewCompounded = null;

    reservationPointsHeaderTAndCView.setOnClickListener(null);
    reservationPointsHeaderTAndCView = null;
  }
}
