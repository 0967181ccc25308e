/*
 * Reads and writes Group as a JSON object with the keys id, user_id, company_id, name and type.
 * One Long delegate serves all three ids and one String delegate serves both required strings.
 * fromJson stores values in locals and rejects a null or missing name or type. It always finishes
 * through the public Group constructor, because no mask or default handling is kept here. toJson
 * writes the five keys in table order.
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

public final class GroupJsonAdapter extends JsonAdapter<Group> {
  /**
   * Key order in this table gives the case numbers of the switch in fromJson.
   */
  private final JsonReader.Options options;

  /**
   * Shared by id, userServerId and companyServerId, each of which may be null.
   */
  private final JsonAdapter<Long> idAdapter;

  private final JsonAdapter<String> nameAdapter;

  public GroupJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    JsonReader.Options options = JsonReader.Options.of("id", "user_id", "company_id", "name", "type");
    Intrinsics.checkNotNullExpressionValue(options, "of(\"id\", \"user_id\", \"com…d\",\n      \"name\", \"type\")");
    this.options = options;
    JsonAdapter<Long> idAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "id");
    Intrinsics.checkNotNullExpressionValue(idAdapter, "moshi.adapter(Long::clas…,\n      emptySet(), \"id\")");
    this.idAdapter = idAdapter;
    JsonAdapter<String> nameAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "name");
    Intrinsics.checkNotNullExpressionValue(nameAdapter, "moshi.adapter(String::cl…emptySet(),\n      \"name\")");
    this.nameAdapter = nameAdapter;
  }

  @Override
  public Group fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    Long id = null;
    Long userServerId = null;
    Long companyServerId = null;
    String name = null;
    String type = null;
    while (reader.hasNext()) {
      // selectName gives the key's index in options, or -1 when the key is unknown. A repeated key
      // overwrites the earlier value.
      switch (reader.selectName(this.options)) {
        case -1:
        {
          // An unknown key is dropped together with its whole value, so extra fields do not break
          // parsing.
          reader.skipName();
          reader.skipValue();
          break;
        }
        case 0:
        {
          id = this.idAdapter.fromJson(reader);
          break;
        }
        case 1:
        {
          // "user_id" and "company_id" use the same Long delegate as "id". A JSON null is accepted
          // and stored.
          userServerId = this.idAdapter.fromJson(reader);
          break;
        }
        case 2:
        {
          companyServerId = this.idAdapter.fromJson(reader);
          break;
        }
        case 3:
        {
          name = this.nameAdapter.fromJson(reader);
          // An explicit null for "name" fails here. An absent "name" is reported after the loop as
          // a missing property instead.
          if (name == null) {
            JsonDataException exception = Util.unexpectedNull("name", "name", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"name\", \"name\",\n            reader)");
            throw exception;
          }
          break;
        }
        case 4:
        {
          // Last case, so falling out of the switch without break has the same effect as breaking.
          type = this.nameAdapter.fromJson(reader);
          if (type == null) {
            JsonDataException exception = Util.unexpectedNull("type", "type", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"type\", \"type\",\n            reader)");
            throw exception;
          }
        }
      }
    }
    reader.endObject();
    // A key that never appeared leaves its local null. name is checked before type, so JSON
    // missing both reports name.
    if (name == null) {
      JsonDataException exception = Util.missingProperty("name", "name", reader);
      Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"name\", \"name\", reader)");
      throw exception;
    }
    if (type == null) {
      JsonDataException exception = Util.missingProperty("type", "type", reader);
      Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"type\", \"type\", reader)");
      throw exception;
    }
    // Every argument either came from the JSON or stayed null, so no mask or reflective
    // constructor is needed.
    return new Group(id, userServerId, companyServerId, name, type);
  }

  @Override
  public void toJson(JsonWriter writer, Group value_) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    // A null Group is refused here; writing JSON null requires wrapping the adapter with
    // nullSafe().
    if (value_ == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    // Keys are written with the same names and in the same order as options, so fromJson can read
    // the output back.
    writer.beginObject();
    writer.name("id");
    this.idAdapter.toJson(writer, value_.getId());
    writer.name("user_id");
    this.idAdapter.toJson(writer, value_.getUserServerId());
    writer.name("company_id");
    this.idAdapter.toJson(writer, value_.getCompanyServerId());
    writer.name("name");
    this.nameAdapter.toJson(writer, value_.getName());
    writer.name("type");
    this.nameAdapter.toJson(writer, value_.getType());
    writer.endObject();
  }

  @Override
  public String toString() {
    // 27 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 5 for "Group" and
    // 1 for the closing parenthesis.
    final int capacity = 27;
    final StringBuilder sb = new StringBuilder(capacity);
    sb.append("GeneratedJsonAdapter(");
    final String builderAction = "Group";
    sb.append(builderAction);
    sb.append(')');
    String result = sb.toString();
    Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
    return result;
  }
}
