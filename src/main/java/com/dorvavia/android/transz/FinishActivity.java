/*
 * Finishes a sale and prints its receipt. onCreate reads the bill header from the launching Intent
 * and loads the rows of bill billId into parallel arrays and the billRows maps, then shows the
 * total, paid and balance. Save-and-print, for the cash or credit type only, runs processBillItems
 * (stock, sold quantity and profit per item) and then writes the bill amounts, grand total and a
 * credit entry. It then calls printBill, which prints to a connected Bluetooth printer or starts
 * connecting one. Back or cancel asks for confirmation, and yes deletes the bill's rows before
 * closing. onActivityResult carries on the Bluetooth enable and device-pick steps.
 */
package com.dorvavia.android.transz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.db.DatabaseManager;
import printer.PrinterWriter;
import app.sync.DecimalWords;
import app.sync.HtmlPrinter;
import app.sync.NumberToWords;
import app.sync.ReceiptTable;

/**
 * Every cursor read passes getColumnIndex straight to getString. The suppression silences lint's
 * warning that this index is -1 when a column is absent.
 */
@SuppressLint("Range")
public class FinishActivity extends AppCompatActivity {
	/**
	 * Header values are copied from Intent extras in onCreate. paymentType is compared only with
	 * creditType and cashType, so any other type saves and prints nothing. itemName is scratch
	 * state overwritten for each row by the loaders.
	 */
	String billDate, shopName, billPrefix, vatNo, billTime, discount, total, paid, balance, netTotal, paymentType,
			creditType = "credit", cashType = "cash", shopId, billNo, billId, itemName;
	TextView netAmountView, paidAmountView, balanceAmountView;
	/**
	 * These are parallel arrays sized to a cursor's row count and indexed by row position.
	 * onCreate, processBillItems and restoreBillItems each reallocate them, so each loader
	 * replaces what the previous one left. amounts is filled in printBill, which reads index 0 as
	 * the net amount and index 1 as the tax.
	 */
	String[] taxAmounts, itemOtherNames, rates, quantities, lineTotals, itemIds, billTotalQty, billItemIds,
			billItemSlots, amounts;
	Button saveButton, saveAndPrintButton, cancelButton;
	DatabaseManager dbHelper;
	/**
	 * Holds one map per bill row, built in onCreate with the keys bill_id, item, qty, rate, total,
	 * tax and sl_no. printBill walks this list to print the item lines.
	 */
	ArrayList<HashMap<String, String>> billRows;
	private SimpleDateFormat inputDateFormat, outputDateFormat;
	TextPaint textPaint;
	/**
	 * Request codes matched in onActivityResult: 4 is the enable-Bluetooth result and 6 is the
	 * device-list result.
	 */
	int enableBluetoothRequest = 4;
	int deviceListRequest = 6;
	/**
	 * Passed as the width to both ReceiptTable and HtmlPrinter.
	 */
	int paperWidth = 48;
	/**
	 * These default to empty strings, so printBill can still write them when loadCompanyInfo finds
	 * no row or throws.
	 */
	String companyName = "", addressOne = "", addressTwo = "", crNo = "",companyNameTwo="",extraHeader="";
	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;

	/**
	 * Profit is (selling - purchase) * quantity when selling is higher, and 0 otherwise. For
	 * example, purchase 8, selling 10 and quantity 3 give 6.0, stored as "6.0". All three strings
	 * must parse as floats, or Float.parseFloat throws NumberFormatException.
	 */
	private void savePurchaseProfit(String itemId, String quantity, String sellingRate, String purchaseRateStr) {
		Float purchaseRate = Float.parseFloat(purchaseRateStr);
		Float sellingPrice = Float.parseFloat(sellingRate);
		Float saleQty = Float.parseFloat(quantity);

		// A zero purchase rate stores both the purchase rate and the profit as "0", so the whole
		// selling price is not counted as profit.
		if (purchaseRate == 0) {
			dbHelper.updateBillItemSales(billId, itemId, "0", sellingRate, quantity, "0");
		} else {
			Float profit;
			String updateStatus;

			if (sellingPrice > purchaseRate) {
				profit = (sellingPrice - purchaseRate) * saleQty;
				updateStatus = String.valueOf(profit);
				Log.d("PROFIT", String.valueOf(profit));
				dbHelper.updateBillItemSales(billId, itemId, purchaseRateStr, sellingRate, quantity, updateStatus);
			} else {
				// Selling at or below cost records a profit of 0, never a negative one.
				updateStatus = String.valueOf(profit = 0f);
				dbHelper.updateBillItemSales(billId, itemId, purchaseRateStr, sellingRate, quantity, updateStatus);
			}
		}
	}

	/**
	 * If several company rows exist, the loop keeps the last one's values. Any exception is
	 * swallowed, and the fields keep their earlier values.
	 */
	private void loadCompanyInfo() {
		try {
			Cursor companyCursor = dbHelper.getCompanyDetails();
			if (companyCursor.getCount() > 0) {
				while (companyCursor.moveToNext()) {
					companyName = companyCursor.getString(companyCursor.getColumnIndex("COMPANY_NAME"));
					companyNameTwo = companyCursor.getString(companyCursor.getColumnIndex("COMPANY_NAME_TWO"));
					addressOne = companyCursor.getString(companyCursor.getColumnIndex("ADDRESS_ONE"));
					addressTwo = companyCursor.getString(companyCursor.getColumnIndex("ADDRESS_TWO"));
					crNo = companyCursor.getString(companyCursor.getColumnIndex("CR_NO"));
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * processBillItems calls this first for each row that has an item id, before the sold-quantity
	 * and profit updates.
	 */
	private void reduceItemStock(String itemId, String soldQty) {
		dbHelper.recordItemSale(itemId, soldQty);
	}

	/**
	 * Reloads the bill's rows, refills the arrays and deletes each row by its BILL_AUTO_ITEM_ID.
	 * deleteBillDetails(billId) runs once per row. billRows is cleared only when the cursor has
	 * rows, so an empty result leaves the list unchanged.
	 */
	private void restoreBillItems(String billNumber) {

		Cursor billItemsCursor = dbHelper.getBillItemsByBillNo2(billNumber);
		if (billItemsCursor.getCount() > 0) {
			billRows.clear();
			int idx = 0;
			taxAmounts = new String[billItemsCursor.getCount()];
			itemOtherNames = new String[billItemsCursor.getCount()];
			rates = new String[billItemsCursor.getCount()];
			quantities = new String[billItemsCursor.getCount()];
			lineTotals = new String[billItemsCursor.getCount()];
			billTotalQty = new String[billItemsCursor.getCount()];
			billItemIds = new String[billItemsCursor.getCount()];
			billItemSlots = new String[billItemsCursor.getCount()];
			itemIds = new String[billItemsCursor.getCount()];

			while (billItemsCursor.moveToNext()) {
				taxAmounts[idx] = billItemsCursor.getString(billItemsCursor.getColumnIndex("TAX_AMOUNT"));
				rates[idx] = billItemsCursor.getString(billItemsCursor.getColumnIndex("RATE"));
				quantities[idx] = billItemsCursor.getString(billItemsCursor.getColumnIndex("QUANTITY"));
				lineTotals[idx] = billItemsCursor.getString(billItemsCursor.getColumnIndex("TOTAL"));
				billTotalQty[idx] = billItemsCursor.getString(billItemsCursor.getColumnIndex("BILL_TOTQ"));
				billItemSlots[idx] = billItemsCursor.getString(billItemsCursor.getColumnIndex("BILL_AUTO_ITEM_ID"));
				itemIds[idx] = billItemsCursor.getString(billItemsCursor.getColumnIndex("ITEM_ID"));

				// A row with an ITEM_ID takes its name from the item table, and other rows use
				// BILL_ITEM_OTHER_NAME. isEmpty runs before the null test, so ITEM_ID must be
				// non-null here.
				if (!itemIds[idx].isEmpty()) {
					if (itemIds[idx] != null && itemIds[idx] != "") {
						Cursor itemCursor = dbHelper.getItemCursorById(itemIds[idx]);
						if (itemCursor != null) {
							itemCursor.moveToNext();
							itemName = itemCursor.getString(itemCursor.getColumnIndex("NAME"));
						}
					} else {
						itemName = billItemsCursor.getString(billItemsCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
					}
				} else {
					itemName = billItemsCursor.getString(billItemsCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
				}
				dbHelper.deleteBillItem(billItemSlots[idx]);
				dbHelper.deleteBillDetails(billId);
				idx++;
			}
		}
	}

	/**
	 * Builds a yes/no dialog from the cancel_bill layout. The texts follow the LANGUAGE
	 * preference, and any value other than ENGLISH or ARABIC keeps the layout's own text.
	 */
	private void confirmCancelBill() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		AlertDialog cancelDialog = dialogBuilder.create();
		LayoutInflater inflater = LayoutInflater.from(this);
		View dialogView = inflater.inflate(R.layout.cancel_bill, null );
		dialogBuilder.setView(dialogView);
		// cancelDialog was created before the builder got its view. Setting the view on the dialog
		// itself is what puts the layout on screen.
		cancelDialog.setView(dialogView);

		TextView dialogTitle = (TextView) dialogView.findViewById(R.id.txtHeading);
		Button yesButton = (Button) dialogView.findViewById(R.id.BtYes);
		Button noButton = (Button) dialogView.findViewById(R.id.btNo);

		if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
			dialogTitle.setText(R.string.DoYouWantToCancelBill_E);
			yesButton.setText(R.string.YesE);
			noButton.setText(R.string.NoE);
		} else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
			dialogTitle.setText(R.string.DoYouWantToCancelBill_A);
			yesButton.setText(R.string.YesA);
			noButton.setText(R.string.NoA);
		}

		yesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bill rows are deleted before finish(), so the work is done before the
				// activity closes. No only dismisses the dialog and leaves the bill untouched.
				restoreBillItems(billId);
				cancelDialog.dismiss();
				finish();
			}
		});

		noButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelDialog.dismiss();
			}
		});
		cancelDialog.show();
	}

	/**
	 * When the printer is connected, this prints in order: the header, the bill number, the date,
	 * VAT and time, an item table, the totals, the net amount in words, a footer and blank lines.
	 * When it is not connected, it only starts the connection and prints nothing on this call.
	 */
	private void printBill() {

		Toast.makeText(this, "pprint", Toast.LENGTH_SHORT).show();
		dbHelper.getCustomerDueAmount(shopId);
		amounts = dbHelper.getBillAmounts(billId);

		loadCompanyInfo();

		// This path under external storage is given to HtmlPrinter.
		String pdfPath = Environment.getExternalStorageDirectory().toString() + "/BluetoothPrint";
		String toAddress = " To:" + "إلى" + shopName;
		String billNumber = " Bill No: " + "مشروع قانون لا" + billPrefix;
		textPaint = new TextPaint();

		if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), FinishActivity.this)) {
			textPaint.setColor(Color.BLACK);
			textPaint.setTextSize(25);
			Typeface font = Typeface.create(String.valueOf(0), Typeface.NORMAL);
			textPaint.setTypeface(font);
			ReceiptTable receiptTable = new ReceiptTable(getApplicationContext(), paperWidth, 4);
			receiptTable.setColumns(4, 0, 3, true);
			ArrayList<String> rowData = new ArrayList();

			PrinterWriter connection = BluetoothPrinterApp.getPrinterConnection();
			// ESC ! n print mode commands
			byte[] normalFont = new byte[] { 27, 33, 0 };
			byte[] boldFont = new byte[] { 27, 33, 0 };
			byte[] boldStyle = new byte[] { 27, 33, 0 };
			byte[] doubleHeight = new byte[] { 27, 33, 0 };
			byte[] bigText = new byte[] { 27, 33, 1 };

			// 0x08 emphasized, 0x80 underline, 0x18 emphasized and double height
			boldFont[2] = (byte) (normalFont[2] | 8);
			boldStyle[2] |= 0x80;
			doubleHeight[2] = (byte) (normalFont[2] | 0x18);
			connection.write(bigText);

			connection.write(doubleHeight);
			// A name with exactly one slash prints on two lines, so "A/B" gives "A" then "B".
			// "A/B/C" splits into 3 parts and "A/" into 1, since trailing empties are dropped, so
			// both print whole.
			String a[] = companyName.split("/");
			if (a.length == 2) {
				connection.writeText(a[0], "GBK");
				connection.writeText(a[1], "GBK");
			} else
				connection.writeText(companyName, "GBK");

			
			connection.write(bigText);
			connection.write(normalFont);
			connection.writeText(addressOne, "GBK");
			connection.writeText(addressTwo, "GBK");
			connection.writeText(crNo, "GBK");

			connection.write(boldFont);
			connection.write(boldStyle);

			// Only the bill number goes out as UTF-16, and every other text line uses GBK.
			// HtmlPrinter prints it again below.
			connection.writeText(billNumber, "UTF-16");

			connection.write(normalFont);
			connection.writeText(" ", "GBK");
			Date convertedDate = null;
			// billDate must match yyyy-MM-dd for the date line. A parse failure is only logged and
			// leaves convertedDate null when it is formatted.
			try {
				convertedDate = inputDateFormat.parse(billDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			connection.write(new byte[] { 27, 33, 0 });
			HtmlPrinter htmlPrinter = new HtmlPrinter(FinishActivity.this, this, connection, pdfPath, paperWidth);

			htmlPrinter.print(toAddress);
			htmlPrinter.print(billNumber);

			connection.writeText(" Date:    " + outputDateFormat.format(convertedDate), "GBK");
			connection.writeText(" VAT No:" + vatNo, "GBK");
			connection.writeText(" Time:  " + billTime, "GBK");

			connection.writeText(receiptTable.getSeparator(), "GBK");
			// The heading order is Item, Rate, Qty, Total.
			rowData.add("Item");
			rowData.add("Rate");
			rowData.add("Qty");
			rowData.add("Total");

			Log.v("mainact", "bbbeb");
			receiptTable.clearRow();
			receiptTable.addRow(rowData);
			Log.v("mainact", receiptTable.getRowText());
			connection.write(boldFont);

			connection.writeText(receiptTable.getRowText(), "GBK");

			connection.writeText(receiptTable.getSeparator(), "GBK");
			Log.d("dddd", String.valueOf(itemOtherNames.length));
			System.out.println("detail" + billRows.size());
			rowData.clear();
			for (int position = 0; position < billRows.size(); position++) {
				HashMap<String, String> row = billRows.get(position);

				String billId = row.get("bill_id");
				Log.d("ddddddddd", row.get("total") + " " + row.get("sl_no") + " " + row.get("rate") + " "
						+ row.get("tax") + " " + row.get("qty"));
				rowData.clear();
				// onCreate stores rates under "qty" and quantities under "rate". Adding qty then
				// rate therefore puts each rate under the Rate heading and each quantity under
				// Qty.
				rowData.add(row.get("item"));
				rowData.add(row.get("qty"));
				rowData.add(row.get("rate"));
				rowData.add(row.get("total"));
				receiptTable.clearRow();
				receiptTable.addRow(rowData);

				connection.write(normalFont);
				connection.writeText(receiptTable.getRowText(), "GBK");
			}

			connection.writeText(receiptTable.getSeparator(), "GBK");
			connection.write(bigText);
			connection.write(boldFont);
			// The taxable amount is net minus tax. For example, net 115 and tax 15 print "100.00".
			// "#.00" prints 0.5 as ".50", with no leading zero.
			float netAmount = Float.parseFloat(amounts[0]);
			float taxAmount = Float.parseFloat(amounts[1]);
			float taxableAmount = netAmount - taxAmount;

			Float.parseFloat(amounts[2]);
			DecimalFormat format = new DecimalFormat("#.00");
			connection.writeText(" ", "GBK");
			// The try is needed because getBytes and new String with a charset name declare
			// UnsupportedEncodingException.
			try {
				connection.writeText("Taxable Amount:" + format.format(taxableAmount) , "GBK");
				connection.writeText("Tax:"+ format.format(taxAmount)+"", "GBK");
				// The net total is printed as the raw amounts[0] string, not through the
				// formatter.
				connection.writeText("Net Total:" + amounts[0] + "", "GBK");
				String data = "بشكل عام بسبب";
				System.out.println("UTF-8 arabic: " + new String(data.getBytes("UTF-8"), "UTF-8"));
				System.out.println(
						"WINDOWS-1256 arabic: " + new String(data.getBytes("WINDOWS-1256"), "WINDOWS-1256"));

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			connection.writeText(" ", "GBK");
			// A fractional net such as 115.5 goes to DecimalWords as "115.50". A whole net such as
			// 115.0 goes through Integer.parseInt(amounts[0]), so amounts[0] must then be an
			// integer string like "115"; "115.0" would throw NumberFormatException.
			if ((netAmount - (int) netAmount) != 0) {
				System.out.println(netAmount);
				connection.writeText(DecimalWords.toWords(String.valueOf(format.format(netAmount)))+" Only/-", "GBK");
			} 
			else {
				int roundOffAmount = Integer.parseInt(amounts[0]);
				System.out.println(netAmount);
				connection.writeText(NumberToWords.toWords(roundOffAmount)+" Only/-", "GBK");

			}

			connection.write(bigText);

			connection.writeText(receiptTable.getFooter(), "GBK");
			connection.writeText(" ", "GBK");
			connection.writeText(" ", "GBK");
			connection.writeText(" ", "GBK");
			connection.writeText(" ", "GBK");
			connection.writeText(" ", "GBK");

		} else {
			BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
		}
	}

	/**
	 * Calls savePurchaseProfit once for each rate row of the item, each time with that row's
	 * purchase rate. The RATE column is only logged.
	 */
	private void recordItemProfit(String itemId, String quantity, String sellingRate) {

		Cursor rateCursor = dbHelper.getItemRates(itemId);
		if (rateCursor != null) {
			String[] currentItemId = new String[rateCursor.getCount()];
			String[] purchaseRate = new String[rateCursor.getCount()];
			String[] rate = new String[rateCursor.getCount()];

			int idx = 0;
			while (rateCursor.moveToNext()) {
				currentItemId[idx] = itemId;
				purchaseRate[idx] = rateCursor.getString(rateCursor.getColumnIndex("ITEM_PURCHASE_RATE"));
				rate[idx] = rateCursor.getString(rateCursor.getColumnIndex("RATE"));

				Log.d("item_id", currentItemId[idx]);
				Log.d("item_id", quantity);
				Log.d("item_id", purchaseRate[idx]);
				Log.d("item_id", rate[idx]);
				savePurchaseProfit(currentItemId[idx], quantity, sellingRate, purchaseRate[idx]);
				idx++;
			}
		}
	}

	/**
	 * Rows with a non-empty item id get three updates in order: stock reduction, sold quantity and
	 * profit. Rows without an item id are skipped. Both payment branches run this before
	 * updateBillAmounts.
	 */
	private void processBillItems() {

		Cursor orderedItems = dbHelper.getBillItemsOrdered(billId);
		if (orderedItems.getCount() > 0) {
			int idx = 0;
			taxAmounts = new String[orderedItems.getCount()];
			itemOtherNames = new String[orderedItems.getCount()];
			rates = new String[orderedItems.getCount()];
			quantities = new String[orderedItems.getCount()];
			lineTotals = new String[orderedItems.getCount()];
			billTotalQty = new String[orderedItems.getCount()];
			billItemIds = new String[orderedItems.getCount()];
			billItemSlots = new String[orderedItems.getCount()];
			itemIds = new String[orderedItems.getCount()];

			while (orderedItems.moveToNext()) {
				taxAmounts[idx] = orderedItems.getString(orderedItems.getColumnIndex("TAX_AMOUNT"));
				itemIds[idx] = orderedItems.getString(orderedItems.getColumnIndex("ITEM_ID"));
				rates[idx] = orderedItems.getString(orderedItems.getColumnIndex("RATE"));
				quantities[idx] = orderedItems.getString(orderedItems.getColumnIndex("QUANTITY"));
				lineTotals[idx] = orderedItems.getString(orderedItems.getColumnIndex("TOTAL"));
				billTotalQty[idx] = orderedItems.getString(orderedItems.getColumnIndex("BILL_TOTQ"));
				billItemSlots[idx] = orderedItems.getString(orderedItems.getColumnIndex("BILL_AUTO_ITEM_ID"));

				if (!itemIds[idx].isEmpty()) {
					if (itemIds[idx] != null && itemIds[idx] != "") {
						reduceItemStock(itemIds[idx], quantities[idx]);
						updateSoldQuantity(itemIds[idx], quantities[idx], rates[idx]);
						recordItemProfit(itemIds[idx], quantities[idx], rates[idx]);
					}
				}
				idx++;
			}
		}
	}

	/**
	 * The new sold quantity is the bill quantity plus ITEM_SOLED_QTY, so 3 + 10 stores "13". Both
	 * values must be integer strings, because "2.5" makes Integer.parseInt throw.
	 */
	private void updateSoldQuantity(String itemId, String quantity, String price) {

		Cursor soldQtyCursor = dbHelper.getItemSoldQty(itemId);
		if (soldQtyCursor != null) {
			int idx = 0;
			String[] soldQuantity = new String[soldQtyCursor.getCount()];
			while (soldQtyCursor.moveToNext()) {
				soldQuantity[idx] = soldQtyCursor.getString(soldQtyCursor.getColumnIndex("ITEM_SOLED_QTY"));
				int total = Integer.parseInt(quantity) + Integer.parseInt(soldQuantity[idx]);
				Log.d("updated_item", dbHelper.updateItemSoldQty(itemId, String.valueOf(total), price));
				idx++;
			}
		}
	}

	/**
	 * A successful enable opens the device list, and a successful pick pairs with the chosen
	 * address. Cancelled results and other request codes do nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
		if (requestCode == enableBluetoothRequest && responseCode == RESULT_OK) {
			BluetoothPrinterApp.openDeviceList(getApplicationContext(), this);
		} else if (requestCode == deviceListRequest && responseCode == RESULT_OK) {
			String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
			BluetoothPrinterApp.pairPrinter(getApplicationContext(), this, address);
		}
	}

	@Override
	public void onBackPressed() {
		confirmCancelBill();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finish);

		// The input pattern must match the str_date extra. The output pattern is the one printed
		// on the receipt.
		inputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		outputDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
		dbHelper = new DatabaseManager(this);
		dbHelper.open();
		// billId comes from DatabaseManager's static lastBillNo, not from the Intent. Loading,
		// printing and cancelling use it, while the save updates use the "billno" extra.
		billId = DatabaseManager.lastBillNo;
		prefs = app.util.EncryptedPreferencesKt.createEncryptedPreferences(this);
		prefsEditor = prefs.edit();
		// apply() runs with no pending edits.
		prefsEditor.apply();
		billDate = getIntent().getStringExtra("str_date");
		shopName = getIntent().getStringExtra("str_shop_name");
		billPrefix = getIntent().getStringExtra("str_bill_prefix");
		vatNo = getIntent().getStringExtra("str_vat");
		billTime = getIntent().getStringExtra("str_time");
		shopId = getIntent().getStringExtra("str_shop_id");
		discount = getIntent().getStringExtra("discount");
		netTotal = getIntent().getStringExtra("NETTOTAL");
		total = getIntent().getStringExtra("TOTAL");
		paid = getIntent().getStringExtra("PAID");
		balance = getIntent().getStringExtra("BALANCE");
		paymentType = getIntent().getStringExtra("type");
		billNo = getIntent().getStringExtra("billno");
		Log.v("kkkkk", billPrefix + "*" + billDate + "*" + shopName + "*" + shopId + "x" + billTime + "*" + paymentType);
		TextView dialogMessage = (TextView) findViewById(R.id.textHeader);
		saveAndPrintButton = (Button) findViewById(R.id.btSaveAndPrint);
		cancelButton = (Button) findViewById(R.id.cancelBt);
		saveButton = (Button) findViewById(R.id.bt_Save);
		netAmountView = (TextView) findViewById(R.id.txt_Net_Amount);
		paidAmountView = (TextView) findViewById(R.id.txt_paid_amount);
		balanceAmountView = (TextView) findViewById(R.id.txt_balance_amount);
		// The view shows the TOTAL extra, and save-and-print reads the text back as the net
		// amount.
		netAmountView.setText(total);
		paidAmountView.setText(paid);
		balanceAmountView.setText(balance);

		if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
			dialogMessage.setText(R.string.DoYouWanttoPrintBill_E);
		} else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
			dialogMessage.setText(R.string.DoYouWanttoPrintBill_A);
		}
		billRows = new ArrayList();

		Cursor orderedItems = dbHelper.getBillItemsOrdered(billId);
		if (orderedItems.getCount() > 0) {
			int idx = 0;
			taxAmounts = new String[orderedItems.getCount()];
			itemOtherNames = new String[orderedItems.getCount()];
			rates = new String[orderedItems.getCount()];
			quantities = new String[orderedItems.getCount()];
			lineTotals = new String[orderedItems.getCount()];
			billTotalQty = new String[orderedItems.getCount()];
			billItemIds = new String[orderedItems.getCount()];
			itemIds = new String[orderedItems.getCount()];
			billItemSlots = new String[orderedItems.getCount()];
			while (orderedItems.moveToNext()) {
				taxAmounts[idx] = orderedItems.getString(orderedItems.getColumnIndex("TAX_AMOUNT"));
				itemOtherNames[idx] = orderedItems.getString(orderedItems.getColumnIndex("BILL_ITEM_OTHER_NAME"));
				rates[idx] = orderedItems.getString(orderedItems.getColumnIndex("RATE"));
				quantities[idx] = orderedItems.getString(orderedItems.getColumnIndex("QUANTITY"));
				lineTotals[idx] = orderedItems.getString(orderedItems.getColumnIndex("TOTAL"));

				itemIds[idx] = orderedItems.getString(orderedItems.getColumnIndex("ITEM_ID"));
				billTotalQty[idx] = orderedItems.getString(orderedItems.getColumnIndex("BILL_TOTQ"));
				billItemSlots[idx] = orderedItems.getString(orderedItems.getColumnIndex("BILL_AUTO_ITEM_ID"));
				if (!itemIds[idx].isEmpty()) {
					if (itemIds[idx] != null && itemIds[idx] != "") {
						Cursor itemCursor = dbHelper.getItemCursorById(itemIds[idx]);
						if (itemCursor != null) {
							itemCursor.moveToNext();
							itemName = itemCursor.getString(itemCursor.getColumnIndex("NAME"));
						}
					} else {
						itemName = orderedItems.getString(orderedItems.getColumnIndex("BILL_ITEM_OTHER_NAME"));
					}
				} else {
					itemName = orderedItems.getString(orderedItems.getColumnIndex("BILL_ITEM_OTHER_NAME"));
				}

				HashMap<String, String> item = new HashMap();
				item.put("bill_id", billItemSlots[idx]);
				item.put("item", itemName);
				item.put("qty", rates[idx]);
				item.put("rate", quantities[idx]);
				item.put("total", lineTotals[idx]);
				item.put("tax", taxAmounts[idx]);
				idx++;
				// idx is incremented before it is stored, so serial numbers are 1-based: the first
				// row gets "1".
				item.put("sl_no", String.valueOf(idx));
				billRows.add(item);
			}
		}

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				confirmCancelBill();
			}
		});

		saveAndPrintButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				long billNumber;
				// Cash records the paid amount as the net amount and the balance as "0". The
				// "discount" extra must be non-null, because isEmpty is called on it, and an empty
				// discount is stored as "0".
				if (paymentType.equals(cashType)) {
					processBillItems();
					billNumber = dbHelper.updateBillAmounts(netTotal, cashType, netAmountView.getText().toString(),
							netAmountView.getText().toString(), "0", billNo);
					if (discount.isEmpty()) {
						dbHelper.updateBillGrandTotal(billNo, netAmountView.getText().toString(), "0");
					} else {
						dbHelper.updateBillGrandTotal(billNo, netAmountView.getText().toString(), discount);
					}
					// The credit entry is keyed by the value updateBillAmounts returns. Cash
					// records 0 owed, while credit below records the balance view's text.
					dbHelper.insertCredit(String.valueOf(billNumber), "S", "0", "OP");

					printBill();
				} else if (paymentType.equals(creditType)) {
					processBillItems();
					billNumber = dbHelper.updateBillAmounts(netTotal, creditType,
							netAmountView.getText().toString(),paidAmountView.getText().toString(),
							balanceAmountView.getText().toString(), billNo);
					String netAmount = netAmountView.getText().toString();

					if (discount.isEmpty()) {
						dbHelper.updateBillGrandTotal(billNo, netAmountView.getText().toString(), "0");
					} else {
						dbHelper.updateBillGrandTotal(billNo, netAmountView.getText().toString(), discount);
					}

					dbHelper.insertCredit(String.valueOf(billNumber), "S", balanceAmountView.getText().toString(),
							"OP");
					printBill();
					// Only the credit branch closes the activity after printing. Cash stays on
					// this screen.
					finish();

				}
				// This toast appears for every payment type, including types that matched neither
				// branch.
				Toast.makeText(FinishActivity.this, "....", Toast.LENGTH_SHORT).show();	
			}
		});
	}

}
