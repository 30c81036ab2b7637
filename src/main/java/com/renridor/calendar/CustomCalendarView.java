/*
 * Builds a month calendar entirely in code: a header row with mirrored arrows around the month
 * label, a row of weekday names in the current language, and a seven-column grid. The grid's days
 * come from CalendarAdapter, which holds the shown month in its cal field. The arrow clicks move
 * cal, ask the adapter to rebuild its days and redraw; the adapter reports the new month through
 * its listener, and showMonth renders the label. Day taps are passed on with the adapter's
 * CalendarDay for that position.
 */
package com.renridor.calendar;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renridor.Constants;
import com.renridor.R;
import com.renridor.utils.OtherUtils;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * Month calendar: a header with previous/next arrows and the month name, a row of weekday names
 * and a grid of days filled by CalendarAdapter. Days outside the adapter's booking range are shown
 * disabled by the adapter.
 */
public class CustomCalendarView extends LinearLayout {

    /**
     * Created in init and handed out by getAdapter, so callers can set the adapter's range or
     * selection.
     */
    private CalendarAdapter adapter;
    private TextView monthText;
    /**
     * Stays null until setOnDayClickListener is called; taps before that are ignored.
     */
    private OnDayClickListener onDayClickListener;

    /**
     * All three constructors call the same init, so views built in code and views inflated from
     * XML get the same layout.
     */
    public CustomCalendarView(Context context) {
        super(context);
        init(context);
    }

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public interface OnDayClickListener {
        void onDayClicked(AdapterView<?> adapterView, View view, int position, long id, CalendarObject.CalendarDay calendarDay);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // The language set in Constants picks the locale for both the weekday names and the month
        // label.
        Locale locale = OtherUtils.getLocaleByLanguage(Constants.currentLanguage);
        // The arrows are 40dp converted to pixels for this screen's density.
        int arrowSize = dp(40);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        ImageView prev = new ImageView(context);
        prev.setImageResource(R.drawable.btn_return);
        header.addView(prev, new LayoutParams(arrowSize, arrowSize));
        monthText = new TextView(context);
        monthText.setGravity(Gravity.CENTER);
        monthText.setTextColor(ContextCompat.getColor(context, R.color.primaryText));
        // Zero width with weight 1 gives the label all the width left between the two fixed-size
        // arrows.
        header.addView(monthText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ImageView next = new ImageView(context);
        next.setImageResource(R.drawable.btn_return);
        // The same arrow, mirrored
        next.setScaleX(-1f);
        header.addView(next, new LayoutParams(arrowSize, arrowSize));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // CalendarAdapter builds no weekday cells (HEADER_REMOVED), so the names are a row here.
        LinearLayout weekDays = new LinearLayout(context);
        weekDays.setOrientation(HORIZONTAL);
        // getShortWeekdays is indexed by the Calendar constants SUNDAY (1) through SATURDAY (7),
        // and index 0 is unused. The loop therefore makes a row that starts on Sunday.
        String[] dayNames = new DateFormatSymbols(locale).getShortWeekdays();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            View cell = inflater.inflate(R.layout.calendar_day_of_week, weekDays, false);
            ((TextView) cell.findViewById(R.id.textView1)).setText(dayNames[day]);
            // Equal weights give each name the same width as a stretched grid column, so the names
            // line up over the seven day columns.
            weekDays.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekDays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        GridView grid = new FullHeightGridView(context);
        grid.setNumColumns(7);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The calendar opens on the current month.
        adapter = new CalendarAdapter(context, Calendar.getInstance());
        adapter.setView(prev, next, monthText);
        adapter.setCalendarMonthChangedListener(new CalendarAdapter.CalendarMonthChangedListener() {
            @Override
            public void onDateChanged(int year, int month) {
                showMonth(year, month);
            }
        });
        // Again now that the arrows and the listener are attached.
        adapter.refreshDays();
        grid.setAdapter(adapter);

        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getPrevMonth also moves the year back when leaving January.
                adapter.cal.set(Calendar.MONTH, adapter.getPrevMonth());
                adapter.refreshDays();
                adapter.notifyDataSetChanged();
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // add carries over into the year, so December moves on to January of the next
                // year.
                adapter.cal.add(Calendar.MONTH, 1);
                adapter.refreshDays();
                adapter.notifyDataSetChanged();
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onDayClickListener != null) {
                    // The cast expects the adapter's items to be CalendarObject.CalendarDay.
                    onDayClickListener.onDayClicked(parent, view, position, id, (CalendarObject.CalendarDay) adapter.getItem(position));
                }
            }
        });
    }

    private void showMonth(int year, int month) {
        Calendar shown = Calendar.getInstance();
        // The day is fixed at 1 so changing the month cannot overflow. For example, on the 31st,
        // setting February without a day would roll over into March, and the label would be wrong.
        shown.set(year, month, 1);
        Locale locale = OtherUtils.getLocaleByLanguage(Constants.currentLanguage);
        // The label is the full month name in the app's locale, followed by the year number.
        monthText.setText(shown.getDisplayName(Calendar.MONTH, Calendar.LONG, locale) + " " + year);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public CalendarAdapter getAdapter() {
        return adapter;
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        onDayClickListener = listener;
    }

    /**
     * Shows all its rows at once; the calendar sits in a ScrollView, where a GridView would
     * otherwise get the height of one row.
     */
    private static class FullHeightGridView extends GridView {
        FullHeightGridView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid is measured with a height far larger than any screen, sized to fit the
            // spec's size bits without touching its mode bits. AT_MOST lets the grid take the full
            // height of all its rows.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        }
    }
}
