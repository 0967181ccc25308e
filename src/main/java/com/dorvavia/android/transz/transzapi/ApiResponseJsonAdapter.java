/*
 * Reads and writes an ApiResponse whose "data" member is handled by whatever adapter Moshi
 * supplies for the single type argument. The constructor must receive exactly one Type and uses it
 * to resolve that inner adapter once, and fromJson and toJson delegate the member's contents to
 * it. Reading fails on a null or absent "data" and skips every other key, so a decoded instance
 * never holds null data.
 */
package com.dorvavia.android.transz.transzapi;

import java.io.IOException;

import java.lang.reflect.Type;
import java.util.Objects;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import kotlin.collections.SetsKt;

/**
 * {@link JsonAdapter} for {@link ApiResponse} instances.
 */
public final class ApiResponseJsonAdapter<T> extends JsonAdapter<ApiResponse<T>> {
    /**
     * For example, a types array of length 2 fails with a message ending "but received 2". With
     * length 1, types[0] selects the inner adapter, such as the one for String when the target is
     * ApiResponse of String.
     */
    public ApiResponseJsonAdapter(Moshi moshi, Type[] types) {
        boolean singleType = types.length == 1;
        if (!singleType) {
            String mismatchMessage = "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received "
                    + types.length;
            String message = mismatchMessage.toString();
            throw new IllegalArgumentException(message);
        } else {
            JsonReader.Options options = JsonReader.Options.of("data");
            this.options = options;
            JsonAdapter adapter = moshi.adapter(types[0], SetsKt.emptySet(), "data");
            this.dataAdapter = adapter;
        }
    }

    private final JsonReader.Options options;
    private final JsonAdapter<T> dataAdapter;

    @Override
    public String toString() {
        // Capacity 33 is the exact length: 21 characters of prefix, 11 of type name and 1
        // parenthesis.
        String name = new StringBuilder(33)
                .append("GeneratedJsonAdapter(")
                .append("ApiResponse")
                .append(')')
                .toString();
        return name;
    }

    @Override
    public ApiResponse<T> fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        T data = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            switch (index) {
                case 0: {
                    data = this.dataAdapter.fromJson(reader);
                    if (data == null) {
                        // The error is built with "data_" as the property name and "data" as the
                        // JSON name, so both appear in what is reported.
                        JsonDataException jsonDataException = Util.unexpectedNull(
                                "data_",
                                "data",
                                reader);
                        throw jsonDataException;
                    }
                    break;
                }
                case -1: {
                    reader.skipName();
                    reader.skipValue();
                }
            }
        }
        reader.endObject();
        // Null here can only mean the key was absent, because an explicit null already threw
        // inside the loop.
        if (data == null) {
            JsonDataException jsonDataException = Util.missingProperty("data_", "data", reader);
            throw jsonDataException;
        } else {
            return new ApiResponse<>(data);
        }
    }

    @Override
    public void toJson(JsonWriter writer, ApiResponse<T> value_) throws IOException {
        Objects.requireNonNull(
                value_, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        writer.beginObject();
        writer.name("data");
        // The value is written through the same inner adapter that reads it, so input and output
        // share one format for the data.
        this.dataAdapter.toJson(writer, value_.getData());
        writer.endObject();
    }
}
