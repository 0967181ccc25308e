/*
 * Shows a credit sales report for one retail shop over a chosen date range. onCreate opens the
 * database, binds the views, applies ENGLISH or ARABIC labels from encrypted preferences, fills
 * the shop autocomplete and wires the two date pickers. Choosing a shop resolves its UUID and
 * calls loadLedgerData, which converts the dd-MM-yyyy fields to yyyy-MM-dd, queries the bills,
 * lists only those with a receipt amount above zero and fills the totals. Tapping a listed bill
 * copies its figures into AppConstants and opens ReceiptLedgerActivity. The report loads only when
 * a shop is selected, so changing the dates alone does not reload it.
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
import android.text.InputType;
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

import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.ReceiptLedgerActivity;

import app.db.DatabaseManager;
import app.sync.AppConstants;
import app.util.EncryptedPreferencesKt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Suppresses the lint check on passing getColumnIndex results straight to the cursor getters;
 * getColumnIndex returns -1 for a missing column, and loadLedgerData and onShopSelected read every
 * column this way.
 */
@SuppressLint("Range")
public class SalesCreditReportActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Opened in onCreate and used for every lookup: shop names, the customer by shop, bills and
	 * receipt amounts.
	 */
	private DatabaseManager database;
	private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;
	private AutoCompleteTextView shopNameInput;
	public SharedPreferences preferences;
	public SharedPreferences.Editor preferencesEditor;
	/**
	 * Header labels whose text onCreate sets by language; with any other LANGUAGE value they keep
	 * the layout's text.
	 */
	private TextView cashLabel, receiptAmountLabel, dateLabel, netTotalLabel, paidLabel, balanceLabel, receiptLabel, totalAmountLabel, billNoLabel, balanceTextLabel;
    private EditText fromDateInput, toDateInput;
    private ListView itemList;
    /**
     * Summary views written by loadLedgerData: net total, cash paid, receipt total and due amount.
     */
    private TextView netTotalView, cashPaidView, receiptView, dueAmountView;

    /**
     * dateFormatter is the yyyy-MM-dd form passed to queries and read from the DATE column;
     * dd_MMM_yyyy is the dd-MM-yyyy form shown in the date fields and list rows.
     */
    private SimpleDateFormat dateFormatter, dd_MMM_yyyy;
	/**
	 * Set by loadShopNames; the shop text watcher checks typed text against this array by exact
	 * match.
	 */
	private String[] shopNames;
    /**
     * UUID of the selected shop; stays null until a lookup succeeds and keeps its last value when
     * a later lookup finds no row.
     */
    private String customerUuid;
	/**
	 * Backing list of the SimpleAdapter; each load clears and refills this same instance, so an
	 * adapter built earlier sees the changes.
	 */
	private ArrayList<HashMap<String, String>> listData;

	/**
	 * The col arrays are reallocated on each load to the cursor's row count and filled by index,
	 * one slot per cursor row, whether or not that row is listed.
	 */
	private String[] colDate;
	private String[] colBillnum;
	private String[] colInvNum;
	private String[] colNetTotal;
	private String[] colPaidAmount;
	private String[] colBalAmount;
	private String[] colDueAmount;
	private String[] colCustomerid;
	private ListAdapter adapter;
	private InputMethodManager inputManager;

	/**
	 * Fills the autocomplete suggestions from the credit shop names using the R.layout.item row
	 * layout.
	 */
	private void loadShopNames() {
        shopNames = database.getCreditShopNames();
        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.item, shopNames);
        shopNameInput.setAdapter(adapter);
    }

    /**
     * Reads bill number, net total, paid and receipt amounts from the tapped row's TextViews and
     * stores them in static AppConstants fields; the intent carries no extras, so these fields are
     * how the values reach ReceiptLedgerActivity.
     */
    private void openReceiptLedger(AdapterView<?> parent, View view, int position, long id) {
        TextView billnum = (TextView) view.findViewById(R.id.BillNo_U);
        TextView net = (TextView) view.findViewById(R.id.Nettotal_U);
        TextView paid = (TextView) view.findViewById(R.id.PaidAmount_U);
        TextView receipt = (TextView) view.findViewById(R.id.ReceiptAmount_U);

        String billNo = billnum.getText().toString();
        String nettotal = net.getText().toString();
        String paidamt = paid.getText().toString();
        String receiptAmt = receipt.getText().toString();

        AppConstants.billNo = billNo;
        AppConstants.netTotal = nettotal;
        AppConstants.paidAmount = paidamt;
        AppConstants.receiptAmount = receiptAmt;

        Intent ReceiptledgerIntent = new Intent(getBaseContext(), ReceiptLedgerActivity.class);
        startActivity(ReceiptledgerIntent);
    }

    /**
     * Looks the customer up by the autocomplete's current text, not by position. If the cursor has
     * a row, its UUID becomes customerUuid and the keyboard is hidden; the report is reloaded
     * either way.
     */
    private void onShopSelected(AdapterView<?> parent, View view, int position, long id) {
        Cursor retailcustomer = database.getRetailCustomerByShop(shopNameInput.getText().toString());
        if (retailcustomer != null) {
            if (retailcustomer.moveToFirst()) {
                customerUuid = retailcustomer.getString(retailcustomer.getColumnIndex("UUID"));
                inputManager.hideSoftInputFromWindow(shopNameInput.getWindowToken(), 0);
            }
            retailcustomer.close();
        }
        loadLedgerData();
    }

    /**
     * monthOfYear is zero-based like Calendar's, so Calendar.set takes it as is; month index 2
     * shows as 03 in the dd-MM-yyyy text.
     */
    private void onFromDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar newDate = Calendar.getInstance();
        newDate.set(year, monthOfYear, dayOfMonth);
        fromDateInput.setText(dd_MMM_yyyy.format(newDate.getTime()));
    }

    private void onToDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar newDate = Calendar.getInstance();
        newDate.set(year, monthOfYear, dayOfMonth);
        toDateInput.setText(dd_MMM_yyyy.format(newDate.getTime()));
    }

    /**
     * Rebuilds the report for customerUuid and the two date fields. Both summary totals reset to
     * zero first, so an empty result shows zeros and an empty list.
     */
    private void loadLedgerData() {
        String str_from = "";
        String str_to = "";

        // An empty from date only gets an error mark; whether the load runs depends on the to date
        // check below.
        if (fromDateInput.getText().toString().isEmpty()) {
            fromDateInput.setError("plz select date");
        }
        if (toDateInput.getText().toString().isEmpty()) {
            toDateInput.setError("plz select date");
        } else if (!toDateInput.getText().toString().isEmpty() || !fromDateInput.getText().toString().isEmpty()) {
            // Converts the shown dd-MM-yyyy text to yyyy-MM-dd for the queries; a field that fails
            // to parse leaves both strings as they were before the failure, so empty text is
            // passed on.
            try {
                Date fromDate = dd_MMM_yyyy.parse(fromDateInput.getText().toString());
                Date toDate = dd_MMM_yyyy.parse(toDateInput.getText().toString());

                str_from = dateFormatter.format(fromDate);
                str_to = dateFormatter.format(toDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Cursor data = database.getCreditReceiptsByCustomer(str_from, str_to, customerUuid);

            // Clears the shared list in place and notifies the existing adapter so stale rows
            // vanish even when the new query returns nothing.
            if (listData.size() > 0) {
                listData.clear();
                if (adapter != null) {
                    ((SimpleAdapter) adapter).notifyDataSetChanged();
                }
            }
            netTotalView.setText(String.valueOf(0f));
            cashPaidView.setText(String.valueOf(0f));
            dueAmountView.setText(String.valueOf(0.0));

            // The receipt total is fetched only when the customer has any sales receipts at all;
            // otherwise it shows 0. Only the first element of the returned array is used.
            Cursor checkreceipt = database.getSalesReceiptsByCustomer(customerUuid);
            String receiptamount = "0";

            if (checkreceipt != null && checkreceipt.getCount() > 0) {
                String[] paidamount_array = database.getAmountPaidCreditbill(str_from, str_to, customerUuid);
                receiptamount = paidamount_array[0];
                receiptView.setText(receiptamount);
            } else {
                receiptamount = "0";
                receiptView.setText(receiptamount);
            }
            if (checkreceipt != null) {
                checkreceipt.close();
            }

            try {
                if (data != null) {
                    if (data.getCount() > 0) {
                        // count indexes the col arrays and advances for every cursor row, so the
                        // arrays stay aligned with the cursor even for rows left out of the list.
                        int count = 0;
                        colDate = new String[data.getCount()];
                        colBillnum = new String[data.getCount()];
                        colInvNum = new String[data.getCount()];
                        colNetTotal = new String[data.getCount()];
                        colPaidAmount = new String[data.getCount()];
                        colBalAmount = new String[data.getCount()];
                        colDueAmount = new String[data.getCount()];
                        colCustomerid = new String[data.getCount()];
                        float net = 0;
                        float paid = 0;
                        while (data.moveToNext()) {
                            colDate[count] = data.getString(data.getColumnIndex("DATE"));
                            colBillnum[count] = data.getString(data.getColumnIndex("BILL_NO"));
                            colInvNum[count] = data.getString(data.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));
                            colNetTotal[count] = data.getString(data.getColumnIndex("NET_TOTAL"));
                            colPaidAmount[count] = data.getString(data.getColumnIndex("PAID_AMOUNT"));
                            colBalAmount[count] = data.getString(data.getColumnIndex("BALANCE_AMOUNT"));
                            colDueAmount[count] = data.getString(data.getColumnIndex("DUE_AMOUNT"));
                            colCustomerid[count] = data.getString(data.getColumnIndex("CUSTOMER_ID"));

                            // Reset per bill so a bill with no receipts, or a null receipts
                            // cursor, shows 0 instead of the previous bill's amount.
                            receiptamount = "0";

                            // Receipts are matched by customer, bill number and the same date
                            // range; only the first element of the paid amount array is taken.
                            Cursor checkreceiptData = database.getSalesReceipts(colCustomerid[count], colBillnum[count], str_from, str_to);
                            if (checkreceiptData != null) {
                                if (checkreceiptData.getCount() > 0) {
                                    String[] paidamount_array = database.getpaidAmount(colCustomerid[count], colBillnum[count], str_from, str_to);
                                    receiptamount = paidamount_array[0];
                                } else {
                                    receiptamount = "0";
                                }
                                checkreceiptData.close();
                            }

                            HashMap<String, String> map = new HashMap<>();
                            Date billDate = null;

                            // If DATE is not yyyy-MM-dd, billDate stays null and formatting it below
                            // throws. The outer catch then ends the load, and the adapter and
                            // totals are not updated.
                            try {
                                billDate = dateFormatter.parse(colDate[count]);
                            } catch (ParseException ex) {
                                ex.printStackTrace();
                            }
                            Log.d("SalesCredtReprtActvty", "loadDataBasedOnCustomer: billbalance: " + colBalAmount[count]);
                            Log.d("SalesCredtReprtActvty", "loadDataBasedOnCustomer: receiptPaid: " + receiptamount);
                            map.put("bill_date", dd_MMM_yyyy.format(billDate));
                            map.put("bill_no", colBillnum[count]);
                            map.put("bill_nettotal", colNetTotal[count]);
                            map.put("bill_paid", colPaidAmount[count]);
                            map.put("bill_balance", colBalAmount[count]);
                            map.put("receipt_paid", receiptamount);
                            map.put("prefix", colInvNum[count]);
                            // Decides whether the bill is listed. With receipt amounts "0" and
                            // "150" for two bills, only the second is listed and only its net
                            // total and paid amount are added to net and paid.
                            Float fl = Float.valueOf(Float.parseFloat(receiptamount));

                            if (fl > 0) {
                                net = net + Float.parseFloat(colNetTotal[count]);
                                paid = paid + Float.parseFloat(colPaidAmount[count]);

                                listData.add(map);
                            }
                            count++;
                        }
                        // net and paid cover listed bills only; the due total further down covers
                        // every bill the query returned.
                        netTotalView.setText(String.valueOf(net));
                        cashPaidView.setText(String.valueOf(paid));
                        // Keys map each HashMap entry to the row view with the same array
                        // position, so both arrays must stay in the same order and length.
                        adapter = new SimpleAdapter(this, listData, R.layout.sales_credit_ledger,
                                new String[]{"bill_date", "bill_no", "bill_nettotal", "bill_paid", "bill_balance", "receipt_paid", "prefix"},
                                new int[]{R.id.Date_U, R.id.BillNo_U, R.id.Nettotal_U, R.id.PaidAmount_U, R.id.BalanceAmount_U,
                                        R.id.ReceiptAmount_U, R.id.prefix_BillNo});
                        itemList.setAdapter(adapter);

                        // Result is unused; a non-numeric total throws here and skips the remaining updates
                        String.valueOf(Float.parseFloat(netTotalView.getText().toString()) -
                                (Float.parseFloat(cashPaidView.getText().toString())
                                        + Float.parseFloat(receiptView.getText().toString())
                                ));
                        // Sums DUE_AMOUNT over all query rows, listed or not; with dues "100" and
                        // "50" the view shows 150.0. A null or non-numeric value throws, which the
                        // catch below swallows, leaving the due view at 0.0.
                        final double result = Arrays.stream(colDueAmount).map(Double::parseDouble).reduce(0.0, Double::sum);
                        dueAmountView.setText(String.valueOf(result));
                    }
                }
                // Set on every load that reaches here; each call replaces the previous listener.
                itemList.setOnItemClickListener((parent, view, position, id) -> openReceiptLedger(parent, view, position, id));
            } catch (Exception ignored) {
            } finally {
                // The bills cursor is closed here whatever happens in the loop; the per-bill
                // receipt cursors are closed inside it.
                if (data != null) {
                    data.close();
                }
            }
        }
    }

    /**
     * Both dialogs open on today's date; the click listeners route taps on the date fields to
     * onClick.
     */
    private void setupDatePickers() {
        fromDateInput.setOnClickListener(this);
        toDateInput.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> onFromDateSet(view, year, monthOfYear, dayOfMonth),
                newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        toDatePickerDialog = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> onToDateSet(view, year, monthOfYear, dayOfMonth),
                newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

	@Override
	public void onClick(View view) {
		// Compared by reference to the two date fields; taps on any other view do nothing.
		if (view == fromDateInput) {
            fromDatePickerDialog.show();
		}
        else if (view == toDateInput) {
            toDatePickerDialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_credit_report);

        // LANGUAGE is read from these encrypted preferences below; the editor taken from them is
        // committed at once with no changes.
        preferences = EncryptedPreferencesKt.createEncryptedPreferences(this);
        database = new DatabaseManager(this);
        database.open();

        preferencesEditor = preferences.edit();
        preferencesEditor.apply();

        cashLabel = (TextView) findViewById(R.id.txtcash_amt);
        receiptAmountLabel = (TextView) findViewById(R.id.txtreceipt_amt);
        totalAmountLabel = (TextView) findViewById(R.id.totalAmount_A);
        dateLabel = (TextView) findViewById(R.id.Date_U);
        netTotalLabel = (TextView) findViewById(R.id.Nettotal_U);
        paidLabel = (TextView) findViewById(R.id.PaidAmount_U);
        balanceLabel = (TextView) findViewById(R.id.BalanceAmount_U);
        receiptLabel = (TextView) findViewById(R.id.ReceiptAmount_U);
        billNoLabel = (TextView) findViewById(R.id.BillNo_U);
        // Locale.US keeps the digits and patterns stable regardless of device locale.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dd_MMM_yyyy = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

		fromDateInput = (EditText) findViewById(R.id.et_from);
		// TYPE_NULL and setFocusable(false) stop the keyboard from opening, so the fields are
		// filled only by the date pickers through onClick.
		fromDateInput.setInputType(InputType.TYPE_NULL);
		fromDateInput.requestFocus();
		fromDateInput.setFocusable(false);

		toDateInput = (EditText) findViewById(R.id.et_to);
		toDateInput.setInputType(InputType.TYPE_NULL);
		toDateInput.requestFocus();
		toDateInput.setFocusable(false);

        listData = new ArrayList<>();
        shopNameInput = (AutoCompleteTextView) findViewById(R.id.autoShopname);
        itemList = (ListView) findViewById(R.id.list_E);

        netTotalView = (TextView) findViewById(R.id.nettotal_new);
        cashPaidView = (TextView) findViewById(R.id.cashpaid_new);
        balanceTextLabel = (TextView) findViewById(R.id.txtBalance_A);
        receiptView = (TextView) findViewById(R.id.receipt);
        dueAmountView = (TextView) findViewById(R.id.due_amount_new);
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // For ENGLISH the date and shop fields get hints. For ARABIC the date fields get hints and
        // the shop label goes in as the shop field's text. Any other value keeps the layout's own text.
        if (preferences.getString("LANGUAGE", "").equals("ENGLISH")) {
            fromDateInput.setHint(R.string.from_E);
            cashLabel.setText(R.string.cash_paid_E);
            totalAmountLabel.setText(R.string.nettotal_E);
            receiptAmountLabel.setText(R.string.receipt_E);
            toDateInput.setHint(R.string.to_E);
            shopNameInput.setHint(R.string.shop_name_E);
            dateLabel.setText(R.string.date_E);
            netTotalLabel.setText(R.string.nettotalE);
            paidLabel.setText(R.string.paidE);
            balanceLabel.setText(R.string.bal_E);
            receiptLabel.setText(R.string.receiptE);
            billNoLabel.setText(R.string.billno_E);
            balanceTextLabel.setText("Due");
        } else if (preferences.getString("LANGUAGE", "").equals("ARABIC")) {
            fromDateInput.setHint(R.string.from_A);
            shopNameInput.setText(R.string.shop_name_A);
            receiptAmountLabel.setText(R.string.receipt_A);
            cashLabel.setText(R.string.cash_paid_A);
            toDateInput.setHint(R.string.to_A);
            dateLabel.setText(R.string.date_A);
            netTotalLabel.setText(R.string.nettotalA);
            paidLabel.setText(R.string.paidA);
            totalAmountLabel.setText(R.string.nettotal_A);
            balanceLabel.setText(R.string.balA);
            receiptLabel.setText(R.string.receiptA);
            billNoLabel.setText(R.string.billno_A);
            balanceTextLabel.setText(R.string.balance_A);
        }
        loadShopNames();
        shopNameInput.setOnItemClickListener((parent, view, position, id) -> onShopSelected(parent, view, position, id));
		// Added after the language block, so the ARABIC label set as the shop field's text above
		// does not run this check. Text is valid when empty or equal to a loaded shop name;
		// matching is case-sensitive.
		shopNameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				if (shopNameInput.getText().toString().isEmpty() || Arrays.asList(shopNames).contains(shopNameInput.getText().toString())) {
					shopNameInput.setError(null);
				} else {
					shopNameInput.setError("invalid");
				}
			}
			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		//change listener on To date
		toDateInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Clears the error when a picked date fills the field, and restores it if the text
				// becomes empty.
				if (toDateInput.getText().toString().isEmpty()) {
					toDateInput.setError("plz select date");
				} else {
					toDateInput.setError(null);
				}
			}
			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		//change listener fromdate
		fromDateInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Same rule as the to date field: empty text shows the error, any text clears it.
				if (fromDateInput.getText().toString().isEmpty()) {
					fromDateInput.setError("plz select date");
				} else {
					fromDateInput.setError(null);
				}
			}
			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
        // Creates both dialogs before any tap can reach onClick, which calls show on them.
        setupDatePickers();
        // These repeat the listener registration done in setupDatePickers; each call replaces the
        // previous listener with the same one.
        toDateInput.setOnClickListener(this);
        fromDateInput.setOnClickListener(this);
	}
}
