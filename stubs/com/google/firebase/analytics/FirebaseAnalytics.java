// Stand-in for Firebase Analytics (not the real SDK): nothing is uploaded; logged events are kept in
// memory, oldest first, for tests to read (loggedEvents).
package com.google.firebase.analytics;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAnalytics {
    /** One logged event: its name and a copy of its parameters. */
    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private static final FirebaseAnalytics instance = new FirebaseAnalytics();
    public final List<LoggedEvent> loggedEvents = new CopyOnWriteArrayList<>();

    public static FirebaseAnalytics getInstance() {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        loggedEvents.add(new LoggedEvent(name, params == null ? null : new Bundle(params)));
    }
}
