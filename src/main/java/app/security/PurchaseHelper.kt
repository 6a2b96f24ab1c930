/*
 * Wraps a BillingClient set up from a GpConfig and keeps in-memory state about fetched products
 * and owned purchases. initialize must run first. It copies product ids and prices from the
 * config, builds the client, and installs a listener. That listener fills productInfos,
 * nonConsumablePurchases and subscriptionPurchases, saves non-consumable entitlements in
 * PreferenceStore, and forwards results to AdManager2.callBack. purchase and subscribe record
 * currentProductId before launching a flow, so that onError can tie failures to it. Confirmed and
 * restored purchases are reported as revenue to ThinkingTracker and, when a key is configured, to
 * Adjust.
 */
package app.security

import ad.show.AdManager2
import app.ad.event.AppLogger
import app.ad.event.PreferenceStore
import app.ad.event.ThinkingTracker
import app.ad.event.ToastHelper
import decoder.StringDecoder

import android.app.Activity
import android.app.Application
import android.text.TextUtils

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.example.ad_lib.sdk.FoolTools
import com.example.ad_lib.sdk.bean.GpConfig
import com.example.ad_lib.sdk.bean.ProduceBean
import com.example.ad_lib.sdk.bean.SDKConfig
import com.example.ad_lib.sdk.enums.ErrorType
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.enums.SkuProductType
import com.example.ad_lib.sdk.models.BillingResponse
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo

object PurchaseHelper {
    /**
     * Set only by initialize. Reading a lateinit property before assignment throws, so every
     * method outside the listener checks initialized before touching it.
     */
    lateinit var billingClient: BillingClient
    /**
     * Becomes true only at the very end of initialize, after the listener is installed. Returning
     * early on a null config or on isNeedPurchase == false leaves it false, so initialize can be
     * called again later.
     */
    private var initialized = false // 标记是否已初始化
    /**
     * Scans AdManager2.foolList, trims each entry and passes it with the application to
     * FoolTools.isYou, stopping at the first true. A null list skips the check. A non-null list
     * with no match, including an empty one, throws IllegalArgumentException. purchase and
     * subscribe call this after starting the billing flow, so the exception reaches their caller
     * after the request was already made.
     */
    fun verifyProductIds() {
        val foolList: List<String>? = AdManager2.foolList
        var isYou = false
        if (foolList != null) {
            for (s in foolList) {
                if (FoolTools.isYou(AdManager2.application, s.trim())) {
                    isYou = true
                    break
                }
            }
            if (!isYou) {
                throw IllegalArgumentException(StringDecoder.decode("", ""))
            }
            AppLogger.log(StringDecoder.decode("", ""))
        }
    }

    /**
     * Last id passed to purchase or subscribe. It is never cleared, so onError attributes any
     * later error to the most recent request.
     */
    private var currentProductId: String? = null

    // 非消耗型商品与订阅商品
    val nonConsumablePurchases = ArrayList<PurchaseInfo>()
    /**
     * Both purchase lists are cleared and refilled from acknowledged purchases by
     * onPurchasedProductsFetched. onPurchaseConfirmed appends to them at most once per product.
     * isSubscribed reads only subscriptionPurchases.
     */
    val subscriptionPurchases = ArrayList<PurchaseInfo>()
    /**
     * Appended by every onProductsFetched call and never cleared, so each repeated fetch adds its
     * products again.
     */
    val productInfos = ArrayList<ProductInfo>()
    /**
     * Keyed by productId exactly as it appears in the config, while the ids given to the client
     * are trimmed. The value is the trimmed dollar_price.
     */
    private val productPrices = HashMap<String, String>()
    /**
     * Returns the live map rather than a copy, so changes made by callers are seen here.
     */
    fun getProductPrices(): HashMap<String, String> = productPrices

    // 标记商品详情查询状态
    private val fetchStatus = HashMap<String, Boolean>()

    // 已初始化时，再次执行 BillingClient 的延迟初始化
    fun refreshPurchases() {
        // Guarded because billingClient may still be unassigned. Before initialize completes, this
        // does nothing.
        if (initialized) {
            billingClient.onDeferredInit()
        }
    }

    // 初始化 PurchaseHelper
    fun initialize(context: Application, gpConfig: GpConfig?) {
        // A null config is logged and ignored before the initialized check, leaving all state
        // untouched.
        if (gpConfig == null) {
            AppLogger.logWithTag(
                StringDecoder.decode("", ""),
                StringDecoder.decode("", "")
            )
            return
        }
        // Repeat calls keep the first client and listener, and their config is ignored.
        if (initialized) {
            return
        }
        // isNeedPurchase is nullable, so only an explicit false stops setup. A null value
        // continues as if purchases are needed.
        if (gpConfig.isNeedPurchase == false) {
            AppLogger.logWithTag(
                StringDecoder.decode("", ""),
                StringDecoder.decode("", "")
            )
            return
        }
        // The consumable, non-consumable and subscription lists are each built the same way. If
        // one id appears in several lists, the later list's price overwrites the earlier one:
        // subscriptions are processed last and win.
        val consumableIds = ArrayList<String>()
        val consumableIds1: List<ProduceBean>? = gpConfig.consumableIds
        if (consumableIds1 != null) {
            for (produceBean in consumableIds1) {
                productPrices[produceBean.productId] = produceBean.dollar_price.trim()
                consumableIds.add(produceBean.productId.trim())
            }
        }
        val nonConsumableIds = ArrayList<String>()
        val nonConsumableIds1: List<ProduceBean>? = gpConfig.nonConsumableIds
        if (nonConsumableIds1 != null) {
            for (produceBean in nonConsumableIds1) {
                productPrices[produceBean.productId] = produceBean.dollar_price.trim()
                nonConsumableIds.add(produceBean.productId.trim())
            }
        }
        val subscribeIds = ArrayList<String>()
        val subscribeIds1: List<ProduceBean>? = gpConfig.subscribeIds
        if (subscribeIds1 != null) {
            for (produceBean in subscribeIds1) {
                productPrices[produceBean.productId] = produceBean.dollar_price.trim()
                subscribeIds.add(produceBean.productId.trim())
            }
        }
        // 初始化 BillingClient
        billingClient = BillingClient(context, gpConfig.license_key?.trim())
            .consumables(consumableIds)
            .nonConsumables(nonConsumableIds)
            .subscriptions(subscribeIds)
            .withRetry()
            .withLogging()
            .withCallbacks()
            .build()


        // 设置监听器
        billingClient.setListener(object : BillingListener {
            // Marks the fetched type as done in fetchStatus and appends the products. A
            // productType matching the first checked value or the second one sets a flag; any
            // other value throws IllegalStateException out of the listener. The callback runs only
            // when both flags are true.
            override fun onProductsFetched(productType: String, products: MutableList<ProductInfo>) {
                // 标记查询完成
                if (productType == StringDecoder.decode("", "")) {
                    fetchStatus.put(StringDecoder.decode("", ""), true)
                } else if (productType != StringDecoder.decode("", "")) {
                    throw IllegalStateException(StringDecoder.decode("", ""))
                } else {
                    fetchStatus.put(StringDecoder.decode("", ""), true)
                }

                // 合并所有商品
                for (product in products) {
                    productInfos.add(product)
                }

                // 检查是否所有查询完成
                val allFetched =
                    fetchStatus.get(StringDecoder.decode("", "")) == true && fetchStatus.get(
                        StringDecoder.decode("", "")
                    ) == true
                // The flags are never reset, so once both are true, every later fetch logs and
                // delivers the whole accumulated list again.
                if (allFetched) {
                    for (info in productInfos) {
                        AppLogger.logWithTag(
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", "") + info.product + StringDecoder.decode(
                                "", ""
                            ) + info.skuProductType
                        )
                    }
                    val callback = AdManager2.callBack
                    // Receives the shared productInfos list itself, not a snapshot.
                    callback?.onProductsFetched(productInfos) // 调用回调
                }
            }

            // Handles a newly confirmed purchase. Non-consumables and subscriptions are recorded
            // once per product id, while consumables are not stored. Every type is then passed to
            // the callback, tracked as an event and reported as revenue.
            override fun onPurchaseConfirmed(purchase: PurchaseInfo) {
                AppLogger.logWithTag(
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "") + purchase.getProduct()
                )
                // Duplicates are detected by comparing product ids, so a second confirmation of
                // the same product keeps the first PurchaseInfo.
                if (purchase.skuProductType == SkuProductType.NON_CONSUMABLE) {
                    var isExist = false
                    for (purchaseInfo in nonConsumablePurchases) {
                        if (purchaseInfo.product == purchase.product) {
                            isExist = true
                            break
                        }
                    }
                    if (!isExist) {
                        nonConsumablePurchases.add(purchase)
                    }

                    // Runs even when the product was already listed. This is harmless because it
                    // only writes true.
                    setEntitlement(purchase.product) // 记录非消耗型商品购买状态
                } else if (purchase.skuProductType == SkuProductType.SUBSCRIPTION) {
                    var isExist = false
                    for (purchaseInfo in subscriptionPurchases) {
                        if (purchaseInfo.product == purchase.product) {
                            isExist = true
                            break
                        }
                    }
                    if (!isExist) {
                        subscriptionPurchases.add(purchase)
                    }
                }
                // 触发回调
                val callback = AdManager2.callBack
                callback?.onPurchaseSuccess(purchase)
                ThinkingTracker.trackStringEvent(purchase.product)
                // 记录上报数据
                trackPurchaseRevenue(purchase)
            }

            // For INAPP and SUBS, the matching list is rebuilt from this result, keeping only
            // acknowledged purchases. INAPP also persists entitlements, which nothing here
            // removes. hasEntitlement therefore can stay true after a product drops out of
            // nonConsumablePurchases.
            override fun onPurchasedProductsFetched(
                skuType: ProductType,
                purchases: MutableList<PurchaseInfo>
            ) {
                when (skuType) {
                    ProductType.INAPP // 处理非消耗型商品
                    -> {
                        nonConsumablePurchases.clear() // 初始化
                        AppLogger.logWithTag(
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", "") + purchases.size
                        )
                        for (purchase in purchases) {
                            AppLogger.logWithTag(
                                StringDecoder.decode("", ""),
                                StringDecoder.decode("", "") + purchase.getOriginalJson()
                            )
                            // Unacknowledged purchases are logged but neither stored nor granted
                            // an entitlement.
                            if (purchase.isAcknowledged) {
                                setEntitlement(purchase.product) // 记录非消耗型商品购买状态
                                nonConsumablePurchases.add(purchase)
                            }
                        }
                    }

                    ProductType.SUBS // 处理订阅商品
                    -> {
                        subscriptionPurchases
                            .clear() // 初始化
                        AppLogger.logWithTag(
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", "") + purchases.size
                        )
                        for (purchase in purchases) {
                            AppLogger.logWithTag(
                                StringDecoder.decode("", ""),
                                StringDecoder.decode("", "") + purchase.getOriginalJson()
                            )
                            if (purchase.isAcknowledged) {
                                subscriptionPurchases.add(purchase)
                            }
                        }
                    }

                    // COMBINED results only log their count and leave both lists unchanged.
                    ProductType.COMBINED // 处理所有商品
                    -> {
                        AppLogger.logWithTag(
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", "") + purchases.size
                        )
                    }

                    else -> {}
                }
                // 触发回调
                val callback = AdManager2.callBack
                // The callback gets the full unfiltered list, including unacknowledged purchases.
                callback?.onPurchasedProductsFetched(skuType, purchases)
            }

            // Only logs each purchase with its quantity, then closes the loading dialog. It
            // changes no stored state.
            override fun onPurchaseListLoaded(purchases: MutableList<PurchaseInfo>) {
                AppLogger.logWithTag(
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "") + purchases.size
                )
                for (purchase in purchases) {
                    AppLogger.logWithTag(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", "") + purchase.product + StringDecoder.decode(
                            "", ""
                        ) + purchase.quantity
                    )
                }
                AdManager2.dismissLoadingDialogOnMain()
            }

            // Treated like a confirmed purchase, but with no type check and no list update. The
            // entitlement is written for any type, and revenue is reported again for each restore.
            override fun onPurchaseRestored(purchase: PurchaseInfo) {
                AppLogger.logWithTag(
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "") + purchase.getProduct()
                )
                setEntitlement(purchase.product) // 记录非消耗型商品购买状态
                // 触发回调
                val callback = AdManager2.callBack
                callback?.onPurchaseSuccess(purchase)
                ThinkingTracker.trackStringEvent(purchase.product)
                // 上报数据
                trackPurchaseRevenue(purchase)
            }

            // The when statement only adds a log line for error types outside the listed set. The
            // detailed log after it runs for every error.
            override fun onError(billingClient: BillingClient, errorInfo: BillingResponse) {
                when (errorInfo.getErrorType()) {
                    ErrorType.CLIENT_NOT_READY, ErrorType.CLIENT_DISCONNECTED, ErrorType.PRODUCT_NOT_EXIST, ErrorType.CONSUME_ERROR, ErrorType.CONSUME_WARNING, ErrorType.ACKNOWLEDGE_ERROR, ErrorType.ACKNOWLEDGE_WARNING, ErrorType.FETCH_PURCHASED_PRODUCTS_ERROR, ErrorType.BILLING_ERROR, ErrorType.USER_CANCELED, ErrorType.SERVICE_UNAVAILABLE, ErrorType.BILLING_UNAVAILABLE, ErrorType.ITEM_UNAVAILABLE, ErrorType.DEVELOPER_ERROR, ErrorType.ERROR, ErrorType.ITEM_ALREADY_OWNED, ErrorType.ITEM_NOT_OWNED -> {}
                    else -> AppLogger.logWithTag(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", "")
                    )
                }
                AppLogger.logWithTag(
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "") + errorInfo.getErrorType() + StringDecoder.decode(
                        "", ""
                    ) + errorInfo.getResponseCode() + StringDecoder.decode(
                        "", ""
                    ) + errorInfo.getDebugMessage()
                )
                // BILLING_ERROR stops after logging: no tracking, no toast, no failure callback,
                // and the loading dialog stays open.
                if (ErrorType.BILLING_ERROR != errorInfo.getErrorType()) {
                    val productId = currentProductId
                    if (productId != null) {
                        // Tracked only when a purchase or subscribe call has set a product id.
                        ThinkingTracker.trackThreeStringEvent(
                            productId,
                            errorInfo.getErrorType().toString() + "",
                            errorInfo.getDebugMessage()
                        )
                    }
                    // TextUtils.isEmpty treats both null and empty as empty. In either case the
                    // toast falls back to the error type name.
                    if (TextUtils.isEmpty(errorInfo.getDebugMessage())) {
                        ToastHelper.showToast(errorInfo.getErrorType().toString() + "")
                    } else {
                        ToastHelper.showToast(errorInfo.getDebugMessage())
                    }
                    // 触发回调
                    val callback = AdManager2.callBack
                    // Falls back to an empty product id when no purchase was ever started.
                    callback?.onPurchaseFail(
                        currentProductId?:"", errorInfo.getResponseCode(), errorInfo.getErrorType().toString() + "", errorInfo.getDebugMessage()
                    )
                    AdManager2.dismissLoadingDialogOnMain()
                }
            }
        })

        // Set last, so a throw anywhere above leaves initialize retryable.
        initialized = true
    }

    // 发起购买
    fun purchase(activity: Activity, productId: String) {
        // Without initialization, the loading dialog is closed and failure is reported through the
        // same onPurchaseFail callback that onError uses, with type PRODUCT_NOT_EXIST.
        if (initialized) {
            // Stored before launching, so errors raised during the flow are attributed to this
            // product.
            currentProductId = productId
            billingClient.purchaseProduct(activity, productId)
            verifyProductIds()
        } else {
            AdManager2.dismissLoadingDialogOnMain()
            val callback = AdManager2.callBack
            callback?.onPurchaseFail(
                productId,
                999999,
                ErrorType.PRODUCT_NOT_EXIST.toString(),
                StringDecoder.decode("", "")
            )
        }
    }

    // 判断订阅商品是否已经订阅
    fun isSubscribed(productId: String): Boolean {
        // Reflects only this process's in-memory list. It returns false until a SUBS fetch or a
        // confirmation fills it, including after a restart.
        if (subscriptionPurchases.isEmpty()) {
            return false
        }
        for (purchaseInfo in subscriptionPurchases) {
            if (productId == purchaseInfo.product) {
                return true
            }
        }
        return false
    }

    // 判断非消耗型商品是否购买
    fun hasEntitlement(productId: String): Boolean {
        // Reads the flag written by setEntitlement, so it persists across restarts. It returns
        // true only for products passed to setEntitlement.
        return PreferenceStore.getInstance().getBoolean(StringDecoder.decode("", "") + productId)
    }

    // 发起订阅
    fun subscribe(activity: Activity, productId: String) {
        // Same flow as purchase, but calls subscribeProduct.
        if (initialized) {
            currentProductId = productId
            billingClient.subscribeProduct(activity, productId)
            verifyProductIds()
        } else {
            AdManager2.dismissLoadingDialogOnMain()
            val callback = AdManager2.callBack
            callback?.onPurchaseFail(
                productId,
                999999,
                ErrorType.PRODUCT_NOT_EXIST.toString(),
                StringDecoder.decode("", "")
            )
        }
    }

    // 权限存储
    private fun setEntitlement(productId: String?) {
        // The key is a decoded prefix plus the id. A null id is concatenated as the text "null".
        PreferenceStore.getInstance().putBoolean(true, StringDecoder.decode("", "") + productId)
    }

    // 上报购买数据
    private fun trackPurchaseRevenue(purchase: PurchaseInfo) {
        // Takes the price from the first pricing phase of the first subscription offer for
        // subscriptions, and from the one-time offer otherwise. For example, priceAmountMicros
        // 4_990_000 becomes 4.99. ThinkingTracker receives 4.99 × 1000 = 4990.0 and Adjust
        // receives 4.99. A missing price reports 0.0.
        val microsPrice: Long?
        val priceCurrencyCode: String?
        if (purchase.skuProductType == SkuProductType.SUBSCRIPTION) { // 订阅
            microsPrice =
                purchase.getProductInfo()?.getSubscriptionOfferDetails()?.get(0)?.getPricingPhases()?.getPricingPhaseList()?.get(0)?.priceAmountMicros
            priceCurrencyCode =
                purchase.getProductInfo()?.getSubscriptionOfferDetails()?.get(0)?.getPricingPhases()?.getPricingPhaseList()?.get(0)?.priceCurrencyCode
            // 上报数据
            val revenue = if (microsPrice != null) (microsPrice / 1_000_000.0) * 1000 else 0.0
            // Type code 3 marks a subscription here. The other branch sends 1 for consumables and
            // 2 for anything else.
            ThinkingTracker.trackComplexEvent(revenue, 3, purchase.product, priceCurrencyCode ?: StringDecoder.decode("", ""))
            // Adjust 上报数据
            val sdkConfig: SDKConfig? = AdManager2.ensureConfig()

            // The key comes from ensureConfig's gpConfig and is trimmed. A null config, null key
            // or blank key skips the Adjust event.
            var adjustEventKey: String? = null
            if (sdkConfig != null) {
                val config: GpConfig? = sdkConfig.gpConfig
                if (config != null) {
                    adjustEventKey = config.adjust_event_key?.trim()
                }
            }
            if (!TextUtils.isEmpty(adjustEventKey)) {
                // Unlike the ThinkingTracker value, this amount is not multiplied by 1000.
                val revenue1 = if (microsPrice != null) (microsPrice / 1_000_000.0) else 0.0
                val adjustEvent = AdjustEvent(adjustEventKey)
                adjustEvent.setRevenue(revenue1, priceCurrencyCode ?: StringDecoder.decode("", ""))
                Adjust.trackEvent(adjustEvent)
            }
        } else {
            // 单次
            microsPrice = purchase.getProductInfo()?.getOneTimePurchaseOfferDetails()?.priceAmountMicros
            priceCurrencyCode = purchase.getProductInfo()?.getOneTimePurchaseOfferDetails()?.priceCurrencyCode
            // 上报数据
            val revenue = if (microsPrice != null) (microsPrice / 1_000_000.0) * 1000 else 0.0
            // Uses the same micros-to-units conversion as the subscription branch, with a type
            // code chosen by the SKU type.
            ThinkingTracker.trackComplexEvent(
                revenue,
                if (purchase.skuProductType == SkuProductType.CONSUMABLE) 1 else 2,
                purchase.product,
                priceCurrencyCode ?: StringDecoder.decode("", "")
            )
            // Adjust 上报数据
            val sdkConfig: SDKConfig? = AdManager2.ensureConfig()

            var adjustEventKey: String? = null
            if (sdkConfig != null) {
                val config: GpConfig? = sdkConfig.gpConfig
                if (config != null) {
                    adjustEventKey = config.adjust_event_key?.trim()
                }
            }
            if (!TextUtils.isEmpty(adjustEventKey)) {
                // Sent in currency units with the offer's currency code. A decoded default is used
                // when the code is missing.
                val revenue1 = if (microsPrice != null) (microsPrice / 1_000_000.0) else 0.0
                val adjustEvent = AdjustEvent(adjustEventKey)
                adjustEvent.setRevenue(revenue1, priceCurrencyCode ?: StringDecoder.decode("", ""))
                Adjust.trackEvent(adjustEvent)
            }
        }
    }
}
