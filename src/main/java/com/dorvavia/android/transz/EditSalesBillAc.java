/*
 * Lets a user add, change and delete the lines of the sales bill named by the static
 * DatabaseManager.lastBillNo, then finish it and open the print screen. Picking a catalogue item
 * fills its unit, stock, key, rate and tax percent, and the quantity and rate watchers price the
 * line, leaving totalText and taxAmountText for the submit click. Submit stores a catalogue line
 * through addSalesItem or, with the bill checkbox checked, a free-text spot line. Each store, edit
 * or delete ends in refreshBillItems, which rebuilds billItemList from the database. Tapping a
 * listed line opens showItemDialog, whose buttons run deleteItem, enableItemEdit and saveItemEdit
 * on that stored row.
 */
package com.dorvavia.android.transz;

import android.annotation.SuppressLint;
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

import app.db.DatabaseManager;
import app.sync.AppConstants;
import me.drakeet.support.toast.ToastCompat;

/**
 * Lint's Range check is off for the class because every cursor read passes getColumnIndex straight
 * into getString, and that check flags such reads since the index can be -1 when a column is
 * missing.
 */
@SuppressLint("Range")
public class EditSalesBillAc extends AppCompatActivity implements TextWatcher, View.OnClickListener {
    /**
     * Catalogue item name, completed from itemNameAdapter; its watcher and the submit click accept
     * only text found in itemNames.
     */
    AutoCompleteTextView itemNameInput;
    TextView itemQty1View;
    TextView itemNameTitle;
    /**
     * Free-text item name for spot lines, shown in place of the catalogue name field while
     * billCheckBox is checked.
     */
    EditText otherNameInput;
    TextView totalView;
    TextView buyingPriceLabel;
    DatabaseManager db;
    TextView totalView1;
    TextView qtyLabel;
    /**
     * Every catalogue name from getItemNames3, filled on a background thread by LoadItemNamesTask;
     * the name checks read it, so they depend on that task having finished.
     */
    String[] itemNames;
    TextView vatTextView;
    TextView totalLabel;
    /**
     * Row from getStockByItemName for the picked item, replaced by ItemDetailsTask: slot 1 is the
     * default rate, slot 2 the item key stored on a bill line, slot 3 the tax percent used for
     * pricing.
     */
    String[] itemDetails;
    TextView netAmountView;
    TextView dialogTotalView;
    String[] itemCodes;
    TextView totalAmountView;
    /**
     * Dialog field holding the bill number copied from the tapped row; the dialog's delete and
     * update calls use it rather than lastBillNo.
     */
    TextView billNoField;
    String[] taxNames;
    TextView taxNameView;
    TextView salesTextView;
    TextView newRateLabel;
    Button deleteButton;
    EditText qtyInput;
    TextView totalNewLabel;
    Button editButton;
    /**
     * Catalogue rate, seeded with the item's default rate; used for pricing and storing while
     * rateMode is CHECK_NO, and editable only while editRateCheck is checked.
     */
    EditText rateInput;
    LinearLayout newRateLayout;
    Button addButton;
    /**
     * Rate used for pricing and storing while rateMode is CHECK_YES.
     */
    EditText newRateInput;
    LinearLayout rateLayout;
    Button cancelItemButton;
    /**
     * Shows the line total priced from rateInput.
     */
    TextView totalNewView;
    LinearLayout newRateLayout2;
    AlertDialog.Builder dialogBuilder;
    /**
     * Shows the line total priced from newRateInput.
     */
    TextView totalNewNewView;
    /**
     * The dialog for the currently tapped row; deleteItem, cancelItemEdit and saveItemEdit close
     * it.
     */
    AlertDialog dialog;
    RadioButton unitRadio;
    LinearLayout salesLayout;
    TextView totalAmountText;
    RadioButton packRadio;
    TextView customerNameView;
    TextView netAmountText;
    RadioGroup unitPackGroup;
    TextView gstNoView;
    TextView vatAmountText;
    Button submitButton;
    TextView unitText;
    TextView billNoView;
    Button finishButton;
    TextView packText;
    TextView dateView;
    Button cancelButton;
    TextView packQtyView;
    TextView shopNameView;
    /**
     * rateValue, totalValue and taxValue are scratch results shared by every pricing routine; each
     * run overwrites them, so they only mean something right after a run.
     */
    double rateValue;
    TextView stockQtyView;
    TextView shopTextView;
    double totalValue;
    TextView unitQtyView;
    /**
     * While checked the screen is in spot entry: a free-text name, a spot rate and the spinner's
     * tax replace the catalogue item, and stock is not checked.
     */
    CheckBox billCheckBox;
    double taxValue;
    TextView taxView;
    /**
     * Formatted total of the last pricing run; inserts store it as the line total, so a pricing
     * run must happen before a submit.
     */
    String totalText;
    TextView unitIdText;
    TextInputLayout otherLayout;
    String unitCode;
    TextInputLayout firstLayout;
    /**
     * Return value of the last insert, only logged.
     */
    String lastInsertResult;
    TextInputLayout otherRateLayout;
    String lastUpdateResult;
    EditText otherRateInput;
    Cursor billCursor;
    CardView rateCard;
    /**
     * Holds a tax percent at the start of a pricing run and the rounded tax amount at its end;
     * inserts and updates store the end value. Example: percent "15" on a total of 200 becomes
     * "30.00" under exclusive tax.
     */
    String taxAmountText;
    LinearLayout otherTaxLayout;
    /**
     * Default rate of the picked item; restored into rateInput when editRateCheck is cleared.
     */
    String defaultRate;
    ArrayList<String> taxOptions;
    String defaultNewRate;
    /**
     * Value of the "pos" extra, handed on unchanged to the print screen.
     */
    String posValue;
    /**
     * INCLUSIVE_TAX or EXCLUSIVE_TAX from preferences; picks how tax is split from the line total.
     */
    private String taxType;
    CheckBox editRateCheck;
    /**
     * Customer id read from AppConstants at creation and written back there before the print
     * screen starts.
     */
    String sharedCustomerId;
    CheckBox newRateCheck;
    public SharedPreferences prefs;
    String itemName;
    public SharedPreferences.Editor prefsEditor;
    /**
     * ID column of the picked item; addSalesItem refuses the item when the bill already has a line
     * with this id.
     */
    String itemId;
    ArrayAdapter<String> itemNameAdapter;
    /**
     * Unit id of the picked item, stored on each catalogue line.
     */
    String unitId;
    InputMethodManager inputMethodManager;
    /**
     * REMAINING_STOCK text of the picked item; recalculateTotal parses it as a whole number.
     */
    String stockQuantity;
    /**
     * Switches rateMode between CHECK_YES and CHECK_NO.
     */
    CheckBox manualRateCheck;
    String[] otherNameList;
    String unitName;
    String[] quantities;
    /**
     * Set to DELETE or EDIT by the dialog buttons; saveItemEdit writes only on EDIT.
     */
    String actionType;
    String[] rates;
    String unitPrice;
    String[] totals;
    String[] billTotalQtys;
    TextView unitNameView;
    String[] itemIdArr;
    TextView packageQtyView;
    String[] billNoArr;
    TextView stockQtyLabel;
    String currentItemName;
    TextView rateLabel;
    Spinner taxSpinner;
    TextView totalLabelView;
    /**
     * One map per stored bill line, shared by both list adapters; refreshBillItems clears and
     * refills this same object rather than replacing it.
     */
    ArrayList<HashMap<String, String>> billItemList;
    /**
     * Current spinner entry; spot lines use it as their tax percent and store it with the line.
     */
    String selectedTax;
    TextView itemIdLabel;
    /**
     * Adapter built by refreshBillItems over billItemList; deleteItem notifies it after a delete.
     */
    BaseAdapter billAdapter;
    LinearLayout headerLayout;
    TextView itemIdLabel1;
    EditText dialogItemNameInput;
    LinearLayout headerLayout1;
    TextView itemNameLabel;
    EditText buyingPriceInput;
    LinearLayout stockQtyLayout;
    TextView itemNameLabel1;
    EditText sellingPriceInput;
    ListView billList;
    TextView itemRateLabel;
    EditText dialogQtyInput;
    ListView arabicBillList;
    TextView itemRateLabel1;
    TextView itemQtyLabel;
    TextView billNoTitle;
    String tagName = "EditSalesBillAc";
    /**
     * OPEN_STOCK text from the last stock row read; "0" until one is read.
     */
    String openStock = "0";
    /**
     * CHECK_NO prices from rateInput into totalNewView; CHECK_YES prices from newRateInput into
     * totalNewNewView.
     */
    String rateMode = "CHECK_NO";
    /**
     * Unit type stored on every line, also used as a log tag.
     */
    String unitType = "UNIT";
    String packTypeValue = "PACK";
    /**
     * The two values actionType takes.
     */
    String deleteType = "DELETE";
    String editType = "EDIT";
    String shopNameKey = "SHOP_NAME";
    /**
     * Name of the extra read into posValue.
     */
    String posKey = "pos";
    /**
     * 1 when the bill row being read has no item id, 0 otherwise; each row's map records it under
     * "spot".
     */
    int spotFlag = 0;
    /**
     * 1 while billCheckBox is checked, 0 otherwise; recalculateTotal and the quantity watcher take
     * the spot path on 1.
     */
    int taxInclusiveFlag = 0;

    /**
     * Wires the screen in a fixed order: database and preferences first, then views, then
     * listeners, then labels for the chosen language. Listeners set here may refer to views found
     * further down, which works because they run only after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bill_sales_bill);

        db = new DatabaseManager(this);
        // The database must be open before listTaxValues, refreshBillItems and the item lookups
        // run.
        db.open();

        // Every preference read on this screen, such as LANGUAGE, TAX_TYPE and ALLOW_OVER_STOCK,
        // comes from this store.
        prefs = app.util.EncryptedPreferencesKt.createEncryptedPreferences(this);
        prefsEditor = prefs.edit();
        prefsEditor.apply();
        // Without a stored value the screen prices exclusive of tax.
        taxType = prefs.getString("TAX_TYPE", "EXCLUSIVE_TAX");
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        taxSpinner = (Spinner) findViewById(R.id.sptax);
        otherTaxLayout = (LinearLayout) findViewById(R.id.llotherTax);
        stockQtyLayout = (LinearLayout) findViewById(R.id.llStockQty);
        taxOptions = new ArrayList<>();
        // Starts empty; LoadItemNamesTask adds the names and attaches it to the name field.
        itemNameAdapter = new ArrayAdapter<>(this, R.layout.item);
        // A one-element array lets the anonymous listener change the flag, since captured locals
        // must be effectively final.
        final boolean[] isHidden = {false};
        rateCard = (CardView) findViewById(R.id.cardSelectRate);
        Button hide_rate = (Button) findViewById(R.id.hide_rate);
        //for showing and hiding the actual cardview
        hide_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips isHidden and the card's visibility together, so the two stay in
                // step.
                if (isHidden[0] == false) {
                    isHidden[0] = true;
                    rateCard.setVisibility(View.GONE);
                    hide_rate.setText("Hide");
                } else {
                    isHidden[0] = false;
                    rateCard.setVisibility(View.VISIBLE);
                    hide_rate.setText("Show All");
                }
            }
        });
        // Spinner entries are the tax values from the database; the selected one becomes
        // selectedTax.
        taxNames = db.listTaxValues();
        ArrayAdapter<String> taxAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, taxNames);
        taxSpinner.setAdapter(taxAdapter);
        taxOptions.add("15");
        taxOptions.add("5");
        taxOptions.add("10");
        taxOptions.add("18");
        taxOptions.add("28");
        taxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This method is called when an item is selected from the Spinner
                String selectedTax = parent.getItemAtPosition(position).toString();
                // The local of the same name shadows the field, so the field is reached through
                // the outer instance.
                EditSalesBillAc.this.selectedTax = selectedTax;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // This method is called when nothing is selected
            }
        });

        billCheckBox = (CheckBox) findViewById(R.id.checkbox_bill);
        otherLayout = (TextInputLayout) findViewById(R.id.ll_other);
        otherRateLayout = (TextInputLayout) findViewById(R.id.ll_otherrate);
        otherRateInput = (EditText) findViewById(R.id.other_rate);
        firstLayout = (TextInputLayout) findViewById(R.id.first);
        otherNameInput = (EditText) findViewById(R.id.other_name);
        // Kept so the finish click can write the same id back to AppConstants.customerId.
        sharedCustomerId = AppConstants.customerId;
        // May be null when the intent has no extras; it is only read behind hasExtra checks.
        Bundle extras = getIntent().getExtras();
        billItemList = new ArrayList<HashMap<String, String>>();
        billList = (ListView) findViewById(R.id.list_e);
        arabicBillList = (ListView) findViewById(R.id.list_a);
        totalNewView = (TextView) findViewById(R.id.total_new);
        totalNewNewView = (TextView) findViewById(R.id.total_new_New);
        totalAmountText = (TextView) findViewById(R.id.total_amount);
        netAmountText = (TextView) findViewById(R.id.net_amount);
        vatAmountText = (TextView) findViewById(R.id.vat_amount);
        unitRadio = (RadioButton) findViewById(R.id.radioUnit);
        packRadio = (RadioButton) findViewById(R.id.radioPack);
        unitPackGroup = (RadioGroup) findViewById(R.id.radioGUnitPack);
        unitPackGroup.setVisibility(View.GONE);
        unitText = (TextView) findViewById(R.id.tvUnit);
        unitIdText = (TextView) findViewById(R.id.tvUnitId);
        packText = (TextView) findViewById(R.id.tvPack);
        stockQtyView = (TextView) findViewById(R.id.tvStockQty);
        packQtyView = (TextView) findViewById(R.id.tvPackQty);
        unitQtyView = (TextView) findViewById(R.id.tvUnitQty);
        taxView = (TextView) findViewById(R.id.tvTax);
        shopNameView = (TextView) findViewById(R.id.textShop);
        shopTextView = (TextView) findViewById(R.id.text_Shop);
        qtyInput = (EditText) findViewById(R.id.qty);
        rateInput = (EditText) findViewById(R.id.rate);
        newRateInput = (EditText) findViewById(R.id.rate_new);
        manualRateCheck = (CheckBox) findViewById(R.id.checkButton);

        // refreshBillItems reads prefs, db, both lists and the total views, so those must be
        // assigned above this call. Without a bill_num extra, lastBillNo keeps whatever value it
        // already had.
        if (getIntent().hasExtra("bill_num")) {
            DatabaseManager.lastBillNo = getIntent().getExtras().getString("bill_num");
            refreshBillItems();
        }
        String shopName = "";
        if (getIntent().hasExtra("shop_name")) {
            shopName = extras.getString("shop_name");

        }
        if (getIntent().hasExtra(posKey)) {
            // Passed unchanged to the print screen by the finish click.
            posValue = extras.getString(posKey);
            Log.d(tagName, "onCreate: pos: " + posKey);
        }

        // All five slots stay null until ItemDetailsTask replaces the array, so pricing that
        // parses slot 3 before an item is picked throws.
        itemDetails = new String[5];
        itemCodes = new String[10];

        shopTextView.setText(shopName);
        // Both rate fields start locked; editRateCheck unlocks rateInput and newRateCheck unlocks
        // newRateInput.
        rateInput.setEnabled(false);
        newRateInput.setEnabled(false);

        // Ticking switches to CHECK_YES and prices the line once from newRateInput; unticking
        // returns to CHECK_NO.
        manualRateCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (manualRateCheck.isChecked()) {
                        // editRateCheck and newRateCheck are found later in onCreate, which works
                        // because this body runs only on a tap.
                        editRateCheck.setVisibility(View.GONE);
                        newRateCheck.setVisibility(View.GONE);
                        rateMode = "CHECK_YES";
                        Log.d("check","CHECK_YES");
                        float qtyFloat;
                        // An empty quantity throws here and drops to the catch, after rateMode has
                        // already changed to CHECK_YES.
                        qtyFloat = Float.parseFloat(qtyInput.getText().toString());
                        submitButton.setEnabled(true);
                        submitButton.setVisibility(View.VISIBLE);
                        rateValue = Double.parseDouble(newRateInput.getText().toString());
                        totalValue = rateValue * qtyFloat * 1;
                        taxAmountText = itemDetails[3];
                        double taxPercent = Double.parseDouble(taxAmountText);
                        if (taxType.equals("INCLUSIVE_TAX")) {
                            // Inclusive: the tax is the part of the total above its pre-tax value.
                            // Example: total 100 at 15 percent gives 100 minus 100 times 100/115,
                            // about 13.0435, and the total stays 100.
                            taxValue = totalValue - (100 / (taxPercent + 100)) * totalValue;
                        } else {
                            // Exclusive: the tax is the percent of the total. Example: total 100
                            // at 15 percent gives 15.
                            taxValue = (totalValue * taxPercent) / 100;
                        }

                        DecimalFormat df = new DecimalFormat("#.00");
                        // CEILING rounds the tax up to two decimals, so 13.0435 becomes "13.05".
                        // Values under one print with no leading digit, like ".50", which
                        // parseDouble still reads.
                        df.setRoundingMode(RoundingMode.CEILING);
                        taxAmountText = String.valueOf(df.format(taxValue));

                        // Only the rounded tax is added, so the total matches the tax stored with
                        // the line: 100 plus 15.00 gives 115.
                        if (taxType.equals("EXCLUSIVE_TAX")) {
                            totalValue = totalValue + Double.parseDouble(taxAmountText);
                        }

                        // The float2 string resource supplies the display format.
                        totalText = String.format(getString(R.string.float2), totalValue);
                        totalNewNewView.setText(totalText);
                    } else if (!manualRateCheck.isChecked()) {
                        newRateCheck.setVisibility(View.GONE);
                        editRateCheck.setVisibility(View.VISIBLE);
                        rateMode = "CHECK_NO";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        editRateCheck = (CheckBox) findViewById(R.id.checkbox);
        // The checkeditrate preference decides whether the catalogue rate starts editable.
        if (prefs.getString("checkeditrate", "").equals("1")) {
            editRateCheck.setChecked(true);
            rateInput.setEnabled(true);

        } else {
            editRateCheck.setChecked(false);
            rateInput.setEnabled(false);
        }

        newRateCheck = (CheckBox) findViewById(R.id.checkbox_new);
        // Hidden from the start; both branches of the manual-rate listener also set it to GONE.
        newRateCheck.setVisibility(View.GONE);
        customerNameView = (TextView) findViewById(R.id.customer_name);
        gstNoView = (TextView) findViewById(R.id.gst_no);
        billNoView = (TextView) findViewById(R.id.bill_no);
        dateView = (TextView) findViewById(R.id.date);
        headerLayout = (LinearLayout) findViewById(R.id.header);
        headerLayout1 = (LinearLayout) findViewById(R.id.header1);
        arabicBillList = (ListView) findViewById(R.id.list_a);
        itemNameInput = (AutoCompleteTextView) findViewById(R.id.items);
        billCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (billCheckBox.isChecked()) {

                    // The spinner can be changed only when TAX_MODIFY is "1"; otherwise spot lines
                    // use whatever entry it already shows.
                    if (prefs.getString("TAX_MODIFY", "").equals("1")) {
                        taxSpinner.setEnabled(true);
                    } else {
                        taxSpinner.setEnabled(false);
                    }

                    // Spot entry: the catalogue name, manual-rate switch, rate card and stock row
                    // are hidden, and the free-text name, spot rate and tax spinner are shown.
                    taxInclusiveFlag = 1;
                    firstLayout.setVisibility(View.GONE);
                    otherLayout.setVisibility(View.VISIBLE);
                    manualRateCheck.setVisibility(View.GONE);
                    rateCard.setVisibility(View.GONE);
                    otherRateLayout.setVisibility(View.VISIBLE);
                    otherTaxLayout.setVisibility(View.VISIBLE);
                    stockQtyLayout.setVisibility(View.GONE);
                } else {
                    // Back to catalogue entry: the same views are swapped back.
                    taxInclusiveFlag = 0;
                    stockQtyLayout.setVisibility(View.VISIBLE);
                    otherRateLayout.setVisibility(View.GONE);
                    manualRateCheck.setVisibility(View.VISIBLE);
                    firstLayout.setVisibility(View.VISIBLE);
                    otherTaxLayout.setVisibility(View.GONE);
                    otherLayout.setVisibility(View.GONE);
                    rateCard.setVisibility(View.VISIBLE);
                }
            }
        });
        // Loads itemNames off the main thread; the autocomplete offers no suggestions until it
        // finishes.
        new EditSalesBillAc.LoadItemNamesTask(this).execute();
        itemNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text clears the error so the field can be retyped; anything else must
                // match a catalogue name exactly.
                if (itemNameInput.getText().toString().isEmpty() || Arrays.asList(itemNames).contains(itemNameInput.getText().toString())) {
                    itemNameInput.setError(null);
                } else {
                    itemNameInput.setError("invalid");
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        qtyInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter or the keyboard's Done action submits the line. Returning false leaves the
                // event unconsumed.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    // Call the onClick method when submit button is pressed from edittext keyboard
                    submitButton.performClick();
                }

                return false;
            }
        });

        rateInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Same submit shortcut as for the quantity field.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    submitButton.performClick();
                }

                return false;
            }
        });

        otherRateInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Same submit shortcut, for the spot rate.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    submitButton.performClick();
                }

                return false;
            }
        });

        // Reprices a spot line whenever the spot rate changes. It stores totalText and
        // taxAmountText for submit but puts the total in no view.
        otherRateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("ONTEXT", "YES");
                // Names shorter than two characters disable submit until a later watcher run
                // enables it again.
                if (otherNameInput.getText().toString().length() < 2) {
                    //product Name validation
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        otherNameInput.setError("Enter Item Name");
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        otherNameInput.setError(getString(R.string.Selectitemfromlist__A));
                    }
                    submitButton.setEnabled(false);
                } else {
                    // With no quantity yet there is nothing to price; only a log line is written.
                    if (qtyInput.getText().toString().equals(""))
                        Log.d(getString(R.string.DDD_E), getString(R.string.DDD_E));
                    else {
                        float qty = Float.parseFloat(qtyInput.getText().toString());
                        // Submit is enabled as soon as a name of two or more characters and a
                        // quantity exist, even before the rate passes the checks below.
                        submitButton.setEnabled(true);
                        submitButton.setVisibility(View.VISIBLE);
                        //rate validation as string
                        if (otherRateInput.getText().toString().isEmpty()) {
                            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                otherNameInput.setError(getString(R.string.EnterRate_E));
                                totalNewNewView.setText("");
                            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                otherNameInput.setError(getString(R.string.EnterRate_A));
                                totalNewNewView.setText("");
                            }
                        } else if (otherRateInput.getText().toString().equals("0")) {
                            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                otherRateInput.setError(getString(R.string.EnterRate_E));
                                totalNewNewView.setText("");
                            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                otherRateInput.setError(getString(R.string.EnterRate_A));
                                totalNewNewView.setText("");
                            }
                        } else {
                            // Priced from the spot rate and the spinner's selectedTax rather than
                            // an item's tax slot.
                            rateValue = Double.parseDouble(otherRateInput.getText().toString());
                            totalValue = rateValue * qty;

                            taxAmountText = selectedTax;
                            double taxPercent = Double.parseDouble(taxAmountText);
                            if (taxType.equals("INCLUSIVE_TAX")) {
                                taxValue = totalValue - (100 / (taxPercent + 100)) * totalValue;
                            } else {
                                taxValue = (totalValue * taxPercent) / 100;
                            }
                            DecimalFormat df = new DecimalFormat("#.00");
                            df.setRoundingMode(RoundingMode.CEILING);
                            taxAmountText = String.valueOf(df.format(taxValue));
                            if (taxType.equals("EXCLUSIVE_TAX")) {
                                totalValue = totalValue + Double.parseDouble(taxAmountText);
                            }

                            totalText = String.format(getString(R.string.float2), totalValue);
                        }
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        newRateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //New Rate Text Change Listener- updating the total value in total_new_New

                Log.d("ONTEXT", "YES");
                // Reprices from newRateInput into totalNewNewView, using the picked item's tax
                // percent in itemDetails slot 3.
                if (itemNameInput.getText().toString().length() < 2) {
                    //product Name validation
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        itemNameInput.setError(getString(R.string.Selectitemfromlist__E));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        itemNameInput.setError(getString(R.string.Selectitemfromlist__A));
                    }
                    submitButton.setEnabled(false);
                } else {
                    // Without a quantity only a log line is written.
                    if (qtyInput.getText().toString().equals(""))
                        Log.d(getString(R.string.DDD_E), getString(R.string.DDD_E));
                    else {
                        float qty = Float.parseFloat(qtyInput.getText().toString());
                        submitButton.setEnabled(true);
                        submitButton.setVisibility(View.VISIBLE);
                        //rate validation as string
                        if (newRateInput.getText().toString().isEmpty()) {
                            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                newRateInput.setError(getString(R.string.EnterRate_E));
                                totalNewNewView.setText("");
                            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                newRateInput.setError(getString(R.string.EnterRate_A));
                                totalNewNewView.setText("");
                            }
                        } else if (newRateInput.getText().toString().equals("0")) {
                            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                newRateInput.setError(getString(R.string.EnterRate_E));
                                totalNewNewView.setText("");
                            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                newRateInput.setError(getString(R.string.EnterRate_A));
                                totalNewNewView.setText("");
                            }
                        } else {
                            // Same arithmetic as the manual-rate listener; totalText and
                            // taxAmountText are left for submit.
                            rateValue = Double.parseDouble(newRateInput.getText().toString());
                            totalValue = rateValue * qty;

                            taxAmountText = itemDetails[3];
                            double taxPercent = Double.parseDouble(taxAmountText);
                            if (taxType.equals("INCLUSIVE_TAX")) {
                                taxValue = totalValue - (100 / (taxPercent + 100)) * totalValue;
                            } else {
                                taxValue = (totalValue * taxPercent) / 100;
                            }
                            DecimalFormat df = new DecimalFormat("#.00");
                            df.setRoundingMode(RoundingMode.CEILING);
                            taxAmountText = String.valueOf(df.format(taxValue));
                            if (taxType.equals("EXCLUSIVE_TAX")) {
                                totalValue = totalValue + Double.parseDouble(taxAmountText);
                            }

                            totalText = String.format(getString(R.string.float2), totalValue);
                            totalNewNewView.setText(totalText);
                        }
                    }
                }

            }
        });

        // Reprices from rateInput into totalNewView. It also fires when ItemDetailsTask writes the
        // default rate, so a quantity already typed is priced at once.
        rateInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //TextWatcher for the Old Rate Edittext_Auto Checking and Updating Total value in total_new on value change

                if (itemNameInput.getText().toString().length() < 2) {
                    //product Name validation
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        itemNameInput.setError(getString(R.string.Selectitemfromlist__E));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        itemNameInput.setError(getString(R.string.Selectitemfromlist__A));
                    }
                    submitButton.setEnabled(false);
                } else {
                    if (qtyInput.getText().toString().equals(""))
                        Log.d(getString(R.string.DDD_E), getString(R.string.DDD_E));
                    else {
                        float qty = Float.parseFloat(qtyInput.getText().toString());
                        submitButton.setEnabled(true);
                        submitButton.setVisibility(View.VISIBLE);
                        //rate validation as string
                        if (rateInput.getText().toString().isEmpty()) {
                            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                rateInput.setError(getString(R.string.EnterRate_E));
                            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                rateInput.setError(getString(R.string.EnterRate_A));
                            }
                        } else if (rateInput.getText().toString().equals("0")) {
                            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                rateInput.setError(getString(R.string.EnterRate_E));
                            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                rateInput.setError(getString(R.string.EnterRate_A));
                            }
                        } else {
                            // Same arithmetic as the manual-rate listener, with rateInput as the
                            // rate.
                            rateValue = Double.parseDouble(rateInput.getText().toString());
                            totalValue = rateValue * qty;

                            taxAmountText = itemDetails[3];
                            double taxPercent = Double.parseDouble(taxAmountText);
                            if (taxType.equals("INCLUSIVE_TAX")) {
                                taxValue = totalValue - (100 / (taxPercent + 100)) * totalValue;
                            } else {
                                taxValue = (totalValue * taxPercent) / 100;
                            }
                            DecimalFormat df = new DecimalFormat("#.00");
                            df.setRoundingMode(RoundingMode.CEILING);
                            taxAmountText = String.valueOf(df.format(taxValue));
                            if (taxType.equals("EXCLUSIVE_TAX")) {
                                totalValue = totalValue + Double.parseDouble(taxAmountText);
                            }

                            totalText = String.format(getString(R.string.float2), totalValue);
                            totalNewView.setText(totalText);
                        }
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Found again; it is the same view bound earlier.
        totalNewView = (TextView) findViewById(R.id.total_new);
        submitButton = (Button) findViewById(R.id.submit);
        finishButton = (Button) findViewById(R.id.finish);
        cancelButton = (Button) findViewById(R.id.cancel);
        // The activity's onClick handles submit and finish; cancel has no branch there.
        submitButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        finishButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(this);

        unitNameView = (TextView) findViewById(R.id.txt_UnitName);
        taxNameView = (TextView) findViewById(R.id.txt_TaxName);
        taxNameView.setVisibility(View.GONE);
        packageQtyView = (TextView) findViewById(R.id.txt_PackageQty);
        stockQtyLabel = (TextView) findViewById(R.id.txt_StockQty);
        rateLabel = (TextView) findViewById(R.id.txtRate);
        totalLabelView = (TextView) findViewById(R.id.txtTotal);
        totalNewLabel = (TextView) findViewById(R.id.txtTotal_new);
        newRateLayout = (LinearLayout) findViewById(R.id.llRate_new);
        newRateLayout.setVisibility(View.GONE);
        newRateLabel = (TextView) findViewById(R.id.txtRate_new);
        rateLayout = (LinearLayout) findViewById(R.id.llRate);
        rateLayout.setVisibility(View.VISIBLE);
        newRateLayout2 = (LinearLayout) findViewById(R.id.llRate_New);
        newRateLayout2.setVisibility(View.VISIBLE);
        itemIdLabel = (TextView) findViewById(R.id.item_ID);
        itemIdLabel1 = (TextView) findViewById(R.id.item_ID1);
        itemNameLabel = (TextView) findViewById(R.id.item_name);
        itemNameLabel1 = (TextView) findViewById(R.id.item_name1);
        itemRateLabel = (TextView) findViewById(R.id.item_rate);
        itemRateLabel1 = (TextView) findViewById(R.id.item_rate1);
        itemQtyLabel = (TextView) findViewById(R.id.item_qty);
        itemQty1View = (TextView) findViewById(R.id.item_qty1);
        totalView = (TextView) findViewById(R.id.total);
        totalView1 = (TextView) findViewById(R.id.total1);
        vatTextView = (TextView) findViewById(R.id.vat_text);
        netAmountView = (TextView) findViewById(R.id.txt_NetAmount);
        totalAmountView = (TextView) findViewById(R.id.txt_TotalAmount);

        // Only ENGLISH and ARABIC set labels and pick a list; with any other LANGUAGE value the
        // layout's own texts and visibilities remain.
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            headerLayout.setVisibility(View.VISIBLE);
            headerLayout1.setVisibility(View.GONE);
            billList.setVisibility(View.VISIBLE);
            arabicBillList.setVisibility(View.GONE);
            shopNameView.setText(R.string.shop_name);
            itemNameInput.setHint(R.string.type_item_name);
            unitNameView.setText(R.string.unit);
            taxNameView.setText(R.string.tax);

            packageQtyView.setText(R.string.package_qty);
            stockQtyLabel.setText(R.string.stock_qty);
            qtyInput.setHint(R.string.quantity);
            rateLabel.setText(R.string.rate);
            totalLabelView.setText(R.string.total_bill);
            totalNewLabel.setText(R.string.total_bill);
            itemIdLabel.setText(R.string.id);
            itemNameLabel.setText(R.string.item);
            itemRateLabel.setText("Rate");
            itemQtyLabel.setText(R.string.qty);
            totalView.setText(R.string.total);
            vatTextView.setText(R.string.vat_bill);
            netAmountView.setText(R.string.englishnetamount);
            totalAmountView.setText("Taxable:");
            cancelButton.setText(R.string.cancel);
            finishButton.setText(R.string.finish);
            submitButton.setText("Add Item");
            newRateLabel.setText("Old Rate:");
        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            headerLayout1.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.GONE);
            billList.setVisibility(View.GONE);
            arabicBillList.setVisibility(View.VISIBLE);
            shopNameView.setText(R.string.s_name);
            itemNameInput.setHint(R.string.i_name);
            unitNameView.setText(R.string.u_name_arabic);
            taxNameView.setText(R.string.tax_arabic);
            packageQtyView.setText(R.string.package_qty_arabic);
            stockQtyLabel.setText(R.string.stock_qty_arabic);
            qtyInput.setHint(R.string.qty_arabic);
            netAmountView.setText(R.string.arabicnetamount);
            rateLabel.setText(R.string.rate_arabic);
            totalLabelView.setText(R.string.total_arabic);
            totalNewLabel.setText(R.string.total_arabic);
            itemIdLabel1.setText(R.string.item_id_arabic);
            itemNameLabel1.setText(R.string.item_name_arabic);
            itemRateLabel1.setText(R.string.item_rate_arabic);
            itemQty1View.setText(R.string.item_qty_arabic);
            totalView1.setText(R.string.rate_arabic);
            vatTextView.setText(R.string.vat_arabic);
            totalAmountView.setText(R.string.total_amount_arabic);
            cancelButton.setText(R.string.cancel_arabic);
            finishButton.setText(R.string.finish_arabic);
            submitButton.setText(R.string.sbmit_arabic);
            newRateLabel.setText("معدل القديم");
        }

        itemNameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Two lookups for one pick: ItemDetailsTask loads the rate, key and tax percent in
                // the background, while loadItemDetails fills item id, unit and stock at once.
                // Pricing that needs the tax percent works only after the task's result arrives.
                new EditSalesBillAc.ItemDetailsTask(EditSalesBillAc.this).execute(itemNameInput.getText().toString());
                loadItemDetails();
            }
        });

        // The activity's own onTextChanged prices the line on each quantity change.
        qtyInput.addTextChangedListener(this);


        newRateCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newRateCheck.isChecked()) newRateInput.setEnabled(true);
                else {
                    newRateInput.setEnabled(false);
                    newRateInput.setText(defaultNewRate);
                }
            }
        });

        editRateCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the box relocks the rate and restores defaultRate, which fires the rate
                // watcher again.
                if (editRateCheck.isChecked()) rateInput.setEnabled(true);
                else {
                    rateInput.setEnabled(false);
                    rateInput.setText(defaultRate);
                }
            }
        });


    }

    /**
     * Runs on LoadItemNamesTask's background thread; it stores the names in itemNames as well as
     * returning them.
     */
    private String[] loadItemNames() {
        itemNames =
                db.getItemNames3();
        return itemNames;
    }

    /**
     * Reads the stock row for an item id and shows its remaining stock. With no row,
     * stockQuantity, openStock and the stock view keep their earlier values.
     */
    private void loadStockQuantity(String itemId) {
        Cursor cursor = db.getStockLevels(itemId);
        if (cursor.getCount() > 0) {
            // Only the first row is used.
            cursor.moveToFirst();
            stockQuantity = cursor.getString(cursor.getColumnIndex("REMAINING_STOCK"));
            openStock = cursor.getString(cursor.getColumnIndex("OPEN_STOCK"));
            Integer.parseInt(stockQuantity);
            stockQtyView.setText(stockQuantity);
        }
    }

    /**
     * Looks up the typed name in the catalogue, copies its name, id, unit and unit id into fields,
     * shows unit and tax, then loads stock. Nothing changes when the name matches no row.
     */
    private void loadItemDetails() {
        String name = itemNameInput.getText().toString();
        Cursor cursor =
                db.getItemByName(name);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            itemName = cursor.getString(cursor.getColumnIndex("NAME"));
            itemId = cursor.getString(cursor.getColumnIndex("ID"));
            unitName = cursor.getString(cursor.getColumnIndex("ITEM_UNIT"));
            unitId = cursor.getString(cursor.getColumnIndex("ITEM_UNIT_ID"));
            String taxAmount = cursor.getString(cursor.getColumnIndex("ITEM_TAX"));
            Log.d("tax", taxAmount);
            Log.d("unitid", unitId);
            unitText.setText(unitName);
            taxView.setText(taxAmount);
            // Must follow the assignment of itemId, since the stock lookup is by id.
            loadStockQuantity(itemId);
            unitQtyView.setText(unitName);
        }
    }

    /**
     * Removes a tapped line from the stored bill, then rebuilds the list. The row's spot value
     * picks the delete: "0" means a catalogue line removed by item key, anything else a spot line
     * removed by its name.
     */
    private void deleteItem(TextView itemIdTextView, int position, View view) {
        actionType = deleteType;
        // The spot value comes from the row's "spot" map entry, bound into its spotbillvalue view.
        if (itemIdTextView.getText().toString().equals("0")) {
            // A local itemDetails: the field stays the item picked in the entry form.
            String[] itemDetails = db.getStockByItemName(dialogItemNameInput.getText().toString());
            String result10 = db.deleteBillItem(
                    billNoField.getText().toString(),
                    itemDetails[2]
            );
            Log.d(deleteType, result10);
        } else {
            db.deleteBillItemByOtherName(
                    billNoField.getText().toString(),
                    dialogItemNameInput.getText().toString()
            );
        }
        Log.d("addItem", "onClick: ");
        // With a single entry, index 0 is removed whatever position was passed. This local removal
        // is superseded by refreshBillItems, which rebuilds the list from the database.
        if (billItemList.size() == 1) {
            billItemList.remove(0);
        } else {
            billItemList.remove(position);
        }
        Log.d("addItem", "onClick: items: " + billItemList.toString());

        // Clearing billNoField is harmless here because refreshBillItems reads lastBillNo.
        dialogItemNameInput.setText("");
        buyingPriceInput.setText("");
        dialogQtyInput.setText("");
        dialogTotalView.setText("");
        billNoField.setText("");

        refreshBillItems();
        // When the bill still has rows, refreshBillItems has already bound a fresh adapter; when
        // it has none, the old adapter is kept and shows the now empty billItemList.
        billAdapter.notifyDataSetChanged();
        billList.setAdapter(billAdapter);
        dialog.dismiss();

        // An empty bill has nothing to finish, so the finish button is hidden.
        if (billItemList != null) {
            if (billItemList.size() == 0) {
                finishButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unlocks price and quantity and shows the Save button. taxAmountText starts as the row's
     * stored tax; each edit recomputes the dialog total with the tax slab stored for that bill
     * row, which leaves taxAmountText as the rounded tax for saveItemEdit. While the other field
     * is empty an edit waits for it (Save asks for it).
     */
    private void enableItemEdit(TextView itemIdTextView, View view) {
        // Marks the dialog so saveItemEdit writes an update.
        actionType = editType;
        // Finds the stored row: catalogue rows by bill number and item key, spot rows by bill
        // number and name.
        Cursor billRow = itemIdTextView.getText().toString().equals("0") ? db.getBillItems(billNoField.getText().toString(), db.getStockByItemName(dialogItemNameInput.getText().toString())[2]) : db.queryBillItems(billNoField.getText().toString(), dialogItemNameInput.getText().toString());
        // With no row found, taxAmountText keeps whatever the last pricing run left.
        if (billRow.moveToFirst()) taxAmountText = billRow.getString(billRow.getColumnIndex("TAX_AMOUNT"));
        billRow.close();
        addButton.setVisibility(View.VISIBLE);
        buyingPriceInput.setEnabled(true);
        dialogQtyInput.setEnabled(true);

        // Each Edit tap adds another pair of watchers to the same dialog fields; every one of them
        // computes the same total.
        buyingPriceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (buyingPriceInput.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        buyingPriceInput.setError(getString(R.string.EnterSellingprice_E));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        buyingPriceInput.setError(getString(R.string.EnterSellingprice_A));
                    }
                } else {
                    // A price of exactly "0" is flagged; other values reprice once the quantity is
                    // non-empty.
                    if (buyingPriceInput.getText().toString().equals("0")) {
                        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                            buyingPriceInput.setError(getString(R.string.EnterSellingprice_E));
                        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                            buyingPriceInput.setError(getString(R.string.EnterSellingprice_A));
                        }
                    } else if (!dialogQtyInput.getText().toString().isEmpty()) {
                        // Example: price 50 and quantity 2 give 100; a 15 percent slab then gives
                        // tax 15.00 and total 115.00 under EXCLUSIVE_TAX, or tax 13.05 and total
                        // 100.00 under INCLUSIVE_TAX.
                        Double rate = Double.parseDouble(buyingPriceInput.getText().toString());
                        Double qty = Double.parseDouble(dialogQtyInput.getText().toString()) * 1;
                        unitPrice = String.valueOf(qty);
                        Log.d(packTypeValue, unitPrice);
                        totalValue = rate * qty;

                        // The tax percent comes from the stored bill row, not from the item
                        // master. Catalogue rows are matched by item key, free-text rows by name.
                        // The catalogue lookup keeps a local itemDetails, not the form's.
                        if (itemIdTextView.getText().toString().equals("0")) {
                            Log.d(tagName, "onTextChanged: sellPrice: isSpotItem: true");
                            String[] itemDetails = db.getStockByItemName(dialogItemNameInput.getText().toString());
                            taxAmountText = db.getBillTaxSlab(billNoField.getText().toString(), itemDetails[2]);
                        } else {
                            Log.d(tagName, "onTextChanged: sellPrice: isSpotItem: false");
                            taxAmountText = db.getBillItemTaxSlab(billNoField.getText().toString(), dialogItemNameInput.getText().toString());
                        }

                        // The slab from the bill row is a percent; after the rounding below,
                        // taxAmountText holds the tax amount instead.
                        double percentage = Double.parseDouble(taxAmountText);
                        if (taxType.equals("INCLUSIVE_TAX")) {
                            taxValue = totalValue - (100 / (percentage + 100)) * totalValue;
                        } else {
                            taxValue = (totalValue * percentage) / 100;
                        }
                        DecimalFormat df = new DecimalFormat("#.00");
                        df.setRoundingMode(RoundingMode.CEILING);
                        taxAmountText = String.valueOf(df.format(taxValue));
                        if (taxType.equals("EXCLUSIVE_TAX")) {
                            totalValue = totalValue + Double.parseDouble(taxAmountText);
                        }

                        String totalText = String.format(getString(R.string.float2), totalValue);
                        dialogTotalView.setText(totalText);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Mirrors the price watcher for the quantity, so the dialog total follows whichever field
        // changes.
        dialogQtyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (dialogQtyInput.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        dialogQtyInput.setError(getString(R.string.EnterQuantity_E));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        dialogQtyInput.setError(getString(R.string.EnterQuantity_A));
                    }
                } else {
                    if (dialogQtyInput.getText().toString().equals("0")) {
                        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                            dialogQtyInput.setError(getString(R.string.EnterQuantity_E));
                        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                            dialogQtyInput.setError(getString(R.string.EnterQuantity_A));
                        }
                    } else if (!buyingPriceInput.getText().toString().isEmpty()) {
                        // Same pricing as the price watcher.
                        Double rate = Double.parseDouble(buyingPriceInput.getText().toString());
                        Double qty = Double.parseDouble(dialogQtyInput.getText().toString()) * 1;
                        unitPrice = String.valueOf(qty);
                        Log.d(packTypeValue, unitPrice);
                        totalValue = rate * qty;

                        if (itemIdTextView.getText().toString().equals("0")) {
                            Log.d(tagName, "onTextChanged: sellPrice: isSpotItem: true");
                            String[] itemDetails = db.getStockByItemName(dialogItemNameInput.getText().toString());
                            taxAmountText = db.getBillTaxSlab(billNoField.getText().toString(), itemDetails[2]);
                        } else {
                            Log.d(tagName, "onTextChanged: sellPrice: isSpotItem: false");
                            taxAmountText = db.getBillItemTaxSlab(billNoField.getText().toString(), dialogItemNameInput.getText().toString());
                        }

                        double percentage = Double.parseDouble(taxAmountText);
                        if (taxType.equals("INCLUSIVE_TAX")) {
                            taxValue = totalValue - (100 / (percentage + 100)) * totalValue;
                        } else {
                            taxValue = (totalValue * percentage) / 100;
                        }
                        DecimalFormat df = new DecimalFormat("#.00");
                        df.setRoundingMode(RoundingMode.CEILING);
                        taxAmountText = String.valueOf(df.format(taxValue));
                        if (taxType.equals("EXCLUSIVE_TAX")) {
                            totalValue = totalValue + Double.parseDouble(taxAmountText);
                        }

                        String totalText = String.format(getString(R.string.float2), totalValue);
                        dialogTotalView.setText(totalText);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Closes the dialog without writing anything; an edit already typed is dropped.
     */
    private void cancelItemEdit(View view) {
        dialog.dismiss();
    }

    /**
     * Writes an edited line back. The Add button that calls it is shown only by enableItemEdit,
     * which sets actionType to EDIT first.
     */
    private void saveItemEdit(TextView itemIdTextView, View view) {
        if (actionType.equals(deleteType) == false) {
            if (actionType.equals(editType)) {
                // Each check returns at the first bad field and leaves the dialog open for
                // correction.
                if (buyingPriceInput.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        buyingPriceInput.setError(getString(R.string.EnterBuyingPrice_E));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        buyingPriceInput.setError(getString(R.string.EnterBuyingPrice_A));
                    }
                    return;
                } else if (buyingPriceInput.getText().toString().equals("0")) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        buyingPriceInput.setError(getString(R.string.EnterBuyingPrice_E));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        buyingPriceInput.setError(getString(R.string.EnterBuyingPrice_A));
                    }
                    return;
                } else if (dialogQtyInput.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        dialogQtyInput.setError(getString(R.string.EnterQty_E));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        dialogQtyInput.setError(getString(R.string.EnterQty_A));
                    }
                    return;
                } else if (dialogQtyInput.getText().toString().equals("0")) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        dialogQtyInput.setError(getString(R.string.EnterQuantity_E));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        dialogQtyInput.setError(getString(R.string.EnterQuantity_A));
                    }
                    return;
                }
                // taxAmountText and the dialog total hold the row's own values, or what the last
                // watcher run made of them. The row is found by its own item name.
                Log.d(tagName, "onClickItem: tax: " + taxAmountText);
                // Catalogue rows are updated by the item key looked up from the dialog name, spot
                // rows by the name itself; both store the dialog's price, quantity, total and
                // taxAmountText.
                if (itemIdTextView.getText().toString().equals("0")) {
                    String result = db.updateBillItemTax(
                            billNoField.getText().toString(),
                            buyingPriceInput.getText().toString(),
                            dialogQtyInput.getText().toString(),
                            dialogTotalView.getText().toString(),
                            taxAmountText,
                            db.getStockByItemName(dialogItemNameInput.getText().toString())[2]
                    );
                    Log.d(tagName, result);
                } else {
                    db.updateBillItem(
                            billNoField.getText().toString(),
                            buyingPriceInput.getText().toString(),
                            dialogQtyInput.getText().toString(),
                            dialogTotalView.getText().toString(),
                            taxAmountText,
                            dialogItemNameInput.getText().toString()
                    );
                }

                billCursor = db.getBillItemsOrdered(DatabaseManager.lastBillNo);
                // Reloads the list so the edited line and the bill figures appear.
                refreshBillItems();
            } else {
                // An actionType other than DELETE or EDIT leaves the dialog open.
                return;
            }
        }
        // Reached after a successful update, or at once when actionType is DELETE.
        dialog.dismiss();
    }

    /**
     * Opens the edit and delete dialog for a tapped list row. Its fields are seeded from the row's
     * own views, and the buttons get the row's spot view and position so later calls can tell
     * catalogue rows from spot rows.
     */
    private void showItemDialog(AdapterView<?> parent, final View view, final int position, long id) {
        final LayoutInflater inflater = LayoutInflater.from(EditSalesBillAc.this);
        final View dialogView = inflater.inflate(R.layout.edit_delet_purchased_item, null);
        // These are the adapter-bound views of the tapped row; their texts come from the maps
        // built in refreshBillItems.
        TextView itemNameTextView = (TextView) view.findViewById(R.id.item_name);
        TextView rateTextView = (TextView) view.findViewById(R.id.item_rate);
        TextView qtyTextView = (TextView) view.findViewById(R.id.item_qty);
        TextView totalTextView = (TextView) view.findViewById(R.id.total);
        TextView billNoTextView = (TextView) view.findViewById(R.id.bill_item_ID);
        // Holds the row's spot value, "0" or "1", which every dialog action checks.
        final TextView itemIdTextView = (TextView) view.findViewById(R.id.spotbillvalue);
        Integer.parseInt(itemIdTextView.getText().toString());

        // The dialog's fields are kept in activity fields so deleteItem, enableItemEdit and
        // saveItemEdit can read them.
        dialogItemNameInput = (EditText) dialogView.findViewById(R.id.etItem_Name);
        buyingPriceInput = (EditText) dialogView.findViewById(R.id.et_BPrice);
        sellingPriceInput = (EditText) dialogView.findViewById(R.id.et_SPrice);
        sellingPriceInput.setVisibility(View.GONE);
        dialogQtyInput = (EditText) dialogView.findViewById(R.id.et_qty);
        dialogTotalView = (TextView) dialogView.findViewById(R.id.tv_total);
        deleteButton = (Button) dialogView.findViewById(R.id.btDelete);
        editButton = (Button) dialogView.findViewById(R.id.btEdit);
        addButton = (Button) dialogView.findViewById(R.id.btAdd);
        // Add stays hidden until Edit is tapped.
        addButton.setVisibility(View.GONE);
        cancelItemButton = (Button) dialogView.findViewById(R.id.btCancel);
        billNoField = (TextView) dialogView.findViewById(R.id.tv_Bill_No);
        salesTextView = (TextView) dialogView.findViewById(R.id.txt_sales);
        salesTextView.setVisibility(View.GONE);
        salesLayout = (LinearLayout) dialogView.findViewById(R.id.llSales);
        salesLayout.setVisibility(View.GONE);

        dialogItemNameInput.setText(itemNameTextView.getText().toString());
        // The price input gets the row's rate and the quantity input its quantity.
        buyingPriceInput.setText(rateTextView.getText().toString());
        dialogQtyInput.setText(qtyTextView.getText().toString());
        dialogTotalView.setText(totalTextView.getText().toString());
        // The bill number comes from the row's bill_id entry.
        billNoField.setText(billNoTextView.getText().toString());

        billNoTitle = (TextView) dialogView.findViewById(R.id.txtBillNo);
        itemNameTitle = (TextView) dialogView.findViewById(R.id.txtItem_Name);
        buyingPriceLabel = (TextView) dialogView.findViewById(R.id.txtBuyingPrice);
        qtyLabel = (TextView) dialogView.findViewById(R.id.txtQty);
        totalLabel = (TextView) dialogView.findViewById(R.id.txtTotal);

        dialogBuilder = new AlertDialog.Builder(this);

        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            billNoTitle.setText(R.string.BillNo_E);
            itemNameTitle.setText(R.string.ItemName_English);
            buyingPriceLabel.setText(R.string.SellinggPrice_E);
            qtyLabel.setText(R.string.QuantityEnglish);
            totalLabel.setText(R.string.TotalE);
            deleteButton.setText(R.string.Delete_english);
            editButton.setText(R.string.Edit_english);
            addButton.setText(R.string.Add_English);
            cancelItemButton.setText(R.string.CancelEnglish);
            dialogBuilder.setTitle(R.string.UpdatingPurchaseData_E);
        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            billNoTitle.setText(R.string.BillNo_A);
            itemNameTitle.setText(R.string.ItemName_Arabic);
            buyingPriceLabel.setText(R.string.SellinggPrice_A);
            qtyLabel.setText(R.string.QuantityArabic);
            totalLabel.setText(R.string.TotalA);
            deleteButton.setText(R.string.Delete_Arabic);
            editButton.setText(R.string.Edit_arabic);
            addButton.setText(R.string.Add_arabic);
            cancelItemButton.setText(R.string.CancelArabic);
            dialogBuilder.setTitle(R.string.UpdatingPurchaseData_A);
        }

        // The builder has already produced the dialog, so the view is attached to the dialog
        // itself; the builder's setView affects only dialogs it creates afterwards.
        dialog = dialogBuilder.create();
        dialogBuilder.setView(dialogView);
        dialog.setView(dialogView);
        // Each lambda captures this row's spot view and position.
        deleteButton.setOnClickListener(v -> deleteItem(itemIdTextView, position, v));

        editButton.setOnClickListener(v -> enableItemEdit(itemIdTextView, v));

        cancelItemButton.setOnClickListener(v -> cancelItemEdit(v));

        addButton.setOnClickListener(v -> saveItemEdit(itemIdTextView, v));

        dialog.show();
    }

    /**
     * Loads catalogue names off the main thread. A weak reference keeps the task from holding the
     * activity alive.
     */
    static private class LoadItemNamesTask extends AsyncTask<Void, Void, String[]> {
        private final WeakReference<EditSalesBillAc> activityReference;

        LoadItemNamesTask(EditSalesBillAc context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected String[] doInBackground(Void... params) {
            // Runs on the background thread.
            return activityReference.get().loadItemNames();
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            // Runs on the main thread, so adapter and view changes are allowed here.
            activityReference.get().itemNameAdapter.addAll(result);
            activityReference.get().itemNameInput.setAdapter(
                    activityReference.get().itemNameAdapter
            );
        }
    }

    /**
     * Fetches the picked item's stock row off the main thread and applies it to the form.
     */
    private static class ItemDetailsTask extends AsyncTask<String, Void, String[]> {
        private final WeakReference<EditSalesBillAc> activityReference;

        ItemDetailsTask(EditSalesBillAc context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected String[] doInBackground(String... strings) {
            Log.d("AddBill", "doInBackground: itemName: " + Arrays.toString(strings));
            // Only the first argument is used.
            return activityReference.get().db.getStockByItemName(strings[0]);
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            // itemDetails is replaced before the rate is written, because writing the rate fires
            // the rate watcher, which reads slot 3 of itemDetails.
            activityReference.get().itemDetails = result;
            activityReference.get().defaultRate = activityReference.get().itemDetails[1];
            activityReference.get().rateInput.setText(activityReference.get().itemDetails[1]);
            // Focus moves to the quantity with the keyboard raised, ready for entry.
            activityReference.get().qtyInput.requestFocus();
            activityReference.get().inputMethodManager.showSoftInput(
                    activityReference.get().qtyInput,
                    InputMethodManager.SHOW_IMPLICIT
            );
        }
    }

    /**
     * The quantity watcher acts only in onTextChanged; this and beforeTextChanged complete the
     * interface.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Plain back navigation; the home button routes here too.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.submit) {
            // Spot line path: name, quantity and spot rate are checked in turn, then the line is
            // inserted unless the bill already has a line with that name.
            if (billCheckBox.isChecked() == true) {
                // For ENGLISH and ARABIC an empty name also hides the finish button until a line
                // is stored.
                if (otherNameInput.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        otherNameInput.setError("Enter Item Name");
                        finishButton.setVisibility(View.INVISIBLE);
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        otherNameInput.setError(getString(R.string.Selectitemfromlist_A));
                        finishButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (qtyInput.getText().toString().isEmpty()) {
                        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                            qtyInput.setError(getString(R.string.EnterQuantity_E));
                        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                            qtyInput.setError(getString(R.string.EnterQuantity_A));
                        }
                    } else {
                        // The check compares text, so only the exact entry "0" is refused.
                        if (qtyInput.getText().toString().equals("0")) {
                            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                qtyInput.setError(getString(R.string.EnterQuantity_E));
                            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                qtyInput.setError(getString(R.string.EnterQuantity_A));
                            }
                        } else {
                            // A rate of "0" or an empty rate is refused here.
                            if (otherRateInput.getText().toString().equals("0") || otherRateInput.getText().toString().isEmpty()) {
                                if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                    otherRateInput.setError(getString(R.string.EnterRate_E));
                                } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                    otherRateInput.setError(getString(R.string.EnterRate_A));
                                }
                            } else {
                                // Duplicates are found by name within the current bill.
                                if (db.queryBillItems(DatabaseManager.lastBillNo, otherNameInput.getText().toString()).getCount() > 0) {
                                    ToastCompat.makeText(this, "No Duplicate Value is Allowed", 0).show();
                                } else {
                                    // Spot rows are stored without an item key or unit id, with
                                    // the spinner's slab. totalText and taxAmountText come from
                                    // the spot rate watcher or from recalculateTotal.
                                    lastInsertResult = db.insertBillItemWithTax(
                                            DatabaseManager.lastBillNo,
                                            otherNameInput.getText().toString(),
                                            qtyInput.getText().toString(),
                                            otherRateInput.getText().toString(),
                                            totalText,
                                            taxAmountText,
                                            "",
                                            unitType,
                                            "",
                                            "false", selectedTax, "", null, null
                                    );

                                    // Clearing the fields fires their watchers, which may set
                                    // errors or disable submit before the errors are cleared
                                    // below.
                                    qtyInput.setText("");
                                    otherRateInput.setText("");
                                    newRateInput.setText("");
                                    totalNewView.setText("");
                                    totalNewNewView.setText("");
                                    finishButton.setEnabled(true);
                                    finishButton.setVisibility(View.VISIBLE);
                                    manualRateCheck.setChecked(false);
                                    cancelButton.setEnabled(true);
                                    otherNameInput.requestFocus();
                                    otherNameInput.setText("");
                                    newRateInput.setError(null);
                                    rateInput.setError(null);
                                    editRateCheck.setChecked(false);
                                    // refreshBillItems runs its own query, so this cursor is not
                                    // what the list uses.
                                    billCursor = db.getBillItemsOrdered(DatabaseManager.lastBillNo);
                                    refreshBillItems();
                                }
                            }
                        }
                    }
                }
            } else {
                // Catalogue path: the name must be a catalogue name, the quantity a non-zero whole
                // number within stock unless over-stock is allowed, and the rate that rateMode
                // picks non-empty and not "0".
                if (itemNameInput.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        itemNameInput.setError(getString(R.string.Selectitemfromlist_E));
                        finishButton.setVisibility(View.INVISIBLE);
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        itemNameInput.setError(getString(R.string.Selectitemfromlist_A));
                        finishButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (Arrays.asList(itemNames).contains(itemNameInput.getText().toString())) {
                        if (qtyInput.getText().toString().isEmpty()) {
                            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                qtyInput.setError(getString(R.string.EnterQuantity_E));
                            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                qtyInput.setError(getString(R.string.EnterQuantity_A));
                            }
                        } else {
                            if (qtyInput.getText().toString().equals("0")) {
                                if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                    qtyInput.setError(getString(R.string.EnterQuantity_E));
                                } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                    qtyInput.setError(getString(R.string.EnterQuantity_A));
                                }
                            } else {
                                // Both must parse as whole numbers; the stock value is the text
                                // shown in the stock view.
                                int qty = Integer.parseInt(qtyInput.getText().toString());
                                int stockQty = Integer.parseInt(stockQtyView.getText().toString());

                                // Example: quantity 7 against stock 5 is refused unless
                                // ALLOW_OVER_STOCK is 1; quantity 5 passes.
                                if (qty > stockQty && !String.valueOf(prefs.getInt(AppConstants.ALLOW_OVER_STOCK, 0)).equals("1")) {
                                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                        qtyInput.setError("plz enter less than stock qty");
                                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                        qtyInput.setError(getString(R.string.EnterQuantity_A));
                                    }
                                    return;
                                }

                                // totalText and taxAmountText are not recomputed here;
                                // addSalesItem stores what the last watcher run left.
                                if (rateMode.equals("CHECK_YES")) {
                                    if (newRateInput.getText().toString().equals("0") || newRateInput.getText().toString().isEmpty()) {
                                        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                            newRateInput.setError(getString(R.string.EnterRate_E));
                                        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                            newRateInput.setError(getString(R.string.EnterRate_A));
                                        }
                                    } else {
                                        addSalesItem(unitText.getText().toString(), qtyInput.getText().toString(), unitCode, unitType);

                                    }

                                } else if (rateMode.equals("CHECK_NO")) {
                                    if (rateInput.getText().toString().equals("0") || rateInput.getText().toString().isEmpty()) {
                                        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                            rateInput.setError(getString(R.string.EnterRate_E));
                                        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                            rateInput.setError(getString(R.string.EnterRate_A));
                                        }
                                    } else {
                                        addSalesItem(unitText.getText().toString(), qtyInput.getText().toString(), unitCode, unitType);
                                    }
                                }
                            }
                        }
                    } else {
                        itemNameInput.setError("invalid");
                    }
                }
            }

        }

        if (view == finishButton) {
            // The bill is marked finished before the print screen opens.
            db.finishBill(DatabaseManager.lastBillNo);
            // "yes" tells the print screen the bill was finished in spot entry.
            String spotBillVlue = "no";
            if (billCheckBox.isChecked() == true) {
                spotBillVlue = "yes";
            } else {
                spotBillVlue = "no";
            }
            String s = spotBillVlue;
            Intent i = new Intent(this, print_activity.class);
            // Restores the customer id captured in onCreate before the print screen starts.
            AppConstants.customerId = sharedCustomerId;
            // The BILL_NUM extra is the literal "add"; pos and customer_type go along unchanged.
            i.putExtra(getString(R.string.BILL_NUM), "add");
            i.putExtra("pos", posValue);
            i.putExtra("customer_type", "old");
            i.putExtra(getString(R.string.SPOT_BILL), s);
            startActivity(i);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the home button has an action; every item is reported as handled.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Quantity watcher. It reprices the line from whichever rate field rateMode selects, once both
     * the quantity and that rate are non-empty. In spot entry the item field is hidden, so it
     * reprices from the spot rate.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        //TextWatcher for the quantity Edittext
        if (taxInclusiveFlag == 1) {
            // Spot path: priced from the spot rate once quantity and rate are both present; no
            // item or stock is needed.
            if (!qtyInput.getText().toString().equals("") && !otherRateInput.getText().toString().equals(""))
                recalculateTotal(otherRateInput.getText().toString());
        } else if (itemNameInput.getText().toString().length() < 2) {
            // Catalogue path with no item picked: the error is shown and submit disabled, with
            // text only for ENGLISH and ARABIC.
            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                itemNameInput.setError("Select item from list");
                submitButton.setEnabled(false);
            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                itemNameInput.setError("اختر بند من القائمة");
                submitButton.setEnabled(false);
            }
        } else {
            // The rate field depends on rateMode; while either field is empty only a log line is
            // written.
            if (rateMode.equals("CHECK_YES")) {
                if (qtyInput.getText().toString().equals("") || newRateInput.getText().toString().equals("")) {
                    Log.d(unitType, unitType);
                } else recalculateTotal(newRateInput.getText().toString());

            } else if (rateMode.equals("CHECK_NO")) {
                if (qtyInput.getText().toString().equals("") || rateInput.getText().toString().equals("")) {
                    Log.d(unitType, unitType);
                } else recalculateTotal(rateInput.getText().toString());
            }

        }
    }

    /**
     * Stores a catalogue line and updates stock. It refuses an item already on the bill, otherwise
     * inserts with the rate rateMode picks, calls updateOpeningClosing with the same key and
     * quantity, clears the form and reloads the list.
     */
    private void addSalesItem(String unitNameText, String qtyText, String unitCodeText, String unitTypeText) {
        // itemId comes from loadItemDetails for the picked name.
        if (db.getBillItems(DatabaseManager.lastBillNo, itemId).getCount() > 0) {
            ToastCompat.makeText(this,
                    "No Duplicate Value is Allowed",
                    0
            ).show();
        } else {
            // The quantity is also passed as a double string; "3" becomes "3.0".
            double qtyFor = Double.parseDouble(qtyText) * 1;
            String qtyStr = String.valueOf(qtyFor);
            if (rateMode.equals("CHECK_YES")) {
                // Passes the item key and tax percent from itemDetails along with totalText and
                // taxAmountText from the last pricing run.
                lastInsertResult = db.addBillItem(
                        DatabaseManager.lastBillNo,
                        itemDetails[2],
                        qtyInput.getText().toString(),
                        newRateInput.getText().toString(),
                        totalText,
                        taxAmountText,
                        unitId,
                        unitTypeText,
                        qtyStr,
                        "false", null, null, itemDetails[3]
                );
                // Called with the bill number, item key and typed quantity right after the insert.
                lastUpdateResult = db.updateOpeningClosing(
                        DatabaseManager.lastBillNo,
                        itemDetails[2],
                        qtyInput.getText().toString()
                );
            } else if (rateMode.equals("CHECK_NO")) {
                Log.d("hhhhhhhh", rateInput.getText().toString());
                // Same insert with the catalogue rate.
                lastInsertResult = db.addBillItem(
                        DatabaseManager.lastBillNo,
                        itemDetails[2],
                        qtyInput.getText().toString(),
                        rateInput.getText().toString(),
                        totalText,
                        taxAmountText,
                        unitId,
                        unitTypeText,
                        qtyStr,
                        "false", null, null, itemDetails[3]
                );
                lastUpdateResult = db.updateOpeningClosing(
                        DatabaseManager.lastBillNo,
                        itemDetails[2],
                        qtyInput.getText().toString()
                );
            }
            Log.d(editType, lastInsertResult);

            // Order matters: clearing the name, quantity and rate fires watchers that flag the
            // empty name and disable submit, so the name error is cleared only after every field.
            itemNameInput.setText("");
            qtyInput.setText("");
            rateInput.setText("");
            newRateInput.setText("");
            totalNewView.setText("");
            totalNewNewView.setText("");
            // Finish becomes available once the bill has a new line.
            finishButton.setEnabled(true);
            finishButton.setVisibility(View.VISIBLE);
            manualRateCheck.setChecked(false);
            editRateCheck.setChecked(false);
            cancelButton.setEnabled(true);
            itemNameInput.requestFocus();
            itemNameInput.setError(null);
            newRateInput.setError(null);
            rateInput.setError(null);
            // As in the spot path, refreshBillItems runs its own query.
            billCursor = db.getBillItemsByBillNo(DatabaseManager.lastBillNo);
            refreshBillItems();
        }
    }

    /**
     * Prices the line for the quantity watcher with one of four outcomes: spot pricing at rateText
     * and selectedTax; catalogue pricing with no stock check when ALLOW_OVER_STOCK is 1; a refused
     * quantity above stockQuantity; or catalogue pricing within stock. Catalogue branches re-read
     * the rate field rateMode names instead of rateText.
     */
    private void recalculateTotal(String rateText) {
        // The quantity is parsed before the branch, so even spot entry needs a whole number. Spot
        // entry needs no loaded stockQuantity and is priced at rateText, the spot rate.
        int qty = Integer.parseInt(qtyInput.getText().toString());
        // In spot entry the stock is set to 0 without parsing, so an unset stockQuantity does not
        // matter there.
        int stockQty = taxInclusiveFlag == 1 ? 0 : Integer.parseInt(stockQuantity);

        //Spot bill: stock qty is not checked
        if (taxInclusiveFlag == 1) {
            float qtyFloat;
            qtyFloat = Float.parseFloat(qtyInput.getText().toString());
            submitButton.setEnabled(true);
            submitButton.setVisibility(View.VISIBLE);
            // Both rate modes use rateText the same way; only the output view differs below.
            if (rateMode.equals("CHECK_YES")) {
                rateValue = Double.parseDouble(rateText);
                totalValue = rateValue * qtyFloat * 1;
            } else if (rateMode.equals("CHECK_NO")) {
                rateValue = Double.parseDouble(rateText);
                totalValue = rateValue * qtyFloat * 1;
            }


            taxAmountText = selectedTax;
            double taxPercent = Double.parseDouble(taxAmountText);
            if (taxType.equals("INCLUSIVE_TAX")) {
                taxValue = totalValue - (100 / (taxPercent + 100)) * totalValue;
            } else {
                taxValue = (totalValue * taxPercent) / 100;
            }

            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.CEILING);
            taxAmountText = String.valueOf(df.format(taxValue));
            if (taxType.equals("EXCLUSIVE_TAX")) {
                totalValue = totalValue + Double.parseDouble(taxAmountText);
            }

            // totalText is set in both modes; the view depends on rateMode.
            if (rateMode.equals("CHECK_YES")) {
                totalText = String.format(getString(R.string.float2), totalValue);
                totalNewNewView.setText(totalText);
            } else if (rateMode.equals("CHECK_NO")) {
                totalText = String.format(getString(R.string.float2), totalValue);
                totalNewView.setText(totalText);
            }
        }//Do not check stock qty len
        else if (String.valueOf(prefs.getInt(AppConstants.ALLOW_OVER_STOCK, 0)).equals("1")) {
            // Over-stock allowed: priced like the within-stock branch, with no comparison.
            float qtyFloat;
            qtyFloat = Float.parseFloat(qtyInput.getText().toString());
            submitButton.setEnabled(true);
            submitButton.setVisibility(View.VISIBLE);
            if (rateMode.equals("CHECK_YES")) {
                rateValue = Double.parseDouble(newRateInput.getText().toString());
                totalValue = rateValue * qtyFloat * 1;
            } else if (rateMode.equals("CHECK_NO")) {
                rateValue = Double.parseDouble(rateInput.getText().toString());
                totalValue = rateValue * qtyFloat * 1;
            }


            // The item's tax percent from itemDetails slot 3.
            taxAmountText = itemDetails[3];
            double taxPercent = Double.parseDouble(taxAmountText);
            if (taxType.equals("INCLUSIVE_TAX")) {
                taxValue = totalValue - (100 / (taxPercent + 100)) * totalValue;
            } else {
                taxValue = (totalValue * taxPercent) / 100;
            }
            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.CEILING);
            taxAmountText = String.valueOf(df.format(taxValue));
            if (taxType.equals("EXCLUSIVE_TAX")) {
                totalValue = totalValue + Double.parseDouble(taxAmountText);
            }
            if (rateMode.equals("CHECK_YES")) {
                totalText = String.format(getString(R.string.float2), totalValue);
                totalNewNewView.setText(totalText);
            } else if (rateMode.equals("CHECK_NO")) {
                totalText = String.format(getString(R.string.float2), totalValue);
                totalNewView.setText(totalText);
            }
        }//Check Stock Qty Len

        else if (qty > stockQty) {
            // Example: stock 5, quantity 7, no over-stock: the error is set and the quantity
            // cleared, which fires this watcher again with empty text and so prices nothing.
            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                qtyInput.setError(getString(R.string.InvalidQuantity_E));
                qtyInput.setText("");
            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                qtyInput.setError(getString(R.string.InvalidQuantity_A));
                qtyInput.setText("");
            }
        } else {

            // Quantity within stock: priced from the rate field rateMode picks and the item's tax
            // percent.
            float qtyFloat;
            qtyFloat = Float.parseFloat(qtyInput.getText().toString());
            submitButton.setEnabled(true);
            submitButton.setVisibility(View.VISIBLE);
            if (rateMode.equals("CHECK_YES")) {
                rateValue = Double.parseDouble(newRateInput.getText().toString());
                totalValue = rateValue * qtyFloat * 1;
            } else if (rateMode.equals("CHECK_NO")) {
                rateValue = Double.parseDouble(rateInput.getText().toString());
                totalValue = rateValue * qtyFloat * 1;
            }


            taxAmountText = itemDetails[3];
            double taxPercent = Double.parseDouble(taxAmountText);
            if (taxType.equals("INCLUSIVE_TAX")) {
                taxValue = totalValue - (100 / (taxPercent + 100)) * totalValue;
            } else {
                taxValue = (totalValue * taxPercent) / 100;
            }
            DecimalFormat df = new DecimalFormat("#.00");

            df.setRoundingMode(RoundingMode.CEILING);
            taxAmountText = String.valueOf(df.format(taxValue));
            if (taxType.equals("EXCLUSIVE_TAX")) {
                totalValue = totalValue + Double.parseDouble(taxAmountText);
            }

            if (rateMode.equals("CHECK_YES")) {
                totalText = String.format(getString(R.string.float2), totalValue);
                totalNewNewView.setText(totalText);
            } else if (rateMode.equals("CHECK_NO")) {
                totalText = String.format(getString(R.string.float2), totalValue);
                totalNewView.setText(totalText);
            }
        }
    }

    /**
     * Rebuilds billItemList from the stored lines of lastBillNo, fills the tax, taxable and net
     * figures, and binds a fresh adapter to both lists. With no lines it only zeroes the figures.
     */
    public void refreshBillItems() {
        billCursor = null;
        Log.d(tagName, "show: billNum: " + DatabaseManager.lastBillNo);
        billCursor = db.getBillItemsOrdered(DatabaseManager.lastBillNo);
        // Cleared in place so any adapter already holding the list sees the change.
        billItemList.clear();
        if (billCursor != null && billCursor.getCount() > 0) {
            // Only ENGLISH and ARABIC fill the list; any other LANGUAGE leaves it empty and the
            // figures unset.
            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                billList.setVisibility(View.VISIBLE);
                // Slot 1 is shown as the tax and slot 0 minus slot 1 as the taxable amount.
                String[] billTotals = db.reportStore.getBillTotals(DatabaseManager.lastBillNo);
                vatAmountText.setText(billTotals[1]);
                // Example: totals "115.0" and "15.0" give taxable 100.0 and a net of 115.0.
                float totNet = Float.parseFloat(billTotals[0]) - Float.parseFloat(billTotals[1]);
                totalAmountText.setText(String.valueOf(totNet));
                netAmountText.setText(String.valueOf(Float.parseFloat(vatAmountText.getText().toString())
                        + Float.parseFloat(totalAmountText.getText().toString())));
                int i = 0;
                // A fresh cursor sits before its first row, so the first moveToNext reaches row
                // one.
                while (billCursor.moveToNext()) {
                    otherNameList = new String[billCursor.getCount()];
                    rates = new String[billCursor.getCount()];
                    quantities = new String[billCursor.getCount()];
                    totals = new String[billCursor.getCount()];
                    billTotalQtys = new String[billCursor.getCount()];
                    billNoArr = new String[billCursor.getCount()];
                    itemIdArr = new String[billCursor.getCount()];
                    itemIdArr[i] = billCursor.getString(billCursor.getColumnIndex("ITEM_ID"));
                    rates[i] = billCursor.getString(billCursor.getColumnIndex("RATE"));
                    quantities[i] = billCursor.getString(billCursor.getColumnIndex("QUANTITY"));
                    totals[i] = billCursor.getString(billCursor.getColumnIndex("TOTAL"));
                    billTotalQtys[i] = billCursor.getString(billCursor.getColumnIndex("BILL_TOTQ"));
                    billNoArr[i] = billCursor.getString(billCursor.getColumnIndex("BILL_NO"));
                    // A line with a null or empty ITEM_ID is a spot line named by
                    // BILL_ITEM_OTHER_NAME; any other line takes its name from the item table.
                    if (itemIdArr[i] == null || itemIdArr[i].isEmpty() == true || itemIdArr[i].equals("")) {
                        spotFlag = 1;
                        currentItemName = billCursor.getString(billCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                    } else {
                        spotFlag = 0;
                        Cursor itemCursor = db.getItemCursorById(itemIdArr[i]);
                        // With no item cursor, currentItemName keeps the previous line's name.
                        if (itemCursor != null) {
                            itemCursor.moveToNext();
                            currentItemName = itemCursor.getString(
                                    itemCursor.getColumnIndex("NAME")
                            );
                        }
                    }
                    HashMap<String, String> billItem = new HashMap<>();
                    //adding each child node to Hashmap key =>value
                    billItem.put("bill_id", billNoArr[i]);
                    billItem.put("item", currentItemName);
                    // The "qty" key carries the RATE column and the "rate" key the QUANTITY
                    // column; the adapter binds them to item_rate and item_qty, so each view still
                    // shows the right value.
                    billItem.put("qty", rates[i]);
                    billItem.put("rate", quantities[i]);
                    billItem.put("total", totals[i]);
                    // Serial numbers start at 1.
                    billItem.put("sl_no", String.valueOf(i + 1));
                    // Stored as "0" or "1" and bound into the row's spotbillvalue view, where the
                    // dialog actions read it.
                    billItem.put("spot", String.valueOf(spotFlag));
                    //adding Hashlist to ArrayList
                    billItemList.add(billItem);
                    i++;
                }
            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                arabicBillList.setVisibility(View.VISIBLE);
                String[] billTotals = db.reportStore.getBillTotals(DatabaseManager.lastBillNo);
                vatAmountText.setText(billTotals[1]);
                // The Arabic figures show slot 0 unchanged and leave the net amount untouched.
                totalAmountText.setText(billTotals[0]);
                int i = 0;
                while (billCursor.moveToNext()) {
                    otherNameList = new String[billCursor.getCount()];
                    rates = new String[billCursor.getCount()];
                    quantities = new String[billCursor.getCount()];
                    totals = new String[billCursor.getCount()];
                    billTotalQtys = new String[billCursor.getCount()];
                    billNoArr = new String[billCursor.getCount()];
                    itemIdArr = new String[billCursor.getCount()];
                    itemIdArr[i] = billCursor.getString(billCursor.getColumnIndex("ITEM_ID"));
                    otherNameList[i] = billCursor.getString(billCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                    rates[i] = billCursor.getString(billCursor.getColumnIndex("RATE"));
                    quantities[i] = billCursor.getString(billCursor.getColumnIndex("QUANTITY"));
                    totals[i] = billCursor.getString(billCursor.getColumnIndex("TOTAL"));
                    billTotalQtys[i] = billCursor.getString(billCursor.getColumnIndex("BILL_TOTQ"));
                    billNoArr[i] = billCursor.getString(billCursor.getColumnIndex("BILL_NO"));
                    if (itemIdArr[i] == null || itemIdArr[i].isEmpty() == true || itemIdArr[i] == "") {
                        spotFlag = 1;
                        currentItemName = billCursor.getString(
                                billCursor.getColumnIndex(
                                        "BILL_ITEM_OTHER_NAME"
                                )
                        );
                    } else {
                        spotFlag = 0;
                        Cursor itemCursor =
                                db.getItemCursorById(itemIdArr[i]);
                        if (itemCursor != null) {
                            itemCursor.moveToNext();
                            currentItemName = itemCursor.getString(
                                    itemCursor.getColumnIndex("NAME")
                            );
                        }
                    }

                    HashMap<String, String> billItem = new HashMap<>();
                    //adding each child node to Hashmap key =>value
                    billItem.put("bill_id", billNoArr[i]);
                    billItem.put("item", currentItemName);
                    billItem.put("qty", rates[i]);
                    billItem.put("rate", quantities[i]);
                    billItem.put("total", totals[i]);
                    billItem.put("sl_no", String.valueOf(i + 1));
                    billItem.put("spot", String.valueOf(spotFlag));
                    //adding Hashlist to ArrayList
                    billItemList.add(billItem);
                    i++;
                }
            }

            Log.d("detaillist", String.valueOf(billItemList));
            // The adapter and the row-tap dialog go on both lists; the language shows one.
            if (prefs.getString("LANGUAGE", "").equals("ENGLISH") || prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                // Column keys and view ids pair by position.
                billAdapter = new SimpleAdapter(this, billItemList,
                        R.layout.view_bill_adapter_salebill,
                        new String[]{
                                "bill_id",
                                "item",
                                "qty",
                                "rate",
                                "total",
                                "sl_no",
                                "spot",
                        },
                        new int[]{
                                R.id.bill_item_ID,
                                R.id.item_name,
                                R.id.item_rate,
                                R.id.item_qty,
                                R.id.total,
                                R.id.sl_no,
                                R.id.spotbillvalue,
                        }
                );
                billList.setAdapter(billAdapter);
                billList.setOnItemClickListener(
                        (parent, view, position, id) -> showItemDialog(parent, view, position, id)
                );
                arabicBillList.setAdapter(billAdapter);
                arabicBillList.setOnItemClickListener((parent, view, position, id) -> showItemDialog(parent, view, position, id));
            }
        } else {
            // An empty bill shows zeros for all three figures.
            vatAmountText.setText("0.0");
            totalAmountText.setText("0.0");
            netAmountText.setText("0.0");
        }
    }
}
