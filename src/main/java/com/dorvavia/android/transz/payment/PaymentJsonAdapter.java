/*
 * Converts Payment objects to and from JSON objects with nine named members, using Moshi adapters
 * that the constructor looks up once. fromJson keeps each recognised member in a local and rejects
 * JSON null for supplier_id, date, payment_no, totaldue_amount and paid. After the object closes
 * it requires all five of those members. A bit mask records whether supplierUUID appeared. When it
 * did, the nine-argument constructor builds the result; otherwise a reflective constructor taking
 * the mask is looked up once, cached in constructorRef and invoked. toJson writes the same nine
 * keys in a fixed order.
 */
package com.dorvavia.android.transz.payment;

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
 * An instance keeps no per-call state apart from the lazily cached constructor, so one adapter can
 * serve repeated reads and writes.
 */
public final class PaymentJsonAdapter extends JsonAdapter<com.dorvavia.android.transz.payment.Payment> {

    /**
     * The order of names fixes the selectName indexes used by the switch in fromJson: supplier_id
     * is 3, paid is 7 and supplierUUID is 8.
     */
    private final JsonReader.Options options;

    /**
     * Shared by id, company_id and user_id, which may be absent or null and then stay null.
     */
    private final JsonAdapter<Long> nullableLongAdapter;

    /**
     * Long.TYPE asks for the primitive long adapter; supplier_id is required and is unboxed before
     * construction.
     */
    private final JsonAdapter<Long> longAdapter;

    /**
     * Used for date and payment_no, both of which must be present and non-null.
     */
    private final JsonAdapter<String> stringAdapter;

    /**
     * Used for totaldue_amount and paid; the boxed results are unboxed only after their null
     * checks.
     */
    private final JsonAdapter<Double> doubleAdapter;

    /**
     * Used only for supplierUUID, whose null value is kept.
     */
    private final JsonAdapter<String> nullableStringAdapter;

    /**
     * Set on the first read that lacks supplierUUID and reused after that. volatile publishes it
     * to other threads; if two threads race, both store an equivalent constructor.
     */
    private volatile Constructor<com.dorvavia.android.transz.payment.Payment> constructorRef;

    public PaymentJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");

        // These are the JSON keys; totaldue_amount feeds the property totalDue, and the other keys
        // map to their camel-case names.
        JsonReader.Options a5 = JsonReader.Options.of("id", "company_id", "user_id", "supplier_id", "date", "payment_no", "totaldue_amount", "paid","supplierUUID");
        Intrinsics.checkNotNullExpressionValue(a5, "of(\"id\", \"company_id\", \"…, \"paid\", \"supplierUUID\")");
        options = a5;

        JsonAdapter<Long> v4 = moshi.adapter(Long.class, SetsKt.emptySet(), "id");
        Intrinsics.checkNotNullExpressionValue(v4, "moshi.adapter(Long::clas…,\n      emptySet(), \"id\")");
        nullableLongAdapter = v4;
        JsonAdapter<Long> v5 = moshi.adapter(Long.TYPE, SetsKt.emptySet(), "supplierId");
        Intrinsics.checkNotNullExpressionValue(v5, "moshi.adapter(Long::clas…et(),\n      \"supplierId\")");
        longAdapter = v5;
        JsonAdapter<String> v6 = moshi.adapter(String.class, SetsKt.emptySet(), "date");
        Intrinsics.checkNotNullExpressionValue(v6, "moshi.adapter(String::cl…emptySet(),\n      \"date\")");
        stringAdapter = v6;
        JsonAdapter<Double> v7 = moshi.adapter(Double.TYPE, SetsKt.emptySet(), "totalDue");
        Intrinsics.checkNotNullExpressionValue(v7, "moshi.adapter(Double::cl…ySet(),\n      \"totalDue\")");
        doubleAdapter = v7;
        JsonAdapter<String> v8 = moshi.adapter(String.class, SetsKt.emptySet(), "supplierUUID");
        Intrinsics.checkNotNullExpressionValue(v8, "moshi.adapter(String::cl…ptySet(), \"supplierUUID\")");
        nullableStringAdapter = v8;
    }

    /**
     * Reads one JSON object into a Payment. Every failure leaves through the catch at the end,
     * unwrapped.
     */
    @Override
    public com.dorvavia.android.transz.payment.Payment fromJson(JsonReader reader) throws IOException {
        try {
            Intrinsics.checkNotNullParameter(reader, "reader");

            reader.beginObject();
            // Starts as -1. Only case 8 clears bit 8 (0x100), so after the loop the mask is either
            // -1 or -257 (0xFFFFFEFF).
            int constructorMask = -1;
            Long id = null;
            Long companyId = null;
            Long userId = null;
            Long supplierId = null;
            String supplierUUID = null;

            String date = null;
            String paymentNo = null;
            Double totalDue = null;
            Double paid = null;

            Double totalDueResVal, paidResVal;
            long supplierIdResVal;
            while (reader.hasNext()) {
                switch (reader.selectName(options)) {
                    // An unknown name and its whole value are skipped, so extra members do not
                    // fail the read.
                    case -1: {
                        reader.skipName();
                        reader.skipValue();
                        continue;
                    }
                    // A repeated member overwrites the earlier value, so the last occurrence wins.
                    case 0: {
                        id = nullableLongAdapter.fromJson(reader);
                        continue;
                    }
                    case 1: {
                        companyId = nullableLongAdapter.fromJson(reader);
                        continue;
                    }
                    case 2: {
                        userId = nullableLongAdapter.fromJson(reader);
                        continue;
                    }
                    // A JSON null for supplier_id fails at once with an unexpected-null error; an
                    // absent supplier_id is caught only after the loop.
                    case 3: {
                        Long supplierIdRes = longAdapter.fromJson(reader);
                        supplierId = supplierIdRes;
                        if (supplierId == null) {
                            JsonDataException v = Util.unexpectedNull("supplierId", "supplier_id", reader);
                            Intrinsics.checkNotNullExpressionValue(v, "unexpectedNull(\"supplier…   \"supplier_id\", reader)");
                            throw v;
                        }
                        continue;
                    }
                    // date and payment_no follow the same pattern: a JSON null throws here, and a
                    // non-null value is stored.
                    case 4: {
                        String name = stringAdapter.fromJson(reader);
                        if (name == null) {
                            JsonDataException v = Util.unexpectedNull("date", "date", reader);
                            Intrinsics.checkNotNullExpressionValue(v, "unexpectedNull(\"date\", \"date\",\n            reader)");
                            throw v;
                        } else {
                            date = name;
                        }
                        continue;
                    }
                    case 5: {
                        String name = stringAdapter.fromJson(reader);
                        if (name == null) {
                            JsonDataException v = Util.unexpectedNull("paymentNo", "payment_no", reader);
                            Intrinsics.checkNotNullExpressionValue(v, "unexpectedNull(\"paymentN…    \"payment_no\", reader)");
                            throw v;
                        } else {
                            paymentNo = name;
                        }
                        continue;
                    }
                    // The null check guards against the adapter yielding null; the boxed local
                    // stays null until this member is read, so the check after the loop can spot
                    // it missing.
                    case 6: {
                        totalDueResVal = doubleAdapter.fromJson(reader);
                        totalDue = totalDueResVal;
                        if (totalDue == null) {
                            JsonDataException v = Util.unexpectedNull("totalDue", "totaldue_amount", reader);
                            Intrinsics.checkNotNullExpressionValue(v, "unexpectedNull(\"totalDue…totaldue_amount\", reader)");
                            throw v;
                        }
                        continue;
                    }
                    case 7: {
                        paidResVal = doubleAdapter.fromJson(reader);
                        paid = paidResVal;
                        if (paid == null) {
                            JsonDataException v = Util.unexpectedNull("paid", "paid", reader);
                            Intrinsics.checkNotNullExpressionValue(v, "unexpectedNull(\"paid\", \"paid\",\n            reader)");
                            throw v;
                        }
                        continue;
                    }
                    // The bit is cleared even for an explicit JSON null, so null is passed to the
                    // constructor as given, while an absent key leaves the bit set. Example: -1 &
                    // ~0x100 = -257.
                    case 8: {
                        supplierUUID = nullableStringAdapter.fromJson(reader);
                        constructorMask &= ~0x100;
                        continue;
                    }
                }
            }
            // Required members are checked only after the closing brace, so a missing member is
            // reported once the whole object has been read.
            reader.endObject();
            // supplierUUID was present, so the primary constructor can be used; otherwise the
            // defaults constructor fills it in from the mask.
            if (constructorMask == -257) {
                // The checks follow parameter order, so an empty object {} reports supplierId as
                // missing first.
                if (supplierId == null) {
                    JsonDataException v = Util.missingProperty("supplierId", "supplier_id", reader);
                    Intrinsics.checkNotNullExpressionValue(v, "missingProperty(\"supplie…d\",\n              reader)");
                    throw v;
                } else supplierIdResVal = supplierId.longValue();

                if (date == null) {

                    JsonDataException v = Util.missingProperty("date", "date", reader);
                    Intrinsics.checkNotNullExpressionValue(v, "missingProperty(\"date\", \"date\", reader)");
                    throw v;
                }
                if (paymentNo == null) {
                    JsonDataException v = Util.missingProperty("paymentNo", "payment_no", reader);
                    Intrinsics.checkNotNullExpressionValue(v, "missingProperty(\"paymentNo\", \"payment_no\", reader)");
                    throw v;
                }
                if (totalDue == null) {
                    JsonDataException v = Util.missingProperty("totalDue", "totaldue_amount", reader);
                    Intrinsics.checkNotNullExpressionValue(v, "missingProperty(\"totalDu…totaldue_amount\", reader)");
                    throw v;
                }
                // Unboxing after each null check matches the constructor's primitive double
                // parameters and cannot throw NullPointerException.
                double totalDueRes = totalDue;
                if (paid == null) {
                    JsonDataException v = Util.missingProperty("paid", "paid", reader);
                    Intrinsics.checkNotNullExpressionValue(v, "missingProperty(\"paid\", \"paid\", reader)");
                    throw v;
                }
                double paidRes = paid;

                // The arguments are in the same order as the option names.
                return new com.dorvavia.android.transz.payment.Payment(id, companyId, userId, supplierIdResVal, date, paymentNo, totalDueRes,
                        paidRes,supplierUUID);
            } else {
                // Reading the volatile field once keeps the null check and the later use on the
                // same reference.
                Constructor localConstructor = constructorRef;
                if (localConstructor == null) {
                    // The types are the nine property types, then an int mask and the marker type.
                    // They must match a declared Payment constructor exactly, or
                    // NoSuchMethodException is thrown.
                    localConstructor = com.dorvavia.android.transz.payment.Payment.class.getDeclaredConstructor(Long.class, Long.class, Long.class,
                            Long.TYPE, String.class, String.class, Double.TYPE, Double.TYPE, String.class, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER);
                    constructorRef = localConstructor;
                    Intrinsics.checkNotNullExpressionValue(localConstructor, "Payment::class.java.getD…his.constructorRef = it }");
                }
                Object instance;

                // Eleven slots hold the nine properties, the mask at index 9 and the marker at
                // index 10. The required-member checks are repeated while the array is filled.
                Object[] arrayOfObjectRes = new Object[11];
                arrayOfObjectRes[0] = id;
                arrayOfObjectRes[1] = companyId;
                arrayOfObjectRes[2] = userId;
                if (supplierId == null) {
                    JsonDataException v = Util.missingProperty("supplierId", "supplier_id", reader);
                    Intrinsics.checkNotNullExpressionValue(v, "missingProperty(\"supplie…\", \"supplier_id\", reader)");
                    throw v;
                }
                // Stored as a boxed Long; newInstance unboxes it for the primitive long parameter.
                arrayOfObjectRes[3] = supplierId.longValue();
                if (date == null) {
                    JsonDataException v = Util.missingProperty("date", "date", reader);
                    Intrinsics.checkNotNullExpressionValue(v, "missingProperty(\"date\", \"date\", reader)");
                    throw v;
                } else {
                    arrayOfObjectRes[4] = date;

                    if (paymentNo == null) {
                        JsonDataException v = Util.missingProperty("paymentNo", "payment_no", reader);
                        Intrinsics.checkNotNullExpressionValue(v, "missingProperty(\"paymentNo\", \"payment_no\", reader)");
                        throw v;
                    }
                    arrayOfObjectRes[5] = paymentNo;
                    if (totalDue == null) {
                        JsonDataException v = Util.missingProperty("totalDue", "totaldue_amount", reader);
                        Intrinsics.checkNotNullExpressionValue(v, "missingProperty(\"totalDu…totaldue_amount\", reader)");
                        throw v;
                    } else {
                        arrayOfObjectRes[6] = totalDue.doubleValue();
                        if (paid == null) {
                            JsonDataException v = Util.missingProperty("paid", "paid", reader);
                            Intrinsics.checkNotNullExpressionValue(v, "missingProperty(\"paid\", \"paid\", reader)");
                            throw v;
                        } else {
                            arrayOfObjectRes[7] = paid.doubleValue();
                            arrayOfObjectRes[8] = supplierUUID;
                            // In this branch the mask is always -1, since -257 took the first
                            // branch. The set bit 8 asks the constructor to supply its own value
                            // for supplierUUID; null is passed for the marker.
                            arrayOfObjectRes[9] = constructorMask;
                            arrayOfObjectRes[10] = null;
                            instance = localConstructor.newInstance(arrayOfObjectRes);
                        }
                    }
                }

                Intrinsics.checkNotNullExpressionValue(instance, "localConstructor.newInst…torMarker */ null\n      )");
                return (com.dorvavia.android.transz.payment.Payment) instance;
            }
        } catch (Throwable thrown) {
            // Rethrows without wrapping. An exception thrown inside Payment's constructor on the
            // reflective path arrives wrapped in InvocationTargetException.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Writes the nine properties under the same keys fromJson reads, in the options order, so a
     * write followed by a read round-trips. A Moshi JsonWriter omits null-valued entries unless
     * serializeNulls is enabled.
     */
    @Override
    public void toJson(JsonWriter writer, com.dorvavia.android.transz.payment.Payment value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        writer.beginObject();
        writer.name("id");
        nullableLongAdapter.toJson(writer, value_.getId());
        writer.name("company_id");
        nullableLongAdapter.toJson(writer, value_.getCompanyServerId());
        writer.name("user_id");
        nullableLongAdapter.toJson(writer, value_.getUserServerId());
        writer.name("supplier_id");

        // getSupplierId is written through the primitive long adapter, matching the required
        // supplier_id member on the read side.
        longAdapter.toJson(writer, value_.getSupplierId());
        writer.name("date");
        stringAdapter.toJson(writer, value_.getDate());
        writer.name("payment_no");
        stringAdapter.toJson(writer, value_.getPaymentNo());
        writer.name("totaldue_amount");
        doubleAdapter.toJson(writer, value_.getTotalDue());
        writer.name("paid");
        doubleAdapter.toJson(writer, value_.getPaid());

        // supplierUUID uses the nullable adapter, so a null value is written as null rather than
        // rejected.
        writer.name("supplierUUID");
        nullableStringAdapter.toJson(writer, value_.getSupplierUUID());


        writer.endObject();
    }

    /**
     * 29 is the exact length of the result: 21 characters for GeneratedJsonAdapter(, 7 for Payment
     * and 1 for the closing parenthesis.
     */
    public String toString() {
        return new StringBuilder(29).append("GeneratedJsonAdapter(")
                .append("Payment")
                .append(')').toString();
    }

    // Rethrows checked reflection exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the unchecked cast lets any Throwable pass out unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...) and end the
        // path.
        throw (T) thrown;
    }
}
