/*
 * Shows a sales tax report for the finished bills between two dates the user picks. onCreate opens
 * the database, fills both date fields with today's date, wires the date pickers and loads the
 * report once. Each date chosen in a picker rewrites its field and reloads the report.
 * loadTaxReport converts the shown dd-MM-yyyy dates to yyyy-MM-dd for the query and builds one row
 * map per bill, looking up the customer's shop name for each bill. It sums the VAT column into the
 * net tax label and binds the rows to the list through a SimpleAdapter.
 */
package com.dorvavia.android.transz.reports;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.db.DatabaseManager;
import app.util.EncryptedPreferencesKt;

import com.dorvavia.android.transz.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

/**
 * Range lint is suppressed because getColumnIndex results are passed straight into the cursor
 * getters.
 */
@SuppressLint("Range")
public class SalesTaxReportActivity extends AppCompatActivity implements View.OnClickListener {
	// for UI
	private EditText fromDateField, toDateField;
	private TextView netTaxView;
	private ListView taxListView;
	private ListAdapter taxAdapter;
	// locals
	private SimpleDateFormat dbDateFormat, displayDateFormat;
	private DatePickerDialog fromDatePicker, toDatePicker;
	/**
	 * This single list backs every adapter built here, and it is cleared at the start of each
	 * reload.
	 */
	private ArrayList<HashMap<String, String>> taxRows;
	private String shopName;
	private DatabaseManager dataHelper;
	// Common
	private SharedPreferences prefs;
	
	@Override
	public void onClick(View v) {
		// Identity comparison against the two date fields, which register this activity as their
		// click listener.
		if (v == fromDateField) {
			fromDatePicker.show();
		} else if (v == toDateField) {
			toDatePicker.show();
		}
	}
	
	private void initDatePickers() {
		fromDateField.setOnClickListener(this);
		toDateField.setOnClickListener(this);
		// create a DatePickerDialog to select from date
		final Calendar newCalendar = Calendar.getInstance();
		// Both dialogs start on the date current when they are created. After that each dialog
		// keeps its own selection rather than following the field text.
		fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar newDate = Calendar.getInstance();
				// monthOfYear is zero-based, as Calendar.set expects, so it is passed unchanged.
				// Picking the fifth day of March gives month 2, which is formatted back as
				// "05-03-…".
				newDate.set(year, monthOfYear, dayOfMonth);
				// get the value from datepicker and put it in the textfield
				fromDateField.setText(displayDateFormat.format(newDate.getTime()));
				loadTaxReport();
			}
		}, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DATE));
		// create a DatePickerDialog to select to date
		toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar newDate = Calendar.getInstance();
				newDate.set(year, monthOfYear, dayOfMonth);
				// get value from datepicker and put it in the textfield
				toDateField.setText(displayDateFormat.format(newDate.getTime()));
				loadTaxReport();
			}
		}, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DATE));
	}
	
	private void setInitialDates() {
		Date dt = new Date();
		// This uses the same pattern as displayDateFormat, so loadTaxReport can parse the text
		// back.
		SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
		String sdf = sdfDate.format(dt);
		System.out.println(sdf);
		fromDateField.setOnClickListener(this);
		toDateField.setOnClickListener(this);
		// put current date in input fields
		fromDateField.setText(sdf);
		toDateField.setText(sdf);
	}
	
	private void loadTaxReport() {
		// get selected dates from the date fields
		String fromDate = "", toDate = "";
		try {
			// Both dates are formatted only after both parse. If either field fails, both query
			// strings stay empty and the query still runs with them.
			Date frmDate = displayDateFormat.parse(fromDateField.getText().toString());
			Date tDate = displayDateFormat.parse(toDateField.getText().toString());
			// Reorders day-month-year into year-month-day, the form passed to
			// findFinishedBillsBetween.
			fromDate = dbDateFormat.format(frmDate);
			toDate = dbDateFormat.format(tDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		final Cursor taxCursor = dataHelper.findFinishedBillsBetween(fromDate, toDate);
		// clean up our current table
		if (taxRows.size() > 0) {
			taxRows.clear();
		}

		String billNoPrefix = dataHelper.helper.getBillPrefix();
		// confirm that we've received the data required
		if (taxCursor != null && taxCursor.getCount() > 0) {
			String[] dates = new String[taxCursor.getCount()];
			String[] billNos = new String[taxCursor.getCount()];
			String[] custIds = new String[taxCursor.getCount()];
			String[] totals = new String[taxCursor.getCount()];
			String[] taxes = new String[taxCursor.getCount()];
			String[] taxablesTotals = new String[taxCursor.getCount()];
			float totalNetTax = 0;
			// load recordset into an array
			int index = 0;
			while (taxCursor.moveToNext()) {
				dates[index] = taxCursor.getString(taxCursor.getColumnIndex("DATE"));
				billNos[index] = taxCursor.getString(taxCursor.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));
				custIds[index] = taxCursor.getString(taxCursor.getColumnIndex("CUSTOMER_ID"));
				totals[index] = taxCursor.getString(taxCursor.getColumnIndex("GRAND_TOTAL"));
				taxes[index] = taxCursor.getString(taxCursor.getColumnIndex("VAT"));
				// The taxable amount is the grand total minus VAT: "115" and "15" give "100.0".
				// Float.parseFloat throws on a null or non-numeric value.
				taxablesTotals[index] = String.valueOf(Float.parseFloat(totals[index])-Float.parseFloat(taxes[index]));
				final Cursor custCursor = dataHelper.getCustomerShopName(custIds[index]);
				// A customer with no matching row shows a blank name.
				shopName = null;
				// Only the first matching customer row is used.
				if (custCursor.getCount() > 0) {
					custCursor.moveToNext();
					shopName = custCursor.getString(custCursor.getColumnIndex("SHOP_NAME"));
				}
				custCursor.close();
				// create a HashMap to store each table row
				HashMap<String, String> map = new HashMap<>();
				map.put("slno", String.valueOf(index + 1));
				Date dateObj;
				try {
					dateObj = dbDateFormat.parse(dates[index]);
				} catch (ParseException ex) {
					ex.printStackTrace();
					dateObj = null;
				}
				// A stored date that fails to parse leaves dateObj null, and requireNonNull then
				// throws a NullPointerException.
				map.put("date", displayDateFormat.format(Objects.requireNonNull(dateObj)));
				// The shared bill prefix is put in front of the number only when
				// ENABLE_BILL_PREFIX is true. A prefix "INV" and number 12 give "INV12".
				if(prefs.getBoolean("ENABLE_BILL_PREFIX",false)){
					map.put("billno", billNoPrefix+billNos[index]);
				}else{
					map.put("billno", billNos[index]);
				}
				map.put("name", shopName);
				map.put("total", totals[index]);
				map.put("taxable", taxablesTotals[index]);
				map.put("tax", taxes[index]);
				// add the row to the table results array
				taxRows.add(map);
				// update net indicators totals
				totalNetTax += Float.parseFloat(taxes[index]);
				index++;
			}
			// update net indicator labels
			netTaxView.setText(String.valueOf(totalNetTax));
			// Keys and view ids pair by position, so "tax" fills tv_TaxAmount and "taxable" fills
			// tv_taxable. A new adapter is built on every non-empty load.
			taxAdapter = new SimpleAdapter(this, taxRows, R.layout.tax_output, new String[] { "slno", "date", "billno", "name", "total",
					"tax","taxable" }, new int[] { R.id.tv_slno, R.id.tv_date, R.id.tv_SBillNo, R.id.tv_SCName, R.id.tv_Total,
					R.id.tv_TaxAmount,R.id.tv_taxable });

			taxListView.setAdapter(taxAdapter);
		} else {
			// With no bills the net tax reads "0.0". The old adapter is refreshed over the
			// now-empty list.
			netTaxView.setText(String.valueOf(0f));
			if (taxAdapter != null) {
				((SimpleAdapter) taxAdapter).notifyDataSetChanged();
			}
		}
		// The bill cursor is closed after either branch.
		if (taxCursor != null) {
			taxCursor.close();
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tax_output_report);
		// Load Shared Preferences
		prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
		netTaxView = (TextView) findViewById(R.id.net_tax);
		dbDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		displayDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
		dataHelper = new DatabaseManager(this);
		fromDateField = (EditText) findViewById(R.id.et_from);
		// With TYPE_NULL and no focus the keyboard never opens, so a tap reaches onClick and opens
		// a picker.
		fromDateField.setInputType(InputType.TYPE_NULL);
		fromDateField.requestFocus();
		fromDateField.setFocusable(false);
		toDateField = (EditText) findViewById(R.id.et_to);
		toDateField.setInputType(InputType.TYPE_NULL);
		toDateField.requestFocus();
		toDateField.setFocusable(false);
		// Open DataHelper
		dataHelper.open();
		taxListView = (ListView) findViewById(R.id.listView_E);
		taxRows = new ArrayList<>();
		// setInitialDates must run before loadTaxReport, which parses the field text.
		// displayDateFormat is already set above for both.
		setInitialDates();
		initDatePickers();
		loadTaxReport();
	}
}
