/*
 * Receives BillingClient's events, but only after withCallbacks(). The events are product details
 * per type, owned purchases per ProductType, flow results, confirmations, restorations, and errors
 * with the reporting client.
 */
package app.security

import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.models.BillingResponse
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo

// BillingClient 的回调
interface BillingListener {
    fun onProductsFetched(productType: String, products: MutableList<ProductInfo>)

    fun onPurchaseConfirmed(purchase: PurchaseInfo)

    fun onPurchasedProductsFetched(skuType: ProductType, purchases: MutableList<PurchaseInfo>)

    fun onPurchaseListLoaded(purchases: MutableList<PurchaseInfo>)

    fun onPurchaseRestored(purchase: PurchaseInfo)

    fun onError(billingClient: BillingClient, errorInfo: BillingResponse)
}
