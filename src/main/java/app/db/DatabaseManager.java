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
import com.dorvavia.android.transz.model.Bank;
import com.dorvavia.android.transz.model.Group;
import com.dorvavia.android.transz.model.Item;
import app.billing.StockReport;
import com.dorvavia.android.transz.model.BarcodeStock;
import com.dorvavia.android.transz.model.IssuedDetail;
import com.dorvavia.android.transz.model.ItemGroup;
import com.dorvavia.android.transz.model.MeasuringUnit;
import com.dorvavia.android.transz.model.Party;
import com.dorvavia.android.transz.model.Tax;
import com.dorvavia.android.transz.payment.PaymentDetail;
import app.velvetix.TaxSummary;
import com.dorvavia.android.transz.payment.Payment;
import timber.log.Timber;
import app.util.DateTimeUtilsKt;
import android.widget.Toast;
import me.drakeet.support.toast.ToastCompat;
import es.dmoral.toasty.Toasty;
import com.dorvavia.android.transz.model.Category;
import com.dorvavia.android.transz.salesreceipt.SalesReceipt;
import com.dorvavia.android.transz.salesreceipt.SalesReceiptDetail;
import java.text.DecimalFormat;
import com.dorvavia.android.transz.model.StockIn;
import com.dorvavia.android.transz.model.Supplier;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Locale;
import app.billing.Amount;
import app.billing.BillNum;
import app.billing.PersonName;
import com.dorvavia.android.transz.purchase.PurchaseOrderItem;
import java.text.DateFormat;
import java.util.Date;
import app.sync.CategoryName;
import com.dorvavia.android.transz.purchase.PurchaseOrder;
import com.dorvavia.android.transz.stockreturn.StockReturn;
import app.sync.GroupName;
import app.sync.PartyName;
import com.dorvavia.android.transz.model.Customer;
import com.dorvavia.android.transz.salesorder.SalesOrderItem;
import app.sales.ItemWithStock;
import com.dorvavia.android.transz.salesorder.SalesOrder;
import app.velvetix.ExpenseReport;
import java.time.LocalTime;
import app.sync.AppConstants;
import app.sync.GroupType;
import app.billlist.OldSales;
import app.velvetix.IncomeReport;
import com.dorvavia.android.transz.model.VelveTixItem;
import model.BillItem;
import java.math.BigDecimal;
import com.dorvavia.android.transz.sales.SalesItem;
import app.stockreturn.ItemStockDetail;
import com.dorvavia.android.transz.model.StockIssued;
import app.sync.BankName;
import app.sync.CategoryType;
import com.dorvavia.android.transz.userlogin.User;
import app.billing.PartyDetail;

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
        Cursor cursor = db.rawQuery(stockQuery, new String[]{String.valueOf(sri.getItemId())});
        if (cursor.moveToFirst()) {
            int oldStockQty = cursor.getInt(cursor.getColumnIndex("REMAINING_STOCK"));
            int oldReturnQty = cursor.getInt(cursor.getColumnIndex("RETURN_STOCK"));

            // check whether the item is already recorded for this return bill
            String query = "SELECT * FROM STOCK_RETURN_ITEM_TABLE WHERE BILL_NO=? and ITEM_ID=?";
            Cursor cursor2 = db.rawQuery(query, new String[]{sri.getBillNo(), String.valueOf(sri.getItemId())});
            if (cursor2.moveToFirst()) {
                Log.d(logTag, "updateStockQty: if added");
                int newStockQty;
                int newRetuenQty;
                // Taken together with the subtraction below, this branch leaves REMAINING_STOCK at
                // sri.getCurrentQty() - sri.getQty() and RETURN_STOCK at sri.getQty().
                if (oldStockQty < sri.getCurrentQty()) {
                    newStockQty = oldStockQty + (sri.getCurrentQty() - (oldStockQty));
                    newRetuenQty = oldReturnQty - (oldReturnQty - sri.getQty());
                } else
                    {
                    // Here stock becomes 2 * old - sri.getCurrentQty() - sri.getQty(). For example, old 10, currentQty 4 and
                    // qty 2 give 14, and the return count grows by 2.
                    newStockQty = oldStockQty + (oldStockQty - sri.getCurrentQty());
                    newRetuenQty = oldReturnQty + sri.getQty();
                }

                newStockQty = newStockQty - sri.getQty();
                ContentValues stockReturnCv = new ContentValues();
                stockReturnCv.put("RETURN_STOCK", newRetuenQty);
                stockReturnCv.put("REMAINING_STOCK", newStockQty);
                db.update("STOCK_TABLE", stockReturnCv, "ITEM_ID=?", new String[]{String.valueOf(sri.getItemId())});

            } else {

                Log.d(logTag, "updateStockQty: else not");
                int newStockQty = oldStockQty - sri.getQty();

                int newReturnQty = oldReturnQty + sri.getQty();
                ContentValues stockReturnCv = new ContentValues();
                stockReturnCv.put("RETURN_STOCK", newReturnQty);
                stockReturnCv.put("REMAINING_STOCK", newStockQty);
                db.update("STOCK_TABLE", stockReturnCv, "ITEM_ID=?", new String[]{String.valueOf(sri.getItemId())});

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

        return db.rawQuery(query, new String[]{id, id});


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
        String billNo = expense.getBillNo().substring(prefixLength);
        SQLiteDatabase db = this.db;
        long result;
        ContentValues values = new ContentValues();
        values.put("server_id", expense.getId());
        values.put("bill_no", billNo);
        values.put("name", expense.getName());
        values.put("amount", expense.getAmount());
        values.put("type", expense.getType());
        values.put("remarks", expense.getRemarks());
        values.put("date_time", expense.getDateTime());
        values.put("sync_status", 1);
        String group_id, party_id, category_id;
        Cursor data;
        Cursor cursor;
        //get group_id
        if (expense.getType().equals("G")) {
            Cursor cursor1 = db.rawQuery("SELECT id FROM groups WHERE server_id=?", new String[]{expense.getGroupId().toString()});
            if (cursor1.moveToFirst()) {
                group_id = cursor1.getString(cursor1.getColumnIndex("id"));
            } else {
                group_id = null;
            }
            cursor1.close();
            //get party_id
            cursor1 = db.rawQuery("SELECT id FROM parties WHERE server_id=?", new String[]{expense.getPartyId().toString()});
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
            Cursor cursor1 = db.rawQuery("SELECT id FROM categories WHERE server_id=?", new String[]{String.valueOf(expense.getCategoryId())});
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
        String billNo = income.getBillNo().substring(prefixLength);
        SQLiteDatabase db = this.db;
        long result;
        ContentValues values = new ContentValues();
        values.put("server_id", income.getId());
        values.put("sync_status", 1);
        String group_id = null, party_id, category_id;
        Cursor data;
        Cursor cursor;

        if (income.getType().equals("G")) {

            Cursor cursor1 = db.rawQuery("SELECT id FROM groups WHERE server_id=?", new String[]{String.valueOf(income.getGroupId())});
            if (cursor1.moveToFirst()) {

                group_id = cursor1.getString(cursor1.getColumnIndex("id"));
            }
            cursor1.close();

            cursor1 = db.rawQuery("SELECT id FROM parties WHERE server_id=?", new String[]{String.valueOf(income.getPartyId())});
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

            Cursor cursor1 = db.rawQuery("SELECT id FROM categories WHERE server_id=?", new String[]{String.valueOf(income.getCategoryId())});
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
        Cursor cursor = db.rawQuery("SELECT UUID FROM SUPPLIER WHERE SUPPLIER_NAME=? and SERVER_SUPPLIER_ID=?", new String[]{name, String.valueOf(id)});
        if (cursor.moveToFirst()) {
            uuid = cursor.getString(cursor.getColumnIndex("UUID"));
        }
        cursor.close();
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

    // SQL helpers for saving, updating and reading groups, items, bills, payments, incomes, taxes and stock.
    /**
     * Upserts by case-insensitive name and stores the group as already synced. On the update path
     * the result is always true, because update returns a row count, even when zero.
     */
    public boolean saveGroup(Group group) {
        // A group with the same name (case-insensitive) is updated instead of inserted again
        String q = "SELECT * FROM groups WHERE lower(name)=lower(?)";
        Cursor c = this.db.rawQuery(q, new String[]{group.getName()});

        // Create a ContentValues object to hold the group data
        ContentValues cv = new ContentValues();
        cv.put("server_id", group.getId());
        cv.put("name", group.getName());
        cv.put("type", group.getType());
        cv.put("sync_status", 1);

        // Update the existing row if one was found, otherwise insert a new one
        long result;
        if (c.moveToFirst()) {
            result = this.db.update("groups", cv, "lower(name)=lower(?)", new String[]{group.getName()});
        } else {
            result = this.db.insert("groups", null, cv);
        }
        c.close();

        return result != -1;
    }

    /**
     * Overwrites the item by local ID and flags it unsynced. Returns true even when no row has
     * that ID.
     */
    public boolean updateItem(String id, String itemName, String rate, String purchase_rate,String itemtax, String itemPrintName,
                              String itemAltName, String itemUnit, String itemUnitId, String itemTaxId, String item_arabic_name, long group_id) {
        ContentValues cv = new ContentValues();
        cv.put("NAME", itemName);
        cv.put("ITEM_GROUP_ID", group_id);
        cv.put("ARABIC_NAME", item_arabic_name);
        cv.put("RATE", rate);
        cv.put("ITEM_PURCHASE_RATE", purchase_rate);
        cv.put("ITEM_TAX", itemtax);
        cv.put("PRINT_NAME", itemPrintName);
        cv.put("ALTERNATIVE_NAME",itemAltName);
        cv.put("ITEM_UNIT", itemUnit);
        cv.put("ITEM_UNIT_ID", itemUnitId);
        cv.put("ITEM_TAX_ID",itemTaxId);
        cv.put("ITEM_SYNC_STATUS", 0);
        long status = this.db.update("ITEM_TABLE", cv, "ID=?", new String[]{id});
        return status != -1;
    }

    /**
     * Adds qtyToAdjust to SOLD_STOCK and subtracts it from REMAINING_STOCK for the item and
     * barcode. Example: sold 5 and remaining 20 with a qty of 3 give 8 and 17. A negative qty
     * reverses a sale. A non-numeric qty throws NumberFormatException. Returns the updated row
     * count as text, or null when no stock row exists.
     */
    public String adjustStock(String itemId, String qtyToAdjust, String barcode) {

        String[] values = {itemId, barcode};
        Cursor c = this.db.rawQuery("SELECT * FROM STOCK_TABLE WHERE ITEM_ID =? and BARCODE=?", values);
        if (c.moveToFirst()) {
            int quantity = c.getInt(c.getColumnIndex("QUANTITY"));

            // update sold and remaining counts

            int sold_stock = c.getInt(c.getColumnIndex("SOLD_STOCK"));
            sold_stock += Integer.parseInt(qtyToAdjust);

            c.getInt(c.getColumnIndex("RETURN_STOCK"));

            int remaining_stock = c.getInt(c.getColumnIndex("REMAINING_STOCK"));
            remaining_stock -= Integer.parseInt(qtyToAdjust);

            ContentValues cv = new ContentValues();
            cv.put("SOLD_STOCK", sold_stock);
            cv.put("REMAINING_STOCK", remaining_stock);
            // Flags the row for the next upload.
            cv.put("STOCK_SYNC_STATUS", "0");


            long status = this.db.update("STOCK_TABLE", cv, "ITEM_ID=? and BARCODE=?", new String[]{itemId, barcode});
            c.close();
            return String.valueOf(status);
        }
        c.close();
        return null;
    }

    /**
     * Stores a free-text line: ITEM_ID and BILL_UNIT_ID are empty and SERVER_BILL_AUTO_ITEM_ID is
     * the text "null", not SQL NULL. billitem_name must not be null. Returns the new row id as
     * text, or "-1" if the insert fails.
     */
    public String insertBillItem(String bill_no, String billitem_name, String billitem_quantity, String billitem_rate, String billitem_totalamount, String billitem_tax_amount, String billitem_unit,
                                 String qty_type, String bill_item_agent, String billitem_deletefor_salesitem) {
        ContentValues cv = new ContentValues();
        cv.put("BILL_NO", bill_no);
        cv.put("SERVER_BILL_AUTO_ITEM_ID", "null");
        cv.put("ITEM_ID", "");
        cv.put("BILL_ITEM_OTHER_NAME", billitem_name.toUpperCase());
        cv.put("QUANTITY", billitem_quantity);
        cv.put("RATE", billitem_rate);
        cv.put("TOTAL", billitem_totalamount);
        cv.put("TAX_AMOUNT", billitem_tax_amount);
        cv.put("BILL_UNIT_ID", "");
        cv.put("BILL_DATE", currentDate());
        cv.put("QTY_TYPE", qty_type);
        cv.put("BILL_TOTQ", billitem_quantity);
        cv.put("BILL_DELETE_SALE_ITEM", billitem_deletefor_salesitem);
        cv.put("BILL_ITEM_SYNC_STATUS", "0");
        long id = db.insert("BILL_ITEMS_TABLE", null, cv);

        return String.valueOf(id);
    }

    /**
     * Pays against the first purchase bill found for bill_no. Any part of the amount above that
     * bill's due is recorded as a sales receipt. If the bill has no due, the whole amount becomes
     * a sales receipt. Always returns null.
     */
    public String recordPaymentReceipt(String p_no, String customer_name
            , String sales_id, String payment_no, String receipt_no, String note, String bill_no, String customer_id, String ammount
            , String method, String date, String bankAccount, String reference

    ) {

        String due_amount = null;
        Cursor c = this.db.rawQuery("select * from PURCHASE_DETAILS_TABLE where PURCHASE_DETAILS_BILL_ID=?", new String[]{bill_no});
        // A fresh cursor's moveToNext lands on the first row, so only the first matching row's due
        // is used.
        if (c.getCount() > 0) {
            c.moveToNext();
            due_amount = c.getString(c.getColumnIndex("PURCHASE_DUE_AMOUNT"));
        }
        String table;
        ContentValues cv;
        // Only the exact string "0" counts as settled. A missing bill row also sends the whole
        // amount to SALES_RECEIPT_TABLE.
        if (due_amount != null && !due_amount.equals("0")) {
            cv = new ContentValues();
            cv.put("PURCHASE_ID", sales_id);
            cv.put("PAYMENT_NO", payment_no);
            cv.put("P_NO", p_no);
            cv.put("PAYMENT_STATUS", "0");
            cv.put("SUPPLIERID", customer_id);
            cv.put("SUPPLIERNAME", customer_name);
            cv.put("P_TYPE", "sr");
            cv.put("P_DATE", currentDate());

            // Both values must parse as whole numbers. A value like "12.5" falls into the empty
            // catch: the due is left as it was, and the payment row is still inserted, but without
            // PURCHASE_AMMOUNT.
            try {
                // Example: with a due of 100, an amount of 150 sets the due to 0, writes 100 on
                // the payment row and writes 50 as a sales receipt. An amount of 40 leaves a due
                // of 60 and writes 40 on the payment row.
                if (Integer.parseInt(ammount) > Integer.parseInt(due_amount)) {
                    // The due is cleared and the surplus is recorded as a sales receipt
                    ContentValues mCv = new ContentValues();
                    mCv.put("PURCHASE_DUE_AMOUNT", "0");

                    this.db.update("PURCHASE_DETAILS_TABLE", mCv, "PURCHASE_DETAILS_BILL_ID =? ", new String[]{bill_no});

                    int amount = Integer.parseInt(ammount) - Integer.parseInt(due_amount);

                    ContentValues rCv = new ContentValues();
                    rCv.put("SALES_ID", sales_id);
                    rCv.put("RECEIPT_NO", receipt_no);
                    rCv.put("RECEIPT_SYNC_STATUS", "0");
                    rCv.put("CUSTOMERID", customer_id);
                    rCv.put("CUSTOMERNAME", customer_name);
                    rCv.put("S_TYPE", "sr");
                    rCv.put("S_DATE", currentDate());
                    rCv.put("SALES_AMMOUNT", String.valueOf(amount));
                    this.db.insert("SALES_RECEIPT_TABLE", null, rCv);
                } else {
                    int paid = Integer.parseInt(ammount);
                    int amount = Integer.parseInt(due_amount) - paid;

                    ContentValues mCv = new ContentValues();
                    mCv.put("PURCHASE_DUE_AMOUNT", amount);
                    this.db.update("PURCHASE_DETAILS_TABLE", mCv, "PURCHASE_DETAILS_BILL_ID =? ", new String[]{bill_no});
                    // Reusing due_amount makes PURCHASE_AMMOUNT the amount actually paid instead
                    // of the earlier due.
                    due_amount = ammount;
                }
                cv.put("PURCHASE_AMMOUNT", due_amount);
            } catch (NumberFormatException ex) {
            }
            table = "PURCHASE_PAYMENT_TABLE";
        } else {
            cv = new ContentValues();
            cv.put("SALES_ID", sales_id);
            cv.put("RECEIPT_NO", receipt_no);
            cv.put("RECEIPT_SYNC_STATUS", "0");
            cv.put("CUSTOMERID", customer_id);
            cv.put("CUSTOMERNAME", customer_name);
            cv.put("S_TYPE", "sr");
            cv.put("S_DATE", currentDate());
            cv.put("SALES_AMMOUNT", ammount);
            table = "SALES_RECEIPT_TABLE";
        }
        this.db.insert(table, null, cv);

        return null;
    }

    /**
     * Returns an empty list when there are no banks.
     */
    public List<String> getBankNames() {
        String query = "SELECT name FROM banks";
        Cursor c = this.db.rawQuery(query, new String[0]);

        List<String> bank_list = new ArrayList<>();
        while(c.moveToNext()) {
            bank_list.add(c.getString(c.getColumnIndex("name")));
        }
        c.close();
        return bank_list;
    }

    /**
     * Only customers of type "R" are searched. Returns the first match's contact, or "" when there
     * is none.
     */
    public String getCustomerContact(String shop_name){
        String[] whereArgs = new String[] {"R", shop_name};
        Cursor c = this.db.rawQuery("SELECT CONTACT FROM CUSTOMER WHERE CUSTOMER_TYPE =? and SHOP_NAME = ?", whereArgs);
        String ph_no = "";
        if(c.getCount() > 0) {
            c.moveToFirst();

            ph_no = c.getString(c.getColumnIndex("CONTACT"));
        }
        c.close();
        return ph_no;
    }

    /**
     * Returns "" when no supplier has this server id.
     */
    public String getSupplierUuid(long server_supplier_id){
        String[] whereArgs = new String[] {String.valueOf(server_supplier_id)};
        Cursor c = this.db.rawQuery("SELECT UUID FROM SUPPLIER WHERE SERVER_SUPPLIER_ID=?", whereArgs);
        String ph_no = "";
        if(c.moveToFirst()){

            ph_no = c.getString(c.getColumnIndex("UUID"));

        }
        c.close();
        return ph_no;
    }

    /**
     * Both SQ_ID and SALES_QUOTE_BILL_NO are compared with the same bill number. Returns null when
     * there are no rows; otherwise the caller must close the cursor.
     */
    public Cursor getSalesQuoteItems(String bill_no) {
        Log.d(logTag, "get_quote_item_from_sales: enter");
        Log.d(logTag, "get_quote_item_from_sales: billNo: "+String.valueOf(bill_no));
        String[] whereArgs = new String[]{bill_no, bill_no};

        // Get quote items for the given sales quote bill number
        String query = "select * from SALES_QUOTE_ITEM_TABLE bit, SALES_QUOTE_TABLE bdt, ITEM_TABLE it where bit.SQ_ID=? and bdt.SALES_QUOTE_BILL_NO=? and it.ID=bit.SALES_QUOTE_ITEM_ITEM_ID ";
        Cursor cursor = this.db.rawQuery(query, whereArgs);
        if (cursor.getCount() > 0) {
            Log.d(logTag, "get_quote_item_from_sales: if not null");
            return cursor;
        } else {
            Log.d(logTag, "get_quote_item_from_sales: else null");
        }
        return null;
    }

    /**
     * An aggregate without GROUP BY always yields one row, so when the item has no bill lines the
     * four sums come back null instead of the method returning null. Only indexes 0 to 3 of the
     * array are filled.
     */
    public String[] getItemSalesSummary(String itemid) {

        String[] whereArgs = new String[]{itemid};
        Cursor c = this.db.rawQuery(" select ITEM_TABLE.NAME,sum(BILL_ITEMS_TABLE.SOLED_QTY) as soled_qty,sum(BILL_ITEMS_TABLE.PURCHASE_LAST_RATE) as last_p_rate,sum(BILL_ITEMS_TABLE.SOLED_SALES_RATE) as soled_rate,sum(BILL_ITEMS_TABLE.SOLED_PROFIT) as profit" +

                " from ITEM_TABLE,BILL_ITEMS_TABLE where ITEM_TABLE.ID = BILL_ITEMS_TABLE.ITEM_ID and BILL_ITEMS_TABLE.ITEM_ID =? ", whereArgs);
        String[] result = new String[10];

        if (c.moveToFirst()) {


            String soled_qty = "";

            soled_qty = c.getString(c.getColumnIndex("soled_qty"));

            String last_p_rate = "";

            last_p_rate = c.getString(c.getColumnIndex("last_p_rate"));

            String soled_rate = "";

            soled_rate = c.getString(c.getColumnIndex("soled_rate"));

            String profit = "";

            profit = c.getString(c.getColumnIndex("profit"));


            result[0] = soled_qty;
            result[1] = last_p_rate;
            result[2] = soled_rate;
            result[3] = profit;
            return result;


        }
        return null;

    }

    /**
     * Returns {"0"} when nothing matches. DATE() yields YYYY-MM-DD text, so both bounds must use
     * that format, and BETWEEN includes both ends.
     */
    public String[] getPurchasePaidAmount(String supplierId, String purchaseId, String startDate, String endDate) {
        String[] totals = {"0"};
        Cursor d = db.rawQuery("SELECT * FROM PURCHASE_PAYMENT_TABLE WHERE SUPPLIERID=? and PURCHASE_ID=? and  DATE(P_DATE) between ? and ?", new String[]{supplierId, purchaseId, startDate, endDate});
        if (d.getCount() > 0) {
            Cursor c = db.rawQuery("SELECT sum(PURCHASE_PAYMENT_TABLE.PURCHASE_AMMOUNT) as paid_amount  FROM PURCHASE_PAYMENT_TABLE WHERE SUPPLIERID=? and PURCHASE_ID=? and  DATE(P_DATE) between ? and ?", new String[]{supplierId, purchaseId, startDate, endDate});
            if (c.moveToFirst()) {
                totals[0] = c.getString(c.getColumnIndex("paid_amount"));
                return totals;
            }
        } else return totals;

        return null;
    }

    /**
     * Upserts an income received from the server and stores it as already synced. Group incomes
     * are keyed by bill number, group and party; category incomes by bill number and category.
     */
    public boolean saveIncome2(Income income) {
        int billNoStartsAt = this.getBillPrefix().length();
        // Strips as many leading characters as the bill prefix is long. With a three-character
        // prefix, "ABC42" becomes "42". A bill number shorter than the prefix throws
        // StringIndexOutOfBoundsException.
        String billNo = income.getBillNo().substring(billNoStartsAt);

        // If the income already exists with the same bill number, we just update it. Otherwise, we add this as a new income
        ContentValues cv_income = new ContentValues();
        cv_income.put("server_id", income.getId());
        cv_income.put("bill_no", billNo);
        cv_income.put("name", income.getName());
        cv_income.put("amount", income.getAmount());
        cv_income.put("type", income.getType());
        cv_income.put("remarks", income.getRemarks());
        cv_income.put("date_time", income.getDateTime());

        // Saved as already synced
        cv_income.put("sync_status", 1);

        Cursor c_inc;
        long result;

        // Any type other than "G" is stored as a category income. getType() must not be null.
        if (income.getType().equals("G")) {
            // For group incomes, we will also store the group id and party id

            // Find the group using its server-id
            Cursor c_gr = this.db.rawQuery("SELECT id FROM groups WHERE server_id=?", new String[]{income.getGroupId().toString()});
            // If no group has this server id, the local id stays null and is written as null.
            String temp_gr_id = null;
            if (c_gr.moveToFirst()) {
                temp_gr_id = c_gr.getString(c_gr.getColumnIndex("id"));
            }
            c_gr.close();

            // Find the party using its server-id
            Cursor c_pa = this.db.rawQuery("SELECT id FROM parties WHERE server_id=?", new String[]{income.getPartyId().toString()});
            String temp_pa_id = null;
            if (c_pa.moveToFirst()) {
                temp_pa_id = c_pa.getString(c_pa.getColumnIndex("id"));
            }
            c_pa.close();

            cv_income.put("group_id", temp_gr_id);
            cv_income.put("party_id", temp_pa_id);
            cv_income.put("category_id", (String) null);

            // To check if the current income already exists
            c_inc = this.db.rawQuery("SELECT * FROM incomes WHERE bill_no=? and group_id=? and party_id=?", new String[]{billNo, temp_gr_id, temp_pa_id});
            if (!c_inc.moveToFirst()) {
                // It doesn't exist, so we should create a new one
                result = this.db.insert("incomes", null, cv_income);
            } else {
                // It already exists, so we should only update it
                result = this.db.update("incomes", cv_income, "bill_no=? and group_id=? and party_id=?", new String[]{billNo, temp_gr_id, temp_pa_id});
            }
        } else {
            // For category incomes, we will only store the category id

            // Find the category using its server-id
            Cursor c_cat = this.db.rawQuery("SELECT id FROM categories WHERE server_id=?", new String[]{String.valueOf(income.getCategoryId())});
            String temp_cat_id = null;
            if (c_cat.moveToFirst()) {
                temp_cat_id = c_cat.getString(c_cat.getColumnIndex("id"));
            }
            c_cat.close();

            cv_income.put("group_id", (String) null);
            cv_income.put("party_id", (String) null);
            cv_income.put("category_id", temp_cat_id);

            // To check if the current income already exists
            c_inc = this.db.rawQuery("SELECT * FROM incomes WHERE bill_no=? and category_id=?", new String[]{billNo, temp_cat_id});
            if (!c_inc.moveToFirst()) {
                // It doesn't exist, so we should create a new one
                result = this.db.insert("incomes", null, cv_income);
            } else {
                // It already exists, so we should only update it
                result = this.db.update("incomes", cv_income, "bill_no=? and category_id=?", new String[]{billNo, temp_cat_id});
            }
        }

        c_inc.close();
        return result != -1;
    }
    /**
     * Sets the server id on the item and marks it synced. The lookup matches the name
     * case-insensitively or by server id, but the update matches NAME with a plain =, which is
     * case-sensitive in SQLite. A row found only through lower() or the server id is left
     * unchanged, yet true is still returned, because update returns a row count rather than -1.
     */
    public boolean markItemSynced(Item item) {
        Log.d(logTag, "updateItemSyncStatus: enter");
        boolean success = false;
        /*
         * This method is for updating ITEM_TABLE with SERVER_ITEM_AUTO_ID and ITEM_SYNC_STATUS
         * */
        String itemName = item.getName();
        // Only the part of the name before "?" is matched
        if (itemName.contains("?")) {
            // Example: "Tea?500g" is matched as "Tea".
            itemName = itemName.split("\\?")[0];
        }
        Log.d(logTag, "updateItemSyncStatus: itemName: "+itemName);
        Cursor c = this.db.rawQuery("SELECT * FROM ITEM_TABLE WHERE lower(NAME)=lower(?) OR SERVER_ITEM_AUTO_ID=?", new String[]{itemName, item.getItemId().toString()});
        long updateStatus = -1;
        if (c.moveToFirst()) {
            ContentValues cv = new ContentValues();
            cv.put("SERVER_ITEM_AUTO_ID", item.getItemId());
            cv.put("ITEM_SYNC_STATUS", 1);
            updateStatus = this.db.update("ITEM_TABLE", cv, "NAME=?", new String[]{itemName});
        }
        c.close();
        if (updateStatus != -1) success = true;
        return success;
    }

    /**
     * Returns the number of customers whose status changed from "0" to "1".
     */
    public long markCustomersSynced() {
        // Marks every unsynced customer as synced
        ContentValues cv = new ContentValues();
        cv.put("SYNC_STATUS", "1");
        return this.db.update("CUSTOMER", cv, "SYNC_STATUS = ? ", new String[]{"0"});
    }

    /**
     * Like insertBillItem, but flagged as a spot entry with tax columns. IGST receives the full
     * tax amount, and SGST and CGST are stored as given. getTaxSlabTotals sums these rows by
     * TAX_SLAB and BILL_NO.
     */
    public String insertBillItemWithTax(String bill_no, String billitem_name, String billitem_quantity, String billitem_rate
            , String billitem_totalamount, String billitem_tax_amount,
                                        String billitem_unit, String qty_type, String bill_item_agent, String billitem_deletefor_salesitem,
                                        String tax_slab, String unit_id, String sgst, String cgst) {
        ContentValues cv = new ContentValues();
        cv.put("BILL_NO", bill_no);
        cv.put("SERVER_BILL_AUTO_ITEM_ID", "null");
        cv.put("ITEM_ID", "");
        cv.put("BILL_ITEM_OTHER_NAME", billitem_name.toUpperCase());
        cv.put("QUANTITY", billitem_quantity);
        cv.put("RATE", billitem_rate);
        cv.put("TOTAL", billitem_totalamount);
        cv.put("TAX_AMOUNT", billitem_tax_amount);
        cv.put("IGST", billitem_tax_amount);
        cv.put("SGST", sgst);
        cv.put("CGST", cgst);
        cv.put("BILL_UNIT_ID", unit_id);
        cv.put("BILL_DATE", currentDate());
        cv.put("QTY_TYPE", qty_type);
        cv.put("BILL_TOTQ", billitem_quantity);
        cv.put("BILL_DELETE_SALE_ITEM", billitem_deletefor_salesitem);
        cv.put("BILL_ITEM_SYNC_STATUS", "0");
        cv.put("IS_SPOTENTRY", 1);
        cv.put("TAX_SLAB", tax_slab);
        long id = db.insert("BILL_ITEMS_TABLE", null, cv);

        return String.valueOf(id);
    }

    /**
     * The sales-side twin of recordPaymentReceipt. The due comes from BILL_DETAILS_TABLE, the
     * payment is recorded as a sales receipt, and any part above the due is inserted into
     * PURCHASE_PAYMENT_TABLE. Always returns null.
     */
    public String recordSalesPayment(String r_no, String customer_name
            , String sales_id, String receipt_no, String payment_no, String note, String bill_no, String customer_id, String ammount
            , String method, String date, String bankAccount, String reference) {

        Cursor c = this.db.rawQuery("select * from BILL_DETAILS_TABLE where BILL_NO=?", new String[]{bill_no});
        String due_amount = null;
        if (c.getCount() > 0) {
            c.moveToNext();
            due_amount = c.getString(c.getColumnIndex("DUE_AMOUNT"));
        }
        String table;
        ContentValues cv;

        // Only the exact string "0" counts as settled. A missing bill or a settled one puts the
        // whole amount into PURCHASE_PAYMENT_TABLE.
        if (due_amount != null && !due_amount.equals("0")) {
            cv = new ContentValues();
            cv.put("SALES_ID", sales_id);
            cv.put("RECEIPT_NO", receipt_no);
            cv.put("R_NO", r_no);
            cv.put("RECEIPT_SYNC_STATUS", "0");
            cv.put("CUSTOMERID", customer_id);
            cv.put("CUSTOMERNAME", customer_name);
            cv.put("S_TYPE", "sr");
            cv.put("S_DATE", currentDate());

            // A non-integer amount or due skips the due update and inserts the receipt without
            // SALES_AMMOUNT.
            try {
                // Example: with a due of 100, an amount of 150 sets the due to 0, writes 100 as
                // SALES_AMMOUNT and writes 50 as a purchase payment. An amount of 40 leaves a due
                // of 60 and writes 40.
                if (Integer.parseInt(ammount) > Integer.parseInt(due_amount)) {
                    // The due is cleared and the surplus is recorded as a purchase payment
                    ContentValues mCv = new ContentValues();
                    mCv.put("DUE_AMOUNT", "0");

                    this.db.update("BILL_DETAILS_TABLE", mCv, "BILL_NO =? ", new String[]{bill_no});

                    int amount = Integer.parseInt(ammount) - Integer.parseInt(due_amount);

                    ContentValues rCv = new ContentValues();
                    rCv.put("PURCHASE_ID", sales_id);
                    rCv.put("PAYMENT_NO", payment_no);
                    rCv.put("PAYMENT_STATUS", "0");
                    rCv.put("SUPPLIERID", customer_id);
                    rCv.put("SUPPLIERNAME", customer_name);
                    rCv.put("P_TYPE", "sr");
                    rCv.put("P_DATE", currentDate());
                    rCv.put("PURCHASE_AMMOUNT", String.valueOf(amount));

                    this.db.insert("PURCHASE_PAYMENT_TABLE", null, rCv);
                } else {
                    int paid = Integer.parseInt(ammount);
                    int amount = Integer.parseInt(due_amount) - paid;

                    ContentValues mCv = new ContentValues();
                    mCv.put("DUE_AMOUNT", amount);
                    this.db.update("BILL_DETAILS_TABLE", mCv, "BILL_NO =? ", new String[]{bill_no});
                    // Reusing due_amount makes SALES_AMMOUNT the amount actually paid.
                    due_amount = ammount;
                }
                cv.put("SALES_AMMOUNT", due_amount);
            } catch (NumberFormatException ex) {
            }
            table = "SALES_RECEIPT_TABLE";
        } else {
            cv = new ContentValues();
            cv.put("PURCHASE_ID", sales_id);
            cv.put("PAYMENT_NO", payment_no);
            cv.put("PAYMENT_STATUS", "0");
            cv.put("SUPPLIERID", customer_id);
            cv.put("SUPPLIERNAME", customer_name);
            cv.put("P_TYPE", "sr");
            cv.put("P_DATE", currentDate());
            cv.put("PURCHASE_AMMOUNT", ammount);
            table = "PURCHASE_PAYMENT_TABLE";
        }
        this.db.insert(table, null, cv);

        return null;
    }

    /**
     * Each bank gets the first user's server id and the company's, with a null id. session and
     * helper must be set before this is called.
     */
    public List<Bank> getUnsyncedBanks() {
        String query = "SELECT * FROM banks WHERE sync_status=?";
        Cursor c = this.db.rawQuery(query, new String[]{"0"});
        List<Bank> unsyncedBanks = new ArrayList<>();
        long outletId = this.session.getFirstUser().getId();
        long groupId = this.helper.getCompany().getId();
        while(c.moveToNext()) {
            String name = c.getString(c.getColumnIndex("name"));
            int is_default = c.getInt(c.getColumnIndex("is_default"));
            unsyncedBanks.add(new Bank(null, outletId, groupId, name, is_default));
        }
        c.close();
        return unsyncedBanks;
    }

    /**
     * Returns three "0" values when the supplier has no bills in range. Otherwise it returns the
     * total, paid and balance sums in that order.
     */
    public String[] getPurchaseTotals(String startDate, String endDate, String supplierId) {
        String[] totals = {"0", "0", "0"};
        Cursor d = this.db.rawQuery("select *  from PURCHASE_DETAILS_TABLE WHERE DATE(PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE) between ?  and ? and PURCHASE_SUPPLIER_ID=? ", new String[]{startDate, endDate, supplierId});
        if (d.getCount() > 0) {
            Cursor c = this.db.rawQuery("select sum(PURCHASE_GRAND_TOTAL) as total , sum(PURCHASE_PAID_AMOUNT) as paid , sum(PURCHASE_BALANCE_AMOUNT) as balance  from PURCHASE_DETAILS_TABLE WHERE DATE(PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE) between ?  and ? and PURCHASE_SUPPLIER_ID=? ", new String[]{startDate, endDate, supplierId});
            if (c.moveToFirst()) {
                String total = "";
                total = c.getString(c.getColumnIndex("total"));

                String paid = "";
                paid = c.getString(c.getColumnIndex("paid"));

                String balance = "";
                balance = c.getString(c.getColumnIndex("balance"));


                totals[0] = total;
                totals[1] = paid;
                totals[2] = balance;
                return totals;
            }
        } else return totals;
        return null;
    }

    /**
     * An aggregate always returns one row. Every element is null when no line matches the slab and
     * bill.
     */
    public String[] getTaxSlabTotals(String taxSlab, String billNo) {
        String[] taxSlabTotals = new String[4];
        Cursor c = this.db.rawQuery("SELECT SUM(TOTAL) as total, SUM(IGST) as igst, SUM(SGST) as sgst, SUM(CGST) as cgst FROM BILL_ITEMS_TABLE WHERE TAX_SLAB = ? and BILL_NO = ?", new String[]{taxSlab, billNo});
        while (c.moveToNext()) {
            taxSlabTotals[0] = c.getString(c.getColumnIndex("total"));
            taxSlabTotals[1] = c.getString(c.getColumnIndex("igst"));
            taxSlabTotals[2] = c.getString(c.getColumnIndex("sgst"));
            taxSlabTotals[3] = c.getString(c.getColumnIndex("cgst"));
        }
        c.close();
        return taxSlabTotals;
    }

    /**
     * The "0" defaults are replaced by nulls when the quote has no items, because the aggregate
     * row still exists.
     */
    public String[] getSalesQuoteTotals(String billid) {
        Cursor c = this.db.rawQuery("select sum(SALES_QUOTE_ITEM_TOTAL) as total, sum(SALES_QUOTE_ITEM_TAX_AMOUNT) as tax from SALES_QUOTE_ITEM_TABLE where SQ_ID = ?", new String[]{billid});
        String[] totals = {"0", "0"};

        if (c.moveToFirst()) {
            String total = "";
            total = c.getString(c.getColumnIndex("total"));

            String tax_total = "";
            tax_total = c.getString(c.getColumnIndex("tax"));

            totals[0] = total;
            totals[1] = tax_total;
            return totals;

        }
        return totals;
    }

    /**
     * Never returns null. The cursor may be empty, and the caller must close it.
     */
    public Cursor getPurchaseDetailsByBill(String id) {
        Cursor cursor = this.db.rawQuery(" select * from PURCHASE_DETAILS_TABLE where PURCHASE_DETAILS_TABLE.PURCHASE_BILL_NO =? ", new String[]{id});
        int count = cursor.getCount();
        return cursor;
    }

    /**
     * DATE() yields "YYYY-MM-DD" text, so both bounds must use that form for BETWEEN to compare
     * them correctly. Returns a one-element array: "0" when the supplier has no payment in range,
     * otherwise the summed amount as text.
     */
    public String[] getPaidAmountByDateAndSupplier(String startdaet, String enddate, String id) {
        String[] paidamount = {"0"};
        Cursor cursor = db.rawQuery("SELECT * " +
                " FROM PURCHASE_PAYMENT_TABLE WHERE " +
                " DATE(PURCHASE_PAYMENT_TABLE.P_DATE)" +
                " between ? and ? and SUPPLIERID=? " +
                " ", new String[]{startdaet, enddate, id});
        if (cursor.getCount() > 0) {


            Log.d(logTag, "getting_payment_paid_new_date: " + "cursorCount: " + cursor.getCount());
            Cursor ccc = db.rawQuery("SELECT sum(PURCHASE_PAYMENT_TABLE.PURCHASE_AMMOUNT) as paid_amount" +
                            " " +
                            " FROM PURCHASE_PAYMENT_TABLE WHERE " +
                            " DATE(PURCHASE_PAYMENT_TABLE.P_DATE) between ? and ? and SUPPLIERID=? " +
                            " ",
                    new String[]{startdaet, enddate, id});


            if (ccc.moveToFirst()) {
                paidamount[0] = ccc.getString(ccc.getColumnIndex("paid_amount"));


            } else {
                return null;
            }

            return paidamount;
        } else {
            return paidamount;

        }


    }



    public boolean saveItem(Item item) {
        String name = item.getName();
        String arab = null;

        // A name may carry an Arabic name after a '?'
        if (name.contains("?")) {
            // For "Tea?X" name becomes "Tea" and arab "X"; for "Tea?" split drops the trailing
            // empty part, so arab stays null; text after a second '?' is discarded.
            String[] nameSplit = name.split("\\?");
            name = nameSplit[0];
            if (nameSplit.length > 1) {
                arab = nameSplit[1];
            }

        }

        Cursor cursor = db.rawQuery("SELECT * FROM ITEM_TABLE WHERE lower(NAME)=lower(?) OR SERVER_ITEM_AUTO_ID=?", new String[]{name, item.getItemId().toString()});

        ContentValues itemValues = new ContentValues();
        itemValues.put("SERVER_ITEM_AUTO_ID", item.getItemId());
        itemValues.put("NAME", name);
        itemValues.put("ARABIC_NAME", arab);
        itemValues.put("ITEM_BRAND", item.getBrand());
        itemValues.put("HSN_CODE", item.getHsnNo());
        itemValues.put("RATE", item.getSellingPrice());
        itemValues.put("ITEM_PURCHASE_RATE", item.getBuyingPrice());

        Cursor taxCur = db.rawQuery("SELECT * FROM TAX_TABLE WHERE SERVER_TAX_AUTO_ID=?", new String[]{String.valueOf(item.getTaxId())});

        // When no local tax, unit or group matches, its columns stay out of itemValues, so an
        // insert leaves them at the column default and an update keeps the stored values.
        if (taxCur.moveToFirst()) {
            String taxId = taxCur.getString(taxCur.getColumnIndex("TAX_ID"));
            String taxValue = taxCur.getString(taxCur.getColumnIndex("TAX_VALUE"));

            itemValues.put("ITEM_TAX_ID", taxId);
            itemValues.put("ITEM_TAX", taxValue);
        }

        taxCur.close();

        Cursor unitCur = db.rawQuery("SELECT * FROM UNIT_TABLE WHERE SERVER_UNIT_AUTO_ID=?", new String[]{String.valueOf(item.getUnitId())});

        if (unitCur.moveToFirst()) {
            String unitId = unitCur.getString(unitCur.getColumnIndex("UNIT_ID"));
            String unitName = unitCur.getString(unitCur.getColumnIndex("UNIT_NAME"));

            itemValues.put("ITEM_UNIT_ID", unitId);
            itemValues.put("ITEM_UNIT", unitName);
        }
        unitCur.close();
        Cursor itemGroupCur = db.rawQuery("SELECT * FROM item_groups WHERE server_id=?", new String[]{String.valueOf(item.getItemGroupId())});

        if (itemGroupCur.moveToFirst()) {
            itemValues.put("ITEM_GROUP_ID", itemGroupCur.getString(itemGroupCur.getColumnIndex("id")));
        }
        itemGroupCur.close();

        // Rows from the server are stored as synced (1); updateItemRates sets 0, and
        // markItemsSynced turns every 0 back to 1.
        itemValues.put("ITEM_SYNC_STATUS", 1);

        long result;
        if (cursor.moveToFirst()) {
            String itemId = cursor.getString(cursor.getColumnIndex("ID"));

            result = db.update("ITEM_TABLE", itemValues, "lower(NAME)=lower(?)", new String[]{name});
        } else {
            result = db.insert("ITEM_TABLE", null, itemValues);
            String itemId = String.valueOf(result);
        }

        cursor.close();

        // db.update returns a count of changed rows, never -1, so only a failed insert makes this
        // false; an update that touches no row still returns true.
        return result != -1;

    }


    public String updateItemRates(String itemId, String buyingPrice, String sellingPrice) {
        ContentValues values = new ContentValues();
        values.put("ITEM_PURCHASE_RATE", buyingPrice);
        values.put("RATE", sellingPrice);

        // 0 flags the row as changed locally until markItemsSynced sets it back to 1.
        values.put("ITEM_SYNC_STATUS", 0);

        long result = db.update("ITEM_TABLE", values, "ID=?", new String[]{itemId});

        return String.valueOf(result);
    }

    public long markItemsSynced() {

        ContentValues values = new ContentValues();
        values.put("ITEM_SYNC_STATUS", "1");

        // Returns the number of rows flipped from 0 to 1; zero when nothing was pending.
        return db.update("ITEM_TABLE", values, "ITEM_SYNC_STATUS = ? ", new String[]{"0"});

    }





    /**
     * The name match is case-sensitive. Returns "VALUE EXISTS" when the name is already present,
     * otherwise the new row id as text, or "-1" if the insert fails.
     */
    public String addBrand(String brandName) {

        Cursor cursor = db.rawQuery("SELECT * FROM BRAND_TABLE WHERE BRAND_NAME =?", new String[]{brandName});

        if (cursor.getCount() > 0) {

            cursor.moveToLast();
            return "VALUE EXISTS";

        } else {
            ContentValues values = new ContentValues();
            values.put("BRAND_NAME", brandName);

            long result = db.insert("BRAND_TABLE", null, values);


            return result + "";


        }
    }






    public Cursor getSalesReceipts(String id, String sales, String startDate, String endDate) {
        Cursor salesReceiptCursor = db.rawQuery("SELECT * " +
                " FROM SALES_RECEIPT_TABLE WHERE " +
                "CUSTOMERID=? and " +
                "SALES_ID=? and " +
                " DATE(S_DATE)" +
                " between ? and ?" +

                "", new String[]{id, sales, startDate, endDate});

        return salesReceiptCursor;
    }



    /**
     * Returns "0" when no line matches all three keys; with several matches the first row's slab
     * is used.
     */
    public String getBillItemTaxSlab(String billNo, String itemId, String barCode) {

        String taxSlab = "0";

        Cursor purchItemsCur = db.rawQuery("SELECT * FROM BILL_ITEMS_TABLE WHERE BILL_NO=? and ITEM_ID=? and BARCODE=?",
                new String[]{billNo, itemId, barCode});
        if (purchItemsCur.moveToFirst()) {
            taxSlab = purchItemsCur.getString(purchItemsCur.getColumnIndex("TAX_SLAB"));

        }

        purchItemsCur.close();

        return taxSlab;
    }

    /**
     * Returns null when the table is empty or no payment falls in the range; otherwise an open
     * cursor that the caller must close.
     */
    public Cursor getPurchasePaymentsByDate(String startDate, String endDate) {
        Cursor cur = db.rawQuery("select * from PURCHASE_PAYMENT_TABLE", new String[]{});
        if (cur.getCount() > 0) {
            cur = db.rawQuery("select * from PURCHASE_PAYMENT_TABLE where DATE(P_DATE) between ? and ?", new String[]{startDate, endDate});
            if (cur.getCount() > 0) {

            } else {
                return null;
            }
        } else {
            return null;
        }

        return cur;
    }
    public Cursor getAllTaxes() {
        Cursor cursor = db.rawQuery(" select * from TAX_TABLE ", new String[]{});

        return cursor;

    }

    /**
     * Returns "1" for an empty table; otherwise the bill number of the row with the highest auto
     * id plus one, passed through nextQuoteBillNo, e.g. last "41" gives
     * nextQuoteBillNo(42). A non-numeric bill number makes parseInt throw.
     */
    public String getNextSalesQuoteNo() {

        int currentBillNo = 0;
        Cursor cur1 = db.rawQuery("select * from SALES_QUOTE_TABLE ", new String[]{});

        if (cur1.getCount() > 0) {


            Cursor cur = db.rawQuery("SELECT * FROM SALES_QUOTE_TABLE ORDER BY SALES_QUOTE_AUTO_ID" +
                    " DESC LIMIT 1 ", new String[]{});

            if (cur.getCount() > 0) {
                String max = null;
                while (cur.moveToNext()) {
                    max = cur.getString(cur.getColumnIndex("SALES_QUOTE_BILL_NO"));
                }
                Log.d("ddd", max);
                currentBillNo = nextQuoteBillNo(Integer.parseInt(max) + 1);

            }
            cur1.close();
            cur.close();
            return String.valueOf(currentBillNo);
        } else {
            return "1";
        }

    }


    /**
     * Returns null when no supplier has this name (case-insensitive); the supplier's UUID, not its
     * row id, is compared with PURCHASE_SUPPLIER_ID.
     */
    public Cursor getPurchaseByInvoiceAndSupplier(String invoice, String supplier) {

        Cursor cursor = db.rawQuery("SELECT * FROM SUPPLIER WHERE lower(SUPPLIER_NAME)=lower(?)", new String[]{supplier});
        Cursor taxCur = null;
        if (cursor != null && cursor.moveToFirst()) {
            String supplierId = cursor.getString(cursor.getColumnIndex("UUID"));
            taxCur = db.rawQuery(" select * from PURCHASE_DETAILS_TABLE" +
                            " where PURCHASE_DETAILS_TABLE.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM =? " +
                            "and PURCHASE_DETAILS_TABLE.PURCHASE_SUPPLIER_ID =?",
                    new String[]{invoice, supplierId});
            cursor.close();
        }


        return taxCur;
    }

    /**
     * Null when the purchase has no payments; otherwise the caller owns and closes the cursor.
     */
    public Cursor getPurchasePayments(String id) {
        Cursor cursor = db.rawQuery(" SELECT PURCHASE_PAYMENT_TABLE.P_DATE,PURCHASE_PAYMENT_TABLE.PAYMENT_NO,PURCHASE_PAYMENT_TABLE.PURCHASE_DUE,PURCHASE_PAYMENT_TABLE.PURCHASE_AMMOUNT FROM PURCHASE_PAYMENT_TABLE WHERE PURCHASE_ID=?", new String[]{id});
        if (cursor.getCount() > 0) {

            Log.d("CUR_SIZE", String.valueOf(cursor.getCount()));

            return cursor;
        } else {

            Log.d("CUR_SIZE", String.valueOf(cursor.getCount()));
            return null;
        }


    }

    public boolean importIssuedDetail(IssuedDetail issuedDetail) {
        List<Item> itemList = issuedDetail.getItems();
        List<Tax> taxList = issuedDetail.getTaxes();
        List<MeasuringUnit> unitList = issuedDetail.getMeasuringUnits();
        List<BarcodeStock> stockList = issuedDetail.getStocks();
        List<ItemGroup> groupList = issuedDetail.getItemGroups();

        // Each flag keeps only the result for the last element of its list, and an empty list
        // leaves its flag false, so the method returns false whenever any of the five lists is
        // empty.
        boolean itemsDone = false, stockDone = false, taxDone = false, unitDone = false, groupsDone = false;
        // Taxes, units and item groups are saved before items because saveItem looks up each
        // item's server tax, unit and group ids in those local tables, and a row not yet saved is
        // left off the item.
        db.beginTransaction();
        try {
            for (Tax tax : taxList) {
                taxDone = saveTax(tax);
            }
            for (MeasuringUnit unit : unitList) {
                unitDone = insertUnit(unit);
            }
            for (ItemGroup itemGroup : groupList) {
                groupsDone = helper.saveItemGroup(itemGroup);
            }
            for (Item item : itemList) {
                itemsDone = saveItem(item);
                // Yielding commits the work done so far and opens a new transaction, so a later
                // exception rolls back only what came after the last yield, not the whole import.
                db.yieldIfContendedSafely();
            }
            for (BarcodeStock barcodeStock : stockList) {
                // A flag of 0 goes to issued stock, any other value to barcode stock.
                if (barcodeStock.getBarcodeEnabled() == 0) {
                    stockDone = helper.saveIssuedStock(barcodeStock);
                } else {
                    stockDone = helper.saveBarcodeStock(barcodeStock);
                }
                db.yieldIfContendedSafely();
            }
            // Reached only if no save threw; otherwise endTransaction rolls back everything since
            // the last yield.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return itemsDone && taxDone && unitDone && stockDone && groupsDone;
    }


    public boolean syncParty(Party party) {
        Cursor cursor = db.rawQuery("SELECT id FROM groups WHERE server_id=?", new String[]{String.valueOf(party.getGroupId())});
        String group_id = "";
        if (cursor.moveToFirst()) {
            group_id = cursor.getString(cursor.getColumnIndex("id"));
        }
        cursor.close();

        // Only pending parties (sync_status 0) in the same local group are matched, by
        // case-insensitive name; they receive the server id and become synced.
        cursor = db.rawQuery("SELECT * FROM parties WHERE lower(name)=lower(?) and group_id=? and sync_status=?",
                new String[]{party.getName(), group_id, "0"});

        long rowID = 1;
        if (cursor.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put("server_id", party.getId());
            values.put("sync_status", 1);
            rowID = db.update("parties", values, "lower(name)=lower(?) and group_id=? and sync_status=?",
                    new String[]{party.getName(), group_id, "0"});
        }
        cursor.close();

        // rowID starts at 1 and update returns a row count, so this is true both when no pending
        // party matched and when one was updated.
        return rowID != -1;
    }

    public long markPurchasesSynced() {

        ContentValues values = new ContentValues();
        values.put("PURCHASE_SYNC_STATUS", "1");

        return db.update("PURCHASE_DETAILS_TABLE", values, "PURCHASE_SYNC_STATUS = ? ", new String[]{"0"});
    }
    /**
     * Returns 0 when a customer with this exact shop name exists, otherwise the new row id, or -1
     * if the insert fails.
     */
    public long addCustomer(String shopName, String ownerName, String number, String gstNo, String address,
                            String remarks, String opBalance, int astatus, String gstTpe, int editMode) {

        Cursor cursor = db.rawQuery("SELECT * FROM CUSTOMER WHERE SHOP_NAME =?", new String[]{shopName});

        if (cursor.getCount() > 0) {

            cursor.moveToLast();
            return 0;

        } else {
            ContentValues values = new ContentValues();
            values.put("SHOP_NAME", shopName);
            // Stores the text "null", not SQL NULL, so IS NULL checks do not match it.
            values.put("SERVER_CUSTOMER_ID", "null");
            values.put("OWNER_NAME", ownerName);
            values.put("CONTACT", number);
            values.put("GST_NO", gstNo);
            values.put("GST_TYPE", gstTpe);
            values.put("ADDRESS", address);
            values.put("REMARKS", remarks);
            values.put("OP_BALANCE", opBalance);
            values.put("CUSTOMER_SHOP_CHECKED", astatus);
            values.put("EDIT_MODE", editMode);
            values.put("SYNC_STATUS", "0");

            long result = db.insert("CUSTOMER", null, values);


            return result;

        }


    }

    public Cursor getSalesReceiptsByCustomer(String id) {
        Cursor salesReceiptCursor = db.rawQuery("SELECT * " +
                " FROM SALES_RECEIPT_TABLE WHERE " +
                "CUSTOMERID=? " +


                "", new String[]{id});

        return salesReceiptCursor;
    }




    public List<StockReport> getBarcodeStockList() {
        // The bound string is cast so BARCODE_ENABLED is compared as a number; only
        // barcode-enabled stock rows are reported.
        Cursor c = db.rawQuery("SELECT * FROM STOCK_TABLE WHERE BARCODE_ENABLED=CAST(? as INTEGER)",
                new String[]{"1"});

        List<StockReport> barCodedItemList = new ArrayList<>();
        String barcode;
        String itemName;
        String itemId;
        int itemStock;
        double buyPrice;
        double sellPrice;
        double totalValue;
        double totalSaleValue;
        while (c.moveToNext()) {
            itemId = c.getString(c.getColumnIndex("ITEM_ID"));
            barcode = c.getString(c.getColumnIndex("BARCODE"));
            sellPrice = c.getDouble(c.getColumnIndex("SALES_PRICE"));
            buyPrice = c.getDouble(c.getColumnIndex("PURCHASE_PRICE"));

            itemStock = c.getInt(c.getColumnIndex("REMAINING_STOCK"));
            // Values are quantity times price, e.g. 4 units at 12.5 give 50.0.
            totalValue = itemStock * buyPrice;
            totalSaleValue = itemStock * sellPrice;

            Cursor cursor = db.rawQuery("SELECT NAME FROM ITEM_TABLE WHERE ID=?", new String[]{itemId});

            // A stock row with no matching item is still reported, with an empty name.
            if (cursor.moveToFirst()) {
                itemName = cursor.getString(cursor.getColumnIndex("NAME"));
            } else itemName = "";
            cursor.close();

            StockReport stockReport = new StockReport(barcode, itemName, itemStock, buyPrice, sellPrice, totalValue, totalSaleValue);
            barCodedItemList.add(stockReport);
        }

        c.close();
        return barCodedItemList;
    }

    public Cursor getPurchasesByBillDate(String billDate) {
        Cursor c = db.rawQuery("select * from PURCHASE_DETAILS_TABLE where PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE = ?"
                , new String[]{billDate});
        if (c.getCount() > 0) {
            return c;
        } else c.close();

        return null;
    }

    /**
     * Null when no tax has this local id.
     */
    public String getTaxValue(String taxId) {
        String taxValue;
        Cursor cursor = db.rawQuery("SELECT TAX_VALUE from TAX_TABLE where TAX_ID=?", new String[]{taxId});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            taxValue = cursor.getString(cursor.getColumnIndex("TAX_VALUE"));
            return taxValue;
        } else {
            return null;
        }
    }

    /**
     * Null when no unconverted quote falls in the range; the caller closes a returned cursor.
     */
    public Cursor getUnconvertedSalesQuotes(String start, String end) {
        Cursor c = db.rawQuery("select * from SALES_QUOTE_TABLE where DATE(SALES_QUOTE_DATE) between ? and  ? and SALES_QUOTE_CONVERTED=?",
                new String[]{start, end, "0"});

        if (c.getCount() > 0) {

            return c;
        } else {
            return null;
        }
    }

    public Cursor getUnsyncedFinishedPurchases() {
        Cursor cursor = db.rawQuery("select * from PURCHASE_DETAILS_TABLE WHERE PURCHASE_SYNC_STATUS=? and PURCHASE_STATUS=? " +
                " ", new String[]{"0", "finish"});
        // getCount makes the query run here rather than on the first read; an empty cursor is
        // returned, never null.
        cursor.getCount();

        return cursor;
    }
    /**
     * The number comes from the highest auto id, not from a stored return number: highest 7 gives
     * "8"; an empty table gives "1".
     */
    public String getNextPurchaseReturnNo() {

        int currentBillNo = 0;
        Cursor checkCur = db.rawQuery("select * from PURCHASE_RETURN_TABLE ", new String[]{});

        if (checkCur.getCount() > 0) {

            Cursor cur = db.rawQuery("select max(PURCHASE_RETURN_AUTO_ID) as receiptno from PURCHASE_RETURN_TABLE ", new String[]{});

            if (cur.getCount() > 0) {
                String max = null;
                while (cur.moveToNext()) {
                    max = cur.getString(cur.getColumnIndex("receiptno"));
                }
                Log.d("ddd", max);
                currentBillNo = Integer.parseInt(max) + 1;
            }

            return String.valueOf(currentBillNo);
        } else {
            return "1";
        }
    }
public boolean saveItemWithStock(Item item) {
        String name = item.getName();
        String arab = null;

        // A name may carry an Arabic name after a '?'
        if (name.contains("?")) {
            String[] nameSplit = name.split("\\?");
            name = nameSplit[0];
            if (nameSplit.length > 1) {
                arab = nameSplit[1];
            }

        }
        Cursor cursor = db.rawQuery("SELECT * FROM ITEM_TABLE WHERE lower(NAME)=lower(?) OR SERVER_ITEM_AUTO_ID=?", new String[]{name, item.getItemId().toString()});

        ContentValues itemValues = new ContentValues();
        itemValues.put("SERVER_ITEM_AUTO_ID", item.getItemId());
        itemValues.put("NAME", name);
        itemValues.put("ARABIC_NAME", arab);
        itemValues.put("ITEM_BRAND", item.getBrand());
        itemValues.put("HSN_CODE", item.getHsnNo());
        itemValues.put("RATE", item.getSellingPrice());
        itemValues.put("ITEM_PURCHASE_RATE", item.getBuyingPrice());

        Cursor taxCur = db.rawQuery("SELECT * FROM TAX_TABLE WHERE SERVER_TAX_AUTO_ID=?", new String[]{String.valueOf(item.getTaxId())});

        if (taxCur.moveToFirst()) {
            String taxId = taxCur.getString(taxCur.getColumnIndex("TAX_ID"));
            String taxValue = taxCur.getString(taxCur.getColumnIndex("TAX_VALUE"));

            itemValues.put("ITEM_TAX_ID", taxId);
            itemValues.put("ITEM_TAX", taxValue);
        }

        taxCur.close();

        Cursor unitCur = db.rawQuery("SELECT * FROM UNIT_TABLE WHERE SERVER_UNIT_AUTO_ID=?", new String[]{String.valueOf(item.getUnitId())});

        if (unitCur.moveToFirst()) {
            String unitId = unitCur.getString(unitCur.getColumnIndex("UNIT_ID"));
            String unitName = unitCur.getString(unitCur.getColumnIndex("UNIT_NAME"));

            itemValues.put("ITEM_UNIT_ID", unitId);
            itemValues.put("ITEM_UNIT", unitName);
        }
        unitCur.close();
        Cursor itemGroupCur = db.rawQuery("SELECT * FROM item_groups WHERE server_id=?", new String[]{String.valueOf(item.getItemGroupId())});

        if (itemGroupCur.moveToFirst()) {
            itemValues.put("ITEM_GROUP_ID", itemGroupCur.getString(itemGroupCur.getColumnIndex("id")));
        }
        itemGroupCur.close();

        itemValues.put("ITEM_SYNC_STATUS", 1);

        long result;
        String itemId;
        if (cursor.moveToFirst()) {
            itemId = cursor.getString(cursor.getColumnIndex("ID"));

            result = db.update("ITEM_TABLE", itemValues, "lower(NAME)=lower(?)", new String[]{name});
        } else {
            result = db.insert("ITEM_TABLE", null, itemValues);
            itemId = String.valueOf(result);
        }

        cursor.close();

        ContentValues stockValues = new ContentValues();
        stockValues.put("ITEM_ID", itemId);
        stockValues.put("BARCODE_ENABLED", 0);
        stockValues.put("SERVER_STOCK_ITEM_ID", item.getItemId());
        stockValues.put("PURCHASE_PRICE", item.getBuyingPrice());
        stockValues.put("SALES_PRICE", item.getSellingPrice());
        stockValues.put("QUANTITY", item.getTotalStock());
        stockValues.put("SOLD_STOCK", item.getSoldStock());
        stockValues.put("PURCHASE_STOCK", item.getPurchasedStock());
        stockValues.put("REMAINING_STOCK", item.getStock());
        stockValues.put("STOCK_SYNC_STATUS", 1);
        // Each item keeps a single non-barcode stock row: it is updated when present, inserted
        // otherwise.
        cursor = db.rawQuery("SELECT * FROM STOCK_TABLE WHERE ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)",
                new String[]{itemId, "0"});

        if (cursor.moveToFirst()) {
            db.update("STOCK_TABLE", stockValues, "ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)",
                    new String[]{itemId, "0"});
        } else {
            db.insert("STOCK_TABLE", null, stockValues);
        }
        cursor.close();

        // Reflects only the item write; the stock write's result is not checked.
        return result != -1;
    }

    public boolean syncPaymentDetail(PaymentDetail paymentDetail) {
        // This local billNo shadows the static field of the same name.
        String billNo = getBillPrefix();

        int billNoLength = billNo.length();

        // The local payment number is the server's payment number without its prefix
        String paymentNo = paymentDetail.getPaymentNo().substring(billNoLength);


        // Only a pending payment (PAYMENT_STATUS 0) for this purchase and number is matched;
        // setting it to 1 stops it from matching again.
        Cursor cursor = db.rawQuery("SELECT * FROM PURCHASE_PAYMENT_TABLE WHERE PAYMENT_STATUS=CAST(? as INTEGER) and PURCHASE_ID=? and P_NO=?",
                new String[]{"0", paymentDetail.getPurchaseBillNo(), paymentNo});


        long rowID = -1;
        if (cursor.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put("SERVER_ID", paymentDetail.getId());
            values.put("PAYMENT_STATUS", 1);
            rowID = db.update("PURCHASE_PAYMENT_TABLE", values, "PAYMENT_STATUS=CAST(? as INTEGER) and PURCHASE_ID=? and P_NO=?",
                    new String[]{"0", paymentDetail.getPurchaseBillNo(), paymentNo});
        }
        cursor.close();

        // rowID stays -1 when no pending payment matches, so false here means nothing was waiting,
        // not only a failed write.
        return rowID != -1;
    }

    public long markPurchaseItemsSynced() {

        ContentValues values = new ContentValues();
        values.put("PURCHASE_ITEM_SYNC_STATUS", "1");

        return db.update("PURCHASE_ITEMS_TABLE", values,
                "PURCHASE_ITEM_SYNC_STATUS = ? ", new String[]{"0"});
    }

    /**
     * Adds a walk-in ("W") customer under a new UUID. Returns 0 when a walk-in with this name
     * already exists, otherwise the new row id.
     */
    public long addWalkInCustomer(String shopName, String ownerName, String number, String gstNo, String address,
                                  String remarks, String opBalance, int checked, String gstType, int editMode) {
        long id = insertCustomer("W", shopName, ownerName, number, gstNo, address, remarks, opBalance, checked,
                gstType, UUID.randomUUID().toString(), editMode);
        return id == -1L ? 0L : id;
    }

    public long insertCustomer(String customerType, String customerName, String ownerName, String contactNo, String gstNo,
                               String address, String remarks, String openingBalance, int checked, String gstType, String uuid, int editMode) {
        // The returned value, not the caller's uuid, is the one stored.
        uuid = ensureUniqueCustomerUuid(uuid);
        // Names are unique per customer type, ignoring case, so the same name may exist once under
        // each type. A duplicate returns -1, the same value insert returns on failure.
        Cursor cursor = this.db.rawQuery("SELECT * FROM CUSTOMER WHERE lower(SHOP_NAME) =lower(?) and CUSTOMER_TYPE=?", new String[]{customerName, customerType});
        if (cursor.getCount() > 0) {
            cursor.close();
            return -1L;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("SHOP_NAME", customerName);
        // Stored as the text "null", not SQL NULL, so IS NULL checks do not find locally created
        // customers. SYNC_STATUS 0 marks the row as created on the device.
        contentValues.put("SERVER_CUSTOMER_ID", "null");
        contentValues.put("UUID",uuid);
        contentValues.put("OWNER_NAME", ownerName);
        contentValues.put("CONTACT", contactNo);
        contentValues.put("GST_NO", gstNo);
        contentValues.put("GST_TYPE", gstType);
        contentValues.put("ADDRESS", address);
        contentValues.put("REMARKS", remarks);
        contentValues.put("OP_BALANCE", openingBalance);
        contentValues.put("CUSTOMER_TYPE", customerType);
        contentValues.put("CUSTOMER_SHOP_CHECKED", checked);
        contentValues.put("EDIT_MODE", editMode);
        contentValues.put("SYNC_STATUS", "0");
        long k = this.db.insert("CUSTOMER", null, contentValues);
        cursor.close();
        return k;
    }

    public String insertSalesQuote(String deliveryDate, String billNo, String customerName, String salesQuoteDate) {
        currentDate();
        String customerId = "";
        Cursor cursor = null;
        try {
            // Exact, case-sensitive name match, unlike the case-insensitive check in
            // insertCustomer. With no match the quote is still saved with an empty customer id.
            cursor = this.db.rawQuery("SELECT * FROM CUSTOMER WHERE SHOP_NAME =?", new String[]{customerName});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                customerId = cursor.getString(cursor.getColumnIndex("UUID"));
            }
        } finally {
            cursor.close();
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("SALES_QUOTE_BILL_NO", billNo);
        contentValues.put("SALES_QUOTE_CUSTOMER_ID", customerId);
        contentValues.put("SALES_QUOTE_SERVER_ID", "null");
        contentValues.put("SALES_QUOTE_DELIVERY_DATE", deliveryDate);
        contentValues.put("SALES_QUOTE_DATE", salesQuoteDate);
        contentValues.put("SALES_QUOTE_CONVERTED", "0");
        contentValues.put("SALES_QUOTE_STATUS", "0");
        this.db.insert("SALES_QUOTE_TABLE", null, contentValues);
        // Static fields, so the last saved quote's customer and bill number are shared by every
        // instance.
        lastCustomerId = customerId;
        DatabaseManager.billNo = billNo;
        return billNo;
    }

    /**
     * Returns an open cursor the caller must close, or null when the bill has no detail rows.
     */
    public Cursor getBillDetails(String billno) {
        Cursor cursor = this.db.rawQuery("select * from BILL_DETAILS_TABLE where BILL_DETAILS_TABLE.BILL_NO  =?", new String[]{billno});
        if (cursor.getCount() > 0)
            return cursor;
        return null;
    }

    public Cursor getPurchaseItems(String purchase_no, String next_billid) {
        return this.db.rawQuery(" select * from PURCHASE_ITEMS_TABLE pit,PURCHASE_DETAILS_TABLE pdt,ITEM_TABLE it " +
                "where pit.PURCHASE_ITEMS_BILL_ID = pdt.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM and pdt.PURCHASE_BILL_NO =? " +
                "and pit.PURCHASE_SUPPLIER_INVOICE_NUM =? and it.ID=pit.PURCHASE_ITEM_ID and pit.PURCHASE_ITEMS_BILL_ID = ?", new String[]{purchase_no, purchase_no, next_billid});
    }

    /**
     * Each source fills a different TaxSummary slot: purchases the fourth argument, bills the
     * fifth, sales returns the sixth. The seventh is always null. The list holds all purchases,
     * then bills, then returns, in query order rather than by date. BETWEEN includes both ends and
     * compares the text from DATE(), so the bounds must be in YYYY-MM-DD form.
     */
    public List<TaxSummary> getTransactionsBetween(String fromDate, String toDate) {
        Cursor purchaseCursor = db.rawQuery("SELECT * FROM PURCHASE_DETAILS_TABLE WHERE DATE(PURCHASE__BILL_GENERATED_DATE) between ? and ?", new String[]{fromDate, toDate});
        List<TaxSummary> taxSummaryList = new ArrayList<>();

        while (purchaseCursor.moveToNext()) {
            String date = purchaseCursor.getString(purchaseCursor.getColumnIndex("PURCHASE__BILL_GENERATED_DATE"));
            String billNo = purchaseCursor.getString(purchaseCursor.getColumnIndex("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM"));
            String shopName = purchaseCursor.getString(purchaseCursor.getColumnIndex("PURCHASE_SUPPLIER"));
            double vat = purchaseCursor.getDouble(purchaseCursor.getColumnIndex("PURCHASE_VAT"));
            taxSummaryList.add(new TaxSummary(date, billNo, shopName, vat, null, null, null));
        }
        purchaseCursor.close();
        Cursor billCursor = db.rawQuery("SELECT * FROM BILL_DETAILS_TABLE WHERE DATE(DATE) between ? and ?", new String[]{fromDate, toDate});
        while (billCursor.moveToNext()) {
            String id = billCursor.getString(billCursor.getColumnIndex("CUSTOMER_ID"));
            // One customer lookup per bill. A bill whose CUSTOMER_ID matches no UUID gets an empty
            // shop name.
            Cursor customerCursor = db.rawQuery("SELECT SHOP_NAME FROM CUSTOMER WHERE UUID=?", new String[]{id});
            String shopName = "";
            if (customerCursor.moveToFirst()) {
                shopName = customerCursor.getString(customerCursor.getColumnIndex("SHOP_NAME"));
            }
            customerCursor.close();
            String date = billCursor.getString(billCursor.getColumnIndex("DATE"));
            String billNo = billCursor.getString(billCursor.getColumnIndex("BILL_NO"));
            double vat = billCursor.getDouble(billCursor.getColumnIndex("VAT"));

            taxSummaryList.add(new TaxSummary(date, billNo, shopName, null, vat, null, null));
        }
        billCursor.close();
        Cursor srCursor = db.rawQuery("SELECT * FROM SALES_RETURN_TABLE WHERE DATE(SALES_RETURN_DATE) between ? and ?", new String[]{fromDate, toDate});
        while (srCursor.moveToNext()) {
            String id = srCursor.getString(srCursor.getColumnIndex("SALES_RETURN_CUSTID"));
            Cursor customerCursor = db.rawQuery("SELECT SHOP_NAME FROM CUSTOMER WHERE UUID=?", new String[]{id});
            String shopName = "";
            if (customerCursor.moveToFirst()) {
                shopName = customerCursor.getString(customerCursor.getColumnIndex("SHOP_NAME"));
            }
            customerCursor.close();
            String date = srCursor.getString(srCursor.getColumnIndex("SALES_RETURN_DATE"));
            String billNo = srCursor.getString(srCursor.getColumnIndex("SALES_RETURN_BILL_NO"));
            double vat = srCursor.getDouble(srCursor.getColumnIndex("SR_TAX"));
            taxSummaryList.add(new TaxSummary(date, billNo, shopName, null, null, vat, null));
        }
        srCursor.close();
        return taxSummaryList;
    }

    public String getBillSummary(String billno) {
        // The inner join means a bill whose customer is missing returns null, the same as an
        // unknown bill number.
        Cursor cursor = this.db.rawQuery("select c.shop_name,c.GST_NO, c.contact, c.CUSTOMER_TYPE, c.ADDRESS, bdt.DATE, bdt.BILL_DETAILS_INVOICE_NUM,bdt.CUSTOMER_ID, bdt.TIME  from CUSTOMER c, BILL_DETAILS_TABLE bdt  WHERE c.UUID=bdt.CUSTOMER_ID AND bdt.BILL_NO=?", new String[]{billno});
        if (cursor.getCount() > 0) {
            String customer, gstNo, date, invoiceNo, customerId, time, contact, address, customerType;
            cursor.moveToFirst();
            customer = cursor.getString(cursor.getColumnIndex("SHOP_NAME"));
            gstNo = cursor.getString(cursor.getColumnIndex("GST_NO"));
            date = cursor.getString(cursor.getColumnIndex("DATE"));
            invoiceNo = cursor.getString(cursor.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));
            customerId = cursor.getString(cursor.getColumnIndex("CUSTOMER_ID"));
            time = cursor.getString(cursor.getColumnIndex("TIME"));
            contact = cursor.getString(cursor.getColumnIndex("CONTACT"));
            address = cursor.getString(cursor.getColumnIndex("ADDRESS"));
            customerType = cursor.getString(cursor.getColumnIndex("CUSTOMER_TYPE"));
            // An empty address becomes the text "null" here but "-" in getBillSummaryShort.
            if (address == null || address.isEmpty()) {
                address = "null";
            }
            cursor.close();
            // Ten comma-joined fields in this fixed order. A comma inside any value shifts the
            // later fields, and null values appear as the text "null".
            return customer + "," + gstNo + "," + date + "," + billno + "," + invoiceNo + "," + customerId + "," + time + "," + contact + "," + address + "," + customerType;
        }
        cursor.close();
        return null;
    }

    public Cursor getCashPurchases() {
        String payment_type = "cash";
        Cursor c = this.db.rawQuery(" select * from PURCHASE_DETAILS_TABLE where PURCHASE_DETAILS_TABLE.PURCHASE_PAYMENT_TYPE = ? ", new String[]{payment_type});
        // getCount makes the query run now rather than on first access by the caller. The caller
        // owns the cursor and must close it.
        c.getCount();
        return c;
    }

    public Cursor getItemById(String id) {
        Cursor cursor = this.db.rawQuery("select * from ITEM_TABLE where ID=? ", new String[]{id});
        if (cursor.getCount() > 0)
            return cursor;
        return null;
    }

    public boolean saveParty(Party party) {
        String localGroupId = "";
        // Maps the party's server group id to the local group id. When no group matches, the party
        // is stored with an empty group_id.
        Cursor groupCursor = db.rawQuery("SELECT id FROM groups WHERE server_id=?", new String[]{String.valueOf(party.getGroupId())});
        if (groupCursor.moveToFirst()) {
            localGroupId = groupCursor.getString(groupCursor.getColumnIndex("id"));
        }
        groupCursor.close();
        Cursor cursor = this.db.rawQuery("SELECT * FROM parties WHERE lower(name)=lower(?) and group_id=?", new String[]{party.getName(), localGroupId});
        ContentValues contentValues = new ContentValues();
        contentValues.put("server_id", party.getId());
        contentValues.put("group_id", localGroupId);
        contentValues.put("name", party.getName());
        contentValues.put("sync_status", 1);
        long k;
        // Upsert keyed on the case-insensitive name within the local group. The update also
        // rewrites the name, so the incoming casing replaces the stored one. update returns a row
        // count, never -1, so this branch always reports true.
        if (cursor.moveToFirst())
            k = db.update("parties", contentValues, "lower(name)=lower(?) and group_id=?", new String[]{party.getName(), localGroupId});
        else
            k = db.insert("parties", null, contentValues);
        cursor.close();
        return k != -1;
    }

    public boolean savePayment(Payment payment) {
        int billPrefixLength = getBillPrefix().length();
        // The payment number is the bill prefix followed by the bill number, so the prefix length
        // is cut off, e.g. prefix "INV" and "INV42" give bill_no "42". A payment number shorter
        // than the prefix throws.
        String billNo = payment.getPaymentNo().substring(billPrefixLength);
        // Only payments still marked unsynced (0) are matched. The CAST makes the bound text
        // compare as an integer. When no such row exists nothing is written and false is returned.
        Cursor cursor = this.db.rawQuery("SELECT * FROM payments WHERE sync_status=CAST(? as INTEGER) and bill_no=?", new String[]{"0", billNo});
        long k = -1;
        if (cursor.moveToFirst()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("server_id", payment.getId());
            contentValues.put("sync_status", 1);
            k = db.update("payments", contentValues, "sync_status=CAST(? as INTEGER) and bill_no=?", new String[]{"0", billNo});
        }
        cursor.close();
        return k != -1;
    }

    public long markSalesQuotesConverted() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("SALES_QUOTE_STATUS", "1");
        // Marks every pending quote at once and returns the number changed. SALES_QUOTE_CONVERTED
        // is left as it was.
        return db.update("SALES_QUOTE_TABLE", contentValues, "SALES_QUOTE_STATUS = ? ", new String[]{"0"});
    }

    public long insertServerCustomer(String customerId, String customerName, String ownerName, String contactNo,
                                     String gstNo, String address, String remarks, String openingBalance, int checked) {
        // Server customers are deduplicated by server id only. An existing row returns 0, which
        // callers can tell apart from -1 on insert failure. UUID and CUSTOMER_TYPE are left unset,
        // so such rows never match the UUID joins or the type-scoped name checks.
        Cursor cursor = this.db.rawQuery("SELECT * FROM CUSTOMER WHERE SERVER_CUSTOMER_ID =?", new String[]{customerId});
        if (cursor.getCount() > 0) {
            cursor.moveToLast();
            cursor.close();
            return 0L;
        }
        cursor.close();
        ContentValues contentValues = new ContentValues();
        contentValues.put("SHOP_NAME", customerName);
        contentValues.put("SERVER_CUSTOMER_ID", customerId);
        contentValues.put("OWNER_NAME", ownerName);
        contentValues.put("CONTACT", contactNo);
        contentValues.put("GST_NO", gstNo);
        contentValues.put("ADDRESS", address);
        contentValues.put("REMARKS", remarks);
        contentValues.put("OP_BALANCE", openingBalance);
        contentValues.put("CUSTOMER_SHOP_CHECKED", checked);
        contentValues.put("EDIT_MODE", 0);
        contentValues.put("SYNC_STATUS", "1");
        return db.insert("CUSTOMER", null, contentValues);
    }

    public int getRetailCustomerId(String customerName) {
        Cursor cursor = db.rawQuery("SELECT * FROM CUSTOMER WHERE lower(SHOP_NAME) =lower(?) and CUSTOMER_TYPE=?", new String[]{customerName, "R"});
        if (cursor.moveToFirst()) {
            // Reads column 0 of SELECT *, so the table's first column must hold the integer id.
            // Returns 0 when no retail ("R") customer has that name.
            int id = cursor.getInt(0);
            cursor.close();
            return id;
        }
        cursor.close();
        return 0;
    }

    /**
     * The BILL_AUTO_ITEM_ID of the last line of this bill with this item and quantity, or null when
     * there is none.
     */
    public String getBillItemId(String billNo, String itemId, String quantity) {
        Cursor cursor = db.rawQuery("SELECT BILL_AUTO_ITEM_ID FROM BILL_ITEMS_TABLE WHERE BILL_NO=? and ITEM_ID=? and QUANTITY=? ORDER BY BILL_AUTO_ITEM_ID DESC", new String[]{billNo, itemId, quantity});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public String getBillTaxSlab(String billNo, String itemId) {
        Cursor cursor = db.rawQuery("SELECT * FROM BILL_ITEMS_TABLE WHERE BILL_NO=? and ITEM_ID=?", new String[]{billNo, itemId});
        // Only the first matching row's slab is returned. Null means no such item on that bill.
        if (cursor.moveToFirst()) {
            String taxSlab = cursor.getString(cursor.getColumnIndex("TAX_SLAB"));
            cursor.close();
            return taxSlab;
        }
        cursor.close();
        return null;
    }

    public Cursor getPurchaseDetailsBetween(String fdate, String tdate, String supplierId) {
        Cursor c = this.db.rawQuery(" select * from PURCHASE_DETAILS_TABLE " +
                "WHERE  PURCHASE_STATUS = ? and DATE(PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE) between ? and ? and PURCHASE_SUPPLIER_ID=? ", new String[]{"finish", fdate, tdate, supplierId});
        c.getCount();
        return c;
    }

    public double getNetTaxBetween(String fromDate, String toDate) {
        double netTax;
        Cursor purchaseCursor = db.rawQuery("SELECT SUM(PURCHASE_VAT) as purchaseTax FROM PURCHASE_DETAILS_TABLE WHERE DATE(PURCHASE__BILL_GENERATED_DATE) between ? and ?", new String[]{fromDate, toDate});
        double totalPurchase = 0;
        if (purchaseCursor.moveToFirst())
            totalPurchase = purchaseCursor.getDouble(purchaseCursor.getColumnIndex("purchaseTax"));
        purchaseCursor.close();

        Cursor salesCursor = db.rawQuery("SELECT SUM(VAT) as salesTax FROM BILL_DETAILS_TABLE WHERE DATE(DATE) between ? and ?", new String[]{fromDate, toDate});
        double totalSales = 0;
        if (salesCursor.moveToFirst()) {
            totalSales = salesCursor.getDouble(salesCursor.getColumnIndex("salesTax"));
        }
        salesCursor.close();

        Cursor srCursor = db.rawQuery("SELECT SUM(SR_TAX) as srTax FROM SALES_RETURN_TABLE WHERE DATE(SALES_RETURN_DATE) between ? and ?", new String[]{fromDate, toDate});
        double totalSr = 0;
        if (srCursor.moveToFirst()) {
            totalSr = srCursor.getDouble(srCursor.getColumnIndex("srTax"));
        }
        srCursor.close();
        // Net tax is sales tax minus purchase tax and sales-return tax, e.g. 500 − (300 + 50) =
        // 150. A SUM over no rows is NULL, which getDouble reads as 0.
        netTax = (totalPurchase + totalSr);
        netTax = totalSales - netTax;
        return netTax;
    }

    public String getBillSummaryShort(String billno) {
        Cursor cursor = this.db.rawQuery("select c.shop_name, c.GST_NO, c.ADDRESS, bdt.DATE, bdt.BILL_DETAILS_INVOICE_NUM,bdt.CUSTOMER_ID,bdt.TIME  from CUSTOMER c, BILL_DETAILS_TABLE bdt  WHERE c.UUID=bdt.CUSTOMER_ID AND bdt.BILL_NO=?", new String[]{billno});
        if (cursor.getCount() > 0) {
            String customer, gstNo, date, invoiceNo, customerId, time, address;
            cursor.moveToFirst();
            customer = cursor.getString(cursor.getColumnIndex("SHOP_NAME"));
            gstNo = cursor.getString(cursor.getColumnIndex("GST_NO"));
            date = cursor.getString(cursor.getColumnIndex("DATE"));
            invoiceNo = cursor.getString(cursor.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));
            customerId = cursor.getString(cursor.getColumnIndex("CUSTOMER_ID"));
            time = cursor.getString(cursor.getColumnIndex("TIME"));
            address = cursor.getString(cursor.getColumnIndex("ADDRESS"));
            if (address == null || address.isEmpty()) {
                address = "-";
            }
            cursor.close();
            // Eight fields. It omits contact and customer type, so field positions differ from
            // getBillSummary after time.
            return customer + "," + gstNo + "," + date + "," + billno + "," + invoiceNo + "," + customerId + "," + time + "," + address;
        }
        cursor.close();
        return null;
    }

    public Cursor getUnsyncedPurchaseItems() {
        // Joins items to details on the details bill id, whereas getPurchaseItems joins on the
        // supplier invoice number. Only items with sync status 0 on finished purchases are
        // returned.
        Cursor c = this.db.rawQuery("select PURCHASE_ITEMS_TABLE.PURCHASE_AUTO_ITEM_ID," +
                " PURCHASE_ITEMS_TABLE.PURCHASE_ITEMS_BILL_ID,PURCHASE_ITEMS_TABLE.PURCHASE_ITEM_NAME," +
                " PURCHASE_ITEMS_TABLE.PURCHASE_ITEM_ID ,PURCHASE_ITEMS_TABLE.PURCHASE_ITEM_TAX," +
                "PURCHASE_ITEMS_TABLE.PURCHASE_ITEM_QTY,PURCHASE_ITEMS_TABLE.PURCHASE_ITEM_UNIT_ID," +
                "PURCHASE_ITEMS_TABLE.PURCHASE_ITEM_TOTAL,PURCHASE_ITEMS_TABLE.PURCHASE_ITEM_PURCHASE_RATE " +
                ",PURCHASE_DETAILS_TABLE.PURCHASE_DETAILS_BILL_ID from PURCHASE_ITEMS_TABLE ,PURCHASE_DETAILS_TABLE " +
                "WHERE PURCHASE_DETAILS_TABLE.PURCHASE_DETAILS_BILL_ID=  PURCHASE_ITEMS_TABLE.PURCHASE_ITEMS_BILL_ID  " +
                "and PURCHASE_DETAILS_TABLE.PURCHASE_STATUS=? and PURCHASE_ITEMS_TABLE.PURCHASE_ITEM_SYNC_STATUS=? ", new String[]{"finish", "0"});
        c.getCount();
        return c;
    }

    public Cursor getPurchaseByBillNo(String billNo) {
        Cursor cursor = this.db.rawQuery("select * from PURCHASE_DETAILS_TABLE where PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=?", new String[]{billNo});
        if (cursor.getCount() > 0)
            return cursor;
        return null;
    }

    public boolean savePurchasePayment(Payment payment) {
        int billPrefixLength = getBillPrefix().length();
        String billNo = payment.getPaymentNo().substring(billPrefixLength);
        Cursor cursor = db.rawQuery("SELECT * FROM payments WHERE bill_no=?", new String[]{billNo});
        ContentValues contentValues = new ContentValues();
        contentValues.put("server_id", payment.getId());
        contentValues.put("supplier_id", payment.getSupplierUUID());
        contentValues.put("total_due", payment.getTotalDue());
        contentValues.put("paid", payment.getPaid());
        contentValues.put("date", payment.getDate());
        contentValues.put("bill_no", billNo);
        contentValues.put("sync_status", 1);
        // Unlike savePayment, this upserts by bill number whatever the sync status. An existing
        // row is overwritten with server values and marked synced.
        long l = cursor.moveToFirst() ? this.db.update("payments", contentValues, "bill_no=?", new String[]{billNo}) :
                this.db.insert("payments", null, contentValues);
        cursor.close();
        return l != -1;
    }

    // Local SQLite access for suppliers, purchases, stock, payments, FTP settings and customers.
    // Books the stock of every item on a supplier's purchase bill and marks the bill as finished.
    public String updatePurchaseBill(String billId, String total, String paidAmount, String balanceAmount, String paymentType,
                                     String supplierName, String invoiceNo) {
        // Supplier and item names are matched ignoring case, and only the first matching row is
        // used.
        Cursor cursor = db.rawQuery("SELECT * FROM SUPPLIER WHERE lower(SUPPLIER_NAME)=lower(?)", new String[]{supplierName});
        Cursor cursor1;
        if (cursor != null && cursor.moveToFirst()) {
            String supplierId = cursor.getString(cursor.getColumnIndex("UUID"));
            cursor1 = db.rawQuery("select pi.* from PURCHASE_ITEMS_TABLE pi, PURCHASE_DETAILS_TABLE pd where pi.PURCHASE_ITEMS_BILL_ID=pd.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM and pd.PURCHASE_SUPPLIER_ID=? and pi.PURCHASE_ITEMS_BILL_ID=?", new String[]{supplierId, invoiceNo});
            if (cursor1.getCount() > 0) {
                while (cursor1.moveToNext()) {
                    float purchase_rate = cursor1.getFloat(cursor1.getColumnIndex("PURCHASE_ITEM_PURCHASE_RATE"));
                    float salesRate = cursor1.getFloat(cursor1.getColumnIndex("PURCHASE_ITEM_SALES_RATE"));
                    String autoItemId = cursor1.getString(cursor1.getColumnIndex("PURCHASE_AUTO_ITEM_ID"));
                    String itemName = cursor1.getString(cursor1.getColumnIndex("PURCHASE_ITEM_NAME"));
                    String qty = cursor1.getString(cursor1.getColumnIndex("PURCHASE_ITEM_QTY"));
                    String itemBarcode = cursor1.getString(cursor1.getColumnIndex("BARCODE"));
                    int isPackage = cursor1.getInt(cursor1.getColumnIndex("IS_PACKAGE"));
                    int packQty = cursor1.getInt(cursor1.getColumnIndex("PACK_QTY"));

                    // The quantity must be an integer string, or parseInt throws and stops the
                    // booking partway. A package line adds units, not packs: qty "3" with PACK_QTY
                    // 12 adds 36 units.
                    int qtyToAdd = Integer.parseInt(qty);
                    if (isPackage == 1) {
                        qtyToAdd *= packQty;
                    }
                    ContentValues cv = new ContentValues();
                    cv.put("EDIT_MODE", 0);
                    // Every item row of the bill leaves edit mode, whether or not its item exists
                    // in ITEM_TABLE.
                    int n = db.update("PURCHASE_ITEMS_TABLE", cv, "PURCHASE_AUTO_ITEM_ID=?", new String[]{autoItemId});
                    Timber.d("updatePurchaseBarcodeTable: updated: %d", (long) n);

                    Cursor getItemsCursor = db.rawQuery("SELECT * FROM ITEM_TABLE WHERE lower(NAME)=lower(?)", new String[]{itemName});
                    if (getItemsCursor != null && getItemsCursor.moveToFirst()) {
                        String itemId_ = getItemsCursor.getString(getItemsCursor.getColumnIndex("ID"));
                        // Package rates are stored per package; convert them to per-unit rates.
                        if (isPackage == 1) {
                            // This runs after the rates were read and only when the item is found
                            // in ITEM_TABLE, so stock and item rates always get per-unit prices. A
                            // pack bought at 24.0 with PACK_QTY 12 is stored as 2.0.
                            purchase_rate /= (float) packQty;
                        }

                        if (isPackage == 1) {
                            salesRate /= (float) packQty;
                        }

                        updateItemRates(itemId_, String.valueOf(purchase_rate), String.valueOf(salesRate));

                        // The row with BARCODE_ENABLED 0 and the row for this line's barcode are
                        // updated separately. When both exist, each gains the same qtyToAdd, and
                        // QUANTITY, PURCHASE_STOCK and REMAINING_STOCK rise together.
                        Cursor getStock = db.rawQuery("SELECT * FROM STOCK_TABLE WHERE ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", new String[]{itemId_, "0"});
                        if (getStock != null && getStock.moveToFirst()) {
                            int prevQty = getStock.getInt(getStock.getColumnIndex("QUANTITY"));
                            int remainingStock = getStock.getInt(getStock.getColumnIndex("REMAINING_STOCK"));
                            int purchaseStock = getStock.getInt(getStock.getColumnIndex("PURCHASE_STOCK"));
                            ContentValues stockValues = new ContentValues();
                            stockValues.put("ITEM_ID", itemId_);
                            stockValues.put("QUANTITY", prevQty + qtyToAdd);
                            stockValues.put("PURCHASE_STOCK", purchaseStock + qtyToAdd);
                            stockValues.put("REMAINING_STOCK", remainingStock + qtyToAdd);
                            stockValues.put("PURCHASE_PRICE", purchase_rate);
                            stockValues.put("SALES_PRICE", salesRate);
                            db.update("STOCK_TABLE", stockValues, "ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", new String[]{itemId_, "0"});
                            getStock.close();
                        }

                        if (itemBarcode != null) {
                            Cursor getStock1 = db.rawQuery("SELECT * FROM STOCK_TABLE WHERE ITEM_ID=? and BARCODE=?", new String[]{itemId_, itemBarcode});
                            if (getStock1 != null && getStock1.moveToFirst()) {
                                int prevQty = getStock1.getInt(getStock1.getColumnIndex("QUANTITY"));
                                int remainingStock = getStock1.getInt(getStock1.getColumnIndex("REMAINING_STOCK"));
                                int purchaseStock = getStock1.getInt(getStock1.getColumnIndex("PURCHASE_STOCK"));
                                ContentValues stockValues = new ContentValues();
                                stockValues.put("ITEM_ID", itemId_);
                                stockValues.put("QUANTITY", prevQty + qtyToAdd);
                                stockValues.put("PURCHASE_STOCK", purchaseStock + qtyToAdd);
                                stockValues.put("REMAINING_STOCK", remainingStock + qtyToAdd);
                                stockValues.put("PURCHASE_PRICE", purchase_rate);
                                stockValues.put("SALES_PRICE", salesRate);
                                db.update("STOCK_TABLE", stockValues, "ITEM_ID=? and BARCODE=?", new String[]{itemId_, itemBarcode});
                                getStock1.close();
                            }
                        }

                        Cursor getTotal = db.rawQuery("SELECT sum(pi.PURCHASE_ITEM_TOTAL) as TOTAL FROM PURCHASE_ITEMS_TABLE pi, PURCHASE_DETAILS_TABLE pd " +
                                "WHERE pi.PURCHASE_ITEMS_BILL_ID=pd.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM and pi.PURCHASE_ITEMS_BILL_ID = ?", new String[]{invoiceNo});
                        if (getTotal != null && getTotal.moveToFirst()) {
                            getTotal.getString(getTotal.getColumnIndex("TOTAL"));
                            prefs.getString("PURCHASE_PREFIX", "");
                            ContentValues getUpdate = new ContentValues();
                            getUpdate.put("PURCHASE_TOTAL", total);
                            getUpdate.put("PURCHASE_GRAND_TOTAL", total);
                            getUpdate.put("PURCHASE_TYPE", "P");
                            getUpdate.put("PURCHASE_PAYMENT_TYPE", paymentType);
                            getUpdate.put("PURCHASE_PAID_AMOUNT", paidAmount);
                            getUpdate.put("PURCHASE_BALANCE_AMOUNT", balanceAmount);
                            getUpdate.put("PURCHASE_DUE_AMOUNT", balanceAmount);
                            getUpdate.put("PURCHASE_STATUS", "finish");
                            getUpdate.put("PURCHASE_SYNC_STATUS", "0");
                            // This runs once for each matched item, writing the same bill totals
                            // each time, so a bill whose items match no ITEM_TABLE name is never
                            // marked "finish". PURCHASE_SYNC_STATUS "0" queues the bill for sync
                            // again.
                            db.update("PURCHASE_DETAILS_TABLE", getUpdate, "PURCHASE_SUPPLIER_ID=? and PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=?", new String[]{supplierId, invoiceNo});
                            getTotal.close();
                        }
                        getItemsCursor.close();
                    }
                }
                cursor1.close();
            }
            cursor.close();
        } else {
            cursor1 = null;
        }
        // The result is the text of the item cursor, and the string "null" when no supplier name
        // matched.
        return String.valueOf(cursor1);
    }

    public long markSalesQuoteItemsSynced() {
        ContentValues values = new ContentValues();
        values.put("SALES_QUOTE_ITEM_STATUS", "1");
        // Every quote item still at "0" becomes "1". The return value is the number of rows
        // changed, 0 when none were pending.
        return db.update("SALES_QUOTE_ITEM_TABLE", values, "SALES_QUOTE_ITEM_STATUS = ? ", new String[]{"0"});
    }

    public long markSalesReceiptsSynced() {
        ContentValues values = new ContentValues();
        values.put("RECEIPT_SYNC_STATUS", "1");
        // Every receipt still at "0" becomes "1". The return value is the number of rows changed.
        return db.update("SALES_RECEIPT_TABLE", values, "RECEIPT_SYNC_STATUS = ? ", new String[]{"0"});
    }

    public String saveFtpSettings(String ftp_address, String ftp_username, String ftp_password, String ftp_root, String ftp_time) {
        Cursor getFtpDetails = db.rawQuery("select * from FTP_TABLE", new String[]{});
        // FTP settings are kept as a single row. The first existing row is overwritten and
        // "exists" is returned. Otherwise the new row id is returned, or "-1" when the insert
        // fails.
        if (getFtpDetails.getCount() > 0) {
            getFtpDetails.moveToNext();
            String ftp_id = getFtpDetails.getString(getFtpDetails.getColumnIndex("FTP_ID"));
            ContentValues getFtp = new ContentValues();
            getFtp.put("FTP_ADDRESS", ftp_address);
            getFtp.put("FTP_USERNAME", ftp_username);
            getFtp.put("FTP_PASSWORD", ftp_password);
            getFtp.put("FTP_ROOT", ftp_root);
            getFtp.put("FTP_TIME", ftp_time);
            db.update("FTP_TABLE", getFtp, "FTP_ID = ?", new String[]{ftp_id});
            return "exists";
        }
        ContentValues getFtp = new ContentValues();
        getFtp.put("FTP_ADDRESS", ftp_address);
        getFtp.put("FTP_USERNAME", ftp_username);
        getFtp.put("FTP_PASSWORD", ftp_password);
        getFtp.put("FTP_ROOT", ftp_root);
        getFtp.put("FTP_TIME", ftp_time);
        long a = db.insert("FTP_TABLE", null, getFtp);
        return String.valueOf(a);
    }

    public boolean customerExists(String shopName) {
        boolean exists = false;
        // Only customers of type "R" count. The shop name comparison is case-sensitive.
        Cursor getCustomer = db.rawQuery("SELECT * FROM CUSTOMER WHERE SHOP_NAME=? and CUSTOMER_TYPE=?", new String[]{shopName, "R"});
        if (getCustomer.getCount() > 0) {
            exists = true;
        }
        getCustomer.close();
        return exists;
    }

    public Cursor getCashPurchasesBetween(String from, String to, String supplierId) {
        // DATE() yields YYYY-MM-DD text, so from and to must use that form to compare correctly.
        // Both ends are inclusive. The caller closes the cursor.
        Cursor cursor = db.rawQuery(" select * from PURCHASE_DETAILS_TABLE WHERE  PURCHASE_STATUS = ? and DATE(PURCHASE_BILL_DATE) " +
                        "between ? and ? and PURCHASE_SUPPLIER_ID = ? and PURCHASE_PAYMENT_TYPE=? ",
                new String[]{"finish", from, to, supplierId, "cash"});
        // getCount makes the query run now, before the cursor is handed back.
        cursor.getCount();
        return cursor;
    }

    public String[] getPurchaseVatAndTotal(String billNo, String purchaseBillNo) {
        String[] values = new String[5];

        Cursor c = db.rawQuery(" select sum(PURCHASE_ITEMS_TABLE.PURCHASE_ITEM_VAT) as vat," +
                        "sum(PURCHASE_ITEMS_TABLE.PURCHASE_ITEM_TOTAL) as total from PURCHASE_ITEMS_TABLE " +
                        "where PURCHASE_ITEMS_TABLE.PURCHASE_SUPPLIER_INVOICE_NUM =? and PURCHASE_ITEMS_TABLE.PURCHASE_ITEMS_BILL_ID = ?",
                new String[]{billNo, purchaseBillNo});

        // An aggregate always returns one row. Sums are null when no item matches, and those
        // become 0, giving "0.0" and "0.0". Slots 2 to 4 stay null.
        if (c != null && c.moveToFirst()) {
            String vat = c.getString(c.getColumnIndex("vat"));
            String total = c.getString(c.getColumnIndex("total"));

            float vat_ = 0;
            float total_ = 0;

            if (vat != null) {
                vat_ = Float.parseFloat(vat);
            } else {
                vat_ = 0;
            }

            if (total != null) {
                total_ = Float.parseFloat(total);
            } else {
                total_ = 0;
            }

            values[0] = String.valueOf(vat_);
            values[1] = String.valueOf(total_);

            c.close();
        }
        return values;
    }

    public String[] getTaxValues(){
        Cursor getTax = db.rawQuery("SELECT * FROM TAX_TABLE", new String[]{});
        // The array holds one value per TAX_TABLE row, in cursor order. It is empty when the table
        // is empty.
        if (getTax.getCount()>0){
            String[] tax = new String[getTax.getCount()];
            int i = 0;
            while (getTax.moveToNext()){
                tax[i] = getTax.getString(getTax.getColumnIndex("TAX_VALUE"));
                i++;
            }
            return tax;
        }
        return new String[]{};
    }

    public String[] getPurchaseSummary(String billNo) {
        Log.d(logTag, "get_shop_name_vat_date_purchase: billNo: " + billNo);
        String[] values = new String[10];

        Cursor c = db.rawQuery(" select PURCHASE_DETAILS_TABLE.PURCHASE_GRAND_TOTAL, " +
                "PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE, PURCHASE_DETAILS_TABLE.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM," +
                "PURCHASE_DETAILS_TABLE.PURCHASE_SUPPLIER, SUPPLIER.VAT from PURCHASE_DETAILS_TABLE, SUPPLIER " +
                "where PURCHASE_DETAILS_TABLE.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM = ? and " +
                "PURCHASE_DETAILS_TABLE.PURCHASE_SUPPLIER_ID = SUPPLIER.UUID", new String[]{billNo});

        // Only slots 0 to 4 are filled. With several matching rows the last one wins, and with
        // none every slot is null.
        while (c.moveToNext()) {
            String shopName = c.getString(c.getColumnIndex("PURCHASE_SUPPLIER"));
            String vat = c.getString(c.getColumnIndex("VAT"));
            String date = c.getString(c.getColumnIndex("PURCHASE_BILL_DATE"));
            String billNo_ = c.getString(c.getColumnIndex("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM"));
            String total_ = c.getString(c.getColumnIndex("PURCHASE_GRAND_TOTAL"));

            values[0] = shopName;
            values[1] = vat;
            values[2] = date;
            values[3] = billNo_;
            values[4] = total_;
        }
        return values;
    }

    public Cursor getPurchaseBills() {
        // Only purchases of type "P" with status "finish" are listed, as set when a bill is
        // booked.
        Cursor cursor = db.rawQuery(" select * from PURCHASE_DETAILS_TABLE where PURCHASE_DETAILS_TABLE.PURCHASE_TYPE = ? " +
                        "and PURCHASE_DETAILS_TABLE.PURCHASE_STATUS = ?", new String[]{"P", "finish"});
        cursor.getCount();
        return cursor;
    }

    public Cursor getPurchaseItems(String billNo) {
        Cursor cursor = db.rawQuery(" select * from PURCHASE_ITEMS_TABLE where PURCHASE_ITEMS_TABLE.PURCHASE_SUPPLIER_INVOICE_NUM =? ", new String[]{billNo});
        cursor.getCount();
        return cursor;
    }


    public boolean savePurchasePayment(PaymentDetail details) {
        int plen = getBillPrefix().length();
        // The payment number loses as many leading characters as the bill prefix has. With a
        // two-character prefix, "PP15" becomes "15". A number shorter than the prefix throws.
        String pNo = details.getPaymentNo().substring(plen);
        Cursor getExisting = db.rawQuery("SELECT * FROM PURCHASE_PAYMENT_TABLE WHERE PURCHASE_ID=? and P_NO=?", new String[]{details.getPurchaseBillNo(), pNo});
        ContentValues values = new ContentValues();
        values.put("SERVER_ID", details.getId());
        values.put("SUPPLIERNAME", details.getSupplierName());
        values.put("PURCHASE_ID", details.getPurchaseBillNo());
        values.put("SUPPLIERID", details.getSupplierUUID());
        values.put("PURCHASE_AMMOUNT", Double.valueOf(details.getPaidAmt()));
        values.put("PURCHASE_DUE", Double.valueOf(details.getDueAmt()));
        values.put("P_DATE", details.getDate());
        // The date-time must hold a space. The part after it is passed in as HH:mm:ss and stored
        // in the hh:mm:ss a pattern.
        values.put("P_TIME", DateTimeUtilsKt.convertTimeFormat(details.getDateTime().split(" ")[1], "HH:mm:ss", "hh:mm:ss a"));
        values.put("P_DATETIME", details.getDateTime());
        values.put("PAYMENT_NO", pNo);
        values.put("P_NO", pNo);
        values.put("PAYMENT_STATUS", 1);
        long a;
        // A payment is keyed by purchase bill and P_NO, so saving it again overwrites the earlier
        // row.
        if (getExisting.moveToFirst()) {
            a = db.update("PURCHASE_PAYMENT_TABLE", values, "PURCHASE_ID=? and P_NO=?", new String[]{details.getPurchaseBillNo(), pNo});
        } else {
            a = db.insert("PURCHASE_PAYMENT_TABLE", null, values);
        }
        getExisting.close();

        // Only a failed insert gives false. An update that changed no rows still counts as saved.
        if (a != -1) {
            return true;
        } else {
            return false;
        }
    }

    public void updatePurchaseVat(String billNo, String vat, String supplierName, String autoId) {
        Cursor getSuppilerId = db.rawQuery("SELECT * FROM SUPPLIER WHERE lower(SUPPLIER_NAME)=lower(?)", new String[]{supplierName});
        if (getSuppilerId.moveToFirst()) {
            String suppId = getSuppilerId.getString(getSuppilerId.getColumnIndex("ID"));
            // The purchase must match bill number, supplier and bill id. The update below filters
            // only on bill number and bill id.
            Cursor getPurchases = db.rawQuery("SELECT * FROM PURCHASE_DETAILS_TABLE WHERE PURCHASE_BILL_NO=? and PURCHASE_SUPPLIER_ID=? and PURCHASE_DETAILS_BILL_ID=?", new String[]{billNo, suppId, autoId});
            if (getPurchases.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("PURCHASE_VAT", vat);
                db.update("PURCHASE_DETAILS_TABLE", values, "PURCHASE_BILL_NO = ? and PURCHASE_DETAILS_BILL_ID = ?", new String[]{billNo, autoId});
            }
        }
    }

    public void addItem(final String itemName, final String itemBrand, String itemRate,
                        final String itemPurchaseRate, final String itemQuantity, final String itemTax,
                        final String itemPrintName, final String itemAlterName, final String itemUnit,
                        final String itemPackage, String itemType, final String openingStockAdd,
                        final String itemUnitId, final String taxid, final String itemHSNCode) {

        // openingStockAdd must be non-null. "OP" and "P" choose the branch, and any other tag
        // skips both.
        open(); // Open the database

        // if current operation is opening stock then add item
        if (openingStockAdd.equals(opTag)) {
            double rate;
            String itemRate_value = itemRate;
            // An empty rate is stored as "0" and counts as 0. Any other non-numeric text makes
            // parseDouble throw before any row is written.
            if (itemRate.equals("")) {
                itemRate_value = "0";
                rate = 0;
            } else {
                rate = Double.parseDouble(itemRate);
            }

            double purcnate;
            String itemPurchaseRates = itemPurchaseRate;
            if (itemPurchaseRate.equals("")) {
                itemPurchaseRates = "0";
                purcnate = 0;
            } else {
                purcnate = Double.parseDouble(itemPurchaseRate);
            }

            double itemquantity;
            String itemQuantity_value = itemQuantity;
            if (itemQuantity.equals("")) {
                itemQuantity_value = "0";
                itemquantity = 0;
            } else {
                itemquantity = Double.parseDouble(itemQuantity);
            }

            Cursor cursor = null;
            try {
                cursor = db.rawQuery("SELECT * FROM ITEM_TABLE WHERE NAME =? ", new String[]{itemName});
                // Opening stock is only added for a name not yet in ITEM_TABLE; a duplicate name
                // just shows a toast.
                if (cursor.getCount() <= 0) {
                    Log.d(logTag, "add_item: itemUnit: " + itemUnit);

                    ContentValues values = new ContentValues();
                    values.put("NAME", itemName);
                    values.put("HSN_CODE", itemHSNCode);
                    values.put("SERVER_ITEM_AUTO_ID", "null");
                    values.put("ITEM_BRAND", itemBrand);
                    values.put("RATE", itemRate_value);
                    values.put("ITEM_PURCHASE_RATE", itemPurchaseRates);
                    values.put("ITEM_TAX", itemTax);
                    values.put("PRINT_NAME", itemPrintName);
                    values.put("ALTERNATIVE_NAME", itemAlterName);
                    values.put("ITEM_UNIT", itemUnit);
                    values.put("ITEM_UNIT_ID", itemUnitId);
                    values.put("ITEM_TAX_ID", taxid);
                    values.put("ITEM_PACKAGE_NAME", itemPackage);
                    values.put("ITEM_SOLED_RATE", "0");
                    values.put("ITEM_SOLED_QTY", "0");
                    values.put("ITEM_SYNC_STATUS", "0");

                    long insertion = db.insert("ITEM_TABLE", null, values);
                    String itemId = String.valueOf(insertion);
                    // insert returns the new row id, or -1 on failure, and package stock is added
                    // only on success.
                    if (insertion > 0) {
                        addStockForPackage(itemPackage, itemQuantity_value, itemId);
                    } else {
                        Toast.makeText(context, logTag + logTag, Toast.LENGTH_SHORT).show();
                    }

                    // For Opening Closing details
                    String da_te = currentDate();
                    // Rows are keyed by today's date and the new item's row id. A row for today
                    // keeps today's opening, an earlier row hands its closing on as the opening,
                    // and with no history the opening is 0.
                    Cursor cursors = db.rawQuery("select * from OPENING_CLOSING_TABLE where CO_DATE = ? and SERVER_OPENING_CLOSING_ID=?", new String[]{da_te, String.valueOf(insertion)});

                    if (cursors.getCount() > 0) {
                        cursors.moveToNext();
                        // SQLite fills the bare CO_ITEM_ID, OPENING and CLOSING columns from the
                        // row that holds max(OPENING_CLOSING_ID), so this reads the latest entry
                        // for the key.
                        Cursor cursors11 = db.rawQuery("select max(OPENING_CLOSING_ID),CO_ITEM_ID,OPENING,CLOSING from OPENING_CLOSING_TABLE where CO_DATE = ? and SERVER_OPENING_CLOSING_ID=?", new String[]{da_te, String.valueOf(insertion)});
                        if (cursors11.getCount() > 0) {
                            cursors11.moveToNext();
                            String closing_cr = cursors11.getString(cursors11.getColumnIndex("CLOSING"));
                            String opening_cr = cursors11.getString(cursors11.getColumnIndex("OPENING"));
                            String itemid = cursors11.getString(cursors11.getColumnIndex("CO_ITEM_ID"));
                            double pucqty = Double.parseDouble(itemPurchaseRates);
                            // CLOSING must hold integer text for parseInt. With closing "10" and
                            // purchase rate "2.5" the new closing is 12.5, stored as "12.5".
                            double now_closing = (Integer.parseInt(closing_cr) + pucqty);
                            String newclosing_value = String.valueOf(now_closing);

                            ContentValues cv = new ContentValues();
                            cv.put("CO_ITEM_ID", itemid);
                            cv.put("CO_DATE", da_te);
                            cv.put("CO_ISSUE_QTY", itemPurchaseRates);
                            cv.put("OPENING", opening_cr);
                            cv.put("CLOSING", newclosing_value);
                            db.insert("OPENING_CLOSING_TABLE", null, cv);
                        }
                    } else {
                        Cursor cursors22 = db.rawQuery("select * from OPENING_CLOSING_TABLE where CO_DATE < ? and SERVER_OPENING_CLOSING_ID=?", new String[]{da_te, String.valueOf(insertion)});
                        if (cursors22.getCount() > 0) {
                            cursors22.moveToNext();
                            Cursor cursors33 = db.rawQuery("select max(OPENING_CLOSING_ID),CO_ITEM_ID,OPENING,CLOSING from OPENING_CLOSING_TABLE where CO_DATE < ? and SERVER_OPENING_CLOSING_ID=?", new String[]{da_te, String.valueOf(insertion)});
                            if (cursors33.getCount() > 0) {
                                cursors33.moveToNext();
                                String closing_cr1 = cursors33.getString(cursors33.getColumnIndex("CLOSING"));
                                String itemid1 = cursors33.getString(cursors33.getColumnIndex("CO_ITEM_ID"));
                                double pucqty1 = Double.parseDouble(itemPurchaseRates);
                                double now_closing1 = (Integer.parseInt(closing_cr1) + pucqty1);
                                String newclosing_value1 = String.valueOf(now_closing1);

                                // the previous closing becomes the new opening
                                ContentValues cv = new ContentValues();
                                cv.put("CO_ITEM_ID", itemid1);
                                cv.put("CO_DATE", da_te);
                                cv.put("CO_ISSUE_QTY", itemPurchaseRates);
                                cv.put("OPENING", closing_cr1);
                                cv.put("CLOSING", newclosing_value1);
                                db.insert("OPENING_CLOSING_TABLE", null, cv);
                            }
                        } else {
                            ContentValues cv = new ContentValues();
                            // With no history for this key, the row falls back to the static
                            // defaultItemId.
                            cv.put("CO_ITEM_ID", defaultItemId);
                            cv.put("CO_DATE", da_te);
                            cv.put("CO_ISSUE_QTY", itemPurchaseRates);
                            cv.put("OPENING", "0");
                            cv.put("CLOSING", itemPurchaseRates);
                            db.insert("OPENING_CLOSING_TABLE", null, cv);
                        }
                    }

                    // For Opening Closing details {End}
                    ContentValues splValues = new ContentValues();
                    // Updates the stock row that addStockForPackage created for itemId, and
                    // changes nothing if there is no such row. QUANTITY and OPEN_STOCK start
                    // equal, and the row is marked not synced.
                    splValues.put("ITEM_ID", itemId);
                    splValues.put("QUANTITY", itemQuantity_value);
                    splValues.put("OPEN_STOCK", itemQuantity_value);
                    splValues.put("STOCK_SYNC_STATUS", "0");// 0 = Not Synced
                    String where = "ITEM_ID" + " =? ";
                    String[] args = new String[]{itemId};
                    db.update("STOCK_TABLE", splValues, where, args);
                    // For Opening Stock

                    double pucqty = (purcnate * itemquantity);
                    String ptotal = String.valueOf(pucqty);
                } else {
                    ToastCompat.makeText(context, "Value exists", Toast.LENGTH_SHORT).show();
                }

            } finally {
                cursor.close();
            }
        }
        if (openingStockAdd.equals(purchaseType)) {
            /*{Purchase item}*/
            Cursor cursor = null;
            try {
                // Purchases treat an item as new by name and brand together, unlike the name-only
                // check for opening stock.
                cursor = db.rawQuery("SELECT * FROM ITEM_TABLE WHERE NAME =? AND ITEM_BRAND =? ", new String[]{itemName, itemBrand});
                if (cursor.getCount() <= 0) {
                    ContentValues splValues = new ContentValues();
                    splValues.put("NAME", itemName);
                    splValues.put("SERVER_ITEM_AUTO_ID", "null");
                    splValues.put("ITEM_BRAND", itemBrand);
                    splValues.put("RATE", itemRate);
                    splValues.put("ITEM_PURCHASE_RATE", itemPurchaseRate);
                    splValues.put("ITEM_TAX", itemTax);

                    long id = db.insert("ITEM_TABLE", null, splValues);
                    String itemId = String.valueOf(id);

                    //Package quantity from package table
                    Cursor splllCursor = db.rawQuery("select PACKAGE_QTY from PACKAGE_TABLE where PACKAGE_NAME =? ", new String[]{itemPackage});
                    if (splllCursor.getCount() > 0) {
                        while (splllCursor.moveToNext()) {
                            packageQty = splllCursor.getInt(splllCursor.getColumnIndex("PACKAGE_QTY"));
                            // itemQuantity must be a whole number here; "2.5" or "" makes parseInt
                            // throw.
                            int purchaseQty = Integer.parseInt(itemQuantity);
                            // Only the last matching package row counts: 3 packages of 12 give 36.
                            stockQuantity = (purchaseQty * packageQty);
                        }
                        splllCursor.close();
                    }

                    ContentValues splValuess = new ContentValues();
                    splValuess.put("ITEM_ID", itemId);
                    splValuess.put("QUANTITY", stockQuantity);
                    splValuess.put("STOCK_SYNC_STATUS", "0");// 0 = Not Synced
                    db.insert("STOCK_TABLE", null, splValuess);
                }
            } finally {
                cursor.close();
            }
        }
    }

    public boolean customerExistsByPhone(String phoneNumber) {
        // Only customers of type "R" count.
        Cursor cursor = db.rawQuery("SELECT * FROM CUSTOMER WHERE CONTACT=? and CUSTOMER_TYPE=?", new String[]{phoneNumber, "R"});
        boolean result = cursor.getCount() > 0;
        cursor.close();
        return result;// true if found, else false
    }

    public List<Category> getUnsyncedCategories() {

        String sql = "SELECT * FROM categories WHERE sync_status=?";
        Cursor cs = db.rawQuery(sql, new String[]{"0"});

        List<Category> categories = new ArrayList<>();

        // Every unsynced category gets the same user and company ids, and a null id.
        long userId = session.getFirstUser().getId();
        long compId = helper.getCompany().getId();

        while (cs.moveToNext()) {
            String name = cs.getString(cs.getColumnIndex("name"));
            String type = cs.getString(cs.getColumnIndex("type"));

            categories.add(new Category(null, userId, compId, name, type));
        }
        cs.close();

        return categories;

    }

    /**
     * The join pairs the items' invoice number with the details' bill number, and the items' bill
     * id with the details' supplier invoice number. The caller closes the cursor.
     */
    public Cursor getPurchaseItems2(String purchaseItemsPurchaseId, String purchaseItemsBillId) {
        String query = "select * from PURCHASE_ITEMS_TABLE pi,PURCHASE_DETAILS_TABLE pd where pi.PURCHASE_SUPPLIER_INVOICE_NUM = pd.PURCHASE_BILL_NO and pi.PURCHASE_ITEMS_BILL_ID = pd.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM and pi.PURCHASE_SUPPLIER_INVOICE_NUM = ? and pi.PURCHASE_ITEMS_BILL_ID = ?";
        return db.rawQuery(query, new String[]{purchaseItemsPurchaseId, purchaseItemsBillId});
    }

    public float getSupplierCreditBalance(String supplier) {
        float balance = 0;
        // Only credit purchases count toward the balance.
        Cursor supplier_credit_cursor = db.rawQuery("SELECT sum(PURCHASE_DUE_AMOUNT) as balanceamount FROM PURCHASE_DETAILS_TABLE WHERE PURCHASE_SUPPLIER_ID=?  and PURCHASE_PAYMENT_TYPE=?", new String[]{supplier, "credit"});
        if (supplier_credit_cursor.moveToFirst())
            balance = supplier_credit_cursor.getFloat(supplier_credit_cursor.getColumnIndex("balanceamount"));
        supplier_credit_cursor.close();
        return balance;

    }

    /**
     * Returns null, with the cursor closed, when no purchase matches; otherwise the caller closes
     * the cursor.
     */
    public Cursor getPurchaseDetailsBySupplier(String invoiceId) {
        Cursor cursor = db.rawQuery(" select * from PURCHASE_DETAILS_TABLE where PURCHASE_DETAILS_TABLE.PURCHASE_SUPPLIER =? ", new String[]{invoiceId});
        if (cursor.getCount() > 0) {
            return cursor;
        }
        cursor.close();
        return null;
    }

    /** Get Credit Purchase Bills */
    public Cursor getCreditPurchases() {
        Cursor cursor = db.rawQuery(" select * from PURCHASE_DETAILS_TABLE where " +
                "PURCHASE_DETAILS_TABLE.PURCHASE_PAYMENT_TYPE = ? ", new String[]{"credit"});
        // getCount runs the query now rather than at first read. The caller closes the cursor.
        cursor.getCount();
        return cursor;
    }


    /**
     * Only the first supplier with this name is used, matched by UUID, and an unknown name returns
     * null.
     */
    public Cursor getPurchaseItemsBySupplierName(String invoice_id, String supplier_name, String itemsbillid) {
        Cursor cursor = null;
        Cursor supplier_id_cursor = db.rawQuery("SELECT * FROM SUPPLIER WHERE SUPPLIER_NAME = ?", new String[]{supplier_name});
        if (supplier_id_cursor.moveToFirst()) {
            String id = supplier_id_cursor.getString(supplier_id_cursor.getColumnIndex("UUID"));
            cursor = db.rawQuery(" select * from PURCHASE_ITEMS_TABLE pi, PURCHASE_DETAILS_TABLE pd " +
                    "where pi.PURCHASE_SUPPLIER_INVOICE_NUM = pd.PURCHASE_BILL_NO " +
                    "and pi.PURCHASE_ITEMS_BILL_ID = pd.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM " +
                    "and pi.PURCHASE_SUPPLIER_INVOICE_NUM =? and pd.PURCHASE_SUPPLIER_ID = ? and pi.PURCHASE_ITEMS_BILL_ID = ?", new String[]{invoice_id, id, itemsbillid});
            supplier_id_cursor.close();
        }
        return cursor;
    }

    public boolean saveSalesReceipt(SalesReceipt r) {

        int prelen = (getBillPrefix()).length();

        // Drops the bill prefix, so prefix "SR" turns "SR105" into "105". The receipt number must
        // be at least as long as the prefix, or substring throws.
        String receiptNo = r.getReceiptNo().substring(prelen);

        Cursor cursor = db.rawQuery("SELECT * FROM SALES_RECEIPT_MASTER_TABLE WHERE SALES_RECEIPT_MASTER_RECEIPTNO=?", new String[]{receiptNo});

        ContentValues values = new ContentValues();
        values.put("SALES_RECEIPT_MASTER_CUSTID", r.getCustomerUUID());
        values.put("SALES_RECEIPT_MASTER_SERVER_ID", r.getId());
        values.put("SALES_RECEIPT_MASTER_TOTAL_DUE", r.getDueAmt());

        values.put("SALES_RECEIPT_MASTER_PAID", r.getPaidAmt());
        values.put("SALES_RECEIPT_MASTER_DATE", r.getDate());
        values.put("SALES_RECEIPT_MASTER_RECEIPTNO", receiptNo);
        values.put("SALES_RECEIPT_MASTER_RNO", r.getRNo());
        values.put("SALES_RECEIPT_MASTER_STATUS", 1);

        long rid;
        // Upserts by the stripped receipt number, and the status is always set to 1.
        if (cursor.moveToFirst())
            rid = db.update("SALES_RECEIPT_MASTER_TABLE", values, "SALES_RECEIPT_MASTER_RECEIPTNO=?", new String[]{receiptNo});
        else
            rid = db.insert("SALES_RECEIPT_MASTER_TABLE", null, values);

        cursor.close();

        // update returns the count of changed rows, and insert returns the row id or -1, so only a
        // failed insert gives false.
        return rid != -1;
    }

    /**
     * An unknown invoice number changes nothing, and the return value is always "ID".
     */
    public String updatePurchaseDueAmount(final String purchaseSupplierInvoiceNum, final String amountPaid) {

        Cursor cursor = db.rawQuery("SELECT PURCHASE_DUE_AMOUNT FROM PURCHASE_DETAILS_TABLE WHERE PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=?", new String[]{purchaseSupplierInvoiceNum});

        if (cursor.moveToFirst()) {

            float amount_paid = Float.parseFloat(amountPaid);
            float oldBalance = cursor.getFloat(cursor.getColumnIndex("PURCHASE_DUE_AMOUNT"));
            // A due of 500 with 120 paid leaves 380, and the sync status is set back to 0, meaning
            // not synced.
            float totalDue = oldBalance - amount_paid;

            Timber.d("updatePurchaseBillDueAmount: totalDue: %f", totalDue);

            ContentValues cv = new ContentValues();
            cv.put("PURCHASE_DUE_AMOUNT", totalDue);
            cv.put("PURCHASE_SYNC_STATUS", 0);

            db.update("PURCHASE_DETAILS_TABLE", cv, "PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=?", new String[]{purchaseSupplierInvoiceNum});
        }
        cursor.close();
        return "ID";
    }

    public long markBillDetailsSynced() {
        ContentValues cv = new ContentValues();
        cv.put("BILL_DETAILS_SYNC_STATUS", "1");
        // Marks every unsynced bill detail as synced and returns the number of rows changed, not
        // an id.
        return db.update("BILL_DETAILS_TABLE", cv, "BILL_DETAILS_SYNC_STATUS = ? ", new String[]{"0"});
    }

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
                Toasty.success(context, "upadated", Toast.LENGTH_SHORT).show();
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
                Toasty.info(context, "stock added", Toast.LENGTH_SHORT).show();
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

                Toasty.success(context, "success", Toast.LENGTH_SHORT).show();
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
        return db.rawQuery("SELECT TAX_ID from TAX_TABLE where TAX_VALUE=?", new String[]{tax});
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
        return db.update("BILL_ITEMS_TABLE", syncValues, "BILL_ITEM_SYNC_STATUS = ? ", new String[]{"0"});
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
                addStockForPackage(packageName, quantity, newItemId);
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

    // Purchase bills, stock intake, suppliers, taxes, expenses and groups.
    public boolean saveStockIn(StockIn stockIn) {

        // Extract bill number without prefix
        int prefixLength = helper.getBillPrefix().length();
        // The bill number arrives with the shop's bill prefix in front, and rows keep only the
        // part after it. With prefix "PB", "PB1045" is stored as "1045". A bill number shorter
        // than the prefix makes substring throw.
        String originalBillNo = stockIn.getBillNo().substring(prefixLength);


        String selectQuery = "SELECT * FROM STOCK_IN_REPORTS WHERE BILL_NO=?";
        String[] selectionArgs = {String.valueOf(originalBillNo)};
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
        long result;
        ContentValues values = new ContentValues();
        values.put("STOCK_IN_SERVER_ID", stockIn.getId());
        values.put("BILL_NO", originalBillNo);
        values.put("QUANTITY", stockIn.getQuantity());
        values.put("DATE", stockIn.getDate());
        values.put("TIME", stockIn.getTime());
        values.put("REMARKS", stockIn.getRemarks());
        values.put("SYNC_STATUS", 1);


        // When no local item has this server id, itemAutoId stays "" and ITEM_ID is not put. On
        // the update path, columns not put keep their old values.
        String itemAutoId = "";

        Cursor itemCursor = db.rawQuery(
                "SELECT ID FROM ITEM_TABLE WHERE SERVER_ITEM_AUTO_ID=?",
                new String[]{String.valueOf(stockIn.getItemServerId())}
        );
        if (itemCursor.moveToFirst()) {
            itemAutoId = itemCursor.getString(itemCursor.getColumnIndex("ID"));
            values.put("ITEM_ID", itemAutoId);
        }
        itemCursor.close();

        // Fetch STOCK_ID from STOCK_TABLE
        Cursor stockCursor = db.rawQuery(
                "SELECT STOCK_ID FROM STOCK_TABLE WHERE ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)",
                new String[]{itemAutoId, "0"}
        );
        // The query binds "0" as text, and CAST turns it into an integer to match the
        // BARCODE_ENABLED column. Only the non-barcode stock row is linked.
        if (stockCursor.moveToFirst()) {
            String stockId = stockCursor.getString(stockCursor.getColumnIndex("STOCK_ID"));
            values.put("STOCK_ID", stockId);
        }
        stockCursor.close();


        // The existence cursor opened above stays open through the item and stock lookups. It
        // decides update versus insert, keyed by the unprefixed BILL_NO.
        if (cursor.moveToFirst()) {
            result = db.update("STOCK_IN_REPORTS", values, "BILL_NO=?", new String[]{originalBillNo});
        } else {
            result = db.insert("STOCK_IN_REPORTS", null, values);
        }
        cursor.close();

        // update returns the number of rows changed and never -1. Only a failed insert makes this
        // false.
        return result != -1;

    }


    public List<Group> getUnsyncedGroups() {
        String query = "SELECT * FROM groups WHERE sync_status=?";
        // sync_status 0 selects groups not yet uploaded. Nothing here marks them as synced.
        Cursor cursor = db.rawQuery(query, new String[]{"0"});

        List<Group> groupList = new ArrayList<>();
        long userAutoId = session.getFirstUser().getId();
        long companyId = helper.getCompany().getId();

        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String type = cursor.getString(cursor.getColumnIndex("type"));

            // Server id is left null. User and company come from the current session, not from the
            // row.
            Group group = new Group(null, userAutoId, companyId, name, type);
            groupList.add(group);
        }
        cursor.close();
        return groupList;
    }

    public List<Expense> getUnsyncedExpenses() {
        String query = "SELECT * FROM expenses WHERE sync_status=?";
        Cursor cursor = db.rawQuery(query, new String[]{"0"});

        List<Expense> expenseList = new ArrayList<>();

        // Expense bill numbers are stored without the prefix, and it is put back here. Stored
        // "1045" becomes "PB1045" when the prefix is "PB".
        String prefix = getBillPrefix();
        long userAutoId = session.getFirstUser().getId();
        long companyId = helper.getCompany().getId();

        while (cursor.moveToNext()) {
            @SuppressLint("Range") String billNo = cursor.getString(cursor.getColumnIndex("bill_no"));
            billNo = prefix + billNo;

            @SuppressLint("Range") String type = cursor.getString(cursor.getColumnIndex("type"));
            @SuppressLint("Range") String groupId = cursor.getString(cursor.getColumnIndex("group_id"));
            @SuppressLint("Range") String partyId = cursor.getString(cursor.getColumnIndex("party_id"));
            @SuppressLint("Range") String categoryId = cursor.getString(cursor.getColumnIndex("category_id"));
            @SuppressLint("Range") String name = cursor.getString(cursor.getColumnIndex("name"));
            @SuppressLint("Range") double amount = cursor.getDouble(cursor.getColumnIndex("amount"));
            @SuppressLint("Range") String remarks = cursor.getString(cursor.getColumnIndex("remarks"));
            @SuppressLint("Range") String dateTime = cursor.getString(cursor.getColumnIndex("date_time"));

            Long serverGroupId = null;
            Long serverPartyId = null;
            Long serverCategoryId = null;

            // A "G" expense points to a group and a party, and any other type points to a
            // category. Only those server ids are looked up; the rest stay null. type must not be
            // null.
            if (type.equals("G")) {
                // Get server ID for Group
                Cursor groupCursor = db.rawQuery("SELECT server_id FROM groups WHERE id=?", new String[]{groupId});
                if (groupCursor.moveToFirst()) {
                    serverGroupId = groupCursor.getLong(groupCursor.getColumnIndex("server_id"));
                }
                groupCursor.close();

                // Get server ID for Party
                Cursor partyCursor = db.rawQuery("SELECT server_id FROM parties WHERE id=?", new String[]{partyId});
                if (partyCursor.moveToFirst()) {
                    serverPartyId = partyCursor.getLong(partyCursor.getColumnIndex("server_id"));
                }
                partyCursor.close();
            } else {
                // Get server ID for Category
                Cursor categoryCursor = db.rawQuery("SELECT server_id FROM categories WHERE id=?", new String[]{categoryId});
                if (categoryCursor.moveToFirst()) {
                    serverCategoryId = categoryCursor.getLong(categoryCursor.getColumnIndex("server_id"));
                }
                categoryCursor.close();
            }

            Expense expense = new Expense(
                    null,
                    userAutoId,
                    companyId,
                    billNo,
                    serverGroupId,
                    serverPartyId,
                    serverCategoryId,
                    name,
                    amount,
                    type,
                    remarks,
                    dateTime
            );

            expenseList.add(expense);
        }

        cursor.close();
        return expenseList;
    }

    /**
     * The supplier's bill number (PURCHASE_BILL_NO) of the purchase sent under this order number,
     * which is the bill prefix followed by the local invoice number; null when none matches.
     */
    public String getPurchaseId(String orderNo) {
        String invoiceNum = orderNo.substring(getBillPrefix().length());
        Cursor c = db.rawQuery("SELECT PURCHASE_BILL_NO FROM PURCHASE_DETAILS_TABLE WHERE PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=?", new String[]{invoiceNum});
        String billNo = null;
        if (c.moveToFirst()) {
            billNo = c.getString(c.getColumnIndex("PURCHASE_BILL_NO"));
        }
        c.close();
        return billNo;
    }

    /**
     * The local invoice number (the key purchase items are stored under) of the purchase sent
     * under this order number; null when none matches.
     */
    public String getPurchaseAutoId(String orderNo) {
        String invoiceNum = orderNo.substring(getBillPrefix().length());
        Cursor c = db.rawQuery("SELECT PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM FROM PURCHASE_DETAILS_TABLE WHERE PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=?", new String[]{invoiceNum});
        String autoId = null;
        if (c.moveToFirst()) {
            autoId = c.getString(c.getColumnIndex("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM"));
        }
        c.close();
        return autoId;
    }

    /**
     * The local bill number (bill prefix and local invoice number) of the purchase the server
     * holds under serverId; the order number itself while no purchase has that server id.
     */
    public String findLocalBillNo(String orderNo, Long serverId) {
        Cursor c = db.rawQuery("SELECT PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM FROM PURCHASE_DETAILS_TABLE WHERE PURCHASE_DETAILS_SERVER_ID=?", new String[]{String.valueOf(serverId)});
        String localBillNo = orderNo;
        if (c.moveToFirst()) {
            localBillNo = getBillPrefix() + c.getString(c.getColumnIndex("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM"));
        }
        c.close();
        return localBillNo;
    }

    public String getPurchaseBillNoByServerId(String serverId) {
        String q = "SELECT PURCHASE_BILL_NO FROM PURCHASE_DETAILS_TABLE WHERE PURCHASE_DETAILS_SERVER_ID=?";
        Cursor c = db.rawQuery(q, new String[]{serverId});
        // Returns "0" when no purchase has this server id.
        String billNo = "0";
        if (c.moveToFirst()) {
            billNo = c.getString(c.getColumnIndex("PURCHASE_BILL_NO"));
        }
        c.close();
        return billNo;
    }


    /**
     * Counts only "finish" bills, with both range ends inclusive. Dates should be yyyy-MM-dd to
     * match date(). SQL sum over no rows is NULL, so the result is null then.
     */
    public String getPurchaseTotal(String startedDate, String endDate) {
        String total = null;
        String q = "SELECT sum(PURCHASE_TOTAL) as total FROM PURCHASE_DETAILS_TABLE WHERE date(PURCHASE_BILL_DATE) between ? and ? and PURCHASE_STATUS = ?";
        Cursor c;

        c = db.rawQuery(q, new String[]{startedDate, endDate, "finish"});

        if (c.moveToFirst()) {
            total = c.getString(c.getColumnIndex("total"));

        }

        return total;
    }


    /**
     * Returns {"0","0","0"} when no finished bill falls in the range. Otherwise it returns the
     * sums as text, in the order total, paid, balance.
     */
    public String[] getPurchaseSummary(String start_date, String end_date) {
        String[] arr = new String[]{"0", "0", "0"};
        String q = "select *  from PURCHASE_DETAILS_TABLE WHERE date(PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE) between ? and ?  and PURCHASE_STATUS=?   ";
        Cursor c0 = db.rawQuery(q, new String[]{start_date, end_date, "finish"});

        if (c0.getCount() > 0) {
            c0 = db.rawQuery("select sum(PURCHASE_TOTAL) as total , sum(PURCHASE_PAID_AMOUNT) as paid , sum(PURCHASE_BALANCE_AMOUNT) as balance  from PURCHASE_DETAILS_TABLE WHERE date(PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE) between ? and ?  and PURCHASE_STATUS=?   ", new String[]{start_date, end_date, "finish"});

            if (c0.moveToFirst()) {
                @SuppressLint("Range") String total = c0.getString(c0.getColumnIndex("total"));
                @SuppressLint("Range") String paid = c0.getString(c0.getColumnIndex("paid"));
                @SuppressLint("Range") String balance = c0.getString(c0.getColumnIndex("balance"));

                arr[0] = total;
                arr[1] = paid;
                arr[2] = balance;
                return arr;
            } else {

                return null;
            }
        } else {

            return arr;
        }

    }


    /**
     * Creates a pending purchase header with zero totals, and completePurchaseBill later fills in
     * totals and sets "finish". Returns the new row id as text, "-1" if the insert fails.
     */
    public String createPurchaseBill(String purchase_bill_no, String supplier_name, String bill_date, String supplier_id, String supplier_invoice_no) {
        String date_time;
        ContentValues cv = new ContentValues();
        cv.put("PURCHASE_BILL_NO", purchase_bill_no);
        cv.put("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM", supplier_invoice_no);
        cv.put("PURCHASE_SUPPLIER", supplier_name);
        cv.put("PURCHASE_SUPPLIER_ID", supplier_id);

        cv.put("PURCHASE_BILL_DATE", bill_date);
        cv.put("PURCHASE__BILL_GENERATED_DATE", currentDate());
        cv.put("PURCHASE_TIME", getCurrentTime());

        LocalDateTime now = LocalDateTime.now();
        date_time = now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        cv.put("PURCHASE_DATETIME", date_time);
        cv.put("PURCHASE_TOTAL", "0");
        cv.put("PURCHASE_GRAND_TOTAL", "0");
        cv.put("PURCHASE_TYPE", "P");
        cv.put("PURCHASE_STATUS", "pending");
        cv.put("PURCHASE_SYNC_STATUS", "0");
        long res = db.insert("PURCHASE_DETAILS_TABLE", null, cv);
        // Purchase items use the supplier invoice number as their bill id, as the joins in
        // completePurchaseBill show.
        currentKey = supplier_invoice_no;

        return String.valueOf(res);
    }


    /**
     * Returns null instead of an empty cursor. Callers must check for null and close the cursor.
     */
    public Cursor getPurchasePayments() {
        String q0 = " select * from PURCHASE_PAYMENT_TABLE ";
        Cursor cursor = db.rawQuery(q0, new String[]{});
        if (cursor.getCount() > 0) {

            return cursor;
        } else {

            return null;
        }

    }

    public void updatePurchaseStatus(String inv_no, String status) {

        ContentValues updateValues = new ContentValues();
        updateValues.put("PURCHASE_STATUS", status);
        // Matched by supplier invoice number, so every header sharing that number changes.
        db.update("PURCHASE_DETAILS_TABLE", updateValues, "PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=?", new String[]{inv_no});

    }


    public String composeReport(String item_id, String item_name, String op_stock, String purchase_rate, String purchase_stock, String sales_rate, String sales_stock, String adj_stock, String profit, String available_stock, String cur_date, String return_stock, String closing_stock, String remarks) {
        return "";
    }

    public Cursor getPurchaseItemsByBillId(String bill_no) {
        String purchaseItemsById = "select * from PURCHASE_ITEMS_TABLE where PURCHASE_ITEMS_BILL_ID=?";
        Cursor c = db.rawQuery(purchaseItemsById, new String[]{bill_no});
        if (c.getCount() > 0) {

            return c;
        } else {

            return null;
        }

    }

    public Cursor getPendingQuoteItems() {
        String quoteItemsQuery = "select * from SALES_QUOTE_ITEM_TABLE WHERE SALES_QUOTE_ITEM_STATUS=? ";
        Cursor c = db.rawQuery(quoteItemsQuery, new String[]{"0"});
        if (c.getCount() > 0) {

            return c;
        } else {

            return null;
        }

    }

    /**
     * One entry per TAX_TABLE row, in cursor order. Returns an empty array when there are no rows.
     */
    public String[] listTaxValues() {
        String[] arr1 = new String[]{};
        Cursor c1 = db.rawQuery("SELECT * FROM TAX_TABLE", new String[]{});
        int i = 0;
        if (c1.getCount() > 0) {

            arr1 = new String[c1.getCount()];

            while (c1.moveToNext()) {
                @SuppressLint("Range") String tax_value = c1.getString(c1.getColumnIndex("TAX_VALUE"));
                arr1[i] = tax_value;

                i = i + 1;
            }
        }

        return arr1;
    }

    public String[] getTaxValues2() {
        String[] arr1 = new String[]{};
        Cursor c1 = db.rawQuery("SELECT * FROM TAX_TABLE", new String[]{});
        int i = 0;

        if (c1.getCount() > 0) {

            arr1 = new String[c1.getCount()];

            while (c1.moveToNext()) {
                @SuppressLint("Range") String tax_value = c1.getString(c1.getColumnIndex("TAX_VALUE"));
                arr1[i] = tax_value;
                i = i + 1;
            }
        }

        return arr1;
    }

    /**
     * Uses only the first retail ("R"), non-edit-mode customer with this shop name. All eight
     * slots stay null when none matches.
     */
    public String[] getCustomerByShopName(String shop_name) {
        String shopNameQry = "SELECT * FROM CUSTOMER WHERE SHOP_NAME=? and CUSTOMER_TYPE=? and EDIT_MODE=?";
        Cursor c = db.rawQuery(shopNameQry, new String[]{shop_name, "R", "0"});

        String[] temp = new String[8];
        if (c.getCount() > 0) {

            c.moveToFirst();

            temp[0] = c.getString(c.getColumnIndex("ID"));
            temp[1] = c.getString(c.getColumnIndex("SHOP_NAME"));
            temp[2] = c.getString(c.getColumnIndex("GST_NO"));
            temp[3] = c.getString(c.getColumnIndex("CONTACT"));
            temp[4] = c.getString(c.getColumnIndex("OP_BALANCE"));
            temp[5] = c.getString(c.getColumnIndex("ADDRESS"));
            temp[6] = c.getString(c.getColumnIndex("REMARKS"));
            temp[7] = c.getString(c.getColumnIndex("ARABIC_NAME"));

        }

        c.close();
        return temp;

    }

    public Cursor getCashBillsBetween(String fromDate, String toDate) {
        Cursor cursor = db.rawQuery(" select * from BILL_DETAILS_TABLE where BILL_DETAILS_TABLE.PAYMENT_TYPE =? and DATE(BILL_DETAILS_TABLE.DATE) between ? and ?", new String[]{"cash", fromDate, toDate});
        if (cursor.getCount() > 0) {
            return cursor;
        } else {
            return null;
        }

    }


    /**
     * Unlike the method above, this returns the cursor even when it is empty.
     */
    public Cursor getCashBills() {
        Cursor cursor = db.rawQuery(" select BILL_DETAILS_TABLE.DATE,BILL_DETAILS_TABLE.CUSTOMER_ID,BILL_DETAILS_TABLE.BILL_NO,BILL_DETAILS_TABLE.GRAND_TOTAL from BILL_DETAILS_TABLE where BILL_DETAILS_TABLE.PAYMENT_TYPE =? ", new String[]{"cash"});
        cursor.getCount();
        return cursor;

    }

    public Cursor getRetailCustomers() {
        String query = "SELECT * FROM CUSTOMER WHERE CUSTOMER_TYPE=? and EDIT_MODE=?";
        return db.rawQuery(query, new String[]{"R", "0"});

    }

    String currentDate() {
        Calendar cal = Calendar.getInstance();
        // Locale.US keeps the digits ASCII on any device, so SQL date() comparisons on these
        // strings keep working.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String date = simpleDateFormat.format(cal.getTime());

        return date;
    }


    /**
     * Null contact, address, VAT and remarks are replaced with "" on the passed object itself. The
     * save is an upsert keyed by UUID.
     */
    public boolean saveSupplier(Supplier supplier) {

        // Check if supplier exists
        String query = "SELECT * FROM SUPPLIER WHERE UUID =?";
        Cursor c = db.rawQuery(query, new String[]{supplier.getUuid()});

        // Set default values if null
        if (supplier.getMobile() == null) supplier.setMobile("");
        if (supplier.getAddress() == null) supplier.setAddress("");
        if (supplier.getGstin() == null) supplier.setGstin("");
        if (supplier.getRemarks() == null) supplier.setRemarks("");

        ContentValues cv = new ContentValues();
        cv.put("UUID", supplier.getUuid());
        cv.put("SERVER_SUPPLIER_ID", supplier.getServerId());
        cv.put("SUPPLIER_NAME", supplier.getName());
        cv.put("SUPPLIER_CONTACT", supplier.getMobile());
        cv.put("VAT", supplier.getGstin());
        cv.put("SUPPLIER_ADDRESS", supplier.getAddress());
        cv.put("SUPPLIER_REMARKS", supplier.getRemarks());
        cv.put("OldBalance", supplier.getOpeningBalance());
        cv.put("SUP_SYNC_STATUS", 1);

        long res;
        if (c.moveToFirst()) { // supplier exists -> update
            res = db.update("SUPPLIER", cv, "UUID =?", new String[]{supplier.getUuid()});
        } else {
            res = db.insert("SUPPLIER", null, cv);
        }

        c.close(); // close cursor

        return res != -1;
    }


    public boolean saveTax(Tax tax) {

        String query = "SELECT * FROM TAX_TABLE WHERE TAX_VALUE=?";

        // Taxes are keyed by value. Saving a second tax with the same value overwrites the first
        // one's server id and type.
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(tax.getTax())});

        ContentValues cv = new ContentValues();
        cv.put("SERVER_TAX_AUTO_ID", tax.getRecordId());
        cv.put("TAX_VALUE", tax.getTax());
        cv.put("TAX_TYPE", tax.getTaxType());
        cv.put("TAX_SYNC_STATUS", 1);

        long res;

        if (c.moveToFirst()) {

            res = db.update("TAX_TABLE", cv, "TAX_VALUE=?", new String[]{String.valueOf(tax.getTax())});
        } else {

            res = db.insert("TAX_TABLE", null, cv);
        }
        c.close();
        return res != -1;
    }

    /**
     * Returns how many suppliers moved from sync status 0 to 1.
     */
    public long markSuppliersSynced() {

        ContentValues pm = new ContentValues();
        pm.put("SUP_SYNC_STATUS", "1");

        long res;

        res = db.update("SUPPLIER", pm, "SUP_SYNC_STATUS = ? ", new String[]{"0"});

        return res;
    }


    public long markTaxesSynced() {

        ContentValues pm = new ContentValues();
        pm.put("TAX_SYNC_STATUS", "1");

        long res;

        res = db.update("TAX_TABLE", pm, "TAX_SYNC_STATUS = ? ", new String[]{"0"});

        return res;
    }


    /**
     * Removes every line of this item in the bill, barcode lines included. The barcode variant
     * below removes only the line with that barcode.
     */
    public String deleteBillItem(String billNo, String itemId) {

        String[] barCodeId = new String[]{billNo, itemId};

        long res = db.delete("BILL_ITEMS_TABLE", "BILL_NO=? and ITEM_ID=?", barCodeId);

        return String.valueOf(res);
    }

    public String deleteBillItemByBarcode(String billNo, String itemId, String barcode) {

        String[] barCodeId = new String[]{billNo, itemId, barcode};

        long res = db.delete("BILL_ITEMS_TABLE", "BILL_NO=? and ITEM_ID=? and BARCODE=?", barCodeId);

        return String.valueOf(res);
    }

    /**
     * tx is stored as both total and grand total, pa as paid, ba as balance and due, and pt as
     * payment type. sp is the supplier name and inv the supplier invoice number.
     */
    public String completePurchaseBill(String gt, String tx, String pa, String ba, String pt, String sp, String inv) {

        String supplierQuery = "SELECT * FROM SUPPLIER WHERE SUPPLIER_NAME=?";
        Cursor c = db.rawQuery(supplierQuery, new String[]{sp});

        Cursor c2 = null;
        // The supplier is found by name, and only the first match is used.
        if (c.moveToFirst()) {

            String supplier_id = c.getString(c.getColumnIndex("UUID"));

            String itemsQuery = "SELECT pi.* FROM PURCHASE_ITEMS_TABLE pi,PURCHASE_DETAILS_TABLE pd WHERE pi.PURCHASE_ITEMS_BILL_ID = pd.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM AND  pd.PURCHASE_SUPPLIER_ID=? AND pi.PURCHASE_ITEMS_BILL_ID=?";

            c2 = db.rawQuery(itemsQuery, new String[]{supplier_id, inv});


            if (c2.getCount() > 0) {
                while (c2.moveToNext()) {

                    float purchase_rate = c2.getFloat(c2.getColumnIndex("PURCHASE_ITEM_PURCHASE_RATE"));
                    float sales_rate = c2.getFloat(c2.getColumnIndex("PURCHASE_ITEM_SALES_RATE"));
                    String pid = c2.getString(c2.getColumnIndex("PURCHASE_AUTO_ITEM_ID"));
                    String name = c2.getString(c2.getColumnIndex("PURCHASE_ITEM_NAME"));
                    String qty = c2.getString(c2.getColumnIndex("PURCHASE_ITEM_QTY"));
                    @SuppressLint("Range") int is_package = c2.getInt(c2.getColumnIndex("IS_PACKAGE"));
                    @SuppressLint("Range") int pack_qty = c2.getInt(c2.getColumnIndex("PACK_QTY"));

                    // PURCHASE_ITEM_QTY must parse as a whole number, or parseInt throws. Packed
                    // lines are counted in units: 3 packs of 12 give 36.
                    int quantity = Integer.parseInt(qty);


                    if (is_package == 1) {
                        quantity = quantity * pack_qty;
                    }

                    ContentValues cv = new ContentValues();
                    cv.put("EDIT_MODE", 0);
                    // EDIT_MODE 0 marks the purchase line as no longer editable.
                    db.update("PURCHASE_ITEMS_TABLE", cv, "PURCHASE_AUTO_ITEM_ID=?", new String[]{pid});


                    // The item is matched by name, first match only. Lines whose name has no item
                    // get no rate or stock update.
                    Cursor c3 = db.rawQuery("SELECT * FROM ITEM_TABLE WHERE NAME=? ", new String[]{name});
                    if (c3.moveToFirst()) {

                        String item_id = c3.getString(c3.getColumnIndex("ID"));

                        if (is_package == 1) {
                            // Package rates are per pack, so they are turned into per-unit rates.
                            // A pack rate of 120 with PACK_QTY 12 gives 10.0. Float division by a
                            // PACK_QTY of 0 gives Infinity or NaN, not an exception.
                            purchase_rate = purchase_rate / (float) pack_qty;
                        }

                        if (is_package == 1) {
                            sales_rate = sales_rate / (float) pack_qty;
                        }

                        String ipr = String.valueOf(purchase_rate);
                        String isr = String.valueOf(sales_rate);

                        updateItemRates(item_id, ipr, isr);

                        Cursor c8 = db.rawQuery("SELECT * FROM STOCK_TABLE WHERE ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", new String[]{item_id, "0"});
                        // Only an existing non-barcode stock row is updated. No stock row is
                        // created when none exists.
                        if (c8 != null && c8.moveToFirst()) {
                            // Stock exists for the item -> update logic
                            @SuppressLint("Range") int op_stock = c8.getInt(c8.getColumnIndex("QUANTITY"));
                            @SuppressLint("Range") int remaining_stock = c8.getInt(c8.getColumnIndex("REMAINING_STOCK"));
                            @SuppressLint("Range") int purchase_stock = c8.getInt(c8.getColumnIndex("PURCHASE_STOCK"));


                            ContentValues cv1 = new ContentValues();
                            cv1.put("ITEM_ID", item_id);
                            // QUANTITY, PURCHASE_STOCK and REMAINING_STOCK each grow by the unit
                            // quantity. Remaining stock of 10 plus 36 units becomes 46.
                            cv1.put("QUANTITY", op_stock + quantity);

                            cv1.put("PURCHASE_STOCK", purchase_stock + quantity);
                            remaining_stock = remaining_stock + quantity;
                            cv1.put("REMAINING_STOCK", remaining_stock);


                            cv1.put("PURCHASE_PRICE", purchase_rate);
                            cv1.put("SALES_PRICE", sales_rate);

                            db.update("STOCK_TABLE", cv1, "ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", new String[]{item_id, "0"});

                            c8.close();
                        }

                        // This runs inside the item loop, so the header is written once for each
                        // matched item, each time with the same values.
                        Cursor c5 = db.rawQuery("select sum(pi.PURCHASE_ITEM_TOTAL) as TOTAL from PURCHASE_ITEMS_TABLE pi, PURCHASE_DETAILS_TABLE pd where pi.PURCHASE_ITEMS_BILL_ID=pd.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM and pi.PURCHASE_ITEMS_BILL_ID = ?", new String[]{inv});
                        if (c5 != null && c5.moveToFirst()) {
                            c5.getString(c5.getColumnIndex("TOTAL"));
                            prefs.getString("PURCHASE_PREFIX", "");
                            ContentValues cv2 = new ContentValues();
                            cv2.put("PURCHASE_TOTAL", tx);
                            cv2.put("PURCHASE_GRAND_TOTAL", tx);
                            cv2.put("PURCHASE_TYPE", "P");
                            cv2.put("PURCHASE_PAYMENT_TYPE", pt);
                            cv2.put("PURCHASE_PAID_AMOUNT", pa);
                            cv2.put("PURCHASE_BALANCE_AMOUNT", ba);
                            cv2.put("PURCHASE_DUE_AMOUNT", ba);
                            cv2.put("PURCHASE_STATUS", "finish");
                            cv2.put("PURCHASE_SYNC_STATUS", "0");
                            db.update("PURCHASE_DETAILS_TABLE", cv2, "PURCHASE_SUPPLIER_ID=? and PURCHASE_DETAILS_BILL_ID=?", new String[]{supplier_id, inv});
                            c5.close();

                        }
                    }
                    c3.close();
                }
                c2.close();

            }

        }

        c.close();
        // Returns "null" when no supplier matched the name. Otherwise it returns the cursor's
        // string form, so callers can only tell those two cases apart.
        return String.valueOf(c2);
    }

    /**
     * Marks the local purchase row for this item as synced and stores its server id. If no
     * ITEM_TABLE row has the item's server id, itemID stays "" and nothing matches, so the result
     * is false.
     */
    public boolean updateSyncStatusItem(PurchaseOrderItem item) {
        boolean ok = true;

        String itemID = "";
        long update_result = -1;
        Cursor c = db.rawQuery("SELECT ID FROM ITEM_TABLE WHERE SERVER_ITEM_AUTO_ID=?", new String[]{item.getItemServerId().toString()});
        if (c.moveToFirst()) {
            itemID = c.getString(c.getColumnIndex("ID"));
        }
        c.close();

        String billPrefix = helper.getBillPrefix();

        // Stored barcodes are kept without the prefix
        String itemBarcode = item.getBarcode();
        // replace() strips every occurrence of the prefix, not only a leading one: with prefix
        // "AB", "AB123" becomes "123" and "AB12AB" becomes "12". The barcode must be in this
        // stripped form to match the stored BARCODE.
        if (itemBarcode != null && !itemBarcode.isEmpty() && itemBarcode.contains(billPrefix)) {
            itemBarcode = itemBarcode.replace(billPrefix, "");
        }
        // For barcode-enabled items the barcode is part of the match. Otherwise every row for this
        // bill and item is updated.
        if (item.getBarcodeEnabled() == 1) {
            Cursor cr = db.rawQuery("SELECT PURCHASE_ITEMS_BILL_ID FROM PURCHASE_ITEMS_TABLE WHERE PURCHASE_ITEMS_BILL_ID=? and PURCHASE_ITEM_ID=? and BARCODE=?", new String[]{item.getPurchaseBillId().toString(), itemID, itemBarcode});
            if (cr.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("PURCHASE_ITEM_SERVER_ID", item.getId());
                values.put("PURCHASE_ITEM_SYNC_STATUS", 1);
                update_result = db.update("PURCHASE_ITEMS_TABLE", values, "PURCHASE_ITEMS_BILL_ID=? and PURCHASE_ITEM_ID=? and BARCODE=?", new String[]{item.getPurchaseBillId().toString(), itemID, itemBarcode});
            }
            cr.close();
        } else {
            Cursor cr = db.rawQuery("SELECT PURCHASE_ITEMS_BILL_ID FROM PURCHASE_ITEMS_TABLE WHERE PURCHASE_ITEMS_BILL_ID=? and PURCHASE_ITEM_ID=? ", new String[]{item.getPurchaseBillId().toString(), itemID});
            if (cr.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("PURCHASE_ITEM_SERVER_ID", item.getId());
                values.put("PURCHASE_ITEM_SYNC_STATUS", 1);
                update_result = db.update("PURCHASE_ITEMS_TABLE", values, "PURCHASE_ITEMS_BILL_ID=? and PURCHASE_ITEM_ID=? ", new String[]{item.getPurchaseBillId().toString(), itemID});
            }
            cr.close();
        }

        // update() returns a row count and never -1, so this stays -1 only when no matching
        // purchase row was found. The method returns true even if the update touched zero rows.
        if (update_result == -1) {
            ok = false;
        }
        return ok;
    }




    /**
     * Flips every unsynced unit to synced in one statement and returns how many rows changed.
     */
    public long updateSyncStatusUnit() {
        ContentValues values = new ContentValues();
        values.put("UNIT_SYNC_STATUS", "1");
        long ok =
                db.update("UNIT_TABLE", values,
                        "UNIT_SYNC_STATUS = ? ",
                        new String[]{"0"});

        return ok;
    }

    /**
     * Inserts the row as unsynced ("0"). Returns the new row id as text, or "-1" if the insert
     * failed.
     */
    public String insertPurchaseItem(
            String purchase_id,
            String billid,
            String itemname,
            String brand,
            String itemqty,
            String purchaserate,
            String salesrate,
            String itemtax,
            String unitid,
            String itemtotal,
            String itemid,
            String stockqty,
            String paymenttype,
            String balanceamount,
            String paidamount,
            String itemvat,
            String costcode, int is_package, int pack_qty
    ) {
        ContentValues values = new ContentValues();
        values.put("PURCHASE_ITEMS_BILL_ID", billid);
        values.put("PURCHASE_SUPPLIER_INVOICE_NUM", purchase_id);
        values.put("PURCHASE_ITEM_NAME", itemname);
        values.put("PURCHASE_ITEM_ID", itemid);
        values.put("COST_CODE", costcode);
        values.put("PURCHASE_ITEM_BRAND", brand);
        values.put("PURCHASE_ITEM_PURCHASE_RATE", purchaserate);
        values.put("PURCHASE_ITEM_SALES_RATE", salesrate);
        values.put("PURCHASE_ITEM_TAX", itemtax);
        values.put("PURCHASE_ITEM_UNIT_ID", unitid);
        values.put("PURCHASE_ITEM_BRAND", brand);
        values.put("PURCHASE_ITEM_QTY", itemqty);
        values.put("PACK_QTY", pack_qty);
        values.put("IS_PACKAGE", is_package);
        values.put("PURCHASE_STOCK_QTY", stockqty);
        values.put("PURCHASE_ITEM_PAYMENT_TYPE", paymenttype);
        values.put("PURCHASE_ITEM_BALANCE_AMOUNT", balanceamount);
        values.put("PURCHASE_ITEM_PAID_AMOUNT", paidamount);
        values.put("PURCHASE_ITEM_TOTAL", itemtotal);
        values.put("PURCHASE_ITEM_VAT", itemvat);
        values.put("PURCHASE_ITEM_SYNC_STATUS", "0");

        long ok =
                db.insert("PURCHASE_ITEMS_TABLE", null, values);

        return String.valueOf(ok);

    }

    /**
     * Matches on BILL_AUTO_ITEM_ID, despite the parameter name, so one item row is removed.
     * Returns the deleted count as text.
     */
    public String deleteBillItem(String billid) {
        Log.d("BILLID", billid);

        long ok = db.delete("BILL_ITEMS_TABLE", "BILL_AUTO_ITEM_ID = ?", new String[]{billid});

        return String.valueOf(ok);
    }




    /**
     * Only finished credit bills with an outstanding due amount. The caller owns and closes the
     * cursor.
     */
    public Cursor GetcreditbillsbyCustomer(String ID) {
        Cursor cursor = null;
        cursor = db.rawQuery("Select  * FROM BILL_DETAILS_TABLE WHERE CUSTOMER_ID=? and STATUS=? and PAYMENT_TYPE=? and DUE_AMOUNT>0", new String[]{ID, "Finished", "credit"});

        return cursor;
    }

    /**
     * Builds one Income per row whose sync_status is "0". A first user and a company must exist,
     * because both are read once before the loop. The local id is always passed as null.
     */
    public List<Income> getUnsyncedIncomes() {
        Cursor cur = db.rawQuery("SELECT * FROM incomes WHERE sync_status=?", new String[]{"0"});
        List<Income> incomes = new ArrayList<>();
        String billPrefix = getBillPrefix();
        long user_id = session.getFirstUser().getId();
        long c_id = helper.getCompany().getId();
        while (cur.moveToNext()) {
            // The stored bill number has no prefix, so it is added here: prefix "AB" and bill_no
            // "42" give "AB42".
            String bill_num = billPrefix + cur.getString(cur.getColumnIndex("bill_no"));
            String t = cur.getString(cur.getColumnIndex("type"));
            String group_id = cur.getString(cur.getColumnIndex("group_id"));
            String party_id = cur.getString(cur.getColumnIndex("party_id"));
            String category_id = cur.getString(cur.getColumnIndex("category_id"));
            String person_name = cur.getString(cur.getColumnIndex("name"));
            double amount = cur.getDouble(cur.getColumnIndex("amount"));
            String remarks = cur.getString(cur.getColumnIndex("remarks"));
            String date = cur.getString(cur.getColumnIndex("date_time"));

            Long g_id = null;
            Long p_id = null;
            Long c_id2 = null;
            Long lid = null;

            // The type column must be non-null, or equals() throws. Type "G" resolves group and
            // party server ids; any other type resolves only the category. Ids that are not
            // resolved stay null.
            if (t.equals("G")) {
                Cursor c = db.rawQuery("SELECT server_id FROM groups WHERE id=?", new String[]{group_id});
                if (c.moveToFirst()) {
                    g_id = c.getLong(c.getColumnIndex("server_id"));
                }
                c.close();

                c = db.rawQuery("SELECT server_id FROM parties WHERE id=?", new String[]{party_id});
                if (c.moveToFirst()) {
                    p_id = c.getLong(c.getColumnIndex("server_id"));
                }
                c.close();
            } else {
                Cursor c = db.rawQuery("SELECT server_id FROM categories WHERE id=?", new String[]{category_id});
                if (c.moveToFirst()) {
                    c_id2 = c.getLong(c.getColumnIndex("server_id"));
                }
                c.close();
            }

            Income i = new Income(lid, user_id, c_id, bill_num, g_id, p_id, c_id2,
                    person_name, amount, t, remarks, date);
            incomes.add(i);
        }
        cur.close();

        return incomes;
    }


    /**
     * 12-hour clock with an AM/PM marker in the default locale, such as "03:07:09 PM".
     */
    String getCurrentTime() {
        Date date = new Date();
        DateFormat dateFormat2 = new SimpleDateFormat("hh:mm:ss a");
        String time = dateFormat2.format(date);
        return time;
    }



    public Cursor getSalesCreditBills() {
        Cursor cursor;

        cursor = db.rawQuery(" select BILL_DETAILS_TABLE.DATE, BILL_DETAILS_TABLE.CUSTOMER_ID," +
                "BILL_DETAILS_TABLE.BILL_NO," +
                "BILL_DETAILS_TABLE.GRAND_TOTAL from BILL_DETAILS_TABLE where " +
                "BILL_DETAILS_TABLE.PAYMENT_TYPE" +
                " =? ", new String[]{"credit"});
        cursor.getCount();
        return cursor;
    }

    public Cursor getReceiptSummary(String fdate, String tdate) {
        Cursor cursor;
        // DATE() reduces S_DATE to "yyyy-MM-dd", so both bounds must use that form for BETWEEN to
        // compare correctly as text. Both ends are inclusive.
        cursor = db.rawQuery("SELECT * FROM SALES_RECEIPT_TABLE WHERE DATE(S_DATE) between ? and ?", new String[]{fdate, tdate});
        return cursor;
    }


    /**
     * Upserts by unit name, ignoring case. Saving "KG" when "kg" exists updates that row and
     * rewrites its name to "KG". The row is stored as already synced (1). Only a failed insert
     * returns false, since update() never returns -1.
     */
    public boolean insertUnit(MeasuringUnit unit) {
        Cursor cursor = db.rawQuery("SELECT * FROM UNIT_TABLE WHERE lower(UNIT_NAME)=lower(?)", new String[]{String.valueOf(unit.getName())});
        ContentValues values = new ContentValues();
        values.put("SERVER_UNIT_AUTO_ID", unit.getId());
        values.put("UNIT_NAME", unit.getName());
        values.put("QUANTITY", unit.getQuantity());
        values.put("IS_PACKAGE", unit.isPackage());
        values.put("UNIT_SYNC_STATUS", 1);
        long rs;
        if (cursor.moveToFirst()) {
            rs = db.update("UNIT_TABLE", values, "lower(UNIT_NAME)=lower(?)", new String[]{String.valueOf(unit.getName())});
        } else {
            rs = db.insert("UNIT_TABLE", null, values);
        }
        cursor.close();
        return rs != -1;
    }


    /**
     * Matches on PURCHASE_AUTO_ITEM_ID, despite the parameter name. Resetting the sync status to
     * "0" queues the row to be sent again. Returns the count of updated rows as text.
     */
    public String updatePurchaseItem(
            String purchase_id,
            String itemname,
            String purchaserate,
            String salesrate,
            String itemqty,
            String stockqty,
            String itemtotal,
            String itemvat
    ) {
        ContentValues values = new ContentValues();
        values.put("PURCHASE_ITEM_NAME", itemname);
        values.put("PURCHASE_ITEM_QTY", itemqty);
        values.put("PURCHASE_ITEM_PURCHASE_RATE", purchaserate);
        values.put("PURCHASE_ITEM_SALES_RATE", salesrate);
        values.put("PURCHASE_ITEM_QTY", itemqty);
        values.put("PURCHASE_STOCK_QTY", stockqty);
        values.put("PURCHASE_ITEM_TOTAL", itemtotal);
        values.put("PURCHASE_ITEM_VAT", itemvat);
        values.put("PURCHASE_ITEM_SYNC_STATUS", "0");
        long ok =
                db.update("PURCHASE_ITEMS_TABLE", values
                        , "PURCHASE_AUTO_ITEM_ID" + "=?", new String[]{(purchase_id)});

        return String.valueOf(ok);
    }


    /**
     * Overwrites the sold quantity and rate; it does not add to them.
     */
    public String updateItemSoldQty(String itemid, String itemqty, String itemrate) {
        ContentValues values = new ContentValues();
        values.put("ITEM_SOLED_QTY", itemqty);
        values.put("ITEM_SOLED_RATE", itemrate);
        long ok =
                db.update("ITEM_TABLE"
                        , values
                        , "ID =? ", new String[]{itemid});

        return String.valueOf(ok);
    }


    /**
     * Unlike insertPurchaseItem, this stores supplier invoice "0" and marks the row as already
     * synced ("1").
     */
    public String insertPurchaseItems(
            String purchase_id,
            String billid,
            String itemname,
            String brand,
            String itemqty,
            String purchaserate,
            String salesrate,
            String itemtax,
            String unitid,
            String itemtotal,
            String itemid,
            String stockqty,
            String paymenttype,
            String balanceamount,
            String paidamount,
            String itemvat

    ) {
        ContentValues values = new ContentValues();
        values.put("PURCHASE_ITEMS_BILL_ID", billid);
        values.put("PURCHASE_SUPPLIER_INVOICE_NUM", "0");
        values.put("PURCHASE_ITEM_NAME", itemname);
        values.put("PURCHASE_ITEM_ID", itemid);
        values.put("PURCHASE_ITEM_BRAND", brand);
        values.put("PURCHASE_ITEM_PURCHASE_RATE", purchaserate);
        values.put("PURCHASE_ITEM_SALES_RATE", salesrate);
        values.put("PURCHASE_ITEM_TAX", itemtax);
        values.put("PURCHASE_ITEM_UNIT_ID", unitid);
        values.put("PURCHASE_ITEM_BRAND", brand);
        values.put("PURCHASE_ITEM_QTY", itemqty);
        values.put("PURCHASE_STOCK_QTY", stockqty);
        values.put("PURCHASE_ITEM_PAYMENT_TYPE", paymenttype);
        values.put("PURCHASE_ITEM_BALANCE_AMOUNT", balanceamount);
        values.put("PURCHASE_ITEM_PAID_AMOUNT", paidamount);
        values.put("PURCHASE_ITEM_TOTAL", itemtotal);
        values.put("PURCHASE_ITEM_VAT", itemvat);
        values.put("PURCHASE_ITEM_SYNC_STATUS", "1");

        long ok =
                db.insert("PURCHASE_ITEMS_TABLE", null, values);

        return String.valueOf(ok);

    }



    /**
     * Removes every opening/closing row for this sales id. Returns the count as text.
     */
    public String deleteOpenningClosing(String sales_id) {

        long ok = db.delete("OPENING_CLOSING_TABLE", "CO_SALES_ID = ?", new String[]{sales_id});
        return String.valueOf(ok);
    }

    /**
     * Returns the GST type of the first matching customer, or null when the UUID is unknown.
     */
    public String getCustomerGSTType(String search) {
        Cursor cursor = db.rawQuery("SELECT GST_TYPE FROM CUSTOMER WHERE UUID =?",
                new String[]{search});
        if (cursor.moveToFirst()) {
            return cursor.getString(
                    cursor.getColumnIndex("GST_TYPE"));
        }
        return null;
    }

    /**
     * Both SQ_ID and SALES_QUOTE_BILL_NO are compared to the same billno. Returns null, not an
     * empty cursor, when nothing matches, so callers must check for null and close the cursor.
     */
    public Cursor getBillQuoteItems(String billno) {
        Cursor cursor = null;

        cursor = db.rawQuery("select * from SALES_QUOTE_ITEM_TABLE bit,SALES_QUOTE_TABLE bdt, ITEM_TABLE " +
                        "it where bit.SQ_ID=? and bdt.SALES_QUOTE_BILL_NO=? and " +
                        "it.ID=bit.SALES_QUOTE_ITEM_ITEM_ID ",

                new String[]{billno, billno});
        if (cursor.getCount() > 0) {
            return cursor;
        }
        return null;

    }

    /**
     * Builds one Party per unsynced row. The group's server id defaults to 0 when no local group
     * row matches.
     */
    public List<Party> getUnsyncedParties() {
        Cursor cur = db.rawQuery("SELECT * FROM parties WHERE sync_status=?", new String[]{"0"});
        List<Party> parties = new ArrayList<>();
        long user_id = session.getFirstUser().getId();
        long c_id = helper.getCompany().getId();
        while (cur.moveToNext()) {
            String group_id = cur.getString(cur.getColumnIndex("group_id"));
            long g_id = 0;
            Cursor c = db.rawQuery("SELECT server_id FROM groups WHERE id=?", new String[]{group_id});
            if (c.moveToFirst()) {
                g_id = c.getLong(c.getColumnIndex("server_id"));
            }
            c.close();

            String person_name = cur.getString(cur.getColumnIndex("name"));

            Party p = new Party(null, user_id, c_id, g_id, person_name);
            parties.add(p);
        }
        cur.close();

        return parties;
    }

    /**
     * SUM over no matching rows still yields one row holding NULL. moveToFirst() then succeeds,
     * and both entries become null instead of "0". The "0" defaults survive only if the query
     * yields no row at all.
     */
    public String[] getbillnumbertotaltax(String billno){
        Cursor cursor = db.rawQuery("select sum(TOTAL) as total, sum(TAX_AMOUNT) as tax from BILL_ITEMS_TABLE where BILL_NO = ?  ", new String[]{billno});
        String total = "0";
        String tax = "0";
        String[] bill_data={total,tax};

        if(cursor.moveToFirst()){
              total = cursor.getString(cursor.getColumnIndex("total"));
            tax = cursor.getString(cursor.getColumnIndex("tax"));
            bill_data[0]=total;
            bill_data[1]=tax;
        }
        cursor.close();

        return bill_data;
    }




    /**
     * Returns null, not an empty cursor, when no credit bill falls in the inclusive date range.
     */
    public Cursor getCreditBilltoPay(String fromdate, String toDate) {

        Cursor cursor;

        cursor = db.rawQuery(" select * from BILL_DETAILS_TABLE where BILL_DETAILS_TABLE.PAYMENT_TYPE" +
                " =?" +
                " and DATE(BILL_DETAILS_TABLE.DATE) between ? and ?", new String[]{"credit", fromdate, toDate});
        if (cursor.getCount() > 0) {
            return cursor;
        } else {
            return null;
        }


    }


    /**
     * The first query only checks whether any receipts exist. Their sum is returned as text, or
     * "0" when there are none. The date range is inclusive and uses "yyyy-MM-dd".
     */
    public String[] getpaidAmount(String customerId, String sales_id, String from_date, String to_date) {
        Cursor cursor = db.rawQuery("SELECT * FROM SALES_RECEIPT_TABLE " +
                "WHERE CUSTOMERID=? and SALES_ID=? and  DATE(S_DATE) between ? and ?", new String[]{customerId, sales_id, from_date, to_date});

        String[] ammount = {"0"};
        if (cursor.getCount() > 0) {
            Cursor cursor1 = db.rawQuery("SELECT sum(SALES_RECEIPT_TABLE.SALES_AMMOUNT) as paid_amount FROM SALES_RECEIPT_TABLE " +
                    "WHERE CUSTOMERID=? and SALES_ID=? and DATE(S_DATE) between ? and ?", new String[]{customerId, sales_id, from_date, to_date});

            if (cursor1.moveToFirst()) {
                String paid_ammount = cursor1.getString(cursor1.getColumnIndex("paid_amount"));

                ammount[0] = paid_ammount;
            }
            cursor1.close();
            cursor.close();

        } else {
            cursor.close();

        }
        return ammount;
    }


    /**
     * The category is matched by exact name with type "expense". If none matches, an empty
     * category_id is stored. Expenses are saved with type "O", empty group and party, and
     * sync_status 0. The result is true when the insert succeeded.
     */
    public boolean insertExpense(BillNum i, PersonName p, app.sync.CategoryName category, Amount amt, String r) {
        Cursor c = db.rawQuery("SELECT id FROM categories WHERE name=? and type=?", new String[]{category.unwrap(), "expense"});
        String cat_id = "";
        if (c.moveToFirst()) {
            cat_id = c.getString(c.getColumnIndex("id"));
        }
        c.close();

        // Local wall-clock time in "yyyy-MM-dd HH:mm:ss", so it sorts and compares correctly as
        // text.
        String timestamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));

        ContentValues values = new ContentValues();
        values.put("bill_no", i.getBillNum());
        values.put("group_id", "");
        values.put("category_id", cat_id);
        values.put("party_id", "");
        values.put("name", p.getName());
        values.put("amount", amt.getAmount());
        values.put("remarks", r);
        values.put("type", "O");
        values.put("date_time", timestamp);
        values.put("sync_status", 0);
        long expense_id = db.insert("expenses", null, values);
        return expense_id != -1;
    }


    /**
     * Same as updatePurchaseItem, but also stores EDIT_MODE.
     */
    public String updatePurchaseItemWithEditMode(
            String purchase_id,
            String itemname,
            String purchaserate,
            String salesrate,
            String itemqty,
            String stockqty,
            String itemtotal,
            String itemvat, int edit_mode) {
        ContentValues values = new ContentValues();
        values.put("PURCHASE_ITEM_NAME", itemname);
        values.put("PURCHASE_ITEM_QTY", itemqty);
        values.put("PURCHASE_ITEM_PURCHASE_RATE", purchaserate);
        values.put("PURCHASE_ITEM_SALES_RATE", salesrate);
        values.put("PURCHASE_ITEM_QTY", itemqty);
        values.put("PURCHASE_STOCK_QTY", stockqty);
        values.put("PURCHASE_ITEM_TOTAL", itemtotal);
        values.put("PURCHASE_ITEM_VAT", itemvat);
        values.put("EDIT_MODE", edit_mode);
        values.put("PURCHASE_ITEM_SYNC_STATUS", "0");
        long ok =
                db.update("PURCHASE_ITEMS_TABLE", values
                        , "PURCHASE_AUTO_ITEM_ID" + "=?", new String[]{(purchase_id)});
        return String.valueOf(ok);
    }


    /**
     * Resetting SUP_SYNC_STATUS to "0" queues the supplier to be sent again. Returns the number of
     * rows updated.
     */
    public long updateSupplier(String id, String supname, String supvat, String supcontact, String supbalance,
                               String supaddress, String supremarks) {
        ContentValues values = new ContentValues();
        values.put("SUPPLIER_NAME", supname);
        values.put("SUPPLIER_ADDRESS", supaddress);
        values.put("VAT", supvat);
        values.put("SUPPLIER_CONTACT", supcontact);
        values.put("SUPPLIER_REMARKS", supremarks);
        values.put("OldBalance", supbalance);
        values.put("SUP_SYNC_STATUS", "0");

        return db.update("SUPPLIER", values
                , "ID =?", new String[]{id});
    }

    public String insertPurchaseReturn(String billno, String posid, String custid, String amt, String discountamt, String discountper, String tax,
                                       String nettotal) {
        ContentValues values = new ContentValues();
        values.put("PURCHASE_RETURN_DATE", currentDate());
        values.put("PURCHASE_RETURN_BILL_NO", billno);
        values.put("PO_ID", posid);
        values.put("PURCHASE_RETURN_CUSTID", custid);
        values.put("PR_AMOUNT", amt);
        values.put("PR_DISCOUNTAMT", discountamt);
        values.put("PR_DISCOUNTPER", discountper);
        values.put("PR_TAX", tax);
        values.put("PR_NETTOTAL", nettotal);
        long union_id = db.insert("PURCHASE_RETURN_TABLE", null, values);
        return String.valueOf(union_id);
    }

    /**
     * Deletes only when a customer with this UUID exists. The result is false exactly when no such
     * customer was found, because delete() returns a count, not -1.
     */
    public boolean deleteCustomer(String uuid) {
        Cursor cursor = db.rawQuery("SELECT * FROM CUSTOMER WHERE UUID = ?", new String[]{uuid});
        long rowsaffected = -1;

        if (cursor.getCount() > 0) {
            rowsaffected = db.delete("CUSTOMER", " UUID = ?", new String[]{uuid});
        }
        cursor.close();
        return rowsaffected != -1;
    }

    /**
     * Only retail ("R") customers are searched. Returns "" when no contact matches, otherwise the
     * first match.
     */
    public String getShopname(String Retailcontact) {
        Cursor cursor = db.rawQuery("SELECT SHOP_NAME FROM CUSTOMER WHERE CUSTOMER_TYPE =? and CONTACT= ?",
                new String[]{"R", Retailcontact});
        String shopname;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex("SHOP_NAME");
            shopname = cursor.getString(index);
        } else {
            shopname = "";
        }
        cursor.close();
        return shopname;

    }


    /**
     * Returns null when no quote has this bill number.
     */
    public String getSalesQuoteConversion(String search) {
        Cursor cursor = db.rawQuery("SELECT SALES_QUOTE_CONVERTED FROM SALES_QUOTE_TABLE WHERE SALES_QUOTE_BILL_NO =? ",
                new String[]{search});
        if (cursor.moveToFirst()) {
            String customer_gst_type = cursor.getString(
                    cursor.getColumnIndex("SALES_QUOTE_CONVERTED"));
            cursor.close();
            return customer_gst_type;
        }
        return null;
    }


    public Cursor getUnits() {
        Cursor C;
        C = db.rawQuery(" select * from UNIT_TABLE ", new String[0]);

        return C;
    }


    /**
     * With no credit bills for the customer, SUM yields NULL, so the returned entry is null rather
     * than "0".
     */
    public String[] getCuatomer_balanceamt(String customerid) {
        Cursor cursor = db.rawQuery("select sum(DUE_AMOUNT) as balanceamount from " +
                " BILL_DETAILS_TABLE WHERE CUSTOMER_ID=? " +
                " and PAYMENT_TYPE=?  ", new String[]{customerid, "credit"});

        String[] data = {"0"};

        if (cursor.moveToFirst()) {
            String balance = cursor.getString(cursor.getColumnIndex("balanceamount"));
            data[0] = balance;
        }
        return data;
    }

    /**
     * Unsynced receipts only. The caller owns and closes the cursor.
     */
    public Cursor getSalesReceipt() {
        Cursor cursor;
        cursor = db.rawQuery("select * from SALES_RECEIPT_TABLE WHERE  RECEIPT_SYNC_STATUS = ? ", new String[]{"0"});
        cursor.getCount();
        return cursor;

    }

    /**
     * Same as getpaidAmount, but sums every receipt of the customer in the range, across all
     * sales.
     */
    public String[] getAmountPaidCreditbill(String fromdate, String toDate, String customer_id) {

        Cursor cursor = db.rawQuery("SELECT *  FROM SALES_RECEIPT_TABLE WHERE  DATE(SALES_RECEIPT_TABLE.S_DATE) between ? and ? and CUSTOMERID=?  ", new String[]{fromdate, toDate, customer_id});

        String[] ammount = {"0"};
        if (cursor.getCount() > 0) {
            Cursor cursor1 = db.rawQuery("SELECT sum(SALES_RECEIPT_TABLE.SALES_AMMOUNT) as paid_amount FROM SALES_RECEIPT_TABLE" +
                    " WHERE  DATE(SALES_RECEIPT_TABLE.S_DATE) between ? and ? and CUSTOMERID=?  ", new String[]{fromdate, toDate, customer_id});

            if (cursor1.moveToFirst()) {
                String paid_ammount = cursor1.getString(cursor1.getColumnIndex("paid_amount"));

                ammount[0] = paid_ammount;
            }
            cursor1.close();
            cursor.close();

        } else {
            cursor.close();

        }
        return ammount;
    }
	public SharedPreferences.Editor editor;

	public boolean saveIncome(BillNum billNum, PersonName newName, CategoryName category2, Amount amount, String description) {
		String categoryId = "";
		// A missing income category leaves category_id empty, and the income is still inserted.
		Cursor c = db.rawQuery("SELECT id FROM categories WHERE name=? and type=?", new String[]{category2.unwrap(), "income"});
		if (c.moveToFirst()) {
			categoryId = c.getString(c.getColumnIndex("id"));
		}
		c.close();

		String dateTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));

		ContentValues cv = new ContentValues();
		cv.put("bill_no", billNum.getBillNum());
		cv.put("group_id", "");
		cv.put("category_id", categoryId);
		cv.put("party_id", "");
		cv.put("name", newName.getName());
		cv.put("amount", amount.getAmount());
		cv.put("remarks", description);
		cv.put("type", "O");
		cv.put("date_time", dateTime);
		// Sync status 0 marks the row for upload; confirmed purchases are set to 1 once a server
		// id is stored.
		cv.put("sync_status", 0);

		return db.insert("incomes", null, cv) != -1;
	}


	public boolean updatePurchaseServerId(PurchaseOrder purchaseOrder) {
		long res = -1;
		// the order number carries the bill prefix in front of the local invoice number
		int shopNameLen = getBillPrefix().length();
		// The order number is the bill prefix followed by the local invoice number. With prefix
		// "AB" and order "AB105" the local id is "105". An order number shorter than the prefix
		// throws StringIndexOutOfBoundsException.
		String localId = purchaseOrder.getOrderNum().substring(shopNameLen);

		Cursor c = db.rawQuery("SELECT * FROM PURCHASE_DETAILS_TABLE WHERE PURCHASE_SUPPLIER_ID=? and PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=?", new String[]{purchaseOrder.getSupplierUUID(), localId});
		if (c.moveToFirst()) {
			ContentValues cValues = new ContentValues();
			cValues.put("PURCHASE_DETAILS_SERVER_ID", purchaseOrder.getId());
			cValues.put("PURCHASE_SYNC_STATUS", 1);
			res = db.update("PURCHASE_DETAILS_TABLE", cValues, "PURCHASE_SUPPLIER_ID=? and PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=?", new String[]{purchaseOrder.getSupplierUUID(), localId});
		}
		c.close();

		// db.update returns a row count, so this is true whenever a matching row was found, even
		// if zero rows changed, and false only when no row matched.
		return res != -1;
	}

	public long insertPurchaseReturnDetail(String supplierId, String billNo, String itemId, String total, String oldBalance, String grandTotal, String billDate) {
		long res;
		ContentValues cv = new ContentValues();
		cv.put("PURCHASE_RD_SUPPLIER_ID", supplierId);
		cv.put("PURCHASE_RD_BILL_NUM", billNo);
		cv.put("PURCHASE_RD_BILL_DATE", billDate);
		cv.put("PURCHASE_RD_ITEM_ID", itemId);
		cv.put("PURCHASE_RD_TOTAL", total);
		cv.put("PURCHASE_RD_OLD_BALANCE", oldBalance);
		cv.put("PURCHASE_RD_GRAND_TOTAL", grandTotal);
		res = db.insert("PURCHASE_RETURNS_DETAILS_TABLE", null, cv);
		return res;
	}

	/**
	 * A null invoice deletes nothing and reports "0". Otherwise the count of deleted rows is
	 * returned as text.
	 */
	public String deletePurchaseByInvoice(String INVOICE_NO) {
		if (INVOICE_NO == null) {
			return "0";
		}
		return String.valueOf(db.delete("PURCHASE_DETAILS_TABLE", "PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM = ?", new String[]{INVOICE_NO}));
	}

	public String getCustomerBillTotal(String startDate, String endDate, String customer) {
		String total = "";
		String customerId;

		// The shop name matches case-insensitively and only for type "R" customers with EDIT_MODE
		// "0".
		Cursor c_cust = db.rawQuery("SELECT * FROM CUSTOMER WHERE lower(SHOP_NAME)=lower(?) and CUSTOMER_TYPE=? and EDIT_MODE=?", new String[]{customer, "R", "0"});
		if (c_cust.moveToFirst()) {
			customerId = c_cust.getString(c_cust.getColumnIndex("UUID"));
			// date(DATE) is compared as text, so both bounds must be yyyy-MM-dd and inclusive. The
			// result is "" when no customer matches and null when no finished bill falls in range.
			Cursor c = db.rawQuery("SELECT sum(NET_TOTAL) as total FROM BILL_DETAILS_TABLE WHERE date(DATE) between ? and ? and CUSTOMER_ID = ? and STATUS = ?", new String[]{startDate, endDate, customerId, "Finished"});
			if (c.moveToFirst()) {
				total = c.getString(c.getColumnIndex("total"));
			}
			c.close();
		}
		c_cust.close();

		return total;
	}

	public String getReceiptCustomerId(String receiptId) {
		String customerId;

		int shopNameLen = getBillPrefix().length();
		String localId = receiptId.substring(shopNameLen);

		Cursor c = db.rawQuery("SELECT SALES_RECEIPT_MASTER_CUSTID FROM SALES_RECEIPT_MASTER_TABLE WHERE SALES_RECEIPT_MASTER_RECEIPTNO=?", new String[]{localId});
		if (c.moveToFirst()) {
			customerId = c.getString(c.getColumnIndex("SALES_RECEIPT_MASTER_CUSTID"));
		} else {
			customerId = "";
		}
		c.close();

		return customerId;
	}

	public String getUnitId(String srvUnitId) {
		String res;

		Cursor c = db.rawQuery("SELECT UNIT_ID FROM UNIT_TABLE WHERE SERVER_UNIT_AUTO_ID= ?",
				new String[]{srvUnitId});
		if (c.moveToFirst()) {
			res = c.getString(c.getColumnIndex("UNIT_ID"));
			c.close();
		} else {
			res = null;
			c.close();
		}

		return res;
	}

	public String[] getBillGrandTotalAndVat(String billId) {
		String grandTotal;
		String vatTotal;
		String[] bdetails = new String[2];
		// An aggregate without GROUP BY always yields one row, so this returns an array. Its
		// values are null when no row has the bill number.
		Cursor c = db.rawQuery("select sum(GRAND_TOTAL) as grand_total, sum(VAT) as vat from BILL_DETAILS_TABLE where BILL_NO = ?  ", new String[]{billId});
		if (c.moveToFirst()) {
			grandTotal = c.getString(c.getColumnIndex("grand_total"));
			vatTotal = c.getString(c.getColumnIndex("vat"));
			bdetails[0] = grandTotal;
			bdetails[1] = vatTotal;
			return bdetails;
		}
		return null;
	}

	public Cursor getSalesReturns() {
		Cursor c = db.rawQuery("select * from SALES_RETURN_TABLE ", new String[]{});
		// The caller gets an open cursor to close, or null when the table is empty.
		if (c.getCount() > 0) {
			return c;
		} else {
			return null;
		}
	}

	public String[] getPaidAmountBetween(String startDate, String endDate) {
		String paidAmount = "";

		// With no receipts in range the result is {"0"}; otherwise it is the sum as text.
		String[] resBtnDate = {"0"};

		Cursor c = db.rawQuery("SELECT *  FROM SALES_RECEIPT_TABLE WHERE  DATE(SALES_RECEIPT_TABLE.S_DATE) between ? and ?   ",
				new String[]{startDate, endDate});

		if (c.getCount() > 0) {
			Cursor c2 = db.rawQuery("SELECT sum(SALES_RECEIPT_TABLE.SALES_AMMOUNT) as paid_amount  FROM SALES_RECEIPT_TABLE WHERE  DATE(SALES_RECEIPT_TABLE.S_DATE) between ? and ?   ",
					new String[]{startDate, endDate});
			if (c2.moveToFirst()) {
				paidAmount = c2.getString(c2.getColumnIndex("paid_amount"));
				resBtnDate[0] = paidAmount;
				return resBtnDate;
			}
			return null;
		}
		return resBtnDate;
	}

	public boolean saveParty(PartyName party2, GroupName group2) {
		String groupId = "";
		Cursor c = db.rawQuery("SELECT * FROM groups WHERE name=?", new String[]{group2.unwrap()});
		if (c.moveToFirst()) {
			groupId = c.getString(c.getColumnIndex("id"));
		}
		c.close();

		ContentValues cv = new ContentValues();
		cv.put("name", party2.unwrap());
		cv.put("group_id", groupId);
		cv.put("sync_status", 0);

		return db.insert("parties", null, cv) != -1;
	}

	public String updatePurchaseTable(String date, String totalAmount, String paidAmount, String balanceAmount, String paymentType, String supplier, String INVOICE_NO) {
		Timber.d("in updatePurchaseTable");
		String purchaseId;
		Cursor currPurch;
		Cursor c_supplier = db.rawQuery("SELECT * FROM SUPPLIER WHERE lower(SUPPLIER_NAME)=lower(?)", new String[]{supplier});
		if (c_supplier != null && c_supplier.moveToFirst()) {
			purchaseId = c_supplier.getString(c_supplier.getColumnIndex("UUID"));
			currPurch = db.rawQuery("select pi.* from PURCHASE_ITEMS_TABLE pi, PURCHASE_DETAILS_TABLE pd where pi.PURCHASE_ITEMS_BILL_ID = pd.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM  and pd.PURCHASE_SUPPLIER_ID = ? and pi.PURCHASE_ITEMS_BILL_ID=?", new String[]{purchaseId, INVOICE_NO});

			if (currPurch.getCount() > 0) {
				Timber.d("currPurch");
				while (currPurch.moveToNext()) {

					float purchaseRate = currPurch.getFloat(currPurch.getColumnIndex("PURCHASE_ITEM_PURCHASE_RATE"));
					float salesRate = currPurch.getFloat(currPurch.getColumnIndex("PURCHASE_ITEM_SALES_RATE"));
					String purchaseItemId = currPurch.getString(currPurch.getColumnIndex("PURCHASE_AUTO_ITEM_ID"));
					String itemName = currPurch.getString(currPurch.getColumnIndex("PURCHASE_ITEM_NAME"));
					String purchaseQty = currPurch.getString(currPurch.getColumnIndex("PURCHASE_ITEM_QTY"));
					int isPackage = currPurch.getInt(currPurch.getColumnIndex("IS_PACKAGE"));
					int packQty = currPurch.getInt(currPurch.getColumnIndex("PACK_QTY"));

					Timber.d("purchaseQty: %s", purchaseQty);

					// A package line counts in packs, so stock is converted to single units. Three
					// packs with PACK_QTY 12 add 36. A non-integer quantity throws
					// NumberFormatException.
					int inputStock = Integer.parseInt(purchaseQty);
					if (isPackage == 1) {
						inputStock *= packQty;
					}

					Timber.d("inputStock: %d", inputStock);

					int ret = 0;

					ContentValues cValues = new ContentValues();
					cValues.put("EDIT_MODE", 0);
					ret = db.update("PURCHASE_ITEMS_TABLE", cValues, "PURCHASE_AUTO_ITEM_ID=?", new String[]{purchaseItemId});
					Timber.d("updatePurchaseTable: updated: %s", ret);

					Cursor c_item = db.rawQuery("SELECT * FROM ITEM_TABLE WHERE lower(NAME)=lower(?)", new String[]{itemName});
					if (c_item != null && c_item.moveToFirst()) {
						String itemId = c_item.getString(c_item.getColumnIndex("ID"));

						// package rates are stored per single unit
						if (isPackage == 1) {
							purchaseRate /= packQty;
						}
						if (isPackage == 1) {
							salesRate /= packQty;
						}

						updateItemRates(itemId, String.valueOf(purchaseRate), String.valueOf(salesRate));

						//update stock
						Cursor c_stock = db.rawQuery("SELECT * FROM STOCK_TABLE WHERE ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", new String[]{itemId, "0"});
						if (c_stock != null && c_stock.moveToFirst()) {
							int qty = c_stock.getInt(c_stock.getColumnIndex("QUANTITY"));
							int remaining = c_stock.getInt(c_stock.getColumnIndex("REMAINING_STOCK"));
							int pStock = c_stock.getInt(c_stock.getColumnIndex("PURCHASE_STOCK"));
							ContentValues values = new ContentValues();
							values.put("ITEM_ID", itemId);
							// QUANTITY, PURCHASE_STOCK and REMAINING_STOCK all grow by the same
							// unit count so they stay in step.
							values.put("QUANTITY", qty + inputStock);
							values.put("PURCHASE_STOCK", pStock + inputStock);
							values.put("REMAINING_STOCK", remaining + inputStock);
							values.put("PURCHASE_PRICE", purchaseRate);
							values.put("SALES_PRICE", salesRate);

							db.update("STOCK_TABLE", values, "ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", new String[]{itemId, "0"});
							Cursor c = db.rawQuery("SELECT sum(pi.PURCHASE_ITEM_TOTAL) as TOTAL FROM PURCHASE_ITEMS_TABLE pi, PURCHASE_DETAILS_TABLE pd WHERE pi.PURCHASE_ITEMS_BILL_ID=pd.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM and pi.PURCHASE_ITEMS_BILL_ID=?", new String[]{INVOICE_NO});
							if (c != null && c.moveToFirst()) {
								c.getString(c.getColumnIndex("TOTAL"));
								prefs.getString("PURCHASE_PREFIX", "");
								// The purchase header is overwritten with the caller's amounts
								// once for each item that has a stock row. Total and grand total
								// both take totalAmount, and sync status 0 queues it for upload.
								ContentValues ct_values = new ContentValues();
								ct_values.put("PURCHASE_TOTAL", totalAmount);
								ct_values.put("PURCHASE_GRAND_TOTAL", totalAmount);
								ct_values.put("PURCHASE_TYPE", "P");
								ct_values.put("PURCHASE_PAYMENT_TYPE", paymentType);
								ct_values.put("PURCHASE_PAID_AMOUNT", paidAmount);
								ct_values.put("PURCHASE_BALANCE_AMOUNT", balanceAmount);
								ct_values.put("PURCHASE_DUE_AMOUNT", balanceAmount);
								ct_values.put("PURCHASE_STATUS", "finish");
								ct_values.put("PURCHASE_SYNC_STATUS", "0");
								db.update("PURCHASE_DETAILS_TABLE", ct_values, "PURCHASE_SUPPLIER_ID=? and PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=?", new String[]{purchaseId, INVOICE_NO});
								c.close();
							}
							c_stock.close();
						}
						c_item.close();
					}
				}
				currPurch.close();
			}
			c_supplier.close();
		} else {
			currPurch = null;
		}
		// Returns the text form of the cursor reference, or "null" when no supplier name matches,
		// so it only tells those two cases apart.
		return String.valueOf(currPurch);
	}

	public String insertPurchaseReturnItem(String purchaseBillId, String purchaseReturnId, String itemName, String qty, String price, String taxAmount, String rate, String retItemId, String totalRate, String totalReturnQty) {
		long res;

		ContentValues cv = new ContentValues();
		cv.put("PR_ID", purchaseReturnId);
		cv.put("PURCHASE_RETURN_ITEM_ID", retItemId);
		cv.put("PURCHASE_RETURN_ITEM_NAME", itemName);
		cv.put("PURCHASE_RETURN_QTY", qty);
		cv.put("PURCHASE_RETURN_PRICE", price);
		cv.put("PURCHASE_RETURN_RATE", rate);
		cv.put("PURCHASE_RETURN_TOTAL_RATE", totalRate);
		cv.put("PURCHASE_RETURN_TOTAL_QTY", totalReturnQty);
		cv.put("PURCHASE_RETURN_TAX_AMOUNT", taxAmount);

		res = db.insert("PURCHASE_RETURN_ITEM_TABLE", null, cv);

		Cursor c1 = db.rawQuery("select * from STOCK_TABLE where ITEM_ID=?", new String[]{retItemId});
		String qtn = null;
		String remaining = null;
		if (c1.getCount() > 0) {
			c1.moveToNext();
			qtn = c1.getString(c1.getColumnIndex("QUANTITY"));
			remaining = c1.getString(c1.getColumnIndex("REMAINING_STOCK"));
		}

		int totalQty = 0;
		int remainingQty = 0;
		try {
			// Returned goods leave stock. With no stock row, qtn is null and parseInt throws. The
			// exception is swallowed and QUANTITY and REMAINING_STOCK are written as 0.
			totalQty = Integer.parseInt(qtn) - Integer.parseInt(totalReturnQty);
			remainingQty = Integer.parseInt(remaining) - Integer.parseInt(totalReturnQty);
		} catch(NumberFormatException ignored) {}

		ContentValues cValues1 = new ContentValues();
		cValues1.put("QUANTITY", String.valueOf(totalQty));
		cValues1.put("REMAINING_STOCK", remainingQty);
		db.update("STOCK_TABLE", cValues1, "ITEM_ID =? ", new String[]{retItemId});

		Cursor cqua = db.rawQuery("select * from PURCHASE_ITEMS_TABLE where PURCHASE_ITEMS_BILL_ID=? and PURCHASE_ITEM_ID=?", new String[]{purchaseBillId, retItemId});
		if (cqua.getCount() > 0) {
			cqua.moveToNext();
			qtn = cqua.getString(cqua.getColumnIndex("PRETURN_QTY"));
		}
		cqua.close();
		// adds the earlier returned quantity, if any, to this return
		String returnQty = qtn != null ? String.valueOf(Integer.parseInt(totalReturnQty) + Integer.parseInt(qtn)) : totalReturnQty;
		ContentValues cValues2 = new ContentValues();
		cValues2.put("PRETURN_QTY", returnQty);
		db.update("PURCHASE_ITEMS_TABLE", cValues2, "PURCHASE_ITEMS_BILL_ID =? and PURCHASE_ITEM_ID=?", new String[]{purchaseBillId, retItemId});

		return String.valueOf(res);
	}

	public boolean deletePurchaseItem(String INVOICE_NO, String itemId) {
		long res;

		res = db.delete("PURCHASE_ITEMS_TABLE", "PURCHASE_ITEMS_BILL_ID=? and PURCHASE_ITEM_ID=?", new String[]{INVOICE_NO, itemId});

		// True only when at least one row was removed.
		return res != 0;
	}

	public String getCustomerUuid(long serverCustomerId, String customerName) {
		String customerId;

		// Both the exact shop name and the server id must match. The result is "" when none does.
		Cursor c = db.rawQuery("SELECT UUID FROM CUSTOMER WHERE SHOP_NAME=? and SERVER_CUSTOMER_ID=?", new String[]{customerName, String.valueOf(serverCustomerId)});

		if (c.moveToFirst()) {
			customerId = c.getString(c.getColumnIndex("UUID"));
		} else {
			customerId = "";
		}
		c.close();

		return customerId;
	}

	public long getReceiptAutoId(String receiptId) {
		long res;

		int shopNameLen = getBillPrefix().length();
		String localId = receiptId.substring(shopNameLen);

		Cursor c = db.rawQuery("SELECT SALES_RECEIPT_MASTER_AUTO_ID FROM SALES_RECEIPT_MASTER_TABLE WHERE SALES_RECEIPT_MASTER_RECEIPTNO=?", new String[]{localId});
		if (c.moveToFirst()) {
			res = c.getLong(c.getColumnIndex("SALES_RECEIPT_MASTER_AUTO_ID"));
		} else {
			// 0 means no receipt with that local number exists.
			res = 0;
		}
		c.close();

		return res;
	}

	public String getBillPrefix() {
		String billPrefix = "";
		// The prefix always comes from the account with the lowest id.
		Cursor c = db.rawQuery("SELECT bill_prefix FROM user_accounts ORDER BY id ASC LIMIT 1", null);
		if (c.moveToFirst()) {
			String s = c.getString(c.getColumnIndex("bill_prefix"));
			// The prefix column can hold the literal text "NULL" or "null". Both count as no
			// prefix, so the substring calls that strip it keep the whole id.
			if (s != null && !s.equals("NULL") && !s.equals("null")) {
				billPrefix = s;
			}
		}
		c.close();

		return billPrefix;
	}

	public String[] getBillAmounts(String billNo) {
		String[] details = new String[7];//0 - totals, 1 - vat, 2 - discount , 3 - paid amount, 4 - balance amount, 5 - grosstotal, 6 - grandTotal
		// Slots 3 to 6 stay null when the bill has no rows. Callers get "0" only for total, VAT
		// and discount.
		details[0] = "0";
		details[1] = "0";
		details[2] = "0";
		Cursor c2 = db.rawQuery("select * from BILL_DETAILS_TABLE where BILL_NO = ?  ", new String[]{billNo});
		if (c2.getCount() > 0) {
			// SUM over rows whose column is entirely NULL yields null, so any slot can still be
			// null here.
			Cursor c = db.rawQuery("select sum(TOTALAMOUNT) as total, sum(VAT) as tax, sum(DISCOUNT) as discount,sum(PAID_AMOUNT) as paid,sum(NET_TOTAL) as gross,sum(GRAND_TOTAL) as grandTotal,sum(BALANCE_AMOUNT) as balance from BILL_DETAILS_TABLE where BILL_NO = ?  ", new String[]{billNo});
			if (c.moveToFirst()) {
				String total = c.getString(c.getColumnIndex("total"));
				String tax = c.getString(c.getColumnIndex("tax"));
				Log.d("DBManager", "get_total_of_bill_detail: tax: " + tax);
				String discount = c.getString(c.getColumnIndex("discount"));
				String paid = c.getString(c.getColumnIndex("paid"));
				String balance = c.getString(c.getColumnIndex("balance"));
				String gross = c.getString(c.getColumnIndex("gross"));
				String grandTotal = c.getString(c.getColumnIndex("grandTotal"));

				details[0] = total;
				details[1] = tax;
				details[2] = discount;
				details[3] = paid;
				details[4] = balance;
				details[5] = gross;
				details[6] = grandTotal;
				return details;
			}
			return details;
		} else {
			return details;
		}
	}

	public Cursor getCustomerUuidByShop(String shop_name) {
		Cursor c = db.rawQuery(" select CUSTOMER.UUID from CUSTOMER where CUSTOMER.SHOP_NAME =? ", new String[]{shop_name});
		if (c != null) {
			return c;
		} else {
			return null;
		}
	}

	public Cursor getSalesReceiptRows(String from) {
		Cursor c = db.rawQuery(" SELECT SALES_RECEIPT_TABLE.S_DATE,SALES_RECEIPT_TABLE.RECEIPT_NO,SALES_RECEIPT_TABLE.OLD_DUE,SALES_RECEIPT_TABLE.SALES_AMMOUNT " +
				"FROM SALES_RECEIPT_TABLE WHERE SALES_ID=?", new String[]{from});
		if (c.getCount() > 0) {
			Log.d("CUR_SIZE", String.valueOf(c.getCount()));
			return c;
		} else {
			Log.d("CUR_SIZE", String.valueOf(c.getCount()));
			return null;
		}
	}

	public boolean saveStockReturn(StockReturn stockReturn) {
		long res;
		Cursor c = db.rawQuery("SELECT * FROM STOCK_RETURN_TABLE WHERE BILL_NO=?", new String[]{String.valueOf(stockReturn.getBillNo())});
		ContentValues cValues = new ContentValues();
		cValues.put("BILL_NO", stockReturn.getBillNo());
		cValues.put("DATE", stockReturn.getDate());
		cValues.put("TIME", stockReturn.getTime());
		cValues.put("DATETIME", stockReturn.getDateTime());
		cValues.put("TOTAL_QTY", stockReturn.getTotalQty());
		cValues.put("TOTAL_AMOUNT", stockReturn.getTotalAmount());
		cValues.put("STATUS", stockReturn.getStatus());
		cValues.put("SYNC_STATUS", stockReturn.getSyncStatus());

		// A bill number that already exists is never inserted again, and the method returns false.
		if (c.getCount() == 0) {
			res = db.insert("STOCK_RETURN_TABLE", null, cValues);
		} else {
			res = -1;
		}
		c.close();

		return res != -1;
	}

	public String updateBillDueAmount(String INVOICE_NO, String newBillAmount, double dueAmount) {
		long res = -1;
		Cursor c = db.rawQuery("SELECT * FROM BILL_DETAILS_TABLE WHERE BILL_NO=?",
				new String[]{INVOICE_NO});
		if (c != null && c.moveToFirst()) {
			// The new due is the stored due minus the new bill amount minus dueAmount. 500 − 200 −
			// 50 gives 250. The first matching row supplies the stored due, but every row with
			// this bill number receives the result. A non-numeric newBillAmount throws
			// NumberFormatException.
			double due = c.getDouble(c.getColumnIndex("DUE_AMOUNT")) - Double.parseDouble(newBillAmount) - dueAmount;
			ContentValues values = new ContentValues();
			values.put("DUE_AMOUNT", due);
			values.put("BILL_DETAILS_SYNC_STATUS", "0");
			res = db.update("BILL_DETAILS_TABLE", values, "BILL_NO=?", new String[]{INVOICE_NO});
			c.close();
		}
		// Returns the updated row count as text, or "-1" when the bill number is not found.
		return String.valueOf(res);
	}

    public String insertSalesQuote(String delviry_date, String billNo, String shopName) {
        String salesQuoteNo = billNo;
        String currentDate = currentDate();
        // Stays "" when no customer has this shop name. The quote is still inserted with that
        // empty customer id.
        String customerId = "";

        Cursor cursorCustomer = null;
        try {
            cursorCustomer = db.rawQuery("SELECT * FROM CUSTOMER WHERE SHOP_NAME =?", new String[]{shopName});
            if (cursorCustomer.getCount() > 0) {
                cursorCustomer.moveToFirst();
                customerId = cursorCustomer.getString(cursorCustomer.getColumnIndex("UUID"));
            }
        } finally {
            cursorCustomer.close();
        }

        ContentValues values = new ContentValues();
        values.put("SALES_QUOTE_BILL_NO", salesQuoteNo);
        values.put("SALES_QUOTE_CUSTOMER_ID", customerId);
        // Stores the text "null", not SQL NULL. Code checking for an unsynced quote must compare
        // against that string.
        values.put("SALES_QUOTE_SERVER_ID", "null");

        values.put("SALES_QUOTE_DELIVERY_DATE", delviry_date);
        values.put("SALES_QUOTE_DATE", currentDate);
        values.put("SALES_QUOTE_CONVERTED", "0");
        values.put("SALES_QUOTE_STATUS", "0");
        db.insert("SALES_QUOTE_TABLE", null, values);
        lastCustomerId = customerId;
        DatabaseManager.billNo = salesQuoteNo;
        return salesQuoteNo;
    }

    public String getCustomerUuidByShopName(String shopName) {
        // Only retail customers (type "R") match. When several share a shop name, the first row
        // wins. Returns null when none match.
        Cursor cursor = db.rawQuery("SELECT UUID FROM CUSTOMER WHERE SHOP_NAME =? and CUSTOMER_TYPE=?", new String[]{shopName, "R"});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String customerId = cursor.getString(cursor.getColumnIndex("UUID"));
            cursor.close();
            return customerId;
        }
        cursor.close();
        return null;
    }

    public String getSalesBillNoByServerId(String serverBillNo) {
        Log.d(logTag, "getSalesBillNo: serverBillNo: " + serverBillNo);
        String billNo = "";
        Cursor c1 = db.rawQuery("SELECT BILL_NO FROM BILL_DETAILS_TABLE WHERE SERVER_BILL_ID=?",
                new String[]{serverBillNo});
        // Returns "" when no bill has this server id. getBillNoByServerBillId returns "0" in the
        // same case.
        if (c1.moveToFirst()) {
            billNo = c1.getString(c1.getColumnIndex("BILL_NO"));
        }
        c1.close();
        return billNo;
    }

    public long getRegisterUId() {
        String query = "SELECT U_ID FROM REGISTER_DETAIL_TABLE";
        Cursor c = db.rawQuery(query, new String[]{});
        // Only the first row is read. Returns 0 when the table is empty.
        if (c.moveToFirst()) {
            long b_id = c.getLong(c.getColumnIndex("U_ID"));
            c.close();
            return b_id;
        }
        c.close();
        return 0;
    }

    public String deleteSalesQuote(String billNo) {
        long deleteQoute = 0;
        // Returns the number of deleted rows as text, "0" when nothing matched. Quote items are
        // not removed here.
        deleteQoute = db.delete("SALES_QUOTE_TABLE", "SALES_QUOTE_BILL_NO = ?", new String[]{String.valueOf(billNo)});
        return String.valueOf(deleteQoute);
    }

    public Cursor getUnitIdByName(String unitName) {
        String unitIdQuery = "SELECT UNIT_ID from UNIT_TABLE where UNIT_NAME=?";
        Cursor unitIdCursor = db.rawQuery(unitIdQuery, new String[]{unitName});
        return unitIdCursor;
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor getStockByItemId(String itemId) {
        String sql = " select STOCK_TABLE.ITEM_ID,STOCK_TABLE.QUANTITY from STOCK_TABLE where STOCK_TABLE.ITEM_ID = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{itemId});
        if (cursor != null) {
            return cursor;
        }
        return null;
    }

    public List<Customer> getUnsyncedCustomers() {
        String sql = "SELECT * FROM CUSTOMER WHERE EDIT_MODE=? and SYNC_STATUS=?";
        // Customers with EDIT_MODE "0" and SYNC_STATUS "0" are selected. The register U_ID and
        // company id are read once and stamped on every customer. Returns an empty list when none
        // match.
        Cursor cursor = db.rawQuery(sql, new String[]{"0", "0"});
        long u_id = getRegisterUId();
        long company_id = helper.getCompany().getId();
        List<Customer> customers = new ArrayList<>();
        while (cursor.moveToNext()) {
            String uuid = cursor.getString(cursor.getColumnIndex("UUID"));
            String shopName = cursor.getString(cursor.getColumnIndex("SHOP_NAME"));
            String contact = cursor.getString(cursor.getColumnIndex("CONTACT"));
            String gstNo = cursor.getString(cursor.getColumnIndex("GST_NO"));
            String customerType = cursor.getString(cursor.getColumnIndex("CUSTOMER_TYPE"));
            String gstType = cursor.getString(cursor.getColumnIndex("GST_TYPE"));
            String address = cursor.getString(cursor.getColumnIndex("ADDRESS"));
            String remarks = cursor.getString(cursor.getColumnIndex("REMARKS"));
            String openBalance = cursor.getString(cursor.getColumnIndex("OP_BALANCE"));
            Customer customer = new Customer(uuid, u_id, company_id, null, shopName, customerType, contact, address, remarks, openBalance, gstType, gstNo);
            customers.add(customer);
        }
        cursor.close();
        return customers;
    }

    public boolean updateBillStatus(String billNo, String actualPayment) {
        long update = -1;
        ContentValues cv = new ContentValues();
        cv.put("STATUS", actualPayment);
        update = db.update("BILL_DETAILS_TABLE", cv, "BILL_NO= ?",
                new String[]{billNo});

        return (update != -1) ? true : false;
    }

    public Cursor getRegisterByType(String registerType) {
        String query = "select * from REGISTER_TABLE where REGISTER_TYPE=?";
        Cursor cursor = db.rawQuery(query, new String[]{registerType});
        // Returns null when no row matches. Otherwise the caller must close the cursor.
        if (cursor.getCount() > 0) {
            return cursor;
        }
        return null;
    }

    /**
     * The first argument goes into SQ_ID, not into a customer column. Pass the quote's bill number
     * there, or updateSalesQuoteTotals will not find the item. Returns the new row id, or "-1" if
     * the insert fails.
     */
    public String insertSalesQuoteItem(String customerId, String itemId, String quantity,
                                       String price, String total, String tax, String taxId, String taxAmount) {
        String status = "0";
        ContentValues values = new ContentValues();
        String salesQuoteId = customerId;
        String serverId = "null";
        values.put("SQ_ID", salesQuoteId);
        values.put("SALES_QUOTE_ITEM_SERVER_ID", serverId);
        values.put("SALES_QUOTE_ITEM_ITEM_ID", itemId);
        values.put("SALES_QUOTE_ITEM_QUANTITY", quantity);
        values.put("SALES_QUOTE_ITEM_PRICE", price);
        values.put("SALES_QUOTE_ITEM_TOTAL", total);
        values.put("SALES_QUOTE_ITEM_TAX", tax);
        values.put("SALES_QUOTE_ITEM_TAX_ID", taxId);
        values.put("SALES_QUOTE_ITEM_TAX_AMOUNT", taxAmount);
        values.put("SALES_QUOTE_ITEM_STATUS", status);
        long sales_quote_id = db.insert("SALES_QUOTE_ITEM_TABLE", null, values);

        return String.valueOf(sales_quote_id);
    }

    public boolean insertStockReturnItem(StockReturnItem stockReturnItem) {
        long result = -1;
        String billNo = stockReturnItem.getBillNo();
        Cursor cursor = db.rawQuery("SELECT * FROM STOCK_RETURN_ITEM_TABLE WHERE BILL_NO=? and ITEM_ID=?",
                new String[]{billNo, String.valueOf(stockReturnItem.getItemId())});

        ContentValues contentValues = new ContentValues();
        contentValues.put("BILL_NO", stockReturnItem.getBillNo());
        contentValues.put("ITEM_ID", stockReturnItem.getItemId());
        contentValues.put("DATETIME", stockReturnItem.getDateTime());
        contentValues.put("CURRENT_QTY", stockReturnItem.getCurrentQty());
        contentValues.put("QTY", stockReturnItem.getQty());
        contentValues.put("RATE", stockReturnItem.getRate());
        contentValues.put("TOTAL", stockReturnItem.getTotal());
        contentValues.put("SYNC_STATUS", stockReturnItem.getSyncStatus());
        // A row for the same bill and item blocks the whole step. Stock, the return row and totals
        // are then left untouched, and the method returns false.
        if (cursor.getCount() == 0) {
            // Stock is adjusted before the insert. The totals are recomputed after it, so the new
            // row counts in them.
            updateStockForReturn(stockReturnItem);
            result = db.insert("STOCK_RETURN_ITEM_TABLE", null, contentValues);
            updateStockReturnTotals(stockReturnItem.getBillNo());
        }
        cursor.close();
        return (result != -1) ? true : false;
    }

    public String getLastWholesaleCustomerUuid() {
        // The highest ID is taken as the latest wholesale ("W") customer. Returns null when there
        // is none.
        Cursor c = db.rawQuery("SELECT UUID FROM CUSTOMER WHERE CUSTOMER_TYPE=? ORDER BY ID DESC LIMIT 1", new String[]{"W"});
        if (c.getCount() > 0) {
            c.moveToFirst();
            String uuid = c.getString(c.getColumnIndex("UUID"));
            c.close();
            return uuid;
        }
        c.close();
        return null;
    }

    public String deleteSalesQuoteItem(String billId) {
        long deleteQuoteItem = 0;
        Log.d("BILLID", billId);
        // Deletes one item by its auto id, not all items of a quote.
        deleteQuoteItem = db.delete("SALES_QUOTE_ITEM_TABLE", "SALES_QUOTE_ITEM_AUTO_ID = ?", new String[]{String.valueOf(billId)});
        return String.valueOf(deleteQuoteItem);
    }

    public String[] getUnitNames() {
        String sql = "SELECT * FROM UNIT_TABLE";
        Cursor cursor = db.rawQuery(sql, new String[]{});
        int i = 0;
        String[] unitNamesArray = null;
        if (cursor.getCount() > 0) {
            // The array is sized from the row count, so each row fills one slot. An empty table
            // gives an empty array, never null.
            unitNamesArray = new String[cursor.getCount()];
        } else {
            cursor.close();
            return new String[0];
        }
        while (cursor.moveToNext()) {
            String unitName = cursor.getString(cursor.getColumnIndex("UNIT_NAME"));
            unitNamesArray[i] = unitName;
            i++;
        }
        cursor.close();
        return unitNamesArray;
    }

    public String[] getPurchaseTaxAndTotals(String purchaseBillId) {
        String sql = " select sum(PURCHASE_ITEMS_TABLE.PURCHASE_ITEM_VAT) as vat,sum(PURCHASE_ITEMS_TABLE.PURCHASE_ITEM_TOTAL) as total from PURCHASE_ITEMS_TABLE " +
                "where PURCHASE_ITEMS_TABLE.PURCHASE_ITEMS_BILL_ID =?";
        Cursor cursor = db.rawQuery(sql, new String[]{purchaseBillId});
        String[] purchase_amount = new String[5];
        // An aggregate query always yields one row, even with no matching items. SUM is then NULL,
        // so the values stay 0. Example: item VATs 5 and 7 give "12.0". Only slots 0 and 1 are
        // filled. The other three stay null.
        if (cursor.getCount() > 0) {
            double vatSum = 0;
            double total = 0;
            while (cursor.moveToNext()) {
                String vat = cursor.getString(cursor.getColumnIndex("vat"));
                String amount = cursor.getString(cursor.getColumnIndex("total"));
                if (vat != null) {
                    vatSum = Double.parseDouble(vat);
                }
                if (amount != null) {
                    total = Double.parseDouble(amount);
                }
                purchase_amount[0] = String.valueOf(vatSum);
                purchase_amount[1] = String.valueOf(total);
            }
            cursor.close();
        }
        return purchase_amount;
    }

    public Cursor getRegisterDetailCursor() {
        Cursor registerCursor = null;
        String sql = "SELECT REGISTER_DETAIL_TABLE.U_ID from REGISTER_DETAIL_TABLE";
        registerCursor = db.rawQuery(sql, new String[]{});
        // Returns null when the table is empty. Otherwise the caller must close the cursor.
        if (registerCursor.getCount() > 0) {
            return registerCursor;
        }
        return null;
    }

    public boolean insertStockInReport(String stockId, String itemId, String stockInQuantity, String stockInDate,
                                       String stockInTime, String stockInRemarks, int stockBillNo) {
        long result = -1;
        Cursor cursor = db.rawQuery("SELECT * FROM STOCK_TABLE WHERE ITEM_ID=? and STOCK_ID=?", new String[]{itemId, stockId});
        // A report row is written only when a STOCK_TABLE row exists for this item and stock id.
        // Otherwise the method returns false. SYNC_STATUS 0 marks the report as not yet sent.
        if (cursor.moveToFirst()) {
            ContentValues cv = new ContentValues();
            cv.put("STOCK_ID", stockId);
            cv.put("BILL_NO", stockBillNo);
            cv.put("ITEM_ID", itemId);
            cv.put("QUANTITY", stockInQuantity);
            cv.put("REMARKS", stockInRemarks);
            cv.put("DATE", stockInDate);
            cv.put("TIME", stockInTime);
            cv.put("SYNC_STATUS", 0);
            result = db.insert("STOCK_IN_REPORTS", null, cv);
            cursor.close();
        }
        return (result != -1) ? true : false;
    }

    public String deletePurchaseItemByAutoId(String purchaseItemId, String barcode) {
        long deleteQuoteItem = 0;
        String del;
        deleteQuoteItem = db.delete("PURCHASE_ITEMS_TABLE", "PURCHASE_AUTO_ITEM_ID = ?", new String[]{String.valueOf(purchaseItemId)});
        del = String.valueOf(deleteQuoteItem);
        return del;
    }

    /**
     * Maps the server item id to the local ITEM_ID first. If the item is unknown, itemId stays "",
     * no row matches, and the method returns false. getItemServerId() and the bill prefix must be
     * non-null.
     */
    public boolean syncBillItem(SalesOrderItem billItem) {
        boolean result = true;
        long updateResult = -1;
        String itemId = "";
        String serverItemId = billItem.getItemServerId().toString();
        String sql = "SELECT ID FROM ITEM_TABLE WHERE SERVER_ITEM_AUTO_ID=?";
        Cursor cursor = db.rawQuery(sql, new String[]{serverItemId});
        if (cursor.moveToFirst()) {
            itemId = cursor.getString(cursor.getColumnIndex("ID"));
        }
        cursor.close();
        Cursor cursor2;
        String billPrefix = helper.getBillPrefix();
        String barcode = billItem.getBarcode();
        // Stored barcodes do not carry the bill prefix
        if (barcode != null && !barcode.isEmpty() && barcode.contains(billPrefix)) {
            barcode = barcode.replace(billPrefix, "");
        }
        // A barcode-enabled item can appear in several rows of one bill, so the barcode also
        // narrows the match. Otherwise every row for the item on that bill is updated.
        if (billItem.getBarcodeEnabled() == 1) {
            cursor2 = db.rawQuery("SELECT BILL_NO FROM BILL_ITEMS_TABLE WHERE BILL_NO=? and ITEM_ID=? and BARCODE=?", new String[]{billItem.getBillNo(), itemId, barcode});
        } else {
            cursor2 = db.rawQuery("SELECT BILL_NO FROM BILL_ITEMS_TABLE WHERE BILL_NO=? and ITEM_ID=? ", new String[]{billItem.getBillNo(), itemId});
        }

        if (cursor2.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put("SERVER_BILL_AUTO_ITEM_ID", billItem.getId());
            values.put("BILL_ITEM_SYNC_STATUS", 1);
            if (billItem.getBarcodeEnabled() == 1) {
                updateResult = db.update("BILL_ITEMS_TABLE", values,
                        "BILL_NO=? and ITEM_ID=? and BARCODE=?", new String[]{billItem.getBillNo(), itemId, barcode});
            } else {
                updateResult = db.update("BILL_ITEMS_TABLE", values,
                        "BILL_NO=? and ITEM_ID=? ", new String[]{billItem.getBillNo(), itemId});
            }

        }
        cursor2.close();
        // Returns false only when no matching bill row was found. In that case no update ran.
        return (updateResult == -1) ? false : result;
    }

    public String getBillNoByServerBillId(String serverBillId) {
        // Returns "0" when no bill has this server id, unlike the "" from
        // getSalesBillNoByServerId.
        String billNo = "0";
        Cursor c1 = db.rawQuery("SELECT BILL_NO FROM BILL_DETAILS_TABLE WHERE SERVER_BILL_ID=?", new String[]{serverBillId});
        if (c1.moveToFirst()) {
            billNo = c1.getString(c1.getColumnIndex("BILL_NO"));
        }
        c1.close();
        return billNo;
    }

    public String insertSalesReceiptMaster(String receiptNo, String billNo, String customerId,
                                           String receiptDate, String totalAmount, String paidAmount) {
        String status = "0";
        ContentValues values = new ContentValues();
        values.put("SALES_RECEIPT_MASTER_RNO", receiptNo);
        // The bill number goes into the RECEIPTNO column, and the receipt number goes into RNO.
        values.put("SALES_RECEIPT_MASTER_RECEIPTNO", billNo);
        values.put("SALES_RECEIPT_MASTER_CUSTID", customerId);
        values.put("SALES_RECEIPT_MASTER_DATE", receiptDate);
        values.put("SALES_RECEIPT_MASTER_TOTAL_DUE", totalAmount);

        values.put("SALES_RECEIPT_MASTER_PAID", paidAmount);
        values.put("SALES_RECEIPT_MASTER_STATUS", status);
        long receipt_id = db.insert("SALES_RECEIPT_MASTER_TABLE", null, values);
        return String.valueOf(receipt_id);
    }

    public String getCustomerIdByBillNo(String billNo) {
        String customerId = "";
        String query = "SELECT CUSTOMER_ID FROM BILL_DETAILS_TABLE WHERE BILL_NO=?";
        Cursor cursor = db.rawQuery(query, new String[]{billNo});
        if (cursor.moveToFirst()) {
            customerId = cursor.getString(cursor.getColumnIndex("CUSTOMER_ID"));
        }
        cursor.close();
        return customerId;
    }

    public List<ItemWithStock> getItemsWithStock(String billNo) {
        List<ItemWithStock> items = new ArrayList<>();
        String sql = "SELECT * FROM ITEM_TABLE";
        Cursor cursor = db.rawQuery(sql, new String[]{});
        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex("ID"));
            long serverId = cursor.getLong(cursor.getColumnIndex("SERVER_ITEM_AUTO_ID"));
            String name = cursor.getString(cursor.getColumnIndex("NAME"));
            String code = cursor.getString(cursor.getColumnIndex("HSN_CODE"));
            String brand = cursor.getString(cursor.getColumnIndex("ITEM_BRAND"));
            double rate = cursor.getDouble(cursor.getColumnIndex("RATE"));
            double tax = cursor.getDouble(cursor.getColumnIndex("ITEM_TAX"));
            int taxItemId = cursor.getInt(cursor.getColumnIndex("ITEM_TAX_ID"));
            String unit = cursor.getString(cursor.getColumnIndex("ITEM_UNIT"));
            int unitId = cursor.getInt(cursor.getColumnIndex("ITEM_UNIT_ID"));
            // Only items with a stock row keyed by their server id are listed. The quantity comes
            // from the first such row.
            Cursor stockCursor = db.rawQuery("SELECT * FROM STOCK_TABLE WHERE SERVER_STOCK_ITEM_ID=?", new String[]{String.valueOf(serverId)});
            if (stockCursor.moveToFirst()) {
                int quantity = stockCursor.getInt(stockCursor.getColumnIndex("QUANTITY"));
                // The bill lookup matches ITEM_ID against the item's server id, not its local ID.
                Cursor billItemsCursor = db.rawQuery("SELECT * FROM BILL_ITEMS_TABLE WHERE BILL_NO=? and ITEM_ID=?", new String[]{billNo, String.valueOf(serverId)});
                boolean isItemAdded = billItemsCursor.moveToFirst();
                billItemsCursor.close();
                ItemWithStock item = new ItemWithStock(id, serverId, name, code, brand, rate, tax, taxItemId, unit, unitId, quantity, isItemAdded);

                items.add(item);
            }
            stockCursor.close();
        }
        cursor.close();
        return items;
    }

    public String[] getBrandNames() {
        String sql = "SELECT * FROM BRAND_TABLE";
        Cursor cursor = db.rawQuery(sql, new String[]{});
        int i = 0;
        String[] brandArray = null;
        // An empty table gives an empty array, never null.
        if (cursor.getCount() > 0) {
            brandArray = new String[cursor.getCount()];
        } else {
            return new String[0];
        }
        while (cursor.moveToNext()) {
            String brand = cursor.getString(cursor.getColumnIndex("BRAND_NAME"));
            brandArray[i] = brand;
            i++;
        }

        return brandArray;
    }

    public Cursor getCustomerBillCursor(String customerId, String billNo) {
        Cursor cursor;
        // customerId is bound twice, once as the bill's CUSTOMER_ID and once as the customer's ID.
        // Only customers with CUSTOMER_SHOP_CHECKED "1" join. Returns null when empty. Otherwise
        // the caller must close the cursor.
        String sql = "select * from CUSTOMER,BILL_DETAILS_TABLE where CUSTOMER_ID=? and ID=? and CUSTOMER_SHOP_CHECKED=? and BILL_NO=?";
        cursor = db.rawQuery(sql, new String[]{customerId, customerId, "1", billNo});
        if (cursor.getCount() > 0) {
            return cursor;
        } else {
            return null;
        }


    }

    public String deletePurchaseItemById(String purchaseItemId) {
        long deleteQuoteItem = 0;
        deleteQuoteItem = db.delete("PURCHASE_ITEMS_TABLE", "PURCHASE_AUTO_ITEM_ID=?", new String[]{String.valueOf(purchaseItemId)});
        return String.valueOf(deleteQuoteItem);
    }

    public Cursor getUnsyncedSuppliers() {
        Cursor cursor;
        cursor = db.rawQuery("select * from SUPPLIER WHERE SUP_SYNC_STATUS=? ", new String[]{"0"});
        // getCount makes the query run now instead of on the first move. The caller must close the
        // returned cursor.
        cursor.getCount();
        return cursor;

    }

    public String getCustomerUuidByServerId(long serverCustomerId) {
        Cursor cursor = db.rawQuery("SELECT UUID FROM CUSTOMER WHERE SERVER_CUSTOMER_ID=?"
                , new String[]{String.valueOf(serverCustomerId)});
        // Returns "" when no customer has this server id.
        String customerUuid = "";
        if (cursor.moveToFirst()) {
            customerUuid = cursor.getString(cursor.getColumnIndex("UUID"));
        }
        cursor.close();
        return customerUuid;

    }

    public String getDefaultBankName() {
        // Returns "" when no bank is flagged default. If several are flagged, the first row wins.
        Cursor cursor = db.rawQuery("SELECT name FROM banks WHERE is_default=?", new String[]{"1"});
        String bankName = "";
        if (cursor.moveToFirst()) {
            bankName = cursor.getString(cursor.getColumnIndex("name"));
        }
        cursor.close();
        return bankName;
    }

    public boolean hasSalesReceipt(String salesId) {
        boolean hasReceipt = false;
        Cursor cursor = db.rawQuery("SELECT * FROM SALES_RECEIPT_TABLE WHERE SALES_ID=?",
                new String[]{salesId});
        if (cursor.getCount() > 0) {
            hasReceipt = true;
        }
        cursor.close();
        return hasReceipt;
    }

    public Cursor getBillDetailsCursor(String billNo) {
        Cursor cursor;
        String sql = "select * from BILL_DETAILS_TABLE where BILL_NO=?";
        cursor = db.rawQuery(sql, new String[]{billNo});
        // Returns null when no bill matches. Otherwise the caller must close the cursor.
        if (cursor.getCount() > 0) {
            return cursor;
        } else {
            return null;
        }


    }

    public String[] getCreditShopNames() {
        // DISTINCT keeps one entry per shop even when it has many credit bills. The match on
        // "credit" is exact and case-sensitive.
        Cursor cr = db.rawQuery("SELECT DISTINCT CUSTOMER.SHOP_NAME FROM CUSTOMER, BILL_DETAILS_TABLE WHERE CUSTOMER.UUID=BILL_DETAILS_TABLE.CUSTOMER_ID AND PAYMENT_TYPE=?", new String[]{"credit"});
        String[] custName;
        int i = 0;
        if (cr.getCount() > 0) {
            custName = new String[cr.getCount()];
            while (cr.moveToNext()) {
                custName[i] = cr.getString(cr.getColumnIndex("SHOP_NAME"));
                i++;
            }
            cr.close();
            return custName;
        }
        cr.close();
        return new String[0];
    }

    /**
     * Works only on the quote with the highest SALES_QUOTE_AUTO_ID, so call it right after that
     * quote and its items are inserted. Any older quote keeps its stored totals.
     */
    public boolean updateSalesQuoteTotals() {
        // The "#.00" pattern always keeps two decimals but drops a leading zero, so 100.0 becomes
        // "100.00" and 0.5 becomes ".50".
        DecimalFormat oneDecimal = new DecimalFormat("#.00");
        ContentValues values = new ContentValues();
        Cursor cur = db.rawQuery(" SELECT * FROM SALES_QUOTE_TABLE WHERE SALES_QUOTE_AUTO_ID = (SELECT MAX(SALES_QUOTE_AUTO_ID) FROM SALES_QUOTE_TABLE)", new String[]{});

        long isUpdated = -1;

        while (cur.moveToNext()) {

            String billId = cur.getString(cur.getColumnIndex("SALES_QUOTE_BILL_NO"));

            Log.d(logTag, "updateSalesQuote: billId: " + billId);

            // Items link to a quote through SQ_ID holding the quote's bill number. That is the
            // value insertSalesQuoteItem writes from its first argument.
            Cursor c = db.rawQuery("SELECT SUM(SALES_QUOTE_ITEM_TOTAL) as total,SUM(SALES_QUOTE_ITEM_TAX_AMOUNT) as vat FROM SALES_QUOTE_ITEM_TABLE WHERE SQ_ID =?", new String[]{billId});

            while (c.moveToNext()) {
                String netTotal = c.getString(c.getColumnIndex("total"));
                String tax = c.getString(c.getColumnIndex("vat"));

                // SUM returns NULL when the quote has no items, and parsing that throws. At least
                // one item must exist first. Example: total 118.00 and vat 18.00 give a taxable
                // amount of 100.0.
                Float taxableAmount = Float.parseFloat(netTotal) - Float.parseFloat(tax);

                Log.d(logTag, "updateSalesQuote: total: " + netTotal);
                Log.d(logTag, "updateSalesQuote: vat" + tax);
                Log.d(logTag, "updateSalesQuote: taxable amt" + taxableAmount);

                values.put("SALES_QOUTE_TAX", tax);
                values.put("NET_TOTAL", netTotal);
                values.put("TAXABLE_AMOUNT", oneDecimal.format(taxableAmount));

                isUpdated = db.update("SALES_QUOTE_TABLE", values, "SALES_QUOTE_BILL_NO =? ",
                        new String[]{billId});
            }

            c.close();
        }
        cur.close();
        return (isUpdated != -1) ? true : false;
    }


    public String insertRegister(String registrationNo, String typedText, String newDate) {
        Cursor cursor = db.rawQuery("select * from REGISTER_TABLE where REGISTER_TYPE=?",
                new String[]{registrationNo});
        // An existing row of this type blocks a new registration. A toast is shown and null is
        // returned.
        if (cursor.getCount() > 0) {
            cursor.moveToLast();
            ToastCompat.makeText(context, "Expired Plz Activate it", Toast.LENGTH_SHORT)
                    .show();

            return null;
        }
        currentDate();
        ContentValues values = new ContentValues();
        values.put("REGISTER_USERNAME", typedText);
        // REGISTER_PASSWORD receives the newDate argument. The expiry is set one month from the
        // registration date.
        values.put("REGISTER_PASSWORD", newDate);
        values.put("REGISTER_TYPE", registrationNo);
        values.put("REGISTER_DATE", currentDate());
        values.put("EXPIRY_DATE", getNextMonthDate());
        long delete = db.insert("REGISTER_TABLE", null, values);
        String Id = String.valueOf(delete);
        return Id;
    }

    public String getNextPaymentNo() {
        // Returns "1" when the table is empty. Otherwise returns one more than the highest
        // existing number.
        String nextPaymentNo = "1";
        Cursor c = db.rawQuery("SELECT * FROM PURCHASE_PAYMENT_TABLE", new String[]{});
        if (c.getCount() > 0) {
            nextPaymentNo = "0";
            // The CAST makes the max numeric. As text, "9" would sort above "10". Example: payment
            // numbers 1, 2 and 10 give a next number of "11". A value that is not a number casts
            // to 0.
            Cursor c1 = db.rawQuery("SELECT max(CAST(PAYMENT_NO as INTEGER)) as paymentno FROM PURCHASE_PAYMENT_TABLE", new String[]{});
            if (c1.getCount() > 0) {
                if (c1.moveToFirst()) {
                    int paymentNo = c1.getInt(c1.getColumnIndex("paymentno"));
                    nextPaymentNo = String.valueOf((paymentNo + 1));
                }
            }
            c1.close();
            c.close();
            return nextPaymentNo;
        }
        c.close();
        return nextPaymentNo;
    }
    private static final String TAG = "DBMANAGER";
    private static final String TABLE_ITEM = "ITEM_TABLE";
    private static final String ID = "ID";
    private static final String SERVER_ITEM_AUTO_ID = "SERVER_ITEM_AUTO_ID";
    private static final String TABLE_TAX = "TAX_TABLE";
    private static final String SERVER_TAX_AUTO_ID = "SERVER_TAX_AUTO_ID";
    private static final String TAX_VALUE = "TAX_VALUE";
    private static final String TABLE_UNIT = "UNIT_TABLE";
    private static final String SERVER_UNIT_AUTO_ID = "SERVER_UNIT_AUTO_ID";
    private static final String UNIT_ID = "UNIT_ID";
    private static final String TABLE_CREDIT_PURCHASE = "PURCHASE_DETAILS_TABLE";
    private static final String PURCHASE_BILL_NO = "PURCHASE_BILL_NO";
    private static final String PURCHASE_BILL_DATE = "PURCHASE_BILL_DATE";
    private static final String PURCHASE_SUPPLIER = "PURCHASE_SUPPLIER";
    private static final String PURCHASE_SUPPLIER_ID = "PURCHASE_SUPPLIER_ID";
    private static final String PURCHASE_SUPPLIER_INVOICE_NUM = "PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM";
    private static final String PURCHASE_GRAND_TOTAL = "PURCHASE_GRAND_TOTAL";
    private static final String PURCHASE_TOTAL = "PURCHASE_TOTAL";
    private static final String PURCHASE_PAID_AMOUNT = "PURCHASE_PAID_AMOUNT";
    private static final String PURCHASE_BALANCE_AMOUNT = "PURCHASE_BALANCE_AMOUNT";
    private static final String PURCHASE_TYPE = "PURCHASE_TYPE";
    private static final String TYPE_CREDIT_PURCHASE_ITEM = "P";
    private static final String PURCHASE_PAYMENT_TYPE = "PURCHASE_PAYMENT_TYPE";
    private static final String P_DATE = "P_DATE";
    private static final String TABLE_SALES_RECEIPT = "SALES_RECEIPT_TABLE";
    private static final String S_DATE = "S_DATE";
    private static final String RECEIPT_SYNC_STATUS = "RECEIPT_SYNC_STATUS";
    private static final String SALES_ID = "SALES_ID";
    private static final String RECEIPT_NO = "RECEIPT_NO";
    private static final String SALES_RECEIPT_SERVER_ID = "SALES_RECEIPT_SERVER_ID";
    /**
     * This names the same table as TABLE_BILL_DETAILS. Credit-sales queries and sync queries read
     * and write one set of bill rows.
     */
    private static final String TABLE_CREDIT_SALES = "BILL_DETAILS_TABLE";
    private static final String BILL_DETAILS_INVOICE_NUM = "BILL_DETAILS_INVOICE_NUM";
    private static final String S_RECEIPT_NO = "R_NO";
    private static final String TABLE_SUPPLIER = "SUPPLIER";
    private static final String UUID_SUPPLIER = "UUID";
    private static final String SUPPLIER_NAME = "SUPPLIER_NAME";
    private static final String TABLE_CREDIT_RECEIPT = "SALES_RECEIPT_MASTER_TABLE";
    private static final String SALES_RECEIPT_MASTER_TABLE_SYNC_STATUS = "SALES_RECEIPT_MASTER_STATUS";
    private static final String SALES_RECEIPT_MASTER_RECEIPT_NO = "SALES_RECEIPT_MASTER_RECEIPTNO";
    private static final String SALES_RECEIPT_MASTER_SERVER_ID = "SALES_RECEIPT_MASTER_SERVER_ID";
    private static final String TABLE_REGISTER = "REGISTER_TABLE";
    private static final String REGISTER_TYPE = "REGISTER_TYPE";
    private static final String REGISTER_PASSWORD = "REGISTER_PASSWORD";
    private static final String REGISTER_USERNAME = "REGISTER_USERNAME";
    private static final String REGISTER_DATE = "REGISTER_DATE";
    private static final String EXPIRY_DATE = "EXPIRY_DATE";
    private static final String TABLE_BILL_ITEMS = "BILL_ITEMS_TABLE";
    private static final String BILL_ITEM_SYNC_STATUS = "BILL_ITEM_SYNC_STATUS";
    private static final String BILL_ITEM_QUANTITY = "QUANTITY";
    private static final String BILL_ITEM_PACKAGE_QTY = "PACK_QTY";
    private static final String BILL_NO = "BILL_NO";
    private static final String ITEM_ID = "ITEM_ID";
    private static final String BILL_UNIT_ID = "BILL_UNIT_ID";
    private static final String RATE = "RATE";
    private static final String AMOUNT = "TOTAL";
    private static final String TAX_AMOUNT = "TAX_AMOUNT";
    private static final String TAX_SLAB = "TAX_SLAB";
    private static final String BILL_ITEM_SGST = "SGST";
    private static final String BILL_ITEM_CGST = "CGST";
    private static final String BILL_ITEM_BARCODE_ENABLED = "BARCODE_ENABLED";
    private static final String BILL_ITEM_SPOTENTRY = "IS_SPOTENTRY";
    private static final String BILL_ITEM_OTHER_NAME = "BILL_ITEM_OTHER_NAME";
    private static final String BILL_ITEM_PACKAGE = "IS_PACKAGE";
    private static final String BARCODE = "BARCODE";
    private static final String TABLE_BILL_DETAILS = "BILL_DETAILS_TABLE";
    private static final String STATUS = "STATUS";
    private static final String DATE = "DATE";
    private static final String TIME = "TIME";
    private static final String NET_TOTAL = "NET_TOTAL";
    private static final String PAID_AMOUNT = "PAID_AMOUNT";
    private static final String BALANCE_AMOUNT = "BALANCE_AMOUNT";
    private static final String DUE_AMOUNT = "DUE_AMOUNT";
    private static final String PAY_MODE = "PAY_MODE";
    private static final String CASH_AMOUNT = "CASH_AMOUNT";
    private static final String BANK_AMOUNT = "BANK_AMOUNT";
    private static final String BANK_ID = "BANK_ID";
    private static final String CUSTOMER_ID = "CUSTOMER_ID";
    private static final String DISCOUNT = "DISCOUNT";
    private static final String VAT = "VAT";
    private static final String GRAND_TOTAL = "GRAND_TOTAL";
    private static final String PAYMENT_TYPE = "PAYMENT_TYPE";
    private static final String BILL_DETAILS_SYNC_STATUS = "BILL_DETAILS_SYNC_STATUS";
    private static final String TABLE_BANK = "banks";
    private static final String BANK_ID1 = "id";
    private static final String BANK_SERVER_ID1 = "server_id";
    /**
     * Customer rows are keyed by a "UUID" column, the same column name the supplier table uses.
     * The server's own customer id is held separately in SERVER_CUSTOMER_ID.
     */
    private static final String CUSTOMER_ID_1 = "UUID";
    private static final String CUSTOMER_SERVER_ID = "SERVER_CUSTOMER_ID";
    private static final String TABLE_CUSTOMER = "CUSTOMER";
    private static final String SHOP_NAME = "SHOP_NAME";
    private static final String CUSTOMER_TYPE = "CUSTOMER_TYPE";
    private static final String EDIT_MODE_CUSTOMER = "EDIT_MODE";
    private static final String GST_TYPE = "GST_TYPE";
    private static final String CUSTOMER_SHOP_CHECKED = "CUSTOMER_SHOP_CHECKED";
    private static final String TABLE_EXPENSE = "expenses";
    private static final String EXPENSE_ID = "id";
    private static final String DATE_TIME = "date_time";
    private static final String BILL_NUMBER = "bill_no";
    private static final String EXPENSE_PARTY_ID = "party_id";
    private static final String EXPENSE_GROUP_ID = "group_id";
    private static final String EXPENSE_CATEGORY_ID = "category_id";
    private static final String EXPENSE_NAME = "name";
    private static final String EXPENSE_REMARKS = "remarks";
    private static final String EXPENSE_AMOUNT = "amount";
    private static final String EXPENSE_TYPE = "type";
    private static final String TABLE_PARTY = "parties";
    private static final String PARTY_ID = "id";
    private static final String PARTY_NAME = "name";
    private static final String TABLE_GROUP = "groups";
    private static final String GROUP_ID = "id";
    private static final String GROUP_NAME = "name";
    private static final String TABLE_EXPENSE_CATEGORY = "categories";
    private static final String CATEGORY_ID = "id";
    private static final String CATEGORY_NAME = "name";
    private static final String CATEGORY_TYPE = "type";
    private static final String TABLE_UNSYNCED_CREDIT_PURCHASE = "PURCHASE_PAYMENT_TABLE";

    public Cursor findSupplierByName(String supplierName) {
        // lower() on both sides makes the match case-insensitive. SQLite's built-in lower() folds
        // only ASCII letters, so non-ASCII names must match exactly.
        return db.rawQuery("SELECT * FROM " + TABLE_SUPPLIER + " WHERE lower(" + SUPPLIER_NAME + ")=lower(?)", new String[]{supplierName});
    }

    public Cursor getCreditReceiptsByCustomer(String fromDate, String toDate, String customerId) {
        // A bill is listed when one of its own receipts (SALES_ID holds the bill number) is dated
        // in the range. DISTINCT keeps one copy of each bill. Dates go through date() and are
        // compared as text, so fromDate and toDate must be in YYYY-MM-DD form.
        Cursor cursor = db.rawQuery(" SELECT DISTINCT " + TABLE_CREDIT_SALES + "." + BILL_NO + ", " + TABLE_CREDIT_SALES + "." + DATE + ", " + TABLE_CREDIT_SALES + "." + CUSTOMER_ID + ", " + TABLE_CREDIT_SALES + "." + BILL_DETAILS_INVOICE_NUM + "," + TABLE_CREDIT_SALES + "." + NET_TOTAL + ", " + TABLE_CREDIT_SALES + "." + PAID_AMOUNT + ", " + TABLE_CREDIT_SALES + "." + DUE_AMOUNT + ", " + TABLE_CREDIT_SALES + "." + BALANCE_AMOUNT + " FROM " + TABLE_CREDIT_SALES + ", " + TABLE_SALES_RECEIPT + " WHERE " + TABLE_SALES_RECEIPT + "." + SALES_ID + "=" + TABLE_CREDIT_SALES + "." + BILL_NO + " and date(" + TABLE_SALES_RECEIPT + "." + S_DATE + ") between ? and ? and " + TABLE_CREDIT_SALES + "." + CUSTOMER_ID + "=? and " + PAYMENT_TYPE + "=?",
                new String[]{fromDate, toDate, customerId, "credit"});

        // Returns null instead of an empty cursor when nothing matches, so callers must check for
        // null before reading.
        if (cursor.getCount() > 0) {
            Log.d("CUR_SIZE", String.valueOf(cursor.getCount()));
            return cursor;
        } else {
            Log.d("CUR_SIZE", String.valueOf(cursor.getCount()));
            return null;
        }
    }

    public Cursor findAdminLogin(String adminUser, String adminPassword) {
        // rawQuery returns a cursor even when nothing matches. A failed login shows as an empty
        // cursor, and the non-null branch is always taken.
        Cursor cur = db.rawQuery("select * from  LOGIN_ADMIN_TABLE Where ADMIN_USER_NAME=? and ADMIN_PASSWORD=? ",
                new String[]{adminUser, adminPassword});

        if (cur != null) {
            return cur;
        }

        return null;
    }

    public boolean markReceiptDetailSynced(SalesReceiptDetail salesReceiptDetail) {
        boolean status;
        String prefix = getBillPrefix();
        int prefix_length = prefix.length();
        // Receipt numbers sent to the server carry the bill prefix, but the local table stores
        // them without it. The prefix length is cut off before matching. A receipt number shorter
        // than the prefix throws here.
        String receiptNumber = salesReceiptDetail.getReceiptNo().substring(prefix_length);

        // Sync status "0" marks rows not yet sent. Only those are eligible, so a detail already
        // marked synced is never matched again.
        Cursor cur = db.rawQuery("SELECT * FROM " + TABLE_SALES_RECEIPT + " WHERE " + RECEIPT_SYNC_STATUS + "=? and " + SALES_ID + "=? and " + RECEIPT_NO + "=?", new String[]{"0", salesReceiptDetail.getSalesBillNo(), receiptNumber});
        long n;
        if (cur.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put(SALES_RECEIPT_SERVER_ID, salesReceiptDetail.getId());
            values.put(RECEIPT_SYNC_STATUS, 1);
            // The server id is stored alongside the status flip so the local row can later be tied
            // to its server copy.
            n = db.update(TABLE_SALES_RECEIPT, values, RECEIPT_SYNC_STATUS + "=? and " + SALES_ID + "=? and " + RECEIPT_NO + "=?", new String[]{"0", salesReceiptDetail.getSalesBillNo(), receiptNumber});
        } else {
            n = -1;
        }
        cur.close();

        // n is -1 only when no unsynced row was found. db.update returns a row count, never -1, so
        // a found row always yields true.
        if (n != -1) {
            status = true;
        } else {
            status = false;
        }

        return status;
    }

    /**
     * Keeps at most one register row per registerType: it updates an existing row, otherwise it
     * inserts one. Returns the updated row count, or the new row id ("-1" if the insert fails), as
     * a string.
     */
    public String upsertRegister(String registerType, String userName, String password) {
        String ret = null;

        String registerQuery = "select * from " + TABLE_REGISTER + " where " + REGISTER_TYPE + "=?";

        Cursor registerCur = db.rawQuery(registerQuery, new String[]{registerType});
        if (registerCur.getCount() > 0) {
            registerCur.moveToNext();
            ContentValues values = new ContentValues();
            values.put(REGISTER_USERNAME, userName);
            values.put(REGISTER_PASSWORD, password);
            values.put(REGISTER_TYPE, registerType);
            values.put(REGISTER_DATE, currentDate());
            values.put(EXPIRY_DATE, getDefaultExpiryDate());
            ret = String.valueOf(db.update(TABLE_REGISTER, values, REGISTER_TYPE + " = ?", new String[]{registerType}));
        } else {
            currentDate();
            //Inserting the data in the register Table
            ContentValues values = new ContentValues();
            values.put(REGISTER_USERNAME, userName);
            values.put(REGISTER_PASSWORD, password);
            values.put(REGISTER_TYPE, registerType);
            values.put(REGISTER_DATE, currentDate());
            values.put(EXPIRY_DATE, getDefaultExpiryDate());
            ret = String.valueOf(db.insert(TABLE_REGISTER, null, values));
        }

        return ret;
    }

    public String deleteBillItems(String billNo) {
        Log.d("BILLID", billNo);
        //Deletes all items of the given bill from the bill item table
        int n = db.delete(TABLE_BILL_ITEMS, BILL_NO + " = ?", new String[]{billNo});

        //The number of deleted rows is being returned.
        return String.valueOf(n);
    }

    /**
     * Only indexes 0 to 4 are filled: supplier, VAT, date, invoice number and grand total. The
     * rest stay null. If several rows match, the last one wins. If none match, every entry is
     * null.
     */
    public String[] getPurchaseSummaryByBillNo(String billNumber) {
        String[] result = new String[10];
        String query = " select " + TABLE_CREDIT_PURCHASE + "." + PURCHASE_GRAND_TOTAL + ", " + TABLE_CREDIT_PURCHASE + "." + PURCHASE_BILL_DATE + ",PURCHASE_DETAILS_TABLE." + PURCHASE_SUPPLIER_INVOICE_NUM + "," + TABLE_CREDIT_PURCHASE + "." + PURCHASE_SUPPLIER + "," + TABLE_SUPPLIER + "." + VAT + " from " + TABLE_CREDIT_PURCHASE + ", " + TABLE_SUPPLIER + " " +
                "where " + TABLE_CREDIT_PURCHASE + "." + PURCHASE_BILL_NO + " = ? and " + TABLE_CREDIT_PURCHASE + "." + PURCHASE_SUPPLIER_ID + " = " + TABLE_SUPPLIER + "." + UUID_SUPPLIER;

        Cursor cur = db.rawQuery(query, new String[]{billNumber});
        while (cur.moveToNext()) {
            String supplier_name = cur.getString(cur.getColumnIndex(PURCHASE_SUPPLIER));
            String vat = cur.getString(cur.getColumnIndex(VAT));
            String date = cur.getString(cur.getColumnIndex(PURCHASE_BILL_DATE));
            String invoice_number = cur.getString(cur.getColumnIndex(PURCHASE_SUPPLIER_INVOICE_NUM));
            String grandTotal = cur.getString(cur.getColumnIndex(PURCHASE_GRAND_TOTAL));
            result[0] = supplier_name;
            result[1] = vat;
            result[2] = date;
            result[3] = invoice_number;
            result[4] = grandTotal;
        }

        cur.close();
        return result;
    }

    public List<SalesOrderItem> getUnsyncedSalesItems() {
        // Items are taken only from bills whose status is "Finished" and whose item rows are still
        // unsynced ("0"). Items of open bills are held back until the bill is finished.
        String query = "SELECT BILL_ITEMS_TABLE.* FROM " + TABLE_BILL_ITEMS + " INNER JOIN " + TABLE_BILL_DETAILS + " on " + TABLE_BILL_DETAILS + "." + BILL_NO + "=" + TABLE_BILL_ITEMS + "." + BILL_NO + " and " + TABLE_BILL_DETAILS + "." + STATUS + "=? WHERE " + TABLE_BILL_ITEMS + "." + BILL_ITEM_SYNC_STATUS + "=?";
        Cursor cur = db.rawQuery(query, new String[]{"Finished", "0"});

        List<SalesOrderItem> salesOrderItems = new ArrayList<>();

        String prefix = getBillPrefix();

        long companyId = helper.getCompany().getId();
        long userId = session.getFirstUser().getId();
        while (cur.moveToNext()) {
            // The bill prefix is added so the number matches the form the server uses. The sync
            // markers strip it again.
            String billNo = prefix + cur.getString(cur.getColumnIndex(BILL_NO));
            String itemId = cur.getString(cur.getColumnIndex(ITEM_ID));
            int taxslab = cur.getInt(cur.getColumnIndex(TAX_SLAB));
            String unitId = cur.getString(cur.getColumnIndex(BILL_UNIT_ID));
            int quantity = cur.getInt(cur.getColumnIndex(BILL_ITEM_QUANTITY));
            int packageQty = cur.getInt(cur.getColumnIndex(BILL_ITEM_PACKAGE_QTY));
            double rate = cur.getDouble(cur.getColumnIndex(RATE));
            double total = cur.getDouble(cur.getColumnIndex(AMOUNT));
            double taxAmount = cur.getDouble(cur.getColumnIndex(TAX_AMOUNT));
            // Net line amount before tax. For example, total 118.0 with tax 18.0 gives 100.0.
            double amount = total - taxAmount;
            double sgst = cur.getDouble(cur.getColumnIndex(BILL_ITEM_SGST));
            double cgst = cur.getDouble(cur.getColumnIndex(BILL_ITEM_CGST));
            int spotentry = cur.getInt(cur.getColumnIndex(BILL_ITEM_SPOTENTRY));
            int barcodeenabled = cur.getInt(cur.getColumnIndex(BILL_ITEM_BARCODE_ENABLED));
            int packageEnabled = cur.getInt(cur.getColumnIndex(BILL_ITEM_PACKAGE));
            String other = cur.getString(cur.getColumnIndex(BILL_ITEM_OTHER_NAME));
            String barcode = null;
            Long serverItemId = null;
            long taxId = 0;
            long unitID2 = 0;
            // Only barcode-enabled lines send a barcode, prefixed like the bill number. Others
            // send null.
            if (barcodeenabled == 1) {
                barcode = prefix + cur.getString(cur.getColumnIndex(BARCODE));
            }

            // Spot entries have no catalogue item, so serverItemId stays null for them. It also
            // stays null when the local item row is missing.
            if (spotentry == 0) {
                Cursor itemCursor = db.rawQuery("SELECT " + SERVER_ITEM_AUTO_ID + " FROM " + TABLE_ITEM + " WHERE " + ID + "=?", new String[]{itemId});

                if (itemCursor.moveToFirst()) {
                    serverItemId = itemCursor.getLong(itemCursor.getColumnIndex(SERVER_ITEM_AUTO_ID));
                }
                itemCursor.close();
            }

            // The tax row is found by its value equal to the line's integer slab. If no tax row
            // has that value, taxId stays 0.
            Cursor taxCursor = db.rawQuery("SELECT " + SERVER_TAX_AUTO_ID + " FROM " + TABLE_TAX + " WHERE " + TAX_VALUE + "=?", new String[]{String.valueOf(taxslab)});

            if (taxCursor.moveToFirst()) {
                taxId = taxCursor.getLong(taxCursor.getColumnIndex(SERVER_TAX_AUTO_ID));
            }

            taxCursor.close();

            // If the unit is not found, unitID2 stays 0.
            Cursor unitCursor = db.rawQuery("SELECT " + SERVER_UNIT_AUTO_ID + " FROM " + TABLE_UNIT + " WHERE " + UNIT_ID + "=?", new String[]{unitId});

            if (unitCursor.moveToFirst()) {
                unitID2 = unitCursor.getLong(unitCursor.getColumnIndex(SERVER_UNIT_AUTO_ID));
            }
            unitCursor.close();

            SalesOrderItem salesOrderItem = new SalesOrderItem(null, userId, companyId, null, billNo, serverItemId, unitID2, taxId, quantity, taxslab, taxAmount, sgst, cgst, rate, rate, amount, total, spotentry, barcode, other, barcodeenabled, packageEnabled, packageQty);
            salesOrderItems.add(salesOrderItem);
        }
        cur.close();

        return salesOrderItems;
    }

    /**
     * Selects customers with type "R" and edit mode "0". Returns an empty array when none match.
     */
    public String[] getNewCustomerShopNames() {
        String query = "SELECT * FROM " + TABLE_CUSTOMER + " WHERE " + CUSTOMER_TYPE + "=? and " + EDIT_MODE_CUSTOMER + "=?";
        Cursor cur = db.rawQuery(query, new String[]{"R", "0"});
        if (cur.getCount() > 0) {
            String[] shopNames = new String[cur.getCount()];
            int i = 0;
            while (cur.moveToNext()) {
                String name = cur.getString(cur.getColumnIndex(SHOP_NAME));
                shopNames[i] = name;
                i++;
            }
            return shopNames;
        }
        return new String[]{};
    }

    /**
     * Returns the next free receipt number as a string, or "1" when the table is empty.
     */
    public String nextReceiptNumber() {
        int receiptNumber = 0;

        Cursor cur = db.rawQuery("SELECT * FROM " + TABLE_SALES_RECEIPT + " ", new String[]{});
        if (cur.getCount() > 0) {
            String str_receiptNumber = "";

            // R_NO is cast to INTEGER so the maximum is numeric, not textual. For stored values
            // "7", "12" and "9", max is 12 and the next number is 13, where a text comparison
            // would pick "9".
            Cursor maxCursor = db.rawQuery("select max(CAST(" + S_RECEIPT_NO + " as INTEGER)) as receiptno from " + TABLE_SALES_RECEIPT + " ", new String[]{});
            if (maxCursor.getCount() > 0) {
                while (maxCursor.moveToNext()) {
                    str_receiptNumber = maxCursor.getString(maxCursor.getColumnIndex("receiptno"));
                }
                receiptNumber = Integer.parseInt(str_receiptNumber) + 1;
            }

            cur.close();
            maxCursor.close();
            return String.valueOf(receiptNumber);
        }

        cur.close();
        return "1";
    }

    public Cursor findSupplierNameById(String supplierId) {
        return db.rawQuery("SELECT " + SUPPLIER_NAME + " FROM " + TABLE_SUPPLIER + " WHERE " + UUID_SUPPLIER + "=?", new String[]{supplierId});
    }

    public Cursor getCreditPurchasesBySupplier(String fromDate, String toDate, String supplierId) {
        // Same shape as the credit-receipt query: a purchase is listed when one of its own
        // payments (PURCHASE_ID holds the purchase's invoice number) is dated in range, and
        // DISTINCT keeps one copy of each. Returns null when nothing matches.
        Cursor cursor = db.rawQuery(" SELECT DISTINCT " + TABLE_CREDIT_PURCHASE + "." + PURCHASE_BILL_NO + ", " + TABLE_CREDIT_PURCHASE + "." + PURCHASE_BILL_DATE + "," + TABLE_CREDIT_PURCHASE + "." + PURCHASE_SUPPLIER_ID + "," + TABLE_CREDIT_PURCHASE + "." + PURCHASE_SUPPLIER_INVOICE_NUM + "," + TABLE_CREDIT_PURCHASE + "." + PURCHASE_GRAND_TOTAL + "," + TABLE_CREDIT_PURCHASE + "." + PURCHASE_PAID_AMOUNT + "," + TABLE_CREDIT_PURCHASE + "." + PURCHASE_BALANCE_AMOUNT + " FROM " + TABLE_CREDIT_PURCHASE + "," + TABLE_UNSYNCED_CREDIT_PURCHASE + " WHERE " + TABLE_UNSYNCED_CREDIT_PURCHASE + ".PURCHASE_ID=" + TABLE_CREDIT_PURCHASE + "." + PURCHASE_SUPPLIER_INVOICE_NUM + " and date(" + TABLE_UNSYNCED_CREDIT_PURCHASE + "." + P_DATE + ") between ? and ? and " + TABLE_CREDIT_PURCHASE + "." + PURCHASE_SUPPLIER_ID + "=? and " + PURCHASE_PAYMENT_TYPE + "=?",
                new String[]{fromDate, toDate, supplierId, "credit"});
        if (cursor.getCount() > 0) {
            Log.d(TAG, "getting_salesbasedonsupplier_date: " + "cursorCount: " + cursor.getCount());
            return cursor;
        } else {
            Log.d(TAG, "getting_salesbasedonsupplier_date: " + "cursorCount: " + cursor.getCount());
            return null;
        }

    }

    public Cursor findUserLogin(String userName, String password) {
        Cursor cur = db.rawQuery("select * from  LOGIN_USER_TABLE Where USER_NAME=? and PASSWORD=? ",
                new String[]{userName, password});

        if (cur != null) {
            return cur;
        }

        return null;
    }

    /**
     * Same flow as markReceiptDetailSynced, but against the receipt master table, matched by
     * receipt number alone.
     */
    public boolean markSalesReceiptSynced(SalesReceipt salesReceipt) {
        boolean status;
        String prefix = getBillPrefix();
        int prefix_length = prefix.length();
        String receiptNumber = salesReceipt.getReceiptNo().substring(prefix_length);
        Cursor cur = db.rawQuery("SELECT * FROM " + TABLE_CREDIT_RECEIPT + " WHERE " + SALES_RECEIPT_MASTER_TABLE_SYNC_STATUS + "=? and " + SALES_RECEIPT_MASTER_RECEIPT_NO + "=?", new String[]{"0", receiptNumber});
        long n;
        if (cur.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put(SALES_RECEIPT_MASTER_SERVER_ID, salesReceipt.getId());
            values.put(SALES_RECEIPT_MASTER_TABLE_SYNC_STATUS, 1);
            n = db.update(TABLE_CREDIT_RECEIPT, values, SALES_RECEIPT_MASTER_TABLE_SYNC_STATUS + "=? and " + SALES_RECEIPT_MASTER_RECEIPT_NO + "=?", new String[]{"0", receiptNumber});
        } else {
            n = -1;
        }
        cur.close();

        if (n != -1) {
            status = true;
        } else {
            status = false;
        }

        return status;
    }

    public String upsertRegisterDetailed(String registerType, String userName, String password, String uniqueId) {
        String ret = null;

        String registerQuery = "select * from " + TABLE_REGISTER + " where " + REGISTER_TYPE + "=?";

        Cursor registerCur = db.rawQuery(registerQuery, new String[]{registerType});
        if (registerCur.getCount() > 0) {
            registerCur.moveToNext();
            ContentValues values = new ContentValues();
            values.put(REGISTER_USERNAME, userName);
            values.put(REGISTER_PASSWORD, password);
            values.put(REGISTER_TYPE, registerType);
            values.put(REGISTER_DATE, currentDate());
            values.put(EXPIRY_DATE, getDefaultExpiryDate());
            ret = String.valueOf(db.update(TABLE_REGISTER, values, REGISTER_TYPE + " = ?", new String[]{registerType}));
        } else {
            currentDate();
            //Inserting the data in the register Table
            ContentValues values = new ContentValues();
            values.put(REGISTER_USERNAME, userName);
            values.put(REGISTER_PASSWORD, password);
            values.put(REGISTER_TYPE, registerType);
            values.put(REGISTER_DATE, currentDate());
            values.put(EXPIRY_DATE, getDefaultExpiryDate());
            ret = String.valueOf(db.insert(TABLE_REGISTER, null, values));
        }

        return ret;
    }

    public boolean deleteBillItem2(String billNumber, String itemId) {
        int n = db.delete(TABLE_BILL_ITEMS, BILL_NO + "=? and " + ITEM_ID + "=?", new String[]{billNumber, itemId});
        // True when at least one row for that bill and item was deleted.
        return n != 0;
    }

    public List<ExpenseReport> getExpenses() {
        String query = "SELECT * FROM " + TABLE_EXPENSE;
        Cursor cur = db.rawQuery(query, null);
        List<ExpenseReport> reports = new ArrayList<>();

        String prefix = getBillPrefix();

        while (cur.moveToNext()) {
            long id = cur.getLong(cur.getColumnIndex(EXPENSE_ID));
            String dateTime = cur.getString(cur.getColumnIndex(DATE_TIME));
            // The bill number is reported with the bill prefix, matching the form used for sales.
            String billNumber = prefix + cur.getString(cur.getColumnIndex(BILL_NUMBER));
            String str_partyId = cur.getString(cur.getColumnIndex(EXPENSE_PARTY_ID));
            String str_groupId = cur.getString(cur.getColumnIndex(EXPENSE_GROUP_ID));
            String str_catId = cur.getString(cur.getColumnIndex(EXPENSE_CATEGORY_ID));
            String name = cur.getString(cur.getColumnIndex(EXPENSE_NAME));
            String remarks = cur.getString(cur.getColumnIndex(EXPENSE_REMARKS));
            double amount = cur.getDouble(cur.getColumnIndex(EXPENSE_AMOUNT));
            String type = cur.getString(cur.getColumnIndex(EXPENSE_TYPE));
            String groupName = null;
            String partyName = null;
            String catName = null;

            // Type "G" entries resolve party and group names. Every other type resolves a category
            // name, limited to categories of type "expense". Any name not found stays null.
            if (type.equals("G")) {

                Cursor cur2 = db.rawQuery("SELECT " + PARTY_NAME + " FROM " + TABLE_PARTY + " WHERE " + PARTY_ID + "=?", new String[]{str_partyId});
                if (cur2.moveToFirst()) {
                    partyName = cur2.getString(cur2.getColumnIndex(PARTY_NAME));
                }
                cur2.close();

                Cursor cur3 = db.rawQuery("SELECT " + GROUP_NAME + " FROM " + TABLE_GROUP + " WHERE " + GROUP_ID + "=?", new String[]{str_groupId});
                if (cur3.moveToFirst()) {
                    groupName = cur3.getString(cur3.getColumnIndex(GROUP_NAME));
                }
                cur3.close();

            } else {

                Cursor cur4 = db.rawQuery("SELECT " + CATEGORY_NAME + " FROM " + TABLE_EXPENSE_CATEGORY + " WHERE " + CATEGORY_ID + "=? and " + CATEGORY_TYPE + "=?", new String[]{str_catId, "expense"});
                if (cur4.moveToFirst()) {
                    catName = cur4.getString(cur4.getColumnIndex(CATEGORY_NAME));
                }
                cur4.close();

            }

            reports.add(new ExpenseReport(id, billNumber, groupName, partyName, catName, name, amount, type, remarks, dateTime));
        }

        cur.close();

        return reports;
    }

    public List<SalesOrder> getUnsyncedSales() {

        // Only finished bills that have not been synced ("0") are collected.
        String query = "SELECT * FROM " + TABLE_BILL_DETAILS + " WHERE " + BILL_DETAILS_SYNC_STATUS + "=? and " + STATUS + "=?";
        Cursor cur = db.rawQuery(query, new String[]{"0", "Finished"});

        List<SalesOrder> salesOrders = new ArrayList<>();

        String prefix = getBillPrefix();

        long userId = session.getFirstUser().getId();
        long companyId = helper.getCompany().getId();
        while (cur.moveToNext()) {

            // The bill number is read twice: once as an int, and once as text with the prefix
            // added.
            int billNoInt = cur.getInt(cur.getColumnIndex(BILL_NO));
            String billNo = prefix + cur.getString(cur.getColumnIndex(BILL_NO));
            String date = cur.getString(cur.getColumnIndex(DATE));
            String time = cur.getString(cur.getColumnIndex(TIME));
            double netTotal = cur.getDouble(cur.getColumnIndex(NET_TOTAL));
            double vat = cur.getDouble(cur.getColumnIndex(VAT));
            double discount = cur.getDouble(cur.getColumnIndex(DISCOUNT));
            double paidAmount = cur.getDouble(cur.getColumnIndex(PAID_AMOUNT));
            double balanceAmount = cur.getDouble(cur.getColumnIndex(BALANCE_AMOUNT));
            double dueAmount = cur.getDouble(cur.getColumnIndex(DUE_AMOUNT));
            double grandTotal = cur.getDouble(cur.getColumnIndex(GRAND_TOTAL));
            String paymentType = cur.getString(cur.getColumnIndex(PAYMENT_TYPE));
            String customerId = cur.getString(cur.getColumnIndex(CUSTOMER_ID));
            double cashAmount = cur.getDouble(cur.getColumnIndex(CASH_AMOUNT));
            double bankAmount = cur.getDouble(cur.getColumnIndex(BANK_AMOUNT));
            Long bankIdServer = null;
            long bankId = 0;
            String payMode = cur.getString(cur.getColumnIndex(PAY_MODE));

            // Only pay modes "B" and "CB" carry a bank. For the others, bankIdServer stays null
            // and bankId stays 0.
            if(payMode.equals("B") || payMode.equals("CB")) {
                bankId = cur.getLong(cur.getColumnIndex(BANK_ID));

                // The local bank id is mapped to the server's bank id. If no bank row exists,
                // bankIdServer stays null.
                Cursor cur10 = db.rawQuery("SELECT " + BANK_SERVER_ID1 + " FROM " + TABLE_BANK + " WHERE " + BANK_ID1 + "=?", new String[]{String.valueOf(bankId)});

                if (cur10.moveToFirst()) {
                    bankIdServer = cur10.getLong(cur10.getColumnIndex(BANK_SERVER_ID1));
                }
                cur10.close();
            }

            //Getting updated customer Name
            Cursor customerCursor = db.rawQuery("SELECT * FROM " + TABLE_CUSTOMER + " WHERE " + CUSTOMER_ID_1 + "=?", new String[]{customerId});

            // Defaults used when the customer row is missing: empty name, type and GST type, and
            // server id 0.
            String customerName = "";
            long customerServerId = 0;
            String customerType = "";
            String gstType = "";
            if (customerCursor.moveToFirst()) {
                customerServerId = customerCursor.getLong(customerCursor.getColumnIndex(CUSTOMER_SERVER_ID));
                customerName = customerCursor.getString(customerCursor.getColumnIndex(SHOP_NAME));
                customerType = customerCursor.getString(customerCursor.getColumnIndex(CUSTOMER_TYPE));
                gstType = customerCursor.getString(customerCursor.getColumnIndex(GST_TYPE));
            }

            customerCursor.close();

            // The current device time in 12-hour form, such as "03:05:09 PM". It is separate from
            // the bill's stored TIME.
            String time1 = LocalTime.now().format(DateTimeFormatter.ofPattern("hh:mm:ss a"));
            SalesOrder salesOrder = new SalesOrder(null, userId, companyId, customerName, customerType, customerServerId, date, time, billNo, billNoInt, paymentType, vat, gstType, grandTotal, netTotal, discount, netTotal, paidAmount, balanceAmount, dueAmount, time1, cashAmount, bankAmount, bankIdServer, payMode);
            salesOrders.add(salesOrder);
        }
        cur.close();

        return salesOrders;
    }

    public String[] getUnsyncedCustomerShopNames() {
        // Returns shop names of customers whose checked flag is "0", or an empty array when there
        // are none.
        Cursor cur = db.rawQuery("SELECT * FROM " + TABLE_CUSTOMER + " where " + CUSTOMER_SHOP_CHECKED + " =?", new String[]{"0"});
        int size = cur.getCount();
        if (size > 0) {
            String[] shopNames = new String[cur.getCount()];
            int i = 0;
            while (cur.moveToNext()) {
                String name = cur.getString(cur.getColumnIndex(SHOP_NAME));
                shopNames[i] = name;
                i++;
            }
            cur.close();
            return shopNames;
        }
        cur.close();

        return new String[]{};
    }

    public String[] getPurchaseTotals() {
        String query = " select sum(" + TABLE_CREDIT_PURCHASE + "." + PURCHASE_TOTAL + ") as total," +
                "sum(" + TABLE_CREDIT_PURCHASE + "." + PURCHASE_PAID_AMOUNT + ") as paid," +
                "sum(" + TABLE_CREDIT_PURCHASE + "." + PURCHASE_BALANCE_AMOUNT + ") as balance" + " from " + TABLE_CREDIT_PURCHASE + " " +
                "where " + TABLE_CREDIT_PURCHASE + "." + PURCHASE_TYPE + " =? ";

        String[] result = new String[5];
        // The SUM query aggregates over purchases of type "P" only.
        Cursor cur = db.rawQuery(query, new String[]{TYPE_CREDIT_PURCHASE_ITEM});
        if (cur.moveToFirst()) {
            String total = cur.getString(cur.getColumnIndex("total"));
            String paid = cur.getString(cur.getColumnIndex("paid"));
            String balance = cur.getString(cur.getColumnIndex("balance"));
            // For example, paid "300.5" and balance "199.5" give 500.0 in result[3]. result[4] is
            // never filled.
            float paidPlusBalance = Float.parseFloat(paid) + Float.parseFloat(balance);
            result[0] = total;
            result[1] = paid;
            result[2] = balance;
            result[3] = String.valueOf(paidPlusBalance);
            return result;
        } else {
            return null;
        }
    }


    /**
     * Returns rows with TAX_SYNC_STATUS 0. The caller owns the cursor and must close it.
     */
    public Cursor getUnsyncedTaxes() {
        final String sql = "select * from TAX_TABLE WHERE TAX_SYNC_STATUS=? ";
        Cursor cursor = db.rawQuery(sql, new String[]{"0"});
        int count = cursor.getCount();
        return cursor;
    }

    /**
     * Returns null instead of an empty cursor, so callers must check for null. A non-null cursor
     * is owned by the caller.
     */
    public Cursor findReceiptsBySalesId(String salesId) {
        String selectQuery = " select * from SALES_RECEIPT_TABLE WHERE SALES_ID = ?";
        Cursor cursor = this.db.rawQuery(selectQuery, new String[]{salesId});
        if (cursor.getCount() > 0) {
            Log.d("CUR_SIZE", String.valueOf(cursor.getCount()));
            return cursor;
        } else {
            Log.d("CUR_SIZE", String.valueOf(cursor.getCount()));
            return null;
        }
    }

    /**
     * Must run before any other method, because db and the DAOs stay null until then. The database
     * is opened before the DAOs, which are built on it. The database path is also published to
     * AppConstants.
     */
    public DatabaseManager open() {
        databaseHelper = DatabaseHelper.getInstance(context);
        db = databaseHelper.getWritableDatabase();
        session = new UserAccountDao(db);
        helper = new LocalDataStore(db);
        reportStore = new SalesDao(db);
        billDao = new PurchaseDao(db);
        AppConstants.databasePath = db.getPath();
        Timber.d("FILE_PATH: %s", AppConstants.databasePath);
        return this;
    }

    /**
     * The stored bill number is the incoming one with the first getBillPrefix().length()
     * characters removed. For example, with prefix "AB", "AB105" becomes "105". The incoming
     * number must be at least as long as the prefix, or substring throws
     * StringIndexOutOfBoundsException. Returns false only when no row matches the customer and
     * bill; update() returns a row count, never -1.
     */
    public boolean updateBillServerId(com.dorvavia.android.transz.sales.SalesOrder billDetailsItem) {
        String prefix = getBillPrefix();
        int num = prefix.length();
        // Bill numbers are stored locally without the prefix
        String newBillNo = billDetailsItem.getBillNo().substring(num);
        Cursor cur = this.db.rawQuery("SELECT * FROM BILL_DETAILS_TABLE WHERE CUSTOMER_ID=? and BILL_NO=?",
                new String[]{
                        billDetailsItem.getCustomerUUID(),
                        newBillNo
                });
        long result = -1;
        if (cur.moveToFirst()) {
            ContentValues v = new ContentValues();
            v.put("SERVER_BILL_ID", billDetailsItem.getServerBillNo());
            v.put("BILL_DETAILS_SYNC_STATUS", 1);
            result = this.db.update("BILL_DETAILS_TABLE", v,
                    "CUSTOMER_ID=? and BILL_NO=?",
                    new String[]{
                            billDetailsItem.getCustomerUUID(),
                            newBillNo
                    });
        }
        cur.close();
        return result != -1;
    }

    /**
     * The receipt is inserted with RECEIPT_SYNC_STATUS "0" so the unsynced receipt query returns
     * it. SALES_AMMOUNT holds the paid amount and OLD_DUE the current balance. S_DATETIME is the
     * device's local time. Returns the new row id as a string, or "-1" when the insert fails.
     */
    public String insertSalesReceipt(String srNumber, String receiptDate, String customerName, String customerId, String salesId, String grandTotal, String salesDate, String currentBalance, String paidAmount, String billNum) {

        ContentValues values = new ContentValues();
        values.put("SALES_ID", salesId);
        values.put("RECEIPT_NO", billNum);
        values.put("R_NO", srNumber);
        values.put("SALES_DATE", salesDate);
        values.put("RECEIPT_SYNC_STATUS", "0");
        values.put("CUSTOMERID", customerId);
        values.put("CUSTOMERNAME", customerName);
        values.put("S_TYPE", "");
        values.put("S_DATE", receiptDate);
        LocalDateTime time = LocalDateTime.now();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        String formattedDateTimeString = time.format(formatter);
        values.put("S_DATETIME", formattedDateTimeString);
        values.put("SALES_AMMOUNT", paidAmount);
        values.put("OLD_DUE", currentBalance);
        values.put("REMARKS", "");
        long id = this.db.insert("SALES_RECEIPT_TABLE", null, values);
        return String.valueOf(id);
    }

    /**
     * A row is deleted only when bill number, item id and BARCODE all match. Returns true when at
     * least one row was removed.
     */
    public boolean deleteBillItem(String billNumber, String itemId, String adhoc_snumber) {
        int id = this.db.delete("BILL_ITEMS_TABLE", "BILL_NO=? and ITEM_ID=? and BARCODE=?",
                new String[]{billNumber, itemId, adhoc_snumber});
        return id != 0;
    }

    /**
     * Exact, case-sensitive name match. If several groups share the name, the last row wins. An
     * empty string is returned when none match.
     */
    public String getGroupType(GroupName group) {
        String type = "";
        String sql = "SELECT type FROM groups WHERE name=?";
        String[] selectionArgs = {group.unwrap()};
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        while (cursor.moveToNext()) {
            int typeIndex = cursor.getColumnIndex("type");
            type = cursor.getString(typeIndex);
        }
        cursor.close();
        return type;
    }

    /**
     * SALES_ID and RECEIPT_NO are stored without the bill prefix, so it is added back here. For
     * example, prefix "AB" and RECEIPT_NO "12" give "AB12". User, company and prefix are read
     * once, so every detail carries the same values.
     */
    public List<SalesReceiptDetail> getUnsyncedSalesReceipts() {
        final String sql = "SELECT * FROM SALES_RECEIPT_TABLE WHERE RECEIPT_SYNC_STATUS=?";
        Cursor cursor = db.rawQuery(sql, new String[]{"0"});
        List<SalesReceiptDetail> receiptDetails = new ArrayList<>();
        final long userId = session.getFirstUser().getId();
        final long companyId = helper.getCompany().getId();
        final String userPrefix = getBillPrefix();
        while (cursor.moveToNext()) {
            String salesId = userPrefix + cursor.getString(cursor.getColumnIndex("SALES_ID"));
            String customerName = cursor.getString(cursor.getColumnIndex("CUSTOMERNAME"));
            double saleAmount = cursor.getDouble(cursor.getColumnIndex("SALES_AMMOUNT"));
            double oldDue = cursor.getDouble(cursor.getColumnIndex("OLD_DUE"));
            String sDate = cursor.getString(cursor.getColumnIndex("S_DATE"));
            String sDatetime = cursor.getString(cursor.getColumnIndex("S_DATETIME"));
            String salesDate = cursor.getString(cursor.getColumnIndex("SALES_DATE"));
            String billNum = userPrefix + cursor.getString(cursor.getColumnIndex("RECEIPT_NO"));
            String rNo = cursor.getString(cursor.getColumnIndex("R_NO"));
            SalesReceiptDetail detail = new SalesReceiptDetail(null,
                    userId,
                    companyId,
                    billNum,
                    rNo,
                    sDate,
                    sDatetime,
                    null,
                    salesId,
                    salesDate,
                    customerName,
                    saleAmount,
                    oldDue,
                    null,
                    null, null);
            receiptDetails.add(detail);
        }
        cursor.close();
        return receiptDetails;
    }

    /**
     * Uses only the first joined row. The result holds quantity, rate, id and tax at indexes 0 to
     * 3, and index 4 is always null. Returns null when no item has this name.
     */
    public String[] getStockByItemName(String itemName) {
        String query = "SELECT * FROM STOCK_TABLE ST INNER JOIN ITEM_TABLE IT ON ST.ITEM_ID=IT.ID WHERE IT.NAME=?";
        Cursor cur = db.rawQuery(query, new String[]{itemName});

        try {
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                String quantity = cur.getString(cur.getColumnIndex("QUANTITY"));
                String rate = cur.getString(cur.getColumnIndex("RATE"));
                String id = cur.getString(cur.getColumnIndex("ID"));
                String tax = cur.getString(cur.getColumnIndex("ITEM_TAX"));
                String keys[] = new String[]{quantity, rate, id, tax, null};
                return keys;
            } else {
                return null;
            }
        } finally {
            cur.close();
        }
    }

    /**
     * SUM over no matching rows yields NULL, so each figure falls back to 0. An aggregate without
     * GROUP BY always returns one row, so slots 0 to 3 are always filled and slot 4 stays null.
     * Only PURCHASE_TYPE 'P' counts. DATE() compares day strings, so both ends of the range are
     * inclusive.
     */
    public String[] getPurchaseTotals(String startDate, String endDate) {
        String[] result = new String[5];
        String cmd = " select sum(PURCHASE_DETAILS_TABLE.PURCHASE_TOTAL) as total, sum(PURCHASE_DETAILS_TABLE.PURCHASE_PAID_AMOUNT) as paid, sum(PURCHASE_DETAILS_TABLE.PURCHASE_BALANCE_AMOUNT) as balance from PURCHASE_DETAILS_TABLE where PURCHASE_DETAILS_TABLE.PURCHASE_TYPE =? and DATE(PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE) between ? and ? ";
        Cursor cur = db.rawQuery(cmd, new String[]{"P", startDate, endDate});
        if (cur.moveToFirst()) {
            String total = cur.getString(cur.getColumnIndex("total"));
            String paid = cur.getString(cur.getColumnIndex("paid"));
            String balance = cur.getString(cur.getColumnIndex("balance"));

            float totalFloat = 0;
            float paidFloat = 0;
            float balanceFloat = 0;
            float due = 0;

            if (total != null) {
                totalFloat = Float.parseFloat(total);
            }
            if (paid != null) {
                paidFloat = Float.parseFloat(paid);
            }
            if (balance != null) {
                balanceFloat = Float.parseFloat(balance);
            }

            // Due is paid plus balance, for example 300 + 200 = 500. It stays 0 if either sum was
            // NULL.
            if (paid != null && balance != null) {
                due = paidFloat + balanceFloat;
            }
            result[0] = String.valueOf(totalFloat);
            result[1] = String.valueOf(paidFloat);
            result[2] = String.valueOf(balanceFloat);
            result[3] = String.valueOf(due);
        }
        cur.close();
        return result;
    }

    /**
     * The loop leaves the returned cursor positioned after its last row. A caller must move it
     * back before reading.
     */
    public Cursor getFinishedBillAmounts(String billNumber) {
        Cursor cursor = this.db.rawQuery(" select BILL_DETAILS_TABLE.GRAND_TOTAL,BILL_DETAILS_TABLE.BALANCE_AMOUNT,BILL_DETAILS_TABLE.PAID_AMOUNT from BILL_DETAILS_TABLE where BILL_DETAILS_TABLE.BILL_NUM = ? and  BILL_DETAILS_TABLE.STATUS=? ", new String[]{billNumber, "Finished"});
        String grandTotal = "";
        String balanceAmount = "";
        String paidAmount = "";
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                grandTotal = cursor.getString(cursor.getColumnIndex("GRAND_TOTAL"));
                paidAmount = cursor.getString(cursor.getColumnIndex("PAID_AMOUNT"));
                balanceAmount = cursor.getString(cursor.getColumnIndex("BALANCE_AMOUNT"));
            }
        }
        return cursor;
    }

    /**
     * Exact name match. Returns null when there are no receipts.
     */
    public Cursor getReceiptsByCustomerName(String customerName) {
        String selectQuery = " select * from SALES_RECEIPT_TABLE WHERE CUSTOMERNAME = ?";
        Cursor cursor = this.db.rawQuery(selectQuery, new String[]{customerName});
        if (cursor.getCount() > 0) {
            Log.d("CUR_SIZE", String.valueOf(cursor.getCount()));
            return cursor;
        } else {
            Log.d("CUR_SIZE", String.valueOf(cursor.getCount()));
            return null;
        }
    }

    /**
     * Group and party names are compared case-insensitively. SQLite's lower() folds only ASCII
     * letters. The first matching group is used. If no group matches, the party table is not
     * queried and the result is false.
     */
    public boolean partyExists(PartyName party, GroupName group) {
        Log.d(logTag, "partyExists: enter");

        String groupId = "";
        String query = "SELECT * FROM groups WHERE lower(name)=lower(?)";
        String groupName = group.unwrap();
        String[] selectionArgs = {groupName};
        Cursor cursor = db.rawQuery(query, selectionArgs);
        if (cursor.moveToFirst()) {
            int index = cursor.getColumnIndex("id");
            groupId = cursor.getString(index);
        }
        cursor.close();

        boolean exists = false;
        if (!groupId.isEmpty()) {
            query = "SELECT * FROM parties WHERE lower(name)=lower(?) and group_id=?";
            String partyName = party.unwrap();
            selectionArgs = new String[]{partyName, groupId};
            cursor = db.rawQuery(query, selectionArgs);
            int size = cursor.getCount();
            cursor.close();
            exists = size > 0;
        }
        return exists;
    }

    /**
     * The tax is split evenly between SGST and CGST, and IGST holds the whole amount. For example,
     * 18.0 gives 9.0 each. tax_amount must parse as a double or this throws. The sync status is
     * reset to 0 so the row is picked up again. Returns the updated row count as a string.
     */
    public String updateBillItem(String billNumber, String bill_item_selling_rate, String bill_item_quantity, String bill_item_amount_without_tax, String tax_amount, String billItemOthername) {
        ContentValues values = new ContentValues();
        values.put("QUANTITY", bill_item_quantity);
        values.put("RATE", bill_item_selling_rate);
        values.put("TOTAL", bill_item_amount_without_tax);
        values.put("TAX_AMOUNT", tax_amount);
        values.put("IGST", tax_amount);
        double amount = Double.parseDouble(tax_amount) / 2;
        values.put("SGST", amount);
        values.put("CGST", amount);
        values.put("BILL_ITEM_SYNC_STATUS", "0");
        long res = this.db.update("BILL_ITEMS_TABLE", values, "BILL_NO =? and BILL_ITEM_OTHER_NAME=?", new String[]{billNumber, billItemOthername});
        return String.valueOf(res);
    }//end of updating bill item table

    public Cursor getAdminLogin() {
        String selectQuery = "select * from  LOGIN_ADMIN_TABLE ";
        final String[] selectionArgs = {};
        Cursor cursor = this.db.rawQuery(selectQuery, selectionArgs);
        if (cursor != null) {
            return cursor;
        } else {
            return null;
        }
    }

    /**
     * Same row as insertSalesReceipt, with SALES_RECEIPTMASTER_ID linking it to its master
     * receipt.
     */
    public String insertReceiptWithMaster(String masterId, String srNumber, String receiptDate, String customerName, String customerId, String salesId, String grandTotal, String salesDate, String currentBalance, String paidAmount, String billNum) {

        ContentValues values = new ContentValues();
        values.put("SALES_RECEIPTMASTER_ID", masterId);
        values.put("SALES_ID", salesId);
        values.put("RECEIPT_NO", billNum);
        values.put("R_NO", srNumber);
        values.put("SALES_DATE", salesDate);
        values.put("RECEIPT_SYNC_STATUS", "0");
        values.put("CUSTOMERID", customerId);
        values.put("CUSTOMERNAME", customerName);
        values.put("S_TYPE", "");
        values.put("S_DATE", receiptDate);
        LocalDateTime time = LocalDateTime.now();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        String formattedDateTimeString = time.format(formatter);
        values.put("S_DATETIME", formattedDateTimeString);
        values.put("SALES_AMMOUNT", paidAmount);
        values.put("OLD_DUE", currentBalance);
        values.put("REMARKS", "");
        long id = this.db.insert("SALES_RECEIPT_TABLE", null, values);
        return String.valueOf(id);
    }


    /**
     * Returns the number of deleted rows as a string, "0" when nothing matched.
     */
    public String deleteBillItemByOtherName(String billNumber, String itemOtherName) {
        long res = this.db.delete("BILL_ITEMS_TABLE", "BILL_NO =? and BILL_ITEM_OTHER_NAME=?", new String[]{billNumber, itemOtherName});
        return String.valueOf(res);
    }

    public List<String> getGroupNames() {
        String query = "SELECT name FROM groups";
        Cursor cursor = db.rawQuery(query, new String[]{});
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext()) {
            int index = cursor.getColumnIndex("name");
            names.add(cursor.getString(index));
        }
        cursor.close();
        return names;
    }

    /**
     * Each master's customer UUID is resolved to SERVER_CUSTOMER_ID with one query per row. custId
     * stays 0 when no customer row matches.
     */
    public List<SalesReceipt> getUnsyncedReceiptMasters() {
        final String sql = "SELECT * FROM SALES_RECEIPT_MASTER_TABLE WHERE SALES_RECEIPT_MASTER_STATUS=?";

        Cursor cursor = db.rawQuery(sql, new String[]{"0"});
        final List<SalesReceipt> receipts = new ArrayList<>();
        final long userId = session.getFirstUser().getId();
        final long companyId = helper.getCompany().getId();
        final String userPrefix = getBillPrefix();
        while (cursor.moveToNext()) {
            String uuid = cursor.getString(cursor.getColumnIndex("SALES_RECEIPT_MASTER_CUSTID"));
            long custId = 0;
            SQLiteDatabase db = this.db;
            Cursor cur = db.rawQuery("SELECT SERVER_CUSTOMER_ID FROM CUSTOMER WHERE UUID=?", new String[]{uuid});
            if (cur.moveToFirst()) {
                custId = cur.getLong(cur.getColumnIndex("SERVER_CUSTOMER_ID"));
            }
            cur.close();

            double due = cursor.getDouble(cursor.getColumnIndex("SALES_RECEIPT_MASTER_TOTAL_DUE"));
            double paid = cursor.getDouble(cursor.getColumnIndex("SALES_RECEIPT_MASTER_PAID"));
            String billNum = userPrefix + cursor.getString(cursor.getColumnIndex("SALES_RECEIPT_MASTER_RECEIPTNO"));
            String rNo = cursor.getString(cursor.getColumnIndex("SALES_RECEIPT_MASTER_RNO"));
            String date = cursor.getString(cursor.getColumnIndex("SALES_RECEIPT_MASTER_DATE"));
            SalesReceipt receipt = new SalesReceipt(null,
                    userId,
                    companyId,
                    custId,
                    due,
                    paid,
                    date,
                    billNum,
                    rNo,
                    null, null);
            receipts.add(receipt);
        }
        cursor.close();
        return receipts;
    }

    /**
     * The array is sized to the row count. Returns an empty array, never null, when there are no
     * items.
     */
    public String[] getItemNames() {
        SQLiteDatabase db = this.db;
        String cmd = "SELECT * FROM ITEM_TABLE";
        Cursor cursor = db.rawQuery(cmd, new String[]{});
        if (cursor.getCount() > 0) {
            String[] itemNames = new String[cursor.getCount()];
            int idx = 0;
            while (cursor.moveToNext()) {
                String itemName = cursor.getString(cursor.getColumnIndex("NAME"));
                itemNames[idx++] = itemName;
            }
            return itemNames;
        }
        return new String[0];
    }

    /**
     * The inner join drops bills whose CUSTOMER_ID has no matching CUSTOMER.UUID. Only bills with
     * STATUS "Finished" are listed, and both dates are inclusive.
     */
    public Cursor getBillsBetweenDates(String from_date, String to_date) {
        String status = "Finished";
        String selectQuery = " select CUSTOMER.SHOP_NAME "
                + ",BILL_DETAILS_TABLE.DATE, BILL_DETAILS_TABLE.BILL_DETAILS_INVOICE_NUM, "
                + "BILL_DETAILS_TABLE.BILL_NO, BILL_DETAILS_TABLE.GRAND_TOTAL, BILL_DETAILS_TABLE.NET_TOTAL,"
                + " BILL_DETAILS_TABLE.PAID_AMOUNT from CUSTOMER, BILL_DETAILS_TABLE WHERE BILL_DETAILS_TABLE.STATUS = ? and BILL_DETAILS_TABLE.CUSTOMER_ID = CUSTOMER.UUID and DATE(BILL_DETAILS_TABLE.DATE) between ? and ?";
        return this.db.rawQuery(selectQuery, new String[]{status, from_date, to_date});
    }

    /**
     * SUM always yields one row, so this returns an array rather than null. Its single element is
     * null when the customer has no receipts.
     */
    public String[] getCustomerPaidSum(String customerName) {
        String[] data = {"0"};
        final String sql = "select sum(SALES_AMMOUNT) as paid_amount from SALES_RECEIPT_TABLE WHERE CUSTOMERNAME=?  ";
        Cursor cursor = db.rawQuery(sql, new String[]{customerName});
        if (cursor.moveToFirst()) {
            int idxPaidAmount = cursor.getColumnIndex("paid_amount");
            data[0] = cursor.getString(idxPaidAmount);
            return data;
        }
        return null;
    }

    /**
     * Both dates are inclusive on the DATE() of S_DATE. Returns null when the range is empty.
     */
    public Cursor getReceiptsBetweenDates(String from_date, String to_date) {
        String selectQuery = " select * from SALES_RECEIPT_TABLE WHERE DATE(SALES_RECEIPT_TABLE.S_DATE) between ? and ? ";
        Cursor cursor = this.db.rawQuery(selectQuery, new String[]{from_date, to_date});
        if (cursor.getCount() > 0) {
            Log.d("CUR_SIZE", String.valueOf(cursor.getCount()));
            return cursor;
        } else {
            Log.d("CUR_SIZE", String.valueOf(cursor.getCount()));
            return null;
        }
    }

    /**
     * Only non-barcode stock rows are touched. The bound "0" is text, so CAST makes the
     * BARCODE_ENABLED comparison numeric. A pack quantity is converted to units first: 3 packs of
     * 12 subtract 36 from QUANTITY, REMAINING_STOCK and PURCHASE_STOCK. Every matching row for the
     * item receives values computed from the first row read.
     */
    public String reduceStock(String itemId, String quantity, int isPack, int packSize) {
        String query = "SELECT * FROM STOCK_TABLE WHERE ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)";
        Cursor cursor = db.rawQuery(query, new String[]{itemId, "0"});
        int remaining_stock;
        int stock_qty;
        if (cursor != null && cursor.moveToFirst()) {
            int index = cursor.getColumnIndex("REMAINING_STOCK");
            remaining_stock = cursor.getInt(index);
            index = cursor.getColumnIndex("QUANTITY");
            stock_qty = cursor.getInt(index);
            index = cursor.getColumnIndex("PURCHASE_STOCK");
            int purchase_stock = cursor.getInt(index);
            int qty = Integer.parseInt(quantity);
            if (isPack == 1) {
                qty *= packSize;
            }
            Timber.d("reduceStock: qty: %d", qty);
            ContentValues val = new ContentValues();
            val.put("ITEM_ID", itemId);
            val.put("QUANTITY", stock_qty - qty);
            val.put("REMAINING_STOCK", remaining_stock - qty);
            val.put("PURCHASE_STOCK", purchase_stock - qty);
            db.update("STOCK_TABLE", val, "ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", new String[]{itemId, "0"});
        }
        return String.valueOf(cursor);
    }

    /**
     * Adds the quantity back to one specific stock row and marks it unsynced. PURCHASE_STOCK is
     * left unchanged. Returns false only when the row is not found.
     */
    public boolean restoreStock(String itemId, String stockId, String quantity) {
        String query = "SELECT * FROM STOCK_TABLE WHERE ITEM_ID=? and STOCK_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)";
        Cursor cursor = db.rawQuery(query, new String[]{itemId, stockId, "0"});
        int remaining_stock;
        int stock_qty;
        long id = -1;
        if (cursor.moveToFirst()) {
            int index = cursor.getColumnIndex("QUANTITY");
            stock_qty = cursor.getInt(index);
            index = cursor.getColumnIndex("REMAINING_STOCK");
            remaining_stock = cursor.getInt(index);
            int qty = Integer.parseInt(quantity);
            ContentValues val = new ContentValues();
            val.put("QUANTITY", stock_qty + qty);
            val.put("REMAINING_STOCK", remaining_stock + qty);
            val.put("STOCK_SYNC_STATUS", 0);
            id = db.update("STOCK_TABLE", val, "ITEM_ID=? and STOCK_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", new String[]{itemId, stockId, "0"});
            cursor.close();
        }
        return id != -1;
    }


    public Cursor getRegister() {
        String selectQuery = "select * from  REGISTER_TABLE";
        final String[] selectionArgs = {};
        Cursor cursor = this.db.rawQuery(selectQuery, selectionArgs);
        if (cursor != null) {
            return cursor;
        } else {
            return null;
        }
    }

    /**
     * A receipt already stored under this server id is not inserted again, and "exists" is
     * returned instead of a row id. New rows are marked as synced (status "1"), so the unsynced
     * receipt query never returns them.
     */
    public String insertServerReceipt(String serverId, String srNumber, String receiptDate, String customerName, String customerId, String salesId, String grandTotal, String salesDate, String currentBalance, String paidAmount, String billNum) {
        final String sql = "select * from SALES_RECEIPT_TABLE where SALES_RECEIPT_SERVER_ID=?";
        Cursor cursor = db.rawQuery(sql, new String[]{serverId});
        if (cursor.getCount() > 0) {
            cursor.moveToLast();
            return "exists";
        }

        ContentValues values = new ContentValues();
        values.put("SALES_ID", salesId);
        values.put("RECEIPT_NO", billNum);
        values.put("SALES_RECEIPT_SERVER_ID", serverId);
        values.put("R_NO", srNumber);
        values.put("RECEIPT_SYNC_STATUS", "1");
        values.put("CUSTOMERID", customerId);
        values.put("CUSTOMERNAME", customerName);
        values.put("S_TYPE", "");
        values.put("S_DATE", receiptDate);
        values.put("SALES_AMMOUNT", paidAmount);
        values.put("OLD_DUE", currentBalance);
        values.put("REMARKS", "");
        long id = this.db.insert("SALES_RECEIPT_TABLE", null, values);
        return String.valueOf(id);
    }

    /**
     * Reverses a stock return. Each returned item's QTY moves from RETURN_STOCK back to
     * REMAINING_STOCK. For example, return 5, remaining 10 and QTY 2 become 3 and 12. Item rows
     * are processed and deleted before the header row. Returns false only when the bill has no
     * return header, since delete() returns a count.
     */
    public boolean deleteStockReturn(String billNumber) {
        String selectQuery = "SELECT * FROM STOCK_RETURN_TABLE WHERE BILL_NO=?";
        String[] selectionArgs = {String.valueOf(billNumber)};
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

        String selectQuery2;
        Cursor cursor2;
        long result = -1;
        int remaining_stock, return_stock;
        if (cursor.moveToFirst()) {
            selectQuery = "SELECT * FROM STOCK_RETURN_ITEM_TABLE WHERE BILL_NO=?";
            Cursor itemCursor = this.db.rawQuery(selectQuery, new String[]{billNumber});
            while (itemCursor.moveToNext()) {
                int index = itemCursor.getColumnIndex("ID");
                String sriid = itemCursor.getString(index);
                index = itemCursor.getColumnIndex("ITEM_ID");
                String itemId = itemCursor.getString(index);
                index = itemCursor.getColumnIndex("QTY");
                int quantity = itemCursor.getInt(index);
                selectQuery2 = "SELECT * FROM STOCK_TABLE WHERE ITEM_ID=?";
                cursor2 = this.db.rawQuery(selectQuery2, new String[]{itemId});
                if (cursor2.moveToFirst()) {
                    index = cursor2.getColumnIndex("REMAINING_STOCK");
                    remaining_stock = cursor2.getInt(index);
                    index = cursor2.getColumnIndex("RETURN_STOCK");
                    return_stock = cursor2.getInt(index);
                    ContentValues v = new ContentValues();
                    v.put("RETURN_STOCK", return_stock - quantity);
                    v.put("REMAINING_STOCK", remaining_stock + quantity);
                    db.update("STOCK_TABLE", v, "ITEM_ID=?", new String[]{itemId});
                }
                cursor2.close();
                result = this.db.delete("STOCK_RETURN_ITEM_TABLE", "BILL_NO=? and ID=?", new String[]{billNumber, sriid});
            }//end of while loop
            result = this.db.delete("STOCK_RETURN_TABLE", "BILL_NO=?", new String[]{billNumber});
            itemCursor.close();
        }
        cursor.close();
        return result != -1;
    }

    public List<String> getGroupNamesByType(GroupType type) {
        String query = "SELECT name FROM groups WHERE type=?";
        Cursor cursor = db.rawQuery(query, new String[]{type.unwrap()});
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext()) {
            int index = cursor.getColumnIndex("name");
            names.add(cursor.getString(index));
        }
        cursor.close();
        return names;
    }

    // Queries and updates for sales returns, bills, purchases, stock and income reports.
    public Cursor getSalesReturnsWithRefund(String fromDate, String toDate) {
        String query = "SELECT * FROM SALES_RETURN_TABLE WHERE DATE(SALES_RETURN_DATE) BETWEEN ? and ? and CASH_REFUND>CAST(? AS REAL)";
        return db.rawQuery(query, new String[]{fromDate, toDate, "0"});
    }

    public String[] getBillNumbers() {
        int index = 0;
        String query = "SELECT * FROM BILL_DETAILS_TABLE";
        Cursor c = db.rawQuery(query, new String[]{});
        if (c.getCount() > 0) {
            String[] mListdata = new String[c.getCount()];
            while (c.moveToNext()) {
                String billNo;
                billNo = c.getString(c.getColumnIndex("BILL_NO"));
                mListdata[index] = billNo;
                index++;
            }
            return mListdata;
        } else {
            return new String[0];
        }
    }

    public Cursor getSupplierPurchasesPaid(String fromDate, String toDate) {
        String query = " select SUPPLIER.ID, SUPPLIER.SUPPLIER_NAME, PURCHASE_DETAILS_TABLE.PURCHASE_DETAILS_BILL_ID, PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE ,PURCHASE_DETAILS_TABLE.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM, PURCHASE_DETAILS_TABLE.PURCHASE_BILL_NO,PURCHASE_DETAILS_TABLE.PURCHASE_TOTAL,PURCHASE_DETAILS_TABLE.PURCHASE_PAID_AMOUNT,PURCHASE_DETAILS_TABLE.PURCHASE_DUE_AMOUNT, PURCHASE_DETAILS_TABLE.PURCHASE_SUPPLIER, PURCHASE_DETAILS_TABLE.PURCHASE_GRAND_TOTAL, PURCHASE_DETAILS_TABLE.PURCHASE_TYPE from  SUPPLIER , PURCHASE_DETAILS_TABLE WHERE PURCHASE_DETAILS_TABLE.PURCHASE_STATUS = ? and PURCHASE_DETAILS_TABLE.PURCHASE_SUPPLIER_ID = SUPPLIER.UUID and DATE(PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE) between ? and ?";
        return db.rawQuery(query, new String[]{"finish", fromDate, toDate});

    }

    public String[] getBillTotals() {
        String[] mListdata = new String[]{"0", "0", "0"};
        String query = "select * from BILL_DETAILS_TABLE";
        Cursor c = db.rawQuery(query, new String[]{});
        if (c.getCount() > 0) {
            String query2 = "select sum(GRAND_TOTAL) as total , sum(PAID_AMOUNT) as paid, sum(BALANCE_AMOUNT) as balance from BILL_DETAILS_TABLE";
            Cursor cursor = db.rawQuery(query2, new String[]{});
            if (cursor.moveToFirst()) {
                String total = cursor.getString(cursor.getColumnIndex("total"));
                String paid = cursor.getString(cursor.getColumnIndex("paid"));
                String balance = cursor.getString(cursor.getColumnIndex("balance"));

                mListdata[0] = total;
                mListdata[1] = paid;
                mListdata[2] = balance;

                return mListdata;
            } else {
                return null;
            }
        } else {
            return mListdata;
        }
    }

    public Cursor getStockByItem(String itemId) {
        String query = " SELECT * FROM STOCK_TABLE WHERE ITEM_ID =?";
        Cursor c = db.rawQuery(query, new String[]{itemId});
        if (c.getCount() > 0) {
            return c;
        } else {
            return null;
        }
    }

    public String adjustStock(String item_id, String qty, String barcode, int isPack, int packQty) {
        int quantity;
        int purchase_stock;
        int remaining_stock;
        String query1 = "SELECT * FROM STOCK_TABLE WHERE ITEM_ID=? and BARCODE=?";
        Cursor c1 = db.rawQuery(query1, new String[]{item_id, barcode});
        if (c1 != null && c1.moveToFirst()) {
            remaining_stock = c1.getInt(c1.getColumnIndex("REMAINING_STOCK"));
            quantity = c1.getInt(c1.getColumnIndex("QUANTITY"));
            purchase_stock = c1.getInt(c1.getColumnIndex("PURCHASE_STOCK"));
            int tempQty = Integer.parseInt(qty);
            if (isPack == 1) {
                tempQty = tempQty * packQty;
            }
            remaining_stock = remaining_stock - tempQty;
            purchase_stock = purchase_stock - tempQty;
            quantity = quantity - tempQty;
            ContentValues values = new ContentValues();
            values.put("ITEM_ID", item_id);
            values.put("QUANTITY", quantity);
            values.put("REMAINING_STOCK", remaining_stock);
            values.put("PURCHASE_STOCK", purchase_stock);
            db.update("STOCK_TABLE", values, "ITEM_ID=? and BARCODE=?", new String[]{item_id, barcode});
        }

        return String.valueOf(c1);
    }

    public boolean markStockInSynced(StockIn si) {
        long ret;
        String prefix = getBillPrefix();
        int prefixLen = prefix.length();
        String billNo = si.getBillNo().substring(prefixLen);
        String query = "SELECT * FROM STOCK_IN_REPORTS WHERE BILL_NO=?";
        Cursor cursor = db.rawQuery(query, new String[]{billNo});
        if (cursor.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put("STOCK_IN_SERVER_ID", si.getId());
            values.put("SYNC_STATUS", 1);
            ret = db.update("STOCK_IN_REPORTS", values, "BILL_NO=?", new String[]{billNo});
        } else {
            ret = -1;
        }
        cursor.close();

        return ret != -1;
    }

    public String registerAdmin(String username, String password, String confirm_password) {
        long admin;
        String query = "select * from  LOGIN_ADMIN_TABLE Where ADMIN_USER_NAME=? and ADMIN_PASSWORD=? ";
        Cursor cursor = db.rawQuery(query, new String[]{username, password});
        if (cursor.getCount() > 0) {
            cursor.moveToLast();
            return "VALUE EXISTS";
        } else {
            ContentValues values = new ContentValues();
            values.put("ADMIN_USER_NAME", username);
            values.put("ADMIN_PASSWORD", password);
            values.put("ADMIN_CONFIRM_PASSWORD", confirm_password);
            admin = db.insert("LOGIN_ADMIN_TABLE", null, values);
        }

        return String.valueOf(admin);
    }

    public String insertSalesReturn(String bill_no, String so_id, String customer_id, String sr_amount, String sr_discountamt, String sr_discountper, String sr_tax, String sr_nettotal) {
        long receipt;
        ContentValues values = new ContentValues();
        values.put("SALES_RETURN_DATE", currentDate());
        values.put("SALES_RETURN_BILL_NO", bill_no);
        values.put("SO_ID", so_id);
        values.put("SALES_RETURN_CUSTID", customer_id);
        values.put("SR_AMOUNT", sr_amount);
        values.put("SR_DISCOUNTAMT", sr_discountamt);
        values.put("SR_DISCOUNTPER", sr_discountper);
        values.put("SR_TAX", sr_tax);
        values.put("SR_NETTOTAL", sr_nettotal);
        receipt = db.insert("SALES_RETURN_TABLE", null, values);
        return String.valueOf(receipt);
    }

    public boolean deleteStockReturnItem(String billNo, long itemId) {
        long ret;
        String query = "SELECT * FROM STOCK_RETURN_ITEM_TABLE WHERE BILL_NO=? and ITEM_ID=?";
        Cursor cursor = db.rawQuery(query, new String[]{billNo, String.valueOf(itemId)});
        if (cursor.moveToFirst()) {
            int qty = cursor.getInt(cursor.getColumnIndex("QTY"));
            ret = db.delete("STOCK_RETURN_ITEM_TABLE", "BILL_NO=? and ITEM_ID=?", new String[]{billNo, String.valueOf(itemId)});
            if (ret != 0) {
                Log.d(logTag, "deleteStockReturnItem: if");
                updateStockReturnTotals(billNo);
                revertStockReturn(itemId, qty);
            }
        } else {
            ret = -1;
        }

        cursor.close();

        return ret != -1;
    }

    public List<IncomeReport> getIncomeReports() {
        String cName = null;
        String gName = null;
        String pName = null;
        String query = "SELECT * FROM incomes";
        Cursor cursor = db.rawQuery(query, null);
        List<IncomeReport> incomeReports = new ArrayList<>();
        String prefix = getBillPrefix();

        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex("id"));
            String dateTime = cursor.getString(cursor.getColumnIndex("date_time"));
            String billNo = cursor.getString(cursor.getColumnIndex("bill_no"));
            billNo = prefix + billNo;
            String partyId = cursor.getString(cursor.getColumnIndex("party_id"));
            String groupId = cursor.getString(cursor.getColumnIndex("group_id"));
            String categoryId = cursor.getString(cursor.getColumnIndex("category_id"));
            String category = cursor.getString(cursor.getColumnIndex("name"));
            String desc = cursor.getString(cursor.getColumnIndex("remarks"));
            double amount = cursor.getDouble(cursor.getColumnIndex("amount"));
            String type = cursor.getString(cursor.getColumnIndex("type"));


            if (type.equals("G")) {
                Log.d(logTag, "getIncomeReports: G");
                //get party name
                query = "SELECT name FROM parties WHERE id=?";
                Cursor cP = db.rawQuery(query, new String[]{partyId});
                if (cP.moveToFirst()) {
                    pName = cP.getString(cP.getColumnIndex("name"));
                    Log.d(logTag, "getIncomeReports: p: " + pName);
                } else {
                    pName = null;
                }
                cP.close();

                //get group name
                query = "SELECT name FROM groups WHERE id=?";
                Cursor cG = db.rawQuery(query, new String[]{groupId});
                if (cG.moveToFirst()) {
                    gName = cG.getString(cG.getColumnIndex("name"));
                    Log.d(logTag, "getIncomeReports: g: " + gName);
                } else {
                    gName = null;
                }

                cG.close();
                cName = null;
            } else {
                //get category name
                query = "SELECT name FROM categories WHERE id=? and type=?";
                Cursor cC = db.rawQuery(query, new String[]{categoryId, "income"});
                if (cC.moveToFirst()) {
                    cName = cC.getString(cC.getColumnIndex("name"));
                } else {
                    cName = null;
                }

                cC.close();
                gName = null;
                pName = null;
            }
            Log.d(logTag, "getIncomeReports: party: " + pName);
            Log.d(logTag, "getIncomeReports: group: " + gName);
            Log.d(logTag, "getIncomeReports: category: " + cName);

            IncomeReport incomeReport = new IncomeReport(id, billNo, gName, pName, cName, category, amount, type, desc, dateTime);
            incomeReports.add(incomeReport);
        }

        cursor.close();
        return incomeReports;
    }

    public String[] getSalesReturnTotals(String startDate, String endDate) {
        String query1 = "SELECT * FROM SALES_RETURN_TABLE WHERE DATE(SALES_RETURN_DATE) between ? and ?  ";
        String[] mListdata = new String[]{"0"};

        Cursor c = db.rawQuery(query1, new String[]{startDate, endDate});
        if (c.getCount() > 0) {
            String query2 = "SELECT sum(CASH_REFUND) as paid_amount FROM SALES_RETURN_TABLE WHERE  DATE(SALES_RETURN_DATE) between ? and ?";
            Cursor cursor = db.rawQuery(query2, new String[]{startDate, endDate});
            if (cursor.moveToFirst()) {
                String balance = cursor.getString(cursor.getColumnIndex("paid_amount"));
                mListdata[0] = balance;
                return mListdata;
            } else {
                return null;
            }
        } else {
            return mListdata;
        }
    }

    public String[] getSalesIds() {
        int index = 0;
        String query = "SELECT DISTINCT SALES_ID  FROM SALES_RECEIPT_TABLE";
        Cursor c = db.rawQuery(query, new String[]{});
        if (c.getCount() > 0) {
            String[] mListdata = new String[c.getCount()];
            while (c.moveToNext()) {
                String sales_id;
                sales_id = c.getString(c.getColumnIndex("SALES_ID"));
                mListdata[index] = sales_id;
                index++;
            }
            return mListdata;
        } else {
            return new String[0];
        }
    }

    public Cursor getCashPurchases(String fromDate, String toDate) {
        String query = " select SUPPLIER.ID, SUPPLIER.SUPPLIER_NAME, PURCHASE_DETAILS_TABLE.PURCHASE_DUE_AMOUNT, PURCHASE_DETAILS_TABLE.PURCHASE_DETAILS_BILL_ID,PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE ,PURCHASE_DETAILS_TABLE.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM, PURCHASE_DETAILS_TABLE.PURCHASE_BILL_NO,PURCHASE_DETAILS_TABLE.PURCHASE_GRAND_TOTAL,PURCHASE_DETAILS_TABLE.PURCHASE_PAID_AMOUNT from  SUPPLIER , PURCHASE_DETAILS_TABLE WHERE PURCHASE_DETAILS_TABLE.PURCHASE_STATUS = ? and PURCHASE_DETAILS_TABLE.PURCHASE_SUPPLIER_ID = SUPPLIER.UUID and DATE(PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE) between ? and ? and PURCHASE_DETAILS_TABLE.PURCHASE_PAYMENT_TYPE=?";
        return db.rawQuery(query, new String[]{"finish", fromDate, toDate, "cash"});

    }

    public String[] getCashBillTotals() {
        String[] mListdata = new String[3];
        String query = " select sum(GRAND_TOTAL) as total,sum(PAID_AMOUNT) as paid, sum(BALANCE_AMOUNT) as balance from BILL_DETAILS_TABLE where BILL_DETAILS_TABLE.PAYMENT_TYPE = ?  ";
        Cursor c = db.rawQuery(query, new String[]{"cash"});
        if (c.moveToFirst()) {
            String total = c.getString(c.getColumnIndex("total"));
            String paid = c.getString(c.getColumnIndex("paid"));
            String balance = c.getString(c.getColumnIndex("balance"));
            mListdata[0] = total;
            mListdata[1] = paid;
            mListdata[2] = balance;
            return mListdata;
        } else {
            return null;
        }
    }

    public Cursor getRemainingStock(String item_id, String barcode) {
        String query = " SELECT REMAINING_STOCK,OPEN_STOCK FROM STOCK_TABLE WHERE ITEM_ID =? and BARCODE=?";
        Cursor c = db.rawQuery(query, new String[]{item_id, barcode});
        if (c.getCount() > 0) {
            return c;
        } else {
            return null;
        }
    }

    public boolean updateBillDetails(OldSales oldSales) {
        long ret;
        String query = "SELECT * FROM BILL_DETAILS_TABLE WHERE BILL_NO=? and CUSTOMER_ID=?";
        Cursor cursor = db.rawQuery(query, new String[]{oldSales.getBillNo(), oldSales.getCustomerId()});
        double vat = oldSales.getVat() / 2.0;
        if (cursor.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put("CASH_AMOUNT", oldSales.getCashAmount());
            values.put("BANK_AMOUNT", oldSales.getBankAmount());
            values.put("BANK_ID", oldSales.getBankId());
            values.put("PAY_MODE", oldSales.getPayMode());
            values.put("GRAND_TOTAL", oldSales.getGrandTotal());
            values.put("NET_TOTAL", oldSales.getNetTotal());
            values.put("VAT", oldSales.getVat());
            values.put("IGST", oldSales.getVat());
            values.put("SGST", vat);
            values.put("CGST", vat);
            values.put("STATUS", oldSales.getStatus());
            values.put("PAYMENT_TYPE", oldSales.getPaymentType());
            values.put("TOTALAMOUNT", oldSales.getTotalAmount());
            values.put("PAID_AMOUNT", oldSales.getPaidAmount());
            values.put("BALANCE_AMOUNT", oldSales.getBalanceAmount());
            values.put("DUE_AMOUNT", oldSales.getDueAmount());
            values.put("BILL_DETAILS_SYNC_STATUS", oldSales.getSyncStatus());
            ret = db.update("BILL_DETAILS_TABLE", values, "BILL_NO=? and CUSTOMER_ID=?", new String[]{oldSales.getBillNo(), oldSales.getCustomerId()});
        } else {
            ret = -1;
        }
        cursor.close();

        return ret != -1;

    }

    public String addBarcodePurchaseBill(String purchase_bill_id, String total, String paid, String due, String payment_type) {
        Long inBarcode;
        String query = "SELECT * FROM PURCHASE_ITEMS_TABLE WHERE BARCODE_ENABLED=CAST(? as INTEGER)";
        Cursor c_barcode = db.rawQuery(query, new String[]{"1"});
        if (c_barcode != null && c_barcode.getCount() > 0) {
            query = "SELECT MAX(CAST(BARCODE as INTEGER)) as lastBarcode FROM PURCHASE_ITEMS_TABLE WHERE BARCODE_ENABLED=CAST(? as INTEGER)";
            Cursor c_last = db.rawQuery(query, new String[]{"1"});
            if (c_last.moveToFirst()) {
                inBarcode = c_last.getLong(c_last.getColumnIndex("lastBarcode"));
            } else {
                inBarcode = 1000L;
            }
            Timber.d("addBarcodePurchaseBill: inBarcode: %s", inBarcode);

            c_last.close();
            c_barcode.close();
        } else {
            inBarcode = 1000L;
        }

        //get purchased items
        String query1 = "SELECT pi.* FROM PURCHASE_ITEMS_TABLE pi, PURCHASE_DETAILS_TABLE pd WHERE pi.PURCHASE_ITEMS_BILL_ID=pd.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM and " +
                "pi.PURCHASE_ITEMS_BILL_ID=? ORDER BY pi.PURCHASE_AUTO_ITEM_ID ASC";
        Cursor cItems = db.rawQuery(query1, new String[]{purchase_bill_id});
        while (cItems.moveToNext()) {
            int stock;
            String purchase_auto_item_id = cItems.getString(cItems.getColumnIndex("PURCHASE_AUTO_ITEM_ID"));
            String cost_code = cItems.getString(cItems.getColumnIndex("COST_CODE"));
            float purchase_rate = cItems.getFloat(cItems.getColumnIndex("PURCHASE_ITEM_PURCHASE_RATE"));
            float sales_rate = cItems.getFloat(cItems.getColumnIndex("PURCHASE_ITEM_SALES_RATE"));
            inBarcode++;
            String item_name = cItems.getString(cItems.getColumnIndex("PURCHASE_ITEM_NAME"));
            String item_qty = cItems.getString(cItems.getColumnIndex("PURCHASE_ITEM_QTY"));
            int ip = cItems.getInt(cItems.getColumnIndex("IS_PACKAGE"));
            int pq = cItems.getInt(cItems.getColumnIndex("PACK_QTY"));
            int totalQty = ip == 1 ? Integer.parseInt(item_qty) * pq : Integer.parseInt(item_qty);

            ContentValues values = new ContentValues();
            values.put("BARCODE_ENABLED", 1);
            values.put("BARCODE", inBarcode);
            db.update("PURCHASE_ITEMS_TABLE", values, "PURCHASE_AUTO_ITEM_ID=?", new String[]{purchase_auto_item_id});

            //get item
            String query3 = "SELECT * FROM ITEM_TABLE WHERE lower(NAME)=lower(?)";
            Cursor cItem = db.rawQuery(query3, new String[]{item_name});
            if (cItem != null && cItem.moveToFirst()) {
                int purchase_stock;
                int remaining_stock;
                String itemIds = cItem.getString(cItem.getColumnIndex("ID"));

                // rates of a package are stored per unit
                if (ip == 1) {
                    purchase_rate /= (float) pq;
                }
                if (ip == 1) {
                    sales_rate /= (float) pq;
                }
                updateItemRates(itemIds, String.valueOf(purchase_rate), String.valueOf(sales_rate));
                //check if non barcode stock available
                String query2 = "SELECT * FROM STOCK_TABLE WHERE ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)";
                Cursor c1 = db.rawQuery(query2, new String[]{itemIds, "0"});
                if (c1 != null && c1.moveToFirst()) {
                    stock = c1.getInt(c1.getColumnIndex("QUANTITY"));
                    remaining_stock = c1.getInt(c1.getColumnIndex("REMAINING_STOCK"));
                    purchase_stock = c1.getInt(c1.getColumnIndex("PURCHASE_STOCK"));
                    ContentValues values2 = new ContentValues();
                    values2.put("ITEM_ID", itemIds);
                    values2.put("QUANTITY", stock + totalQty);
                    values2.put("PURCHASE_STOCK", purchase_stock + totalQty);
                    values2.put("REMAINING_STOCK", remaining_stock + totalQty);
                    values2.put("PURCHASE_PRICE", purchase_rate);
                    values2.put("SALES_PRICE", sales_rate);
                    db.update("STOCK_TABLE", values2, "ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", new String[]{itemIds, "0"});
                    c1.close();
                }

                ContentValues values1 = new ContentValues();

                values1.put("ITEM_ID", itemIds);
                values1.put("BARCODE_ENABLED", 1);
                values1.put("BARCODE", inBarcode);
                values1.put("COST_CODE", cost_code);
                values1.put("PURCHASE_PRICE", purchase_rate);
                values1.put("SALES_PRICE", sales_rate);
                values1.put("QUANTITY", totalQty);
                values1.put("SOLD_STOCK", 0);
                values1.put("PURCHASE_STOCK", totalQty);
                values1.put("RETURN_STOCK", 0);
                values1.put("OPEN_STOCK", 0);
                values1.put("TRANSFER_STOCK", 0);
                values1.put("REMAINING_STOCK", totalQty);
                values1.put("STOCK_SYNC_STATUS", 0);
                db.insert("STOCK_TABLE", null, values1);

                //Update purchase details table
                String query4 = "select sum(PURCHASE_ITEM_TOTAL) as TOTAL from PURCHASE_ITEMS_TABLE where PURCHASE_ITEMS_BILL_ID=? ";
                Cursor cursor2 = db.rawQuery(query4, new String[]{purchase_bill_id});
                if (cursor2 != null && cursor2.moveToFirst()) {
                    cursor2.getString(cursor2.getColumnIndex("TOTAL"));
                    ContentValues values3 = new ContentValues();
                    values3.put("PURCHASE_TOTAL", total);
                    values3.put("PURCHASE_GRAND_TOTAL", total);
                    values3.put("PURCHASE_TYPE", "P");
                    values3.put("PURCHASE_PAYMENT_TYPE", payment_type);
                    values3.put("PURCHASE_PAID_AMOUNT", paid);
                    values3.put("PURCHASE_BALANCE_AMOUNT", due);
                    values3.put("PURCHASE_DUE_AMOUNT", due);
                    values3.put("PURCHASE_SYNC_STATUS", "0");
                    db.update("PURCHASE_DETAILS_TABLE", values3, "PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=?", new String[]{purchase_bill_id});
                    cursor2.close();
                }
                cItem.close();
            }
        }

        cItems.close();
        return String.valueOf(cItems);
    }

    /**
     * A return adds totalQty back to STOCK_TABLE.QUANTITY and to the bill item's RETURN_QTY. The
     * result is the new return row id as a string; SQLiteDatabase.insert gives -1 on failure.
     */
    public String insertSalesReturnItem(String billNumber, String salesReturnId, String itemName,
                                        String qty, String totalAmount, String taxAmount,
                                        String price, String itemId,
                                        String totalRate, String totalQty) {

        ContentValues returnCv = new ContentValues();

        returnCv.put("SR_ID", salesReturnId);
        returnCv.put("SALES_RETURN_ITEM_ID", itemId);
        returnCv.put("SALES_RETURN_ITEM_NAME", itemName);
        returnCv.put("SALES_RETURN_QTY", qty);
        returnCv.put("SALES_RETURN_PRICE", totalAmount);
        returnCv.put("SALES_RETURN_RATE", price);
        returnCv.put("SALES_RETURN_TOTAL_RATE", totalRate);
        returnCv.put("SALES_RETURN_TOTAL_QTY", totalQty);
        returnCv.put("SALES_RETURN_TAX_AMOUNT", taxAmount);

        long insertId = db.insert("SALES_RETURN_ITEM_TABLE", null, returnCv);
        // A bill line left out of the return has no return quantity: its stock and its
        // RETURN_QTY stay as they are.
        if (totalQty.isEmpty()) {
            return String.valueOf(insertId);
        }

        String oldQty = null;
        Cursor csInBillsTable = db.rawQuery("select * from STOCK_TABLE where ITEM_ID=?", new String[]{itemId});

        if (csInBillsTable.getCount() > 0) {
            csInBillsTable.moveToNext();
            oldQty = csInBillsTable.getString(csInBillsTable.getColumnIndex("QUANTITY"));
        }
        int total = 0;
        try {
            // A missing stock row leaves oldQty null. parseInt then throws, so the quantity is
            // written as 0.
            int tot = Integer.parseInt(oldQty);
            int newQty = Integer.parseInt(totalQty);
            total = tot + newQty;
        } catch (NumberFormatException nfe) {
            // an unparsable quantity leaves the stock at 0
        }

        ContentValues updateStock = new ContentValues();

        updateStock.put("QUANTITY", String.valueOf(total));

        String where = "ITEM_ID =? ";
        String[] whereArgs = {itemId};

        db.update("STOCK_TABLE", updateStock, where, whereArgs);

        // keeps the stock quantity when no bill item row is found
        String insert = oldQty;

        Cursor csInbilledItems = db.rawQuery("select * from BILL_ITEMS_TABLE where BILL_NO=? and ITEM_ID=?", new String[]{billNumber, itemId});

        if (csInbilledItems.getCount() > 0) {
            csInbilledItems.moveToNext();
            insert = csInbilledItems.getString(csInbilledItems.getColumnIndex("RETURN_QTY"));
        }

        String returnQty;
        if (insert != null) {
            // Example: RETURN_QTY 2 with totalQty 3 gives 5. A non-numeric value here throws,
            // unlike the stock step above.
            returnQty = String.valueOf(Integer.parseInt(totalQty) + Integer.parseInt(insert));
        } else returnQty = totalQty;

        ContentValues updateQty1 = new ContentValues();

        updateQty1.put("RETURN_QTY", returnQty);

        String whereClauseUnitBillItems = "BILL_NO =? and ITEM_ID=? ";

        String[] whereArgsUnit1 = {billNumber, itemId};

        db.update("BILL_ITEMS_TABLE", updateQty1, whereClauseUnitBillItems,
                whereArgsUnit1);
        return String.valueOf(insertId);
    }

    public Cursor queryPurchaseItem(String billId, String itemId) {

        return db.rawQuery(" select * from PURCHASE_ITEMS_TABLE," +
                "ITEM_TABLE where PURCHASE_ITEMS_TABLE.PURCHASE_ITEMS_BILL_ID = ? and " +
                "PURCHASE_ITEMS_TABLE.PURCHASE_ITEM_ID = ? ", new String[]{billId,
                itemId});

    }

    public List<VelveTixItem> getIssuedStockItems(String issuedId) {

        final Cursor query = db.rawQuery("SELECT * FROM issued_stock_items WHERE issued_id=?",
                new String[]{issuedId});

        final List<VelveTixItem> issuedItems = new ArrayList<>();

        // An empty list is returned when nothing was issued under this id.
        while (query.moveToNext()) {

            final long id = query.getLong(query.getColumnIndex("id"));
            final long issued_id = query.getLong(query.getColumnIndex("issued_id"));
            final long item_id = query.getLong(query.getColumnIndex("item_id"));
            final long unit_id = query.getLong(query.getColumnIndex("unit_id"));
            final long tax_id = query.getLong(query.getColumnIndex("tax_id"));
            final int stock = query.getInt(query.getColumnIndex("stock"));
            final double price = query.getDouble(query.getColumnIndex("price"));
            final String item_name = query.getString(query.getColumnIndex("item_name"));
            final int item_tax = query.getInt(query.getColumnIndex("item_tax"));
            final String item_unit = query.getString(query.getColumnIndex("item_unit"));
            final String barcode = query.getString(query.getColumnIndex("barcode"));
            issuedItems.add(new VelveTixItem(id, issued_id, item_id, unit_id, tax_id, stock, price, item_name, item_tax, item_unit, barcode));

        }

        query.close();

        return issuedItems;

    }

    public String getTotalSalesBetween(String FromDate, String ToDate) {

        String where = "Finished";

        // SUM over no matching bills yields NULL, so null is returned rather than "". The query
        // always yields one row. DATE must hold text that date() can parse, and the bounds are
        // compared as text, so use the YYYY-MM-DD form.
        Cursor csInBillsTable = db.rawQuery("SELECT sum(" + "NET_TOTAL" + ") as " + "total" + " FROM " +
                        "BILL_DETAILS_TABLE" + " WHERE date(DATE) between ? and ? and " + "STATUS" + " = ?",
                new String[]{FromDate, ToDate, where});
        String tot = "";

        if (csInBillsTable.moveToFirst()) {

            tot = csInBillsTable.getString(csInBillsTable.getColumnIndex("total"));

        }

        csInBillsTable.close();

        return tot;
    }

    public String[] getCustomerShopNames() {

        Cursor csCustomerDetails = db.rawQuery("SELECT * FROM CUSTOMER", new String[]{});

        if (csCustomerDetails.getCount() > 0) {

            // The array is sized from the row count, and an empty array is returned when no
            // customers exist.
            String[] customers = new String[csCustomerDetails.getCount()];
            int i = 0;
            while (csCustomerDetails.moveToNext()) {

                customers[i] = csCustomerDetails.getString(csCustomerDetails.getColumnIndex("SHOP_NAME"));
                i++;
            }
            return customers;
        } else {
            return new String[]{};
        }
    }

    public Cursor getSupplierDuePurchases(String fromDate, String toDate) {

        // Only finished credit purchases are listed, joined on SUPPLIER.UUID. The caller owns the
        // returned cursor and must close it.
        Cursor cursor = db.rawQuery(" select SUPPLIER.ID," +
                " SUPPLIER.SUPPLIER_NAME, PURCHASE_DETAILS_TABLE.PURCHASE_DUE_AMOUNT," +
                "PURCHASE_DETAILS_TABLE.PURCHASE_DETAILS_BILL_ID, PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE," +
                " PURCHASE_DETAILS_TABLE.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM, PURCHASE_DETAILS_TABLE.PURCHASE_BILL_NO," +
                "PURCHASE_DETAILS_TABLE.PURCHASE_TOTAL, PURCHASE_DETAILS_TABLE.PURCHASE_PAID_AMOUNT from " +
                " SUPPLIER, PURCHASE_DETAILS_TABLE WHERE PURCHASE_DETAILS_TABLE.PURCHASE_STATUS = ? " +
                "and PURCHASE_DETAILS_TABLE.PURCHASE_SUPPLIER_ID = SUPPLIER.UUID " +
                "and DATE(PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE) between ? and ? and PURCHASE_DETAILS_TABLE.PURCHASE_PAYMENT_TYPE=?",
                new String[]{"finish", fromDate, toDate, "credit"});

        return cursor;
    }

    public String[] getCashBillTotals(String fromDate, String toDate) {

        String[] totals = {"0", "0", "0"};

        // Cash totals sum NET_TOTAL, while the credit totals below sum GRAND_TOTAL.
        Cursor cursor = db.rawQuery(" select sum(NET_TOTAL) as total,sum(PAID_AMOUNT) as paid," +
                " sum(BALANCE_AMOUNT) as balance from BILL_DETAILS_TABLE where " +
                "BILL_DETAILS_TABLE.PAYMENT_TYPE = ? and DATE(BILL_DETAILS_TABLE.DATE) between ? and ?  ", new String[]{"cash", fromDate, toDate});

        // The aggregate always yields one row. With no cash bills in range the sums are NULL, and
        // those nulls replace the "0" defaults.
        if (cursor.moveToFirst()) {

            String total = cursor.getString(cursor.getColumnIndex("total"));
            String paid = cursor.getString(cursor.getColumnIndex("paid"));
            String balance = cursor.getString(cursor.getColumnIndex("balance"));

            totals[0] = total;
            totals[1] = paid;
            totals[2] = balance;

            return totals;
        }

        return null;
    }

    public String[] getOpeningClosingTotals(String itemId , String date) {

        String issuedStock = "issue", soldStock = "sold", openingStock = "op";

        String[] rtValues = {"0", "0", "0"};

        // With no rows for this date and item, each sum is NULL. The "0" defaults are then
        // replaced by null.
        Cursor cursor = db.rawQuery("SELECT sum(CO_ISSUE_QTY)" + " as " + issuedStock + " ," + " sum(CO_SALES_QTY)" + " as " + soldStock + " ," + " sum(CO_OP_QTY)" + " as " + openingStock + " " +
                " from " + "OPENING_CLOSING_TABLE" + " where " + "CO_DATE" + "= ? and " + "CO_ITEM_ID" + "=?",
                new String[]{date, itemId});

        if (cursor.getCount() > 0) {

            cursor.moveToFirst();

            String issue = cursor.getString(cursor.getColumnIndex("issue"));
            String sold = cursor.getString(cursor.getColumnIndex("sold"));
            String opening = cursor.getString(cursor.getColumnIndex("op"));

            rtValues[0] = issue;
            rtValues[1] = sold;
            rtValues[2] = opening;

            return rtValues;
        }

        return rtValues;

    }

    /**
     * This reverses a sale on the non-barcode stock row. Example: SOLD_STOCK 10 and
     * REMAINING_STOCK 5 with qty 2 become 8 and 7. The result is the updated row count as a
     * string, or null when no such row exists. A non-numeric qty throws NumberFormatException.
     */
    public String adjustSoldStockByItem(String id, String qty) {

        long upSt = 0;

        // Only the non-barcode stock row is adjusted. The CAST lets the string argument "0"
        // compare as the integer 0.
        Cursor cursor = db.rawQuery("SELECT * FROM " + "STOCK_TABLE" + " WHERE " + "ITEM_ID" + "=? and " + "BARCODE_ENABLED" + "=CAST(? as INTEGER)", new String[]{id, "0"});

        if(cursor.moveToFirst()) {

            final int stock = cursor.getInt(cursor.getColumnIndex("QUANTITY"));
            final int sld = cursor.getInt(cursor.getColumnIndex("SOLD_STOCK"));
            final int returned = cursor.getInt(cursor.getColumnIndex("RETURN_STOCK"));
            final int remStock = cursor.getInt(cursor.getColumnIndex("REMAINING_STOCK"));

            final ContentValues stockValues = new ContentValues();

            stockValues.put("SOLD_STOCK", sld - Integer.parseInt(qty));
            stockValues.put("REMAINING_STOCK", remStock + Integer.parseInt(qty));
            stockValues.put("STOCK_SYNC_STATUS", "0");

            upSt = db.update("STOCK_TABLE", stockValues, "ITEM_ID" + "=? and " + "BARCODE_ENABLED" + "=CAST(? as INTEGER)",
                    new String[]{id, "0"});

            cursor.close();

            return String.valueOf(upSt);

        }else {

            cursor.close();
            return null;
        }

    }

    public boolean savePurchaseBarcodes(String codeNo, String total, String pAmount,
                                        String balance, String payment,List<BillItem> billItems) {

        // These are stored as integers so that the CAST(? as INTEGER) filters used across this
        // class match them.
        Integer tRue = 1, fAlse = 0;

        long upSt = -1, lInzBrCod = 1000;

        final Cursor csBarCodeTable = db.rawQuery("SELECT * FROM " + "PURCHASE_ITEMS_TABLE" + " WHERE " + "BARCODE_ENABLED" + "=CAST(? as INTEGER)",
                new String[]{"1"});

        // The highest barcode is read only when barcode-enabled purchase rows exist. Otherwise the
        // starting value of 1000 stays.
        if(csBarCodeTable != null && csBarCodeTable.getCount() > 0) {

            // The CAST makes MAX compare numbers rather than text. As text "999" would sort above
            // "1000" and barcodes would repeat.
            final Cursor cursor = db.rawQuery("SELECT MAX(CAST(" + "BARCODE" + " as INTEGER)) as lastBarcode" + " FROM " + "PURCHASE_ITEMS_TABLE" + " WHERE " + "BARCODE_ENABLED" + "=CAST(? as INTEGER)",
                    new String[]{"1"});

            if (cursor.moveToFirst()) {
                lInzBrCod = cursor.getLong(cursor.getColumnIndex("lastBarcode"));
            }
            Timber.d("addNewBarcodePurchaseItems: inBarcode: %s", lInzBrCod);
            cursor.close();
            csBarCodeTable.close();
        }

        for (BillItem item : billItems) {

            final String billItemId = item.getItemId();
            // Only unsynced rows (no PURCHASE_ITEM_SERVER_ID) are matched, and only where the bill
            // id also appears as a supplier invoice number in PURCHASE_DETAILS_TABLE. Items
            // without such a row are skipped and get no barcode.
            final Cursor csPurchaseItemsTable = db.rawQuery ("select pi.* from PURCHASE_ITEMS_TABLE pi,PURCHASE_DETAILS_TABLE pd where pi.PURCHASE_ITEMS_BILL_ID =pd.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM and pi.PURCHASE_ITEMS_BILL_ID=? and pi.PURCHASE_ITEM_ID=? and pi.PURCHASE_ITEM_SERVER_ID IS NULL",new String[]{codeNo,billItemId});

            if (csPurchaseItemsTable.moveToFirst()) {

                String autoItemId = csPurchaseItemsTable.getString(csPurchaseItemsTable.
                        getColumnIndex("PURCHASE_AUTO_ITEM_ID"));
                String costCode = csPurchaseItemsTable.getString(csPurchaseItemsTable.
                        getColumnIndex("COST_CODE"));
                float purchaseRate = csPurchaseItemsTable.getFloat(csPurchaseItemsTable.
                        getColumnIndex("PURCHASE_ITEM_PURCHASE_RATE"));
                float salesRate = csPurchaseItemsTable.getFloat(csPurchaseItemsTable.
                        getColumnIndex("PURCHASE_ITEM_SALES_RATE"));
                // Barcodes continue from the highest one found, so the first item gets that value
                // plus 1. Example: a highest barcode of 1042 gives 1043, 1044 and so on. With no
                // barcode rows the start is 1000, so the first is 1001.
                lInzBrCod += 1;
                String itemName = csPurchaseItemsTable.getString(csPurchaseItemsTable.getColumnIndex("PURCHASE_ITEM_NAME"));
                String qyt = csPurchaseItemsTable.getString(csPurchaseItemsTable.getColumnIndex("PURCHASE_ITEM_QTY"));
                int isPack=csPurchaseItemsTable.getInt(csPurchaseItemsTable.getColumnIndex("IS_PACKAGE"));
                int packageQty=csPurchaseItemsTable.getInt(csPurchaseItemsTable.getColumnIndex("PACK_QTY"));
                int orQtity;
                if(isPack == 1 ){
                    // Package purchases are converted to single units. Example: 3 packs with
                    // PACK_QTY 12 give 36.
                    orQtity= Integer.parseInt(qyt) * packageQty;
                }else {
                    orQtity = Integer.parseInt(qyt);
                }

                ContentValues purchaseItemValues = new ContentValues();

                purchaseItemValues.put("BARCODE_ENABLED", tRue);
                purchaseItemValues.put("EDIT_MODE", fAlse);
                purchaseItemValues.put("BARCODE", lInzBrCod);

                Timber.d("addNewBarcodePurchaseItems: updated: %d", (long) db.
                        update("PURCHASE_ITEMS_TABLE", purchaseItemValues,
                                "PURCHASE_AUTO_ITEM_ID" + "=?", new String[]{autoItemId}));

                // The item is matched by name, ignoring case. If no item has that name, the
                // purchase row still gets its barcode but no stock or detail rows change.
                final Cursor csItemTable = db.rawQuery("SELECT * FROM ITEM_TABLE WHERE lower(NAME)=lower(?)",
                        new String[]{itemName});

                if (csItemTable != null && csItemTable.moveToFirst()) {

                    final String id = csItemTable.getString(csItemTable.getColumnIndex("ID"));
                    if(isPack == 1) {
                        // Pack rates become per-unit rates, so the stock prices match the unit
                        // quantity. Example: a pack rate of 120 with PACK_QTY 12 gives 10.
                        purchaseRate /= packageQty;
                    }

                    if(isPack == 1) {
                        salesRate /= packageQty;
                    }
                    updateItemRates(id, String.valueOf(purchaseRate), String.valueOf(salesRate));

                    // The non-barcode stock row (BARCODE_ENABLED 0) also receives the purchased
                    // quantity and the new rates. A separate barcode row with the same quantity is
                    // then inserted below.
                    final Cursor csStockTable =
                            db.rawQuery("SELECT * FROM " + "STOCK_TABLE" + " WHERE " + "ITEM_ID" + "=? and " + "BARCODE_ENABLED" + "=CAST(? as INTEGER)",
                                    new String[]{id, "0"});

                    if(csStockTable != null && csStockTable.moveToFirst()) {

                        final int strQty = csStockTable.getInt(csStockTable.getColumnIndex("QUANTITY"));
                        final int remQty = csStockTable.getInt(csStockTable.getColumnIndex("REMAINING_STOCK"));
                        final int purQty = csStockTable.getInt(csStockTable.getColumnIndex("PURCHASE_STOCK"));

                        ContentValues stkUpLst = new ContentValues();

                        stkUpLst.put("ITEM_ID", id);
                        stkUpLst.put("QUANTITY", strQty + orQtity);
                        stkUpLst.put("PURCHASE_STOCK", purQty + orQtity);
                        stkUpLst.put("REMAINING_STOCK", remQty + orQtity);
                        stkUpLst.put("PURCHASE_PRICE", purchaseRate);
                        stkUpLst.put("SALES_PRICE", salesRate);

                        db.update("STOCK_TABLE", stkUpLst, "ITEM_ID" + "=? and " + "BARCODE_ENABLED" + "=CAST(? as INTEGER)", new String[]{id, "0"});

                        csStockTable.close();
                    }

                    ContentValues values = new ContentValues();

                    values.put("ITEM_ID", id);
                    values.put("BARCODE_ENABLED", tRue);
                    values.put("BARCODE", lInzBrCod);
                    values.put("COST_CODE", costCode);
                    values.put("PURCHASE_PRICE", purchaseRate);
                    values.put("SALES_PRICE", salesRate);
                    values.put("QUANTITY", orQtity);
                    values.put("SOLD_STOCK", fAlse);
                    values.put("PURCHASE_STOCK", orQtity);
                    values.put("RETURN_STOCK", fAlse);
                    values.put("OPEN_STOCK", fAlse);
                    values.put("TRANSFER_STOCK", fAlse);
                    values.put("REMAINING_STOCK", orQtity);
                    values.put("STOCK_SYNC_STATUS", fAlse);

                    // Each matched purchase line adds its own barcode stock row. Its quantity and
                    // purchase stock start at the purchased units, and its other counters start at
                    // 0.
                    db.insert("STOCK_TABLE", null, values);

                    final Cursor cursor = db.rawQuery("select sum(" + "PURCHASE_ITEM_TOTAL" + ") as " + "TOTAL" + " from " +
                                    "PURCHASE_ITEMS_TABLE" + " where " + "PURCHASE_ITEMS_BILL_ID" + "=? ",
                            new String[]{codeNo});

                    if (cursor != null && cursor.moveToFirst()) {

                        cursor.getString(cursor.getColumnIndex("TOTAL"));

                        ContentValues purchaseDtlsVlues = new ContentValues();

                        // Both totals take the caller's total argument.
                        purchaseDtlsVlues.put("PURCHASE_TOTAL", total);
                        purchaseDtlsVlues.put("PURCHASE_GRAND_TOTAL", total);
                        purchaseDtlsVlues.put("PURCHASE_TYPE", "P");
                        purchaseDtlsVlues.put("PURCHASE_PAYMENT_TYPE", payment);
                        purchaseDtlsVlues.put("PURCHASE_PAID_AMOUNT", pAmount);
                        purchaseDtlsVlues.put("PURCHASE_BALANCE_AMOUNT", balance);
                        purchaseDtlsVlues.put("PURCHASE_DUE_AMOUNT", balance);
                        purchaseDtlsVlues.put("PURCHASE_STATUS", "finish");
                        purchaseDtlsVlues.put("PURCHASE_SYNC_STATUS", "0");

                        // upSt holds the number of rows updated, not an id. It stays -1 only when
                        // no bill item reached this update.
                        upSt = db.update("PURCHASE_DETAILS_TABLE", purchaseDtlsVlues,
                                "PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=?", new String[]{codeNo});
                        cursor.close();
                    }

                    csItemTable.close();
                }

            }
            csPurchaseItemsTable.close();

        }
        // This is true once the details update has run for any item, even if it changed no rows.
        return upSt != -1;
    }

    public String insertSupplier(String name, String address, String contact, String vat,
                                 String remarks, String oldBal) {

        // Names match exactly and case-sensitively. "VALUE EXISTS" is returned instead of a row id
        // when a supplier with that name is already stored.
        Cursor csCusName = db.rawQuery("SELECT * FROM " + "SUPPLIER" + " "
                + "WHERE " + "SUPPLIER_NAME" + " =?", new String[]{name});

        if (csCusName.getCount() > 0) {

            csCusName.moveToLast();
            return "VALUE EXISTS";

        } else {


            ContentValues supplierValues = new ContentValues();

            supplierValues.put("SUPPLIER_NAME", name);
            // This stores the text "null", not SQL NULL, so IS NULL checks on this column will not
            // match it.
            supplierValues.put("SERVER_SUPPLIER_ID", "null");
            supplierValues.put("SUPPLIER_ADDRESS", address);
            supplierValues.put("VAT", vat);
            supplierValues.put("SUPPLIER_CONTACT", contact);
            supplierValues.put("SUPPLIER_REMARKS", remarks);
            supplierValues.put("OldBalance", oldBal);
            supplierValues.put("SUP_SYNC_STATUS", "0");

            final long insert = db.insert("SUPPLIER", null, supplierValues);

            return String.valueOf(insert);
        }
    }

    public Cursor getSalesQuoteItem(String sId, String itemId) {

        Cursor csInTable = db.rawQuery(" select * from SALES_QUOTE_ITEM_TABLE,ITEM_TABLE where SALES_QUOTE_ITEM_TABLE.SQ_ID = ? and SALES_QUOTE_ITEM_TABLE.SALES_QUOTE_ITEM_ITEM_ID = ? ", new String[]{sId, itemId});

        // This returns null instead of an empty cursor, so callers must check for null. An open
        // cursor is returned when rows exist.
        if (csInTable.getCount() > 0) {
            return csInTable;

        } else {
            return null;
        }

    }

    public String[] getBarcodes() {


        final Cursor csBarCodeTable =
                db.rawQuery("SELECT * FROM " + "STOCK_TABLE" + " WHERE " + "BARCODE_ENABLED" + "=CAST(? as INTEGER)"
                        , new String[]{"1"});

        if (csBarCodeTable.getCount() > 0) {

            // One entry is returned per barcode-enabled stock row, and an empty array when there
            // are none.
            String[] barcodes = new String[csBarCodeTable.getCount()];
            int i = 0;
            while (csBarCodeTable.moveToNext()) {
                barcodes[i] = csBarCodeTable.getString(csBarCodeTable.getColumnIndex("BARCODE"));
                i++;
            }
            csBarCodeTable.close();

            return barcodes;
        }else {
            csBarCodeTable.close();
            return new String[]{};
        }
    }

    public String getBankId(String name) {

        String id = "";
        Cursor cs = db.rawQuery("SELECT id FROM " + "banks" + " WHERE name=?", new String[]{name});

        // The first matching bank is used. "" is returned when the name is not found.
        if (cs.moveToFirst()) {

            id = cs.getString(cs.getColumnIndex("id"));

        }
        cs.close();
        return id;
    }

    public String[] getDistinctCustomerNames() {

        Cursor csReceipt = db.rawQuery("SELECT DISTINCT CUSTOMERNAME FROM SALES_RECEIPT_TABLE", new String[]{});

        if (csReceipt.getCount() > 0) {

            // Each name appears once because of DISTINCT, and an empty array is returned when
            // there are no receipts.
            String[] names = new String[csReceipt.getCount()];
            int i = 0;

            while (csReceipt.moveToNext()) {

                names[i] = csReceipt.getString(csReceipt.getColumnIndex("CUSTOMERNAME"));
                i++;
            }

            return names;

        } else {

            return new String[]{};

        }
    }

    public Cursor getCustomerBillsByShop(String fromDate, String toDate, String shopName) {

        // Only finished bills are listed, joined to customers by UUID. The caller must close the
        // returned cursor.
        Cursor cursor = db.rawQuery(" select CUSTOMER.SHOP_NAME ," +
                "BILL_DETAILS_TABLE.DATE, BILL_DETAILS_TABLE.BILL_DETAILS_INVOICE_NUM, BILL_DETAILS_TABLE.BILL_NO, BILL_DETAILS_TABLE.GRAND_TOTAL, BILL_DETAILS_TABLE.NET_TOTAL," +
                " BILL_DETAILS_TABLE.PAID_AMOUNT from " +
                " CUSTOMER, BILL_DETAILS_TABLE WHERE BILL_DETAILS_TABLE.STATUS = ? " +
                "and BILL_DETAILS_TABLE.CUSTOMER_ID = CUSTOMER.UUID " +
                "and DATE(BILL_DETAILS_TABLE.DATE) between ? and ? and CUSTOMER.SHOP_NAME=?",
                new String[]{"Finished", fromDate, toDate, shopName});

        return cursor;

    }

    public String[] getCreditBillTotals() {

        String[] totals = new String[3];

        // Credit totals cover all dates, not a range.
        Cursor cursor = db.rawQuery(" select sum(GRAND_TOTAL) as total," +
                "sum(PAID_AMOUNT) as paid," +
                " sum(BALANCE_AMOUNT) as balance from BILL_DETAILS_TABLE " +
                "where BILL_DETAILS_TABLE.PAYMENT_TYPE = ?" + "  ", new String[]{"credit"});

        if (cursor.moveToFirst()) {

            String total = cursor.getString(cursor.getColumnIndex("total"));
            String paid = cursor.getString(cursor.getColumnIndex("paid"));
            String balance = cursor.getString(cursor.getColumnIndex("balance"));

            totals[0] = total;
            totals[1] = paid;
            totals[2] = balance;

            return totals;

        }
        return null;
    }

    public Cursor getSupplierById(String supplierId) {

        final Cursor cursor = db.rawQuery("select * from SUPPLIER where UUID=?",
                new String[]{supplierId});

        // This is null when no supplier has this UUID. Otherwise the caller closes the cursor.
        if (cursor.getCount() > 0) {

            return cursor;
        }
        return null;
    }


    /**
     * This is the same sale reversal as adjustSoldStockByItem, but on the stock row with this
     * exact barcode.
     */
    public String adjustSoldStockByBarcode(String id, String qty, String barcode) {

        long upSt = 0;

        Cursor cursor = db.rawQuery("SELECT * FROM " + "STOCK_TABLE" + " WHERE " + "ITEM_ID" + " =? and " + "BARCODE" + "=?", new String[]{id, barcode});

        if (cursor.moveToFirst()) {

            final int stock = cursor.getInt(cursor.getColumnIndex("QUANTITY"));
            final int sld = cursor.getInt(cursor.getColumnIndex("SOLD_STOCK"));
            final int returned = cursor.getInt(cursor.getColumnIndex("RETURN_STOCK"));
            final int remStock = cursor.getInt(cursor.getColumnIndex("REMAINING_STOCK"));

            final ContentValues stockValues = new ContentValues();

            stockValues.put("SOLD_STOCK", sld - Integer.parseInt(qty));
            stockValues.put("REMAINING_STOCK", remStock + Integer.parseInt(qty));
            stockValues.put("STOCK_SYNC_STATUS", "0");

            upSt = db.update("STOCK_TABLE", stockValues, "ITEM_ID" + "=? and " + "BARCODE" + "=?",
                    new String[]{id, barcode});

            cursor.close();

            return String.valueOf(upSt);

        }else {

            cursor.close();
            return null;

        }

    }
    int count;

/**
 * For each line not yet carrying a server id, clears edit mode, pushes per-unit rates to the item
 * and adds the quantity to the non-barcode stock row. Then it writes the bill header.
 */
public boolean addPurchaseItems(String invoiceNo, String totalAmount, String paxId, String rqvId, String userId,
                                List<BillItem> itemlist) {
    long status = -1;

    for (BillItem item : itemlist) {
        String itemNameFromList = item.getItemId();

        Cursor cursor = db.rawQuery(
                "select pi.* from PURCHASE_ITEMS_TABLE pi,PURCHASE_DETAILS_TABLE pd where " +
                        "pi.PURCHASE_ITEMS_BILL_ID =pd.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM and " +
                        "pi.PURCHASE_ITEMS_BILL_ID=? and pi.PURCHASE_ITEM_ID=? and " +
                        "pi.PURCHASE_ITEM_SERVER_ID IS NULL",
                new String[]{invoiceNo, itemNameFromList}
        );


        // Only the first matching purchase line per item is used.
        if (cursor.moveToFirst()) {
            float cp1 = cursor.getFloat(cursor.getColumnIndex("PURCHASE_ITEM_PURCHASE_RATE"));
            float mrp1 = cursor.getFloat(cursor.getColumnIndex("PURCHASE_ITEM_SALES_RATE"));
            String id1 = cursor.getString(cursor.getColumnIndex("PURCHASE_AUTO_ITEM_ID"));
            String itemName = cursor.getString(cursor.getColumnIndex("PURCHASE_ITEM_NAME"));
            String purchase_qty1 = cursor.getString(cursor.getColumnIndex("PURCHASE_ITEM_QTY"));
            int enabled_package = cursor.getInt(cursor.getColumnIndex("IS_PACKAGE"));
            int package_qty = cursor.getInt(cursor.getColumnIndex("PACK_QTY"));

            // Convert to int before calculations
            int numPurchaseQty = Integer.parseInt(purchase_qty1);

            // numPurchaseQty comes from Integer.parseInt, so a stored quantity such as "2.5" or
            // null throws before any row is changed.
            if (enabled_package == 1) {
                // Packs become units: 3 packs with PACK_QTY 12 give 36.
                numPurchaseQty *= package_qty;  // Apply package quantity if enabled
            }

            // Update purchase item to remove edit mode
            ContentValues cv3 = new ContentValues();
            cv3.put("EDIT_MODE", 0);
            // Edit mode is cleared before the item lookup, so it stays cleared even when no
            // ITEM_TABLE row matches the name.
            long i = db.update("PURCHASE_ITEMS_TABLE", cv3, "PURCHASE_AUTO_ITEM_ID=?", new String[]{id1});
            Timber.d("addNewPurchaseItems: updated: %d", i);

            // Fetch item details
            Cursor cursor1 = db.rawQuery("SELECT * FROM ITEM_TABLE WHERE lower(NAME)=lower(?)", new String[]{itemName});

            // Case-insensitive name match; with duplicate names only the first row is used.
            if (cursor1 != null && cursor1.moveToFirst()) {
                String itemId = cursor1.getString(cursor1.getColumnIndex("ID"));

                // Adjust pricing for package quantity
                if (enabled_package == 1) {
                    // Pack rates become unit rates: 120 per pack of 12 gives 10.0. This is float
                    // division, so a PACK_QTY of 0 yields Infinity (NaN for a zero rate) instead
                    // of throwing.
                    cp1 /= package_qty;
                    mrp1 /= package_qty;
                }

                updateItemRates(itemId, String.valueOf(cp1), String.valueOf(mrp1));

                // Fetch stock details
                Cursor cursor11 = db.rawQuery("SELECT * FROM STOCK_TABLE WHERE ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)",
                        new String[]{itemId, "0"});

                // Only the non-barcode stock row is adjusted. If it is missing, this item changes
                // neither stock nor the header.
                if (cursor11 != null && cursor11.moveToFirst()) {
                    int qty1 = cursor11.getInt(cursor11.getColumnIndex("QUANTITY"));
                    int remain1 = cursor11.getInt(cursor11.getColumnIndex("REMAINING_STOCK"));
                    int purch = cursor11.getInt(cursor11.getColumnIndex("PURCHASE_STOCK"));

                    ContentValues cv2 = new ContentValues();
                    cv2.put("ITEM_ID", itemId);
                    // The same unit count is added to all three counters: QUANTITY 50 plus 36
                    // gives 86.
                    cv2.put("QUANTITY", qty1 + numPurchaseQty);
                    cv2.put("PURCHASE_STOCK", purch + numPurchaseQty);
                    cv2.put("REMAINING_STOCK", remain1 + numPurchaseQty);
                    // Stock prices are overwritten with the per-unit rates, not averaged.
                    cv2.put("PURCHASE_PRICE", cp1);
                    cv2.put("SALES_PRICE", mrp1);

                    db.update("STOCK_TABLE", cv2, "ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", new String[]{itemId, "0"});

                    // Fetch total amount
                    Cursor cursor2 = db.rawQuery("select sum(PURCHASE_ITEM_TOTAL) as TOTAL from PURCHASE_ITEMS_TABLE where PURCHASE_ITEMS_BILL_ID=? ",
                            new String[]{invoiceNo});

                    if (cursor2 != null && cursor2.moveToFirst()) {
                        cursor2.getString(cursor2.getColumnIndex("TOTAL"));

                        // Update purchase details in PURCHASE_DETAILS_TABLE
                        ContentValues cv4 = new ContentValues();
                        // The header totals come from totalAmount, not from the sum read just
                        // above.
                        cv4.put("PURCHASE_TOTAL", totalAmount);
                        cv4.put("PURCHASE_GRAND_TOTAL", totalAmount);
                        cv4.put("PURCHASE_TYPE", "P");
                        // Values are placed as written: userId into payment type, paxId into paid
                        // amount, rqvId into both balance and due.
                        cv4.put("PURCHASE_PAYMENT_TYPE", userId);
                        cv4.put("PURCHASE_PAID_AMOUNT", paxId);
                        cv4.put("PURCHASE_BALANCE_AMOUNT", rqvId);
                        cv4.put("PURCHASE_DUE_AMOUNT", rqvId);
                        cv4.put("PURCHASE_STATUS", "finish");
                        cv4.put("PURCHASE_SYNC_STATUS", "0");

                        // Runs once per item that gets this far with the same values, so the
                        // header ends as the last write. db.update returns the affected row count,
                        // never -1.
                        status = db.update("PURCHASE_DETAILS_TABLE", cv4,
                                "PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=?",
                                new String[]{invoiceNo});

                        cursor2.close();
                    }
                    cursor11.close();
                }
                cursor1.close();
            }
        }
        cursor.close();
    }

    // True once any item reached the header update, even if that update matched 0 rows. False for
    // an empty list or when no item got that far.
    return status != -1;
}

    /**
     * Returns "VALUE EXISTS" when the server id is already stored, otherwise the new row id as
     * text ("-1" if the insert fails).
     */
    public String insertSupplier(String supplierId, String supplierName, String address, String mobile, String oldBalance, String user_id, String t_mode) {
        Cursor cursor = db.rawQuery("SELECT * FROM SUPPLIER WHERE SERVER_SUPPLIER_ID =?", new String[]{supplierId});
        if (cursor.getCount() > 0) {
            cursor.moveToLast();
                return "VALUE EXISTS";

        } else {

            ContentValues cv = new ContentValues();
            cv.put("SERVER_SUPPLIER_ID",supplierId);
            cv.put("SUPPLIER_NAME", supplierName);
            cv.put("SUPPLIER_ADDRESS", mobile);
            cv.put("VAT", oldBalance);
            cv.put("SUPPLIER_CONTACT",address);
            cv.put("SUPPLIER_REMARKS",user_id);
            cv.put("OldBalance",t_mode);
            cv.put("SUP_SYNC_STATUS","1");
            long row = db.insert("SUPPLIER", null,cv);
            return String.valueOf(row);
        }
    }
    /**
     * Both branches return the open cursor, empty or not; the caller must close it.
     */
    public Cursor getBillItems(String bill_id, String item_id) {
        Cursor cursor = db.rawQuery(" select * from BILL_ITEMS_TABLE,ITEM_TABLE where BILL_ITEMS_TABLE.BILL_NO =? and BILL_ITEMS_TABLE.ITEM_ID =?", new String[]{bill_id,item_id});
        int cursorCount = cursor.getCount();
        if (cursorCount > 0) {
            return cursor;
        } else {
            return cursor;
        }
    }
    public Cursor getAllItems(){
        Cursor cursor = db.rawQuery(" select * from ITEM_TABLE ", new String[]{});
        return cursor;
    }
    /**
     * Returns null when no stock row has the barcode. Otherwise the fixed order is remaining
     * stock, sales price, ID, tax, name, cost code, taken from the first match.
     */
    public String[] findStockWithItem(String barcode) {
        Cursor cursor = db.rawQuery("SELECT * FROM STOCK_TABLE ST INNER JOIN ITEM_TABLE IT ON ST.ITEM_ID=IT.ID WHERE ST.BARCODE=?", new String[]{barcode});
        String[] result = null;
        if (cursor.moveToFirst()) {
            result = new String[]{
                    cursor.getString(cursor.getColumnIndex("REMAINING_STOCK")),
                    cursor.getString(cursor.getColumnIndex("SALES_PRICE")),
                    cursor.getString(cursor.getColumnIndex("ID")),
                    cursor.getString(cursor.getColumnIndex("ITEM_TAX")),
                    cursor.getString(cursor.getColumnIndex("NAME")),
                    cursor.getString(cursor.getColumnIndex("COST_CODE")),

            };

        }
        cursor.close();
        return result;
    }
    /**
     * Never null: an empty array when there are no suppliers.
     */
    public String[] getSupplierIds() {

        Cursor cursor = db.rawQuery("SELECT * FROM SUPPLIER", new String[]{});
        String[] strings = {};
        int i = 0;
        if (cursor.getCount() > 0) {
            strings = new String[cursor.getCount()];
            while (cursor.moveToNext()) {
                strings[i] = cursor.getString(cursor.getColumnIndex("ID"));
                Log.d("SUPP_ID", strings[i]);
                i++;
            }
        }
        return strings;
    }
    /**
     * Returns null instead of an empty cursor; a non-null cursor is owned by the caller.
     */
    public Cursor getFinishedPurchases(String start_date, String end_date,String supplier_name){

       Cursor cursor = db.rawQuery(" select SUPPLIER.SUPPLIER_NAME ,PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE, PURCHASE_DETAILS_TABLE.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM, PURCHASE_DETAILS_TABLE.PURCHASE_BILL_NO, PURCHASE_DETAILS_TABLE.PURCHASE_DETAILS_BILL_ID, PURCHASE_DETAILS_TABLE.PURCHASE_GRAND_TOTAL,PURCHASE_DETAILS_TABLE.PURCHASE_PAID_AMOUNT from  SUPPLIER , PURCHASE_DETAILS_TABLE WHERE PURCHASE_DETAILS_TABLE.PURCHASE_STATUS = ? and PURCHASE_DETAILS_TABLE.PURCHASE_SUPPLIER_ID = SUPPLIER.UUID and DATE(PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE) between ? and ? and SUPPLIER.SUPPLIER_NAME=?", new String[]{"finish",start_date,end_date,supplier_name});
        int rcount = cursor.getCount();
        if(rcount>0) {
            Log.d("CUR_SIZE", String.valueOf(cursor.getCount()));
            return cursor;
        } else {
            Log.d("CUR_SIZE", String.valueOf(cursor.getCount()));

            return null;
        }
    }
    /**
     * An aggregate without GROUP BY always yields one row. With no credit bills in range, SUM
     * gives NULL, so the entries are null rather than the "0" defaults.
     */
    public String[] getCreditTotals(String start_date,String end_date){
        String a ="0";
        String b = "0";
        String c = "0";
        String[] credittotals = {a,b,c};


        // DATE() produces YYYY-MM-DD text, so start_date and end_date must use that format;
        // BETWEEN includes both ends.
        Cursor cursor = db.rawQuery(" select sum(NET_TOTAL) as total,sum(PAID_AMOUNT) as paid, sum(BALANCE_AMOUNT) as balance from BILL_DETAILS_TABLE where BILL_DETAILS_TABLE.PAYMENT_TYPE = ? and DATE(BILL_DETAILS_TABLE.DATE) between ? and ?  ", new String[]{"credit",start_date,end_date});
        if(cursor.moveToFirst()){
            String ttotal = cursor.getString(cursor.getColumnIndex("total"));
            String ppaid = cursor.getString(cursor.getColumnIndex("paid"));
            String bbalance = cursor.getString(cursor.getColumnIndex("balance"));

            a=ttotal;
            b=ppaid;
            c=bbalance;
            credittotals[0]=a;
            credittotals[1]=b;
            credittotals[2]=c;
            return credittotals;
        }else {
            return null;
        }
    }
    /**
     * Null when the table is empty; the caller closes a returned cursor.
     */
    public Cursor getAllSuppliers(){
        Cursor cursor = db.rawQuery(" select * from SUPPLIER ", new String[]{});
        int rCount = cursor.getCount();
        if(rCount>0){
            return cursor;
        }else {
            return null;
        }
    }

    /**
     * Sets the status on every line of the bill. Returns false only when the bill has no lines.
     */
    public boolean setStockReturnItemSyncStatus(String invoiceNo, int syncStatus){
        Cursor cursor = db.rawQuery("SELECT * FROM STOCK_RETURN_ITEM_TABLE WHERE BILL_NO=?", new String[]{invoiceNo});
        long status = -1;
        if(cursor.moveToFirst()){
            ContentValues cv = new ContentValues();
            cv.put("SYNC_STATUS", syncStatus);
            status = db.update("STOCK_RETURN_ITEM_TABLE", cv, "BILL_NO=?", new String[]{invoiceNo});
        }
        cursor.close();
        return status != -1;
    }

    /**
     * The row update, totals refresh and stock update run only when this bill and item row already
     * exists; a new item inserts nothing.
     */
    public boolean updateStockReturnItem(StockReturnItem item){
        Cursor cursor = db.rawQuery("SELECT * FROM STOCK_RETURN_ITEM_TABLE WHERE BILL_NO=? and ITEM_ID=?",
                new String[]{item.getBillNo(), String.valueOf(item.getItemId())});
        ContentValues cv = new ContentValues();
        cv.put("CURRENT_QTY", item.getCurrentQty());
        cv.put("QTY", item.getQty());
        cv.put("RATE", item.getRate());
        cv.put("TOTAL", item.getTotal());
        cv.put("SYNC_STATUS", item.getSyncStatus());
        long status = -1;
        if(cursor.getCount() > 0){
            status = db.update("STOCK_RETURN_ITEM_TABLE", cv, "BILL_NO=? and ITEM_ID=?",
                    new String[]{item.getBillNo(), String.valueOf(item.getItemId())});
            // Refresh the return bill totals and the stock levels for this item
            updateStockReturnTotals(item.getBillNo());
            // Runs after the row and totals are written.
            updateStockForReturn(item);
        }
        cursor.close();
        return status != -1;
    }

    /**
     * Returns "success" whatever db.insert returns.
     */
    public String insertCredit(String customerId, String payDate, String billNo, String pamount){
        ContentValues cv = new ContentValues();
        cv.put("USER_ID",customerId);
        cv.put("TYPE",payDate);
        cv.put("BALANCE",billNo);
        cv.put("T_MODE",pamount);

        db.insert("CREDIT_TABLE",null,cv);

        return "success";
    }

    /**
     * Adds each line's quantity to stock, then finalises the header. The return value is the
     * cursor's toString, whatever path was taken.
     */
    public String updatePurchaseBill(String purchaseaId, String purchaseServerId, String grandTotal, String paidAmount, String balanceAmount, String paymentType) {
        // The parsed value is discarded, so the only effect is a NumberFormatException for a
        // non-integer server id before anything is written.
        Integer.parseInt(purchaseServerId);

        Cursor cursor2 = db.rawQuery("select pi.PURCHASE_ITEM_NAME,pi.PURCHASE_ITEM_PURCHASE_RATE,pi.PURCHASE_ITEM_SALES_RATE,pi.PURCHASE_ITEM_QTY,pi.PURCHASE_ITEM_TOTAL from PURCHASE_ITEMS_TABLE pi,PURCHASE_DETAILS_TABLE pd where pi.PURCHASE_ITEMS_BILL_ID = pd.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM and pi.PURCHASE_ITEMS_BILL_ID = ? ", new String[]{purchaseaId});
        int pcount = cursor2.getCount();
        if (pcount > 0) {
            Log.d("PURCHASECOUNT", String.valueOf(pcount));
            while (cursor2.moveToNext()) {
                cursor2.getString(cursor2.getColumnIndex("PURCHASE_ITEM_NAME"));
                cursor2.getString(cursor2.getColumnIndex("PURCHASE_ITEM_PURCHASE_RATE"));
                cursor2.getString(cursor2.getColumnIndex("PURCHASE_ITEM_SALES_RATE"));
                cursor2.getString(cursor2.getColumnIndex("PURCHASE_ITEM_QTY"));
                cursor2.getString(cursor2.getColumnIndex("PURCHASE_ITEM_TOTAL"));
                String itemname = cursor2.getString(cursor2.getColumnIndex("PURCHASE_ITEM_NAME"));
                String qty = cursor2.getString(cursor2.getColumnIndex("PURCHASE_ITEM_QTY"));

                db.rawQuery(" select STOCK_TABLE.QUANTITY from STOCK_TABLE where STOCK_TABLE.ITEM_ID =? ", new String[]{});
                Log.d("purchase_qty", qty);

                // Quantity is taken as plain units; there is no PACK_QTY scaling here, unlike
                // addPurchaseItems.
                int purchase_qty1 = Integer.parseInt(qty) * 1;

                // Exact, case-sensitive name match here, whereas addPurchaseItems compares with
                // lower().
                Cursor cursor3 = db.rawQuery("select * from ITEM_TABLE where NAME =? ", new String[]{itemname});
                int rcount1 = cursor3.getCount();

                if (rcount1 > 0) {
                    cursor3.moveToFirst();
                    String id1 = cursor3.getString(cursor3.getColumnIndex("ID"));

                    Cursor cursor23 = db.rawQuery("select * from STOCK_TABLE where ITEM_ID =? ", new String[]{id1});
                    int rcount2 = cursor23.getCount();
                    if (rcount2 > 0) {
                        cursor23.moveToFirst();
                        // The stored QUANTITY must parse as an int; a value like "4.5" throws.
                        int tot1 = purchase_qty1 + Integer.parseInt(cursor23.getString(cursor23.getColumnIndex("QUANTITY")));
                        ContentValues cv2 = new ContentValues();
                        cv2.put("ITEM_ID", id1);
                        cv2.put("QUANTITY", String.valueOf(tot1));
                        // Only QUANTITY changes here; PURCHASE_STOCK and REMAINING_STOCK keep
                        // their values. Every stock row for the item is hit, barcode rows
                        // included.
                        db.update("STOCK_TABLE", cv2, "ITEM_ID = ?", new String[]{id1});

                        Cursor cursor24 = db.rawQuery("select sum(PURCHASE_ITEM_TOTAL) as TOTAL from PURCHASE_ITEMS_TABLE where PURCHASE_ITEMS_BILL_ID=? ", new String[]{purchaseaId});
                        int rcount4 = cursor24.getCount();
                        if (rcount4 > 0) {
                            cursor24.moveToFirst();
                            cursor24.getString(cursor24.getColumnIndex("TOTAL"));
                            // The header is renamed to prefix + purchaseaId (for example "PB" +
                            // "12" gives "PB12"). Later iterations and later calls that look up
                            // this bill by purchaseaId then match no header row.
                            String invno = prefs.getString("PURCHASE_PREFIX", "") + purchaseaId;
                            ContentValues cv4 = new ContentValues();

                            cv4.put("PURCHASE_TOTAL", grandTotal);
                            cv4.put("PURCHASE_GRAND_TOTAL", grandTotal);
                            cv4.put("PURCHASE_TYPE", "P");
                            cv4.put("PURCHASE_PAYMENT_TYPE", paymentType);
                            cv4.put("PURCHASE_PAID_AMOUNT", paidAmount);
                            cv4.put("PURCHASE_BALANCE_AMOUNT", balanceAmount);
                            cv4.put("PURCHASE_DUE_AMOUNT", balanceAmount);
                            cv4.put("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM", invno);
                            cv4.put("PURCHASE_STATUS", "finish");
                            cv4.put("PURCHASE_SYNC_STATUS", "0");
                            db.update("PURCHASE_DETAILS_TABLE", cv4, "PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM = ?", new String[]{purchaseaId});

                        }
                    }
                }
            }

        }
        return String.valueOf(cursor2);

    }

    public Cursor getBillItemByBarcode(String bill_id, String item_id, String barcode) {
        Cursor cursor = db.rawQuery(" SELECT * FROM BILL_ITEMS_TABLE WHERE BILL_NO =? and ITEM_ID=? and BARCODE=?", new String[]{bill_id,item_id,barcode});
        return cursor;
    }

    /**
     * Matches DATE by exact string equality, not through DATE(). When empty, the cursor is closed
     * here and null is returned.
     */
    public Cursor getCustomerBillsByDate(String date) {

        Cursor cursor = db.rawQuery("select CUSTOMER.SHOP_NAME ,BILL_DETAILS_TABLE.BILL_DETAILS_INVOICE_NUM, BILL_DETAILS_TABLE.BILL_NO,BILL_DETAILS_TABLE.GRAND_TOTAL,BILL_DETAILS_TABLE.PAID_AMOUNT from  CUSTOMER , BILL_DETAILS_TABLE WHERE BILL_DETAILS_TABLE.CUSTOMER_ID = CUSTOMER.UUID and BILL_DETAILS_TABLE.DATE = ?", new String[]{date});
        int rcount = cursor.getCount();
        if (rcount > 0) {
            return cursor;
        } else {
            cursor.close();

            return null;
        }
    }
    /**
     * May hold several rows; the caller closes it.
     */
    public Cursor getStockByBarcode(String barcode){
        Cursor cursor = db.rawQuery(" select * from STOCK_TABLE where BARCODE=?", new String[]{barcode});
        int rcount = cursor.getCount();
        return cursor;
    }

    /**
     * Never null: an empty array when there are no suppliers.
     */
    public String[] getSupplierNames() {
    Cursor cursor = db.rawQuery("SELECT * FROM SUPPLIER", new String[]{});
    String[] strings = {};
    int i = 0;
    if (cursor.getCount() > 0) {
        strings = new String[cursor.getCount()];
        while (cursor.moveToNext()) {
            strings[i] = cursor.getString(cursor.getColumnIndex("SUPPLIER_NAME"));
            i++;
        }

    }
    return strings;
}
    /**
     * Same null-on-empty rule and date format as getFinishedPurchases, across all suppliers.
     */
    public Cursor getPurchaseReport(String start_date, String end_date){

        Cursor cursor = db.rawQuery(" select SUPPLIER.SUPPLIER_NAME ,PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE, PURCHASE_DETAILS_TABLE.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM, PURCHASE_DETAILS_TABLE.PURCHASE_BILL_NO, PURCHASE_DETAILS_TABLE.PURCHASE_GRAND_TOTAL,PURCHASE_DETAILS_TABLE.PURCHASE_PAID_AMOUNT, PURCHASE_DETAILS_TABLE.PURCHASE_DETAILS_BILL_ID from  SUPPLIER , PURCHASE_DETAILS_TABLE WHERE PURCHASE_DETAILS_TABLE.PURCHASE_STATUS = ? and PURCHASE_DETAILS_TABLE.PURCHASE_SUPPLIER_ID = SUPPLIER.UUID and DATE(PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE) between ? and ?", new String[]{"finish",start_date,end_date});
        int rcount = cursor.getCount();
        if(rcount>0) {
            Log.d("CUR_SIZE", String.valueOf(cursor.getCount()));
            return cursor;
        } else {
            Log.d("CUR_SIZE", String.valueOf(cursor.getCount()));

            return null;
        }
    }
    /**
     * As with getCreditTotals, a customer with no credit bills gets three null entries, not "".
     */
    public String[] getCustomerCreditTotals(String user_id){
        String a ="";
        String b = "";
        String c = "";

        String [] credittotalc = {a,b,c};
        Cursor cursor = db.rawQuery("select sum(GRAND_TOTAL) as total , sum(PAID_AMOUNT) as paid , sum(BALANCE_AMOUNT) as balance  from BILL_DETAILS_TABLE WHERE CUSTOMER_ID=? and PAYMENT_TYPE=?   ",new String[]{user_id,"credit"});
        if(cursor.moveToFirst()){
            String total = cursor.getString(cursor.getColumnIndex("total"));
            String paid = cursor.getString(cursor.getColumnIndex("paid"));
            String balance = cursor.getString(cursor.getColumnIndex("balance"));

            a=total;
            b=paid;
            c=balance;
            credittotalc[0]=a;
            credittotalc[1]=b;
            credittotalc[2]=c;
            return credittotalc;
        }else {
            return null;
        }
    }
    /**
     * Null when no tax row has this server id.
     */
    public Cursor getTaxByServerId(String taxServerId){
        Cursor cursor = db.rawQuery("select * from TAX_TABLE where TAX_TABLE.SERVER_TAX_AUTO_ID=?",new String[]{taxServerId});
        int rcount = cursor.getCount();

        if (rcount>0){
            Log.d("crsr", String.valueOf(cursor));
            return cursor;
        }else {

            return null;
        }
    }

    /**
     * Returns false only when no return header has this bill number.
     */
    public boolean setStockReturnSyncStatus(String invoiceNo, int syncStatus){
        Cursor cursor = db.rawQuery("SELECT * FROM STOCK_RETURN_TABLE WHERE BILL_NO=?",
                new String[]{invoiceNo});
        long status = -1;
        if(cursor.moveToFirst()){
            ContentValues cv = new ContentValues();
            cv.put("SYNC_STATUS", syncStatus);
            status = db.update("STOCK_RETURN_TABLE", cv, "BILL_NO=?",
                    new String[]{invoiceNo});
        }
        cursor.close();
        return status != -1;
    }
    /**
     * Overwrites QUANTITY rather than adding to it, and marks the row unsynced with "0". Every
     * stock row for the item is affected; returns that count.
     */
    public long updateStockQuantity(String id1, String quantity) {

        ContentValues cv3 = new ContentValues();
        cv3.put("ITEM_ID",id1);
        cv3.put("QUANTITY",String.valueOf(quantity));
        cv3.put("STOCK_SYNC_STATUS","0");
        return db.update("STOCK_TABLE", cv3, "ITEM_ID = ?", new String[]{id1});
    }
    /**
     * Returns 0 when the package name already exists, otherwise db.insert's row id, or -1 on
     * failure.
     */
    public long insertPackage(String units,String pack_name,String qty_in ){

        Cursor cursor = db.rawQuery("SELECT * FROM PACKAGE_TABLE WHERE PACKAGE_NAME =?", new String[]{pack_name});
        if (cursor.getCount() > 0) {
            cursor.moveToLast();
            return 0;

        } else {
            ContentValues cv = new ContentValues();

            cv.put("P_M_UNIT", units);
            cv.put("PACKAGE_NAME", pack_name);
            cv.put("PACKAGE_QTY", qty_in);
            return db.insert("PACKAGE_TABLE", null, cv);

        }
    }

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
            index = db.update("SUPPLIER", values, "UUID=? and SUP_SYNC_STATUS=?", new String[]{supplier.getUuid(), "0"});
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
                    String query = " select BILL_ITEMS_TABLE" +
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
                        Cursor c2 = db.rawQuery(query, new String[]{itemId, s, barcode});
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
        return db.rawQuery(q, new String[]{"finish", from, to});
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
                        Cursor totalCursor;
                        totalCursor = db.rawQuery(q111, new String[]{invoiceNumber});

                        if (totalCursor != null && totalCursor.moveToFirst()) {
                            totalCursor.getString(totalCursor.getColumnIndex("TOTAL"));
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
                            totalCursor.close();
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

    /**
     * Returns null when the customer has no finished bill or no bill holds a non-empty rate for
     * the item.
     */
    public String findSoldRate(String cust_id, String item_id) {
        Cursor bill_details_cursor = db.rawQuery(" select BILL_DETAILS_TABLE.BILL_NUM from BILL_DETAILS_TABLE where BILL_DETAILS_TABLE.CUSTOMER_ID = ? and BILL_DETAILS_TABLE.STATUS = ?" +
                " Order By BILL_DETAILS_TABLE.BILL_NUM desc ",new String[]{cust_id,"Finished"});

        String soldRate = null;

        if(bill_details_cursor.getCount() > 0){
            String [] billNum = new String[bill_details_cursor.getCount()];
            int size = billNum.length;
            while(bill_details_cursor.moveToNext()){
                // Each row is written only to slot 0, so the inner loop finds that one slot
                // non-null and queries each bill number once. Bills come in descending BILL_NUM
                // order, so the lowest-numbered bill with a non-empty rate is the last to set
                // soldRate and wins.
                billNum[0] = bill_details_cursor.getString(bill_details_cursor.getColumnIndex("BILL_NUM"));

                for (int i = 0; i<size;i++){
                    if (billNum[i] != null){
                        Cursor bill_item_cursor = db.rawQuery(" select BILL_ITEMS_TABLE.SOLED_SALES_RATE from BILL_ITEMS_TABLE where BILL_ITEMS_TABLE.ITEM_ID = ? and BILL_ITEMS_TABLE.BILL_NO = ? ",new String[]{item_id,billNum[i]});
                        try {
                            if(bill_item_cursor.getCount() > 0){
                                // Keep the first non-empty rate of this bill; later bills overwrite it
                                while (bill_item_cursor.moveToNext()){
                                    String sold_rate = bill_item_cursor.getString(bill_item_cursor.getColumnIndex("SOLED_SALES_RATE"));
                                    if (!sold_rate.isEmpty()){
                                        soldRate = sold_rate;
                                        break;
                                    }
                                }
                            }
                        }catch (Exception e){}finally {
                            bill_item_cursor.close();
                        }
                    }

                }

            }

        }

        bill_details_cursor.close();
        return soldRate;
    }

    public int getRemainingStock2(String item_id,String barcode) {
        Cursor cursor1 = db.rawQuery("SELECT REMAINING_STOCK FROM STOCK_TABLE WHERE ITEM_ID=? and BARCODE=?",
                new String[]{item_id,barcode});
        // A missing stock row reads as 0 remaining, the same as an empty one.
        int remainingStock = 0;
        if (cursor1 .moveToFirst()) {

            remainingStock =  cursor1.getInt(cursor1.getColumnIndex("REMAINING_STOCK"));

        }
        cursor1.close();
        return remainingStock;
    }


    public String getServerUnitId(String unitName) {

        String serverUnitId;
        Cursor cursor = db.rawQuery("SELECT SERVER_UNIT_AUTO_ID FROM UNIT_TABLE WHERE UNIT_NAME =?", new String[]{unitName});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            serverUnitId = cursor.getString(cursor.getColumnIndex("SERVER_UNIT_AUTO_ID"));
            return serverUnitId;
        } else
            return  null;

    }


    /**
     * Returns null when nothing matches. Otherwise the caller owns the open cursor and must close
     * it.
     */
    public Cursor findBillSummary(String bill_num) {
        Cursor cursor=db.rawQuery("select CUSTOMER.SHOP_NAME,BILL_DETAILS_TABLE.BILL_NO,BILL_DETAILS_TABLE.BILL_DETAILS_INVOICE_NUM,BILL_DETAILS_TABLE.GRAND_TOTAL,BILL_DETAILS_TABLE.PAID_AMOUNT from CUSTOMER,BILL_DETAILS_TABLE where BILL_DETAILS_TABLE.CUSTOMER_ID = CUSTOMER.UUID and BILL_DETAILS_TABLE.BILL_NO = ?",new String[]{bill_num});
        boolean notEmpty = cursor.getCount()>0;
        if (notEmpty)
            return cursor;
        else {
            cursor.close();
            return null;
        }
    }
    public Cursor findFinishedBillsBetween(String startDate,String endDate)
    {
        // DATE() yields YYYY-MM-DD text, so the bounds must use that format. Both ends are
        // inclusive.
        return  db.rawQuery("SELECT * FROM BILL_DETAILS_TABLE WHERE STATUS=? and DATE(BILL_DETAILS_TABLE.DATE) between ? and ?",
                new String[]{"Finished",startDate,endDate});
    }

    public String[] getBillTotals(String startDate, String endDate, String payMode){
        String[] total = new String[3];
        total[0] = "0";
        total[1] = "0";
        total[2] = "0";
        // The dates are compared the same way as in findFinishedBillsBetween. Only finished bills
        // with the given pay mode are summed.
        Cursor cursor = db.rawQuery("select sum(NET_TOTAL) as total , sum(PAID_AMOUNT) as paid , sum(BALANCE_AMOUNT) as balance  from BILL_DETAILS_TABLE WHERE date(BILL_DETAILS_TABLE.DATE) between ? and ? " +
                " and STATUS=? and PAY_MODE=?",new String[]{startDate,endDate,"Finished",payMode});
        // An aggregate without GROUP BY always yields one row, so the "0" defaults are always
        // replaced. When no bill matches, every slot becomes null.
        if (cursor.moveToFirst()){
            String bill_total = cursor.getString(cursor.getColumnIndex("total"));
            String bill_paid = cursor.getString(cursor.getColumnIndex("paid"));
            String bill_balance = cursor.getString(cursor.getColumnIndex("balance"));
            total[0] = bill_total;
            total[1] = bill_paid;
            total[2] = bill_balance;
            return total;
        }else
            return null;

    }

    public String[] getCustomerDueAmount(String cust_id) {
        String[] cust_balance = new String[1];
        Cursor cursor = db.rawQuery("select sum(DUE_AMOUNT) as balance from BILL_DETAILS_TABLE where CUSTOMER_ID=?", new String[]{cust_id});
        if (cursor.moveToFirst()) {
            // The slot stays null when the customer has no bills, because the sum of no rows is
            // NULL.
            cust_balance[0] = cursor.getString(cursor.getColumnIndex("balance"));
        }
        cursor.close();
        return cust_balance;
    }


    public long updateBillAmounts(String nettotal, String paymentType, String totalAmount, String paidAmount, String balanceAmount, String billNo){

        ContentValues contentValues = new ContentValues();
        contentValues.put("PAYMENT_TYPE",paymentType);
        contentValues.put("TOTALAMOUNT",totalAmount);
        Log.d("TOTALLL",totalAmount);
        contentValues.put("NET_TOTAL",nettotal);
        // GRAND_TOTAL and TOTALAMOUNT both take totalAmount, and DUE_AMOUNT mirrors the balance.
        contentValues.put("GRAND_TOTAL",totalAmount);
        contentValues.put("PAID_AMOUNT",paidAmount);
        contentValues.put("BALANCE_AMOUNT",balanceAmount);
        contentValues.put("DUE_AMOUNT",balanceAmount);
        contentValues.put("BILL_NUM",billNo);
        // "0" flags the bill as changed locally. Returns the number of rows updated.
        contentValues.put("BILL_DETAILS_SYNC_STATUS","0");
        return db.update("BILL_DETAILS_TABLE",contentValues,"BILL_NO = ?",new String[]{billNo});

    }

    public long updateBillPaymentDetails(String nettotal, String paymentType, String totalAmount, String paidAmount, String balanceAmount,
                                         String billNo, float cashAmount, float bankAmount, String bankId, String payMode){

        ContentValues contentValues = new ContentValues();
        contentValues.put("PAYMENT_TYPE",paymentType);
        contentValues.put("TOTALAMOUNT",totalAmount);
        // Cash and bank amounts are stored as floats. The other amounts are stored as the strings
        // given.
        contentValues.put("CASH_AMOUNT",cashAmount);
        contentValues.put("BANK_AMOUNT",bankAmount);
        contentValues.put("BANK_ID",bankId);
        contentValues.put("PAY_MODE",payMode);
        contentValues.put("NET_TOTAL",nettotal);
        contentValues.put("GRAND_TOTAL",totalAmount);
        contentValues.put("PAID_AMOUNT",paidAmount);
        contentValues.put("BALANCE_AMOUNT",balanceAmount);
        contentValues.put("DUE_AMOUNT",balanceAmount);
        contentValues.put("BILL_NUM",billNo);
        contentValues.put("BILL_DETAILS_SYNC_STATUS","0");
        return db.update("BILL_DETAILS_TABLE",contentValues,"BILL_NO = ?",new String[]{billNo});

    }

    public void updateBillDiscount(String bill_num, String total, String discount, String grandTotal){
        ContentValues contentValues = new ContentValues();
        contentValues.put("GRAND_TOTAL",grandTotal);
        contentValues.put("TOTALAMOUNT",total);
        contentValues.put("DISCOUNT",discount);
        Log.d("GRAN",total);
        long updated = db.update("BILL_DETAILS_TABLE",contentValues,"BILL_NO = ?",new String[]{bill_num});
        Log.d("UPDATED",String.valueOf(updated));
    }

    public void updateBillTotalsWithVat(String bill_num, String grandTotal, String vat, String total,
                                        String discount, String paid){
        ContentValues contentValues = new ContentValues();
        contentValues.put("GRAND_TOTAL",grandTotal);
        contentValues.put("TOTALAMOUNT",total);
        contentValues.put("PAID_AMOUNT",paid);
        contentValues.put("VAT",vat);
        contentValues.put("DISCOUNT",discount);
        Log.d("GRAN",total);
        long updated = db.update("BILL_DETAILS_TABLE",contentValues,"BILL_NO = ?",new String[]{bill_num});
        Log.d("UPDATED",String.valueOf(updated));
    }



    public String applyPurchaseToStock(String supplierInvoice,String total_amount,String paidAmount,String balanceAmount,String paymentType){

        Cursor cursor = db.rawQuery("SELECT pi.* FROM PURCHASE_ITEMS_TABLE pi, PURCHASE_DETAILS_TABLE pd " +
                        "WHERE pi.PURCHASE_ITEMS_BILL_ID=pd.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM and pi.PURCHASE_ITEMS_BILL_ID=?",
                new String[]{supplierInvoice});

        while(cursor.moveToNext()){
            float purchaseRate = cursor.getFloat(cursor.getColumnIndex("PURCHASE_ITEM_PURCHASE_RATE"));
            float salesRate = cursor.getFloat(cursor.getColumnIndex("PURCHASE_ITEM_SALES_RATE"));
            String itemName = cursor.getString(cursor.getColumnIndex("PURCHASE_ITEM_NAME"));
            String strItemQty = cursor.getString(cursor.getColumnIndex("PURCHASE_ITEM_QTY"));
            int isPackage = cursor.getInt(cursor.getColumnIndex("IS_PACKAGE"));
            int packQty = cursor.getInt(cursor.getColumnIndex("PACK_QTY"));
            // PURCHASE_ITEM_QTY must hold a whole number. Integer.parseInt throws on values such
            // as "2.5" and ends the whole loop.
            int qty = Integer.parseInt(strItemQty);
            // Package rows count in single units, and their rates below become per-unit rates. For
            // example, 3 packs of 12 bought at 60 give qty 36 and purchaseRate 5.0.
            if(isPackage == 1)
                qty = qty*packQty;
            // The purchase line is matched to an item by name, ignoring case. Lines with no
            // matching item change nothing.
            Cursor cursor1 = db.rawQuery("SELECT * FROM ITEM_TABLE WHERE lower(NAME)=lower(?)",new String[]{itemName});
            if(cursor1==null || !cursor1.moveToFirst())
                continue;
            String itemId = cursor1.getString(cursor1.getColumnIndex("ID"));
            if(isPackage == 1)
                purchaseRate = purchaseRate/packQty;
            if(isPackage == 1)
                salesRate = salesRate/packQty;
            // Item rates are updated before the stock row is checked, so they change even when the
            // item has no non-barcode stock row.
            updateItemRates(itemId,String.valueOf(purchaseRate),String.valueOf(salesRate));
            Cursor c = db.rawQuery("SELECT * FROM STOCK_TABLE WHERE ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)",new String[]{itemId,"0"});
            if(c==null || !c.moveToFirst()) {
                cursor1.close();
                continue;
            }
            int prev_qty = c.getInt(c.getColumnIndex("QUANTITY"));

            int prev_remaining_stock = c.getInt(c.getColumnIndex("REMAINING_STOCK"));
            int prev_purchase_stock = c.getInt(c.getColumnIndex("PURCHASE_STOCK"));

            ContentValues cv = new ContentValues();
            cv.put("ITEM_ID",itemId);
            cv.put("QUANTITY",prev_qty+qty);
            cv.put("PURCHASE_STOCK",prev_purchase_stock+qty);
            cv.put("REMAINING_STOCK",prev_remaining_stock+qty);
            cv.put("PURCHASE_PRICE",purchaseRate);
            cv.put("SALES_PRICE",salesRate);
            // Only the non-barcode stock row is touched. Quantity, purchase stock and remaining
            // stock all grow by the same unit count.
            db.update("STOCK_TABLE",cv,"ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", new String[]{itemId,"0"});

            String totalAmount = "select sum(PURCHASE_ITEM_TOTAL) as TOTAL from PURCHASE_ITEMS_TABLE where PURCHASE_ITEMS_BILL_ID=? ";
            Cursor cursor_total = db.rawQuery(totalAmount, new String[]{supplierInvoice});
            if(cursor_total==null || !cursor_total.moveToFirst()) {
                c.close();
                cursor1.close();
                continue;
            }

            cursor_total.getString(cursor_total.getColumnIndex("TOTAL"));

            ContentValues contentValues_purchases = new ContentValues();
            contentValues_purchases.put("PURCHASE_TOTAL", total_amount);
            contentValues_purchases.put("PURCHASE_GRAND_TOTAL", total_amount);
            contentValues_purchases.put("PURCHASE_TYPE", "P");
            contentValues_purchases.put("PURCHASE_PAYMENT_TYPE", paymentType);
            contentValues_purchases.put("PURCHASE_PAID_AMOUNT", paidAmount);
            contentValues_purchases.put("PURCHASE_BALANCE_AMOUNT", balanceAmount);
            contentValues_purchases.put("PURCHASE_DUE_AMOUNT", balanceAmount);
            contentValues_purchases.put("PURCHASE_SYNC_STATUS", "0");
            // This header update runs once per matched item with the same values, so the result is
            // the same however many items match.
            db.update("PURCHASE_DETAILS_TABLE", contentValues_purchases, "PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=?", new String[]{supplierInvoice});

            cursor_total.close();
            c.close();
            cursor1.close();
        }
        cursor.close();

        return String.valueOf(cursor);
    }

    public long upsertUnit(int serverUnitId, String unitName) {

        Cursor cursor = null;
        String unit_id = null;
        try {
            // Units are keyed by their server id.
            cursor = this.db.rawQuery("SELECT * FROM UNIT_TABLE WHERE SERVER_UNIT_AUTO_ID =?", new String[]{String.valueOf(serverUnitId)});
            int numRows = cursor.getCount();

            if (numRows > 0) {
                while (cursor.moveToNext()) {
                    // If several rows share the server id, the last UNIT_ID read is updated.
                    unit_id = cursor.getString(cursor.getColumnIndex("UNIT_ID"));
                }

                ContentValues cv = new ContentValues();
                cv.put("UNIT_NAME", unitName);
                cv.put("UNIT_SYNC_STATUS", "1");

                // Returns the count of updated rows on update, or the new row id (-1 on failure)
                // on insert.
                int updated = db.update("UNIT_TABLE", cv, "UNIT_ID =? ", new String[]{unit_id});
                return updated;

            } else {
                ContentValues cv = new ContentValues();
                cv.put("UNIT_NAME", unitName);
                cv.put("SERVER_UNIT_AUTO_ID", serverUnitId);
                cv.put("UNIT_SYNC_STATUS", "1");
                long inserted = db.insert("UNIT_TABLE", null, cv);
                return inserted;

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void recalculateBillTaxes(String billNumber) {
        final String query = "SELECT sum(TOTAL) as TOTAL,sum(TAX_AMOUNT) as VAT  FROM BILL_ITEMS_TABLE WHERE BILL_NO =?";
        Cursor cursor=db.rawQuery(query,new String[]{billNumber});
        double vat = 0.0;
        String grandTotal = "";
        String newVat = "";
        String igst = "";

        if(cursor.moveToFirst()) {
            double gTotal = cursor.getDouble(cursor.getColumnIndex("TOTAL"));
            // "#.00" prints no leading zero and uses the default locale's separator. For example,
            // 0.5 becomes ".50".
            DecimalFormat currencyFormat = new DecimalFormat("#.00");
            grandTotal = String.valueOf(currencyFormat.format(gTotal));
            Log.d("GRAND_TOTAL",grandTotal);
            vat = cursor.getDouble(cursor.getColumnIndex("VAT"));
            newVat = String.valueOf(currencyFormat.format(vat));
            igst = String.valueOf(currencyFormat.format(vat));
        }

        ContentValues cv = new ContentValues();
        // Here GRAND_TOTAL is the item total including tax, whereas finishBill subtracts the VAT.
        cv.put("GRAND_TOTAL",grandTotal);
        cv.put("VAT",newVat);
        cv.put("IGST",igst);
        // The SGST and CGST halves are not rounded: a VAT of 15.25 gives "7.625" each. IGST
        // carries the full VAT.
        cv.put("SGST",String.valueOf(vat/2));
        cv.put("CGST",String.valueOf(vat/2));
        cv.put("BILL_DETAILS_SYNC_STATUS","0");
        db.update("BILL_DETAILS_TABLE",cv,"BILL_NO = ?",new String[]{billNumber});
        cursor = db.rawQuery("SELECT * FROM BILL_DETAILS_TABLE WHERE BILL_NO =?", new String[]{billNumber});
        cursor.moveToFirst();
        cursor.getString(cursor.getColumnIndex("STATUS"));

    }

    public Cursor getStockLevels(String item_id) {
        Cursor cursor = db.rawQuery(" SELECT REMAINING_STOCK,OPEN_STOCK FROM STOCK_TABLE WHERE ITEM_ID =?",new String[]{item_id});
        return  cursor;

    }

    /**
     * Returns the first matching item's tax slab, or null when the bill has no such item.
     */
    public String getBillItemTaxSlab(String billNum, String itemName) {
        Cursor cursor=db.rawQuery("SELECT * FROM BILL_ITEMS_TABLE WHERE BILL_NO=? and BILL_ITEM_OTHER_NAME=?",new String[]{billNum,itemName});
        if(cursor.moveToFirst()){
            String billTaxSlab = cursor.getString(cursor.getColumnIndex("TAX_SLAB"));
            cursor.close();
            return billTaxSlab;
        }
        return null;
    }

    /**
     * Returns null when the supplier has no purchases. Otherwise the caller must close the cursor.
     */
    public Cursor getPurchasesBySupplier(String supplierId) {
        Cursor cursor=db.rawQuery("select * from PURCHASE_DETAILS_TABLE where PURCHASE_DETAILS_TABLE.PURCHASE_SUPPLIER_ID = ?",new String[]{supplierId});
        boolean notEmpty = cursor.getCount()>0;
        if (notEmpty)
            return cursor;
        else {
            cursor.close();
            return null;
        }
    }

    public Cursor getFinishedBillsByPayMode(String startDate,String endDate, String pay_mode)
    {
        return  db.rawQuery("SELECT * FROM BILL_DETAILS_TABLE WHERE STATUS=? and DATE(BILL_DETAILS_TABLE.DATE) between ? and ? and PAY_MODE=?",
                new String[]{"Finished",startDate,endDate,pay_mode});
    }

    public Cursor getUnsyncedUnits() {
        Cursor unsynced_units = db.rawQuery("select * from UNIT_TABLE WHERE UNIT_SYNC_STATUS=? ",new String[]{"0"});
        unsynced_units.getCount();
        return unsynced_units;
    }

    public String[] getSupplierDueAmount(String supplier_id) {
        String[] balance = new String[1];
        Cursor cursor = db.rawQuery("select sum(PURCHASE_DUE_AMOUNT) as balance from PURCHASE_DETAILS_TABLE where PURCHASE_SUPPLIER_ID=?", new String[]{supplier_id});
        if (cursor.moveToFirst()) {
            // The slot is null when the supplier has no purchases.
            balance[0] = cursor.getString(cursor.getColumnIndex("balance"));
            return balance;
        } else {
            return null;
        }
    }

    public boolean saveSalesOrder(com.dorvavia.android.transz.sales.SalesOrder salesOrder) {
        long result;

        String prefix = getBillPrefix();
        int prefixCount = prefix.length();
        int position= prefixCount;
        // getBillNo() must start with the current bill prefix, which is cut off by length. With
        // prefix "INV", "INV1024" becomes "1024". A bill number shorter than the prefix makes
        // substring throw.
        String billNumber = salesOrder.getBillNo().substring(position);
        Cursor order_cursor = db.rawQuery("SELECT * FROM BILL_DETAILS_TABLE WHERE BILL_NO=?", new String[]{billNumber});

        // BigDecimal keeps the subtraction free of binary rounding. A gross of 115.5 and VAT of
        // 5.5 give "110.0".
        BigDecimal grandTotal = BigDecimal.valueOf(salesOrder.getGrandTotal()).subtract(BigDecimal.valueOf(salesOrder.getTax()));

        ContentValues contentValues = new ContentValues();
        contentValues.put("BILL_NO", billNumber);
        contentValues.put("SERVER_BILL_ID", salesOrder.getServerBillNo());
        contentValues.put("BILL_DETAILS_INVOICE_NUM", billNumber);
        contentValues.put("CUSTOMER_ID", salesOrder.getCustomerUUID());
        contentValues.put("DATE", salesOrder.getDate());
        contentValues.put("TIME", salesOrder.getTime());
        contentValues.put("DATETIME", salesOrder.getDateTime());
        contentValues.put("GRAND_TOTAL",grandTotal.toString());
        contentValues.put("NET_TOTAL",salesOrder.getNetTotal());
        contentValues.put("VAT",salesOrder.getTax());
        contentValues.put("STATUS", salesOrder.getStatus());
        contentValues.put("DISCOUNT", salesOrder.getDiscount());
        contentValues.put("PAYMENT_TYPE", salesOrder.getPaymentMode().toLowerCase());
        contentValues.put("TOTALAMOUNT", salesOrder.getNetTotal());
        contentValues.put("PAID_AMOUNT", salesOrder.getPaid());
        contentValues.put("BALANCE_AMOUNT", salesOrder.getBalanceAmount());
        contentValues.put("DUE_AMOUNT", salesOrder.getDue());
        contentValues.put("BILL_DELETE_SALE_DETAILS", "false");
        // "1" marks this row as matching the server, since it came from there. The local update
        // methods set "0" instead.
        contentValues.put("BILL_DETAILS_SYNC_STATUS", "1");
        contentValues.put("BILL_NUM", billNumber);

        contentValues.put("CASH_AMOUNT",salesOrder.getCashAmount());
        contentValues.put("BANK_AMOUNT",salesOrder.getBankAmount());
        contentValues.put("PAY_MODE",salesOrder.getPayMode());
        // Bank payments carry the server's bank id; map it to the local one
        if(salesOrder.getPayMode().equals("B") || salesOrder.getPayMode().equals("CB")){
            Cursor bank_cursor = db.rawQuery("SELECT id FROM banks WHERE server_id=?",new String[]{salesOrder.getBankId().toString()});
            if(bank_cursor.moveToFirst()){
                contentValues.put("BANK_ID",bank_cursor.getLong(bank_cursor.getColumnIndex("id")));
            }
            bank_cursor.close();
        }else {
            contentValues.put("BANK_ID",salesOrder.getBankId());
        }


        if (order_cursor.moveToFirst()) {

            // An update that matches no row returns 0, and that still counts as success. Only an
            // insert failure (-1) returns false.
            result = db.update("BILL_DETAILS_TABLE", contentValues, "BILL_NO = ?", new String[]{billNumber});

        } else {
            result = db.insert("BILL_DETAILS_TABLE", null, contentValues);

        }
        order_cursor.close();

        if (result == -1)
            return false;
        else
            return true;

    }

    public String saveCompanyDetails(String companyId, String companyName, String addressOne, String addressTwo, String crNo, String companyNameTwo) {
        long updated = 0;
        long inserted = 0;

        Cursor cursor = db.rawQuery("select * from COMPANY_DETAILS_TABLE where COMPANY_DETAILS_ID=?",new String[]{companyId});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String detailsId = cursor.getString(cursor.getColumnIndex("COMPANY_DETAILS_ID"));

            ContentValues cv = new ContentValues();
            cv.put("COMPANY_NAME", companyName);
            cv.put("COMPANY_NAME_TWO", companyNameTwo);
            cv.put("ADDRESS_ONE", addressOne);
            cv.put("ADDRESS_TWO", addressTwo);
            cv.put("CR_NO", crNo);

            updated = db.update("COMPANY_DETAILS_TABLE", cv, "COMPANY_DETAILS_ID =? ", new String[]{detailsId});
            // Returns the count of updated rows as a string.
            return String.valueOf(updated);

        } else {

            ContentValues values = new ContentValues();
            values.put("COMPANY_NAME", companyName);
            values.put("COMPANY_SERVER_ID", companyId);
            values.put("COMPANY_NAME_TWO", companyNameTwo);
            values.put("ADDRESS_ONE", addressOne);
            values.put("ADDRESS_TWO", addressTwo);
            values.put("CR_NO", crNo);

            // The given id is stored as COMPANY_SERVER_ID. The result is the row id, or -1 as a
            // string on failure.
            inserted = db.insert("COMPANY_DETAILS_TABLE", null, values);
            return String.valueOf(inserted);

        }

    }

    public void finishBill(String billNumber) {
        final String query = "SELECT sum(TOTAL) as TOTAL,sum(TAX_AMOUNT) as VAT  FROM BILL_ITEMS_TABLE WHERE BILL_NO =?";
        Cursor cursor = db.rawQuery(query, new String[]{billNumber});
        double vat = 0.0;
        String grandTotal = "";
        String newVat = "";
        String igst = "";

        if (cursor.moveToFirst()) {
            DecimalFormat currencyFormat = new DecimalFormat("#.00");
            double gTotal = cursor.getDouble(cursor.getColumnIndex("TOTAL"));
            vat = cursor.getDouble(cursor.getColumnIndex("VAT"));
            // The grand total excludes tax. For example, items totalling 105 with VAT 5 give
            // "100.00".
            grandTotal = String.valueOf(currencyFormat.format(gTotal - vat));
            Log.d(logTag,"finish_bill: grandTotal: " + grandTotal);
            newVat = String.valueOf(currencyFormat.format(vat));
            igst = String.valueOf(currencyFormat.format(vat));
        }

        ContentValues cv = new ContentValues();
        cv.put("GRAND_TOTAL", grandTotal);
        cv.put("VAT", newVat);
        cv.put("IGST", igst);
        cv.put("SGST", String.valueOf(vat / 2));
        cv.put("CGST", String.valueOf(vat / 2));
        // The bill is left "pending". Sold-rate lookups and the finished-bill reports only see it
        // once STATUS becomes "Finished".
        cv.put("STATUS","pending");
        cv.put("BILL_DETAILS_SYNC_STATUS", "0");
        db.update("BILL_DETAILS_TABLE", cv, "BILL_NO = ?", new String[]{billNumber});

    }

    public String[] getItemStockIds(String itemName) {
        Log.d(logTag,"getItemStockDetails: itemName: " + itemName);
        String query = "SELECT ID FROM ITEM_TABLE WHERE lower(NAME)=lower(?)";
        Cursor cursor = db.rawQuery(query,new String[]{itemName});
        // Slot 0 holds the item id and slot 1 holds its non-barcode stock id. Either slot is null
        // when not found.
        String[] strings = new String[2];
        if(cursor.moveToFirst()){
            strings[0] = cursor.getString(cursor.getColumnIndex("ID"));
            Log.d(logTag,"getItemStockDetails: itemId: " + strings[0]);
            Cursor cursor1 = db.rawQuery("SELECT STOCK_ID FROM STOCK_TABLE WHERE ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)",new String[]{strings[0],"0"});
            if(cursor1.moveToFirst()){
                strings[1] = cursor1.getString(cursor1.getColumnIndex("STOCK_ID"));
                Log.d(logTag,"getItemStockDetails: stockId: " + strings[1]);
            }
            cursor1.close();
        }

        cursor.close();
        return strings;
    }

	/**
	 * Returns one report per stock row with this barcode, each valued at stock times price; for
	 * example, 4 units at 12.5 give 50.0.
	 */
	public List<StockReport> getStockItemsByBarcode(String barcode) {
		Cursor cursor = db.rawQuery("SELECT * FROM STOCK_TABLE WHERE BARCODE=?", new String[]{barcode});
		List<StockReport> stockReports = new ArrayList<>();
		while (cursor.moveToNext()) {
			String itemId = cursor.getString(cursor.getColumnIndex("ITEM_ID"));
			String barcodeItem = cursor.getString(cursor.getColumnIndex("BARCODE"));
			double salesPrice = cursor.getDouble(cursor.getColumnIndex("SALES_PRICE"));
			double purchasePrice = cursor.getDouble(cursor.getColumnIndex("PURCHASE_PRICE"));
			int stock = cursor.getInt(cursor.getColumnIndex("REMAINING_STOCK"));
			double totalSalesPrice = stock * salesPrice;
			double totalPurchasePrice = stock * purchasePrice;

			Cursor itemsNames = db.rawQuery("SELECT NAME FROM ITEM_TABLE WHERE ID=?", new String[]{itemId});
			// The item name falls back to an empty string when the item row is missing.
			String itemName = itemsNames.moveToFirst() ? itemsNames.getString(itemsNames.getColumnIndex("NAME")) : "";
			itemsNames.close();

			StockReport stockReport = new StockReport(barcodeItem, itemName, stock, purchasePrice, salesPrice, totalPurchasePrice, totalSalesPrice);
			stockReports.add(stockReport);
		}
		cursor.close();
		return stockReports;
	}

	/**
	 * Returns an open cursor when the customer has bills, and null otherwise. A non-null cursor
	 * must be closed by the caller.
	 */
	public Cursor getCustomerBills(String customerId) {
		Cursor cursor = db.rawQuery(" select BILL_NUM," +
				"GRAND_TOTAL,PAID_AMOUNT from BILL_DETAILS_TABLE where" +
				" CUSTOMER_ID =? ", new String[]{customerId});
		if (cursor.getCount() > 0) {
			return cursor;
		} else {
			cursor.close();
		}
		return null;
	}

	/**
	 * getCount() runs the query at once instead of on the first move. Its result is discarded, and
	 * an empty cursor is returned rather than null.
	 */
	public Cursor getUnsyncedFinishedBills() {
		Cursor cursor = db.rawQuery("select * from BILL_DETAILS_TABLE WHERE BILL_DETAILS_SYNC_STATUS=? and STATUS = ? ", new String[]{"0", "Finished"});
		cursor.getCount();
		return cursor;
	}

	/**
	 * Returns null when the bill has no items.
	 */
	public Cursor getBillItems(String billNo) {
		Cursor cursor = db.rawQuery("select * from BILL_ITEMS_TABLE where BILL_NO=?", new String[]{billNo});

		if (cursor.getCount() > 0) {
			return cursor;
		}

		return null;
	}

	public Cursor getUnitByServerId(String unitId) {
		Cursor cursor = db.rawQuery("select * from UNIT_TABLE where UNIT_TABLE.SERVER_UNIT_AUTO_ID=?", new String[]{unitId});
		if (cursor.getCount() > 0) {
			Log.d("crsr", String.valueOf(cursor));
			return cursor;
		}
		return null;
	}

	/**
	 * Writes the payment figures to the bill and returns the number of rows changed, which is 0
	 * when no bill has this number. DUE_AMOUNT always receives the balance amount.
	 */
	public long updateBillDetails(String
										  netTotal, String paymentType, String totalAmount, String paidAmount, String balanceAmount, String billNo, String grandTotal) {

		ContentValues cv = new ContentValues();
		cv.put("PAYMENT_TYPE", paymentType);
		cv.put("TOTALAMOUNT", totalAmount);
		Log.d("TOTALLL", totalAmount);
		cv.put("NET_TOTAL", netTotal);
		cv.put("GRAND_TOTAL", grandTotal);
		cv.put("PAID_AMOUNT", paidAmount);
		cv.put("BALANCE_AMOUNT", balanceAmount);
		cv.put("DUE_AMOUNT", balanceAmount);
		cv.put("BILL_NUM", billNo);
		// Resetting the sync status to 0 lets getUnsyncedFinishedBills pick this bill up once it
		// is finished.
		cv.put("BILL_DETAILS_SYNC_STATUS", "0");
		return db.update("BILL_DETAILS_TABLE", cv, "BILL_NO = ?", new String[]{billNo});
	}

	/**
	 * PAID_AMOUNT is set to the total amount, so after this call the bill reads as fully paid.
	 */
	public void updateBillTaxTotals(String billNo, String grandTotal, String VAT, String totalAmount,
									String discount, String IGST, String SGST, String CGST) {

		ContentValues cv = new ContentValues();
		cv.put("GRAND_TOTAL", grandTotal);
		cv.put("TOTALAMOUNT", totalAmount);
		cv.put("PAID_AMOUNT", totalAmount);
		cv.put("VAT", VAT);
		cv.put("IGST", IGST);
		cv.put("SGST", SGST);
		cv.put("CGST", CGST);
		cv.put("DISCOUNT", discount);
		Log.d("GRAN", totalAmount);
		long res = db.update("BILL_DETAILS_TABLE", cv, "BILL_NO = ?", new String[]{billNo});
		Log.d("UPDATED", String.valueOf(res));
	}

	/**
	 * Inserts the item, or updates it when a matching row already exists for this bill. The bill
	 * prefix is stripped from the barcode before both the lookup and the write, so stored barcodes
	 * never contain it. replace removes every occurrence, not only a leading one; for example,
	 * with prefix "AB", "AB1001" becomes "1001".
	 */
	public boolean saveBillItem(SalesItem billItem) {
		String companyCode = helper.getBillPrefix();
		String barcodeVal = billItem.getBarcode();
		if (barcodeVal != null && !barcodeVal.isEmpty() && barcodeVal.contains(companyCode)) {
			barcodeVal = barcodeVal.replace(companyCode, "");
		}

		Cursor existingItems;
		// Barcode-enabled items are keyed by bill, item and barcode. Others are keyed by bill and
		// item only, so each such item keeps a single row per bill.
		if (billItem.getBarcodeEnabled() == 1) {
			existingItems = db.rawQuery("SELECT * FROM BILL_ITEMS_TABLE WHERE BILL_NO =? and ITEM_ID=? and BARCODE=?",
					new String[]{billItem.getBillNo(), billItem.getItemId(), barcodeVal});
		} else {
			existingItems = db.rawQuery("SELECT * FROM BILL_ITEMS_TABLE WHERE BILL_NO =? and ITEM_ID=?",
					new String[]{billItem.getBillNo(), billItem.getItemId()});
		}
		ContentValues row = new ContentValues();
		row.put("SERVER_BILL_AUTO_ITEM_ID", billItem.getServerBillId());
		row.put("BILL_NO", billItem.getBillNo());
		row.put("ITEM_ID", billItem.getItemId());
		row.put("BARCODE", barcodeVal);
		row.put("BARCODE_ENABLED", billItem.getBarcodeEnabled());
		row.put("QUANTITY", billItem.getQuantity());
		// PACK_QTY is written only when present, so an update with a null pack quantity keeps the
		// stored value.
		if (billItem.getPackQty() != null) row.put("PACK_QTY", billItem.getPackQty());
		row.put("RETURN_QTY", billItem.getReturnQuantity());
		row.put("RATE", billItem.getRate());
		row.put("PURCHASE_LAST_RATE", "0");
		row.put("SOLED_QTY", billItem.getQuantity());
		row.put("SOLED_SALES_RATE", billItem.getRate());
		row.put("SOLED_PROFIT", "0");
		row.put("TOTAL", billItem.getTotal());
		row.put("TAX_AMOUNT", billItem.getTaxAmount());
		row.put("IGST", billItem.getTaxAmount());
		row.put("SGST", billItem.getSgst());
		row.put("CGST", billItem.getCgst());
		row.put("BILL_UNIT_ID", billItem.getUnitId());
		row.put("QTY_TYPE", "UNIT");
		row.put("BILL_DELETE_SALE_ITEM", "false");
		row.put("IS_PACKAGE", billItem.isPackage());
		row.put("BILL_ITEM_SYNC_STATUS", "1");
		row.put("BILL_TOTQ", billItem.getQuantity());
		row.put("TAX_SLAB", billItem.getTaxSlab());
		// The other name is written only for spot entries, so updating a non-spot item leaves any
		// earlier name in place.
		if (billItem.isSpotEntry() == 1)
			row.put("BILL_ITEM_OTHER_NAME", billItem.getSpotEntryItemName());
		row.put("IS_SPOTENTRY", billItem.isSpotEntry());

		Timber.d("addSalesBillItems: billNo: %s", billItem.getBillNo());
		// BILL_DATE is copied from the bill header. If the header row is missing, the column is
		// left out of the write.
		Cursor billDetails = db.rawQuery("SELECT DATE FROM BILL_DETAILS_TABLE WHERE BILL_NO =? ", new String[]{billItem.getBillNo()});
		if (billDetails.moveToFirst()) {
			String date = billDetails.getString(billDetails.getColumnIndex("DATE"));
			row.put("BILL_DATE", date);
			Timber.d("addSalesBillItems: date: %s", date);
			billDetails.close();
		}

		// Insert returns -1 on failure, while update returns a row count. An update that matches
		// no rows still returns 0, which counts as success.
		long ret = -1;
		if (existingItems.moveToFirst())
			if (billItem.getBarcodeEnabled() == 1)
				ret = db.update("BILL_ITEMS_TABLE", row, "BILL_NO =? and ITEM_ID=? and BARCODE=?",
						new String[]{billItem.getBillNo(), billItem.getItemId(), barcodeVal});
			else ret = db.update("BILL_ITEMS_TABLE", row, "BILL_NO =? and ITEM_ID=?",
					new String[]{billItem.getBillNo(), billItem.getItemId()});
		else ret = db.insert("BILL_ITEMS_TABLE", null, row);

		existingItems.close();
		return ret != -1;
	}

	/**
	 * Returns "VALUE EXISTS" when this name and password pair is already registered. Otherwise it
	 * returns the new row id as text, which is "-1" if the insert fails.
	 */
	public String registerUser(String uId, String url, String name, String
			pwd, String mobile, String status) {
		Cursor registerCheckCursor = db.rawQuery("SELECT * FROM REGISTER_DETAIL_TABLE WHERE REGISTER_USER_NAME =? and " +
				"REGISTER_PSWD =?", new String[]{name, pwd});

		if (registerCheckCursor.getCount() > 0) {
			registerCheckCursor.moveToLast();
			return "VALUE EXISTS";

		} else {

			ContentValues cv = new ContentValues();

			cv.put("U_ID", uId);

			cv.put("URL", url);
			cv.put("REGISTER_USER_NAME", name);
			cv.put("REGISTER_PSWD", pwd);
			cv.put("REGISTER_MOBILE", mobile);
			cv.put("REGISTER_STATUS", status);
			long res = db.insert("REGISTER_DETAIL_TABLE", null, cv);
			return String.valueOf(res);
		}

	}

	/**
	 * The row is matched on the supplier invoice number, not on a bill number column.
	 */
	public void updatePurchaseVat(String billNo, String vat) {
		ContentValues cv = new ContentValues();
		cv.put("PURCHASE_VAT", vat);
		db.update("PURCHASE_DETAILS_TABLE", cv, "PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=?", new String[]{billNo});
	}

	/**
	 * Items without any STOCK_TABLE row are left out, and only the first stock row's
	 * REMAINING_STOCK is used. itemAdded is true when the item already appears in the stock return
	 * list for this bill.
	 */
	public List<ItemStockDetail> getItemStockDetails(String billNo) {
		Cursor itemCursor = db.rawQuery("SELECT * FROM ITEM_TABLE", new String[]{});
		List<ItemStockDetail> stockDetails = new ArrayList<>();
		while (itemCursor.moveToNext()) {
			long id = itemCursor.getLong(itemCursor.getColumnIndex("ID"));
			long serverId = itemCursor.getLong(itemCursor.getColumnIndex("SERVER_ITEM_AUTO_ID"));
			String name = itemCursor.getString(itemCursor.getColumnIndex("NAME"));
			String hsnCode = itemCursor.getString(itemCursor.getColumnIndex("HSN_CODE"));
			String brand = itemCursor.getString(itemCursor.getColumnIndex("ITEM_BRAND"));
			double rate = itemCursor.getDouble(itemCursor.getColumnIndex("RATE"));
			double itemTax = itemCursor.getDouble(itemCursor.getColumnIndex("ITEM_TAX"));

			Cursor cursor = db.rawQuery("SELECT * FROM STOCK_TABLE WHERE ITEM_ID=?", new String[]{String.valueOf(id)});
			if (cursor.moveToFirst()) {
				int remainingStock = cursor.getInt(cursor.getColumnIndex("REMAINING_STOCK"));
				Cursor itemStockCursor = db.rawQuery("SELECT * FROM STOCK_RETURN_ITEM_TABLE WHERE BILL_NO=? and ITEM_ID=?", new String[]{billNo, String.valueOf(id)});

				boolean itemAdded = itemStockCursor.moveToFirst();
				itemStockCursor.close();
				Log.d(logTag, "getItemStockDetails: itemAdded: " + itemAdded);
				ItemStockDetail detail = new ItemStockDetail(id, serverId, name, remainingStock, hsnCode, brand, rate, itemTax, billNo, itemAdded);
				stockDetails.add(detail);
				cursor.close();
			}
		}

		itemCursor.close();
		return stockDetails;
	}

	/**
	 * Only barcode-enabled stock rows are included. The CAST makes the bound string compare as an
	 * integer.
	 */
	public List<StockReport> getBarcodeStockByItemId(String itemId) {
		Cursor cursor = db.rawQuery("SELECT * FROM STOCK_TABLE WHERE ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", new String[]{itemId, "1"});
		List<StockReport> stockReports = new ArrayList<>();
		while (cursor.moveToNext()) {
			String barcodeItem = cursor.getString(cursor.getColumnIndex("BARCODE"));
			double salesPrice = cursor.getDouble(cursor.getColumnIndex("SALES_PRICE"));
			double purchasePrice = cursor.getDouble(cursor.getColumnIndex("PURCHASE_PRICE"));
			int stock = cursor.getInt(cursor.getColumnIndex("REMAINING_STOCK"));
			double totalSalesPrice = stock * salesPrice;
			double totalPurchasePrice = stock * purchasePrice;

			Cursor itemsNames = db.rawQuery("SELECT NAME FROM ITEM_TABLE WHERE ID=?", new String[]{itemId});
			String itemName = itemsNames.moveToFirst() ? itemsNames.getString(itemsNames.getColumnIndex("NAME")) : "";
			itemsNames.close();

			StockReport stockReport = new StockReport(barcodeItem, itemName, stock, purchasePrice, salesPrice, totalPurchasePrice, totalSalesPrice);
			stockReports.add(stockReport);
		}
		cursor.close();
		return stockReports;
	}

	public Cursor getBillItemsWithDetails(String billNo) {
		// Both placeholders take the bill number, once for the items and once for the header.
		// Items with no ITEM_TABLE row are excluded by the join.
		Cursor cursor = db.rawQuery("select * from BILL_ITEMS_TABLE bit,BILL_DETAILS_TABLE bdt,ITEM_TABLE it where bit.BILL_NO=? and bdt.BILL_NO=? and it.ID=bit.ITEM_ID ", new String[]{billNo, billNo});
		if (cursor.getCount() > 0) {
			return cursor;
		}
		return null;
	}


	//get finished bills
	public Cursor getFinishedBills() {
		Cursor cursor = db.rawQuery(" select * from BILL_DETAILS_TABLE WHERE  STATUS = ? ", new String[]{"Finished"});
		cursor.getCount();
		return cursor;
	}

	public Cursor getBillByServerId(String billId) {
		Cursor cursor = db.rawQuery("select * from BILL_DETAILS_TABLE where BILL_DETAILS_TABLE.SERVER_BILL_ID=?", new String[]{billId});
		if (cursor.getCount() > 0) {
			Log.d("crsr", String.valueOf(cursor));
			return cursor;
		}
		return null;
	}

	public Cursor getUnitServerId(String id) {
		Cursor cursor = db.rawQuery("select UNIT_TABLE.SERVER_UNIT_AUTO_ID from UNIT_TABLE where UNIT_TABLE.UNIT_ID=?", new String[]{id});
		if (cursor.getCount() > 0) {
			Log.d("crsr", String.valueOf(cursor));
			return cursor;
		}
		return null;
	}

	/**
	 * IGST holds the full tax, and SGST and CGST get half each; for example, 18.0 gives 9.0 and
	 * 9.0. Double.parseDouble throws on a null or non-numeric tax. This matches every row of the
	 * item in the bill, whatever its barcode.
	 */
	public String updateBillItemTax(String billNo, String price, String qty, String total, String tax, String itemId) {
		ContentValues cv = new ContentValues();
		cv.put("QUANTITY", qty);
		cv.put("RATE", price);
		cv.put("TOTAL", total);
		cv.put("TAX_AMOUNT", tax);
		cv.put("IGST", tax);
		double tempTax = Double.parseDouble(tax);
		cv.put("SGST", tempTax / 2);
		cv.put("CGST", tempTax / 2);
		// A sync status of 0 marks the edited row as pending upload again.
		cv.put("BILL_ITEM_SYNC_STATUS", "0");
		return String.valueOf(db.update("BILL_ITEMS_TABLE", cv, "BILL_NO =? and ITEM_ID=?", new String[]{billNo, itemId}));
	}

	/**
	 * Returns false only when no row has this tax value. A found row always yields true.
	 */
	public boolean updateTax(Tax tax) {
		long res = -1;
		Cursor cursor = db.rawQuery("SELECT * FROM TAX_TABLE WHERE TAX_VALUE=?", new String[]{String.valueOf(tax.getTax())});
		if (cursor.moveToFirst()) {
			ContentValues cv = new ContentValues();
			cv.put("SERVER_TAX_AUTO_ID", tax.getRecordId());
			cv.put("TAX_SYNC_STATUS", 1);
			res = db.update("TAX_TABLE", cv, "TAX_VALUE=?", new String[]{String.valueOf(tax.getTax())});
		}
		cursor.close();
		return res != -1;
	}

	/**
	 * Returns 0, not a row id, when the tax value already exists. On insert, TAX_TYPE receives the
	 * server tax id.
	 */
	public long insertTax(String tax, String serverTaxId) {
		Cursor cursor = db.rawQuery("SELECT * FROM TAX_TABLE WHERE TAX_VALUE =? ", new String[]{tax});
		if (cursor.getCount() > 0) {
			cursor.close();
			return 0;
		} else {
			ContentValues cv = new ContentValues();

			cv.put("TAX_VALUE", tax);
			cv.put("SERVER_TAX_AUTO_ID", serverTaxId);
			cv.put("TAX_TYPE", serverTaxId);
			cv.put("TAX_SYNC_STATUS", "0");
			long res = db.insert("TAX_TABLE", null, cv);
			cursor.close();
			return res;
		}
	}

	/**
	 * Upserts a tax keyed on its server id. If several rows share that id, only the last TAX_ID
	 * read is updated.
	 */
	public long saveTax(int taxId, String tax, String taxType) {
		long res = -1;
		Cursor cursor = null;
		try {
			String id = null;
			cursor = db.rawQuery("SELECT * FROM TAX_TABLE WHERE SERVER_TAX_AUTO_ID =? ", new String[]{String.valueOf(taxId)});
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					id = cursor.getString(cursor.getColumnIndex("TAX_ID"));
				}
				ContentValues cv = new ContentValues();
				cv.put("TAX_VALUE", tax);
				cv.put("TAX_TYPE", taxType);
				cv.put("TAX_SYNC_STATUS", "1");
				res = db.update("TAX_TABLE", cv, "TAX_ID =? ", new String[]{id});
			} else {
				ContentValues cv = new ContentValues();
				cv.put("TAX_VALUE", tax);
				cv.put("SERVER_TAX_AUTO_ID", taxId);
				cv.put("TAX_TYPE", taxType);
				cv.put("TAX_SYNC_STATUS", "1");
				res = db.insert("TAX_TABLE", null, cv);
			}
			return res;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * The status must be exactly "Finished" for the finished-bill queries to match it.
	 */
	public void markBillFinished(String billNo) {
		// Mark this bill as finished
		ContentValues values = new ContentValues();
		values.put("STATUS", "Finished");
		db.update("BILL_DETAILS_TABLE", values, "BILL_NO= ?", new String[]{billNo});
	}

	/**
	 * Non-barcoded rows are summed, and barcoded rows are valued one by one. Any stock above the
	 * barcoded count is valued at the summed prices. For example, a non-barcoded stock of 10 at
	 * sales price 5 plus barcoded rows of 3 units at 7 gives 21 + (10 - 3) * 5 = 56. When an item
	 * has no non-barcoded rows, SUM yields NULL, which the getters read as 0.
	 */
	public List<StockReport> getStockSummaryByItem() {
		// Get all items with their names and IDs
		Cursor cursor = db.rawQuery("SELECT NAME, ID FROM ITEM_TABLE", new String[]{});
		List<StockReport> stockSummary = new ArrayList<>();
		while (cursor.moveToNext()) {
			String itemId = cursor.getString(cursor.getColumnIndex("ID"));
			String itemName = cursor.getString(cursor.getColumnIndex("NAME"));

			// Get sum of stock where barcodeItem is false (non-barcoded)
			Cursor stockCursor = db.rawQuery("SELECT SUM(REMAINING_STOCK) as stock, SUM(SALES_PRICE) as sales_price, SUM(PURCHASE_PRICE) as purchase_price FROM STOCK_TABLE WHERE ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", new String[]{itemId, "0"});
			double salesPrice = 0;
			double purchasePrice = 0;
			int stock = 0;
			if (stockCursor.moveToFirst()) {
				stock = stockCursor.getInt(stockCursor.getColumnIndex("stock"));
				salesPrice = stockCursor.getDouble(stockCursor.getColumnIndex("sales_price"));
				purchasePrice = stockCursor.getDouble(stockCursor.getColumnIndex("purchase_price"));
			}
			stockCursor.close();

			// Get all barcoded stock items for this item
			Cursor barcodedCursor = db.rawQuery("SELECT SALES_PRICE, PURCHASE_PRICE, REMAINING_STOCK FROM STOCK_TABLE WHERE ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", new String[]{itemId, "1"});
			double totalSalesPrice = 0;
			double totalPurchasePrice = 0;
			int totalBarcodedStock = 0;
			while (barcodedCursor.moveToNext()) {
				double sp = barcodedCursor.getDouble(barcodedCursor.getColumnIndex("SALES_PRICE"));
				double pp = barcodedCursor.getDouble(barcodedCursor.getColumnIndex("PURCHASE_PRICE"));
				int st = barcodedCursor.getInt(barcodedCursor.getColumnIndex("REMAINING_STOCK"));
				totalBarcodedStock += st;
				totalSalesPrice += sp * st;
				totalPurchasePrice += pp * st;
			}
			barcodedCursor.close();

			// Subtract number of barcoded items from the stock to avoid double counting
			if (stock > totalBarcodedStock) {
				int nonBarcodedStock = stock - totalBarcodedStock;
				totalSalesPrice += nonBarcodedStock * salesPrice;
				totalPurchasePrice += nonBarcodedStock * purchasePrice;
			}

			// The reported stock is the non-barcoded sum only, and the barcode is null because
			// this row covers the whole item.
			StockReport report = new StockReport(null, itemName, stock, purchasePrice, salesPrice, totalPurchasePrice, totalSalesPrice);
			stockSummary.add(report);
		}
		cursor.close();
		return stockSummary;
	}

	/**
	 * DATE() reduces the stored value to YYYY-MM-DD, so the bounds must use that form. BETWEEN
	 * includes both ends. Rows whose item no longer exists are dropped.
	 */
	public List<StockInReport> getStockInReports(String fromDate, String toDate) {
		Cursor cursor = db.rawQuery("SELECT * FROM STOCK_IN_REPORTS WHERE DATE(DATE) between ? and ?", new String[]{fromDate, toDate});
		List<StockInReport> stockInReports = new ArrayList<>();
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String stockInId = cursor.getString(cursor.getColumnIndex("STOCK_IN_ID"));
				String stockId = cursor.getString(cursor.getColumnIndex("STOCK_ID"));
				String itemId = cursor.getString(cursor.getColumnIndex("ITEM_ID"));
				String quantity = cursor.getString(cursor.getColumnIndex("QUANTITY"));
				String remarks = cursor.getString(cursor.getColumnIndex("REMARKS"));
				String date = cursor.getString(cursor.getColumnIndex("DATE"));
				String time = cursor.getString(cursor.getColumnIndex("TIME"));

				Cursor itemCursor = db.rawQuery("SELECT * FROM ITEM_TABLE WHERE ID = ?", new String[]{itemId});
				if (itemCursor.getCount() > 0) {
					itemCursor.moveToFirst();
					String itemName = itemCursor.getString(itemCursor.getColumnIndex("NAME"));
					StockInReport stockInReport = new StockInReport(stockInId, stockId, itemId, quantity, remarks, date, time, itemName);
					stockInReports.add(stockInReport);
				}
			}
		}
		return stockInReports;
	}

	public Cursor getBillItemsByBillNo(String billNo) {
		Cursor cursor = db.rawQuery("select * from BILL_ITEMS_TABLE bit,BILL_DETAILS_TABLE bdt,ITEM_TABLE it where bit.BILL_NO=? and bdt.BILL_NO=? and it.ID=bit.ITEM_ID ", new String[]{billNo, billNo});
		if (cursor.getCount() > 0) {
			return cursor;
		}
		return null;
	}

	/**
	 * Uses the same date rule. This method always returns a cursor, even an empty one, and never
	 * null.
	 */
	public Cursor getFinishedBillsByDateAndCustomer(String fromDate, String toDate, String customerId) {
		return db.rawQuery(" SELECT * FROM BILL_DETAILS_TABLE WHERE  STATUS = ? and DATE(BILL_DETAILS_TABLE.DATE) between ? and ? and CUSTOMER_ID=? ",
				new String[]{"Finished", fromDate, toDate, customerId});
	}

	public Cursor getBillByInvoiceNum(String invNo) {
		Cursor cursor = db.rawQuery("select * from BILL_DETAILS_TABLE where BILL_DETAILS_INVOICE_NUM=?", new String[]{invNo});
		if (cursor.getCount() > 0) {
			return cursor;
		}
		return null;
	}

	public Cursor getRegisteredUsers() {
		Cursor cursor = db.rawQuery("SELECT * from REGISTER_DETAIL_TABLE", new String[]{});
		if (cursor.getCount() > 0) {
			return cursor;
		}
		return null;
	}

	/**
	 * Same as updateBillItemTax, but only the row with the given barcode is changed.
	 */
	public String updateBillItemTaxWithBarcode(String billNo, String price, String qty, String total, String tax, String itemId, String barcode) {
		ContentValues cv = new ContentValues();
		cv.put("QUANTITY", qty);
		cv.put("RATE", price);
		cv.put("TOTAL", total);
		cv.put("TAX_AMOUNT", tax);
		cv.put("IGST", tax);
		double tempTax = Double.parseDouble(tax);
		cv.put("SGST", tempTax / 2);
		cv.put("CGST", tempTax / 2);
		cv.put("BILL_ITEM_SYNC_STATUS", "0");
		return String.valueOf(db.update("BILL_ITEMS_TABLE", cv, "BILL_NO =? and ITEM_ID=? and BARCODE=?", new String[]{billNo, itemId, barcode}));
	}

    /**
     * db.update returns a row count, never -1, so the result is false only when no unit has this
     * name.
     */
    public boolean markUnitSynced(MeasuringUnit unit) {
        long result;
        Cursor cursor = db.rawQuery("SELECT * FROM UNIT_TABLE WHERE UNIT_NAME=?", new String[]{unit.getName()});
        if (cursor.moveToFirst()) {
            ContentValues cv = new ContentValues();
            cv.put("SERVER_UNIT_AUTO_ID", unit.getId());
            cv.put("UNIT_SYNC_STATUS", 1);
            result = db.update("UNIT_TABLE", cv, "UNIT_NAME=?", new String[]{unit.getName()});
        } else result = -1;
        cursor.close();
        return result != -1;
    }

    /**
     * Returns 0 when a tax with this server id is already stored, otherwise the new row id, or -1
     * on insert failure.
     */
    public long insertTaxIfAbsent(int tax_auto_id, String tax_value, String tax_type) {
        Cursor cursor = db.rawQuery("SELECT * FROM TAX_TABLE WHERE SERVER_TAX_AUTO_ID =? ", new String[]{String.valueOf(tax_auto_id)});
        if (cursor.getCount() > 0) {
            cursor.moveToLast();
            return 0;
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("TAX_VALUE", tax_value);
            contentValues.put("SERVER_TAX_AUTO_ID", tax_auto_id);
            contentValues.put("TAX_TYPE", tax_type);
            contentValues.put("TAX_SYNC_STATUS", "1");
            return db.insert("TAX_TABLE", null, contentValues);
        }

    }

    public boolean bankExists(BankName bank) {
        // lower() on both sides makes the name match case-insensitive. SQLite's lower() folds only
        // ASCII letters.
        Cursor cursor = db.rawQuery("SELECT * FROM banks WHERE lower(name)=lower(?)", new String[]{bank.unwrap()});
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    /**
     * The given status goes into REMARKS, and STATUS is always set to "done". Returns false only
     * when no return has this bill number.
     */
    public boolean updateStockReturnStatus(String status, String bill_no) {
        Cursor cursor = db.rawQuery("SELECT * FROM STOCK_RETURN_TABLE WHERE BILL_NO=?", new String[]{bill_no});
        long result;
        if (cursor.moveToFirst()) {
            ContentValues cv = new ContentValues();
            cv.put("REMARKS", status);
            cv.put("STATUS", "done");
            result = db.update("STOCK_RETURN_TABLE", cv, "BILL_NO=?", new String[]{bill_no});
        } else {
            result = -1;
        }
        return result != -1;
    }

    /**
     * Builds at most one report per ITEM_TABLE row with this ID. An unknown ID gives an empty
     * list.
     */
    public List<StockReport> getItemStockList(String id) {
        Cursor cr = db.rawQuery("SELECT NAME FROM ITEM_TABLE WHERE ID=?", new String[]{id});
        List<StockReport> list = new ArrayList<>();
        while (cr.moveToNext()) {
            String name = cr.getString(cr.getColumnIndex("NAME"));
            // SUM over the non-barcoded batches always yields one row. With no such batch the sums
            // are NULL and read back as 0, so stock, sprice and pprice start at zero.
            Cursor cr2 = db.rawQuery("SELECT SUM(REMAINING_STOCK) as stock, " +
                    "SUM(SALES_PRICE) as sales_price, SUM(PURCHASE_PRICE) as purchase_price FROM STOCK_TABLE WHERE ITEM_ID=? " +
                    "and BARCODE_ENABLED=CAST(? as INTEGER)", new String[]{id, "0"});
            double sprice = 0.00, pprice = 0.00;
            int stock = 0;
            if (cr2.moveToFirst()) {
                stock = cr2.getInt(cr2.getColumnIndex("stock"));
                sprice = cr2.getDouble(cr2.getColumnIndex("sales_price"));
                pprice = cr2.getDouble(cr2.getColumnIndex("purchase_price"));
            }
            cr2.close();

            int stockBarcoded = 0;
            double salesPrice = 0.00;
            double purchasePrice = 0.00;

            // Barcoded stock is valued batch by batch
            Cursor crBarcoded = db.rawQuery("SELECT SALES_PRICE, PURCHASE_PRICE, REMAINING_STOCK FROM STOCK_TABLE WHERE ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)",
                    new String[]{id, "1"});
            double sPriceBcode;
            double purPriceBcode;
            int stockBcode;
            // Each barcoded batch adds quantity times its own price. For example, batches of 3 at
            // 10 and 2 at 12 give stockBarcoded 5 and salesPrice 3*10 + 2*12 = 54.
            while (crBarcoded.moveToNext()) {
                sPriceBcode = crBarcoded.getDouble(crBarcoded.getColumnIndex("SALES_PRICE"));
                purPriceBcode = crBarcoded.getDouble(crBarcoded.getColumnIndex("PURCHASE_PRICE"));
                stockBcode = crBarcoded.getInt(crBarcoded.getColumnIndex("REMAINING_STOCK"));
                stockBarcoded += stockBcode;
                salesPrice += stockBcode * sPriceBcode;
                purchasePrice += stockBcode * purPriceBcode;
            }
            crBarcoded.close();
            // The remaining stock is valued at the summed non-barcoded prices
            if (stock > stockBarcoded) {
                int remStock = stock - stockBarcoded;
                salesPrice += remStock * sprice;
                purchasePrice += remStock * pprice;
            }

            // The reported quantity is the non-barcoded stock, while the two totals include the
            // barcoded batches.
            StockReport sr = new StockReport(null, name, stock, pprice, sprice, purchasePrice, salesPrice);
            list.add(sr);
        }
        cr.close();
        return list;
    }

    public List<StockInReport> getStockInReports(String fromDate, String toDate, String itemName) {
        // DATE() reduces the stored value to YYYY-MM-DD, so fromDate and toDate must use that
        // form. BETWEEN includes both ends.
        Cursor cursor = db.rawQuery("SELECT * FROM STOCK_IN_REPORTS WHERE DATE(DATE) between ? and ?", new String[]{fromDate, toDate});
        List<StockInReport> stockInReports = new ArrayList<>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Log.d(logTag, "getStockInReports: ");
                String stockInId = cursor.getString(cursor.getColumnIndex("STOCK_IN_ID"));
                String stockId = cursor.getString(cursor.getColumnIndex("STOCK_ID"));
                String itemId = cursor.getString(cursor.getColumnIndex("ITEM_ID"));
                String qty = cursor.getString(cursor.getColumnIndex("QUANTITY"));
                String remarks = cursor.getString(cursor.getColumnIndex("REMARKS"));
                String date = cursor.getString(cursor.getColumnIndex("DATE"));
                String time = cursor.getString(cursor.getColumnIndex("TIME"));

                // Rows are kept only when their item has this exact ID and name, so itemName
                // filters the report.
                Cursor c = db.rawQuery("SELECT * FROM ITEM_TABLE WHERE ID = ? and NAME = ?", new String[]{itemId, itemName});
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    String mItemName = c.getString(c.getColumnIndex("NAME"));
                    stockInReports.add(new StockInReport(stockInId, stockId, itemId, qty, remarks, date, time, mItemName));
                    c.close();
                }
            }
        }
        cursor.close();
        return stockInReports;
    }

    /**
     * Both tables are filtered to the same bill number, so every item row carries the bill's
     * detail columns.
     */
    public Cursor getBillItemsByBillNo2(String billNo) {
        return db.rawQuery("select * from BILL_ITEMS_TABLE bit, BILL_DETAILS_TABLE bdt where " +
                "bit.BILL_NO=? and bdt.BILL_NO=?", new String[]{billNo, billNo});
    }

    /**
     * Only finished cash bills of this customer are included, with both dates counted in the
     * range.
     */
    public Cursor getCashBillsBetween(String fromDate, String toDate, String customerId) {
        return db.rawQuery(" select * from BILL_DETAILS_TABLE WHERE  STATUS = ? and " +
                "DATE(BILL_DETAILS_TABLE.DATE) between ? and ? and CUSTOMER_ID=? and PAYMENT_TYPE=? ", new String[]{"Finished", fromDate, toDate, customerId, "cash"});
    }

    /**
     * Returns null instead of an empty cursor. A returned cursor belongs to the caller, who must
     * close it.
     */
    public Cursor getCompanyDetails() {
        final Cursor cr = db.rawQuery(" select * from COMPANY_DETAILS_TABLE ", new String[]{});
        if (cr.getCount() > 0) {
            return cr;
        } else return null;
    }


    /**
     * Only retail customers (type "R") with EDIT_MODE 0 match. Returns null when none exist, and
     * the caller closes a returned cursor.
     */
    public Cursor getRetailCustomerByShop(String shopName) {
        final Cursor cr = db.rawQuery("SELECT * FROM CUSTOMER WHERE SHOP_NAME =? " +
                "and CUSTOMER_TYPE=? and EDIT_MODE=?", new String[]{shopName, "R", "0"});
        if (cr.getCount() > 0) {
            return cr;
        } else return null;
    }


    public void updateBillStatus2(String bill_no, String status) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("STATUS", status);


        db.update("BILL_DETAILS_TABLE", contentValues, "BILL_NO=?"
                , new String[]{bill_no});

    }

    /**
     * Returns false only when no bill has this number, since the update itself never yields -1.
     */
    public boolean updateBillCustomer(String billNo, String customer) {
        Cursor mCursor = db.rawQuery("SELECT * FROM BILL_DETAILS_TABLE WHERE BILL_NO=?",
                new String[]{billNo});
        long success;
        if (mCursor.moveToFirst()) {

            ContentValues values = new ContentValues();

            values.put("CUSTOMER_ID", customer);

            success = db.update("BILL_DETAILS_TABLE", values, "BILL_NO=?",
                    new String[]{billNo});

        } else {
            success = -1;
        }
        mCursor.close();
        return success != -1;
    }

    /**
     * Recomputes the purchase totals from its item lines and marks the purchase unsynced. Only
     * lines whose name matches an ITEM_TABLE row trigger the update.
     */
    public void updatePurchaseTotals(String purchaseBill, String supplierId, String entryId) {
        String itemId;

        Cursor cursor = db.rawQuery("select pi.PURCHASE_ITEM_NAME,pi.PURCHASE_ITEM_PURCHASE_RATE," +
                "pi.PURCHASE_ITEM_SALES_RATE, pi.PURCHASE_ITEM_QTY,pi.PURCHASE_ITEM_TOTAL" +
                " from PURCHASE_ITEMS_TABLE pi,PURCHASE_DETAILS_TABLE pd" +
                " where pi.PURCHASE_SUPPLIER_INVOICE_NUM = pd.PURCHASE_BILL_NO and" +
                " pi.PURCHASE_ITEMS_BILL_ID = pd.PURCHASE_DETAILS_BILL_ID and" +
                " pi.PURCHASE_SUPPLIER_INVOICE_NUM = ? and pi.PURCHASE_ITEMS_BILL_ID = ?", new String[]{purchaseBill, entryId});

        while (cursor.moveToNext()) {
            String purchaseItemName = cursor.getString(cursor.getColumnIndex("PURCHASE_ITEM_NAME"));
            String pprice = cursor.getString(cursor.getColumnIndex("PURCHASE_ITEM_PURCHASE_RATE"));
            String sprice = cursor.getString(cursor.getColumnIndex("PURCHASE_ITEM_SALES_RATE"));
            String purchaseItemQty = cursor.getString(cursor.getColumnIndex("PURCHASE_ITEM_QTY"));
            String purchaseItemTotal = cursor.getString(cursor.getColumnIndex("PURCHASE_ITEM_TOTAL"));
            Cursor cursor1 = db.rawQuery("SELECT * FROM ITEM_TABLE WHERE NAME=?", new String[]{purchaseItemName});
            if (cursor1 != null) {
                if (cursor1.moveToFirst()) {
                    itemId = cursor1.getString(cursor1.getColumnIndex("ID"));
                    /*   Sum of the item totals of this purchase */

                    Cursor cursor2 = db.rawQuery("SELECT sum(PURCHASE_ITEM_TOTAL) as TOTAL FROM PURCHASE_ITEMS_TABLE" +
                            " WHERE PURCHASE_SUPPLIER_INVOICE_NUM=? and PURCHASE_ITEMS_BILL_ID=?", new String[]{purchaseBill, entryId});

                    if (cursor2 != null) {
                        if (cursor2.moveToFirst()) {
                            @SuppressLint("Range")
                            String total = cursor2.getString(cursor2.getColumnIndex("TOTAL"));
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("PURCHASE_TOTAL", total);
                            contentValues.put("PURCHASE_GRAND_TOTAL", total);
                            contentValues.put("PURCHASE_TYPE", "P");
                            contentValues.put("PURCHASE_SYNC_STATUS", 0);
                            db.update("PURCHASE_DETAILS_TABLE", contentValues, "PURCHASE_BILL_NO=? and" +
                                            " PURCHASE_DETAILS_BILL_ID=?", new String[]{purchaseBill, entryId});
                            cursor2.close();
                        }
                    }
                    cursor1.close();
                }
            }
        }
        cursor.close();
    }

    public boolean purchaseExists(String billNo, String supplierName) {
        Cursor cursor = db.rawQuery("SELECT * FROM PURCHASE_DETAILS_TABLE WHERE PURCHASE_BILL_NO=? and PURCHASE_SUPPLIER=?",
                new String[]{billNo, supplierName});
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    /**
     * Marks every quote with this bill number as converted.
     */
    public void markQuoteConverted(String id) {
        Log.d(logTag, "finish_quotebill: " + "billNo: " + id);

        ContentValues contentValues = new ContentValues();
        contentValues.put("SALES_QUOTE_CONVERTED", "1");
        db.update("SALES_QUOTE_TABLE", contentValues, "SALES_QUOTE_BILL_NO = ?", new String[]{id});
    }

    /**
     * Returns null when no item has this id.
     */
    public String getItemTaxId(String item_id) {
        Cursor tax_cr3 = db.rawQuery("SELECT ITEM_TAX_ID from ITEM_TABLE where ID=?", new String[]{item_id});
        if (tax_cr3.getCount() > 0) {

            tax_cr3.moveToFirst();
            return tax_cr3.getString(tax_cr3.getColumnIndex("ITEM_TAX_ID"));

        } else return null;

    }

    /**
     * Only id, date, number and net total are read. The other StockIssued fields stay null.
     */
    public List<StockIssued> getIssuedStocks() {
        Cursor cursor = db.rawQuery("SELECT * FROM issued_stocks", null);
        List<StockIssued> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex("id"));
            String date = cursor.getString(cursor.getColumnIndex("issue_date"));
            String no = cursor.getString(cursor.getColumnIndex("issue_no"));
            double total = cursor.getDouble(cursor.getColumnIndex("net_total"));
            list.add(new StockIssued(id, date, no, null, total, null, null));
        }
        cursor.close();
        return list;
    }

    /**
     * Same pairing as getBillItemsByBillNo2, with items returned in their insertion order by
     * BILL_AUTO_ITEM_ID.
     */
    public Cursor getBillItemsOrdered(String billNo) {
        return db.rawQuery("select * from BILL_ITEMS_TABLE bit, BILL_DETAILS_TABLE bdt where " +
                        "bit.BILL_NO=bdt.BILL_NO and bdt.BILL_NO=? ORDER BY bit.BILL_AUTO_ITEM_ID ASC",
                new String[]{billNo});
    }

    /**
     * Only finished credit bills of this customer are included, with both dates counted in the
     * range.
     */
    public Cursor getCreditBillsBetween(String fromDate, String toDate, String customerId) {
        return db.rawQuery(" select * from BILL_DETAILS_TABLE WHERE  STATUS = ? and" +
                " DATE(BILL_DETAILS_TABLE.DATE) between ? and ? and CUSTOMER_ID=? and PAYMENT_TYPE=? ", new String[]{"Finished", fromDate, toDate, customerId, "credit"});
    }

    public Cursor getCustomerByServerId(String customer) {
        Cursor crsr = db.rawQuery("select * from CUSTOMER where CUSTOMER" +
                ".SERVER_CUSTOMER_ID=?", new String[]{customer});

        if (crsr.getCount() > 0) {
            Log.d("crsr", String.valueOf(crsr));
            return crsr;
        } else return null;


    }

    public Cursor getBillDetails2(String billNo) {
        final Cursor crsr = db.rawQuery("SELECT * FROM BILL_DETAILS_TABLE WHERE BILL_NO=?", new String[]{billNo});

        if (crsr.getCount() > 0) {
            return crsr;
        } else return null;

    }

    /**
     * All updates run in one transaction so they commit together. The method always returns true.
     */
    public boolean updateBulkItemSyncStatus(List<Item> items) {
        Log.d(logTag, "updateBulkItemSyncStatus: enter");

        db.beginTransaction();

        for (Item item: items) {
            markItemSynced(item);
        }
        db.setTransactionSuccessful();
        db.endTransaction();

        return true;
    }

    /**
     * Only the newest walk-in customer (highest ID) with this shop name is renamed. The ID
     * condition leaves older namesakes untouched.
     */
    public boolean updateWalkInCustomerName(String name, String newName) {
        long result;
        Cursor c = db.rawQuery("SELECT * FROM CUSTOMER WHERE SHOP_NAME=? and CUSTOMER_TYPE=? ORDER BY ID DESC LIMIT 1 ", new String[]{name, "W"});
        if (c.moveToFirst()) {
            String customerId = c.getString(c.getColumnIndex("ID"));

            ContentValues cv = new ContentValues();
            cv.put("SHOP_NAME", newName);
            // 0 flags the row as not yet synced, the same convention as sync_status in categories.
            cv.put("SYNC_STATUS", 0);
            result = db.update("CUSTOMER", cv, "SHOP_NAME=? and CUSTOMER_TYPE=? and ID=?",
                    new String[]{name, "W", customerId});
        } else {
            result = -1;
        }
        c.close();
        return result != -1;
    }

    /**
     * Returns "VALUE EXISTS" when this user and password pair is already stored. Otherwise it
     * returns the new row id as text, which is "-1" if the insert fails.
     */
    public String registerUser(long u_id, String url, String user, String password, String mobile, String registerstatus, String billPrefix) {

        Cursor cursor = db.rawQuery("SELECT * FROM REGISTER_DETAIL_TABLE WHERE REGISTER_USER_NAME =?" +
                " and REGISTER_PSWD =?", new String[]{user, password});

        if (cursor.getCount() > 0) {
            cursor.moveToLast();
            cursor.close();
            return "VALUE EXISTS";
        } else {

            ContentValues contentValues = new ContentValues();

            contentValues.put("U_ID", u_id);
            contentValues.put("URL", url);
            contentValues.put("BILL_PREFIX", billPrefix);
            contentValues.put("REGISTER_USER_NAME", user);
            contentValues.put("REGISTER_PSWD", password);
            contentValues.put("REGISTER_MOBILE", mobile);
            contentValues.put("REGISTER_STATUS", registerstatus);

            long result = db.insert("REGISTER_DETAIL_TABLE", null, contentValues);

            cursor.close();
            return String.valueOf(result);
        }
    }

    public boolean categoryExists(CategoryName category, CategoryType type) {
        Cursor cursor = db.rawQuery("SELECT * FROM categories WHERE lower(name)=lower(?) and type=?",
                new String[]{category.unwrap(), type.unwrap()});
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    /**
     * MAX over an empty table is NULL and getInt reads it as 0, so the first expense number is
     * "1".
     */
    public String nextExpenseBillNo() {
        Cursor cursor = db.rawQuery("SELECT MAX(bill_no) as billNo FROM expenses", null);
        String billNo = "1";
        if (cursor.moveToFirst())
            billNo = String.valueOf(cursor.getInt(cursor.getColumnIndex("billNo")) + 1);
        cursor.close();
        return billNo;
    }

    /**
     * Returns null when no tax has this id.
     */
    public String getTaxValue2(String tax_id) {
        Cursor taxcursor = db.rawQuery(" select TAX_VALUE from TAX_TABLE where TAX_ID =?", new String[]{tax_id});
        if (taxcursor.getCount() > 0) {
            if (taxcursor.moveToFirst()) {
                return taxcursor.getString(taxcursor.getColumnIndex("TAX_VALUE"));
            }

        }
        return null;
    }

    /**
     * Same numbering rule as nextBillNo, over STOCK_RETURN_TABLE: "1" when empty, otherwise the
     * maximum BILL_NO plus one.
     */
    public String nextStockReturnBillNo() {
        Cursor cursor = db.rawQuery("SELECT * FROM STOCK_RETURN_TABLE", new String[]{});
        int returnNo = 0;
        if (cursor.getCount() > 0) {
            // BILL_NO is TEXT; the CAST makes max compare numbers, so "10" beats "9".
            Cursor maxCursor = db.rawQuery("SELECT max(CAST(BILL_NO as INTEGER)) as billno FROM STOCK_RETURN_TABLE", new String[]{});
            String x = null;
            if (maxCursor.getCount() > 0) {
                while (maxCursor.moveToNext()) {
                    x = maxCursor.getString(maxCursor.getColumnIndex("billno"));

                }
                Log.d(logTag, "Stock Return BillNo: " + x);
                returnNo = Integer.parseInt(x) + 1;
            }
            cursor.close();
            maxCursor.close();
            return String.valueOf(returnNo);
        }
        cursor.close();
        return "1";
    }

    /**
     * An empty table yields "1". Otherwise the result is MAX(BILL_NO) + 1, so a highest bill of 41
     * gives "42". Integer.parseInt throws if the maximum is not a plain integer.
     */
    public String nextBillNo() {
        Cursor cursor = db.rawQuery("select * from BILL_DETAILS_TABLE ", new String[]{});

        int receiptNo = 0;

        if (cursor.getCount() > 0) {
            Cursor maxCursor = db.rawQuery("select max(BILL_NO) as receiptno from BILL_DETAILS_TABLE ", new String[]{});
            String x = null;
            if (maxCursor.getCount() > 0) {
                while (maxCursor.moveToNext()) {
                    x = maxCursor.getString(maxCursor.getColumnIndex("receiptno"));

                }
                Log.d("ddd", x);
                receiptNo = Integer.parseInt(x) + 1;


            }
            cursor.close();
            maxCursor.close();
            return String.valueOf(receiptNo);
        }
        cursor.close();
        return "1";
    }

    /**
     * Returns null when the bill has no items, so callers must check for null before iterating.
     */
    public Cursor getSoldItemsByBill(String billNo) {

        Cursor billItemcursor = db
                .rawQuery(" select BILL_ITEMS_TABLE.ITEM_ID,BILL_ITEMS_TABLE.SOLED_QTY from BILL_ITEMS_TABLE where BILL_ITEMS_TABLE.BILL_NO =? ", new String[]{billNo});

        if (billItemcursor.getCount() > 0) {

            return billItemcursor;
        }
        return null;
    }

    public Cursor getCustomerById(String customer_id) {
        final Cursor cr7 = db.rawQuery("select * from CUSTOMER where ID=?", new String[]{customer_id});
        if (cr7.getCount() > 0) {
            return cr7;
        } else return null;

    }

    public boolean groupExists(GroupName group) {
        Cursor cursor = db.rawQuery("SELECT * FROM groups WHERE lower(name)=lower(?)", new String[]{group.unwrap()});
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    /**
     * Only rows still at sync_status 0 get the server id and are set to 1, so rows already synced
     * keep their server id.
     */
    public boolean updateCategorySync(Category category) {
        Cursor cursor = db.rawQuery("SELECT * FROM categories WHERE lower(name)=lower(?) and type=? and sync_status=?",
                new String[]{category.getName(), category.getType(), "0"});
        long result;
        if (cursor.moveToFirst()) {
            ContentValues cv = new ContentValues();
            cv.put("server_id", category.getId());
            cv.put("sync_status", 1);
            result = db.update("categories", cv, "lower(name)=lower(?) and type=? and sync_status=?",
                    new String[]{category.getName(), category.getType(), "0"});
        } else {
            result = 1;
        }
        cursor.close();
        return result != -1;
    }

    /**
     * Calendar clamps to the last day of the shorter month, so 31 January gives 28 or 29 February.
     * Locale.US keeps the digits ASCII, whatever the device locale.
     */
    String getNextMonthDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 1);
        Date nextMonthDate = calendar.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
        String formattedDate = sdf.format(nextMonthDate);

        return formattedDate;
    }

    public String insertLoginUser(String user, String name, String password, int checkDaily, int checkFtp, int checkSetting, int checkSalesDate,
                                  int checkItemlist, int checkPurchaseItemlist, int checkCustomer, int checkSupplier, int checkStock,
                                  int checkChangePassword, int checkSalesSearch, int checkClearPurchase, int checkPurchaseSearch,
                                  int checkSearchbyUser, int checkSync, int checkWastagereport, int checkSalesReturn, int checkPurchasereturn, int checkTotalPurchase,
                                  int checkTotalSale, int checkProfit, int checkDeleteSales, int checkTaxList, int checkUnitList, int checkShare,
                                  int checkAddcontentTax, int checkAddcontentUnit, int checkAddcontentSupplier, int checkAddcontentCustomer,
                                  int checkAddcontentItem, int checkAddcontentPurchase, int checkAddcontentSale,int checkreceipt,
                                  int checkreceiptList,int checkPayment,int checkPaymentList,int checkDownload,int checkDownloadList,int checkupload,int checkuploadservice, int checkduelist,int checkreceiptledger,int checkcashreport, int checkpaymentledger, int checkSalesreturnreport){
        ContentValues cv = new ContentValues();
        // Duplicates are judged on the name and password pair, so the same USER_NAME with a
        // different password inserts a second row.
        Cursor cursor = db.rawQuery("select * from  LOGIN_USER_TABLE Where USER_NAME=? and PASSWORD=? ", new String[]{name, password});
        if (cursor.getCount() > 0) {
            cursor.moveToLast();
            return "VALUE EXISTS";
        } else {
            cv.put("USER", user);
            cv.put("USER_NAME", name);
            cv.put("PASSWORD", password);
            cv.put("CheckDaily", checkDaily);
            cv.put("CheckFtp", checkFtp);
            cv.put("CheckSetting", checkSetting);
            cv.put("CheckSalesDate", checkSalesDate);
            cv.put("CheckItemlist", checkItemlist);
            cv.put("CheckPurchaseItemlist", checkPurchaseItemlist);
            cv.put("CheckCustomer", checkCustomer);
            cv.put("CheckSupplier", checkSupplier);
            cv.put("CheckStock", checkStock);
            cv.put("CheckChangePassword", checkChangePassword);
            cv.put("CheckSalesSearch", checkSalesSearch);
            cv.put("CheckClearPurchase", checkClearPurchase);
            cv.put("CheckPurchaseSearch", checkPurchaseSearch);
            cv.put("CheckSearchbyUser", checkSearchbyUser);
            cv.put("CheckSync", checkSync);
            cv.put("CheckWastagereport", checkWastagereport);
            cv.put("CheckSalesReturn", checkSalesReturn);
            cv.put("CheckPurchasereturn", checkPurchasereturn);
            cv.put("CheckTotalPurchase", checkTotalPurchase);
            cv.put("CheckTotalSale", checkTotalSale);
            cv.put("CheckProfit", checkProfit);
            cv.put("CheckDeleteSales", checkDeleteSales);
            cv.put("CheckTaxList", checkTaxList);
            cv.put("CheckUnitList", checkUnitList);
            cv.put("CheckShare", checkShare);
            cv.put("Checkreceipt", checkreceipt);
            cv.put("CheckreceiptList", checkreceiptList);
            cv.put("CheckPayment", checkPayment);
            cv.put("CheckPaymentList", checkPaymentList);
            cv.put("CheckDownload", checkDownload);
            cv.put("CheckDownloadList", checkDownloadList);
            cv.put("CheckAddcontentTax", checkAddcontentTax);
            cv.put("CheckAddcontentUnit", checkAddcontentUnit);
            cv.put("CheckAddcontentSupplier", checkAddcontentSupplier);
            cv.put("CheckAddcontentCustomer", checkAddcontentCustomer);
            cv.put("CheckAddcontentItem", checkAddcontentItem);
            cv.put("CheckAddcontentPurchase", checkAddcontentPurchase);
            cv.put("CheckAddcontentSale", checkAddcontentSale);
            cv.put("Checkduelist", checkduelist);
            cv.put("Checkreceiptledger",checkreceiptledger);
            cv.put("Checkcashreport",checkcashreport);
            cv.put("Checkupload",checkupload);
            cv.put("Checkuploadservice",checkuploadservice);
            cv.put("CheckSalesreturnreport",checkSalesreturnreport);
            cv.put("Checkpaymentledger",checkpaymentledger);
            // Returns the new row id as text, or "-1" when the insert fails.
            return String.valueOf(db.insert("LOGIN_USER_TABLE", null, cv));
        }
    }

    /**
     * Applies the change between the stored issued count and the new one to the overall stock.
     * With 5 stored, issued 8 and QUANTITY 20, QUANTITY becomes 23. With issued 2 instead, it
     * becomes 17. With equal counts nothing is written. The method always returns null.
     */
    public String adjustStock2(String itemGroup, String serverStockItemId, String issuedNumber) {
        String qty = "0";
        String autoId = null;
        String itemCode = null;
        Cursor stockNewCursor = db.rawQuery("select * from STOCK_TABLE_NEW where SERVER_STOCK_ITEM_ID_N=? and ISSUED_NO_N=?", new String[]{serverStockItemId, itemGroup});
        if (stockNewCursor.getCount() > 0) {
            stockNewCursor.moveToNext();
            qty = stockNewCursor.getString(stockNewCursor.getColumnIndex("ITEM_STOCK_N"));
            autoId = stockNewCursor.getString(stockNewCursor.getColumnIndex("AUTO_ITEM_ID_N"));
            itemCode=stockNewCursor.getString(stockNewCursor.getColumnIndex("STOCK_ITEM_ID_N"));
        }
        // With no STOCK_TABLE_NEW match, qty stays "0", so the whole issued number counts as the
        // change.
        int storedIssued = Integer.parseInt(qty);
        int issued = Integer.parseInt(issuedNumber);
        String qtty = null;
        Cursor stockCursor = db.rawQuery("select * from STOCK_TABLE where SERVER_STOCK_ITEM_ID=?", new String[]{serverStockItemId});
        if (stockCursor.getCount() > 0) {
            stockCursor.moveToNext();
            qtty = stockCursor.getString(stockCursor.getColumnIndex("QUANTITY"));
        }
        // A STOCK_TABLE row must exist for serverStockItemId, because Integer.parseInt(null)
        // throws NumberFormatException.
        int quantity = Integer.parseInt(qtty);
        ContentValues cv2 = new ContentValues();
        if (storedIssued == issued) {
            Log.d("fun", "equal");
        } else if (issued > storedIssued) {
            Log.d("fun", "grtr");
            int difference = issued - storedIssued;
            int newQuantity = difference + quantity;
            String qty3 = String.valueOf(newQuantity);
            cv2.put("ITEM_STOCK_N", issuedNumber);
            db.update("STOCK_TABLE_NEW", cv2, "AUTO_ITEM_ID_N" + " =? ", new String[]{autoId});
            ContentValues cv = new ContentValues();
            cv.put("QUANTITY", qty3);
            // This row is matched by ITEM_ID using STOCK_ITEM_ID_N from STOCK_TABLE_NEW, not by
            // the SERVER_STOCK_ITEM_ID used for the read above.
            db.update("STOCK_TABLE", cv, "ITEM_ID" + " =? ", new String[]{itemCode});
        } else if (issued < storedIssued) {
            Log.d("fun", "less");
            int difference = storedIssued - issued;
            int newQuantity = quantity - difference;
            String qty3 = String.valueOf(newQuantity);
            cv2.put("ITEM_STOCK_N", issuedNumber);
            db.update("STOCK_TABLE_NEW", cv2, "AUTO_ITEM_ID_N" + " =? ", new String[]{autoId});
            ContentValues cv = new ContentValues();
            cv.put("QUANTITY", qty3);
            db.update("STOCK_TABLE", cv, "ITEM_ID" + " =? ", new String[]{itemCode});
        }
        return null;
    }

    @SuppressLint("Range")
    public void markQuoteNotConverted(String billNo) {
        Log.d(logTag, "change_quotebill: enter");
        ContentValues cv = new ContentValues();
        cv.put("SALES_QUOTE_CONVERTED", "0");
        db.update("SALES_QUOTE_TABLE", cv, "SALES_QUOTE_BILL_NO = ?", new String[]{billNo});

    }

    @SuppressLint("Range")
    public String nextIncomeBillNo() {
        String cursor = "SELECT MAX(bill_no) as billNo FROM incomes";
        Cursor cur = db.rawQuery(cursor, null);
        String nextBillNo = null;
        // MAX over an empty table still returns one row holding NULL, and getInt reads that as 0,
        // so the first number is "1". With a maximum of 41 the result is "42".
        if (cur.moveToFirst()) {
            int currentBillNo = cur.getInt(cur.getColumnIndex("billNo"));
            Log.d(logTag, "generateIncomeBillNo: billNo: " + currentBillNo);
            nextBillNo = String.valueOf(currentBillNo + 1);
        }
        cur.close();
        // This fallback only applies if the query returns no row at all.
        return nextBillNo != null ? nextBillNo : String.valueOf(1);
    }

    @SuppressLint("Range")
    public String[] getItemNames2() {
        Cursor cursor = db.rawQuery("SELECT ITEM_TABLE.NAME FROM ITEM_TABLE", new String[]{});
        if (cursor.getCount() > 0) {
            // The array is sized from the row count, so every slot is filled. With no rows the
            // result is an empty array, never null.
            String[] list_value = new String[cursor.getCount()];
            int i = 0;
            while (cursor.moveToNext()) {
                list_value[i] = cursor.getString(cursor.getColumnIndex("NAME"));
                i++;
            }
            cursor.close();
            return list_value;
        }
        String[] ar=new String[0];
        cursor.close();
        return ar;
    }

    public StockReturn getStockReturn(String billNo) {
        StockReturn stockReturn = null;

        Cursor cursor = db.rawQuery("SELECT * FROM STOCK_RETURN_TABLE WHERE BILL_NO=?",
                new String[]{String.valueOf(billNo)});
        // Only the first matching row is read. Returns null when the bill number has no row.
        if (cursor.moveToFirst()) {

            long accountId = getRegisterUId();
            long id = cursor.getLong(cursor.getColumnIndex("ID"));
            String date = cursor.getString(cursor.getColumnIndex("DATE"));
            String time = cursor.getString(cursor.getColumnIndex("TIME"));
            String dateTime = cursor.getString(cursor.getColumnIndex("DATETIME"));
            int totalQty = cursor.getInt(cursor.getColumnIndex("TOTAL_QTY"));
            double totalAmount = cursor.getDouble(cursor.getColumnIndex("TOTAL_AMOUNT"));
            String remarks = cursor.getString(cursor.getColumnIndex("REMARKS"));
            String status = cursor.getString(cursor.getColumnIndex("STATUS"));
            int syncStatus = cursor.getInt(cursor.getColumnIndex("SYNC_STATUS"));

            stockReturn = new StockReturn(id, accountId, billNo, date, time, dateTime, totalQty,
                    totalAmount, remarks, status, syncStatus);
        }

        cursor.close();

        return stockReturn;
    }

    @SuppressLint("Range")
    public Cursor findCustomerByShop(String shop) {
        Cursor cursor = db.rawQuery("SELECT * FROM CUSTOMER WHERE SHOP_NAME =?", new String[]{shop});
        if (cursor.getCount() > 0) {
            return cursor;
        }
        return null;
    }

    @SuppressLint("Range")
    public Cursor getUnsyncedBillItems() {
        Cursor cursor = db.rawQuery("SELECT BILL_ITEMS_TABLE.* FROM BILL_ITEMS_TABLE " +
                "INNER JOIN BILL_DETAILS_TABLE on BILL_DETAILS_TABLE.BILL_NO = BILL_ITEMS_TABLE.BILL_NO and " +
                " BILL_DETAILS_TABLE.STATUS =? WHERE BILL_ITEM_SYNC_STATUS=? ", new String[]{"Finished", "0"});
        if (cursor.getCount() > 0) {
            return cursor;
        }
        return null;
    }

    @SuppressLint("Range")
    public Cursor getBillCustomerIds() {
        Cursor cursor = db.rawQuery("SELECT DISTINCT CUSTOMER_ID from BILL_DETAILS_TABLE", new String[]{});
        if (cursor.getCount() > 0) {
            return cursor;
        }
        return null;
    }

    public boolean insertBank(BankName bank, boolean isDefault) {

        // Clearing every row first keeps at most one default among these rows. This must run
        // before the insert, or the new row would be cleared too. Cleared rows are set back to
        // sync_status 0 so the change is sent again.
        if (isDefault) {
            ContentValues unsetDefaultValues = new ContentValues();
            unsetDefaultValues.put("is_default", 0);
            unsetDefaultValues.put("sync_status", 0);
            db.update("banks", unsetDefaultValues, null, null);
        }

        ContentValues values = new ContentValues();
        values.put("name", bank.unwrap());
        values.put("is_default", isDefault ? 1 : 0);
        values.put("sync_status", 0);

        long result = db.insert("banks", null, values);
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    public boolean updatePaymentBillNo(Payment payment, String billNo) {
        String pr = getBillPrefix();
        int length = pr.length();
        // Drops as many leading characters as the bill prefix has. With prefix "ABC", "ABC17"
        // becomes "17". The payment number must be at least as long as the prefix, or substring
        // throws StringIndexOutOfBoundsException.
        String prefixRemChar = payment.getPaymentNo().substring(length);

        long resultPayment;
        // Only unsynced rows (status 0) are renumbered; rows already synced keep their number.
        Cursor pCur = db.rawQuery("SELECT * FROM payments WHERE sync_status=CAST(? as INTEGER) and bill_no=?",
                new String[]{"0", billNo});
        if (pCur.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put("bill_no", prefixRemChar);
            resultPayment = db.update("payments", values, "sync_status=CAST(? as INTEGER) and bill_no=?", new String[]{"0", billNo});
        } else {
            resultPayment = -1;
        }
        pCur.close();

        long purchasePaymentResult = -1;
        Cursor purchasePaymentCursor = db.rawQuery("SELECT * FROM PURCHASE_PAYMENT_TABLE WHERE PAYMENT_STATUS=CAST(? as INTEGER) and P_NO=?",
                new String[]{"0", billNo});
        while (purchasePaymentCursor.moveToNext()) {

            String pId = purchasePaymentCursor.getString(purchasePaymentCursor.getColumnIndex("PURCHASE_ID"));
            ContentValues values = new ContentValues();
            values.put("P_NO", prefixRemChar);
            values.put("PAYMENT_NO", prefixRemChar);
            purchasePaymentResult = db.update("PURCHASE_PAYMENT_TABLE", values,
                    "PAYMENT_STATUS=CAST(? as INTEGER) and PURCHASE_ID=? and P_NO=?",
                    new String[]{"0", pId, billNo});

        }
        purchasePaymentCursor.close();

        // db.update returns a row count and never -1, so -1 here only means no matching row was
        // found. Both tables must have had at least one unsynced row, but a zero-row update still
        // counts as success. purchasePaymentResult keeps only the last loop's count.
        return (resultPayment != -1) && (purchasePaymentResult != -1);
    }

    @SuppressLint("Range")
    public Cursor findSupplierPurchaseItems(String purItemBillId, String purItemId, String name, String itemBillId) {
        // Get the supplier unique id first
        Cursor supCur = db.rawQuery("select * from SUPPLIER WHERE SUPPLIER_NAME = ?", new String[]{name});
        Cursor itemsCursor = null;

        // Returns null when no supplier has this name. When several do, only the first one's UUID
        // is used.
        if (supCur != null && supCur.moveToFirst()) {

            // Found supplier unique id
            String uid = supCur.getString(supCur.getColumnIndex("UUID"));
            // Get the bill items of this supplier that match purItemBillId, purItemId and itemBillId
            itemsCursor = db.rawQuery(" select * from PURCHASE_ITEMS_TABLE pit,PURCHASE_DETAILS_TABLE pdt " +
                            "where pit.PURCHASE_SUPPLIER_INVOICE_NUM = pdt.PURCHASE_BILL_NO and pit.PURCHASE_ITEMS_BILL_ID = pdt.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM" +
                            " and pit.PURCHASE_SUPPLIER_INVOICE_NUM = ? and pit.PURCHASE_ITEM_ID = ? and pdt.PURCHASE_SUPPLIER_ID = ? and pit.PURCHASE_ITEMS_BILL_ID = ?",
                    new String[]{purItemBillId, purItemId, uid, itemBillId});

            supCur.close();

        }

        return itemsCursor;
    }

    public String updateOpenStock(String g, String do2, String g1, String g2) {
        Cursor cu4 = db.rawQuery("select * from STOCK_TABLE where SERVER_STOCK_ITEM_ID=?", new String[]{g1});
        // Returns the updated row count as text, or null when no stock row has this server id.
        if (cu4.getCount() > 0) {

            ContentValues cv = new ContentValues();
            cv.put("OPEN_STOCK", g2);

            return String.valueOf(db.update("STOCK_TABLE", cv,
                    "SERVER_STOCK_ITEM_ID" + " =? ", new String[]{g1}));
        }
        return null;
    }

    @SuppressLint("Range")
    public String insertCustomer(String shop, String customerGst, String openingBalStr) {

        String uid = ensureUniqueCustomerUuid(openingBalStr);

        ContentValues cv = new ContentValues();
        cv.put("SHOP_NAME", shop);
        // These columns get the four-letter text "null", not SQL NULL, so IS NULL checks will not
        // match them.
        cv.put("SERVER_CUSTOMER_ID", "null");
        cv.put("UUID", uid);
        cv.put("OWNER_NAME", "null");
        cv.put("CONTACT", "null");
        cv.put("GST_NO", "null");
        cv.put("GST_TYPE", customerGst);
        cv.put("ADDRESS", "null");
        cv.put("REMARKS", "null");
        cv.put("OP_BALANCE", "null");
        cv.put("CUSTOMER_TYPE", "W");
        cv.put("CUSTOMER_SHOP_CHECKED", 1);
        cv.put("EDIT_MODE", 1);
        // "0" is the same unsynced value that the other queries in this class filter on.
        cv.put("SYNC_STATUS", "0");
        db.insert("CUSTOMER", null, cv);

        // The uid is returned whether or not the insert succeeded.
        return uid;
    }

    @SuppressLint("Range")
    public Cursor getAdminUser() {
        Cursor cursor = db.rawQuery("SELECT * from LOGIN_ADMIN_TABLE", new String[]{});
        if (cursor.getCount() > 0) {
            return cursor;
        } else {
            // Showing the toast needs a thread with a Looper, such as the main thread.
            ToastCompat.makeText(context, "Admin user not there", Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    @SuppressLint("Range")
    public Cursor getBillItemsWithItemInfo(String billId) {
        // The inner join leaves out bill items whose ITEM_ID has no ITEM_TABLE row.
        Cursor cursor = db.rawQuery("select * from BILL_ITEMS_TABLE,ITEM_TABLE where BILL_ITEMS_TABLE.ITEM_ID = ITEM_TABLE.ID and " +
                "BILL_ITEMS_TABLE.BILL_NO =?", new String[]{billId});
        if (cursor.getCount() > 0) {
            return cursor;
        }
        return null;
    }

    public List<StockReturnItem> getStockReturnItems(String billNo) {

        Cursor cursor = db.rawQuery("SELECT * FROM STOCK_RETURN_ITEM_TABLE WHERE BILL_NO=?",
                new String[]{billNo});
        List<StockReturnItem> stockReturnItems = new ArrayList<>();
        while (cursor.moveToNext()) {

            // The account id is the same for every row; it does not come from the cursor.
            long accountId = getRegisterUId();
            long id = cursor.getLong(cursor.getColumnIndex("ID"));
            long itemId = cursor.getLong(cursor.getColumnIndex("ITEM_ID"));
            String billNo2 = cursor.getString(cursor.getColumnIndex("BILL_NO"));
            String dateTime = cursor.getString(cursor.getColumnIndex("DATETIME"));
            double rate = cursor.getDouble(cursor.getColumnIndex("RATE"));
            int currentQty = cursor.getInt(cursor.getColumnIndex("CURRENT_QTY"));
            int qty = cursor.getInt(cursor.getColumnIndex("QTY"));
            double total = cursor.getDouble(cursor.getColumnIndex("TOTAL"));
            int syncStatus = cursor.getInt(cursor.getColumnIndex("SYNC_STATUS"));

            String itemName = null;

            Cursor cur = db.rawQuery("SELECT * FROM ITEM_TABLE WHERE ID=?", new String[]{String.valueOf(itemId)});
            // Items whose ITEM_ID has no ITEM_TABLE row are left out of the list. Nothing is added
            // for them.
            if (cur.moveToFirst()) {
                itemName = cur.getString(cur.getColumnIndex("NAME"));
                StockReturnItem sri = new StockReturnItem(id, accountId, itemId, itemName,
                        billNo2, dateTime, rate, currentQty, qty, total, syncStatus);
                stockReturnItems.add(sri);
            }
            cur.close();
        }
        cursor.close();

        return stockReturnItems;
    }

    @SuppressLint("Range")
    public String[] getItemBrands(String name) {
        Cursor cursor = db.rawQuery(" SELECT ITEM_BRAND FROM ITEM_TABLE WHERE NAME =?", new String[]{name});
        if (cursor.getCount() > 0) {
            // One entry per matching row, duplicate brands included.
            String[] list_value = new String[cursor.getCount()];
            int i = 0;
            while (cursor.moveToNext()) {
                list_value[i] = cursor.getString(cursor.getColumnIndex("ITEM_BRAND"));
                i++;
            }
            return list_value;
        }
        String[] ar=new String[0];
        return ar;
    }

    @SuppressLint("Range")
    public Cursor findCustomerByUuid(String customerUuid) {
        Cursor cursor = db.rawQuery("select * from CUSTOMER where CUSTOMER.UUID=?", new String[]{customerUuid});
        if (cursor.getCount() > 0) {
            Log.d("crsr", String.valueOf(cursor));
            return cursor;
        }
        return null;
    }


    public boolean insertCategory(CategoryName category, CategoryType type) {

        ContentValues values = new ContentValues();
        values.put("name", category.unwrap());
        values.put("type", type.unwrap());
        values.put("sync_status", 0);

        long result = db.insert("categories", null, values);
        // db.insert returns -1 on failure, which maps to false.
        return result != -1;
    }

    public boolean updatePurchaseBillNo(PurchaseOrder purchaseOrder, String billNo) {

        String pr = getBillPrefix();
        int length = pr.length();
        // Same prefix stripping as updatePaymentBillNo, with the same length precondition.
        String prefixRemChar = purchaseOrder.getOrderNum().substring(length);

        long resultDetails;
        Cursor pdCur = db.rawQuery("SELECT * FROM PURCHASE_DETAILS_TABLE WHERE PURCHASE_SUPPLIER_ID=? and PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=?",
                new String[]{purchaseOrder.getSupplierUUID(), billNo});
        if (pdCur.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM", prefixRemChar);
            resultDetails = db.update("PURCHASE_DETAILS_TABLE", values, "PURCHASE_SUPPLIER_ID=? and PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=?", new String[]{purchaseOrder.getSupplierUUID(), billNo});
        } else {
            resultDetails = -1;
        }
        pdCur.close();

        long resultPurchaseItems = -1;
        Cursor pitCur = db.rawQuery("SELECT * FROM PURCHASE_ITEMS_TABLE WHERE PURCHASE_ITEMS_BILL_ID=?",
                new String[]{billNo});
        while (pitCur.moveToNext()) {

            String pId = pitCur.getString(pitCur.getColumnIndex("PURCHASE_ITEM_ID"));
            String barcode = pitCur.getString(pitCur.getColumnIndex("BARCODE"));
            int barcodeEnabled = pitCur.getInt(pitCur.getColumnIndex("BARCODE_ENABLED"));

            ContentValues values = new ContentValues();
            values.put("PURCHASE_ITEMS_BILL_ID", prefixRemChar);

            // Barcode-enabled rows are matched by BARCODE as well as item id.
            if (barcodeEnabled == 1) {
                resultPurchaseItems = db.update("PURCHASE_ITEMS_TABLE", values,
                        "PURCHASE_ITEMS_BILL_ID=? and PURCHASE_ITEM_ID=? and BARCODE=?",
                        new String[]{billNo, pId, barcode});
            } else {
                resultPurchaseItems = db.update("PURCHASE_ITEMS_TABLE", values,
                        "PURCHASE_ITEMS_BILL_ID=? and PURCHASE_ITEM_ID=?",
                        new String[]{billNo, pId});
            }

        }
        pitCur.close();
        // True only when the details row existed and at least one item row was visited; a zero-row
        // update is not treated as failure.
        return (resultDetails != -1) && (resultPurchaseItems != -1);
    }

    /**
     * Adds qty to an item's running stock for a date. When the date already has a row, that row's
     * OPENING is kept. Otherwise the previous closing becomes the opening. Rows are selected by
     * co_item_id_n alone.
     */
    public String saveOpeningClosing(String date, String stock_date_n, String co_item_id_n, String qty) {

        Cursor c0 = db.rawQuery("select * from OPENING_CLOSING_TABLE where CO_DATE = ? and SERVER_OPENING_CLOSING_ID=?", new String[]{date, String.valueOf(co_item_id_n)});
        if (c0.getCount() > 0) {

            String closing_qty = null;
            String co_item_id = null;
            String opening = null;
            if (c0.moveToNext()) {
                // In SQLite the bare columns next to max() come from the row with the largest
                // OPENING_CLOSING_ID. So OPENING, CLOSING and CO_ITEM_ID are those of the most
                // recently inserted row for this date and item.
                Cursor c = db.rawQuery("select max(OPENING_CLOSING_ID),CO_ITEM_ID,OPENING,CLOSING from OPENING_CLOSING_TABLE where CO_DATE = ? and SERVER_OPENING_CLOSING_ID=?", new String[]{date, String.valueOf(co_item_id_n)});

                if (c.getCount() > 0) {

                    if (c.moveToNext()) {

                        closing_qty = c.getString(c.getColumnIndex("CLOSING"));
                        opening = c.getString(c.getColumnIndex("OPENING"));
                        co_item_id = c.getString(c.getColumnIndex("CO_ITEM_ID"));
                        // CLOSING and qty must be numeric text. A null or non-numeric value throws
                        // here, before any row is written. The new closing is the old closing plus
                        // qty: "10" and "5" give 15.0, which is stored as the text "15.0".
                        double i = Double.parseDouble(closing_qty);
                        double j = Double.parseDouble(qty);
                        double double_opening_closing_qty = i + j;

                        Log.d("aaa","c");

                        String opening_closing_qty = String.valueOf(double_opening_closing_qty);

                        Cursor c1 = db.rawQuery("SELECT * from STOCK_TABLE_NEW WHERE SERVER_STOCK_ITEM_ID_N=? and  STOCK_DATE_N=?",
                                new String[]{String.valueOf(co_item_id_n), date});
                        // A new opening/closing row is written only when STOCK_TABLE_NEW has no
                        // row for this item and date. That stock row acts as a per-day marker, so
                        // a repeat call for the same item and date writes nothing.
                        if (c1.getCount() <= 0) {
                            ContentValues values = new ContentValues();
                            values.put("STOCK_ITEM_ID_N", co_item_id);
                            values.put("SERVER_STOCK_ITEM_ID_N", co_item_id_n);
                            values.put("STOCK_DATE_N", date);
                            values.put("OPEN_STOCK_SYNC_N", "0");

                            // OPEN_STOCK_SYNC_N starts at "0" and is set to "1" after the
                            // opening/closing row is inserted. newRowId is the rowid returned by
                            // this insert, and the update further down matches it against
                            // AUTO_ITEM_ID_N.
                            long newRowId = db.insert("STOCK_TABLE_NEW", null, values);

                            Cursor c2 = db.rawQuery("SELECT * from STOCK_TABLE_NEW WHERE SERVER_STOCK_ITEM_ID_N=? and OPEN_STOCK_SYNC_N=?  and STOCK_DATE_N=?",
                                    new String[]{String.valueOf(co_item_id_n), "0", date});
                            if (c2.getCount() > 0) {
                                c2.moveToNext();

                                ContentValues values1 = new ContentValues();

                                values1.put("CO_ITEM_ID", co_item_id);
                                values1.put("SERVER_OPENING_CLOSING_ID", co_item_id_n);
                                values1.put("CO_DATE", date);
                                values1.put("CO_OP_QTY", qty);
                                values1.put("OPENING", opening);
                                values1.put("CLOSING", opening_closing_qty);
                                db.insert("OPENING_CLOSING_TABLE", null, values1);


                                ContentValues values31 = new ContentValues();
                                values31.put("OPEN_STOCK_SYNC_N", "1");

                                String selectionNs = "AUTO_ITEM_ID_N =? ";
                                String[] selectionArgsNs = {String.valueOf(newRowId)};
                                db.update(
                                        "STOCK_TABLE_NEW",
                                        values31,
                                        selectionNs,
                                        selectionArgsNs);
                            }
                        }

                    }
                }
            }
        } else {
            // CO_DATE is compared as text. "Earlier" only matches the calendar when date uses the
            // same zero-padded, year-first form as the stored values.
            Cursor c01 = db.rawQuery("select * from OPENING_CLOSING_TABLE where CO_DATE < ? and SERVER_OPENING_CLOSING_ID=?", new String[]{date, String.valueOf(co_item_id_n)});
            if (c01.getCount() > 0) {

                String closing_qty = null;
                String co_item_id = null;
                String opening = null;
                if (c01.moveToNext()) {
                    // This follows the same max() rule, but over every date before this one. The
                    // carried-forward closing comes from the row with the largest
                    // OPENING_CLOSING_ID, which need not be the one with the latest earlier date.
                    Cursor c = db.rawQuery("select max(OPENING_CLOSING_ID),CO_ITEM_ID,OPENING,CLOSING from OPENING_CLOSING_TABLE where CO_DATE < ? and SERVER_OPENING_CLOSING_ID=?", new String[]{date, String.valueOf(co_item_id_n)});

                    if (c.getCount() > 0) {

                        if (c.moveToNext()) {

                            closing_qty = c.getString(c.getColumnIndex("CLOSING"));
                            co_item_id = c.getString(c.getColumnIndex("CO_ITEM_ID"));
                            double i = Double.parseDouble(closing_qty);
                            double j = Double.parseDouble(qty);

                            Log.d("aaa","b");

                            // the last closing quantity becomes the new opening quantity
                            opening = closing_qty;

                            double double_opening_closing_qty = i + j;
                            String opening_closing_qty = String.valueOf(double_opening_closing_qty);


                            Cursor c1 = db.rawQuery("SELECT * from STOCK_TABLE_NEW WHERE SERVER_STOCK_ITEM_ID_N=? and  STOCK_DATE_N=?",
                                    new String[]{String.valueOf(co_item_id_n), date});
                            if (c1.getCount() <= 0) {
                                ContentValues values = new ContentValues();
                                values.put("STOCK_ITEM_ID_N", co_item_id);
                                values.put("SERVER_STOCK_ITEM_ID_N", co_item_id_n);
                                values.put("STOCK_DATE_N", date);
                                values.put("OPEN_STOCK_SYNC_N", "0");

                                long newRowId = db.insert("STOCK_TABLE_NEW", null, values);

                                Cursor c2 = db.rawQuery("SELECT * from STOCK_TABLE_NEW WHERE SERVER_STOCK_ITEM_ID_N=? and OPEN_STOCK_SYNC_N=?  and STOCK_DATE_N=?",
                                        new String[]{String.valueOf(co_item_id_n), "0", date});
                                if (c2.getCount() > 0) {
                                    c2.moveToNext();

                                    ContentValues values1 = new ContentValues();

                                    values1.put("CO_ITEM_ID", co_item_id);
                                    values1.put("SERVER_OPENING_CLOSING_ID", co_item_id_n);
                                    values1.put("CO_DATE", date);
                                    values1.put("CO_OP_QTY", qty);
                                    values1.put("OPENING", opening);
                                    values1.put("CLOSING", opening_closing_qty);
                                    db.insert("OPENING_CLOSING_TABLE", null, values1);


                                    ContentValues values31 = new ContentValues();
                                    values31.put("OPEN_STOCK_SYNC_N", "1");

                                    String selectionNs = "AUTO_ITEM_ID_N =? ";
                                    String[] selectionArgsNs = {String.valueOf(newRowId)};
                                    db.update(
                                            "STOCK_TABLE_NEW",
                                            values31,
                                            selectionNs,
                                            selectionArgsNs);
                                }
                            }
                        }
                    }
                }

            } else {
                // If an item has no opening/closing row on or before this date, the call only logs
                // and inserts nothing.
                Log.d("aaa","a");
            }

        }

        // The method always returns null, so its outcome shows only in the tables.
        return null;
    }


    /**
     * Creates a pending bill dated today and records its number and customer in lastBillNo and
     * lastCustomerId.
     */
    public String createInvoice(String invoice, String customerName, String mode) {

        String actualCustomerId = "";
        String date = currentDate();

        Cursor custCursor = null;
        try {
            String query = "SELECT * FROM CUSTOMER WHERE SHOP_NAME =? and CUSTOMER_TYPE=?";
            String[] args = new String[]{customerName, "R"};
            custCursor = db.rawQuery(query, args);
            if (custCursor.getCount() > 0) {
                custCursor.moveToFirst();
                // The first retail customer ("R") with this shop name is used. If there is none,
                // CUSTOMER_ID is stored as an empty string.
                actualCustomerId = custCursor.getString(custCursor.getColumnIndex("UUID"));
            }
        } finally {
            custCursor.close();
        }

        ContentValues orderMasterValues = new ContentValues();
        orderMasterValues.put("BILL_NO", invoice);
        orderMasterValues.put("CUSTOMER_ID", actualCustomerId);
        // SERVER_BILL_ID is stored as the four-letter text "null", not SQL NULL, so an IS NULL
        // test will not match it.
        orderMasterValues.put("SERVER_BILL_ID", "null");
        orderMasterValues.put("DATE", date);
        orderMasterValues.put("TIME", getCurrentTime());
        orderMasterValues.put("DATETIME", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        // Totals and VAT start as empty text, and getBillDetails reads such values back through
        // getDouble as 0.0.
        orderMasterValues.put("NET_TOTAL", "");
        orderMasterValues.put("GRAND_TOTAL", "");
        orderMasterValues.put("VAT", "");
        orderMasterValues.put("STATUS", "pending");
        orderMasterValues.put("BILL_DELETE_SALE_DETAILS", "false");
        orderMasterValues.put("BILL_DETAILS_SYNC_STATUS", "0");

        db.insert("BILL_DETAILS_TABLE", null, orderMasterValues);

        String billNo = String.valueOf(invoice);
        lastCustomerId = actualCustomerId;
        lastBillNo = billNo;
        String updatedInvoice = this.prefs.getString("SALES_PREFIX", "") + billNo;

        Log.d("updatedInvoice", updatedInvoice);
        ContentValues values01 = new ContentValues();
        values01.put("BILL_DETAILS_INVOICE_NUM", updatedInvoice);
        String selection0 = "BILL_NO =? ";
        String[] selectionArgs0 = {billNo};

        // The update matches on BILL_NO alone, so every bill row sharing this number gets the same
        // invoice number. SALES_PREFIX "S" with invoice "105" gives "S105". With no prefix stored,
        // the bare number is used.
        long count01 = db.update(
                "BILL_DETAILS_TABLE",
                values01,
                selection0,
                selectionArgs0);

        Log.d("SALES_UPDATE", String.valueOf(count01));
        return billNo;
    }

    /**
     * True when any STOCK_TABLE row carries this barcode.
     */
    public boolean hasBarcode(String barcode) {
        Cursor cursor = db.rawQuery("SELECT * FROM STOCK_TABLE WHERE BARCODE=?", new String[]{barcode});
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    /**
     * Every bank gets the same register id from getRegisterUId.
     */
    public List<Bank> getBanks() {
        Cursor cursor = db.rawQuery("SELECT * FROM banks", null);
        List<Bank> banks = new ArrayList<>();
        long registerId = getRegisterUId();

        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            int is_default = cursor.getInt(cursor.getColumnIndex("is_default"));
            Bank bank = new Bank(null, registerId, null, name, is_default);
            banks.add(bank);
        }
        cursor.close();
        return banks;
    }

    /**
     * Returns null rather than an empty cursor. A non-null cursor is left open for the caller to
     * close.
     */
    public Cursor getAdminLogin2() {
        Cursor res = db.rawQuery("SELECT * from LOGIN_ADMIN_TABLE", new String[]{});

        int x = res.getCount();
        if (x > 0) {
            return res;
        } else {
            return null;
        }
    }

    /**
     * Returns null when there are no purchases. Otherwise the open cursor holds one row per
     * distinct supplier id, and the caller closes it.
     */
    public Cursor getPurchaseSupplierIds() {
        Cursor cursor = db.rawQuery("SELECT DISTINCT PURCHASE_SUPPLIER_ID from PURCHASE_DETAILS_TABLE", new String[]{});
        int count = cursor.getCount();
        if (count > 0) {
            return cursor;
        } else {
            return null;
        }
    }

    /**
     * Returns the date one year from today as yyyy-MM-dd. Locale.US keeps the digits ASCII
     * whatever the device locale, and Calendar turns a leap day into the 28th of February.
     */
    String getDefaultExpiryDate() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, 1);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    public Cursor getAllCustomers() {
        Cursor res = db.rawQuery("select * from CUSTOMER", new String[]{});
        res.getCount();

        return res;
    }

    /**
     * Returns null when the table is empty. Otherwise the open cursor holds each distinct date and
     * item pair once, and the caller closes it.
     */
    public Cursor getOpeningClosingDates() {
        String sql = "select DISTINCT  CO_DATE,CO_ITEM_ID from OPENING_CLOSING_TABLE";
        Cursor res = db.rawQuery(sql, new String[]{});
        int x = res.getCount();
        if (x > 0) {
            return res;
        } else {
            return null;
        }
    }


    /**
     * New groups start with sync_status 0. Returns false only when the insert fails.
     */
    public boolean insertGroup(GroupName name, GroupType type) {
        ContentValues values = new ContentValues();
        values.put("name", name.unwrap());
        values.put("type", type.unwrap());
        values.put("sync_status", 0);

        long result = db.insert("groups", null, values);

        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }


    public boolean updateSalesOrderBillNo(com.dorvavia.android.transz.sales.SalesOrder order, String oldBillNo) {

        int prefLen = this.getBillPrefix().length();
        // Drops as many leading characters as the bill prefix has. With prefix "INV", "INV0042"
        // becomes "0042". A bill number shorter than the prefix throws.
        String newBillNo = order.getBillNo().substring(prefLen);

        long BILL_DETAILS_TABLE_SUCCESS = -1;
        long ITEMS_SUCCESS = -1;

        Cursor billDetailsCursor = db.rawQuery("SELECT * FROM BILL_DETAILS_TABLE WHERE CUSTOMER_ID=? and BILL_NO=?", new String[]{order.getCustomerUUID(), oldBillNo});
        // Only the bill row owned by the order's customer is renumbered. The item rows below are
        // renumbered by bill number alone.
        if (billDetailsCursor.moveToFirst()) {

            ContentValues newBillDetailsValues = new ContentValues();
            newBillDetailsValues.put("BILL_NO", newBillNo);
            newBillDetailsValues.put("BILL_DETAILS_INVOICE_NUM", newBillNo);
            newBillDetailsValues.put("BILL_NUM", newBillNo);

            BILL_DETAILS_TABLE_SUCCESS = db.update("BILL_DETAILS_TABLE", newBillDetailsValues, "CUSTOMER_ID=? and BILL_NO=?", new String[]{order.getCustomerUUID(), oldBillNo});
        }
        billDetailsCursor.close();

        Cursor itemsCursor = db.rawQuery("SELECT * FROM BILL_ITEMS_TABLE WHERE BILL_NO=?", new String[]{oldBillNo});
        while (itemsCursor.moveToNext()) {

            String itemId = itemsCursor.getString(itemsCursor.getColumnIndex("ITEM_ID"));
            String barcode = itemsCursor.getString(itemsCursor.getColumnIndex("BARCODE"));
            int barcodeEnabled = itemsCursor.getInt(itemsCursor.getColumnIndex("BARCODE_ENABLED"));

            ContentValues billItemsValues = new ContentValues();
            billItemsValues.put("BILL_NO", newBillNo);

            // For barcode-enabled rows the match also requires BARCODE, so each update moves only
            // rows with that barcode. Otherwise every row of the item under oldBillNo moves in a
            // single update.
            if (barcodeEnabled == 1) {
                ITEMS_SUCCESS = db.update("BILL_ITEMS_TABLE", billItemsValues, "BILL_NO=? and ITEM_ID=? and BARCODE=?", new String[]{oldBillNo, itemId, barcode});
            } else {
                ITEMS_SUCCESS = db.update("BILL_ITEMS_TABLE", billItemsValues, "BILL_NO=? and ITEM_ID=?", new String[]{oldBillNo, itemId});
            }

        }
        itemsCursor.close();

        // update returns the number of rows changed, never -1. So this is false only when no
        // BILL_DETAILS_TABLE row matched, or when BILL_ITEMS_TABLE had no rows under oldBillNo.
        // Zero rows changed still counts as success.
        boolean success = BILL_DETAILS_TABLE_SUCCESS != -1 && ITEMS_SUCCESS != -1;

        return success;
    }

    /**
     * Returns the number of changed rows as text, or "0" when no bill has this number.
     */
    public String updateBillVat(String invoice, String vat) {
        ContentValues values = new ContentValues();
        values.put("VAT", vat);
        String selection = " BILL_DETAILS_TABLE.BILL_NO = ? ";
        String[] selectionArgs = {invoice};

        long count = db.update(
                "BILL_DETAILS_TABLE",
                values,
                selection,
                selectionArgs);

        return String.valueOf(count);
    }

    /**
     * Works like createInvoice but takes DATE from the caller, while TIME and DATETIME still come
     * from the clock.
     */
    public String insertBill(String invoice, String customerName, String mode, String date) {

        String actualCustomerId = "";
        currentDate();

        Cursor custCursor = null;
        try {
            String query = "SELECT * FROM CUSTOMER WHERE SHOP_NAME =? and CUSTOMER_TYPE=?";
            String[] args = new String[]{customerName, "R"};
            custCursor = db.rawQuery(query, args);
            if (custCursor.getCount() > 0) {
                custCursor.moveToFirst();
                actualCustomerId = custCursor.getString(custCursor.getColumnIndex("UUID"));
            }
        } finally {
            custCursor.close();
        }

        ContentValues orderMasterValues = new ContentValues();
        orderMasterValues.put("BILL_NO", invoice);
        orderMasterValues.put("CUSTOMER_ID", actualCustomerId);
        orderMasterValues.put("SERVER_BILL_ID", "null");
        orderMasterValues.put("DATE", date);
        orderMasterValues.put("TIME", getCurrentTime());
        orderMasterValues.put("DATETIME", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        orderMasterValues.put("NET_TOTAL", "");
        orderMasterValues.put("GRAND_TOTAL", "");
        orderMasterValues.put("VAT", "");
        orderMasterValues.put("STATUS", "pending");
        orderMasterValues.put("BILL_DELETE_SALE_DETAILS", "false");
        orderMasterValues.put("BILL_DETAILS_SYNC_STATUS", "0");

        db.insert("BILL_DETAILS_TABLE", null, orderMasterValues);


        lastCustomerId = actualCustomerId;
        lastBillNo = invoice;
        String updatedInvoice = this.prefs.getString("SALES_PREFIX", "") + invoice;

        Log.d("updatedInvoice", updatedInvoice);
        ContentValues values01 = new ContentValues();
        values01.put("BILL_DETAILS_INVOICE_NUM", updatedInvoice);
        String selection0 = "BILL_NO =? ";
        String[] selectionArgs0 = {invoice};

        long count01 = db.update(
                "BILL_DETAILS_TABLE",
                values01,
                selection0,
                selectionArgs0);

        Log.d("SALES_UPDATE", String.valueOf(count01));
        return invoice;
    }

    public boolean hasSalesQuote(String salesId) {
        String query = "SELECT * FROM SALES_QUOTE_TABLE WHERE SALES_QUOTE_BILL_NO = ?";
        Cursor cursor = db.rawQuery(query, new String[]{salesId});
        return cursor.getCount() > 0;
    }

    /**
     * Every category gets the same register id from getRegisterUId.
     */
    public List<Category> getCategories() {
        Cursor cursor = db.rawQuery("SELECT * FROM categories", null);
        List<Category> categories = new ArrayList<>();
        long registerId = getRegisterUId();

        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            Category category = new Category(null, registerId, null, name, type);
            categories.add(category);
        }
        cursor.close();
        return categories;
    }

    /**
     * Returns null unless a bill matches both the number and the customer.
     */
    public OldSales getBillDetails(String billNo, String customerId) {

        Cursor cursor = db.rawQuery("SELECT * FROM BILL_DETAILS_TABLE WHERE BILL_NO=? and CUSTOMER_ID=?", new String[]{billNo, customerId});
        OldSales billDetails = null;

        if (cursor.moveToFirst()) {
            double cashAmount = cursor.getDouble(cursor.getColumnIndex("CASH_AMOUNT"));
            double bankAmount = cursor.getDouble(cursor.getColumnIndex("BANK_AMOUNT"));
            String bankId = cursor.getString(cursor.getColumnIndex("BANK_ID"));
            String payMode = cursor.getString(cursor.getColumnIndex("PAY_MODE"));
            double grandTotal = cursor.getDouble(cursor.getColumnIndex("GRAND_TOTAL"));
            double netTotal = cursor.getDouble(cursor.getColumnIndex("NET_TOTAL"));
            double vat = cursor.getDouble(cursor.getColumnIndex("VAT"));
            String status = cursor.getString(cursor.getColumnIndex("STATUS"));
            double discount = cursor.getDouble(cursor.getColumnIndex("DISCOUNT"));
            String paymentType = cursor.getString(cursor.getColumnIndex("PAYMENT_TYPE"));
            double totalAmount = cursor.getDouble(cursor.getColumnIndex("TOTALAMOUNT"));
            double paidAmount = cursor.getDouble(cursor.getColumnIndex("PAID_AMOUNT"));
            double balanceAmount = cursor.getDouble(cursor.getColumnIndex("BALANCE_AMOUNT"));
            double dueAmount = cursor.getDouble(cursor.getColumnIndex("DUE_AMOUNT"));
            int syncStatus = cursor.getInt(cursor.getColumnIndex("BILL_DETAILS_SYNC_STATUS"));

            billDetails = new OldSales(billNo, customerId, cashAmount, bankAmount, bankId,
                    payMode, grandTotal, netTotal, vat, status,
                    discount, paymentType, totalAmount, paidAmount,
                    balanceAmount, dueAmount, syncStatus);
        }

        cursor.close();
        return billDetails;
    }

    public String[] getSupplierByName(String name) {
        String query = "SELECT * FROM SUPPLIER WHERE SUPPLIER_NAME = ?";
        Cursor res = db.rawQuery(query, new String[]{name});

        // Always returns seven slots, in the order noted below. All slots stay null when no
        // supplier has this name, and the first match wins when there are duplicates.
        String[] resArr = new String[7];
        if (res.getCount() > 0) {
            res.moveToFirst();
            resArr[0] = res.getString(res.getColumnIndex("ID")); //0
            resArr[1] = res.getString(res.getColumnIndex("SUPPLIER_NAME")); //1
            resArr[2] = res.getString(res.getColumnIndex("VAT"));//2
            resArr[3] = res.getString(res.getColumnIndex("SUPPLIER_CONTACT")); //3
            resArr[4] = res.getString(res.getColumnIndex("OldBalance")); //4
            resArr[5] = res.getString(res.getColumnIndex("SUPPLIER_ADDRESS")); //5
            resArr[6] = res.getString(res.getColumnIndex("SUPPLIER_REMARKS")); //6
        }
        return resArr;
    }

    /**
     * Returns names in query order. An empty table gives an empty array, never null.
     */
    public String[] getItemNames3() {
        String sql = "SELECT * FROM ITEM_TABLE";
        Cursor res = db.rawQuery(sql, new String[]{});
        String[] names;

        int x = res.getCount();
        if (x > 0) {
            names = new String[res.getCount()];
            int pos = 0;
            while (res.moveToNext()) {
                names[pos] = res.getString(res.getColumnIndex("NAME"));
                pos++;
            }
            res.close();
            return names;
        } else {
            res.close();
            return new String[0];
        }
    }


    public Cursor getUnsyncedCustomers2() {
        Cursor res = db.rawQuery("select * from CUSTOMER WHERE SYNC_STATUS=? and EDIT_MODE=?", new String[]{"0", "0"});
        res.getCount();

        return res;
    }

    /**
     * Returns null when no FTP settings are stored. Otherwise the cursor is left open for the
     * caller.
     */
    public Cursor getFtpSettings() {
        String sql = "select * from FTP_TABLE";
        Cursor res = db.rawQuery(sql, new String[]{});
        int x = res.getCount();
        if (x > 0) {
            return res;
        } else {
            return null;
        }
    }


    public boolean insertExpense(BillNum billNum, GroupName group, PartyName party, Amount amount, String remarks) {
        // If the group is missing, groupId stays empty and the party is then looked up under an
        // empty group_id. The expense is inserted either way, with an empty id wherever a lookup
        // found nothing.
        Cursor cursor = db.rawQuery("SELECT * FROM groups WHERE name=?", new String[]{group.unwrap()});
        String groupId = "";
        if (cursor.moveToFirst()) {
            groupId = cursor.getString(cursor.getColumnIndex("id"));
        }
        cursor.close();

        // Parties are resolved within their group, so the same party name under two groups yields
        // different ids.
        cursor = db.rawQuery("SELECT id FROM parties WHERE group_id=? AND name=?", new String[]{groupId, party.unwrap()});
        String subGroupId = "";
        if (cursor.moveToFirst()) {
            subGroupId = cursor.getString(cursor.getColumnIndex("id"));
        }
        cursor.close();

        String dateTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));

        ContentValues values = new ContentValues();
        values.put("bill_no", billNum.getBillNum());
        values.put("group_id", groupId);
        values.put("party_id", subGroupId);
        values.put("name", "");
        values.put("amount", amount.getAmount());
        values.put("remarks", remarks);
        values.put("type", "G");
        values.put("date_time", dateTime);
        values.put("sync_status", 0);

        long result = db.insert("expenses", null, values);
        return result != -1;
    }


    /**
     * Renumbers only rows whose master status or receipt sync status is "0"; rows with any other
     * status keep oldReceiptNo. This is false only when no such master row matched or no such
     * receipt row was found.
     */
    public boolean updateReceiptNo(SalesReceipt sales, String oldReceiptNo) {

        int prefLen = this.getBillPrefix().length();
        // The prefix is stripped the same way as in updateSalesOrderBillNo, and a receipt number
        // shorter than the prefix throws.
        String newReceiptNo = sales.getReceiptNo().substring(prefLen);


        long RECEIPT_MASTER_TABLE_SUCCESS = -1;
        long RECEIPT_TABLE_SUCCESS = -1;

        // updating SALES_RECEIPT_MASTER_TABLE
        Cursor receiptMasterCursor = db.rawQuery("SELECT * FROM SALES_RECEIPT_MASTER_TABLE WHERE SALES_RECEIPT_MASTER_STATUS=? and SALES_RECEIPT_MASTER_RECEIPTNO=?", new String[]{"0", oldReceiptNo});
        if (receiptMasterCursor.moveToFirst()) {

            ContentValues newReceiptValues = new ContentValues();
            newReceiptValues.put("SALES_RECEIPT_MASTER_RECEIPTNO", newReceiptNo);
            newReceiptValues.put("SALES_RECEIPT_MASTER_RNO", newReceiptNo);

            RECEIPT_MASTER_TABLE_SUCCESS = db.update("SALES_RECEIPT_MASTER_TABLE", newReceiptValues, "SALES_RECEIPT_MASTER_STATUS=? and SALES_RECEIPT_MASTER_RECEIPTNO=?", new String[]{"0", oldReceiptNo});
        }
        receiptMasterCursor.close();

        // updating SALES_RECEIPT_TABLE
        Cursor receiptCursor = db.rawQuery("SELECT * FROM SALES_RECEIPT_TABLE WHERE RECEIPT_SYNC_STATUS=? and RECEIPT_NO=?", new String[]{"0", oldReceiptNo});
        while (receiptCursor.moveToNext()) {

            String salesId = receiptCursor.getString(receiptCursor.getColumnIndex("SALES_ID"));

            ContentValues receiptTableValues = new ContentValues();
            receiptTableValues.put("RECEIPT_NO", newReceiptNo);
            receiptTableValues.put("R_NO", newReceiptNo);

            RECEIPT_TABLE_SUCCESS = db.update("SALES_RECEIPT_TABLE", receiptTableValues, "RECEIPT_SYNC_STATUS=? and SALES_ID=? and RECEIPT_NO=?", new String[]{"0", salesId, oldReceiptNo});

        }
        receiptCursor.close();

        boolean success = RECEIPT_MASTER_TABLE_SUCCESS != -1 && RECEIPT_TABLE_SUCCESS != -1;

        return success;

    }

    /**
     * Matches on SERVER_CUSTOMER_ID, not a local id. Returns the number of rows changed as text,
     * or "0" when none matched.
     */
    public String updateCustomerShopChecked(String rate, String id) {
        ContentValues values = new ContentValues();
        values.put("CUSTOMER_SHOP_CHECKED", rate);
        String selection = " CUSTOMER.SERVER_CUSTOMER_ID = ? ";
        String[] selectionArgs = {id};

        long count = db.update(
                "CUSTOMER",
                values,
                selection,
                selectionArgs);

        return String.valueOf(count);
    }



    /**
     * Inserts a pending bill with empty totals, then stamps its invoice number. The customer is
     * matched on both shop name and customer type.
     */
    public String insertBillDetails(String billNo, String customerShopName, String paymentType, String date, String deleteSaleDetails, String customerType) {
        String currentDate = currentDate();

        Cursor crsrr = null;

        // Stays empty when no customer matches, and the bill is then stored with an empty
        // CUSTOMER_ID.
        String customerId="";
        try {
            crsrr = db.rawQuery("SELECT * FROM CUSTOMER WHERE SHOP_NAME =? and CUSTOMER_TYPE=?", new String[]{customerShopName, customerType});
            if (crsrr.getCount() > 0) {
                crsrr.moveToFirst();
                customerId = crsrr.getString(crsrr.getColumnIndex("UUID"));
            }
        } finally {
            crsrr.close();
        }

        ContentValues cv = new ContentValues();
        cv.put("BILL_NO", billNo);
        cv.put("CUSTOMER_ID", customerId);
        // These are the four-letter text "null", not SQL NULL, so IS NULL queries will not find
        // such rows. The same holds for the other "null" values put in this class.
        cv.put("SERVER_BILL_ID", "null");
        cv.put("DATE", currentDate);
        cv.put("TIME", getCurrentTime());
        // This fixed-width format sorts as text in chronological order.
        cv.put("DATETIME", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        cv.put("NET_TOTAL", "");
        cv.put("GRAND_TOTAL", "");
        cv.put("VAT", "");
        cv.put("STATUS", "pending");
        cv.put("BILL_DELETE_SALE_DETAILS", deleteSaleDetails);
        db.insert("BILL_DETAILS_TABLE", null, cv);

        String bill_number = String.valueOf(billNo);
        DatabaseManager.lastCustomerId = customerId;
        DatabaseManager.lastBillNo = bill_number;
        // With no SALES_PREFIX set, the invoice number is the bare bill number. Prefix "S-" and
        // bill 17 give "S-17".
        String invoiceNum = prefs.getString("SALES_PREFIX", "") + (bill_number);
        Log.d("updatedInvoice", invoiceNum);

        ContentValues invCv = new ContentValues();
        invCv.put("BILL_DETAILS_INVOICE_NUM", invoiceNum);
        // Runs after the insert so the new row exists. Every row sharing this BILL_NO receives the
        // same invoice number.
        long rowsUpdated = db.update("BILL_DETAILS_TABLE", invCv, "BILL_NO =? ", new String[]{bill_number});
        Log.d("SALES_UPDATE", String.valueOf(rowsUpdated));
        return bill_number;
    }

    public boolean hasBill(String billNo) {
        Cursor crsr = db.rawQuery("SELECT * FROM BILL_DETAILS_TABLE WHERE BILL_NO = ?",
                new String[]{billNo});
        return crsr.getCount() > 0;
    }

    public List<String> getCustomerContacts() {
        Cursor cr = db.rawQuery("SELECT CONTACT FROM CUSTOMER", new String[]{});
        List<String> customerContacts = new ArrayList<>();
        while (cr.moveToNext()) {
            customerContacts.add(cr.getString(cr.getColumnIndex("CONTACT")));
        }
        cr.close();
        return customerContacts;
    }


    /**
     * Reads only the first registration row, and returns null when the table is empty.
     */
    public User getRegisterUser() {
        Cursor crsr = db.rawQuery("SELECT * FROM REGISTER_DETAIL_TABLE", new String[]{});
        if (crsr.moveToFirst()) {
            long uId = crsr.getLong(crsr.getColumnIndex("U_ID"));
            String url = crsr.getString(crsr.getColumnIndex("URL"));
            String bill_prefix = crsr.getString(crsr.getColumnIndex("BILL_PREFIX"));
            String email = crsr.getString(crsr.getColumnIndex("REGISTER_USER_NAME"));
            String pass = crsr.getString(crsr.getColumnIndex("REGISTER_PSWD"));
            String status = crsr.getString(crsr.getColumnIndex("REGISTER_STATUS"));
            crsr.close();

            User user = new User(status, uId, url, email, pass, bill_prefix);
            return user;
        }
        crsr.close();
        return null;
    }

    public Cursor getCreditPurchases(String supplierId) {
        return db.rawQuery("SELECT  * FROM PURCHASE_DETAILS_TABLE" +
                " WHERE PURCHASE_SUPPLIER_ID=? and " +
                "PURCHASE_STATUS=? and PURCHASE_PAYMENT_TYPE=?", new String[]{supplierId, "finish", "credit"});
    }

    public Cursor getItemByName(String itemName) {
        return db.rawQuery("SELECT * FROM ITEM_TABLE" +
                " WHERE NAME =?", new String[]{itemName});
    }

    public Cursor getCustomerShopName(String customerId) {
        return db.rawQuery("SELECT SHOP_NAME FROM CUSTOMER" +
                " WHERE UUID=?", new String[]{customerId});
    }

    /**
     * Returns null when no row matches. A cursor that is returned is positioned before the first
     * row, and the caller must close it.
     */
    public Cursor getItemCursorById(String itemId) {
        Cursor crsr = db.rawQuery("select * from ITEM_TABLE" +
                " where ITEM_TABLE.ID=?", new String[]{itemId});
        if (crsr.getCount() > 0) {
            return crsr;
        }
        return null;
    }

    /**
     * An unknown group leaves groupId empty, and the party lookup then searches group_id "". A
     * party not found is stored as an empty party_id. The row is written with type "G" and
     * sync_status 0.
     */
    public boolean insertIncome(BillNum billNum, GroupName groupName, PartyName subject, Amount amount, String remarks) {

        Cursor cursor = db.rawQuery("SELECT * FROM groups WHERE name=?", new String[]{groupName.unwrap()});
        String groupId;
        if (cursor.moveToFirst()) {
            groupId = cursor.getString(cursor.getColumnIndex("id"));
        } else {
            groupId = "";
        }
        cursor.close();
        cursor = db.rawQuery("SELECT id FROM parties WHERE group_id=? AND name=?",
                new String[]{groupId, subject.unwrap()});
        String partyId = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("id")) : "";
        cursor.close();
        String dateTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        ContentValues cv = new ContentValues();
        cv.put("bill_no", billNum.getBillNum());
        cv.put("group_id", groupId);
        cv.put("party_id", partyId);
        cv.put("name", "");
        cv.put("amount", Double.valueOf(amount.getAmount()));
        cv.put("remarks", remarks);
        cv.put("type", "G");
        cv.put("date_time", dateTime);
        cv.put("sync_status", 0);
        final long rowId = db.insert("incomes", null, cv);
        return rowId != -1;
    }

    /**
     * The row is marked unsynced, SYNC_STATUS "0", and OWNER_NAME is overwritten with the text
     * "null".
     */
    public boolean updateCustomer(String customerId, String shopName, String gstNo, String contact, String opBalance, String address, String remarks, String customerArabicName) {
        ContentValues cv = new ContentValues();
        cv.put("SHOP_NAME", shopName);
        cv.put("ARABIC_NAME", customerArabicName);
        cv.put("OWNER_NAME", "null");
        cv.put("CONTACT", contact);
        cv.put("GST_NO", gstNo);
        cv.put("ADDRESS", address);
        cv.put("REMARKS", remarks);
        cv.put("OP_BALANCE", opBalance);
        cv.put("SYNC_STATUS", "0");
        long rowsUpdated = db.update("CUSTOMER", cv, "UUID=?", new String[]{customerId});
        return rowsUpdated != -1;
    }

    public String markBillDeleted(String billNo) {
        ContentValues cv = new ContentValues();
        cv.put("BILL_DELETE_SALE_DETAILS", "true");
        long rowsUpdated = db.update("BILL_DETAILS_TABLE", cv, " BILL_DETAILS_TABLE.BILL_NO = ? ", new String[]{billNo});
        return String.valueOf(rowsUpdated);
    }


    /**
     * Every sale appends a new stock row instead of editing today's row. The new closing is the
     * previous closing minus qty, e.g. closing 50 and qty 3 gives 47. Non-numeric closing or qty
     * makes Integer.parseInt throw. The method always returns null.
     */
    public String updateOpeningClosing(String i, String itemId, String qty) {
        String currentDate = currentDate();
        String closing;
        String opening;
        String ocID;
        Cursor cursor;
        Cursor crsr = db.rawQuery("select * from OPENING_CLOSING_TABLE where CO_DATE = ? and CO_ITEM_ID=?", new String[]{currentDate, itemId});
        // This check must come first. The max() query below always yields exactly one row, with
        // null columns when nothing matches, so its own getCount test never skips anything.
        if (crsr.getCount() > 0) {
            crsr.moveToNext();

            // In SQLite, bare columns next to max() come from the row holding the maximum.
            // OPENING, CLOSING and the server id are therefore read from today's latest row for
            // this item.
            cursor = db.rawQuery("select max(OPENING_CLOSING_ID),OPENING,CLOSING,SERVER_OPENING_CLOSING_ID from OPENING_CLOSING_TABLE where CO_DATE = ? and CO_ITEM_ID=?", new String[]{currentDate, itemId});
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                closing = cursor.getString(cursor.getColumnIndex("CLOSING"));
                opening = cursor.getString(cursor.getColumnIndex("OPENING"));
                ocID = cursor.getString(cursor.getColumnIndex("SERVER_OPENING_CLOSING_ID"));

                int newClosing = Integer.parseInt(closing) - Integer.parseInt(qty);
                String cl = String.valueOf(newClosing);

                ContentValues cv = new ContentValues();
                cv.put("CO_ITEM_ID", itemId);
                cv.put("SERVER_OPENING_CLOSING_ID", ocID);
                cv.put("CO_DATE", currentDate);
                cv.put("CO_SALES_QTY", qty);
                cv.put("OPENING", opening);
                cv.put("CLOSING", cl);

                db.insert("OPENING_CLOSING_TABLE", null, cv);
            }
        } else {
            // no row for today yet: the latest earlier closing becomes today's opening
            cursor = db.rawQuery("select * from OPENING_CLOSING_TABLE where CO_DATE < ? and CO_ITEM_ID=?", new String[]{currentDate, itemId});
            // With no earlier row for this item either, nothing is inserted at all.
            if (cursor.getCount() > 0) {
                cursor.moveToNext();

                Cursor res = db.rawQuery("select max(OPENING_CLOSING_ID),OPENING,CLOSING,SERVER_OPENING_CLOSING_ID from OPENING_CLOSING_TABLE where CO_DATE < ? and CO_ITEM_ID=?", new String[]{currentDate, itemId});
                if (res.getCount() > 0) {
                    res.moveToNext();
                    closing = res.getString(res.getColumnIndex("CLOSING"));
                    ocID = res.getString(res.getColumnIndex("SERVER_OPENING_CLOSING_ID"));

                    int newClosing = Integer.parseInt(closing) - Integer.parseInt(qty);
                    String cl = String.valueOf(newClosing);

                    ContentValues cvc = new ContentValues();
                    cvc.put("CO_ITEM_ID", itemId);
                    cvc.put("SERVER_OPENING_CLOSING_ID", ocID);
                    cvc.put("CO_DATE", currentDate);
                    cvc.put("CO_SALES_QTY", qty);
                    // Yesterday's last closing becomes today's opening, while CLOSING already has
                    // this sale subtracted.
                    cvc.put("OPENING", closing);
                    cvc.put("CLOSING", cl);
                    db.insert("OPENING_CLOSING_TABLE", null, cvc);
                }
            }
        }
        return null;
    }

    /**
     * Returns the unit rows flagged 1 only when at least one tax row is also flagged 1. Otherwise
     * it returns null.
     */
    public Cursor getUnsyncedUnits2() {
        Cursor cursor = db.rawQuery("select * from TAX_TABLE where TAX_SYNC_STATUS=? ", new String[]{"1"});
        if (cursor.getCount() > 0) {
            Cursor cursor2 = db.rawQuery("select * from UNIT_TABLE where UNIT_SYNC_STATUS=?", new String[]{"1"});
            if (cursor2.getCount() > 0) {
                return cursor2;
            }
        }
        return null;
    }


    public List<String> getRegisteredShopNames() {
        Cursor cr = db.rawQuery("SELECT SHOP_NAME FROM CUSTOMER" +
                " WHERE CUSTOMER_TYPE=? and EDIT_MODE=?", new String[]{"R", "0"});
        List<String> shopNames = new ArrayList<>();
        while (cr.moveToNext()) {
            shopNames.add(cr.getString(cr.getColumnIndex("SHOP_NAME")));
        }
        cr.close();
        return shopNames;
    }

    /**
     * Returns the existing TAX_ID, or else the row id of a newly inserted tax, which is -1 if that
     * insert fails.
     */
    public long getOrInsertTaxId(String taxValue) {
        Cursor crsr = db.rawQuery("SELECT * FROM TAX_TABLE" +
                " WHERE TAX_VALUE =?", new String[]{taxValue});
        long taxId;
        if (crsr.moveToFirst()) {
            Log.d(logTag, "getOrInsertTaxID: enter if");
            taxId = crsr.getLong(crsr.getColumnIndex("TAX_ID"));
            crsr.close();
        } else {
            crsr.close();
            Log.d(logTag, "getOrInsertTaxID: enter else");
            ContentValues cv = new ContentValues();
            cv.put("TAX_VALUE", taxValue);
            cv.put("SERVER_TAX_AUTO_ID", "null");
            cv.put("TAX_TYPE", "null");
            cv.put("TAX_SYNC_STATUS", "0");
            taxId = db.insert("TAX_TABLE", null, cv);
        }
        return taxId;
    }

    /**
     * SQLite lower() folds only ASCII letters, so names differing in other letters' case do not
     * match.
     */
    public Cursor getSupplierByNameIgnoreCase(String supplierName) {
        Cursor cursor = db.rawQuery("SELECT * FROM SUPPLIER" +
                " WHERE lower(SUPPLIER_NAME)=lower(?)", new String[]{supplierName});
        return cursor;
    }

    public Cursor getItemSoldQty(String itemId) {
        Cursor crsr = db.rawQuery(" select ITEM_TABLE.ITEM_SOLED_QTY" +
                " from ITEM_TABLE" +
                " where ITEM_TABLE.ID =? ", new String[]{itemId});
        if (crsr.getCount() > 0) {

            return crsr;
        }
        return null;
    }

    public Cursor getUnsyncedItems() {
        Cursor cr = db.rawQuery("select * from ITEM_TABLE" +
                " WHERE ITEM_SYNC_STATUS=? ", new String[]{"0"});
        cr.getCount();
        return cr;
    }

    public Cursor getItemsByName(String itemName) {
        Cursor cr = db.rawQuery(" select * from ITEM_TABLE" +
                " where ITEM_TABLE.NAME =?", new String[]{itemName});
        cr.getCount();
        return cr;
    }

    /**
     * Names match case-insensitively, so "HDFC" and "hdfc" count as one bank. The row is stored
     * with sync_status 1. update returns a row count rather than -1, so only a failed insert
     * returns false.
     */
    public boolean saveBank(Bank bank) {
        Cursor cursor = db.rawQuery("SELECT * FROM banks WHERE lower(name)=lower(?)", new String[]{
                bank.getName()
        });
        final ContentValues cv = new ContentValues();
        cv.put("server_id", bank.getCompanyServerId());
        cv.put("name", bank.getName());
        cv.put("is_default", bank.getIsDefault());
        cv.put("sync_status", 1);
        long status = -1;
        if (cursor.moveToFirst()) {
            status = db.update("banks", cv, "lower(name)=lower(?)", new String[]{
                    bank.getName()
            });
        } else {
            status = db.insert("banks", null, cv);
        }
        cursor.close();
        return status != -1;

    }

    /**
     * Setting EDIT_MODE to 0 makes a registered customer show up in getRegisteredShopNames.
     */
    public boolean resetCustomerEditMode(String customerId) {
        Cursor cursor = db.rawQuery("SELECT * FROM CUSTOMER WHERE " +
                "UUID=?", new String[]{customerId});
        long rowId = -1;
        if (cursor.moveToFirst()) {
            ContentValues cv = new ContentValues();
            cv.put("EDIT_MODE", 0);
            rowId = db.update("CUSTOMER", cv, "UUID=?",
                    new String[]{customerId});
        }
        cursor.close();
        return rowId != -1;
    }

    public String updateBillItemSales(String billNo, String eachItemID, String purchase_rate, String sales_rate, String soled_qty, String calculatedProfit) {

        ContentValues cv = new ContentValues();
        cv.put("PURCHASE_LAST_RATE", purchase_rate);
        cv.put("SOLED_SALES_RATE", sales_rate);
        cv.put("SOLED_QTY", soled_qty);
        cv.put("SOLED_PROFIT", calculatedProfit);
        // Keyed on the bill and the item, so only this bill's line for the item is updated.
        long rowsUpdated = db.update("BILL_ITEMS_TABLE", cv, "BILL_NO =? and ITEM_ID =? ", new String[]{billNo, eachItemID});
        return String.valueOf(rowsUpdated);
    }


    /**
     * Bills are matched by server bill id. A known bill only has DUE_AMOUNT refreshed, and the
     * method returns "". A new bill is inserted as finished and synced, and its row id is returned
     * as text, "-1" if the insert fails. Any exception gives "".
     */
    public String saveServerBill(String localBillId, String serverBillId, String customer_id, String invoiceNum, String date, String time, String
            paymentType, String grandTotal, String vat, String hidden, String status, String totalAmount,
                                 String paidAmount, String balanceAmount, String dueAmount) {


        try {
            Cursor crsr = db.rawQuery("SELECT * FROM BILL_DETAILS_TABLE" +
                    " WHERE SERVER_BILL_ID =?", new String[]{serverBillId});
            if (crsr.getCount() > 0) {
                // bill already known: only the due amount is refreshed
                ContentValues cv = new ContentValues();
                cv.put("DUE_AMOUNT", dueAmount);
                db.update("BILL_DETAILS_TABLE", cv, " BILL_DETAILS_TABLE.SERVER_BILL_ID = ? ", new String[]{serverBillId});
            } else {

                Cursor cursor = db.rawQuery("SELECT * from CUSTOMER WHERE SERVER_CUSTOMER_ID=?", new String[]{customer_id});

                String qryCustomerId = null;

                // If several customers share the server id, the last row read wins. If none do,
                // CUSTOMER_ID is stored as null.
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {

                        qryCustomerId = cursor.getString(cursor.getColumnIndex("ID"));
                    }
                }


                ContentValues cvBill = new ContentValues();
                cvBill.put("BILL_NO", localBillId);
                cvBill.put("SERVER_BILL_ID", serverBillId);
                cvBill.put("PAYMENT_TYPE", paymentType);
                // TOTALAMOUNT and GRAND_TOTAL both take grandTotal, while NET_TOTAL takes
                // totalAmount and DISCOUNT takes hidden.
                cvBill.put("TOTALAMOUNT", grandTotal);
                cvBill.put("BILL_DETAILS_INVOICE_NUM", invoiceNum);
                cvBill.put("VAT", vat);
                cvBill.put("STATUS", "Finished");


                Log.d("TOTALLL", totalAmount);

                cvBill.put("CUSTOMER_ID", qryCustomerId);

                cvBill.put("GRAND_TOTAL", grandTotal);
                cvBill.put("NET_TOTAL", totalAmount);
                cvBill.put("PAID_AMOUNT", paidAmount);
                cvBill.put("BALANCE_AMOUNT", balanceAmount);
                cvBill.put("DUE_AMOUNT", dueAmount);

                cvBill.put("DISCOUNT", hidden);
                cvBill.put("DATE", date);
                cvBill.put("TIME", time);
                cvBill.put("BILL_DELETE_SALE_DETAILS", "false");
                cvBill.put("BILL_DETAILS_SYNC_STATUS", "1");
                long rowId = db.insert("BILL_DETAILS_TABLE", null, cvBill);
                String bill_id = String.valueOf(rowId);

                ContentValues invCv = new ContentValues();
                invCv.put("BILL_NUM", String.valueOf(rowId));
                // The match is on BILL_NO equal to the new row id, not on localBillId, so this row
                // is touched only when the two values coincide.
                db.update("BILL_DETAILS_TABLE", invCv, "BILL_NO =? ", new String[]{String.valueOf(rowId)});

                return bill_id;
            }
        } catch (Exception e) {
        }
        return "";
    }


    public String[] getRegisteredContacts() {
        Cursor cursor = db.rawQuery("SELECT * FROM CUSTOMER" +
                " WHERE CUSTOMER_TYPE =?", new String[]{"R"});
        // Never returns null. With no registered customers the result is an empty array.
        if (cursor.getCount() > 0) {
            String[] contacts = new String[cursor.getCount()];
            int contact_count = 0;
            while (cursor.moveToNext()) {
                contacts[contact_count] = cursor.getString(cursor.getColumnIndex("CONTACT"));
                contact_count++;
            }
            cursor.close();
            return contacts;
        }
        cursor.close();
        return new String[]{};
    }

    /**
     * The lookup uses the name as passed, but the stored name is upper-cased. "kg" is saved as
     * "KG", and a later lookup of "kg" does not match it.
     */
    public long getOrInsertUnitId(String unitName) {
        Cursor crsr = db.rawQuery("SELECT * FROM UNIT_TABLE" +
                " WHERE UNIT_NAME =?", new String[]{unitName});
        long unitId;
        if (crsr.moveToFirst()) {
            Log.d(logTag, "getOrInsertUnitID: enter if");
            unitId = crsr.getLong(crsr.getColumnIndex("UNIT_ID"));
            crsr.close();
        } else {
            crsr.close();
            Log.d(logTag, "getOrInsertUnitID: enter if");
            ContentValues cv = new ContentValues();
            cv.put("UNIT_NAME", unitName.toUpperCase());
            cv.put("SERVER_UNIT_AUTO_ID", "null");
            cv.put("UNIT_SYNC_STATUS", "0");
            unitId = db.insert("UNIT_TABLE", null, cv);
        }
        return unitId;

    }

    public Cursor getSupplierNameById(String supplierId) {
        return db.rawQuery("SELECT SUPPLIER_NAME FROM SUPPLIER" +
                " WHERE UUID=?", new String[]{supplierId});
    }


    public Cursor getItemRow(String itemId) {
        return db.rawQuery("SELECT * FROM ITEM_TABLE" +
                " WHERE ID=?", new String[]{itemId});
    }

    public Cursor getAllItems2() {
        Cursor cr = db.rawQuery("select * from ITEM_TABLE", new String[]{});
        cr.getCount();
        return cr;
    }

    public Cursor getItemCursor(String itemId) {
        Cursor crsr = db.rawQuery("select * from ITEM_TABLE" +
                " where ITEM_TABLE.ID=?", new String[]{itemId});
        if (crsr.getCount() > 0) {
            Log.d("crsr", String.valueOf(crsr));
            return crsr;
        }
        return null;
    }

    /**
     * All items are written in one transaction, and any exception skips setTransactionSuccessful
     * and propagates. yieldIfContendedSafely commits the work done so far whenever it yields to
     * another thread, so a later failure rolls back only the items after that point.
     */
    public boolean saveItems(List<Item> items) {
        db.beginTransaction();
        try {
            for (Item i : items) {
                saveItemWithStock(i);
                db.yieldIfContendedSafely();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * The UUID compared here comes from customer.getAddress(). Only rows still at SYNC_STATUS 0
     * are updated, so a customer already synced returns false.
     */
    public boolean markCustomerSynced(Customer customer) {
        Cursor cursor = db.rawQuery("SELECT * FROM CUSTOMER WHERE " +
                "UUID=? and SYNC_STATUS=?", new String[]{customer.getUuid(), "0"});
        long status = -1;
        if (cursor.moveToFirst()) {
            ContentValues cv = new ContentValues();
            cv.put("SERVER_CUSTOMER_ID", customer.getServerId());
            cv.put("SYNC_STATUS", 1);
            status = db.update("CUSTOMER", cv, "UUID=? and SYNC_STATUS=?",
                    new String[]{customer.getUuid(), "0"});
        }
        cursor.close();
        return status != -1;
    }

    /**
     * Soft delete by the text "true", applied to this bill's lines with this item id.
     * markBillDeleted flags whole bills the same way.
     */
    public String markBillItemDeleted(String billNo, String billItemNo) {
        ContentValues cv = new ContentValues();
        cv.put("BILL_DELETE_SALE_ITEM", "true");
        long rowsUpdated = db.update("BILL_ITEMS_TABLE", cv, "BILL_NO =? and ITEM_ID =? ", new String[]{billNo, billItemNo});
        return String.valueOf(rowsUpdated);
    }

    /**
     * The new line is stored with today's date and sync status "0". Returns the row id as text,
     * "-1" on failure.
     */
    public String insertBillItem2(String localBillId, String eachItemID, String qty, String rate,
                                  String total_amount, String vat, String unit_id, String qty_type, String totalQ, String removedSaleItem) {

        ContentValues cv = new ContentValues();
        cv.put("BILL_NO", localBillId);
        cv.put("SERVER_BILL_AUTO_ITEM_ID", "null");
        cv.put("ITEM_ID", eachItemID);
        cv.put("QUANTITY", qty);
        cv.put("RATE", rate);
        cv.put("TOTAL", total_amount);
        cv.put("TAX_AMOUNT", vat);
        cv.put("BILL_UNIT_ID", unit_id);
        cv.put("BILL_DATE", currentDate());
        cv.put("QTY_TYPE", qty_type);
        cv.put("BILL_TOTQ", totalQ);
        cv.put("BILL_DELETE_SALE_ITEM", removedSaleItem);
        cv.put("BILL_ITEM_SYNC_STATUS", "0");
        long rowId = db.insert("BILL_ITEMS_TABLE", null, cv);
        return String.valueOf(rowId);
    }

    /**
     * Returns null when no bill carries this invoice number. Otherwise the caller owns the
     * returned cursor.
     */
    public Cursor getBillByInvoiceNum2(String invoice_num) {
        Cursor crsr = db.rawQuery("select * from BILL_DETAILS_TABLE" +
                " where BILL_DETAILS_INVOICE_NUM=?", new String[]{invoice_num});
        if (crsr.getCount() > 0) {
            return crsr;
        }
        return null;
    }


    /**
     * Only name and type are read. Every Group carries the registered user id, with null for the
     * other fields.
     */
    public List<Group> getGroups() {
        Cursor cursor = db.rawQuery("SELECT * FROM groups", null);
        List<Group> groups = new ArrayList<>();
        final long rid = getRegisterUId();
        while (cursor.moveToNext()) {

            final String name = cursor.getString(cursor.getColumnIndex("name"));
            final String type = cursor.getString(cursor.getColumnIndex("type"));
            Group group = new Group(null, rid, null, name, type);
            groups.add(group);

        }
        cursor.close();
        return groups;
    }

    public List<String> getPartyNames() {
        Cursor cursor = db.rawQuery("SELECT name FROM parties", new String[]{});
        List<String> parties = new ArrayList<>();
        while (cursor.moveToNext()) {
            parties.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        return parties;
    }

    public String getSupplierName(String supplierid) {
        Cursor crsr = db.rawQuery(" select SUPPLIER.SUPPLIER_NAME" +
                " from SUPPLIER" +
                " where SUPPLIER.ID = ?", new String[]{supplierid});
        if (crsr.getCount() > 0) {


            crsr.moveToFirst();
            return crsr.getString(crsr.getColumnIndex("SUPPLIER_NAME"));
        }
        return null;
    }

    public Cursor getPackageByName(String package_name) {
        Cursor cursor = db.rawQuery(" SELECT * FROM PACKAGE_TABLE WHERE PACKAGE_NAME =?", new String[]{package_name});
        if (cursor.getCount() > 0) {
            return cursor;
        }
        return null;
    }


    public Cursor getItemRates(String itemId) {
        Cursor crsr = db.rawQuery(" select ITEM_TABLE.RATE,ITEM_TABLE.ITEM_PURCHASE_RATE" +
                " from ITEM_TABLE" +
                " where ITEM_TABLE.ID =? ", new String[]{itemId});
        crsr.getCount();
        return crsr;
    }

    /**
     * Always returns a one-element array: "0" when no quote exists, or else the first matching
     * NET_TOTAL, which may itself be null.
     */
    public String[] getSalesQuoteTotal(String billNumInSQ) {
        String sqTotal[] = new String[1];
        sqTotal[0] = "0";
        Cursor crsr = db.rawQuery("select NET_TOTAL as total" + " from SALES_QUOTE_TABLE" +
                " where SALES_QUOTE_BILL_NO =?", new String[]{billNumInSQ});
        if (crsr.getCount() > 0) {
            if (crsr.moveToFirst()) {
                sqTotal[0] = (crsr.getString(crsr.getColumnIndex("total")));
            } else {
                return null;
            }
        }
        return sqTotal;
    }

    /**
     * Upserts a category keyed by case-insensitive name plus type. update returns a row count, so
     * only a failed insert gives -1 and false.
     */
    public boolean saveCategory(Category category) {

        ContentValues cv = null;

        Cursor c = db.rawQuery("SELECT * FROM categories WHERE lower(name)=lower(?) and type=?",new String [] {category.getName(),category.getType()});


        cv = new ContentValues();
        cv.put("server_id",category.getId());
        cv.put("name",category.getName());
        cv.put("type",category.getType());
        cv.put("sync_status",1);

        long result;

        if(c.moveToFirst()){
            result = db.update("categories", cv, "lower(name)=lower(?) and type=?",
                    new String[]{category.getName(),category.getType()});
        }else
            result = db.insert("categories", null, cv);


        c.close();

        if(result == -1){
            return false;
        }else
            return true;
    }

    /**
     * Looks up a local expense from server data and records its server id; it only updates and
     * never inserts, returning false when no local row matches.
     */
    public boolean markExpenseSynced(Expense expense) {
        // Remove bill no prefix
        String billNo = expense.getBillNo();
        // Precondition: the bill number starts with the bill prefix, or substring throws. With
        // prefix "INV" (length 3), "INV42" becomes "42".
        int len = getBillPrefix().length();
        billNo = billNo.substring(len);

        ContentValues cv = new ContentValues();
        cv.put("server_id", expense.getId());
        cv.put("sync_status",1);
        long result;
        Cursor c = null, c1 = null;

        // Type "G" expenses are keyed by bill number plus local group and party ids, found from
        // their server ids; all others are keyed by bill number plus local category id.
        if(expense.getType().equals("G")){

            String groupId = null;
            c = db.rawQuery("SELECT id FROM groups WHERE server_id=?", new String[]{String.valueOf(expense.getGroupId())});
            if (c.moveToFirst())
                groupId = c.getString(c.getColumnIndex("id"));
            c.close();

            String partyId = null;
            c = db.rawQuery("SELECT id FROM parties WHERE server_id=?", new String[]{String.valueOf(expense.getPartyId())});
            if (c.moveToFirst())
                partyId = c.getString(c.getColumnIndex("id"));
            c.close();

            c = db.rawQuery("SELECT * FROM expenses WHERE bill_no=? and group_id=? and party_id=?",
                    new String[]{billNo,groupId,partyId});

            if (!c.moveToFirst()) {
                result = -1;
            } else
                result = db.update("expenses", cv, "bill_no=? and group_id=? and party_id=?",
                        new String[]{billNo,groupId, partyId});

        }else{

            String catId = null;
            c1 = db.rawQuery("SELECT id FROM categories WHERE server_id=?", new String[]{String.valueOf(expense.getCategoryId())});
            if (c1.moveToFirst())
                catId = c1.getString(c1.getColumnIndex("id"));
            c1.close();

            c1 = db.rawQuery("SELECT * FROM expenses WHERE bill_no=? and category_id=?",
                    new String[]{ billNo,catId});

            if (!c1.moveToFirst()) {
                result = -1;
            } else
                result = db.update("expenses", cv, "bill_no=? and category_id=?",
                        new String[]{billNo,catId});

        }

        if(c!=null)
            c.close();
        if(c1!=null)
            c1.close();
        if (result == -1)
            return false;
        else
            return true;
    }

    public String updateItemSoldQty(String itemId, String quantity) {

        ContentValues cValues = new ContentValues();
        cValues.put("ITEM_SOLED_QTY", quantity);

        String str;


        // Returns the number of rows updated as a string; "0" when no item has this id.
        str = String.valueOf((long) db.update("ITEM_TABLE", cValues, "ID =? ", new String[]{itemId}));

        return str;
    }

    public String addBillItem(String billNo, String itemId, String qty, String rate, String total, String tot, String uid, String qtyType, String billTotq, String str, String sgst, String cgst, String taxSlab) {

        Log.d(logTag, "add_bill_item: enter");

        ContentValues cv = new ContentValues();
        cv.put("BILL_NO", billNo);
        // Stores the text "null", not SQL NULL.
        cv.put("SERVER_BILL_AUTO_ITEM_ID", "null");
        cv.put("ITEM_ID", itemId);
        cv.put("QUANTITY", qty);
        cv.put("RATE", rate);
        cv.put("TOTAL", total);
        // TAX_AMOUNT and IGST both take the value of tot.
        cv.put("TAX_AMOUNT", tot);
        cv.put("IGST", tot);
        cv.put("SGST", sgst);
        cv.put("CGST", cgst);
        cv.put("BILL_UNIT_ID", uid);
        cv.put("BILL_DATE", currentDate());
        cv.put("QTY_TYPE",qtyType);
        cv.put("BILL_TOTQ",billTotq);
        cv.put("BILL_DELETE_SALE_ITEM", str);
        // 0 marks the row as not yet synced, unlike the 1 written when a server id is saved.
        cv.put("BILL_ITEM_SYNC_STATUS", "0");
        cv.put("IS_SPOTENTRY", "0");
        cv.put("TAX_SLAB", taxSlab);


        // Returns the new row id as a string, or "-1" if the insert fails.
        return String.valueOf(db.insert("BILL_ITEMS_TABLE", null, cv));

    }

    public Cursor getPurchaseDetailsByInvoice(String str) {

        Cursor cursor = db.rawQuery("select * from PURCHASE_DETAILS_TABLE where PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=?",new String[]{str});

        // Returns null when no row matches, so callers must check before use and close the cursor
        // they get.
        if(cursor.getCount()>0)
            return cursor;
        else
            return null;

    }

    public List<PartyDetail> getAllParties() {
        Cursor partiesCursor = db.rawQuery("SELECT * FROM parties", null);
        List<PartyDetail> partyDetailList = new ArrayList<>();

        // Runs one groups query per party. A party whose group is not found gets an empty group
        // name and type.
        while (partiesCursor.moveToNext()) {
            String partyName = partiesCursor.getString(partiesCursor.getColumnIndex("name"));
            String groupId = partiesCursor.getString(partiesCursor.getColumnIndex("group_id"));

            Cursor groupCursor = db.rawQuery("SELECT * FROM groups WHERE id=?", new String[]{groupId});
            String groupName = "";
            String groupType = "";
            if (groupCursor.moveToFirst()) {
                groupName = groupCursor.getString(groupCursor.getColumnIndex("name"));
                groupType = groupCursor.getString(groupCursor.getColumnIndex("type"));
            }
            groupCursor.close();

            partyDetailList.add(new PartyDetail(partyName, groupName, groupType));
        }
        partiesCursor.close();

        return partyDetailList;
    }

    public List<String> getPartyNamesByGroupName(GroupName group2) {
        Cursor groupCursor = db.rawQuery("SELECT id FROM groups WHERE name=?", new String[]{group2.unwrap()});

        String groupId = "";
        if (groupCursor.moveToFirst())
            groupId = groupCursor.getString(groupCursor.getColumnIndex("id"));
        groupCursor.close();

        Cursor partiesCursor = db.rawQuery("SELECT name FROM parties WHERE group_id=?", new String[]{groupId});
        List<String> partyNameList = new ArrayList<>();
        while (partiesCursor.moveToNext())
            partyNameList.add(partiesCursor.getString(partiesCursor.getColumnIndex("name")));
        partiesCursor.close();

        return partyNameList;
    }



    public String getPurchaseTotal(String fromDate,String toDate,String supplier) {

        // sum() over no rows still returns one row holding NULL, so this returns null when nothing
        // matches. date() drops the time part, so both bounds are whole days and should be in
        // YYYY-MM-DD form.
        Cursor cursor = db.rawQuery("SELECT sum(PURCHASE_TOTAL) as total FROM PURCHASE_DETAILS_TABLE " +
                "WHERE date(PURCHASE_BILL_DATE) between ? and ? and PURCHASE_SUPPLIER =? and PURCHASE_STATUS =? ",
                new String[]{fromDate,toDate,supplier,"finish"});

        if(cursor.moveToFirst())
            return cursor.getString(cursor.getColumnIndex("total"));
        else
            return null;

    }

    public Cursor getPurchaseItems2(String str) {

        Cursor cursor = db.rawQuery("select * from PURCHASE_ITEMS_TABLE pi,PURCHASE_DETAILS_TABLE pd where pi.PURCHASE_ITEMS_BILL_ID =pd.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM and pi.PURCHASE_ITEMS_BILL_ID = ? ",new String[]{str});

        return cursor;
    }

    public Cursor getItemTax(String str) {

        return db.rawQuery("SELECT ITEM_TAX FROM ITEM_TABLE WHERE lower(NAME)=lower(?)",new String[]{str});

    }

    /**
     * Returns "1" when the table is empty, otherwise the highest id plus one (max 41 gives "42").
     * parseInt throws if the stored id is not numeric.
     */
    public String nextSalesReturnNo() {
        int i = 0,id = 0;
        Cursor cursor1,cursor2;
        String str = null,str1;

        cursor2 = db.rawQuery("select * from SALES_RETURN_TABLE ",new String[]{});

        str1="1";

        if(cursor2.getCount()>0) {

            cursor1 = db.rawQuery("select max(SALES_RETURN_AUTO_ID) as receiptno from SALES_RETURN_TABLE ",new String[]{});

            if (cursor1.getCount() > 0) {
                while (cursor1.moveToNext()) {
                    str = cursor1.getString(cursor1.getColumnIndex("receiptno"));
                }
                Log.d("ddd", str);
                i = Integer.parseInt(str);
                id = i + 1;
            }

            str1 = String.valueOf(id);

        }

        return str1;

    }

    /**
     * Upserts a customer keyed by UUID; returns false only when the insert fails.
     */
    public boolean saveCustomer(Customer customer) {
        Cursor c = db.rawQuery("SELECT * FROM CUSTOMER WHERE UUID =?",new String[]{customer.getUuid()});

        String tamilName = null;

        // A second-language name may follow the shop name after '?'
        String custName = customer.getName();
        if(custName.contains("?")) {
            String[] con = custName.split("\\?");

            custName = con[0];

            if (con.length>1)
                tamilName = con[1];
        }

        ContentValues cv = new ContentValues();

        cv.put("UUID",customer.getUuid());
        cv.put("SERVER_CUSTOMER_ID",customer.getServerId());
        cv.put("SHOP_NAME",custName);
        cv.put("ARABIC_NAME",tamilName);
        cv.put("OWNER_NAME","null");
        cv.put("CONTACT",customer.getContact());
        cv.put("GST_NO",customer.getGstNo());
        cv.put("GST_TYPE",customer.getTaxType());
        cv.put("ADDRESS",customer.getAddress());
        cv.put("REMARKS",customer.getRemarks());
        cv.put("OP_BALANCE",customer.getOpenBalance());
        cv.put("CUSTOMER_TYPE",customer.getType());
        cv.put("EDIT_MODE",0);
        cv.put("SYNC_STATUS",1);

        long result;
        if(c.moveToFirst()){

            result = db.update("CUSTOMER",cv, "UUID =?",new String[]{customer.getUuid()});

        }else{

            // Set only on insert, so an update keeps the stored value.
            cv.put("CUSTOMER_SHOP_CHECKED",0);


            result  = db.insert("CUSTOMER",null,cv);

        }
        c.close();
        return result != -1;
    }

    /**
     * Only groups still at sync_status 0 match; CAST makes the string argument compare as the
     * integer 0. An unmatched or already synced group returns false.
     */
    public boolean markGroupSynced(Group group) {
        long result = -1;
        Cursor c = db.rawQuery("SELECT * FROM groups WHERE lower(name)=lower(?) and sync_status=CAST(? as INTEGER)",
                new String[]{group.getName(),"0"});

        if(c.moveToFirst()){
            ContentValues cv = new ContentValues();
            cv.put("server_id",group.getId());
            cv.put("sync_status",1);

            result = db.update("groups", cv, "lower(name)=lower(?) and sync_status=CAST(? as INTEGER)",
                    new String[]{group.getName(),"0"});
        }

        c.close();

        if(result == -1){
            return false;
        }else
            return true;
    }

    /**
     * Deletes the newest row of the named table (QuoteSalesPrintActivity's cancel). Returns the
     * number of rows removed.
     */
    public int removeLastBill(String table) {
        return db.delete(table, "rowid = (SELECT MAX(rowid) FROM " + table + ")", null);
    }

}
