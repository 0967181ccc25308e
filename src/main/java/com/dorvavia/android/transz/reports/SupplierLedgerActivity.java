/*
 * Shows one supplier's purchase bills between two picked dates, with net total, paid, payment and
 * due figures, and opens a bill's item report when a row is tapped. The user sets the dates
 * through two date dialogs and the supplier through an autocomplete field; choosing a supplier
 * stores its id and name and runs the all-bills loader, while the radio group picks which of three
 * loaders refills the screen. The three loaders follow the same path: check the fields, turn the
 * dd-MM-yyyy text into yyyy-MM-dd for the DatabaseManager queries, build ledgerRows with one map
 * per bill, and bind it to the list through a SimpleAdapter. The loaders only read supplierId from
 * the field, so a supplier must have been selected before they return that supplier's bills. A
 * tapped row writes its bill number into static fields of AppConstants and DatabaseManager before
 * PurchaseItemsReportActivity starts.
 */
package com.dorvavia.android.transz.reports;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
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

import com.dorvavia.android.transz.PurchaseItemsReportActivity;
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
import app.util.EncryptedPreferencesKt;

/**
 * The lint suppression covers every getColumnIndex result that is passed straight to getString in
 * this class.
 */
@SuppressLint("Range")
public class SupplierLedgerActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * displayDateFormat (dd-MM-yyyy) is what the date fields and list rows show; isoDateFormat
     * (yyyy-MM-dd) is what the queries receive and what bill dates are parsed from. Both use
     * Locale.US, so the digits and separators do not change with the device language.
     */
    private SimpleDateFormat displayDateFormat, isoDateFormat;
    EditText fromDateField;
    EditText toDateField;
    AutoCompleteTextView shopNameField;
    private DatabaseManager database;
    /**
     * Built once in setupDatePickers, each opening on the day the activity was created, and shown
     * from onClick.
     */
    private DatePickerDialog fromDatePicker, toDatePicker;
    /**
     * Read only for the "LANGUAGE" key in onCreate, which chooses the label texts.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    TextView netTotalView, cashPaidView, dueAmountView, receiptView;
    ListView ledgerList;
    /**
     * One map per bill, rebuilt by every loader. The click handlers look rows up by list position
     * in this same list, so it must stay in the order the adapter received it.
     */
    ArrayList<HashMap<String, String>> ledgerRows;
    Button clearDateButton;
    /**
     * Apart from shopNames, these are parallel arrays that each loader resizes to the query's row
     * count and fills at the same index for each cursor row, so they only hold the latest result.
     * shopNames holds the autocomplete choices and is also the list the shop-name watcher checks
     * typed text against.
     */
    String[] shopNames, billDates, billNos, paymentTypes, grandTotals, paidAmounts, balanceAmounts, billPrefixes, supplierIds;
    ListAdapter ledgerAdapter;
    TextView dateView, billNoHeaderView, netTotalHeaderView, paidAmountHeaderView, paymentTypeHeaderView, balanceAmountHeaderView, outstandingDueView, receiptAmountLabelView, cashAmountLabelView,
            totalAmountView;
    ArrayAdapter<String> shopNameAdapter;
    /**
     * Set only by onShopSelected when the name lookup finds a row. Until then both are null, and
     * any loader that runs earlier passes a null supplier id to its queries.
     */
    String supplierId, supplierName;
    RadioGroup paymentRadioGroup;
    RadioButton allPaymentRadio, cashRadio, creditRadio;


    /**
     * The same array feeds the autocomplete and validates typed names in onCreate's watcher, so it
     * is loaded before that watcher is added.
     */
    private void loadShopNames() {
        shopNames = database.getSupplierNamesList();
        shopNameAdapter = new ArrayAdapter<String>(this, R.layout.item, shopNames);
        shopNameField.setAdapter(shopNameAdapter);
    }


    /**
     * Each checked change reloads the screen at once through onPaymentTypeChanged.
     */
    private void bindPaymentRadioListener() {
        paymentRadioGroup.setOnCheckedChangeListener(this::onPaymentTypeChanged);
    }

    /**
     * Loader for the rbFull radio button. The from-date check stands alone, while the to-date and
     * shop checks are chained. So an empty to-date hides the shop error, and when only the
     * from-date is empty the code still reaches the parse below, which throws on empty text,
     * leaves the date null and returns.
     */
    private void loadFullSalesData() {
        if (fromDateField.getText().toString().isEmpty()) {
            fromDateField.setError("plz select date");
        }
        if (toDateField.getText().toString().isEmpty()) {
            toDateField.setError("plz select date");
        }  else if (shopNameField.getText().toString().isEmpty()) {
            shopNameField.setError("plz select customer");
        }

        else {
            // A parse failure is only logged; the null check below then ends the load without
            // touching the summary or the list.
            Date fromDateObj = null, toDateObj = null;
            try {
                fromDateObj = displayDateFormat.parse(fromDateField.getText().toString());
                toDateObj = displayDateFormat.parse(toDateField.getText().toString());
            } catch (ParseException parseException) {
                parseException.printStackTrace();
            }
            if (fromDateObj == null || toDateObj == null) {
                return;
            }

            // Same calendar day rewritten from dd-MM-yyyy to yyyy-MM-dd, the form the queries
            // compare against.
            String fromDate = isoDateFormat.format(fromDateObj);
            String toDate = isoDateFormat.format(toDateObj);
            Cursor salesCursor = database.getCashPurchasesBetween(fromDate,toDate,supplierId);

            // clear() keeps the same list object, so an adapter made by an earlier load still
            // points at it.
            if (ledgerRows.size() > 0) {
                ledgerRows.clear();
            }
            Cursor paymentCursor = database.getSupplierPayments(supplierId);
            if (paymentCursor != null) {
                int paymentCount=paymentCursor.getCount();
            }

            // This loader always shows 0 in the payment field, so the due computed below comes out
            // as net total minus paid.
            receiptView.setText("0");
            if (salesCursor != null) {
                try {
                    // When the query returns no rows, the totals, due and list keep what the
                    // previous load left; only the payment field above has been reset.
                    if (salesCursor.getCount() > 0) {
                        billDates = new String[salesCursor.getCount()];
                        billNos = new String[salesCursor.getCount()];
                        paymentTypes = new String[salesCursor.getCount()];
                        grandTotals = new String[salesCursor.getCount()];
                        paidAmounts = new String[salesCursor.getCount()];
                        billPrefixes = new String[salesCursor.getCount()];
                        balanceAmounts = new String[salesCursor.getCount()];
                        supplierIds = new String[salesCursor.getCount()];

                        // Running float sums over all rows, shown through String.valueOf, so a
                        // whole amount prints as, for example, 150.0.
                        float paid, total;
                        int index = 0;
                        total = 0;
                        paid = 0;

                        while (salesCursor.moveToNext()) {
                            billDates[index] = salesCursor.getString(salesCursor.getColumnIndex("PURCHASE_BILL_DATE"));
                            billNos[index] = salesCursor.getString(salesCursor.getColumnIndex("PURCHASE_BILL_NO"));
                            billPrefixes[index] = salesCursor.getString(salesCursor.getColumnIndex("PURCHASE_DETAILS_BILL_ID"));
                            paymentTypes[index] = salesCursor.getString(salesCursor.getColumnIndex("PURCHASE_PAYMENT_TYPE"));
                            grandTotals[index] = salesCursor.getString(salesCursor.getColumnIndex("PURCHASE_GRAND_TOTAL"));
                            paidAmounts[index] = salesCursor.getString(salesCursor.getColumnIndex("PURCHASE_PAID_AMOUNT"));
                            balanceAmounts[index] = salesCursor.getString(salesCursor.getColumnIndex("PURCHASE_BALANCE_AMOUNT"));
                            supplierIds[index] = salesCursor.getString(salesCursor.getColumnIndex("PURCHASE_SUPPLIER_ID"));

                            // credit bills show what was paid against them in the period
                            String receiptTotal;
                            // Payment cell for each row: a type containing "cash" gets "0"; a type
                            // containing "credit" gets the first value from getPurchasePaidAmount
                            // when getPurchasePayments finds rows for that invoice in the range,
                            // else "0"; any other type gets null, which SimpleAdapter shows as an
                            // empty cell. These are substring tests, and the cash test runs first,
                            // so a type containing both words counts as cash.
                            if (paymentTypes[index].contains("cash")) {
                                receiptTotal = "0";
                            } else if (paymentTypes[index].contains("credit")) {

                                // The payment lookups key on the supplier invoice number column,
                                // not on the bill number shown in the row.
                                Cursor cursorPay = database.getPurchasePayments(supplierId, salesCursor.getString(salesCursor.getColumnIndex("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM")),fromDate,toDate);
                                if (cursorPay != null && cursorPay.getCount() > 0) {

                                    Log.d("hhhhhh","hhhhh");
                                    String[] receipt = database.getPurchasePaidAmount(supplierId, salesCursor.getString(salesCursor.getColumnIndex("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM")),fromDate,toDate);
                                    receiptTotal=receipt[0];
                                    Log.d("ggggg",receiptTotal);

                                }

                                else
                                {
                                    Log.d("hhhhhh","noooooo");

                                    receiptTotal = "0";
                                }
                            } else {
                                receiptTotal = null;
                            }


                                // Bill dates are parsed as yyyy-MM-dd and shown as dd-MM-yyyy. If
                                // parsing fails, billDateObj stays null, format throws, and the
                                // outer catch ends the loop.
                                Date billDateObj = null;
                                try {
                                    billDateObj = isoDateFormat.parse(billDates[index]);
                                } catch (ParseException parseException) {
                                    parseException.printStackTrace();
                                }
                                String formattedBillDate = displayDateFormat.format(billDateObj);

                                // These keys match the adapter's from-array. "prefix" is never
                                // displayed; only the click handler reads it.
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("bill_date", formattedBillDate);

                                map.put("bill_no", billNos[index]);
                                map.put("prefix", billPrefixes[index]);
                                map.put("bill_nettotal", grandTotals[index]);
                                map.put("bill_paid", paidAmounts[index]);
                                map.put("bill_balance", balanceAmounts[index]);
                                map.put("receipt_paid", receiptTotal);
                                map.put("payment_type", paymentTypes[index]);
                                ledgerRows.add(map);

                                // parseFloat throws on a null or non-numeric amount. The outer
                                // catch then stops the load, and rows already added stay in
                                // ledgerRows while the list is not rebound.
                                paid += Float.parseFloat(paidAmounts[index]);

                                total += Float.parseFloat(grandTotals[index]);
                            index++;
                        }

                        // Example: two bills with totals 100 and 50 and paid amounts 60 and 50
                        // give net 150.0 and paid 110.0. The payment field reads 0, so the due
                        // becomes 150.0 - (110.0 + 0) = 40.0.
                        netTotalView.setText(String.valueOf(total));
                        cashPaidView.setText(String.valueOf(paid));

                        // The values are read back from the views. String.valueOf and
                        // Float.valueOf round-trip a float exactly, so this matches using total
                        // and paid directly.
                        Float netTotal=Float.valueOf(netTotalView.getText().toString());
                        Float paid1=Float.valueOf(cashPaidView.getText().toString());
                        Float receipt=Float.valueOf(receiptView.getText().toString());

                        Float balence=netTotal-(paid1+receipt);
                        String  sbal=String.valueOf(balence);
                        dueAmountView.setText(sbal);


                        // The from-keys and to-ids pair up by position. "bill_no" is listed twice,
                        // so both BillNo_U and prefix_BillNo show the bill number.
                        ledgerAdapter = new SimpleAdapter(this, ledgerRows, R.layout.sales_customer_ledger, new String[]{"bill_date", "bill_no", "payment_type", "bill_nettotal", "bill_paid", "bill_balance", "receipt_paid", "bill_no"}, new int[]{R.id.Date_U, R.id.BillNo_U, R.id.PaymentType_U, R.id.Nettotal_U, R.id.PaidAmount_U, R.id.BalanceAmount_U, R.id.ReceiptAmount_U, R.id.prefix_BillNo});
                        ledgerList.setAdapter(ledgerAdapter);
                        // Each loader attaches its own row handler. This one is the only handler
                        // that adds the BILL extra.
                        ledgerList.setOnItemClickListener(this::openFullBillReport);
                    }
                } catch (Exception e) {
                    // Any runtime exception from the row loop lands here and is only logged, so
                    // the screen keeps whatever was set before the failure.
                    Log.e("SupplierLedgerAc", "gettingFullSalesData: error", e);
                }
            }
        }
    }


    /**
     * Loader for the rbPartial radio button. It validates and converts dates the same way as
     * loadFullSalesData. Unlike that loader, it takes the due from the database instead of
     * computing it, and it fills the payment field from payments made in the range.
     */
    private void loadPartialSalesData() {
        if (fromDateField.getText().toString().isEmpty()) {
            fromDateField.setError("plz select date");
        }
        if (toDateField.getText().toString().isEmpty()) {
            toDateField.setError("plz select date");
        } else if (shopNameField.getText().toString().isEmpty()) {
            shopNameField.setError("plz select customer");
        } else {
            Date fromDateObj = null;
            Date toDateObj = null;
            try {
                fromDateObj = displayDateFormat.parse(fromDateField.getText().toString());
                toDateObj = displayDateFormat.parse(toDateField.getText().toString());
            } catch (ParseException parseException) {
                parseException.printStackTrace();
            }
            if (fromDateObj == null || toDateObj == null) {
                return;
            }
            String fromDate = isoDateFormat.format(fromDateObj);
            String toDate = isoDateFormat.format(toDateObj);
            Cursor salesCursor = database.getCreditPurchases(fromDate,toDate,supplierId);
            if (ledgerRows.size() > 0) {
                ledgerRows.clear();
            }
            // getSupplierDueAmount receives no dates, so the due shown here does not depend on the
            // selected range. Its first element is displayed as is.
            String[] dueBalance = database.getSupplierDueAmount(supplierId);
            dueAmountView.setText(dueBalance[0]);
            Cursor paymentCursor = database.getSupplierPayments(supplierId);
            // The range's payment total is queried only when the supplier has at least one payment
            // record; otherwise the field shows 0.
            if (paymentCursor != null && paymentCursor.getCount() > 0) {

                String[] receipt = database.getPaidAmountByDateAndSupplier(fromDate, toDate, supplierId);
                receiptView.setText(receipt[0]);


            } else {
                receiptView.setText("0");
            }


            try {
                // An empty or null result skips the list rebuild. The due and payment fields above
                // are still updated, but the net and paid fields keep their old values.
                if (salesCursor != null && salesCursor.getCount() > 0) {
                    billDates = new String[salesCursor.getCount()];
                    billNos = new String[salesCursor.getCount()];
                    billPrefixes = new String[salesCursor.getCount()];
                    grandTotals = new String[salesCursor.getCount()];
                    paymentTypes = new String[salesCursor.getCount()];
                    paidAmounts = new String[salesCursor.getCount()];
                    balanceAmounts = new String[salesCursor.getCount()];
                    supplierIds = new String[salesCursor.getCount()];
                    float paid, total;
                    int index = 0;
                    total = 0;
                    paid = 0;
                    while (salesCursor.moveToNext()) {

                        billDates[index] = salesCursor.getString(salesCursor.getColumnIndex("PURCHASE_BILL_DATE"));
                        billNos[index] = salesCursor.getString(salesCursor.getColumnIndex("PURCHASE_BILL_NO"));
                        billPrefixes[index] = salesCursor.getString(salesCursor.getColumnIndex("PURCHASE_DETAILS_BILL_ID"));
                        paymentTypes[index] = salesCursor.getString(salesCursor.getColumnIndex("PURCHASE_PAYMENT_TYPE"));
                        grandTotals[index] = salesCursor.getString(salesCursor.getColumnIndex("PURCHASE_GRAND_TOTAL"));
                        paidAmounts[index] = salesCursor.getString(salesCursor.getColumnIndex("PURCHASE_PAID_AMOUNT"));
                        balanceAmounts[index] = salesCursor.getString(salesCursor.getColumnIndex("PURCHASE_BALANCE_AMOUNT"));
                        supplierIds[index] = salesCursor.getString(salesCursor.getColumnIndex("PURCHASE_SUPPLIER_ID"));


                        String receiptTotal;
                        if (paymentTypes[index].contains("cash")) {

                            receiptTotal = "0";
                        } else if (paymentTypes[index].contains("credit")) {

                            // This loader passes each row's own PURCHASE_SUPPLIER_ID to the
                            // payment lookups, while the other two loaders pass the selected
                            // supplierId.
                            Cursor cursorPay = database.getPurchasePayments(supplierIds[index], salesCursor.getString(salesCursor.getColumnIndex("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM")), fromDate, toDate);
                            if (cursorPay != null && cursorPay.getCount() > 0) {

                                Log.d("hhhhhh", "hhhhh");
                                String[] receipt = database.getPurchasePaidAmount(supplierIds[index], salesCursor.getString(salesCursor.getColumnIndex("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM")), fromDate, toDate);
                                receiptTotal = receipt[0];
                                Log.d("ggggg", receiptTotal);
                            } else {
                                Log.d("hhhhhh", "noooooo");

                                receiptTotal = "0";
                            }
                        } else {
                            receiptTotal = null;
                        }

                            Date billDateObj = null;
                            try {
                                billDateObj = isoDateFormat.parse(billDates[index]);
                            } catch (ParseException parseException) {
                                parseException.printStackTrace();
                            }
                            // A bill date that fails to parse leaves billDateObj null; format then
                            // throws and the catch below ends the load.
                            String formattedBillDate = displayDateFormat.format(billDateObj);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("bill_date", formattedBillDate);
                            map.put("bill_no", billNos[index]);
                            map.put("prefix", billPrefixes[index]);
                            map.put("bill_nettotal", grandTotals[index]);
                            map.put("bill_paid", paidAmounts[index]);
                            map.put("bill_balance", balanceAmounts[index]);
                            map.put("receipt_paid", receiptTotal);
                            map.put("payment_type", paymentTypes[index]);
                            ledgerRows.add(map);

                            // The net and paid fields get these sums, but the due field keeps the
                            // database value set earlier and is not recomputed from them.
                            paid += Float.parseFloat(paidAmounts[index]);
                            total += Float.parseFloat(grandTotals[index]);



                        index++;
                    }

                    netTotalView.setText(String.valueOf(total));
                    cashPaidView.setText(String.valueOf(paid));
                    ledgerAdapter = new SimpleAdapter(this, ledgerRows, R.layout.sales_customer_ledger, new String[]{"bill_date", "bill_no", "payment_type", "bill_nettotal", "bill_paid", "bill_balance", "receipt_paid", "bill_no"}, new int[]{R.id.Date_U, R.id.BillNo_U, R.id.PaymentType_U, R.id.Nettotal_U, R.id.PaidAmount_U, R.id.BalanceAmount_U, R.id.ReceiptAmount_U, R.id.prefix_BillNo});
                    ledgerList.setAdapter(ledgerAdapter);
                    // Rows open the item report without the BILL extra.
                    ledgerList.setOnItemClickListener(this::openPartialBillReport);
                }
            } catch (Exception e) {
                Log.e("SupplierLedgerAc", "gettingpartialSalesData: error ", e);
            }
        }
    }

    /**
     * Maps each radio id to its loader. Any other id, such as -1 when the group's check is
     * cleared, does nothing.
     */
    private void onPaymentTypeChanged(RadioGroup group, int checkedId) {
        int FULL_ID = R.id.rbFull;
        int PARTIAL_ID = R.id.rbPartial;
        int ALL_ID=R.id.rbAll;
        if (checkedId == FULL_ID) {
            loadFullSalesData();
        } else if (checkedId == PARTIAL_ID) {
            loadPartialSalesData();
        }
        else if (checkedId == ALL_ID) {
            loadCustomerLedger();
        }

    }

    /**
     * The bill number is taken from the tapped row's BillNo_U view and stored in two static fields
     * that other screens can read. The intent carries the same number from ledgerRows, plus the
     * row's "prefix" value as purchase_detailBill_id and the selected supplier name.
     */
    private void openFullBillReport(AdapterView<?> parent, View view, int position, long id) {
        TextView labelView = view.findViewById(R.id.BillNo_U);
        AppConstants.selectedBillNo = labelView.getText().toString();
        Intent intent = new Intent(getBaseContext(), PurchaseItemsReportActivity.class);
        intent.putExtra("BILL_NUM", ledgerRows.get(position).get("bill_no"));
        intent.putExtra("supplier_name", supplierName);
        intent.putExtra("purchase_detailBill_id", ledgerRows.get(position).get("prefix"));
        DatabaseManager.lastReference = labelView.getText().toString();
        // The extra's key is whatever string R.string.BILL holds, and its value is the literal
        // "bill".
        intent.putExtra(getString(R.string.BILL), "bill");
        startActivity(intent);
    }


    /**
     * Same as openFullBillReport except that no BILL extra is added.
     */
    private void openPartialBillReport(AdapterView<?> parent, View view, int position, long id) {
        TextView labelView = view.findViewById(R.id.BillNo_U);
        AppConstants.selectedBillNo = labelView.getText().toString();
        Intent intent = new Intent(getBaseContext(), PurchaseItemsReportActivity.class);
        intent.putExtra("BILL_NUM", ledgerRows.get(position).get("bill_no"));
        intent.putExtra("supplier_name", supplierName);
        intent.putExtra("purchase_detailBill_id", ledgerRows.get(position).get("prefix"));
        DatabaseManager.lastReference = labelView.getText().toString();
        startActivity(intent);
    }

    /**
     * Row handler for the all-bills loader. It sends the same extras as openPartialBillReport.
     */
    private void openCustomerBillReport(AdapterView<?> parent, View view, int position, long id) {
        TextView labelView = view.findViewById(R.id.BillNo_U);
        AppConstants.selectedBillNo = labelView.getText().toString();
        Intent intent = new Intent(getBaseContext(), PurchaseItemsReportActivity.class);
        intent.putExtra("BILL_NUM", ledgerRows.get(position).get("bill_no"));
        intent.putExtra("supplier_name", supplierName);
        intent.putExtra("purchase_detailBill_id", ledgerRows.get(position).get("prefix"));
        DatabaseManager.lastReference = labelView.getText().toString();
        startActivity(intent);
    }

    /**
     * The supplier is looked up by the field's current text, not by the adapter position. If the
     * name matches several rows, the first one wins. If nothing matches, the previous supplierId
     * and supplierName stay in place. The all-bills loader then runs whichever radio button is
     * checked.
     */
    private void onShopSelected(AdapterView<?> parent, View view, int position, long id) {


            Cursor cursor = database.findSupplierByName(shopNameField.getText().toString());
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                supplierId = cursor.getString(cursor.getColumnIndex("UUID"));
                supplierName = cursor.getString(cursor.getColumnIndex("SUPPLIER_NAME"));
            }
            loadCustomerLedger();
        }

    /**
     * DatePicker months are zero-based, like Calendar.set, so month is passed through unchanged (0
     * is January). The setText call fires the from-date watchers, which clear any error on the
     * field.
     */
    private void onFromDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(year, month, dayOfMonth);
        fromDateField.setText(displayDateFormat.format(selectedDate.getTime()));
    }

    /**
     * Same as onFromDateSet, but for the to-date field and its watchers.
     */
    private void onToDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(year, month, dayOfMonth);
        toDateField.setText(displayDateFormat.format(selectedDate.getTime()));
    }

    /**
     * Loader for the all-bills view, also run after a supplier is chosen. It checks only the two
     * dates, not the shop field, so it runs with whatever supplierId currently holds. Here the
     * net, paid, due and payment figures all come from database aggregates; the rows are listed
     * but not summed.
     */
    private void loadCustomerLedger() {
        Log.d("SupplierLedgerAc", "loadDataBasedOnCustomer: ");

        if (fromDateField.getText().toString().isEmpty()) {
            fromDateField.setError("plz select date");
        }
        if (toDateField.getText().toString().isEmpty()) {
            toDateField.setError("plz select date");
        }
        else{
            Date fromDateObj = null;
            Date toDateObj = null;
            try {
                fromDateObj = displayDateFormat.parse(fromDateField.getText().toString());
                toDateObj = displayDateFormat.parse(toDateField.getText().toString());
            } catch (ParseException parseException) {
                parseException.printStackTrace();
            }
            if (fromDateObj == null || toDateObj == null) {
                return;
            }
            String fromDate = isoDateFormat.format(fromDateObj);
            String toDate = isoDateFormat.format(toDateObj);

            // Everything from the bill query to the summary fields runs in one try. Any exception
            // logs and returns before the list is rebuilt, and summary views already set stay
            // updated.
            Cursor salesCursor=null;
            try {
                salesCursor = database.getPurchaseDetailsBetween(fromDate, toDate, supplierId);

                if (ledgerRows.size() > 0) {
                    ledgerRows.clear();
                }

                String[] dueBalance = database.getSupplierDueAmount(supplierId);
                dueAmountView.setText(dueBalance[0]);

                // The first element goes to the net-total field and the second to the cash-paid
                // field.
                String[] total = database.getPurchaseTotals(fromDate, toDate, supplierId);
                netTotalView.setText(total[0]);
                cashPaidView.setText(total[1]);

                String[] receiptTotal;
                // The range's payment total is queried only when the supplier has at least one
                // payment record; otherwise the field shows 0.
                Cursor paymentCursor = database.getSupplierPayments(supplierId);
                Log.d("SupplierLedgerAc", "loadDataBasedOnCustomer: before if");
                if (paymentCursor != null && paymentCursor.getCount() > 0) {
                    Log.d("SupplierLedgerAc", "loadDataBasedOnCustomer: if");
                    receiptTotal = database.getPaidAmountByDateAndSupplier(fromDate, toDate, supplierId);
                    receiptView.setText(receiptTotal[0]);
                    System.out.println(receiptTotal[0]);
                } else {
                    Log.d("SupplierLedgerAc", "loadDataBasedOnCustomer: else");
                    receiptView.setText("0");
                }
            }
            catch (Exception e){
                Log.e("SupplierLedgerAc", "loadDataBasedOnCustomer: error", e);
                return;
            }
            int index = 0;
            // Any failure while building rows ends up in the empty catch below, so the list keeps
            // its previous adapter and nothing is logged.
            try {

                if (salesCursor != null && salesCursor.getCount() > 0) {


                    billDates = new String[salesCursor.getCount()];
                    billNos = new String[salesCursor.getCount()];
                    grandTotals = new String[salesCursor.getCount()];
                    paymentTypes = new String[salesCursor.getCount()];
                    paidAmounts = new String[salesCursor.getCount()];
                    billPrefixes = new String[salesCursor.getCount()];
                    balanceAmounts = new String[salesCursor.getCount()];

                    supplierIds = new String[salesCursor.getCount()];


                    while (salesCursor.moveToNext()) {

                        billDates[index] = salesCursor.getString(salesCursor.getColumnIndex("PURCHASE_BILL_DATE"));
                        billNos[index] = salesCursor.getString(salesCursor.getColumnIndex("PURCHASE_BILL_NO"));
                        billPrefixes[index] = salesCursor.getString(salesCursor.getColumnIndex("PURCHASE_DETAILS_BILL_ID"));
                        paymentTypes[index] = salesCursor.getString(salesCursor.getColumnIndex("PURCHASE_PAYMENT_TYPE"));
                        grandTotals[index] = salesCursor.getString(salesCursor.getColumnIndex("PURCHASE_GRAND_TOTAL"));
                        paidAmounts[index] = salesCursor.getString(salesCursor.getColumnIndex("PURCHASE_PAID_AMOUNT"));
                        balanceAmounts[index] = salesCursor.getString(salesCursor.getColumnIndex("PURCHASE_BALANCE_AMOUNT"));
                        supplierIds[index] = salesCursor.getString(salesCursor.getColumnIndex("PURCHASE_SUPPLIER_ID"));

                        String receiptTotal;
                        // Same per-row payment rule as the other loaders: "cash" gives 0, "credit"
                        // gives the period's payments against the invoice or 0, and any other type
                        // gives an empty cell.
                        if (paymentTypes[index].contains("cash")) {

                            receiptTotal = "0";
                        } else if (paymentTypes[index].contains("credit")) {
                            Cursor cursorPay = database.getPurchasePayments(supplierId, salesCursor.getString(salesCursor.getColumnIndex("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM")), fromDate, toDate);
                            if (cursorPay != null && cursorPay.getCount() > 0) {

                                Log.d("hhhhhh", "hhhhh");
                                String[] receipt = database.getPurchasePaidAmount(supplierId, salesCursor.getString(salesCursor.getColumnIndex("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM")), fromDate, toDate);
                                receiptTotal = receipt[0];
                                Log.d("ggggg", receiptTotal);
                            } else {
                                Log.d("hhhhhh", "noooooo");

                                receiptTotal = "0";
                            }
                        } else {
                            receiptTotal = null;
                        }
                        // A bill date that fails to parse makes format throw, which lands in the
                        // silent catch and stops the rebuild.
                        Date billDateObj = null;
                        try {
                            billDateObj = isoDateFormat.parse(billDates[index]);
                        } catch (ParseException parseException) {
                            parseException.printStackTrace();
                        }
                        String formattedBillDate = displayDateFormat.format(billDateObj);


                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("bill_date", formattedBillDate);

                        map.put("bill_no", billNos[index]);
                        map.put("prefix", billPrefixes[index]);
                        map.put("bill_nettotal", grandTotals[index]);
                        map.put("bill_paid", paidAmounts[index]);
                        map.put("bill_balance", balanceAmounts[index]);
                        map.put("receipt_paid", receiptTotal);
                        map.put("payment_type", paymentTypes[index]);
                        ledgerRows.add(map);

                        index++;
                    }
                    // The same two-way binding of "bill_no" as in the other loaders.
                    ledgerAdapter = new SimpleAdapter(this, ledgerRows, R.layout.sales_customer_ledger, new String[]{"bill_date", "bill_no", "payment_type", "bill_nettotal", "bill_paid", "bill_balance", "receipt_paid", "bill_no"}, new int[]{R.id.Date_U, R.id.BillNo_U, R.id.PaymentType_U, R.id.Nettotal_U, R.id.PaidAmount_U, R.id.BalanceAmount_U, R.id.ReceiptAmount_U, R.id.prefix_BillNo});
                    ledgerList.setAdapter(ledgerAdapter);
                    ledgerList.setOnItemClickListener(this::openCustomerBillReport);
                }


            } catch (Exception e) {

            }
        }
    }

    /**
     * Both dialogs open on the current date. Picking a date only fills the field; no reload
     * happens until a radio button changes or a supplier is selected.
     */
    private void setupDatePickers() {
        fromDateField.setOnClickListener(this);
        toDateField.setOnClickListener(this);
        Calendar calendar = Calendar.getInstance();
        fromDatePicker = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> onFromDateSet(view, year, month, dayOfMonth), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        toDatePicker = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> onToDateSet(view, year, month, dayOfMonth), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Only the two date fields are registered with this listener; any other view id is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.et_from) fromDatePicker.show();
        else if (view.getId() == R.id.et_to) toDatePicker.show();
    }

    /**
     * The order of steps matters here. The database is opened before loadShopNames queries it,
     * every view is found before the language labels and listeners use it, and the radio listener
     * is bound last, so no loader can run before setup is complete.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_ledger);

        database = new DatabaseManager(this);
        database.open();


        // The preferences come from the Kotlin helper in app.util. The editor is applied straight
        // away without changes.
        prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
        prefsEditor = prefs.edit();
        prefsEditor.apply();
        displayDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        fromDateField = findViewById(R.id.et_from);
        allPaymentRadio=findViewById(R.id.rbAll);
        paymentRadioGroup=findViewById(R.id.radioGroupPayment);
        cashRadio=findViewById(R.id.rbFull);
        creditRadio=findViewById(R.id.rbPartial);
        toDateField = findViewById(R.id.et_to);
        // An input type of 0 and a non-focusable field keep the soft keyboard away, so the date
        // fields get text only from the date dialogs.
        fromDateField.setInputType(0);
        fromDateField.requestFocus();
        fromDateField.setFocusable(false);

        toDateField.setInputType(0);
        toDateField.requestFocus();
        toDateField.setFocusable(false);
        netTotalView = findViewById(R.id.nettotal_new);
        cashPaidView = findViewById(R.id.cashpaid_new);
        receiptView = findViewById(R.id.receipt);
        dueAmountView = findViewById(R.id.due_amount_new);
        // Created once here. The loaders only clear and refill this list and never replace it.
        ledgerRows = new ArrayList<HashMap<String, String>>();
        ledgerList = findViewById(R.id.list_E);
        clearDateButton = findViewById(R.id.btClearDate);
        shopNameField = findViewById(R.id.autoShopname);
        outstandingDueView = findViewById(R.id.txtBalance_A);
        dateView = findViewById(R.id.Date_U);
        billNoHeaderView = findViewById(R.id.BillNo_U);
        netTotalHeaderView = findViewById(R.id.Nettotal_U);
        paymentTypeHeaderView = findViewById(R.id.PaymentType_U);
        balanceAmountHeaderView = findViewById(R.id.BalanceAmount_U);
        paidAmountHeaderView = findViewById(R.id.PaidAmount_U);
        receiptAmountLabelView = findViewById(R.id.txtreceipt_amt);
        cashAmountLabelView = findViewById(R.id.txtcash_amt);
        totalAmountView = findViewById(R.id.totalAmount_A);
        // Only the exact values "ENGLISH" and "ARABIC" change the labels; any other value,
        // including a missing key, keeps the layout's own texts. The English payment label is a
        // literal string rather than a resource.
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            fromDateField.setHint(R.string.from_E);
            dateView.setText(R.string.date_E);
            balanceAmountHeaderView.setText(R.string.bal_E);
            paidAmountHeaderView.setText(R.string.paidE);
            netTotalHeaderView.setText(R.string.nettotalE);
            toDateField.setHint(R.string.to_E);
            shopNameField.setHint(R.string.shop_name_E);
            outstandingDueView.setText(R.string.outstanding_due_E);
            receiptAmountLabelView.setText("Payment:");
            cashAmountLabelView.setText(R.string.cash_paid_E);
            totalAmountView.setText(R.string.nettotal_E);
            billNoHeaderView.setText(R.string.billno_E);
            paymentTypeHeaderView.setText(R.string.type_E);
            allPaymentRadio.setText(R.string.AllPayment_E);
            cashRadio.setText(R.string.CashE);
            creditRadio.setText(R.string.CreditE);

        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            netTotalHeaderView.setText(R.string.nettotalA);
            balanceAmountHeaderView.setText(R.string.balA);
            fromDateField.setHint(R.string.from_A);
            paymentTypeHeaderView.setText(R.string.type_A);

            toDateField.setHint(R.string.to_A);
            dateView.setText(R.string.date_A);
            shopNameField.setHint(R.string.shop_name_A);
            outstandingDueView.setText(R.string.dueamt_A);
            receiptAmountLabelView.setText(R.string.receipt_A);
            cashAmountLabelView.setText(R.string.cash_paid_A);
            totalAmountView.setText(R.string.nettotalA);
            billNoHeaderView.setText(R.string.billno_A);
            paidAmountHeaderView.setText(R.string.paidA);
            allPaymentRadio.setText(R.string.allPayment_A);
            cashRadio.setText(R.string.CashA);
            creditRadio.setText(R.string.CreditA);

        }
        loadShopNames();
        shopNameField.setOnItemClickListener(this::onShopSelected);
        // The check is an exact, case-sensitive match against shopNames; empty text also clears
        // the error. An "invalid" mark only shows on the field; it does not clear supplierId or
        // stop a load.
        shopNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (shopNameField.getText().toString().isEmpty()
                        || Arrays.asList(shopNames).contains(shopNameField.getText().toString())) {
                    shopNameField.setError(null);

                } else {
                    shopNameField.setError("invalid");

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // onTextChanged fires only on a change, so the error set here shows when the field is
        // emptied, and a date picked later clears both this error and the ones the loaders set.
        toDateField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (toDateField.getText().toString().isEmpty()) {
                    toDateField.setError("plz select date");
                } else {
                    toDateField.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Mirrors the to-date watcher above for the from-date field.
        fromDateField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (fromDateField.getText().toString().isEmpty()) {
                    fromDateField.setError("plz select date");
                } else {
                    fromDateField.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        setupDatePickers();

        toDateField.setOnClickListener(this);
        fromDateField.setOnClickListener(this);
        // These watchers run after the pair added above on every change, so an emptied field ends
        // up showing "plz select" rather than "plz select date".
        toDateField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (toDateField.getText().toString().isEmpty()) {
                    toDateField.setError("plz select");
                } else {
                    toDateField.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Second from-date watcher. It runs after the earlier one, so its message is the one left
        // on an emptied field.
        fromDateField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (fromDateField.getText().toString().isEmpty()) {
                    fromDateField.setError("plz select");
                } else {
                    fromDateField.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Bound last, after fields, adapter and dialogs are in place, because any radio change
        // immediately runs a loader that reads them.
        bindPaymentRadioListener();

    }


}
