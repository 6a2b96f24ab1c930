/*
 * Declares the events a host implements and registers through WCommercialSDK.registerSDKCallBack.
 * It covers show, close and failure for interstitial, reward video, banner and card ads. It also
 * covers results for purchases, product lists, sharing, review, login and the messaging token.
 */
package com.example.ad_lib.sdk

import com.example.ad_lib.sdk.bean.FaceBookInfo
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo

interface WCommercialSDKCallBack {
    // Ad type defaults: 2 for interstitial, 1 for reward video
    fun onInterstitialClose(actualAdType: Int = 2)
    fun onInterstitialShow(actualAdType: Int = 2)
    fun onInterstitialShowFail(msg: String, actualAdType: Int = 2)
    fun onRewardVideoClose(actualAdType: Int = 1)
    fun onRewardVideoShow(actualAdType: Int = 1)
    fun onRewardVideoFinish(actualAdType: Int = 1)
    fun onRewardVideoShowFail(msg: String, actualAdType: Int = 1)
    fun onBannerShow()
    fun onBannerRemoved()
    fun onBannerShowFail(msg: String)
    fun onCardAdShow()
    fun onCardAdRemoved()
    fun onCardAdShowFail(msg: String)
    /**
     * This is the only member with a default body, so implementers may leave it out; every other
     * member must be overridden.
     */
    fun onAdjustCallBack(isSuccess: Boolean) {}
    fun onPurchaseSuccess(purchases: PurchaseInfo)
    fun onProductsFetched(productList: List<ProductInfo>)
    /**
     * A failure reports the product id together with a numeric code, a type name and a message as
     * separate values.
     */
    fun onPurchaseFail(productId: String, errorCode: Int, errorTypeName:String,errorMsg: String)
    fun onPurchasedProductsFetched(productType: ProductType, purchases: List<PurchaseInfo>)
    fun onShareCallBack(isSuccess: Boolean, errorMsg: String?)
    fun onReviewTriggerFail(errorMsg: String)
    fun onFbSuccess(msg: FaceBookInfo)
    fun onFbError(msg: String)
    fun onFbCancel()
    fun onFCMTokenCallBack(isSuccess: Boolean, token: String?, errorMsg: String?)
}
