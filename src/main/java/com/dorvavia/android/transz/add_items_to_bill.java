/*
 * Runs the screen that adds lines to the current sale bill. The user picks a listed item, or in
 * spot entry types a free name, rate and tax, then enters a quantity, and submit writes the line
 * through DatabaseManager under DatabaseManager.lastBillNo. Item names, item details and the
 * shop's previous sold rate are loaded by three AsyncTasks that hold the activity weakly and write
 * its fields when they post. The text watchers and the two calculate methods share tax, newTotal
 * and totalText, so a saved line carries whatever tax amount and total the last calculation left
 * there. After each change refreshBillList reloads the lines and totals from the database, and
 * tapping a row opens an edit/delete dialog.
 */
package com.dorvavia.android.transz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputLayout;

import java.lang.ref.WeakReference;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import app.sync.AppConstants;
import app.db.DatabaseManager;
import es.dmoral.toasty.Toasty;

/**
 * getColumnIndex returns -1 for a column the cursor lacks, and the lint check that flags this is
 * switched off for the whole class. Every column name read from a cursor below must therefore be
 * present in the query that produced it.
 */
@SuppressLint("Range")
public class add_items_to_bill extends AppCompatActivity implements TextWatcher, View.OnClickListener {
    private static final String TAG = "AddItemsToBillAc";

    /**
     * InputItemName is the autocomplete for listed items. Its text is matched against itemNameList
     * and also drives the name-length checks in every rate watcher and in onTextChanged.
     */
    AutoCompleteTextView InputItemName;
    EditText otherNamee;
    DatabaseManager db;
    /**
     * itemNameList is filled by loadItemNames on the name task's background thread. itemDetails
     * starts as five empty slots and is replaced by LoadItemDetailsTask with the result of
     * getStockByItemName. Index 1 is read as the list rate, index 2 as the item key passed to bill
     * and tax queries, and index 3 as the tax slab used by the calculators.
     */
    String[] itemNameList, itemDetails, spares, taxNamss;
    EditText qtyInput, rateInput, rateNewInput, otherRate;
    TextView totalNewView, totalNewView2, totalAmountView, netAmountView, vatAmountView;
    Button submitButton, finishButtonB, btnCancall;
    /**
     * These are scratch values shared by every calculator and watcher. After a calculation
     * newTotal holds the line total; with exclusive tax the rounded tax has already been added to
     * it.
     */
    double selectedRateOfTheItem, newTotal, newTaxValue;
    /**
     * totalText is the last formatted line total. Both add paths store it as the line's TOTAL, so
     * it must reflect the current rate and quantity before a line is added.
     */
    String totalText, pendingType, lastAddedStatus, updatedData;
    Cursor billItemsCursor;
    /**
     * tax changes meaning during a calculation. It first holds a slab, a percentage as text, and
     * afterwards the rounded tax amount, which the add and edit-save paths store. rate is the list
     * rate from itemDetails[1], and sold_rate is the shop's previous rate. Unticking the matching
     * checkbox writes these back into the rate fields.
     */
    String tax, rate, sold_rate;
    CheckBox checkboxRate, checkboxNewRate, oldRateCheckBox, spotBillCheckBox;
    /**
     * selectedItemId, unitId and stockQty are set when an item is picked. The duplicate check uses
     * selectedItemId, and the calculators use stockQty for the stock limit. pendingAction is set
     * to DELETE or EDIT by the dialog buttons and gates onEditConfirmed.
     */
    String itemName, selectedItemId, unitId, stockQty, unit, pendingAction, quantityText;
    String openStock = "0";
    /**
     * Mirrors the old-rate checkbox as CHECK_YES or CHECK_NO. The calculators read the checkbox
     * itself, not this string.
     */
    String oldRatecheck = "CHECK_NO";
    /**
     * unitType stays "UNIT" and is passed with every added line. DEL and EDIT are the
     * pendingAction markers and are also used as log tags.
     */
    String unitType = "UNIT", PACK = "PACK", DEL = "DELETE", EDIT = "EDIT";
    /**
     * key and key3 are the intent extra names for the shop name and pos. key is also handed to
     * LoadSoldRateTask as its argument.
     */
    String key = "SHOP_NAME", key3 = "pos";
    /**
     * shopId and rateItemId are filled by lookupSoldRate and keep their previous values when a
     * lookup finds no row. billNum is the bill number captured in onCreate.
     */
    String pos, shopId, rateItemId, billNum;
    LinearLayout rateNewLayout, rateLayout, oldRateLayout;
    RadioButton unitRadio, packRadio;
    RadioGroup unitPackGroup;
    TextView tvUnit, tvUnitId, tvPack, tvStockQty, tvPackQty, tvUnitQty, txtTax;
    TextView unitNameText, taxNameText, packageQtyText, stockQtyText, txtRate, txtTotal, txtTotalnew, txtOldRate;
    TextView itemId, itemIdB, itemNameT, itemNameB, itemrateT, itemrateB, itemQT, itemQB, totalT, totalB, vatText, txt_NetAmount, totalAmtText;
    TextView txt_BillNo, txt_Item_Name, txt_BuyingPrice, txt_qty, txt_Total, tvTotal, txtBill_No, txt_sales;
    EditText etItem_Name, et_BPrice, et_SPrice, et_Qty;
    Button btDelete, btEdit, btAdd, btCancel;
    AlertDialog.Builder builder;
    AlertDialog dialog;
    LinearLayout llSales;
    TextView txtCusName, txtGSTno, txtBillNo, txtdate;
    TextView shopNameText, shopNameB;
    Spinner taxSpinner;
    String taxValue;
    LinearLayout headerLayout, header1Layout, stockQtyLayout, otherTaxLayout;
    /**
     * lvE is the English list and lvA the Arabic one. Both receive the same adapter, and the
     * LANGUAGE preference decides which one is visible.
     */
    ListView lvE, lvA;
    /**
     * Holds one map per bill line and is the data behind the SimpleAdapter. refreshBillList clears
     * and refills it from the database, so any in-memory edit to it lasts only until the next
     * refresh.
     */
    ArrayList<HashMap<String, String>> itemsToDisplay;
    BaseAdapter listAdapter;
    String[] taxAmounts, otherNames, rates, quantities, totals, billTotQs, billNos, extraValues, itemIds;
    String listItemName;
    /**
     * Set to 0 for a listed item, found by ITEM_ID, and 1 for a free-named line. It goes into each
     * row's "spot" entry, and the dialog reads it back as text to choose between item-key queries
     * and name queries.
     */
    int spotBillValue = 0;
    /**
     * Set to 1 while the spot-entry checkbox is ticked. onTextChanged and calculateTotalFromRate
     * branch on it to take the spinner slab instead of the item's slab and to skip the stock
     * check.
     */
    int spotBillCheck = 0;
    TextInputLayout otherNameLayout, otherRateLayout, firstLayout;
    CardView cardSelectRate;
    ArrayList<String> arList;
    /**
     * Encrypted preferences hold LANGUAGE, TAX_TYPE, the edit-rate and old-rate switches and the
     * negative-stock flag. LANGUAGE is compared only with "ENGLISH" and "ARABIC". With any other
     * value most labels and error messages are not set.
     */
    public SharedPreferences prfs;
    public SharedPreferences.Editor prfsEditor;
    private ArrayAdapter<String> itemNameAdapter;
    /**
     * Used only to raise the keyboard on the quantity field once item details arrive.
     */
    private InputMethodManager imm;
    private String billType;
    /**
     * Defaults to EXCLUSIVE_TAX. The calculators take the inclusive formula only for INCLUSIVE_TAX
     * and add tax to the total only for EXCLUSIVE_TAX, so any third value computes tax as
     * exclusive but leaves it out of the total.
     */
    private String taxType;
    /**
     * Read from the CUSTOMER_ID column of the listed bill lines in refreshBillList's English
     * branch. It stays null until a line has been listed there, and the cancel dialog passes it to
     * deleteCustomer.
     */
    private String customerId;
    /**
     * These start as empty strings so later equals calls work when the matching extra is absent.
     * For example, the "Walkin" check in onCreate runs even with no shop name.
     */
    private String shopName = "";
    private String Mobile = "";
    private String customerType = "";

    /**
     * The toolbar home button goes through onBackPressed, so it also asks whether to cancel the
     * bill. Every menu item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * The activity registers itself as the quantity field's TextWatcher. Only onTextChanged does
     * any work; this method and beforeTextChanged are empty to satisfy the interface.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Back never leaves directly. The cancel dialog decides, and only its Yes button finishes the
     * activity after removing the bill's lines.
     */
    @Override
    public void onBackPressed() {
        showCancelBillDialog();
    }

    /**
     * Binds the views, reads the settings, and wires a watcher to each rate field and to the
     * quantity field. Every one of these watchers rewrites the shared totals. The item-name list
     * loads asynchronously, so itemNameList stays unset until that task's background step has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_additems_to_bill_new);
        db = new DatabaseManager(this);
        // The database must be open before any query, including the tax list loaded a few steps
        // below.
        db.open();
        prfs = app.util.EncryptedPreferencesKt.createEncryptedPreferences(this);
        prfsEditor = prfs.edit();
        prfsEditor.apply();
        taxType = prfs.getString("TAX_TYPE", "EXCLUSIVE_TAX");
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        taxSpinner = (Spinner) findViewById(R.id.sptax);
        otherTaxLayout = (LinearLayout) findViewById(R.id.llotherTax);
        stockQtyLayout = (LinearLayout) findViewById(R.id.llStockQty);
        arList = new ArrayList<>();
        itemNameAdapter = new ArrayAdapter<>(this, R.layout.item);

        // A one-slot array lets the anonymous listener flip a flag that Java requires to be
        // effectively final. The rate card's visibility toggles on every click.
        final boolean[] isHide = {false};
        cardSelectRate = (CardView) findViewById(R.id.cardSelectRate);
        final Button hideRate = (Button) findViewById(R.id.hide_rate);
        hideRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isHide[0]) {
                    isHide[0] = true;
                    cardSelectRate.setVisibility(View.GONE);
                    hideRate.setText("Hide");

                } else {
                    isHide[0] = false;
                    cardSelectRate.setVisibility(View.VISIBLE);
                    hideRate.setText("Show All");
                }
            }
        });

        // The tax names from listTaxValues fill the spinner. The selected entry becomes taxValue,
        // which the spot-entry paths parse as the slab for a free-named line.
        taxNamss = db.listTaxValues();
        ArrayAdapter<String> taxadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, taxNamss);
        taxSpinner.setAdapter(taxadapter);
        arList.add("15");
        arList.add("5");
        arList.add("10");
        arList.add("18");
        arList.add("28");
        taxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner also reports its initial selection once it is laid out. So with a
                // non-empty tax list, taxValue is set before a spot rate is typed.
                taxValue = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spotBillCheckBox = (CheckBox) findViewById(R.id.checkbox_bill);
        otherNameLayout = (TextInputLayout) findViewById(R.id.ll_other);
        otherRateLayout = (TextInputLayout) findViewById(R.id.ll_otherrate);
        otherRate = (EditText) findViewById(R.id.other_rate);
        firstLayout = (TextInputLayout) findViewById(R.id.first);
        otherNamee = (EditText) findViewById(R.id.other_name);
        // Captured at creation. Finishing the bill writes it back to AppConstants.currentBillNo
        // before the print screen starts.
        billNum = AppConstants.currentBillNo;
        // Each extra is read only when present. Absent extras leave the defaults: empty shopName,
        // Mobile and customerType, and null pos and billType.
        Bundle extras = getIntent().getExtras();
        if (getIntent().hasExtra(key)) {
            shopName = extras.getString(key);
        }
        if (getIntent().hasExtra(key3)) {
            pos = extras.getString(key3);
        }
        if (getIntent().hasExtra("mobile_num")) {
            Mobile = extras.getString("mobile_num");
        }
        if (getIntent().hasExtra("customer_type")) {
            customerType = extras.getString("customer_type");
        }
        if (getIntent().hasExtra("bill_type")) {
            billType = getIntent().getExtras().getString("bill_type");
        }

        itemsToDisplay = new ArrayList<HashMap<String, String>>();
        // Until LoadItemDetailsTask posts, itemDetails holds only nulls. Any calculation that
        // parses itemDetails[3] before an item is picked therefore fails to parse.
        itemDetails = new String[5];
        spares = new String[10];
        shopNameText = findViewById(R.id.textShop);
        shopNameB = findViewById(R.id.text_Shop);
        shopNameB.setText(shopName);
        unitRadio = findViewById(R.id.radioUnit);
        packRadio = findViewById(R.id.radioPack);
        unitPackGroup = findViewById(R.id.radioGUnitPack);
        // The unit/pack choice is hidden, so unitType never changes from UNIT on this screen.
        unitPackGroup.setVisibility(View.GONE);
        tvUnit = findViewById(R.id.tvUnit);
        tvUnitId = findViewById(R.id.tvUnitId);
        tvPack = findViewById(R.id.tvPack);
        tvStockQty = findViewById(R.id.tvStockQty);
        tvPackQty = findViewById(R.id.tvPackQty);
        tvUnitQty = findViewById(R.id.tvUnitQty);
        txtTax = findViewById(R.id.tvTax);
        qtyInput = findViewById(R.id.qty);
        rateInput = findViewById(R.id.rate);
        rateInput.setEnabled(false);
        rateNewInput = findViewById(R.id.rate_new);
        rateNewInput.setEnabled(false);
        totalNewView = findViewById(R.id.total_new);
        totalNewView2 = findViewById(R.id.total_new_New);
        totalAmountView = findViewById(R.id.total_amount);
        netAmountView = findViewById(R.id.net_amount);
        vatAmountView = findViewById(R.id.vat_amount);
        oldRateCheckBox = findViewById(R.id.checkButton);
        // Old rate checkbox: recalculates the total from the old rate or from the current rate
        oldRateCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            try {
                // When ticked, the price comes from rateNewInput, the shop's previous rate, and
                // the total shows in totalNewView2. Both rate-edit checkboxes are hidden so
                // neither rate can be unlocked while the old rate applies.
                if (isChecked) {
                    checkboxRate.setVisibility(View.GONE);
                    checkboxNewRate.setVisibility(View.GONE);
                    oldRatecheck = "CHECK_YES";
                    Log.d("check", "CHECK_YES");
                    // An empty quantity is treated as 1, so ticking the box shows the one-unit
                    // total before any quantity is typed.
                    float newQty = qtyInput.getText().toString().isEmpty() ? 1 : Float.parseFloat(qtyInput.getText().toString());
                    submitButton.setEnabled(true);
                    submitButton.setVisibility(View.VISIBLE);
                    selectedRateOfTheItem = Double.parseDouble(rateNewInput.getText().toString());
                    newTotal = selectedRateOfTheItem * newQty * 1.0;
                    tax = itemDetails[3];
                    double taxSlab = Double.parseDouble(tax);
                    if (taxType.equals("INCLUSIVE_TAX")) {
                        // The inclusive formula extracts the tax already inside the price. With
                        // total 118 and slab 18, 118 - 100/118 × 118 gives 18. The exclusive
                        // formula adds tax on top, so 100 at slab 18 gives 18.
                        newTaxValue = newTotal - 100 / (taxSlab + 100.0) * newTotal;
                    } else {
                        newTaxValue = newTotal * taxSlab / 100;
                    }
                    // The tax is rounded up to two decimals with CEILING, so 1.231 becomes 1.24.
                    // The "#.00" pattern drops a leading zero and formats 0.5 as ".50", which
                    // Double.parseDouble still reads as 0.5.
                    DecimalFormat dff = new DecimalFormat("#.00");
                    dff.setRoundingMode(RoundingMode.CEILING);
                    tax = String.valueOf(dff.format(newTaxValue));

                    // Only exclusive tax is added on top. With inclusive tax the price already
                    // contains it, so newTotal stays at rate × quantity.
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        newTotal += Double.parseDouble(tax);
                    }
                    totalText = String.format(getString(R.string.float2), newTotal);
                    totalNewView2.setText(totalText);
                } else {
                    // Unticking restores the list-rate path. This branch recomputes totalText from
                    // rateInput but does not write any total view.
                    checkboxNewRate.setVisibility(View.GONE);
                    checkboxRate.setVisibility(View.VISIBLE);
                    oldRatecheck = "CHECK_NO";
                    float qtyQuantity = qtyInput.getText().toString().isEmpty() ? 1 : Float.parseFloat(qtyInput.getText().toString());
                    selectedRateOfTheItem = Double.parseDouble(rateInput.getText().toString());
                    newTotal = selectedRateOfTheItem * qtyQuantity * 1.0;
                    tax = itemDetails[3];
                    double taxRate = Double.parseDouble(tax);
                    if (taxType.equals("INCLUSIVE_TAX")) {
                        newTaxValue = newTotal - 100 / (taxRate + 100.0) * newTotal;
                    } else {
                        newTaxValue = newTotal * taxRate / 100;
                    }
                    DecimalFormat dff2 = new DecimalFormat("#.00");
                    dff2.setRoundingMode(RoundingMode.CEILING);
                    tax = String.valueOf(dff2.format(newTaxValue));
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        newTotal += Double.parseDouble(tax);
                    }
                    totalText = String.format(getString(R.string.float2), newTotal);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        checkboxRate = findViewById(R.id.checkbox);
        // A stored "checkeditrate" of "1" unlocks the rate field. The ENABLE_EDIT_RATE block
        // further down runs afterwards and overrides both the checkbox state and the field's
        // enabled state.
        if (prfs.getString("checkeditrate", "").equals("1")) {
            checkboxRate.setChecked(true);
            rateInput.setEnabled(true);
        } else {
            checkboxRate.setChecked(false);
            rateInput.setEnabled(false);
        }
        checkboxNewRate = findViewById(R.id.checkbox_new);
        checkboxNewRate.setVisibility(View.GONE);
        txtCusName = (TextView) findViewById(R.id.customer_name);
        txtGSTno = findViewById(R.id.gst_no);
        txtBillNo = findViewById(R.id.bill_no);
        txtdate = findViewById(R.id.date);

        unitNameText = findViewById(R.id.txt_UnitName);
        taxNameText = findViewById(R.id.txt_TaxName);
        taxNameText.setVisibility(View.GONE);
        packageQtyText = findViewById(R.id.txt_PackageQty);
        stockQtyText = findViewById(R.id.txt_StockQty);
        txtRate = findViewById(R.id.txtRate);
        txtTotal = findViewById(R.id.txtTotal);
        txtTotalnew = findViewById(R.id.txtTotal_new);
        rateNewLayout = findViewById(R.id.llRate_new);
        rateNewLayout.setVisibility(View.GONE);
        txtOldRate = findViewById(R.id.txtRate_new);

        rateLayout = findViewById(R.id.llRate);
        rateLayout.setVisibility(View.VISIBLE);
        oldRateLayout = findViewById(R.id.llRate_New);
        oldRateLayout.setVisibility(View.VISIBLE);
        headerLayout = findViewById(R.id.header);
        header1Layout = findViewById(R.id.header1);

        lvA = findViewById(R.id.list_a);
        lvE = findViewById(R.id.list_e);

        // With edit-rate enabled, the checkbox shows ticked and cannot be changed, so the rate
        // stays editable. With it disabled, the checkbox is hidden and the field keeps the list
        // rate.
        if (prfs.getBoolean("ENABLE_EDIT_RATE", false)) {
            checkboxRate.setVisibility(View.VISIBLE);
            checkboxRate.setChecked(true);
            checkboxRate.setEnabled(false);
            rateInput.setEnabled(true);
        } else {
            checkboxRate.setVisibility(View.GONE);
            checkboxRate.setChecked(false);
            rateInput.setEnabled(false);
        }
        // The old-rate controls appear only when the setting is on and the shop is not "Walkin".
        // For a Walkin shop with the setting on, this block changes nothing.
        if (prfs.getBoolean("ENABLE_OLD_RATE", false)) {
            if (!shopName.equals("Walkin")) {
                oldRateLayout.setVisibility(View.VISIBLE);
                oldRateCheckBox.setVisibility(View.VISIBLE);
            }
        } else {
            oldRateLayout.setVisibility(View.GONE);
            oldRateCheckBox.setVisibility(View.GONE);
        }
        InputItemName = findViewById((R.id.items));
        // Spot bill entry switches between a free item name and an item from the list
        spotBillCheckBox.setOnClickListener((View itemTxtCus) -> {
            // Spot entry swaps the item picker for a free name, its own rate and the tax spinner.
            // It hides the stock row and the old-rate box, because a free-named line has no stock
            // or sold-rate lookup.
            if (spotBillCheckBox.isChecked()) {
                taxSpinner.setEnabled(true);
                spotBillCheck = 1;
                firstLayout.setVisibility(View.GONE);
                otherNameLayout.setVisibility(View.VISIBLE);
                oldRateCheckBox.setVisibility(View.GONE);
                cardSelectRate.setVisibility(View.GONE);
                otherRateLayout.setVisibility(View.VISIBLE);
                otherTaxLayout.setVisibility(View.VISIBLE);
                stockQtyLayout.setVisibility(View.GONE);
            } else {
                spotBillCheck = 0;
                stockQtyLayout.setVisibility(View.VISIBLE);
                otherRateLayout.setVisibility(View.GONE);
                oldRateCheckBox.setVisibility(View.VISIBLE);
                firstLayout.setVisibility(View.VISIBLE);
                otherTaxLayout.setVisibility(View.GONE);
                otherNameLayout.setVisibility(View.GONE);
                cardSelectRate.setVisibility(View.VISIBLE);
            }
        });
        // Loading the item names into the auto-complete text
        new LoadItemNamesTask(add_items_to_bill.this).execute();
        InputItemName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The name is marked invalid while it is neither empty nor an exact entry of
                // itemNameList. The match uses List.contains, which is case-sensitive, so "pen"
                // does not match "Pen".
                if (InputItemName.getText().toString().isEmpty()
                        || Arrays.asList(itemNameList).contains(InputItemName.getText().toString()))
                    InputItemName.setError(null);
                else
                    InputItemName.setError("invalid");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Enter key or the done action in these fields runs the submit function
        qtyInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so this reads as (hardware Enter) or (IME done
                // action). Returning false lets the TextView's own editor-action handling still
                // run after the click.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                    submitButton.performClick();
                }
                return false;
            }
        });
        // The rate field submits on Enter or done in the same way as the quantity field.
        rateInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                    submitButton.performClick();
                }
                return false;
            }
        });
        otherRate.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                    submitButton.performClick();
                }
                return false;
            }
        });
        // Checks the spot line's inputs: a name of at least two characters, a quantity, then a
        // non-empty rate. It then prices the line with the spinner's slab. It sets tax and
        // totalText but shows no total, and submit recomputes both anyway before saving.
        otherRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("ONTEXT", "YES");
                if (otherNamee.getText().toString().length() < 2) {
                    if (prfs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        otherNamee.setError("Enter Item Name");
                    } else if (prfs.getString("LANGUAGE", "").equals("ARABIC")) {
                        otherNamee.setError(getString(R.string.Selectitemfromlist__A));
                    }
                    submitButton.setEnabled(false);
                } else {
                    // With no quantity yet the watcher only logs. The total is computed once the
                    // quantity is typed, through the activity's onTextChanged.
                    if (qtyInput.getText().toString().equals("")) {
                        Log.d(getString(R.string.DDD_E), getString(R.string.DDD_E));
                    } else {
                        float quant = Float.parseFloat(qtyInput.getText().toString());
                        submitButton.setEnabled(true);
                        submitButton.setVisibility(View.VISIBLE);
                        if (otherRate.getText().toString().isEmpty()) {
                            if (prfs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                otherNamee.setError(getString(R.string.EnterRate_E));
                                totalNewView2.setText("");
                            } else if (prfs.getString("LANGUAGE", "").equals("ARABIC")) {
                                otherNamee.setError(getString(R.string.EnterRate_A));
                                totalNewView2.setText("");
                            }
                        } else {
                            // Only the exact text "0" is rejected here. A value such as "0.0"
                            // passes this test and is priced.
                            if (otherRate.getText().toString().equals("0")) {
                                if (prfs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                    otherRate.setError(getString(R.string.EnterRate_E));
                                    totalNewView2.setText("");
                                } else if (prfs.getString("LANGUAGE", "").equals("ARABIC")) {
                                    otherRate.setError(getString(R.string.EnterRate_A));
                                    totalNewView2.setText("");
                                }
                            } else {
                                selectedRateOfTheItem = Double.parseDouble(otherRate.getText().toString());
                                newTotal = selectedRateOfTheItem * quant;
                                // A spot line takes its slab from the spinner, not from
                                // itemDetails, because it has no listed item.
                                tax = taxValue;

                                double Slab = Double.parseDouble(tax);

                                if (taxType.equals("INCLUSIVE_TAX")) {
                                    newTaxValue = newTotal - 100 / (Slab + 100.0) * newTotal;
                                } else {
                                    newTaxValue = newTotal * Slab / 100;
                                }
                                DecimalFormat dff2 = new DecimalFormat("#.00");
                                dff2.setRoundingMode(RoundingMode.CEILING);
                                tax = String.valueOf(dff2.format(newTaxValue));
                                if (taxType.equals("EXCLUSIVE_TAX")) {
                                    newTotal += Double.parseDouble(tax);
                                }
                                totalText = String.format(getString(R.string.float2), newTotal);
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Watches the old-rate field. It also fires when LoadSoldRateTask fills the field and when
        // unticking restores sold_rate, because setText notifies watchers. Each time it reprices
        // the line and shows the result in totalNewView2.
        rateNewInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("ONTEXT", "YES");
                // A name shorter than two characters blocks submit, whatever the rate. The same
                // guard opens the list-rate watcher and onTextChanged.
                if (InputItemName.getText().toString().length() < 2) {
                    if (prfs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        InputItemName.setError(getString(R.string.Selectitemfromlist__E));
                    } else if (prfs.getString("LANGUAGE", "").equals("ARABIC")) {
                        InputItemName.setError(getString(R.string.Selectitemfromlist__A));
                    }
                    submitButton.setEnabled(false);
                } else {
                    if (qtyInput.getText().toString().equals("")) {
                        Log.d(getString(R.string.DDD_E), getString(R.string.DDD_E));
                    } else {
                        float quant = Float.parseFloat(qtyInput.getText().toString());
                        submitButton.setEnabled(true);
                        submitButton.setVisibility(View.VISIBLE);
                        if (rateNewInput.getText().toString().isEmpty()) {
                            if (prfs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                rateNewInput.setError(getString(R.string.EnterRate_E));
                                totalNewView2.setText("");
                            } else if (prfs.getString("LANGUAGE", "").equals("ARABIC")) {
                                rateNewInput.setError(getString(R.string.EnterRate_A));
                                totalNewView2.setText("");
                            }
                        } else {
                            if (rateNewInput.getText().toString().equals("0")) {
                                if (prfs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                    rateNewInput.setError(getString(R.string.EnterRate_E));
                                    totalNewView2.setText("");
                                } else if (prfs.getString("LANGUAGE", "").equals("ARABIC")) {
                                    rateNewInput.setError(getString(R.string.EnterRate_A));
                                    totalNewView2.setText("");
                                }
                            } else {
                                selectedRateOfTheItem = Double.parseDouble(rateNewInput.getText().toString());
                                newTotal = selectedRateOfTheItem * quant;
                                // The slab for a listed item is itemDetails[3], which
                                // LoadItemDetailsTask sets for the picked item.
                                tax = itemDetails[3];
                                double Slab = Double.parseDouble(tax);

                                if (taxType.equals("INCLUSIVE_TAX")) {
                                    newTaxValue = newTotal - 100 / (Slab + 100.0) * newTotal;
                                } else {
                                    newTaxValue = newTotal * Slab / 100;
                                }
                                DecimalFormat dff2 = new DecimalFormat("#.00");
                                dff2.setRoundingMode(RoundingMode.CEILING);
                                tax = String.valueOf(dff2.format(newTaxValue));
                                if (taxType.equals("EXCLUSIVE_TAX")) {
                                    newTotal += Double.parseDouble(tax);
                                }
                                totalText = String.format(getString(R.string.float2), newTotal);
                                totalNewView2.setText(totalText);
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Watches the list-rate field. It fires when LoadItemDetailsTask writes the item's rate,
        // so picking an item with a quantity already typed reprices at once.
        rateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (InputItemName.getText().toString().length() < 2) {
                    if (prfs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        InputItemName.setError(getString(R.string.Selectitemfromlist__E));
                    } else if (prfs.getString("LANGUAGE", "").equals("ARABIC")) {
                        InputItemName.setError(getString(R.string.Selectitemfromlist__A));
                    }
                    submitButton.setEnabled(false);
                } else {
                    if (qtyInput.getText().toString().equals("")) {
                        Log.d(getString(R.string.DDD_E), getString(R.string.DDD_E));
                    } else {
                        float quant = Float.parseFloat(qtyInput.getText().toString());
                        submitButton.setEnabled(true);
                        submitButton.setVisibility(View.VISIBLE);
                        if (rateInput.getText().toString().isEmpty()) {
                            if (prfs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                rateInput.setError(getString(R.string.EnterRate_E));
                            } else if (prfs.getString("LANGUAGE", "").equals("ARABIC")) {
                                rateInput.setError(getString(R.string.EnterRate_A));
                            }
                        } else {
                            if (rateInput.getText().toString().equals("0")) {
                                if (prfs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                    rateInput.setError(getString(R.string.EnterRate_E));
                                } else if (prfs.getString("LANGUAGE", "").equals("ARABIC")) {
                                    rateInput.setError(getString(R.string.EnterRate_A));
                                }
                            } else {
                                selectedRateOfTheItem = Double.parseDouble(rateInput.getText().toString());
                                newTotal = selectedRateOfTheItem * quant;
                                tax = itemDetails[3];
                                double Slab = Double.parseDouble(tax);

                                if (taxType.equals("INCLUSIVE_TAX")) {
                                    newTaxValue = newTotal - 100 / (Slab + 100.0) * newTotal;
                                } else {
                                    newTaxValue = newTotal * Slab / 100;
                                }
                                DecimalFormat dff2 = new DecimalFormat("#.00");
                                dff2.setRoundingMode(RoundingMode.CEILING);
                                tax = dff2.format(newTaxValue);
                                if (taxType.equals("EXCLUSIVE_TAX")) {
                                    newTotal += Double.parseDouble(tax);
                                }
                                totalText = String.format(getString(R.string.float2), newTotal);
                                // The list-rate total shows in totalNewView, while old-rate totals
                                // go to totalNewView2.
                                totalNewView.setText(totalText);
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        totalNewView = findViewById(R.id.total_new);
        submitButton = findViewById(R.id.submit);
        finishButtonB = findViewById(R.id.finish);
        btnCancall = findViewById(R.id.cancel);
        // All three buttons share the activity's onClick, which acts only on the submit id and the
        // finish button.
        submitButton.setOnClickListener(this);
        finishButtonB.setOnClickListener(this);
        // Finish stays hidden until the first line is added, and the delete path hides it again
        // when the list empties.
        finishButtonB.setVisibility(View.INVISIBLE);
        btnCancall.setOnClickListener(this);

        itemId = findViewById(R.id.item_ID);
        itemIdB = findViewById(R.id.item_ID1);
        itemNameT = findViewById(R.id.item_name);
        itemNameB = findViewById(R.id.item_name1);
        itemrateT = findViewById(R.id.item_rate);
        itemrateB = findViewById(R.id.item_rate1);
        itemQT = findViewById(R.id.item_qty);
        itemQB = findViewById(R.id.item_qty1);
        totalT = findViewById(R.id.total);
        totalB = findViewById(R.id.total1);
        vatText = findViewById(R.id.vat_text);
        txt_NetAmount = findViewById(R.id.txt_NetAmount);
        totalAmtText = findViewById(R.id.txt_TotalAmount);

        // Labels are set only for the two known languages. Any other value leaves the layout's
        // texts and list visibility unchanged.
        if (prfs.getString("LANGUAGE", "").equals("ENGLISH")) {
            headerLayout.setVisibility(View.VISIBLE);
            header1Layout.setVisibility(View.GONE);
            lvE.setVisibility(View.VISIBLE);
            lvA.setVisibility(View.GONE);
            shopNameText.setText(R.string.shop_name);
            InputItemName.setHint(R.string.type_item_name);
            unitNameText.setText(R.string.unit);
            taxNameText.setText(R.string.tax);
            packageQtyText.setText(R.string.package_qty);
            stockQtyText.setText(R.string.stock_qty);
            qtyInput.setHint(R.string.quantity);
            txtRate.setText(R.string.rate);
            txtTotal.setText(R.string.total_bill);
            txtTotalnew.setText(R.string.total_bill);
            itemId.setText(R.string.id);
            itemNameT.setText(R.string.item);
            itemrateT.setText("Rate");
            itemQT.setText(R.string.qty);
            totalT.setText(R.string.total);
            vatText.setText(R.string.vat_bill);
            txt_NetAmount.setText(R.string.englishnetamount);
            totalAmtText.setText("Taxable:");
            btnCancall.setText(R.string.cancel);
            finishButtonB.setText(R.string.finish);
            submitButton.setText(R.string.add_item2);
            txtOldRate.setText("Old Rate:");
        } else if (prfs.getString("LANGUAGE", "").equals("ARABIC")) {
            header1Layout.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.GONE);
            lvE.setVisibility(View.GONE);
            lvA.setVisibility(View.VISIBLE);
            shopNameText.setText(R.string.s_name);
            InputItemName.setHint(R.string.i_name);
            unitNameText.setText(R.string.u_name_arabic);
            taxNameText.setText(R.string.tax_arabic);
            packageQtyText.setText(R.string.package_qty_arabic);
            stockQtyText.setText(R.string.stock_qty_arabic);
            qtyInput.setHint(R.string.qty_arabic);
            txt_NetAmount.setText(R.string.arabicnetamount);
            txtRate.setText(R.string.rate_arabic);
            txtTotal.setText(R.string.total_arabic);
            txtTotalnew.setText(R.string.total_arabic);
            itemIdB.setText(R.string.item_id_arabic);
            itemNameB.setText(R.string.item_name_arabic);
            itemrateB.setText(R.string.item_rate_arabic);
            itemQB.setText(R.string.item_qty_arabic);
            totalB.setText(R.string.rate_arabic);
            vatText.setText(R.string.vat_arabic);
            totalAmtText.setText(R.string.total_amount_arabic);
            btnCancall.setText(R.string.cancel_arabic);
            finishButtonB.setText(R.string.finish_arabic);
            submitButton.setText(R.string.sbmit_arabic);
            txtOldRate.setText("معدل القديم");
        }
        // Picking an item starts the details task and calls loadItemDetails on the main thread
        // straight away. Ids, unit and stock are therefore set first, and the rate and itemDetails
        // follow when the task posts. AsyncTask.execute runs tasks one at a time in order, so the
        // sold-rate task starts only after the details task's background step.
        InputItemName.setOnItemClickListener((adapterView, view, i, l) -> {
            Log.d("AddBill", "onItemClick: itemName: " + InputItemName.getText().toString());
            new LoadItemDetailsTask(add_items_to_bill.this).execute(InputItemName.getText().toString());
            if (prfs.getBoolean("ENABLE_OLD_RATE", false)) {
                new LoadSoldRateTask(add_items_to_bill.this).execute(key);
            }
            loadItemDetails();
        });

        // The activity's onTextChanged reprices the line on every quantity change.
        qtyInput.addTextChangedListener(this);
        checkboxNewRate.setOnClickListener(view -> {
            if (checkboxNewRate.isChecked()) {
                rateNewInput.setEnabled(true);
            } else {
                rateNewInput.setEnabled(false);
                // Unticking puts back the sold rate. setText fires the old-rate watcher, which
                // reprices at that rate.
                rateNewInput.setText(sold_rate);
            }
        });
        checkboxRate.setOnClickListener(view -> {
            if (checkboxRate.isChecked()) {
                rateInput.setEnabled(true);
            } else {
                rateInput.setEnabled(false);
                // Unticking puts back the list rate. setText fires the rate watcher, which
                // reprices at that rate.
                rateInput.setText(rate);
            }
        });

    }

    // Asks before leaving; removes the bill items and, for a new customer, the customer
    private void showCancelBillDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.cancel_bill, null);
        TextView txtHeading = (TextView) dialogView.findViewById(R.id.txtHeading);
        Button btnYes = (Button) dialogView.findViewById(R.id.BtYes);
        Button btnNo = (Button) dialogView.findViewById(R.id.btNo);
        if (prfs.getString("LANGUAGE", "").equals("ENGLISH")) {
            txtHeading.setText(R.string.DoYouWantToCancelBill_E);
            btnYes.setText(R.string.YesE);
            btnNo.setText(R.string.NoE);
        } else if (prfs.getString("LANGUAGE", "").equals("ARABIC")) {
            txtHeading.setText(R.string.DoYouWantToCancelBill_A);
            btnYes.setText(R.string.YesA);
            btnNo.setText(R.string.NoA);
        }
        // The dialog is created before the builder receives the view, so the layout is attached by
        // the dialog's own setView call.
        AlertDialog.Builder cancelBuilder = new AlertDialog.Builder(this);
        final AlertDialog cancelDialog = cancelBuilder.create();
        cancelBuilder.setView(dialogView);
        cancelDialog.setView(dialogView);
        btnYes.setOnClickListener(v -> {
            // Both branches pass AppConstants.currentBillNo to loadBillItems. Only a customer type
            // other than "old" also passes customerId to deleteCustomer.
            if (customerType.equals("old")) {
                loadBillItems(AppConstants.currentBillNo);
            } else {
                loadBillItems(AppConstants.currentBillNo);
                if (db.deleteCustomer(customerId)) {
                    Log.d(TAG, "onClick: deletion success");
                }
            }
            // The toast and finish run whatever the deletions returned.
            Toasty.success(add_items_to_bill.this, "successfully deleted", Toast.LENGTH_SHORT).show();
            cancelDialog.dismiss();
            finish();
        });
        btnNo.setOnClickListener(v -> cancelDialog.dismiss());
        cancelDialog.show();
    }

    /**
     * Stores the picked listed item as a line of DatabaseManager.lastBillNo, then resets the form
     * and reloads the list. It does not recompute anything, so the stored tax and totalText are
     * whatever the last watcher or calculator produced.
     */
    private void addItemToBill(String unitName, String quantity, String addType, String unitType) {
        // A line is refused when the bill already has a row for selectedItemId, so each listed
        // item appears at most once per bill.
        if (db.getBillItems(DatabaseManager.lastBillNo, selectedItemId).getCount() > 0) {
            Toasty.warning(this, "No Duplicate Value is Allowed", Toast.LENGTH_SHORT).show();
        } else {
            // The quantity is rewritten as a double string, so "3" becomes "3.0", and stored as
            // the net quantity.
            String net_qty = String.valueOf(Double.parseDouble(quantity) * 1.0);

            // At this point tax holds the rounded tax amount. It is halved and the half is passed
            // in both share positions, so 1.50 goes in as 0.75 twice.
            float cgst = (Float.parseFloat(tax)) / 2;
            // The tax id is looked up by the item key in itemDetails[2], and its value from
            // getTaxValue2 is stored as the line's last argument.
            String taxItemID = db.getItemTaxId(itemDetails[2]);
            String taxAmount = db.getTaxValue2(taxItemID);

            // The stored rate follows the same checkbox that chose the price: the old rate when
            // ticked, the list rate otherwise.
            if (oldRateCheckBox.isChecked()) {
                Log.d(TAG, "calculatingUnitToQty: ApplyOldRate: Checked");
                lastAddedStatus = db.addBillItem(DatabaseManager.lastBillNo, itemDetails[2], qtyInput.getText().toString(), rateNewInput.getText().toString(), totalText, tax, unitId, unitType, net_qty, "false", String.valueOf(cgst), String.valueOf(cgst), taxAmount);
            } else {
                Log.d(TAG, "calculatingUnitToQty: ApplyOldRate: UnChecked");
                Log.d("hhhhhhhh", rateInput.getText().toString());
                lastAddedStatus = db.addBillItem(DatabaseManager.lastBillNo, itemDetails[2], qtyInput.getText().toString(), rateInput.getText().toString(), totalText, tax, unitId, unitType, net_qty, "false", String.valueOf(cgst), String.valueOf(cgst), taxAmount);
            }
            // updateOpeningClosing is called with the quantity text right after the line is
            // stored.
            updatedData = db.updateOpeningClosing(DatabaseManager.lastBillNo, itemDetails[2], qtyInput.getText().toString());
            Log.d(EDIT, lastAddedStatus);

            InputItemName.setText("");
            qtyInput.setText("");
            rateInput.setText("");
            rateNewInput.setText("");
            totalNewView.setText("");
            totalNewView2.setText("");
            finishButtonB.setEnabled(true);
            finishButtonB.setVisibility(View.VISIBLE);

            oldRateCheckBox.setChecked(false);
            checkboxRate.setChecked(false);
            btnCancall.setEnabled(true);

            // Clearing the name, quantity and rate above fires their watchers, which mark the
            // now-empty name with "select item" errors and disable submit. These resets come after
            // the clearing so the form returns without error marks.
            InputItemName.requestFocus();
            InputItemName.setError(null);
            rateNewInput.setError(null);
            rateInput.setError(null);

            billItemsCursor = db.getBillItemsByBillNo(DatabaseManager.lastBillNo);

            refreshBillList();
        }
    }

    /**
     * Loads the item names off the main thread and installs them in the autocomplete. The activity
     * is held through a WeakReference so the task does not keep a closed screen reachable.
     */
    private static class LoadItemNamesTask extends AsyncTask<Void, Void, String[]> {
        private final WeakReference<add_items_to_bill> activityRef;

        public LoadItemNamesTask(add_items_to_bill context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        protected String[] doInBackground(Void... voids) {
            // loadItemNames also assigns itemNameList, so the name check and submit can use the
            // list once this background step has run.
            return activityRef.get().loadItemNames();
        }

        @Override
        protected void onPostExecute(String[] itemNames) {
            super.onPostExecute(itemNames);
            // The adapter starts empty, so addAll leaves it holding exactly this load's names
            // before it is attached to the field.
            activityRef.get().itemNameAdapter.addAll(itemNames);
            activityRef.get().InputItemName.setAdapter(activityRef.get().itemNameAdapter);
        }
    }

    private String[] loadItemNames() {
        return itemNameList = db.getItemNames3();
    }

    /**
     * Removes every row of billNo by its BILL_AUTO_ITEM_ID. The bill details of lastBillNo are
     * deleted during and after the loop (the rows are read joined to them, so not before). Any exception ends the loop silently, leaving the
     * later rows in place.
     */
    private void loadBillItems(String billNo) {
        Cursor cursor = db.getBillItemsByBillNo2(billNo);
        try {
            // The arrays are sized to the row count, and the loop fills them by index while
            // deleting each row.
            if (cursor.getCount() > 0) {

                // The only caller finishes the activity right after this method, so the list is
                // not redrawn.
                itemsToDisplay.clear();
                int i = 0;
                taxAmounts = new String[cursor.getCount()];
                otherNames = new String[cursor.getCount()];
                rates = new String[cursor.getCount()];
                quantities = new String[cursor.getCount()];
                totals = new String[cursor.getCount()];
                billTotQs = new String[cursor.getCount()];
                billNos = new String[cursor.getCount()];
                extraValues = new String[cursor.getCount()];
                while (cursor.moveToNext()) {
                    taxAmounts[i] = cursor.getString(cursor.getColumnIndex("TAX_AMOUNT"));
                    rates[i] = cursor.getString(cursor.getColumnIndex("RATE"));
                    quantities[i] = cursor.getString(cursor.getColumnIndex("QUANTITY"));
                    totals[i] = cursor.getString(cursor.getColumnIndex("TOTAL"));
                    billTotQs[i] = cursor.getString(cursor.getColumnIndex("BILL_TOTQ"));
                    billNos[i] = cursor.getString(cursor.getColumnIndex("BILL_AUTO_ITEM_ID"));
                    Log.d(TAG, db.deleteBillItem(billNos[i]));
                    Log.d(TAG, db.deleteBillDetails(DatabaseManager.lastBillNo));
                    i++;
                }
            }
        } catch (Exception ignored) {
        }
        db.deleteBillDetails(DatabaseManager.lastBillNo);
    }

    /**
     * Runs on LoadSoldRateTask's background thread. It takes the last ID row matching the typed
     * item name and the last UUID matching the displayed shop name, then asks findSoldRate for
     * that shop's rate on that item. The item name comes from the text field, not from the
     * argument.
     */
    private String lookupSoldRate(String shop_item_name) {
        Cursor itcursor = db.getItemByName(InputItemName.getText().toString());
        if (itcursor != null) {
            while (itcursor.moveToNext()) {
                rateItemId = itcursor.getString(itcursor.getColumnIndex("ID"));
            }
        }
        itcursor.close();
        Cursor cuscursor = db.getCustomerUuidByShop(shopNameB.getText().toString());
        if (cuscursor != null) {
            while (cuscursor.moveToNext()) {
                shopId = cuscursor.getString(cuscursor.getColumnIndex("UUID"));
                Log.d("SHOP_ID", shopId);
            }
        }
        cuscursor.close();

        return db.findSoldRate(shopId, rateItemId);
    }

    /**
     * Fetches the shop's previous rate for the picked item and writes it to rateNewInput and
     * sold_rate. Setting the field fires the old-rate watcher, so the old-rate total updates
     * straight away.
     */
    private static class LoadSoldRateTask extends AsyncTask<String, Void, String> {
        private final WeakReference<add_items_to_bill> activityRef;

        public LoadSoldRateTask(add_items_to_bill context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        protected String doInBackground(String... itemNames) {
            return activityRef.get().lookupSoldRate(itemNames[0]);
        }

        @Override
        protected void onPostExecute(String itemRate) {
            super.onPostExecute(itemRate);
            if (itemRate == null) {
                // With no stored rate the field shows "0". The old-rate submit check rejects that
                // value, so a rate must be typed or the box unticked before adding.
                activityRef.get().rateNewInput.setText("0");
                activityRef.get().sold_rate = "0";
                Toasty.warning(activityRef.get(), "no sold rate", Toast.LENGTH_SHORT).show();
            } else {
                activityRef.get().rateNewInput.setText(itemRate);
                activityRef.get().sold_rate = itemRate;
            }
        }
    }

    /**
     * Reads the picked item's details in the background. When it posts, it replaces itemDetails
     * and rate, fills rateInput, which fires the rate watcher, and moves focus to the quantity
     * field.
     */
    private static class LoadItemDetailsTask extends AsyncTask<String, Void, String[]> {
        private final WeakReference<add_items_to_bill> activityRef;

        public LoadItemDetailsTask(add_items_to_bill context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        protected String[] doInBackground(String... itemName) {
            Log.d("AddBill", "doInBackground: itemName: " + Arrays.toString(itemName));
            return activityRef.get().db.getStockByItemName(itemName[0]);
        }

        @Override
        protected void onPostExecute(String[] itemDetails) {
            super.onPostExecute(itemDetails);
            activityRef.get().itemDetails = itemDetails;
            activityRef.get().rate = activityRef.get().itemDetails[1];
            activityRef.get().rateInput.setText(activityRef.get().itemDetails[1]);
            activityRef.get().qtyInput.requestFocus();
            // The flag 1 is InputMethodManager.SHOW_IMPLICIT, which asks for the keyboard on the
            // quantity field without forcing it.
            activityRef.get().imm.showSoftInput(activityRef.get().qtyInput, 1);
        }
    }

    /**
     * Sets pendingAction to DELETE. A spot marker of "0" means a listed item, deleted by bill
     * number and item key; any other marker means a free-named line, deleted by bill number and
     * name. The bill number is the dialog's copy of the row's BILL_NO.
     */
    private void deleteBillItem(TextView viewItem, int position, View dialogView) {
        pendingAction = DEL;
        if (viewItem.getText().toString().equals("0")) {
            String[] itemDetails = db.getStockByItemName(etItem_Name.getText().toString());
            String log = db.deleteBillItem(txtBill_No.getText().toString(), itemDetails[2]);
            Log.d(DEL, log);
        } else {
            db.deleteBillItemByOtherName(txtBill_No.getText().toString(), etItem_Name.getText().toString());
        }

        Log.d("addItem", "onClick: ");
        // refreshBillList below clears itemsToDisplay and rebuilds it from the database, so after
        // this the list matches the stored lines whichever index was removed here.
        if (itemsToDisplay.size() == 1) {
            itemsToDisplay.remove(0);
        } else {
            itemsToDisplay.remove(position);
        }
        Log.d("addItem", "onClick: items: " + itemsToDisplay.toString());
        etItem_Name.setText("");
        et_BPrice.setText("");
        et_Qty.setText("");
        tvTotal.setText("");
        txtBill_No.setText("");
        // When the last line is deleted, refreshBillList only zeroes the totals and keeps the old
        // adapter. That adapter wraps the now-cleared itemsToDisplay, so this notify is what
        // empties the visible rows.
        refreshBillList();
        listAdapter.notifyDataSetChanged();

        lvE.setAdapter(listAdapter);

        dialog.dismiss();
        // With no lines left there is nothing to finish, so the button is hidden until the next
        // add.
        if (itemsToDisplay != null && itemsToDisplay.size() == 0) {
            finishButtonB.setVisibility(View.GONE);
        }
    }

    /**
     * tax starts as the line's stored tax. Each watcher recomputes the dialog total from price ×
     * quantity, using the slab stored on the bill line, and leaves the rounded tax amount in tax
     * for onEditConfirmed. Example, exclusive with slab 5: price 10 × quantity 3 = 30, tax 1.50,
     * total 31.50. While the other field is empty a watcher waits for it (Save asks for it).
     */
    private void onEditClicked(TextView itemViewSpot, View dialogView) {
        pendingAction = EDIT;
        // A spot marker of "0" reads the bill row by bill number and the item key from
        // getStockByItemName. Any other marker reads it by bill number and the free name.
        Cursor billRow = itemViewSpot.getText().toString().equals("0") ? db.getBillItems(txtBill_No.getText().toString(), db.getStockByItemName(etItem_Name.getText().toString())[2]) : db.queryBillItems(txtBill_No.getText().toString(), etItem_Name.getText().toString());
        // If no row matches, tax keeps whatever value it held before.
        if (billRow.moveToFirst()) tax = billRow.getString(billRow.getColumnIndex("TAX_AMOUNT"));
        billRow.close();
        btAdd.setVisibility(View.VISIBLE);
        et_BPrice.setEnabled(true);
        et_Qty.setEnabled(true);
        // The watchers are added here rather than when the dialog opens, so price and quantity
        // edits reprice only after Edit is pressed. Each extra Edit press adds another identical
        // pair.
        et_BPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (et_BPrice.getText().toString().isEmpty()) {
                    if (prfs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        et_BPrice.setError(getString(R.string.EnterSellingprice_E));
                    } else if (prfs.getString("LANGUAGE", "").equals("ARABIC")) {
                        et_BPrice.setError(getString(R.string.EnterSellingprice_A));
                    }
                } else if (et_BPrice.getText().toString().equals("0")) {
                    if (prfs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        et_BPrice.setError(getString(R.string.EnterSellingprice_E));
                    } else if (prfs.getString("LANGUAGE", "").equals("ARABIC")) {
                        et_BPrice.setError(getString(R.string.EnterSellingprice_A));
                    }
                } else if (!et_Qty.getText().toString().isEmpty()) {
                    double rate = Double.parseDouble(et_BPrice.getText().toString());
                    double qty = Double.parseDouble(et_Qty.getText().toString()) * 1.0;
                    String qy = String.valueOf(qty);
                    Log.d(PACK, qy);
                    quantityText = qy;
                    newTotal = qty * rate;
                    // "0" marks a listed item. Its slab is looked up by item key, and this also
                    // keeps a local itemDetails, not the form's.
                    if (itemViewSpot.getText().toString().equals("0")) {
                        Log.d(TAG, "onTextChanged: sellPrice: isSpotItem: true");
                        String[] itemDetails = db.getStockByItemName(etItem_Name.getText().toString());
                        tax = db.getBillTaxSlab(txtBill_No.getText().toString(), itemDetails[2]);
                    } else {
                        Log.d(TAG, "onTextChanged: sellPrice: isSpotItem: false");
                        // A free-named line has no item key, so its slab is looked up by bill
                        // number and the stored name.
                        tax = db.getBillItemTaxSlab(txtBill_No.getText().toString(), etItem_Name.getText().toString());
                    }

                    // At this point tax holds the slab returned by the lookup; the lines below
                    // replace it with the rounded amount for onEditConfirmed.
                    double taxSlab = Double.parseDouble(tax);

                    if (taxType.equals("INCLUSIVE_TAX")) {
                        newTaxValue = newTotal - 100 / (taxSlab + 100.0) * newTotal;
                    } else {
                        newTaxValue = newTotal * taxSlab / 100;
                    }
                    DecimalFormat dff = new DecimalFormat("#.00");
                    dff.setRoundingMode(RoundingMode.CEILING);
                    tax = dff.format(newTaxValue);
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        newTotal += Double.parseDouble(tax);
                    }
                    String itemTotal = String.format(getString(R.string.float2), newTotal);

                    tvTotal.setText(itemTotal);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Mirrors the price watcher with the roles of the two fields swapped. Each field checks
        // itself and computes only when the other is non-empty.
        et_Qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (et_Qty.getText().toString().isEmpty()) {
                    if (prfs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        et_Qty.setError(getString(R.string.EnterQuantity_E));
                    } else if (prfs.getString("LANGUAGE", "").equals("ARABIC")) {
                        et_Qty.setError(getString(R.string.EnterQuantity_A));
                    }
                } else if (et_Qty.getText().toString().equals("0")) {
                    if (prfs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        et_Qty.setError(getString(R.string.EnterQuantity_E));
                    } else if (prfs.getString("LANGUAGE", "").equals("ARABIC")) {
                        et_Qty.setError(getString(R.string.EnterQuantity_A));
                    }
                } else if (!et_BPrice.getText().toString().isEmpty()) {
                    double rate = Double.parseDouble(et_BPrice.getText().toString());
                    double qty = Double.parseDouble(et_Qty.getText().toString()) * 1.0;
                    String qy = String.valueOf(qty);
                    Log.d(PACK, qy);
                    quantityText = qy;
                    newTotal = qty * rate;
                    if (itemViewSpot.getText().toString().equals("0")) {
                        Log.d(TAG, "onTextChanged: sellPrice: isSpotItem: true");
                        String[] itemDetails = db.getStockByItemName(etItem_Name.getText().toString());
                        tax = db.getBillTaxSlab(txtBill_No.getText().toString(), itemDetails[2]);
                    } else {
                        Log.d(TAG, "onTextChanged: sellPrice: isSpotItem: false");
                        tax = db.getBillItemTaxSlab(txtBill_No.getText().toString(), etItem_Name.getText().toString());
                    }

                    double taxSlab = Double.parseDouble(tax);

                    if (taxType.equals("INCLUSIVE_TAX")) {
                        newTaxValue = newTotal - 100 / (taxSlab + 100.0) * newTotal;
                    } else {
                        newTaxValue = newTotal * taxSlab / 100;
                    }
                    DecimalFormat dff = new DecimalFormat("#.00");
                    dff.setRoundingMode(RoundingMode.CEILING);
                    tax = dff.format(newTaxValue);
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        newTotal += Double.parseDouble(tax);
                    }
                    String itemTotal = String.format(getString(R.string.float2), newTotal);

                    tvTotal.setText(itemTotal);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Closes the dialog without saving. Anything the edit watchers changed lives only in tvTotal
     * and tax, and the next calculation overwrites both.
     */
    private void onEditCancelled(View dialogView) {
        dialog.dismiss();
    }

    /**
     * Save is visible only after onEditClicked sets EDIT, and pendingAction persists between
     * dialogs. After a delete it only closes the dialog; with any marker other than DELETE or EDIT
     * it returns at once and leaves the dialog open.
     */
    private void onEditConfirmed(TextView itemViewSpot, View dialogView) {
        if (!pendingAction.equals(DEL)) {
            if (!pendingAction.equals(EDIT)) {
                return;
            }
            // Each failed check sets an error and returns before the dismiss, so the dialog stays
            // open for correction.
            if (et_BPrice.getText().toString().isEmpty()) {
                if (prfs.getString("LANGUAGE", "").equals("ENGLISH")) {
                    et_BPrice.setError(getString(R.string.EnterBuyingPrice_E));
                } else if (prfs.getString("LANGUAGE", "").equals("ARABIC")) {
                    et_BPrice.setError(getString(R.string.EnterBuyingPrice_A));
                }
                return;
            }
            if (et_BPrice.getText().toString().equals("0")) {
                if (prfs.getString("LANGUAGE", "").equals("ENGLISH")) {
                    et_BPrice.setError(getString(R.string.EnterBuyingPrice_E));
                } else if (prfs.getString("LANGUAGE", "").equals("ARABIC")) {
                    et_BPrice.setError(getString(R.string.EnterBuyingPrice_A));
                }
                return;
            }
            if (et_Qty.getText().toString().isEmpty()) {
                if (prfs.getString("LANGUAGE", "").equals("ENGLISH")) {
                    et_Qty.setError(getString(R.string.EnterQty_E));
                } else if (prfs.getString("LANGUAGE", "").equals("ARABIC")) {
                    et_Qty.setError(getString(R.string.EnterQty_A));
                }
                return;
            }
            if (et_Qty.getText().toString().equals("0")) {
                if (prfs.getString("LANGUAGE", "").equals("ENGLISH")) {
                    et_Qty.setError(getString(R.string.EnterQuantity_E));
                } else if (prfs.getString("LANGUAGE", "").equals("ARABIC")) {
                    et_Qty.setError(getString(R.string.EnterQuantity_A));
                }
                return;
            }
            Log.d(TAG, "onClickItem: tax: " + tax);
            // Uses tax as onEditClicked or the edit watchers last left it, and the line's own item.
            if (itemViewSpot.getText().toString().equals("0")) {
                // The stored total is tvTotal's text. If neither field changed since the dialog
                // opened, that is still the row's old total, saved together with the stored tax.
                String d = db.updateBillItemTax(txtBill_No.getText().toString(), et_BPrice.getText().toString(), et_Qty.getText().toString(), tvTotal.getText().toString(), tax, db.getStockByItemName(etItem_Name.getText().toString())[2]);
                Log.d(TAG, d);
            } else {
                db.updateBillItem(txtBill_No.getText().toString(), et_BPrice.getText().toString(), et_Qty.getText().toString(), tvTotal.getText().toString(), tax, etItem_Name.getText().toString());
            }

            billItemsCursor = db.reportStore.getBillItemsCursor(DatabaseManager.lastBillNo);
            refreshBillList();
        }
        // Reached after a delete or a successful save, so both paths close the dialog here.
        dialog.dismiss();
    }

    /**
     * Opens the edit/delete dialog for a tapped row by copying the row's views, which
     * SimpleAdapter filled from itemsToDisplay, into the dialog fields. The row's spot marker view
     * is handed to each button handler to choose between item-key and name queries. Only the
     * latest dialog is kept, in dialog.
     */
    private void showEditDialog(AdapterView<?> adapter, View view, int position, long l) {
        View dialogView = LayoutInflater.from(add_items_to_bill.this).inflate(R.layout.edit_delet_purchased_item, null);

        TextView itemNameView = (TextView) view.findViewById(R.id.item_name);
        TextView itemRateView = (TextView) view.findViewById(R.id.item_rate);
        TextView itemQtyView = (TextView) view.findViewById(R.id.item_qty);
        TextView itemTotalView = (TextView) view.findViewById(R.id.total);
        TextView billItemIdView = (TextView) view.findViewById(R.id.bill_item_ID);
        TextView itemViewSpot = (TextView) view.findViewById(R.id.spotbillvalue);
        Integer.parseInt(itemViewSpot.getText().toString());

        etItem_Name = dialogView.findViewById(R.id.etItem_Name);
        et_BPrice = dialogView.findViewById(R.id.et_BPrice);
        et_SPrice = dialogView.findViewById(R.id.et_SPrice);
        et_SPrice.setVisibility(View.GONE);
        et_Qty = dialogView.findViewById(R.id.et_qty);
        tvTotal = dialogView.findViewById(R.id.tv_total);
        btDelete = dialogView.findViewById(R.id.btDelete);
        btEdit = dialogView.findViewById(R.id.btEdit);
        btAdd = dialogView.findViewById(R.id.btAdd);
        btAdd.setVisibility(View.GONE);
        btCancel = dialogView.findViewById(R.id.btCancel);
        txtBill_No = dialogView.findViewById(R.id.tv_Bill_No);
        txt_sales = dialogView.findViewById(R.id.txt_sales);
        txt_sales.setVisibility(View.GONE);
        llSales = (LinearLayout) dialogView.findViewById(R.id.llSales);
        llSales.setVisibility(View.GONE);
        etItem_Name.setText(itemNameView.getText().toString());
        // The row's item_rate view holds the map's "qty" entry, which is the RATE, and item_qty
        // holds "rate", which is the QUANTITY. So the price field receives the rate and the
        // quantity field the quantity.
        et_BPrice.setText(itemRateView.getText().toString());
        et_Qty.setText(itemQtyView.getText().toString());
        tvTotal.setText(itemTotalView.getText().toString());
        // The row's bill_item_ID view holds the line's BILL_NO, which every dialog query uses as
        // the bill number.
        txtBill_No.setText(billItemIdView.getText().toString());

        txt_BillNo = dialogView.findViewById(R.id.txtBillNo);
        txt_Item_Name = dialogView.findViewById(R.id.txtItem_Name);
        txt_BuyingPrice = dialogView.findViewById(R.id.txtBuyingPrice);
        txt_qty = dialogView.findViewById(R.id.txtQty);
        txt_Total = dialogView.findViewById(R.id.txtTotal);

        builder = new AlertDialog.Builder(add_items_to_bill.this);
        if (prfs.getString("LANGUAGE", "").equals("ENGLISH")) {
            txt_BillNo.setText(R.string.BillNo_E);
            txt_Item_Name.setText(R.string.ItemName_English);
            txt_BuyingPrice.setText(R.string.SellinggPrice_E);
            txt_qty.setText(R.string.QuantityEnglish);
            txt_Total.setText(R.string.TotalE);
            btDelete.setText(R.string.Delete_english);
            btEdit.setText(R.string.Edit_english);
            btAdd.setText(R.string.Add_English);
            btCancel.setText(R.string.CancelEnglish);
            builder.setTitle(R.string.UpdatingPurchaseData_E);
        } else if (prfs.getString("LANGUAGE", "").equals("ARABIC")) {
            txt_BillNo.setText(R.string.BillNo_A);
            txt_Item_Name.setText(R.string.ItemName_Arabic);
            txt_BuyingPrice.setText(R.string.SellinggPrice_A);
            txt_qty.setText(R.string.QuantityArabic);
            txt_Total.setText(R.string.TotalA);
            btDelete.setText(R.string.Delete_Arabic);
            btEdit.setText(R.string.Edit_arabic);
            btAdd.setText(R.string.Add_arabic);
            btCancel.setText(R.string.CancelArabic);
            builder.setTitle(R.string.UpdatingPurchaseData_A);
        }
        // As in the cancel dialog, the dialog exists before builder.setView runs, so it is
        // dialog.setView that attaches the layout.
        dialog = builder.create();
        builder.setView(dialogView);
        dialog.setView(dialogView);
        btDelete.setOnClickListener(v -> deleteBillItem(itemViewSpot, position, v));
        btEdit.setOnClickListener(v -> onEditClicked(itemViewSpot, v));
        btCancel.setOnClickListener(v -> onEditCancelled(v));
        btAdd.setOnClickListener(v -> onEditConfirmed(itemViewSpot, v));

        dialog.show();

    }

    // Reloads the bill items, the totals and the list
    public void refreshBillList() {
        billItemsCursor = null;
        Log.d(TAG, "show: billNum: " + DatabaseManager.lastBillNo);
        // The lines always come from DatabaseManager.lastBillNo, the bill that submit writes to.
        billItemsCursor = db.reportStore.getBillItemsCursor(DatabaseManager.lastBillNo);
        itemsToDisplay.clear();

        if (billItemsCursor != null && billItemsCursor.getCount() > 0) {

            if (prfs.getString("LANGUAGE", "").equals("ENGLISH")) {
                lvE.setVisibility(View.VISIBLE);

                // amounts[0] is read as the total with tax and amounts[1] as the tax. The taxable
                // part is their difference, rounded up, and net is tax plus taxable. For example,
                // 118.00 and 18.00 give taxable 100.00 and net 118.00.
                String[] amounts = db.reportStore.getBillTotals(DatabaseManager.lastBillNo);
                vatAmountView.setText(amounts[1]);
                float itemTotal = Float.parseFloat(amounts[0]) - Float.parseFloat(amounts[1]);
                DecimalFormat dff = new DecimalFormat("#.00");
                dff.setRoundingMode(RoundingMode.CEILING);
                totalAmountView.setText(dff.format(itemTotal));
                float finalval = Float.parseFloat(vatAmountView.getText().toString()) + Float.parseFloat(totalAmountView.getText().toString());
                netAmountView.setText(dff.format(finalval));
                int ne = 0;
                while (billItemsCursor.moveToNext()) {
                    // Each row overwrites customerId, so the last row's value is the one the
                    // cancel dialog uses.
                    customerId = billItemsCursor.getString(billItemsCursor.getColumnIndex("CUSTOMER_ID"));
                    otherNames = new String[billItemsCursor.getCount()];
                    rates = new String[billItemsCursor.getCount()];
                    quantities = new String[billItemsCursor.getCount()];
                    totals = new String[billItemsCursor.getCount()];
                    billTotQs = new String[billItemsCursor.getCount()];
                    billNos = new String[billItemsCursor.getCount()];
                    itemIds = new String[billItemsCursor.getCount()];
                    itemIds[ne] = billItemsCursor.getString(billItemsCursor.getColumnIndex("ITEM_ID"));
                    rates[ne] = billItemsCursor.getString(billItemsCursor.getColumnIndex("RATE"));
                    quantities[ne] = billItemsCursor.getString(billItemsCursor.getColumnIndex("QUANTITY"));
                    totals[ne] = billItemsCursor.getString(billItemsCursor.getColumnIndex("TOTAL"));
                    billTotQs[ne] = billItemsCursor.getString(billItemsCursor.getColumnIndex("BILL_TOTQ"));
                    billNos[ne] = billItemsCursor.getString(billItemsCursor.getColumnIndex("BILL_NO"));
                    // A non-empty ITEM_ID marks a listed item, whose name is read from the item
                    // table by id. Otherwise the row is a free-named line and shows
                    // BILL_ITEM_OTHER_NAME.
                    if (itemIds[ne] != null && !itemIds[ne].isEmpty() && !itemIds[ne].equals("")) {
                        spotBillValue = 0;
                        Cursor itcursor = db.getItemCursorById(itemIds[ne]);
                        if (itcursor != null) {
                            itcursor.moveToNext();
                            listItemName = itcursor.getString(itcursor.getColumnIndex("NAME"));
                        }
                    } else {
                        listItemName = billItemsCursor.getString(billItemsCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                        spotBillValue = 1;
                    }
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("bill_id", billNos[ne]);
                    map.put("item", listItemName);
                    // The keys look swapped but pair with the adapter's view list: "qty" holds
                    // RATE and lands in item_rate, and "rate" holds QUANTITY and lands in
                    // item_qty.
                    map.put("qty", rates[ne]);
                    map.put("rate", quantities[ne]);
                    map.put("total", totals[ne]);
                    // ne is incremented before sl_no is written, so serial numbers start at 1.
                    ne++;
                    map.put("sl_no", String.valueOf(ne));
                    map.put("spot", String.valueOf(spotBillValue));
                    itemsToDisplay.add(map);
                }
            } else if (prfs.getString("LANGUAGE", "").equals("ARABIC")) {
                // The Arabic branch shows amounts[0] as the total without subtracting tax, and it
                // leaves netAmountView and customerId as they were.
                lvA.setVisibility(View.VISIBLE);
                String[] amounts = db.reportStore.getBillTotals(DatabaseManager.lastBillNo);
                vatAmountView.setText(amounts[1]);
                totalAmountView.setText(amounts[0]);
                int ne = 0;
                while (billItemsCursor.moveToNext()) {
                    otherNames = new String[billItemsCursor.getCount()];
                    rates = new String[billItemsCursor.getCount()];
                    quantities = new String[billItemsCursor.getCount()];
                    totals = new String[billItemsCursor.getCount()];
                    billTotQs = new String[billItemsCursor.getCount()];
                    billNos = new String[billItemsCursor.getCount()];
                    itemIds = new String[billItemsCursor.getCount()];
                    itemIds[ne] = billItemsCursor.getString(billItemsCursor.getColumnIndex("ITEM_ID"));

                    otherNames[ne] = billItemsCursor.getString(billItemsCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                    rates[ne] = billItemsCursor.getString(billItemsCursor.getColumnIndex("RATE"));
                    quantities[ne] = billItemsCursor.getString(billItemsCursor.getColumnIndex("QUANTITY"));
                    totals[ne] = billItemsCursor.getString(billItemsCursor.getColumnIndex("TOTAL"));
                    billTotQs[ne] = billItemsCursor.getString(billItemsCursor.getColumnIndex("BILL_TOTQ"));
                    billNos[ne] = billItemsCursor.getString(billItemsCursor.getColumnIndex("BILL_NO"));

                    if (itemIds[ne] != null && !itemIds[ne].isEmpty() && !itemIds[ne].equals("")) {
                        spotBillValue = 0;
                        Cursor itcursor = db.getItemCursorById(itemIds[ne]);
                        if (itcursor != null) {
                            itcursor.moveToNext();
                            listItemName = itcursor.getString(itcursor.getColumnIndex("NAME"));
                        }
                    } else {
                        spotBillValue = 1;
                        listItemName = billItemsCursor.getString(billItemsCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                    }

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("bill_id", billNos[ne]);
                    map.put("item", listItemName);
                    map.put("qty", rates[ne]);
                    map.put("rate", quantities[ne]);
                    map.put("total", totals[ne]);
                    ne++;
                    map.put("sl_no", String.valueOf(ne));
                    map.put("spot", String.valueOf(spotBillValue));
                    itemsToDisplay.add(map);
                }
            }
            Log.d("detaillist", String.valueOf(itemsToDisplay));

            // With any other language neither branch above ran and itemsToDisplay is empty, so no
            // adapter is built.
            if (prfs.getString("LANGUAGE", "").equals("ENGLISH") || prfs.getString("LANGUAGE", "").equals("ARABIC")) {

                // Keys and target views are paired by position in the two arrays. showEditDialog
                // reads these views back from the clicked row. Both lists get the adapter; the
                // language shows one.
                listAdapter = new SimpleAdapter(add_items_to_bill.this, itemsToDisplay, R.layout.view_bill_adapter_salebill, new String[]{"bill_id", "item", "qty", "rate", "total", "sl_no", "spot"}, new int[]{R.id.bill_item_ID, R.id.item_name, R.id.item_rate, R.id.item_qty, R.id.total, R.id.sl_no, R.id.spotbillvalue});
                SimpleAdapter simpleAdapter = (SimpleAdapter) listAdapter;
                lvE.setAdapter(simpleAdapter);
                lvE.setOnItemClickListener((adapterView, view, i, l) -> showEditDialog(adapterView, view, i, l));
                lvA.setAdapter(simpleAdapter);
                lvA.setOnItemClickListener((adapterView, view, i, l) -> showEditDialog(adapterView, view, i, l));
            }

        } else {
            // With no lines, only the three totals are reset; the list keeps its existing adapter.
            vatAmountView.setText("0.0");
            totalAmountView.setText("0.0");
            netAmountView.setText("0.0");
        }
    }

    /**
     * Handles the submit and finish clicks. Submit validates the visible form and then stores
     * either a spot line directly or a listed line through addItemToBill.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.submit) {
            // The spot checkbox's current state picks the path, so the same button saves
            // free-named lines or listed items.
            if (spotBillCheckBox.isChecked()) {
                Log.d(TAG, "onClick: submit spot entry checked");

                if (otherNamee.getText().toString().isEmpty()) {
                    if (prfs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        otherNamee.setError("Enter Item Name");
                        finishButtonB.setVisibility(View.GONE);
                    } else if (prfs.getString("LANGUAGE", "").equals("ARABIC")) {
                        otherNamee.setError(getString(R.string.Selectitemfromlist_A));
                        finishButtonB.setVisibility(View.GONE);
                    }
                } else {
                    if (qtyInput.getText().toString().isEmpty()) {
                        if (prfs.getString("LANGUAGE", "").equals("ENGLISH")) {
                            qtyInput.setError(getString(R.string.EnterQuantity_E));
                        } else if (prfs.getString("LANGUAGE", "").equals("ARABIC")) {
                            qtyInput.setError(getString(R.string.EnterQuantity_A));
                        }
                    } else {
                        if (qtyInput.getText().toString().equals("0")) {
                            if (prfs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                qtyInput.setError(getString(R.string.EnterQuantity_E));
                            } else if (prfs.getString("LANGUAGE", "").equals("ARABIC")) {
                                qtyInput.setError(getString(R.string.EnterQuantity_A));
                            }
                        } else {
                            // A spot rate must be non-empty and not exactly "0" before anything is
                            // stored.
                            if (otherRate.getText().toString().equals("0") || otherRate.getText().toString().isEmpty()) {
                                if (prfs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                    otherRate.setError(getString(R.string.EnterRate_E));
                                } else if (prfs.getString("LANGUAGE", "").equals("ARABIC")) {
                                    otherRate.setError(getString(R.string.EnterRate_A));
                                }
                            } else {
                                // The spot line's duplicate check passes the free name where the
                                // listed path passes an item id.
                                if (db.getBillItems(DatabaseManager.lastBillNo, otherNamee.getText().toString()).getCount() > 0) {
                                    Toasty.warning(this, "No Duplicate Value is Allowed", Toast.LENGTH_SHORT).show();
                                } else {

                                    // Repricing right before the insert makes tax and totalText
                                    // match the fields now on screen. The spot branch of
                                    // calculateTotalFromRate uses the spinner's slab.
                                    calculateTotalFromRate(otherRate.getText().toString());
                                    // Looked up with the fixed argument "pc" and stored beside
                                    // taxValue in the insert below.
                                    String taxhalf3 = db.getTaxValue("pc");
                                    float cgst = (Float.parseFloat(tax)) / 2;
                                    float sgst = (Float.parseFloat(tax)) / 2;

                                    // A free-named line is stored with an empty item id and an
                                    // empty net quantity. The spinner's slab text and the rounded
                                    // tax amount are stored as separate values.
                                    lastAddedStatus = db.insertBillItemWithTax(DatabaseManager.lastBillNo, otherNamee.getText().toString(), qtyInput.getText().toString(), otherRate.getText().toString(), totalText, tax, "", unitType, "", "false", taxValue, taxhalf3, String.valueOf(cgst), String.valueOf(sgst));
                                    qtyInput.setText("");
                                    otherRate.setText("");
                                    rateNewInput.setText("");
                                    totalNewView.setText("");
                                    totalNewView2.setText("");
                                    finishButtonB.setEnabled(true);
                                    finishButtonB.setVisibility(View.VISIBLE);
                                    oldRateCheckBox.setChecked(false);
                                    btnCancall.setEnabled(true);
                                    otherNamee.requestFocus();
                                    otherNamee.setText("");
                                    rateNewInput.setError(null);
                                    rateInput.setError(null);
                                    // Re-applies the ENABLE_EDIT_RATE rule from onCreate, because
                                    // the form reset above unticks the old-rate box.
                                    if (prfs.getBoolean("ENABLE_EDIT_RATE", false)) {
                                        checkboxRate.setVisibility(View.VISIBLE);
                                        checkboxRate.setChecked(true);
                                        checkboxRate.setEnabled(false);
                                        rateInput.setEnabled(true);
                                    } else {
                                        checkboxRate.setVisibility(View.GONE);
                                        checkboxRate.setChecked(false);
                                        rateInput.setEnabled(false);
                                    }
                                    Log.d(TAG, "onClick: getItemsToDisplay: billNum: " + DatabaseManager.lastBillNo);
                                    billItemsCursor = db.reportStore.getBillItemsCursor(DatabaseManager.lastBillNo);
                                    refreshBillList();
                                }
                            }
                        }
                    }
                }
            } else {
                Log.d(TAG, "onClick: submit spot entry unChecked");

                if (InputItemName.getText().toString().isEmpty()) {
                    if (prfs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        InputItemName.setError(getString(R.string.Selectitemfromlist_E));
                        finishButtonB.setVisibility(View.INVISIBLE);
                    } else if (prfs.getString("LANGUAGE", "").equals("ARABIC")) {
                        InputItemName.setError(getString(R.string.Selectitemfromlist_A));
                        finishButtonB.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // The typed name must exactly match an entry of itemNameList, the same test
                    // the name watcher applies.
                    boolean flag = Arrays.asList(itemNameList).contains(InputItemName.getText().toString());
                    if (flag == false)
                        InputItemName.setError("invalid");
                    else {
                        if (qtyInput.getText().toString().isEmpty()) {
                            if (prfs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                qtyInput.setError(getString(R.string.EnterQuantity_E));
                            } else if (prfs.getString("LANGUAGE", "").equals("ARABIC")) {
                                qtyInput.setError(getString(R.string.EnterQuantity_A));
                            }
                        } else {
                            if (qtyInput.getText().toString().equals("0")) {
                                if (prfs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                    qtyInput.setError(getString(R.string.EnterQuantity_E));
                                } else if (prfs.getString("LANGUAGE", "").equals("ARABIC")) {
                                    qtyInput.setError(getString(R.string.EnterQuantity_A));
                                }
                            } else {

                                // Both texts are parsed as whole numbers, and the limit is skipped
                                // when the negative-stock setting is 1. For example, stock 5 with
                                // quantity 6 sets an error and nothing is saved.
                                if (Integer.parseInt(qtyInput.getText().toString()) > Integer.parseInt(tvStockQty.getText().toString()) && !String.valueOf(prfs.getInt(AppConstants.NEGATIVE_STOCK_KEY, 0)).equals("1")) {

                                    if (prfs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                        qtyInput.setError("plz enter less than stock qty");
                                    } else if (prfs.getString("LANGUAGE", "").equals("ARABIC")) {
                                        qtyInput.setError(getString(R.string.EnterQuantity_A));
                                    }
                                    return;
                                }

                                // The rate field validated here is the one addItemToBill stores:
                                // the old rate when ticked, the list rate otherwise.
                                if (oldRateCheckBox.isChecked()) {
                                    if (rateNewInput.getText().toString().equals("0") || rateNewInput.getText().toString().isEmpty()) {
                                        if (prfs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                            rateNewInput.setError(getString(R.string.EnterRate_E));
                                        } else if (prfs.getString("LANGUAGE", "").equals("ARABIC")) {
                                            rateNewInput.setError(getString(R.string.EnterRate_A));
                                        }
                                    } else {
                                        addItemToBill(tvUnit.getText().toString(), qtyInput.getText().toString(), pendingType, unitType);
                                    }
                                } else {
                                    if (rateInput.getText().toString().equals("0") || rateInput.getText().toString().isEmpty()) {
                                        if (prfs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                            rateInput.setError(getString(R.string.EnterRate_E));
                                        } else if (prfs.getString("LANGUAGE", "").equals("ARABIC")) {
                                            rateInput.setError(getString(R.string.EnterRate_A));
                                        }
                                    } else {
                                        addItemToBill(tvUnit.getText().toString(), qtyInput.getText().toString(), pendingType, unitType);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The activity stays open after starting the print screen. The spot extra reflects the
        // checkbox state at the moment Finish is pressed.
        if (view == finishButtonB) {
            db.finishBill(DatabaseManager.lastBillNo);
            String spot;
            if (spotBillCheckBox.isChecked()) {
                spot = "yes";
            } else {
                spot = "no";
            }
            Intent intent = new Intent(add_items_to_bill.this, print_activity.class);
            AppConstants.currentBillNo = billNum;
            intent.putExtra(getString(R.string.BILL_NUM), "add");
            intent.putExtra("pos", pos);
            intent.putExtra(getString(R.string.SPOT_BILL), spot);
            intent.putExtra("customer_type", customerType);
            intent.putExtra("mobile_num", Mobile);
            // bill_type is forwarded only when it is exactly "pos". Any other value, or no value,
            // leaves the extra out.
            if (billType != null) {
                if (billType.equals("pos")) {
                    intent.putExtra("bill_type", billType);
                }
            }
            startActivity(intent);
        }
    }

    /**
     * With a language other than English or Arabic, this returns without touching submit. Quantity
     * and the relevant rate must both be non-empty before any calculation runs. In spot entry the
     * item field is hidden, so the line is priced at the spot rate, as submit does.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // In spot entry the name length is not checked. The line is priced only once both quantity
        // and spot rate are non-empty.
        if (spotBillCheck == 1) {
            if (!qtyInput.getText().toString().equals("") && !otherRate.getText().toString().equals(""))
                calculateTotalFromRate(otherRate.getText().toString());
        } else if (InputItemName.getText().toString().length() < 2) {
            if (prfs.getString("LANGUAGE", "").equals("ENGLISH")) {
                InputItemName.setError("Select item from list");
            } else if (prfs.getString("LANGUAGE", "").equals("ARABIC")) {
                InputItemName.setError("اختر بند من القائمة");
            } else {
                return;
            }
            submitButton.setEnabled(false);
        } else {
            if (oldRateCheckBox.isChecked()) {
                if (!qtyInput.getText().toString().equals("") && !rateNewInput.getText().toString().equals("")) {
                    // Both rates are passed, and calculateTotalFromRates prices at the old rate
                    // while the box is ticked.
                    calculateTotalFromRates(rateInput.getText().toString(), rateNewInput.getText().toString());
                    return;
                }
            } else {
                if (!qtyInput.getText().toString().equals("") && !rateInput.getText().toString().equals("")) {
                    calculateTotalFromRate(rateInput.getText().toString());
                    return;
                }
            }
            Log.d(unitType, unitType);
        }
    }

    /**
     * Prices one line as rate × quantity using the shared tax rules and writes tax, totalText and
     * one total view: totalNewView2 while old rate is ticked, totalNewView otherwise. Spot entry
     * uses the spinner's slab and has no stock limit. A listed item uses itemDetails[3] and is
     * checked against stockQty.
     */
    @SuppressLint("SetTextI18n")
    private void calculateTotalFromRate(String rate) {
        // The quantity is parsed as a whole number before either branch, so both the stock
        // comparison and the spot path assume an integer quantity.
        int quantityInt = Integer.parseInt(qtyInput.getText().toString());
        String finalTotal;
        if (spotBillCheck == 1) {
            float quant = Float.parseFloat(qtyInput.getText().toString());
            submitButton.setEnabled(true);
            submitButton.setVisibility(View.VISIBLE);
            boolean ischecked = oldRateCheckBox.isChecked();
            selectedRateOfTheItem = Double.parseDouble(rate);
            newTotal = selectedRateOfTheItem * quant * 1.0;
            tax = taxValue;
            double taxSlab = Double.parseDouble(tax);
            if (taxType.equals("INCLUSIVE_TAX")) {
                newTaxValue = newTotal - 100 / (taxSlab + 100.0) * newTotal;
            } else {
                newTaxValue = newTotal * taxSlab / 100;
            }
            DecimalFormat dff = new DecimalFormat("#.00");
            dff.setRoundingMode(RoundingMode.CEILING);
            tax = dff.format(newTaxValue);
            // The two branches differ only in which view shows the total. For example, rate 50 ×
            // quantity 2 = 100 at slab 5 exclusive gives tax 5.00 and total 105.00.
            if (!oldRateCheckBox.isChecked()) {
                if (taxType.equals("EXCLUSIVE_TAX")) {
                    newTotal += Double.parseDouble(tax);
                }
                finalTotal = String.format(getString(R.string.float2), newTotal);
                totalText = finalTotal;
                totalNewView.setText(finalTotal);
            } else {
                if (taxType.equals("EXCLUSIVE_TAX")) {
                    newTotal += Double.parseDouble(tax);
                }
                finalTotal = String.format(getString(R.string.float2), newTotal);
                totalText = finalTotal;
                totalNewView2.setText(finalTotal);
            }
        } else {
            // Above the stock and without negative stock, the quantity is cleared. That clear
            // fires onTextChanged again, which computes nothing for an empty quantity, so no loop
            // follows.
            int stock = Integer.parseInt(stockQty);
            if (!String.valueOf(prfs.getInt(AppConstants.NEGATIVE_STOCK_KEY, 0)).equals("1") && quantityInt > stock) {
                if (prfs.getString("LANGUAGE", "").equals("ENGLISH")) {
                    qtyInput.setError(getString(R.string.InvalidQuantity_E));
                    qtyInput.setText("");
                } else if (prfs.getString("LANGUAGE", "").equals("ARABIC")) {
                    qtyInput.setError(getString(R.string.InvalidQuantity_A));
                    qtyInput.setText("");
                }
                return;
            }
            float quant = Float.parseFloat(qtyInput.getText().toString());
            submitButton.setEnabled(true);
            submitButton.setVisibility(View.VISIBLE);
            // With old rate ticked the price comes from rateNewInput whatever rate was passed in.
            if (oldRateCheckBox.isChecked()) {
                selectedRateOfTheItem = Double.parseDouble(rateNewInput.getText().toString());
            } else {
                selectedRateOfTheItem = Double.parseDouble(rate);
            }
            newTotal = selectedRateOfTheItem * quant * 1.0;
            tax = itemDetails[3];
            double taxSlab = Double.parseDouble(tax);
            if (taxType.equals("INCLUSIVE_TAX")) {
                newTaxValue = newTotal - 100 / (taxSlab + 100.0) * newTotal;
            } else {
                newTaxValue = newTotal * taxSlab / 100;
            }
            DecimalFormat dff = new DecimalFormat("#.00");
            dff.setRoundingMode(RoundingMode.CEILING);
            tax = dff.format(newTaxValue);
            if (!oldRateCheckBox.isChecked()) {
                if (taxType.equals("EXCLUSIVE_TAX")) {
                    newTotal += Double.parseDouble(tax);
                }
                finalTotal = String.format(getString(R.string.float2), newTotal);
                totalText = finalTotal;
                totalNewView.setText(finalTotal);
            } else {
                if (taxType.equals("EXCLUSIVE_TAX")) {
                    newTotal += Double.parseDouble(tax);
                }
                finalTotal = String.format(getString(R.string.float2), newTotal);
                totalText = finalTotal;
                totalNewView2.setText(finalTotal);
            }
        }
    }

    /**
     * Prices a listed line when both rates are in play: rateNew while old rate is ticked, rate
     * otherwise. With the box ticked it also works out total2 from the list rate. The old-rate
     * total goes to totalText and totalNewView2, and total2 is what totalNewView shows.
     */
    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    private void calculateTotalFromRates(String rate, String rateNew) {
        int quantityInt = Integer.parseInt(qtyInput.getText().toString());
        String finalTotal;
        if (spotBillCheck == 1) {
            float quant = Float.parseFloat(qtyInput.getText().toString());
            submitButton.setEnabled(true);
            submitButton.setVisibility(View.VISIBLE);
            boolean ischecked = oldRateCheckBox.isChecked();
            selectedRateOfTheItem = Double.parseDouble(rate);
            newTotal = selectedRateOfTheItem * quant * 1.0;
            tax = taxValue;
            double taxSlab = Double.parseDouble(tax);
            if (taxType.equals("INCLUSIVE_TAX")) {
                newTaxValue = newTotal - 100 / (taxSlab + 100.0) * newTotal;
            } else {
                newTaxValue = newTotal * taxSlab / 100;
            }
            Log.d(TAG, "comparingQty: tax: " + newTaxValue);
            DecimalFormat dff = new DecimalFormat("#.00");
            dff.setRoundingMode(RoundingMode.CEILING);
            tax = dff.format(newTaxValue);
            if (!oldRateCheckBox.isChecked()) {
                if (taxType.equals("EXCLUSIVE_TAX")) {
                    newTotal += Double.parseDouble(tax);
                }
                finalTotal = String.format(getString(R.string.float2), newTotal);
                totalText = finalTotal;
                totalNewView.setText(finalTotal);
            } else {
                if (taxType.equals("EXCLUSIVE_TAX")) {
                    newTotal += Double.parseDouble(tax);
                }
                finalTotal = String.format(getString(R.string.float2), newTotal);
                totalText = finalTotal;
                totalNewView2.setText(finalTotal);
            }
        } else {
            // The branches below differ in the stock limit. With negative stock enabled any
            // quantity is priced; otherwise a quantity above stockQty is cleared and nothing is
            // priced.
            int stock = Integer.parseInt(stockQty);
            // Quantities above the stock are allowed only when negative stock is enabled
            if (String.valueOf(prfs.getInt(AppConstants.NEGATIVE_STOCK_KEY, 0)).equals("1")) {
                float quant = Float.parseFloat(qtyInput.getText().toString());
                submitButton.setEnabled(true);
                submitButton.setVisibility(View.VISIBLE);
                if (oldRateCheckBox.isChecked()) {
                    selectedRateOfTheItem = Double.parseDouble(rateNew);
                } else {
                    selectedRateOfTheItem = Double.parseDouble(rate);
                }
                newTotal = selectedRateOfTheItem * quant * 1.0;
                tax = itemDetails[3];
                double taxSlab = Double.parseDouble(tax);
                Log.d(TAG, "comparingQty: taxSlab: " + taxSlab);

                if (taxType.equals("INCLUSIVE_TAX")) {
                    newTaxValue = newTotal - 100 / (taxSlab + 100.0) * newTotal;
                } else {
                    newTaxValue = newTotal * taxSlab / 100;
                }
                Log.d(TAG, "comparingQty: taxValue: " + newTaxValue);
                DecimalFormat dff = new DecimalFormat("#.00");
                dff.setRoundingMode(RoundingMode.CEILING);
                tax = dff.format(newTaxValue);
                if (oldRateCheckBox.isChecked()) {
                    double total2 = Double.parseDouble(rate) * quant * 1.0;
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        newTotal += Double.parseDouble(tax);
                        // total2 is taxed from its own list-rate amount. For example, list rate
                        // 10, old rate 8, quantity 2 and slab 5 give an old-rate total of 16 +
                        // 0.80 = 16.80 and a list-rate total of 20 + 1.00 = 21.00.
                        total2 += Double.parseDouble(dff.format(taxType.equals("INCLUSIVE_TAX") ? total2 - 100 / (taxSlab + 100.0) * total2 : taxSlab * total2 / 100));
                    }
                    totalText = String.format(getString(R.string.float2), newTotal);
                    totalNewView2.setText(totalText);
                    finalTotal = String.format(getString(R.string.float2), total2);
                } else {
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        newTotal += Double.parseDouble(tax);
                    }
                    finalTotal = String.format(getString(R.string.float2), newTotal);
                    totalText = finalTotal;
                }
            } else {
                // Same limit as in calculateTotalFromRate: clearing the quantity re-enters
                // onTextChanged with an empty field, which stops there.
                if (quantityInt > stock) {
                    if (prfs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        qtyInput.setError(getString(R.string.InvalidQuantity_E));
                        qtyInput.setText("");
                    } else if (prfs.getString("LANGUAGE", "").equals("ARABIC")) {
                        qtyInput.setError(getString(R.string.InvalidQuantity_A));
                        qtyInput.setText("");
                    }
                    return;
                }

                float quant = Float.parseFloat(qtyInput.getText().toString());
                submitButton.setEnabled(true);
                submitButton.setVisibility(View.VISIBLE);
                if (oldRateCheckBox.isChecked()) {
                    selectedRateOfTheItem = Double.parseDouble(rateNew);
                    newTotal = selectedRateOfTheItem * quant * 1.0;
                } else {
                    selectedRateOfTheItem = Double.parseDouble(rate);
                    newTotal = selectedRateOfTheItem * quant * 1.0;
                }
                tax = itemDetails[3];
                double taxSlab = Double.parseDouble(tax);
                if (taxType.equals("INCLUSIVE_TAX")) {
                    newTaxValue = newTotal - 100 / (taxSlab + 100.0) * newTotal;
                } else {
                    newTaxValue = newTotal * taxSlab / 100;
                }
                DecimalFormat dff = new DecimalFormat("#.00");
                dff.setRoundingMode(RoundingMode.CEILING);
                tax = dff.format(newTaxValue);
                if (oldRateCheckBox.isChecked()) {
                    double total2 = Double.parseDouble(rate) * quant * 1.0;
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        newTotal += Double.parseDouble(tax);
                        total2 += Double.parseDouble(tax);
                    }
                    totalText = String.format(getString(R.string.float2), newTotal);
                    totalNewView2.setText(totalText);
                    finalTotal = String.format(getString(R.string.float2), total2);
                } else {
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        newTotal += Double.parseDouble(tax);
                    }
                    finalTotal = String.format(getString(R.string.float2), newTotal);
                    totalText = finalTotal;
                }
            }
            // Reached by both non-spot branches, so totalNewView shows the list-rate total when
            // old rate is ticked and the line total otherwise.
            totalNewView.setText(finalTotal);
        }
    }

    /**
     * Reads the first stock row for the item id. The calculators use the stockQty field, while
     * submit's limit reads tvStockQty's text. With no row, both keep the previous item's values.
     */
    private void loadStockQty(String id) {
        Cursor stockCur = db.getStockLevels(id);
        if (stockCur.getCount() > 0) {
            stockCur.moveToFirst();
            stockQty = stockCur.getString(stockCur.getColumnIndex("REMAINING_STOCK"));
            openStock = stockCur.getString(stockCur.getColumnIndex("OPEN_STOCK"));
            Integer.parseInt(stockQty);
            tvStockQty.setText(stockQty);
        }
    }

    /**
     * Fills the picked item's id, unit and stock from the first row matching the typed name, all
     * on the main thread. The rate and slab come separately from LoadItemDetailsTask.
     */
    private void loadItemDetails() {
        String itemName = InputItemName.getText().toString();
        Cursor getItem = db.getItemByName(itemName);
        if (getItem.getCount() > 0) {
            getItem.moveToFirst();
            String itemName2 = getItem.getString(getItem.getColumnIndex("NAME"));
            String itemId = getItem.getString(getItem.getColumnIndex("ID"));
            String itemUnit = getItem.getString(getItem.getColumnIndex("ITEM_UNIT"));
            String unit_id = getItem.getString(getItem.getColumnIndex("ITEM_UNIT_ID"));
            String taxID = getItem.getString(getItem.getColumnIndex("ITEM_TAX"));
            Log.d("tax", taxID);
            Log.d("unitid", unit_id);

            this.itemName = itemName2;
            this.selectedItemId = itemId;
            unit = itemUnit;
            this.unitId = unit_id;
            tvUnit.setText(itemUnit);
            // txtTax shows the item's ITEM_TAX column. The slab used in calculations comes from
            // itemDetails[3].
            txtTax.setText(taxID);
            loadStockQty(itemId);
            tvUnitQty.setText(unit);
        }
        getItem.close();
    }

}
