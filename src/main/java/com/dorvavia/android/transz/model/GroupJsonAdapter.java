package com.dorvavia.android.transz.model;

import kotlin.jvm.internal.Intrinsics;

import wd.f_2;
import wd.h_2;
import wd.k_2;
import wd.p_2;
import wd.s_2;

import xd.b_2;

import ze.e0_2;

/**
 * Converts between Group and a JSON object. Group has no parameters with defaults, so every path
 * uses the public constructor, with no mask or reflection.
 */
public final class GroupJsonAdapter extends f_2<Group> {
  private final k_2.a_2 options;

  private final f_2<Long> idAdapter;

  private final f_2<String> nameAdapter;

  public GroupJsonAdapter(s_2 moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    // Each name's position in this list is its case number in b.
    k_2.a_2 options = k_2.a_2.a("id", "user_id", "company_id", "name", "type");
    Intrinsics.checkNotNullExpressionValue(options, "of(\"id\", \"user_id\", \"com…d\",\n      \"name\", \"type\")");
    this.options = options;
    // Shared by id, user_id and company_id, all nullable Longs.
    f_2<Long> idAdapter = moshi.f(Long.class, e0_2.b(), "id");
    Intrinsics.checkNotNullExpressionValue(idAdapter, "moshi.adapter(Long::clas…,\n      emptySet(), \"id\")");
    this.idAdapter = idAdapter;
    // Shared by name and type, which both reject null explicitly.
    f_2<String> nameAdapter = moshi.f(String.class, e0_2.b(), "name");
    Intrinsics.checkNotNullExpressionValue(nameAdapter, "moshi.adapter(String::cl…emptySet(),\n      \"name\")");
    this.nameAdapter = nameAdapter;
  }

  @Override
  public Group b(k_2 reader) {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.b();
    Long id = null;
    Long userServerId = null;
    Long companyServerId = null;
    String name = null;
    String type = null;
    // If a key repeats, the last value read wins.
    while (reader.f()) {
      switch (reader.H(this.options)) {
        case -1:
        {
          reader.S();
          reader.T();
          break;
        }
        case 0:
        {
          id = this.idAdapter.b(reader);
          break;
        }
        case 1:
        {
          userServerId = this.idAdapter.b(reader);
          break;
        }
        case 2:
        {
          companyServerId = this.idAdapter.b(reader);
          break;
        }
        case 3:
        {
          name = this.nameAdapter.b(reader);
          // A name that is present but null is rejected here. A missing name is rejected after the
          // loop.
          if (name == null) {
            h_2 exception = b_2.v("name", "name", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"name\", \"name\",\n            reader)");
            throw exception;
          }
          break;
        }
        case 4:
        {
          type = this.nameAdapter.b(reader);
          if (type == null) {
            h_2 exception = b_2.v("type", "type", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"type\", \"type\",\n            reader)");
            throw exception;
          }
        }
      }
    }
    reader.d();
    // name and type are required. They are checked only after the whole object is read, so a key
    // may appear anywhere in the object.
    if (name == null) {
      h_2 exception = b_2.n("name", "name", reader);
      Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"name\", \"name\", reader)");
      throw exception;
    }
    if (type == null) {
      h_2 exception = b_2.n("type", "type", reader);
      Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"type\", \"type\", reader)");
      throw exception;
    }
    return new Group(id, userServerId, companyServerId, name, type);
  }

  @Override
  public void f(p_2 writer, Group value_) {
    Intrinsics.checkNotNullParameter(writer, "writer");
    // Null is not accepted; a nullable Group must be wrapped to be null-safe.
    if (value_ == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    // Keys are written in the same order as options.
    writer.b();
    writer.j("id");
    this.idAdapter.f(writer, value_.getId());
    writer.j("user_id");
    this.idAdapter.f(writer, value_.getUserServerId());
    writer.j("company_id");
    this.idAdapter.f(writer, value_.getCompanyServerId());
    writer.j("name");
    this.nameAdapter.f(writer, value_.getName());
    writer.j("type");
    this.nameAdapter.f(writer, value_.getType());
    writer.e();
  }

  @Override
  public String toString() {
    // 27 = 21 characters of "GeneratedJsonAdapter(" + 5 of "Group" + 1 for ')'.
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
