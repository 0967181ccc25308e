/*
 * Converts between Stock instances and JSON objects with thirteen snake_case keys through Moshi,
 * passing each value to one of four child adapters fetched once in the constructor. fromJson walks
 * the object key by key, keeping each value in a local and clearing one bit of an int mask for
 * each of the seven numeric price and stock fields that arrives non-null. When all seven arrive it
 * calls the public Stock constructor directly. Otherwise it looks up a reflective constructor on
 * first need, caches it in constructorRef and passes it the mask marking which parameters stay at
 * their default. toJson writes the same thirteen keys in the same fixed order.
 */
package com.dorvavia.android.transz.model;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import com.squareup.moshi.internal.Util;

import kotlin.collections.SetsKt;

public final class StockJsonAdapter extends JsonAdapter<Stock> {
    /**
     * Key table in the order selectName reports: index 0 is "id" through 12 for "cost_code", and
     * the case numbers in fromJson depend on it. Reordering the names without renumbering the
     * cases would route values into the wrong fields.
     */
    private final JsonReader.Options options;

    /**
     * Reflective constructor taking the thirteen fields plus an int mask and a marker argument,
     * filled by the first fromJson call that lacks a numeric field. Volatile so a reference stored
     * by one thread is seen by others; two racing threads may each look it up and store an
     * equivalent reference.
     */
    private volatile Constructor<Stock> constructorRef;

    /**
     * Shared by id, user_id, company_id and item_id in both directions; no null check follows its
     * reads, so these four fields may end up null.
     */
    private final JsonAdapter<Long> longAdapter;

    /**
     * Used for both barcode and cost_code; neither is null-checked, so both may stay null.
     */
    private final JsonAdapter<String> barcodeAdapter;

    /**
     * Primitive double adapter used for both purchase_price and sales_price.
     */
    private final JsonAdapter<Double> purchasePriceAdapter;

    /**
     * Primitive int adapter shared by stock, issued_stock, sold_stock, return_stock and
     * remaining_stock.
     */
    private final JsonAdapter<Integer> stockAdapter;

    /**
     * Builds the name table and fetches the child adapters once, so each later read or write only
     * matches names and delegates. Each Intrinsics check throws NullPointerException if Moshi
     * handed back null.
     */
    public StockJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        JsonReader.Options options = JsonReader.Options.of("id", "user_id",
                "company_id", "item_id", "barcode", "purchase_price",
                "sales_price", "stock", "issued_stock", "sold_stock",
                "return_stock", "remaining_stock", "cost_code");
        Intrinsics.checkNotNullExpressionValue(options, "of(\"id\", \"user_id\", \"com…ning_stock\", \"cost_code\")");
        this.options = options;
        JsonAdapter<Long> longAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "id");
        Intrinsics.checkNotNullExpressionValue(longAdapter, "moshi.adapter(Long::clas…,\n      emptySet(), \"id\")");
        this.longAdapter = longAdapter;
        JsonAdapter<String> barcodeAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "barcode");
        Intrinsics.checkNotNullExpressionValue(barcodeAdapter, "moshi.adapter(String::cl…   emptySet(), \"barcode\")");
        this.barcodeAdapter = barcodeAdapter;
        JsonAdapter<Double> purchasePriceAdapter = moshi.adapter(Double.TYPE, SetsKt.emptySet(),
                "purchasePrice");
        Intrinsics.checkNotNullExpressionValue(purchasePriceAdapter, "moshi.adapter(Double::cl…),\n      \"purchasePrice\")");
        this.purchasePriceAdapter = purchasePriceAdapter;
        JsonAdapter<Integer> stockAdapter = moshi.adapter(Integer.TYPE, SetsKt.emptySet(), "stock");
        Intrinsics.checkNotNullExpressionValue(stockAdapter, "moshi.adapter(Int::class…ava, emptySet(), \"stock\")");
        this.stockAdapter = stockAdapter;
    }

    @Override
    public Stock fromJson(JsonReader jsonReader) throws IOException {
        // The whole body runs inside this try so that checked reflection exceptions from the
        // constructor lookup and newInstance leave through sneakyThrow unchanged, without being
        // wrapped or declared.
        try {
            Intrinsics.checkNotNullParameter(jsonReader, "reader");
            // Expects the reader to be positioned at a JSON object; beginObject fails on any other
            // token.
            jsonReader.beginObject();
            // a set bit marks a constructor parameter left at its default value
            int mask = -1;
            // The seven numeric fields start at zero placeholders that reach a constructor only on
            // the mask path, where their still-set bits mark them as defaults. The six other
            // locals start null and stay null when their key is absent.
            Double purchasePrice = 0.0;
            Double salesPrice = 0.0;
            Integer stock = 0;
            Integer issuedStock = 0;
            Integer soldStock = 0;
            Integer returnStock = 0;
            Integer remainingStock = 0;
            Long id = null;
            String barcode = null;
            Long userId = null;
            Long companyId = null;
            String costCode = null;
            Long itemId = null;
            // A key repeated in the input is read again and its last value wins; clearing the same
            // mask bit twice has no further effect.
            while (jsonReader.hasNext()) {
                switch (jsonReader.selectName(this.options)) {
                    // Names not in the table are skipped together with their value, so extra
                    // fields in the input are ignored.
                    case -1:
                        jsonReader.skipName();
                        jsonReader.skipValue();
                        break;
                    case 0:
                        id = this.longAdapter.fromJson(jsonReader);
                        break;
                    case 1:
                        userId = this.longAdapter.fromJson(jsonReader);
                        break;
                    case 2:
                        companyId = this.longAdapter.fromJson(jsonReader);
                        break;
                    case 3:
                        itemId = this.longAdapter.fromJson(jsonReader);
                        break;
                    case 4:
                        barcode = this.barcodeAdapter.fromJson(jsonReader);
                        break;
                    // Bit 5 matches purchasePrice's position among the constructor parameters, and
                    // -33 is ~32, so only that bit is cleared. An explicit JSON null is rejected
                    // instead of being treated as absent.
                    case 5:
                        purchasePrice = this.purchasePriceAdapter.fromJson(jsonReader);
                        if (purchasePrice != null) {
                            mask &= -33;
                            break;
                        } else {
                            JsonDataException exception =
                                    Util.unexpectedNull("purchasePrice", "purchase_price",
                                            jsonReader);
                            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"purchase…\"purchase_price\", reader)");
                            throw exception;
                        }
                    case 6:
                        // Reuses the double adapter; -65 is ~64 and clears bit 6 for salesPrice.
                        salesPrice = this.purchasePriceAdapter.fromJson(jsonReader);
                        if (salesPrice != null) {
                            mask &= -65;
                            break;
                        } else {
                            JsonDataException exception =
                                    Util.unexpectedNull("salesPrice", "sales_price", jsonReader);
                            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"salesPri…   \"sales_price\", reader)");
                            throw exception;
                        }
                    case 7:
                        // Bits 7 to 11 follow the same pattern for the five int fields: -129,
                        // -257, -513, -1025 and -2049 clear 128, 256, 512, 1024 and 2048 in turn.
                        stock = this.stockAdapter.fromJson(jsonReader);
                        if (stock != null) {
                            mask &= -129;
                            break;
                        } else {
                            JsonDataException exception =
                                    Util.unexpectedNull("stock", "stock", jsonReader);
                            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"stock\", \"stock\", reader)");
                            throw exception;
                        }
                    case 8:
                        issuedStock = this.stockAdapter.fromJson(jsonReader);
                        if (issuedStock != null) {
                            mask &= -257;
                            break;
                        } else {
                            JsonDataException exception =
                                    Util.unexpectedNull("issuedStock", "issued_stock",
                                            jsonReader);
                            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"issuedSt…  \"issued_stock\", reader)");
                            throw exception;
                        }
                    case 9:
                        soldStock = this.stockAdapter.fromJson(jsonReader);
                        if (soldStock != null) {
                            mask &= -513;
                            break;
                        } else {
                            JsonDataException exception =
                                    Util.unexpectedNull("soldStock", "sold_stock", jsonReader);
                            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"soldStoc…    \"sold_stock\", reader)");
                            throw exception;
                        }
                    case 10:
                        returnStock = this.stockAdapter.fromJson(jsonReader);
                        if (returnStock != null) {
                            mask &= -1025;
                            break;
                        } else {
                            JsonDataException exception =
                                    Util.unexpectedNull("returnStock", "return_stock",
                                            jsonReader);
                            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"returnSt…  \"return_stock\", reader)");
                            throw exception;
                        }
                    case 11:
                        remainingStock = this.stockAdapter.fromJson(jsonReader);
                        if (remainingStock != null) {
                            mask &= -2049;
                            break;
                        } else {
                            JsonDataException exception =
                                    Util.unexpectedNull("remainingStock", "remaining_stock",
                                            jsonReader);
                            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"remainin…remaining_stock\", reader)");
                            throw exception;
                        }
                    case 12:
                        costCode = this.barcodeAdapter.fromJson(jsonReader);
                        break;
                }
            }
            jsonReader.endObject();
            // -4065 is -1 with bits 5 through 11 cleared (32+64+128+256+512+1024+2048 = 4064),
            // meaning every numeric field was present and non-null. If only "stock" were missing,
            // the mask would be -4065 + 128 = -3937 and control would go on to the reflective
            // path.
            if (mask == -4065) {
                // None of these unboxings can meet null, because each numeric local either kept
                // its zero start or passed its null check.
                return new Stock(id, userId, companyId, itemId, barcode,
                        purchasePrice.doubleValue(), salesPrice.doubleValue(), stock.intValue(),
                        issuedStock.intValue(), soldStock.intValue(), returnStock.intValue(),
                        remainingStock.intValue(), costCode);
            }
            // The parameter list below must match a declared Stock constructor exactly, or
            // getDeclaredConstructor throws NoSuchMethodException, which is rethrown unchanged.
            Constructor<Stock> constructor =
                    this.constructorRef;
            if (constructor == null) {
                Class<Stock> stockClass = Stock.class;
                // Thirteen field types in constructor order, then Integer.TYPE for the mask and
                // Util.DEFAULT_CONSTRUCTOR_MARKER as the trailing type, fifteen in all.
                Class[] parameterTypes = {Long.class, Long.class, Long.class, Long.class,
                        String.class, Double.TYPE, Double.TYPE, Integer.TYPE,
                        Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE,
                        String.class, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER};
                constructor =
                        stockClass.getDeclaredConstructor(parameterTypes);
                this.constructorRef = constructor;
                Intrinsics.checkNotNullExpressionValue(constructor,
                        "Stock::class.java.getDec…his.constructorRef = it }");
            }
            // Passes the mask so the constructor can tell which numeric arguments are
            // placeholders; the final null fills the marker parameter.
            Object instance = constructor.newInstance(
                    id, userId, companyId, itemId, barcode,
                    purchasePrice, salesPrice,
                    stock, issuedStock, soldStock, returnStock, remainingStock, costCode,
                    mask, null);
            Intrinsics.checkNotNullExpressionValue(instance,
                    "localConstructor.newInst…torMarker */ null\n      )");
            return (Stock) instance;
        } catch (Throwable thrown) {
            // Any failure, including JsonDataException from the null checks, leaves through
            // sneakyThrow. The throw in front is there only because sneakyThrow is typed to
            // return, and it never returns normally.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void toJson(JsonWriter jsonWriter, Stock stock) throws IOException {
        Intrinsics.checkNotNullParameter(jsonWriter, "writer");
        // A null Stock is rejected with NullPointerException; callers that need to write null must
        // wrap this adapter with nullSafe().
        Objects.requireNonNull(stock,
                "value_ was null! Wrap in .nullSafe() to write nullable values.");
        jsonWriter.beginObject();
        jsonWriter.name("id");
        this.longAdapter.toJson(jsonWriter, stock.getServerId());
        jsonWriter.name("user_id");
        this.longAdapter.toJson(jsonWriter, stock.getUserServerId());
        jsonWriter.name("company_id");
        this.longAdapter.toJson(jsonWriter, stock.getCompanyServerId());
        jsonWriter.name("item_id");
        this.longAdapter.toJson(jsonWriter, stock.getItemId());
        jsonWriter.name("barcode");
        this.barcodeAdapter.toJson(jsonWriter, stock.getBarcode());
        jsonWriter.name("purchase_price");
        this.purchasePriceAdapter.toJson(jsonWriter, stock.getPurchasePrice());
        jsonWriter.name("sales_price");
        this.purchasePriceAdapter.toJson(jsonWriter, stock.getSalesPrice());
        jsonWriter.name("stock");
        this.stockAdapter.toJson(jsonWriter, stock.getStock());
        jsonWriter.name("issued_stock");
        this.stockAdapter.toJson(jsonWriter, stock.getIssuedStock());
        jsonWriter.name("sold_stock");
        this.stockAdapter.toJson(jsonWriter, stock.getSoldStock());
        jsonWriter.name("return_stock");
        this.stockAdapter.toJson(jsonWriter, stock.getReturnStock());
        jsonWriter.name("remaining_stock");
        this.stockAdapter.toJson(jsonWriter, stock.getRemainingStock());
        jsonWriter.name("cost_code");
        this.barcodeAdapter.toJson(jsonWriter, stock.getCostCode());
        jsonWriter.endObject();
    }

    @Override
    public String toString() {
        // Capacity 27 is exactly the result's length: 20 characters for the prefix, 2 for the
        // parentheses and 5 for the type name.
        StringBuilder sb = new StringBuilder(27);
        sb.append("GeneratedJsonAdapter");
        sb.append('(');
        sb.append("Stock");
        sb.append(')');
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
        return result;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is unchecked, so nothing is verified at runtime and the
        // original throwable is rethrown as it is. The RuntimeException return type lets callers
        // write throw sneakyThrow(...) in any method.
        throw (T) thrown;
    }
}
