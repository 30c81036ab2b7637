/*
 * Binds each view of the table reservation input form onto TableReservationInputActivity through
 * ButterKnife. The form covers the shop title, scroll container, calendar, title choices, time and
 * seat pickers with their pagers and progress bars, the name, phone and remark fields, the
 * alert-mode choices, the terms and personal-data checkboxes with their error texts, and the
 * submit button. The constructor stores each view it finds on the activity, and unbind nulls
 * exactly the same set, so a field added to one list must also be added to the other. No listeners
 * are attached here, so unbind has nothing to detach.
 */
package com.renridor.activities;

import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.renridor.R;
import com.renridor.base.BaseToolbarDrawerActivity_ViewBinding;
import com.renridor.calendar.CustomCalendarView;
import com.renridor.views.CEHLButton;
import com.renridor.views.CEHLCheckBox;

public class TableReservationInputActivity_ViewBinding extends BaseToolbarDrawerActivity_ViewBinding {
  private TableReservationInputActivity target;

  @UiThread
  public TableReservationInputActivity_ViewBinding(TableReservationInputActivity target) {
    // Uses the decor view as the lookup root. Every lookup is required, so a layout missing any of
    // these ids makes construction throw instead of leaving a field null.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TableReservationInputActivity_ViewBinding(TableReservationInputActivity target,
      View source) {
    // The base bindings are made first, and only then this class's fields.
    super(target, source);

    this.target = target;

    target.tvShopTitle = Utils.findRequiredViewAsType(source, R.id.tv_table_now_input_shop_title, "field 'tvShopTitle'", TextView.class);
    // The scroll view is bound alongside the form fields it contains.
    target.svMain = Utils.findRequiredViewAsType(source, R.id.sv_table_now_main, "field 'svMain'", ScrollView.class);
    target.mCustomCalendarView = Utils.findRequiredViewAsType(source, R.id.calendar_table_reservation, "field 'mCustomCalendarView'", CustomCalendarView.class);
    // Mr, Mrs and Ms are bound as three separate TextViews; nothing in this binding groups them or
    // tracks which one is chosen.
    target.tvMr = Utils.findRequiredViewAsType(source, R.id.tv_table_now_mr, "field 'tvMr'", TextView.class);
    target.tvMrs = Utils.findRequiredViewAsType(source, R.id.tv_table_now_mrs, "field 'tvMrs'", TextView.class);
    target.tvMs = Utils.findRequiredViewAsType(source, R.id.tv_table_now_ms, "field 'tvMs'", TextView.class);
    // The time slot's selected label, error text and background image are bound separately from
    // the time pager and its progress bar further down.
    target.tvTimeSlotSelected = Utils.findRequiredViewAsType(source, R.id.tv_time_selected, "field 'tvTimeSlotSelected'", TextView.class);
    target.tvTimeSlotError = Utils.findRequiredViewAsType(source, R.id.tv_time_slot_error, "field 'tvTimeSlotError'", TextView.class);
    // The seat section is bound as a RelativeLayout container, and the seat label and seat
    // background are bound inside it.
    target.rlSeatSection = Utils.findRequiredViewAsType(source, R.id.rl_table_now_seat_required, "field 'rlSeatSection'", RelativeLayout.class);
    target.tvSeatSelected = Utils.findRequiredViewAsType(source, R.id.tv_seat_selected, "field 'tvSeatSelected'", TextView.class);
    target.ivTimeSelectionBG = Utils.findRequiredViewAsType(source, R.id.iv_time_selection_bg, "field 'ivTimeSelectionBG'", ImageView.class);
    target.ivSeatSelectionBG = Utils.findRequiredViewAsType(source, R.id.iv_seat_selection_bg, "field 'ivSeatSelectionBG'", ImageView.class);
    // Name and phone each bind both the EditText and its TextInputLayout, the layout being the
    // view that can display an error under its field; the remark field has no layout bound.
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_table_now_name, "field 'etName'", EditText.class);
    target.nameInputContainer = Utils.findRequiredViewAsType(source, R.id.input_table_name_container, "field 'nameInputContainer'", TextInputLayout.class);
    target.phoneInputContainer = Utils.findRequiredViewAsType(source, R.id.input_table_phone_container, "field 'phoneInputContainer'", TextInputLayout.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_table_now_phone, "field 'etPhone'", EditText.class);
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_table_now_remarks, "field 'etRemark'", EditText.class);
    // The push and no-alert modes are two separate TextViews, not a single choice widget.
    target.tvAlertPush = Utils.findRequiredViewAsType(source, R.id.tv_table_now_alert_mode_push, "field 'tvAlertPush'", TextView.class);
    target.tvAlertNone = Utils.findRequiredViewAsType(source, R.id.tv_table_now_alert_mode_none, "field 'tvAlertNone'", TextView.class);
    // Each consent row pairs a CEHLCheckBox with a TextView label. The terms row has its own error
    // text, and the three personal-data rows share picError, which is bound after them.
    target.ivTnCTick = Utils.findRequiredViewAsType(source, R.id.iv_table_now_tnc, "field 'ivTnCTick'", CEHLCheckBox.class);
    target.tvTnC = Utils.findRequiredViewAsType(source, R.id.tv_table_now_tnc, "field 'tvTnC'", TextView.class);
    target.tvTnCError = Utils.findRequiredViewAsType(source, R.id.tv_tnc_error, "field 'tvTnCError'", TextView.class);
    // The explanatory paragraph for the personal-data section is bound separately from the three
    // checkbox rows below it.
    target.picParagraph = Utils.findRequiredViewAsType(source, R.id.tv_table_pics_paragraph, "field 'picParagraph'", TextView.class);
    target.ivPICTick = Utils.findRequiredViewAsType(source, R.id.iv_table_now_pic, "field 'ivPICTick'", CEHLCheckBox.class);
    target.tvPIC = Utils.findRequiredViewAsType(source, R.id.tv_table_now_pic, "field 'tvPIC'", TextView.class);
    target.ivPICCEHLTick = Utils.findRequiredViewAsType(source, R.id.iv_table_now_pic_cehl, "field 'ivPICCEHLTick'", CEHLCheckBox.class);
    target.tvPICCEHL = Utils.findRequiredViewAsType(source, R.id.tv_table_now_pic_cehl, "field 'tvPICCEHL'", TextView.class);
    target.ivPICObjectionTick = Utils.findRequiredViewAsType(source, R.id.iv_table_now_pic_objection, "field 'ivPICObjectionTick'", CEHLCheckBox.class);
    target.tvPICObjection = Utils.findRequiredViewAsType(source, R.id.tv_table_now_pic_objection, "field 'tvPICObjection'", TextView.class);
    target.picError = Utils.findRequiredViewAsType(source, R.id.tv_table_now_pics_not_checked, "field 'picError'", TextView.class);
    // The submit control is a CEHLButton even though its field is named tvSubmit; the class passed
    // here is the type the cast checks.
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_table_now_submit, "field 'tvSubmit'", CEHLButton.class);
    // Two progress bars are bound: pb and pbTimeSlot, which sits with the time-slot views.
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.pbTimeSlot = Utils.findRequiredViewAsType(source, R.id.pb_time_slot, "field 'pbTimeSlot'", ProgressBar.class);
    // The time and seat choices are each held in a ViewPager, found in the same root as every
    // other view.
    target.vpTime = Utils.findRequiredViewAsType(source, R.id.vp_table_time, "field 'vpTime'", ViewPager.class);
    target.vpSeatNum = Utils.findRequiredViewAsType(source, R.id.vp_table_seats, "field 'vpSeatNum'", ViewPager.class);
    target.rlTimeSlot = Utils.findRequiredViewAsType(source, R.id.rl_table_now_time_select, "field 'rlTimeSlot'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TableReservationInputActivity target = this.target;
    // Unbinding twice throws, because the first call sets target to null before it clears any
    // field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulled in the same order as they were bound, so a missing entry is easy to spot against the
    // constructor.
    target.tvShopTitle = null;
    target.svMain = null;
    target.mCustomCalendarView = null;
    target.tvMr = null;
    target.tvMrs = null;
    target.tvMs = null;
    target.tvTimeSlotSelected = null;
    target.tvTimeSlotError = null;
    target.rlSeatSection = null;
    target.tvSeatSelected = null;
    target.ivTimeSelectionBG = null;
    target.ivSeatSelectionBG = null;
    target.etName = null;
    target.nameInputContainer = null;
    target.phoneInputContainer = null;
    target.etPhone = null;
    target.etRemark = null;
    target.tvAlertPush = null;
    target.tvAlertNone = null;
    target.ivTnCTick = null;
    target.tvTnC = null;
    target.tvTnCError = null;
    target.picParagraph = null;
    target.ivPICTick = null;
    target.tvPIC = null;
    target.ivPICCEHLTick = null;
    target.tvPICCEHL = null;
    target.ivPICObjectionTick = null;
    target.tvPICObjection = null;
    target.picError = null;
    target.tvSubmit = null;
    target.pb = null;
    target.pbTimeSlot = null;
    target.vpTime = null;
    target.vpSeatNum = null;
    target.rlTimeSlot = null;

    // The base class releases its own bindings only after every form field here has been nulled.
    super.unbind();
  }
}
