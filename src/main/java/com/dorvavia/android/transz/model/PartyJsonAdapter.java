/*
 * Reads and writes Party objects as JSON objects with the keys id, user_id, company_id, group_id
 * and name, delegating each value to an adapter obtained from the Moshi instance given to the
 * constructor. fromJson collects the keys in any order into local variables, skips unknown keys,
 * then requires group_id and name before building the Party. toJson always writes the same five
 * keys in a fixed order. The adapters and options are built once and only read afterwards.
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

public final class PartyJsonAdapter extends JsonAdapter<Party> {
  /**
   * The key order here fixes the indexes that selectName returns, so case 0 is id and case 4 is
   * name; reordering this list means renumbering the switch in fromJson.
   */
  private final JsonReader.Options options;

  private final JsonAdapter<Long> nullableLongAdapter;

  /**
   * Obtained for the primitive long type, unlike the boxed Long adapter above, and used only for
   * the required group_id.
   */
  private final JsonAdapter<Long> longAdapter;

  private final JsonAdapter<String> stringAdapter;

  public PartyJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    JsonReader.Options options = JsonReader.Options.of("id", "user_id", "company_id", "group_id", "name");
    Intrinsics.checkNotNullExpressionValue(options, "of(\"id\", \"user_id\", \"com…      \"group_id\", \"name\")");
    this.options = options;
    JsonAdapter<Long> nullableLongAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "id");
    Intrinsics.checkNotNullExpressionValue(nullableLongAdapter, "moshi.adapter(Long::clas…,\n      emptySet(), \"id\")");
    this.nullableLongAdapter = nullableLongAdapter;
    JsonAdapter<Long> longAdapter = moshi.adapter(Long.TYPE, SetsKt.emptySet(), "groupId");
    Intrinsics.checkNotNullExpressionValue(longAdapter, "moshi.adapter(Long::clas…tySet(),\n      \"groupId\")");
    this.longAdapter = longAdapter;
    JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "name");
    Intrinsics.checkNotNullExpressionValue(stringAdapter, "moshi.adapter(String::cl…emptySet(),\n      \"name\")");
    this.stringAdapter = stringAdapter;
  }

  @Override
  public Party fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    Long idValue = null;
    Long userServerId = null;
    Long companyServerId = null;
    Long groupIdValue = null;
    String name = null;
    // A key may appear more than once; each later value overwrites the earlier one, so the last
    // occurrence wins.
    while (reader.hasNext()) {
      switch (reader.selectName(this.options)) {
        case -1:
          // selectName returns -1 for a key that is not among the options, so both the key and its
          // whole value are skipped.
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
          // An explicit JSON null for group_id fails at once with unexpectedNull, which is a
          // different error from a key that is absent.
          groupIdValue = this.longAdapter.fromJson(reader);
          if (groupIdValue == null) {
            JsonDataException exception = Util.unexpectedNull("groupId", "group_id", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"groupId\"…      \"group_id\", reader)");
            throw exception;
          }
          break;
        case 4:
          name = this.stringAdapter.fromJson(reader);
          if (name == null) {
            JsonDataException exception = Util.unexpectedNull("name", "name",
                reader);
            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"name\", \"name\",\n            reader)");
            throw exception;
          }
          break;
      }
    }
    reader.endObject();
    // Absence is only known after the whole object has been read. group_id is checked before name,
    // so an object missing both reports group_id.
    if (groupIdValue == null) {
      JsonDataException exception = Util.missingProperty("groupId", "group_id", reader);
      Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"groupId\", \"group_id\", reader)");
      throw exception;
    }
    long groupId = groupIdValue.longValue();
    if (name == null) {
      JsonDataException exception = Util.missingProperty("name", "name", reader);
      Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"name\", \"name\", reader)");
      throw exception;
    }
    return new Party(idValue, userServerId, companyServerId, groupId, name);
  }

  @Override
  public void toJson(JsonWriter writer, Party value_) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    if (value_ == null) {
      // A null Party is rejected here rather than written as JSON null; nullSafe() wraps the
      // adapter so it writes JSON null instead.
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.beginObject();
    writer.name("id");
    // The three nullable ids are still written when null; whether the key then appears in the
    // output depends on the writer's serializeNulls setting.
    this.nullableLongAdapter.toJson(writer, value_.getId());
    writer.name("user_id");
    this.nullableLongAdapter.toJson(writer, value_.getUserServerId());
    writer.name("company_id");
    this.nullableLongAdapter.toJson(writer, value_.getCompanyServerId());
    writer.name("group_id");
    this.longAdapter.toJson(writer, Long.valueOf(value_.getGroupId()));
    writer.name("name");
    this.stringAdapter.toJson(writer, value_.getName());
    writer.endObject();
  }

  @Override
  public String toString() {
    // The capacity is the exact result length: "GeneratedJsonAdapter" (20) plus "(" plus "Party"
    // (5) plus ")" gives 27.
    StringBuilder stringBuilder = new StringBuilder(27);
    stringBuilder.append("GeneratedJsonAdapter").append('(').append("Party").append(')');
    String string = stringBuilder.toString();
    Intrinsics.checkNotNullExpressionValue(string, "StringBuilder(capacity).…builderAction).toString()");
    return string;
  }
}
