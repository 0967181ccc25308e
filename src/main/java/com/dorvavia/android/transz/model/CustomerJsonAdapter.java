/*
 * Converts Customer objects to and from Moshi JSON objects. JSON keys such as "uid", "mobile" and
 * "id" map to the properties uuid, contact and serverId. fromJson stores each key's value in a
 * local, rejects a null or missing uuid, name or type, and clears mask bits 12 and 13 when
 * "ownerName" or "arabic_name" is present. If both were present it calls the public constructor.
 * Otherwise it calls a cached synthetic constructor so that Customer's defaults fill the absent
 * ones. toJson writes all fourteen keys in the table's order.
 */
package com.dorvavia.android.transz.model;

import java.io.IOException;

import java.lang.reflect.Constructor;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import com.squareup.moshi.internal.Util;

import kotlin.collections.SetsKt;

public final class CustomerJsonAdapter extends JsonAdapter<Customer> {
  /**
   * Index order sets the switch cases: "uid" is case 0, and "ownerName" and "arabic_name" are
   * cases 12 and 13, the same as their mask bits.
   */
  private final JsonReader.Options options;

  /**
   * String delegate for the required uuid, name and type, whose null results fromJson rejects.
   * serverIdAdapter reads the optional strings, whose nulls are kept.
   */
  private final JsonAdapter<String> uuidAdapter;

  /**
   * Shared by the two Long properties read from "user_id" and "company_id".
   */
  private final JsonAdapter<Long> userServerIdAdapter;

  private final JsonAdapter<String> serverIdAdapter;

  /**
   * Default-filling constructor, found by reflection on first need and reused afterwards. It is
   * volatile so that a stored reference is visible across threads.
   */
  private volatile Constructor<Customer> constructorRef;

  public CustomerJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    JsonReader.Options options = JsonReader.Options.of("uid", "user_id", "company_id", "id", "name", "type", "mobile",
        "address", "remarks", "opening_balance", "tax_type", "gstin", "ownerName", "arabic_name");
    Intrinsics.checkNotNullExpressionValue(options, "of(\"uid\", \"user_id\", \"co…wnerName\", \"arabic_name\")");
    this.options = options;
    JsonAdapter<String> uuidAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "uuid");
    Intrinsics.checkNotNullExpressionValue(uuidAdapter, "moshi.adapter(String::cl…emptySet(),\n      \"uuid\")");
    this.uuidAdapter = uuidAdapter;
    JsonAdapter<Long> userServerIdAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "userServerId");
    Intrinsics.checkNotNullExpressionValue(userServerIdAdapter, "moshi.adapter(Long::clas…ptySet(), \"userServerId\")");
    this.userServerIdAdapter = userServerIdAdapter;
    JsonAdapter<String> serverIdAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "serverId");
    Intrinsics.checkNotNullExpressionValue(serverIdAdapter, "moshi.adapter(String::cl…  emptySet(), \"serverId\")");
    this.serverIdAdapter = serverIdAdapter;
  }

  @Override
  public Customer fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    // A bit stays set for each parameter that keeps its default value.
    int mask = -1;
    String uuid = null;
    Long userServerId = null;
    Long companyServerId = null;
    String serverId = null;
    String name = null;
    String type = null;
    String contact = null;
    String address = null;
    String remarks = null;
    String openBalance = null;
    String taxType = null;
    String gstNo = null;
    String ownerName = null;
    String arabicName = null;
    while (reader.hasNext()) {
      // selectName gives the key's index in options, or -1 when the key is not in the table. A
      // repeated key overwrites the earlier value.
      switch (reader.selectName(this.options)) {
        case -1:
        {
          // An unknown key is dropped together with its whole value, nested content included.
          reader.skipName();
          reader.skipValue();
          break;
        }
        case 0:
        {
          // The JSON key "uid" feeds uuid. A JSON null fails here immediately; an absent key fails
          // after the loop.
          uuid = uuidAdapter.fromJson(reader);
          if (uuid == null) {
            JsonDataException exception = Util.unexpectedNull("uuid", "uid", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"uuid\", \"uid\",\n            reader)");
            throw exception;
          }
          break;
        }
        case 1:
        {
          userServerId = userServerIdAdapter.fromJson(reader);
          break;
        }
        case 2:
        {
          companyServerId = userServerIdAdapter.fromJson(reader);
          break;
        }
        case 3:
        {
          // "id" is read as a string into serverId, unlike the Long ids above.
          serverId = serverIdAdapter.fromJson(reader);
          break;
        }
        case 4:
        {
          name = uuidAdapter.fromJson(reader);
          if (name == null) {
            JsonDataException exception = Util.unexpectedNull("name", "name", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"name\", \"name\",\n            reader)");
            throw exception;
          }
          break;
        }
        case 5:
        {
          type = uuidAdapter.fromJson(reader);
          if (type == null) {
            JsonDataException exception = Util.unexpectedNull("type", "type", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"type\", \"type\",\n            reader)");
            throw exception;
          }
          break;
        }
        case 6:
        {
          // The "mobile" key fills the contact property.
          contact = serverIdAdapter.fromJson(reader);
          break;
        }
        case 7:
        {
          address = serverIdAdapter.fromJson(reader);
          break;
        }
        case 8:
        {
          remarks = serverIdAdapter.fromJson(reader);
          break;
        }
        case 9:
        {
          openBalance = serverIdAdapter.fromJson(reader);
          break;
        }
        case 10:
        {
          taxType = serverIdAdapter.fromJson(reader);
          break;
        }
        case 11:
        {
          gstNo = serverIdAdapter.fromJson(reader);
          break;
        }
        case 12:
        {
          ownerName = serverIdAdapter.fromJson(reader);
          // Bit 12 is ownerName's parameter position. It is cleared whenever the key is present,
          // even with a null value, so an explicit null replaces any default.
          mask &= ~0x1000;
          break;
        }
        case 13:
        {
          arabicName = serverIdAdapter.fromJson(reader);
          // Bit 13 is arabicName's parameter position. This is the last case, so leaving the
          // switch without break has the same effect.
          mask &= ~0x2000;
        }
      }
    }
    reader.endObject();
    // -12289 is ~0x3000, that is -1 with bits 12 and 13 cleared, so this branch runs only when
    // both keys were present. Example: with only "ownerName" the mask is ~0x1000 = -4097, so the
    // reflective path runs and bit 13 makes Customer supply its arabicName default.
    if (mask == -12289) {
      // Required properties are checked in the order uuid, name, type, so when several are
      // missing, the first of these is the one reported.
      if (uuid == null) {
        JsonDataException exception = Util.missingProperty("uuid", "uid", reader);
        Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"uuid\", \"uid\", reader)");
        throw exception;
      }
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
      return new Customer(uuid, userServerId, companyServerId, serverId, name, type, contact,
          address, remarks, openBalance, taxType, gstNo, ownerName, arabicName);
    } else {
      try {
        // The synthetic constructor fills in defaults for the parameters flagged in the mask.
        Constructor<Customer> localConstructor = this.constructorRef;
        // Usually the lookup happens once per adapter. Simultaneous first calls may each store an
        // equivalent constructor.
        if (localConstructor == null)
        {
          // The parameter list is the fourteen property types, then the int mask, then Moshi's
          // marker class, matching Kotlin's default-argument constructor.
          localConstructor = Customer.class.getDeclaredConstructor(String.class, Long.class, Long.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, int.class, Util.DEFAULT_CONSTRUCTOR_MARKER);
          this.constructorRef = localConstructor;
          Intrinsics.checkNotNullExpressionValue(localConstructor, "Customer::class.java.get…his.constructorRef = it }");
        }
        // Fourteen values, then the mask at index 14 and a null marker at index 15. The required
        // checks are mixed in with the filling, in parameter order.
        Object[] args = new Object[16];
        if (uuid == null) {
          JsonDataException exception = Util.missingProperty("uuid", "uid", reader);
          Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"uuid\", \"uid\", reader)");
          throw exception;
        }
        args[0] = uuid;
        args[1] = userServerId;
        args[2] = companyServerId;
        args[3] = serverId;
        if (name == null) {
          JsonDataException exception = Util.missingProperty("name", "name", reader);
          Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"name\", \"name\", reader)");
          throw exception;
        }
        args[4] = name;
        if (type == null) {
          JsonDataException exception = Util.missingProperty("type", "type", reader);
          Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"type\", \"type\", reader)");
          throw exception;
        }
        args[5] = type;
        args[6] = contact;
        args[7] = address;
        args[8] = remarks;
        args[9] = openBalance;
        args[10] = taxType;
        args[11] = gstNo;
        args[12] = ownerName;
        args[13] = arabicName;
        args[14] = mask;
        args[15] = null;
        // An exception thrown by the constructor comes wrapped in InvocationTargetException and is
        // caught below.
        Object localInstance = localConstructor.newInstance(args);
        Intrinsics.checkNotNullExpressionValue(localInstance, "localConstructor.newInst…torMarker */ null\n      )");
        return (Customer) localInstance;
      } catch (ReflectiveOperationException e) {
        // The RuntimeException return type only lets this throw end the path for the compiler;
        // rethrow always throws.
        throw rethrow(e);
      }
    }
  }

  @Override
  public void toJson(JsonWriter writer, Customer value_) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    // A null Customer is refused here; writing JSON null requires wrapping the adapter with
    // nullSafe().
    if (value_ == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    // Keys are written in the same spelling and order as options, so the output can be read back
    // by fromJson.
    writer.beginObject();
    writer.name("uid");
    uuidAdapter.toJson(writer, value_.getUuid());
    writer.name("user_id");
    userServerIdAdapter.toJson(writer, value_.getUserServerId());
    writer.name("company_id");
    userServerIdAdapter.toJson(writer, value_.getCompanyServerId());
    writer.name("id");
    serverIdAdapter.toJson(writer, value_.getServerId());
    writer.name("name");
    uuidAdapter.toJson(writer, value_.getName());
    writer.name("type");
    uuidAdapter.toJson(writer, value_.getType());
    writer.name("mobile");
    serverIdAdapter.toJson(writer, value_.getContact());
    writer.name("address");
    serverIdAdapter.toJson(writer, value_.getAddress());
    writer.name("remarks");
    serverIdAdapter.toJson(writer, value_.getRemarks());
    writer.name("opening_balance");
    serverIdAdapter.toJson(writer, value_.getOpenBalance());
    writer.name("tax_type");
    serverIdAdapter.toJson(writer, value_.getTaxType());
    writer.name("gstin");
    serverIdAdapter.toJson(writer, value_.getGstNo());
    writer.name("ownerName");
    serverIdAdapter.toJson(writer, value_.getOwnerName());
    writer.name("arabic_name");
    serverIdAdapter.toJson(writer, value_.getArabicName());
    writer.endObject();
  }

  @Override
  public String toString() {
    // 30 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 8 for "Customer"
    // and 1 for the closing parenthesis.
    final int capacity = 30;
    final StringBuilder sb = new StringBuilder(capacity);
    sb.append("GeneratedJsonAdapter(");
    final String builderAction = "Customer";
    sb.append(builderAction);
    sb.append(')');
    String result = sb.toString();
    Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
    return result;
  }

  // Rethrows a checked exception unchanged, without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
