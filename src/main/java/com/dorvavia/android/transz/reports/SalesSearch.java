/*
 * Lists sales bills for a chosen date range, optionally narrowed to one shop, and can print the
 * listed bills as a report on a Bluetooth printer. onCreate opens the database, loads shop names
 * into the autocomplete field in the background and shows the last seven days. Picking a date or a
 * shop, or clearing the shop text, reruns a query that rebuilds billRows and the list adapter. The
 * date fields hold the range as day-month-year text, and each query reparses them into
 * year-month-day strings. Printing reads billRows and totalAmount as the last load left them.
 */
package com.dorvavia.android.transz.reports;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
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
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.sync.AppConstants;
import app.sync.ReceiptTable;

import app.db.DatabaseManager;

import io.reactivex.rxjava3.core.Observable;

import com.google.android.material.snackbar.Snackbar;
import com.dorvavia.android.transz.BluetoothPrinterApp;
import com.dorvavia.android.transz.DeviceListActivity;
import com.dorvavia.android.transz.R;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import printer.PrinterWriter;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * Activity that is its own click listener for both date fields and the print button. The Range
 * suppression covers the many getColumnIndex results passed straight to getString.
 */
@SuppressLint("Range")
public class SalesSearch extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the shop-name load subscription so onDestroy can dispose it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;
    private final int reportId = 74;
    /**
     * Rows of the current list, one map per bill keyed by bill_date, bill_no, customer, nettotal
     * and paid. The same list backs the SimpleAdapter and is what printPurchaseReport prints, so
     * onCreate must create it before any load runs.
     */
    private ArrayList<HashMap<String, String>> billRows;
    private ArrayAdapter<String> shopNameAdapter;
    private ListAdapter billListAdapter;
    /**
     * Filled by loadCompanyInfo just before each print; they stay at their previous values,
     * initially empty, if that lookup fails.
     */
    private String companyName = "", companyNameTwo = "", addressOne = "", addressTwo = "";
    /**
     * Sales total returned by the latest query, printed at the end of the report with 0
     * substituted when it is null.
     */
    private String totalAmount = "0";
    private DatabaseManager database;
    /**
     * The bill buffers are reallocated on every load with one slot per cursor row and are read
     * only inside the load loops; shopNames is the autocomplete source and the list that
     * onTextChanged checks typed text against.
     */
    private String[] billDates, billNos, invoiceNumbers, customerNames, netTotals, paidAmounts, shopNames;
    private EditText toDateField,fromDateField;
    private Button printButton;
    private AutoCompleteTextView shopNameInput;
    private ListView billListView;
    private String companyExtraInfo = "";
    /**
     * Query dates use year-month-day, while the date fields and list cells use day-month-year;
     * every load converts between the two.
     */
    private SimpleDateFormat isoDateFormat;
    private SimpleDateFormat displayDateFormat;

    /**
     * Copies the header fields from every row of the company cursor, so the last row's values win
     * when there are several. Any exception is swallowed, leaving whatever values were already
     * set.
     */
    private void loadCompanyInfo(){
       try {
           // Place a call to get the company details from the database.
           @SuppressLint("Recycle") Cursor cu = database.getCompanyDetails();
           if (cu.getCount() > 0) {
               while (cu.moveToNext()) {
                   companyName = cu.getString(cu.getColumnIndex("COMPANY_NAME"));
                   companyNameTwo = cu.getString(cu.getColumnIndex("COMPANY_NAME_TWO"));
                   addressOne = cu.getString(cu.getColumnIndex("ADDRESS_ONE"));
                   addressTwo = cu.getString(cu.getColumnIndex("ADDRESS_TWO"));
                   companyExtraInfo = cu.getString(cu.getColumnIndex(""));
               }
           }
       }catch (Exception ignored){}
    }

    /**
     * Success handler of loadCustomerList, delivered on the main thread: stores the names for
     * validation and makes them the autocomplete suggestions using the item layout.
     */
    private void setShopNames(String[] names) {
        this.shopNames = names;
        shopNameAdapter = new ArrayAdapter<>(this, R.layout.item, this.shopNames);
        shopNameInput.setAdapter(shopNameAdapter);
    }

    /**
     * Error handler of loadCustomerList; a failed load is only logged, so shopNames keeps its
     * previous value.
     */
    private static void logLoadError(Throwable error) {
        Log.e("SalesSearchAc", "loadCustomers: error: ", error);
    }

    /**
     * Row click handler installed by loadBillsByDate. The number comes from the row's BillNo_U
     * view, which the adapter fills from the bill_no key, that is the invoice number rather than
     * BILL_NO. SalesReportDetails gets it through the static AppConstants.selectedBillNo, plus
     * extras marking a bill opened from search.
     */
    private void openBillFromDateLoad(AdapterView<?> parent, View view, int position, long id) {
        AppConstants.selectedBillNo = ((TextView) view.findViewById(R.id.BillNo_U)).getText().toString();
        Intent i = new Intent(getBaseContext(), SalesReportDetails.class);
        i.putExtra(getString(R.string.BILL), "bill");
        i.putExtra("report", "search");
        startActivity(i);
    }

    /**
     * Same behaviour as openBillFromDateLoad; installed by loadBillsByCustomer.
     */
    private void openBillFromCustomerLoad(AdapterView<?> parent, View view, int position, long id) {
        AppConstants.selectedBillNo = ((TextView) view.findViewById(R.id.BillNo_U)).getText().toString();
        Intent i = new Intent(getBaseContext(), SalesReportDetails.class);
        i.putExtra(getString(R.string.BILL), "bill");
        i.putExtra("report", "search");
        startActivity(i);
    }

    /**
     * Same behaviour as openBillFromDateLoad; installed by loadLastWeekBills.
     */
    private void openBillFromLastWeekLoad(AdapterView<?> parent, View view, int position, long id) {
        AppConstants.selectedBillNo = ((TextView) view.findViewById(R.id.BillNo_U)).getText().toString();
        Intent i = new Intent(getBaseContext(), SalesReportDetails.class);
        i.putExtra(getString(R.string.BILL), "bill");
        i.putExtra("report", "search");
        startActivity(i);
    }

    /**
     * Choosing a suggestion queries that shop within the range currently shown in the date fields.
     */
    private void onShopNameSelected(AdapterView<?> parent, View view, int position, long id) {
        String customerItemSelected = parent.getItemAtPosition(position).toString();
        loadBillsByCustomer(customerItemSelected);
    }

    /**
     * DatePicker months are zero-based like Calendar's, so they pass to set unchanged; the time of
     * day stays at now, which the day-month-year format drops. Reloading afterwards also keeps any
     * typed shop filter, because loadBillsByDate defers to it.
     */
    private void onFromDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar newDate = Calendar.getInstance();
        newDate.set(year, monthOfYear, dayOfMonth);
        fromDateField.setText(displayDateFormat.format(newDate.getTime()));
        loadBillsByDate();
    }

    /**
     * Mirrors onFromDateSet for the end of the range.
     */
    private void onToDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar newDate = Calendar.getInstance();
        newDate.set(year, monthOfYear, dayOfMonth);

        toDateField.setText(displayDateFormat.format(newDate.getTime()));
        loadBillsByDate();
    }

    private void loadCustomerList() {

        // Observable.just evaluates its argument when the chain is built, so the shop-name query
        // runs on the calling thread; observeOn then delivers the result to setShopNames on the
        // main thread.
        disposables.add(Observable.just(database.getNewCustomerShopNames())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setShopNames, SalesSearch::logLoadError));
    }

    /**
     * Queries all shops in the field range, but hands off to loadBillsByCustomer when the shop
     * field has text, so date changes keep a shop filter.
     */
    private void loadBillsByDate() {
        String toDateFormatted = "", fromDateFormatted = "";
        Cursor cursor;
        String totalAmt;
        if (shopNameInput.getText().toString().isEmpty()) {
            try {
                // A parse failure is only printed; the formatted strings then stay empty and both
                // queries still run with them.
                Date fromDateInput = displayDateFormat.parse(fromDateField.getText().toString());
                Date toDateInput = displayDateFormat.parse(toDateField.getText().toString());

                fromDateFormatted = isoDateFormat.format(Objects.requireNonNull(fromDateInput));
                toDateFormatted = isoDateFormat.format(Objects.requireNonNull(toDateInput));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            cursor = database.getBillsBetweenDates(fromDateFormatted, toDateFormatted);
            totalAmt = database.getTotalSalesBetween(fromDateFormatted, toDateFormatted);
        } else {
            loadBillsByCustomer(shopNameInput.getText().toString());
            return;
        }

        totalAmount = totalAmt;
        Log.d("SalesSearchAc", "load_by_date: totalAmt: " + totalAmount);

        // Clearing the rows and detaching the adapter first means a null or empty result leaves an
        // empty list, and the print button then refuses to print.
        if (billRows.size() > 0)
            billRows.clear();
        billListView.setAdapter(null);

        if (cursor != null && cursor.getCount() > 0) {
            billDates = new String[cursor.getCount()];
            billNos = new String[cursor.getCount()];
            invoiceNumbers = new String[cursor.getCount()];
            customerNames = new String[cursor.getCount()];
            netTotals = new String[cursor.getCount()];
            paidAmounts = new String[cursor.getCount()];

            // i indexes the buffers; the cursor starts before its first row, so i runs from 0 to
            // count minus 1 and stays inside the arrays.
            int i = 0;
            while (cursor.moveToNext()) {
                billDates[i] = cursor.getString(cursor.getColumnIndex("DATE"));
                billNos[i] = cursor.getString(cursor.getColumnIndex("BILL_NO"));
                invoiceNumbers[i] = cursor.getString(cursor.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));
                customerNames[i] = cursor.getString(cursor.getColumnIndex("SHOP_NAME"));
                netTotals[i] = cursor.getString(cursor.getColumnIndex("NET_TOTAL"));
                paidAmounts[i] = cursor.getString(cursor.getColumnIndex("PAID_AMOUNT"));

                HashMap<String, String> rowValue = new HashMap<String, String>();
                Date date = null;
                try {
                    date = isoDateFormat.parse(billDates[i]);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The stored year-month-day DATE text is reparsed and shown as day-month-year,
                // matching the date fields.
                rowValue.put("bill_date", displayDateFormat.format(date));
                // The bill_no cell shows the invoice number; BILL_NO goes only into billNos.
                rowValue.put("bill_no", invoiceNumbers[i]);
                rowValue.put("customer", customerNames[i]);
                rowValue.put("nettotal", netTotals[i]);
                rowValue.put("paid", paidAmounts[i]);

                billRows.add(rowValue);

                ++i;
            }

            // Keys and view ids pair by position: bill_date to Date_U, bill_no to BillNo_U,
            // customer to Customer, nettotal to Nettotal, paid to Paid.
            billListAdapter = new SimpleAdapter(SalesSearch.this, billRows, R.layout.sales_search, new String[]{"bill_date", "bill_no", "customer", "nettotal", "paid"}, new int[]{R.id.Date_U, R.id.BillNo_U, R.id.Customer, R.id.Nettotal, R.id.Paid});
            billListView.setAdapter(billListAdapter);
        }

        // Set on every load, even when the list is empty, replacing the previous listener.
        billListView.setOnItemClickListener((parent, view, position, id) -> {
            openBillFromDateLoad(parent, view, position, id);
        });
    }

    /**
     * Same rebuild as loadBillsByDate, but both the row query and the total are limited to the
     * given shop name within the field range. The name is not checked against shopNames here.
     */
    private void loadBillsByCustomer(String customerSelected) {
        String toDateFormatted = "", fromDateFormatted = "";
        try {
            Date fromDateInput = displayDateFormat.parse(fromDateField.getText().toString());
            Date toDateInput = displayDateFormat.parse(toDateField.getText().toString());

            fromDateFormatted = isoDateFormat.format(Objects.requireNonNull(fromDateInput));
            toDateFormatted = isoDateFormat.format(Objects.requireNonNull(toDateInput));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Cursor cursor = database.getCustomerBillsByShop(fromDateFormatted, toDateFormatted, customerSelected);
        totalAmount = database.getCustomerBillTotal(fromDateFormatted, toDateFormatted, customerSelected);
        Log.d("SalesSearchAc", "loadDataBasedOnCustomer: totalAmt: " + totalAmount);

        if (billRows.size() > 0)
            billRows.clear();

        billListView.setAdapter(null);

        if (cursor != null && cursor.getCount() > 0) {
            billDates = new String[cursor.getCount()];
            billNos = new String[cursor.getCount()];
            invoiceNumbers = new String[cursor.getCount()];
            customerNames = new String[cursor.getCount()];
            netTotals = new String[cursor.getCount()];
            paidAmounts = new String[cursor.getCount()];

            int i = 0;
            while (cursor.moveToNext()) {
                billDates[i] = cursor.getString(cursor.getColumnIndex("DATE"));
                billNos[i] = cursor.getString(cursor.getColumnIndex("BILL_NO"));
                invoiceNumbers[i] = cursor.getString(cursor.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));
                customerNames[i] = cursor.getString(cursor.getColumnIndex("SHOP_NAME"));
                netTotals[i] = cursor.getString(cursor.getColumnIndex("NET_TOTAL"));
                paidAmounts[i] = cursor.getString(cursor.getColumnIndex("PAID_AMOUNT"));


                Date date = null;
                HashMap<String, String> rowValue = new HashMap<>();
                try {
                    date = isoDateFormat.parse(billDates[i]);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                rowValue.put("bill_date", displayDateFormat.format(date));
                rowValue.put("bill_no", invoiceNumbers[i]);
                rowValue.put("customer", customerNames[i]);
                rowValue.put("nettotal", netTotals[i]);
                rowValue.put("paid", paidAmounts[i]);

                billRows.add(rowValue);
                ++i;
            }

            billListAdapter = new SimpleAdapter(SalesSearch.this, billRows, R.layout.sales_search, new String[]{"bill_date", "bill_no", "customer", "nettotal", "paid"}, new int[]{R.id.Date_U, R.id.BillNo_U, R.id.Customer, R.id.Nettotal, R.id.Paid});
            billListView.setAdapter(billListAdapter);
        }

        billListView.setOnItemClickListener((parent, view, position, id) -> {
            openBillFromCustomerLoad(parent, view, position, id);
        });
    }

    /**
     * Fills the date fields with today and the date seven days earlier, then runs the all-shops
     * range query, ignoring any shop text.
     */
    private void loadLastWeekBills() {
        String dateString;
        String fromDateFormatted = "";
        String toDateFormatted = "";
        Date date_now = new Date();
        SimpleDateFormat dt1 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        dateString = dt1.format(date_now);
        System.out.println(dateString);
        Calendar now = GregorianCalendar.getInstance();
        now.setTime(new Date());
        // Adding to DAY_OF_YEAR rolls into the previous month or year as needed, so the start is
        // exactly seven calendar days back.
        now.add(Calendar.DAY_OF_YEAR, -7);
        Date date_old = now.getTime();
        SimpleDateFormat dt2 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String oldDateString = dt2.format(date_old);
        System.out.println(oldDateString);
        // The fields are written first and parsed back, so the range the query uses is exactly
        // what the fields show.
        fromDateField.setText(oldDateString);
        toDateField.setText(dateString);
        try {
            Date fromDateInput = displayDateFormat.parse(this.fromDateField.getText().toString());
            Date toDateInput = displayDateFormat.parse(this.toDateField.getText().toString());
            fromDateFormatted = isoDateFormat.format(Objects.requireNonNull(fromDateInput));
            toDateFormatted = isoDateFormat.format(Objects.requireNonNull(toDateInput));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Cursor cursor = database.getBillsBetweenDates(fromDateFormatted, toDateFormatted);
        String totalAmt;
        totalAmt = database.getTotalSalesBetween(fromDateFormatted, toDateFormatted);
        totalAmount = totalAmt;
        Log.d("SalesSearchAc", "load_data_by_date: totalAmt: " + totalAmount);
        billListView.setAdapter(null);

        if (billRows.size() > 0)
            billRows.clear();

        if (cursor != null && cursor.getCount() > 0) {
            billDates = new String[cursor.getCount()];
            billNos = new String[cursor.getCount()];
            invoiceNumbers = new String[cursor.getCount()];
            customerNames = new String[cursor.getCount()];
            netTotals = new String[cursor.getCount()];
            paidAmounts = new String[cursor.getCount()];

            int i = 0;
            while (cursor.moveToNext()) {
                billDates[i] = cursor.getString(cursor.getColumnIndex("DATE"));
                billNos[i] = cursor.getString(cursor.getColumnIndex("BILL_NO"));
                invoiceNumbers[i] = cursor.getString(cursor.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));
                customerNames[i] = cursor.getString(cursor.getColumnIndex("SHOP_NAME"));
                netTotals[i] = cursor.getString(cursor.getColumnIndex("NET_TOTAL"));
                paidAmounts[i] = cursor.getString(cursor.getColumnIndex("PAID_AMOUNT"));


                Date date = null;
                HashMap<String, String> rowValue = new HashMap<>();
                try {
                    date = isoDateFormat.parse(billDates[i]);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                rowValue.put("bill_date", displayDateFormat.format(date));
                rowValue.put("bill_no", invoiceNumbers[i]);
                rowValue.put("customer", customerNames[i]);
                rowValue.put("nettotal", netTotals[i]);
                rowValue.put("paid", paidAmounts[i]);

                billRows.add(rowValue);
                ++i;
            }

            billListAdapter = new SimpleAdapter(SalesSearch.this, billRows, R.layout.sales_search, new String[]{"bill_date", "bill_no", "customer", "nettotal", "paid"}, new int[]{R.id.Date_U, R.id.BillNo_U, R.id.Customer, R.id.Nettotal, R.id.Paid});
            billListView.setAdapter(billListAdapter);
        }

        billListView.setOnItemClickListener((parent, view, position, id) -> {
            openBillFromLastWeekLoad(parent, view, position, id);
        });
    }

    /**
     * Prints a company header, a four-column table of the listed bills and the total, but only
     * when the printer is already connected. Otherwise this call only starts a connection and
     * prints nothing; the report comes out on a later press once checkPrinterConnected returns
     * true.
     */
    private void printPurchaseReport() {
        // Refreshes the header fields on every print.
        loadCompanyInfo();

        // The arguments to ReceiptTable and configure fix the column layout used by getSeparator,
        // getFormattedRow and getFooter below.
        ReceiptTable receiptTable = new ReceiptTable(this.getApplicationContext(), reportId, 7);
        receiptTable.configure(4, 0, 3, false);

        ArrayList<String> catHead = new ArrayList<>();

        if (BluetoothPrinterApp.checkPrinterConnected(this.getApplicationContext(), SalesSearch.this)) {
            PrinterWriter printerWriter = BluetoothPrinterApp.getPrinterConnection();

            byte[] FORMAT_FONTB = {0x1B, '!', 0x01};
            byte[] ALIGN_CENTER = {0x1B, 'a', 0x01};
            byte[] ALIGN_LEFT = {0x1B, 'a', 0x00};

            // Adjust the command bytes from the font format before printing.
            ALIGN_LEFT[2] = (byte) (FORMAT_FONTB[2] | 8);
            // After the line above, ALIGN_LEFT's third byte is 0x01|8 = 0x09; this makes
            // ALIGN_CENTER's 0x01|0x80 = 0x81.
            ALIGN_CENTER[2] |= 0x80;

            byte[] CUSTOM_FONTA = {0x1B, 0x21, 0x03};
            // 0x01|0x18 gives 0x19 as the third byte.
            CUSTOM_FONTA[2] = (byte) (FORMAT_FONTB[2] | 0x18);

            byte[] SECTION_GAP = {};

            byte[] FORMAT_BOLD = {0x1B, '!', 0x08};

            byte[] cut = {0x1D, 0x56, 1};

            byte[] FEED_LINE = {10};

            // SECTION_GAP and the two literals are zero-length arrays.
            printerWriter.write(SECTION_GAP);
            printerWriter.write(new byte[]{});
            printerWriter.write(new byte[]{});

            // A name with exactly one slash prints as two lines, so A/B gives A then B; a name
            // with no slash or several slashes prints whole. An empty name prints nothing.
            if (!companyName.equals("") && !companyName.isEmpty()) {
                String words[] = companyName.split("/");
                if (words.length == 2) {
                    printerWriter.printLine(words[0], "");
                    printerWriter.printLine(words[1], "");
                } else
                    printerWriter.printLine(companyName, "");
            }

            printerWriter.write(SECTION_GAP);
            printerWriter.write(FORMAT_FONTB);

            printerWriter.printLine(addressOne, "");
            printerWriter.printLine(addressTwo, "");
            printerWriter.printLine(companyExtraInfo, "");

            // ALIGN_LEFT and ALIGN_CENTER go out back to back, so the title follows the centre
            // command.
            printerWriter.write(ALIGN_LEFT);
            printerWriter.write(ALIGN_CENTER);

            printerWriter.printLine("TOTAL PURCHASE REPORT", "");

            printerWriter.write(FORMAT_FONTB);
            printerWriter.write(FORMAT_BOLD);

            printerWriter.write(FEED_LINE);

            printerWriter.printLine(receiptTable.getSeparator(), "");
            catHead.add("Date");
            catHead.add("BillNO");
            catHead.add("Name");
            catHead.add("Total");

            Log.v("mainact", "");

            // The header row uses the same table layout as data rows; resetRow must precede
            // setColumns for each row.
            receiptTable.resetRow();
            receiptTable.setColumns(catHead);
            Log.v("mainact", receiptTable.getFormattedRow());

            printerWriter.write(ALIGN_LEFT);

            printerWriter.printLine(receiptTable.getFormattedRow(), "");
            printerWriter.printLine(receiptTable.getSeparator(), "");
            catHead.clear();

            HashMap<String, String> billRow;
            // One table row per listed bill, in list order; catHead is cleared and refilled each
            // time. The paid amount is not printed.
            for (int i = 0; i < billRows.size(); i++) {
                billRow = billRows.get(i);
                catHead.clear();
                catHead.add(billRow.get("bill_date"));
                catHead.add(billRow.get("bill_no"));
                // Capitalises the first letter of each space-separated word and keeps a trailing
                // space, so "blue  river" becomes "Blue River "; empty pieces from repeated spaces
                // are skipped.
                String[] words = billRow.get("customer").split(" ");
                StringBuilder formatted_str = new StringBuilder();
                for (String word :
                        words) {
                    if (word.isEmpty()) continue;
                    formatted_str.append("").append(word.substring(0, 1).toUpperCase()).append(word.substring(1)).append(" ");
                }
                catHead.add(formatted_str.toString());
                catHead.add(billRow.get("nettotal"));
                receiptTable.resetRow();
                receiptTable.setColumns(catHead);
                // The font command is resent before every row.
                printerWriter.write(FORMAT_FONTB);
                printerWriter.printLine(receiptTable.getFormattedRow(), "");
            }
            printerWriter.printLine(receiptTable.getSeparator(), "");

            printerWriter.write(SECTION_GAP);

            printerWriter.write(ALIGN_LEFT);

            DecimalFormat df = new DecimalFormat("#.00");
            printerWriter.printLine(" ", "");
            // The total is the string from the last query, printed as it is.
            printerWriter.printLine("Total: " + (totalAmount != null ? totalAmount : "0"), "");

            printerWriter.printLine(" ", "");

            printerWriter.printLine(receiptTable.getFooter(), "");

            printerWriter.printLine(" ", "");

            printerWriter.printLine(" ", "");

            printerWriter.printLine(" ", "");
            // The cut bytes go out last, after the blank lines.
            printerWriter.write(cut);

        } else {
            BluetoothPrinterApp.connectPrinter(this.getApplicationContext(), SalesSearch.this);
        }
    }

    /**
     * Both date fields open their dialogs through onClick. Each dialog starts at today's date, not
     * at the text in its field.
     */
    private void setupDatePickers() {
        fromDateField.setOnClickListener(this);
        toDateField.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();
        // Each dialog forwards the chosen date to its own handler, which writes the matching field
        // and reloads.
        fromDatePicker = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> SalesSearch.this.onFromDateSet(view, year, monthOfYear, dayOfMonth), newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        toDatePicker = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> SalesSearch.this.onToDateSet(view, year, monthOfYear, dayOfMonth), newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 4 with OK opens the device list; code 6 with OK reads the chosen device
        // address from the extras and pairs with it. Other codes and cancelled results do nothing.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            BluetoothPrinterApp.openDeviceList(this.getApplicationContext(), SalesSearch.this);
        } else if (requestCode == 6 && resultCode == RESULT_OK) {
            Bundle mExtra = data.getExtras();
            String mDeviceAddress = mExtra.getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
            BluetoothPrinterApp.pairPrinter(this.getApplicationContext(), SalesSearch.this, mDeviceAddress);
        }
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();

        if (clickId == R.id.et_from) {
            fromDatePicker.show();
        } else if (clickId == R.id.et_to) {
            toDatePicker.show();
        } else if (clickId == R.id.print_btn) {
            // Printing needs at least one listed bill; otherwise a snackbar reports the empty
            // list.
            if (billRows != null && billRows.size() > 0)
                printPurchaseReport();
            else
                Snackbar.make(findViewById(R.id.sales_search_layout), "No Sales Bills in the List.", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Order matters: the list view, database, billRows and both date formats must exist before
     * loadLastWeekBills runs. The pickers must exist before the fields can be tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_search);

        billListView = findViewById(R.id.list_E);

        database = new DatabaseManager(this);
        // Opened once here; every load and print uses this connection.
        database.open();

        billRows = new ArrayList<>();

        this.isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        this.displayDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        shopNameInput = findViewById(R.id.autoShopname);

        this.fromDateField = findViewById(R.id.et_from);
        // TYPE_NULL keeps the soft keyboard away and setFocusable(false) routes taps to onClick,
        // so dates change only through the dialogs.
        this.fromDateField.setInputType(InputType.TYPE_NULL);
        this.fromDateField.requestFocus();
        this.fromDateField.setFocusable(false);

        this.toDateField = findViewById(R.id.et_to);
        this.toDateField.setInputType(InputType.TYPE_NULL);
        this.toDateField.requestFocus();
        this.toDateField.setFocusable(false);

        printButton = findViewById(R.id.print_btn);
        printButton.setOnClickListener(this);

        loadCustomerList();

        setupDatePickers();

        // The initial list covers the last seven days across all shops.
        loadLastWeekBills();

        shopNameInput.setOnItemClickListener((parent, view, position, id) -> SalesSearch.this.onShopNameSelected(parent, view, position, id));
        shopNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only sets the error flag. Text that is not an exact, case-sensitive match of a
                // loaded shop name is marked invalid, but no query runs until a suggestion is
                // chosen or the text is cleared.
                if (shopNameInput.getText().toString().isEmpty() || Arrays.asList(shopNames).contains(shopNameInput.getText().toString()))
                    shopNameInput.setError(null);
                else
                    shopNameInput.setError("invalid");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text returns to all shops for the current range.
                if (TextUtils.isEmpty(s.toString())) {
                    loadBillsByDate();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending shop-name result from reaching setShopNames after the activity
        // is gone.
        disposables.dispose();
    }

}
