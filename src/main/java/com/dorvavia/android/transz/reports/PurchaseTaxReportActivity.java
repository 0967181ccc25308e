/*
 * Shows purchases between two chosen dates as a tax report, one row per purchase bill with its
 * total, tax, taxable amount and supplier name, plus the summed tax. onCreate builds the formats,
 * database handle and list, fills both date fields with today, creates one date picker per field
 * and runs loadReport once. Tapping a date field opens its picker, and a picked date rewrites that
 * field and reruns loadReport. loadReport reads the date fields as text, so they are the only
 * state the query depends on.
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

import com.dorvavia.android.transz.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import app.db.DatabaseManager;
import app.util.EncryptedPreferencesKt;

/**
 * Silences the lint range check on the getColumnIndex results passed to getString; each column
 * name used here must match a column returned by the two DatabaseManager queries.
 */
@SuppressLint("Range")
public class PurchaseTaxReportActivity extends AppCompatActivity  implements View.OnClickListener {
	
	/**
	 * These fields take no keyboard input (see onCreate) and get their text only from
	 * initDateFields and the picker callbacks, always in displayDateFormat.
	 */
	private EditText fromDateEtxt;
	private EditText toDateEtxt;

	private DatePickerDialog fromDatePickerDialog;
	private DatePickerDialog toDatePickerDialog;
	private SimpleDateFormat displayDateFormat;

	private DatabaseManager dbh;
	private ListView lV;
	private ArrayList<HashMap<String, String>> mylist;
	private ListAdapter adapter;
	private TextView net_tax;
	
	private String supplier;
	
	private SharedPreferences prefs;
	/**
	 * Query-side pattern yyyy-MM-dd; loadReport parses the dd-MM-yyyy field text with
	 * displayDateFormat and reformats it with this one before querying.
	 */
	private SimpleDateFormat dbDateFormat;

// initDateFields function called on activity creation
	private void initDateFields() {		
		// Uses the same dd-MM-yyyy pattern as displayDateFormat, so loadReport can parse this text
		// right after onCreate.
		Date d = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
		String today = formatter.format(d);
		System.out.println(today);	
		fromDateEtxt.setOnClickListener(this);
		toDateEtxt.setOnClickListener(this);
		fromDateEtxt.setText(today);
		toDateEtxt.setText(today);
		
	}

	// function called when from date is selected on date picker
	private void onFromDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar newDate = Calendar.getInstance();
		// DatePicker months are 0-based like Calendar's, so they pass straight through; the time
		// of day stays at now, but only the date is formatted.
		newDate.set(year, monthOfYear, dayOfMonth);
		fromDateEtxt.setText(displayDateFormat.format(newDate.getTime()));
		loadReport();
	}
	// function called when to date is selected on date picker
	private void onToDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar newDate = Calendar.getInstance();
		newDate.set(year, monthOfYear, dayOfMonth);
		toDateEtxt.setText(displayDateFormat.format(newDate.getTime()));
		loadReport();
	}

// loadReport function loads the report
	private void loadReport() { 
		// Rebuilds the whole report from the two date fields: converts them to query dates, clears
		// the old rows and total, then adds one row per purchase and sums the tax.
		Date date = null;
		Date toDate = null;
		String fdate="";
		String tdate="";
		try {
			date = displayDateFormat.parse(fromDateEtxt.getText().toString());
			toDate = displayDateFormat.parse(toDateEtxt.getText().toString());
			fdate=dbDateFormat.format(Objects.requireNonNull(date));
			tdate=dbDateFormat.format(Objects.requireNonNull(toDate));
		} catch (ParseException e) {
			// On a parse failure both strings stay empty, because neither is formatted until both
			// parses succeed.
			e.printStackTrace();
		}
		 
		Cursor c = null;
        c = dbh.queryPurchasesInRange(fdate, tdate);
        // Clearing here, before the empty check below, means an empty range leaves no stale rows
        // behind.
        if(mylist.size()>0) 
			 mylist.clear();
			 
        float net_taxamount = 0.00f;
		// Resets the total to "0.0" so an empty range shows zero rather than the previous sum.
		net_tax.setText(String.valueOf(net_taxamount));
		// The current adapter already holds mylist, so notifying it shows the cleared list even if
		// no new adapter is created below.
		if (adapter instanceof SimpleAdapter)
			((SimpleAdapter) adapter).notifyDataSetChanged();
		String pref=dbh.helper.getBillPrefix();
		// When this flag is set each bill number is shown with the prefix, e.g. prefix "PB" and
		// bill "45" give "PB45".
		boolean isBillPrefixEnabled = prefs.getBoolean("ENABLE_BILL_PREFIX", false);
        if ((c!= null) && c.getCount() > 0 ) {
         	// Arrays are sized to the row count and indexed by k, which counts rows as the loop
         	// reads them.
         	String bill_no[] = new String[c.getCount()];
        	String supplier_id[]=new String[c.getCount()];
        	String bill_date[]=new String[c.getCount()];
        	String sub_total[]=new String[c.getCount()];
        	String Tax[]=new String[c.getCount()];
        	String taxable[]=new String[c.getCount()];
        	// loop through all fetched rows till end of data	
        	int k = 0;
        	while(c.moveToNext()){ 
        		// loop through the cursor objerct and get data
            		bill_date[k]=c.getString(c.getColumnIndex("PURCHASE_BILL_DATE"));
            		bill_no[k]=c.getString(c.getColumnIndex("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM"));
            		supplier_id[k]=c.getString(c.getColumnIndex("PURCHASE_SUPPLIER_ID"));
            		sub_total[k]=c.getString(c.getColumnIndex("PURCHASE_GRAND_TOTAL"));
        			Tax[k]=c.getString(c.getColumnIndex("PURCHASE_VAT"));
        			// Taxable amount is grand total minus tax, e.g. "118.00" and "18.00" give
        			// "100.0"; both columns must hold numeric text or parseFloat throws.
        			taxable[k]= String.valueOf( Float.parseFloat(sub_total[k])  - Float.parseFloat(Tax[k]));
        			// get supplier name from the database
   				supplier = "";
   				Cursor s = dbh.findSupplierNameById(supplier_id[k]);
       			if ((s!= null) && s.moveToFirst()) {
       				supplier = s.getString(s.getColumnIndex("SUPPLIER_NAME"));
       			}
       			if (s != null)
       				s.close();
        		// add data to list view object with adapter 
		       	HashMap<String, String> map = new HashMap<String, String>();
           		// Serial numbers start at 1 and follow cursor order.
           		map.put("slno", String.valueOf(k+1));
           		try {
					date = dbDateFormat.parse(bill_date[k]);
				} catch (ParseException e) {
					e.printStackTrace();
					date = null;
				}
        		map.put("date",displayDateFormat.format(date));
				if(isBillPrefixEnabled)
				map.put("billno", pref + bill_no[k]);
				else
					map.put("billno", bill_no[k]);
            	map.put("name", supplier);
        		map.put("total", sub_total[k]);
        		map.put("taxable", taxable[k]);
            	map.put("tax", Tax[k]);
            			        			
            	mylist.add(map);
            			        		
            	// Float sum of each row's tax, shown once after the loop.
            	net_taxamount+=Float.parseFloat(Tax[k]);
         	    k++;
        	} // end of while(c.moveToNext()) loop
			net_tax.setText(String.valueOf(net_taxamount));
				// Keys and view ids pair by position, so "tax" fills tv_TaxAmount and "taxable"
				// fills tv_taxable; reordering one array without the other swaps columns.
				SimpleAdapter adapter = new SimpleAdapter(this, mylist,R.layout.tax_output,
        				new String[] {"slno", "date", "billno","name","total", "tax","taxable"},
        				new int[] { R.id.tv_slno,
        				R.id.tv_date,R.id.tv_SBillNo,R.id.tv_SCName,R.id.tv_Total,
        						R.id.tv_TaxAmount,R.id.tv_taxable });
				// Stored in the field so the next loadReport can notify it when its result is
				// empty.
				this.adapter=adapter;
				lV.setAdapter(adapter);
			} // end of if ((c!= null) && c.getCount() > 0 ) 
		if (c != null)
			c.close();
	}
	
	/**
	 * Both dialogs start on today's date, matching the text initDateFields puts in the fields.
	 */
	private void setupDatePickers() {
		// register all the edit texts with.setOnClickListener() and implement View.OnClickListener handler
		fromDateEtxt.setOnClickListener(this);
		toDateEtxt.setOnClickListener(this);
		Calendar newCalendar = Calendar.getInstance();
		fromDatePickerDialog = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> onFromDateSet(view, year, monthOfYear, dayOfMonth),
				newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
		toDatePickerDialog = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> onToDateSet(view, year, monthOfYear, dayOfMonth),
				newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
	}

	// add implementation of View.OnClickListener()
	@Override
	public void onClick(View view) {
		// Compares view identity, so only the two date fields open a picker.
		if(view == fromDateEtxt) {
			fromDatePickerDialog.show();
		} else if(view == toDateEtxt) {
			toDatePickerDialog.show();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the formats, dbh, net_tax, lV and mylist must all exist before loadReport
		// runs at the end.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tax_input_report);
		prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
		net_tax = (TextView) findViewById(R.id.net_tax);
		dbDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		displayDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
		dbh = new DatabaseManager(this);
		dbh.open();
		fromDateEtxt = (EditText) findViewById(R.id.et_from);
		// TYPE_NULL keeps the soft keyboard away, so dates change only through the pickers.
		fromDateEtxt.setInputType(InputType.TYPE_NULL);
		fromDateEtxt.requestFocus();
		fromDateEtxt.setFocusable(false);
		toDateEtxt = (EditText) findViewById(R.id.et_to);
		toDateEtxt.setInputType(InputType.TYPE_NULL);
		toDateEtxt.requestFocus();
		toDateEtxt.setFocusable(false);
		lV= (ListView) findViewById(R.id.listView_E);
		mylist=new ArrayList<>();
		// Fills the fields before loadReport parses them; an empty field would fail to parse.
		initDateFields(); // initDateFields function called on activity creation
		setupDatePickers();
		loadReport();
	}

}
