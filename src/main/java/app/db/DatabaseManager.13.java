package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.dorvavia.android.transz.salesreceipt.SalesReceipt;
import com.dorvavia.android.transz.salesreceipt.SalesReceiptDetail;

import logging.AppLog;
import app.sync.AppConstants;
import app.sync.Group2;
import app.sync.GroupType;
import app.sync.Party2;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * getColumnIndex can return -1, so every column name read below must exist in its query's result.
 */
@SuppressLint("Range")
public class DatabaseManager {
    String opTag = "OP";
    String logTag = "DBMANAGER";
    public SQLiteDatabase db;
    public SharedPreferences.Editor prefsEditor;
    private final Context context;
    private DatabaseHelper databaseHelper;

    public UserAccountDao session;
    public LocalDataStore helper;
    public SalesDao reportStore;
    public PurchaseDao billDao;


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
        AppLog.d("FILE_PATH: %s", AppConstants.databasePath);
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
    public String getGroupType(Group2 group) {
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
    public List<SalesReceiptDetail> getUnsyncedSalesReceipts2() {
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
    public Cursor getBillAmounts2(String billNumber) {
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
    public boolean partyExists(Party2 party, Group2 group) {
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
            AppLog.d("reduceStock: qty: %d", qty);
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

}
