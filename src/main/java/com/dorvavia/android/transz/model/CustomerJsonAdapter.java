package com.dorvavia.android.transz.model;

import java.lang.reflect.Constructor;

import kotlin.jvm.internal.Intrinsics;

import wd.f_2;
import wd.h_2;
import wd.k_2;
import wd.p_2;
import wd.s_2;

import xd.b_2;

import ze.e0_2;

/**
 * Converts between Customer and a JSON object. Several keys differ from the property names: "uid"
 * is uuid, "id" is serverId, "mobile" is contact and "opening_balance" is openBalance. Only
 * ownerName and arabicName have defaults tracked in the mask.
 */
public final class CustomerJsonAdapter extends f_2<Customer> {
  private final k_2.a_2 options;

  private final f_2<String> uuidAdapter;

  private final f_2<Long> userServerIdAdapter;

  private final f_2<String> serverIdAdapter;

  private volatile Constructor<Customer> constructorRef;

  public CustomerJsonAdapter(s_2 moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    k_2.a_2 options = k_2.a_2.a("uid", "user_id", "company_id", "id", "name", "type", "mobile",
        "address", "remarks", "opening_balance", "tax_type", "gstin", "ownerName", "arabic_name");
    Intrinsics.checkNotNullExpressionValue(options, "of(\"uid\", \"user_id\", \"co…wnerName\", \"arabic_name\")");
    this.options = options;
    // This adapter is shared by the three required strings: uuid, name and type. Each of them
    // checks for null explicitly after reading.
    f_2<String> uuidAdapter = moshi.f(String.class, e0_2.b(), "uuid");
    Intrinsics.checkNotNullExpressionValue(uuidAdapter, "moshi.adapter(String::cl…emptySet(),\n      \"uuid\")");
    this.uuidAdapter = uuidAdapter;
    f_2<Long> userServerIdAdapter = moshi.f(Long.class, e0_2.b(), "userServerId");
    Intrinsics.checkNotNullExpressionValue(userServerIdAdapter, "moshi.adapter(Long::clas…ptySet(), \"userServerId\")");
    this.userServerIdAdapter = userServerIdAdapter;
    f_2<String> serverIdAdapter = moshi.f(String.class, e0_2.b(), "serverId");
    Intrinsics.checkNotNullExpressionValue(serverIdAdapter, "moshi.adapter(String::cl…  emptySet(), \"serverId\")");
    this.serverIdAdapter = serverIdAdapter;
  }

  @Override
  public Customer b(k_2 reader) {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.b();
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
          uuid = uuidAdapter.b(reader);
          // A uid that is present but null is rejected here. A missing one is rejected after the
          // loop.
          if (uuid == null) {
            h_2 exception = b_2.v("uuid", "uid", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"uuid\", \"uid\",\n            reader)");
            throw exception;
          }
          break;
        }
        case 1:
        {
          userServerId = userServerIdAdapter.b(reader);
          break;
        }
        case 2:
        {
          companyServerId = userServerIdAdapter.b(reader);
          break;
        }
        case 3:
        {
          serverId = serverIdAdapter.b(reader);
          break;
        }
        case 4:
        {
          name = uuidAdapter.b(reader);
          if (name == null) {
            h_2 exception = b_2.v("name", "name", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"name\", \"name\",\n            reader)");
            throw exception;
          }
          break;
        }
        case 5:
        {
          type = uuidAdapter.b(reader);
          if (type == null) {
            h_2 exception = b_2.v("type", "type", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"type\", \"type\",\n            reader)");
            throw exception;
          }
          break;
        }
        case 6:
        {
          contact = serverIdAdapter.b(reader);
          break;
        }
        case 7:
        {
          address = serverIdAdapter.b(reader);
          break;
        }
        case 8:
        {
          remarks = serverIdAdapter.b(reader);
          break;
        }
        case 9:
        {
          openBalance = serverIdAdapter.b(reader);
          break;
        }
        case 10:
        {
          taxType = serverIdAdapter.b(reader);
          break;
        }
        case 11:
        {
          gstNo = serverIdAdapter.b(reader);
          break;
        }
        case 12:
        {
          ownerName = serverIdAdapter.b(reader);
          // Bit 12 matches ownerName's parameter index (1 << 12 = 0x1000).
          mask &= ~0x1000;
          break;
        }
        case 13:
        {
          arabicName = serverIdAdapter.b(reader);
          // Bit 13 matches arabicName's parameter index (1 << 13 = 0x2000).
          mask &= ~0x2000;
        }
      }
    }
    reader.d();
    // -12289 is ~0x3000 (0x1000 | 0x2000 = 12288). It means both ownerName and arabicName were
    // read, so the public constructor needs no defaults.
    if (mask == -12289) {
      if (uuid == null) {
        h_2 exception = b_2.n("uuid", "uid", reader);
        Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"uuid\", \"uid\", reader)");
        throw exception;
      }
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
      return new Customer(uuid, userServerId, companyServerId, serverId, name, type, contact,
          address, remarks, openBalance, taxType, gstNo, ownerName, arabicName);
    } else {
      try {
        // The synthetic constructor fills in defaults for the parameters flagged in the mask.
        Constructor<Customer> localConstructor = this.constructorRef;
        if (localConstructor == null)
        {
          // The types are the fourteen properties in order, then the int mask and a trailing
          // marker type. They must match Customer's constructor.
          localConstructor = Customer.class.getDeclaredConstructor(String.class, Long.class, Long.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, int.class, b_2.c);
          this.constructorRef = localConstructor;
          Intrinsics.checkNotNullExpressionValue(localConstructor, "Customer::class.java.get…his.constructorRef = it }");
        }
        // 14 properties + mask + marker = 16 slots.
        Object[] args = new Object[16];
        // Required values are checked while args is filled, so a missing one fails before any
        // reflective call.
        if (uuid == null) {
          h_2 exception = b_2.n("uuid", "uid", reader);
          Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"uuid\", \"uid\", reader)");
          throw exception;
        }
        args[0] = uuid;
        args[1] = userServerId;
        args[2] = companyServerId;
        args[3] = serverId;
        if (name == null) {
          h_2 exception = b_2.n("name", "name", reader);
          Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"name\", \"name\", reader)");
          throw exception;
        }
        args[4] = name;
        if (type == null) {
          h_2 exception = b_2.n("type", "type", reader);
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
        // The marker slot is passed as null.
        args[15] = null;
        Object localInstance = localConstructor.newInstance(args);
        Intrinsics.checkNotNullExpressionValue(localInstance, "localConstructor.newInst…torMarker */ null\n      )");
        return (Customer) localInstance;
      } catch (ReflectiveOperationException e) {
        throw rethrow(e);
      }
    }
  }

  @Override
  public void f(p_2 writer, Customer value_) {
    Intrinsics.checkNotNullParameter(writer, "writer");
    // Null is not accepted; a nullable Customer must be wrapped to be null-safe.
    if (value_ == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    writer.b();
    writer.j("uid");
    uuidAdapter.f(writer, value_.getUuid());
    writer.j("user_id");
    userServerIdAdapter.f(writer, value_.getUserServerId());
    writer.j("company_id");
    userServerIdAdapter.f(writer, value_.getCompanyServerId());
    writer.j("id");
    serverIdAdapter.f(writer, value_.getServerId());
    writer.j("name");
    uuidAdapter.f(writer, value_.getName());
    writer.j("type");
    uuidAdapter.f(writer, value_.getType());
    writer.j("mobile");
    serverIdAdapter.f(writer, value_.getContact());
    writer.j("address");
    serverIdAdapter.f(writer, value_.getAddress());
    writer.j("remarks");
    serverIdAdapter.f(writer, value_.getRemarks());
    writer.j("opening_balance");
    serverIdAdapter.f(writer, value_.getOpenBalance());
    writer.j("tax_type");
    serverIdAdapter.f(writer, value_.getTaxType());
    writer.j("gstin");
    serverIdAdapter.f(writer, value_.getGstNo());
    writer.j("ownerName");
    serverIdAdapter.f(writer, value_.getOwnerName());
    writer.j("arabic_name");
    serverIdAdapter.f(writer, value_.getArabicName());
    writer.e();
  }

  @Override
  public String toString() {
    // 30 = 21 characters of "GeneratedJsonAdapter(" + 8 of "Customer" + 1 for ')'.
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
