package ai.belvovan.runtime.purchases

import java.security.MessageDigest
import java.util.HexFormat

/** Keeps, in order, the purchase observations and products that observers record. */
class PurchaseDiagnostics(var interopAllowed: Boolean = true) {
    var observations = listOf<PurchaseObservation>()
        private set
    var products = listOf<PurchaseProduct>()
        private set

    fun ensureInteropAllowed() = check(interopAllowed) { "Interop is not allowed" }
    fun record(observation: PurchaseObservation) { observations += observation }
    fun recordProduct(product: PurchaseProduct) { products += product }

    // The token is never kept, only its SHA-256.
    fun createTransactionReference(token: String): String =
        HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(token.toByteArray()))

    companion object { val shared = PurchaseDiagnostics() }
}
