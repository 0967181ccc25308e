package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import logging.AppLog;
import app.util.DateTimeUtilsKt;
import com.dorvavia.android.transz.payment.PaymentDetail;

// Local SQLite access for suppliers, purchases, stock, payments, FTP settings and customers.
@SuppressLint("Range")
public class DatabaseManager {

    String logTag = "DBMANAGER";
    private final Context context;
    public SQLiteDatabase db;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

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
                    AppLog.d("updatePurchaseBarcodeTable: updated: %d", (long) n);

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
}
