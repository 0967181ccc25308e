package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;
import com.dorvavia.android.transz.payment.Payment;
import com.dorvavia.android.transz.purchase.PurchaseOrder;
import com.dorvavia.android.transz.stockreturn.StockReturn;
import com.dorvavia.android.transz.stockreturn.StockReturnItem;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import app.sync.Bank;
import app.sync.Category;
import app.sync.CategoryType;

/**
 * getColumnIndex returns -1 for an unknown column, and lint flags passing that to the getters.
 * Every column name read here must exist in the query result, or the getter throws.
 */
@SuppressLint("Range")
public class DatabaseManager {
    String logTag = "DBMANAGER";
    public static String currentKey;
    private final Context context;
    public SQLiteDatabase db;
    public LocalDataStore helper;
    public SharedPreferences.Editor prefsEditor;
    public static String billNo;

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
        Cursor c71 = db.rawQuery("select * from STOCK_TABLE_NEW where SERVER_STOCK_ITEM_ID_N=? and ISSUED_NO_N=?", new String[]{serverStockItemId, itemGroup});
        if (c71.getCount() > 0) {
            c71.moveToNext();
            qty = c71.getString(c71.getColumnIndex("ITEM_STOCK_N"));
            autoId = c71.getString(c71.getColumnIndex("AUTO_ITEM_ID_N"));
            itemCode=c71.getString(c71.getColumnIndex("STOCK_ITEM_ID_N"));
        }
        // With no STOCK_TABLE_NEW match, qty stays "0", so the whole issued number counts as the
        // change.
        int qt5 = Integer.parseInt(qty);
        int qt7 = Integer.parseInt(issuedNumber);
        String qtty = null;
        Cursor c72 = db.rawQuery("select * from STOCK_TABLE where SERVER_STOCK_ITEM_ID=?", new String[]{serverStockItemId});
        if (c72.getCount() > 0) {
            c72.moveToNext();
            qtty = c72.getString(c72.getColumnIndex("QUANTITY"));
        }
        // A STOCK_TABLE row must exist for serverStockItemId, because Integer.parseInt(null)
        // throws NumberFormatException.
        int qtt9 = Integer.parseInt(qtty);
        ContentValues cv2 = new ContentValues();
        if (qt5 == qt7) {
            Log.d("fun", "equal");
        } else if (qt7 > qt5) {
            Log.d("fun", "grtr");
            int qtt8 = qt7 - qt5;
            int qtt10 = qtt8 + qtt9;
            String qty3 = String.valueOf(qtt10);
            cv2.put("ITEM_STOCK_N", issuedNumber);
            db.update("STOCK_TABLE_NEW", cv2, "AUTO_ITEM_ID_N" + " =? ", new String[]{autoId});
            ContentValues cv = new ContentValues();
            cv.put("QUANTITY", qty3);
            // This row is matched by ITEM_ID using STOCK_ITEM_ID_N from STOCK_TABLE_NEW, not by
            // the SERVER_STOCK_ITEM_ID used for the read above.
            db.update("STOCK_TABLE", cv, "ITEM_ID" + " =? ", new String[]{itemCode});
        } else if (qt7 < qt5) {
            Log.d("fun", "less");
            int qtt8 = qt5 - qt7;
            int qtty3 = qtt9 - qtt8;
            String qty3 = String.valueOf(qtty3);
            cv2.put("ITEM_STOCK_N", issuedNumber);
            db.update("STOCK_TABLE_NEW", cv2, "AUTO_ITEM_ID_N" + " =? ", new String[]{autoId});
            ContentValues cv = new ContentValues();
            cv.put("QUANTITY", qty3);
            db.update("STOCK_TABLE", cv, "ITEM_ID" + " =? ", new String[]{itemCode});
        }
        return null;
    }

    @SuppressLint("Range")
    public void markQuoteConverted2(String billNo) {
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
        Cursor cur1 = db.rawQuery("SELECT ITEM_TABLE.NAME FROM ITEM_TABLE", new String[]{});
        if (cur1.getCount() > 0) {
            // The array is sized from the row count, so every slot is filled. With no rows the
            // result is an empty array, never null.
            String[] list_value = new String[cur1.getCount()];
            int i = 0;
            while (cur1.moveToNext()) {
                list_value[i] = cur1.getString(cur1.getColumnIndex("NAME"));
                i++;
            }
            cur1.close();
            return list_value;
        }
        String[] ar=new String[0];
        cur1.close();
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

    public boolean insertBank(Bank bank, boolean isDefault) {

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
            zd.ToastCompat.makeText(context, "Admin user not there", Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    @SuppressLint("Range")
    public Cursor getBillItems2(String billId) {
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
        Cursor cur1 = db.rawQuery(" SELECT ITEM_BRAND FROM ITEM_TABLE WHERE NAME =?", new String[]{name});
        if (cur1.getCount() > 0) {
            // One entry per matching row, duplicate brands included.
            String[] list_value = new String[cur1.getCount()];
            int i = 0;
            while (cur1.moveToNext()) {
                list_value[i] = cur1.getString(cur1.getColumnIndex("ITEM_BRAND"));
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


    public boolean insertCategory(Category category, CategoryType type) {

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

}
