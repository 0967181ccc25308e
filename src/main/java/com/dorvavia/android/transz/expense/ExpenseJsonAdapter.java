/*
 * Converts between JSON objects and Expense for Moshi. The constructor asks the Moshi instance for
 * the per-type adapters once and stores them, together with a prebuilt Options table of the twelve
 * JSON keys. fromJson and toJson then reuse those fields on every call and keep per-call values
 * only in locals. Reading gathers each recognised key into a local and skips unknown keys. It
 * rejects an explicit null for a required property at once, and after the object closes it rejects
 * any required property that never appeared. Writing emits all twelve keys in the order of the
 * Options table.
 */
package com.dorvavia.android.transz.expense;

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

public final class ExpenseJsonAdapter extends JsonAdapter<Expense> {
    /**
     * Each name's index in this table is its case number in the fromJson switch, for example
     * "bill_no" is 3 and "date_time" is 11. Reordering the names without renumbering the cases
     * would send values into the wrong locals.
     */
    private final JsonReader.Options options;
    private final JsonAdapter<Long> longAdapter;
    /**
     * stringAdapter and nullableStringAdapter are requested with identical arguments. They differ
     * only in how fromJson treats a null result: an error for billNo, type and dateTime, accepted
     * for name and remarks.
     */
    private final JsonAdapter<String> stringAdapter;
    private final JsonAdapter<String> nullableStringAdapter;
    /**
     * Requested for the primitive double type because Expense.amount cannot hold null.
     */
    private final JsonAdapter<Double> doubleAdapter;
    
    
    public ExpenseJsonAdapter(final Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        final JsonReader.Options options = JsonReader.Options.of("id", "user_id", "company_id", "bill_no", "group_id", "party_id", "category_id", "name", "amount", "type", "remarks", "date_time");
        Intrinsics.checkNotNullExpressionValue(options, "of(\"id\", \"user_id\", \"com\u2026arks\",\n      \"date_time\")");
        this.options = options;
        // One Long adapter serves all six Long properties: id, user_id, company_id, group_id,
        // party_id and category_id.
        final JsonAdapter<Long> longAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "id");
        Intrinsics.checkNotNullExpressionValue(longAdapter, "moshi.adapter(Long::clas\u2026,\n      emptySet(), \"id\")");
        this.longAdapter = longAdapter;
        final JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "billNo");
        Intrinsics.checkNotNullExpressionValue(stringAdapter, "moshi.adapter(String::cl\u2026ptySet(),\n      \"billNo\")");
        this.stringAdapter = stringAdapter;
        final JsonAdapter<String> nullableStringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "name");
        Intrinsics.checkNotNullExpressionValue(nullableStringAdapter, "moshi.adapter(String::cl\u2026      emptySet(), \"name\")");
        this.nullableStringAdapter = nullableStringAdapter;
        final JsonAdapter<Double> doubleAdapter = moshi.adapter(Double.TYPE, SetsKt.emptySet(), "amount");
        Intrinsics.checkNotNullExpressionValue(doubleAdapter, "moshi.adapter(Double::cl\u2026ptySet(),\n      \"amount\")");
        this.doubleAdapter = doubleAdapter;
    }
    
    @Override
    public Expense fromJson(final JsonReader jsonReader) throws IOException {
        Intrinsics.checkNotNullParameter(jsonReader, "reader");
        // beginObject throws unless the next token opens an object.
        jsonReader.beginObject();
        // Every local starts as null, so after the loop null means the key never appeared, or, for
        // a nullable property, that it held null.
        Long id = null;
        Long userServerId = null;
        Long companyServerId = null;
        String billNo = null;
        Long groupId = null;
        Long partyId = null;
        Long categoryId = null;
        String name = null;
        // amount is boxed here, unlike in Expense, so a value not yet seen can be told apart from
        // any real number.
        Double amount = null;
        String type = null;
        String remarks = null;
        String dateTime = null;
        while (jsonReader.hasNext()) {
            // selectName returns the index of the next name in options, or -1 when the name is not
            // one of the twelve.
            switch (jsonReader.selectName(this.options)) {
                // An unknown key is dropped together with its whole value, nested structures
                // included, so extra fields do not stop parsing.
                case -1: {
                    jsonReader.skipName();
                    jsonReader.skipValue();
                    break;
                }
                case 0: {
                    // The Long properties get no null check, so whatever the adapter returns,
                    // including null, is stored. A key that appears twice keeps its last value.
                    id = this.longAdapter.fromJson(jsonReader);
                    break;
                }
                case 1: {
                    userServerId = this.longAdapter.fromJson(jsonReader);
                    break;
                }
                case 2: {
                    companyServerId = this.longAdapter.fromJson(jsonReader);
                    break;
                }
                case 3: {
                    // A key that is present with a null value fails here through unexpectedNull,
                    // which names both the property and the JSON key. A key that is absent is
                    // caught after the loop instead.
                    billNo = this.stringAdapter.fromJson(jsonReader);
                    if (billNo != null) {
                        // continue and break both lead to the next hasNext check, because nothing
                        // follows the switch inside the loop.
                        continue;
                    }
                    final JsonDataException unexpectedNull = Util.unexpectedNull("billNo", "bill_no", jsonReader);
                    Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(\"billNo\",\u2026       \"bill_no\", reader)");
                    throw unexpectedNull;
                }
                case 4: {
                    groupId = this.longAdapter.fromJson(jsonReader);
                    continue;
                }
                case 5: {
                    partyId = this.longAdapter.fromJson(jsonReader);
                    continue;
                }
                case 6: {
                    categoryId = this.longAdapter.fromJson(jsonReader);
                    continue;
                }
                case 7: {
                    // name may be null, so its result is stored without the check that billNo
                    // gets.
                    name = this.nullableStringAdapter.fromJson(jsonReader);
                    continue;
                }
                case 8: {
                    // Same rule as billNo: an explicit null amount is rejected at once.
                    amount = this.doubleAdapter.fromJson(jsonReader);
                    if (amount != null) {
                        continue;
                    }
                    final JsonDataException unexpectedNull = Util.unexpectedNull("amount", "amount", jsonReader);
                    Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(\"amount\",\u2026        \"amount\", reader)");
                    throw unexpectedNull;
                }
                case 9: {
                    type = this.stringAdapter.fromJson(jsonReader);
                    if (type != null) {
                        continue;
                    }
                    final JsonDataException unexpectedNull = Util.unexpectedNull("type", "type", jsonReader);
                    Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(\"type\", \"type\",\n            reader)");
                    throw unexpectedNull;
                }
                case 10: {
                    // remarks, like name, accepts null.
                    remarks = this.nullableStringAdapter.fromJson(jsonReader);
                    continue;
                }
                case 11: {
                    dateTime = this.stringAdapter.fromJson(jsonReader);
                    if (dateTime != null) {
                        continue;
                    }
                    final JsonDataException unexpectedNull = Util.unexpectedNull("dateTime", "date_time", jsonReader);
                    Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(\"dateTime\u2026     \"date_time\", reader)");
                    throw unexpectedNull;
                }
            }
        }
        // The loop ends only when no names remain, so endObject consumes the closing brace before
        // the required-property checks run.
        jsonReader.endObject();
        // Required properties are checked in the order billNo, amount, type, dateTime, and only
        // the first one missing is reported. For example, JSON lacking both amount and type fails
        // naming amount.
        if (billNo == null) {
            final JsonDataException missingProperty = Util.missingProperty("billNo", "bill_no", jsonReader);
            Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(\"billNo\", \"bill_no\", reader)");
            throw missingProperty;
        }
        if (amount == null) {
            final JsonDataException missingProperty = Util.missingProperty("amount", "amount", jsonReader);
            Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(\"amount\", \"amount\", reader)");
            throw missingProperty;
        }
        // Unboxed only after the null check above, so passing it to the constructor's primitive
        // parameter cannot fail on unboxing.
        final double doubleValue = amount;
        if (type == null) {
            final JsonDataException missingProperty = Util.missingProperty("type", "type", jsonReader);
            Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(\"type\", \"type\", reader)");
            throw missingProperty;
        }
        // Once dateTime is present every required value is set, and the nullable ones pass through
        // exactly as read.
        if (dateTime != null) {
            return new Expense(id, userServerId, companyServerId, billNo, groupId, partyId, categoryId, name, doubleValue, type, remarks, dateTime);
        }
        final JsonDataException missingProperty = Util.missingProperty("dateTime", "date_time", jsonReader);
        Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(\"dateTime\", \"date_time\", reader)");
        throw missingProperty;
    }
    
    @Override
    public void toJson(final JsonWriter jsonWriter, final Expense expense) throws IOException {
        Intrinsics.checkNotNullParameter(jsonWriter, "writer");
        // A null Expense is rejected with this message. Writing nulls requires wrapping this
        // adapter with nullSafe().
        Objects.requireNonNull(expense, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        // Each name is written before its value in options order. Nullable properties are handed
        // to their adapters even when they are null.
        jsonWriter.beginObject();
        jsonWriter.name("id");
        this.longAdapter.toJson(jsonWriter, expense.getId());
        jsonWriter.name("user_id");
        this.longAdapter.toJson(jsonWriter, expense.getUserServerId());
        jsonWriter.name("company_id");
        this.longAdapter.toJson(jsonWriter, expense.getCompanyServerId());
        jsonWriter.name("bill_no");
        this.stringAdapter.toJson(jsonWriter, expense.getBillNo());
        jsonWriter.name("group_id");
        this.longAdapter.toJson(jsonWriter, expense.getGroupId());
        jsonWriter.name("party_id");
        this.longAdapter.toJson(jsonWriter, expense.getPartyId());
        jsonWriter.name("category_id");
        this.longAdapter.toJson(jsonWriter, expense.getCategoryId());
        jsonWriter.name("name");
        this.nullableStringAdapter.toJson(jsonWriter, expense.getName());
        jsonWriter.name("amount");
        // getAmount returns a primitive, which is boxed to Double for doubleAdapter.
        this.doubleAdapter.toJson(jsonWriter, expense.getAmount());
        jsonWriter.name("type");
        this.stringAdapter.toJson(jsonWriter, expense.getType());
        jsonWriter.name("remarks");
        this.nullableStringAdapter.toJson(jsonWriter, expense.getRemarks());
        jsonWriter.name("date_time");
        this.stringAdapter.toJson(jsonWriter, expense.getDateTime());
        jsonWriter.endObject();
    }
    
    @Override
    public String toString() {
        // The capacity 29 is the exact length of the result: 21 characters for
        // "GeneratedJsonAdapter(", 7 for "Expense" and 1 for the closing parenthesis.
        final StringBuilder sb = new StringBuilder(29);
        sb.append("GeneratedJsonAdapter(").append("Expense");
        sb.append(')');
        final String string = sb.toString();
        Intrinsics.checkNotNullExpressionValue(string, "StringBuilder(capacity).\u2026builderAction).toString()");
        return string;
    }
}
