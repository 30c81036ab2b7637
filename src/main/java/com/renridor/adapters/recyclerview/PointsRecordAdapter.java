/*
 * Lists a user's points records under one header row in a RecyclerView. Position 0 is taken by the
 * header and every record sits one place later, so binding and the resubmit tap both subtract one
 * from the position before reading the list. Each record row shows a status label, then either
 * full invoice details or a shorter layout with a description and an unsigned point total. Only
 * rejected records show the reject section with its resubmit button, which opens the registration
 * screen carrying that record.
 */
package com.renridor.adapters.recyclerview;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.renridor.R;
import com.renridor.activities.club.PointRegistrationActivity;
import com.renridor.adapters.ArrayListRecyclerViewAdapter;
import com.renridor.data.PointsRecord;
import com.renridor.utils.DateUtils;

import java.util.ArrayList;

public class PointsRecordAdapter extends ArrayListRecyclerViewAdapter<PointsRecord> {

  /**
   * Distinct values for header and record rows, so that onCreateViewHolder can pick the matching
   * layout.
   */
  private static final int HEADER_VIEW_TYPE = 1000;
  private static final int ITEM_VIEW_TYPE = 1001;

  public PointsRecordAdapter(Context context, ArrayList<PointsRecord> pointRecords, int nonListItemCount) {
    super(context, pointRecords, nonListItemCount);
  }

  @Override
  public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(context);

    // The header type gets the header layout; any other type falls back to a record row.
    if (viewType == HEADER_VIEW_TYPE) {
      View view = inflater.inflate(R.layout.item_point_record_header, parent, false);
      return new LatestEntriesViewHolder(view);
    } else {
      View view = inflater.inflate(R.layout.item_point_record, parent, false);
      return new PointsRecordViewHolder(view);
    }
  }

  // Position 0 is the header; records start at position 1.
  @Override
  public int getItemViewType(int position) {
    return position == 0 ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
  }

  public class LatestEntriesViewHolder extends BaseViewHolder {

    public LatestEntriesViewHolder(View itemView) {
      super(itemView);
      // Visibility is decided once, when the holder is made. A header created while the list is
      // empty stays hidden, because binding never revisits it.
      if (itemList == null || itemList.size() == 0) {
        itemView.setVisibility(View.GONE);
      }
    }
  }

  public class PointsRecordViewHolder extends BaseViewHolder {

    @BindView(R.id.point_record_status_bg) ImageView statusBg;
    @BindView(R.id.point_record_status) TextView status;

    @BindView(R.id.point_record_input_date_label) TextView inputDateLabel;
    @BindView(R.id.point_record_input_date) TextView inputDate;
    @BindView(R.id.point_record_redemption_id_label) TextView redemptionIdLabel;
    @BindView(R.id.point_record_redemption_id) TextView redemptionId;

    @BindView(R.id.reject_section_container) ConstraintLayout rejectSectionContainer;
    @BindView(R.id.reject_reason_label) TextView reasonLabel;
    @BindView(R.id.reject_reason) TextView reason;
    @BindView(R.id.resubmit_button) TextView resubmit;

    @BindView(R.id.point_record_remarks_label) TextView remarksLabel;

    @BindView(R.id.point_record_invoice_date_label) TextView invoiceDateLabel;
    @BindView(R.id.point_record_invoice_date) TextView invoiceDate;

    @BindView(R.id.point_record_shop_name_label) TextView shopNameLabel;
    @BindView(R.id.point_record_shop_name) TextView shopName;

    @BindView(R.id.point_record_total_amount_label) TextView totalAmountLabel;
    @BindView(R.id.point_record_total_amount) TextView totalAmount;

    @BindView(R.id.point_record_total_point_label) TextView totalPointLabel;
    @BindView(R.id.point_record_total_point) TextView totalPoint;

    @BindView(R.id.point_record_remarks) TextView remarks;

    public PointsRecordViewHolder(View itemView) {
      super(itemView);

      // Opens the registration screen with this record so it can be resubmitted.
      resubmit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(context, PointRegistrationActivity.class);
          // Subtracting one skips the header, matching the index used in bind.
          intent.putExtra("point_record", itemList.get(getAdapterPosition() - 1));
          context.startActivity(intent);
        }
      });
    }

    @Override
    public void bind(int position) {
      // Record rows start at position 1, so position 1 maps to index 0.
      PointsRecord pointsRecord = itemList.get(position - 1);
      switchStatus(pointsRecord.getStatus());

      totalPoint.setText(pointsRecord.getFormattedTotalPoints());

      // Holders are recycled between both kinds of record, so each branch sets the visibility and
      // text of every field it relies on rather than trusting the layout's defaults.
      if (pointsRecord.getType().equals("invoice")) { // type = invoice
        inputDateLabel.setVisibility(View.VISIBLE);
        inputDate.setVisibility(View.VISIBLE);
        redemptionIdLabel.setVisibility(View.VISIBLE);
        redemptionId.setVisibility(View.VISIBLE);

        invoiceDateLabel.setText(context.getString(R.string.point_record_invoice_date_label));

        shopNameLabel.setText(context.getString(R.string.point_record_shop_name_label));
        shopName.setVisibility(View.VISIBLE);

        totalAmountLabel.setVisibility(View.VISIBLE);
        totalAmount.setVisibility(View.VISIBLE);
        totalPointLabel.setText(context.getString(R.string.point_record_total_point_label));

        // Clearing the reason keeps a recycled row from showing an earlier record's reason.
        if (pointsRecord.getReason() != null && !pointsRecord.getReason().isEmpty()) {
          this.reason.setText(pointsRecord.getReason());
        } else {
          this.reason.setText("");
        }

        inputDate.setText(DateUtils.hivenToSlash(pointsRecord.getInputDate()));
        redemptionId.setText(pointsRecord.getRecordCode());

        shopName.setText(pointsRecord.getShopName());

        String amendedText = context.getString(R.string.point_record_amended);
        String invoiceDate = DateUtils.hivenToSlash(pointsRecord.getInvoiceDate());
        // For an amended invoice date, the amended text is appended after the slash-formatted
        // date.
        invoiceDate = pointsRecord.isIsAmendedInvoiceDate() ? invoiceDate + amendedText : invoiceDate;
        this.invoiceDate.setText(invoiceDate);

        // The formatted amount fills the hk_dollars string resource's format argument.
        totalAmount.setText(context.getString(R.string.hk_dollars, pointsRecord.getFormattedTotalAmount()));

        // Remarks and their label appear only for a non-empty remark and are hidden otherwise.
        if (pointsRecord.getRemarks() != null && !pointsRecord.getRemarks().isEmpty()) {
          this.remarksLabel.setVisibility(View.VISIBLE);
          this.remarks.setVisibility(View.VISIBLE);
          this.remarks.setText(pointsRecord.getRemarks());
        } else {
          this.remarksLabel.setVisibility(View.GONE);
          this.remarks.setVisibility(View.GONE);
        }

      } else {
        // INVISIBLE rather than GONE keeps the space of these four views in the row.
        inputDateLabel.setVisibility(View.INVISIBLE);
        redemptionIdLabel.setVisibility(View.INVISIBLE);
        inputDate.setVisibility(View.INVISIBLE);
        redemptionId.setVisibility(View.INVISIBLE);

        invoiceDateLabel.setText(context.getString(R.string.date));
        invoiceDate.setText(DateUtils.hivenToSlash(pointsRecord.getInputDate()));

        // Non-invoice records show their description in place of the shop name label and hide the
        // shop name itself.
        shopNameLabel.setText(pointsRecord.getDescription());
        shopName.setVisibility(View.GONE);
        totalAmountLabel.setVisibility(View.GONE);
        totalAmount.setVisibility(View.GONE);
        remarksLabel.setVisibility(View.GONE);
        remarks.setVisibility(View.GONE);

        int totalPointValue = pointsRecord.getTotalPoint();
        // The sign is carried by the label, and the minus is removed from the shown number below.
        // For example, a total of -50 formatted as "-50" shows the negative label beside "50";
        // zero counts as non-negative.
        String totalPointLabelText = totalPointValue >= 0 ? context.getString(R.string.point_record_total_point_label) : context.getString(R.string.point_record_total_point_label_negative);
        totalPointLabel.setText(totalPointLabelText);
        this.totalPoint.setText(pointsRecord.getFormattedTotalPoints().replace("-", ""));
      }
    }

    /**
     * Maps the status string to a label image and text. Only "fail" opens the reject section, and
     * any unknown status is shown as processing, like "pending".
     */
    private void switchStatus(String status) {
      switch (status) {
        case "success":
          statusBg.setImageResource(R.drawable.label_successful);
          this.status.setText(R.string.point_record_status_successful);
          toggleRejectSection(false);
          break;
        case "fail":
          statusBg.setImageResource(R.drawable.label_rejected);
          this.status.setText(R.string.point_record_status_rejected);
          toggleRejectSection(true);
          break;
        case "pending":
          statusBg.setImageResource(R.drawable.label_processing);
          this.status.setText(R.string.point_record_status_processing);
          toggleRejectSection(false);
          break;
        default:
          statusBg.setImageResource(R.drawable.label_processing);
          this.status.setText(R.string.point_record_status_processing);
          toggleRejectSection(false);
          break;
      }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden reject section takes no room in the row.
     */
    private void toggleRejectSection(boolean isEnabled) {
      if (isEnabled) {
        rejectSectionContainer.setVisibility(View.VISIBLE);
      } else {
        rejectSectionContainer.setVisibility(View.GONE);
      }
    }
  }
}
