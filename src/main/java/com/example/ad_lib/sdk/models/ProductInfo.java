/*
 * Pairs a Play ProductDetails with the SkuProductType that BillingClient assigned to it, and reads
 * the id and offers straight from the details. BillingClient builds one per returned detail and
 * finds them by product id and type.
 */
package com.example.ad_lib.sdk.models;

import androidx.annotation.Nullable;

import com.android.billingclient.api.ProductDetails;
import com.example.ad_lib.sdk.enums.SkuProductType;

import java.util.List;

public class ProductInfo {

    private final SkuProductType skuProductType;
    private final ProductDetails productDetails;

    public ProductInfo(SkuProductType skuProductType, ProductDetails productDetails) {
        this.skuProductType = skuProductType;
        this.productDetails = productDetails;
    }

    public String getProduct() {
        return productDetails.getProductId();
    }

    public SkuProductType getSkuProductType() {
        return skuProductType;
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    /**
     * The subscription offers, or null when there are none.
     */
    @Nullable
    public List<ProductDetails.SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
        // An empty offer list becomes null, so callers need only a null check before taking the
        // first offer.
        return offers == null || offers.isEmpty() ? null : offers;
    }

    @Nullable
    public ProductDetails.OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return productDetails.getOneTimePurchaseOfferDetails();
    }
}
