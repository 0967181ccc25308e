package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.billing.PartyDetail;
import com.dorvavia.android.transz.expense.Expense;
import com.dorvavia.android.transz.model.Category;
import com.dorvavia.android.transz.model.Customer;
import com.dorvavia.android.transz.model.Group;
import java.util.ArrayList;
import java.util.List;
import app.sync.Group2;

/**
 * Handles all database related transactions
 */
@SuppressLint("Range")
public class DatabaseManager {
 
    public SQLiteDatabase db;
    String  logTag = "DBMANAGER";


    public static String billNo;

    /**
     * Upserts a category keyed by case-insensitive name plus type. update returns a row count, so
     * only a failed insert gives -1 and false.
     */
    public boolean saveCategory(Category category) {

        ContentValues cv = null;

        Cursor c = db.rawQuery("SELECT * FROM categories WHERE lower(name)=lower(?) and type=?",new String [] {category.getName(),category.getType()});


        cv = new ContentValues();
        cv.put("server_id",category.getId());
        cv.put("name",category.getName());
        cv.put("type",category.getType());
        cv.put("sync_status",1);

        long result;

        if(c.moveToFirst()){
            result = db.update("categories", cv, "lower(name)=lower(?) and type=?",
                    new String[]{category.getName(),category.getType()});
        }else
            result = db.insert("categories", null, cv);


        c.close();

        if(result == -1){
            return false;
        }else
            return true;
    }

    /**
     * Looks up a local expense from server data and records its server id; it only updates and
     * never inserts, returning false when no local row matches.
     */
    public boolean saveExpense2(Expense expense) {
        // Remove bill no prefix
        String billNo = expense.getBillNo();
        // Precondition: the bill number starts with the bill prefix, or substring throws. With
        // prefix "INV" (length 3), "INV42" becomes "42".
        int len = getBillPrefix().length();
        billNo = billNo.substring(len);

        ContentValues cv = new ContentValues();
        cv.put("server_id", expense.getId());
        cv.put("sync_status",1);
        long result;
        Cursor c = null, c1 = null;

        // Type "G" expenses are keyed by bill number plus local group and party ids, found from
        // their server ids; all others are keyed by bill number plus local category id.
        if(expense.getType().equals("G")){

            String groupId = null;
            c = db.rawQuery("SELECT id FROM groups WHERE server_id=?", new String[]{String.valueOf(expense.getGroupId())});
            if (c.moveToFirst())
                groupId = c.getString(c.getColumnIndex("id"));
            c.close();

            String partyId = null;
            c = db.rawQuery("SELECT id FROM parties WHERE server_id=?", new String[]{String.valueOf(expense.getPartyId())});
            if (c.moveToFirst())
                partyId = c.getString(c.getColumnIndex("id"));
            c.close();

            c = db.rawQuery("SELECT * FROM expenses WHERE bill_no=? and group_id=? and party_id=?",
                    new String[]{billNo,groupId,partyId});

            if (!c.moveToFirst()) {
                result = -1;
            } else
                result = db.update("expenses", cv, "bill_no=? and group_id=? and party_id=?",
                        new String[]{billNo,groupId, partyId});

        }else{

            String catId = null;
            c1 = db.rawQuery("SELECT id FROM categories WHERE server_id=?", new String[]{String.valueOf(expense.getCategoryId())});
            if (c1.moveToFirst())
                catId = c1.getString(c1.getColumnIndex("id"));
            c1.close();

            c1 = db.rawQuery("SELECT * FROM expenses WHERE bill_no=? and category_id=?",
                    new String[]{ billNo,catId});

            if (!c1.moveToFirst()) {
                result = -1;
            } else
                result = db.update("expenses", cv, "bill_no=? and category_id=?",
                        new String[]{billNo,catId});

        }

        if(c!=null)
            c.close();
        if(c1!=null)
            c1.close();
        if (result == -1)
            return false;
        else
            return true;
    }

    public String updateItemSoldQty(String itemId, String quantity) {

        ContentValues cValues = new ContentValues();
        cValues.put("ITEM_SOLED_QTY", quantity);

        String str;


        // Returns the number of rows updated as a string; "0" when no item has this id.
        str = String.valueOf((long) db.update("ITEM_TABLE", cValues, "ID =? ", new String[]{itemId}));

        return str;
    }

    public String addBillItem(String billNo, String itemId, String qty, String rate, String total, String tot, String uid, String qtyType, String billTotq, String str, String sgst, String cgst, String taxSlab) {

        Log.d(logTag, "add_bill_item: enter");

        ContentValues cv = new ContentValues();
        cv.put("BILL_NO", billNo);
        // Stores the text "null", not SQL NULL.
        cv.put("SERVER_BILL_AUTO_ITEM_ID", "null");
        cv.put("ITEM_ID", itemId);
        cv.put("QUANTITY", qty);
        cv.put("RATE", rate);
        cv.put("TOTAL", total);
        // TAX_AMOUNT and IGST both take the value of tot.
        cv.put("TAX_AMOUNT", tot);
        cv.put("IGST", tot);
        cv.put("SGST", sgst);
        cv.put("CGST", cgst);
        cv.put("BILL_UNIT_ID", uid);
        cv.put("BILL_DATE", currentDate());
        cv.put("QTY_TYPE",qtyType);
        cv.put("BILL_TOTQ",billTotq);
        cv.put("BILL_DELETE_SALE_ITEM", str);
        // 0 marks the row as not yet synced, unlike the 1 written when a server id is saved.
        cv.put("BILL_ITEM_SYNC_STATUS", "0");
        cv.put("IS_SPOTENTRY", "0");
        cv.put("TAX_SLAB", taxSlab);

        String str1;

        // Returns the new row id as a string, or "-1" if the insert fails.
        str1 = String.valueOf(db.insert("BILL_ITEMS_TABLE", null, cv));

        return str1;
    }

    public Cursor getPurchaseDetailsByInvoice(String str) {

        Cursor cursor = db.rawQuery("select * from PURCHASE_DETAILS_TABLE where PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=?",new String[]{str});

        // Returns null when no row matches, so callers must check before use and close the cursor
        // they get.
        if(cursor.getCount()>0)
            return cursor;
        else
            return null;

    }

    public List<PartyDetail> getAllParties() {
        Cursor partiesCursor = db.rawQuery("SELECT * FROM parties", null);
        List<PartyDetail> partyDetailList = new ArrayList<>();

        // Runs one groups query per party. A party whose group is not found gets an empty group
        // name and type.
        while (partiesCursor.moveToNext()) {
            String partyName = partiesCursor.getString(partiesCursor.getColumnIndex("name"));
            String groupId = partiesCursor.getString(partiesCursor.getColumnIndex("group_id"));

            Cursor groupCursor = db.rawQuery("SELECT * FROM groups WHERE id=?", new String[]{groupId});
            String groupName = "";
            String groupType = "";
            if (groupCursor.moveToFirst()) {
                groupName = groupCursor.getString(groupCursor.getColumnIndex("name"));
                groupType = groupCursor.getString(groupCursor.getColumnIndex("type"));
            }
            groupCursor.close();

            partyDetailList.add(new PartyDetail(partyName, groupName, groupType));
        }
        partiesCursor.close();

        return partyDetailList;
    }

    public List<String> getPartyNamesByGroupName(Group2 group2) {
        Cursor groupCursor = db.rawQuery("SELECT id FROM groups WHERE name=?", new String[]{group2.unwrap()});

        String groupId = "";
        if (groupCursor.moveToFirst())
            groupId = groupCursor.getString(groupCursor.getColumnIndex("id"));
        groupCursor.close();

        Cursor partiesCursor = db.rawQuery("SELECT name FROM parties WHERE group_id=?", new String[]{groupId});
        List<String> partyNameList = new ArrayList<>();
        while (partiesCursor.moveToNext())
            partyNameList.add(partiesCursor.getString(partiesCursor.getColumnIndex("name")));
        partiesCursor.close();

        return partyNameList;
    }



    public String getPurchaseTotal(String str,String str1,String str2) {

        // sum() over no rows still returns one row holding NULL, so this returns null when nothing
        // matches. date() drops the time part, so both bounds are whole days and should be in
        // YYYY-MM-DD form.
        Cursor cursor = db.rawQuery("SELECT sum(PURCHASE_TOTAL) as total FROM PURCHASE_DETAILS_TABLE " +
                "WHERE date(PURCHASE_BILL_DATE) between ? and ? and PURCHASE_SUPPLIER =? and PURCHASE_STATUS =? ",
                new String[]{str,str1,str2,"finish"});

        if(cursor.moveToFirst())
            return cursor.getString(cursor.getColumnIndex("total"));
        else
            return null;

    }

    public Cursor getPurchaseItems2(String str) {

        Cursor cursor = db.rawQuery("select * from PURCHASE_ITEMS_TABLE pi,PURCHASE_DETAILS_TABLE pd where pi.PURCHASE_ITEMS_BILL_ID =pd.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM and pi.PURCHASE_ITEMS_BILL_ID = ? ",new String[]{str});

        return cursor;
    }

    public Cursor getItemTax(String str) {

        Cursor c = db.rawQuery("SELECT ITEM_TAX FROM ITEM_TABLE WHERE lower(NAME)=lower(?)",new String[]{str});

        return c;
    }

    /**
     * Returns "1" when the table is empty, otherwise the highest id plus one (max 41 gives "42").
     * parseInt throws if the stored id is not numeric.
     */
    public String nextSalesReturnNo() {
        int i = 0,id = 0;
        Cursor cursor1,cursor2;
        String str = null,str1;

        cursor2 = db.rawQuery("select * from SALES_RETURN_TABLE ",new String[]{});

        str1="1";

        if(cursor2.getCount()>0) {

            cursor1 = db.rawQuery("select max(SALES_RETURN_AUTO_ID) as receiptno from SALES_RETURN_TABLE ",new String[]{});

            if (cursor1.getCount() > 0) {
                while (cursor1.moveToNext()) {
                    str = cursor1.getString(cursor1.getColumnIndex("receiptno"));
                }
                Log.d("ddd", str);
                i = Integer.parseInt(str);
                id = i + 1;
            }

            str1 = String.valueOf(id);

        }

        return str1;

    }

    /**
     * Upserts a customer keyed by UUID; returns false only when the insert fails.
     */
    public boolean saveCustomer(Customer customer) {
        Cursor c = db.rawQuery("SELECT * FROM CUSTOMER WHERE UUID =?",new String[]{customer.getUuid()});

        String tamilName = null;

        // A second-language name may follow the shop name after '?'
        String custName = customer.getName();
        if(custName.contains("?")) {
            String[] con = custName.split("\\?");

            custName = con[0];

            if (con.length>1)
                tamilName = con[1];
        }

        ContentValues cv = new ContentValues();

        cv.put("UUID",customer.getUuid());
        cv.put("SERVER_CUSTOMER_ID",customer.getServerId());
        cv.put("SHOP_NAME",custName);
        cv.put("ARABIC_NAME",tamilName);
        cv.put("OWNER_NAME","null");
        cv.put("CONTACT",customer.getContact());
        cv.put("GST_NO",customer.getGstNo());
        cv.put("GST_TYPE",customer.getTaxType());
        cv.put("ADDRESS",customer.getAddress());
        cv.put("REMARKS",customer.getRemarks());
        cv.put("OP_BALANCE",customer.getOpenBalance());
        cv.put("CUSTOMER_TYPE",customer.getType());
        cv.put("EDIT_MODE",0);
        cv.put("SYNC_STATUS",1);

        long result;
        if(c.moveToFirst()){

            result = db.update("CUSTOMER",cv, "UUID =?",new String[]{customer.getUuid()});

        }else{

            // Set only on insert, so an update keeps the stored value.
            cv.put("CUSTOMER_SHOP_CHECKED",0);


            result  = db.insert("CUSTOMER",null,cv);

        }
        c.close();
        return result != -1;
    }

    /**
     * Only groups still at sync_status 0 match; CAST makes the string argument compare as the
     * integer 0. An unmatched or already synced group returns false.
     */
    public boolean saveGroup2(Group group) {
        long result = -1;
        Cursor c = db.rawQuery("SELECT * FROM groups WHERE lower(name)=lower(?) and sync_status=CAST(? as INTEGER)",
                new String[]{group.getName(),"0"});

        if(c.moveToFirst()){
            ContentValues cv = new ContentValues();
            cv.put("server_id",group.getId());
            cv.put("sync_status",1);

            result = db.update("groups", cv, "lower(name)=lower(?) and sync_status=CAST(? as INTEGER)",
                    new String[]{group.getName(),"0"});
        }

        c.close();

        if(result == -1){
            return false;
        }else
            return true;
    }

    public String updateStockQuantity2(String itemId, String quantity) {

        ContentValues cValues = new ContentValues();
        cValues.put("QUANTITY", quantity);
        // Puts the stock row back to unsynced so the new quantity is sent again; returns the
        // updated row count as a string.
        cValues.put("STOCK_SYNC_STATUS", "0");

        String str;


        str = String.valueOf((long) db.update("STOCK_TABLE", cValues, "ITEM_ID =? ", new String[]{itemId}));

        return str;
    }

}
