/*
 * Shows purchase bills read from the local database, with grand-total, paid and balance figures,
 * in either an English or an Arabic set of views, chosen by the LANGUAGE preference. onCreate
 * binds the views, labels the chosen language's set, attaches a radio listener for that language,
 * builds two date pickers and then loads today's purchases. Each loader takes a cursor from
 * DatabaseManager, copies its rows into the shared bills list as ParamMap entries, writes totals
 * into both language copies of the summary views and attaches a new TransactionRecyclerAdapter to
 * the visible list. Every loader also stores the last row's total in lastGrandTotal, which the row
 * click listener passes on when it opens the purchase-items report.
 */
package com.dorvavia.android.transz;

import app.util.EncryptedPreferencesKt;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.ParamMap;
import app.db.DatabaseManager;
import adapters.TransactionRecyclerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The Range lint suppression covers the getColumnIndex calls below, whose result can be -1 for an
 * absent column and is passed straight to getString.
 */
@SuppressLint("Range")
public class TotalPurchase_New extends AppCompatActivity implements View.OnClickListener {
    /**
     * Each control exists twice, once in the English layout and once under an _A-suffixed id in
     * the Arabic layout; onCreate makes visible and labels only the copy that matches the LANGUAGE
     * preference.
     */
    RadioButton partialRadio, clearedRadio, allRadio, partialRadioArabic, clearedRadioArabic, allRadioArabic;
    RadioGroup englishRadioGroup,arabicRadioGroup;
    TextView billNoText, supplierNameText, totalText, dateText, headingText, grandTotalText, balanceText, paidAmountText, balanceLabel, paidLabel, grandTotalLabel,
            billNoTextArabic, supplierNameTextArabic, totalTextArabic, dateTextArabic, balanceTextArabic, paidAmountTextArabic, grandTotalTextArabic, grandTotalLabelArabic, balanceLabelArabic, paidLabelArabic;
    LinearLayout dateRangeLayout, englishLayout, arabicLayout;
    EditText fromDateField,toDateField;
    /**
     * Both pickers are built in initDatePickers and shown from onClick, so a date field click
     * before initDatePickers has run would find them null.
     */
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;
    /**
     * The "yyyy-MM-dd" US-locale pattern used by the picker callbacks; it matches the pattern
     * loadTodayPurchases writes into the date fields, so queryFinishedPurchases gets bound strings
     * of one shape whichever way they were set.
     */
    private SimpleDateFormat dateFormat;
    RecyclerView recyclerView,recyclerViewArabic;
    /**
     * Every language branch reads the "LANGUAGE" key with an empty default, so a missing key
     * matches neither "ENGLISH" nor "ARABIC" and none of the language-specific setup runs.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * A new adapter is built on each load for whichever language is active; both wrap the same
     * bills list.
     */
    RecyclerView.Adapter adapter, adapterArabic;
    /**
     * Per-row column buffers, reassigned inside each loader's loop at the cursor's row count; only
     * the slot at the current index is read, right after it is filled.
     */
    String[] billIds, supplierNames, grandTotals, billDates, purchaseTypes;
    ArrayList<HashMap<String, String>> billMaps;
    /**
     * The one list behind every adapter. The radio listeners clear it before each loader runs, and
     * most loaders clear it again themselves; loadClearedPurchases only appends, so it depends on
     * that earlier clear.
     */
    ArrayList<ParamMap> bills;
    RelativeLayout englishRelativeLayout,arabicRelativeLayout;
    /**
     * Opened once in onCreate and used by every loader and totals query.
     */
    DatabaseManager database;
    /**
     * Set by the loaders to the values of the last row they read. The click listener uses these
     * rather than fields of the tapped row; only the bill number comes from the tapped row's own
     * view.
     */
    String lastGrandTotal,lastPurchaseType;

    /**
     * Row click handler handed to every adapter. It branches on lastPurchaseType: "OP" only logs
     * and shows a toast, "P" opens the purchase-items report, and any other value does nothing
     * past the first toast. loadClearedPurchases and loadPartialPurchases do not set
     * lastPurchaseType, so after them the branch follows what an earlier loader left.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Toast.makeText(TotalPurchase_New.this, "dfghjk", Toast.LENGTH_SHORT).show();
            TextView billNo;
            Intent startReport;

            if (lastPurchaseType.equals("OP")){
                Toast.makeText(TotalPurchase_New.this, "PURCHASE_TYPE" + lastPurchaseType, Toast.LENGTH_SHORT).show();
                Log.d("PURCHASE_TYPE",lastPurchaseType);
            }else if (lastPurchaseType.equals("P")){

                // v is the tapped row's view, so this lookup finds tv_PBillNo inside that row, not
                // the header view with the same id that onCreate binds to billNoText.
                billNo=(TextView)v.findViewById(R.id.tv_PBillNo);
                Toast.makeText(TotalPurchase_New.this, billNo.getText(), Toast.LENGTH_SHORT).show();
                Log.d("PBILL",billNo.getText().toString());
                // The report gets the grand total as the "TOTAL" extra from lastGrandTotal, while
                // the bill number travels through the static DatabaseManager.lastReference set
                // below instead of the intent.
                startReport=new Intent(getBaseContext(), PurchaseItemsReportActivity.class);
                startReport.putExtra("TOTAL", lastGrandTotal);
                // remember the selected bill number before opening the report
                String tmpRef = billNo.getText().toString();
                // The static field is written before startActivity so the value is already in
                // place when the new activity starts.
                DatabaseManager.lastReference = tmpRef;
                Toast.makeText(TotalPurchase_New.this, tmpRef, Toast.LENGTH_SHORT).show();
                startActivity(startReport);
            }


        }
    };



    /**
     * Loads the bills from getCashPurchases. Paid and grand total come from entries 1 and 0 of
     * getPurchaseTotals, while both balance views get the literal "00" instead of entry 2. Rows
     * are appended to bills and billMaps without clearing first. Unlike the other loaders, the
     * adapter is attached after the try block, so it runs even when the cursor is empty or reading
     * threw, and shows whatever bills holds at that point.
     */
    @SuppressLint("SetTextI18n")
    private void loadClearedPurchases(){
        Cursor billCursor = database.getCashPurchases();
        try {
            if (billCursor.getCount() > 0) {
                Toast.makeText(this, ""+billCursor.getCount(), Toast.LENGTH_SHORT).show();


                // Entry 0 is the grand total, 1 the paid amount and 2 the balance, as every loader
                // reads them. It is called with no arguments, so nothing here narrows the figures
                // to the rows being listed.
                String[] tmpTotal = database.getPurchaseTotals();
                balanceText.setText("00");
                balanceTextArabic.setText("00");
                paidAmountText.setText(tmpTotal[1]);
                paidAmountTextArabic.setText(tmpTotal[1]);
                grandTotalText.setText(tmpTotal[0]);
                grandTotalTextArabic.setText(tmpTotal[0]);

                int i = 0;
                // moveToNext starts before the first row, so the first call lands on row 0. For a
                // 3-row cursor, i goes 0, 1, 2; each pass fills slot i, appends one ParamMap and
                // overwrites lastGrandTotal, which after the loop holds the third row's total.
                while (billCursor.moveToNext()) {
                    billIds = new String[billCursor.getCount()];
                    supplierNames = new String[billCursor.getCount()];
                    grandTotals = new String[billCursor.getCount()];
                    billDates = new String[billCursor.getCount()];

                    billIds[i] = billCursor.getString(billCursor
                            .getColumnIndex("PURCHASE_DETAILS_BILL_ID"));
                    supplierNames[i] = billCursor.getString(billCursor
                            .getColumnIndex("PURCHASE_SUPPLIER"));
                    grandTotals[i] = billCursor.getString(billCursor
                            .getColumnIndex("PURCHASE_GRAND_TOTAL"));
                    billDates[i] = billCursor.getString(billCursor
                            .getColumnIndex("PURCHASE_BILL_DATE"));

                    Log.d("DATA", supplierNames[i]);

                    Toast.makeText(this, "" + billIds[i], Toast.LENGTH_SHORT).show();
                    lastGrandTotal = grandTotals[i];
                    HashMap<String, String> billMap = new HashMap<String, String>();
                    billMap.put("date", billDates[i]);
                    billMap.put("billId", billIds[i]);
                    billMap.put("name", supplierNames[i]);
                    billMap.put("total", grandTotals[i]);
                    billMaps.add(billMap);
                    // The ParamMap takes date, bill id, supplier and total in that order; this
                    // entry, not the HashMap, is what the adapter receives.
                    ParamMap pm = new ParamMap(billDates[i], billIds[i], supplierNames[i], grandTotals[i]);
                    bills.add(pm);
                    i++;
                }
            }
        }catch (Exception ex)
        {
            // Any exception thrown while reading rows or totals ends here with a toast; rows
            // appended before the failure stay in bills and are still shown below.
            Toast.makeText(this, "Data is not available", Toast.LENGTH_SHORT).show();
        }
        // Only the active language's list is made visible and given the adapter; with neither
        // value set, both lists keep their earlier visibility and adapters.
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
        adapter = new TransactionRecyclerAdapter(bills,itemClickListener, this,"PURCHASE","E");
        recyclerView.setVisibility(View.VISIBLE);
        recyclerViewArabic.setVisibility(View.GONE);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);}
        else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
        adapterArabic = new TransactionRecyclerAdapter(bills,itemClickListener, this,"PURCHASE","A");
        recyclerView.setVisibility(View.GONE);
        recyclerViewArabic.setVisibility(View.VISIBLE);
        recyclerViewArabic.setHasFixedSize(true);
        recyclerViewArabic.setAdapter(adapterArabic);}

    }


    /**
     * Loads every purchase bill from getPurchaseBills. The active language's summary container is
     * shown before the result is checked, and bills is cleared only for a non-empty cursor, so an
     * empty result leaves the earlier rows, totals and adapter on screen. It also reads each row's
     * PURCHASE_TYPE, so lastPurchaseType ends as the last row's type.
     */
    private void loadAllPurchases(){
        Cursor billCursor = database.getPurchaseBills();
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            englishRelativeLayout.setVisibility(View.VISIBLE);
        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            arabicRelativeLayout.setVisibility(View.VISIBLE);
        }
        Log.d("CCC", String.valueOf(billCursor.getCount()));
        try {
            if (billCursor.getCount() > 0) {
                String[] tmpTotal = database.getPurchaseTotals();
                balanceText.setText(tmpTotal[2]);
                balanceTextArabic.setText(tmpTotal[2]);
                paidAmountText.setText(tmpTotal[1]);
                paidAmountTextArabic.setText(tmpTotal[1]);
                grandTotalText.setText(tmpTotal[0]);
                grandTotalTextArabic.setText(tmpTotal[0]);

                // Cleared here, after the totals are written, so a non-empty reload never mixes
                // with rows from an earlier load.
                bills.clear();
                int i = 0;
                while (billCursor.moveToNext()) {
                    billIds = new String[billCursor.getCount()];
                    supplierNames = new String[billCursor.getCount()];
                    grandTotals = new String[billCursor.getCount()];
                    billDates = new String[billCursor.getCount()];
                    purchaseTypes=new String[billCursor.getCount()];

                    billIds[i] = billCursor.getString(billCursor
                            .getColumnIndex("PURCHASE_DETAILS_BILL_ID"));
                    supplierNames[i] = billCursor.getString(billCursor
                            .getColumnIndex("PURCHASE_SUPPLIER"));
                    grandTotals[i] = billCursor.getString(billCursor
                            .getColumnIndex("PURCHASE_GRAND_TOTAL"));
                    billDates[i] = billCursor.getString(billCursor
                            .getColumnIndex("PURCHASE_BILL_DATE"));
                    // PURCHASE_TYPE is read only by this loader and the two date loaders; the
                    // final row's value is what itemClickListener branches on.
                    purchaseTypes[i]=billCursor.getString(billCursor
                            .getColumnIndex("PURCHASE_TYPE"));

                    Log.d("DATA", supplierNames[i]);

                    Toast.makeText(this, "" + billIds[i], Toast.LENGTH_SHORT).show();
                    lastGrandTotal = grandTotals[i];
                    lastPurchaseType=purchaseTypes[i];
                    HashMap<String, String> billMap = new HashMap<String, String>();
                    billMap.put("date", billDates[i]);
                    billMap.put("billId", billIds[i]);
                    billMap.put("name", supplierNames[i]);
                    billMap.put("total", grandTotals[i]);
                    ParamMap pm = new ParamMap(billDates[i], billIds[i], supplierNames[i], grandTotals[i]);
                    bills.add(pm);
                    i++;
                }
                // The adapter is built only inside the non-empty branch, so the list keeps its
                // earlier adapter when the cursor has no rows.
                if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                adapter = new TransactionRecyclerAdapter(bills,itemClickListener, this,"PURCHASE","E");
                recyclerView.setHasFixedSize(true);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerViewArabic.setVisibility(View.GONE);
                recyclerView.setAdapter(adapter);}
                else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                adapterArabic = new TransactionRecyclerAdapter(bills,itemClickListener, this,"PURCHASE","A");
                recyclerView.setVisibility(View.GONE);
                recyclerViewArabic.setVisibility(View.VISIBLE);
                recyclerViewArabic.setHasFixedSize(true);
                recyclerViewArabic.setAdapter(adapterArabic);}
            }
        }catch (Exception ex)
        {
            Toast.makeText(this, "Data is not available", Toast.LENGTH_SHORT).show();
        }
    }


   /**
    * Loads credit purchases from getCreditPurchases. Both lists are hidden and bills is emptied
    * first, so an empty cursor leaves no list visible while the summary views keep their earlier
    * figures. Like loadClearedPurchases, it also appends each row to billMaps. It leaves
    * lastPurchaseType unchanged.
    */
   private void loadPartialPurchases(){
        recyclerView.setVisibility(View.GONE);
        recyclerViewArabic.setVisibility(View.GONE);
        if (bills.size()>0){
            bills.clear();
        }
        // The cursor is fetched after the lists are hidden, so a failure in this call leaves both
        // lists hidden.
        Cursor billCursor = database.getCreditPurchases();
        try {
            if (billCursor.getCount() > 0) {
                String[] tmpTotal = database.getPurchaseTotals();
                balanceText.setText(tmpTotal[2]);
                balanceTextArabic.setText(tmpTotal[2]);
                paidAmountText.setText(tmpTotal[1]);
                paidAmountTextArabic.setText(tmpTotal[1]);
                grandTotalText.setText(tmpTotal[0]);
                grandTotalTextArabic.setText(tmpTotal[0]);

                int i = 0;
                while (billCursor.moveToNext()) {
                    billIds = new String[billCursor.getCount()];
                    supplierNames = new String[billCursor.getCount()];
                    grandTotals = new String[billCursor.getCount()];
                    billDates = new String[billCursor.getCount()];

                    billIds[i] = billCursor.getString(billCursor
                            .getColumnIndex("PURCHASE_DETAILS_BILL_ID"));
                    supplierNames[i] = billCursor.getString(billCursor
                            .getColumnIndex("PURCHASE_SUPPLIER"));
                    grandTotals[i] = billCursor.getString(billCursor
                            .getColumnIndex("PURCHASE_GRAND_TOTAL"));
                    billDates[i] = billCursor.getString(billCursor
                            .getColumnIndex("PURCHASE_BILL_DATE"));

                    Log.d("DATA", supplierNames[i]);

                    Toast.makeText(this, "" + billIds[i], Toast.LENGTH_SHORT).show();
                    HashMap<String, String> billMap = new HashMap<String, String>();
                    billMap.put("date", billDates[i]);
                    billMap.put("billId", billIds[i]);
                    billMap.put("name", supplierNames[i]);
                    billMap.put("total", grandTotals[i]);
                    billMaps.add(billMap);
                    lastGrandTotal = grandTotals[i];

                    ParamMap pm = new ParamMap(billDates[i], billIds[i], supplierNames[i], grandTotals[i]);
                    bills.add(pm);
                    i++;
                }
                if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                adapter = new TransactionRecyclerAdapter(bills,itemClickListener, this,"PURCHASE","E");
                recyclerView.setHasFixedSize(true);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerViewArabic.setVisibility(View.GONE);
                recyclerView.setAdapter(adapter);}
                else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                adapterArabic = new TransactionRecyclerAdapter(bills,itemClickListener, this,"PURCHASE","A");
                recyclerViewArabic.setHasFixedSize(true);
                recyclerView.setVisibility(View.GONE);
                recyclerViewArabic.setVisibility(View.VISIBLE);
                recyclerViewArabic.setAdapter(adapterArabic);}
            }
        }catch (Exception ex)
        {
            Toast.makeText(this, "Data is not available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Puts the current date, as yyyy-MM-dd, into both date fields and queries
     * queryFinishedPurchases with that same day as both bounds, so the screen first opens on the
     * current day's purchases. Only the English list is hidden before the query; the Arabic list
     * keeps its visibility until an adapter is attached. It stores each row's total and type in
     * lastGrandTotal and lastPurchaseType.
     */
    private void loadTodayPurchases(){
        Date currentTime = new Date();
        // A separate instance with the same pattern as dateFormat, so a day written here and a day
        // set by a picker produce identical strings.
        SimpleDateFormat dobFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String calDate = dobFormat.format(currentTime);
        System.out.println(calDate);
        // initDatePickers, which onCreate calls just before this, already attached these
        // listeners; setting them again replaces them with the same activity.
        fromDateField.setOnClickListener(this);
        toDateField.setOnClickListener(this);
        fromDateField.setText(calDate);
        toDateField.setText(calDate);

        // The bounds are read back from the fields just written, so the query sees exactly the
        // text on screen; the field values are equal here, giving a one-day range.
        Cursor billCursor = database.queryFinishedPurchases(fromDateField.getText().toString(), toDateField.getText().toString());
        recyclerView.setVisibility(View.GONE);
        if (bills.size()>0){
            bills.clear();
        }
        try {
            if (billCursor.getCount() > 0) {
                String[] tmpTotal = database.getPurchaseTotals();
                balanceText.setText(tmpTotal[2]);
                balanceTextArabic.setText(tmpTotal[2]);
                paidAmountText.setText(tmpTotal[1]);
                paidAmountTextArabic.setText(tmpTotal[1]);
                grandTotalText.setText(tmpTotal[0]);
                grandTotalTextArabic.setText(tmpTotal[0]);

                // bills was already emptied above; this second clear leaves it empty before the
                // loop refills it.
                bills.clear();
                int i = 0;
                while (billCursor.moveToNext()) {
                    billIds = new String[billCursor.getCount()];
                    supplierNames = new String[billCursor.getCount()];
                    grandTotals = new String[billCursor.getCount()];
                    billDates = new String[billCursor.getCount()];
                    purchaseTypes=new String[billCursor.getCount()];


                    billIds[i] = billCursor.getString(billCursor
                            .getColumnIndex("PURCHASE_DETAILS_BILL_ID"));
                    supplierNames[i] = billCursor.getString(billCursor
                            .getColumnIndex("PURCHASE_SUPPLIER"));
                    grandTotals[i] = billCursor.getString(billCursor
                            .getColumnIndex("PURCHASE_GRAND_TOTAL"));
                    billDates[i] = billCursor.getString(billCursor
                            .getColumnIndex("PURCHASE_BILL_DATE"));
                    purchaseTypes[i]=billCursor.getString(billCursor
                            .getColumnIndex("PURCHASE_TYPE"));

                    Log.d("DATA", supplierNames[i]);

                    Toast.makeText(this, "" + billIds[i], Toast.LENGTH_SHORT).show();
                    // As in the other loaders, these end up holding the last row's total and type,
                    // which the click listener uses for any tapped row.
                    lastGrandTotal = grandTotals[i];
                    lastPurchaseType=purchaseTypes[i];
                    HashMap<String, String> billMap = new HashMap<String, String>();
                    billMap.put("date", billDates[i]);
                    billMap.put("billId", billIds[i]);
                    billMap.put("name", supplierNames[i]);
                    billMap.put("total", grandTotals[i]);
                    ParamMap pm = new ParamMap(billDates[i], billIds[i], supplierNames[i], grandTotals[i]);
                    bills.add(pm);
                    i++;
                }
                if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                adapter = new TransactionRecyclerAdapter(bills,itemClickListener, this,"PURCHASE","E");
                recyclerView.setHasFixedSize(true);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerViewArabic.setVisibility(View.GONE);
                recyclerView.setAdapter(adapter);}
                else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                adapterArabic = new TransactionRecyclerAdapter(bills,itemClickListener, this,"PURCHASE","A");
                recyclerView.setVisibility(View.GONE);
                recyclerViewArabic.setVisibility(View.VISIBLE);
                recyclerViewArabic.setHasFixedSize(true);
                recyclerViewArabic.setAdapter(adapterArabic);}
            }
        }catch (Exception ex){
            Toast.makeText(this, "Data is not available", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Runs after either picker sets a date and queries queryFinishedPurchases with whatever both
     * fields hold then. If only the from date has been picked, the to field still holds the value
     * loadTodayPurchases wrote. Nothing is hidden first and bills is cleared only for a non-empty
     * result, so a range with no bills leaves the earlier list and totals showing.
     */
    private void loadPurchasesInDateRange(){
        // The field text is passed unparsed; a bound edited by hand rather than picked reaches the
        // query exactly as typed.
        Cursor billCursor = database.queryFinishedPurchases(fromDateField.getText().toString(), toDateField.getText().toString());
        try {
            if (billCursor.getCount() > 0) {
                String[] tmpTotal = database.getPurchaseTotals();
                balanceText.setText(tmpTotal[2]);
                balanceTextArabic.setText(tmpTotal[2]);

                paidAmountText.setText(tmpTotal[1]);
                paidAmountTextArabic.setText(tmpTotal[1]);

                grandTotalText.setText(tmpTotal[0]);
                grandTotalTextArabic.setText(tmpTotal[0]);

                bills.clear();
                int i = 0;
                while (billCursor.moveToNext()) {
                    billIds = new String[billCursor.getCount()];
                    supplierNames = new String[billCursor.getCount()];
                    grandTotals = new String[billCursor.getCount()];
                    billDates = new String[billCursor.getCount()];
                    purchaseTypes = new String[billCursor.getCount()];

                    billIds[i] = billCursor.getString(billCursor
                            .getColumnIndex("PURCHASE_DETAILS_BILL_ID"));
                    supplierNames[i] = billCursor.getString(billCursor
                            .getColumnIndex("PURCHASE_SUPPLIER"));
                    grandTotals[i] = billCursor.getString(billCursor
                            .getColumnIndex("PURCHASE_GRAND_TOTAL"));
                    billDates[i] = billCursor.getString(billCursor
                            .getColumnIndex("PURCHASE_BILL_DATE"));
                    purchaseTypes[i] = billCursor.getString(billCursor
                            .getColumnIndex("PURCHASE_TYPE"));

                    Log.d("DATA", supplierNames[i]);

                    Toast.makeText(this, "" + billIds[i], Toast.LENGTH_SHORT).show();
                    lastGrandTotal = grandTotals[i];
                    lastPurchaseType=purchaseTypes[i];
                    HashMap<String, String> billMap = new HashMap<String, String>();
                    billMap.put("date", billDates[i]);
                    billMap.put("billId", billIds[i]);
                    billMap.put("name", supplierNames[i]);
                    billMap.put("total", grandTotals[i]);
                    ParamMap pm = new ParamMap(billDates[i], billIds[i], supplierNames[i], grandTotals[i]);
                    bills.add(pm);
                    i++;
                }
                if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                adapter = new TransactionRecyclerAdapter(bills,itemClickListener, this,"PURCHASE","E");
                recyclerView.setHasFixedSize(true);
                recyclerView.setVisibility(View.VISIBLE);
                recyclerViewArabic.setVisibility(View.GONE);
                recyclerView.setAdapter(adapter);}
                else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                adapterArabic = new TransactionRecyclerAdapter(bills,itemClickListener, this,"PURCHASE","A");
                recyclerView.setVisibility(View.GONE);
                recyclerViewArabic.setVisibility(View.VISIBLE);
                recyclerViewArabic.setHasFixedSize(true);
                recyclerViewArabic.setAdapter(adapterArabic);}
            }
        }catch (Exception ex)
        {
            Toast.makeText(this, "Data is not available", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds the two DatePickerDialogs, both opening on the current date, and routes date field
     * clicks to onClick, which shows them. Each callback writes the picked day into its own field
     * through dateFormat and then reloads with loadPurchasesInDateRange, so dateFormat and both
     * fields must be set before any date is picked. The date range row is made visible here as
     * well as in onCreate.
     */
    private void initDatePickers() {

        fromDateField.setOnClickListener(this);
        toDateField.setOnClickListener(this);
        dateRangeLayout.setVisibility(View.VISIBLE);
        Calendar newCalendar = Calendar.getInstance();
        fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // DatePicker's monthOfYear is zero-based like Calendar's MONTH field, so it is
                // passed to set unchanged; the hour and minute keep the current time, but
                // dateFormat drops them.
                newDate.set(year, monthOfYear, dayOfMonth);
                fromDateField.setText(dateFormat.format(newDate.getTime()));
                loadPurchasesInDateRange();

            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                // Only this field changes; the from field keeps its last value and both are read
                // together by loadPurchasesInDateRange.
                toDateField.setText(dateFormat.format(newDate.getTime()));
                loadPurchasesInDateRange();
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

    }

    /**
     * Sends clicks from the two date fields to their pickers; any other view id falls through the
     * switch and nothing happens.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_from:
                fromDatePicker.show();
                break;

            case R.id.et_to:
                toDatePicker.show();
                break;

        }
    }
    /**
     * Order matters here: prefs must exist before any LANGUAGE check, the lists and database must
     * exist before any loader, the views must be bound before a loader writes totals, and
     * initDatePickers must run before loadTodayPurchases and any date field click so the pickers
     * exist. Everything language-specific starts hidden and one language branch then reveals its
     * own set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_purchase_new);
        prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
        prefsEditor = prefs.edit();
        prefsEditor.apply();
        billMaps=new ArrayList<HashMap<String, String>>();
        bills = new ArrayList<ParamMap>();
        database = new DatabaseManager(this);
        // Opened before any loader runs, since loadTodayPurchases at the end of this method
        // queries it straight away.
        database.open();

        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        englishRadioGroup = (RadioGroup) findViewById(R.id.radioGroupPurchasePayment);
        arabicRadioGroup=(RadioGroup)findViewById(R.id.radioGroupPurchasePayment_A);
        // The containers start GONE; the branch below reveals one language's set only, so an
        // unrecognised LANGUAGE value leaves them all hidden while the date range row stays
        // visible.
        englishRadioGroup.setVisibility(View.GONE);
        arabicRadioGroup.setVisibility(View.GONE);
        dateRangeLayout = (LinearLayout)findViewById(R.id.llFromTo);
        dateRangeLayout.setVisibility(View.VISIBLE);
        englishLayout=(LinearLayout)findViewById(R.id.llE);
        englishLayout.setVisibility(View.GONE);
        fromDateField = (EditText)findViewById(R.id.et_from);
        toDateField = (EditText)findViewById(R.id.et_to);
        arabicLayout=(LinearLayout)findViewById(R.id.llA);
        arabicLayout.setVisibility(View.GONE);
        allRadio=(RadioButton)findViewById(R.id.rbAll);
        allRadioArabic=(RadioButton)findViewById(R.id.rbAll_A);
        clearedRadio=(RadioButton)findViewById(R.id.rbCleared);
        clearedRadioArabic=(RadioButton)findViewById(R.id.rbCleared_A);
        partialRadio=(RadioButton)findViewById(R.id.rbPartial);
        partialRadioArabic=(RadioButton)findViewById(R.id.rbPartial_A);
        billNoText=(TextView)findViewById(R.id.tv_PBillNo);
        billNoTextArabic=(TextView)findViewById(R.id.tv_PBillNo_A);
        supplierNameText=(TextView)findViewById(R.id.tv_PSName);
        supplierNameTextArabic=(TextView)findViewById(R.id.tv_PSName_A);
        totalText=(TextView)findViewById(R.id.tv_PTotal);
        totalTextArabic=(TextView)findViewById(R.id.tv_PTotal_A);
        dateText=(TextView)findViewById(R.id.tv_PDate);
        dateTextArabic=(TextView)findViewById(R.id.tv_PDate_A);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView_E);
        // Each list gets its own LinearLayoutManager, since one manager instance cannot be
        // attached to two RecyclerViews.
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(lm);
        recyclerViewArabic = (RecyclerView)findViewById(R.id.recyclerView_A);
        LinearLayoutManager lm1 = new LinearLayoutManager(this);
        lm1.setOrientation(RecyclerView.VERTICAL);
        recyclerViewArabic.setLayoutManager(lm1);
        recyclerView.setVisibility(View.GONE);
        recyclerViewArabic.setVisibility(View.GONE);
        englishRelativeLayout=(RelativeLayout)findViewById(R.id.rrE);
        englishRelativeLayout.setVisibility(View.GONE);
        arabicRelativeLayout=(RelativeLayout)findViewById(R.id.rrA);
        arabicRelativeLayout.setVisibility(View.GONE);
        balanceText=(TextView)findViewById(R.id.tvBalanceA);
        balanceTextArabic=(TextView)findViewById(R.id.tvBalanceA_A);
        paidAmountText=(TextView)findViewById(R.id.txtPaidAmount);
        paidAmountTextArabic=(TextView)findViewById(R.id.txtPaidAmount_A);
        grandTotalText=(TextView)findViewById(R.id.total_amount);
        grandTotalTextArabic=(TextView)findViewById(R.id.total_amount_A);
        headingText=(TextView)findViewById(R.id.tvHeading);
        grandTotalLabel=(TextView)findViewById(R.id.txttotal_amount);
        grandTotalLabelArabic=(TextView)findViewById(R.id.txttotal_amount_A);
        balanceLabel=(TextView)findViewById(R.id.txtBalance);
        balanceLabelArabic=(TextView)findViewById(R.id.txtBalance_A);
        paidLabel=(TextView)findViewById(R.id.txtPaidA);
        paidLabelArabic=(TextView)findViewById(R.id.txtPaidA_A);
        //set text to text view according to language
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
        // The English branch labels only the English views; the heading view is shared by both
        // languages and gets the English or Arabic heading string.
        englishRadioGroup.setVisibility(View.VISIBLE);
        arabicRadioGroup.setVisibility(View.GONE);
        englishLayout.setVisibility(View.VISIBLE);
        arabicLayout.setVisibility(View.GONE);
        englishRelativeLayout.setVisibility(View.VISIBLE);
        arabicRelativeLayout.setVisibility(View.GONE);
        allRadio.setText(R.string.AllE);
        clearedRadio.setText(R.string.CashE);
        partialRadio.setText(R.string.CreditPending_E);
        billNoText.setText(R.string.BillNo_E);
        supplierNameText.setText(R.string.NameE);
        totalText.setText(R.string.TotalE);
        dateText.setText(R.string.DateE);
        headingText.setText(R.string.PurchaseE);
        grandTotalLabel.setText(R.string.TotalE);
        balanceLabel.setText(R.string.balanceE);
        paidLabel.setText(R.string.paidAmount_E);}
        else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
        englishRadioGroup.setVisibility(View.GONE);
        arabicRadioGroup.setVisibility(View.VISIBLE);
        englishLayout.setVisibility(View.GONE);
        arabicLayout.setVisibility(View.VISIBLE);
        englishRelativeLayout.setVisibility(View.GONE);
        arabicRelativeLayout.setVisibility(View.VISIBLE);
        // The date fields are shared by both languages, so the Arabic branch gives them Arabic
        // hints in code while the English branch leaves the layout's hints.
        toDateField.setHint("إلى");
        fromDateField.setHint("من عند");
        allRadioArabic.setText(R.string.AllA);
        clearedRadioArabic.setText(R.string.CashA);
        partialRadioArabic.setText(R.string.CreditPending_A);
        billNoTextArabic.setText(R.string.BillNo_A);
        supplierNameTextArabic.setText(R.string.NameA);
        totalTextArabic.setText(R.string.TotalA);
        dateTextArabic.setText(R.string.DateA);
        grandTotalLabelArabic.setText(R.string.TotalA);
        headingText.setText(R.string.PurchaseA);
        balanceLabelArabic.setText(R.string.balanceA);
        paidLabelArabic.setText(R.string.paidAmount_A);
        }
        //end of setting text views
        // set radio listener
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
        // Only the active language's radio group gets a listener, matching the group made visible
        // above. Each checked id shows that language's summary container, empties bills and calls
        // its loader: All goes to loadAllPurchases, Partial to loadPartialPurchases and Cleared to
        // loadClearedPurchases. The clear before loadClearedPurchases keeps its appended rows from
        // stacking onto the previous list.
        englishRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Separate if statements, not else-if; checkedId matches at most one id, so at
                // most one loader runs per change.
                if (checkedId== R.id.rbAll){
                    if (bills.size()>0){
                        bills.clear();
                        Toast.makeText(TotalPurchase_New.this, "ALLL", Toast.LENGTH_SHORT).show();
                    }
                    englishRelativeLayout.setVisibility(View.VISIBLE);
                    arabicRelativeLayout.setVisibility(View.GONE);
                    loadAllPurchases();
                }

                if (checkedId== R.id.rbPartial){
                    Toast.makeText(TotalPurchase_New.this, "Partial", Toast.LENGTH_SHORT).show();
                    englishRelativeLayout.setVisibility(View.VISIBLE);
                    arabicRelativeLayout.setVisibility(View.GONE);
                    if (bills.size()>0){
                        bills.clear();
                    }
                    loadPartialPurchases();
                }
                if (checkedId== R.id.rbCleared){
                    englishRelativeLayout.setVisibility(View.VISIBLE);
                    arabicRelativeLayout.setVisibility(View.GONE);
                    Toast.makeText(TotalPurchase_New.this, "Opening ", Toast.LENGTH_SHORT).show();
                    if (bills.size()>0){
                        bills.clear();
                    }
                    loadClearedPurchases();
                }
            }
        });}
        else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
        // Mirrors the English listener with the _A ids, calling the same three loaders.
        arabicRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId== R.id.rbAll_A){
                    if (bills.size()>0){
                        bills.clear();
                        Toast.makeText(TotalPurchase_New.this, "ALLL", Toast.LENGTH_SHORT).show();
                    }
                    arabicRelativeLayout.setVisibility(View.VISIBLE);
                    englishRelativeLayout.setVisibility(View.GONE);

                    loadAllPurchases();
                }

                if (checkedId== R.id.rbPartial_A){
                    Toast.makeText(TotalPurchase_New.this, "Partial", Toast.LENGTH_SHORT).show();
                    arabicRelativeLayout.setVisibility(View.VISIBLE);
                    englishRelativeLayout.setVisibility(View.GONE);
                    if (bills.size()>0){
                        bills.clear();
                    }
                    loadPartialPurchases();
                }
                if (checkedId== R.id.rbCleared_A){
                    arabicRelativeLayout.setVisibility(View.VISIBLE);
                    englishRelativeLayout.setVisibility(View.GONE);
                    Toast.makeText(TotalPurchase_New.this, "Opening ", Toast.LENGTH_SHORT).show();
                    if (bills.size()>0){
                        bills.clear();
                    }
                    loadClearedPurchases();
                }
            }
        });
        }

        // initDatePickers runs first so the pickers exist, and loadTodayPurchases then fills both
        // date fields, so a later pick of just one bound still has the other filled.
        initDatePickers();
        loadTodayPurchases();
    }

}
