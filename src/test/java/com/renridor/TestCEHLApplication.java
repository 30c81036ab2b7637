package com.renridor;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric starts this in place of the manifest's CEHLApplication (same package, "Test" prefix):
 * Fresco's SoLoader finds no native library directory under Robolectric, so it runs in test mode.
 */
public class TestCEHLApplication extends CEHLApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
