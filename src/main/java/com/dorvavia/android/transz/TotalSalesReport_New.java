/*
 * Shows a sales report screen that lists bills for a date range, plus the summed total, paid and
 * balance amounts, in an English or Arabic layout chosen by the LANGUAGE preference. onCreate
 * binds the views, builds the first-row date pickers and runs loadSalesForToday, which fills that
 * row with today's date and lists the bills from findFinishedBillsBetween. The payment radio group
 * then switches between that query, getCashBillsBetween and getCreditBilltoPay. Each loader reads
 * the range from whichever date row is visible, refills the shared salesItems list and attaches a
 * fresh TransactionRecyclerAdapter. The clear button swaps in a second date row whose to-date pick
 * reloads through loadAllSales, and tapping a listed bill opens SalesReportDetails.
 */
package com.dorvavia.android.transz;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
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

import app.billing.LabelInfo;
import app.billing.ParamMap;

import app.db.DatabaseManager;

import app.sync.AppConstants;

import adapters.TransactionRecyclerAdapter;

import com.dorvavia.android.transz.reports.SalesReportDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import app.util.EncryptedPreferencesKt;

/**
 * Lint's Range check flags getColumnIndex results passed straight to getString, because that index
 * is -1 when a column is absent; every cursor read in this class does this, so the check is
 * silenced for the whole class.
 */
@SuppressLint("Range")
public class TotalSalesReport_New extends AppCompatActivity implements View.OnClickListener {

    /**
     * The plain pair sits in the date row shown at start, and the New pair sits in the second row
     * that clearDateFilter reveals; which row is visible decides which pair every loader reads.
     */
    EditText fromDateEdit, toDateEdit, fromDateEditNew, toDateEditNew;

    Button clearDateButton;

    LinearLayout fromToLayout, fromToLayoutNew, headerLayout, headerLayout1;

    ArrayList<HashMap<String, String>> mapList;

    DatabaseManager dbHelper;

    TextView billDateText, totalText, paidAmountText, customerNameText, dueLabel, paidLabel, balanceText, billNoText, totalTextEnglish, totalTextArabic, balanceAmountText, balanceAmountTextArabic, paidAmountTextArabic, totalAmountText, totalAmountTextArabic, paidTextArabicA, paidTextArabic, balanceTextArabic;

    ArrayList<ParamMap> pendingBills;

    RadioGroup paymentGroup, paymentGroupArabic;

    RecyclerView englishList, arabicList;

    /**
     * Backs whichever list is showing. The same list object is handed to each new adapter, so
     * loaders clear and refill it rather than replacing it.
     */
    ArrayList<LabelInfo> salesItems;

    RelativeLayout layoutEnglish, layoutArabic;

    RadioButton allRadio, fullRadio, partialRadio, allRadioArabic, fullRadioArabic, partialRadioArabic;

    /**
     * Per-bill column buffers. Each loader sizes them to the cursor's row count but writes only
     * slot 0 for the current row, so after a load they hold the last row's values.
     */
    String[] dates, billNos, invoiceNums, customerIds, grandTotals, paidAmounts, balanceAmounts, shopNames;

    /**
     * The yyyy-MM-dd pattern with Locale.US keeps ASCII digits whatever the device locale, and it
     * matches the today stamp built in loadSalesForToday, so picked and default ranges reach the
     * queries in the same string shape.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Replaced by a new adapter on every load that finds rows; English lists get the code E and
     * Arabic lists get A.
     */
    RecyclerView.Adapter englishAdapter, arabicAdapter;

    /**
     * LANGUAGE is read from here on every load. Only ENGLISH and ARABIC are acted on, so any other
     * value leaves the payment listener unset and attaches no adapter.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Each pair is built by its setup method, seeded with the day it was built. The New pair
     * exists only once clearDateFilter has run setupNewDatePickers.
     */
    private DatePickerDialog fromDateDialog, toDateDialog, fromDateDialogNew, toDateDialogNew;


    /**
     * Attaches the handler to whichever radio group onCreate made visible for the current
     * language. All reloads through loadAllSales, Full through loadFullPayments and Partial
     * through loadPartialPayments, each using the date row visible at the moment of the tap.
     * Neither group gets a listener when LANGUAGE holds some other value.
     */
    private void setupPaymentListener() {
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            paymentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Both lists are hidden and the items emptied first; loadAllSales then shows
                    // the English list again before it queries.
                    if (checkedId == R.id.rbAll) {
                        Toast.makeText(TotalSalesReport_New.this, "All", Toast.LENGTH_SHORT).show();
                        englishList.setVisibility(View.GONE);
                        arabicList.setVisibility(View.GONE);
                        if (salesItems.size() > 0) {
                            salesItems.clear();
                        }
                        loadAllSales();
                    } else if (checkedId == R.id.rbFull) {
                        Toast.makeText(TotalSalesReport_New.this, "FULL", Toast.LENGTH_SHORT).show();
                        loadFullPayments();
                    } else if (checkedId == R.id.rbPartial) {
                        Toast.makeText(TotalSalesReport_New.this, "Partial", Toast.LENGTH_SHORT).show();
                        loadPartialPayments();
                    }
                }
            });
        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            // Mirrors the English branch, matching the _A radio ids from the Arabic group.
            paymentGroupArabic.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rbAll_A) {
                        Toast.makeText(TotalSalesReport_New.this, "All", Toast.LENGTH_SHORT).show();
                        englishList.setVisibility(View.GONE);
                        arabicList.setVisibility(View.GONE);
                        if (salesItems.size() > 0) {
                            salesItems.clear();
                        }
                        loadAllSales();
                    } else if (checkedId == R.id.rbFull_A) {
                        Toast.makeText(TotalSalesReport_New.this, "FULL", Toast.LENGTH_SHORT).show();
                        loadFullPayments();
                    } else if (checkedId == R.id.rbPartial_A) {
                        Toast.makeText(TotalSalesReport_New.this, "Partial", Toast.LENGTH_SHORT).show();
                        loadPartialPayments();
                    }
                }
            });
        }
    }

    // Hides the initial date range and switches to the second, empty date range inputs
    private void clearDateFilter() {
        // Once the first row is hidden, the loaders' visibility checks fall through to the New
        // fields, so every later load uses the second row's range.
        fromToLayout.setVisibility(View.GONE);
        toDateEdit.setVisibility(View.GONE);
        fromDateEdit.setVisibility(View.GONE);

        // Emptying the New fields means the second range always starts blank, even if it was
        // filled during an earlier clear.
        if (!fromDateEditNew.getText().toString().isEmpty()) {
            fromDateEditNew.setText("");
        }
        if (!toDateEditNew.getText().toString().isEmpty()) {
            toDateEditNew.setText("");
        }

        fromToLayoutNew.setVisibility(View.VISIBLE);
        toDateEditNew.setVisibility(View.VISIBLE);
        fromDateEditNew.setVisibility(View.VISIBLE);

        pendingBills.clear();

        // Only the English list is hidden here; the Arabic list keeps its rows until the next load
        // hides or replaces it.
        englishList.setVisibility(View.GONE);

        // Rebuilding the pickers also registers the click listener on the New fields, which is
        // what lets onClick open their dialogs.
        setupNewDatePickers();
    }

    /**
     * Reads the range from the visible date row, queries getCashBillsBetween, adds one LabelInfo
     * per returned row with the customer's shop name, and then attaches a new adapter for the
     * current language. If neither row is visible, both bounds stay empty strings and go to the
     * query as they are.
     */
    private void loadFullPayments() {
        String fromDate = "";
        String toDate = "";
        if (fromToLayout.getVisibility() == View.VISIBLE) {
            fromDate = fromDateEdit.getText().toString();
            toDate = toDateEdit.getText().toString();
        } else if (fromToLayoutNew.getVisibility() == View.VISIBLE) {
            fromDate = fromDateEditNew.getText().toString();
            toDate = toDateEditNew.getText().toString();
        }

        Cursor k = dbHelper.getCashBillsBetween(fromDate, toDate);

        // Both lists are hidden before the result is known, so an empty or failed load leaves
        // nothing listed.
        englishList.setVisibility(View.GONE);
        arabicList.setVisibility(View.GONE);

        if (salesItems.size() > 0) {
            salesItems.clear();
        }
        try {
            // When nothing matches, none of the body runs. The list stays hidden, and the total
            // labels are reset to zero.
            if (k.getCount() > 0) {
                // All seven buffers get the row count as their size, for example five cash bills
                // give arrays of length five, though only index 0 is filled below.
                dates = new String[k.getCount()];
                billNos = new String[k.getCount()];
                invoiceNums = new String[k.getCount()];
                customerIds = new String[k.getCount()];
                grandTotals = new String[k.getCount()];
                paidAmounts = new String[k.getCount()];
                balanceAmounts = new String[k.getCount()];

                while (k.moveToNext()) {
                    // The range totals are fetched again for every row, always with the same
                    // bounds; index 0 is the total, 1 the paid amount and 2 the balance, and the
                    // labels end up showing the last result.
                    String[] amounts = dbHelper.getCashBillTotals(fromDate, toDate);

                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        totalTextEnglish.setText(amounts[0]);
                        paidAmountText.setText(amounts[1]);
                        balanceAmountText.setText(amounts[2]);
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        totalTextArabic.setText(amounts[0]);
                        paidAmountTextArabic.setText(amounts[1]);
                        balanceAmountTextArabic.setText(amounts[2]);
                    }

                    // Slot 0 is overwritten on each row, so a row's values reach the list only
                    // through the LabelInfo built below.
                    dates[0] = k.getString(k.getColumnIndex("DATE"));
                    billNos[0] = k.getString(k.getColumnIndex("BILL_NO"));
                    invoiceNums[0] = k.getString(k.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));
                    customerIds[0] = k.getString(k.getColumnIndex("CUSTOMER_ID"));
                    grandTotals[0] = k.getString(k.getColumnIndex("GRAND_TOTAL"));
                    paidAmounts[0] = k.getString(k.getColumnIndex("PAID_AMOUNT"));
                    balanceAmounts[0] = k.getString(k.getColumnIndex("BALANCE_AMOUNT"));

                    // The array defaults to one empty string, so a customer with no matching shop
                    // still yields a row. With several matches, each pass reallocates the array
                    // and slot 0 ends with the last name: rows A then B leave B.
                    Cursor shopNameCursor = dbHelper.getCustomerShopName(customerIds[0]);
                    shopNames = new String[]{""};
                    if (shopNameCursor.getCount() > 0) {
                        while (shopNameCursor.moveToNext()) {
                            shopNames = new String[shopNameCursor.getCount()];
                            shopNames[0] = shopNameCursor.getString(shopNameCursor.getColumnIndex("SHOP_NAME"));
                        }
                    }
                    shopNameCursor.close();

                    HashMap<String, String> temp = new HashMap<String, String>();
                    temp.put("date", dates[0]);
                    temp.put("id", billNos[0]);
                    temp.put("name", shopNames[0]);
                    temp.put("total", grandTotals[0]);
                    temp.put("billnoprefix", invoiceNums[0]);

                    // The arguments run invoice number, date, bill number, shop name, total, paid
                    // amount, balance.
                    LabelInfo item = new LabelInfo(invoiceNums[0], dates[0], billNos[0], shopNames[0],
                            grandTotals[0], paidAmounts[0], balanceAmounts[0]);
                    salesItems.add(item);
                }

                // Only the list for the current language is shown and given the new adapter;
                // setHasFixedSize tells the RecyclerView that changes to its items won't change
                // its own size.
                if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                    englishAdapter = new TransactionRecyclerAdapter(salesItems, billClickListener, this, "SALES", "E", "new");
                    englishList.setVisibility(View.VISIBLE);
                    arabicList.setVisibility(View.GONE);
                    englishList.setHasFixedSize(true);
                    englishList.setAdapter(englishAdapter);
                } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                    arabicAdapter = new TransactionRecyclerAdapter(salesItems, billClickListener, this, "SALES", "A", "new");
                    arabicList.setVisibility(View.VISIBLE);
                    englishList.setVisibility(View.GONE);
                    arabicList.setHasFixedSize(true);
                    arabicList.setAdapter(arabicAdapter);
                }
            } else {
                resetTotals();
            }
        } catch (Exception e) {
            // Any failure while reading shows a toast and zeroes the totals. Rows added before the
            // failure stay in salesItems, but no adapter is attached on this path.
            Toast.makeText(this, "Data is not available", Toast.LENGTH_SHORT).show();
            resetTotals();
        }
        // getCashBillsBetween returns null when nothing matches.
        if (k != null) {
            k.close();
        }
    }

    /**
     * Follows loadFullPayments, using getCreditBilltoPay and getCreditTotals; here the lists are
     * hidden and the items cleared before the range is read.
     */
    private void loadPartialPayments() {
        englishList.setVisibility(View.GONE);
        arabicList.setVisibility(View.GONE);

        if (salesItems.size() > 0) {
            salesItems.clear();
        }

        String fromDate = "";
        String toDate = "";
        // The same row selection as the other loaders: the first row wins while visible, then the
        // New row, else two empty strings.
        if (fromToLayout.getVisibility() == View.VISIBLE) {
            fromDate = fromDateEdit.getText().toString();
            toDate = toDateEdit.getText().toString();
        } else if (fromToLayoutNew.getVisibility() == View.VISIBLE) {
            fromDate = fromDateEditNew.getText().toString();
            toDate = toDateEditNew.getText().toString();
        }
        // The "Partial" option lists the bills returned by getCreditBilltoPay for the current
        // range.
        Cursor k = dbHelper.getCreditBilltoPay(fromDate, toDate);

        try {
            if (k.getCount() > 0) {
                dates = new String[k.getCount()];
                invoiceNums = new String[k.getCount()];
                billNos = new String[k.getCount()];
                customerIds = new String[k.getCount()];
                grandTotals = new String[k.getCount()];
                paidAmounts = new String[k.getCount()];
                balanceAmounts = new String[k.getCount()];

                while (k.moveToNext()) {
                    // The credit totals use the same index layout as the cash totals, and they too
                    // are fetched once per row with unchanged bounds.
                    String[] amounts = dbHelper.getCreditTotals(fromDate, toDate);

                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        totalTextEnglish.setText(amounts[0]);
                        paidAmountText.setText(amounts[1]);
                        balanceAmountText.setText(amounts[2]);
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        totalTextArabic.setText(amounts[0]);
                        paidAmountTextArabic.setText(amounts[1]);
                        balanceAmountTextArabic.setText(amounts[2]);
                    }

                    dates[0] = k.getString(k.getColumnIndex("DATE"));
                    billNos[0] = k.getString(k.getColumnIndex("BILL_NO"));
                    invoiceNums[0] = k.getString(k.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));
                    customerIds[0] = k.getString(k.getColumnIndex("CUSTOMER_ID"));
                    grandTotals[0] = k.getString(k.getColumnIndex("GRAND_TOTAL"));
                    paidAmounts[0] = k.getString(k.getColumnIndex("PAID_AMOUNT"));
                    balanceAmounts[0] = k.getString(k.getColumnIndex("BALANCE_AMOUNT"));

                    // The shop lookup works as in loadFullPayments, with an empty name when the
                    // customer has no match.
                    Cursor shopNameCursor = dbHelper.getCustomerShopName(customerIds[0]);
                    shopNames = new String[]{""};
                    if (shopNameCursor.getCount() > 0) {
                        while (shopNameCursor.moveToNext()) {
                            shopNames = new String[shopNameCursor.getCount()];
                            shopNames[0] = shopNameCursor.getString(shopNameCursor.getColumnIndex("SHOP_NAME"));
                        }
                    }
                    shopNameCursor.close();

                    HashMap<String, String> temp = new HashMap<String, String>();
                    temp.put("date", dates[0]);
                    temp.put("id", billNos[0]);
                    temp.put("name", shopNames[0]);
                    temp.put("total", grandTotals[0]);
                    temp.put("paidamount", paidAmounts[0]);
                    temp.put("balance", balanceAmounts[0]);
                    temp.put("billnoprefix", invoiceNums[0]);

                    // Paid and balance amounts are carried on every item, the same as in the other
                    // loaders.
                    LabelInfo item = new LabelInfo(invoiceNums[0], dates[0], billNos[0], shopNames[0], grandTotals[0], paidAmounts[0], balanceAmounts[0]);
                    salesItems.add(item);
                }

                if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                    englishAdapter = new TransactionRecyclerAdapter(salesItems, billClickListener, this, "SALES", "E", "new");
                    englishList.setVisibility(View.VISIBLE);
                    arabicList.setVisibility(View.GONE);
                    englishList.setHasFixedSize(true);
                    englishList.setAdapter(englishAdapter);
                } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                    arabicAdapter = new TransactionRecyclerAdapter(salesItems, billClickListener, this, "SALES", "A", "new");
                    arabicList.setVisibility(View.VISIBLE);
                    englishList.setVisibility(View.GONE);
                    arabicList.setHasFixedSize(true);
                    arabicList.setAdapter(arabicAdapter);
                }
            } else {
                resetTotals();
            }
        } catch (Exception e) {
            // The order differs from loadFullPayments, but the outcome matches: totals zeroed plus
            // a toast, with no adapter attached.
            resetTotals();
            Toast.makeText(this, "Data is not available", Toast.LENGTH_SHORT).show();
        }
        // getCreditBilltoPay returns null when nothing matches.
        if (k != null) {
            k.close();
        }
    }

    /**
     * On the first load both fields of the first row are filled with today's date. After that,
     * this lists finished bills for the range picked in that row while it is visible.
     */
    private void loadSalesForToday() {
        // The today stamp uses the same pattern and US locale as dateFormat, so a default range
        // and a picked range produce strings of the same shape.
        Date exec_date1 = new Date();
        SimpleDateFormat date_programm_format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String headerDate = date_programm_format.format(exec_date1);
        System.out.println(headerDate);

        fromDateEdit.setOnClickListener(this);
        toDateEdit.setOnClickListener(this);

        // Testing only the to field means today is filled in just once: after the to-date dialog
        // has set a value, later calls keep the picked range. A from date picked while to is still
        // empty is overwritten here.
        if (toDateEdit.getText().toString().isEmpty()) {
            fromDateEdit.setText(headerDate);
            toDateEdit.setText(headerDate);
        }

        Cursor k = null;

        String fromDate = "";
        String toDate = "";
        // After clearDateFilter the first row is hidden, so this reads the New fields, even though
        // today was written only into the first row.
        if (fromToLayout.getVisibility() == View.VISIBLE) {
            fromDate = fromDateEdit.getText().toString();
            toDate = toDateEdit.getText().toString();
        } else if (fromToLayoutNew.getVisibility() == View.VISIBLE) {
            fromDate = fromDateEditNew.getText().toString();
            toDate = toDateEditNew.getText().toString();
        }

        k = dbHelper.findFinishedBillsBetween(fromDate, toDate);
        englishList.setVisibility(View.GONE);
        salesItems.clear();

        // pendingBills is emptied on every load here, and again on the error path below.
        if (pendingBills.size() > 0) {
            pendingBills.clear();
        }

        try {
            if (k.getCount() > 0) {
                while (k.moveToNext()) {
                    // Unlike the cash and credit loaders, this writes all six total labels
                    // whatever the language, so both layouts stay in step.
                    String[] amounts = dbHelper.getFinishedBillTotals(fromDate, toDate);

                    totalTextEnglish.setText(amounts[0]);
                    totalTextArabic.setText(amounts[0]);
                    paidAmountText.setText(amounts[1]);
                    paidAmountTextArabic.setText(amounts[1]);
                    balanceAmountText.setText(amounts[2]);
                    balanceAmountTextArabic.setText(amounts[2]);

                    // The buffers are reallocated on every row here, so each pass starts from
                    // fresh arrays and fills only slot 0.
                    dates = new String[k.getCount()];
                    billNos = new String[k.getCount()];
                    invoiceNums = new String[k.getCount()];
                    customerIds = new String[k.getCount()];
                    grandTotals = new String[k.getCount()];
                    paidAmounts = new String[k.getCount()];
                    balanceAmounts = new String[k.getCount()];

                    dates[0] = k.getString(k.getColumnIndex("DATE"));
                    billNos[0] = k.getString(k.getColumnIndex("BILL_NO"));
                    invoiceNums[0] = k.getString(k.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));
                    customerIds[0] = k.getString(k.getColumnIndex("CUSTOMER_ID"));
                    grandTotals[0] = k.getString(k.getColumnIndex("GRAND_TOTAL"));
                    paidAmounts[0] = k.getString(k.getColumnIndex("PAID_AMOUNT"));
                    balanceAmounts[0] = k.getString(k.getColumnIndex("BALANCE_AMOUNT"));

                    Cursor shopNameCursor = dbHelper.getCustomerShopName(customerIds[0]);
                    shopNames = new String[]{""};
                    if (shopNameCursor.getCount() > 0) {
                        while (shopNameCursor.moveToNext()) {
                            shopNames = new String[shopNameCursor.getCount()];
                            shopNames[0] = shopNameCursor.getString(shopNameCursor.getColumnIndex("SHOP_NAME"));
                        }
                    }
                    shopNameCursor.close();

                    HashMap<String, String> temp = new HashMap<String, String>();
                    temp.put("date", dates[0]);
                    temp.put("id", billNos[0]);
                    temp.put("name", shopNames[0]);
                    temp.put("total", grandTotals[0]);
                    temp.put("billnoprefix", invoiceNums[0]);

                    LabelInfo item = new LabelInfo(invoiceNums[0], dates[0], billNos[0], shopNames[0], grandTotals[0], paidAmounts[0], balanceAmounts[0]);
                    salesItems.add(item);
                }

                // With a LANGUAGE value other than ENGLISH or ARABIC, rows are still read into
                // salesItems but neither list gets an adapter.
                if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                    englishAdapter = new TransactionRecyclerAdapter(salesItems, billClickListener, this, "SALES", "E", "new");
                    englishList.setVisibility(View.VISIBLE);
                    arabicList.setVisibility(View.GONE);
                    englishList.setHasFixedSize(true);
                    englishList.setAdapter(englishAdapter);
                } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                    arabicAdapter = new TransactionRecyclerAdapter(salesItems, billClickListener, this, "SALES", "A", "new");
                    arabicList.setVisibility(View.VISIBLE);
                    englishList.setVisibility(View.GONE);
                    arabicList.setHasFixedSize(true);
                    arabicList.setAdapter(arabicAdapter);
                }
            } else {
                resetTotals();
            }
        } catch (Exception e) {
            // The error path also empties pendingBills before zeroing the totals, matching what
            // the success path did at its start.
            if (pendingBills.size() > 0) {
                pendingBills.clear();
            }
            Toast.makeText(this, "Data is not available", Toast.LENGTH_SHORT).show();
            resetTotals();
        }
        k.close();
    }

    /**
     * Lists the same bills as loadSalesForToday but leaves the date fields alone; it serves the
     * All option and the New row's to-date pick.
     */
    private void loadAllSales() {
        if (salesItems.size() > 0) {
            salesItems.clear();
            englishList.setVisibility(View.GONE);
        }

        // The English list is made visible before the query whatever the language; a successful
        // Arabic load hides it again below.
        englishList.setVisibility(View.VISIBLE);

        String fromDate = "";
        String toDate = "";
        if (fromToLayout.getVisibility() == View.VISIBLE) {
            fromDate = fromDateEdit.getText().toString();
            toDate = toDateEdit.getText().toString();
        } else if (fromToLayoutNew.getVisibility() == View.VISIBLE) {
            fromDate = fromDateEditNew.getText().toString();
            toDate = toDateEditNew.getText().toString();
        }

        Cursor k = dbHelper.findFinishedBillsBetween(fromDate, toDate);

        try {
            if (k.getCount() > 0) {
                while (k.moveToNext()) {
                    // As in loadSalesForToday, the totals are refetched for each row and written
                    // to the labels of both languages.
                    String[] amounts = dbHelper.getFinishedBillTotals(fromDate, toDate);

                    totalTextEnglish.setText(amounts[0]);
                    totalTextArabic.setText(amounts[0]);
                    paidAmountText.setText(amounts[1]);
                    paidAmountTextArabic.setText(amounts[1]);
                    balanceAmountText.setText(amounts[2]);
                    balanceAmountTextArabic.setText(amounts[2]);

                    // The buffers are reallocated per row here as well, so only the current row's
                    // slot 0 is filled.
                    dates = new String[k.getCount()];
                    billNos = new String[k.getCount()];
                    invoiceNums = new String[k.getCount()];
                    customerIds = new String[k.getCount()];
                    grandTotals = new String[k.getCount()];
                    paidAmounts = new String[k.getCount()];
                    balanceAmounts = new String[k.getCount()];

                    dates[0] = k.getString(k.getColumnIndex("DATE"));
                    billNos[0] = k.getString(k.getColumnIndex("BILL_NO"));
                    invoiceNums[0] = k.getString(k.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));
                    customerIds[0] = k.getString(k.getColumnIndex("CUSTOMER_ID"));
                    grandTotals[0] = k.getString(k.getColumnIndex("GRAND_TOTAL"));
                    paidAmounts[0] = k.getString(k.getColumnIndex("PAID_AMOUNT"));
                    balanceAmounts[0] = k.getString(k.getColumnIndex("BALANCE_AMOUNT"));

                    Cursor shopNameCursor = dbHelper.getCustomerShopName(customerIds[0]);
                    shopNames = new String[]{""};
                    if (shopNameCursor.getCount() > 0) {
                        while (shopNameCursor.moveToNext()) {
                            shopNames = new String[shopNameCursor.getCount()];
                            shopNames[0] = shopNameCursor.getString(shopNameCursor.getColumnIndex("SHOP_NAME"));
                        }
                    }
                    shopNameCursor.close();

                    HashMap<String, String> temp = new HashMap<String, String>();
                    temp.put("date", dates[0]);
                    temp.put("id", billNos[0]);
                    temp.put("name", shopNames[0]);
                    temp.put("total", grandTotals[0]);
                    temp.put("billnoprefix", invoiceNums[0]);

                    LabelInfo item = new LabelInfo(invoiceNums[0], dates[0], billNos[0], shopNames[0], grandTotals[0], paidAmounts[0], balanceAmounts[0]);
                    salesItems.add(item);
                }

                // An adapter is attached only when at least one row was read; the empty branch
                // just zeroes the totals.
                if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                    englishAdapter = new TransactionRecyclerAdapter(salesItems, billClickListener, this, "SALES", "E", "new");
                    englishList.setVisibility(View.VISIBLE);
                    arabicList.setVisibility(View.GONE);
                    englishList.setHasFixedSize(true);
                    englishList.setAdapter(englishAdapter);
                } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                    arabicAdapter = new TransactionRecyclerAdapter(salesItems, billClickListener, this, "SALES", "A", "new");
                    arabicList.setVisibility(View.VISIBLE);
                    englishList.setVisibility(View.GONE);
                    arabicList.setHasFixedSize(true);
                    arabicList.setAdapter(arabicAdapter);
                }
            } else {
                resetTotals();
            }
        } catch (Exception e) {
            // A failure mid-read leaves the rows read so far in salesItems and zeroes every total
            // label.
            Toast.makeText(this, "Data is not available", Toast.LENGTH_SHORT).show();
            resetTotals();
        }
        k.close();
    }

    /**
     * Zeroes the labels of both layouts, whichever one is showing, so the empty-result and error
     * paths need no language check.
     */
    private void resetTotals() {
        totalTextEnglish.setText("0");
        paidAmountText.setText("0");
        balanceAmountText.setText("0");
        totalTextArabic.setText("0");
        paidAmountTextArabic.setText("0");
        balanceAmountTextArabic.setText("0");
    }

    /**
     * Makes the first row visible, which the loaders check to choose their range, and builds its
     * two dialogs. The from dialog only fills its field; the to dialog fills its field and then
     * reloads through loadSalesForToday, so the list refreshes when the to date is set, not when
     * the from date is.
     */
    private void setupDatePickers() {
        fromDateEdit.setOnClickListener(this);
        toDateEdit.setOnClickListener(this);

        fromToLayout.setVisibility(View.VISIBLE);

        // The calendar is read once, so both dialogs open on the day this setup ran.
        final Calendar c = Calendar.getInstance();

        fromDateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                Calendar newDate = Calendar.getInstance();
                // DatePickerDialog reports the month zero-based, which is what Calendar.set
                // expects, so month index 2 comes out as 03 through dateFormat.
                newDate.set(i, i1, i2);
                fromDateEdit.setText(dateFormat.format(newDate.getTime()));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));


        toDateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(i, i1, i2);
                // The field is filled before the reload because loadSalesForToday reads its text
                // and checks it is not empty.
                toDateEdit.setText(dateFormat.format(newDate.getTime()));
                loadSalesForToday();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Works like setupDatePickers for the second row, and also hides the first row so the loaders
     * switch to the New fields. Its to dialog reloads through loadAllSales rather than
     * loadSalesForToday.
     */
    private void setupNewDatePickers() {
        fromDateEditNew.setOnClickListener(this);
        toDateEditNew.setOnClickListener(this);

        fromToLayoutNew.setVisibility(View.VISIBLE);
        fromToLayout.setVisibility(View.GONE);

        final Calendar c = Calendar.getInstance();

        fromDateDialogNew = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(i, i1, i2);
                fromDateEditNew.setText(dateFormat.format(newDate.getTime()));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));


        toDateDialogNew = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                // The month arrives zero-based here as well, in line with Calendar.set.
                Calendar newDate = Calendar.getInstance();
                newDate.set(i, i1, i2);
                toDateEditNew.setText(dateFormat.format(newDate.getTime()));
                // loadAllSales keeps the New range as picked; it never writes today's date into
                // the fields.
                loadAllSales();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Routes taps from the four date fields and the clear button. Each dialog is already built by
     * the time its field can be tapped, because the field's click listener is set in the same
     * setup method that builds the dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_from:
                fromDateDialog.show();
                break;

            case R.id.et_to:
                toDateDialog.show();
                break;

            case R.id.et_from_new:
                fromDateDialogNew.show();
                break;

            case R.id.et_to_new:
                toDateDialogNew.show();
                break;

            // The clear button's listener is set in onCreate, and clearDateFilter needs no dialog
            // to exist beforehand.
            case R.id.btClearDate:
                clearDateFilter();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_sales_report_new);

        // Preferences have to be ready before anything reads LANGUAGE, which happens later in this
        // method and in every loader.
        prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
        prefsEditor = prefs.edit();
        prefsEditor.apply();

        mapList = new ArrayList<>();

        // dateFormat must exist before any picker callback formats a date.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        dbHelper = new DatabaseManager(this);
        // The database is opened here, before the first loader runs at the end of onCreate.
        dbHelper.open();
        pendingBills = new ArrayList<>();

        // Created once and shared with every adapter built later.
        salesItems = new ArrayList<>();

        fromDateEdit = findViewById(R.id.et_from);
        fromToLayout = findViewById(R.id.llFromTo);
        fromToLayoutNew = findViewById(R.id.llFromToNew);
        toDateEdit = findViewById(R.id.et_to);
        clearDateButton = findViewById(R.id.btClearDate);
        clearDateButton.setOnClickListener(this);

        fromDateEditNew = findViewById(R.id.et_from_new);
        // TYPE_NULL keeps the soft keyboard from opening, so these fields take dates only through
        // the dialogs.
        fromDateEditNew.setInputType(InputType.TYPE_NULL);
        fromDateEditNew.requestFocus();
        fromDateEditNew.setVisibility(View.GONE);
        toDateEditNew = findViewById(R.id.et_to_new);
        toDateEditNew.setInputType(InputType.TYPE_NULL);
        toDateEditNew.setVisibility(View.GONE);

        // Both headers start hidden; the language branch below shows the one that fits.
        headerLayout1 = findViewById(R.id.header1);
        headerLayout = findViewById(R.id.header);

        headerLayout1.setVisibility(View.GONE);
        headerLayout.setVisibility(View.GONE);

        dueLabel = findViewById(R.id.tv_SDue);
        paidLabel = findViewById(R.id.tv_SPaid);

        paidTextArabicA = findViewById(R.id.txtPaidA);
        paidTextArabic = findViewById(R.id.txtPaid_A);
        balanceText = findViewById(R.id.txtBalance);
        balanceTextArabic = findViewById(R.id.txtBalance_A);

        totalText = findViewById(R.id.tv_STotal);
        billNoText = findViewById(R.id.tv_SBillNo);
        customerNameText = findViewById(R.id.tv_SCName);

        // Both radio groups start hidden, and the language branch shows one of them.
        paymentGroup = findViewById(R.id.radioGroupPayment);
        paymentGroup.setVisibility(View.GONE);

        paymentGroupArabic = findViewById(R.id.radioGroupPayment_A);
        paymentGroupArabic.setVisibility(View.GONE);

        allRadio = findViewById(R.id.rbAll);
        allRadioArabic = findViewById(R.id.rbAll_A);
        fullRadio = findViewById(R.id.rbFull);
        fullRadioArabic = findViewById(R.id.rbFull_A);
        partialRadio = findViewById(R.id.rbPartial);
        partialRadioArabic = findViewById(R.id.rbPartial_A);

        englishList = findViewById(R.id.listView_E);
        arabicList = findViewById(R.id.listView_A);
        // Both lists start hidden; the language branch below and each load that finds rows decide
        // which one shows.
        englishList.setVisibility(View.GONE);
        arabicList.setVisibility(View.GONE);

        // Each RecyclerView gets its own layout manager, because one instance can't be attached to
        // two lists.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        englishList.setLayoutManager(layoutManager);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        arabicList.setLayoutManager(layoutManager1);

        layoutEnglish = findViewById(R.id.rrLayout1);

        layoutArabic = findViewById(R.id.rrLayout);

        layoutEnglish.setVisibility(View.GONE);
        layoutArabic.setVisibility(View.GONE);

        totalTextEnglish = findViewById(R.id.tv_totalA);
        totalTextArabic = findViewById(R.id.tv_total_A);

        balanceAmountText = findViewById(R.id.balance_amount);
        balanceAmountTextArabic = findViewById(R.id.balance_amount_A);

        paidAmountText = findViewById(R.id.txtPaidAmount);
        paidAmountTextArabic = findViewById(R.id.txtPaidAmount_A);

        billDateText = findViewById(R.id.tv_BillDate);
        totalAmountText = findViewById(R.id.totalAmount);
        totalAmountTextArabic = findViewById(R.id.totalAmount_A);

        // Only ENGLISH and ARABIC are handled; any other value leaves both radio groups, both
        // lists, both headers and both totals blocks hidden.
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            paymentGroup.setVisibility(View.VISIBLE);
            paymentGroupArabic.setVisibility(View.GONE);

            toDateEdit.setHint("To");
            fromDateEdit.setHint("From");

            headerLayout1.setVisibility(View.GONE);
            headerLayout.setVisibility(View.VISIBLE);

            englishList.setVisibility(View.VISIBLE);
            arabicList.setVisibility(View.GONE);

            // English mode shows the rrLayout block held in layoutArabic, and Arabic mode shows
            // rrLayout1, held in layoutEnglish.
            layoutEnglish.setVisibility(View.GONE);
            layoutArabic.setVisibility(View.VISIBLE);
        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            englishList.setVisibility(View.GONE);
            arabicList.setVisibility(View.VISIBLE);

            paymentGroup.setVisibility(View.GONE);
            paymentGroupArabic.setVisibility(View.VISIBLE);

            layoutEnglish.setVisibility(View.VISIBLE);
            layoutArabic.setVisibility(View.GONE);

            toDateEdit.setHint("إلى");
            fromDateEdit.setHint("من عند");

            headerLayout1.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.GONE);
        }

        // Empties pendingBills before the first load, which empties it again.
        if (pendingBills.size() > 0) {
            pendingBills.clear();
        }

        // setupDatePickers must run first: it makes the first row visible and builds its dialogs
        // before loadSalesForToday reads that row and fills in today.
        setupDatePickers();
        loadSalesForToday();
        setupPaymentListener();

    }

    /**
     * Opens the bill details screen for a tapped row, using the row's bill number text.
     */
    View.OnClickListener billClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The bill number is read from the tapped row's tv_SBillNo view and stored in the
            // static AppConstants.selectedBillNo, so that field is how the number travels to the
            // next screen.
            AppConstants.selectedBillNo = ((TextView) view.findViewById(R.id.tv_SBillNo)).getText().toString();
            Toast.makeText(TotalSalesReport_New.this, AppConstants.selectedBillNo + "", Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(TotalSalesReport_New.this, SalesReportDetails.class);
            // The intent carries only the fixed value "bill" under the key from the BILL string
            // resource, not the bill number itself.
            intent.putExtra(getString(R.string.BILL), "bill");
            startActivity(intent);
        }
    };
}
