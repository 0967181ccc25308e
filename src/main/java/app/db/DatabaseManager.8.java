package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvavia.android.transz.expense.Expense;
import com.dorvavia.android.transz.model.Group;
import com.dorvavia.android.transz.model.StockIn;
import com.dorvavia.android.transz.model.Supplier;
import com.dorvavia.android.transz.model.Tax;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

// This file holds one section of a larger database access class. This section covers purchase bills,
// stock intake, suppliers, taxes, expenses and groups. The members below are used here but are
// declared in other sections:
// public String updateItemRates(String itemId, String purchaseRate, String salesRate)
// String getCurrentTime()
// public String getBillPrefix()
@SuppressLint("Range")
public class DatabaseManager {

    /**
     * Static, so it is shared by every instance. createPurchaseBill sets it to the supplier
     * invoice number of the last bill created.
     */
    public static String currentKey;
    public SQLiteDatabase db;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;


    public LocalDataStore helper;
    public UserAccountDao session;

    public boolean saveStockIn(StockIn stockIn) {

        // Extract bill number without prefix
        int prefixLength = helper.getBillPrefix().length();
        // The bill number arrives with the shop's bill prefix in front, and rows keep only the
        // part after it. With prefix "PB", "PB1045" is stored as "1045". A bill number shorter
        // than the prefix makes substring throw.
        String originalBillNo = stockIn.getBillNo().substring(prefixLength);


        String selectQuery = "SELECT * FROM STOCK_IN_REPORTS WHERE BILL_NO=?";
        String[] selectionArgs = {String.valueOf(originalBillNo)};
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
        long result;
        ContentValues values = new ContentValues();
        values.put("STOCK_IN_SERVER_ID", stockIn.getServerId());
        values.put("BILL_NO", originalBillNo);
        values.put("QUANTITY", stockIn.getQuantity());
        values.put("DATE", stockIn.getDate());
        values.put("TIME", stockIn.getTime());
        values.put("REMARKS", stockIn.getRemarks());
        values.put("SYNC_STATUS", 1);


        // When no local item has this server id, itemAutoId stays "" and ITEM_ID is not put. On
        // the update path, columns not put keep their old values.
        String itemAutoId = "";

        Cursor itemCursor = db.rawQuery(
                "SELECT ID FROM ITEM_TABLE WHERE SERVER_ITEM_AUTO_ID=?",
                new String[]{String.valueOf(stockIn.getItemServerId())}
        );
        if (itemCursor.moveToFirst()) {
            itemAutoId = itemCursor.getString(itemCursor.getColumnIndex("ID"));
            values.put("ITEM_ID", itemAutoId);
        }
        itemCursor.close();

        // Fetch STOCK_ID from STOCK_TABLE
        Cursor stockCursor = db.rawQuery(
                "SELECT STOCK_ID FROM STOCK_TABLE WHERE ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)",
                new String[]{itemAutoId, "0"}
        );
        // The query binds "0" as text, and CAST turns it into an integer to match the
        // BARCODE_ENABLED column. Only the non-barcode stock row is linked.
        if (stockCursor.moveToFirst()) {
            String stockId = stockCursor.getString(stockCursor.getColumnIndex("STOCK_ID"));
            values.put("STOCK_ID", stockId);
        }
        stockCursor.close();


        // The existence cursor opened above stays open through the item and stock lookups. It
        // decides update versus insert, keyed by the unprefixed BILL_NO.
        if (cursor.moveToFirst()) {
            result = db.update("STOCK_IN_REPORTS", values, "BILL_NO=?", new String[]{originalBillNo});
        } else {
            result = db.insert("STOCK_IN_REPORTS", null, values);
        }
        cursor.close();

        // update returns the number of rows changed and never -1. Only a failed insert makes this
        // false.
        return result != -1;

    }


    public List<Group> getUnsyncedGroups() {
        String query = "SELECT * FROM groups WHERE sync_status=?";
        // sync_status 0 selects groups not yet uploaded. Nothing here marks them as synced.
        Cursor cursor = db.rawQuery(query, new String[]{"0"});

        List<Group> groupList = new ArrayList<>();
        long userAutoId = session.getCurrentUser().getUserId();
        long companyId = helper.getCompany().getCompanyId();

        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String type = cursor.getString(cursor.getColumnIndex("type"));

            // Server id is left null. User and company come from the current session, not from the
            // row.
            Group group = new Group(null, userAutoId, companyId, name, type);
            groupList.add(group);
        }
        cursor.close();
        return groupList;
    }

    public List<Expense> getUnsyncedExpenses() {
        String query = "SELECT * FROM expenses WHERE sync_status=?";
        Cursor cursor = db.rawQuery(query, new String[]{"0"});

        List<Expense> expenseList = new ArrayList<>();

        // Expense bill numbers are stored without the prefix, and it is put back here. Stored
        // "1045" becomes "PB1045" when the prefix is "PB".
        String prefix = getBillPrefix();
        long userAutoId = session.getCurrentUser().getUserId();
        long companyId = helper.getCompany().getCompanyId();

        while (cursor.moveToNext()) {
            @SuppressLint("Range") String billNo = cursor.getString(cursor.getColumnIndex("bill_no"));
            billNo = prefix + billNo;

            @SuppressLint("Range") String type = cursor.getString(cursor.getColumnIndex("type"));
            @SuppressLint("Range") String groupId = cursor.getString(cursor.getColumnIndex("group_id"));
            @SuppressLint("Range") String partyId = cursor.getString(cursor.getColumnIndex("party_id"));
            @SuppressLint("Range") String categoryId = cursor.getString(cursor.getColumnIndex("category_id"));
            @SuppressLint("Range") String name = cursor.getString(cursor.getColumnIndex("name"));
            @SuppressLint("Range") double amount = cursor.getDouble(cursor.getColumnIndex("amount"));
            @SuppressLint("Range") String remarks = cursor.getString(cursor.getColumnIndex("remarks"));
            @SuppressLint("Range") String dateTime = cursor.getString(cursor.getColumnIndex("date_time"));

            Long serverGroupId = null;
            Long serverPartyId = null;
            Long serverCategoryId = null;

            // A "G" expense points to a group and a party, and any other type points to a
            // category. Only those server ids are looked up; the rest stay null. type must not be
            // null.
            if (type.equals("G")) {
                // Get server ID for Group
                Cursor groupCursor = db.rawQuery("SELECT server_id FROM groups WHERE id=?", new String[]{groupId});
                if (groupCursor.moveToFirst()) {
                    serverGroupId = groupCursor.getLong(groupCursor.getColumnIndex("server_id"));
                }
                groupCursor.close();

                // Get server ID for Party
                Cursor partyCursor = db.rawQuery("SELECT server_id FROM parties WHERE id=?", new String[]{partyId});
                if (partyCursor.moveToFirst()) {
                    serverPartyId = partyCursor.getLong(partyCursor.getColumnIndex("server_id"));
                }
                partyCursor.close();
            } else {
                // Get server ID for Category
                Cursor categoryCursor = db.rawQuery("SELECT server_id FROM categories WHERE id=?", new String[]{categoryId});
                if (categoryCursor.moveToFirst()) {
                    serverCategoryId = categoryCursor.getLong(categoryCursor.getColumnIndex("server_id"));
                }
                categoryCursor.close();
            }

            Expense expense = new Expense(
                    null,
                    userAutoId,
                    companyId,
                    billNo,
                    serverGroupId,
                    serverPartyId,
                    serverCategoryId,
                    name,
                    amount,
                    type,
                    remarks,
                    dateTime
            );

            expenseList.add(expense);
        }

        cursor.close();
        return expenseList;
    }

    public String getPurchaseBillNoByServerId(String serverId) {
        String q = "SELECT PURCHASE_BILL_NO FROM PURCHASE_DETAILS_TABLE WHERE PURCHASE_DETAILS_SERVER_ID=?";
        Cursor c = db.rawQuery(q, new String[]{serverId});
        // Returns "0" when no purchase has this server id.
        String billNo = "0";
        if (c.moveToFirst()) {
            billNo = c.getString(c.getColumnIndex("PURCHASE_BILL_NO"));
        }
        c.close();
        return billNo;
    }


    /**
     * Counts only "finish" bills, with both range ends inclusive. Dates should be yyyy-MM-dd to
     * match date(). SQL sum over no rows is NULL, so the result is null then.
     */
    public String getPurchaseTotal(String startedDate, String endDate) {
        String total = null;
        String q = "SELECT sum(PURCHASE_TOTAL) as total FROM PURCHASE_DETAILS_TABLE WHERE date(PURCHASE_BILL_DATE) between ? and ? and PURCHASE_STATUS = ?";
        Cursor c;

        c = db.rawQuery(q, new String[]{startedDate, endDate, "finish"});

        if (c.moveToFirst()) {
            total = c.getString(c.getColumnIndex("total"));

        }

        return total;
    }


    /**
     * Returns {"0","0","0"} when no finished bill falls in the range. Otherwise it returns the
     * sums as text, in the order total, paid, balance.
     */
    public String[] getPurchaseSummary(String start_date, String end_date) {
        String[] arr = new String[]{"0", "0", "0"};
        String q = "select *  from PURCHASE_DETAILS_TABLE WHERE date(PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE) between ? and ?  and PURCHASE_STATUS=?   ";
        Cursor c0 = db.rawQuery(q, new String[]{start_date, end_date, "finish"});

        if (c0.getCount() > 0) {
            c0 = db.rawQuery("select sum(PURCHASE_TOTAL) as total , sum(PURCHASE_PAID_AMOUNT) as paid , sum(PURCHASE_BALANCE_AMOUNT) as balance  from PURCHASE_DETAILS_TABLE WHERE date(PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE) between ? and ?  and PURCHASE_STATUS=?   ", new String[]{start_date, end_date, "finish"});

            if (c0.moveToFirst()) {
                @SuppressLint("Range") String total = c0.getString(c0.getColumnIndex("total"));
                @SuppressLint("Range") String paid = c0.getString(c0.getColumnIndex("paid"));
                @SuppressLint("Range") String balance = c0.getString(c0.getColumnIndex("balance"));

                arr[0] = total;
                arr[1] = paid;
                arr[2] = balance;
                return arr;
            } else {

                return null;
            }
        } else {

            return arr;
        }

    }


    /**
     * Creates a pending purchase header with zero totals, and completePurchaseBill later fills in
     * totals and sets "finish". Returns the new row id as text, "-1" if the insert fails.
     */
    public String createPurchaseBill(String purchase_bill_no, String supplier_name, String bill_date, String supplier_id, String supplier_invoice_no) {
        String date_time;
        ContentValues cv = new ContentValues();
        cv.put("PURCHASE_BILL_NO", purchase_bill_no);
        cv.put("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM", supplier_invoice_no);
        cv.put("PURCHASE_SUPPLIER", supplier_name);
        cv.put("PURCHASE_SUPPLIER_ID", supplier_id);

        cv.put("PURCHASE_BILL_DATE", bill_date);
        cv.put("PURCHASE__BILL_GENERATED_DATE", currentDate());
        cv.put("PURCHASE_TIME", getCurrentTime());

        LocalDateTime now = LocalDateTime.now();
        date_time = now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        cv.put("PURCHASE_DATETIME", date_time);
        cv.put("PURCHASE_TOTAL", "0");
        cv.put("PURCHASE_GRAND_TOTAL", "0");
        cv.put("PURCHASE_TYPE", "P");
        cv.put("PURCHASE_STATUS", "pending");
        cv.put("PURCHASE_SYNC_STATUS", "0");
        long res = db.insert("PURCHASE_DETAILS_TABLE", null, cv);
        // Purchase items use the supplier invoice number as their bill id, as the joins in
        // completePurchaseBill show.
        currentKey = supplier_invoice_no;

        return String.valueOf(res);
    }


    /**
     * Returns null instead of an empty cursor. Callers must check for null and close the cursor.
     */
    public Cursor getPurchasePayments() {
        String q0 = " select * from PURCHASE_PAYMENT_TABLE ";
        Cursor c0 = db.rawQuery(q0, new String[]{});
        if (c0.getCount() > 0) {

            return c0;
        } else {

            return null;
        }

    }

    public void updatePurchaseStatus(String inv_no, String status) {

        ContentValues updateValues = new ContentValues();
        updateValues.put("PURCHASE_STATUS", status);
        // Matched by supplier invoice number, so every header sharing that number changes.
        db.update("PURCHASE_DETAILS_TABLE", updateValues, "PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=?", new String[]{inv_no});

    }


    public String composeReport(String item_id, String item_name, String op_stock, String purchase_rate, String purchase_stock, String sales_rate, String sales_stock, String adj_stock, String profit, String available_stock, String cur_date, String return_stock, String closing_stock, String remarks) {
        return "";
    }

    public Cursor getPurchaseItemsByBillId(String bill_no) {
        String purchaseItemsById = "select * from PURCHASE_ITEMS_TABLE where PURCHASE_ITEMS_BILL_ID=?";
        Cursor c = db.rawQuery(purchaseItemsById, new String[]{bill_no});
        if (c.getCount() > 0) {

            return c;
        } else {

            return null;
        }

    }

    public Cursor getPendingQuoteItems() {
        String quoteItemsQuery = "select * from SALES_QUOTE_ITEM_TABLE WHERE SALES_QUOTE_ITEM_STATUS=? ";
        Cursor c = db.rawQuery(quoteItemsQuery, new String[]{"0"});
        if (c.getCount() > 0) {

            return c;
        } else {

            return null;
        }

    }

    /**
     * One entry per TAX_TABLE row, in cursor order. Returns an empty array when there are no rows.
     */
    public String[] listTaxValues() {
        String[] arr1 = new String[]{};
        Cursor c1 = db.rawQuery("SELECT * FROM TAX_TABLE", new String[]{});
        int i = 0;
        if (c1.getCount() > 0) {

            arr1 = new String[c1.getCount()];

            while (c1.moveToNext()) {
                @SuppressLint("Range") String tax_value = c1.getString(c1.getColumnIndex("TAX_VALUE"));
                arr1[i] = tax_value;

                i = i + 1;
            }
        }

        return arr1;
    }

    public String[] getTaxValues2() {
        String[] arr1 = new String[]{};
        Cursor c1 = db.rawQuery("SELECT * FROM TAX_TABLE", new String[]{});
        int i = 0;

        if (c1.getCount() > 0) {

            arr1 = new String[c1.getCount()];

            while (c1.moveToNext()) {
                @SuppressLint("Range") String tax_value = c1.getString(c1.getColumnIndex("TAX_VALUE"));
                arr1[i] = tax_value;
                i = i + 1;
            }
        }

        return arr1;
    }

    /**
     * Uses only the first retail ("R"), non-edit-mode customer with this shop name. All eight
     * slots stay null when none matches.
     */
    public String[] getCustomerByShopName(String shop_name) {
        String shopNameQry = "SELECT * FROM CUSTOMER WHERE SHOP_NAME=? and CUSTOMER_TYPE=? and EDIT_MODE=?";
        Cursor c = db.rawQuery(shopNameQry, new String[]{shop_name, "R", "0"});

        String[] temp = new String[8];
        if (c.getCount() > 0) {

            c.moveToFirst();

            temp[0] = c.getString(c.getColumnIndex("ID"));
            temp[1] = c.getString(c.getColumnIndex("SHOP_NAME"));
            temp[2] = c.getString(c.getColumnIndex("GST_NO"));
            temp[3] = c.getString(c.getColumnIndex("CONTACT"));
            temp[4] = c.getString(c.getColumnIndex("OP_BALANCE"));
            temp[5] = c.getString(c.getColumnIndex("ADDRESS"));
            temp[6] = c.getString(c.getColumnIndex("REMARKS"));
            temp[7] = c.getString(c.getColumnIndex("ARABIC_NAME"));

        }

        c.close();
        return temp;

    }

    public Cursor getCashBillsBetween(String fromDate, String toDate) {
        Cursor c9 = db.rawQuery(" select * from BILL_DETAILS_TABLE where BILL_DETAILS_TABLE.PAYMENT_TYPE =? and DATE(BILL_DETAILS_TABLE.DATE) between ? and ?", new String[]{"cash", fromDate, toDate});
        if (c9.getCount() > 0) {
            return c9;
        } else {
            return null;
        }

    }


    /**
     * Unlike the method above, this returns the cursor even when it is empty.
     */
    public Cursor getCashBills() {
        Cursor c9 = db.rawQuery(" select BILL_DETAILS_TABLE.DATE,BILL_DETAILS_TABLE.CUSTOMER_ID,BILL_DETAILS_TABLE.BILL_NO,BILL_DETAILS_TABLE.GRAND_TOTAL from BILL_DETAILS_TABLE where BILL_DETAILS_TABLE.PAYMENT_TYPE =? ", new String[]{"cash"});
        c9.getCount();
        return c9;

    }

    public Cursor getRetailCustomers() {
        String q5 = "SELECT * FROM CUSTOMER WHERE CUSTOMER_TYPE=? and EDIT_MODE=?";
        Cursor c2 = db.rawQuery(q5, new String[]{"R", "0"});
        return c2;

    }

    public Cursor getStockByItemId(String itemId) {
        return db.rawQuery("SELECT REMAINING_STOCK,OPEN_STOCK FROM STOCK_TABLE WHERE ITEM_ID=?", new String[]{itemId});
    }

    String currentDate() {
        Calendar cal = Calendar.getInstance();
        // Locale.US keeps the digits ASCII on any device, so SQL date() comparisons on these
        // strings keep working.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String date = simpleDateFormat.format(cal.getTime());

        return date;
    }


    /**
     * Null contact, address, VAT and remarks are replaced with "" on the passed object itself. The
     * save is an upsert keyed by UUID.
     */
    public boolean saveSupplier(Supplier supplier) {

        // Check if supplier exists
        String q5 = "SELECT * FROM SUPPLIER WHERE UUID =?";
        Cursor c = db.rawQuery(q5, new String[]{supplier.getUuid()});

        // Set default values if null
        if (supplier.getContact() == null) supplier.setContact("");
        if (supplier.getAddress() == null) supplier.setAddress("");
        if (supplier.getVat() == null) supplier.setVat("");
        if (supplier.getRemarks() == null) supplier.setRemarks("");

        ContentValues cv = new ContentValues();
        cv.put("UUID", supplier.getUuid());
        cv.put("SERVER_SUPPLIER_ID", supplier.getServerId());
        cv.put("SUPPLIER_NAME", supplier.getName());
        cv.put("SUPPLIER_CONTACT", supplier.getContact());
        cv.put("VAT", supplier.getVat());
        cv.put("SUPPLIER_ADDRESS", supplier.getAddress());
        cv.put("SUPPLIER_REMARKS", supplier.getRemarks());
        cv.put("OldBalance", supplier.getOldBalance());
        cv.put("SUP_SYNC_STATUS", 1);

        long res;
        if (c.moveToFirst()) { // supplier exists -> update
            res = db.update("SUPPLIER", cv, "UUID =?", new String[]{supplier.getUuid()});
        } else {
            res = db.insert("SUPPLIER", null, cv);
        }

        c.close(); // close cursor

        return res != -1;
    }


    public boolean saveTax(Tax tax) {

        String q5 = "SELECT * FROM TAX_TABLE WHERE TAX_VALUE=?";

        // Taxes are keyed by value. Saving a second tax with the same value overwrites the first
        // one's server id and type.
        Cursor c = db.rawQuery(q5, new String[]{String.valueOf(tax.getTax())});

        ContentValues cv = new ContentValues();
        cv.put("SERVER_TAX_AUTO_ID", tax.getRecordId());
        cv.put("TAX_VALUE", tax.getTax());
        cv.put("TAX_TYPE", tax.getTaxType());
        cv.put("TAX_SYNC_STATUS", 1);

        long res;

        if (c.moveToFirst()) {

            res = db.update("TAX_TABLE", cv, "TAX_VALUE=?", new String[]{String.valueOf(tax.getTax())});
        } else {

            res = db.insert("TAX_TABLE", null, cv);
        }
        c.close();
        return res != -1;
    }

    /**
     * Returns how many suppliers moved from sync status 0 to 1.
     */
    public long markSuppliersSynced() {

        ContentValues pm = new ContentValues();
        pm.put("SUP_SYNC_STATUS", "1");

        long res;

        res = db.update("SUPPLIER", pm, "SUP_SYNC_STATUS = ? ", new String[]{"0"});

        return res;
    }


    public long markTaxesSynced() {

        ContentValues pm = new ContentValues();
        pm.put("TAX_SYNC_STATUS", "1");

        long res;

        res = db.update("TAX_TABLE", pm, "TAX_SYNC_STATUS = ? ", new String[]{"0"});

        return res;
    }


    /**
     * Removes every line of this item in the bill, barcode lines included. The barcode variant
     * below removes only the line with that barcode.
     */
    public String deleteBillItem(String billNo, String itemId) {

        String[] barCodeId = new String[]{billNo, itemId};

        long res = db.delete("BILL_ITEMS_TABLE", "BILL_NO=? and ITEM_ID=?", barCodeId);

        return String.valueOf(res);
    }

    public String deleteBillItemByBarcode(String billNo, String itemId, String barcode) {

        String[] barCodeId = new String[]{billNo, itemId, barcode};

        long res = db.delete("BILL_ITEMS_TABLE", "BILL_NO=? and ITEM_ID=? and BARCODE=?", barCodeId);

        return String.valueOf(res);
    }

    /**
     * tx is stored as both total and grand total, pa as paid, ba as balance and due, and pt as
     * payment type. sp is the supplier name and inv the supplier invoice number.
     */
    public String completePurchaseBill(String gt, String tx, String pa, String ba, String pt, String sp, String inv) {

        String q3 = "SELECT * FROM SUPPLIER WHERE SUPPLIER_NAME=?";
        Cursor c = db.rawQuery(q3, new String[]{sp});

        Cursor c2 = null;
        // The supplier is found by name, and only the first match is used.
        if (c.moveToFirst()) {

            String supplier_id = c.getString(c.getColumnIndex("UUID"));

            String q4 = "SELECT pi.* FROM PURCHASE_ITEMS_TABLE pi,PURCHASE_DETAILS_TABLE pd WHERE pi.PURCHASE_ITEMS_BILL_ID = pd.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM AND  pd.PURCHASE_SUPPLIER_ID=? AND pi.PURCHASE_ITEMS_BILL_ID=?";

            c2 = db.rawQuery(q4, new String[]{supplier_id, inv});


            if (c2.getCount() > 0) {
                while (c2.moveToNext()) {

                    float purchase_rate = c2.getFloat(c2.getColumnIndex("PURCHASE_ITEM_PURCHASE_RATE"));
                    float sales_rate = c2.getFloat(c2.getColumnIndex("PURCHASE_ITEM_SALES_RATE"));
                    String pid = c2.getString(c2.getColumnIndex("PURCHASE_AUTO_ITEM_ID"));
                    String name = c2.getString(c2.getColumnIndex("PURCHASE_ITEM_NAME"));
                    String qty = c2.getString(c2.getColumnIndex("PURCHASE_ITEM_QTY"));
                    @SuppressLint("Range") int is_package = c2.getInt(c2.getColumnIndex("IS_PACKAGE"));
                    @SuppressLint("Range") int pack_qty = c2.getInt(c2.getColumnIndex("PACK_QTY"));

                    // PURCHASE_ITEM_QTY must parse as a whole number, or parseInt throws. Packed
                    // lines are counted in units: 3 packs of 12 give 36.
                    int quantity = Integer.parseInt(qty);


                    if (is_package == 1) {
                        quantity = quantity * pack_qty;
                    }

                    ContentValues cv = new ContentValues();
                    cv.put("EDIT_MODE", 0);
                    // EDIT_MODE 0 marks the purchase line as no longer editable.
                    db.update("PURCHASE_ITEMS_TABLE", cv, "PURCHASE_AUTO_ITEM_ID=?", new String[]{pid});


                    // The item is matched by name, first match only. Lines whose name has no item
                    // get no rate or stock update.
                    Cursor c3 = db.rawQuery("SELECT * FROM ITEM_TABLE WHERE NAME=? ", new String[]{name});
                    if (c3.moveToFirst()) {

                        String item_id = c3.getString(c3.getColumnIndex("ID"));

                        if (is_package == 1) {
                            // Package rates are per pack, so they are turned into per-unit rates.
                            // A pack rate of 120 with PACK_QTY 12 gives 10.0. Float division by a
                            // PACK_QTY of 0 gives Infinity or NaN, not an exception.
                            purchase_rate = purchase_rate / (float) pack_qty;
                        }

                        if (is_package == 1) {
                            sales_rate = sales_rate / (float) pack_qty;
                        }

                        String ipr = String.valueOf(purchase_rate);
                        String isr = String.valueOf(sales_rate);

                        updateItemRates(item_id, ipr, isr);

                        Cursor c8 = db.rawQuery("SELECT * FROM STOCK_TABLE WHERE ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", new String[]{item_id, "0"});
                        // Only an existing non-barcode stock row is updated. No stock row is
                        // created when none exists.
                        if (c8 != null && c8.moveToFirst()) {
                            // Stock exists for the item -> update logic
                            @SuppressLint("Range") int op_stock = c8.getInt(c8.getColumnIndex("QUANTITY"));
                            @SuppressLint("Range") int remaining_stock = c8.getInt(c8.getColumnIndex("REMAINING_STOCK"));
                            @SuppressLint("Range") int purchase_stock = c8.getInt(c8.getColumnIndex("PURCHASE_STOCK"));


                            ContentValues cv1 = new ContentValues();
                            cv1.put("ITEM_ID", item_id);
                            // QUANTITY, PURCHASE_STOCK and REMAINING_STOCK each grow by the unit
                            // quantity. Remaining stock of 10 plus 36 units becomes 46.
                            cv1.put("QUANTITY", op_stock + quantity);

                            cv1.put("PURCHASE_STOCK", purchase_stock + quantity);
                            remaining_stock = remaining_stock + quantity;
                            cv1.put("REMAINING_STOCK", remaining_stock);


                            cv1.put("PURCHASE_PRICE", purchase_rate);
                            cv1.put("SALES_PRICE", sales_rate);

                            db.update("STOCK_TABLE", cv1, "ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", new String[]{item_id, "0"});

                            c8.close();
                        }

                        // This runs inside the item loop, so the header is written once for each
                        // matched item, each time with the same values.
                        Cursor c5 = db.rawQuery("select sum(pi.PURCHASE_ITEM_TOTAL) as TOTAL from PURCHASE_ITEMS_TABLE pi, PURCHASE_DETAILS_TABLE pd where pi.PURCHASE_ITEMS_BILL_ID=pd.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM and pi.PURCHASE_ITEMS_BILL_ID = ?", new String[]{inv});
                        if (c5 != null && c5.moveToFirst()) {
                            c5.getString(c5.getColumnIndex("TOTAL"));
                            prefs.getString("PURCHASE_PREFIX", "");
                            ContentValues cv2 = new ContentValues();
                            cv2.put("PURCHASE_TOTAL", tx);
                            cv2.put("PURCHASE_GRAND_TOTAL", tx);
                            cv2.put("PURCHASE_TYPE", "P");
                            cv2.put("PURCHASE_PAYMENT_TYPE", pt);
                            cv2.put("PURCHASE_PAID_AMOUNT", pa);
                            cv2.put("PURCHASE_BALANCE_AMOUNT", ba);
                            cv2.put("PURCHASE_DUE_AMOUNT", ba);
                            cv2.put("PURCHASE_STATUS", "finish");
                            cv2.put("PURCHASE_SYNC_STATUS", "0");
                            db.update("PURCHASE_DETAILS_TABLE", cv2, "PURCHASE_SUPPLIER_ID=? and PURCHASE_DETAILS_BILL_ID=?", new String[]{supplier_id, inv});
                            c5.close();

                        }
                    }
                    c3.close();
                }
                c2.close();

            }

        }

        c.close();
        // Returns "null" when no supplier matched the name. Otherwise it returns the cursor's
        // string form, so callers can only tell those two cases apart.
        return String.valueOf(c2);
    }

}
