/*
 * Holds a user account record that Moshi converts to and from JSON, mapping snake_case keys onto
 * Kotlin properties, with constructor defaults filling fields the JSON leaves out.
 */
package com.dorvavia.android.transz.userauth

import app.auth.DateLimits
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class User @JvmOverloads constructor(
        @Json(name = "id") val id: Long?,
        @Json(name = "company_id") val companyId: Long?,
        //FID of this user
        @Json(name = "fid") val fid: String?,
        @Json(name = "name") val name: String,
        @Json(name = "phone") val phone: String,
        @Json(name = "password") val password: String?,
        @Json(name = "company") val company: String?,
        @Json(name = "email") val email: String? = null,
        @Json(name = "role") val role: String = "admin",
        @Json(name = "url") val url: String? = "",
        @Json(name = "is_verified") val isVerified: Int = 0,
        @Json(name = "is_enabled") val isEnabled: Int = 1,
        @Json(name = "is_online") val isOnline: Int = 0,
        @Json(name = "is_demo") val isDemo: Int = 1,
        @Json(name = "access_period") val accessPeriod: Int = 30,
        @Json(name = "from_date") val fromDate: String = DateLimits.getToday().format(DateLimits.getDateFormatBuilder().toFormatter()),
        @Json(name = "to_date") val toDate: String = DateLimits.getMaxDate().format(DateLimits.getDateFormatBuilder().toFormatter()),
        val localId: Long? = null,
        val companyLocalId: Long? = null,
        @Json(name = "bill_prefix") val billPrefix: String? = "",
        @Json(name = "is_central_bill") val isCentralBill: Int = 0,
)
