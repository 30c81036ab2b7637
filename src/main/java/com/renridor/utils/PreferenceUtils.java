/*
 * Reads and writes app settings in the default SharedPreferences: the chosen language, login
 * state, a device id, cached registration form fields, the latest member QR code and a
 * just-changed-language flag. Language is stored as a locale code ("en", "cn" or "zh") and
 * translated on read into the language code ("en", "sc" or "tc") held in
 * Constants.currentLanguage, or into a Locale. changeLocale is the only method here that writes
 * the language, and it also updates that global so the two stay in step.
 */
package com.renridor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renridor.Constants;
import com.renridor.R;

import java.util.Locale;

public class PreferenceUtils {

    public static void changeLocale(Context context, String newLanguage) {
        // newLanguage is a locale code such as "cn", not a language code; the global is set before
        // the write, and commit saves synchronously, unlike the apply calls elsewhere in this
        // class.
        Constants.currentLanguage = localeToLanguage(newLanguage);
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString(context.getString(R.string.pref_lang),
                newLanguage)
                .commit();
    }

    public static String getCurrentLocale(Context context) {
        // Returns an empty string when nothing was saved, which both translators below treat as
        // English.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pref_lang), "");
    }

    public static Locale getCurrentLocaleObject(Context context) {
        return localeStringToObject(getCurrentLocale(context));
    }

    public static String getCurrentLanguage(Context context) {
        return localeToLanguage(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pref_lang), ""));
    }

    /**
     * Maps locale codes to language codes: "cn" to "sc", "zh" to "tc", and "en" or anything
     * unrecognised, including the empty string, to "en".
     */
    private static String localeToLanguage(String locale) {
        switch (locale) {
            case "en":
                return "en";
            case "cn":
                return "sc";
            case "zh":
                return "tc";
        }
        return "en";
    }

    /**
     * Same mapping as localeToLanguage but to Locale objects, again defaulting to English.
     */
    private static Locale localeStringToObject(String locale) {
        switch (locale) {
            case "en":
                return Locale.ENGLISH;
            case "cn":
                return Locale.SIMPLIFIED_CHINESE;
            case "zh":
                return Locale.TRADITIONAL_CHINESE;
        }
        return Locale.ENGLISH;
    }

    public static void updateLoggedIn(Context context, Boolean loggedIn) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean(context.getString(R.string.pref_logged_in),
                loggedIn)
                .apply();
    }

    public static boolean getLoggedIn(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_logged_in), false);
    }

    public static void setUDID(Context context, String udid) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString("Android_UDID",
                udid)
                .apply();
    }

    public static String getUDID(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("Android_UDID", "");
    }

    public static void clearCachedRegistrationData(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Each field gets its own editor and apply; strings are blanked to "" and flags set to
        // false rather than removed, so the keys stay present with empty values.
        preferences.edit().putString(context.getString(R.string.pref_cached_reg_name),
                "").apply();
        preferences.edit().putString(context.getString(R.string.pref_cached_reg_email),
                "").apply();
        preferences.edit().putString(context.getString(R.string.pref_cached_reg_mobile),
                "").apply();
        preferences.edit().putString(context.getString(R.string.pref_cached_reg_gender),
                "").apply();
        preferences.edit().putString(context.getString(R.string.pref_cached_reg_dob),
                "").apply();
        preferences.edit().putString(context.getString(R.string.pref_cached_reg_country),
                "").apply();
        preferences.edit().putString(context.getString(R.string.pref_cached_reg_referral_code),
                "").apply();
        preferences.edit().putString(context.getString(R.string.pref_cached_reg_photo_base64),
                "").apply();
        preferences.edit().putBoolean(context.getString(R.string.pref_cached_reg_checkbox_2),
                false).apply();
        preferences.edit().putBoolean(context.getString(R.string.pref_cached_reg_checkbox_3),
                false).apply();
        preferences.edit().putString(context.getString(R.string.pref_cached_reg_old_card_no),
                "").apply();
        preferences.edit().putBoolean(context.getString(R.string.pref_cached_reg_isRegKid),
                false).apply();
    }

    public static void saveLatestQRCode(Context context, String qrCode) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString(context.getString(R.string.pref_member_qr_code),
                qrCode)
                .apply();
    }

    public static String getLatestQRCode(Context context) {
        // Returns an empty string until a QR code has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.pref_member_qr_code), "");
    }

    public static void setJustChangedLanguage(Context context, boolean flag) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean(context.getString(R.string.pref_sys_just_changed_language),
                flag)
                .commit();
    }

    public static boolean getJustChangedLanguage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_sys_just_changed_language), false);
    }
}
