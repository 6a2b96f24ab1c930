// Stand-in for ThinkingData's TDAnalytics entry point (not the real SDK): a small working replacement.
// init makes a ThinkingAnalyticsSDK per config name and registers it in sInstances; the other calls keep
// their values here for the instances and for tests to read. Nothing is uploaded.
package cn.thinkingdata.analytics;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TDAnalytics {
    /** Gives the properties added to every tracked event at the time it is tracked. */
    public interface DynamicSuperPropertiesProvider {
        JSONObject getDynamicSuperProperties();
    }

    /** Instances by config name (TDConfig.getName()). */
    public static final Map<String, ThinkingAnalyticsSDK> sInstances = new ConcurrentHashMap<>();

    /** Server time minus this device's clock, set by calibrateTime; added to event times. */
    public static volatile long timeOffsetMillis;
    public static volatile int thirdPartySharingTypes;
    public static volatile int autoTrackTypes;
    public static volatile String accountId;
    public static volatile boolean logEnabled;
    public static volatile DynamicSuperPropertiesProvider dynamicSuperProperties;

    public static void init(TDConfig config) {
        sInstances.computeIfAbsent(config.getName(), name -> new ThinkingAnalyticsSDK(config));
    }

    public static void calibrateTime(long timestamp) {
        timeOffsetMillis = timestamp - System.currentTimeMillis();
    }

    public static void enableThirdPartySharing(int types) {
        thirdPartySharingTypes = types;
    }

    public static void setDynamicSuperProperties(DynamicSuperPropertiesProvider provider) {
        dynamicSuperProperties = provider;
    }

    public static void enableAutoTrack(int types) {
        autoTrackTypes = types;
    }

    public static void login(String id) {
        accountId = id;
    }

    public static void enableLog(boolean enable) {
        logEnabled = enable;
    }
}
