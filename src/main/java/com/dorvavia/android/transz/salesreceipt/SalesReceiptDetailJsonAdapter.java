/*
 * Converts SalesReceiptDetail to and from JSON objects with Moshi. The constructor resolves a key
 * table and four value adapters once. fromJson then walks the object's keys, matches each against
 * the table by index and keeps the values in locals. Only after the closing brace does it check
 * that the eight required properties arrived, and then it calls the SalesReceiptDetail
 * constructor. toJson writes the same sixteen keys in table order, so the keys the reader accepts
 * and the keys the writer emits stay in step. Bad input raises JsonDataException naming both the
 * field and its JSON key.
 */
package com.dorvavia.android.transz.salesreceipt;

import java.io.IOException;
import java.util.Objects;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.internal.Util;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SalesReceiptDetailJsonAdapter
        extends JsonAdapter<SalesReceiptDetail> {
    /**
     * A key's position in this table is its case label in fromJson, so inserting or reordering a
     * name shifts every case after it.
     */
    private final JsonReader.Options options;
    /**
     * Shared by all five Long properties: id, user_id, company_id, s_id and receiptID, each of
     * which may come back null.
     */
    private final JsonAdapter<Long> longAdapter;
    /**
     * Both string adapters are requested the same way. The difference lies in fromJson, which
     * treats a null from stringAdapter as an error and stores a null from nullableStringAdapter.
     */
    private final JsonAdapter<String> stringAdapter;
    private final JsonAdapter<String> nullableStringAdapter;
    /**
     * Obtained for the primitive double type and used for amount and old_due.
     */
    private final JsonAdapter<Double> doubleAdapter;

    public SalesReceiptDetailJsonAdapter(Moshi moshi) {
        super();
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // This order defines selectName's results 0 to 15 and matches the constructor's parameter
        // order. customerUUID and receiptID are matched by their field names because the model
        // gives them no @Json key.
        JsonReader.Options options = JsonReader.Options.of(new String[]{"id", "user_id", "company_id", "receipt_no", "r_no", "date", "date_time", "s_id", "sales_bill_no", "sales_date", "name", "amount", "old_due", "remarks", "customerUUID", "receiptID"});
        // Asserts that the library returned a non-null value; the string is only the message used
        // if it did not.
        Intrinsics.checkNotNullExpressionValue(options, "of(\"id\", \"user_id\", \"com\u2026stomerUUID\", \"receiptID\")");
        this.options = options;
        // Each adapter is looked up once, with no qualifier annotations, and reused on every call;
        // the last argument names the property it is requested for.
        JsonAdapter<Long> longAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "id");
        Intrinsics.checkNotNullExpressionValue(longAdapter, "moshi.adapter(Long::clas\u2026,\n      emptySet(), \"id\")");
        this.longAdapter = longAdapter;
        JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "receiptNo");
        Intrinsics.checkNotNullExpressionValue(stringAdapter, "moshi.adapter(String::cl\u2026Set(),\n      \"receiptNo\")");
        this.stringAdapter = stringAdapter;
        JsonAdapter<String> nullableStringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "salesBillNo");
        Intrinsics.checkNotNullExpressionValue(nullableStringAdapter, "moshi.adapter(String::cl\u2026mptySet(), \"salesBillNo\")");
        this.nullableStringAdapter = nullableStringAdapter;
        JsonAdapter<Double> doubleAdapter = moshi.adapter(Double.TYPE, SetsKt.emptySet(), "amount");
        Intrinsics.checkNotNullExpressionValue(doubleAdapter, "moshi.adapter(Double::cl\u2026ptySet(),\n      \"amount\")");
        this.doubleAdapter = doubleAdapter;
    }

    @Override
    public SalesReceiptDetail fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        Long id = null;
        Long userServerId = null;
        Long companyServerId = null;
        String receiptNo = null;
        String rNo = null;
        String date = null;
        String dateTime = null;
        Long salesServerId = null;
        String salesBillNo = null;
        String salesDate = null;
        String customerName = null;
        // amount and old_due are held boxed so that null can mean the key has not been seen yet,
        // as distinct from a parsed 0.0.
        Double d = null;
        Double d2 = null;
        String remarks = null;
        String customerUUID = null;
        Long receiptID = null;
        while (reader.hasNext()) {
            // Returns the key's index in options, or -1 when the key is not in the table.
            switch (reader.selectName(this.options)) {
                case -1:
                    // Unknown keys and their values, including nested objects and arrays, are
                    // consumed and dropped, so extra fields in the input do not stop parsing.
                    reader.skipName();
                    reader.skipValue();
                    break;
                case 0:
                    id = this.longAdapter.fromJson(reader);
                    break;
                case 1:
                    userServerId = this.longAdapter.fromJson(reader);
                    break;
                case 2:
                    companyServerId = this.longAdapter.fromJson(reader);
                    break;
                case 3:
                    receiptNo = this.stringAdapter.fromJson(reader);
                    // An explicit JSON null for a required key fails here, mid-object, with
                    // unexpectedNull. A key that is absent altogether is caught only after
                    // endObject, with missingProperty.
                    if (receiptNo == null) {
                        JsonDataException exception = Util.unexpectedNull("receiptNo", "receipt_no", reader);
                        Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"receiptN\u2026    \"receipt_no\", reader)");
                        throw exception;
                    }
                    break;
                case 4:
                    rNo = this.stringAdapter.fromJson(reader);
                    if (rNo == null) {
                        JsonDataException exception = Util.unexpectedNull("rNo", "r_no", reader);
                        Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"rNo\", \"r_no\",\n            reader)");
                        throw exception;
                    }
                    break;
                case 5:
                    date = this.stringAdapter.fromJson(reader);
                    if (date == null) {
                        JsonDataException exception = Util.unexpectedNull("date", "date", reader);
                        Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"date\", \"date\",\n            reader)");
                        throw exception;
                    }
                    break;
                case 6:
                    dateTime = this.stringAdapter.fromJson(reader);
                    if (dateTime == null) {
                        JsonDataException exception = Util.unexpectedNull("dateTime", "date_time", reader);
                        Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"dateTime\u2026     \"date_time\", reader)");
                        throw exception;
                    }
                    break;
                case 7:
                    salesServerId = this.longAdapter.fromJson(reader);
                    break;
                case 8:
                    // sales_bill_no, remarks and customerUUID accept null, matching the nullable
                    // model fields.
                    salesBillNo = this.nullableStringAdapter.fromJson(reader);
                    break;
                case 9:
                    salesDate = this.stringAdapter.fromJson(reader);
                    if (salesDate == null) {
                        JsonDataException exception = Util.unexpectedNull("salesDate", "sales_date", reader);
                        Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"salesDat\u2026    \"sales_date\", reader)");
                        throw exception;
                    }
                    break;
                case 10:
                    customerName = this.stringAdapter.fromJson(reader);
                    if (customerName == null) {
                        JsonDataException exception = Util.unexpectedNull("customerName", "name", reader);
                        Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"customerName\", \"name\", reader)");
                        throw exception;
                    }
                    break;
                case 11:
                    d = this.doubleAdapter.fromJson(reader);
                    if (d == null) {
                        JsonDataException exception = Util.unexpectedNull("amount", "amount", reader);
                        Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"amount\",\u2026        \"amount\", reader)");
                        throw exception;
                    }
                    break;
                case 12:
                    d2 = this.doubleAdapter.fromJson(reader);
                    if (d2 == null) {
                        JsonDataException exception = Util.unexpectedNull("dueAmt", "old_due", reader);
                        Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"dueAmt\",\u2026       \"old_due\", reader)");
                        throw exception;
                    }
                    break;
                case 13:
                    remarks = this.nullableStringAdapter.fromJson(reader);
                    break;
                case 14:
                    customerUUID = this.nullableStringAdapter.fromJson(reader);
                    break;
                case 15:
                    receiptID = this.longAdapter.fromJson(reader);
                    break;
                default:
                    break;
            }
        }
        // The closing brace is consumed before validation, so the required-field checks see the
        // whole object.
        reader.endObject();
        // For example, {"receipt_no":"R1","r_no":"1"} passes this check and the next one, then
        // fails at date with missingProperty("date", "date", reader).
        if (receiptNo == null) {
            JsonDataException exception = Util.missingProperty("receiptNo", "receipt_no", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"receiptNo\", \"receipt_no\", reader)");
            throw exception;
        }
        if (rNo == null) {
            JsonDataException exception = Util.missingProperty("rNo", "r_no", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"rNo\", \"r_no\", reader)");
            throw exception;
        }
        if (date == null) {
            JsonDataException exception = Util.missingProperty("date", "date", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"date\", \"date\", reader)");
            throw exception;
        }
        if (dateTime == null) {
            JsonDataException exception = Util.missingProperty("dateTime", "date_time", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"dateTime\", \"date_time\", reader)");
            throw exception;
        }
        if (salesDate == null) {
            JsonDataException exception = Util.missingProperty("salesDate", "sales_date", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"salesDate\", \"sales_date\", reader)");
            throw exception;
        }
        if (customerName == null) {
            JsonDataException exception = Util.missingProperty("customerName", "name", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"customerName\", \"name\", reader)");
            throw exception;
        }
        if (d == null) {
            JsonDataException exception = Util.missingProperty("amount", "amount", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"amount\", \"amount\", reader)");
            throw exception;
        }
        // Unboxing happens only after the null check above, so this line cannot throw
        // NullPointerException.
        double amount = d;
        if (d2 == null) {
            JsonDataException exception = Util.missingProperty("dueAmt", "old_due", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"dueAmt\", \"old_due\", reader)");
            throw exception;
        }
        double dueAmt = d2;
        // Optional keys that were absent reach the constructor as null. Its checks on the six
        // required strings already hold here, because each was verified above.
        return new SalesReceiptDetail(id, userServerId, companyServerId, receiptNo, rNo, date, dateTime, salesServerId, salesBillNo, salesDate, customerName, amount, dueAmt, remarks, customerUUID, receiptID);
    }

    @Override
    public void toJson(JsonWriter jsonWriter, SalesReceiptDetail salesReceiptDetail) throws IOException {
        Intrinsics.checkNotNullParameter(jsonWriter, "writer");
        // Only the detail itself is checked here; wrapping this adapter with nullSafe() is the way
        // to write a null detail.
        Objects.requireNonNull(salesReceiptDetail, "value_ was null! Wrap in .nullSafe() to write nullable values.");
        jsonWriter.beginObject();
        jsonWriter.name("id");
        this.longAdapter.toJson(jsonWriter, salesReceiptDetail.getId());
        jsonWriter.name("user_id");
        this.longAdapter.toJson(jsonWriter, salesReceiptDetail.getUserServerId());
        jsonWriter.name("company_id");
        this.longAdapter.toJson(jsonWriter, salesReceiptDetail.getCompanyServerId());
        jsonWriter.name("receipt_no");
        this.stringAdapter.toJson(jsonWriter, salesReceiptDetail.getReceiptNo());
        jsonWriter.name("r_no");
        this.stringAdapter.toJson(jsonWriter, salesReceiptDetail.getRNo());
        jsonWriter.name("date");
        this.stringAdapter.toJson(jsonWriter, salesReceiptDetail.getDate());
        jsonWriter.name("date_time");
        this.stringAdapter.toJson(jsonWriter, salesReceiptDetail.getDateTime());
        jsonWriter.name("s_id");
        this.longAdapter.toJson(jsonWriter, salesReceiptDetail.getSalesServerId());
        jsonWriter.name("sales_bill_no");
        this.nullableStringAdapter.toJson(jsonWriter, salesReceiptDetail.getSalesBillNo());
        jsonWriter.name("sales_date");
        this.stringAdapter.toJson(jsonWriter, salesReceiptDetail.getSalesDate());
        jsonWriter.name("name");
        this.stringAdapter.toJson(jsonWriter, salesReceiptDetail.getCustomerName());
        jsonWriter.name("amount");
        // getAmount() returns a primitive, which is boxed to Double for the adapter call.
        this.doubleAdapter.toJson(jsonWriter, salesReceiptDetail.getAmount());
        jsonWriter.name("old_due");
        this.doubleAdapter.toJson(jsonWriter, salesReceiptDetail.getDueAmt());
        jsonWriter.name("remarks");
        this.nullableStringAdapter.toJson(jsonWriter, salesReceiptDetail.getRemarks());
        // These are written under the same field-name keys that fromJson matches, so the values
        // read back into customerUUID and receiptID.
        jsonWriter.name("customerUUID");
        this.nullableStringAdapter.toJson(jsonWriter, salesReceiptDetail.getCustomerUUID());
        jsonWriter.name("receiptID");
        this.longAdapter.toJson(jsonWriter, salesReceiptDetail.getReceiptID());
        jsonWriter.endObject();
    }

    @Override
    public String toString() {
        // Produces GeneratedJsonAdapter(SalesReceiptDetail); the capacity only presizes the
        // buffer.
        StringBuilder stringBuilder = new StringBuilder(40);
        String result = stringBuilder.append("GeneratedJsonAdapter(").append("SalesReceiptDetail").append(')').toString();
        Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).\u2026builderAction).toString()");
        return result;
    }
}
