/*
 * Lets a user reopen a stored bill, add stocked or free-text ("spot") lines, change or remove
 * existing lines, and then finish the bill. onCreate wires the views and copies the bill_num extra
 * into the static DatabaseManager.lastBillNo, which every later read and write in this class uses.
 * refreshBillItems snapshots the stored lines into oldStocks, and each later reloadItems rebuilds
 * the list and appends snapshots to newStocks. Choosing an item, by typing, picking or scanning,
 * starts background loads for its details, stock and a rate from findSoldRate. The text watchers
 * then recompute tax and totals into shared fields such as taxRateText and displayTotal, which the
 * submit path writes to the bill. Back or home runs saveBillChanges, while Finish marks the bill
 * finished and hands the old, new and added lines to PrintEditBarcodeSaleslActivity.
 */
package com.dorvavia.android.transz.salesperson;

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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.dorvavia.android.transz.R;

import app.sync.AppConstants;
import app.db.DatabaseManager;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import app.billlist.NewSalesItem;
import app.billlist.OldSales;
import app.billlist.SalesBillAdapter;
import app.billlist.SalesStock;
import salebill.BillItem;
import salebill.ItemEntry;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import me.drakeet.support.toast.ToastCompat;
import app.util.EncryptedPreferencesKt;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;
import com.dorvavia.android.transz.sales.PrintEditBarcodeSaleslActivity;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import com.google.zxing.integration.android.IntentResult;
import com.google.zxing.integration.android.IntentIntegrator;

/**
 * Lint's Range check is suppressed because the result of getColumnIndex, which can be -1, is
 * passed straight into the cursor getters throughout the class.
 */
@SuppressLint("Range")
public class EditSalesOrderActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener
{
    /**
     * Holds every Rx subscription started by this activity. onDestroy disposes them, so no result
     * callback touches views after the screen is gone. The three AsyncTask loaders are not tracked
     * here.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The bill's lines as first read by readItemsFromCursor. updateChangedStocks writes these
     * values back on the back path, and Finish sends them as old_stocks.
     */
    private final ArrayList<SalesStock> oldStocks = new ArrayList<>();
    /**
     * Filled by reloadItems, in its English branch only, with every line on every reload. Nothing
     * in this class clears it, so one line can appear once per reload. updateChangedStocks
     * compares its entries with oldStocks by item id and barcode.
     */
    private final ArrayList<SalesStock> newStocks = new ArrayList<>();
    /**
     * Stocked lines added through addItemToBill during this visit. deleteNewSalesItems deletes
     * each of them on back, and Finish sends them as new_items. Spot lines inserted by submit are
     * not recorded here.
     */
    private final ArrayList<NewSalesItem> newItems = new ArrayList<>();

    private DatabaseManager databaseManager;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private InputMethodManager inputManager;

    private SalesBillAdapter itemsAdapter;
    /**
     * Rows for the bill list, one map per line with the keys bill_id, item, qty, rate, total,
     * sl_no and spot. readItemsFromCursor and reloadItems rebuild it in cursor order, so row i
     * matches index i of the parallel row arrays, and the dialogs rely on that.
     */
    private ArrayList<HashMap<String, String>> itemsList;
    /**
     * Suggestion source for itemBarcodeInput. ItemListTask fills it once, with the barcodes in
     * numeric order.
     */
    private ArrayAdapter<String> itemAdapter;
    private ArrayList<String> taxSlabs;
    /**
     * Bill header read at the end of showItems. saveBillChanges passes it to updateBillDetails, so
     * it stays null if back is pressed before the first load reaches showItems.
     */
    private OldSales oldSales;

    private ListView arabicItemList, englishItemList;
    private LinearLayout englishHeader, arabicHeader, stockQtyLayout, otherTaxLayout, costCodeLayout;
    private LinearLayout newRateLayout, rateLayout, newRateSection, salesLayout;
    private TextView arabicItemNameLabel, netAmountLabel, totalAmountLabel, arabicTotalLabel, arabicQtyLabel, arabicRateLabel, totalLabel, qtyLabel, rateLabel, itemNameLabel, vatLabel, itemIdArabicLabel, itemIdLabel;
    private TextView billNoLabel, gstNoText, customerNameText, dateText;
    private TextView stockQtyText, packText, unitText, taxText, unitQtyText, packQtyText, unitIdText;
    private TextView newTotalText, newTotalTextSecond, totalAmountText, vatAmountText, netAmountText;
    private TextView shopNameText, shopNameView, selectedItemName, costCodeText;
    private RadioGroup unitPackGroup;
    private RadioButton unitRadio, packRadio;
    private TextView unitNameLabel, taxLabel, packageQtyLabel, stockQtyLabel, rateValueLabel, totalLabelBill, oldRateLabel, newTotalLabel;
    private EditText quantityInput, rateInput, newRateInput, otherItemName, otherRateInput;
    private CheckBox oldRateCheck, spotBillCheck, rateEditCheck, newRateCheck;
    private AutoCompleteTextView itemBarcodeInput;
    private Spinner taxSpinner;
    private TextInputLayout otherItemLayout, firstLayout, otherRateLayout, nameInputLayout;
    private CardView rateCard;
    private MaterialButton editNameButton, saveNameButton, scanButton;
    private EditText nameInputField;
    private Button cancelButton, submitButton, finishButton;

    private TextView dialogBillNoLabel, dialogItemNameLabel, dialogBuyingPriceLabel, dialogQtyLabel, dialogTotalLabel, salesLabel;
    private EditText editItemName, editBuyingPrice, editSellingPrice, editQuantity;
    private TextView dialogTotal, billNoText;
    private Button deleteButton, editButton, addButton, dialogCancelButton;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog itemDialog;

    /**
     * selectedItemDetails is the array returned by findStockWithItem or getStockByItemName. As
     * used here, index 1 is the default rate, 2 the item id passed to the bill calls, 3 the tax
     * slab, 4 the name shown under the field and 5 the cost code. itemNames holds the barcodes
     * accepted by the field check and by submit.
     */
    private String[] itemNames, selectedItemDetails, tempStrings, taxNames;
    /**
     * Parallel row arrays with one slot per bill line, filled in cursor order by
     * readItemsFromCursor and reloadItems. Index i matches list position i, which onDialogAdd uses
     * to read itemIds, barcodes and quantities for the tapped row.
     */
    private String[] otherNames, quantities, rates, totals, billTotalQty, itemIds, billNos, barcodes;

    /**
     * Scratch results of the last price calculation. Every watcher and calculate method overwrites
     * them, so they hold whatever ran last.
     */
    private double unitPrice, totalValue, taxValue;
    /**
     * taxRateText holds a tax slab such as "15" when a calculation starts and the formatted tax
     * amount such as "4.50" once it ends. addItemToBill, the spot submit and the dialog Add all
     * store that amount, so a calculation has to run between choosing a line and saving it.
     * displayTotal is the formatted line total stored alongside it.
     */
    private String displayTotal, gstValue, addItemResult, editedDummy, taxRateText, defaultRate, soldRate;
    private String itemName, itemCode, unitId, remainingStock, itemUnit, dialogAction, lineTotal;
    /**
     * positionValue comes from the pos extra and savedBillKey from AppConstants.currentBillNo;
     * both are only carried through to Finish. fetchSoldRate leaves the values from its last
     * matching rows in shopId and itemId.
     */
    private String positionValue, shopId, itemId, savedBillKey, currentItemName, selectedTaxRate;
    /**
     * Cursor of bill lines owned by reloadItems, which closes the previous one before it queries
     * again.
     */
    private Cursor billCursor;
    /**
     * customerId is written by loadBill, by loadWalkInCustomerId and by every bill row that is
     * read, so it holds whichever of these wrote last. Finish sends it as customer_uuid.
     */
    private String billType, taxMode, customerId;
    private String walkInName = "";
    private String mobileNum = "";
    private String customerType = "";
    private String openStock = "0";
    private String checkState = "CHECK_NO";
    /**
     * unitType is the unit-type value written for every new line, stocked or spot. packType is
     * used only as a log tag.
     */
    private String unitType = "UNIT";
    private String packType = "PACK";
    /**
     * The two possible values of dialogAction. The dialog Add handlers compare against them to
     * decide whether to save.
     */
    private String deleteAction = "DELETE";
    private String editAction = "EDIT";
    private String shopNameKey = "SHOP_NAME";
    private String posKey = "pos";
    /**
     * spotFlag is set per row while the bill is read: 1 for a line with no item id (a free-text
     * line), 0 otherwise. It reaches the list as "spot", and the dialogs read it back from the row
     * view. spotEntryMode is 1 while the spot check box is ticked, and it switches the watchers
     * and calculate methods to the spot rate and the spinner tax.
     */
    private int spotFlag = 0;
    private int spotEntryMode = 0;
    /**
     * Counts saved name edits. The first save inserts a customer and later saves rename it.
     */
    private int walkInEditCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d("EditSalesOrderAct", "onCreate: enter");
        setContentView(R.layout.activity_add_barcode_items);
        // One open DatabaseManager serves every handler below, including the background tasks and
        // the Rx chains.
        databaseManager = new DatabaseManager(this);
        databaseManager.open();
        // Settings such as LANGUAGE, TAX_TYPE, ALLOW_NEGATIVE_STOCK and the ENABLE_ flags are read
        // from these encrypted preferences each time a handler needs them.
        sharedPreferences = EncryptedPreferencesKt.createEncryptedPreferences(this);
        editor = sharedPreferences.edit();
        editor.apply();
        // taxMode picks the tax formula everywhere. INCLUSIVE_TAX takes the tax out of the amount
        // and EXCLUSIVE_TAX adds it on top. With any other stored value, tax is computed the
        // exclusive way but nothing is added to the total.
        taxMode = sharedPreferences.getString("TAX_TYPE", "EXCLUSIVE_TAX");

        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        taxSpinner = findViewById(R.id.sptax);
        otherTaxLayout = findViewById(R.id.llotherTax);
        stockQtyLayout = findViewById(R.id.llStockQty);
        scanButton = findViewById(R.id.scan_btn);
        costCodeText = findViewById(R.id.cost_code);
        costCodeLayout = findViewById(R.id.cost_code_layout);
        // One integrator is created for the screen and reused for each scan. Beeping is off, and
        // the scan result comes back through onActivityResult.
        IntentIntegrator scan = new IntentIntegrator(this);
        scan.setBeepEnabled(false);
        scanButton.setOnClickListener(view -> onScanClicked(scan, view));

        taxSlabs = new ArrayList<>();
        itemAdapter = new ArrayAdapter<>(this, R.layout.item);
        // A one-element array lets the click listener flip this flag, since a local captured by an
        // inner class must be effectively final. The flag starts false, so the first tap hides
        // rateCard.
        final boolean[] x = {false};
        rateCard = findViewById(R.id.cardSelectRate);
        Button show_all = findViewById(R.id.hide_rate);
        show_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!x[0]) {
                    x[0] = true;
                    rateCard.setVisibility(View.GONE);
                    show_all.setText("Hide");
                } else {
                    x[0] = false;
                    rateCard.setVisibility(View.VISIBLE);
                    show_all.setText("Show All");
                }
            }
        });

        // The spinner lists the tax values from the database. The chosen entry's text becomes
        // selectedTaxRate, which spot lines parse with Double.parseDouble, so each entry has to be
        // numeric text.
        taxNames = databaseManager.getTaxValues();
        ArrayAdapter<String> taxAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, taxNames);
        taxSpinner.setAdapter(taxAdapter);

        taxSlabs.add("15");
        taxSlabs.add("5");
        taxSlabs.add("10");
        taxSlabs.add("18");
        taxSlabs.add("28");

        taxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Android also calls this when the spinner is first laid out, so selectedTaxRate
                // normally holds the first entry before any spot line is priced.
                selectedTaxRate = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spotBillCheck = findViewById(R.id.checkbox_bill);
        otherItemLayout = findViewById(R.id.ll_other);
        otherRateLayout = findViewById(R.id.ll_otherrate);
        otherRateInput = findViewById(R.id.other_rate);
        firstLayout = findViewById(R.id.first);
        otherItemName = findViewById(R.id.other_name);
        editNameButton = findViewById(R.id.edit_btn);
        saveNameButton = findViewById(R.id.save_name_btn);
        nameInputLayout = findViewById(R.id.name_input_layout);
        nameInputField = findViewById(R.id.name_input_field);
        editNameButton.setVisibility(View.GONE);
        // The global bill key is kept here and put back into AppConstants.currentBillNo when
        // Finish is pressed.
        savedBillKey = AppConstants.currentBillNo;
        itemsList = new ArrayList<>();
        // Placeholder until ItemDetailsTask replaces the whole array. Its slots stay null until an
        // item is chosen.
        selectedItemDetails = new String[5];
        tempStrings = new String[10];

        shopNameText = findViewById(R.id.textShop);
        shopNameView = findViewById(R.id.text_Shop);
        englishHeader = findViewById(R.id.header);
        arabicHeader = findViewById(R.id.header1);
        arabicItemList = findViewById(R.id.list_a);
        englishItemList = findViewById(R.id.list_e);
        newTotalText = findViewById(R.id.total_new);
        newTotalTextSecond = findViewById(R.id.total_new_New);
        totalAmountText = findViewById(R.id.total_amount);
        netAmountText = findViewById(R.id.net_amount);
        vatAmountText = findViewById(R.id.vat_amount);
        unitRadio = findViewById(R.id.radioUnit);
        packRadio = findViewById(R.id.radioPack);
        unitPackGroup = findViewById(R.id.radioGUnitPack);
        unitPackGroup.setVisibility(View.GONE);

        unitText = findViewById(R.id.tvUnit);
        unitIdText = findViewById(R.id.tvUnitId);
        packText = findViewById(R.id.tvPack);
        stockQtyText = findViewById(R.id.tvStockQty);
        packQtyText = findViewById(R.id.tvPackQty);
        unitQtyText = findViewById(R.id.tvUnitQty);
        taxText = findViewById(R.id.tvTax);

        quantityInput = findViewById(R.id.qty);
        rateInput = findViewById(R.id.rate);
        // Both rate fields start disabled. The settings read below and the two check boxes decide
        // when they can be edited.
        rateInput.setEnabled(false);
        newRateInput = findViewById(R.id.rate_new);
        newRateInput.setEnabled(false);
        oldRateCheck = findViewById(R.id.checkButton);

        itemsAdapter = new SalesBillAdapter(this);
        englishItemList.setAdapter(itemsAdapter);
        Bundle bundle = getIntent().getExtras();

        // bill_num selects the bill. It is copied into the static DatabaseManager.lastBillNo,
        // which all later reads and writes use, and then the customer id and the lines are loaded
        // in the background.
        if (getIntent().hasExtra("bill_num")) {
            DatabaseManager.lastBillNo = getIntent().getExtras().getString("bill_num");
            loadBill(DatabaseManager.lastBillNo);
            refreshBillItems();
        }

        if (getIntent().hasExtra(shopNameKey)) {
            walkInName = bundle.getString(shopNameKey);
        }

        if (getIntent().hasExtra(posKey)) {
            positionValue = bundle.getString(posKey);
        }

        if (getIntent().hasExtra("mobile_num")) {
            mobileNum = bundle.getString("mobile_num");
        }

        if (getIntent().hasExtra("customer_type")) {
            customerType = bundle.getString("customer_type");
        }

        if (getIntent().hasExtra("bill_type")) {
            billType = getIntent().getExtras().getString("bill_type");
        }

        shopNameView.setText(walkInName);

        // Toggling the old-rate box recomputes the line total from the old rate or the current
        // rate; see onOldRateCheckChanged.
        oldRateCheck.setOnCheckedChangeListener((compoundButton, b) -> onOldRateCheckChanged(compoundButton, b));

        rateEditCheck = findViewById(R.id.checkbox);
        // checkeditrate is compared as the string "1". The ENABLE_EDIT_RATE block further down
        // sets the same check box and field again, so its outcome is the one that stays.
        if (sharedPreferences.getString("checkeditrate", "").equals("1")) {
            rateEditCheck.setChecked(true);
            rateInput.setEnabled(true);
        } else {
            rateEditCheck.setChecked(false);
            rateInput.setEnabled(false);
        }

        newRateCheck = findViewById(R.id.checkbox_new);
        newRateCheck.setVisibility(View.GONE);

        customerNameText = findViewById(R.id.customer_name);
        gstNoText = findViewById(R.id.gst_no);
        billNoLabel = findViewById(R.id.bill_no);
        dateText = findViewById(R.id.date);
        unitNameLabel = findViewById(R.id.txt_UnitName);
        taxLabel = findViewById(R.id.txt_TaxName);
        taxLabel.setVisibility(View.GONE);
        packageQtyLabel = findViewById(R.id.txt_PackageQty);
        stockQtyLabel = findViewById(R.id.txt_StockQty);
        rateValueLabel = findViewById(R.id.txtRate);
        totalLabelBill = findViewById(R.id.txtTotal);
        newTotalLabel = findViewById(R.id.txtTotal_new);

        newRateLayout = findViewById(R.id.llRate_new);
        newRateLayout.setVisibility(View.GONE);
        oldRateLabel = findViewById(R.id.txtRate_new);

        rateLayout = findViewById(R.id.llRate);
        rateLayout.setVisibility(View.VISIBLE);
        newRateSection = findViewById(R.id.llRate_New);
        newRateSection.setVisibility(View.VISIBLE);

        // With ENABLE_EDIT_RATE on, the rate is always editable and the box is shown ticked but
        // locked. With it off, the box is hidden and the rate is locked.
        if (sharedPreferences.getBoolean("ENABLE_EDIT_RATE", false)) {
            rateEditCheck.setVisibility(View.VISIBLE);
            rateEditCheck.setChecked(true);
            rateEditCheck.setEnabled(false);
            rateInput.setEnabled(true);
        } else {
            rateEditCheck.setVisibility(View.GONE);
            rateEditCheck.setChecked(false);
            rateInput.setEnabled(false);
        }

        // The old-rate controls are shown only when ENABLE_OLD_RATE is on and the customer name is
        // not exactly "Walkin". For a walk-in customer with the setting on, neither view is
        // changed here, so both keep their earlier visibility.
        if (sharedPreferences.getBoolean("ENABLE_OLD_RATE", false)) {
            if (!walkInName.equals("Walkin")) {
                newRateSection.setVisibility(View.VISIBLE);
                oldRateCheck.setVisibility(View.VISIBLE);
            }
        } else {
            newRateSection.setVisibility(View.GONE);
            oldRateCheck.setVisibility(View.GONE);
        }

        itemBarcodeInput = findViewById(R.id.item_barcodes);
        selectedItemName = findViewById(R.id.selected_item_name);
        spotBillCheck.setOnClickListener(view -> onSpotBillClicked(view));
        // Loads the barcode list in the background. Until it finishes, itemNames is null and the
        // field offers no suggestions.
        new ItemListTask(this).execute();

        itemBarcodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // itemNames is filled by ItemListTask; until that load has finished the check is
                // skipped. Only an exact match clears the error.
                itemBarcodeInput.setError(!itemBarcodeInput.getText().toString().isEmpty() && itemNames != null && !Arrays.asList(itemNames).contains(itemBarcodeInput.getText().toString()) ? "invalid" : null);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Enter or the IME Done action in the quantity field presses submit. Returning false
        // leaves the event unconsumed, so the default handling still runs.
        quantityInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    submitButton.performClick();
                }
                return false;
            }
        });

        // Same Enter/Done shortcut as on the quantity field.
        rateInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    submitButton.performClick();
                }
                return false;
            }
        });

        // Same Enter/Done shortcut for the spot rate.
        otherRateInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    submitButton.performClick();
                }
                return false;
            }
        });

        // Prices a spot line while its rate is typed. The item name needs at least two characters
        // and the quantity must be filled, and the tax uses the spinner's selectedTaxRate. On
        // success only displayTotal is updated; the total field is cleared on error but not filled
        // here.
        otherRateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Log.d("ONTEXT", "YES");
                if (otherItemName.getText().toString().length() < 2) {
                    if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                        otherItemName.setError("Enter Item Name");
                    } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                        otherItemName.setError(getString(R.string.Selectitemfromlist__A));
                    }
                    submitButton.setEnabled(false);
                } else if (quantityInput.getText().toString().equals("")) {
                    Log.d(getString(R.string.DDD_E), getString(R.string.DDD_E));
                } else {
                    // Parsed as a float, so a spot quantity may be fractional, such as 1.5.
                    float qty = Float.parseFloat(quantityInput.getText().toString());
                    submitButton.setEnabled(true);
                    submitButton.setVisibility(View.VISIBLE);

                    if (otherRateInput.getText().toString().isEmpty()) {
                        if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                            otherItemName.setError(getString(R.string.EnterRate_E));
                        } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                            otherItemName.setError(getString(R.string.EnterRate_A));
                        } else {
                            // When LANGUAGE is neither value, no error is shown and the method
                            // returns before the total is cleared.
                            return;
                        }
                        newTotalTextSecond.setText("");
                    } else if (!otherRateInput.getText().toString().equals("0")) {
                        unitPrice = Double.parseDouble(otherRateInput.getText().toString());
                        totalValue = unitPrice * qty;

                        taxRateText = selectedTaxRate;
                        double taxSlab = Double.parseDouble(taxRateText);
                        if (taxMode.equals("INCLUSIVE_TAX")) {
                            // In inclusive mode the entered rate already holds the tax, so the tax
                            // is the part above the net amount. For a total of 115 at 15%, 115 *
                            // 100/115 = 100, so the tax is 15. taxSlab is a double, so 100 / (100 +
                            // taxSlab) is not integer division.
                            taxValue = totalValue - totalValue * (100 / (100 + taxSlab));
                        } else {
                            taxValue = ((totalValue * taxSlab) / 100);
                        }
                        // CEILING rounds the tax up at the second decimal, so 4.501 becomes
                        // "4.51". The "#.00" pattern has no required integer digit, so 0.5 is
                        // written ".50", which Double.parseDouble still reads as 0.5.
                        DecimalFormat df = new DecimalFormat("#.00");
                        df.setRoundingMode(RoundingMode.CEILING);
                        taxRateText = String.valueOf(df.format(taxValue));

                        // Only exclusive mode adds the rounded tax. For qty 3 at rate 10 with slab
                        // 15, that gives 30 + 4.50 = 34.50. In inclusive mode the total stays 30
                        // and the tax within it is 3.92.
                        if (taxMode.equals("EXCLUSIVE_TAX")) {
                            totalValue += Double.parseDouble(taxRateText);
                        }
                        displayTotal = String.format(getString(R.string.float2), totalValue);
                    } else {
                        if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                            otherRateInput.setError(getString(R.string.EnterRate_E));
                        } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                            otherRateInput.setError(getString(R.string.EnterRate_A));
                        } else {
                            return;
                        }
                        newTotalTextSecond.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Recomputes the old-rate total in newTotalTextSecond while the old rate is edited, using
        // the loaded item's slab. It needs at least two characters in the item field and a
        // quantity. SoldRateTask and the newRateCheck handler set this field too, so they trigger
        // it as well.
        newRateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("ONTEXT", "YES");
                if (itemBarcodeInput.getText().toString().length() < 2) {
                    if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                        itemBarcodeInput.setError(getString(R.string.Selectitemfromlist__E));
                    } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                        itemBarcodeInput.setError(getString(R.string.Selectitemfromlist__A));
                    }
                    submitButton.setEnabled(false);
                } else if (quantityInput.getText().toString().equals("")) {
                    Log.d(getString(R.string.DDD_E), getString(R.string.DDD_E));
                } else {
                    float qty = Float.parseFloat(quantityInput.getText().toString());
                    submitButton.setEnabled(true);
                    submitButton.setVisibility(View.VISIBLE);

                    if (newRateInput.getText().toString().isEmpty()) {
                        if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                            newRateInput.setError(getString(R.string.EnterRate_E));
                        } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                            newRateInput.setError(getString(R.string.EnterRate_A));
                        } else {
                            return;
                        }
                        newTotalTextSecond.setText("");
                    } else if (!newRateInput.getText().toString().equals("0")) {
                        unitPrice = Double.parseDouble(newRateInput.getText().toString());
                        totalValue = unitPrice * qty;

                        // Index 3 of selectedItemDetails is the item's tax slab, set by
                        // ItemDetailsTask.
                        taxRateText = selectedItemDetails[3];
                        double taxSlab = Double.parseDouble(taxRateText);
                        if (taxMode.equals("INCLUSIVE_TAX")) {
                            taxValue = totalValue - totalValue * (100 / (100 + taxSlab));
                        } else {
                            taxValue = ((totalValue * taxSlab) / 100);
                        }
                        DecimalFormat df = new DecimalFormat("#.00");
                        df.setRoundingMode(RoundingMode.CEILING);
                        taxRateText = String.valueOf(df.format(taxValue));

                        if (taxMode.equals("EXCLUSIVE_TAX")) {
                            totalValue += Double.parseDouble(taxRateText);
                        }
                        displayTotal = String.format(getString(R.string.float2), totalValue);
                        newTotalTextSecond.setText(displayTotal);
                    } else {
                        if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                            newRateInput.setError(getString(R.string.EnterRate_E));
                        } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                            newRateInput.setError(getString(R.string.EnterRate_A));
                        } else {
                            return;
                        }
                        newTotalTextSecond.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same calculation for the current rate, with the result written to newTotalText. With an
        // unrecognised LANGUAGE, this watcher shows no error but still carries on, unlike the
        // other two. ItemDetailsTask sets this field, so choosing an item fires it.
        rateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (itemBarcodeInput.getText().toString().length() < 2) {
                    if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                        itemBarcodeInput.setError(getString(R.string.Selectitemfromlist__E));
                    } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                        itemBarcodeInput.setError(getString(R.string.Selectitemfromlist__A));
                    }
                    submitButton.setEnabled(false);
                } else if (quantityInput.getText().toString().equals("")) {
                    Log.d(getString(R.string.DDD_E), getString(R.string.DDD_E));
                } else {
                    float qty = Float.parseFloat(quantityInput.getText().toString());
                    submitButton.setEnabled(true);
                    submitButton.setVisibility(View.VISIBLE);

                    if (rateInput.getText().toString().isEmpty()) {
                        if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                            rateInput.setError(getString(R.string.EnterRate_E));
                        } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                            rateInput.setError(getString(R.string.EnterRate_A));
                        }
                    } else if (!rateInput.getText().toString().equals("0")) {
                        unitPrice = Double.parseDouble(rateInput.getText().toString());
                        totalValue = unitPrice * qty;

                        taxRateText = selectedItemDetails[3];
                        double taxSlab = Double.parseDouble(taxRateText);
                        if (taxMode.equals("INCLUSIVE_TAX")) {
                            taxValue = totalValue - totalValue * (100 / (100 + taxSlab));
                        } else {
                            taxValue = ((totalValue * taxSlab) / 100);
                        }
                        DecimalFormat df = new DecimalFormat("#.00");
                        df.setRoundingMode(RoundingMode.CEILING);
                        taxRateText = df.format(taxValue);

                        if (taxMode.equals("EXCLUSIVE_TAX")) {
                            totalValue += Double.parseDouble(taxRateText);
                        }
                        displayTotal = String.format(getString(R.string.float2), totalValue);
                        newTotalText.setText(displayTotal);
                    } else {
                        if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                            rateInput.setError(getString(R.string.EnterRate_E));
                        } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                            rateInput.setError(getString(R.string.EnterRate_A));
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        newTotalText = findViewById(R.id.total_new);
        // submitButton is assigned only here, after the watchers above are registered. Those
        // watchers read it only when they fire, and they cannot fire before onCreate returns.
        submitButton = findViewById(R.id.submit);
        finishButton = findViewById(R.id.finish);
        cancelButton = findViewById(R.id.cancel);
        submitButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        finishButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(this);
        itemIdLabel = findViewById(R.id.item_ID);
        itemIdArabicLabel = findViewById(R.id.item_ID1);
        itemNameLabel = findViewById(R.id.item_name);
        arabicItemNameLabel = findViewById(R.id.item_name1);
        rateLabel = findViewById(R.id.item_rate);
        arabicRateLabel = findViewById(R.id.item_rate1);
        qtyLabel = findViewById(R.id.item_qty);
        arabicQtyLabel = findViewById(R.id.item_qty1);
        totalLabel = findViewById(R.id.total);
        arabicTotalLabel = findViewById(R.id.total1);
        vatLabel = findViewById(R.id.vat_text);
        netAmountLabel = findViewById(R.id.txt_NetAmount);
        totalAmountLabel = findViewById(R.id.txt_TotalAmount);

        // Headers, labels and which item list is shown follow LANGUAGE. With any other value none
        // of this runs and the layout defaults stay.
        if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
            englishHeader.setVisibility(View.VISIBLE);
            arabicHeader.setVisibility(View.GONE);
            englishItemList.setVisibility(View.VISIBLE);
            arabicItemList.setVisibility(View.GONE);
            shopNameText.setText(R.string.shop_name);
            unitNameLabel.setText(R.string.unit);
            taxLabel.setText(R.string.tax);
            packageQtyLabel.setText(R.string.package_qty);
            stockQtyLabel.setText(R.string.stock_qty);
            quantityInput.setHint(R.string.quantity);
            rateValueLabel.setText(R.string.rate);
            totalLabelBill.setText(R.string.total_bill);
            newTotalLabel.setText(R.string.total_bill);
            itemIdLabel.setText(R.string.id);
            itemNameLabel.setText(R.string.item);
            rateLabel.setText("Rate");
            qtyLabel.setText(R.string.qty);
            totalLabel.setText(R.string.total);
            vatLabel.setText(R.string.tax_label);
            netAmountLabel.setText(R.string.englishnetamount);
            totalAmountLabel.setText("Taxable:");
            cancelButton.setText(R.string.cancel);
            finishButton.setText(R.string.finish);
            submitButton.setText(R.string.add_item2);
            oldRateLabel.setText("Old Rate:");

        } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
            arabicHeader.setVisibility(View.VISIBLE);
            englishHeader.setVisibility(View.GONE);
            englishItemList.setVisibility(View.GONE);
            arabicItemList.setVisibility(View.VISIBLE);
            shopNameText.setText(R.string.s_name);
            itemBarcodeInput.setHint(R.string.i_name);
            unitNameLabel.setText(R.string.u_name_arabic);
            taxLabel.setText(R.string.tax_arabic);
            packageQtyLabel.setText(R.string.package_qty_arabic);
            stockQtyLabel.setText(R.string.stock_qty_arabic);
            quantityInput.setHint(R.string.qty_arabic);
            netAmountLabel.setText(R.string.arabicnetamount);
            rateValueLabel.setText(R.string.rate_arabic);
            totalLabelBill.setText(R.string.total_arabic);
            newTotalLabel.setText(R.string.total_arabic);
            itemIdArabicLabel.setText(R.string.item_id_arabic);
            arabicItemNameLabel.setText(R.string.item_name_arabic);
            arabicRateLabel.setText(R.string.item_rate_arabic);
            arabicQtyLabel.setText(R.string.item_qty_arabic);
            arabicTotalLabel.setText(R.string.rate_arabic);
            vatLabel.setText(R.string.vat_arabic);
            totalAmountLabel.setText(R.string.total_amount_arabic);
            cancelButton.setText(R.string.cancel_arabic);
            finishButton.setText(R.string.finish_arabic);
            submitButton.setText(R.string.sbmit_arabic);
            oldRateLabel.setText("معدل القديم");

        }

        // Picking a suggestion loads that barcode's details, stock and sold rate, in the same way
        // as a scan.
        itemBarcodeInput.setOnItemClickListener((parent, view, position, id) -> onBarcodeItemClicked(parent, view, position, id));
        // The activity itself watches the quantity field; see onTextChanged at the end of the
        // class.
        quantityInput.addTextChangedListener(this);
        // Unticking locks the old rate and restores soldRate, the value SoldRateTask last loaded.
        newRateCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newRateCheck.isChecked()) {
                    newRateInput.setEnabled(true);
                } else {
                    newRateInput.setEnabled(false);
                    newRateInput.setText(soldRate);
                }
            }
        });

        // rateEditCheck works the same way: unticking restores defaultRate, the item rate from
        // ItemDetailsTask.
        rateEditCheck.setOnClickListener(view -> onRateEditClicked(view));
        editNameButton.setOnClickListener(view1 -> onEditNameClicked(view1));
        saveNameButton.setOnClickListener(view1 -> onSaveNameClicked(view1));
    }

    /**
     * Hides the keyboard before the scanner screen opens.
     */
    private void onScanClicked(IntentIntegrator scan, View view) {
        hideKeyboard(itemBarcodeInput);
        scan.initiateScan();
    }

    /**
     * When ticked, recomputes the line at the old rate from newRateInput; when unticked, at the
     * current rate. An empty quantity counts as 1. Any parse failure, such as an empty rate or a
     * missing slab, is caught and only printed, which leaves the earlier totals in place.
     */
    private void onOldRateCheckChanged(CompoundButton compoundButton, boolean b) {
        try {
            if (b) {
                rateEditCheck.setVisibility(View.GONE);
                newRateCheck.setVisibility(View.GONE);
                checkState = "CHECK_YES";
                Log.d("check", "CHECK_YES");
                float qty = 1;
                if (!quantityInput.getText().toString().isEmpty()) {
                    qty = Float.parseFloat(quantityInput.getText().toString());
                }
                submitButton.setEnabled(true);
                submitButton.setVisibility(View.VISIBLE);
                unitPrice = Double.parseDouble(newRateInput.getText().toString());
                // Worked example: old rate 10, qty 2 and slab 15 in exclusive mode give 20 + 3.00
                // = 23.00, shown in newTotalTextSecond.
                totalValue = unitPrice * qty * 1.0D;
                taxRateText = selectedItemDetails[3];
                double taxSlab = Double.parseDouble(taxRateText);
                if (taxMode.equals("INCLUSIVE_TAX")) {
                    // Inclusive mode: the net part is (100/(100+slab)) times the total, so 230 at
                    // 15% gives 200 net and 30 tax.
                    final double returnedTaxAmount = ((100 / (100 + taxSlab)) * totalValue);
                    taxValue = (totalValue - returnedTaxAmount);
                } else {
                    taxValue = ((totalValue * taxSlab) / 100);
                }
                DecimalFormat df = new DecimalFormat("#.00");
                df.setRoundingMode(RoundingMode.CEILING);
                taxRateText = String.valueOf(df.format(taxValue));

                if (taxMode.equals("EXCLUSIVE_TAX")) {
                    totalValue += Double.parseDouble(taxRateText);
                }
                displayTotal = String.format(getString(R.string.float2), totalValue);
                newTotalTextSecond.setText(displayTotal);
            } else {
                // The unticked branch brings back the rate-edit box and refreshes displayTotal for
                // the current rate, but writes no total view.
                newRateCheck.setVisibility(View.GONE);
                rateEditCheck.setVisibility(View.VISIBLE);
                checkState = "CHECK_NO";

                float qty = 1;
                if (!quantityInput.getText().toString().isEmpty()) {
                    qty = Float.parseFloat(quantityInput.getText().toString());
                }
                unitPrice = Double.parseDouble(rateInput.getText().toString());
                totalValue = unitPrice * qty * 1.0D;
                taxRateText = selectedItemDetails[3];
                double taxSlab = Double.parseDouble(taxRateText);
                if (taxMode.equals("INCLUSIVE_TAX")) {
                    final double returnedTaxAmount = ((100 / (100 + taxSlab)) * totalValue);
                    taxValue = (totalValue - returnedTaxAmount);
                } else {
                    taxValue = ((totalValue * taxSlab) / 100);
                }
                DecimalFormat df = new DecimalFormat("#.00");
                df.setRoundingMode(RoundingMode.CEILING);
                taxRateText = String.valueOf(df.format(taxValue));

                if (taxMode.equals("EXCLUSIVE_TAX")) {
                    totalValue += Double.parseDouble(taxRateText);
                }
                displayTotal = String.format(getString(R.string.float2), totalValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ticking switches to a free-text line: the stock item field, the rate card, the old-rate box
     * and the stock row are hidden, and the name, rate and tax spinner are shown. spotEntryMode
     * makes the watchers and calculate methods use otherRateInput and selectedTaxRate. Unticking
     * restores the stocked layout.
     */
    private void onSpotBillClicked(View view) {
        if (spotBillCheck.isChecked()) {
            taxSpinner.setEnabled(true);
            spotEntryMode = 1;
            firstLayout.setVisibility(View.GONE);
            otherItemLayout.setVisibility(View.VISIBLE);
            oldRateCheck.setVisibility(View.GONE);
            rateCard.setVisibility(View.GONE);
            otherRateLayout.setVisibility(View.VISIBLE);
            otherTaxLayout.setVisibility(View.VISIBLE);
            stockQtyLayout.setVisibility(View.GONE);
        } else {
            spotEntryMode = 0;
            stockQtyLayout.setVisibility(View.VISIBLE);
            otherRateLayout.setVisibility(View.GONE);
            oldRateCheck.setVisibility(View.VISIBLE);
            firstLayout.setVisibility(View.VISIBLE);
            otherTaxLayout.setVisibility(View.GONE);
            otherItemLayout.setVisibility(View.GONE);
            rateCard.setVisibility(View.VISIBLE);
        }
    }

    private void onBarcodeItemClicked(AdapterView<?> parent, View view, int position, long id) {
        Log.d("AddBill", "onItemClick: itemName: " + itemBarcodeInput.getText().toString());
        // The picked suggestion text is a barcode and is passed on unchanged.
        loadItemDetails(parent.getItemAtPosition(position).toString());
    }

    private void onRateEditClicked(View view) {
        // Unticked, the rate field locks and goes back to defaultRate, the item's rate from
        // ItemDetailsTask.
        if (rateEditCheck.isChecked()) {
            rateInput.setEnabled(true);
        } else {
            rateInput.setEnabled(false);
            rateInput.setText(defaultRate);
        }
    }

    private void onEditNameClicked(View view) {
        // Swaps the shown name for an input field that starts with walkInName and has focus.
        editNameButton.setVisibility(View.GONE);
        shopNameView.setVisibility(View.GONE);
        nameInputLayout.setVisibility(View.VISIBLE);
        saveNameButton.setVisibility(View.VISIBLE);
        nameInputField.setText(walkInName);
        nameInputField.requestFocus();
    }

    /**
     * Any name other than exactly "Walkin" is saved. The first save inserts a customer and later
     * saves rename the customer currently named walkInName. customerType becomes "new" and
     * customerId is reloaded. walkInName itself changes only in the success callbacks, so until
     * one of them runs the old name stays in use.
     */
    private void onSaveNameClicked(View view) {
        shopNameView.setVisibility(View.VISIBLE);
        nameInputLayout.setVisibility(View.GONE);
        saveNameButton.setVisibility(View.GONE);
        editNameButton.setVisibility(View.VISIBLE);
        String walkin = nameInputField.getText().toString().trim();

        if (!walkin.equals("Walkin")) {
            if (walkInEditCount >= 1) {
                updateWalkInName(walkInName, walkin);
            } else {
                addNewWalkInCustomer(walkin);
            }
            customerType = "new";
            walkInEditCount++;
            loadWalkInCustomerId();
        }
    }

    private String[] loadItemNames() {
        // Also caches the list in itemNames, which the field check and submit compare against.
        return itemNames = databaseManager.getBarcodes();
    }

    private void loadItemDetails(String itemName) {
        // Starts up to three independent background loads for one barcode. They can complete in
        // any order, and each writes its own fields and views.
        new ItemDetailsTask(this).execute(itemName);

        if (sharedPreferences.getBoolean("ENABLE_OLD_RATE", false)) {
            new SoldRateTask(this).execute(shopNameKey);
        }

        loadItemInfo();
    }

    /**
     * Runs on the SoldRateTask worker thread. It takes ITEM_ID from the last stock row matching
     * the barcode field and UUID from the last customer row matching the shown shop name, then
     * passes both and the barcode to findSoldRate. When a query has no rows, that field keeps its
     * earlier value.
     */
    private String fetchSoldRate(String shopName) {
        Cursor itemCursor = databaseManager.getStockByBarcode(itemBarcodeInput.getText().toString());
        if (itemCursor != null) {
            while (itemCursor.moveToNext()) {
                itemId = itemCursor.getString(itemCursor.getColumnIndex("ITEM_ID"));
            }
        }
        itemCursor.close();

        Cursor cursor = databaseManager.findCustomerByShop(shopNameView.getText().toString());
        if (cursor != null) {
            while (cursor.moveToNext()) {
                shopId = cursor.getString(cursor.getColumnIndex("UUID"));
                Log.d("SHOP_ID", shopId);
            }
        }
        cursor.close();
        return databaseManager.findSoldRate(shopId, itemId, itemBarcodeInput.getText().toString());
    }

    private void saveBillChanges() {
        // Back path: the lines added in this visit are deleted, the saved header is written back,
        // and changed lines get their old figures again. The deletions are scheduled on the io
        // scheduler and not awaited, so the two calls below run at once on this thread.
        deleteNewSalesItems();
        databaseManager.reportStore.updateBillDetails(oldSales);
        updateChangedStocks();
    }

    private void addNewWalkInCustomer(String walkin) {
        // Observable.just evaluates its argument immediately, so insertCustomer runs on the
        // calling thread; subscribeOn only moves the emission. The returned UUID is then used to
        // link the bill to the new customer.
        disposables.add(Observable.just(
                        databaseManager.helper.insertCustomer(walkin, "SGST", UUID.randomUUID().toString())
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        uuid -> onWalkInAdded(walkin, uuid),
                        EditSalesOrderActivity::logAddWalkInError
                ));
    }

    private static void logAddWalkInError(Throwable error) {
        Log.e("EditSalesOrderAct", "addNewWalkIn: error: ", error);
    }

    private void onWalkInAdded(String walkin, String uuid) {
        // The name is set first so that the bill-update callback can show it.
        walkInName = walkin;
        updateWalkInBillUuid(AppConstants.currentBillNo, uuid);
    }

    /**
     * Writes one stocked line unless a line with the same item code and barcode is already on the
     * bill. The rate comes from newRateInput when the old-rate box is ticked, otherwise from
     * rateInput. displayTotal and taxRateText must already hold this line's figures from a
     * watcher. The bill then goes back to pending and the line is recorded in newItems before the
     * form is reset.
     */
    private void addItemToBill(String unit, String quantity, String gstValue, String unitTypeValue) {
        Cursor cursor = databaseManager.getBillItemByBarcode(DatabaseManager.lastBillNo, itemCode, itemBarcodeInput.getText().toString());

        if (cursor.getCount() > 0) {
            ToastCompat.makeText(this, "No Duplicate Value is Allowed", Toast.LENGTH_SHORT).show();
        } else {
            // The quantity as a decimal string: "3" becomes "3.0".
            String a = String.valueOf(Double.parseDouble(quantity) * 1.0D);
            // The tax amount is split into two equal halves: "4.50" gives 2.25 and 2.25.
            float halfTax = Float.parseFloat(taxRateText) / 2;
            String tax = databaseManager.getItemTaxId(selectedItemDetails[2]);
            String taxSlabVal = databaseManager.getTaxValue(tax);

            if (oldRateCheck.isChecked()) {
                Log.d("EditSalesOrderAct", "calculatingUnitToQty: ApplyOldRate: Checked");
                addItemResult = databaseManager.addBillItem(DatabaseManager.lastBillNo, selectedItemDetails[2], quantityInput.getText().toString(), newRateInput.getText().toString(), displayTotal, taxRateText, unitId, unitTypeValue, a, "false", String.valueOf(halfTax), String.valueOf(halfTax), taxSlabVal, itemBarcodeInput.getText().toString());
            } else {
                Log.d("EditSalesOrderAct", "calculatingUnitToQty: ApplyOldRate: UnChecked");
                Log.d("hhhhhhhh", rateInput.getText().toString());
                addItemResult = databaseManager.addBillItem(DatabaseManager.lastBillNo, selectedItemDetails[2], quantityInput.getText().toString(), rateInput.getText().toString(), displayTotal, taxRateText, unitId, unitTypeValue, a, "false", String.valueOf(halfTax), String.valueOf(halfTax), taxSlabVal, itemBarcodeInput.getText().toString());
            }

            databaseManager.updateBillStatus(DatabaseManager.lastBillNo, "pending");
            // Integer.parseInt requires a whole-number quantity for a stocked line.
            newItems.add(new NewSalesItem(DatabaseManager.lastBillNo, selectedItemDetails[2], itemBarcodeInput.getText().toString(), Integer.parseInt(quantityInput.getText().toString())));

            editedDummy = databaseManager.updateOpeningClosing(DatabaseManager.lastBillNo, selectedItemDetails[2], quantityInput.getText().toString());

            Log.d(editAction, addItemResult);
            // Clearing these fields fires their watchers. With the item field now empty, they set
            // an error on it and disable submit. The setError(null) calls below remove those
            // errors, but submit stays disabled until the next item is entered.
            itemBarcodeInput.setText("");
            selectedItemName.setText("");
            selectedItemName.setVisibility(View.GONE);
            costCodeText.setText("");
            costCodeLayout.setVisibility(View.GONE);
            quantityInput.setText("");
            rateInput.setText("");
            newRateInput.setText("");
            newTotalText.setText("");
            newTotalTextSecond.setText("");
            finishButton.setEnabled(true);
            finishButton.setVisibility(View.VISIBLE);
            oldRateCheck.setChecked(false);
            rateEditCheck.setChecked(false);
            cancelButton.setEnabled(true);
            itemBarcodeInput.requestFocus();
            itemBarcodeInput.setError(null);
            newRateInput.setError(null);
            rateInput.setError(null);
            stockQtyText.setText("");

            // reloadItems closes this cursor and fetches its own.
            billCursor = databaseManager.getBillItems(DatabaseManager.lastBillNo);
            reloadItems();
        }
        cursor.close();
    }

    private void loadWalkInCustomerId() {
        // getCustomerUuid runs on the calling thread, because Observable.just evaluates it at
        // once. The value reaches customerId on the main thread.
        disposables.add(Observable.just(
                        databaseManager.helper.getCustomerUuid("", "W")
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::setWalkInCustomerId,
                        EditSalesOrderActivity::logWalkInCustomerError
                ));
    }

    private void setWalkInCustomerId(String uuid) {
        customerId = uuid;
    }

    private static void logWalkInCustomerError(Throwable error) {
        Log.e("EditSalesOrderAct", "getWalkInCustomerId: error", error);
    }

    private void deleteNewSalesItems() {
        // Maps each recorded line to a delete on the io thread. With no observeOn, the log
        // callbacks run there too. An exception from one delete ends the stream, so the remaining
        // lines are not deleted.
        disposables.add(Observable.fromIterable(newItems)
                .subscribeOn(Schedulers.io())
                .map(this::deleteItem)
                .subscribe(
                        EditSalesOrderActivity::onItemsDeleted,
                        EditSalesOrderActivity::logDeleteItemError
                ));
    }

    private Boolean deleteItem(NewSalesItem item) {
        return databaseManager.deleteBillItem(item.getBillNo(), item.getItemId(), item.getBarcode());
    }

    private static void onItemsDeleted(Boolean result) {
        Log.d("EditSalesOrderAct", "deleteNewSalesItems: deleted");
    }

    private static void logDeleteItemError(Throwable error) {
        Log.e("EditSalesOrderAct", "deleteNewSalesItems: error: ", error);
    }

    private void updateWalkInBillUuid(String billUuid, String uuid) {
        // Links the given bill to the customer UUID. onWalkInAdded passes
        // AppConstants.currentBillNo here, not DatabaseManager.lastBillNo. The update runs when
        // this method is called, and the main-thread callback then shows walkInName.
        disposables.add(Observable.just(
                        databaseManager.updateBillCustomer(billUuid, uuid)
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onWalkInBillUuidUpdated,
                        EditSalesOrderActivity::logWalkInBillUuidError
                ));
    }

    private void onWalkInBillUuidUpdated(Boolean status) {
        Log.d("EditSalesOrderAct", "updateWalkInBillUUID: status: " + status);
        shopNameView.setText(walkInName);
    }

    private static void logWalkInBillUuidError(Throwable error) {
        Log.e("EditSalesOrderAct", "updateWalkInBillUUID: error: ", error);
    }

    private void updateWalkInName(String oldName, String newName) {
        Log.d("EditSalesOrderAct", "updateWalkInName: enter");
        // Renames by the old name. On success, walkInName and the shown name take the new value.
        disposables.add(Observable.just(
                        databaseManager.helper.renameCustomer(oldName, newName)
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        status -> onWalkInNameUpdated(newName, status),
                        EditSalesOrderActivity::logUpdateWalkInNameError
                ));
    }

    private void onWalkInNameUpdated(String newName, Boolean status) {
        Log.d("EditSalesOrderAct", "updateWalkInName: success");
        walkInName = newName;
        shopNameView.setText(walkInName);
    }

    private static void logUpdateWalkInNameError(Throwable error) {
        Log.e("EditSalesOrderAct", "updateWalkInName: error: ", error);
    }

    private void loadBill(String billNo) {
        // Reads the customer id stored with the bill. Each row read later overwrites customerId
        // from its CUSTOMER_ID column.
        disposables.add(Observable.just(
                        databaseManager.reportStore.getCustomerIdByBill(billNo)
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setCustomerId, EditSalesOrderActivity::logOnCreateError));
    }

    private void setCustomerId(String uuid) {
        customerId = uuid;
    }

    private static void logOnCreateError(Throwable error) {
        Log.e("EditSalesOrderAct", "onCreate: error: ", error);
    }

    // Line total for the current quantity, using the entered rate (or the old rate when checked).
    private void calculateAmounts(String rate) {
        // Outside spot mode Integer.parseInt rejects a fractional quantity such as "1.5" with
        // NumberFormatException. Spot mode reads it only as the float below.
        int quantity = spotEntryMode == 1 ? 0 : Integer.parseInt(quantityInput.getText().toString());

        // Spot mode: the rate argument and the spinner slab price the line. Both display branches
        // compute the same total and differ only in which view shows it.
        if (spotEntryMode == 1) {
            float qty = Float.parseFloat(quantityInput.getText().toString());
            submitButton.setEnabled(true);
            submitButton.setVisibility(View.VISIBLE);
            oldRateCheck.isChecked();
            unitPrice = Double.parseDouble(rate);
            totalValue = unitPrice * qty * 1.0D;
            // selectedTaxRate is the spinner text, so a spot line is taxed at the chosen slab
            // rather than at an item's slab.
            taxRateText = selectedTaxRate;
            double taxSlab = Double.parseDouble(taxRateText);
            if (taxMode.equals("INCLUSIVE_TAX")) {
                final double returnedTaxAmount = ((100 / (100 + taxSlab)) * totalValue);
                taxValue = (totalValue - returnedTaxAmount);
            } else {
                taxValue = ((totalValue * taxSlab) / 100);
            }
            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.CEILING);
            taxRateText = df.format(taxValue);
            if (!oldRateCheck.isChecked()) {
                if (taxMode.equals("EXCLUSIVE_TAX")) {
                    totalValue += Double.parseDouble(taxRateText);
                }
                displayTotal = String.format(getString(R.string.float2), totalValue);
                newTotalText.setText(displayTotal);
            } else {
                if (taxMode.equals("EXCLUSIVE_TAX")) {
                    totalValue += Double.parseDouble(taxRateText);
                }
                displayTotal = String.format(getString(R.string.float2), totalValue);
                newTotalTextSecond.setText(displayTotal);
            }
        } else {
            // remainingStock is set by readStockCount when the item's stock loads. Before that it
            // is null, and Integer.parseInt throws NumberFormatException.
            int stock = Integer.parseInt(remainingStock);
            // Unless ALLOW_NEGATIVE_STOCK is 1, a quantity above stock is refused: stock 10 with
            // quantity 12 shows the error and empties the field, which fires this watcher again
            // with no quantity. With an unrecognised LANGUAGE it returns without clearing.
            if (!String.valueOf(sharedPreferences.getInt(AppConstants.ALLOW_NEGATIVE_STOCK, 0)).equals("1") && quantity > stock) {
                if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                    quantityInput.setError(getString(R.string.InvalidQuantity_E));
                } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                    quantityInput.setError(getString(R.string.InvalidQuantity_A));
                } else {
                    return;
                }
                quantityInput.setText("");
                return;
            }
            float qty = Float.parseFloat(quantityInput.getText().toString());
            submitButton.setEnabled(true);
            submitButton.setVisibility(View.VISIBLE);
            // With the old rate ticked, the old rate from newRateInput is used instead of the
            // argument, and the total goes to newTotalTextSecond instead of newTotalText.
            if (oldRateCheck.isChecked()) {
                unitPrice = Double.parseDouble(newRateInput.getText().toString());
            } else {
                unitPrice = Double.parseDouble(rate);
            }
            totalValue = unitPrice * qty * 1.0D;
            // Stocked lines use the item's own slab from ItemDetailsTask.
            taxRateText = selectedItemDetails[3];
            double taxSlab = Double.parseDouble(taxRateText);
            if (taxMode.equals("INCLUSIVE_TAX")) {
                final double returnedTaxAmount = ((100 / (100 + taxSlab)) * totalValue);
                taxValue = (totalValue - returnedTaxAmount);
            } else {
                taxValue = ((totalValue * taxSlab) / 100);
            }
            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.CEILING);
            taxRateText = df.format(taxValue);
            if (!oldRateCheck.isChecked()) {
                if (taxMode.equals("EXCLUSIVE_TAX")) {
                    totalValue += Double.parseDouble(taxRateText);
                }
                displayTotal = String.format(getString(R.string.float2), totalValue);
                newTotalText.setText(displayTotal);
            } else {
                if (taxMode.equals("EXCLUSIVE_TAX")) {
                    totalValue += Double.parseDouble(taxRateText);
                }
                displayTotal = String.format(getString(R.string.float2), totalValue);
                newTotalTextSecond.setText(displayTotal);
            }
        }
    }

    // Like calculateAmounts, but with the old rate checked shows both the old-rate and the current-rate totals.
    private void calculateAmountsWithOldRate(String rate, String oldRate) {
        int quantity = spotEntryMode == 1 ? 0 : Integer.parseInt(quantityInput.getText().toString());

        // The spot branch works as in calculateAmounts; oldRate is not read there.
        if (spotEntryMode == 1) {
            float qty = Float.parseFloat(quantityInput.getText().toString());
            submitButton.setEnabled(true);
            submitButton.setVisibility(View.VISIBLE);
            oldRateCheck.isChecked();
            unitPrice = Double.parseDouble(rate);
            totalValue = unitPrice * qty * 1.0D;
            taxRateText = selectedTaxRate;
            double taxSlab = Double.parseDouble(taxRateText);
            if (taxMode.equals("INCLUSIVE_TAX")) {
                final double returnedTaxAmount = ((100 / (100 + taxSlab)) * totalValue);
                taxValue = (totalValue - returnedTaxAmount);
            } else {
                taxValue = ((totalValue * taxSlab) / 100);
            }
            Log.d("EditSalesOrderAct", "comparingQty: tax: " + taxValue);
            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.CEILING);
            taxRateText = df.format(taxValue);
            if (oldRateCheck.isChecked()) {
                if (taxMode.equals("EXCLUSIVE_TAX")) {
                    totalValue += Double.parseDouble(taxRateText);
                }
                displayTotal = String.format(getString(R.string.float2), totalValue);
                newTotalTextSecond.setText(displayTotal);
            } else {
                if (taxMode.equals("EXCLUSIVE_TAX")) {
                    totalValue += Double.parseDouble(taxRateText);
                }
                displayTotal = String.format(getString(R.string.float2), totalValue);
                newTotalText.setText(displayTotal);
            }
        } else {
            // The stock branch is split by ALLOW_NEGATIVE_STOCK: when it is 1 there is no stock
            // limit, otherwise the limit applies. Both paths end by writing rateTotalText to
            // newTotalText.
            int stock = Integer.parseInt(remainingStock);
            String rateTotalText;
            if (String.valueOf(sharedPreferences.getInt(AppConstants.ALLOW_NEGATIVE_STOCK, 0)).equals("1")) {
                float qty = Float.parseFloat(quantityInput.getText().toString());
                submitButton.setEnabled(true);
                submitButton.setVisibility(View.VISIBLE);
                // The line is priced at oldRate when the box is ticked, otherwise at rate.
                unitPrice = oldRateCheck.isChecked() ? Double.parseDouble(oldRate) : Double.parseDouble(rate);
                totalValue = unitPrice * qty * 1.0D;
                taxRateText = selectedItemDetails[3];
                double taxSlab = Double.parseDouble(taxRateText);
                Log.d("EditSalesOrderAct", "comparingQty: taxSlab: " + taxSlab);
                if (taxMode.equals("INCLUSIVE_TAX")) {
                    final double returnedTaxAmount = ((100 / (100 + taxSlab)) * totalValue);
                    taxValue = (totalValue - returnedTaxAmount);
                } else {
                    taxValue = ((totalValue * taxSlab) / 100);
                }
                Log.d("EditSalesOrderAct", "comparingQty: taxValue: " + taxValue);
                DecimalFormat df = new DecimalFormat("#.00");
                df.setRoundingMode(RoundingMode.CEILING);
                taxRateText = df.format(taxValue);

                // rateTotal prices the same quantity at the current rate, so both totals are
                // shown. Rate 12, old rate 10, qty 2 and slab 15 in exclusive mode give 20 + 3.00
                // = 23.00 in newTotalTextSecond and 24 + 3.60 = 27.60 in newTotalText. In
                // inclusive mode neither total has tax added.
                if (oldRateCheck.isChecked()) {
                    double rateTotal = Double.parseDouble(rate) * qty * 1.0D;
                    if (taxMode.equals("EXCLUSIVE_TAX")) {
                        totalValue += Double.parseDouble(taxRateText);
                        rateTotal += Double.parseDouble(df.format(taxMode.equals("INCLUSIVE_TAX")
                                ? rateTotal - (100 / (100 + taxSlab)) * rateTotal : taxSlab * rateTotal / 100));
                    }
                    displayTotal = String.format(getString(R.string.float2), totalValue);
                    newTotalTextSecond.setText(displayTotal);
                    rateTotalText = String.format(getString(R.string.float2), rateTotal);
                } else {
                    // Unticked, the current-rate total serves as displayTotal and as the text for
                    // newTotalText.
                    if (taxMode.equals("EXCLUSIVE_TAX")) {
                        totalValue += Double.parseDouble(taxRateText);
                    }
                    rateTotalText = String.format(getString(R.string.float2), totalValue);
                    displayTotal = rateTotalText;
                }
            } else {
                // Same stock limit as calculateAmounts: a quantity above stock is cleared, and
                // with an unrecognised LANGUAGE the method returns without clearing.
                if (quantity > stock) {
                    if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                        quantityInput.setError(getString(R.string.InvalidQuantity_E));
                    } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                        quantityInput.setError(getString(R.string.InvalidQuantity_A));
                    } else {
                        return;
                    }
                    quantityInput.setText("");
                    return;
                }
                float qty = Float.parseFloat(quantityInput.getText().toString());
                submitButton.setEnabled(true);
                submitButton.setVisibility(View.VISIBLE);
                unitPrice = oldRateCheck.isChecked() ? Double.parseDouble(oldRate) : Double.parseDouble(rate);
                totalValue = unitPrice * qty * 1.0D;
                taxRateText = selectedItemDetails[3];
                double taxSlab = Double.parseDouble(taxRateText);
                if (taxMode.equals("INCLUSIVE_TAX")) {
                    final double returnedTaxAmount = ((100 / (100 + taxSlab)) * totalValue);
                    taxValue = totalValue - returnedTaxAmount;
                } else {
                    taxValue = ((totalValue * taxSlab) / 100);
                }
                DecimalFormat df = new DecimalFormat("#.00");
                df.setRoundingMode(RoundingMode.CEILING);
                taxRateText = df.format(taxValue);

                if (oldRateCheck.isChecked()) {
                    double rateTotal = Double.parseDouble(rate) * qty * 1.0D;
                    if (taxMode.equals("EXCLUSIVE_TAX")) {
                        totalValue += Double.parseDouble(taxRateText);
                        rateTotal += Double.parseDouble(df.format(taxSlab * rateTotal / 100));
                    }
                    displayTotal = String.format(getString(R.string.float2), totalValue);
                    newTotalTextSecond.setText(displayTotal);
                    rateTotalText = String.format(getString(R.string.float2), rateTotal);
                } else {
                    if (taxMode.equals("EXCLUSIVE_TAX")) {
                        totalValue += Double.parseDouble(taxRateText);
                    }
                    rateTotalText = String.format(getString(R.string.float2), totalValue);
                    displayTotal = rateTotalText;
                }
            }
            // Reached by both stock paths. The early returns above skip it.
            newTotalText.setText(rateTotalText);
        }
    }

    private void showKeyboard(View editText) {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as implicit, so the system may decline to show the
        // keyboard.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Closes the keyboard by the view's window token, so it works whichever field in that
        // window has focus.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Pairs every new snapshot with the old line of the same item id and barcode. When the
     * quantities differ, in either direction, the old price, quantity, total and tax are written
     * back to that line: old qty 5 and new qty 3 put 5 back. Equal quantities, and lines found in
     * only one list, are left alone.
     */
    private void updateChangedStocks() {
        for (SalesStock newStock : newStocks) {
            for (SalesStock oldStock : oldStocks) {
                if (newStock.getItemId().equals(oldStock.getItemId()) && newStock.getBarcode().equals(oldStock.getBarcode())) {
                    int newQty = newStock.getQuantity();
                    int oldQty = oldStock.getQuantity();
                    if (newQty < oldQty) {
                        databaseManager.updateBillItemTaxWithBarcode(DatabaseManager.lastBillNo, String.valueOf(oldStock.getPrice()), String.valueOf(oldStock.getQuantity()), String.valueOf(oldStock.getTotal()), String.valueOf(oldStock.getTaxAmount()), oldStock.getItemId(), oldStock.getBarcode());
                        continue;
                    }
                    if (newQty > oldQty) {
                        databaseManager.updateBillItemTaxWithBarcode(DatabaseManager.lastBillNo, String.valueOf(oldStock.getPrice()), String.valueOf(oldStock.getQuantity()), String.valueOf(oldStock.getTotal()), String.valueOf(oldStock.getTaxAmount()), oldStock.getItemId(), oldStock.getBarcode());
                    }
                }
            }
        }
    }

    private void loadItemStock(String itemId, String barcode) {
        // getStockCursor runs on the calling thread, since Observable.just evaluates it at once,
        // and the cursor is read on io. A null cursor is filtered out, so nothing is emitted and
        // the shown stock stays as it was.
        disposables.add(Observable.just(
                        Optional.ofNullable(databaseManager.helper.getStockCursor(itemId, barcode))
                )
                .subscribeOn(Schedulers.io())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(this::readStockCount)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showStockQty, EditSalesOrderActivity::logStockError));
    }

    /**
     * Runs on the io thread. It sets remainingStock and openStock as side effects, and
     * calculateAmounts later parses remainingStock. An empty cursor yields 0 and leaves both
     * fields unchanged. The cursor is closed in both cases.
     */
    private Integer readStockCount(Cursor cursor) {
        int stockForItem;
        if (cursor.moveToFirst()) {
            remainingStock = cursor.getString(cursor.getColumnIndex("REMAINING_STOCK"));
            openStock = cursor.getString(cursor.getColumnIndex("OPEN_STOCK"));
            stockForItem = Integer.parseInt(remainingStock);
        } else {
            stockForItem = 0;
        }
        cursor.close();
        return stockForItem;
    }

    private void showStockQty(Integer stockQty) {
        stockQtyText.setText(String.valueOf(stockQty));
    }

    private static void logStockError(Throwable error) {
        Log.e("EditSalesOrderAct", "gettingItemQtyFromStockTable: error: ", error);
    }

    private void loadItemInfo() {
        // The barcode is captured before the work goes async, so the result stays paired with the
        // barcode that was queried even if the field changes in the meantime.
        final String inputtedName = itemBarcodeInput.getText().toString();
        disposables.add(Observable.just(
                        Optional.ofNullable(databaseManager.queryStockByBarcode(inputtedName))
                )
                .subscribeOn(Schedulers.io())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(this::readItemDetails)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> showItemDetails(inputtedName, result)));
    }

    /**
     * Sets itemName, itemCode, itemUnit and unitId from the first row and returns the unit, tax
     * and code. itemCode is the value addItemToBill uses in its duplicate check. With no row, the
     * returned array holds three nulls.
     */
    private String[] readItemDetails(Cursor cursor) {
        String[] result = new String[3];
        if (cursor.moveToFirst()) {
            String iName = cursor.getString(cursor.getColumnIndex("NAME"));
            String iCode = cursor.getString(cursor.getColumnIndex("ID"));
            String iUnit = cursor.getString(cursor.getColumnIndex("ITEM_UNIT"));
            String iUnitId = cursor.getString(cursor.getColumnIndex("ITEM_UNIT_ID"));
            String iTax = cursor.getString(cursor.getColumnIndex("ITEM_TAX"));
            itemName = iName;
            itemCode = iCode;
            itemUnit = iUnit;
            unitId = iUnitId;
            result[0] = iUnit;
            result[1] = iTax;
            result[2] = iCode;
        }
        cursor.close();
        return result;
    }

    private void showItemDetails(String barcode, String[] details) {
        // Shows the unit and tax, then starts the stock load with the item code and barcode.
        // itemUnit was set by readItemDetails on the worker thread before this main-thread
        // callback runs.
        unitText.setText(details[0]);
        taxText.setText(details[1]);
        loadItemStock(details[2], barcode);
        unitQtyText.setText(itemUnit);
    }

    /**
     * First load of the lines, called from onCreate. The cursor is queried here, its rows are read
     * on io into itemsList and oldStocks, and showItems fills the screen on the main thread. Later
     * refreshes go through reloadItems instead.
     */
    public void refreshBillItems()
    {
        billCursor = null;
        Log.d("EditSalesOrderAct", "show: billNum: " + DatabaseManager.lastBillNo);
        itemsList.clear();
        disposables.add(Observable.just(
                        Optional.ofNullable(databaseManager.reportStore.getBillItemsCursor(DatabaseManager.lastBillNo))
                )
                .subscribeOn(Schedulers.io())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(this::readItemsFromCursor)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showItems, EditSalesOrderActivity::logShowError));
    }

    private ArrayList<HashMap<String, String>> readItemsFromCursor(Cursor cursor)
    {
        // Runs on the io thread. Each row fills the parallel arrays, adds a SalesStock snapshot to
        // oldStocks and adds a display map to itemsList. Quantity must be integer text and rate
        // and total decimal text; otherwise the parse throws and the stream ends in logShowError.
        otherNames = new String[cursor.getCount()];
        rates = new String[cursor.getCount()];
        quantities = new String[cursor.getCount()];
        totals = new String[cursor.getCount()];
        barcodes = new String[cursor.getCount()];
        billTotalQty = new String[cursor.getCount()];
        billNos = new String[cursor.getCount()];
        itemIds = new String[cursor.getCount()];

        int i = 0;
        while (cursor.moveToNext())
        {
            customerId = cursor.getString(cursor.getColumnIndex("CUSTOMER_ID"));
            itemIds[i] = cursor.getString(cursor.getColumnIndex("ITEM_ID"));
            rates[i] = cursor.getString(cursor.getColumnIndex("RATE"));
            quantities[i] = cursor.getString(cursor.getColumnIndex("QUANTITY"));
            totals[i] = cursor.getString(cursor.getColumnIndex("TOTAL"));
            billTotalQty[i] = cursor.getString(cursor.getColumnIndex("BILL_TOTQ"));
            billNos[i] = cursor.getString(cursor.getColumnIndex("BILL_NO"));
            barcodes[i] = cursor.getString(cursor.getColumnIndex("BARCODE"));

            int taxSlab = cursor.getInt(cursor.getColumnIndex("TAX_SLAB"));
            double taxAmount = cursor.getDouble(cursor.getColumnIndex("TAX_AMOUNT"));

            oldStocks.add(new SalesStock(itemIds[i], barcodes[i], Integer.parseInt(quantities[i]), taxSlab, taxAmount, Double.parseDouble(rates[i]), Double.parseDouble(totals[i])));

            // A line with an item id takes its name from the item table. A line without one is a
            // free-text line, named by BILL_ITEM_OTHER_NAME.
            if (itemIds[i] != null && !itemIds[i].isEmpty() && !itemIds[i].equals(""))
            {
                spotFlag = 0;
                Cursor itemCursor = databaseManager.getItemById(itemIds[i]);
                if (itemCursor != null)
                {
                    itemCursor.moveToNext();
                    currentItemName = itemCursor.getString(itemCursor.getColumnIndex("NAME"));
                    itemCursor.close();
                }
            }
            else
            {
                currentItemName = cursor.getString(cursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                spotFlag = 1;
            }
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("bill_id", billNos[i]);
            hashMap.put("item", currentItemName);
            hashMap.put("qty", quantities[i]);
            hashMap.put("rate", rates[i]);
            hashMap.put("total", totals[i]);
            // sl_no is taken after the increment, so rows are numbered from 1.
            i++;
            hashMap.put("sl_no", String.valueOf(i));
            hashMap.put("spot", String.valueOf(spotFlag));
            itemsList.add(hashMap);
        }
        cursor.close();
        return itemsList;
    }

    private void showItems(ArrayList<HashMap<String, String>> list) {
        englishItemList.setVisibility(View.VISIBLE);

        // The zeros for an empty list are replaced straight away by getBillTotals. Its element 0
        // is read as the bill total and element 1 as the tax: totals of 115.00 and 15.00 show tax
        // 15.00, taxable 100.00 and net 115.00.
        if (list.isEmpty()) {
            vatAmountText.setText("0.0");
            totalAmountText.setText("0.0");
            netAmountText.setText("0.0");
        }

        String[] totalandtoatlqty = databaseManager.reportStore.getBillTotals(DatabaseManager.lastBillNo);
        vatAmountText.setText(totalandtoatlqty[1]);
        float subTotalMinusTax = Float.parseFloat(totalandtoatlqty[0]) - Float.parseFloat(totalandtoatlqty[1]);
        DecimalFormat df = new DecimalFormat("#.00");
        df.setRoundingMode(RoundingMode.CEILING);
        totalAmountText.setText(df.format(subTotalMinusTax));

        float netVal = Float.parseFloat(vatAmountText.getText().toString()) + Float.parseFloat(totalAmountText.getText().toString());
        netAmountText.setText(df.format(netVal));

        itemsAdapter.clear();
        itemsAdapter.addAll(itemsList);
        itemsAdapter.notifyDataSetChanged();
        // Rows tapped before any reload open showItemEditDialog. reloadItems later switches the
        // listener to showUpdatedItemDialog.
        englishItemList.setOnItemClickListener((parent, view, position, id) -> showItemEditDialog(parent, view, position, id));

        // Read with the customerId left by the last row, which the back path then writes back
        // through updateBillDetails.
        oldSales = databaseManager.reportStore.getBillDetails(DatabaseManager.lastBillNo, customerId);
        Log.d("EditSalesOrderAct", "show: oldSales: " + oldSales.toString());
    }

    private static void logShowError(Throwable error) {
        Log.e("EditSalesOrderAct", "show: error: ", error);
    }

    /**
     * Builds the edit dialog from the tapped row's own views, so it shows what the adapter
     * rendered, including the hidden spot flag. Delete and Add start hidden, and Edit unlocks the
     * fields and shows Add.
     */
    private void showItemEditDialog(AdapterView<?> adapterView, View view, int position, long id) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.edit_delet_purchased_item, null);
        TextView itemNameView = view.findViewById(R.id.item_name);
        TextView rate = view.findViewById(R.id.item_rate);
        TextView qty = view.findViewById(R.id.item_qty);
        TextView total = view.findViewById(R.id.total);
        TextView billItem = view.findViewById(R.id.bill_item_ID);
        TextView spotVal = view.findViewById(R.id.spotbillvalue);
        // The parsed value is not kept. The call throws NumberFormatException if the spot text is
        // not an integer.
        Integer.parseInt(spotVal.getText().toString());

        editItemName = dialogView.findViewById(R.id.etItem_Name);
        editBuyingPrice = dialogView.findViewById(R.id.et_BPrice);
        editSellingPrice = dialogView.findViewById(R.id.et_SPrice);
        editSellingPrice.setVisibility(View.GONE);
        editQuantity = dialogView.findViewById(R.id.et_qty);
        dialogTotal = dialogView.findViewById(R.id.tv_total);
        deleteButton = dialogView.findViewById(R.id.btDelete);
        deleteButton.setVisibility(View.GONE);
        editButton = dialogView.findViewById(R.id.btEdit);
        addButton = dialogView.findViewById(R.id.btAdd);
        addButton.setVisibility(View.GONE);
        dialogCancelButton = dialogView.findViewById(R.id.btCancel);
        billNoText = dialogView.findViewById(R.id.tv_Bill_No);
        salesLabel = dialogView.findViewById(R.id.txt_sales);
        salesLabel.setVisibility(View.GONE);
        salesLayout = dialogView.findViewById(R.id.llSales);
        salesLayout.setVisibility(View.GONE);

        editItemName.setText(itemNameView.getText().toString());
        editBuyingPrice.setText(rate.getText().toString());
        editQuantity.setText(qty.getText().toString());
        dialogTotal.setText(total.getText().toString());
        billNoText.setText(billItem.getText().toString());

        dialogBillNoLabel = dialogView.findViewById(R.id.txtBillNo);
        dialogItemNameLabel = dialogView.findViewById(R.id.txtItem_Name);
        dialogBuyingPriceLabel = dialogView.findViewById(R.id.txtBuyingPrice);
        dialogQtyLabel = dialogView.findViewById(R.id.txtQty);
        dialogTotalLabel = dialogView.findViewById(R.id.txtTotal);

        dialogBuilder = new AlertDialog.Builder(this);

        if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
            dialogBillNoLabel.setText(R.string.BillNo_E);
            dialogItemNameLabel.setText(R.string.ItemName_English);
            dialogBuyingPriceLabel.setText(R.string.SellinggPrice_E);
            dialogQtyLabel.setText(R.string.QuantityEnglish);
            dialogTotalLabel.setText(R.string.TotalE);
            deleteButton.setText(R.string.Delete_english);
            editButton.setText(R.string.Edit_english);
            addButton.setText(R.string.Add_English);
            dialogCancelButton.setText(R.string.CancelEnglish);
            dialogBuilder.setTitle(R.string.UpdatingPurchaseData_E);
        } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
            dialogBillNoLabel.setText(R.string.BillNo_A);
            dialogItemNameLabel.setText(R.string.ItemName_Arabic);
            dialogBuyingPriceLabel.setText(R.string.SellinggPrice_A);
            dialogQtyLabel.setText(R.string.QuantityArabic);
            dialogTotalLabel.setText(R.string.TotalA);
            deleteButton.setText(R.string.Delete_Arabic);
            editButton.setText(R.string.Edit_arabic);
            addButton.setText(R.string.Add_arabic);
            dialogCancelButton.setText(R.string.CancelArabic);
            dialogBuilder.setTitle(R.string.UpdatingPurchaseData_A);
        }

        // The view is set on the dialog itself after create(); changes made to the builder after
        // that do not reach this dialog.
        itemDialog = dialogBuilder.create();
        dialogBuilder.setView(dialogView);
        itemDialog.setView(dialogView);
        deleteButton.setOnClickListener(view1 -> onDialogDelete(spotVal, position, view1));
        editButton.setOnClickListener(view1 -> onDialogEdit(spotVal, view1));
        dialogCancelButton.setOnClickListener(view1 -> onDialogCancel(view1));
        addButton.setOnClickListener(view1 -> onDialogAdd(position, spotVal, view1));
        itemDialog.show();
    }

    /**
     * A stocked line (spot "0") is deleted by the item id looked up from its name, and a spot line
     * by its free-text name. reloadItems below rebuilds itemsList from the database after the
     * removal. Finish is hidden once no line is left.
     */
    private void onDialogDelete(TextView spotVal, int position, View view) {
        dialogAction = deleteAction;
        if (spotVal.getText().toString().equals("0")) {
            selectedItemDetails = databaseManager.helper.getStockByItemName(editItemName.getText().toString());
            final String result = databaseManager.deleteBillItem(billNoText.getText().toString(), selectedItemDetails[2]);
            Log.d(deleteAction, result);
        } else {
            databaseManager.deleteBillItemByOtherName(billNoText.getText().toString(), editItemName.getText().toString());
        }

        Log.d("addItem", "onClick: ");
        if (itemsList.size() == 1) {
            itemsList.remove(0);
        } else {
            itemsList.remove(position);
        }

        Log.d("addItem", "onClick: items: " + itemsList.toString());

        editItemName.setText("");
        editBuyingPrice.setText("");
        editQuantity.setText("");
        dialogTotal.setText("");
        billNoText.setText("");
        reloadItems();
        itemsAdapter.notifyDataSetChanged();
        itemDialog.dismiss();

        if (itemsList != null && itemsList.size() == 0) {
            finishButton.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the line's stored slab into taxRateText: by item id for a stocked line, by name for a
     * spot line. The watchers below recompute the tax and total as the price or quantity changes,
     * and they leave the tax amount in taxRateText for onDialogAdd. Each tap on Edit adds another
     * pair of watchers to the same fields.
     */
    private void onDialogEdit(TextView spotVal, View view) {
        dialogAction = editAction;
        addButton.setVisibility(View.VISIBLE);
        editBuyingPrice.setEnabled(true);
        editQuantity.setEnabled(true);

        if (spotVal.getText().toString().equals("0")) {
            Log.d("EditSalesOrderAct", "onTextChanged: sellPrice: isSpotItem: true");
            selectedItemDetails = databaseManager.helper.getStockByItemName(editItemName.getText().toString());
            taxRateText = databaseManager.getBillTaxSlab(billNoText.getText().toString(), selectedItemDetails[2]);
        } else {
            Log.d("EditSalesOrderAct", "onTextChanged: sellPrice: isSpotItem: false");
            taxRateText = databaseManager.getBillItemTaxSlab(billNoText.getText().toString(), editItemName.getText().toString());
        }
        editBuyingPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (editBuyingPrice.getText().toString().isEmpty()) {
                    if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                        editBuyingPrice.setError(getString(R.string.EnterSellingprice_E));
                    } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                        editBuyingPrice.setError(getString(R.string.EnterSellingprice_A));
                    }
                } else if (!editBuyingPrice.getText().toString().equals("0")) {
                    // Worked example: price 20, qty 2 and slab 15 in exclusive mode show 40 + 6.00
                    // = 46.00 in the dialog and leave "6.00" in taxRateText.
                    double price = Double.parseDouble(editBuyingPrice.getText().toString());
                    double qt = (Double.parseDouble(editQuantity.getText().toString())) * 1.0D;
                    lineTotal = String.valueOf(qt);
                    Log.d(packType, lineTotal);
                    totalValue = qt * price;

                    // The slab is fetched again on every change, because the previous run
                    // overwrote taxRateText with an amount.
                    if (spotVal.getText().toString().equals("0")) {
                        Log.d("EditSalesOrderAct", "onTextChanged: sellPrice: isSpotItem: true");
                        selectedItemDetails = databaseManager.helper.getStockByItemName(editItemName.getText().toString());
                        taxRateText = databaseManager.getBillTaxSlab(billNoText.getText().toString(), selectedItemDetails[2]);
                    } else {
                        Log.d("EditSalesOrderAct", "onTextChanged: sellPrice: isSpotItem: false");
                        taxRateText = databaseManager.getBillItemTaxSlab(billNoText.getText().toString(), editItemName.getText().toString());
                    }

                    double taxSlab = Double.parseDouble(taxRateText);
                    if (taxMode.equals("INCLUSIVE_TAX")) {
                        taxValue = totalValue - totalValue * (100 / (100 + taxSlab));
                    } else {
                        taxValue = ((totalValue * taxSlab) / 100);
                    }
                    DecimalFormat df = new DecimalFormat("#.00");
                    df.setRoundingMode(RoundingMode.CEILING);
                    taxRateText = df.format(taxValue);

                    if (taxMode.equals("EXCLUSIVE_TAX")) {
                        totalValue += Double.parseDouble(taxRateText);
                    }
                    dialogTotal.setText(String.format(getString(R.string.float2), totalValue));
                } else {
                    if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                        editBuyingPrice.setError(getString(R.string.EnterSellingprice_E));
                    } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                        editBuyingPrice.setError(getString(R.string.EnterSellingprice_A));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        editQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (editQuantity.getText().toString().isEmpty()) {
                    if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                        editQuantity.setError(getString(R.string.EnterQuantity_E));
                    } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                        editQuantity.setError(getString(R.string.EnterQuantity_A));
                    }
                } else if (!editQuantity.getText().toString().equals("0")) {
                    double price = Double.parseDouble(editBuyingPrice.getText().toString());
                    double qt = (Double.parseDouble(editQuantity.getText().toString())) * 1.0D;
                    lineTotal = String.valueOf(qt);
                    Log.d(packType, lineTotal);
                    totalValue = qt * price;

                    if (spotVal.getText().toString().equals("0")) {
                        Log.d("EditSalesOrderAct", "onTextChanged: sellPrice: isSpotItem: true");
                        selectedItemDetails = databaseManager.helper.getStockByItemName(editItemName.getText().toString());
                        taxRateText = databaseManager.getBillTaxSlab(billNoText.getText().toString(), selectedItemDetails[2]);
                    } else {
                        Log.d("EditSalesOrderAct", "onTextChanged: sellPrice: isSpotItem: false");
                        taxRateText = databaseManager.getBillItemTaxSlab(billNoText.getText().toString(), editItemName.getText().toString());
                    }

                    double taxSlab = Double.parseDouble(taxRateText);
                    if (taxMode.equals("INCLUSIVE_TAX")) {
                        taxValue = totalValue - totalValue * (100 / (100 + taxSlab));
                    } else {
                        taxValue = ((totalValue * taxSlab) / 100);
                    }
                    DecimalFormat df = new DecimalFormat("#.00");
                    df.setRoundingMode(RoundingMode.CEILING);
                    taxRateText = df.format(taxValue);

                    if (taxMode.equals("EXCLUSIVE_TAX")) {
                        totalValue += Double.parseDouble(taxRateText);
                    }
                    dialogTotal.setText(String.format(getString(R.string.float2), totalValue));
                } else {
                    if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                        editQuantity.setError(getString(R.string.EnterQuantity_E));
                    } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                        editQuantity.setError(getString(R.string.EnterQuantity_A));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Runs the quantity watcher once, so the tax amount and total match this row before Add.
        editQuantity.setText(editQuantity.getText().toString());
    }

    private void onDialogCancel(View view) {
        itemDialog.dismiss();
    }

    /**
     * Saves the edited line only after Edit has set dialogAction; after Delete, or any other
     * value, it just closes. The price must be non-empty and non-zero, the quantity a non-zero
     * whole number, and the new quantity no more than the line's current quantity plus the
     * remaining stock.
     */
    private void onDialogAdd(int position, TextView spotVal, View view) {
        if (!dialogAction.equals(deleteAction)) {
            if (!dialogAction.equals(editAction)) {
                return;
            }

            // position indexes the row arrays from the last read, which follow the list order.
            int stockQty = databaseManager.reportStore.getRemainingStock(itemIds[position], barcodes[position]);

            if (editBuyingPrice.getText().toString().isEmpty()) {
                if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                    editBuyingPrice.setError(getString(R.string.EnterBuyingPrice_E));
                } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                    editBuyingPrice.setError(getString(R.string.EnterBuyingPrice_A));
                }
                return;
            }
            if (Float.parseFloat(editBuyingPrice.getText().toString().trim()) == 0) {
                if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                    editBuyingPrice.setError(getString(R.string.EnterBuyingPrice_E));
                } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                    editBuyingPrice.setError(getString(R.string.EnterBuyingPrice_A));
                }
                return;
            }

            if (editQuantity.getText().toString().isEmpty()) {
                if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                    editQuantity.setError(getString(R.string.EnterQty_E));
                } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                    editQuantity.setError(getString(R.string.EnterQty_A));
                }
                return;
            }
            if (Integer.parseInt(editQuantity.getText().toString().trim()) == 0) {
                if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                    editQuantity.setError(getString(R.string.EnterQuantity_E));
                } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                    editQuantity.setError(getString(R.string.EnterQuantity_A));
                }
                return;
            }

            // The line's own quantity counts as available: a current 4 with stock 6 allows up to
            // 10, and 11 shows the error with 10.
            if ((Integer.parseInt(quantities[position]) + stockQty) < Integer.parseInt(editQuantity.getText().toString().trim())) {
                editQuantity.setError("Entered qty is more than available stock: " + (stockQty + Integer.parseInt(quantities[position])));
                return;
            }
            editQuantity.setError(null);
            Log.d("EditSalesOrderAct", "onClickItem: tax: " + taxRateText);
            Log.d("EditSalesOrderAct", "onClickItem: barcode: " + selectedItemDetails[4]);

            // Stocked lines are updated by item id and barcode with the recomputed tax amount;
            // spot lines are updated by their name.
            if (spotVal.getText().toString().equals("0")) {
                Log.d("EditSalesOrderAct", databaseManager.updateBillItemTaxWithBarcode(billNoText.getText().toString(), editBuyingPrice.getText().toString(), editQuantity.getText().toString(), dialogTotal.getText().toString(), taxRateText, selectedItemDetails[2], barcodes[position]));
            } else {
                databaseManager.updateBillItem(billNoText.getText().toString(), editBuyingPrice.getText().toString(), editQuantity.getText().toString(), dialogTotal.getText().toString(), taxRateText, editItemName.getText().toString());
            }
            billCursor = databaseManager.getBillItems(DatabaseManager.lastBillNo);
            reloadItems();
        }
        itemDialog.dismiss();
    }

    /**
     * Same dialog as showItemEditDialog, opened from rows after a reload. Its handlers below
     * repeat the first set.
     */
    private void showUpdatedItemDialog(AdapterView<?> adapterView, View view, int position, long id) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.edit_delet_purchased_item, null);
        TextView itemNameView = view.findViewById(R.id.item_name);
        TextView rate = view.findViewById(R.id.item_rate);
        TextView qty = view.findViewById(R.id.item_qty);
        TextView total = view.findViewById(R.id.total);
        TextView billItem = view.findViewById(R.id.bill_item_ID);
        TextView spotVal = view.findViewById(R.id.spotbillvalue);
        Integer.parseInt(spotVal.getText().toString());

        editItemName = dialogView.findViewById(R.id.etItem_Name);
        editBuyingPrice = dialogView.findViewById(R.id.et_BPrice);
        editSellingPrice = dialogView.findViewById(R.id.et_SPrice);
        editSellingPrice.setVisibility(View.GONE);
        editQuantity = dialogView.findViewById(R.id.et_qty);
        dialogTotal = dialogView.findViewById(R.id.tv_total);
        deleteButton = dialogView.findViewById(R.id.btDelete);
        deleteButton.setVisibility(View.GONE);
        editButton = dialogView.findViewById(R.id.btEdit);
        addButton = dialogView.findViewById(R.id.btAdd);
        addButton.setVisibility(View.GONE);
        dialogCancelButton = dialogView.findViewById(R.id.btCancel);
        billNoText = dialogView.findViewById(R.id.tv_Bill_No);
        salesLabel = dialogView.findViewById(R.id.txt_sales);
        salesLabel.setVisibility(View.GONE);
        salesLayout = dialogView.findViewById(R.id.llSales);
        salesLayout.setVisibility(View.GONE);

        editItemName.setText(itemNameView.getText().toString());
        editBuyingPrice.setText(rate.getText().toString());
        editQuantity.setText(qty.getText().toString());
        dialogTotal.setText(total.getText().toString());
        billNoText.setText(billItem.getText().toString());

        dialogBillNoLabel = dialogView.findViewById(R.id.txtBillNo);
        dialogItemNameLabel = dialogView.findViewById(R.id.txtItem_Name);
        dialogBuyingPriceLabel = dialogView.findViewById(R.id.txtBuyingPrice);
        dialogQtyLabel = dialogView.findViewById(R.id.txtQty);
        dialogTotalLabel = dialogView.findViewById(R.id.txtTotal);

        dialogBuilder = new AlertDialog.Builder(this);

        if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
            dialogBillNoLabel.setText(R.string.BillNo_E);
            dialogItemNameLabel.setText(R.string.ItemName_English);
            dialogBuyingPriceLabel.setText(R.string.SellinggPrice_E);
            dialogQtyLabel.setText(R.string.QuantityEnglish);
            dialogTotalLabel.setText(R.string.TotalE);
            deleteButton.setText(R.string.Delete_english);
            editButton.setText(R.string.Edit_english);
            addButton.setText(R.string.Add_English);
            dialogCancelButton.setText(R.string.CancelEnglish);
            dialogBuilder.setTitle(R.string.UpdatingPurchaseData_E);
        } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
            dialogBillNoLabel.setText(R.string.BillNo_A);
            dialogItemNameLabel.setText(R.string.ItemName_Arabic);
            dialogBuyingPriceLabel.setText(R.string.SellinggPrice_A);
            dialogQtyLabel.setText(R.string.QuantityArabic);
            dialogTotalLabel.setText(R.string.TotalA);
            deleteButton.setText(R.string.Delete_Arabic);
            editButton.setText(R.string.Edit_arabic);
            addButton.setText(R.string.Add_arabic);
            dialogCancelButton.setText(R.string.CancelArabic);
            dialogBuilder.setTitle(R.string.UpdatingPurchaseData_A);
        }

        itemDialog = dialogBuilder.create();
        dialogBuilder.setView(dialogView);
        itemDialog.setView(dialogView);
        deleteButton.setOnClickListener(view1 -> onUpdatedDialogDelete(spotVal, position, view1));
        editButton.setOnClickListener(view1 -> onUpdatedDialogEdit(spotVal, view1));
        dialogCancelButton.setOnClickListener(view1 -> onUpdatedDialogCancel(view1));
        addButton.setOnClickListener(view1 -> onUpdatedDialogAdd(position, spotVal, view1));
        itemDialog.show();
    }

    /**
     * Same deletion as onDialogDelete: by item id for a stocked line, by name for a spot line,
     * then a reload.
     */
    private void onUpdatedDialogDelete(TextView spotVal, int position, View view) {
        dialogAction = deleteAction;
        if (spotVal.getText().toString().equals("0")) {
            selectedItemDetails = databaseManager.helper.getStockByItemName(editItemName.getText().toString());
            final String result = databaseManager.deleteBillItem(billNoText.getText().toString(), selectedItemDetails[2]);
            Log.d(deleteAction, result);
        } else {
            databaseManager.deleteBillItemByOtherName(billNoText.getText().toString(), editItemName.getText().toString());
        }

        Log.d("addItem", "onClick: ");
        if (itemsList.size() == 1) {
            itemsList.remove(0);
        } else {
            itemsList.remove(position);
        }

        Log.d("addItem", "onClick: items: " + itemsList.toString());

        editItemName.setText("");
        editBuyingPrice.setText("");
        editQuantity.setText("");
        dialogTotal.setText("");
        billNoText.setText("");
        reloadItems();
        itemsAdapter.notifyDataSetChanged();
        itemDialog.dismiss();

        if (itemsList != null && itemsList.size() == 0) {
            finishButton.setVisibility(View.GONE);
        }
    }

    /**
     * Same as onDialogEdit, including adding another pair of watchers on every tap.
     */
    private void onUpdatedDialogEdit(TextView spotVal, View view) {
        dialogAction = editAction;
        addButton.setVisibility(View.VISIBLE);
        editBuyingPrice.setEnabled(true);
        editQuantity.setEnabled(true);

        if (spotVal.getText().toString().equals("0")) {
            Log.d("EditSalesOrderAct", "onTextChanged: sellPrice: isSpotItem: true");
            selectedItemDetails = databaseManager.helper.getStockByItemName(editItemName.getText().toString());
            taxRateText = databaseManager.getBillTaxSlab(billNoText.getText().toString(), selectedItemDetails[2]);
        } else {
            Log.d("EditSalesOrderAct", "onTextChanged: sellPrice: isSpotItem: false");
            taxRateText = databaseManager.getBillItemTaxSlab(billNoText.getText().toString(), editItemName.getText().toString());
        }

        editBuyingPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (editBuyingPrice.getText().toString().isEmpty()) {
                    if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                        editBuyingPrice.setError(getString(R.string.EnterSellingprice_E));
                    } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                        // Empty and "0" prices only get an error; the shown total keeps its last
                        // value.
                        editBuyingPrice.setError(getString(R.string.EnterSellingprice_A));
                    }
                } else if (!editBuyingPrice.getText().toString().equals("0")) {
                    double price = Double.parseDouble(editBuyingPrice.getText().toString());
                    double qt = (Double.parseDouble(editQuantity.getText().toString())) * 1.0D;
                    lineTotal = String.valueOf(qt);
                    Log.d(packType, lineTotal);
                    totalValue = qt * price;

                    if (spotVal.getText().toString().equals("0")) {
                        Log.d("EditSalesOrderAct", "onTextChanged: sellPrice: isSpotItem: true");
                        selectedItemDetails = databaseManager.helper.getStockByItemName(editItemName.getText().toString());
                        taxRateText = databaseManager.getBillTaxSlab(billNoText.getText().toString(), selectedItemDetails[2]);
                    } else {
                        Log.d("EditSalesOrderAct", "onTextChanged: sellPrice: isSpotItem: false");
                        taxRateText = databaseManager.getBillItemTaxSlab(billNoText.getText().toString(), editItemName.getText().toString());
                    }

                    double taxSlab = Double.parseDouble(taxRateText);
                    if (taxMode.equals("INCLUSIVE_TAX")) {
                        taxValue = totalValue - totalValue * (100 / (100 + taxSlab));
                    } else {
                        taxValue = ((totalValue * taxSlab) / 100);
                    }
                    DecimalFormat df = new DecimalFormat("#.00");
                    df.setRoundingMode(RoundingMode.CEILING);
                    taxRateText = df.format(taxValue);

                    if (taxMode.equals("EXCLUSIVE_TAX")) {
                        totalValue += Double.parseDouble(taxRateText);
                    }
                    dialogTotal.setText(String.format(getString(R.string.float2), totalValue));
                } else {
                    if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                        editBuyingPrice.setError(getString(R.string.EnterSellingprice_E));
                    } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                        editBuyingPrice.setError(getString(R.string.EnterSellingprice_A));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        editQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (editQuantity.getText().toString().isEmpty()) {
                    if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                        editQuantity.setError(getString(R.string.EnterQuantity_E));
                    } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                        editQuantity.setError(getString(R.string.EnterQuantity_A));
                    }
                } else if (!editQuantity.getText().toString().equals("0")) {
                    double price = Double.parseDouble(editBuyingPrice.getText().toString());
                    double qt = (Double.parseDouble(editQuantity.getText().toString())) * 1.0D;
                    lineTotal = String.valueOf(qt);
                    Log.d(packType, lineTotal);
                    totalValue = qt * price;

                    if (spotVal.getText().toString().equals("0")) {
                        Log.d("EditSalesOrderAct", "onTextChanged: sellPrice: isSpotItem: true");
                        selectedItemDetails = databaseManager.helper.getStockByItemName(editItemName.getText().toString());
                        taxRateText = databaseManager.getBillTaxSlab(billNoText.getText().toString(), selectedItemDetails[2]);
                    } else {
                        Log.d("EditSalesOrderAct", "onTextChanged: sellPrice: isSpotItem: false");
                        taxRateText = databaseManager.getBillItemTaxSlab(billNoText.getText().toString(), editItemName.getText().toString());
                    }

                    double taxSlab = Double.parseDouble(taxRateText);
                    if (taxMode.equals("INCLUSIVE_TAX")) {
                        taxValue = totalValue - totalValue * (100 / (100 + taxSlab));
                    } else {
                        taxValue = ((totalValue * taxSlab) / 100);
                    }
                    DecimalFormat df = new DecimalFormat("#.00");
                    df.setRoundingMode(RoundingMode.CEILING);
                    taxRateText = df.format(taxValue);

                    if (taxMode.equals("EXCLUSIVE_TAX")) {
                        totalValue += Double.parseDouble(taxRateText);
                    }
                    dialogTotal.setText(String.format(getString(R.string.float2), totalValue));
                } else {
                    if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                        editQuantity.setError(getString(R.string.EnterQuantity_E));
                    } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                        editQuantity.setError(getString(R.string.EnterQuantity_A));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Runs the quantity watcher once, so the tax amount and total match this row before Add.
        editQuantity.setText(editQuantity.getText().toString());
    }

    private void onUpdatedDialogCancel(View view) {
        itemDialog.dismiss();
    }

    /**
     * Same checks and writes as onDialogAdd.
     */
    private void onUpdatedDialogAdd(int position, TextView spotVal, View view) {
        if (!dialogAction.equals(deleteAction)) {
            if (!dialogAction.equals(editAction)) {
                return;
            }

            int stockQty = databaseManager.reportStore.getRemainingStock(itemIds[position], barcodes[position]);

            if (editBuyingPrice.getText().toString().isEmpty()) {
                if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                    editBuyingPrice.setError(getString(R.string.EnterBuyingPrice_E));
                } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                    editBuyingPrice.setError(getString(R.string.EnterBuyingPrice_A));
                }
                return;
            }
            if (Float.parseFloat(editBuyingPrice.getText().toString().trim()) == 0) {
                if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                    editBuyingPrice.setError(getString(R.string.EnterBuyingPrice_E));
                } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                    editBuyingPrice.setError(getString(R.string.EnterBuyingPrice_A));
                }
                return;
            }

            if (editQuantity.getText().toString().isEmpty()) {
                if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                    editQuantity.setError(getString(R.string.EnterQty_E));
                } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                    editQuantity.setError(getString(R.string.EnterQty_A));
                }
                return;
            }
            if (Integer.parseInt(editQuantity.getText().toString().trim()) == 0) {
                if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                    editQuantity.setError(getString(R.string.EnterQuantity_E));
                } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                    editQuantity.setError(getString(R.string.EnterQuantity_A));
                }
                return;
            }

            // Worked example: a current quantity of 4 with stock 6 accepts at most 10.
            if ((Integer.parseInt(quantities[position]) + stockQty) < Integer.parseInt(editQuantity.getText().toString().trim())) {
                editQuantity.setError("Entered qty is more than available stock: " + (stockQty + Integer.parseInt(quantities[position])));
                return;
            }
            editQuantity.setError(null);
            Log.d("EditSalesOrderAct", "onClickItem: tax: " + taxRateText);
            Log.d("EditSalesOrderAct", "onClickItem: barcode: " + selectedItemDetails[4]);

            if (spotVal.getText().toString().equals("0")) {
                Log.d("EditSalesOrderAct", databaseManager.updateBillItemTaxWithBarcode(billNoText.getText().toString(), editBuyingPrice.getText().toString(), editQuantity.getText().toString(), dialogTotal.getText().toString(), taxRateText, selectedItemDetails[2], barcodes[position]));
            } else {
                databaseManager.updateBillItem(billNoText.getText().toString(), editBuyingPrice.getText().toString(), editQuantity.getText().toString(), dialogTotal.getText().toString(), taxRateText, editItemName.getText().toString());
            }
            billCursor = databaseManager.getBillItems(DatabaseManager.lastBillNo);
            reloadItems();
        }
        itemDialog.dismiss();
    }

    // One slot per bill row in each of the parallel row arrays, for reloadItems to fill.
    private void newRowArrays(int count) {
        otherNames = new String[count];
        rates = new String[count];
        quantities = new String[count];
        totals = new String[count];
        barcodes = new String[count];
        billTotalQty = new String[count];
        billNos = new String[count];
        itemIds = new String[count];
    }

    // Re-reads the bill items from the database and refreshes totals and the item list.
    public void reloadItems() {
        // Closes the previous cursor first, including one a caller assigned just before the call.
        // An empty or missing cursor only sets the three totals to zero.
        if (billCursor != null) billCursor.close();
        billCursor = null;
        Log.d("EditSalesOrderAct", "showUpdatedItems: billNum: " + DatabaseManager.lastBillNo);
        billCursor = databaseManager.reportStore.getBillItemsCursor(DatabaseManager.lastBillNo);
        itemsList.clear();
        if (billCursor != null && billCursor.getCount() > 0) {
            // English: totals are worked out as in showItems, then every row is read as in
            // readItemsFromCursor, except that the snapshots go to newStocks.
            if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                englishItemList.setVisibility(View.VISIBLE);

                String[] totalandtoatlqty = databaseManager.reportStore.getBillTotals(DatabaseManager.lastBillNo);
                vatAmountText.setText(totalandtoatlqty[1]);
                float subTotalMinusTax = Float.parseFloat(totalandtoatlqty[0]) - Float.parseFloat(totalandtoatlqty[1]);
                DecimalFormat df = new DecimalFormat("#.00");
                df.setRoundingMode(RoundingMode.CEILING);
                totalAmountText.setText(df.format(subTotalMinusTax));

                float netVal = Float.parseFloat(vatAmountText.getText().toString()) + Float.parseFloat(totalAmountText.getText().toString());
                netAmountText.setText(df.format(netVal));
                newRowArrays(billCursor.getCount());
                int x = 0;
                while (billCursor.moveToNext()) {
                    customerId = billCursor.getString(billCursor.getColumnIndex("CUSTOMER_ID"));
                    itemIds[x] = billCursor.getString(billCursor.getColumnIndex("ITEM_ID"));
                    rates[x] = billCursor.getString(billCursor.getColumnIndex("RATE"));
                    quantities[x] = billCursor.getString(billCursor.getColumnIndex("QUANTITY"));
                    totals[x] = billCursor.getString(billCursor.getColumnIndex("TOTAL"));
                    billTotalQty[x] = billCursor.getString(billCursor.getColumnIndex("BILL_TOTQ"));
                    billNos[x] = billCursor.getString(billCursor.getColumnIndex("BILL_NO"));
                    barcodes[x] = billCursor.getString(billCursor.getColumnIndex("BARCODE"));

                    int taxSlab = billCursor.getInt(billCursor.getColumnIndex("TAX_SLAB"));
                    double taxAmount = billCursor.getDouble(billCursor.getColumnIndex("TAX_AMOUNT"));

                    newStocks.add(new SalesStock(itemIds[x], barcodes[x], Integer.parseInt(quantities[x]), taxSlab, taxAmount, Double.parseDouble(rates[x]), Double.parseDouble(totals[x])));

                    if (itemIds[x] != null && !itemIds[x].isEmpty() && !itemIds[x].equals("")) {
                        spotFlag = 0;
                        Cursor itemCursor = databaseManager.getItemById(itemIds[x]);
                        if (itemCursor != null) {
                            itemCursor.moveToNext();
                            currentItemName = itemCursor.getString(itemCursor.getColumnIndex("NAME"));
                            itemCursor.close();
                        }
                    } else {
                        currentItemName = billCursor.getString(billCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                        spotFlag = 1;
                    }
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("bill_id", billNos[x]);
                    hashMap.put("item", currentItemName);
                    hashMap.put("qty", quantities[x]);
                    hashMap.put("rate", rates[x]);
                    hashMap.put("total", totals[x]);
                    x++;
                    hashMap.put("sl_no", String.valueOf(x));
                    hashMap.put("spot", String.valueOf(spotFlag));
                    itemsList.add(hashMap);
                }

            } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                arabicItemList.setVisibility(View.VISIBLE);
                String[] totalandtoatlqty = databaseManager.reportStore.getBillTotals(DatabaseManager.lastBillNo);
                vatAmountText.setText(totalandtoatlqty[1]);
                totalAmountText.setText(totalandtoatlqty[0]);

                newRowArrays(billCursor.getCount());
                int x = 0;
                while (billCursor.moveToNext()) {
                    itemIds[x] = billCursor.getString(billCursor.getColumnIndex("ITEM_ID"));
                    otherNames[x] = billCursor.getString(billCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                    rates[x] = billCursor.getString(billCursor.getColumnIndex("RATE"));
                    quantities[x] = billCursor.getString(billCursor.getColumnIndex("QUANTITY"));
                    totals[x] = billCursor.getString(billCursor.getColumnIndex("TOTAL"));
                    billTotalQty[x] = billCursor.getString(billCursor.getColumnIndex("BILL_TOTQ"));
                    billNos[x] = billCursor.getString(billCursor.getColumnIndex("BILL_NO"));
                    barcodes[x] = billCursor.getString(billCursor.getColumnIndex("BARCODE"));
                    if (itemIds[x] != null && !itemIds[x].isEmpty() && !itemIds[x].equals("")) {
                        spotFlag = 0;
                        Cursor itemCursor = databaseManager.getItemById(itemIds[x]);
                        if (itemCursor != null) {
                            itemCursor.moveToNext();
                            currentItemName = itemCursor.getString(itemCursor.getColumnIndex("NAME"));
                            itemCursor.close();
                        }
                    } else {
                        spotFlag = 1;
                        currentItemName = billCursor.getString(billCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                    }

                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("bill_id", billNos[x]);
                    hashMap.put("item", currentItemName);
                    hashMap.put("qty", quantities[x]);
                    hashMap.put("rate", rates[x]);
                    hashMap.put("total", totals[x]);
                    x++;
                    hashMap.put("sl_no", String.valueOf(x));
                    hashMap.put("spot", String.valueOf(spotFlag));
                    itemsList.add(hashMap);
                }
            }
            Log.d("EditSalesOrderAct", "showUpdatedItems: itemsList: " + itemsList);
            // Only the English list adapter is refreshed, and from here on its rows open
            // showUpdatedItemDialog.
            if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                itemsAdapter.clear();
                itemsAdapter.addAll(itemsList);
                itemsAdapter.notifyDataSetChanged();
                englishItemList.setOnItemClickListener((parent, view, position, id) -> showUpdatedItemDialog(parent, view, position, id));
            }
        } else {
            vatAmountText.setText("0.0");
            totalAmountText.setText("0.0");
            netAmountText.setText("0.0");
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that did not come from the scanner, and
        // those go to the default handling. A scan fills the barcode field and loads the item as
        // if it had been picked; a cancelled scan only shows a toast.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            String message;
            if (result.getContents() == null) {
                message = "Cancelled";
            } else {
                String contents = result.getContents();
                itemBarcodeInput.setSelected(true);
                itemBarcodeInput.setText(contents);
                loadItemDetails(contents);
                showKeyboard(quantityInput);
                message = "Scanned: " + contents;
            }
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The bill is saved before the usual back navigation.
        saveBillChanges();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Submit and Finish share this handler; submit is matched by id and Finish by the view
        // itself.
        if (view.getId() == R.id.submit) {
            String qt = quantityInput.getText().toString().trim();

            // Spot line: it needs a name, a non-zero quantity, a rate that is neither empty nor
            // exactly "0", and no existing line on the bill with that name.
            if (spotBillCheck.isChecked()) {
                Log.d("EditSalesOrderAct", "onClick: submit spot entry checked");
                if (otherItemName.getText().toString().isEmpty()) {
                    if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                        otherItemName.setError("Enter Item Name");
                        finishButton.setVisibility(View.GONE);
                    } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                        otherItemName.setError(getString(R.string.Selectitemfromlist_A));
                        finishButton.setVisibility(View.GONE);
                    }
                } else if (quantityInput.getText().toString().isEmpty()) {
                    if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                        quantityInput.setError(getString(R.string.EnterQuantity_E));
                    } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                        quantityInput.setError(getString(R.string.EnterQuantity_A));
                    }
                } else if (Float.parseFloat(qt) != 0) {
                    if (!otherRateInput.getText().toString().equals("0") && !otherRateInput.getText().toString().isEmpty()) {
                        Cursor duplicateCursor = databaseManager.queryBillItems(DatabaseManager.lastBillNo, otherItemName.getText().toString());
                        boolean duplicate = duplicateCursor.getCount() > 0;
                        duplicateCursor.close();
                        if (duplicate) {
                            ToastCompat.makeText(this, "No Duplicate Value is Allowed", Toast.LENGTH_SHORT).show();
                        } else {
                            // Recomputes displayTotal and taxRateText from the spot rate, so the
                            // insert stores this line's amounts rather than the last watcher's.
                            calculateAmounts(otherRateInput.getText().toString());
                            // Spot lines are stored with the unit id for "pc", the spinner slab
                            // and the tax amount split into two halves. They are not added to
                            // newItems.
                            final String product_unit = databaseManager.getUnitId("pc");
                            final float cgstValue = Float.parseFloat(taxRateText) / 2;
                            final float sgstValue = Float.parseFloat(taxRateText) / 2;
                            addItemResult = databaseManager.insertBillItemWithTax(DatabaseManager.lastBillNo, otherItemName.getText().toString(), quantityInput.getText().toString(), otherRateInput.getText().toString(), displayTotal, taxRateText, "", unitType, "", "false", selectedTaxRate, product_unit, String.valueOf(cgstValue), String.valueOf(sgstValue));
                            quantityInput.setText("");
                            otherRateInput.setText("");
                            newRateInput.setText("");
                            newTotalText.setText("");
                            newTotalTextSecond.setText("");
                            finishButton.setEnabled(true);
                            finishButton.setVisibility(View.VISIBLE);
                            oldRateCheck.setChecked(false);
                            cancelButton.setEnabled(true);
                            otherItemName.requestFocus();
                            otherItemName.setText("");
                            newRateInput.setError(null);
                            rateInput.setError(null);
                            stockQtyText.setText("");
                            // Resets the rate-edit controls from ENABLE_EDIT_RATE, as onCreate
                            // does.
                            if (sharedPreferences.getBoolean("ENABLE_EDIT_RATE", false)) {
                                rateEditCheck.setVisibility(View.VISIBLE);
                                rateEditCheck.setChecked(true);
                                rateEditCheck.setEnabled(false);
                                rateInput.setEnabled(true);
                            } else {
                                rateEditCheck.setVisibility(View.GONE);
                                rateEditCheck.setChecked(false);
                                rateInput.setEnabled(false);
                            }

                            Log.d("EditSalesOrderAct", "onClick: getItemsToDisplay: billNum: " + DatabaseManager.lastBillNo);
                            billCursor = databaseManager.getBillItems(DatabaseManager.lastBillNo);
                            reloadItems();
                        }
                    } else if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                        otherRateInput.setError(getString(R.string.EnterRate_E));
                    } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                        otherRateInput.setError(getString(R.string.EnterRate_A));
                    }
                } else if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                    quantityInput.setError(getString(R.string.EnterQuantity_E));
                } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                    quantityInput.setError(getString(R.string.EnterQuantity_A));
                }
            } else {
                Log.d("EditSalesOrderAct", "onClick: submit spot entry unChecked");
                // Stocked line: the text must be one of the loaded barcodes, so itemNames must
                // already be loaded. The quantity must be non-zero and, unless
                // ALLOW_NEGATIVE_STOCK is 1, no more than the shown stock.
                if (itemBarcodeInput.getText().toString().isEmpty()) {
                    if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                        itemBarcodeInput.setError(getString(R.string.Selectitemfromlist_E));
                        finishButton.setVisibility(View.INVISIBLE);
                    } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                        itemBarcodeInput.setError(getString(R.string.Selectitemfromlist_A));
                        finishButton.setVisibility(View.INVISIBLE);
                    }
                } else if (!Arrays.asList(itemNames).contains(itemBarcodeInput.getText().toString())) {
                    itemBarcodeInput.setError("invalid");
                } else if (qt.isEmpty()) {
                    if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                        quantityInput.setError(getString(R.string.EnterQuantity_E));
                    } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                        quantityInput.setError(getString(R.string.EnterQuantity_A));
                    }
                } else if (Float.parseFloat(qt) != 0) {
                    // The limit reads stockQtyText, so empty stock text refuses the line, and
                    // stock 5 with quantity 6 shows the error.
                    if (!String.valueOf(sharedPreferences.getInt(AppConstants.ALLOW_NEGATIVE_STOCK, 0)).equals("1") && (stockQtyText.getText().toString().isEmpty() || Integer.parseInt(quantityInput.getText().toString()) > Integer.parseInt(stockQtyText.getText().toString()))) {
                        if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                            quantityInput.setError("plz enter less than stock qty");
                        } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                            quantityInput.setError(getString(R.string.EnterQuantity_A));
                        }
                        return;
                    }
                    // The rate checked here is the one addItemToBill will store: the old rate when
                    // ticked, the current rate otherwise.
                    if (oldRateCheck.isChecked()) {
                        if (Float.parseFloat(newRateInput.getText().toString()) != 0) {
                            addItemToBill(unitText.getText().toString(), quantityInput.getText().toString(), gstValue, unitType);
                        } else if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                            newRateInput.setError(getString(R.string.EnterRate_E));
                        } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                            newRateInput.setError(getString(R.string.EnterRate_A));
                        }
                    } else if (Float.parseFloat(rateInput.getText().toString()) != 0) {
                        addItemToBill(unitText.getText().toString(), quantityInput.getText().toString(), gstValue, unitType);
                    } else if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                        rateInput.setError(getString(R.string.EnterRate_E));
                    } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                        rateInput.setError(getString(R.string.EnterRate_A));
                    }
                } else if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                    quantityInput.setError(getString(R.string.EnterQuantity_E));
                } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                    quantityInput.setError(getString(R.string.EnterQuantity_A));
                }
            }
        }
        if (view == finishButton) {
            // Marks the bill finished, restores the global bill key saved in onCreate, and opens
            // PrintEditBarcodeSaleslActivity. It passes the customer, the bill type, edit mode,
            // the old and new line snapshots, and the lines added in this visit.
            databaseManager.finishBill(DatabaseManager.lastBillNo);
            String spotBillText = spotBillCheck.isChecked() ? "yes" : "no";
            Intent intent = new Intent(this, PrintEditBarcodeSaleslActivity.class);
            AppConstants.currentBillNo = savedBillKey;
            intent.putExtra(getString(R.string.BILL_NUM), "add");
            intent.putExtra("pos", positionValue);
            intent.putExtra(getString(R.string.SPOT_BILL), spotBillText);
            intent.putExtra("customer_type", customerType);
            intent.putExtra("mobile_num", mobileNum);
            intent.putExtra("customer_uuid", customerId);
            intent.putExtra("bill_type", billType);
            intent.putExtra("bill_mode", "edit");
            intent.putParcelableArrayListExtra("old_stocks", billItems(oldStocks));
            intent.putParcelableArrayListExtra("new_stocks", billItems(newStocks));
            // Added lines are sent as ItemEntry values with zero in the last two fields.
            intent.putParcelableArrayListExtra("new_items", newItems.stream().map(item -> new ItemEntry(item.getBillNo(), item.getItemId(), item.getBarcode(), item.getQuantity(), 0, 0)).collect(Collectors.<ItemEntry, ArrayList<ItemEntry>>toCollection(ArrayList::new)));
            startActivity(intent);
        }
    }

    /** The lines as the print screen reads them, as the sales edit screens hand them over; a salesperson's lines are not in packs. */
    private static ArrayList<BillItem> billItems(ArrayList<SalesStock> stocks) {
        return stocks.stream().map(stock -> new BillItem(stock.getItemId(), stock.getBarcode(), stock.getQuantity(), stock.getTax(), stock.getTaxAmount(), stock.getPrice(), stock.getTotal(), 0, 0)).collect(Collectors.toCollection(ArrayList::new));
    }

    @Override
    protected void onDestroy() {
        // Disposing stops pending Rx callbacks. The AsyncTasks are not cancelled, and they reach
        // the activity only through weak references.
        super.onDestroy();
        disposables.dispose();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home takes the same save path as back. Every menu item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Watcher for quantityInput. In spot mode the item field is hidden, so the line is totalled at
     * the spot rate once both are typed, as submit does. Otherwise it needs at least two
     * characters in the item field. With fewer, submit is disabled, except when LANGUAGE is not
     * recognised, in which case it returns first. With the old rate checked both rates go to
     * calculateAmountsWithOldRate; otherwise only rateInput is used. A total appears only once the
     * quantity and the relevant rate are filled.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (spotEntryMode == 1) {
            if (!quantityInput.getText().toString().equals("") && !otherRateInput.getText().toString().equals("")) {
                calculateAmounts(otherRateInput.getText().toString());
            }
        } else if (itemBarcodeInput.getText().toString().length() < 2) {
            if (sharedPreferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                itemBarcodeInput.setError("Select item from list");
            } else if (sharedPreferences.getString("LANGUAGE", "").equals("ARABIC")) {
                itemBarcodeInput.setError("اختر بند من القائمة");
            } else {
                return;
            }
            submitButton.setEnabled(false);
        } else {
            if (oldRateCheck.isChecked()) {
                if (!quantityInput.getText().toString().equals("") && !newRateInput.getText().toString().equals("")) {
                    calculateAmountsWithOldRate(rateInput.getText().toString(), newRateInput.getText().toString());
                    return;
                }
            } else if (!quantityInput.getText().toString().equals("") && !rateInput.getText().toString().equals("")) {
                calculateAmounts(rateInput.getText().toString());
                return;
            }
            // Reached when the quantity or the needed rate is still empty. Only a log line is
            // written, and the last total stays on screen.
            String tag = unitType;
            Log.d(tag, tag);
        }
    }

    /**
     * Loads one barcode's details on a worker thread. Back on the main thread, it installs them as
     * selectedItemDetails, sets defaultRate and the rate field, shows the name and cost code, and
     * moves focus to the quantity field.
     */
    private static class ItemDetailsTask extends AsyncTask<String, Void, String[]> {
        private final WeakReference<EditSalesOrderActivity> activityRef;

        public ItemDetailsTask(EditSalesOrderActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected String[] doInBackground(String... itemNames) {
            Log.d("AddBill", "doInBackground: itemName: " + Arrays.toString(itemNames));
            // Only the first argument is used.
            return activityRef.get().databaseManager.findStockWithItem(itemNames[0]);
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            activityRef.get().selectedItemDetails = result;
            activityRef.get().defaultRate = activityRef.get().selectedItemDetails[1];
            // Setting the rate fires rateInput's watcher, so a quantity that is already typed gets
            // a total at once.
            activityRef.get().rateInput.setText(activityRef.get().selectedItemDetails[1]);
            activityRef.get().selectedItemName.setVisibility(View.VISIBLE);
            activityRef.get().selectedItemName.setText(activityRef.get().selectedItemDetails[4]);
            activityRef.get().costCodeText.setText(activityRef.get().selectedItemDetails[5]);
            activityRef.get().costCodeLayout.setVisibility(View.VISIBLE);
            activityRef.get().quantityInput.requestFocus();
            activityRef.get().inputManager.showSoftInput(activityRef.get().quantityInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Fetches a rate through fetchSoldRate off the main thread. A null result becomes "0" with a
     * toast. The value goes into newRateInput, which fires its watcher, and into soldRate, which
     * newRateCheck restores.
     */
    private static class SoldRateTask extends AsyncTask<String, Void, String> {
        private final WeakReference<EditSalesOrderActivity> activityRef;

        public SoldRateTask(EditSalesOrderActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected String doInBackground(String... args) {
            return activityRef.get().fetchSoldRate(args[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null) {
                activityRef.get().newRateInput.setText("0");
                activityRef.get().soldRate = "0";
                ToastCompat.makeText(activityRef.get(), "no sold rate", Toast.LENGTH_SHORT).show();
            } else {
                activityRef.get().newRateInput.setText(result);
                activityRef.get().soldRate = result;
            }
        }
    }

    /**
     * Loads all barcodes once. loadItemNames sets itemNames on the worker thread, and the sorted
     * copy fills the suggestion adapter.
     */
    private static class ItemListTask extends AsyncTask<Void, Void, String[]> {
        private final WeakReference<EditSalesOrderActivity> activityRef;

        public ItemListTask(EditSalesOrderActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected String[] doInBackground(Void... voids) {
            return activityRef.get().loadItemNames();
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            // Barcodes are listed in numeric order: each is compared as a number but kept as
            // text, so "10" follows "9" and "007" stays "007". A non-numeric value throws
            // NumberFormatException. itemNames keeps the same strings.
            activityRef.get().itemAdapter.addAll(Arrays.stream(result)
                    .sorted((a, b) -> new BigInteger(a).compareTo(new BigInteger(b)))
                    .collect(Collectors.toList()));
            // The adapter is attached only after it is filled, so the field has no suggestions
            // until then.
            activityRef.get().itemBarcodeInput.setAdapter(activityRef.get().itemAdapter);
        }
    }
}
