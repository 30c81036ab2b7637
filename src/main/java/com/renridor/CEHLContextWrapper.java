package com.renridor;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * A context whose resources use the language the user chose in the app, whatever the device
 * language is.
 */
public class CEHLContextWrapper extends ContextWrapper {

    private CEHLContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale locale) {
        // Works on a copy, so the base context's own resources keep their locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // Only resources taken from the returned context use the locale.
        return new CEHLContextWrapper(context.createConfigurationContext(configuration));
    }
}
