/*
 * Holds one stock record carried in JSON by a Moshi-generated adapter, which maps the snake_case
 * keys onto these properties. Prices and counts stay mutable, while the identifiers, barcode and
 * cost code are fixed at construction.
 */
package com.dorvavia.android.transz.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * When the JSON leaves out any price or count key, that property keeps its default of zero.
 */
@JsonClass(generateAdapter = true)
data class Stock @JvmOverloads constructor(
    @Json(name="id")
    val serverId: Long?,
    @Json(name="user_id")
    val userServerId: Long?,
    @Json(name="company_id")
    val companyServerId: Long?,
    @Json(name="item_id")
    val itemId: Long?,
    @Json(name="barcode")
    val barcode: String?,
    @Json(name="purchase_price") var purchasePrice: Double = 0.0,
    @Json(name="sales_price") var salesPrice: Double = 0.0,
    @Json(name="stock") var stock: Int = 0,
    @Json(name="issued_stock") var issuedStock: Int = 0,
    @Json(name="sold_stock") var soldStock: Int = 0,
    @Json(name="return_stock") var returnStock: Int = 0,
    @Json(name="remaining_stock") var remainingStock: Int = 0,
    @Json(name="cost_code") val costCode: String?
)
