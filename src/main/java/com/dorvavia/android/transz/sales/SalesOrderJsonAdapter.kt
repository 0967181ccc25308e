/*
 * Converts between JSON objects, keyed mostly in snake_case, and SalesOrder instances. fromJson
 * walks the object once, matching each key by its index in the options table and holding each
 * value in a local. A bit mask records which of the three defaultable fields appeared. After the
 * object closes, it builds SalesOrder either through the plain constructor or, when some of those
 * fields were absent, through a constructor found by reflection that takes the mask. toJson writes
 * every property back under the same keys in a fixed order, using the per-type adapters taken from
 * Moshi once at construction.
 */
package com.dorvavia.android.transz.sales

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
/**
 * Each value is read and written through an adapter obtained from the given Moshi, so adapters
 * registered there for String, Long or Double apply to these fields too.
 */
class SalesOrderJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SalesOrder>() {
  /**
   * The position of each name is the index selectName returns, so the when branches in fromJson
   * depend on this order and reordering or inserting a name shifts every later branch. For example
   * "customerUUID" sits at index 14, which is also the bit cleared in mask0 for it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("bill_no", "id",
      "customer_name", "customer_id", "bill_date", "bill_time", "grand_total", "net_total",
      "tax", "paid_amount", "discount_amount", "balance_amount", "due_amount", "payment_mode",
      "customerUUID", "status", "dateTime", "cash_amount", "bank_amount", "bank_id", "pay_mode")

  /**
   * Used only for bill_no, so an explicit JSON null there is accepted, while fields read with
   * stringAdapter throw on null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "billNo")

  /**
   * Shared by every required string field; a null it returns is turned into an unexpectedNull
   * error at the call site.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "serverBillNo")

  /**
   * Requested with the primitive long type and used only for customer_id.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "customerServerId")

  /**
   * Primitive double, shared by all nine amount fields.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "grandTotal")

  /**
   * Requested with the boxed Long class, and fromJson stores its result for bank_id without a null
   * check.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.java, emptySet(),
      "bankId")

  /**
   * Holds the reflectively looked-up constructor after its first use in fromJson. Volatile makes a
   * value written by one thread visible to others; two threads racing on first use may each look
   * it up, which only repeats equivalent work.
   */
  @Volatile
  private var constructorRef: Constructor<SalesOrder>? = null

  /**
   * Required fields fail in two ways: a key present with a null value throws unexpectedNull
   * immediately while reading, and an absent key throws missingProperty only after endObject.
   * Unknown keys are skipped, and a repeated key keeps its last value because each branch simply
   * reassigns.
   */
  override fun fromJson(reader: JsonReader): SalesOrder {
    // Starts with all 32 bits set, each set bit meaning "use the default for this parameter"; only
    // bits 14, 15 and 16 are ever cleared.
    var mask0 = -1
    // Every local stays null until its key is read, so null after the loop means the key was
    // absent, except for billNo and bankId, which may also hold an explicit null.
    var billNo: String? = null
    var serverBillNo: String? = null
    var customerName: String? = null
    var customerServerId: Long? = null
    var date: String? = null
    var time: String? = null
    var grandTotal: Double? = null
    var netTotal: Double? = null
    var tax: Double? = null
    var paid: Double? = null
    var discount: Double? = null
    var balanceAmount: Double? = null
    var due: Double? = null
    var paymentMode: String? = null
    var customerUUID: String? = null
    var status: String? = null
    var dateTime: String? = null
    var cashAmount: Double? = null
    var bankAmount: Double? = null
    var bankId: Long? = null
    var payMode: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of the name in options, or -1 for a name not in the table.
      when (reader.selectName(options)) {
        0 -> billNo = nullableStringAdapter.fromJson(reader)
        // The JSON key "id" fills serverBillNo, while bill_no fills billNo.
        1 -> serverBillNo = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("serverBillNo", "id", reader)
        2 -> customerName = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("customerName", "customer_name", reader)
        3 -> customerServerId = longAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("customerServerId", "customer_id", reader)
        4 -> date = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("date", "bill_date", reader)
        5 -> time = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("time", "bill_time", reader)
        6 -> grandTotal = doubleAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("grandTotal", "grand_total", reader)
        7 -> netTotal = doubleAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("netTotal", "net_total", reader)
        8 -> tax = doubleAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("tax", "tax", reader)
        9 -> paid = doubleAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("paid", "paid_amount", reader)
        10 -> discount = doubleAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("discount", "discount_amount", reader)
        11 -> balanceAmount = doubleAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("balanceAmount", "balance_amount", reader)
        12 -> due = doubleAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("due", "due_amount", reader)
        13 -> paymentMode = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("paymentMode", "payment_mode", reader)
        // Only these three branches change mask0, because customerUUID, status and dateTime are
        // the parameters the reflective path may leave to their defaults; the throw above runs
        // before the bit is cleared, so a null value never marks the field as given.
        14 -> {
          customerUUID = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("customerUUID", "customerUUID", reader)
          // Parameter 14 was given, clear its default bit
          mask0 = mask0 and (1 shl 14).inv()
        }
        15 -> {
          status = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("status", "status", reader)
          // Parameter 15 was given, clear its default bit
          mask0 = mask0 and (1 shl 15).inv()
        }
        16 -> {
          dateTime = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("dateTime", "dateTime", reader)
          // Parameter 16 was given, clear its default bit
          mask0 = mask0 and (1 shl 16).inv()
        }
        // cash_amount and bank_amount are required, unlike the bank_id that follows.
        17 -> cashAmount = doubleAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("cashAmount", "cash_amount", reader)
        18 -> bankAmount = doubleAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("bankAmount", "bank_amount", reader)
        // No null check, so an explicit null and an absent key both leave bankId null.
        19 -> bankId = nullableLongAdapter.fromJson(reader)
        20 -> payMode = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("payMode", "pay_mode", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName leaves an unmatched name unconsumed, so both the name and its value must be
          // skipped or the reader would be out of step at the next key.
          reader.skipValue()
        }
      }
    }
    // Missing-property errors are raised only after this, so the whole object has been consumed
    // before one is reported.
    reader.endObject()
    // 0xfffe3fff is -1 with bits 14, 15 and 16 (0x1c000) cleared, so this holds only when all
    // three defaultable keys were present, which also makes the casts of customerUUID, status and
    // dateTime to String succeed. If only customerUUID was given, mask0 is 0xffffbfff, this test
    // fails, and the else branch runs with bits 15 and 16 still set.
    if (mask0 == 0xfffe3fff.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SalesOrder(
          billNo = billNo,
          serverBillNo = serverBillNo ?: throw Util.missingProperty("serverBillNo", "id", reader),
          customerName = customerName ?: throw Util.missingProperty("customerName", "customer_name",
              reader),
          customerServerId = customerServerId ?: throw Util.missingProperty("customerServerId",
              "customer_id", reader),
          date = date ?: throw Util.missingProperty("date", "bill_date", reader),
          time = time ?: throw Util.missingProperty("time", "bill_time", reader),
          grandTotal = grandTotal ?: throw Util.missingProperty("grandTotal", "grand_total", reader),
          netTotal = netTotal ?: throw Util.missingProperty("netTotal", "net_total", reader),
          tax = tax ?: throw Util.missingProperty("tax", "tax", reader),
          paid = paid ?: throw Util.missingProperty("paid", "paid_amount", reader),
          discount = discount ?: throw Util.missingProperty("discount", "discount_amount", reader),
          balanceAmount = balanceAmount ?: throw Util.missingProperty("balanceAmount",
              "balance_amount", reader),
          due = due ?: throw Util.missingProperty("due", "due_amount", reader),
          paymentMode = paymentMode ?: throw Util.missingProperty("paymentMode", "payment_mode",
              reader),
          customerUUID = customerUUID as String,
          status = status as String,
          dateTime = dateTime as String,
          cashAmount = cashAmount ?: throw Util.missingProperty("cashAmount", "cash_amount", reader),
          bankAmount = bankAmount ?: throw Util.missingProperty("bankAmount", "bank_amount", reader),
          bankId = bankId,
          payMode = payMode ?: throw Util.missingProperty("payMode", "pay_mode", reader)
      )
    } else {
      // Some defaults are missing, invoke the synthetic defaults constructor reflectively
      val localConstructor: Constructor<SalesOrder> = this.constructorRef
          ?: SalesOrder::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              String::class.java, Long::class.javaPrimitiveType, String::class.java,
              String::class.java, Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
              Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
              Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
              Double::class.javaPrimitiveType, String::class.java, String::class.java,
              String::class.java, String::class.java, Double::class.javaPrimitiveType,
              Double::class.javaPrimitiveType, Long::class.javaObjectType, String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // Arguments follow the 21 parameters in order, then mask0 and a null marker; Kotlin's
      // default-argument constructor replaces each argument whose bit is set with its declared
      // default, so the nulls passed for absent customerUUID, status or dateTime are not used. The
      // parameter types in the lookup above must match SalesOrder's constructor exactly, or
      // getDeclaredConstructor throws.
      return localConstructor.newInstance(
          billNo,
          serverBillNo ?: throw Util.missingProperty("serverBillNo", "id", reader),
          customerName ?: throw Util.missingProperty("customerName", "customer_name", reader),
          customerServerId ?: throw Util.missingProperty("customerServerId", "customer_id", reader),
          date ?: throw Util.missingProperty("date", "bill_date", reader),
          time ?: throw Util.missingProperty("time", "bill_time", reader),
          grandTotal ?: throw Util.missingProperty("grandTotal", "grand_total", reader),
          netTotal ?: throw Util.missingProperty("netTotal", "net_total", reader),
          tax ?: throw Util.missingProperty("tax", "tax", reader),
          paid ?: throw Util.missingProperty("paid", "paid_amount", reader),
          discount ?: throw Util.missingProperty("discount", "discount_amount", reader),
          balanceAmount ?: throw Util.missingProperty("balanceAmount", "balance_amount", reader),
          due ?: throw Util.missingProperty("due", "due_amount", reader),
          paymentMode ?: throw Util.missingProperty("paymentMode", "payment_mode", reader),
          customerUUID,
          status,
          dateTime,
          cashAmount ?: throw Util.missingProperty("cashAmount", "cash_amount", reader),
          bankAmount ?: throw Util.missingProperty("bankAmount", "bank_amount", reader),
          bankId,
          payMode ?: throw Util.missingProperty("payMode", "pay_mode", reader),
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Writes one object with all 21 keys, in the same order as options.
   */
  override fun toJson(writer: JsonWriter, value: SalesOrder?) {
    // A null SalesOrder is rejected here; callers needing null output must wrap this adapter with
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is always written; for a null billNo or bankId, whether the pair appears depends
    // on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("bill_no")
    nullableStringAdapter.toJson(writer, value.billNo)
    writer.name("id")
    stringAdapter.toJson(writer, value.serverBillNo)
    writer.name("customer_name")
    stringAdapter.toJson(writer, value.customerName)
    writer.name("customer_id")
    longAdapter.toJson(writer, value.customerServerId)
    writer.name("bill_date")
    stringAdapter.toJson(writer, value.date)
    writer.name("bill_time")
    stringAdapter.toJson(writer, value.time)
    writer.name("grand_total")
    doubleAdapter.toJson(writer, value.grandTotal)
    writer.name("net_total")
    doubleAdapter.toJson(writer, value.netTotal)
    writer.name("tax")
    doubleAdapter.toJson(writer, value.tax)
    writer.name("paid_amount")
    doubleAdapter.toJson(writer, value.paid)
    writer.name("discount_amount")
    doubleAdapter.toJson(writer, value.discount)
    writer.name("balance_amount")
    doubleAdapter.toJson(writer, value.balanceAmount)
    writer.name("due_amount")
    doubleAdapter.toJson(writer, value.due)
    writer.name("payment_mode")
    stringAdapter.toJson(writer, value.paymentMode)
    writer.name("customerUUID")
    stringAdapter.toJson(writer, value.customerUUID)
    writer.name("status")
    stringAdapter.toJson(writer, value.status)
    writer.name("dateTime")
    stringAdapter.toJson(writer, value.dateTime)
    writer.name("cash_amount")
    doubleAdapter.toJson(writer, value.cashAmount)
    writer.name("bank_amount")
    doubleAdapter.toJson(writer, value.bankAmount)
    writer.name("bank_id")
    nullableLongAdapter.toJson(writer, value.bankId)
    writer.name("pay_mode")
    stringAdapter.toJson(writer, value.payMode)
    writer.endObject()
  }

  /**
   * Label shown when the adapter is printed or logged.
   */
  override fun toString(): String = "GeneratedJsonAdapter(SalesOrder)"
}
