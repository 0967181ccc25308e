/*
 * Holds one line item of a sales bill as parsed from server JSON, with each server key mapped to a
 * Kotlin property. Flags such as spot entry, barcode and package arrive as Int values rather than
 * Booleans.
 */
package com.dorvavia.android.transz.sales

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi code generation builds the adapter at compile time. Parsing fails if a non-null property
 * without a default is missing or null. Nullable properties, and billNo, itemId and unitId with
 * their empty-string defaults, may be absent.
 */
@JsonClass(generateAdapter = true)
data class SalesItem(
    @Json(name = "id") val serverBillId: String,
    @Json(name = "a_id") val billId: String?,
    @Json(name = "sales_id") val serverSalesBillNo: String,
    @Json(name = "item_id") val serverItemId: String,
    @Json(name = "mu_id") val serverUnitId: String,
    @Json(name = "tax_id") val taxId: String,
    @Json(name = "inp_qty") val quantity: Int,
    @Json(name = "return_qty") val returnQuantity: Int?,
    @Json(name = "tax") val taxSlab: Int,
    @Json(name = "tax_amount") val taxAmount: Double,
    @Json(name = "sgst") val sgst: Double?,
    @Json(name = "cgst") val cgst: Double?,
    @Json(name = "price") val rate: Double,
    @Json(name = "total") val total: Double,
    @Json(name = "is_spotentry") val isSpotEntry: Int,
    @Json(name = "othername") val spotEntryItemName: String?,
    var billNo: String = "",//added locally
    var itemId: String = "",
    var unitId: String = "",
    @Json(name = "barcode") val barcode: String?,
    @Json(name = "barcode_enabled") val barcodeEnabled: Int,
    @Json(name = "is_package") val isPackage: Int,
    @Json(name = "pkg_qty") val packQty: Int?
)
