/*
 * Shows purchase bills for a chosen date range in a list, with type filters, footer totals,
 * Bluetooth receipt printing and PDF or CSV export. onCreate sets up both date formats, the views,
 * the two spinners and the date pickers, then fills the list with today's bills. After that,
 * changing the type spinner or either date reloads the list through one of three loaders. Each
 * loader turns a database cursor into HashMaps in reportRows and writes range totals into the
 * footer views. printReport, exportPdf and exportCsv read reportRows and the footer text, so they
 * reflect whichever load ran last, and the row click handlers use the same list to pass the tapped
 * bill to PurchaseItemsReportActivity.
 */
package com.dorvavia.android.transz.reports;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.billing.LabelInfo;
import app.billing.ParamMap;

import app.db.DatabaseManager;

import app.sync.PdfUtility;
import app.sync.ReceiptTable;

import app.util.EncryptedPreferencesKt;

import printer.PrinterWriter;

import com.dorvavia.android.transz.BluetoothPrinterApp;
import com.dorvavia.android.transz.DeviceListActivity;
import com.dorvavia.android.transz.PurchaseItemsReportActivity;
import com.dorvavia.android.transz.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

/**
 * Suppresses lint's Range check, which flags passing a getColumnIndex result straight to
 * getString; every cursor read in this class uses that pattern.
 */
@SuppressLint("Range")
public class TotalPurchaseReportActivity extends AppCompatActivity implements View.OnClickListener {
	ListView listView;
	DatabaseManager db;
	/**
	 * Extra keys shared by all four row click handlers when starting PurchaseItemsReportActivity.
	 */
	private static final String BILL_NUM_KEY = "BILL_NUM";
	private static final String TOTAL_KEY = "TOTAL";
	private String billNumVal, totalVal;
	/**
	 * Per-column values of the cursor row being read; only the loaders write or read these,
	 * copying index x into the row map right away.
	 */
	String[] billIds, billDates, billNos, supplierNames, billTotals,paidAmounts,dueAmounts,invoiceNums;
	SharedPreferences.Editor prefsEditor;
	SharedPreferences prefs;
	/**
	 * Character width handed to ReceiptTable, which sets the length of printed rows and separator
	 * lines.
	 */
	private static final int line_Width = 74;
	/**
	 * These fields hold dates as dd-MM-yyyy text, and every loader parses them back with
	 * displayFormat, so any text put here must keep that pattern.
	 */
	EditText fromDT, toDT;
	Spinner spinner, spinner_Export_pdf;
	DatePickerDialog fromDTpicker, toDTPicker;
	SimpleDateFormat displayFormat;

	/**
	 * Current type filter, one of All, Cash or Credit, set by the type spinner; reloadByFilter
	 * uses it to pick the loader after a date changes.
	 */
	String spinnerValue = "All";

	TextView bName;
	/**
	 * The company and address fields are filled by loadCompanyDetails before each print and stay
	 * empty strings until a read succeeds.
	 */
	String company_Name = "";
	String company_Name_two = "";
	String Addr1 = "";
	String Addr2 = "";
	String Addr3 = "";

	/**
	 * Prints the current reportRows on the connected Bluetooth printer: company name and address,
	 * a title, a Date/BillNO/Name/Total table, then the footer total. If no printer is connected
	 * it only starts the connection flow and prints nothing, so the user taps print again once
	 * paired.
	 */
	private void printReport()
	{

		// Refreshes the company fields from the database so the header uses the stored details at
		// print time.
		loadCompanyDetails();
		// One table object lays out the header row and every data row, so all printed columns
		// share the same widths.
		ReceiptTable tb_Header = new ReceiptTable(  getApplicationContext(),line_Width  ,7);
		tb_Header.configure(4,0,3,false);

		ArrayList<String> row=new ArrayList<>();

		if(BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(),this))
		{ PrinterWriter printer = BluetoothPrinterApp.getPrinterConnection();

			// Each style is a separate array, so the in-place edits below change only that style.
			byte[] charSize = {27, 33, 0};
			byte[] stylesBold = {27, 33, 0};
			byte[] stylesNormal = {27, 33, 0};
			byte[] stylesBig = {27, 33, 0};
			byte[] nextLine = {};

			byte[] check = {};

			byte[] line_Spacing = new byte[] {(byte) 0x0A};

			// Only the last byte differs between styles; each style takes charSize's last byte and
			// sets extra bits on it.
			stylesNormal[2] = (byte) (charSize[2] | 0x08);
			stylesBig[2] |= (byte) 0x80;
			stylesBold[2] = (byte) (charSize[2] | 0x18);

			printer.writeRaw(nextLine);
			printer.writeRaw(nextLine);
			printer.writeRaw(nextLine);
			// A name with exactly one slash prints as two lines, e.g. "North/South" gives "North"
			// then "South"; a name with no slash or several slashes prints whole on one line.
			if (!company_Name.equals("")) {


				if (!company_Name.isEmpty()) {
					String[] Company_Names = company_Name.split("/");
					if (Company_Names.length == 2) {
						printer.writeLine(Company_Names[0], "");
						printer.writeLine(Company_Names[1], "");
					} else {
						printer.writeLine(company_Name, "");
					}
				}
			}


			printer.writeRaw(nextLine);
			printer.writeRaw(charSize);

			// Each address line is written even when its value is empty.
			printer.writeLine(Addr1, "");
			printer.writeLine(Addr2, "");
			printer.writeLine(Addr3, "");


			printer.writeRaw(stylesNormal);

			printer.writeRaw(stylesBig);
			printer.writeLine("TOTAL PURCHASE REPORT", "");




			printer.writeRaw(charSize);
			printer.writeRaw(nextLine);
			printer.writeRaw(line_Spacing);

			printer.writeRaw(check);

			// Separator above the header row; the same getLine() text also goes below the header
			// and after the last data row.
			printer.writeLine(tb_Header.getLine(), "");

			row.add("Date");
			row.add("BillNO");
			row.add("Name");
			row.add("Total");


			Log.v("mainact","");

			// Each row goes through startRow, addCells, then getRowText; the data rows below
			// repeat this sequence.
			tb_Header.startRow();
			tb_Header.addCells(row);

			Log.v("mainact",tb_Header.getRowText());


			printer.writeRaw(stylesNormal);
			printer.writeLine(tb_Header.getRowText(), "");

			printer.writeLine(tb_Header.getLine(), "");

			// The list is reused for every data row, so it is emptied before the loop fills it
			// again.
			row.clear();









			/* FOR ROW DATA */


			for (int lv = 0; lv < reportRows.size(); lv++)
			{
				// Data rows print in reportRows order, which is the order the last loader read
				// from its cursor.
				HashMap<String,String> lv_MapData=reportRows.get(lv);
				row.clear();

				row.add(lv_MapData.get("date"));

				row.add(lv_MapData.get(""));

				// Capitalizes the first letter of each space-separated word and skips empty tokens
				// from repeated spaces, e.g. "green  leaf" becomes "Green Leaf " with one trailing
				// space.
				String[] words = lv_MapData.get("name").split(" ");
				StringBuilder capitalizedWords = new StringBuilder();
				for (String word : words) {
					if (word.isEmpty()) continue;
					capitalizedWords.append(word.substring(0, 1).toUpperCase());
					capitalizedWords.append(word.substring(1));
					capitalizedWords.append(" ");
				}
				row.add(capitalizedWords.toString());

				row.add(lv_MapData.get("total"));

				tb_Header.startRow();
				tb_Header.addCells(row);
				printer.writeRaw(charSize);





				printer.writeLine(tb_Header.getRowText(), "");
			}


			// Closing separator under the last data row.
			printer.writeLine(tb_Header.getLine(), "");


			printer.writeRaw(nextLine);
			printer.writeRaw(stylesNormal);
			@SuppressLint("DefaultLocale") DecimalFormat f_Cost = new DecimalFormat("#.00");


			printer.writeLine(" ", "");

			// The printed total is the footer view's text, so it matches what the screen shows
			// rather than being summed from the printed rows.
			printer.writeLine("Total: " + grandTotalView.getText().toString(), "");

			printer.writeLine(" ", "");
			printer.writeLine(tb_Header.getFooter(), "");
			printer.writeLine(" ", "");
			printer.writeLine(" ", "");
			printer.writeLine(" ", "");


		}
		else
		{
			// Not connected: starts the connection flow; onActivityResult handles the steps that
			// come back, and printing does not resume automatically.
			BluetoothPrinterApp.connectPrinter(getApplicationContext(),this);
		}
	}

	/**
	 * Pattern yyyy-MM-dd, used both for query arguments and for parsing PURCHASE_BILL_DATE values;
	 * set in onCreate before any loader runs.
	 */
	SimpleDateFormat dbDateFormat;
	/**
	 * Both pickers open on the current date and report back through onFromDateSet and onToDateSet;
	 * onClick shows them when a date field is tapped. Needs fromDT and toDT found first.
	 */
	private void initDatePickers() {
		fromDT.setOnClickListener(this);
		toDT.setOnClickListener(this);
		// for date picker
		Calendar cal = Calendar.getInstance();
		fromDTpicker = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> onFromDateSet(view, year, monthOfYear, dayOfMonth), cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		toDTPicker = new DatePickerDialog(this, (view, year, monthOfYear, dayOfMonth) -> onToDateSet(view, year, monthOfYear, dayOfMonth), cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

	}

	/**
	 * A single instance serves every exportPdf call for this activity.
	 */
	PdfUtility pdfUtility=new PdfUtility();
	/**
	 * Writes reportRows to a PDF in the external storage root in two passes: writeReport makes a
	 * -Temp.pdf, then addPageNumbers writes the final file with page numbers. With ShopName
	 * "Sample-Shop" the result is Sample-Shop-Purchases-<yyyy-MM-dd HH_mm_ss>.pdf. Failures are
	 * only logged, and the temp file is deleted either way.
	 */
	private void  exportPdf(ArrayList<HashMap<String, String>> arrayList,String ShopName){
		String time = "-Purchases";
		String fileName = ShopName+time;

		final Calendar c = Calendar.getInstance();

		Date d = c.getTime();
		// Underscores in place of colons keep the time usable inside a file name.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH_mm_ss", Locale.getDefault());
		String formattedDate = df.format(d);

		String tempFilename = Environment.getExternalStorageDirectory()+ "/"
				+ fileName + "-" + formattedDate + "-Temp.pdf";

		for (int lv = 0; lv < arrayList.size(); lv++) {
			HashMap<String, String> lv_MapData = arrayList.get(lv);

			// Each row passes its index plus six fields, matching the six column widths set below.
			pdfUtility.addRow(lv, lv_MapData.get("date"), lv_MapData.get(""),
					lv_MapData.get("name"), lv_MapData.get("total"), lv_MapData.get("paidamount"), lv_MapData.get("balance"));

		}
		try{
			pdfUtility.setColumnWidths(new float[]{8, 5f, 8, 5f,5f,5f});

			// The totals row gets the number of bills and the three footer texts, so the PDF
			// totals match the screen.
			pdfUtility.buildTotalRow(String.valueOf(arrayList.size()),grandTotalView.getText().toString(), paidAmountView.getText().toString(), balanceAmountView.getText().toString());
			pdfUtility.writeReport(tempFilename,"SAMPLE SHOP");

			String finalFilename = Environment.getExternalStorageDirectory() + "/"
					+ fileName + "-" + formattedDate +  ".pdf";
			pdfUtility.addPageNumbers(tempFilename,finalFilename);

		} catch (Exception e) {
			Log.e("TotalPurchaseActivity", "createSalesPDF: pdfError: " + e.getMessage(), e);
			e.printStackTrace();
		}


		File fileTemp = new File(tempFilename);
		// delete returns false when the temp file was never written, so only an actual removal is
		// logged.
		if(fileTemp.delete()) {
			Log.d("TotalPurchaseActivity", "createSalesPDF: file deleted");
		}


	}




	/**
	 * Writes reportRows as CSV to <storage root>/Sample-Shop-Purchases-<timestamp>.csv with a
	 * six-column header. An IOException from opening or writing the file propagates to the export
	 * spinner handler, which logs it.
	 */
	private void  exportCsv(ArrayList<HashMap<String, String>> arrayList,String ShopName) throws IOException
	{
		//write to csv file
		String time = "-Purchases";
		String fileName = ShopName+time;

		final Calendar c = Calendar.getInstance();

		Date d = c.getTime();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH_mm_ss", Locale.getDefault());
		String formattedDate = df.format(d);

		String filename= Environment.getExternalStorageDirectory()+ "/"
				+ fileName + "-" + formattedDate+ ".csv";
		BufferedWriter writer = new BufferedWriter(new FileWriter(filename));
		// Header names and the values in each record line up by position, six per line: date, bill
		// id, name, total, paid, balance.
		CSVPrinter Csvwriter = new CSVPrinter(writer, CSVFormat.DEFAULT.withHeader("Date","Bill No","Supplier Name","Total","Paid",""));
		for (int i = 0; i < arrayList.size(); i++) {
			HashMap<String, String> stringStringHashMap = arrayList.get(i);
			Csvwriter.printRecord(stringStringHashMap.get("date"),stringStringHashMap.get(""),stringStringHashMap.get("name"),stringStringHashMap.get("total"),stringStringHashMap.get("paidamount"),stringStringHashMap.get("balance"));
		}
		// Pushes the buffered records out to the file.
		Csvwriter.flush();
	}


	/**
	 * Re-runs the loader for the current filter after a date changes; a spinnerValue outside the
	 * three cases does nothing.
	 */
	private void reloadByFilter(){
		switch (spinnerValue){
			case "All":
				loadAllPurchases();
				break;
			case "Credit":
				loadCreditPurchases();
				break;
			case "Cash":
				loadCashPurchases();
				break;
		}
	}


	/**
	 * Rebuilds the list from getCashPurchases for the chosen range, sets the footer totals and
	 * routes row taps to openCashBill. All loaders build the same row map and adapter mapping, so
	 * a key added in one must be added to the from/to arrays in each.
	 */
	private void loadCashPurchases(){
		Date date = null,todate = null;

		String dt = "", toDt = "";
	/* ===== REFRESH LIST IF THE LIST IS NOT EMPTY ===== */
		if (reportRows.size() > 0)
		{
			reportRows.clear();
		}

	/* ===== CLEAR LISTVIEW ===== */
		listView.setAdapter(null);


		/* ===== FETCH DATE AND CONVERT IT TO SQL FORMAT ===== */
		try {
			// Converts dd-MM-yyyy field text to yyyy-MM-dd for the query. Both fields are parsed
			// before either is formatted, so if either fails to parse both dt and toDt stay empty
			// and the query still runs with them.
			date = displayFormat.parse(fromDT.getText().toString());
			todate = displayFormat.parse(toDT.getText().toString());
			dt = dbDateFormat.format(Objects.requireNonNull(date));
			toDt = dbDateFormat.format(Objects.requireNonNull(todate));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// A null cursor skips the block below, leaving the list empty and the footer showing its
		// previous values.
		Cursor c = db.getCashPurchases(dt,toDt);

		// Fetched once per load and prepended to each bill number when prefixing is on.
		String prefix = db.helper.getBillPrefix();
		if (c != null) {
			/* ===== GET TOTAL, PAID AND DUE AMOUNT OF ALL BILLS OF A CERTAIN DATE ===== */
			String[] getTotal = db.getPurchaseTotals(dt,toDt);

			/* ===== SET TOTAL, PAID AND DUE AMOUNT TO FOOTER ===== */
			grandTotalView.setText(getTotal[0]);
			// getPurchaseTotals returns total, paid and due in positions 0, 1 and 2.
			paidAmountView.setText(getTotal[1]);
			balanceAmountView.setText(getTotal[2]);

			/* ===== SET DATA TO ARRAYS ===== */
			int x = 0;
			// x counts rows read, giving each row's index into the arrays.
			while (c.moveToNext()) {


				/* ===== SET DATA TO ARRAYS ===== */
				billDates = new String[c.getCount()];
				billIds = new String[c.getCount()];
				billNos = new String[c.getCount()];
				invoiceNums = new String[c.getCount()];
				supplierNames = new String[c.getCount()];
				billTotals = new String[c.getCount()];
				paidAmounts = new String[c.getCount()];
				dueAmounts = new String[c.getCount()];

				billIds[x] = c.getString(c.getColumnIndex("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM"));
				billDates[x] = c.getString(c.getColumnIndex("PURCHASE_BILL_DATE"));
				billNos[x] = c.getString(c.getColumnIndex("PURCHASE_BILL_NO"));
				invoiceNums[x] = c.getString(c.getColumnIndex("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM"));
				supplierNames[x] = c.getString(c.getColumnIndex("SUPPLIER_NAME"));
				billTotals[x] = c.getString(c.getColumnIndex("PURCHASE_GRAND_TOTAL"));
				paidAmounts[x] = c.getString(c.getColumnIndex("PURCHASE_PAID_AMOUNT"));
				dueAmounts[x] = c.getString(c.getColumnIndex("PURCHASE_DUE_AMOUNT"));
				Log.d("TotalPurchaseActivity", "getFullPurchaseDetails: ");

				Date parse = null;
				HashMap<String, String> map = new HashMap<String, String>();
				try {
					parse = dbDateFormat.parse(billDates[x]);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Bill dates are stored as yyyy-MM-dd and shown as dd-MM-yyyy.
				map.put("date", displayFormat.format(parse));

				// With ENABLE_BILL_PREFIX on, prefix "PB" and invoice "17" show as "PB17"; with it
				// off, just "17". Only this displayed value gets the prefix; the id used for
				// navigation stays raw.
				map.put("billnoprefix", prefs.getBoolean("ENABLE_BILL_PREFIX", false) ? prefix+invoiceNums[x] : invoiceNums[x]);
				map.put("", billIds[x]);
				map.put("name", supplierNames[x]);
				map.put("total", billTotals[x]);
				map.put("paidamount", paidAmounts[x]);
				map.put("balance", dueAmounts[x]);
				// This is the id the click handlers send to PurchaseItemsReportActivity.
				map.put("purchase_detailBill_id", billIds[x]);


				reportRows.add(map);
				x++;
			}

			// Keys bind to views by position: date to tv_BillDate, the empty key to Billid, name
			// to tv_SCName, total, paidamount and balance to tv_STotal, tv_SPaid and tv_SDue, and
			// billnoprefix to tv_SBillNo.
			SimpleAdapter simpleAdapter = new SimpleAdapter
					(TotalPurchaseReportActivity.this,
							reportRows,
							R.layout.total_purchase_ledger,
							new String[]{"date", "", "name", "total", "paidamount", "balance", "billnoprefix"},
							new int[]{R.id.tv_BillDate, R.id.Billid, R.id.tv_SCName, R.id.tv_STotal,
									R.id.tv_SPaid, R.id.tv_SDue, R.id.tv_SBillNo}
					);
			listView.setAdapter(simpleAdapter);



			// Set on each load so taps in the Cash view go to openCashBill.
			listView.setOnItemClickListener(this::openCashBill);
		}
	}

	/**
	 * Works like loadCashPurchases but reads getSupplierDuePurchases, takes the total from
	 * PURCHASE_TOTAL instead of PURCHASE_GRAND_TOTAL, and routes taps to openCreditBill.
	 */
	private void loadCreditPurchases() {
		Date date = null, todate = null;
		String dt = "", toDt = "";
	/* ===== REFRESH LIST IF THE LIST IS NOT EMPTY ===== */
		if (reportRows.size() > 0) {
			reportRows.clear();
		}

		/* ===== FETCH DATE AND CONVERT IT TO SQL FORMAT ===== */
		try {
			date = displayFormat.parse(fromDT.getText().toString());
			todate = displayFormat.parse(toDT.getText().toString());
			dt = dbDateFormat.format(Objects.requireNonNull(date));
			toDt = dbDateFormat.format(Objects.requireNonNull(todate));
		} catch (ParseException e) {
			e.printStackTrace();
		}

	/* ===== CLEAR LISTVIEW ===== */
		listView.setAdapter(null);


		/* ===== GET ALL BILLS FROM A CERTAIN DATE ===== */
		Cursor c = db.getSupplierDuePurchases(dt, toDt);
		/* ===== PREIX BILLNO====== */
		String prefix = db.helper.getBillPrefix();
		// On a null cursor the list stays cleared and the footer keeps its last values.
		if (c != null) {

			/* ===== GET TOTAL, PAID AND DUE AMOUNT OF ALL BILLS OF A CERTAIN DATE ===== */
			String[] getTotal = db.getPurchaseTotals(dt, toDt);

			/* ===== SET TOTAL, PAID AND DUE AMOUNT TO FOOTER ===== */
			grandTotalView.setText(getTotal[0]);
			paidAmountView.setText(getTotal[1]);
			balanceAmountView.setText(getTotal[2]);

			/* ===== SET DATA TO ARRAYS ===== */
			int x = 0;
			while (c.moveToNext()) {

				/* ===== SET DATA TO ARRAYS ===== */
				billDates = new String[c.getCount()];
				billIds = new String[c.getCount()];
				billNos = new String[c.getCount()];
				invoiceNums = new String[c.getCount()];
				supplierNames = new String[c.getCount()];
				billTotals = new String[c.getCount()];
				paidAmounts = new String[c.getCount()];
				dueAmounts = new String[c.getCount()];

				billIds[x] = c.getString(c.getColumnIndex("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM"));
				billDates[x] = c.getString(c.getColumnIndex("PURCHASE_BILL_DATE"));
				billNos[x] = c.getString(c.getColumnIndex("PURCHASE_BILL_NO"));
				invoiceNums[x] = c.getString(c.getColumnIndex("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM"));
				supplierNames[x] = c.getString(c.getColumnIndex("SUPPLIER_NAME"));
				billTotals[x] = c.getString(c.getColumnIndex("PURCHASE_TOTAL"));
				paidAmounts[x] = c.getString(c.getColumnIndex("PURCHASE_PAID_AMOUNT"));
				dueAmounts[x] = c.getString(c.getColumnIndex("PURCHASE_DUE_AMOUNT"));

				HashMap<String, String> map = new HashMap<String, String>();
				Date parse = null;
				try {
					parse = dbDateFormat.parse(billDates[x]);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				map.put("date", displayFormat.format(parse));

				map.put("billnoprefix", prefs.getBoolean("ENABLE_BILL_PREFIX", false) ? prefix+invoiceNums[x] : invoiceNums[x]);
				map.put("", billIds[x]);
				map.put("name", supplierNames[x]);
				map.put("total", billTotals[x]);
				map.put("paidamount", paidAmounts[x]);
				map.put("balance", dueAmounts[x]);
				map.put("purchase_detailBill_id", billIds[x]);


				reportRows.add(map);
				x++;
			}

			SimpleAdapter simpleAdapter = new SimpleAdapter
					(TotalPurchaseReportActivity.this,
							reportRows,
							R.layout.total_purchase_ledger,
							new String[]{"date", "", "name", "total", "paidamount", "balance", "billnoprefix"},
							new int[]{R.id.tv_BillDate, R.id.Billid, R.id.tv_SCName, R.id.tv_STotal,
									R.id.tv_SPaid, R.id.tv_SDue, R.id.tv_SBillNo}
					);
			listView.setAdapter(simpleAdapter);

			listView.setOnItemClickListener(this::openCreditBill);
		}
	}

	/**
	 * Fills the list for the All filter from getSupplierPurchasesPaid, with the same row map as
	 * the other loaders and taps routed to openAllBill.
	 */
	private void loadAllPurchases() {
		Date date = null , todate = null;

		String dt = "", toDt = "";
	/* ===== REFRESH LIST IF THE LIST IS NOT EMPTY ===== */
		if (reportRows.size() > 0) {
			reportRows.clear();
		}

		/* ===== FETCH DATE AND CONVERT IT TO SQL FORMAT ===== */
		try {
			date = displayFormat.parse(fromDT.getText().toString());
			todate = displayFormat.parse(toDT.getText().toString());
			dt = dbDateFormat.format(Objects.requireNonNull(date));
			toDt = dbDateFormat.format(Objects.requireNonNull(todate));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		


		/* ===== GET ALL BILLS FROM A CERTAIN DATE ===== */
		Cursor c = db.getSupplierPurchasesPaid(dt,toDt);
		/* ===== PREIX BILLNO====== */
		String prefix = db.helper.getBillPrefix();
		// Footer totals come from getPurchaseTotals for the range, the same call every loader
		// makes whatever the filter.
		if (c != null) {

			/* ===== GET TOTAL, PAID AND DUE AMOUNT OF ALL BILLS OF A CERTAIN DATE ===== */
			String[] getTotal = db.getPurchaseTotals(dt, toDt);

			/* ===== SET TOTAL, PAID AND DUE AMOUNT TO FOOTER ===== */
			grandTotalView.setText(getTotal[0]);
			paidAmountView.setText(getTotal[1]);
			balanceAmountView.setText(getTotal[2]);

			/* ===== SET DATA TO ARRAYS ===== */
			int x = 0;
			while (c.moveToNext()) {

				/* ===== SET DATA TO ARRAYS ===== */
				billDates = new String[c.getCount()];
				billIds = new String[c.getCount()];
				billNos = new String[c.getCount()];
				invoiceNums = new String[c.getCount()];
				supplierNames = new String[c.getCount()];
				billTotals = new String[c.getCount()];
				paidAmounts = new String[c.getCount()];
				dueAmounts = new String[c.getCount()];

				billIds[x] = c.getString(c.getColumnIndex("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM"));
				billDates[x] = c.getString(c.getColumnIndex("PURCHASE_BILL_DATE"));
				billNos[x] = c.getString(c.getColumnIndex("PURCHASE_BILL_NO"));
				invoiceNums[x] = c.getString(c.getColumnIndex("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM"));
				supplierNames[x] = c.getString(c.getColumnIndex("SUPPLIER_NAME"));
				billTotals[x] = c.getString(c.getColumnIndex("PURCHASE_TOTAL"));
				paidAmounts[x] = c.getString(c.getColumnIndex("PURCHASE_PAID_AMOUNT"));
				dueAmounts[x] = c.getString(c.getColumnIndex("PURCHASE_DUE_AMOUNT"));

				Log.d("TotalPurchaseActivity", "gettingAll: billNum: " + billNos[x]);
				Log.d("TotalPurchaseActivity", "gettingAll: billId: " + billIds[x]);

				HashMap<String, String> map = new HashMap<String, String>();
				Date parse = null;
				try {
					parse = dbDateFormat.parse(billDates[x]);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				map.put("date", displayFormat.format(parse));
				Log.d("TotalPurchaseActivity", "gettingAll: bill--: " + billNos[x]);
				map.put("billnoprefix", prefs.getBoolean("ENABLE_BILL_PREFIX", false) ? prefix+invoiceNums[x] : invoiceNums[x]);
				map.put("", billIds[x]);
				map.put("name", supplierNames[x]);
				map.put("total", billTotals[x]);
				map.put("paidamount", paidAmounts[x]);
				map.put("balance", dueAmounts[x]);
				map.put("purchase_detailBill_id", billIds[x]);


				reportRows.add(map);
				Log.d("TotalPurchaseActivity", "gettingAll: b: " + reportRows.toString());
				x++;
			}

			SimpleAdapter simpleAdapter = new SimpleAdapter
					(TotalPurchaseReportActivity.this,
							reportRows,
							R.layout.total_purchase_ledger,
							new String[]{"date", "", "name", "total", "paidamount", "balance", "billnoprefix"},
							new int[]{R.id.tv_BillDate, R.id.Billid, R.id.tv_SCName, R.id.tv_STotal,
									R.id.tv_SPaid, R.id.tv_SDue, R.id.tv_SBillNo}
					);
			listView.setAdapter(simpleAdapter);

			// Set on each load so taps in the All view go to openAllBill.
			listView.setOnItemClickListener(this::openAllBill);
		}
	}

	/**
	 * Reads the company name and address fields; if several rows come back, the last row's values
	 * win. Any exception is swallowed, leaving the fields as they were.
	 */
	private void loadCompanyDetails() {
		try {
			/* ===== INITIALIZE A CURSOR AND FETCH THE COMPANY DETAILS TO SET IN RECEIPT ===== */
			Cursor c = db.getCompanyDetails();
			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					company_Name = c.getString(c.getColumnIndex("COMPANY_NAME"));

					company_Name_two = c.getString(c.getColumnIndex("COMPANY_NAME_TWO"));

					Addr1 = c.getString(c.getColumnIndex("ADDRESS_ONE"));
					Addr2 = c.getString(c.getColumnIndex("ADDRESS_TWO"));
					Addr3 = c.getString(c.getColumnIndex(""));
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Opens PurchaseItemsReportActivity for the tapped row. Supplier name and
	 * purchase_detailBill_id are read from reportRows at the same position, which works because
	 * the adapter rows follow that list's order. The Billid text is stored in the static
	 * DatabaseManager.lastReference, and the assignment inside the Toast call also shows it.
	 */
	private void openCashBill(AdapterView<?> parent, View view, int position, long id) {
		TextView billNo = (TextView) view.findViewById(R.id.Billid);
		Intent iCashBills = new Intent(getBaseContext(), PurchaseItemsReportActivity.class);
		iCashBills.putExtra(BILL_NUM_KEY, billNumVal);
		String s = reportRows.get(position).get("name");
		iCashBills.putExtra("supplier_name", s);
		iCashBills.putExtra("purchase_detailBill_id", reportRows.get(position).get("purchase_detailBill_id"));
		iCashBills.putExtra(TOTAL_KEY, totalVal);

		Toast.makeText(this, DatabaseManager.lastReference = billNo.getText().toString(), Toast.LENGTH_SHORT).show();

		startActivity(iCashBills);
	}

	/**
	 * Same steps as openCashBill, used for the Credit filter.
	 */
	private void openCreditBill(AdapterView<?> parent, View view, int position, long id) {
		TextView billNo = (TextView) view.findViewById(R.id.Billid);
		Intent pcreditIntent = new Intent(getBaseContext(), PurchaseItemsReportActivity.class);
		pcreditIntent.putExtra(BILL_NUM_KEY, billNumVal);
		String s = reportRows.get(position).get("name");
		pcreditIntent.putExtra("supplier_name", s);
		pcreditIntent.putExtra("purchase_detailBill_id", reportRows.get(position).get("purchase_detailBill_id"));
		pcreditIntent.putExtra(TOTAL_KEY, totalVal);

		Toast.makeText(this, DatabaseManager.lastReference = billNo.getText().toString(), Toast.LENGTH_SHORT).show();

		startActivity(pcreditIntent);
	}

	/**
	 * Same steps as openCashBill, but logs the Billid text instead of showing it in a toast.
	 */
	private void openAllBill(AdapterView<?> parent, View view, int position, long id) {
		TextView billNo = (TextView) view.findViewById(R.id.Billid);
		Log.d("TotalPurchaseActivity", "gettingAll: billNo: " + billNo.getText().toString());
		Intent iAllBills = new Intent(getBaseContext(), PurchaseItemsReportActivity.class);
		iAllBills.putExtra(BILL_NUM_KEY, billNumVal);
		String s = reportRows.get(position).get("name");
		iAllBills.putExtra("supplier_name", s);
		iAllBills.putExtra("purchase_detailBill_id", reportRows.get(position).get("purchase_detailBill_id"));
		iAllBills.putExtra(TOTAL_KEY, totalVal);

		DatabaseManager.lastReference = billNo.getText().toString();

		startActivity(iAllBills);
	}

	/**
	 * Handler set by loadTodayPurchases; it reads tv_SBillNo, which that loader fills with the raw
	 * invoice number, for lastReference and the toast.
	 */
	private void openDateBill(AdapterView<?> parent, View view, int position, long id) {
		TextView billNo = (TextView) view.findViewById(R.id.tv_SBillNo);
		Intent iDateBills = new Intent(getBaseContext(), PurchaseItemsReportActivity.class);
		iDateBills.putExtra(BILL_NUM_KEY, billNumVal);
		String s = reportRows.get(position).get("name");
		iDateBills.putExtra("supplier_name", s);
		iDateBills.putExtra("purchase_detailBill_id", reportRows.get(position).get("purchase_detailBill_id"));
		iDateBills.putExtra(TOTAL_KEY, totalVal);
		Toast.makeText(this, DatabaseManager.lastReference = billNo.getText().toString(), Toast.LENGTH_SHORT).show();

		startActivity(iDateBills);
	}
	/* ===== SET FROM DATE ===== */
	private void onFromDateSet(DatePicker view, int year, int month, int day) {
		Calendar cale = Calendar.getInstance();
		cale.set(year, month, day);
		fromDT.setText(displayFormat.format(cale.getTime()));

		reloadByFilter();
	}

	/* ===== SET TO DATE ===== */
	private void onToDateSet(DatePicker view, int year, int month, int day) {
		Calendar cale = Calendar.getInstance();
		cale.set(year, month, day);
		toDT.setText(displayFormat.format(cale.getTime()));

		reloadByFilter();
	}

	/**
	 * Initial load: sets both date fields to today in dd-MM-yyyy and fills the list from
	 * getSupplierPurchasesPaid. Unlike the other loaders, the prefix goes on the empty key shown
	 * in Billid and billnoprefix holds the raw invoice number; taps go to openDateBill.
	 */
	private void loadTodayPurchases() {
		Date date = null,todate=null;

		String dt = "", toDt = "";
		Date now = new Date();
		// Same pattern and locale as displayFormat, so parsing the field text back below succeeds.
		String today = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(now);
		System.out.println(today);

		fromDT.setOnClickListener(this);
		toDT.setOnClickListener(this);
		fromDT.setText(today);
		toDT.setText(today);

		if (reportRows.size() > 0) {
			reportRows.clear();
		}
		/* ===== FETCH DATE AND CONVERT IT TO SQL FORMAT ===== */
		try {
			date = displayFormat.parse(fromDT.getText().toString());
			todate = displayFormat.parse(toDT.getText().toString());
			dt = dbDateFormat.format(Objects.requireNonNull(date));
			toDt = dbDateFormat.format(Objects.requireNonNull(todate));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		/* ===== GET ALL BILLS FROM A CERTAIN DATE ===== */
		Cursor c = db.getSupplierPurchasesPaid(dt,toDt);
		/* ===== PREIX BILLNO====== */
		String prefix = db.helper.getBillPrefix();

		// On a null cursor the footer keeps its previous values and rows are not rebound.
		if (c != null) {

			/* ===== GET TOTAL, PAID AND DUE AMOUNT OF ALL BILLS OF A CERTAIN DATE ===== */
			String[] getTotal = db.getPurchaseTotals(dt, toDt);

			/* ===== SET TOTAL, PAID AND DUE AMOUNT TO FOOTER ===== */
			grandTotalView.setText(getTotal[0]);
			paidAmountView.setText(getTotal[1]);
			balanceAmountView.setText(getTotal[2]);

			/* ===== SET DATA TO ARRAYS ===== */
			int x = 0;
			while (c.moveToNext()) {

				/* ===== SET DATA TO ARRAYS ===== */
				billDates = new String[c.getCount()];
				billIds = new String[c.getCount()];
				billNos = new String[c.getCount()];
				invoiceNums = new String[c.getCount()];
				supplierNames = new String[c.getCount()];
				billTotals = new String[c.getCount()];
				paidAmounts = new String[c.getCount()];
				dueAmounts = new String[c.getCount()];

				billIds[x] = c.getString(c.getColumnIndex("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM"));
				billDates[x] = c.getString(c.getColumnIndex("PURCHASE_BILL_DATE"));
				billNos[x] = c.getString(c.getColumnIndex("PURCHASE_BILL_NO"));
				invoiceNums[x] = c.getString(c.getColumnIndex("PURCHASE_DETAILS_SUPPLIER_INVOICE_NUM"));
				supplierNames[x] = c.getString(c.getColumnIndex("SUPPLIER_NAME"));
				billTotals[x] = c.getString(c.getColumnIndex("PURCHASE_TOTAL"));
				paidAmounts[x] = c.getString(c.getColumnIndex("PURCHASE_PAID_AMOUNT"));
				dueAmounts[x] = c.getString(c.getColumnIndex("PURCHASE_DUE_AMOUNT"));


				HashMap<String, String> map = new HashMap<String, String>();
				Date parse = null;
				try {
					parse = dbDateFormat.parse(billDates[x]);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				map.put("date", displayFormat.format(parse));

				map.put("", prefs.getBoolean("ENABLE_BILL_PREFIX", false) ? prefix+billIds[x] : billIds[x]);
				map.put("billnoprefix", invoiceNums[x]);
				map.put("name", supplierNames[x]);
				map.put("total", billTotals[x]);
				map.put("paidamount", paidAmounts[x]);
				map.put("balance", dueAmounts[x]);
				map.put("purchase_detailBill_id", billIds[x]);


				reportRows.add(map);
				x++;
			}

			SimpleAdapter simpleAdapter = new SimpleAdapter
					(TotalPurchaseReportActivity.this,
							reportRows,
							R.layout.total_purchase_ledger,
							new String[]{"date", "", "name", "total", "paidamount", "balance", "billnoprefix"},
							new int[]{R.id.tv_BillDate, R.id.Billid, R.id.tv_SCName, R.id.tv_STotal,
									R.id.tv_SPaid, R.id.tv_SDue, R.id.tv_SBillNo}
					);
			listView.setAdapter(simpleAdapter);

			// Taps on today's list go to openDateBill until a filter or date change installs
			// another handler.
			listView.setOnItemClickListener(this::openDateBill);
		}
	}

	/**
	 * Continues printer setup: request 4 with RESULT_OK opens the device list, and request 6 with
	 * RESULT_OK pairs with the address the list returned under
	 * DeviceListActivity.EXTRA_DEVICE_ADDRESS. Any other result is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 4 && resultCode == RESULT_OK) {

			BluetoothPrinterApp.openDeviceList(getApplicationContext(), this);
		} else if (requestCode == 6 && resultCode == RESULT_OK) {

			Bundle bundle = data.getExtras();

			String mac_address = bundle.getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
			BluetoothPrinterApp.pairPrinter(getApplicationContext(), this, mac_address);

		}
	}

	/**
	 * One click handler for both date fields and the print button; any other view id is ignored.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.et_from) {
			fromDTpicker.show();
		} else if (id == R.id.et_to) {
			toDTPicker.show();
		} else if (id == R.id.print_btn) {
			printReport();
		}
	}

	TextView dueAmtEmp;
	TextView totalAmt;
	TextView balanceamt,paidamt,paidAmountView,balanceAmountView;
	TextView d_Amt,tt_Amt,grandTotalView,Grandtotal;
	/**
	 * Rows of the current list, shared by the loaders, printing, both exports and the click
	 * handlers; each loader clears and refills it, so readers always see the last load.
	 */
	ArrayList<HashMap<String, String>> reportRows;
	ArrayList<HashMap<String, String>> rowCache;
	ArrayList<ParamMap> paramItems;
	ArrayList<LabelInfo> labelItems;
	ArrayList<String> arraySpinner;
	ArrayList<String> exportOptions;



	Button printbtn;

	/**
	 * Order matters: date formats, preferences, the database and the views must exist before
	 * initDatePickers and loadTodayPurchases, which use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_total_purchase_ledger);

		// Encrypted preferences supply ENABLE_BILL_PREFIX, which the loaders read for every row.
		prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
		prefsEditor = prefs.edit();
		prefsEditor.apply();
		db = new DatabaseManager(this);
		db.open();

		/* ===== SET SQL DATE FORMAT ===== */
		dbDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		displayFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

		// ===== views for spinner ===== //
		spinner = (Spinner) findViewById(R.id.sp_type);
		spinner_Export_pdf = (Spinner) findViewById(R.id.export_type);

		// ===== ArrayList export ================ //

		exportOptions = new ArrayList<>();

		// Position 0 is a prompt item; the export listener acts only on 1 (PDF) and 2 (CSV).
		exportOptions.add("Export");
		exportOptions.add("PDF");
		exportOptions.add("CSV");

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, exportOptions);

		spinner_Export_pdf.setAdapter(adapter);

		// ===== ArrayList List view ============= //
		reportRows =new ArrayList<>();
		arraySpinner = new ArrayList<>();
		listView =  findViewById(R.id.list_E);

		// This order must match the position switch in the type spinner listener: 0 All, 1 Cash, 2
		// Credit.
		arraySpinner.add("All");
		arraySpinner.add("Cash");
		arraySpinner.add("Credit");

		ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, arraySpinner);

		spinner.setAdapter(typeAdapter);

		rowCache = new ArrayList<>();
		paramItems = new ArrayList<>();
		labelItems = new ArrayList<>();

		/* For sets input type */
		fromDT = findViewById(R.id.et_from);
		// No input type and no focus keep the keyboard away, so a tap goes straight to onClick,
		// which opens the matching picker.
		fromDT.setInputType(InputType.TYPE_NULL);
		toDT = findViewById(R.id.et_to);
		toDT.setInputType(InputType.TYPE_NULL);
		fromDT.setFocusable(false);
		toDT.setFocusable(false);

		/* ====== set number of bills========= */
		dueAmtEmp = findViewById(R.id.tv_SDue);
		grandTotalView = findViewById(R.id.tv_totalA);
		paidamt = findViewById(R.id.tv_SPaid);
		balanceamt = findViewById(R.id.txtBalance);
		totalAmt = findViewById(R.id.tv_STotal);
		bName = findViewById(R.id.tv_SBillNo);
		d_Amt = findViewById(R.id.tv_SCName);
		balanceAmountView = findViewById(R.id.balance_amount);
		paidAmountView = findViewById(R.id.txtPaidAmount);
		tt_Amt = findViewById(R.id.tv_BillDate);
		Grandtotal = findViewById(R.id.totalAmount);
		if (paramItems.size() > 0) {
			paramItems.clear();
		}

		printbtn = findViewById(R.id.print_btn);
		printbtn.setOnClickListener(this);
		initDatePickers();

		// Fills the list with today's purchases before the filter listeners are attached.
		loadTodayPurchases();
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Each case runs its loader before updating spinnerValue; the loaders don't read
				// it, so later date changes reload with the new filter.
				switch (position) {
					case 0:
						loadAllPurchases();
						spinnerValue = "All";
						break;
					case 1:
						loadCashPurchases();
						spinnerValue = "Cash";
						break;
					case 2:
						loadCreditPurchases();
						spinnerValue = "Credit";
						break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> view) {


			}
		});
		spinner_Export_pdf.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				switch (i){
					case 1:
						spinner_Export_pdf.clearFocus();
						// Exports whatever reportRows holds from the last load.
						exportPdf(reportRows, "Sample-Shop");
						Toast.makeText(TotalPurchaseReportActivity.this, "PDF",
								Toast.LENGTH_SHORT).show();
						// Resetting to the prompt lets the same option be picked again, since
						// re-selecting the current item does not fire onItemSelected.
						spinner_Export_pdf.setSelection(0);
						break;
					case 2:
						try {
							// exportCsv's IOException is caught here and logged, and the spinner
							// is still reset afterwards.
							exportCsv(reportRows, "Sample-Shop");
						}catch (Exception e){
							e.printStackTrace();
							Log.e("TotalPurchaseActivity", "onItemSelected: createCsv: ",e );
						}
						spinner_Export_pdf.setSelection(0);
						Toast.makeText(TotalPurchaseReportActivity.this, "CSV",
								Toast.LENGTH_SHORT).show();
						break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
	}

}
