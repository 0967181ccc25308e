/*
 * Keeps a local SQLite copy of purchase bills and their line items in step with a server, and
 * hands unsynced rows back out. Incoming orders are written by upsertPurchaseDetails and
 * upsertPurchaseItem. Both strip the user's bill prefix from numbers and barcodes and mark each
 * row with sync status 1, and the item upsert also copies the item's cost code onto its stock row.
 * Going the other way, the getUnsynced* readers and getPendingPaymentDetails select rows whose
 * sync or payment status is 0, put the prefix back, and swap local UUIDs and ids for server ids
 * found in the supplier, item, unit and tax tables. The readers that call getUserServerId need a
 * user_accounts row to exist, and no method here opens a transaction of its own.
 */
package app.db

import android.annotation.SuppressLint
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.dorvavia.android.transz.payment.Payment
import com.dorvavia.android.transz.payment.PaymentDetail
import com.dorvavia.android.transz.purchase.PurchaseOrder
import com.dorvavia.android.transz.purchase.PurchaseOrderItem
import model.PurchaseRecord
import timber.log.Timber
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/**
 * Reads and writes purchase bills, purchase items and payments, and
 * updates stock cost codes.
 */
class PurchaseDao(private val database: SQLiteDatabase) {

    /**
     * Built on the same database handle. The readers use it for getCompanyById, and
     * upsertPurchaseItem asks it for the bill prefix instead of calling this class's
     * getBillPrefix.
     */
    val localDataStore = LocalDataStore(database)


        /**
         * Writes one server purchase order into the bill table, keyed only by the order number
         * with the prefix cut off. It updates the matching row if there is one, otherwise it
         * inserts. It returns false when the insert reports -1. The update branch counts any
         * result other than -1 as success, so an update that changes zero rows still returns true.
         */
        fun upsertPurchaseDetails(purchaseOrder: PurchaseOrder): Boolean {

            // Only the length is used: that many leading characters are removed from orderNum by
            // position, e.g. prefix "AB" and order number "AB1042" give "1042". substring throws
            // if orderNum is shorter than the prefix.
            val billPrefixLen = getBillPrefix().length

            // Starts true, so only a failed write below can turn it false.
            var isSuccessful = true
            val supplierInvoiceNum =
                purchaseOrder.orderNum.substring(billPrefixLen)
            // The supplier is not part of this key, unlike getPurchaseDetail and
            // updatePurchaseDetail, which match on number and supplier together.
            val cursor = database.rawQuery(
                "SELECT * FROM $PURCHASE_DETAILS_TABLE WHERE $PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=?",
                arrayOf(supplierInvoiceNum)
            )
            // use closes the cursor even if a put or a write below throws.
            cursor.use {
                val contentValues = ContentValues()
                contentValues.put(PURCHASE_DETAILS_SERVER_ID, purchaseOrder.id)
                contentValues.put(
                    PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM,
                    supplierInvoiceNum
                )
                // The supplier UUID is stored in the supplier id column. getUnsyncedPurchases
                // later resolves it to a server supplier id through the SUPPLIER table.
                contentValues.put(PURCHASE_SUPPLIER_ID, purchaseOrder.supplierUUID)
                contentValues.put(PURCHASE_BILL_NO, purchaseOrder.invoiceNo)
                contentValues.put(PURCHASE_SUPPLIER, purchaseOrder.supplierName)
                // The supplier's invoice date and invoice number go to the BILL columns, while the
                // order's own bill date goes to the generated-date column. getUnsyncedPurchases
                // reads them back under the same pairing.
                contentValues.put(PURCHASE_BILL_DATE, purchaseOrder.invoiceDate)
                contentValues.put(PURCHASE__BILL_GENERATED_DATE, purchaseOrder.billDate)
                // Stored as given. getUnsyncedPurchases parses this column with the pattern
                // "hh:mm:ss a", so it has to be in that 12-hour form or that later read throws.
                contentValues.put(PURCHASE_TIME, purchaseOrder.billTime)
                contentValues.put(PURCHASE_DATETIME, purchaseOrder.dateTime)
                contentValues.put(
                    PURCHASE_TOTAL,
                    purchaseOrder.netTotal
                )
                contentValues.put(
                    PURCHASE_GRAND_TOTAL,
                    purchaseOrder.grandTotal
                )
                // Every bill written here gets the fixed type marker "P".
                contentValues.put(PURCHASE_TYPE, "P")
                contentValues.put(
                    PURCHASE_PAYMENT_TYPE,
                    purchaseOrder.paymentMode
                )
                contentValues.put(
                    PURCHASE_PAID_AMOUNT,
                    purchaseOrder.paidAmt
                )
                // "finish" is the status that getUnsyncedPurchases and getUnsyncedPurchaseItems
                // filter on, so server-written bills qualify there on status alone.
                contentValues.put(
                    PURCHASE_STATUS,
                    "finish"
                )
                contentValues.put(
                    PURCHASE_DUE_AMOUNT,
                    purchaseOrder.dueAmt
                )
                contentValues.put(
                    PURCHASE_VAT,
                    purchaseOrder.tax
                )
                contentValues.put(
                    PURCHASE_BALANCE_AMOUNT,
                    purchaseOrder.balanceAmt
                )
                // Sync status 1 keeps this bill out of getUnsyncedPurchases, which selects only
                // rows with 0.
                contentValues.put(
                    PURCHASE_SYNC_STATUS,
                    1
                )
                // moveToFirst only tests whether a row matched. None of its columns are read.
                if (cursor.moveToFirst()) {
                    isSuccessful = database.update(
                        PURCHASE_DETAILS_TABLE,
                        contentValues,
                        "$PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=?",
                        arrayOf(supplierInvoiceNum)
                    ) != -1
                } else if (database.insert(
                        PURCHASE_DETAILS_TABLE, null,
                        contentValues
                    ) == -1L
                ) {
                    isSuccessful = false
                }
            }
            return isSuccessful
        }

        /**
         * Writes one server line item. First it refreshes the item's name from ITEM_TABLE and the
         * cost code on the matching stock row, then it updates or inserts the purchase item row.
         * Rows are matched by bill id and item id, plus the stripped barcode when barcodeEnabled
         * is 1. An existing row is overwritten only when its EDIT_MODE is 0. Otherwise the item
         * table is left alone and false is returned. The stock cost-code update happens before
         * that check, and its outcome does not affect the return value.
         */
        @SuppressLint("Range")
        fun upsertPurchaseItem(purchaseOrderItem: PurchaseOrderItem): Boolean {
            Timber.d("addPurchaseBillItems: purchaseBillId: ${purchaseOrderItem.purchaseBillId}")
            // The prefix comes from localDataStore, not from this class's getBillPrefix.
            val billPrefix: String = localDataStore.getBillPrefix()
            var barcode: String? = purchaseOrderItem.barcode
            var isSuccessful = false
            // replace removes every occurrence of the prefix, not only a leading one, e.g. prefix
            // "AB" and barcode "AB77" become "77". A null or empty barcode is kept as it is.
            if (barcode != null && barcode.isNotEmpty() && barcode.contains(billPrefix)) {
                barcode = barcode.replace(billPrefix, "")
            }
            // The tax is split evenly between the SGST and CGST columns, e.g. taxAmount 18.0 gives
            // 9.0 in each.
            val halfVat: Double = purchaseOrderItem.taxAmount / 2
            // With barcodeEnabled 1 the barcode is part of the key, so one item under two barcodes
            // keeps two rows on the same bill. Otherwise there is at most one matching row per
            // item per bill.
            val cursor: Cursor = if (purchaseOrderItem.barcodeEnabled == 1) {
                database.rawQuery(
                    "SELECT * FROM $PURCHASE_ITEMS_TABLE WHERE $PURCHASE_ITEMS_BILL_ID=? and $PURCHASE_ITEM_ID=? and $BARCODE=?",
                    arrayOf(
                        purchaseOrderItem.purchaseBillId.toString(),
                        purchaseOrderItem.itemId,
                        barcode
                    )
                )
            } else {
                database.rawQuery(
                    "SELECT * FROM $PURCHASE_ITEMS_TABLE WHERE $PURCHASE_ITEMS_BILL_ID=? and $PURCHASE_ITEM_ID=?",
                    arrayOf(
                        purchaseOrderItem.purchaseBillId.toString(),
                        purchaseOrderItem.itemId
                    )
                )
            }
            // This cursor stays open to the end because its EDIT_MODE column is read only after
            // the stock update.
            cursor.use {
                // When the item exists locally, its NAME overwrites itemName on the passed object,
                // and that name is the one stored below. When it does not exist, the incoming name
                // stays.
                val itemCursor =
                    database.rawQuery(
                        "SELECT $NAME FROM $ITEM_TABLE WHERE $ID=?",
                        arrayOf(purchaseOrderItem.itemId)
                    )
                itemCursor.use {
                    if (itemCursor.moveToFirst()) {
                        purchaseOrderItem.itemName = itemCursor.getString(itemCursor.getColumnIndexOrThrow(NAME))
                    }
                }

                // Barcode-enabled items find their stock row by item and barcode. Other items find
                // the row whose BARCODE_ENABLED is 0, with "0" bound as text and cast so it
                // compares as an integer.
                val stockCursor: Cursor = if (purchaseOrderItem.barcodeEnabled == 1) {
                    database.rawQuery(
                        "SELECT * FROM $STOCK_TABLE WHERE $ITEM_ID=? and $BARCODE=?",
                        arrayOf(purchaseOrderItem.itemId, barcode)
                    )
                } else {
                    database.rawQuery(
                        "SELECT * FROM $STOCK_TABLE WHERE $ITEM_ID=? and $BARCODE_ENABLED=CAST(? as INTEGER)",
                        arrayOf(purchaseOrderItem.itemId, "0")
                    )
                }
                stockCursor.use {
                    // The cost code is copied only when a stock row already exists. No stock row
                    // is created here, and the update's row count is discarded.
                    if (stockCursor.moveToFirst()) {
                        val data = ContentValues()
                        data.put(COST_CODE, purchaseOrderItem.costCode)
                        if (purchaseOrderItem.barcodeEnabled == 1) {
                            database.update(
                                STOCK_TABLE,
                                data,
                                "$ITEM_ID=? and $BARCODE=?",
                                arrayOf(purchaseOrderItem.itemId, barcode)
                            )
                        } else {
                            database.update(
                                STOCK_TABLE,
                                data,
                                "$ITEM_ID=? and $BARCODE_ENABLED=CAST(? as INTEGER)",
                                arrayOf(purchaseOrderItem.itemId, "0")
                            )
                        }
                    }
                }
                val contentValues = ContentValues()
                contentValues.put(
                    PURCHASE_ITEM_SERVER_ID,
                    purchaseOrderItem.id
                )
                // The server's invoiceNo goes to the supplier invoice column. The bill id goes to
                // PURCHASE_ITEMS_BILL_ID, which is the column that getUnsyncedPurchaseItems joins
                // to the bill table.
                contentValues.put(
                    PURCHASE_SUPPLIER_INVOICE_NUM,
                    purchaseOrderItem.invoiceNo
                )
                contentValues.put(
                    PURCHASE_ITEMS_BILL_ID,
                    purchaseOrderItem.purchaseBillId
                )
                contentValues.put(PURCHASE_ITEM_ID, purchaseOrderItem.itemId)
                contentValues.put(BARCODE_ENABLED, purchaseOrderItem.barcodeEnabled)
                // The stripped barcode is stored. getUnsyncedPurchaseItems prepends the prefix
                // again for barcode-enabled rows.
                contentValues.put(BARCODE, barcode)
                contentValues.put(PURCHASE_ITEM_NAME, purchaseOrderItem.itemName)
                // This stores the literal text "null", not an SQL NULL.
                contentValues.put(PURCHASE_ITEM_BRAND, "null")
                contentValues.put(PURCHASE_ITEM_TAX, purchaseOrderItem.taxSlab)
                contentValues.put(
                    PURCHASE_ITEM_UNIT_ID,
                    purchaseOrderItem.unitId
                )
                contentValues.put(
                    PURCHASE_ITEM_QTY,
                    purchaseOrderItem.quantity
                )
                contentValues.put(IS_PACKAGE, purchaseOrderItem.isPackage)
                contentValues.put(PACK_QTY, purchaseOrderItem.packQty)
                // The stored total excludes tax, e.g. totalAmt 118 and taxAmount 18 store 100.0.
                // getUnsyncedPurchaseItems adds the tax back.
                contentValues.put(
                    PURCHASE_ITEM_TOTAL,
                    (purchaseOrderItem.totalAmt - purchaseOrderItem.taxAmount).toDouble()
                )
                contentValues.put(
                    PURCHASE_ITEM_PURCHASE_RATE,
                    purchaseOrderItem.buyingPrice
                )
                contentValues.put(
                    PURCHASE_ITEM_SALES_RATE,
                    purchaseOrderItem.sellingPrice
                )
                // The purchased quantity is also written as the stock quantity of this row.
                contentValues.put(
                    PURCHASE_STOCK_QTY,
                    purchaseOrderItem.quantity
                )
                // Paid and balance on an item row always start at 0.0.
                contentValues.put(PURCHASE_ITEM_PAID_AMOUNT, 0.0)
                contentValues.put(
                    PURCHASE_ITEM_VAT,
                    purchaseOrderItem.taxAmount
                )
                contentValues.put(PURCHASE_ITEM_BALANCE_AMOUNT, 0.0)
                contentValues.put(SGST, halfVat)
                contentValues.put(CGST, halfVat)
                // Sync status 1 keeps the row out of getUnsyncedPurchaseItems, which reads only
                // rows with 0.
                contentValues.put(PURCHASE_ITEM_SYNC_STATUS, 1)
                if (cursor.moveToFirst()) {
                    val isEditMode =
                        cursor.getInt(cursor.getColumnIndexOrThrow(EDIT_MODE))
                    // Only an EDIT_MODE of 0 lets the server copy overwrite the local row. Any
                    // other value skips the write, and isSuccessful keeps its initial false.
                    if (isEditMode == 0) {
                        isSuccessful =
                            if (purchaseOrderItem.barcodeEnabled == 1) {
                                // The where clause is the same as the lookup's, so the update hits
                                // exactly the rows that lookup found.
                                database.update(
                                    PURCHASE_ITEMS_TABLE,
                                    contentValues,
                                    "$PURCHASE_ITEMS_BILL_ID=? and $PURCHASE_ITEM_ID=? and $BARCODE=?",
                                    arrayOf(
                                        purchaseOrderItem.purchaseBillId.toString(),
                                        purchaseOrderItem.itemId,
                                        barcode
                                    )
                                ) != -1
                            } else {
                                database.update(
                                    PURCHASE_ITEMS_TABLE,
                                    contentValues,
                                    "$PURCHASE_ITEMS_BILL_ID=? and $PURCHASE_ITEM_ID=?",
                                    arrayOf(
                                        purchaseOrderItem.purchaseBillId.toString(),
                                        purchaseOrderItem.itemId
                                    )
                                ) != -1
                            }
                    }
                } else {
                    // No matching row, so a new one is inserted. -1L is the insert's failure
                    // value.
                    isSuccessful =
                        database.insert(PURCHASE_ITEMS_TABLE, null, contentValues) !=
                                -1L
                }
            }
            return isSuccessful
        }

        /**
         * Proposes the next bill number as one more than the largest stored supplier invoice
         * number, returned as text. An empty bill table gives "1". For example, a largest stored
         * value of 12 gives "13".
         */
        @SuppressLint("Range")
        fun nextReceiptNo(): String {
            var receiptNo = 0
            // This first query only checks whether the table has any row at all.
            val cursor = database.rawQuery(
                "SELECT * FROM $PURCHASE_DETAILS_TABLE",
                arrayOf()
            )
            cursor.use {
                // Returning inside use still closes the cursor, because use wraps its block in
                // try/finally.
                if (!cursor.moveToFirst()) {
                    return "1"
                }
                // This inner cursor shadows the outer one. Its own use closes it before the outer
                // cursor is closed.
                val cursor = database.rawQuery(
                    "SELECT max($PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM) as receiptno from $PURCHASE_DETAILS_TABLE",
                    null
                )
                cursor.use {
                    if (cursor.moveToFirst()) {
                        receiptNo =
                            cursor.getInt(cursor.getColumnIndexOrThrow("receiptno")) + 1
                    }
                }
            }
            return receiptNo.toString()
        }

        /**
         * Loads the bill that matches both number and supplier into a PurchaseRecord, or returns
         * null when none matches. The two key values are taken from the arguments and the rest
         * from the first matching row. updatePurchaseDetail matches on the same two columns, so a
         * record read here can be written back there.
         */
        @SuppressLint("Range")
        fun getPurchaseDetail(
            billNo: String,
            supplierId: String
        ): PurchaseRecord? {

            val cursor =
                database.rawQuery(
                    "SELECT * FROM $PURCHASE_DETAILS_TABLE WHERE $PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=? and $PURCHASE_SUPPLIER_ID=?",
                    arrayOf(billNo, supplierId)
                )
            cursor.use {
                return if (!cursor.moveToFirst()) {
                    null
                } else {
                    // getString returns the integer sync status as text, e.g. a stored 1 comes
                    // back as "1".
                    PurchaseRecord(
                        billNo = billNo,
                        supplierId = supplierId,
                        purchaseType = cursor.getString(
                            cursor.getColumnIndexOrThrow(
                                PURCHASE_TYPE
                            )
                        ),
                        paymentType = cursor.getString(
                            cursor.getColumnIndexOrThrow(
                                PURCHASE_PAYMENT_TYPE
                            )
                        ),
                        total = cursor.getDouble(cursor.getColumnIndexOrThrow(PURCHASE_TOTAL)),
                        grandTotal = cursor.getDouble(
                            cursor.getColumnIndexOrThrow(
                                PURCHASE_GRAND_TOTAL
                            )
                        ),
                        paidAmount = cursor.getDouble(
                            cursor.getColumnIndexOrThrow(
                                PURCHASE_PAID_AMOUNT
                            )
                        ),
                        dueAmount = cursor.getDouble(
                            cursor.getColumnIndexOrThrow(
                                PURCHASE_DUE_AMOUNT
                            )
                        ),
                        balanceAmount = cursor.getDouble(
                            cursor.getColumnIndexOrThrow(
                                PURCHASE_BALANCE_AMOUNT
                            )
                        ),
                        vat = cursor.getDouble(cursor.getColumnIndexOrThrow(PURCHASE_VAT)),
                        status = cursor.getString(cursor.getColumnIndexOrThrow(PURCHASE_STATUS)),
                        syncStatus = cursor.getString(
                            cursor.getColumnIndexOrThrow(
                                PURCHASE_SYNC_STATUS
                            )
                        )
                    )
                }
            }
        }

        /**
         * Writes the ten non-key fields of a PurchaseRecord back to the bill with the same number
         * and supplier. Number and supplier only locate the row and are not changed. Nothing is
         * inserted: when no row matches, false is returned.
         */
        fun updatePurchaseDetail(oldPurchase: PurchaseRecord): Boolean {
            // This pre-check decides whether to update at all, so a missing bill gives false
            // rather than an update of zero rows.
            val cursor =
                database.rawQuery(
                    "SELECT * FROM $PURCHASE_DETAILS_TABLE WHERE $PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=? and $PURCHASE_SUPPLIER_ID=?",
                    arrayOf(oldPurchase.billNo, oldPurchase.supplierId)
                )
            var isSuccessful = false
            cursor.use {
                val contentValues = ContentValues()
                contentValues.put(PURCHASE_TYPE, oldPurchase.purchaseType)
                contentValues.put(PURCHASE_PAYMENT_TYPE, oldPurchase.paymentType)
                contentValues.put(PURCHASE_TOTAL, oldPurchase.total)
                contentValues.put(PURCHASE_GRAND_TOTAL, oldPurchase.grandTotal)
                contentValues.put(PURCHASE_PAID_AMOUNT, oldPurchase.paidAmount)
                contentValues.put(PURCHASE_DUE_AMOUNT, oldPurchase.dueAmount)
                contentValues.put(PURCHASE_BALANCE_AMOUNT, oldPurchase.balanceAmount)
                contentValues.put(PURCHASE_VAT, oldPurchase.vat)
                contentValues.put(PURCHASE_STATUS, oldPurchase.status)
                contentValues.put(PURCHASE_SYNC_STATUS, oldPurchase.syncStatus)
                if (cursor.moveToFirst()) {
                    isSuccessful = database.update(
                        PURCHASE_DETAILS_TABLE,
                        contentValues,
                        "$PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=? and $PURCHASE_SUPPLIER_ID=?",
                        arrayOf(oldPurchase.billNo, oldPurchase.supplierId)
                    ) != -1
                }
            }
            return isSuccessful
        }

        /**
         * Collects purchase payment rows whose PAYMENT_STATUS is 0 as PaymentDetail objects,
         * putting the bill prefix back in front of the payment number and the purchase id. The
         * user server id, company and prefix are read once before the loop and shared by every
         * entry. When nothing is pending, the result is an empty list.
         */
        @SuppressLint("Range")
        fun getPendingPaymentDetails(): MutableList<PaymentDetail>? {
            val cursor = database.rawQuery(
                "SELECT * FROM $PURCHASE_PAYMENT_TABLE WHERE $PAYMENT_STATUS=CAST(? as INTEGER)",
                arrayOf("0")
            )
            cursor.use {
                val cashPayments = mutableListOf<PaymentDetail>()
                val userServerId = getUserServerId()
                val company = localDataStore.getCompanyById()
                val billPrefix = getBillPrefix()
                // From the cursor's start position before the first row, moveToNext visits each
                // row exactly once.
                while (cursor.moveToNext()) {
                    // The prefix is prepended to both P_NO and PURCHASE_ID, e.g. prefix "AB" and
                    // P_NO "5" give "AB5".
                    val paymentDetail = PaymentDetail(
                        null,
                        company?.id,
                        userServerId,
                        billPrefix + cursor.getString(cursor.getColumnIndexOrThrow(P_NO)),
                        null,
                        billPrefix + cursor.getString(cursor.getColumnIndexOrThrow(PURCHASE_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(SUPPLIERNAME)),
                        cursor.getString(cursor.getColumnIndexOrThrow(P_DATE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(P_DATETIME)),
                        cursor.getDouble(
                            cursor.getColumnIndexOrThrow(
                                PURCHASE_AMOUNT
                            )
                        ),
                        cursor.getDouble(cursor.getColumnIndexOrThrow(PURCHASE_DUE)),
                    )
                    cashPayments.add(paymentDetail)
                }
                return cashPayments
            }
        }

        /**
         * Builds Payment objects for rows in payments with sync_status 0, swapping each row's
         * supplier UUID for the server supplier id from SUPPLIER. A supplier with no match is sent
         * with id 0 rather than being skipped. getUnsyncedPurchases, by contrast, drops such rows.
         */
        @SuppressLint("Range")
        fun getUnsyncedPayments(): MutableList<Payment>? {
            val cursor = database.rawQuery(
                "SELECT * FROM $TABLE_PAYMENTS WHERE $PAYMENT_SYNC_STATUS=CAST(? as INTEGER)",
                arrayOf("0")
            )
            cursor.use {
                val cashPayments = mutableListOf<Payment>()
                val userServerId = getUserServerId()
                val company = localDataStore.getCompanyById()
                val billPrefix = getBillPrefix()
                while (cursor.moveToNext()) {
                    var supplierId = 0L
                    // This runs one supplier query per payment row. Table and column names are
                    // written literally here instead of through the constants.
                    val selectSql =
                        "SELECT SERVER_SUPPLIER_ID FROM SUPPLIER WHERE UUID=?"
                    val selectArgs =
                        arrayOf(
                            cursor.getString(
                                cursor.getColumnIndexOrThrow(
                                    PAYMENT_SUPPLIER_ID
                                )
                            )
                        )
                    val cursorSupplier = database.rawQuery(
                        selectSql,
                        selectArgs
                    )
                    cursorSupplier.use {
                        // supplierId stays 0 when the UUID has no SUPPLIER row.
                        if (cursorSupplier.moveToFirst()) supplierId =
                            cursorSupplier.getLong(cursorSupplier.getColumnIndexOrThrow("SERVER_SUPPLIER_ID"))
                    }
                    // The bill number gets the prefix back, so the server sees the same number
                    // that upsertPurchaseDetails stripped.
                    val payment = Payment(
                        null,
                        company?.id,
                        userServerId,
                        supplierId,
                        cursor.getString(cursor.getColumnIndexOrThrow(PAYMENT_DATE)),
                        billPrefix + cursor.getString(
                            cursor.getColumnIndexOrThrow(
                                PAYMENT_BILL_NO
                            )
                        ),
                        cursor.getDouble(cursor.getColumnIndexOrThrow(PAYMENT_TOTAL_DUE)),
                        cursor.getDouble(cursor.getColumnIndexOrThrow(PAYMENT_PAID))
                    )
                    cashPayments.add(payment)
                }
                return cashPayments
            }
        }

        /**
         * Returns each purchase item with sync status 0 whose bill has status "finish", rebuilt as
         * a PurchaseOrderItem. Server ids for item, unit and tax are looked up per row, and any
         * lookup that finds nothing leaves its id at 0 without dropping the row. The amounts are
         * rebuilt from the stored tax-exclusive total.
         */
        @SuppressLint("Range")
        fun getUnsyncedPurchaseItems(): MutableList<PurchaseOrderItem> {
            // The inner join matches the bill's supplier invoice number to the item's bill id.
            // Because the "finish" test sits in ON, items without a finished bill are left out.
            // The bill's own sync status is not tested here.
            val query = "SELECT $PURCHASE_ITEMS_TABLE.* FROM $PURCHASE_ITEMS_TABLE " +
                    "INNER JOIN $PURCHASE_DETAILS_TABLE " +
                    "on $PURCHASE_DETAILS_TABLE.$PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=$PURCHASE_ITEMS_TABLE.$PURCHASE_ITEMS_BILL_ID " +
                    "and $PURCHASE_DETAILS_TABLE.$PURCHASE_STATUS=? " +
                    "WHERE $PURCHASE_ITEMS_TABLE.$PURCHASE_ITEM_SYNC_STATUS=CAST(? as INTEGER)"
            // "finish" and "0" bind in order to the two ? marks.
            val cursor = database.rawQuery(
                query,
                arrayOf("finish", "0")
            )
            cursor.use {
                val purchaseItems = mutableListOf<PurchaseOrderItem>()
                val billPrefix = getBillPrefix()
                val userServerId = getUserServerId()
                val company = localDataStore.getCompanyById()
                while (cursor.moveToNext()) {
                    // barcode stays null unless barcodes are enabled. Enabled barcodes get the
                    // prefix back, reversing the strip done in upsertPurchaseItem.
                    var barcode: String? = null
                    val barcodeEnabled =
                        cursor.getInt(cursor.getColumnIndexOrThrow(BARCODE_ENABLED))
                    if (barcodeEnabled == 1) {
                        barcode = billPrefix + cursor.getString(cursor.getColumnIndexOrThrow(BARCODE))
                    }
                    val itemId =
                        cursor.getString(cursor.getColumnIndexOrThrow(PURCHASE_ITEM_ID))
                    var serverItemAutoId = 0L
                    // This is the same ITEM_TABLE, keyed by ID, that upsertPurchaseItem reads
                    // names from, here written as a literal.
                    val cursorItem = database.rawQuery(
                        "SELECT SERVER_ITEM_AUTO_ID FROM ITEM_TABLE WHERE ID=?",
                        arrayOf(itemId)
                    )
                    cursorItem.use {
                        if (cursorItem.moveToFirst()) {
                            serverItemAutoId =
                                cursorItem.getLong(cursorItem.getColumnIndexOrThrow("SERVER_ITEM_AUTO_ID"))
                        }
                    }
                    val unitId =
                        cursor.getString(cursor.getColumnIndexOrThrow(PURCHASE_ITEM_UNIT_ID))
                    var unitAutoId = 0L
                    // The unit's server id is looked up by the local unit id. It stays 0 when no
                    // unit row exists.
                    val cursorUnit = database.rawQuery(
                        "SELECT SERVER_UNIT_AUTO_ID FROM UNIT_TABLE WHERE UNIT_ID=?",
                        arrayOf(unitId)
                    )
                    cursorUnit.use {
                        if (cursorUnit.moveToFirst()) {
                            unitAutoId =
                                cursorUnit.getLong(cursorUnit.getColumnIndexOrThrow("SERVER_UNIT_AUTO_ID"))
                        }
                    }
                    val taxValue =
                        cursor.getString(cursor.getColumnIndexOrThrow(PURCHASE_ITEM_TAX))
                    var taxAutoId = 0L
                    // The tax row is matched by its tax value compared as text, not by an id.
                    val cursorTax = database.rawQuery(
                        "SELECT SERVER_TAX_AUTO_ID FROM TAX_TABLE WHERE TAX_VALUE=?",
                        arrayOf(taxValue)
                    )
                    cursorTax.use {
                        if (cursorTax.moveToFirst()) {
                            taxAutoId =
                                cursorTax.getLong(cursorTax.getColumnIndexOrThrow("SERVER_TAX_AUTO_ID"))
                        }
                    }
                    val taxAmount = cursor.getDouble(
                        cursor.getColumnIndexOrThrow(
                            PURCHASE_ITEM_VAT
                        )
                    )
                    // The tax is split in half for SGST and CGST, the same way upsertPurchaseItem
                    // stores it.
                    val halfTaxAmt = taxAmount / 2
                    // The stored total is tax-exclusive, so adding the tax gives the gross, and
                    // subtracting it again gives the taxable amount. For example, a stored 100.0
                    // with tax 18.0 gives totalAmt 118.0 and taxableAmt 100.0.
                    val grandTotal = cursor.getDouble(
                        cursor.getColumnIndexOrThrow(PURCHASE_ITEM_TOTAL)
                    ) + taxAmount
                    val amount = grandTotal - taxAmount
                    // purchaseServerId is always null and discount always 0.0 for items built
                    // here.
                    val purchaseItem = PurchaseOrderItem(
                        id = cursor.getLong(cursor.getColumnIndexOrThrow(PURCHASE_ITEM_SERVER_ID)),
                        userServerId = userServerId,
                        companyServerId = company?.id,
                        itemServerId = serverItemAutoId,
                        orderNum = billPrefix + cursor.getString(cursor.getColumnIndexOrThrow(PURCHASE_ITEMS_BILL_ID)),
                        unitServerId = unitAutoId,
                        quantity = cursor.getInt(cursor.getColumnIndexOrThrow(PURCHASE_ITEM_QTY)),
                        // qty is always the purchase quantity. price is taken from the
                        // purchase rate column, because no separate mrp is stored.
                        qty = cursor.getInt(cursor.getColumnIndexOrThrow(PURCHASE_ITEM_QTY)),
                        taxSlab = cursor.getInt(cursor.getColumnIndexOrThrow(PURCHASE_ITEM_TAX)),
                        taxServerId = taxAutoId,
                        taxAmount = taxAmount,
                        sgst = halfTaxAmt,
                        cgst = halfTaxAmt,
                        buyingPrice = cursor.getDouble(
                            cursor.getColumnIndexOrThrow(
                                PURCHASE_ITEM_PURCHASE_RATE
                            )
                        ),
                        taxableAmt = amount,
                        totalAmt = grandTotal,
                        price = cursor.getDouble(cursor.getColumnIndexOrThrow(PURCHASE_ITEM_PURCHASE_RATE)),
                        sellingPrice = cursor.getDouble(
                            cursor.getColumnIndexOrThrow(
                                PURCHASE_ITEM_SALES_RATE
                            )
                        ),
                        barcode = barcode,
                        barcodeEnabled = barcodeEnabled,
                        costCode =
                            cursor.getString(cursor.getColumnIndexOrThrow(COST_CODE)),
                        isPackage =
                            cursor.getInt(cursor.getColumnIndexOrThrow(IS_PACKAGE)),
                        packQty =
                            cursor.getInt(cursor.getColumnIndexOrThrow(PACK_QTY)),
                        purchaseServerId = null,
                        discount = 0.0
                    )
                    purchaseItems.add(purchaseItem)
                }
                return purchaseItems
            }
        }

        /**
         * Returns the finished bills with sync status 0 as PurchaseOrder objects. Each bill's
         * supplier UUID is resolved to a name and a server id through SUPPLIER. Bills whose
         * supplier is missing, or has server id 0, are left out of the list. The stored 12-hour
         * bill time is converted to 24-hour form.
         */
        @SuppressLint("Range")
        fun getUnsyncedPurchases(): MutableList<PurchaseOrder>? {
            val cursor = database.rawQuery(
                "SELECT * FROM $PURCHASE_DETAILS_TABLE " +
                        "WHERE $PURCHASE_STATUS=? and $PURCHASE_SYNC_STATUS=CAST(? as INTEGER)",
                arrayOf("finish", "0")
            )
            cursor.use {
                val purchases = mutableListOf<PurchaseOrder>()
                val billPrefix = getBillPrefix()
                while (cursor.moveToNext()) {
                    var supplierId = 0L
                    var supplierName = ""
                    // User and company are read again for every row, and only when at least one
                    // bill matched.
                    val userServerId = getUserServerId()
                    val company = localDataStore.getCompanyById()
                    var supplierUUID =
                        cursor.getString(cursor.getColumnIndexOrThrow(PURCHASE_SUPPLIER_ID))
                    // All columns are selected, but only the name and the server id are read.
                    val cursorSupplier = database.rawQuery(
                        "SELECT * FROM $SUPPLIER WHERE UUID=?",
                        arrayOf(supplierUUID)
                    )
                    cursorSupplier.use {
                        if (cursorSupplier.moveToFirst()) {
                            supplierName =
                                cursorSupplier.getString(cursorSupplier.getColumnIndexOrThrow(SUPPLIER_NAME))
                            supplierId =
                                cursorSupplier.getLong(cursorSupplier.getColumnIndexOrThrow(SERVER_SUPPLIER_ID))
                        }
                    }
                    // Parses the stored time as 12-hour and writes it as 24-hour, e.g. "02:05:09
                    // PM" becomes "14:05:09". The AM/PM marker is matched in the device's default
                    // locale.
                    val formatterIn =
                        DateTimeFormatter.ofPattern("hh:mm:ss a")
                    val formatterOut =
                        DateTimeFormatter.ofPattern("HH:mm:ss")
                    // The parse runs before the supplier check, so even a bill that will be
                    // skipped needs a parseable time. A DateTimeParseException here ends the whole
                    // call.
                    val timeIn24Hours = LocalTime.parse(
                        cursor.getString(
                            cursor.getColumnIndexOrThrow(
                                PURCHASE_TIME
                            )
                        ), formatterIn
                    ).format(formatterOut)
                    // A supplierId of 0 means the lookup found nothing or the supplier has no
                    // server id yet. The bill is skipped and keeps sync status 0.
                    if (supplierId != 0L) {
                        // orderNum gets the prefix back in front of the stored supplier invoice
                        // number.
                        val purchaseOrder = PurchaseOrder(
                            id = cursor.getLong(cursor.getColumnIndexOrThrow(PURCHASE_DETAILS_SERVER_ID)),
                            userServerId = userServerId,
                            companyServerId = company?.id,
                            supplierName = supplierName,
                            supplierServerId = supplierId,
                            invoiceDate = cursor.getString(cursor.getColumnIndexOrThrow(PURCHASE_BILL_DATE)),
                            invoiceNo = cursor.getString(cursor.getColumnIndexOrThrow(PURCHASE_BILL_NO)),
                            orderNum =
                                billPrefix + cursor.getString(cursor.getColumnIndexOrThrow(PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM)),
                            billDate = cursor.getString(cursor.getColumnIndexOrThrow(PURCHASE__BILL_GENERATED_DATE)),
                            billTime = timeIn24Hours,
                            paymentMode = cursor.getString(cursor.getColumnIndexOrThrow(PURCHASE_PAYMENT_TYPE)),
                            tax = cursor.getDouble(cursor.getColumnIndexOrThrow(PURCHASE_VAT)),
                            netTotal = cursor.getDouble(cursor.getColumnIndexOrThrow(PURCHASE_GRAND_TOTAL)),
                            taxableAmt = cursor.getDouble(cursor.getColumnIndexOrThrow(PURCHASE_GRAND_TOTAL)),
                            grandTotal = cursor.getDouble(cursor.getColumnIndexOrThrow(PURCHASE_TOTAL)),
                            paidAmt = cursor.getDouble(cursor.getColumnIndexOrThrow(PURCHASE_PAID_AMOUNT)),
                            balanceAmt = cursor.getDouble(cursor.getColumnIndexOrThrow(PURCHASE_BALANCE_AMOUNT)),
                            dueAmt = cursor.getDouble(cursor.getColumnIndexOrThrow(PURCHASE_DUE_AMOUNT)),
                            remarks = null,
                            // Sent with the order, so the server's answer names the local bill
                            // that updatePurchaseServerId marks as synced.
                            supplierUUID = supplierUUID
                        )
                        purchases.add(purchaseOrder)
                    }
                }
                return purchases
            }
        }

        /**
         * Reads bill_prefix from the user_accounts row with the lowest id. It returns "" when
         * there is no row, or when the stored text is "NULL" or "null". The upserts strip this
         * prefix and the readers prepend it.
         */
        @SuppressLint("Range")
        fun getBillPrefix(): String {
            val cursor = database.rawQuery(
                "SELECT bill_prefix FROM user_accounts ORDER BY id ASC LIMIT 1",
                null
            )
            cursor.use {
                var billPrefix = ""
                if (cursor.moveToFirst()) {
                    billPrefix =
                        cursor.getString(cursor.getColumnIndexOrThrow("bill_prefix"))
                    // These are the literal strings "NULL" and "null", not an SQL NULL value.
                    if (billPrefix == "NULL" || billPrefix == "null") billPrefix = ""
                }
                return billPrefix
            }
        }

        /**
         * Reads server_id from the same lowest-id user_accounts row that getBillPrefix uses. The
         * row is required: moveToFirst's result is not checked, so on an empty table the cursor
         * stays before the first row and getLong throws.
         */
        @SuppressLint("Range")
        fun getUserServerId(): Long {
            val cursor = database.rawQuery(
                "SELECT server_id FROM user_accounts ORDER BY id ASC LIMIT 1",
                null
            )
            cursor.use {
                cursor.moveToFirst()
                return cursor.getLong(cursor.getColumnIndexOrThrow("server_id"))
            }
        }


    /**
     * These are the table and column names used in every query of this class. Changing a value
     * changes what the statements address, not the database schema.
     */
    companion object {
        private const val PURCHASE_DETAILS_SERVER_ID = "PURCHASE_DETAILS_SERVER_ID"
        private const val PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM = "PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM"
        private const val PURCHASE_SUPPLIER_ID = "PURCHASE_SUPPLIER_ID"
        private const val PURCHASE_BILL_NO = "PURCHASE_BILL_NO"
        private const val PURCHASE_SUPPLIER = "PURCHASE_SUPPLIER"
        private const val PURCHASE_BILL_DATE = "PURCHASE_BILL_DATE"
        private const val PURCHASE__BILL_GENERATED_DATE = "PURCHASE__BILL_GENERATED_DATE"
        private const val PURCHASE_TIME = "PURCHASE_TIME"
        private const val PURCHASE_DATETIME = "PURCHASE_DATETIME"
        private const val PURCHASE_TOTAL = "PURCHASE_TOTAL"
        private const val PURCHASE_GRAND_TOTAL = "PURCHASE_GRAND_TOTAL"
        private const val PURCHASE_TYPE = "PURCHASE_TYPE"
        private const val PURCHASE_PAYMENT_TYPE = "PURCHASE_PAYMENT_TYPE"
        private const val PURCHASE_PAID_AMOUNT = "PURCHASE_PAID_AMOUNT"
        private const val PURCHASE_STATUS = "PURCHASE_STATUS"
        private const val PURCHASE_DUE_AMOUNT = "PURCHASE_DUE_AMOUNT"
        private const val PURCHASE_VAT = "PURCHASE_VAT"
        private const val PURCHASE_BALANCE_AMOUNT = "PURCHASE_BALANCE_AMOUNT"
        private const val PURCHASE_SYNC_STATUS = "PURCHASE_SYNC_STATUS"

        // Purchase details table
        private const val PURCHASE_DETAILS_TABLE = "PURCHASE_DETAILS_TABLE"

        // Purchase Items table DB columns
        private const val PURCHASE_ITEM_SERVER_ID = "PURCHASE_ITEM_SERVER_ID"
        /**
         * This is the invoice-number column of the item table. It is a different column from
         * PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM of the bill table.
         */
        private const val PURCHASE_SUPPLIER_INVOICE_NUM = "PURCHASE_SUPPLIER_INVOICE_NUM"
        private const val PURCHASE_ITEMS_BILL_ID = "PURCHASE_ITEMS_BILL_ID"
        private const val PURCHASE_ITEM_ID = "PURCHASE_ITEM_ID"
        private const val BARCODE_ENABLED = "BARCODE_ENABLED"
        private const val BARCODE = "BARCODE"
        private const val PURCHASE_ITEM_NAME = "PURCHASE_ITEM_NAME"
        private const val PURCHASE_ITEM_BRAND = "PURCHASE_ITEM_BRAND"
        private const val PURCHASE_ITEM_TAX = "PURCHASE_ITEM_TAX"
        private const val PURCHASE_ITEM_UNIT_ID = "PURCHASE_ITEM_UNIT_ID"
        private const val PURCHASE_ITEM_QTY = "PURCHASE_ITEM_QTY"
        private const val IS_PACKAGE = "IS_PACKAGE"
        private const val PACK_QTY = "PACK_QTY"
        private const val PURCHASE_ITEM_TOTAL = "PURCHASE_ITEM_TOTAL"
        private const val PURCHASE_ITEM_PURCHASE_RATE = "PURCHASE_ITEM_PURCHASE_RATE"
        private const val PURCHASE_ITEM_SALES_RATE = "PURCHASE_ITEM_SALES_RATE"
        private const val PURCHASE_STOCK_QTY = "PURCHASE_STOCK_QTY"
        private const val PURCHASE_ITEM_PAID_AMOUNT = "PURCHASE_ITEM_PAID_AMOUNT"
        private const val PURCHASE_ITEM_VAT = "PURCHASE_ITEM_VAT"
        private const val PURCHASE_ITEM_BALANCE_AMOUNT = "PURCHASE_ITEM_BALANCE_AMOUNT"
        private const val SGST = "SGST"
        private const val CGST = "CGST"
        private const val PURCHASE_ITEM_SYNC_STATUS = "PURCHASE_ITEM_SYNC_STATUS"
        private const val PURCHASE_ITEMS_TABLE = "PURCHASE_ITEMS_TABLE"
        private const val STOCK_TABLE = "STOCK_TABLE"
        private const val ITEM_TABLE = "ITEM_TABLE"
        /**
         * ID and NAME are ITEM_TABLE columns, read by upsertPurchaseItem to refresh item names.
         */
        private const val ID = "ID"
        private const val NAME = "NAME"
        private const val EDIT_MODE = "EDIT_MODE"
        private const val COST_CODE = "COST_CODE"
        /**
         * ITEM_ID is the item key column of STOCK_TABLE.
         */
        private const val ITEM_ID = "ITEM_ID"

        // Purchase payment table
        private const val PURCHASE_PAYMENT_TABLE = "PURCHASE_PAYMENT_TABLE"
        private const val PAYMENT_STATUS = "PAYMENT_STATUS"
        private const val P_NO = "P_NO"
        private const val PURCHASE_ID = "PURCHASE_ID"
        private const val SUPPLIERNAME = "SUPPLIERNAME"
        private const val P_DATE = "P_DATE"
        private const val P_DATETIME = "P_DATETIME"
        /**
         * The constant's value, not its name, is the column that getPendingPaymentDetails reads.
         */
        private const val PURCHASE_AMOUNT = "PURCHASE_AMMOUNT"
        private const val PURCHASE_DUE = "PURCHASE_DUE"

        // Payments table
        private const val TABLE_PAYMENTS = "payments"
        /**
         * The payments table uses lower-case column names, unlike the other tables here.
         */
        private const val PAYMENT_DATE = "date"
        private const val PAYMENT_BILL_NO = "bill_no"
        private const val PAYMENT_TOTAL_DUE = "total_due"
        private const val PAYMENT_PAID = "paid"
        private const val PAYMENT_SUPPLIER_ID = "supplier_id"
        private const val PAYMENT_SYNC_STATUS = "sync_status"

        // Supplier table
        private const val SUPPLIER = "SUPPLIER"
        /**
         * These are SUPPLIER columns, read by getUnsyncedPurchases to turn a supplier UUID into a
         * name and a server id.
         */
        private const val SUPPLIER_NAME = "SUPPLIER_NAME"
        private const val SERVER_SUPPLIER_ID = "SERVER_SUPPLIER_ID"
    }
}
