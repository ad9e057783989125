package ai.belvovan.runtime.purchases

/** A store product and its price, as offered to the buyer. */
data class PurchaseProduct(
    val productId: String, val productType: String, val available: Boolean,
    val localizedPrice: String?, val priceAmount: String?, val priceCurrencyCode: String?
)
