/*
 * Login response model where success and u_id are required, bill_prefix may be null, and url,
 * username and password default to empty.
 */
package com.dorvavia.android.transz.userlogin

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class User(
    @Json(name = "success")
    val success: String,

    @Json(name = "u_id")
    val uid: Long,

    var url: String = "",
    var username: String = "",
    var password: String = "",

    @Json(name = "bill_prefix")
    val billPrefix: String?
)
