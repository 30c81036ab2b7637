package com.renridor.dialog;

import android.support.v4.app.DialogFragment;

/**
 * Dialog fragment whose buttons report to a DialogOnClickListener.
 */
public class BaseDialogFragment extends DialogFragment {
    /**
     * Set by the builders; not kept across fragment recreation.
     */
    DialogOnClickListener callback;
}
