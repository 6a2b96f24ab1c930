/*
 * Product kinds; BillingClient reports fetched purchases under INAPP or SUBS.
 */
package com.example.ad_lib.sdk.enums

enum class ProductType {
    INAPP,
    SUBS,
    COMBINED
}
