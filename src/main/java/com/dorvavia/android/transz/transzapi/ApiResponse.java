/*
 * Immutable wrapper that holds one value of any type under the JSON name "data", with value-based
 * equality, hashing and text form.
 */
package com.dorvavia.android.transz.transzapi;

import java.util.Objects;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

/**
 * Class that contains the API Response and is of a generic type
 */
@JsonClass(generateAdapter = true)
public final class ApiResponse<T> {
    public ApiResponse(@Json(name = "data") T data) {
        this.data = data;
    }

    private final T data;

    public final T getData() {
        return this.data;
    }

    /**
     * Returns a new instance holding the given value and leaves this one unchanged.
     */
    public final ApiResponse<T> copy(@Json(name = "data") T data) {
        return new ApiResponse<>(data);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof ApiResponse))
            return false;
        ApiResponse<T> apiResponse = (ApiResponse<T>) other;
        if (!Objects.equals(this.data, apiResponse.data))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        T data = this.data;
        // A null value hashes to 0, which keeps hashing consistent with equals, since
        // Objects.equals treats two null values as equal.
        return (data == null) ? 0 : data.hashCode();
    }

    @Override
    public String toString() {
        return "ApiResponse(data=" + this.data + ')';
    }
}
