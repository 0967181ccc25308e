package com.dorvavia.android.transz.stockreturn

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// 2. Items
@JsonClass(generateAdapter = true)
data class StockReturnItem(
    @Json(name = "a_id")
    val id: Long? = null,
    
    @Json(name = "owner_id")
    val ownerId: Long? = null,

    @Json(name = "item_id")
    val itemId: Long,

    var itemName: String = "",
    
    @Json(name = "bill_no")
    val billNo: String,

    @Json(name = "date_time")
    val dateTime: String,

    @Json(name = "rate")
    val rate: Double,

    @Json(name = "current_qty")
    val currentQty: Int,

    @Json(name = "quantity")
    val qty: Int,

    @Json(name = "total")
    val total: Double,

    var syncStatus: Int = 0
)
