package ad.show;

import ad.splash.AdCallback;
import ad.splash.AdTask;

import app.ad.event.AdEventType;

import com.example.ad_lib.sdk.WCommercialSDKCallBack;

import decoder.StringDecoder;

public final class AdSourceRef implements AdCallback {
    public final String slotId;

    public AdSourceRef(String slotId) {
        this.slotId = slotId;
    }

    @Override // ad.splash.AdCallback
    public void reportRequest() {
        AdRetryManager.reportEventWithDefaults(slotId, slotId, AdEventType.REQUEST, null, null, null, 56);
    }

    @Override // ad.splash.AdCallback
    public void reportFill(String adType) {
        AdRetryManager.reportEventWithDefaults(adType, slotId, AdEventType.FILL, null, null, null, 56);
    }

    @Override // ad.splash.AdCallback
    public void handleEvent(String adType) {
        if (adType != null) {
            switch (adType.hashCode()) {
                case -2130463047:
                    if (adType.equals(StringDecoder.decode("", ""))) {
                        WCommercialSDKCallBack callBack = AdSdkHolder.callback;
                        if (callBack != null) {
                            callBack.onInterstitialShow(SourceKeys.sourceToId(slotId));
                        }
                        AdRetryManager.reportEventWithDefaults(adType, slotId, AdEventType.SHOW, null, null, null, 56);
                        AdSdkHolder.scheduleLoadingDialog();
                        return;
                    }
                    return;
                case -1999289321:
                    if (adType.equals(StringDecoder.decode("", ""))) {
                        AdRetryManager.reportEventWithDefaults(adType, slotId, AdEventType.SHOW, null, null, null, 56);
                        AdSdkHolder.scheduleLoadingDialog();
                        return;
                    }
                    return;
                case -1880997073:
                    if (adType.equals(StringDecoder.decode("", ""))) {
                        WCommercialSDKCallBack callBack = AdSdkHolder.callback;
                        if (callBack != null) {
                            callBack.onRewardVideoShow(SourceKeys.sourceToId(slotId));
                        }
                        AdRetryManager.reportEventWithDefaults(adType, slotId, AdEventType.SHOW, null, null, null, 56);
                        AdSdkHolder.scheduleLoadingDialog();
                        return;
                    }
                    return;
                case -1842536857:
                    if (adType.equals(StringDecoder.decode("", ""))) {
                        AdRetryManager.reportEventWithDefaults(adType, slotId, AdEventType.SHOW, null, null, null, 56);
                        AdSdkHolder.scheduleLoadingDialog();
                        return;
                    }
                    return;
                case 1951953708:
                    if (adType.equals(StringDecoder.decode("", ""))) {
                        WCommercialSDKCallBack callBack = AdSdkHolder.callback;
                        if (callBack != null) {
                            callBack.onBannerShow();
                        }
                        AdSdkHolder.scheduleLoadingDialog();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override // ad.splash.AdCallback
    public void reportPrice(AdTask adTask, Float price) {
        AdRetryManager.reportEventWithDefaults(slotId, slotId, AdEventType.PRICE, price, null, null, 48);
    }

    @Override // ad.splash.AdCallback
    public void reportBidResult(Integer code, String message, Float price) {
        AdRetryManager.reportEvent(slotId, slotId, AdEventType.BID_RESULT, price, code, message);
        AdRetryManager.reportEvent(slotId, slotId, AdEventType.BID_REPORT, price, code, message);
    }

    @Override // ad.splash.AdCallback
    public void reportError(Integer code, String message, String adType) {
        AdRetryManager.reportEventWithDefaults(adType, slotId, AdEventType.ERROR, null, code, message, 8);
        if (adType != null) {
            switch (adType.hashCode()) {
                case -2130463047:
                    if (adType.equals(StringDecoder.decode("", ""))) {
                        WCommercialSDKCallBack callBack = AdSdkHolder.callback;
                        if (callBack != null) {
                            callBack.onInterstitialShowFail(message, SourceKeys.sourceToId(slotId));
                        }
                        AdSdkHolder.scheduleLoadingDialog();
                        return;
                    }
                    return;
                case -1999289321:
                    if (adType.equals(StringDecoder.decode("", ""))) {
                        AdSdkHolder.scheduleLoadingDialog();
                        return;
                    }
                    return;
                case -1880997073:
                    if (adType.equals(StringDecoder.decode("", ""))) {
                        WCommercialSDKCallBack callBack = AdSdkHolder.callback;
                        if (callBack != null) {
                            callBack.onRewardVideoShowFail(message, SourceKeys.sourceToId(slotId));
                        }
                        AdSdkHolder.scheduleLoadingDialog();
                        return;
                    }
                    return;
                case 1951953708:
                    if (adType.equals(StringDecoder.decode("", ""))) {
                        WCommercialSDKCallBack callBack = AdSdkHolder.callback;
                        if (callBack != null) {
                            callBack.onBannerShowFail(message);
                            return;
                        }
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override // ad.splash.AdCallback
    public void handleClose(boolean completed, String adType) {
        AdRetryManager.reportEventWithDefaults(adType, slotId, AdEventType.CLOSE, null, null, null, 56);
        if (adType != null) {
            switch (adType.hashCode()) {
                case -2130463047:
                    if (adType.equals(StringDecoder.decode("", ""))) {
                        WCommercialSDKCallBack callBack = AdSdkHolder.callback;
                        if (callBack != null) {
                            callBack.onInterstitialClose(SourceKeys.sourceToId(slotId));
                        }
                        AdSdkHolder.scheduleLoadingDialog();
                        return;
                    }
                    return;
                case -1999289321:
                    if (adType.equals(StringDecoder.decode("", ""))) {
                        return;
                    }
                    return;
                case -1880997073:
                    if (adType.equals(StringDecoder.decode("", ""))) {
                        if (completed) {
                            WCommercialSDKCallBack callBack = AdSdkHolder.callback;
                            if (callBack != null) {
                                callBack.onRewardVideoFinish(SourceKeys.sourceToId(slotId));
                            }
                        } else {
                            WCommercialSDKCallBack callBack = AdSdkHolder.callback;
                            if (callBack != null) {
                                callBack.onRewardVideoClose(SourceKeys.sourceToId(slotId));
                            }
                        }
                        AdSdkHolder.scheduleLoadingDialog();
                        return;
                    }
                    return;
                case -1842536857:
                    if (adType.equals(StringDecoder.decode("", ""))) {
                        return;
                    }
                    return;
                case 1951953708:
                    if (adType.equals(StringDecoder.decode("", ""))) {
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override // ad.splash.AdCallback
    public void reportDismiss(String adType) {
        AdRetryManager.reportEventWithDefaults(adType, slotId, AdEventType.DISMISS, null, null, null, 56);
    }
}
