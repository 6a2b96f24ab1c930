// Stand-in for ThinkingData's TDAnalytics entry point (not the real SDK): a small working replacement.
// init makes a ThinkingAnalyticsSDK per config name and registers it in sInstances; the instances read the
// dynamic super properties kept here, tests the log switch. The other calls have no effect. Nothing is uploaded.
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

    public static volatile boolean logEnabled;
    public static volatile DynamicSuperPropertiesProvider dynamicSuperProperties;

    public static void init(TDConfig config) {
        sInstances.computeIfAbsent(config.getName(), name -> new ThinkingAnalyticsSDK(config));
    }

    public static void calibrateTime(long timestamp) {
    }

    public static void enableThirdPartySharing(int types) {
    }

    public static void setDynamicSuperProperties(DynamicSuperPropertiesProvider provider) {
        dynamicSuperProperties = provider;
    }

    public static void enableAutoTrack(int types) {
    }

    public static void login(String id) {
    }

    public static void enableLog(boolean enable) {
        logEnabled = enable;
    }
}
