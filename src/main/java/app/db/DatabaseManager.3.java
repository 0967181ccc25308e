package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import app.billing.StockReport;
import com.dorvavia.android.transz.model.BarcodeStock;
import com.dorvavia.android.transz.model.IssuedDetail;
import com.dorvavia.android.transz.model.Item;
import com.dorvavia.android.transz.model.ItemGroup;
import com.dorvavia.android.transz.model.MeasuringUnit;
import com.dorvavia.android.transz.model.Party;
import com.dorvavia.android.transz.model.Tax;
import com.dorvavia.android.transz.payment.PaymentDetail;
import java.util.ArrayList;
import java.util.List;

/**
 * Suppressed class-wide because every getColumnIndex result goes straight into a getter; a
 * misspelled column name gives -1 and the getter throws at run time.
 */
@SuppressLint("Range")
public class DatabaseManager {


    public static String billNo;
    public SharedPreferences.Editor prefsEditor;


    String logTag = "DBMANAGER";
    /**
     * Both fields are public and set from outside; db must be open before any method runs, and
     * helper is also needed by importIssuedDetail.
     */
    public LocalDataStore helper;
    public SQLiteDatabase db;

    /**
     * DATE() yields "YYYY-MM-DD" text, so both bounds must use that form for BETWEEN to compare
     * them correctly. Returns a one-element array: "0" when the supplier has no payment in range,
     * otherwise the summed amount as text.
     */
    public String[] getPaidAmountByDateAndSupplier(String startdaet, String enddate, String id) {
        String[] paidamount = {"0"};
        Cursor cursor = db.rawQuery("SELECT * " +
                " FROM PURCHASE_PAYMENT_TABLE WHERE " +
                " DATE(PURCHASE_PAYMENT_TABLE.P_DATE)" +
                " between ? and ? and SUPPLIERID=? " +
                " ", new String[]{startdaet, enddate, id});
        if (cursor.getCount() > 0) {


            Log.d(logTag, "getting_payment_paid_new_date: " + "cursorCount: " + cursor.getCount());
            Cursor ccc = db.rawQuery("SELECT sum(PURCHASE_PAYMENT_TABLE.PURCHASE_AMMOUNT) as paid_amount" +
                            " " +
                            " FROM PURCHASE_PAYMENT_TABLE WHERE " +
                            " DATE(PURCHASE_PAYMENT_TABLE.P_DATE) between ? and ? and SUPPLIERID=? " +
                            " ",
                    new String[]{startdaet, enddate, id});


            if (ccc.moveToFirst()) {
                paidamount[0] = ccc.getString(ccc.getColumnIndex("paid_amount"));


            } else {
                return null;
            }

            return paidamount;
        } else {
            return paidamount;

        }


    }



    public boolean saveItem(Item item) {
        String name = item.getName();
        String arab = null;

        // A name may carry an Arabic name after a '?'
        if (name.contains("?")) {
            // For "Tea?X" name becomes "Tea" and arab "X"; for "Tea?" split drops the trailing
            // empty part, so arab stays null; text after a second '?' is discarded.
            String[] nameSplit = name.split("\\?");
            name = nameSplit[0];
            if (nameSplit.length > 1) {
                arab = nameSplit[1];
            }

        }

        Cursor cursor = db.rawQuery("SELECT * FROM ITEM_TABLE WHERE lower(NAME)=lower(?) OR SERVER_ITEM_AUTO_ID=?", new String[]{name, item.getItemId().toString()});

        ContentValues itemValues = new ContentValues();
        itemValues.put("SERVER_ITEM_AUTO_ID", item.getItemId());
        itemValues.put("NAME", name);
        itemValues.put("ARABIC_NAME", arab);
        itemValues.put("ITEM_BRAND", item.getBrand());
        itemValues.put("HSN_CODE", item.getHsnNo());
        itemValues.put("RATE", item.getSellingPrice());
        itemValues.put("ITEM_PURCHASE_RATE", item.getBuyingPrice());

        Cursor taxCur = db.rawQuery("SELECT * FROM TAX_TABLE WHERE SERVER_TAX_AUTO_ID=?", new String[]{String.valueOf(item.getTaxId())});

        // When no local tax, unit or group matches, its columns stay out of itemValues, so an
        // insert leaves them at the column default and an update keeps the stored values.
        if (taxCur.moveToFirst()) {
            String taxId = taxCur.getString(taxCur.getColumnIndex("TAX_ID"));
            String taxValue = taxCur.getString(taxCur.getColumnIndex("TAX_VALUE"));

            itemValues.put("ITEM_TAX_ID", taxId);
            itemValues.put("ITEM_TAX", taxValue);
        }

        taxCur.close();

        Cursor unitCur = db.rawQuery("SELECT * FROM UNIT_TABLE WHERE SERVER_UNIT_AUTO_ID=?", new String[]{String.valueOf(item.getUnitId())});

        if (unitCur.moveToFirst()) {
            String unitId = unitCur.getString(unitCur.getColumnIndex("UNIT_ID"));
            String unitName = unitCur.getString(unitCur.getColumnIndex("UNIT_NAME"));

            itemValues.put("ITEM_UNIT_ID", unitId);
            itemValues.put("ITEM_UNIT", unitName);
        }
        unitCur.close();
        Cursor itemGroupCur = db.rawQuery("SELECT * FROM item_groups WHERE server_id=?", new String[]{String.valueOf(item.getItemGroupId())});

        if (itemGroupCur.moveToFirst()) {
            itemValues.put("ITEM_GROUP_ID", itemGroupCur.getString(itemGroupCur.getColumnIndex("id")));
        }
        itemGroupCur.close();

        // Rows from the server are stored as synced (1); updateItemRates sets 0, and
        // markItemsSynced turns every 0 back to 1.
        itemValues.put("ITEM_SYNC_STATUS", 1);

        long result;
        if (cursor.moveToFirst()) {
            String itemId = cursor.getString(cursor.getColumnIndex("ID"));

            result = db.update("ITEM_TABLE", itemValues, "lower(NAME)=lower(?)", new String[]{name});
        } else {
            result = db.insert("ITEM_TABLE", null, itemValues);
            String itemId = String.valueOf(result);
        }

        cursor.close();

        // db.update returns a count of changed rows, never -1, so only a failed insert makes this
        // false; an update that touches no row still returns true.
        return result != -1;

    }


    public String updateItemRates(String itemId, String buyingPrice, String sellingPrice) {
        ContentValues values = new ContentValues();
        values.put("ITEM_PURCHASE_RATE", buyingPrice);
        values.put("RATE", sellingPrice);

        // 0 flags the row as changed locally until markItemsSynced sets it back to 1.
        values.put("ITEM_SYNC_STATUS", 0);

        long result = db.update("ITEM_TABLE", values, "ID=?", new String[]{itemId});

        return String.valueOf(result);
    }

    public long markItemsSynced() {

        ContentValues values = new ContentValues();
        values.put("ITEM_SYNC_STATUS", "1");

        // Returns the number of rows flipped from 0 to 1; zero when nothing was pending.
        return db.update("ITEM_TABLE", values, "ITEM_SYNC_STATUS = ? ", new String[]{"0"});

    }





    /**
     * The name match is case-sensitive. Returns "VALUE EXISTS" when the name is already present,
     * otherwise the new row id as text, or "-1" if the insert fails.
     */
    public String addBrand(String brandName) {

        Cursor cursor = db.rawQuery("SELECT * FROM BRAND_TABLE WHERE BRAND_NAME =?", new String[]{brandName});

        if (cursor.getCount() > 0) {

            cursor.moveToLast();
            String BRAND_ID = "VALUE EXISTS";
            return BRAND_ID;

        } else {
            ContentValues values = new ContentValues();
            values.put("BRAND_NAME", brandName);

            long result = db.insert("BRAND_TABLE", null, values);


            String BRAND_ID = result + "";


            return BRAND_ID;
        }
    }






    public Cursor getSalesReceipts(String id, String sales, String startDate, String endDate) {
        Cursor salesReceiptCursor = db.rawQuery("SELECT * " +
                " FROM SALES_RECEIPT_TABLE WHERE " +
                "CUSTOMERID=? and " +
                "SALES_ID=? and " +
                " DATE(S_DATE)" +
                " between ? and ?" +

                "", new String[]{id, sales, startDate, endDate});

        return salesReceiptCursor;
    }



    /**
     * Returns "0" when no line matches all three keys; with several matches the first row's slab
     * is used.
     */
    public String getBillItemTaxSlab(String billNo, String itemId, String barCode) {

        String taxSlab = "0";

        Cursor purchItemsCur = db.rawQuery("SELECT * FROM BILL_ITEMS_TABLE WHERE BILL_NO=? and ITEM_ID=? and BARCODE=?",
                new String[]{billNo, itemId, barCode});
        if (purchItemsCur.moveToFirst()) {
            taxSlab = purchItemsCur.getString(purchItemsCur.getColumnIndex("TAX_SLAB"));

        }

        purchItemsCur.close();

        return taxSlab;
    }

    /**
     * Returns null when the table is empty or no payment falls in the range; otherwise an open
     * cursor that the caller must close.
     */
    public Cursor getPurchasePaymentsByDate(String startDate, String endDate) {
        Cursor cur = db.rawQuery("select * from PURCHASE_PAYMENT_TABLE", new String[]{});
        if (cur.getCount() > 0) {
            cur = db.rawQuery("select * from PURCHASE_PAYMENT_TABLE where DATE(P_DATE) between ? and ?", new String[]{startDate, endDate});
            if (cur.getCount() > 0) {

            } else {
                return null;
            }
        } else {
            return null;
        }

        return cur;
    }
    public Cursor getAllTaxes() {
        Cursor cursor = db.rawQuery(" select * from TAX_TABLE ", new String[]{});

        return cursor;

    }

    /**
     * Returns "1" for an empty table; otherwise the bill number of the row with the highest auto
     * id plus one, passed through resolveSalesQuoteNo, e.g. last "41" gives
     * resolveSalesQuoteNo(42). A non-numeric bill number makes parseInt throw.
     */
    public String getNextSalesQuoteNo() {

        int currentBillNo = 0;
        Cursor cur1 = db.rawQuery("select * from SALES_QUOTE_TABLE ", new String[]{});

        if (cur1.getCount() > 0) {


            Cursor cur = db.rawQuery("SELECT * FROM SALES_QUOTE_TABLE ORDER BY SALES_QUOTE_AUTO_ID" +
                    " DESC LIMIT 1 ", new String[]{});

            if (cur.getCount() > 0) {
                String max = null;
                while (cur.moveToNext()) {
                    max = cur.getString(cur.getColumnIndex("SALES_QUOTE_BILL_NO"));
                }
                Log.d("ddd", max);
                currentBillNo = resolveSalesQuoteNo(Integer.parseInt(max) + 1);

            }
            cur1.close();
            cur.close();
            return String.valueOf(currentBillNo);
        } else {
            return "1";
        }

    }


    /**
     * Returns null when no supplier has this name (case-insensitive); the supplier's UUID, not its
     * row id, is compared with PURCHASE_SUPPLIER_ID.
     */
    public Cursor getPurchaseByInvoiceAndSupplier(String invoice, String supplier) {

        Cursor cursor = db.rawQuery("SELECT * FROM SUPPLIER WHERE lower(SUPPLIER_NAME)=lower(?)", new String[]{supplier});
        Cursor taxCur = null;
        if (cursor != null && cursor.moveToFirst()) {
            String supplierId = cursor.getString(cursor.getColumnIndex("UUID"));
            taxCur = db.rawQuery(" select * from PURCHASE_DETAILS_TABLE" +
                            " where PURCHASE_DETAILS_TABLE.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM =? " +
                            "and PURCHASE_DETAILS_TABLE.PURCHASE_SUPPLIER_ID =?",
                    new String[]{invoice, supplierId});
            cursor.close();
        }


        return taxCur;
    }

    /**
     * Null when the purchase has no payments; otherwise the caller owns and closes the cursor.
     */
    public Cursor getPurchasePayments(String id) {
        Cursor cursor = db.rawQuery(" SELECT PURCHASE_PAYMENT_TABLE.P_DATE,PURCHASE_PAYMENT_TABLE.PAYMENT_NO,PURCHASE_PAYMENT_TABLE.PURCHASE_DUE,PURCHASE_PAYMENT_TABLE.PURCHASE_AMMOUNT FROM PURCHASE_PAYMENT_TABLE WHERE PURCHASE_ID=?", new String[]{id});
        if (cursor.getCount() > 0) {

            Log.d("CUR_SIZE", String.valueOf(cursor.getCount()));

            return cursor;
        } else {

            Log.d("CUR_SIZE", String.valueOf(cursor.getCount()));
            return null;
        }


    }

    public boolean importIssuedDetail(IssuedDetail issuedDetail) {
        List<Item> itemList = issuedDetail.getItems();
        List<Tax> taxList = issuedDetail.getTaxes();
        List<MeasuringUnit> unitList = issuedDetail.getMeasuringUnits();
        List<BarcodeStock> stockList = issuedDetail.getStocks();
        List<ItemGroup> groupList = issuedDetail.getItemGroups();

        // Each flag keeps only the result for the last element of its list, and an empty list
        // leaves its flag false, so the method returns false whenever any of the five lists is
        // empty.
        boolean itemsDone = false, stockDone = false, taxDone = false, unitDone = false, groupsDone = false;
        // Taxes, units and item groups are saved before items because saveItem looks up each
        // item's server tax, unit and group ids in those local tables, and a row not yet saved is
        // left off the item.
        db.beginTransaction();
        try {
            for (Tax tax : taxList) {
                taxDone = saveTax(tax);
            }
            for (MeasuringUnit unit : unitList) {
                unitDone = saveMeasuringUnit(unit);
            }
            for (ItemGroup itemGroup : groupList) {
                groupsDone = helper.saveItemGroup(itemGroup);
            }
            for (Item item : itemList) {
                itemsDone = saveItem(item);
                // Yielding commits the work done so far and opens a new transaction, so a later
                // exception rolls back only what came after the last yield, not the whole import.
                db.yieldIfContendedSafely();
            }
            for (BarcodeStock barcodeStock : stockList) {
                // A flag of 0 goes to issued stock, any other value to barcode stock.
                if (barcodeStock.getBarcodeEnabled() == 0) {
                    stockDone = helper.saveIssuedStock(barcodeStock);
                } else {
                    stockDone = helper.saveBarcodeStock(barcodeStock);
                }
                db.yieldIfContendedSafely();
            }
            // Reached only if no save threw; otherwise endTransaction rolls back everything since
            // the last yield.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return itemsDone && taxDone && unitDone && stockDone && groupsDone;
    }


    public boolean syncParty(Party party) {
        Cursor cursor = db.rawQuery("SELECT id FROM groups WHERE server_id=?", new String[]{String.valueOf(party.getGroupId())});
        String group_id = "";
        if (cursor.moveToFirst()) {
            group_id = cursor.getString(cursor.getColumnIndex("id"));
        }
        cursor.close();

        // Only pending parties (sync_status 0) in the same local group are matched, by
        // case-insensitive name; they receive the server id and become synced.
        cursor = db.rawQuery("SELECT * FROM parties WHERE lower(name)=lower(?) and group_id=? and sync_status=?",
                new String[]{party.getName(), group_id, "0"});

        long rowID = 1;
        if (cursor.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put("server_id", party.getId());
            values.put("sync_status", 1);
            rowID = db.update("parties", values, "lower(name)=lower(?) and group_id=? and sync_status=?",
                    new String[]{party.getName(), group_id, "0"});
        }
        cursor.close();

        // rowID starts at 1 and update returns a row count, so this is true both when no pending
        // party matched and when one was updated.
        return rowID != -1;
    }

    public long markPurchasesSynced() {

        ContentValues values = new ContentValues();
        values.put("PURCHASE_SYNC_STATUS", "1");

        return db.update("PURCHASE_DETAILS_TABLE", values, "PURCHASE_SYNC_STATUS = ? ", new String[]{"0"});
    }
    /**
     * Returns 0 when a customer with this exact shop name exists, otherwise the new row id, or -1
     * if the insert fails.
     */
    public long addCustomer(String shopName, String ownerName, String number, String gstNo, String address,
                            String remarks, String opBalance, int astatus, String gstTpe, int editMode) {

        Cursor cursor = db.rawQuery("SELECT * FROM CUSTOMER WHERE SHOP_NAME =?", new String[]{shopName});

        if (cursor.getCount() > 0) {

            cursor.moveToLast();
            long ID = 0;
            return ID;

        } else {
            ContentValues values = new ContentValues();
            values.put("SHOP_NAME", shopName);
            // Stores the text "null", not SQL NULL, so IS NULL checks do not match it.
            values.put("SERVER_CUSTOMER_ID", "null");
            values.put("OWNER_NAME", ownerName);
            values.put("CONTACT", number);
            values.put("GST_NO", gstNo);
            values.put("GST_TYPE", gstTpe);
            values.put("ADDRESS", address);
            values.put("REMARKS", remarks);
            values.put("OP_BALANCE", opBalance);
            values.put("CUSTOMER_SHOP_CHECKED", astatus);
            values.put("EDIT_MODE", editMode);
            values.put("SYNC_STATUS", "0");

            long result = db.insert("CUSTOMER", null, values);


            return result;

        }


    }

    public Cursor getSalesReceiptsByCustomer(String id) {
        Cursor salesReceiptCursor = db.rawQuery("SELECT * " +
                " FROM SALES_RECEIPT_TABLE WHERE " +
                "CUSTOMERID=? " +


                "", new String[]{id});

        return salesReceiptCursor;
    }




    public List<StockReport> getBarcodeStockList() {
        // The bound string is cast so BARCODE_ENABLED is compared as a number; only
        // barcode-enabled stock rows are reported.
        Cursor c = db.rawQuery("SELECT * FROM STOCK_TABLE WHERE BARCODE_ENABLED=CAST(? as INTEGER)",
                new String[]{"1"});

        List<StockReport> barCodedItemList = new ArrayList<>();
        String barcode;
        String itemName;
        String itemId;
        int itemStock;
        double buyPrice;
        double sellPrice;
        double totalValue;
        double totalSaleValue;
        while (c.moveToNext()) {
            itemId = c.getString(c.getColumnIndex("ITEM_ID"));
            barcode = c.getString(c.getColumnIndex("BARCODE"));
            sellPrice = c.getDouble(c.getColumnIndex("SALES_PRICE"));
            buyPrice = c.getDouble(c.getColumnIndex("PURCHASE_PRICE"));

            itemStock = c.getInt(c.getColumnIndex("REMAINING_STOCK"));
            // Values are quantity times price, e.g. 4 units at 12.5 give 50.0.
            totalValue = itemStock * buyPrice;
            totalSaleValue = itemStock * sellPrice;

            Cursor cursor = db.rawQuery("SELECT NAME FROM ITEM_TABLE WHERE ID=?", new String[]{itemId});

            // A stock row with no matching item is still reported, with an empty name.
            if (cursor.moveToFirst()) {
                itemName = cursor.getString(cursor.getColumnIndex("NAME"));
            } else itemName = "";
            cursor.close();

            StockReport stockReport = new StockReport(barcode, itemName, itemStock, buyPrice, sellPrice, totalValue, totalSaleValue);
            barCodedItemList.add(stockReport);
        }

        c.close();
        return barCodedItemList;
    }

    public Cursor getPurchasesByBillDate(String billDate) {
        Cursor c = db.rawQuery("select * from PURCHASE_DETAILS_TABLE where PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE = ?"
                , new String[]{billDate});
        if (c.getCount() > 0) {
            return c;
        } else c.close();

        return null;
    }

    /**
     * Null when no tax has this local id.
     */
    public String getTaxValue(String taxId) {
        String taxValue;
        Cursor cursor = db.rawQuery("SELECT TAX_VALUE from TAX_TABLE where TAX_ID=?", new String[]{taxId});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            taxValue = cursor.getString(cursor.getColumnIndex("TAX_VALUE"));
            return taxValue;
        } else {
            return null;
        }
    }

    /**
     * Null when no unconverted quote falls in the range; the caller closes a returned cursor.
     */
    public Cursor getUnconvertedSalesQuotes(String start, String end) {
        Cursor c = db.rawQuery("select * from SALES_QUOTE_TABLE where DATE(SALES_QUOTE_DATE) between ? and  ? and SALES_QUOTE_CONVERTED=?",
                new String[]{start, end, "0"});

        if (c.getCount() > 0) {

            return c;
        } else {
            return null;
        }
    }

    public Cursor getUnsyncedFinishedPurchases() {
        Cursor cursor = db.rawQuery("select * from PURCHASE_DETAILS_TABLE WHERE PURCHASE_SYNC_STATUS=? and PURCHASE_STATUS=? " +
                " ", new String[]{"0", "finish"});
        // getCount makes the query run here rather than on the first read; an empty cursor is
        // returned, never null.
        cursor.getCount();

        return cursor;
    }
    /**
     * The number comes from the highest auto id, not from a stored return number: highest 7 gives
     * "8"; an empty table gives "1".
     */
    public String getNextPurchaseReturnNo() {

        int currentBillNo = 0;
        Cursor checkCur = db.rawQuery("select * from PURCHASE_RETURN_TABLE ", new String[]{});

        if (checkCur.getCount() > 0) {

            Cursor cur = db.rawQuery("select max(PURCHASE_RETURN_AUTO_ID) as receiptno from PURCHASE_RETURN_TABLE ", new String[]{});

            if (cur.getCount() > 0) {
                String max = null;
                while (cur.moveToNext()) {
                    max = cur.getString(cur.getColumnIndex("receiptno"));
                }
                Log.d("ddd", max);
                currentBillNo = Integer.parseInt(max) + 1;
            }

            return String.valueOf(currentBillNo);
        } else {
            return "1";
        }
    }
public boolean saveItemWithStock(Item item) {
        String name = item.getName();
        String arab = null;

        // A name may carry an Arabic name after a '?'
        if (name.contains("?")) {
            String[] nameSplit = name.split("\\?");
            name = nameSplit[0];
            if (nameSplit.length > 1) {
                arab = nameSplit[1];
            }

        }
        Cursor cursor = db.rawQuery("SELECT * FROM ITEM_TABLE WHERE lower(NAME)=lower(?) OR SERVER_ITEM_AUTO_ID=?", new String[]{name, item.getItemId().toString()});

        ContentValues itemValues = new ContentValues();
        itemValues.put("SERVER_ITEM_AUTO_ID", item.getItemId());
        itemValues.put("NAME", name);
        itemValues.put("ARABIC_NAME", arab);
        itemValues.put("ITEM_BRAND", item.getBrand());
        itemValues.put("HSN_CODE", item.getHsnNo());
        itemValues.put("RATE", item.getSellingPrice());
        itemValues.put("ITEM_PURCHASE_RATE", item.getBuyingPrice());

        Cursor taxCur = db.rawQuery("SELECT * FROM TAX_TABLE WHERE SERVER_TAX_AUTO_ID=?", new String[]{String.valueOf(item.getTaxId())});

        if (taxCur.moveToFirst()) {
            String taxId = taxCur.getString(taxCur.getColumnIndex("TAX_ID"));
            String taxValue = taxCur.getString(taxCur.getColumnIndex("TAX_VALUE"));

            itemValues.put("ITEM_TAX_ID", taxId);
            itemValues.put("ITEM_TAX", taxValue);
        }

        taxCur.close();

        Cursor unitCur = db.rawQuery("SELECT * FROM UNIT_TABLE WHERE SERVER_UNIT_AUTO_ID=?", new String[]{String.valueOf(item.getUnitId())});

        if (unitCur.moveToFirst()) {
            String unitId = unitCur.getString(unitCur.getColumnIndex("UNIT_ID"));
            String unitName = unitCur.getString(unitCur.getColumnIndex("UNIT_NAME"));

            itemValues.put("ITEM_UNIT_ID", unitId);
            itemValues.put("ITEM_UNIT", unitName);
        }
        unitCur.close();
        Cursor itemGroupCur = db.rawQuery("SELECT * FROM item_groups WHERE server_id=?", new String[]{String.valueOf(item.getItemGroupId())});

        if (itemGroupCur.moveToFirst()) {
            itemValues.put("ITEM_GROUP_ID", itemGroupCur.getString(itemGroupCur.getColumnIndex("id")));
        }
        itemGroupCur.close();

        itemValues.put("ITEM_SYNC_STATUS", 1);

        long result;
        String itemId;
        if (cursor.moveToFirst()) {
            itemId = cursor.getString(cursor.getColumnIndex("ID"));

            result = db.update("ITEM_TABLE", itemValues, "lower(NAME)=lower(?)", new String[]{name});
        } else {
            result = db.insert("ITEM_TABLE", null, itemValues);
            itemId = String.valueOf(result);
        }

        cursor.close();

        ContentValues stockValues = new ContentValues();
        stockValues.put("ITEM_ID", itemId);
        stockValues.put("BARCODE_ENABLED", 0);
        stockValues.put("SERVER_STOCK_ITEM_ID", item.getItemId());
        stockValues.put("PURCHASE_PRICE", item.getBuyingPrice());
        stockValues.put("SALES_PRICE", item.getSellingPrice());
        stockValues.put("QUANTITY", item.getTotalStock());
        stockValues.put("SOLD_STOCK", item.getSoldStock());
        stockValues.put("PURCHASE_STOCK", item.getPurchasedStock());
        stockValues.put("REMAINING_STOCK", item.getStock());
        stockValues.put("STOCK_SYNC_STATUS", 1);
        // Each item keeps a single non-barcode stock row: it is updated when present, inserted
        // otherwise.
        cursor = db.rawQuery("SELECT * FROM STOCK_TABLE WHERE ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)",
                new String[]{itemId, "0"});

        if (cursor.moveToFirst()) {
            db.update("STOCK_TABLE", stockValues, "ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)",
                    new String[]{itemId, "0"});
        } else {
            db.insert("STOCK_TABLE", null, stockValues);
        }
        cursor.close();

        // Reflects only the item write; the stock write's result is not checked.
        return result != -1;
    }

    public boolean syncPaymentDetail(PaymentDetail paymentDetail) {
        // This local billNo shadows the static field of the same name.
        String billNo = getPaymentNoPrefix();

        int billNoLength = billNo.length();

        // The local payment number is the server's payment number without its prefix
        String paymentNo = paymentDetail.getPaymentNo().substring(billNoLength);


        // Only a pending payment (PAYMENT_STATUS 0) for this purchase and number is matched;
        // setting it to 1 stops it from matching again.
        Cursor cursor = db.rawQuery("SELECT * FROM PURCHASE_PAYMENT_TABLE WHERE PAYMENT_STATUS=CAST(? as INTEGER) and PURCHASE_ID=? and P_NO=?",
                new String[]{"0", paymentDetail.getPurchaseBillNo(), paymentNo});


        long rowID = -1;
        if (cursor.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put("SERVER_ID", paymentDetail.getId());
            values.put("PAYMENT_STATUS", 1);
            rowID = db.update("PURCHASE_PAYMENT_TABLE", values, "PAYMENT_STATUS=CAST(? as INTEGER) and PURCHASE_ID=? and P_NO=?",
                    new String[]{"0", paymentDetail.getPurchaseBillNo(), paymentNo});
        }
        cursor.close();

        // rowID stays -1 when no pending payment matches, so false here means nothing was waiting,
        // not only a failed write.
        return rowID != -1;
    }

    public long markPurchaseItemsSynced() {

        ContentValues values = new ContentValues();
        values.put("PURCHASE_ITEM_SYNC_STATUS", "1");

        return db.update("PURCHASE_ITEMS_TABLE", values,
                "PURCHASE_ITEM_SYNC_STATUS = ? ", new String[]{"0"});
    }



}
