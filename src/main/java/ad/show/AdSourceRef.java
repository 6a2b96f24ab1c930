/*
 * Reports the ad lifecycle of one slot and relays some of it to the host app. Each callback from
 * the ad.splash.AdCallback interface is passed to AdRetryManager.reportEvent, tagged with slotId.
 * For some ad-type strings, the callback also notifies the WCommercialSDKCallBack held by the
 * AdManager2.INSTANCE singleton and dismisses its loading dialog. A type string is matched by its
 * hash code and then by equality with a decoded constant. A null type or an unmatched type gets no
 * type-specific handling.
 */
package ad.show;

import ad.splash.AdCallback;
import ad.splash.AdTask;

import app.ad.event.AdEventType;

import com.example.ad_lib.sdk.WCommercialSDKCallBack;

import decoder.StringDecoder;

public final class AdSourceRef implements AdCallback {
    /**
     * This value is the second argument of every reportEvent call here. It is converted with
     * SourceKeys.sourceToId to build the id passed to the host callbacks. For request, price and
     * bid reports it also fills the first argument, where the other methods pass an ad type.
     */
    public final String slotId;

    public AdSourceRef(String slotId) {
        this.slotId = slotId;
    }

    @Override // ad.splash.AdCallback
    public void reportRequest() {
        // No ad type is available when a request is reported, so slotId fills both the type
        // argument and the slot argument.
        AdRetryManager.reportEvent(slotId, slotId, AdEventType.START);
    }

    @Override // ad.splash.AdCallback
    public void reportFill(String adType) {
        AdRetryManager.reportEvent(adType, slotId, AdEventType.LOAD_TIMEOUT);
    }

    @Override // ad.splash.AdCallback
    public void handleEvent(String adType) {
        // A null adType returns at once, so nothing is reported for it, unlike the other
        // callbacks, which report before they check the type.
        if (adType != null) {
            // The equals check after each hash match is needed because different strings can share
            // a hash code. A hash match whose string is not equal returns without any effect, and
            // so does any other hash.
            switch (adType.hashCode()) {
                case -2130463047:
                    if (adType.equals(StringDecoder.decode("", ""))) {
                        // The host callback may be absent. SHOW is still reported and the dialog
                        // is still dismissed in that case.
                        WCommercialSDKCallBack callBack = AdManager2.INSTANCE.getCallBack();
                        if (callBack != null) {
                            callBack.onInterstitialShow(SourceKeys.sourceToId(slotId));
                        }
                        AdRetryManager.reportEvent(adType, slotId, AdEventType.SHOW);
                        AdManager2.INSTANCE.dismissLoadingDialogOnMain();
                        return;
                    }
                    return;
                // This type and the one at the -1842536857 case report SHOW and dismiss the
                // dialog, but they notify no host callback.
                case -1999289321:
                    if (adType.equals(StringDecoder.decode("", ""))) {
                        AdRetryManager.reportEvent(adType, slotId, AdEventType.SHOW);
                        AdManager2.INSTANCE.dismissLoadingDialogOnMain();
                        return;
                    }
                    return;
                case -1880997073:
                    if (adType.equals(StringDecoder.decode("", ""))) {
                        WCommercialSDKCallBack callBack = AdManager2.INSTANCE.getCallBack();
                        if (callBack != null) {
                            callBack.onRewardVideoShow(SourceKeys.sourceToId(slotId));
                        }
                        AdRetryManager.reportEvent(adType, slotId, AdEventType.SHOW);
                        AdManager2.INSTANCE.dismissLoadingDialogOnMain();
                        return;
                    }
                    return;
                case -1842536857:
                    if (adType.equals(StringDecoder.decode("", ""))) {
                        AdRetryManager.reportEvent(adType, slotId, AdEventType.SHOW);
                        AdManager2.INSTANCE.dismissLoadingDialogOnMain();
                        return;
                    }
                    return;
                // The banner branch notifies the host with no slot id and does not report a SHOW
                // event.
                case 1951953708:
                    if (adType.equals(StringDecoder.decode("", ""))) {
                        WCommercialSDKCallBack callBack = AdManager2.INSTANCE.getCallBack();
                        if (callBack != null) {
                            callBack.onBannerShow();
                        }
                        AdManager2.INSTANCE.dismissLoadingDialogOnMain();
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
        // adTask is not used. The price is passed on exactly as given, and it may be null.
        AdRetryManager.reportEvent(slotId, slotId, AdEventType.VALUE, price);
    }

    @Override // ad.splash.AdCallback
    public void reportBidResult(Integer code, String message, Float price) {
        // The same price, code and message are reported under two event types, ERROR first and
        // then REVENUE.
        AdRetryManager.reportEvent(slotId, slotId, AdEventType.ERROR, price, code, message);
        AdRetryManager.reportEvent(slotId, slotId, AdEventType.REVENUE, price, code, message);
    }

    @Override // ad.splash.AdCallback
    public void reportError(Integer code, String message, String adType) {
        // The error is reported with a fixed price of 0f before the type is checked, so it is
        // reported even when adType is null.
        AdRetryManager.reportEvent(adType, slotId, AdEventType.ERROR, 0f, code, message);
        if (adType != null) {
            switch (adType.hashCode()) {
                case -2130463047:
                    if (adType.equals(StringDecoder.decode("", ""))) {
                        WCommercialSDKCallBack callBack = AdManager2.INSTANCE.getCallBack();
                        if (callBack != null) {
                            callBack.onInterstitialShowFail(message, SourceKeys.sourceToId(slotId));
                        }
                        AdManager2.INSTANCE.dismissLoadingDialogOnMain();
                        return;
                    }
                    return;
                case -1999289321:
                    // For this type, a failure only dismisses the dialog and notifies no host
                    // callback.
                    if (adType.equals(StringDecoder.decode("", ""))) {
                        AdManager2.INSTANCE.dismissLoadingDialogOnMain();
                        return;
                    }
                    return;
                case -1880997073:
                    if (adType.equals(StringDecoder.decode("", ""))) {
                        WCommercialSDKCallBack callBack = AdManager2.INSTANCE.getCallBack();
                        if (callBack != null) {
                            callBack.onRewardVideoShowFail(message, SourceKeys.sourceToId(slotId));
                        }
                        AdManager2.INSTANCE.dismissLoadingDialogOnMain();
                        return;
                    }
                    return;
                case 1951953708:
                    // Unlike the other failure branches, the banner branch passes only the message
                    // and never dismisses the loading dialog.
                    if (adType.equals(StringDecoder.decode("", ""))) {
                        WCommercialSDKCallBack callBack = AdManager2.INSTANCE.getCallBack();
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
        // COMPLETE is reported whether or not completed is set, and also when adType is null.
        AdRetryManager.reportEvent(adType, slotId, AdEventType.COMPLETE);
        if (adType != null) {
            switch (adType.hashCode()) {
                case -2130463047:
                    if (adType.equals(StringDecoder.decode("", ""))) {
                        WCommercialSDKCallBack callBack = AdManager2.INSTANCE.getCallBack();
                        if (callBack != null) {
                            callBack.onInterstitialClose(SourceKeys.sourceToId(slotId));
                        }
                        AdManager2.INSTANCE.dismissLoadingDialogOnMain();
                        return;
                    }
                    return;
                case -1999289321:
                    // For this type and the two at the -1842536857 and 1951953708 cases, a close
                    // does nothing beyond the COMPLETE report.
                    if (adType.equals(StringDecoder.decode("", ""))) {
                        return;
                    }
                    return;
                case -1880997073:
                    if (adType.equals(StringDecoder.decode("", ""))) {
                        // completed chooses the host notification: finish when true, close when
                        // false. The dialog is dismissed in both cases.
                        if (completed) {
                            WCommercialSDKCallBack callBack = AdManager2.INSTANCE.getCallBack();
                            if (callBack != null) {
                                callBack.onRewardVideoFinish(SourceKeys.sourceToId(slotId));
                            }
                        } else {
                            WCommercialSDKCallBack callBack = AdManager2.INSTANCE.getCallBack();
                            if (callBack != null) {
                                callBack.onRewardVideoClose(SourceKeys.sourceToId(slotId));
                            }
                        }
                        AdManager2.INSTANCE.dismissLoadingDialogOnMain();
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
        // A dismissal is only reported as SKIP. No host callback is notified.
        AdRetryManager.reportEvent(adType, slotId, AdEventType.SKIP);
    }
}
