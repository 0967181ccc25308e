/*
 * Records customer payments against outstanding credit bills and can print a receipt for them on a
 * Bluetooth printer. Picking a customer from the autocomplete loads that customer's bills into
 * dueBills and the list view. Each edit of the paid amount recomputes the balance and calls
 * distributePayment, which spreads the amount over the bills in cursor order and fills paidBills.
 * saveBill and saveAndPrintBill write one receipt row per bill that got a share and reduce that
 * bill's due; the second also prints through printBill. All steps share the activity's fields, so
 * paidBills must be built before a save, and onCreate must open the database and load preferences
 * before anything reads them.
 */
package com.dorvavia.android.transz;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.dorvavia.android.transz.reports.SalesReportDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.db.DatabaseManager;
import app.sync.AppConstants;
import app.sync.DecimalWords;
import app.sync.NumberToWords;
import app.sync.ReceiptTable;
import printer.PrinterWriter;
import me.drakeet.support.toast.ToastCompat;

/**
 * Turns off the lint check on getColumnIndex results being passed straight to getString. Every
 * cursor read in this class does that without checking for -1.
 */
@SuppressLint("Range")
public class Sales_ReceiptActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * onClick routes these buttons. submitButton only saves, savePrintButton saves and prints, and
     * payButton first recomputes the balance and then saves and prints.
     */
    Button submitButton, payButton, savePrintButton;

    /**
     * Labels from the activity layout. Their texts are replaced in onCreate according to the
     * LANGUAGE preference.
     */
    TextView receiptNoLabel, dueLabel, billNoLabel, billDateLabel, amountLabel,
            paidAmountLabel, paidLabel, balanceLabel, balanceAmountView;


    /**
     * dueAmountInput holds the customer's total due from getCustomerDueAmount and is the ceiling
     * checked against the paid amount. receiptNoInput holds the prefixed receipt number and
     * newReceiptNoInput the bare one. billDateInput holds a yyyy-MM-dd date that the print methods
     * parse back.
     */
    EditText dueAmountInput, receiptNoInput, newReceiptNoInput, paidAmountInput, billDateInput;

    AutoCompleteTextView customerAutoComplete;
    /**
     * Filled once in onCreate from getCreditShopNames. It feeds the autocomplete and is also the
     * list the customer text watcher validates against.
     */
    String[] customerNames;

    /**
     * customerUuid is set when a customer is picked and is the key for every bill query.
     * customerContact starts as "" so the receipt line "Mobile No:" prints with nothing after it
     * when no contact was loaded. The selected* fields are overwritten for each record during a
     * save, and the company fields are filled by loadCompanyInfo just before printing.
     */
    String customerUuid, customerCode, customerContact = "", billIds[], invoiceNumbers[], billNumbers[],
            billDates[], dueAmounts[], selectedSalesId, selectedCustomerName, selectedAmount, selectedBillNo,
            selectedPaidAmount, receiptNo, newReceiptNo, saleDate, selectedBillDate, companyName = "", companyNameTwo = "",
            addressLineOne = "", addressLineTwo = "", companyExtraInfo = "";

    ArrayAdapter<String> customerAdapter;
    /**
     * fullReceiptNo copies the prefixed receipt number each time loadReceiptNumber runs.
     */
    String selectedShopName = "", fullReceiptNo = "";

    /**
     * Replaced by loadDueBills and by distributePayment, so the list view shows either the raw due
     * bills or the bills with their paid shares.
     */
    ListAdapter listAdapter;
    /**
     * Both lists hold one map per bill with the keys salesid, bill_no, bill_date, prefixbill,
     * amount and paidamount. loadDueBills puts "0" as paidamount in dueBills. distributePayment
     * rebuilds paidBills with each bill's share, and the save and print methods read paidBills
     * only.
     */
    ArrayList<HashMap<String, String>> dueBills, paidBills;
    ListView billListView;

    /**
     * Opened in onCreate and used by every load and save method.
     */
    private DatabaseManager database;

    /**
     * isoDateFormat reads billDateInput back into a Date, and displayDateFormat turns that Date
     * into dd-MM-yyyy for the printed receipt.
     */
    private SimpleDateFormat isoDateFormat, displayDateFormat;

    /**
     * enableBluetoothRequest and deviceListRequest are compared with requestCode in
     * onActivityResult to tell which returning screen sent the result.
     */
    int enableBluetoothRequest = 4, deviceListRequest = 6, printWidth = 74;
    TextInputLayout firstInputLayout;


    /**
     * Holds the date chosen in the date picker. updateSaleDate formats it into billDateInput.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Encrypted preferences created in onCreate. This class reads LANGUAGE, RECEIPT_PREFIX and the
     * TWO_INCH_FORMAT, THREE_INCH_FORMAT and FOUR_INCH_FORMAT flags from them.
     */
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    /**
     * Set by loadUserName to the user name on the last row of getRegisteredUsers.
     */
    String registeredUserName = "";

    /**
     * Writes the date held in the calendar into billDateInput.
     */
    private void updateSaleDate() {
        // The same pattern as isoDateFormat, so the print methods can parse a date set here.
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        billDateInput.setText(sdf.format(calendar.getTime()));
    }

    /**
     * Call back event for date selection.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        // DatePicker reports a zero-based month, the same scale Calendar.MONTH uses, so the values
        // can be stored without shifting.
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            // Only year, month and day change. The time of day left in the calendar does not
            // matter, because updateSaleDate formats only the date part.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);

            updateSaleDate();
        }
    };

    /**
     * Asks the database for the next receipt number and shows it in two forms. newReceiptNoInput
     * gets the bare number and receiptNoInput gets it with the RECEIPT_PREFIX preference in front.
     * Both are saved with every receipt row.
     */
    private void loadReceiptNumber() {
        String longstr = database.nextReceiptNumber();
        Toast.makeText(Sales_ReceiptActivity.this, "cccc" + longstr, Toast.LENGTH_SHORT)
                .show();
        // With a prefix of "R" and a next number of "15", receiptNoInput shows "R15". With no
        // prefix stored, both fields show "15".
        String recieptno = preferences.getString("RECEIPT_PREFIX", "") + longstr;
        newReceiptNoInput.setText(longstr);
        receiptNoInput.setText(recieptno);
        fullReceiptNo = receiptNoInput.getText().toString();

    }

    /**
     * Checks the paid amount against the customer's total due. It then shows the remaining balance
     * and hands the paid amount to distributePayment. It runs on every edit of paidAmountInput and
     * also before a pay-button save.
     */
    private void updateBalance() {
        try {
            // An empty field only gets an error message when LANGUAGE is ENGLISH or ARABIC;
            // otherwise nothing changes.
            if (paidAmountInput.getText().toString().isEmpty()) {
                if (preferences.getString("LANGUAGE", "").equals("ENGLISH"))
                    paidAmountInput.setError(getString(R.string.EnterAmountEnglish));
                else if (preferences.getString("LANGUAGE", "").equals("ARABIC"))
                    paidAmountInput.setError(getString(R.string.EnterAmountArabic));
            } else {
                // Text that is not a number, or an empty due field because no customer was picked,
                // throws NumberFormatException. The outer catch swallows it, leaving the balance
                // and the bill list untouched.
                Float paidamount = Float.parseFloat(paidAmountInput.getText().toString());
                Float netamount = Float.valueOf(dueAmountInput.getText().toString());
                // With a due of 500, a paid amount of 600 takes this branch and shows an error. A
                // paid amount of 200 goes to the else branch.
                if (paidamount > netamount) {
                    if (preferences.getString("LANGUAGE", "").equals("ENGLISH"))
                        paidAmountInput.setError("paid amount should less than net amount");
                    else if (preferences.getString("LANGUAGE", "").equals("ARABIC"))
                        paidAmountInput.setError(" من المبلغ الصافي المبلغ المدفوع يجب أن يكون أقل ");
                    else
                        return;
                    // Reached only when LANGUAGE is ENGLISH or ARABIC. With any other language the
                    // return above leaves the old balance on screen.
                    balanceAmountView.setText(String.valueOf(0));
                } else {
                    // Float subtraction: a due of 500 and a paid amount of 200 display as "300.0".
                    Float balAmount = Float.valueOf(netamount - paidamount);
                    String balanceamount = String.valueOf(balAmount);
                    balanceAmountView.setText(balanceamount);
                    try {
                        // Re-parses the field instead of reusing paidamount. The inner catch keeps
                        // a failure while distributing from escaping to the outer catch.
                        distributePayment(Float.parseFloat(paidAmountInput.getText().toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Queries the chosen customer's credit bills and puts the total due into dueAmountInput. Each
     * bill becomes one map in dueBills, which is shown in the list view with its paid share at
     * "0". Any exception is printed and loading stops where it failed.
     */
    private void loadDueBills() {
        float totalDueAmount = 0.0f;
        try {

            // Uses customerUuid, so this must run after the customer lookup in the autocomplete
            // click handler. A null cursor leaves dueBills empty and dueAmountInput unchanged.
            Cursor cursor = database.GetcreditbillsbyCustomer(customerUuid);
            dueBills.clear();
            if (cursor != null) {
                // The total due shown comes from its own query, taking the first element returned,
                // not from adding up the rows below.
                String[] balanceDetails = database.getCustomerDueAmount(customerUuid);
                dueAmountInput.setText(balanceDetails[0]);
                int i = 0;
                while (cursor.moveToNext()) {

                    billIds = new String[cursor.getCount()];

                    invoiceNumbers = new String[cursor.getCount()];

                    billNumbers = new String[cursor.getCount()];

                    billDates = new String[cursor.getCount()];

                    dueAmounts = new String[cursor.getCount()];

                    // Column-to-key mapping used in both loaders: BILL_NO becomes salesid,
                    // BILL_NUM becomes bill_no, BILL_DETAILS_INVOICE_NUM becomes prefixbill, DATE
                    // becomes bill_date, and DUE_AMOUNT becomes amount.
                    billIds[i] = cursor.getString(cursor.getColumnIndex("BILL_NO"));

                    invoiceNumbers[i] = cursor.getString(cursor.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));

                    billNumbers[i] = cursor.getString(cursor.getColumnIndex("BILL_NUM"));

                    billDates[i] = cursor.getString(cursor.getColumnIndex("DATE"));

                    dueAmounts[i] = cursor.getString(cursor.getColumnIndex("DUE_AMOUNT"));

                    HashMap<String, String> hashMap = new HashMap<String, String>();

                    hashMap.put("salesid", billIds[i]);

                    hashMap.put("bill_no", billNumbers[i]);

                    hashMap.put("bill_date", billDates[i]);

                    hashMap.put("prefixbill", invoiceNumbers[i]);

                    hashMap.put("amount", dueAmounts[i]);

                    // No payment has been split yet, so every bill starts with a paid share of
                    // "0".
                    hashMap.put("paidamount", "0");

                    // A DUE_AMOUNT that cannot be parsed as a number throws here, and the outer
                    // catch ends loading with only the earlier rows in dueBills.
                    totalDueAmount = Float.parseFloat(dueAmounts[i]);

                    Log.d("dueeee", String.valueOf(totalDueAmount));

                    if (totalDueAmount <= 0) {
                        dueBills.clear();
                    } else {
                        dueBills.add(hashMap);
                    }

                    i++;
                }
            }
            if (totalDueAmount <= 0) {
                dueBills.clear();
            } else {
                // The key array and the view id array are matched by position, so a change to one
                // must be mirrored in the other and in the view_salesreceipt layout.
                listAdapter = new SimpleAdapter(this, dueBills, R.layout.view_salesreceipt, new String[]{"salesid", "bill_no", "bill_date", "amount", "paidamount", "prefixbill"},

                        new int[]{
                                R.id.salesid, R.id.billNo, R.id.billDate, R.id.amount, R.id.paidamount, R.id.prefix_BillNo});

                billListView.setAdapter(listAdapter);

                // Tapping a bill opens its sales report.
                billListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The bill number is taken from the tapped row's text and put in the
                        // static AppConstants.selectedBillNo before SalesReportDetails starts.
                        AppConstants.selectedBillNo = ((TextView) view.findViewById(R.id.billNo)).getText().toString();
                        Toast.makeText(Sales_ReceiptActivity.this, "" + AppConstants.selectedBillNo, Toast.LENGTH_SHORT).show();
                        Intent billReport = new Intent(Sales_ReceiptActivity.this, SalesReportDetails.class);
                        // Passes the literal "bill" under the key held in the BILL string
                        // resource.
                        billReport.putExtra(getString(R.string.BILL), "bill");
                        startActivity(billReport);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Spreads the paid amount over the customer's due bills in cursor order.
     */
    private void distributePayment(Float updatedamt) {
        // Reads the customer's bills again and hands the paid amount out from the first row onward
        // until it is used up. Example with bills due 100, 80 and 30 and a payment of 150: the
        // first bill gets "100.0" and leaves 50, the second gets "50.0" and leaves 0, and the
        // third gets "0.0". The result is put in paidBills and shown in the list.
        Cursor cursor = database.GetcreditbillsbyCustomer(customerUuid);
        Float oldamt, nwamt;
        // Cleared on every call, so each edit of the paid amount rebuilds the shares from the full
        // payment, not from the previous split.
        paidBills.clear();
        if (cursor != null) {
            try {

                int i = 0;
                while (cursor.moveToNext()) {

                    billIds = new String[cursor.getCount()];

                    billNumbers = new String[cursor.getCount()];

                    invoiceNumbers = new String[cursor.getCount()];

                    billDates = new String[cursor.getCount()];

                    dueAmounts = new String[cursor.getCount()];

                    Log.d("value", String.valueOf(cursor.getString(cursor.getColumnIndex("DUE_AMOUNT"))));
                    billIds[i] = cursor.getString(cursor.getColumnIndex("BILL_NO"));

                    invoiceNumbers[i] = cursor.getString(cursor.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));

                    billNumbers[i] = cursor.getString(cursor.getColumnIndex("BILL_NUM"));

                    billDates[i] = cursor.getString(cursor.getColumnIndex("DATE"));

                    dueAmounts[i] = cursor.getString(cursor.getColumnIndex("DUE_AMOUNT"));

                    HashMap<String, String> hashMap = new HashMap<String, String>();

                    hashMap.put("salesid", billIds[i]);

                    hashMap.put("bill_no", billNumbers[i]);

                    hashMap.put("prefixbill", invoiceNumbers[i]);

                    hashMap.put("bill_date", billDates[i]);

                    hashMap.put("amount", dueAmounts[i]);

                    // oldamt and nwamt are parsed from the same DUE_AMOUNT text. nwamt drives the
                    // split, and oldamt decides whether the row is kept.
                    oldamt = Float.parseFloat(dueAmounts[i]);

                    nwamt = Float.parseFloat(dueAmounts[i]);
                    // The bill is paid in full, and its due is taken off the amount still to hand
                    // out.
                    if (nwamt <= updatedamt) {
                        Log.d("rem", String.valueOf(updatedamt));
                        hashMap.put("paidamount", String.valueOf(nwamt));
                        updatedamt = updatedamt - nwamt;
                    } else if (nwamt > updatedamt) {
                        Log.d("dd", String.valueOf(updatedamt));
                        // The rest of the payment covers only part of this bill. After this every
                        // later bill falls into the first branch with nothing left, or into this
                        // branch with 0, and records "0.0".
                        hashMap.put("paidamount", String.valueOf(updatedamt));
                        updatedamt = 0f;
                    } else if (updatedamt <= 0) {

                        hashMap.put("paidamount", String.valueOf(0));
                    }


                    if (oldamt <= 0) {
                        paidBills.clear();
                    } else {
                        paidBills.add(hashMap);
                    }

                    i++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Built even when the cursor was null or an exception stopped the loop, so the list view
        // always ends up showing paidBills as it stands.
        listAdapter = new SimpleAdapter(this, paidBills, R.layout.view_salesreceipt, new String[]{"salesid", "bill_no", "bill_date", "amount", "paidamount", "prefixbill"}

                , new int[]{
                R.id.salesid, R.id.billNo, R.id.billDate, R.id.amount, R.id.paidamount, R.id.prefix_BillNo});
        billListView.setAdapter(listAdapter);
        // Leaves the selected* fields holding the values of the last bill in paidBills.
        extractBillFields(paidBills);
    }


    /**
     * Walks the records in order and overwrites the selected* fields each time, so after the loop
     * they hold the last record's values. An empty list leaves them unchanged.
     */
    private void extractBillFields(ArrayList<HashMap<String, String>> billInformation) {
        for (HashMap<String, String> record : billInformation) {
            Log.d("salesid", record.get("salesid"));
            Log.d("bill_no", record.get("bill_no"));
            Log.d("bill_date", record.get("bill_date"));
            Log.d("amount", record.get("amount"));
            Log.d("paid", record.get("paidamount"));
            selectedSalesId = record.get("salesid");
            selectedBillNo = record.get("bill_no");
            selectedBillDate = record.get("bill_date");
            selectedAmount = record.get("amount");
            selectedPaidAmount = record.get("paidamount");
        }
    }

    /**
     * Copies the company name and address columns into fields that the print methods put at the
     * top of the receipt. With several rows, the last row wins. A null cursor or a failing read is
     * swallowed inside the try, leaving the earlier values (empty strings at first).
     */
    private void loadCompanyInfo() {

        try {
            Cursor cursor = database.getCompanyDetails();
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {

                    companyName = cursor.getString(cursor.getColumnIndex("COMPANY_NAME"));
                    companyNameTwo = cursor.getString(cursor.getColumnIndex("COMPANY_NAME_TWO"));
                    addressLineOne = cursor.getString(cursor.getColumnIndex("ADDRESS_ONE"));
                    addressLineTwo = cursor.getString(cursor.getColumnIndex("ADDRESS_TWO"));
                    companyExtraInfo = cursor.getString(cursor.getColumnIndex(""));

                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Keeps the name on the last row of getRegisteredUsers. The query runs outside the try, so
     * only failures while reading rows are swallowed.
     */
    private void loadUserName() {
        Cursor cursor;
        cursor = database.getRegisteredUsers();

        try {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    registeredUserName = cursor.getString(cursor.getColumnIndex("REGISTER_USER_NAME"));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Picks one layout from the preference flags in a fixed order: two-inch first, then
     * three-inch, then four-inch. The widths passed are 50, 74 and 100. If no flag is set, nothing
     * prints.
     */
    private void printBill() {
        Log.d("SalesReceiptActvty", "printBill: enter");
        if (preferences.getBoolean("TWO_INCH_FORMAT", false)) {
            printTwoInchBill(50);
        } else if (preferences.getBoolean("THREE_INCH_FORMAT", false)) {
            printThreeInchBill(74);
        } else if (preferences.getBoolean("FOUR_INCH_FORMAT", false)) {
            Log.d("SalesReceiptActvty", "printBill: 4 inch");
            printFourInchBill(100);
        }
    }


    /**
     * Prints a receipt for the bills in paidBills. It writes the company header, the customer,
     * receipt number, contact and date, a table of paid bills, and then the totals and the amount
     * in words. It reads the form fields directly, so callers must run it before clearing the
     * form. The three-inch and four-inch methods repeat these steps and differ only in the width
     * and the third ReceiptTable argument.
     */
    private void printTwoInchBill(int printableWdth) {
        ReceiptTable receiptTable;

        // Company and user details are reloaded on each print, so changes to them show on the next
        // receipt.
        loadUserName();
        loadCompanyInfo();
        receiptTable = new ReceiptTable(getApplicationContext(), printableWdth, 5);
        receiptTable.configureColumns(3, 0, 2, true);

        ArrayList<String> rowofproductdetails = new ArrayList<String>();

        // When no printer is connected, the else branch starts a connection and this call prints
        // nothing. The receipt is not retried on its own.
        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {

            PrinterWriter printerWriter = BluetoothPrinterApp.getPrinterConnection();


            // Byte arrays written raw to the printer between text lines. The empty arrays write no
            // bytes.
            byte[] base = new byte[]{27, 33, 0};
            byte[] dw = new byte[]{27, 33, 0};
            byte[] nrml = new byte[]{27, 33, 0};
            byte[] bold = new byte[0];
            nrml[2] = (byte) (base[2] | 0x08);

            dw[2] |= 0x80;

            byte[] CURR = new byte[]{27, 33, 0};
            CURR[2] = (byte) (base[2] | 0x18);

            byte[] testbytes = new byte[0];
            byte[] testbytes2 = new byte[0];
            byte[] trial = new byte[0];
            byte[] testbytes3 = new byte[0];


            // Single-byte arrays written between fields on the customer and receipt lines.
            byte[] tabl = {9};
            byte[] row = {10};

            printerWriter.write(testbytes);
            printerWriter.write(trial);
            printerWriter.write(trial);


            printerWriter.printText(companyName, "");
            printerWriter.write(testbytes);
            printerWriter.write(base);
            printerWriter.printText(addressLineOne, "");
            printerWriter.printText(addressLineTwo, "");
            printerWriter.printText(companyExtraInfo, "");
            printerWriter.write(nrml);
            printerWriter.write(dw);
            printerWriter.printText("RECEIPT", "");

            printerWriter.write(base);
            printerWriter.printText(" ", "");

            // A date that fails to parse is only logged, and d stays null when it reaches
            // displayDateFormat.format below.
            Date d = null;
            try {
                d = isoDateFormat.parse(billDateInput.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }


            printerWriter.write(testbytes2);
            // Written with write and getBytes, which encodes with the platform default charset,
            // unlike the printText lines.
            printerWriter.write(("" + customerAutoComplete.getText().toString()).getBytes());


            printerWriter.write(testbytes3);
            printerWriter.write(tabl);
            printerWriter.write(trial);

            // The printed "Bill No:" is the prefixed receipt number from receiptNoInput, not a
            // bill number.
            String recienumber = "Bill No:" + receiptNoInput.getText().toString();
            String displayStartDate = displayDateFormat.format(d);
            String saledateempty = "Date:" + displayStartDate;
            String dstr = (recienumber);
            printerWriter.write(dstr.getBytes());
            printerWriter.write(row);

            String distmyobf = ("Mobile No:" + customerContact);
            printerWriter.write(distmyobf.getBytes());
            printerWriter.write(testbytes3);
            printerWriter.write(tabl);
            printerWriter.write(saledateempty.getBytes());
            printerWriter.write(row);


            printerWriter.write(trial);

            printerWriter.printText(receiptTable.getDivider(), "");
            // The header row has three columns with an empty middle one, while data rows below put
            // the bill's due amount in that column.
            rowofproductdetails.add("BillNo");
            rowofproductdetails.add("");
            rowofproductdetails.add("Paid");

            Log.v("mainact", "");

            receiptTable.resetRow();
            receiptTable.addRow(rowofproductdetails);

            Log.v("mainact", receiptTable.getRowText());

            printerWriter.write(nrml);
            printerWriter.printText(receiptTable.getRowText(), "");
            printerWriter.printText(receiptTable.getDivider(), "");
            System.out.println("detail" + paidBills.size());
            rowofproductdetails.clear();


            for (int k = 0; k < paidBills.size(); k++) {

                HashMap<String, String> hashmap = paidBills.get(k);
                String salesid = hashmap.get("salesid");

                rowofproductdetails.clear();
                // Rows whose paid text is exactly "0" are left out. Any other text, "0.0"
                // included, is printed.
                if (!hashmap.get("paidamount").equals("0")) {

                    rowofproductdetails.add(hashmap.get("prefixbill"));
                    rowofproductdetails.add(hashmap.get("amount"));
                    rowofproductdetails.add(hashmap.get("paidamount"));

                    receiptTable.resetRow();
                    receiptTable.addRow(rowofproductdetails);
                    printerWriter.write(base);

                    printerWriter.printText(receiptTable.getRowText(), "");

                }
            }


            printerWriter.printText(receiptTable.getDivider(), "");

            printerWriter.write(bold);


            printerWriter.write(nrml);
            // The words come from the raw paid text, so they match the "Total received Amount"
            // line printed after it.
            String balnceamt = DecimalWords.convert(paidAmountInput.getText().toString());
            printerWriter.printText(" ", "");
            printerWriter.printText("Total received Amount :" + paidAmountInput.getText().toString(), "");
            // The outstanding figure is whatever balanceAmountView shows, as set by updateBalance
            // or the Enter key handler.
            printerWriter.printText("Overall Outstanding Due : " + balanceAmountView.getText().toString(), "");
            printerWriter.printText(balnceamt + " Only/-", "");

            // The footer is followed by five blank lines.
            printerWriter.printText(receiptTable.getFooter(), "");
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");


        } else {
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
        }
    }

    /**
     * Identical to printTwoInchBill apart from the width passed in and the value 7 given to
     * ReceiptTable. Any change to the receipt layout needs to be made in all three print methods.
     */
    private void printThreeInchBill(int printableWdth) {
        ReceiptTable receiptTable;
        loadUserName();
        loadCompanyInfo();
        receiptTable = new ReceiptTable(getApplicationContext(), printableWdth, 7);
        receiptTable.configureColumns(3, 0, 2, true);
        ArrayList<String> rowofproductdetails = new ArrayList<String>();

        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {

            PrinterWriter printerWriter = BluetoothPrinterApp.getPrinterConnection();


            byte[] base = new byte[]{27, 33, 0};
            byte[] dw = new byte[]{27, 33, 0};
            byte[] nrml = new byte[]{27, 33, 0};
            byte[] bold = new byte[0];
            nrml[2] = (byte) (base[2] | 0x08);

            dw[2] |= 0x80;

            byte[] CURR = new byte[]{27, 33, 0};
            CURR[2] = (byte) (base[2] | 0x18);

            byte[] testbytes = new byte[0];
            byte[] testbytes2 = new byte[0];
            byte[] trial = new byte[0];
            byte[] testbytes3 = new byte[0];


            byte[] tabl = {9};
            byte[] row = {10};

            printerWriter.write(testbytes);
            printerWriter.write(trial);
            printerWriter.write(trial);


            printerWriter.printText(companyName, "");
            printerWriter.write(testbytes);
            printerWriter.write(base);
            printerWriter.printText(addressLineOne, "");
            printerWriter.printText(addressLineTwo, "");
            printerWriter.printText(companyExtraInfo, "");
            printerWriter.write(nrml);
            printerWriter.write(dw);
            printerWriter.printText("RECEIPT", "");

            printerWriter.write(base);
            printerWriter.printText(" ", "");

            Date d = null;
            try {
                d = isoDateFormat.parse(billDateInput.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }


            printerWriter.write(testbytes2);
            printerWriter.write(("" + customerAutoComplete.getText().toString()).getBytes());


            printerWriter.write(testbytes3);
            printerWriter.write(tabl);
            printerWriter.write(trial);

            String recienumber = "Bill No:" + receiptNoInput.getText().toString();
            String displayStartDate = displayDateFormat.format(d);
            String saledateempty = "Date:" + displayStartDate;
            String dstr = (recienumber);
            printerWriter.write(dstr.getBytes());
            printerWriter.write(row);

            String distmyobf = ("Mobile No:" + customerContact);
            printerWriter.write(distmyobf.getBytes());
            printerWriter.write(testbytes3);
            printerWriter.write(tabl);
            printerWriter.write(saledateempty.getBytes());
            printerWriter.write(row);


            printerWriter.write(trial);

            printerWriter.printText(receiptTable.getDivider(), "");
            rowofproductdetails.add("BillNo");
            rowofproductdetails.add("");
            rowofproductdetails.add("Paid");

            Log.v("mainact", "");

            receiptTable.resetRow();
            receiptTable.addRow(rowofproductdetails);

            Log.v("mainact", receiptTable.getRowText());

            printerWriter.write(nrml);
            printerWriter.printText(receiptTable.getRowText(), "");
            printerWriter.printText(receiptTable.getDivider(), "");
            System.out.println("detail" + paidBills.size());
            rowofproductdetails.clear();


            for (int k = 0; k < paidBills.size(); k++) {

                HashMap<String, String> hashmap = paidBills.get(k);
                String salesid = hashmap.get("salesid");

                rowofproductdetails.clear();
                if (!hashmap.get("paidamount").equals("0")) {

                    rowofproductdetails.add(hashmap.get("prefixbill"));
                    rowofproductdetails.add(hashmap.get("amount"));
                    rowofproductdetails.add(hashmap.get("paidamount"));

                    receiptTable.resetRow();
                    receiptTable.addRow(rowofproductdetails);
                    printerWriter.write(base);

                    printerWriter.printText(receiptTable.getRowText(), "");

                }
            }


            printerWriter.printText(receiptTable.getDivider(), "");

            printerWriter.write(bold);


            printerWriter.write(nrml);
            String balnceamt = DecimalWords.convert(paidAmountInput.getText().toString());
            printerWriter.printText(" ", "");
            printerWriter.printText("Total received Amount :" + paidAmountInput.getText().toString(), "");
            printerWriter.printText("Overall Outstanding Due : " + balanceAmountView.getText().toString(), "");
            printerWriter.printText(balnceamt + " Only/-", "");

            printerWriter.printText(receiptTable.getFooter(), "");
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");


        } else {
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
        }
    }

    /**
     * Identical to printTwoInchBill apart from the width passed in and the value 12 given to
     * ReceiptTable.
     */
    private void printFourInchBill(int printableWdth) {
        ReceiptTable receiptTable;
        loadUserName();
        loadCompanyInfo();
        receiptTable = new ReceiptTable(getApplicationContext(), printableWdth, 12);
        receiptTable.configureColumns(3, 0, 2, true);
        ArrayList<String> rowofproductdetails = new ArrayList<String>();

        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {

            PrinterWriter printerWriter = BluetoothPrinterApp.getPrinterConnection();


            byte[] base = new byte[]{27, 33, 0};
            byte[] dw = new byte[]{27, 33, 0};
            byte[] nrml = new byte[]{27, 33, 0};
            byte[] bold = new byte[0];
            nrml[2] = (byte) (base[2] | 0x08);

            dw[2] |= 0x80;

            byte[] CURR = new byte[]{27, 33, 0};
            CURR[2] = (byte) (base[2] | 0x18);

            byte[] testbytes = new byte[0];
            byte[] testbytes2 = new byte[0];
            byte[] trial = new byte[0];
            byte[] testbytes3 = new byte[0];


            byte[] tabl = {9};
            byte[] row = {10};

            printerWriter.write(testbytes);
            printerWriter.write(trial);
            printerWriter.write(trial);


            printerWriter.printText(companyName, "");
            printerWriter.write(testbytes);
            printerWriter.write(base);
            printerWriter.printText(addressLineOne, "");
            printerWriter.printText(addressLineTwo, "");
            printerWriter.printText(companyExtraInfo, "");
            printerWriter.write(nrml);
            printerWriter.write(dw);
            printerWriter.printText("RECEIPT", "");

            printerWriter.write(base);
            printerWriter.printText(" ", "");

            Date d = null;
            try {
                d = isoDateFormat.parse(billDateInput.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }


            printerWriter.write(testbytes2);
            printerWriter.write(("" + customerAutoComplete.getText().toString()).getBytes());


            printerWriter.write(testbytes3);
            printerWriter.write(tabl);
            printerWriter.write(trial);

            String recienumber = "Bill No:" + receiptNoInput.getText().toString();
            String displayStartDate = displayDateFormat.format(d);
            String saledateempty = "Date:" + displayStartDate;
            String dstr = (recienumber);
            printerWriter.write(dstr.getBytes());
            printerWriter.write(row);

            String distmyobf = ("Mobile No:" + customerContact);
            printerWriter.write(distmyobf.getBytes());
            printerWriter.write(testbytes3);
            printerWriter.write(tabl);
            printerWriter.write(saledateempty.getBytes());
            printerWriter.write(row);


            printerWriter.write(trial);

            printerWriter.printText(receiptTable.getDivider(), "");
            rowofproductdetails.add("BillNo");
            rowofproductdetails.add("");
            rowofproductdetails.add("Paid");

            Log.v("mainact", "");

            receiptTable.resetRow();
            receiptTable.addRow(rowofproductdetails);

            Log.v("mainact", receiptTable.getRowText());

            printerWriter.write(nrml);
            printerWriter.printText(receiptTable.getRowText(), "");
            printerWriter.printText(receiptTable.getDivider(), "");
            System.out.println("detail" + paidBills.size());
            rowofproductdetails.clear();


            for (int k = 0; k < paidBills.size(); k++) {

                HashMap<String, String> hashmap = paidBills.get(k);
                String salesid = hashmap.get("salesid");

                rowofproductdetails.clear();
                if (!hashmap.get("paidamount").equals("0")) {

                    rowofproductdetails.add(hashmap.get("prefixbill"));
                    rowofproductdetails.add(hashmap.get("amount"));
                    rowofproductdetails.add(hashmap.get("paidamount"));

                    receiptTable.resetRow();
                    receiptTable.addRow(rowofproductdetails);
                    printerWriter.write(base);

                    printerWriter.printText(receiptTable.getRowText(), "");

                }
            }


            printerWriter.printText(receiptTable.getDivider(), "");

            printerWriter.write(bold);


            printerWriter.write(nrml);
            String balnceamt = DecimalWords.convert(paidAmountInput.getText().toString());
            printerWriter.printText(" ", "");
            printerWriter.printText("Total received Amount :" + paidAmountInput.getText().toString(), "");
            printerWriter.printText("Overall Outstanding Due : " + balanceAmountView.getText().toString(), "");
            printerWriter.printText(balnceamt + " Only/-", "");

            printerWriter.printText(receiptTable.getFooter(), "");
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");


        } else {
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
        }
    }


    /**
     * Checks in order that a customer is named, that a due total was loaded and that a paid amount
     * was entered. It then writes one receipt row per bill in paidBills and lowers each bill's
     * due, clears the form and loads the next receipt number. It relies on paidBills having been
     * built by distributePayment from the current paid amount.
     */
    private void saveBill() {
        if (customerAutoComplete.getText().toString().isEmpty()) {
            customerAutoComplete.setError("enter customer");
        } else if (dueAmountInput.getText().toString().isEmpty()) {
            // An empty due field means no customer was picked from the list, so the error appears
            // on the customer field.
            customerAutoComplete.setError("Select customer from list");
        } else if (paidAmountInput.getText().toString().isEmpty()) {
            if (preferences.getString("LANGUAGE", "").equals("ENGLISH"))
                paidAmountInput.setError(getString(R.string.EnterAmountEnglish));
            else if (preferences.getString("LANGUAGE", "").equals("ARABIC"))
                paidAmountInput.setError(getString(R.string.EnterAmountArabic));
        } else {
            // Non-numeric text throws NumberFormatException here, and nothing in this method
            // catches it.
            Float paidamt = Float.parseFloat(paidAmountInput.getText().toString());
            Float dueamt = Float.parseFloat(dueAmountInput.getText().toString());
            if (paidamt > dueamt) {
                paidAmountInput.setError("paid amount should less than net amount");
                // String.valueOf(00) is the int 0, so the balance shows "0".
                balanceAmountView.setText(String.valueOf(00));

            } else {
                // When paidBills is empty, the loop writes nothing and the form is still cleared
                // below.
                for (HashMap<String, String> record : paidBills) {

                    Log.d("salesid", record.get("salesid"));
                    Log.d("bill_no", record.get("bill_no"));
                    Log.d("bill_date", record.get("bill_date"));
                    Log.d("amount", record.get("amount"));
                    Log.d("paid", record.get("paidamount"));
                    // The form values do not change inside the loop, so every row of one receipt
                    // gets the same receipt numbers, customer and date.
                    receiptNo = receiptNoInput.getText().toString();
                    newReceiptNo = newReceiptNoInput.getText().toString();
                    selectedCustomerName = customerAutoComplete.getText().toString();
                    saleDate = billDateInput.getText().toString();
                    selectedSalesId = record.get("salesid");
                    selectedBillNo = record.get("bill_no");
                    selectedBillDate = record.get("bill_date");
                    selectedAmount = record.get("amount");
                    selectedPaidAmount = record.get("paidamount");

                    // "0.0" is the text distributePayment stores once the payment has run out, so
                    // bills that got no share are skipped.
                    if (selectedPaidAmount.equals("0.0")) {
                        Toast.makeText(Sales_ReceiptActivity.this, "0000000000", Toast.LENGTH_SHORT).show();
                    } else {

                        // The paid share is written first and then taken off the bill's due with
                        // updateBillDueAmount.
                        database.insertSalesReceipt(newReceiptNo, saleDate, selectedCustomerName,
                                customerUuid, selectedSalesId, selectedBillNo, selectedBillDate,
                                selectedAmount, selectedPaidAmount, receiptNo);
                        database.updateBillDueAmount(selectedSalesId, selectedPaidAmount, 0.0);

                    }


                }
                // The form is cleared only after the loop, because each record reads its values
                // from these fields.
                paidAmountInput.setText("");
                dueAmountInput.setText("");
                balanceAmountView.setText("");
                customerAutoComplete.setText("");
                dueBills.clear();
                paidBills.clear();
                paidAmountInput.setError(null);
                // Fetches a fresh number after the inserts, so the next receipt does not reuse the
                // one just saved.
                loadReceiptNumber();
                ToastCompat.makeText(this, "Successfully saved", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Same checks and database writes as saveBill, followed by printing. Printing runs before the
     * form is cleared, because the print methods read paidBills, the paid amount and the balance
     * from the screen.
     */
    private void saveAndPrintBill() {
        if (customerAutoComplete.getText().toString().isEmpty()) {
            customerAutoComplete.setError("enter customer");
        } else if (dueAmountInput.getText().toString().isEmpty()) {
            customerAutoComplete.setError("Select customer from list");
        } else if (paidAmountInput.getText().toString().isEmpty()) {
            if (preferences.getString("LANGUAGE", "").equals("ENGLISH"))
                paidAmountInput.setError(getString(R.string.EnterAmountEnglish));
            else if (preferences.getString("LANGUAGE", "").equals("ARABIC"))
                paidAmountInput.setError(getString(R.string.EnterAmountArabic));
        } else {
            Float paidamt = Float.parseFloat(paidAmountInput.getText().toString());
            Float dueamt = Float.parseFloat(dueAmountInput.getText().toString());
            if (paidamt > dueamt) {
                paidAmountInput.setError("paid amount should less than net amount");
                balanceAmountView.setText(String.valueOf(00));

            } else {
                for (HashMap<String, String> record : paidBills) {

                    Log.d("salesid", record.get("salesid"));
                    Log.d("bill_no", record.get("bill_no"));
                    Log.d("bill_date", record.get("bill_date"));
                    Log.d("amount", record.get("amount"));
                    Log.d("paid", record.get("paidamount"));
                    receiptNo = receiptNoInput.getText().toString();
                    newReceiptNo = newReceiptNoInput.getText().toString();
                    selectedCustomerName = customerAutoComplete.getText().toString();
                    saleDate = billDateInput.getText().toString();
                    selectedSalesId = record.get("salesid");
                    selectedBillNo = record.get("bill_no");
                    selectedBillDate = record.get("bill_date");
                    selectedAmount = record.get("amount");
                    selectedPaidAmount = record.get("paidamount");

                    if (selectedPaidAmount.equals("0.0")) {
                        Toast.makeText(Sales_ReceiptActivity.this, "0000000000", Toast.LENGTH_SHORT).show();
                    } else {

                        database.insertSalesReceipt(newReceiptNo, saleDate, selectedCustomerName,
                                customerUuid, selectedSalesId, selectedBillNo, selectedBillDate,
                                selectedAmount, selectedPaidAmount, receiptNo);
                        database.updateBillDueAmount(selectedSalesId, selectedPaidAmount, 0.0);

                    }


                }
                // Prints if a printer is connected. Otherwise printBill's print method starts a
                // connection and prints nothing.
                printBill();
                // Clears the form right away when a printer is connected.
                if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), Sales_ReceiptActivity.this)) {
                    loadReceiptNumber();
                    paidAmountInput.setText("");
                    dueAmountInput.setText("");
                    balanceAmountView.setText("");
                    customerAutoComplete.setText("");
                    dueBills.clear();
                    paidBills.clear();
                    paidAmountInput.setError(null);
                } else {
                    // With no printer yet, the form is kept for 3200 ms. resetAfterSave then
                    // clears it only if a printer has connected by then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetAfterSave();
                        }
                    }, 3200);
                }
                ToastCompat.makeText(this, "Successfully saved", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Clears the form and loads the next receipt number only while a printer is connected.
     * Otherwise every field keeps the values just saved.
     */
    private void resetAfterSave() {
        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), Sales_ReceiptActivity.this)) {
            loadReceiptNumber();
            paidAmountInput.setText("");
            dueAmountInput.setText("");
            balanceAmountView.setText("");
            customerAutoComplete.setText("");
            dueBills.clear();
            paidBills.clear();
            paidAmountInput.setError(null);
        }
    }

    /**
     * Continues printer setup. When the first request code returns OK, the device list opens. When
     * the device list returns OK, the chosen device address is passed to pairPrinter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == enableBluetoothRequest && resultCode == RESULT_OK) {
            BluetoothPrinterApp.openDeviceList(getApplicationContext(), this);
        } else if (requestCode == deviceListRequest && resultCode == RESULT_OK) {
            // Only reached with RESULT_OK from the device list, where the address is expected
            // under DeviceListActivity.EXTRA_DEVICE_ADDRESS.
            Bundle deviceDetails = data.getExtras();
            String deviceMacAdd = deviceDetails.getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
            BluetoothPrinterApp.pairPrinter(getApplicationContext(), this, deviceMacAdd);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.submit:
                saveBill();
                break;
            case R.id.savePrint:
            // The pay button falls through with savePrint. Only the pay button recomputes the
            // balance and shares first; savePrint uses the paidBills already built by the text
            // watcher.
            case R.id.bt_pay:
                if (v.getId() == R.id.bt_pay)
                    updateBalance();
                saveAndPrintBill();
                break;
        }
    }

    /**
     * Binds the views, opens the database and loads preferences. It then fills today's date and
     * the next receipt number and wires the customer and paid-amount listeners, and finally sets
     * the label texts for the chosen language.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales__receipt);
        database = new DatabaseManager(this);

        // Must come before loadReceiptNumber and getCreditShopNames below, which both query the
        // database.
        database.open();
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        displayDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);


        // Must come before loadReceiptNumber, which reads RECEIPT_PREFIX.
        preferences = app.util.EncryptedPreferencesKt.createEncryptedPreferences(this);
        preferencesEditor = preferences.edit();
        preferencesEditor.apply();

        // Created before any listener is attached, because the text watchers and click handlers
        // clear and fill these lists.
        dueBills = new ArrayList<HashMap<String, String>>();
        paidBills = new ArrayList<HashMap<String, String>>();

        customerAutoComplete = (AutoCompleteTextView) findViewById(R.id.shopname);
        submitButton = (Button) findViewById(R.id.submit);
        savePrintButton = (Button) findViewById(R.id.savePrint);
        payButton = (Button) findViewById(R.id.bt_pay);
        dueAmountInput = (EditText) findViewById(R.id.et_due);
        receiptNoInput = (EditText) findViewById(R.id.et_receipt_no);
        newReceiptNoInput = (EditText) findViewById(R.id.et_receipt_no_new);
        billListView = (ListView) findViewById(R.id.list_e);
        firstInputLayout = (TextInputLayout) findViewById(R.id.first);
        paidAmountInput = (EditText) findViewById(R.id.et_paidamount);
        balanceAmountView = (TextView) findViewById(R.id.bal_amount);
        receiptNoLabel = (TextView) findViewById(R.id.txt_receipt_no);
        dueLabel = (TextView) findViewById(R.id.txt_due);
        billNoLabel = (TextView) findViewById(R.id.billNo);
        billDateLabel = (TextView) findViewById(R.id.billDate);
        amountLabel = (TextView) findViewById(R.id.amount);
        paidAmountLabel = (TextView) findViewById(R.id.paidamount);
        balanceLabel = (TextView) findViewById(R.id.balace_text);
        paidLabel = (TextView) findViewById(R.id.txt_paidamount);
        billDateInput = (EditText) findViewById(R.id.bill_date);

        // The receipt date defaults to today in the same pattern isoDateFormat parses.
        Date currentDate = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String saledate = df.format(currentDate);
        System.out.println(saledate);

        billDateInput.setText(saledate);
        loadReceiptNumber();

        submitButton.setOnClickListener(Sales_ReceiptActivity.this);
        savePrintButton.setOnClickListener(Sales_ReceiptActivity.this);
        payButton.setOnClickListener(Sales_ReceiptActivity.this);

        customerNames = database.getCreditShopNames();
        customerAdapter = new ArrayAdapter<String>(this, R.layout.item, customerNames);
        customerAutoComplete.setAdapter(customerAdapter);

        customerAutoComplete.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                // Clears the error for an empty field or for text equal to one of customerNames.
                // The match is exact and case-sensitive, so any other text shows "invalid".
                if (customerAutoComplete.getText().toString().isEmpty() ||
                        Arrays.asList(customerNames).contains(customerAutoComplete.getText().toString())) {
                    customerAutoComplete.setError(null);
                } else {
                    customerAutoComplete.setError("invalid");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Selecting a suggestion is what sets customerUuid and loads the bills. Typing a valid
        // name without selecting it loads nothing.
        customerAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectedShopName = customerAutoComplete.getText().toString();
                // The customer is found by the shop name text, and the first matching row is used.
                Cursor cursor = database.getRetailCustomerByShop(customerAutoComplete.getText().toString());
                // When no row matches, customerUuid and customerContact keep their previous
                // values, and loadDueBills queries with them.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    customerUuid = cursor.getString(cursor.getColumnIndex("UUID"));
                    customerCode = cursor.getString(cursor.getColumnIndex(""));
                    customerContact = cursor.getString(cursor.getColumnIndex("CONTACT"));
                }


                // Loads the bills and total due before focus moves to the paid amount, so the
                // first typed digit can be checked against the due.
                loadDueBills();
                paidAmountInput.setFocusable(true);
                paidAmountInput.requestFocus();
            }
        });


        paidAmountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                // Runs on every character change, so the shares in the list follow the amount as
                // it is typed.
                updateBalance();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Pressing Enter runs the same checks as updateBalance. The difference is that a missing
        // due total is reported on the customer field and the key is consumed.
        paidAmountInput.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    if (paidAmountInput.getText().toString().isEmpty()) {

                        if (preferences.getString("LANGUAGE", "").equals("ENGLISH"))
                            paidAmountInput.setError(getString(R.string.EnterAmountEnglish));
                        else if (preferences.getString("LANGUAGE", "").equals("ARABIC"))
                            paidAmountInput.setError(getString(R.string.EnterAmountArabic));
                        // Returning true consumes the Enter key so it does not go on to other
                        // handlers.
                        return true;
                    } else if (dueAmountInput.getText().toString().isEmpty()) {
                        customerAutoComplete.setError("Select customer from list");
                        return true;
                    } else {
                        Float paidamount = Float.valueOf(paidAmountInput.getText().toString());
                        Float netamount = Float.valueOf(dueAmountInput.getText().toString());


                        // With a due of 500 and a paid amount of 600, an error shows and the
                        // balance becomes 0. With a paid amount of 200, the balance becomes
                        // "300.0" and the 200 is split over the bills.
                        if (paidamount > netamount) {
                            if (preferences.getString("LANGUAGE", "").equals("ENGLISH"))
                                paidAmountInput.setError("paid amount should less than net amount");
                            else if (preferences.getString("LANGUAGE", "").equals("ARABIC"))
                                paidAmountInput.setError(" من المبلغ الصافي المبلغ المدفوع يجب أن يكون أقل ");
                            else
                                return true;
                            balanceAmountView.setText(String.valueOf(0));
                            return true;
                        } else {
                            Float balanceamount = Float.valueOf(netamount - paidamount);
                            String balamo = String.valueOf(balanceamount);
                            balanceAmountView.setText(balamo);
                            try {
                                distributePayment(Float.parseFloat(paidAmountInput.getText().toString()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;

                        }
                    }
                }
                // Every key other than an Enter key-down is left to the default handling, so
                // typing works normally.
                return false;
            }
        });
        // Only ENGLISH and ARABIC replace the label texts. Any other value keeps the texts from
        // the layout.
        if (preferences.getString("LANGUAGE", "").equals("ENGLISH")) {
            submitButton.setText("Save");
            receiptNoLabel.setText(R.string.receiptno_english);
            dueLabel.setText(R.string.dueamt_english);
            paidLabel.setText(R.string.paidamt_english);
            billNoLabel.setText(R.string.billno_english);
            billDateLabel.setText(R.string.billdate_english);
            amountLabel.setText(R.string.amount_english);
            paidAmountLabel.setText(R.string.paidamount_english);
            balanceLabel.setText(R.string.balance_english);
            savePrintButton.setText("Save and Print");

        } else if (preferences.getString("LANGUAGE", "").equals("ARABIC")) {
            submitButton.setText(R.string.sbmit_arabic);
            receiptNoLabel.setText(R.string.receiptno_arabic);
            dueLabel.setText(R.string.dueamt_arabic);
            paidLabel.setText(R.string.paidamt_arabic);
            billNoLabel.setText(R.string.billno_arabic);
            billDateLabel.setText(R.string.billdate_arabic);
            amountLabel.setText(R.string.amount_arabic);
            paidAmountLabel.setText(R.string.paidamount_arabic);
            balanceLabel.setText(R.string.balance_arabic);
            customerAutoComplete.setHint(R.string.shopname_arabic);
            savePrintButton.setText(R.string.SavePrint_A);
        }
        submitButton.setOnClickListener(this);

    }


}
