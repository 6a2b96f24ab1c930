// Stand-in for Google Play Billing's BillingClient (not the real library): no store is reached. It answers at
// once, on the caller's thread. Setup answers OK (or the code a test set through StubBilling); a details query
// answers with one ProductDetails per requested id; a purchases query answers with what a test made owned;
// a purchase flow is cancelled by the user (USER_CANCELED) unless a test called StubBilling.payNext for that
// product, and answers ITEM_ALREADY_OWNED for a product the user owns (not yet consumed). Acknowledge and consume
// answer OK. Nothing is paid unless a test asks for it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is not kept in this stub; the real builder stores it for the billing connection.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Once this sets ready, this stub never reports a lost connection, so isReady stays as set
     * until startConnection runs again. The real client can drop the connection later.
     */
    public void startConnection(BillingClientStateListener listener) {
        int code = StubBilling.setupCode;
        ready = code == BillingResponseCode.OK;
        listener.onBillingSetupFinished(result(code));
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> list = new ArrayList<>();
        if (!ready) {
            listener.onProductDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), list);
            return;
        }
        for (QueryProductDetailsParams.Product product : params.productList) {
            list.add(new ProductDetails(product.productId, product.productType));
        }
        listener.onProductDetailsResponse(result(BillingResponseCode.OK), list);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        if (!ready) {
            listener.onQueryPurchasesResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), new ArrayList<Purchase>());
            return;
        }
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<>(StubBilling.list(params.productType)));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        for (Purchase owned : StubBilling.list(details.getProductType())) {
            if (owned.getProducts().contains(details.getProductId())) {
                return result(BillingResponseCode.ITEM_ALREADY_OWNED);
            }
        }
        Purchase paid = StubBilling.takePayment(details.getProductId(), details.getProductType());
        if (paid == null) {
            purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
        } else {
            purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(paid));
        }
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        if (!ready) {
            listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.SERVICE_DISCONNECTED));
            return;
        }
        StubBilling.acknowledge(params.purchaseToken);
        listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        if (!ready) {
            listener.onConsumeResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), params.purchaseToken);
            return;
        }
        StubBilling.consume(params.purchaseToken);
        listener.onConsumeResponse(result(BillingResponseCode.OK), params.purchaseToken);
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This does nothing in this stub; in the real library it turns on support for pending
         * purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * A null listener is accepted here, whereas the real builder throws when no
         * purchases-updated listener was set.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }
}
