// Stand-in for ThinkingData's TDConfig (not the real SDK): a small working replacement that keeps the
// app id, server URL and default time zone of one analytics instance, one config per app id.
package cn.thinkingdata.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class TDConfig {
    private static final Map<String, TDConfig> configs = new HashMap<>();

    public enum ModeEnum {
        NORMAL
    }

    public final String appId;
    public final String serverUrl;
    public TimeZone defaultTimeZone;

    private TDConfig(String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static synchronized TDConfig getInstance(Context context, String appId, String serverUrl) {
        TDConfig config = configs.get(appId);
        if (config == null || !config.serverUrl.equals(serverUrl)) {
            config = new TDConfig(appId, serverUrl);
            configs.put(appId, config);
        }
        return config;
    }

    /** The instance's name: its app id. */
    public String getName() {
        return appId;
    }

    public void setDefaultTimeZone(TimeZone timeZone) {
        defaultTimeZone = timeZone;
    }

    public void setMode(ModeEnum mode) {
    }
}
