// Stand-in for the Play Billing Library, which is not served here.
package com.android.billingclient.api

class BillingClient {
    object ProductType { const val SUBS = "subs" }
}

class Purchase(
    val purchaseState: Int, val products: List<String>, val purchaseToken: String,
    val isAcknowledged: Boolean = false, val isSuspended: Boolean = false
) {
    /**
     * The real PurchaseState also defines UNSPECIFIED_STATE as 0, which has no name here.
     */
    object PurchaseState { const val PURCHASED = 1; const val PENDING = 2 }
}

class ProductDetails(
    val productId: String, val productType: String,
    val oneTimePurchaseOfferDetails: OneTimePurchaseOfferDetails? = null,
    val subscriptionOfferDetails: List<SubscriptionOfferDetails>? = null
) {
    class OneTimePurchaseOfferDetails(val formattedPrice: String, val priceAmountMicros: Long, val priceCurrencyCode: String)
    class SubscriptionOfferDetails(val pricingPhases: PricingPhases)
    class PricingPhases(val pricingPhaseList: List<PricingPhase>)
    class PricingPhase(val formattedPrice: String, val priceAmountMicros: Long, val priceCurrencyCode: String)
}
