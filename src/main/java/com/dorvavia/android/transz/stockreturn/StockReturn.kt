package com.dorvavia.android.transz.stockreturn

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// 1. Header / Bill (मास्टर रेकॉर्ड)
@JsonClass(generateAdapter = true)
data class StockReturn(
    @Json(name = "a_id")
    var id: Long? = null,

    @Json(name = "owner_id")
    var ownerId: Long? = null,

    @Json(name = "bill_no")
    val billNo: String,

    @Json(name = "date")
    val date: String,

    @Json(name = "time")
    val time: String,

    @Json(name = "date_time")
    val dateTime: String,

    @Json(name = "total_qty")
    val totalQty: Int,

    @Json(name = "total_amount")
    val totalAmount: Double,

    @Json(name = "remarks")
    val remarks: String?,

    var status: String = "pending",
    var syncStatus: Int = 0
)
