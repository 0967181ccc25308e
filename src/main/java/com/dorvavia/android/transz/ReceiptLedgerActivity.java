/*
 * Shows the receipt ledger for one bill and can print it on a Bluetooth printer. onCreate reads
 * the bill key and amounts from AppConstants and puts the net total and cash paid on screen. It
 * then calls loadReceiptList, which reads the receipt rows from the database, totals them, works
 * out the due amount and fills in the customer and bill header. printLedger later reads those same
 * fields, the row list and the on-screen totals to write the ledger to the connected printer. If
 * no printer is connected, it starts pairing instead, and onActivityResult finishes the device
 * selection.
 */
package com.dorvavia.android.transz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.sync.AppConstants;
import app.sync.ReceiptTable;
import app.db.DatabaseManager;
import app.util.EncryptedPreferencesKt;
import printer.PrinterWriter;

@SuppressLint("Range")
public class ReceiptLedgerActivity extends AppCompatActivity
{
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private Button printButton;
	private ListView receiptList ;
	private ArrayList<HashMap<String, String>> receiptRows ;
	private DatabaseManager dbHelper;
	private SimpleDateFormat inputDateFormat;
	private SimpleDateFormat displayDateFormat;
	private TextView customerNameView,dateView,billNoView,cashPaidView,receiptView,dueAmountView,billNoLabelView;

    private String[] receiptDates;
    private String[] paidAmounts;

	private String[] receiptNos;
	private String[] oldDues;
	private String customerName;
	private String customerAddress;
	private String invoiceDate;
	private String billNumber;
	private String billNoPrefix;
	private ListAdapter listAdapter;
	private TextView billNoPrefixView,nettotalView;
	private TextView toView;
	private String ledgerKey;
	private String netTotalValue;
	private String cashPaidValue;
	private String extraValue;


	/**
	 * Request codes that onActivityResult compares against to tell the enable-Bluetooth result
	 * from the device-picker result.
	 */
	private int requestEnableBt = 4;
	private int requestDevice = 6;
	/**
	 * Width passed to ReceiptTable when it lays out the printed columns.
	 */
	private int paperWidth = 74;

	//Company

	private String mobileNo = "", companyName = "", addressOne = "", addressTwo = "", companyExtra ="",companyNameTwo = "";

	private String userName = "";

	/**
	 * Reads every company row and keeps the values from the last one. On any exception, or when
	 * there are no rows, the fields keep their empty-string defaults, so printing still goes ahead
	 * with blank header lines.
	 */
	private void loadCompanyInfo()
	{
		try {
			Cursor c = dbHelper.getCompanyDetails();
			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					companyName = c.getString(c.getColumnIndex("COMPANY_NAME"));
					companyNameTwo = c.getString(c.getColumnIndex("COMPANY_NAME_TWO"));
					addressOne = c.getString(c.getColumnIndex("ADDRESS_ONE"));
					addressTwo = c.getString(c.getColumnIndex("ADDRESS_TWO"));
					companyExtra = c.getString(c.getColumnIndex(""));
				}
			}
		}catch(Exception e){}

	}

	/**
	 * As with the company details, the last registered-user row wins, and any failure leaves
	 * userName empty.
	 */
	private void loadUserName()
	{
		Cursor users = dbHelper.getRegisteredUsers();
		try {
			if (users.getCount() > 0) {
				while (users.moveToNext()) {
					userName = users.getString(users.getColumnIndex("REGISTER_USER_NAME"));
				}
			}
		}catch (Exception e){

		}

	}

	private void onPrintClicked(View v) {
		printLedger();

	}
	
	/**
	 * Builds one map per receipt row, keyed by the names the SimpleAdapter binds to the four list
	 * columns. Any exception stops the rest of the method quietly, and the outer catch swallows
	 * it. For example, a date that will not parse leaves dateInputValue null, so format throws. A
	 * paid amount that is not numeric also throws. In either case the adapter, totals and header
	 * may stay unset.
	 */
	private void loadReceiptList() {
		Cursor sales = dbHelper.getSalesReceiptRows(ledgerKey);
		if(receiptRows.size()>0)
			receiptRows.clear();
		if (sales != null) {
			try {
				receiptDates = new String[sales.getCount()];
				paidAmounts = new String[sales.getCount()];
				receiptNos = new String[sales.getCount()];
				oldDues = new String[sales.getCount()];
				// Running sum of paid amounts. Receipts of 150 and 50 give 200.0, which is shown
				// in receiptView and read back below and in printLedger.
				float rowTotalValue=0;
				int count = 0;
				while (sales.moveToNext()) {
					receiptDates[count] = sales.getString(sales.getColumnIndex(String.valueOf("S_DATE")));
					receiptNos[count] = sales.getString(sales.getColumnIndex("RECEIPT_NO"));
					oldDues[count] = sales.getString(sales.getColumnIndex(""));
					paidAmounts[count] = sales.getString(sales.getColumnIndex("SALES_AMMOUNT"));
					HashMap<String, String> rowHashMap = new HashMap<String, String>();
					Date dateInputValue = null;
					try {
						// Converts the stored yyyy-MM-dd text into dd-MM-yyyy for display.
						dateInputValue = inputDateFormat.parse(receiptDates[count]);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					rowHashMap.put("receipt_date", displayDateFormat.format(dateInputValue));
					rowHashMap.put("receipt_no", receiptNos[count]);
					rowHashMap.put("receipt_olddue", oldDues[count]);
					rowHashMap.put("receipt_paidamount", paidAmounts[count]);
					rowTotalValue=rowTotalValue+Float.parseFloat(paidAmounts[count]);
					receiptRows.add(rowHashMap);

					count++;
				}
				receiptView.setText(String.valueOf(rowTotalValue));
				listAdapter = new SimpleAdapter(this,
						receiptRows, R.layout.receipt_ledger_e,
						new String[] { "receipt_date", "receipt_no",
								"receipt_olddue", "receipt_paidamount" }, new int[] {
								R.id.Date_U, R.id.Receipt_U, R.id.Due_U,
								R.id.PaidAmount_U });
				receiptList.setAdapter(listAdapter);
				// The due amount is net total minus cash paid plus the receipt total, all read
				// back as text from the views. With net 500, cash 100 and receipts 200, the due is
				// 200.0. onCreate must fill nettotalView and cashPaidView before this runs, or
				// parseFloat throws and the header below is never set.
				String dueAmount = String.valueOf(Float.parseFloat(nettotalView.getText().toString())-(Float.parseFloat(cashPaidView.getText().toString())+Float.parseFloat(receiptView.getText().toString())));
				dueAmountView.setText(dueAmount);
				String billSummary = dbHelper.getBillSummary(ledgerKey);
				// The summary is comma-separated and read by position: 0 name, 1 address, 2
				// invoice date, 3 bill number, 4 prefix, 7 mobile. With fewer than eight parts,
				// the index throws and the outer catch swallows it.
				String[] sumParts = billSummary.split(",");
				customerName = sumParts[0];
				customerAddress = sumParts[1];
				invoiceDate = sumParts[2];
				billNumber = sumParts[3];
				billNoPrefix = sumParts[4];
				mobileNo =sumParts[7] == null? "" : sumParts[7];

				customerNameView.setText(customerName);
				Date dateInputValue = null;
				try {
					dateInputValue = inputDateFormat.parse(invoiceDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				dateView.setText(displayDateFormat.format(dateInputValue));

				billNoView.setText(billNumber);
				billNoPrefixView.setText(billNoPrefix);

			} catch (Exception e) {

			}
		}
	}

	/**
	 * Reloads the user and company details on every print, then writes the header, a column
	 * heading row, one table row per receipt and the totals. It relies on loadReceiptList having
	 * filled receiptRows, invoiceDate and the total views first.
	 */
	private void printLedger() {
        loadUserName();
        loadCompanyInfo();
        ReceiptTable licensed = new ReceiptTable(getApplicationContext(), paperWidth, 4);

        licensed.setFormat(4, 0, 3, true);
        ArrayList<String> items = new ArrayList<String>();
        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {

            PrinterWriter printerWriter = BluetoothPrinterApp.getPrinterConnection();
            // These three-byte arrays share their first two bytes and differ only in the last one.
            // The lines below set that byte by OR-ing bits into it. The empty arrays write
            // nothing.
            byte[] useTheSetting = {27, 33, 0};
            byte[] boldOn = {27, 33, 0};
            byte[] centerAlign = {27, 33, 0};
            byte[] headingOff = {};
            centerAlign[2] = (byte) (useTheSetting[2] | 0x08);
            boldOn[2] |= 0x80;

            byte[] headingSize = {27, 33, 0};
            headingSize[2] = (byte) (useTheSetting[2] | 0x18);

            byte[] centerAllign = {};
            byte[] fontSizeHeading = {};
            byte[] fontSizehead = {};
            byte[] customerHeading = {};
            byte[] multipltParameters = {};
            byte[] oldValues = {};
            byte[] initialseTab = {9};
            byte[] feedLine = {10};
            printerWriter.write(centerAllign);
            printerWriter.write(fontSizeHeading);
            printerWriter.write(fontSizehead);

            printerWriter.printText(companyName, "");
            printerWriter.write(centerAllign);
            printerWriter.write(useTheSetting);
            printerWriter.printText(addressOne, "");
            printerWriter.printText(addressTwo, "");
            printerWriter.printText(companyExtra, "");
            printerWriter.write(centerAlign);
            printerWriter.write(boldOn);
            printerWriter.printText("INVOICE LEDGER", "");
            printerWriter.write(useTheSetting);
            printerWriter.printText(" ", "");
            Date dateInputValue = null;
            try {
                // Reparses the invoice date the same way as the screen header. If parsing fails,
                // dateInputValue is null and the format call below throws.
                dateInputValue = inputDateFormat.parse(invoiceDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            printerWriter.write(customerHeading);
            printerWriter.write(("" + customerName).getBytes());
            printerWriter.write(multipltParameters);
            // The single byte 9 is written between two fields on one line, and the byte 10 ends
            // that line.
            printerWriter.write(initialseTab);
            printerWriter.write(oldValues);
            String billNo = "Bill No:" + billNoPrefix;
            String invoiceDateFormat = "Date:" + displayDateFormat.format(dateInputValue);
            printerWriter.write(billNo.getBytes());
            printerWriter.write(feedLine);
            String mobile = "Mobile No:" + mobileNo;
            printerWriter.write(mobile.getBytes());
            printerWriter.write(multipltParameters);
            printerWriter.write(initialseTab);
            printerWriter.write(invoiceDateFormat.getBytes());
            printerWriter.write(feedLine);
            printerWriter.write(oldValues);
            printerWriter.printText(licensed.getSeparator(), "");
            // items clearing and adding the Headings with Data
            items.add("Date");
            items.add("");
            items.add("");
            items.add("Paid");
            Log.v("mainact", "");
            // The table is cleared before each row so that getTable returns only the row just
            // added, not all rows so far.
            licensed.clearRows();
            licensed.addColumns(items);
            String formattedTable = licensed.getTable();
            Log.v("mainact", formattedTable);
            printerWriter.write(centerAlign);
            printerWriter.printText(licensed.getTable(), "");
            printerWriter.printText(licensed.getSeparator(), "");

            System.out.println("detail" + receiptRows.size());
            //Receipt List Pinting
            items.clear();
            HashMap<String, String> mapValue;
            for (int i = 0; i < receiptRows.size(); i++) {

                mapValue = receiptRows.get(i);
                String receiptDate = mapValue.get("receipt_date");
                items.clear();
                items.add(mapValue.get("receipt_date"));
                items.add(mapValue.get("receipt_no"));
                items.add(mapValue.get("receipt_olddue"));
                items.add(mapValue.get("receipt_paidamount"));
                licensed.clearRows();
                licensed.addColumns(items);
                printerWriter.write(useTheSetting);
                printerWriter.printText(licensed.getTable(), "");
            }
            printerWriter.printText(licensed.getSeparator(), "");
            printerWriter.write(headingOff);

            printerWriter.write(centerAlign);

            //cash Table
            DecimalFormat df = new DecimalFormat("#.00");
            // Totals are read back from the views, not recomputed. An empty cash-paid view counts
            // as zero, but the other views must hold numbers or parseFloat throws.
            float printTotalValue = Float.parseFloat(nettotalView.getText().toString());
            float printCashPaidValue=0;
            if (cashPaidView.getText() != null && !cashPaidView.getText().toString().isEmpty()) {
                printCashPaidValue = Float.parseFloat(cashPaidView.getText().toString());
            }
            float printReceiptValue = Float.parseFloat(receiptView.getText().toString());
            float printDueAmount = Float.parseFloat(dueAmountView.getText().toString());
            printerWriter.printText("Net Total :" + df.format(printTotalValue), "");
            // DecimalFormat "#.00" renders zero as ".00", so zero is printed as the float text
            // "0.0" with a "0" appended, giving "0.00". Other values use the pattern, for example
            // 12.5 becomes "12.50".
            if(printCashPaidValue==0)
                printerWriter.printText("Cash Paid : "+printCashPaidValue+"0", "");
            else
                printerWriter.printText("Cash Paid : "+ df.format(printCashPaidValue), "");
            printerWriter.printText("Receipt : " + df.format(printReceiptValue),"");
            printerWriter.printText("" + df.format(printDueAmount), "");
            printerWriter.printText(licensed.getFooter(), "");
            // The trailing blank lines feed paper past the printer's tear position.
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");


        } else {
            // When no printer is connected, nothing is printed. The user must tap print again once
            // pairing finishes.
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
        }
    }


	/**
	 * After the enable-Bluetooth request succeeds, it opens the device list. After a device is
	 * picked, it pairs with the returned address. Any other result code does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == requestEnableBt){
			if (resultCode == RESULT_OK) {
				BluetoothPrinterApp.openDeviceList(getApplicationContext(), this);
			}
		}
		else if(requestCode == requestDevice){
			if (resultCode == RESULT_OK) {
				Bundle mExtra = data.getExtras();
				String mDeviceAddress = mExtra.getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				BluetoothPrinterApp.pairPrinter(getApplicationContext(), this, mDeviceAddress);
			}
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receipt_ledger);

		// Encrypted preferences are used here only to read the LANGUAGE setting below.
		prefs = EncryptedPreferencesKt.createEncryptedPreferences(ReceiptLedgerActivity.this);
		prefsEditor = prefs.edit();
		prefsEditor.apply();

		inputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		displayDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

		dbHelper=new DatabaseManager(this);
		// The database is opened once here, and every later query in this activity uses this same
		// helper.
		dbHelper.open();

		billNoLabelView = (TextView) findViewById(R.id.txt_BNo);
		toView = (TextView) findViewById(R.id.txt_To);
		printButton = (Button) findViewById(R.id.bt_print);
		receiptList = (ListView) findViewById(R.id.list_E);
		customerNameView = (TextView) findViewById(R.id.customer_name);
		dateView = (TextView) findViewById(R.id.date);
		billNoView = (TextView) findViewById(R.id.bill_no);
		billNoPrefixView = (TextView) findViewById(R.id.bill_no_prefix);
		nettotalView = (TextView) findViewById(R.id.nettotal_new);
		cashPaidView = (TextView) findViewById(R.id.cashpaid_new);
		receiptView = (TextView) findViewById(R.id.receipt);
		dueAmountView = (TextView) findViewById(R.id.due_amount_new);
		receiptRows= new ArrayList<HashMap<String, String>>();
		// AppConstants must already hold the selected bill's key and amounts before this activity
		// starts, because they are read only once here.
		ledgerKey = AppConstants.billNo;
		netTotalValue=AppConstants.netTotal;
		cashPaidValue = AppConstants.paidAmount;
		extraValue = AppConstants.receiptAmount;
		nettotalView.setText(netTotalValue);
		cashPaidView.setText(cashPaidValue);
        // A missing LANGUAGE value defaults to ENGLISH. Any value other than ENGLISH or ARABIC
        // leaves the layout's text in place.
        if(prefs.getString("LANGUAGE","ENGLISH").equals("ENGLISH"))
            toView.setText(R.string.toE);
        else if (prefs.getString("LANGUAGE","ENGLISH").equals("ARABIC"))
            toView.setText(R.string.toA);



		printButton.setOnClickListener(this::onPrintClicked);
		// Runs last so that the net total and cash paid views are already filled for the due
		// calculation.
		loadReceiptList();
	}
	
	

}
