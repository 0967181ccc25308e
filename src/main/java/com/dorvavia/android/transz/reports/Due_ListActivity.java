/*
 * Builds a read-only list of customers who still owe money. loadDueReport walks every customer id
 * that has bills and looks up each one's shop name and due amount through DatabaseManager. It
 * collects those as rows for a SimpleAdapter and shows the overall due balance and the number of
 * listed customers beside the list. The header labels take their text from the stored LANGUAGE
 * preference before the report loads.
 */
package com.dorvavia.android.transz.reports;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import app.db.DatabaseManager;

import com.dorvavia.android.transz.R;

import java.util.ArrayList;
import java.util.HashMap;
import app.util.EncryptedPreferencesKt;

@SuppressLint("Range")
public class Due_ListActivity extends androidx.appcompat.app.AppCompatActivity {

    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;
    TextView totalAmountView;
    TextView slnoHeader;
    TextView nameHeader;
    TextView dueHeader;
    ListAdapter listAdapter;
    ListView listView;
    ArrayList<HashMap<String, String>> stockRows;


    TextView totalDueView;
    TextView cashReceiptLabel;
    TextView totalCustomersView;


    /**
     * Filled in cursor order, with one slot per billed customer, including customers later left
     * off the list.
     */
    String[] customerIds;
    String shopName;
    private DatabaseManager dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_due__list);
        dbHelper = new DatabaseManager(this);
        dbHelper.open();

        listView = findViewById(R.id.listView_E);
        stockRows = new ArrayList<>();

        totalAmountView = findViewById(R.id.totalAmount);
        slnoHeader = findViewById(R.id.tv_slno);
        nameHeader = findViewById(R.id.tv_SCName);
        dueHeader = findViewById(R.id.tv_SDue);
        cashReceiptLabel = findViewById(R.id.txtreceiptcash);
        totalDueView = findViewById(R.id.total_due);
        totalCustomersView = findViewById(R.id.totalcust);
        prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
        prefsEditor = prefs.edit();
        prefsEditor.apply();
        // With no stored LANGUAGE, or any other value, neither branch runs and the layout's own
        // header text stays.
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            slnoHeader.setText(R.string.slno);
            nameHeader.setText(R.string.name_E);
            dueHeader.setText(R.string.dueamt_english);
            totalAmountView.setText(R.string.total_cust_E);
            cashReceiptLabel.setText(R.string.total_due_E);
        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            slnoHeader.setText(R.string.slno_A);
            nameHeader.setText(R.string.nameA);
            dueHeader.setText(R.string.dueamt_arabic);
            totalAmountView.setText(R.string.total_cust_A);
            cashReceiptLabel.setText(R.string.total_due_A);
        }
        loadDueReport();
    }

    private void loadDueReport() {
        Cursor billCursor = dbHelper.getBillCustomerIds();
        if (billCursor != null) {
            // Only the first element of the returned array is shown, as the overall due.
            String[] dueArray = dbHelper.getTotalDueBalance();
            totalDueView.setText(dueArray[0]);
            customerIds = new String[billCursor.getCount()];
            int index = 0;
            while (billCursor.moveToNext()) {
                customerIds[index] = billCursor.getString(billCursor.getColumnIndex("CUSTOMER_ID"));
                Cursor customerCursor = dbHelper.getCustomerShopName(customerIds[index]);
                // Reset for each customer so that a customer without a shop row gets a null name
                // instead of the previous customer's.
                shopName = null;
                if(customerCursor.getCount()>0) {
                    customerCursor.moveToNext();
                    shopName = customerCursor.getString(customerCursor.getColumnIndex("SHOP_NAME"));
                }
                customerCursor.close();
                String[] dueRow = dbHelper.getCustomerDueAmount(customerIds[index]);
                HashMap<String, String> row = new HashMap<>();
                // The serial number counts every billed customer before the zero filter below, so
                // if the second of three customers owes "0" the list reads 1, 3.
                row.put("slno", String.valueOf(index + 1));
                row.put("cust", shopName);
                row.put("due", dueRow[0]);

                // Only the exact string "0" is dropped; a null due or "0.0" still adds a row.
                if(dueRow[0] != null && dueRow[0].equals("0")) {
                    // customers with no outstanding due are not listed
                }
                else {
                    stockRows.add(row);
                }

                index++;
            }
            billCursor.close();
            listAdapter = new SimpleAdapter(
                    this,
                    stockRows,
                    R.layout.due_list,
                    new String[]{"slno", "cust", "due"},
                    new int[]{R.id.tv_slno, R.id.tv_SCName, R.id.tv_SDue}
            );
            listView.setAdapter(listAdapter);
            // Counts only the rows that passed the zero filter, not every billed customer.
            int totalCustomers = listView.getAdapter().getCount();
            totalCustomersView.setText(String.valueOf(totalCustomers));
        }
    }
}
