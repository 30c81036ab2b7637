/*
 * Builds the grid of day cells for one month of a booking calendar held in cal, and renders each
 * cell with its enabled, today and selected state. refreshDays rebuilds dayList and days for cal's
 * current month, notifies the month-changed listener and shows or hides the prev/next views given
 * to setView; getCount and getView read what it built. getView also writes allowBooking on each
 * CalendarDay, so that flag is only set for cells that have been drawn. The bookable range runs
 * from allowBookingStartDate to endOfBookingDate, both inclusive, and defaults to the date 10
 * seconds from now through the date 90 days ahead.
 */
package com.renridor.calendar;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renridor.Constants;
import com.renridor.R;
import com.renridor.utils.OtherUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class CalendarAdapter extends BaseAdapter {

    /**
     * The month being shown; it is the caller's Calendar object itself, so moving it here also
     * moves it for the caller, and the reverse.
     */
    Calendar cal;
    Context context;
    /**
     * Length of the default booking window in days; being a long, it makes the millisecond product
     * in the constructor a long.
     */
    static final long ALLOW_BOOKING_DAYS = 90;
    CalendarObject.DayObj today;
    /**
     * First bookable date, inclusive; its month is 0-based, as read from Calendar.MONTH.
     */
    CalendarObject.DayObj allowBookingStartDate;
    /**
     * Last bookable date, inclusive.
     */
    CalendarObject.DayObj endOfBookingDate;

    /**
     * Cell drawn with the highlight; setSelectedDay does not refresh the views, so the highlight
     * appears at the next redraw.
     */
    CalendarObject.CalendarDay selected_day;
    static final int FIRST_DAY_OF_WEEK = 0; // Sunday = 0, Monday = 1
    public void setSelectedDay(CalendarObject.CalendarDay day) {
        selected_day = day;
    }

    public CalendarObject.CalendarDay getSelectedDay() {
        return selected_day;
    }

    public void setAllowBookingStartDate (CalendarObject.DayObj date) {
        allowBookingStartDate = date;
        // Jumps the view to day 1 of the new start date's month before rebuilding, so the first
        // month shown is the first bookable one.
        cal.set(allowBookingStartDate.year, allowBookingStartDate.month, 1, 0, 1, 1);
        refreshDays();
        // The label is null until setView has been called.
        if (month != null)
            month.setText(cal.getDisplayName(Calendar.MONTH, Calendar.LONG, OtherUtils.getLocaleByLanguage(Constants.currentLanguage)) + " " + cal.get(Calendar.YEAR));
    }

    public void setEndOfBookingDate (CalendarObject.DayObj date) {
        endOfBookingDate = date;
    }

    public CalendarAdapter(Context context, Calendar monthCalendar) {
        cal = monthCalendar;
        this.context = context;
        // Day 1 is set first because refreshDays reads the weekday of cal's current day as the
        // month's first weekday.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // At this point the booking dates, listener and navigation views are all still null, so
        // this first build only fills the cells.
        refreshDays();


        Calendar now = Calendar.getInstance();
        today = new CalendarObject.DayObj(now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH), now.get(Calendar.YEAR));

        // The start date is taken 10 seconds ahead, so in the last 10 seconds before midnight the
        // first bookable day is already the next day.
        now.setTimeInMillis(now.getTimeInMillis() + 10 * 1000);
        // Always null here, since only the setters assign these fields; a later
        // setAllowBookingStartDate or setEndOfBookingDate replaces the defaults.
        if (allowBookingStartDate == null)
            allowBookingStartDate = new CalendarObject.DayObj(now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH), now.get(Calendar.YEAR));

        Calendar lastAvailable = Calendar.getInstance();
        // 1000*60*60*24 is 86,400,000 in int arithmetic and then becomes long through
        // ALLOW_BOOKING_DAYS, giving 7,776,000,000 ms for 90 days without int overflow.
        lastAvailable.setTimeInMillis(lastAvailable.getTimeInMillis() + 1000 * 60 * 60 * 24 * ALLOW_BOOKING_DAYS);
        if (endOfBookingDate == null)
            endOfBookingDate = new CalendarObject.DayObj(lastAvailable.get(Calendar.DAY_OF_MONTH), lastAvailable.get(Calendar.MONTH), lastAvailable.get(Calendar.YEAR));
    }

    CalendarMonthChangedListener mCalendarMonthChangedListener;

    public void setCalendarMonthChangedListener(CalendarMonthChangedListener listener) {
        mCalendarMonthChangedListener = listener;
    }

    /**
     * One CalendarDay per visible cell, indexed by adapter position; placeholder cells before day
     * 1 have day 0.
     */
    ArrayList<CalendarObject.CalendarDay> dayList = new ArrayList<>();


    /**
     * With this true, as initialized, getView never takes the weekday-header branch; it is static,
     * so one change affects every adapter.
     */
    static boolean HEADER_REMOVED = true;

    /**
     * days keeps one extra leading week that dayList has dropped, so subtracting 7 gives the
     * number of cells shown; see the trace in refreshDays.
     */
    public int getCount() {
        if (days.length > 7)
            return days.length - 7;
        else {
            return 0;
        }
    }

    public Object getItem(int position) {
        return dayList.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public int getPrevMonth() {
        // At January this also moves cal back one year and returns 11; other months return the
        // previous month index and leave cal unchanged, e.g. month 4 gives 3.
        if (cal.get(Calendar.MONTH) == cal.getActualMinimum(Calendar.MONTH)) {
            cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 1);
            return 11;
        } else {
            return cal.get(Calendar.MONTH) - 1;
        }

    }

    public int getMonth () {
        return cal.get(Calendar.MONTH);
    }

    // create a new view for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated for every position; convertView is not reused.
        View v = null;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if ((!HEADER_REMOVED && position >= 0 && position < 7)) {
            v = inflater.inflate(R.layout.calendar_day_of_week, null);
            TextView dow = v.findViewById(R.id.textView1);

            Calendar day = Calendar.getInstance();
            if (position == 0) {
                day.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                dow.setText(cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
                dow.setFocusableInTouchMode(false);
                dow.setEnabled(false);
                dow.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            } else if (position == 1) {
                day.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                dow.setText(cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
                dow.setFocusableInTouchMode(false);
                dow.setEnabled(false);
                dow.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            } else if (position == 2) {
                day.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
                dow.setText(cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
                dow.setFocusableInTouchMode(false);
                dow.setEnabled(false);
                dow.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            } else if (position == 3) {
                day.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
                dow.setText(cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
                dow.setFocusableInTouchMode(false);
                dow.setEnabled(false);
                dow.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            } else if (position == 4) {
                day.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
                dow.setText(cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
                dow.setEnabled(false);
                dow.setFocusableInTouchMode(false);
                dow.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            } else if (position == 5) {
                day.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
                dow.setText(cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
                dow.setFocusableInTouchMode(false);
                dow.setEnabled(false);
                dow.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            } else if (position == 6) {
                day.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                dow.setText(cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
                dow.setFocusableInTouchMode(false);
                dow.setEnabled(false);
                dow.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            }
        } else {
            v = inflater.inflate(R.layout.calendar_day, null);
            TextView myItemView = v.findViewById(R.id.textView1);
            RelativeLayout rlRoot = v.findViewById(R.id.rl_calendar_day);
            // Placeholder cells (day 0) are hidden with GONE but still take up an adapter
            // position.
            if (dayList.get(position).getDay() == 0) {
                rlRoot.setVisibility(View.GONE);
            } else {
                myItemView.setText(String.valueOf(dayList.get(position).getDay()));
                rlRoot.setVisibility(View.VISIBLE);
            }
            // allowBooking is reset on every draw and set again only when the date passes both
            // range checks, so it reflects the range as of the last draw.
            dayList.get(position).allowBooking = false;
            // Bookable means start <= date <= end: with start day 10 and end day 20 of the same
            // month, day 9 fails this test, day 21 fails the next one, and days 10 and 20 both
            // pass.
            if (dayList.get(position).isSmallerThan(allowBookingStartDate)) {
                myItemView.setTextColor(context.getResources().getColor(R.color.font_color_calendar_disable_date));
                myItemView.setFocusableInTouchMode(false);
                myItemView.setEnabled(false);
            } else if (!dayList.get(position).isSmallerThanOrEqualTo(endOfBookingDate)) {
                myItemView.setTextColor(context.getResources().getColor(R.color.font_color_calendar_disable_date));
                myItemView.setFocusableInTouchMode(false);
                myItemView.setEnabled(false);
            } else {
                myItemView.setTextColor(context.getResources().getColor(R.color.primaryText));
                dayList.get(position).allowBooking = true;
            }
            // Today's number is underlined; the text color chosen above is kept.
            if (dayList.get(position).isSameDay(today)) {
                myItemView.setText(Html.fromHtml("<u>" + String.valueOf(dayList.get(position).getDay()) + "</u>"));
            }

            // Checked last so the selection colors override the range colors.
            if (selected_day != null && selected_day.isSameDay(dayList.get(position))) {
                myItemView.setTextColor(context.getResources().getColor(R.color.white));
                rlRoot.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                rlRoot.setBackgroundColor(Color.TRANSPARENT);
            }
        }


        return v;
    }

    /**
     * Text for each grid slot, including the leading week; getCount uses only its length.
     */
    public String[] days;

    public void refreshDays() {
        // clear items
        dayList.clear();
        // Worked example with FIRST_DAY_OF_WEEK 0: a 30-day month starting on Wednesday
        // (DAY_OF_WEEK 4) gives daysLength 37 and a days array of 40.
        int daysLength = cal.getActualMaximum(Calendar.DAY_OF_MONTH) + FIRST_DAY_OF_WEEK + 7; // always append one week to the end
        int firstDayOfMonth = cal.get(Calendar.DAY_OF_WEEK);
        int currentYear = cal.get(Calendar.YEAR);
        int currentMonth = cal.get(Calendar.MONTH);
        TimeZone tz = TimeZone.getDefault();

        if (firstDayOfMonth == Calendar.SUNDAY) {
            days = new String[daysLength + FIRST_DAY_OF_WEEK];
        } else {
            days = new String[daysLength + firstDayOfMonth - 1];
        }

        // leading empty cells: one extra week plus the offset of the first day of the month
        int monthDayCount;
        // Continuing the example: 11 empty cells are added (4 + 7) and monthDayCount ends at 11.
        if (firstDayOfMonth > Calendar.SUNDAY) {
            for (monthDayCount = 0; monthDayCount < firstDayOfMonth + FIRST_DAY_OF_WEEK + 7; monthDayCount++) {
                days[monthDayCount] = "";
                CalendarObject.CalendarDay calendarDay = new CalendarObject.CalendarDay(0, 0, 0);
                dayList.add(calendarDay);
            }
        } else {
            for (int i = 0; i < 7; i++) {
                days[i] = "";
                CalendarObject.CalendarDay calendarDay = new CalendarObject.CalendarDay(0, 0, 0);
                dayList.add(calendarDay);
            }
            monthDayCount = 1;
        }
        // the last empty cell is replaced by the first day of the month
        if (monthDayCount > 0 && dayList.size() > 0 && monthDayCount != 1) {
            // In the example index 10 is removed, leaving 10 empty cells, and the loop below
            // starts at index 10.
            dayList.remove(monthDayCount - 1);
        }

        int dayOfMonth = 1;
        // The loop fills days.length - monthDayCount + 1 cells: 30 in the example. When the month
        // starts on Sunday it starts at index 0 with all 7 leading cells kept, so a 31-day month
        // gets 38 cells numbered 1 to 38, while getCount reports 31.
        for (int calendarMonthDay = monthDayCount - 1; calendarMonthDay < days.length; calendarMonthDay++) {
            CalendarObject.CalendarDay calendarDay = new CalendarObject.CalendarDay(currentYear, currentMonth, dayOfMonth);
            Calendar now = Calendar.getInstance();
            now.set(currentYear, currentMonth, dayOfMonth);
            // startDay is the cell's Julian day in the default time zone; now keeps the current
            // time of day, and only its date is replaced.
            calendarDay.setStartDay(Time.getJulianDay(now.getTimeInMillis(),TimeUnit.MILLISECONDS.toSeconds(tz.getOffset(now.getTimeInMillis()))));

            days[calendarMonthDay] = "" + dayOfMonth;
            dayOfMonth += 1;
            dayList.add(calendarDay);
        }

        // drop the extra leading week
        for (int j = 0; j < 7; j++) {
            // Example result: 33 entries, 3 empty ones for Sunday to Tuesday and then days 1 to
            // 30, matching getCount's 40 - 7.
            dayList.remove(0);
        }


        if (mCalendarMonthChangedListener != null) {
            // The month passed is 0-based, as from Calendar.MONTH.
            mCalendarMonthChangedListener.onDateChanged(currentYear, currentMonth);
        }
        if (prev != null && next != null) {
            prev.setVisibility(View.VISIBLE);
            next.setVisibility(View.VISIBLE);

            if (allowBookingStartDate != null) {
                CalendarObject.DayObj viewingDate = new CalendarObject.DayObj(1, currentMonth, currentYear);

                // Prev is hidden while the month shown starts on or before the first bookable
                // date, that is, in the start date's month or an earlier one.
                if (viewingDate.isSmallerThan(allowBookingStartDate) || viewingDate.isSameDay(allowBookingStartDate)) {
                    prev.setVisibility(View.INVISIBLE);
                }
            }
            if (endOfBookingDate != null) {
                // Next is hidden when the last entry of dayList is on or after endOfBookingDate,
                // compared by year, then month, then day number.
                boolean lastCellReachesEndOfBooking = !dayList.get(dayList.size() - 1).isSmallerThan(endOfBookingDate);
                if (lastCellReachesEndOfBooking) {
                    next.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    View next;
    View prev;
    TextView month;

    /**
     * Navigation views and month label that refreshDays and setAllowBookingStartDate update; until
     * this is called those updates are skipped.
     */
    public void setView (View prev, View next, TextView month) {
        this.prev = prev;
        this.next = next;
        this.month = month;
    }

    /**
     * Receives the year and 0-based month after every refreshDays, including the one run by
     * setAllowBookingStartDate.
     */
    public interface CalendarMonthChangedListener {
        void onDateChanged(int year, int month);
    }
}
