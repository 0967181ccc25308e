/*
 * Activity that looks up bills in the local database and lists them through
 * TransactionListAdapter. The lookup can be by a single date, by bill number, or by shop name over
 * a from/to range. onCreate opens DatabaseManager, binds the views and loads the autocomplete
 * suggestion arrays. It then picks English or Arabic labels from the LANGUAGE preference and lists
 * the last seven days of bills. Every search path rebuilds the shared bills list of CompanyInfo
 * rows from a Cursor, reading the same five columns. Each one attaches a row click handler that
 * stores the tapped bill number in AppConstants.selectedBillNo and then opens SalesReportDetails.
 */
package com.dorvavia.android.transz;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import adapters.TransactionListAdapter;

import app.billing.CompanyInfo;
import app.db.DatabaseManager;
import app.sync.AppConstants;

import com.google.android.material.textfield.TextInputLayout;
import com.dorvavia.android.transz.reports.SalesReportDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Suppresses the lint check on passing Cursor.getColumnIndex results, which can be -1, straight
 * into getString, as each loader below does.
 */
@SuppressLint("Range")
public class BillSearch extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener  {


	
	/**
	 * billDateField drives the single-date search. fromDateField/toDateField show the fixed
	 * last-week range. fromDateNew/toDateNew hold the editable range used together with a shop
	 * name.
	 */
	EditText billDateField,fromDateField,toDateField,fromDateNew,toDateNew;
	/**
	 * Built once in setupLegacyDatePickers and setupNewDatePickers, and shown later from onClick.
	 */
	private DatePickerDialog fromDatePicker,toDatePicker,fromNewDatePicker,toNewDatePicker;
	/**
	 * yyyy-MM-dd in Locale.US, the same text form every date query below receives. It is set in
	 * onCreate before any picker can fire.
	 */
	private SimpleDateFormat dateFormat;
	TextInputLayout billDateLayout;
	AutoCompleteTextView billNumField,shopNameField;
	TextView shopNameLabel,billNoLabel,grandTotalLabel,paidAmountLabel;
	ListView billList;
	ArrayList<HashMap<String, String>> detailRows;
	/**
	 * Shared by the single-date picker: it starts at now and keeps the last chosen date, so
	 * reopening the dialog starts there.
	 */
	Calendar calendar = Calendar.getInstance();
	String billNumKey="BILL_NUM";
	/**
	 * The one backing list that every TransactionListAdapter here is built over. Loaders empty it
	 * before refilling, so results replace rather than append.
	 */
	ArrayList<CompanyInfo> bills;
	/**
	 * Filled from the cursor and read back at the current row index to build each CompanyInfo.
	 */
	String[] billNos, invoiceNums,shopNames,grandTotals,paidAmounts;
	String lastShopName;
	/**
	 * shopNameSuggestions also serves as the whitelist the shop-name watcher checks typed text
	 * against.
	 */
	String[] shopNameSuggestions,billNumSuggestions;
	ArrayAdapter<String> shopNameAdapter,billNumAdapter;
	LinearLayout headerLayout, headerLayoutArabic;
	String logTag = "TAG";
	String srCode = "SR";
	/**
	 * "E" or "A" once onCreate reads LANGUAGE, and passed to every adapter. It stays "" when the
	 * preference holds neither value.
	 */
	String langCode = "";
	LinearLayout fromToLayout,fromToNewLayout;
	Button clearButton;
	/**
	 * Ends up as the shop of the last cursor row read by whichever loader ran last.
	 */
	String selectedShopName;

	//	Start SQLLITE related
	private DatabaseManager db;



	
	/**
	 * Created in onCreate as encrypted preferences. Only the LANGUAGE key is read here.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	
	/**
	 * Looks up the search widgets and wires their listeners. The watchers touch fromDateNew,
	 * toDateNew and bills, so onCreate creates those before calling this.
	 */
	private void bindViews () {
		billNumField = (AutoCompleteTextView) findViewById(R.id.etBillNum);
		billDateField = (EditText) findViewById(R.id.etBillDate);
		shopNameField = (AutoCompleteTextView) findViewById(R.id.autoShopName);
		billList = (ListView) findViewById(R.id.lvBillDetails);
		clearButton =(Button) findViewById(R.id.btClearDate);
		clearButton.setOnClickListener(this);
		billDateLayout = (TextInputLayout) findViewById(R.id.txtInBillDate);
		shopNameLabel = (TextView) findViewById(R.id.txt_shopname);
		billNoLabel = (TextView) findViewById(R.id.txt_BillNo);
		grandTotalLabel = (TextView) findViewById(R.id.tv_grandTotal);
		paidAmountLabel = (TextView) findViewById(R.id.tv_paidAmount);

		// Both click and focus open the date picker, so it appears whether the field is tapped or
		// reached by focus.
		billDateField.setOnClickListener(this);
		billDateField.setOnFocusChangeListener(this);
		// Picking a shop suggestion lands in the activity's onItemClick, which runs
		// searchByShopName.
		shopNameField.setOnItemClickListener(this);


		billNumField.setOnClickListener(this);
		billNumField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Only the emptied case acts. Typing a partial number does nothing until a
				// suggestion is chosen.
				if(billNumField.getText().toString().isEmpty()){
					fromDateNew.setText("");
					toDateNew.setText("");
					// Setting the shop text to "" also fires the shop watcher below, which repeats
					// the range and list reset and clears its error.
					shopNameField.setText("");
					bills.clear();
					billList.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});

		// Flags the shop name as the user types and resets the range and list when it is emptied.
		shopNameField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if(shopNameField.getText().toString().isEmpty()){
					fromDateNew.setText("");
					toDateNew.setText("");
					bills.clear();
					billList.setVisibility(View.GONE);
					shopNameField.setError(null);
				}

				// This runs only when the field is not empty, so an empty field is never flagged
				// "invalid".
				// shopNameSuggestions must already be loaded before the first edit.
				else if (!Arrays.asList(shopNameSuggestions).contains(shopNameField.getText().toString())) {
					// List.contains uses equals, so the match is exact and case-sensitive. For
					// example "acme" is flagged when the suggestion is "Acme".
					shopNameField.setError("invalid");
				}else {
					shopNameField.setError(null);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});


		// Choosing a bill number from the dropdown clears the results and runs the bill-number
		// search.
		billNumField.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onBillNumberSelected();
			}
		});

	}
	
	/**
	 * Writes the picked day into the shared calendar, then applyBillDate formats it and runs the
	 * date search.
	 */
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener(){
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			// DatePicker's monthOfYear is zero-based, just as Calendar.MONTH is, so the value is
			// stored unchanged.
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			applyBillDate();			
		}};
	
		
	private void showBillDatePicker(){
		// A new dialog each time, opened on whatever date calendar holds: today at first, then the
		// last pick.
		new DatePickerDialog(BillSearch.this, dateSetListener,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH)).show();
		
	}


	/**
	 * Lists all bills for one yyyy-MM-dd date. When rows are found they replace the contents of
	 * bills. With no rows the adapter is left untouched, so the previous list stays on screen.
	 */
	private void loadBillsByDate(String billDate) {

		// billDate arrives from applyBillDate already in yyyy-MM-dd form.
		Cursor c = db.getCustomerBillsByDate(billDate);

		 if(c != null && c.getCount() > 0) {
			 int i = 0;
			 // The adapter and both lists are emptied before the loop, so rows from an earlier
			 // search never mix into this one.
			 billList.setAdapter(null);
			 detailRows.clear();
			 bills.clear();
			 while (c.moveToNext()) {
				 billNos = new String[c.getCount()];
				 invoiceNums = new String[c.getCount()];
				 shopNames = new String[c.getCount()];
				 grandTotals = new String[c.getCount()];
				 paidAmounts = new String[c.getCount()];

				 billNos[i] = c.getString(c.getColumnIndex("BILL_NO"));
				 invoiceNums[i] = c.getString(c.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));
				 shopNames[i] = c.getString(c.getColumnIndex("SHOP_NAME"));
				 grandTotals[i] = c.getString(c.getColumnIndex("GRAND_TOTAL"));
				 paidAmounts[i] = c.getString(c.getColumnIndex("PAID_AMOUNT"));
				 CompanyInfo companyInfo = new CompanyInfo(shopNames[i], billNos[i], invoiceNums[i], grandTotals[i], paidAmounts[i],getApplicationContext());



				 bills.add(companyInfo);
				 selectedShopName=shopNames[i];
				 i++;
			 }
			 // A fresh adapter is built over bills in "BILL" mode with the current langCode, so
			 // labels follow the language chosen in onCreate.
			 TransactionListAdapter transFactoryReportAdapter = new TransactionListAdapter(BillSearch.this, bills,"BILL",langCode);
			 billList.setAdapter(transFactoryReportAdapter);
			 billList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				 @Override
				 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					 // The bill number is read from the tapped row's billNo TextView, not looked
					 // up in bills by position.
					 TextView t = (TextView) view.findViewById(R.id.billNo);

					 // SalesReportDetails gets only the "bill" marker in the intent; the bill
					 // number goes through the static AppConstants.selectedBillNo (what it reads), which must be
					 // set before startActivity.
					 Intent i = new Intent(getBaseContext(),	SalesReportDetails.class);
					 i.putExtra(getString(R.string.BILL), "bill");
					 AppConstants.selectedBillNo=t.getText().toString();
					 startActivity(i);

				 }
			 });
			 c.close();
		 }
	}
	
	/**
	 * An empty field gets an error in the chosen language, and no error at all when LANGUAGE is
	 * neither value. This method does not clear bills itself; onBillNumberSelected does that
	 * before calling it.
	 */
	private void searchByBillNumber () {
		if (billNumField.getText().toString().isEmpty()) {
			if(prefs.getString("LANGUAGE", "").equals("ENGLISH")){
				billNumField.setError(getString(R.string.Enter_Valid_Bill_Number_english));
			}
			else if(prefs.getString("LANGUAGE", "").equals("ARABIC")){
				billNumField.setError(getString(R.string.Enter_Valid_Bill_Number_arabic));
			}
		}
		else {
			String billNum = billNumField.getText().toString();
			// Every returned row is added, so one bill number can yield several list entries.
			Cursor c = db.findBillSummary(billNum);
			int i = 0;
			 if(c != null && c.getCount() > 0) {
				billList.setVisibility(View.VISIBLE);
				 while (c.moveToNext()) {
					 billNos = new String[c.getCount()];
					 invoiceNums = new String[c.getCount()];
					 shopNames = new String[c.getCount()];
					 grandTotals = new String[c.getCount()];
					 paidAmounts = new String[c.getCount()];

					 billNos[i] = c.getString(c.getColumnIndex("BILL_NO"));
					 invoiceNums[i] = c.getString(c.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));
					 shopNames[i] = c.getString(c.getColumnIndex("SHOP_NAME"));
					 grandTotals[i] = c.getString(c.getColumnIndex("GRAND_TOTAL"));
					 paidAmounts[i] = c.getString(c.getColumnIndex("PAID_AMOUNT"));

					 CompanyInfo companyInfo = new CompanyInfo(shopNames[i], billNos[i], invoiceNums[i], grandTotals[i], paidAmounts[i],getApplicationContext());
					 bills.add(companyInfo);
					 selectedShopName=shopNames[i];
					 // Each row overwrites the shop field, which ends on the last row's shop. Each
					 // set also runs the shop watcher's whitelist check.
					 shopNameField.setText(selectedShopName);
					 i++;
				 }

				 c.close();
				 TransactionListAdapter transFactoryReportAdapter = new TransactionListAdapter(BillSearch.this, bills,"BILL",langCode);
				 billList.setAdapter(transFactoryReportAdapter);
				 billList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					 @Override
					 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						 TextView t = (TextView) view.findViewById(R.id.billNo);
						 Intent i = new Intent(getBaseContext(),SalesReportDetails.class);
						 i.putExtra(getString(R.string.BILL), "bill");
						 AppConstants.selectedBillNo=t.getText().toString();
						 AppConstants.selectedBillNo=t.getText().toString();
						 startActivity(i);
					 }
				 });
			 }
			 else {
				// With no match only a toast appears, and the list keeps whatever adapter it
				// already had.
				Toast.makeText(this,"Bill not found" , Toast.LENGTH_SHORT).show();

			 }
		}
		
	}


	/**
	 * Handler for the clear button. It switches the screen to shop-name mode: the bill-number
	 * field and fixed range are hidden and the editable range is shown, emptied and reset.
	 */
	private void resetSearch(){
		billNumField.setVisibility(View.GONE);
		shopNameField.setVisibility(View.VISIBLE);
		fromToLayout.setVisibility(View.GONE);

		if(!fromDateNew.getText().toString().isEmpty()){
			fromDateNew.setText("");
		}
		if(!toDateNew.getText().toString().isEmpty()){
			toDateNew.setText("");
		}

		// Rebuilds both editable-range pickers so they open on today, and re-registers their click
		// listeners.
		setupNewDatePickers();

		fromToNewLayout.setVisibility(View.VISIBLE);
		toDateNew.setVisibility(View.VISIBLE);
		fromDateNew.setVisibility(View.VISIBLE);
		// Reloaded so that bills and shops added since the last load are offered and pass the shop
		// whitelist.
		loadBillNumberSuggestions();
		loadShopNameSuggestions();
		// Emptying the shop field fires its watcher, which also clears the range fields, empties
		// bills and hides the list.
		shopNameField.setText("");
		bills.clear();
		billList.setVisibility(View.GONE);

	}


	/**
	 * Reached when a bill-number suggestion is picked. It shows the fixed range layout, hides the
	 * editable one and starts the bill search from a cleared list.
	 */
	private void onBillNumberSelected(){
		if(bills.size()>0)
		{
			bills.clear();
		}
		fromToLayout.setVisibility(View.VISIBLE);
		fromToNewLayout.setVisibility(View.GONE);
		billList.setVisibility(View.VISIBLE);
		String billNum = billNumField.getText().toString();
		searchByBillNumber();
	}

	/**
	 * First checks that the shop exists through findCustomerByShop. Only then does it preset the
	 * editable range to the last seven days and load that shop's bills. For an unknown shop the
	 * list is shown but stays empty.
	 */
	private void searchByShopName(){
		if(bills.size()>0)
		{
			bills.clear();
		}
		fromToLayout.setVisibility(View.GONE);
		fromToNewLayout.setVisibility(View.VISIBLE);
		billList.setVisibility(View.VISIBLE);
		String shopName = shopNameField.getText().toString();
		Cursor c = db.findCustomerByShop(shopName);
		boolean found = c != null && c.getCount() > 0;
		// This cursor is used only for its row count, so it is closed before the range is built.
		if (c != null) c.close();
		 if(found) {
			// default range: the last seven days
			Date date = new Date();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			String toDate = df.format(date);
			System.out.println(toDate);

			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTime(new Date());
			// Adding -7 to DAY_OF_YEAR rolls across month and year ends. For example, the 3rd
			// minus 7 days gives the 27th of a 31-day previous month.
			calendar.add(Calendar.DAY_OF_YEAR, -7);
			Date todate2 = calendar.getTime();
			df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			String fromDate = df.format(todate2);
			System.out.println(fromDate);

			// Enabled here, unlike the fixed range fields, so the user can change either bound
			// after the preset.
			fromDateNew.setEnabled(true);
			toDateNew.setEnabled(true);
			fromDateNew.setText(fromDate);
			toDateNew.setText(toDate);
			// loadBillsByDateRange reads the range back from the two fields, so their text must be
			// set before this call.
			loadBillsByDateRange();


		 }
	}

	 /**
	  * Reads from, to and shop name straight from the three widgets. It runs from searchByShopName
	  * and from both editable-range pickers.
	  */
	 private void loadBillsByDateRange() {

		 Cursor c = db.getCustomerBillsByShop(fromDateNew.getText().toString(),toDateNew.getText().toString(),shopNameField.getText().toString());
		 int i = 0;
		 // Emptied first so the new results replace the old ones. The list stays hidden until rows
		 // arrive.
		 if(bills.size()>0){
			 bills.clear();
			 billList.setVisibility(View.GONE);
		 }
		// Only null is checked here. An empty cursor skips the loop, and the bills.size() test
		// below then hides the list.
		if(c != null) {
			billList.setVisibility(View.VISIBLE);
			 while (c.moveToNext()) {
				 billNos = new String[c.getCount()];
				 invoiceNums = new String[c.getCount()];
				 shopNames = new String[c.getCount()];
				 grandTotals = new String[c.getCount()];
				 paidAmounts = new String[c.getCount()];

				 billNos[i] = c.getString(c.getColumnIndex("BILL_NO"));
				 invoiceNums[i] = c.getString(c.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));
				 shopNames[i] = c.getString(c.getColumnIndex("SHOP_NAME"));
				 grandTotals[i] = c.getString(c.getColumnIndex("GRAND_TOTAL"));
				 paidAmounts[i] = c.getString(c.getColumnIndex("PAID_AMOUNT"));

				 selectedShopName=shopNames[i];
				 lastShopName=shopNames[i];
				 CompanyInfo companyInfo = new CompanyInfo(shopNames[i], billNos[i], invoiceNums[i], grandTotals[i], paidAmounts[i],getApplicationContext());



				 bills.add(companyInfo);
				 i++;
			 }
			 c.close();
		 }
		// The adapter and click handler are attached only when at least one row was read.
		// Otherwise the list is emptied and hidden.
		if(bills.size() > 0) {
			TransactionListAdapter transFactoryReportAdapter = new TransactionListAdapter(BillSearch.this, bills,"BILL",langCode);
			billList.setAdapter(transFactoryReportAdapter);
			billList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					TextView t = (TextView) view.findViewById(R.id.billNo);
					Intent i = new Intent(getBaseContext(),SalesReportDetails.class);
					i.putExtra(getString(R.string.BILL), "bill");
					AppConstants.selectedBillNo = t.getText().toString();
					startActivity(i);
				}
			});
		}
		else {
			bills.clear();
			billList.setVisibility(View.GONE);
			Log.d(logTag,logTag);
		}


	}
	
	/**
	 * Queries all bill numbers and replaces the dropdown adapter, so each call reflects the
	 * current database.
	 */
	private void loadBillNumberSuggestions () {
		billNumSuggestions = db.getBillNumbers();
		billNumAdapter = new ArrayAdapter<String>(this,R.layout.item,billNumSuggestions);
		billNumField.setAdapter(billNumAdapter);
		
	}

	/**
	 * Replaces both the adapter and shopNameSuggestions, so the shop watcher checks against the
	 * freshest list.
	 */
	private void loadShopNameSuggestions () {
		shopNameSuggestions = db.getCustomerShopNames();
		shopNameAdapter = new ArrayAdapter<String>(this,R.layout.item,shopNameSuggestions);
		shopNameField.setAdapter(shopNameAdapter);
	}


/**
 * Default view built by onCreate. It hides both autocomplete fields, fills the fixed range with
 * the last seven days and lists bills from every shop in that range.
 */
private void loadLastWeekBills(){
	billNumField.setVisibility(View.GONE);
	shopNameField.setVisibility(View.GONE);

	// default range: the last seven days
	Date date = new Date();
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	String toDate = df.format(date);
	System.out.println(toDate);

	Calendar calendar = GregorianCalendar.getInstance();
	calendar.setTime(new Date());
	calendar.add(Calendar.DAY_OF_YEAR, -7);
	Date todate2 = calendar.getTime();
	df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	String fromDate = df.format(todate2);
	System.out.println(fromDate);

	// Disabled and unfocusable, so the preset week range is shown read-only.
	fromDateField.setEnabled(false);
	fromDateField.setFocusable(false);
	toDateField.setEnabled(false);
	toDateField.setFocusable(false);
	fromDateField.setText(fromDate);
	toDateField.setText(toDate);
	int i=0;
	// The range is read back from the two fields just filled, so what is shown and what is queried
	// always agree.
	Cursor c = db.getBillsBetweenDates(fromDateField.getText().toString(),toDateField.getText().toString());

	if(bills.size()>0){
		bills.clear();
	}
	// The finally block closes the cursor even if reading a row throws. The exception is only
	// printed, so any rows read before it are still listed.
	try {
		if(c.getCount()>0)
		{
			while (c.moveToNext()) {
				billNos = new String[c.getCount()];
				invoiceNums = new String[c.getCount()];
				shopNames = new String[c.getCount()];
				grandTotals = new String[c.getCount()];
				paidAmounts = new String[c.getCount()];

				billNos[i] = c.getString(c.getColumnIndex("BILL_NO"));
				invoiceNums[i] = c.getString(c.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));
				shopNames[i] = c.getString(c.getColumnIndex("SHOP_NAME"));
				grandTotals[i] = c.getString(c.getColumnIndex("GRAND_TOTAL"));
				paidAmounts[i] = c.getString(c.getColumnIndex("PAID_AMOUNT"));
				CompanyInfo companyInfo = new CompanyInfo(shopNames[i], billNos[i], invoiceNums[i], grandTotals[i], paidAmounts[i],getApplicationContext());

				bills.add(companyInfo);
				selectedShopName=shopNames[i];
				lastShopName=shopNames[i];
				i++;
			}
		}
	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		c.close();
	}
	// Attached even when bills is empty, so an empty week shows an empty list rather than a hidden
	// one.
	TransactionListAdapter transFactoryReportAdapter = new TransactionListAdapter(BillSearch.this, bills,"BILL",langCode);
	billList.setAdapter(transFactoryReportAdapter);
	billList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView t = (TextView) view.findViewById(R.id.billNo);
			// Like the other result lists, this stores the chosen bill number in AppConstants.selectedBillNo,
			// which SalesReportDetails reads.
			AppConstants.selectedBillNo=t.getText().toString();
			Intent i = new Intent(getBaseContext(),SalesReportDetails.class);
			i.putExtra(getString(R.string.BILL), "bill");

			startActivity(i);
		}
	});
}

/**
 * Builds the pickers for the fixed range fields. They open on today and write yyyy-MM-dd text but
 * trigger no search.
 */
private void setupLegacyDatePickers () {

	fromDateField.setOnClickListener(this);
	toDateField.setOnClickListener(this);
	final Calendar newCalendar = Calendar.getInstance();
	fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar newDate = Calendar.getInstance();
			newDate.set(year, monthOfYear, dayOfMonth);
			fromDateField.setText(dateFormat.format(newDate.getTime()));
		}
	},newCalendar.get(Calendar.YEAR),newCalendar.get(Calendar.MONTH),newCalendar.get(Calendar.DAY_OF_MONTH));
	
	toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar newDate = Calendar.getInstance();
			newDate.set(year, monthOfYear, dayOfMonth);
			toDateField.setText(dateFormat.format(newDate.getTime()));
		}
	},newCalendar.get(Calendar.YEAR),newCalendar.get(Calendar.MONTH),newCalendar.get(Calendar.DAY_OF_MONTH));

	

	
}


	/**
	 * Builds the pickers for the editable range and switches the visible range layout to it. Each
	 * pick writes its field and, when a shop name is present, reruns the range search with
	 * whatever the other field holds.
	 */
	private void setupNewDatePickers() {
		fromDateNew.setOnClickListener(this);
		toDateNew.setOnClickListener(this);
		fromToNewLayout.setVisibility(View.VISIBLE);
		fromToLayout.setVisibility(View.GONE);
		final Calendar newCalendar = Calendar.getInstance();
		fromNewDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar newDate = Calendar.getInstance();
				newDate.set(year, monthOfYear, dayOfMonth);
				fromDateNew.setText(dateFormat.format(newDate.getTime()));

					// Without a shop name the query is skipped and the shop field shows an error
					// instead.
					if(shopNameField.getText().toString().isEmpty()){
						shopNameField.setError("plz select");
					}
					else {
						shopNameField.setError(null);
						loadBillsByDateRange();
					}
			}
		},newCalendar.get(Calendar.YEAR),newCalendar.get(Calendar.MONTH),newCalendar.get(Calendar.DAY_OF_MONTH));

		toNewDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar newDate = Calendar.getInstance();
				newDate.set(year, monthOfYear, dayOfMonth);
				toDateNew.setText(dateFormat.format(newDate.getTime()));

					if(shopNameField.getText().toString().isEmpty()){
						shopNameField.setError("plz select");
					}
					else {
						shopNameField.setError(null);
						loadBillsByDateRange();
					}
			}
		},newCalendar.get(Calendar.YEAR),newCalendar.get(Calendar.MONTH),newCalendar.get(Calendar.DAY_OF_MONTH));

	}

	/**
	 * Formats the shared calendar into billDateField, then lists that day's bills. Any exception
	 * from the load is printed and swallowed, so the list stays as it was.
	 */
	private void applyBillDate() {

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
		billDateField.setText(simpleDateFormat.format(calendar.getTime()));
		try {
			loadBillsByDate(billDateField.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Setup order matters here. The database is opened and bills created before bindViews and the
	 * suggestion loads. The range fields exist before the watchers can fire. Labels are set before
	 * loadLastWeekBills builds the first adapter with langCode.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sales_bill_search);
		
		prefs = app.util.EncryptedPreferencesKt.createEncryptedPreferences(this);
		prefsEditor = prefs.edit();
		
		// Nothing was put into the editor, so this apply has no changes to write.
		prefsEditor.apply();
		
//		Start SQLLITE related
		db = new DatabaseManager(this);
		db.open();
		detailRows = new ArrayList<HashMap<String, String>>();
		detailRows.clear();
		bills = new ArrayList<CompanyInfo>();
		fromToLayout = (LinearLayout) findViewById(R.id.llFromTo);
		fromToLayout.setVisibility(View.VISIBLE);
		fromToNewLayout = (LinearLayout) findViewById(R.id.llFromToNew);
		fromToNewLayout.setVisibility(View.GONE);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		fromDateField = (EditText) findViewById(R.id.et_from);
		// TYPE_NULL keeps the soft keyboard away, so dates reach these fields only through the
		// pickers.
		fromDateField.setInputType(InputType.TYPE_NULL);
		fromDateField.requestFocus();
		toDateField = (EditText) findViewById(R.id.et_to);
		toDateField.setInputType(InputType.TYPE_NULL);
		fromDateNew = (EditText) findViewById(R.id.et_from_new);
		fromDateNew.setInputType(InputType.TYPE_NULL);
		fromDateNew.requestFocus();
		fromDateNew.setVisibility(View.GONE);
		toDateNew = (EditText) findViewById(R.id.et_to_new);
		toDateNew.setInputType(InputType.TYPE_NULL);
		toDateNew.setVisibility(View.GONE);
		headerLayout = (LinearLayout) findViewById(R.id.header);
		headerLayoutArabic = (LinearLayout) findViewById(R.id.hdr1);
		billList = (ListView) findViewById(R.id.lvBillDetails);
		bindViews();
		loadShopNameSuggestions();
		loadBillNumberSuggestions();


		// LANGUAGE picks the header and label set. Any other value leaves the layout defaults and
		// langCode as "".
		if(prefs.getString("LANGUAGE", "").equals("ENGLISH")){
			headerLayout.setVisibility(View.VISIBLE);
			billList.setVisibility(View.VISIBLE);
			headerLayoutArabic.setVisibility(View.GONE);
			langCode = "E";
			billNumField.setHint(R.string.BillNumber_english);
			shopNameField.setHint(R.string.ShopName_english);
			billDateLayout.setHint(getString(R.string.billDate_english));
			billNoLabel.setText(R.string.BillNo_english);
			shopNameLabel.setText(R.string.ShopName_englisg);
			grandTotalLabel.setText(R.string.grandTotal_english);
			paidAmountLabel.setText(R.string.paid_amount_english);
			clearButton.setText(R.string.clear_E);
			fromDateNew.setHint("FromDate");
			toDateNew.setHint("ToDate");

		}
		else if(prefs.getString("LANGUAGE", "").equals("ARABIC")){
			headerLayout.setVisibility(View.GONE);
			headerLayoutArabic.setVisibility(View.VISIBLE);
			langCode = "A";
			billNumField.setHint(R.string.BillNumber_arabic);
			shopNameField.setHint(R.string.ShopName_arabic);
			billDateLayout.setHint(getString(R.string.billDate_arabic));
			billNoLabel.setText(R.string.BillNo_arabic);
			shopNameLabel.setText(R.string.ShopName_arabic);
			grandTotalLabel.setText(R.string.grandTotal_arabic);
			paidAmountLabel.setText(R.string.paid_amount_arabic);
			clearButton.setText(R.string.clear_A);
			fromDateNew.setHint(R.string.from_A);
			toDateNew.setHint(R.string.To_A);
		}

		// The fixed-range pickers must exist before onClick can show them, and loadLastWeekBills
		// then fills the same two fields.
		setupLegacyDatePickers();
		loadLastWeekBills();
	
	}

	/**
	 * Only billDateField registers this listener, so gaining focus there opens the single-date
	 * picker.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus) 
			showBillDatePicker();
	}

	/**
	 * Only shopNameField registers the activity as its item listener, so this always means a shop
	 * suggestion was chosen.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		searchByShopName();
	}

	@Override
	public void onClick(View view) {
		// Dispatches on view id. The range pickers shown here are built in the two setup methods,
		// which run before these fields can be clicked.
		switch (view.getId()) {
		case R.id.autoShopName:
			loadShopNameSuggestions();
			break;
		case R.id.etBillNum:
			loadBillNumberSuggestions();
			break;
		case R.id.etBillDate:
			showBillDatePicker();
			break;
		case R.id.et_to:
			toDatePicker.show();
			break;
		case R.id.et_from:
			fromDatePicker.show();
			break;
		case R.id.et_from_new:
			fromNewDatePicker.show();
			break;
		case R.id.et_to_new:
			toNewDatePicker.show();
			break;
		// The clear button switches the screen to shop-name search.
		case R.id.btClearDate:
			resetSearch();
			break;
		default:
			break;
		}

	}

}
