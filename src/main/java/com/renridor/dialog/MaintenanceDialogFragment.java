/*
 * Shows a server message in a dialog that neither the back key nor an outside tap can close, and
 * its only button ends the app's activities. The message travels in the arguments under
 * "errorMsg", so a recreated fragment shows the same text.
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
 * Shown when the server is under maintenance: the app cannot be used, so the dialog cannot be
 * dismissed and its button closes the app.
 */
public class MaintenanceDialogFragment extends DialogFragment {

    public static MaintenanceDialogFragment newInstance(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("errorMsg", message);
        MaintenanceDialogFragment fragment = new MaintenanceDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set on the fragment, which passes it to its dialog, so every way out except the button
        // is blocked.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString("errorMsg"))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finishAffinity closes this activity and those below it in the task with
                        // the same affinity, not only the current screen.
                        getActivity().finishAffinity();
                    }
                })
                .create();
    }
}
