package com.renridor.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * The one progress dialog of the app. show(String) opens it over the screen that BaseActivity
 * registered last.
 */
public class ProgressDialogSingleton {
    private static ProgressDialogSingleton instance;

    /**
     * Weak, so the singleton does not keep a closed screen in memory.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private ProgressDialog dialog;

    public static synchronized ProgressDialogSingleton instance() {
        if (instance == null) {
            instance = new ProgressDialogSingleton();
        }
        return instance;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    /**
     * Replaces any dialog that is showing.
     */
    public void show(Context context, String message) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // A tap outside does not close it, but the back key still can.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void show(String message) {
        Activity activity = currentActivity.get();
        // Skipped silently when no screen is registered or that screen is closing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        show(activity, message);
    }

    /**
     * Safe to call when nothing is showing.
     */
    public void dismiss() {
        if (dialog == null) {
            return;
        }
        if (dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its window went with a destroyed activity
            }
        }
        // Cleared even when dismiss threw, so the next show starts fresh.
        dialog = null;
    }
}
