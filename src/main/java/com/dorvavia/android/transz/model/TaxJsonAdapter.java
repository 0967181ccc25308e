/*
 * Converts between Tax instances and JSON objects through Moshi, with tax as the only required
 * key. fromJson collects values into nullable locals, skipping unknown keys, then calls the Tax
 * constructor directly, so no mask or reflection is involved. toJson writes all five keys in
 * order.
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

public final class TaxJsonAdapter extends JsonAdapter<Tax> {
    /**
     * Indices 0 to 4 from selectName select id, user_id, company_id, tax and tax_type in the
     * nested checks of fromJson.
     */
    private final JsonReader.Options options;

    private final JsonAdapter<Long> longAdapter;

    /**
     * Primitive int adapter; its result is still null-checked before unboxing.
     */
    private final JsonAdapter<Integer> taxAdapter;

    private final JsonAdapter<String> taxTypeAdapter;

    public TaxJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of("id", "user_id",
                "company_id", "tax", "tax_type");
        Intrinsics.checkNotNullExpressionValue(options, "of(\"id\", \"user_id\", \"com…\n      \"tax\", \"tax_type\")");
        this.options = options;
        JsonAdapter<Long> longAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "id");
        Intrinsics.checkNotNullExpressionValue(longAdapter, "moshi.adapter(Long::clas…,\n      emptySet(), \"id\")");
        this.longAdapter = longAdapter;
        JsonAdapter<Integer> taxAdapter = moshi.adapter(Integer.TYPE, SetsKt.emptySet(), "tax");
        Intrinsics.checkNotNullExpressionValue(taxAdapter, "moshi.adapter(Int::class.java, emptySet(), \"tax\")");
        this.taxAdapter = taxAdapter;
        JsonAdapter<String> taxTypeAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "type");
        Intrinsics.checkNotNullExpressionValue(taxTypeAdapter, "moshi.adapter(String::cl…      emptySet(), \"type\")");
        this.taxTypeAdapter = taxTypeAdapter;
    }

    @Override
    public Tax fromJson(JsonReader jsonReader) throws IOException {
        Intrinsics.checkNotNullParameter(jsonReader, "reader");
        jsonReader.beginObject();
        Long id = null;
        Long userId = null;
        Long companyId = null;
        // tax starts null, not zero, so a null after the loop means the key never appeared.
        Integer tax = null;
        String taxType = null;
        while (jsonReader.hasNext()) {
            // The nested if-else chain tests index 0 outermost and 4 innermost. selectName yields
            // only -1 or a table index, so no other value needs handling.
            int index = jsonReader.selectName(this.options);
            if (index == -1) {
                jsonReader.skipName();
                jsonReader.skipValue();
            } else if (index != 0) {
                if (index != 1) {
                    if (index != 2) {
                        if (index != 3) {
                            if (index == 4) {
                                taxType = this.taxTypeAdapter.fromJson(jsonReader);
                            }
                        } else {
                            tax = this.taxAdapter.fromJson(jsonReader);
                            // An explicit JSON null for tax is reported as unexpectedNull, which
                            // is separate from the missing-key error raised after the loop.
                            if (tax == null) {
                                JsonDataException exception =
                                        Util.unexpectedNull("tax", "tax", jsonReader);
                                Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"tax\", \"tax\", reader)");
                                throw exception;
                            }
                        }
                    } else {
                        companyId = this.longAdapter.fromJson(jsonReader);
                    }
                } else {
                    userId = this.longAdapter.fromJson(jsonReader);
                }
            } else {
                // id, user_id and company_id share the long adapter and keep whatever it returns,
                // null included.
                id = this.longAdapter.fromJson(jsonReader);
            }
        }
        jsonReader.endObject();
        // A repeated tax key leaves its last value; only total absence reaches missingProperty
        // below.
        if (tax != null) {
            return new Tax(id, userId, companyId, tax.intValue(), taxType);
        }
        JsonDataException exception = Util.missingProperty("tax", "tax", jsonReader);
        Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"tax\", \"tax\", reader)");
        throw exception;
    }

    @Override
    public void toJson(JsonWriter jsonWriter, Tax tax) throws IOException {
        // Rejects a null Tax with NullPointerException; getTax's int is boxed to Integer for the
        // int adapter.
        Intrinsics.checkNotNullParameter(jsonWriter, "writer");
        Objects.requireNonNull(tax,
                "value_ was null! Wrap in .nullSafe() to write nullable values.");
        jsonWriter.beginObject();
        jsonWriter.name("id");
        this.longAdapter.toJson(jsonWriter, tax.getRecordId());
        jsonWriter.name("user_id");
        this.longAdapter.toJson(jsonWriter, tax.getUserId());
        jsonWriter.name("company_id");
        this.longAdapter.toJson(jsonWriter, tax.getCompanyId());
        jsonWriter.name("tax");
        this.taxAdapter.toJson(jsonWriter, tax.getTax());
        jsonWriter.name("tax_type");
        this.taxTypeAdapter.toJson(jsonWriter, tax.getTaxType());
        jsonWriter.endObject();
    }

    @Override
    public String toString() {
        // 25 matches the result length: 20 for the prefix, 2 for the parentheses and 3 for the
        // name.
        StringBuilder sb = new StringBuilder(25);
        sb.append("GeneratedJsonAdapter");
        sb.append('(');
        sb.append("Tax");
        sb.append(')');
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }
}
