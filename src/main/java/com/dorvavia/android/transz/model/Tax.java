/*
 * Immutable value holding a tax record's id, user id, company id, integer tax and type string,
 * with JSON key names taken from the @Json annotations on the constructor parameters. equals,
 * hashCode and toString all cover the five fields, and copy builds a new instance from five fresh
 * values.
 */
package com.dorvavia.android.transz.model;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

/**
 * Tax data
 */


@JsonClass(generateAdapter = true)
public final class Tax {
    /**
     * Filled from the "id" key and exposed as getRecordId.
     */
    private final Long recordId;

    private final Long userId;

    private final Long companyId;

    /**
     * The only primitive field, so it can never be null and every instance carries a number.
     */
    private final int tax;

    private final String taxType;

    public Tax(@Json(name = "id") Long serverId,
               @Json(name = "user_id") Long user_id,
               @Json(name = "company_id") Long companyId,
               @Json(name = "tax") int tax,
               @Json(name = "tax_type") String taxType
    ) {
        this.recordId = serverId;
        this.userId = user_id;
        this.companyId = companyId;
        this.tax = tax;
        this.taxType = taxType;
    }

    public final Long getCompanyId() {
        return this.companyId;
    }

    public final Long getRecordId() {
        return this.recordId;
    }

    public final int getTax() {
        return this.tax;
    }

    /**
     * Every field is a required argument, and none falls back to this instance's values, so
     * callers must pass all five.
     */
    public final Tax copy(@Json(
            name = "id"
    ) Long serverId,
                          @Json(
                                  name = "user_id"
                          ) Long user_id,
                          @Json(
                                  name = "company_id"
                          ) Long companyId,
                          @Json(
                                  name = "tax"
                          ) int tax,
                          @Json(
                                  name = "tax_type"
                          ) String taxType
    ) {
        return new Tax(serverId, user_id, companyId, tax, taxType);
    }

    public final String getTaxType() {
        return this.taxType;
    }

    public final Long getUserId() {
        return this.userId;
    }


    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Tax)) {
            return false;
        } else {
            Tax tax = (Tax) other;
            // Intrinsics.areEqual treats two nulls as equal and otherwise uses equals, so two
            // records with null ids can still compare equal.
            if (!Intrinsics.areEqual(this.recordId, tax.recordId)) {
                return false;
            } else if (!Intrinsics.areEqual(this.userId, tax.userId)) {
                return false;
            } else if (!Intrinsics.areEqual(this.companyId, tax.companyId)) {
                return false;
            } else if (this.tax != tax.tax) {
                return false;
            } else if (!Intrinsics.areEqual(this.taxType, tax.taxType)) {
                return false;
            } else {
                return true;
            }
        }
    }


    @Override
    public int hashCode() {
        Long value = this.recordId;
        int taxTypeHash = 0;
        // Combines the fields in order with a multiplier of 31, nulls counting as 0. With all
        // object fields null and tax 5: 0, then 0, then 0*31+5 = 5, then 5*31+0 = 155.
        int result = (value != null ? value.hashCode() : 0) * 31;
        value = this.userId;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.companyId;
        result = (result + (value != null ? value.hashCode() : 0)) * 31 + this.tax;
        String taxType = this.taxType;
        if (taxType != null) {
            taxTypeHash = taxType.hashCode();
        }

        result = result * 31 + taxTypeHash;
        return result;
    }


    @Override
    public String toString() {
        // Labels the taxType field as "type" in the output.
        return "Tax(id=" + this.recordId + ", userId=" + this.userId + ", companyId=" + this.companyId + ", tax=" + this.tax + ", type=" + this.taxType + ")";
    }
}
