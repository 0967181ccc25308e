/*
 * Holds one line of a sales quote, tied to its quote by sales_quote_id, with tax, quantity, unit
 * price and total. itemId has no @Json name and defaults to an empty string.
 */
package com.dorvavia.android.transz.salesquote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SalesQuoteItem(
    @Json(name = "a_id")
    val id: String,

    @Json(name = "id")
    val serverId: String,

    @Json(name = "sales_quote_id")
    val quoteId: String,

    @Json(name = "item_id")
    val serverItemId: String,

    @Json(name = "tax_id")
    val taxId: String,

    @Json(name = "tax_amount")
    val taxAmount: Double,

    @Json(name = "tax")
    val taxSlab: Int,

    @Json(name = "inp_qty")
    val quantity: Int,

    @Json(name = "price_per_quantity")
    val price: Double,

    @Json(name = "total")
    val total: Double,

    var itemId: String = "" ,

    )
