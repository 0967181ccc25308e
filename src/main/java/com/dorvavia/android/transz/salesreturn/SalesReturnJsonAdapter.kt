/*
 * Converts SalesReturn objects to and from JSON objects with keys such as sr_number and so_id.
 * Reading walks the object once and matches each key by its index in the options table. Each value
 * is decoded with one of five type adapters obtained from the Moshi instance. Reading also clears
 * a bit in a mask for each of five keys whose properties have constructor defaults. If all five
 * were present, the primary constructor builds the result; otherwise a reflected constructor that
 * takes the mask is looked up, cached, and supplies defaults for the absent ones. Writing emits
 * all eighteen keys in the same order as the options table.
 */
package com.dorvavia.android.transz.salesreturn

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SalesReturnJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SalesReturn>() {

    /**
     * The position of each name here is the branch number in fromJson's when and the bit position
     * in mask0, so reordering or inserting entries means renumbering those branches and mask
     * constants in step.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "user_id",
            "company_id",
            "customer_id",
            "so_id",
            "sr_number",
            "date",
            "sr_amount",
            "tax",
            "sr_disc_amount",
            "net_amount",
            "remarks",
            "cash_refund",
            "credit_refund",
            "tax_type",
            "salesBillNo",
            "customerUUID",
            "syncStatus"
        )

    /**
     * Nullable Long adapter shared by the five id keys, so a JSON null or a missing key leaves the
     * matching local null and is accepted.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(),
        "id"
    )

    /**
     * Shared by sr_number, date, tax_type, salesBillNo and customerUUID; each caller turns a null
     * result into an unexpectedNull error, so these keys may be absent but not JSON null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "billNo"
    )

    /**
     * Primitive double adapter used by all six amount keys, whose null results are rejected the
     * same way.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(
        Double::class.javaPrimitiveType,
        emptySet(),
        "taxableAmount"
    )

    /**
     * A separate String adapter whose null result is kept, making remarks the only string key that
     * may hold JSON null.
     */
    private val remarksAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "remarks"
    )

    /**
     * Used only for syncStatus.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(),
        "syncStatus"
    )

    // Synthetic constructor that fills in default values, looked up once.
    @Volatile
    private var constructorRef: Constructor<SalesReturn>? = null

    /**
     * Date and the six amounts have no defaults, so if any is missing, a missingProperty error is
     * thrown after the whole object is read. Ids and remarks may be missing or null. If a key
     * repeats, the later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): SalesReturn {
        var id: Long? = null
        var userServerId: Long? = null
        var companyServerId: Long? = null
        var customerServerId: Long? = null
        var salesServerId: Long? = null
        var billNo: String? = null
        var date: String? = null
        var taxableAmount: Double? = null
        var taxAmt: Double? = null
        var discountAmt: Double? = null
        var netTotal: Double? = null
        var remarks: String? = null
        var cashRefund: Double? = null
        var creditRefund: Double? = null
        var taxType: String? = null
        var salesBillNo: String? = null
        var customerUUID: String? = null
        var syncStatus: Int? = 0
        // Bits stay set for default-valued properties that were absent from the JSON.
        var mask0 = -1

        // Fails unless the next token opens an object, so an array or a bare null is rejected
        // before any field is read.
        reader.beginObject()

        while (reader.hasNext()) {
            // selectName returns the name's index in options, or -1 when the name is not listed.
            when (reader.selectName(options)) {
                0 -> id = longAdapter.fromJson(reader)
                1 -> userServerId = longAdapter.fromJson(reader)
                2 -> companyServerId = longAdapter.fromJson(reader)
                3 -> customerServerId = longAdapter.fromJson(reader)
                4 -> salesServerId = longAdapter.fromJson(reader)
                5 -> {
                    billNo = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("billNo", "sr_number", reader)
                    // Clears bit 5, matching sr_number's index in options; the clears for indexes
                    // 14 to 17 below follow the same index-to-bit rule (0x4000 is 1 shl 14, and so
                    // on).
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    date = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("date", "date", reader)
                }
                7 -> {
                    taxableAmount = doubleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("taxableAmount", "sr_amount", reader)
                }
                8 -> {
                    taxAmt = doubleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("taxAmt", "tax", reader)
                }
                9 -> {
                    discountAmt = doubleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("discountAmt", "sr_disc_amount", reader)
                }
                10 -> {
                    netTotal = doubleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("netTotal", "net_amount", reader)
                }
                11 -> remarks = remarksAdapter.fromJson(reader)
                12 -> {
                    cashRefund = doubleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("cashRefund", "cash_refund", reader)
                }
                13 -> {
                    creditRefund = doubleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("creditRefund", "credit_refund", reader)
                }
                14 -> {
                    taxType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("taxType", "tax_type", reader)
                    mask0 = mask0 and 0x4000.inv()
                }
                15 -> {
                    salesBillNo = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("salesBillNo", "salesBillNo", reader)
                    mask0 = mask0 and 0x8000.inv()
                }
                16 -> {
                    customerUUID = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("customerUUID", "customerUUID", reader)
                    mask0 = mask0 and 0x10000.inv()
                }
                17 -> {
                    syncStatus = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("syncStatus", "syncStatus", reader)
                    mask0 = mask0 and 0x20000.inv()
                }
                -1 -> {
                    // An unknown key is dropped by consuming both its name and its value, so the
                    // loop continues at the next member.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // 0xfffc3fdf is -1 with bits 5, 14, 15, 16 and 17 cleared, so equality means every
        // defaulted key was read. Example: JSON without syncStatus clears only bits 5, 14, 15 and
        // 16, so mask0 is 0xfffe3fdf and the reflective path below runs.
        if (mask0 == 0xfffc3fdf.toInt()) {
            // Every default-valued property was present, so the primary constructor is used.
            return SalesReturn(
                id = id,
                userServerId = userServerId,
                companyServerId = companyServerId,
                customerServerId = customerServerId,
                salesServerId = salesServerId,
                billNo = billNo as String,
                date = date
                    ?: throw Util.missingProperty("date", "date", reader),
                taxableAmount = taxableAmount
                    ?: throw Util.missingProperty("taxableAmount", "sr_amount", reader),
                taxAmt = taxAmt
                    ?: throw Util.missingProperty("taxAmt", "tax", reader),
                discountAmt = discountAmt
                    ?: throw Util.missingProperty("discountAmt", "sr_disc_amount", reader),
                netTotal = netTotal
                    ?: throw Util.missingProperty("netTotal", "net_amount", reader),
                remarks = remarks,
                cashRefund = cashRefund
                    ?: throw Util.missingProperty("cashRefund", "cash_refund", reader),
                creditRefund = creditRefund
                    ?: throw Util.missingProperty("creditRefund", "credit_refund", reader),
                taxType = taxType as String,
                salesBillNo = salesBillNo as String,
                customerUUID = customerUUID as String,
                syncStatus = syncStatus as Int
            )
        }

        // The parameter list is the eighteen properties in declaration order, then one int for the
        // mask, then the marker type. If SalesReturn's properties change without updating this
        // list, getDeclaredConstructor throws NoSuchMethodException. Concurrent first calls may
        // each perform the lookup; the volatile field lets later calls reuse the cached result.
        val localConstructor: Constructor<SalesReturn> = this.constructorRef
            ?: SalesReturn::class.java.getDeclaredConstructor(
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                String::class.java,
                String::class.java,
                Double::class.javaPrimitiveType,
                Double::class.javaPrimitiveType,
                Double::class.javaPrimitiveType,
                Double::class.javaPrimitiveType,
                String::class.java,
                Double::class.javaPrimitiveType,
                Double::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

        // Each absent defaulted property is passed as its current local value (null, or 0 for
        // syncStatus). Its bit in mask0 is still set, so the constructor substitutes the declared
        // default instead of that value. The final null fills the marker parameter.
        return localConstructor.newInstance(
            id,
            userServerId,
            companyServerId,
            customerServerId,
            salesServerId,
            billNo,
            date
                ?: throw Util.missingProperty("date", "date", reader),
            taxableAmount
                ?: throw Util.missingProperty("taxableAmount", "sr_amount", reader),
            taxAmt
                ?: throw Util.missingProperty("taxAmt", "tax", reader),
            discountAmt
                ?: throw Util.missingProperty("discountAmt", "sr_disc_amount", reader),
            netTotal
                ?: throw Util.missingProperty("netTotal", "net_amount", reader),
            remarks,
            cashRefund
                ?: throw Util.missingProperty("cashRefund", "cash_refund", reader),
            creditRefund
                ?: throw Util.missingProperty("creditRefund", "credit_refund", reader),
            taxType,
            salesBillNo,
            customerUUID,
            syncStatus,
            mask0,
            null
        )
    }

    /**
     * Keys are written in options order, so fromJson maps each one back to the same property.
     */
    override fun toJson(
        writer: JsonWriter,
        sr: SalesReturn?
    ) {
        // A null SalesReturn is refused here; an adapter wrapped with nullSafe deals with null
        // before reaching this method.
        val value = sr ?: throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )

        writer.beginObject()

        writer.name("id")
        // Ids go through the nullable adapter, so a null id is passed to the writer as a null
        // value rather than raising an error.
        longAdapter.toJson(writer, value.id)

        writer.name("user_id")
        longAdapter.toJson(writer, value.userServerId)

        writer.name("company_id")
        longAdapter.toJson(writer, value.companyServerId)

        writer.name("customer_id")
        longAdapter.toJson(writer, value.customerServerId)

        writer.name("so_id")
        longAdapter.toJson(writer, value.salesServerId)

        writer.name("sr_number")
        stringAdapter.toJson(writer, value.billNo)

        writer.name("date")
        stringAdapter.toJson(writer, value.date)

        writer.name("sr_amount")
        doubleAdapter.toJson(writer, value.taxableAmount)

        writer.name("tax")
        doubleAdapter.toJson(writer, value.taxAmt)

        writer.name("sr_disc_amount")
        doubleAdapter.toJson(writer, value.discountAmt)

        writer.name("net_amount")
        doubleAdapter.toJson(writer, value.netTotal)

        writer.name("remarks")
        // remarks also uses its nullable adapter, matching the read side, where a null remarks
        // value is accepted.
        remarksAdapter.toJson(writer, value.remarks)

        writer.name("cash_refund")
        doubleAdapter.toJson(writer, value.cashRefund)

        writer.name("credit_refund")
        doubleAdapter.toJson(writer, value.creditRefund)

        writer.name("tax_type")
        stringAdapter.toJson(writer, value.taxType)

        writer.name("salesBillNo")
        stringAdapter.toJson(writer, value.salesBillNo)

        writer.name("customerUUID")
        stringAdapter.toJson(writer, value.customerUUID)

        writer.name("syncStatus")
        // All five defaulted keys are written, so reading this output back clears every mask bit
        // and takes the primary-constructor path.
        intAdapter.toJson(writer, value.syncStatus)

        writer.endObject()
    }

    /**
     * Builds the fixed text GeneratedJsonAdapter(SalesReturn) in a StringBuilder whose capacity is
     * that text's length, so appending never grows the buffer.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(SalesReturn)"
            .length
            .let { length ->
                StringBuilder(length)
            }
            .append("GeneratedJsonAdapter(")
            .append("SalesReturn")
            .append(')')
            .toString()
    }
}
