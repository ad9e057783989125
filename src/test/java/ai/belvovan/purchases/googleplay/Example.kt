/*
 * Runs the observer once with a two-product purchase and one subscription product, then prints
 * every observation and product that PurchaseDiagnostics.shared holds.
 */
package ai.belvovan.purchases.googleplay

import ai.belvovan.runtime.purchases.PurchaseDiagnostics
import com.android.billingclient.api.*
import com.android.billingclient.api.ProductDetails.*

fun main() {
    val offer = SubscriptionOfferDetails(PricingPhases(listOf(PricingPhase("€1.99", 1990000, "EUR"))))
    GooglePlayPurchaseObserver().run {
        record(Purchase(Purchase.PurchaseState.PURCHASED, listOf("coins", "no_ads"), "token", true))
        // Index 0 selects the only offer.
        recordProduct(ProductDetails("gold", "subs", null, listOf(offer)), 0)
    }
    PurchaseDiagnostics.shared.run { (observations + products).forEach(::println) }
}
