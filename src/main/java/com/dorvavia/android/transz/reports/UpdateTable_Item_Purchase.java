/*
 * Lists purchase bills in an English or Arabic recycler view, chosen by the LANGUAGE preference,
 * and opens a single-item update screen when a row is tapped. onCreate hides both layouts, binds
 * the views, shows the layout and labels for the chosen language, then calls loadPurchaseList.
 * loadPurchaseList fills the total, paid and balance labels from getPurchaseTotals. It turns each
 * purchase bill row into a ParamMap in bills and hands that list, with itemClickListener, to a
 * TransactionRecyclerAdapter. The click listener reads lastTotal and lastPurchaseType, which are
 * set from the last cursor row read, so every tap sees the same values.
 */
package com.dorvavia.android.transz.reports;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.TransactionRecyclerAdapter;
import app.billing.ParamMap;
import app.db.DatabaseManager;

import com.dorvavia.android.transz.Purchase_Update_Single_Item;
import com.dorvavia.android.transz.R;

import java.util.ArrayList;
import java.util.HashMap;
import app.util.EncryptedPreferencesKt;

@SuppressLint("Range")
public class UpdateTable_Item_Purchase extends AppCompatActivity {
	
	private DatabaseManager dataHelper;
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	
	TextView billNoView, billNoViewA;
	TextView supplierNameView, supplierNameViewA;
	TextView totalView, totalViewA;
	TextView dateView, dateViewA;
	TextView totalAmountView, totalAmountViewA;
	TextView balanceView, balanceViewA;
	TextView paidAmountView, paidAmountViewA;
	TextView txtTotalView, txtTotalViewA;
	TextView balanceLabel, balanceLabelA;
	TextView paidLabel, paidLabelA;
	RecyclerView englishRecyclerView;
	RecyclerView arabicRecyclerView;
	RecyclerView.Adapter englishAdapter;
	RecyclerView.Adapter arabicAdapter;
	LinearLayout englishLayout;
	LinearLayout arabicLayout;
	RelativeLayout englishEmptyLayout;
	RelativeLayout arabicEmptyLayout;
	// various locals
	String[] billIds;
	String[] supplierNames;
	String[] billTotals;
	String[] billDates;
	/**
	 * This is overwritten for each cursor row, so after loading it holds the final bill's grand
	 * total.
	 */
	String lastTotal;
	/**
	 * This is overwritten for each cursor row and stays null until at least one bill has been
	 * read.
	 */
	String lastPurchaseType;
	String[] purchaseTypes;
	/**
	 * Cleared and refilled on each load. This list is what the recycler adapter displays.
	 */
	ArrayList<ParamMap> bills;
	ArrayList<HashMap<String, String>> purchaseRows;
	
	/**
	 * Passed into TransactionRecyclerAdapter. It reads the bill number from a tv_PBillNo view
	 * found inside the clicked view.
	 */
	View.OnClickListener itemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			
			Toast.makeText(UpdateTable_Item_Purchase.this, "dfghjk", Toast.LENGTH_SHORT).show();
			
			// Type "OP" only shows and logs the type. Type "P" opens the update screen. Any other
			// type does nothing.
			if (lastPurchaseType.equals("OP")) {
				
				Toast.makeText(UpdateTable_Item_Purchase.this, "PURCHASE_TYPE" + lastPurchaseType, Toast.LENGTH_SHORT).show();
				Log.d("PURCHASE_TYPE", lastPurchaseType);
			} else if (lastPurchaseType.equals("P")) {
				
				final TextView txtBillNumber = (TextView) view.findViewById(R.id.tv_PBillNo);
				
				Toast.makeText(UpdateTable_Item_Purchase.this, txtBillNumber.getText(), Toast.LENGTH_SHORT).show();
				Log.d("PBILL", txtBillNumber.getText().toString());
				
				final Intent i = new Intent(getBaseContext(), Purchase_Update_Single_Item.class);
				i.putExtra("TOTAL", lastTotal);
				// The bill number reaches the next screen through the static
				// DatabaseManager.lastReference field. The total travels as the "TOTAL" extra.
				DatabaseManager.lastReference = txtBillNumber.getText().toString();
				
				Toast.makeText(UpdateTable_Item_Purchase.this, DatabaseManager.lastReference, Toast.LENGTH_SHORT).show();
				startActivity(i);
			}
		}
	};
	
	/**
	 * Loads the purchase bills into the recycler view of the selected language
	 */
	private void loadPurchaseList() {
		final Cursor billCursor = dataHelper.getPurchaseBills();
		// The empty-state layout for the chosen language is shown before loading. The shown code
		// does not hide it again when bills are found.
		if(prefs.getString("LANGUAGE", "").equals("ENGLISH")){
			englishEmptyLayout.setVisibility(View.VISIBLE);
		}else if(prefs.getString("LANGUAGE", "").equals("ARABIC")){
			arabicEmptyLayout.setVisibility(View.VISIBLE);
		}
		Log.d("CCC", String.valueOf(billCursor.getCount()));
		try {
			// confirm that data has been received
			if (billCursor.getCount() > 0) {
				// Index 0 fills the total labels, 1 the paid labels and 2 the balance labels, in
				// both languages.
				final String[] totals = dataHelper.getPurchaseTotals();
				balanceView.setText(totals[2]);
				balanceViewA.setText(totals[2]);
				paidAmountView.setText(totals[1]);
				paidAmountViewA.setText(totals[1]);
				totalAmountView.setText(totals[0]);
				totalAmountViewA.setText(totals[0]);
				bills.clear();
				int len = 0;
				// Load the data from the cursor to the temporary array
				while (billCursor.moveToNext()) {
					// The arrays are reallocated for every row, so each holds only the current row
					// at index len. The row data survives only in the ParamMap added to bills.
					billIds = new String[billCursor.getCount()];
					supplierNames = new String[billCursor.getCount()];
					billTotals = new String[billCursor.getCount()];
					billDates = new String[billCursor.getCount()];
					purchaseTypes = new String[billCursor.getCount()];
					billIds[len] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_DETAILS_BILL_ID"));
					supplierNames[len] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_SUPPLIER"));
					billTotals[len] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_GRAND_TOTAL"));
					billDates[len] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_BILL_DATE"));
					purchaseTypes[len] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_TYPE"));
					Log.d("DATA", supplierNames[len]);
					Toast.makeText(this, ""+billIds[len], Toast.LENGTH_SHORT).show();
					lastTotal = billTotals[len];
					lastPurchaseType = purchaseTypes[len];
					
					// create the row
					final HashMap<String, String> purRow = new HashMap<>();
					purRow.put("date", billDates[len]);
					purRow.put("billId", billIds[len]);
					purRow.put("name", supplierNames[len]);
					purRow.put("total", billTotals[len]);
					
					// ParamMap takes date, bill id, supplier name and total, in that order.
					final ParamMap billObj = new ParamMap(billDates[len], billIds[len], supplierNames[len], billTotals[len]);
					bills.add(billObj);
					len++;
				}
				// populate the appropriate recycler view with the bills
				if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
					// "E" and "A" tell the shared adapter class which language the rows are for.
					// "PURCHASE" names the transaction kind.
					englishAdapter = new TransactionRecyclerAdapter(bills, itemClickListener, this, "PURCHASE", "E");
					englishRecyclerView.setHasFixedSize(true);
					englishRecyclerView.setVisibility(View.VISIBLE);
					arabicRecyclerView.setVisibility(View.GONE);
					englishRecyclerView.setAdapter(englishAdapter);
					
				} else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
					arabicAdapter = new TransactionRecyclerAdapter(bills, itemClickListener, this, "PURCHASE", "A");
					englishRecyclerView.setVisibility(View.GONE);
					arabicRecyclerView.setVisibility(View.VISIBLE);
					arabicRecyclerView.setHasFixedSize(true);
					arabicRecyclerView.setAdapter(arabicAdapter);
				} else {
					// For any other language the bills stay loaded, but no adapter is set and both
					// recycler views stay hidden.
					return;
				}
			}
		} catch (Exception e) {
			// Any exception in the loading block ends here with this toast. Bills added before the
			// failure remain in the list.
			Toast.makeText(this, "Data is not available", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_table_item_purchase);
		// Instantiate Shared Preferneces for this class
		prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
		prefsEditor = prefs.edit();
		prefsEditor.apply();
		// initiate ArrayList
		purchaseRows = new ArrayList<>();
		bills = new ArrayList<>();
		dataHelper = new DatabaseManager(this);
		// Open the database
		dataHelper.open();
		
		englishLayout = (LinearLayout) findViewById(R.id.llE);
		// Everything starts hidden, so a LANGUAGE other than ENGLISH or ARABIC leaves both layouts
		// and both lists hidden.
		englishLayout.setVisibility(View.GONE);
		arabicLayout = (LinearLayout) findViewById(R.id.llA);
		arabicLayout.setVisibility(View.GONE);
		billNoView = (TextView) findViewById(R.id.tv_PBillNo);
		billNoViewA = (TextView) findViewById(R.id.tv_PBillNo_A);
		supplierNameView = (TextView) findViewById(R.id.tv_PSName);
		supplierNameViewA = (TextView) findViewById(R.id.tv_PSName_A);
		totalView = (TextView) findViewById(R.id.tv_PTotal);
		totalViewA = (TextView) findViewById(R.id.tv_PTotal_A);
		dateView = (TextView) findViewById(R.id.tv_PDate);
		dateViewA = (TextView) findViewById(R.id.tv_PDate_A);
		englishRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_E);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		englishRecyclerView.setLayoutManager(mLayoutManager);
		arabicRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_A);
		LinearLayoutManager mLayoutManagerA = new LinearLayoutManager(this);
		mLayoutManagerA.setOrientation(LinearLayoutManager.VERTICAL);
		arabicRecyclerView.setLayoutManager(mLayoutManagerA);
		englishRecyclerView.setVisibility(View.GONE);
		arabicRecyclerView.setVisibility(View.GONE);
		englishEmptyLayout = (RelativeLayout) findViewById(R.id.rrE);
		englishEmptyLayout.setVisibility(View.GONE);
		arabicEmptyLayout = (RelativeLayout) findViewById(R.id.rrA);
		arabicEmptyLayout.setVisibility(View.GONE);

		balanceView = (TextView) findViewById(R.id.tvBalanceA);
		balanceViewA = (TextView) findViewById(R.id.tvBalanceA_A);
		paidAmountView = (TextView) findViewById(R.id.txtPaidAmount);
		paidAmountViewA = (TextView) findViewById(R.id.txtPaidAmount_A);
		totalAmountView = (TextView) findViewById(R.id.total_amount);
		totalAmountViewA = (TextView) findViewById(R.id.total_amount_A);
		txtTotalView = (TextView) findViewById(R.id.txttotal_amount);
		txtTotalViewA = (TextView) findViewById(R.id.txttotal_amount_A);
		balanceLabel = (TextView) findViewById(R.id.txtBalance);
		balanceLabelA = (TextView) findViewById(R.id.txtBalance_A);
		paidLabel = (TextView) findViewById(R.id.txtPaidA);
		paidLabelA = (TextView) findViewById(R.id.txtPaidA_A);
		
		if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
			englishLayout.setVisibility(View.VISIBLE);
			arabicLayout.setVisibility(View.GONE);
			englishEmptyLayout.setVisibility(View.VISIBLE);
			arabicEmptyLayout.setVisibility(View.GONE);

			billNoView.setText(R.string.BillNo_E);
			supplierNameView.setText(R.string.NameE);
			totalView.setText(R.string.TotalE);
			dateView.setText(R.string.DateE);
			
			txtTotalView.setText(R.string.TotalE);
			balanceLabel.setText(R.string.balanceE);
			paidLabel.setText(R.string.paidAmount_E);
		} else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
			englishLayout.setVisibility(View.GONE);
			arabicLayout.setVisibility(View.VISIBLE);
			englishEmptyLayout.setVisibility(View.GONE);
			arabicEmptyLayout.setVisibility(View.VISIBLE);

			supplierNameViewA.setText(R.string.NameA);
			totalViewA.setText(R.string.TotalA);
			dateViewA.setText(R.string.DateA);
			
			txtTotalViewA.setText(R.string.TotalA);
			balanceLabelA.setText(R.string.balanceA);
			paidLabelA.setText(R.string.paidAmount_A);
		}
		// This runs only after every summary view is bound, because loadPurchaseList writes to
		// them.
		loadPurchaseList();
	}
}
