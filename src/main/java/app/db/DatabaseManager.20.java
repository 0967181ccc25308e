package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import app.billing.StockReport;
import com.dorvavia.android.transz.model.Category;
import com.dorvavia.android.transz.model.Item;
import com.dorvavia.android.transz.model.MeasuringUnit;
import com.dorvavia.android.transz.model.StockIssued;
import app.sync.Bank2;
import app.sync.Category2;
import app.sync.CategoryType;
import app.sync.Group2;
import app.sync.StockInReport;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("Range")
public class DatabaseManager {
    public static String lastCustomerId;
    public static String lastBillNo;
    public static String defaultItemId;
    public static String billNo;
    public SQLiteDatabase db;
    public DatabaseHelper helper;
    String logTag = "DBMANAGER";
    public SharedPreferences.Editor editor;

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
    public long saveTax2(int tax_auto_id, String tax_value, String tax_type) {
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

    public boolean bankExists(Bank2 bank) {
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
            String tax_id = tax_cr3.getString(tax_cr3.getColumnIndex("ITEM_TAX_ID"));
            return tax_id;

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

    public boolean categoryExists(Category2 category, CategoryType type) {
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
                String TAX_VALUE = taxcursor.getString(taxcursor.getColumnIndex("TAX_VALUE"));
                return TAX_VALUE;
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
            Cursor maxCursor = db.rawQuery("SELECT max(BILL_NO) as billno FROM STOCK_RETURN_TABLE", new String[]{});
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

    public boolean groupExists(Group2 group) {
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
}
