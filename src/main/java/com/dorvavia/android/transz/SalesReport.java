/*
 * Android screen that lists customer bills from a DatabaseManager in three ways: by a date picked
 * in a DatePickerDialog, by a typed bill number when the search icon is tapped, or by a shop name
 * chosen from the autocomplete suggestions. Each lookup reads a Cursor, turns each row into a
 * CompanyInfo in billEntries, shows them through a TransactionListAdapter and installs a row click
 * listener. That listener checks reportMode, read from the "RETURNS" intent extra: "RP" opens
 * print_activity, "RS" opens Salereturn, and any other value ignores taps. onCreate must open the
 * database and create the lists before any of the listeners can fire.
 */
package com.dorvavia.android.transz;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.billing.CompanyInfo;
import app.db.DatabaseManager;
import adapters.TransactionListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Silences the lint warning that getColumnIndex can return -1 before it is passed to getString, so
 * each column name used below must exist in the result of the query it reads.
 */
@SuppressLint("Range")
public class SalesReport extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener {
    EditText billNumberField, billDateField;
    ImageView searchImage;
    AutoCompleteTextView shopNameField;
    private DatabaseManager salesDatabase;
    /**
     * Scratch arrays filled while a cursor is read; the list on screen is built from billEntries,
     * not from these arrays.
     */
    String[] billNos, invoiceNums, shopNames, grandTotals, paidAmounts, shopNameList;
    /**
     * lastShopName holds the shop of the last row read by a date or bill-number load; reportMode
     * decides what a tap on a listed bill does.
     */
    String lastShopName, reportMode;
    ArrayAdapter<String> shopNameAdapter;
    ListView billListView;
    ArrayList<HashMap<String, String>> billRowMaps;

    /**
     * Shared by the picker and the formatter, so the dialog reopens on the last chosen day and
     * starts on the current day.
     */
    Calendar selectedDate = Calendar.getInstance();
    String returnModeExtra = "RETURNS";
    /**
     * Backing list handed to the TransactionListAdapter; cleared and refilled only when a query
     * returns at least one row.
     */
    ArrayList<CompanyInfo> billEntries;

    /**
     * Must run after setContentView, since every findViewById here looks in the inflated layout.
     */
    private void initViews() {
        billNumberField = findViewById(R.id.etBillNum);
        billDateField = findViewById(R.id.etBillDate);
        searchImage = findViewById(R.id.ivSearch);
        shopNameField = findViewById(R.id.autoShopName);
        billListView = findViewById(R.id.lvBillDetails);

        searchImage.setOnClickListener(this);
        // The date field opens the picker on both click and focus: a tap that first gives the
        // field focus reaches onFocusChange, while later taps on the focused field reach onClick.
        billDateField.setOnClickListener(this);
        billDateField.setOnFocusChangeListener(this);
        shopNameField.setOnItemClickListener(this);
    }

    /**
     * Writes the picked day into selectedDate, keeping its time of day, then reformats the field
     * and reloads the list; DatePicker months are zero-based like Calendar.MONTH, so March arrives
     * as 2 and is stored unchanged.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            selectedDate.set(Calendar.YEAR, year);
            selectedDate.set(Calendar.MONTH, month);
            selectedDate.set(Calendar.DAY_OF_MONTH, day);
            updateDateAndLoad();
        }
    };

    private void showDatePicker() {
        // Seeds the dialog with selectedDate, so it opens on the last confirmed day.
        new DatePickerDialog(SalesReport.this, dateSetListener, selectedDate.get(Calendar.YEAR),
                selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Queries bills whose date matches the yyyy-MM-dd string; with zero rows the previous list and
     * listener stay on screen, and the cursor is closed in both cases.
     */
    private void loadBillsByDate(String billDate) {
        int i = 0;
        Toast.makeText(SalesReport.this, billDate, Toast.LENGTH_SHORT).show();
        Cursor cursor = salesDatabase.getCustomerBillsByDate(billDate);
        if (cursor.getCount() > 0) {
            // The old adapter wraps billEntries, which is about to be cleared and refilled, so it
            // is detached first.
            billListView.setAdapter(null);
            billRowMaps.clear();
            billEntries.clear();
            while (cursor.moveToNext()) {
                billNos = new String[cursor.getCount()];
                invoiceNums = new String[cursor.getCount()];
                shopNames = new String[cursor.getCount()];
                grandTotals = new String[cursor.getCount()];
                paidAmounts = new String[cursor.getCount()];
                billNos[i] = cursor.getString(cursor.getColumnIndex("BILL_NO"));
                invoiceNums[i] = cursor.getString(cursor.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));
                shopNames[i] = cursor.getString(cursor.getColumnIndex("SHOP_NAME"));
                grandTotals[i] = cursor.getString(cursor.getColumnIndex("GRAND_TOTAL"));
                paidAmounts[i] = cursor.getString(cursor.getColumnIndex("PAID_AMOUNT"));

                // Constructor order is shop name, bill number, invoice number, grand total, paid
                // amount, then the application context.
                CompanyInfo billEntry = new CompanyInfo(shopNames[i], billNos[i], invoiceNums[i], grandTotals[i],
                        paidAmounts[i], getApplicationContext());
                billEntries.add(billEntry);

                lastShopName = shopNames[i];
                i++;
            }

            TransactionListAdapter listAdapter = new TransactionListAdapter(SalesReport.this, billEntries, "BILL", "E");
            billListView.setAdapter(listAdapter);

            // Replaces any listener set by an earlier load, so taps follow the current mode for
            // whichever query filled the list.
            billListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent;
                    if (reportMode.equals("RP")) {
                        // The bill number is read from the tapped row's own view rather than from
                        // billEntries by position.
                        TextView pendingBill = view.findViewById(R.id.billNo);
                        Toast.makeText(SalesReport.this, pendingBill.getText(), Toast.LENGTH_SHORT).show();
                        intent = new Intent(getBaseContext(), print_activity.class);
                        // The extra carries the fixed value "SR"; the tapped bill's number goes
                        // through the static DatabaseManager.lastBillNo instead.
                        intent.putExtra("BILL_NUM", "SR");
                        DatabaseManager.lastBillNo = pendingBill.getText().toString();
                    } else if (reportMode.equals("RS")) {
                        Toast.makeText(SalesReport.this, "CLICK", Toast.LENGTH_SHORT).show();
                        TextView pendingBill = view.findViewById(R.id.billNo);
                        Toast.makeText(SalesReport.this, pendingBill.getText(), Toast.LENGTH_SHORT).show();
                        intent = new Intent(getBaseContext(), Salereturn.class);
                        // getText returns a CharSequence, so the bill number is stored as a
                        // CharSequence extra.
                        intent.putExtra("BILL_NUM", pendingBill.getText());
                    } else {
                        return;
                    }
                    startActivity(intent);

                }
            });
        }
        cursor.close();
    }

    private void searchByBillNumber() {
        int i = 0;
        // Empty input marks the field with an error and runs no query.
        if (billNumberField.getText().toString().isEmpty()) {
            billNumberField.setError("Enter Valid Bill Number");
        } else {
            String billNo = billNumberField.getText().toString();
            Toast.makeText(SalesReport.this, billNo, Toast.LENGTH_SHORT).show();
            // Zero rows show "FALSE" and leave the previous list as it was; otherwise the same
            // list-building steps as the date load follow.
            Cursor cursor = salesDatabase.findBillSummary(billNo);
            if (cursor.getCount() > 0) {
                Toast.makeText(SalesReport.this, "TRUE", Toast.LENGTH_SHORT).show();
                billListView.setAdapter(null);
                billRowMaps.clear();
                billEntries.clear();
                while (cursor.moveToNext()) {
                    billNos = new String[cursor.getCount()];
                    invoiceNums = new String[cursor.getCount()];
                    shopNames = new String[cursor.getCount()];
                    grandTotals = new String[cursor.getCount()];
                    paidAmounts = new String[cursor.getCount()];
                    billNos[i] = cursor.getString(cursor.getColumnIndex("BILL_NO"));
                    invoiceNums[i] = cursor.getString(cursor.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));
                    shopNames[i] = cursor.getString(cursor.getColumnIndex("SHOP_NAME"));
                    grandTotals[i] = cursor.getString(cursor.getColumnIndex("GRAND_TOTAL"));
                    paidAmounts[i] = cursor.getString(cursor.getColumnIndex("PAID_AMOUNT"));

                    CompanyInfo billEntry = new CompanyInfo(shopNames[i], billNos[i], invoiceNums[i], grandTotals[i],
                            paidAmounts[i], getApplicationContext());
                    billEntries.add(billEntry);

                    lastShopName = shopNames[i];
                    i++;
                }

                TransactionListAdapter listAdapter = new TransactionListAdapter(SalesReport.this, billEntries, "BILL", "E");
                billListView.setAdapter(listAdapter);

                billListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent;
                        // Same mode dispatch as the date and shop loads: "RP" stores the number
                        // for printing, "RS" passes it to Salereturn, anything else returns before
                        // startActivity.
                        if (reportMode.equals("RP")) {
                            TextView pendingBill = view.findViewById(R.id.billNo);
                            Toast.makeText(SalesReport.this, "BBBBBBILL" + pendingBill.getText(), Toast.LENGTH_SHORT).show();
                            intent = new Intent(getBaseContext(), print_activity.class);
                            intent.putExtra("BILL_NUM", "SR");
                            DatabaseManager.lastBillNo = pendingBill.getText().toString();
                            DatabaseManager.lastBillNo = pendingBill.getText().toString();
                        } else if (reportMode.equals("RS")) {
                            Toast.makeText(SalesReport.this, "CLICK", Toast.LENGTH_SHORT).show();
                            TextView pendingBill = view.findViewById(R.id.billNo);
                            Toast.makeText(SalesReport.this, pendingBill.getText(), Toast.LENGTH_SHORT).show();
                            intent = new Intent(getBaseContext(), Salereturn.class);
                            intent.putExtra("BILL_NUM", pendingBill.getText());
                        } else {
                            return;
                        }
                        startActivity(intent);

                    }
                });
            } else {
                Toast.makeText(SalesReport.this, "FALSE", Toast.LENGTH_SHORT).show();
            }
            cursor.close();
        }
    }

    /**
     * shopId is the customer ID found by searchByShopName; shopName is passed in because each
     * CompanyInfo here takes it from the argument, not from a column.
     */
    private void loadBillsByShop(String shopId, String shopName) {
        Cursor cursor = salesDatabase.getCustomerBills(shopId);
        if (cursor.getCount() > 0) {
            billListView.setAdapter(null);
            billRowMaps.clear();
            billEntries.clear();
            while (cursor.moveToNext()) {
                billNos = new String[cursor.getCount()];
                invoiceNums = new String[cursor.getCount()];
                grandTotals = new String[cursor.getCount()];
                paidAmounts = new String[cursor.getCount()];
                // This query's bill number column is read as "BILL_NUM", whereas the date and
                // bill-number loads read "BILL_NO".
                billNos[0] = cursor.getString(cursor.getColumnIndex("BILL_NUM"));
                invoiceNums[0] = cursor.getString(cursor.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));
                grandTotals[0] = cursor.getString(cursor.getColumnIndex("GRAND_TOTAL"));
                paidAmounts[0] = cursor.getString(cursor.getColumnIndex("PAID_AMOUNT"));
                Toast.makeText(SalesReport.this, shopName + billNos[0] + grandTotals[0] + paidAmounts[0],
                        Toast.LENGTH_SHORT).show();

                // Every row is stored in slot 0 of the fresh arrays and copied straight into a
                // CompanyInfo, so each row still gets its own entry.
                CompanyInfo billEntry = new CompanyInfo(shopName, billNos[0], invoiceNums[0], grandTotals[0],
                        paidAmounts[0], getApplicationContext());
                billEntries.add(billEntry);
            }

            TransactionListAdapter listAdapter = new TransactionListAdapter(SalesReport.this, billEntries, "BILL", "E");
            billListView.setAdapter(listAdapter);

            billListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent;
                    if (reportMode.equals("RP")) {
                        TextView pendingBill = view.findViewById(R.id.billNo);
                        Toast.makeText(SalesReport.this, pendingBill.getText(), Toast.LENGTH_SHORT).show();
                        intent = new Intent(getBaseContext(), print_activity.class);
                        intent.putExtra("BILL_NUM", "SR");
                        DatabaseManager.lastBillNo = pendingBill.getText().toString();
                    } else if (reportMode.equals("RS")) {
                        Toast.makeText(SalesReport.this, "CLICK", Toast.LENGTH_SHORT).show();
                        TextView pendingBill = view.findViewById(R.id.billNo);
                        Toast.makeText(SalesReport.this, pendingBill.getText(), Toast.LENGTH_SHORT).show();
                        intent = new Intent(getBaseContext(), Salereturn.class);
                        intent.putExtra("BILL_NUM", pendingBill.getText());
                    } else {
                        return;
                    }
                    startActivity(intent);

                }
            });
        }
        cursor.close();
    }

    /**
     * Resolves the typed shop name to a customer; only the first matching row is used, and with no
     * match the list is left unchanged.
     */
    private void searchByShopName() {
        String shopName = shopNameField.getText().toString();
        Toast.makeText(SalesReport.this, "ShopName" + shopName, Toast.LENGTH_SHORT).show();
        String customerId;
        Cursor cursor = salesDatabase.findCustomerByShop(shopName);
        Toast.makeText(SalesReport.this, "BBB" + cursor.toString(), Toast.LENGTH_SHORT).show();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // The stored SHOP_NAME replaces the typed text, so the listed bills carry the database
            // spelling.
            shopName = cursor.getString(cursor.getColumnIndex("SHOP_NAME"));
            customerId = cursor.getString(cursor.getColumnIndex("ID"));
            Toast.makeText(SalesReport.this, "VAUU" + shopName + customerId, Toast.LENGTH_SHORT).show();
            loadBillsByShop(customerId, shopName);
        }
        cursor.close();
    }

    /**
     * Loads every customer shop name into the autocomplete suggestions, each shown with the
     * R.layout.item row layout.
     */
    private void loadShopNames() {
        shopNameList = salesDatabase.getCustomerShopNames();
        shopNameAdapter = new ArrayAdapter<>(this, R.layout.item, shopNameList);
        shopNameField.setAdapter(shopNameAdapter);
    }

    private void updateDateAndLoad() {
        String myFormat = "yyyy-MM-dd";
        // Locale.US keeps the digits and separators fixed whatever the device language, so the
        // text matches the yyyy-MM-dd key the query compares against.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        billDateField.setText(sdf.format(selectedDate.getTime()));
        try {
            // The query key is read back from the field just written, so the shown date and the
            // queried date are the same string.
            String billDate = billDateField.getText().toString();
            Toast.makeText(SalesReport.this, billDate, Toast.LENGTH_SHORT).show();
            loadBillsByDate(billDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the view that was clicked; only the views registered in
        // initViews reach here.
        int id = v.getId();
        if (id == R.id.autoShopName) {
            loadShopNames();
        } else if (id == R.id.etBillDate) {
            showDatePicker();
        } else if (id == R.id.ivSearch) {
            searchByBillNumber();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_report);
        // reportMode comes from the "RETURNS" extra set by whichever screen started this one; row
        // taps compare it with "RP" and "RS".
        reportMode = getIntent().getStringExtra(returnModeExtra);
        // The database is opened before loadShopNames and any query, since every load below reads
        // a Cursor from it.
        salesDatabase = new DatabaseManager(SalesReport.this);
        salesDatabase.open();
        // The lists exist before initViews registers listeners, so a load started by any of them
        // can clear and refill them.
        billRowMaps = new ArrayList<>();
        billRowMaps.clear();
        billEntries = new ArrayList<>();
        initViews();
        loadShopNames();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus opens the picker; losing focus does nothing.
        if (hasFocus) {
            showDatePicker();
        }
    }

    /**
     * Fires when a suggestion is picked; the field already holds the chosen shop name, which
     * searchByShopName reads and looks up.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Toast.makeText(SalesReport.this, "fhjkl" + shopNameField.getText().toString(), Toast.LENGTH_SHORT).show();
        searchByShopName();
    }
}
