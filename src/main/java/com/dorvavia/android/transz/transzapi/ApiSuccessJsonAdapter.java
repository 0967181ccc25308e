/*
 * Converts between a JSON object with a boolean "success" member and an ApiSuccess, using Moshi's
 * adapter for the primitive boolean type. The constructor builds the name options and that adapter
 * once, and both directions reuse them. Reading holds the value in a Boolean so that null can mark
 * "not yet seen". It rejects an explicit null or a missing key and skips unknown keys.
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
 * {@link JsonAdapter} for {@link ApiSuccess} instances.
 */
public final class ApiSuccessJsonAdapter extends JsonAdapter<ApiSuccess> {
    public ApiSuccessJsonAdapter(Moshi moshi) {
        JsonReader.Options options = JsonReader.Options.of("success");
        this.options = options;
        // Boolean.TYPE is the primitive boolean class, so the lookup returns the adapter for plain
        // true/false values.
        JsonAdapter adapter = moshi.adapter(Boolean.TYPE, SetsKt.emptySet(), "success");
        this.booleanAdapter = adapter;
    }

    private final JsonReader.Options options;
    private final JsonAdapter<Boolean> booleanAdapter;

    @Override
    public String toString() {
        // 21 prefix characters plus 10 for the type name plus 1 parenthesis give the capacity of
        // 32.
        String name = new StringBuilder(32)
                .append("GeneratedJsonAdapter(")
                .append("ApiSuccess")
                .append(')')
                .toString();
        return name;
    }

    @Override
    public ApiSuccess fromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        // The Boolean starts as null to mark that the member has not been read yet, which a
        // primitive boolean could not express.
        Boolean success = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            switch (index) {
                case 0: {
                    success = this.booleanAdapter.fromJson(reader);
                    if (success == null) {
                        JsonDataException jsonDataException = Util.unexpectedNull(
                                "success",
                                "success",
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
        // Null values were rejected in the loop, so null here means the "success" key was absent
        // from the object.
        if (success == null) {
            JsonDataException jsonDataException = Util.missingProperty(
                    "success",
                    "success",
                    reader);
            throw jsonDataException;
        } else {
            // The Boolean is unboxed into the primitive constructor parameter, and it cannot be
            // null at this point.
            return new ApiSuccess(success);
        }
    }

    @Override
    public void toJson(JsonWriter writer, ApiSuccess value_) throws IOException {
        Objects.requireNonNull(
                value_, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        writer.beginObject();
        writer.name("success");
        // getSuccess returns a primitive, which is boxed for the adapter's Boolean parameter.
        booleanAdapter.toJson(writer, value_.getSuccess());
        writer.endObject();
    }
}
