/*
 * Converts SalesItem values to and from JSON objects with Moshi. fromJson reads each key by its
 * index in options into a nullable local, then builds the SalesItem. It calls the constructor
 * directly when billNo, itemId and unitId were all present. Otherwise it uses the Kotlin defaults
 * constructor, looked up by reflection and cached in constructorRef. toJson writes every property
 * under the same key names, and the delegate adapters fetched once from the Moshi instance serve
 * both directions.
 */
package com.dorvavia.android.transz.sales

import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SalesItemJsonAdapter(moshi: Moshi) : JsonAdapter<SalesItem>() {
    /**
     * The order is significant because selectName returns a position in this list and the when
     * branches in fromJson match on those positions, so inserting a name shifts every later
     * branch. "item_id" and "itemId" are distinct keys that fill serverItemId and itemId
     * respectively.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "a_id", "sales_id", "item_id", "mu_id", "tax_id",
            "inp_qty", "return_qty", "tax", "tax_amount", "sgst", "cgst", "price", "total",
            "is_spotentry", "othername", "billNo", "itemId", "unitId", "barcode",
            "barcode_enabled", "is_package", "pkg_qty")

    @Volatile
    private var constructorRef: Constructor<SalesItem>? = null

    /**
     * Delegate for string properties that fromJson rejects as null; each call site checks the
     * result and throws itself.
     */
    private val serverBillIdAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "serverBillId")
    /**
     * Delegate for string properties that may stay null: a_id, othername and barcode.
     */
    private val billIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "billId")
    /**
     * Primitive int delegate for quantity, taxSlab, isSpotEntry, barcodeEnabled and isPackage.
     */
    private val quantityAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "quantity")
    /**
     * Boxed Int delegate for return_qty and pkg_qty, whose values may be null.
     */
    private val returnQuantityAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "returnQuantity")
    /**
     * Primitive double delegate for taxAmount, rate and total.
     */
    private val taxAmountAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
        emptySet(), "taxAmount")
    /**
     * Boxed Double delegate shared by sgst and cgst, both of which may be null.
     */
    private val sgstAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
        emptySet(), "sgst")

    /**
     * The capacity of 31 is exactly the length of "GeneratedJsonAdapter(SalesItem)": 21 characters
     * for the prefix with its bracket, 9 for the name and 1 for ')'.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("SalesItem").append(')')
    }

    /**
     * Each value lands in a nullable local, so an absent key can be told apart from a present one.
     * A required key whose value is JSON null fails immediately through unexpectedNull. A required
     * key that never appears fails after the object is closed, through missingProperty. A key
     * repeated in the input keeps its last value.
     */
    override fun fromJson(reader: JsonReader): SalesItem {
        var serverBillId: String? = null
        var billId: String? = null
        var serverSalesBillNo: String? = null
        var serverItemId: String? = null
        var serverUnitId: String? = null
        var taxId: String? = null
        var quantity: Int? = null
        var returnQuantity: Int? = null
        var taxSlab: Int? = null
        var taxAmount: Double? = null
        var sgst: Double? = null
        var cgst: Double? = null
        var rate: Double? = null
        var total: Double? = null
        var isSpotEntry: Int? = null
        var spotEntryItemName: String? = null
        var barcode: String? = null
        var barcodeEnabled: Int? = null
        var pkgQty: Int? = null
        // Starts with every bit set, where a set bit n means constructor parameter n takes its
        // default. Only bits 16, 17 and 18 are ever cleared, matching the positions of billNo,
        // itemId and unitId.
        var mask: Int = -1
        var isPackage: Int? = null
        var unitId: String? = null
        var itemId: String? = null
        var billNo: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName yields the matched name's index in options, or -1 for any name not listed
            // there.
            when (reader.selectName(options)) {
                0 -> serverBillId = serverBillIdAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("serverBillId", "id", reader)
                // JSON null or an absent a_id simply leaves billId null, with no error.
                1 -> billId = billIdAdapter.fromJson(reader)
                2 -> serverSalesBillNo = serverBillIdAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("serverSalesBillNo", "sales_id", reader)
                3 -> serverItemId = serverBillIdAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("serverItemId", "item_id", reader)
                4 -> serverUnitId = serverBillIdAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("serverUnitId", "mu_id", reader)
                5 -> taxId = serverBillIdAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("taxId", "tax_id", reader)
                6 -> quantity = quantityAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("quantity", "inp_qty", reader)
                7 -> returnQuantity = returnQuantityAdapter.fromJson(reader)
                8 -> taxSlab = quantityAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("taxSlab", "tax", reader)
                9 -> taxAmount = taxAmountAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("taxAmount", "tax_amount", reader)
                10 -> sgst = sgstAdapter.fromJson(reader)
                11 -> cgst = sgstAdapter.fromJson(reader)
                12 -> rate = taxAmountAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("rate", "price", reader)
                13 -> total = taxAmountAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("total", "total", reader)
                14 -> isSpotEntry = quantityAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("isSpotEntry", "is_spotentry", reader)
                15 -> spotEntryItemName = billIdAdapter.fromJson(reader)
                16 -> {
                    billNo = serverBillIdAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("billNo", "billNo", reader)
                    // Clears bit 16 to mark billNo as supplied: -1 (0xffffffff) and 0xfffeffff
                    // gives 0xfffeffff. A JSON null throws before this line, so the bit stays set
                    // in that case.
                    mask = mask and 0xfffeffff.toInt()
                }
                17 -> {
                    itemId = serverBillIdAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("itemId", "itemId", reader)
                    // Clears bit 17 to mark itemId as supplied.
                    mask = mask and 0xfffdffff.toInt()
                }
                18 -> {
                    unitId = serverBillIdAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("unitId", "unitId", reader)
                    // Clears bit 18 to mark unitId as supplied.
                    mask = mask and 0xfffbffff.toInt()
                }
                19 -> barcode = billIdAdapter.fromJson(reader)
                20 -> barcodeEnabled = quantityAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("barcodeEnabled", "barcode_enabled", reader)
                21 -> isPackage = quantityAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("isPackage", "is_package", reader)
                22 -> pkgQty = returnQuantityAdapter.fromJson(reader)
                -1 -> {
                    // Both calls are needed: skipName drops the unrecognised key and skipValue
                    // drops its whole value, nested objects or arrays included, so the loop
                    // resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfff8ffff is -1 with bits 16, 17 and 18 cleared, and it is reached only when billNo,
        // itemId and unitId were all read. The as String casts below therefore cannot fail,
        // because each of those branches threw on null. Any other mask means at least one of the
        // three was absent.
        if (mask == 0xfff8ffff.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return SalesItem(
                serverBillId ?: throw Util.missingProperty("serverBillId", "id", reader),
                billId,
                serverSalesBillNo ?: throw Util.missingProperty("serverSalesBillNo", "sales_id", reader),
                serverItemId ?: throw Util.missingProperty("serverItemId", "item_id", reader),
                serverUnitId ?: throw Util.missingProperty("serverUnitId", "mu_id", reader),
                taxId ?: throw Util.missingProperty("taxId", "tax_id", reader),
                quantity ?: throw Util.missingProperty("quantity", "inp_qty", reader),
                returnQuantity,
                taxSlab ?: throw Util.missingProperty("taxSlab", "tax", reader),
                taxAmount ?: throw Util.missingProperty("taxAmount", "tax_amount", reader),
                sgst,
                cgst,
                rate ?: throw Util.missingProperty("rate", "price", reader),
                total ?: throw Util.missingProperty("total", "total", reader),
                isSpotEntry ?: throw Util.missingProperty("isSpotEntry", "is_spotentry", reader),
                spotEntryItemName,
                billNo as String,
                itemId as String,
                unitId as String,
                barcode,
                barcodeEnabled ?: throw Util.missingProperty("barcodeEnabled", "barcode_enabled", reader),
                isPackage ?: throw Util.missingProperty("isPackage", "is_package", reader),
                pkgQty
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor (cached)
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
            SalesItem::class.java.getDeclaredConstructor(String::class.java,
                String::class.java,
                String::class.java, String::class.java, String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType, Int::class.javaObjectType,
                Int::class.javaPrimitiveType, Double::class.javaPrimitiveType,
                Double::class.javaObjectType, Double::class.javaObjectType,
                Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaObjectType, Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java).also {this.constructorRef = it }
            // The arguments follow the declared parameter order: 23 property values, then the mask
            // at index 23 and a null DefaultConstructorMarker at index 24, as the Kotlin defaults
            // constructor expects. For example, input lacking unitId leaves mask 0xfffcffff. Bit
            // 18 is still set, so unitId gets its default, while billNo and itemId use the values
            // that were read.
            val substr = arrayOfNulls<Any>(25)
            // Required values are checked again here, so a missing key is reported by
            // missingProperty before any reflective call runs.
            substr[0] = serverBillId ?: throw Util.missingProperty("serverBillId", "id", reader)
            substr[1] = billId
            substr[2] = serverSalesBillNo ?: throw Util.missingProperty("serverSalesBillNo", "sales_id", reader)
            substr[3] = serverItemId ?: throw Util.missingProperty("serverItemId", "item_id", reader)
            substr[4] = serverUnitId ?: throw Util.missingProperty("serverUnitId", "mu_id", reader)
            substr[5] = taxId ?: throw Util.missingProperty("taxId", "tax_id", reader)
            substr[6] = quantity ?: throw Util.missingProperty("quantity", "inp_qty", reader)
            substr[7] = returnQuantity
            substr[8] = taxSlab ?: throw Util.missingProperty("taxSlab", "tax", reader)
            substr[9] = taxAmount ?: throw Util.missingProperty("taxAmount", "tax_amount", reader)
            substr[10] = sgst
            substr[11] = cgst
            substr[12] = rate ?: throw Util.missingProperty("rate", "price", reader)
            substr[13] = total ?: throw Util.missingProperty("total", "total", reader)
            substr[14] = isSpotEntry ?: throw Util.missingProperty("isSpotEntry", "is_spotentry", reader)
            substr[15] = spotEntryItemName
            // This slot and the next two may hold null when their mask bit is still set; the
            // constructor then substitutes the default and ignores the null.
            substr[16] = billNo
            substr[17] = itemId
            substr[18] = unitId
            substr[19] = barcode
            substr[20] = barcodeEnabled ?: throw Util.missingProperty("barcodeEnabled", "barcode_enabled", reader)
            substr[21] = isPackage ?: throw Util.missingProperty("isPackage", "is_package", reader)
            substr[22] = pkgQty
            substr[23] = mask
            substr[24] = null
            // Any exception thrown inside the SalesItem constructor arrives wrapped in an
            // InvocationTargetException from newInstance.
            return localConstructor.newInstance(*substr)
        }
    }

    /**
     * Passing null throws at once; callers wanting null support must wrap the adapter with
     * nullSafe(). Otherwise it writes all 23 keys in the same order as options, through the same
     * delegate adapters that fromJson uses.
     */
    override fun toJson(writer: JsonWriter, value_: SalesItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        serverBillIdAdapter.toJson(writer, value_.serverBillId)
        writer.name("a_id")
        billIdAdapter.toJson(writer, value_.billId)
        writer.name("sales_id")
        serverBillIdAdapter.toJson(writer, value_.serverSalesBillNo)
        writer.name("item_id")
        serverBillIdAdapter.toJson(writer, value_.serverItemId)
        writer.name("mu_id")
        serverBillIdAdapter.toJson(writer, value_.serverUnitId)
        writer.name("tax_id")
        serverBillIdAdapter.toJson(writer, value_.taxId)
        writer.name("inp_qty")
        quantityAdapter.toJson(writer, value_.quantity)
        writer.name("return_qty")
        returnQuantityAdapter.toJson(writer, value_.returnQuantity)
        writer.name("tax")
        quantityAdapter.toJson(writer, value_.taxSlab)
        writer.name("tax_amount")
        taxAmountAdapter.toJson(writer, value_.taxAmount)
        writer.name("sgst")
        sgstAdapter.toJson(writer, value_.sgst)
        writer.name("cgst")
        sgstAdapter.toJson(writer, value_.cgst)
        writer.name("price")
        taxAmountAdapter.toJson(writer, value_.rate)
        writer.name("total")
        taxAmountAdapter.toJson(writer, value_.total)
        writer.name("is_spotentry")
        quantityAdapter.toJson(writer, value_.isSpotEntry)
        writer.name("othername")
        billIdAdapter.toJson(writer, value_.spotEntryItemName)
        writer.name("billNo")
        serverBillIdAdapter.toJson(writer, value_.billNo)
        writer.name("itemId")
        serverBillIdAdapter.toJson(writer, value_.itemId)
        writer.name("unitId")
        serverBillIdAdapter.toJson(writer, value_.unitId)
        writer.name("barcode")
        billIdAdapter.toJson(writer, value_.barcode)
        writer.name("barcode_enabled")
        quantityAdapter.toJson(writer, value_.barcodeEnabled)
        writer.name("is_package")
        quantityAdapter.toJson(writer, value_.isPackage)
        writer.name("pkg_qty")
        // packQty is written under "pkg_qty", the key that fromJson reads into pkgQty, the last
        // constructor argument.
        returnQuantityAdapter.toJson(writer, value_.packQty)
        writer.endObject()
    }
}
