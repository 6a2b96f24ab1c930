// Stand-in for Google Mobile Ads' app open ad: com.google.android.gms.ads.appopen.AppOpenAd (not the real SDK).
// No ad network here: load reports "no fill" unless a test turns fill on through AppOpenTestHook.
// The load answer is posted to the main looper, since the caller reports its request after calling load.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class AppOpenAd {
    static final int NO_FILL = 3;
    static final int ALREADY_SHOWN = 1;

    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private AppOpenAd() {}

    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback loadCallback) {
        boolean fill = AppOpenTestHook.fill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) loadCallback.onAdLoaded(new AppOpenAd());
            else loadCallback.onAdFailedToLoad(new LoadAdError(NO_FILL, "No fill"));
        });
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    /** No ad network behind the stand-in, so no paid event is ever sent. */
    public void setOnPaidEventListener(OnPaidEventListener listener) {}

    /** The stand-in's ads come from no network, so there is no response info. */
    public ResponseInfo getResponseInfo() {
        return null;
    }

    /** Shows once: showed, impression, dismissed; a second show fails. */
    public void show(Activity activity) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        boolean again = shown;
        shown = true;
        if (callback == null) return;
        if (again) {
            callback.onAdFailedToShowFullScreenContent(new AdError(ALREADY_SHOWN, "Ad already shown"));
            return;
        }
        callback.onAdShowedFullScreenContent();
        callback.onAdImpression();
        callback.onAdDismissedFullScreenContent();
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {}
        public void onAdFailedToLoad(LoadAdError loadAdError) {}
    }
}
