/*
 * Converts StockReturnItem to and from JSON with Moshi. fromJson streams each key through a fixed
 * name table, holds every value in a local, and records in a bit mask which of the four properties
 * that have default values (id, ownerId, itemName, syncStatus) were present. If all four were read
 * it calls the primary constructor. Otherwise it calls the synthetic defaults constructor, looked
 * up by reflection once and cached, and passes the mask so the missing ones take their defaults.
 * toJson writes every property back under the same keys.
 */
package com.dorvavia.android.transz.stockreturn

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Builds its delegate adapters once from the Moshi instance passed in, then reuses them for every
 * read and write.
 */
class StockReturnItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StockReturnItem>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "a_id",
            "owner_id",
            "item_id",
            "itemName",
            "bill_no",
            "date_time",
            "rate",
            "current_qty",
            "quantity",
            "total",
            "syncStatus"
        )

    /**
     * Uses the boxed Long type so that id and ownerId can read and write JSON null. The trailing
     * string names the property in Moshi's lookup error messages.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "id")

    /**
     * Looks up the primitive long adapter for itemId. fromJson still checks the result for null
     * and throws unexpectedNull, naming both the property and its JSON key.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "itemId")

    /**
     * One String adapter serves itemName, billNo and dateTime, because none of them is nullable.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "itemName")

    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.java, emptySet(), "rate")

    /**
     * Shared by currentQty, qty and syncStatus.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "currentQty")

    @Volatile
    private var constructorRef: Constructor<StockReturnItem>? = null

    override fun fromJson(reader: JsonReader): StockReturnItem {

        // Each property starts as null, so a key that never appeared can be told apart from one
        // that was read and checked.
        var aId: Long? = null
        var ownerId: Long? = null
        var itemId: Long? = null
        var itemName: String? = null
        var billNo: String? = null
        var dateTime: String? = null
        var rate: Double? = null
        var currentQty: Int? = null
        var qty: Int? = null
        var total: Double? = null
        // syncStatus starts at its declared default, 0, instead of null, because its presence is
        // tracked by the mask rather than by nullness.
        var syncStatus = 0

        // All bits set means every defaulted property is absent. Bit n is cleared when the
        // constructor parameter at position n is read, which here means positions 0, 1, 3 and 10.
        var localMask = -1

        reader.beginObject()

        while (reader.hasNext()) {

            // A repeated key overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {

                // A JSON null is accepted here and still counts as present, so bit 0 is cleared
                // and the null is passed on as the id.
                0 -> {
                    aId = nullableLongAdapter.fromJson(reader)
                    localMask =
                        localMask and 1.inv()
                }

                1 -> {
                    ownerId = nullableLongAdapter.fromJson(reader)
                    localMask =
                        localMask and 2.inv()
                }

                // itemId is required and non-null, so it has no mask bit. If the key is absent,
                // that is caught only after the object ends, through missingProperty.
                2 -> {
                    itemId =
                        longAdapter.fromJson(reader)

                    if (itemId == null) {
                        throw Util.unexpectedNull(
                            "itemId",
                            "item_id",
                            reader
                        )
                    }
                }

                // The bit is cleared only after the null check passes, so a cleared bit 3
                // guarantees that itemName holds a string. The plain cast in the direct
                // constructor call relies on this.
                3 -> {
                    itemName =
                        stringAdapter.fromJson(reader)

                    if (itemName == null) {
                        throw Util.unexpectedNull(
                            "itemName",
                            "itemName",
                            reader
                        )
                    }

                    localMask =
                        localMask and 8.inv()
                }

                4 -> {
                    billNo =
                        stringAdapter.fromJson(reader)

                    if (billNo == null) {
                        throw Util.unexpectedNull(
                            "billNo",
                            "bill_no",
                            reader
                        )
                    }
                }

                5 -> {
                    dateTime =
                        stringAdapter.fromJson(reader)

                    if (dateTime == null) {
                        throw Util.unexpectedNull(
                            "dateTime",
                            "date_time",
                            reader
                        )
                    }
                }

                6 -> {
                    rate =
                        doubleAdapter.fromJson(reader)

                    if (rate == null) {
                        throw Util.unexpectedNull(
                            "rate",
                            "rate",
                            reader
                        )
                    }
                }

                7 -> {
                    currentQty =
                        intAdapter.fromJson(reader)

                    if (currentQty == null) {
                        throw Util.unexpectedNull(
                            "currentQty",
                            "current_qty",
                            reader
                        )
                    }
                }

                8 -> {
                    qty =
                        intAdapter.fromJson(reader)

                    if (qty == null) {
                        throw Util.unexpectedNull(
                            "qty",
                            "quantity",
                            reader
                        )
                    }
                }

                9 -> {
                    total =
                        doubleAdapter.fromJson(reader)

                    if (total == null) {
                        throw Util.unexpectedNull(
                            "total",
                            "total",
                            reader
                        )
                    }
                }

                // 1024 is bit 10, matching syncStatus at position 10 of the constructor.
                10 -> {
                    syncStatus =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "syncStatus",
                                "syncStatus",
                                reader
                            )

                    localMask =
                        localMask and 1024.inv()
                }

                -1 -> {
                    // selectName returned -1, so the key is not in options. The name and its whole
                    // value, including any nested object or array, are consumed and ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        // Missing-property checks run only after endObject, so they report a key absent from the
        // whole object, not one that simply hasn't been reached yet.
        reader.endObject()

        // Every defaulted property was read, so the primary constructor can be used directly
        if (localMask == -1036) {

            // -1036 is -1 with the bits for 1, 2, 8 and 1024 cleared (-1 - 1 - 2 - 8 - 1024), so
            // this branch runs only when all four defaulted keys were present. Required keys still
            // throw missingProperty if absent.
            return StockReturnItem(
                id = aId,
                ownerId = ownerId,
                itemId =
                    itemId
                        ?: throw Util.missingProperty(
                            "itemId",
                            "item_id",
                            reader
                        ),
                itemName =
                    itemName as String,
                billNo =
                    billNo
                        ?: throw Util.missingProperty(
                            "billNo",
                            "bill_no",
                            reader
                        ),
                dateTime =
                    dateTime
                        ?: throw Util.missingProperty(
                            "dateTime",
                            "date_time",
                            reader
                        ),
                rate =
                    rate
                        ?: throw Util.missingProperty(
                            "rate",
                            "rate",
                            reader
                        ),
                currentQty =
                    currentQty
                        ?: throw Util.missingProperty(
                            "currentQty",
                            "current_qty",
                            reader
                        ),
                qty =
                    qty
                        ?: throw Util.missingProperty(
                            "qty",
                            "quantity",
                            reader
                        ),
                total =
                    total
                        ?: throw Util.missingProperty(
                            "total",
                            "total",
                            reader
                        ),
                syncStatus =
                    syncStatus
            )
        }

        // Some defaulted properties are missing: use the synthetic defaults constructor with the mask
        val constructor = constructorRef ?: StockReturnItem::class.java.getDeclaredConstructor(
            Long::class.javaObjectType,
            Long::class.javaObjectType,
            Long::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            String::class.java,
            Double::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Double::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also {

            // Stored after the first lookup so that later reads with missing defaults skip
            // reflection.
            constructorRef = it
        }

        // Arguments follow the constructor's declared order, then the mask and a null marker. For
        // example, an object without itemName and syncStatus leaves localMask at -4, with bits 3
        // and 10 still set. The constructor then ignores the passed null and 0 and uses the
        // defaults "" and 0.
        return constructor.newInstance(
            aId,
            ownerId,
            itemId ?: throw Util.missingProperty(
                "itemId",
                "item_id",
                reader
            ),
            itemName,
            billNo ?: throw Util.missingProperty(
                "billNo",
                "bill_no",
                reader
            ),
            dateTime ?: throw Util.missingProperty(
                "dateTime",
                "date_time",
                reader
            ),
            rate ?: throw Util.missingProperty(
                "rate",
                "rate",
                reader
            ),
            currentQty ?: throw Util.missingProperty(
                "currentQty",
                "current_qty",
                reader
            ),
            qty ?: throw Util.missingProperty(
                "qty",
                "quantity",
                reader
            ),
            total ?: throw Util.missingProperty(
                "total",
                "total",
                reader
            ),
            syncStatus,
            localMask,
            null
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: StockReturnItem?
    ) {

        // There is no null branch: a null value throws, so writing an optional item needs
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        // Every property is written in constructor order under the same keys fromJson reads, so
        // the output reads back to an equal item. A null id or ownerId goes through the nullable
        // adapter; whether the key then appears with null or is dropped depends on the writer's
        // serializeNulls setting.
        writer.name("a_id")
        nullableLongAdapter.toJson(
            writer,
            value.id
        )

        writer.name("owner_id")
        nullableLongAdapter.toJson(
            writer,
            value.ownerId
        )

        writer.name("item_id")
        longAdapter.toJson(
            writer,
            value.itemId
        )

        writer.name("itemName")
        stringAdapter.toJson(
            writer,
            value.itemName
        )

        writer.name("bill_no")
        stringAdapter.toJson(
            writer,
            value.billNo
        )

        writer.name("date_time")
        stringAdapter.toJson(
            writer,
            value.dateTime
        )

        writer.name("rate")
        doubleAdapter.toJson(
            writer,
            value.rate
        )

        writer.name("current_qty")
        intAdapter.toJson(
            writer,
            value.currentQty
        )

        writer.name("quantity")
        intAdapter.toJson(
            writer,
            value.qty
        )

        writer.name("total")
        doubleAdapter.toJson(
            writer,
            value.total
        )

        writer.name("syncStatus")
        intAdapter.toJson(
            writer,
            value.syncStatus
        )

        writer.endObject()
    }

    /**
     * Names the adapter when it is printed, for example in logs.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(StockReturnItem)"
    }
}
