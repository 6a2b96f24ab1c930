// Stand-in for Firebase Analytics (not the real SDK): no analytics service is reached from here, so
// logged events go nowhere.
package com.google.firebase.analytics;

import android.os.Bundle;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance() {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
    }
}
