package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.dorvavia.android.transz.model.VelveTixItem;

import billing.BillItem;
import java.util.ArrayList;
import java.util.List;
import logging.AppLog;

/**
 * getColumnIndex can return -1 when a column is missing. The lint check for that is suppressed for
 * the whole class.
 */
@SuppressLint("Range")
public class DatabaseManager {

    private final Context context;

    public LocalDataStore helper;
    public SQLiteDatabase db;
    public SharedPreferences.Editor prefsEditor;
    int packageQty;

    /**
     * A return adds totalQty back to STOCK_TABLE.QUANTITY and to the bill item's RETURN_QTY. The
     * result is the new return row id as a string; SQLiteDatabase.insert gives -1 on failure.
     */
    public String insertSalesReturnItem(String billNumber, String salesReturnId, String itemName,
                                        String qty, String totalAmount, String taxAmount,
                                        String price, String itemId,
                                        String totalRate, String totalQty) {

        ContentValues returnCv = new ContentValues();

        returnCv.put("SR_ID", salesReturnId);
        returnCv.put("SALES_RETURN_ITEM_ID", itemId);
        returnCv.put("SALES_RETURN_ITEM_NAME", itemName);
        returnCv.put("SALES_RETURN_QTY", qty);
        returnCv.put("SALES_RETURN_PRICE", totalAmount);
        returnCv.put("SALES_RETURN_RATE", price);
        returnCv.put("SALES_RETURN_TOTAL_RATE", totalRate);
        returnCv.put("SALES_RETURN_TOTAL_QTY", totalQty);
        returnCv.put("SALES_RETURN_TAX_AMOUNT", taxAmount);

        long insertId = db.insert("SALES_RETURN_ITEM_TABLE", null, returnCv);

        String oldQty = null;
        Cursor csInBillsTable = db.rawQuery("select * from STOCK_TABLE where ITEM_ID=?", new String[]{itemId});

        if (csInBillsTable.getCount() > 0) {
            csInBillsTable.moveToNext();
            oldQty = csInBillsTable.getString(csInBillsTable.getColumnIndex("QUANTITY"));
        }
        int total = 0;
        try {
            // A missing stock row leaves oldQty null. parseInt then throws, so the quantity is
            // written as 0.
            int tot = Integer.parseInt(oldQty);
            int newQty = Integer.parseInt(totalQty);
            total = tot + newQty;
        } catch (NumberFormatException nfe) {
            // an unparsable quantity leaves the stock at 0
        }

        ContentValues updateStock = new ContentValues();

        updateStock.put("QUANTITY", String.valueOf(total));

        String where = "ITEM_ID =? ";
        String[] whereArgs = {itemId};

        db.update("STOCK_TABLE", updateStock, where, whereArgs);

        // keeps the stock quantity when no bill item row is found
        String insert = oldQty;

        Cursor csInbilledItems = db.rawQuery("select * from BILL_ITEMS_TABLE where BILL_NO=? and ITEM_ID=?", new String[]{billNumber, itemId});

        if (csInbilledItems.getCount() > 0) {
            csInbilledItems.moveToNext();
            insert = csInbilledItems.getString(csInbilledItems.getColumnIndex("RETURN_QTY"));
        }

        String returnQty;
        if (insert != null) {
            // Example: RETURN_QTY 2 with totalQty 3 gives 5. A non-numeric value here throws,
            // unlike the stock step above.
            returnQty = String.valueOf(Integer.parseInt(totalQty) + Integer.parseInt(insert));
        } else returnQty = totalQty;

        ContentValues updateQty1 = new ContentValues();

        updateQty1.put("RETURN_QTY", returnQty);

        String whereClauseUnitBillItems = "BILL_NO =? and ITEM_ID=? ";

        String[] whereArgsUnit1 = {billNumber, itemId};

        db.update("BILL_ITEMS_TABLE", updateQty1, whereClauseUnitBillItems,
                whereArgsUnit1);
        return String.valueOf(insertId);
    }

    public Cursor queryPurchaseItem(String billId, String itemId) {

        return db.rawQuery(" select * from PURCHASE_ITEMS_TABLE," +
                "ITEM_TABLE where PURCHASE_ITEMS_TABLE.PURCHASE_ITEMS_BILL_ID = ? and " +
                "PURCHASE_ITEMS_TABLE.PURCHASE_ITEM_ID = ? ", new String[]{billId,
                itemId});

    }

    public List<VelveTixItem> getIssuedStockItems(String issuedId) {

        final Cursor query = db.rawQuery("SELECT * FROM issued_stock_items WHERE issued_id=?",
                new String[]{issuedId});

        final List<VelveTixItem> issuedItems = new ArrayList<>();

        // An empty list is returned when nothing was issued under this id.
        while (query.moveToNext()) {

            final long id = query.getLong(query.getColumnIndex("id"));
            final long issued_id = query.getLong(query.getColumnIndex("issued_id"));
            final long item_id = query.getLong(query.getColumnIndex("item_id"));
            final long unit_id = query.getLong(query.getColumnIndex("unit_id"));
            final long tax_id = query.getLong(query.getColumnIndex("tax_id"));
            final int stock = query.getInt(query.getColumnIndex("stock"));
            final double price = query.getDouble(query.getColumnIndex("price"));
            final String item_name = query.getString(query.getColumnIndex("item_name"));
            final int item_tax = query.getInt(query.getColumnIndex("item_tax"));
            final String item_unit = query.getString(query.getColumnIndex("item_unit"));
            final String barcode = query.getString(query.getColumnIndex("barcode"));
            issuedItems.add(new VelveTixItem(id, issued_id, item_id, unit_id, tax_id, stock, price, item_name, item_tax, item_unit, barcode));

        }

        query.close();

        return issuedItems;

    }

    public String getTotalSalesBetween(String FromDate, String ToDate) {

        String where = "Finished";

        // SUM over no matching bills yields NULL, so null is returned rather than "". The query
        // always yields one row. DATE must hold text that date() can parse, and the bounds are
        // compared as text, so use the YYYY-MM-DD form.
        Cursor csInBillsTable = db.rawQuery("SELECT sum(" + "NET_TOTAL" + ") as " + "total" + " FROM " +
                        "BILL_DETAILS_TABLE" + " WHERE date(DATE) between ? and ? and " + "STATUS" + " = ?",
                new String[]{FromDate, ToDate, where});
        String tot = "";

        if (csInBillsTable.moveToFirst()) {

            tot = csInBillsTable.getString(csInBillsTable.getColumnIndex("total"));

        }

        csInBillsTable.close();

        return tot;
    }

    public String[] getCustomerShopNames() {

        Cursor csCustomerDetails = db.rawQuery("SELECT * FROM CUSTOMER", new String[]{});

        if (csCustomerDetails.getCount() > 0) {

            // The array is sized from the row count, and an empty array is returned when no
            // customers exist.
            String[] customers = new String[csCustomerDetails.getCount()];
            int i = 0;
            while (csCustomerDetails.moveToNext()) {

                customers[i] = csCustomerDetails.getString(csCustomerDetails.getColumnIndex("SHOP_NAME"));
                i++;
            }
            return customers;
        } else {
            return new String[]{};
        }
    }

    public Cursor getSupplierDuePurchases(String fromDate, String toDate) {

        // Only finished credit purchases are listed, joined on SUPPLIER.UUID. The caller owns the
        // returned cursor and must close it.
        Cursor cursor = db.rawQuery(" select SUPPLIER.ID," +
                " SUPPLIER.SUPPLIER_NAME, PURCHASE_DETAILS_TABLE.PURCHASE_DUE_AMOUNT," +
                "PURCHASE_DETAILS_TABLE.PURCHASE_DETAILS_BILL_ID, PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE," +
                " PURCHASE_DETAILS_TABLE.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM, PURCHASE_DETAILS_TABLE.PURCHASE_BILL_NO," +
                "PURCHASE_DETAILS_TABLE.PURCHASE_TOTAL, PURCHASE_DETAILS_TABLE.PURCHASE_PAID_AMOUNT from " +
                " SUPPLIER, PURCHASE_DETAILS_TABLE WHERE PURCHASE_DETAILS_TABLE.PURCHASE_STATUS = ? " +
                "and PURCHASE_DETAILS_TABLE.PURCHASE_SUPPLIER_ID = SUPPLIER.UUID " +
                "and DATE(PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE) between ? and ? and PURCHASE_DETAILS_TABLE.PURCHASE_PAYMENT_TYPE=?",
                new String[]{"finish", fromDate, toDate, "credit"});

        return cursor;
    }

    public String[] getCashBillTotals(String fromDate, String toDate) {

        String[] totals = {"0", "0", "0"};

        // Cash totals sum NET_TOTAL, while the credit totals below sum GRAND_TOTAL.
        Cursor cursor = db.rawQuery(" select sum(NET_TOTAL) as total,sum(PAID_AMOUNT) as paid," +
                " sum(BALANCE_AMOUNT) as balance from BILL_DETAILS_TABLE where " +
                "BILL_DETAILS_TABLE.PAYMENT_TYPE = ? and DATE(BILL_DETAILS_TABLE.DATE) between ? and ?  ", new String[]{"cash", fromDate, toDate});

        // The aggregate always yields one row. With no cash bills in range the sums are NULL, and
        // those nulls replace the "0" defaults.
        if (cursor.moveToFirst()) {

            String total = cursor.getString(cursor.getColumnIndex("total"));
            String paid = cursor.getString(cursor.getColumnIndex("paid"));
            String balance = cursor.getString(cursor.getColumnIndex("balance"));

            totals[0] = total;
            totals[1] = paid;
            totals[2] = balance;

            return totals;
        }

        return null;
    }

    public String[] getOpeningClosingTotals(String itemId , String date) {

        String issuedStock = "issue", soldStock = "sold", openingStock = "op";

        String[] rtValues = {"0", "0", "0"};

        // With no rows for this date and item, each sum is NULL. The "0" defaults are then
        // replaced by null.
        Cursor cursor = db.rawQuery("SELECT sum(CO_ISSUE_QTY)" + " as " + issuedStock + " ," + " sum(CO_SALES_QTY)" + " as " + soldStock + " ," + " sum(CO_OP_QTY)" + " as " + openingStock + " " +
                " from " + "OPENING_CLOSING_TABLE" + " where " + "CO_DATE" + "= ? and " + "CO_ITEM_ID" + "=?",
                new String[]{date, itemId});

        if (cursor.getCount() > 0) {

            cursor.moveToFirst();

            String issue = cursor.getString(cursor.getColumnIndex("issue"));
            String sold = cursor.getString(cursor.getColumnIndex("sold"));
            String opening = cursor.getString(cursor.getColumnIndex("op"));

            rtValues[0] = issue;
            rtValues[1] = sold;
            rtValues[2] = opening;

            return rtValues;
        }

        return rtValues;

    }

    /**
     * This reverses a sale on the non-barcode stock row. Example: SOLD_STOCK 10 and
     * REMAINING_STOCK 5 with qty 2 become 8 and 7. The result is the updated row count as a
     * string, or null when no such row exists. A non-numeric qty throws NumberFormatException.
     */
    public String adjustSoldStockByItem(String id, String qty) {

        long upSt = 0;

        // Only the non-barcode stock row is adjusted. The CAST lets the string argument "0"
        // compare as the integer 0.
        Cursor cursor = db.rawQuery("SELECT * FROM " + "STOCK_TABLE" + " WHERE " + "ITEM_ID" + "=? and " + "BARCODE_ENABLED" + "=CAST(? as INTEGER)", new String[]{id, "0"});

        if(cursor.moveToFirst()) {

            final int stock = cursor.getInt(cursor.getColumnIndex("QUANTITY"));
            final int sld = cursor.getInt(cursor.getColumnIndex("SOLD_STOCK"));
            final int returned = cursor.getInt(cursor.getColumnIndex("RETURN_STOCK"));
            final int remStock = cursor.getInt(cursor.getColumnIndex("REMAINING_STOCK"));

            final ContentValues stockValues = new ContentValues();

            stockValues.put("SOLD_STOCK", sld - Integer.parseInt(qty));
            stockValues.put("REMAINING_STOCK", remStock + Integer.parseInt(qty));
            stockValues.put("STOCK_SYNC_STATUS", "0");

            upSt = db.update("STOCK_TABLE", stockValues, "ITEM_ID" + "=? and " + "BARCODE_ENABLED" + "=CAST(? as INTEGER)",
                    new String[]{id, "0"});

            cursor.close();

            return String.valueOf(upSt);

        }else {

            cursor.close();
            return null;
        }

    }

    public boolean savePurchaseBarcodes(String codeNo, String total, String pAmount,
                                        String balance, String payment,List<BillItem> billItems) {

        // These are stored as integers so that the CAST(? as INTEGER) filters used across this
        // class match them.
        Integer tRue = 1, fAlse = 0;

        long upSt = -1, lInzBrCod = 1000;

        final Cursor csBarCodeTable = db.rawQuery("SELECT * FROM " + "PURCHASE_ITEMS_TABLE" + " WHERE " + "BARCODE_ENABLED" + "=CAST(? as INTEGER)",
                new String[]{"1"});

        // The highest barcode is read only when barcode-enabled purchase rows exist. Otherwise the
        // starting value of 1000 stays.
        if(csBarCodeTable != null && csBarCodeTable.getCount() > 0) {

            // The CAST makes MAX compare numbers rather than text. As text "999" would sort above
            // "1000" and barcodes would repeat.
            final Cursor cursor = db.rawQuery("SELECT MAX(CAST(" + "BARCODE" + " as INTEGER)) as lastBarcode" + " FROM " + "PURCHASE_ITEMS_TABLE" + " WHERE " + "BARCODE_ENABLED" + "=CAST(? as INTEGER)",
                    new String[]{"1"});

            if (cursor.moveToFirst()) {
                lInzBrCod = cursor.getLong(cursor.getColumnIndex("lastBarcode"));
            }
            AppLog.d("addNewBarcodePurchaseItems: inBarcode: %s", lInzBrCod);
            cursor.close();
            csBarCodeTable.close();
        }

        for (BillItem item : billItems) {

            final String billItemId = item.getItemId();
            // Only unsynced rows (no PURCHASE_ITEM_SERVER_ID) are matched, and only where the bill
            // id also appears as a supplier invoice number in PURCHASE_DETAILS_TABLE. Items
            // without such a row are skipped and get no barcode.
            final Cursor csPurchaseItemsTable = db.rawQuery ("select pi.* from PURCHASE_ITEMS_TABLE pi,PURCHASE_DETAILS_TABLE pd where pi.PURCHASE_ITEMS_BILL_ID =pd.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM and pi.PURCHASE_ITEMS_BILL_ID=? and pi.PURCHASE_ITEM_ID=? and pi.PURCHASE_ITEM_SERVER_ID IS NULL",new String[]{codeNo,billItemId});

            if (csPurchaseItemsTable.moveToFirst()) {

                String autoItemId = csPurchaseItemsTable.getString(csPurchaseItemsTable.
                        getColumnIndex("PURCHASE_AUTO_ITEM_ID"));
                String costCode = csPurchaseItemsTable.getString(csPurchaseItemsTable.
                        getColumnIndex("COST_CODE"));
                float purchaseRate = csPurchaseItemsTable.getFloat(csPurchaseItemsTable.
                        getColumnIndex("PURCHASE_ITEM_PURCHASE_RATE"));
                float salesRate = csPurchaseItemsTable.getFloat(csPurchaseItemsTable.
                        getColumnIndex("PURCHASE_ITEM_SALES_RATE"));
                // Barcodes continue from the highest one found, so the first item gets that value
                // plus 1. Example: a highest barcode of 1042 gives 1043, 1044 and so on. With no
                // barcode rows the start is 1000, so the first is 1001.
                lInzBrCod += 1;
                String itemName = csPurchaseItemsTable.getString(csPurchaseItemsTable.getColumnIndex("PURCHASE_ITEM_NAME"));
                String qyt = csPurchaseItemsTable.getString(csPurchaseItemsTable.getColumnIndex("PURCHASE_ITEM_QTY"));
                int isPack=csPurchaseItemsTable.getInt(csPurchaseItemsTable.getColumnIndex("IS_PACKAGE"));
                int packageQty=csPurchaseItemsTable.getInt(csPurchaseItemsTable.getColumnIndex("PACK_QTY"));
                int orQtity;
                if(isPack == 1 ){
                    // Package purchases are converted to single units. Example: 3 packs with
                    // PACK_QTY 12 give 36.
                    orQtity= Integer.parseInt(qyt) * packageQty;
                }else {
                    orQtity = Integer.parseInt(qyt);
                }

                ContentValues purchaseItemValues = new ContentValues();

                purchaseItemValues.put("BARCODE_ENABLED", tRue);
                purchaseItemValues.put("EDIT_MODE", fAlse);
                purchaseItemValues.put("BARCODE", lInzBrCod);

                AppLog.d("addNewBarcodePurchaseItems: updated: %d", (long) db.
                        update("PURCHASE_ITEMS_TABLE", purchaseItemValues,
                                "PURCHASE_AUTO_ITEM_ID" + "=?", new String[]{autoItemId}));

                // The item is matched by name, ignoring case. If no item has that name, the
                // purchase row still gets its barcode but no stock or detail rows change.
                final Cursor csItemTable = db.rawQuery("SELECT * FROM ITEM_TABLE WHERE lower(NAME)=lower(?)",
                        new String[]{itemName});

                if (csItemTable != null && csItemTable.moveToFirst()) {

                    final String id = csItemTable.getString(csItemTable.getColumnIndex("ID"));
                    if(isPack == 1) {
                        // Pack rates become per-unit rates, so the stock prices match the unit
                        // quantity. Example: a pack rate of 120 with PACK_QTY 12 gives 10.
                        purchaseRate /= packageQty;
                    }

                    if(isPack == 1) {
                        salesRate /= packageQty;
                    }
                    updateItemRates(id, String.valueOf(purchaseRate), String.valueOf(salesRate));

                    // The non-barcode stock row (BARCODE_ENABLED 0) also receives the purchased
                    // quantity and the new rates. A separate barcode row with the same quantity is
                    // then inserted below.
                    final Cursor csStockTable =
                            db.rawQuery("SELECT * FROM " + "STOCK_TABLE" + " WHERE " + "ITEM_ID" + "=? and " + "BARCODE_ENABLED" + "=CAST(? as INTEGER)",
                                    new String[]{id, "0"});

                    if(csStockTable != null && csStockTable.moveToFirst()) {

                        final int strQty = csStockTable.getInt(csStockTable.getColumnIndex("QUANTITY"));
                        final int remQty = csStockTable.getInt(csStockTable.getColumnIndex("REMAINING_STOCK"));
                        final int purQty = csStockTable.getInt(csStockTable.getColumnIndex("PURCHASE_STOCK"));

                        ContentValues stkUpLst = new ContentValues();

                        stkUpLst.put("ITEM_ID", id);
                        stkUpLst.put("QUANTITY", strQty + orQtity);
                        stkUpLst.put("PURCHASE_STOCK", purQty + orQtity);
                        stkUpLst.put("REMAINING_STOCK", remQty + orQtity);
                        stkUpLst.put("PURCHASE_PRICE", purchaseRate);
                        stkUpLst.put("SALES_PRICE", salesRate);

                        db.update("STOCK_TABLE", stkUpLst, "ITEM_ID" + "=? and " + "BARCODE_ENABLED" + "=CAST(? as INTEGER)", new String[]{id, "0"});

                        csStockTable.close();
                    }

                    ContentValues values = new ContentValues();

                    values.put("ITEM_ID", id);
                    values.put("BARCODE_ENABLED", tRue);
                    values.put("BARCODE", lInzBrCod);
                    values.put("COST_CODE", costCode);
                    values.put("PURCHASE_PRICE", purchaseRate);
                    values.put("SALES_PRICE", salesRate);
                    values.put("QUANTITY", orQtity);
                    values.put("SOLD_STOCK", fAlse);
                    values.put("PURCHASE_STOCK", orQtity);
                    values.put("RETURN_STOCK", fAlse);
                    values.put("OPEN_STOCK", fAlse);
                    values.put("TRANSFER_STOCK", fAlse);
                    values.put("REMAINING_STOCK", orQtity);
                    values.put("STOCK_SYNC_STATUS", fAlse);

                    // Each matched purchase line adds its own barcode stock row. Its quantity and
                    // purchase stock start at the purchased units, and its other counters start at
                    // 0.
                    db.insert("STOCK_TABLE", null, values);

                    final Cursor cursor = db.rawQuery("select sum(" + "PURCHASE_ITEM_TOTAL" + ") as " + "TOTAL" + " from " +
                                    "PURCHASE_ITEMS_TABLE" + " where " + "PURCHASE_ITEMS_BILL_ID" + "=? ",
                            new String[]{codeNo});

                    if (cursor != null && cursor.moveToFirst()) {

                        cursor.getString(cursor.getColumnIndex("TOTAL"));

                        ContentValues purchaseDtlsVlues = new ContentValues();

                        // Both totals take the caller's total argument.
                        purchaseDtlsVlues.put("PURCHASE_TOTAL", total);
                        purchaseDtlsVlues.put("PURCHASE_GRAND_TOTAL", total);
                        purchaseDtlsVlues.put("PURCHASE_TYPE", "P");
                        purchaseDtlsVlues.put("PURCHASE_PAYMENT_TYPE", payment);
                        purchaseDtlsVlues.put("PURCHASE_PAID_AMOUNT", pAmount);
                        purchaseDtlsVlues.put("PURCHASE_BALANCE_AMOUNT", balance);
                        purchaseDtlsVlues.put("PURCHASE_DUE_AMOUNT", balance);
                        purchaseDtlsVlues.put("PURCHASE_STATUS", "finish");
                        purchaseDtlsVlues.put("PURCHASE_SYNC_STATUS", "0");

                        // upSt holds the number of rows updated, not an id. It stays -1 only when
                        // no bill item reached this update.
                        upSt = db.update("PURCHASE_DETAILS_TABLE", purchaseDtlsVlues,
                                "PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=?", new String[]{codeNo});
                        cursor.close();
                    }

                    csItemTable.close();
                }

            }
            csPurchaseItemsTable.close();

        }
        // This is true once the details update has run for any item, even if it changed no rows.
        return upSt != -1;
    }

    public String insertSupplier(String name, String contact, String address, String vat,
                                 String remarks, String oldBal) {

        // Names match exactly and case-sensitively. "VALUE EXISTS" is returned instead of a row id
        // when a supplier with that name is already stored.
        Cursor csCusName = db.rawQuery("SELECT * FROM " + "SUPPLIER" + " "
                + "WHERE " + "SUPPLIER_NAME" + " =?", new String[]{name});

        if (csCusName.getCount() > 0) {

            csCusName.moveToLast();
            return "VALUE EXISTS";

        } else {


            ContentValues supplierValues = new ContentValues();

            supplierValues.put("SUPPLIER_NAME", name);
            // This stores the text "null", not SQL NULL, so IS NULL checks on this column will not
            // match it.
            supplierValues.put("SERVER_SUPPLIER_ID", "null");
            supplierValues.put("SUPPLIER_ADDRESS", address);
            supplierValues.put("VAT", vat);
            supplierValues.put("SUPPLIER_CONTACT", contact);
            supplierValues.put("SUPPLIER_REMARKS", remarks);
            supplierValues.put("OldBalance", oldBal);
            supplierValues.put("SUP_SYNC_STATUS", "0");

            final long insert = db.insert("SUPPLIER", null, supplierValues);

            return String.valueOf(insert);
        }
    }

    public Cursor getSalesQuoteItem(String sId, String itemId) {

        Cursor csInTable = db.rawQuery(" select * from SALES_QUOTE_ITEM_TABLE,ITEM_TABLE where SALES_QUOTE_ITEM_TABLE.SQ_ID = ? and SALES_QUOTE_ITEM_TABLE.SALES_QUOTE_ITEM_ITEM_ID = ? ", new String[]{sId, itemId});

        // This returns null instead of an empty cursor, so callers must check for null. An open
        // cursor is returned when rows exist.
        if (csInTable.getCount() > 0) {
            return csInTable;

        } else {
            return null;
        }

    }

    public String[] getBarcodes() {


        final Cursor csBarCodeTable =
                db.rawQuery("SELECT * FROM " + "STOCK_TABLE" + " WHERE " + "BARCODE_ENABLED" + "=CAST(? as INTEGER)"
                        , new String[]{"1"});

        if (csBarCodeTable.getCount() > 0) {

            // One entry is returned per barcode-enabled stock row, and an empty array when there
            // are none.
            String[] barcodes = new String[csBarCodeTable.getCount()];
            int i = 0;
            while (csBarCodeTable.moveToNext()) {
                barcodes[i] = csBarCodeTable.getString(csBarCodeTable.getColumnIndex("BARCODE"));
                i++;
            }
            csBarCodeTable.close();

            return barcodes;
        }else {
            csBarCodeTable.close();
            return new String[]{};
        }
    }

    public String getBankId(String name) {

        String id = "";
        Cursor cs = db.rawQuery("SELECT id FROM " + "banks" + " WHERE name=?", new String[]{name});

        // The first matching bank is used. "" is returned when the name is not found.
        if (cs.moveToFirst()) {

            id = cs.getString(cs.getColumnIndex("id"));

        }
        cs.close();
        return id;
    }

    public String[] getDistinctCustomerNames() {

        Cursor csReceipt = db.rawQuery("SELECT DISTINCT CUSTOMERNAME FROM SALES_RECEIPT_TABLE", new String[]{});

        if (csReceipt.getCount() > 0) {

            // Each name appears once because of DISTINCT, and an empty array is returned when
            // there are no receipts.
            String[] names = new String[csReceipt.getCount()];
            int i = 0;

            while (csReceipt.moveToNext()) {

                names[i] = csReceipt.getString(csReceipt.getColumnIndex("CUSTOMERNAME"));
                i++;
            }

            return names;

        } else {

            return new String[]{};

        }
    }

    public Cursor getCustomerBillsByShop(String fromDate, String toDate, String shopName) {

        // Only finished bills are listed, joined to customers by UUID. The caller must close the
        // returned cursor.
        Cursor cursor = db.rawQuery(" select CUSTOMER.SHOP_NAME ," +
                "BILL_DETAILS_TABLE.DATE, BILL_DETAILS_TABLE.BILL_DETAILS_INVOICE_NUM, BILL_DETAILS_TABLE.BILL_NO, BILL_DETAILS_TABLE.GRAND_TOTAL, BILL_DETAILS_TABLE.NET_TOTAL," +
                " BILL_DETAILS_TABLE.PAID_AMOUNT from " +
                " CUSTOMER, BILL_DETAILS_TABLE WHERE BILL_DETAILS_TABLE.STATUS = ? " +
                "and BILL_DETAILS_TABLE.CUSTOMER_ID = CUSTOMER.UUID " +
                "and DATE(BILL_DETAILS_TABLE.DATE) between ? and ? and CUSTOMER.SHOP_NAME=?",
                new String[]{"Finished", fromDate, toDate, shopName});

        return cursor;

    }

    public String[] getCreditBillTotals() {

        String[] totals = new String[3];

        // Credit totals cover all dates, not a range.
        Cursor cursor = db.rawQuery(" select sum(GRAND_TOTAL) as total," +
                "sum(PAID_AMOUNT) as paid," +
                " sum(BALANCE_AMOUNT) as balance from BILL_DETAILS_TABLE " +
                "where BILL_DETAILS_TABLE.PAYMENT_TYPE = ?" + "  ", new String[]{"credit"});

        if (cursor.moveToFirst()) {

            String total = cursor.getString(cursor.getColumnIndex("total"));
            String paid = cursor.getString(cursor.getColumnIndex("paid"));
            String balance = cursor.getString(cursor.getColumnIndex("balance"));

            totals[0] = total;
            totals[1] = paid;
            totals[2] = balance;

            return totals;

        }
        return null;
    }

    public Cursor getSupplierById(String supplierId) {

        final Cursor cursor = db.rawQuery("select * from SUPPLIER where ID=?",
                new String[]{supplierId});

        // This is null when no supplier has this ID. Otherwise the caller closes the cursor.
        if (cursor.getCount() > 0) {

            return cursor;
        }
        return null;
    }


    /**
     * This is the same sale reversal as adjustSoldStockByItem, but on the stock row with this
     * exact barcode.
     */
    public String adjustSoldStockByBarcode(String id, String qty, String barcode) {

        long upSt = 0;

        Cursor cursor = db.rawQuery("SELECT * FROM " + "STOCK_TABLE" + " WHERE " + "ITEM_ID" + " =? and " + "BARCODE" + "=?", new String[]{id, barcode});

        if (cursor.moveToFirst()) {

            final int stock = cursor.getInt(cursor.getColumnIndex("QUANTITY"));
            final int sld = cursor.getInt(cursor.getColumnIndex("SOLD_STOCK"));
            final int returned = cursor.getInt(cursor.getColumnIndex("RETURN_STOCK"));
            final int remStock = cursor.getInt(cursor.getColumnIndex("REMAINING_STOCK"));

            final ContentValues stockValues = new ContentValues();

            stockValues.put("SOLD_STOCK", sld - Integer.parseInt(qty));
            stockValues.put("REMAINING_STOCK", remStock + Integer.parseInt(qty));
            stockValues.put("STOCK_SYNC_STATUS", "0");

            upSt = db.update("STOCK_TABLE", stockValues, "ITEM_ID" + "=? and " + "BARCODE" + "=?",
                    new String[]{id, barcode});

            cursor.close();

            return String.valueOf(upSt);

        }else {

            cursor.close();
            return null;

        }

    }

}
