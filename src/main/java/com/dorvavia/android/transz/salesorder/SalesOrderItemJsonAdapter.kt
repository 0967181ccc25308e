/*
 * Converts SalesOrderItem objects to and from JSON objects with Moshi, mapping each property to
 * one fixed JSON key. While reading, fromJson gathers values into locals and tracks in an int
 * bitmask which defaulted properties (itemName through unitId) were actually present. If all of
 * them were present it calls the constructor directly. Otherwise it reflectively calls Kotlin's
 * synthetic default-argument constructor, which fills in the missing ones. The only state kept
 * across calls is the cached reflective constructor; toJson writes every property in one fixed
 * order.
 */
package com.dorvavia.android.transz.salesorder

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
public class SalesOrderItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SalesOrderItem>() {
  /**
   * selectName returns a key's position in this list, so the when-branch numbers in fromJson and
   * the mask bits 23 to 30 depend on this order, and any reordering must move both. "item_id" and
   * "itemId", and "mu_id" and "unitId", are distinct keys filling different properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "user_id", "company_id",
      "sales_id", "bill_no", "item_id", "mu_id", "tax_id", "inp_qty", "tax", "tax_amount", "sgst",
      "cgst", "price", "price_per_quantity", "taxable_amount", "total", "is_spotentry", "barcode",
      "othername", "barcode_enabled", "is_package", "pkg_qty", "itemName", "itemArabicName",
      "unitName", "itemId", "taxId", "returnQty", "localId", "unitId")

  /**
   * Each adapter is shared by every property of its type; the name passed here is only the first
   * property that uses it.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "billNo")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "quantity")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "taxAmt")

  /**
   * Unlike intAdapter, this one accepts JSON null, since packQty is the only nullable Int
   * property.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "packQty")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "itemName")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "itemId")

  /**
   * Lookup of the synthetic default-argument constructor is cached here after the first read that
   * needs it. Two threads racing on that first read may each do the lookup, and the later write
   * simply replaces an equivalent value.
   */
  @Volatile
  private var constructorRef: Constructor<SalesOrderItem>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("SalesOrderItem").append(')') }

  @Suppress("UNCHECKED_CAST")
  override fun fromJson(reader: JsonReader): SalesOrderItem {
    // localId and unitId start as non-null 0L because they are passed to primitive constructor
    // parameters even when absent, where a null would make newInstance fail; the mask then tells
    // the constructor to ignore the placeholder.
    var localId: Long = 0L
    var unitId: Long = 0L
    reader.beginObject()
    // Starts with all 32 bits set; bit n stands for constructor parameter n, and a set bit asks
    // the synthetic constructor to use that parameter's default.
    var mask0 = -1
    var id: Long? = null
    var userServerId: Long? = null
    var companyServerId: Long? = null
    var serverSalesId: Long? = null
    var billNo: String? = null
    var itemServerId: Long? = null
    var unitServerId: Long? = null
    var taxServerId: Long? = null
    var quantity: Int? = null
    var taxSlab: Int? = null
    var taxAmt: Double? = null
    var sgst: Double? = null
    var cgst: Double? = null
    var price: Double? = null
    var qtyPrice: Double? = null
    var taxableAmt: Double? = null
    var totalAmt: Double? = null
    var isSpotEntry: Int? = null
    var barcode: String? = null
    var spotItemName: String? = null
    var barcodeEnabled: Int? = null
    var isPackage: Int? = null
    var packQty: Int? = null
    var itemName: String? = null
    var itemArabicName: String? = null
    var unitName: String? = null
    // These 0 placeholders serve the same purpose as localId's: they keep primitive reflective
    // arguments non-null when the key is missing.
    var itemId: Long? = 0L
    var taxId: Long? = 0L
    var returnQty: Int? = 0
    // If a key repeats, the later value overwrites the earlier one, and a mask bit stays cleared
    // once cleared.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = nullableLongAdapter.fromJson(reader)
        1 -> userServerId = nullableLongAdapter.fromJson(reader)
        2 -> companyServerId = nullableLongAdapter.fromJson(reader)
        3 -> serverSalesId = nullableLongAdapter.fromJson(reader)
        4 -> billNo = nullableStringAdapter.fromJson(reader)
        5 -> itemServerId = nullableLongAdapter.fromJson(reader)
        6 -> unitServerId = nullableLongAdapter.fromJson(reader)
        7 -> taxServerId = nullableLongAdapter.fromJson(reader)
        // intAdapter and doubleAdapter are typed non-null, so the elvis turns a JSON null into
        // Moshi's unexpectedNull error naming both the property and the key.
        8 -> quantity = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quantity",
            "inp_qty", reader)
        9 -> taxSlab = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taxSlab", "tax",
            reader)
        10 -> taxAmt = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taxAmt",
            "tax_amount", reader)
        11 -> sgst = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sgst", "sgst",
            reader)
        12 -> cgst = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cgst", "cgst",
            reader)
        13 -> price = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price", "price",
            reader)
        14 -> qtyPrice = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("qtyPrice",
            "price_per_quantity", reader)
        15 -> taxableAmt = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taxableAmt",
            "taxable_amount", reader)
        16 -> totalAmt = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalAmt",
            "total", reader)
        17 -> isSpotEntry = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSpotEntry",
            "is_spotentry", reader)
        18 -> barcode = nullableStringAdapter.fromJson(reader)
        19 -> spotItemName = nullableStringAdapter.fromJson(reader)
        20 -> barcodeEnabled = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("barcodeEnabled",
            "barcode_enabled", reader)
        21 -> isPackage = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isPackage",
            "is_package", reader)
        22 -> packQty = nullableIntAdapter.fromJson(reader)
        // The bit is cleared only after a non-null value is read, so a cleared bit guarantees the
        // later `as String` cast in the direct path succeeds.
        23 -> {
          itemName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("itemName",
              "itemName", reader)
          // $mask = $mask and 0x00800000.inv()
          mask0 = mask0 and 0xFF7FFFFF.toInt()
        }
        24 -> {
          itemArabicName = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and 0x01000000.inv()
          mask0 = mask0 and 0xFEFFFFFF.toInt()
        }
        25 -> {
          unitName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unitName",
              "unitName", reader)
          // $mask = $mask and 0x02000000.inv()
          mask0 = mask0 and 0xFDFFFFFF.toInt()
        }
        26 -> {
          itemId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("itemId", "itemId",
              reader)
          // $mask = $mask and 0x04000000.inv()
          mask0 = mask0 and 0xFBFFFFFF.toInt()
        }
        27 -> {
          taxId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taxId", "taxId",
              reader)
          // $mask = $mask and 0x08000000.inv()
          mask0 = mask0 and 0xF7FFFFFF.toInt()
        }
        28 -> {
          returnQty = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("returnQty",
              "returnQty", reader)
          // $mask = $mask and 0x10000000.inv()
          mask0 = mask0 and 0xEFFFFFFF.toInt()
        }
        29 -> {
          localId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("localId", "localId",
              reader)
          // $mask = $mask and 0x20000000.inv()
          mask0 = mask0 and 0xDFFFFFFF.toInt()
        }
        30 -> {
          unitId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unitId", "unitId",
              reader)
          // $mask = $mask and 0x40000000.inv()
          mask0 = mask0 and 0xBFFFFFFF.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0x807FFFFF is the start mask with bits 23 to 30 cleared, meaning all eight defaulted keys
    // were read. If only "itemArabicName" is missing, bit 24 stays set, mask0 becomes 0x817FFFFF,
    // and the reflective branch runs instead.
    if (mask0 == 0x807FFFFF.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SalesOrderItem(
          id = id,
          userServerId = userServerId,
          companyServerId = companyServerId,
          serverSalesId = serverSalesId,
          billNo = billNo,
          itemServerId = itemServerId,
          unitServerId = unitServerId,
          taxServerId = taxServerId,
          quantity = quantity ?: throw Util.missingProperty("quantity", "inp_qty", reader),
          taxSlab = taxSlab ?: throw Util.missingProperty("taxSlab", "tax", reader),
          taxAmt = taxAmt ?: throw Util.missingProperty("taxAmt", "tax_amount", reader),
          sgst = sgst ?: throw Util.missingProperty("sgst", "sgst", reader),
          cgst = cgst ?: throw Util.missingProperty("cgst", "cgst", reader),
          price = price ?: throw Util.missingProperty("price", "price", reader),
          qtyPrice = qtyPrice ?: throw Util.missingProperty("qtyPrice", "price_per_quantity",
              reader),
          taxableAmt = taxableAmt ?: throw Util.missingProperty("taxableAmt", "taxable_amount",
              reader),
          totalAmt = totalAmt ?: throw Util.missingProperty("totalAmt", "total", reader),
          isSpotEntry = isSpotEntry ?: throw Util.missingProperty("isSpotEntry", "is_spotentry",
              reader),
          barcode = barcode,
          spotItemName = spotItemName,
          barcodeEnabled = barcodeEnabled ?: throw Util.missingProperty("barcodeEnabled",
              "barcode_enabled", reader),
          isPackage = isPackage ?: throw Util.missingProperty("isPackage", "is_package", reader),
          packQty = packQty,
          itemName = itemName as String,
          itemArabicName = itemArabicName,
          unitName = unitName as String,
          itemId = itemId as Long,
          taxId = taxId as Long,
          returnQty = returnQty as Int,
          localId = localId,
          unitId = unitId
      )
    } else {
      // The parameter list mirrors the constructor's 31 parameters in declaration order, with
      // primitive types where the property is a non-null number, followed by the int mask and
      // Moshi's marker for Kotlin's DefaultConstructorMarker. It must be updated whenever
      // SalesOrderItem's constructor changes.
      val localConstructor: Constructor<SalesOrderItem> = this.constructorRef ?:
          SalesOrderItem::class.java.getDeclaredConstructor(Long::class.javaObjectType,
              Long::class.javaObjectType, Long::class.javaObjectType, Long::class.javaObjectType,
              String::class.java, Long::class.javaObjectType, Long::class.javaObjectType,
              Long::class.javaObjectType, Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Double::class.javaPrimitiveType,
              Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
              Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
              Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, String::class.java, String::class.java,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Int::class.javaObjectType, String::class.java, String::class.java, String::class.java,
              Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Long::class.javaPrimitiveType,
              Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Required properties are checked here exactly as in the direct path, before the reflective
      // call. mask0 is passed whole: bits 0 to 22 and 31 remain set, but the synthetic constructor
      // consults only the bits of parameters that declare defaults. The final null fills the
      // marker slot.
      return localConstructor.newInstance(
          id,
          userServerId,
          companyServerId,
          serverSalesId,
          billNo,
          itemServerId,
          unitServerId,
          taxServerId,
          quantity ?: throw Util.missingProperty("quantity", "inp_qty", reader),
          taxSlab ?: throw Util.missingProperty("taxSlab", "tax", reader),
          taxAmt ?: throw Util.missingProperty("taxAmt", "tax_amount", reader),
          sgst ?: throw Util.missingProperty("sgst", "sgst", reader),
          cgst ?: throw Util.missingProperty("cgst", "cgst", reader),
          price ?: throw Util.missingProperty("price", "price", reader),
          qtyPrice ?: throw Util.missingProperty("qtyPrice", "price_per_quantity", reader),
          taxableAmt ?: throw Util.missingProperty("taxableAmt", "taxable_amount", reader),
          totalAmt ?: throw Util.missingProperty("totalAmt", "total", reader),
          isSpotEntry ?: throw Util.missingProperty("isSpotEntry", "is_spotentry", reader),
          barcode,
          spotItemName,
          barcodeEnabled ?: throw Util.missingProperty("barcodeEnabled", "barcode_enabled", reader),
          isPackage ?: throw Util.missingProperty("isPackage", "is_package", reader),
          packQty,
          itemName,
          itemArabicName,
          unitName,
          itemId,
          taxId,
          returnQty,
          localId,
          unitId,
          mask0,
          null
      )
    }
  }

  /**
   * Writes all 31 keys in the same order as options. The reader matches by name, so output from
   * this method reads back through fromJson's direct-constructor path.
   */
  override fun toJson(writer: JsonWriter, value_: SalesOrderItem?) {
    // A null item cannot be written as an object here; callers wanting JSON null use the nullSafe
    // wrapper, as the message says.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    // For nullable properties, whether a null value's key appears in the output depends on the
    // writer's serializeNulls setting.
    nullableLongAdapter.toJson(writer, value_.id)
    writer.name("user_id")
    nullableLongAdapter.toJson(writer, value_.userServerId)
    writer.name("company_id")
    nullableLongAdapter.toJson(writer, value_.companyServerId)
    writer.name("sales_id")
    nullableLongAdapter.toJson(writer, value_.serverSalesId)
    writer.name("bill_no")
    nullableStringAdapter.toJson(writer, value_.billNo)
    writer.name("item_id")
    nullableLongAdapter.toJson(writer, value_.itemServerId)
    writer.name("mu_id")
    nullableLongAdapter.toJson(writer, value_.unitServerId)
    writer.name("tax_id")
    nullableLongAdapter.toJson(writer, value_.taxServerId)
    writer.name("inp_qty")
    intAdapter.toJson(writer, value_.quantity)
    writer.name("tax")
    intAdapter.toJson(writer, value_.taxSlab)
    writer.name("tax_amount")
    doubleAdapter.toJson(writer, value_.taxAmt)
    writer.name("sgst")
    doubleAdapter.toJson(writer, value_.sgst)
    writer.name("cgst")
    doubleAdapter.toJson(writer, value_.cgst)
    writer.name("price")
    doubleAdapter.toJson(writer, value_.price)
    writer.name("price_per_quantity")
    doubleAdapter.toJson(writer, value_.qtyPrice)
    writer.name("taxable_amount")
    doubleAdapter.toJson(writer, value_.taxableAmt)
    writer.name("total")
    doubleAdapter.toJson(writer, value_.totalAmt)
    writer.name("is_spotentry")
    intAdapter.toJson(writer, value_.isSpotEntry)
    writer.name("barcode")
    nullableStringAdapter.toJson(writer, value_.barcode)
    writer.name("othername")
    nullableStringAdapter.toJson(writer, value_.spotItemName)
    writer.name("barcode_enabled")
    intAdapter.toJson(writer, value_.barcodeEnabled)
    writer.name("is_package")
    intAdapter.toJson(writer, value_.isPackage)
    writer.name("pkg_qty")
    nullableIntAdapter.toJson(writer, value_.packQty)
    writer.name("itemName")
    // itemName and unitName use the non-null stringAdapter because the constructor guarantees them
    // non-null; itemArabicName goes through the nullable adapter.
    stringAdapter.toJson(writer, value_.itemName)
    writer.name("itemArabicName")
    nullableStringAdapter.toJson(writer, value_.itemArabicName)
    writer.name("unitName")
    stringAdapter.toJson(writer, value_.unitName)
    writer.name("itemId")
    // itemId is written under "itemId" and itemServerId under "item_id" above, so both survive a
    // round trip as separate values.
    longAdapter.toJson(writer, value_.itemId)
    writer.name("taxId")
    longAdapter.toJson(writer, value_.taxId)
    writer.name("returnQty")
    intAdapter.toJson(writer, value_.returnQty)
    writer.name("localId")
    longAdapter.toJson(writer, value_.localId)
    writer.name("unitId")
    longAdapter.toJson(writer, value_.unitId)
    writer.endObject()
  }
}
