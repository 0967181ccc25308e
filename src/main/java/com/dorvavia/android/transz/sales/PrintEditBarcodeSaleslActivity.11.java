package com.dorvavia.android.transz.sales;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.dorvavia.android.transz.BluetoothPrinterApp;
import com.dorvavia.android.transz.DeviceListActivity;
import com.dorvavia.android.transz.MainActivity;
import com.dorvavia.android.transz.R;
import app.db.DatabaseManager;
import app.util.EncryptedPreferencesKt;
import disposables.DisposableGroup;
import salebill.BillItem;
import salebill.ItemEntry;
import logging.AppLog;
import toast.ToastHelper;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Suppresses the lint Range check, which flags cursor reads whose getColumnIndex result may be -1.
 */
@SuppressLint("Range")
public class PrintEditBarcodeSaleslActivity extends AppCompatActivity implements View.OnClickListener {
    private String posMode;
    private String spotBill;
    private String billType;
    private String actionMode;
    private List<BillItem> oldStocks;
    private List<BillItem> newStocks;
    private List<ItemEntry> newItems;
    private Button printButton;
    private Button discountButton;
    private Button payButton;
    private String customerType = "";
    private DatabaseManager billRepository;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private ArrayList<HashMap<String, String>> billItems;
    private String billCode, activityType, billReference, billId, customerUuid;
    private TextView discountValueLabel;
    private TextView billNoText;
    private TextView billNoColumnText;
    private TextView billDateView;
    private TextView customerNameView;
    private TextView gstNoView;
    private TextView timeLabel;
    private TextView prefixBillNoView;
    private TextView billNoPrefixView;
    private TextView billNoPrefixText;
    private TextView dateLabelText;
    private TextView itemIdText;
    private TextView itemId1Text;
    private TextView itemNameText;
    private TextView itemName1Text;
    private TextView itemRateText;
    private TextView itemRate1Text;
    private TextView itemQtyText;
    private TextView itemQty1Text;
    private TextView totalText;
    private TextView total1Text;
    private TextView vatLabelText;
    private TextView vatAmountView;
    private TextView discountLabelText;
    private TextView taxableTotalText;
    private TextView totalAmountView;
    private TextView netTotalView;
    private TextView netTotalLabel;
    private TextView grandTotalText;
    private TextView balanceAmountView;
    private TextView totalAmountText;
    private TextView paidAmountView;
    private TextView toLabel;
    private TextView billNoLabelText;
    private TextView grandTotalLabel;
    private Button finishButton;
    private SimpleDateFormat displayDateFormat;
    private ListView englishList;
    private ListView arabicList;
    private LinearLayout headerLayout;
    private LinearLayout header1Layout;
    private LinearLayout discountInputRow;
    private RelativeLayout balanceLayout;
    private RadioButton amountRadio;

    private String authHeader = "Bearer ";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 4 with RESULT_OK opens the device list; request 6 carries the chosen device
        // address back for pairing.
        if ((requestCode == 4) && (resultCode == RESULT_OK)) {
            BluetoothPrinterApp.openDeviceList(getApplicationContext(), this);
        } else if ((requestCode == 6) && (resultCode == RESULT_OK)) {
            // Reads extras without a null check, so a RESULT_OK for request 6 must include the
            // device address extra.
            String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
            BluetoothPrinterApp.pairPrinter(getApplicationContext(), this, address);
        }
    }

    private SimpleDateFormat inputDateFormat;
    private Cursor billCursor;
    private Cursor amountsCursor;
    private final DisposableGroup disposables = new DisposableGroup();

    @Override
    public void onBackPressed() {
        // Back navigation, including the toolbar home button, is ignored while busy is true.
        if (!busy) super.onBackPressed();
    }

    private boolean busy = false;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.finish) {
            applyPrintFormat();
        } else if (v.getId() == R.id.pay) {

            // posMode comes from the "pos" extra and is dereferenced without a null check, so
            // callers must always supply it.
            if(posMode.equals("yes")){

                if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), PrintEditBarcodeSaleslActivity.this)) {
                    // Incremented only when a printer is connected, so a tap with no printer never
                    // counts toward closing the screen.
                    printCounter[0]++;
                }
                Toast.makeText(this, "POS", Toast.LENGTH_SHORT).show();
                loadSalesOrderItems();

                // The displayed net total is written as all three amount arguments together with
                // "cash" and "0"; the returned value, as a string, becomes the sale id passed to
                // insertCredit.
                String saleId2=String.valueOf(billRepository.updateBillAmounts(netTotalView.getText().toString(), "cash", netTotalView.getText().toString(), netTotalView.getText().toString(), "0", billNoText.getText().toString()));

                billRepository.updateBillGrandTotal(billId,  netTotalView.getText().toString(),  "0");
                billRepository.insertCredit(saleId2, "S", "0","OP");
                applyPrintFormat();
                // The screen closes only when the counter equals exactly 2, so a tap that leaves
                // it at 1 or pushes it past 2 keeps the activity open.
                if (printCounter[0] == 2) {
                    ToastHelper.makeText(this, "Success", Toast.LENGTH_SHORT).show();
                    finish();
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

            }else {
                showPaymentDialog(billReference, billId);
            }

        }
    }

    // Counts the prints that reached a connected printer
    private final int[] printCounter = {0};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.debug("onCreate: enter");
        setContentView(R.layout.activity_print_barcode_bill);
        prefs=EncryptedPreferencesKt.createEncryptedPreferences(this);
        billRepository = new DatabaseManager(this);
        // The database must be open before loadUserDetails and the cursor queries further down.
        billRepository.open();
        loadUserDetails();
        // With no stored token the header stays as the bare "Bearer " prefix.
        authHeader += prefs.getString("AUTH_TOKEN", "");
        // Locale.US keeps ASCII digits and separators in the formatted dates even when the device
        // locale is Arabic.
        inputDateFormat = new SimpleDateFormat("yyyy-MM-dd",
                Locale.US);
        displayDateFormat = new SimpleDateFormat("dd-MM-yyyy",
                Locale.US);
        activityType=getIntent().getStringExtra(getString(R.string.BILL_NUM));
        spotBill=getIntent().getStringExtra(getString(R.string.SPOT_BILL));
        posMode=getIntent().getStringExtra("pos");

        if(getIntent().hasExtra("bill_type")) billType = getIntent().getExtras().getString("bill_type");
        if(getIntent().hasExtra("bill_mode")) actionMode = getIntent().getExtras().getString("bill_mode");
        if(getIntent().hasExtra("customer_uuid")) customerUuid = getIntent().getExtras().getString("customer_uuid");
        // Each list is read only when its key is present, so a missing extra leaves the field null
        // rather than empty.
        if(getIntent().hasExtra("old_stocks")){
            oldStocks=getIntent().getExtras().getParcelableArrayList("old_stocks");
            AppLog.debug("onCreate: oldStocks: %s",oldStocks.toString());
        }
        if(getIntent().hasExtra("new_stocks")){
            newStocks=getIntent().getExtras().getParcelableArrayList("new_stocks");
            AppLog.debug("onCreate: newStocks: %s",newStocks.toString());
        }
        if(getIntent().hasExtra("new_items")){
            newItems=getIntent().getExtras().getParcelableArrayList("new_items");
            AppLog.debug("onCreate: newItems: %s",newItems.toString());
        }
        prefsEditor = prefs.edit();
        prefsEditor.apply();
        discountButton = findViewById(R.id.discount);
        payButton = findViewById(R.id.pay);
        payButton.setVisibility(View.VISIBLE);
        totalAmountView = findViewById(R.id.total_amount);
        netTotalView = findViewById(R.id.nettotal);

        netTotalLabel = findViewById(R.id.txtnettotal);

        grandTotalText = findViewById(R.id.txt_GrandTotal);
        vatAmountView = findViewById(R.id.vat_amount);
        //Print Lang
        discountValueLabel = findViewById(R.id.txtDiscountValue);
        toLabel = findViewById(R.id.txt_To);
        billNoLabelText = findViewById(R.id.txt_BillNo);
        grandTotalLabel = findViewById(R.id.txt_GTotal);
        billNoColumnText = findViewById(R.id.txt_BNo);
        billNoPrefixText = findViewById(R.id.txt_prefix_BillNo);
        dateLabelText = findViewById(R.id.txt_Date);
        //table
        itemId1Text= findViewById(R.id.item_ID1);
        itemIdText= findViewById(R.id.item_ID);
        itemName1Text = findViewById(R.id.item_name1);
        itemNameText= findViewById(R.id.item_name);
        itemRate1Text = findViewById(R.id.item_rate1);
        itemRateText= findViewById(R.id.item_rate);
        itemQty1Text= findViewById(R.id.item_qty1);
        itemQtyText= findViewById(R.id.item_qty);
        total1Text= findViewById(R.id.total1);
        totalText= findViewById(R.id.total);
        vatLabelText = findViewById(R.id.vat_text);
        discountLabelText= findViewById(R.id.txtDis);
        //print end
        taxableTotalText= findViewById(R.id.txttotal_amount);
        finishButton = findViewById(R.id.finish);
        headerLayout=(LinearLayout)findViewById(R.id.header);
        header1Layout=(LinearLayout)findViewById(R.id.header1);
        englishList =(ListView) findViewById(R.id.list);
        arabicList =(ListView) findViewById(R.id.list1);

        // activityType must be non-null; "SR" and "add" load the bill by lastBillNo and "PR" by
        // lastReference, and any other value leaves billCode null for the queries below.
        if(activityType.equals("SR")){
            AppLog.debug("onCreate: activityType: %s",activityType);
            AppLog.debug("onCreate: SR");
            discountButton.setVisibility(View.GONE);
            billCode =  DatabaseManager.lastBillNo;
            payButton.setVisibility(View.GONE);
            finishButton.setVisibility(View.GONE);
        }
        if(activityType.equals("add")){
            AppLog.debug("onCreate: activityType: %s",activityType);
            AppLog.debug("onCreate: add");
            discountButton.setVisibility(View.VISIBLE);
            billCode =  DatabaseManager.lastBillNo;
            finishButton.setVisibility(View.GONE);
            // customerType keeps its "" default unless an "add" bill passes "customer_type".
            if(getIntent().hasExtra("customer_type"))  {
                customerType = getIntent().getExtras().getString("customer_type");
                AppLog.debug("onCreate: customerType: %s",customerType);
            }
        }
        if(activityType.equals("PR")){
            AppLog.debug("onCreate: activityType: %s",activityType);
            AppLog.debug("onCreate: PR");
            discountButton.setVisibility(View.GONE);
            billCode=DatabaseManager.lastReference;
        }

        customerNameView = findViewById(R.id.customer_name);
        gstNoView= findViewById(R.id.gst_no);
        billDateView = findViewById(R.id.date);
        timeLabel = findViewById(R.id.time);
        billNoText = findViewById(R.id.bill_no);
        billNoPrefixView = findViewById(R.id.bill_no_prefix);
        prefixBillNoView = findViewById(R.id.prefix_BillNo);
        printButton = findViewById(R.id.print);

        balanceAmountView= findViewById(R.id.tv_Balance);
        totalAmountText = findViewById(R.id.txtTotalAmount);
        paidAmountView = findViewById(R.id.tv_paidAmount);
        balanceLayout = findViewById(R.id.rr);

        balanceLayout.setVisibility(View.GONE);


        // Only "ENGLISH" and "ARABIC" are matched; any other or missing LANGUAGE leaves the
        // layout's own visibility and labels unchanged.
        if(prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            headerLayout.setVisibility(View.VISIBLE);
            englishList.setVisibility(View.VISIBLE);
            header1Layout.setVisibility(View.GONE);
            arabicList.setVisibility(View.GONE);

            toLabel.setText(R.string.ToEnglish);
            billNoLabelText.setText(R.string.BillNoEnglish);
            grandTotalLabel.setText(R.string.GrandTotal_English);
            billNoColumnText.setText(R.string.Bill_NoEnglish_col);
            billNoPrefixText.setText(R.string.PrefixNoEnglish);
            dateLabelText.setText(R.string.DateEnglish);
            itemIdText.setText(R.string.Id_English);
            itemNameText.setText(R.string.ItemName_English);
            itemRateText.setText(R.string.RateEnglish);
            itemQtyText.setText(R.string.QtyEnglish);
            totalText.setText(R.string.total);
            vatLabelText.setText(R.string.vat_col_E);
            discountLabelText.setText(R.string.Discount);
            taxableTotalText.setText("Taxable:");
            netTotalLabel.setText("Grand Total:");
            // In English the pay button reads "Print" in POS mode; the Arabic branch always shows
            // the pay label.
            if(posMode.equals("yes")){
                payButton.setText("Print");
            }else{
                payButton.setText(R.string.payE);
            }

            printButton.setText(R.string.printE);
            finishButton.setText(R.string.finishE);
            discountButton.setText(R.string.discountE);

        }  else if(prefs.getString("LANGUAGE","").equals("ARABIC")) {

            header1Layout.setVisibility(View.VISIBLE);
            arabicList.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.GONE);
            englishList.setVisibility(View.GONE);

            toLabel.setText(R.string.ToArabic);
            billNoLabelText.setText(R.string.BillNoArabic);
            grandTotalLabel.setText(R.string.GrandTotal_Arabic);
            billNoColumnText.setText(R.string.Bill_NoArabic);
            billNoPrefixText.setText(R.string.PrefixNoArabic);
            dateLabelText.setText(R.string.DateArabic);
            itemId1Text.setText(R.string.Id_Arabic);
            itemName1Text.setText(R.string.ItemName_Arabic);
            itemRate1Text.setText(R.string.RateArabic);
            itemQty1Text.setText(R.string.QtyArabic);
            total1Text.setText(R.string.totalArabic);
            vatLabelText.setText(R.string.vat_col_A);
            discountLabelText.setText(R.string.DiscountArabic);
            taxableTotalText.setText(R.string.TotalAmountArabi);
            netTotalLabel.setText(R.string.NetAmountArabic);

            payButton.setText(R.string.payA);
            printButton.setText(R.string.printA);
            finishButton.setText(R.string.finishA);
            discountButton.setText(R.string.discountA);

        }


        billItems = new ArrayList<HashMap<String, String>>();
        // Both cursors are queried with billCode before populateSalesView runs.
        billCursor = billRepository.getBillItemsOrdered(billCode);
        amountsCursor = billRepository.getBillAmounts2(billCode);




        populateSalesView();
        printButton.setOnClickListener(this);
        // Hidden after its listener is attached, whatever the language branch set as its text.
        printButton.setVisibility(View.GONE);
        finishButton.setOnClickListener(this);
        discountButton.setOnClickListener(this);
        // This overrides the VISIBLE set in the "add" branch, so the discount button ends up
        // hidden for every bill type.
        discountButton.setVisibility(View.GONE);
        payButton.setOnClickListener(this);


    }

@Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases everything added to the group during the activity's life.
        disposables.dispose();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // Every menu item is reported as handled, so none reach later handlers.
        return true;
    }

}
