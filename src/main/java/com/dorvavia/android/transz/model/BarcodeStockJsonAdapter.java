/*
 * Converts BarcodeStock objects to and from JSON objects with snake_case keys, using Moshi
 * adapters that the constructor looks up once and every call reuses. fromJson walks the object key
 * by key, matches each name by its index in options, keeps each value in a local, and rejects a
 * null for a non-nullable property as soon as it is read. Once the object closes, it checks that
 * the twelve required values arrived. It then builds the result through the primary constructor
 * when returnStock, is_barcode and cost_code were all present, and otherwise through a reflective
 * default-argument constructor cached in constructorRef. toJson writes all nineteen keys in a
 * fixed order.
 */
package com.dorvavia.android.transz.model;

import java.io.IOException;
import java.lang.reflect.Constructor;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import com.squareup.moshi.internal.Util;

import kotlin.collections.SetsKt;

import kotlin.jvm.internal.Intrinsics;

/**
 * JsonAdapter for [BarcodeStock].
 */
@SuppressWarnings("UnusedDeclaration")
public final class BarcodeStockJsonAdapter extends JsonAdapter<BarcodeStock> {
  /**
   * Key names in the exact order fromJson's switch expects: selectName returns the position of a
   * matched key, so id is 0 and cost_code is 18. Reordering or inserting a key here without
   * renumbering the cases would assign values to the wrong properties.
   */
  private final JsonReader.Options options;

  /**
   * Boxed Long adapter for id, user_id and company_id, the only numeric keys that may hold JSON
   * null or be left out.
   */
  private final JsonAdapter<Long> nullableLongAdapter;

  /**
   * Primitive long adapter shared by item_id, mu_id and tax_id; fromJson treats a null result from
   * it as an error.
   */
  private final JsonAdapter<Long> longAdapter;

  /**
   * Shared by barcode and cost_code; neither read checks for null, so either may end up null.
   */
  private final JsonAdapter<String> stringAdapter;

  /**
   * Primitive double adapter for buying_price and selling_price.
   */
  private final JsonAdapter<Double> doubleAdapter;

  /**
   * Primitive int adapter shared by the nine keys from p_qty through is_barcode.
   */
  private final JsonAdapter<Integer> intAdapter;

  /**
   * Default-argument constructor, looked up by reflection the first time a read lacks one of the
   * optional keys and reused afterwards. It is volatile, so a thread sees either null or a fully
   * set reference. Two threads racing on the first lookup may both fetch it, and the later write
   * replaces an equivalent value.
   */
  private volatile Constructor<BarcodeStock> constructorRef;

  /**
   * Looks up one adapter per distinct value type rather than one per key; the third argument of
   * each lookup names a property for Moshi's diagnostics.
   */
  public BarcodeStockJsonAdapter(Moshi moshi) {
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    JsonReader.Options options = JsonReader.Options.of("id", "user_id", "company_id", "item_id", "mu_id", "tax_id", "barcode", "buying_price", "selling_price", "p_qty", "pr_qty", "s_qty", "sr_qty", "issue_qty", "opening_stock", "remaining_stock", "returnStock", "is_barcode", "cost_code");
    Intrinsics.checkNotNullExpressionValue(options, "of(\"id\", \"user_id\", \"com…is_barcode\", \"cost_code\")");
    this.options = options;
    JsonAdapter nullableAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "id");
    Intrinsics.checkNotNullExpressionValue(nullableAdapter, "moshi.adapter(Long::clas…,\n      emptySet(), \"id\")");
    this.nullableLongAdapter = nullableAdapter;
    JsonAdapter adapter = moshi.adapter(Long.TYPE, SetsKt.emptySet(), "itemServerId");
    Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Long::clas…(),\n      \"itemServerId\")");
    this.longAdapter = adapter;
    adapter = moshi.adapter(String.class, SetsKt.emptySet(), "barcode");
    Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(String::cl…   emptySet(), \"barcode\")");
    this.stringAdapter = adapter;
    adapter = moshi.adapter(Double.TYPE, SetsKt.emptySet(), "buyingPrice");
    Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Double::cl…t(),\n      \"buyingPrice\")");
    this.doubleAdapter = adapter;
    adapter = moshi.adapter(Integer.TYPE, SetsKt.emptySet(), "purchaseStock");
    Intrinsics.checkNotNullExpressionValue(adapter, "moshi.adapter(Int::class…),\n      \"purchaseStock\")");
    this.intAdapter = adapter;
  }

  /**
   * Reads one JSON object into a BarcodeStock. Keys may arrive in any order, a repeated key
   * overwrites its earlier value, and an unknown key is skipped together with its value. A
   * non-nullable key present with null throws unexpectedNull at once, while a key absent entirely
   * throws missingProperty after the object is closed, naming the first missing one in parameter
   * order.
   */
  @Override
  public BarcodeStock fromJson(JsonReader reader) throws IOException {
    try {
      Intrinsics.checkNotNullParameter(reader, "reader");
      // Boxed locals start as null so the checks after the loop can tell a missing key from a
      // value that was read.
      Long id = null;
      Long userServerId = null;
      Long companyServerId = null;
      Long itemServerId = null;
      Long unitServerId = null;
      Long taxServerId = null;
      String barcode = null;
      Double buyingPrice = null;
      Double sellingPrice = null;
      Integer purchaseStock = null;
      Integer purchaseReturnStock = null;
      Integer soldStock = null;
      Integer salesReturnStock = null;
      Integer issuedStock = null;
      Integer openingStock = null;
      Integer remainingStock = null;
      // returnStock and barcodeEnabled start at 0, not null, because the reflective constructor
      // takes primitive int there. Reflection cannot unbox null, so a placeholder is needed even
      // when the mask tells the constructor to ignore it and use the declared default.
      Integer returnStock = 0;
      Integer barcodeEnabled = 0;
      String costCode = null;
      // Bits are cleared for the optional properties that were read from the JSON.
      int mask = -1;
      reader.beginObject();

      while (reader.hasNext()) {
        // selectName gives the matched index into options, or -1 for a name not in the list.
        switch (reader.selectName(this.options)) {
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
            // item_id, mu_id and tax_id are required: a JSON null fails here immediately with both
            // the Kotlin name and the JSON key, before the missing-property checks are reached.
            itemServerId = this.longAdapter.fromJson(reader);
            if (itemServerId == null) {
              JsonDataException e = Util.unexpectedNull("itemServerId", "item_id", reader);
              Intrinsics.checkNotNullExpressionValue(e, "unexpectedNull(\"itemServerId\", \"item_id\", reader)");
              throw e;
            }
            break;
          case 4:
            unitServerId = this.longAdapter.fromJson(reader);
            if (unitServerId == null) {
              JsonDataException e = Util.unexpectedNull("unitServerId", "mu_id", reader);
              Intrinsics.checkNotNullExpressionValue(e, "unexpectedNull(\"unitServerId\", \"mu_id\", reader)");
              throw e;
            }
            break;
          case 5:
            taxServerId = this.longAdapter.fromJson(reader);
            if (taxServerId == null) {
              JsonDataException e = Util.unexpectedNull("taxServerId", "tax_id", reader);
              Intrinsics.checkNotNullExpressionValue(e, "unexpectedNull(\"taxServe…        \"tax_id\", reader)");
              throw e;
            }
            break;
          case 6:
            barcode = this.stringAdapter.fromJson(reader);
            break;
          case 7:
            buyingPrice = this.doubleAdapter.fromJson(reader);
            if (buyingPrice == null) {
              JsonDataException e = Util.unexpectedNull("buyingPrice", "buying_price", reader);
              Intrinsics.checkNotNullExpressionValue(e, "unexpectedNull(\"buyingPr…, \"buying_price\", reader)");
              throw e;
            }
            break;
          case 8:
            sellingPrice = this.doubleAdapter.fromJson(reader);
            if (sellingPrice == null) {
              JsonDataException e = Util.unexpectedNull("sellingPrice", "selling_price", reader);
              Intrinsics.checkNotNullExpressionValue(e, "unexpectedNull(\"sellingP… \"selling_price\", reader)");
              throw e;
            }
            break;
          case 9:
            purchaseStock = this.intAdapter.fromJson(reader);
            if (purchaseStock == null) {
              JsonDataException e = Util.unexpectedNull("purchaseStock", "p_qty", reader);
              Intrinsics.checkNotNullExpressionValue(e, "unexpectedNull(\"purchaseStock\", \"p_qty\", reader)");
              throw e;
            }
            break;
          case 10:
            purchaseReturnStock = this.intAdapter.fromJson(reader);
            if (purchaseReturnStock == null) {
              JsonDataException e = Util.unexpectedNull("purchaseReturnStock", "pr_qty", reader);
              Intrinsics.checkNotNullExpressionValue(e, "unexpectedNull(\"purchase…Stock\", \"pr_qty\", reader)");
              throw e;
            }
            break;
          case 11:
            soldStock = this.intAdapter.fromJson(reader);
            if (soldStock == null) {
              JsonDataException e = Util.unexpectedNull("soldStock", "s_qty", reader);
              Intrinsics.checkNotNullExpressionValue(e, "unexpectedNull(\"soldStoc…         \"s_qty\", reader)");
              throw e;
            }
            break;
          case 12:
            salesReturnStock = this.intAdapter.fromJson(reader);
            if (salesReturnStock == null) {
              JsonDataException e = Util.unexpectedNull("salesReturnStock", "sr_qty", reader);
              Intrinsics.checkNotNullExpressionValue(e, "unexpectedNull(\"salesRet…Stock\", \"sr_qty\", reader)");
              throw e;
            }
            break;
          case 13:
            issuedStock = this.intAdapter.fromJson(reader);
            if (issuedStock == null) {
              JsonDataException e = Util.unexpectedNull("issuedStock", "issue_qty", reader);
              Intrinsics.checkNotNullExpressionValue(e, "unexpectedNull(\"issuedSt…     \"issue_qty\", reader)");
              throw e;
            }
            break;
          case 14:
            openingStock = this.intAdapter.fromJson(reader);
            if (openingStock == null) {
              JsonDataException e = Util.unexpectedNull("openingStock", "opening_stock", reader);
              Intrinsics.checkNotNullExpressionValue(e, "unexpectedNull(\"openingS… \"opening_stock\", reader)");
              throw e;
            }
            break;
          case 15:
            remainingStock = this.intAdapter.fromJson(reader);
            if (remainingStock == null) {
              JsonDataException e = Util.unexpectedNull("remainingStock", "remaining_stock", reader);
              Intrinsics.checkNotNullExpressionValue(e, "unexpectedNull(\"remainin…remaining_stock\", reader)");
              throw e;
            }
            break;
          case 16:
            returnStock = this.intAdapter.fromJson(reader);
            if (returnStock == null) {
              JsonDataException e = Util.unexpectedNull("returnStock", "returnStock", reader);
              Intrinsics.checkNotNullExpressionValue(e, "unexpectedNull(\"returnSt…   \"returnStock\", reader)");
              throw e;
            }
            // -65537 is ~(1 << 16), clearing bit 16 for returnStock. returnStock is parameter 16
            // counting from zero, and bit n of the mask corresponds to parameter n.
            mask &= -65537;
            break;
          case 17:
            barcodeEnabled = this.intAdapter.fromJson(reader);
            if (barcodeEnabled == null) {
              JsonDataException e = Util.unexpectedNull("barcodeEnabled", "is_barcode", reader);
              Intrinsics.checkNotNullExpressionValue(e, "unexpectedNull(\"barcodeE…d\", \"is_barcode\", reader)");
              throw e;
            }
            // -131073 is ~(1 << 17), the bit for barcodeEnabled at parameter position 17.
            mask &= -131073;
            break;
          case 18:
            // cost_code has no null check, so an explicit JSON null still clears the bit below,
            // and the constructor receives null instead of its default.
            costCode = this.stringAdapter.fromJson(reader);
            // -262145 is ~(1 << 18), the bit for costCode at parameter position 18.
            mask &= -262145;
            break;
          case -1:
            // skipName consumes the unknown name and skipValue discards its value, including any
            // nested array or object, so extra keys do not fail the read.
            reader.skipName();
            reader.skipValue();
            break;
          default:
            break;
        }
      }
      reader.endObject();

      // All optional properties were present: call the primary constructor directly.
      if (mask == -458753) {
        // Reaching this branch means mask equalled -458753, which is ~0x70000: bits 16, 17 and 18
        // were all cleared, so all three optional keys were read. The twelve required values are
        // still checked, each throwing missingProperty if its key never appeared; for example, a
        // body without p_qty fails here naming purchaseStock and p_qty.
        if (itemServerId == null) {
          JsonDataException e = Util.missingProperty("itemServerId", "item_id", reader);
          Intrinsics.checkNotNullExpressionValue(e, "missingProperty(\"itemSer…d\",\n              reader)");
          throw e;
        }
        if (unitServerId == null) {
          JsonDataException e = Util.missingProperty("unitServerId", "mu_id", reader);
          Intrinsics.checkNotNullExpressionValue(e, "missingProperty(\"unitSer…d\",\n              reader)");
          throw e;
        }
        if (taxServerId == null) {
          JsonDataException e = Util.missingProperty("taxServerId", "tax_id", reader);
          Intrinsics.checkNotNullExpressionValue(e, "missingProperty(\"taxServerId\", \"tax_id\", reader)");
          throw e;
        }
        if (buyingPrice == null) {
          JsonDataException e = Util.missingProperty("buyingPrice", "buying_price", reader);
          Intrinsics.checkNotNullExpressionValue(e, "missingProperty(\"buyingP…e\",\n              reader)");
          throw e;
        }
        if (sellingPrice == null) {
          JsonDataException e = Util.missingProperty("sellingPrice", "selling_price", reader);
          Intrinsics.checkNotNullExpressionValue(e, "missingProperty(\"selling…e\",\n              reader)");
          throw e;
        }
        if (purchaseStock == null) {
          JsonDataException e = Util.missingProperty("purchaseStock", "p_qty", reader);
          Intrinsics.checkNotNullExpressionValue(e, "missingProperty(\"purchas…y\",\n              reader)");
          throw e;
        }
        if (purchaseReturnStock == null) {
          JsonDataException e = Util.missingProperty("purchaseReturnStock", "pr_qty", reader);
          Intrinsics.checkNotNullExpressionValue(e, "missingProperty(\"purchas…Stock\", \"pr_qty\", reader)");
          throw e;
        }
        if (soldStock == null) {
          JsonDataException e = Util.missingProperty("soldStock", "s_qty", reader);
          Intrinsics.checkNotNullExpressionValue(e, "missingProperty(\"soldStock\", \"s_qty\", reader)");
          throw e;
        }
        if (salesReturnStock == null) {
          JsonDataException e = Util.missingProperty("salesReturnStock", "sr_qty", reader);
          Intrinsics.checkNotNullExpressionValue(e, "missingProperty(\"salesRe…        \"sr_qty\", reader)");
          throw e;
        }
        if (issuedStock == null) {
          JsonDataException e = Util.missingProperty("issuedStock", "issue_qty", reader);
          Intrinsics.checkNotNullExpressionValue(e, "missingProperty(\"issuedS…y\",\n              reader)");
          throw e;
        }
        if (openingStock == null) {
          JsonDataException e = Util.missingProperty("openingStock", "opening_stock", reader);
          Intrinsics.checkNotNullExpressionValue(e, "missingProperty(\"opening…k\",\n              reader)");
          throw e;
        }
        if (remainingStock == null) {
          JsonDataException e = Util.missingProperty("remainingStock", "remaining_stock", reader);
          Intrinsics.checkNotNullExpressionValue(e, "missingProperty(\"remaini…remaining_stock\", reader)");
          throw e;
        }
        // The boxed locals unbox into primitive parameters; the checks above ensure that none of
        // the unboxed ones is null.
        return new BarcodeStock(id, userServerId, companyServerId, itemServerId, unitServerId, taxServerId, barcode,
            buyingPrice, sellingPrice, purchaseStock, purchaseReturnStock, soldStock, salesReturnStock, issuedStock,
            openingStock, remainingStock, returnStock, barcodeEnabled, costCode);
      }

      // Some optional properties are missing: use the synthetic constructor that applies defaults.
      Constructor<BarcodeStock> constructor = this.constructorRef;
      // Only the first call that takes this path pays for the reflective lookup; later calls reuse
      // constructorRef.
      if (constructor == null) {
        // Parameter types must match the declaration exactly: the nineteen properties with their
        // primitive or boxed types, then the int mask, then Moshi's marker type for the trailing
        // parameter. Any mismatch fails with NoSuchMethodException, which is rethrown through
        // sneakyThrow.
        constructor = BarcodeStock.class.getDeclaredConstructor(Long.class, Long.class, Long.class, Long.TYPE,
            Long.TYPE, Long.TYPE, String.class, Double.TYPE, Double.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE,
            Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, String.class,
            Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER);
        this.constructorRef = constructor;
        Intrinsics.checkNotNullExpressionValue(constructor, "BarcodeStock::class.java…his.constructorRef = it }");
      }
      // Twenty-one slots: parameters 0 to 18, then the mask at 19 and the marker at 20.
      Object[] args = new Object[21];
      args[0] = id;
      args[1] = userServerId;
      args[2] = companyServerId;
      // Required values are checked again on this path, because it is taken whenever any optional
      // key was missing, with no earlier guarantee about the others.
      if (itemServerId == null) {
        JsonDataException e = Util.missingProperty("itemServerId", "item_id", reader);
        Intrinsics.checkNotNullExpressionValue(e, "missingProperty(\"itemServerId\", \"item_id\", reader)");
        throw e;
      }
      args[3] = itemServerId;
      if (unitServerId == null) {
        JsonDataException e = Util.missingProperty("unitServerId", "mu_id", reader);
        Intrinsics.checkNotNullExpressionValue(e, "missingProperty(\"unitServerId\", \"mu_id\", reader)");
        throw e;
      }
      args[4] = unitServerId;
      if (taxServerId == null) {
        JsonDataException e = Util.missingProperty("taxServerId", "tax_id", reader);
        Intrinsics.checkNotNullExpressionValue(e, "missingProperty(\"taxServerId\", \"tax_id\", reader)");
        throw e;
      }
      args[5] = taxServerId;
      args[6] = barcode;
      if (buyingPrice == null) {
        JsonDataException e = Util.missingProperty("buyingPrice", "buying_price", reader);
        Intrinsics.checkNotNullExpressionValue(e, "missingProperty(\"buyingP…, \"buying_price\", reader)");
        throw e;
      }
      args[7] = buyingPrice;
      if (sellingPrice == null) {
        JsonDataException e = Util.missingProperty("sellingPrice", "selling_price", reader);
        Intrinsics.checkNotNullExpressionValue(e, "missingProperty(\"selling… \"selling_price\", reader)");
        throw e;
      }
      args[8] = sellingPrice;
      if (purchaseStock == null) {
        JsonDataException e = Util.missingProperty("purchaseStock", "p_qty", reader);
        Intrinsics.checkNotNullExpressionValue(e, "missingProperty(\"purchaseStock\", \"p_qty\", reader)");
        throw e;
      }
      args[9] = purchaseStock;
      if (purchaseReturnStock == null) {
        JsonDataException e = Util.missingProperty("purchaseReturnStock", "pr_qty", reader);
        Intrinsics.checkNotNullExpressionValue(e, "missingProperty(\"purchas…y\",\n              reader)");
        throw e;
      }
      args[10] = purchaseReturnStock;
      if (soldStock == null) {
        JsonDataException e = Util.missingProperty("soldStock", "s_qty", reader);
        Intrinsics.checkNotNullExpressionValue(e, "missingProperty(\"soldStock\", \"s_qty\", reader)");
        throw e;
      }
      args[11] = soldStock;
      if (salesReturnStock == null) {
        JsonDataException e = Util.missingProperty("salesReturnStock", "sr_qty", reader);
        Intrinsics.checkNotNullExpressionValue(e, "missingProperty(\"salesRe…Stock\", \"sr_qty\", reader)");
        throw e;
      }
      args[12] = salesReturnStock;
      if (issuedStock == null) {
        JsonDataException e = Util.missingProperty("issuedStock", "issue_qty", reader);
        Intrinsics.checkNotNullExpressionValue(e, "missingProperty(\"issuedS…ck\", \"issue_qty\", reader)");
        throw e;
      }
      args[13] = issuedStock;
      if (openingStock == null) {
        JsonDataException e = Util.missingProperty("openingStock", "opening_stock", reader);
        Intrinsics.checkNotNullExpressionValue(e, "missingProperty(\"opening… \"opening_stock\", reader)");
        throw e;
      }
      args[14] = openingStock;
      if (remainingStock == null) {
        JsonDataException e = Util.missingProperty("remainingStock", "remaining_stock", reader);
        Intrinsics.checkNotNullExpressionValue(e, "missingProperty(\"remaini…remaining_stock\", reader)");
        throw e;
      }
      args[15] = remainingStock;
      // These three values are passed even when their bits are still set; the constructor then
      // ignores them and applies the declared defaults. For example, a body with returnStock but
      // without is_barcode and cost_code leaves mask at -65537: returnStock uses the value read,
      // while barcodeEnabled and costCode take their defaults.
      args[16] = returnStock;
      args[17] = barcodeEnabled;
      args[18] = costCode;
      // Boxed to Integer for the int mask parameter.
      args[19] = mask;
      // The marker parameter takes null.
      args[20] = null;
      // newInstance wraps any exception thrown inside the constructor in
      // InvocationTargetException, which the catch below rethrows as it is.
      BarcodeStock result = constructor.newInstance(args);
      Intrinsics.checkNotNullExpressionValue(result, "localConstructor.newInst…torMarker */ null\n      )");
      return result;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Writes every key in a fixed order, using the same adapter for each key as fromJson. A null
   * value throws NullPointerException instead of writing JSON null.
   */
  @Override
  public void toJson(JsonWriter writer, BarcodeStock value) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    if(value == null) throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    writer.beginObject();
    writer.name("id");
    // Only id, user_id, company_id, barcode and cost_code can carry a null; whether the writer
    // emits it or drops the key depends on its serializeNulls setting.
    this.nullableLongAdapter.toJson(writer, value.getId());
    writer.name("user_id");
    this.nullableLongAdapter.toJson(writer, value.getUserServerId());
    writer.name("company_id");
    this.nullableLongAdapter.toJson(writer, value.getCompanyServerId());
    writer.name("item_id");
    this.longAdapter.toJson(writer, value.getItemServerId());
    writer.name("mu_id");
    this.longAdapter.toJson(writer, value.getUnitServerId());
    writer.name("tax_id");
    this.longAdapter.toJson(writer, value.getTaxServerId());
    writer.name("barcode");
    this.stringAdapter.toJson(writer, value.getBarcode());
    writer.name("buying_price");
    this.doubleAdapter.toJson(writer, value.getBuyingPrice());
    writer.name("selling_price");
    this.doubleAdapter.toJson(writer, value.getSellingPrice());
    writer.name("p_qty");
    this.intAdapter.toJson(writer, value.getPurchaseStock());
    writer.name("pr_qty");
    this.intAdapter.toJson(writer, value.getPurchaseReturnStock());
    writer.name("s_qty");
    this.intAdapter.toJson(writer, value.getSoldStock());
    writer.name("sr_qty");
    this.intAdapter.toJson(writer, value.getSalesReturnStock());
    writer.name("issue_qty");
    this.intAdapter.toJson(writer, value.getIssuedStock());
    writer.name("opening_stock");
    this.intAdapter.toJson(writer, value.getOpeningStock());
    writer.name("remaining_stock");
    this.intAdapter.toJson(writer, value.getRemainingStock());
    // returnStock is the one camel-case key; it matches options index 16, so a written object
    // reads back under the same name.
    writer.name("returnStock");
    this.intAdapter.toJson(writer, value.getReturnStock());
    writer.name("is_barcode");
    this.intAdapter.toJson(writer, value.getBarcodeEnabled());
    writer.name("cost_code");
    this.stringAdapter.toJson(writer, value.getCostCode());
    writer.endObject();
  }

  @Override
  public String toString() {
    // Initial capacity 34 is the exact length: 21 characters for the prefix, 12 for BarcodeStock
    // and 1 for the closing parenthesis.
    String result = new StringBuilder(34).append("GeneratedJsonAdapter(").append("BarcodeStock").append(')').toString();
    Intrinsics.checkNotNullExpressionValue(result, "StringBuilder(capacity).…builderAction).toString()");
    return result;
  }

  // Rethrows any throwable, checked or not, without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The unchecked cast to T is erased at run time, so the original throwable propagates
    // unchanged. T is inferred as RuntimeException at the call site, so the caller needs no throws
    // clause, and the RuntimeException return type lets callers write throw sneakyThrow(...) to
    // end a path.
    throw (T) thrown;
  }
}
