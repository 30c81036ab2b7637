/*
 * Offers a two-item chooser, camera or image library. A tap on an item goes straight to the
 * listener passed to newInstance, and a cancel is forwarded to the optional cancel listener.
 * Neither listener is stored in the fragment's arguments, so a recreated fragment has neither.
 */
package com.renridor.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.renridor.R;

/**
 * Asks where a photo comes from: which 0 is the camera, 1 the image library.
 */
public class CameraOrLibraryDialogFragment extends DialogFragment {
    private DialogInterface.OnClickListener onClickListener;
    private DialogInterface.OnCancelListener onCancelListener;

    public static CameraOrLibraryDialogFragment newInstance(DialogInterface.OnClickListener onClickListener) {
        CameraOrLibraryDialogFragment fragment = new CameraOrLibraryDialogFragment();
        fragment.onClickListener = onClickListener;
        return fragment;
    }

    /**
     * Called when the dialog is closed without a choice.
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The order of this array fixes the which index every caller receives, so swapping these
        // entries would swap the meaning of each caller's branches.
        CharSequence[] items = {getString(R.string.take_photo), getString(R.string.choose_from_library)};
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.image_chooser)
                .setItems(items, onClickListener)
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancel listener is optional; without one a cancel only closes the dialog.
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }
}
