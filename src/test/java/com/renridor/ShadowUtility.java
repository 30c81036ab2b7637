package com.renridor;

import com.renridor.utils.Utility;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's GPU under Robolectric: there is no EGL to probe, so the GL texture limit keeps the
 * app's default, as when the probe fails on a device.
 */
@Implements(Utility.class)
public class ShadowUtility {
    /**
     * This does nothing, so the limit Utility starts with stays in force.
     */
    @Implementation
    protected static void initGLMaxSize() {
    }
}
