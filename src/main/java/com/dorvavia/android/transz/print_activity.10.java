package com.dorvavia.android.transz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import app.db.DatabaseManager;
import helper.ActivityHelper;

import helperfactory.ActivityHelperProvider;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import toast.ToastHelper;

/**
 * Range lint is silenced for the whole class. Every getColumnIndex call here assumes the column
 * exists, since a missing column gives -1 and the read that follows fails.
 */
@SuppressLint("Range")
public class print_activity extends AppCompatActivity implements View.OnClickListener {

    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    TextView customerNameView, customerMobile, dateView, itemUnitView, billNoView, prefixView, discountInfoView;
    TextView balanceView, billAmountView, dialogBuilder, grandTotalView2, changeView, vatView, discountView, balanceView2, netTotalLabel;
    TextView toLabel, billNoLabel, grandTotalLabel, billNoColumnLabel, prefixBillNoLabel, dateLabel;
    TextView itemIdArabicHeader, itemIdHeader, itemNameArabicHeader, itemNameHeader, rateArabicHeader, rateHeader,
            qtyArabicHeader, qtyHeader, totalArabicHeader, totalHeader, vatLabel, discountLabel, taxableLabel;
    ListView listEnglish, itemListView;
    Button payButton, discountButton, clearButton, applyButton;
    LinearLayout discountLayout, cashLayout;
    DatabaseManager dbHelper;
    RelativeLayout payLayout;
    Cursor billCursor, returnCursor;
    int rowIndex;
    /**
     * Request codes for the two printer steps. The Bluetooth prompt answers under 4, and the
     * device list answers under maxRows (6), so the two values must stay distinct.
     */
    int requestEnableBluetooth = 4;
    int maxRows = 6;
    String[] amounts;
    String billKey, billType, currentSaleNo, currentReturnNo;
    String[] itemIds2, billItemIds, taxAmounts;
    String[] itemNames2;
    String[] itemDescriptions;
    String[] itemQuantities;
    String[] billItemExtras;
    String[] itemNames;
    String[] billTotalQuantities;
    private String[] cardNames, cardCodes, chequeNames, chequeCodes, accountNames, accountCodes, itemTotals;
    private SimpleDateFormat inputDateFormat;
    private SimpleDateFormat displayDateFormat;
    ArrayList<HashMap<String, String>> billItems;
    String addAction = "add";
    String saleReturnCode = "SR";
    String purchaseReturnCode = "PR";
    String cashMode = "cash";
    String opBillType = "OP";
    String saleBillType = "S";
    String logTag = "PrintActivity";
    String customerMobile2 = "";
    private String gstType, bankCode;
    private String billTypeExtra;
    private String customerId;
    ActivityHelper requestQueue;
    private String customerType = "";
    // counts the printer connections made from the pay button
    final int[] cardButton = {0};
    String customerType2, customerAddressView, billDate, billNoView2, billNumber, accountId, billTime;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each step runs only on RESULT_OK, so a cancelled prompt or list leaves the printer
        // unpaired.
        if (requestCode == requestEnableBluetooth && resultCode == Activity.RESULT_OK) {
            PrinterHelper.openDeviceList(getApplicationContext(), this);
        } else if (requestCode == maxRows && resultCode == Activity.RESULT_OK) {
            // The device list returns the chosen printer address under
            // DeviceListActivity.EXTRA_DEVICE_ADDRESS.
            Bundle bundle = data.getExtras();
            String str = bundle.getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
            PrinterHelper.pairPrinter(getApplicationContext(), this, str);
        }
    }

    /**
     * Fills the totals and item list for the current billKey. It depends on dbHelper, billItems,
     * billCursor, returnCursor and all views being set first, so onCreate calls it last.
     */
    public void show() {

        if (billType.equals(saleReturnCode)) {
            // Only the first row of returnCursor is read, into slot rowIndex, and rowIndex
            // advances on every pass.
            if (returnCursor.getCount() > 0) {
                String[] component1Array = new String[returnCursor.getCount()];
                String[] component2Array = new String[returnCursor.getCount()];
                String[] component3Array = new String[returnCursor.getCount()];
                returnCursor.moveToFirst();
                component1Array[rowIndex] = returnCursor.getString(returnCursor.getColumnIndex("GRAND_TOTAL"));
                component2Array[rowIndex] = returnCursor.getString(returnCursor.getColumnIndex("PAID_AMOUNT"));
                component3Array[rowIndex] = returnCursor.getString(returnCursor.getColumnIndex("BALANCE_AMOUNT"));
                payLayout.setVisibility(View.VISIBLE);
                balanceView.setText(component3Array[rowIndex]);
                billAmountView.setText(component1Array[rowIndex]);
                grandTotalView2.setText(component1Array[rowIndex]);
                changeView.setText(component1Array[rowIndex]);
                dialogBuilder.setText(component2Array[rowIndex]);
                rowIndex++;
            }
        } else if (billType.equals(addAction)) {
            // amounts[0] is the grand total and amounts[1] the VAT. A null entry counts as 0.
            amounts = new String[5];
            amounts = dbHelper.getBillTotals(billKey);
            vatView.setText(amounts[1]);
            grandTotalView2.setText(amounts[0]);
            double vat = amounts[1] == null ? 0 : Double.parseDouble(amounts[1]);
            double totalAmount = amounts[0] == null ? 0 : Double.parseDouble(amounts[0]);
            // The taxable figure is the total less VAT, rounded up to 2 places. For example,
            // 118.00 - 18.00 gives "100.00", and 100.001 gives "100.01". With the "#.00" pattern,
            // 0.5 prints as ".50".
            double total_after_round = totalAmount - vat;
            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.CEILING);
            String total_after_round2 = df.format(total_after_round);
            Log.d("total_after_round", total_after_round2);
            // This overwrites the raw total set two lines above, so the field ends up showing the
            // net-of-VAT figure.
            grandTotalView2.setText(String.valueOf(total_after_round2));
            // This is the unformatted total, e.g. "118.0". onClick later reads this text as the
            // amount to save.
            balanceView2.setText(String.valueOf(totalAmount));
            changeView.setText(total_after_round2);
            payLayout.setVisibility(View.GONE);
        }

        // Cleared first so a repeated call does not append the rows twice.
        billItems.clear();
        if (billCursor != null && billCursor.getCount() > 0) {
            taxAmounts = new String[billCursor.getCount()];
            itemNames2 = new String[billCursor.getCount()];
            itemDescriptions = new String[billCursor.getCount()];
            itemQuantities = new String[billCursor.getCount()];
            itemNames = new String[billCursor.getCount()];
            billTotalQuantities = new String[billCursor.getCount()];
            billItemIds = new String[billCursor.getCount()];
            itemIds2 = new String[billCursor.getCount()];
            billItemExtras = new String[billCursor.getCount()];
            chequeCodes = new String[billCursor.getCount()];
            accountNames = new String[billCursor.getCount()];
            accountCodes = new String[billCursor.getCount()];
            itemTotals = new String[billCursor.getCount()];
            cardNames = new String[billCursor.getCount()];
            cardCodes = new String[billCursor.getCount()];
            chequeNames = new String[billCursor.getCount()];
            int j = 0;
            // The loop assumes the cursor starts before its first row. A second call finds it
            // already at the end and adds no rows.
            while (billCursor.moveToNext()) {
                taxAmounts[j] = billCursor.getString(billCursor.getColumnIndex("TAX_AMOUNT"));
                itemNames2[j] = billCursor.getString(billCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                itemDescriptions[j] = billCursor.getString(billCursor.getColumnIndex("RATE"));
                accountNames[j] = billCursor.getString(billCursor.getColumnIndex("RATE"));
                itemQuantities[j] = billCursor.getString(billCursor.getColumnIndex("QUANTITY"));
                accountCodes[j] = billCursor.getString(billCursor.getColumnIndex("QUANTITY"));
                itemNames[j] = billCursor.getString(billCursor.getColumnIndex("TOTAL"));
                itemTotals[j] = billCursor.getString(billCursor.getColumnIndex("TOTAL"));
                itemIds2[j] = billCursor.getString(billCursor.getColumnIndex("ITEM_ID"));
                billTotalQuantities[j] = billCursor.getString(billCursor.getColumnIndex("BILL_TOTQ"));
                billItemIds[j] = billCursor.getString(billCursor.getColumnIndex("BILL_AUTO_ITEM_ID"));

                // Rows with an ITEM_ID take their name, tax slab, HSN code and unit from the item
                // table. Rows without one fall back to the bill row's own values.
                if (itemIds2[j] != null && !itemIds2[j].isEmpty() && !itemIds2[j].equals("")) {
                    Cursor itemCursor = dbHelper.getItemCursorById(itemIds2[j]);
                    if (itemCursor != null) {
                        itemCursor.moveToNext();

                        itemNames2[j] = itemCursor.getString(itemCursor.getColumnIndex("NAME"));
                        chequeCodes[j] = itemCursor.getString(itemCursor.getColumnIndex("NAME"));
                        String alternative_name = itemCursor.getString(itemCursor.getColumnIndex("ALTERNATIVE_NAME"));
                        // The alternative name is appended after ";" unless it is null or a single
                        // space. For example, NAME "Tea" with ALTERNATIVE_NAME "Chai" gives
                        // "Tea;Chai".
                        if (alternative_name != null && !alternative_name.equals(" ")) {
                            chequeCodes[j] = chequeCodes[j] + ";" + alternative_name;
                        }
                        String taxIdEditText = itemCursor.getString(itemCursor.getColumnIndex("ITEM_TAX_ID"));
                        String taxValue = dbHelper.getTaxValue(taxIdEditText);
                        cardNames[j] = taxValue;
                        String hsn = itemCursor.getString(itemCursor.getColumnIndex("HSN_CODE"));
                        cardCodes[j] = hsn;
                        String unitValue = itemCursor.getString(itemCursor.getColumnIndex("ITEM_UNIT"));
                        chequeNames[j] = unitValue;
                        Log.d(logTag, "show: itemName[" + j + "]: " + chequeCodes[j]);
                        Log.d(logTag, "show: taxSlab[" + j + "]: " + cardNames[j]);
                        Log.d(logTag, "show: hsnCode[" + j + "]: " + cardCodes[j]);
                        Log.d(logTag, "show: units[" + j + "]: " + chequeNames[j]);
                        itemCursor.close();
                    }
                } else {
                    // no particular item selected
                    itemNames2[j] = billCursor.getString(billCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                    // A free-text line has no HSN code, so it gets a blank " " and the unit "pc".
                    chequeCodes[j] = billCursor.getString(billCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                    cardNames[j] = billCursor.getString(billCursor.getColumnIndex("TAX_SLAB"));
                    cardCodes[j] = " ";
                    chequeNames[j] = "pc";
                    Log.d(logTag, "show: itemName[" + j + "]: " + chequeCodes[j]);
                    Log.d(logTag, "show: taxSlab[" + j + "]: " + cardNames[j]);
                    Log.d(logTag, "show: hsnCode[" + j + "]: " + cardCodes[j]);
                    Log.d(logTag, "show: units[" + j + "]: " + chequeNames[j]);

                }
                // Set again on every row, so the last row's customer and GST type are the ones
                // kept.
                customerId = billCursor.getString(billCursor.getColumnIndex("CUSTOMER_ID"));
                gstType = dbHelper.getCustomerGstType(customerId);
                Log.d(logTag, "show: customerId: " + customerId);
                Log.d(logTag, "show: gstType: " + gstType);

                HashMap<String, String> element = new HashMap<>();
                element.put("bill_id", billItemIds[j]);
                element.put("item", itemNames2[j]);
                // The keys are swapped twice. RATE is stored under "qty", and the adapter maps
                // "qty" to R.id.item_rate; QUANTITY goes the other way. Changing only one side
                // puts rate and quantity in the wrong columns.
                element.put("qty", itemDescriptions[j]);
                element.put("rate", itemQuantities[j]);
                element.put("total", itemNames[j]);
                element.put("tax", taxAmounts[j]);
                // Serial numbers are 1-based.
                element.put("sl_no", String.valueOf(j + 1));
                billItems.add(element);

                j++;
            }

            String chosenLanguage = preferences.getString("LANGUAGE", "");
            // If LANGUAGE is neither ENGLISH nor ARABIC, no adapter is set and the header fields
            // stay empty.
            if (chosenLanguage.equals("ENGLISH")) {
                SimpleAdapter adapter1 = new SimpleAdapter(this, billItems, R.layout.view_bill_adapter_e,
                        new String[]{"bill_id", "item", "qty", "rate", "total", "sl_no"},
                        new int[]{R.id.bill_item_ID, R.id.item_name, R.id.item_rate, R.id.item_qty, R.id.total, R.id.sl_no});
                listEnglish.setAdapter(adapter1);

                // Fetch and parse the values only once
                String[] arr = dbHelper.getBillSummary(billKey).split(",");
                Log.d("PrintActivity", "show: arr: " + Arrays.toString(arr));
                customerType2 = arr[0];
                customerAddressView = arr[1];
                billDate = arr[2];
                billNoView2 = arr[3];
                billNumber = arr[4];
                // This branch also fills accountId, billTime, bankCode and customerMobile2, which
                // the Arabic branch does not. accountId is later passed to showDiscountDialog.
                accountId = arr[5];
                billTime = arr[6];
                bankCode = arr[8];
                if (arr[7] == null) {
                    customerMobile2 = "";
                } else {
                    customerMobile2 = arr[7];
                }
                customerNameView.setText(customerType2);
                customerMobile.setText(customerAddressView);

                String inputDate = billDate;
                String outputDate = null;
                String inputFormat = "yyyy-MM-dd";
                String outputFormat = "dd-MM-yyyy";
                // The stored yyyy-MM-dd date is shown as dd-MM-yyyy. Locale.US keeps the digits
                // and parsing independent of the device locale.
                SimpleDateFormat sdf = new SimpleDateFormat(inputFormat, Locale.US);
                SimpleDateFormat sdf1 = new SimpleDateFormat(outputFormat, Locale.US);
                Date date = null;
                try {
                    date = sdf.parse(inputDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                outputDate = sdf1.format(date);
                dateView.setText(outputDate);
                billNoView.setText(billNoView2);
                // The time goes into itemUnitView (R.id.time), and the prefix number into
                // prefixView.
                itemUnitView.setText(billTime);
                prefixView.setText(billNumber);

                Log.d("shopppp", customerType2);
                Log.d("vatttt", customerAddressView);
                Log.d("datttt", billDate);
                Log.d("bilnnn", billNoView2);
                Log.d("prfixx", billNumber);

            } else if (chosenLanguage.equals("ARABIC")) {
                SimpleAdapter adapter1 = new SimpleAdapter(this, billItems, R.layout.view_bill_adapter_a,
                        new String[]{"bill_id", "item", "qty", "rate", "total", "sl_no"},
                        new int[]{R.id.bill_item_ID, R.id.item_name, R.id.item_rate, R.id.item_qty, R.id.total, R.id.sl_no});
                itemListView.setAdapter(adapter1);

                // Fetch and parse the values only once
                String[] arr1 = dbHelper.getBillSummary(billKey).split(",");
                customerType2 = arr1[0];
                customerAddressView = arr1[1];
                billDate = arr1[2];
                billNoView2 = arr1[3];
                billNumber = arr1[4];


                customerNameView.setText(customerType2);
                customerMobile.setText(customerAddressView);

                String inputDate = billDate;
                String outputDate = null;
                String inputFormat = "yyyy-MM-dd";
                String outputFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(inputFormat, Locale.US);
                SimpleDateFormat sdf1 = new SimpleDateFormat(outputFormat, Locale.US);
                Date date = null;
                try {
                    date = sdf.parse(inputDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                outputDate = sdf1.format(date);
                dateView.setText(outputDate);
                billNoView.setText(billNoView2);
                // The Arabic layout shows the prefix number in discountInfoView
                // (R.id.prefix_BillNo) rather than prefixView.
                discountInfoView.setText(billNumber);


            }

        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so no menu selection falls through to the default handling.
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_activity);
        inputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        displayDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        // billType comes from the BILL_NUM extra and selects the SR, "add" or PR setup below.
        // currentReturnNo comes from "pos", and "yes" switches the pay button to save-and-print.
        billType = getIntent().getStringExtra(getString(R.string.BILL_NUM));
        currentSaleNo = getIntent().getStringExtra(getString(R.string.SPOT_BILL));
        currentReturnNo = getIntent().getStringExtra("pos");
        Intent i = getIntent();
        if (i.hasExtra("bill_type")) {
            billTypeExtra = getIntent().getExtras().getString("bill_type");
        }
        requestQueue = ActivityHelperProvider.create(this);

        preferences = getSharedPreferences("transz_pref", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        preferencesEditor.apply();

        discountButton = (Button) findViewById(R.id.discount);
        payButton = (Button) findViewById(R.id.pay);
        payButton.setVisibility(View.VISIBLE);
        grandTotalView2 = (TextView) findViewById(R.id.total_amount);
        balanceView2 = (TextView) findViewById(R.id.nettotal);
        netTotalLabel = (TextView) findViewById(R.id.txtnettotal);
        changeView = (TextView) findViewById(R.id.txt_GrandTotal);
        vatView = (TextView) findViewById(R.id.vat_amount);
        discountView = (TextView) findViewById(R.id.txtDiscountValue);
        toLabel = (TextView) findViewById(R.id.txt_To);
        billNoLabel = (TextView) findViewById(R.id.txt_BillNo);
        grandTotalLabel = (TextView) findViewById(R.id.txt_GTotal);
        billNoColumnLabel = (TextView) findViewById(R.id.txt_BNo);
        prefixBillNoLabel = (TextView) findViewById(R.id.txt_prefix_BillNo);
        dateLabel = (TextView) findViewById(R.id.txt_Date);
        itemIdArabicHeader = (TextView) findViewById(R.id.item_ID1);
        itemIdHeader = (TextView) findViewById(R.id.item_ID);
        itemNameArabicHeader = (TextView) findViewById(R.id.item_name1);
        itemNameHeader = (TextView) findViewById(R.id.item_name);
        rateArabicHeader = (TextView) findViewById(R.id.item_rate1);
        rateHeader = (TextView) findViewById(R.id.item_rate);
        qtyArabicHeader = (TextView) findViewById(R.id.item_qty1);
        qtyHeader = (TextView) findViewById(R.id.item_qty);
        totalArabicHeader = (TextView) findViewById(R.id.total1);
        totalHeader = (TextView) findViewById(R.id.total);
        vatLabel = (TextView) findViewById(R.id.vat_text);
        discountLabel = (TextView) findViewById(R.id.txtDis);
        taxableLabel = (TextView) findViewById(R.id.txttotal_amount);
        applyButton = (Button) findViewById(R.id.finish);
        discountLayout =(LinearLayout) findViewById(R.id.header);
        cashLayout = (LinearLayout) findViewById(R.id.header1);
        listEnglish = (ListView) findViewById(R.id.list);
        itemListView = (ListView) findViewById(R.id.list1);
        if (billType.equals(saleReturnCode)) {
            Log.d("PrintActivity", "onCreate: activityType: " + billType);
            Log.d(logTag, "onCreate: SR");
            discountButton.setVisibility(View.GONE);
            // Sale returns and new sales read the last bill number, while purchase returns read
            // lastReference.
            billKey = DatabaseManager.lastBillNo;
            payButton.setVisibility(View.GONE);
            applyButton.setVisibility(View.GONE);
        }
        if (billType.equals(addAction)) {
            Log.d("PrintActivity", "onCreate: activityType: " + billType);
            Log.d(logTag, "onCreate: add");
            discountButton.setVisibility(View.VISIBLE);
            billKey = DatabaseManager.lastBillNo;
            applyButton.setVisibility(View.GONE);

            if (getIntent().hasExtra("customer_type")){
                customerType = getIntent().getExtras().getString("customer_type");
                Log.d(logTag, "onCreate: customerType: " + customerType);
            }
        }
        if (billType.equals(purchaseReturnCode)) {
            Log.d("PrintActivity", "onCreate: activityType: " + billType);
            Log.d(logTag, "onCreate: PR");
            discountButton.setVisibility(View.GONE);
            billKey = DatabaseManager.lastReference;
        }


        customerNameView = (TextView) findViewById(R.id.customer_name);
        customerMobile = (TextView) findViewById(R.id.gst_no);
        dateView = (TextView) findViewById(R.id.date);
        itemUnitView = (TextView) findViewById(R.id.time);
        billNoView = (TextView) findViewById(R.id.bill_no);
        prefixView = (TextView) findViewById(R.id.bill_no_prefix);
        discountInfoView = (TextView) findViewById(R.id.prefix_BillNo);
        clearButton = (Button) findViewById(R.id.print);
        balanceView = (TextView) findViewById(R.id.tv_Balance);
        billAmountView = (TextView) findViewById(R.id.txtTotalAmount);
        dialogBuilder = (TextView) findViewById(R.id.tv_paidAmount);
        payLayout = (RelativeLayout) findViewById(R.id.rr);

        // Hidden by default. show() reveals it for sale returns only.
        payLayout.setVisibility(View.GONE);

        String chosenLanguage = preferences.getString("LANGUAGE", "");
        if (chosenLanguage.equals("ENGLISH")) {
            discountLayout.setVisibility(View.VISIBLE);
            listEnglish.setVisibility(View.VISIBLE);
            cashLayout.setVisibility(View.GONE);
            itemListView.setVisibility(View.GONE);
            toLabel.setText(R.string.ToEnglish);
            billNoLabel.setText(R.string.BillNoEnglish);
            grandTotalLabel.setText(R.string.GrandTotal_English);
            billNoColumnLabel.setText(R.string.Bill_NoEnglish_col);
            prefixBillNoLabel.setText(R.string.PrefixNoEnglish);
            dateLabel.setText(R.string.DateEnglish);
            itemIdHeader.setText(R.string.Id_English);
            itemNameHeader.setText(R.string.ItemName_English);
            rateHeader.setText(R.string.RateEnglish);
            qtyHeader.setText(R.string.QtyEnglish);
            totalHeader.setText(R.string.total);
            vatLabel.setText(R.string.vat_col_E);
            discountLabel.setText(R.string.Discount);
            taxableLabel.setText("Taxable:");
            netTotalLabel.setText("Grand Total:");
           // Only English gets the "SAVE and Print" label; the Arabic label stays payA in both
           // modes.
           if (currentReturnNo.equals("yes")){
               payButton.setText("SAVE and Print");
           }else
               payButton.setText(R.string.payE);
            clearButton.setText(R.string.printE);
            applyButton.setText(R.string.finishE);
            discountButton.setText(R.string.discountE);
        } else if (chosenLanguage.equals("ARABIC")) {
            cashLayout.setVisibility(View.VISIBLE);
            itemListView.setVisibility(View.VISIBLE);
            discountLayout.setVisibility(View.GONE);
            listEnglish.setVisibility(View.GONE);
            toLabel.setText(R.string.ToArabic);
            billNoLabel.setText(R.string.BillNoArabic);
            grandTotalLabel.setText(R.string.GrandTotal_Arabic);
            billNoColumnLabel.setText(R.string.Bill_NoArabic);
            prefixBillNoLabel.setText(R.string.PrefixNoArabic);
            dateLabel.setText(R.string.DateArabic);
            itemIdArabicHeader.setText(R.string.Id_Arabic);
            itemNameArabicHeader.setText(R.string.ItemName_Arabic);
            rateArabicHeader.setText(R.string.RateArabic);
            qtyArabicHeader.setText(R.string.QtyArabic);
            totalArabicHeader.setText(R.string.totalArabic);
            vatLabel.setText(R.string.vat_col_A);
            discountLabel.setText(R.string.DiscountArabic);
            taxableLabel.setText(R.string.TotalAmountArabi);
            netTotalLabel.setText(R.string.NetAmountArabic);
            payButton.setText(R.string.payA);
            clearButton.setText(R.string.printA);
            applyButton.setText(R.string.finishA);
            discountButton.setText(R.string.discountA);

        }

        // The database must be open and billItems created before show() runs, since it queries and
        // fills both.
        dbHelper = new DatabaseManager(this);
        dbHelper.open();
        billItems = new ArrayList<>();
        billCursor = dbHelper.getBillItemsOrdered(billKey);
        returnCursor = dbHelper.getBillAmounts2(billKey);
        show();

        clearButton.setOnClickListener(this);
        // These visibilities are set after show() and override the earlier per-type settings, so
        // the print and discount buttons always end up hidden.
        clearButton.setVisibility(View.GONE);
        applyButton.setOnClickListener(this);
        discountButton.setOnClickListener(this);
        discountButton.setVisibility(View.GONE);
        payButton.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.finish) {
            printByFormat();
        } else if (view.getId() == R.id.pay) {
            // In "yes" mode, a press saves the bill as a cash sale using the nettotal text for the
            // amount fields, records a credit entry from the update's result, and then prints.
            if (currentReturnNo.equals("yes")){
                if (PrinterHelper.checkPrinterConnected(getApplicationContext(), this)){
                    cardButton[0] = cardButton[0] + 1;
                }
                Toast.makeText(this, "POS", Toast.LENGTH_SHORT).show();
                loadBillItems();
                String paid = String.valueOf(
                        dbHelper.updateBillAmounts(balanceView2.getText().toString(), cashMode, balanceView2.getText().toString(), balanceView2.getText().toString(), "0", billNoView.getText().toString())
                );
                dbHelper.updateBillGrandTotal(billNoView2, balanceView2.getText().toString(), "0");
                dbHelper.insertCredit(paid, saleBillType, "0", opBillType);
                printByFormat();
                // The screen closes only when the count is exactly 2, i.e. on the second press
                // that found a printer connected. Presses without a connection do not count.
                if (cardButton[0] == 2){
                    ToastHelper.success(this, "Success", Toast.LENGTH_SHORT).show();
                    finish();
                    Intent i = new Intent(this, MainActivity.class);
                    // CLEAR_TOP drops the screens above an existing MainActivity so back does not
                    // return here.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }else
                 showDiscountDialog(accountId, billNoView2);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
