/*
 * Converts SalesQuote objects to and from JSON objects with Moshi, mapping eleven JSON keys such
 * as a_id, bill_date and net_total onto the quote's fields. The constructor builds a key table and
 * three value adapters (string, double, int), which fromJson and toJson both use. fromJson accepts
 * keys in any order and rejects a JSON null for any key. It requires every key except syncStatus,
 * then either calls the eleven-argument constructor directly or, when syncStatus is absent, calls
 * a defaults-aware constructor found by reflection and cached. toJson writes all eleven keys back
 * under the same names.
 */
package com.dorvavia.android.transz.salesquote;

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

/**
 * Apart from the lazily cached constructor, every field is set once in the constructor, so one
 * instance can be reused for any number of reads and writes.
 */
public final class SalesQuoteJsonAdapter extends JsonAdapter<SalesQuote> {
    /**
     * Positions 0 to 10 in this table are the case labels in fromJson, so inserting, removing or
     * reordering a key here means renumbering every case after it.
     */
    private final JsonReader.Options options;

    /**
     * Shared by the tax, taxable_amt and net_total keys in both directions.
     */
    private final JsonAdapter<Double> doubleAdapter;

    /**
     * Shared by convert_to_sales and syncStatus.
     */
    private final JsonAdapter<Integer> intAdapter;

    /**
     * Shared by all six text keys, from a_id through delivery_date.
     */
    private final JsonAdapter<String> stringAdapter;

    /**
     * Stays null until the first read that lacks syncStatus. It is volatile so other threads see
     * the stored reference, and two threads racing here just both do the same lookup.
     */
    private volatile Constructor<SalesQuote> constructorRef;

    public SalesQuoteJsonAdapter(Moshi moshi) {
        super();
        // Fails fast with a Kotlin null-parameter error instead of a later NullPointerException.
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // The order of these names fixes the index that selectName returns for each key.
        JsonReader.Options of = JsonReader.Options.of("a_id", "id", "customer_id", "bill_no", "bill_date", "delivery_date", "tax", "taxable_amt", "net_total", "convert_to_sales", "syncStatus");
        Intrinsics.checkNotNullExpressionValue(of, "of(\"a_id\", \"id\", \"custom…_to_sales\", \"syncStatus\")");
        this.options = of;
        // No qualifier annotations are requested; the trailing name only appears in Moshi's error
        // message if no adapter can be found.
        JsonAdapter<String> adapter = moshi.adapter(String.class, SetsKt.emptySet(), "Id");
        Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(String::cl…, emptySet(),\n      \"Id\")");
        this.stringAdapter = adapter;
        // Double.TYPE asks for the primitive double adapter, matching the primitive parameter
        // types of SalesQuote's constructor.
        JsonAdapter<Double> adapter2 = moshi.adapter(Double.TYPE, SetsKt.emptySet(), "taxAmount");
        Intrinsics.checkNotNullExpressionValue(adapter2, "moshi.adapter(Double::cl…Set(),\n      \"taxAmount\")");
        this.doubleAdapter = adapter2;
        JsonAdapter<Integer> adapter3 = moshi.adapter(Integer.TYPE, SetsKt.emptySet(), "convertToSales");
        Intrinsics.checkNotNullExpressionValue(adapter3, "moshi.adapter(Int::class…,\n      \"convertToSales\")");
        this.intAdapter = adapter3;
    }

    @Override
    public SalesQuote fromJson(JsonReader reader) throws IOException {
        try {
            Intrinsics.checkNotNullParameter(reader, "reader");
            // Each field starts as null so that a key never seen can be told apart from one that
            // was read.
            Double taxAmount = null;
            String localId = null;
            String serverId = null;
            String customerId = null;
            String billNo = null;
            String billDate = null;
            String deliveryDate = null;
            Double taxableAmount = null;
            Double netTotal = null;
            Integer convertToSalesLocal = null;
            // syncStatus alone starts at 0 because it may be absent. In that case this 0 is only a
            // placeholder, and the mask tells the reflective constructor to use its own default
            // instead.
            Integer syncStatusLocal = 0;

            reader.beginObject();
            // All bits start set. Only bit 10 (syncStatus) is ever cleared, recording that this
            // defaulted parameter was supplied.
            int mask0 = -1;
            while (reader.hasNext()) {
                // selectName returns the key's index in options, or -1 for a key not in the table.
                switch (reader.selectName(options)) {
                    case -1:
                        // Unknown keys are skipped together with their whole value, nested objects
                        // included, so extra server fields do not break parsing.
                        reader.skipName();
                        reader.skipValue();
                        continue;
                    case 0:
                        // A repeated key simply overwrites the earlier value, so the last
                        // occurrence wins.
                        localId = stringAdapter.fromJson(reader);
                        if (localId == null) {
                            // A key that is present but holds JSON null fails at once, naming both
                            // the property and the JSON key; absent keys are reported later as
                            // missing.
                            JsonDataException unexpectedNull = Util.unexpectedNull("Id", "a_id", reader);
                            Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(\"Id\", \"a_id\", reader)");
                            throw unexpectedNull;
                        }
                        continue;
                    case 1:
                        serverId = stringAdapter.fromJson(reader);
                        if (serverId == null) {
                            JsonDataException unexpectedNull = Util.unexpectedNull("serverId", "id", reader);
                            Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(\"serverId…            \"id\", reader)");
                            throw unexpectedNull;
                        }
                        continue;
                    case 2:
                        customerId = stringAdapter.fromJson(reader);
                        if (customerId == null) {
                            JsonDataException unexpectedNull = Util.unexpectedNull("customerId", "customer_id", reader);
                            Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(\"customer…   \"customer_id\", reader)");
                            throw unexpectedNull;
                        }
                        continue;
                    case 3:
                        billNo = stringAdapter.fromJson(reader);
                        if (billNo == null) {
                            JsonDataException unexpectedNull = Util.unexpectedNull("billNo", "bill_no", reader);
                            Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(\"billNo\",…       \"bill_no\", reader)");
                            throw unexpectedNull;
                        }
                        continue;
                    case 4:
                        billDate = stringAdapter.fromJson(reader);
                        if (billDate == null) {
                            JsonDataException unexpectedNull = Util.unexpectedNull("date", "bill_date", reader);
                            Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(\"date\", \"…ate\",\n            reader)");
                            throw unexpectedNull;
                        }
                        continue;
                    case 5:
                        deliveryDate = stringAdapter.fromJson(reader);
                        if (deliveryDate == null) {
                            JsonDataException unexpectedNull = Util.unexpectedNull("deliveryDate", "delivery_date", reader);
                            Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(\"delivery… \"delivery_date\", reader)");
                            throw unexpectedNull;
                        }
                        continue;
                    case 6:
                        // Values under tax are decoded by the double adapter, so a non-numeric
                        // value fails inside the adapter before this check.
                        taxAmount = doubleAdapter.fromJson(reader);
                        if (taxAmount == null) {
                            JsonDataException unexpectedNull = Util.unexpectedNull("taxAmount", "tax", reader);
                            Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(\"taxAmoun…           \"tax\", reader)");
                            throw unexpectedNull;
                        }
                        continue;
                    case 7:
                        taxableAmount = doubleAdapter.fromJson(reader);
                        if (taxableAmount == null) {
                            JsonDataException unexpectedNull = Util.unexpectedNull("taxableAmount", "taxable_amt", reader);
                            Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(\"taxableA…\", \"taxable_amt\", reader)");
                            throw unexpectedNull;
                        }
                        continue;
                    case 8:
                        netTotal = doubleAdapter.fromJson(reader);
                        if (netTotal == null) {
                            JsonDataException unexpectedNull = Util.unexpectedNull("netTotal", "net_total", reader);
                            Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(\"netTotal…     \"net_total\", reader)");
                            throw unexpectedNull;
                        }
                        continue;
                    case 9:
                        // convert_to_sales is required like every other key except syncStatus,
                        // even though it is an int flag.
                        convertToSalesLocal = intAdapter.fromJson(reader);
                        if (convertToSalesLocal == null) {
                            JsonDataException unexpectedNull = Util.unexpectedNull("convertToSales", "convert_to_sales", reader);
                            Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(\"convertT…onvert_to_sales\", reader)");
                            throw unexpectedNull;
                        }
                        continue;
                    case 10:
                        syncStatusLocal = intAdapter.fromJson(reader);
                        if (syncStatusLocal == null) {
                            JsonDataException unexpectedNull = Util.unexpectedNull("syncStatus", "syncStatus", reader);
                            Intrinsics.checkNotNullExpressionValue(unexpectedNull, "unexpectedNull(\"syncStat…    \"syncStatus\", reader)");
                            throw unexpectedNull;
                        }
                        // Clears bit 10 to mark syncStatus as read. Example: -1 & ~0x400 gives
                        // -1025, the exact value tested after the loop.
                        mask0 &= ~0x400;
                        continue;
                }
            }
            // Confirms the object is closed; any JSON after it is left for the caller.
            reader.endObject();
            // -1025 means syncStatus was present, so no default is needed and the plain
            // constructor can be called without reflection.
            if (mask0 == -1025) {
                // These checks run in field order, so when several keys are missing only the first
                // one in this order is reported.
                if (localId == null) {
                    JsonDataException missingProperty = Util.missingProperty("Id", "a_id", reader);
                    Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(\"Id\", \"a_id\", reader)");
                    throw missingProperty;
                }
                if (serverId == null) {
                    JsonDataException missingProperty = Util.missingProperty("serverId", "id", reader);
                    Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(\"serverId\", \"id\", reader)");
                    throw missingProperty;
                }
                if (customerId == null) {
                    JsonDataException missingProperty = Util.missingProperty("customerId", "customer_id", reader);
                    Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(\"custome…d\",\n              reader)");
                    throw missingProperty;
                }
                if (billNo == null) {
                    JsonDataException missingProperty = Util.missingProperty("billNo", "bill_no", reader);
                    Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(\"billNo\", \"bill_no\", reader)");
                    throw missingProperty;
                }
                if (billDate == null) {
                    JsonDataException missingProperty = Util.missingProperty("date", "bill_date", reader);
                    Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(\"date\", \"bill_date\", reader)");
                    throw missingProperty;
                }
                if (deliveryDate == null) {
                    JsonDataException missingProperty = Util.missingProperty("deliveryDate", "delivery_date", reader);
                    Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(\"deliver…e\",\n              reader)");
                    throw missingProperty;
                }
                if (taxAmount == null) {
                    JsonDataException missingProperty = Util.missingProperty("taxAmount", "tax", reader);
                    Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(\"taxAmount\", \"tax\", reader)");
                    throw missingProperty;
                }
                // Unboxing is only done after the null check above, so it cannot throw a
                // NullPointerException.
                double taxAmount2 = taxAmount;
                if (taxableAmount == null) {
                    JsonDataException missingProperty = Util.missingProperty("taxableAmount", "taxable_amt", reader);
                    Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(\"taxable…   \"taxable_amt\", reader)");
                    throw missingProperty;
                }
                double taxableAmount2 = taxableAmount;
                if (netTotal == null) {
                    JsonDataException missingProperty = Util.missingProperty("netTotal", "net_total", reader);
                    Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(\"netTotal\", \"net_total\", reader)");
                    throw missingProperty;
                }
                double netTotal2 = netTotal;
                if (convertToSalesLocal == null) {
                    JsonDataException missingProperty = Util.missingProperty("convertToSales", "convert_to_sales", reader);
                    Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(\"convert…onvert_to_sales\", reader)");
                    throw missingProperty;
                }
                int convertToSales2 = convertToSalesLocal;
                // Here syncStatusLocal holds the value read from JSON, since the mask test proved
                // the key was seen.
                int syncStatus2 = syncStatusLocal;
                return new SalesQuote(localId, serverId, customerId, billNo, billDate, deliveryDate, taxAmount2, taxableAmount2, netTotal2, convertToSales2, syncStatus2);
            }
            // Reached only when syncStatus was absent, leaving mask0 at -1.
            Constructor<SalesQuote> constructor = constructorRef;
            if (constructor == null) {
                // Thirteen parameter types: the eleven properties, one int bit mask and the
                // default-constructor marker, which is the shape Kotlin uses for constructors with
                // default arguments.
                constructor = SalesQuote.class.getDeclaredConstructor(String.class, String.class, String.class, String.class, String.class, String.class, Double.TYPE, Double.TYPE, Double.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER);
                constructorRef = constructor;
                Intrinsics.checkNotNullExpressionValue(constructor, "SalesQuote::class.java.g…his.constructorRef = it }");
            }
            // Sized to match the thirteen parameters of the constructor looked up above.
            Object[] args = new Object[13];

            // The required-key checks are repeated here because this path skips the first block;
            // the order and messages match it.
            if (localId == null) {
                JsonDataException missingProperty = Util.missingProperty("Id", "a_id", reader);
                Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(\"Id\", \"a_id\", reader)");
                throw missingProperty;
            }
            args[0] = localId;
            if (serverId == null) {
                JsonDataException missingProperty = Util.missingProperty("serverId", "id", reader);
                Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(\"serverId\", \"id\", reader)");
                throw missingProperty;
            }
            args[1] = serverId;
            if (customerId == null) {
                JsonDataException missingProperty = Util.missingProperty("customerId", "customer_id", reader);
                Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(\"custome…\", \"customer_id\", reader)");
                throw missingProperty;
            }
            args[2] = customerId;
            if (billNo == null) {
                JsonDataException missingProperty = Util.missingProperty("billNo", "bill_no", reader);
                Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(\"billNo\", \"bill_no\", reader)");
                throw missingProperty;
            }
            args[3] = billNo;
            if (billDate == null) {
                JsonDataException missingProperty = Util.missingProperty("date", "bill_date", reader);
                Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(\"date\", \"bill_date\", reader)");
                throw missingProperty;
            }
            args[4] = billDate;
            if (deliveryDate == null) {
                JsonDataException missingProperty = Util.missingProperty("deliveryDate", "delivery_date", reader);
                Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(\"deliver… \"delivery_date\", reader)");
                throw missingProperty;
            }
            args[5] = deliveryDate;
            if (taxAmount == null) {
                JsonDataException missingProperty = Util.missingProperty("taxAmount", "tax", reader);
                Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(\"taxAmount\", \"tax\", reader)");
                throw missingProperty;
            }
            args[6] = taxAmount;
            if (taxableAmount == null) {
                JsonDataException missingProperty = Util.missingProperty("taxableAmount", "taxable_amt", reader);
                Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(\"taxable…\", \"taxable_amt\", reader)");
                throw missingProperty;
            }
            args[7] = taxableAmount;
            if (netTotal == null) {
                JsonDataException missingProperty = Util.missingProperty("netTotal", "net_total", reader);
                Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(\"netTotal\", \"net_total\", reader)");
                throw missingProperty;
            }
            args[8] = netTotal;
            if (convertToSalesLocal == null) {
                JsonDataException missingProperty = Util.missingProperty("convertToSales", "convert_to_sales", reader);
                Intrinsics.checkNotNullExpressionValue(missingProperty, "missingProperty(\"convert…s\",\n              reader)");
                throw missingProperty;
            }
            args[9] = convertToSalesLocal;
            // Holds the placeholder 0. Because bit 10 is still set in the mask, the constructor
            // replaces it with its own default.
            args[10] = syncStatusLocal;
            // Passing mask0 tells the constructor which defaulted parameters were not supplied.
            // Example: -1 leaves bit 10 set, so syncStatus gets its default.
            args[11] = mask0;
            args[12] = null; // DefaultConstructorMarker

            // Reflection wraps any exception thrown by the SalesQuote constructor in an
            // InvocationTargetException, and that wrapper is what the catch below rethrows.
            Object temp = constructor.newInstance(args);
            Intrinsics.checkNotNullExpressionValue(temp, "localConstructor.newInst…torMarker */ null\n      )");
            return (SalesQuote) temp;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void toJson(JsonWriter writer, SalesQuote value) throws IOException {
        // Unlike fromJson, no try block is used here, so IOException from the writer propagates
        // normally.
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null quote is rejected rather than written as JSON null; the message points callers to
        // nullSafe() for that.
        Objects.requireNonNull(value, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        // Every key is written on every call, including syncStatus, so output read back by
        // fromJson always takes the direct constructor path.
        writer.beginObject();
        writer.name("a_id");
        // getId is written under a_id, while the server-side identifier goes under id on the next
        // key.
        stringAdapter.toJson(writer, value.getId());
        writer.name("id");
        stringAdapter.toJson(writer, value.getServerId());
        writer.name("customer_id");
        stringAdapter.toJson(writer, value.getCustomerId());
        writer.name("bill_no");
        stringAdapter.toJson(writer, value.getBillNo());
        writer.name("bill_date");
        // getDate is written under bill_date, the same key fromJson reads into the date parameter.
        stringAdapter.toJson(writer, value.getDate());
        writer.name("delivery_date");
        stringAdapter.toJson(writer, value.getDeliveryDate());
        writer.name("tax");
        // The getter's value is boxed before the double adapter writes it as a JSON number.
        doubleAdapter.toJson(writer, value.getTaxAmount());
        writer.name("taxable_amt");
        doubleAdapter.toJson(writer, value.getTaxableAmount());
        writer.name("net_total");
        doubleAdapter.toJson(writer, value.getNetTotal());
        writer.name("convert_to_sales");
        // Written as a JSON integer through the same int adapter that reads convert_to_sales.
        intAdapter.toJson(writer, value.getConvertToSales());
        writer.name("syncStatus");
        // syncStatus is always emitted, even when it holds the value the constructor would default
        // to.
        intAdapter.toJson(writer, value.getSyncStatus());
        // Closes the object; the caller decides whether anything follows it in the stream.
        writer.endObject();
    }

    @Override
    public String toString() {
        // Gives a fixed label that does not depend on the adapter's state, useful when Moshi lists
        // adapters in error messages.
        StringBuilder builderAction = new StringBuilder(32).append("GeneratedJsonAdapter(").append("SalesQuote").append(')');
        String value = builderAction.toString();
        Intrinsics.checkNotNullExpressionValue(value, "StringBuilder(capacity).…builderAction).toString()");
        return value;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as-is with no
        // ClassCastException and no wrapping.
        throw (T) thrown;
    }
}
