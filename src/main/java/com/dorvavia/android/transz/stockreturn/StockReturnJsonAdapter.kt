/*
 * Converts between JSON objects and StockReturn values with Moshi, mapping snake_case keys such as
 * a_id and bill_no onto the model's properties. fromJson walks the object once, matching each key
 * against a fixed options table and keeping the values in locals. A bit mask records which of the
 * properties with defaults appeared, and that mask decides whether the result is built through the
 * primary constructor or a cached reflective defaults constructor. toJson writes the same keys
 * back in a fixed order. The per-type delegate adapters are resolved once from the Moshi instance
 * at construction and serve both directions.
 */
package com.dorvavia.android.transz.stockreturn

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

/**
 * JSON adapter for [StockReturn].
 */
class StockReturnJsonAdapter(moshi: Moshi) : JsonAdapter<StockReturn>() {

    /**
     * Order matters: selectName returns the position of the matched key in this table, and the
     * when branches in fromJson rely on those indices, so inserting or reordering a key shifts
     * every branch after it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "a_id",
        "owner_id",
        "bill_no",
        "date",
        "time",
        "date_time",
        "total_qty",
        "total_amount",
        "remarks",
        "status",
        "syncStatus"
    )

    /**
     * Uses the boxed Long type because id and ownerId are assigned without a null check and may
     * end up null; this one delegate serves both properties.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaObjectType, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "billNo")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "totalQty")
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.java, emptySet(), "totalAmount")
    /**
     * A separate nullable String delegate, because remarks is the only string assigned without a
     * null check, so an explicit JSON null is kept as null.
     */
    private val remarksAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "remarks")

    @Volatile
    private var constructorRef: Constructor<StockReturn>? = null

    override fun fromJson(reader: JsonReader): StockReturn {
        // Starts at 0 rather than null so the defaults constructor receives a valid int when the
        // key is absent; bit 0x400 left set in the mask then makes that constructor use the
        // declared default instead.
        var syncStatus: Int? = 0
        reader.beginObject()
        // Each defaulted property that is read clears its bit in this mask
        var mask0 = -1
        var aId: Long? = null
        var ownerId: Long? = null
        var billNo: String? = null
        var date: String? = null
        var time: String? = null
        var dateTime: String? = null
        var totalQty: Int? = null
        var totalAmount: Double? = null
        var remarks: String? = null
        var status: String? = null

        while (reader.hasNext()) {
            // Index -1 means the key is not in options.
            when (reader.selectName(options)) {
                0 -> {
                    aId = longAdapter.fromJson(reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    ownerId = longAdapter.fromJson(reader)
                    mask0 = mask0 and (2.inv())
                }
                // An explicit JSON null for a required field fails here with unexpectedNull, while
                // an absent key is reported after the loop as missingProperty.
                2 -> billNo = stringAdapter.fromJson(reader) ?: throw unexpectedNull("billNo", "bill_no", reader)
                3 -> date = stringAdapter.fromJson(reader) ?: throw unexpectedNull("date", "date", reader)
                4 -> time = stringAdapter.fromJson(reader) ?: throw unexpectedNull("time", "time", reader)
                5 -> dateTime = stringAdapter.fromJson(reader) ?: throw unexpectedNull("dateTime", "date_time", reader)
                6 -> totalQty = intAdapter.fromJson(reader) ?: throw unexpectedNull("totalQty", "total_qty", reader)
                7 -> totalAmount = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("totalAmount", "total_amount", reader)
                // remarks clears no mask bit, so it never affects which constructor is chosen.
                8 -> remarks = remarksAdapter.fromJson(reader)
                9 -> {
                    status = stringAdapter.fromJson(reader) ?: throw unexpectedNull("status", "status", reader)
                    mask0 = mask0 and (0x200.inv())
                }
                10 -> {
                    syncStatus = intAdapter.fromJson(reader) ?: throw unexpectedNull("syncStatus", "syncStatus", reader)
                    mask0 = mask0 and (0x400.inv())
                }
                -1 -> {
                    reader.skipName()
                    // skipName is needed because selectName leaves an unmatched name unconsumed;
                    // skipValue then discards its value, including nested objects or arrays.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -1540 is -1 with bits 1, 2, 0x200 and 0x400 cleared (-1 - 1539), meaning aId, ownerId,
        // status and syncStatus were all read.
        if (mask0 == -1540) {
            // All properties with defaults were present, so the primary constructor can be used
            return StockReturn(
                id = aId,
                ownerId = ownerId,
                billNo = billNo ?: throw missingProperty("billNo", "bill_no", reader),
                date = date ?: throw missingProperty("date", "date", reader),
                time = time ?: throw missingProperty("time", "time", reader),
                dateTime = dateTime ?: throw missingProperty("dateTime", "date_time", reader),
                totalQty = totalQty ?: throw missingProperty("totalQty", "total_qty", reader),
                totalAmount = totalAmount ?: throw missingProperty("totalAmount", "total_amount", reader),
                remarks = remarks,
                status = status as String,
                syncStatus = syncStatus as Int
            )
        }

        // Otherwise the synthetic defaults constructor fills in the missing properties
        val localConstructor: Constructor<StockReturn> = this.constructorRef
            ?: StockReturn::class.java.getDeclaredConstructor(
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Double::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

        // Example: if only syncStatus is absent, mask0 is -516 with bit 0x400 still set, so the
        // defaults constructor uses StockReturn's own default for syncStatus rather than the
        // placeholder 0; the trailing null fills the marker parameter.
        return localConstructor.newInstance(
            aId,
            ownerId,
            billNo ?: throw missingProperty("billNo", "bill_no", reader),
            date ?: throw missingProperty("date", "date", reader),
            time ?: throw missingProperty("time", "time", reader),
            dateTime ?: throw missingProperty("dateTime", "date_time", reader),
            totalQty ?: throw missingProperty("totalQty", "total_qty", reader),
            totalAmount ?: throw missingProperty("totalAmount", "total_amount", reader),
            remarks,
            status,
            syncStatus,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: StockReturn?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written on each call, in the same order as options, and remarks is written
        // even when it is null.
        writer.beginObject()
        writer.name("a_id")
        longAdapter.toJson(writer, value.id)
        writer.name("owner_id")
        longAdapter.toJson(writer, value.ownerId)
        writer.name("bill_no")
        stringAdapter.toJson(writer, value.billNo)
        writer.name("date")
        stringAdapter.toJson(writer, value.date)
        writer.name("time")
        stringAdapter.toJson(writer, value.time)
        writer.name("date_time")
        stringAdapter.toJson(writer, value.dateTime)
        writer.name("total_qty")
        intAdapter.toJson(writer, value.totalQty)
        writer.name("total_amount")
        doubleAdapter.toJson(writer, value.totalAmount)
        writer.name("remarks")
        remarksAdapter.toJson(writer, value.remarks)
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("syncStatus")
        intAdapter.toJson(writer, value.syncStatus)
        writer.endObject()
    }

    /**
     * A capacity of 33 is the exact length: 21 for "GeneratedJsonAdapter(", 11 for "StockReturn"
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("StockReturn").append(')')
    }
}
