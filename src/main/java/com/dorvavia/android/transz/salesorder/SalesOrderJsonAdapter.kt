/*
 * Converts SalesOrder objects to and from JSON using Moshi, mapping snake_case keys such as
 * bill_no and tax to the class's properties. fromJson reads keys in any order into local nullable
 * variables through four shared value adapters. It then builds the object either with the plain
 * constructor or, when bill_no was absent, with a constructor found by reflection that fills
 * defaults from a bit mask. toJson writes every property back under its JSON key in a fixed order.
 * The only state kept between calls is the cached reflective constructor.
 */
package com.dorvavia.android.transz.salesorder

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Takes the Moshi instance only to look up the value adapters once, at construction, so one
 * instance can be reused for many reads and writes.
 */
class SalesOrderJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SalesOrder>() {

    /**
     * The position of each key here is the number selectName returns for it, and the branches in
     * fromJson depend on that order. Inserting or moving a key shifts every later index: moving
     * bill_no off position 8, for example, would send it to the wrong branch.
     */
    private val options = JsonReader.Options.of(
        "id", "user_id", "company_id", "customer_name", "customer_type",
        "customer_id", "bill_date", "bill_time", "bill_no", "central_bill_no",
        "payment_mode", "tax", "tax_type", "taxable_amt", "net_total",
        "discount_amount", "grand_total", "paid_amount", "balance_amount",
        "due_amount", "sync_time", "cash_amount", "bank_amount", "bank_id", "pay_mode"
    )

    /**
     * Requested with the boxed type, as intAdapter is, so the fields read through it (id, user_id,
     * company_id, customer_id, central_bill_no, bank_id) may hold null from JSON or stay null when
     * absent.
     */
    private val longAdapter = moshi.adapter<Long>(Long::class.javaObjectType, emptySet(), "id")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "customerName")
    private val intAdapter = moshi.adapter<Int>(Int::class.javaObjectType, emptySet(), "centralBillNo")
    /**
     * Looked up with Kotlin's Double class, which is the primitive double type. This matches the
     * primitive double parameters listed for the amounts in the reflective constructor lookup.
     */
    private val doubleAdapter = moshi.adapter<Double>(Double::class.java, emptySet(), "taxAmt")

    @Volatile
    private var constructorRef: Constructor<SalesOrder>? = null

    /**
     * Rejects an explicit JSON null for every String and Double field with unexpectedNull, and
     * rejects a missing key for those fields with missingProperty, while the Long and Int fields
     * may end up null.
     */
    override fun fromJson(reader: JsonReader): SalesOrder {

        // Holds one bit per constructor parameter. Starting at -1 sets all of them, and a set bit
        // tells the defaults constructor to use that parameter's default value.
        var mask0 = -1
        // Every field starts null so that, after the loop, a key that never appeared can be told
        // apart from one that was read.
        var id: Long? = null
        var userServerId: Long? = null
        var companyServerId: Long? = null
        var customerName: String? = null
        var customerType: String? = null
        var customerServerId: Long? = null
        var date: String? = null
        var time: String? = null
        var billNo: String? = null
        var centralBillNo: Int? = null
        var paymentMode: String? = null
        var taxAmt: Double? = null
        var taxType: String? = null
        var taxableAmt: Double? = null
        var netTotal: Double? = null
        var discountAmt: Double? = null
        var grandTotal: Double? = null
        var paidAmt: Double? = null
        var balanceAmt: Double? = null
        var dueAmt: Double? = null
        var syncTime: String? = null
        var cashAmount: Double? = null
        var bankAmount: Double? = null
        var bankId: Long? = null
        var payMode: String? = null

        reader.beginObject()

        // Keys may arrive in any order; if a key repeats, the later value overwrites the earlier
        // one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {

                // A JSON null here is kept as null rather than rejected, unlike the String and
                // Double branches below.
                0 -> id = longAdapter.fromJson(reader)

                1 -> userServerId = longAdapter.fromJson(reader)

                2 -> companyServerId = longAdapter.fromJson(reader)

                // An explicit JSON null fails right away, naming both the property and the JSON
                // key; an absent key is caught only after the loop.
                3 -> customerName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("customerName", "customer_name", reader)

                4 -> customerType = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("customerType", "customer_type", reader)

                5 -> customerServerId = longAdapter.fromJson(reader)

                6 -> date = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("date", "bill_date", reader)

                7 -> time = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("time", "bill_time", reader)

                // Clearing bit 8 takes the mask from -1 (0xffffffff) to 0xfffffeff, which is -257.
                // Bit 8 matches bill_no's place as the ninth constructor argument.
                8 -> {
                    billNo = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("billNo", "bill_no", reader)
                    // bill_no has a default value; clear its bit once it is present
                    mask0 = mask0 and 0xfffffeff.toInt()
                }

                9 -> centralBillNo = intAdapter.fromJson(reader)

                10 -> paymentMode = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("paymentMode", "payment_mode", reader)

                11 -> taxAmt = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("taxAmt", "tax", reader)

                12 -> taxType = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("taxType", "tax_type", reader)

                13 -> taxableAmt = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("taxableAmt", "taxable_amt", reader)

                14 -> netTotal = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("netTotal", "net_total", reader)

                15 -> discountAmt = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("discountAmt", "discount_amount", reader)

                16 -> grandTotal = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("grandTotal", "grand_total", reader)

                17 -> paidAmt = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("paidAmt", "paid_amount", reader)

                18 -> balanceAmt = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("balanceAmt", "balance_amount", reader)

                19 -> dueAmt = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("dueAmt", "due_amount", reader)

                20 -> syncTime = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("syncTime", "sync_time", reader)

                21 -> cashAmount = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("cashAmount", "cash_amount", reader)

                22 -> bankAmount = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("bankAmount", "bank_amount", reader)

                23 -> bankId = longAdapter.fromJson(reader)

                24 -> payMode = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("PayMode", "pay_mode", reader)

                -1 -> {
                    // selectName returned -1 for a key not in options, so the name and its whole
                    // value, including any nested object or array, are skipped instead of failing
                    // the read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        // Consumes the closing brace, leaving the reader positioned after this object for whatever
        // the caller reads next.
        reader.endObject()

        // Equals 0xfffffeff only when the bill_no branch ran, so every value is known and the
        // plain constructor can be used. If bill_no was absent, mask0 is still -1 and control
        // falls through to the defaults path.
        if (mask0 == 0xfffffeff.toInt()) {
            // The cast on billNo cannot fail, because the check above proves the bill_no branch
            // assigned a non-null String. Every other required field still throws missingProperty
            // if its key never appeared.
            return SalesOrder(
                id = id,
                userServerId = userServerId,
                companyServerId = companyServerId,
                customerName = customerName ?: throw Util.missingProperty("customerName", "customer_name", reader),
                customerType = customerType ?: throw Util.missingProperty("customerType", "customer_type", reader),
                customerServerId = customerServerId,
                date = date ?: throw Util.missingProperty("date", "bill_date", reader),
                time = time ?: throw Util.missingProperty("time", "bill_time", reader),
                billNo = billNo as String,
                centralBillNo = centralBillNo,
                paymentMode = paymentMode ?: throw Util.missingProperty("paymentMode", "payment_mode", reader),
                taxAmt = taxAmt ?: throw Util.missingProperty("taxAmt", "tax", reader),
                taxType = taxType ?: throw Util.missingProperty("taxType", "tax_type", reader),
                taxableAmt = taxableAmt ?: throw Util.missingProperty("taxableAmt", "taxable_amt", reader),
                netTotal = netTotal ?: throw Util.missingProperty("netTotal", "net_total", reader),
                discountAmt = discountAmt ?: throw Util.missingProperty("discountAmt", "discount_amount", reader),
                grandTotal = grandTotal ?: throw Util.missingProperty("grandTotal", "grand_total", reader),
                paidAmt = paidAmt ?: throw Util.missingProperty("paidAmt", "paid_amount", reader),
                balanceAmt = balanceAmt ?: throw Util.missingProperty("balanceAmt", "balance_amount", reader),
                dueAmt = dueAmt ?: throw Util.missingProperty("dueAmt", "due_amount", reader),
                syncTime = syncTime ?: throw Util.missingProperty("syncTime", "sync_time", reader),
                cashAmount = cashAmount ?: throw Util.missingProperty("cashAmount", "cash_amount", reader),
                bankAmount = bankAmount ?: throw Util.missingProperty("bankAmount", "bank_amount", reader),
                bankId = bankId,
                PayMode = payMode ?: throw Util.missingProperty("PayMode", "pay_mode", reader)
            )
        }

        // Missing bill_no: use the synthetic defaults constructor with the bit mask
        val localConstructor: Constructor<SalesOrder> = this.constructorRef
            ?: SalesOrder::class.java.getDeclaredConstructor(
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                String::class.java,
                String::class.java,
                Long::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                String::class.java,
                Double::class.javaPrimitiveType,
                String::class.java,
                Double::class.javaPrimitiveType,
                Double::class.javaPrimitiveType,
                Double::class.javaPrimitiveType,
                Double::class.javaPrimitiveType,
                Double::class.javaPrimitiveType,
                Double::class.javaPrimitiveType,
                Double::class.javaPrimitiveType,
                String::class.java,
                Double::class.javaPrimitiveType,
                Double::class.javaPrimitiveType,
                Long::class.javaObjectType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

        // Arguments follow the declared parameter order, followed by the mask and a null marker.
        // billNo is passed as null, and because its bit is still set, the class default replaces
        // it. The types in the lookup above must match that declaration exactly, including
        // primitive double for the amounts and the trailing Int mask and marker, or
        // getDeclaredConstructor throws NoSuchMethodException. The required fields are checked
        // again here because this path skips the earlier constructor call.
        return localConstructor.newInstance(
            id,
            userServerId,
            companyServerId,
            customerName ?: throw Util.missingProperty("customerName", "customer_name", reader),
            customerType ?: throw Util.missingProperty("customerType", "customer_type", reader),
            customerServerId,
            date ?: throw Util.missingProperty("date", "bill_date", reader),
            time ?: throw Util.missingProperty("time", "bill_time", reader),
            billNo,
            centralBillNo,
            paymentMode ?: throw Util.missingProperty("paymentMode", "payment_mode", reader),
            taxAmt ?: throw Util.missingProperty("taxAmt", "tax", reader),
            taxType ?: throw Util.missingProperty("taxType", "tax_type", reader),
            taxableAmt ?: throw Util.missingProperty("taxableAmt", "taxable_amt", reader),
            netTotal ?: throw Util.missingProperty("netTotal", "net_total", reader),
            discountAmt ?: throw Util.missingProperty("discountAmt", "discount_amount", reader),
            grandTotal ?: throw Util.missingProperty("grandTotal", "grand_total", reader),
            paidAmt ?: throw Util.missingProperty("paidAmt", "paid_amount", reader),
            balanceAmt ?: throw Util.missingProperty("balanceAmt", "balance_amount", reader),
            dueAmt ?: throw Util.missingProperty("dueAmt", "due_amount", reader),
            syncTime ?: throw Util.missingProperty("syncTime", "sync_time", reader),
            cashAmount ?: throw Util.missingProperty("cashAmount", "cash_amount", reader),
            bankAmount ?: throw Util.missingProperty("bankAmount", "bank_amount", reader),
            bankId,
            payMode ?: throw Util.missingProperty("PayMode", "pay_mode", reader),
            mask0,
            null
        )
    }

    /**
     * Writes all 25 properties under the same keys that options lists, in the same order, so the
     * output reads back through fromJson.
     */
    override fun toJson(writer: JsonWriter, value: SalesOrder?) {
        // A null SalesOrder cannot be written by this adapter itself; writing null requires the
        // nullSafe wrapper the message mentions.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        // Each name call must come immediately before its value write, because JsonWriter pairs a
        // name with the next value written.
        writer.name("id"); longAdapter.toJson(writer, value.id)
        writer.name("user_id"); longAdapter.toJson(writer, value.userServerId)
        writer.name("company_id"); longAdapter.toJson(writer, value.companyServerId)
        writer.name("customer_name"); stringAdapter.toJson(writer, value.customerName)
        writer.name("customer_type"); stringAdapter.toJson(writer, value.customerType)
        writer.name("customer_id"); longAdapter.toJson(writer, value.customerServerId)
        writer.name("bill_date"); stringAdapter.toJson(writer, value.date)
        writer.name("bill_time"); stringAdapter.toJson(writer, value.time)
        writer.name("bill_no"); stringAdapter.toJson(writer, value.billNo)
        writer.name("central_bill_no"); intAdapter.toJson(writer, value.centralBillNo)
        writer.name("payment_mode"); stringAdapter.toJson(writer, value.paymentMode)
        // The key tax maps to taxAmt, so renaming either side means changing both options and this
        // line.
        writer.name("tax"); doubleAdapter.toJson(writer, value.taxAmt)
        writer.name("tax_type"); stringAdapter.toJson(writer, value.taxType)
        writer.name("taxable_amt"); doubleAdapter.toJson(writer, value.taxableAmt)
        writer.name("net_total"); doubleAdapter.toJson(writer, value.netTotal)
        writer.name("discount_amount"); doubleAdapter.toJson(writer, value.discountAmt)
        writer.name("grand_total"); doubleAdapter.toJson(writer, value.grandTotal)
        writer.name("paid_amount"); doubleAdapter.toJson(writer, value.paidAmt)
        writer.name("balance_amount"); doubleAdapter.toJson(writer, value.balanceAmt)
        writer.name("due_amount"); doubleAdapter.toJson(writer, value.dueAmt)
        writer.name("sync_time"); stringAdapter.toJson(writer, value.syncTime)
        writer.name("cash_amount"); doubleAdapter.toJson(writer, value.cashAmount)
        writer.name("bank_amount"); doubleAdapter.toJson(writer, value.bankAmount)
        writer.name("bank_id"); longAdapter.toJson(writer, value.bankId)
        // The property is spelled PayMode, with a capital P, while its JSON key is pay_mode.
        writer.name("pay_mode"); stringAdapter.toJson(writer, value.PayMode)

        writer.endObject()
    }

    /**
     * Returns a fixed label naming the handled type, which identifies the adapter when it is
     * printed, for example in logs or the debugger.
     */
    override fun toString(): String =
        "GeneratedJsonAdapter(SalesOrder)"
}
