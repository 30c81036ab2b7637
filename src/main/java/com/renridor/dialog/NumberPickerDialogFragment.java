/*
 * Shows one NumberPicker running from 1 to the "maxNumber" argument and, on Done, passes the
 * chosen value to the listener; Cancel only closes the dialog. The maximum survives recreation
 * through the arguments, but the listener is a plain field, so after recreation Done reports
 * nothing because of the null check.
 */
package com.renridor.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.NumberPicker;

import com.renridor.R;

/**
 * Picks a number from 1 to the given maximum.
 */
public class NumberPickerDialogFragment extends DialogFragment {

    public interface OnNumberSelectedListener {
        void onNumberSelected(int number);
    }

    private OnNumberSelectedListener listener;

    public static NumberPickerDialogFragment newInstance(int maxNumber, OnNumberSelectedListener listener) {
        Bundle bundle = new Bundle();
        bundle.putInt("maxNumber", maxNumber);
        NumberPickerDialogFragment fragment = new NumberPickerDialogFragment();
        fragment.setArguments(bundle);
        fragment.listener = listener;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final NumberPicker picker = new NumberPicker(getActivity());
        // Setting the minimum to 1 also moves the value from its default 0 up to 1, so the wheel
        // opens on 1.
        picker.setMinValue(1);
        picker.setMaxValue(getArguments().getInt("maxNumber"));
        // Without wrapping, scrolling stops at 1 and at maxNumber instead of jumping from one end
        // to the other.
        picker.setWrapSelectorWheel(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_quantity_hint)
                .setView(picker)
                .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onNumberSelected(picker.getValue());
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
