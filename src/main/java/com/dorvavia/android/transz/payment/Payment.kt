/*
 * Models one supplier payment for JSON, pairing the total due with the amount paid under a payment
 * number.
 */
package com.dorvavia.android.transz.payment

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
@JsonClass(generateAdapter = true)
data class Payment(
    @Json(name = "id")
    val id: Long?,
    @Json(name = "company_id")
    val companyServerId: Long?,
    @Json(name = "user_id")
    val userServerId: Long?,
    @Json(name = "supplier_id")
    val supplierId: Long,
    @Json(name = "date")
    val date: String,
    @Json(name = "payment_no")
    val paymentNo: String,
    @Json(name = "totaldue_amount")
    val totalDue: Double,
    @Json(name = "paid")
    val paid: Double,
    var supplierUUID: String? = ""
)
