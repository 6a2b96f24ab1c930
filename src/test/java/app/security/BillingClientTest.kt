/*
 * Tests the BillingClient wrapper directly against StubBilling, whose static state decides what
 * each attempt returns (paid, pending or cancelled when nothing is queued) and which purchases are
 * owned. Each listener callback is flattened into a string in events, so every test checks the
 * exact order of product lists, confirmations, restores, owned lists and errors. The client is
 * built the same way each time, and two tests clear events after building so that only what
 * follows is compared. StubBilling.reset in @Before keeps one test's queue and owned purchases out
 * of the next.
 */
package app.security

import android.app.Activity
import android.os.Looper
import com.android.billingclient.api.BillingClient.ProductType.INAPP
import com.android.billingclient.api.Purchase.PurchaseState.PENDING
import com.android.billingclient.api.Purchase.PurchaseState.PURCHASED
import com.android.billingclient.api.StubBilling
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.models.BillingResponse
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BillingClientTest {
    private val events = mutableListOf<String>()
    private val activity = Robolectric.buildActivity(Activity::class.java).get()

    @Before
    fun reset() = StubBilling.reset()

    // the wrapper as PurchaseHelper builds it
    private fun client() = BillingClient(RuntimeEnvironment.getApplication(), null)
        .consumables(listOf("coins")).nonConsumables(listOf("noads")).subscriptions(listOf("vip"))
        .withRetry().withLogging().withCallbacks().build()
        .also { it.setListener(recorder) }

    /**
     * onPurchaseListLoaded records nothing, so only the per-type owned lists show up in events.
     */
    private val recorder = object : BillingListener {
        override fun onProductsFetched(productType: String, products: MutableList<ProductInfo>) {
            events += "products " + products.map { it.product }
        }
        override fun onPurchaseConfirmed(purchase: PurchaseInfo) {
            events += "confirmed ${purchase.product} ${purchase.isAcknowledged}"
        }
        override fun onPurchasedProductsFetched(skuType: ProductType, purchases: MutableList<PurchaseInfo>) {
            events += "owned $skuType " + purchases.map { it.product }
        }
        override fun onPurchaseListLoaded(purchases: MutableList<PurchaseInfo>) {}
        override fun onPurchaseRestored(purchase: PurchaseInfo) {
            events += "restored ${purchase.product} ${purchase.isAcknowledged}"
        }
        override fun onError(billingClient: BillingClient, errorInfo: BillingResponse) {
            events += "error ${errorInfo.errorType} ${errorInfo.responseCode}"
        }
    }

    @Test
    fun consumableIsConsumedNonConsumableAcknowledgedErrorsMapped() {
        val billing = client()
        events.clear()
        // coins is paid twice and both times is confirmed with isAcknowledged false (consumed).
        // noads is confirmed acknowledged the first time; the second attempt meets
        // ITEM_ALREADY_OWNED, code 7.
        listOf("coins", "coins", "noads", "noads").forEach { StubBilling.payNext(it); billing.purchaseProduct(activity, it) }
        // An unknown id and a subscription id given to purchaseProduct both fail with
        // PRODUCT_NOT_EXIST, code 4. subscribeProduct with nothing queued is then cancelled with
        // USER_CANCELED, code 1.
        listOf("nothing", "vip").forEach { billing.purchaseProduct(activity, it) }
        billing.subscribeProduct(activity, "vip")
        // onDeferredInit lists owned purchases per type, INAPP before SUBS; only noads is still
        // owned.
        billing.onDeferredInit()
        assertEquals(
            listOf(
                "confirmed coins false", "confirmed coins false", "confirmed noads true", "error ITEM_ALREADY_OWNED 7",
                "error PRODUCT_NOT_EXIST 4", "error PRODUCT_NOT_EXIST 4", "error USER_CANCELED 1",
                "owned INAPP [noads]", "owned SUBS []"
            ), events
        )
    }

    @Test
    fun pendingPurchaseWaitsThenIsRestoredOnceCompleted() {
        val billing = client()
        events.clear()
        // Pending purchases are not granted: noads gives ACKNOWLEDGE_WARNING and coins gives
        // CONSUME_WARNING, both with code 0, and both owned lists come back empty.
        StubBilling.payNextPending("noads")
        StubBilling.payNextPending("coins")
        billing.purchaseProduct(activity, "noads")
        billing.purchaseProduct(activity, "coins")
        billing.onDeferredInit()
        // Now both are owned as PURCHASED and unacknowledged. The second onDeferredInit
        // acknowledges noads and reports it as restored, consumes coins and reports it as
        // confirmed, so coins is absent from the owned INAPP list.
        StubBilling.reset() // the payments went through
        StubBilling.addOwned(INAPP, StubBilling.newPurchase("noads", PURCHASED, false))
        StubBilling.addOwned(INAPP, StubBilling.newPurchase("coins", PURCHASED, false))
        billing.onDeferredInit()
        assertEquals(
            listOf(
                "error ACKNOWLEDGE_WARNING 0", "error CONSUME_WARNING 0", "owned INAPP []", "owned SUBS []",
                "owned INAPP [noads]", "restored noads true", "confirmed coins false", "owned SUBS []"
            ), events
        )
    }

    @Test
    fun setupFailureRetriesThenClientDisconnected() {
        // Setup code 3 makes every connection attempt fail.
        StubBilling.setSetupCode(3)
        val billing = client()
        // Ten seconds of looper time let the retries run: four BILLING_ERROR 3 results, then
        // CLIENT_DISCONNECTED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        // A purchase on the disconnected client reports CLIENT_NOT_READY, makes one more failed
        // attempt and ends again in CLIENT_DISCONNECTED.
        billing.purchaseProduct(activity, "noads")
        val failed = "error BILLING_ERROR 3"
        assertEquals(listOf(failed, failed, failed, failed, "error CLIENT_DISCONNECTED -1"), events.take(5))
        assertEquals(listOf("error CLIENT_NOT_READY -1", failed, "error CLIENT_DISCONNECTED -1"), events.drop(5))

        // With setup now succeeding, the purchase still reports CLIENT_NOT_READY first; the
        // reconnect then fetches product details, INAPP coins and noads before SUBS vip.
        StubBilling.setSetupCode(0)
        events.clear()
        billing.purchaseProduct(activity, "noads")
        assertEquals(listOf("error CLIENT_NOT_READY -1", "products [coins, noads]", "products [vip]"), events.take(3))
    }
}
