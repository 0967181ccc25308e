package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.dorvavia.android.transz.model.Bank;
import com.dorvavia.android.transz.model.Supplier;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * getColumnIndex returns -1 for a column not in the result set, and reading -1 throws. Every
 * column name read here must appear in its query.
 */
@SuppressLint("Range")
public class DatabaseManager {
    private DatabaseHelper databaseHelper;
    /**
     * Must be opened before any method is called, because every query goes through it directly.
     */
    public SQLiteDatabase db;


    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    /**
     * Recomputes the sum of the bill's item totals and writes it as both total and grand total.
     * Each pass of the loop writes the same sum. A bill with no items is left unchanged.
     */
    public void updatePurchaseTotals(String billId, String grandTotal) {
        Cursor c = db.rawQuery("select pi.PURCHASE_ITEM_NAME,pi.PURCHASE_ITEM_PURCHASE_RATE,pi.PURCHASE_ITEM_SALES_RATE, pi.PURCHASE_ITEM_QTY,pi.PURCHASE_ITEM_TOTAL from PURCHASE_ITEMS_TABLE pi,PURCHASE_DETAILS_TABLE pd where pi.PURCHASE_ITEMS_BILL_ID =pd.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM and pi.PURCHASE_ITEMS_BILL_ID = ? ", new String[]{billId});
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                Cursor c1 = db.rawQuery("SELECT sum(PURCHASE_ITEM_TOTAL) as TOTAL FROM PURCHASE_ITEMS_TABLE WHERE PURCHASE_ITEMS_BILL_ID=?", new String[]{billId});
                if (c1 != null && c1.moveToFirst()) {
                    String purchaseTotal = c1.getString(c1.getColumnIndex("TOTAL"));
                    ContentValues cv = new ContentValues();
                    cv.put("PURCHASE_TOTAL", purchaseTotal);
                    cv.put("PURCHASE_GRAND_TOTAL", purchaseTotal);
                    cv.put("PURCHASE_TYPE", "P");
                    // Sync status 0 marks the purchase for upload again.
                    cv.put("PURCHASE_SYNC_STATUS", 0);
                    db.update("PURCHASE_DETAILS_TABLE", cv, "PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=?", new String[]{billId});
                    c1.close();
                }
            }
            c.close();
        }
    }

    public Cursor queryBillItems(String BILL_ID, String VOICEE_PURCHASE_NAME) {
        String q = " select * from BILL_ITEMS_TABLE where " +
                "BILL_ITEMS_TABLE.BILL_NO =? and " +
                "BILL_ITEMS_TABLE.BILL_ITEM_OTHER_NAME =?";
        // The other name is compared upper-cased, so stored names must be upper case. A null name
        // throws before the query runs.
        Cursor c = db.rawQuery(q, new String[]{BILL_ID, VOICEE_PURCHASE_NAME.toUpperCase()});
        // forces the query to run before the cursor is handed out
        c.getCount();
        return c;
    }

    /**
     * Returns null when no item has this server id. getItemIdByName returns "" in that case
     * instead.
     */
    public String  getItemIdByAutoId(String itemId) {
        String id;
        Cursor c = db.rawQuery("SELECT ID FROM ITEM_TABLE WHERE SERVER_ITEM_AUTO_ID= ?", new String[]{itemId});
        if (c.moveToFirst()) {
            int idIndex = c.getColumnIndex("ID");
            id = c.getString(idIndex);
            c.close();
            return id;
        }
        c.close();
        return null;
    }

    /**
     * Names are matched exactly and case-sensitively. With duplicate names, the first row wins.
     */
    public String getItemIdByName(String itemName) {
        String itemId = "";
        Cursor cursor = db.rawQuery("SELECT * FROM "
                + "ITEM_TABLE"
                + " WHERE "
                + "NAME" + " =?", new String[]{itemName});
        if (cursor.moveToFirst()) {
            @SuppressLint("Range") String iD = cursor.getString(
                    cursor.getColumnIndex("ID"));
            itemId = iD;
        }
        cursor.close();
        return itemId;
    }

    /**
     * Never returns null. An empty table gives an empty array.
     */
    public String[] getSupplierNames2() {
        String q = "SELECT * FROM " +
                "SUPPLIER " +
                "";

        Cursor c = db.rawQuery(q, new String[]{});

        if (c.getCount() > 0) {
            String[] names = new String[c.getCount()];
            int count = 0;
            while (c.moveToNext()) {
                String name = c.getString(c.getColumnIndex("SUPPLIER_NAME"));
                names[count] = name;
                count++;
            }
            c.close();
            return names;


        }
        c.close();
        return new String[0];
    }

    /**
     * Returns null instead of an empty cursor when nothing matches, so callers must null-check and
     * then close the cursor. from and to must be YYYY-MM-DD text to compare with DATE() output.
     * Both ends are inclusive.
     */
    public Cursor queryFinishedPurchases(String from, String to) {
        String q = "select * from " +
                "PURCHASE_DETAILS_TABLE WHERE " +
                " " +
                "PURCHASE_DETAILS_TABLE.PURCHASE_STATUS" + " = ? and  DATE(PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE) between ? and ?";
        Cursor c = db.rawQuery(q, new String[]{"finish", from, to});
        if (c.getCount() > 0) {
            Log.d("CUR_SIZE", String.valueOf(c.getCount()));
            return c;
        }
        Log.d("CUR_SIZE", String.valueOf(c.getCount()));
        return null;
    }

    /**
     * The first query only checks whether any bill exists. With none, the caller gets "0", "0",
     * "0". Otherwise it gets total, paid and balance summed over the customer's bills in the
     * range.
     */
    public String[] getBillTotalsForCustomer(String from, String to, String customerId) {
        String[] totals = new String[]{"0", "0", "0"};
        String q = "select " +
                "*" +
                "  from " +
                "BILL_DETAILS_TABLE " +
                "WHERE " +
                "DATE(BILL_DETAILS_TABLE.DATE) between ?  and ? and CUSTOMER_ID=? ";
        Cursor c = db.rawQuery(q, new String[]{from, to, customerId});
        if (c.getCount() > 0) {
            q = "select " +
                    "sum(" +
                    "NET_TOTAL" +
                    ") as total , " +
                    "sum(" +
                    "PAID_AMOUNT" +
                    ") as paid , " +
                    "sum(" +
                    "BALANCE_AMOUNT" +
                    ") as balance " +
                    " from " +
                    "BILL_DETAILS_TABLE " +
                    "WHERE " +
                    "DATE(BILL_DETAILS_TABLE.DATE) between ?  and ? and CUSTOMER_ID=? ";
            Cursor c1 = db.rawQuery(q, new String[]{from, to, customerId});
            if (c1.moveToFirst()) {
                String total = c1.getString(c1.getColumnIndex("total"));
                String paid = c1.getString(c1.getColumnIndex("paid"));
                String balance = c1.getString(c1.getColumnIndex("balance"));
                totals[0] = total;
                totals[1] = paid;
                totals[2] = balance;
            }
            c1.close();
            c.close();
            return totals;
        }
        c.close();
        return totals;
    }

    /**
     * Returns null when no tax matches. Otherwise the cursor stays open for the caller to close.
     */
    public Cursor getTaxById(String taxid) {
        String q = "select * from " +
                "TAX_TABLE " +
                "where " +
                "TAX_TABLE.TAX_ID" +
                "=?";
        Cursor c = db.rawQuery(q, new String[]{taxid});
        if (c.getCount() > 0) {
            Log.d("crsr", String.valueOf(c));
            return c;
        }
        return null;
    }

    /**
     * Only rows still unsynced (sync_status 0) are touched, and the name is compared
     * case-insensitively. update returns a row count, never -1, so the result is false only when
     * no unsynced row matched.
     */
    public boolean markBankSynced(Bank bank) {
        ContentValues values;
        long index = -1;
        Cursor cursor = db.rawQuery("SELECT * FROM banks WHERE lower(name)=lower(?) and sync_status=?", new String[]{bank.getName(), "0"});
        if (cursor.moveToFirst()) {
            values = new ContentValues();
            values.put("server_id", bank.getId());
            values.put("sync_status", 1);
            index = db.update("banks", values, "lower(name)=lower(?) and sync_status=?", new String[]{bank.getName(), "0"});
        }
        cursor.close();
        return index != -1;
    }

    /**
     * Returns false only when no unsynced row with this UUID was found. When one was found, it
     * returns true even if the update changed no rows.
     */
    public boolean markSupplierSynced(Supplier supplier) {
        ContentValues values;
        long index = -1;
        Cursor cursor = db.rawQuery("SELECT * FROM SUPPLIER WHERE UUID=? and SUP_SYNC_STATUS=CAST(? as INTEGER)", new String[]{supplier.getUuid(), "0"});
        if (cursor.moveToFirst()) {
            values = new ContentValues();
            values.put("SERVER_SUPPLIER_ID", supplier.getServerId());
            values.put("SUP_SYNC_STATUS", 1);
            index = db.update("SUPPLIER", values, "UUID=CAST(? as INTEGER) and SUP_SYNC_STATUS=?", new String[]{supplier.getUuid(), "0"});
        }
        cursor.close();
        return index != -1;
    }

    public void insertPayment(String bill_no, String supplier_id, String date, double total, double paid) {
        ContentValues values = new ContentValues();
        values.put("bill_no", bill_no);
        values.put("supplier_id", supplier_id);
        values.put("date", date);
        values.put("total_due", total);
        values.put("paid", paid);
        // New payments start unsynced (0).
        values.put("sync_status", 0);
        db.insert("payments", null, values);
    }

    /**
     * Names are stored and looked up in upper case, so "kg" and "KG" count as the same unit.
     * Returns 0 when the unit already exists, otherwise the new row id, or -1 if the insert fails.
     */
    public long insertUnitIfAbsent(String unitName) {
        long index;
        String q = "SELECT * FROM UNIT_TABLE WHERE UNIT_NAME =?";
        Cursor c = db.rawQuery(q, new String[]{unitName.toUpperCase()});
        if (c.getCount() > 0) {
            c.close();
            return 0;
        }
        ContentValues cv = new ContentValues();
        cv.put("UNIT_NAME", unitName.toUpperCase());
        // This stores the four-letter text "null", not SQL NULL, so an IS NULL check will not find
        // units created here.
        cv.put("SERVER_UNIT_AUTO_ID", "null");
        cv.put("UNIT_SYNC_STATUS", "0");
        index = db.insert("UNIT_TABLE", null, cv);
        c.close();
        return index;
    }

    /**
     * Bills are visited by BILL_NUM descending. Returns null when no finished bill of this
     * customer has a non-empty rate for the item and barcode.
     */
    public String findSoldRate(String customerId, String itemId, String barcode) {
        String result = null;
        String q1 = " select BILL_DETAILS_TABLE" +
                ".BILL_NUM from " +
                "BILL_DETAILS_TABLE " +
                "where " +
                "BILL_DETAILS_TABLE" +
                ".CUSTOMER_ID" +
                " = ? and " +
                "BILL_DETAILS_TABLE" +
                ".STATUS" +
                " = ? " +
                "Order By " +
                "BILL_DETAILS_TABLE" +
                ".BILL_NUM desc " +
                "";
        Cursor c = db.rawQuery(q1, new String[]{customerId, "Finished"});
        if (c.getCount() > 0) {
            String[] billNo = new String[c.getCount()];
            while (c.moveToNext()) {
                // Only slot 0 is written on each pass. The other slots stay null and the null
                // check below skips them, so each pass queries only the current bill.
                billNo[0] = c.getString(c.getColumnIndex("BILL_NUM"));

                for (String s : billNo) {
                    String q2 = " select BILL_ITEMS_TABLE" +
                            ".SOLED_SALES_RATE from " +
                            "BILL_ITEMS_TABLE " +
                            "where " +
                            "BILL_ITEMS_TABLE" +
                            ".ITEM_ID" +
                            " = ? and " +
                            "BILL_ITEMS_TABLE" +
                            ".BILL_NO" +
                            " = ? and " +
                            "BILL_ITEMS_TABLE" +
                            ".BARCODE" +
                            "=?";
                    if (s != null) {
                        Cursor c2 = db.rawQuery(q2, new String[]{itemId, s, barcode});
                        try {
                            if (c2.getCount() > 0) {
                                while (c2.moveToNext()) {
                                    String rate = c2.getString(c2.getColumnIndex("SOLED_SALES_RATE"));
                                    // Rates are read as text, and an empty rate is passed over in
                                    // favour of the next row.
                                    if (!rate.isEmpty()) {
                                        result = rate;
                                        break;
                                    }
                                }
                            }
                        } catch (Exception ex) {
                        } finally {
                            c2.close();
                        }
                    }
                }
            }
        }

        c.close();
        return result;
    }

    /**
     * The join adds item columns to each stock row. The caller owns and must close the returned
     * cursor.
     */
    public Cursor queryStockByBarcode(String barcode) {
        return db.rawQuery("SELECT * FROM STOCK_TABLE st,ITEM_TABLE it WHERE st.ITEM_ID= it.ID and st.BARCODE=?", new String[]{barcode});
    }

    /**
     * Takes the first tax with this value, and returns null when there is none.
     */
    public String getTaxServerIdByValue(String taxValue) {
        String serverId = null;
        Cursor cursor = db.rawQuery("SELECT SERVER_TAX_AUTO_ID FROM TAX_TABLE WHERE TAX_VALUE =?", new String[]{taxValue});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            serverId = cursor.getString(cursor.getColumnIndex("SERVER_TAX_AUTO_ID"));
        }
        return serverId;
    }

    public String[] getSupplierNamesList() {
        String q = "SELECT * FROM " +
                "SUPPLIER" +
                "";
        Cursor c = db.rawQuery(q, new String[]{});
        if (c.getCount() > 0) {
            String[] names = new String[c.getCount()];
            int count = 0;
            while (c.moveToNext()) {
                String name = c.getString(c.getColumnIndex("SUPPLIER_NAME"));
                names[count] = name;
                count++;
            }
            return names;
        }
        return new String[0];
    }

    public Cursor queryPurchasesInRange(String from, String to) {
        String q = "SELECT * FROM " +
                "PURCHASE_DETAILS_TABLE " +
                "WHERE " +
                "PURCHASE_STATUS" +
                "=? and DATE(PURCHASE_BILL_DATE) between ? and ?";
        // Unlike queryFinishedPurchases, this never returns null. An empty range gives an empty
        // cursor, which the caller must close.
        Cursor c = db.rawQuery(q, new String[]{"finish", from, to});
        return c;
    }

    /**
     * An aggregate query always yields one row. When no finished bill falls in the range, the sums
     * are SQL NULL and the entries come back null rather than "0". Entries are in the order total,
     * paid, balance.
     */
    public String[] getFinishedBillTotals(String from, String to) {
        String[] totals = new String[]{"0", "0", "0"};
        String q = "select " +
                "sum(" +
                "NET_TOTAL" +
                ") as total , " +
                "sum(" +
                "PAID_AMOUNT" +
                ") as paid , " +
                "sum(" +
                "BALANCE_AMOUNT" +
                ") as balance " +
                " from " +
                "BILL_DETAILS_TABLE " +
                "WHERE " +
                "date(BILL_DETAILS_TABLE.DATE) between ? and ?  and STATUS=? " +
                "  ";
        // Bills use the status "Finished", while purchases use "finish". The literal must match
        // the table being queried.
        Cursor c = db.rawQuery(q, new String[]{from, to, "Finished"});
        if (c.moveToFirst()) {
            String total = c.getString(c.getColumnIndex("total"));
            String paid = c.getString(c.getColumnIndex("paid"));
            String balance = c.getString(c.getColumnIndex("balance"));
            totals[0] = total;
            totals[1] = paid;
            totals[2] = balance;
        }
        c.close();
        return totals;
    }

    /**
     * The single entry is the summed due amount, which is null when the table has no bills.
     */
    public String[] getTotalDueBalance() {
        String[] totals = new String[1];
        String q = "select " +
                "sum(" +
                "DUE_AMOUNT" +
                ") as balance" +
                " from " +
                "BILL_DETAILS_TABLE"
                ;
        Cursor c = db.rawQuery(q, new String[]{});
        if (c.moveToFirst()) {
            String balance = c.getString(c.getColumnIndex("balance"));
            totals[0] = balance;
            return totals;
        }
        return null;
    }

    /**
     * Applies one supplier invoice to stock, item rates and purchase details, one item row at a
     * time. The supplier name is matched case-insensitively, and the first match's UUID is used as
     * the supplier id.
     */
    public String syncPurchaseFromSupplier(String purchaseDate, String purchaseTotal, String paidAmount, String balanceAmount, String paymentType,
                                                        String supplierName, String invoiceNumber) {
        String itemId, barCode;
        int packQty, isPack;
        float purchaseRate,salesRate;
        Cursor c = null;

        Cursor cursSupplier = db.rawQuery("SELECT * FROM SUPPLIER WHERE lower(SUPPLIER_NAME)=lower(?)", new String[]{supplierName});
        if (cursSupplier.moveToFirst()) {

            String supplierId = cursSupplier.getString(cursSupplier.getColumnIndex("UUID"));
            String q = "SELECT pi.* FROM PURCHASE_ITEMS_TABLE pi, PURCHASE_DETAILS_TABLE pd " +
                    "WHERE" +
                    " pi.PURCHASE_ITEMS_BILL_ID=pd.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM" +
                    " AND " +
                    "pd.PURCHASE_SUPPLIER_ID=? AND pi.PURCHASE_ITEMS_BILL_ID=?" +
                    "";
            c = db.rawQuery(q, new String[]{supplierId, invoiceNumber});
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    purchaseRate = c.getFloat(c.getColumnIndex("PURCHASE_ITEM_PURCHASE_RATE"));
                    salesRate = c.getFloat(c.getColumnIndex("PURCHASE_ITEM_SALES_RATE"));
                    String id = c.getString(c.getColumnIndex("PURCHASE_AUTO_ITEM_ID"));
                    String name = c.getString(c.getColumnIndex("PURCHASE_ITEM_NAME"));
                    String purchaseQty = c.getString(c.getColumnIndex("PURCHASE_ITEM_QTY"));
                    barCode = c.getString(c.getColumnIndex("BARCODE"));
                    isPack = c.getInt(c.getColumnIndex("IS_PACKAGE"));
                    packQty = c.getInt(c.getColumnIndex("PACK_QTY"));
                    // The quantity must be a whole number in text form. A value such as "2.5"
                    // makes parseInt throw. For pack rows it becomes units, so 3 packs of 12 add
                    // 36 to stock.
                    int iQty = Integer.parseInt(purchaseQty);
                    if (isPack == 1) {
                        iQty = iQty * packQty;
                    }

                    /*reset edit mode*/
                    ContentValues cv = new ContentValues();
                    // Every item of the invoice leaves edit mode as it is applied to stock.
                    cv.put("EDIT_MODE", 0);
                    db.update("PURCHASE_ITEMS_TABLE", cv, "PURCHASE_AUTO_ITEM_ID=?", new String[]{id});


                    Cursor crsr;
                    String whereClause;
                    String whereArgs[] = new String[]{name};
                    crsr = db.rawQuery("SELECT * FROM ITEM_TABLE WHERE NAME=? ", whereArgs);
                    if (crsr.moveToFirst()) {
                        itemId = crsr.getString(crsr.getColumnIndex("ID"));

                        if (isPack == 1) {
                            // Pack rows hold rates per pack, while stock and item rates are per
                            // unit. For example, purchase rate 60 with PACK_QTY 12 becomes 5 per
                            // unit. With PACK_QTY 0 this float division gives Infinity or NaN
                            // instead of throwing.
                            purchaseRate = purchaseRate / packQty;
                        }
                        if (isPack == 1) {
                            salesRate = salesRate / packQty;
                        }
                        updateItemRates(itemId, String.valueOf(purchaseRate), String.valueOf(salesRate));

                        // The plain stock row is the one with BARCODE_ENABLED 0. An item that also
                        // has a row for its barcode gets the same quantity added to both rows.
                        whereClause = "ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)";
                        whereArgs = new String[]{itemId, "0"};
                        Cursor crsrStock = db.rawQuery("SELECT * FROM STOCK_TABLE WHERE ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", whereArgs);
                        if (crsrStock != null && crsrStock.moveToFirst()) {
                            int itemQty = crsrStock.getInt(crsrStock.getColumnIndex("QUANTITY"));
                            int itemRemainingStock = crsrStock.getInt(crsrStock.getColumnIndex("REMAINING_STOCK"));
                            int itemPurchaseStock = crsrStock.getInt(crsrStock.getColumnIndex("PURCHASE_STOCK"));
                            ContentValues val = new ContentValues();
                            val.put("ITEM_ID", itemId);
                            val.put("QUANTITY", itemQty + iQty);
                            val.put("PURCHASE_STOCK", itemPurchaseStock + iQty);
                            val.put("REMAINING_STOCK", itemRemainingStock + iQty);
                            val.put("PURCHASE_PRICE", purchaseRate);
                            val.put("SALES_PRICE",salesRate);
                            db.update("STOCK_TABLE", val, whereClause, whereArgs);
                            crsrStock.close();
                        }
                        if (barCode != null) {
                            Cursor crsrBarcodeStock = db.rawQuery("SELECT * FROM STOCK_TABLE WHERE ITEM_ID=? and BARCODE=?", new String[]{itemId, barCode});
                            if (crsrBarcodeStock != null && crsrBarcodeStock.moveToFirst()) {
                                int itemQty = crsrBarcodeStock.getInt(crsrBarcodeStock.getColumnIndex("QUANTITY"));
                                int itemRemainingStock = crsrBarcodeStock.getInt(crsrBarcodeStock.getColumnIndex("REMAINING_STOCK"));
                                int itemPurchaseStock = crsrBarcodeStock.getInt(crsrBarcodeStock.getColumnIndex("PURCHASE_STOCK"));
                                ContentValues val = new ContentValues();
                                val.put("ITEM_ID", itemId);
                                val.put("QUANTITY", itemQty + iQty);
                                val.put("PURCHASE_STOCK", itemPurchaseStock + iQty);
                                val.put("REMAINING_STOCK", itemRemainingStock + iQty);
                                val.put("PURCHASE_PRICE", purchaseRate);
                                val.put("SALES_PRICE",salesRate);
                                db.update("STOCK_TABLE", val, "ITEM_ID=? and BARCODE=?", new String[]{itemId, barCode});
                                crsrBarcodeStock.close();
                            }
                        }


                        // finish the purchase with the totals passed in
                        String q111 = ("select sum(pi.PURCHASE_ITEM_TOTAL) as TOTAL from PURCHASE_ITEMS_TABLE pi, PURCHASE_DETAILS_TABLE pd where pi.PURCHASE_ITEMS_BILL_ID=pd.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM and pi.PURCHASE_ITEMS_BILL_ID = ?");
                        Cursor cur1;
                        cur1 = db.rawQuery(q111, new String[]{invoiceNumber});

                        if (cur1 != null && cur1.moveToFirst()) {
                            cur1.getString(cur1.getColumnIndex("TOTAL"));
                            prefs.getString("PURCHASE_PREFIX", "");
                            ContentValues details = new ContentValues();
                            details.put("PURCHASE_TOTAL", purchaseTotal);
                            details.put("PURCHASE_GRAND_TOTAL", purchaseTotal);
                            details.put("PURCHASE_TYPE", "P");
                            details.put("PURCHASE_PAYMENT_TYPE", paymentType);
                            details.put("PURCHASE_PAID_AMOUNT", paidAmount);
                            details.put("PURCHASE_BALANCE_AMOUNT", balanceAmount);
                            details.put("PURCHASE_DUE_AMOUNT", balanceAmount);
                            details.put("PURCHASE_STATUS", "finish");
                            // Sync status 0 queues the finished purchase for upload again. This
                            // runs once per item row, writing the same caller-supplied values each
                            // time.
                            details.put("PURCHASE_SYNC_STATUS", "0");
                            db.update("PURCHASE_DETAILS_TABLE", details, "PURCHASE_SUPPLIER_ID=? and PURCHASE_DETAILS_BILL_ID=?", new String[]{supplierId, invoiceNumber});
                            cur1.close();
                        }


                    }
                    crsr.close();
                }
                c.close();
            }
        }

        cursSupplier.close();
        // Returns the text "null" when no supplier matches, and the cursor's string form
        // otherwise.
        return String.valueOf(c);


    }


    /**
     * GRAND_TOTAL and TOTALAMOUNT always receive the same value. The logged number is how many
     * rows matched BILL_NO.
     */
    public void updateBillGrandTotal(String billId, String grantTotal, String discountAmount) {

        ContentValues cv = new ContentValues();
        cv.put("GRAND_TOTAL", grantTotal);
        cv.put("TOTALAMOUNT", grantTotal);
        cv.put("DISCOUNT", discountAmount);
        Log.d("GRAN", grantTotal);
        long id = db.update("BILL_DETAILS_TABLE", cv, "BILL_NO = ?", new String[]{billId});
        Log.d("UPDATED", String.valueOf(id));
    }

    /**
     * Returns the new row id as text, or "-1" if the insert fails. PAYMENT_NO and P_NO always hold
     * the same value.
     */
    public String insertPurchasePayment(String date, String name, String supplierId, String purchase_id, String due, String amount, String paymentNo) {
        ContentValues cv = new ContentValues();
        cv.put("PURCHASE_ID", purchase_id);
        cv.put("PAYMENT_NO", paymentNo);
        cv.put("P_NO", paymentNo);
        cv.put("PAYMENT_STATUS", "0");
        cv.put("SUPPLIERID", supplierId);
        cv.put("SUPPLIERNAME", name);
        cv.put("P_TYPE", "");
        cv.put("P_DATE", date);
        // Local device time in a format that SQLite's date functions parse.
        cv.put("P_DATETIME", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        cv.put("P_TIME", getCurrentTime());
        cv.put("PURCHASE_AMMOUNT", amount);
        cv.put("PURCHASE_DUE", due);
        long index = db.insert("PURCHASE_PAYMENT_TABLE", null, cv);
        return String.valueOf(index);
    }

    public long insertUnitFromServer(String id, String name) {
        long index;
        // Returns 0 when a unit with this server id already exists, otherwise the new row id, or
        // -1 if the insert fails.
        String q = "SELECT * FROM UNIT_TABLE WHERE SERVER_UNIT_AUTO_ID =?";
        Cursor c = db.rawQuery(q, new String[]{id});
        if (c.getCount() > 0) {
            c.moveToLast();
            return 0;
        } else {
            ContentValues cv = new ContentValues();
            cv.put("UNIT_NAME", name);
            cv.put("SERVER_UNIT_AUTO_ID", id);
            // Rows that come from the server start as synced (1). The name is stored as given, not
            // upper-cased as insertUnitIfAbsent does, so that lookup may not match these rows.
            cv.put("UNIT_SYNC_STATUS", "1");
            index = db.insert("UNIT_TABLE", null, cv);
        }
        return index;
    }


}
