/*
 * Shows one purchase bill. On creation it reads the total and supplier from the launching intent,
 * loads the bill header and item rows, and fills the English or Arabic list by the LANGUAGE
 * preference. Add subtracts each company purchase item's stock quantity from matching stock rows,
 * then reveals Finish. Finish looks up the supplier's old balance and, when positive, opens a
 * dialog where the user chooses whether to offset it against the bill total. The dialog's
 * listeners read this activity's fields to save the result, and Edit opens the bill editor.
 */
package com.dorvavia.android.transz;

import app.util.EncryptedPreferencesKt;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.billing.CompanyInfo;

import app.db.DatabaseManager;

import com.dorvavia.android.transz.purchase.EditPurchaseBillActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Suppressed because getColumnIndex can return -1 for a missing column, and every cursor read here
 * passes it straight to getString.
 */
@SuppressLint("Range")
public class PurchaseItemsReportActivity extends AppCompatActivity implements View.OnClickListener {
	private LinearLayout arabicHeader;
	private LinearLayout englishHeader;
	private Button addButton, finishButton, editButton;
	private ListView arabicList, englishList;
	private String logTag = "PurchaseRepoPrint";
	private String[] billNos, supplierNames, billDates, billTotals;
	private Cursor itemCursor;
	private ArrayList<HashMap<String, String>> itemRows;
	private ArrayList<CompanyInfo> purchaseItems;
	private String[] itemNames, itemQtys, itemTotals, purchaseRates, salesRates, stockQtys, partyNames, partyIds;
	/**
	 * companyUuid comes from DatabaseManager.lastReference, and it is also the value
	 * loadPurchaseDetails receives as its bill_no argument.
	 */
	private String billNum, companyUuid, intentTotal, supplierName, totalAmountText, grandTotalText, currentStockQty;
	private TextView supplierNameView, billNoView, dateView,
			totalAmountView, qtyValueView;
	/**
	 * Package-private so SaveClickListener can read the dialog's displayed amounts. They are
	 * rebound each time showBalanceDialog inflates a new dialog.
	 */
	TextView balanceAmountView, dialogTotalView, grandTotalView;
	private RadioGroup paymentRadioGroup;
	private RadioButton yesRadio, noRadio;
	/**
	 * paymentChoice stays null until a radio button in a balance dialog is checked.
	 * SaveClickListener compares it with yesValue and noValue.
	 */
	String yesValue = "YES", noValue = "NO", paymentChoice;
	DatabaseManager dbHelper;
	/**
	 * Whole-number amounts set only by the YES branch of the dialog's radio listener.
	 */
	private int oldBalance, dialogTotal, grandTotal;
	/**
	 * Set by loadPartyRecords to the last ID it read, so it stays null until Add has found a
	 * record. SaveClickListener stores it with the return record.
	 */
	String partyId;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	/**
	 * supplierKey and purchaseDetailBillId stay empty strings when the launching intent lacks
	 * those extras, and they are passed to the queries as they are.
	 */
	private String intentBillNumKey = "BILL_NUM", intentTotalKey = "TOTAL", supplierKey = "", purchaseDetailBillId = "";
	private String[] itemIds, quantities, invoiceNums;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_report_print);
		Intent outside = getIntent();
		billNum = outside.getStringExtra(intentBillNumKey);
		// The encrypted preferences supply LANGUAGE here, in the list adapter choice and in the
		// dialog button labels.
		prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
		prefsEditor = prefs.edit();
		prefsEditor.apply();
		// Read from a static field, so this holds whatever DatabaseManager last stored there
		// before this screen opened.
		companyUuid = DatabaseManager.lastReference;
		intentTotal = outside.getStringExtra(intentTotalKey);
		// The intent total is shown first; loadPurchaseDetails replaces it with the stored bill
		// total if a bill row is found.
		totalAmountText = intentTotal;
		if (getIntent().hasExtra("supplier_name")) {

			supplierKey = getIntent().getExtras().getString("supplier_name");

		}
		if (getIntent().hasExtra("purchase_detailBill_id")) {

			purchaseDetailBillId = getIntent().getExtras().getString("purchase_detailBill_id");

			Log.d(logTag, "onCreate: billNo: " + purchaseDetailBillId);
		}


		/**initialize DB class**/
		dbHelper = new DatabaseManager(this);
		// Must be open before loadPurchaseDetails queries it at the end of onCreate.
		dbHelper.open();
		itemRows = new ArrayList<HashMap<String, String>>();
		itemRows.clear();
		purchaseItems = new ArrayList();
		// Views must be bound before the language switch below touches them. initViews also writes
		// totalAmountText, so the intent total has to be read first.
		initViews();
		// A LANGUAGE value other than ENGLISH or ARABIC matches neither branch and leaves both
		// layouts at their XML visibility.
		if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
			englishHeader.setVisibility(View.VISIBLE);
			englishList.setVisibility(View.VISIBLE);
			arabicHeader.setVisibility(View.GONE);
			arabicList.setVisibility(View.GONE);
		} else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
			englishHeader.setVisibility(View.GONE);
			englishList.setVisibility(View.GONE);
			arabicHeader.setVisibility(View.VISIBLE);
			arabicList.setVisibility(View.VISIBLE);
		}

		// Fills the header and, through loadPurchaseItems, the item list. If no bill row matches,
		// the screen keeps only the intent total.
		loadPurchaseDetails(companyUuid, supplierKey);

	}

	private void initViews() {
		supplierNameView = findViewById(R.id.purchase_supplier_name);
		billNoView = findViewById(R.id.bill_no);
		dateView = findViewById(R.id.date);
		totalAmountView = findViewById(R.id.total_amount);
		totalAmountView.setText(totalAmountText);
		qtyValueView = findViewById(R.id.txtQtyValue);

		finishButton = findViewById(R.id.btFinish);
		addButton = findViewById(R.id.btAdd);
		editButton = findViewById(R.id.edit_btn);
		// All three buttons share this activity's onClick, which tells them apart by object
		// identity.
		addButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		editButton.setOnClickListener(this);


		englishHeader = (LinearLayout) findViewById(R.id.header);
		arabicHeader = (LinearLayout) findViewById(R.id.header1);
		arabicList = (ListView) findViewById(R.id.list_a);
		englishList = (ListView) findViewById(R.id.list_e);


	}

	/**
	 * Function for get purchase value by purchase id from database
	 **/
	private void loadPurchaseItems(String billNo) {
		Log.d(logTag, "getPurchaseItemDetails: e");
		// Rows are filtered by bill number, supplier name and detail bill id, with empty strings
		// passed through when the intent lacked them.
		itemCursor = dbHelper.getPurchaseItemsBySupplierName(billNo, supplierKey, purchaseDetailBillId);
		// The count is checked first, so an empty result only logs and leaves the list without an
		// adapter.
		if(itemCursor.getCount()>0){

			Log.d(logTag, "getPurchaseItemDetails: s");
			int i = 0;
			// Each row becomes a map under the five keys the adapter binds below. itemRows is
			// cleared only in onCreate, so calling this again would append the rows a second time.
			while( itemCursor.moveToNext()){
				itemNames = new String[itemCursor.getCount()];
					itemQtys = new String[itemCursor.getCount()];
					itemTotals = new String[itemCursor.getCount()];
					purchaseRates = new String[itemCursor.getCount()];
					salesRates = new String[itemCursor.getCount()];
					stockQtys = new String[itemCursor.getCount()];
					itemNames[i] = itemCursor.getString(itemCursor.getColumnIndex("PURCHASE_ITEM_NAME"));
					itemQtys[i] = itemCursor.getString(itemCursor.getColumnIndex("PURCHASE_ITEM_QTY"));
					itemTotals[i] = itemCursor.getString(itemCursor.getColumnIndex("PURCHASE_ITEM_TOTAL"));
					purchaseRates[i] = itemCursor.getString(itemCursor.getColumnIndex("PURCHASE_ITEM_PURCHASE_RATE"));
					salesRates[i] = itemCursor.getString(itemCursor.getColumnIndex("PURCHASE_ITEM_SALES_RATE"));
					stockQtys[i] = itemCursor.getString(itemCursor.getColumnIndex("PURCHASE_STOCK_QTY"));
					// After the loop this holds the last row's stock quantity.
					currentStockQty = stockQtys[i];


					HashMap<String, String> map = new HashMap<String, String>();

					map.put("item", itemNames[i]);
					map.put("qty", itemQtys[i]);
					map.put("total", itemTotals[i]);
					map.put("p_rate", purchaseRates[i]);
					map.put("totq", stockQtys[i]);
					itemRows.add(map);
					i++;


			}
			SimpleAdapter simple_adapter= null;
			// The layout and target list follow the same LANGUAGE test as onCreate, so the adapter
			// lands on whichever list was made visible.
			if(prefs.getString("LANGUAGE","ENGLISH").equals("ENGLISH")) {
				simple_adapter = new SimpleAdapter(this, itemRows,
						R.layout.view_purchase_adapter_e, new String[]{"item", "qty", "total", "p_rate", "totq"}, new int[]{
								R.id.item_name, R.id.item_qty, R.id.item_total, R.id.purchase_rate, R.id.totq});
				// setting the view adapter to the listView
				englishList.setAdapter(simple_adapter);

			}else if(prefs.getString("LANGUAGE","ENGLISH").equals("ARABIC")){
				simple_adapter = new SimpleAdapter(this, itemRows,
						R.layout.view_purchase_adapter_a, new String[]{"item", "qty", "total", "p_rate", "totq"}, new int[]{
								R.id.item_name, R.id.item_qty, R.id.item_total, R.id.purchase_rate, R.id.totq});
				// setting the view adapter to the listView
				arabicList.setAdapter(simple_adapter);

			}


		}else{
			Log.d(logTag, "getPurchaseItemDetails: n");

		}

	}
	private void loadPurchaseDetails(String bill_no, String supplierName){
		// Only the first row is read even when several match. A null or empty cursor leaves the
		// header views, supplierName and invoiceNums unset.
		Cursor cursor = dbHelper.getPurchaseByInvoiceAndSupplier(bill_no,supplierName);
		if(cursor!=null && cursor.moveToFirst()){
			billNos = new String[cursor.getCount()];
			supplierNames = new String[cursor.getCount()];
			billDates = new String[cursor.getCount()];
			billTotals = new String[cursor.getCount()];
			invoiceNums = new String[cursor.getCount()];
			billNos[0] = cursor.getString(cursor.getColumnIndex("PURCHASE_BILL_NO"));
			supplierNames[0] = cursor.getString(cursor.getColumnIndex("PURCHASE_SUPPLIER"));
			billDates[0] = cursor.getString(cursor.getColumnIndex("PURCHASE_BILL_DATE"));
			billTotals[0] = cursor.getString(cursor.getColumnIndex("PURCHASE_TOTAL"));
			invoiceNums[0] = cursor.getString(cursor.getColumnIndex("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM"));
			this.supplierName = supplierNames[0];
			supplierNameView.setText(supplierNames[0]);
			billNoView.setText(billNos[0]);
			dateView.setText(billDates[0]);
			Log.d(logTag, "gettingPurchaseDetails: total: "+billTotals[0]);
			totalAmountView.setText(billTotals[0]);
			// Item lookup uses the bill number just written to billNoView, so the header must be
			// filled before this call.
			loadPurchaseItems(billNoView.getText().toString());

		}
	}
	private void loadPartyRecords(String itemName, String stockQty){
		// Every record found by this name is passed to updateStockQuantities with the same
		// stockQty. For example, two matching records with a stockQty of 3 lead to two
		// subtractions of 3.
		Cursor cursor = dbHelper.getItemsByName(itemName);
		if (cursor.getCount() > 0) {

			while (cursor.moveToNext()) {
				partyIds = new String[cursor.getCount()];
				partyNames = new String[cursor.getCount()];
				partyIds[0] = cursor.getString(cursor.getColumnIndex("ID"));
				partyNames[0] = cursor.getString(cursor.getColumnIndex("NAME"));
				Toast.makeText(this, partyIds[0], Toast.LENGTH_SHORT).show();
				// After the loop partyId holds the last matching record's ID.
				partyId = partyIds[0];
				updateStockQuantities(partyIds[0], stockQty);
			}
		}
	}

	/**
	 * Looks up the supplier's old balance and shows the balance dialog when it is positive
	 **/
	private void processOldBalances(String supplierName, String company_id, String totalAmount, String date){
		String[] uuids, oldBalances;
		// Every supplier row with this name is visited. A positive OldBalance opens its own
		// dialog, so two matching suppliers with balances open two dialogs.
		Cursor cursor = dbHelper.findSupplierByName(supplierName);
		if(cursor.getCount() > 0) {
			int i = 0;
			while (cursor.moveToNext()) {
				uuids = new String[cursor.getCount()];
				oldBalances = new String[cursor.getCount()];
				uuids[i] = cursor.getString(cursor.getColumnIndex("UUID"));
				oldBalances[i] = cursor.getString(cursor.getColumnIndex("OldBalance"));
				// OldBalance must be a whole-number string; a decimal or empty value makes
				// parseInt throw NumberFormatException. Zero or negative balances only show a
				// toast.
				int oldBalance = Integer.parseInt(oldBalances[i]) ;
				if (oldBalance >0){
					showBalanceDialog(uuids[i], company_id,totalAmount,date, oldBalances[i]);
				} else {
					Toast.makeText(this,uuids[i]+company_id+totalAmount+date+oldBalance, Toast.LENGTH_SHORT).show();
				}
				i++;
			}
		}
	}
	private void loadItemsAndParties(String company_id){
		// Reads the company's purchase items as a whole, not only this bill's rows.
		Cursor cursor = dbHelper.getPurchaseItems(company_id);
		if(cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				itemNames = new String[cursor.getCount()];
				itemQtys = new String[cursor.getCount()];
				itemTotals = new String[cursor.getCount()];
				purchaseRates = new String[cursor.getCount()];
				salesRates = new String[cursor.getCount()];
				stockQtys = new String[cursor.getCount()];
				itemNames[0] = cursor.getString(cursor.getColumnIndex("PURCHASE_ITEM_NAME"));
				itemQtys[0] = cursor.getString(cursor.getColumnIndex("PURCHASE_ITEM_QTY"));
				itemTotals[0] = cursor.getString(cursor.getColumnIndex("PURCHASE_ITEM_TOTAL"));
				purchaseRates[0] = cursor.getString(cursor.getColumnIndex("PURCHASE_ITEM_PURCHASE_RATE"));
				salesRates[0] = cursor.getString(cursor.getColumnIndex("PURCHASE_ITEM_SALES_RATE"));
				stockQtys[0] = cursor.getString(cursor.getColumnIndex("PURCHASE_STOCK_QTY"));
				Toast.makeText(this, itemNames[0]+itemQtys[0]+itemTotals[0]+purchaseRates[0]+salesRates[0]+stockQtys[0], Toast.LENGTH_SHORT).show();
				// The item name selects the records to update, and the row's stock quantity is the
				// amount subtracted from each.
				loadPartyRecords(itemNames[0], stockQtys[0]);
			}
		}

	}
	private void updateStockQuantities(String itemId, String purchasedQty){
		// A non-numeric purchasedQty makes parseDouble throw before any query runs.
		double decimal_Qty = Double.parseDouble(purchasedQty), final_quantity, stockQuantity;
		Cursor cursor = dbHelper.getStockByItem(itemId);
		if(cursor.getCount() > 0) {
			int i = 0;
			while (cursor.moveToNext()) {
				itemIds = new String[cursor.getCount()];
				quantities = new String[cursor.getCount()];

				itemIds[i] = cursor.getString(cursor.getColumnIndex("ITEM_ID"));
				quantities[i] = cursor.getString(cursor.getColumnIndex("QUANTITY"));
				stockQuantity =  Double.parseDouble(quantities[i]);

				// Example: a stored QUANTITY of 10.5 with a purchased quantity of 3 gives 7.5.
				// That is formatted with the float2 string resource and written back for the same
				// ITEM_ID.
				final_quantity =  stockQuantity - decimal_Qty;
				String finalQuantity =  String.format(getString(R.string.float2),final_quantity);
				long quantity = dbHelper.updateStockQuantity(itemIds[i], finalQuantity);
				Log.d(logTag, String.valueOf(quantity));
				i++;
			}
			// Finish becomes visible only after at least one stock row was found and updated.
			finishButton.setVisibility(View.VISIBLE);

		}


	}
	private void showBalanceDialog(String supplierId,String company_id, String totalAmount,  String date, String balance) {

		// Inflate the custom layout used as the alert dialog view
		View view = (LayoutInflater.from(this)).inflate(R.layout.purchase_reoprt_alert, null);
		// These fields are overwritten for each new dialog, so SaveClickListener reads whichever
		// dialog was built last.
		balanceAmountView = view.findViewById(R.id.tvBalanceAmount);
		dialogTotalView = view.findViewById(R.id.tvTotalAmount);
		grandTotalView = view.findViewById(R.id.tvGrandTotal);
		paymentRadioGroup = view.findViewById(R.id.radioGroup);
		yesRadio = view.findViewById(R.id.radioYes);
		noRadio = view.findViewById(R.id.radioNo);
		// The balance and total are shown as text and parsed back from these views when YES is
		// chosen.
		balanceAmountView.setText(balance);
		dialogTotalView.setText(totalAmount);
		paymentRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				// NO shows the bill total unchanged as the grand total. YES subtracts the bill
				// total from the old balance: a balance of 500 with a total of 200 gives 300, and
				// a total of 700 gives -200.
				if (!yesRadio.isChecked()) {
					if (noRadio.isChecked()) {
						paymentChoice = "NO";
						grandTotalView.setText(totalAmount);
						Toast.makeText(PurchaseItemsReportActivity.this, paymentChoice+balanceAmountView.getText().toString()+dialogTotalView.getText().toString(), Toast.LENGTH_SHORT).show();
					}
				} else if (yesRadio.isChecked()) {
					// Both views must hold whole numbers; a total such as 200.50 makes parseInt
					// throw here.
					oldBalance = Integer.parseInt(balanceAmountView.getText().toString());
					dialogTotal = Integer.parseInt(dialogTotalView.getText().toString());
					grandTotal = oldBalance - dialogTotal;
					grandTotalText = String.valueOf(grandTotal);
					grandTotalView.setText(grandTotalText);
					paymentChoice = "YES";
					Toast.makeText(PurchaseItemsReportActivity.this, paymentChoice+grandTotalText, Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The buttons get null listeners here. Their real handlers are attached in
		// BalanceDialogShowListener once the dialog is shown.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Add action buttons
		if(prefs.getString("LANGUAGE","ENGLISH").equals("ENGLISH")) {
			builder.setPositiveButton(R.string.SaveEnglish, null);
			builder .setNegativeButton(R.string.CancelEnglish, null);
		}else if(prefs.getString("LANGUAGE","ENGLISH").equals("ARABIC")) {

			builder .setPositiveButton(R.string.SaveArabic, null);
			builder .setNegativeButton(R.string.CancelArabic, null);
		}
		final AlertDialog alertDialog = builder.create();
		builder.setView(view);
		alertDialog.setView(view);
		// The show listener is set before show() so it runs when the buttons first exist.
		alertDialog.setOnShowListener(new BalanceDialogShowListener(this,alertDialog, supplierId, company_id, date));
		alertDialog.show();
	}
	@Override
	public void onClick(View v) {
		if(v == addButton ){
			// Runs the stock update for all company purchase items; Finish is revealed inside it
			// only if stock rows were updated.
			loadItemsAndParties(companyUuid);
		}else if(v == finishButton){
			// Passes the amount and date currently displayed, so they reflect the stored bill when
			// loadPurchaseDetails found one.
			processOldBalances(supplierName, companyUuid, totalAmountView.getText().toString(), dateView.getText().toString());
		}
		else if(v == editButton){
			Intent intent = new Intent(this, EditPurchaseBillActivity.class);
			intent.putExtra("billNum", billNoView.getText().toString());
			// invoiceNums is set only when loadPurchaseDetails found a bill row.
			intent.putExtra("billDetailsId", invoiceNums[0]);
			intent.putExtra("purchase_detailbill_id",purchaseDetailBillId);
			intent.putExtra("supplier_name",supplierKey);
			startActivity(intent);
		}

	}

}
