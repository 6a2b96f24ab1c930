/*
 * Drives purchases and subscriptions through the public WCommercialSDK facade, using a billing
 * config from gpConfig in which coins is consumable, noads non-consumable and vip a subscription.
 * Each test class calls startBilling once, which runs startSdk and then hands the config to
 * PurchaseHelper.initialize. StubBilling's queue decides whether each flow is paid or cancelled.
 * Both kinds of flow end in a LinkageError at the licence check, so buy and subscribe wrap that
 * expectation, and the assertions read what the host heard and what the facade reports afterwards.
 * Callbacks of one kind are read with host.named.
 */
package app.security

import android.app.Activity
import app.startSdk
import com.android.billingclient.api.BillingClient.ProductType.INAPP
import com.android.billingclient.api.BillingClient.ProductType.SUBS
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.Purchase.PurchaseState.PURCHASED
import com.android.billingclient.api.StubBilling
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.bean.GpConfig
import com.example.ad_lib.sdk.bean.ProduceBean
import com.example.ad_lib.sdk.enums.SkuProductType.CONSUMABLE
import com.example.ad_lib.sdk.enums.SkuProductType.NON_CONSUMABLE
import com.example.ad_lib.sdk.enums.SkuProductType.SUBSCRIPTION
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * Each product kind gets a one-item list. licenseKey defaults to null: with no key the stub's
 * purchases are accepted here, and with one the unverified owned purchase is refused in
 * BillingSignatureTest.
 */
private fun gpConfig(licenseKey: String? = null, needPurchase: Boolean = true) = GpConfig(
    needPurchase, licenseKey, listOf(ProduceBean("coins", "0.99")), listOf(ProduceBean("noads", "1.99")),
    listOf(ProduceBean("vip", "4.99")), null
)

/** Init and registerSDKCallBack meet the licence check; billing then starts with a config the test built. */
private fun startBilling(gp: GpConfig?) = startSdk().also { PurchaseHelper.initialize(RuntimeEnvironment.getApplication(), gp) }

// A paid flow meets the licence check in trackPurchaseRevenue (ensureConfig) after onPurchaseSuccess; an unpaid one in verifyProductIds.
private fun buy(activity: Activity, id: String) = assertThrows(LinkageError::class.java) { WCommercialSDK.purchase(activity, id) }
private fun subscribe(activity: Activity, id: String) = assertThrows(LinkageError::class.java) { WCommercialSDK.subscribe(activity, id) }

@RunWith(RobolectricTestRunner::class)
class BillingPurchaseTest {
    @Test
    fun oneTimePurchaseIsGrantedOnlyWhenPaid() {
        // Nothing is queued, so the attempt is cancelled: the host hears code 1 with
        // USER_CANCELED, and a toast shows the same name.
        val (activity, host) = startBilling(gpConfig())
        buy(activity, "noads")
        assertEquals(listOf("onPurchaseFail(noads,1,USER_CANCELED,)"), host.named("onPurchaseFail"))
        assertEquals("USER_CANCELED", ShadowToast.getTextOfLatestToast())
        assertFalse(WCommercialSDK.isNonConsumablePurchased("noads"))

        // Both purchases are paid and both succeed, but only noads stays purchased. coins is
        // consumed, so the purchase list holds just noads, acknowledged.
        StubBilling.payNext("noads")
        StubBilling.payNext("coins")
        buy(activity, "noads")
        buy(activity, "coins")
        assertEquals(2, host.named("onPurchaseSuccess").size)
        assertTrue(WCommercialSDK.isNonConsumablePurchased("noads"))
        assertFalse(WCommercialSDK.isNonConsumablePurchased("coins"))
        val bought = WCommercialSDK.getPurchaseInfoList().single()
        assertEquals(listOf("noads", NON_CONSUMABLE, true), listOf(bought.product, bought.skuProductType, bought.isAcknowledged))
    }
}

@RunWith(RobolectricTestRunner::class)
class BillingSubscribeTest {
    @Test
    fun subscriptionIsValidOnlyWhenPaidAndEachCallKeepsItsKind() {
        val (activity, host) = startBilling(gpConfig())
        // The cancelled subscription follows the same path as a cancelled purchase: code 1, a
        // toast, and vip not valid.
        subscribe(activity, "vip")
        assertEquals(listOf("onPurchaseFail(vip,1,USER_CANCELED,)"), host.named("onPurchaseFail"))
        assertEquals("USER_CANCELED", ShadowToast.getTextOfLatestToast())
        assertFalse(WCommercialSDK.isSubscribeValid("vip"))

        // Once paid, vip is valid and listed as an acknowledged SUBSCRIPTION; it is the only entry
        // in the purchase list.
        StubBilling.payNext("vip")
        subscribe(activity, "vip")
        assertTrue(WCommercialSDK.isSubscribeValid("vip"))
        val sub = WCommercialSDK.getPurchaseInfoList().single()
        assertEquals(listOf("vip", SUBSCRIPTION, true), listOf(sub.product, sub.skuProductType, sub.isAcknowledged))
        assertEquals(1, host.named("onPurchaseSuccess").size)

        // Kinds are not mixed: subscribing to a one-time id and buying the subscription id both
        // fail with PRODUCT_NOT_EXIST, code 4.
        subscribe(activity, "noads")
        buy(activity, "vip")
        assertEquals(
            listOf("onPurchaseFail(noads,4,PRODUCT_NOT_EXIST,)", "onPurchaseFail(vip,4,PRODUCT_NOT_EXIST,)"),
            host.named("onPurchaseFail").drop(1)
        )
    }
}

@RunWith(RobolectricTestRunner::class)
class BillingListsTest {
    @Test
    fun productsAndOwnedPurchasesAreFetchedOnceConnected() {
        // Owned purchases are added before startBilling, so the first connection already finds
        // them.
        StubBilling.addOwned(INAPP, StubBilling.newPurchase("noads", PURCHASED, true))
        StubBilling.addOwned(SUBS, StubBilling.newPurchase("vip", PURCHASED, true))
        val (_, host) = startBilling(gpConfig())
        // known: both detail answers carry the hidden type "", so the app hears onProductsFetched twice
        assertEquals(2, host.named("onProductsFetched").size)
        assertEquals(
            listOf("coins" to CONSUMABLE, "noads" to NON_CONSUMABLE, "vip" to SUBSCRIPTION),
            WCommercialSDK.getProductList()!!.map { it.product to it.skuProductType }
        )
        // Owned lists arrive per type, INAPP before SUBS; only the text before the first comma is
        // compared.
        val fetched = listOf("onPurchasedProductsFetched(INAPP", "onPurchasedProductsFetched(SUBS")
        assertEquals(fetched, host.named("onPurchasedProductsFetched").map { it.substringBefore(",") })
        assertEquals(listOf("noads", "vip"), WCommercialSDK.getPurchaseInfoList().map { it.product })
        assertTrue(WCommercialSDK.isNonConsumablePurchased("noads") && WCommercialSDK.isSubscribeValid("vip"))

        WCommercialSDK.onDestroy() // refreshes the owned purchases, not the product details
        assertEquals(2, host.named("onProductsFetched").size)
        assertEquals(3, WCommercialSDK.getProductList()!!.size)
        assertEquals(fetched + fetched, host.named("onPurchasedProductsFetched").map { it.substringBefore(",") })
        // The refresh replaces the owned list instead of adding to it: it is still exactly noads
        // and vip.
        assertEquals(listOf("noads", "vip"), WCommercialSDK.getPurchaseInfoList().map { it.product })
    }
}

@RunWith(RobolectricTestRunner::class)
class BillingNotConfiguredTest {
    @Test
    fun purchaseAndSubscribeFailWithoutBillingConfig() {
        // With a null config, and then with needPurchase false, both calls fail at once with code
        // 999999 and PRODUCT_NOT_EXIST; they throw no LinkageError, which is why assertThrows is
        // absent here.
        val (activity, host) = startBilling(null)
        WCommercialSDK.purchase(activity, "noads")
        PurchaseHelper.initialize(RuntimeEnvironment.getApplication(), gpConfig(needPurchase = false))
        WCommercialSDK.subscribe(activity, "vip")
        assertEquals(
            listOf("onPurchaseFail(noads,999999,PRODUCT_NOT_EXIST,)", "onPurchaseFail(vip,999999,PRODUCT_NOT_EXIST,)"),
            host.named("onPurchaseFail")
        )
    }
}

@RunWith(RobolectricTestRunner::class)
class BillingSignatureTest {
    @Test
    fun withLicenceKeyUnverifiedPurchasesAreRefused() {
        // The owned noads carries a signature string that does not verify against the licence key,
        // so it is left out of the purchase list.
        StubBilling.addOwned(INAPP, Purchase(StubBilling.newPurchase("noads", PURCHASED, true).originalJson, "c2lnbmVk"))
        val (activity, host) = startBilling(gpConfig(licenseKey = "a2V5"))
        assertTrue(WCommercialSDK.getPurchaseInfoList().isEmpty())
        assertFalse(WCommercialSDK.isNonConsumablePurchased("noads"))

        // A paid coins purchase is likewise refused: onPurchaseFail with code 6 and ERROR, and no
        // success callback.
        StubBilling.payNext("coins")
        buy(activity, "coins")
        assertEquals(listOf("onPurchaseFail(coins,6,ERROR,)"), host.named("onPurchaseFail"))
        assertTrue(host.named("onPurchaseSuccess").isEmpty())
    }
}
