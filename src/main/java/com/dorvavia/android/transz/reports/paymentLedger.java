/*
 * Shows a supplier payment ledger. The user picks a from date and a to date through date dialogs,
 * then chooses a supplier from an autocomplete list of names read from DatabaseManager. Choosing a
 * supplier resolves its UUID and calls loadLedger. loadLedger lists that supplier's purchase bills
 * in the range that received a payment in the range, fills the totals views and computes the due
 * amount. The totals views double as state, because the due figure is parsed back from their text.
 * Tapping a listed bill stores its figures in AppConstants fields and opens
 * PaymentledgerReportActivity.
 */
package com.dorvavia.android.transz.reports;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.db.DatabaseManager;
import app.sync.AppConstants;

import com.dorvavia.android.transz.PaymentledgerReportActivity;
import com.dorvavia.android.transz.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import app.util.EncryptedPreferencesKt;

/**
 * Lint's Range check is suppressed because results of getColumnIndex go straight into cursor
 * getters; each read assumes the named column exists in the query result.
 */
@SuppressLint("Range")
public class paymentLedger extends AppCompatActivity implements View.OnClickListener {
    /**
     * Parallel arrays with one slot per ledger cursor row, refilled on each load; index i in each
     * array refers to the same bill, including bills that are later left out of the list.
     */
    String[] billDates;
    String[] billNos;
    String[] billIds;
    String[] billNetTotals;
    String[] billPaidAmounts;
    String[] billBalances;
    String[] billSupplierIds;
    String[] shopNames;
    /**
     * UUID of the supplier picked in the autocomplete. It is set only when the name lookup finds a
     * row, so otherwise it keeps its earlier value, which is null before any match.
     */
    String selectedShopId;
    /**
     * Backing list of the SimpleAdapter, holding only bills that passed the payment filter. It is
     * cleared rather than replaced, so an adapter still bound to it sees the change.
     */
    ArrayList<HashMap<String, String>> billRows;
    EditText fromDateField;
    EditText toDateField;
    ListAdapter billAdapter;
    AutoCompleteTextView shopNameInput;
    ArrayAdapter<String> shopAdapter;
    ListView billList;
    /**
     * netTotalView, cashPaidView and paymentView hold the three totals as text. loadLedger parses
     * them back to compute dueView, so each must hold a string that parses as a float.
     */
    TextView netTotalView;
    TextView cashPaidView;
    TextView paymentView;
    TextView dueView;
    TextView cashPaidLabel;
    TextView receiptLabel;
    TextView netTotalLabel;
    TextView balanceLabel;
    TextView dateHeader;
    TextView netTotalHeader;
    TextView paidHeader;
    TextView balanceHeader;
    TextView receiptHeader;
    TextView billNoHeader;
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;
    /**
     * Uses yyyy-MM-dd in Locale.US, so the field text keeps ASCII digits whatever the device
     * locale; these strings go to the database queries as they are.
     */
    private SimpleDateFormat dateFormat;
    public SharedPreferences preferences;
    private DatabaseManager database;
    public SharedPreferences.Editor preferencesEditor;
    private InputMethodManager inputMethodManager;

    /**
     * Reloads the supplier names into shopNames and binds them to the autocomplete; the shop text
     * watcher also validates typed input against shopNames.
     */
    private void loadShopNames() {
        shopNames = database.getSupplierNames2();
        shopAdapter = new ArrayAdapter<>(this, R.layout.item, shopNames);
        shopNameInput.setAdapter(shopAdapter);
    }

    /**
     * Runs when a suggestion is picked. It resolves the typed name, ignoring case, to a supplier
     * UUID and hides the keyboard on a match, then reloads the ledger even when no match was
     * found.
     */
    private void onShopSelected(AdapterView<?> parent, View view, int pos,
                                          long id) {
        Cursor ledgerShops = database.getSupplierByNameIgnoreCase(shopNameInput.getText().toString());
        if (ledgerShops != null && ledgerShops.getCount() > 0) {
            ledgerShops.moveToFirst();
            selectedShopId = ledgerShops.getString(ledgerShops.getColumnIndex("UUID"));
            inputMethodManager.hideSoftInputFromWindow(shopNameInput.getWindowToken(), 0);
        }
        // This close sits in its own null check, so an empty but non-null cursor is still
        // released.
        if (ledgerShops != null) {
            ledgerShops.close();
        }
        loadLedger();
    }

    /**
     * Rebuilds the list and totals for selectedShopId over the chosen dates. Choosing a supplier
     * is the only call site here, so dates must be picked first; changing a date afterwards does
     * not refresh the ledger.
     */
    private void loadLedger() {
        // A missing date marks its field. The query is skipped when either date is
        // empty.
        if (fromDateField.getText().toString().isEmpty()) {
            fromDateField.setError("plz select date");
        }
        if (toDateField.getText().toString().isEmpty()) {
            toDateField.setError("plz select date");
        } else if (!fromDateField.getText().toString().isEmpty()) {
            float totalPaidAmount;
            float totalBalance;
            String paymentAmount;
            Cursor ledgerCursor = database.getCreditPurchasesBySupplier(
                    fromDateField.getText().toString(), toDateField.getText().toString(), selectedShopId);
            // Old rows are dropped and the current adapter is notified before the new query, so
            // the list empties even when the ledger cursor turns out null.
            if (billRows.size() > 0) {
                billRows.clear();
                if (billAdapter != null) {
                    ((SimpleAdapter) billAdapter).notifyDataSetChanged();
                }
            }
            // Totals are reset to 0.0; if the ledger cursor is null they stay at 0.0 and the list
            // is not rebuilt.
            netTotalView.setText(String.valueOf(0.0F));
            cashPaidView.setText(String.valueOf(0.0F));
            dueView.setText(String.valueOf(0.0F));
            // The supplier-wide payments cursor only gates the lookup: when it has rows, the first
            // element of the date-ranged paid total is shown; otherwise 0 is shown.
            Cursor paymentCursor = database.getSupplierPayments(selectedShopId);
            if (paymentCursor != null && paymentCursor.getCount() > 0) {
                String[] paymentData = database.getPaidAmountByDateAndSupplier(fromDateField.getText().toString(), toDateField.getText().toString(), selectedShopId);
                Log.d("PaymentLedger", "loadDataBasedOnCustomer: tot_reciept: " + paymentData[0]);
                paymentView.setText(paymentData[0]);
            } else {
                paymentView.setText("0");
            }
            if (paymentCursor != null) {
                paymentCursor.close();
            }
            totalPaidAmount = 0.0F;
            totalBalance = 0.0F;
            if (ledgerCursor != null) {
                Log.d("PaymentLedger", "loadDataBasedOnCustomer: cursor: not null");
                // Arrays are sized to the full row count, and index advances on every row whether
                // it is kept or not, so writes never pass the end.
                billDates = new String[ledgerCursor.getCount()];
                billNos = new String[ledgerCursor.getCount()];
                billIds = new String[ledgerCursor.getCount()];
                billNetTotals = new String[ledgerCursor.getCount()];
                billPaidAmounts = new String[ledgerCursor.getCount()];
                billBalances = new String[ledgerCursor.getCount()];
                billSupplierIds = new String[ledgerCursor.getCount()];
                int index = 0;

                // The outer loop runs once: the inner loop drains the cursor, and the break
                // follows the totals.
                while (true) {
                    while (ledgerCursor.moveToNext()) {
                        billDates[index] = ledgerCursor.getString(ledgerCursor.getColumnIndex("PURCHASE_BILL_DATE"));
                        billNos[index] = ledgerCursor.getString(ledgerCursor.getColumnIndex("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM"));
                        billNetTotals[index] = ledgerCursor.getString(ledgerCursor.getColumnIndex("PURCHASE_GRAND_TOTAL"));
                        billPaidAmounts[index] = ledgerCursor.getString(ledgerCursor.getColumnIndex("PURCHASE_PAID_AMOUNT"));
                        billBalances[index] = ledgerCursor.getString(ledgerCursor.getColumnIndex("PURCHASE_BALANCE_AMOUNT"));
                        billSupplierIds[index] = ledgerCursor.getString(ledgerCursor.getColumnIndex("PURCHASE_SUPPLIER_ID"));
                        Log.d("PaymentLedger", "loadDataBasedOnCustomer: billDate: " + billDates[index]);
                        Log.d("PaymentLedger", "loadDataBasedOnCustomer: billNo: " + billNos[index]);
                        Log.d("PaymentLedger", "loadDataBasedOnCustomer: billNetTotal: " + billNetTotals[index]);
                        Log.d("PaymentLedger", "loadDataBasedOnCustomer: billPaid: " + billPaidAmounts[index]);
                        Log.d("PaymentLedger", "loadDataBasedOnCustomer: billBalance: " + billBalances[index]);
                        Log.d("PaymentLedger", "loadDataBasedOnCustomer: receiptSupplierID: " + billSupplierIds[index]);
                        // Looks up the payment for this bill within the range, matched by supplier
                        // ID and bill number; with no rows, the bill's payment is 0.
                        Cursor paymentResult = database.getPurchasePayments(billSupplierIds[index], billNos[index], fromDateField.getText().toString(), toDateField.getText().toString());
                        if (paymentResult.getCount() > 0) {
                            Log.d("hhhhhh", "hhhhh");
                            String[] paidData = database.getPurchasePaidAmount(billSupplierIds[index], billNos[index], fromDateField.getText().toString(), toDateField.getText().toString());
                            Log.d("ggggg", paidData[0]);
                            paymentAmount = paidData[0];
                        } else {
                            Log.d("hhhhhh", "noooooo");
                            paymentAmount = "0";
                        }
                        // Closed on every row, so the one cursor opened per bill does not stay
                        // open.
                        paymentResult.close();

                        HashMap<String, String> row = new HashMap<>();
                        row.put("bill_date", billDates[index]);
                        row.put("bill_no", billNos[index]);
                        row.put("bill_nettotal", billNetTotals[index]);
                        row.put("bill_paid", billPaidAmounts[index]);
                        row.put("bill_balance", billBalances[index]);
                        row.put("payment_paid", paymentAmount);
                        // The bill number is stored twice, under bill_no and prefix, feeding two
                        // separate views in the row layout.
                        row.put("prefix", billNos[index]);

                        // Only bills with a payment in the selected range are listed and summed
                        if (!(Float.valueOf(Float.parseFloat(paymentAmount)) <= 0.0F)) {
                            // totalPaidAmount sums the net total of each kept bill, and
                            // totalBalance sums its paid amount; they feed netTotalView and
                            // cashPaidView. The amounts must parse as floats or parseFloat throws.
                            totalPaidAmount += Float.parseFloat(billNetTotals[index]);
                            totalBalance += Float.parseFloat(billPaidAmounts[index]);
                            billRows.add(row);
                        }

                        ++index;
                    }
                    ledgerCursor.close();

                    netTotalView.setText(String.valueOf(totalPaidAmount));
                    cashPaidView.setText(String.valueOf(totalBalance));
                    // The key array and the view ID array pair up by position: bill_date goes to
                    // Date_U, bill_no to BillNo_U, and so on down to prefix into prefix_BillNo.
                    billAdapter = new SimpleAdapter(this, billRows, R.layout.sales_credit_ledger, new String[]{"bill_date", "bill_no", "bill_nettotal", "bill_paid", "bill_balance", "payment_paid", "prefix"}, new int[]{R.id.Date_U, R.id.BillNo_U, R.id.Nettotal_U, R.id.PaidAmount_U, R.id.BalanceAmount_U, R.id.ReceiptAmount_U, R.id.prefix_BillNo});
                    billList.setAdapter(billAdapter);
                    // Due is the summed net total minus the summed paid amount minus the
                    // supplier's payments in range. For example, net 1000, paid 300 and payment
                    // 200 give 1000 - (300 + 200) = 500.0.
                    Float totalNet = Float.valueOf(netTotalView.getText().toString());
                    Float totalPaid = Float.valueOf(cashPaidView.getText().toString());
                    Float totalPayment = Float.valueOf(paymentView.getText().toString());
                    Float totalPrevNet = Float.valueOf(totalNet - (totalPaid + totalPayment));
                    paymentAmount = String.valueOf(totalPrevNet);
                    dueView.setText(paymentAmount);
                    break;
                }
            }

            // Set on each load, replacing the earlier listener. It reads the clicked row's
            // displayed text rather than the arrays, because positions in billRows differ from
            // array indexes once bills are filtered out.
            billList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView billNo = view.findViewById(R.id.BillNo_U);
                    TextView netTotal = view.findViewById(R.id.Nettotal_U);
                    TextView paidAmount = view.findViewById(R.id.PaidAmount_U);
                    TextView paymentAmount = view.findViewById(R.id.ReceiptAmount_U);
                    // Values reach the report activity through static AppConstants fields rather
                    // than Intent extras, so they must be set before startActivity.
                    AppConstants.selectedBillNo = billNo.getText().toString();
                    AppConstants.selectedNetTotal = netTotal.getText().toString();
                    AppConstants.selectedPaidAmount = paidAmount.getText().toString();
                    AppConstants.selectedPaymentAmount = paymentAmount.getText().toString();
                    Intent intent = new Intent(getBaseContext(), PaymentledgerReportActivity.class);
                    startActivity(intent);
                }
            });
        }

    }

    /**
     * Both dialogs open on the current date. Picking a date writes it through dateFormat into the
     * field, which fires that field's text watcher and clears its error; dateFormat must exist
     * before any pick happens.
     */
    private void setupDatePickers() {
        fromDateField.setOnClickListener(this);
        toDateField.setOnClickListener(this);
        Calendar calendar = Calendar.getInstance();
        fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                // DatePicker months are zero-based like Calendar's, so month passes through
                // without adjustment.
                calendar.set(year, month, dayOfMonth);
                fromDateField.setText(dateFormat.format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, dayOfMonth);
                toDateField.setText(dateFormat.format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onClick(View view) {
        // Routes clicks from the two date fields to their dialogs; other views are ignored.
        int id = view.getId();
        if (id == R.id.et_from) {
            fromDatePicker.show();
        } else if (id == R.id.et_to) {
            toDatePicker.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_ledger);
        // The database is opened here and serves every query in this activity.
        this.database = new DatabaseManager(this);
        this.database.open();
        this.preferences = EncryptedPreferencesKt.createEncryptedPreferences(this);
        this.preferencesEditor = this.preferences.edit();
        this.preferencesEditor.apply();
        this.cashPaidLabel = findViewById(R.id.txtcash_amt);
        this.receiptLabel = findViewById(R.id.txtreceipt_amt);
        this.netTotalLabel = findViewById(R.id.totalAmount_A);
        this.dateHeader = findViewById(R.id.Date_U);
        this.netTotalHeader = findViewById(R.id.Nettotal_U);
        this.paidHeader = findViewById(R.id.PaidAmount_U);
        this.balanceHeader = findViewById(R.id.BalanceAmount_U);
        this.receiptHeader = findViewById(R.id.ReceiptAmount_U);
        this.billNoHeader = findViewById(R.id.BillNo_U);
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        this.fromDateField = findViewById(R.id.et_from);
        // Input type 0 and no focus keep the keyboard away, so dates are entered only through the
        // picker dialogs.
        this.fromDateField.setInputType(0);
        this.toDateField = findViewById(R.id.et_to);
        this.toDateField.setInputType(0);
        this.fromDateField.setFocusable(false);
        this.toDateField.setFocusable(false);

        // billRows is created before any load, because loadLedger calls size on it.
        this.billRows = new ArrayList<>();
        this.shopNameInput = findViewById(R.id.autoShopname);
        this.billList = findViewById(R.id.list_E);
        this.netTotalView = findViewById(R.id.nettotal_new);
        this.cashPaidView = findViewById(R.id.cashpaid_new);
        this.balanceLabel = findViewById(R.id.txtBalance_A);
        this.paymentView = findViewById(R.id.payment);
        this.dueView =  findViewById(R.id.due_amount_new);
        this.inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Labels follow the stored LANGUAGE value; any other value, including a missing one read
        // as empty, leaves the layout's own text.
        if (this.preferences.getString("LANGUAGE", "").equals("ENGLISH")) {
            this.fromDateField.setHint(R.string.from_E);
            this.cashPaidLabel.setText(R.string.cash_paid_E);
            this.netTotalLabel.setText(R.string.nettotal_E);
            this.receiptLabel.setText("Payment:");
            this.toDateField.setHint(R.string.to_E);
            this.shopNameInput.setHint("Supplier");
            this.dateHeader.setText(R.string.date_E);
            this.netTotalHeader.setText(R.string.nettotalE);
            this.paidHeader.setText(R.string.paidE);
            this.balanceHeader.setText(R.string.bal_E);
            this.receiptHeader.setText("Payment");
            this.billNoHeader.setText(R.string.billno_E);
            this.balanceLabel.setText("Due");
        } else if (this.preferences.getString("LANGUAGE", "").equals("ARABIC")) {
            this.fromDateField.setHint(R.string.from_A);
            // This sets the input's text rather than a hint; the shop watcher is not attached yet,
            // so no error is raised here.
            this.shopNameInput.setText(R.string.shop_name_A);
            this.receiptLabel.setText(R.string.receipt_A);
            this.cashPaidLabel.setText(R.string.cash_paid_A);
            this.toDateField.setHint(R.string.to_A);
            this.dateHeader.setText(R.string.date_A);
            this.netTotalHeader.setText(R.string.nettotalA);
            this.paidHeader.setText(R.string.paidA);
            this.netTotalLabel.setText(R.string.nettotal_A);
            this.balanceHeader.setText(R.string.balA);
            this.receiptHeader.setText(R.string.receiptA);
            this.billNoHeader.setText(R.string.billno_A);
            this.balanceLabel.setText(R.string.balance_A);
        }

        // Names load before the watcher that checks against them is attached.
        loadShopNames();

        shopNameInput.setOnItemClickListener((parent, view, position, id) -> onShopSelected(parent, view, position, id));

        shopNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check is an exact, case-sensitive match against the loaded names, while
                // onShopSelected looks names up ignoring case; an empty field is not flagged.
                if (shopNameInput.getText().toString().isEmpty() || Arrays.asList(shopNames).contains(shopNameInput.getText().toString())) {
                    shopNameInput.setError(null);
                } else {
                    shopNameInput.setError("invalid");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        toDateField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the error that loadLedger set once a date arrives, and sets it again if
                // the text is emptied.
                if (toDateField.getText().toString().isEmpty()) {
                    toDateField.setError("plz select date");
                } else {
                    toDateField.setError(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        fromDateField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (fromDateField.getText().toString().isEmpty()) {
                    fromDateField.setError("plz select date");
                } else {
                    fromDateField.setError(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        setupDatePickers();

        // Registers the same listener already set in setupDatePickers; a view keeps only one click
        // listener, so each click opens a dialog once.
        toDateField.setOnClickListener(this);
        fromDateField.setOnClickListener(this);
    }

}
