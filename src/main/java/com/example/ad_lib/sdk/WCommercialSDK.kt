/*
 * Gives the host app one static entry point for ads, vibration, billing, sharing, login, messaging
 * and config, and forwards most calls to AdManager2 (imported as AdManager). A few methods read
 * PurchaseHelper, PreferenceStore, AdvertisingIdStore or AdConfigFetcher directly. The
 * vibrate(Long), vibrateCancel, loginFB and getGaId methods check AdManager.isInitialized first,
 * so init should run before them. registerSDKCallBack passes the Activity and a
 * WCommercialSDKCallBack to AdManager.startAds. Ad, purchase and login methods here return
 * nothing, and the callback interface declares the matching events.
 */
package com.example.ad_lib.sdk

import adconfig.AdConfigFetcher
import decoder.StringDecoder
import ad.show.AdManager2 as AdManager
import app.security.PurchaseHelper
import app.network.NetworkMonitor
import app.ad.event.JsonHelper
import app.ad.event.AdvertisingIdStore
import app.ad.event.AppLogger
import app.ad.event.PreferenceStore
import app.ad.event.Vibrations
import fblogin.FacebookLogin
import com.example.ad_lib.sdk.bean.FaceBookInfo
import com.example.ad_lib.sdk.enums.ShareMethod
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.text.TextUtils

object WCommercialSDK {

    /**
     * Only hands the Application to AdManager; the guarded methods below read
     * AdManager.isInitialized and AdManager.application rather than any state kept in this object.
     */
    fun init(application: Application) {
        AdManager.init(application)
    }

    fun registerSDKCallBack(activity: Activity, adCallBack: WCommercialSDKCallBack) {
        AdManager.startAds(activity, adCallBack)
    }

    fun requestReview(activity: Activity) {
        AdManager.requestReview(activity)
    }

    /**
     * 全屏插页广告
     */
    fun showInterAd() {
        AdManager.showInterstitial()
    }

    fun showRewardAd() {
        AdManager.showRewardVideo()
    }

    /**
     * This overload sends location 0, so it behaves exactly like showBannerAd(0).
     */
    fun showBannerAd() {
        AdManager.showBanner(0)
    }

    fun showBannerAd(location: Int) {
        AdManager.showBanner(location)
    }

    fun hideBannerAd() {
        AdManager.hideBanner()
    }

    fun shareMessage(shareTitle: String, shareUrl: String, shareMethod: ShareMethod) {
        AdManager.share(shareTitle, shareUrl, shareMethod)
    }

    /**
     * Vibrations needs AdManager.application as its context, so this checks isInitialized first;
     * when it is false, the call only logs an error and returns.
     */
    fun vibrate(milliseconds: Long) {
        if (!AdManager.isInitialized) {
            AppLogger.loge(AppLogger.logTag, StringDecoder.decode("", ""))
            return
        } else {
            Vibrations.vibrate(
                AdManager.application,
                milliseconds
            )
        }
    }

    /**
     * Unlike the single-duration overload, this method has no isInitialized check of its own and
     * relies entirely on AdManager.vibratePattern.
     */
    fun vibrate(pattern: LongArray, repeat: Int) {
        AdManager.vibratePattern(pattern, repeat)
    }

    fun vibrateCancel() {
        if (!AdManager.isInitialized) {
            AppLogger.loge(AppLogger.logTag, StringDecoder.decode("", ""))
            return
        } else {
            Vibrations.cancelVibration(AdManager.application)
        }
    }

    fun subscribe(activity: Activity, productId: String) {
        AdManager.subscribe(activity, productId)
    }

    fun isSubscribeValid(productId: String): Boolean {
        return AdManager.isSubscribed(productId)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AdManager.onActivityResult(requestCode, resultCode, data)
    }

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        AdManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun loginFB(){
        if (!AdManager.isInitialized) {
            AppLogger.loge(AppLogger.logTag, StringDecoder.decode("", ""))
            return
        }
        // If activityRef.get() yields null, login is not started and nothing is logged.
        AdManager.activityRef.get()?.let { FacebookLogin.startLogin(it) }
    }

    /**
     * Needs no initialization. It reads a JSON string from preferences under a decoded key and
     * parses it into FaceBookInfo. A missing or empty string returns null without parsing.
     */
    fun getFaceBookInfo(): FaceBookInfo?{
        val sharedPref = PreferenceStore.getInstance()
        val faceInfoStr = sharedPref.prefs.getString(StringDecoder.decode("", ""), null)

        return if (!TextUtils.isEmpty(faceInfoStr))
            JsonHelper.fromJson(faceInfoStr, FaceBookInfo::class.java)
        else null

    }

    fun requestFCMToken() {
        AdManager.fetchFcmToken(true)
    }

    fun isSplashAdDisable(): Boolean {
        return AdManager.isSplashAdDisabled()
    }

    fun getGaId(): String? {
        // When AdManager is not initialized, this returns an empty string, not null, so callers
        // may see either value for a missing id.
        return if (!AdManager.isInitialized) {
            AppLogger.loge(AppLogger.logTag, StringDecoder.decode("", ""))
            ""
        } else {
            // Fills the in-memory id from preferences only when it is empty, so later calls skip
            // the read. If preferences hold nothing, the field stays null and null is returned.
            if (TextUtils.isEmpty(AdvertisingIdStore.advertisingId)) {
                //尝试从SP取
                val sharedPref = PreferenceStore.getInstance()
                AdvertisingIdStore.advertisingId =
                    sharedPref.prefs.getString(
                        StringDecoder.decode("", ""), null
                    )
            }
            AdvertisingIdStore.advertisingId
        }
    }

    fun purchase(activity: Activity, productId: String) {
        AdManager.purchase(activity, productId)
    }

    fun isNonConsumablePurchased(productId: String): Boolean {
        return AdManager.isNonConsumablePurchased(productId)
    }

    /**
     * Builds a new list with non-consumable purchases first and subscriptions after them. Empty
     * sources are skipped, so two empty sources give an empty list.
     */
    fun getPurchaseInfoList(): List<PurchaseInfo> {
        val purchaseInfoList = mutableListOf<PurchaseInfo>()
        PurchaseHelper.nonConsumablePurchases.takeIf { it.isNotEmpty() }
            ?.let { purchaseInfoList.addAll(it) }
        PurchaseHelper.subscriptionPurchases.takeIf { it.isNotEmpty() }
            ?.let { purchaseInfoList.addAll(it) }
        return purchaseInfoList
    }

    fun getProductList(): List<ProductInfo>? {
        return PurchaseHelper.productInfos
    }

    /**
     * Prefers the fetched config JSON. A null or empty result falls back to the text returned by
     * readAssetText.
     */
    fun getOnlineConfig(): String {
        val onlineConfig = AdConfigFetcher.getConfigJson()
        if (onlineConfig == null || onlineConfig.isEmpty()) {
            return AdConfigFetcher.readAssetText()
        }
        return onlineConfig
    }

    fun onResume(activity: Activity) {
        AdManager.resumeIronSource(activity)
    }

    fun onPause(activity: Activity) {
        AdManager.pauseIronSource(activity)
    }

    fun showMediationDebugger() {
        AdManager.showMediationDebugger()
    }

    /**
     * Cancels AdManager's timeout, refreshes purchases, then unregisters the network listener, in
     * that order.
     */
    fun onDestroy() {
        AdManager.cancelTimeout()
        PurchaseHelper.refreshPurchases()
        //取消网络监听
        NetworkMonitor.unregister()
    }

    fun getUserPropertyCampaign(): String {
        return AdManager.getAdjustCampaign()
    }

    fun getUserPropertyCreative(): String {
        return AdManager.getAdjustCreative()
    }

    fun initFirebaseMessage(activity: Activity, messageIntent: Intent) {
        AdManager.initFirebaseMessage(activity, messageIntent)
    }

    /**
     * Writes the flag to preferences under a decoded key, while isSplashAdDisable reads from
     * AdManager.isSplashAdDisabled instead.
     */
    fun setSplashAdDisable(isRemoveAd: Boolean) {
        val sharedPref = PreferenceStore.getInstance()
        sharedPref.putBoolean(isRemoveAd, StringDecoder.decode("", ""))
    }

    /**
     * Sets AdManager.debugMode directly, with no initialization check.
     */
    fun setOpenLog(isOpenLog: Boolean) {
        AdManager.debugMode = isOpenLog
    }
}
