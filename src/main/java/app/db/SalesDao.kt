/*
 * Reads and writes the local SQLite sales tables: bill headers and bill items, sales returns and
 * their items, sales receipts, and per-item stock counts. Every query runs on the one
 * SQLiteDatabase passed to the constructor, and a LocalDataStore built on that same handle
 * supplies the bill prefix, the company, customers and unit quantities. Sales returns move in two
 * directions. The save and upsert methods store rows under a local bill number, with barcodes
 * stripped of the bill prefix and a sync flag set. The getUnsynced methods read flag-0 rows back,
 * swap local ids for server ids and add the prefix again, and updateSalesReturnBillNo and the
 * mark…Synced methods then rename and flag the stored rows.
 */
package app.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.dorvavia.android.transz.salesorder.SalesOrder
import com.dorvavia.android.transz.salesorder.SalesOrderItem
import com.dorvavia.android.transz.salesreceipt.SalesReceipt
import com.dorvavia.android.transz.salesreceipt.SalesReceiptDetail
import com.dorvavia.android.transz.salesreturn.SalesReturn
import com.dorvavia.android.transz.salesreturn.SalesReturnItem
import timber.log.Timber
import app.billlist.OldSales
import tax.TaxSettings
import java.math.BigDecimal
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Holds no cached data, so every method reads the rows as they are at call time. No method here
 * begins a transaction, so each insert or update takes effect as soon as it runs unless the caller
 * wraps the call in one.
 */
class SalesDao(private val database: SQLiteDatabase) {

    /**
     * Built on the same database handle, so its reads see rows written by this class in the same
     * session; used for the bill prefix, company, customer and unit lookups.
     */
    private val helper = LocalDataStore(database)

    /**
     * Takes the server_id of the user_accounts row with the smallest id. The result of moveToFirst
     * is not checked before reading, so at least one account row must exist; with an empty table
     * the getLong call on the empty cursor throws.
     */
    fun getServerUserId(): Long =
        database.rawQuery("SELECT server_id FROM user_accounts ORDER BY id ASC LIMIT 1", null).use { cursor ->
            cursor.moveToFirst()
            cursor.getLong(cursor.getColumnIndexOrThrow("server_id"))
        }

    /**
     * Returns the cursor still open, so the caller owns it and must close it. Only bills whose
     * STATUS is exactly "Finished" are included.
     */
    fun getBillPaymentCursor(bill_no: String): Cursor {
        return  database.rawQuery("SELECT GRAND_TOTAL, BALANCE_AMOUNT, PAID_AMOUNT FROM BILL_DETAILS_TABLE WHERE BILL_NUM =? and STATUS=?", arrayOf(bill_no, "Finished"))
    }

    /**
     * Expects a matching bill row. moveToFirst is not checked, so a bill number with no row makes
     * getString throw instead of returning an empty value; getUnsyncedSalesReturns relies on this
     * for every return's SO_ID.
     */
    fun getServerBillId(billNo: String): String {
        return database.rawQuery("SELECT SERVER_BILL_ID FROM BILL_DETAILS_TABLE WHERE BILL_NO=?", arrayOf(billNo)).use { cursor ->
            cursor.moveToFirst()
            cursor.getString(cursor.getColumnIndexOrThrow("SERVER_BILL_ID"))
        }
    }

    /**
     * Returns an empty string rather than null when no bill row has this number.
     */
    fun getCustomerIdByBill(billNo: String): String {
        return database.rawQuery("SELECT CUSTOMER_ID FROM BILL_DETAILS_TABLE WHERE BILL_NO=?", arrayOf(billNo))
            .use { if (it.moveToFirst()) it.getString(it.getColumnIndexOrThrow("CUSTOMER_ID")) else "" }
    }

    /**
     * DATE(DATE) cuts any time part from the stored value, so the text comparison with BETWEEN
     * works only when startDate and endDate are given as year-month-day strings; both ends are
     * inclusive, and only "Finished" bills for this customer are collected in cursor order.
     */
    fun getBillNosByDateAndCustomer(startDate: String, endDate: String, customerId: String): List<String> {
        return database.rawQuery("SELECT BILL_NO FROM BILL_DETAILS_TABLE WHERE DATE(DATE) BETWEEN ? and ? and CUSTOMER_ID=? and STATUS=?", arrayOf(startDate, endDate, customerId, "Finished")).use { cursor ->
            buildList { while (cursor.moveToNext()) add(cursor.getString(cursor.getColumnIndexOrThrow("BILL_NO"))) }
        }
    }

    /**
     * True when at least one header row was removed; deleting a number that has no row returns
     * false and does not throw.
     */
    fun deleteBillDetails(billNum: String) = database.delete("BILL_DETAILS_TABLE", "BILL_NO=?", arrayOf(billNum)) != 0

    /**
     * Matches rows on BILL_AUTO_ITEM_ID and reports true when at least one item row was removed.
     */
    fun deleteBillItems(billId: String): Boolean = database.delete("BILL_ITEMS_TABLE", "BILL_AUTO_ITEM_ID=?", arrayOf(billId)) != 0

    /**
     * Proposes the next local sales return number as text. An empty table gives "1"; otherwise the
     * result is one more than the largest existing number.
     */
    fun getNextSalesReturnBillNo(): String {
        // This first query only tests whether the table has any row at all; the number itself
        // comes from the max query inside.
        return database.rawQuery("SELECT * FROM SALES_RETURN_TABLE", arrayOf()).use { cursor ->
            var returnRecNo = "1"
            if (cursor.moveToFirst()) {
                var nextNo = 0
                // CAST to INTEGER makes the max numeric, not textual: for stored numbers "9" and
                // "10" a text max would give "9", while this gives 10 and so a next number of
                // "11".
                database.rawQuery("SELECT max(CAST(SALES_RETURN_BILL_NO as INTEGER)) as receiptno from SALES_RETURN_TABLE", null)
                    .use { maxCursor ->
                        if (maxCursor.moveToFirst()) nextNo = maxCursor.getInt(maxCursor.getColumnIndexOrThrow("receiptno")) + 1
                    }
                returnRecNo = nextNo.toString()
            }
            returnRecNo
        }
    }

    /**
     * Existence test by row count; more than one matching row still yields true.
     */
    fun billItemExists(billNo: String, itemId: String) = database.rawQuery(" SELECT * FROM BILL_ITEMS_TABLE WHERE BILL_NO=? and ITEM_ID=?", arrayOf(billNo, itemId)).use { it.count > 0 }

    /**
     * Same test as billItemExists, narrowed to one barcode so that barcode-tracked copies of an
     * item are counted apart.
     */
    fun billItemExistsWithBarcode(billNo: String, itemId: String, barcode: String) = database.rawQuery(" SELECT * FROM BILL_ITEMS_TABLE WHERE BILL_NO=? and ITEM_ID=? and BARCODE=?", arrayOf(billNo, itemId, barcode)).use { exists -> exists.count > 0 }

    /**
     * Inserts one bill line with today's date and an unsynced flag, returning whether SQLite
     * accepted the row; it does not check billItemExists first, so calling it twice adds two
     * lines.
     */
    fun insertBillItem(billNo: String, itemId: String, qty: String, rate: String, total: String, tax: String, unitId: String, type: String, totalQty: String, statusOfDelete: String, sgst: String, cgst: String, taxSlab: String, barcode: String?, isPackage: Int, packQty: Int): Boolean {
        val cv = ContentValues()
        cv.put("BILL_NO", billNo)
        cv.put("SERVER_BILL_AUTO_ITEM_ID", "null")
        cv.put("ITEM_ID", itemId)
        cv.put("BARCODE", barcode)
        // The barcode flag follows only from nullness: any non-null barcode, even an empty one,
        // marks the line as barcode-tracked.
        cv.put("BARCODE_ENABLED", if (barcode != null) 1 else 0)
        cv.put("QUANTITY", qty)
        cv.put("PACK_QTY", packQty)
        cv.put("RATE", rate)
        cv.put("TOTAL", total)
        cv.put("TAX_AMOUNT", tax)
        // The full tax amount goes into both TAX_AMOUNT and IGST, while SGST and CGST take the
        // separate values the caller passed in.
        cv.put("IGST", tax)
        cv.put("SGST", sgst)
        cv.put("CGST", cgst)
        cv.put("BILL_UNIT_ID", unitId)
        // Date taken from the device's default time zone and written as four-digit year, month and
        // day joined by hyphens, the same form that the DATE() filters elsewhere compare against.
        cv.put("BILL_DATE", LocalDate.now(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd")))
        cv.put("QTY_TYPE", type)
        cv.put("BILL_TOTQ", totalQty)
        cv.put("BILL_DELETE_SALE_ITEM", statusOfDelete)
        cv.put("IS_PACKAGE", isPackage)
        // A fresh line starts with sync status "0" and spot-entry "0".
        cv.put("BILL_ITEM_SYNC_STATUS", "0")
        cv.put("IS_SPOTENTRY", "0")
        cv.put("TAX_SLAB", taxSlab)
        // SQLiteDatabase.insert returns -1 when the row could not be written, so the Boolean
        // reports success of the insert.
        val rowId = database.insert("BILL_ITEMS_TABLE", null, cv)
        return rowId != -1L
    }

    /**
     * Returns a two-slot array: index 0 is the summed TOTAL, index 1 the summed TAX_AMOUNT of all
     * lines on the bill. An aggregate without GROUP BY always yields one row, so for a bill with
     * no lines both slots come back as null from the SQL NULL sums.
     */
    fun getBillTotals(billNo: String): Array<String?> {
        val result = arrayOfNulls<String>(2)
        database.rawQuery("SELECT sum(TOTAL) as total, sum(TAX_AMOUNT) as tax FROM BILL_ITEMS_TABLE WHERE BILL_NO=?", arrayOf(billNo)).use { cursor ->
            if (cursor.moveToFirst()) {
                result[0] = cursor.getString(cursor.getColumnIndexOrThrow("total"))
                result[1] = cursor.getString(cursor.getColumnIndexOrThrow("tax"))
            }
        }
        return result
    }

    /**
     * Same two-slot shape as getBillTotals but over header rows: index 0 is the summed GRAND_TOTAL
     * and index 1 the summed VAT of every header row with this number, null when none match.
     */
    fun getBillGrandTotalAndVat(bill_no: String): Array<String?> {
        val result = arrayOfNulls<String>(2)
        database.rawQuery("SELECT sum(GRAND_TOTAL) as grand_total, sum(VAT) as vat FROM BILL_DETAILS_TABLE WHERE BILL_NO =?", arrayOf(bill_no)).use { cursor ->
            if (cursor.moveToFirst()) {
                result[0] = cursor.getString(cursor.getColumnIndexOrThrow("grand_total"))
                result[1] = cursor.getString(cursor.getColumnIndexOrThrow("vat"))
            }
        }
        return result
    }

    /**
     * Builds an OldSales from the header row matching both bill number and customer id, or returns
     * null when no row matches that pair; numeric columns are read as doubles and the sync status
     * as an int.
     */
    fun getBillDetails(billNo: String, customerId: String): OldSales? {
        val cursor = database.rawQuery("SELECT * FROM BILL_DETAILS_TABLE WHERE BILL_NO =? and CUSTOMER_ID =?", arrayOf(billNo, customerId))
        var response: OldSales?

        if (cursor.moveToFirst()) {
            response = OldSales(
                billNo,
                customerId,
                cursor.getDouble(cursor.getColumnIndexOrThrow("CASH_AMOUNT")),
                cursor.getDouble(cursor.getColumnIndexOrThrow("BANK_AMOUNT")),
                cursor.getString(cursor.getColumnIndexOrThrow("BANK_ID")),
                cursor.getString(cursor.getColumnIndexOrThrow("PAY_MODE")),
                cursor.getDouble(cursor.getColumnIndexOrThrow("GRAND_TOTAL")),
                cursor.getDouble(cursor.getColumnIndexOrThrow("NET_TOTAL")),
                cursor.getDouble(cursor.getColumnIndexOrThrow("VAT")),
                cursor.getString(cursor.getColumnIndexOrThrow("STATUS")),
                cursor.getDouble(cursor.getColumnIndexOrThrow("DISCOUNT")),
                cursor.getString(cursor.getColumnIndexOrThrow("PAYMENT_TYPE")),
                cursor.getDouble(cursor.getColumnIndexOrThrow("TOTALAMOUNT")),
                cursor.getDouble(cursor.getColumnIndexOrThrow("PAID_AMOUNT")),
                cursor.getDouble(cursor.getColumnIndexOrThrow("BALANCE_AMOUNT")),
                cursor.getDouble(cursor.getColumnIndexOrThrow("DUE_AMOUNT")),
                cursor.getInt(cursor.getColumnIndexOrThrow("BILL_DETAILS_SYNC_STATUS"))
            )
        } else {
            response = null
        }
        // Closed by hand here rather than through use, so any new early return added above must
        // close the cursor too.
        cursor.close()
        return response
    }

    /**
     * Returning from inside the use lambda is a non-local return, and use still closes the cursor
     * on the way out. True only when the bill's sync status is "1".
     */
    fun isBillSynced(billNo: String): Boolean {
        database.rawQuery("SELECT * FROM BILL_DETAILS_TABLE WHERE BILL_NO=? and BILL_DETAILS_SYNC_STATUS=?", arrayOf(billNo, "1")).use { cursor -> return cursor.moveToFirst() }
    }

    /**
     * Joins each bill line with its header, so every row carries both tables' columns, sorted by
     * item auto id so lines come back in insertion order. The cursor is returned open and must be
     * closed by the caller.
     */
    fun getBillItemsCursor(billNo: String): Cursor {
        return database.rawQuery("SELECT * FROM BILL_ITEMS_TABLE bit, BILL_DETAILS_TABLE bdt WHERE " + "bit.BILL_NO=bdt.BILL_NO and bdt.BILL_NO=? ORDER BY bit.BILL_AUTO_ITEM_ID ASC", arrayOf(billNo))
    }

    /**
     * Writes the return header under its bill number, updating if that number exists and inserting
     * otherwise. The sync flag depends on the path: an update sets 1, a new row gets 0 so
     * getUnsyncedSalesReturns will pick it up. Discount amount and percent are always stored as 0.
     */
    fun upsertSalesReturn(salesReturn: SalesReturn): Boolean {
        val cursor = database.rawQuery("SELECT * FROM SALES_RETURN_TABLE WHERE SALES_RETURN_BILL_NO=?", arrayOf(salesReturn.billNo))
        val cv = ContentValues()
        cv.put("SR_SERVER_ID", salesReturn.id)
        cv.put("SALES_RETURN_CUSTID", salesReturn.customerUUID)
        cv.put("SALES_RETURN_BILL_NO", salesReturn.billNo)
        cv.put("SO_ID", salesReturn.salesBillNo)
        cv.put("SALES_RETURN_DATE", salesReturn.date)
        cv.put("SR_AMOUNT", salesReturn.taxableAmount)
        cv.put("SR_TAX", salesReturn.taxAmt)
        cv.put("SR_DISCOUNTAMT", 0)
        cv.put("SR_DISCOUNTPER", 0)
        cv.put("SR_NETTOTAL", salesReturn.netTotal)
        cv.put("CASH_REFUND", salesReturn.cashRefund)
        cv.put("CREDIT_REFUND", salesReturn.creditRefund)
        cv.put("SR_REMARKS", salesReturn.remarks)

        // The values are filled in before the existence check so both branches write the same
        // columns and differ only in the sync flag.
        val response = cursor.use {
            if (it.moveToFirst()) {
                cv.put("SR_SYNC_STATUS", 1)
                database.update("SALES_RETURN_TABLE", cv, "SALES_RETURN_BILL_NO=?", arrayOf(salesReturn.billNo)) != -1
            } else {
                cv.put("SR_SYNC_STATUS", 0)
                database.insert("SALES_RETURN_TABLE", null, cv) != -1L
            }
        }
        return response
    }

    /**
     * Saves one return line, and for a brand-new line not yet known to the server also puts the
     * returned quantity back into STOCK_TABLE. The existing-line path only updates the return row
     * and leaves stock untouched, so saving the same unsynced line again adjusts stock only once.
     */
    fun saveSalesReturnItemWithStock(salesReturnItem: SalesReturnItem): Boolean {
        val prefix = helper.getBillPrefix()
        // Barcodes are stored without the bill prefix: with a prefix "AB", an incoming "AB123" is
        // stored as "123", while "123" stays as it is. getUnsyncedSalesReturnItems adds the prefix
        // back when sending.
        val itemBarcode = if (salesReturnItem.barcode?.startsWith(prefix) == true) {
            salesReturnItem.barcode?.removePrefix(prefix)
        } else {
            salesReturnItem.barcode
        }
        var response = true
        // Barcode-tracked lines are found by their barcode; other lines are found by the
        // BARCODE_ENABLED = 0 flag, so a barcode and a non-barcode line for the same item on one
        // return stay separate rows.
        val cursor = if (salesReturnItem.barcodeEnabled == 1) {
            database.rawQuery("SELECT * FROM SALES_RETURN_ITEM_TABLE WHERE SR_ID=? and SALES_RETURN_ITEM_ID=? and BARCODE=?", arrayOf(salesReturnItem.salesReturnBillNo.toString(), salesReturnItem.itemId.toString(), itemBarcode))
        } else {
            database.rawQuery("SELECT * FROM SALES_RETURN_ITEM_TABLE WHERE SR_ID=? and SALES_RETURN_ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", arrayOf(salesReturnItem.salesReturnBillNo.toString(), salesReturnItem.itemId.toString(), "0"))
        }

        val cv = ContentValues()
        cv.put("SR_ITEM_SERVER_ID", salesReturnItem.id)
        cv.put("SALES_RETURN_ITEM_ID", salesReturnItem.itemId)
        cv.put("BARCODE_ENABLED", salesReturnItem.barcodeEnabled)
        cv.put("BARCODE", itemBarcode)
        cv.put("IS_PACKAGE", salesReturnItem.isPackage)
        cv.put("SALES_RETURN_ITEM_NAME", salesReturnItem.itemName)
        cv.put("SALES_RETURN_TAX_ID", salesReturnItem.taxId)
        cv.put("UNIT_ID", salesReturnItem.unitId)
        cv.put("SALES_RETURN_QTY", salesReturnItem.salesRemainQty)
        cv.put("SALES_RETURN_PRICE", salesReturnItem.price)
        cv.put("SALES_RETURN_TAX_AMOUNT", salesReturnItem.taxAmt)
        cv.put("SALES_RETURN_TAX", salesReturnItem.taxSlab)
        cv.put("SALES_RETURN_RATE", salesReturnItem.salesTotalAmt)
        cv.put("SALES_RETURN_TOTAL_QTY", salesReturnItem.returnQty)
        cv.put("SALES_RETURN_TOTAL_RATE", salesReturnItem.returnTotalAmt)
        cv.put("SR_ID", salesReturnItem.salesReturnBillNo)

        cursor.use {
            if (it.moveToFirst()) {
                // A line that already exists is marked synced (1) on update; the where clause
                // repeats the one used for the lookup so the same row is changed.
                cv.put("SALES_RETURN_SYNC_STATUS", 1)
                response = if (salesReturnItem.barcodeEnabled == 1) {
                    database.update("SALES_RETURN_ITEM_TABLE", cv, "SR_ID=? and SALES_RETURN_ITEM_ID=? and BARCODE=?", arrayOf(salesReturnItem.salesReturnBillNo.toString(), salesReturnItem.itemId.toString(), itemBarcode)) != -1
                } else {
                    database.update("SALES_RETURN_ITEM_TABLE", cv, "SR_ID=? and SALES_RETURN_ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)",arrayOf(salesReturnItem.salesReturnBillNo.toString(), salesReturnItem.itemId.toString(), "0")) != -1
                }
            } else {
                cv.put("SALES_RETURN_SYNC_STATUS", 0)

                // A return not yet known to the server puts its quantity back into local stock
                if (salesReturnItem.id == null) {
                    // Stock is adjusted on the item's non-barcode row first; if the item has no
                    // such row, nothing is adjusted, including any barcode row below.
                    database.rawQuery("SELECT * FROM STOCK_TABLE WHERE ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", arrayOf(salesReturnItem.itemId.toString(), "0")).use { stockCursor ->
                            if (stockCursor.moveToFirst()) {
                                var soldQty = stockCursor.getInt(stockCursor.getColumnIndexOrThrow("SOLD_STOCK"))
                                var remQty = stockCursor.getInt(stockCursor.getColumnIndexOrThrow("REMAINING_STOCK"))
                                // Package returns count in units: returning 2 packs with packQty
                                // 12 gives 24, so SOLD_STOCK 100 becomes 76 and REMAINING_STOCK 50
                                // becomes 74.
                                val returnTotalQty = if (salesReturnItem.isPackage == 1) {
                                    salesReturnItem.returnQty * salesReturnItem.packQty
                                } else {
                                    salesReturnItem.returnQty
                                }
                                soldQty -= returnTotalQty
                                remQty += returnTotalQty

                                val stockCv = ContentValues()
                                stockCv.put("SOLD_STOCK", soldQty)
                                stockCv.put("REMAINING_STOCK", remQty)
                                database.update("STOCK_TABLE", stockCv, "ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", arrayOf(salesReturnItem.itemId.toString(), "0"))

                                // Barcode-tracked returns also adjust that barcode's own stock row
                                // by the same unit count, so both the item total row and the
                                // barcode row stay in step.
                                if (salesReturnItem.barcodeEnabled == 1) {
                                    Timber.d("salesReturnItem: barcodeEnabled")
                                    val stockCursorBarcode = database.rawQuery("SELECT * FROM STOCK_TABLE WHERE ITEM_ID=? and BARCODE=?", arrayOf(salesReturnItem.itemId.toString(), itemBarcode))
                                    stockCursorBarcode.use {
                                        if (it.moveToFirst()) {
                                            var barcodeSoldQty = it.getInt(it.getColumnIndexOrThrow("SOLD_STOCK"))
                                            var barcodeRemQty = it.getInt(it.getColumnIndexOrThrow("REMAINING_STOCK"))
                                            barcodeSoldQty -= returnTotalQty
                                            barcodeRemQty += returnTotalQty
                                            Timber.d("barcodeSoldQty: $barcodeSoldQty")
                                            Timber.d("barcodeRemQty: $barcodeRemQty")
                                            val barcodeCv = ContentValues()
                                            barcodeCv.put("SOLD_STOCK", barcodeSoldQty)
                                            barcodeCv.put("REMAINING_STOCK", barcodeRemQty)
                                            database.update("STOCK_TABLE", barcodeCv, "ITEM_ID=? and BARCODE=?", arrayOf(salesReturnItem.itemId.toString(), itemBarcode))
                                        }
                                    }
                                }
                            }
                        }
                }
                // The line is inserted whether or not a stock row was found or adjusted, and the
                // result reflects only this insert.
                response = database.insert("SALES_RETURN_ITEM_TABLE", null, cv) != -1L
            }
        }
        return response
    }

    /**
     * Reads the first stock row for the item regardless of barcode, and 0 when the item has no
     * stock row.
     */
    fun getRemainingStockByItem(itemId: String): Int {
        return database.rawQuery("SELECT REMAINING_STOCK FROM STOCK_TABLE WHERE ITEM_ID=?", arrayOf(itemId)).use { cursor ->
            if (cursor.moveToFirst()) cursor.getInt(cursor.getColumnIndexOrThrow("REMAINING_STOCK")) else 0
        }
    }

    /**
     * Moves a return stored under a local number to the number the server assigned, first on the
     * header and then on each of its lines. Returns true only when the header existed and at least
     * one line was updated.
     */
    fun updateSalesReturnBillNo(salesReturn: SalesReturn, localBillNo: String): Boolean {
        val billNoNew = salesReturn.billNo
        // When no header row has the local number, the -1 sentinel here makes the whole call
        // report false, though line rows are still renamed below.
        var response1 = database.rawQuery("SELECT * FROM SALES_RETURN_TABLE WHERE SALES_RETURN_BILL_NO=?", arrayOf(localBillNo)).use { cursor ->
            if (cursor.moveToFirst()) {
                val cv = ContentValues()
                cv.put("SALES_RETURN_BILL_NO", billNoNew)
                database.update("SALES_RETURN_TABLE", cv, "SALES_RETURN_BILL_NO=?", arrayOf(localBillNo)).toLong()
            } else {
                -1L
            }
        }

        var response2 = -1L
        // Lines are read under the old number before any is renamed; each update changes SR_ID, so
        // the rows already visited no longer match the old number.
        database.rawQuery("SELECT * FROM SALES_RETURN_ITEM_TABLE WHERE SR_ID=?", arrayOf(localBillNo)).use { cursor ->
            while (cursor.moveToNext()) {
                val itemId = cursor.getString(cursor.getColumnIndexOrThrow("SALES_RETURN_ITEM_ID"))
                val barcode = cursor.getString(cursor.getColumnIndexOrThrow("BARCODE"))
                val itemCv = ContentValues()
                itemCv.put("SR_ID", billNoNew)
                // Barcode-tracked lines are updated by barcode so only that row is renamed; other
                // lines match on return number and item id alone.
                response2 = if (cursor.getInt(cursor.getColumnIndexOrThrow("BARCODE_ENABLED")) == 1) {
                    database.update("SALES_RETURN_ITEM_TABLE", itemCv, "SR_ID=? and SALES_RETURN_ITEM_ID=? and BARCODE=?", arrayOf(localBillNo, itemId, barcode)).toLong()
                } else {
                    database.update("SALES_RETURN_ITEM_TABLE", itemCv, "SR_ID=? and SALES_RETURN_ITEM_ID=?", arrayOf(localBillNo, itemId)).toLong()
                }
            }
        }

        // response2 holds only the last line's update count and stays -1 when the return has no
        // lines at all, so a header with no lines yields false even after the header was renamed.
        return !(response1 == -1L || response2 == -1L)
    }

    /**
     * Overwrites the payment and total columns of an existing header matched on both bill number
     * and customer id; it never inserts, so a missing pair returns false.
     */
    fun updateBillDetails(oldSales: OldSales): Boolean {
        val cursor = database.rawQuery("SELECT * FROM BILL_DETAILS_TABLE WHERE BILL_NO=? and CUSTOMER_ID=?", arrayOf(oldSales.billNo, oldSales.customerId))
        cursor.use {
            val vat = oldSales.vat
            // VAT is split evenly between state and central parts and stored whole as IGST: a VAT
            // of 15.0 stores IGST 15.0, SGST 7.5 and CGST 7.5.
            val sgst = vat / 2
            val cgst = vat / 2

            val cv = ContentValues()
            cv.put("CASH_AMOUNT", oldSales.cashAmount)
            cv.put("BANK_AMOUNT", oldSales.bankAmount)
            cv.put("BANK_ID", oldSales.bankId)
            cv.put("PAY_MODE", oldSales.payMode)
            cv.put("GRAND_TOTAL", oldSales.grandTotal)
            cv.put("NET_TOTAL", oldSales.netTotal)
            cv.put("VAT", oldSales.vat)
            cv.put("IGST", oldSales.vat)
            cv.put("SGST", sgst)
            cv.put("CGST", cgst)
            cv.put("STATUS", oldSales.status)
            cv.put("PAYMENT_TYPE", oldSales.paymentType)
            cv.put("TOTALAMOUNT", oldSales.totalAmount)
            cv.put("PAID_AMOUNT", oldSales.paidAmount)
            cv.put("BALANCE_AMOUNT", oldSales.balanceAmount)
            cv.put("DUE_AMOUNT", oldSales.dueAmount)
            cv.put("BILL_DETAILS_SYNC_STATUS", oldSales.syncStatus)

            // The row check comes after the values are built; returning from inside use still
            // closes the cursor.
            val response = if (it.moveToFirst()) {
                database.update("BILL_DETAILS_TABLE", cv, "BILL_NO=? and CUSTOMER_ID=?", arrayOf(oldSales.billNo, oldSales.customerId)) != -1
            } else {
                false
            }
            return response
        }
    }

    /**
     * Reassigns the bill's customer to the given uuid, returning false when the bill number has no
     * header row.
     */
    fun updateBillCustomer(billNum: String, uuid: String): Boolean {
        return database.rawQuery("SELECT * FROM BILL_DETAILS_TABLE WHERE BILL_NO =?", arrayOf(billNum)).use { cursor ->
            if (cursor.moveToFirst()) {
                val cv = ContentValues()
                cv.put("CUSTOMER_ID", uuid)
                database.update("BILL_DETAILS_TABLE", cv, "BILL_NO =?", arrayOf(billNum)) != -1
            } else {
                false
            }
        }
    }

    /**
     * Returns the TOTAL of the first line for this item on the bill, or 0.0 when the item is not
     * on it; a bill with the same item on several lines still yields only one line's total.
     */
    fun getBillItemTotal(billNo: String, itemId: String): Double {
        return database.rawQuery("SELECT TOTAL FROM BILL_ITEMS_TABLE WHERE BILL_NO=? and ITEM_ID=?", arrayOf(billNo, itemId)).use { cursor ->
            if (cursor.moveToFirst()) cursor.getDouble(cursor.getColumnIndexOrThrow("TOTAL")) else 0.0
        }
    }

    /**
     * NET_TOTAL of the first header with this number, or 0.0 when there is none.
     */
    fun getBillNetTotal(billNo: String): Double {
        return database.rawQuery("SELECT NET_TOTAL FROM BILL_DETAILS_TABLE WHERE BILL_NO=?", arrayOf(billNo)).use { cursor ->
            if (cursor.moveToFirst()) cursor.getDouble(cursor.getColumnIndexOrThrow("NET_TOTAL")) else 0.0
        }
    }

    /**
     * Reverse lookup from the server's bill id to the local bill number, empty string when
     * unknown.
     */
    fun getBillNoByServerId(serverId: String): String {
        return database.rawQuery("SELECT BILL_NO FROM BILL_DETAILS_TABLE WHERE SERVER_BILL_ID=?", arrayOf(serverId)).use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(cursor.getColumnIndexOrThrow("BILL_NO")) else ""
        }
    }

    /**
     * Same inclusive DATE() range and "Finished" filter as getBillNosByDateAndCustomer, but across
     * all customers.
     */
    fun getFinishedBillNos(startDate: String, endDate: String): List<String> {
        return database.rawQuery("SELECT BILL_NO FROM BILL_DETAILS_TABLE WHERE DATE(DATE) BETWEEN ? and ? and STATUS=?", arrayOf(startDate, endDate, "Finished")).use { cursor ->
            buildList { while (cursor.moveToNext()) add(cursor.getString(cursor.getColumnIndexOrThrow("BILL_NO"))) }
        }
    }

    /**
     * Reverse lookup from a server return id to the local return number, empty string when
     * unknown.
     */
    fun getSalesReturnBillNoByServerId(serverId: String): String {
        return database.rawQuery("SELECT SALES_RETURN_BILL_NO FROM SALES_RETURN_TABLE WHERE SR_SERVER_ID=?", arrayOf(serverId)).use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(cursor.getColumnIndexOrThrow("SALES_RETURN_BILL_NO")) else ""
        }
    }

    /**
     * Builds the receipt for upload: server user id, company id and the customer's server id
     * replace local ids, and the receipt number gets the bill prefix. Returns null when no receipt
     * row has this number.
     */
    fun getSalesReceipt(receiptNo: String): SalesReceipt? {
        return database.rawQuery("SELECT * FROM SALES_RECEIPT_MASTER_TABLE WHERE SALES_RECEIPT_MASTER_RNO =?", arrayOf(receiptNo)).use { cursor ->
            val userId = getServerUserId()
            val companyId = helper.getCompany()!!.id
            val prefix = helper.getBillPrefix()
            if (cursor.moveToFirst()) {
                val customerUuid = cursor.getString(cursor.getColumnIndexOrThrow("SALES_RECEIPT_MASTER_CUSTID"))
                val customerCursor = database.rawQuery("SELECT SERVER_CUSTOMER_ID FROM CUSTOMER WHERE UUID=?", arrayOf(customerUuid))
                // A customer uuid with no CUSTOMER row gives a server customer id of 0 instead of
                // failing.
                val customerServerId = if (customerCursor.moveToFirst()) customerCursor.getLong(customerCursor.getColumnIndexOrThrow("SERVER_CUSTOMER_ID")) else 0L
                customerCursor.close()
                val totalDue = cursor.getDouble(cursor.getColumnIndexOrThrow("SALES_RECEIPT_MASTER_TOTAL_DUE"))
                val paid = cursor.getDouble(cursor.getColumnIndexOrThrow("SALES_RECEIPT_MASTER_PAID"))
                // Only the receipt number gets the prefix; R_NO is passed through unchanged so the
                // local key stays usable.
                val prefixedReceiptNo = prefix + cursor.getString(cursor.getColumnIndexOrThrow("SALES_RECEIPT_MASTER_RECEIPTNO"))
                val rNo = cursor.getString(cursor.getColumnIndexOrThrow("SALES_RECEIPT_MASTER_RNO"))
                val date = cursor.getString(cursor.getColumnIndexOrThrow("SALES_RECEIPT_MASTER_DATE"))
                // The first and tenth arguments are null, while all the others come from the row
                // or the lookups above.
                SalesReceipt(null, userId, companyId, customerServerId, totalDue, paid, date, prefixedReceiptNo, rNo, null, customerUuid)
            } else {
                null
            }
        }
    }

    /**
     * Turns each receipt line with this R_NO into a SalesReceiptDetail, adding the bill prefix to
     * both SALES_ID and RECEIPT_NO; returns an empty list when there are no lines.
     */
    fun getSalesReceiptDetails(receiptNo: String): List<SalesReceiptDetail> {
        return database.rawQuery("SELECT * FROM SALES_RECEIPT_TABLE WHERE R_NO=?", arrayOf(receiptNo)).use { cursor ->
            val details = ArrayList<SalesReceiptDetail>()
            val userId = getServerUserId()
            val companyId = helper.getCompany()!!.id
            val prefix = helper.getBillPrefix()
            while (cursor.moveToNext()) {
                val salesId = prefix + cursor.getString(cursor.getColumnIndexOrThrow("SALES_ID"))
                val customerName = cursor.getString(cursor.getColumnIndexOrThrow("CUSTOMERNAME"))
                val salesAmount = cursor.getDouble(cursor.getColumnIndexOrThrow("SALES_AMMOUNT"))
                val oldDue = cursor.getDouble(cursor.getColumnIndexOrThrow("OLD_DUE"))
                val date = cursor.getString(cursor.getColumnIndexOrThrow("S_DATE"))
                val dateTime = cursor.getString(cursor.getColumnIndexOrThrow("S_DATETIME"))
                val salesDate = cursor.getString(cursor.getColumnIndexOrThrow("SALES_DATE"))
                val prefixedReceiptNo = prefix + cursor.getString(cursor.getColumnIndexOrThrow("RECEIPT_NO"))
                val rNo = cursor.getString(cursor.getColumnIndexOrThrow("R_NO"))
                details.add(
                    SalesReceiptDetail(
                        null, userId, companyId, prefixedReceiptNo, rNo, date, dateTime, null, salesId, salesDate,
                        customerName, salesAmount, oldDue, null, null, null
                    )
                )
            }
            details
        }
    }

    /**
     * Stores a return header that is already known to the server: unlike upsertSalesReturn, both
     * the update and the insert paths set the sync flag to 1, so rows saved here are never picked
     * up by getUnsyncedSalesReturns.
     */
    fun saveSalesReturn(salesReturn: SalesReturn): Boolean {
        var response = true
        val salesReturnBillNo = salesReturn.billNo

        val returnCursor = database.rawQuery("SELECT * FROM SALES_RETURN_TABLE WHERE SALES_RETURN_BILL_NO=?", arrayOf(salesReturnBillNo))
        val cv = ContentValues()
        cv.put("SR_SERVER_ID", salesReturn.id)
        cv.put("SALES_RETURN_CUSTID", salesReturn.customerUUID)
        cv.put("SALES_RETURN_BILL_NO", salesReturn.billNo)
        cv.put("SO_ID", salesReturn.salesBillNo)
        cv.put("SALES_RETURN_DATE", salesReturn.date)
        cv.put("SR_AMOUNT", salesReturn.taxableAmount)
        cv.put("SR_TAX", salesReturn.taxAmt)
        cv.put("SR_DISCOUNTAMT", 0)
        cv.put("SR_DISCOUNTPER", 0)
        cv.put("SR_NETTOTAL", salesReturn.netTotal)
        cv.put("CASH_REFUND", salesReturn.cashRefund)
        cv.put("CREDIT_REFUND", salesReturn.creditRefund)
        cv.put("SR_REMARKS", salesReturn.remarks)
        cv.put("SR_SYNC_STATUS", 1)

        returnCursor.use {
            if (it.moveToFirst()) {
                val result = database.update("SALES_RETURN_TABLE", cv, "SALES_RETURN_BILL_NO=?", arrayOf(salesReturn.billNo))
                if (result == -1) response = false
            } else {
                val id = database.insert("SALES_RETURN_TABLE", null, cv)
                if (id == -1L) response = false
            }
        }
        return response
    }

    /**
     * Saves one return line without touching stock, updating the row matched by barcode or by the
     * non-barcode flag and inserting otherwise. The prefix is stripped the same way as in
     * saveSalesReturnItemWithStock, so both methods find the same row.
     */
    fun saveSalesReturnItem(salesReturnItem: SalesReturnItem): Boolean {
        val prefix = helper.getBillPrefix()
        val barcode = if (salesReturnItem.barcode?.startsWith(prefix) == true) {
            salesReturnItem.barcode?.removePrefix(prefix)
        } else {
            salesReturnItem.barcode
        }

        val salesReturnItemCursor = if (salesReturnItem.barcodeEnabled == 1) {
            database.rawQuery("SELECT * FROM SALES_RETURN_ITEM_TABLE WHERE SR_ID=? and SALES_RETURN_ITEM_ID=? and BARCODE=?", arrayOf(salesReturnItem.salesReturnBillNo.toString(), salesReturnItem.itemId.toString(), barcode))
        } else {
            database.rawQuery("SELECT * FROM SALES_RETURN_ITEM_TABLE WHERE SR_ID=? and SALES_RETURN_ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", arrayOf(salesReturnItem.salesReturnBillNo.toString(), salesReturnItem.itemId.toString(), "0"))
        }

        val cv = ContentValues()
        // A line with no unit id is saved as unsynced (0) and one with a unit id as synced (1);
        // the unit written below may still be filled in from the original bill.
        cv.put("SALES_RETURN_SYNC_STATUS", if (salesReturnItem.unitId == null) 0 else 1)
        cv.put("SR_ITEM_SERVER_ID", salesReturnItem.id)
        cv.put("SALES_RETURN_ITEM_ID", salesReturnItem.itemId)
        cv.put("BARCODE_ENABLED", salesReturnItem.barcodeEnabled)
        cv.put("BARCODE", barcode)
        cv.put("IS_PACKAGE", salesReturnItem.isPackage)
        cv.put("PACK_QTY", salesReturnItem.packQty)
        cv.put("SALES_RETURN_ITEM_NAME", salesReturnItem.itemName)
        cv.put("SALES_RETURN_TAX_ID", salesReturnItem.taxId)
        // When the item carries no unit, the unit recorded on the original bill line is used,
        // found through the return header's SO_ID.
        cv.put("UNIT_ID", resolveUnitId(salesReturnItem, barcode))
        cv.put("SALES_RETURN_QTY", salesReturnItem.salesRemainQty)
        cv.put("SALES_RETURN_PRICE", salesReturnItem.price)
        cv.put("SALES_RETURN_TAX_AMOUNT", salesReturnItem.taxAmt)
        cv.put("SALES_RETURN_TAX", salesReturnItem.taxSlab)
        cv.put("SALES_RETURN_RATE", salesReturnItem.salesTotalAmt)
        cv.put("SALES_RETURN_TOTAL_QTY", salesReturnItem.returnQty)
        cv.put("SALES_RETURN_TOTAL_RATE", salesReturnItem.returnTotalAmt)
        cv.put("SR_ID", salesReturnItem.salesReturnBillNo)

        return salesReturnItemCursor.use {
            if (it.moveToFirst()) {
                if (salesReturnItem.barcodeEnabled == 1) {
                    database.update("SALES_RETURN_ITEM_TABLE", cv, "SR_ID=? and SALES_RETURN_ITEM_ID=? and BARCODE=?", arrayOf(salesReturnItem.salesReturnBillNo.toString(), salesReturnItem.itemId.toString(), barcode)) != -1
                } else {
                    database.update("SALES_RETURN_ITEM_TABLE", cv, "SR_ID=? and SALES_RETURN_ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", arrayOf(salesReturnItem.salesReturnBillNo.toString(), salesReturnItem.itemId.toString(), "0")) != -1
                }
            } else {
                database.insert("SALES_RETURN_ITEM_TABLE", null, cv) != -1L
            }
        }
    }

    /**
     * Adds up the net totals of all returns whose SO_ID is this bill; with no returns the SQL sum
     * is NULL.
     */
    fun getSalesReturnTotal(billNo: String): Double {
        return database.rawQuery("SELECT SUM(SR_NETTOTAL) as total FROM SALES_RETURN_TABLE WHERE SO_ID=?", arrayOf(billNo)).use { cursor ->
            if (cursor.moveToFirst()) cursor.getDouble(cursor.getColumnIndexOrThrow("total")) else 0.0
        }
    }

    /**
     * Records the server's id on the header and sets the flag to 1, returning false when no header
     * has this return number; nothing is inserted.
     */
    fun markSalesReturnSynced(salesReturn: SalesReturn): Boolean {
        var response = true
        val salesReturnBillNo = salesReturn.billNo

        database.rawQuery("SELECT * FROM SALES_RETURN_TABLE WHERE SALES_RETURN_BILL_NO=?", arrayOf(salesReturnBillNo)).use { cursor ->
            response = if (cursor.moveToFirst()) {
                val cv = ContentValues()
                cv.put("SR_SERVER_ID", salesReturn.id)
                cv.put("SR_SYNC_STATUS", 1)
                database.update("SALES_RETURN_TABLE", cv, "SALES_RETURN_BILL_NO=?", arrayOf(salesReturnBillNo)) != -1
            } else {
                false
            }
        }
        return response
    }

    /**
     * Line counterpart of markSalesReturnSynced: strips the prefix, finds the line by barcode or
     * by the non-barcode flag and stores the server id with flag 1; a line that is not found
     * returns false.
     */
    fun markSalesReturnItemSynced(salesReturnItem: SalesReturnItem): Boolean {
        val prefix = helper.getBillPrefix()
        val barcode = if (salesReturnItem.barcode?.startsWith(prefix) == true) {
            salesReturnItem.barcode?.removePrefix(prefix)
        } else {
            salesReturnItem.barcode
        }

        val salesReturnItemCursor = if (salesReturnItem.barcodeEnabled == 1) {
            database.rawQuery("SELECT * FROM SALES_RETURN_ITEM_TABLE WHERE SR_ID=? and SALES_RETURN_ITEM_ID=? and BARCODE=?", arrayOf(salesReturnItem.salesReturnBillNo, salesReturnItem.itemId.toString(), barcode))
        } else {
            database.rawQuery("SELECT * FROM SALES_RETURN_ITEM_TABLE WHERE SR_ID=? and SALES_RETURN_ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", arrayOf(salesReturnItem.salesReturnBillNo, salesReturnItem.itemId.toString(), "0"))
        }

        return salesReturnItemCursor.use {
            if (it.moveToFirst()) {
                val cv = ContentValues()
                cv.put("SR_ITEM_SERVER_ID", salesReturnItem.id)
                cv.put("SALES_RETURN_SYNC_STATUS", 1)
                if (salesReturnItem.barcodeEnabled == 1) {
                    database.update("SALES_RETURN_ITEM_TABLE", cv, "SR_ID=? and SALES_RETURN_ITEM_ID=? and BARCODE=?", arrayOf(salesReturnItem.salesReturnBillNo, salesReturnItem.itemId.toString(), barcode)) != -1
                } else {
                    database.update("SALES_RETURN_ITEM_TABLE", cv, "SR_ID=? and SALES_RETURN_ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", arrayOf(salesReturnItem.salesReturnBillNo, salesReturnItem.itemId.toString(), "0")) != -1
                }
            } else {
                false
            }
        }
    }

    /**
     * Remaining stock for one barcode row of an item; 0 when that item and barcode pair has no
     * stock row.
     */
    fun getRemainingStock(itemId: String, barcode: String): Int {
        return database.rawQuery("SELECT REMAINING_STOCK FROM STOCK_TABLE WHERE ITEM_ID=? and BARCODE=?", arrayOf(itemId, barcode)).use { cursor ->
            if (cursor.moveToFirst()) cursor.getInt(cursor.getColumnIndexOrThrow("REMAINING_STOCK")) else 0
        }
    }

    /**
     * Collects every line with sync flag 0 and rebuilds it with server ids for upload. For each
     * line it runs four lookups: return header, item, tax and unit. User, company and prefix are
     * read once before the loop.
     */
    fun getUnsyncedSalesReturnItems(): List<SalesReturnItem> {
        return database.rawQuery("SELECT * FROM SALES_RETURN_ITEM_TABLE WHERE SALES_RETURN_SYNC_STATUS=CAST(? as INTEGER)", arrayOf("0")).use { salesReturnItemCursor ->
            val salesReturnItems = mutableListOf<SalesReturnItem>()
            val prefix = helper.getBillPrefix()
            val userId = getServerUserId()
            val company = helper.getCompany()

            while (salesReturnItemCursor.moveToNext()) {
                // The line's SR_ID is the local return number; its header's server id becomes the
                // master id, or 0 when the header is missing.
                val srBillMasterServerId = database.rawQuery("SELECT SR_SERVER_ID FROM SALES_RETURN_TABLE WHERE SALES_RETURN_BILL_NO=?", arrayOf(salesReturnItemCursor.getString(salesReturnItemCursor.getColumnIndexOrThrow("SR_ID")))).use { billMasterCursor ->
                    if (billMasterCursor.moveToFirst()) billMasterCursor.getLong(billMasterCursor.getColumnIndexOrThrow("SR_SERVER_ID")) else 0L
                }

                // Local item id to the server item id, 0 when the item row is gone.
                val srItemServerId = database.rawQuery("SELECT SERVER_ITEM_AUTO_ID FROM ITEM_TABLE WHERE ID=?", arrayOf(salesReturnItemCursor.getString(salesReturnItemCursor.getColumnIndexOrThrow("SALES_RETURN_ITEM_ID")))).use { serverCursor ->
                    if (serverCursor.moveToFirst()) serverCursor.getLong(serverCursor.getColumnIndexOrThrow("SERVER_ITEM_AUTO_ID")) else 0L
                }

                // The tax server id stays null rather than 0 when no tax row matches, so the
                // upload can tell a missing tax apart from a real id.
                val srItemTaxServerId: Long? = database.rawQuery("SELECT SERVER_TAX_AUTO_ID FROM TAX_TABLE WHERE TAX_ID=?", arrayOf(salesReturnItemCursor.getString(salesReturnItemCursor.getColumnIndexOrThrow("SALES_RETURN_TAX_ID")))).use { taxCursor ->
                    if (taxCursor.moveToFirst()) taxCursor.getLong(taxCursor.getColumnIndexOrThrow("SERVER_TAX_AUTO_ID")) else null
                }

                // Unit name and unit server id are set together only when the unit row exists;
                // otherwise the name stays empty and the id null.
                var unitName = ""
                var srItemUnitServerId: Long? = null
                database.rawQuery("SELECT SERVER_UNIT_AUTO_ID, UNIT_NAME FROM UNIT_TABLE WHERE UNIT_ID=?", arrayOf(salesReturnItemCursor.getString(salesReturnItemCursor.getColumnIndexOrThrow("UNIT_ID")))).use { unitCursor ->
                    if (unitCursor.moveToFirst()) {
                        srItemUnitServerId = unitCursor.getLong(unitCursor.getColumnIndexOrThrow("SERVER_UNIT_AUTO_ID"))
                        unitName = unitCursor.getString(unitCursor.getColumnIndexOrThrow("UNIT_NAME"))
                    }
                }

                val srItemBarcodeEnabled = salesReturnItemCursor.getInt(salesReturnItemCursor.getColumnIndexOrThrow("BARCODE_ENABLED"))
                // The prefix stripped on save is added back, and only for barcode-tracked lines;
                // the others send a null barcode.
                val srItemBarcode = if (srItemBarcodeEnabled == 1) prefix + salesReturnItemCursor.getString(salesReturnItemCursor.getColumnIndexOrThrow("BARCODE")) else null
                val srItemId = salesReturnItemCursor.getLong(salesReturnItemCursor.getColumnIndexOrThrow("SR_ITEM_SERVER_ID"))
                val srCompanyId = company?.id
                val srItemName = salesReturnItemCursor.getString(salesReturnItemCursor.getColumnIndexOrThrow("SALES_RETURN_ITEM_NAME"))
                val srItemSalesRemainQty = salesReturnItemCursor.getInt(salesReturnItemCursor.getColumnIndexOrThrow("SALES_RETURN_QTY"))
                val srItemReturnTotalQty = salesReturnItemCursor.getInt(salesReturnItemCursor.getColumnIndexOrThrow("SALES_RETURN_TOTAL_QTY"))
                val srItemPrice = salesReturnItemCursor.getDouble(salesReturnItemCursor.getColumnIndexOrThrow("SALES_RETURN_PRICE"))
                val srItemTaxAmt = salesReturnItemCursor.getDouble(salesReturnItemCursor.getColumnIndexOrThrow("SALES_RETURN_TAX_AMOUNT"))
                val srItemTaxSlab = salesReturnItemCursor.getInt(salesReturnItemCursor.getColumnIndexOrThrow("SALES_RETURN_TAX"))
                val srItemSalesTotalAmt = salesReturnItemCursor.getDouble(salesReturnItemCursor.getColumnIndexOrThrow("SALES_RETURN_RATE"))
                val srItemReturnTotalAmt = salesReturnItemCursor.getDouble(salesReturnItemCursor.getColumnIndexOrThrow("SALES_RETURN_TOTAL_RATE"))
                // The return number is also sent with the bill prefix in front.
                val srItemSrId = prefix + salesReturnItemCursor.getString(salesReturnItemCursor.getColumnIndexOrThrow("SR_ID"))
                val srItemIsPackage = salesReturnItemCursor.getInt(salesReturnItemCursor.getColumnIndexOrThrow("IS_PACKAGE"))
                // The hold quantity is found by unit name, so a line whose unit was not found asks
                // for the quantity of an empty name.
                val srItemHoldQuantity = helper.getUnitQuantityByName(unitName)

                salesReturnItems.add(
                    SalesReturnItem(
                        srItemId, userId, srCompanyId, srBillMasterServerId, srItemServerId, srItemSalesRemainQty,
                        srItemReturnTotalQty, srItemPrice, srItemTaxAmt, srItemTaxSlab, srItemReturnTotalAmt, srItemSrId,
                        srItemBarcode, srItemBarcodeEnabled, srItemIsPackage, srItemHoldQuantity, srItemUnitServerId,
                        srItemTaxServerId, srItemSalesTotalAmt, srItemName
                    )
                )
            }
            Timber.d("salesReturnItems: $salesReturnItems")
            salesReturnItems
        }
    }

    // Falls back to the unit recorded on the original bill item when the return item has none
    private fun resolveUnitId(item: SalesReturnItem, barcode: String?): String {
        // A unit already present on the item wins, and no lookup runs.
        if (item.unitId != null) return item.unitId.toString()
        var unitId = ""
        // The SO_ID of the return header names the bill the goods were sold on, and is used below
        // as a BILL_NO.
        val masterCursor = database.rawQuery("SELECT SO_ID FROM SALES_RETURN_TABLE WHERE SALES_RETURN_BILL_NO=?", arrayOf(item.salesReturnBillNo))
        masterCursor.use {
            if (it.moveToFirst()) {
                val realServerId = it.getString(it.getColumnIndexOrThrow("SO_ID"))
                // Barcode-tracked lines must match the same barcode on the bill, so two barcodes
                // of one item can carry different units; other lines match on the non-barcode
                // flag.
                val itemCursor = if (item.barcodeEnabled == 1) {
                    database.rawQuery("SELECT BILL_UNIT_ID FROM BILL_ITEMS_TABLE WHERE BILL_NO=? and ITEM_ID=? and BARCODE=?", arrayOf(realServerId, item.itemId.toString(), barcode))
                } else {
                    database.rawQuery("SELECT BILL_UNIT_ID FROM BILL_ITEMS_TABLE WHERE BILL_NO=? and ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", arrayOf(realServerId, item.itemId.toString(), "0"))
                }
                itemCursor.use { itemCursor ->
                    if (itemCursor.moveToFirst()) {
                        unitId = itemCursor.getString(itemCursor.getColumnIndexOrThrow("BILL_UNIT_ID"))
                    }
                }
            }
        }
        // Empty string when the header or the bill line cannot be found.
        return unitId
    }

    /**
     * Rebuilds every header with sync flag 0 for upload, replacing the customer uuid and SO_ID
     * with server ids and prefixing the return number.
     */
    fun getUnsyncedSalesReturns(): List<SalesReturn> {
        return database.rawQuery("SELECT * FROM SALES_RETURN_TABLE WHERE SR_SYNC_STATUS=CAST(? as INTEGER)", arrayOf("0")).use { salesReturnCursor ->
            val salesReturns = ArrayList<SalesReturn>()
            val prefix = helper.getBillPrefix()

            while (salesReturnCursor.moveToNext()) {
                val srId = salesReturnCursor.getLong(salesReturnCursor.getColumnIndexOrThrow("SR_SERVER_ID"))
                // User and company are read again for each row rather than once before the loop.
                val srUserId = getServerUserId()
                val srCompanyId = helper.getCompany()?.id
                // A customer without serverId gives a null customer id here.
                val srCustomerId = helper.getCustomerByUuid(salesReturnCursor.getString(salesReturnCursor.getColumnIndexOrThrow("SALES_RETURN_CUSTID"))).serverId?.toLong()
                // The original bill must exist locally with a numeric SERVER_BILL_ID: a missing
                // row or a non-numeric id makes this line throw and stops the whole list.
                val srSalesId = getServerBillId(salesReturnCursor.getString(salesReturnCursor.getColumnIndexOrThrow("SO_ID"))).toLong()
                // The prefix goes only on the outgoing return number; salesBillNo below keeps the
                // bare SO_ID.
                val srBillNo = prefix + salesReturnCursor.getString(salesReturnCursor.getColumnIndexOrThrow("SALES_RETURN_BILL_NO"))
                val srDate = salesReturnCursor.getString(salesReturnCursor.getColumnIndexOrThrow("SALES_RETURN_DATE"))
                val srTaxableAmount = salesReturnCursor.getDouble(salesReturnCursor.getColumnIndexOrThrow("SR_AMOUNT"))
                val srTaxAmt = salesReturnCursor.getDouble(salesReturnCursor.getColumnIndexOrThrow("SR_TAX"))
                val srDiscountAmt = salesReturnCursor.getDouble(salesReturnCursor.getColumnIndexOrThrow("SR_DISCOUNTAMT"))
                val srNetTotal = salesReturnCursor.getDouble(salesReturnCursor.getColumnIndexOrThrow("SR_NETTOTAL"))
                val srRemarks = salesReturnCursor.getString(salesReturnCursor.getColumnIndexOrThrow("SR_REMARKS"))
                val srCashRefund = salesReturnCursor.getDouble(salesReturnCursor.getColumnIndexOrThrow("CASH_REFUND"))
                val srCreditRefund = salesReturnCursor.getDouble(salesReturnCursor.getColumnIndexOrThrow("CREDIT_REFUND"))
                val srBillNoValue = salesReturnCursor.getString(salesReturnCursor.getColumnIndexOrThrow("SO_ID"))

                // The discount read from the row is passed on as stored, which is 0 for rows saved
                // by this class.
                salesReturns.add(SalesReturn(
                    srId, srUserId, srCompanyId, srCustomerId, srSalesId, srBillNo, srDate,
                    srTaxableAmount, srTaxAmt, srDiscountAmt, srNetTotal, srRemarks, srCashRefund,
                    srCreditRefund, salesBillNo = srBillNoValue
                ))
            }
            salesReturns
        }
    }

    /**
     * Builds the upload form of a finished bill. Its row is read without checking moveToFirst, so
     * the bill must exist with STATUS "Finished" or the first column read throws.
     */
    fun getSalesOrder(billNo: String): SalesOrder {
        return database.rawQuery("SELECT * FROM BILL_DETAILS_TABLE WHERE BILL_NO=? and STATUS=?", arrayOf(billNo, "Finished")).use { cursor ->
            cursor.moveToFirst()
            // GRAND_TOTAL is passed in two positions and BILL_NO is read both as the given string
            // and as an int, so the local bill number must be numeric text.
            SalesOrder(
                cursor.getLong(cursor.getColumnIndexOrThrow("SERVER_BILL_ID")),
                null, null, "", "", null,
                cursor.getString(cursor.getColumnIndexOrThrow("DATE")),
                cursor.getString(cursor.getColumnIndexOrThrow("TIME")),
                billNo,
                cursor.getInt(cursor.getColumnIndexOrThrow("BILL_NO")),
                cursor.getString(cursor.getColumnIndexOrThrow("PAYMENT_TYPE")),
                cursor.getDouble(cursor.getColumnIndexOrThrow("VAT")),
                "", cursor.getDouble(cursor.getColumnIndexOrThrow("GRAND_TOTAL")),
                cursor.getDouble(cursor.getColumnIndexOrThrow("NET_TOTAL")),
                cursor.getDouble(cursor.getColumnIndexOrThrow("DISCOUNT")),
                cursor.getDouble(cursor.getColumnIndexOrThrow("GRAND_TOTAL")),
                cursor.getDouble(cursor.getColumnIndexOrThrow("PAID_AMOUNT")),
                cursor.getDouble(cursor.getColumnIndexOrThrow("BALANCE_AMOUNT")),
                cursor.getDouble(cursor.getColumnIndexOrThrow("DUE_AMOUNT")),
                "", cursor.getDouble(cursor.getColumnIndexOrThrow("CASH_AMOUNT")),
                cursor.getDouble(cursor.getColumnIndexOrThrow("BANK_AMOUNT")),
                null, cursor.getString(cursor.getColumnIndexOrThrow("PAY_MODE"))
            )
        }
    }

    /**
     * JvmOverloads gives Java callers an extra overload without taxType that uses "EXCLUSIVE_TAX".
     */
    @JvmOverloads
    fun getSalesOrderItemsWithTax(billNo: String, taxType: String = "EXCLUSIVE_TAX"): List<SalesOrderItem> {
        val salesOrderItems = mutableListOf<SalesOrderItem>()
        database.rawQuery("SELECT * FROM BILL_ITEMS_TABLE WHERE BILL_NO=?", arrayOf(billNo)).use { itemCursor ->
            while (itemCursor.moveToNext()) {
                val taxAmount = itemCursor.getDouble(itemCursor.getColumnIndexOrThrow("TAX_AMOUNT"))
                val itemId = itemCursor.getString(itemCursor.getColumnIndexOrThrow("ITEM_ID"))
                val unitId = itemCursor.getString(itemCursor.getColumnIndexOrThrow("BILL_UNIT_ID"))
                val taxAutoId = itemCursor.getString(itemCursor.getColumnIndexOrThrow("TAX_SLAB"))
                val total = itemCursor.getDouble(itemCursor.getColumnIndexOrThrow("TOTAL"))
                // Net line amount as total minus tax, done with BigDecimal.valueOf so the
                // subtraction works on the decimal text of each double: 118.0 minus 18.0 gives
                // exactly 100.0.
                val billTotal = BigDecimal.valueOf(total).subtract(BigDecimal.valueOf(taxAmount))

                // Changes the global TaxSettings tax type for all its users, once per line: any
                // taxType other than "EXCLUSIVE_TAX" sets "INCLUSIVE_TAX", and the setting stays
                // after this method returns.
                TaxSettings.setTaxType(if (taxType == "EXCLUSIVE_TAX") "EXCLUSIVE_TAX" else "INCLUSIVE_TAX")

                var itemName = ""
                var arabicName: String? = null
                database.rawQuery("SELECT * FROM ITEM_TABLE WHERE ID=?", arrayOf(itemId)).use { nameCursor ->
                    if (nameCursor.moveToFirst()) {
                        itemName = nameCursor.getString(nameCursor.getColumnIndexOrThrow("NAME"))
                        arabicName = nameCursor.getString(nameCursor.getColumnIndexOrThrow("ARABIC_NAME"))
                    }
                }

                var unitName = ""
                // The unit row is read without checking moveToFirst, so every line's BILL_UNIT_ID
                // must exist in UNIT_TABLE.
                database.rawQuery("SELECT UNIT_NAME FROM UNIT_TABLE WHERE UNIT_ID=?", arrayOf(unitId)).use { unitCursor ->
                    unitCursor.moveToFirst()
                    unitName = unitCursor.getString(unitCursor.getColumnIndexOrThrow("UNIT_NAME"))
                }

                var taxAutoServerId = 0L
                // The line's TAX_SLAB holds a tax rate, so the tax row is found by its TAX_VALUE;
                // 0 is used when no rate matches.
                database.rawQuery("SELECT TAX_ID FROM TAX_TABLE WHERE TAX_VALUE=?", arrayOf(taxAutoId)).use { taxCursor ->
                    if (taxCursor.moveToFirst()) {
                        taxAutoServerId = taxCursor.getLong(taxCursor.getColumnIndexOrThrow("TAX_ID"))
                    }
                }

                val quantity = itemCursor.getInt(itemCursor.getColumnIndexOrThrow("QUANTITY"))
                val taxSlab = itemCursor.getInt(itemCursor.getColumnIndexOrThrow("TAX_SLAB"))

                salesOrderItems.add(
                    SalesOrderItem(
                        null, null, null, null, billNo, null, null, null, quantity,
                        taxSlab, taxAmount, itemCursor.getDouble(itemCursor.getColumnIndexOrThrow("SGST")),
                        itemCursor.getDouble(itemCursor.getColumnIndexOrThrow("CGST")),
                        itemCursor.getDouble(itemCursor.getColumnIndexOrThrow("RATE")),
                        itemCursor.getDouble(itemCursor.getColumnIndexOrThrow("RATE")),
                        billTotal.toDouble(), total,
                        itemCursor.getInt(itemCursor.getColumnIndexOrThrow("IS_SPOTENTRY")),
                        itemCursor.getString(itemCursor.getColumnIndexOrThrow("BARCODE")),
                        itemCursor.getString(itemCursor.getColumnIndexOrThrow("BILL_ITEM_OTHER_NAME")),
                        itemCursor.getInt(itemCursor.getColumnIndexOrThrow("BARCODE_ENABLED")),
                        itemCursor.getInt(itemCursor.getColumnIndexOrThrow("IS_PACKAGE")),
                        itemCursor.getInt(itemCursor.getColumnIndexOrThrow("PACK_QTY")),
                        itemName, arabicName, unitName, itemId.toLong(),
                        taxAutoServerId, 0, itemCursor.getLong(itemCursor.getColumnIndexOrThrow("BILL_AUTO_ITEM_ID")),
                        0L
                    )
                )
            }
        }
        return salesOrderItems
    }

    // Quantities already returned in sales returns of this bill are subtracted from each item
    fun getSalesOrderItems(billNo: String): List<SalesOrderItem> {
        val salesOrderItems = mutableListOf<SalesOrderItem>()
        database.rawQuery("SELECT * FROM BILL_ITEMS_TABLE WHERE BILL_NO=?", arrayOf(billNo)).use { itemCursor ->
            while (itemCursor.moveToNext()) {
                val total = itemCursor.getDouble(itemCursor.getColumnIndexOrThrow("TOTAL"))
                val taxAmount = itemCursor.getDouble(itemCursor.getColumnIndexOrThrow("TAX_AMOUNT"))
                val itemId = itemCursor.getString(itemCursor.getColumnIndexOrThrow("ITEM_ID"))
                val unitId = itemCursor.getString(itemCursor.getColumnIndexOrThrow("BILL_UNIT_ID"))
                val taxAutoId = itemCursor.getString(itemCursor.getColumnIndexOrThrow("TAX_SLAB"))

                var itemName = ""
                // Item name read without checking moveToFirst, so an item deleted from ITEM_TABLE
                // makes this throw; no Arabic name is read here, and null is passed for it below.
                database.rawQuery("SELECT NAME FROM ITEM_TABLE WHERE ID=?", arrayOf(itemId)).use { nameCursor ->
                    nameCursor.moveToFirst()
                    itemName = nameCursor.getString(nameCursor.getColumnIndexOrThrow("NAME"))
                }

                var unitName = ""
                database.rawQuery("SELECT UNIT_NAME FROM UNIT_TABLE WHERE UNIT_ID=?", arrayOf(unitId)).use { unitCursor ->
                    unitCursor.moveToFirst()
                    unitName = unitCursor.getString(unitCursor.getColumnIndexOrThrow("UNIT_NAME"))
                }

                var taxAutoServerId = 0L
                database.rawQuery("SELECT TAX_ID FROM TAX_TABLE WHERE TAX_VALUE=?", arrayOf(taxAutoId)).use { taxCursor ->
                    if (taxCursor.moveToFirst()) {
                        taxAutoServerId = taxCursor.getLong(taxCursor.getColumnIndexOrThrow("TAX_ID"))
                    }
                }

                var quantity = itemCursor.getInt(itemCursor.getColumnIndexOrThrow("QUANTITY"))
                var srReturnQty = 0

                // Each return raised on this bill is checked for this item. The bill line's
                // barcode columns are read here so the matching below uses the line's own barcode.
                database.rawQuery("SELECT * FROM SALES_RETURN_TABLE WHERE SO_ID=?", arrayOf(billNo)).use { salesReturnCursor ->
                    val barcodeEnabled = itemCursor.getInt(itemCursor.getColumnIndexOrThrow("BARCODE_ENABLED"))
                    val barcode = itemCursor.getString(itemCursor.getColumnIndexOrThrow("BARCODE"))
                    while (salesReturnCursor.moveToNext()) {
                        val srBillNo = salesReturnCursor.getString(salesReturnCursor.getColumnIndexOrThrow("SALES_RETURN_BILL_NO"))

                        Timber.d("getSRSalesOrderItems: --------------------")
                        Timber.d("getSRSalesOrderItems: SR_ID: $srBillNo")
                        Timber.d("getSRSalesOrderItems: itemId: $itemId")
                        Timber.d("getSRSalesOrderItems: currQty: $quantity")

                        // Barcode-tracked lines match the return line by barcode; other lines
                        // match by item alone, without the BARCODE_ENABLED filter used when
                        // saving.
                        val returnCursor = if (barcodeEnabled == 1) {
                            database.rawQuery("SELECT * FROM SALES_RETURN_ITEM_TABLE WHERE SR_ID=? and SALES_RETURN_ITEM_ID=? and BARCODE=?", arrayOf(srBillNo, itemId, barcode))
                        } else {
                            database.rawQuery("SELECT * FROM SALES_RETURN_ITEM_TABLE WHERE SR_ID=? and SALES_RETURN_ITEM_ID=?", arrayOf(srBillNo, itemId))
                        }

                        returnCursor.use { cursor ->
                            if (cursor.moveToFirst()) {
                                // Only the first matching line per return is counted: a bill line
                                // of 10 with returns of 3 and 2 gives a quantity of 5 and a
                                // returned quantity of 5.
                                srReturnQty += cursor.getInt(cursor.getColumnIndexOrThrow("SALES_RETURN_TOTAL_QTY"))
                                quantity -= cursor.getInt(cursor.getColumnIndexOrThrow("SALES_RETURN_TOTAL_QTY"))
                                Timber.d("getSRSalesOrderItems: srReturnQty: $srReturnQty")
                                Timber.d("getSRSalesOrderItems: srQty: $quantity")
                            }
                        }
                    }
                }

                // Same BigDecimal net amount as in getSalesOrderItemsWithTax, taken from the bill
                // line's full total, not reduced for the returned quantity.
                val billTotal = BigDecimal.valueOf(total).subtract(BigDecimal.valueOf(taxAmount))

                // Unlike getSalesOrderItemsWithTax, this passes the summed returned quantity and
                // the bill line's unit id, which must be numeric for toLong.
                salesOrderItems.add(
                    SalesOrderItem(
                        null, null, null, null, billNo, null, null, null, quantity,
                        itemCursor.getInt(itemCursor.getColumnIndexOrThrow("TAX_SLAB")),
                        taxAmount, itemCursor.getDouble(itemCursor.getColumnIndexOrThrow("SGST")),
                        itemCursor.getDouble(itemCursor.getColumnIndexOrThrow("CGST")),
                        itemCursor.getDouble(itemCursor.getColumnIndexOrThrow("RATE")),
                        itemCursor.getDouble(itemCursor.getColumnIndexOrThrow("RATE")),
                        billTotal.toDouble(), total,
                        itemCursor.getInt(itemCursor.getColumnIndexOrThrow("IS_SPOTENTRY")),
                        itemCursor.getString(itemCursor.getColumnIndexOrThrow("BARCODE")),
                        itemCursor.getString(itemCursor.getColumnIndexOrThrow("BILL_ITEM_OTHER_NAME")),
                        itemCursor.getInt(itemCursor.getColumnIndexOrThrow("BARCODE_ENABLED")),
                        itemCursor.getInt(itemCursor.getColumnIndexOrThrow("IS_PACKAGE")),
                        itemCursor.getInt(itemCursor.getColumnIndexOrThrow("PACK_QTY")),
                        itemName, null, unitName, itemId.toLong(), taxAutoServerId,
                        srReturnQty, itemCursor.getLong(itemCursor.getColumnIndexOrThrow("BILL_AUTO_ITEM_ID")),
                        unitId.toLong()
                    )
                )
            }
        }
        return salesOrderItems
    }

    /**
     * Original bill number for a return, empty string when the return number is unknown.
     */
    fun getSalesOrderIdBySrBillNo(srBillNo: String): String {
        return database.rawQuery("SELECT SO_ID FROM SALES_RETURN_TABLE WHERE SALES_RETURN_BILL_NO=?", arrayOf(srBillNo)).use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(cursor.getColumnIndexOrThrow("SO_ID")) else ""
        }
    }

    companion object
}
