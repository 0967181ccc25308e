/*
 * Converts Bank to and from a JSON object with the keys id, user_id, company_id, name and
 * is_default. The constructor fetches the Long, String and int delegate adapters from the given
 * Moshi once and builds the key table whose order sets the indexes fromJson branches on. fromJson
 * reads each known key into a local slot, skips unknown keys, and checks the required name and
 * is_default only after the object is closed. toJson writes all five keys in a fixed order.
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

public final class BankJsonAdapter extends JsonAdapter<Bank> {
    private final JsonAdapter<Long> longAdapter;
    private final JsonAdapter<String> stringAdapter;
    private final JsonAdapter<Integer> intAdapter;
    private final JsonReader.Options options;

    public BankJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");

        // The order here defines selectName's results 0 to 4 in fromJson, so reordering these
        // names would route values into the wrong fields.
        JsonReader.Options options = JsonReader.Options.of("id", "user_id", "company_id", "name", "is_default");
        Intrinsics.checkNotNullExpressionValue(options, "of(\"id\", \"user_id\", \"com…    \"name\", \"is_default\")");
        this.options = options;
        JsonAdapter<Long> table = moshi.adapter(Long.class, SetsKt.emptySet(), "id");
        Intrinsics.checkNotNullExpressionValue(table, "moshi.adapter(Long::clas…,\n      emptySet(), \"id\")");
        this.longAdapter = table;
        JsonAdapter<String> table2 = moshi.adapter(String.class, SetsKt.emptySet(), "name");
        Intrinsics.checkNotNullExpressionValue(table2, "moshi.adapter(String::cl…emptySet(),\n      \"name\")");
        this.stringAdapter = table2;
        // Integer.TYPE requests the adapter for primitive int rather than for boxed Integer.
        JsonAdapter<Integer> table3 = moshi.adapter(Integer.TYPE, SetsKt.emptySet(), "isDefault");
        Intrinsics.checkNotNullExpressionValue(table3, "moshi.adapter(Int::class… emptySet(), \"isDefault\")");
        this.intAdapter = table3;
    }

    @Override
    public Bank fromJson(JsonReader jsonReader) throws IOException {
        Intrinsics.checkNotNullParameter(jsonReader, "reader");
        jsonReader.beginObject();
        Long l = null;
        Long l2 = null;
        Long l3 = null;
        String p0 = null;
        Integer num = null;
        // This loop exits only through the return or one of the throws in the final else branch.
        while (true) {
            String str2 = "is_default";
            String str3 = "name";
            if (jsonReader.hasNext()) {
                // Returns the index of the current key in options, or -1 when the key is not in
                // the table.
                int selectName = jsonReader.selectName(this.options);
                if (selectName == -1) {
                    // Unknown keys are consumed with their values, so extra fields are tolerated;
                    // for example {"id":1,"code":"x","name":"A","is_default":0} yields Bank(id=1,
                    // userServerId=null, companyServerId=null, name=A, isDefault=0).
                    jsonReader.skipName();
                    jsonReader.skipValue();
                } else if (selectName == 0) {
                    // The ids get no null check, so an explicit null or a missing key leaves the
                    // id null.
                    l = this.longAdapter.fromJson(jsonReader);
                } else if (selectName == 1) {
                    l2 = this.longAdapter.fromJson(jsonReader);
                } else if (selectName == 2) {
                    l3 = this.longAdapter.fromJson(jsonReader);
                } else if (selectName == 3) {
                    String p02 = this.stringAdapter.fromJson(jsonReader);
                    if (p02 == null) {
                        // An explicit null name fails at once, unlike a missing name, which is
                        // reported only after endObject.
                        JsonDataException unexpectedNull = Util.unexpectedNull("name", str3, jsonReader);
                        Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(\"name\", \"name\",\n            reader)");
                        throw unexpectedNull;
                    }
                    p0 = p02;
                } else if (selectName == 4) {
                    Integer p03 = this.intAdapter.fromJson(jsonReader);
                    if (p03 == null) {
                        JsonDataException unexpectedNull2 = Util.unexpectedNull("isDefault", str2, jsonReader);
                        Intrinsics.checkNotNullExpressionValue(unexpectedNull2, "unexpectedNull(\"isDefaul…    \"is_default\", reader)");
                        throw unexpectedNull2;
                    }
                    // If a key appears twice, the later value overwrites the earlier one.
                    num = Integer.valueOf(p03.intValue());
                }
            } else {
                jsonReader.endObject();
                // name is checked before is_default, so a payload lacking both reports the missing
                // name.
                if (p0 == null) {
                    JsonDataException missingProperty = Util.missingProperty(str3, str3, jsonReader);
                    Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(\"name\", \"name\", reader)");
                    throw missingProperty;
                } else if (num != null) {
                    return new Bank(l, l2, l3, p0, num.intValue());
                } else {
                    JsonDataException missingProperty2 = Util.missingProperty("isDefault", str2, jsonReader);
                    Intrinsics.checkNotNullExpressionValue(missingProperty2, "missingProperty(\"isDefault\", \"is_default\", reader)");
                    throw missingProperty2;
                }
            }
        }
    }

    @Override
    public void toJson(JsonWriter jsonWriter, Bank bank) throws IOException {
        Intrinsics.checkNotNullParameter(jsonWriter, "writer");
        // A null bank fails here with a NullPointerException before anything is written.
        Objects.requireNonNull(bank, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        jsonWriter.beginObject();
        jsonWriter.name("id");
        // The ids are handed to the delegate as they are, including null.
        this.longAdapter.toJson(jsonWriter, bank.getId());
        jsonWriter.name("user_id");
        this.longAdapter.toJson(jsonWriter, bank.getUserServerId());
        jsonWriter.name("company_id");
        this.longAdapter.toJson(jsonWriter, bank.getCompanyServerId());
        jsonWriter.name("name");
        this.stringAdapter.toJson(jsonWriter, bank.getName());
        jsonWriter.name("is_default");
        this.intAdapter.toJson(jsonWriter, Integer.valueOf(bank.getIsDefault()));
        jsonWriter.endObject();
    }

    @Override
    public String toString() {
        // Builds the fixed text GeneratedJsonAdapter(Bank); the number is only the builder's
        // starting capacity.
        StringBuilder sb = new StringBuilder(26);
        sb.append("GeneratedJsonAdapter(");
        sb.append("Bank");
        sb.append(')');
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "StringBuilder(capacity).…builderAction).toString()");
        return sb2;
    }
}
