/*
 * Receives the confirmed index and quantity, or a cancellation, from the two-section dialog.
 */
package com.renridor.dialog;

public interface TwoSelectionDialogOnClickListener {
    void onPositiveButtonClick(int firstSelectionPosition, int secondSelectionValue);
    void onNegativeButtonClick();
}
