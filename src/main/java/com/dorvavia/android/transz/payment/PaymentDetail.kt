/*
 * Holds one line of a supplier payment for JSON: the amount paid and the old due against a
 * purchase bill, with the supplier name and dates.
 */
package com.dorvavia.android.transz.payment

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
/**
 * The id, server ids and p_id may be null, but a missing non-null key such as amount makes parsing
 * fail; supplierUUID falls back to an empty string.
 */
@JsonClass(generateAdapter = true)
data class PaymentDetail(
    @Json(name = "id")
    val id: Long?,
    @Json(name = "company_id")
    val companyServerId: Long?,
    @Json(name = "user_id")
    val userServerId: Long?,
    @Json(name = "payment_no")
    val paymentNo: String,
    @Json(name = "p_id")
    val purchaseServerId: Long?,
    @Json(name = "purchase_bill_no")
    var purchaseBillNo: String?,
    @Json(name = "name")
    val supplierName: String,
    @Json(name = "date")
    val date: String,
    @Json(name = "date_time")
    val dateTime: String,
    @Json(name = "amount")
    val paidAmt: Double,
    @Json(name = "old_due")
    val dueAmt: Double,
    var supplierUUID: String? = ""
)
