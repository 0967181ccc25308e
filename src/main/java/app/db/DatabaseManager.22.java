package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.dorvavia.android.transz.model.Bank;
import com.dorvavia.android.transz.model.Category;
import com.dorvavia.android.transz.salesreceipt.SalesReceipt;

import app.billing.Amount;
import app.billing.BillNum;
import app.billlist.OldSales;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import app.sync.Group2;
import group.Party2;
import app.sync.GroupType;

/**
 * Indexes from getColumnIndex go straight into the getters, so every column name read must exist
 * in that query's result.
 */
@SuppressLint("Range")
public class DatabaseManager {
    private final Context context;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public SQLiteDatabase db;

    /**
     * These are static, so the values are shared by every DatabaseManager instance. lastBillNo and
     * lastCustomerId are overwritten by each createInvoice or insertBill call.
     */
    public static String lastReference;
    public static String lastBillNo;
    public static String lastSyncId;
    public static String lastCustomerId;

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
    public boolean insertGroup(Group2 name, GroupType type) {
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


    public boolean insertExpense(BillNum billNum, Group2 group, Party2 party, Amount amount, String remarks) {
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


}
