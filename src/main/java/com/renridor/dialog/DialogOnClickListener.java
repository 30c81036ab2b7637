package com.renridor.dialog;

/**
 * Button callbacks of the app's dialogs.
 */
public interface DialogOnClickListener {
    /**
     * Which action counts as positive or negative is up to each dialog.
     */
    void onPositiveButtonClick();

    void onNegativeButtonClick();
}
