/*
 * Reads and writes StockIn objects as JSON objects with nine keys, delegating each value to one of
 * four adapters obtained from Moshi when the adapter is built. fromJson reads the keys in any
 * order into locals, skips unknown keys, rejects explicit nulls for the required values, and after
 * the object closes reports the first required key that is absent. Only then is the StockIn
 * constructed, so its null checks never see a missing value from JSON. toJson writes all nine keys
 * in a fixed order.
 */
package com.dorvavia.android.transz.model;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import com.squareup.moshi.internal.Util;

import kotlin.collections.SetsKt;

public final class StockInJsonAdapter extends JsonAdapter<StockIn> {
  /**
   * Each key's position in this list is the case number selectName yields in fromJson; keep the
   * two in step when adding or reordering keys.
   */
  private final JsonReader.Options options;

  private final JsonAdapter<Long> nullableLongAdapter;

  private final JsonAdapter<String> stringAdapter;

  /**
   * Obtained for the primitive int type and used only for quantity, whose boxed value is unboxed
   * once it is known to be present.
   */
  private final JsonAdapter<Integer> intAdapter;

  /**
   * A second String adapter, used only for remarks. The value is passed through without a null
   * check, unlike bill_no, date and time, which share stringAdapter.
   */
  private final JsonAdapter<String> nullableStringAdapter;

  public StockInJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    JsonReader.Options options = JsonReader.Options.of("id", "user_id", "company_id", "item_id", "bill_no", "quantity", "date", "time", "remarks");
    Intrinsics.checkNotNullExpressionValue(options, "of(\"id\", \"user_id\", \"com…date\", \"time\", \"remarks\")");
    this.options = options;
    JsonAdapter<Long> nullableLongAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "id");
    Intrinsics.checkNotNullExpressionValue(nullableLongAdapter, "moshi.adapter(Long::clas…,\n      emptySet(), \"id\")");
    this.nullableLongAdapter = nullableLongAdapter;
    JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "billNo");
    Intrinsics.checkNotNullExpressionValue(stringAdapter, "moshi.adapter(String::cl…ptySet(),\n      \"billNo\")");
    this.stringAdapter = stringAdapter;
    JsonAdapter<Integer> intAdapter = moshi.adapter(Integer.TYPE, SetsKt.emptySet(), "quantity");
    Intrinsics.checkNotNullExpressionValue(intAdapter, "moshi.adapter(Int::class…, emptySet(), \"quantity\")");
    this.intAdapter = intAdapter;
    JsonAdapter<String> nullableStringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "remarks");
    Intrinsics.checkNotNullExpressionValue(nullableStringAdapter, "moshi.adapter(String::cl…   emptySet(), \"remarks\")");
    this.nullableStringAdapter = nullableStringAdapter;
  }

  @Override
  public StockIn fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    Long idValue = null;
    Long userServerId = null;
    Long companyServerId = null;
    Long itemServerId = null;
    String billNo = null;
    Integer quantityValue = null;
    String date = null;
    String time = null;
    String remarks = null;
    // If a key repeats, the later value replaces the earlier one; a later explicit null for a
    // nullable key such as remarks resets it to null.
    while (reader.hasNext()) {
      switch (reader.selectName(this.options)) {
        case -1:
          // Unknown keys and their values, including nested objects or arrays, are skipped whole,
          // so extra fields in the input do not fail the read.
          reader.skipName();
          reader.skipValue();
          break;
        case 0:
          idValue = this.nullableLongAdapter.fromJson(reader);
          break;
        case 1:
          userServerId = this.nullableLongAdapter.fromJson(reader);
          break;
        case 2:
          companyServerId = this.nullableLongAdapter.fromJson(reader);
          break;
        case 3:
          itemServerId = this.nullableLongAdapter.fromJson(reader);
          break;
        case 4:
          // An explicit null is rejected here with unexpectedNull, which names both the property
          // billNo and the JSON key bill_no.
          billNo = this.stringAdapter.fromJson(reader);
          if (billNo == null) {
            JsonDataException exception = Util.unexpectedNull("billNo", "bill_no", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"billNo\",…       \"bill_no\", reader)");
            throw exception;
          }
          break;
        case 5:
          // Quantity is held boxed so that null can mean the key was absent; a present null is
          // rejected right away.
          quantityValue = this.intAdapter.fromJson(reader);
          if (quantityValue == null) {
            JsonDataException exception = Util.unexpectedNull("quantity", "quantity", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"quantity…      \"quantity\", reader)");
            throw exception;
          }
          break;
        case 6:
          // date and time reuse the same non-null String adapter as bill_no, and each gets its own
          // null check.
          date = this.stringAdapter.fromJson(reader);
          if (date == null) {
            JsonDataException exception = Util.unexpectedNull("date", "date",
                reader);
            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"date\", \"date\",\n            reader)");
            throw exception;
          }
          break;
        case 7:
          time = this.stringAdapter.fromJson(reader);
          if (time == null) {
            JsonDataException exception = Util.unexpectedNull("time", "time",
                reader);
            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"time\", \"time\",\n            reader)");
            throw exception;
          }
          break;
        case 8:
          // remarks is optional: absent and null both leave it null, and no check follows after
          // the loop.
          remarks = this.nullableStringAdapter.fromJson(reader);
          break;
      }
    }
    reader.endObject();
    // The checks run in the order bill_no, quantity, date, time, so for an object missing quantity
    // and time the error names quantity.
    if (billNo == null) {
      JsonDataException exception = Util.missingProperty("billNo", "bill_no", reader);
      Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"billNo\", \"bill_no\", reader)");
      throw exception;
    }
    if (quantityValue == null) {
      JsonDataException exception = Util.missingProperty("quantity", "quantity", reader);
      Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"quantity\", \"quantity\", reader)");
      throw exception;
    }
    // Unboxing is only done after the null check above, so it cannot hit a null.
    int quantity = quantityValue.intValue();
    if (date == null) {
      JsonDataException exception = Util.missingProperty("date", "date", reader);
      Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"date\", \"date\", reader)");
      throw exception;
    }
    if (time == null) {
      JsonDataException exception = Util.missingProperty("time", "time", reader);
      Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"time\", \"time\", reader)");
      throw exception;
    }
    return new StockIn(idValue, userServerId, companyServerId, itemServerId, billNo, quantity, date, time, remarks);
  }

  @Override
  public void toJson(JsonWriter writer, StockIn value_) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    if (value_ == null) {
      // A null StockIn is rejected here instead of being written as JSON null; nullSafe() wraps
      // the adapter so it writes JSON null instead.
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.beginObject();
    writer.name("id");
    // Nullable ids and remarks are passed on even when null; whether such a key appears in the
    // output depends on the writer's serializeNulls setting.
    this.nullableLongAdapter.toJson(writer, value_.getId());
    writer.name("user_id");
    this.nullableLongAdapter.toJson(writer, value_.getUserServerId());
    writer.name("company_id");
    this.nullableLongAdapter.toJson(writer, value_.getCompanyServerId());
    writer.name("item_id");
    this.nullableLongAdapter.toJson(writer, value_.getItemServerId());
    writer.name("bill_no");
    this.stringAdapter.toJson(writer, value_.getBillNo());
    writer.name("quantity");
    // The primitive quantity is boxed to fit the adapter's Integer type.
    this.intAdapter.toJson(writer, Integer.valueOf(value_.getQuantity()));
    writer.name("date");
    this.stringAdapter.toJson(writer, value_.getDate());
    writer.name("time");
    this.stringAdapter.toJson(writer, value_.getTime());
    writer.name("remarks");
    this.nullableStringAdapter.toJson(writer, value_.getRemarks());
    writer.endObject();
  }

  @Override
  public String toString() {
    // The capacity matches the result exactly: 20 characters of "GeneratedJsonAdapter", two
    // parentheses and the 7 of "StockIn" make 29.
    StringBuilder stringBuilder = new StringBuilder(29);
    stringBuilder.append("GeneratedJsonAdapter").append('(').append("StockIn").append(')');
    String string = stringBuilder.toString();
    Intrinsics.checkNotNullExpressionValue(string, "StringBuilder(capacity).…builderAction).toString()");
    return string;
  }
}
