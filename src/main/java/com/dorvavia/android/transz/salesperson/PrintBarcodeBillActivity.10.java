package com.dorvavia.android.transz.salesperson;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import app.db.DatabaseManager;
import util.PreferenceHelper;
import helpers.ActivityHelper;

import providers.ActivityHelperProvider;
import com.dorvavia.android.transz.R;
import disposables.DisposableContainer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * This suppresses the lint check on cursor column lookups, which return -1 for an unknown column
 * name.
 */
@SuppressLint("Range")
public class PrintBarcodeBillActivity extends AppCompatActivity implements View.OnClickListener {
    private ListView arabicList;
    private ListView englishList;
    private RelativeLayout balanceLayout;
    private TextView finalAmountText;
    private TextView subtotalText;
    private TextView paidAmountText;
    private TextView currentTotalView;
    private TextView netAmountText;
    private TextView netTotalLabel;
    private TextView grandTotalText2;
    private TextView vatText;
    private TextView discountValueText;
    private TextView customerNameText;
    private TextView gstNoText;
    private TextView billNoText;
    private TextView dateText;
    private TextView timeText;
    private TextView billNoPrefixText;
    private TextView prefixBillNoLabel;
    private TextView billNoColLabel;
    private TextView dateLabel;
    private TextView toLabel;
    private TextView billNoLabel;
    private TextView grandTotalLabel2;
    private TextView itemIdLabelEn;
    private TextView itemNameEn;
    private TextView itemRateEn;
    private TextView itemQtyEn;
    private TextView totalEn;
    private TextView vatLabel;
    private TextView discountLabel2;
    private TextView taxableLabel;
    private TextView prefixBillNoText;
    private TextView itemIdLabelAr;
    private TextView itemNameAr;
    private TextView itemRateAr;
    private TextView itemQtyAr;
    private TextView totalAr;
    private LinearLayout arabicHeaderLayout;
    private LinearLayout englishHeaderLayout;
    private SimpleDateFormat inputDateFormat;
    private SimpleDateFormat displayDateFormat;
    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;
    private DatabaseManager billRepository;
    private Button finishButton;
    private Button payButton;
    private Button printButton;
    private Button discountButton;
    private Cursor billCursor;
    private Cursor totalsCursor;
    private String addActivityType = "add";
    private String saleReturnType = "SR";
    private String customerType = "";
    private String activityType;
    private String billKey;
    private String spotBill;
    private String posEnabled;
    private ActivityHelper activityHelper;
    private ArrayList<HashMap<String, String>> itemRows;
    private String billType;
    private String customerUuid;
    private final DisposableContainer disposables = new DisposableContainer();
    private String authHeader = "Bearer ";
    private String purchaseReturnType = "PR";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("PrintBarcodeBillAct", "onCreate: enter");
        setContentView(R.layout.activity_print_barcode_bill);

        this.prefs = PreferenceHelper.getPreferences(this);
        DatabaseManager databaseManager = new DatabaseManager(this);
        this.billRepository = databaseManager;
        // The database is opened before loadUserDetails and the bill queries further down.
        databaseManager.open();
        loadUserDetails();
        // With no stored token, the header is just "Bearer " followed by nothing.
        this.authHeader += this.prefs.getString("AUTH_TOKEN", "");
        // Locale.US keeps the digits ASCII under an Arabic device locale. A value parsed as
        // yyyy-MM-dd is shown with the same fields reversed as dd-MM-yyyy.
        this.inputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        this.displayDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        this.activityType = getIntent().getStringExtra(getString(R.string.BILL_NUM));
        this.spotBill = getIntent().getStringExtra(getString(R.string.SPOT_BILL));
        this.posEnabled = getIntent().getStringExtra("pos");
        // billType and customerUuid stay null when their extras are absent.
        if (getIntent().hasExtra("bill_type")) {
            this.billType = getIntent().getExtras().getString("bill_type");
        }
        if (getIntent().hasExtra("customer_uuid")) {
            this.customerUuid = getIntent().getExtras().getString("customer_uuid");
        }
        this.activityHelper = ActivityHelperProvider.getActivityHelper(this);
        SharedPreferences sharedPreferences = this.prefs;
        this.prefsEditor = sharedPreferences.edit();
        this.prefsEditor.apply();
        this.discountButton = findViewById(R.id.discount);
        Button button = findViewById(R.id.pay);
        this.payButton = button;
        button.setVisibility(View.VISIBLE);
        this.currentTotalView = findViewById(R.id.total_amount);
        this.netAmountText = findViewById(R.id.nettotal);
        this.netTotalLabel = findViewById(R.id.txtnettotal);
        this.grandTotalText2 = findViewById(R.id.txt_GrandTotal);
        this.vatText = findViewById(R.id.vat_amount);
        this.discountValueText = findViewById(R.id.txtDiscountValue);
        this.toLabel = findViewById(R.id.txt_To);
        this.billNoLabel = findViewById(R.id.txt_BillNo);
        this.grandTotalLabel2 = findViewById(R.id.txt_GTotal);
        this.billNoColLabel = findViewById(R.id.txt_BNo);
        this.prefixBillNoLabel = findViewById(R.id.txt_prefix_BillNo);
        this.dateLabel = findViewById(R.id.txt_Date);
        this.itemIdLabelAr = findViewById(R.id.item_ID1);
        this.itemIdLabelEn = findViewById(R.id.item_ID);
        this.itemNameAr = findViewById(R.id.item_name1);
        this.itemNameEn = findViewById(R.id.item_name);
        this.itemRateAr = findViewById(R.id.item_rate1);
        this.itemRateEn = findViewById(R.id.item_rate);
        this.itemQtyAr = findViewById(R.id.item_qty1);
        this.itemQtyEn = findViewById(R.id.item_qty);
        this.totalAr = findViewById(R.id.total1);
        this.totalEn = findViewById(R.id.total);
        this.vatLabel = findViewById(R.id.vat_text);
        this.discountLabel2 = findViewById(R.id.txtDis);
        this.taxableLabel = findViewById(R.id.txttotal_amount);
        this.finishButton = findViewById(R.id.finish);
        this.englishHeaderLayout = findViewById(R.id.header);
        this.arabicHeaderLayout = findViewById(R.id.header1);
        this.englishList = findViewById(R.id.list);
        this.arabicList = findViewById(R.id.list1);
        // activityType comes from the BILL_NUM extra and must be present, because all three checks
        // call equals on it. The three checks are separate ifs, but the type strings differ, so at
        // most one branch runs. If none matches, billKey stays null and is passed that way to both
        // bill queries below.
        if (this.activityType.equals(this.saleReturnType)) {
            Log.d("PrintActivity", "onCreate: activityType: " + this.activityType);
            Log.d("PrintBarcodeBillAct", "onCreate: SR");
            this.discountButton.setVisibility(View.GONE);
            // The key is read from a static field when the screen is created, so it is whatever
            // that field held at that moment.
            this.billKey = DatabaseManager.lastBillNo;
            this.payButton.setVisibility(View.GONE);
            this.finishButton.setVisibility(View.GONE);
        }
        if (this.activityType.equals(this.addActivityType)) {
            Log.d("PrintActivity", "onCreate: activityType: " + this.activityType);
            Log.d("PrintBarcodeBillAct", "onCreate: add");
            this.discountButton.setVisibility(View.VISIBLE);
            this.billKey = DatabaseManager.lastBillNo;
            this.finishButton.setVisibility(View.GONE);
            // customerType is read only for the "add" type and otherwise keeps its "" default.
            if (getIntent().hasExtra("customer_type")) {
                this.customerType = getIntent().getExtras().getString("customer_type");
                Log.d("PrintBarcodeBillAct", "onCreate: customerType: " + this.customerType);
            }
        }
        // A purchase return is keyed by DatabaseManager.lastReference rather than lastBillNo.
        // Unlike the sale-return branch, this one leaves the pay and finish buttons as they are.
        if (this.activityType.equals(this.purchaseReturnType)) {
            Log.d("PrintActivity", "onCreate: activityType: " + this.activityType);
            Log.d("PrintBarcodeBillAct", "onCreate: PR");
            this.discountButton.setVisibility(View.GONE);
            this.billKey = DatabaseManager.lastReference;
        }
        this.customerNameText = findViewById(R.id.customer_name);
        this.gstNoText = findViewById(R.id.gst_no);
        this.dateText = findViewById(R.id.date);
        this.timeText = findViewById(R.id.time);
        this.billNoText = findViewById(R.id.bill_no);
        this.billNoPrefixText = findViewById(R.id.bill_no_prefix);
        this.prefixBillNoText = findViewById(R.id.prefix_BillNo);
        this.printButton = findViewById(R.id.print);
        this.finalAmountText = findViewById(R.id.tv_Balance);
        this.subtotalText = findViewById(R.id.txtTotalAmount);
        this.paidAmountText = findViewById(R.id.tv_paidAmount);
        // The balance row always starts hidden, whatever the bill type.
        RelativeLayout relativeLayout = findViewById(R.id.rr);
        this.balanceLayout = relativeLayout;
        relativeLayout.setVisibility(View.GONE);
        if (this.prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            this.englishHeaderLayout.setVisibility(View.VISIBLE);
            this.englishList.setVisibility(View.VISIBLE);
            this.arabicHeaderLayout.setVisibility(View.GONE);
            this.arabicList.setVisibility(View.GONE);
            this.toLabel.setText(R.string.ToEnglish);
            this.billNoLabel.setText(R.string.BillNoEnglish);
            this.grandTotalLabel2.setText(R.string.GrandTotal_English);
            this.billNoColLabel.setText(R.string.Bill_NoEnglish_col);
            this.prefixBillNoLabel.setText(R.string.PrefixNoEnglish);
            this.dateLabel.setText(R.string.DateEnglish);
            this.itemIdLabelEn.setText(R.string.Id_English);
            this.itemNameEn.setText(R.string.ItemName_English);
            this.itemRateEn.setText(R.string.RateEnglish);
            this.itemQtyEn.setText(R.string.QtyEnglish);
            this.totalEn.setText(R.string.total);
            this.vatLabel.setText(R.string.vat_col_E);
            this.discountLabel2.setText(R.string.Discount);
            this.taxableLabel.setText("Taxable:");
            this.netTotalLabel.setText("Grand Total:");
            // posEnabled is read only in the English branch, so the "pos" extra must be present
            // whenever LANGUAGE is ENGLISH.
            if (this.posEnabled.equals("yes")) {
                this.payButton.setText("SAVE and Print");
            } else {
                this.payButton.setText(R.string.payE);
            }
            this.printButton.setText(R.string.printE);
            this.finishButton.setText(R.string.finishE);
            this.discountButton.setText(R.string.discountE);
        } else if (this.prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            this.arabicHeaderLayout.setVisibility(View.VISIBLE);
            this.arabicList.setVisibility(View.VISIBLE);
            this.englishHeaderLayout.setVisibility(View.GONE);
            this.englishList.setVisibility(View.GONE);
            this.toLabel.setText(R.string.ToArabic);
            this.billNoLabel.setText(R.string.BillNoArabic);
            this.grandTotalLabel2.setText(R.string.GrandTotal_Arabic);
            this.billNoColLabel.setText(R.string.Bill_NoArabic);
            this.prefixBillNoLabel.setText(R.string.PrefixNoArabic);
            this.dateLabel.setText(R.string.DateArabic);
            this.itemIdLabelAr.setText(R.string.Id_Arabic);
            this.itemNameAr.setText(R.string.ItemName_Arabic);
            this.itemRateAr.setText(R.string.RateArabic);
            this.itemQtyAr.setText(R.string.QtyArabic);
            this.totalAr.setText(R.string.totalArabic);
            this.vatLabel.setText(R.string.vat_col_A);
            this.discountLabel2.setText(R.string.DiscountArabic);
            this.taxableLabel.setText(R.string.TotalAmountArabi);
            this.netTotalLabel.setText(R.string.NetAmountArabic);
            this.payButton.setText(R.string.payA);
            this.printButton.setText(R.string.printA);
            this.finishButton.setText(R.string.finishA);
            this.discountButton.setText(R.string.discountA);
        }
        // Both cursors are assigned before showBillDetails, so they are in place when it runs.
        this.itemRows = new ArrayList<>();
        this.billCursor = this.billRepository.getBillItemsOrdered(this.billKey);
        this.totalsCursor = this.billRepository.getBillAmounts2(this.billKey);
        showBillDetails();
        this.printButton.setOnClickListener(this);
        // This hide comes after the branches above and overrides them. The print button always
        // ends up hidden when onCreate returns.
        this.printButton.setVisibility(View.GONE);
        this.finishButton.setOnClickListener(this);
        this.discountButton.setOnClickListener(this);
        // This also overrides the VISIBLE set for the "add" type. The discount button always ends
        // up hidden when onCreate returns, although its click listener stays attached.
        this.discountButton.setVisibility(View.GONE);
        this.payButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This releases every subscription held in the container when the activity goes away.
        this.disposables.dispose();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item acts, by behaving like back. Every item is reported as handled,
        // because true is returned unconditionally.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
