/*
 * Shows purchase bills for a date range, optionally narrowed to one supplier, and prints that list
 * on a Bluetooth printer. onCreate opens the database, fills the supplier autocomplete and loads
 * the last seven days. Picking a date or a supplier runs a loader again, which rebuilds the shared
 * row arrays, the bills list and totalAmount and binds a fresh adapter. Tapping a row opens the
 * item report for the bill at that position. The print button prints the current bills list and
 * grand total, or starts a printer connection first; onActivityResult carries that connection
 * through device choice and pairing.
 */
package com.dorvavia.android.transz.reports;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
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
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.dorvavia.android.transz.BluetoothPrinterApp;
import com.dorvavia.android.transz.DeviceListActivity;
import com.dorvavia.android.transz.PurchaseItemsReportActivity;
import com.dorvavia.android.transz.R;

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

import app.db.DatabaseManager;
import printer.PrinterWriter;
import app.sync.ReceiptTable;

/**
 * Range lint is suppressed because every cursor read passes getColumnIndex straight to getString
 * without checking for -1.
 */
@SuppressLint("Range")
public class PurchaseSearch extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled row by row in the same loop as the other column arrays and the bills list, so index i
     * in any of them describes the same bill, the one shown at list position i.
     */
    String[] paidAmounts;
    private DatabaseManager databaseHelper;
    /**
     * One map per listed bill with keys bill_date, bill_no, customer, nettotal and paid; the
     * SimpleAdapter shows it, the print routine reads it, and the print button refuses to print
     * while it is empty.
     */
    ArrayList<HashMap<String, String>> bills;
    String billTotal;
    ListAdapter billAdapter;
    ListView billList;
    String[] billDates, billDetailIds, billNumbers, supplierNames, grandTotals;
    AutoCompleteTextView shopNameInput;
    ArrayAdapter<String> shopNameAdapter;
    String[] shopNames;
    String selectedShopCode;
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;
    /**
     * storageDateFormat (yyyy-MM-dd) matches the dates passed to and read from the database;
     * displayDateFormat (dd-MM-yyyy) is used for the date fields and list rows. A day-month-year
     * field is parsed and reformatted to year-month-day before each query.
     */
    private SimpleDateFormat storageDateFormat, displayDateFormat;
    EditText fromDateInput;
    EditText toDateInput;
    /**
     * Extra keys for the bill number and total handed to PurchaseItemsReportActivity.
     */
    String billNumberExtra = "BILL_NUM", totalExtra = "TOTAL";
    private Button printButton;

    // printing variables
    private final int reportId = 74;
    private String companyName = "", companyNameTwo = "", companyAddressOne = "", companyAddressTwo = "", companyExtraInfo = "";
    /**
     * Grand total for the current list, replaced by whichever loader ran last and printed at the
     * foot of the report.
     */
    private String totalAmount = "0";

    /**
     * Copies company header fields from the company details cursor; if it has several rows the
     * last one wins. Any exception is swallowed, so fields that were not read keep their earlier
     * values, which start empty.
     */
    private void loadCompanyDetails() {
        try {
            Cursor cursor = databaseHelper.getCompanyDetails();
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    companyName = cursor.getString(cursor.getColumnIndex("COMPANY_NAME"));
                    companyNameTwo = cursor.getString(cursor.getColumnIndex("COMPANY_NAME_TWO"));
                    companyAddressOne = cursor.getString(cursor.getColumnIndex("ADDRESS_ONE"));
                    companyAddressTwo = cursor.getString(cursor.getColumnIndex("ADDRESS_TWO"));
                    companyExtraInfo = cursor.getString(cursor.getColumnIndex(""));
                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * Row click handler for the supplier-filtered list. Position i indexes the parallel arrays
     * filled by the last loader. The bill's detail id goes into the static
     * DatabaseManager.lastReference and is shown in a toast before the item report starts.
     */
    private void openBillItems(AdapterView parent, View v, int i, long id) {
        TextView textView = v.findViewById(R.id.BillNo_U);
        Intent intent = new Intent(getBaseContext(), PurchaseItemsReportActivity.class);
        intent.putExtra(billNumberExtra, billNumbers[i]);
        intent.putExtra(totalExtra, billTotal);
        intent.putExtra("supplier_name", supplierNames[i]);
        intent.putExtra("purchase_detailBill_id", billDetailIds[i]);
        DatabaseManager.lastReference = billDetailIds[i];
        Toast.makeText(this, DatabaseManager.lastReference, Toast.LENGTH_SHORT).show();
        startActivity(intent);
    }

    /**
     * Same as openBillItems but also logs the supplier name; set as the click handler by
     * loadBillsByDate.
     */
    private void openBillItemsWithLog(AdapterView parent, View v, int i, long id) {
        TextView textView = v.findViewById(R.id.BillNo_U);
        Log.d("PurchaseSearchAct", "onItemClick: shopName: " + supplierNames[i]);
        Intent intent = new Intent(getBaseContext(), PurchaseItemsReportActivity.class);
        intent.putExtra(billNumberExtra, billNumbers[i]);
        intent.putExtra(totalExtra, billTotal);
        intent.putExtra("supplier_name", supplierNames[i]);
        intent.putExtra("purchase_detailBill_id", billDetailIds[i]);
        DatabaseManager.lastReference = billDetailIds[i];
        Toast.makeText(this, DatabaseManager.lastReference, Toast.LENGTH_SHORT).show();
        startActivity(intent);
    }

    /**
     * Same as openBillItems but also logs the whole supplier array and the position; set as the
     * click handler by loadLastWeekBills.
     */
    private void openBillItemsWithDebugLog(AdapterView parent, View v, int i, long id) {
        TextView textView = v.findViewById(R.id.BillNo_U);
        Log.d("PurchaseSearchAct", "onItemClick: shopNames: " + Arrays.toString(supplierNames));
        Log.d("PurchaseSearchAct", "onItemClick: i = " + i);
        Log.d("PurchaseSearchAct", "onItemClick: shopName: " + supplierNames[i]);
        Intent intent = new Intent(getBaseContext(), PurchaseItemsReportActivity.class);
        intent.putExtra(billNumberExtra, billNumbers[i]);
        intent.putExtra(totalExtra, billTotal);
        intent.putExtra("supplier_name", supplierNames[i]);
        intent.putExtra("purchase_detailBill_id", billDetailIds[i]);
        DatabaseManager.lastReference = billDetailIds[i];
        Toast.makeText(this, DatabaseManager.lastReference, Toast.LENGTH_SHORT).show();
        startActivity(intent);
    }

    /**
     * Runs when a suggestion is chosen. It looks up the supplier by the field text, ignoring case,
     * and keeps a column of the first match. The list is reloaded by name whether or not a match
     * was found.
     */
    private void onShopNameSelected(AdapterView parent, View v, int position, long id) {
        Cursor cursor = databaseHelper.getSupplierByNameIgnoreCase(shopNameInput.getText().toString());
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            selectedShopCode = cursor.getString(cursor.getColumnIndex(""));
        }
        loadBillsForCustomer();
    }

    /**
     * DatePicker and Calendar both count months from zero, so the month is passed through
     * unchanged. The field is written before the reload because loadBillsByDate reads the range
     * back from the fields.
     */
    private void onFromDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar newDate = Calendar.getInstance();
        newDate.set(year, monthOfYear, dayOfMonth);
        fromDateInput.setText(displayDateFormat.format(newDate.getTime()));
        loadBillsByDate();
    }

    private void onToDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar newDate = Calendar.getInstance();
        newDate.set(year, monthOfYear, dayOfMonth);
        toDateInput.setText(displayDateFormat.format(newDate.getTime()));
        loadBillsByDate();
    }

    /**
     * Lists finished purchases for the date range and the typed supplier name. The range is read
     * from the two fields and converted to storage format. If parsing fails, the trace is printed
     * and the query still runs with the strings as they were initialised.
     */
    private void loadBillsForCustomer() {
        Log.d("PurchaseSearchAct", "loadDataBasedOnCustomer: enter");
        Date fromDate = null, toDate = null;
        String fDate = "", tDate = "";
        try {
            fromDate = displayDateFormat.parse(fromDateInput.getText().toString());
            toDate = displayDateFormat.parse(toDateInput.getText().toString());

            fDate = this.storageDateFormat.format(fromDate);
            tDate = this.storageDateFormat.format(toDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The supplier filter is the raw field text, not selectedShopCode; the total uses the same
        // three arguments, so it matches the listed rows.
        Cursor dateAndCustomer = databaseHelper.getFinishedPurchases(fDate, tDate, shopNameInput.getText().toString());
        totalAmount = databaseHelper.getPurchaseTotal(fDate, tDate, shopNameInput.getText().toString());
        // Existing rows are dropped so the list holds only this query's results; the arrays are
        // replaced only when the query returns rows.
        if (bills.size() > 0) {
            bills.clear();
        }
        // Arrays are sized to the cursor count, and the loop advances count once per row, so it
        // stops exactly at the array length.
        if (dateAndCustomer != null && dateAndCustomer.getCount() > 0) {
            this.billDates = new String[dateAndCustomer.getCount()];
            this.billNumbers = new String[dateAndCustomer.getCount()];
            this.billDetailIds = new String[dateAndCustomer.getCount()];
            this.supplierNames = new String[dateAndCustomer.getCount()];
            this.grandTotals = new String[dateAndCustomer.getCount()];
            this.paidAmounts = new String[dateAndCustomer.getCount()];

            int count = 0;
            while (dateAndCustomer.moveToNext()) {
                billDates[count] = dateAndCustomer.getString(dateAndCustomer.getColumnIndex("PURCHASE_BILL_DATE"));
                billNumbers[count] = dateAndCustomer.getString(dateAndCustomer.getColumnIndex("PURCHASE_BILL_NO"));
                billDetailIds[count] = dateAndCustomer.getString(dateAndCustomer.getColumnIndex("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM"));
                supplierNames[count] = dateAndCustomer.getString(dateAndCustomer.getColumnIndex("SUPPLIER_NAME"));
                grandTotals[count] = dateAndCustomer.getString(dateAndCustomer.getColumnIndex("PURCHASE_GRAND_TOTAL"));
                paidAmounts[count] = dateAndCustomer.getString(dateAndCustomer.getColumnIndex("PURCHASE_PAID_AMOUNT"));

                HashMap<String, String> item = new HashMap<>();
                Date date = null;
                try {
                    // Stored dates come back as yyyy-MM-dd and are shown as dd-MM-yyyy.
                    date = storageDateFormat.parse(billDates[count]);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                item.put("bill_date", displayDateFormat.format(date));
                item.put("bill_no", billNumbers[count]);
                item.put("customer", supplierNames[count]);
                item.put("nettotal", grandTotals[count]);
                item.put("paid", paidAmounts[count]);

                bills.add(item);
                count++;
            }
            // From and to arrays pair by position: bill_date goes to Date_U, bill_no to BillNo_U,
            // customer to Customer, nettotal to Nettotal and paid to Paid.
            billAdapter = new SimpleAdapter(this, bills, R.layout.sales_search,
                    new String[]{"bill_date", "bill_no", "customer", "nettotal", "paid"}, new int[]{R.id.Date_U, R.id.BillNo_U, R.id.Customer, R.id.Nettotal, R.id.Paid});


            billList.setAdapter(billAdapter);
        }

        // The click listener is set even when no rows came back.
        billList.setOnItemClickListener((parent, view, position, id) -> openBillItems(parent, view, position, id));

    }

    /**
     * Date-change handler. With an empty supplier field it lists all purchases in the range.
     * Otherwise it hands over to loadBillsForCustomer and returns, so a chosen supplier keeps
     * filtering after a date change.
     */
    private void loadBillsByDate() {
        Log.d("PurchaseSearchAct", "load_by_date: enter");
        Cursor dateAndCustomer;
        String totalAmnt;
        if (shopNameInput.getText().toString().isEmpty()) {
            Date fromDate = null, toDate = null;
            String fDate = "", tDate = "";
            try {
                fromDate = displayDateFormat.parse(fromDateInput.getText().toString());
                toDate = displayDateFormat.parse(toDateInput.getText().toString());

                fDate = this.storageDateFormat.format(fromDate);
                tDate = this.storageDateFormat.format(toDate);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            dateAndCustomer = databaseHelper.getPurchaseReport(fDate, tDate);
            totalAmnt = databaseHelper.getPurchaseTotal(fDate, tDate);
        } else {
            loadBillsForCustomer();
            return;
        }
        // Set after the branch, because only the no-supplier path reaches this point.
        totalAmount = totalAmnt;
        if (bills.size() > 0) {
            bills.clear();
        }
        if (dateAndCustomer != null && dateAndCustomer.getCount() > 0) {
            this.billDates = new String[dateAndCustomer.getCount()];
            this.billNumbers = new String[dateAndCustomer.getCount()];
            this.billDetailIds = new String[dateAndCustomer.getCount()];
            this.supplierNames = new String[dateAndCustomer.getCount()];
            this.grandTotals = new String[dateAndCustomer.getCount()];
            this.paidAmounts = new String[dateAndCustomer.getCount()];

            int count = 0;
            while (dateAndCustomer.moveToNext()) {
                billDates[count] = dateAndCustomer.getString(dateAndCustomer.getColumnIndex("PURCHASE_BILL_DATE"));
                billNumbers[count] = dateAndCustomer.getString(dateAndCustomer.getColumnIndex("PURCHASE_BILL_NO"));
                billDetailIds[count] = dateAndCustomer.getString(dateAndCustomer.getColumnIndex("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM"));
                supplierNames[count] = dateAndCustomer.getString(dateAndCustomer.getColumnIndex("SUPPLIER_NAME"));
                grandTotals[count] = dateAndCustomer.getString(dateAndCustomer.getColumnIndex("PURCHASE_GRAND_TOTAL"));
                paidAmounts[count] = dateAndCustomer.getString(dateAndCustomer.getColumnIndex("PURCHASE_PAID_AMOUNT"));

                HashMap<String, String> item = new HashMap<>();
                Date date = null;
                try {
                    date = storageDateFormat.parse(billDates[count]);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                item.put("bill_date", displayDateFormat.format(date));
                item.put("bill_no", billNumbers[count]);
                item.put("customer", supplierNames[count]);
                item.put("nettotal", grandTotals[count]);
                item.put("paid", paidAmounts[count]);

                bills.add(item);
                count++;
            }
            billAdapter = new SimpleAdapter(this, bills, R.layout.sales_search,
                    new String[]{"bill_date", "bill_no", "customer", "nettotal", "paid"}, new int[]{R.id.Date_U, R.id.BillNo_U, R.id.Customer, R.id.Nettotal, R.id.Paid});


            billList.setAdapter(billAdapter);
        }

        // Replaces any earlier click handler with the logging variant.
        billList.setOnItemClickListener((parent, view, i, id) -> openBillItemsWithLog(parent, view, i, id));

    }

    /**
     * Startup load: sets the range from seven days before today through today, writes it into the
     * date fields, then lists all purchases in it. Adding -7 to DAY_OF_YEAR rolls back over month
     * and year ends: on the 3rd of a month after a 30-day month, the start becomes the 26th of
     * that earlier month.
     */
    private void loadLastWeekBills() {
        Log.d("PurchaseSearchAct", "load_data_by_date: enter");
        Date c = new Date();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String to = df.format(c);
        System.out.println(to);
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(new Date());

        cal.add(Calendar.DAY_OF_YEAR, -7);
        Date newDate = cal.getTime();

        SimpleDateFormat df1 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        String from = df1.format(newDate);
        System.out.println(from);
        // The fields get the same dd-MM-yyyy pattern that displayDateFormat parses, so the round
        // trip below yields the storage strings for the query.
        fromDateInput.setText(from);
        toDateInput.setText(to);

        Date fromDate = null, toDate = null;
        String fDate = "", tDate = "";
        try {
            fromDate = displayDateFormat.parse(fromDateInput.getText().toString());
            toDate = displayDateFormat.parse(toDateInput.getText().toString());

            fDate = this.storageDateFormat.format(fromDate);
            tDate = this.storageDateFormat.format(toDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // No supplier filter here; the supplier field is ignored at startup.
        Cursor dateAndCustomer = databaseHelper.getPurchaseReport(fDate, tDate);
        totalAmount = databaseHelper.getPurchaseTotal(fDate, tDate);
        if (bills.size() > 0) {
            bills.clear();
        }
        if (dateAndCustomer != null && dateAndCustomer.getCount() > 0) {
            this.billDates = new String[dateAndCustomer.getCount()];
            this.billNumbers = new String[dateAndCustomer.getCount()];
            this.billDetailIds = new String[dateAndCustomer.getCount()];
            this.supplierNames = new String[dateAndCustomer.getCount()];
            this.grandTotals = new String[dateAndCustomer.getCount()];
            this.paidAmounts = new String[dateAndCustomer.getCount()];

            int count = 0;
            while (dateAndCustomer.moveToNext()) {
                billDates[count] = dateAndCustomer.getString(dateAndCustomer.getColumnIndex("PURCHASE_BILL_DATE"));
                billNumbers[count] = dateAndCustomer.getString(dateAndCustomer.getColumnIndex("PURCHASE_BILL_NO"));
                billDetailIds[count] = dateAndCustomer.getString(dateAndCustomer.getColumnIndex("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM"));
                supplierNames[count] = dateAndCustomer.getString(dateAndCustomer.getColumnIndex("SUPPLIER_NAME"));
                grandTotals[count] = dateAndCustomer.getString(dateAndCustomer.getColumnIndex("PURCHASE_GRAND_TOTAL"));
                paidAmounts[count] = dateAndCustomer.getString(dateAndCustomer.getColumnIndex("PURCHASE_PAID_AMOUNT"));

                Log.d("PurchaseSearchAct", "load_data_by_date: shopName added : " + supplierNames[count]);

                HashMap<String, String> item = new HashMap<>();
                Date date = null;
                try {
                    date = storageDateFormat.parse(billDates[count]);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                item.put("bill_date", displayDateFormat.format(date));
                item.put("bill_no", billNumbers[count]);
                item.put("customer", supplierNames[count]);
                item.put("nettotal", grandTotals[count]);
                item.put("paid", paidAmounts[count]);

                bills.add(item);
                count++;
            }
            Log.d("PurchaseSearchAct", "load_data_by_date: ShopNames: " + Arrays.toString(supplierNames));
            billAdapter = new SimpleAdapter(this, bills, R.layout.sales_search,
                    new String[]{"bill_date", "bill_no", "customer", "nettotal", "paid"}, new int[]{R.id.Date_U, R.id.BillNo_U, R.id.Customer, R.id.Nettotal, R.id.Paid});


            billList.setAdapter(billAdapter);
        }

        billList.setOnItemClickListener((parent, view, i, id) -> openBillItemsWithDebugLog(parent, view, i, id));

    }

    /**
     * The supplier name array feeds the autocomplete suggestions and is also the list the text
     * watcher checks typed names against.
     */
    private void loadShopNames() {

        shopNames = databaseHelper.getSupplierNamesList();

        shopNameAdapter = new ArrayAdapter<String>(this, R.layout.item, shopNames);
        shopNameInput.setAdapter(shopNameAdapter);
    }

    /**
     * Builds and prints the report from the bills currently listed, so it prints exactly what the
     * screen shows, not a fresh query. Company details are reloaded on every print.
     */
    private void printPurchaseReport() {
        loadCompanyDetails();

        ReceiptTable reportTable = new ReceiptTable(getApplicationContext(), reportId, 7);

        int currentReportColumn = 4;
        reportTable.configure(currentReportColumn, 0, 3, false);

        ArrayList<String> items = new ArrayList<>();

        // When no printer is connected, nothing is printed; a connection is started, and the user
        // must press print again once it succeeds.
        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {
            PrinterWriter printerConnection = BluetoothPrinterApp.getPrinterConnection();

            // printer command buffers; the style byte sits at index 2
            byte[] normalFormat = {27, 33, 0};
            byte[] underlineFormat = {27, 33, 0};
            byte[] boldFormat = {27, 33, 0};
            boldFormat[2] = (byte) (normalFormat[2] | 8);
            underlineFormat[2] |= 0x80;
            byte boldTallStyle = (byte) (normalFormat[2] | 0x18);
            (new byte[]{27, 33, 0})[2] = boldTallStyle;
            byte[] resetCommand = {};
            byte[] preFeedCommand = {};
            byte[] postFeedCommand = {};
            byte[] lineFeed = {10};

            printerConnection.write(resetCommand);
            printerConnection.write(new byte[]{});
            printerConnection.write(new byte[]{});

            //print the header lines
            if (!companyName.equals("") && !companyName.isEmpty()) {
                String[] nameParts = companyName.split("/");
                String lastNameLine;
                if (nameParts.length == 2) {
                    printerConnection.printText(nameParts[0], "");
                    lastNameLine = nameParts[1];
                } else {
                    lastNameLine = companyName;
                }
                printerConnection.printText(lastNameLine, "");
            }

            printerConnection.write(resetCommand);
            printerConnection.write(normalFormat);
            printerConnection.printText(companyAddressOne, "");
            printerConnection.printText(companyAddressTwo, "");
            printerConnection.printText(companyExtraInfo, "");

            printerConnection.write(boldFormat);
            printerConnection.write(underlineFormat);

            printerConnection.printText("TOTAL PURCHASE REPORT", "");
            printerConnection.write(normalFormat);

            printerConnection.write(preFeedCommand);
            printerConnection.write(lineFeed);
            printerConnection.write(postFeedCommand);

            printerConnection.printText(reportTable.getSeparator(), "");

            // Header row with four columns, matching the column count given to configure above.
            items.add("Date");
            items.add("BillNO");
            items.add("Name");
            items.add("Total");


            Log.v("mainact", "");

            // reset comes before every addRow, for the header and for each bill, and the row is
            // printed straight after being added.
            reportTable.reset();
            reportTable.addRow(items);

            Log.v("mainact", reportTable.getRow());

            printerConnection.write(boldFormat);
            printerConnection.printText(reportTable.getRow(), "");

            printerConnection.printText(reportTable.getSeparator(), "");

            items.clear();

            for (int i = 0; i < bills.size(); i++) {
                HashMap<String, String> bill = bills.get(i);

                items.clear();
                items.add(bill.get("bill_date"));
                items.add(bill.get("bill_no"));

                // Capitalises the first letter of each space-separated word: "fresh mart" becomes
                // "Fresh Mart " with a trailing space. Empty pieces from repeated spaces are
                // skipped, since substring(0, 1) would throw on them.
                String customer = bill.get("customer");
                String[] customerNames = customer.split(" ");
                StringBuilder nameBuilder = new StringBuilder();
                for (String name : customerNames) {
                    if (name.isEmpty()) continue;
                    nameBuilder.append(name.substring(0, 1).toUpperCase()).append(name.substring(1)).append(" ");
                }

                items.add(nameBuilder.toString());

                // Only the net total is printed; the paid amount shown in the list is left out of
                // the report.
                items.add(bill.get("nettotal"));

                reportTable.reset();
                reportTable.addRow(items);


                printerConnection.write(normalFormat);
                printerConnection.printText(reportTable.getRow(), "");
            }

            printerConnection.printText(reportTable.getSeparator(), "");

            printerConnection.write(resetCommand);
            printerConnection.write(boldFormat);

            String totalText = "Total: ";

            DecimalFormat decimalFormat = new DecimalFormat("#.00");

            printerConnection.printText(" ", "");

            // A null total from the database is printed as "0".
            printerConnection.printText(totalText + (totalAmount == null ? "0" : totalAmount), "");

            printerConnection.printText(" ", "");

            printerConnection.printText(reportTable.getFooter(), "");

            printerConnection.printText(" ", "");
            printerConnection.printText(" ", "");
            printerConnection.printText(" ", "");
        } else {
            // Starts the printer connection; the chain continues in onActivityResult.
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
        }
    }

    private void setupDatePickers() {
        this.fromDateInput.setOnClickListener(this);
        this.toDateInput.setOnClickListener(this);

        final Calendar newCalendar = Calendar.getInstance();
        this.fromDatePicker = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> onFromDateSet(view, year, monthOfYear, dayOfMonth), newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        this.toDatePicker = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> onToDateSet(view, year, monthOfYear, dayOfMonth), newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * to handle intents from other calling activities
     *
     * @param requestCode to handle different activities
     * @param resultCode  response code from the child activities
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Continues the printer connection started by BluetoothPrinterApp. An OK result for
        // request 4 opens the device list. An OK result for request 6 pairs with the chosen
        // address. Any other result or code does nothing.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                BluetoothPrinterApp.openDeviceList(getApplicationContext(), this);
            }
        } else if (requestCode == 6) {
            // DeviceListActivity returns the chosen device
            if (resultCode == RESULT_OK) {
                String address = data.getExtras()
                        .getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);

                BluetoothPrinterApp.pairPrinter(getApplicationContext(), this, address);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The date fields cannot take focus or typed input, so a tap reaches this handler and
        // opens the matching picker.
        final int id = v.getId();
        if (id == R.id.et_from) {
            fromDatePicker.show();
        } else if (id == R.id.et_to) {
            toDatePicker.show();
        } else if (id == R.id.print_btn) {
            // Printing an empty list is blocked, and a snackbar explains why.
            if (bills != null && bills.size() > 0) {
                printPurchaseReport();
            } else {
                Snackbar.make(findViewById(R.id.purchase_search_layout), "No Purchase Bills in the List.", Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The database, the bills list and both date formats must exist before
        // any loader runs. Supplier names must be loaded before the text watcher reads shopNames.
        // The date pickers and fields must be set up before loadLastWeekBills writes the default
        // range into those fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_search);

        billList = findViewById(R.id.list_E);
        databaseHelper = new DatabaseManager(this);
        databaseHelper.open();
        bills = new ArrayList<>();
        this.storageDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        this.displayDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        shopNameInput = findViewById(R.id.autoShopname);

        fromDateInput = findViewById(R.id.et_from);
        // TYPE_NULL plus non-focusable means no keyboard appears, so a date can only come from the
        // pickers or from loadLastWeekBills.
        fromDateInput.setInputType(InputType.TYPE_NULL);
        fromDateInput.requestFocus();
        fromDateInput.setFocusable(false);

        toDateInput = findViewById(R.id.et_to);
        toDateInput.setInputType(InputType.TYPE_NULL);
        toDateInput.requestFocus();
        toDateInput.setFocusable(false);

        printButton = findViewById(R.id.print_btn);
        printButton.setOnClickListener(this);


        loadShopNames();
        setupDatePickers();

        loadLastWeekBills();

        // Choosing a suggestion reloads the list for that supplier.
        shopNameInput.setOnItemClickListener((parent, view, position, id) -> onShopNameSelected(parent, view, position, id));

        shopNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The field is marked invalid when it is non-empty and not an exact,
                // case-sensitive match for a loaded supplier name. This only shows an error and
                // does not stop any loader.
                if (!shopNameInput.getText().toString().isEmpty() && !Arrays.asList(shopNames).contains(shopNameInput.getText().toString())) {
                    shopNameInput.setError("invalid");
                } else {
                    shopNameInput.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
