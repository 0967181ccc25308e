package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;
import toast.ToastHelper;
import com.dorvavia.android.transz.salesreceipt.SalesReceiptDetail;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses lint's Range check on getColumnIndex, which gives -1 for an unknown column. Each name
 * read here has to be among its query's result columns.
 */
@SuppressLint("Range")
public class DatabaseManager {

    String logTag = "DBMANAGER";
    public LocalDataStore helper;
    public SQLiteDatabase db;
    private final Context context;
    public static String defaultItemId;
    public SharedPreferences.Editor prefsEditor;

    // Inserts or updates an item from the server, records its issued stock and
    // carries the issued quantity into the stock and opening/closing tables.
    public long saveItemWithStock(String yearMonth, String issuedNoN, int sServerItemId,
                                  String sItemName, String sBrand,
                                  String sRate, String sPurchse, String sQuantity,
                                  String sTaxValue, String sPrintName, String sAlternativeName, String sUnit, String sPacking, String sBarcode, String sPrintOrder, String sUnitid, String staxid) {
        open();
        String itemid = null;
        // An empty rate or quantity becomes "0". Any other non-numeric value throws
        // NumberFormatException here, before any row is read or written. The parsed values are not
        // kept.
        if (sRate.equals("")) {
            sRate = "0";
        } else {
            Double.parseDouble(sRate);
        }
        if (!sPurchse.equals("")) {
            Double.parseDouble(sPurchse);
        }
        if (sQuantity.equals("")) {
            sQuantity = "0";
        } else {
            Double.parseDouble(sQuantity);
        }
        Cursor item = null;
        try {
            item = db.rawQuery("SELECT * FROM ITEM_TABLE WHERE SERVER_ITEM_AUTO_ID =? ", new String[]{String.valueOf(sServerItemId)});
            // An existing item only gets NAME and RATE refreshed. Brand, tax, unit and the other
            // columns stay as stored.
            if (item.getCount() > 0) {
                // If several rows share the server id, the last one's ID is used.
                while (item.moveToNext()) {
                    itemid = item.getString(item.getColumnIndex("ID"));
                }
                ContentValues values = new ContentValues();
                values.put("NAME", sItemName);
                values.put("RATE", sRate);
                db.update("ITEM_TABLE", values, "ID =? ",
                        new String[]{itemid});
                ToastHelper.success(context, "upadated", Toast.LENGTH_SHORT).show();
                // On a repeated issue number the method returns here, before the stock insert and
                // before STOCK_TABLE or OPENING_CLOSING_TABLE change, so replaying the same issue
                // doesn't add its quantity twice. Only items that already exist go through this
                // check.
                if (db.rawQuery("SELECT * FROM STOCK_TABLE_NEW WHERE ISSUED_NO_N =? ", new String[]{issuedNoN}).getCount() > 0) {
                    // This issue number is already recorded
                    return 0;
                }
                ContentValues val = new ContentValues();
                val.put("STOCK_ITEM_ID_N", itemid);
                val.put("SERVER_STOCK_ITEM_ID_N", sServerItemId);
                val.put("ITEM_STOCK_N", sQuantity);
                val.put("ISSUED_NO_N", issuedNoN);
                val.put("STOCK_SYNC_STATUS_N", "0");
                long id = db.insert("STOCK_TABLE_NEW", null, val);
                ToastHelper.info(context, "stock added", Toast.LENGTH_SHORT).show();
                // DOWN_TIME is recorded only when the issue row was inserted.
                if (id > 0) {
                    prefsEditor.putString("DOWN_TIME", getCurrentTime());
                    prefsEditor.apply();
                    prefsEditor.commit();
                }
            } else {
                ContentValues values = new ContentValues();
                values.put("NAME", sItemName);
                values.put("SERVER_ITEM_AUTO_ID", sServerItemId);
                values.put("ITEM_BRAND", sBrand);
                values.put("RATE", sRate);
                values.put("ITEM_PURCHASE_RATE", "0");
                values.put("ITEM_TAX", sTaxValue);
                values.put("PRINT_NAME", sPrintName);
                values.put("ALTERNATIVE_NAME", sAlternativeName);
                values.put("ITEM_UNIT", sUnit);
                values.put("ITEM_UNIT_ID", sUnitid);
                values.put("ITEM_TAX_ID", staxid);
                values.put("ITEM_PACKAGE_NAME", sPacking);
                values.put("ITEM_SOLED_RATE", "0");
                values.put("ITEM_SOLED_QTY", "0");
                values.put("ITEM_SYNC_STATUS", "1");

                long itemId = db.insert("ITEM_TABLE", null, values);

                ToastHelper.success(context, "success", Toast.LENGTH_SHORT).show();
                // Static field shared by all instances. The STOCK_TABLE and OPENING_CLOSING_TABLE
                // rows created below take their item id from it.
                defaultItemId = String.valueOf(itemId);

                if (itemId > 0) {
                    prefsEditor.putString("DOWN_TIME", getCurrentTime());
                    prefsEditor.apply();
                    prefsEditor.commit();

                    ContentValues ct = new ContentValues();
                    ct.put("STOCK_ITEM_ID_N", defaultItemId);
                    ct.put("SERVER_STOCK_ITEM_ID_N", sServerItemId);
                    ct.put("ITEM_STOCK_N", sQuantity);
                    ct.put("ISSUED_NO_N", issuedNoN);
                    ct.put("STOCK_SYNC_STATUS_N", "0");
                    db.insert("STOCK_TABLE_NEW", null, ct);

                } else {
                    Toast.makeText(context, logTag + logTag, Toast.LENGTH_SHORT).show();
                }
            }

            // Sum of the not yet applied issued stock of this item
            String qty = "";
            // Sums every issue of this item still at status "0", including the row just inserted,
            // so earlier unapplied issues are picked up too. For example, pending 5 and 3 give
            // "8.00". "#.00" always keeps two decimals and drops a leading zero, so 0.5 becomes
            // ".50", which Double.parseDouble below still reads.
            Cursor c = db.rawQuery("SELECT sum(ITEM_STOCK_N) as stock from STOCK_TABLE_NEW WHERE SERVER_STOCK_ITEM_ID_N=? and STOCK_SYNC_STATUS_N=? ", new String[]{String.valueOf(sServerItemId), "0"});
            if (c.getCount() > 0 && c.moveToFirst()) {
                double v = c.getDouble(c.getColumnIndex("stock"));
                DecimalFormat df = new DecimalFormat("#.00");
                qty = String.valueOf(df.format(v));
            }
            String finalQty = qty;
            Cursor stockCursor = db.rawQuery("SELECT * FROM STOCK_TABLE WHERE SERVER_STOCK_ITEM_ID =? ",
                    new String[]{String.valueOf(sServerItemId)});
            if (stockCursor.getCount() > 0) {
                stockCursor.moveToNext();
                String stockquantity = stockCursor.getString(stockCursor
                        .getColumnIndex("QUANTITY"));
                String qty1 = stockCursor.getString(stockCursor.getColumnIndex("TRANSFER_STOCK"));
                double v1 = Double.parseDouble(qty1) + Double.parseDouble(finalQty);
                String transferingstk = String.valueOf(v1);
                double totalstock = Double.parseDouble(stockquantity) + Double.parseDouble(finalQty);
                String stock = String.valueOf(totalstock);
                ContentValues stockValues = new ContentValues();
                stockValues.put("QUANTITY", stock);
                stockValues.put("TRANSFER_STOCK", stock);
                long stockid = db.update("STOCK_TABLE", stockValues, "SERVER_STOCK_ITEM_ID =? ", new String[]{String.valueOf(sServerItemId)});

                String selectedDate12 = currentDate();
                Cursor currentclosing = db.rawQuery("select * from OPENING_CLOSING_TABLE where CO_DATE = ? and SERVER_OPENING_CLOSING_ID=?", new String[]{yearMonth, String.valueOf(sServerItemId)});
                if (currentclosing.getCount() > 0) {
                    currentclosing.moveToNext();
                    // With a single max() and bare columns, SQLite takes CO_ITEM_ID, OPENING and
                    // CLOSING from the row holding the highest OPENING_CLOSING_ID, so these are
                    // the values of the month's latest entry.
                    Cursor preclosing = db.rawQuery("select max(OPENING_CLOSING_ID),CO_ITEM_ID,OPENING,CLOSING from OPENING_CLOSING_TABLE where CO_DATE = ? and SERVER_OPENING_CLOSING_ID=?", new String[]{yearMonth, String.valueOf(sServerItemId)});
                    if (preclosing.getCount() > 0) {
                        preclosing.moveToNext();
                        String closing = preclosing.getString(preclosing.getColumnIndex("CLOSING"));
                        String op = preclosing.getString(preclosing.getColumnIndex("OPENING"));
                        String item_id = preclosing.getString(preclosing.getColumnIndex("CO_ITEM_ID"));
                        // Each issue adds a new row rather than changing the old one. The opening
                        // is kept and the issue is added to the latest closing, so closing "10"
                        // plus "8.00" gives "18.0".
                        String totalclosing = String.valueOf(Double.parseDouble(closing) + Double.parseDouble(finalQty));
                        ContentValues stockvalue = new ContentValues();
                        stockvalue.put("CO_ITEM_ID", item_id);
                        stockvalue.put("SERVER_OPENING_CLOSING_ID", sServerItemId);
                        stockvalue.put("CO_DATE", yearMonth);
                        stockvalue.put("CO_ISSUE_QTY", finalQty);
                        stockvalue.put("OPENING", op);
                        stockvalue.put("CLOSING", totalclosing);
                        db.insert("OPENING_CLOSING_TABLE", null, stockvalue);
                    }
                } else {
                    // CO_DATE is compared as text, so yearMonth values must sort as strings in
                    // time order, such as year then zero-padded month.
                    Cursor sasi = db.rawQuery("select * from OPENING_CLOSING_TABLE where CO_DATE < ? and SERVER_OPENING_CLOSING_ID=?", new String[]{yearMonth, String.valueOf(sServerItemId)});
                    if (sasi.getCount() > 0) {
                        sasi.moveToNext();
                        Cursor pre = db.rawQuery("select max(OPENING_CLOSING_ID),CO_ITEM_ID,OPENING,CLOSING from OPENING_CLOSING_TABLE where CO_DATE < ? and SERVER_OPENING_CLOSING_ID=?", new String[]{yearMonth, String.valueOf(sServerItemId)});
                        if (pre.getCount() > 0) {
                            pre.moveToNext();
                            String closing = pre.getString(pre.getColumnIndex("CLOSING"));
                            String item_id = pre.getString(pre.getColumnIndex("CO_ITEM_ID"));
                            String totalclosing = String.valueOf(Double.parseDouble(closing) + Double.parseDouble(finalQty));
                            ContentValues stockvalue = new ContentValues();
                            stockvalue.put("CO_ITEM_ID", item_id);
                            stockvalue.put("SERVER_OPENING_CLOSING_ID", sServerItemId);
                            stockvalue.put("CO_DATE", yearMonth);
                            stockvalue.put("CO_ISSUE_QTY", finalQty);
                            // Carry-over into a new month: the last earlier closing becomes this
                            // month's opening, so a previous closing of "12" plus "8.00" gives
                            // opening "12" and closing "20.0".
                            stockvalue.put("OPENING", closing);
                            stockvalue.put("CLOSING", totalclosing);
                            db.insert("OPENING_CLOSING_TABLE", null, stockvalue);
                        }
                    } else {
                        // First record for this item: opening is 0 and closing equals the issued
                        // sum.
                        ContentValues stockvalue = new ContentValues();
                        stockvalue.put("CO_ITEM_ID", defaultItemId);
                        stockvalue.put("SERVER_OPENING_CLOSING_ID", sServerItemId);
                        stockvalue.put("CO_DATE", yearMonth);
                        stockvalue.put("CO_ISSUE_QTY", finalQty);
                        stockvalue.put("OPENING", "0");
                        stockvalue.put("CLOSING", finalQty);
                        db.insert("OPENING_CLOSING_TABLE", null, stockvalue);
                    }
                }

                // Sets every issue row of this item to "1", so the next call's sum leaves them
                // out. This runs only when the STOCK_TABLE update reached a row. Otherwise the
                // rows stay pending and are counted again on the next call.
                if (stockid > 0) {
                    ContentValues stockVale = new ContentValues();
                    stockVale.put("STOCK_SYNC_STATUS_N", "1");
                    db.update("STOCK_TABLE_NEW", stockVale, "SERVER_STOCK_ITEM_ID_N =? ",
                            new String[]{String.valueOf(sServerItemId)});
                }

            } else {
                // The first stock row for this item starts with the pending sum as both quantity
                // and transfer stock, and its month opens at 0.
                ContentValues stockValues = new ContentValues();
                stockValues.put("ITEM_ID", defaultItemId);
                stockValues.put("SERVER_STOCK_ITEM_ID", sServerItemId);
                stockValues.put("QUANTITY", finalQty);
                stockValues.put("TRANSFER_STOCK", finalQty);
                stockValues.put("STOCK_SYNC_STATUS", "1");
                long stockid = db.insert("STOCK_TABLE", null, stockValues);
                String selectedDate12 = currentDate();
                ContentValues stockvalue = new ContentValues();
                stockvalue.put("CO_ITEM_ID", defaultItemId);
                stockvalue.put("CO_DATE", yearMonth);
                stockvalue.put("SERVER_OPENING_CLOSING_ID", sServerItemId);
                stockvalue.put("CO_ISSUE_QTY", finalQty);
                stockvalue.put("OPENING", "0");
                stockvalue.put("CLOSING", finalQty);
                db.insert("OPENING_CLOSING_TABLE", null, stockvalue);
                if (stockid > 0) {
                    ContentValues stockVale = new ContentValues();
                    stockVale.put("STOCK_SYNC_STATUS_N", "1");
                    db.update("STOCK_TABLE_NEW", stockVale, "SERVER_STOCK_ITEM_ID_N =? ",
                            new String[]{String.valueOf(sServerItemId)});

                }
            }
        } finally {
            item.close();
        }
        // Returns 0 on every path, including the duplicate-issue exit, so the result doesn't tell
        // the outcomes apart.
        return 0;
    }

    /**
     * Deletes only the BILL_DETAILS_TABLE rows; items and receipts stay. Returns the number of
     * rows removed as text, "0" when none matched.
     */
    public String deleteBillDetails(String billNum) {
        String count = "";
        long itemcount = db.delete("BILL_DETAILS_TABLE", "BILL_NO = ?", new String[]{billNum});
        count = String.valueOf(itemcount);

        return count;
    }

    /**
     * Removes the bill's items and sales receipts before the bill row itself. Returns false only
     * when no BILL_DETAILS_TABLE row has this number. db.delete returns a count, never -1, so any
     * bill that was found gives true.
     */
    public boolean deleteBill(String billNum) {

        // Look up the bill in the BILL_DETAILS table
        Cursor cursor = db.rawQuery("SELECT * FROM BILL_DETAILS_TABLE WHERE BILL_NO = ?", new String[]{billNum});

        long billDeleted = -1;

        if (cursor.getCount() > 0) {

            cursor.moveToFirst();

            // Delete the items of the bill from the BILL_ITEMS table
            Cursor itemCursor = db.rawQuery("SELECT * FROM BILL_ITEMS_TABLE WHERE BILL_NO = ?", new String[]{billNum});

            long itemDeleted;

            while (itemCursor.moveToNext()) {

                @SuppressLint("Range") String billItemId = itemCursor.getString(itemCursor.getColumnIndex("BILL_AUTO_ITEM_ID"));

                itemDeleted = db.delete("BILL_ITEMS_TABLE", "BILL_NO = ? and BILL_AUTO_ITEM_ID = ?", new String[]{billNum, billItemId});

                Log.d(logTag, "deleteBill: billNum: " + billNum);
                Log.d(logTag, "deleteBill: billItemId: " + billItemId);
                Log.d(logTag, "deleteBill: item deleted: " + itemDeleted);

            }

            // Delete the sales receipts of the bill
            Cursor salesReceiptCursor = db.rawQuery("SELECT * FROM SALES_RECEIPT_TABLE WHERE SALES_ID = ?", new String[]{billNum});

            long receiptDeleted;

            // Receipts are matched to the bill through SALES_ID, which holds the bill number.
            while (salesReceiptCursor.moveToNext()) {

                @SuppressLint("Range") String receiptId = salesReceiptCursor.getString(salesReceiptCursor.getColumnIndex("SALES_RECEIPT_ID"));

                receiptDeleted = db.delete("SALES_RECEIPT_TABLE", "SALES_ID = ? and SALES_RECEIPT_ID = ?", new String[]{billNum, receiptId});

                Log.d(logTag, "deleteBill: salesReceipt deleted: " + receiptDeleted);

            }

            itemCursor.close();
            salesReceiptCursor.close();

            billDeleted = db.delete("BILL_DETAILS_TABLE", "BILL_NO = ?", new String[]{billNum});

            Log.d(logTag, "deleteBill: bill deleted: " + billDeleted);

        }

        cursor.close();

        return billDeleted != -1;
    }

    /**
     * Marks the row unsynced ("0") and returns the number of rows changed as text. "0" means no
     * row matched both the bill id and the item id.
     */
    public String updatePurchaseItem(String billId, double purchaseRate, double salesRate, int quantity,
                                     double totalAmount, int taxValue, double vatAmount, String itemId) {
        ContentValues updateIssuedMaster = new ContentValues();
        updateIssuedMaster.put("PURCHASE_ITEM_QTY", quantity);
        updateIssuedMaster.put("PURCHASE_ITEM_PURCHASE_RATE", purchaseRate);
        updateIssuedMaster.put("PURCHASE_ITEM_TOTAL", totalAmount);
        updateIssuedMaster.put("PURCHASE_ITEM_TAX", taxValue);
        updateIssuedMaster.put("PURCHASE_ITEM_VAT", vatAmount);
        updateIssuedMaster.put("PURCHASE_ITEM_PURCHASE_RATE", purchaseRate);
        updateIssuedMaster.put("PURCHASE_ITEM_SALES_RATE", salesRate);
        updateIssuedMaster.put("PURCHASE_ITEM_SYNC_STATUS", "0");
        long i = db.update("PURCHASE_ITEMS_TABLE", updateIssuedMaster, "PURCHASE_ITEMS_BILL_ID=? and PURCHASE_ITEM_ID=?", new String[]{billId, itemId});
        return String.valueOf(i);
    }

    /**
     * Returns only finished credit purchases of one supplier. DATE() cuts the stored value to its
     * date, and BETWEEN includes both ends, so fromDate and toDate must be in DATE()'s own form.
     * The caller closes the cursor.
     */
    public Cursor getCreditPurchases(String fromDate, String toDate, String supId) {

        Cursor cursor = db.rawQuery(" select * from PURCHASE_DETAILS_TABLE WHERE  PURCHASE_STATUS = ? and DATE(PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE) between ? and ? and PURCHASE_SUPPLIER_ID = ? and PURCHASE_PAYMENT_TYPE=? ", new String[]{"finish", fromDate, toDate, supId, "credit"});
        int count = cursor.getCount();
        return cursor;

    }

    public String getPurchaseInvoiceNumByServerId(String id) {
        final String q = "SELECT PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM FROM PURCHASE_DETAILS_TABLE WHERE PURCHASE_DETAILS_SERVER_ID=?";
        Cursor cur = db.rawQuery(q, new String[]{id});

        String invoice = "0";
        // The loop runs at most once and reads the first match. The result is "0" when the server
        // id is unknown.
        while (cur.moveToFirst()) {
            invoice = cur.getString(cur.getColumnIndex("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM"));
            break;
        }
        cur.close();
        return invoice;
    }

    public String getSupplierInvoiceNumByServerId(String id) {
        final String q = "SELECT PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM FROM PURCHASE_DETAILS_TABLE WHERE PURCHASE_DETAILS_SERVER_ID=?";
        Cursor cur = db.rawQuery(q, new String[]{id});

        String invoice = "0";
        while (cur.moveToFirst()) {
            invoice = cur.getString(cur.getColumnIndex("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM"));
            break;
        }
        cur.close();
        return invoice;
    }

    public String[] getPurchaseDueBalance() {

        String balance[] = new String[1];

        Cursor cursor = db.rawQuery("select sum(PURCHASE_DUE_AMOUNT) as balance from PURCHASE_DETAILS_TABLE", new String[]{});

        if (cursor.moveToFirst()) {

            // SQLite SUM gives NULL when there is nothing to add, so balance[0] can be null rather
            // than "0".
            balance[0] = cursor.getString(cursor.getColumnIndex("balance"));

        } else {
            return null;
        }

        return balance;
    }

    public List<String> getCategoryNames(String type) {

        List<String> categories = new ArrayList<>();

        Cursor cursor = db.rawQuery("SELECT name FROM categories WHERE type=?", new String[]{type});

        while (cursor.moveToNext()) {

            @SuppressLint("Range") String name = cursor.getString(cursor.getColumnIndex("name"));
            categories.add(name);

        }

        cursor.close();

        return categories;

    }

    public Cursor getTaxIdByValue(String tax) {
        Cursor c = db.rawQuery("SELECT TAX_ID from TAX_TABLE where TAX_VALUE=?", new String[]{tax});
        return c;
    }

    /**
     * Returns null rather than an empty cursor when nothing is pending. The caller closes the
     * cursor it receives.
     */
    public Cursor getPendingSalesQuotes() {
        Cursor cur = db.rawQuery("select * from SALES_QUOTE_TABLE WHERE SALES_QUOTE_STATUS=? ", new String[]{"0"});
        int count = cur.getCount();
        if (count > 0) {
            return cur;
        }
        return null;
    }

    /**
     * Returns null when no purchase has this invoice number. Otherwise the caller owns the cursor.
     */
    public Cursor getPurchaseByInvoiceNum(String invoice) {
        Cursor cur = db.rawQuery("select * from PURCHASE_DETAILS_TABLE where PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=?",
                new String[]{invoice});
        int count = cur.getCount();
        if (count > 0) {
            return cur;
        } else return null;

    }

    public boolean saveSalesReceipt(SalesReceiptDetail receiptDetail) {
        String prefix = getBillPrefix();
        int length = prefix.length();
        // The prefix is cut off by length only: prefix "AB" and receipt "AB105" store "105". A
        // receipt number shorter than the prefix throws StringIndexOutOfBoundsException.
        String receiptNoWithOutPrefix = receiptDetail.getReceiptNo().substring(length);

        Cursor cursor = db.rawQuery("SELECT * FROM SALES_RECEIPT_TABLE WHERE SALES_ID=? and RECEIPT_NO=?",
                new String[]{receiptDetail.getSalesBillNo(), receiptNoWithOutPrefix});
        ContentValues receiptContent = new ContentValues();
        receiptContent.put("SALES_RECEIPTMASTER_ID", receiptDetail.getReceiptID());
        receiptContent.put("SALES_RECEIPT_SERVER_ID", receiptDetail.getId());
        receiptContent.put("CUSTOMERNAME", receiptDetail.getCustomerName());
        receiptContent.put("SALES_ID", receiptDetail.getSalesBillNo());
        receiptContent.put("CUSTOMERID", receiptDetail.getCustomerUUID());
        receiptContent.put("SALES_AMMOUNT", receiptDetail.getAmount());
        receiptContent.put("OLD_DUE", receiptDetail.getDueAmt());
        receiptContent.put("S_DATE", receiptDetail.getDate());
        receiptContent.put("S_DATETIME", receiptDetail.getDateTime());
        receiptContent.put("SALES_DATE", receiptDetail.getSalesDate());
        receiptContent.put("RECEIPT_NO", receiptNoWithOutPrefix);
        receiptContent.put("R_NO", receiptDetail.getRNo());
        receiptContent.put("REMARKS", "");
        receiptContent.put("RECEIPT_SYNC_STATUS", 1);
        long ll;

        // Update or insert, keyed on the bill number and the stripped receipt number, so saving
        // the same receipt twice keeps one row.
        if (cursor.moveToFirst()) {
            ll = db.update("SALES_RECEIPT_TABLE", receiptContent,
                    "SALES_ID=? and RECEIPT_NO=?",
                    new String[]{receiptDetail.getSalesBillNo(), receiptNoWithOutPrefix});
        } else
            ll = db.insert("SALES_RECEIPT_TABLE", null, receiptContent);
        cursor.close();
        // update returns a row count, never -1, so false only comes from a failed insert.
        return ll != -1;
    }

    /**
     * Returns how many bill items moved from "0" to "1".
     */
    public long markBillItemsSynced() {
        ContentValues syncValues = new ContentValues();
        syncValues.put("BILL_ITEM_SYNC_STATUS", "1");
        long i = db.update("BILL_ITEMS_TABLE", syncValues, "BILL_ITEM_SYNC_STATUS = ? ", new String[]{"0"});
        return i;
    }

    public long insertItem(String itemId, String itemName, String brand, String itemRate, String purchaseRate,
                           String itemTax, String printName, String alternativeName, String unitName,
                           String serverUnitId, String packageName, String serverTaxId, String quantity) {
        try {
            Cursor c = db.rawQuery("SELECT * FROM ITEM_TABLE WHERE SERVER_ITEM_AUTO_ID =? ", new String[]{itemId});

            // Returns 0 without writing when the server item id already exists. The catch below
            // also returns 0, so both cases look the same to the caller.
            if (c.getCount() > 0) {
                c.moveToNext();
                return 0;
            }

            Cursor itemDetails = db.rawQuery("SELECT * from TAX_TABLE WHERE SERVER_TAX_AUTO_ID=?", new String[]{serverTaxId});
            String taxId = null;
            if (itemDetails.getCount() > 0) {
                // The last matching row wins. taxId stays null, and is stored as NULL, when the
                // server tax id is unknown. The unit lookup below works the same way.
                while (itemDetails.moveToNext()) {
                    taxId = itemDetails.getString(itemDetails.getColumnIndex("TAX_ID"));
                    Log.d("kkkkkkkkkk", taxId);
                }
            }

            Cursor units = db.rawQuery("SELECT * from UNIT_TABLE WHERE SERVER_UNIT_AUTO_ID=?", new String[]{serverUnitId});
            String unitId = null;
            if (units.getCount() > 0) {
                while (units.moveToNext()) {
                    unitId = units.getString(units.getColumnIndex("UNIT_ID"));
                    Log.d("nnnnnnnnnnnn", unitId);
                }
            }
            ContentValues ct = new ContentValues();
            ct.put("NAME", itemName);
            ct.put("SERVER_ITEM_AUTO_ID", itemId);
            ct.put("ITEM_BRAND", brand);
            ct.put("RATE", itemRate);
            ct.put("ITEM_PURCHASE_RATE", purchaseRate);
            ct.put("ITEM_TAX", itemTax);
            ct.put("PRINT_NAME", printName);
            ct.put("ALTERNATIVE_NAME", alternativeName);
            ct.put("ITEM_UNIT", unitName);
            ct.put("ITEM_UNIT_ID", unitId);
            ct.put("ITEM_TAX_ID", taxId);
            ct.put("ITEM_PACKAGE_NAME", packageName);
            ct.put("ITEM_SOLED_RATE", "0");
            ct.put("ITEM_SOLED_QTY", "0");
            ct.put("ITEM_SYNC_STATUS", "1");

            long itemId1 = db.insert("ITEM_TABLE", null, ct);
            String newItemId = String.valueOf(itemId1);
            if (itemId1 > 0) {
                insertItemStock(packageName, quantity, newItemId);
            } else {
                Toast.makeText(context, logTag + logTag, Toast.LENGTH_SHORT).show();
            }

            // Runs even when the insert failed. In that case newItemId is "-1" and matches
            // nothing. Otherwise it overwrites QUANTITY on every STOCK_TABLE row with this item
            // id.
            ContentValues stockValues = new ContentValues();
            stockValues.put("ITEM_ID", newItemId);
            stockValues.put("QUANTITY", quantity);
            stockValues.put("STOCK_SYNC_STATUS", "1");
            db.update("STOCK_TABLE", stockValues, "ITEM_ID =? ", new String[]{newItemId});
            return itemId1;
        } catch (Exception e) {
            return 0;
        }
    }
}
