package com.renridor.utils;

import android.support.v7.app.AppCompatActivity;

import com.renridor.dialog.SimpleDialogFragment;

/**
 * Shortcuts for the app's dialogs.
 */
public class DialogUtils {

    /**
     * A SimpleDialogFragment with the text and an OK button.
     */
    public static void fastShowNormalTextSimpleDialog(AppCompatActivity activity, String text) {
        // show() commits a fragment transaction, so calling this after the activity has saved its
        // state throws IllegalStateException.
        new SimpleDialogFragment.Builder()
                .setNormalText(text)
                .build()
                .show(activity.getSupportFragmentManager(), "Simple Dialog");
    }
}
