/*
 * Converts between a JSON object with a single string field "error" and an ApiError value, using a
 * string adapter looked up from the supplied Moshi instance. The constructor prepares the name
 * options and the string adapter once, and fromJson and toJson reuse them on every call. Reading
 * rejects a null or absent "error" and ignores any other keys, while writing always emits exactly
 * one "error" member.
 */
package com.dorvavia.android.transz.transzapi;

import java.io.IOException;

import java.util.Objects;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import kotlin.collections.SetsKt;

/**
 * {@link JsonAdapter} for {@link ApiError} instances.
 */
public final class ApiErrorJsonAdapter extends JsonAdapter<ApiError> {
    /**
     * Options.of fixes the name order, so selectName later reports 0 for "error" and -1 for any
     * other key. The empty annotation set asks Moshi for its plain, unqualified String adapter.
     */
    public ApiErrorJsonAdapter(Moshi moshi) {
        JsonReader.Options options = JsonReader.Options.of("error");
        this.options = options;
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "error");
        stringAdapter = adapter;
    }

    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;

    @Override
    public String toString() {
        // The capacity 30 matches the result exactly: 21 characters for the prefix, 8 for the type
        // name and 1 for the closing parenthesis.
        String name = new StringBuilder(30)
                .append("GeneratedJsonAdapter(")
                .append("ApiError")
                .append(')')
                .toString();
        return name;
    }

    @Override
    public ApiError fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        String error = null;
        while (reader.hasNext()) {
            // A -1 result leaves the unmatched name unconsumed, which is why that branch skips the
            // name before its value. If "error" appears twice, the later value replaces the
            // earlier one.
            int index = reader.selectName(this.options);
            switch (index) {
                case 0: {
                    error = this.stringAdapter.fromJson(reader);
                    if (error == null) {
                        JsonDataException jsonDataException = Util.unexpectedNull(
                                "error",
                                "error",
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
        // An explicit JSON null was already rejected inside the loop, so reaching here with null
        // means the key never appeared, and it is reported as a missing property.
        if (error == null) {
            JsonDataException jsonDataException = Util.missingProperty("error", "error", reader);
            throw jsonDataException;
        } else {
            return new ApiError(error);
        }
    }

    @Override
    public void toJson(JsonWriter writer, ApiError value_) throws IOException {
        Objects.requireNonNull(
                value_, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        writer.beginObject();
        writer.name("error");
        stringAdapter.toJson(writer, value_.getError());
        writer.endObject();
    }
}
