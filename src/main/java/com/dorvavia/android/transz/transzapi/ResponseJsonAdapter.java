/*
 * Reads and writes a Response as a JSON object with a string "message" and a "data" member whose
 * contents go through Moshi's adapter for the single type argument. The constructor checks the
 * type count and resolves both inner adapters once, and every call to fromJson or toJson reuses
 * them. Reading accepts the two keys in any order, skips all others, and fails if either is null
 * or absent. Writing always emits "message" before "data".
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
 * {@link JsonAdapter} for {@link Response} instances.
 */
public final class ResponseJsonAdapter<T> extends JsonAdapter<Response<? extends T>> {
    /**
     * For example, three types fail with a message ending "but received 3". With one type such as
     * Integer, the "data" adapter is resolved for that type, while "message" always uses the
     * String adapter.
     */
    public ResponseJsonAdapter(Moshi moshi, Type[] types) {
        boolean singleType = types.length == 1;
        if (!singleType) {
            String mismatchMessage = "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received "
                    + types.length;
            String message = mismatchMessage.toString();
            throw new IllegalArgumentException(message);
        } else {
            // The position of each name in Options.of fixes the index selectName returns: 0 for
            // "message", 1 for "data" and -1 for any other key.
            JsonReader.Options options = JsonReader.Options.of("message", "data");
            this.options = options;
            JsonAdapter adapter = moshi.adapter(String.class, SetsKt.emptySet(), "message");
            this.stringAdapter = adapter;
            JsonAdapter adapter2 = moshi.adapter(types[0], SetsKt.emptySet(), "data");
            this.dataAdapter = adapter2;
        }
    }

    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;
    private final JsonAdapter<T> dataAdapter;

    @Override
    public String toString() {
        // Capacity 30 is exact: 21 prefix characters, 8 for the type name and 1 parenthesis.
        String name = new StringBuilder(30)
                .append("GeneratedJsonAdapter(")
                .append("Response")
                .append(')')
                .toString();
        return name;
    }

    @Override
    public Response<T> fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        String message = null;
        T data = null;
        // Each key is handled as it arrives, so {"data": 1, "message": "ok"} decodes the same as
        // the reverse order, and a repeated key keeps its last value.
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            switch (index) {
                case 0: {
                    message = this.stringAdapter.fromJson(reader);
                    if (message == null) {
                        JsonDataException jsonDataException = Util.unexpectedNull(
                                "message",
                                "message",
                                reader);
                        throw jsonDataException;
                    }
                    break;
                }
                case 1: {
                    data = this.dataAdapter.fromJson(reader);
                    if (data == null) {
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
        // The message is checked first, so an object missing both keys reports "message" as the
        // missing property.
        if (message == null) {
            JsonDataException jsonDataException = Util.missingProperty(
                    "message",
                    "message",
                    reader);
            throw jsonDataException;
        } else if (data == null) {
            JsonDataException jsonDataException = Util.missingProperty("data_", "data", reader);
            throw jsonDataException;
        } else {
            return new Response<>(message, data);
        }
    }

    @Override
    public void toJson(JsonWriter writer, Response<? extends T> value_) throws IOException {
        // A null Response fails here with a NullPointerException before anything is written, so
        // the writer never receives a partial object.
        Objects.requireNonNull(
                value_, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        writer.beginObject();
        writer.name("message");
        this.stringAdapter.toJson(writer, value_.getMessage());
        writer.name("data");
        this.dataAdapter.toJson(writer, value_.getData());
        writer.endObject();
    }
}
