/*
 * Converts MeasuringUnit objects to and from JSON objects keyed id, user_id, company_id, name,
 * quantity and is_package. Reading collects each known key into a nullable local, skips unknown
 * keys and throws unexpectedNull when a non-null property holds JSON null. After the object
 * closes, it throws missingProperty if name, quantity or is_package never appeared. The ids may be
 * absent or null. Because no property has a default, the constructor is called directly without
 * any mask or reflection. Writing emits the same six keys in the same order.
 */
package com.dorvavia.android.transz.model;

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

public final class MeasuringUnitJsonAdapter extends JsonAdapter<MeasuringUnit> {
  /**
   * Key order fixes the selectName indices in the switch, such as quantity at 4 and is_package at
   * 5.
   */
  private final JsonReader.Options options;

  private final JsonAdapter<Long> longAdapter;

  private final JsonAdapter<String> stringAdapter;

  private final JsonAdapter<Integer> intAdapter;

  /**
   * Looks up the three delegate adapters once per instance; quantity and is_package share the one
   * int adapter.
   */
  public MeasuringUnitJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    JsonReader.Options options = JsonReader.Options.of("id", "user_id", "company_id", "name", "quantity", "is_package");
    Intrinsics.checkExpressionValueIsNotNull(options, "of(\"id\", \"user_id\", \"com…\"quantity\", \"is_package\")");
    this.options = options;
    JsonAdapter<Long> longAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "id");
    Intrinsics.checkExpressionValueIsNotNull(longAdapter, "moshi.adapter(Long::clas…,\n      emptySet(), \"id\")");
    this.longAdapter = longAdapter;
    JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "name");
    Intrinsics.checkExpressionValueIsNotNull(stringAdapter, "moshi.adapter(String::cl…emptySet(),\n      \"name\")");
    this.stringAdapter = stringAdapter;
    JsonAdapter<Integer> intAdapter = moshi.adapter(Integer.TYPE, SetsKt.emptySet(), "quantity");
    Intrinsics.checkExpressionValueIsNotNull(intAdapter, "moshi.adapter(Int::class…, emptySet(), \"quantity\")");
    this.intAdapter = intAdapter;
  }

  @Override
  public MeasuringUnit fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    Long id_2 = null;
    Long userId_2 = null;
    Long companyId_2 = null;
    String name_2 = null;
    // Kept boxed and starting at null so that an absent key can be told apart from a value of 0
    // after the loop.
    Integer quantity_2 = null;
    Integer isPackage_2 = null;
    while (reader.hasNext()) {
      switch (reader.selectName(options)) {
        // Unknown keys and their values are consumed and dropped.
        case -1:
          reader.skipName();
          reader.skipValue();
          break;
        case 0:
          id_2 = longAdapter.fromJson(reader);
          break;
        case 1:
          userId_2 = longAdapter.fromJson(reader);
          break;
        case 2:
          companyId_2 = longAdapter.fromJson(reader);
          break;
        case 3:
          name_2 = stringAdapter.fromJson(reader);
          // Catches an explicit JSON null, which the constructor would otherwise reject.
          if (name_2 == null) {
            JsonDataException exception = Util.unexpectedNull("name", "name", reader);

            Intrinsics.checkExpressionValueIsNotNull(exception, "unexpectedNull(\"name\", \"name\",\n" +
                "            reader)");

            throw exception;
          }
          break;
        case 4:
          quantity_2 = intAdapter.fromJson(reader);
          if (quantity_2 == null) {
            JsonDataException exception = Util.unexpectedNull("quantity", "quantity", reader);

            Intrinsics.checkExpressionValueIsNotNull(exception, "unexpectedNull(\"quantity…      \"quantity\", reader)");

            throw exception;
          }
          break;
        case 5:
          // Uses the same int adapter as quantity.
          isPackage_2 = intAdapter.fromJson(reader);
          if (isPackage_2 == null) {
            JsonDataException exception = Util.unexpectedNull("isPackage", "is_package", reader);

            Intrinsics.checkExpressionValueIsNotNull(exception, "unexpectedNull(\"isPackag…    \"is_package\", reader)");

            throw exception;
          }
          break;
        default:
          break;
      }
    }
    // The closing brace is consumed before the required-property checks, so those errors are
    // raised only once the whole object has been read.
    reader.endObject();
    if (name_2 == null) {
      JsonDataException exception = Util.missingProperty("name", "name", reader);

      Intrinsics.checkExpressionValueIsNotNull(exception, "missingProperty(\"name\", \"name\", reader)");

      throw exception;
    }
    // For example, input holding only {"name":"kg"} passes the name check and fails here,
    // reporting quantity.
    if (quantity_2 == null) {
      JsonDataException exception = Util.missingProperty("quantity", "quantity", reader);

      Intrinsics.checkExpressionValueIsNotNull(exception, "missingProperty(\"quantity\", \"quantity\", reader)");

      throw exception;
    }

    // Unboxing is safe because the null case threw just above.
    int quantity_3 = quantity_2;
    if (isPackage_2 == null) {
      JsonDataException exception = Util.missingProperty("isPackage", "is_package", reader);

      Intrinsics.checkExpressionValueIsNotNull(exception, "missingProperty(\"isPackage\", \"is_package\", reader)");

      throw exception;
    }

    int isPackage_3 = isPackage_2;
    return new MeasuringUnit(id_2, userId_2, companyId_2, name_2, quantity_3, isPackage_3);
  }

  @Override
  public void toJson(JsonWriter writer, MeasuringUnit value_) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    // Rejects a null item; the message points callers to nullSafe() for nullable values.
    Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.");

    // The keys are written in the options order, with is_package taken from the int accessor
    // isPackage().
    writer.beginObject();
    writer.name("id");
    longAdapter.toJson(writer, value_.getId());
    writer.name("user_id");
    longAdapter.toJson(writer, value_.getUserId());
    writer.name("company_id");
    longAdapter.toJson(writer, value_.getCompanyId());
    writer.name("name");
    stringAdapter.toJson(writer, value_.getName());
    writer.name("quantity");
    intAdapter.toJson(writer, value_.getQuantity());
    writer.name("is_package");
    intAdapter.toJson(writer, value_.isPackage());
    writer.endObject();
  }

  @Override
  public String toString() {
    // A capacity of 35 is the exact length of "GeneratedJsonAdapter(MeasuringUnit)": 21 + 13 + 1.
    StringBuilder len = new StringBuilder(35);
    String str = len.append("GeneratedJsonAdapter(" + "MeasuringUnit" + ')').toString();

    Intrinsics.checkExpressionValueIsNotNull(str, "StringBuilder(capacity).…builderAction).toString()");

    return str;
  }
}
