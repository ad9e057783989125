package ai.belvovan.runtime.purchases

/** One product of an observed purchase. */
data class PurchaseObservation(
    val productId: String, val store: String, val verificationState: String, val restoredState: Boolean?,
    val acknowledged: Boolean, val productType: String, val transactionReference: String
)
