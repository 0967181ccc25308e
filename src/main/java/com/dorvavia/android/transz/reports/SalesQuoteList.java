/*
 * Lists the sales quotes returned by getUnconvertedSalesQuotes for a date range, and turns a
 * tapped quote into a new bill before opening ConvertQuoteToSalesActivity. onCreate opens the
 * database, builds the two date formats and pickers, then fills the list with today's quotes.
 * Picking either date reloads the list for the range now shown in the two fields. Each row is a
 * map whose keys the SimpleAdapter binds to row views, and the click handlers read that shared
 * rows list by position. Selecting a row writes a bill header and one bill line per quote item,
 * stores the quote and bill numbers in AppConstants static fields, and starts the conversion
 * screen.
 */
package com.dorvavia.android.transz.reports;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvavia.android.transz.ConvertQuoteToSalesActivity;
import com.dorvavia.android.transz.R;

import app.db.DatabaseManager;
import app.sync.AppConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Suppresses the lint check that getColumnIndex can return -1, since every column in this class is
 * read by name through it.
 */
@SuppressLint("Range")
public class SalesQuoteList extends AppCompatActivity implements View.OnClickListener {
    EditText fromDate, toDate;
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;
    /**
     * displayFormat (dd-MM-yyyy) is used for text shown in the fields and rows, and queryFormat
     * (yyyy-MM-dd) is used for database arguments and for parsing stored quote dates.
     */
    private SimpleDateFormat displayFormat, queryFormat;
    DatabaseManager db;
    ListView listView;
    ListAdapter adapter;
    /**
     * Parallel arrays, reallocated to the cursor's row count on every load; index i in each
     * matches the i-th map added to rows.
     */
    String[] billNos, quoteDates, autoIds, customerIds;
    /**
     * Backing list for the adapter; the click handlers read "billno" and "custid" from
     * rows.get(position), so its order must match the displayed list.
     */
    ArrayList<HashMap<String, String>> rows;
    /**
     * Overwritten for each quote row while loading, so it only ever holds the last row's shop
     * name.
     */
    String shopName;
    /**
     * Used as the Intent extra key under which the selected row's name is passed on.
     */
    String shopNameKey = "SHOP_NAME";

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_quote_list);

        // Preferences are only read later, for SALES_PREFIX when a bill is created; the editor
        // holds no edits when apply is called here.
        prefs = app.util.EncryptedPreferencesKt.createEncryptedPreferences(this);
        prefsEditor = prefs.edit();
        prefsEditor.apply();

        fromDate = findViewById(R.id.et_from);
        // TYPE_NULL together with setFocusable(false) keeps the soft keyboard from opening, so the
        // dates can only be changed through the pickers that onClick shows.
        fromDate.setInputType(InputType.TYPE_NULL);
        fromDate.requestFocus();
        fromDate.setFocusable(false);

        toDate = findViewById(R.id.et_to);
        toDate.setInputType(InputType.TYPE_NULL);
        toDate.requestFocus();
        toDate.setFocusable(false);

        // Opened once and reused by every load and click handler, so it must be open before
        // loadTodayQuotes runs.
        db  = new DatabaseManager(SalesQuoteList.this);
        db.open();
        listView = (ListView) findViewById(R.id.list_report);
        displayFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        queryFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Must exist before the first load, because both loaders clear and refill this same list.
        rows = new ArrayList<HashMap<String, String>>();

        // Pickers are set up first; loadTodayQuotes runs last because it needs db, listView, both
        // formats and rows to be ready.
        setupDatePickers();
        loadTodayQuotes();
    }
    /**
     * Registers this activity as the click listener of both date fields and builds two dialogs
     * preset to the current day. Each dialog's callback writes its own field and then reloads the
     * list.
     */
    private void setupDatePickers() {
        Log.d("SalesQuoteListAc", "dateBase: enter");
        fromDate.setOnClickListener(this);
        toDate.setOnClickListener(this);

        Calendar calendar = Calendar.getInstance();

        fromDatePicker = new DatePickerDialog(this,
                (view, year, monthOfYear, dayOfMonth) -> onFromDateSet(view, year, monthOfYear, dayOfMonth),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
        );

        toDatePicker = new DatePickerDialog(this,
                (view, year, monthOfYear, dayOfMonth) -> onToDateSet(view, year, monthOfYear, dayOfMonth),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
        );
    }

    /**
     * Calendar months are zero-based, as DatePicker supplies them, so monthOfYear goes straight
     * into set. The reload then reads both fields, so the to-field's current text is the other end
     * of the range.
     */
    private void onFromDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar date = Calendar.getInstance();
        date.set(year, monthOfYear, dayOfMonth);
        fromDate.setText(displayFormat.format(date.getTime()));
        loadQuotesByDate();
    }

    /**
     * Mirror of onFromDateSet for the end of the range; the from-field's existing text supplies
     * the start.
     */
    private void onToDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar date = Calendar.getInstance();
        date.set(year, monthOfYear, dayOfMonth);
        toDate.setText(displayFormat.format(date.getTime()));
        loadQuotesByDate();
    }

    /**
     * Bound to rows after a date-range load. The handler creates a bill header from the row's name
     * and customer id, then copies each item of the selected quote into it. Bill lines are written
     * against the static DatabaseManager.lastBillNo, while the billId returned by
     * insertBillDetails is what goes to AppConstants.CURRENT_BILL_NO.
     */
    private void onQuoteSelected(AdapterView<?> parent, View view, int position, long id) {
        TextView name = view.findViewById(R.id.tv_name);
        TextView autoId = view.findViewById(R.id.tv_autoid);
        TextView cust = view.findViewById(R.id.tv_cust);
        // Falls back to an empty prefix when SALES_PREFIX has never been stored.
        String prefix = prefs.getString("SALES_PREFIX", "");

        // The next bill number is fetched first and passed into the header insert, along with the
        // fixed values "false" and "W".
        String bills = db.nextBillNo();
        String billId = db.insertBillDetails(bills, name.getText().toString(), prefix, rows.get(position).get("custid"), "false", "W");
        Log.d("SalesQuoteListAc", "onItemClick: billId: " + billId);

        // Items are looked up by the quote's bill number taken from rows, not from the row's
        // views.
        Cursor cursor1 = db.getSalesQuoteItems(rows.get(position).get("billno"));
        if (cursor1 != null) {
            if (cursor1.getCount() > 0) {
                Log.d("SalesQuoteListAc", "load_data_baseddate: cursor1 items available:");
                // Each array is sized to the item count and filled once per cursor row through
                // index i.
                String[] itemIds = new String[cursor1.getCount()];
                String[] itemPrices = new String[cursor1.getCount()];
                String[] itemQuantities = new String[cursor1.getCount()];
                String[] itemTotals = new String[cursor1.getCount()];
                String[] itemTaxAmount = new String[cursor1.getCount()];
                String[] itemUnitId = new String[cursor1.getCount()];

                int i = 0;
                while (cursor1.moveToNext()) {
                    itemIds[i] = cursor1.getString(cursor1.getColumnIndex("ID"));
                    itemUnitId[i] = cursor1.getString(cursor1.getColumnIndex("ITEM_UNIT_ID"));
                    itemPrices[i] = cursor1.getString(cursor1.getColumnIndex("SALES_QUOTE_ITEM_PRICE"));
                    itemQuantities[i] = cursor1.getString(cursor1.getColumnIndex("SALES_QUOTE_ITEM_QUANTITY"));
                    itemTotals[i] = cursor1.getString(cursor1.getColumnIndex("SALES_QUOTE_ITEM_TOTAL"));
                    itemTaxAmount[i] = cursor1.getString(cursor1.getColumnIndex("SALES_QUOTE_ITEM_TAX_AMOUNT"));

                    // The item's tax amount is split evenly into two halves; a stored tax of 18.0
                    // gives sgst 9.0 and cgst 9.0. A null or non-numeric tax amount makes
                    // parseFloat throw.
                    float sgst = Float.parseFloat(itemTaxAmount[i]) / 2;
                    float cgst = Float.parseFloat(itemTaxAmount[i]) / 2;

                    Log.d("SalesQuoteListAc", "load_data_baseddate: sgst: " + sgst);
                    Log.d("SalesQuoteListAc", "load_data_baseddate: cgst: " + cgst);

                    // The tax percentage comes from a two-step lookup, item to tax id to tax
                    // value, and is stored with the bill line.
                    String taxId = db.getItemTaxId(itemIds[i]);
                    String taxPer = db.getTaxValue2(taxId);
                    // The quote quantity is passed twice, once as quantity and again in a later
                    // argument, with an empty string and "false" between them.
                    db.addBillItem(DatabaseManager.lastBillNo, itemIds[i], itemQuantities[i], itemPrices[i], itemTotals[i], itemTaxAmount[i], itemUnitId[i], "", itemQuantities[i], "false", String.valueOf(sgst), String.valueOf(cgst), taxPer);
                    // Called once per copied item, with that item's quantity.
                    db.updateOpeningClosing(DatabaseManager.lastBillNo, itemIds[i], itemQuantities[i]);
                    i++;
                }
            }
            // The cursor is closed whether or not it returned any items.
            cursor1.close();
        }
        Intent intent = new Intent(SalesQuoteList.this, ConvertQuoteToSalesActivity.class);
        intent.putExtra(shopNameKey, name.getText().toString());
        // The key comes from the R.string.Quote resource and the value is the literal "quote", so
        // the receiving screen must look it up by the same resource.
        intent.putExtra(getString(R.string.Quote), "quote");
        Log.d("SalesQuoteListAc", "load_date_base: quoteId: " + rows.get(position).get("billno"));
        // Both static fields are set before startActivity, so they hold the selected quote and the
        // new bill by the time the next screen starts.
        AppConstants.quoteBillNo = rows.get(position).get("billno");
        AppConstants.CURRENT_BILL_NO = billId;
        startActivity(intent);
    }

    /**
     * Bound to rows after loadTodayQuotes. It performs the same bill creation and item copy as
     * onQuoteSelected, and also logs the selected customer's id and name.
     */
    private void onQuoteSelectedWithCustomer(AdapterView<?> parent, View view, int position, long id) {
        TextView name = view.findViewById(R.id.tv_name);
        TextView autoId = view.findViewById(R.id.tv_autoid);
        TextView cust = view.findViewById(R.id.tv_cust);
        Log.d("SalesQuoteListAc", "onItemClick: customerId: " + rows.get(position).get("custid"));
        Log.d("SalesQuoteListAc", "onItemClick: customerName: " + rows.get(position).get("name"));
        // Same SALES_PREFIX lookup and empty fallback as in onQuoteSelected.
        String prefix = prefs.getString("SALES_PREFIX", "");

        String bills = db.nextBillNo();
        String billId = db.insertBillDetails(bills, name.getText().toString(), prefix, rows.get(position).get("custid"), "false", "W");
        Log.d("SalesQuoteListAc", "onItemClick: billId: " + billId);

        Cursor cursor1 = db.getSalesQuoteItems(rows.get(position).get("billno"));
        if (cursor1 != null) {
            if (cursor1.getCount() > 0) {
                Log.d("SalesQuoteListAc", "onItemClick: if cursor1 has items: ");
                String[] itemIds = new String[cursor1.getCount()];
                String[] itemPrices = new String[cursor1.getCount()];
                String[] itemQuantities = new String[cursor1.getCount()];
                String[] itemTotals = new String[cursor1.getCount()];
                String[] itemTaxAmount = new String[cursor1.getCount()];
                String[] itemUnitId = new String[cursor1.getCount()];

                int i = 0;
                while (cursor1.moveToNext()) {
                    itemIds[i] = cursor1.getString(cursor1.getColumnIndex("ID"));
                    itemUnitId[i] = cursor1.getString(cursor1.getColumnIndex("ITEM_UNIT_ID"));
                    itemPrices[i] = cursor1.getString(cursor1.getColumnIndex("SALES_QUOTE_ITEM_PRICE"));
                    itemQuantities[i] = cursor1.getString(cursor1.getColumnIndex("SALES_QUOTE_ITEM_QUANTITY"));
                    itemTotals[i] = cursor1.getString(cursor1.getColumnIndex("SALES_QUOTE_ITEM_TOTAL"));
                    itemTaxAmount[i] = cursor1.getString(cursor1.getColumnIndex("SALES_QUOTE_ITEM_TAX_AMOUNT"));

                    // Same even split: a tax amount of 5.0 yields 2.5 for each half.
                    float sgst = Float.parseFloat(itemTaxAmount[i]) / 2;
                    float cgst = Float.parseFloat(itemTaxAmount[i]) / 2;

                    Log.d("SalesQuoteListAc", "onItemClick: sgst: " + sgst);
                    Log.d("SalesQuoteListAc", "onItemClick: cgst: " + cgst);

                    String taxId = db.getItemTaxId(itemIds[i]);
                    String taxPer = db.getTaxValue2(taxId);
                    db.addBillItem(DatabaseManager.lastBillNo, itemIds[i], itemQuantities[i], itemPrices[i], itemTotals[i], itemTaxAmount[i], itemUnitId[i], "", itemQuantities[i], "false", String.valueOf(sgst), String.valueOf(cgst), taxPer);
                    db.updateOpeningClosing(DatabaseManager.lastBillNo, itemIds[i], itemQuantities[i]);
                    i++;
                }
            }
            cursor1.close();
        }

        Log.d("SalesQuoteListAc", "onItemClick: after if");
        Intent intent = new Intent(SalesQuoteList.this, ConvertQuoteToSalesActivity.class);
        intent.putExtra(shopNameKey, name.getText().toString());
        intent.putExtra(getString(R.string.Quote), "quote");
        Log.d("SalesQuoteListAc", "load_date_base: quoteId: " + rows.get(position).get("billno"));
        AppConstants.quoteBillNo = rows.get(position).get("billno");
        AppConstants.CURRENT_BILL_NO = billId;
        startActivity(intent);
    }

    /**
     * Parses both fields with displayFormat and reformats them with queryFormat for the query. It
     * then clears rows, detaches the adapter and rebuilds the list row by row.
     */
    private void loadQuotesByDate() {
        Log.d("SalesQuoteListAc", "load_data_baseddate: enter");
        Date beginDate = null;
        Date endDate = null;
        try {
            beginDate = displayFormat.parse(fromDate.getText().toString());
            endDate = displayFormat.parse(toDate.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String fromDateString = queryFormat.format(beginDate);
        String toDateString = queryFormat.format(endDate);

        Cursor cursor = db.getUnconvertedSalesQuotes(fromDateString, toDateString);

        // Without this clear, each reload would append to the previous results and shift click
        // positions.
        if (rows.size() > 0) {
            rows.clear();
        }
        listView.setAdapter(null);

        // When the range has no quotes, no adapter is set, so the list stays blank after the
        // setAdapter(null) above.
        if (cursor != null && cursor.getCount() > 0) {
            billNos = new String[cursor.getCount()];
            quoteDates = new String[cursor.getCount()];
            autoIds = new String[cursor.getCount()];
            customerIds = new String[cursor.getCount()];
            int i = 0;

            while (cursor.moveToNext()) {
                billNos[i] = cursor.getString(cursor.getColumnIndex("SALES_QUOTE_BILL_NO"));
                quoteDates[i] = cursor.getString(cursor.getColumnIndex("SALES_QUOTE_DATE"));
                autoIds[i] = cursor.getString(cursor.getColumnIndex("SALES_QUOTE_AUTO_ID"));
                customerIds[i] = cursor.getString(cursor.getColumnIndex("SALES_QUOTE_CUSTOMER_ID"));

                // shopName is a field. When no customer row is found, it is left empty.
                shopName = "";
                // One customer lookup per quote; only the first matching row's SHOP_NAME is used.
                Cursor c = db.getCustomerShopName(customerIds[i]);
                if (c.getCount() > 0) {
                    c.moveToNext();
                    shopName = c.getString(c.getColumnIndex("SHOP_NAME"));
                }
                c.close();

                // The stored date is parsed in query form and then reformatted for display, so a
                // stored 2021-07-09 is shown as 09-07-2021.
                Date qDate = null;
                try {
                    qDate = queryFormat.parse(quoteDates[i]);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Only element 0 of the returned array is shown, as the net total.
                String[] totalAmount = db.getSalesQuoteTotal(billNos[i]);

                Log.d("SalesQuoteListAc", "load_data_baseddate: billNo: " + billNos[i]);
                Log.d("SalesQuoteListAc", "load_data_baseddate: total: " + Arrays.toString(totalAmount));

                HashMap<String, String> map = new HashMap<String, String>();
                // slno is the 1-based position, so the first quote shows 1.
                map.put("slno", String.valueOf(i + 1));
                map.put("billno", billNos[i]);
                map.put("date", displayFormat.format(qDate));
                map.put("name", shopName);
                map.put("nettotal", totalAmount[0]);
                map.put("custid", customerIds[i]);
                map.put("autoid", autoIds[i]);
                rows.add(map);
                i++;
            }

            // Keys and view ids pair up by position. The handlers read tv_name's text from the
            // clicked row, so "name" must stay bound to R.id.tv_name.
            adapter = new SimpleAdapter(this,
                    rows,
                    R.layout.sales_quote_list,
                    new String[]{"slno", "billno", "date", "name", "nettotal", "custid", "autoid"},
                    new int[]{R.id.tv_slno, R.id.tv_billno, R.id.tv_date, R.id.tv_name, R.id.tv_total, R.id.tv_cust, R.id.tv_autoid});

            listView.setAdapter(adapter);
            // A new listener is set on every non-empty load, replacing whichever handler was
            // attached before.
            listView.setOnItemClickListener((parent, view, position, id) -> onQuoteSelected(parent, view, position, id));
        }
        // Closed separately so an empty but non-null cursor is still released.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Sets both fields to today's date in display form and lists quotes for that single day.
     * Unlike loadQuotesByDate, it builds an adapter whenever the cursor is non-null, even with
     * zero rows, and it null-checks the customer cursor.
     */
    private void loadTodayQuotes() {
        Log.d("SalesQuoteListAc", "load_date_base: enter");
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String sysDate = format.format(date);
        System.out.println(sysDate);

        fromDate.setText(sysDate);
        toDate.setText(sysDate);

        // These locals shadow the EditText fields, so for the rest of this method fromDate and
        // toDate are the query strings.
        String fromDate = queryFormat.format(date);
        String toDate = queryFormat.format(date);
        // The same Date is used for both ends, so the range covers just today.
        Cursor cursor = db.getUnconvertedSalesQuotes(fromDate, toDate);

        if (rows.size() > 0) {
            rows.clear();
        }
        listView.setAdapter(null);

        if (cursor != null) {
            int i = 0;
            billNos = new String[cursor.getCount()];
            quoteDates = new String[cursor.getCount()];
            autoIds = new String[cursor.getCount()];
            customerIds = new String[cursor.getCount()];

            while (cursor.moveToNext()) {
                billNos[i] = cursor.getString(cursor.getColumnIndex("SALES_QUOTE_BILL_NO"));
                quoteDates[i] = cursor.getString(cursor.getColumnIndex("SALES_QUOTE_DATE"));
                autoIds[i] = cursor.getString(cursor.getColumnIndex("SALES_QUOTE_AUTO_ID"));
                customerIds[i] = cursor.getString(cursor.getColumnIndex("SALES_QUOTE_CUSTOMER_ID"));

                shopName = "";
                Cursor c = db.getCustomerShopName(customerIds[i]);
                // Here a null customer cursor is tolerated and simply leaves shopName empty.
                if (c != null && c.getCount() > 0) {
                    Log.d("SalesQuoteListAc", "load_date_base: customer present");
                    c.moveToNext();
                    shopName = c.getString(c.getColumnIndex("SHOP_NAME"));
                    Log.d("SalesQuoteListAc", "load_date_base: customer name: " + shopName);
                }
                if (c != null) {
                    c.close();
                }

                Date qDate = null;
                try {
                    qDate = queryFormat.parse(quoteDates[i]);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String[] totalAmount = db.getSalesQuoteTotal(billNos[i]);

                HashMap<String, String> map = new HashMap<String, String>();
                // Same 1-based numbering as the date-range load.
                map.put("slno", String.valueOf(i + 1));
                map.put("billno", billNos[i]);
                map.put("date", displayFormat.format(qDate));
                map.put("name", shopName);
                map.put("nettotal", totalAmount[0]);
                map.put("custid", customerIds[i]);
                map.put("autoid", autoIds[i]);
                rows.add(map);
                i++;
            }

            // Same key-to-view mapping as in loadQuotesByDate, so rows from either loader look
            // alike.
            adapter = new SimpleAdapter(this,
                    rows,
                    R.layout.sales_quote_list,
                    new String[]{"slno", "billno", "date", "name", "nettotal", "custid", "autoid"},
                    new int[]{R.id.tv_slno, R.id.tv_billno, R.id.tv_date, R.id.tv_name, R.id.tv_total, R.id.tv_cust, R.id.tv_autoid});

            listView.setAdapter(adapter);
            listView.setOnItemClickListener((parent, view, position, id) -> onQuoteSelectedWithCustomer(parent, view, position, id));
            // Closed only inside the non-null branch, after every row has been copied into rows.
            cursor.close();
        }
    }

    /**
     * Dispatches on the clicked view's id to show the matching picker; clicks on any other id do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_from:
                fromDatePicker.show();
                break;
            case R.id.et_to:
                toDatePicker.show();
                break;
        }
    }
}
