// TEST HOOK for the Adjust stand-in (not part of the real Adjust SDK): lets a test hand in an attribution
// (as if Adjust's servers had answered) and read what the code tracked.
package com.adjust.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdjustTestHook {
    /** Events given to Adjust.trackEvent, oldest first. */
    public static final List<AdjustEvent> trackedEvents = new CopyOnWriteArrayList<>();

    private AdjustTestHook() {
    }

    /** Makes Adjust.getAttribution() answer this and tells the config's attribution listener, if any. */
    public static void setAttribution(AdjustAttribution attribution) {
        Adjust.attribution = attribution;
        AdjustConfig config = Adjust.config;
        if (config != null && config.onAttributionChangedListener != null) {
            config.onAttributionChangedListener.onAttributionChanged(attribution);
        }
    }

    /** Forgets config, attribution and tracked items. */
    public static void reset() {
        Adjust.config = null;
        Adjust.attribution = null;
        trackedEvents.clear();
    }
}
