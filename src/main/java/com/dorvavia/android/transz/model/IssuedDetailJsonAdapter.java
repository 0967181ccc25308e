/*
 * Converts IssuedDetail to and from a JSON object with the keys "items", "taxes", "units",
 * "stocks" and "item_groups". Each list is handed to a Moshi adapter that the constructor resolves
 * once. Reading collects the five lists into locals as keys arrive in any order, and builds
 * IssuedDetail only after the object closes and every list is present. Writing emits the five keys
 * in that fixed order. fromJson dispatches on the index of the matched key, so the options table
 * and the branch order must stay in step.
 */
package com.dorvavia.android.transz.model;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import com.squareup.moshi.internal.Util;

import kotlin.collections.SetsKt;

public final class IssuedDetailJsonAdapter extends JsonAdapter<IssuedDetail> {
    private final JsonAdapter<List<BarcodeStock>> nullableListOfBarcodeStockAdapter;
    private final JsonAdapter<List<ItemGroup>> nullableListOfItemGroupAdapter;
    private final JsonAdapter<List<Item>> nullableListOfItemAdapter;
    private final JsonAdapter<List<MeasuringUnit>> nullableListOfMeasuringUnitAdapter;
    private final JsonAdapter<List<Tax>> nullableListOfTaxAdapter;
    /**
     * Indexes 0 to 4 of this table are what selectName returns in fromJson. Reordering these names
     * without reordering the branches would route a list to the wrong adapter.
     */
    private final JsonReader.Options options = JsonReader.Options.of("items", "taxes", "units", "stocks", "item_groups");

    public IssuedDetailJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // Each adapter is built for the parameterized List<T> type with no qualifier annotations.
        // The last argument is the property name passed along with that lookup.
        this.nullableListOfItemAdapter = moshi.adapter(Types.newParameterizedType(List.class, Item.class), SetsKt.emptySet(), "items");
        this.nullableListOfTaxAdapter = moshi.adapter(Types.newParameterizedType(List.class, Tax.class), SetsKt.emptySet(), "taxes");
        this.nullableListOfMeasuringUnitAdapter = moshi.adapter(Types.newParameterizedType(List.class, MeasuringUnit.class), SetsKt.emptySet(), "measuringUnits");
        this.nullableListOfBarcodeStockAdapter = moshi.adapter(Types.newParameterizedType(List.class, BarcodeStock.class), SetsKt.emptySet(), "stocks");
        this.nullableListOfItemGroupAdapter = moshi.adapter(Types.newParameterizedType(List.class, ItemGroup.class), SetsKt.emptySet(), "itemGroups");
    }

    @Override
    public String toString() {
        // Capacity 34 is the exact length of the result: 21 characters for
        // "GeneratedJsonAdapter(", 12 for "IssuedDetail" and 1 for the closing parenthesis.
        StringBuilder sb = new StringBuilder(34);
        sb.append("GeneratedJsonAdapter(");
        sb.append("IssuedDetail");
        sb.append(')');
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).\u2026builderAction).toString()");
        return result;
    }

    @Override
    public void toJson(JsonWriter jsonWriter, IssuedDetail issuedDetail) throws IOException {
        Intrinsics.checkNotNullParameter(jsonWriter, "writer");
        // A null IssuedDetail is rejected here rather than written as JSON null. The constructor's
        // checks mean none of the five lists read below can be null.
        Objects.requireNonNull(issuedDetail, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        jsonWriter.beginObject();
        jsonWriter.name("items");
        this.nullableListOfItemAdapter.toJson(jsonWriter, issuedDetail.getItems());
        jsonWriter.name("taxes");
        this.nullableListOfTaxAdapter.toJson(jsonWriter, issuedDetail.getTaxes());
        jsonWriter.name("units");
        this.nullableListOfMeasuringUnitAdapter.toJson(jsonWriter, issuedDetail.getMeasuringUnits());
        jsonWriter.name("stocks");
        this.nullableListOfBarcodeStockAdapter.toJson(jsonWriter, issuedDetail.getStocks());
        jsonWriter.name("item_groups");
        this.nullableListOfItemGroupAdapter.toJson(jsonWriter, issuedDetail.getItemGroups());
        jsonWriter.endObject();
    }

    @Override
    public IssuedDetail fromJson(JsonReader jsonReader) throws IOException {
        Intrinsics.checkNotNullParameter(jsonReader, "reader");
        jsonReader.beginObject();
        List<Item> items = null;
        List<Tax> taxes = null;
        List<MeasuringUnit> measuringUnits = null;
        List<BarcodeStock> stocks = null;
        List<ItemGroup> itemGroups = null;
        // Keys may come in any order. A repeated key overwrites the earlier list, so the last
        // occurrence wins.
        while (jsonReader.hasNext()) {
            int selectName = jsonReader.selectName(this.options);
            if (selectName != -1) {
                if (selectName == 0) {
                    items = this.nullableListOfItemAdapter.fromJson(jsonReader);
                    // An explicit JSON null fails at once, and the error names both the property
                    // and its JSON key. An absent key is caught only after the loop.
                    if (items == null) {
                        JsonDataException unexpectedNull = Util.unexpectedNull("items", "items", jsonReader);
                        Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(\"items\",\n\u2026         \"items\", reader)");
                        throw unexpectedNull;
                    }
                } else if (selectName == 1) {
                    taxes = this.nullableListOfTaxAdapter.fromJson(jsonReader);
                    if (taxes == null) {
                        JsonDataException unexpectedNull2 = Util.unexpectedNull("taxes", "taxes", jsonReader);
                        Intrinsics.checkNotNullExpressionValue(unexpectedNull2, "unexpectedNull(\"taxes\",\n\u2026         \"taxes\", reader)");
                        throw unexpectedNull2;
                    }
                } else if (selectName == 2) {
                    measuringUnits = this.nullableListOfMeasuringUnitAdapter.fromJson(jsonReader);
                    if (measuringUnits == null) {
                        // Here the property name and the JSON key differ, so the error reports
                        // measuringUnits together with "units".
                        JsonDataException unexpectedNull3 = Util.unexpectedNull("measuringUnits", "units", jsonReader);
                        Intrinsics.checkNotNullExpressionValue(unexpectedNull3, "unexpectedNull(\"measuringUnits\", \"units\", reader)");
                        throw unexpectedNull3;
                    }
                } else if (selectName == 3) {
                    stocks = this.nullableListOfBarcodeStockAdapter.fromJson(jsonReader);
                    if (stocks == null) {
                        JsonDataException unexpectedNull4 = Util.unexpectedNull("stocks", "stocks", jsonReader);
                        Intrinsics.checkNotNullExpressionValue(unexpectedNull4, "unexpectedNull(\"stocks\", \"stocks\", reader)");
                        throw unexpectedNull4;
                    }
                } else if (selectName == 4) {
                    itemGroups = this.nullableListOfItemGroupAdapter.fromJson(jsonReader);
                    if (itemGroups == null) {
                        JsonDataException unexpectedNull5 = Util.unexpectedNull("itemGroups", "item_groups", jsonReader);
                        Intrinsics.checkNotNullExpressionValue(unexpectedNull5, "unexpectedNull(\"itemGrou\u2026\", \"item_groups\", reader)");
                        throw unexpectedNull5;
                    }
                }
            } else {
                // For an unknown key (selectName returned -1), both the name and its whole value
                // are consumed so the reader stays aligned on the next key.
                jsonReader.skipName();
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
        // Missing keys are checked in field order, and only the first is reported. For
        // {"items":[],"taxes":[]} the error names measuringUnits with key "units", even though
        // stocks and item_groups are absent too.
        if (items == null) {
            JsonDataException missingProperty = Util.missingProperty("items", "items", jsonReader);
            Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(\"items\", \"items\", reader)");
            throw missingProperty;
        } else if (taxes == null) {
            JsonDataException missingProperty2 = Util.missingProperty("taxes", "taxes", jsonReader);
            Intrinsics.checkNotNullExpressionValue(missingProperty2, "missingProperty(\"taxes\", \"taxes\", reader)");
            throw missingProperty2;
        } else if (measuringUnits == null) {
            JsonDataException missingProperty3 = Util.missingProperty("measuringUnits", "units", jsonReader);
            Intrinsics.checkNotNullExpressionValue(missingProperty3, "missingProperty(\"measuri\u2026its\",\n            reader)");
            throw missingProperty3;
        } else if (stocks == null) {
            JsonDataException missingProperty4 = Util.missingProperty("stocks", "stocks", jsonReader);
            Intrinsics.checkNotNullExpressionValue(missingProperty4, "missingProperty(\"stocks\", \"stocks\", reader)");
            throw missingProperty4;
        } else if (itemGroups != null) {
            return new IssuedDetail(items, taxes, measuringUnits, stocks, itemGroups);
        } else {
            JsonDataException missingProperty5 = Util.missingProperty("itemGroups", "item_groups", jsonReader);
            Intrinsics.checkNotNullExpressionValue(missingProperty5, "missingProperty(\"itemGro\u2026\", \"item_groups\", reader)");
            throw missingProperty5;
        }
    }
}
