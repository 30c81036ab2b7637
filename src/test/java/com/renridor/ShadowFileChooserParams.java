package com.renridor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The WebView engine's reading of a file chooser's result, which Robolectric has no engine for:
 * the Uri of the picked item, or none when nothing was picked.
 */
@Implements(WebChromeClient.FileChooserParams.class)
public class ShadowFileChooserParams {
    @Implementation
    protected static Uri[] parseResult(int resultCode, Intent data) {
        // Anything but RESULT_OK, a missing Intent or an Intent without a Uri counts as nothing
        // picked, and that gives null rather than an empty array.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return null;
        return new Uri[]{data.getData()};
    }
}
