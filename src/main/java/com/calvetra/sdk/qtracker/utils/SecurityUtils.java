package com.calvetra.sdk.qtracker.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityUtils {

    private static final String TAG = "SecurityUtils";

    /**
     * @param eKey is app id encrypted with AES
     * @return app id in string type.
     */
    public static String decrypt(String eKey) {
        // Expects the decrypted text to be JSON with a "secret" key.
        String secret = Secret.decrypt(eKey);

        // extract secret from decrypted text
        String appId = "";
        try {
            JSONObject jsonObject = new JSONObject(secret);
            appId = jsonObject.getString("secret");
        } catch (JSONException e) {
            // malformed decrypted text yields an empty app id
        }
        // Returns an empty string when the JSON is malformed or lacks the key.
        return appId;
    }


    /**
     * Hardware identifier
     *
     * @param context Any context
     * @return ANDROID_ID
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        // Value differs per device and per app signing key on newer Android versions.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
