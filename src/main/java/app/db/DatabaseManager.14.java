package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import app.billlist.OldSales;
import logging.AppLog;
import app.velvetix.IncomeReport;
import com.dorvavia.android.transz.model.StockIn;
import java.util.ArrayList;
import java.util.List;

// Queries and updates for sales returns, bills, purchases, stock and income reports.
@SuppressLint("Range")
public class DatabaseManager {
    String purchaseType = "P";
    String logTag = "DBMANAGER";

    private final Context context;
    public SQLiteDatabase db;
    public LocalDataStore helper;
    public SharedPreferences.Editor prefsEditor;

    public Cursor getSalesReturnsWithRefund(String fromDate, String toDate) {
        String query = "SELECT * FROM SALES_RETURN_TABLE WHERE DATE(SALES_RETURN_DATE) BETWEEN ? and ? and CASH_REFUND>CAST(? AS REAL)";
        Cursor c = db.rawQuery(query, new String[]{fromDate, toDate, "0"});
        return c;
    }

    public String[] getBillNumbers() {
        int index = 0;
        String query = "SELECT * FROM BILL_DETAILS_TABLE";
        Cursor c = db.rawQuery(query, new String[]{});
        if (c.getCount() > 0) {
            String[] mListdata = new String[c.getCount()];
            while (c.moveToNext()) {
                String billNo;
                billNo = c.getString(c.getColumnIndex("BILL_NO"));
                mListdata[index] = billNo;
                index++;
            }
            return mListdata;
        } else {
            String[] mListdata = new String[0];
            return mListdata;
        }
    }

    public Cursor getSupplierPurchasesPaid(String fromDate, String toDate) {
        String query = " select SUPPLIER.ID, SUPPLIER.SUPPLIER_NAME, PURCHASE_DETAILS_TABLE.PURCHASE_DETAILS_BILL_ID, PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE ,PURCHASE_DETAILS_TABLE.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM, PURCHASE_DETAILS_TABLE.PURCHASE_BILL_NO,PURCHASE_DETAILS_TABLE.PURCHASE_TOTAL,PURCHASE_DETAILS_TABLE.PURCHASE_PAID_AMOUNT,PURCHASE_DETAILS_TABLE.PURCHASE_DUE_AMOUNT from  SUPPLIER , PURCHASE_DETAILS_TABLE WHERE PURCHASE_DETAILS_TABLE.PURCHASE_STATUS = ? and PURCHASE_DETAILS_TABLE.PURCHASE_SUPPLIER_ID = SUPPLIER.UUID and DATE(PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE) between ? and ?";
        Cursor c = db.rawQuery(query, new String[]{"finish", fromDate, toDate});

        return c;
    }

    public String[] getBillTotals() {
        String[] mListdata = new String[]{"0", "0", "0"};
        String query = "select * from BILL_DETAILS_TABLE";
        Cursor c = db.rawQuery(query, new String[]{});
        if (c.getCount() > 0) {
            String query2 = "select sum(GRAND_TOTAL) as total , sum(PAID_AMOUNT) as paid, sum(BALANCE_AMOUNT) as balance from BILL_DETAILS_TABLE";
            Cursor cursor = db.rawQuery(query2, new String[]{});
            if (cursor.moveToFirst()) {
                String total = cursor.getString(cursor.getColumnIndex("total"));
                String paid = cursor.getString(cursor.getColumnIndex("paid"));
                String balance = cursor.getString(cursor.getColumnIndex("balance"));

                mListdata[0] = total;
                mListdata[1] = paid;
                mListdata[2] = balance;

                return mListdata;
            } else {
                return null;
            }
        } else {
            return mListdata;
        }
    }

    public Cursor getStockByItem(String itemId) {
        String query = " SELECT * FROM STOCK_TABLE WHERE ITEM_ID =?";
        Cursor c = db.rawQuery(query, new String[]{itemId});
        if (c.getCount() > 0) {
            return c;
        } else {
            return null;
        }
    }

    public String adjustStock(String item_id, String qty, String barcode, int isPack, int packQty) {
        int quantity;
        int purchase_stock;
        int remaining_stock;
        String query1 = "SELECT * FROM STOCK_TABLE WHERE ITEM_ID=? and BARCODE=?";
        Cursor c1 = db.rawQuery(query1, new String[]{item_id, barcode});
        if (c1 != null && c1.moveToFirst()) {
            remaining_stock = c1.getInt(c1.getColumnIndex("REMAINING_STOCK"));
            quantity = c1.getInt(c1.getColumnIndex("QUANTITY"));
            purchase_stock = c1.getInt(c1.getColumnIndex("PURCHASE_STOCK"));
            int tempQty = Integer.parseInt(qty);
            if (isPack == 1) {
                tempQty = tempQty * packQty;
            }
            remaining_stock = remaining_stock - tempQty;
            purchase_stock = purchase_stock - tempQty;
            quantity = quantity - tempQty;
            ContentValues values = new ContentValues();
            values.put("ITEM_ID", item_id);
            values.put("QUANTITY", quantity);
            values.put("REMAINING_STOCK", remaining_stock);
            values.put("PURCHASE_STOCK", purchase_stock);
            db.update("STOCK_TABLE", values, "ITEM_ID=? and BARCODE=?", new String[]{item_id, barcode});
        }

        return String.valueOf(c1);
    }

    public boolean markStockInSynced(StockIn si) {
        long ret;
        String prefix = getBillPrefix();
        int prefixLen = prefix.length();
        String billNo = si.getBillNo().substring(prefixLen);
        String query = "SELECT * FROM STOCK_IN_REPORTS WHERE BILL_NO=?";
        Cursor cursor = db.rawQuery(query, new String[]{billNo});
        if (cursor.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put("STOCK_IN_SERVER_ID", si.getServerId());
            values.put("SYNC_STATUS", 1);
            ret = db.update("STOCK_IN_REPORTS", values, "BILL_NO=?", new String[]{billNo});
        } else {
            ret = -1;
        }
        cursor.close();

        return ret != -1;
    }

    public String registerAdmin(String username, String password, String confirm_password) {
        long admin;
        String query = "select * from  LOGIN_ADMIN_TABLE Where ADMIN_USER_NAME=? and ADMIN_PASSWORD=? ";
        Cursor cursor = db.rawQuery(query, new String[]{username, password});
        if (cursor.getCount() > 0) {
            cursor.moveToLast();
            return "VALUE EXISTS";
        } else {
            ContentValues values = new ContentValues();
            values.put("ADMIN_USER_NAME", username);
            values.put("ADMIN_PASSWORD", password);
            values.put("ADMIN_CONFIRM_PASSWORD", confirm_password);
            admin = db.insert("LOGIN_ADMIN_TABLE", null, values);
        }

        return String.valueOf(admin);
    }

    public String insertSalesReturn(String bill_no, String so_id, String customer_id, String sr_amount, String sr_discountamt, String sr_discountper, String sr_tax, String sr_nettotal) {
        long receipt;
        ContentValues values = new ContentValues();
        values.put("SALES_RETURN_DATE", currentDate());
        values.put("SALES_RETURN_BILL_NO", bill_no);
        values.put("SO_ID", so_id);
        values.put("SALES_RETURN_CUSTID", customer_id);
        values.put("SR_AMOUNT", sr_amount);
        values.put("SR_DISCOUNTAMT", sr_discountamt);
        values.put("SR_DISCOUNTPER", sr_discountper);
        values.put("SR_TAX", sr_tax);
        values.put("SR_NETTOTAL", sr_nettotal);
        receipt = db.insert("SALES_RETURN_TABLE", null, values);
        return String.valueOf(receipt);
    }

    public boolean deleteStockReturnItem(String billNo, long itemId) {
        long ret;
        String query = "SELECT * FROM STOCK_RETURN_ITEM_TABLE WHERE BILL_NO=? and ITEM_ID=?";
        Cursor cursor = db.rawQuery(query, new String[]{billNo, String.valueOf(itemId)});
        if (cursor.moveToFirst()) {
            int qty = cursor.getInt(cursor.getColumnIndex("QTY"));
            ret = db.delete("STOCK_RETURN_ITEM_TABLE", "BILL_NO=? and ITEM_ID=?", new String[]{billNo, String.valueOf(itemId)});
            if (ret != 0) {
                Log.d(logTag, "deleteStockReturnItem: if");
                updateStockReturnTotals(billNo);
                revertStockReturn(itemId, qty);
            }
        } else {
            ret = -1;
        }

        cursor.close();

        return ret != -1;
    }

    public List<IncomeReport> getIncomeReports() {
        String cName = null;
        String gName = null;
        String pName = null;
        String query = "SELECT * FROM incomes";
        Cursor cursor = db.rawQuery(query, null);
        List<IncomeReport> incomeReports = new ArrayList<>();
        String prefix = getBillPrefix();

        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex("id"));
            String dateTime = cursor.getString(cursor.getColumnIndex("date_time"));
            String billNo = cursor.getString(cursor.getColumnIndex("bill_no"));
            billNo = prefix + billNo;
            String partyId = cursor.getString(cursor.getColumnIndex("party_id"));
            String groupId = cursor.getString(cursor.getColumnIndex("group_id"));
            String categoryId = cursor.getString(cursor.getColumnIndex("category_id"));
            String category = cursor.getString(cursor.getColumnIndex("name"));
            String desc = cursor.getString(cursor.getColumnIndex("remarks"));
            double amount = cursor.getDouble(cursor.getColumnIndex("amount"));
            String type = cursor.getString(cursor.getColumnIndex("type"));


            if (type.equals("G")) {
                Log.d(logTag, "getIncomeReports: G");
                //get party name
                query = "SELECT name FROM parties WHERE id=?";
                Cursor cP = db.rawQuery(query, new String[]{partyId});
                if (cP.moveToFirst()) {
                    pName = cP.getString(cP.getColumnIndex("name"));
                    Log.d(logTag, "getIncomeReports: p: " + pName);
                } else {
                    pName = null;
                }
                cP.close();

                //get group name
                query = "SELECT name FROM groups WHERE id=?";
                Cursor cG = db.rawQuery(query, new String[]{groupId});
                if (cG.moveToFirst()) {
                    gName = cG.getString(cG.getColumnIndex("name"));
                    Log.d(logTag, "getIncomeReports: g: " + gName);
                } else {
                    gName = null;
                }

                cG.close();
                cName = null;
            } else {
                //get category name
                query = "SELECT name FROM categories WHERE id=? and type=?";
                Cursor cC = db.rawQuery(query, new String[]{categoryId, "income"});
                if (cC.moveToFirst()) {
                    cName = cC.getString(cC.getColumnIndex("name"));
                } else {
                    cName = null;
                }

                cC.close();
                gName = null;
                pName = null;
            }
            Log.d(logTag, "getIncomeReports: party: " + pName);
            Log.d(logTag, "getIncomeReports: group: " + gName);
            Log.d(logTag, "getIncomeReports: category: " + cName);

            IncomeReport incomeReport = new IncomeReport(id, billNo, gName, pName, cName, category, amount, type, desc, dateTime);
            incomeReports.add(incomeReport);
        }

        cursor.close();
        return incomeReports;
    }

    public String[] getSalesReturnTotals(String startDate, String endDate) {
        String query1 = "SELECT * FROM SALES_RETURN_TABLE WHERE DATE(SALES_RETURN_DATE) between ? and ?  ";
        String[] mListdata = new String[]{"0"};

        Cursor c = db.rawQuery(query1, new String[]{startDate, endDate});
        if (c.getCount() > 0) {
            String query2 = "SELECT sum(CASH_REFUND) as paid_amount FROM SALES_RETURN_TABLE WHERE  DATE(SALES_RETURN_DATE) between ? and ?";
            Cursor cursor = db.rawQuery(query2, new String[]{startDate, endDate});
            if (cursor.moveToFirst()) {
                String balance = cursor.getString(cursor.getColumnIndex("paid_amount"));
                mListdata[0] = balance;
                return mListdata;
            } else {
                return null;
            }
        } else {
            return mListdata;
        }
    }

    public String[] getSalesIds() {
        int index = 0;
        String query = "SELECT DISTINCT SALES_ID  FROM SALES_RECEIPT_TABLE";
        Cursor c = db.rawQuery(query, new String[]{});
        if (c.getCount() > 0) {
            String[] mListdata = new String[c.getCount()];
            while (c.moveToNext()) {
                String sales_id;
                sales_id = c.getString(c.getColumnIndex("SALES_ID"));
                mListdata[index] = sales_id;
                index++;
            }
            return mListdata;
        } else {
            String[] mListdata = new String[0];
            return mListdata;
        }
    }

    public Cursor getCashPurchases(String fromDate, String toDate) {
        String query = " select SUPPLIER.ID, SUPPLIER.SUPPLIER_NAME, PURCHASE_DETAILS_TABLE.PURCHASE_DUE_AMOUNT, PURCHASE_DETAILS_TABLE.PURCHASE_DETAILS_BILL_ID,PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE ,PURCHASE_DETAILS_TABLE.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM, PURCHASE_DETAILS_TABLE.PURCHASE_BILL_NO,PURCHASE_DETAILS_TABLE.PURCHASE_GRAND_TOTAL,PURCHASE_DETAILS_TABLE.PURCHASE_PAID_AMOUNT from  SUPPLIER , PURCHASE_DETAILS_TABLE WHERE PURCHASE_DETAILS_TABLE.PURCHASE_STATUS = ? and PURCHASE_DETAILS_TABLE.PURCHASE_SUPPLIER_ID = SUPPLIER.UUID and DATE(PURCHASE_DETAILS_TABLE.PURCHASE_BILL_DATE) between ? and ? and PURCHASE_DETAILS_TABLE.PURCHASE_PAYMENT_TYPE=?";
        Cursor c = db.rawQuery(query, new String[]{"finish", fromDate, toDate, "cash"});

        return c;
    }

    public String[] getCashBillTotals() {
        String[] mListdata = new String[3];
        String query = " select sum(GRAND_TOTAL) as total,sum(PAID_AMOUNT) as paid, sum(BALANCE_AMOUNT) as balance from BILL_DETAILS_TABLE where BILL_DETAILS_TABLE.PAYMENT_TYPE = ?  ";
        Cursor c = db.rawQuery(query, new String[]{"cash"});
        if (c.moveToFirst()) {
            String total = c.getString(c.getColumnIndex("total"));
            String paid = c.getString(c.getColumnIndex("paid"));
            String balance = c.getString(c.getColumnIndex("balance"));
            mListdata[0] = total;
            mListdata[1] = paid;
            mListdata[2] = balance;
            return mListdata;
        } else {
            return null;
        }
    }

    public Cursor getRemainingStock(String item_id, String barcode) {
        String query = " SELECT REMAINING_STOCK,OPEN_STOCK FROM STOCK_TABLE WHERE ITEM_ID =? and BARCODE=?";
        Cursor c = db.rawQuery(query, new String[]{item_id, barcode});
        if (c.getCount() > 0) {
            return c;
        } else {
            return null;
        }
    }

    public boolean updateBillDetails(OldSales oldSales) {
        long ret;
        String query = "SELECT * FROM BILL_DETAILS_TABLE WHERE BILL_NO=? and CUSTOMER_ID=?";
        Cursor cursor = db.rawQuery(query, new String[]{oldSales.getBillNo(), oldSales.getCustomerId()});
        double vat = oldSales.getVat() / 2.0;
        if (cursor.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put("CASH_AMOUNT", oldSales.getCashAmount());
            values.put("BANK_AMOUNT", oldSales.getBankAmount());
            values.put("BANK_ID", oldSales.getBankId());
            values.put("PAY_MODE", oldSales.getPayMode());
            values.put("GRAND_TOTAL", oldSales.getGrandTotal());
            values.put("NET_TOTAL", oldSales.getNetTotal());
            values.put("VAT", oldSales.getVat());
            values.put("IGST", oldSales.getVat());
            values.put("SGST", vat);
            values.put("CGST", vat);
            values.put("STATUS", oldSales.getStatus());
            values.put("PAYMENT_TYPE", oldSales.getPaymentType());
            values.put("TOTALAMOUNT", oldSales.getTotalAmount());
            values.put("PAID_AMOUNT", oldSales.getPaidAmount());
            values.put("BALANCE_AMOUNT", oldSales.getBalanceAmount());
            values.put("DUE_AMOUNT", oldSales.getDueAmount());
            values.put("BILL_DETAILS_SYNC_STATUS", oldSales.getSyncStatus());
            ret = db.update("BILL_DETAILS_TABLE", values, "BILL_NO=? and CUSTOMER_ID=?", new String[]{oldSales.getBillNo(), oldSales.getCustomerId()});
        } else {
            ret = -1;
        }
        cursor.close();

        return ret != -1;

    }

    public String addBarcodePurchaseBill(String purchase_bill_id, String total, String paid, String due, String payment_type) {
        Long inBarcode;
        String query = "SELECT * FROM PURCHASE_ITEMS_TABLE WHERE BARCODE_ENABLED=CAST(? as INTEGER)";
        Cursor c_barcode = db.rawQuery(query, new String[]{"1"});
        if (c_barcode != null && c_barcode.getCount() > 0) {
            query = "SELECT MAX(CAST(BARCODE as INTEGER)) as lastBarcode FROM PURCHASE_ITEMS_TABLE WHERE BARCODE_ENABLED=CAST(? as INTEGER)";
            Cursor c_last = db.rawQuery(query, new String[]{"1"});
            if (c_last.moveToFirst()) {
                inBarcode = c_last.getLong(c_last.getColumnIndex("lastBarcode"));
            } else {
                inBarcode = 1000L;
            }
            AppLog.d("addBarcodePurchaseBill: inBarcode: %s", inBarcode);

            c_last.close();
            c_barcode.close();
        } else {
            inBarcode = 1000L;
        }

        //get purchased items
        String query1 = "SELECT pi.* FROM PURCHASE_ITEMS_TABLE pi, PURCHASE_DETAILS_TABLE pd WHERE pi.PURCHASE_ITEMS_BILL_ID=pd.PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM and " +
                "pi.PURCHASE_ITEMS_BILL_ID=? ORDER BY pi.PURCHASE_AUTO_ITEM_ID ASC";
        Cursor cItems = db.rawQuery(query1, new String[]{purchase_bill_id});
        while (cItems.moveToNext()) {
            int stock;
            String purchase_auto_item_id = cItems.getString(cItems.getColumnIndex("PURCHASE_AUTO_ITEM_ID"));
            String cost_code = cItems.getString(cItems.getColumnIndex("COST_CODE"));
            float purchase_rate = cItems.getFloat(cItems.getColumnIndex("PURCHASE_ITEM_PURCHASE_RATE"));
            float sales_rate = cItems.getFloat(cItems.getColumnIndex("PURCHASE_ITEM_SALES_RATE"));
            inBarcode++;
            String item_name = cItems.getString(cItems.getColumnIndex("PURCHASE_ITEM_NAME"));
            String item_qty = cItems.getString(cItems.getColumnIndex("PURCHASE_ITEM_QTY"));
            int ip = cItems.getInt(cItems.getColumnIndex("IS_PACKAGE"));
            int pq = cItems.getInt(cItems.getColumnIndex("PACK_QTY"));
            int totalQty = ip == 1 ? Integer.parseInt(item_qty) * pq : Integer.parseInt(item_qty);

            ContentValues values = new ContentValues();
            values.put("BARCODE_ENABLED", 1);
            values.put("BARCODE", inBarcode);
            db.update("PURCHASE_ITEMS_TABLE", values, "PURCHASE_AUTO_ITEM_ID=?", new String[]{purchase_auto_item_id});

            //get item
            String query3 = "SELECT * FROM ITEM_TABLE WHERE lower(NAME)=lower(?)";
            Cursor cItem = db.rawQuery(query3, new String[]{item_name});
            if (cItem != null && cItem.moveToFirst()) {
                int purchase_stock;
                int remaining_stock;
                String itemIds = cItem.getString(cItem.getColumnIndex("ID"));

                // rates of a package are stored per unit
                if (ip == 1) {
                    purchase_rate /= (float) pq;
                }
                if (ip == 1) {
                    sales_rate /= (float) pq;
                }
                updateItemRates(itemIds, String.valueOf(purchase_rate), String.valueOf(sales_rate));
                //check if non barcode stock available
                String query2 = "SELECT * FROM STOCK_TABLE WHERE ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)";
                Cursor c1 = db.rawQuery(query2, new String[]{itemIds, "0"});
                if (c1 != null && c1.moveToFirst()) {
                    stock = c1.getInt(c1.getColumnIndex("QUANTITY"));
                    remaining_stock = c1.getInt(c1.getColumnIndex("REMAINING_STOCK"));
                    purchase_stock = c1.getInt(c1.getColumnIndex("PURCHASE_STOCK"));
                    ContentValues values2 = new ContentValues();
                    values2.put("ITEM_ID", itemIds);
                    values2.put("QUANTITY", stock + totalQty);
                    values2.put("PURCHASE_STOCK", purchase_stock + totalQty);
                    values2.put("REMAINING_STOCK", remaining_stock + totalQty);
                    values2.put("PURCHASE_PRICE", purchase_rate);
                    values2.put("SALES_PRICE", sales_rate);
                    db.update("STOCK_TABLE", values2, "ITEM_ID=? and BARCODE_ENABLED=CAST(? as INTEGER)", new String[]{itemIds, "0"});
                    c1.close();
                }

                ContentValues values1 = new ContentValues();

                values1.put("ITEM_ID", itemIds);
                values1.put("BARCODE_ENABLED", 1);
                values1.put("BARCODE", inBarcode);
                values1.put("COST_CODE", cost_code);
                values1.put("PURCHASE_PRICE", purchase_rate);
                values1.put("SALES_PRICE", sales_rate);
                values1.put("QUANTITY", totalQty);
                values1.put("SOLD_STOCK", 0);
                values1.put("PURCHASE_STOCK", totalQty);
                values1.put("RETURN_STOCK", 0);
                values1.put("OPEN_STOCK", 0);
                values1.put("TRANSFER_STOCK", 0);
                values1.put("REMAINING_STOCK", totalQty);
                values1.put("STOCK_SYNC_STATUS", 0);
                db.insert("STOCK_TABLE", null, values1);

                //Update purchase details table
                String query4 = "select sum(PURCHASE_ITEM_TOTAL) as TOTAL from PURCHASE_ITEMS_TABLE where PURCHASE_ITEMS_BILL_ID=? ";
                Cursor cursor2 = db.rawQuery(query4, new String[]{purchase_bill_id});
                if (cursor2 != null && cursor2.moveToFirst()) {
                    cursor2.getString(cursor2.getColumnIndex("TOTAL"));
                    ContentValues values3 = new ContentValues();
                    values3.put("PURCHASE_TOTAL", total);
                    values3.put("PURCHASE_GRAND_TOTAL", total);
                    values3.put("PURCHASE_TYPE", "P");
                    values3.put("PURCHASE_PAYMENT_TYPE", payment_type);
                    values3.put("PURCHASE_PAID_AMOUNT", paid);
                    values3.put("PURCHASE_BALANCE_AMOUNT", due);
                    values3.put("PURCHASE_DUE_AMOUNT", due);
                    values3.put("PURCHASE_SYNC_STATUS", "0");
                    db.update("PURCHASE_DETAILS_TABLE", values3, "PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM=?", new String[]{purchase_bill_id});
                    cursor2.close();
                }
                cItem.close();
            }
        }

        cItems.close();
        return String.valueOf(cItems);
    }
}
