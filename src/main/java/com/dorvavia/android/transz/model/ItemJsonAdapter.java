/*
 * Converts Item objects to and from JSON objects with the 23 keys in the options table, handing
 * each value to a Moshi adapter for its type. Reading fills one local per key, rejects an explicit
 * JSON null for the non-null properties, and clears a mask bit for each present property that has
 * a default. At the end, name, buying_price and selling_price must have appeared. If every
 * defaulted property was present, the 23-argument constructor is called directly; otherwise a
 * constructor taking the mask and a marker is looked up by reflection once, cached and invoked.
 * Writing emits all 23 keys in the same order.
 */
package com.dorvavia.android.transz.model;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import com.squareup.moshi.internal.Util;

import kotlin.Unit;

import kotlin.collections.SetsKt;

public final class ItemJsonAdapter extends JsonAdapter<Item> {
  /**
   * Lazily filled cache for the reflective defaults constructor. It is volatile so a value stored
   * by one thread is seen by others; a race only repeats the lookup.
   */
  private volatile Constructor<Item> constructorRef;

  /**
   * The key order here fixes the indices that selectName returns and that the switch in fromJson
   * matches. For example, buying_price is index 7, so inserting a key shifts every later case.
   */
  private final JsonReader.Options options;

  private final JsonAdapter<Long> longAdapter;

  private final JsonAdapter<String> stringAdapter;

  /**
   * Looked up for the primitive int type, which is why the read values are unboxed into int
   * arguments.
   */
  private final JsonAdapter<Integer> intAdapter;

  /**
   * Obtained exactly like stringAdapter. The only difference is that fromJson accepts a null from
   * this one without throwing.
   */
  private final JsonAdapter<String> nullableStringAdapter;

  private final JsonAdapter<Double> doubleAdapter;

  /**
   * Resolves the delegate adapters once per adapter instance so fromJson and toJson do no lookups.
   * The trailing string names the property for Moshi's error reporting.
   */
  public ItemJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    JsonReader.Options options = JsonReader.Options.of("id", "user_id", "company_id", "name",
        "stock", "hsn_no", "brand", "buying_price", "selling_price", "tax_id", "mu_id",
        "print_name", "other_name", "taxValue", "unitName", "arabic_name", "item_group_id",
        "total_stock", "opening_stock", "s_qty", "sr_qty", "p_qty", "pr_qty");
    // Kotlin intrinsic that throws if the expression is null; the quoted text is only the message.
    Intrinsics.checkExpressionValueIsNotNull(options, "of(\"id\", \"user_id\", \"com…_qty\", \"p_qty\", \"pr_qty\")");
    this.options = options;
    JsonAdapter<Long> longAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "id");
    Intrinsics.checkExpressionValueIsNotNull(longAdapter, "moshi.adapter(Long::clas…,\n      emptySet(), \"id\")");
    this.longAdapter = longAdapter;
    JsonAdapter<String> stringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "name");
    Intrinsics.checkExpressionValueIsNotNull(stringAdapter, "moshi.adapter(String::cl…emptySet(),\n      \"name\")");
    this.stringAdapter = stringAdapter;
    JsonAdapter<Integer> intAdapter = moshi.adapter(Integer.TYPE, SetsKt.emptySet(), "stock");
    Intrinsics.checkExpressionValueIsNotNull(intAdapter, "moshi.adapter(Int::class…ava, emptySet(), \"stock\")");
    this.intAdapter = intAdapter;
    JsonAdapter<String> nullableStringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "hsn");
    Intrinsics.checkExpressionValueIsNotNull(nullableStringAdapter, "moshi.adapter(String::cl…\n      emptySet(), \"hsn\")");
    this.nullableStringAdapter = nullableStringAdapter;
    JsonAdapter<Double> doubleAdapter = moshi.adapter(Double.TYPE, SetsKt.emptySet(), "purchasePrice");
    Intrinsics.checkExpressionValueIsNotNull(doubleAdapter, "moshi.adapter(Double::cl…),\n      \"purchasePrice\")");
    this.doubleAdapter = doubleAdapter;
  }

  @Override
  public Item fromJson(JsonReader reader) throws IOException {
    try {
      Intrinsics.checkNotNullParameter(reader, "reader");
      // Starts at 0 rather than null so that unboxing at the end never fails when stock is absent.
      // The same holds for the other Integer locals below.
      Integer stock_2 = 0;
      reader.beginObject();
      // All 32 bits start set. Each present property with a default clears the bit at its
      // constructor position; bits still set tell the defaults constructor which arguments to
      // replace.
      int mask0 = -1;
      Long itemId_2 = null;
      Long userId_2 = null;
      Long companyId_2 = null;
      String name_2 = null;
      String hsnNo_2 = null;
      String brand_2 = null;
      Double purchasePrice_2 = null;
      Double salesPrice_2 = null;
      Long taxId_2 = null;
      Long unitId_2 = null;
      String printName_2 = null;
      String alternativeName_2 = null;
      Integer taxValue_2 = 0;
      String unitName_2 = null;
      String arabicName_2 = null;
      Long itemGroupId_2 = null;
      Integer totalStock_2 = 0;
      Integer openingStock_2 = 0;
      Integer soldStock_2 = 0;
      Integer salesReturnStock_2 = 0;
      Integer purchasedStock_2 = 0;
      Integer purchaseReturnStock_2 = 0;
      while (reader.hasNext()) {
        // Returns the options index of the next key, or -1 for a key not in the table.
        switch (reader.selectName(options)) {
          // Unknown keys are consumed with their values and ignored, so extra server fields do not
          // fail parsing.
          case -1:
            reader.skipName();
            reader.skipValue();
            break;
          case 0:
            itemId_2 = longAdapter.fromJson(reader);
            break;
          case 1:
            userId_2 = longAdapter.fromJson(reader);
            break;
          case 2:
            companyId_2 = longAdapter.fromJson(reader);
            break;
          case 3:
            // A JSON null is rejected here with unexpectedNull. A missing key is caught after the
            // loop with missingProperty instead.
            name_2 = stringAdapter.fromJson(reader);
            if (name_2 == null) {
              JsonDataException exception = Util.unexpectedNull("name", "name", reader);

              Intrinsics.checkExpressionValueIsNotNull(exception, "unexpectedNull(\"name\", \"name\",\n" +
                  "            reader)");

              throw exception;
            }
            break;
          case 4:
            stock_2 = intAdapter.fromJson(reader);
            if (stock_2 == null) {
              JsonDataException exception = Util.unexpectedNull("stock", "stock", reader);

              Intrinsics.checkExpressionValueIsNotNull(exception, "unexpectedNull(\"stock\", \"stock\", reader)");

              throw exception;
            }

            // 0x10 is 1 << 4, matching stock as constructor argument 4. In the same way, 0x800
            // below is 1 << 11 for print_name at position 11.
            mask0 &= ~0x00000010;
            break;
          case 5:
            // No mask bit is cleared: absent or null both leave hsnNo null. The same applies to
            // brand, the id fields and item_group_id.
            hsnNo_2 = nullableStringAdapter.fromJson(reader);
            break;
          case 6:
            brand_2 = nullableStringAdapter.fromJson(reader);
            break;
          case 7:
            // A required property with no default, so it has no mask bit and its presence is
            // checked after the loop.
            purchasePrice_2 = doubleAdapter.fromJson(reader);
            if (purchasePrice_2 == null) {
              JsonDataException exception = Util.unexpectedNull("purchasePrice", "buying_price", reader);

              Intrinsics.checkExpressionValueIsNotNull(exception, "unexpectedNull(\"purchase…, \"buying_price\", reader)");

              throw exception;
            }
            break;
          case 8:
            salesPrice_2 = doubleAdapter.fromJson(reader);
            if (salesPrice_2 == null) {
              JsonDataException exception = Util.unexpectedNull("salesPrice", "selling_price", reader);

              Intrinsics.checkExpressionValueIsNotNull(exception, "unexpectedNull(\"salesPri… \"selling_price\", reader)");

              throw exception;
            }
            break;
          case 9:
            taxId_2 = longAdapter.fromJson(reader);
            break;
          case 10:
            unitId_2 = longAdapter.fromJson(reader);
            break;
          case 11:
            printName_2 = nullableStringAdapter.fromJson(reader);

            // print_name may be null yet still has a default, so its bit is cleared even when the
            // JSON value is null.
            mask0 &= ~0x00000800;
            break;
          case 12:
            alternativeName_2 = nullableStringAdapter.fromJson(reader);

            mask0 &= ~0x00001000;
            break;
          case 13:
            taxValue_2 = intAdapter.fromJson(reader);
            if (taxValue_2 == null) {
              JsonDataException exception = Util.unexpectedNull("taxValue", "taxValue", reader);

              Intrinsics.checkExpressionValueIsNotNull(exception, "unexpectedNull(\"taxValue…      \"taxValue\", reader)");

              throw exception;
            }

            mask0 &= ~0x00002000;
            break;
          case 14:
            unitName_2 = nullableStringAdapter.fromJson(reader);

            mask0 &= ~0x00004000;
            break;
          case 15:
            arabicName_2 = nullableStringAdapter.fromJson(reader);

            mask0 &= ~0x00008000;
            break;
          case 16:
            itemGroupId_2 = longAdapter.fromJson(reader);
            break;
          case 17:
            totalStock_2 = intAdapter.fromJson(reader);
            if (totalStock_2 == null) {
              JsonDataException exception = Util.unexpectedNull("totalStock", "total_stock", reader);

              Intrinsics.checkExpressionValueIsNotNull(exception, "unexpectedNull(\"totalSto…   \"total_stock\", reader)");

              throw exception;
            }

            mask0 &= ~0x00020000;
            break;
          case 18:
            openingStock_2 = intAdapter.fromJson(reader);
            if (openingStock_2 == null) {
              JsonDataException exception = Util.unexpectedNull("openingStock", "opening_stock", reader);

              Intrinsics.checkExpressionValueIsNotNull(exception, "unexpectedNull(\"openingS… \"opening_stock\", reader)");

              throw exception;
            }

            mask0 &= ~0x00040000;
            break;
          case 19:
            soldStock_2 = intAdapter.fromJson(reader);
            if (soldStock_2 == null) {
              JsonDataException exception = Util.unexpectedNull("soldStock", "s_qty", reader);

              Intrinsics.checkExpressionValueIsNotNull(exception, "unexpectedNull(\"soldStoc…y\",\n              reader)");

              throw exception;
            }

            mask0 &= ~0x00080000;
            break;
          case 20:
            salesReturnStock_2 = intAdapter.fromJson(reader);
            if (salesReturnStock_2 == null) {
              JsonDataException exception = Util.unexpectedNull("salesReturnStock", "sr_qty", reader);

              Intrinsics.checkExpressionValueIsNotNull(exception, "unexpectedNull(\"salesRet…Stock\", \"sr_qty\", reader)");

              throw exception;
            }

            mask0 &= ~0x00100000;
            break;
          case 21:
            purchasedStock_2 = intAdapter.fromJson(reader);
            if (purchasedStock_2 == null) {
              JsonDataException exception = Util.unexpectedNull("purchasedStock", "p_qty", reader);

              Intrinsics.checkExpressionValueIsNotNull(exception, "unexpectedNull(\"purchasedStock\", \"p_qty\", reader)");

              throw exception;
            }

            mask0 &= ~0x00200000;
            break;
          case 22:
            purchaseReturnStock_2 = intAdapter.fromJson(reader);
            if (purchaseReturnStock_2 == null) {
              JsonDataException exception = Util.unexpectedNull("purchaseReturnStock", "pr_qty", reader);

              Intrinsics.checkExpressionValueIsNotNull(exception, "unexpectedNull(\"purchase…Stock\", \"pr_qty\", reader)");

              throw exception;
            }

            mask0 &= ~0x00400000;
            break;
          default:
            break;
        }
      }
      // The twelve cleared bits sum to 0x7EF810 (8,321,040), and -1 with those bits cleared is
      // -8,321,041. That number therefore means every defaulted property was present.
      reader.endObject();
      // All properties with default values were present: call the primary constructor directly.
      if (mask0 == -8321041) {
        // Required properties are checked on both paths because neither constructor call would
        // supply them otherwise.
        if (name_2 == null) {
          JsonDataException exception = Util.missingProperty("name", "name", reader);

          Intrinsics.checkExpressionValueIsNotNull(exception, "missingProperty(\"name\", \"name\", reader)");

          throw exception;
        }

        // Unboxing cannot fail: the local is either its initial 0 or a non-null value read from
        // the JSON.
        int stock_3 = stock_2;
        if (purchasePrice_2 == null) {
          JsonDataException exception = Util.missingProperty("purchasePrice", "buying_price", reader);

          Intrinsics.checkExpressionValueIsNotNull(exception, "missingProperty(\"purchas…  \"buying_price\", reader)");

          throw exception;
        }

        double purchasePrice_3 = purchasePrice_2;
        if (salesPrice_2 == null) {
          JsonDataException exception = Util.missingProperty("salesPrice", "selling_price", reader);

          Intrinsics.checkExpressionValueIsNotNull(exception, "missingProperty(\"salesPr…e\",\n              reader)");

          throw exception;
        }

        double salesPrice_3 = salesPrice_2;
        int taxValue_3 = taxValue_2;
        int totalStock_3 = totalStock_2;
        int openingStock_3 = openingStock_2;
        int soldStock_3 = soldStock_2;
        int salesReturnStock_3 = salesReturnStock_2;
        int purchasedStock_3 = purchasedStock_2;
        int purchaseReturnStock_3 = purchaseReturnStock_2;
        return new Item(itemId_2, userId_2, companyId_2, name_2, stock_3, hsnNo_2, brand_2, purchasePrice_3, salesPrice_3, taxId_2, unitId_2, printName_2, alternativeName_2, taxValue_3, unitName_2, arabicName_2, itemGroupId_2, totalStock_3, openingStock_3, soldStock_3, salesReturnStock_3, purchasedStock_3, purchaseReturnStock_3);
      }
      // Reached when at least one defaulted property was absent, so the mask still has bits set
      // that the constructor must see.
      Constructor<Item> localConstructor = this.constructorRef;
      if (localConstructor == null) {
        Class<Item> localConstructor_2 = Item.class;
        // The parameter list is the 23 property types followed by an int mask and the marker
        // class. It must match Item's defaults constructor exactly, or the lookup throws
        // NoSuchMethodException.
        localConstructor = localConstructor_2.getDeclaredConstructor(Long.class, Long.class, Long.class, String.class, Integer.TYPE, String.class, String.class, Double.TYPE, Double.TYPE, Long.class, Long.class, String.class, String.class, Integer.TYPE, String.class, String.class, Long.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER);
        this.constructorRef = localConstructor;
        Unit localConstructor_3 = Unit.INSTANCE;
        Intrinsics.checkExpressionValueIsNotNull(localConstructor, "Item::class.java.getDecl…his.constructorRef = it }");
      }
      // Holds 25 slots: the 23 property values, then the mask at index 23 and the marker at index
      // 24.
      Object[] constructor_args = new Object[25];
      constructor_args[0] = itemId_2;
      constructor_args[1] = userId_2;
      constructor_args[2] = companyId_2;
      if (name_2 == null) {
        JsonDataException exception = Util.missingProperty("name", "name", reader);

        Intrinsics.checkExpressionValueIsNotNull(exception, "missingProperty(\"name\", \"name\", reader)");

        throw exception;
      }

      constructor_args[3] = name_2;
      // Placeholder values such as the initial 0 are passed for absent properties; the mask bit
      // makes the constructor use its default instead.
      constructor_args[4] = stock_2;
      constructor_args[5] = hsnNo_2;
      constructor_args[6] = brand_2;
      if (purchasePrice_2 == null) {
        JsonDataException exception = Util.missingProperty("purchasePrice", "buying_price", reader);

        Intrinsics.checkExpressionValueIsNotNull(exception, "missingProperty(\"purchas…, \"buying_price\", reader)");

        throw exception;
      }

      constructor_args[7] = purchasePrice_2;
      if (salesPrice_2 == null) {
        JsonDataException exception = Util.missingProperty("salesPrice", "selling_price", reader);

        Intrinsics.checkExpressionValueIsNotNull(exception, "missingProperty(\"salesPr… \"selling_price\", reader)");

        throw exception;
      }

      constructor_args[8] = salesPrice_2;
      constructor_args[9] = taxId_2;
      constructor_args[10] = unitId_2;
      constructor_args[11] = printName_2;
      constructor_args[12] = alternativeName_2;
      constructor_args[13] = taxValue_2;
      constructor_args[14] = unitName_2;
      constructor_args[15] = arabicName_2;
      constructor_args[16] = itemGroupId_2;
      constructor_args[17] = totalStock_2;
      constructor_args[18] = openingStock_2;
      constructor_args[19] = soldStock_2;
      constructor_args[20] = salesReturnStock_2;
      constructor_args[21] = purchasedStock_2;
      constructor_args[22] = purchaseReturnStock_2;
      constructor_args[23] = mask0;
      // The marker parameter only distinguishes the constructor's signature, so null is passed for
      // it.
      constructor_args[24] = null;
      // Reflection failures surface as checked exceptions here, and the catch below rethrows them
      // unchanged.
      Item localConstructor_4 = localConstructor.newInstance(constructor_args);

      Intrinsics.checkExpressionValueIsNotNull(localConstructor_4, "localConstructor.newInst…torMarker */ null\n      )");

      return localConstructor_4;
    } catch (Throwable thrown) {
      // sneakyThrow never returns; writing throw around it lets the compiler see that this branch
      // ends.
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public void toJson(JsonWriter writer, Item value_) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    // Null items cannot be written directly; callers needing that wrap the adapter with
    // nullSafe(), as the message says.
    Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.");

    // Keys are written in the same order as the options table, and buying_price and selling_price
    // come from getBuyingPrice and getSellingPrice.
    writer.beginObject();
    writer.name("id");
    longAdapter.toJson(writer, value_.getItemId());
    writer.name("user_id");
    longAdapter.toJson(writer, value_.getUserId());
    writer.name("company_id");
    longAdapter.toJson(writer, value_.getCompanyId());
    writer.name("name");
    stringAdapter.toJson(writer, value_.getName());
    writer.name("stock");
    intAdapter.toJson(writer, value_.getStock());
    writer.name("hsn_no");
    nullableStringAdapter.toJson(writer, value_.getHsnNo());
    writer.name("brand");
    nullableStringAdapter.toJson(writer, value_.getBrand());
    writer.name("buying_price");
    doubleAdapter.toJson(writer, value_.getBuyingPrice());
    writer.name("selling_price");
    doubleAdapter.toJson(writer, value_.getSellingPrice());
    writer.name("tax_id");
    longAdapter.toJson(writer, value_.getTaxId());
    writer.name("mu_id");
    longAdapter.toJson(writer, value_.getUnitId());
    writer.name("print_name");
    nullableStringAdapter.toJson(writer, value_.getPrintName());
    writer.name("other_name");
    nullableStringAdapter.toJson(writer, value_.getAlternativeName());
    writer.name("taxValue");
    intAdapter.toJson(writer, value_.getTaxValue());
    writer.name("unitName");
    nullableStringAdapter.toJson(writer, value_.getUnitName());
    writer.name("arabic_name");
    nullableStringAdapter.toJson(writer, value_.getArabicName());
    writer.name("item_group_id");
    longAdapter.toJson(writer, value_.getItemGroupId());
    writer.name("total_stock");
    intAdapter.toJson(writer, value_.getTotalStock());
    writer.name("opening_stock");
    intAdapter.toJson(writer, value_.getOpeningStock());
    writer.name("s_qty");
    intAdapter.toJson(writer, value_.getSoldStock());
    writer.name("sr_qty");
    intAdapter.toJson(writer, value_.getSalesReturnStock());
    writer.name("p_qty");
    intAdapter.toJson(writer, value_.getPurchasedStock());
    writer.name("pr_qty");
    intAdapter.toJson(writer, value_.getPurchaseReturnStock());
    writer.endObject();
  }

  @Override
  public String toString() {
    // A capacity of 26 is the exact length of "GeneratedJsonAdapter(Item)": 21 + 4 + 1.
    StringBuilder len = new StringBuilder(26);
    String str = len.append("GeneratedJsonAdapter(" + "Item" + ')').toString();

    Intrinsics.checkExpressionValueIsNotNull(str, "StringBuilder(capacity).…builderAction).toString()");

    return str;
  }

  // Rethrows checked reflection and I/O exceptions without declaring them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so no ClassCastException occurs and the original
    // throwable, checked or not, propagates as is.
    throw (T) thrown;
  }
}
