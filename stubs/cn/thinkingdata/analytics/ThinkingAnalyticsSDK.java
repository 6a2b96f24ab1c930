// Stand-in for ThinkingData's ThinkingAnalyticsSDK instance (not the real SDK): a small working
// replacement that records tracked events (properties merged over the dynamic super properties) and
// user properties in memory for tests to read, and formats times in the config's time zone. No upload.
package cn.thinkingdata.analytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThinkingAnalyticsSDK {
    /** One tracked event as it would have been sent. */
    public static final class TrackedEvent {
        public final String eventName;
        public final JSONObject properties;

        TrackedEvent(String eventName, JSONObject properties) {
            this.eventName = eventName;
            this.properties = properties;
        }
    }

    public final TDConfig config;
    /** Tracked events, oldest first. */
    public final List<TrackedEvent> trackedEvents = new CopyOnWriteArrayList<>();
    /** User properties from user_set / user_setOnce. */
    public final JSONObject userProperties = new JSONObject();

    ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    public void track(String eventName, JSONObject properties) {
        JSONObject merged = new JSONObject();
        TDAnalytics.DynamicSuperPropertiesProvider provider = TDAnalytics.dynamicSuperProperties;
        if (provider != null) {
            copy(provider.getDynamicSuperProperties(), merged, true);
        }
        copy(properties, merged, true);
        trackedEvents.add(new TrackedEvent(eventName, merged));
    }

    public void user_set(JSONObject properties) {
        synchronized (userProperties) {
            copy(properties, userProperties, true);
        }
    }

    /** Like user_set, but a property that is already set keeps its value. */
    public void user_setOnce(JSONObject properties) {
        synchronized (userProperties) {
            copy(properties, userProperties, false);
        }
    }

    public String getTimeString(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(config.defaultTimeZone != null ? config.defaultTimeZone : TimeZone.getDefault());
        return format.format(date);
    }

    private static void copy(JSONObject from, JSONObject to, boolean overwrite) {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (overwrite || !to.has(key)) {
                try {
                    to.put(key, from.opt(key));
                } catch (JSONException ignored) {
                    // a value org.json refuses (e.g. NaN) is left out, as it could not be sent
                }
            }
        }
    }
}
