/*
 * Checks how GooglePlayPurchaseObserver turns Play purchases and product details into observations
 * and products in its own PurchaseDiagnostics instance. Each assertion compares whole lists, so it
 * relies on that instance starting empty.
 */
package ai.belvovan.purchases.googleplay

import ai.belvovan.runtime.purchases.*
import com.android.billingclient.api.*
import com.android.billingclient.api.ProductDetails.*
import com.android.billingclient.api.Purchase.PurchaseState.PENDING
import com.android.billingclient.api.Purchase.PurchaseState.PURCHASED
import kotlin.test.*

class GooglePlayPurchaseObserverTest {
    private val diagnostics = PurchaseDiagnostics()
    private val observer = GooglePlayPurchaseObserver(diagnostics)
    private val coins = OneTimePurchaseOfferDetails("$5", 5000000, "USD")
    // Each phase's formatted price is just its micros number, which is why a later test expects
    // localizedPrice "1990000".
    private fun offer(vararg micros: Long) = SubscriptionOfferDetails(PricingPhases(micros.map { PricingPhase("$it", it, "EUR") }))

    @Test
    fun recordsEachProductOfPurchase() {
        observer.record(Purchase(PURCHASED, listOf("a", "b"), "token", true), "inapp")
        // The expected transactionReference is the SHA-256 hex of "token", as
        // createTransactionReference computes it, and both products share it.
        val sha256 = "3c469e9d6c5875d37a43f353d4f88e61fcf812c66eee3457465a40b0da4153e0"
        assertEquals(listOf("a", "b").map { PurchaseObservation(it, "store", "purchased", true, true, "inapp", sha256) }, diagnostics.observations)
    }

    @Test
    fun purchaseStateRules() {
        // State 0 matches neither constant and is expected to read as "unknown" with a null
        // restoredState.
        listOf(PENDING to false, PURCHASED to true, 0 to false).forEach { observer.record(Purchase(it.first, listOf("p"), "t", false, it.second)) }
        // An empty products list is expected to add no observation, so only three pairs are
        // asserted.
        observer.record(Purchase(PURCHASED, listOf(), "t"))
        assertEquals(listOf("pending" to false, "purchased" to false, "unknown" to null), diagnostics.observations.map { it.verificationState to it.restoredState })
    }

    @Test
    fun recordsLastPhaseOfSelectedOffer() {
        // Index 1 picks the second offer, whose last phase of 1990000 micros is expected as
        // "1.990000", which is micros divided by a million with six decimals; "subs" maps to
        // "subscription".
        observer.recordProduct(ProductDetails("gold", "subs", coins, listOf(offer(1), offer(0, 1990000))), 1)
        assertEquals(PurchaseProduct("gold", "subscription", true, "1990000", "1.990000", "EUR"), diagnostics.products.single())
    }

    @Test
    fun recordProductRules() {
        observer.recordProduct(ProductDetails("coins", "inapp", coins, listOf(offer(1))))
        observer.recordProduct(ProductDetails("free", "inapp"))
        listOf(ProductDetails("gold", "subs", null, listOf(offer(1))), ProductDetails("coins", "inapp", coins)).forEach {
            // Index 1 is out of range for a single offer, and it is also expected to fail for a
            // product with no subscription offers.
            assertFailsWith<IllegalArgumentException> { observer.recordProduct(it, 1) }
        }
        val free = PurchaseProduct("free", "unknown", true, null, null, null)
        // The failed calls add nothing, "inapp" is expected as "unknown", and 5000000 micros as
        // "5.000000".
        assertEquals(listOf(PurchaseProduct("coins", "unknown", true, "$5", "5.000000", "USD"), free), diagnostics.products)
    }
}
