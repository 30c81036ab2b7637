package com.renridor;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Analytics under Robolectric: the app starts no Flurry session here, so the events it logs are
 * kept, as "name [values]", for the tests to read.
 */
@Implements(FlurryAgent.class)
public class ShadowFlurryAgent {
    /**
     * Copy-on-write, so a test can read the list while another thread adds to it.
     */
    static final List<String> events = new CopyOnWriteArrayList<>();

    @Implementation
    protected static FlurryEventRecordStatus logEvent(String event, Map<String, String> parameters) {
        // parameters must not be null. Only the values are kept, in the map's own order, and the
        // keys are dropped.
        events.add(event + " " + parameters.values());
        return FlurryEventRecordStatus.kFlurryEventRecorded;
    }
}
