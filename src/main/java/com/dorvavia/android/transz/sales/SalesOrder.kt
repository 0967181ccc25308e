/*
 * Holds one sales bill as parsed from server JSON by Moshi, with each snake_case key mapped onto a
 * property; the bill number, id, customer, totals, payment split and bank are read-only, while
 * customerUUID, status and dateTime stay mutable.
 */
package com.dorvavia.android.transz.sales

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With the generated adapter, a missing or null key for a non-nullable property without a default,
 * such as id or grand_total, raises JsonDataException. The three unannotated properties are read
 * under their own names, or stay empty strings when absent.
 */
@JsonClass(generateAdapter = true)
data class SalesOrder(
    @Json(name = "bill_no")
    val billNo: String?,
    @Json(name = "id")
    val serverBillNo: String,
    @Json(name = "customer_name")
    val customerName: String,
    @Json(name = "customer_id")
    val customerServerId: Long,
    @Json(name = "bill_date")
    val date: String,
    @Json(name = "bill_time")
    val time: String,
    @Json(name = "grand_total")
    val grandTotal: Double,
    @Json(name = "net_total")
    val netTotal: Double,
    @Json(name = "tax")
    val tax: Double,
    @Json(name = "paid_amount")
    val paid: Double,
    @Json(name = "discount_amount")
    val discount: Double,
    @Json(name = "balance_amount")
    val balanceAmount: Double,
    @Json(name = "due_amount")
    val due: Double,
    @Json(name = "payment_mode")
    val paymentMode: String,
    var customerUUID: String = "",
    var status: String = "",
    var dateTime: String = "",
    @Json(name = "cash_amount")
    val cashAmount: Double,
    @Json(name = "bank_amount")
    val bankAmount: Double,
    @Json(name = "bank_id")
    val bankId: Long?,
    @Json(name = "pay_mode")
    val payMode: String
)
