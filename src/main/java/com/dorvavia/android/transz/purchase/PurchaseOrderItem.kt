/*
 * Holds one purchase-order line item as JSON, with Moshi mapping snake_case keys onto Kotlin
 * properties. The last five properties have no @Json name, so they use their Kotlin names as keys
 * and default to null.
 */
package com.dorvavia.android.transz.purchase

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PurchaseOrderItem @JvmOverloads constructor(
    @Json(name = "id") val id: Long?,
    @Json(name = "user_id") val userServerId: Long?,
    @Json(name = "company_id") val companyServerId: Long?,
    @Json(name = "item_id") val itemServerId: Long?,
    @Json(name = "purchase_id") val purchaseServerId: Long?,
    @Json(name = "order_num") var orderNum: String? = null,
    @Json(name = "mu_id") val unitServerId: Long,
    @Json(name = "tax_id") val taxServerId: Long,
    @Json(name = "inp_qty") val quantity: Int,
    @Json(name = "quantity") var qty: Int = quantity,
    @Json(name = "tax") val taxSlab: Int,
    @Json(name = "tax_amount") val taxAmount: Double,
    @Json(name = "sgst") val sgst: Double,
    @Json(name = "cgst") val cgst: Double,
    @Json(name = "price") val price: Double,
    @Json(name = "taxable_amount") val taxableAmt: Double,
    @Json(name = "discount") val discount: Double,
    @Json(name = "total") val totalAmt: Double,
    @Json(name = "buying_price") val buyingPrice: Double,
    @Json(name = "selling_price") val sellingPrice: Double,
    @Json(name = "barcode") val barcode: String?,
    @Json(name = "barcode_enabled") val barcodeEnabled: Int,
    @Json(name = "cost_code") val costCode: String?,
    @Json(name = "is_package") val isPackage: Int,
    @Json(name = "pkg_qty") val packQty: Int?,
    var purchaseBillId: Long? = null,
    var itemId: String? = null,
    var itemName: String? = null,
    var invoiceNo: String? = null,
    var unitId: String? = null
)
