package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.dorvavia.android.transz.income.Income;
import com.dorvavia.android.transz.model.Bank;
import com.dorvavia.android.transz.model.Group;
import com.dorvavia.android.transz.model.Item;
import java.util.ArrayList;
import java.util.List;

// SQL helpers for saving, updating and reading groups, items, bills, payments, incomes, taxes and stock.
@SuppressLint("Range")
public class DatabaseManager {
    public SQLiteDatabase db;
    public UserAccountDao session;
    public LocalDataStore helper;
    String logTag = "DBMANAGER";
    public SharedPreferences.Editor prefsEditor;

    /**
     * Upserts by case-insensitive name and stores the group as already synced. On the update path
     * the result is always true, because update returns a row count, even when zero.
     */
    public boolean saveGroup(Group group) {
        // A group with the same name (case-insensitive) is updated instead of inserted again
        String q = "SELECT * FROM groups WHERE lower(name)=lower(?)";
        Cursor c = this.db.rawQuery(q, new String[]{group.getName()});

        // Create a ContentValues object to hold the group data
        ContentValues cv = new ContentValues();
        cv.put("server_id", group.getId());
        cv.put("name", group.getName());
        cv.put("type", group.getType());
        cv.put("sync_status", 1);

        // Update the existing row if one was found, otherwise insert a new one
        long result;
        if (c.moveToFirst()) {
            result = this.db.update("groups", cv, "lower(name)=lower(?)", new String[]{group.getName()});
        } else {
            result = this.db.insert("groups", null, cv);
        }
        c.close();

        return result != -1;
    }

    /**
     * Overwrites the item by local ID and flags it unsynced. Returns true even when no row has
     * that ID.
     */
    public boolean updateItem(String id, String itemName, String rate, String purchase_rate,String itemtax, String itemPrintName,
                              String itemAltName, String itemUnit, String itemUnitId, String itemTaxId, String item_arabic_name, long group_id) {
        ContentValues cv = new ContentValues();
        cv.put("NAME", itemName);
        cv.put("ITEM_GROUP_ID", group_id);
        cv.put("ARABIC_NAME", item_arabic_name);
        cv.put("RATE", rate);
        cv.put("ITEM_PURCHASE_RATE", purchase_rate);
        cv.put("ITEM_TAX", itemtax);
        cv.put("PRINT_NAME", itemPrintName);
        cv.put("ALTERNATIVE_NAME",itemAltName);
        cv.put("ITEM_UNIT", itemUnit);
        cv.put("ITEM_UNIT_ID", itemUnitId);
        cv.put("ITEM_TAX_ID",itemTaxId);
        cv.put("ITEM_SYNC_STATUS", 0);
        long status = this.db.update("ITEM_TABLE", cv, "ID=?", new String[]{id});
        return status != -1;
    }

    /**
     * Adds qtyToAdjust to SOLD_STOCK and subtracts it from REMAINING_STOCK for the item and
     * barcode. Example: sold 5 and remaining 20 with a qty of 3 give 8 and 17. A negative qty
     * reverses a sale. A non-numeric qty throws NumberFormatException. Returns the updated row
     * count as text, or null when no stock row exists.
     */
    public String adjustStock(String itemId, String qtyToAdjust, String barcode) {

        String[] values = {itemId, barcode};
        Cursor c = this.db.rawQuery("SELECT * FROM STOCK_TABLE WHERE ITEM_ID =? and BARCODE=?", values);
        if (c.moveToFirst()) {
            int quantity = c.getInt(c.getColumnIndex("QUANTITY"));

            // update sold and remaining counts

            int sold_stock = c.getInt(c.getColumnIndex("SOLD_STOCK"));
            sold_stock += Integer.parseInt(qtyToAdjust);

            c.getInt(c.getColumnIndex("RETURN_STOCK"));

            int remaining_stock = c.getInt(c.getColumnIndex("REMAINING_STOCK"));
            remaining_stock -= Integer.parseInt(qtyToAdjust);

            ContentValues cv = new ContentValues();
            cv.put("SOLD_STOCK", sold_stock);
            cv.put("REMAINING_STOCK", remaining_stock);
            // Flags the row for the next upload.
            cv.put("STOCK_SYNC_STATUS", "0");


            long status = this.db.update("STOCK_TABLE", cv, "ITEM_ID=? and BARCODE=?", new String[]{itemId, barcode});
            c.close();
            return String.valueOf(status);
        }
        c.close();
        return null;
    }

    /**
     * Stores a free-text line: ITEM_ID and BILL_UNIT_ID are empty and SERVER_BILL_AUTO_ITEM_ID is
     * the text "null", not SQL NULL. billitem_name must not be null. Returns the new row id as
     * text, or "-1" if the insert fails.
     */
    public String insertBillItem(String bill_no, String billitem_name, String billitem_quantity, String billitem_rate, String billitem_totalamount, String billitem_tax_amount, String billitem_unit,
                                 String qty_type, String bill_item_agent, String billitem_deletefor_salesitem) {
        ContentValues cv = new ContentValues();
        cv.put("BILL_NO", bill_no);
        cv.put("SERVER_BILL_AUTO_ITEM_ID", "null");
        cv.put("ITEM_ID", "");
        cv.put("BILL_ITEM_OTHER_NAME", billitem_name.toUpperCase());
        cv.put("QUANTITY", billitem_quantity);
        cv.put("RATE", billitem_rate);
        cv.put("TOTAL", billitem_totalamount);
        cv.put("TAX_AMOUNT", billitem_tax_amount);
        cv.put("BILL_UNIT_ID", "");
        cv.put("BILL_DATE", currentDate());
        cv.put("QTY_TYPE", qty_type);
        cv.put("BILL_TOTQ", billitem_quantity);
        cv.put("BILL_DELETE_SALE_ITEM", billitem_deletefor_salesitem);
        cv.put("BILL_ITEM_SYNC_STATUS", "0");
        long id = db.insert("BILL_ITEMS_TABLE", null, cv);

        return String.valueOf(id);
    }

    /**
     * Pays against the first purchase bill found for bill_no. Any part of the amount above that
     * bill's due is recorded as a sales receipt. If the bill has no due, the whole amount becomes
     * a sales receipt. Always returns null.
     */
    public String recordPaymentReceipt(String p_no, String customer_name
            , String sales_id, String payment_no, String receipt_no, String note, String bill_no, String customer_id, String ammount
            , String method, String date, String bankAccount, String reference

    ) {

        String due_amount = null;
        Cursor c = this.db.rawQuery("select * from PURCHASE_DETAILS_TABLE where PURCHASE_DETAILS_BILL_ID=?", new String[]{bill_no});
        // A fresh cursor's moveToNext lands on the first row, so only the first matching row's due
        // is used.
        if (c.getCount() > 0) {
            c.moveToNext();
            due_amount = c.getString(c.getColumnIndex("PURCHASE_DUE_AMOUNT"));
        }
        String table;
        ContentValues cv;
        // Only the exact string "0" counts as settled. A missing bill row also sends the whole
        // amount to SALES_RECEIPT_TABLE.
        if (due_amount != null && !due_amount.equals("0")) {
            cv = new ContentValues();
            cv.put("PURCHASE_ID", sales_id);
            cv.put("PAYMENT_NO", payment_no);
            cv.put("P_NO", p_no);
            cv.put("PAYMENT_STATUS", "0");
            cv.put("SUPPLIERID", customer_id);
            cv.put("SUPPLIERNAME", customer_name);
            cv.put("P_TYPE", "sr");
            cv.put("P_DATE", currentDate());

            // Both values must parse as whole numbers. A value like "12.5" falls into the empty
            // catch: the due is left as it was, and the payment row is still inserted, but without
            // PURCHASE_AMMOUNT.
            try {
                // Example: with a due of 100, an amount of 150 sets the due to 0, writes 100 on
                // the payment row and writes 50 as a sales receipt. An amount of 40 leaves a due
                // of 60 and writes 40 on the payment row.
                if (Integer.parseInt(ammount) > Integer.parseInt(due_amount)) {
                    // The due is cleared and the surplus is recorded as a sales receipt
                    ContentValues mCv = new ContentValues();
                    mCv.put("PURCHASE_DUE_AMOUNT", "0");

                    this.db.update("PURCHASE_DETAILS_TABLE", mCv, "PURCHASE_DETAILS_BILL_ID =? ", new String[]{bill_no});

                    int amount = Integer.parseInt(ammount) - Integer.parseInt(due_amount);

                    ContentValues rCv = new ContentValues();
                    rCv.put("SALES_ID", sales_id);
                    rCv.put("RECEIPT_NO", receipt_no);
                    rCv.put("RECEIPT_SYNC_STATUS", "0");
                    rCv.put("CUSTOMERID", customer_id);
                    rCv.put("CUSTOMERNAME", customer_name);
                    rCv.put("S_TYPE", "sr");
                    rCv.put("S_DATE", currentDate());
                    rCv.put("SALES_AMMOUNT", String.valueOf(amount));
                    this.db.insert("SALES_RECEIPT_TABLE", null, rCv);
                } else {
                    int paid = Integer.parseInt(ammount);
                    int amount = Integer.parseInt(due_amount) - paid;

                    ContentValues mCv = new ContentValues();
                    mCv.put("PURCHASE_DUE_AMOUNT", amount);
                    this.db.update("PURCHASE_DETAILS_TABLE", mCv, "PURCHASE_DETAILS_BILL_ID =? ", new String[]{bill_no});
                    // Reusing due_amount makes PURCHASE_AMMOUNT the amount actually paid instead
                    // of the earlier due.
                    due_amount = ammount;
                }
                cv.put("PURCHASE_AMMOUNT", due_amount);
            } catch (NumberFormatException ex) {
            }
            table = "PURCHASE_PAYMENT_TABLE";
        } else {
            cv = new ContentValues();
            cv.put("SALES_ID", sales_id);
            cv.put("RECEIPT_NO", receipt_no);
            cv.put("RECEIPT_SYNC_STATUS", "0");
            cv.put("CUSTOMERID", customer_id);
            cv.put("CUSTOMERNAME", customer_name);
            cv.put("S_TYPE", "sr");
            cv.put("S_DATE", currentDate());
            cv.put("SALES_AMMOUNT", ammount);
            table = "SALES_RECEIPT_TABLE";
        }
        this.db.insert(table, null, cv);

        return null;
    }

    /**
     * Returns an empty list when there are no banks.
     */
    public List<String> getBankNames() {
        String query = "SELECT name FROM banks";
        Cursor c = this.db.rawQuery(query, new String[0]);

        List<String> bank_list = new ArrayList<>();
        while(c.moveToNext()) {
            bank_list.add(c.getString(c.getColumnIndex("name")));
        }
        c.close();
        return bank_list;
    }

    /**
     * Only customers of type "R" are searched. Returns the first match's contact, or "" when there
     * is none.
     */
    public String getCustomerContact(String shop_name){
        String[] whereArgs = new String[] {"R", shop_name};
        Cursor c = this.db.rawQuery("SELECT CONTACT FROM CUSTOMER WHERE CUSTOMER_TYPE =? and SHOP_NAME = ?", whereArgs);
        String ph_no = "";
        if(c.getCount() > 0) {
            c.moveToFirst();

            ph_no = c.getString(c.getColumnIndex("CONTACT"));
        }
        c.close();
        return ph_no;
    }

    /**
     * Returns "" when no supplier has this server id.
     */
    public String getSupplierUuid(long server_supplier_id){
        String[] whereArgs = new String[] {String.valueOf(server_supplier_id)};
        Cursor c = this.db.rawQuery("SELECT UUID FROM SUPPLIER WHERE SERVER_SUPPLIER_ID=?", whereArgs);
        String ph_no = "";
        if(c.moveToFirst()){

            ph_no = c.getString(c.getColumnIndex("UUID"));

        }
        c.close();
        return ph_no;
    }

    /**
     * Both SQ_ID and SALES_QUOTE_BILL_NO are compared with the same bill number. Returns null when
     * there are no rows; otherwise the caller must close the cursor.
     */
    public Cursor getSalesQuoteItems(String bill_no) {
        Log.d(logTag, "get_quote_item_from_sales: enter");
        Log.d(logTag, "get_quote_item_from_sales: billNo: "+String.valueOf(bill_no));
        String[] whereArgs = new String[]{bill_no, bill_no};

        // Get quote items for the given sales quote bill number
        String query = "select * from SALES_QUOTE_ITEM_TABLE bit, SALES_QUOTE_TABLE bdt, ITEM_TABLE it where bit.SQ_ID=? and bdt.SALES_QUOTE_BILL_NO=? and it.ID=bit.SALES_QUOTE_ITEM_ITEM_ID ";
        Cursor cursor = this.db.rawQuery(query, whereArgs);
        if (cursor.getCount() > 0) {
            Log.d(logTag, "get_quote_item_from_sales: if not null");
            return cursor;
        } else {
            Log.d(logTag, "get_quote_item_from_sales: else null");
        }
        return null;
    }

    /**
     * An aggregate without GROUP BY always yields one row, so when the item has no bill lines the
     * four sums come back null instead of the method returning null. Only indexes 0 to 3 of the
     * array are filled.
     */
    public String[] getItemSalesSummary(String itemid) {

        String[] whereArgs = new String[]{itemid};
        Cursor c = this.db.rawQuery(" select ITEM_TABLE.NAME,sum(BILL_ITEMS_TABLE.SOLED_QTY) as soled_qty,sum(BILL_ITEMS_TABLE.PURCHASE_LAST_RATE) as last_p_rate,sum(BILL_ITEMS_TABLE.SOLED_SALES_RATE) as soled_rate,sum(BILL_ITEMS_TABLE.SOLED_PROFIT) as profit" +

                " from ITEM_TABLE,BILL_ITEMS_TABLE where ITEM_TABLE.ID = BILL_ITEMS_TABLE.ITEM_ID and BILL_ITEMS_TABLE.ITEM_ID =? ", whereArgs);
        String[] result = new String[10];

        if (c.moveToFirst()) {


            String soled_qty = "";

            soled_qty = c.getString(c.getColumnIndex("soled_qty"));

            String last_p_rate = "";

            last_p_rate = c.getString(c.getColumnIndex("last_p_rate"));

            String soled_rate = "";

            soled_rate = c.getString(c.getColumnIndex("soled_rate"));

            String profit = "";

            profit = c.getString(c.getColumnIndex("profit"));


            result[0] = soled_qty;
            result[1] = last_p_rate;
            result[2] = soled_rate;
            result[3] = profit;
            return result;


        }
        return null;

    }

    /**
     * Returns {"0"} when nothing matches. DATE() yields YYYY-MM-DD text, so both bounds must use
     * that format, and BETWEEN includes both ends.
     */
    public String[] getPurchasePaidAmount(String supplierId, String purchaseId, String startDate, String endDate) {
        String[] totals = {"0"};
        Cursor d = db.rawQuery("SELECT * FROM PURCHASE_PAYMENT_TABLE WHERE SUPPLIERID=? and PURCHASE_ID=? and  DATE(P_DATE) between ? and ?", new String[]{supplierId, purchaseId, startDate, endDate});
        if (d.getCount() > 0) {
            Cursor c = db.rawQuery("SELECT sum(PURCHASE_PAYMENT_TABLE.PURCHASE_AMMOUNT) as paid_amount  FROM PURCHASE_PAYMENT_TABLE WHERE SUPPLIERID=? and PURCHASE_ID=? and  DATE(P_DATE) between ? and ?", new String[]{supplierId, purchaseId, startDate, endDate});
            if (c.moveToFirst()) {
                totals[0] = c.getString(c.getColumnIndex("paid_amount"));
                return totals;
            }
        } else return totals;

        return null;
    }

    /**
     * Upserts an income received from the server and stores it as already synced. Group incomes
     * are keyed by bill number, group and party; category incomes by bill number and category.
     */
    public boolean saveIncome2(Income income) {
        int billNoStartsAt = this.getBillPrefix().length();
        // Strips as many leading characters as the bill prefix is long. With a three-character
        // prefix, "ABC42" becomes "42". A bill number shorter than the prefix throws
        // StringIndexOutOfBoundsException.
        String billNo = income.getBillNo().substring(billNoStartsAt);

        // If the income already exists with the same bill number, we just update it. Otherwise, we add this as a new income
        ContentValues cv_income = new ContentValues();
        cv_income.put("server_id", income.getId());
        cv_income.put("bill_no", billNo);
        cv_income.put("name", income.getName());
        cv_income.put("amount", income.getAmount());
        cv_income.put("type", income.getType());
        cv_income.put("remarks", income.getRemarks());
        cv_income.put("date_time", income.getDateTime());

        // Saved as already synced
        cv_income.put("sync_status", 1);

        Cursor c_inc;
        long result;

        // Any type other than "G" is stored as a category income. getType() must not be null.
        if (income.getType().equals("G")) {
            // For group incomes, we will also store the group id and party id

            // Find the group using its server-id
            Cursor c_gr = this.db.rawQuery("SELECT id FROM groups WHERE server_id=?", new String[]{income.getGroupId().toString()});
            // If no group has this server id, the local id stays null and is written as null.
            String temp_gr_id = null;
            if (c_gr.moveToFirst()) {
                temp_gr_id = c_gr.getString(c_gr.getColumnIndex("id"));
            }
            c_gr.close();

            // Find the party using its server-id
            Cursor c_pa = this.db.rawQuery("SELECT id FROM parties WHERE server_id=?", new String[]{income.getPartyId().toString()});
            String temp_pa_id = null;
            if (c_pa.moveToFirst()) {
                temp_pa_id = c_pa.getString(c_pa.getColumnIndex("id"));
            }
            c_pa.close();

            cv_income.put("group_id", temp_gr_id);
            cv_income.put("party_id", temp_pa_id);
            cv_income.put("category_id", (String) null);

            // To check if the current income already exists
            c_inc = this.db.rawQuery("SELECT * FROM incomes WHERE bill_no=? and group_id=? and party_id=?", new String[]{billNo, temp_gr_id, temp_pa_id});
            if (!c_inc.moveToFirst()) {
                // It doesn't exist, so we should create a new one
                result = this.db.insert("incomes", null, cv_income);
            } else {
                // It already exists, so we should only update it
                result = this.db.update("incomes", cv_income, "bill_no=? and group_id=? and party_id=?", new String[]{billNo, temp_gr_id, temp_pa_id});
            }
        } else {
            // For category incomes, we will only store the category id

            // Find the category using its server-id
            Cursor c_cat = this.db.rawQuery("SELECT id FROM categories WHERE server_id=?", new String[]{String.valueOf(income.getCategoryId())});
            String temp_cat_id = null;
            if (c_cat.moveToFirst()) {
                temp_cat_id = c_cat.getString(c_cat.getColumnIndex("id"));
            }
            c_cat.close();

            cv_income.put("group_id", (String) null);
            cv_income.put("party_id", (String) null);
            cv_income.put("category_id", temp_cat_id);

            // To check if the current income already exists
            c_inc = this.db.rawQuery("SELECT * FROM incomes WHERE bill_no=? and category_id=?", new String[]{billNo, temp_cat_id});
            if (!c_inc.moveToFirst()) {
                // It doesn't exist, so we should create a new one
                result = this.db.insert("incomes", null, cv_income);
            } else {
                // It already exists, so we should only update it
                result = this.db.update("incomes", cv_income, "bill_no=? and category_id=?", new String[]{billNo, temp_cat_id});
            }
        }

        c_inc.close();
        return result != -1;
    }
    /**
     * Sets the server id on the item and marks it synced. The lookup matches the name
     * case-insensitively or by server id, but the update matches NAME with a plain =, which is
     * case-sensitive in SQLite. A row found only through lower() or the server id is left
     * unchanged, yet true is still returned, because update returns a row count rather than -1.
     */
    public boolean markItemSynced(Item item) {
        Log.d(logTag, "updateItemSyncStatus: enter");
        boolean success = false;
        /*
         * This method is for updating ITEM_TABLE with SERVER_ITEM_AUTO_ID and ITEM_SYNC_STATUS
         * */
        String itemName = item.getName();
        // Only the part of the name before "?" is matched
        if (itemName.contains("?")) {
            // Example: "Tea?500g" is matched as "Tea".
            itemName = itemName.split("\\?")[0];
        }
        Log.d(logTag, "updateItemSyncStatus: itemName: "+itemName);
        Cursor c = this.db.rawQuery("SELECT * FROM ITEM_TABLE WHERE lower(NAME)=lower(?) OR SERVER_ITEM_AUTO_ID=?", new String[]{itemName, item.getId().toString()});
        long updateStatus = -1;
        if (c.moveToFirst()) {
            ContentValues cv = new ContentValues();
            cv.put("SERVER_ITEM_AUTO_ID", item.getId());
            cv.put("ITEM_SYNC_STATUS", 1);
            updateStatus = this.db.update("ITEM_TABLE", cv, "NAME=?", new String[]{itemName});
        }
        c.close();
        if (updateStatus != -1) success = true;
        return success;
    }

    /**
     * Returns the number of customers whose status changed from "0" to "1".
     */
    public long markCustomersSynced() {
        // Marks every unsynced customer as synced
        ContentValues cv = new ContentValues();
        cv.put("SYNC_STATUS", "1");
        return this.db.update("CUSTOMER", cv, "SYNC_STATUS = ? ", new String[]{"0"});
    }

    /**
     * Like insertBillItem, but flagged as a spot entry with tax columns. IGST receives the full
     * tax amount, and SGST and CGST are stored as given. getTaxSlabTotals sums these rows by
     * TAX_SLAB and BILL_NO.
     */
    public String insertBillItemWithTax(String bill_no, String billitem_name, String billitem_quantity, String billitem_rate
            , String billitem_totalamount, String billitem_tax_amount,
                                        String billitem_unit, String qty_type, String bill_item_agent, String billitem_deletefor_salesitem,
                                        String tax_slab, String unit_id, String sgst, String cgst) {
        ContentValues cv = new ContentValues();
        cv.put("BILL_NO", bill_no);
        cv.put("SERVER_BILL_AUTO_ITEM_ID", "null");
        cv.put("ITEM_ID", "");
        cv.put("BILL_ITEM_OTHER_NAME", billitem_name.toUpperCase());
        cv.put("QUANTITY", billitem_quantity);
        cv.put("RATE", billitem_rate);
        cv.put("TOTAL", billitem_totalamount);
        cv.put("TAX_AMOUNT", billitem_tax_amount);
        cv.put("IGST", billitem_tax_amount);
        cv.put("SGST", sgst);
        cv.put("CGST", cgst);
        cv.put("BILL_UNIT_ID", unit_id);
        cv.put("BILL_DATE", currentDate());
        cv.put("QTY_TYPE", qty_type);
        cv.put("BILL_TOTQ", billitem_quantity);
        cv.put("BILL_DELETE_SALE_ITEM", billitem_deletefor_salesitem);
        cv.put("BILL_ITEM_SYNC_STATUS", "0");
        cv.put("IS_SPOTENTRY", 1);
        cv.put("TAX_SLAB", tax_slab);
        long id = db.insert("BILL_ITEMS_TABLE", null, cv);

        return String.valueOf(id);
    }

    /**
     * The sales-side twin of recordPaymentReceipt. The due comes from BILL_DETAILS_TABLE, the
     * payment is recorded as a sales receipt, and any part above the due is inserted into
     * PURCHASE_PAYMENT_TABLE. Always returns null.
     */
    public String recordSalesPayment(String r_no, String customer_name
            , String sales_id, String receipt_no, String payment_no, String note, String bill_no, String customer_id, String ammount
            , String method, String date, String bankAccount, String reference) {

        Cursor c = this.db.rawQuery("select * from BILL_DETAILS_TABLE where BILL_NO=?", new String[]{bill_no});
        String due_amount = null;
        if (c.getCount() > 0) {
            c.moveToNext();
            due_amount = c.getString(c.getColumnIndex("DUE_AMOUNT"));
        }
        String table;
        ContentValues cv;

        // Only the exact string "0" counts as settled. A missing bill or a settled one puts the
        // whole amount into PURCHASE_PAYMENT_TABLE.
        if (due_amount != null && !due_amount.equals("0")) {
            cv = new ContentValues();
            cv.put("SALES_ID", sales_id);
            cv.put("RECEIPT_NO", receipt_no);
            cv.put("R_NO", r_no);
            cv.put("RECEIPT_SYNC_STATUS", "0");
            cv.put("CUSTOMERID", customer_id);
            cv.put("CUSTOMERNAME", customer_name);
            cv.put("S_TYPE", "sr");
            cv.put("S_DATE", currentDate());

            // A non-integer amount or due skips the due update and inserts the receipt without
            // SALES_AMMOUNT.
            try {
                // Example: with a due of 100, an amount of 150 sets the due to 0, writes 100 as
                // SALES_AMMOUNT and writes 50 as a purchase payment. An amount of 40 leaves a due
                // of 60 and writes 40.
                if (Integer.parseInt(ammount) > Integer.parseInt(due_amount)) {
                    // The due is cleared and the surplus is recorded as a purchase payment
                    ContentValues mCv = new ContentValues();
                    mCv.put("DUE_AMOUNT", "0");

                    this.db.update("BILL_DETAILS_TABLE", mCv, "BILL_NO =? ", new String[]{bill_no});

                    int amount = Integer.parseInt(ammount) - Integer.parseInt(due_amount);

                    ContentValues rCv = new ContentValues();
                    rCv.put("PURCHASE_ID", sales_id);
                    rCv.put("PAYMENT_NO", payment_no);
                    rCv.put("PAYMENT_STATUS", "0");
                    rCv.put("SUPPLIERID", customer_id);
                    rCv.put("SUPPLIERNAME", customer_name);
                    rCv.put("P_TYPE", "sr");
                    rCv.put("P_DATE", currentDate());
                    rCv.put("PURCHASE_AMMOUNT", String.valueOf(amount));

                    this.db.insert("PURCHASE_PAYMENT_TABLE", null, rCv);
                } else {
                    int paid = Integer.parseInt(ammount);
                    int amount = Integer.parseInt(due_amount) - paid;

                    ContentValues mCv = new ContentValues();
                    mCv.put("DUE_AMOUNT", amount);
                    this.db.update("BILL_DETAILS_TABLE", mCv, "BILL_NO =? ", new String[]{bill_no});
                    // Reusing due_amount makes SALES_AMMOUNT the amount actually paid.
                    due_amount = ammount;
                }
                cv.put("SALES_AMMOUNT", due_amount);
            } catch (NumberFormatException ex) {
            }
            table = "SALES_RECEIPT_TABLE";
        } else {
            cv = new ContentValues();
            cv.put("PURCHASE_ID", sales_id);
            cv.put("PAYMENT_NO", payment_no);
            cv.put("PAYMENT_STATUS", "0");
            cv.put("SUPPLIERID", customer_id);
            cv.put("SUPPLIERNAME", customer_name);
            cv.put("P_TYPE", "sr");
            cv.put("P_DATE", currentDate());
            cv.put("PURCHASE_AMMOUNT", ammount);
            table = "PURCHASE_PAYMENT_TABLE";
        }
        this.db.insert(table, null, cv);

        return null;
    }

    /**
     * Each bank gets the first user's outlet and the current group, with a null id. session and
     * helper must be set before this is called.
     */
    public List<Bank> getUnsyncedBanks() {
        String query = "SELECT * FROM banks WHERE sync_status=?";
        Cursor c = this.db.rawQuery(query, new String[]{"0"});
        List<Bank> unsyncedBanks = new ArrayList<>();
        long outletId = this.session.getFirstUser().getOutletId();
        long groupId = this.helper.getCurrentGroup().getId();
        while(c.moveToNext()) {
            String name = c.getString(c.getColumnIndex("name"));
            int is_default = c.getInt(c.getColumnIndex("is_default"));
            unsyncedBanks.add(new Bank(null, outletId, groupId, name, is_default));
        }
        c.close();
        return unsyncedBanks;
    }

    /**
     * Returns three "0" values when the supplier has no bills in range. Otherwise it returns the
     * total, paid and balance sums in that order.
     */
    public String[] getPurchaseTotals(String startDate, String endDate, String supplierId) {
        String[] totals = {"0", "0", "0"};
        Cursor d = this.db.rawQuery("select *  from PURCHASE_DETAILS_TABLE WHERE DATE(PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE) between ?  and ? and PURCHASE_SUPPLIER_ID=? ", new String[]{startDate, endDate, supplierId});
        if (d.getCount() > 0) {
            Cursor c = this.db.rawQuery("select sum(PURCHASE_GRAND_TOTAL) as total , sum(PURCHASE_PAID_AMOUNT) as paid , sum(PURCHASE_BALANCE_AMOUNT) as balance  from PURCHASE_DETAILS_TABLE WHERE DATE(PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE) between ?  and ? and PURCHASE_SUPPLIER_ID=? ", new String[]{startDate, endDate, supplierId});
            if (c.moveToFirst()) {
                String total = "";
                total = c.getString(c.getColumnIndex("total"));

                String paid = "";
                paid = c.getString(c.getColumnIndex("paid"));

                String balance = "";
                balance = c.getString(c.getColumnIndex("balance"));


                totals[0] = total;
                totals[1] = paid;
                totals[2] = balance;
                return totals;
            }
        } else return totals;
        return null;
    }

    /**
     * An aggregate always returns one row. Every element is null when no line matches the slab and
     * bill.
     */
    public String[] getTaxSlabTotals(String taxSlab, String billNo) {
        String[] taxSlabTotals = new String[4];
        Cursor c = this.db.rawQuery("SELECT SUM(TOTAL) as total, SUM(IGST) as igst, SUM(SGST) as sgst, SUM(CGST) as cgst FROM BILL_ITEMS_TABLE WHERE TAX_SLAB = ? and BILL_NO = ?", new String[]{taxSlab, billNo});
        while (c.moveToNext()) {
            taxSlabTotals[0] = c.getString(c.getColumnIndex("total"));
            taxSlabTotals[1] = c.getString(c.getColumnIndex("igst"));
            taxSlabTotals[2] = c.getString(c.getColumnIndex("sgst"));
            taxSlabTotals[3] = c.getString(c.getColumnIndex("cgst"));
        }
        c.close();
        return taxSlabTotals;
    }

    /**
     * The "0" defaults are replaced by nulls when the quote has no items, because the aggregate
     * row still exists.
     */
    public String[] getSalesQuoteTotals(String billid) {
        Cursor c = this.db.rawQuery("select sum(SALES_QUOTE_ITEM_TOTAL) as total, sum(SALES_QUOTE_ITEM_TAX_AMOUNT) as tax from SALES_QUOTE_ITEM_TABLE where SQ_ID = ?", new String[]{billid});
        String[] totals = {"0", "0"};

        if (c.moveToFirst()) {
            String total = "";
            total = c.getString(c.getColumnIndex("total"));

            String tax_total = "";
            tax_total = c.getString(c.getColumnIndex("tax"));

            totals[0] = total;
            totals[1] = tax_total;
            return totals;

        }
        return totals;
    }

    /**
     * Never returns null. The cursor may be empty, and the caller must close it.
     */
    public Cursor getPurchaseDetailsByBill(String id) {
        Cursor cursor = this.db.rawQuery(" select * from PURCHASE_DETAILS_TABLE where PURCHASE_DETAILS_TABLE.PURCHASE_BILL_NO =? ", new String[]{id});
        int count = cursor.getCount();
        return cursor;
    }
}
