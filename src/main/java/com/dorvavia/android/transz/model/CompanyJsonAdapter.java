/*
 * Converts Company objects to and from Moshi JSON objects. The constructor builds the key table
 * and the delegate adapters once. fromJson matches each JSON key against that table, stores one
 * local per property, and records in a bit mask whether "localId" was seen. It then calls either
 * the public Company constructor or a cached synthetic constructor that supplies the default.
 * toJson writes the same twenty keys in the same order, so fromJson can read its output back. A
 * missing or null "name" fails parsing; the other strings may be null.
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

public final class CompanyJsonAdapter extends JsonAdapter<Company> {
  /**
   * Key table whose positions are the case numbers that selectName returns in fromJson. Reordering
   * an entry means renumbering the matching switch case and the mask bit.
   */
  private final JsonReader.Options options;

  private final JsonAdapter<Long> idAdapter;

  private final JsonAdapter<String> nameAdapter;

  private final JsonAdapter<String> nameTwoAdapter;

  private final JsonAdapter<Long> localIdAdapter;

  /**
   * Default-filling constructor, found by reflection the first time it is needed and then reused.
   * It is volatile so that a reference stored by one thread is visible to others.
   */
  private volatile Constructor<Company> constructorRef;

  public CompanyJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    JsonReader.Options options = JsonReader.Options.of("id", "name", "second_name", "address", "address_two", "gstin",
        "cr", "arabic_name", "arabic_second_name", "arabic_address", "arabic_address_two",
        "arabic_gstin", "arabic_cr", "telephone", "arabic_telephone", "mobile", "arabic_mobile",
        "email", "website", "localId");
    // Throws NullPointerException with this text if Options.of returned null; the same check
    // follows each library call below.
    Intrinsics.checkNotNullExpressionValue(options, "of(\"id\", \"name\", \"second…l\", \"website\", \"localId\")");
    this.options = options;
    // Each delegate is resolved once here and reused for every read and write. The last argument
    // names the property for Moshi's error reports.
    JsonAdapter<Long> idAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "id");
    Intrinsics.checkNotNullExpressionValue(idAdapter, "moshi.adapter(Long::clas…,\n      emptySet(), \"id\")");
    this.idAdapter = idAdapter;
    JsonAdapter<String> nameAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "name");
    Intrinsics.checkNotNullExpressionValue(nameAdapter, "moshi.adapter(String::cl…emptySet(),\n      \"name\")");
    this.nameAdapter = nameAdapter;
    // A second String delegate reads every optional text property. fromJson keeps its null
    // results, but checks the results of nameAdapter.
    JsonAdapter<String> nameTwoAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "nameTwo");
    Intrinsics.checkNotNullExpressionValue(nameTwoAdapter, "moshi.adapter(String::cl…   emptySet(), \"nameTwo\")");
    this.nameTwoAdapter = nameTwoAdapter;
    // Resolved for primitive long, unlike the boxed Long used for id.
    JsonAdapter<Long> localIdAdapter = moshi.adapter(long.class, SetsKt.emptySet(), "localId");
    Intrinsics.checkNotNullExpressionValue(localIdAdapter, "moshi.adapter(Long::clas…tySet(),\n      \"localId\")");
    this.localIdAdapter = localIdAdapter;
  }

  @Override
  public Company fromJson(JsonReader reader) throws IOException {
    Intrinsics.checkNotNullParameter(reader, "reader");
    reader.beginObject();
    // A bit stays set for each parameter that keeps its default value.
    int mask = -1;
    Long id = null;
    String name = null;
    String nameTwo = null;
    String address = null;
    String addressTwo = null;
    String gstNo = null;
    String crNo = null;
    String arabicName = null;
    String arabicNameTwo = null;
    String arabicAddress = null;
    String arabicAddressTwo = null;
    String arabicGstNo = null;
    String arabicCrNo = null;
    String telephone = null;
    String arabicTelephone = null;
    String mobile = null;
    String arabicMobile = null;
    String email = null;
    String website = null;
    // Every other local starts null, so an absent key stays null. This 0L is a placeholder: when
    // bit 19 of the mask is still set, the synthetic constructor replaces it with Company's
    // default.
    Long localId = 0L;
    while (reader.hasNext()) {
      // selectName gives the key's index in options, or -1 for a key not in the table. A repeated
      // key simply overwrites the earlier value.
      switch (reader.selectName(this.options)) {
        case -1:
        {
          // An unknown key is skipped together with its whole value, including any nested object
          // or array, so extra fields do not break parsing.
          reader.skipName();
          reader.skipValue();
          break;
        }
        case 0:
        {
          id = idAdapter.fromJson(reader);
          break;
        }
        case 1:
        {
          name = nameAdapter.fromJson(reader);
          // An explicit JSON null for "name" fails at once; an absent "name" is caught after the
          // loop instead.
          if (name == null) {
            JsonDataException exception = Util.unexpectedNull("name", "name", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"name\", \"name\",\n            reader)");
            throw exception;
          }
          break;
        }
        case 2:
        {
          // Optional strings: a JSON null is stored as null, and an absent key also leaves the
          // local null.
          nameTwo = nameTwoAdapter.fromJson(reader);
          break;
        }
        case 3:
        {
          address = nameTwoAdapter.fromJson(reader);
          break;
        }
        case 4:
        {
          addressTwo = nameTwoAdapter.fromJson(reader);
          break;
        }
        case 5:
        {
          gstNo = nameTwoAdapter.fromJson(reader);
          break;
        }
        case 6:
        {
          crNo = nameTwoAdapter.fromJson(reader);
          break;
        }
        case 7:
        {
          arabicName = nameTwoAdapter.fromJson(reader);
          break;
        }
        case 8:
        {
          arabicNameTwo = nameTwoAdapter.fromJson(reader);
          break;
        }
        case 9:
        {
          arabicAddress = nameTwoAdapter.fromJson(reader);
          break;
        }
        case 10:
        {
          arabicAddressTwo = nameTwoAdapter.fromJson(reader);
          break;
        }
        case 11:
        {
          arabicGstNo = nameTwoAdapter.fromJson(reader);
          break;
        }
        case 12:
        {
          arabicCrNo = nameTwoAdapter.fromJson(reader);
          break;
        }
        case 13:
        {
          telephone = nameTwoAdapter.fromJson(reader);
          break;
        }
        case 14:
        {
          arabicTelephone = nameTwoAdapter.fromJson(reader);
          break;
        }
        case 15:
        {
          mobile = nameTwoAdapter.fromJson(reader);
          break;
        }
        case 16:
        {
          arabicMobile = nameTwoAdapter.fromJson(reader);
          break;
        }
        case 17:
        {
          email = nameTwoAdapter.fromJson(reader);
          break;
        }
        case 18:
        {
          website = nameTwoAdapter.fromJson(reader);
          break;
        }
        case 19:
        {
          localId = localIdAdapter.fromJson(reader);
          // A null result for localId is rejected here, so a null can never reach the primitive
          // long parameter.
          if (localId == null) {
            JsonDataException exception = Util.unexpectedNull("localId", "localId", reader);
            Intrinsics.checkNotNullExpressionValue(exception, "unexpectedNull(\"localId\"…d\",\n              reader)");
            throw exception;
          }
          // 0x80000 is 1 << 19, and 19 is localId's position among Company's parameters. Clearing
          // the bit records that the key was present.
          mask &= ~0x80000;
        }
      }
    }
    reader.endObject();
    // -524289 equals ~0x80000, that is -1 with only bit 19 cleared, so this branch runs exactly
    // when "localId" was read. Example: with "localId": 5 the mask becomes -524289 and the public
    // constructor receives 5; without the key the mask stays -1 and the else branch runs.
    if (mask == -524289) {
      // The loop only rejects an explicit null, so a missing "name" key arrives here as null and
      // is reported as a missing property.
      if (name == null) {
        JsonDataException exception = Util.missingProperty("name", "name", reader);
        Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"name\", \"name\", reader)");
        throw exception;
      }
      return new Company(id, name, nameTwo, address, addressTwo, gstNo, crNo, arabicName,
          arabicNameTwo, arabicAddress, arabicAddressTwo, arabicGstNo, arabicCrNo, telephone,
          arabicTelephone, mobile, arabicMobile, email, website, localId);
    } else {
      try {
        // The synthetic constructor fills in defaults for the parameters flagged in the mask.
        Constructor<Company> localConstructor = this.constructorRef;
        // Usually the lookup happens once per adapter. Two first calls running at the same time
        // may each look it up and store an equivalent constructor.
        if (localConstructor == null)
        {
          // The parameter list is the twenty property types, then the int mask, then Moshi's
          // marker class. This is the shape Kotlin gives its default-argument constructor, with
          // localId as primitive long.
          localConstructor = Company.class.getDeclaredConstructor(Long.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, long.class, int.class, Util.DEFAULT_CONSTRUCTOR_MARKER);
          this.constructorRef = localConstructor;
          Intrinsics.checkNotNullExpressionValue(localConstructor, "Company::class.java.getD…his.constructorRef = it }");
        }
        // Twenty property values, then the mask at index 20 and a null marker at index 21.
        Object[] args = new Object[22];
        args[0] = id;
        // "name" is checked before reflection, so a missing key produces missingProperty and not a
        // failure inside the constructor.
        if (name == null) {
          JsonDataException exception = Util.missingProperty("name", "name", reader);
          Intrinsics.checkNotNullExpressionValue(exception, "missingProperty(\"name\", \"name\", reader)");
          throw exception;
        }
        args[1] = name;
        args[2] = nameTwo;
        args[3] = address;
        args[4] = addressTwo;
        args[5] = gstNo;
        args[6] = crNo;
        args[7] = arabicName;
        args[8] = arabicNameTwo;
        args[9] = arabicAddress;
        args[10] = arabicAddressTwo;
        args[11] = arabicGstNo;
        args[12] = arabicCrNo;
        args[13] = telephone;
        args[14] = arabicTelephone;
        args[15] = mobile;
        args[16] = arabicMobile;
        args[17] = email;
        args[18] = website;
        args[19] = localId;
        args[20] = mask;
        args[21] = null;
        // If the constructor itself throws, the exception arrives wrapped in
        // InvocationTargetException, which is a ReflectiveOperationException, and leaves through
        // the catch below.
        Object localInstance = localConstructor.newInstance(args);
        Intrinsics.checkNotNullExpressionValue(localInstance, "localConstructor.newInst…torMarker */ null\n      )");
        return (Company) localInstance;
      } catch (ReflectiveOperationException e) {
        // rethrow is declared to return RuntimeException only so that this throw ends the path for
        // the compiler; rethrow itself always throws.
        throw rethrow(e);
      }
    }
  }

  @Override
  public void toJson(JsonWriter writer, Company value_) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    // This adapter never writes JSON null for a whole Company; that requires wrapping it with
    // nullSafe().
    if (value_ == null) {
      throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }
    // Keys are written in the same spelling and order as options, so the output parses back
    // through fromJson. Null optional values are passed to the delegate unchanged.
    writer.beginObject();
    writer.name("id");
    idAdapter.toJson(writer, value_.getId());
    writer.name("name");
    nameAdapter.toJson(writer, value_.getName());
    writer.name("second_name");
    nameTwoAdapter.toJson(writer, value_.getNameTwo());
    writer.name("address");
    nameTwoAdapter.toJson(writer, value_.getAddress());
    writer.name("address_two");
    nameTwoAdapter.toJson(writer, value_.getAddressTwo());
    writer.name("gstin");
    nameTwoAdapter.toJson(writer, value_.getGstNo());
    writer.name("cr");
    nameTwoAdapter.toJson(writer, value_.getCrNo());
    writer.name("arabic_name");
    nameTwoAdapter.toJson(writer, value_.getArabicName());
    writer.name("arabic_second_name");
    nameTwoAdapter.toJson(writer, value_.getArabicNameTwo());
    writer.name("arabic_address");
    nameTwoAdapter.toJson(writer, value_.getArabicAddress());
    writer.name("arabic_address_two");
    nameTwoAdapter.toJson(writer, value_.getArabicAddressTwo());
    writer.name("arabic_gstin");
    nameTwoAdapter.toJson(writer, value_.getArabicGstNo());
    writer.name("arabic_cr");
    nameTwoAdapter.toJson(writer, value_.getArabicCrNo());
    writer.name("telephone");
    nameTwoAdapter.toJson(writer, value_.getTelephone());
    writer.name("arabic_telephone");
    nameTwoAdapter.toJson(writer, value_.getArabicTelephone());
    writer.name("mobile");
    nameTwoAdapter.toJson(writer, value_.getMobile());
    writer.name("arabic_mobile");
    nameTwoAdapter.toJson(writer, value_.getArabicMobile());
    writer.name("email");
    nameTwoAdapter.toJson(writer, value_.getEmail());
    writer.name("website");
    nameTwoAdapter.toJson(writer, value_.getWebsite());
    writer.name("localId");
    localIdAdapter.toJson(writer, value_.getLocalId());
    writer.endObject();
  }

  @Override
  public String toString() {
    // 29 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(", 7 for
    // "Company" and 1 for the closing parenthesis.
    final int capacity = 29;
    final StringBuilder sb = new StringBuilder(capacity);
    sb.append("GeneratedJsonAdapter(");
    final String builderAction = "Company";
    sb.append(builderAction);
    sb.append(')');
    String result = sb.toString();
    Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
    return result;
  }

  // Rethrows a checked exception unchanged, without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // T is erased, so this cast is never checked at run time. The compiler therefore lets a
    // checked exception leave without being declared by the caller.
    throw (T) thrown;
  }
}
