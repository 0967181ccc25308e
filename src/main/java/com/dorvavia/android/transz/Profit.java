package com.dorvavia.android.transz;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.db.DatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import app.util.EncryptedPreferencesKt;

/**
 * Suppresses lint warnings for getColumnIndex, which returns -1 when a column is absent.
 */
@SuppressLint("Range")
public class Profit extends AppCompatActivity{
	String id_[], name_[];
	int purRate, qty, saleRate_, rate,profit_inte;
	private DatabaseManager dbHelper;
	SimpleAdapter adapter;
	ListView lviewE, lviewA;
	Cursor cursor;
	ArrayList<HashMap<String,String>> fillMaps;
	double rate_, totalRate=0, qty_dbl, qty_total=0;
	/** Shared Preferences **/
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEdit;

	LinearLayout headerE,headerA;
	int index=0;

	TextView txtTotalRate,tv_TotalRate,txtTotalQty,tv_TotalQty,
	p_Name,p_Qty,p_Prate,p_SRate,p_Profit;
	String id;

	/** Keys of the values in each list row **/
	String KEY_NAME = "name", KEY_QTY = "qty", KEY_SRATE = "sRate", KEY_PRATE = "pRate", KEY_PROFIT = "profit";

	@Override                                       
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profit);
		/** Shared Preferences **/
		prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
		prefsEdit = prefs.edit();
		prefsEdit.apply();

		dbHelper = new DatabaseManager(Profit.this);
		dbHelper.open();

		// The cursor is read once by moveToNext in populateList, so a second pass would find no
		// rows left.
		cursor = dbHelper.getAllItems2();
		fillMaps = new ArrayList<>();
		lviewE = findViewById(R.id.lViewProfit);
		lviewA = findViewById(R.id.lViewProfit1);
		txtTotalRate = findViewById(R.id.txtTotalRate);
		tv_TotalRate = findViewById(R.id.tv_TotalRate);
		txtTotalQty = findViewById(R.id.txtTotalQty);
		tv_TotalQty = findViewById(R.id.tv_TotalQty);

		/** English and Arabic Header Values  **/
		headerE = findViewById(R.id.header);
		headerA = findViewById(R.id.header1);
		p_Name = findViewById(R.id.p_Name);
		p_Qty = findViewById(R.id.p_Qty);
		p_Prate = findViewById(R.id.p_Prate);
		p_SRate = findViewById(R.id.p_SRate);
		p_Profit = findViewById(R.id.p_Profit);
		txtTotalQty = (TextView) findViewById(R.id.txtTotalQty);
		// If LANGUAGE is neither "ENGLISH" nor "ARABIC", neither branch runs and visibility stays
		// as the layout sets it.
		if(prefs.getString("LANGUAGE", "").equals("ENGLISH")){
			headerE.setVisibility(View.VISIBLE);
			headerA.setVisibility(View.GONE);
			lviewE.setVisibility(View.VISIBLE);
			lviewA.setVisibility(View.GONE);
			txtTotalQty.setText(R.string.totalQtyE);
			txtTotalRate.setText(R.string.totalRateE);
		}
		else if(prefs.getString("LANGUAGE", "").equals("ARABIC")){
			headerE.setVisibility(View.GONE);
			headerA.setVisibility(View.VISIBLE);
			lviewE.setVisibility(View.GONE);
			lviewA.setVisibility(View.VISIBLE);
			txtTotalQty.setText(R.string.totalQtyA);
			txtTotalRate.setText(R.string.totalRateA);
		}
		populateList();
		cursor.close();
	} 
	
	/**This function is used to populate the list view with values in the list **/
	private void populateList(){
		try{
			Cursor mCursor = cursor;
			if (mCursor.getCount() > 0) {
				// The arrays are sized to every cursor row, but only items with a sales summary
				// fill slots.
				id_ = new String[cursor.getCount()];
				name_ = new String[cursor.getCount()];
				while (mCursor.moveToNext()) {
					// get the id and name of the current item
					id_[index] = mCursor.getString(mCursor.getColumnIndex("ID"));
					name_[index] = mCursor.getString(mCursor.getColumnIndex("NAME"));
					id = id_[index];
					// This function returns string array
					String [] profit_returned = dbHelper.getItemSalesSummary(id);
					// Items with an empty summary are skipped: they get no list row and add
					// nothing to the totals.
					if (profit_returned.length>0) {
						/*******************************************
						 * 
						 * profit_returned[0] - Quantity
						 * profit_returned[1] - Sales Rate
						 * profit_returned[2] - Purchase Rate
						 * profit_returned[3] - Profit 
						 * 
						 *******************************************/
						
						// get all Purchase rate from String array and convert to integer
						String s_purRate = profit_returned[2];
						// parseInt throws on text such as "12.5" or null; the catch below then
						// ends the whole fill.
						purRate = Integer.parseInt(s_purRate);

						// get all quantity from String array and convert to integer
						String s_qty = profit_returned[0];
						qty = Integer.parseInt(s_qty);
						
						// get all Sales Rate from String array and convert to integer
						String s_sRate = profit_returned[1];
						saleRate_ = Integer.parseInt(s_sRate);
						
						String s_profit = profit_returned[3];
						profit_inte = Integer.parseInt(s_profit);
						
						// using Hash map to populate the list view
						HashMap<String, String> fillMaps1 = new HashMap<String, String>();

						// calculate Sales Rate
						rate = qty * saleRate_;

						// put string values in hash map
						fillMaps1.put(KEY_NAME, name_[index]);
						fillMaps1.put(KEY_QTY, String.valueOf(qty));
						fillMaps1.put(KEY_SRATE, String.valueOf(rate));
						fillMaps1.put(KEY_PROFIT, String.valueOf(profit_inte));
						
						// add all values to the Array List or fill maps
						fillMaps.add(fillMaps1);
						
						// calculate total sales rate and total quantity
						rate_ = Double.parseDouble(String.valueOf(rate));
						qty_dbl = Double.parseDouble(String.valueOf(qty));
						totalRate = totalRate + rate_;
						qty_total = qty_dbl + qty_total;
						// convert to string format and assign to the text view
						String total_Qty = String.valueOf(qty_total);
						String tRate = String.valueOf(totalRate);
						
						tv_TotalRate.setText(tRate);
						tv_TotalQty.setText(total_Qty);
						// index counts shown rows, so a skipped item's slot is overwritten by the
						// next one.
						index++;
					}

				}
				// An adapter is set only for ENGLISH or ARABIC; otherwise neither list is bound.
				if(prefs.getString("LANGUAGE", "").equals("ENGLISH")){
					// assign adapter
					adapter = new SimpleAdapter(
							Profit.this, fillMaps,R.layout.view_profit_e,					//	view_profit_e - Name of the layout
							new String[]{KEY_NAME,KEY_QTY,KEY_SRATE,KEY_PROFIT}, 			//	All String values are stored in the HashMap with respect to the Field Name.
							new int[]{R.id.p_Name,R.id.p_Qty,R.id.p_Prate,R.id.p_Profit}				// All String values are set to the corresponding field
							);
					lviewE.setAdapter(adapter);

				}
				else if(prefs.getString("LANGUAGE", "").equals("ARABIC")){
					// assign adapter
					adapter = new SimpleAdapter(
							Profit.this,fillMaps,R.layout.view_profit_a,					//	view_profit_a - Name of the layout
							new String[]{KEY_NAME,KEY_QTY,KEY_SRATE,KEY_PROFIT}, 			//	All String values are stored in the HashMap with respect to the Field Name.
							new int[]{R.id.p_Name,R.id.p_Qty,R.id.p_Prate,R.id.p_Profit}				// All String values are set to the corresponding field
							);
					lviewA.setAdapter(adapter);
				}
				} 	
			  
			
		}
		catch (Exception e) {
			// Rows collected before the failure are not bound to any list.
			Toast.makeText(Profit.this, "Data is not available", Toast.LENGTH_SHORT).show();
		}
	}
}
