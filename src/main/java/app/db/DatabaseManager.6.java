package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;
import logging.AppLog;
import toast.ToastHelper;
import com.dorvavia.android.transz.model.Category;
import com.dorvavia.android.transz.salesreceipt.SalesReceipt;
import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the lint check on passing getColumnIndex results, which can be -1, straight to cursor
 * getters.
 */
@SuppressLint("Range")
public class DatabaseManager {

    public static String defaultItemId;
    String opTag = "OP";
    String purchaseType = "P";
    String logTag = "DBMANAGER";
    public SQLiteDatabase db;
    public LocalDataStore helper;
    public SharedPreferences.Editor prefsEditor;
    private final Context context;
    public UserAccountDao session;
    /**
     * These are fields, not locals, so the values the purchase branch of addItem writes are kept
     * between calls.
     */
    int stockQuantity, packageQty;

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
                    ToastHelper.makeText(context, "Value exists", Toast.LENGTH_SHORT).show();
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

    public boolean customerExists2(String phoneNumber) {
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

    public float getSupplierBalance2(String supplier) {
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

            AppLog.d("updatePurchaseBillDueAmount: totalDue: %f", totalDue);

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
        long id = db.update("BILL_DETAILS_TABLE", cv, "BILL_DETAILS_SYNC_STATUS = ? ", new String[]{"0"});
        return id;
    }


}
