/*
 * An immutable record of a Play purchase, with the product id, SkuProductType and acknowledgement
 * flag that BillingClient derived for it. Because the flag is fixed at construction, BillingClient
 * builds a new instance with the flag set after acknowledging, rather than changing this one.
 */
package com.example.ad_lib.sdk.models;

import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.example.ad_lib.sdk.enums.SkuProductType;

public class PurchaseInfo {

    private final String product;
    private final SkuProductType skuProductType;
    /**
     * Null when BillingClient had no fetched details for the purchase's product id.
     */
    private final ProductInfo productInfo;
    private final Purchase purchase;
    private final boolean acknowledged;

    public PurchaseInfo(String product,
                        SkuProductType skuProductType,
                        @Nullable ProductInfo productInfo,
                        Purchase purchase,
                        boolean acknowledged) {
        this.product = product;
        this.skuProductType = skuProductType;
        this.productInfo = productInfo;
        this.purchase = purchase;
        this.acknowledged = acknowledged;
    }

    public String getProduct() {
        return product;
    }

    public SkuProductType getSkuProductType() {
        return skuProductType;
    }

    /**
     * True once the purchase is acknowledged (or acknowledged by the billing client itself).
     */
    public boolean isAcknowledged() {
        // The flag is copied when the object is built and not read live, so it can lag behind the
        // purchase's current state.
        return acknowledged;
    }

    public int getQuantity() {
        return purchase.getQuantity();
    }

    public String getOriginalJson() {
        return purchase.getOriginalJson();
    }

    @Nullable
    public ProductInfo getProductInfo() {
        return productInfo;
    }

    /**
     * The Play purchase, with its token and signature.
     */
    public Purchase getPurchase() {
        return purchase;
    }
}
