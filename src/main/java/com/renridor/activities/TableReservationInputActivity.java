/*
 * Lets a user book a table at the shop passed in the launching intent. The user picks a day on a
 * calendar, a time and a party size on two paged pickers, a title and a reminder mode, and enters
 * contact details and consent ticks; the booking is then sent to the server. On resume the shop's
 * booking settings are fetched if none are held. Their arrival sets the bookable date range and
 * the selected day, then builds the time list for that day's weekday and the guest counts. An Rx
 * stream watches the text fields and check boxes and sets the submit button enabled or dimmed from
 * those rules; a successful submit opens the reservations screen and closes this one.
 */
package com.renridor.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.renridor.Configure;
import com.renridor.Constants;
import com.renridor.R;
import com.renridor.adapters.HorizontalNumberPickerAdapter;
import com.renridor.adapters.HorizontalTimePickerAdapter;
import com.renridor.api.ApiResultClass;
import com.renridor.api.ConnectionManager;
import com.renridor.base.BaseToolbarDrawerActivity;
import com.renridor.calendar.CalendarObject;
import com.renridor.calendar.CustomCalendarView;
import com.renridor.flurry.Flurry;
import com.renridor.utils.DialogUtils;
import com.renridor.utils.LayoutUtils;
import com.renridor.utils.LinkifyUtils;
import com.renridor.utils.Utility;
import com.renridor.views.CEHLButton;
import com.renridor.views.CEHLCheckBox;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.InitialValueObservable;
import com.jakewharton.rxbinding2.widget.RxCompoundButton;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function3;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The activity is the click listener for the title, reminder and submit views registered in
 * setClickListeners; the two pickers use the separate page listeners below.
 */
public class TableReservationInputActivity extends BaseToolbarDrawerActivity implements View.OnClickListener {
    /**
     * Title codes: intTitle holds one of them, and it is sent with the name through
     * setReservationNameAndGender.
     */
    public static final int TITLE_MR = 0;
    public static final int TITLE_MS = 1;
    public static final int TITLE_MRS = 2;

    /**
     * Reminder codes held in intReminderMode and sent together with the remark.
     */
    static final int REMINDER_NONE = 0;
    static final int REMINDER_PUSH = 1;
    /**
     * These defaults are what setupTitle and setupReminderMode highlight once the settings arrive.
     */
    int intTitle = TITLE_MR;
    int intReminderMode = REMINDER_PUSH;

    /**
     * Set only from a successful booking response, just before this screen closes.
     */
    ApiResultClass.ReservationDetailResult mMakeReservationResult;
    /**
     * Null until a settings request succeeds. onResume uses that null to decide whether to fetch
     * again, and the time and seat builders read the interval, slots and maximum party size from
     * it.
     */
    ApiResultClass.RestaurantReservationSetting mRestaurantSetting;
    ApiResultClass.ShopItem mShopItem;
    /**
     * Kept so that a new request can cancel one still running.
     */
    ConnectionManager.GeneralAsyncTask mGetRestaurantSettingTask;
    ConnectionManager.GeneralAsyncTask makeReservationTask;

    /**
     * Guest counts from 1 to maxPeople, built once; the seat picker's currentPos is an index into
     * this list.
     */
    ArrayList<Integer> alGuestNum;
    /**
     * Times for the selected day, filled by resetTimeForSelection and read by index in
     * makeReservation, so its order must match the time picker's pages.
     */
    ArrayList<ApiResultClass.TimeObject> alTime;
    /**
     * Day chosen on the calendar; while it is null makeReservation returns without sending.
     */
    CalendarObject.CalendarDay selectedDay;
    /**
     * Holds the selected day; its DAY_OF_WEEK chooses which slots resetTimeForSelection uses.
     */
    Calendar calendar;
    /**
     * True while a booking request runs, so that repeated taps on submit send only one request.
     */
    boolean makingReservation;
    /**
     * Present only when the intent carries it; it is then sent through setCancelTableRevId with
     * the new booking.
     */
    String tableRevId;

    @BindView(R.id.et_table_now_name)
    EditText etName;
    @BindView(R.id.et_table_now_phone)
    EditText etPhone;
    @BindView(R.id.et_table_now_remarks)
    EditText etRemark;
    @BindView(R.id.tv_table_now_mr)
    TextView tvMr;
    @BindView(R.id.tv_table_now_ms)
    TextView tvMs;
    @BindView(R.id.tv_table_now_mrs)
    TextView tvMrs;
    @BindView(R.id.vp_table_seats)
    ViewPager vpSeatNum;
    @BindView(R.id.vp_table_time)
    ViewPager vpTime;
    @BindView(R.id.calendar_table_reservation)
    CustomCalendarView mCustomCalendarView;
    @BindView(R.id.pb)
    ProgressBar pb;
    @BindView(R.id.pb_time_slot)
    ProgressBar pbTimeSlot;
    @BindView(R.id.tv_table_now_alert_mode_push)
    TextView tvAlertPush;
    @BindView(R.id.tv_table_now_alert_mode_none)
    TextView tvAlertNone;
    @BindView(R.id.tv_table_now_submit)
    CEHLButton tvSubmit;
    @BindView(R.id.tv_table_now_input_shop_title)
    TextView tvShopTitle;
    @BindView(R.id.tv_table_now_tnc)
    TextView tvTnC;
    @BindView(R.id.tv_table_pics_paragraph)
    TextView picParagraph;
    @BindView(R.id.iv_table_now_pic)
    CEHLCheckBox ivPICTick;
    @BindView(R.id.iv_table_now_pic_cehl)
    CEHLCheckBox ivPICCEHLTick;
    @BindView(R.id.iv_table_now_tnc)
    CEHLCheckBox ivTnCTick;
    @BindView(R.id.iv_table_now_pic_objection)
    CEHLCheckBox ivPICObjectionTick;
    @BindView(R.id.tv_table_now_pic)
    TextView tvPIC;
    @BindView(R.id.tv_table_now_pic_cehl)
    TextView tvPICCEHL;
    @BindView(R.id.tv_table_now_pic_objection)
    TextView tvPICObjection;
    @BindView(R.id.iv_seat_selection_bg)
    ImageView ivSeatSelectionBG;
    @BindView(R.id.iv_time_selection_bg)
    ImageView ivTimeSelectionBG;
    @BindView(R.id.sv_table_now_main)
    ScrollView svMain;
    @BindView(R.id.rl_table_now_seat_required)
    RelativeLayout rlSeatSection;
    @BindView(R.id.rl_table_now_time_select)
    RelativeLayout rlTimeSlot;
    @BindView(R.id.tv_time_slot_error)
    TextView tvTimeSlotError;
    @BindView(R.id.tv_time_selected)
    TextView tvTimeSlotSelected;
    @BindView(R.id.tv_seat_selected)
    TextView tvSeatSelected;
    @BindView(R.id.tv_tnc_error)
    TextView tvTnCError;
    @BindView(R.id.tv_table_now_pics_not_checked)
    TextView picError;

    @BindView(R.id.input_table_name_container)
    TextInputLayout nameInputContainer;
    @BindView(R.id.input_table_phone_container)
    TextInputLayout phoneInputContainer;

    HorizontalNumberPickerAdapter mHorizontalNumberPickerAdapter;
    HorizontalTimePickerAdapter mHorizontalTimePickerAdapter;

    /**
     * Last scroll state reported by each pager; onPageScrolled reads it to decide whether to
     * recheck every built page or only the current one.
     */
    int vpSeatState;
    int vpTimeState;
    Observable<Boolean> tncObservable, picTheOneObservable, picCEHLObservable, picObservable, picObjectionObservable;
    InitialValueObservable<TextViewAfterTextChangeEvent> nameInputObservable, mobileInputObservable;
    /**
     * Subscription that drives the submit button's enabled state.
     */
    private Disposable validationStream;


    /**
     * Each page view carries its page index as its tag. A tap moves the highlight from the
     * adapter's currentPos page to the tapped page, records the new position and scrolls there. If
     * the current page cannot be found or the tag is not an integer, the exception is caught and
     * only printed.
     */
    View.OnClickListener seatVPClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null)
                return;
            try {
                int page = (int) v.getTag();
                vpSeatNum.findViewWithTag(mHorizontalNumberPickerAdapter.currentPos).findViewById(R.id.tv_horizontal_integer_value).setSelected(false);
                // The tapped page may not be built yet; in that case only the position and scroll
                // change here.
                if (vpSeatNum.findViewWithTag(page) != null) {
                    vpSeatNum.findViewWithTag(page).findViewById(R.id.tv_horizontal_integer_value).setSelected(true);
                }
                mHorizontalNumberPickerAdapter.currentPos = page;
                vpSeatNum.setCurrentItem(page, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Works like the seat listener, but a time page has two text views, the time and its period
     * label, and both follow the highlight.
     */
    View.OnClickListener timeVPClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null)
                return;
            try {
                int page = (int) v.getTag();
                vpTime.findViewWithTag(mHorizontalTimePickerAdapter.currentPos).findViewById(R.id.tv_horizontal_time_value).setSelected(false);
                vpTime.findViewWithTag(mHorizontalTimePickerAdapter.currentPos).findViewById(R.id.tv_horizontal_time_apm).setSelected(false);
                if (vpTime.findViewWithTag(page) != null) {
                    vpTime.findViewWithTag(page).findViewById(R.id.tv_horizontal_time_value).setSelected(true);
                    vpTime.findViewWithTag(page).findViewById(R.id.tv_horizontal_time_apm).setSelected(true);
                }
                mHorizontalTimePickerAdapter.currentPos = page;
                vpTime.setCurrentItem(page, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Only these six views reach onClick; the pickers and check boxes use their own listeners.
     */
    void setClickListeners() {
        tvMr.setOnClickListener(this);
        tvMs.setOnClickListener(this);
        tvMrs.setOnClickListener(this);
        tvAlertNone.setOnClickListener(this);
        tvAlertPush.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.declareActivityContent(R.layout.activity_table_reserve_input, getString(R.string.reservation_activity_title), false, true);
        setHasBackButton(true);
        setClickListeners();
        makingReservation = false;
        // Without extras mShopItem stays null, and getRestaurantSetting then returns at once, so
        // the pickers are not built.
        if (getIntent().getExtras() != null) {
            mShopItem = (ApiResultClass.ShopItem) getIntent().getExtras().getSerializable("ShopItem");
            tvShopTitle.setText(mShopItem.getShopName(Constants.currentLanguage));
            calendar = Calendar.getInstance();
        }
        if (getIntent().hasExtra("tableRevId"))
            tableRevId = getIntent().getStringExtra("tableRevId");

        makeSubmitObserveInputs();
        setupFocusChangeListeners();
        setupDimmedButtonClick();
        // The button starts dimmed. It changes only when the validation stream emits, and that
        // needs the terms box to change at least once.
        tvSubmit.setButtonStatus(false);

        LinkifyUtils.linkifyTNC(this, tvTnC, "/tableReservationTnc");
        // Email addresses in the consent paragraph become tappable links.
        Linkify.addLinks(picParagraph, Linkify.EMAIL_ADDRESSES);
        LinkifyUtils.linkifyPICS(this, picParagraph, false);
        // Both consent boxes start ticked, so validatePIC passes until the user changes them.
        ivPICTick.setChecked(true);
        ivPICCEHLTick.setChecked(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fetch happens only while no settings are held. Returning to the screen after a failed
        // fetch tries again, while a return after success keeps the user's picks.
        if (mRestaurantSetting == null) {
            getRestaurantSetting();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_table_now_mr:
                if (intTitle != TITLE_MR) {
                    intTitle = TITLE_MR;
                    setupTitle();
                }
                break;
            case R.id.tv_table_now_ms:
                if (intTitle != TITLE_MS) {
                    intTitle = TITLE_MS;
                    setupTitle();
                }
                break;
            case R.id.tv_table_now_mrs:
                if (intTitle != TITLE_MRS) {
                    intTitle = TITLE_MRS;
                    setupTitle();
                }
                break;
            case R.id.tv_table_now_alert_mode_none:
                if (intReminderMode != REMINDER_NONE) {
                    intReminderMode = REMINDER_NONE;
                    setupReminderMode();
                }
                break;
            case R.id.tv_table_now_alert_mode_push:
                if (intReminderMode != REMINDER_PUSH) {
                    intReminderMode = REMINDER_PUSH;
                    setupReminderMode();
                }
                break;
            case R.id.tv_table_now_submit:
                makeReservation();
                break;
            case R.id.tv_table_now_tnc:
                // Opens the terms page in the in-app web view through showBrowser.
                showBrowser(Configure.getTNCURL(false, true, "/tableReservationTnc"));
                break;
        }
    }

    /**
     * Loads the shop's booking settings and cancels any such request still running. A null result
     * sets up only the calendar. An OK status stores the settings and builds the calendar before
     * the pickers, because setupCalendarView sets the day the time list is built from. Any other
     * status shows the server message, if it has one.
     */
    private void getRestaurantSetting() {
        if (mShopItem == null)
            return;
        if (mGetRestaurantSettingTask != null)
            mGetRestaurantSettingTask.cancel(true);
        final Type resultType = new TypeToken<ApiResultClass.GetRestaurantReservationSettingResult>() {
        }.getType();
        mGetRestaurantSettingTask = new ConnectionManager.GeneralAsyncTask<ApiResultClass.GetRestaurantReservationSettingResult>(Configure.getReservationRestaurantSettingURL()
                , new ApiResultClass.GetReservationRestaurantSettingParams(this, mShopItem.shopID), resultType) {
            @Override
            public void onPostExecute(ApiResultClass.GetRestaurantReservationSettingResult result) {
                super.onPostExecute(result);
                if (result == null) {
                    setupCalendarView();
                    return;
                }
                if (result != null && result.isStatusOK()) {
                    mRestaurantSetting = result.setting;
                    setupCalendarView();
                    setupContent();
                } else if (result.errorMsg != null && result.errorMsg.length() > 0) {
                    Utility.showAlert(TableReservationInputActivity.this, null, result.errorMsg, getString(R.string.ok), null, null, null, true);
                }
            }
        };
        mGetRestaurantSettingTask.exec();
    }

    /**
     * setupVPTime reads calendar, which setupCalendarView has already set by the time this runs.
     */
    void setupContent() {
        setupVPTime();
        setupSeatNum();
        setupTitle();
        setupReminderMode();
    }

    /**
     * If the calendar adapter already has a selected day, that day is kept and copied into
     * calendar. Otherwise the settings' start date becomes the selected and first bookable day,
     * the end date becomes the last bookable day, and calendar is left on the start date. A parse
     * failure or missing settings throws inside the try; the exception is printed and the day
     * listener is still attached.
     */
    private void setupCalendarView() {
        calendar = Calendar.getInstance();
        try {
            selectedDay = mCustomCalendarView.getAdapter().getSelectedDay();
            if (selectedDay == null) {
                Date startDateObj = Utility.convertStringToDate(mRestaurantSetting.startDate, "yyyy-MM-dd");
                Date endDateObj = Utility.convertStringToDate(mRestaurantSetting.endDate, "yyyy-MM-dd");
                calendar.setTimeInMillis(startDateObj.getTime());
                // CalendarDay takes year, month, day, while DayObj below takes day, month, year.
                // Both get the zero-based Calendar.MONTH, the same base that calendar.set uses
                // when reading them back.
                selectedDay = new CalendarObject.CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                mCustomCalendarView.getAdapter().setSelectedDay(selectedDay);
                mCustomCalendarView.getAdapter().setAllowBookingStartDate(new CalendarObject.DayObj(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR)));
                // calendar is reused for the end date and then reset to the start date, since
                // resetTimeForSelection reads the weekday from it.
                calendar.setTimeInMillis(endDateObj.getTime());
                mCustomCalendarView.getAdapter().setEndOfBookingDate(new CalendarObject.DayObj(calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR)));
                mCustomCalendarView.getAdapter().refreshDays();
                mCustomCalendarView.getAdapter().notifyDataSetChanged();
                calendar.setTimeInMillis(startDateObj.getTime());
            } else {
                calendar.set(selectedDay.getYear(), selectedDay.getMonth(), selectedDay.getDay());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Taps on days that do not allow booking are ignored. A bookable tap moves the selection
        // and rebuilds the time picker for that day's weekday, which also returns the chosen time
        // to the first one.
        mCustomCalendarView.setOnDayClickListener(new CustomCalendarView.OnDayClickListener() {
            @Override
            public void onDayClicked(AdapterView<?> adapterView, View view, int position, long id, CalendarObject.CalendarDay calendarDay) {
                if (calendarDay.allowBooking) {
                    mCustomCalendarView.getAdapter().setSelectedDay(calendarDay);
                    mCustomCalendarView.getAdapter().notifyDataSetChanged();
                    selectedDay = calendarDay;
                    calendar.set(selectedDay.getYear(), selectedDay.getMonth(), selectedDay.getDay());
                    setupVPTime();
                }
            }
        });
    }

    /**
     * Rebuilds alTime from the first one or two slots the settings hold for calendar's weekday,
     * stepping from each start to each close inclusive by timeInterval minutes. Example: with
     * timeInterval 15 and a first slot of 11:30 to 12:30, the steps give 11:30, 11:45, 12:00,
     * 12:15 and 12:30. If that weekday has no slots, alTime is left empty; any slot after the
     * second is not read.
     */
    void resetTimeForSelection() {
        // The list is cleared in place rather than replaced, so every reference to it sees the new
        // times.
        if (alTime == null) alTime = new ArrayList<>();
        else alTime.clear();

        if (calendar == null)
            calendar = Calendar.getInstance();

        long lastSlotEnd = 0;
        // Converts minutes to milliseconds: 30 gives 30 * 60 * 1000 = 1800000.
        int interval = mRestaurantSetting.timeInterval * 60 * 1000;
        ApiResultClass.TimeSlotArray tmpTimeSlots = null;
        tmpTimeSlots = mRestaurantSetting.timeSlot.getTimeSlot(calendar.get(Calendar.DAY_OF_WEEK));
        if (tmpTimeSlots == null || tmpTimeSlots.alSlots == null || tmpTimeSlots.alSlots.size() == 0)
            return;

        // If the first slot's start is null or empty, that slot is skipped and lastSlotEnd stays
        // 0.
        String lunchSlotStart = tmpTimeSlots.alSlots.get(0).start;
        String lunchSlotEnd = tmpTimeSlots.alSlots.get(0).close;

        // Slot times are parsed against a fixed reference date; only the time of day matters
        if (lunchSlotStart != null && !lunchSlotStart.isEmpty()) {
            long lunchSlotStartMillis = Utility.convertStringToDate("2015-10-20 " + lunchSlotStart.trim(), "yyyy-MM-dd kk:mm").getTime();
            lastSlotEnd = Utility.convertStringToDate("2015-10-20 " + lunchSlotEnd.trim(), "yyyy-MM-dd kk:mm").getTime();
            long updateTime = lunchSlotStartMillis;
            // The close time is included: a step that lands exactly on it adds one more entry.
            while (updateTime <= lastSlotEnd) {
                ApiResultClass.TimeObject tmp = new ApiResultClass.TimeObject();
                tmp.time24H = Utility.convertMillisToDate(updateTime, "kk:mm");
                tmp.time_value = Utility.convertMillisToDate(updateTime, "h:mm");
                try {
                    // The hour chooses the label: 9:30 is am, 12:00 is noon, 17:45 and 18:00 are
                    // pm, and 18:15 is night. If the hour or minute does not parse as a number,
                    // the locale's period marker is used instead.
                    int hr = Integer.parseInt(Utility.convertMillisToDate(updateTime, "H"));
                    int min = Integer.parseInt(Utility.convertMillisToDate(updateTime, "mm"));
                    if (hr < 12)
                        tmp.ampm = getString(R.string.table_reservation_am);
                    else if (hr == 12 && min == 0)
                        tmp.ampm = getString(R.string.table_reservation_noon);
                    else if (hr >= 18 && !(hr == 18 && min == 0))
                        tmp.ampm = getString(R.string.table_reservation_night);
                    else
                        tmp.ampm = getString(R.string.table_reservation_pm);
                } catch (NumberFormatException e) {
                    tmp.ampm = Utility.convertMillisToDate(updateTime, "a");
                }

                // slot records which of the two slots produced the time: 0 for the first, 1 for
                // the second.
                tmp.slot = 0;
                alTime.add(tmp);
                updateTime += interval;
            }
        }

        // The second slot, when present, is stepped the same way.
        if (tmpTimeSlots.alSlots.size() > 1) {
            String dinnerSlotStart = tmpTimeSlots.alSlots.get(1).start;
            String dinnerSlotEnd = tmpTimeSlots.alSlots.get(1).close;
            if (dinnerSlotStart != null && !dinnerSlotStart.isEmpty()) {
                long dinnerSlotStartMillis = Utility.convertStringToDate("2015-10-20 " + dinnerSlotStart.trim(), "yyyy-MM-dd kk:mm").getTime();
                long dinnerSlotEndMillis = Utility.convertStringToDate("2015-10-20 " + dinnerSlotEnd.trim(), "yyyy-MM-dd kk:mm").getTime();
                // Example: if the first slot ends at 14:30 and the second starts at 14:30 with a
                // 15 minute step, the second slot begins at 14:45, so 14:30 appears once.
                long updateTime = dinnerSlotStartMillis;
                // Skip the first dinner time if it repeats the last lunch time
                if (dinnerSlotStartMillis == lastSlotEnd)
                    updateTime = updateTime + interval;
                while (updateTime <= dinnerSlotEndMillis) {
                    ApiResultClass.TimeObject tmp = new ApiResultClass.TimeObject();
                    tmp.time24H = Utility.convertMillisToDate(updateTime, "kk:mm");
                    tmp.time_value = Utility.convertMillisToDate(updateTime, "h:mm");
                    // Second-slot times use the English period marker instead of the am, noon,
                    // night and pm resources.
                    tmp.ampm = Utility.convertMillisToDateEN(updateTime, "a");
                    tmp.slot = 1;
                    alTime.add(tmp);
                    updateTime += interval;
                }
            }
        }

    }

    /**
     * Sets up the time pager and fills it for calendar's day. It runs once with the content and
     * again after each bookable day tap, and returns early until settings exist.
     */
    private void setupVPTime() {
        if (vpTime == null || mRestaurantSetting == null)
            return;
        vpTime.setClipToPadding(false);
        vpTime.setClipChildren(true);
        // Side padding narrows each page to the middle of the pager so that neighbours show beside
        // it. On a 1080 px screen, 1080 * 2.7 / 7 = 416.57 is cast to 416 px each side, leaving
        // 248 px for the centred page. The selection background gets the same margins so it sits
        // behind that page.
        int padding = (int) (Configure.SCREEN_WIDTH * 2.7 / 7);
        vpTime.setPadding(padding, 0, padding, 0);
        // Keeps up to 8 pages built on each side, so findViewWithTag can reach pages near the
        // current one.
        vpTime.setOffscreenPageLimit(8);
        RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) ivTimeSelectionBG.getLayoutParams();
        rllp.setMargins(padding, 0, padding, 0);

        // The adapter is created once and reused on every rebuild.
        if (mHorizontalTimePickerAdapter == null) {
            mHorizontalTimePickerAdapter = new HorizontalTimePickerAdapter(this);
            mHorizontalTimePickerAdapter.setValue(alTime);
        }
        mHorizontalTimePickerAdapter.setPageClickListener(timeVPClickListener);

        resetTimeForSelection();
        if (alTime.size() > 0) {
            rlTimeSlot.setVisibility(View.VISIBLE);
            tvTimeSlotError.setVisibility(View.GONE);
            mHorizontalTimePickerAdapter.setValue(alTime);
            // Each rebuild returns the picker to the first time, so a time chosen for another day
            // is not carried over.
            mHorizontalTimePickerAdapter.currentPos = 0;
            vpTime.setAdapter(mHorizontalTimePickerAdapter);
            mHorizontalTimePickerAdapter.notifyDataSetChanged();
            vpTime.setCurrentItem(0, true);
            // While the user drags, every built page is unhighlighted, then each page whose time
            // text centre lies inside the selection background is highlighted. While idle or
            // settling, only the page at currentPos is checked.
            vpTime.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    Rect vpRect = new Rect();
                    ivTimeSelectionBG.getGlobalVisibleRect(vpRect);
                    if (vpTimeState == ViewPager.SCROLL_STATE_DRAGGING) {
                        Rect tabRect = new Rect();
                        for (int i = 0; i < vpTime.getChildCount(); i++) {
                            vpTime.getChildAt(i).findViewById(R.id.tv_horizontal_time_value).setSelected(false);
                            vpTime.getChildAt(i).findViewById(R.id.tv_horizontal_time_apm).setSelected(false);
                            vpTime.getChildAt(i).findViewById(R.id.tv_horizontal_time_value).getGlobalVisibleRect(tabRect);
                            if (vpRect.contains(tabRect.centerX(), tabRect.centerY())) {
                                vpTime.getChildAt(i).findViewById(R.id.tv_horizontal_time_value).setSelected(true);
                                vpTime.getChildAt(i).findViewById(R.id.tv_horizontal_time_apm).setSelected(true);
                            }
                        }
                    } else if (vpTimeState == ViewPager.SCROLL_STATE_IDLE || vpTimeState == ViewPager.SCROLL_STATE_SETTLING) {
                        Rect tabRect = new Rect();
                        vpTime.findViewWithTag(mHorizontalTimePickerAdapter.currentPos).findViewById(R.id.tv_horizontal_time_value).getGlobalVisibleRect(tabRect);
                        if (vpRect.contains(tabRect.centerX(), tabRect.centerY())) {
                            vpTime.findViewWithTag(mHorizontalTimePickerAdapter.currentPos).findViewById(R.id.tv_horizontal_time_value).setSelected(true);
                            vpTime.findViewWithTag(mHorizontalTimePickerAdapter.currentPos).findViewById(R.id.tv_horizontal_time_apm).setSelected(true);
                        }
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    try {
                        mHorizontalTimePickerAdapter.currentPos = position;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // When scrolling stops, currentPos is taken from the pager, and that is the
                    // index makeReservation reads from alTime; the adapter then redraws.
                    vpTimeState = state;
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        try {
                            mHorizontalTimePickerAdapter.currentPos = vpTime.getCurrentItem();
                            mHorizontalTimePickerAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            // INVISIBLE keeps the row's space in the layout while the error text shows in its
            // place.
            rlTimeSlot.setVisibility(View.INVISIBLE);
            tvTimeSlotError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets up the guest pager with counts from 1 to maxPeople. For example, maxPeople 6 gives
     * pages 1 to 6, and position 0 means 1 guest; a maxPeople of 0 or less gives an empty list.
     */
    private void setupSeatNum() {
        if (vpSeatNum == null)
            return;
        vpSeatNum.setClipToPadding(false);
        vpSeatNum.setClipChildren(true);
        // On a 1080 px screen, 1080 * 2.95 / 7 = 455.14 is cast to 455 px each side, leaving 170
        // px for the centred number, narrower than a time page.
        int padding = (int) (Configure.SCREEN_WIDTH * 2.95 / 7);
        vpSeatNum.setPadding(padding, 0, padding, 0);
        vpSeatNum.setOffscreenPageLimit(8);
        RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) ivSeatSelectionBG.getLayoutParams();
        rllp.setMargins(padding, 0, padding, 0);

        if (mHorizontalNumberPickerAdapter == null) {
            mHorizontalNumberPickerAdapter = new HorizontalNumberPickerAdapter(this);
        }
        mHorizontalNumberPickerAdapter.setPageClickListener(seatVPClickListener);
        if (alGuestNum == null) {
            alGuestNum = new ArrayList<>();
            for (int i = 1; i <= mRestaurantSetting.maxPeople; i++) {
                alGuestNum.add(i);
            }
        }

        mHorizontalNumberPickerAdapter.setValue(alGuestNum);
        vpSeatNum.setAdapter(mHorizontalNumberPickerAdapter);
        mHorizontalNumberPickerAdapter.notifyDataSetChanged();
        vpSeatNum.setCurrentItem(0, true);

        vpSeatNum.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Works like the time picker, but text size changes too: font_size_4 for the
                // centred number and font_size_3 for the rest.
                if (vpSeatState == ViewPager.SCROLL_STATE_DRAGGING) {
                    Rect vpRect = new Rect();
                    ivSeatSelectionBG.getGlobalVisibleRect(vpRect);
                    Rect tabRect = new Rect();
                    for (int i = 0; i < vpSeatNum.getChildCount(); i++) {
                        vpSeatNum.getChildAt(i).findViewById(R.id.tv_horizontal_integer_value).setSelected(false);
                        ((TextView) vpSeatNum.getChildAt(i).findViewById(R.id.tv_horizontal_integer_value)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_3));
                        vpSeatNum.getChildAt(i).findViewById(R.id.tv_horizontal_integer_value).getGlobalVisibleRect(tabRect);
                        if (vpRect.contains(tabRect.centerX(), tabRect.centerY())) {
                            vpSeatNum.getChildAt(i).findViewById(R.id.tv_horizontal_integer_value).setSelected(true);
                            ((TextView) vpSeatNum.getChildAt(i).findViewById(R.id.tv_horizontal_integer_value)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_4));
                        }
                    }
                } else if (vpSeatState == ViewPager.SCROLL_STATE_IDLE || vpSeatState == ViewPager.SCROLL_STATE_SETTLING) {
                    Rect vpRect = new Rect();
                    ivSeatSelectionBG.getGlobalVisibleRect(vpRect);
                    Rect tabRect = new Rect();
                    vpSeatNum.findViewWithTag(mHorizontalNumberPickerAdapter.currentPos).findViewById(R.id.tv_horizontal_integer_value).getGlobalVisibleRect(tabRect);
                    if (vpRect.contains(tabRect.centerX(), tabRect.centerY())) {
                        vpSeatNum.findViewWithTag(mHorizontalNumberPickerAdapter.currentPos).findViewById(R.id.tv_horizontal_integer_value).setSelected(true);
                        ((TextView) vpSeatNum.findViewWithTag(mHorizontalNumberPickerAdapter.currentPos).findViewById(R.id.tv_horizontal_integer_value)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_4));
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    mHorizontalNumberPickerAdapter.currentPos = position;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                vpSeatState = state;
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    try {
                        // This index into alGuestNum is what makeReservation sends as the party
                        // size.
                        mHorizontalNumberPickerAdapter.currentPos = vpSeatNum.getCurrentItem();
                        mHorizontalNumberPickerAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Clears all three title views, then gives the one matching intTitle the primary colour
     * background and white text.
     */
    private void setupTitle() {
        tvMr.setBackgroundColor(Color.TRANSPARENT);
        tvMs.setBackgroundColor(Color.TRANSPARENT);
        tvMrs.setBackgroundColor(Color.TRANSPARENT);
        tvMr.setTextColor(getResources().getColor(R.color.primaryText));
        tvMs.setTextColor(getResources().getColor(R.color.primaryText));
        tvMrs.setTextColor(getResources().getColor(R.color.primaryText));
        if (intTitle == TITLE_MR) {
            tvMr.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tvMr.setTextColor(getResources().getColor(R.color.white));
        } else if (intTitle == TITLE_MS) {
            tvMs.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tvMs.setTextColor(getResources().getColor(R.color.white));
        } else if (intTitle == TITLE_MRS) {
            tvMrs.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tvMrs.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Clears both reminder views, then marks the one matching intReminderMode the same way as the
     * title.
     */
    private void setupReminderMode() {
        tvAlertPush.setBackgroundColor(getResources().getColor(R.color.white));
        tvAlertNone.setBackgroundColor(getResources().getColor(R.color.white));
        tvAlertPush.setTextColor(getResources().getColor(R.color.primaryText));
        tvAlertNone.setTextColor(getResources().getColor(R.color.primaryText));
        if (intReminderMode == REMINDER_PUSH) {
            tvAlertPush.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tvAlertPush.setTextColor(getResources().getColor(R.color.white));
        } else if (intReminderMode == REMINDER_NONE) {
            tvAlertNone.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tvAlertNone.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * A null or empty url does nothing; otherwise the url opens in the app's own web view screen.
     */
    private void showBrowser(String url) {
        if (url == null || url.isEmpty())
            return;
        Intent intent = new Intent(this, SingleWebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Sends the booking once a day and at least one time exist, ignoring taps while a request
     * runs. The request is built from indexes: the date from selectedDay, the time from alTime at
     * the time picker's currentPos, and the guests from alGuestNum at the seat picker's
     * currentPos. Both lists must therefore match what the pagers show.
     */
    @SuppressLint("StaticFieldLeak")
    void makeReservation() {
        if (makingReservation)
            return;
        // Without a day and a time to book there is nothing to send: the settings did not arrive,
        // or the day has no time slots, which the slot error already says.
        if (selectedDay == null || alTime == null || alTime.isEmpty())
            return;

        makingReservation = true;
        pb.setVisibility(View.VISIBLE);
        if (makeReservationTask != null)
            makeReservationTask.cancel(true);
        final Type resultType = new TypeToken<ApiResultClass.GetMakeReservationResult>() {
        }.getType();

        ApiResultClass.MakeReservationParams params = new ApiResultClass.MakeReservationParams(this, mShopItem.shopID);

        Calendar tmp = Calendar.getInstance();
        // Only the date part is formatted, so the hour and minute set here do not reach the
        // request; the month is zero-based, as in the calendar.
        tmp.set(selectedDay.getYear(), selectedDay.getMonth(), selectedDay.getDay(), 1, 1, 0);
        String date = Utility.convertMillisToDate(tmp.getTimeInMillis(), "yyyy-MM-dd");
        String time = alTime.get(mHorizontalTimePickerAdapter.currentPos).time24H;
        int people = alGuestNum.get(mHorizontalNumberPickerAdapter.currentPos);
        params.setReservationDateTime(date, time)
                .setReservationPeople(people)
                .setReservationNameAndGender(etName.getText().toString().trim(), intTitle)
                .setReservationNameMobile(etPhone.getText().toString().trim())
                .setReservationNotificationModeAndRemark(intReminderMode, etRemark.getText().toString().trim())
                .setOptIn(ivPICTick.isChecked(), ivPICCEHLTick.isChecked());

        // Only a screen opened with tableRevId sends it.
        if (tableRevId != null)
            params.setCancelTableRevId(tableRevId);
        makeReservationTask = new ConnectionManager.GeneralAsyncTask<ApiResultClass.GetMakeReservationResult>(Configure.getMakeReservationURL()
                , params, resultType) {
            @Override
            public void onPostExecute(ApiResultClass.GetMakeReservationResult result) {
                super.onPostExecute(result);
                // The flag is cleared on every reply, success or failure, so the user can submit
                // again after an error.
                makingReservation = false;
                pb.setVisibility(View.GONE);
                if (result == null || !result.isStatusOK()) {
                    // baseResult is a field of the task. When it is null, no dialog appears and
                    // only the progress bar hides; when it has no message, the no-network text is
                    // shown.
                    if (baseResult != null) {
                        String reason = baseResult.errorMsg == null ? getString(R.string.dialog_no_network) : baseResult.errorMsg;
                        DialogUtils.fastShowNormalTextSimpleDialog(TableReservationInputActivity.this, reason);
                    }
                    return;
                }

                mMakeReservationResult = result.reservationResult;
                Flurry.logEvent(Flurry.SECTION_BOOKING_SUCCESS, mShopItem.nameEN);
                Intent i = new Intent(TableReservationInputActivity.this, TableReservationActivity.class);
                i.putExtra("showTableRecord", true);

                startActivity(i);
                // Finishing removes this form from the back stack, so going back from the
                // reservations screen does not return here.
                finish();
            }
        };
        makeReservationTask.exec();
    }

    /**
     * Returns the missing-info text for a blank name and null otherwise, so callers test for null.
     */
    private String validateName() {
        return etName.getText().toString().trim().isEmpty() ? getString(R.string.reservation_alert_missing_info) : null;
    }

    /**
     * Only the length of the trimmed number is checked. A blank number gives the missing-info
     * text, and " 9123456 " trims to 7 characters and gives the invalid-mobile text. Any 8
     * characters pass, for example "9123 456".
     */
    private String validatePhone() {
        boolean noMobile = etPhone.getText().toString().trim().length() == 0;
        boolean invalidMobile = etPhone.getText().toString().trim().length() != 0 && etPhone.getText().toString().trim().length() != 8;
        if (noMobile)
            return getString(R.string.reservation_alert_missing_info);
        else if (invalidMobile)
            return getString(R.string.reservation_alert_invalid_mobile);
        return null;
    }

    /**
     * At least one of the three consent boxes must be ticked. The method also shows or hides the
     * consent error, so every call changes the screen.
     */
    private boolean validatePIC() {
        boolean valid = ivPICTick.isChecked() || ivPICCEHLTick.isChecked() || ivPICObjectionTick.isChecked();
        if (!valid) {
            picError.setVisibility(View.VISIBLE);
            return false;
        } else {
            picError.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Unlike the focus listeners, this shows no error text; the validation stream uses it to
     * decide the button state.
     */
    boolean areInputsValid() {
        String nameError = validateName();
        String phoneError = validatePhone();
        return nameError == null && phoneError == null;
    }


    /**
     * Name and phone errors are set when the field loses focus and cleared there too, since
     * toggleTextInputLayoutError receives false when the value passes.
     */
    private void setupFocusChangeListeners() {
        etName.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                String nameError = validateName();
                LayoutUtils.toggleTextInputLayoutError(nameError != null, nameInputContainer, nameError);
            }
        });

        etPhone.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                String phoneError = validatePhone();
                LayoutUtils.toggleTextInputLayoutError(phoneError != null, phoneInputContainer, phoneError);
            }
        });
    }

    private void makeSubmitObserveInputs() {
        nameInputObservable = RxTextView.afterTextChangeEvents(etName);
        mobileInputObservable = RxTextView.afterTextChangeEvents(etPhone);
        // skipInitialValue means the terms box must change at least once before combineLatest
        // below can emit, so the button stays dimmed until then.
        tncObservable = RxCompoundButton.checkedChanges(ivTnCTick).skipInitialValue();
        picTheOneObservable = RxCompoundButton.checkedChanges(ivPICTick);
        picCEHLObservable = RxCompoundButton.checkedChanges(ivPICCEHLTick);
        picObjectionObservable = RxCompoundButton.checkedChanges(ivPICObjectionTick);
        // Ticking objection unticks and disables the other two boxes; unticking it enables them
        // again without reticking them. The unticks here feed back into the first two streams and
        // run this function again.
        picObservable = Observable.combineLatest(picTheOneObservable, picCEHLObservable, picObjectionObservable,
                new Function3<Boolean, Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean picTheOneChecked, Boolean picCEHLChecked, Boolean picObjectionChecked) throws Exception {
                        if(picObjectionChecked) {
                            ivPICTick.setChecked(false);
                            ivPICCEHLTick.setChecked(false);
                        }

                        ivPICTick.setEnabled(!picObjectionChecked);
                        ivPICCEHLTick.setEnabled(!picObjectionChecked);
                        return validatePIC();
                    }
                });

        // combineLatest emits on any change once all four sources have emitted at least once; the
        // name and mobile streams send their current text immediately. The terms error is shown
        // whenever the box is unticked, and the result passes only when terms, consent, name and
        // phone all pass.
        validationStream = Observable.combineLatest(nameInputObservable, mobileInputObservable, tncObservable,
                                                    picObservable, (name, mobileNum, tnc, pics) -> {
            tvTnCError.setVisibility(tnc == true ? View.GONE : View.VISIBLE);

            return tnc && pics && areInputsValid();
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((valid) -> {
                    tvSubmit.setButtonStatus(valid);
                });
    }


    /**
     * Registers the dimmed button's callback: each failing name or phone field gets its error, an
     * unticked terms box shows its error, and the view scrolls to the bottom of the seat section.
     * The consent error is not set here; validatePIC keeps it current through the stream.
     */
    private void setupDimmedButtonClick() {
        tvSubmit.setDimmedButtonClick(() -> {
            if (validateName() != null) {
                String nameError = validateName();
                LayoutUtils.toggleTextInputLayoutError(true, nameInputContainer, nameError);
            }

            if (validatePhone() != null) {
                String phoneError = validatePhone();
                LayoutUtils.toggleTextInputLayoutError(true, phoneInputContainer, phoneError);
            }

            if (!ivTnCTick.isChecked()) {
                tvTnCError.setVisibility(View.VISIBLE);
            }

            svMain.smoothScrollTo(0, rlSeatSection.getBottom());
        });
    }
}
