/*
 * Converts a PurchaseOrderItem to and from a JSON object with thirty keys, using Moshi. The
 * constructor gets one delegate adapter per value kind from Moshi and builds the key table.
 * fromJson matches each incoming key to its index in that table, reads the value with the matching
 * delegate, and records in a bit mask which default-valued properties were present. Based on that
 * mask it either calls the public constructor directly or calls a defaults constructor, which is
 * found once by reflection and cached. toJson writes every property back under the same keys, in
 * table order.
 */
package com.dorvavia.android.transz.purchase;

import java.io.IOException;

import java.lang.reflect.Constructor;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import com.squareup.moshi.internal.Util;

import kotlin.collections.SetsKt;

/**
 * Moshi adapter for {@link PurchaseOrderItem}.
 */
public final class PurchaseOrderItemJsonAdapter extends JsonAdapter<PurchaseOrderItem> {
  /**
   * Key table in index order. selectName returns the position of a matched key, so case n in
   * fromJson, slot n of the reflective argument array and the n-th key here all belong together;
   * inserting or reordering a key shifts all three.
   */
  private final JsonReader.Options options;

  /**
   * Boxed Long adapter for keys whose properties may be null (id, user_id, company_id, item_id,
   * purchase_id, purchaseBillId), so a JSON null or an absent key leaves null.
   */
  private final JsonAdapter<Long> longAdapter;

  private final JsonAdapter<String> stringAdapter;

  /**
   * Adapter for the primitive long type, used for mu_id and tax_id; a null read through it is
   * rejected by the check that follows each call.
   */
  private final JsonAdapter<Long> primitiveLongAdapter;

  /**
   * Primitive int adapter shared by inp_qty, quantity, tax, barcode_enabled and is_package; every
   * read through it is followed by a null check that throws.
   */
  private final JsonAdapter<Integer> intAdapter;

  private final JsonAdapter<Double> doubleAdapter;

  /**
   * Boxed Integer adapter used only for pkg_qty, the one integer key whose property may be null.
   */
  private final JsonAdapter<Integer> nullableIntAdapter;

  /**
   * Defaults constructor, looked up lazily by the first read that needs it. The field is volatile
   * so a value stored by one thread is visible to others; if two threads race, both look it up and
   * either stored result works.
   */
  private volatile Constructor<PurchaseOrderItem> cachedConstructor;

  public PurchaseOrderItemJsonAdapter(Moshi moshi) {
    super();
    Intrinsics.checkNotNullParameter(moshi, "moshi");
    JsonReader.Options of = JsonReader.Options.of("id", "user_id", "company_id", "item_id",
        "purchase_id", "order_num", "mu_id", "tax_id", "inp_qty", "quantity", "tax", "tax_amount",
        "sgst", "cgst", "price", "taxable_amount", "discount", "total", "buying_price",
        "selling_price", "barcode", "barcode_enabled", "cost_code", "is_package", "pkg_qty",
        "purchaseBillId", "itemId", "itemName", "invoiceNo", "unitId");
    Intrinsics.checkNotNullExpressionValue(of, "of(\"id\", \"user_id\", \"com…\", \"invoiceNo\", \"unitId\")");
    options = of;
    JsonAdapter<Long> nullableLongAdapter = moshi.adapter(Long.class, SetsKt.emptySet(), "id");
    Intrinsics.checkNotNullExpressionValue(nullableLongAdapter, "moshi.adapter(Long::clas…,\n      emptySet(), \"id\")");
    longAdapter = nullableLongAdapter;
    JsonAdapter<String> nullableStringAdapter = moshi.adapter(String.class, SetsKt.emptySet(), "orderNum");
    Intrinsics.checkNotNullExpressionValue(nullableStringAdapter, "moshi.adapter(String::cl…  emptySet(), \"orderNum\")");
    stringAdapter = nullableStringAdapter;
    // The local named longAdapter holds the primitive-long adapter and is stored in
    // primitiveLongAdapter, not in the field of the same name.
    JsonAdapter<Long> longAdapter = moshi.adapter(long.class, SetsKt.emptySet(), "unitServerId");
    Intrinsics.checkNotNullExpressionValue(longAdapter, "moshi.adapter(Long::clas…(),\n      \"unitServerId\")");
    primitiveLongAdapter = longAdapter;
    JsonAdapter<Integer> intAdapter = moshi.adapter(int.class, SetsKt.emptySet(), "quantity");
    Intrinsics.checkNotNullExpressionValue(intAdapter, "moshi.adapter(Int::class…, emptySet(), \"quantity\")");
    this.intAdapter = intAdapter;
    JsonAdapter<Double> doubleAdapter = moshi.adapter(double.class, SetsKt.emptySet(), "taxAmount");
    Intrinsics.checkNotNullExpressionValue(doubleAdapter, "moshi.adapter(Double::cl…Set(),\n      \"taxAmount\")");
    this.doubleAdapter = doubleAdapter;
    JsonAdapter<Integer> nullableIntAdapter = moshi.adapter(Integer.class, SetsKt.emptySet(), "packQty");
    Intrinsics.checkNotNullExpressionValue(nullableIntAdapter, "moshi.adapter(Int::class…   emptySet(), \"packQty\")");
    this.nullableIntAdapter = nullableIntAdapter;
  }

  @Override
  public PurchaseOrderItem fromJson(JsonReader reader) throws IOException {
    try {
      Intrinsics.checkNotNullParameter(reader, "reader");

      // _qty starts at 0 rather than null, so the int slot for the quantity key never holds null.
      // When that key is absent, its mask bit stays set and the defaults constructor substitutes
      // the property's own default.
      Integer _qty = 0;
      reader.beginObject();
      // Starts with all 32 bits set. Reading a default-valued property clears bit 1 << index; for
      // example, order_num at index 5 clears 0x20, turning -1 into -33. Properties without a
      // default are not tracked in the mask.
      int mask0 = -1;
      Long id = null;
      Long userId = null;
      Long companyId = null;
      Long itemId = null;
      Long purchaseId = null;
      String orderNum = null;
      Long unitServerId = null;
      Long taxServerId = null;
      Integer quantity = null;       // inp_qty
      Integer taxSlab = null;
      Double taxAmount = null;
      Double sgst = null;
      Double cgst = null;
      Double price = null;
      Double taxableAmount = null;
      Double discount = null;
      Double totalAmount = null;
      Double buyingPrice = null;
      Double sellingPrice = null;
      String barcode = null;
      Integer barcodeEnabled = null;
      String costCode = null;
      Integer isPackage = null;
      Integer packQty = null;
      Long purchaseBillId = null;
      String itemIdStr = null;
      String itemName = null;
      String invoiceNo = null;
      String unitId = null;

      // Keys may arrive in any order and may repeat; a repeated key simply overwrites the earlier
      // value.
      while (reader.hasNext()) {
        switch (reader.selectName(options)) {
          // Unknown key: skipName and then skipValue discard the whole pair, so the reader is left
          // at the next name.
          case -1:
            reader.skipName();
            reader.skipValue();
            continue;
          case 0:
            id = longAdapter.fromJson(reader);
            break;
          case 1:
            userId = longAdapter.fromJson(reader);
            break;
          case 2:
            companyId = longAdapter.fromJson(reader);
            break;
          case 3:
            itemId = longAdapter.fromJson(reader);
            break;
          case 4:
            purchaseId = longAdapter.fromJson(reader);
            break;
          case 5:
            orderNum = stringAdapter.fromJson(reader);
            // orderNum has a default, so its bit is cleared even when the JSON value is null. An
            // explicit null therefore replaces the default instead of falling back to it.
            mask0 &= ~0x20;
            break;
          case 6:
            unitServerId = primitiveLongAdapter.fromJson(reader);
            // For a non-null property, an explicit JSON null fails at once with unexpectedNull,
            // naming both the property and the JSON key. An absent key is caught later by
            // missingProperty.
            if (unitServerId == null) throw Util.unexpectedNull("unitServerId", "mu_id", reader);
            continue;
          case 7:
            taxServerId = primitiveLongAdapter.fromJson(reader);
            if (taxServerId == null) throw Util.unexpectedNull("taxServerId", "tax_id", reader);
            continue;
          case 8:
            quantity = intAdapter.fromJson(reader);
            if (quantity == null) throw Util.unexpectedNull("quantity", "inp_qty", reader);
            continue;
          case 9:
            // The JSON key quantity fills the property reported as qty, while inp_qty (case 8)
            // fills quantity; keep this crossover in mind when editing either key.
            _qty = intAdapter.fromJson(reader);
            if (_qty == null) throw Util.unexpectedNull("qty", "quantity", reader);
            mask0 &= ~0x200;
            break;
          case 10:
            taxSlab = intAdapter.fromJson(reader);
            if (taxSlab == null) throw Util.unexpectedNull("taxSlab", "tax", reader);
            continue;
          case 11:
            taxAmount = doubleAdapter.fromJson(reader);
            if (taxAmount == null) throw Util.unexpectedNull("taxAmount", "tax_amount", reader);
            continue;
          case 12:
            sgst = doubleAdapter.fromJson(reader);
            if (sgst == null) throw Util.unexpectedNull("sgst", "sgst", reader);
            continue;
          case 13:
            cgst = doubleAdapter.fromJson(reader);
            if (cgst == null) throw Util.unexpectedNull("cgst", "cgst", reader);
            continue;
          case 14:
            price = doubleAdapter.fromJson(reader);
            if (price == null) throw Util.unexpectedNull("price", "price", reader);
            continue;
          case 15:
            taxableAmount = doubleAdapter.fromJson(reader);
            if (taxableAmount == null) throw Util.unexpectedNull("taxableAmt", "taxable_amount", reader);
            continue;
          case 16:
            discount = doubleAdapter.fromJson(reader);
            if (discount == null) throw Util.unexpectedNull("discount", "discount", reader);
            continue;
          case 17:
            totalAmount = doubleAdapter.fromJson(reader);
            if (totalAmount == null) throw Util.unexpectedNull("totalAmt", "total", reader);
            continue;
          case 18:
            buyingPrice = doubleAdapter.fromJson(reader);
            if (buyingPrice == null) throw Util.unexpectedNull("buyingPrice", "buying_price", reader);
            continue;
          case 19:
            sellingPrice = doubleAdapter.fromJson(reader);
            if (sellingPrice == null) throw Util.unexpectedNull("sellingPrice", "selling_price", reader);
            continue;
          case 20:
            barcode = stringAdapter.fromJson(reader);
            break;
          case 21:
            barcodeEnabled = intAdapter.fromJson(reader);
            if (barcodeEnabled == null) throw Util.unexpectedNull("barcodeEnabled", "barcode_enabled", reader);
            continue;
          case 22:
            costCode = stringAdapter.fromJson(reader);
            break;
          case 23:
            isPackage = intAdapter.fromJson(reader);
            if (isPackage == null) throw Util.unexpectedNull("isPackage", "is_package", reader);
            continue;
          case 24:
            // pkg_qty is nullable and has no mask bit, so an absent key and a JSON null both leave
            // packQty null.
            packQty = nullableIntAdapter.fromJson(reader);
            break;
          case 25:
            purchaseBillId = longAdapter.fromJson(reader);
            // Indices 25 to 29 clear bits 0x2000000 through 0x20000000, one bit per key, each bit
            // being 1 << case number.
            mask0 &= ~0x2000000;
            break;
          case 26:
            itemIdStr = stringAdapter.fromJson(reader);
            mask0 &= ~0x4000000;
            break;
          case 27:
            itemName = stringAdapter.fromJson(reader);
            mask0 &= ~0x8000000;
            break;
          case 28:
            invoiceNo = stringAdapter.fromJson(reader);
            mask0 &= ~0x10000000;
            break;
          case 29:
            unitId = stringAdapter.fromJson(reader);
            mask0 &= ~0x20000000;
            break;
        }
      }
      // Consumes the closing brace, so the reader is left just after this object for the caller.
      reader.endObject();

      // mask0 is compared with a fixed value for the expected set of cleared default bits. Any
      // other value, such as one default-valued key missing, takes the reflective path below.
      if (mask0 == -1040187937) {
        // Every property with a default value was read — use constructor directly
        if (unitServerId == null) throw Util.missingProperty("unitServerId", "mu_id", reader);
        if (taxServerId == null) throw Util.missingProperty("taxServerId", "tax_id", reader);
        if (quantity == null) throw Util.missingProperty("quantity", "inp_qty", reader);
        if (taxSlab == null) throw Util.missingProperty("taxSlab", "tax", reader);
        if (taxAmount == null) throw Util.missingProperty("taxAmount", "tax_amount", reader);
        if (sgst == null) throw Util.missingProperty("sgst", "sgst", reader);
        if (cgst == null) throw Util.missingProperty("cgst", "cgst", reader);
        if (price == null) throw Util.missingProperty("price", "price", reader);
        if (taxableAmount == null) throw Util.missingProperty("taxableAmt", "taxable_amount", reader);
        if (discount == null) throw Util.missingProperty("discount", "discount", reader);
        if (totalAmount == null) throw Util.missingProperty("totalAmt", "total", reader);
        if (buyingPrice == null) throw Util.missingProperty("buyingPrice", "buying_price", reader);
        if (sellingPrice == null) throw Util.missingProperty("sellingPrice", "selling_price", reader);
        if (barcodeEnabled == null) throw Util.missingProperty("barcodeEnabled", "barcode_enabled", reader);
        if (isPackage == null) throw Util.missingProperty("isPackage", "is_package", reader);
        return new PurchaseOrderItem(
            id, userId, companyId, itemId, purchaseId,
            orderNum,
            unitServerId, taxServerId, quantity, _qty,
            taxSlab, taxAmount, sgst, cgst, price,
            taxableAmount, discount, totalAmount,
            buyingPrice, sellingPrice,
            barcode, barcodeEnabled, costCode, isPackage, packQty,
            purchaseBillId, itemIdStr, itemName, invoiceNo, unitId);
      }
      // Otherwise go through the synthetic defaults constructor with the bit mask
      Constructor<PurchaseOrderItem> localConstructor = cachedConstructor;
      if (localConstructor == null) {
        Class<PurchaseOrderItem> cls = PurchaseOrderItem.class;
        // The parameter list must match the defaults constructor exactly: the 30 property types in
        // key order (primitive types mark non-null properties), then an int mask and the marker
        // type. Any mismatch makes getDeclaredConstructor throw NoSuchMethodException, which
        // reaches the caller through sneakyThrow.
        localConstructor = cls.getDeclaredConstructor(
            Long.class, Long.class, Long.class, Long.class, Long.class,
            String.class, long.class, long.class,
            int.class, int.class, int.class,
            double.class, double.class, double.class,
            double.class, double.class, double.class,
            double.class, double.class, double.class,
            String.class, int.class, String.class, int.class, Integer.class,
            Long.class,
            String.class, String.class, String.class, String.class,
            int.class, Util.DEFAULT_CONSTRUCTOR_MARKER);
        cachedConstructor = localConstructor;
      }

      // The same required checks repeat here because this path runs whenever the mask differs,
      // whether or not those values were read.
      if (unitServerId == null) throw Util.missingProperty("unitServerId", "mu_id", reader);
      if (taxServerId == null) throw Util.missingProperty("taxServerId", "tax_id", reader);
      if (quantity == null) throw Util.missingProperty("quantity", "inp_qty", reader);
      if (taxSlab == null) throw Util.missingProperty("taxSlab", "tax", reader);
      if (taxAmount == null) throw Util.missingProperty("taxAmount", "tax_amount", reader);
      if (sgst == null) throw Util.missingProperty("sgst", "sgst", reader);
      if (cgst == null) throw Util.missingProperty("cgst", "cgst", reader);
      if (price == null) throw Util.missingProperty("price", "price", reader);
      if (taxableAmount == null) throw Util.missingProperty("taxableAmt", "taxable_amount", reader);
      if (discount == null) throw Util.missingProperty("discount", "discount", reader);
      if (totalAmount == null) throw Util.missingProperty("totalAmt", "total", reader);
      if (buyingPrice == null) throw Util.missingProperty("buyingPrice", "buying_price", reader);
      if (sellingPrice == null) throw Util.missingProperty("sellingPrice", "selling_price", reader);
      if (barcodeEnabled == null) throw Util.missingProperty("barcodeEnabled", "barcode_enabled", reader);
      if (isPackage == null) throw Util.missingProperty("isPackage", "is_package", reader);
      // There are 32 slots. Indices 0 to 29 hold property values in key order, 30 holds the mask
      // telling the constructor which arguments to replace with defaults, and 31 is the marker
      // argument, left null.
      Object[] result = new Object[32];
      result[0] = id; result[1] = userId; result[2] = companyId;
      result[3] = itemId; result[4] = purchaseId; result[5] = orderNum;
      result[6] = unitServerId;
      result[7] = taxServerId;
      result[8] = quantity;
      result[9] = _qty;
      result[10] = taxSlab;
      result[11] = taxAmount;
      result[12] = sgst;
      result[13] = cgst;
      result[14] = price;
      result[15] = taxableAmount;
      result[16] = discount;
      result[17] = totalAmount;
      result[18] = buyingPrice;
      result[19] = sellingPrice;
      result[20] = barcode;
      result[21] = barcodeEnabled;
      result[22] = costCode;
      result[23] = isPackage;
      result[24] = packQty;
      result[25] = purchaseBillId;
      result[26] = itemIdStr;
      result[27] = itemName;
      result[28] = invoiceNo;
      result[29] = unitId;
      result[30] = mask0;
      result[31] = null;
      // Reflection unboxes the Long, Integer and Double values into primitive parameters. An
      // exception thrown inside the constructor arrives wrapped in InvocationTargetException.
      PurchaseOrderItem newInstance = localConstructor.newInstance(result);
      Intrinsics.checkNotNullExpressionValue(newInstance, "localConstructor.newInst…torMarker */ null\n      )");
      return newInstance;
    } catch (Throwable thrown) {
      // Every failure, including IOException, Moshi's data exceptions and reflective exceptions,
      // is rethrown unchanged rather than wrapped.
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public void toJson(JsonWriter writer, PurchaseOrderItem value_) throws IOException {
    Intrinsics.checkNotNullParameter(writer, "writer");
    // A null item is refused here; callers writing nullable values must wrap the adapter with
    // nullSafe, as the message says.
    Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.");

    // Writes all thirty keys in table order. Nullable values go through boxed adapters, and
    // whether their nulls appear in the output depends on the writer's serializeNulls setting.
    writer.beginObject();
    writer.name("id"); longAdapter.toJson(writer, value_.getId());
    writer.name("user_id"); longAdapter.toJson(writer, value_.getUserServerId());
    writer.name("company_id"); longAdapter.toJson(writer, value_.getCompanyServerId());
    writer.name("item_id"); longAdapter.toJson(writer, value_.getItemServerId());
    writer.name("purchase_id"); longAdapter.toJson(writer, value_.getPurchaseServerId());
    writer.name("order_num"); stringAdapter.toJson(writer, value_.getOrderNum());
    writer.name("mu_id"); primitiveLongAdapter.toJson(writer, value_.getUnitServerId());
    writer.name("tax_id"); primitiveLongAdapter.toJson(writer, value_.getTaxServerId());
    writer.name("inp_qty"); intAdapter.toJson(writer, value_.getQuantity());
    // Mirrors the read side: getQuantity goes to inp_qty and getQty goes to quantity, so a written
    // object reads back into the same properties.
    writer.name("quantity"); intAdapter.toJson(writer, value_.getQty());
    writer.name("tax"); intAdapter.toJson(writer, value_.getTaxSlab());
    writer.name("tax_amount"); doubleAdapter.toJson(writer, value_.getTaxAmount());
    writer.name("sgst"); doubleAdapter.toJson(writer, value_.getSgst());
    writer.name("cgst"); doubleAdapter.toJson(writer, value_.getCgst());
    writer.name("price"); doubleAdapter.toJson(writer, value_.getPrice());
    writer.name("taxable_amount"); doubleAdapter.toJson(writer, value_.getTaxableAmt());
    writer.name("discount"); doubleAdapter.toJson(writer, value_.getDiscount());
    writer.name("total"); doubleAdapter.toJson(writer, value_.getTotalAmt());
    writer.name("buying_price"); doubleAdapter.toJson(writer, value_.getBuyingPrice());
    writer.name("selling_price"); doubleAdapter.toJson(writer, value_.getSellingPrice());
    writer.name("barcode"); stringAdapter.toJson(writer, value_.getBarcode());
    writer.name("barcode_enabled"); intAdapter.toJson(writer, value_.getBarcodeEnabled());
    writer.name("cost_code"); stringAdapter.toJson(writer, value_.getCostCode());
    writer.name("is_package"); intAdapter.toJson(writer, value_.isPackage());
    writer.name("pkg_qty"); nullableIntAdapter.toJson(writer, value_.getPackQty());
    writer.name("purchaseBillId"); longAdapter.toJson(writer, value_.getPurchaseBillId());
    writer.name("itemId"); stringAdapter.toJson(writer, value_.getItemId());
    writer.name("itemName"); stringAdapter.toJson(writer, value_.getItemName());
    writer.name("invoiceNo"); stringAdapter.toJson(writer, value_.getInvoiceNo());
    writer.name("unitId"); stringAdapter.toJson(writer, value_.getUnitId());
    writer.endObject();
  }

  @Override
  public String toString() {
    // Capacity 39 is the exact length of the result: 21 characters for GeneratedJsonAdapter(, 17
    // for PurchaseOrderItem and 1 for the closing parenthesis.
    StringBuilder sb = new StringBuilder(39);
    sb.append("GeneratedJsonAdapter(").append("PurchaseOrderItem").append(')');
    String sb2 = sb.toString();
    Intrinsics.checkNotNullExpressionValue(sb2, "StringBuilder(capacity).…builderAction).toString()");
    return sb2;
  }

  // Rethrows any throwable, including checked reflection exceptions, without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is erased at runtime, so the original throwable is thrown as is. The
    // RuntimeException return type only lets callers write throw sneakyThrow(...), so the compiler
    // sees that branch end.
    throw (T) thrown;
  }
}
