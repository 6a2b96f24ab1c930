/*
 * A runnable example of how a game's Activity uses the SDK: it passes itself as both the Activity
 * and the callback receiver, then calls each host-facing job once. Each call goes through host,
 * which prints the result or the thrown error, so one refused call does not stop the rest. The
 * lifecycle overrides forward onResume, onPause and onDestroy to the SDK, and each callback
 * override only prints its name and arguments.
 */
package example

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.WCommercialSDKCallBack
import com.example.ad_lib.sdk.bean.FaceBookInfo
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.enums.ShareMethod
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo

/** An example host: the game's Activity registers for the SDK's callbacks and calls the jobs a game calls. */
class ExampleGameActivity : Activity(), WCommercialSDKCallBack {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering comes before the other calls so that callbacks they cause can find this
        // Activity. A host registered before init is not kept, so this relies on
        // ExampleGameApp.onCreate, which Android runs before any Activity's onCreate, having
        // called init.
        host("registerSDKCallBack") { WCommercialSDK.registerSDKCallBack(this, this) }
        host("getOnlineConfig") { WCommercialSDK.getOnlineConfig() }
        host("getGaId") { WCommercialSDK.getGaId() }
        host("showBannerAd") { WCommercialSDK.showBannerAd(0) }
        host("showInterAd") { WCommercialSDK.showInterAd() }
        host("showRewardAd") { WCommercialSDK.showRewardAd() }
        host("hideBannerAd") { WCommercialSDK.hideBannerAd() }
        host("purchase") { WCommercialSDK.purchase(this, "coins_100") }
        host("subscribe") { WCommercialSDK.subscribe(this, "vip_monthly") }
        host("isSubscribeValid") { WCommercialSDK.isSubscribeValid("vip_monthly") }
        host("shareMessage") { WCommercialSDK.shareMessage("My game", "https://example.com", ShareMethod.Type_System) }
        host("loginFB") { WCommercialSDK.loginFB() }
        host("requestReview") { WCommercialSDK.requestReview(this) }
        host("vibrate") { WCommercialSDK.vibrate(100) }
        host("requestFCMToken") { WCommercialSDK.requestFCMToken() }
        host("initFirebaseMessage") { WCommercialSDK.initFirebaseMessage(this, Intent(this, javaClass)) }
    }

    override fun onResume() {
        super.onResume()
        host("onResume") { WCommercialSDK.onResume(this) }
    }

    override fun onPause() {
        // The SDK hears of the pause and the destroy before super runs, and of the resume after
        // super.onResume, so it always sees this Activity still in its resumed state.
        host("onPause") { WCommercialSDK.onPause(this) }
        super.onPause()
    }

    override fun onDestroy() {
        host("onDestroy") { WCommercialSDK.onDestroy() }
        super.onDestroy()
    }

    /**
     * args.toList() prints the arguments in brackets. For example, onRewardVideoShowFail("no
     * fill", 2) prints "callback: onRewardVideoShowFail[no fill, 2]", and a call with no arguments
     * prints "[]".
     */
    private fun callback(name: String, vararg args: Any?) = println("callback: $name${args.toList()}")

    override fun onInterstitialClose(actualAdType: Int) = callback("onInterstitialClose", actualAdType)
    override fun onInterstitialShow(actualAdType: Int) = callback("onInterstitialShow", actualAdType)
    override fun onInterstitialShowFail(msg: String, actualAdType: Int) = callback("onInterstitialShowFail", msg, actualAdType)
    override fun onRewardVideoClose(actualAdType: Int) = callback("onRewardVideoClose", actualAdType)
    override fun onRewardVideoShow(actualAdType: Int) = callback("onRewardVideoShow", actualAdType)
    override fun onRewardVideoFinish(actualAdType: Int) = callback("onRewardVideoFinish", actualAdType)
    override fun onRewardVideoShowFail(msg: String, actualAdType: Int) = callback("onRewardVideoShowFail", msg, actualAdType)
    override fun onBannerShow() = callback("onBannerShow")
    override fun onBannerRemoved() = callback("onBannerRemoved")
    override fun onBannerShowFail(msg: String) = callback("onBannerShowFail", msg)
    override fun onCardAdShow() = callback("onCardAdShow")
    override fun onCardAdRemoved() = callback("onCardAdRemoved")
    override fun onCardAdShowFail(msg: String) = callback("onCardAdShowFail", msg)
    override fun onAdjustCallBack(isSuccess: Boolean) = callback("onAdjustCallBack", isSuccess)
    /**
     * Only the product field of the purchase is printed, not the whole PurchaseInfo; the list
     * callbacks below do the same for each element.
     */
    override fun onPurchaseSuccess(purchases: PurchaseInfo) = callback("onPurchaseSuccess", purchases.product)
    override fun onProductsFetched(productList: List<ProductInfo>) = callback("onProductsFetched", productList.map { it.product })
    override fun onPurchaseFail(productId: String, errorCode: Int, errorTypeName: String, errorMsg: String) =
        callback("onPurchaseFail", productId, errorCode, errorTypeName, errorMsg)
    override fun onPurchasedProductsFetched(productType: ProductType, purchases: List<PurchaseInfo>) =
        callback("onPurchasedProductsFetched", productType, purchases.map { it.product })
    override fun onShareCallBack(isSuccess: Boolean, errorMsg: String?) = callback("onShareCallBack", isSuccess, errorMsg)
    override fun onReviewTriggerFail(errorMsg: String) = callback("onReviewTriggerFail", errorMsg)
    override fun onFbSuccess(msg: FaceBookInfo) = callback("onFbSuccess", msg)
    override fun onFbError(msg: String) = callback("onFbError", msg)
    override fun onFbCancel() = callback("onFbCancel")
    override fun onFCMTokenCallBack(isSuccess: Boolean, token: String?, errorMsg: String?) =
        callback("onFCMTokenCallBack", isSuccess, token, errorMsg)
}
