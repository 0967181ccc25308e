/*
 * Shows one customer's sales bills for a chosen date range as a list with running totals, in three
 * modes picked by a radio group: all finished bills, cash bills and credit bills. The user picks
 * both dates through date-picker dialogs and picks a customer from a shop-name dropdown that is
 * filled on a background thread; picking a name resolves the customer UUID and loads the all-bills
 * mode. Each loader checks its inputs, converts the dd-MM-yyyy field text to the yyyy-MM-dd form
 * passed to DatabaseManager, empties the shared row list, rebuilds it from a cursor, fills the
 * net, paid, receipt and due totals, and attaches a new SimpleAdapter. Clicking a row stores its
 * bill number in AppConstants.selectedBillNo and opens SalesReportDetails.
 */
package com.dorvavia.android.transz.reports;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;


import app.sync.AppConstants;
import app.db.DatabaseManager;

import com.dorvavia.android.transz.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import app.util.EncryptedPreferencesKt;

/**
 * Range lint is suppressed because every row read passes getColumnIndex straight into getString,
 * and getColumnIndex returns -1 for a column name the cursor lacks.
 */
@SuppressLint("Range")
public class CustomerLedgerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the customer-name load subscription so onDestroy can dispose it and its main-thread
     * callback cannot reach this activity's views afterwards.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Stays null until the background name query delivers its array; the shop-name text watcher
     * checks for null before using it.
     */
    private String[] customerNames;
    /**
     * Parallel arrays with one slot per cursor row, index i matching the i-th row; every loader
     * allocates them again, so they only ever describe the most recent load.
     */
    private String[] billDates, billNos, paymentTypes, netTotals, billPrefixes, paidAmounts, balanceAmounts, customerIds;
    private ListAdapter listAdapter;
    private RadioGroup paymentRadioGroup;
    private SimpleDateFormat dateFormatter;
    private DatabaseManager dataHelper;
    private TextView nettotalEdit;
    private TextView cashPaidEdit;
    private TextView dueAmountEdit;
    private TextView receiptTV;
    private EditText toDateEdit, fromDateEdit;
    private SimpleDateFormat dateFormatterSQLITE;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    private AutoCompleteTextView shopnameAutoCompleteTextView;
    private ArrayAdapter<String> AutoCompleteTextViewAdapter;
    /**
     * Created once in onCreate and never replaced; each loader clears and refills this same
     * object, and every SimpleAdapter built here wraps it, which is why clearing is followed by
     * notifyDataSetChanged on the current adapter.
     */
    private ArrayList<HashMap<String, String>> list;
    private ListView ledgerList;
    private Button clearDateBtn;
    /**
     * Null until a name is chosen from the dropdown; the loaders pass it to the DatabaseManager
     * queries as it is.
     */
    private String selectedCustomerUuid;
    private RadioButton rbAll, rbFull, rbPartial;
    private TextView txt_outstandingdue, txtDate, txtBillno, txtType, txtNettotal, txtBal, txtPaid, txtreceipt_amt,
            txtcash_amt, txttotalamt;

    /**
     * A single listener for the whole group routes each checked id to the matching loader.
     */
    private void bindPaymentRadios() {
        paymentRadioGroup.setOnCheckedChangeListener((group, checkedId) -> onPaymentTypeChanged(group, checkedId));
    }

    /**
     * Loads cash bills. The start-date check runs on its own, so an empty start date is flagged
     * even when the end date is also empty; the else-if chain then stops at the first problem in
     * this order: end date empty, start date empty, customer text empty. Only when all three are
     * filled does it query.
     */
    private void loadFullPaymentData() {
        // load data based on full payment
        if (fromDateEdit.getText().toString().isEmpty()) {
            fromDateEdit.setError("plz select date");
        }
        if (toDateEdit.getText().toString().isEmpty()) {
            toDateEdit.setError("plz select date");
        } else if (fromDateEdit.getText().toString().isEmpty()) {
            // the missing start date was already flagged above
            return;
        } else if (shopnameAutoCompleteTextView.getText().toString().isEmpty()) {
            shopnameAutoCompleteTextView.setError("plz select customer");

        } else {
            Date start = null;
            Date end = null;


            // Both fields hold text written by the date pickers in dd-MM-yyyy, so they parse with
            // dateFormatter and are then formatted again as yyyy-MM-dd for the query.
            try {
                start = dateFormatter.parse(fromDateEdit.getText().toString());
                end = dateFormatter.parse(toDateEdit.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String startDate = dateFormatterSQLITE.format(start);
            String stopDate = dateFormatterSQLITE.format(end);
            // Cash bills for the selected customer between the two yyyy-MM-dd dates.
            Cursor salesReportCursorfull = dataHelper.getCashBillsBetween(startDate, stopDate, selectedCustomerUuid);
            // The same list object backs the adapter, so old rows must be removed before a reload.
            // If the new cursor has no rows, the list is shown empty and the totals as zero.
            if (list.size() > 0) {
                list.clear();
                if (listAdapter instanceof SimpleAdapter)
                    ((SimpleAdapter) listAdapter).notifyDataSetChanged();
            }
            // The totals are reset before any row is read, so a null or empty cursor leaves the
            // screen showing zeros over an empty list.
            nettotalEdit.setText("0");
            cashPaidEdit.setText("0");
            dueAmountEdit.setText("0");
            Cursor receiptCursor = dataHelper.getSalesReceiptsByCustomer(selectedCustomerUuid);
            if (receiptCursor != null) {
                receiptCursor.getCount();
                receiptCursor.close();
            }
            // The receipt total is fixed at "0" in this mode, so the due figure computed below
            // reduces to net total minus paid.
            receiptTV.setText("0");
            if (salesReportCursorfull != null) {
                try {
                    if (salesReportCursorfull.getCount() > 0) {
                        // Arrays are sized from getCount; the loop below fills exactly that many
                        // slots because moveToNext stops after the last row.
                        billDates = new String[salesReportCursorfull.getCount()];
                        billNos = new String[salesReportCursorfull.getCount()];
                        paymentTypes = new String[salesReportCursorfull.getCount()];
                        netTotals = new String[salesReportCursorfull.getCount()];
                        billPrefixes = new String[salesReportCursorfull.getCount()];
                        paidAmounts = new String[salesReportCursorfull.getCount()];
                        balanceAmounts = new String[salesReportCursorfull.getCount()];
                        customerIds = new String[salesReportCursorfull.getCount()];
                        float sumOfNettotal = 0;
                        float sumOfPaidAmt = 0;
                        // The cursor starts before its first row, so the first moveToNext lands on
                        // row 0 while i is 0, keeping i equal to the cursor position.
                        for (int i = 0; salesReportCursorfull.moveToNext(); i++) {
                            String receiptPaidAmount = null;
                            billDates[i] = salesReportCursorfull.getString(salesReportCursorfull.getColumnIndex("DATE"));//bill date database date
                            billNos[i] = salesReportCursorfull.getString(salesReportCursorfull.getColumnIndex("BILL_NO"));//bill no
                            // In this mode the prefix column shows the BILL_NO value; the credit
                            // and all-bills loaders read BILL_DETAILS_INVOICE_NUM for it.
                            billPrefixes[i] = salesReportCursorfull.getString(salesReportCursorfull.getColumnIndex("BILL_NO"));//bill no
                            paymentTypes[i] = salesReportCursorfull.getString(salesReportCursorfull.getColumnIndex("PAYMENT_TYPE"));//bill paytype
                            // This loader reads the bill total from GRAND_TOTAL, while the other
                            // two read NET_TOTAL.
                            netTotals[i] = salesReportCursorfull.getString(salesReportCursorfull.getColumnIndex("GRAND_TOTAL"));//bill net total
                            paidAmounts[i] = salesReportCursorfull.getString(salesReportCursorfull.getColumnIndex("PAID_AMOUNT"));//bill paid amt
                            balanceAmounts[i] = salesReportCursorfull.getString(salesReportCursorfull.getColumnIndex("BALANCE_AMOUNT"));//bill pending amt
                            customerIds[i] = salesReportCursorfull.getString(salesReportCursorfull.getColumnIndex("CUSTOMER_ID"));

                            // Per-row receipt amount: a type containing "cash" gets "0" first, so
                            // a type containing both words counts as cash; a "credit" type looks
                            // up receipts for that customer and bill in the date range and takes
                            // the first element of getpaidAmount when any exist, else "0"; a type
                            // containing neither leaves the value null.
                            if (paymentTypes[i].contains("cash")) {
                                receiptPaidAmount = "0";

                            } else if (paymentTypes[i].contains("credit")) {
                                Cursor salesReceipt = dataHelper.getSalesReceipts(customerIds[i], billNos[i], startDate, stopDate);
                                if (salesReceipt != null && salesReceipt.getCount() > 0) {
                                    receiptPaidAmount = dataHelper.getpaidAmount(customerIds[i], billNos[i], startDate, stopDate)[0];
                                    salesReceipt.close();
                                } else {
                                    receiptPaidAmount = "0";
                                    if (salesReceipt != null) salesReceipt.close();
                                }
                            }
                            //to format date
                            Date date = null;
                            String billdate = null;
                            try {
                                // Bill dates come back in yyyy-MM-dd and are shown in dd-MM-yyyy,
                                // the same form the date fields use.
                                date = dateFormatterSQLITE.parse(billDates[i]);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            billdate = dateFormatter.format(date);
                            HashMap<String, String> temp;
                            temp = new HashMap<>();
                            // These map keys must match the from-array given to the SimpleAdapter
                            // below, or the row views stay blank.
                            temp.put("bill_date", billdate);
                            temp.put("bill_no", billNos[i]);
                            temp.put("prefix", billPrefixes[i]);
                            temp.put("bill_nettotal", netTotals[i]);
                            temp.put("bill_paid", paidAmounts[i]);
                            temp.put("bill_balance", balanceAmounts[i]);
                            temp.put("receipt_paid", receiptPaidAmount);
                            temp.put("payment_type", paymentTypes[i]);
                            list.add(temp);
                            // Float.parseFloat throws on null or non-numeric text; that jumps to
                            // the catch below, which logs it, so rows already added stay in the
                            // list but no new adapter is attached for this load.
                            sumOfNettotal = sumOfNettotal + Float.parseFloat(netTotals[i]);
                            sumOfPaidAmt = sumOfPaidAmt + Float.parseFloat(paidAmounts[i]);

                        }
                        // Float sums are written with String.valueOf, so whole numbers show a
                        // trailing ".0", for example 150 becomes "150.0".
                        nettotalEdit.setText(String.valueOf(sumOfNettotal));

                        cashPaidEdit.setText(String.valueOf(sumOfPaidAmt));

                        // Due is read back from the three text views: with net "150.0", paid
                        // "100.0" and receipt "0" it is 150.0 - (100.0 + 0) = 50.0, shown as
                        // "50.0".
                        float sum = Float.parseFloat(nettotalEdit.getText().toString()) - (Float.parseFloat(cashPaidEdit.getText().toString()) + Float.parseFloat(receiptTV.getText().toString()));
                        String parsedValue = String.valueOf(sum);
                        dueAmountEdit.setText(parsedValue);
                        // The key array and the view-id array pair up by position: bill_date goes
                        // to Date_U, bill_no to BillNo_U and so on through prefix to
                        // prefix_BillNo.
                        listAdapter = new SimpleAdapter(CustomerLedgerActivity.this, list, R.layout.sales_customer_ledger, new String[]{"bill_date", "bill_no", "payment_type", "bill_nettotal", "bill_paid", "bill_balance", "receipt_paid", "prefix"}, new int[]{R.id.Date_U, R.id.BillNo_U, R.id.PaymentType_U, R.id.Nettotal_U, R.id.PaidAmount_U, R.id.BalanceAmount_U, R.id.ReceiptAmount_U, R.id.prefix_BillNo});
                        ledgerList.setAdapter(listAdapter);
                        // The click listener is set again on every load so clicks go to the
                        // handler of the mode that filled the list.
                        ledgerList.setOnItemClickListener((parent, view, position, id) -> openDetailsFromFullList(parent, view, position, id));
                    }
                } catch (Exception e) {
                    Log.e("CustomerLedgerAct", "gettingFullSalesData: error: ", e);
                } finally {
                    // The cursor is closed whether the rows loaded or an exception was logged.
                    salesReportCursorfull.close();
                }
            }
        }
    }

    /**
     * Loads credit bills, with the same input checks and date conversion as the cash loader.
     * Unlike that loader, the due amount comes straight from the database rather than from the row
     * sums, and the receipt total is looked up for the range.
     */
    private void loadPartialPaymentData() {
        //load data depending on its partial payment
        if (fromDateEdit.getText().toString().isEmpty()) {
            fromDateEdit.setError("plz select date");
        }
        if (toDateEdit.getText().toString().isEmpty()) {
            toDateEdit.setError("plz select date");
        } else if (fromDateEdit.getText().toString().isEmpty()) {
            // the missing start date was already flagged above
            return;
        } else if (shopnameAutoCompleteTextView.getText().toString().isEmpty()) {
            shopnameAutoCompleteTextView.setError("plz select customer");
        } else {
            Date start = null;
            Date end = null;
            try {
                start = dateFormatter.parse(fromDateEdit.getText().toString());
                end = dateFormatter.parse(toDateEdit.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String startDate = dateFormatterSQLITE.format(start);
            String stopDate = dateFormatterSQLITE.format(end);
            // Credit bills for the selected customer between the two yyyy-MM-dd dates.
            Cursor salesReportCursorfull = dataHelper.getCreditBillsBetween(startDate, stopDate, selectedCustomerUuid);
            if (list.size() > 0) {
                list.clear();
                if (listAdapter instanceof SimpleAdapter)
                    ((SimpleAdapter) listAdapter).notifyDataSetChanged();
            }
            nettotalEdit.setText("0");
            cashPaidEdit.setText("0");
            // getCustomerDueAmount takes only the customer UUID, not the dates, so the due shown
            // covers the customer as a whole; its first element is used.
            String[] dueAmount = dataHelper.getCustomerDueAmount(selectedCustomerUuid);
            String dueSumOfNetTotal = dueAmount[0];
            dueAmountEdit.setText(dueSumOfNetTotal);
            Cursor receiptCursor = dataHelper.getSalesReceiptsByCustomer(selectedCustomerUuid);
            // The ranged receipt total is only fetched when the customer has at least one receipt
            // row; otherwise the receipt field shows "0".
            if (receiptCursor != null && receiptCursor.getCount() > 0) {
                String[] receiptAmount = dataHelper.getAmountPaidCreditbill(startDate, stopDate, selectedCustomerUuid);
                String receiptPaidAmount = receiptAmount[0];
                receiptTV.setText(receiptPaidAmount);

            } else {
                receiptTV.setText("0");
            }
            // The receipt cursor is closed after both branches so neither path leaves it open.
            if (receiptCursor != null) receiptCursor.close();
            try {
                if (salesReportCursorfull != null) {
                    if (salesReportCursorfull.getCount() > 0) {
                        billDates = new String[salesReportCursorfull.getCount()];
                        billNos = new String[salesReportCursorfull.getCount()];
                        billPrefixes = new String[salesReportCursorfull.getCount()];
                        paymentTypes = new String[salesReportCursorfull.getCount()];
                        netTotals = new String[salesReportCursorfull.getCount()];
                        paidAmounts = new String[salesReportCursorfull.getCount()];
                        balanceAmounts = new String[salesReportCursorfull.getCount()];
                        customerIds = new String[salesReportCursorfull.getCount()];
                        float netTotalSum = 0, paidSum = 0;
                        for (int i = 0; salesReportCursorfull.moveToNext(); i++) {
                            String receiptPaidAmount1 = null;
                            billDates[i] = salesReportCursorfull.getString(salesReportCursorfull.getColumnIndex("DATE"));//bill date database date
                            billNos[i] = salesReportCursorfull.getString(salesReportCursorfull.getColumnIndex("BILL_NO"));//bill no
                            // The prefix shown comes from BILL_DETAILS_INVOICE_NUM, separate from
                            // the BILL_NO used for receipt lookups and row clicks.
                            billPrefixes[i] = salesReportCursorfull.getString(salesReportCursorfull.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));//bill no
                            paymentTypes[i] = salesReportCursorfull.getString(salesReportCursorfull.getColumnIndex("PAYMENT_TYPE"));//bill paytype
                            netTotals[i] = salesReportCursorfull.getString(salesReportCursorfull.getColumnIndex("NET_TOTAL"));//bill net total
                            paidAmounts[i] = salesReportCursorfull.getString(salesReportCursorfull.getColumnIndex("PAID_AMOUNT"));//bill paid amt
                            balanceAmounts[i] = salesReportCursorfull.getString(salesReportCursorfull.getColumnIndex("BALANCE_AMOUNT"));//bill pending amt
                            customerIds[i] = salesReportCursorfull.getString(salesReportCursorfull.getColumnIndex("CUSTOMER_ID"));
                            // Same per-row receipt rule as the cash loader: cash types get "0",
                            // credit types take the first element of getpaidAmount when receipts
                            // exist for that bill in range, else "0".
                            if (paymentTypes[i].contains("cash")) {
                                receiptPaidAmount1 = "0";

                            } else if (paymentTypes[i].contains("credit")) {
                                Cursor salesReceipt = dataHelper.getSalesReceipts(customerIds[i], billNos[i], startDate, stopDate);
                                if (salesReceipt != null && salesReceipt.getCount() > 0) {
                                    receiptPaidAmount1 = dataHelper.getpaidAmount(customerIds[i], billNos[i], startDate, stopDate)[0];
                                    salesReceipt.close();
                                } else {
                                    receiptPaidAmount1 = "0";
                                    if (salesReceipt != null) salesReceipt.close();
                                }
                            }

                            //to format date
                            Date date = null;
                            String billdate = null;
                            try {
                                date = dateFormatterSQLITE.parse(billDates[i]);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            billdate = dateFormatter.format(date);
                            HashMap<String, String> temp;
                            temp = new HashMap<>();
                            temp.put("bill_date", billdate);
                            temp.put("bill_no", billNos[i]);
                            temp.put("prefix", billPrefixes[i]);
                            temp.put("bill_nettotal", netTotals[i]);
                            temp.put("bill_paid", paidAmounts[i]);
                            temp.put("bill_balance", balanceAmounts[i]);
                            temp.put("receipt_paid", receiptPaidAmount1);
                            temp.put("payment_type", paymentTypes[i]);
                            list.add(temp);
                            // A non-numeric or null amount throws here and ends the loop through
                            // the catch below, leaving the list partly filled and the totals at
                            // "0".
                            paidSum = paidSum + Float.parseFloat(paidAmounts[i]);
                            netTotalSum = netTotalSum + Float.parseFloat(netTotals[i]);
                        }
                        // Only net total and paid are taken from the rows; the due value set
                        // earlier from the database is left unchanged.
                        nettotalEdit.setText(String.valueOf(netTotalSum));
                        cashPaidEdit.setText(String.valueOf(paidSum));
                        listAdapter = new SimpleAdapter(CustomerLedgerActivity.this, list, R.layout.sales_customer_ledger, new String[]{"bill_date", "bill_no", "payment_type", "bill_nettotal", "bill_paid", "bill_balance", "receipt_paid", "prefix"}, new int[]{R.id.Date_U, R.id.BillNo_U, R.id.PaymentType_U, R.id.Nettotal_U, R.id.PaidAmount_U, R.id.BalanceAmount_U, R.id.ReceiptAmount_U, R.id.prefix_BillNo});
                        ledgerList.setAdapter(listAdapter);
                        ledgerList.setOnItemClickListener((parent, view, position, id) -> openDetailsFromPartialList(parent, view, position, id));
                    }
                }
            } catch (Exception e) {
                Log.e("CustomerLedgerAct", "gettingPartialSalesData: error: ", e);
            } finally {
                // Null-checked because getCreditBillsBetween may return null, and closing is in
                // finally so it runs after a logged exception too.
                if (salesReportCursorfull != null) salesReportCursorfull.close();
            }
        }
    }

    /**
     * Each loader re-checks dates and customer, so switching mode before they are filled only
     * shows field errors and leaves the current list as it is.
     */
    private void onPaymentTypeChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rbFull) {
            //load cash transaction lists
            loadFullPaymentData();
        } else if (checkedId == R.id.rbPartial) {
            // load credit transaction lists
            loadPartialPaymentData();
        } else if (checkedId == R.id.rbAll) {
            loadDataForCustomer();
        }
    }

    /**
     * The bill number is read from the clicked row's BillNo_U view, not from the list by position.
     * It is handed over through the static AppConstants.selectedBillNo rather than as an intent
     * extra; the extras mark the request as a bill from the customer ledger report.
     */
    private void openDetailsFromFullList(AdapterView<?> parent, View view, int position, long id) {
        TextView billno = view.findViewById(R.id.BillNo_U);
        String billNumc = billno.getText().toString();
        AppConstants.selectedBillNo = billNumc;
        Intent e = new Intent(this.getBaseContext(), SalesReportDetails.class);
        e.putExtra(this.getString(R.string.BILL), "bill");
        e.putExtra("report", "customer_ledger");
        startActivity(e);
    }

    private void openDetailsFromPartialList(AdapterView<?> parent, View view, int position, long id) {
        TextView billno = view.findViewById(R.id.BillNo_U);
        String billnum = billno.getText().toString();
        AppConstants.selectedBillNo = billnum;
        Intent e = new Intent(this.getBaseContext(), SalesReportDetails.class);
        e.putExtra(this.getString(R.string.BILL), "bill");
        e.putExtra("report", "customer_ledger");
        startActivity(e);
    }

    /**
     * Runs on the main thread because loadCustomerNames observes there; besides filling the
     * dropdown it publishes the array the shop-name watcher validates against.
     */
    private void setCustomerNames(String[] names) {
        customerNames = names;
        AutoCompleteTextViewAdapter = new ArrayAdapter<>(CustomerLedgerActivity.this, R.layout.item, customerNames);
        shopnameAutoCompleteTextView.setAdapter(AutoCompleteTextViewAdapter);
    }

    /**
     * The chosen shop name is turned into a customer UUID through the database, and the all-bills
     * view is loaded whichever radio button is checked.
     */
    private void onCustomerSelected(AdapterView<?> parent, View view, int position, long id) {
        String selectedItem = parent.getItemAtPosition(position).toString();
        selectedCustomerUuid = dataHelper.getCustomerUuidByShopName(selectedItem);
        loadDataForCustomer();
    }

    /**
     * The date fields are non-focusable with no input type, so a click opening its picker is the
     * only way their text changes.
     */
    @Override
    public void onClick(View view) {
        if (view == fromDateEdit) {
            fromDatePickerDialog.show();
        } else if (view == toDateEdit) {
            toDatePickerDialog.show();
        }
    }

    /**
     * DatePicker months are 0-based like Calendar's, so monthOfYear is passed straight to set; the
     * current time of day stays on the Calendar but the dd-MM-yyyy format drops it.
     */
    private void onFromDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar newDate = Calendar.getInstance();
        newDate.set(year, monthOfYear, dayOfMonth);
        fromDateEdit.setText(dateFormatter.format(newDate.getTime()));
    }

    /**
     * Same as the start-date handler, writing to the end-date field; the field's text watchers
     * then clear its error.
     */
    private void onToDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar newDate = Calendar.getInstance();
        newDate.set(year, monthOfYear, dayOfMonth);
        toDateEdit.setText(dateFormatter.format(newDate.getTime()));
    }

    /**
     * The shop-name query runs on the IO scheduler and its result is delivered on the main thread
     * to setCustomerNames; an error is only logged, leaving customerNames null.
     */
    private void loadCustomerNames() {
        disposables.add(
                Observable.fromCallable(() -> dataHelper.getNewCustomerShopNames())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::setCustomerNames, CustomerLedgerActivity::logCustomerNamesError));
    }

    /**
     * Static so it can be passed as a method reference without holding the activity.
     */
    private static void logCustomerNamesError(Throwable throwable) {
        Log.e("CustomerLedgerAct", "loadCustomerNames: error: ", throwable);
    }

    /**
     * Loads every finished bill for the customer in the range. It checks only the two dates, not
     * the customer text. Totals come from database helpers rather than from the rows: due from
     * getCustomerDueAmount, net and paid from getBillTotalsForCustomer, receipts from
     * getAmountPaidCreditbill.
     */
    private void loadDataForCustomer() {
        if (fromDateEdit.getText().toString().isEmpty()) {
            fromDateEdit.setError("plz select date");
        }
        if (toDateEdit.getText().toString().isEmpty()) {
            toDateEdit.setError("plz select date");
        } else if (fromDateEdit.getText().toString().isEmpty()) {
            // the missing start date was already flagged above
            return;
        } else {
            Date start = null;
            Date end = null;

            try {
                start = dateFormatter.parse(fromDateEdit.getText().toString());
                end = dateFormatter.parse(toDateEdit.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String startDate = dateFormatterSQLITE.format(start);
            String stopDate = dateFormatterSQLITE.format(end);


            try {
                // The outer try also covers this query and the totals lookups below, so a failure
                // there is logged and the screen keeps whatever it showed before.
                Cursor salesReportCursorall = dataHelper.getFinishedBillsByDateAndCustomer(startDate, stopDate, selectedCustomerUuid);
                if (list.size() > 0) {
                    list.clear();
                    if (listAdapter instanceof SimpleAdapter)
                        ((SimpleAdapter) listAdapter).notifyDataSetChanged();
                }
                // Due uses only the customer UUID, the same call as the credit loader.
                String[] dueAmount = dataHelper.getCustomerDueAmount(selectedCustomerUuid);
                String dueSumOfNetTotal = dueAmount[0];
                dueAmountEdit.setText(dueSumOfNetTotal);
                //nettotale amount cash paid amount
                String[] getnetcash = dataHelper.getBillTotalsForCustomer(startDate, stopDate, selectedCustomerUuid);
                // Element 0 of getBillTotalsForCustomer is the net total and element 1 the cash
                // paid; the dueSumOfNetTotal variable is reused for both.
                dueSumOfNetTotal = getnetcash[0];
                nettotalEdit.setText(dueSumOfNetTotal);
                dueSumOfNetTotal = getnetcash[1];
                cashPaidEdit.setText(dueSumOfNetTotal);
                Cursor receiptCursor = dataHelper.getSalesReceiptsByCustomer(selectedCustomerUuid);
                // As in the credit loader, the ranged receipt total is fetched only when the
                // customer has any receipt rows.
                if (receiptCursor != null && receiptCursor.getCount() > 0) {
                    String[] receiptAmount = dataHelper.getAmountPaidCreditbill(startDate, stopDate, selectedCustomerUuid);
                    String receiptPaidAmount = receiptAmount[0];
                    receiptTV.setText(receiptPaidAmount);
                    System.out.println(receiptAmount[0]);
                } else {
                    receiptTV.setText("0");
                }
                if (receiptCursor != null) receiptCursor.close();
                try {
                    if (salesReportCursorall != null) {
                        if (salesReportCursorall.getCount() > 0) {
                            billDates = new String[salesReportCursorall.getCount()];
                            billNos = new String[salesReportCursorall.getCount()];
                            paymentTypes = new String[salesReportCursorall.getCount()];
                            netTotals = new String[salesReportCursorall.getCount()];
                            billPrefixes = new String[salesReportCursorall.getCount()];
                            paidAmounts = new String[salesReportCursorall.getCount()];
                            balanceAmounts = new String[salesReportCursorall.getCount()];
                            customerIds = new String[salesReportCursorall.getCount()];
                            // Rows are built with the same per-row receipt rule as the other
                            // loaders, but no sums are kept because the totals above already came
                            // from the database.
                            for (int i = 0; salesReportCursorall.moveToNext(); i++) {
                                String receiptPaidAmount1 = null;
                                billDates[i] = salesReportCursorall.getString(salesReportCursorall.getColumnIndex("DATE"));//bill date database date
                                billNos[i] = salesReportCursorall.getString(salesReportCursorall.getColumnIndex("BILL_NO"));//bill no
                                billPrefixes[i] = salesReportCursorall.getString(salesReportCursorall.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));//bill no
                                paymentTypes[i] = salesReportCursorall.getString(salesReportCursorall.getColumnIndex("PAYMENT_TYPE"));//bill paytype
                                netTotals[i] = salesReportCursorall.getString(salesReportCursorall.getColumnIndex("NET_TOTAL"));//bill net total
                                paidAmounts[i] = salesReportCursorall.getString(salesReportCursorall.getColumnIndex("PAID_AMOUNT"));//bill paid amt
                                balanceAmounts[i] = salesReportCursorall.getString(salesReportCursorall.getColumnIndex("BALANCE_AMOUNT"));//bill pending amt
                                customerIds[i] = salesReportCursorall.getString(salesReportCursorall.getColumnIndex("CUSTOMER_ID"));
                                if (paymentTypes[i].contains("cash")) {
                                    receiptPaidAmount1 = "0";

                                } else if (paymentTypes[i].contains("credit")) {
                                    Cursor salesReceipt = dataHelper.getSalesReceipts(customerIds[i], billNos[i], startDate, stopDate);
                                    if (salesReceipt != null && salesReceipt.getCount() > 0) {
                                        receiptPaidAmount1 = dataHelper.getpaidAmount(customerIds[i], billNos[i], startDate, stopDate)[0];
                                        salesReceipt.close();
                                    } else {
                                        receiptPaidAmount1 = "0";
                                        if (salesReceipt != null) salesReceipt.close();
                                    }
                                }
                                //to format date
                                Date date = null;
                                String billdate = null;
                                try {
                                    date = dateFormatterSQLITE.parse(billDates[i]);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                billdate = dateFormatter.format(date);
                                HashMap<String, String> temp;
                                temp = new HashMap<>();
                                temp.put("bill_date", billdate);
                                temp.put("bill_no", billNos[i]);
                                temp.put("prefix", billPrefixes[i]);
                                temp.put("bill_nettotal", netTotals[i]);
                                temp.put("bill_paid", paidAmounts[i]);
                                temp.put("bill_balance", balanceAmounts[i]);
                                temp.put("receipt_paid", receiptPaidAmount1);
                                temp.put("payment_type", paymentTypes[i]);
                                list.add(temp);
                            }
                            listAdapter = new SimpleAdapter(CustomerLedgerActivity.this, list, R.layout.sales_customer_ledger, new String[]{"bill_date", "bill_no", "payment_type", "bill_nettotal", "bill_paid", "bill_balance", "receipt_paid", "prefix"}, new int[]{R.id.Date_U, R.id.BillNo_U, R.id.PaymentType_U, R.id.Nettotal_U, R.id.PaidAmount_U, R.id.BalanceAmount_U, R.id.ReceiptAmount_U, R.id.prefix_BillNo});
                            ledgerList.setAdapter(listAdapter);
                            // Clicks from this mode go to the all-bills handler.
                            ledgerList.setOnItemClickListener((parent, view, position, id) -> openDetailsFromCustomerList(parent, view, position, id));
                        }
                    }
                } catch (Exception e) {
                    Log.e("CustomerLedgerAct", "loadDataBasedOnCustomer: error: ", e);
                } finally {
                    if (salesReportCursorall != null) salesReportCursorall.close();
                }
            } catch (Exception e) {
                Log.e("CustomerLedgerAct", "loadDataBasedOnCustomer: error: ", e);
            }
        }
    }

    /**
     * Same hand-over as the other two row handlers: bill number from the row's BillNo_U view into
     * AppConstants.selectedBillNo, then SalesReportDetails is started.
     */
    private void openDetailsFromCustomerList(AdapterView<?> parent, View view, int position, long id) {
        TextView billno = view.findViewById(R.id.BillNo_U);
        String billnumb = billno.getText().toString();
        AppConstants.selectedBillNo = billnumb;


        Intent e = new Intent(this.getBaseContext(), SalesReportDetails.class);
        e.putExtra(this.getString(R.string.BILL), "bill");
        e.putExtra("report", "customer_ledger");
        startActivity(e);

    }

    /**
     * Both dialogs open on today's date; each callback writes to its own field through
     * onFromDateSet or onToDateSet.
     */
    private void setupDatePickers() {
        fromDateEdit.setOnClickListener(this);
        toDateEdit.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();
        // The dialogs are created once here and reused, so reopening one shows the date it was
        // last set to.
        fromDatePickerDialog = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> onFromDateSet(view, year, monthOfYear, dayOfMonth), newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        toDatePickerDialog = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> onToDateSet(view, year, monthOfYear, dayOfMonth), newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

    }

    /**
     * Order matters: the database is opened before any loader can run, both formatters exist
     * before the pickers and loaders use them, and the list is created before a load can clear or
     * fill it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_ledger);
        dataHelper = new DatabaseManager(this);
        dataHelper.open();
        // Only the LANGUAGE value is read from these preferences; it chooses the label set below.
        prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
        prefsEditor = prefs.edit();
        prefsEditor.apply();
        // dateFormatter is the display and field format; dateFormatterSQLITE is the form used for
        // queries and for bill dates read back from the database.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        dateFormatterSQLITE = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        fromDateEdit = (EditText) findViewById(R.id.et_from);
        rbAll = findViewById(R.id.rbAll);
        paymentRadioGroup = findViewById(R.id.radioGroupPayment);
        rbFull = findViewById(R.id.rbFull);
        rbPartial = findViewById(R.id.rbPartial);
        toDateEdit = (EditText) findViewById(R.id.et_to);
        // TYPE_NULL with setFocusable(false) keeps the keyboard away, so the date text can only
        // come from the pickers in dd-MM-yyyy.
        fromDateEdit.setInputType(InputType.TYPE_NULL);
        fromDateEdit.requestFocus();
        fromDateEdit.setFocusable(false);
        toDateEdit.setInputType(InputType.TYPE_NULL);
        toDateEdit.requestFocus();
        toDateEdit.setFocusable(false);
        nettotalEdit = (TextView) findViewById(R.id.nettotal_new);
        cashPaidEdit = (TextView) findViewById(R.id.cashpaid_new);
        receiptTV = (TextView) findViewById(R.id.receipt);
        dueAmountEdit = (TextView) findViewById(R.id.due_amount_new);
        list = new ArrayList<>();
        ledgerList = (ListView) findViewById(R.id.list_E);
        clearDateBtn = (Button) findViewById(R.id.btClearDate);
        shopnameAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.autoShopname);
        txt_outstandingdue = findViewById(R.id.txtBalance_A);
        txtDate = findViewById(R.id.Date_U);
        txtBillno = findViewById(R.id.BillNo_U);
        txtNettotal = findViewById(R.id.Nettotal_U);
        txtType = findViewById(R.id.PaymentType_U);
        txtBal = findViewById(R.id.BalanceAmount_U);
        txtPaid = findViewById(R.id.PaidAmount_U);
        txtreceipt_amt = findViewById(R.id.txtreceipt_amt);
        txtcash_amt = findViewById(R.id.txtcash_amt);
        txttotalamt = findViewById(R.id.totalAmount_A);
        // "ENGLISH" and "ARABIC" pick their label resources; any other value, including a missing
        // key read as "", leaves the layout's own text.
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            fromDateEdit.setHint(R.string.from_E);//from
            txtDate.setText(R.string.date_E);
            txtBal.setText(R.string.bal_E);
            txtPaid.setText(R.string.paidE);
            txtNettotal.setText(R.string.nettotalE);
            toDateEdit.setHint(R.string.to_E);//to
            shopnameAutoCompleteTextView.setHint(R.string.shop_name_E);
            txt_outstandingdue.setText(R.string.outstanding_due_E);
            txtreceipt_amt.setText(R.string.receipt_E);
            txtcash_amt.setText(R.string.cash_paid_E);
            txttotalamt.setText(R.string.nettotal_E);
            txtBillno.setText(R.string.billno_E);
            txtType.setText(R.string.type_E);
            rbAll.setText(R.string.AllPayment_E);
            rbFull.setText(R.string.CashE);
            rbPartial.setText(R.string.CreditE);

        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            txtNettotal.setText(R.string.nettotalA);
            txtBal.setText(R.string.balA);
            fromDateEdit.setHint(R.string.from_A);
            txtType.setText(R.string.type_A);
            toDateEdit.setHint(R.string.to_A);
            txtDate.setText(R.string.date_A);
            shopnameAutoCompleteTextView.setHint(R.string.shop_name_A);
            txt_outstandingdue.setText(R.string.dueamt_A);
            txtreceipt_amt.setText(R.string.receipt_A);
            txtcash_amt.setText(R.string.cash_paid_A);
            txttotalamt.setText(R.string.nettotalA);
            txtBillno.setText(R.string.billno_A);
            txtPaid.setText(R.string.paidA);
            rbAll.setText(R.string.allPayment_A);
            rbFull.setText(R.string.CashA);
            rbPartial.setText(R.string.CreditA);

        }
        // Started before the listeners are attached; the names arrive later, and until then the
        // dropdown has no adapter.
        loadCustomerNames();
        shopnameAutoCompleteTextView.setOnItemClickListener((parent, view, position, id) -> onCustomerSelected(parent, view, position, id));
        // Marks the shop-name field "invalid" whenever its non-empty text is not exactly one of
        // the loaded names; before the names arrive, any non-empty text is flagged.
        shopnameAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!shopnameAutoCompleteTextView.getText().toString().isEmpty()) {
                    if (customerNames != null && Arrays.asList(customerNames).contains(shopnameAutoCompleteTextView.getText().toString())) {
                        shopnameAutoCompleteTextView.setError(null);
                    } else {
                        shopnameAutoCompleteTextView.setError("invalid");

                    }
                } else {
                    shopnameAutoCompleteTextView.setError(null);

                }

            }
        });
        // Clears or sets the end-date error as its text changes; since text only comes from the
        // picker, picking a date clears the error set by a loader.
        toDateEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (toDateEdit.getText().toString().isEmpty()) {
                    toDateEdit.setError("plz select date");
                } else {
                    toDateEdit.setError(null);
                }
            }
        });
        fromDateEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (fromDateEdit.getText().toString().isEmpty()) {
                    fromDateEdit.setError("plz select date");
                } else {
                    fromDateEdit.setError(null);

                }
            }
        });


        // Registers the field click listeners and builds the dialogs; the two setOnClickListener
        // calls after it replace the listener with the same one.
        setupDatePickers();

        toDateEdit.setOnClickListener(this);
        fromDateEdit.setOnClickListener(this);

        // A second pair of watchers is attached; watchers run in the order added, so when a field
        // is empty the later one's "plz select" message is the one left showing.
        toDateEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (toDateEdit.getText().toString().isEmpty()) {
                    toDateEdit.setError("plz select");
                } else {
                    toDateEdit.setError(null);
                }
            }
        });
        fromDateEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (fromDateEdit.getText().toString().isEmpty()) {
                    fromDateEdit.setError("plz select");
                } else {
                    fromDateEdit.setError(null);

                }
            }
        });
        // Attached last, after the views, formatters, list and database are ready, so any mode
        // change can run a loader.
        bindPaymentRadios();
    }

    /**
     * Disposing stops a pending customer-name load from calling setCustomerNames after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }
}
