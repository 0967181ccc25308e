package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.sync.StockInReport;
import app.util.EncryptedPreferencesKt;
import com.dorvavia.android.transz.expense.Expense;
import com.dorvavia.android.transz.income.Income;
import com.dorvavia.android.transz.stockreturn.StockReturnItem;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The Range lint check is silenced for the whole class, so getColumnIndex results go straight into
 * the getters. Every column name read below must appear in its query, because a missing one gives
 * -1 and the getter then throws.
 */
@SuppressLint("Range")
public class DatabaseManager {
    public static String defaultItemId;
    public static String billNo;
    public static String currentKey;
    public SQLiteDatabase db;
    public UserAccountDao session;
    public SalesDao reportStore;
    public PurchaseDao billDao;
    public LocalDataStore helper;
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;
    public static String lastSyncId;
    public static String lastSyncedName;
    public static String lastCustomerId;
    public static String lastSyncedUuid;
    public static String lastReference;
    public static  String lastBillNo;
    private final Context context;
    private DatabaseHelper databaseHelper;
    String logTag = "DBMANAGER";
    String opTag ="OP";
    String purchaseType ="P";
    /**
     * These hold values between calls of addStockForPackage. When no package row matches, the
     * quantity inserted is whatever the previous call left, which is 0 on a fresh instance.
     */
    int packageQty;
    int stockQuantity;

    /**
     * db is not assigned here. It must be set before any query method runs, or those methods throw
     * NullPointerException.
     */
    public DatabaseManager(Context context) {

        this.context = context;
        prefs = EncryptedPreferencesKt.createEncryptedPreferences(context);
        prefsEditor = this.prefs.edit();
        prefsEditor.apply();

    }

    /**
     * The inserted quantity is the package size times the package count. For example, PACKAGE_QTY
     * 12 and packageQuantity "3" give 36. When several rows share the name, the last row wins. A
     * non-numeric count throws NumberFormatException.
     */
    private void addStockForPackage(String packageName, String packageQuantity, String itemId) {
        Cursor res2 = db.rawQuery(" SELECT PACKAGE_QTY FROM PACKAGE_TABLE WHERE PACKAGE_NAME  =?", new String[]{packageName});
        if (res2.getCount() > 0) {
            while (res2.moveToNext()) {
                packageQty = Integer.parseInt(res2.getString(res2.getColumnIndex("PACKAGE_QTY")));
                stockQuantity = packageQty * Integer.parseInt(packageQuantity);
            }
        }

        ContentValues contentValues = new ContentValues();

        contentValues.put("ITEM_ID", itemId);
        contentValues.put("QUANTITY", stockQuantity);
        contentValues.put("STOCK_SYNC_STATUS", "0");
        db.insert("STOCK_TABLE", null, contentValues);

    }

    /**
     * This steps upward until a quote bill number is unused. With 5 and 6 taken, a call with 5
     * returns 7. Recursion depth grows with the length of the run of taken numbers.
     */
    private int nextQuoteBillNo(int bil) {
        Cursor res = db.rawQuery("SELECT * FROM SALES_QUOTE_TABLE WHERE SALES_QUOTE_BILL_NO = ?", new String[]{String.valueOf(bil)});
        if (res.getCount() > 0) {
            res.close();
            bil = bil + 1;
            bil = nextQuoteBillNo(bil);
        }

        res.close();
        return bil;
    }

    /**
     * This moves qty from RETURN_STOCK back to REMAINING_STOCK. For example, remaining 10, return
     * 4 and qty 3 become remaining 13 and return 1. The first row supplies the old values, but the
     * update writes to every row with that ITEM_ID. Nothing changes when no stock row exists.
     */
    private void revertStockReturn(long itemId, int qty) {
        Cursor cursor = db.rawQuery("SELECT * FROM STOCK_TABLE WHERE ITEM_ID=?", new String[]{String.valueOf(itemId)});
        if (cursor.moveToFirst()) {

            int remainingStock = cursor.getInt(cursor.getColumnIndex("REMAINING_STOCK"));
            int returnStock = cursor.getInt(cursor.getColumnIndex("RETURN_STOCK"));

            ContentValues values = new ContentValues();
            values.put("RETURN_STOCK", returnStock - qty);
            values.put("REMAINING_STOCK", remainingStock + qty);

            db.update("STOCK_TABLE", values, "ITEM_ID=?", new String[]{String.valueOf(itemId)});
        }
        cursor.close();
    }

    private void updateStockForReturn(StockReturnItem sri) {
        // stock & return quantity change
        String stockQuery = "SELECT * FROM STOCK_TABLE WHERE ITEM_ID=?";
        Cursor cursor = db.rawQuery(stockQuery, new String[]{String.valueOf(sri.e())});
        if (cursor.moveToFirst()) {
            int oldStockQty = cursor.getInt(cursor.getColumnIndex("REMAINING_STOCK"));
            int oldReturnQty = cursor.getInt(cursor.getColumnIndex("RETURN_STOCK"));

            // check whether the item is already recorded for this return bill
            String query = "SELECT * FROM STOCK_RETURN_ITEM_TABLE WHERE BILL_NO=? and ITEM_ID=?";
            Cursor cursor2 = db.rawQuery(query, new String[]{sri.a(), String.valueOf(sri.e())});
            if (cursor2.moveToFirst()) {
                Log.d(logTag, "updateStockQty: if added");
                int newStockQty;
                int newRetuenQty;
                // Taken together with the subtraction below, this branch leaves REMAINING_STOCK at
                // sri.b() - sri.h() and RETURN_STOCK at sri.h().
                if (oldStockQty < sri.b()) {
                    newStockQty = oldStockQty + (sri.b() - (oldStockQty));
                    newRetuenQty = oldReturnQty - (oldReturnQty - sri.h());
                } else
                    {
                    // Here stock becomes 2 * old - sri.b() - sri.h(). For example, old 10, b 4 and
                    // h 2 give 14, and the return count grows by 2.
                    newStockQty = oldStockQty + (oldStockQty - sri.b());
                    newRetuenQty = oldReturnQty + sri.h();
                }

                newStockQty = newStockQty - sri.h();
                ContentValues stockReturnCv = new ContentValues();
                stockReturnCv.put("RETURN_STOCK", newRetuenQty);
                stockReturnCv.put("REMAINING_STOCK", newStockQty);
                db.update("STOCK_TABLE", stockReturnCv, "ITEM_ID=?", new String[]{String.valueOf(sri.e())});

            } else {

                Log.d(logTag, "updateStockQty: else not");
                int newStockQty = oldStockQty - sri.h();

                int newReturnQty = oldReturnQty + sri.h();
                ContentValues stockReturnCv = new ContentValues();
                stockReturnCv.put("RETURN_STOCK", newReturnQty);
                stockReturnCv.put("REMAINING_STOCK", newStockQty);
                db.update("STOCK_TABLE", stockReturnCv, "ITEM_ID=?", new String[]{String.valueOf(sri.e())});

            }
            cursor2.close();
        }

        cursor.close();

    }

    /**
     * Totals are only written when the bill header row exists. The sum query always returns one
     * row, so with no items TOTAL_QTY and TOTAL_AMOUNT are written as null.
     */
    private void updateStockReturnTotals(String billNo) {

        // get data from stock return table
        String query = "SELECT * FROM STOCK_RETURN_TABLE WHERE BILL_NO=?";
        Cursor cursor = db.rawQuery(query, new String[]{billNo});
        if (cursor.moveToFirst()) {
            // total quantity and total amount from stock return item table
            query = "SELECT sum(QTY) as totalQty, sum(TOTAL) as totalAmount FROM STOCK_RETURN_ITEM_TABLE WHERE BILL_NO=?";
            Cursor cursor2 = db.rawQuery(query, new String[]{billNo});
            if (cursor2.getCount() > 0) {
                cursor2.moveToFirst();
                String totalQtyStr = cursor2.getString(cursor2.getColumnIndex("totalQty"));
                String totalAmountStr = cursor2.getString(cursor2.getColumnIndex("totalAmount"));
                // update total quantity and total amount in stock return table
                ContentValues values = new ContentValues();
                values.put("TOTAL_QTY", totalQtyStr);
                values.put("TOTAL_AMOUNT", totalAmountStr);
                db.update("STOCK_RETURN_TABLE", values, "BILL_NO=?", new String[]{billNo});
            }
            cursor2.close();
        }
        cursor.close();
    }

    /**
     * A fresh random UUID is drawn each time the proposed one already exists in CUSTOMER. The
     * value returned never matches a row at the time of the check.
     */
    private String ensureUniqueCustomerUuid(String proposedUuid) {
        Cursor cursor = db.rawQuery("SELECT * FROM CUSTOMER WHERE UUID = ?", new String[]{proposedUuid});
        String nextUuid;
        if (cursor.moveToFirst()) {
            // Collision found, generate a new one
            String newUuid = UUID.randomUUID().toString();
            nextUuid = ensureUniqueCustomerUuid(newUuid);
        } else {
            nextUuid = proposedUuid;
        }
        cursor.close();
        return nextUuid;
    }

    /**
     * This returns the new row id as text, or "-1" when SQLiteDatabase.insert fails.
     */
    public String addBillItem(String billNo, String itemId, String qty, String rate, String total, String taxAmount, String unitId, String qtyType, String bilTotq, String bilDeleteSaleItem, String sgst, String cgst, String taxSlab, String barcode) {
        Log.d(logTag, "add_bill_item: enter");
        ContentValues values = new ContentValues();
        values.put("BILL_NO", billNo);
        // This stores the text "null", not SQL NULL, so lookups by server item id match these rows
        // only with that literal.
        values.put("SERVER_BILL_AUTO_ITEM_ID", "null");
        values.put("ITEM_ID", itemId);
        values.put("BARCODE", barcode);
        values.put("QUANTITY", qty);
        values.put("RATE", rate);
        values.put("TOTAL", total);
        values.put("TAX_AMOUNT", taxAmount);
        values.put("IGST", taxAmount);//set amount
        values.put("SGST", sgst);//set amount
        values.put("CGST", cgst);//set amount

        values.put("BILL_UNIT_ID", unitId);
        values.put("BILL_DATE", currentDate());
        values.put("QTY_TYPE", qtyType);
        values.put("BILL_TOTQ", bilTotq);
        values.put("BILL_DELETE_SALE_ITEM", bilDeleteSaleItem);
        // Locally added items start with sync status "0". Rows written by
        // saveBillItemAndDeductStock get "1".
        values.put("BILL_ITEM_SYNC_STATUS", "0");
        values.put("IS_SPOTENTRY", "0");

        values.put("TAX_SLAB", taxSlab);

        long result = db.insert("BILL_ITEMS_TABLE", null, values);
        return String.valueOf(result);
    }

    public Cursor getPurchasePayments(String id, String supplierInvoice, String fromDate, String toDate) {
        // DATE() yields YYYY-MM-DD, so both bounds must use that format, and BETWEEN includes both
        // ends. The caller owns the returned cursor and must close it.
        Cursor res = db.rawQuery("SELECT *  FROM PURCHASE_PAYMENT_TABLE WHERE SUPPLIERID=? and PURCHASE_ID=? and  DATE(P_DATE) between ? and ?", new String[]{id, supplierInvoice, fromDate, toDate});
        // getCount makes the query run now rather than on first read.
        res.getCount();
        return res;
    }

    /**
     * Only customers of type "R" with EDIT_MODE "0" are returned. An empty array means none
     * matched.
     */
    public String[] getRetailCustomerNames() {
        Cursor res = db.rawQuery("SELECT * FROM CUSTOMER where CUSTOMER_TYPE =? and EDIT_MODE=?", new String[]{"R", "0"});
        if (res.getCount() > 0) {
            String[] customers = new String[res.getCount()];
            int i = 0;
            while (res.moveToNext()) {
                customers[i] = res.getString(res.getColumnIndex("SHOP_NAME"));

                i += 1;
            }

            res.close();
            return customers;
        }

        res.close();
        return new String[0];
    }

    public String[] getPurchasePaidTotal(String fromDate, String todate) {
        // When no payment falls in the range, "0" is returned in place of the NULL that a SUM over
        // no rows would give.
        String[] amount = {"0"};
        Cursor res3 = db.rawQuery("SELECT *  FROM PURCHASE_PAYMENT_TABLE WHERE  DATE(PURCHASE_PAYMENT_TABLE.P_DATE) between ? and ?  ", new String[]{fromDate, todate});
        if (res3.getCount() > 0) {
            Cursor res4 = db.rawQuery("SELECT sum(PURCHASE_PAYMENT_TABLE.PURCHASE_AMMOUNT) as paid_amount FROM PURCHASE_PAYMENT_TABLE WHERE  DATE(PURCHASE_PAYMENT_TABLE.P_DATE) between ? and ?  ", new String[]{fromDate, todate});
            if (res4.moveToFirst()) {
                amount[0] = res4.getString(res4.getColumnIndex("paid_amount"));
                return amount;
            }
        } else
            return amount;

        return null;
    }

    /**
     * SUM always yields one row, so with no purchases for the supplier the array holds null rather
     * than the method returning null.
     */
    public String[] getSupplierBalance(String supplier_id) {
        String[] amount = new String[1];
        Cursor res4 = db.rawQuery("select sum(PURCHASE_DUE_AMOUNT) as balance from PURCHASE_DETAILS_TABLE where PURCHASE_SUPPLIER_ID = ?", new String[]{supplier_id});

        if (res4.moveToFirst()) {
            amount[0] = res4.getString(res4.getColumnIndex("balance"));
            return amount;
        }
        return null;
    }

    public Cursor getPurchaseItemsByInvoice(String id) {
        // The same id binds both the supplier invoice number and PURCHASE_ITEMS_BILL_ID. The
        // caller closes the cursor.
        String query = " select * from PURCHASE_ITEMS_TABLE pit,PURCHASE_DETAILS_TABLE pdt,ITEM_TABLE it where pdt.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=?" + "and pit.PURCHASE_ITEMS_BILL_ID =? and it.ID=pit.PURCHASE_ITEM_ID";

        Cursor res2 = db.rawQuery(query, new String[]{id, id});


        return res2;
    }

    /**
     * Returns null when the item id has no row, and otherwise an open cursor for the caller to
     * close.
     */
    public Cursor findItemSoldQty(String itemId) {
        Cursor res;
        String sql = " select ITEM_TABLE.ITEM_SOLED_QTY,ITEM_TABLE.ID from ITEM_TABLE" + " where ITEM_TABLE.ID = ? ";

        res = db.rawQuery(sql, new String[]{itemId});
        if (res.getCount() > 0)
            return res;
        else
            return null;
    }

    /**
     * SQLite takes OPENING and CLOSING from the row that holds the max id. An aggregate always
     * yields one row, so this never returns null. When nothing matches, the columns are NULL.
     */
    public Cursor getOpeningClosing(String itemId, String date) {
        String closingQuery = "SELECT max(OPENING_CLOSING_ID),OPENING,CLOSING from OPENING_CLOSING_TABLE where CO_DATE= ? and CO_ITEM_ID=?";
        Cursor res4 = db.rawQuery(closingQuery, new String[]{date, itemId});

        if (res4.getCount() > 0)
            return res4;
        else {
            return null;
        }

    }

    /**
     * The bill number stored is the expense bill number with the bill prefix cut off, so that
     * value must start with the prefix and be at least as long as it. Rows of type "G" are keyed
     * by group and party, and all others by category. An existing row is updated and a missing one
     * is inserted.
     */
    public boolean saveExpense(Expense expense) {

        int prefixLength = getBillPrefix().length();
        String billNo = expense.b().substring(prefixLength);
        SQLiteDatabase db = this.db;
        long result;
        ContentValues values = new ContentValues();
        values.put("server_id", expense.g());
        values.put("bill_no", billNo);
        values.put("name", expense.h());
        values.put("amount", expense.a());
        values.put("type", expense.k());
        values.put("remarks", expense.j());
        values.put("date_time", expense.e());
        values.put("sync_status", 1);
        String group_id, party_id, category_id;
        Cursor data;
        Cursor cursor;
        //get group_id
        if (expense.k().equals("G")) {
            Cursor cursor1 = db.rawQuery("SELECT id FROM groups WHERE server_id=?", new String[]{expense.f().toString()});
            if (cursor1.moveToFirst()) {
                group_id = cursor1.getString(cursor1.getColumnIndex("id"));
            } else {
                group_id = null;
            }
            cursor1.close();
            //get party_id
            cursor1 = db.rawQuery("SELECT id FROM parties WHERE server_id=?", new String[]{expense.i().toString()});
            if (cursor1.moveToFirst()) {
                party_id = cursor1.getString(cursor1.getColumnIndex("id"));
            } else {
                party_id = null;
            }
            cursor1.close();
            //set
            values.put("group_id", group_id);
            values.put("party_id", party_id);
            values.put("category_id", (String) null);
            // A group or party not found locally leaves a null bind argument, which rawQuery
            // rejects with IllegalArgumentException.
            cursor = db.rawQuery("SELECT * FROM expenses WHERE bill_no=? and group_id=? and party_id=?", new String[]{billNo, group_id, party_id});
            if (!cursor.moveToFirst()) result = db.insert("expenses", null, values);
            else
                result = db.update("expenses", values, "bill_no=? and group_id=? and party_id=?", new String[]{billNo, group_id, party_id});
        } else {
            //get category_id
            Cursor cursor1 = db.rawQuery("SELECT id FROM categories WHERE server_id=?", new String[]{String.valueOf(expense.c())});
            if (cursor1.moveToFirst()) {
                category_id = cursor1.getString(cursor1.getColumnIndex("id"));
            } else {
                category_id = null;
            }
            cursor1.close();

            //set
            values.put("group_id", (String) null);
            values.put("party_id", (String) null);
            values.put("category_id", category_id);
            cursor = db.rawQuery("SELECT * FROM expenses WHERE bill_no=? and category_id=?", new String[]{billNo, category_id});
            if (!cursor.moveToFirst()) result = db.insert("expenses", null, values);
            else
                result = db.update("expenses", values, "bill_no=? and category_id=?", new String[]{billNo, category_id});
        }
        data = cursor;
        data.close();
        return result == -1 ? false : true;
    }


    /**
     * Only existing income rows are updated, and only server_id and sync_status change. When no
     * row matches, nothing is written and false is returned.
     */
    public boolean saveIncome(Income income) {

        int prefixLength = getBillPrefix().length();
        String billNo = income.b().substring(prefixLength);
        SQLiteDatabase db = this.db;
        long result;
        ContentValues values = new ContentValues();
        values.put("server_id", income.g());
        values.put("sync_status", 1);
        String group_id = null, party_id, category_id;
        Cursor data;
        Cursor cursor;

        if (income.k().equals("G")) {

            Cursor cursor1 = db.rawQuery("SELECT id FROM groups WHERE server_id=?", new String[]{String.valueOf(income.f())});
            if (cursor1.moveToFirst()) {

                group_id = cursor1.getString(cursor1.getColumnIndex("id"));
            }
            cursor1.close();

            cursor1 = db.rawQuery("SELECT id FROM parties WHERE server_id=?", new String[]{String.valueOf(income.i())});
            if (cursor1.moveToFirst()) {
                party_id = cursor1.getString(cursor1.getColumnIndex("id"));
            } else {
                party_id = null;
            }
            cursor1.close();

            cursor = db.rawQuery("SELECT * FROM incomes WHERE bill_no=? and group_id=? and party_id=?", new String[]{billNo, group_id, party_id});
            if (!cursor.moveToFirst()) result = -1;
            else
                result = db.update("incomes", values, "bill_no=? and group_id=? and party_id=?", new String[]{billNo, group_id, party_id});
        } else {

            Cursor cursor1 = db.rawQuery("SELECT id FROM categories WHERE server_id=?", new String[]{String.valueOf(income.c())});
            if (cursor1.moveToFirst()) {


                category_id = cursor1.getString(cursor1.getColumnIndex("id"));
            } else {
                category_id = null;
            }
            cursor1.close();

            cursor = db.rawQuery("SELECT * FROM incomes WHERE bill_no=? and category_id=?", new String[]{billNo, category_id});
            if (!cursor.moveToFirst()) result = -1;
            else
                result = db.update("incomes", values, "bill_no=? and category_id=?", new String[]{billNo, category_id});
        }
        data = cursor;

        data.close();


        return result == -1 ? false : true;

    }

    /**
     * This touches only stock rows with barcodes disabled. It adds to SOLD_STOCK and takes the
     * same amount from REMAINING_STOCK, leaving QUANTITY and RETURN_STOCK as they were. For
     * example, sold 5, remaining 20 and soldQty "3" give 8 and 17. It returns the updated row
     * count as text, or null when no row exists.
     */
    public String recordItemSale(String itemId, String soldQty) {
        // CAST makes the text bind value compare as the integer 0.
        Cursor cursor = db.rawQuery("SELECT * FROM STOCK_TABLE WHERE ITEM_ID =? and BARCODE_ENABLED=CAST(? as INTEGER)", new String[]{itemId, "0"});
        long mupdate = -1;
        if (cursor.moveToFirst()) {
            int quantity = cursor.getInt(cursor.getColumnIndex("QUANTITY"));
            int sold_stock = cursor.getInt(cursor.getColumnIndex("SOLD_STOCK"));
            sold_stock = sold_stock + Integer.parseInt(soldQty);
            int return_stock = cursor.getInt(cursor.getColumnIndex("RETURN_STOCK"));
            int remaining_stock = cursor.getInt(cursor.getColumnIndex("REMAINING_STOCK"));
            remaining_stock = remaining_stock - Integer.parseInt(soldQty);

            ContentValues values = new ContentValues();
            values.put("SOLD_STOCK", sold_stock);

            values.put("REMAINING_STOCK", remaining_stock);
            values.put("STOCK_SYNC_STATUS", "0");

            mupdate = db.update("STOCK_TABLE", values, "ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", new String[]{itemId, "0"});
            cursor.close();

            return String.valueOf(mupdate);
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * A server bill item id that is already stored causes an early return with null and no change.
     * Otherwise the server item and unit ids are mapped to local ids, the item is inserted, and
     * its stock QUANTITY is reduced. Any exception also yields null.
     */
    public String saveBillItemAndDeductStock(String price, String itemId, String billNo, String amount, String quantity, String i, String total, String tax, String unitId, String type, String totalQuntity, String ISDELETE, String serverBillItemId) {
        try {

            Cursor existingItemCursor = db.rawQuery("SELECT * FROM BILL_ITEMS_TABLE WHERE SERVER_BILL_AUTO_ITEM_ID =? ", new String[]{serverBillItemId});
            if (existingItemCursor.getCount() > 0) {
                // ITEM ALREADY EXISTS, DO NOTHING
                existingItemCursor.moveToNext();
                return null;
            }

            // Fetch ID of (Relational ID) using SERVER_ITEM_AUTO_ID
            String res2;
            res2 = null;

            // When several items match, the last one wins. When none does, res2 stays null, and
            // the stock query below then throws on the null argument after the bill item has been
            // inserted. The catch turns that into null.
            Cursor cc = db.rawQuery("SELECT * FROM ITEM_TABLE WHERE SERVER_ITEM_AUTO_ID=?", new String[]{itemId});
            if (cc.getCount() > 0) {
                while (cc.moveToNext()) {
                    res2 = cc.getString(cc.getColumnIndex("ID"));
                }
            }


            String primkey = null;Cursor res3 = db.rawQuery("SELECT * from UNIT_TABLE WHERE SERVER_UNIT_AUTO_ID=?", new String[]{unitId});
            if (res3.getCount() > 0) {
                while (res3.moveToNext()) {
                    primkey = res3.getString(res3.getColumnIndex("UNIT_ID"));
                }
            }


            ContentValues cv = new ContentValues();
            cv.put("BILL_NO", billNo);

            cv.put("SERVER_BILL_AUTO_ITEM_ID", serverBillItemId);
            cv.put("ITEM_ID", res2);
            cv.put("QUANTITY", quantity);
            cv.put("RATE", price);
            cv.put("TOTAL", total);

            cv.put("TAX_AMOUNT", tax);
            cv.put("BILL_UNIT_ID", primkey);
            cv.put("BILL_DATE", currentDate());
            cv.put("QTY_TYPE", type);
            cv.put("BILL_TOTQ", totalQuntity);
            cv.put("SOLED_PROFIT", "null");
            cv.put("PURCHASE_LAST_RATE", "0");
            cv.put("SOLED_SALES_RATE", "0");
            cv.put("SOLED_QTY", "null");
            cv.put("BILL_DELETE_SALE_ITEM", ISDELETE);
            cv.put("BILL_ITEM_SYNC_STATUS", "1");
            long mupdate = db.insert("BILL_ITEMS_TABLE", null, cv);
            String updatedID = String.valueOf(mupdate);
            Cursor cursor2;
            cursor2 = db.rawQuery("SELECT * FROM STOCK_TABLE WHERE ITEM_ID =?", new String[]{res2});

            // The new row id is returned only when a stock row exists. Otherwise the item stays
            // inserted but null is returned.
            if (cursor2.getCount() > 0) {
                cursor2.moveToFirst();
                String qt1 = cursor2.getString(cursor2.getColumnIndex("QUANTITY"));
                // For example, QUANTITY "50" and quantity "4" store "46". Non-numeric text throws
                // and the catch returns null.
                int qtyStock = Integer.parseInt(qt1) - Integer.parseInt(quantity);
                String remainingStock = String.valueOf(qtyStock);


                ContentValues values = new ContentValues();
                values.put("QUANTITY", remainingStock);
                values.put("STOCK_SYNC_STATUS", "1");
                db.update("STOCK_TABLE", values, "ITEM_ID = ?", new String[]{res2});
                Log.d("UPDATED_ID", String.valueOf(mupdate));
                return updatedID;

            }

            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public Cursor getSupplierPayments(String id) {
        Cursor res = db.rawQuery("SELECT *  FROM PURCHASE_PAYMENT_TABLE WHERE SUPPLIERID=? ", new String[]{id});
        res.getCount();
        return res;
    }

    /**
     * Reports whose item has no ITEM_TABLE row are left out of the list. One extra item query runs
     * per report.
     */
    public List<StockInReport> getStockInReports() {

        Cursor cursor = db.rawQuery("SELECT * FROM STOCK_IN_REPORTS", new String[]{});
        List<StockInReport> data = new ArrayList<>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {

                String stock_in_id = cursor.getString(cursor.getColumnIndex("STOCK_IN_ID"));
                String stock_id = cursor.getString(cursor.getColumnIndex("STOCK_ID"));
                String item_id = cursor.getString(cursor.getColumnIndex("ITEM_ID"));
                String quantity = cursor.getString(cursor.getColumnIndex("QUANTITY"));
                String remarks = cursor.getString(cursor.getColumnIndex("REMARKS"));
                String date = cursor.getString(cursor.getColumnIndex("DATE"));
                String time = cursor.getString(cursor.getColumnIndex("TIME"));

                Cursor cursor1 = db.rawQuery("SELECT * FROM ITEM_TABLE WHERE ID = ?", new String[]{item_id});
                if (cursor1.getCount() > 0) {
                    cursor1.moveToFirst();
                    String item_name = cursor1.getString(cursor1.getColumnIndex("NAME"));
                    data.add(new StockInReport(stock_in_id, stock_id, item_id, quantity, remarks, date, time, item_name));
                }
                cursor1.close();
            }
        }

        cursor.close();
        return data;
    }

    /**
     * The bill prefix is cut off before the lookup. An empty string means no payment matched.
     */
    public String getSupplierIdForBill(String id) {
        String uuid = "";

        String suppUUID = getBillPrefix();
        id = id.substring(suppUUID.length());
        String sql = "SELECT supplier_id FROM payments WHERE bill_no=?";

        Cursor cursor;
        cursor = db.rawQuery(sql, new String[]{id});
        if (cursor.moveToFirst()) {
            uuid = cursor.getString(cursor.getColumnIndex("supplier_id"));
        }

        cursor.close();
        return uuid;
    }

    /**
     * Both the name and the server id must match. An empty string means no supplier was found.
     */
    public String getSupplierUuid(long id, String name) {
        String uuid = "";
        Cursor cur2 = db.rawQuery("SELECT UUID FROM SUPPLIER WHERE SUPPLIER_NAME=? and SERVER_SUPPLIER_ID=?", new String[]{name, String.valueOf(id)});
        if (cur2.moveToFirst()) {
            uuid = cur2.getString(cur2.getColumnIndex("UUID"));
        }
        cur2.close();
        return uuid;
    }

    public Cursor getPurchaseItemsWithDetails(String id) {
        String query;
        Cursor cursor;
        // Items join to details by invoice number, and to ITEM_TABLE by item id. The caller closes
        // the cursor.
        query = "select * from PURCHASE_ITEMS_TABLE bit,PURCHASE_DETAILS_TABLE bdt,ITEM_TABLE it " + "where bit.PURCHASE_ITEMS_BILL_ID=bdt.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM and " + "bdt.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=? and it.ID=bit.PURCHASE_ITEM_ID ";
        cursor = db.rawQuery(query, new String[]{id});

        return cursor;
    }

    /**
     * An empty array means the unit has no packages.
     */
    public String[] getPackageNamesByUnit(String id) {

        Cursor res = db.rawQuery(" SELECT * FROM " + "PACKAGE_TABLE" + " WHERE " + "P_M_UNIT" + " =?", new String[]{id});
        if (res.getCount() > 0) {
            String[] packages = new String[res.getCount()];
            int i = 0;
            while (res.moveToNext()) {
                packages[i] = res.getString(res.getColumnIndex("PACKAGE_NAME"));

                i += 1;
            }

            return packages;
        }

        return new String[0];

    }


}
