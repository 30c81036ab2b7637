package com.renridor;

import android.support.annotation.IntDef;

import com.renridor.activities.club.NewMemberActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * App-wide constants and the current content language.
 */
public class Constants {

    /**
     * "en", "tc" or "sc". Set at start-up by CEHLApplication and on a language change by
     * PreferenceUtils.changeLocale.
     */
    public static String currentLanguage;

    /**
     * Picks the variant for currentLanguage; English for any other value.
     */
    public static String getCorrectString(String en, String tc, String sc) {
        // Comparing from the literal side keeps a null currentLanguage from throwing; null falls
        // through to English.
        if ("tc".equals(currentLanguage)) {
            return tc;
        } else if ("sc".equals(currentLanguage)) {
            return sc;
        }
        return en;
    }

    public static class RX {
        /**
         * RxJava 2 emits no nulls; this single object stands for "nothing" and is compared with ==.
         */
        public static final Object NULL = new Object();
    }

    /**
     * Result of a NewMemberActivity input check: its VALIDATE_OK (0), VALIDATE_EMPTY (1) or
     * VALIDATE_INVALID (2).
     */
    @IntDef({NewMemberActivity.VALIDATE_OK, NewMemberActivity.VALIDATE_EMPTY, NewMemberActivity.VALIDATE_INVALID})
    @Retention(RetentionPolicy.SOURCE)
    public @interface NewMemberInputValidation {
    }
}
