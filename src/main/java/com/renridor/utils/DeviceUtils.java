package com.renridor.utils;

import android.content.Context;
import android.location.LocationManager;

import java.util.UUID;

/**
 * Facts about this device.
 */
public class DeviceUtils {

    /**
     * The id the server knows this device by: the one Utility.getUDID keeps (ANDROID_ID), or,
     * where the platform gives none, a random id stored in its place. Both request paths then read
     * the same stored value.
     */
    public static String getUUID(Context context) {
        String udid = Utility.getUDID(context);
        // Null and empty are treated alike; both get a fresh random id.
        if (udid == null || udid.isEmpty()) {
            udid = UUID.randomUUID().toString();
            // Stored so that later calls read this id back instead of making a new one.
            PreferenceUtils.setUDID(context, udid);
        }
        return udid;
    }

    /**
     * True when the GPS or the network location provider is on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only these two providers count; with both off the answer is false.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
