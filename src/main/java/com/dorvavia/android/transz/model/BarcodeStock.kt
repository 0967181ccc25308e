/*
 * Holds one stock record for an item, unit and tax combination, with its barcode, buying and
 * selling prices, and separate counts for opening, purchased, purchase-returned, sold,
 * sales-returned, issued and remaining stock as exchanged in JSON.
 */
package com.dorvavia.android.transz.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BarcodeStock @JvmOverloads constructor(
    @Json(name = "id") val id: Long?,
    @Json(name = "user_id") val userServerId: Long?,
    @Json(name = "company_id") val companyServerId: Long?,
    @Json(name = "item_id") val itemServerId: Long,
    @Json(name = "mu_id") val unitServerId: Long,
    @Json(name = "tax_id") val taxServerId: Long,
    @Json(name = "barcode") val barcode: String?,
    @Json(name = "buying_price") val buyingPrice: Double,
    @Json(name = "selling_price") val sellingPrice: Double,
    @Json(name = "p_qty") val purchaseStock: Int,
    @Json(name = "pr_qty") val purchaseReturnStock: Int,
    @Json(name = "s_qty") val soldStock: Int,
    @Json(name = "sr_qty") val salesReturnStock: Int,
    @Json(name = "issue_qty") val issuedStock: Int,
    @Json(name = "opening_stock") val openingStock: Int,
    @Json(name = "remaining_stock") val remainingStock: Int,
    var returnStock: Int = 0,
    @Json(name = "is_barcode") var barcodeEnabled: Int = 0,
    @Json(name = "cost_code") var costCode: String? = null
)
