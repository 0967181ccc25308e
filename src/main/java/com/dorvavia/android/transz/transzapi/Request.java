package com.dorvavia.android.transz.transzapi;

import java.util.List;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

/**
 * Body of the API's upload calls: the records to store, under "data" (RequestJsonAdapter).
 */
@JsonClass(generateAdapter = true)
public final class Request<T> {
    public Request(@Json(name = "data") List<T> data) {
        this.data = data;
    }

    private final List<T> data;

    public final List<T> getData() {
        return this.data;
    }
}
