package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.dorvavia.android.transz.stockreturn.StockReturnItem;

import model.BillItem;
import java.util.List;
import logging.AppLog;

/**
 * getColumnIndex returns -1 for a missing column name; this silences that lint check for every
 * lookup in the class.
 */
@SuppressLint("Range")
public class DatabaseManager {

    /**
     * prefs supplies PURCHASE_PREFIX to updatePurchaseBill.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    private final Context context;
    public SQLiteDatabase db;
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
            AppLog.d("addNewPurchaseItems: updated: %d", i);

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

       Cursor cursor = db.rawQuery(" select SUPPLIER.SUPPLIER_NAME ,PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE, PURCHASE_DETAILS_TABLE.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM, PURCHASE_DETAILS_TABLE.PURCHASE_BILL_NO, PURCHASE_DETAILS_TABLE.PURCHASE_DETAILS_BILL_ID, PURCHASE_DETAILS_TABLE.PURCHASE_GRAND_TOTAL,PURCHASE_DETAILS_TABLE.PURCHASE_PAID_AMOUNT from  SUPPLIER , PURCHASE_DETAILS_TABLE WHERE PURCHASE_DETAILS_TABLE.PURCHASE_STATUS = ? and PURCHASE_DETAILS_TABLE.PURCHASE_SUPPLIER_ID = SUPPLIER.ID and DATE(PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE) between ? and ? and SUPPLIER.SUPPLIER_NAME=?", new String[]{"finish",start_date,end_date,supplier_name});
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
        cv.put("CURRENT_QTY", item.getCurrentQuantity());
        cv.put("QTY", item.getQuantity());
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

        Cursor cursor = db.rawQuery("select CUSTOMER.SHOP_NAME ,BILL_DETAILS_TABLE.BILL_DETAILS_INVOICE_NUM, BILL_DETAILS_TABLE.BILL_NO,BILL_DETAILS_TABLE.GRAND_TOTAL,BILL_DETAILS_TABLE.PAID_AMOUNT from  CUSTOMER , BILL_DETAILS_TABLE WHERE BILL_DETAILS_TABLE.CUSTOMER_ID = CUSTOMER.ID and BILL_DETAILS_TABLE.DATE = ?", new String[]{date});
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

        Cursor cursor = db.rawQuery(" select SUPPLIER.SUPPLIER_NAME ,PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE, PURCHASE_DETAILS_TABLE.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM, PURCHASE_DETAILS_TABLE.PURCHASE_BILL_NO, PURCHASE_DETAILS_TABLE.PURCHASE_GRAND_TOTAL,PURCHASE_DETAILS_TABLE.PURCHASE_PAID_AMOUNT, PURCHASE_DETAILS_TABLE.PURCHASE_DETAILS_BILL_ID from  SUPPLIER , PURCHASE_DETAILS_TABLE WHERE PURCHASE_DETAILS_TABLE.PURCHASE_STATUS = ? and PURCHASE_DETAILS_TABLE.PURCHASE_SUPPLIER_ID = SUPPLIER.ID and DATE(PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE) between ? and ?", new String[]{"finish",start_date,end_date});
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
            long status = db.insert("PACKAGE_TABLE", null, cv);
            return status;

        }
    }
}
