package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.dorvavia.android.transz.salesorder.SalesOrder;
import com.dorvavia.android.transz.salesorder.SalesOrderItem;
import com.dorvavia.android.transz.salesreceipt.SalesReceipt;
import com.dorvavia.android.transz.salesreceipt.SalesReceiptDetail;

import app.velvetix.ExpenseReport;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the lint check that getColumnIndex may return -1. Every column lookup in this class
 * therefore assumes the named column is in the result set.
 */
@SuppressLint("Range")
public class DatabaseManager {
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

    public LocalDataStore helper;
    public SQLiteDatabase db;
    public static String billNo;
    public SharedPreferences.Editor prefsEditor;
    private static final String TABLE_UNSYNCED_CREDIT_PURCHASE = "PURCHASE_PAYMENT_TABLE";
    public UserAccountDao session;

    public Cursor findSupplierByName(String supplierName) {
        // lower() on both sides makes the match case-insensitive. SQLite's built-in lower() folds
        // only ASCII letters, so non-ASCII names must match exactly.
        return db.rawQuery("SELECT * FROM " + TABLE_SUPPLIER + " WHERE lower(" + SUPPLIER_NAME + ")=lower(?)", new String[]{supplierName});
    }

    public Cursor getCreditReceiptsByCustomer(String fromDate, String toDate, String customerId) {
        // No condition links the two tables in FROM, so each bill row appears once for every sales
        // receipt in the date range. DISTINCT keeps one copy of each bill. Dates go through date()
        // and are compared as text, so fromDate and toDate must be in YYYY-MM-DD form.
        Cursor cursor = db.rawQuery(" SELECT DISTINCT " + TABLE_CREDIT_SALES + "." + BILL_NO + ", " + TABLE_CREDIT_SALES + "." + DATE + ", " + TABLE_CREDIT_SALES + "." + CUSTOMER_ID + ", " + TABLE_CREDIT_SALES + "." + BILL_DETAILS_INVOICE_NUM + "," + TABLE_CREDIT_SALES + "." + NET_TOTAL + ", " + TABLE_CREDIT_SALES + "." + PAID_AMOUNT + ", " + TABLE_CREDIT_SALES + "." + DUE_AMOUNT + ", " + TABLE_CREDIT_SALES + "." + BALANCE_AMOUNT + " FROM " + TABLE_CREDIT_SALES + ", " + TABLE_SALES_RECEIPT + " WHERE date(" + TABLE_SALES_RECEIPT + "." + S_DATE + ") between ? and ? and " + TABLE_CREDIT_SALES + "." + CUSTOMER_ID + "=? and " + PAYMENT_TYPE + "=?",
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
    public String[] getPurchaseSummary2(String billNumber) {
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

        long companyId = helper.getCompany().getCompanyId();
        long userId = session.getFirstUser().getUserId();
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
                Cursor cur2 = db.rawQuery("SELECT " + SERVER_ITEM_AUTO_ID + " FROM " + TABLE_ITEM + " WHERE " + ID + "=?", new String[]{itemId});

                if (cur2.moveToFirst()) {
                    serverItemId = cur2.getLong(cur2.getColumnIndex(SERVER_ITEM_AUTO_ID));
                }
                cur2.close();
            }

            // The tax row is found by its value equal to the line's integer slab. If no tax row
            // has that value, taxId stays 0.
            Cursor cur3 = db.rawQuery("SELECT " + SERVER_TAX_AUTO_ID + " FROM " + TABLE_TAX + " WHERE " + TAX_VALUE + "=?", new String[]{String.valueOf(taxslab)});

            if (cur3.moveToFirst()) {
                taxId = cur3.getLong(cur3.getColumnIndex(SERVER_TAX_AUTO_ID));
            }

            cur3.close();

            // If the unit is not found, unitID2 stays 0.
            Cursor cur4 = db.rawQuery("SELECT " + SERVER_UNIT_AUTO_ID + " FROM " + TABLE_UNIT + " WHERE " + UNIT_ID + "=?", new String[]{unitId});

            if (cur4.moveToFirst()) {
                unitID2 = cur4.getLong(cur4.getColumnIndex(SERVER_UNIT_AUTO_ID));
            }
            cur4.close();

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
            Cursor cur2 = db.rawQuery("select max(CAST(" + S_RECEIPT_NO + " as INTEGER)) as receiptno from " + TABLE_SALES_RECEIPT + " ", new String[]{});
            if (cur2.getCount() > 0) {
                while (cur2.moveToNext()) {
                    str_receiptNumber = cur2.getString(cur2.getColumnIndex("receiptno"));
                }
                receiptNumber = Integer.parseInt(str_receiptNumber) + 1;
            }

            cur.close();
            cur2.close();
            return String.valueOf(receiptNumber);
        }

        cur.close();
        return "1";
    }

    public Cursor findSupplierNameById(String supplierId) {
        return db.rawQuery("SELECT " + SUPPLIER_NAME + " FROM " + TABLE_SUPPLIER + " WHERE " + UUID_SUPPLIER + "=?", new String[]{supplierId});
    }

    public Cursor getCreditPurchasesBySupplier(String fromDate, String toDate, String supplierId) {
        // Same shape as the credit-receipt query. The purchase table has no join condition to the
        // payment table, so DISTINCT collapses purchase rows repeated once per payment row dated
        // in range. Returns null when nothing matches.
        Cursor cursor = db.rawQuery(" SELECT DISTINCT " + TABLE_CREDIT_PURCHASE + "." + PURCHASE_BILL_NO + ", " + TABLE_CREDIT_PURCHASE + "." + PURCHASE_BILL_DATE + "," + TABLE_CREDIT_PURCHASE + "." + PURCHASE_SUPPLIER_ID + "," + TABLE_CREDIT_PURCHASE + "." + PURCHASE_SUPPLIER_INVOICE_NUM + "," + TABLE_CREDIT_PURCHASE + "." + PURCHASE_GRAND_TOTAL + "," + TABLE_CREDIT_PURCHASE + "." + PURCHASE_PAID_AMOUNT + "," + TABLE_CREDIT_PURCHASE + "." + PURCHASE_BALANCE_AMOUNT + " FROM " + TABLE_CREDIT_PURCHASE + "," + TABLE_UNSYNCED_CREDIT_PURCHASE + " WHERE date(" + TABLE_UNSYNCED_CREDIT_PURCHASE + "." + P_DATE + ") between ? and ? and " + TABLE_CREDIT_PURCHASE + "." + PURCHASE_SUPPLIER_ID + "=? and " + PURCHASE_PAYMENT_TYPE + "=?",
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

        long userId = session.getFirstUser().getUserId();
        long companyId = helper.getCompany().getCompanyId();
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
            Cursor cur2 = db.rawQuery("SELECT * FROM " + TABLE_CUSTOMER + " WHERE " + CUSTOMER_ID_1 + "=?", new String[]{customerId});

            // Defaults used when the customer row is missing: empty name, type and GST type, and
            // server id 0.
            String customerName = "";
            long customerServerId = 0;
            String customerType = "";
            String gstType = "";
            if (cur2.moveToFirst()) {
                customerServerId = cur2.getLong(cur2.getColumnIndex(CUSTOMER_SERVER_ID));
                customerName = cur2.getString(cur2.getColumnIndex(SHOP_NAME));
                customerType = cur2.getString(cur2.getColumnIndex(CUSTOMER_TYPE));
                gstType = cur2.getString(cur2.getColumnIndex(GST_TYPE));
            }

            cur2.close();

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

}
