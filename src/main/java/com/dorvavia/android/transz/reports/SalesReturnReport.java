/*
 * Lists sales returns with the customer's shop name, bill number and returned amount. onCreate
 * opens the database, prepares the row list and preferences, then calls loadReturns once.
 * loadReturns reads every row from getSalesReturns, looks up each customer's shop name, and binds
 * the collected maps to the list through a SimpleAdapter.
 */
package com.dorvavia.android.transz.reports;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvavia.android.transz.R;

import app.db.DatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import app.util.EncryptedPreferencesKt;

/**
 * Suppresses the lint check that getColumnIndex can return -1, since columns are read by name.
 */
@SuppressLint("Range")
public class SalesReturnReport extends AppCompatActivity {
    private DatabaseManager db;
    ListView listView;
    ListAdapter adapter;
    /**
     * Arrays are sized to the cursor's row count; index i in customerIds, billNos and
     * returnAmounts matches the i-th map in rows.
     */
    String[] customerIds, billNos, returnRefs, returnAmounts, returnNames;
    TextView cashRefundView;

    ArrayList<HashMap<String, String>> rows;
    String shopName;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_return_report);
        db = new DatabaseManager(this);
        db.open();

        listView = (ListView) findViewById(R.id.listView_E);
        rows = new ArrayList<HashMap<String, String>>();
        cashRefundView = findViewById(R.id.cash_Refund);

        prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
        prefsEditor = prefs.edit();
        prefsEditor.apply();

        loadReturns();
    }

    /**
     * Runs once from onCreate and appends to rows without clearing them. When the cursor is null,
     * no adapter is set and the list stays empty.
     */
    private void loadReturns() {
        Cursor cursor = db.getSalesReturns();
        if(cursor != null) {
            customerIds = new String[cursor.getCount()];
            billNos = new String[cursor.getCount()];
            returnRefs = new String[cursor.getCount()];
            returnAmounts = new String[cursor.getCount()];
            returnNames = new String[cursor.getCount()];
            int i = 0;

            while (cursor.moveToNext()) {
                customerIds[i] = cursor.getString(cursor.getColumnIndex("SALES_RETURN_CUSTID"));
                billNos[i] = cursor.getString(cursor.getColumnIndex("SALES_RETURN_BILL_NO"));
                returnAmounts[i] = cursor.getString(cursor.getColumnIndex("SR_AMOUNT"));

                // When no customer row matches, shopName is left empty.
                Cursor c = db.getCustomerShopName(customerIds[i]);
                shopName = "";
                // When several customer rows match, only the first row's SHOP_NAME is used.
                if (c.getCount() > 0) {
                    c.moveToNext();
                    shopName = c.getString(c.getColumnIndex("SHOP_NAME"));
                }
                c.close();

                HashMap<String, String> map = new HashMap<String, String>();
                // slno is the 1-based row position.
                map.put("slno", String.valueOf(i + 1));
                map.put("cust", shopName);
                map.put("billno", billNos[i]);
                map.put("amount", returnAmounts[i]);
                rows.add(map);
                i++;
            }
            // Closed before the adapter is built, since every value it needs has already been
            // copied into rows.
            cursor.close();

            // Keys map by position onto the row layout's views: slno, shop name, bill number,
            // amount.
            adapter = new SimpleAdapter(this, rows, R.layout.salesreturnreportlist, new String[]{"slno","cust","billno", "amount"}, new int[]{R.id.tv_slno, R.id.tv_SCName, R.id.tv_SBillNo, R.id.tv_SAmt});
            listView.setAdapter(adapter);
        }
    }
}
