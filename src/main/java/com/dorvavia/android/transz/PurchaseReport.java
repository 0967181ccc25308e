/*
 * Lists purchase bills found by the typed bill-number text, by a picked date or by a chosen
 * supplier, and opens a follow-up screen when a row is tapped. onCreate reads the "Purchase" extra
 * into reportType and maps it to itemType, then opens the DatabaseManager, allocates the lists and
 * binds views before loading supplier suggestions; every search depends on those steps having run.
 * Each of the three searches rebuilds billEntries from a cursor, wraps it in a
 * TransactionListAdapter and installs its own row-click handler. Those handlers read the shared
 * fields reportType, itemType, selectedBillType and selectedGrandTotal, and store the tapped bill
 * number in the static DatabaseManager.lastReference before starting the next activity.
 */
package com.dorvavia.android.transz;

import app.util.EncryptedPreferencesKt;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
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
 * Silences the lint check on passing getColumnIndex results, which can be -1, straight into the
 * cursor getters, as every query loop here does.
 */
@SuppressLint("Range")
public class PurchaseReport extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnFocusChangeListener
{
    EditText billNumberInput, billDateInput;
    ImageView searchButton;
    AutoCompleteTextView supplierInput;
    Calendar selectedDate = Calendar.getInstance();
    ListView billDetailsList;
    ArrayList<HashMap<String, String>> listItems;
    /**
     * Rows shown in billDetailsList; each search that finds rows clears it and adds one
     * CompanyInfo per cursor row.
     */
    ArrayList<CompanyInfo> billEntries;
    ArrayAdapter<String> supplierAdapter;
    String[] supplierList;
    /**
     * Scratch arrays for the searches: each cursor row reallocates them at the cursor's row count
     * and writes only index 0, so after a loop they hold just the last row's values.
     */
    String[] billIds;
    String[] supplierNames;
    String[] billTotals;
    String[] grandTotals;
    String[] billTypes;
    /**
     * Used both as the Log tag and as the toast text on the no-result and returns paths.
     */
    String logTag = "TAG";

    public SharedPreferences prefs;
    /**
     * Encrypted preferences; the LANGUAGE key picks which bill-number error string is shown.
     */
    public SharedPreferences.Editor prefsEditor;
    /**
     * selectedBillType is assigned in searchBillByNumber and loadBillsForDate, selectedGrandTotal
     * only in searchBillByNumber, but the row click handlers of every search read them.
     */
    String reportType, itemType, selectedBillType,selectedGrandTotal;
    private DatabaseManager database;
    /**
     * Compared with a row's PURCHASE_TYPE; only this value leads to PurchaseItemsReportActivity.
     */
    String itemTypeCode = "P";
    String purchaseTypeExtraKey = "Purchase";
    /**
     * The two values the "Purchase" extra is checked against; they decide itemType in onCreate and
     * what a row tap does.
     */
    String purchaseReportType = "Preport";
    String purchaseReturnType = "Preturns";
    /**
     * Codes assigned to itemType and sent under the BILL_NUM extra key.
     */
    String purchaseReportCode = "PRP";
    String purchaseReturnCode = "PRS";
    /**
     * Bills of this type are only logged when tapped.
     */
    String openPurchaseCode = "OP";
    String billNumExtraKey = "BILL_NUM";
    String totalExtraKey = "TOTAL";

    /**
     * The ids registered here are the ones onClick and onFocusChange switch on; supplier
     * suggestions report to this activity's onItemClick.
     */
    private void bindViews()
    {
        billNumberInput = (EditText) findViewById(R.id.etBillNumber);
        billDateInput = (EditText) findViewById(R.id.etBillDate);
        searchButton = (ImageView) findViewById(R.id.ivSearchBillNum);
        supplierInput =(AutoCompleteTextView) findViewById(R.id.autoSupplierName);
        billDetailsList = (ListView) findViewById(R.id.lvBillDetails);

        searchButton.setOnClickListener(this);
        billDateInput.setOnClickListener(this);
        billDateInput.setOnFocusChangeListener(this);
        supplierInput.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.autoSupplierName:loadSupplierNames();
                break;
            case R.id.ivSearchBillNum:
                searchBillByNumber();
                break;
            //date picker click listener
            case R.id.etBillDate:
               showDatePicker();


                break;

        }
    }

    /**
     * Opens the picker as soon as the date field gains focus, so the tap that only focuses the
     * field still shows the dialog; later taps reach onClick.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        switch (v.getId()) {

            //date picker focusListener
            case R.id.etBillDate:
                // Losing focus does nothing.
                if (hasFocus)
                {
                    showDatePicker();
                }
                break;
        }
    }

    /**
     * Starts the dialog on selectedDate; Calendar.MONTH and the picker both count months from 0,
     * so the value is passed unchanged.
     */
    private void showDatePicker() {
        new DatePickerDialog(PurchaseReport.this, dateSetListener,
                // open the dialog on the currently selected date
                selectedDate.get(Calendar.YEAR),
                selectedDate.get(Calendar.MONTH),
                selectedDate.get(Calendar.DAY_OF_MONTH)).show();
    }

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            // monthOfYear is 0-based like Calendar.MONTH, so no offset is applied.
            selectedDate.set(Calendar.YEAR,year);
            selectedDate.set(Calendar.MONTH,monthOfYear);
            selectedDate.set(Calendar.DAY_OF_MONTH,dayOfMonth);
            refreshBillsForSelectedDate();
        }

    };

    /**
     * Shows the purchases whose bill date matches the yyyy-MM-dd string built in
     * refreshBillsForSelectedDate.
     */
    private void loadBillsForDate(String  date)
    {
        Toast.makeText(this, date, Toast.LENGTH_SHORT).show();
        Cursor cursor = database.getPurchasesByBillDate(date);

        // With no rows the earlier list and its click handler stay on screen.
        if(cursor.getCount() > 0)
        {
            // The adapter is detached before the list it shows is cleared.
            billDetailsList.setAdapter(null);
            listItems.clear();
            billEntries.clear();
            while(cursor.moveToNext())

            {
                billIds = new String[cursor.getCount()];
                supplierNames = new String[cursor.getCount()];
                billTotals = new String[cursor.getCount()];
                grandTotals = new String[cursor.getCount()];

                // Runs once per cursor row, always with i = 0.
                for(int i = 0 ; i< 1 ; i++)


                {
                    billIds[i] = cursor.getString(cursor.getColumnIndex("PURCHASE_DETAILS_BILL_ID"));
                    supplierNames[i] = cursor.getString(cursor.getColumnIndex("PURCHASE_SUPPLIER"));
                    billTotals[i] = cursor.getString(cursor.getColumnIndex("PURCHASE_TOTAL"));
                    grandTotals[i] = cursor.getString(cursor.getColumnIndex("PURCHASE_GRAND_TOTAL"));
                    // Overwritten on every row, so after the loop it holds the last row's type,
                    // and the click handler applies that one type to every row.
                    selectedBillType = cursor.getString(cursor.getColumnIndex("PURCHASE_TYPE"));

                    // Arguments are supplier, bill id, an empty string, total and grand total.
                    CompanyInfo companyInfo = new CompanyInfo(supplierNames[i],billIds[i],"",billTotals[i],grandTotals[i],getApplicationContext());
                    billEntries.add(companyInfo);
                }
            }
            TransactionListAdapter transactionListAdapter = new TransactionListAdapter(PurchaseReport.this,billEntries,"BILL","E");
            billDetailsList.setAdapter(transactionListAdapter);


            // The tapped bill is read from the row's billNo TextView, not from the position.
            billDetailsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    TextView textView = view.findViewById(R.id.billNo);
                    Toast.makeText(PurchaseReport.this,textView.getText(), Toast.LENGTH_SHORT).show();

                    // For a purchase report, OP bills are only logged, P bills open the items
                    // report, and any other type does nothing.
                    if(reportType.equals(purchaseReportType))
                    {
                        if(selectedBillType.equals(openPurchaseCode))
                        {
                            Log.d(logTag,selectedBillType);
                        }
                        else if(selectedBillType.equals(itemTypeCode))
                        {
                            Intent getPurchaseItemsReport = new Intent(getBaseContext(),PurchaseItemsReportActivity.class);

                            // BILL_NUM carries itemType (PRP or PRS); the bill number itself
                            // travels in lastReference and the purchase_detailBill_id extra.
                            getPurchaseItemsReport.putExtra(billNumExtraKey,itemType);
                            // This method never sets selectedGrandTotal; it holds whatever the
                            // last bill-number search left, or null if none has run.
                            getPurchaseItemsReport.putExtra(totalExtraKey,selectedGrandTotal);
                            // Purchase_Update_Single_Item reads this static in onCreate as the
                            // bill to load.
                            DatabaseManager.lastReference = textView.getText().toString();
                            Toast.makeText(PurchaseReport.this,DatabaseManager.lastReference,Toast.LENGTH_SHORT).show();
                            getPurchaseItemsReport.putExtra("supplier_name", ((TextView) view.findViewById(R.id.shopName)).getText().toString());
                            getPurchaseItemsReport.putExtra("purchase_detailBill_id", textView.getText().toString());
                            startActivity(getPurchaseItemsReport);
                        }
                    }
                    // From a date search, a returns report only shows a toast.
                    if(reportType.equals(purchaseReturnType))
                    {
                        Toast.makeText(PurchaseReport.this,logTag, Toast.LENGTH_SHORT).show();

                    }
                }
            });
        }
    }
    /**
     * Looks up bills from the bill-number field; unlike the other searches it also records the
     * grand total and type, and for a returns report a tap opens Purchase_Return_Print.
     */
    private  void searchBillByNumber()

    {
        // An empty field stops the search; the error text follows LANGUAGE, and any other LANGUAGE
        // value returns without setting an error.
        if(billNumberInput.getText().toString().isEmpty())
        {
            if(prefs.getString("LANGUAGE","").equals("ENGLISH"))
            {billNumberInput.setError(getString(R.string.EnterValidBillNumber_E));
            }
            else if(prefs.getString("LANGUAGE","").equals("ARABIC"))
            {billNumberInput.setError(getString(R.string.EnterValidBillNumber_A));
            }
            return;
        }
        // Despite its name, this holds the bill-number field's text.
        String  date = billNumberInput.getText().toString();
        Toast.makeText(this, date, Toast.LENGTH_SHORT).show();
        Cursor cursor = database.getPurchasesBySupplier(date);

        if(cursor.getCount() > 0)
        {
            billDetailsList.setAdapter(null);
            listItems.clear();
            billEntries.clear();
            while(cursor.moveToNext())
            {
                billIds = new String[cursor.getCount()];
                supplierNames = new String[cursor.getCount()];
                billTotals = new String[cursor.getCount()];
                grandTotals = new String[cursor.getCount()];
                billTypes = new String[cursor.getCount()];

                for (int i = 0; i < 1; i++) {
                    billIds[i] = cursor.getString(cursor.getColumnIndex("PURCHASE_DETAILS_BILL_ID"));
                    supplierNames[i] = cursor.getString(cursor.getColumnIndex("PURCHASE_SUPPLIER"));
                    billTotals[i] = cursor.getString(cursor.getColumnIndex("PURCHASE_TOTAL"));
                    grandTotals[i] = cursor.getString(cursor.getColumnIndex("PURCHASE_GRAND_TOTAL"));
                    billTypes[i] = cursor.getString(cursor.getColumnIndex("PURCHASE_TYPE"));
                    // Both shared fields are overwritten per row, so the last row's total and type
                    // apply to every tapped row.
                    selectedGrandTotal = grandTotals[i];
                    selectedBillType = billTypes[i];

                    // i is always 0 here, so this shows the current row's bill id.
                    Toast.makeText(this,billIds[0],Toast.LENGTH_SHORT).show();

                    CompanyInfo companyInfo = new CompanyInfo(supplierNames[i], billIds[i], "", billTotals[i], grandTotals[i], getApplicationContext());
                    billEntries.add(companyInfo);
                }
            }
            TransactionListAdapter transactionListAdapter = new TransactionListAdapter(PurchaseReport.this,billEntries,"BILL","E");
            billDetailsList.setAdapter(transactionListAdapter);


            billDetailsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    TextView textView = view.findViewById(R.id.billNo);
                    Toast.makeText(PurchaseReport.this,textView.getText(), Toast.LENGTH_SHORT).show();
                    if(reportType.equals(purchaseReportType))
                    {
                        if(selectedBillType.equals(openPurchaseCode))
                        {
                            Log.d(logTag,selectedBillType);
                        }
                        else if(selectedBillType.equals(itemTypeCode))
                        {
                            Intent getPurchaseItemsReport = new Intent(getBaseContext(),PurchaseItemsReportActivity.class);

                            getPurchaseItemsReport.putExtra(billNumExtraKey,itemType);
                            getPurchaseItemsReport.putExtra(totalExtraKey,selectedGrandTotal);
                            DatabaseManager.lastReference = textView.getText().toString();
                            Toast.makeText(PurchaseReport.this,DatabaseManager.lastReference,Toast.LENGTH_SHORT).show();
                            getPurchaseItemsReport.putExtra("supplier_name", ((TextView) view.findViewById(R.id.shopName)).getText().toString());
                            getPurchaseItemsReport.putExtra("purchase_detailBill_id", textView.getText().toString());
                            startActivity(getPurchaseItemsReport);
                        }
                    }
                    // The return screen is started with itemType and the grand total;
                    // lastReference carries the tapped bill number.
                    if(reportType.equals(purchaseReturnType))
                    {
                        Intent getPurchaseReturnReport = new Intent(getBaseContext(),Purchase_Return_Print.class);

                        getPurchaseReturnReport.putExtra(billNumExtraKey,itemType);
                        getPurchaseReturnReport.putExtra(totalExtraKey,selectedGrandTotal);
                        DatabaseManager.lastReference = textView.getText().toString();
                        Toast.makeText(PurchaseReport.this,DatabaseManager.lastReference,Toast.LENGTH_SHORT).show();
                        startActivity(getPurchaseReturnReport);
                    }
                }
            });
        }
         else {
            // No matching rows: a toast shows "TAG" and the earlier list stays.
            Toast.makeText(this,logTag, Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Runs after a supplier suggestion is picked, searching on the field's text, which by then
     * holds the chosen name.
     */
    private void searchBillsBySupplier()
    {
        String supplierName = supplierInput.getText().toString();
        Cursor cursor = database.getPurchaseDetailsBySupplier(supplierName);


        // No rows gives no message and leaves the earlier list shown.
        if(cursor.getCount() > 0)
        {
            billDetailsList.setAdapter(null);
            listItems.clear();
            billEntries.clear();
            while(cursor.moveToNext())
            {
                billIds = new String[cursor.getCount()];
                supplierNames = new String[cursor.getCount()];
                billTotals = new String[cursor.getCount()];
                grandTotals = new String[cursor.getCount()];

                for (int i = 0; i < 1; i++) {
                    billIds[i] = cursor.getString(cursor.getColumnIndex("PURCHASE_DETAILS_BILL_ID"));
                    supplierNames[i] = cursor.getString(cursor.getColumnIndex("PURCHASE_SUPPLIER"));
                    billTotals[i] = cursor.getString(cursor.getColumnIndex("PURCHASE_TOTAL"));
                    grandTotals[i] = cursor.getString(cursor.getColumnIndex("PURCHASE_GRAND_TOTAL"));

                    CompanyInfo companyInfo = new CompanyInfo(supplierNames[i], billIds[i], "", billTotals[i], grandTotals[i], getApplicationContext());
                    billEntries.add(companyInfo);
                }
            }
            TransactionListAdapter transactionListAdapter = new TransactionListAdapter(PurchaseReport.this,billEntries,"BILL","E");
            billDetailsList.setAdapter(transactionListAdapter);


            billDetailsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    TextView textView = view.findViewById(R.id.billNo);
                    Toast.makeText(PurchaseReport.this,textView.getText(), Toast.LENGTH_SHORT).show();
                    // Same dispatch as in the other two searches, using the shared fields as they
                    // stand.
                    if(reportType.equals(purchaseReportType))
                    {
                        if(selectedBillType.equals(openPurchaseCode))
                        {
                            Log.d(logTag,selectedBillType);
                        }
                        else if(selectedBillType.equals(itemTypeCode))
                        {
                            Intent getPurchaseItemsReport = new Intent(getBaseContext(),PurchaseItemsReportActivity.class);

                            getPurchaseItemsReport.putExtra(billNumExtraKey,itemType);
                            getPurchaseItemsReport.putExtra(totalExtraKey,selectedGrandTotal);
                            DatabaseManager.lastReference = textView.getText().toString();
                            Toast.makeText(PurchaseReport.this,DatabaseManager.lastReference,Toast.LENGTH_SHORT).show();
                            getPurchaseItemsReport.putExtra("supplier_name", ((TextView) view.findViewById(R.id.shopName)).getText().toString());
                            getPurchaseItemsReport.putExtra("purchase_detailBill_id", textView.getText().toString());
                            startActivity(getPurchaseItemsReport);
                        }
                    }
                    if(reportType.equals(purchaseReturnType))
                    {
                        Toast.makeText(PurchaseReport.this,logTag, Toast.LENGTH_SHORT).show();

                    }
                }
            });
        }
    }

    /**
     * Called once from onCreate; the suggestion list is not refreshed afterwards unless onClick
     * reaches the supplier case.
     */
    private void loadSupplierNames()
    {
        supplierList = database.getSupplierNames();
        supplierAdapter = new ArrayAdapter<String>(PurchaseReport.this, R.layout.item,supplierList );
        supplierInput.setAdapter(supplierAdapter);

    }

    /**
     * Formats selectedDate into the date field and queries with that text, so the query string is
     * exactly what the user sees.
     */
    private void refreshBillsForSelectedDate() {


        String myFormat = "yyyy-MM-dd";

        // Locale.US keeps ASCII digits whatever the device locale; a Calendar month index of 2
        // with day 5 ends the string in "-03-05".
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        billDateInput.setText(sdf.format(selectedDate.getTime()));

        // Any exception from the query or list building is printed rather than ending the
        // activity.
        try {

            String   myDateString = billDateInput.getText().toString();
            Toast.makeText(this, myDateString, Toast.LENGTH_SHORT).show();

            loadBillsForDate(myDateString);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_report);

       prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
        prefsEditor= prefs.edit();
        // Commits an editor with no changes.
        prefsEditor.apply();

        // The launching intent must carry this extra, because equals is called on it directly.
        reportType = getIntent().getStringExtra(purchaseTypeExtraKey);
        // Any other value leaves itemType null, and no row tap then opens anything.
        if(reportType.equals(purchaseReportType))
        {
            itemType = purchaseReportCode;
            Toast.makeText(this,reportType+itemType,Toast.LENGTH_SHORT).show();
        }
        else if(reportType.equals(purchaseReturnType))
        {
            itemType = purchaseReturnCode;
            Toast.makeText(this,reportType+itemType,Toast.LENGTH_SHORT).show();
        }


        // Opened before bindViews and loadSupplierNames, which query through it.
        database = new DatabaseManager(this);
        database.open();

        // Both lists must exist before any search clears or fills them.
        listItems = new ArrayList<>();
        listItems.clear();
        billEntries = new ArrayList<>();

        bindViews();
        loadSupplierNames();


    }

    /**
     * Called when a supplier suggestion is chosen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        searchBillsBySupplier();
    }
}
