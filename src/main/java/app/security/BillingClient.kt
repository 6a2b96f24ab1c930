/*
 * Wraps the Play Billing client. After build() and setListener(), it connects, fetches in-app
 * details and then subscription details, and then fetches owned in-app purchases and then
 * subscription purchases. Each step is started from inside the previous async callback, so this
 * order is fixed. Flow results arrive in onPurchasesUpdated, where non-pending purchases are
 * signature-checked and then consumed or acknowledged. productInfos and fetchedTypes are shared
 * between fetching and flow launching, and every outcome goes through notifyListener.
 */
package app.security

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient as GpClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.example.ad_lib.sdk.enums.ErrorType
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.enums.SkuProductType
import com.example.ad_lib.sdk.models.BillingResponse
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo
import decoder.StringDecoder

// Google Play 结算的封装：连接、商品详情、已购商品、购买/订阅流程、确认/消耗、签名校验
class BillingClient(private val context: Context, private val licenseKey: String?) {
    /**
     * Set by consumables(). skuTypeOf marks an id CONSUMABLE only when it is listed here, and
     * these ids are queried as INAPP together with nonConsumableIds.
     */
    private var consumableIds = ArrayList<String>()
    private var nonConsumableIds = ArrayList<String>()
    /**
     * An id here makes skuTypeOf return SUBSCRIPTION even when the id was reached through an INAPP
     * query.
     */
    private var subscriptionIds = ArrayList<String>()
    /**
     * Set by withRetry(). It enables delayed reconnects after a failed setup or a disconnect, and
     * a new connect when a flow is launched while the client is not ready.
     */
    private var retry = false
    private var logging = false
    /**
     * Unless withCallbacks() set this, notifyListener drops every event, errors included.
     */
    private var callbacks = false
    /**
     * Counts reconnects since the last successful setup; it is reset to 0 on OK.
     */
    private var retryCount = 0
    /**
     * Set by the first connect(). From then on, setListener only swaps the listener and starts
     * nothing.
     */
    private var started = false
    private var listener: BillingListener? = null
    /**
     * Created by build(). Any call that reaches it before build() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var client: GpClient
    /**
     * Holds details from each successful query, in-app and subscription together; launchFlow and
     * toPurchaseInfo search it by product id.
     */
    private val productInfos = ArrayList<ProductInfo>()
    /**
     * A type is added only after a successful or empty query, so a type whose query failed is
     * queried again on the next fetchProductDetails.
     */
    private val fetchedTypes = HashSet<String>() // 已取得详情的商品类型
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Copies the list, so later changes to the caller's list do not reach this client.
     */
    fun consumables(ids: List<String>): BillingClient = apply { consumableIds = ArrayList(ids) }

    fun nonConsumables(ids: List<String>): BillingClient = apply { nonConsumableIds = ArrayList(ids) }

    fun subscriptions(ids: List<String>): BillingClient = apply { subscriptionIds = ArrayList(ids) }

    fun withRetry(): BillingClient = apply { retry = true }

    fun withLogging(): BillingClient = apply { logging = true }

    fun withCallbacks(): BillingClient = apply { callbacks = true }

    // 只建立客户端，连接在设置监听器之后开始
    fun build(): BillingClient = apply {
        // Results of launched flows arrive in onPurchasesUpdated.
        client = GpClient.newBuilder(context)
            .setListener { result, purchases -> onPurchasesUpdated(result, purchases) }
            .enablePendingPurchases()
            .build()
    }

    fun setListener(listener: BillingListener) {
        this.listener = listener
        if (!started) {
            onDeferredInit()
        }
    }

    // 未连接时连接；已连接时只补取缺少的商品详情，再取已购商品
    fun onDeferredInit() {
        if (!client.isReady) {
            connect()
        } else {
            fetchProductDetails()
        }
    }

    fun purchaseProduct(activity: Activity, productId: String) {
        launchFlow(activity, productId, GpClient.ProductType.INAPP)
    }

    fun subscribeProduct(activity: Activity, productId: String) {
        launchFlow(activity, productId, GpClient.ProductType.SUBS)
    }

    private fun connect() {
        // Set before the async connect, so another setListener during connecting does not start a
        // second connection.
        started = true
        log("startConnection")
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                log("setup finished: " + billingResult.responseCode)
                // Success restores the full retry budget for the next failure.
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    retryCount = 0
                    fetchProductDetails()
                } else {
                    reportError(BillingResponse(ErrorType.BILLING_ERROR, billingResult))
                    reconnect()
                }
            }

            override fun onBillingServiceDisconnected() {
                log("service disconnected")
                reconnect()
            }
        })
    }

    private fun reconnect() {
        // The delay grows with each attempt: with RETRY_DELAY_MS 1000 and MAX_RETRIES 3, the tries
        // wait 1 s, 2 s and 3 s. Once retry is off or the budget is spent, a CLIENT_DISCONNECTED
        // error is reported instead.
        if (retry && retryCount < MAX_RETRIES) {
            retryCount++
            handler.postDelayed({ connect() }, RETRY_DELAY_MS * retryCount)
        } else {
            reportError(BillingResponse(ErrorType.CLIENT_DISCONNECTED, "", BillingResponseCode.SERVICE_DISCONNECTED))
        }
    }

    private fun fetchProductDetails() {
        // Subscription details are queried only in the in-app callback, and purchases only after
        // both; a failed query still continues the chain.
        queryDetails(GpClient.ProductType.INAPP, consumableIds + nonConsumableIds) {
            queryDetails(GpClient.ProductType.SUBS, subscriptionIds) { fetchPurchasedProducts() }
        }
    }

    private fun queryDetails(type: String, ids: List<String>, next: () -> Unit) {
        // When a type is already loaded, nothing is requested or delivered again, but the chain
        // continues.
        if (fetchedTypes.contains(type)) {
            next()
            return
        }
        // When no ids are configured, the type is marked done and an empty list is reported
        // without asking Play.
        if (ids.isEmpty()) {
            fetchedTypes.add(type)
            deliverProducts(type, ArrayList())
            next()
            return
        }
        val products = ids.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(type).build()
        }
        val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
        client.queryProductDetailsAsync(params) { billingResult, detailsList ->
            log("details " + type + ": " + billingResult.responseCode)
            val infos = ArrayList<ProductInfo>()
            // Only success marks the type fetched and stores details. On error the listener still
            // gets an empty list, and the chain goes on.
            if (billingResult.responseCode == BillingResponseCode.OK) {
                fetchedTypes.add(type)
                for (details in detailsList) {
                    infos.add(ProductInfo(skuTypeOf(details.productId, type), details))
                }
                productInfos.addAll(infos)
            } else {
                reportError(BillingResponse(ErrorType.BILLING_ERROR, billingResult))
            }
            deliverProducts(type, infos)
            next()
        }
    }

    // 商品类型按 SDK 自己的（隐藏）名称告知监听器
    private fun deliverProducts(type: String, infos: MutableList<ProductInfo>) {
        val productType = if (type == GpClient.ProductType.INAPP) StringDecoder.decode("", "") else StringDecoder.decode("", "")
        notifyListener { onProductsFetched(productType, infos) }
    }

    private fun fetchPurchasedProducts() {
        // In-app purchases are fetched first, then subscriptions; the subscription callback ends
        // the chain.
        queryPurchases(GpClient.ProductType.INAPP) { queryPurchases(GpClient.ProductType.SUBS) {} }
    }

    private fun queryPurchases(type: String, next: () -> Unit) {
        val params = QueryPurchasesParams.newBuilder().setProductType(type).build()
        client.queryPurchasesAsync(params) { billingResult, purchases ->
            log("purchases " + type + ": " + billingResult.responseCode)
            // A failed query is reported, but the chain still moves on to the next type.
            if (billingResult.responseCode != BillingResponseCode.OK) {
                reportError(BillingResponse(ErrorType.FETCH_PURCHASED_PRODUCTS_ERROR, billingResult))
                next()
                return@queryPurchasesAsync
            }
            val valid = ArrayList<PurchaseInfo>()
            for (purchase in purchases) {
                // Pending purchases and purchases whose signature fails are left out of both the
                // listener's list and settlement.
                if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) continue
                if (!isSignatureValid(purchase)) {
                    log("purchase dropped, signature not verified: " + purchase.products)
                    continue
                }
                valid.add(toPurchaseInfo(purchase, type))
            }
            if (type == GpClient.ProductType.INAPP) {
                // Consumables and subscriptions found by the INAPP query are filtered out, so the
                // listener sees only owned non-consumables.
                val owned = valid.filterTo(ArrayList()) { it.skuProductType == SkuProductType.NON_CONSUMABLE }
                notifyListener { onPurchasedProductsFetched(ProductType.INAPP, owned) }
            } else {
                notifyListener { onPurchasedProductsFetched(ProductType.SUBS, valid) }
            }
            // 未确认的已付款购买（如延后完成的付款）：确认或消耗
            for (info in valid) {
                if (!info.isAcknowledged) {
                    // Because restored is true, a newly acknowledged non-consumable goes to
                    // onPurchaseRestored instead of onPurchaseConfirmed.
                    settlePurchase(info, true)
                }
            }
            next()
        }
    }

    private fun launchFlow(activity: Activity, productId: String, type: String) {
        // Without a connection, the flow is refused. With retry on, a new connection starts, but
        // the purchase is not resumed, so the caller must launch again.
        if (!client.isReady) {
            reportError(BillingResponse(ErrorType.CLIENT_NOT_READY, "", BillingResponseCode.SERVICE_DISCONNECTED))
            if (retry) {
                connect()
            }
            return
        }
        // This needs details fetched for this exact id and type. For example, a subscription id
        // passed to purchaseProduct finds nothing and yields PRODUCT_NOT_EXIST.
        val info = productInfos.firstOrNull { it.product == productId && it.productDetails.productType == type }
        if (info == null) {
            reportError(BillingResponse(ErrorType.PRODUCT_NOT_EXIST, "", BillingResponseCode.ITEM_UNAVAILABLE))
            return
        }
        val detailsParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(info.productDetails)
        if (type == GpClient.ProductType.SUBS) {
            // Subscriptions use the first offer's token; without offers the token is left unset.
            info.subscriptionOfferDetails?.get(0)?.let { detailsParams.setOfferToken(it.offerToken) }
        }
        val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(detailsParams.build())).build()
        log("launchBillingFlow " + productId)
        val billingResult = client.launchBillingFlow(activity, params)
        // Only the launch result is checked here; the purchase itself arrives later in
        // onPurchasesUpdated.
        if (billingResult.responseCode != BillingResponseCode.OK) {
            reportError(BillingResponse(errorTypeOf(billingResult.responseCode), billingResult))
        }
    }

    private fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        log("purchases updated: " + billingResult.responseCode)
        // A cancel, a failure, or an OK without a list becomes an error; for example,
        // USER_CANCELED maps to ErrorType.USER_CANCELED.
        if (billingResult.responseCode != BillingResponseCode.OK || purchases == null) {
            reportError(BillingResponse(errorTypeOf(billingResult.responseCode), billingResult))
            return
        }
        // Every purchase is typed as INAPP here, so a subscription is recognised only through
        // subscriptionIds in skuTypeOf.
        val infos = purchases.mapTo(ArrayList()) { toPurchaseInfo(it, GpClient.ProductType.INAPP) }
        notifyListener { onPurchaseListLoaded(infos) }
        for (info in infos) {
            // Pending purchases only get a warning that fits their type. They are settled only if
            // a later queryPurchases finds them PURCHASED and unacknowledged.
            if (info.purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                val warning = if (info.skuProductType == SkuProductType.CONSUMABLE) ErrorType.CONSUME_WARNING else ErrorType.ACKNOWLEDGE_WARNING
                reportError(BillingResponse(warning, billingResult))
                continue
            }
            handlePurchase(info)
        }
    }

    // 购买流程中的购买：先校验签名，通过后才确认/消耗
    private fun handlePurchase(info: PurchaseInfo) {
        // A failed signature check blocks both consumption and acknowledgement.
        if (!isSignatureValid(info.purchase)) {
            reportError(BillingResponse(ErrorType.ERROR, "", BillingResponseCode.ERROR))
            return
        }
        settlePurchase(info, false)
    }

    // 消耗型商品消耗；非消耗型与订阅确认（恢复的非消耗型走 onPurchaseRestored）
    private fun settlePurchase(info: PurchaseInfo, restored: Boolean) {
        val token = info.purchase.purchaseToken
        // Consumables are consumed even if already acknowledged.
        if (info.skuProductType == SkuProductType.CONSUMABLE) {
            client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build()) { billingResult, _ ->
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    notifyListener { onPurchaseConfirmed(info) }
                } else {
                    reportError(BillingResponse(ErrorType.CONSUME_ERROR, billingResult))
                }
            }
        } else if (info.isAcknowledged) {
            notifyListener { onPurchaseConfirmed(info) }
        } else {
            client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build()) { billingResult ->
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    // A new PurchaseInfo is built with the flag set, since the original is
                    // immutable and still reads as unacknowledged.
                    val acknowledged = PurchaseInfo(info.product, info.skuProductType, info.productInfo, info.purchase, true)
                    if (restored && info.skuProductType == SkuProductType.NON_CONSUMABLE) {
                        notifyListener { onPurchaseRestored(acknowledged) }
                    } else {
                        notifyListener { onPurchaseConfirmed(acknowledged) }
                    }
                } else {
                    reportError(BillingResponse(ErrorType.ACKNOWLEDGE_ERROR, billingResult))
                }
            }
        }
    }

    // 未配置 license key 时不校验；校验出错按失败处理
    private fun isSignatureValid(purchase: Purchase): Boolean {
        // A key made only of spaces counts as no key, and the purchase passes.
        if (licenseKey.isNullOrBlank()) {
            log("no license key, signature not checked")
            return true
        }
        return try {
            SignatureVerifier.verify(licenseKey, purchase.originalJson, purchase.signature)
        } catch (e: RuntimeException) {
            log("signature check failed: " + e)
            false
        }
    }

    private fun toPurchaseInfo(purchase: Purchase, type: String): PurchaseInfo {
        // Only the first product id is used, so a multi-product purchase is typed and matched by
        // that id.
        val product = purchase.products[0]
        // Details are matched by id alone, and productInfo is null when that id's details were
        // never fetched.
        return PurchaseInfo(
            product,
            skuTypeOf(product, type),
            productInfos.firstOrNull { it.product == product },
            purchase,
            purchase.isAcknowledged
        )
    }

    /**
     * Subscription wins over consumable: an id in both lists is SUBSCRIPTION, and an id in no list
     * defaults to NON_CONSUMABLE.
     */
    private fun skuTypeOf(productId: String, type: String): SkuProductType = when {
        type == GpClient.ProductType.SUBS || subscriptionIds.contains(productId) -> SkuProductType.SUBSCRIPTION
        consumableIds.contains(productId) -> SkuProductType.CONSUMABLE
        else -> SkuProductType.NON_CONSUMABLE
    }

    /**
     * Unlisted codes, OK included, map to the generic ERROR.
     */
    private fun errorTypeOf(responseCode: Int): ErrorType = when (responseCode) {
        BillingResponseCode.USER_CANCELED -> ErrorType.USER_CANCELED
        BillingResponseCode.SERVICE_UNAVAILABLE -> ErrorType.SERVICE_UNAVAILABLE
        BillingResponseCode.BILLING_UNAVAILABLE -> ErrorType.BILLING_UNAVAILABLE
        BillingResponseCode.ITEM_UNAVAILABLE -> ErrorType.ITEM_UNAVAILABLE
        BillingResponseCode.DEVELOPER_ERROR -> ErrorType.DEVELOPER_ERROR
        BillingResponseCode.ITEM_ALREADY_OWNED -> ErrorType.ITEM_ALREADY_OWNED
        BillingResponseCode.ITEM_NOT_OWNED -> ErrorType.ITEM_NOT_OWNED
        BillingResponseCode.SERVICE_DISCONNECTED -> ErrorType.CLIENT_DISCONNECTED
        else -> ErrorType.ERROR
    }

    private fun reportError(response: BillingResponse) {
        log("error: " + response.errorType + " " + response.responseCode + " " + response.debugMessage)
        notifyListener { onError(this@BillingClient, response) }
    }

    private fun notifyListener(call: BillingListener.() -> Unit) {
        if (callbacks) {
            listener?.call()
        }
    }

    private fun log(message: String) {
        if (logging) {
            Log.d(TAG, message)
        }
    }

    companion object {
        private const val TAG = "BillingClient"
        /**
         * Limits reconnect attempts after a failure, and only when retry is on.
         */
        private const val MAX_RETRIES = 3
        private const val RETRY_DELAY_MS = 1000L
    }
}
