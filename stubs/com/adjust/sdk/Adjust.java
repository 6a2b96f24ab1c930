// Stand-in for the Adjust attribution SDK's entry point (not the real SDK): no attribution service is
// reached from here. It keeps the config handed to onCreate, answers getAttribution() with null until a
// test supplies one through AdjustTestHook, and keeps tracked events for tests to read.
package com.adjust.sdk;

public class Adjust {
    static AdjustConfig config;
    static AdjustAttribution attribution;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static AdjustAttribution getAttribution() {
        return attribution;
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void trackEvent(AdjustEvent event) {
        AdjustTestHook.trackedEvents.add(event);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
    }
}
