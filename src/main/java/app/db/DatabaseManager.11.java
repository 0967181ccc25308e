package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;
import com.dorvavia.android.transz.model.Customer;
import com.dorvavia.android.transz.salesorder.SalesOrderItem;
import com.dorvavia.android.transz.stockreturn.StockReturnItem;

import app.sales.SalesItem2;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import toast.ToastHelper;

/**
 * getColumnIndex returns -1 for a column missing from the result. Lint's range check is therefore
 * silenced class-wide, and every column name read here must be present in its query.
 */
@SuppressLint("Range")
public class DatabaseManager {

    String logTag = "DBMANAGER";
    /**
     * Static, so the values are shared by all instances. They are set by insertSalesQuote after
     * each quote insert.
     */
    public static String billNo;
    /**
     * Holds "" when the last quote's shop name matched no customer.
     */
    public static String lastCustomerId;
    private final Context context;
    public LocalDataStore helper;
    public SQLiteDatabase db;
    public SharedPreferences.Editor prefsEditor;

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
        String del = String.valueOf(deleteQoute);
        return del;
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
        contentValues.put("QTY", stockReturnItem.getQuantity());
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
        String del = String.valueOf(deleteQuoteItem);
        return del;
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

    public String deletePurchaseItem2(String purchaseItemId, String barcode) {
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
            values.put("SERVER_BILL_AUTO_ITEM_ID", billItem.getServerId());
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

    public List<SalesItem2> getItemsWithStock(String billNo) {
        List<SalesItem2> items = new ArrayList<>();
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
                SalesItem2 salesItem2 = new SalesItem2(id, serverId, name, code, brand, rate, tax, taxItemId, unit, unitId, quantity, isItemAdded);

                items.add(salesItem2);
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
        String del = String.valueOf(deleteQuoteItem);
        return del;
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
            ToastHelper.makeText(context, "Expired Plz Activate it", Toast.LENGTH_SHORT)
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

}
