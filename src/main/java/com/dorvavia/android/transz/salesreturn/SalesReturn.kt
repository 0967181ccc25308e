/*
 * Moshi maps a sales return header to and from JSON through a generated adapter, using the
 * snake_case keys named in each annotation. The server ids are nullable, while the date and every
 * amount must be present. salesBillNo, customerUUID and syncStatus carry no @Json name and default
 * to empty or zero.
 */
package com.dorvavia.android.transz.salesreturn

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SalesReturn @JvmOverloads constructor(
    @Json(name = "id")
    val id : Long?,
    @Json(name = "user_id")
    val userServerId : Long?,
    @Json(name = "company_id")
    val companyServerId : Long?,
    @Json(name = "customer_id")
    val customerServerId: Long?,
    @Json(name = "so_id")
    val salesServerId: Long?,
    @Json(name = "sr_number")
    var billNo: String = "",
    @Json(name = "date")
    val date: String,
    @Json(name = "sr_amount")
    val taxableAmount: Double,
    @Json(name = "tax")
    val taxAmt: Double,
    @Json(name = "sr_disc_amount")
    val discountAmt: Double,
    @Json(name = "net_amount")
    val netTotal: Double,
    @Json(name = "remarks")
    val remarks: String?,
    @Json(name = "cash_refund")
    val cashRefund: Double,
    @Json(name = "credit_refund")
    val creditRefund: Double,
    @Json(name = "tax_type")
    var taxType: String = "IGST",

    var salesBillNo: String = "",
    var customerUUID: String = "",
    var syncStatus: Int = 0,
)
