/*
 * Turns Google Play Billing purchases and product details into records for a PurchaseDiagnostics
 * instance, the shared one unless another is passed in. Both methods call ensureInteropAllowed
 * before building anything. record emits one observation per product ID in a purchase, and all of
 * them carry the same state, while recordProduct emits a single product record priced from a
 * chosen subscription offer or else from the one-time offer.
 */
package ai.belvovan.purchases.googleplay

import ai.belvovan.runtime.purchases.PurchaseDiagnostics
import ai.belvovan.runtime.purchases.PurchaseObservation
import ai.belvovan.runtime.purchases.PurchaseProduct
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import java.math.BigDecimal

/** Metadata-only observer API for Google Play purchases. */
class GooglePlayPurchaseObserver @JvmOverloads constructor(
    private val diagnostics: PurchaseDiagnostics = PurchaseDiagnostics.shared
) {
    @JvmOverloads
    fun record(purchase: Purchase, productType: String = "unknown") {
        diagnostics.ensureInteropAllowed()
        // Purchase states other than PURCHASED and PENDING map to "unknown".
        val verification = when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> "purchased"
            Purchase.PurchaseState.PENDING -> "pending"
            else -> "unknown"
        }
        // Null for an unknown state; true only when purchased and not suspended; false for pending
        // or suspended purchases.
        val restoredState = if (verification == "unknown") null else verification == "purchased" && !purchase.isSuspended
        // A purchase covering several products yields one observation each, and
        // createTransactionReference is called once per product with the same token.
        purchase.products.forEach { productId ->
            diagnostics.record(
                PurchaseObservation(
                    productId = productId,
                    store = "store",
                    verificationState = verification,
                    restoredState = restoredState,
                    acknowledged = purchase.isAcknowledged,
                    productType = productType,
                    transactionReference = diagnostics.createTransactionReference(purchase.purchaseToken)
                )
            )
        }
    }

    @JvmOverloads
    fun recordProduct(details: ProductDetails, subscriptionOfferIndex: Int? = null) {
        diagnostics.ensureInteropAllowed()
        // A null index skips subscription pricing. An out-of-range index fails require with
        // IllegalArgumentException, as does any index when the offer list is null, since orEmpty
        // gives no indices.
        val selectedSubscriptionOffer = subscriptionOfferIndex?.let {
            require(it in details.subscriptionOfferDetails.orEmpty().indices)
            details.subscriptionOfferDetails!![it]
        }
        // The last pricing phase of the selected offer is its recurring price
        val pricingPhase = selectedSubscriptionOffer?.pricingPhases?.pricingPhaseList?.lastOrNull()
        val oneTimeOffer = details.oneTimePurchaseOfferDetails
        // The subscription phase price takes precedence over the one-time price; with neither, all
        // price fields stay null.
        val micros = pricingPhase?.priceAmountMicros ?: oneTimeOffer?.priceAmountMicros
        // Micros become a decimal with scale 6, so 4990000 is sent as "4.990000". Product types
        // other than SUBS are reported as "unknown".
        diagnostics.recordProduct(
            PurchaseProduct(
                productId = details.productId,
                productType = if (details.productType == BillingClient.ProductType.SUBS) "subscription" else "unknown",
                available = true,
                localizedPrice = pricingPhase?.formattedPrice ?: oneTimeOffer?.formattedPrice,
                priceAmount = micros?.let { BigDecimal.valueOf(it, 6).toPlainString() },
                priceCurrencyCode = pricingPhase?.priceCurrencyCode ?: oneTimeOffer?.priceCurrencyCode
            )
        )
    }
}
