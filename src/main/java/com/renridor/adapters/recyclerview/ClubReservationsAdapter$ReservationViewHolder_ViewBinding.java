/*
 * Connects every view field of a reservation row holder to its view in the inflated row, and
 * releases them all on unbind. The constructor must finish before the holder's own constructor
 * uses these fields, because the holder sets listeners on contentContainer, titleContainer and
 * actionText right after calling its superclass. unbind clears the target first and then nulls
 * each field, so the holder drops every view reference, and a repeated unbind throws instead of
 * running twice.
 */
package com.renridor.adapters.recyclerview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.R;
import com.facebook.drawee.view.SimpleDraweeView;

import net.cachapa.expandablelayout.ExpandableLayout;

public class ClubReservationsAdapter$ReservationViewHolder_ViewBinding implements Unbinder {
  private ClubReservationsAdapter.ReservationViewHolder target;

  @UiThread
  public ClubReservationsAdapter$ReservationViewHolder_ViewBinding(
      ClubReservationsAdapter.ReservationViewHolder target, View source) {
    this.target = target;

    // Each lookup is required and typed: a missing id, or a view of another class, throws while
    // the holder is being created rather than on a later bind.
    target.itemImage = Utils.findRequiredViewAsType(source, R.id.reservation_item_img, "field 'itemImage'", SimpleDraweeView.class);
    target.labelBg = Utils.findRequiredViewAsType(source, R.id.reservation_item_label_bg, "field 'labelBg'", ImageView.class);
    target.labelAlert = Utils.findRequiredViewAsType(source, R.id.reservation_item_label_alert, "field 'labelAlert'", ImageView.class);
    target.labelText = Utils.findRequiredViewAsType(source, R.id.reservation_item_label_text, "field 'labelText'", TextView.class);
    target.actionText = Utils.findRequiredViewAsType(source, R.id.reservation_item_action_text, "field 'actionText'", TextView.class);
    target.pointsUnit = Utils.findRequiredViewAsType(source, R.id.reservation_item_points_unit, "field 'pointsUnit'", TextView.class);
    target.pointsValue = Utils.findRequiredViewAsType(source, R.id.reservation_item_points_value, "field 'pointsValue'", TextView.class);
    target.timeSlotNQuantity = Utils.findRequiredViewAsType(source, R.id.reservation_history_detail, "field 'timeSlotNQuantity'", TextView.class);
    target.itemTitle = Utils.findRequiredViewAsType(source, R.id.reservation_item_title, "field 'itemTitle'", TextView.class);
    target.period = Utils.findRequiredViewAsType(source, R.id.reservation_item_reservation_period, "field 'period'", TextView.class);
    target.remainingQuota = Utils.findRequiredViewAsType(source, R.id.reservation_item_reservation_remaining_quota, "field 'remainingQuota'", TextView.class);
    target.expansionButton = Utils.findRequiredViewAsType(source, R.id.reservation_item_toggle_expansion_button, "field 'expansionButton'", ImageView.class);
    // The declared type must be ExpandableLayout, because the holder calls setInterpolator, toggle
    // and collapse on it.
    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.reservation_item_content_container, "field 'contentContainer'", ExpandableLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.reservation_item_content, "field 'content'", TextView.class);
    // Uses the untyped lookup because the holder only needs a click target here, so any View
    // subclass is accepted.
    target.titleContainer = Utils.findRequiredView(source, R.id.reservation_item_title_container, "field 'titleContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ClubReservationsAdapter.ReservationViewHolder target = this.target;
    // Reading and clearing the target before nulling the fields makes unbind single-use: a second
    // call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field bound in the constructor so the recycled holder keeps no references into
    // its old row.
    target.itemImage = null;
    target.labelBg = null;
    target.labelAlert = null;
    target.labelText = null;
    target.actionText = null;
    target.pointsUnit = null;
    target.pointsValue = null;
    target.timeSlotNQuantity = null;
    target.itemTitle = null;
    target.period = null;
    target.remainingQuota = null;
    target.expansionButton = null;
    target.contentContainer = null;
    target.content = null;
    target.titleContainer = null;
  }
}
