/*
 * Converts VelveTixItem to and from a JSON object of eleven keys, all of them required and none
 * allowed to be null. The constructor fetches four delegate adapters once, shared by field type:
 * long for the five ids, int for stock and item_tax, double for the price and string for name,
 * unit and barcode. fromJson collects values into boxed locals, then checks that each one was seen
 * before calling the constructor. toJson writes the same eleven keys in the same order from the
 * getters.
 */
package com.dorvavia.android.transz.model;

import java.io.IOException;
import java.util.Objects;

import kotlin.collections.SetsKt;

import com.squareup.moshi.internal.Util;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

/**
 * Moshi adapter for {@link VelveTixItem}; every property is required and non-null.
 */
public final class VelveTixItemJsonAdapter extends JsonAdapter<VelveTixItem> {
    /**
     * The position of each name in this table is its case number in fromJson: "mu_id" is index 3
     * and fills unitId, and "selling_price" is index 6 and fills price.
     */
    private final JsonReader.Options options;

    private final JsonAdapter<Long> longAdapter;
    private final JsonAdapter<Integer> intAdapter;
    private final JsonAdapter<Double> doubleAdapter;
    private final JsonAdapter<String> stringAdapter;

    public VelveTixItemJsonAdapter(Moshi moshi) {
        this.options = JsonReader.Options.of("id", "is_id", "item_id", "mu_id", "tax_id", "stock", "selling_price", "item_name", "item_tax", "item_unit", "barcode");
        this.longAdapter = moshi.adapter(long.class, SetsKt.emptySet(), "id");
        this.intAdapter = moshi.adapter(int.class, SetsKt.emptySet(), "stock");
        this.doubleAdapter = moshi.adapter(double.class, SetsKt.emptySet(), "price");
        this.stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "itemName");
    }

    @Override
    public VelveTixItem fromJson(JsonReader reader) throws IOException {
        // Each local stays null until its key is read; a key seen twice keeps the last value.
        Long id = null;
        Long issuedId = null;
        Long itemId = null;
        Long unitId = null;
        Long taxId = null;
        Integer stock = null;
        Double price = null;
        String itemName = null;
        Integer itemTax = null;
        String itemUnit = null;
        String barcode = null;

        reader.beginObject();
        while (reader.hasNext()) {
            // selectName matches the next key against options and returns its index, or -1 when
            // the key is not one of the eleven.
            switch (reader.selectName(this.options)) {
                case 0:
                    // All five id-like keys go through the single long adapter; only the names
                    // passed to unexpectedNull differ, each pairing the Java name with the JSON
                    // key.
                    id = this.longAdapter.fromJson(reader);
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader);
                    }
                    break;
                case 1:
                    issuedId = this.longAdapter.fromJson(reader);
                    if (issuedId == null) {
                        throw Util.unexpectedNull("issuedId", "is_id", reader);
                    }
                    break;
                case 2:
                    itemId = this.longAdapter.fromJson(reader);
                    if (itemId == null) {
                        throw Util.unexpectedNull("itemId", "item_id", reader);
                    }
                    break;
                case 3:
                    unitId = this.longAdapter.fromJson(reader);
                    if (unitId == null) {
                        throw Util.unexpectedNull("unitId", "mu_id", reader);
                    }
                    break;
                case 4:
                    taxId = this.longAdapter.fromJson(reader);
                    if (taxId == null) {
                        throw Util.unexpectedNull("taxId", "tax_id", reader);
                    }
                    break;
                case 5:
                    // stock and item_tax share the int adapter; a JSON null for either throws here
                    // at once, before any later keys are read.
                    stock = this.intAdapter.fromJson(reader);
                    if (stock == null) {
                        throw Util.unexpectedNull("stock", "stock", reader);
                    }
                    break;
                case 6:
                    price = this.doubleAdapter.fromJson(reader);
                    if (price == null) {
                        throw Util.unexpectedNull("price", "selling_price", reader);
                    }
                    break;
                case 7:
                    itemName = this.stringAdapter.fromJson(reader);
                    if (itemName == null) {
                        throw Util.unexpectedNull("itemName", "item_name", reader);
                    }
                    break;
                case 8:
                    itemTax = this.intAdapter.fromJson(reader);
                    if (itemTax == null) {
                        throw Util.unexpectedNull("itemTax", "item_tax", reader);
                    }
                    break;
                case 9:
                    itemUnit = this.stringAdapter.fromJson(reader);
                    if (itemUnit == null) {
                        throw Util.unexpectedNull("itemUnit", "item_unit", reader);
                    }
                    break;
                case 10:
                    barcode = this.stringAdapter.fromJson(reader);
                    if (barcode == null) {
                        throw Util.unexpectedNull("barcode", "barcode", reader);
                    }
                    break;
                // Unknown keys are skipped, name and then value, so the loop can go on to the next
                // key.
                case -1:
                    reader.skipName();
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();

        // The keys are checked in this order, so only the first absent one is reported: for
        // {"id":1,"is_id":2} the loop ends with itemId still null, and the error names itemId and
        // item_id.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader);
        }
        if (issuedId == null) {
            throw Util.missingProperty("issuedId", "is_id", reader);
        }
        if (itemId == null) {
            throw Util.missingProperty("itemId", "item_id", reader);
        }
        if (unitId == null) {
            throw Util.missingProperty("unitId", "mu_id", reader);
        }
        if (taxId == null) {
            throw Util.missingProperty("taxId", "tax_id", reader);
        }
        if (stock == null) {
            throw Util.missingProperty("stock", "stock", reader);
        }
        if (price == null) {
            throw Util.missingProperty("price", "selling_price", reader);
        }
        if (itemName == null) {
            throw Util.missingProperty("itemName", "item_name", reader);
        }
        if (itemTax == null) {
            throw Util.missingProperty("itemTax", "item_tax", reader);
        }
        if (itemUnit == null) {
            throw Util.missingProperty("itemUnit", "item_unit", reader);
        }
        if (barcode == null) {
            throw Util.missingProperty("barcode", "barcode", reader);
        }

        // Every check above passed, so all eleven arguments are non-null here.
        return new VelveTixItem(id, issuedId, itemId, unitId, taxId, stock, price, itemName, itemTax, itemUnit, barcode);
    }

    @Override
    public void toJson(JsonWriter writer, VelveTixItem value_) throws IOException {
        // Throws on a null item instead of writing JSON null; wrap the adapter with nullSafe to
        // allow null.
        Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.");

        writer.beginObject();
        writer.name("id");
        this.longAdapter.toJson(writer, value_.getId());
        // Writes is_id from getIssuedId, the same field that fromJson fills from is_id, so reading
        // and then writing keeps the key names unchanged.
        writer.name("is_id");
        this.longAdapter.toJson(writer, value_.getIssuedId());
        writer.name("item_id");
        this.longAdapter.toJson(writer, value_.getItemId());
        writer.name("mu_id");
        this.longAdapter.toJson(writer, value_.getUnitId());
        writer.name("tax_id");
        this.longAdapter.toJson(writer, value_.getTaxId());
        writer.name("stock");
        this.intAdapter.toJson(writer, value_.getStock());
        // The value that fromJson reads as price is written back from getSellingPrice under
        // selling_price.
        writer.name("selling_price");
        this.doubleAdapter.toJson(writer, value_.getSellingPrice());
        writer.name("item_name");
        this.stringAdapter.toJson(writer, value_.getItemName());
        writer.name("item_tax");
        this.intAdapter.toJson(writer, value_.getItemTax());
        writer.name("item_unit");
        this.stringAdapter.toJson(writer, value_.getItemUnit());
        writer.name("barcode");
        this.stringAdapter.toJson(writer, value_.getBarcode());
        writer.endObject();
    }

    @Override
    public String toString() {
        // Yields "GeneratedJsonAdapter(VelveTixItem)".
        StringBuilder builder = new StringBuilder("GeneratedJsonAdapter(");
        builder.append("VelveTixItem");
        builder.append(')');
        return builder.toString();
    }
}
