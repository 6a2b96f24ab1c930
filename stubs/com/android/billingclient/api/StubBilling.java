// Test hook of the Google Play Billing stand-in; NOT part of the real library's API. The stand-in's store state
// lives here: which products the next purchase flow pays for, what the user owns, and the setup answer.
// Nothing is paid and nothing is owned unless a test calls payNext or addOwned.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class StubBilling {
    static int setupCode = BillingClient.BillingResponseCode.OK;
    private static final Set<String> toPay = new HashSet<>();
    private static final Set<String> pending = new HashSet<>();
    private static final Map<String, List<Purchase>> owned = new HashMap<>();

    private StubBilling() {
    }

    /** The next purchase flow for productId ends OK with one PURCHASED, unacknowledged Purchase (then owned). */
    public static void payNext(String productId) {
        toPay.add(productId);
    }

    /** The next purchase flow for productId ends OK with one PENDING Purchase (the payment is not through yet). */
    public static void payNextPending(String productId) {
        toPay.add(productId);
        pending.add(productId);
    }

    /** queryPurchasesAsync for productType (BillingClient.ProductType.INAPP or SUBS) returns this purchase. */
    public static void addOwned(String productType, Purchase purchase) {
        list(productType).add(purchase);
    }

    /** startConnection answers with this response code (OK by default). */
    public static void setSetupCode(int code) {
        setupCode = code;
    }

    /** Back to the default: setup OK, nothing to pay, nothing owned. */
    public static void reset() {
        setupCode = BillingClient.BillingResponseCode.OK;
        toPay.clear();
        pending.clear();
        owned.clear();
    }

    /** A Purchase of productId in the given Purchase.PurchaseState, with a fresh token and no signature. */
    public static Purchase newPurchase(String productId, int purchaseState, boolean acknowledged) {
        try {
            JSONObject json = new JSONObject();
            json.put("productId", productId);
            json.put("purchaseState", purchaseState);
            json.put("acknowledged", acknowledged);
            json.put("quantity", 1);
            json.put("purchaseToken", UUID.randomUUID().toString());
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static Purchase takePayment(String productId, String productType) {
        if (!toPay.remove(productId)) {
            return null;
        }
        int state = pending.remove(productId) ? Purchase.PurchaseState.PENDING : Purchase.PurchaseState.PURCHASED;
        Purchase purchase = newPurchase(productId, state, false);
        list(productType).add(purchase);
        return purchase;
    }

    static void acknowledge(String purchaseToken) {
        for (List<Purchase> purchases : owned.values()) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseToken().equals(purchaseToken)) {
                    purchase.acknowledged = true;
                }
            }
        }
    }

    static void consume(String purchaseToken) {
        for (List<Purchase> purchases : owned.values()) {
            Iterator<Purchase> it = purchases.iterator();
            while (it.hasNext()) {
                if (it.next().getPurchaseToken().equals(purchaseToken)) {
                    it.remove();
                }
            }
        }
    }

    static List<Purchase> list(String productType) {
        List<Purchase> purchases = owned.get(productType);
        if (purchases == null) {
            purchases = new ArrayList<>();
            owned.put(productType, purchases);
        }
        return purchases;
    }
}
