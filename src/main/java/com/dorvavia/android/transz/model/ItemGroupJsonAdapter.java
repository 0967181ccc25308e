/*
 * Converts ItemGroup to and from a JSON object with the keys "id", "user_id", "company_id" and
 * "name". One Long adapter serves all three ids and one String adapter serves the name. fromJson
 * dispatches on the index of the matched key in the options table, so the table order and the
 * branch order must agree. The ids get no null checks and stay null when absent. The name must be
 * present and non-null, or a JsonDataException is thrown.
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

public final class ItemGroupJsonAdapter extends JsonAdapter<ItemGroup> {
    private final JsonAdapter<Long> longAdapter;
    private final JsonReader.Options options;
    private final JsonAdapter<String> stringAdapter;

    public ItemGroupJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        this.options = JsonReader.Options.of("id", "user_id", "company_id", "name");
        // One Long adapter is shared by all three id fields; "id" is only the property name given
        // for this lookup.
        this.longAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "id");
        this.stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "name");
    }

    @Override
    public ItemGroup fromJson(JsonReader jsonReader) throws IOException {
        Intrinsics.checkNotNullParameter(jsonReader, "reader");
        jsonReader.beginObject();
        Long id = null;
        Long userServerId = null;
        Long companyServerId = null;
        String name = null;
        while (jsonReader.hasNext()) {
            int selectName = jsonReader.selectName(this.options);
            if (selectName != -1) {
                if (selectName == 0) {
                    // The ids have no null check: a JSON null or an absent key leaves the value
                    // null, which ItemGroup accepts.
                    id = this.longAdapter.fromJson(jsonReader);
                } else if (selectName == 1) {
                    userServerId = this.longAdapter.fromJson(jsonReader);
                } else if (selectName == 2) {
                    companyServerId = this.longAdapter.fromJson(jsonReader);
                } else if (selectName == 3) {
                    name = this.stringAdapter.fromJson(jsonReader);
                    // name is the only required field. An explicit null fails here, and an absent
                    // key fails after the object ends.
                    if (name == null) {
                        JsonDataException unexpectedNull = Util.unexpectedNull("name", "name",
                            jsonReader);
                        Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(\"name\", \"name\",\n            reader)");
                        throw unexpectedNull;
                    }
                } else {
                    continue;
                }
            } else {
                // Unknown keys are skipped, name then value, so the reader lands on the next key.
                // A repeated known key overwrites the earlier value.
                jsonReader.skipName();
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        if (name != null) {
            return new ItemGroup(id, userServerId, companyServerId, name);
        }
        JsonDataException missingProperty = Util.missingProperty("name", "name", jsonReader);
        Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(\"name\", \"name\", reader)");
        throw missingProperty;
    }

    @Override
    public String toString() {
        // Capacity 31 matches the result exactly: 21 characters for "GeneratedJsonAdapter(", 9 for
        // "ItemGroup" and 1 for ")".
        StringBuilder sb = new StringBuilder(31);
        sb.append("GeneratedJsonAdapter(");
        sb.append("ItemGroup");
        sb.append(')');
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).\u2026builderAction).toString()");
        return result;
    }

    @Override
    public void toJson(JsonWriter jsonWriter, ItemGroup itemGroup) throws IOException {
        Intrinsics.checkNotNullParameter(jsonWriter, "writer");
        // A null ItemGroup is refused instead of being written as JSON null. Null ids inside it
        // are passed to the Long adapter as they are.
        Objects.requireNonNull(itemGroup, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        jsonWriter.beginObject();
        jsonWriter.name("id");
        this.longAdapter.toJson(jsonWriter, itemGroup.getId());
        jsonWriter.name("user_id");
        this.longAdapter.toJson(jsonWriter, itemGroup.getUserServerId());
        jsonWriter.name("company_id");
        this.longAdapter.toJson(jsonWriter, itemGroup.getCompanyServerId());
        jsonWriter.name("name");
        this.stringAdapter.toJson(jsonWriter, itemGroup.getName());
        jsonWriter.endObject();
    }
}
