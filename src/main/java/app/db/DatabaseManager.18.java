package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Column names come from each query's own SELECT, so getColumnIndex is expected to find them.
 */
@SuppressLint("Range")
public class DatabaseManager {

    // Define a SQLiteDatabase to read and write records.
    public SQLiteDatabase db;
    public DbHelper dbHelper;
    public DbContext dbContext;
    String logTag = "DBMANAGER";
    public SharedPreferences.Editor editor;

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
        Cursor cursor=db.rawQuery("select CUSTOMER.SHOP_NAME,BILL_DETAILS_TABLE.BILL_NO,BILL_DETAILS_TABLE.BILL_DETAILS_INVOICE_NUM,BILL_DETAILS_TABLE.GRAND_TOTAL,BILL_DETAILS_TABLE.PAID_AMOUNT from CUSTOMER,BILL_DETAILS_TABLE where BILL_DETAILS_TABLE.CUSTOMER_ID = CUSTOMER.ID and BILL_DETAILS_TABLE.BILL_NO = ?",new String[]{bill_num});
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

    public Cursor getStockLevels2(String item_id) {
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
        BigDecimal grandTotal = BigDecimal.valueOf(salesOrder.getGrossTotal()).subtract(BigDecimal.valueOf(salesOrder.getVat()));

        ContentValues contentValues = new ContentValues();
        contentValues.put("BILL_NO", billNumber);
        contentValues.put("SERVER_BILL_ID", salesOrder.getServerBillId());
        contentValues.put("BILL_DETAILS_INVOICE_NUM", billNumber);
        contentValues.put("CUSTOMER_ID", salesOrder.getCustomerId());
        contentValues.put("DATE", salesOrder.getDate());
        contentValues.put("TIME", salesOrder.getTime());
        contentValues.put("DATETIME", salesOrder.getDateTime());
        contentValues.put("GRAND_TOTAL",grandTotal.toString());
        contentValues.put("NET_TOTAL",salesOrder.getNetTotal());
        contentValues.put("VAT",salesOrder.getVat());
        contentValues.put("STATUS", salesOrder.getStatus());
        contentValues.put("DISCOUNT", salesOrder.getDiscount());
        contentValues.put("PAYMENT_TYPE", salesOrder.getPaymentType().toLowerCase());
        contentValues.put("TOTALAMOUNT", salesOrder.getNetTotal());
        contentValues.put("PAID_AMOUNT", salesOrder.getPaidAmount());
        contentValues.put("BALANCE_AMOUNT", salesOrder.getBalanceAmount());
        contentValues.put("DUE_AMOUNT", salesOrder.getDueAmount());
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

}
