package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import app.billing.Amount;
import app.billing.BillNum;
import com.dorvavia.android.transz.model.Bank;
import com.dorvavia.android.transz.model.Customer;
import com.dorvavia.android.transz.model.Group;
import com.dorvavia.android.transz.model.Item;
import com.dorvavia.android.transz.userlogin.User;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import app.sync.Group2;
import sync.Party2;

/**
 * Column names used in this class are assumed to exist, so the lint warning about getColumnIndex
 * possibly returning -1 is suppressed for the whole class.
 */
@SuppressLint("Range")
public class DatabaseManager {
    String logTag = "DBMANAGER";


    /**
     * Process-wide values written by insertBillDetails. They hold the customer id and bill number
     * of the most recent bill inserted through any instance.
     */
    public static String lastCustomerId;
    public static String lastBillNo;
    public static String lastSyncedUuid;
    public static String lastSyncedName;

    public LocalDataStore helper;
    public SQLiteDatabase db;
    public SharedPreferences prefs;



    /**
     * Inserts a pending bill with empty totals, then stamps its invoice number. The customer is
     * matched on both shop name and customer type.
     */
    public String insertBillDetails(String billNo, String customerShopName, String paymentType, String date, String deleteSaleDetails, String customerType) {
        String currentDate = currentDate();

        Cursor crsrr = null;

        // Stays empty when no customer matches, and the bill is then stored with an empty
        // CUSTOMER_ID.
        String customerId="";
        try {
            crsrr = db.rawQuery("SELECT * FROM CUSTOMER WHERE SHOP_NAME =? and CUSTOMER_TYPE=?", new String[]{customerShopName, customerType});
            if (crsrr.getCount() > 0) {
                crsrr.moveToFirst();
                customerId = crsrr.getString(crsrr.getColumnIndex("UUID"));
            }
        } finally {
            crsrr.close();
        }

        ContentValues cv = new ContentValues();
        cv.put("BILL_NO", billNo);
        cv.put("CUSTOMER_ID", customerId);
        // These are the four-letter text "null", not SQL NULL, so IS NULL queries will not find
        // such rows. The same holds for the other "null" values put in this class.
        cv.put("SERVER_BILL_ID", "null");
        cv.put("DATE", currentDate);
        cv.put("TIME", getCurrentTime());
        // This fixed-width format sorts as text in chronological order.
        cv.put("DATETIME", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        cv.put("NET_TOTAL", "");
        cv.put("GRAND_TOTAL", "");
        cv.put("VAT", "");
        cv.put("STATUS", "pending");
        cv.put("BILL_DELETE_SALE_DETAILS", deleteSaleDetails);
        db.insert("BILL_DETAILS_TABLE", null, cv);

        String bill_number = String.valueOf(billNo);
        DatabaseManager.lastCustomerId = customerId;
        DatabaseManager.lastBillNo = bill_number;
        // With no SALES_PREFIX set, the invoice number is the bare bill number. Prefix "S-" and
        // bill 17 give "S-17".
        String invoiceNum = prefs.getString("SALES_PREFIX", "") + (bill_number);
        Log.d("updatedInvoice", invoiceNum);

        ContentValues invCv = new ContentValues();
        invCv.put("BILL_DETAILS_INVOICE_NUM", invoiceNum);
        // Runs after the insert so the new row exists. Every row sharing this BILL_NO receives the
        // same invoice number.
        long rowsUpdated = db.update("BILL_DETAILS_TABLE", invCv, "BILL_NO =? ", new String[]{bill_number});
        Log.d("SALES_UPDATE", String.valueOf(rowsUpdated));
        return bill_number;
    }

    public boolean hasBill(String billNo) {
        Cursor crsr = db.rawQuery("SELECT * FROM BILL_DETAILS_TABLE WHERE BILL_NO = ?",
                new String[]{billNo});
        return crsr.getCount() > 0;
    }

    public List<String> getCustomerContacts() {
        Cursor cr = db.rawQuery("SELECT CONTACT FROM CUSTOMER", new String[]{});
        List<String> customerContacts = new ArrayList<>();
        while (cr.moveToNext()) {
            customerContacts.add(cr.getString(cr.getColumnIndex("CONTACT")));
        }
        cr.close();
        return customerContacts;
    }


    /**
     * Reads only the first registration row, and returns null when the table is empty.
     */
    public User getRegisterUser() {
        Cursor crsr = db.rawQuery("SELECT * FROM REGISTER_DETAIL_TABLE", new String[]{});
        if (crsr.moveToFirst()) {
            long uId = crsr.getLong(crsr.getColumnIndex("U_ID"));
            String url = crsr.getString(crsr.getColumnIndex("URL"));
            String bill_prefix = crsr.getString(crsr.getColumnIndex("BILL_PREFIX"));
            String email = crsr.getString(crsr.getColumnIndex("REGISTER_USER_NAME"));
            String pass = crsr.getString(crsr.getColumnIndex("REGISTER_PSWD"));
            String status = crsr.getString(crsr.getColumnIndex("REGISTER_STATUS"));
            crsr.close();

            User user = new User(status, uId, url, email, pass, bill_prefix);
            return user;
        }
        crsr.close();
        return null;
    }

    public Cursor getCreditPurchases(String supplierId) {
        return db.rawQuery("SELECT  * FROM PURCHASE_DETAILS_TABLE" +
                " WHERE PURCHASE_SUPPLIER_ID=? and " +
                "PURCHASE_STATUS=? and PURCHASE_PAYMENT_TYPE=?", new String[]{supplierId, "finish", "credit"});
    }

    public Cursor getItemByName(String itemName) {
        Cursor cr = db.rawQuery("SELECT * FROM ITEM_TABLE" +
                " WHERE NAME =?", new String[]{itemName});
        return cr;
    }

    public Cursor getCustomerShopName(String customerId) {
        return db.rawQuery("SELECT SHOP_NAME FROM CUSTOMER" +
                " WHERE UUID=?", new String[]{customerId});
    }

    /**
     * Returns null when no row matches. A cursor that is returned is positioned before the first
     * row, and the caller must close it.
     */
    public Cursor getItemCursorById(String itemId) {
        Cursor crsr = db.rawQuery("select * from ITEM_TABLE" +
                " where ITEM_TABLE.ID=?", new String[]{itemId});
        if (crsr.getCount() > 0) {
            return crsr;
        }
        return null;
    }

    /**
     * An unknown group leaves groupId empty, and the party lookup then searches group_id "". A
     * party not found is stored as an empty party_id. The row is written with type "G" and
     * sync_status 0.
     */
    public boolean insertIncome(BillNum billNum, Group2 groupName, Party2 subject, Amount amount, String remarks) {

        Cursor cursor = db.rawQuery("SELECT * FROM groups WHERE name=?", new String[]{groupName.unwrap()});
        String groupId;
        if (cursor.moveToFirst()) {
            groupId = cursor.getString(cursor.getColumnIndex("id"));
        } else {
            groupId = "";
        }
        cursor.close();
        cursor = db.rawQuery("SELECT id FROM parties WHERE group_id=? AND name=?",
                new String[]{groupId, subject.unwrap()});
        String partyId = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("id")) : "";
        cursor.close();
        String dateTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        ContentValues cv = new ContentValues();
        cv.put("bill_no", billNum.getBillNum());
        cv.put("group_id", groupId);
        cv.put("party_id", partyId);
        cv.put("name", "");
        cv.put("amount", Double.valueOf(amount.getAmount()));
        cv.put("remarks", remarks);
        cv.put("type", "G");
        cv.put("date_time", dateTime);
        cv.put("sync_status", 0);
        final long rowId = db.insert("incomes", null, cv);
        return rowId != -1;
    }

    /**
     * The row is marked unsynced, SYNC_STATUS "0", and OWNER_NAME is overwritten with the text
     * "null".
     */
    public boolean updateCustomer(String customerId, String shopName, String gstNo, String contact, String opBalance, String address, String remarks, String customerArabicName) {
        ContentValues cv = new ContentValues();
        cv.put("SHOP_NAME", shopName);
        cv.put("ARABIC_NAME", customerArabicName);
        cv.put("OWNER_NAME", "null");
        cv.put("CONTACT", contact);
        cv.put("GST_NO", gstNo);
        cv.put("ADDRESS", address);
        cv.put("REMARKS", remarks);
        cv.put("OP_BALANCE", opBalance);
        cv.put("SYNC_STATUS", "0");
        long rowsUpdated = db.update("CUSTOMER", cv, "UUID=?", new String[]{customerId});
        return rowsUpdated != -1;
    }

    public String markBillDeleted(String billNo) {
        ContentValues cv = new ContentValues();
        cv.put("BILL_DELETE_SALE_DETAILS", "true");
        long rowsUpdated = db.update("BILL_DETAILS_TABLE", cv, " BILL_DETAILS_TABLE.BILL_NO = ? ", new String[]{billNo});
        return String.valueOf(rowsUpdated);
    }


    /**
     * Every sale appends a new stock row instead of editing today's row. The new closing is the
     * previous closing minus qty, e.g. closing 50 and qty 3 gives 47. Non-numeric closing or qty
     * makes Integer.parseInt throw. The method always returns null.
     */
    public String updateOpeningClosing(String i, String itemId, String qty) {
        String currentDate = currentDate();
        String closing;
        String opening;
        String ocID;
        Cursor cursor;
        Cursor crsr = db.rawQuery("select * from OPENING_CLOSING_TABLE where CO_DATE = ? and CO_ITEM_ID=?", new String[]{currentDate, itemId});
        // This check must come first. The max() query below always yields exactly one row, with
        // null columns when nothing matches, so its own getCount test never skips anything.
        if (crsr.getCount() > 0) {
            crsr.moveToNext();

            // In SQLite, bare columns next to max() come from the row holding the maximum.
            // OPENING, CLOSING and the server id are therefore read from today's latest row for
            // this item.
            cursor = db.rawQuery("select max(OPENING_CLOSING_ID),OPENING,CLOSING,SERVER_OPENING_CLOSING_ID from OPENING_CLOSING_TABLE where CO_DATE = ? and CO_ITEM_ID=?", new String[]{currentDate, itemId});
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                closing = cursor.getString(cursor.getColumnIndex("CLOSING"));
                opening = cursor.getString(cursor.getColumnIndex("OPENING"));
                ocID = cursor.getString(cursor.getColumnIndex("SERVER_OPENING_CLOSING_ID"));

                int newClosing = Integer.parseInt(closing) - Integer.parseInt(qty);
                String cl = String.valueOf(newClosing);

                ContentValues cv = new ContentValues();
                cv.put("CO_ITEM_ID", itemId);
                cv.put("SERVER_OPENING_CLOSING_ID", ocID);
                cv.put("CO_DATE", currentDate);
                cv.put("CO_SALES_QTY", qty);
                cv.put("OPENING", opening);
                cv.put("CLOSING", cl);

                db.insert("OPENING_CLOSING_TABLE", null, cv);
            }
        } else {
            // no row for today yet: the latest earlier closing becomes today's opening
            cursor = db.rawQuery("select * from OPENING_CLOSING_TABLE where CO_DATE < ? and CO_ITEM_ID=?", new String[]{currentDate, itemId});
            // With no earlier row for this item either, nothing is inserted at all.
            if (cursor.getCount() > 0) {
                cursor.moveToNext();

                Cursor res = db.rawQuery("select max(OPENING_CLOSING_ID),OPENING,CLOSING,SERVER_OPENING_CLOSING_ID from OPENING_CLOSING_TABLE where CO_DATE < ? and CO_ITEM_ID=?", new String[]{currentDate, itemId});
                if (res.getCount() > 0) {
                    res.moveToNext();
                    closing = res.getString(res.getColumnIndex("CLOSING"));
                    ocID = res.getString(res.getColumnIndex("SERVER_OPENING_CLOSING_ID"));

                    int newClosing = Integer.parseInt(closing) - Integer.parseInt(qty);
                    String cl = String.valueOf(newClosing);

                    ContentValues cvc = new ContentValues();
                    cvc.put("CO_ITEM_ID", itemId);
                    cvc.put("SERVER_OPENING_CLOSING_ID", ocID);
                    cvc.put("CO_DATE", currentDate);
                    cvc.put("CO_SALES_QTY", qty);
                    // Yesterday's last closing becomes today's opening, while CLOSING already has
                    // this sale subtracted.
                    cvc.put("OPENING", closing);
                    cvc.put("CLOSING", cl);
                    db.insert("OPENING_CLOSING_TABLE", null, cvc);
                }
            }
        }
        return null;
    }

    /**
     * Returns the unit rows flagged 1 only when at least one tax row is also flagged 1. Otherwise
     * it returns null.
     */
    public Cursor getUnsyncedUnits2() {
        Cursor cursor = db.rawQuery("select * from TAX_TABLE where TAX_SYNC_STATUS=? ", new String[]{"1"});
        if (cursor.getCount() > 0) {
            Cursor cursor2 = db.rawQuery("select * from UNIT_TABLE where UNIT_SYNC_STATUS=?", new String[]{"1"});
            if (cursor2.getCount() > 0) {
                return cursor2;
            }
        }
        return null;
    }


    public List<String> getRegisteredShopNames() {
        Cursor cr = db.rawQuery("SELECT SHOP_NAME FROM CUSTOMER" +
                " WHERE CUSTOMER_TYPE=? and EDIT_MODE=?", new String[]{"R", "0"});
        List<String> shopNames = new ArrayList<>();
        while (cr.moveToNext()) {
            shopNames.add(cr.getString(cr.getColumnIndex("SHOP_NAME")));
        }
        cr.close();
        return shopNames;
    }

    /**
     * Returns the existing TAX_ID, or else the row id of a newly inserted tax, which is -1 if that
     * insert fails.
     */
    public long getOrInsertTaxId(String taxValue) {
        Cursor crsr = db.rawQuery("SELECT * FROM TAX_TABLE" +
                " WHERE TAX_VALUE =?", new String[]{taxValue});
        long taxId;
        if (crsr.moveToFirst()) {
            Log.d(logTag, "getOrInsertTaxID: enter if");
            taxId = crsr.getLong(crsr.getColumnIndex("TAX_ID"));
            crsr.close();
        } else {
            crsr.close();
            Log.d(logTag, "getOrInsertTaxID: enter else");
            ContentValues cv = new ContentValues();
            cv.put("TAX_VALUE", taxValue);
            cv.put("SERVER_TAX_AUTO_ID", "null");
            cv.put("TAX_TYPE", "null");
            cv.put("TAX_SYNC_STATUS", "0");
            taxId = db.insert("TAX_TABLE", null, cv);
        }
        return taxId;
    }

    /**
     * SQLite lower() folds only ASCII letters, so names differing in other letters' case do not
     * match.
     */
    public Cursor getSupplierByName2(String supplierName) {
        Cursor cursor = db.rawQuery("SELECT * FROM SUPPLIER" +
                " WHERE lower(SUPPLIER_NAME)=lower(?)", new String[]{supplierName});
        return cursor;
    }

    public Cursor getItemSoldQty(String itemId) {
        Cursor crsr = db.rawQuery(" select ITEM_TABLE.ITEM_SOLED_QTY" +
                " from ITEM_TABLE" +
                " where ITEM_TABLE.ID =? ", new String[]{itemId});
        if (crsr.getCount() > 0) {

            return crsr;
        }
        return null;
    }

    public Cursor getUnsyncedItems() {
        Cursor cr = db.rawQuery("select * from ITEM_TABLE" +
                " WHERE ITEM_SYNC_STATUS=? ", new String[]{"0"});
        cr.getCount();
        return cr;
    }

    public Cursor getItemsByName(String itemName) {
        Cursor cr = db.rawQuery(" select * from ITEM_TABLE" +
                " where ITEM_TABLE.NAME =?", new String[]{itemName});
        cr.getCount();
        return cr;
    }

    /**
     * Names match case-insensitively, so "HDFC" and "hdfc" count as one bank. The row is stored
     * with sync_status 1. update returns a row count rather than -1, so only a failed insert
     * returns false.
     */
    public boolean saveBank(Bank bank) {
        Cursor cursor = db.rawQuery("SELECT * FROM banks WHERE lower(name)=lower(?)", new String[]{
                bank.getName()
        });
        final ContentValues cv = new ContentValues();
        cv.put("server_id", bank.getCompanyServerId());
        cv.put("name", bank.getName());
        cv.put("is_default", bank.getIsDefault());
        cv.put("sync_status", 1);
        long status = -1;
        if (cursor.moveToFirst()) {
            status = db.update("banks", cv, "lower(name)=lower(?)", new String[]{
                    bank.getName()
            });
        } else {
            status = db.insert("banks", null, cv);
        }
        cursor.close();
        return status != -1;

    }

    /**
     * Setting EDIT_MODE to 0 makes a registered customer show up in getRegisteredShopNames.
     */
    public boolean resetCustomerEditMode(String customerId) {
        Cursor cursor = db.rawQuery("SELECT * FROM CUSTOMER WHERE " +
                "UUID=?", new String[]{customerId});
        long rowId = -1;
        if (cursor.moveToFirst()) {
            ContentValues cv = new ContentValues();
            cv.put("EDIT_MODE", 0);
            rowId = db.update("CUSTOMER", cv, "UUID=?",
                    new String[]{customerId});
        }
        cursor.close();
        return rowId != -1;
    }

    public String updateBillItemSales(String eachItemID, String purchase_rate, String sales_rate, String soled_qty, String calculatedProfit) {

        ContentValues cv = new ContentValues();
        cv.put("PURCHASE_LAST_RATE", purchase_rate);
        cv.put("SOLED_SALES_RATE", sales_rate);
        cv.put("SOLED_QTY", soled_qty);
        cv.put("SOLED_PROFIT", calculatedProfit);
        // Keyed on ITEM_ID, so every bill line for this item is updated, across all bills.
        long rowsUpdated = db.update("BILL_ITEMS_TABLE", cv, "ITEM_ID =? ", new String[]{eachItemID});
        return String.valueOf(rowsUpdated);
    }


    /**
     * Bills are matched by server bill id. A known bill only has DUE_AMOUNT refreshed, and the
     * method returns "". A new bill is inserted as finished and synced, and its row id is returned
     * as text, "-1" if the insert fails. Any exception gives "".
     */
    public String saveServerBill(String localBillId, String serverBillId, String customer_id, String invoiceNum, String date, String time, String
            paymentType, String grandTotal, String vat, String hidden, String status, String totalAmount,
                                 String paidAmount, String balanceAmount, String dueAmount) {


        try {
            Cursor crsr = db.rawQuery("SELECT * FROM BILL_DETAILS_TABLE" +
                    " WHERE SERVER_BILL_ID =?", new String[]{serverBillId});
            if (crsr.getCount() > 0) {
                // bill already known: only the due amount is refreshed
                ContentValues cv = new ContentValues();
                cv.put("DUE_AMOUNT", dueAmount);
                db.update("BILL_DETAILS_TABLE", cv, " BILL_DETAILS_TABLE.SERVER_BILL_ID = ? ", new String[]{serverBillId});
            } else {

                Cursor cursor = db.rawQuery("SELECT * from CUSTOMER WHERE SERVER_CUSTOMER_ID=?", new String[]{customer_id});

                String qryCustomerId = null;

                // If several customers share the server id, the last row read wins. If none do,
                // CUSTOMER_ID is stored as null.
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {

                        qryCustomerId = cursor.getString(cursor.getColumnIndex("ID"));
                    }
                }


                ContentValues cvBill = new ContentValues();
                cvBill.put("BILL_NO", localBillId);
                cvBill.put("SERVER_BILL_ID", serverBillId);
                cvBill.put("PAYMENT_TYPE", paymentType);
                // TOTALAMOUNT and GRAND_TOTAL both take grandTotal, while NET_TOTAL takes
                // totalAmount and DISCOUNT takes hidden.
                cvBill.put("TOTALAMOUNT", grandTotal);
                cvBill.put("BILL_DETAILS_INVOICE_NUM", invoiceNum);
                cvBill.put("VAT", vat);
                cvBill.put("STATUS", "Finished");


                Log.d("TOTALLL", totalAmount);

                cvBill.put("CUSTOMER_ID", qryCustomerId);

                cvBill.put("GRAND_TOTAL", grandTotal);
                cvBill.put("NET_TOTAL", totalAmount);
                cvBill.put("PAID_AMOUNT", paidAmount);
                cvBill.put("BALANCE_AMOUNT", balanceAmount);
                cvBill.put("DUE_AMOUNT", dueAmount);

                cvBill.put("DISCOUNT", hidden);
                cvBill.put("DATE", date);
                cvBill.put("TIME", time);
                cvBill.put("BILL_DELETE_SALE_DETAILS", "false");
                cvBill.put("BILL_DETAILS_SYNC_STATUS", "1");
                long rowId = db.insert("BILL_DETAILS_TABLE", null, cvBill);
                String bill_id = String.valueOf(rowId);

                ContentValues invCv = new ContentValues();
                invCv.put("BILL_NUM", String.valueOf(rowId));
                // The match is on BILL_NO equal to the new row id, not on localBillId, so this row
                // is touched only when the two values coincide.
                db.update("BILL_DETAILS_TABLE", invCv, "BILL_NO =? ", new String[]{String.valueOf(rowId)});

                return bill_id;
            }
        } catch (Exception e) {
        }
        return "";
    }


    public String[] getRegisteredContacts() {
        Cursor cursor = db.rawQuery("SELECT * FROM CUSTOMER" +
                " WHERE CUSTOMER_TYPE =?", new String[]{"R"});
        // Never returns null. With no registered customers the result is an empty array.
        if (cursor.getCount() > 0) {
            String[] contacts = new String[cursor.getCount()];
            int contact_count = 0;
            while (cursor.moveToNext()) {
                contacts[contact_count] = cursor.getString(cursor.getColumnIndex("CONTACT"));
                contact_count++;
            }
            cursor.close();
            return contacts;
        }
        cursor.close();
        return new String[]{};
    }

    /**
     * The lookup uses the name as passed, but the stored name is upper-cased. "kg" is saved as
     * "KG", and a later lookup of "kg" does not match it.
     */
    public long getOrInsertUnitId(String unitName) {
        Cursor crsr = db.rawQuery("SELECT * FROM UNIT_TABLE" +
                " WHERE UNIT_NAME =?", new String[]{unitName});
        long unitId;
        if (crsr.moveToFirst()) {
            Log.d(logTag, "getOrInsertUnitID: enter if");
            unitId = crsr.getLong(crsr.getColumnIndex("UNIT_ID"));
            crsr.close();
        } else {
            crsr.close();
            Log.d(logTag, "getOrInsertUnitID: enter if");
            ContentValues cv = new ContentValues();
            cv.put("UNIT_NAME", unitName.toUpperCase());
            cv.put("SERVER_UNIT_AUTO_ID", "null");
            cv.put("UNIT_SYNC_STATUS", "0");
            unitId = db.insert("UNIT_TABLE", null, cv);
        }
        return unitId;

    }

    public Cursor getSupplierNameById(String supplierId) {
        return db.rawQuery("SELECT SUPPLIER_NAME FROM SUPPLIER" +
                " WHERE UUID=?", new String[]{supplierId});
    }


    public Cursor getItemRow(String itemId) {
        Cursor crsr = db.rawQuery("SELECT * FROM ITEM_TABLE" +
                " WHERE ID=?", new String[]{itemId});
        return crsr;
    }

    public Cursor getAllItems2() {
        Cursor cr = db.rawQuery("select * from ITEM_TABLE", new String[]{});
        cr.getCount();
        return cr;
    }

    public Cursor getItemCursor(String itemId) {
        Cursor crsr = db.rawQuery("select * from ITEM_TABLE" +
                " where ITEM_TABLE.ID=?", new String[]{itemId});
        if (crsr.getCount() > 0) {
            Log.d("crsr", String.valueOf(crsr));
            return crsr;
        }
        return null;
    }

    /**
     * All items are written in one transaction, and any exception skips setTransactionSuccessful
     * and propagates. yieldIfContendedSafely commits the work done so far whenever it yields to
     * another thread, so a later failure rolls back only the items after that point.
     */
    public boolean saveItems(List<Item> items) {
        db.beginTransaction();
        try {
            for (Item i : items) {
                saveItemWithStock(i);
                db.yieldIfContendedSafely();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * The UUID compared here comes from customer.getAddress(). Only rows still at SYNC_STATUS 0
     * are updated, so a customer already synced returns false.
     */
    public boolean markCustomerSynced(Customer customer) {
        Cursor cursor = db.rawQuery("SELECT * FROM CUSTOMER WHERE " +
                "UUID=? and SYNC_STATUS=?", new String[]{customer.getAddress(), "0"});
        long status = -1;
        if (cursor.moveToFirst()) {
            ContentValues cv = new ContentValues();
            cv.put("SERVER_CUSTOMER_ID", customer.getServerId());
            cv.put("SYNC_STATUS", 1);
            status = db.update("CUSTOMER", cv, "UUID=? and SYNC_STATUS=?",
                    new String[]{customer.getAddress(), "0"});
        }
        cursor.close();
        return status != -1;
    }

    /**
     * Soft delete by the text "true", applied to every bill line with this item id.
     * markBillDeleted flags whole bills the same way.
     */
    public String markBillItemDeleted(String billItemNo) {
        ContentValues cv = new ContentValues();
        cv.put("BILL_DELETE_SALE_ITEM", "true");
        long rowsUpdated = db.update("BILL_ITEMS_TABLE", cv, "ITEM_ID =? ", new String[]{billItemNo});
        return String.valueOf(rowsUpdated);
    }

    /**
     * The new line is stored with today's date and sync status "0". Returns the row id as text,
     * "-1" on failure.
     */
    public String insertBillItem2(String localBillId, String eachItemID, String qty, String rate,
                                  String total_amount, String vat, String unit_id, String qty_type, String totalQ, String removedSaleItem) {

        ContentValues cv = new ContentValues();
        cv.put("BILL_NO", localBillId);
        cv.put("SERVER_BILL_AUTO_ITEM_ID", "null");
        cv.put("ITEM_ID", eachItemID);
        cv.put("QUANTITY", qty);
        cv.put("RATE", rate);
        cv.put("TOTAL", total_amount);
        cv.put("TAX_AMOUNT", vat);
        cv.put("BILL_UNIT_ID", unit_id);
        cv.put("BILL_DATE", currentDate());
        cv.put("QTY_TYPE", qty_type);
        cv.put("BILL_TOTQ", totalQ);
        cv.put("BILL_DELETE_SALE_ITEM", removedSaleItem);
        cv.put("BILL_ITEM_SYNC_STATUS", "0");
        long rowId = db.insert("BILL_ITEMS_TABLE", null, cv);
        return String.valueOf(rowId);
    }

    /**
     * Returns null when no bill carries this invoice number. Otherwise the caller owns the
     * returned cursor.
     */
    public Cursor getBillByInvoiceNum2(String invoice_num) {
        Cursor crsr = db.rawQuery("select * from BILL_DETAILS_TABLE" +
                " where BILL_DETAILS_INVOICE_NUM=?", new String[]{invoice_num});
        if (crsr.getCount() > 0) {
            return crsr;
        }
        return null;
    }


    /**
     * Only name and type are read. Every Group carries the registered user id, with null for the
     * other fields.
     */
    public List<Group> getGroups() {
        Cursor cursor = db.rawQuery("SELECT * FROM groups", null);
        List<Group> groups = new ArrayList<>();
        final long rid = getRegisterUId();
        while (cursor.moveToNext()) {

            final String name = cursor.getString(cursor.getColumnIndex("name"));
            final String type = cursor.getString(cursor.getColumnIndex("type"));
            Group group = new Group(null, rid, null, name, type);
            groups.add(group);

        }
        cursor.close();
        return groups;
    }

    public List<String> getPartyNames() {
        Cursor cursor = db.rawQuery("SELECT name FROM parties", new String[]{});
        List<String> parties = new ArrayList<>();
        while (cursor.moveToNext()) {
            parties.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        return parties;
    }

    public String getSupplierName(String supplierid) {
        Cursor crsr = db.rawQuery(" select SUPPLIER.SUPPLIER_NAME" +
                " from SUPPLIER" +
                " where SUPPLIER.ID = ?", new String[]{supplierid});
        if (crsr.getCount() > 0) {


            crsr.moveToFirst();
            String s_name = crsr.getString(crsr.getColumnIndex("SUPPLIER_NAME"));
            return s_name;
        }
        return null;
    }

    public Cursor getPackageByName(String package_name) {
        Cursor cursor = db.rawQuery(" SELECT * FROM PACKAGE_TABLE WHERE PACKAGE_NAME =?", new String[]{package_name});
        if (cursor.getCount() > 0) {
            return cursor;
        }
        return null;
    }


    public Cursor getItemRates(String itemId) {
        Cursor crsr = db.rawQuery(" select ITEM_TABLE.RATE,ITEM_TABLE.ITEM_PURCHASE_RATE" +
                " from ITEM_TABLE" +
                " where ITEM_TABLE.ID =? ", new String[]{itemId});
        crsr.getCount();
        return crsr;
    }

    /**
     * Always returns a one-element array: "0" when no quote exists, or else the first matching
     * NET_TOTAL, which may itself be null.
     */
    public String[] getSalesQuoteTotal(String billNumInSQ) {
        String sqTotal[] = new String[1];
        sqTotal[0] = "0";
        Cursor crsr = db.rawQuery("select NET_TOTAL as total" + " from SALES_QUOTE_TABLE" +
                " where SALES_QUOTE_BILL_NO =?", new String[]{billNumInSQ});
        if (crsr.getCount() > 0) {
            if (crsr.moveToFirst()) {
                sqTotal[0] = (crsr.getString(crsr.getColumnIndex("total")));
            } else {
                return null;
            }
        }
        return sqTotal;
    }

}
