/*
 * Converts between JSON objects and PurchaseOrder instances, mapping keys such as order_num to
 * properties such as orderNum. fromJson reads keys in any order into local variables. It tracks,
 * in a bit mask, which of the five defaulted parameters appeared, then calls either the primary
 * constructor or a cached reflective constructor that fills in defaults. toJson writes every
 * property back under its JSON key in one fixed order. Both directions share the same delegate
 * adapters, built once from the Moshi instance.
 */
package com.dorvavia.android.transz.purchase

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
// Moshi-generated adapter for PurchaseOrder.
internal class PurchaseOrderJsonAdapter(moshi: Moshi) : JsonAdapter<PurchaseOrder>() {

  /**
   * The position of each name here is the index selectName returns, so the when branches in
   * fromJson must stay in the same order. Inserting a key shifts every later index. Keys are
   * matched exactly, so "supplierUUID" and "dateTime" are camelCase on the wire, unlike the rest.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "user_id", "company_id",
      "supplier_name", "supplier_id", "invoice_date", "invoice_no", "order_num", "date", "time",
      "payment_mode", "tax", "tax_type", "taxable_amt", "net_total", "grand_total", "paid_amount",
      "balance_amount", "due_amount", "remarks", "supplierUUID", "status", "dateTime")

  /**
   * Shared by id, user_id, company_id and supplier_id. Its type is nullable, so a JSON null or an
   * absent key leaves the property null without error.
   */
  private val longAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType,
      emptySet(), "id")

  /**
   * Used only for supplier_name, invoice_date, invoice_no and remarks, the string fields that may
   * hold null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "supplierName")

  /**
   * Used for the non-null string fields. fromJson still follows each read with an unexpectedNull
   * throw, so a JSON null is rejected with both the property name and the key name.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
      "orderNum")

  /**
   * Shared by all seven amount fields, each of which is required and non-null.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.java,
      emptySet(), "tax")

  // Cached synthetic constructor that fills in default values for unset parameters
  @Volatile
  private var constructorRef: Constructor<PurchaseOrder>? = null

  /**
   * Capacity 35 is the exact length of "GeneratedJsonAdapter(PurchaseOrder)": 21 + 13 + 1
   * characters.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("PurchaseOrder").append(')') }

  /**
   * Each local starts null so that absence can be told apart from presence after the loop.
   * Required keys still null at the end are reported by missingProperty, while absent defaulted
   * ones are resolved through mask0.
   */
  override fun fromJson(reader: JsonReader): PurchaseOrder {
    var id: Long? = null
    var userServerId: Long? = null
    var companyServerId: Long? = null
    var supplierName: String? = null
    var supplierServerId: Long? = null
    var invoiceDate: String? = null
    var invoiceNo: String? = null
    var orderNum: String? = null
    var billDate: String? = null
    var billTime: String? = null
    var paymentMode: String? = null
    var tax: Double? = null
    var taxType: String? = null
    var taxableAmt: Double? = null
    var netTotal: Double? = null
    var grandTotal: Double? = null
    var paidAmt: Double? = null
    var balanceAmt: Double? = null
    var dueAmt: Double? = null
    var remarks: String? = null
    var supplierUUID: String? = null
    var status: String? = null
    var dateTime: String? = null
    // Each cleared bit marks a parameter with a default value that was read from the JSON
    var mask0 = -1
    // beginObject fails unless the next token opens an object, so an array or primitive never
    // reaches the loop.
    reader.beginObject()
    while (reader.hasNext()) {
      // Known keys map to 0..22. A key seen twice simply overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> id = longAdapter.fromJson(reader)
        1 -> userServerId = longAdapter.fromJson(reader)
        2 -> companyServerId = longAdapter.fromJson(reader)
        3 -> supplierName = nullableStringAdapter.fromJson(reader)
        4 -> supplierServerId = longAdapter.fromJson(reader)
        5 -> invoiceDate = nullableStringAdapter.fromJson(reader)
        6 -> invoiceNo = nullableStringAdapter.fromJson(reader)
        // orderNum has no default, so unlike time it never touches mask0. A missing order_num only
        // surfaces after the loop, as missingProperty.
        7 -> orderNum = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("orderNum", "order_num", reader)
        8 -> billDate = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("billDate", "date", reader)
        9 -> {
          billTime = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("billTime", "time", reader)
          // Clearing bit 9 records that billTime was supplied. The bit number is the parameter's
          // position in PurchaseOrder's constructor, which here equals the options index.
          mask0 = mask0 and (1 shl 9).inv()
        }
        10 -> paymentMode = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("paymentMode", "payment_mode", reader)
        11 -> tax = doubleAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("tax", "tax", reader)
        12 -> {
          taxType = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("taxType", "tax_type", reader)
          mask0 = mask0 and (1 shl 12).inv()
        }
        13 -> taxableAmt = doubleAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("taxableAmt", "taxable_amt", reader)
        14 -> netTotal = doubleAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("netTotal", "net_total", reader)
        15 -> grandTotal = doubleAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("grandTotal", "grand_total", reader)
        16 -> paidAmt = doubleAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("paidAmt", "paid_amount", reader)
        17 -> balanceAmt = doubleAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("balanceAmt", "balance_amount", reader)
        18 -> dueAmt = doubleAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("dueAmt", "due_amount", reader)
        19 -> remarks = nullableStringAdapter.fromJson(reader)
        20 -> {
          supplierUUID = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("supplierUUID", "supplierUUID", reader)
          mask0 = mask0 and (1 shl 20).inv()
        }
        21 -> {
          status = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("status", "status", reader)
          mask0 = mask0 and (1 shl 21).inv()
        }
        22 -> {
          dateTime = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("dateTime", "dateTime", reader)
          mask0 = mask0 and (1 shl 22).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name and then the whole value are skipped, so an unknown key holding a nested
          // object or array is consumed entirely and parsing resumes at the next key.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace, so exactly one object is read per call.
    reader.endObject()
    // 0xff8fedff is -1 with bits 9, 12, 20, 21 and 22 cleared (0x200 + 0x1000 + 0x700000 =
    // 0x701200 removed). It therefore matches only when time, tax_type, supplierUUID, status and
    // dateTime were all present, which the String casts below rely on. If status alone were
    // missing, bit 21 would stay set, mask0 would be 0xffafedff, and the else branch would run.
    if (mask0 == 0xff8fedff.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PurchaseOrder(
          id = id,
          userServerId = userServerId,
          companyServerId = companyServerId,
          supplierName = supplierName,
          supplierServerId = supplierServerId,
          invoiceDate = invoiceDate,
          invoiceNo = invoiceNo,
          orderNum = orderNum ?: throw Util.missingProperty("orderNum", "order_num", reader),
          billDate = billDate ?: throw Util.missingProperty("billDate", "date", reader),
          billTime = billTime as String,
          paymentMode = paymentMode ?: throw Util.missingProperty("paymentMode", "payment_mode",
              reader),
          tax = tax ?: throw Util.missingProperty("tax", "tax", reader),
          taxType = taxType as String,
          taxableAmt = taxableAmt ?: throw Util.missingProperty("taxableAmt", "taxable_amt", reader),
          netTotal = netTotal ?: throw Util.missingProperty("netTotal", "net_total", reader),
          grandTotal = grandTotal ?: throw Util.missingProperty("grandTotal", "grand_total", reader),
          paidAmt = paidAmt ?: throw Util.missingProperty("paidAmt", "paid_amount", reader),
          balanceAmt = balanceAmt ?: throw Util.missingProperty("balanceAmt", "balance_amount",
              reader),
          dueAmt = dueAmt ?: throw Util.missingProperty("dueAmt", "due_amount", reader),
          remarks = remarks,
          supplierUUID = supplierUUID as String,
          status = status as String,
          dateTime = dateTime as String
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<PurchaseOrder> = this.constructorRef
          ?: PurchaseOrder::class.java.getDeclaredConstructor(Long::class.javaObjectType,
              Long::class.javaObjectType, Long::class.javaObjectType, String::class.java,
              Long::class.javaObjectType, String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              Double::class.javaPrimitiveType, String::class.java, Double::class.javaPrimitiveType,
              Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
              Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
              Double::class.javaPrimitiveType, String::class.java, String::class.java,
              String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The lookup above selects the Kotlin defaults constructor: the 23 parameters, then an Int
      // mask, then a DefaultConstructorMarker. Set bits in mask0 tell it which parameters to
      // replace with their declared defaults, so the null locals for missing defaulted fields are
      // ignored. constructorRef is read once into a local; concurrent first calls may each look it
      // up and store the same constructor. Required fields still throw missingProperty before the
      // call.
      return localConstructor.newInstance(
          id,
          userServerId,
          companyServerId,
          supplierName,
          supplierServerId,
          invoiceDate,
          invoiceNo,
          orderNum ?: throw Util.missingProperty("orderNum", "order_num", reader),
          billDate ?: throw Util.missingProperty("billDate", "date", reader),
          billTime,
          paymentMode ?: throw Util.missingProperty("paymentMode", "payment_mode", reader),
          tax ?: throw Util.missingProperty("tax", "tax", reader),
          taxType,
          taxableAmt ?: throw Util.missingProperty("taxableAmt", "taxable_amt", reader),
          netTotal ?: throw Util.missingProperty("netTotal", "net_total", reader),
          grandTotal ?: throw Util.missingProperty("grandTotal", "grand_total", reader),
          paidAmt ?: throw Util.missingProperty("paidAmt", "paid_amount", reader),
          balanceAmt ?: throw Util.missingProperty("balanceAmt", "balance_amount", reader),
          dueAmt ?: throw Util.missingProperty("dueAmt", "due_amount", reader),
          remarks,
          supplierUUID,
          status,
          dateTime,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Throws on a null value rather than writing JSON null. Callers that need null must wrap the
   * adapter with nullSafe, as the message says.
   */
  override fun toJson(writer: JsonWriter, value: PurchaseOrder?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes all 23 keys in the same order as options, with each field using the same delegate
    // adapter as in fromJson, so the output can be read back by fromJson. Null properties are
    // passed to the nullable adapters as null; whether their key then appears depends on the
    // writer's null setting.
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value.id)
    writer.name("user_id")
    longAdapter.toJson(writer, value.userServerId)
    writer.name("company_id")
    longAdapter.toJson(writer, value.companyServerId)
    writer.name("supplier_name")
    nullableStringAdapter.toJson(writer, value.supplierName)
    writer.name("supplier_id")
    longAdapter.toJson(writer, value.supplierServerId)
    writer.name("invoice_date")
    nullableStringAdapter.toJson(writer, value.invoiceDate)
    writer.name("invoice_no")
    nullableStringAdapter.toJson(writer, value.invoiceNo)
    writer.name("order_num")
    stringAdapter.toJson(writer, value.orderNum)
    writer.name("date")
    stringAdapter.toJson(writer, value.billDate)
    writer.name("time")
    stringAdapter.toJson(writer, value.billTime)
    writer.name("payment_mode")
    stringAdapter.toJson(writer, value.paymentMode)
    writer.name("tax")
    doubleAdapter.toJson(writer, value.tax)
    writer.name("tax_type")
    stringAdapter.toJson(writer, value.taxType)
    writer.name("taxable_amt")
    doubleAdapter.toJson(writer, value.taxableAmt)
    writer.name("net_total")
    doubleAdapter.toJson(writer, value.netTotal)
    writer.name("grand_total")
    doubleAdapter.toJson(writer, value.grandTotal)
    writer.name("paid_amount")
    doubleAdapter.toJson(writer, value.paidAmt)
    writer.name("balance_amount")
    doubleAdapter.toJson(writer, value.balanceAmt)
    writer.name("due_amount")
    doubleAdapter.toJson(writer, value.dueAmt)
    writer.name("remarks")
    nullableStringAdapter.toJson(writer, value.remarks)
    writer.name("supplierUUID")
    stringAdapter.toJson(writer, value.supplierUUID)
    writer.name("status")
    stringAdapter.toJson(writer, value.status)
    writer.name("dateTime")
    stringAdapter.toJson(writer, value.dateTime)
    // Closes the object opened above, completing one JSON object per call.
    writer.endObject()
  }
}
