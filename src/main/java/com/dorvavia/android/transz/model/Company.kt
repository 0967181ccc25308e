/*
 * Holds a company's identity and contact details as exchanged in JSON, with most names, addresses,
 * registration numbers and phone numbers carried twice, once plainly and once under an arabic_
 * key.
 */
package com.dorvavia.android.transz.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Company @JvmOverloads constructor(
    @Json(name = "id") val id: Long?,
    @Json(name = "name") val name: String,
    @Json(name = "second_name") val nameTwo: String?,
    @Json(name = "address") val address: String?,
    @Json(name = "address_two") val addressTwo: String?,
    @Json(name = "gstin") val gstNo: String?,
    @Json(name = "cr") val crNo: String?,
    @Json(name = "arabic_name") val arabicName: String?,
    @Json(name = "arabic_second_name") val arabicNameTwo: String?,
    @Json(name = "arabic_address") val arabicAddress: String?,
    @Json(name = "arabic_address_two") val arabicAddressTwo: String?,
    @Json(name = "arabic_gstin") val arabicGstNo: String?,
    @Json(name = "arabic_cr") val arabicCrNo: String?,
    @Json(name = "telephone") val telephone: String?,
    @Json(name = "arabic_telephone") val arabicTelephone: String?,
    @Json(name = "mobile") val mobile: String?,
    @Json(name = "arabic_mobile") val arabicMobile: String?,
    @Json(name = "email") val email: String?,
    @Json(name = "website") val website: String?,
    var localId: Long = 0
)
