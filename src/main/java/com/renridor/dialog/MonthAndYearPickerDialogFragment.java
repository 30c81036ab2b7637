/*
 * Builds a month wheel and a year wheel side by side from the arguments. On Done, the listener
 * gets the raw wheel values, year then month, with day 1 and a null view. A listener must
 * therefore check for month 12 or year toYear + 1 itself to detect the unselected slots. The
 * ranges and initial values survive recreation through the arguments, but the listener field does
 * not, which is why Done checks it for null.
 */
package com.renridor.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.renridor.R;

/**
 * Picks a month (0 to 11) and a year from fromYear to toYear. Each wheel ends in an "unselected"
 * slot: month 12 and year toYear + 1.
 */
public class MonthAndYearPickerDialogFragment extends DialogFragment {
    private static final int MONTH_UNSELECTED = 12;

    private DatePickerDialog.OnDateSetListener listener;

    public static MonthAndYearPickerDialogFragment newInstance(int fromYear, int toYear, int initialYear, int initialMonth,
                                                               DatePickerDialog.OnDateSetListener listener) {
        Bundle bundle = new Bundle();
        bundle.putInt("fromYear", fromYear);
        bundle.putInt("toYear", toYear);
        bundle.putInt("initialYear", initialYear);
        bundle.putInt("initialMonth", initialMonth);
        MonthAndYearPickerDialogFragment fragment = new MonthAndYearPickerDialogFragment();
        fragment.setArguments(bundle);
        fragment.listener = listener;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int fromYear = getArguments().getInt("fromYear");
        int toYear = getArguments().getInt("toYear");

        final NumberPicker monthPicker = new NumberPicker(getActivity());
        // Thirteen labels, where value i shows i + 1 with two digits: 0 shows "01", 11 shows "12",
        // and the extra value 12 shows "--".
        String[] months = new String[MONTH_UNSELECTED + 1];
        for (int i = 0; i < MONTH_UNSELECTED; i++) {
            months[i] = String.format("%02d", i + 1);
        }
        months[MONTH_UNSELECTED] = "--";
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(MONTH_UNSELECTED);
        monthPicker.setDisplayedValues(months);
        monthPicker.setValue(getArguments().getInt("initialMonth"));

        final NumberPicker yearPicker = new NumberPicker(getActivity());
        // One label per year plus the unselected slot. For example, fromYear 2015 and toYear 2020
        // give 6 + 1 = 7 labels for values 2015 to 2021, matching the range set below.
        String[] years = new String[toYear - fromYear + 2];
        for (int i = 0; i < years.length - 1; i++) {
            years[i] = String.valueOf(fromYear + i);
        }
        years[years.length - 1] = "----";
        yearPicker.setMaxValue(toYear + 1);
        yearPicker.setMinValue(fromYear);
        yearPicker.setDisplayedValues(years);
        // Passing toYear + 1 here, or 12 as initialMonth, opens the dialog on the unselected slot.
        yearPicker.setValue(getArguments().getInt("initialYear"));

        LinearLayout wheels = new LinearLayout(getActivity());
        wheels.setGravity(Gravity.CENTER);
        wheels.addView(monthPicker);
        wheels.addView(yearPicker);

        return new AlertDialog.Builder(getActivity())
                .setView(wheels)
                .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // Day is fixed at 1 and the view is null because only month and year
                            // are picked; the month is 0-based as in DatePickerDialog, but it can
                            // also be 12.
                            listener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue(), 1);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
