/*
 * Connects the points record view holder's twenty view fields to views found by id in the inflated
 * row, and later releases them. The constructor looks up each id under the given root and casts
 * the view to the field's type. Unbind clears the holder reference and then every field, and may
 * be called only once per binding.
 */
package com.renridor.adapters.recyclerview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renridor.R;

public class PointsRecordAdapter$PointsRecordViewHolder_ViewBinding implements Unbinder {
  private PointsRecordAdapter.PointsRecordViewHolder target;

  @UiThread
  public PointsRecordAdapter$PointsRecordViewHolder_ViewBinding(PointsRecordAdapter.PointsRecordViewHolder target,
      View source) {
    // The holder is kept so that unbind can later clear the same fields.
    this.target = target;

    // Each lookup throws an exception naming the field from the quoted description when the id is
    // missing from the row or the view is of another type. The layout ids and the field types must
    // therefore stay in step.
    target.statusBg = Utils.findRequiredViewAsType(source, R.id.point_record_status_bg, "field 'statusBg'", ImageView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.point_record_status, "field 'status'", TextView.class);
    target.inputDateLabel = Utils.findRequiredViewAsType(source, R.id.point_record_input_date_label, "field 'inputDateLabel'", TextView.class);
    target.inputDate = Utils.findRequiredViewAsType(source, R.id.point_record_input_date, "field 'inputDate'", TextView.class);
    target.redemptionIdLabel = Utils.findRequiredViewAsType(source, R.id.point_record_redemption_id_label, "field 'redemptionIdLabel'", TextView.class);
    target.redemptionId = Utils.findRequiredViewAsType(source, R.id.point_record_redemption_id, "field 'redemptionId'", TextView.class);
    // Unlike its neighbours, this view is looked up as a ConstraintLayout, so the reject-section
    // container in the layout must be of that type.
    target.rejectSectionContainer = Utils.findRequiredViewAsType(source, R.id.reject_section_container, "field 'rejectSectionContainer'", ConstraintLayout.class);
    target.reasonLabel = Utils.findRequiredViewAsType(source, R.id.reject_reason_label, "field 'reasonLabel'", TextView.class);
    target.reason = Utils.findRequiredViewAsType(source, R.id.reject_reason, "field 'reason'", TextView.class);
    target.resubmit = Utils.findRequiredViewAsType(source, R.id.resubmit_button, "field 'resubmit'", TextView.class);
    target.remarksLabel = Utils.findRequiredViewAsType(source, R.id.point_record_remarks_label, "field 'remarksLabel'", TextView.class);
    target.invoiceDateLabel = Utils.findRequiredViewAsType(source, R.id.point_record_invoice_date_label, "field 'invoiceDateLabel'", TextView.class);
    target.invoiceDate = Utils.findRequiredViewAsType(source, R.id.point_record_invoice_date, "field 'invoiceDate'", TextView.class);
    target.shopNameLabel = Utils.findRequiredViewAsType(source, R.id.point_record_shop_name_label, "field 'shopNameLabel'", TextView.class);
    target.shopName = Utils.findRequiredViewAsType(source, R.id.point_record_shop_name, "field 'shopName'", TextView.class);
    target.totalAmountLabel = Utils.findRequiredViewAsType(source, R.id.point_record_total_amount_label, "field 'totalAmountLabel'", TextView.class);
    target.totalAmount = Utils.findRequiredViewAsType(source, R.id.point_record_total_amount, "field 'totalAmount'", TextView.class);
    target.totalPointLabel = Utils.findRequiredViewAsType(source, R.id.point_record_total_point_label, "field 'totalPointLabel'", TextView.class);
    target.totalPoint = Utils.findRequiredViewAsType(source, R.id.point_record_total_point, "field 'totalPoint'", TextView.class);
    target.remarks = Utils.findRequiredViewAsType(source, R.id.point_record_remarks, "field 'remarks'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying the reference to a local first lets this.target be dropped before the fields are
    // cleared.
    PointsRecordAdapter.PointsRecordViewHolder target = this.target;
    // A second unbind finds the reference already null and throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the row's views. This list mirrors the
    // twenty assignments made in the constructor, so a field added there must also be cleared
    // here.
    target.statusBg = null;
    target.status = null;
    target.inputDateLabel = null;
    target.inputDate = null;
    target.redemptionIdLabel = null;
    target.redemptionId = null;
    target.rejectSectionContainer = null;
    target.reasonLabel = null;
    target.reason = null;
    target.resubmit = null;
    target.remarksLabel = null;
    target.invoiceDateLabel = null;
    target.invoiceDate = null;
    target.shopNameLabel = null;
    target.shopName = null;
    target.totalAmountLabel = null;
    target.totalAmount = null;
    target.totalPointLabel = null;
    target.totalPoint = null;
    target.remarks = null;
  }
}
