/*
 * Converts SalesReceipt objects to and from JSON objects through Moshi, mapping snake_case keys
 * such as customer_id and totaldue_amount onto the receipt's fields. The constructor asks the
 * Moshi instance for one delegate adapter per value type once. fromJson and toJson then reuse each
 * delegate for every key of that type. fromJson collects each known key into a nullable local
 * while it scans the object, checks the required ones, and then calls the eleven-argument
 * SalesReceipt constructor. toJson writes the same eleven keys in a fixed order.
 */
package com.dorvavia.android.transz.salesreceipt;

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

public final class SalesReceiptJsonAdapter extends JsonAdapter<SalesReceipt> {
  private final JsonReader.Options options;

  /**
   * Nullable Long delegate shared by id, user_id and company_id, so any of the three may be absent
   * or null.
   */
  private final JsonAdapter<Long> idAdapter;

  /**
   * Requested for the primitive long type, unlike idAdapter; fromJson still checks its result for
   * null so a null customer_id is reported with both the property and key names.
   */
  private final JsonAdapter<Long> customerServerIdAdapter;

  /**
   * Shared by totaldue_amount and paid, which are both required doubles.
   */
  private final JsonAdapter<Double> doubleAdapter;

  /**
   * Shared by date, receipt_no and r_no; fromJson treats a null from it as an error for each of
   * the three.
   */
  private final JsonAdapter<String> dateAdapter;

  /**
   * Shared by remarks and customerUUID, the two string keys that are allowed to be missing or
   * null.
   */
  private final JsonAdapter<String> remarksAdapter;

  public SalesReceiptJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    // selectName reports a matched key by its index in this list, 0 through 10, and the case
    // labels in fromJson depend on that order; inserting a key in the middle would shift every
    // later case.
    JsonReader.Options jsonOptions = JsonReader.Options.of("id", "user_id", "company_id", "customer_id", "totaldue_amount", "paid", "date", "receipt_no", "r_no", "remarks", "customerUUID");

    // These Kotlin checks throw NullPointerException with the given text as its message if the
    // value is null; the text is only a label.
    Intrinsics.checkNotNullExpressionValue(jsonOptions, "of(\"id\", \"user_id\", \"com…s\",\n      \"customerUUID\")");
    options = jsonOptions;

    JsonAdapter<Long> idJsonAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "id");

    Intrinsics.checkNotNullExpressionValue(idJsonAdapter, "moshi.adapter(Long::clas…,\n      emptySet(), \"id\")");
    idAdapter = idJsonAdapter;

    JsonAdapter<Long> customerServerIdJsonAdapter = moshi.adapter(long.class, SetsKt.emptySet(), "customerServerId");

    Intrinsics.checkNotNullExpressionValue(customerServerIdJsonAdapter, "moshi.adapter(Long::clas…      \"customerServerId\")");
    customerServerIdAdapter = customerServerIdJsonAdapter;

    JsonAdapter<Double> dueAmtJsonAdapter = moshi.adapter(double.class, SetsKt.emptySet(), "dueAmt");

    Intrinsics.checkNotNullExpressionValue(dueAmtJsonAdapter, "moshi.adapter(Double::cl…ptySet(),\n      \"dueAmt\")");
    doubleAdapter = dueAmtJsonAdapter;

    JsonAdapter<String> dateJsonAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "date");

    Intrinsics.checkNotNullExpressionValue(dateJsonAdapter, "moshi.adapter(String::cl…emptySet(),\n      \"date\")");
    dateAdapter = dateJsonAdapter;

    JsonAdapter<String> remarksJsonAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "remarks");

    Intrinsics.checkNotNullExpressionValue(remarksJsonAdapter, "moshi.adapter(String::cl…   emptySet(), \"remarks\")");
    remarksAdapter = remarksJsonAdapter;
  }

  /**
   * Every local starts as null, so after the loop a null means the key never appeared, and a key
   * seen twice keeps its last value. For example,
   * {"customer_id":5,"totaldue_amount":10.0,"paid":4.5,"date":"d","receipt_no":"R1","r_no":"1"}
   * yields a receipt with customerServerId 5 and with id, userServerId, companyServerId, remarks
   * and customerUUID null.
   */
  @Override
  public SalesReceipt fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    Long id = null;
    Long userServerId = null;
    Long companyServerId = null;
    Long customerServerId = null;
    Double dueAmt = null;
    Double paidAmt = null;
    String date = null;
    String receiptNo = null;
    String rNo = null;
    String remarks = null;
    String customerUUID = null;
    while (reader.hasNext()) {
      switch (reader.selectName(options)) {
        // -1 means the name is not in options; both the name and its value are skipped, so unknown
        // keys, nested objects included, are ignored.
        case -1:
          reader.skipName();
          reader.skipValue();
          break;
        case 0:
          id = idAdapter.fromJson(reader);
          break;
        case 1:
          userServerId =idAdapter.fromJson(reader);
          break;
          case 2:
            companyServerId =idAdapter.fromJson(reader);
            break;
          case 3:
            customerServerId =customerServerIdAdapter.fromJson(reader);
            // A key present with a JSON null fails here with unexpectedNull, which is a different
            // error from the missingProperty thrown after the loop for a key that is absent.
            if(customerServerId ==null){
              JsonDataException exception =Util.unexpectedNull("customerServerId", "customer_id",reader);
              Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"customer…\", \"customer_id\", reader)");
              throw exception;
            }
            break;
          case 4:
            dueAmt = doubleAdapter.fromJson(reader);
            if(dueAmt == null){
              JsonDataException exception =Util.unexpectedNull("dueAmt", "totaldue_amount",reader);
              Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"dueAmt\",…totaldue_amount\", reader)");
              throw exception;
            }
            break;
        case 5:
          paidAmt = doubleAdapter.fromJson(reader);
          if(paidAmt == null){
            JsonDataException exception =Util.unexpectedNull("paidAmt", "paid", reader);
            Intrinsics.checkNotNullExpressionValue(exception,"unexpectedNull(\"paidAmt\"…          \"paid\", reader)");
            throw exception;
          }
          // continue goes back to the hasNext check just as break would, because nothing follows
          // the switch inside the loop.
          continue;
          case 6:
          date = dateAdapter.fromJson(reader);
          if(date == null){
            JsonDataException exception =Util.unexpectedNull("date", "date", reader);
            Intrinsics.checkNotNullExpressionValue(exception,"unexpectedNull(\"date\", \"date\",\n            reader)");
            throw exception;
          }
          break;
          case 7:
          // receipt_no and r_no reuse the String delegate that was built for date.
          receiptNo = dateAdapter.fromJson(reader);
          if(receiptNo == null){
            JsonDataException exception =Util.unexpectedNull("receiptNo", "receipt_no",reader);
            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"receiptN…    \"receipt_no\", reader)");
            throw exception;
          }
          break;
          case 8:
            rNo = dateAdapter.fromJson(reader);
            if(rNo == null){
              JsonDataException exception =Util.unexpectedNull("rNo", "r_no", reader);
              Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"rNo\", \"r_no\",\n            reader)");
              throw exception;
            }
            break;
          case 9:
            // remarks and customerUUID are taken as read, with no null check, and are passed on to
            // the constructor unchanged.
            remarks = remarksAdapter.fromJson(reader);
            break;
          case 10:
            customerUUID = remarksAdapter.fromJson(reader);
            break;
      }
    }
    // The closing brace is consumed before validation, so the reader is already past the object
    // when a missing-property error is thrown.
    reader.endObject();
    // Required keys are checked in constructor order, so the first absent one decides which
    // missingProperty error is thrown.
    if(customerServerId ==null){
      JsonDataException exception =Util.missingProperty("customerServerId", "customer_id",reader);
      Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"custome…   \"customer_id\", reader)");
      throw exception;
    }
    // Unboxing waits until after the null check, because longValue on null would throw
    // NullPointerException instead of a JsonDataException.
    long longCustomerServerId = customerServerId.longValue();
    if(dueAmt == null){
        JsonDataException exception =Util.missingProperty("dueAmt", "totaldue_amount",reader);
        Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"dueAmt\"…totaldue_amount\", reader)");
        throw exception;
    }
    double dueAmtValue = dueAmt.doubleValue();
    if(paidAmt == null){
      JsonDataException exception =Util.missingProperty("paidAmt", "paid",reader);
      Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"paidAmt\", \"paid\", reader)");
      throw exception;
    }
    double paidAmtValue  = paidAmt.doubleValue();
    if(date ==null){
        JsonDataException exception =Util.missingProperty("date", "date",reader);
        Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"date\", \"date\", reader)");
        throw exception;
     }
    if(receiptNo ==null){
        JsonDataException exception =Util.missingProperty("receiptNo", "receipt_no",reader);
        Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"receiptNo\", \"receipt_no\", reader)");
        throw exception;
      }
    if(rNo ==null){
        JsonDataException exception =Util.missingProperty("rNo", "r_no",reader);
        Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"rNo\", \"r_no\", reader)");
        throw exception;
      }
    // id, userServerId and companyServerId are passed as boxed Longs and may be null; every other
    // required value has been checked non-null above.
    return   new SalesReceipt(id,userServerId, companyServerId,longCustomerServerId, dueAmtValue,
              paidAmtValue, date, receiptNo,rNo, remarks, customerUUID);
  }

  /**
   * Writes the keys in the same order as options, each through the delegate fromJson uses for it,
   * so output from here can be read back by fromJson.
   */
  @Override
  public void toJson(JsonWriter writer, SalesReceipt value_) throws IOException {
    Intrinsics.checkNotNullParameter(writer,"writer");
    // A null receipt is rejected with NullPointerException; wrapping the adapter with nullSafe()
    // makes it write JSON null instead.
    Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.");
    writer.beginObject();
    writer.name("id");
    idAdapter.toJson(writer,value_.getId());
    writer.name("user_id");
    idAdapter.toJson(writer,value_.getUserServerId());
    writer.name("company_id");
    idAdapter.toJson(writer,value_.getCompanyServerId());
    writer.name("customer_id");
    customerServerIdAdapter.toJson(writer,value_.getCustomerServerId());
    writer.name("totaldue_amount");

    doubleAdapter.toJson(writer,value_.getDueAmt());
    writer.name("paid");
    doubleAdapter.toJson(writer,value_.getPaidAmt());
    writer.name("date");
    dateAdapter.toJson(writer,value_.getDate());
    writer.name("receipt_no");
    dateAdapter.toJson(writer,value_.getReceiptNo());
    writer.name("r_no");
    dateAdapter.toJson(writer,value_.getRNo());
    writer.name("remarks");
    remarksAdapter.toJson(writer,value_.getRemarks());
    writer.name("customerUUID");
    remarksAdapter.toJson(writer,value_.getCustomerUUID());
    writer.endObject();
  }

  /**
   * Returns the fixed text GeneratedJsonAdapter(SalesReceipt).
   */
  @Override
  public String toString() {
    String str = new StringBuilder(34).append("GeneratedJsonAdapter(").append("SalesReceipt").append(')').toString();
    Intrinsics.checkNotNullExpressionValue(str, "StringBuilder(capacity).…builderAction).toString()");
    return str;
  }
}
