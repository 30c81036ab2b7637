/*
 * Shows one table reservation record on top of the shop detail screen that this class extends.
 * onCreate reads the "tableRevId" extra, inflates the reservation layout into the bound frame and
 * fetches the record; a successful reply stores the shop and the record, and setupContent fills
 * the shop part and then the reservation part. The record's status decides which of the
 * reserve-again and cancel buttons appear. Cancel asks for confirmation, then sends a cancel
 * request and closes the screen once the server confirms. Each request is held in a field, so a
 * new call cancels the running one, and onDestroy cancels both.
 */
package com.renridor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.renridor.Configure;
import com.renridor.Constants;
import com.renridor.R;
import com.renridor.api.ApiResultClass;
import com.renridor.api.ConnectionManager;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.dialog.DialogOnClickListener;
import com.renridor.dialog.SimpleDialogFragment;
import com.renridor.utils.DateUtils;
import com.renridor.utils.DialogUtils;
import com.renridor.utils.Utility;
import com.renridor.views.DrawableCenteredButton;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TableReservationRecordDetailActivity extends ShopDetailActivity {
    /**
     * Set only from a successful detail reply; setupReservationContent reads it without a null
     * check, so it must run after that reply.
     */
    ApiResultClass.TableReservationRecord tableRecord;
    @BindView(R.id.fl_shop_detail_table_reservation)
    FrameLayout flTableReservationDetail;
    //Reservation Detail
    TextView tvReservationNum, tvDateTime, tvName, tvRemark, tvRemarkLabel,tvStatus,tvReason;
    DrawableCenteredButton btnReserveAgain, btnReserveCancel;
    View actionDivider;
    //Get Table Reservation Detail
    ConnectionManager.GeneralAsyncTask mGetTableReservationDetailTask;
    /**
     * Stays null when the intent has no extra; both getReservationRecordDetail and
     * cancelReservation then return without sending anything.
     */
    String tableRevId = null;
    ConnectionManager.GeneralAsyncTask mCancelTableReservationTask;

    /**
     * Codes parsed from tableRecord.title: 0 is Mr, 1 is Ms, 2 is Mrs;
     * switchNameWithTitleByLanguage shows Mr for any other code.
     */
    private static final int TITLE_MR = 0;
    private static final int TITLE_MS = 1;
    private static final int TITLE_MRS = 2;


    @Override
    public BaseToolbarDrawerActivity.DrawerActivityNames getDrawerActivityNames() {
        return BaseToolbarDrawerActivity.DrawerActivityNames.TABLE_RESERVATION;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tableRevId = getIntent().getStringExtra("tableRevId");

        // The views must be looked up before the reply arrives, because setupContent writes to
        // them.
        setupTableReservation();
        getReservationRecordDetail();
        setTitleName(getString(R.string.toolbar_tableReservation));
    }

    @Override
    protected void onDestroy() {
        // Requests still running are cancelled so that their replies do not reach a closed screen.
        if (mGetTableReservationDetailTask != null) {
            mGetTableReservationDetailTask.cancel(true);
        }
        if (mCancelTableReservationTask != null) {
            mCancelTableReservationTask.cancel(true);
        }
        super.onDestroy();
    }


    void setupTableReservation() {
        // Inflated with no parent and then added, so the frame gives the view default layout
        // params and the root's own layout attributes are not applied.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_reservation_detail_content, null);
        flTableReservationDetail.addView(view);

        tvReservationNum = view.findViewById(R.id.tv_reservation_num);
        tvDateTime = view.findViewById(R.id.tv_reservation_date);
        tvName = view.findViewById(R.id.tv_reservation_name);
        tvRemark = view.findViewById(R.id.tv_reservation_remarks);
        tvRemarkLabel = view.findViewById(R.id.tv_reservation_remarks_label);
        tvStatus = view.findViewById(R.id.tv_reservation_status);
        tvReason = view.findViewById(R.id.tv_reservation_reason);
        btnReserveAgain = view.findViewById(R.id.reservation_again);
        btnReserveCancel = view.findViewById(R.id.reservation_cancel);
        actionDivider = view.findViewById(R.id.reservation_action_divider);
    }

    void getReservationRecordDetail() {
        if (tableRevId == null || tableRevId.isEmpty()) {
            return;
        }

        // A fetch still running is cancelled, so only the latest reply fills the screen.
        if (mGetTableReservationDetailTask != null) {
            mGetTableReservationDetailTask.cancel(true);
        }


        // The anonymous TypeToken subclass keeps the full generic type, which the task needs to
        // parse the reply into the right result class.
        Type type = new TypeToken<ApiResultClass.GetTableReservationDetailResult>() {
        }.getType();

        mGetTableReservationDetailTask = new ConnectionManager.GeneralAsyncTask<ApiResultClass.GetTableReservationDetailResult>
                (Configure.getTableReservationRecordDetail(), new ApiResultClass.MakeReservationParams.GetReservationRecordDetailParams(this, tableRevId), type) {
            @Override
            public void onPostExecute(ApiResultClass.GetTableReservationDetailResult result) {
                super.onPostExecute(result);
                if (result == null) {
                    return;
                }
                // The parent's shopInfo is set before setupContent, because both the shop part and
                // the reserve-again button read it.
                if (result.isStatusOK()) {
                    shopInfo = result.detailResult.shopInfo;
                    tableRecord = result.detailResult.tableRecord;
                    setupContent();
                } else {
                    // An error reply with an empty or null message shows nothing, and the screen
                    // stays unfilled.
                    if (result.errorMsg != null && result.errorMsg.length() > 0) {
                        Utility.showAlert(TableReservationRecordDetailActivity.this, null, result.errorMsg,
                                TableReservationRecordDetailActivity.this.getString(R.string.ok),
                                null, null, null, true);
                    }
                }
            }
        };
        mGetTableReservationDetailTask.setProgressBar(pb);
        mGetTableReservationDetailTask.exec();
    }


    /**
     * The shop section is filled first, then the reservation fields from tableRecord.
     */
    void setupContent() {
        setupShopDetailContent();
        setupReservationContent();
    }


    void setupReservationContent() {
        tvReservationNum.setText(tableRecord.reserveNo);
        // The date with its weekday goes on the first line and the time on the second, converted
        // for Constants.currentLanguage.
        tvDateTime.setText(Utility.getAppDateFormatWithWeekDay(tableRecord.revDate)
                + "\n" + DateUtils.timeStringToLanguageSpecificTime(tableRecord.revTime, this, Constants.currentLanguage));

        // This singular-style text is the fallback. When guest parses, for example "4", the plural
        // resource with quantity 4 replaces it; a null or non-numeric guest throws
        // NumberFormatException and the fallback stays.
        String seatString = getString(R.string.reservation_result_seat, tableRecord.guest);
        try {
            seatString = getResources().getQuantityString
                    (R.plurals.reservation_result_seats, Integer.parseInt(tableRecord.guest),
                            Integer.parseInt(tableRecord.guest));
        } catch (Exception e){
            e.printStackTrace();
        }
        // A missing or non-numeric title is shown with the Mr label, as unknown codes are.
        int title = TITLE_MR;
        try {
            title = Integer.parseInt(tableRecord.title);
        } catch (Exception e){
            e.printStackTrace();
        }
        // For example, title "1" gives the Ms label with the name, followed by the seat text.
        tvName.setText(switchNameWithTitleByLanguage(title, tableRecord.name)
                + " " + seatString);
        // With no remark, both the label and the value are hidden.
        if (tableRecord.revRemark == null || tableRecord.revRemark.length() == 0) {
            tvRemark.setVisibility(View.GONE);
            tvRemarkLabel.setVisibility(View.GONE);
        } else {
            tvRemark.setText(tableRecord.revRemark);
        }
        tvStatus.setText(tableRecord.getDisplayStatus(this));
        // The divider shows only in the pending case, the only case where both buttons are
        // visible. A success record offers only cancel; rejected records and any other status
        // offer only reserve again.
        if (tableRecord.isSuccess()) {
            btnReserveAgain.setVisibility(View.GONE);
            actionDivider.setVisibility(View.GONE);
            btnReserveCancel.setVisibility(View.VISIBLE);
            tvReason.setText("");
            tvStatus.setTextColor(getResources().getColor(R.color.reserve_success));
        } else if (tableRecord.isPending()) {
            btnReserveAgain.setVisibility(View.VISIBLE);
            actionDivider.setVisibility(View.VISIBLE);
            btnReserveCancel.setVisibility(View.VISIBLE);
            tvReason.setText("");
            tvStatus.setTextColor(getResources().getColor(R.color.colorAccent));
        } else if (tableRecord.isRejected()){
            btnReserveAgain.setVisibility(View.VISIBLE);
            actionDivider.setVisibility(View.GONE);
            btnReserveCancel.setVisibility(View.GONE);
            // Only rejected records show a reason; every other case clears the text.
            tvReason.setText("* " + tableRecord.rejectReason);
            tvStatus.setTextColor(getResources().getColor(R.color.reserve_rejected));
        } else {
            btnReserveAgain.setVisibility(View.VISIBLE);
            actionDivider.setVisibility(View.GONE);
            btnReserveCancel.setVisibility(View.GONE);
            tvReason.setText("");
            tvStatus.setTextColor(getResources().getColor(R.color.reserve_rejected));
        }

        // Listeners are set again each time content is filled, replacing the earlier ones.
        btnReserveCancel.setOnClickListener(v -> {
            showCancelReservationDialog();
        });

        btnReserveAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When enableReservation is "2", a suspended-reservation dialog is shown instead
                // of opening the input screen.
                if (shopInfo.enableReservation != null && shopInfo.enableReservation.equals("2")) {
                    DialogUtils.fastShowNormalTextSimpleDialog(TableReservationRecordDetailActivity.this, getString(R.string.shop_reserve_suspended_dialog));
                } else {
                    // The input screen gets the shop and this record's id.
                    Intent intent = new Intent(TableReservationRecordDetailActivity.this, TableReservationInputActivity.class);
                    intent.putExtra("ShopItem", shopInfo);
                    intent.putExtra("tableRevId", tableRevId);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Only the positive button leads to cancelReservation; the negative listener is empty.
     */
    private void showCancelReservationDialog() {
        SimpleDialogFragment dlg = new SimpleDialogFragment.Builder()
                .setNormalText(getString(R.string.reservation_cancel_popup_msg))
                .setPositiveButtonText(getString(R.string.confirm))
                .hasNegativeButton()
                .setNegativeButtonText(getString(R.string.cancel))
                .setButtonListeners(new DialogOnClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        cancelReservation();
                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }
                })
                .build();
        dlg.show(getSupportFragmentManager(), "Cancel Reservation");
    }

    /**
     * Follows the same rules as the detail fetch: a missing id sends nothing, and a running cancel
     * request is replaced.
     */
    void cancelReservation() {
        if (tableRevId == null || tableRevId.isEmpty()) {
            return;
        }
        if (mCancelTableReservationTask != null) {
            mCancelTableReservationTask.cancel(true);
        }
        Type type = new TypeToken<ApiResultClass.GetCancelReservationResult>() {
        }.getType();
        // The cancel request is built from the same params class as the detail fetch, carrying
        // only the context and the record id.
        mCancelTableReservationTask = new ConnectionManager.GeneralAsyncTask<ApiResultClass.GetCancelReservationResult>
                (Configure.getCancelTableReservationURL(), new ApiResultClass.MakeReservationParams.GetReservationRecordDetailParams(this, tableRevId), type) {
            @Override
            public void onPostExecute(ApiResultClass.GetCancelReservationResult result) {
                super.onPostExecute(result);
                if (result == null) {
                    return;
                }
                if (result.isStatusOK()) {
                    // The screen closes only when the status is OK and data.isCancel is true;
                    // otherwise it stays open with no message.
                    if (result.data.isCancel)
                        finish();
                } else {
                    if (result.errorMsg != null && result.errorMsg.length() > 0) {
                        Utility.showAlert(TableReservationRecordDetailActivity.this, null, result.errorMsg,
                                TableReservationRecordDetailActivity.this.getString(R.string.ok),
                                null, null, null, true);
                    }
                }
            }
        };
        mCancelTableReservationTask.setProgressBar(pb);
        mCancelTableReservationTask.exec();
    }

    /**
     * Picks the name format for the title code, so the label's wording and position come from the
     * localized string.
     */
    private String switchNameWithTitleByLanguage(int title, String name) {
        switch (title) {
            case TITLE_MS:
                return getString(R.string.reservation_label_ms_with_name, name);
            case TITLE_MRS:
                return getString(R.string.reservation_label_mrs_with_name, name);
            case TITLE_MR:
            default:
                return getString(R.string.reservation_label_mr_with_name, name);
        }
    }





    @Override
    public int getLayoutID() {
        return R.layout.activity_shop_detail;
    }

    /**
     * Turns off the parent's reservation section, because this screen shows its own reservation
     * detail.
     */
    @Override
    public boolean getShowReservation() {
        return false;
    }

    @Override
    public boolean getShowCouponLayout() {
        return false;
    }

    /**
     * No shop id is supplied here; shopInfo comes from the reservation reply.
     */
    @Override
    public String getShopID() {
        return null;
    }
}
