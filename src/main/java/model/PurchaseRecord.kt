package model

/**
 * A purchase bill header (PURCHASE_DETAILS_TABLE row), as PurchaseDao reads and rewrites it.
 */
data class PurchaseRecord(
    val billNo: String,
    val supplierId: String,
    val purchaseType: String?,
    val paymentType: String?,
    val total: Double,
    val grandTotal: Double,
    val paidAmount: Double,
    val dueAmount: Double,
    val balanceAmount: Double,
    val vat: Double,
    val status: String?,
    val syncStatus: String?
)
