package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import velvetix.TaxSummary;
import com.dorvavia.android.transz.model.Party;
import com.dorvavia.android.transz.payment.Payment;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("Range")
public class DatabaseManager {

    public static String lastCustomerId, billNo;
    public SQLiteDatabase db;

    public long insertCustomer(String customerType, String customerName, String ownerName, String contactNo, String gstNo,
                               String address, String remarks, String openingBalance, int checked, String gstType, String uuid, int editMode) {
        // The returned value, not the caller's uuid, is the one stored.
        uuid = ensureUniqueCustomerUuid(uuid);
        // Names are unique per customer type, ignoring case, so the same name may exist once under
        // each type. A duplicate returns -1, the same value insert returns on failure.
        Cursor cursor = this.db.rawQuery("SELECT * FROM CUSTOMER WHERE lower(SHOP_NAME) =lower(?) and CUSTOMER_TYPE=?", new String[]{customerName, customerType});
        if (cursor.getCount() > 0) {
            cursor.close();
            return -1L;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("SHOP_NAME", customerName);
        // Stored as the text "null", not SQL NULL, so IS NULL checks do not find locally created
        // customers. SYNC_STATUS 0 marks the row as created on the device.
        contentValues.put("SERVER_CUSTOMER_ID", "null");
        contentValues.put("UUID",uuid);
        contentValues.put("OWNER_NAME", ownerName);
        contentValues.put("CONTACT", contactNo);
        contentValues.put("GST_NO", gstNo);
        contentValues.put("GST_TYPE", gstType);
        contentValues.put("ADDRESS", address);
        contentValues.put("REMARKS", remarks);
        contentValues.put("OP_BALANCE", openingBalance);
        contentValues.put("CUSTOMER_TYPE", customerType);
        contentValues.put("CUSTOMER_SHOP_CHECKED", checked);
        contentValues.put("EDIT_MODE", editMode);
        contentValues.put("SYNC_STATUS", "0");
        long k = this.db.insert("CUSTOMER", null, contentValues);
        cursor.close();
        return k;
    }

    public String insertSalesQuote(String deliveryDate, String billNo, String customerName, String salesQuoteDate) {
        currentDate();
        String customerId = "";
        Cursor cursor = null;
        try {
            // Exact, case-sensitive name match, unlike the case-insensitive check in
            // insertCustomer. With no match the quote is still saved with an empty customer id.
            cursor = this.db.rawQuery("SELECT * FROM CUSTOMER WHERE SHOP_NAME =?", new String[]{customerName});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                customerId = cursor.getString(cursor.getColumnIndex("UUID"));
            }
        } finally {
            cursor.close();
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("SALES_QUOTE_BILL_NO", billNo);
        contentValues.put("SALES_QUOTE_CUSTOMER_ID", customerId);
        contentValues.put("SALES_QUOTE_SERVER_ID", "null");
        contentValues.put("SALES_QUOTE_DELIVERY_DATE", deliveryDate);
        contentValues.put("SALES_QUOTE_DATE", salesQuoteDate);
        contentValues.put("SALES_QUOTE_CONVERTED", "0");
        contentValues.put("SALES_QUOTE_STATUS", "0");
        this.db.insert("SALES_QUOTE_TABLE", null, contentValues);
        // Static fields, so the last saved quote's customer and bill number are shared by every
        // instance.
        lastCustomerId = customerId;
        DatabaseManager.billNo = billNo;
        return billNo;
    }

    /**
     * Returns an open cursor the caller must close, or null when the bill has no detail rows.
     */
    public Cursor getBillDetails(String billno) {
        Cursor cursor = this.db.rawQuery("select * from BILL_DETAILS_TABLE where BILL_DETAILS_TABLE.BILL_NO  =?", new String[]{billno});
        if (cursor.getCount() > 0)
            return cursor;
        return null;
    }

    public Cursor getPurchaseItems(String purchase_no, String next_billid) {
        Cursor c = this.db.rawQuery(" select * from PURCHASE_ITEMS_TABLE pit,PURCHASE_DETAILS_TABLE pdt,ITEM_TABLE it " +
                "where pit.PURCHASE_ITEMS_BILL_ID = pdt.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM and pdt.PURCHASE_BILL_NO =? " +
                "and pit.PURCHASE_SUPPLIER_INVOICE_NUM =? and it.ID=pit.PURCHASE_ITEM_ID and pit.PURCHASE_ITEMS_BILL_ID = ?", new String[]{purchase_no, purchase_no, next_billid});
        return c;
    }

    /**
     * Each source fills a different TaxSummary slot: purchases the fourth argument, bills the
     * fifth, sales returns the sixth. The seventh is always null. The list holds all purchases,
     * then bills, then returns, in query order rather than by date. BETWEEN includes both ends and
     * compares the text from DATE(), so the bounds must be in YYYY-MM-DD form.
     */
    public List<TaxSummary> getTransactionsBetween(String fromDate, String toDate) {
        Cursor purchaseCursor = db.rawQuery("SELECT * FROM PURCHASE_DETAILS_TABLE WHERE DATE(PURCHASE__BILL_GENERATED_DATE) between ? and ?", new String[]{fromDate, toDate});
        List<TaxSummary> taxSummaryList = new ArrayList<>();

        while (purchaseCursor.moveToNext()) {
            String date = purchaseCursor.getString(purchaseCursor.getColumnIndex("PURCHASE__BILL_GENERATED_DATE"));
            String billNo = purchaseCursor.getString(purchaseCursor.getColumnIndex("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM"));
            String shopName = purchaseCursor.getString(purchaseCursor.getColumnIndex("PURCHASE_SUPPLIER"));
            double vat = purchaseCursor.getDouble(purchaseCursor.getColumnIndex("PURCHASE_VAT"));
            taxSummaryList.add(new TaxSummary(date, billNo, shopName, vat, null, null, null));
        }
        purchaseCursor.close();
        Cursor billCursor = db.rawQuery("SELECT * FROM BILL_DETAILS_TABLE WHERE DATE(DATE) between ? and ?", new String[]{fromDate, toDate});
        while (billCursor.moveToNext()) {
            String id = billCursor.getString(billCursor.getColumnIndex("CUSTOMER_ID"));
            // One customer lookup per bill. A bill whose CUSTOMER_ID matches no UUID gets an empty
            // shop name.
            Cursor customerCursor = db.rawQuery("SELECT SHOP_NAME FROM CUSTOMER WHERE UUID=?", new String[]{id});
            String shopName = "";
            if (customerCursor.moveToFirst()) {
                shopName = customerCursor.getString(customerCursor.getColumnIndex("SHOP_NAME"));
            }
            customerCursor.close();
            String date = billCursor.getString(billCursor.getColumnIndex("DATE"));
            String billNo = billCursor.getString(billCursor.getColumnIndex("BILL_NO"));
            double vat = billCursor.getDouble(billCursor.getColumnIndex("VAT"));

            taxSummaryList.add(new TaxSummary(date, billNo, shopName, null, vat, null, null));
        }
        billCursor.close();
        Cursor srCursor = db.rawQuery("SELECT * FROM SALES_RETURN_TABLE WHERE DATE(SALES_RETURN_DATE) between ? and ?", new String[]{fromDate, toDate});
        while (srCursor.moveToNext()) {
            String id = srCursor.getString(srCursor.getColumnIndex("SALES_RETURN_CUSTID"));
            Cursor customerCursor = db.rawQuery("SELECT SHOP_NAME FROM CUSTOMER WHERE UUID=?", new String[]{id});
            String shopName = "";
            if (customerCursor.moveToFirst()) {
                shopName = customerCursor.getString(customerCursor.getColumnIndex("SHOP_NAME"));
            }
            customerCursor.close();
            String date = srCursor.getString(srCursor.getColumnIndex("SALES_RETURN_DATE"));
            String billNo = srCursor.getString(srCursor.getColumnIndex("SALES_RETURN_BILL_NO"));
            double vat = srCursor.getDouble(srCursor.getColumnIndex("SR_TAX"));
            taxSummaryList.add(new TaxSummary(date, billNo, shopName, null, null, vat, null));
        }
        srCursor.close();
        return taxSummaryList;
    }

    public String getBillSummary(String billno) {
        // The inner join means a bill whose customer is missing returns null, the same as an
        // unknown bill number.
        Cursor cursor = this.db.rawQuery("select c.shop_name,c.GST_NO, c.contact, c.CUSTOMER_TYPE, c.ADDRESS, bdt.DATE, bdt.BILL_DETAILS_INVOICE_NUM,bdt.CUSTOMER_ID, bdt.TIME  from CUSTOMER c, BILL_DETAILS_TABLE bdt  WHERE c.UUID=bdt.CUSTOMER_ID AND bdt.BILL_NO=?", new String[]{billno});
        if (cursor.getCount() > 0) {
            String customer, gstNo, date, invoiceNo, customerId, time, contact, address, customerType;
            cursor.moveToFirst();
            customer = cursor.getString(cursor.getColumnIndex("SHOP_NAME"));
            gstNo = cursor.getString(cursor.getColumnIndex("GST_NO"));
            date = cursor.getString(cursor.getColumnIndex("DATE"));
            invoiceNo = cursor.getString(cursor.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));
            customerId = cursor.getString(cursor.getColumnIndex("CUSTOMER_ID"));
            time = cursor.getString(cursor.getColumnIndex("TIME"));
            contact = cursor.getString(cursor.getColumnIndex("CONTACT"));
            address = cursor.getString(cursor.getColumnIndex("ADDRESS"));
            customerType = cursor.getString(cursor.getColumnIndex("CUSTOMER_TYPE"));
            // An empty address becomes the text "null" here but "-" in getBillSummaryShort.
            if (address == null || address.isEmpty()) {
                address = "null";
            }
            cursor.close();
            // Ten comma-joined fields in this fixed order. A comma inside any value shifts the
            // later fields, and null values appear as the text "null".
            return customer + "," + gstNo + "," + date + "," + billno + "," + invoiceNo + "," + customerId + "," + time + "," + contact + "," + address + "," + customerType;
        }
        cursor.close();
        return null;
    }

    public Cursor getCashPurchases() {
        String payment_type = "cash";
        Cursor c = this.db.rawQuery(" select * from PURCHASE_DETAILS_TABLE where PURCHASE_DETAILS_TABLE.PURCHASE_PAYMENT_TYPE = ? ", new String[]{payment_type});
        // getCount makes the query run now rather than on first access by the caller. The caller
        // owns the cursor and must close it.
        c.getCount();
        return c;
    }

    public Cursor getItemById(String id) {
        Cursor cursor = this.db.rawQuery("select * from ITEM_TABLE where ID=? ", new String[]{id});
        if (cursor.getCount() > 0)
            return cursor;
        return null;
    }

    public boolean saveParty(Party party) {
        String localGroupId = "";
        // Maps the party's server group id to the local group id. When no group matches, the party
        // is stored with an empty group_id.
        Cursor groupCursor = db.rawQuery("SELECT id FROM groups WHERE server_id=?", new String[]{String.valueOf(party.getGroupId())});
        if (groupCursor.moveToFirst()) {
            localGroupId = groupCursor.getString(groupCursor.getColumnIndex("id"));
        }
        groupCursor.close();
        Cursor cursor = this.db.rawQuery("SELECT * FROM parties WHERE lower(name)=lower(?) and group_id=?", new String[]{party.getName(), localGroupId});
        ContentValues contentValues = new ContentValues();
        contentValues.put("server_id", party.getId());
        contentValues.put("group_id", localGroupId);
        contentValues.put("name", party.getName());
        contentValues.put("sync_status", 1);
        long k;
        // Upsert keyed on the case-insensitive name within the local group. The update also
        // rewrites the name, so the incoming casing replaces the stored one. update returns a row
        // count, never -1, so this branch always reports true.
        if (cursor.moveToFirst())
            k = db.update("parties", contentValues, "lower(name)=lower(?) and group_id=?", new String[]{party.getName(), localGroupId});
        else
            k = db.insert("parties", null, contentValues);
        cursor.close();
        return k != -1;
    }

    public boolean savePayment(Payment payment) {
        int billPrefixLength = getBillPrefix().length();
        // The payment number is the bill prefix followed by the bill number, so the prefix length
        // is cut off, e.g. prefix "INV" and "INV42" give bill_no "42". A payment number shorter
        // than the prefix throws.
        String billNo = payment.getPaymentNo().substring(billPrefixLength);
        // Only payments still marked unsynced (0) are matched. The CAST makes the bound text
        // compare as an integer. When no such row exists nothing is written and false is returned.
        Cursor cursor = this.db.rawQuery("SELECT * FROM payments WHERE sync_status=CAST(? as INTEGER) and bill_no=?", new String[]{"0", billNo});
        long k = -1;
        if (cursor.moveToFirst()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("server_id", payment.getId());
            contentValues.put("sync_status", 1);
            k = db.update("payments", contentValues, "sync_status=CAST(? as INTEGER) and bill_no=?", new String[]{"0", billNo});
        }
        cursor.close();
        return k != -1;
    }

    public long markSalesQuotesConverted() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("SALES_QUOTE_STATUS", "1");
        // Marks every pending quote at once and returns the number changed. SALES_QUOTE_CONVERTED
        // is left as it was.
        return db.update("SALES_QUOTE_TABLE", contentValues, "SALES_QUOTE_STATUS = ? ", new String[]{"0"});
    }

    public long insertServerCustomer(String customerId, String customerName, String ownerName, String contactNo,
                                     String gstNo, String address, String remarks, String openingBalance, int checked) {
        // Server customers are deduplicated by server id only. An existing row returns 0, which
        // callers can tell apart from -1 on insert failure. UUID and CUSTOMER_TYPE are left unset,
        // so such rows never match the UUID joins or the type-scoped name checks.
        Cursor cursor = this.db.rawQuery("SELECT * FROM CUSTOMER WHERE SERVER_CUSTOMER_ID =?", new String[]{customerId});
        if (cursor.getCount() > 0) {
            cursor.moveToLast();
            cursor.close();
            return 0L;
        }
        cursor.close();
        ContentValues contentValues = new ContentValues();
        contentValues.put("SHOP_NAME", customerName);
        contentValues.put("SERVER_CUSTOMER_ID", customerId);
        contentValues.put("OWNER_NAME", ownerName);
        contentValues.put("CONTACT", contactNo);
        contentValues.put("GST_NO", gstNo);
        contentValues.put("ADDRESS", address);
        contentValues.put("REMARKS", remarks);
        contentValues.put("OP_BALANCE", openingBalance);
        contentValues.put("CUSTOMER_SHOP_CHECKED", checked);
        contentValues.put("EDIT_MODE", 0);
        contentValues.put("SYNC_STATUS", "1");
        return db.insert("CUSTOMER", null, contentValues);
    }

    public int getRetailCustomerId(String customerName) {
        Cursor cursor = db.rawQuery("SELECT * FROM CUSTOMER WHERE lower(SHOP_NAME) =lower(?) and CUSTOMER_TYPE=?", new String[]{customerName, "R"});
        if (cursor.moveToFirst()) {
            // Reads column 0 of SELECT *, so the table's first column must hold the integer id.
            // Returns 0 when no retail ("R") customer has that name.
            int id = cursor.getInt(0);
            cursor.close();
            return id;
        }
        cursor.close();
        return 0;
    }

    public String getBillTaxSlab(String billNo, String itemId) {
        Cursor cursor = db.rawQuery("SELECT * FROM BILL_ITEMS_TABLE WHERE BILL_NO=? and ITEM_ID=?", new String[]{billNo, itemId});
        // Only the first matching row's slab is returned. Null means no such item on that bill.
        if (cursor.moveToFirst()) {
            String taxSlab = cursor.getString(cursor.getColumnIndex("TAX_SLAB"));
            cursor.close();
            return taxSlab;
        }
        cursor.close();
        return null;
    }

    public Cursor getPurchaseDetailsBetween(String fdate, String tdate, String supplierId) {
        Cursor c = this.db.rawQuery(" select * from PURCHASE_DETAILS_TABLE " +
                "WHERE  PURCHASE_STATUS = ? and DATE(PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE) between ? and ? and PURCHASE_SUPPLIER_ID=? ", new String[]{"finish", fdate, tdate, supplierId});
        c.getCount();
        return c;
    }

    public double getNetTaxBetween(String fromDate, String toDate) {
        double netTax;
        Cursor purchaseCursor = db.rawQuery("SELECT SUM(PURCHASE_VAT) as purchaseTax FROM PURCHASE_DETAILS_TABLE WHERE DATE(PURCHASE__BILL_GENERATED_DATE) between ? and ?", new String[]{fromDate, toDate});
        double totalPurchase = 0;
        if (purchaseCursor.moveToFirst())
            totalPurchase = purchaseCursor.getDouble(purchaseCursor.getColumnIndex("purchaseTax"));
        purchaseCursor.close();

        Cursor salesCursor = db.rawQuery("SELECT SUM(VAT) as salesTax FROM BILL_DETAILS_TABLE WHERE DATE(DATE) between ? and ?", new String[]{fromDate, toDate});
        double totalSales = 0;
        if (salesCursor.moveToFirst()) {
            totalSales = salesCursor.getDouble(salesCursor.getColumnIndex("salesTax"));
        }
        salesCursor.close();

        Cursor srCursor = db.rawQuery("SELECT SUM(SR_TAX) as srTax FROM SALES_RETURN_TABLE WHERE DATE(SALES_RETURN_DATE) between ? and ?", new String[]{fromDate, toDate});
        double totalSr = 0;
        if (srCursor.moveToFirst()) {
            totalSr = srCursor.getDouble(srCursor.getColumnIndex("srTax"));
        }
        srCursor.close();
        // Net tax is sales tax minus purchase tax and sales-return tax, e.g. 500 − (300 + 50) =
        // 150. A SUM over no rows is NULL, which getDouble reads as 0.
        netTax = (totalPurchase + totalSr);
        netTax = totalSales - netTax;
        return netTax;
    }

    public String getBillSummaryShort(String billno) {
        Cursor cursor = this.db.rawQuery("select c.shop_name, c.GST_NO, c.ADDRESS, bdt.DATE, bdt.BILL_DETAILS_INVOICE_NUM,bdt.CUSTOMER_ID,bdt.TIME  from CUSTOMER c, BILL_DETAILS_TABLE bdt  WHERE c.UUID=bdt.CUSTOMER_ID AND bdt.BILL_NO=?", new String[]{billno});
        if (cursor.getCount() > 0) {
            String customer, gstNo, date, invoiceNo, customerId, time, address;
            cursor.moveToFirst();
            customer = cursor.getString(cursor.getColumnIndex("SHOP_NAME"));
            gstNo = cursor.getString(cursor.getColumnIndex("GST_NO"));
            date = cursor.getString(cursor.getColumnIndex("DATE"));
            invoiceNo = cursor.getString(cursor.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));
            customerId = cursor.getString(cursor.getColumnIndex("CUSTOMER_ID"));
            time = cursor.getString(cursor.getColumnIndex("TIME"));
            address = cursor.getString(cursor.getColumnIndex("ADDRESS"));
            if (address == null || address.isEmpty()) {
                address = "-";
            }
            cursor.close();
            // Eight fields. It omits contact and customer type, so field positions differ from
            // getBillSummary after time.
            return customer + "," + gstNo + "," + date + "," + billno + "," + invoiceNo + "," + customerId + "," + time + "," + address;
        }
        cursor.close();
        return null;
    }

    public Cursor getUnsyncedPurchaseItems() {
        // Joins items to details on the details bill id, whereas getPurchaseItems joins on the
        // supplier invoice number. Only items with sync status 0 on finished purchases are
        // returned.
        Cursor c = this.db.rawQuery("select PURCHASE_ITEMS_TABLE.PURCHASE_AUTO_ITEM_ID," +
                " PURCHASE_ITEMS_TABLE.PURCHASE_ITEMS_BILL_ID,PURCHASE_ITEMS_TABLE.PURCHASE_ITEM_NAME," +
                " PURCHASE_ITEMS_TABLE.PURCHASE_ITEM_ID ,PURCHASE_ITEMS_TABLE.PURCHASE_ITEM_TAX," +
                "PURCHASE_ITEMS_TABLE.PURCHASE_ITEM_QTY,PURCHASE_ITEMS_TABLE.PURCHASE_ITEM_UNIT_ID," +
                "PURCHASE_ITEMS_TABLE.PURCHASE_ITEM_TOTAL,PURCHASE_ITEMS_TABLE.PURCHASE_ITEM_PURCHASE_RATE " +
                ",PURCHASE_DETAILS_TABLE.PURCHASE_DETAILS_BILL_ID from PURCHASE_ITEMS_TABLE ,PURCHASE_DETAILS_TABLE " +
                "WHERE PURCHASE_DETAILS_TABLE.PURCHASE_DETAILS_BILL_ID=  PURCHASE_ITEMS_TABLE.PURCHASE_ITEMS_BILL_ID  " +
                "and PURCHASE_DETAILS_TABLE.PURCHASE_STATUS=? and PURCHASE_ITEMS_TABLE.PURCHASE_ITEM_SYNC_STATUS=? ", new String[]{"finish", "0"});
        c.getCount();
        return c;
    }

    public Cursor getPurchaseByBillNo(String billNo) {
        Cursor cursor = this.db.rawQuery("select * from PURCHASE_DETAILS_TABLE where PURCHASE_BILL_NO=?", new String[]{billNo});
        if (cursor.getCount() > 0)
            return cursor;
        return null;
    }

    public boolean savePurchasePayment(Payment payment) {
        int billPrefixLength = getBillPrefix().length();
        String billNo = payment.getPaymentNo().substring(billPrefixLength);
        Cursor cursor = db.rawQuery("SELECT * FROM payments WHERE bill_no=?", new String[]{billNo});
        ContentValues contentValues = new ContentValues();
        contentValues.put("server_id", payment.getId());
        contentValues.put("supplier_id", payment.getSupplierUUID());
        contentValues.put("total_due", payment.getTotalDue());
        contentValues.put("paid", payment.getPaid());
        contentValues.put("date", payment.getDate());
        contentValues.put("bill_no", billNo);
        contentValues.put("sync_status", 1);
        // Unlike savePayment, this upserts by bill number whatever the sync status. An existing
        // row is overwritten with server values and marked synced.
        long l = cursor.moveToFirst() ? this.db.update("payments", contentValues, "bill_no=?", new String[]{billNo}) :
                this.db.insert("payments", null, contentValues);
        cursor.close();
        return l != -1;
    }
}
