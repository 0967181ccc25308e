/*
 * Moshi maps one returned line of a sales return to and from JSON through a generated adapter.
 * sr_id and sr_number tie the line to its return header, and so_item_id ties it to a sales order
 * item. Quantity, price, tax and amount fields are var, so they can be changed after parsing.
 */
package com.dorvavia.android.transz.salesreturn

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SalesReturnItem (
    @Json(name = "id")
    val id: Long?,
    @Json(name = "user_id")
    val userServerId: Long?,
    @Json(name = "company_id")
    val companyServerId: Long?,
    @Json(name = "sr_id")
    val salesReturnServerId: Long?,
    @Json(name = "so_item_id")
    val itemServerId: Long?,
    @Json(name = "so_quantity")
    var salesRemainQty: Int,
    @Json(name = "return_quantity")
    var returnQty: Int,
    @Json(name = "item_price")
    var price: Double,
    @Json(name = "tax_amount")
    var taxAmt: Double,
    @Json(name = "tax")
    var taxSlab: Int,
    @Json(name = "return_amount")
    var returnTotalAmt: Double,

    @Json(name = "sr_number")
    var salesReturnBillNo: String? = null,
    @Json(name = "barcode")
    val barcode: String?,
    @Json(name = "barcode_enabled")
    val barcodeEnabled: Int,
    @Json(name = "is_package")
    val isPackage: Int,
    @Json(name = "pkg_qty")
    val packQty: Int,

    @Json(name = "mu_id")
    var unitId: Long?,
    @Json(name = "tax_id")
    var taxId: Long?,

    var salesTotalAmt: Double = 0.0,
    var itemName: String = "",
    var taxable: Double = 0.0,
    var itemId: Long? = null,
    var syncStatus: Int = 0,
)
