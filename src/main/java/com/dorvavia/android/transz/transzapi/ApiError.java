package com.dorvavia.android.transz.transzapi;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

/**
 * The API's error answer, {"error": "..."} (ApiErrorJsonAdapter); callers of api.ApiErrors read
 * its text as the message.
 */
@JsonClass(generateAdapter = true)
public final class ApiError {
    public ApiError(@Json(name = "error") String error) {
        this.error = error;
    }

    private final String error;

    public final String getError() {
        return this.error;
    }

    public final String getMessage() {
        return this.error;
    }
}
