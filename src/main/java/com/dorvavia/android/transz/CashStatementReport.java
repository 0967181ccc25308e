/*
 * Builds a cash statement for a date range, with finished bills in one list, receipts in a second
 * list, a total for each and their sum. onCreate finds the views, sets English or Arabic labels
 * from the encrypted preferences and sets both date fields to today. It then calls loadSales
 * before loadReceipts. Both loaders read the range from the date fields' text and query
 * DatabaseManager, turning each cursor row into a HashMap whose keys a SimpleAdapter maps onto row
 * view ids. loadReceipts reads the sales total that loadSales wrote into its TextView to compute
 * the grand figure, so that order is required.
 */
package com.dorvavia.android.transz;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.db.DatabaseManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import app.util.EncryptedPreferencesKt;

/**
 * The Range lint check flags getColumnIndex results passed straight to cursor getters, because the
 * index is -1 when a column is absent; this suppresses that check for the whole class.
 */
@SuppressLint("Range")
public class CashStatementReport extends AppCompatActivity implements View.OnClickListener {
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Both hold dates as yyyy-MM-dd text, which the loaders pass unchanged as the query range.
     */
    EditText fromDateField, toDateField;
    DatabaseManager reportDatabase;
    /**
     * Per-row columns from the latest loadReceipts pass, sized to the cursor's row count and
     * replaced on each load.
     */
    String[] salesIds, salesAmounts, receiptNos, oldDues;
    String receiptBillNo, receiptCustomerId, receiptCustomerName, customerName;
    String[] salesDates, salesBillNos, salesCustomerIds, grandTotals, paidAmounts, balanceAmounts;
    /**
     * Backing lists for the two adapters; each map is one visible row keyed by the adapter's
     * from-names.
     */
    ArrayList<HashMap<String, String>> salesRows, receiptRows;
    ListAdapter salesAdapter, receiptAdapter;
    ListView salesListView, receiptListView;
    TextView salesCashLabel, salesCashTotal, receiptCashLabel, receiptCashTotal, totalCashLabel, grandCashView;
    TextView slnoLabel, billNoLabel, nameLabel, totalLabel, paidLabel, dueLabel, receiptBillNoLabel,
            receiptNameLabel, receiptTotalLabel, receiptPaidLabel, receiptDueLabel, rcnoLabel;

    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;
    private SimpleDateFormat dateFormat;

    /**
     * Sets both ends of the range to today, so the report opens covering a single day. Locale.US
     * keeps the digits ASCII whatever the device language, so the text matches the format the
     * queries receive.
     */
    private void initDates() {
        Date today = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String currentDate = dateFormat.format(today);
        System.out.println(currentDate);
        // Registers the activity as the click handler, so a tap on either field reaches onClick.
        fromDateField.setOnClickListener(this);
        toDateField.setOnClickListener(this);
        fromDateField.setText(currentDate);
        toDateField.setText(currentDate);
    }

    private void loadReceipts() {
        Cursor receiptCursor = reportDatabase.getReceiptSummary(fromDateField.getText().toString(), toDateField.getText().toString());
        // Clearing first keeps a repeated load from appending a second copy of every row.
        if (receiptRows.size() > 0)
            receiptRows.clear();
        if (receiptCursor != null) {
            // The first element of the returned array is shown as the receipts' total.
            String paidTotal = reportDatabase.getPaidAmountBetween(fromDateField.getText().toString(), toDateField.getText().toString())[0];
            receiptCashTotal.setText(paidTotal);
            salesIds = new String[receiptCursor.getCount()];
            salesAmounts = new String[receiptCursor.getCount()];
            receiptNos = new String[receiptCursor.getCount()];
            oldDues = new String[receiptCursor.getCount()];
            int j = 0;
            // j advances once per row, so it stays within the arrays sized from getCount.
            while (receiptCursor.moveToNext()) {
                salesIds[j] = receiptCursor.getString(receiptCursor.getColumnIndex("SALES_ID"));
                receiptNos[j] = receiptCursor.getString(receiptCursor.getColumnIndex("RECEIPT_NO"));
                oldDues[j] = receiptCursor.getString(receiptCursor.getColumnIndex("OLD_DUE"));
                salesAmounts[j] = receiptCursor.getString(receiptCursor.getColumnIndex("SALES_AMMOUNT"));
                Cursor cbill = reportDatabase.getBillDetailsCursor(salesIds[j]);
                // Reset for each row so a receipt whose bill or customer lookup finds nothing
                // shows null rather than the previous row's bill number or name.
                receiptBillNo = null;
                receiptCustomerId = null;
                receiptCustomerName = null;
                if (cbill != null) {
                    cbill.moveToNext();
                    receiptBillNo = cbill.getString(cbill.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));
                    receiptCustomerId = cbill.getString(cbill.getColumnIndex("CUSTOMER_ID"));
                    cbill.close();
                }
                // The shop name lookup needs the customer id from the bill lookup, so it runs only
                // when that step produced one.
                if (receiptCustomerId != null) {
                    Cursor cName = reportDatabase.getCustomerShopName(receiptCustomerId);
                    if (cName.getCount() > 0) {
                        cName.moveToNext();
                        receiptCustomerName = cName.getString(cName.getColumnIndex("SHOP_NAME"));
                    }
                    cName.close();
                }

                HashMap<String, String> hashmap = new HashMap<>();

                hashmap.put("rcno", receiptNos[j]);
                hashmap.put("rbno", receiptBillNo);
                hashmap.put("rname", receiptCustomerName);
                // The rtotal column shows the receipt's old due, and rpaid shows its received
                // amount.
                hashmap.put("rtotal", oldDues[j]);
                hashmap.put("rpaid", salesAmounts[j]);

                receiptRows.add(hashmap);
                j++;
            }
            receiptCursor.close();
            receiptAdapter = new SimpleAdapter(CashStatementReport.this, receiptRows, R.layout.receipt_cash, new String[]{"rcno", "rbno", "rname", "rtotal", "rpaid"}, new int[]{R.id.tv_rcno,
                    R.id.tv_RBillNo, R.id.tv_RCName, R.id.tv_RTotal, R.id.tv_RPaid});
            receiptListView.setAdapter(receiptAdapter);
        }
        // Grand total is only shown when both cash totals are present; a missing one is shown as 0
        if(!receiptCashTotal.getText().toString().isEmpty())
        {if(!salesCashTotal.getText().toString().isEmpty()) {
             // For example, a receipt total of "150.5" and a sales total of "200" give 350.5 in
             // the grand cash view. A total that is not numeric throws NumberFormatException here.
             Float totalcash=Float.parseFloat(receiptCashTotal.getText().toString())+Float.parseFloat(salesCashTotal.getText().toString());
            grandCashView.setText(String.valueOf(totalcash));
        }
        else {

            // Neither branch that writes "0" updates grandCashView. When the receipt total is
            // empty, the sales total is not checked at all.
            salesCashTotal.setText("0");
        }
        }
        else {
            receiptCashTotal.setText("0");
        }
    }

    /**
     * Lists finished bills in the range with each customer's shop name, one extra name query per
     * bill.
     */
    private void loadSales() {
        Cursor c = reportDatabase.findFinishedBillsBetween(fromDateField.getText().toString(), toDateField.getText().toString());
        if (salesRows.size() > 0)
            salesRows.clear();
        if (c != null) {
            String[] total = reportDatabase.getFinishedBillTotals(fromDateField.getText().toString(), toDateField.getText().toString());

                // The second element of the totals array is the sales total; loadReceipts later
                // parses this text for the grand figure.
                salesCashTotal.setText(total[1]);


            salesDates = new String[c.getCount()];
            salesBillNos = new String[c.getCount()];
            salesCustomerIds = new String[c.getCount()];
            grandTotals = new String[c.getCount()];
            paidAmounts = new String[c.getCount()];
            balanceAmounts = new String[c.getCount()];
            int i = 0;
            while (c.moveToNext()) {
                salesDates[i] = c.getString(c.getColumnIndex("DATE"));
                salesBillNos[i] = c.getString(c.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));
                salesCustomerIds[i] = c.getString(c.getColumnIndex("CUSTOMER_ID"));
                grandTotals[i] = c.getString(c.getColumnIndex("GRAND_TOTAL"));
                paidAmounts[i] = c.getString(c.getColumnIndex("PAID_AMOUNT"));
                balanceAmounts[i] = c.getString(c.getColumnIndex("BALANCE_AMOUNT"));
                Cursor cName = reportDatabase.getCustomerShopName(salesCustomerIds[i]);
                // Reset per bill so a customer with no shop name row shows null instead of the
                // previous bill's name.
                customerName = null;
                if (cName.getCount() > 0) {
                    cName.moveToNext();
                    customerName = cName.getString(cName.getColumnIndex("SHOP_NAME"));
                }
                cName.close();

                HashMap<String, String> hashmap = new HashMap<>();

                // The serial number is the 1-based list position, so the third bill shows "3", not
                // a stored id.
                hashmap.put("slno", String.valueOf(i + 1));
                hashmap.put("billno", salesBillNos[i]);
                hashmap.put("cust", customerName);
                hashmap.put("total", grandTotals[i]);
                hashmap.put("paid", paidAmounts[i]);

                salesRows.add(hashmap);
                i++;
            }
            c.close();
            // From-names and view ids pair up by position, for example slno to tv_slno and billno
            // to tv_SBillNo. Reordering one array without the other puts values under the wrong
            // columns.
            salesAdapter = new SimpleAdapter(CashStatementReport.this, salesRows, R.layout.sales_cash_report, new String[]{"slno", "billno", "cust", "total", "paid"}, new int[]{R.id.tv_slno,
                    R.id.tv_SBillNo, R.id.tv_SCName, R.id.tv_STotal, R.id.tv_SPaid});
            salesListView.setAdapter(salesAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; any view other than the two date fields does nothing.
        int m = v.getId();
        if (m == R.id.et_from) {
            fromDatePicker.show();
        } else if (m == R.id.et_to) {
            toDatePicker.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_statement_report);
        // These encrypted preferences supply the LANGUAGE setting read below.
        prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
        prefsEditor = prefs.edit();
        prefsEditor.apply();
        totalCashLabel = findViewById(R.id.txttotal);
        receiptCashLabel = findViewById(R.id.txtreceiptcash);
        salesCashLabel = findViewById(R.id.totalAmount);

        // The same ids appear in the row layouts' id arrays; looked up here they resolve in the
        // activity layout, and their text is replaced by language below.
        slnoLabel = findViewById(R.id.tv_slno);
        billNoLabel = findViewById(R.id.tv_SBillNo);
        nameLabel = findViewById(R.id.tv_SCName);
        totalLabel = findViewById(R.id.tv_STotal);
        paidLabel = findViewById(R.id.tv_SPaid);
        dueLabel = findViewById(R.id.tv_SDue);
        receiptDueLabel = findViewById(R.id.tv_RDue);
        receiptPaidLabel = findViewById(R.id.tv_RPaid);
        receiptTotalLabel = findViewById(R.id.tv_RTotal);
        receiptNameLabel = findViewById(R.id.tv_RCName);
        receiptBillNoLabel = findViewById(R.id.tv_RBillNo);
        rcnoLabel = findViewById(R.id.tv_rcno);

        fromDateField = findViewById(R.id.et_from);
        fromDateField.setInputType(InputType.TYPE_NULL);
        fromDateField.requestFocus();
        fromDateField.setFocusable(false);

        toDateField = findViewById(R.id.et_to);
        toDateField.setInputType(InputType.TYPE_NULL);
        toDateField.requestFocus();
        fromDateField.setFocusable(false);

        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // The database is opened here, before the loaders at the end of onCreate query it.
        reportDatabase = new DatabaseManager(this);
        reportDatabase.open();

        receiptListView = findViewById(R.id.listView_E1);
        receiptCashTotal = findViewById(R.id.receipt_cash);
        salesCashTotal = findViewById(R.id.SalesCash);
        grandCashView = findViewById(R.id.total_cash);

        salesListView = findViewById(R.id.listView_E);

        salesRows = new ArrayList<>();
        receiptRows = new ArrayList<>();

        fromDateField.setInputType(InputType.TYPE_NULL);
        // Both date fields are hidden, so the range stays at the today value written by initDates.
        fromDateField.setVisibility(View.GONE);
        toDateField.setInputType(InputType.TYPE_NULL);
        toDateField.setVisibility(View.GONE);
        // Any LANGUAGE value other than ENGLISH or ARABIC, including an unset one that defaults to
        // "", keeps the layout's own label text.
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            salesCashLabel.setText(R.string.sales_cash_E);
            totalCashLabel.setText(R.string.total_cash_E);
            slnoLabel.setText(R.string.slno);
            billNoLabel.setText(R.string.billno_new_E);
            nameLabel.setText(R.string.name_E);
            totalLabel.setText(R.string.total);
            paidLabel.setText(R.string.paidE);
            dueLabel.setText(R.string.dueamt_english);
            receiptCashLabel.setText(R.string.receipt_cash_E);
            receiptDueLabel.setText(R.string.dueamt_english);
            receiptPaidLabel.setText(R.string.paidE);
            receiptTotalLabel.setText(R.string.total);
            receiptNameLabel.setText(R.string.name_E);
            receiptBillNoLabel.setText(R.string.billno_new_E);
            rcnoLabel.setText(R.string.slno);
        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            slnoLabel.setText(R.string.slno_A);
            totalCashLabel.setText(R.string.total_cash_A);
            salesCashLabel.setText(R.string.sales_cash_A);
            receiptCashLabel.setText(R.string.receipt_cash_A);
            billNoLabel.setText(R.string.billno_new_A);
            nameLabel.setText(R.string.nameA);
            totalLabel.setText(R.string.total_A);
            paidLabel.setText(R.string.paidA);
            dueLabel.setText(R.string.dueamt_arabic);
            receiptDueLabel.setText(R.string.dueamt_arabic);
            receiptPaidLabel.setText(R.string.paidA);
            receiptTotalLabel.setText(R.string.total_A);
            receiptNameLabel.setText(R.string.nameA);
            receiptBillNoLabel.setText(R.string.billno_new_A);
            rcnoLabel.setText(R.string.slno_A);
        }
        // initDates runs before the loaders because both read their range from the date fields'
        // text.
        this.initDates();
        loadSales();
        loadReceipts();
    }
}
