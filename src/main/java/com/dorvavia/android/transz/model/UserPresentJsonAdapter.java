/*
 * Converts between UserPresent instances and JSON objects holding a single required user_exists
 * boolean through Moshi. fromJson skips every other key, rejects an explicit null and throws
 * missingProperty if the key never appears; toJson writes the one key back.
 */
package com.dorvavia.android.transz.model;

import java.io.IOException;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import com.squareup.moshi.internal.Util;

import kotlin.collections.SetsKt;

public final class UserPresentJsonAdapter extends JsonAdapter<UserPresent> {
    private final JsonReader.Options options;

    /**
     * Primitive boolean adapter for the single user_exists value.
     */
    private final JsonAdapter<Boolean> userExistsAdapter;

    public UserPresentJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of("user_exists");
        Intrinsics.checkNotNullExpressionValue(options, "of(\"user_exists\")");
        this.options = options;
        JsonAdapter<Boolean> userExistsAdapter = moshi.adapter(Boolean.TYPE, SetsKt.emptySet(), "userExists");
        Intrinsics.checkNotNullExpressionValue(userExistsAdapter, "moshi.adapter(Boolean::c…et(),\n      \"userExists\")");
        this.userExistsAdapter = userExistsAdapter;
    }

    @Override
    public UserPresent fromJson(JsonReader jsonReader) throws IOException {
        Intrinsics.checkNotNullParameter(jsonReader, "reader");
        jsonReader.beginObject();
        // Boxed and null until read, so a null after the loop means the key was absent.
        Boolean userExists = null;
        while (jsonReader.hasNext()) {
            int index = jsonReader.selectName(this.options);
            if (index == -1) {
                jsonReader.skipName();
                jsonReader.skipValue();
            } else if (index == 0) {
                // A repeated user_exists key overwrites the earlier value, so the last one wins.
                userExists = this.userExistsAdapter.fromJson(jsonReader);
                // Checking right after the read reports a JSON null as unexpectedNull, distinct
                // from the missing-key error below.
                if (userExists == null) {
                    JsonDataException exception =
                            Util.unexpectedNull("userExists", "user_exists", jsonReader);
                    Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"userExis…   \"user_exists\", reader)");
                    throw exception;
                }
            }
        }
        jsonReader.endObject();
        if (userExists != null) {
            // Reached only with a non-null value, so the unboxing into the constructor's boolean
            // cannot fail.
            return new UserPresent(userExists);
        }
        JsonDataException exception = Util.missingProperty("userExists", "user_exists", jsonReader);
        Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"userExi…\", \"user_exists\", reader)");
        throw exception;
    }

    @Override
    public void toJson(JsonWriter jsonWriter, UserPresent userPresent) throws IOException {
        Intrinsics.checkNotNullParameter(jsonWriter, "writer");
        // A null value throws NullPointerException here; writing null needs this adapter wrapped
        // with nullSafe().
        Objects.requireNonNull(userPresent,
                "value_ was null! Wrap in .nullSafe() to write nullable values.");
        jsonWriter.beginObject();
        jsonWriter.name("user_exists");
        this.userExistsAdapter.toJson(jsonWriter, userPresent.getUserExists());
        jsonWriter.endObject();
    }

    @Override
    public String toString() {
        // 33 equals the result length: 20 prefix characters, 2 parentheses and 11 for the type
        // name.
        StringBuilder sb = new StringBuilder(33);
        sb.append("GeneratedJsonAdapter");
        sb.append('(');
        sb.append("UserPresent");
        sb.append(')');
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }
}
