/*
 * Lists the bills stored for one chosen day and opens a bill's detail screen when a row is tapped.
 * Tapping the date icon shows a picker seeded from the shared calendar. The picked date is written
 * back to that calendar, and refreshBills formats it into the date label and queries the database
 * with that label text. It then hands the cursor to loadBills, which copies every row into
 * parallel arrays and a CompanyInfo list for the adapter before refreshBills closes the cursor.
 * Label texts follow the stored LANGUAGE preference.
 */
package com.dorvavia.android.transz;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import adapters.TransactionListAdapter;
import app.billing.CompanyInfo;
import app.db.DatabaseManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

@SuppressLint("Range")
public class DailyActivity extends AppCompatActivity implements View.OnClickListener {
    private DatabaseManager database;
    TextView itemInfoText, dateText,billNoText,shopNameText,grandTotalText,paidAmountText;
    ImageView dateIcon;
    /**
     * Holds the chosen date. The constructor sets it to the current time, the picker opens on it,
     * and refreshBills formats it.
     */
    Calendar calendar;
    /**
     * refreshBills assigns this just before calling loadBills and closes it right after, so
     * loadBills must only run from there.
     */
    Cursor cursor;
    ListView listView;
    ArrayList<CompanyInfo> items;
    String billIdKey="BILL_ID";
    String dateKey = "DATE";
    String shopNameKey = "Shop_Name";
    String selectedShopName;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    /**
     * Parallel arrays, one slot per cursor row in cursor order. The click handler indexes
     * shopNames by list position, so slot i must match the i-th item given to the adapter.
     */
    String[] billNos;
    String[] shopNames;
    String[] grandTotals;
    String[] paidAmounts;

    public DailyActivity() {
        calendar = Calendar.getInstance();
    }

    ArrayList<HashMap<String, String>> rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily);
        prefs = app.util.EncryptedPreferencesKt.createEncryptedPreferences(this);
        prefsEditor = prefs.edit();
        prefsEditor.apply();
        itemInfoText = findViewById(R.id.txtItemIfo);
        dateText = findViewById(R.id.txtDate);
        dateIcon = findViewById(R.id.ivDate);
        listView = findViewById(R.id.lvList);
        billNoText=findViewById(R.id.tvBillNo);
        shopNameText=findViewById(R.id.tvShopName);
        grandTotalText=findViewById(R.id.grandTotal);
        paidAmountText=findViewById(R.id.paidAmount);
        rows = new ArrayList<>();
        rows.clear();
        items=new ArrayList<>();
        dateIcon.setOnClickListener(this);
        database = new DatabaseManager(this);
        database.open();



        // Only the exact values ENGLISH and ARABIC change the labels. A missing key reads as the
        // empty string and leaves the layout's own texts.
        if(prefs.getString("LANGUAGE","").equals("ENGLISH")) {
            itemInfoText.setText(R.string.ItemInformation_english);
            dateText.setText(R.string.SelectDate_english);
            billNoText.setText(R.string.BillNoenglish);
            shopNameText.setText(R.string.ShopNameenglish);
            grandTotalText.setText(R.string.GrandTotalEnglish);
            paidAmountText.setText(R.string.PaidAmountEnglish);
        }else if(prefs.getString("LANGUAGE","").equals("ARABIC")) {
            itemInfoText.setText(R.string.ItemInformation_arabic);
            dateText.setText(R.string.SelectDate_arabic);
            billNoText.setText(R.string.BillNoarabic);
            shopNameText.setText(R.string.ShopNamearabic);
            grandTotalText.setText(R.string.GrandTotalArabic);
            paidAmountText.setText(R.string.PaidAmountArabic);
        }

    }

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The picker's month is zero-based like Calendar.MONTH, so it is stored unchanged.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            refreshBills();
        }

    };

    private void showDatePicker() {
        DatePickerDialog picker;
        picker = new DatePickerDialog(this, dateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        picker.show();
    }

    /**
     * With rows, sizes the arrays to the row count, fills them and items in one pass, and binds a
     * new adapter. With none, the list is detached. Any exception is printed and swallowed, and
     * the list stays as far as it got.
     */
    private void loadBills() {
        try {

            if (cursor.getCount() > 0) {
                listView.setAdapter(null);
                rows.clear();
                items.clear();
                int i = 0;
                billNos = new String[cursor.getCount()];
                shopNames = new String[cursor.getCount()];
                grandTotals = new String[cursor.getCount()];
                paidAmounts = new String[cursor.getCount()];

                // Walks forward from the cursor's current position. i advances once per row, so
                // each array slot and its items entry share an index.
                while (cursor.moveToNext()) {
                    billNos[i] = cursor.getString(cursor.getColumnIndex("BILL_NO"));
                    shopNames[i] = cursor.getString(cursor.getColumnIndex("SHOP_NAME"));
                    grandTotals[i] = cursor.getString(cursor.getColumnIndex("GRAND_TOTAL"));
                    paidAmounts[i] = cursor.getString(cursor.getColumnIndex("PAID_AMOUNT"));

                    // Each row becomes one CompanyInfo, built from shop name, bill number, an
                    // empty string, grand total and paid amount in that order.
                    CompanyInfo companyInfo=new CompanyInfo(shopNames[i],billNos[i],"",grandTotals[i],paidAmounts[i],getApplicationContext());
                    items.add(companyInfo);

                    selectedShopName = shopNames[i];
                    i++;

                }

                // creating custom adapter for managing items list
                TransactionListAdapter collectionsListAdapter =
                        new TransactionListAdapter(DailyActivity.this,items,
                                getString(R.string.DAILY_TAG));
                listView.setAdapter(collectionsListAdapter);

                // assigning item click behaviour to listview items
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view,
                                            int position, long id) {

                        // The bill number comes from the tapped row's own view, the date from the
                        // label refreshBills set, and the shop name from shopNames at the same
                        // position.
                        TextView billNoText =  view.findViewById(R.id.billNo);
                        Intent i=new Intent(getBaseContext(),BillNoActivity.class);
                        i.putExtra(billIdKey,billNoText.getText());
                        i.putExtra(dateKey,dateText.getText());
                        i.putExtra(shopNameKey, shopNames[position]);
                        startActivity(i);

                    }
                });

            } else {
                listView.setAdapter(null);
                rows.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void refreshBills() {

        String dateFormat = "yyyy-MM-dd";
        // Locale.US keeps the digits ASCII whatever the device locale, so the label and the query
        // always use the four-two-two digit hyphenated form.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
        dateText.setText(sdf.format(calendar.getTime()));
        // The query receives the label text itself, so the list matches the date shown.
        cursor = database.getCustomerBillsByDate(dateText.getText().toString());
        loadBills();
        // Closing here is possible because loadBills has already copied the values, and the
        // adapter reads only the items list.
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ivDate:
                showDatePicker();
                break;
        }
    }
}
