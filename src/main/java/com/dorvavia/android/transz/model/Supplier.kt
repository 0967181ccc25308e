/*
 * Carries a supplier record between JSON and Kotlin through a Moshi-generated adapter keyed by the
 * snake_case names.
 */
package com.dorvavia.android.transz.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The adapter rejects JSON that has no name, since name is non-null with no default; other absent
 * fields fall back to null or a zero opening balance.
 */
@JsonClass(generateAdapter = true)
data class Supplier(
    @Json(name="id")
    val serverId: Long?,
    @Json(name="user_id")
    val userServerId: Long?,
    @Json(name="company_id")
    val companyServerId: Long?,
    @Json(name="uuid")
    val uuid: String?,
    @Json(name="name")
    val name: String,
    @Json(name="address") var address: String? = null,
    @Json(name="mobile") var mobile: String? = null,
    @Json(name="gstin") var gstin: String? = null,
    @Json(name="opening_balance")var openingBalance: Double = 0.0,
    @Json(name="remarks") var remarks: String? = null
)
