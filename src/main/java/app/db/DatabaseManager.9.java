package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.billing.Amount;
import app.billing.BillNum;
import app.billing.PersonName;
import com.dorvavia.android.transz.income.Income;
import com.dorvavia.android.transz.model.MeasuringUnit;
import com.dorvavia.android.transz.model.Party;
import com.dorvavia.android.transz.purchase.PurchaseOrderItem;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import app.sync.Category2;

/**
 * Suppressing lint here covers every getColumnIndex() call. These return -1 for a column absent
 * from the query, so the names read must match the selected columns and aliases.
 */
@SuppressLint("Range")
public class DatabaseManager {
    public LocalDataStore helper;
    public SQLiteDatabase db;
    public UserAccountDao session;

    /**
     * Marks the local purchase row for this item as synced and stores its server id. If no
     * ITEM_TABLE row has the item's server id, itemID stays "" and nothing matches, so the result
     * is false.
     */
    public boolean updateSyncStatusItem(PurchaseOrderItem item) {
        boolean ok = true;

        String itemID = "";
        long update_result = -1;
        Cursor c = db.rawQuery("SELECT ID FROM ITEM_TABLE WHERE SERVER_ITEM_AUTO_ID=?", new String[]{item.getItemServerId().toString()});
        if (c.moveToFirst()) {
            itemID = c.getString(c.getColumnIndex("ID"));
        }
        c.close();

        String billPrefix = helper.getBillPrefix();

        // Stored barcodes are kept without the prefix
        String itemBarcode = item.getBarcode();
        // replace() strips every occurrence of the prefix, not only a leading one: with prefix
        // "AB", "AB123" becomes "123" and "AB12AB" becomes "12". The barcode must be in this
        // stripped form to match the stored BARCODE.
        if (itemBarcode != null && !itemBarcode.isEmpty() && itemBarcode.contains(billPrefix)) {
            itemBarcode = itemBarcode.replace(billPrefix, "");
        }
        // For barcode-enabled items the barcode is part of the match. Otherwise every row for this
        // bill and item is updated.
        if (item.getBarcodeEnabled() == 1) {
            Cursor cr = db.rawQuery("SELECT PURCHASE_ITEMS_BILL_ID FROM PURCHASE_ITEMS_TABLE WHERE PURCHASE_ITEMS_BILL_ID=? and PURCHASE_ITEM_ID=? and BARCODE=?", new String[]{item.getPurchaseBillId().toString(), itemID, itemBarcode});
            if (cr.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("PURCHASE_ITEM_SERVER_ID", item.getServerId());
                values.put("PURCHASE_ITEM_SYNC_STATUS", 1);
                update_result = db.update("PURCHASE_ITEMS_TABLE", values, "PURCHASE_ITEMS_BILL_ID=? and PURCHASE_ITEM_ID=? and BARCODE=?", new String[]{item.getPurchaseBillId().toString(), itemID, itemBarcode});
            }
            cr.close();
        } else {
            Cursor cr = db.rawQuery("SELECT PURCHASE_ITEMS_BILL_ID FROM PURCHASE_ITEMS_TABLE WHERE PURCHASE_ITEMS_BILL_ID=? and PURCHASE_ITEM_ID=? ", new String[]{item.getPurchaseBillId().toString(), itemID});
            if (cr.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("PURCHASE_ITEM_SERVER_ID", item.getServerId());
                values.put("PURCHASE_ITEM_SYNC_STATUS", 1);
                update_result = db.update("PURCHASE_ITEMS_TABLE", values, "PURCHASE_ITEMS_BILL_ID=? and PURCHASE_ITEM_ID=? ", new String[]{item.getPurchaseBillId().toString(), itemID});
            }
            cr.close();
        }

        // update() returns a row count and never -1, so this stays -1 only when no matching
        // purchase row was found. The method returns true even if the update touched zero rows.
        if (update_result == -1) {
            ok = false;
        }
        return ok;
    }




    /**
     * Flips every unsynced unit to synced in one statement and returns how many rows changed.
     */
    public long updateSyncStatusUnit() {
        ContentValues values = new ContentValues();
        values.put("UNIT_SYNC_STATUS", "1");
        long ok =
                db.update("UNIT_TABLE", values,
                        "UNIT_SYNC_STATUS = ? ",
                        new String[]{"0"});

        return ok;
    }

    /**
     * Inserts the row as unsynced ("0"). Returns the new row id as text, or "-1" if the insert
     * failed.
     */
    public String insertPurchaseItem(
            String purchase_id,
            String billid,
            String itemname,
            String brand,
            String itemqty,
            String purchaserate,
            String salesrate,
            String itemtax,
            String unitid,
            String itemtotal,
            String itemid,
            String stockqty,
            String paymenttype,
            String balanceamount,
            String paidamount,
            String itemvat,
            String costcode, int is_package, int pack_qty
    ) {
        ContentValues values = new ContentValues();
        values.put("PURCHASE_ITEMS_BILL_ID", billid);
        values.put("PURCHASE_SUPPLIER_INVOICE_NUM", purchase_id);
        values.put("PURCHASE_ITEM_NAME", itemname);
        values.put("PURCHASE_ITEM_ID", itemid);
        values.put("COST_CODE", costcode);
        values.put("PURCHASE_ITEM_BRAND", brand);
        values.put("PURCHASE_ITEM_PURCHASE_RATE", purchaserate);
        values.put("PURCHASE_ITEM_SALES_RATE", salesrate);
        values.put("PURCHASE_ITEM_TAX", itemtax);
        values.put("PURCHASE_ITEM_UNIT_ID", unitid);
        values.put("PURCHASE_ITEM_BRAND", brand);
        values.put("PURCHASE_ITEM_QTY", itemqty);
        values.put("PACK_QTY", pack_qty);
        values.put("IS_PACKAGE", is_package);
        values.put("PURCHASE_STOCK_QTY", stockqty);
        values.put("PURCHASE_ITEM_PAYMENT_TYPE", paymenttype);
        values.put("PURCHASE_ITEM_BALANCE_AMOUNT", balanceamount);
        values.put("PURCHASE_ITEM_PAID_AMOUNT", paidamount);
        values.put("PURCHASE_ITEM_TOTAL", itemtotal);
        values.put("PURCHASE_ITEM_VAT", itemvat);
        values.put("PURCHASE_ITEM_SYNC_STATUS", "0");

        long ok =
                db.insert("PURCHASE_ITEMS_TABLE", null, values);

        return String.valueOf(ok);

    }

    /**
     * Matches on BILL_AUTO_ITEM_ID, despite the parameter name, so one item row is removed.
     * Returns the deleted count as text.
     */
    public String deleteBillItem(String billid) {
        Log.d("BILLID", billid);

        long ok = db.delete("BILL_ITEMS_TABLE", "BILL_AUTO_ITEM_ID = ?", new String[]{billid});

        return String.valueOf(ok);
    }




    /**
     * Only finished credit bills with an outstanding due amount. The caller owns and closes the
     * cursor.
     */
    public Cursor GetcreditbillsbyCustomer(String ID) {
        Cursor cursor = null;
        cursor = db.rawQuery("Select  * FROM BILL_DETAILS_TABLE WHERE CUSTOMER_ID=? and STATUS=? and PAYMENT_TYPE=? and DUE_AMOUNT>0", new String[]{ID, "Finished", "credit"});

        return cursor;
    }

    /**
     * Builds one Income per row whose sync_status is "0". A first user and a company must exist,
     * because both are read once before the loop. The local id is always passed as null.
     */
    public List<Income> getUnsyncedIncomes() {
        Cursor cur = db.rawQuery("SELECT * FROM incomes WHERE sync_status=?", new String[]{"0"});
        List<Income> incomes = new ArrayList<>();
        String billPrefix = getBillPrefix();
        long user_id = session.getFirstUser().getId();
        long c_id = helper.getCompany().getId();
        while (cur.moveToNext()) {
            // The stored bill number has no prefix, so it is added here: prefix "AB" and bill_no
            // "42" give "AB42".
            String bill_num = billPrefix + cur.getString(cur.getColumnIndex("bill_no"));
            String t = cur.getString(cur.getColumnIndex("type"));
            String group_id = cur.getString(cur.getColumnIndex("group_id"));
            String party_id = cur.getString(cur.getColumnIndex("party_id"));
            String category_id = cur.getString(cur.getColumnIndex("category_id"));
            String person_name = cur.getString(cur.getColumnIndex("name"));
            double amount = cur.getDouble(cur.getColumnIndex("amount"));
            String remarks = cur.getString(cur.getColumnIndex("remarks"));
            String date = cur.getString(cur.getColumnIndex("date_time"));

            Long g_id = null;
            Long p_id = null;
            Long c_id2 = null;
            Long lid = null;

            // The type column must be non-null, or equals() throws. Type "G" resolves group and
            // party server ids; any other type resolves only the category. Ids that are not
            // resolved stay null.
            if (t.equals("G")) {
                Cursor c = db.rawQuery("SELECT server_id FROM groups WHERE id=?", new String[]{group_id});
                if (c.moveToFirst()) {
                    g_id = c.getLong(c.getColumnIndex("server_id"));
                }
                c.close();

                c = db.rawQuery("SELECT server_id FROM parties WHERE id=?", new String[]{party_id});
                if (c.moveToFirst()) {
                    p_id = c.getLong(c.getColumnIndex("server_id"));
                }
                c.close();
            } else {
                Cursor c = db.rawQuery("SELECT server_id FROM categories WHERE id=?", new String[]{category_id});
                if (c.moveToFirst()) {
                    c_id2 = c.getLong(c.getColumnIndex("server_id"));
                }
                c.close();
            }

            Income i = new Income(lid, user_id, c_id, bill_num, g_id, p_id, c_id2,
                    person_name, amount, t, remarks, date);
            incomes.add(i);
        }
        cur.close();

        return incomes;
    }


    /**
     * 12-hour clock with an AM/PM marker in the default locale, such as "03:07:09 PM".
     */
    String getCurrentTime() {
        Date date = new Date();
        DateFormat dateFormat2 = new SimpleDateFormat("hh:mm:ss a");
        String time = dateFormat2.format(date);
        return time;
    }



    public Cursor getSalesCreditBills() {
        Cursor cursor;

        cursor = db.rawQuery(" select BILL_DETAILS_TABLE.DATE, BILL_DETAILS_TABLE.CUSTOMER_ID," +
                "BILL_DETAILS_TABLE.BILL_NO," +
                "BILL_DETAILS_TABLE.GRAND_TOTAL from BILL_DETAILS_TABLE where " +
                "BILL_DETAILS_TABLE.PAYMENT_TYPE" +
                " =? ", new String[]{"credit"});
        cursor.getCount();
        return cursor;
    }

    public Cursor getReceiptSummary(String fdate, String tdate) {
        Cursor cursor;
        // DATE() reduces S_DATE to "yyyy-MM-dd", so both bounds must use that form for BETWEEN to
        // compare correctly as text. Both ends are inclusive.
        cursor = db.rawQuery("SELECT * FROM SALES_RECEIPT_TABLE WHERE DATE(S_DATE) between ? and ?", new String[]{fdate, tdate});
        return cursor;
    }


    /**
     * Upserts by unit name, ignoring case. Saving "KG" when "kg" exists updates that row and
     * rewrites its name to "KG". The row is stored as already synced (1). Only a failed insert
     * returns false, since update() never returns -1.
     */
    public boolean insertUnit(MeasuringUnit unit) {
        Cursor cursor = db.rawQuery("SELECT * FROM UNIT_TABLE WHERE lower(UNIT_NAME)=lower(?)", new String[]{String.valueOf(unit.getName())});
        ContentValues values = new ContentValues();
        values.put("SERVER_UNIT_AUTO_ID", unit.getId());
        values.put("UNIT_NAME", unit.getName());
        values.put("QUANTITY", unit.getQuantity());
        values.put("IS_PACKAGE", unit.isPackage());
        values.put("UNIT_SYNC_STATUS", 1);
        long rs;
        if (cursor.moveToFirst()) {
            rs = db.update("UNIT_TABLE", values, "lower(UNIT_NAME)=lower(?)", new String[]{String.valueOf(unit.getName())});
        } else {
            rs = db.insert("UNIT_TABLE", null, values);
        }
        cursor.close();
        return rs != -1;
    }


    /**
     * Matches on PURCHASE_AUTO_ITEM_ID, despite the parameter name. Resetting the sync status to
     * "0" queues the row to be sent again. Returns the count of updated rows as text.
     */
    public String updatePurchaseItem(
            String purchase_id,
            String itemname,
            String purchaserate,
            String salesrate,
            String itemqty,
            String stockqty,
            String itemtotal,
            String itemvat
    ) {
        ContentValues values = new ContentValues();
        values.put("PURCHASE_ITEM_NAME", itemname);
        values.put("PURCHASE_ITEM_QTY", itemqty);
        values.put("PURCHASE_ITEM_PURCHASE_RATE", purchaserate);
        values.put("PURCHASE_ITEM_SALES_RATE", salesrate);
        values.put("PURCHASE_ITEM_QTY", itemqty);
        values.put("PURCHASE_STOCK_QTY", stockqty);
        values.put("PURCHASE_ITEM_TOTAL", itemtotal);
        values.put("PURCHASE_ITEM_VAT", itemvat);
        values.put("PURCHASE_ITEM_SYNC_STATUS", "0");
        long ok =
                db.update("PURCHASE_ITEMS_TABLE", values
                        , "PURCHASE_AUTO_ITEM_ID" + "=?", new String[]{(purchase_id)});

        return String.valueOf(ok);
    }


    /**
     * Overwrites the sold quantity and rate; it does not add to them.
     */
    public String updateItemSoldQty(String itemid, String itemqty, String itemrate) {
        ContentValues values = new ContentValues();
        values.put("ITEM_SOLED_QTY", itemqty);
        values.put("ITEM_SOLED_RATE", itemrate);
        long ok =
                db.update("ITEM_TABLE"
                        , values
                        , "ID =? ", new String[]{itemid});

        return String.valueOf(ok);
    }


    /**
     * Unlike insertPurchaseItem, this stores supplier invoice "0" and marks the row as already
     * synced ("1").
     */
    public String insertPurchaseItems(
            String purchase_id,
            String billid,
            String itemname,
            String brand,
            String itemqty,
            String purchaserate,
            String salesrate,
            String itemtax,
            String unitid,
            String itemtotal,
            String itemid,
            String stockqty,
            String paymenttype,
            String balanceamount,
            String paidamount,
            String itemvat

    ) {
        ContentValues values = new ContentValues();
        values.put("PURCHASE_ITEMS_BILL_ID", billid);
        values.put("PURCHASE_SUPPLIER_INVOICE_NUM", "0");
        values.put("PURCHASE_ITEM_NAME", itemname);
        values.put("PURCHASE_ITEM_ID", itemid);
        values.put("PURCHASE_ITEM_BRAND", brand);
        values.put("PURCHASE_ITEM_PURCHASE_RATE", purchaserate);
        values.put("PURCHASE_ITEM_SALES_RATE", salesrate);
        values.put("PURCHASE_ITEM_TAX", itemtax);
        values.put("PURCHASE_ITEM_UNIT_ID", unitid);
        values.put("PURCHASE_ITEM_BRAND", brand);
        values.put("PURCHASE_ITEM_QTY", itemqty);
        values.put("PURCHASE_STOCK_QTY", stockqty);
        values.put("PURCHASE_ITEM_PAYMENT_TYPE", paymenttype);
        values.put("PURCHASE_ITEM_BALANCE_AMOUNT", balanceamount);
        values.put("PURCHASE_ITEM_PAID_AMOUNT", paidamount);
        values.put("PURCHASE_ITEM_TOTAL", itemtotal);
        values.put("PURCHASE_ITEM_VAT", itemvat);
        values.put("PURCHASE_ITEM_SYNC_STATUS", "1");

        long ok =
                db.insert("PURCHASE_ITEMS_TABLE", null, values);

        return String.valueOf(ok);

    }



    /**
     * Removes every opening/closing row for this sales id. Returns the count as text.
     */
    public String deleteOpenningClosing(String sales_id) {

        long ok = db.delete("OPENING_CLOSING_TABLE", "CO_SALES_ID = ?", new String[]{sales_id});
        return String.valueOf(ok);
    }

    /**
     * Returns the GST type of the first matching customer, or null when the UUID is unknown.
     */
    public String getCustomerGSTType(String search) {
        Cursor cursor = db.rawQuery("SELECT GST_TYPE FROM CUSTOMER WHERE UUID =?",
                new String[]{search});
        if (cursor.moveToFirst()) {
            return cursor.getString(
                    cursor.getColumnIndex("GST_TYPE"));
        }
        return null;
    }

    /**
     * Both SQ_ID and SALES_QUOTE_BILL_NO are compared to the same billno. Returns null, not an
     * empty cursor, when nothing matches, so callers must check for null and close the cursor.
     */
    public Cursor GetBillQuoteitems2(String billno) {
        Cursor cursor = null;

        cursor = db.rawQuery("select * from SALES_QUOTE_ITEM_TABLE bit,SALES_QUOTE_TABLE bdt, ITEM_TABLE " +
                        "it where bit.SQ_ID=? and bdt.SALES_QUOTE_BILL_NO=? and " +
                        "it.ID=bit.SALES_QUOTE_ITEM_ITEM_ID ",

                new String[]{billno, billno});
        if (cursor.getCount() > 0) {
            return cursor;
        }
        return null;

    }

    /**
     * Builds one Party per unsynced row. The group's server id defaults to 0 when no local group
     * row matches.
     */
    public List<Party> getUnsyncedParties() {
        Cursor cur = db.rawQuery("SELECT * FROM parties WHERE sync_status=?", new String[]{"0"});
        List<Party> parties = new ArrayList<>();
        long user_id = session.getFirstUser().getId();
        long c_id = helper.getCompany().getId();
        while (cur.moveToNext()) {
            String group_id = cur.getString(cur.getColumnIndex("group_id"));
            long g_id = 0;
            Cursor c = db.rawQuery("SELECT server_id FROM groups WHERE id=?", new String[]{group_id});
            if (c.moveToFirst()) {
                g_id = c.getLong(c.getColumnIndex("server_id"));
            }
            c.close();

            String person_name = cur.getString(cur.getColumnIndex("name"));

            Party p = new Party(null, user_id, c_id, g_id, person_name);
            parties.add(p);
        }
        cur.close();

        return parties;
    }

    /**
     * SUM over no matching rows still yields one row holding NULL. moveToFirst() then succeeds,
     * and both entries become null instead of "0". The "0" defaults survive only if the query
     * yields no row at all.
     */
    public String[] getbillnumbertotaltax(String billno){
        Cursor cursor = db.rawQuery("select sum(TOTAL) as total, sum(TAX_AMOUNT) as tax from BILL_ITEMS_TABLE where BILL_NO = ?  ", new String[]{billno});
        String total = "0";
        String tax = "0";
        String[] bill_data={total,tax};

        if(cursor.moveToFirst()){
              total = cursor.getString(cursor.getColumnIndex("total"));
            tax = cursor.getString(cursor.getColumnIndex("tax"));
            bill_data[0]=total;
            bill_data[1]=tax;
        }
        cursor.close();

        return bill_data;
    }




    /**
     * Returns null, not an empty cursor, when no credit bill falls in the inclusive date range.
     */
    public Cursor getCreditBilltoPay(String fromdate, String toDate) {

        Cursor cursor;

        cursor = db.rawQuery(" select * from BILL_DETAILS_TABLE where BILL_DETAILS_TABLE.PAYMENT_TYPE" +
                " =?" +
                " and DATE(BILL_DETAILS_TABLE.DATE) between ? and ?", new String[]{"credit", fromdate, toDate});
        if (cursor.getCount() > 0) {
            return cursor;
        } else {
            return null;
        }


    }


    /**
     * The first query only checks whether any receipts exist. Their sum is returned as text, or
     * "0" when there are none. The date range is inclusive and uses "yyyy-MM-dd".
     */
    public String[] getpaidAmount(String customerId, String sales_id, String from_date, String to_date) {
        Cursor cursor = db.rawQuery("SELECT * FROM SALES_RECEIPT_TABLE " +
                "WHERE CUSTOMERID=? and SALES_ID=? and  DATE(S_DATE) between ? and ?", new String[]{customerId, sales_id, from_date, to_date});

        String[] ammount = {"0"};
        if (cursor.getCount() > 0) {
            Cursor cursor1 = db.rawQuery("SELECT sum(SALES_RECEIPT_TABLE.SALES_AMMOUNT) as paid_amount FROM SALES_RECEIPT_TABLE " +
                    "WHERE CUSTOMERID=? and SALES_ID=? and DATE(S_DATE) between ? and ?", new String[]{customerId, sales_id, from_date, to_date});

            if (cursor1.moveToFirst()) {
                String paid_ammount = cursor1.getString(cursor1.getColumnIndex("paid_amount"));

                ammount[0] = paid_ammount;
            }
            cursor1.close();
            cursor.close();

        } else {
            cursor.close();

        }
        return ammount;
    }


    /**
     * The category is matched by exact name with type "expense". If none matches, an empty
     * category_id is stored. Expenses are saved with type "O", empty group and party, and
     * sync_status 0. The result is true when the insert succeeded.
     */
    public boolean insertExpense(BillNum i, PersonName p, app.sync.Category2 c2, Amount amt, String r) {
        Cursor c = db.rawQuery("SELECT id FROM categories WHERE name=? and type=?", new String[]{c2.unwrap(), "expense"});
        String cat_id = "";
        if (c.moveToFirst()) {
            cat_id = c.getString(c.getColumnIndex("id"));
        }
        c.close();

        // Local wall-clock time in "yyyy-MM-dd HH:mm:ss", so it sorts and compares correctly as
        // text.
        String timestamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));

        ContentValues values = new ContentValues();
        values.put("bill_no", i.getBillNum());
        values.put("group_id", "");
        values.put("category_id", cat_id);
        values.put("party_id", "");
        values.put("name", p.getName());
        values.put("amount", amt.getAmount());
        values.put("remarks", r);
        values.put("type", "O");
        values.put("date_time", timestamp);
        values.put("sync_status", 0);
        long expense_id = db.insert("expenses", null, values);
        return expense_id != -1;
    }


    /**
     * Same as updatePurchaseItem, but also stores EDIT_MODE.
     */
    public String updatePurchaseItemWithEditMode(
            String purchase_id,
            String itemname,
            String purchaserate,
            String salesrate,
            String itemqty,
            String stockqty,
            String itemtotal,
            String itemvat, int edit_mode) {
        ContentValues values = new ContentValues();
        values.put("PURCHASE_ITEM_NAME", itemname);
        values.put("PURCHASE_ITEM_QTY", itemqty);
        values.put("PURCHASE_ITEM_PURCHASE_RATE", purchaserate);
        values.put("PURCHASE_ITEM_SALES_RATE", salesrate);
        values.put("PURCHASE_ITEM_QTY", itemqty);
        values.put("PURCHASE_STOCK_QTY", stockqty);
        values.put("PURCHASE_ITEM_TOTAL", itemtotal);
        values.put("PURCHASE_ITEM_VAT", itemvat);
        values.put("EDIT_MODE", edit_mode);
        values.put("PURCHASE_ITEM_SYNC_STATUS", "0");
        long ok =
                db.update("PURCHASE_ITEMS_TABLE", values
                        , "PURCHASE_AUTO_ITEM_ID" + "=?", new String[]{(purchase_id)});
        return String.valueOf(ok);
    }


    /**
     * Resetting SUP_SYNC_STATUS to "0" queues the supplier to be sent again. Returns the number of
     * rows updated.
     */
    public long updateSupplier(String id, String supname, String supvat, String supcontact, String supbalance,
                               String supaddress, String supremarks) {
        ContentValues values = new ContentValues();
        values.put("SUPPLIER_NAME", supname);
        values.put("SUPPLIER_ADDRESS", supaddress);
        values.put("VAT", supvat);
        values.put("SUPPLIER_CONTACT", supcontact);
        values.put("SUPPLIER_REMARKS", supremarks);
        values.put("OldBalance", supbalance);
        values.put("SUP_SYNC_STATUS", "0");

        return db.update("SUPPLIER", values
                , "ID =?", new String[]{id});
    }

    public String insertPurchaseReturn(String billno, String posid, String custid, String amt, String discountamt, String discountper, String tax,
                                       String nettotal) {
        ContentValues values = new ContentValues();
        values.put("PURCHASE_RETURN_DATE", currentDate());
        values.put("PURCHASE_RETURN_BILL_NO", billno);
        values.put("PO_ID", posid);
        values.put("PURCHASE_RETURN_CUSTID", custid);
        values.put("PR_AMOUNT", amt);
        values.put("PR_DISCOUNTAMT", discountamt);
        values.put("PR_DISCOUNTPER", discountper);
        values.put("PR_TAX", tax);
        values.put("PR_NETTOTAL", nettotal);
        long union_id = db.insert("PURCHASE_RETURN_TABLE", null, values);
        return String.valueOf(union_id);
    }

    /**
     * Deletes only when a customer with this UUID exists. The result is false exactly when no such
     * customer was found, because delete() returns a count, not -1.
     */
    public boolean deleteCustomer(String uuid) {
        Cursor cursor = db.rawQuery("SELECT * FROM CUSTOMER WHERE UUID = ?", new String[]{uuid});
        long rowsaffected = -1;

        if (cursor.getCount() > 0) {
            rowsaffected = db.delete("CUSTOMER", " UUID = ?", new String[]{uuid});
        }
        cursor.close();
        return rowsaffected != -1;
    }

    /**
     * Only retail ("R") customers are searched. Returns "" when no contact matches, otherwise the
     * first match.
     */
    public String getShopname(String Retailcontact) {
        Cursor cursor = db.rawQuery("SELECT SHOP_NAME FROM CUSTOMER WHERE CUSTOMER_TYPE =? and CONTACT= ?",
                new String[]{"R", Retailcontact});
        String shopname;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex("SHOP_NAME");
            shopname = cursor.getString(index);
        } else {
            shopname = "";
        }
        cursor.close();
        return shopname;

    }


    /**
     * Returns null when no quote has this bill number.
     */
    public String getSalesQuoteConversion(String search) {
        Cursor cursor = db.rawQuery("SELECT SALES_QUOTE_CONVERTED FROM SALES_QUOTE_TABLE WHERE SALES_QUOTE_BILL_NO =? ",
                new String[]{search});
        if (cursor.moveToFirst()) {
            String customer_gst_type = cursor.getString(
                    cursor.getColumnIndex("SALES_QUOTE_CONVERTED"));
            cursor.close();
            return customer_gst_type;
        }
        return null;
    }


    public Cursor getUnits() {
        Cursor C;
        C = db.rawQuery(" select * from UNIT_TABLE ", new String[0]);

        return C;
    }


    /**
     * With no credit bills for the customer, SUM yields NULL, so the returned entry is null rather
     * than "0".
     */
    public String[] getCuatomer_balanceamt(String customerid) {
        Cursor cursor = db.rawQuery("select sum(DUE_AMOUNT) as balanceamount from " +
                " BILL_DETAILS_TABLE WHERE CUSTOMER_ID=? " +
                " and PAYMENT_TYPE=?  ", new String[]{customerid, "credit"});

        String[] data = {"0"};

        if (cursor.moveToFirst()) {
            String balance = cursor.getString(cursor.getColumnIndex("balanceamount"));
            data[0] = balance;
        }
        return data;
    }

    /**
     * Unsynced receipts only. The caller owns and closes the cursor.
     */
    public Cursor getSalesReceipt() {
        Cursor cursor;
        cursor = db.rawQuery("select * from SALES_RECEIPT_TABLE WHERE  RECEIPT_SYNC_STATUS = ? ", new String[]{"0"});
        cursor.getCount();
        return cursor;

    }

    /**
     * Same as getpaidAmount, but sums every receipt of the customer in the range, across all
     * sales.
     */
    public String[] getAmountPaidCreditbill(String fromdate, String toDate, String customer_id) {

        Cursor cursor = db.rawQuery("SELECT *  FROM SALES_RECEIPT_TABLE WHERE  DATE(SALES_RECEIPT_TABLE.S_DATE) between ? and ? and CUSTOMERID=?  ", new String[]{fromdate, toDate, customer_id});

        String[] ammount = {"0"};
        if (cursor.getCount() > 0) {
            Cursor cursor1 = db.rawQuery("SELECT sum(SALES_RECEIPT_TABLE.SALES_AMMOUNT) as paid_amount FROM SALES_RECEIPT_TABLE" +
                    " WHERE  DATE(SALES_RECEIPT_TABLE.S_DATE) between ? and ? and CUSTOMERID=?  ", new String[]{fromdate, toDate, customer_id});

            if (cursor1.moveToFirst()) {
                String paid_ammount = cursor1.getString(cursor1.getColumnIndex("paid_amount"));

                ammount[0] = paid_ammount;
            }
            cursor1.close();
            cursor.close();

        } else {
            cursor.close();

        }
        return ammount;
    }
}
