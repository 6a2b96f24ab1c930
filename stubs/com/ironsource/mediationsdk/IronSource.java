// Stand-in for IronSource's mediation SDK entry point: com.ironsource.mediationsdk.IronSource (not the real SDK).
// No ad network here: loads report "no fill" unless a test turns fill on through IronSourceTestHook.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

public final class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, BANNER }

    static final int NO_FILL = 1;
    static final int NO_AD_TO_SHOW = 2;

    private static LevelPlayInterstitialListener interstitialListener;
    private static LevelPlayRewardedVideoListener rewardedVideoListener;
    static boolean interstitialReady;
    static boolean rewardedVideoAvailable;

    private IronSource() {}

    /**
     * Empty here, unlike the real SDK, which sets the user id.
     */
    public static void setUserId(String userId) {}

    /** No advertising id service here. */
    public static String getAdvertiserId(Context context) {
        return null;
    }

    /** No ad network behind the stand-in, so no impression data is ever sent. */
    public static void addImpressionDataListener(ImpressionDataListener listener) {}

    /**
     * Calls the listener at once and ignores the app key and ad units, unlike the real SDK, which
     * initializes asynchronously.
     */
    public static void init(Activity activity, String appKey, InitializationListener listener, AD_UNIT... adUnits) {
        if (listener != null) listener.onInitializationComplete();
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {}

    public static void onResume(Activity activity) {}

    public static void onPause(Activity activity) {}

    // ---- banner ----

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        if (banner == null) return;
        LevelPlayBannerListener listener = banner.getLevelPlayBannerListener();
        if (listener == null) return;
        if (IronSourceTestHook.fill) listener.onAdLoaded(new AdInfo());
        else listener.onAdLoadFailed(new IronSourceError(NO_FILL, "No fill"));
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        if (banner != null) banner.setLevelPlayBannerListener(null);
    }

    // ---- interstitial ----

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    /**
     * Answers inside this call, with fill set only by IronSourceTestHook, unlike the real SDK,
     * which loads over the network and calls back later.
     */
    public static void loadInterstitial() {
        LevelPlayInterstitialListener listener = interstitialListener;
        interstitialReady = IronSourceTestHook.fill;
        if (listener == null) return;
        if (interstitialReady) listener.onAdReady(new AdInfo());
        else listener.onAdLoadFailed(new IronSourceError(NO_FILL, "No fill"));
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        LevelPlayInterstitialListener listener = interstitialListener;
        boolean ready = interstitialReady;
        interstitialReady = false;
        if (listener == null) return;
        if (!ready) {
            listener.onAdShowFailed(new IronSourceError(NO_AD_TO_SHOW, "No ad to show"), null);
            return;
        }
        AdInfo info = new AdInfo();
        listener.onAdOpened(info);
        listener.onAdShowSucceeded(info);
        listener.onAdClosed(info);
    }

    // ---- rewarded video ----

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void loadRewardedVideo() {
        LevelPlayRewardedVideoListener listener = rewardedVideoListener;
        rewardedVideoAvailable = IronSourceTestHook.fill;
        if (listener == null) return;
        if (rewardedVideoAvailable) listener.onAdAvailable(new AdInfo());
        else listener.onAdUnavailable();
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    /**
     * Runs opened, rewarded and closed back to back with no video played, while the real SDK shows
     * a full-screen video first.
     */
    public static void showRewardedVideo() {
        LevelPlayRewardedVideoListener listener = rewardedVideoListener;
        boolean available = rewardedVideoAvailable;
        rewardedVideoAvailable = false;
        if (listener == null) return;
        if (!available) {
            listener.onAdShowFailed(new IronSourceError(NO_AD_TO_SHOW, "No ad to show"), null);
            return;
        }
        AdInfo info = new AdInfo();
        listener.onAdOpened(info);
        listener.onAdRewarded(new Placement(), info);
        listener.onAdClosed(info);
    }
}
