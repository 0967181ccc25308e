/*
 * Lists purchase bills in a screen and opens a bill's item report when a row is tapped while the
 * loaded type is P. onCreate opens the database, binds the views, loads the supplier suggestion
 * lists and shows the bills of the last seven days. The user can then pick one bill date, or press
 * Clear to get a from/to range with pickers and a supplier name box. Picking a name filters that
 * fixed week by supplier, and picking a to-date searches the chosen range. Every search turns
 * Cursor rows into CompanyInfo objects in the shared billItems list, gives that list to a
 * TransactionListAdapter and installs a row click handler. The click handlers read selectedType
 * and selectedGrandTotal, which the most recent search leaves behind.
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
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.billing.CompanyInfo;

import adapters.TransactionListAdapter;

import app.db.DatabaseManager;

import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Lint's Range check is silenced for the getColumnIndex results that every search passes straight
 * to getString. A column name missing from a query result is therefore not flagged at build time.
 */
@SuppressLint("Range")
public class BillPurchaseSearch extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener {

    EditText billDateInput;
    ImageView billNumSearchIcon;
    AutoCompleteTextView supplierNameInput;
    AutoCompleteTextView supplierIdInput;
    TextInputLayout billDateLayout;
    /**
     * Holds the date last chosen in the single bill-date picker. dateSetListener writes into it
     * and showBillDatePicker opens at it, so the dialog starts at the previous choice, or at today
     * on first use.
     */
    Calendar calendar = Calendar.getInstance();
    ArrayList<HashMap<String, String>> billDataList;
    ListView billDetailsList;
    /**
     * Rows behind the list adapter. Each search clears this same list object and refills it, and
     * the new adapter is built over it.
     */
    ArrayList<CompanyInfo> billItems;
    /**
     * Scratch holders for the cursor row being read. Each search loop reallocates them per row and
     * writes only index 0, so after a search they hold the last row read.
     */
    String[] billIdArray;
    String[] supplierArray;
    String[] supplierNames;
    String[] supplierIds;
    String[] totalArray;
    String[] grandTotalArray;
    String[] typeArray;
    /**
     * Set to "E" or "A" by the LANGUAGE branch in onCreate and passed to every
     * TransactionListAdapter. It stays empty when the stored language matches neither value.
     */
    String languageCode = "";
    ArrayAdapter<String> supplierNameAdapter;  // Name Adapter
    ArrayAdapter<String> supplierIdAdapter;
    TextView billNoView;
    TextView customerNameView;
    TextView grandTotalView;
    TextView paidAmountView;
    Button clearButton;
    /**
     * Type of the last row read by the most recent search, overwritten for every row. The click
     * handlers compare it with purchaseTypeOp and purchaseTypeP at the moment of the tap.
     */
    String selectedType;
    String selectedBillId;
    private DatabaseManager dbHelper;
    /**
     * Formatter for both range pickers, giving yyyy-MM-dd with US digits. onCreate sets it before
     * any picker can fire, since every onDateSet callback uses it.
     */
    private SimpleDateFormat dateFormat;
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;
    /**
     * The fixed range shown in fromToLayout. Code disables these fields and fills them with a
     * seven-day window, and their text becomes the query bounds for loadDefaultBills and
     * filterBySupplierName.
     */
    EditText fromDateInput, toDateInput;
    /**
     * Two alternate date rows. The search methods and clearSearch show one row and hide the other.
     */
    LinearLayout fromToLayout;
    LinearLayout fromToNewLayout;
    String logTag = "TAG";
    /**
     * Compared with the PURCHASE_TYPE column value stored in selectedType. Only a match with
     * purchaseTypeP starts the report activity; a match with purchaseTypeOp only logs or toasts.
     */
    String purchaseTypeOp = "OP";
    String purchaseTypeP = "P";
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Intent extra keys, paired with selectedBillId and selectedGrandTotal in most click handlers.
     */
    String billNumExtraKey = "BILL_NUM";
    String totalExtraKey = "TOTAL";
    /**
     * Grand total of the last row read by the search that set it. The report intent sends it under
     * totalExtraKey.
     */
    String selectedGrandTotal;
    /**
     * The range the user picks after Clear. These fields stay hidden until clearSearch shows them,
     * and setupNewDateRangeDialogs, called from clearSearch, creates their dialogs.
     */
    EditText fromDateInputNew, toDateInputNew;
    private DatePickerDialog fromDatePickerNew;
    private DatePickerDialog toDatePickerNew;
    /**
     * The picker's month is zero-based like Calendar.MONTH, so the values go in unchanged. For
     * example, month index 2 and day 5 later format as 03-05. The search runs as soon as the date
     * is set.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = (view, year, monthOfYear, dayOfMonth) -> {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        updateBillDateSearch();

    };

    /**
     * Binds the widgets and wires their listeners. It must run after setContentView and before
     * loadSupplierNames and loadSupplierIds, which attach adapters to these views. The watchers
     * use fromDateInputNew, which onCreate binds before calling this.
     */
    private void initViews() {
        billDateInput = findViewById(R.id.etBillDate);
        billNumSearchIcon = findViewById(R.id.ivSearchBillNum);
        supplierNameInput = (AutoCompleteTextView) findViewById(R.id.autoSupplierName);
        supplierIdInput = (AutoCompleteTextView) findViewById(R.id.autoSupplierId);
        // The bill-number field starts hidden. clearSearch and both language branches in onCreate
        // hide it again.
        supplierIdInput.setVisibility(View.GONE);
        billDetailsList = (ListView) findViewById(R.id.lvBillDetails);
        billDetailsList.setVisibility(View.VISIBLE);
        billDateLayout = findViewById(R.id.txtInBillDate);
        billNoView = (TextView) findViewById(R.id.tv_billNo);
        customerNameView = (TextView) findViewById(R.id.customeName);
        grandTotalView = (TextView) findViewById(R.id.grandTotal);
        paidAmountView = (TextView) findViewById(R.id.paidAmount);
        clearButton = (Button) findViewById(R.id.btClearDate);
        // Clear, bill-date clicks and the other click-wired fields all route through onClick,
        // which dispatches on the view id.
        clearButton.setOnClickListener(BillPurchaseSearch.this);
        billDateInput.setOnClickListener(this);
        billDateInput.setOnFocusChangeListener(this);
        supplierNameInput.setOnItemClickListener(this);
        // Picking a suggestion from the bill-number dropdown starts a search by the text now in
        // that field.
        supplierIdInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String billNumberSupplierId = supplierIdInput.getText().toString();
                String companyNameTest = supplierNameInput.getText().toString();
                // When a supplier name is already filled in, the id text is logged and the id
                // field is emptied before searchByBillNumber reads it.
                if (!companyNameTest.isEmpty()) {

                    Log.d(logTag, billNumberSupplierId);
                    supplierIdInput.setText("");
                }


                searchByBillNumber();
            }
        });

        // Watches the bill-number field so that emptying it resets the results.
        supplierIdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String billNumSearch = supplierIdInput.getText().toString();
                // This runs whether the user empties the field or code calls setText(""), as
                // clearSearch does. It blanks the picked range and hides the list, but leaves
                // billItems untouched.
                if (billNumSearch.isEmpty()) {
                    fromDateInputNew.setText("");
                    toDateInputNew.setText("");
                    billDataList.clear();
                    billDetailsList.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        // Same reset as the bill-number watcher, applied to the supplier name box.
        supplierNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String supplierName = supplierNameInput.getText().toString();
                // searchByBillNumber empties this box before it writes a supplier name, so this
                // branch hides the list during that search. That is why the search makes the list
                // visible again after its loop.
                if (supplierName.isEmpty()) {
                    fromDateInputNew.setText("");
                    toDateInputNew.setText("");
                    billDataList.clear();
                    billDetailsList.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
    }


    /**
     * A fresh dialog is built on every call, starting at the shared calendar, and dateSetListener
     * receives the pick.
     */
    private void showBillDatePicker() {


        new DatePickerDialog(BillPurchaseSearch.this, dateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();

    }

    /**
     * Loads the bills for one yyyy-MM-dd date. When the cursor has no rows, nothing is cleared, so
     * the list keeps whatever the previous search showed.
     */
    private void searchBillsByDate(String billDate) {
        Toast.makeText(this, billDate, Toast.LENGTH_SHORT).show();
        Cursor billCursor = dbHelper.getPurchasesByBillDate(billDate);
        if (billCursor.getCount() > 0) {

            // to clear the previous adapter data

            billDetailsList.setAdapter(null);
            billDetailsList.setVisibility(View.VISIBLE);
            billDataList.clear();
            billItems.clear();
            // A cursor starts before its first row, so moveToNext visits each row once and returns
            // false after the last.
            while (billCursor.moveToNext()) {
                billIdArray = new String[billCursor.getCount()];
                supplierArray = new String[billCursor.getCount()];
                totalArray = new String[billCursor.getCount()];
                grandTotalArray = new String[billCursor.getCount()];
                typeArray = new String[billCursor.getCount()];

                billIdArray[0] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_DETAILS_BILL_ID"));
                supplierArray[0] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_SUPPLIER"));
                totalArray[0] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_TOTAL"));
                grandTotalArray[0] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_GRAND_TOTAL"));
                typeArray[0] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_TYPE"));
                // This is overwritten on every row, so after the loop it holds the last row's
                // type.
                selectedType = typeArray[0];
                // The arguments follow the CompanyInfo constructor order: supplier, bill id, an
                // empty string, total, grand total and the context. Keep the same order in every
                // search method.
                CompanyInfo purchaseItem = new CompanyInfo(supplierArray[0], billIdArray[0], "",
                        totalArray[0], grandTotalArray[0], getApplicationContext());


                billItems.add(purchaseItem);
            }


            // "BILL" and languageCode are handed to the adapter together with the shared billItems
            // list.
            TransactionListAdapter adapter = new TransactionListAdapter(BillPurchaseSearch.this, billItems, "BILL", languageCode);
            billDetailsList.setAdapter(adapter);
            billDetailsList.setVisibility(View.VISIBLE);
            billDetailsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The row view comes from the adapter's layout, which must contain views with
                    // the ids billNo and shopName for this handler and the extras below.
                    TextView billNumView = view.findViewById(R.id.billNo);
                    Toast.makeText(BillPurchaseSearch.this, billNumView.getText(), Toast.LENGTH_SHORT).show();

                    if (selectedType.equals(purchaseTypeOp)) {
                        Toast.makeText(BillPurchaseSearch.this, logTag + selectedType, Toast.LENGTH_SHORT).show();
                    } else if (selectedType.equals("P")) {

                        Intent pInfo = new Intent(getBaseContext(), PurchaseItemsReportActivity.class);
                        pInfo.putExtra(billNumExtraKey, selectedBillId);
                        pInfo.putExtra(totalExtraKey, selectedGrandTotal);
                        String billNo = billNumView.getText().toString();
                        // The bill number is stored in a static field of DatabaseManager before
                        // the report starts, and it is also sent as an extra.
                        DatabaseManager.lastReference = billNo;
                        pInfo.putExtra("supplier_name", ((TextView) view.findViewById(R.id.shopName)).getText().toString());
                        pInfo.putExtra("purchase_detailBill_id", billNo);
                        Toast.makeText(BillPurchaseSearch.this, billNo, Toast.LENGTH_SHORT).show();

                        startActivity(pInfo);
                    }
                }
            });
        }


    }

    /**
     * Searches by the text in the bill-number field. An empty field only sets an error in the
     * stored language, and no error appears when LANGUAGE is neither ENGLISH nor ARABIC.
     */
    private void searchByBillNumber() {
        String billNumSearch = supplierIdInput.getText().toString();


        if (billNumSearch.isEmpty()) {

            if ((prefs.getString("LANGUAGE", "")).equals("ENGLISH")) {
                supplierIdInput.setError(getString(R.string.EnterValidBillNumber_E));
            } else if ((prefs.getString("LANGUAGE", "")).equals("ARABIC")) {
                supplierIdInput.setError(getString(R.string.EnterValidBillNumber_A));
            }
        } else {


            String billNumberSearch = supplierIdInput.getText().toString();
            Toast.makeText(this, billNumberSearch, Toast.LENGTH_SHORT).show();
            if (billItems.size() > 0) {
                billItems.clear();

            }
            // Switches to the fixed-range row, which holds the seven-day window computed below.
            fromToNewLayout.setVisibility(View.GONE);
            fromToLayout.setVisibility(View.VISIBLE);

            // Show the list view
            billDetailsList.setVisibility(View.VISIBLE);
            // The to-date is today and the from-date is seven days back, both as yyyy-MM-dd.
            Date today = new Date();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String toDate = df.format(today);
            System.out.println(toDate);

            // From date: seven days before today
            Calendar weekAgo = Calendar.getInstance();
            weekAgo.setTime(new Date());
            // add on DAY_OF_YEAR carries into month and year, so seven days before the third of
            // January gives the twenty-seventh of December of the previous year.
            weekAgo.add(Calendar.DAY_OF_YEAR, -7);
            Date weekAgoDate = weekAgo.getTime();
            SimpleDateFormat fromDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String fromDate = fromDateFormat.format(weekAgoDate);
            System.out.println(fromDate);
            // Disable date selection by choose or input
            fromDateInput.setEnabled(false);
            fromDateInput.setFocusable(false);
            toDateInput.setEnabled(false);
            toDateInput.setFocusable(false);

            fromDateInput.setText(fromDate);
            toDateInput.setText(toDate);
            // The query takes only the bill-number text. The dates written just above are shown
            // but not passed to it.
            Cursor billCursor = dbHelper.getPurchasesBySupplier(billNumberSearch);
            // Any exception in the loop is printed and swallowed, so the list keeps whatever was
            // set before the failure.
            try {

                if (billCursor.getCount() > 0) {
                    // to clear the previous adapter data
                    billDetailsList.setAdapter(null);
                    billDetailsList.setVisibility(View.VISIBLE);
                    billDataList.clear();
                    while (billCursor.moveToNext()) {
                        billIdArray = new String[billCursor.getCount()];
                        supplierArray = new String[billCursor.getCount()];
                        totalArray = new String[billCursor.getCount()];
                        grandTotalArray = new String[billCursor.getCount()];
                        typeArray = new String[billCursor.getCount()];

                        billIdArray[0] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_DETAILS_BILL_ID"));
                        supplierArray[0] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_SUPPLIER"));
                        totalArray[0] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_TOTAL"));
                        grandTotalArray[0] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_GRAND_TOTAL"));
                        typeArray[0] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_TYPE"));

                        selectedGrandTotal = grandTotalArray[0];
                        selectedType = typeArray[0];


                        // Emptying the box first fires the name watcher, which hides the list and
                        // blanks the picked range. The list is shown again after the loop.
                        if (!supplierNameInput.getText().toString().isEmpty()) {
                            supplierNameInput.setText("");
                        }
                        // The box is rewritten on every row, so it ends up showing the supplier of
                        // the last row.
                        supplierNameInput.setText(supplierArray[0]);
                        CompanyInfo purchaseItem = new CompanyInfo(supplierArray[0], billIdArray[0], "",
                                totalArray[0], grandTotalArray[0], getApplicationContext());


                        billItems.add(purchaseItem);
                    }


                    TransactionListAdapter adapter = new TransactionListAdapter(BillPurchaseSearch.this, billItems, "BILL", languageCode);
                    // Visibility must be restored here because the setText calls in the loop may
                    // have hidden the list through the name watcher.
                    billDetailsList.setVisibility(View.VISIBLE);
                    billDetailsList.setAdapter(adapter);
                    billDetailsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            TextView billNumView = view.findViewById(R.id.billNo);
                            Toast.makeText(BillPurchaseSearch.this, billNumView.getText(), Toast.LENGTH_SHORT).show();

                            if (selectedType.equals(purchaseTypeOp)) {
                                Log.d(logTag, selectedType);
                            } else if (selectedType.equals(purchaseTypeP)) {
                                Intent pInfo = new Intent(getBaseContext(), PurchaseItemsReportActivity.class);
                                pInfo.putExtra(billNumExtraKey, selectedBillId);
                                pInfo.putExtra(totalExtraKey, selectedGrandTotal);
                                String billNo = billNumView.getText().toString();
                                DatabaseManager.lastReference = billNo;
                                pInfo.putExtra("supplier_name", ((TextView) view.findViewById(R.id.shopName)).getText().toString());
                                pInfo.putExtra("purchase_detailBill_id", billNo);
                                Toast.makeText(BillPurchaseSearch.this, billNo, Toast.LENGTH_SHORT).show();

                                startActivity(pInfo);
                            }
                        }
                    });


                } else {

                    // With no matching rows, the toast shows the logTag text and billItems stays
                    // empty, although the previous adapter is left in place.
                    Toast.makeText(BillPurchaseSearch.this, logTag, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Switches to the picker-driven range. It creates the new dialogs before the new fields become
     * visible, because onClick calls show on those dialogs.
     */
    private void clearSearch() {

        fromToLayout.setVisibility(View.GONE);
        setupNewDateRangeDialogs();
        // Reloads both suggestion lists so that suppliers added since the screen opened appear in
        // the dropdowns.
        loadSupplierIds();
        loadSupplierNames();
        fromToNewLayout.setVisibility(View.VISIBLE);
        toDateInputNew.setVisibility(View.VISIBLE);
        fromDateInputNew.setVisibility(View.VISIBLE);
        supplierNameInput.setVisibility(View.VISIBLE);
        // These setText("") calls fire both watchers, which clear the picked range and hide the
        // list as well.
        supplierNameInput.setText("");
        supplierIdInput.setText("");
        supplierIdInput.setVisibility(View.GONE);
        billDataList.clear();
        billDetailsList.setVisibility(View.GONE);
        // The new range is blanked only when it holds text, so an already empty field does not
        // fire another change.
        if (!fromDateInputNew.getText().toString().isEmpty()) {
            fromDateInputNew.setText("");
        }

        if (!toDateInputNew.getText().toString().isEmpty()) {
            toDateInputNew.setText("");
        }
    }

    /**
     * Runs after a name is picked from the dropdown and filters the fixed last-seven-days window
     * by that name. billItems is cleared here because filterBySupplierName appends without
     * clearing it.
     */
    private void searchBySupplierName() {
        String supplierSearch = supplierNameInput.getText().toString();
        Log.d(logTag, supplierSearch);
        if (billItems.size() > 0) {
            billItems.clear();

        }
        fromToNewLayout.setVisibility(View.GONE);
        fromToLayout.setVisibility(View.VISIBLE);
        billDetailsList.setVisibility(View.VISIBLE);
        Date today = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String toDate = df.format(today);
        System.out.println(toDate);

        // From date: seven days before today
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.setTime(new Date());
        weekAgo.add(Calendar.DAY_OF_YEAR, -7);
        Date weekAgoDate = weekAgo.getTime();
        SimpleDateFormat fromDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String fromDate = fromDateFormat.format(weekAgoDate);
        System.out.println(fromDate);
        // Disable date selection by choose or input
        fromDateInput.setEnabled(false);
        fromDateInput.setFocusable(false);
        toDateInput.setEnabled(false);
        toDateInput.setFocusable(false);
        fromDateInput.setText(fromDate);
        toDateInput.setText(toDate);
        // The filter reads the range back from the fields written just above, so those fields must
        // be set first.
        filterBySupplierName();

    }

    /**
     * Queries bills by the range in fromDateInput and toDateInput and keeps only the rows whose
     * supplier matches the name box. When the query returns no rows, the list stays visible with
     * the adapter it had before.
     */
    private void filterBySupplierName() {

        Cursor purchaseBills = dbHelper.getSupplierPurchasesPaid(fromDateInput.getText().toString(), toDateInput.getText().toString());

        if (billDataList.size() > 0) {
            billDataList.clear();
            billDetailsList.setVisibility(View.GONE);
        }
        billDetailsList.setVisibility(View.VISIBLE);

        try {
            if (purchaseBills.getCount() > 0) {

                // to clear the previous adapter data

                billDetailsList.setAdapter(null);
                billDetailsList.setVisibility(View.VISIBLE);
                billDataList.clear();
                while (purchaseBills.moveToNext()) {
                    billIdArray = new String[purchaseBills.getCount()];
                    supplierArray = new String[purchaseBills.getCount()];
                    totalArray = new String[purchaseBills.getCount()];
                    grandTotalArray = new String[purchaseBills.getCount()];
                    typeArray = new String[purchaseBills.getCount()];

                    billIdArray[0] = purchaseBills.getString(purchaseBills.getColumnIndex("PURCHASE_DETAILS_BILL_ID"));
                    supplierArray[0] = purchaseBills.getString(purchaseBills.getColumnIndex("PURCHASE_SUPPLIER"));
                    totalArray[0] = purchaseBills.getString(purchaseBills.getColumnIndex("PURCHASE_TOTAL"));
                    grandTotalArray[0] = purchaseBills.getString(purchaseBills.getColumnIndex("PURCHASE_GRAND_TOTAL"));
                    typeArray[0] = purchaseBills.getString(purchaseBills.getColumnIndex("PURCHASE_TYPE"));
                    // Both fields are set from every row, including rows that the name check below
                    // skips.
                    selectedType = typeArray[0];
                    selectedGrandTotal = grandTotalArray[0];
                    // Only bills of the selected supplier are listed
                    if (supplierArray[0].equals(supplierNameInput.getText().toString())) {


                        CompanyInfo purchaseItem = new CompanyInfo(supplierArray[0], billIdArray[0], "",
                                totalArray[0], grandTotalArray[0], getApplicationContext());


                        billItems.add(purchaseItem);
                    } else {
                        Log.d(logTag, logTag);

                    }
                }
                // The adapter is replaced only when a row matched. Otherwise the list keeps the
                // previous adapter's rows, since this branch does not reset it.
                if (billItems.size() > 0) {
                    TransactionListAdapter adapter = new TransactionListAdapter(BillPurchaseSearch.this, billItems, "BILL", languageCode);
                    billDetailsList.setAdapter(adapter);

                    billDetailsList.setVisibility(View.VISIBLE);
                    billDetailsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            TextView billNumView = view.findViewById(R.id.billNo);
                            Toast.makeText(BillPurchaseSearch.this, billNumView.getText(), Toast.LENGTH_SHORT).show();

                            if (selectedType.equals(purchaseTypeOp)) {
                                Toast.makeText(BillPurchaseSearch.this, logTag + selectedType, Toast.LENGTH_SHORT).show();
                            } else if (selectedType.equals(purchaseTypeP)) {


                                Intent pInfo = new Intent(getBaseContext(), PurchaseItemsReportActivity.class);
                                pInfo.putExtra(billNumExtraKey, selectedBillId);
                                pInfo.putExtra(totalExtraKey, selectedGrandTotal);
                                String billNo = billNumView.getText().toString();
                                DatabaseManager.lastReference = billNo;
                                pInfo.putExtra("supplier_name", ((TextView) view.findViewById(R.id.shopName)).getText().toString());
                                pInfo.putExtra("purchase_detailBill_id", billNo);
                                Toast.makeText(BillPurchaseSearch.this, billNo, Toast.LENGTH_SHORT).show();

                                startActivity(pInfo);
                            }
                        }
                    });
                } else {
                    Log.d(logTag, logTag);
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches the range picked after Clear and runs from the to-date picker. The from-date text
     * is empty if the user never picked one, and that empty string is passed to the query as is.
     */
    private void searchByNewDateRange() {
        if (billItems.size() > 0) {
            billItems.clear();

        }
        fromToNewLayout.setVisibility(View.VISIBLE);
        fromToLayout.setVisibility(View.GONE);
        billDetailsList.setVisibility(View.VISIBLE);

        // Both bounds are yyyy-MM-dd strings written by the new-range pickers.
        Cursor billCursor = dbHelper.getSupplierPurchasesPaid(fromDateInputNew.getText().toString(), toDateInputNew.getText().toString());

        try {

            // With no rows, billItems is already cleared but the adapter is not replaced.
            if (billCursor.getCount() > 0) {
                if (billItems.size() > 0) {
                    billItems.clear();
                }

                // to clear the previous adapter data
                billDetailsList.setAdapter(null);
                billDetailsList.setVisibility(View.VISIBLE);
                billDataList.clear();
                while (billCursor.moveToNext()) {
                    billIdArray = new String[billCursor.getCount()];
                    supplierArray = new String[billCursor.getCount()];
                    totalArray = new String[billCursor.getCount()];
                    grandTotalArray = new String[billCursor.getCount()];
                    typeArray = new String[billCursor.getCount()];

                    billIdArray[0] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_DETAILS_BILL_ID"));
                    supplierArray[0] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_SUPPLIER"));
                    totalArray[0] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_TOTAL"));
                    grandTotalArray[0] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_GRAND_TOTAL"));
                    typeArray[0] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_TYPE"));
                    selectedType = typeArray[0];


                    CompanyInfo purchaseItem = new CompanyInfo(supplierArray[0], billIdArray[0], "",
                            totalArray[0], grandTotalArray[0], getApplicationContext());


                    billItems.add(purchaseItem);
                }

                // No row has filtered anything out, so the adapter is always built once the cursor
                // has rows.
                TransactionListAdapter adapter = new TransactionListAdapter(BillPurchaseSearch.this, billItems, "BILL", languageCode);

                billDetailsList.setAdapter(adapter);

                billDetailsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        TextView billNumView = view.findViewById(R.id.billNo);
                        Toast.makeText(BillPurchaseSearch.this, billNumView.getText(), Toast.LENGTH_SHORT).show();

                        if (selectedType.equals(purchaseTypeOp)) {
                            Toast.makeText(BillPurchaseSearch.this, logTag + selectedType, Toast.LENGTH_SHORT).show();
                        } else if (selectedType.equals(purchaseTypeP)) {


                            Intent pInfo = new Intent(getBaseContext(), PurchaseItemsReportActivity.class);
                            pInfo.putExtra(billNumExtraKey, selectedBillId);
                            pInfo.putExtra(totalExtraKey, selectedGrandTotal);
                            String billNo = billNumView.getText().toString();
                            DatabaseManager.lastReference = billNo;
                            pInfo.putExtra("supplier_name", ((TextView) view.findViewById(R.id.shopName)).getText().toString());
                            pInfo.putExtra("purchase_detailBill_id", billNo);
                            Toast.makeText(BillPurchaseSearch.this, billNo, Toast.LENGTH_SHORT).show();

                            startActivity(pInfo);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * First load, called from onCreate. It hides both supplier fields, so the name box appears
     * only after clearSearch shows it.
     */
    private void loadDefaultBills() {
        supplierNameInput.setVisibility(View.GONE);
        supplierIdInput.setVisibility(View.GONE);

        Date today = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String toDate = df.format(today);
        System.out.println(toDate);

        // From date: seven days before today
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.setTime(new Date());
        weekAgo.add(Calendar.DAY_OF_YEAR, -7);
        Date weekAgoDate = weekAgo.getTime();
        SimpleDateFormat fromDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String fromDate = fromDateFormat.format(weekAgoDate);
        System.out.println(fromDate);
        // Disable date selection by choose or input
        fromDateInput.setEnabled(false);
        fromDateInput.setFocusable(false);
        toDateInput.setEnabled(false);
        toDateInput.setFocusable(false);
        fromDateInput.setText(fromDate);
        toDateInput.setText(toDate);

        // The fields were just filled, so the query covers the seven days ending today.
        Cursor purchaseBills = dbHelper.getSupplierPurchasesPaid(fromDateInput.getText().toString(), toDateInput.getText().toString());

        try {
            if (purchaseBills.getCount() > 0) {

                // to clear the previous adapter data

                billDetailsList.setAdapter(null);
                billDetailsList.setVisibility(View.VISIBLE);
                billDataList.clear();
                while (purchaseBills.moveToNext()) {
                    billIdArray = new String[purchaseBills.getCount()];
                    supplierArray = new String[purchaseBills.getCount()];
                    totalArray = new String[purchaseBills.getCount()];
                    grandTotalArray = new String[purchaseBills.getCount()];
                    typeArray = new String[purchaseBills.getCount()];

                    billIdArray[0] = purchaseBills.getString(purchaseBills.getColumnIndex("PURCHASE_DETAILS_BILL_ID"));
                    supplierArray[0] = purchaseBills.getString(purchaseBills.getColumnIndex("PURCHASE_SUPPLIER"));
                    totalArray[0] = purchaseBills.getString(purchaseBills.getColumnIndex("PURCHASE_TOTAL"));
                    grandTotalArray[0] = purchaseBills.getString(purchaseBills.getColumnIndex("PURCHASE_GRAND_TOTAL"));
                    typeArray[0] = purchaseBills.getString(purchaseBills.getColumnIndex("PURCHASE_TYPE"));
                    // One toast is queued per row, showing that row's bill id.
                    Toast.makeText(this, "" + billIdArray[0], Toast.LENGTH_SHORT).show();
                    selectedType = typeArray[0];

                    CompanyInfo purchaseItem = new CompanyInfo(supplierArray[0], billIdArray[0], "",
                            totalArray[0], grandTotalArray[0], getApplicationContext());


                    billItems.add(purchaseItem);
                }
                TransactionListAdapter adapter = new TransactionListAdapter(BillPurchaseSearch.this, billItems, "BILL", languageCode);

                billDetailsList.setAdapter(adapter);

                billDetailsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        TextView billNumView = view.findViewById(R.id.billNo);
                        Toast.makeText(BillPurchaseSearch.this, billNumView.getText(), Toast.LENGTH_SHORT).show();

                        if (selectedType.equals(purchaseTypeOp)) {
                            Toast.makeText(BillPurchaseSearch.this, logTag + selectedType, Toast.LENGTH_SHORT).show();
                        } else if (selectedType.equals(purchaseTypeP)) {

                            // The bill number reaches the report through DatabaseManager.lastReference,
                            // the supplier and the bill's id as extras.
                            Intent pInfo = new Intent(getBaseContext(), PurchaseItemsReportActivity.class);
                            // This handler, unlike the other three, adds no BILL_NUM or TOTAL
                            // extra.
                            String billNo = billNumView.getText().toString();
                            DatabaseManager.lastReference = billNo;
                            pInfo.putExtra("supplier_name", ((TextView) view.findViewById(R.id.shopName)).getText().toString());
                            pInfo.putExtra("purchase_detailBill_id", billNo);
                            Toast.makeText(BillPurchaseSearch.this, billNo, Toast.LENGTH_SHORT).show();

                            startActivity(pInfo);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds a new adapter over the array that the database returns, using the item row layout.
     * Each call replaces the dropdown's adapter.
     */
    private void loadSupplierIds() {

        supplierIds = dbHelper.getSupplierIds();
        supplierIdAdapter = new ArrayAdapter<String>(this, R.layout.item, supplierIds);
        supplierIdInput.setAdapter(supplierIdAdapter);

    }

    /**
     * Same as loadSupplierIds, for the name box that the dropdown pick in onItemClick depends on.
     */
    private void loadSupplierNames() {
        supplierNames = dbHelper.getSupplierNames();
        supplierNameAdapter = new ArrayAdapter<String>(this, R.layout.item, supplierNames);
        supplierNameInput.setAdapter(supplierNameAdapter);

    }

    /**
     * Wires the fixed-range fields to onClick and builds their dialogs starting at today. The
     * picked date is written to the field as yyyy-MM-dd and no search runs.
     */
    private void setupDateRangeDialogs() {
        fromDateInput.setOnClickListener(this);
        toDateInput.setOnClickListener(this);

        // For default appearance
        fromToNewLayout.setVisibility(View.GONE);
        fromToLayout.setVisibility(View.VISIBLE);

        Calendar newCalendar = Calendar.getInstance();
        fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // set keeps the current time of day, but the yyyy-MM-dd format drops it.
                newDate.set(year, monthOfYear, dayOfMonth);
                fromDateInput.setText(dateFormat.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                toDateInput.setText(dateFormat.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));



    }

    /**
     * Builds the dialogs for the range picked after Clear. Only the to-date pick starts a search,
     * so the usual order is from-date first, then to-date.
     */
    private void setupNewDateRangeDialogs() {
        fromDateInputNew.setOnClickListener(this);
        toDateInputNew.setOnClickListener(this);

        // For default appearance
        fromToNewLayout.setVisibility(View.VISIBLE);
        fromToLayout.setVisibility(View.GONE);

        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerNew = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                fromDateInputNew.setText(dateFormat.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        toDatePickerNew = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                toDateInputNew.setText(dateFormat.format(newDate.getTime()));
                // Runs only after the to-date text is written, because the search reads that
                // field.
                searchByNewDateRange();
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));


    }


    /**
     * Formats the shared calendar as yyyy-MM-dd, writes it to the bill-date field and searches by
     * the text read back from that field.
     */
    private void updateBillDateSearch() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        billDateInput.setText(sdf.format(calendar.getTime()));
        try {


            String billDateSearch = billDateInput.getText().toString();
            Toast.makeText(this, billDateSearch, Toast.LENGTH_SHORT).show();
            searchBillsByDate(billDateSearch);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dispatches on the clicked view's id. The date fields open their pickers, the two
     * autocomplete ids reload their suggestions, Clear resets the screen, and any other id is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etBillDate:
                showBillDatePicker();
                break;
            case R.id.autoSupplierName:
                loadSupplierNames();
                break;
            case R.id.et_from_new:
                // fromDatePickerNew exists only after clearSearch has run, and this field is
                // visible only from then on.
                fromDatePickerNew.show();
                break;
            case R.id.et_to_new:
                toDatePickerNew.show();
                break;
            case R.id.et_from:
                fromDatePicker.show();
                break;
            case R.id.et_to:
                toDatePicker.show();
                break;
            case R.id.autoSupplierId:
                loadSupplierIds();
                break;
            case R.id.btClearDate:
                clearSearch();
                break;
            default:
                break;

        }

    }


    /**
     * Called when the activity is first created.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here. The layout comes first, then the preferences and the database,
        // then the fields used by initViews and its watchers, then the language hints, and the
        // first load runs last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_bill_search);

        // The preferences provide LANGUAGE, which later picks the error and hint strings and sets
        // languageCode.
        prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
        prefsEditor = prefs.edit();
        prefsEditor.apply();

        // Every search reads through dbHelper, so it has to be opened before loadSupplierNames and
        // loadDefaultBills run.
        dbHelper = new DatabaseManager(this);
        dbHelper.open();

        billDataList = new ArrayList<HashMap<String, String>>();
        billDataList.clear();
        billItems = new ArrayList<>();


        fromToLayout = findViewById(R.id.llFromTo);
        fromToLayout.setVisibility(View.VISIBLE);

        fromToNewLayout = findViewById(R.id.llFromToNew);
        fromToNewLayout.setVisibility(View.GONE);

        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // from date / to date
        fromDateInput = findViewById(R.id.et_from);
        // TYPE_NULL keeps the soft keyboard from editing the field, so only code and pickers
        // change its text.
        fromDateInput.setInputType(InputType.TYPE_NULL);
        fromDateInput.requestFocus();
        fromDateInput.setEnabled(false);
        fromDateInput.setFocusable(false);
        toDateInput = findViewById(R.id.et_to);
        toDateInput.setInputType(InputType.TYPE_NULL);
        toDateInput.setEnabled(false);
        toDateInput.setFocusable(false);

        fromDateInputNew = (EditText) findViewById(R.id.et_from_new);
        fromDateInputNew.setInputType(InputType.TYPE_NULL);
        fromDateInputNew.requestFocus();
        // The new range stays hidden until clearSearch shows it.
        fromDateInputNew.setVisibility(View.GONE);
        toDateInputNew = findViewById(R.id.et_to_new);
        toDateInputNew.setInputType(InputType.TYPE_NULL);
        toDateInputNew.setVisibility(View.GONE);


        dbHelper = new DatabaseManager(this);
        dbHelper.open();
        billDataList = new ArrayList<HashMap<String, String>>();
        billDataList.clear();
        billItems = new ArrayList<>();


        // The supplier lists need the autocomplete fields that initViews binds, so they load
        // afterwards.
        initViews();
        loadSupplierNames();
        loadSupplierIds();
        // Hints and labels follow the stored LANGUAGE. With any other value, no branch runs and
        // the layout's own texts stay in place.
        if ((prefs.getString("LANGUAGE", "")).equals("ENGLISH")) {
            supplierIdInput.setHint(R.string.Bill_Number_english);
            supplierIdInput.setVisibility(View.GONE);
            supplierNameInput.setHint(R.string.SupplierName_english);
            billDateLayout.setHint(getString(R.string.BillDate_english));
            billNoView.setText(R.string.BillNo_english);
            customerNameView.setText(R.string.SupplierName_english);
            grandTotalView.setText(R.string.g_total_english);
            paidAmountView.setText(R.string.p_amount_english);
            clearButton.setText(R.string.clear_E);
            fromDateInputNew.setHint(R.string.from_E);
            toDateInputNew.setHint(R.string.To_E);
            languageCode = "E";

        } else if ((prefs.getString("LANGUAGE", "")).equals("ARABIC")) {
            supplierIdInput.setHint(R.string.Bill_Number_arabic);
            supplierIdInput.setVisibility(View.GONE);
            supplierNameInput.setHint(R.string.SupplierName_arabic);
            billNoView.setText(R.string.BillNo_arabic);
            billDateLayout.setHint(getString(R.string.BillDate_arabic));
            customerNameView.setText(R.string.Supplier_Name_arabic);
            grandTotalView.setText(R.string.g_total_arabic);
            paidAmountView.setText(R.string.p_amount_arbic);
            clearButton.setText(R.string.clear_A);
            fromDateInputNew.setHint(R.string.from_A);
            toDateInputNew.setHint(R.string.To_A);
            languageCode = "A";
        }

        // Wires the fixed range and its dialogs before the first load fills those fields with the
        // last seven days.
        setupDateRangeDialogs();
        loadDefaultBills();
    }


    /**
     * Registered only on the bill-date field. The picker opens when the field gains focus, and
     * onClick opens it on a click.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        if (b) {
            showBillDatePicker();
        }


    }


    /**
     * Registered only on the supplier name box. The picked name is already in the box when this
     * runs, and searchBySupplierName reads it from there.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // after name selection from list, search details by date range
        searchBySupplierName();

    }
}
