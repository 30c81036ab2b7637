package com.calvetra.sdk.qtracker.utils;

import android.util.Log;

/**
 * Provides utility methods that controls custom log on Android device
 */
public class QLogger {
    /**
     * Logging stays off until enable(true) is called.
     */
    private static boolean sEnable;

    public static void enable(boolean enable) {
        sEnable = enable;
    }

    /**
     * Send a DEBUG log message.
     *
     * @param sender Sender object
     * @param msg    The message you would like logged.
     */
    public static void d(Object sender, String msg, Object... args) {
        if (sEnable) {
            // msg is a format string, so a literal % in it needs escaping.
            Log.d(sender.getClass().getSimpleName(), String.format(msg, args));
        }
    }

    /**
     * Send a ERROR log message and log the exception.
     *
     * @param sender Sender object
     * @param e      An exception to log
     */
    public static void e(Object sender, Exception e) {
        if (sEnable) {
            // Tag is the sender's simple class name; an anonymous class yields an empty tag.
            Log.e(sender.getClass().getSimpleName(), e.getMessage(), e);
        }
    }

}
