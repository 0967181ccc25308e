/*
 * Holds one sales bill as a data class that Moshi reads from and writes to JSON, binding each
 * property to the snake_case key in its @Json name. Only billNo is a var, so it can be reassigned
 * after construction.
 */
package com.dorvavia.android.transz.salesorder

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
@JsonClass(generateAdapter = true)
data class SalesOrder @JvmOverloads constructor(
    @Json(name = "id") val id:Long?,
    @Json(name = "user_id") val userServerId: Long?,
    @Json(name = "company_id") val companyServerId: Long?,
    @Json(name = "customer_name") val customerName:String,
    @Json(name = "customer_type") val customerType:String,
    @Json(name = "customer_id") val customerServerId: Long?,
    @Json(name = "bill_date") val date:String,
    @Json(name = "bill_time") val time:String,
    @Json(name = "bill_no") var billNo:String="",
    @Json(name = "central_bill_no") val centralBillNo:Int?,
    @Json(name = "payment_mode") val paymentMode: String,
    @Json(name = "tax") val taxAmt:Double,
    @Json(name = "tax_type") val taxType: String,
    @Json(name = "taxable_amt") val taxableAmt: Double,
    @Json(name = "net_total") val netTotal:Double,
    @Json(name = "discount_amount") val discountAmt:Double,
    @Json(name = "grand_total") val grandTotal:Double,
    @Json(name = "paid_amount") val paidAmt:Double,
    @Json(name = "balance_amount") val balanceAmt:Double,
    @Json(name = "due_amount") val dueAmt:Double,
    @Json(name = "sync_time") val syncTime: String,
    @Json(name = "cash_amount") val cashAmount:Double,
    @Json(name = "bank_amount") val bankAmount:Double,
    @Json(name = "bank_id") val bankId:Long?,
    @Json(name = "pay_mode") val PayMode:String,
)
