/*
 * Converts Category objects to and from JSON objects keyed id, user_id, company_id, name and type.
 * It uses one nullable Long adapter for the three ids and one String adapter for name and type.
 * fromJson reads keys in any order into locals and then calls the Category constructor directly,
 * since every parameter is either nullable or required and no default mask is needed. toJson
 * writes all five keys in a fixed order.
 */
package com.dorvavia.android.transz.model;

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

/**
 * JsonAdapter for [Category].
 */
@SuppressWarnings("UnusedDeclaration")
public final class CategoryJsonAdapter extends JsonAdapter<Category> {
  /**
   * Order must match the case numbers in fromJson: id is 0 and type is 4.
   */
  private final JsonReader.Options options;

  private final JsonAdapter<Long> nullableLongAdapter;

  private final JsonAdapter<String> stringAdapter;

  public CategoryJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    JsonReader.Options options = JsonReader.Options.of("id", "user_id", "company_id", "name", "type");
    Intrinsics.checkNotNullExpressionValue(options, "of(\"id\", \"user_id\", \"com…d\",\n      \"name\", \"type\")");
    this.options = options;
    JsonAdapter adapter = moshi.adapter(Long.class, SetsKt.emptySet(), "id");
    Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Long::clas…,\n      emptySet(), \"id\")");
    this.nullableLongAdapter = adapter;
    // One String adapter serves both name and type; fromJson rejects a null that it returns.
    adapter = moshi.adapter(String.class, SetsKt.emptySet(), "name");
    Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(String::cl…emptySet(),\n      \"name\")");
    this.stringAdapter = adapter;
  }

  /**
   * A name or type key present with null fails at once with unexpectedNull. A key that never
   * appears fails after the object closes with missingProperty, with name checked before type.
   * Repeated keys overwrite earlier values, unknown keys are skipped, and ids missing from the
   * input stay null.
   */
  @Override
  public Category fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    Long id = null;
    Long userServerId = null;
    Long companyServerId = null;
    String name = null;
    String type = null;

    while (reader.hasNext()) {
      // selectName gives the index in options, or -1 for an unknown name.
      switch (reader.selectName(options)) {
        case 0:
          id = this.nullableLongAdapter.fromJson(reader);
          break;
        case 1:
          userServerId = this.nullableLongAdapter.fromJson(reader);
          break;
        case 2:
          companyServerId = this.nullableLongAdapter.fromJson(reader);
          break;
        case 3:
          name = this.stringAdapter.fromJson(reader);
          if (name == null) {
            JsonDataException e = Util.unexpectedNull("name", "name", reader);
            Intrinsics.checkNotNullExpressionValue(e, "unexpectedNull(\"name\", \"name\",\n            reader)");
            throw e;
          }
          break;
        case 4:
          type=stringAdapter.fromJson(reader);
          if (type == null) {
            JsonDataException e = Util.unexpectedNull("type", "type",  reader);
            Intrinsics.checkNotNullExpressionValue(e, "unexpectedNull(\"type\", \"type\",\n            reader)");
            throw e;
          }
          break;
        case -1:
          reader.skipName();
          reader.skipValue();
          break;
      }
    }
    reader.endObject();

    if(name == null) {
      JsonDataException e = Util.missingProperty("name", "name", reader);
      Intrinsics.checkNotNullExpressionValue(e, "missingProperty(\"name\", \"name\", reader)");
      throw e;
    }

    if(type == null) {
      JsonDataException e = Util.missingProperty("type", "type", reader);
      Intrinsics.checkNotNullExpressionValue(e, "missingProperty(\"type\", \"type\", reader)");
      throw e;
    }

    // By this point name and type are non-null, which satisfies the constructor's own checks.
    return new Category(id, userServerId, companyServerId, name, type);
  }

  @Override
  public void toJson(JsonWriter writer, Category value) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    // The ids go through the nullable Long adapter, so a null id is written as null or dropped
    // according to the writer's serializeNulls setting.
    Objects.requireNonNull(value, "value_ was null! Wrap in .nullSafe() to write nullable values.");
    writer.beginObject();
    writer.name("id");
    this.nullableLongAdapter.toJson(writer, value.getId());
    writer.name("user_id");
    this.nullableLongAdapter.toJson(writer, value.getUserServerId());
    writer.name("company_id");
    this.nullableLongAdapter.toJson(writer, value.getCompanyServerId());
    writer.name("name");
    this.stringAdapter.toJson(writer, value.getName());
    writer.name("type");
    this.stringAdapter.toJson(writer, value.getType());
    writer.endObject();
  }

  @Override
  public String toString() {
    // Capacity 30 is the exact length: 21 characters for the prefix, 8 for Category and 1 for the
    // closing parenthesis.
    String result = new StringBuilder(30).append("GeneratedJsonAdapter(").append("Category").append(')').toString();
    Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
    return result;
  }
}
