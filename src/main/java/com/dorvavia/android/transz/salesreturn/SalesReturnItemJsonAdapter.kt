/*
 * Converts SalesReturnItem objects to and from JSON objects with Moshi, mapping each property to a
 * JSON key such as "so_quantity" or "sr_number". fromJson reads the keys in any order into local
 * holders and records in a bit mask which parameters with defaults were seen. It then builds the
 * item through the plain constructor or through a cached reflective constructor that fills in the
 * missing defaults. toJson writes all twenty-three keys back in a fixed order. Both directions
 * share the option table and the per-type delegate adapters, so the key positions must stay in
 * step with the numbered when branches.
 */
package com.dorvavia.android.transz.salesreturn

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

/**
 * Holds only delegates taken from the given Moshi instance at construction, plus one lazily cached
 * constructor, so one adapter can be reused for many reads and writes.
 */
public class SalesReturnItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SalesReturnItem>() {
  /**
   * The position in this list is what selectName returns, so each key's index must match its
   * numbered branch in fromJson. Inserting a key shifts every later branch and every later mask
   * bit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "user_id",
      "company_id", "sr_id", "so_item_id", "so_quantity", "return_quantity", "item_price",
      "tax_amount", "tax", "return_amount", "sr_number", "barcode", "barcode_enabled", "is_package",
      "pkg_qty", "mu_id", "tax_id", "salesTotalAmt", "itemName", "taxable", "itemId", "syncStatus")

  /**
   * Used for all Long properties, which are all nullable, so a JSON null is stored as null without
   * error. The last argument names the property in error messages.
   */
  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "id")

  /**
   * Serves every Int property. A read gives a nullable result, which fromJson rejects with
   * unexpectedNull when the JSON value is null.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "salesRemainQty")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "price")

  /**
   * Shared by sr_number and barcode, both of which accept null.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "salesReturnBillNo")

  /**
   * Kept apart from stringAdapter because itemName is non-nullable. A null read is turned into an
   * error in fromJson.
   */
  private val itemNameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "itemName")

  /**
   * Filled on the first read that needs defaults and reused afterwards. Two threads may both look
   * it up, and the later write just replaces the equal earlier one.
   */
  @Volatile
  private var constructorRef: Constructor<SalesReturnItem>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("SalesReturnItem").append(')')
  }

  /**
   * Locals start as null, or as 0.0 or 0 for the defaulted primitives, so that absence can be told
   * from presence. When a key appears twice, the last value wins.
   */
  override fun fromJson(reader: JsonReader): SalesReturnItem {
    var id: Long? = null
    var userServerId: Long? = null
    var companyServerId: Long? = null
    var salesReturnServerId: Long? = null
    var itemServerId: Long? = null
    var salesRemainQty: Int? = null
    var returnQty: Int? = null
    var price: Double? = null
    var taxAmt: Double? = null
    var taxSlab: Int? = null
    var returnTotalAmt: Double? = null
    var salesReturnBillNo: String? = null
    var barcode: String? = null
    var barcodeEnabled: Int? = null
    var isPackage: Int? = null
    var packQty: Int? = null
    var unitId: Long? = null
    var taxId: Long? = null
    var salesTotalAmt: Double = 0.0
    var itemName: String? = null
    var taxable: Double = 0.0
    var itemId: Long? = null
    var syncStatus: Int = 0
    reader.beginObject()
    // A bit is cleared for every parameter with a default value that is present in the JSON
    var mask0 = -1
    // mask0 starts with all bits set. Index n clears bit n only for the six keys whose parameters
    // have defaults (11 and 18 to 22), so a bit still set later means "use the default".
    while (reader.hasNext()) {
      // Unknown keys are skipped, name and value both, so extra fields in the JSON never fail the
      // read.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> id = longAdapter.fromJson(reader)
        1 -> userServerId = longAdapter.fromJson(reader)
        2 -> companyServerId = longAdapter.fromJson(reader)
        3 -> salesReturnServerId = longAdapter.fromJson(reader)
        4 -> itemServerId = longAdapter.fromJson(reader)
        // Required numbers must be present and non-null. A JSON null fails here with
        // unexpectedNull, while a missing key fails later with missingProperty.
        5 -> salesRemainQty = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("salesRemainQty",
            "so_quantity", reader)
        6 -> returnQty = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("returnQty",
            "return_quantity", reader)
        7 -> price = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price",
            "item_price", reader)
        8 -> taxAmt = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taxAmt",
            "tax_amount", reader)
        9 -> taxSlab = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taxSlab", "tax",
            reader)
        10 -> returnTotalAmt = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("returnTotalAmt",
            "return_amount", reader)
        // sr_number may be null and still counts as present, so its bit is cleared even when the
        // value read is null.
        11 -> {
          salesReturnBillNo = stringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 11).inv()
        }
        // barcode has no default, so it clears no bit, and when absent it is passed on as null.
        12 -> barcode = stringAdapter.fromJson(reader)
        13 -> barcodeEnabled = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("barcodeEnabled",
            "barcode_enabled", reader)
        14 -> isPackage = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isPackage",
            "is_package", reader)
        15 -> packQty = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("packQty",
            "pkg_qty", reader)
        16 -> unitId = longAdapter.fromJson(reader)
        17 -> taxId = longAdapter.fromJson(reader)
        18 -> {
          salesTotalAmt = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("salesTotalAmt",
              "salesTotalAmt", reader)
          mask0 = mask0 and (1 shl 18).inv()
        }
        19 -> {
          // This null check is what makes the later "as String" cast in the direct constructor
          // call succeed, since bit 19 is cleared only after a non-null read.
          itemName = itemNameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("itemName",
              "itemName", reader)
          mask0 = mask0 and (1 shl 19).inv()
        }
        20 -> {
          taxable = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taxable",
              "taxable", reader)
          mask0 = mask0 and (1 shl 20).inv()
        }
        21 -> {
          itemId = longAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 21).inv()
        }
        22 -> {
          syncStatus = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("syncStatus",
              "syncStatus", reader)
          mask0 = mask0 and (1 shl 22).inv()
        }
      }
    }
    reader.endObject()
    // 0xff83f7ff is -1 with bits 11, 18, 19, 20, 21 and 22 cleared, meaning every defaulted key
    // was seen. For example, JSON lacking only "taxable" leaves bit 20 set, the values differ, and
    // the reflective path runs instead.
    if (mask0 == 0xff83f7ff.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SalesReturnItem(
          id = id,
          userServerId = userServerId,
          companyServerId = companyServerId,
          salesReturnServerId = salesReturnServerId,
          itemServerId = itemServerId,
          salesRemainQty = salesRemainQty ?: throw Util.missingProperty("salesRemainQty",
              "so_quantity", reader),
          returnQty = returnQty ?: throw Util.missingProperty("returnQty", "return_quantity", reader),
          price = price ?: throw Util.missingProperty("price", "item_price", reader),
          taxAmt = taxAmt ?: throw Util.missingProperty("taxAmt", "tax_amount", reader),
          taxSlab = taxSlab ?: throw Util.missingProperty("taxSlab", "tax", reader),
          returnTotalAmt = returnTotalAmt ?: throw Util.missingProperty("returnTotalAmt",
              "return_amount", reader),
          salesReturnBillNo = salesReturnBillNo,
          barcode = barcode,
          barcodeEnabled = barcodeEnabled ?: throw Util.missingProperty("barcodeEnabled",
              "barcode_enabled", reader),
          isPackage = isPackage ?: throw Util.missingProperty("isPackage", "is_package", reader),
          packQty = packQty ?: throw Util.missingProperty("packQty", "pkg_qty", reader),
          unitId = unitId,
          taxId = taxId,
          salesTotalAmt = salesTotalAmt,
          itemName = itemName as String,
          taxable = taxable,
          itemId = itemId,
          syncStatus = syncStatus
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    val localConstructor: Constructor<SalesReturnItem> = this.constructorRef
        ?: SalesReturnItem::class.java.getDeclaredConstructor(
            Long::class.javaObjectType,
            Long::class.javaObjectType,
            Long::class.javaObjectType,
            Long::class.javaObjectType,
            Long::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Double::class.javaPrimitiveType,
            Double::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Double::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Long::class.javaObjectType,
            Long::class.javaObjectType,
            Double::class.javaPrimitiveType,
            String::class.java,
            Double::class.javaPrimitiveType,
            Long::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
    // The arguments follow the parameter types looked up above, with mask0 appended. The
    // constructor uses the class's own default for each parameter whose bit is still set and
    // ignores the placeholder passed for it. Required fields are still checked for absence before
    // the call.
    return localConstructor.newInstance(
        id,
        userServerId,
        companyServerId,
        salesReturnServerId,
        itemServerId,
        salesRemainQty ?: throw Util.missingProperty("salesRemainQty", "so_quantity", reader),
        returnQty ?: throw Util.missingProperty("returnQty", "return_quantity", reader),
        price ?: throw Util.missingProperty("price", "item_price", reader),
        taxAmt ?: throw Util.missingProperty("taxAmt", "tax_amount", reader),
        taxSlab ?: throw Util.missingProperty("taxSlab", "tax", reader),
        returnTotalAmt ?: throw Util.missingProperty("returnTotalAmt", "return_amount", reader),
        salesReturnBillNo,
        barcode,
        barcodeEnabled ?: throw Util.missingProperty("barcodeEnabled", "barcode_enabled", reader),
        isPackage ?: throw Util.missingProperty("isPackage", "is_package", reader),
        packQty ?: throw Util.missingProperty("packQty", "pkg_qty", reader),
        unitId,
        taxId,
        salesTotalAmt,
        itemName,
        taxable,
        itemId,
        syncStatus,
        mask0,
        /* DefaultConstructorMarker */ null
    )
  }

  /**
   * A null item is rejected rather than written as JSON null. Callers that need a null written
   * must wrap the adapter with nullSafe, as the message says.
   */
  override fun toJson(writer: JsonWriter, item: SalesReturnItem?) {
    if (item == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in option-table order. Whether a null value appears depends on the writer's
    // serializeNulls setting, and a dropped sr_number or itemId makes a later read of this output
    // take the reflective default path.
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, item.id)
    writer.name("user_id")
    longAdapter.toJson(writer, item.userServerId)
    writer.name("company_id")
    longAdapter.toJson(writer, item.companyServerId)
    writer.name("sr_id")
    longAdapter.toJson(writer, item.salesReturnServerId)
    writer.name("so_item_id")
    longAdapter.toJson(writer, item.itemServerId)
    writer.name("so_quantity")
    intAdapter.toJson(writer, item.salesRemainQty)
    writer.name("return_quantity")
    intAdapter.toJson(writer, item.returnQty)
    writer.name("item_price")
    doubleAdapter.toJson(writer, item.price)
    writer.name("tax_amount")
    doubleAdapter.toJson(writer, item.taxAmt)
    writer.name("tax")
    intAdapter.toJson(writer, item.taxSlab)
    writer.name("return_amount")
    doubleAdapter.toJson(writer, item.returnTotalAmt)
    writer.name("sr_number")
    stringAdapter.toJson(writer, item.salesReturnBillNo)
    writer.name("barcode")
    stringAdapter.toJson(writer, item.barcode)
    writer.name("barcode_enabled")
    intAdapter.toJson(writer, item.barcodeEnabled)
    writer.name("is_package")
    intAdapter.toJson(writer, item.isPackage)
    writer.name("pkg_qty")
    intAdapter.toJson(writer, item.packQty)
    writer.name("mu_id")
    longAdapter.toJson(writer, item.unitId)
    writer.name("tax_id")
    longAdapter.toJson(writer, item.taxId)
    writer.name("salesTotalAmt")
    // salesTotalAmt, taxable and syncStatus are written even when they hold values equal to their
    // defaults, so a reader always sees them explicitly.
    doubleAdapter.toJson(writer, item.salesTotalAmt)
    writer.name("itemName")
    itemNameAdapter.toJson(writer, item.itemName)
    writer.name("taxable")
    doubleAdapter.toJson(writer, item.taxable)
    writer.name("itemId")
    longAdapter.toJson(writer, item.itemId)
    writer.name("syncStatus")
    intAdapter.toJson(writer, item.syncStatus)
    writer.endObject()
  }
}
