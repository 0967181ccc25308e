package com.dorvavia.android.transz.salesorder

import wd.e_2
import wd.g_2

/**
 * Java callers also get a constructor without billNo, which then starts as an empty string. billNo
 * is the only var, and as a data class property it counts in equals and hashCode, so changing it
 * changes both.
 */
@g_2(generateAdapter = true)
data class SalesOrder @JvmOverloads constructor(
    @e_2(name = "id") val id:Long?,
    @e_2(name = "user_id") val userServerId: Long?,
    @e_2(name = "company_id") val companyServerId: Long?,
    @e_2(name = "customer_name") val customerName:String,
    @e_2(name = "customer_type") val customerType:String,
    @e_2(name = "customer_id") val customerServerId: Long?,
    @e_2(name = "bill_date") val date:String,
    @e_2(name = "bill_time") val time:String,
    @e_2(name = "bill_no") var billNo:String="",
    @e_2(name = "central_bill_no") val centralBillNo:Int?,
    @e_2(name = "payment_mode") val paymentMode: String,
    @e_2(name = "tax") val taxAmt:Double,
    @e_2(name = "tax_type") val taxType: String,
    @e_2(name = "taxable_amt") val taxableAmt: Double,
    @e_2(name = "net_total") val netTotal:Double,
    @e_2(name = "discount_amount") val discountAmt:Double,
    @e_2(name = "grand_total") val grandTotal:Double,
    @e_2(name = "paid_amount") val paidAmt:Double,
    @e_2(name = "balance_amount") val balanceAmt:Double,
    @e_2(name = "due_amount") val dueAmt:Double,
    @e_2(name = "sync_time") val syncTime: String,
    @e_2(name = "cash_amount") val cashAmount:Double,
    @e_2(name = "bank_amount") val bankAmount:Double,
    @e_2(name = "bank_id") val bankId:Long?,
    @e_2(name = "pay_mode") val PayMode:String,
)
