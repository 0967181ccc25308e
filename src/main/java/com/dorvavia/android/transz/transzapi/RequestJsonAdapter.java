/*
 * Reads and writes a Request whose "data" member is a JSON array, with each element handled by
 * Moshi's adapter for the single type argument. The constructor checks that exactly one Type was
 * passed, wraps it as List of that type and resolves the list adapter once. Both directions then
 * go through that adapter. Reading rejects a null or absent "data", skips other keys and builds
 * the Request from the decoded list.
 */
package com.dorvavia.android.transz.transzapi;

import java.io.IOException;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Objects;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.squareup.moshi.internal.Util;

import kotlin.collections.SetsKt;

/**
 * {@link JsonAdapter} for {@link Request} instances.
 */
public final class RequestJsonAdapter<T> extends JsonAdapter<Request<T>> {
    /**
     * For example, a types array of length 0 fails with a message ending "but received 0". With
     * one type such as Integer, the adapter looked up is for List of Integer, so "data" must hold
     * an array like [1, 2].
     */
    public RequestJsonAdapter(Moshi moshi, Type[] types) {
        boolean singleType = types.length == 1;
        if (!singleType) {
            String mismatchMessage = "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received "
                    + types.length;
            String message = mismatchMessage.toString();
            throw new IllegalArgumentException(message);
        } else {
            JsonReader.Options options = JsonReader.Options.of("data");
            this.options = options;
            JsonAdapter adapter = moshi.adapter(
                    Types.newParameterizedType(List.class, types[0]), SetsKt.emptySet(), "data");
            this.listAdapter = adapter;
        }
    }

    private final JsonReader.Options options;
    private final JsonAdapter<List<T>> listAdapter;

    @Override
    public String toString() {
        // The capacity 29 is exact: 21 prefix characters, 7 for the type name and 1 parenthesis.
        String name = new StringBuilder(29)
                .append("GeneratedJsonAdapter(")
                .append("Request")
                .append(')')
                .toString();
        return name;
    }

    @Override
    public Request<T> fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        List<T> data = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            switch (index) {
                case 0: {
                    // An empty array decodes to an empty list, which is not null and is accepted.
                    data = this.listAdapter.fromJson(reader);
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
                    // selectName does not consume an unmatched name, so the name is skipped first
                    // and then its value, whatever shape that value has.
                    reader.skipName();
                    reader.skipValue();
                }
            }
        }
        reader.endObject();
        // Reaching here with null means "data" never appeared, because an explicit null already
        // threw inside the loop.
        if (data == null) {
            JsonDataException jsonDataException = Util.missingProperty("data_", "data", reader);
            throw jsonDataException;
        } else {
            return new Request<>(data);
        }
    }

    @Override
    public void toJson(JsonWriter writer, Request<T> value_) throws IOException {
        Objects.requireNonNull(
                value_, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        writer.beginObject();
        writer.name("data");
        // The list from the Request is written back as a JSON array through the same list adapter.
        listAdapter.toJson(writer, value_.getData());
        writer.endObject();
    }
}
