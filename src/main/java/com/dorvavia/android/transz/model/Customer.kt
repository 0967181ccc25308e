/*
 * Maps one customer's JSON to a Moshi-serialized record, renaming keys such as "mobile" to
 * contact.
 */
package com.dorvavia.android.transz.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Customer @JvmOverloads constructor(
    @Json(name = "uid") val uuid: String, // unique ID
    @Json(name = "user_id") val userServerId: Long?,
    @Json(name = "company_id") val companyServerId: Long?,
    @Json(name = "id") val serverId: String?,
    @Json(name = "name") val name: String,
    @Json(name = "type") val type: String,
    @Json(name = "mobile") val contact: String?,
    @Json(name = "address") val address: String?,
    @Json(name = "remarks") val remarks: String?,
    @Json(name = "opening_balance") val openBalance: String?,
    @Json(name = "tax_type") val taxType: String?,
    @Json(name = "gstin") val gstNo: String?,
    var ownerName: String? = null,
    @Json(name = "arabic_name") var arabicName: String? = null
)
