package com.dorvavia.android.transz.sales;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.dorvavia.android.transz.R;
import app.db.DatabaseManager;
import logging.AppLog;
import network.AppExecutors;
import network.ConnectivityChecker;
import app.util.EncryptedPreferencesKt;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

@SuppressLint("Range")
public class PrintBillActivity extends AppCompatActivity implements View.OnClickListener {
	private final de.a_2 disposables = new de.a_2();
	private String billId, activityType, spotBill, pos, billType, customerUuid;
	private String customerType = "";

	/* UI references */
	private RadioGroup radioGroup;
	private RelativeLayout relativeLayout;
	private TextView txt_To, txt_BillNo, txt_GTotal, txt_BNo,
			txt_prefix_BillNo, txt_Date,
			txt_Id, txt_Id1, txt_item_name, txt_item_name1, txt_item_rate, txt_item_rate1,
			txt_item_qty, txt_item_qty1, txt_item_amt, txt_item_amt1;
	private TextView txtvat_amount, txtDis, txttotal_amount, nettotalField;
	private TextView txt_to_amount, txtnettotal, txt_GrandTotal, vatAmntField, txtDiscountValue;
	private TextView txtCustName, txtGstNo, txtDat, txtTime, txtBno, txtbill_no_prefix, txtBno_prefix;
	private TextView txt_Balance, to_amount, paidAmount;
	private Button btnFinish, print, discountField, payButton;
	private LinearLayout eHead, aHead;
	private ListView bill_items_view, bill_items_view1;

	/* DB + Prefs */
	private DatabaseManager db;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	private ConnectivityChecker connectivityChecker;
	private String authToken = "Bearer ";
	private SimpleDateFormat dfDB, dfUI;
	private Cursor cursor4, cursor3;
	private ArrayList<HashMap<String, String>> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		AppLog.d("onCreate: enter");
		setContentView(R.layout.activity_print_barcode_bill);
		prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
		db = new DatabaseManager(this);
		db.open();
		loadUserDetails();

		final AppExecutors executors = new AppExecutors();
		connectivityChecker = new ConnectivityChecker(executors, this);
		// The token is appended once to the "Bearer " prefix. A missing token leaves just "Bearer
		// ".
		authToken = authToken + prefs.getString("AUTH_TOKEN", "");
		// Locale.US keeps the digits ASCII whatever the device language is. dfDB is year-first for
		// storage, and dfUI is day-first for display.
		dfDB = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		dfUI = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

		activityType = getIntent().getStringExtra(getString(R.string.BILL_NUM));
		spotBill = getIntent().getStringExtra(getString(R.string.SPOT_BILL));
		pos = getIntent().getStringExtra("pos");
		// bill_type and customer_uuid are read only when present, and otherwise stay null.
		if (getIntent().hasExtra("bill_type")) {
			billType = getIntent().getExtras().getString("bill_type");
		}
		if (getIntent().hasExtra("customer_uuid")) {
			customerUuid = getIntent().getExtras().getString("customer_uuid");
		}
		editor = prefs.edit();
		editor.apply();

		discountField = (Button) findViewById(R.id.discount);
		payButton = (Button) findViewById(R.id.pay);
		// The pay button is shown by default, and SR mode hides it again below.
		payButton.setVisibility(View.VISIBLE);
		txt_to_amount = (TextView) findViewById(R.id.total_amount);
		nettotalField = (TextView) findViewById(R.id.nettotal);
		txtnettotal = (TextView) findViewById(R.id.txtnettotal);
		txt_GrandTotal = (TextView) findViewById(R.id.txt_GrandTotal);
		vatAmntField = (TextView) findViewById(R.id.vat_amount);
		txtDiscountValue = (TextView) findViewById(R.id.txtDiscountValue);
		txt_To = (TextView) findViewById(R.id.txt_To);
		txt_BillNo = (TextView) findViewById(R.id.txt_BillNo);
		txt_GTotal = (TextView) findViewById(R.id.txt_GTotal);
		txt_BNo = (TextView) findViewById(R.id.txt_BNo);
		txt_prefix_BillNo = (TextView) findViewById(R.id.txt_prefix_BillNo);
		txt_Date = (TextView) findViewById(R.id.txt_Date);
		txt_Id1 = (TextView) findViewById(R.id.item_ID1);
		txt_Id = (TextView) findViewById(R.id.item_ID);
		txt_item_name1 = (TextView) findViewById(R.id.item_name1);
		txt_item_name = (TextView) findViewById(R.id.item_name);
		txt_item_rate1 = (TextView) findViewById(R.id.item_rate1);
		txt_item_rate = (TextView) findViewById(R.id.item_rate);
		txt_item_qty1 = (TextView) findViewById(R.id.item_qty1);
		txt_item_qty = (TextView) findViewById(R.id.item_qty);
		txt_item_amt1 = (TextView) findViewById(R.id.total1);
		txt_item_amt = (TextView) findViewById(R.id.total);
		txtvat_amount = (TextView) findViewById(R.id.vat_text);
		txtDis = (TextView) findViewById(R.id.txtDis);
		txttotal_amount = (TextView) findViewById(R.id.txttotal_amount);

		btnFinish = (Button) findViewById(R.id.finish);
		eHead = (LinearLayout) findViewById(R.id.header);
		aHead = (LinearLayout) findViewById(R.id.header1);
		bill_items_view = (ListView) findViewById(R.id.list);
		bill_items_view1 = (ListView) findViewById(R.id.list1);

		// activityType must be non-null here, or this throws. Only "SR", "add" and "PR" set
		// billId. Any other value leaves billId null.
		if (activityType.equals("SR")) {
			AppLog.d("onCreate: activityType: %s", activityType);
			AppLog.d("onCreate: SR");
			discountField.setVisibility(View.GONE);
			billId = DatabaseManager.lastBillNo;
			payButton.setVisibility(View.GONE);
			btnFinish.setVisibility(View.GONE);

		}
		if (activityType.equals("add")) {
			AppLog.d("onCreate: activityType: %s", activityType);
			AppLog.d("onCreate: add");
			discountField.setVisibility(View.VISIBLE);
			billId = DatabaseManager.lastBillNo;
			btnFinish.setVisibility(View.GONE);
			// customerType is read only in "add" mode. It otherwise stays "".
			if (getIntent().hasExtra("customer_type")) {
				customerType = getIntent().getExtras().getString("customer_type");
				AppLog.d("onCreate: customerType: %s", customerType);
			}
		}
		// PR mode takes the bill id from lastReference instead of lastBillNo. It also leaves the
		// pay and finish buttons as they were.
		if (activityType.equals("PR")) {
			AppLog.d("onCreate: activityType: %s", activityType);
			AppLog.d("onCreate: PR");
			discountField.setVisibility(View.GONE);
			billId = DatabaseManager.lastReference;
		}
		txtCustName = (TextView) findViewById(R.id.customer_name);
		txtGstNo = (TextView) findViewById(R.id.gst_no);
		txtDat = (TextView) findViewById(R.id.date);
		txtTime = (TextView) findViewById(R.id.time);
		txtBno = (TextView) findViewById(R.id.bill_no);
		txtbill_no_prefix = (TextView) findViewById(R.id.bill_no_prefix);
		txtBno_prefix = (TextView) findViewById(R.id.prefix_BillNo);
		print = (Button) findViewById(R.id.print);
		txt_Balance = (TextView) findViewById(R.id.tv_Balance);
		to_amount = (TextView) findViewById(R.id.txtTotalAmount);
		paidAmount = (TextView) findViewById(R.id.tv_paidAmount);
		relativeLayout = (RelativeLayout) findViewById(R.id.rr);
		relativeLayout.setVisibility(View.GONE);

		// Only the exact values "ENGLISH" and "ARABIC" pick a layout. Any other value, including
		// an unset preference, leaves the headers, lists and labels as the layout file defines
		// them.
		if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
			// The English and Arabic modes each use their own header and list view, and the other
			// pair is hidden.
			eHead.setVisibility(View.VISIBLE);
			bill_items_view.setVisibility(View.VISIBLE);
			aHead.setVisibility(View.GONE);
			bill_items_view1.setVisibility(View.GONE);
			txt_To.setText(R.string.ToEnglish);
			txt_BillNo.setText(R.string.BillNoEnglish);
			txt_GTotal.setText(R.string.GrandTotal_English);
			txt_BNo.setText(R.string.Bill_NoEnglish_col);
			txt_prefix_BillNo.setText(R.string.PrefixNoEnglish);
			txt_Date.setText(R.string.DateEnglish);
			txt_Id.setText(R.string.Id_English);
			txt_item_name.setText(R.string.ItemName_English);
			txt_item_rate.setText(R.string.RateEnglish);
			txt_item_qty.setText(R.string.QtyEnglish);
			txt_item_amt.setText(R.string.total);
			txtvat_amount.setText(R.string.vat_col_E);
			txtDis.setText(R.string.Discount);
			txttotal_amount.setText("Taxable:");
			txtnettotal.setText("Grand Total:");
			// pos is read only in the English branch, and there it must be non-null.
			if (pos.equals("yes")) {
				payButton.setText("SAVE and Print");
			} else {
				payButton.setText(R.string.payE);
			}
			print.setText(R.string.printE);
			btnFinish.setText(R.string.finishE);
			discountField.setText(R.string.discountE);
		} else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
			aHead.setVisibility(View.VISIBLE);
			bill_items_view1.setVisibility(View.VISIBLE);
			eHead.setVisibility(View.GONE);
			bill_items_view.setVisibility(View.GONE);
			txt_To.setText(R.string.ToArabic);
			txt_BillNo.setText(R.string.BillNoArabic);
			txt_GTotal.setText(R.string.GrandTotal_Arabic);
			txt_BNo.setText(R.string.Bill_NoArabic);
			txt_prefix_BillNo.setText(R.string.PrefixNoArabic);
			txt_Date.setText(R.string.DateArabic);
			txt_Id1.setText(R.string.Id_Arabic);
			txt_item_name1.setText(R.string.ItemName_Arabic);
			txt_item_rate1.setText(R.string.RateArabic);
			txt_item_qty1.setText(R.string.QtyArabic);
			txt_item_amt1.setText(R.string.totalArabic);
			txtvat_amount.setText(R.string.vat_col_A);
			txtDis.setText(R.string.DiscountArabic);
			txttotal_amount.setText(R.string.TotalAmountArabi);
			txtnettotal.setText(R.string.NetAmountArabic);
			payButton.setText(R.string.payA);
			print.setText(R.string.printA);
			btnFinish.setText(R.string.finishA);
			discountField.setText(R.string.discountA);
		}

		items = new ArrayList<HashMap<String, String>>();
		// cursor3 stays null when no bill id was resolved.
		if (billId != null) {
			cursor3 = db.getBillItemsOrdered(billId);
		}

		// Both cursors are assigned before populateBillItems runs.
		cursor4 = db.reportStore.getBillReport(billId);
		populateBillItems();

		print.setOnClickListener(this);
		// This runs after the mode checks above, so the print button ends hidden in every mode.
		print.setVisibility(View.GONE);
		btnFinish.setOnClickListener(this);
		discountField.setOnClickListener(this);
		// This overrides the VISIBLE set for "add" above, so the discount button always ends
		// hidden after onCreate.
		discountField.setVisibility(View.GONE);
		payButton.setOnClickListener(this);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases subscriptions held for this screen so they do not outlive it.
		disposables.dispose();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:

			onBackPressed();

			break;
		default:
			break;
		}
		// Every menu item is reported as handled, including ones not matched above.
		return true;

	}


}
