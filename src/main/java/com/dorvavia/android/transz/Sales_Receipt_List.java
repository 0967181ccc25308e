/*
 * Lists sales receipts from the local database and filters them three ways: by bill number, by
 * customer or shop name, and by a from/to date range. onCreate opens the DatabaseManager and sets
 * the header labels from the stored LANGUAGE preference. It then loads the autocomplete
 * suggestions, puts today's date in both date fields and wires the listeners. Each filter method
 * closes the previous receipt cursor and runs a new query. It then rebuilds the shared receiptRows
 * list and the per-column arrays and installs a fresh SimpleAdapter on the ListView. The bill and
 * shop filters also write totals into the summary TextViews.
 */
package com.dorvavia.android.transz;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import app.db.DatabaseManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Suppresses lint's warning that getColumnIndex can return -1; every cursor read in this class
 * passes that index straight into getString.
 */
@SuppressLint("Range")
public class Sales_Receipt_List extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener
{
    /**
     * Both dialogs are built in setupDatePickers at the end of onCreate, so they are null until
     * then and onClick relies on that call having run.
     */
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;
    /**
     * Shared by both picker callbacks so the dates they write use the same yyyy-MM-dd pattern as
     * the date onCreate writes.
     */
    private SimpleDateFormat dateFormat;
    EditText fromDateInput;
    EditText toDateInput;

    TextView dateView;
    TextView paymentNoView;
    TextView nameView;
    TextView oldDueView;
    TextView amountView;
    TextView billNoView;

    /**
     * netTotalView, paidAmountView and balanceView are written by both the bill and the shop
     * filters. receiptView, dueAmountView, cashPaidView and netTotalNewView are written only by
     * the shop filter.
     */
    TextView netTotalView;
    TextView paidAmountView;
    TextView balanceView;
    TextView receiptView;
    TextView dueAmountView;
    TextView cashPaidView;
    TextView netTotalNewView;

    /**
     * Holds one map per displayed receipt, keyed receipt_date, receipt_no, receipt_name,
     * receipt_olddue, receipt_amount and receipt_billno. The same list object is handed to every
     * SimpleAdapter, so clearing it empties whatever the list currently shows.
     */
    ArrayList<HashMap<String,String>> receiptRows;
    ListView receiptList;
    AutoCompleteTextView billNumberInput;
    AutoCompleteTextView shopNameInput;

    String[] shopNames;
    ArrayAdapter<String> shopNameAdapter;
    String[] billNumbers;
    ArrayAdapter<String> billNumberAdapter;

    /**
     * Holds the latest receipt query; each fill method closes it before replacing it, so at most
     * one receipt cursor is held at a time.
     */
    Cursor receiptCursor;
    ListAdapter receiptAdapter;

    /**
     * Reallocated on every fill to the cursor's row count and filled in step with the loop
     * counter; they hold only the most recent query's columns.
     */
    String[] dates;
    String[] receiptNumbers;
    String[] customerNames;
    String[] salesAmounts;
    String[] oldDues;
    String[] salesIds;
    String[] customerIds;

    /**
     * Written only by the bill-number filter, from the last row getBillDetails2 returns.
     */
    String grandTotal; String paidAmount; String balanceAmount;

    private DatabaseManager database;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales__receipt__list);

        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        database = new DatabaseManager(this);
        database.open();

        // Only the LANGUAGE string of these preferences is read in this class.
        preferences = app.util.EncryptedPreferencesKt.createEncryptedPreferences(this);
        preferencesEditor =  preferences.edit();
        preferencesEditor.apply();

        receiptRows = new ArrayList<>() ;

        dateView=(TextView)findViewById(R.id.Date_U);
        billNumberInput=(AutoCompleteTextView)findViewById(R.id.autoBillNum);
        shopNameInput=(AutoCompleteTextView)findViewById(R.id.autoShopname);
        receiptList=(ListView)findViewById(R.id.list_E);
        netTotalView = (TextView)findViewById(R.id.nettotal);
        paidAmountView = (TextView)findViewById(R.id.paid_amount);
        balanceView = (TextView)findViewById(R.id.balance);
        receiptView = (TextView)findViewById(R.id.receipt);
        dueAmountView = (TextView)findViewById(R.id.due_amount_new);
        cashPaidView = (TextView)findViewById(R.id.cashpaid_new);
        netTotalNewView = (TextView)findViewById(R.id.nettotal_new);

        fromDateInput=(EditText)findViewById(R.id.et_from);
        // With no input type and no focus, the field opens no keyboard and cannot be typed into.
        // Its text changes only through onCreate and the picker callbacks, so the date query
        // always receives yyyy-MM-dd text.
        fromDateInput.setInputType(InputType.TYPE_NULL);
        fromDateInput.requestFocus();
        fromDateInput.setFocusable(false);

        toDateInput=(EditText)findViewById(R.id.et_to);
        toDateInput.setInputType(InputType.TYPE_NULL);
        toDateInput.requestFocus();
        toDateInput.setFocusable(false);

        paymentNoView=(TextView)findViewById(R.id.Paymentno_U);
        oldDueView=(TextView)findViewById(R.id.OldDue_U);
        nameView=(TextView)findViewById(R.id.Name_U);
        amountView=(TextView)findViewById(R.id.Amount_U);
        billNoView=(TextView)findViewById(R.id.BillNo_U);

        // Any LANGUAGE value other than ENGLISH or ARABIC, including a missing one read as an
        // empty string, leaves the layout's own header texts. The Arabic branch leaves billNoView
        // with its layout text, while the English branch sets it from a literal.
        if(preferences.getString("LANGUAGE","").equals("ENGLISH")){

            dateView.setText(R.string.date_E);
            paymentNoView.setText(R.string.NoE);
            nameView.setText(R.string.NameE);
            oldDueView.setText(R.string.old_due_E);
            amountView.setText(R.string.AmountEnglish);
            billNoView.setText("BillNo");

        }else if(preferences.getString("LANGUAGE","").equals("ARABIC")){

            dateView.setText(R.string.date_A);
            paymentNoView.setText(R.string.NoA);
            nameView.setText(R.string.NameA);
            oldDueView.setText(R.string.old_due_A);
            amountView.setText(R.string.AmountArabic);

        }

        if(receiptRows.size()>0){receiptRows.clear();}

        // Both fields start on today's date, but no receipts are loaded here. The list stays empty
        // until a date is picked or text is typed into one of the two search fields.
        Date c = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String formattedDate = df.format(c);

        System.out.println(formattedDate);

        fromDateInput.setText(formattedDate);
        toDateInput.setText(formattedDate);

        // Suggestion arrays are read once here; bill numbers are fetched again whenever a bill
        // suggestion is chosen.
        loadBillNumbers();
        loadShopNames();

        fromDateInput.setOnClickListener(this);
        toDateInput.setOnClickListener(this);

        // onTextChanged runs on every edit, including text placed by choosing a suggestion, so
        // each keystroke runs a fresh customer-name query on the field's whole current text.
        shopNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                loadReceiptsByShopName(shopNameInput.getText().toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // As with the shop field, every change to the bill field reruns the bill-number search
        // with the full current text.
        billNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                loadReceiptsByBillNumber(billNumberInput.getText().toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Choosing a bill suggestion fetches the sales id list again, so the dropdown reflects the
        // database as it is now.
        billNumberInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {

                loadBillNumbers();

            }
        });

        setupDatePickers();

    }

    /**
     * Wraps the database's sales ids in an ArrayAdapter using R.layout.item rows. The
     * AutoCompleteTextView filters these against what the user types.
     */
    private void loadBillNumbers() {

        billNumbers = database.getSalesIds();
        billNumberAdapter = new ArrayAdapter<>(Sales_Receipt_List.this,R.layout.item, billNumbers);
        billNumberInput.setAdapter(billNumberAdapter);

    }
    /**
     * Looks up one bill's totals and then its receipts, using the same text as the bill number and
     * as the sales id.
     */
    private void loadReceiptsByBillNumber(String searchText) {

        if (receiptCursor != null) {
            receiptCursor.close();
        }
        receiptCursor = null;

        // Only the last matching row's totals survive the loop. With no match, the three fields
        // stay null and the views are cleared.
        grandTotal = null;
        paidAmount = null;
        balanceAmount = null;
        // getBillDetails2 returns null when no bill has this number.
        Cursor productSearchCursor = database.getBillDetails2(searchText);
        if (productSearchCursor != null) {
            while (productSearchCursor.moveToNext()) {

                grandTotal=productSearchCursor.getString(productSearchCursor.getColumnIndex("GRAND_TOTAL"));
                paidAmount=productSearchCursor.getString(productSearchCursor.getColumnIndex("PAID_AMOUNT"));
                balanceAmount=productSearchCursor.getString(productSearchCursor.getColumnIndex("BALANCE_AMOUNT"));

            }
            productSearchCursor.close();
        }
        netTotalView.setText(grandTotal);
        balanceView.setText(balanceAmount);
        paidAmountView.setText(paidAmount);

        // The receipts query uses the same text as the totals lookup above, so the header totals
        // and the list describe the same bill.
        receiptCursor = database.findReceiptsBySalesId(searchText);

        if(receiptRows.size()>0){receiptRows.clear();}

        // Any exception stops the fill. Rows already added stay in receiptRows, and onFillFailed
        // logs it and tells the earlier adapter about them.
        try{
            if(receiptCursor !=null) {

                // Sizing each array to getCount keeps the counter in range. With three rows the
                // arrays have length 3 and the loop writes indexes 0, 1 and 2.
                dates = new String[receiptCursor.getCount()];
                salesAmounts = new String[receiptCursor.getCount()];
                customerNames = new String[receiptCursor.getCount()];
                receiptNumbers = new String[receiptCursor.getCount()];
                oldDues = new String[receiptCursor.getCount()];
                salesIds = new String[receiptCursor.getCount()];

                int i =0;
                while(receiptCursor.moveToNext()) {
                    dates[i] = receiptCursor.getString(receiptCursor.getColumnIndex("S_DATE"));
                    receiptNumbers[i] = receiptCursor.getString(receiptCursor.getColumnIndex("RECEIPT_NO"));
                    customerNames[i] = receiptCursor.getString(receiptCursor.getColumnIndex("CUSTOMERNAME"));
                    oldDues[i] = receiptCursor.getString(receiptCursor.getColumnIndex("OLD_DUE"));
                    salesAmounts[i] = receiptCursor.getString(receiptCursor.getColumnIndex("SALES_AMMOUNT"));
                    salesIds[i] = receiptCursor.getString(receiptCursor.getColumnIndex("SALES_ID"));

                    HashMap<String, String> map = new HashMap<>();
                    map.put("receipt_date",dates[i]);
                    map.put("receipt_no",receiptNumbers[i]);
                    map.put("receipt_name",customerNames[i]);
                    map.put("receipt_olddue",oldDues[i]);
                    map.put("receipt_amount",salesAmounts[i]);
                    map.put("receipt_billno",salesIds[i]);

                    // Logs each row's date under tag1.
                    Log.d("tag1", dates[i]);

                    receiptRows.add(map);

                    i++;
                }
                // The from-keys and to-ids pair by position: receipt_date to Date_U,
                // receipt_billno to BillNo_U, receipt_no to Paymentno_U, receipt_name to Name_U,
                // receipt_olddue to OldDue_U and receipt_amount to Amount_U. The row layout reuses
                // the header's view ids.
                receiptAdapter = new SimpleAdapter(
                        Sales_Receipt_List.this,
                        receiptRows,
                        R.layout.sales_receipt_update_e,
                        new String[]{"receipt_date","receipt_billno","receipt_no","receipt_name","receipt_olddue","receipt_amount"},
                        new int[]{R.id.Date_U,R.id.BillNo_U,R.id.Paymentno_U,R.id.Name_U,R.id.OldDue_U,R.id.Amount_U}
                );

                receiptList.setAdapter(receiptAdapter);

            } else if (receiptAdapter instanceof SimpleAdapter) {
                // No receipt matches: the earlier adapter is told its rows were emptied.
                ((SimpleAdapter) receiptAdapter).notifyDataSetChanged();
            }
        } catch (Exception e) {
            onFillFailed(e);
        }

    }

    /**
     * Reports a failed fill and lets the list's current adapter see the changed rows.
     */
    private void onFillFailed(Exception e) {
        // Logs with the stack trace under the class name. The instanceof check is also false while
        // receiptAdapter is still null before any successful fill, so nothing is notified then.
        Log.e("Sales_Receipt_List", "Receipt list fill failed", e);
        if (receiptAdapter instanceof SimpleAdapter) {
            ((SimpleAdapter) receiptAdapter).notifyDataSetChanged();
        }
    }

    /**
     * Searches receipts by customer name and fills the shop-level summary. It shows the customer's
     * paid sum, credit totals and a derived due amount alongside the receipt rows.
     */
    private void loadReceiptsByShopName(String searchText) {

        if (receiptCursor != null) {
            receiptCursor.close();
        }
        receiptCursor = null;

        receiptCursor = database.getReceiptsByCustomerName(searchText);

        if(receiptRows.size()>0){receiptRows.clear();}

        try{
            if(receiptCursor !=null) {

                // The first element of the paid sum goes into receiptView before the loop; each
                // row later parses that view's text back as a number.
                String[] customerPaidSum = database.getCustomerPaidSum(searchText);
                receiptView.setText(customerPaidSum[0]);

                dates = new String[receiptCursor.getCount()];
                salesAmounts = new String[receiptCursor.getCount()];
                customerNames = new String[receiptCursor.getCount()];
                receiptNumbers = new String[receiptCursor.getCount()];
                oldDues = new String[receiptCursor.getCount()];
                salesIds = new String[receiptCursor.getCount()];
                customerIds = new String[receiptCursor.getCount()];
                int i =0;
                while(receiptCursor.moveToNext()) {
                    dates[i] = receiptCursor.getString(receiptCursor.getColumnIndex("S_DATE"));
                    receiptNumbers[i] = receiptCursor.getString(receiptCursor.getColumnIndex("RECEIPT_NO"));
                    customerNames[i] = receiptCursor.getString(receiptCursor.getColumnIndex("CUSTOMERNAME"));
                    oldDues[i] = receiptCursor.getString(receiptCursor.getColumnIndex("OLD_DUE"));
                    salesAmounts[i] = receiptCursor.getString(receiptCursor.getColumnIndex("SALES_AMMOUNT"));
                    customerIds[i] = receiptCursor.getString(receiptCursor.getColumnIndex("CUSTOMERID"));
                    salesIds[i] = receiptCursor.getString(receiptCursor.getColumnIndex("SALES_ID"));

                    // Credit totals are fetched per row for that row's customer id and overwrite
                    // the same views each time. After the loop the views show the totals of the
                    // last row's customer. Index 0 goes to both net-total views, index 1 to both
                    // paid views and index 2 to balance.
                    String[] customerCreditTotals = database.getCustomerCreditTotals(customerIds[i]);
                    netTotalView.setText(customerCreditTotals[0]);
                    netTotalNewView.setText(customerCreditTotals[0]);
                    cashPaidView.setText(customerCreditTotals[1]);
                    paidAmountView.setText(customerCreditTotals[1]);
                    balanceView.setText(customerCreditTotals[2]);

                    // The due amount is balance minus receipt, both parsed from the views' text: a
                    // balance of 150.0 and a receipt of 40.0 give "110.0". Text that is empty or
                    // not numeric throws here, which ends the fill through onFillFailed with the
                    // rows added so far.
                    Float receipt = Float.valueOf(receiptView.getText().toString());
                    Float balanceAmount = Float.valueOf(balanceView.getText().toString());
                    String dueAmount = String.valueOf(balanceAmount-receipt);
                    dueAmountView.setText(dueAmount);

                    HashMap<String, String> map = new HashMap<>();
                    map.put("receipt_date",dates[i]);
                    map.put("receipt_no",receiptNumbers[i]);
                    map.put("receipt_name",customerNames[i]);
                    map.put("receipt_olddue",oldDues[i]);
                    map.put("receipt_amount",salesAmounts[i]);
                    map.put("receipt_billno",salesIds[i]);

                    Log.d("tag1", dates[i]);

                    receiptRows.add(map);

                    i++;
                }
                receiptAdapter = new SimpleAdapter(
                        Sales_Receipt_List.this,
                        receiptRows,
                        R.layout.sales_receipt_update_e,
                        new String[]{"receipt_date","receipt_billno","receipt_no","receipt_name","receipt_olddue","receipt_amount"},
                        new int[]{R.id.Date_U,R.id.BillNo_U,R.id.Paymentno_U,R.id.Name_U,R.id.OldDue_U,R.id.Amount_U}
                );

                receiptList.setAdapter(receiptAdapter);

            } else if (receiptAdapter instanceof SimpleAdapter) {
                // No receipt matches: the earlier adapter is told its rows were emptied.
                ((SimpleAdapter) receiptAdapter).notifyDataSetChanged();
            }
        } catch (Exception e) {
            onFillFailed(e);
        }

    }
    /**
     * Wraps the distinct customer names in the shop field's suggestion adapter, using the same
     * R.layout.item rows as bill numbers.
     */
    private void loadShopNames() {

        shopNames = database.getDistinctCustomerNames();
        shopNameAdapter = new ArrayAdapter<>(Sales_Receipt_List.this, R.layout.item, shopNames);
        shopNameInput.setAdapter(shopNameAdapter);
    }

    /**
     * Reads the two date fields' current text as the range bounds. It fills the list without
     * touching any summary view, so those keep whatever the last bill or shop search wrote.
     */
    private void loadReceiptsByDateRange() {

        //Dates from to should be loaded

        if (receiptCursor != null) {
            receiptCursor.close();
        }
        receiptCursor = null;

        // Both bounds are passed as yyyy-MM-dd strings exactly as shown in the fields.
        receiptCursor=database.getReceiptsBetweenDates(fromDateInput.getText().toString(),
                toDateInput.getText().toString());

        if(receiptRows.size()>0){receiptRows.clear();}

        try{
            if(receiptCursor !=null) {

                dates = new String[receiptCursor.getCount()];
                salesAmounts = new String[receiptCursor.getCount()];
                customerNames = new String[receiptCursor.getCount()];
                receiptNumbers = new String[receiptCursor.getCount()];
                oldDues = new String[receiptCursor.getCount()];
                salesIds = new String[receiptCursor.getCount()];

                int i =0;
                while(receiptCursor.moveToNext()) {
                    dates[i] = receiptCursor.getString(receiptCursor.getColumnIndex("S_DATE"));
                    receiptNumbers[i] = receiptCursor.getString(receiptCursor.getColumnIndex("RECEIPT_NO"));
                    customerNames[i] = receiptCursor.getString(receiptCursor.getColumnIndex("CUSTOMERNAME"));
                    oldDues[i] = receiptCursor.getString(receiptCursor.getColumnIndex("OLD_DUE"));
                    salesAmounts[i] = receiptCursor.getString(receiptCursor.getColumnIndex("SALES_AMMOUNT"));
                    salesIds[i] = receiptCursor.getString(receiptCursor.getColumnIndex("SALES_ID"));

                    HashMap<String, String> map = new HashMap<>();
                    map.put("receipt_date",dates[i]);
                    map.put("receipt_no",receiptNumbers[i]);
                    map.put("receipt_name",customerNames[i]);
                    map.put("receipt_olddue",oldDues[i]);
                    map.put("receipt_amount",salesAmounts[i]);
                    map.put("receipt_billno",salesIds[i]);

                    Log.d("tag1", dates[i]);

                    receiptRows.add(map);

                    i++;
                }
                receiptAdapter = new SimpleAdapter(
                        Sales_Receipt_List.this,
                        receiptRows,
                        R.layout.sales_receipt_update_e,
                        new String[]{"receipt_date","receipt_billno","receipt_no","receipt_name","receipt_olddue","receipt_amount"},
                        new int[]{R.id.Date_U,R.id.BillNo_U,R.id.Paymentno_U,R.id.Name_U,R.id.OldDue_U,R.id.Amount_U}
                );

                receiptList.setAdapter(receiptAdapter);

            } else if (receiptAdapter instanceof SimpleAdapter) {
                // No receipt matches: the earlier adapter is told its rows were emptied.
                ((SimpleAdapter) receiptAdapter).notifyDataSetChanged();
            }
        } catch (Exception e) {
            onFillFailed(e);
        }

    }

    /**
     * Only the two date fields are registered with this listener; any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.et_from) {
            fromDatePicker.show();
        } else if (id == R.id.et_to) {
            toDatePicker.show();
        }
    }
    /**
     * Builds both dialogs opened on today's date. Each callback writes its own field and then
     * reloads by the range in both fields, so changing either end refreshes the list.
     */
    private void setupDatePickers() {
        fromDateInput.setOnClickListener(this);
        toDateInput.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();

        fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, as Calendar.set expects, so it is passed through
                // unchanged. Month 0 formats as 01 and the day is zero-padded to two digits. The
                // current time of day also kept by getInstance is dropped by the date-only format.
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                fromDateInput.setText(dateFormat.format(newDate.getTime()));

                loadReceiptsByDateRange();

            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // Mirrors the from-date dialog but writes the end of the range.
        toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                toDateInput.setText(dateFormat.format(newDate.getTime()));

                loadReceiptsByDateRange();

            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }
}
