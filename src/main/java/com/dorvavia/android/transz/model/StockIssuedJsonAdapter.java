/*
 * Converts StockIssued to and from a JSON object with the keys id, issue_date, issue_no, user_id,
 * net_total, remarks and items. The constructor builds the Options table once, along with one
 * delegate adapter for each field type. fromJson maps each key's index in that table to a field
 * and fills boxed locals while scanning, then checks the four required ones after the object
 * closes. toJson writes all seven keys in the same order from the getters.
 */
package com.dorvavia.android.transz.model;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import kotlin.collections.SetsKt;

import com.squareup.moshi.internal.Util;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

/**
 * Moshi adapter for {@link StockIssued}; user_id, remarks and items may be null or absent.
 */
public final class StockIssuedJsonAdapter extends JsonAdapter<StockIssued> {
    /**
     * The index of each name in this table is the case number that selectName returns in fromJson,
     * so reordering these names means renumbering the switch.
     */
    private final JsonReader.Options options;

    private final JsonAdapter<Long> longAdapter;
    private final JsonAdapter<String> stringAdapter;
    private final JsonAdapter<Long> nullableLongAdapter;
    private final JsonAdapter<Double> doubleAdapter;
    private final JsonAdapter<String> nullableStringAdapter;
    private final JsonAdapter<List<VelveTixItem>> listAdapter;

    public StockIssuedJsonAdapter(Moshi moshi) {
        this.options = JsonReader.Options.of("id", "issue_date", "issue_no", "user_id", "net_total", "remarks", "items");
        this.longAdapter = moshi.adapter(long.class, SetsKt.emptySet(), "id");
        // Shared by issue_date and issue_no; remarks uses the separate nullable adapter because
        // null is allowed there.
        this.stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "issuedDate");
        this.nullableLongAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "userId");
        this.doubleAdapter = moshi.adapter(double.class, SetsKt.emptySet(), "netTotal");
        this.nullableStringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "remarks");
        // Items are read as a List of VelveTixItem, so each element goes through the adapter
        // Moshi resolves for that type.
        this.listAdapter = moshi.adapter(Types.newParameterizedType(List.class, VelveTixItem.class), SetsKt.emptySet(), "items");
    }

    @Override
    public StockIssued fromJson(JsonReader reader) throws IOException {
        // Boxed locals start as null to mean the key has not been seen yet; a repeated key simply
        // overwrites the earlier value.
        Long id = null;
        String issuedDate = null;
        String issueNo = null;
        Long userId = null;
        Double netTotal = null;
        String remarks = null;
        List<VelveTixItem> items = null;

        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.selectName(this.options)) {
                case 0:
                    id = this.longAdapter.fromJson(reader);
                    // A key that is present with a JSON null fails here at once, unlike a key that
                    // never appears, which is caught by the checks after endObject.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader);
                    }
                    break;
                case 1:
                    issuedDate = this.stringAdapter.fromJson(reader);
                    if (issuedDate == null) {
                        throw Util.unexpectedNull("issuedDate", "issue_date", reader);
                    }
                    break;
                case 2:
                    issueNo = this.stringAdapter.fromJson(reader);
                    if (issueNo == null) {
                        throw Util.unexpectedNull("issueNo", "issue_no", reader);
                    }
                    break;
                // No null check: user_id, remarks and items accept null, and continue here has the
                // same effect as break, moving on to the next key.
                case 3:
                    userId = this.nullableLongAdapter.fromJson(reader);
                    continue;
                case 4:
                    netTotal = this.doubleAdapter.fromJson(reader);
                    if (netTotal == null) {
                        throw Util.unexpectedNull("netTotal", "net_total", reader);
                    }
                    break;
                case 5:
                    remarks = this.nullableStringAdapter.fromJson(reader);
                    continue;
                case 6:
                    items = this.listAdapter.fromJson(reader);
                    continue;
                // Names not in options give -1; their name and value are both skipped so that
                // extra fields do not stop the read.
                case -1:
                    reader.skipName();
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        // Required keys that never appeared are reported in this fixed order, so a body holding
        // only id and net_total reports issue_date.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader);
        }
        if (issuedDate == null) {
            throw Util.missingProperty("issuedDate", "issue_date", reader);
        }
        if (issueNo == null) {
            throw Util.missingProperty("issueNo", "issue_no", reader);
        }
        if (netTotal == null) {
            throw Util.missingProperty("netTotal", "net_total", reader);
        }

        // Optional fields whose keys were absent reach the constructor as null.
        return new StockIssued(id, issuedDate, issueNo, userId, netTotal, remarks, items);
    }

    @Override
    public void toJson(JsonWriter writer, StockIssued value_) throws IOException {
        // A null record throws here rather than being written as JSON null; callers who need that
        // must wrap the adapter with nullSafe.
        Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.");

        writer.beginObject();
        writer.name("id");
        this.longAdapter.toJson(writer, value_.getId());
        writer.name("issue_date");
        this.stringAdapter.toJson(writer, value_.getIssuedDate());
        writer.name("issue_no");
        this.stringAdapter.toJson(writer, value_.getIssueNo());
        // Optional fields are always named and their possibly null values are handed to their
        // adapters.
        writer.name("user_id");
        this.nullableLongAdapter.toJson(writer, value_.getUserId());
        writer.name("net_total");
        this.doubleAdapter.toJson(writer, value_.getNetTotal());
        writer.name("remarks");
        this.nullableStringAdapter.toJson(writer, value_.getRemarks());
        writer.name("items");
        this.listAdapter.toJson(writer, value_.getItems());
        writer.endObject();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("GeneratedJsonAdapter(");
        builder.append("StockIssued");
        builder.append(')');
        return builder.toString();
    }
}
