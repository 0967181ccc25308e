/*
 * Converts PaymentDetail objects to and from JSON objects with twelve named members, using Moshi
 * adapters that the constructor looks up once for the Long, String and double values. fromJson
 * reads the members in any order and keeps each recognised value in a local. It rejects JSON null
 * for the required string and amount members, and after the object closes it checks that every
 * required member was seen. A bit mask records whether supplierUUID appeared. If it did, the
 * twelve-argument constructor builds the result; if not, a reflective constructor that takes the
 * mask is looked up once, cached in constructorRef and invoked. toJson writes the same twelve keys
 * in a fixed order.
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
 * serve many reads and writes.
 */
public final class PaymentDetailJsonAdapter extends JsonAdapter<PaymentDetail> {

    /**
     * The order of names defines the index that selectName returns in fromJson: id is 0,
     * payment_no is 3, amount is 9 and supplierUUID is 11. Reordering the names without
     * renumbering the switch cases would send values into the wrong locals.
     */
    private final JsonReader.Options options;

    /**
     * Shared by id, company_id, user_id and p_id, each of which may be absent or JSON null and
     * then stays null.
     */
    private final JsonAdapter<Long> nullableLongAdapter;

    /**
     * Used for payment_no, name, date and date_time; the null checks after each read make these
     * members required and non-null.
     */
    private final JsonAdapter<String> stringAdapter;

    /**
     * Used for purchase_bill_no and supplierUUID, whose null values are passed through unchanged.
     */
    private final JsonAdapter<String> nullableStringAdapter;

    /**
     * Used for amount and old_due; values come back boxed and are unboxed only after their null
     * checks.
     */
    private final JsonAdapter<Double> doubleAdapter;

    /**
     * Set on the first read that lacks supplierUUID and reused after that. volatile makes a stored
     * constructor visible to other threads; if two threads race, both look up an equivalent
     * constructor, so either write serves.
     */
    private volatile Constructor<PaymentDetail> constructorRef;

    public PaymentDetailJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");

        // These are the JSON keys, which differ from the property names used in error messages:
        // for example, amount feeds paidAmt and old_due feeds dueAmt.
        JsonReader.Options a5 = JsonReader.Options.of("id", "company_id", "user_id", "payment_no", "p_id", "purchase_bill_no", "name", "date", "date_time", "amount", "old_due", "supplierUUID");
        Intrinsics.checkNotNullExpressionValue(a5, "of(\"id\", \"company_id\", \"…e\",\n      \"supplierUUID\")");
        options = a5;

        JsonAdapter<Long> v4 = moshi.adapter(Long.class, SetsKt.emptySet(), "id");
        Intrinsics.checkNotNullExpressionValue(v4, "moshi.adapter(Long::clas…,\n      emptySet(), \"id\")");
        nullableLongAdapter = v4;

        JsonAdapter<String> v5 = moshi.adapter(String.class, SetsKt.emptySet(), "paymentNo");
        Intrinsics.checkNotNullExpressionValue(v5, "moshi.adapter(String::cl…Set(),\n      \"paymentNo\")");
        stringAdapter = v5;

        JsonAdapter<String> v6 = moshi.adapter(String.class, SetsKt.emptySet(), "purchaseBillNo");
        Intrinsics.checkNotNullExpressionValue(v6, "moshi.adapter(String::cl…ySet(), \"purchaseBillNo\")");
        nullableStringAdapter = v6;

        // Double.TYPE asks for the primitive double adapter, whereas the ids use the boxed
        // Long.class adapter so that they can be null.
        JsonAdapter<Double> v7 = moshi.adapter(Double.TYPE, SetsKt.emptySet(), "paidAmt");
        Intrinsics.checkNotNullExpressionValue(v7, "moshi.adapter(Double::cl…tySet(),\n      \"paidAmt\")");
        doubleAdapter = v7;

    }

    /**
     * Reads one JSON object into a PaymentDetail. Every failure, whether an IOException, a
     * JsonDataException or a reflection exception, leaves through the catch at the end.
     */
    @Override
    public PaymentDetail fromJson(JsonReader reader) throws IOException {
        try {
            Intrinsics.checkNotNullParameter(reader, "reader");

            reader.beginObject();
            // Starts with all 32 bits set. Only reading supplierUUID clears a bit (0x800, bit 11),
            // so after the loop the mask is either -1 or -2049 (0xFFFFF7FF).
            int mask_ = -1;
            Long id = null;
            Long companyId = null;
            Long userId = null;
            String paymentNo = null;
            Long purchaseBillId = null;
            String purchaseBillNo = null;
            String supplierName = null;
            String date = null;
            String dateTime = null;
            Double paidAmt = null;
            Double oldDue = null;
            String supplierUUID = null;

            // The boxed locals above stay null until their member is read, which is how the checks
            // after the loop detect a missing amount.
            Double paidAmtResVal, oldDueResVal ;
            while (reader.hasNext()) {
                switch (reader.selectName(options)) {
                    // A name that is not in options: the name and its whole value, nested objects
                    // included, are skipped, so extra members are tolerated.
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
                    // A JSON null for payment_no fails here at once with an unexpected-null error
                    // naming both paymentNo and payment_no, instead of waiting for the
                    // missing-property checks.
                    case 3: {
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
                    case 4: {
                        purchaseBillId = nullableLongAdapter.fromJson(reader);
                        continue;
                    }
                    case 5: {
                        purchaseBillNo = nullableStringAdapter.fromJson(reader);
                        continue;
                    }
                    case 6: {
                        String name = stringAdapter.fromJson(reader);
                        if (name == null) {
                            JsonDataException v = Util.unexpectedNull("supplierName", "name", reader);
                            Intrinsics.checkNotNullExpressionValue(v, "unexpectedNull(\"supplierName\", \"name\", reader)");
                            throw v;
                        } else {
                            supplierName = name;
                        }
                        continue;
                    }
                    case 7: {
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
                    case 8: {
                        String name = stringAdapter.fromJson(reader);
                        if (name == null) {
                            JsonDataException v = Util.unexpectedNull("dateTime", "date_time", reader);
                            Intrinsics.checkNotNullExpressionValue(v, "unexpectedNull(\"dateTime…     \"date_time\", reader)");
                            throw v;
                        } else {
                            dateTime = name;
                        }
                        continue;
                    }
                    // The null check guards against the adapter yielding null; on success the
                    // boxed value is kept for the check after the loop.
                    case 9: {
                        paidAmtResVal = doubleAdapter.fromJson(reader);
                        paidAmt = paidAmtResVal;
                        if (paidAmt == null) {
                            JsonDataException v = Util.unexpectedNull("paidAmt", "amount", reader);
                            Intrinsics.checkNotNullExpressionValue(v, "unexpectedNull(\"paidAmt\"…        \"amount\", reader)");
                            throw v;
                        }
                        continue;
                    }
                    case 10: {
                        oldDueResVal = doubleAdapter.fromJson(reader);
                        oldDue = oldDueResVal;
                        if (oldDue == null) {
                            JsonDataException v = Util.unexpectedNull("dueAmt", "old_due", reader);
                            Intrinsics.checkNotNullExpressionValue(v, "unexpectedNull(\"dueAmt\",…       \"old_due\", reader)");
                            throw v;
                        }
                        continue;
                    }
                    // The bit is cleared even when the value is JSON null, so an explicit null
                    // reaches the constructor as null, while an absent key leaves the bit set.
                    // Example: -1 & ~0x800 = -2049.
                    case 11: {
                        supplierUUID = nullableStringAdapter.fromJson(reader);
                        mask_ &= ~0x800;
                        continue;
                    }
                }
            }
            // Required members are checked only after the closing brace is consumed, so a missing
            // member is reported once the whole object has been read.
            reader.endObject();
            // supplierUUID was present, so the primary constructor can be used; otherwise the
            // defaults constructor fills it in from the mask.
            if (mask_ == -2049) {
                // The checks run in parameter order, so an empty object {} reports paymentNo as
                // the first missing property.
                if (paymentNo == null) {
                    JsonDataException v = Util.missingProperty("paymentNo", "payment_no", reader);
                    Intrinsics.checkNotNullExpressionValue(v, "missingProperty(\"paymentNo\", \"payment_no\", reader)");
                    throw v;
                }
                if (supplierName == null) {
                    JsonDataException v = Util.missingProperty("supplierName", "name", reader);
                    Intrinsics.checkNotNullExpressionValue(v, "missingProperty(\"supplierName\", \"name\", reader)");
                    throw v;
                }
                if (date == null) {
                    JsonDataException v = Util.missingProperty("date", "date", reader);
                    Intrinsics.checkNotNullExpressionValue(v, "missingProperty(\"date\", \"date\", reader)");
                    throw v;
                }
                if (dateTime == null) {
                    JsonDataException v = Util.missingProperty("dateTime", "date_time", reader);
                    Intrinsics.checkNotNullExpressionValue(v, "missingProperty(\"dateTime\", \"date_time\", reader)");
                    throw v;
                }
                if (paidAmt == null) {
                    JsonDataException v = Util.missingProperty("paidAmt", "amount", reader);
                    Intrinsics.checkNotNullExpressionValue(v, "missingProperty(\"paidAmt\", \"amount\", reader)");
                    throw v;
                }
                // Unboxing after the null check matches the constructor's primitive double
                // parameter and cannot throw NullPointerException.
                double paidAmtRes = paidAmt;
                if (oldDue == null) {
                    JsonDataException v = Util.missingProperty("dueAmt", "old_due", reader);
                    Intrinsics.checkNotNullExpressionValue(v, "missingProperty(\"dueAmt\", \"old_due\", reader)");
                    throw v;
                }
                double oldDueRes = oldDue;

                // The arguments follow the same order as the option names: id through old_due,
                // then supplierUUID.
                return new PaymentDetail(id, companyId, userId,  paymentNo,purchaseBillId,purchaseBillNo,supplierName,date,dateTime, paidAmtRes, oldDueRes,supplierUUID);
            } else {
                // Reading the volatile field once into a local keeps the null check and the later
                // use on the same reference.
                Constructor localConstructor = constructorRef;
                if (localConstructor == null) {
                    // The types are the twelve property types, then an int mask and the marker
                    // type. They must match a declared PaymentDetail constructor exactly, or
                    // getDeclaredConstructor throws NoSuchMethodException.
                    localConstructor = PaymentDetail.class.getDeclaredConstructor(Long.class,Long.class,Long.class,String.class,Long.class,String.class, String.class,String.class,String.class,double.class, double.class, String.class, int.class, Util.DEFAULT_CONSTRUCTOR_MARKER);
                    constructorRef = localConstructor;
                    Intrinsics.checkNotNullExpressionValue(localConstructor, "PaymentDetail::class.jav…his.constructorRef = it }");
                }
                Object instance;

                // Fourteen slots hold the twelve properties, the mask at index 12 and the marker
                // at index 13. The same required-member checks as the other branch run while the
                // array is filled.
                Object[] arrayOfObjectRes = new Object[14];
                arrayOfObjectRes[0] = id;
                arrayOfObjectRes[1] = companyId;
                arrayOfObjectRes[2] = userId;
                if (paymentNo == null) {
                    JsonDataException v = Util.missingProperty("paymentNo", "payment_no", reader);
                    Intrinsics.checkNotNullExpressionValue(v, "missingProperty(\"paymentNo\", \"payment_no\", reader)");
                    throw v;
                } else {
                    arrayOfObjectRes[3] = paymentNo;
                    arrayOfObjectRes[4] = purchaseBillId;
                    arrayOfObjectRes[5] = purchaseBillNo;
                    if (supplierName == null) {
                        JsonDataException v = Util.missingProperty("supplierName", "name", reader);
                        Intrinsics.checkNotNullExpressionValue(v, "missingProperty(\"supplierName\", \"name\", reader)");
                        throw v;
                    }
                    arrayOfObjectRes[6] = supplierName;
                    if (date == null) {
                        JsonDataException v = Util.missingProperty("date", "date", reader);
                        Intrinsics.checkNotNullExpressionValue(v, "missingProperty(\"date\", \"date\", reader)");
                        throw v;
                    } else {
                        arrayOfObjectRes[7] = date;
                        if (dateTime == null) {
                            JsonDataException v = Util.missingProperty("dateTime", "date_time", reader);
                            Intrinsics.checkNotNullExpressionValue(v, "missingProperty(\"dateTime\", \"date_time\", reader)");
                            throw v;
                        } else {
                            arrayOfObjectRes[8] = dateTime;
                            if (paidAmt == null) {
                                JsonDataException v = Util.missingProperty("paidAmt", "amount", reader);
                                Intrinsics.checkNotNullExpressionValue(v, "missingProperty(\"paidAmt\", \"amount\", reader)");
                                throw v;
                            } else {
                                // Stored boxed; Constructor.newInstance unboxes it for the double
                                // parameter.
                                arrayOfObjectRes[9] = paidAmt.doubleValue();
                                if (oldDue == null) {
                                    JsonDataException v = Util.missingProperty("dueAmt", "old_due", reader);
                                    Intrinsics.checkNotNullExpressionValue(v, "missingProperty(\"dueAmt\", \"old_due\", reader)");
                                    throw v;
                                } else {
                                    arrayOfObjectRes[10] = oldDue.doubleValue();
                                    arrayOfObjectRes[11] = supplierUUID;
                                    // In this branch the mask is always -1, because the only other
                                    // value, -2049, took the first branch. The set bit 11 asks the
                                    // constructor to supply its own value for supplierUUID.
                                    arrayOfObjectRes[12] = mask_;
                                    // The marker parameter only tells the signature apart; null is
                                    // passed for it.
                                    arrayOfObjectRes[13] = null;
                                    instance = localConstructor.newInstance(arrayOfObjectRes);
                                }
                            }
                        }
                    }
                }

                Intrinsics.checkNotNullExpressionValue(instance, "localConstructor.newInst…torMarker */ null\n      )");
                return (PaymentDetail) instance;
            }
        } catch (Throwable thrown) {
            // Rethrows whatever was caught without wrapping it, so callers see the original
            // exception. An exception thrown inside PaymentDetail's constructor on the reflective
            // path arrives wrapped in InvocationTargetException.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Writes every property under the key fromJson reads it from, in the options order, so a write
     * followed by a read rebuilds the same values. A Moshi JsonWriter drops null-valued entries
     * unless serializeNulls is enabled.
     */
    @Override
    public void toJson(JsonWriter writer, PaymentDetail value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        writer.beginObject();
        writer.name("id");
        nullableLongAdapter.toJson(writer, value_.getId());
        writer.name("company_id");
        nullableLongAdapter.toJson(writer, value_.getCompanyServerId());
        writer.name("user_id");
        nullableLongAdapter.toJson(writer, value_.getUserServerId());
        writer.name("payment_no");
        stringAdapter.toJson(writer, value_.getPaymentNo());
        writer.name("p_id");
        nullableLongAdapter.toJson(writer, value_.getPurchaseServerId());
        writer.name("purchase_bill_no");
        nullableStringAdapter.toJson(writer, value_.getPurchaseBillNo());
        writer.name("name");
        stringAdapter.toJson(writer, value_.getSupplierName());
        writer.name("date");
        stringAdapter.toJson(writer, value_.getDate());
        writer.name("date_time");
        stringAdapter.toJson(writer, value_.getDateTime());
        writer.name("amount");
        // getPaidAmt is written as amount and getDueAmt as old_due, mirroring how fromJson maps
        // those keys.
        doubleAdapter.toJson(writer, value_.getPaidAmt());
        writer.name("old_due");
        doubleAdapter.toJson(writer, value_.getDueAmt());

        // supplierUUID goes through the nullable adapter, so a null value is written as null
        // rather than rejected.
        writer.name("supplierUUID");
        nullableStringAdapter.toJson(writer, value_.getSupplierUUID());

        writer.endObject();
    }

    /**
     * 35 is the exact length of the result: 21 characters for GeneratedJsonAdapter(, 13 for
     * PaymentDetail and 1 for the closing parenthesis.
     */
    public String toString() {
        return new StringBuilder(35).append("GeneratedJsonAdapter(")
                .append("PaymentDetail")
                .append(')').toString();
    }

    // Rethrows checked reflection exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, the unchecked cast lets any Throwable pass out unchanged. The
        // RuntimeException return type exists only so that callers can write throw
        // sneakyThrow(...) and end the path.
        throw (T) thrown;
    }
}
