/*
 * Holds one sales quote in the JSON shape used by Moshi, with each property tied to a snake_case
 * key. The a_id and id keys stay separate, as Id and serverId. syncStatus has no @Json name and
 * starts at 0 unless a value is given.
 */
package com.dorvavia.android.transz.salesquote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SalesQuote(
    @Json(name = "a_id")
    val Id: String,

    @Json(name = "id")
    val serverId: String,

    @Json(name = "customer_id")
    val customerId: String,

    @Json(name = "bill_no")
    val billNo: String,

    @Json(name = "bill_date")
    val date: String,

    @Json(name = "delivery_date")
    val deliveryDate: String,

    @Json(name = "tax")
    val taxAmount: Double,

    @Json(name = "taxable_amt")
    val taxableAmount: Double,

    @Json(name = "net_total")
    val netTotal: Double,

    @Json(name = "convert_to_sales")
    val convertToSales: Int,


    var syncStatus:Int = 0
)
