/*
 * Models an inventory item as Moshi reads and writes it, binding each property to a snake_case
 * JSON key through the generated adapter; stock counts and display names are var, so they can
 * change after parsing.
 */
package com.dorvavia.android.transz.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Item @JvmOverloads constructor(
    @Json(name = "id")
    val itemId: Long?,
    @Json(name = "user_id")
    val userId: Long?,
    @Json(name = "company_id")
    val companyId: Long?,
    @Json(name = "name")
    val name: String,
    @Json(name = "stock")
    var stock: Int = 0,
    @Json(name = "hsn_no")
    val hsnNo: String?,
    @Json(name = "brand")
    val brand: String?,
    @Json(name = "buying_price")
    val buyingPrice: Double,
    @Json(name = "selling_price")
    val sellingPrice: Double,
    @Json(name = "tax_id")
    val taxId: Long?,
    @Json(name = "mu_id")
    val unitId: Long?,
    @Json(name = "print_name")
    var printName: String? = "",
    @Json(name = "other_name")
    var alternativeName: String? = "",
    var taxValue: Int = 0,
    var unitName: String? = "",
    @Json(name = "arabic_name")
    var arabicName: String? = null,
    @Json(name = "item_group_id")
    var itemGroupId: Long?,
    @Json(name = "total_stock")
    var totalStock: Int = 0,
    @Json(name = "opening_stock")
    var openingStock: Int = 0,
    @Json(name = "s_qty")
    var soldStock: Int = 0,
    @Json(name = "sr_qty")
    var salesReturnStock: Int = 0,
    @Json(name = "p_qty")
    var purchasedStock: Int = 0,
    @Json(name = "pr_qty")
    var purchaseReturnStock: Int = 0
)
