/*
 * Immutable value class holding one boolean under the JSON name "success", with value-based
 * equality, hashing and text form.
 */
package com.dorvavia.android.transz.transzapi;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class ApiSuccess {
    public ApiSuccess(@Json(name = "success") boolean success) {
        this.success = success;
    }

    private final boolean success;

    public final boolean getSuccess() {
        return this.success;
    }

    public final ApiSuccess copy(@Json(name = "success") boolean success) {
        return new ApiSuccess(success);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof ApiSuccess))
            return false;
        ApiSuccess apiSuccess = (ApiSuccess) other;
        // Two instances are equal exactly when their flags match.
        return (this.success != apiSuccess.success) ? false : true;
    }

    @Override
    public int hashCode() {
        // true hashes to 1 and false to 0, so equal instances always share a hash.
        return success ? 1 : 0;
    }

    @Override
    public String toString() {
        return "ApiSuccess(success=" + this.success + ')';
    }
}
