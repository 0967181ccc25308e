/*
 * Reads and writes SalesQuoteItem as a JSON object through Moshi. fromJson matches each key to an
 * index in a fixed options list and reads the value with one of three shared adapters for String,
 * Double and Int. It throws on an explicit null and skips unknown keys. After the object closes,
 * it checks that the ten required fields were seen. It then builds the item with the plain
 * constructor when itemId was present, or with a cached reflective constructor that fills in
 * itemId's default. toJson writes the same eleven keys in a fixed order.
 */
package com.dorvavia.android.transz.salesquote

import java.lang.reflect.Constructor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

@Suppress("NAME_SHADOWING")
public class SalesQuoteItemJsonAdapter(moshi: Moshi) : JsonAdapter<SalesQuoteItem>() {
    /**
     * The position of each name is the case number that selectName returns in fromJson, so
     * reordering this list changes which field a key fills; itemId sits at index 10.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("a_id",
            "id",
            "sales_quote_id",
            "item_id",
            "tax_id",
            "tax_amount",
            "tax",
            "inp_qty",
            "price_per_quantity",
            "total",
            "itemId")

    /**
     * One String adapter serves all six String fields, and the Double and Int adapters below are
     * shared the same way; the last argument only names a property for Moshi's error text.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
            emptySet(), "taxAmount")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "taxSlab")

    /**
     * Stays null until the first input that lacks itemId, then holds the looked-up constructor for
     * later parses; if two threads race, each does the same lookup and stores an equal value.
     */
    @Volatile
    private var constructorRef: Constructor<SalesQuoteItem>? = null

    /**
     * Every field starts as null so a key that never appeared can be told apart from one that was
     * read; a key that appears twice keeps only its last value.
     */
    override fun fromJson(reader: JsonReader): SalesQuoteItem {
        var id: String? = null
        var serverId: String? = null
        var quoteId: String? = null
        var serverItemId: String? = null
        var taxId: String? = null
        var taxAmount: Double? = null
        var taxSlab: Int? = null
        var quantity: Int? = null
        var price: Double? = null
        var total: Double? = null
        var itemId: String? = null
        // Bit 10 is cleared once the defaulted itemId has been read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName gives -1 for a key not in options, and both the name and its
                    // value must be consumed so the reader lands on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for any key throws at once instead of being stored, because every
                // property of SalesQuoteItem is non-null.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                        "a_id", reader)
                1 -> serverId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serverId",
                        "id", reader)
                2 -> quoteId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quoteId",
                        "sales_quote_id", reader)
                3 -> serverItemId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serverItemId",
                        "item_id", reader)
                4 -> taxId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taxId",
                        "tax_id", reader)
                5 -> taxAmount = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taxAmount",
                        "tax_amount", reader)
                6 -> taxSlab = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taxSlab",
                        "tax", reader)
                7 -> quantity = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quantity",
                        "inp_qty", reader)
                8 -> price = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("price",
                        "price_per_quantity", reader)
                9 -> total = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total",
                        "total", reader)
                10 -> {
                    itemId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("itemId",
                            "itemId", reader)
                    mask0 = mask0 and 0x400.inv()
                }
            }
        }
        reader.endObject()
        // Starting from -1 (all bits set), clearing bit 10 (0x400, which is 1024) gives -1 - 1024
        // = -1025, so this branch runs only when itemId was read. In both branches,
        // missingProperty throws for any required key that never appeared, naming both the Kotlin
        // property and its JSON key.
        if (mask0 == -1025) {
            // Every defaulted parameter was read, so the primary constructor is used.
            return SalesQuoteItem(
                    id = id ?: throw Util.missingProperty("id", "a_id", reader),
                    serverId = serverId ?: throw Util.missingProperty("serverId", "id", reader),
                    quoteId = quoteId ?: throw Util.missingProperty("quoteId", "sales_quote_id", reader),
                    serverItemId = serverItemId ?: throw Util.missingProperty("serverItemId", "item_id", reader),
                    taxId = taxId ?: throw Util.missingProperty("taxId", "tax_id", reader),
                    taxAmount = taxAmount ?: throw Util.missingProperty("taxAmount", "tax_amount", reader),
                    taxSlab = taxSlab ?: throw Util.missingProperty("taxSlab", "tax", reader),
                    quantity = quantity ?: throw Util.missingProperty("quantity", "inp_qty", reader),
                    price = price ?: throw Util.missingProperty("price", "price_per_quantity", reader),
                    total = total ?: throw Util.missingProperty("total", "total", reader),
                    itemId = itemId as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val localConstructor: Constructor<SalesQuoteItem> = this.constructorRef ?:
            SalesQuoteItem::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                Double::class.java, Int::class.java, Int::class.java, Double::class.java,
                Double::class.java, String::class.java, Int::class.java,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Here itemId is null and bit 10 of the mask is still set, which makes the constructor
            // substitute the declared empty string; the trailing null fills the marker parameter
            // of that constructor.
            return localConstructor.newInstance(
                    id ?: throw Util.missingProperty("id", "a_id", reader),
                    serverId ?: throw Util.missingProperty("serverId", "id", reader),
                    quoteId ?: throw Util.missingProperty("quoteId", "sales_quote_id", reader),
                    serverItemId ?: throw Util.missingProperty("serverItemId", "item_id", reader),
                    taxId ?: throw Util.missingProperty("taxId", "tax_id", reader),
                    taxAmount ?: throw Util.missingProperty("taxAmount", "tax_amount", reader),
                    taxSlab ?: throw Util.missingProperty("taxSlab", "tax", reader),
                    quantity ?: throw Util.missingProperty("quantity", "inp_qty", reader),
                    price ?: throw Util.missingProperty("price", "price_per_quantity", reader),
                    total ?: throw Util.missingProperty("total", "total", reader),
                    itemId,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SalesQuoteItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // itemId is always written, even when it holds the empty default, so output from this
        // method read back by fromJson clears bit 10 and takes the plain-constructor path.
        writer.beginObject()
        writer.name("a_id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("id")
        stringAdapter.toJson(writer, value_.serverId)
        writer.name("sales_quote_id")
        stringAdapter.toJson(writer, value_.quoteId)
        writer.name("item_id")
        stringAdapter.toJson(writer, value_.serverItemId)
        writer.name("tax_id")
        stringAdapter.toJson(writer, value_.taxId)
        writer.name("tax_amount")
        doubleAdapter.toJson(writer, value_.taxAmount)
        writer.name("tax")
        intAdapter.toJson(writer, value_.taxSlab)
        writer.name("inp_qty")
        intAdapter.toJson(writer, value_.quantity)
        writer.name("price_per_quantity")
        doubleAdapter.toJson(writer, value_.price)
        writer.name("total")
        doubleAdapter.toJson(writer, value_.total)
        writer.name("itemId")
        stringAdapter.toJson(writer, value_.itemId)
        writer.endObject()
    }

    /**
     * 36 is the exact length of the result: a 21-character prefix, the 14-character type name and
     * the closing parenthesis.
     */
    public override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("SalesQuoteItem").append(')')
    }
}
