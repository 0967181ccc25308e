/*
 * Holds one purchase bill with supplier, invoice, tax and payment totals, and lets Moshi generate
 * its JSON adapter. The @Json names map snake_case keys onto the properties, while the three
 * extras after the comment have no @Json names.
 */
package com.dorvavia.android.transz.purchase

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PurchaseOrder @JvmOverloads constructor(
    @Json(name = "id") val id: Long?,
    @Json(name = "user_id") val userServerId: Long?,
    @Json(name = "company_id") val companyServerId: Long?,
    @Json(name = "supplier_name") val supplierName: String?,
    @Json(name = "supplier_id") val supplierServerId: Long?,
    @Json(name = "invoice_date") val invoiceDate: String?,
    @Json(name = "invoice_no") val invoiceNo: String?,
    @Json(name = "order_num") val orderNum: String,
    @Json(name = "date") val billDate: String,
    @Json(name = "time") var billTime: String = "",
    @Json(name = "payment_mode") val paymentMode: String,
    @Json(name = "tax") val tax: Double,
    @Json(name = "tax_type") var taxType: String = "IGST",
    @Json(name = "taxable_amt") val taxableAmt: Double,
    @Json(name = "net_total") val netTotal: Double,
    @Json(name = "grand_total") val grandTotal: Double,
    @Json(name = "paid_amount") val paidAmt: Double,
    @Json(name = "balance_amount") val balanceAmt: Double,
    @Json(name = "due_amount") val dueAmt: Double,
    @Json(name = "remarks") val remarks: String?,

    //Extras
    var supplierUUID: String = "",
    var status: String = "",
    var dateTime: String = ""
) {
    /** The number the bill has in the local database (bill prefix included); set after upload. */
    var localBillNo: String = ""
}
