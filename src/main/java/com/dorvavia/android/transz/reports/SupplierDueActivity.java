/*
 * Lists the suppliers that still have a purchase due balance. onCreate opens the database and
 * binds the header and total views. It sets the labels from the LANGUAGE preference, English or
 * Arabic, and otherwise leaves the layout's own text. It then calls loadDueList once. loadDueList
 * shows the overall due, walks the supplier ids found in purchases and looks up each supplier's
 * name and balance. It adds a numbered row unless that balance is the string "0", then sets the
 * count label from the adapter.
 */
package com.dorvavia.android.transz.reports;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.db.DatabaseManager;

import com.dorvavia.android.transz.R;

import java.util.ArrayList;
import java.util.HashMap;
import app.util.EncryptedPreferencesKt;

@SuppressLint("Range")
public class SupplierDueActivity extends AppCompatActivity {
	// for UI
	TextView slnoHeaderView, nameHeaderView, dueHeaderView, totalAmountView, cashReceiptLabel, totalDueView, customerCountView;
	String supplierName;
	/**
	 * Row maps keyed "slno", "cust" and "due", bound to the list by the SimpleAdapter below.
	 */
	ArrayList<HashMap<String, String>> dueRows;
	ListView dueListView;
	ListAdapter dueAdapter;
	private DatabaseManager dataHelper;
	// locals
	String[] supplierIds;
	// for Shared Prefs
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	
	/**
	 * Populates a listview containing names of suppliers with outstanding dues
	 */
	private void loadDueList() {
		// get a list of all suppliers
		final Cursor supplierCursor = dataHelper.getPurchaseSupplierIds();
		// confirm that we've received the data required
		if (supplierCursor != null) {
			// get total due balance
			final String[] totalDue = dataHelper.getPurchaseDueBalance();
			// Only the first element of the returned array is shown.
			totalDueView.setText(totalDue[0]);
			int index = 0;
			// The array is sized for every supplier row. index advances only for non-null ids, so
			// a null id's slot is reused by the next supplier.
			supplierIds = new String[supplierCursor.getCount()];
			while (supplierCursor.moveToNext()) {
				supplierIds[index] = supplierCursor.getString(supplierCursor.getColumnIndex("PURCHASE_SUPPLIER_ID"));
				Log.d("SupplierDueActivity", "load_due_list: supplierId: "+supplierIds[index] + ": "+index);
				// Rows with a null supplier id get no lookup, no row and no serial number.
				if (supplierIds[index] != null) {
					final Cursor custCursor = dataHelper.getSupplierNameById(supplierIds[index]);
					// supplierName is cleared first, so a supplier with no name row shows no
					// name.
					supplierName = null;
					if (custCursor.getCount() > 0) {
						custCursor.moveToNext();
						supplierName = custCursor.getString(custCursor.getColumnIndex("SUPPLIER_NAME"));
					}
					custCursor.close();
					final String[] due = dataHelper.getSupplierBalance(supplierIds[index]);
					final HashMap<String, String> map = new HashMap<>();
					// The serial counts every non-null supplier, including zero-due ones skipped
					// below. Dues of 50, 0 and 20 therefore show serials 1 and 3.
					map.put("slno", String.valueOf(index + 1));
					map.put("cust", supplierName);
					map.put("due", due[0]);
					index++;
					// skip suppliers whose due is zero
					if (due[0] == null || !due[0].equals("0")) {
						dueRows.add(map);
					}
				}
			}
			supplierCursor.close();
			dueAdapter = new SimpleAdapter(this, dueRows, R.layout.due_list, new String[] { "slno", "cust", "due" }, new int[] {
                    R.id.tv_slno, R.id.tv_SCName, R.id.tv_SDue });
			dueListView.setAdapter(dueAdapter);
			// The count is the number of rows added, that is, the suppliers actually listed.
			final int noOfCust = dueListView.getAdapter().getCount();
			customerCountView.setText(String.valueOf(noOfCust));
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// for display and DB use
		setContentView(R.layout.activity_supplier_due);
		dataHelper = new DatabaseManager(this);
		dataHelper.open();
		
		dueListView = (ListView) findViewById(R.id.listView_E);
		dueRows = new ArrayList<>();
		// other UI
		totalAmountView = (TextView) findViewById(R.id.totalAmount);
		slnoHeaderView = (TextView) findViewById(R.id.tv_slno);
		nameHeaderView = (TextView) findViewById(R.id.tv_SCName);
		dueHeaderView = (TextView) findViewById(R.id.tv_SDue);
		cashReceiptLabel = (TextView) findViewById(R.id.txtreceiptcash);
		totalDueView = (TextView) findViewById(R.id.total_due);
		customerCountView = (TextView) findViewById(R.id.totalcust);
		// Instantiate Shared Preferneces for this class
		prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
		prefsEditor = prefs.edit();
		prefsEditor.apply();
		// Display UI in according to the language selected
		if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
			slnoHeaderView.setText(R.string.slno);
			nameHeaderView.setText(R.string.name_E);
			dueHeaderView.setText(R.string.dueamt_english);
			totalAmountView.setText(R.string.total_cust_E);
			cashReceiptLabel.setText(R.string.total_due_E);
		} else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
			slnoHeaderView.setText(R.string.slno_A);
			nameHeaderView.setText(R.string.nameA);
			dueHeaderView.setText(R.string.dueamt_arabic);
			totalAmountView.setText(R.string.total_cust_A);
			cashReceiptLabel.setText(R.string.total_due_A);
		}
		loadDueList();
	}
}
