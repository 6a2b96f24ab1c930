/*
 * BillingClient consumes CONSUMABLE purchases and acknowledges the other two kinds.
 */
package com.example.ad_lib.sdk.enums

enum class SkuProductType {
    CONSUMABLE,
    NON_CONSUMABLE,
    SUBSCRIPTION
}
