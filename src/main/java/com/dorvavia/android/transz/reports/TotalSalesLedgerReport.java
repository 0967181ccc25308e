/*
 * Shows a date-ranged list of bills with their total, paid and balance sums, and lets the user
 * print it on a Bluetooth printer or export it as CSV or PDF. The date and time fields and the
 * "All", "Cash" and "Credit" spinner feed one of three getting*List methods. Each of these
 * converts the dates and starts two AsyncTasks: one fills the shared list through bindSalesData,
 * and one fills the total views through showTotals. The list, the per-row arrays and the company
 * fields are activity state that printing and export read later. Printing and export use whatever
 * the last completed load left behind.
 */
package com.dorvavia.android.transz.reports;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.LabelInfo;
import app.billing.ParamMap;
import app.db.DatabaseManager;
import app.sync.AppConstants;
import app.sync.PdfUtility;
import app.sync.ReceiptTable;
import app.util.EncryptedPreferencesKt;
import adapters.TransactionRecyclerAdapter;

import com.dorvavia.android.transz.BluetoothPrinterApp;
import com.dorvavia.android.transz.DeviceListActivity;
import com.dorvavia.android.transz.R;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import printer.PrinterWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Cursor.getColumnIndex can return -1 when a column is absent, and lint flags passing that value
 * straight into getString. This annotation silences that check for the whole class, so a wrong
 * column name only shows up at runtime.
 */
@SuppressLint("Range")
public class TotalSalesLedgerReport extends AppCompatActivity implements View.OnClickListener {

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Given to TransactionRecyclerAdapter in bindSalesData so that a tap on a row reaches
     * onBillClicked.
     */
    private final View.OnClickListener itemClickListener = this::onBillClicked;
    String[] date;
    EditText fromDate;
    EditText toDate;
    EditText fromTime;
    EditText toTime;
    TextView billDateTV;
    TextView totalATV;
    /**
     * Each bindSalesData call builds a HashMap per row, but those maps are not stored here.
     */
    ArrayList<HashMap<String, String>> monthlySales;
    TextView billNoTv;
    TextView customerNameTv;
    TextView dueTV;
    TextView paidTV;
    TextView balance;
    DatabaseManager database;
    ArrayList<ParamMap> listOfArr;
    /**
     * Replaced with a new TransactionRecyclerAdapter on every English-language bind; getting*List
     * detaches it from the view first with setAdapter(null).
     */
    RecyclerView.Adapter salesAdapter;
    /**
     * Rows of the current report. bindSalesData appends to it, and the getting*List methods and
     * setDefaultDateTime clear it before a reload. printReport, writeCsv and writePdf read it.
     */
    ArrayList<LabelInfo> list;
    /**
     * These parallel arrays are reallocated by bindSalesData to the cursor's row count, so index i
     * in every array belongs to the same bill.
     */
    String[] billNo;
    String[] billNoPrefix;
    String[] customerId;
    String[] total;
    /**
     * printReport sums paidAmount and balanceAmount. bindSalesData resets both to zero length
     * before each bind, so an empty result prints sums of 0.
     */
    String[] paidAmount;
    String[] balanceAmount;
    String[] shopName;
    String[] cashAmount;
    String[] bankAmount;
    Spinner salesSpinner;
    Spinner exportSpinner;
    ArrayList<String> report;
    ProgressBar pbar;
    private final String TAG = "TotalSalesLedgerR";
    DatePickerDialog fromDatePickerDialog;
    DatePickerDialog toDatePickerDialog;
    TimePickerDialog fromTimePickerDialog, toTimePickerDialog;
    RecyclerView salesListView;
    TextView totalAmountTV, paidAmountTV, balanceAmountTV,TotalTextView;
    TextView arabicTotalAmount,arabicPaidAmount,arabicBalanceAmount;
    SimpleDateFormat dateFormatter;
    SimpleDateFormat displayDateFormatter;
    SimpleDateFormat timeFormat;
    /**
     * Holds "All", "Cash" or "Credit". The spinner listener sets it, and refreshCurrentSalesFilter
     * switches on it to repeat the same kind of load after a date or time change.
     */
    String selectedSales = "All";
    final List<String> cashList = new ArrayList<>();
    final List<String> creditList = new ArrayList<>();
    private final PdfUtility reportWriter = new PdfUtility();
    /**
     * Set to true in onCreate before the spinner listener exists. The listener clears it on the
     * first position-0 callback.
     */
    private boolean suppressFilterReload = false;
    Button print;
    /**
     * Column width passed to ReceiptTable when the printed report is laid out.
     */
    final int printableWidth = 74;
    String companyName = "";
    String companyNameTwo = "";
    String line1 = "";
    String line2 = "";
    String phoneLocal = "";

    /**
     * Reload path for the "All" filter. The times are parsed with an empty pattern here, and that
     * parse runs outside the try block, so its exception is not caught. If the date text fails to
     * parse, from and to stay empty strings and the tasks still run with them.
     */
    private void gettingAllsalesList()
    {
        String from = "";
        String to = "";

        LocalTime startT = LocalTime.parse(fromTime.getText().toString(), DateTimeFormatter.ofPattern(""));
        LocalTime lastT = LocalTime.parse(toTime.getText().toString(), DateTimeFormatter.ofPattern(""));

        try {

            // Converts the on-screen dd-MM-yyyy text into the yyyy-MM-dd form that the query tasks
            // receive.
            Date fDate = displayDateFormatter.parse(fromDate.getText().toString());
            Date tDate = displayDateFormatter.parse(toDate.getText().toString());

            from = dateFormatter.format(fDate);
            to = dateFormatter.format(tDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Clearing before the tasks start keeps new rows from being appended after the old ones,
        // because bindSalesData only adds to the list.
        if (list.size() > 0)
        {
            list.clear();
            salesListView.setVisibility(View.GONE);
        }

        Log.d(TAG, "gettingAll: list");
        salesListView.setAdapter(null);


        salesListView.setVisibility(View.VISIBLE);

        // AsyncTask.execute runs AllSalesTask.onPreExecute synchronously on the UI thread, so
        // resetTotals zeroes the sums before AllTotalsTask is even created. Its later showTotals
        // result therefore cannot be overwritten by that reset.
        new AllSalesTask(TotalSalesLedgerReport.this).execute(from, to, startT.toString(), lastT.toString());
        new AllTotalsTask(TotalSalesLedgerReport.this).execute(from, to, startT.toString(), lastT.toString());
    }

    /**
     * Reads the company fields used in the printed header. With several rows the last row wins.
     * Any exception is swallowed, which leaves the fields at their earlier values, initially empty
     * strings.
     */
    private void loadCompanyInfo() {
        Cursor c;
        try {
            c = database.getCompanyDetails();

            if (c.getCount() > 0) {
                while (c.moveToNext()) {

                    companyName = c.getString(c.getColumnIndex("COMPANY_NAME"));
                    companyNameTwo = c.getString(c.getColumnIndex("COMPANY_NAME_TWO"));
                    line1 = c.getString(c.getColumnIndex("ADDRESS_ONE"));
                    line2 = c.getString(c.getColumnIndex("ADDRESS_TWO"));
                    phoneLocal = c.getString(c.getColumnIndex(""));

                }
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Same steps as gettingAllsalesList, but it starts the cash list and cash totals tasks.
     */
    private void gettingCashSalesList()
    {
        String from = "";
        String to = "";

        LocalTime startT = LocalTime.parse(fromTime.getText().toString(), DateTimeFormatter.ofPattern(""));
        LocalTime lastT = LocalTime.parse(toTime.getText().toString(), DateTimeFormatter.ofPattern(""));

        try {

            Date fDate = displayDateFormatter.parse(fromDate.getText().toString());
            Date tDate = displayDateFormatter.parse(toDate.getText().toString());

            from = dateFormatter.format(fDate);
            to = dateFormatter.format(tDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (list.size() > 0)
        {
            list.clear();
            salesListView.setVisibility(View.GONE);
        }

        salesListView.setAdapter(null);


        salesListView.setVisibility(View.VISIBLE);

        // The list task starts first so that its onPreExecute reset runs before the totals task
        // exists.
        new CashSalesTask(TotalSalesLedgerReport.this).execute(from, to, startT.toString(), lastT.toString());
        new CashTotalsTask(TotalSalesLedgerReport.this).execute(from, to, startT.toString(), lastT.toString());
    }

    /**
     * Same steps as the other two loaders, but the list is cleared before the dates are converted.
     * It then starts the credit list and credit totals tasks.
     */
    private void gettingCreditSalesList()
    {
        if (list.size() > 0)
        {
            list.clear();
            salesListView.setVisibility(View.GONE);
        }
        salesListView.setAdapter(null);
        salesListView.setVisibility(View.VISIBLE);

        String from = "";
        String to = "";

        LocalTime startT = LocalTime.parse(fromTime.getText().toString(), DateTimeFormatter.ofPattern(""));
        LocalTime lastT = LocalTime.parse(toTime.getText().toString(), DateTimeFormatter.ofPattern(""));

        try {
            Date fDate = displayDateFormatter.parse(fromDate.getText().toString());
            Date tDate = displayDateFormatter.parse(toDate.getText().toString());

            from = dateFormatter.format(fDate);
            to = dateFormatter.format(tDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        new CreditSalesTask(this).execute(from, to, startT.toString(), lastT.toString());
        new CreditTotalsTask(this).execute(from, to, startT.toString(), lastT.toString());
    }

    /**
     * Both time dialogs start at the current hour and minute in 12-hour mode. They report the
     * chosen time to onFromTimeSet and onToTimeSet.
     */
    private void initTimePickerDialog() {

        Calendar calendar = Calendar.getInstance();

        fromTimePickerDialog = new TimePickerDialog(this, this::onFromTimeSet, calendar.get(Calendar.HOUR), calendar.get(Calendar.MINUTE), false);

        toTimePickerDialog = new TimePickerDialog(this, this::onToTimeSet, calendar.get(Calendar.HOUR), calendar.get(Calendar.MINUTE), false);
    }

    /**
     * The picker reports hours from 0 to 23. A reload starts only when the to-time field already
     * has text, so setting the first of the two times does not query on its own.
     */
    private void onFromTimeSet(TimePicker view, int hours, int mints) {
        Calendar cal = Calendar.getInstance();
        fromTime.setText(formatTime(cal, "Asia/Kolkata", hours, mints));
        if (!toTime.getText().toString().isEmpty()) {
            refreshCurrentSalesFilter();
        }
    }

    private void onToTimeSet(TimePicker view, int hours, int mints) {

        Calendar cal = Calendar.getInstance();
        toTime.setText(formatTime(cal, "Asia/Kolkata", hours, mints));

        if (!fromTime.getText().toString().isEmpty()) {
            refreshCurrentSalesFilter();
        }
    }

    /**
     * Takes the bill number from the tapped row's tv_SBillNo view and puts it in the static
     * AppConstants.selectedBillNo field. The intent itself carries only the "bill" extra.
     */
    private void onBillClicked(View view) {

        AppConstants.selectedBillNo = ((TextView) view.findViewById(R.id.tv_SBillNo)).getText().toString();
        Toast.makeText(this, "" + AppConstants.selectedBillNo, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(TotalSalesLedgerReport.this, SalesReportDetails.class);
        intent.putExtra(getString(R.string.BILL), "bill");
        startActivity(intent);
    }

    /**
     * Calendar.set takes the month 0-based, as DatePickerDialog delivers it. A reload happens only
     * when the to-date and both time fields are non-empty, and setDefaultDateTime fills all of
     * them at start-up.
     */
    private void onFromDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        Calendar newDate = Calendar.getInstance();
        newDate.set(year, monthOfYear, dayOfMonth);
        fromDate.setText(displayDateFormatter.format(newDate.getTime()));

        if (
                !toDate.getText().toString().isEmpty()
                        && !fromTime.getText().toString().isEmpty()
                        && !toTime.getText().toString().isEmpty()
        ) {
            refreshCurrentSalesFilter();
        }
    }

    /**
     * Mirror of onFromDateSet: it needs the from-date and both times to be filled before it
     * reloads.
     */
    private void onToDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar newDate = Calendar.getInstance();
        newDate.set(year, monthOfYear, dayOfMonth);
        toDate.setText(displayDateFormatter.format(newDate.getTime()));

        if (
                !fromDate.getText().toString().isEmpty()
                        && !fromTime.getText().toString().isEmpty()
                        && !toTime.getText().toString().isEmpty()
        ) {
            refreshCurrentSalesFilter();
        }
    }

    /**
     * Fills both dates with today in dd-MM-yyyy and both times with the current time in
     * Asia/Kolkata. It then starts the first "All" load directly. onCreate's suppressFilterReload
     * flag keeps the spinner's start-up callback from running a second load.
     */
    private void setDefaultDateTime()
    {
        String from = "";
        String to = "";

        final Date today = new Date();
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        final String date = sdf.format(today);
        System.out.println(date);

        // These listeners were already set in initDatePickerDialog; setting them again only
        // replaces them with the same listener.
        fromDate.setOnClickListener(this);
        toDate.setOnClickListener(this);
        fromDate.setText(date);
        toDate.setText(date);

        ZoneId zoneId = ZoneId.of("Asia/Kolkata");
        LocalTime localTime = LocalTime.now();

        ZonedDateTime zonedDateTime = ZonedDateTime.of(
                LocalDateTime.of(LocalDate.now(), localTime),
                zoneId
        );
        String f = zonedDateTime.format(DateTimeFormatter.ofPattern(""));
        String t = zonedDateTime.format(DateTimeFormatter.ofPattern(""));
        fromTime.setText(t);
        toTime.setText(t);
        try {

            Date fromDate = displayDateFormatter.parse(this.fromDate.getText().toString());
            Date toDate = displayDateFormatter.parse(this.toDate.getText().toString());

            from = dateFormatter.format(fromDate);
            to = dateFormatter.format(toDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (list.size() > 0) {
            list.clear();
        }
        // The first load passes f as both the start and end time. The tasks read only the two
        // dates, though.
        new AllSalesTask(TotalSalesLedgerReport.this).execute(from, to, f, f);

        new AllTotalsTask(TotalSalesLedgerReport.this).execute(from, to, f, f);
    }

    /**
     * Prints the current list when a printer connection exists; otherwise it starts a connection
     * and prints nothing on this tap. The company fields are reloaded first so that the header
     * reflects the database at print time.
     */
    private void printReport() {

        loadCompanyInfo();
        ReceiptTable receiptTable = new ReceiptTable(getApplicationContext(), printableWidth, 7);
        receiptTable.configure(4, 0, 3, false );
        ArrayList<String> billbody = new ArrayList<>();

        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {
            PrinterWriter mPrintWriter = BluetoothPrinterApp.getPrinterConnection();

            // normal, header, bold and large start as copies of the same three-byte command. Only
            // the third byte differs, and it is set with bit masks in the lines below.
            byte[] normal = new byte[] {27, 33, 0};
            byte[] bold = new byte[] {27, 33, 0};
            byte[] header = new byte[] {27, 33, 0};
            header[2] = (byte) (normal[2] | 0x08);
            bold[2] |= (byte) 0x80;
            byte[] large = new byte[] {27, 33, 0};
            large[2] = (byte) (normal[2] | 0x18);
            byte[] reset = new byte[] {};
            byte[] feed = new byte[] {};
            byte[] lineSpacing = new byte[] {};
            byte[] lineFeed = new byte[] { 10 };

            mPrintWriter.writeBytes(reset);
            mPrintWriter.writeBytes(new byte[] {});
            mPrintWriter.writeBytes(new byte[] {});

            // When the name splits into one part or more than two parts, it is printed whole on
            // one line.
            if (!companyName.equals("") && !companyName.isEmpty()) {
                // a "/" splits the company name over two lines
                if (companyName.split("/").length == 2) {
                    String[] name = companyName.split("/");
                    mPrintWriter.writeText(name[0],"");
                    mPrintWriter.writeText(name[1],"");

                }else {
                    mPrintWriter.writeText(companyName,"");
                }

            }
            mPrintWriter.writeBytes(reset);
            mPrintWriter.writeBytes(normal);
            mPrintWriter.writeText(line1,"");
            mPrintWriter.writeText(line2,"");
            mPrintWriter.writeText(phoneLocal,"");

            mPrintWriter.writeBytes(header);
            mPrintWriter.writeBytes(bold);
            mPrintWriter.writeText("TOTAL SALES REPORT","");
            mPrintWriter.writeBytes(normal);
            // The parse result is discarded and a failure is only logged, so this step does not
            // change the output.
            String fTime = fromTime.getText().toString();

            try {
                dateFormatter.parse(fTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            mPrintWriter.writeBytes(feed);
            mPrintWriter.writeBytes(lineFeed);
            mPrintWriter.writeBytes(lineSpacing);
            mPrintWriter.writeText(receiptTable.separatorLine(),"");
            // Header row. The data rows below must keep the same four-column order.
            billbody.add("Date");
            billbody.add("BillNO");
            billbody.add("Name");
            billbody.add("Total");

            Log.v("mainact","");
            receiptTable.clearRow();
            receiptTable.addRow(billbody);
            Log.v("mainact",receiptTable.rowText());
            mPrintWriter.writeBytes(header);
            mPrintWriter.writeText(receiptTable.rowText(),"");
            mPrintWriter.writeText(receiptTable.separatorLine(),"");



            int i = 0;
            billbody.clear();
            // One printed row per list entry, in list order. The fourth column is the same field
            // that the Total line sums.
            for(i=0;i<list.size();i++)
            {
                LabelInfo reportRow=list.get(i);

                billbody.clear();
                billbody.add(reportRow.getTitle());
                billbody.add(reportRow.getSubtitle());
                // capitalise each word of the customer name
                String[] a = reportRow.getDetail1().split(" ");
                String b = "";
                // Empty tokens from repeated spaces are skipped, and each word keeps a trailing
                // space. For example, "blue  sky store" becomes "Blue Sky Store ".
                for(int k=0;k<a.length;k++)
                {
                    if (a[k].isEmpty()) continue;
                    b+=a[k].substring(0,1).toUpperCase()+a[k].substring(1)+" ";
                }
                billbody.add(b);
                billbody.add(reportRow.getDetail2());
                receiptTable.clearRow();
                receiptTable.addRow(billbody);
                mPrintWriter.writeBytes(normal);
                mPrintWriter.writeText(receiptTable.rowText(),"");
            }
            mPrintWriter.writeText(receiptTable.separatorLine(),"");
            mPrintWriter.writeBytes(reset);

            mPrintWriter.writeBytes(header);

            DecimalFormat df = new DecimalFormat("#.00");
            mPrintWriter.writeText(" ","");
            // Sums the printed total column exactly with BigDecimal; for example, "10.50" and
            // "4.25" give "14.75". Every value must be numeric text, because the BigDecimal
            // constructor throws on anything else.
            String totalnet = list.stream().map(LabelInfo::getDetail2).map(BigDecimal::new).reduce(BigDecimal.valueOf(0L), BigDecimal::add).toString();

            // The "Cash Amount" line sums the paidAmount array and the "Credit Amount" line sums
            // balanceAmount. Both arrays are filled only by the last bindSalesData call.
            String Paidss = Arrays.stream(paidAmount).map(BigDecimal::new).reduce(BigDecimal.valueOf(0L), BigDecimal::add).toString();
            String baltoss = Arrays.stream(balanceAmount).map(BigDecimal::new).reduce(BigDecimal.valueOf(0L), BigDecimal::add).toString();
            mPrintWriter.writeText("Credit Amount: "+baltoss,"");
            mPrintWriter.writeText("  Cash Amount: "+Paidss,"");
            mPrintWriter.writeText("        Total: "+totalnet,"");
            mPrintWriter.writeText(" ","");
            mPrintWriter.writeText(receiptTable.footerLine(),"");
            mPrintWriter.writeText(" ","");
            mPrintWriter.writeText(" ","");
            mPrintWriter.writeText(" ","");
            mPrintWriter.writeText(" ","");
            mPrintWriter.writeText(" ","");
            mPrintWriter.writeText(" ","");
        }
        else
        {
            // When the connection finishes, the result arrives in onActivityResult.
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
        }

    }

    /**
     * Zeroes only the three English total views. The Arabic total views are left unchanged.
     */
    private void resetTotals() {

        totalAmountTV.setText(formatCurrency(0.0));
        paidAmountTV.setText(formatCurrency(0.0));
        balanceAmountTV.setText(formatCurrency(0.0));
    }

    /**
     * Both date dialogs open on today's date. Each one writes its own field, then tries to reload
     * through onFromDateSet or onToDateSet.
     */
    private void initDatePickerDialog() {

        fromDate.setOnClickListener(this);
        toDate.setOnClickListener(this);
        Calendar newCalendar = Calendar.getInstance();

        this.fromDatePickerDialog = new DatePickerDialog(this, this::onFromDateSet,
                newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));

        this.toDatePickerDialog = new DatePickerDialog(this, this::onToDateSet,
                newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_sales_ledger_report);

        // Must be set before setDefaultDateTime and before the spinner listener is attached.
        // Otherwise the spinner's first automatic selection would repeat the "All" load that
        // setDefaultDateTime starts.
        suppressFilterReload = true;
        pbar = findViewById(R.id.sales_progress_bar);
        salesSpinner = findViewById(R.id.sp_type);
        exportSpinner = findViewById(R.id.export_type);
        fromTime = findViewById(R.id.from_time_picker);
        fromTime.setOnClickListener(this);
        // With TYPE_NULL and no focus, no keyboard appears. The fields change only through the
        // picker dialogs opened in onClick.
        fromTime.setInputType(InputType.TYPE_NULL);
        fromTime.setFocusable(false);
        toTime = findViewById(R.id.to_time_picker);
        toTime.setOnClickListener(this);
        toTime.setInputType(InputType.TYPE_NULL);
        toTime.setFocusable(false);
        initTimePickerDialog();
        setupExportSpinner();
        report = new ArrayList<>();
        // The spinner positions 0, 1 and 2 must stay in this order, because the listener below
        // maps positions to filters by index.
        report.add("All");
        report.add("Cash");
        report.add("Credit");
        ArrayAdapter<String> reportAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, report);
        salesSpinner.setAdapter(reportAdapter);

        // The preferences hold LANGUAGE and ENABLE_BILL_PREFIX, which bindSalesData and showTotals
        // read on every bind.
        prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
        prefsEditor = prefs.edit();
        prefsEditor.apply();
        monthlySales = new ArrayList<>();
        // Stored dates use yyyy-MM-dd and the screen uses dd-MM-yyyy. Every load converts between
        // the two formats.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        displayDateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        timeFormat = new SimpleDateFormat("", Locale.getDefault());
        this.database = new DatabaseManager(this);
        // The database is opened once here, and the AsyncTasks use it through their weak activity
        // reference.
        this.database.open();
        listOfArr = new ArrayList<>();
        this.list = new ArrayList<>();
        fromDate = findViewById(R.id.et_from);
        fromDate.setInputType(InputType.TYPE_NULL);
        toDate = findViewById(R.id.et_to);
        toDate.setInputType(InputType.TYPE_NULL);
        fromDate.setFocusable(false);
        toDate.setFocusable(false);
        dueTV = findViewById(R.id.tv_SDue);
        totalAmountTV = findViewById(R.id.tv_totalA);
        paidTV = findViewById(R.id.tv_SPaid);
        balance = findViewById(R.id.txtBalance);
        TotalTextView = findViewById(R.id.tv_STotal);
        billDateTV = findViewById(R.id.tv_BillDate);
        billNoTv = findViewById(R.id.tv_SBillNo);
        customerNameTv = findViewById(R.id.tv_SCName);
        salesListView = findViewById(R.id.listView_E);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        salesListView.setLayoutManager(manager);
        balanceAmountTV = findViewById(R.id.balance_amount);
        paidAmountTV = findViewById(R.id.txtPaidAmount);
        totalATV = findViewById(R.id.totalAmount);
        arabicTotalAmount = findViewById(R.id.tv_total_A);
        arabicPaidAmount = findViewById(R.id.txtPaidAmount_A);
        arabicBalanceAmount = findViewById(R.id.balance_amount_A);
        print = findViewById(R.id.print_btn);
        print.setOnClickListener(this);

        if (list.size() > 0) {
            list.clear();
        }
        initDatePickerDialog();
        // Must run after list, the formatters, the database and the date fields exist, because it
        // reads all of them and starts the first load.
        setDefaultDateTime();

        salesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // the first selection fired on start-up must not reload the list
                        if (!suppressFilterReload) {
                            gettingAllsalesList();
                        }
                        suppressFilterReload = false;
                        selectedSales = "All";
                        break;
                    case 1:
                        // Positions 1 and 2 are not guarded, so they always reload. selectedSales
                        // is set after the load starts, and refreshCurrentSalesFilter only reads
                        // it later.
                        gettingCashSalesList();
                        selectedSales = "Cash";
                        break;
                    case 2:
                        gettingCreditSalesList();
                        selectedSales = "Credit";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Position 0 ("Export") does nothing. Each export resets the spinner to 0 afterwards,
        // because a Spinner fires onItemSelected only when the selection changes, and otherwise
        // the same export could not be picked twice in a row.
        exportSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {

                    case 1:
                        exportSpinner.clearFocus();
                        // Exports the rows of the last completed load. If a reload is still
                        // running, it exports whatever the list holds at that moment.
                        writePdf(list, "Demo-Shop");
                        Toast.makeText(TotalSalesLedgerReport.this, "PDF", Toast.LENGTH_SHORT).show();
                        exportSpinner.setSelection(0);
                        break;

                    case 2:
                        // An IOException from writeCsv is logged here, and the "CSV" toast is
                        // still shown afterwards.
                        try {
                            writeCsv(list, "Demo-Shop");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "onItemSelected: createCsv: ", e);
                        }
                        exportSpinner.setSelection(0);
                        Toast.makeText(TotalSalesLedgerReport.this, "CSV", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 returning OK opens the device list. Request code 6 returning OK carries
        // the chosen device address in DeviceListActivity.EXTRA_DEVICE_ADDRESS, which is then
        // passed on for pairing.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            BluetoothPrinterApp.openDeviceList(getApplicationContext(), this);
        } else if (requestCode == 6 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            String deviceAddress = extras.getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
            BluetoothPrinterApp.pairPrinter(getApplicationContext(), this, deviceAddress);


        }

    }

    @Override
    public void onClick(View view) {

        // A single listener serves all five views. The checks compare identity against the stored
        // view fields.
        if (view == fromDate) {
            this.fromDatePickerDialog.show();
        } else if (view == toDate) {
            this.toDatePickerDialog.show();
        } else if (view == fromTime) {
            fromTimePickerDialog.show();
        } else if (view == toTime) {
            toTimePickerDialog.show();
        } else if (view == print) {
            printReport();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AppConstants.reloadOnResume is a static flag that this code only reads and clears.
        // Clearing it before posting means one reload per set. The 200 ms delay runs the refresh
        // on the main looper after resume completes.
        if (AppConstants.reloadOnResume) {
            Log.d(TAG, "onResume: enter");
            AppConstants.reloadOnResume = false;
            new Handler().postDelayed(this::refreshCurrentSalesFilter, 200);
        }
    }

    private String formatCurrency(Double amount) {
        return NumberFormat.getCurrencyInstance(new Locale("", "")).format(amount);
    }

    /**
     * Writes one CSV to the external storage root. The name is fileName, a hyphen and a timestamp
     * whose time uses underscores, so the name has no colons. The header and each record both have
     * six columns. An IOException propagates to the caller.
     */
    private void writeCsv(List<LabelInfo> data, String fileName) throws IOException {

        Calendar c = Calendar.getInstance();
        Date now = c.getTime();

        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH_mm_ss", Locale.getDefault());

        String storage = Environment.getExternalStorageDirectory() + "/";
        String filePath = storage + fileName + "-" + sdf.format(now) + ".csv";
        BufferedWriter csvWriter = new BufferedWriter(new FileWriter(filePath));
        CSVPrinter csvPrinter = new CSVPrinter(csvWriter, CSVFormat.DEFAULT.withHeader("Date", "Bill No", "Customer Name", "Total", "Paid", ""));

        for (int i = 0; i < data.size(); i++) {

            LabelInfo model = data.get(i);
            Log.d(TAG, "createCSVFile: itemDate: " + model.getTitle());
            csvPrinter.printRecord(
                    model.getTitle(),
                    model.getSubtitle(),
                    model.getDetail1(),
                    model.getDetail2(),
                    model.getDetail3(),
                    model.getDetail4()
            );
        }
        // The printer is flushed here, so buffered rows reach the file.
        csvPrinter.flush();
    }

    /**
     * Builds the PDF in two files: a "-Temp" file is written first, then addPageNumbers copies it
     * to the final name. The total row uses the already formatted texts of the English total
     * views, not sums over the data.
     */
    private void writePdf(List<LabelInfo> data, String fileName) {
        Calendar ca = Calendar.getInstance();
        Date present = ca.getTime();

        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH_mm_ss", Locale.getDefault());

        final String dest = Environment.getExternalStorageDirectory() + "/" + fileName + "-" + simpleDateFormat.format(present) + "-Temp" + ".pdf";

        // The row index i is passed as the first argument, followed by six row fields in the same
        // order as the CSV columns.
        for (int i = 0; i < data.size(); i++) {
            LabelInfo model = data.get(i);
            reportWriter.addRow(
                    i,
                    model.getTitle(),
                    model.getSubtitle(),
                    model.getDetail1(),
                    model.getDetail2(),
                    model.getDetail3(),
                    model.getDetail4()
            );
        }

        try {
            reportWriter.setColumnWidths(new float[]{8, 5, 8, 5, 5,5});
            reportWriter.buildTotalRow(String.valueOf(data.size()), totalAmountTV.getText().toString(), paidAmountTV.getText().toString(), balanceAmountTV.getText().toString());

            reportWriter.writeReport(dest, "DEMO SHOP");

            String finalDest = Environment.getExternalStorageDirectory() + "/" + fileName + "-" + simpleDateFormat.format(present) + "" + ".pdf";

            // the temporary file is copied to the final one with page numbers added
            reportWriter.addPageNumbers(dest, finalDest);

        } catch (Exception e) {
            Log.e(TAG, "createSalesPDF: pdfError: " + e.getMessage(), e);
            e.printStackTrace();
        }

        // The temp file is deleted whether or not the PDF steps succeeded. The log line appears
        // only when a file actually existed and was removed.
        File file = new File(dest);
        if (file.delete()) {
            Log.d(TAG, "createSalesPDF: file deleted");
        }

    }

    /**
     * Repeats the last chosen filter with the current dates and times. Any value other than the
     * three labels does nothing.
     */
    private void refreshCurrentSalesFilter() {

        switch (selectedSales) {

            case "All":
                gettingAllsalesList();
                break;

            case "Cash":
                gettingCashSalesList();
                break;

            case "Credit":
                gettingCreditSalesList();
                break;
        }
    }

    /**
     * Combines today's year, month and day from cal with the chosen hours and minutes in the given
     * zone, then formats the result for the time fields.
     */
    private String formatTime(Calendar cal, String zone, int hours, int mints) {
        ZoneId zoneId = ZoneId.of(zone);

        // Calendar months start at 0, LocalDateTime months at 1
        ZonedDateTime zonedDateTime = ZonedDateTime.of(
                LocalDateTime.of(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), hours, mints, 0),
                zoneId
        );

        return zonedDateTime.format(DateTimeFormatter.ofPattern(""));
    }


    /**
     * Turns a query cursor into list rows and, in English mode, a new adapter. Row i of every
     * parallel array comes from the cursor's i-th row. If the cursor is null or empty, the list
     * stays empty and the adapter stays detached. Any exception, including a DATE that fails to
     * parse and leaves listDate null, ends in a toast and zeroed English totals.
     */
    private void bindSalesData(Cursor cursor) {

        try {
            // The prefix is read once per bind and is prepended only when ENABLE_BILL_PREFIX is
            // true.
            String prefix = database.helper.getBillPrefix();
            // a query with no rows leaves the print no amounts of an earlier query
            paidAmount = new String[0];
            balanceAmount = new String[0];
            if (cursor != null && cursor.getCount() > 0) {

                date = new String[cursor.getCount()];
                billNo = new String[cursor.getCount()];
                billNoPrefix = new String[cursor.getCount()];
                customerId = new String[cursor.getCount()];
                total = new String[cursor.getCount()];
                paidAmount = new String[cursor.getCount()];
                balanceAmount = new String[cursor.getCount()];
                shopName = new String[cursor.getCount()];

                cashAmount = new String[cursor.getCount()];
                bankAmount = new String[cursor.getCount()];

                int iCount = 0;

                while (cursor.moveToNext()) {

                    date[iCount] = cursor.getString(cursor.getColumnIndex("DATE"));
                    billNo[iCount] = cursor.getString(cursor.getColumnIndex("BILL_NO"));
                    billNoPrefix[iCount] = cursor.getString(cursor.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));

                    if(prefs.getBoolean("ENABLE_BILL_PREFIX",false))
                        billNoPrefix[iCount] = prefix + billNoPrefix[iCount];

                    Log.d(TAG, "bindAllSalesData: itemBillNo: " + billNo[iCount]);
                    customerId[iCount] = cursor.getString(cursor.getColumnIndex("CUSTOMER_ID"));
                    total[iCount] = cursor.getString(cursor.getColumnIndex("NET_TOTAL"));
                    paidAmount[iCount] = cursor.getString(cursor.getColumnIndex("PAID_AMOUNT"));
                    balanceAmount[iCount] = cursor.getString(cursor.getColumnIndex("BALANCE_AMOUNT"));
                    cashAmount[iCount] = cursor.getString(cursor.getColumnIndex("CASH_AMOUNT"));
                    bankAmount[iCount] = cursor.getString(cursor.getColumnIndex("BANK_AMOUNT"));

                    // Looks up the shop name by customer id. If no row matches, shopName stays
                    // null for that bill; with several rows the last one wins.
                    Cursor c = database.getCustomerShopName(customerId[iCount]);
                    if (c.getCount() > 0) {

                        while (c.moveToNext()) {
                            shopName[iCount] = c.getString(c.getColumnIndex("SHOP_NAME"));
                        }
                    }

                    Date listDate = null;
                    try {
                        listDate = dateFormatter.parse(date[iCount]);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    HashMap<String, String> hMap = new HashMap<>();
                    hMap.put("date", displayDateFormatter.format(listDate));
                    hMap.put("", billNo[iCount]);
                    Log.d(TAG, "bindAllSalesData: itemBillNo: " + billNo[iCount]);
                    hMap.put("name", shopName[iCount]);
                    hMap.put("total", total[iCount]);
                    hMap.put("billnoprefix", billNoPrefix[iCount]);

                    LabelInfo model = new LabelInfo(
                            billNoPrefix[iCount],
                            displayDateFormatter.format(listDate),
                            billNo[iCount],
                            shopName[iCount],
                            total[iCount],
                            paidAmount[iCount],
                            balanceAmount[iCount]
                    );
                    list.add(model);

                    iCount += 1;

                }

                // Only the ENGLISH language (the default) gets an adapter. Under any other
                // LANGUAGE value the list is filled but not shown.
                if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    salesAdapter = new TransactionRecyclerAdapter(list, itemClickListener, TotalSalesLedgerReport.this, "SALES", "", "new");
                    salesListView.setVisibility(View.VISIBLE);
                    salesListView.setHasFixedSize(true);
                    salesListView.setAdapter(salesAdapter);
                    salesAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            Toast.makeText(TotalSalesLedgerReport.this, "Data is not available", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "bindAllSalesData: excep: ", e);
            totalAmountTV.setText(formatCurrency(0.00d));
            paidAmountTV.setText(formatCurrency(0.00d));
            balanceAmountTV.setText(formatCurrency(0.00d));
        }
    }

    /**
     * totals holds the sum, paid and balance in that order, and a null entry shows as 0. In
     * English each value is parsed and currency-formatted; for example, "1250.5" becomes the
     * double 1250.5 before formatting. In ARABIC the raw strings go to the Arabic views. Any other
     * language updates nothing.
     */
    private void showTotals(String[] totals) {


        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            double total = totals[0] != null ? Double.parseDouble(totals[0]) : 0.00d;
            totalAmountTV.setText(formatCurrency(total));

            double paid = totals[1] != null ? Double.parseDouble(totals[1]) : 0.00d;
            paidAmountTV.setText(formatCurrency(paid));

            double bal = totals[2] != null ? Double.parseDouble(totals[2]) : 0.00d;
            balanceAmountTV.setText(formatCurrency(bal));
        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            arabicTotalAmount.setText(totals[0]);
            arabicPaidAmount.setText(totals[1]);
            arabicBalanceAmount.setText(totals[2]);
        }

    }

    /**
     * The position order (Export, PDF, CSV) matches the switch in the export listener.
     */
    private void setupExportSpinner() {
        List<String> items = new ArrayList<>();
        items.add("Export");
        items.add("PDF");
        items.add("CSV");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items);
        exportSpinner.setAdapter(adapter);
    }

    /**
     * Runs the all-bills query off the UI thread and binds the cursor back on it. Only the two
     * date arguments are read. The weak reference keeps the task from holding the activity in
     * memory, but get() is not checked for null.
     */
    private static class AllSalesTask extends AsyncTask<String, Void, Cursor> {

        private WeakReference<TotalSalesLedgerReport> activityRef;

        public AllSalesTask(TotalSalesLedgerReport activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Cursor doInBackground(String... strings) {

            String startDate = strings[0];
            String endDate = strings[1];

            return activityRef.get().database.findFinishedBillsBetween(
                    startDate,
                    endDate
            );
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);

            // The progress bar is hidden before binding, so a bind failure still leaves it hidden.
            activityRef.get().pbar.setVisibility(View.GONE);

            activityRef.get().bindSalesData(cursor);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs inside execute on the UI thread, before the matching totals task is created.
            activityRef.get().pbar.setVisibility(View.VISIBLE);

            activityRef.get().resetTotals();
        }
    }

    /**
     * Fetches the three all-bills sums and hands them to showTotals, which expects them in the
     * order total, paid, balance.
     */
    private static class AllTotalsTask extends AsyncTask<String, Void, String[]> {

        private WeakReference<TotalSalesLedgerReport> activityRef;

        public AllTotalsTask(TotalSalesLedgerReport activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected String[] doInBackground(String... strings) {

            String startDate = strings[0];
            String endDate = strings[1];

            return activityRef.get().database.getFinishedBillTotals(
                    startDate,
                    endDate
            );
        }

        @Override
        protected void onPostExecute(String[] totals) {
            super.onPostExecute(totals);

            activityRef.get().showTotals(totals);
        }
    }

    /**
     * Same as AllSalesTask, but it queries getCashBillsBetween.
     */
    private static class CashSalesTask extends AsyncTask<String, Void, Cursor> {

        private WeakReference<TotalSalesLedgerReport> activityRef;

        public CashSalesTask(TotalSalesLedgerReport activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Cursor doInBackground(String... strings) {

            String startDate = strings[0];
            String endDate = strings[1];

            return activityRef.get().database.getCashBillsBetween(
                    startDate,
                    endDate
            );
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);

            activityRef.get().pbar.setVisibility(View.GONE);

            activityRef.get().bindSalesData(cursor);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            activityRef.get().pbar.setVisibility(View.VISIBLE);

            activityRef.get().resetTotals();
        }
    }

    /**
     * Same as AllTotalsTask, but it reads getCashBillTotals.
     */
    private static class CashTotalsTask extends AsyncTask<String, Void, String[]> {

        private WeakReference<TotalSalesLedgerReport> activityRef;

        public CashTotalsTask(TotalSalesLedgerReport activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected String[] doInBackground(String... strings) {

            String startDate = strings[0];
            String endDate = strings[1];

            return activityRef.get().database.getCashBillTotals(
                    startDate,
                    endDate
            );
        }

        @Override
        protected void onPostExecute(String[] totals) {
            super.onPostExecute(totals);

            activityRef.get().showTotals(totals);
        }
    }

    /**
     * Same as AllSalesTask, but it queries getCreditBilltoPay.
     */
    private static class CreditSalesTask extends AsyncTask<String, Void, Cursor> {

        private WeakReference<TotalSalesLedgerReport> activityRef;

        public CreditSalesTask(TotalSalesLedgerReport activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Cursor doInBackground(String... strings) {

            String startDate = strings[0];
            String endDate = strings[1];

            return activityRef.get().database.getCreditBilltoPay(
                    startDate,
                    endDate
            );
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);

            activityRef.get().pbar.setVisibility(View.GONE);

            activityRef.get().bindSalesData(cursor);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            activityRef.get().pbar.setVisibility(View.VISIBLE);

            activityRef.get().resetTotals();
        }
    }

    /**
     * Same as AllTotalsTask, but it reads getCreditTotals. The result must keep the total, paid,
     * balance order that showTotals expects.
     */
    private static class CreditTotalsTask extends AsyncTask<String, Void, String[]> {

        private WeakReference<TotalSalesLedgerReport> activityRef;

        public CreditTotalsTask(TotalSalesLedgerReport activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected String[] doInBackground(String... strings) {

            String startDate = strings[0];
            String endDate = strings[1];

            return activityRef.get().database.getCreditTotals(
                    startDate,
                    endDate
            );
        }

        @Override
        protected void onPostExecute(String[] totals) {
            super.onPostExecute(totals);

            activityRef.get().showTotals(totals);
        }
    }
}
