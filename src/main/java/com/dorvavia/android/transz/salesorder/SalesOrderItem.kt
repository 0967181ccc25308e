/*
 * Holds one line item of a sales order as exchanged in JSON, with Moshi mapping the snake_case
 * keys onto the constructor properties. The trailing properties have no @Json name but do have
 * defaults, so they are read and written under their Kotlin names and fall back to empty, null or
 * zero when a key is absent.
 */
package com.dorvavia.android.transz.salesorder

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SalesOrderItem @JvmOverloads constructor(
    @Json(name = "id") val id: Long?,
    @Json(name = "user_id") val userServerId: Long?,
    @Json(name = "company_id") val companyServerId: Long?,
    @Json(name = "sales_id") val serverSalesId: Long?,
    @Json(name = "bill_no") var billNo: String?,
    @Json(name = "item_id") val itemServerId: Long?,
    @Json(name = "mu_id") val unitServerId: Long?,
    @Json(name = "tax_id") val taxServerId: Long?,
    @Json(name = "inp_qty") val quantity: Int,
    @Json(name = "tax") val taxSlab: Int,
    @Json(name = "tax_amount") val taxAmt: Double,
    @Json(name = "sgst") val sgst: Double,
    @Json(name = "cgst") val cgst: Double,
    @Json(name = "price") val price: Double,
    @Json(name = "price_per_quantity") val qtyPrice: Double,
    @Json(name = "taxable_amount") val taxableAmt: Double,
    @Json(name = "total") val totalAmt: Double,
    @Json(name = "is_spotentry") val isSpotEntry: Int,
    @Json(name = "barcode") val barcode: String?,
    @Json(name = "othername") val spotItemName: String?,
    @Json(name = "barcode_enabled") val barcodeEnabled: Int,
    @Json(name = "is_package") val isPackage: Int,
    @Json(name = "pkg_qty") val packQty: Int?,
    var itemName: String = "",
    var itemArabicName: String? = null,
    var unitName: String = "",
    var itemId: Long = 0L,
    var taxId: Long = 0L,
    var returnQty: Int = 0,
    var localId: Long = 0L,
    var unitId: Long = 0L
) {
}
