/*
 * Binds the activity's reservation frame after the parent binding has bound its own fields, and
 * clears it on unbind. The one-argument constructor searches the window's decor view, and calling
 * unbind twice throws.
 */
package com.renridor.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.renridor.R;

public class TableReservationRecordDetailActivity_ViewBinding extends ShopDetailActivity_ViewBinding {
  private TableReservationRecordDetailActivity target;

  @UiThread
  public TableReservationRecordDetailActivity_ViewBinding(
      TableReservationRecordDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TableReservationRecordDetailActivity_ViewBinding(
      TableReservationRecordDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    // A missing view with this id or a view of the wrong type fails here, with the field name in
    // the message.
    target.flTableReservationDetail = Utils.findRequiredViewAsType(source, R.id.fl_shop_detail_table_reservation, "field 'flTableReservationDetail'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    TableReservationRecordDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a second unbind hits the check above.
    this.target = null;

    target.flTableReservationDetail = null;

    super.unbind();
  }
}
