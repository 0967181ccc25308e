/*
 * Runs a started Android service that, on a fixed timer, reads unsynced rows from the local
 * DatabaseManager and uploads them to the registered server as JSON batches. Each timer tick calls
 * the sync methods in a fixed order. Each sync method fills field arrays from a cursor, builds a
 * JSONArray of objects that carry reg_id, and hands the array's string to a matching post method.
 * Each post method reads the server URL, enqueues a Volley POST with the JSON in a form field
 * named data, and, except for postStock, calls a DatabaseManager method that marks rows synced
 * when the reply contains "success". The reg id, URL, cursor and resolved server id fields are
 * shared by all these methods and are written on the timer thread.
 */
package com.dorvavia.android.transz.service;

import app.util.EncryptedPreferencesKt;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.StringRequest;

import app.db.DatabaseManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint flags getString(getColumnIndex(...)) because getColumnIndex returns -1 for a column the
 * cursor does not have. This annotation silences that check for the whole class, so a misspelled
 * column name only shows up when the cursor is read at run time.
 */
@SuppressLint("Range")
public class background_service extends Service {

	//Globals//
	private Timer timer;
    // Db Globals//
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;
	/**
	 * Opened once in onCreate and shared by two threads: the timer thread, which runs the sync and
	 * post methods, and the main thread, where Volley delivers the response callbacks that mark
	 * rows synced.
	 */
	DatabaseManager db;
	/**
	 * Each sync method reassigns this to its own unsynced-rows cursor. Because it is a field, it
	 * only ever holds the cursor of the most recent sync.
	 */
	Cursor queryCursor;
	/**
	 * Each post method sets this from the URL column of the last row of getRegisteredUsers. When
	 * that cursor is null or empty, it keeps the value from an earlier call.
	 */
	String baseUrl;
	/**
	 * Each sync sets this from the U_ID column of the last row of getRegisterDetailCursor.
	 * org.json removes a key whose value is null, so while regId is null the objects are sent with
	 * no reg_id key at all.
	 */
	String regId;
	JSONArray jsonBuffer = new JSONArray();
	/**
	 * Volley.newRequestQueue creates and starts this queue in onCreate; onDestroy and stopService
	 * stop it. Volley runs the queued requests on its own network threads, so several batches can
	 * be in flight at the same time.
	 */
	RequestQueue requestQueue;
	int retryCount = 0;

	//ITEMS Global//
	String[] itemIds;
	/**
	 * These are per-row buffers for syncItems, reallocated to the cursor's row count on every
	 * call. Index i holds the column values of the i-th cursor row, and they are only read inside
	 * the loop that builds the JSON.
	 */
	String[] itemNames;
	String[] itemBuyingPrices;
	String[] itemSellingPrices;
	String[] itemUnitIds;
	String[] itemTaxIds;
	String[] itemPrintNames;
	String[] itemAlternativeNames;
	//Stock
	String[] stockDates;
	/**
	 * This holds one value, not one per row. It is written while each item is built and read
	 * straight away into that item's stock key.
	 */
	String stockQuantity;
	String[] stockItemIds;
	/**
	 * The server-id lookups in syncStock, syncTaxes, syncUnits and syncItems write these fields.
	 * The code then tests each with String.valueOf(...).contains("null") to choose between the
	 * server id and the local id.
	 */
	String serverItemId,serverTaxId,serverUnitId;

	String statusWorking = "WORKING";
	String statusYes = "YES";
	String statusNo = "NO";
	
	//Suppliers Global//
	String[] supplierIds;
	/**
	 * Both language branches of syncSuppliers share these buffers. Each branch sizes them from the
	 * cursor it reads.
	 */
	String[] supplierNames;
	String[] supplierAddresses;
	String[] supplierContacts;
	String[] supplierOpeningBalances;
	String[] supplierRemarks;

	//Taxes
	String[] taxIds;
	String[] taxValues;
	//Units
	String[] unitIds;
	String[] unitNames;
	//Purchases
	String[] purchaseBillIds;
	/**
	 * syncPurchases fills these in cursor order. PURCHASE_DETAILS_BILL_ID goes out as id and
	 * PURCHASE_BILL_NO as order_num.
	 */
	String[] purchaseSupplierIds;
	String[] purchaseInvoiceNums;
	String[] purchaseBillDates;
	String[] purchaseOrderNums;
	String[] purchasePaymentTypes;
	String[] purchaseTotals;
	String[] purchaseGrandTotals;
	String[] purchasePaidAmounts;
	String[] purchaseBalanceAmounts;
	//Purchase Items
	String[] purchaseItemAutoIds;
	/**
	 * syncPurchaseItems fills these. Their values are sent exactly as stored locally, with no
	 * server-id lookup.
	 */
	String[] purchaseItemIds;
	String[] purchaseItemBillIds;
	String[] purchaseItemQtys;
	String[] purchaseItemRates;
	String[] purchaseItemTaxes;
	String[] purchaseItemTotals;
	String[] purchaseItemUnitIds;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported. The service only runs through startService and onStartCommand.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// A single Timer has a single thread, so the ticks scheduled on it run one after another
		// and never overlap each other.
		timer = new Timer();
        db = new DatabaseManager(background_service.this);
		// The database is opened here, before any tick can run, because onStartCommand and the
		// timer task it schedules always come after onCreate.
		db.open();
		prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
		prefsEditor=prefs.edit();
		prefsEditor.apply();
		// newRequestQueue also starts the queue, so requests added by the post methods go out
		// without a separate start call.
		requestQueue = Volley.newRequestQueue(background_service.this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel stops all future ticks, but a tick that is already running is allowed to finish.
		timer.cancel();
		timer.purge();
		// Stopping the queue halts its dispatchers, so requests still waiting are never delivered
		// to their listeners. Rows in those batches keep their unsynced state for the next run.
		requestQueue.stop();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The interval is in minutes and defaults to one. It stays 1 when the extra is missing or
		// not a number, or when the intent is null. After a START_STICKY restart the intent is
		// null, so the call on intent throws, the catch logs it, and ticks come every minute.
		int mTimeInterval = 1;
		try {
			// Example: a TIME_INTERVAL of "5" gives 5 * 60 * 1000 = 300000 ms between ticks. The
			// extra must be a String, because Bundle.getString returns null for other types and
			// parseInt then throws.
			mTimeInterval = Integer.parseInt(intent.getExtras().getString("TIME_INTERVAL"));
			Log.d("TIME_INTERVAL", String.valueOf(mTimeInterval));
			Log.d("TIME_INTERVALlllllll", intent.getStringExtra("TIME_INTERVAL"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		//run all sync methods at a fixed interval (in minutes)
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// The first tick runs at once (delay 0). Each later onStartCommand call adds
				// another task to the same timer. Fixed-rate scheduling runs late ticks in quick
				// succession to catch up. Each call below only enqueues its request, so the server
				// may receive the batches in any order. A batch's rows are marked synced only when
				// its own reply arrives.
				syncTaxes();
				syncUnits();
				syncSuppliers();

					// Items are synced only when this cursor has rows
					try{
						// If this cursor is null, getCount throws. The catch below handles it, so
						// items are skipped for this tick only and the rest of the tick still
						// runs.
						int unitsAvailable = db.getUnsyncedUnits2().getCount();
						if(unitsAvailable >0) {
							syncItems();
						}
					}catch(Exception e){
						e.printStackTrace();
					}

					syncPurchaseItems();
					syncPurchases();
					// Only the items call is wrapped in a try. java.util.Timer ends its thread
					// when a task throws, so an unchecked exception escaping any other call here
					// means no later ticks run. syncStock has no language check.
					syncStock();

			}
		}, 0, mTimeInterval * 60 * 1000);

		// START_STICKY asks the system to recreate the service after it is killed. onStartCommand
		// then runs again, normally with a null intent.
		return START_STICKY;
	}

	/**
	 * Method called to sync all stock
	 */
	private void syncStock(){
		Cursor cReg = db.getRegisterDetailCursor();
		if(cReg!=null && cReg.getCount()>0) {
			while(cReg.moveToNext()) {
				regId = cReg.getString(cReg.getColumnIndex("U_ID"));
			}
		}
		try {

			// Everything from here to the end of the method is inside one try whose catch ignores
			// the exception. A failure on any row drops the whole stock batch for this tick with
			// no log. Examples are a null openingClosingCursor or a totals array with fewer than
			// three entries.
			Cursor dateCursor = db.getOpeningClosingDates();

			JSONArray jsonArray = new JSONArray();
			// A null date cursor posts nothing. An empty one skips the loop and still posts the
			// array "[]".
			if (dateCursor != null) {
				stockDates = new String[dateCursor.getCount()];
				stockItemIds = new String[dateCursor.getCount()];
				int stockCounter = 0;
				while (dateCursor.moveToNext()) {
					stockItemIds[stockCounter] = dateCursor.getString(dateCursor.getColumnIndex("CO_ITEM_ID"));
					stockDates[stockCounter] = dateCursor.getString(dateCursor.getColumnIndex("CO_DATE"));

					//Get associated item's server id
					Cursor itemCursor = db.getItemCursor(stockItemIds[stockCounter]);
					// How the id below is chosen: String.valueOf turns a null server id into the
					// text "null", which contains "null", so the local CO_ITEM_ID is sent. A
					// server id of "42" is sent as is. If a lookup returns several rows, the last
					// SERVER_ITEM_AUTO_ID read wins.
					if(itemCursor!=null){
						while(itemCursor.moveToNext()){
							serverItemId = itemCursor.getString(itemCursor.getColumnIndex("SERVER_ITEM_AUTO_ID"));
						}
					}
					//if null, then use our local itemid
					String resolvedItemId = String.valueOf(serverItemId).contains("null") ? stockItemIds[stockCounter] : serverItemId;

					//Get stock totals for the item and date
					String[] stockDetail = db.getOpeningClosingTotals(stockItemIds[stockCounter], stockDates[stockCounter]);

					//Get opening and closing stock
					Cursor openingClosingCursor = db.getOpeningClosing(stockItemIds[stockCounter], stockDates[stockCounter]);
					// Both values stay null when the cursor has no rows. org.json then leaves
					// opening_stock and closing_stock out of the object.
					String opening = null, closing = null;
					// Only the first row is read. If the cursor is null, getCount throws here and
					// the outer catch ends the batch.
					if (openingClosingCursor.getCount() > 0) {
						openingClosingCursor.moveToNext();
						opening = openingClosingCursor.getString(openingClosingCursor.getColumnIndex("OPENING"));
						closing = openingClosingCursor.getString(openingClosingCursor.getColumnIndex("CLOSING"));
					}

					JSONObject dataObj = new JSONObject();
					try {
						dataObj.put("reg_id", regId);
						dataObj.put("item_id", resolvedItemId);
						dataObj.put("date", stockDates[stockCounter]);
						// getOpeningClosingTotals is read by position: index 1 goes to s_qty, 2 to
						// op_qty and 0 to issue_qty. The array must hold at least three entries.
						dataObj.put("s_qty", stockDetail[1]);
						dataObj.put("op_qty", stockDetail[2]);
						dataObj.put("issue_qty", stockDetail[0]);
						dataObj.put("opening_stock", opening);
						dataObj.put("closing_stock", closing);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The catch above only logs, so the object is added to the batch whether or
					// not every put succeeded.
					jsonArray.put(dataObj);
					stockCounter++;
				}//end while loop

				//Post all stock at once
				postStock(jsonArray.toString());
			}


		}catch (Exception e){

		}

	}


	/**
	 * Method called to sync all tax rates
	 */
	private void syncTaxes(){
		// Taxes sync only when LANGUAGE is ENGLISH or ARABIC. Any other value, including the empty
		// default when the key is absent, returns at once. Both branches build the same payload
		// from getUnsyncedTaxes, so a change to one branch must be made in the other too.
		if(prefs.getString("LANGUAGE","").equals("ENGLISH")) {
			Cursor cReg = db.getRegisterDetailCursor();
			if(cReg!=null && cReg.getCount()>0) {
				while(cReg.moveToNext()) {
					regId = cReg.getString(cReg.getColumnIndex("U_ID"));
				}
			}

			// A null cursor returns without posting. An empty cursor still posts "[]".
			queryCursor = db.getUnsyncedTaxes();
			JSONArray jsonArray = new JSONArray();

			if(queryCursor == null) {
				return;
			}

			// The arrays are sized from getCount before the loop, and the loop visits each row
			// once, so counter never goes past their length.
			taxIds = new String[queryCursor.getCount()];
			taxValues = new String[queryCursor.getCount()];


			int counter = 0;
			while (queryCursor.moveToNext()) {
				taxIds[counter] = queryCursor.getString(queryCursor.getColumnIndex("TAX_ID"));
				taxValues[counter] = queryCursor.getString(queryCursor.getColumnIndex("TAX_VALUE"));

				// Use the server tax id, or the local tax id when the server one is missing or contains null
				Cursor tcursor = db.getTaxById(taxIds[counter]);
				// This looks up the tax by its local TAX_ID. If several rows come back, the last
				// SERVER_TAX_AUTO_ID is used.
				if(tcursor!=null){
					while(tcursor.moveToNext()){
						serverTaxId = tcursor.getString(tcursor.getColumnIndex("SERVER_TAX_AUTO_ID"));
					}
				}
				// Example: a local TAX_ID of "3" with a null server id sends id "3". With a server
				// id of "17" it sends id "17".
				String resolvedTaxId = String.valueOf(serverTaxId).contains("null") ? taxIds[counter] : serverTaxId;

				JSONObject dataObj = new JSONObject();
				try {
					dataObj.put("id", resolvedTaxId );
					dataObj.put("reg_id", regId);
					dataObj.put("tax", taxValues[counter]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonArray.put(dataObj);
				counter++;
			}
			// The whole batch goes to postTaxes as one string. markTaxesSynced runs only after the
			// server's reply contains success.
			postTaxes(jsonArray.toString());

		}else if(prefs.getString("LANGUAGE","").equals("ARABIC")) {
			// This ARABIC branch runs the same queries and puts the same keys as the ENGLISH
			// branch above. It only adds log lines.
			Cursor cReg = db.getRegisterDetailCursor();
			if(cReg!=null && cReg.getCount()>0) {
				while(cReg.moveToNext()) {
					regId = cReg.getString(cReg.getColumnIndex("U_ID"));
					Log.d("uid",regId);
				}
			}

			queryCursor = db.getUnsyncedTaxes();
			JSONArray jsonArray = new JSONArray();

			if(queryCursor == null) {
				return;
			}

			taxIds = new String[queryCursor.getCount()];
			taxValues = new String[queryCursor.getCount()];


			int counter = 0;
			while (queryCursor.moveToNext()) {
				taxIds[counter] = queryCursor.getString(queryCursor.getColumnIndex("TAX_ID"));
				taxValues[counter] = queryCursor.getString(queryCursor.getColumnIndex("TAX_VALUE"));

				// Use the server tax id, or the local tax id when the server one is missing or contains null
				Cursor tcursor = db.getTaxById(taxIds[counter]);
				if(tcursor!=null){
					while(tcursor.moveToNext()){
						serverTaxId = tcursor.getString(tcursor.getColumnIndex("SERVER_TAX_AUTO_ID"));
					}
				}
				String resolvedTaxId = String.valueOf(serverTaxId).contains("null") ? taxIds[counter] : serverTaxId;

				JSONObject dataObj = new JSONObject();
				try {
					dataObj.put("id", resolvedTaxId );
					dataObj.put("reg_id", regId);
					dataObj.put("tax", taxValues[counter]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonArray.put(dataObj);
				counter++;
			}
			Log.d("jsonarray", jsonArray.toString());
			postTaxes(jsonArray.toString());

		}else {
			return;
		}

	}

	/**
	 * Method called to sync all Purchase Items
	 */
	private void syncPurchaseItems(){
		// Purchase items are sent with their local ids as stored: PURCHASE_ITEMS_BILL_ID as
		// purchase_id and PURCHASE_ITEM_ID as item_id. Unlike taxes, units and items, no server-id
		// lookup is done here.
		if(prefs.getString("LANGUAGE","").equals("ENGLISH")) {
			Cursor cReg = db.getRegisterDetailCursor();
			if(cReg!=null && cReg.getCount()>0) {
				while(cReg.moveToNext()) {
					regId = cReg.getString(cReg.getColumnIndex("U_ID"));
					Log.d("uid",regId);
				}
			}

			queryCursor = db.getUnsyncedPurchaseItems();
			JSONArray jsonArray = new JSONArray();

			if(queryCursor == null) {
				return;
			}

			// Each array is sized to the row count so that index counter matches the cursor row
			// being read.
			purchaseItemAutoIds = new String[queryCursor.getCount()];
			purchaseItemBillIds = new String[queryCursor.getCount()];
			purchaseItemIds = new String[queryCursor.getCount()];
			purchaseItemQtys = new String[queryCursor.getCount()];
			purchaseItemRates = new String[queryCursor.getCount()];
			purchaseItemTaxes = new String[queryCursor.getCount()];
			purchaseItemTotals = new String[queryCursor.getCount()];
			purchaseItemUnitIds = new String[queryCursor.getCount()];

			int counter = 0;
			while (queryCursor.moveToNext()) {
				purchaseItemAutoIds[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_AUTO_ITEM_ID"));
				purchaseItemBillIds[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_ITEMS_BILL_ID"));
				purchaseItemIds[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_ITEM_ID"));
				purchaseItemQtys[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_ITEM_QTY"));
				purchaseItemRates[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_ITEM_PURCHASE_RATE"));
				purchaseItemUnitIds[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_ITEM_UNIT_ID"));
				purchaseItemTaxes[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_ITEM_TAX"));
				purchaseItemTotals[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_ITEM_TOTAL"));
				Log.d("pid",purchaseItemBillIds[counter]);

				JSONObject dataObj = new JSONObject();
				try {
					dataObj.put("id", purchaseItemAutoIds[counter] );
					dataObj.put("reg_id", regId);
					dataObj.put("purchase_id", purchaseItemBillIds[counter]);
					dataObj.put("item_id", purchaseItemIds[counter]);
					dataObj.put("quantity", purchaseItemQtys[counter] );
					dataObj.put("price", purchaseItemRates[counter] );
					dataObj.put("mu_id", purchaseItemUnitIds[counter] );
					dataObj.put("tax", purchaseItemTaxes[counter] );
					dataObj.put("total", purchaseItemTotals[counter] );
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonArray.put(dataObj);
				counter++;
			}
			Log.d("jsonarray", jsonArray.toString());
			// On a success reply, postPurchaseItems marks these rows through
			// markPurchaseItemsSynced. The purchases themselves are posted separately, later in
			// the same tick, by syncPurchases.
			postPurchaseItems(jsonArray.toString());

		}else if(prefs.getString("LANGUAGE","").equals("ARABIC")) {
			// This ARABIC branch matches the ENGLISH one column for column and key for key. Keep
			// the two in step.
			Cursor cReg = db.getRegisterDetailCursor();
			if(cReg!=null && cReg.getCount()>0) {
				while(cReg.moveToNext()) {
					regId = cReg.getString(cReg.getColumnIndex("U_ID"));
					Log.d("uid",regId);
				}
			}

			queryCursor = db.getUnsyncedPurchaseItems();
			JSONArray jsonArray = new JSONArray();

			if(queryCursor == null) {
				return;
			}

			purchaseItemAutoIds = new String[queryCursor.getCount()];
			purchaseItemBillIds = new String[queryCursor.getCount()];
			purchaseItemIds = new String[queryCursor.getCount()];
			purchaseItemQtys = new String[queryCursor.getCount()];
			purchaseItemRates = new String[queryCursor.getCount()];
			purchaseItemTaxes = new String[queryCursor.getCount()];
			purchaseItemUnitIds = new String[queryCursor.getCount()];
			purchaseItemTotals = new String[queryCursor.getCount()];

			int counter = 0;
			while (queryCursor.moveToNext()) {
				purchaseItemAutoIds[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_AUTO_ITEM_ID"));
				purchaseItemBillIds[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_ITEMS_BILL_ID"));
				purchaseItemIds[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_ITEM_ID"));
				purchaseItemQtys[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_ITEM_QTY"));
				purchaseItemRates[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_ITEM_PURCHASE_RATE"));
				purchaseItemUnitIds[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_ITEM_UNIT_ID"));
				purchaseItemTaxes[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_ITEM_TAX"));
				purchaseItemTotals[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_ITEM_TOTAL"));
				Log.d("pid",purchaseItemBillIds[counter]);

				JSONObject dataObj = new JSONObject();
				try {
					dataObj.put("id", purchaseItemAutoIds[counter] );
					dataObj.put("reg_id", regId);
					dataObj.put("purchase_id", purchaseItemBillIds[counter]);
					dataObj.put("item_id", purchaseItemIds[counter]);
					dataObj.put("quantity", purchaseItemQtys[counter] );
					dataObj.put("price", purchaseItemRates[counter] );
					dataObj.put("mu_id", purchaseItemUnitIds[counter] );
					dataObj.put("tax", purchaseItemTaxes[counter] );
					dataObj.put("total", purchaseItemTotals[counter] );
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonArray.put(dataObj);
				counter++;
			}
			Log.d("jsonarray", jsonArray.toString());
			postPurchaseItems(jsonArray.toString());

		}else {
			return;
		}

	}

	/**
	 * Method called to sync all Purchases
	 */
	private void syncPurchases(){
		// This reads getUnsyncedFinishedPurchases, so only the rows that query returns are posted.
		// The LANGUAGE gate works the same way as in the other sync methods.
		if(prefs.getString("LANGUAGE","").equals("ENGLISH")) {
			Cursor cReg = db.getRegisterDetailCursor();
			if(cReg!=null && cReg.getCount()>0) {
				while(cReg.moveToNext()) {
					regId = cReg.getString(cReg.getColumnIndex("U_ID"));
					Log.d("uid",regId);
				}
			}

			queryCursor = db.getUnsyncedFinishedPurchases();
			JSONArray jsonArray = new JSONArray();

			if(queryCursor == null) {
				return;
			}

			purchaseBillIds = new String[queryCursor.getCount()];
			purchaseSupplierIds = new String[queryCursor.getCount()];
			purchaseBillDates = new String[queryCursor.getCount()];
			purchaseInvoiceNums = new String[queryCursor.getCount()];
			purchaseOrderNums = new String[queryCursor.getCount()];
			purchasePaymentTypes = new String[queryCursor.getCount()];
			purchaseTotals = new String[queryCursor.getCount()];
			purchaseGrandTotals = new String[queryCursor.getCount()];
			purchasePaidAmounts = new String[queryCursor.getCount()];
			purchaseBalanceAmounts = new String[queryCursor.getCount()];

			int counter = 0;
			while (queryCursor.moveToNext()) {
				// The columns are read in a different order from the keys put below. The pairings
				// to keep when editing are PURCHASE_TOTAL to net_total and PURCHASE_GRAND_TOTAL to
				// grand_total.
				purchaseSupplierIds[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_SUPPLIER_ID"));
				purchaseBillIds[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_DETAILS_BILL_ID"));
				purchaseBillDates[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_BILL_DATE"));
				purchaseInvoiceNums[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM"));
				purchaseOrderNums[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_BILL_NO"));
				purchasePaymentTypes[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_PAYMENT_TYPE"));
				purchaseTotals[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_TOTAL"));
				purchaseGrandTotals[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_GRAND_TOTAL"));
				purchasePaidAmounts[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_PAID_AMOUNT"));
				purchaseBalanceAmounts[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_BALANCE_AMOUNT"));

				JSONObject dataObj = new JSONObject();
				try {
					dataObj.put("supplier_id", purchaseSupplierIds[counter]);
					dataObj.put("id", purchaseBillIds[counter] );
					dataObj.put("invoice_date", purchaseBillDates[counter] );
					dataObj.put("invoice_no", purchaseInvoiceNums[counter] );
					dataObj.put("order_num", purchaseOrderNums[counter]);
					dataObj.put("payment_mode", purchasePaymentTypes[counter]);
					dataObj.put("net_total",purchaseTotals[counter]);
					dataObj.put("grand_total", purchaseGrandTotals[counter]);
					dataObj.put("paid_amount", purchasePaidAmounts[counter]);
					dataObj.put("balance_amount", purchaseBalanceAmounts[counter]);
					dataObj.put("reg_id",regId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonArray.put(dataObj);
				counter++;
			}
			Log.d("jsonarray", jsonArray.toString());
			postPurchases(jsonArray.toString());

		}else if(prefs.getString("LANGUAGE","").equals("ARABIC")) {
			// This ARABIC branch matches the ENGLISH one above. Any key added to one must be added
			// to the other.
			Cursor cReg = db.getRegisterDetailCursor();
			if(cReg!=null && cReg.getCount()>0) {
				while(cReg.moveToNext()) {
					regId = cReg.getString(cReg.getColumnIndex("U_ID"));
					Log.d("uid",regId);
				}
			}

			queryCursor = db.getUnsyncedFinishedPurchases();
			JSONArray jsonArray = new JSONArray();

			if(queryCursor == null) {
				return;
			}

			purchaseBillIds = new String[queryCursor.getCount()];
			purchaseSupplierIds = new String[queryCursor.getCount()];
			purchaseBillDates = new String[queryCursor.getCount()];
			purchaseInvoiceNums = new String[queryCursor.getCount()];
			purchaseOrderNums = new String[queryCursor.getCount()];
			purchasePaymentTypes = new String[queryCursor.getCount()];
			purchaseTotals = new String[queryCursor.getCount()];
			purchaseGrandTotals = new String[queryCursor.getCount()];
			purchasePaidAmounts = new String[queryCursor.getCount()];
			purchaseBalanceAmounts = new String[queryCursor.getCount()];

			int counter = 0;
			while (queryCursor.moveToNext()) {
				purchaseSupplierIds[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_SUPPLIER_ID"));
				purchaseBillIds[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_DETAILS_BILL_ID"));
				purchaseBillDates[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_BILL_DATE"));
				purchaseInvoiceNums[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM"));
				purchaseOrderNums[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_BILL_NO"));
				purchasePaymentTypes[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_PAYMENT_TYPE"));
				purchaseTotals[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_TOTAL"));
				purchaseGrandTotals[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_GRAND_TOTAL"));
				purchasePaidAmounts[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_PAID_AMOUNT"));
				purchaseBalanceAmounts[counter] = queryCursor.getString(queryCursor.getColumnIndex("PURCHASE_BALANCE_AMOUNT"));

				JSONObject dataObj = new JSONObject();
				try {
					dataObj.put("supplier_id", purchaseSupplierIds[counter]);
					dataObj.put("id", purchaseBillIds[counter] );
					dataObj.put("invoice_date", purchaseBillDates[counter] );
					dataObj.put("invoice_no", purchaseInvoiceNums[counter] );
					dataObj.put("order_num", purchaseOrderNums[counter]);
					dataObj.put("payment_mode", purchasePaymentTypes[counter]);
					dataObj.put("net_total",purchaseTotals[counter]);
					dataObj.put("grand_total", purchaseGrandTotals[counter]);
					dataObj.put("paid_amount", purchasePaidAmounts[counter]);
					dataObj.put("balance_amount", purchaseBalanceAmounts[counter]);
					dataObj.put("reg_id",regId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonArray.put(dataObj);
				counter++;
			}
			Log.d("jsonarray", jsonArray.toString());
			postPurchases(jsonArray.toString());

		}else {
			return;
		}

	}

	/**
	 * Method called to sync all units
	 */
	private void syncUnits(){
		// Units sync only under the ENGLISH or ARABIC language value. Both branches read
		// getUnsyncedUnits; the timer task uses the separate getUnsyncedUnits2 only to decide
		// whether items run.
		if(prefs.getString("LANGUAGE","").equals("ENGLISH")) {

			Cursor cReg = db.getRegisterDetailCursor();
			if(cReg!=null && cReg.getCount()>0) {
				while(cReg.moveToNext()) {
					regId = cReg.getString(cReg.getColumnIndex("U_ID"));
					Log.d("uid",regId);
				}
			}

			queryCursor = db.getUnsyncedUnits();
			JSONArray jsonArray = new JSONArray();

			if(queryCursor == null) {
				return;
			}

			unitIds = new String[queryCursor.getCount()];
			unitNames = new String[queryCursor.getCount()];


			int counter = 0;
			while (queryCursor.moveToNext()) {
				unitIds[counter] = queryCursor.getString(queryCursor.getColumnIndex("UNIT_ID"));
				unitNames[counter] = queryCursor.getString(queryCursor.getColumnIndex("UNIT_NAME"));


				// Use the server unit id, or the local unit id when the server one is missing or contains null
				Cursor ucursor = db.getUnitServerId(unitIds[counter]);
				// This looks up the unit's server id by its local UNIT_ID. If several rows come
				// back, the last one wins.
				if(ucursor!=null){
					while(ucursor.moveToNext()){
						serverUnitId = ucursor.getString(ucursor.getColumnIndex("SERVER_UNIT_AUTO_ID"));
					}
				}
				// Example: a local UNIT_ID of "2" with no server id found becomes the text "null",
				// so "2" is sent. With a server id of "8", "8" is sent.
				String resolvedUnitId = String.valueOf(serverUnitId).contains("null") ? unitIds[counter] : serverUnitId;

				JSONObject dataObj = new JSONObject();
				try {
					dataObj.put("id",resolvedUnitId);
					dataObj.put("reg_id", regId);
					dataObj.put("name", unitNames[counter]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonArray.put(dataObj);
				counter++;
			}
			Log.d("jsonarray", jsonArray.toString());
			// postUnits marks units through updateSyncStatusUnit when the reply contains success.
			postUnits(jsonArray.toString());

		}else if(prefs.getString("LANGUAGE","").equals("ARABIC")) {

			// This ARABIC branch duplicates the ENGLISH one above without changes.
			Cursor cReg = db.getRegisterDetailCursor();
			if(cReg!=null && cReg.getCount()>0) {
				while(cReg.moveToNext()) {
					regId = cReg.getString(cReg.getColumnIndex("U_ID"));
					Log.d("uid",regId);
				}
			}

			queryCursor = db.getUnsyncedUnits();
			JSONArray jsonArray = new JSONArray();

			if(queryCursor == null) {
				return;
			}

			unitIds = new String[queryCursor.getCount()];
			unitNames = new String[queryCursor.getCount()];


			int counter = 0;
			while (queryCursor.moveToNext()) {
				unitIds[counter] = queryCursor.getString(queryCursor.getColumnIndex("UNIT_ID"));
				unitNames[counter] = queryCursor.getString(queryCursor.getColumnIndex("UNIT_NAME"));


				// Use the server unit id, or the local unit id when the server one is missing or contains null
				Cursor ucursor = db.getUnitServerId(unitIds[counter]);
				if(ucursor!=null){
					while(ucursor.moveToNext()){
						serverUnitId = ucursor.getString(ucursor.getColumnIndex("SERVER_UNIT_AUTO_ID"));
					}
				}
				String resolvedUnitId = String.valueOf(serverUnitId).contains("null") ? unitIds[counter] : serverUnitId;

				JSONObject dataObj = new JSONObject();
				try {
					dataObj.put("id",resolvedUnitId);
					dataObj.put("reg_id", regId);
					dataObj.put("name", unitNames[counter]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonArray.put(dataObj);
				counter++;
			}
			Log.d("jsonarray", jsonArray.toString());
			postUnits(jsonArray.toString());

		}else {
			return;
		}

	}

	/**
	 * Method called to sync all items
	 */
	private void syncItems() {
		// Called only when getUnsyncedUnits2 has rows. Each item sends the selling price as both
		// selling_price and mrp, and the last QUANTITY row of getStockByItemId as stock. Tax and
		// unit ids are resolved to server ids, with the local ids as fallback.
		if(prefs.getString("LANGUAGE","").equals("ENGLISH")) {
			// syncItems runs only when the timer task finds rows in getUnsyncedUnits2, and then
			// only under the ENGLISH or ARABIC language value.
			Cursor cReg = db.getRegisterDetailCursor();
			if(cReg!=null && cReg.getCount()>0) {
				while(cReg.moveToNext()) {
					regId = cReg.getString(cReg.getColumnIndex("U_ID"));
					Log.d("uid",regId);
				}
			}

			queryCursor = db.getUnsyncedItems();
			JSONArray jsonArray = new JSONArray();

			if(queryCursor == null) {
				return;
			}

			itemIds = new String[queryCursor.getCount()];
			itemNames = new String[queryCursor.getCount()];
			itemBuyingPrices = new String[queryCursor.getCount()];
			itemSellingPrices = new String[queryCursor.getCount()];
			itemUnitIds = new String[queryCursor.getCount()];
			itemTaxIds = new String[queryCursor.getCount()];
			itemPrintNames = new String[queryCursor.getCount()];
			itemAlternativeNames = new String[queryCursor.getCount()];


			int counter = 0;
			while (queryCursor.moveToNext()) {
				// The item's local ID is sent as id without a server lookup, whereas the tax and
				// unit ids below are resolved to server ids.
				itemIds[counter] = queryCursor.getString(queryCursor.getColumnIndex("ID"));
				itemNames[counter] = queryCursor.getString(queryCursor.getColumnIndex("NAME"));
				itemBuyingPrices[counter] = queryCursor.getString(queryCursor.getColumnIndex("ITEM_PURCHASE_RATE"));
				itemSellingPrices[counter] = queryCursor.getString(queryCursor.getColumnIndex("RATE"));
				itemUnitIds[counter] = queryCursor.getString(queryCursor.getColumnIndex("ITEM_UNIT_ID"));
				itemTaxIds[counter] = queryCursor.getString(queryCursor.getColumnIndex("ITEM_TAX_ID"));
				itemPrintNames[counter] = queryCursor.getString(queryCursor.getColumnIndex("PRINT_NAME"));
				itemAlternativeNames[counter] = queryCursor.getString(queryCursor.getColumnIndex("ALTERNATIVE_NAME"));

				// Stock quantity of the item
				Cursor s = db.getStockByItemId(itemIds[counter]);
				if (s != null) {
					while (s.moveToNext()) {
						stockQuantity = s.getString(s.getColumnIndex("QUANTITY"));
					}
				}
				// Server tax id of the item's tax
				Cursor tcursor = db.getTaxById(itemTaxIds[counter]);
				if (tcursor != null) {
					while (tcursor.moveToNext()) {
						serverTaxId = tcursor.getString(tcursor.getColumnIndex("SERVER_TAX_AUTO_ID"));
					}
				}
				// Server unit id of the item's unit
				Cursor ucursor = db.getUnitServerId(itemUnitIds[counter]);
				if (ucursor != null) {
					while (ucursor.moveToNext()) {
						serverUnitId = ucursor.getString(ucursor.getColumnIndex("SERVER_UNIT_AUTO_ID"));
					}
				}

				// Fall back to the local ids when the server ids are missing or contain null
				String resolvedTaxId = String.valueOf(serverTaxId).contains("null") ? itemTaxIds[counter] : serverTaxId;
				// Example: an ITEM_UNIT_ID of "2" whose unit has server id "8" sends mu_id "8".
				// When no server id is found, the text is "null" and "2" is sent. The tax id is
				// chosen the same way.
				String resolvedUnitId = String.valueOf(serverUnitId).contains("null") ? itemUnitIds[counter] : serverUnitId;

				JSONObject dataObj = new JSONObject();
				try {
					dataObj.put("id", itemIds[counter]);
					dataObj.put("reg_id", regId);
					dataObj.put("name", itemNames[counter]);
					dataObj.put("buying_price", itemBuyingPrices[counter]);
					dataObj.put("selling_price", itemSellingPrices[counter]);
					dataObj.put("mrp", itemSellingPrices[counter]);
					dataObj.put("stock", stockQuantity);
					dataObj.put("mu_id", resolvedUnitId);
					dataObj.put("tax_id", resolvedTaxId);
					dataObj.put("print_name", itemPrintNames[counter]);
					dataObj.put("other_name", itemAlternativeNames[counter]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonArray.put(dataObj);
				counter++;
			}

			Log.d("jsonarray", jsonArray.toString());
			postItems(jsonArray.toString());

		}else if(prefs.getString("LANGUAGE","").equals("ARABIC")) {
			// This ARABIC branch repeats the ENGLISH item payload exactly, including mrp taken
			// from the selling price.
			Cursor cReg = db.getRegisterDetailCursor();
			if(cReg!=null && cReg.getCount()>0) {
				while(cReg.moveToNext()) {
					regId = cReg.getString(cReg.getColumnIndex("U_ID"));
					Log.d("uid",regId);
				}
			}

			queryCursor = db.getUnsyncedItems();
			JSONArray jsonArray = new JSONArray();

			if(queryCursor == null) {
				return;
			}

			itemIds = new String[queryCursor.getCount()];
			itemNames = new String[queryCursor.getCount()];
			itemBuyingPrices = new String[queryCursor.getCount()];
			itemSellingPrices = new String[queryCursor.getCount()];
			itemUnitIds = new String[queryCursor.getCount()];
			itemTaxIds = new String[queryCursor.getCount()];
			itemPrintNames = new String[queryCursor.getCount()];
			itemAlternativeNames = new String[queryCursor.getCount()];


			int counter = 0;
			while (queryCursor.moveToNext()) {
				itemIds[counter] = queryCursor.getString(queryCursor.getColumnIndex("ID"));
				itemNames[counter] = queryCursor.getString(queryCursor.getColumnIndex("NAME"));
				itemBuyingPrices[counter] = queryCursor.getString(queryCursor.getColumnIndex("ITEM_PURCHASE_RATE"));
				itemSellingPrices[counter] = queryCursor.getString(queryCursor.getColumnIndex("RATE"));
				itemUnitIds[counter] = queryCursor.getString(queryCursor.getColumnIndex("ITEM_UNIT_ID"));
				itemTaxIds[counter] = queryCursor.getString(queryCursor.getColumnIndex("ITEM_TAX_ID"));
				itemPrintNames[counter] = queryCursor.getString(queryCursor.getColumnIndex("PRINT_NAME"));
				itemAlternativeNames[counter] = queryCursor.getString(queryCursor.getColumnIndex("ALTERNATIVE_NAME"));

				// Stock quantity of the item
				Cursor s = db.getStockByItemId(itemIds[counter]);
				if (s != null) {
					while (s.moveToNext()) {
						stockQuantity = s.getString(s.getColumnIndex("QUANTITY"));
					}
				}
				// Server tax id of the item's tax
				Cursor tcursor = db.getTaxById(itemTaxIds[counter]);
				if (tcursor != null) {
					while (tcursor.moveToNext()) {
						serverTaxId = tcursor.getString(tcursor.getColumnIndex("SERVER_TAX_AUTO_ID"));
					}
				}
				// Server unit id of the item's unit
				Cursor ucursor = db.getUnitServerId(itemUnitIds[counter]);
				if (ucursor != null) {
					while (ucursor.moveToNext()) {
						serverUnitId = ucursor.getString(ucursor.getColumnIndex("SERVER_UNIT_AUTO_ID"));
					}
				}

				// Fall back to the local ids when the server ids are missing or contain null
				String resolvedTaxId = String.valueOf(serverTaxId).contains("null") ? itemTaxIds[counter] : serverTaxId;
				String resolvedUnitId = String.valueOf(serverUnitId).contains("null") ? itemUnitIds[counter] : serverUnitId;

				JSONObject dataObj = new JSONObject();
				try {
					dataObj.put("id", itemIds[counter]);
					dataObj.put("reg_id", regId);
					dataObj.put("name", itemNames[counter]);
					dataObj.put("buying_price", itemBuyingPrices[counter]);
					dataObj.put("selling_price", itemSellingPrices[counter]);
					dataObj.put("mrp", itemSellingPrices[counter]);
					dataObj.put("stock", stockQuantity);
					dataObj.put("mu_id", resolvedUnitId);
					dataObj.put("tax_id", resolvedTaxId);
					dataObj.put("print_name", itemPrintNames[counter]);
					dataObj.put("other_name", itemAlternativeNames[counter]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonArray.put(dataObj);
				counter++;
			}

			Log.d("jsonarray", jsonArray.toString());
			postItems(jsonArray.toString());

		}else {
			return;
		}

	}



	/**
	 * Method called to sync all suppliers/customers
	 */
	private void syncSuppliers(){

	// The ENGLISH branch reads getUnsyncedSuppliers and the ARABIC branch reads
	// getUnsyncedCustomers2. Both loops read the same column names, post to the supplier endpoint,
	// and are marked through markSuppliersSynced.
	if(prefs.getString("LANGUAGE","").equals("ENGLISH")) {

		Cursor cReg = db.getRegisterDetailCursor();
		if(cReg!=null && cReg.getCount()>0) {
			while(cReg.moveToNext()) {
				regId = cReg.getString(cReg.getColumnIndex("U_ID"));
				Log.d("uid",regId);
			}
		}

		queryCursor = db.getUnsyncedSuppliers();
		JSONArray jsonArray = new JSONArray();

		if(queryCursor == null) {
			return;
		}

		supplierIds = new String[queryCursor.getCount()];
		supplierNames = new String[queryCursor.getCount()];
		supplierAddresses = new String[queryCursor.getCount()];
		supplierContacts = new String[queryCursor.getCount()];
		supplierOpeningBalances = new String[queryCursor.getCount()];
		supplierRemarks = new String[queryCursor.getCount()];


		int counter = 0;
		while (queryCursor.moveToNext()) {
			supplierIds[counter] = queryCursor.getString(queryCursor.getColumnIndex("ID"));
			supplierNames[counter] = queryCursor.getString(queryCursor.getColumnIndex("SUPPLIER_NAME"));
			supplierContacts[counter] = queryCursor.getString(queryCursor.getColumnIndex("SUPPLIER_CONTACT"));
			// The opening_balance value comes from the OldBalance column. The other supplier
			// columns all use the SUPPLIER_ prefix.
			supplierOpeningBalances[counter] = queryCursor.getString(queryCursor.getColumnIndex("OldBalance"));
			supplierAddresses[counter] = queryCursor.getString(queryCursor.getColumnIndex("SUPPLIER_ADDRESS"));
			supplierRemarks[counter] = queryCursor.getString(queryCursor.getColumnIndex("SUPPLIER_REMARKS"));

			JSONObject dataObj = new JSONObject();
			try {
				dataObj.put("id", supplierIds[counter]);
				dataObj.put("reg_id", regId);
				dataObj.put("name", supplierNames[counter]);
				dataObj.put("mobile", supplierContacts[counter]);
				dataObj.put("opening_balance", supplierOpeningBalances[counter]);
				dataObj.put("address", supplierAddresses[counter]);
				dataObj.put("remarks", supplierRemarks[counter]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonArray.put(dataObj);
			counter++;
		}

		Log.d("jsonarray", jsonArray.toString());
		postSuppliers(jsonArray.toString());

	}else if(prefs.getString("LANGUAGE","").equals("ARABIC")) {


		Cursor cReg = db.getRegisterDetailCursor();
		if(cReg!=null && cReg.getCount()>0) {
			while(cReg.moveToNext()) {
				regId = cReg.getString(cReg.getColumnIndex("U_ID"));
				Log.d("uid",regId);
			}
		}

		// This branch reads a different query from the ENGLISH branch. Whatever that query returns
		// must expose ID, SUPPLIER_NAME, SUPPLIER_CONTACT, OldBalance, SUPPLIER_ADDRESS and
		// SUPPLIER_REMARKS, or getColumnIndex returns -1.
		queryCursor = db.getUnsyncedCustomers2();
		JSONArray jsonArray = new JSONArray();

		if(queryCursor == null) {
			return;
		}

		supplierIds = new String[queryCursor.getCount()];
		supplierNames = new String[queryCursor.getCount()];
		supplierAddresses = new String[queryCursor.getCount()];
		supplierContacts = new String[queryCursor.getCount()];
		supplierOpeningBalances = new String[queryCursor.getCount()];
		supplierRemarks = new String[queryCursor.getCount()];


		int counter = 0;
		while (queryCursor.moveToNext()) {
			supplierIds[counter] = queryCursor.getString(queryCursor.getColumnIndex("ID"));
			supplierNames[counter] = queryCursor.getString(queryCursor.getColumnIndex("SUPPLIER_NAME"));
			supplierContacts[counter] = queryCursor.getString(queryCursor.getColumnIndex("SUPPLIER_CONTACT"));
			supplierOpeningBalances[counter] = queryCursor.getString(queryCursor.getColumnIndex("OldBalance"));
			supplierAddresses[counter] = queryCursor.getString(queryCursor.getColumnIndex("SUPPLIER_ADDRESS"));
			supplierRemarks[counter] = queryCursor.getString(queryCursor.getColumnIndex("SUPPLIER_REMARKS"));

			JSONObject dataObj = new JSONObject();
			try {
				dataObj.put("id", supplierIds[counter]);
				dataObj.put("reg_id", regId);
				dataObj.put("name", supplierNames[counter]);
				dataObj.put("mobile", supplierContacts[counter]);
				dataObj.put("opening_balance", supplierOpeningBalances[counter]);
				dataObj.put("address", supplierAddresses[counter]);
				dataObj.put("remarks", supplierRemarks[counter]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonArray.put(dataObj);
			counter++;
		}

		Log.d("jsonarray", jsonArray.toString());
		postSuppliers(jsonArray.toString());

	}else {
		return;
	}

	}//End syncing suppliers




	/** 1. posting stock details **/
	private void postStock(final String jsonData){

		// The base URL is the URL column of the last registered-user row. If reading it throws,
		// the error is logged and the request is still built with whatever baseUrl already held.
		Cursor c = db.getRegisteredUsers();
		if(c!=null) {
			try {
				if(c.getCount()>0) {
					while(c.moveToNext()) {
						baseUrl = c.getString(c.getColumnIndex("URL"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Method 1 is Volley's Request.Method.POST, and StringRequest hands the reply body back as
		// a String.
		Request<String> stringRequest = new StringRequest(1, baseUrl+"/api/Andgeneric/Stock/new_stock",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						response.contains("success");
					}
				},
				new Response.ErrorListener() {
					// Errors are ignored. postStock marks nothing, so the rows from
					// getOpeningClosingDates are posted again on the next tick either way.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}){

			// This request overrides only getParams. Unlike the other post methods it has no
			// getHeaders override, so it carries no Authorization header.
			@Override
			protected Map<String, String> getParams() {
				// For a POST, Volley form-encodes this map as the request body. The server
				// therefore receives the whole JSON array as a single field named data.
				Map<String, String> params = new HashMap<>();
				params.put("data", jsonData);
				return params;
			}
		};

		// The first attempt times out after 100000 ms, and one retry is allowed.
		// DefaultRetryPolicy adds timeout × multiplier (1.0) before the retry, so the second
		// attempt waits up to 200000 ms.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0F));
		// Adding only enqueues the request. It runs on Volley's network threads, and this method
		// returns at once to the timer task.
		requestQueue.add(stringRequest);

	}//end POSTING stock details


	/** 2. posting units **/
	private void postUnits(final String jsonData){

		// The URL is read the same way as in postStock, with the last row winning. This read also
		// logs the URL.
		Cursor c = db.getRegisteredUsers();
		if(c!=null) {
			try {
				if(c.getCount()>0) {
					while(c.moveToNext()) {
						baseUrl = c.getString(c.getColumnIndex("URL"));
						Log.d("strregid",baseUrl);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// This posts to the measuring-unit endpoint under the same base URL, using the same form
		// field data.
		Request<String> stringRequest = new StringRequest(1, baseUrl+"/api/Andgeneric/MeasuringUnit/new",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("response", response);
						// The mark is all-or-nothing for the batch. updateSyncStatusUnit is passed
						// no ids from the posted JSON.
						if(response.contains("success")) {
							db.updateSyncStatusUnit();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}){

			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<String, String>();
				// A "%s" format returns its argument unchanged, so the credential string is used
				// exactly as written.
				String creds = String.format("%s", "customers");
				// This builds an HTTP Basic Authorization value. NO_WRAP keeps the Base64 output
				// on one line, because a header value cannot contain a line break.
				String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
				headers.put("Authorization", auth);
				return headers;
			}

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("data", jsonData);
				// Every post logs its full JSON payload here.
				Log.d("json", String.valueOf(params));
				return params;
			}
		};

		// The retry policy is the same as in postStock: 100 s for the first attempt and up to 200
		// s for the one retry.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0F));
		requestQueue.add(stringRequest);

	}//end POSTING units

	/** 3. posting items **/
	private void postItems(final String jsonData){

		// The URL lookup is repeated in each post method, so a change to the registered URL takes
		// effect on the next request.
		Cursor c = db.getRegisteredUsers();
		if(c!=null) {
			try {
				if(c.getCount()>0) {
					while(c.moveToNext()) {
						baseUrl = c.getString(c.getColumnIndex("URL"));
						Log.d("strregid",baseUrl);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Request<String> stringRequest = new StringRequest(1, baseUrl+"/api/Andgeneric/Item/new",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("response", response);
						// Success is a substring test on the raw reply body, not parsed JSON.
						// markItemsSynced is passed no ids from this batch.
						if(response.contains("success")) {
							db.markItemsSynced();
						}
					}
				},
				new Response.ErrorListener() {
					// On failure nothing is marked. The same items stay in getUnsyncedItems and
					// are posted again on a later tick.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}){

			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<String, String>();
				String creds = String.format("%s", "customers");
				String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
				headers.put("Authorization", auth);
				return headers;
			}

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("data", jsonData);
				Log.d("json", String.valueOf(params));
				return params;
			}
		};

		stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0F));
		requestQueue.add(stringRequest);

	}//end POSTING items


	/** 4. posting suppliers/customers **/
	private void postSuppliers(final String jsonData){

		Cursor c = db.getRegisteredUsers();
		if(c!=null) {
			try {
				if(c.getCount()>0) {
					while(c.moveToNext()) {
						baseUrl = c.getString(c.getColumnIndex("URL"));
						Log.d("strregid",baseUrl);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Request<String> stringRequest = new StringRequest(1, baseUrl+"/api/Andgeneric/Supplier/new",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("response", response);
						// Both the supplier and the customer batches from syncSuppliers end up
						// here. One success marks through markSuppliersSynced, whichever branch
						// sent the batch.
						if(response.contains("success")) {
							db.markSuppliersSynced();
						}
					}
				},
				new Response.ErrorListener() {
					// Network and HTTP errors leave the suppliers unsynced for the next tick.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}){

			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<String, String>();
				String creds = String.format("%s", "customers");
				String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
				headers.put("Authorization", auth);
				return headers;
			}

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("data", jsonData);
				Log.d("json", String.valueOf(params));
				return params;
			}
		};

		stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0F));
		requestQueue.add(stringRequest);

	}//end POSTING suppliers

	/** 5.posting taxes **/
	private void postTaxes(final String jsonData){

		Cursor c = db.getRegisteredUsers();
		if(c!=null) {
			try {
				if(c.getCount()>0) {
					while(c.moveToNext()) {
						baseUrl = c.getString(c.getColumnIndex("URL"));
						Log.d("strregid",baseUrl);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// This is the tax endpoint. The request has the same headers, body field and retry policy
		// as postUnits.
		Request<String> stringRequest = new StringRequest(1, baseUrl+"/api/Andgeneric/Tax/new",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("response", response);
						// markTaxesSynced runs on the main thread, while syncTaxes reads unsynced
						// taxes on the timer thread.
						if(response.contains("success")) {
							db.markTaxesSynced();
						}
					}
				},
				new Response.ErrorListener() {
					// Nothing is marked on failure, so the taxes are sent again on a later tick.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}){

			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<String, String>();
				String creds = String.format("%s", "customers");
				String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
				headers.put("Authorization", auth);
				return headers;
			}

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("data", jsonData);
				Log.d("json", String.valueOf(params));
				return params;
			}
		};

		stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0F));
		requestQueue.add(stringRequest);

	}//end POSTING taxes



	/** 6. posting purchases **/
	private void postPurchases(final String jsonData){

		Cursor c = db.getRegisteredUsers();
		if(c!=null) {
			try {
				if(c.getCount()>0) {
					while(c.moveToNext()) {
						baseUrl = c.getString(c.getColumnIndex("URL"));
						Log.d("strregid",baseUrl);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// This is the purchase-order endpoint, fed by syncPurchases with rows from
		// getUnsyncedFinishedPurchases.
		Request<String> stringRequest = new StringRequest(1, baseUrl+"/api/Andgeneric/PurchaseOrder/new",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("response", response);
						if(response.contains("success")) {
							// markPurchasesSynced runs only on a reply containing success.
							// Purchase items are marked separately by postPurchaseItems.
							db.markPurchasesSynced();
						}
					}
				},
				new Response.ErrorListener() {
					// On failure the purchases stay unsynced and are read again by
					// getUnsyncedFinishedPurchases on the next tick.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}){

			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<String, String>();
				String creds = String.format("%s", "customers");
				String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
				headers.put("Authorization", auth);
				return headers;
			}

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("data", jsonData);
				Log.d("json", String.valueOf(params));
				return params;
			}
		};

		stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0F));
		requestQueue.add(stringRequest);

	}//end POSTING purchases


	/** 7a. posting purchase Items**/
	private void postPurchaseItems(final String jsonData){

		Cursor c = db.getRegisteredUsers();
		if(c!=null) {
			try {
				if(c.getCount()>0) {
					while(c.moveToNext()) {
						baseUrl = c.getString(c.getColumnIndex("URL"));
						Log.d("strregid",baseUrl);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// This is the purchase-order-item endpoint. Its batch is posted before the purchases in
		// each tick, but the two requests are not ordered on the network.
		Request<String> stringRequest = new StringRequest(1, baseUrl+"/api/Andgeneric/PurchaseOrderItem/new",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("response", response);
						if(response.contains("success")) {
							// markPurchaseItemsSynced takes no ids, and runs only on a reply
							// containing success.
							db.markPurchaseItemsSynced();
						}
					}
				},
				new Response.ErrorListener() {
					// On failure the purchase items stay unsynced for a later tick.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}){

			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<String, String>();
				String creds = String.format("%s", "customers");
				String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
				headers.put("Authorization", auth);
				return headers;
			}

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("data", jsonData);
				Log.d("json", String.valueOf(params));
				return params;
			}
		};

		stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0F));
		requestQueue.add(stringRequest);

	}//end POSTING purchase items



	/**
	 * This overrides Context.stopService. It cancels this instance's timer and stops its queue
	 * before asking the system to stop the service named by the intent.
	 */
	@Override
	public boolean stopService(Intent name) {
		timer.cancel();
		timer.purge();
		requestQueue.stop();
		// The return value is the platform's answer: true if a matching running service was told
		// to stop.
		return super.stopService(name);
	}


}
