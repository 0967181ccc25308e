package com.dorvavia.android.transz.sales;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import adapters.StringListAdapter;
import app.sync.AppConstants;
import app.db.DatabaseManager;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import timber.log.Timber;
import app.billlist.OldSales;
import salebill.BillItem;
import salebill.ItemEntry;
import salebill.SaleBillAdapter;
import me.drakeet.support.toast.ToastCompat;
import app.util.CharacterInputFilters;
import app.util.EncryptedPreferencesKt;

import java.lang.ref.WeakReference;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import com.google.zxing.integration.android.IntentResult;
import com.google.zxing.integration.android.IntentIntegrator;

/**
 * Implements TextWatcher for the quantity field, registered in onCreate, and View.OnClickListener
 * for the submit, finish and cancel buttons, all dispatched through onClick. The Range lint check
 * is suppressed because every cursor read passes a getColumnIndex result straight to a getter.
 */
@SuppressLint("Range")
public class EditBarcodeSalesOrderActivity extends AppCompatActivity implements TextWatcher,
        View.OnClickListener {
    /**
     * Holds every Rx subscription this screen starts; onDestroy disposes them all so callbacks
     * stop once the activity is gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Snapshot of the bill's lines as read by loadBillItems when the screen opens;
     * reconcileStockChanges compares against it and finish passes it on as old_stocks.
     */
    private final ArrayList<BillItem> oldStocks = new ArrayList<>();
    /**
     * Current lines of the bill, refreshed by refreshItemList on each English-mode re-read; an
     * earlier entry with the same item id and barcode is dropped before the new one is added, so
     * each pair appears once with its latest quantity.
     */
    private final ArrayList<BillItem> newStocks = new ArrayList<>();
    /**
     * Lines inserted during this visit by addItemToBill; removeNewItems deletes each of them from
     * the bill when the user backs out, and finish passes them on as new_items.
     */
    private final ArrayList<ItemEntry> newItems = new ArrayList<>();
    /**
     * Unit names from the database, backing the unit spinner; applyItemDetails selects the item's
     * unit by its position in this list.
     */
    private final ArrayList<String> unitList = new ArrayList<>();
    /**
     * Opened in onCreate and used for every bill, item, stock and customer query on this screen.
     */
    private DatabaseManager dbHelper;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private InputMethodManager inputMethodManager;
    private Button submitButton, finishButton, cancelButton, deleteButton, editItemButton, addButton,
            cancelItemButton;
    private MaterialButton scanButton, editNameButton, saveNameButton;
    private CheckBox oldRateCheckBox, editRateCheckBox, newRateCheckBox, spotBillCheckBox;
    private EditText otherNameInput, otherRateInput, quantityInput, rateInput, newRateInput, walkInNameInput,
            itemNameEdit, buyingPriceInput, sPrice, quantityEdit;
    private AutoCompleteTextView itemBarcodeInput;
    private TextInputLayout otherNameLayout, rateInputLayout, otherRateLayout, walkInNameLayout;
    private LinearLayout headerLayout, arabicHeader, stockQtyLayout, newRateLayout, rateLayout, oldRateLayout,
            otherTaxLayout, costCodeLayout, salesLayout;
    private ListView englishList, arabicList;
    private Spinner unitSpinner, taxSpinner;
    private RadioGroup unitPackGroup;
    private CardView rateCard;
    private TextView selectedItemNameText, totalNewText, oldRateTotalText, totalAmountText, netAmountText,
            vatAmountText, unitText, stockQtyText, unitQtyText, taxText, shopNameLabel, shopNameText,
            unitPackQtyText, costCodeText, unitNameLabel, taxNameLabel, packageQtyLabel, stockQtyLabel, rateLabel,
            totalLabel, newTotalLabel, newRateLabel, itemIdLabel, itemIdLabelArabic, itemNameHeader,
            itemNameHeaderArabic, itemRateHeader, itemRateHeaderArabic, itemQtyHeader, itemQtyHeaderArabic,
            totalHeader, totalHeaderArabic, vatLabel, netAmountLabel, totalAmountLabel, billNoLabel,
            itemNameLabel, buyingPriceLabel, qtyLabel, dialogTotalLabel, lineTotalText, billNoText, salesLabel;
    /**
     * Barcode suggestions for itemBarcodeInput, filled once ItemNamesTask has loaded and sorted
     * the barcodes.
     */
    private ArrayAdapter<String> itemNameAdapter;
    private SaleBillAdapter itemAdapter;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;
    /**
     * Cursor over the current bill's rows; refreshItemList reads it to the end, and loadBillItems
     * closes the one it is given.
     */
    private Cursor billCursor;
    /**
     * Bill details captured in showBillItems after the first load; saveAndCleanup writes them back
     * when the user leaves.
     */
    private OldSales oldSales;
    /**
     * Known barcodes from loadItemNames; the barcode watcher and submit both reject text that is
     * not in this list.
     */
    private List<String> itemNames;
    /**
     * Display rows for the bill list, one map per line with keys bill_id, item, qty, rate, total,
     * sl_no and spot; both bill readers clear and refill it.
     */
    private ArrayList<HashMap<String, String>> itemRows;
    /**
     * Parallel arrays indexed by list position, sized to the bill cursor and rebuilt on each read,
     * so the edit dialogs can look up a line's barcode, quantity, package flag and pack quantity
     * from the tapped position. itemDetails is the selected item's stock row as read by
     * ItemDetailsTask: index 1 is its rate, 2 its item id, 3 its tax slab, 4 the text shown in
     * selectedItemNameText and 5 its cost code.
     */
    private String[] itemDetails, otherItemNames, quantities, rates, totals, billTotalQuantities, itemIds,
            billNumbers, barcodes, isPackageFlags, packQuantities;
    /**
     * taxPercent first holds a tax slab read from itemDetails, the tax spinner or the bill row,
     * and each total calculation then overwrites it with the formatted tax amount, which is the
     * form addItemToBill and the inserts read. totalText holds the last formatted line total,
     * remainingStock the item's stock as read from the stock table, and baseRate and soldRate the
     * values the rate fields go back to when their checkboxes are cleared.
     */
    private String selectedTaxSlab, totalText, taxPercent, baseRate, soldRate, productName, itemId, unitId,
            remainingStock, unitName, pendingAction, quantityValue, posCode, shopCustomerId, rateItemId,
            billNumber, billType, taxType, customerId, itemName, selectedItemId;
    /**
     * Opening stock from the last stock read, "0" until an item's stock row loads.
     */
    private String openStock = "0";
    /**
     * Customer name shown at the top, from the SHOP_NAME extra or the walk-in name the user saves;
     * it is compared with "Walkin" to decide whether the old rate option appears.
     */
    private String walkInName = "";
    private String mobileNumber = "";
    private String customerType = "";
    /**
     * Values of the last line-total calculation: the rate used, the total (with tax added after an
     * exclusive-tax pass) and the raw tax before rounding.
     */
    private double unitPrice, totalValue, taxValue;
    /**
     * Price of a single piece of the selected item; applyItemDetails divides the item rate by the
     * pack size, and the unit spinner multiplies it back for a pack. Example: rate 30 with pack
     * size 12 gives 2.5, and then picking a 6-piece unit shows 15.0.
     */
    private double unitCost = 0.0;
    /**
     * Set per bill row: 1 when the row has no ITEM_ID and is named by BILL_ITEM_OTHER_NAME, 0
     * otherwise; the value is copied into each row's spot key and later read back by the edit
     * dialogs.
     */
    private int spotItemFlag = 0;
    /**
     * Counts saved walk-in names; the first save inserts a customer, any later save renames the
     * one already created.
     */
    private int walkInCount = 0;
    /**
     * 1 while the spot bill checkbox is checked; the total helpers then use the tax spinner's slab
     * and skip the stock check.
     */
    private int spotBillMode = 0;
    /**
     * Number of pieces in the selected unit, 1 for a single unit; used to convert stock into
     * packs.
     */
    private int unitPackSize = 1;
    /**
     * True when the selected unit holds more than one piece; addItemToBill stores it as IS_PACKAGE
     * 1 and showStockQty then shows stock in packs.
     */
    private boolean packageMode = false;
    /**
     * Remaining stock of the selected item in single pieces, as last stored by showStockQty; the
     * unit spinner divides it when a pack unit is chosen.
     */
    private int stockQty = 0;

    /**
     * Builds the screen: opens the database, reads tax type and language preferences, binds views,
     * fills the unit and tax spinners, installs the watchers that recompute line totals and starts
     * the background load of known barcodes. When the intent carries bill_num the bill is loaded,
     * and its rows appear later, once refreshBill's background read finishes. Listeners read views
     * such as submitButton and editRateCheckBox when they fire, not when they are set, so views
     * bound further down are in place by the time the user acts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("onCreate: enter");
        setContentView(R.layout.activity_add_barcode_items);
        dbHelper = new DatabaseManager(this);
        // The database must be open before the spinners and bill loads below query it.
        dbHelper.open();
        prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
        prefsEditor = prefs.edit();
        prefsEditor.apply();
        // Only the strings INCLUSIVE_TAX and EXCLUSIVE_TAX are tested later; with any other value
        // the exclusive formula computes the tax but no total has it added.
        taxType = prefs.getString("TAX_TYPE", "EXCLUSIVE_TAX");
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        unitSpinner = findViewById(R.id.unit_drop_down);
        unitPackQtyText = findViewById(R.id.unit_pack_qty);
        taxSpinner = findViewById(R.id.sptax);
        otherTaxLayout = findViewById(R.id.llotherTax);
        stockQtyLayout = findViewById(R.id.llStockQty);
        scanButton = findViewById(R.id.scan_btn);
        costCodeText = findViewById(R.id.cost_code);
        costCodeLayout = findViewById(R.id.cost_code_layout);
        // The scan result comes back through onActivityResult, where
        // IntentIntegrator.parseActivityResult reads it.
        IntentIntegrator barcodeScan = new IntentIntegrator(this);
        barcodeScan.setOrientationLocked(false);
        // The keyboard is hidden first so it does not stay open over the scanner.
        scanButton.setOnClickListener(view -> {
            hideKeyboard(itemBarcodeInput);
            barcodeScan.initiateScan();
        });

        itemNameAdapter = new ArrayAdapter<>(this, R.layout.item);

        // One-element array so the lambda below can change the flag; the first tap hides the rate
        // card, the next shows it again, each time relabelling the button.
        final boolean[] isLayoutVisible = {false};

        rateCard = findViewById(R.id.cardSelectRate);
        final Button hide = findViewById(R.id.hide_rate);
        hide.setOnClickListener(view -> {
            String btnText;
            if (!isLayoutVisible[0]) {
                isLayoutVisible[0] = true;
                rateCard.setVisibility(View.GONE);
                btnText = "Hide";
            } else {
                isLayoutVisible[0] = false;
                rateCard.setVisibility(View.VISIBLE);
                btnText = "Show All";
            }
            hide.setText(btnText);
        });

        // Unit names are copied into unitList so applyItemDetails can find a unit's position with
        // indexOf.
        Collections.addAll(unitList, dbHelper.getUnitNames());

        StringListAdapter stringListAdapter = new StringListAdapter(this, unitList);
        unitSpinner.setAdapter(stringListAdapter);

        // Set a listener for spinner item selection
        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // Each unit choice reloads the unit's id and pack size and, once a rate is shown,
                // rescales the rate and the stock figure. Example: unitCost 2.5 and a 12-piece
                // unit give a rate of 30.0, and 50 pieces of stock show as 4 packs.
                unitName = arg0.getItemAtPosition(position).toString().trim();
                unitId = dbHelper.helper.getUnitIdByName(unitName);
                int unitPackSizeValue = dbHelper.helper.getUnitQuantityByName(unitName);
                unitPackSize = unitPackSizeValue;
                unitPackQtyText.setText(String.valueOf(unitPackSizeValue));
                // With an empty rate field no item has been loaded, so only the unit id and pack
                // size change.
                if (!rateInput.getText().toString().isEmpty()) {
                    double rateValue;
                    if (unitPackSizeValue > 1) {
                        rateValue = unitCost * unitPackSizeValue;
                        packageMode = true;
                        // Integer division, so 50 pieces in 12-piece packs show as 4 and the
                        // remainder is dropped.
                        int stockQtyValue = stockQty / unitPackSize;
                        stockQtyText.setText(String.valueOf(stockQtyValue));
                    } else {
                        rateValue = unitCost;
                        packageMode = false;
                        stockQtyText.setText(String.valueOf(stockQty));
                    }
                    // Setting the rate fires the rate watcher, which recomputes the line total for
                    // the new unit when a quantity is present.
                    rateInput.setText(String.valueOf(rateValue));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {}
        });

        // Tax slab values for spot entries; the chosen one is kept in selectedTaxSlab.
        String[] taxValues = dbHelper.listTaxValues();

        ArrayAdapter<String> tax = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, taxValues);
        taxSpinner.setAdapter(tax);
        taxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                selectedTaxSlab = arg0.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {}
        });

        spotBillCheckBox = findViewById(R.id.checkbox_bill);
        otherNameLayout = findViewById(R.id.ll_other);
        otherRateLayout = findViewById(R.id.ll_otherrate);
        otherRateInput = findViewById(R.id.other_rate);
        rateInputLayout = findViewById(R.id.first);
        otherNameInput = findViewById(R.id.other_name);
        editNameButton = findViewById(R.id.edit_btn);
        saveNameButton = findViewById(R.id.save_name_btn);
        walkInNameLayout = findViewById(R.id.name_input_layout);
        walkInNameInput = findViewById(R.id.name_input_field);
        editNameButton.setVisibility(View.GONE);
        // Bill number current when the screen opened; finish writes it back to
        // AppConstants.currentBill.
        billNumber = AppConstants.currentBill;
        itemRows = new ArrayList<>();
        // Holds null entries until ItemDetailsTask replaces the array with a loaded stock row.
        itemDetails = new String[5];
        shopNameLabel = findViewById(R.id.textShop);
        shopNameText = findViewById(R.id.text_Shop);
        headerLayout = findViewById(R.id.header);
        arabicHeader = findViewById(R.id.header1);
        arabicList = findViewById(R.id.list_a);
        englishList = findViewById(R.id.list_e);
        totalNewText = findViewById(R.id.total_new);
        oldRateTotalText = findViewById(R.id.total_new_New);
        totalAmountText = findViewById(R.id.total_amount);
        netAmountText = findViewById(R.id.net_amount);
        vatAmountText = findViewById(R.id.vat_amount);
        unitPackGroup = findViewById(R.id.radioGUnitPack);
        unitPackGroup.setVisibility(View.GONE);
        unitText = findViewById(R.id.tvUnit);
        stockQtyText = findViewById(R.id.tvStockQty);
        unitQtyText = findViewById(R.id.tvUnitQty);
        taxText = findViewById(R.id.tvTax);
        quantityInput = findViewById(R.id.qty);
        rateInput = findViewById(R.id.rate);
        // The rate fields stay read-only unless the edit-rate setting or checkbox unlocks them
        // below.
        rateInput.setEnabled(false);
        newRateInput = findViewById(R.id.rate_new);
        newRateInput.setEnabled(false);
        oldRateCheckBox = findViewById(R.id.checkButton);
        quantityInput.setFilters(CharacterInputFilters.leadingZeroFilter());
        rateInput.setFilters(CharacterInputFilters.decimalPointFilter());
        newRateInput.setFilters(CharacterInputFilters.decimalPointFilter());
        itemAdapter = new SaleBillAdapter(this);
        englishList.setAdapter(itemAdapter);

        Bundle extras = getIntent().getExtras();
        // The bill number becomes DatabaseManager.lastBillNo, which every later bill query and
        // insert on this screen uses; loadBill fetches its customer id and refreshBill reads its
        // rows and captures oldStocks.
        if (getIntent().hasExtra("bill_num")) {
            DatabaseManager.lastBillNo = getIntent().getExtras().getString("bill_num");
            String billNum = DatabaseManager.lastBillNo;
            loadBill(billNum);
            refreshBill();
        }
        // Extras not supplied leave the defaults: walkInName, mobileNumber and customerType stay
        // empty strings while posCode and billType stay null, and all are forwarded as they are on
        // finish.
        if (getIntent().hasExtra("SHOP_NAME")) {
            walkInName = extras.getString("SHOP_NAME");
        }
        if (getIntent().hasExtra("pos")) {
            posCode = extras.getString("pos");
        }
        if (getIntent().hasExtra("mobile_num")) {
            mobileNumber = extras.getString("mobile_num");
        }
        if (getIntent().hasExtra("customer_type")) {
            customerType = extras.getString("customer_type");
        }
        if (getIntent().hasExtra("bill_type")) {
            billType = getIntent().getExtras().getString("bill_type");
        }
        shopNameText.setText(walkInName);
        // Checking shows the total at the previously sold rate in oldRateTotalText and hides the
        // other rate checkboxes; unchecking brings back the edit-rate box and recomputes totalText
        // from the normal rate without showing it. A blank quantity counts as 1. Any parse
        // failure, such as an empty rate field, is caught and printed, and the earlier totals stay
        // in place.
        oldRateCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            try {
                float quantityValue;
                if (isChecked) {
                    editRateCheckBox.setVisibility(View.GONE);
                    newRateCheckBox.setVisibility(View.GONE);
                    if (!quantityInput.getText().toString().isEmpty()) {
                        quantityValue = Float.parseFloat(quantityInput.getText().toString());
                    } else {
                        quantityValue = 1.0F;
                    }
                    submitButton.setEnabled(true);
                    submitButton.setVisibility(View.VISIBLE);
                    unitPrice = Double.parseDouble(newRateInput.getText().toString());
                    // Example: rate 10, quantity 3 and slab 5 give a total of 30 before tax
                    // handling.
                    totalValue = unitPrice * quantityValue * 1.0;
                    taxPercent = itemDetails[3];
                    double taxSlabValue = Double.parseDouble(taxPercent);
                    if (taxType.equals("INCLUSIVE_TAX")) {
                        // Inclusive tax takes the tax out of a price that already contains it: 30
                        // − 100/105 × 30 ≈ 1.4286, which rounds up to 1.43 and leaves the total at
                        // 30.
                        taxValue = totalValue - 100.0 / (taxSlabValue + 100.0) * totalValue;
                    } else {
                        taxValue = totalValue * taxSlabValue / 100.0;
                    }
                    // "#.00" with CEILING rounds the tax up to two decimals and drops a leading
                    // zero, so 0.5 is written ".50", which parseDouble still reads.
                    DecimalFormat decf = new DecimalFormat("#.00");
                    decf.setRoundingMode(RoundingMode.CEILING);
                    taxPercent = String.valueOf(decf.format(taxValue));
                    // Exclusive tax is added on top: 30 plus 1.50 at slab 5 gives 31.50.
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        totalValue += Double.parseDouble(taxPercent);
                    }
                    totalText = String.format(getString(R.string.float2), totalValue);
                    oldRateTotalText.setText(totalText);
                } else {
                    newRateCheckBox.setVisibility(View.GONE);
                    editRateCheckBox.setVisibility(View.VISIBLE);
                    if (!quantityInput.getText().toString().isEmpty()) {
                        quantityValue = Float.parseFloat(quantityInput.getText().toString());
                    } else {
                        quantityValue = 1.0F;
                    }
                    unitPrice = Double.parseDouble(rateInput.getText().toString());
                    totalValue = unitPrice * quantityValue * 1.0;
                    taxPercent = itemDetails[3];
                    double taxSlabValue = Double.parseDouble(taxPercent);
                    if (taxType.equals("INCLUSIVE_TAX")) {
                        taxValue = totalValue - 100.0 / (taxSlabValue + 100.0) * totalValue;
                    } else {
                        taxValue = totalValue * taxSlabValue / 100.0;
                    }
                    DecimalFormat decf = new DecimalFormat("#.00");
                    decf.setRoundingMode(RoundingMode.CEILING);
                    taxPercent = String.valueOf(decf.format(taxValue));
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        totalValue += Double.parseDouble(taxPercent);
                    }
                    totalText = String.format(getString(R.string.float2), totalValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // The checkeditrate preference sets the edit-rate box first; the ENABLE_EDIT_RATE block
        // below sets the same checked and enabled state again, so that block's result is what
        // stays.
        editRateCheckBox = findViewById(R.id.checkbox);
        if ((prefs.getString("checkeditrate", "").equals("1"))) {
            editRateCheckBox.setChecked(true);
            rateInput.setEnabled(true);
        } else {
            editRateCheckBox.setChecked(false);
            rateInput.setEnabled(false);
        }
        newRateCheckBox = findViewById(R.id.checkbox_new);
        newRateCheckBox.setVisibility(View.GONE);
        unitNameLabel = findViewById(R.id.txt_UnitName);
        taxNameLabel = findViewById(R.id.txt_TaxName);
        taxNameLabel.setVisibility(View.GONE);
        packageQtyLabel = findViewById(R.id.txt_PackageQty);
        stockQtyLabel = findViewById(R.id.txt_StockQty);
        rateLabel = findViewById(R.id.txtRate);
        totalLabel = findViewById(R.id.txtTotal);
        newTotalLabel = findViewById(R.id.txtTotal_new);
        newRateLayout = findViewById(R.id.llRate_new);
        newRateLayout.setVisibility(View.GONE);
        newRateLabel = findViewById(R.id.txtRate_new);
        rateLayout = findViewById(R.id.llRate);
        rateLayout.setVisibility(View.VISIBLE);
        oldRateLayout = findViewById(R.id.llRate_New);
        oldRateLayout.setVisibility(View.VISIBLE);
        // With the setting on, the rate is editable and the box is shown checked but cannot be
        // cleared.
        if (prefs.getBoolean("ENABLE_EDIT_RATE", false)) {
            editRateCheckBox.setVisibility(View.VISIBLE);
            editRateCheckBox.setChecked(true);
            editRateCheckBox.setEnabled(false);
            rateInput.setEnabled(true);
        } else {
            editRateCheckBox.setVisibility(View.GONE);
            editRateCheckBox.setChecked(false);
            rateInput.setEnabled(false);
        }
        // The old rate option is shown only when the setting is on and the customer is not named
        // Walkin; with the setting on and that name, both views keep their earlier visibility.
        if (prefs.getBoolean("ENABLE_OLD_RATE", false)) {
            if (!walkInName.equals("Walkin")) {
                oldRateLayout.setVisibility(View.VISIBLE);
                oldRateCheckBox.setVisibility(View.VISIBLE);
            }
        } else {
            oldRateLayout.setVisibility(View.GONE);
            oldRateCheckBox.setVisibility(View.GONE);
        }
        itemBarcodeInput = findViewById(R.id.item_barcodes);
        selectedItemNameText = findViewById(R.id.selected_item_name);
        // Spot mode swaps the barcode rate inputs for a free-text item name, its own rate field
        // and the tax spinner, and hides the stock row; unchecking restores the barcode layout.
        spotBillCheckBox.setOnClickListener(view -> {
            if (spotBillCheckBox.isChecked()) {
                taxSpinner.setEnabled(true);
                spotBillMode = 1;
                rateInputLayout.setVisibility(View.GONE);
                otherNameLayout.setVisibility(View.VISIBLE);
                oldRateCheckBox.setVisibility(View.GONE);
                rateCard.setVisibility(View.GONE);
                otherRateLayout.setVisibility(View.VISIBLE);
                otherTaxLayout.setVisibility(View.VISIBLE);
                stockQtyLayout.setVisibility(View.GONE);
            } else {
                spotBillMode = 0;
                stockQtyLayout.setVisibility(View.VISIBLE);
                otherRateLayout.setVisibility(View.GONE);
                oldRateCheckBox.setVisibility(View.VISIBLE);
                rateInputLayout.setVisibility(View.VISIBLE);
                otherTaxLayout.setVisibility(View.GONE);
                otherNameLayout.setVisibility(View.GONE);
                rateCard.setVisibility(View.VISIBLE);
            }
        });
        // Starting AsyncTask to load item names
        new ItemNamesTask(this).execute();

        itemBarcodeInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text that is not a complete known barcode is flagged, so the error shows
                // while typing until the whole code matches.
                if (!itemBarcodeInput.getText().toString().isEmpty() && !itemNames.contains(itemBarcodeInput.getText().toString())) {
                    itemBarcodeInput.setError("invalid");
                } else {
                    itemBarcodeInput.setError(null);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Nothing
            }

            public void afterTextChanged(Editable s) {
                // Nothing
            }
        });
        quantityInput.setOnEditorActionListener((v, actionId, event) -> {
            // Enter or the Done action submits the line; returning false leaves the event
            // unconsumed, so the keyboard's own handling still runs.
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                submitButton.performClick();
                return false;
            }
            return false;
        });
        rateInput.setOnEditorActionListener((v, actionId, event) -> {
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                submitButton.performClick();
                return false;
            }
            return false;
        });
        otherRateInput.setOnEditorActionListener((v, actionId, event) -> {
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                submitButton.performClick();
                return false;
            }

            return false;
        });
        // Recomputes a spot line's total from the other-rate field with the tax spinner's slab. A
        // name shorter than two characters disables submit; with a quantity present, an empty rate
        // puts the error on the name field and a rate of "0" on the rate field. Other language
        // settings return without an error. The total goes only to totalText; no view shows it.
        otherRateInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (otherNameInput.getText().toString().length() < 2) {
                    if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        otherNameInput.setError("Enter Item Name");
                    } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        otherNameInput.setError(getString(R.string.Selectitemfromlist__A));
                    }
                    submitButton.setEnabled(false);
                } else if (!quantityInput.getText().toString().equals("")) {
                    float quantity = Float.parseFloat(quantityInput.getText().toString());
                    submitButton.setEnabled(true);
                    submitButton.setVisibility(View.VISIBLE);
                    EditText errorField;
                    String errorText;
                    if (otherRateInput.getText().toString().isEmpty()) {
                        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                            errorField = otherNameInput;
                            errorText = getString(R.string.EnterRate_E);
                        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                            errorField = otherNameInput;
                            errorText = getString(R.string.EnterRate_A);
                        } else {
                            return;
                        }
                    } else if (!otherRateInput.getText().toString().equals("0")) {
                        unitPrice = Double.parseDouble(otherRateInput.getText().toString());
                        totalValue = unitPrice * quantity;
                        // The slab comes from selectedTaxSlab, the tax spinner's current choice.
                        taxPercent = selectedTaxSlab;
                        double taxSlabValue = Double.parseDouble(taxPercent);
                        if (taxType.equals("INCLUSIVE_TAX")) {
                            taxValue = totalValue - totalValue * (100.0 / (taxSlabValue + 100.0));
                        } else {
                            taxValue = totalValue * taxSlabValue / 100.0;
                        }
                        DecimalFormat decf = new DecimalFormat("#.00");
                        decf.setRoundingMode(RoundingMode.CEILING);
                        taxPercent = decf.format(taxValue);
                        if (taxType.equals("EXCLUSIVE_TAX")) {
                            totalValue += Double.parseDouble(taxPercent);
                        }
                        totalText = String.format(getString(R.string.float2), totalValue);
                        return;
                    } else {
                        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                            errorField = otherRateInput;
                            errorText = getString(R.string.EnterRate_E);
                        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                            errorField = otherRateInput;
                            errorText = getString(R.string.EnterRate_A);
                        } else {
                            return;
                        }
                    }
                    errorField.setError(errorText);
                    oldRateTotalText.setText("");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Nothing
            }

            public void afterTextChanged(Editable s) {
                // Nothing
            }
        });
        // Recomputes the total at the previously sold rate with the item's slab from itemDetails
        // and shows it in oldRateTotalText. A barcode shorter than two characters disables submit;
        // an empty or "0" rate clears the shown total and marks the field.
        newRateInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (itemBarcodeInput.getText().toString().length() < 2) {
                    if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        itemBarcodeInput.setError(getString(R.string.Selectitemfromlist__E));
                    } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        itemBarcodeInput.setError(getString(R.string.Selectitemfromlist__A));
                    }
                    submitButton.setEnabled(false);
                } else if (!quantityInput.getText().toString().equals("")) {
                    float quantity = Float.parseFloat(quantityInput.getText().toString());
                    submitButton.setEnabled(true);
                    submitButton.setVisibility(View.VISIBLE);
                    String errorText;
                    if (newRateInput.getText().toString().isEmpty()) {
                        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                            errorText = getString(R.string.EnterRate_E);
                        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                            errorText = getString(R.string.EnterRate_A);
                        } else {
                            return;
                        }
                    } else if (!newRateInput.getText().toString().equals("0")) {
                        // Example: sold rate 9, quantity 2, slab 5, exclusive: 18 plus tax 0.90
                        // shows 18.90.
                        unitPrice = Double.parseDouble(newRateInput.getText().toString());
                        totalValue = unitPrice * quantity;
                        taxPercent = itemDetails[3];
                        double taxSlabValue = Double.parseDouble(taxPercent);
                        if (taxType.equals("INCLUSIVE_TAX")) {
                            taxValue = totalValue - totalValue * (100.0 / (taxSlabValue + 100.0));
                        } else {
                            taxValue = totalValue * taxSlabValue / 100.0;
                        }
                        DecimalFormat decf = new DecimalFormat("#.00");
                        decf.setRoundingMode(RoundingMode.CEILING);
                        taxPercent = decf.format(taxValue);
                        if (taxType.equals("EXCLUSIVE_TAX")) {
                            totalValue += Double.parseDouble(taxPercent);
                        }
                        totalText = String.format(getString(R.string.float2), totalValue);
                        oldRateTotalText.setText(totalText);
                        return;
                    } else {
                        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                            errorText = getString(R.string.EnterRate_E);
                        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                            errorText = getString(R.string.EnterRate_A);
                        } else {
                            return;
                        }
                    }
                    newRateInput.setError(errorText);
                    oldRateTotalText.setText("");
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                // Nothing
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Nothing
            }
        });
        // Adding a text change listener to the 'rateInput' EditText
        rateInput.addTextChangedListener(new TextWatcher() {
            // Same calculation for the normal rate field, shown in totalNewText. Unlike the other
            // watchers, an empty or zero rate leaves totalNewText as it was, and submit stays
            // enabled once a quantity is present.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (itemBarcodeInput.getText().toString().length() < 2) {
                    if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        itemBarcodeInput.setError(getString(R.string.Selectitemfromlist__E));
                    } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        itemBarcodeInput.setError(getString(R.string.Selectitemfromlist__A));
                    }
                    submitButton.setEnabled(false);
                } else {
                    if (!quantityInput.getText().toString().equals("")) {
                        float quantity = Float.parseFloat(quantityInput.getText().toString());
                        submitButton.setEnabled(true);
                        submitButton.setVisibility(View.VISIBLE);
                        if (rateInput.getText().toString().isEmpty()) {
                            if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                                rateInput.setError(getString(R.string.EnterRate_E));
                            } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                                rateInput.setError(getString(R.string.EnterRate_A));
                            }
                        } else if (!rateInput.getText().toString().equals("0")) {
                            // Example: rate 12.5, quantity 4, slab 15, exclusive: 50 plus 7.50
                            // shows 57.50; inclusive gives tax 6.53 after rounding up and the
                            // total stays 50.00.
                            unitPrice = Double.parseDouble(rateInput.getText().toString());
                            totalValue = unitPrice * quantity;
                            taxPercent = itemDetails[3];
                            double taxSlabValue = Double.parseDouble(taxPercent);
                            if (taxType.equals("INCLUSIVE_TAX")) {
                                taxValue = totalValue - totalValue * (100.0 / (taxSlabValue + 100.0));
                            } else {
                                taxValue = totalValue * taxSlabValue / 100.0;
                            }
                            DecimalFormat decf = new DecimalFormat("#.00");
                            decf.setRoundingMode(RoundingMode.CEILING);
                            taxPercent = decf.format(taxValue);
                            if (taxType.equals("EXCLUSIVE_TAX")) {
                                totalValue += Double.parseDouble(taxPercent);
                            }
                            totalText = String.format(getString(R.string.float2), totalValue);
                            totalNewText.setText(totalText);
                        } else {
                            if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                                rateInput.setError(getString(R.string.EnterRate_E));
                            } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                                rateInput.setError(getString(R.string.EnterRate_A));
                            }
                        }
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Nothing
            }

            public void afterTextChanged(Editable s) {
                // Nothing
            }
        });
        // total_new was bound earlier as well; this binds the same view again.
        totalNewText = findViewById(R.id.total_new);
        submitButton = findViewById(R.id.submit);
        finishButton = findViewById(R.id.finish);
        cancelButton = findViewById(R.id.cancel);
        // All three buttons route into onClick, which tests the view's id for submit and the view
        // itself for finish.
        submitButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        finishButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(this);
        itemIdLabel = findViewById(R.id.item_ID);
        itemIdLabelArabic = findViewById(R.id.item_ID1);
        itemNameHeader = findViewById(R.id.item_name);
        itemNameHeaderArabic = findViewById(R.id.item_name1);
        itemRateHeader = findViewById(R.id.item_rate);
        itemRateHeaderArabic = findViewById(R.id.item_rate1);
        itemQtyHeader = findViewById(R.id.item_qty);
        itemQtyHeaderArabic = findViewById(R.id.item_qty1);
        totalHeader = findViewById(R.id.total);
        totalHeaderArabic = findViewById(R.id.total1);
        vatLabel = findViewById(R.id.vat_text);
        netAmountLabel = findViewById(R.id.txt_NetAmount);
        totalAmountLabel = findViewById(R.id.txt_TotalAmount);
        // Labels follow the LANGUAGE preference; only ENGLISH and ARABIC are handled, so any other
        // value keeps the layout's own texts and list visibility.
        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            headerLayout.setVisibility(View.VISIBLE);
            arabicHeader.setVisibility(View.GONE);
            englishList.setVisibility(View.VISIBLE);
            arabicList.setVisibility(View.GONE);
            shopNameLabel.setText(R.string.shop_name);
            unitNameLabel.setText(R.string.unit);
            taxNameLabel.setText(R.string.tax);
            packageQtyLabel.setText(R.string.package_qty);
            stockQtyLabel.setText(R.string.stock_qty);
            quantityInput.setHint(R.string.quantity);
            rateLabel.setText(R.string.rate);
            totalLabel.setText(R.string.total_bill);
            newTotalLabel.setText(R.string.total_bill);
            itemIdLabel.setText(R.string.id);
            itemNameHeader.setText(R.string.item);
            itemRateHeader.setText("Rate");
            itemQtyHeader.setText(R.string.qty);
            totalHeader.setText(R.string.total);
            vatLabel.setText(R.string.tax_label);
            netAmountLabel.setText(R.string.englishnetamount);
            totalAmountLabel.setText("Taxable:");
            cancelButton.setText(R.string.cancel);
            finishButton.setText(R.string.finish);
            submitButton.setText(R.string.add_item2);
            newRateLabel.setText("Old Rate:");
        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            arabicHeader.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.GONE);
            englishList.setVisibility(View.GONE);
            arabicList.setVisibility(View.VISIBLE);
            shopNameLabel.setText(R.string.s_name);
            itemBarcodeInput.setHint(R.string.i_name);
            unitNameLabel.setText(R.string.u_name_arabic);
            taxNameLabel.setText(R.string.tax_arabic);
            packageQtyLabel.setText(R.string.package_qty_arabic);
            stockQtyLabel.setText(R.string.stock_qty_arabic);
            quantityInput.setHint(R.string.qty_arabic);
            netAmountLabel.setText(R.string.arabicnetamount);
            rateLabel.setText(R.string.rate_arabic);
            totalLabel.setText(R.string.total_arabic);
            newTotalLabel.setText(R.string.total_arabic);
            itemIdLabelArabic.setText(R.string.item_id_arabic);
            itemNameHeaderArabic.setText(R.string.item_name_arabic);
            itemRateHeaderArabic.setText(R.string.item_rate_arabic);
            itemQtyHeaderArabic.setText(R.string.item_qty_arabic);
            totalHeaderArabic.setText(R.string.rate_arabic);
            vatLabel.setText(R.string.vat_arabic);
            totalAmountLabel.setText(R.string.total_amount_arabic);
            cancelButton.setText(R.string.cancel_arabic);
            finishButton.setText(R.string.finish_arabic);
            submitButton.setText(R.string.sbmit_arabic);
            // The old-rate label is set from an escaped literal rather than a string resource.
            newRateLabel.setText("\u0645\u0639\u062f\u0644 \u0627\u0644\u0642\u062f\u064a\u0645");
        }
        // Choosing a suggestion loads that barcode's stock row, sold rate, and unit, price and
        // stock.
        itemBarcodeInput.setOnItemClickListener((parent, view, position, id) -> {
            Timber.d("onItemClick: itemName: %s", itemBarcodeInput.getText().toString());
            loadItemDetails(parent.getItemAtPosition(position).toString());
        });
        // Recalculate totals whenever the quantity changes
        quantityInput.addTextChangedListener(this);
        // Clearing the box locks the field and restores the rate SoldRateTask last found, which is
        // "0" when none was recorded.
        newRateCheckBox.setOnClickListener(v -> {
            boolean isChecked = newRateCheckBox.isChecked();
            if (isChecked) {
                newRateInput.setEnabled(true);
            } else {
                newRateInput.setEnabled(false);
                newRateInput.setText(soldRate);
            }
        });
        // Clearing the box locks the rate and puts back baseRate, the item's rate from
        // ItemDetailsTask.
        editRateCheckBox.setOnClickListener(v -> {
            boolean isChecked = editRateCheckBox.isChecked();
            if (isChecked) {
                rateInput.setEnabled(true);
            } else {
                rateInput.setEnabled(false);
                rateInput.setText(baseRate);
            }
        });
        // Swaps the name label for an input prefilled with the current name.
        editNameButton.setOnClickListener(v -> {
            editNameButton.setVisibility(View.GONE);
            shopNameText.setVisibility(View.GONE);
            walkInNameLayout.setVisibility(View.VISIBLE);
            saveNameButton.setVisibility(View.VISIBLE);
            walkInNameInput.setText(walkInName);
            walkInNameInput.requestFocus();
        });
        // Saving a name other than Walkin inserts a new customer the first time and renames it on
        // later saves, then marks the customer type as new and looks up the customer id. Saving
        // Walkin only restores the label.
        saveNameButton.setOnClickListener(v -> {
            shopNameText.setVisibility(View.VISIBLE);
            walkInNameLayout.setVisibility(View.GONE);
            saveNameButton.setVisibility(View.GONE);
            editNameButton.setVisibility(View.VISIBLE);
            String enteredWalkInName = walkInNameInput.getText().toString().trim();
            if (!enteredWalkInName.equals("Walkin")) {
                if (walkInCount >= 1) {
                    renameWalkIn(walkInName, enteredWalkInName);
                } else {
                    createWalkInCustomer(enteredWalkInName);
                }
                customerType = "new";
                walkInCount++;
                // Looks up the customer id with an empty code and kind W; a result is stored in
                // customerId by setCustomerId.
                fetchCustomerId("", "W");
            }
        });
    }

    /**
     * Runs on the io scheduler for refreshBill. It sizes every parallel array to the cursor's row
     * count, then turns each row into a BillItem in oldStocks and a display map in itemRows,
     * closes the cursor and returns itemRows for showBillItems. A quantity or rate that does not
     * parse as a number throws here and reaches onShowError, so nothing is shown.
     */
    private ArrayList loadBillItems(Cursor billCursor) {
        otherItemNames = new String[billCursor.getCount()];
        rates = new String[billCursor.getCount()];
        quantities = new String[billCursor.getCount()];
        totals = new String[billCursor.getCount()];
        barcodes = new String[billCursor.getCount()];
        billTotalQuantities = new String[billCursor.getCount()];
        billNumbers = new String[billCursor.getCount()];
        itemIds = new String[billCursor.getCount()];
        isPackageFlags = new String[billCursor.getCount()];
        packQuantities = new String[billCursor.getCount()];
        int count = 0;
        // A fresh cursor sits before the first row, so moveToNext visits each row once.
        while (billCursor.moveToNext()) {
            // Every row overwrites customerId, so the last row's value remains.
            customerId = billCursor.getString(billCursor.getColumnIndex("CUSTOMER_ID"));
            itemIds[count] = billCursor.getString(billCursor.getColumnIndex("ITEM_ID"));
            rates[count] = billCursor.getString(billCursor.getColumnIndex("RATE"));
            quantities[count] = billCursor.getString(billCursor.getColumnIndex("QUANTITY"));
            totals[count] = billCursor.getString(billCursor.getColumnIndex("TOTAL"));
            billTotalQuantities[count] = billCursor.getString(billCursor.getColumnIndex("BILL_TOTQ"));
            billNumbers[count] = billCursor.getString(billCursor.getColumnIndex("BILL_NO"));
            barcodes[count] = billCursor.getString(billCursor.getColumnIndex("BARCODE"));
            isPackageFlags[count] = billCursor.getString(billCursor.getColumnIndex("IS_PACKAGE"));
            packQuantities[count] = billCursor.getString(billCursor.getColumnIndex("PACK_QTY"));
            int dbTaxSlab = billCursor.getInt(billCursor.getColumnIndex("TAX_SLAB"));
            double dbTaxAmount = billCursor.getDouble(billCursor.getColumnIndex("TAX_AMOUNT"));
            int isPackage = billCursor.getInt(billCursor.getColumnIndex("IS_PACKAGE"));
            String IdofUnit = billCursor.getString(billCursor.getColumnIndex("BILL_UNIT_ID"));
            // Local pack size, separate from the field: 0 unless the row is a package, when it is
            // read from the unit named by BILL_UNIT_ID.
            int unitPackSize = 0;
            if (isPackage == 1) {
                String serverIdpackunit = dbHelper.helper.getUnitNameById(IdofUnit);
                unitPackSize = dbHelper.helper.getUnitQuantityByName(serverIdpackunit);
            }
            // The stored quantity must be whole-number text, since it is parsed as an integer.
            oldStocks.add(new BillItem(itemIds[count], barcodes[count], Integer.parseInt(quantities[count]), dbTaxSlab, dbTaxAmount, Double.parseDouble(rates[count]), Double.parseDouble(totals[count]), isPackage, unitPackSize));
            // A row without an item id is a spot line named by BILL_ITEM_OTHER_NAME; other rows
            // take the item's name from the items table.
            if (itemIds[count] == null || itemIds[count].isEmpty() || itemIds[count].equals("")) {
                itemName = billCursor.getString(billCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                spotItemFlag = 1;
            } else {
                spotItemFlag = 0;
                itemName = dbHelper.helper.getItemName(itemIds[count]);
            }
            HashMap<String, String> item = new HashMap<>();
            item.put("bill_id", billNumbers[count]);
            item.put("item", itemName);
            item.put("qty", quantities[count]);
            item.put("rate", rates[count]);
            item.put("total", totals[count]);
            // The counter rises before sl_no is written, so serial numbers start at 1.
            count++;
            item.put("sl_no", String.valueOf(count));
            item.put("spot", String.valueOf(spotItemFlag));
            itemRows.add(item);
        }
        billCursor.close();
        return itemRows;
    }

    /**
     * Deletes the tapped line: stock lines by bill number, the item id looked up from the dialog's
     * item name and the row's barcode; spot lines by bill number and their free-text name. The
     * list is then re-read, the dialog closed, and finish hidden when no line is left.
     */
    private void deleteBillItem(TextView spotItemFlag, int position, View view) {
        pendingAction = "DELETE";
        if (spotItemFlag.getText().toString().equals("0")) {
            itemDetails = dbHelper.getStockByItemName(itemNameEdit.getText().toString());
            dbHelper.deleteBillItemByBarcode(billNoText.getText().toString(), itemDetails[2], barcodes[position]);
        } else {
            dbHelper.deleteBillItemByOtherName(billNoText.getText().toString(), itemNameEdit.getText().toString());
        }
        Timber.d("onClick: ");
        // With one row left the only index is 0, whatever position was passed.
        if (itemRows.size() == 1) {
            itemRows.remove(0);
        } else {
            itemRows.remove(position);
        }
        Timber.d("onClick: items: %s", itemRows.toString());
        itemNameEdit.setText("");
        buyingPriceInput.setText("");
        quantityEdit.setText("");
        lineTotalText.setText("");
        billNoText.setText("");
        // refreshItemList clears itemRows and rebuilds it from the database, so the in-memory
        // removal above lasts only until this call.
        refreshItemList();
        itemAdapter.notifyDataSetChanged();
        dialog.dismiss();
        if (itemRows != null) {
            if (itemRows.size() == 0) {
                finishButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Switches the dialog into edit mode, shows the save button, unlocks price and quantity and
     * reads the line's tax slab. The watchers added here recompute the dialog's line total on each
     * keystroke, and saveEditedItem stores what they leave in lineTotalText and taxPercent. Each
     * tap on Edit adds another pair of watchers to the same fields.
     */
    private void editBillItem(TextView spotItemFlag, int position, View view) {
        pendingAction = "EDIT";
        addButton.setVisibility(View.VISIBLE);
        buyingPriceInput.setEnabled(true);
        quantityEdit.setEnabled(true);
        if (spotItemFlag.getText().toString().equals("0")) {
            Timber.d("onTextChanged: sellPrice: isSpotItem: %b", true);
            itemDetails = dbHelper.getStockByItemName(itemNameEdit.getText().toString());
            taxPercent = dbHelper.getBillItemTaxSlab(billNoText.getText().toString(), itemDetails[2], barcodes[position]);
        } else {
            Timber.d("onTextChanged: sellPrice: isSpotItem: %b", false);
            taxPercent = dbHelper.getBillItemTaxSlab(billNoText.getText().toString(), itemNameEdit.getText().toString());
        }
        buyingPriceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (buyingPriceInput.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        buyingPriceInput.setError(getString(R.string.EnterSellingprice_E));
                    } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        buyingPriceInput.setError(getString(R.string.EnterSellingprice_A));
                    }
                    return;
                } else {
                    float value = Float.parseFloat(buyingPriceInput.getText().toString().trim());
                    if (value == 0) {
                        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                            buyingPriceInput.setError(getString(R.string.EnterSellingprice_E));
                        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                            buyingPriceInput.setError(getString(R.string.EnterSellingprice_A));
                        }
                        return;
                    }
                }
                // Reached only with a non-zero price; the quantity field is parsed as it stands,
                // so it must hold a number here.
                double buyPrice = Double.parseDouble(buyingPriceInput.getText().toString());
                double qty = Double.parseDouble(quantityEdit.getText().toString()) * 1.0;
                quantityValue = String.valueOf(qty);
                totalValue = qty * buyPrice;
                // The slab is read again on every change because the previous pass replaced
                // taxPercent with a tax amount.
                if (spotItemFlag.getText().toString().equals("0")) {
                    Timber.d("onTextChanged: sellPrice: isSpotItem: %b", true);
                    itemDetails = dbHelper.getStockByItemName(itemNameEdit.getText().toString());
                    taxPercent = dbHelper.getBillItemTaxSlab(billNoText.getText().toString(), itemDetails[2], barcodes[position]);
                } else {
                    Timber.d("onTextChanged: sellPrice: isSpotItem: %b", false);
                    taxPercent = dbHelper.getBillItemTaxSlab(billNoText.getText().toString(), itemNameEdit.getText().toString());
                }
                // Example: price 12.5, quantity 4, slab 15, exclusive: line total 50, tax 7.50,
                // shown 57.50.
                double tax = Double.parseDouble(taxPercent);
                taxValue = taxType.equals("INCLUSIVE_TAX")
                        ? totalValue - totalValue * (100.0 / (tax + 100.0))
                        : totalValue * tax / 100.0;
                DecimalFormat value1 = new DecimalFormat("#.00");
                value1.setRoundingMode(RoundingMode.CEILING);
                taxPercent = value1.format(taxValue);
                if (taxType.equals("EXCLUSIVE_TAX")) {
                    totalValue += Double.parseDouble(taxPercent);
                }
                String text = String.format(getString(R.string.float2), totalValue);
                lineTotalText.setText(text);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        quantityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (quantityEdit.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        quantityEdit.setError(getString(R.string.EnterQuantity_E));
                    } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        quantityEdit.setError(getString(R.string.EnterQuantity_A));
                    }
                    return;
                } else {
                    // Quantity is parsed as a whole number; zero shows the same error as an empty
                    // field.
                    int value = Integer.parseInt(quantityEdit.getText().toString());
                    if (value == 0) {
                        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                            quantityEdit.setError(getString(R.string.EnterQuantity_E));
                        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                            quantityEdit.setError(getString(R.string.EnterQuantity_A));
                        }
                        return;
                    }
                }
                double buyPrice = Double.parseDouble(buyingPriceInput.getText().toString());
                double qty = Double.parseDouble(quantityEdit.getText().toString()) * 1.0;
                quantityValue = String.valueOf(qty);
                totalValue = qty * buyPrice;
                if (spotItemFlag.getText().toString().equals("0")) {
                    Timber.d("onTextChanged: sellPrice: isSpotItem: %b", true);
                    itemDetails = dbHelper.getStockByItemName(itemNameEdit.getText().toString());
                    taxPercent = dbHelper.getBillItemTaxSlab(billNoText.getText().toString(), itemDetails[2], barcodes[position]);
                } else {
                    Timber.d("onTextChanged: sellPrice: isSpotItem: %b", false);
                    taxPercent = dbHelper.getBillItemTaxSlab(billNoText.getText().toString(), itemNameEdit.getText().toString());
                }
                double tax = Double.parseDouble(taxPercent);
                taxValue = taxType.equals("INCLUSIVE_TAX")
                        ? totalValue - totalValue * (100.0 / (tax + 100.0))
                        : totalValue * tax / 100.0;
                DecimalFormat value = new DecimalFormat("#.00");
                value.setRoundingMode(RoundingMode.CEILING);
                taxPercent = value.format(taxValue);
                if (taxType.equals("EXCLUSIVE_TAX")) {
                    totalValue += Double.parseDouble(taxPercent);
                }
                String text = String.format(getString(R.string.float2), totalValue);
                lineTotalText.setText(text);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Closes the dialog without saving anything.
     */
    private void dismissEditDialog(View view) {
        dialog.dismiss();
    }

    /**
     * Saves the dialog's edit. After Delete it only closes the dialog; any state other than EDIT
     * returns and leaves it open. Price and quantity must be non-empty and non-zero, and unless
     * SKIP_STOCK_CHECK is 1 the new quantity may not exceed the line's current quantity plus
     * remaining stock. A failed check returns with the dialog still open; on success the line is
     * updated, the list re-read and the dialog closed.
     */
    private void saveEditedItem(int position, TextView spotItemFlag, View view) {
        if (!pendingAction.equals("DELETE")) {
            if (!pendingAction.equals("EDIT")) {
                return;
            }
            // Remaining stock is in single pieces; for a package line it is divided by the line's
            // pack quantity so the comparison is in packs.
            int remainingStock = dbHelper.reportStore.getRemainingStock(itemIds[position], barcodes[position]);

            boolean isPackageUnit = Integer.parseInt(isPackageFlags[position]) == 1;
            int packQty = Integer.parseInt(packQuantities[position]);
            if (isPackageUnit) {
                // Example: 30 pieces of stock with 12-piece packs give 2 packs.
                remainingStock = remainingStock / packQty;
            }
            if (buyingPriceInput.getText().toString().isEmpty()) {
                if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    buyingPriceInput.setError(getString(R.string.EnterBuyingPrice_E));
                } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    buyingPriceInput.setError(getString(R.string.EnterBuyingPrice_A));
                }
                return;
            } else {
                float bprice = Float.parseFloat(buyingPriceInput.getText().toString().trim());
                if (bprice == 0) {
                    if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        buyingPriceInput.setError(getString(R.string.EnterBuyingPrice_E));
                    } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        buyingPriceInput.setError(getString(R.string.EnterBuyingPrice_A));
                    }
                    return;
                }
            }
            if (quantityEdit.getText().toString().isEmpty()) {
                if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    quantityEdit.setError(getString(R.string.EnterQty_E));
                } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    quantityEdit.setError(getString(R.string.EnterQty_A));
                }
                return;
            } else {
                if (Integer.parseInt(quantityEdit.getText().toString().trim()) == 0) {
                    if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        quantityEdit.setError(getString(R.string.EnterQuantity_E));
                    } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        quantityEdit.setError(getString(R.string.EnterQuantity_A));
                    }
                    return;
                }
            }
            // Example: 2 packs left and 3 already on the line allow up to 5; entering 6 shows the
            // error with 5 as the available figure.
            if (prefs.getInt(AppConstants.SKIP_STOCK_CHECK, 0) != 1
                    && Integer.parseInt(quantities[position]) + remainingStock < Integer.parseInt(quantityEdit.getText().toString().trim())) {
                quantityEdit.setError("Entered qty is more than available stock: " + (remainingStock + Integer.parseInt(quantities[position])));
                return;
            }
            quantityEdit.setError(null);
            Timber.d("onClickItem: tax: %s", taxPercent);
            Timber.d("onClickItem: barcode: %s", itemDetails[4]);

            // Stock lines are updated by item id and barcode, spot lines by their free-text name;
            // both store the dialog's price, quantity, displayed line total and the current
            // taxPercent.
            if (spotItemFlag.getText().toString().equals("0")) {
                dbHelper.updateBillItemTaxWithBarcode(billNoText.getText().toString(), buyingPriceInput.getText().toString(), quantityEdit.getText().toString(), lineTotalText.getText().toString(), taxPercent, itemDetails[2], barcodes[position]);
            } else {
                dbHelper.updateBillItem(billNoText.getText().toString(), buyingPriceInput.getText().toString(), quantityEdit.getText().toString(), lineTotalText.getText().toString(), taxPercent, itemNameEdit.getText().toString());
            }
            billCursor = dbHelper.getBillItems(DatabaseManager.lastBillNo);
            refreshItemList();
        }
        dialog.dismiss();
    }

    /**
     * Runs on the main thread with the rows from loadBillItems. From getBillTotals, the second
     * value is shown as tax and subtracted from the first to give the taxable amount, and the net
     * shown adds the tax back. It then fills the list, installs the row dialog, captures the bill
     * details into oldSales and marks the bill pending.
     */
    private void showBillItems(ArrayList itemsList) {
        englishList.setVisibility(View.VISIBLE);
        // These zeros are replaced straight away by the totals read below.
        if (itemsList.isEmpty()) {
            vatAmountText.setText("0.0");
            totalAmountText.setText("0.0");
            netAmountText.setText("0.0");
        }
        String[] billData = dbHelper.reportStore.getBillTotals(DatabaseManager.lastBillNo);
        vatAmountText.setText(billData[1]);
        // Example: values "115.00" and "15.00" give 100.00 taxable and 115.00 net; either value
        // missing gives 0.
        float netTotal = (billData[0] != null && billData[1] != null) ?
                Float.parseFloat(billData[0]) - Float.parseFloat(billData[1]) : 0.0F;
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        decimalFormat.setRoundingMode(RoundingMode.CEILING);
        totalAmountText.setText(decimalFormat.format(netTotal));

        // The figures are read back from the views, so both must hold the numbers just written.
        float gst = Float.parseFloat(vatAmountText.getText().toString());
        float totalAmt = Float.parseFloat(totalAmountText.getText().toString());

        float vatAfterAdded = gst + totalAmt;
        netAmountText.setText(decimalFormat.format(vatAfterAdded));

        itemAdapter.clear();
        itemAdapter.addAll(itemRows);
        itemAdapter.notifyDataSetChanged();
        // Tapping a row opens an edit dialog filled from that row's views; refreshItemList later
        // replaces this listener with onNewBillItemClick.
        englishList.setOnItemClickListener((parent, view, position, id) -> {
            View dialogView = LayoutInflater.from(EditBarcodeSalesOrderActivity.this).inflate(R.layout.edit_delet_purchased_item, null);
            TextView itemNameSelected = view.findViewById(R.id.item_name);
            TextView itemRateSelected = view.findViewById(R.id.item_rate);
            TextView itemQtySelected = view.findViewById(R.id.item_qty);
            TextView itemTotalSelected = view.findViewById(R.id.total);
            TextView billItemIDSelected = view.findViewById(R.id.bill_item_ID);
            TextView spotItem = view.findViewById(R.id.spotbillvalue);
            int type = Integer.parseInt((spotItem.getText().toString()));
            itemNameEdit = dialogView.findViewById(R.id.etItem_Name);
            buyingPriceInput = dialogView.findViewById(R.id.et_BPrice);
            sPrice = dialogView.findViewById(R.id.et_SPrice);
            sPrice.setVisibility(View.GONE);
            quantityEdit = dialogView.findViewById(R.id.et_qty);
            lineTotalText = dialogView.findViewById(R.id.tv_total);
            deleteButton = dialogView.findViewById(R.id.btDelete);
            // Delete and save start hidden; Edit reveals save.
            deleteButton.setVisibility(View.GONE);
            editItemButton = dialogView.findViewById(R.id.btEdit);
            addButton = dialogView.findViewById(R.id.btAdd);
            addButton.setVisibility(View.GONE);
            cancelItemButton = dialogView.findViewById(R.id.btCancel);
            billNoText = dialogView.findViewById(R.id.tv_Bill_No);
            salesLabel = dialogView.findViewById(R.id.txt_sales);
            salesLabel.setVisibility(View.GONE);
            salesLayout = dialogView.findViewById(R.id.llSales);
            salesLayout.setVisibility(View.GONE);
            itemNameEdit.setText(itemNameSelected.getText().toString());
            buyingPriceInput.setText(itemRateSelected.getText().toString());
            quantityEdit.setText(itemQtySelected.getText().toString());
            lineTotalText.setText(itemTotalSelected.getText().toString());
            billNoText.setText(billItemIDSelected.getText().toString());
            billNoLabel = dialogView.findViewById(R.id.txtBillNo);
            itemNameLabel = dialogView.findViewById(R.id.txtItem_Name);
            buyingPriceLabel = dialogView.findViewById(R.id.txtBuyingPrice);
            qtyLabel = dialogView.findViewById(R.id.txtQty);
            dialogTotalLabel = dialogView.findViewById(R.id.txtTotal);
            dialogBuilder = new AlertDialog.Builder(EditBarcodeSalesOrderActivity.this);
            quantityEdit.setFilters(CharacterInputFilters.leadingZeroFilter());
            sPrice.setFilters(CharacterInputFilters.decimalPointFilter());
            buyingPriceInput.setFilters(CharacterInputFilters.decimalPointFilter());
            if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                billNoLabel.setText(R.string.BillNo_E);
                itemNameLabel.setText(R.string.ItemName_English);
                buyingPriceLabel.setText(R.string.SellinggPrice_E);
                qtyLabel.setText(R.string.QuantityEnglish);
                dialogTotalLabel.setText(R.string.TotalE);
                deleteButton.setText(R.string.Delete_english);
                editItemButton.setText(R.string.Edit_english);
                addButton.setText(R.string.Add_English);
                cancelItemButton.setText(R.string.CancelEnglish);
                dialogBuilder.setTitle(R.string.UpdatingPurchaseData_E);
            } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                billNoLabel.setText(R.string.BillNo_A);
                itemNameLabel.setText(R.string.ItemName_Arabic);
                buyingPriceLabel.setText(R.string.SellinggPrice_A);
                qtyLabel.setText(R.string.QuantityArabic);
                dialogTotalLabel.setText(R.string.TotalA);
                deleteButton.setText(R.string.Delete_Arabic);
                editItemButton.setText(R.string.Edit_arabic);
                addButton.setText(R.string.Add_arabic);
                cancelItemButton.setText(R.string.CancelArabic);
                dialogBuilder.setTitle(R.string.UpdatingPurchaseData_A);
            }
            // The dialog is built before the view is set on the builder, so it gets its content
            // from dialog.setView.
            dialog = dialogBuilder.create();
            dialogBuilder.setView(dialogView);
            dialog.setView(dialogView);
            deleteButton.setOnClickListener(view1 -> deleteBillItem(spotItem, position, view1));
            editItemButton.setOnClickListener(view1 -> editBillItem(spotItem, position, view1));
            cancelItemButton.setOnClickListener(view1 -> dismissEditDialog(view1));
            addButton.setOnClickListener(view1 -> saveEditedItem(position, spotItem, view1));
            dialog.show();
        });
        // oldSales is taken after the list is shown and written back by saveAndCleanup when the
        // user leaves.
        oldSales = dbHelper.reportStore.getBillDetails(DatabaseManager.lastBillNo, customerId);
        dbHelper.updateBillStatus2(DatabaseManager.lastBillNo, "pending");
        Timber.d("show: oldSales: %s", oldSales.toString());
    }

    private static void onShowError(Throwable e) {
        Timber.e(e, "show: error: ");
    }

    /**
     * True when the stored line has the same item id and barcode as row position in the current
     * arrays; refreshItemList uses it to find the earlier newStocks entry for that row.
     */
    private boolean matchesOldStock(int position, BillItem billItem) {
        return billItem.getItemId().equals(itemIds[position]) && billItem.getBarcode().equals(barcodes[position]);
    }

    /**
     * Same deletion as deleteBillItem, used by the dialog that refreshItemList installs.
     */
    private void deleteNewBillItem(TextView spotItemFlag, int position, View view) {
        pendingAction = "DELETE";
        if (spotItemFlag.getText().toString().equals("0")) {
            itemDetails = dbHelper.getStockByItemName(itemNameEdit.getText().toString());
            dbHelper.deleteBillItemByBarcode(billNoText.getText().toString(), itemDetails[2], barcodes[position]);
        } else {
            dbHelper.deleteBillItemByOtherName(billNoText.getText().toString(), itemNameEdit.getText().toString());
        }
        Timber.d("onClick: ");
        if (itemRows.size() == 1) {
            itemRows.remove(0);
        } else {
            itemRows.remove(position);
        }
        Timber.d("onClick: items: %s", itemRows.toString());
        itemNameEdit.setText("");
        buyingPriceInput.setText("");
        quantityEdit.setText("");
        lineTotalText.setText("");
        billNoText.setText("");
        refreshItemList();
        itemAdapter.notifyDataSetChanged();
        dialog.dismiss();
        if (itemRows != null) {
            if (itemRows.size() == 0) {
                finishButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same as editBillItem, wired from onNewBillItemClick; the watchers it adds feed
     * savingNewItem.
     */
    private void editNewBillItem(TextView spotItemFlag, int position, View view) {
        pendingAction = "EDIT";
        addButton.setVisibility(View.VISIBLE);
        buyingPriceInput.setEnabled(true);
        quantityEdit.setEnabled(true);
        if (spotItemFlag.getText().toString().equals("0")) {
            Timber.d("onTextChanged: sellPrice: isSpotItem: %b", true);
            itemDetails = dbHelper.getStockByItemName(itemNameEdit.getText().toString());
            taxPercent = dbHelper.getBillItemTaxSlab(billNoText.getText().toString(), itemDetails[2], barcodes[position]);
        } else {
            Timber.d("onTextChanged: sellPrice: isSpotItem: %b", false);
            taxPercent = dbHelper.getBillItemTaxSlab(billNoText.getText().toString(), itemNameEdit.getText().toString());
        }
        buyingPriceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (buyingPriceInput.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        buyingPriceInput.setError(getString(R.string.EnterSellingprice_E));
                    } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        buyingPriceInput.setError(getString(R.string.EnterSellingprice_A));
                    }
                    return;
                } else {
                    float value = Float.parseFloat(buyingPriceInput.getText().toString().trim());
                    if (value == 0) {
                        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                            buyingPriceInput.setError(getString(R.string.EnterSellingprice_E));
                        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                            buyingPriceInput.setError(getString(R.string.EnterSellingprice_A));
                        }
                        return;
                    }
                }
                double buyPrice = Double.parseDouble(buyingPriceInput.getText().toString());
                double qty = Double.parseDouble(quantityEdit.getText().toString()) * 1.0;
                quantityValue = String.valueOf(qty);
                totalValue = qty * buyPrice;
                // As in editBillItem, the slab is reread because the last pass replaced taxPercent
                // with a tax amount.
                if (spotItemFlag.getText().toString().equals("0")) {
                    Timber.d("onTextChanged: sellPrice: isSpotItem: %b", true);
                    itemDetails = dbHelper.getStockByItemName(itemNameEdit.getText().toString());
                    taxPercent = dbHelper.getBillItemTaxSlab(billNoText.getText().toString(), itemDetails[2], barcodes[position]);
                } else {
                    Timber.d("onTextChanged: sellPrice: isSpotItem: %b", false);
                    taxPercent = dbHelper.getBillItemTaxSlab(billNoText.getText().toString(), itemNameEdit.getText().toString());
                }
                double tax = Double.parseDouble(taxPercent);
                taxValue = taxType.equals("INCLUSIVE_TAX")
                        ? totalValue - totalValue * (100.0 / (tax + 100.0))
                        : totalValue * tax / 100.0;
                DecimalFormat value1 = new DecimalFormat("#.00");
                value1.setRoundingMode(RoundingMode.CEILING);
                taxPercent = value1.format(taxValue);
                if (taxType.equals("EXCLUSIVE_TAX")) {
                    totalValue += Double.parseDouble(taxPercent);
                }
                String text = String.format(getString(R.string.float2), totalValue);
                lineTotalText.setText(text);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        quantityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (quantityEdit.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        quantityEdit.setError(getString(R.string.EnterQuantity_E));
                    } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        quantityEdit.setError(getString(R.string.EnterQuantity_A));
                    }
                    return;
                } else {
                    int value = Integer.parseInt(quantityEdit.getText().toString().trim());
                    if (value == 0) {
                        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                            quantityEdit.setError(getString(R.string.EnterQuantity_E));
                        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                            quantityEdit.setError(getString(R.string.EnterQuantity_A));
                        }
                        return;
                    }
                }
                double buyPrice = Double.parseDouble(buyingPriceInput.getText().toString());
                double qty = Double.parseDouble(quantityEdit.getText().toString()) * 1.0;
                quantityValue = String.valueOf(qty);
                totalValue = qty * buyPrice;
                if (spotItemFlag.getText().toString().equals("0")) {
                    Timber.d("onTextChanged: sellPrice: isSpotItem: %b", true);
                    itemDetails = dbHelper.getStockByItemName(itemNameEdit.getText().toString());
                    taxPercent = dbHelper.getBillItemTaxSlab(billNoText.getText().toString(), itemDetails[2], barcodes[position]);
                } else {
                    Timber.d("onTextChanged: sellPrice: isSpotItem: %b", false);
                    taxPercent = dbHelper.getBillItemTaxSlab(billNoText.getText().toString(), itemNameEdit.getText().toString());
                }
                double tax = Double.parseDouble(taxPercent);
                taxValue = taxType.equals("INCLUSIVE_TAX")
                        ? totalValue - totalValue * (100.0 / (tax + 100.0))
                        : totalValue * tax / 100.0;
                DecimalFormat value = new DecimalFormat("#.00");
                value.setRoundingMode(RoundingMode.CEILING);
                taxPercent = value.format(taxValue);
                if (taxType.equals("EXCLUSIVE_TAX")) {
                    totalValue += Double.parseDouble(taxPercent);
                }
                String text = String.format(getString(R.string.float2), totalValue);
                lineTotalText.setText(text);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Closes the dialog without saving anything.
     */
    private void dismissNewDialog(View view) {
        dialog.dismiss();
    }

    /**
     * Same checks and update as saveEditedItem for the dialog opened from onNewBillItemClick; a
     * failed check keeps the dialog open.
     */
    private void savingNewItem(int position, TextView spotItemFlag, View view) {
        if (!pendingAction.equals("DELETE")) {
            if (!pendingAction.equals("EDIT")) {
                return;
            }
            // Stock is in single pieces; package lines are compared in packs after the division
            // below.
            int remainingStock = dbHelper.reportStore.getRemainingStock(itemIds[position], barcodes[position]);

            boolean isPackageUnit = Integer.parseInt(isPackageFlags[position]) == 1;
            int packQty = Integer.parseInt(packQuantities[position]);
            if (isPackageUnit) {
                remainingStock = remainingStock / packQty;
            }
            if (buyingPriceInput.getText().toString().isEmpty()) {
                if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    buyingPriceInput.setError(getString(R.string.EnterBuyingPrice_E));
                } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    buyingPriceInput.setError(getString(R.string.EnterBuyingPrice_A));
                }
                return;
            } else {
                float bprice = Float.parseFloat(buyingPriceInput.getText().toString().trim());
                if (bprice == 0) {
                    if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        buyingPriceInput.setError(getString(R.string.EnterBuyingPrice_E));
                    } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        buyingPriceInput.setError(getString(R.string.EnterBuyingPrice_A));
                    }
                    return;
                }
            }
            if (quantityEdit.getText().toString().isEmpty()) {
                if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    quantityEdit.setError(getString(R.string.EnterQty_E));
                } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    quantityEdit.setError(getString(R.string.EnterQty_A));
                }
                return;
            } else {
                if (Integer.parseInt(quantityEdit.getText().toString().trim()) == 0) {
                    if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        quantityEdit.setError(getString(R.string.EnterQuantity_E));
                    } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        quantityEdit.setError(getString(R.string.EnterQuantity_A));
                    }
                    return;
                }
            }
            // Unless SKIP_STOCK_CHECK is 1, the limit is the line's current quantity plus
            // remaining stock.
            if (prefs.getInt(AppConstants.SKIP_STOCK_CHECK, 0) != 1
                    && Integer.parseInt(quantities[position]) + remainingStock < Integer.parseInt(quantityEdit.getText().toString().trim())) {
                quantityEdit.setError("Entered qty is more than available stock: " + (remainingStock + Integer.parseInt(quantities[position])));
                return;
            }
            quantityEdit.setError(null);
            Timber.d("onClickItem: tax: %s", taxPercent);
            Timber.d("onClickItem: barcode: %s", itemDetails[4]);

            if (spotItemFlag.getText().toString().equals("0")) {
                dbHelper.updateBillItemTaxWithBarcode(billNoText.getText().toString(), buyingPriceInput.getText().toString(), quantityEdit.getText().toString(), lineTotalText.getText().toString(), taxPercent, itemDetails[2], barcodes[position]);
            } else {
                dbHelper.updateBillItem(billNoText.getText().toString(), buyingPriceInput.getText().toString(), quantityEdit.getText().toString(), lineTotalText.getText().toString(), taxPercent, itemNameEdit.getText().toString());
            }
            billCursor = dbHelper.getBillItems(DatabaseManager.lastBillNo);
            refreshItemList();
        }
        dialog.dismiss();
    }

    /**
     * Builds the edit dialog for a row tapped after a re-read, copying the row's name, rate,
     * quantity, total and bill id into the dialog fields. The row's spot view travels with the
     * position into the edit, delete and save handlers, which read its 0 or 1 to choose the update
     * path.
     */
    private void onNewBillItemClick(AdapterView<?> parent, View view, int position, long id) {
        @SuppressLint("InflateParams")
        View dialogView = LayoutInflater.from(EditBarcodeSalesOrderActivity.this).inflate(R.layout.edit_delet_purchased_item, null);
        TextView itemNameSelected = view.findViewById(R.id.item_name);
        TextView itemRateSelected = view.findViewById(R.id.item_rate);
        TextView itemQtySelected = view.findViewById(R.id.item_qty);
        TextView itemTotalSelected = view.findViewById(R.id.total);
        TextView billItemIDSelected = view.findViewById(R.id.bill_item_ID);
        TextView spotItemFlag = view.findViewById(R.id.spotbillvalue);
        int type = Integer.parseInt((spotItemFlag.getText().toString()));
        itemNameEdit = dialogView.findViewById(R.id.etItem_Name);
        buyingPriceInput = dialogView.findViewById(R.id.et_BPrice);
        sPrice = dialogView.findViewById(R.id.et_SPrice);
        sPrice.setVisibility(View.GONE);
        quantityEdit = dialogView.findViewById(R.id.et_qty);
        lineTotalText = dialogView.findViewById(R.id.tv_total);
        deleteButton = dialogView.findViewById(R.id.btDelete);
        deleteButton.setVisibility(View.GONE);
        editItemButton = dialogView.findViewById(R.id.btEdit);
        addButton = dialogView.findViewById(R.id.btAdd);
        addButton.setVisibility(View.GONE);
        cancelItemButton = dialogView.findViewById(R.id.btCancel);
        billNoText = dialogView.findViewById(R.id.tv_Bill_No);
        salesLabel = dialogView.findViewById(R.id.txt_sales);
        salesLabel.setVisibility(View.GONE);
        salesLayout = dialogView.findViewById(R.id.llSales);
        salesLayout.setVisibility(View.GONE);
        itemNameEdit.setText(itemNameSelected.getText().toString());
        buyingPriceInput.setText(itemRateSelected.getText().toString());
        quantityEdit.setText(itemQtySelected.getText().toString());
        lineTotalText.setText(itemTotalSelected.getText().toString());
        billNoText.setText(billItemIDSelected.getText().toString());
        billNoLabel = dialogView.findViewById(R.id.txtBillNo);
        itemNameLabel = dialogView.findViewById(R.id.txtItem_Name);
        buyingPriceLabel = dialogView.findViewById(R.id.txtBuyingPrice);
        qtyLabel = dialogView.findViewById(R.id.txtQty);
        dialogTotalLabel = dialogView.findViewById(R.id.txtTotal);
        dialogBuilder = new AlertDialog.Builder(EditBarcodeSalesOrderActivity.this);
        quantityEdit.setFilters(CharacterInputFilters.leadingZeroFilter());
        sPrice.setFilters(CharacterInputFilters.decimalPointFilter());
        buyingPriceInput.setFilters(CharacterInputFilters.decimalPointFilter());
        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            billNoLabel.setText(R.string.BillNo_E);
            itemNameLabel.setText(R.string.ItemName_English);
            buyingPriceLabel.setText(R.string.SellinggPrice_E);
            qtyLabel.setText(R.string.QuantityEnglish);
            dialogTotalLabel.setText(R.string.TotalE);
            deleteButton.setText(R.string.Delete_english);
            editItemButton.setText(R.string.Edit_english);
            addButton.setText(R.string.Add_English);
            cancelItemButton.setText(R.string.CancelEnglish);
            dialogBuilder.setTitle(R.string.UpdatingPurchaseData_E);
        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            billNoLabel.setText(R.string.BillNo_A);
            itemNameLabel.setText(R.string.ItemName_Arabic);
            buyingPriceLabel.setText(R.string.SellinggPrice_A);
            qtyLabel.setText(R.string.QuantityArabic);
            dialogTotalLabel.setText(R.string.TotalA);
            deleteButton.setText(R.string.Delete_Arabic);
            editItemButton.setText(R.string.Edit_arabic);
            addButton.setText(R.string.Add_arabic);
            cancelItemButton.setText(R.string.CancelArabic);
            dialogBuilder.setTitle(R.string.UpdatingPurchaseData_A);
        }
        // As in showBillItems, the content view reaches the dialog through dialog.setView.
        dialog = dialogBuilder.create();
        dialogBuilder.setView(dialogView);
        dialog.setView(dialogView);
        deleteButton.setOnClickListener(view1 -> deleteNewBillItem(spotItemFlag, position, view1));
        editItemButton.setOnClickListener(view1 -> editNewBillItem(spotItemFlag, position, view1));
        cancelItemButton.setOnClickListener(view1 -> dismissNewDialog(view1));
        addButton.setOnClickListener(view1 -> savingNewItem(position, spotItemFlag, view1));
        dialog.show();
    }

    /**
     * Runs after the bill's customer id is updated and shows the current walk-in name.
     */
    private void onWalkInUuidUpdated(Boolean uuidUpdated) {
        Timber.d("updateWalkInBillUUID: status: %b", uuidUpdated);
        shopNameText.setText(walkInName);
    }

    /**
     * Inserts a customer under the given name with a random UUID; the new id goes to
     * onWalkInCreated, which links it to the bill. Observable.just calls insertCustomer at once on
     * the calling thread; only the delivery of its result is scheduled.
     */
    private void createWalkInCustomer(String customerName) {
        disposables.add(Observable.just(dbHelper.helper.insertCustomer(customerName, "SGST", UUID.randomUUID().toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        id -> onWalkInCreated(customerName, id),
                        EditBarcodeSalesOrderActivity::onAddWalkInError
                ));
    }

    private static void onWalkInUuidError(Throwable e) {
        Timber.e(e, "updateWalkInBillUUID: error: ");
    }

    /**
     * Adds the loaded item as a new line unless a line with the same item id is already on the
     * bill. The rate comes from the sold-rate field when the old rate box is checked and from the
     * rate field otherwise, with totalText and taxPercent from the last total calculation. It then
     * logs the line in newItems, resets the entry fields and item state, and re-reads the bill.
     */
    private void addItemToBill(String unit, String quantity, String unitType) {
        if (dbHelper.reportStore.billItemExists(DatabaseManager.lastBillNo, itemId)) {
            ToastCompat.makeText(this, "No Duplicate Value is Allowed", Toast.LENGTH_SHORT).show();
        } else {
            // Example: quantity "3" is stored a second time as "3.0".
            String quantityAsString = String.valueOf(Double.parseDouble(quantity) * 1.0);
            // taxPercent holds the formatted tax amount by now and is split into two halves:
            // "1.50" gives 0.75 each.
            float halfTax = Float.parseFloat(taxPercent) / 2.0F;
            // The tax label comes from the tax id of the item in itemDetails[2].
            String taxSlabId = dbHelper.getItemTaxId(itemDetails[2]);
            String billItemSTaxLabel = dbHelper.getTaxValue(taxSlabId);
            int isPackage = packageMode ? 1 : 0;
            if (oldRateCheckBox.isChecked()) {
                Timber.d("calculatingUnitToQty: ApplyOldRate: Checked");
                dbHelper.reportStore.insertBillItem(DatabaseManager.lastBillNo, itemDetails[2], quantityInput.getText().toString(), newRateInput.getText().toString(), totalText, taxPercent, unitId, unitType, quantityAsString, "false", String.valueOf(halfTax), String.valueOf(halfTax), billItemSTaxLabel, itemBarcodeInput.getText().toString(), isPackage, unitPackSize);
            } else {
                Timber.d("calculatingUnitToQty: ApplyOldRate: UnChecked");
                dbHelper.reportStore.insertBillItem(DatabaseManager.lastBillNo, itemDetails[2], quantityInput.getText().toString(), rateInput.getText().toString(), totalText, taxPercent, unitId, unitType, quantityAsString, "false", String.valueOf(halfTax), String.valueOf(halfTax), billItemSTaxLabel, itemBarcodeInput.getText().toString(), isPackage, unitPackSize);
            }
            dbHelper.updateBillStatus(DatabaseManager.lastBillNo, "pending");
            String packExist = dbHelper.helper.getUnitNameById(unitId);
            int packqty = dbHelper.helper.getUnitQuantityByName(packExist);
            // Quantity is parsed as a whole number here as well.
            newItems.add(new ItemEntry(DatabaseManager.lastBillNo, itemDetails[2], itemBarcodeInput.getText().toString(), Integer.parseInt(quantityInput.getText().toString()), isPackage, packqty));

            itemBarcodeInput.setText("");
            selectedItemNameText.setText("");
            selectedItemNameText.setVisibility(View.GONE);
            costCodeText.setText("");
            costCodeLayout.setVisibility(View.GONE);
            quantityInput.setText("");
            rateInput.setText("");
            newRateInput.setText("");
            totalNewText.setText("");
            oldRateTotalText.setText("");
            finishButton.setEnabled(true);
            finishButton.setVisibility(View.VISIBLE);
            oldRateCheckBox.setChecked(false);
            editRateCheckBox.setChecked(false);
            cancelButton.setEnabled(true);
            itemBarcodeInput.requestFocus();
            itemBarcodeInput.setError(null);
            newRateInput.setError(null);
            rateInput.setError(null);
            stockQtyText.setText("");
            // Clearing the item state returns the next item to single-unit defaults until its
            // details load.
            selectedItemId = null;
            unitPackSize = 1;
            unitCost = 0.0;
            packageMode = false;
            billCursor = dbHelper.getBillItems(DatabaseManager.lastBillNo);
            refreshItemList();
        }
    }

    /**
     * Stores and shows the new walk-in name once the rename returns.
     */
    private void onWalkInNameUpdated(String newName, Boolean nameUpdated) {
        Timber.d("updateWalkInName: success");
        walkInName = newName;
        shopNameText.setText(newName);
    }

    /**
     * Recalculates the line total from the given rate when the old rate checkbox is not checked.
     */
    private void updateTotalsFromRate(String billRate) {
        // Computes the line total for the given rate and shows it in totalNewText, or in
        // oldRateTotalText when the old rate box is checked. Spot mode uses the tax spinner's slab
        // and no stock check; otherwise the item's slab from itemDetails is used, a checked box
        // switches the rate to the sold-rate field and, unless SKIP_STOCK_CHECK is 1, a quantity
        // above remainingStock clears the field with an error. The quantity must parse as a whole
        // number and, outside spot mode, remainingStock must be loaded.
        long quantity = Long.parseLong(quantityInput.getText().toString());
        String lineTotal;
        TextView targetView;
        if (spotBillMode == 1) {
            float quantityValue = Float.parseFloat(quantityInput.getText().toString());
            submitButton.setEnabled(true);
            submitButton.setVisibility(View.VISIBLE);
            oldRateCheckBox.isChecked();
            // Example: rate 10, quantity 3, slab 5, exclusive gives 31.50.
            totalValue = (unitPrice = Double.parseDouble(billRate)) * quantityValue * 1.0;
            double tax = Double.parseDouble(taxPercent = selectedTaxSlab);
            boolean inclusive = taxType.equals("INCLUSIVE_TAX");
            double total = totalValue;
            taxValue = inclusive ? total - 100.0 / (tax + 100.0) * total : total * tax / 100.0;
            DecimalFormat decimalFormat2 = new DecimalFormat("#.00");
            decimalFormat2.setRoundingMode(RoundingMode.CEILING);
            taxPercent = decimalFormat2.format(taxValue);
            if (!oldRateCheckBox.isChecked()) {
                if (taxType.equals("EXCLUSIVE_TAX")) {
                    totalValue += Double.parseDouble(taxPercent);
                }
                lineTotal = String.format(getString(R.string.float2), totalValue);
                totalText = lineTotal;
                targetView = totalNewText;
            } else {
                if (taxType.equals("EXCLUSIVE_TAX")) {
                    totalValue += Double.parseDouble(taxPercent);
                }
                lineTotal = String.format(getString(R.string.float2), totalValue);
                totalText = lineTotal;
                targetView = oldRateTotalText;
            }
        } else {
            // remainingStock is the single-piece figure read from the stock table.
            long availableStock = Long.parseLong(remainingStock);
            if (prefs.getInt(AppConstants.SKIP_STOCK_CHECK, 0) == 1) {
                float quantityValue = Float.parseFloat(quantityInput.getText().toString());
                submitButton.setEnabled(true);
                submitButton.setVisibility(View.VISIBLE);
                double rate;
                if (oldRateCheckBox.isChecked()) {
                    rate = Double.parseDouble(newRateInput.getText().toString());
                } else {
                    rate = Double.parseDouble(billRate);
                }
                unitPrice = rate;
                totalValue = rate * quantityValue * 1.0;
                double tax = Double.parseDouble(taxPercent = itemDetails[3]);
                boolean inclusive = taxType.equals("INCLUSIVE_TAX");
                double total = totalValue;
                taxValue = inclusive ? total - 100.0 / (tax + 100.0) * total : total * tax / 100.0;
                DecimalFormat decimalFormat2 = new DecimalFormat("#.00");
                decimalFormat2.setRoundingMode(RoundingMode.CEILING);
                taxPercent = decimalFormat2.format(taxValue);
                if (!oldRateCheckBox.isChecked()) {
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        totalValue += Double.parseDouble(taxPercent);
                    }
                    lineTotal = String.format(getString(R.string.float2), totalValue);
                    totalText = lineTotal;
                    targetView = totalNewText;
                } else {
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        totalValue += Double.parseDouble(taxPercent);
                    }
                    lineTotal = String.format(getString(R.string.float2), totalValue);
                    totalText = lineTotal;
                    targetView = oldRateTotalText;
                }
            } else {
                // Example: 5 in stock and 7 entered clears the quantity; clearing it fires the
                // quantity watcher again, which stops because the field is now empty.
                if (quantity > availableStock) {
                    if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        quantityInput.setError(getString(R.string.InvalidQuantity_E));
                    } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        quantityInput.setError(getString(R.string.InvalidQuantity_A));
                    } else {
                        // With a language other than ENGLISH or ARABIC, the quantity stays as
                        // entered and no total is shown.
                        return;
                    }
                    quantityInput.setText("");
                    return;
                }
                float quantityValue = Float.parseFloat(quantityInput.getText().toString());
                submitButton.setEnabled(true);
                submitButton.setVisibility(View.VISIBLE);
                double rate;
                if (oldRateCheckBox.isChecked()) {
                    rate = Double.parseDouble(newRateInput.getText().toString());
                } else {
                    rate = Double.parseDouble(billRate);
                }
                unitPrice = rate;
                totalValue = rate * quantityValue * 1.0;
                double tax = Double.parseDouble(taxPercent = itemDetails[3]);
                boolean inclusive = taxType.equals("INCLUSIVE_TAX");
                double total = totalValue;
                taxValue = inclusive ? total - 100.0 / (tax + 100.0) * total : total * tax / 100.0;
                DecimalFormat decimalFormat2 = new DecimalFormat("#.00");
                decimalFormat2.setRoundingMode(RoundingMode.CEILING);
                taxPercent = decimalFormat2.format(taxValue);
                if (!oldRateCheckBox.isChecked()) {
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        totalValue += Double.parseDouble(taxPercent);
                    }
                    lineTotal = String.format(getString(R.string.float2), totalValue);
                    totalText = lineTotal;
                    targetView = totalNewText;
                } else {
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        totalValue += Double.parseDouble(taxPercent);
                    }
                    lineTotal = String.format(getString(R.string.float2), totalValue);
                    totalText = lineTotal;
                    targetView = oldRateTotalText;
                }
            }
        }
        // Only the view chosen above is updated; the other total keeps its previous text.
        targetView.setText(lineTotal);
    }

    private static void onWalkInNameError(Throwable e) {
        Timber.e(e, "updateWalkInName: error: ");
    }

    /**
     * Recalculates the line totals when the old rate checkbox is checked.
     *
     * @param editRate rate from the rate field
     * @param oldSales rate from the old rate field
     */
    private void updateTotalsForQuantity(String editRate, String oldSales) {
        // Computes totals when the quantity changes with the old rate box checked. The total at
        // the sold rate passed as oldSales goes to oldRateTotalText and totalText, and a second
        // total at editRate goes to totalNewText. Spot mode prices at editRate with the tax
        // spinner's slab; otherwise the item's slab is used and the stock check of
        // updateTotalsFromRate applies. The second parameter carries a rate string, not bill
        // details.
        long quantity = Long.parseLong(quantityInput.getText().toString());
        String lineTotal;
        TextView targetView;
        if (spotBillMode == 1) {
            float quantityValue = Float.parseFloat(quantityInput.getText().toString());
            submitButton.setEnabled(true);
            submitButton.setVisibility(View.VISIBLE);
            oldRateCheckBox.isChecked();
            totalValue = (unitPrice = Double.parseDouble(editRate)) * quantityValue * 1.0;
            double tax = Double.parseDouble(taxPercent = selectedTaxSlab);
            boolean inclusive = taxType.equals("INCLUSIVE_TAX");
            double total = totalValue;
            taxValue = inclusive ? total - 100.0 / (tax + 100.0) * total : total * tax / 100.0;
            Timber.d("comparingQty: tax: %f", taxValue);
            DecimalFormat decimalFormat2 = new DecimalFormat("#.00");
            decimalFormat2.setRoundingMode(RoundingMode.CEILING);
            taxPercent = decimalFormat2.format(taxValue);
            if (oldRateCheckBox.isChecked()) {
                if (taxType.equals("EXCLUSIVE_TAX")) {
                    totalValue += Double.parseDouble(taxPercent);
                }
                lineTotal = String.format(getString(R.string.float2), totalValue);
                totalText = lineTotal;
                targetView = oldRateTotalText;
            } else {
                if (taxType.equals("EXCLUSIVE_TAX")) {
                    totalValue += Double.parseDouble(taxPercent);
                }
                lineTotal = String.format(getString(R.string.float2), totalValue);
                totalText = lineTotal;
                targetView = totalNewText;
            }
        } else {
            long availableStock = Long.parseLong(remainingStock);
            if (prefs.getInt(AppConstants.SKIP_STOCK_CHECK, 0) == 1) {
                float quantityValue = Float.parseFloat(quantityInput.getText().toString());
                submitButton.setEnabled(true);
                submitButton.setVisibility(View.VISIBLE);
                unitPrice = oldRateCheckBox.isChecked() ? Double.parseDouble(oldSales) : Double.parseDouble(editRate);
                double rate = unitPrice;
                double quantityDouble = quantityValue;
                totalValue = rate * quantityDouble * 1.0;
                double taxSlab = Double.parseDouble(taxPercent = itemDetails[3]);
                Timber.d("comparingQty: taxSlab: %f", taxSlab);
                boolean inclusive = taxType.equals("INCLUSIVE_TAX");
                double total = totalValue;
                taxValue = inclusive ? total - 100.0 / (taxSlab + 100.0) * total : total * taxSlab / 100.0;
                Timber.d("comparingQty: taxValue: %f", taxValue);
                DecimalFormat decimalFormat2 = new DecimalFormat("#.00");
                decimalFormat2.setRoundingMode(RoundingMode.CEILING);
                taxPercent = decimalFormat2.format(taxValue);
                if (oldRateCheckBox.isChecked()) {
                    // Example with SKIP_STOCK_CHECK on: edit rate 10, sold rate 9, quantity 2,
                    // slab 5, exclusive: 18.90 goes to oldRateTotalText and 21.00, with its own
                    // tax of 1.00, to totalNewText.
                    double totalLine2 = Double.parseDouble(editRate) * quantityDouble * 1.0;
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        totalValue += Double.parseDouble(taxPercent);
                        totalLine2 += Double.parseDouble(decimalFormat2.format(taxType.equals("INCLUSIVE_TAX")
                                ? totalLine2 - 100.0 / (taxSlab + 100.0) * totalLine2 : taxSlab * totalLine2 / 100.0));
                    }
                    String oldRateTotal = totalText = String.format(getString(R.string.float2), totalValue);
                    oldRateTotalText.setText(oldRateTotal);
                    lineTotal = String.format(getString(R.string.float2), totalLine2);
                } else {
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        totalValue += Double.parseDouble(taxPercent);
                    }
                    lineTotal = String.format(getString(R.string.float2), totalValue);
                    totalText = lineTotal;
                }
            } else {
                if (quantity > availableStock) {
                    if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        quantityInput.setError(getString(R.string.InvalidQuantity_E));
                    } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        quantityInput.setError(getString(R.string.InvalidQuantity_A));
                    } else {
                        return;
                    }
                    quantityInput.setText("");
                    return;
                }
                float quantityValue = Float.parseFloat(quantityInput.getText().toString());
                submitButton.setEnabled(true);
                submitButton.setVisibility(View.VISIBLE);
                totalValue = (oldRateCheckBox.isChecked() ? (unitPrice = Double.parseDouble(oldSales)) * quantityValue
                        : (unitPrice = Double.parseDouble(editRate)) * quantityValue) * 1.0;
                double tax = Double.parseDouble(taxPercent = itemDetails[3]);
                boolean inclusive = taxType.equals("INCLUSIVE_TAX");
                double total = totalValue;
                taxValue = inclusive ? total - 100.0 / (tax + 100.0) * total : total * tax / 100.0;
                DecimalFormat decimalFormat2 = new DecimalFormat("#.00");
                decimalFormat2.setRoundingMode(RoundingMode.CEILING);
                taxPercent = decimalFormat2.format(taxValue);
                if (oldRateCheckBox.isChecked()) {
                    // Here the second total adds the tax already computed for the sold-rate total,
                    // so the same figures show 20.90.
                    double totalLine2 = Double.parseDouble(editRate) * quantityValue * 1.0;
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        totalValue += Double.parseDouble(taxPercent);
                        totalLine2 += Double.parseDouble(taxPercent);
                    }
                    String oldRateTotal = totalText = String.format(getString(R.string.float2), totalValue);
                    oldRateTotalText.setText(oldRateTotal);
                    lineTotal = String.format(getString(R.string.float2), totalLine2);
                } else {
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        totalValue += Double.parseDouble(taxPercent);
                    }
                    lineTotal = String.format(getString(R.string.float2), totalValue);
                    totalText = lineTotal;
                }
            }
            // Outside spot mode the second line total always lands in totalNewText.
            targetView = totalNewText;
        }
        targetView.setText(lineTotal);
    }

    /**
     * Runs on ItemNamesTask's background thread and keeps the list in itemNames for the validity
     * checks.
     */
    private List<String> loadItemNames() {
        itemNames = dbHelper.helper.getBarcodeItemNames();
        return itemNames;
    }

    /**
     * Deletes each line logged in newItems on the io scheduler, one delete per entry; results are
     * only logged, and newItems itself keeps its entries.
     */
    private void removeNewItems() {
        disposables.add(Observable.fromIterable(newItems)
                .subscribeOn(Schedulers.io())
                .map(this::deleteNewItem)
                .subscribe(
                        EditBarcodeSalesOrderActivity::onNewItemsDeleted,
                        EditBarcodeSalesOrderActivity::onNewItemsDeleteError
                ));
    }

    /**
     * Starts independent loads for a barcode: ItemDetailsTask for the stock row, SoldRateTask when
     * the old rate setting is on, and loadItemInfo for unit, rate and stock. They can finish in
     * any order, and both the details task and applyItemDetails write the rate field, so whichever
     * finishes last decides its text.
     */
    private void loadItemDetails(String itemName) {
        new ItemDetailsTask(this).execute(itemName);
        if (prefs.getBoolean("ENABLE_OLD_RATE", false)) {
            new SoldRateTask(this).execute("SHOP_NAME");
        }
        loadItemInfo();
    }

    /**
     * Runs on SoldRateTask's background thread, asking findSoldRate for the rate of the item
     * behind the typed barcode for the customer named in the shop label.
     */
    private String getSoldRate(String key) {
        rateItemId = dbHelper.helper.getItemIdByBarcode(itemBarcodeInput.getText().toString().trim());
        shopCustomerId = dbHelper.getCustomerUuidByShopName(shopNameText.getText().toString().trim());
        return dbHelper.findSoldRate(shopCustomerId, rateItemId, itemBarcodeInput.getText().toString());
    }

    /**
     * Back-out path: deletes this visit's added lines, writes the captured bill details back, then
     * restores original values on lines whose quantity changed. The deletes run on the io
     * scheduler and may finish after the other two steps.
     */
    private void saveAndCleanup() {
        removeNewItems();
        dbHelper.reportStore.updateBillDetails(oldSales);
        reconcileStockChanges();
    }

    /**
     * Optional.of throws when the lookup returns null, so a missing customer reaches
     * onCustomerIdError rather than the filter; a found id is stored by setCustomerId.
     */
    private void fetchCustomerId(String customerCode, String customerKind) {
        disposables.add(Observable.just(Optional.of(dbHelper.helper.getCustomerUuid(customerCode, customerKind)))
                .subscribeOn(Schedulers.io())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::setCustomerId,
                        EditBarcodeSalesOrderActivity::onCustomerIdError
                ));
    }

    /**
     * Reads the stock row on the io scheduler and shows it on the main thread; a null cursor emits
     * nothing and the stock text keeps its value.
     */
    private void loadItemStock(String itemId, String barcode) {
        disposables.add(Observable.just(Optional.ofNullable(dbHelper.helper.getStockCursor(itemId, barcode)))
                .subscribeOn(Schedulers.io())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(this::readRemainingStock)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::showStockQty,
                        EditBarcodeSalesOrderActivity::onStockError
                ));
    }

    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The barcode is captured once so the details apply to the code that was looked up even if the
     * field changes meanwhile; a null cursor emits nothing and no details are applied.
     */
    private void loadItemInfo() {
        String barcode = itemBarcodeInput.getText().toString();
        disposables.add(Observable.just(Optional.ofNullable(dbHelper.queryStockByBarcode(barcode)))
                .subscribeOn(Schedulers.io())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(this::readItemDetails)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(details -> applyItemDetails(barcode, details))
        );
    }

    /**
     * Looks up the bill's customer id and stores it through setCustomerIdFromLoad.
     */
    private void loadBill(String billNo) {
        disposables.add(Observable.just(dbHelper.reportStore.getCustomerIdByBill(billNo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::setCustomerIdFromLoad,
                        EditBarcodeSalesOrderActivity::onLoadError
                ));
    }

    /**
     * For each current line matched by item id and barcode to an original line, rewrites the bill
     * row with the original rate, quantity, total and tax amount when the quantities differ; equal
     * quantities and lines with no original match are left alone. Example: a line changed from 5
     * to 3 is written back as 5 with its first total.
     */
    private void reconcileStockChanges() {
        for (BillItem newItem : newStocks) {
            for (BillItem oldItem : oldStocks) {
                if (newItem.getItemId().equals(oldItem.getItemId()) && newItem.getBarcode().equals(oldItem.getBarcode())) {
                    int newQty = newItem.getQuantity();
                    int oldQty = oldItem.getQuantity();
                    if (newQty < oldQty) {
                        dbHelper.updateBillItemTaxWithBarcode(DatabaseManager.lastBillNo, String.valueOf(oldItem.getRate()), String.valueOf(oldItem.getQuantity()), String.valueOf(oldItem.getTotal()), String.valueOf(oldItem.getTaxAmount()), oldItem.getItemId(), oldItem.getBarcode());
                    } else if (newQty > oldQty) {
                        dbHelper.updateBillItemTaxWithBarcode(DatabaseManager.lastBillNo, String.valueOf(oldItem.getRate()), String.valueOf(oldItem.getQuantity()), String.valueOf(oldItem.getTotal()), String.valueOf(oldItem.getTaxAmount()), oldItem.getItemId(), oldItem.getBarcode());
                    }
                }
            }
        }
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Links the bill to a customer id, then shows the walk-in name through onWalkInUuidUpdated.
     */
    private void updateBillShopName(String billId, String customerId) {
        disposables.add(Observable.just(dbHelper.reportStore.updateBillCustomer(billId, customerId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onWalkInUuidUpdated,
                        EditBarcodeSalesOrderActivity::onWalkInUuidError
                ));
    }

    /**
     * Keeps the new name and links the bill in AppConstants.currentBill to the new customer.
     */
    private void onWalkInCreated(String customerName, String newCustomerId) {
        walkInName = customerName;
        updateBillShopName(AppConstants.currentBill, newCustomerId);
    }

    /**
     * Renames the customer from oldName to newName; the returned status is only logged before the
     * name is shown.
     */
    private void renameWalkIn(String oldName, String newName) {
        Timber.d("updateWalkInName: enter");
        disposables.add(Observable.just(dbHelper.helper.renameCustomer(oldName, newName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        status -> onWalkInNameUpdated(newName, status),
                        EditBarcodeSalesOrderActivity::onWalkInNameError
                ));
    }

    private static void onAddWalkInError(Throwable e) {
        Timber.e(e, "addNewWalkIn: error: ");
    }

    /**
     * Deletes one logged line by its bill number, item id and barcode, returning the database
     * result.
     */
    private Boolean deleteNewItem(ItemEntry newItem) {
        return dbHelper.deleteBillItem(newItem.getBillNo(), newItem.getItemId(), newItem.getBarcode());
    }

    private static void onNewItemsDeleted(Boolean deleted) {
        Timber.d("deleteNewSalesItems: deleted");
    }

    private static void onNewItemsDeleteError(Throwable e) {
        Timber.e(e, "deleteNewSalesItems: error: ");
    }

    private void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    private static void onCustomerIdError(Throwable e) {
        Timber.e(e, "getCustomerId: error");
    }

    /**
     * Reads REMAINING_STOCK and OPEN_STOCK from the first row into fields and returns the stock as
     * an integer, 0 when there is no row. Runs on the io scheduler; a non-numeric stock value
     * throws and reaches onStockError.
     */
    private Integer readRemainingStock(Cursor cursor) {
        int stockQty;
        if (cursor.moveToFirst()) {
            remainingStock = cursor.getString(cursor.getColumnIndex("REMAINING_STOCK"));
            openStock = cursor.getString(cursor.getColumnIndex("OPEN_STOCK"));
            stockQty = Integer.parseInt(remainingStock);
        } else {
            stockQty = 0;
        }
        cursor.close();
        return stockQty;
    }

    /**
     * Shows stock in packs when a pack unit is selected, otherwise in pieces, and keeps the piece
     * count for the unit spinner. Example: 50 pieces with 12-piece packs show 4.
     */
    private void showStockQty(Integer stockQty) {
        if (packageMode) {
            int packQty = stockQty.intValue() / unitPackSize;
            stockQtyText.setText(String.valueOf(packQty));
        } else {
            stockQtyText.setText(String.valueOf(stockQty));
        }
        this.stockQty = stockQty;
    }

    private static void onStockError(Throwable e) {
        Timber.e(e, "gettingItemQtyFromStockTable: error: ");
    }

    /**
     * Reads the first row's name, id, unit, unit id and tax into the item fields and returns unit,
     * tax and id at indexes 0 to 2; with no row the array stays all null.
     */
    private String[] readItemDetails(Cursor cursor) {
        String[] details = new String[3];
        if (cursor.moveToFirst()) {
            String name = cursor.getString(cursor.getColumnIndex("NAME"));
            String id = cursor.getString(cursor.getColumnIndex("ID"));
            String unit = cursor.getString(cursor.getColumnIndex("ITEM_UNIT"));
            String unitId = cursor.getString(cursor.getColumnIndex("ITEM_UNIT_ID"));
            String tax = cursor.getString(cursor.getColumnIndex("ITEM_TAX"));
            productName = name;
            itemId = id;
            unitName = unit;
            this.unitId = unitId;
            details[0] = unit;
            details[1] = tax;
            details[2] = id;
        }
        cursor.close();
        return details;
    }

    /**
     * Applies the looked-up item: selects its unit in the spinner, starts the stock load, reads
     * pack size and rate, and derives unitCost. The stock result arrives later on the main thread,
     * after packageMode has been set here, so showStockQty converts with the right unit. Example:
     * rate 30 with a 12-piece unit gives unitCost 2.5 and packageMode true.
     */
    private void applyItemDetails(String barcode, String[] details) {
        selectedItemId = details[2];
        unitText.setText(details[0]);
        taxText.setText(details[1]);
        unitSpinner.setSelection(unitList.indexOf(unitName));
        loadItemStock(details[2], barcode);
        int packSize = dbHelper.helper.getUnitQuantityByName(unitName);
        double itemRate = dbHelper.helper.getItemRate(details[2]);
        unitPackSize = packSize;
        unitPackQtyText.setText(String.valueOf(packSize));
        // Setting the rate fires the rate watcher, which recomputes the total if a quantity is
        // present.
        rateInput.setText(String.valueOf(itemRate));
        if (packSize > 1) {
            unitCost = itemRate / packSize;
            packageMode = true;
        } else {
            unitCost = itemRate;
            packageMode = false;
        }
        unitQtyText.setText(unitName);
    }

    private void setCustomerIdFromLoad(String customerId) {
        this.customerId = customerId;
    }

    private static void onLoadError(Throwable e) {
        Timber.e(e, "onCreate: error: ");
    }

    /**
     * Reloads the bill on open: clears the display rows, reads the rows with loadBillItems on the
     * io scheduler and shows them with showBillItems on the main thread. The bill cursor is
     * requested before scheduling starts; a null cursor emits nothing and the list stays empty.
     */
    public void refreshBill() {
        billCursor = null;
        Timber.d("show: billNum: %s", DatabaseManager.lastBillNo);
        itemRows.clear();
        disposables.add(Observable.just(Optional.ofNullable(dbHelper.getBillItems(DatabaseManager.lastBillNo)))
                .subscribeOn(Schedulers.io())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(this::loadBillItems)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::showBillItems,
                        EditBarcodeSalesOrderActivity::onShowError
                ));
    }

    /**
     * Re-reads the bill on the main thread after each change. In English mode it shows totals,
     * rebuilds the arrays, newStocks and itemRows, refreshes the adapter and installs the row
     * dialog; in Arabic mode it fills totals from getBillAmounts and rows into itemRows, leaving
     * barcodes, package flags, pack quantities, newStocks and the adapter as they were. A bill
     * with no rows shows zero totals.
     */
    public void refreshItemList() {
        billCursor = null;
        Timber.d("showUpdatedItems: billNum: %s", DatabaseManager.lastBillNo);
        billCursor = dbHelper.getBillItems(DatabaseManager.lastBillNo);
        itemRows.clear();
        // With no rows itemRows stays cleared and the totals read zero.
        if (billCursor != null && billCursor.getCount() > 0) {
            if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                englishList.setVisibility(View.VISIBLE);
                String[] billData = dbHelper.reportStore.getBillTotals(DatabaseManager.lastBillNo);
                vatAmountText.setText(billData[1]);
                float netTotal = (billData[0] != null && billData[1] != null)
                        ? Float.parseFloat(billData[0]) - Float.parseFloat(billData[1]) : 0.0F;
                DecimalFormat decimalFormat = new DecimalFormat("#.00");
                decimalFormat.setRoundingMode(RoundingMode.CEILING);
                totalAmountText.setText(decimalFormat.format(netTotal));
                float gst = Float.parseFloat(vatAmountText.getText().toString());
                float totalAmt = Float.parseFloat(totalAmountText.getText().toString());
                float total = gst + totalAmt;
                netAmountText.setText(decimalFormat.format(total));

                otherItemNames = new String[billCursor.getCount()];
                rates = new String[billCursor.getCount()];
                quantities = new String[billCursor.getCount()];
                totals = new String[billCursor.getCount()];
                barcodes = new String[billCursor.getCount()];
                billTotalQuantities = new String[billCursor.getCount()];
                billNumbers = new String[billCursor.getCount()];
                itemIds = new String[billCursor.getCount()];
                isPackageFlags = new String[billCursor.getCount()];
                packQuantities = new String[billCursor.getCount()];
                int i = 0;
                while (billCursor.moveToNext()) {
                    customerId = billCursor.getString(billCursor.getColumnIndex("CUSTOMER_ID"));
                    itemIds[i] = billCursor.getString(billCursor.getColumnIndex("ITEM_ID"));
                    rates[i] = billCursor.getString(billCursor.getColumnIndex("RATE"));
                    quantities[i] = billCursor.getString(billCursor.getColumnIndex("QUANTITY"));
                    totals[i] = billCursor.getString(billCursor.getColumnIndex("TOTAL"));
                    billTotalQuantities[i] = billCursor.getString(billCursor.getColumnIndex("BILL_TOTQ"));
                    billNumbers[i] = billCursor.getString(billCursor.getColumnIndex("BILL_NO"));
                    barcodes[i] = billCursor.getString(billCursor.getColumnIndex("BARCODE"));
                    isPackageFlags[i] = billCursor.getString(billCursor.getColumnIndex("IS_PACKAGE"));
                    packQuantities[i] = billCursor.getString(billCursor.getColumnIndex("PACK_QTY"));
                    int dbTaxSlab = billCursor.getInt(billCursor.getColumnIndex("TAX_SLAB"));
                    double dbTaxAmount = billCursor.getDouble(billCursor.getColumnIndex("TAX_AMOUNT"));
                    int isPackage = billCursor.getInt(billCursor.getColumnIndex("IS_PACKAGE"));
                    String IdofUnit = billCursor.getString(billCursor.getColumnIndex("BILL_UNIT_ID"));
                    int unitPackSize = 0;
                    if (isPackage == 1) {
                        String serverIdpackunit = dbHelper.helper.getUnitNameById(IdofUnit);
                        unitPackSize = dbHelper.helper.getUnitQuantityByName(serverIdpackunit);
                    }
                    // Replace an earlier entry for the same item and barcode
                    if (newStocks.size() > 0) {
                        final int rowIndex = i;
                        // rowIndex is a final copy of i so the filter lambda can read it.
                        newStocks.stream()
                                .filter(bItem -> matchesOldStock(rowIndex, bItem))
                                .findFirst()
                                .ifPresent(newStocks::remove);
                    }
                    // Quantities must be whole-number text, as in loadBillItems.
                    newStocks.add(new BillItem(itemIds[i], barcodes[i], Integer.parseInt(quantities[i]), dbTaxSlab, dbTaxAmount, Double.parseDouble(rates[i]), Double.parseDouble(totals[i]), isPackage, unitPackSize));
                    if (itemIds[i] == null || itemIds[i].isEmpty() || itemIds[i].equals("")) {
                        itemName = billCursor.getString(billCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                        spotItemFlag = 1;
                    } else {
                        spotItemFlag = 0;
                        itemName = dbHelper.helper.getItemName(itemIds[i]);
                    }
                    HashMap<String, String> item = new HashMap<>();
                    item.put("bill_id", billNumbers[i]);
                    item.put("item", itemName);
                    item.put("qty", quantities[i]);
                    item.put("rate", rates[i]);
                    item.put("total", totals[i]);
                    // i rises before sl_no is set, so numbering starts at 1.
                    i++;
                    item.put("sl_no", String.valueOf(i));
                    item.put("spot", String.valueOf(spotItemFlag));
                    itemRows.add(item);
                }
            } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                arabicList.setVisibility(View.VISIBLE);
                String[] billData = dbHelper.getBillAmounts(DatabaseManager.lastBillNo);
                vatAmountText.setText(billData[1]);
                totalAmountText.setText(billData[0]);
                otherItemNames = new String[billCursor.getCount()];
                rates = new String[billCursor.getCount()];
                quantities = new String[billCursor.getCount()];
                totals = new String[billCursor.getCount()];
                billTotalQuantities = new String[billCursor.getCount()];
                billNumbers = new String[billCursor.getCount()];
                itemIds = new String[billCursor.getCount()];
                int count = 0;
                while (billCursor.moveToNext()) {
                    itemIds[count] = billCursor.getString(billCursor.getColumnIndex("ITEM_ID"));
                    otherItemNames[count] = billCursor.getString(billCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                    rates[count] = billCursor.getString(billCursor.getColumnIndex("RATE"));
                    quantities[count] = billCursor.getString(billCursor.getColumnIndex("QUANTITY"));
                    totals[count] = billCursor.getString(billCursor.getColumnIndex("TOTAL"));
                    billTotalQuantities[count] = billCursor.getString(billCursor.getColumnIndex("BILL_TOTQ"));
                    billNumbers[count] = billCursor.getString(billCursor.getColumnIndex("BILL_NO"));
                    Cursor cursorItem;
                    // As in the English path, a row without an item id is a spot line named by
                    // BILL_ITEM_OTHER_NAME.
                    if (itemIds[count].isEmpty() || (itemIds[count] == null) || itemIds[count].equals("")) {
                        spotItemFlag = 1;
                        itemName = billCursor.getString(billCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                    } else {
                        spotItemFlag = 0;
                        // Non-spot names come from the first row of the item query.
                        cursorItem = dbHelper.getItemById(itemIds[count]);
                        if (cursorItem != null) {
                            cursorItem.moveToNext();
                            itemName = cursorItem.getString(cursorItem.getColumnIndex("NAME"));
                        }
                    }
                    HashMap<String, String> item = new HashMap<>();
                    item.put("bill_id", billNumbers[count]);
                    item.put("item", itemName);
                    item.put("qty", quantities[count]);
                    item.put("rate", rates[count]);
                    item.put("total", totals[count]);
                    count++;
                    item.put("sl_no", String.valueOf(count));
                    item.put("spot", String.valueOf(spotItemFlag));
                    itemRows.add(item);
                }
            }
            Timber.d("showUpdatedItems: itemsList: %s", itemRows.toString());
            // Only the English list is refreshed and wired to the edit dialog.
            if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                itemAdapter.clear();
                itemAdapter.addAll(itemRows);
                itemAdapter.notifyDataSetChanged();
                englishList.setOnItemClickListener((parent, view, position, id) -> onNewBillItemClick(parent, view, position, id));
            }
        } else {
            vatAmountText.setText("0.0");
            totalAmountText.setText("0.0");
            netAmountText.setText("0.0");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    // Handle activity result for barcode scanning
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null parse result means the request was not a scan, so it goes to the default
        // handling. Null contents mean the scan was cancelled; otherwise the code goes into the
        // barcode field, its details load and the keyboard opens for the quantity. Either way a
        // toast reports the outcome.
        String _barcode;
        IntentResult _qrcode = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (_qrcode != null) {
            if (_qrcode.getContents() == null) {
                _barcode = "Cancelled";
            } else {
                String scanned = _qrcode.getContents();
                itemBarcodeInput.setSelected(true);
                // Setting the text also runs the barcode watcher, which flags codes not in
                // itemNames.
                itemBarcodeInput.setText(scanned);
                loadItemDetails(scanned);
                showKeyboard(quantityInput);
                _barcode = "Scanned: " + scanned;
            }
            Toast.makeText(this, _barcode, Toast.LENGTH_LONG).show();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Cleanup runs before the default back handling finishes the screen.
        saveAndCleanup();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Submit validates and adds a line: the spot path inserts a free-text line directly, the
        // normal path goes through addItemToBill. Checks run in order and stop at the first
        // failure, marking the failing field.
        if (view.getId() == R.id.submit) {
            String quantityText = quantityInput.getText().toString().trim();
            boolean checked = spotBillCheckBox.isChecked();
            // Defaults to the Arabic message; the English branch swaps in the English one.
            int selectItemMessage = R.string.Selectitemfromlist_A;
            if (checked) {
                Timber.d("onClick: submit spot entry checked");
                if (otherNameInput.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        otherNameInput.setError("Enter Item Name");
                        finishButton.setVisibility(View.GONE);
                    } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        otherNameInput.setError(getString(R.string.Selectitemfromlist_A));
                        finishButton.setVisibility(View.GONE);
                    }
                } else if (quantityInput.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        quantityInput.setError(getString(R.string.EnterQuantity_E));
                    } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        quantityInput.setError(getString(R.string.EnterQuantity_A));
                    }
                } else if (Float.parseFloat(quantityText) != 0.0F) {
                    if (!otherRateInput.getText().toString().equals("0") && !otherRateInput.getText().toString().isEmpty()) {
                        // A free-text name already on the bill is refused as a duplicate.
                        if (dbHelper.queryBillItems(DatabaseManager.lastBillNo, otherNameInput.getText().toString()).getCount() > 0) {
                            ToastCompat.makeText(this, "No Duplicate Value is Allowed", Toast.LENGTH_SHORT).show();
                        } else {
                            // Computes totalText and taxPercent for the spot line so the insert
                            // below stores a fresh total and tax amount.
                            updateTotalsFromRate(otherRateInput.getText().toString());
                            // Spot lines use the unit named "pc", an empty item id and unit type
                            // UNIT, and their tax amount is split into two halves.
                            String pieceUnitId = dbHelper.helper.getUnitIdByName("pc");
                            float halfTax = Float.parseFloat(taxPercent) / 2.0F;
                            float otherHalfTax = Float.parseFloat(taxPercent) / 2.0F;
                            dbHelper.insertBillItemWithTax(DatabaseManager.lastBillNo, otherNameInput.getText().toString(), quantityInput.getText().toString(), otherRateInput.getText().toString(),
                                    totalText, taxPercent, "", "UNIT", "", "false", selectedTaxSlab, pieceUnitId, String.valueOf(halfTax), String.valueOf(otherHalfTax));
                            quantityInput.setText("");
                            otherRateInput.setText("");
                            newRateInput.setText("");
                            totalNewText.setText("");
                            oldRateTotalText.setText("");
                            finishButton.setEnabled(true);
                            finishButton.setVisibility(View.VISIBLE);
                            oldRateCheckBox.setChecked(false);
                            cancelButton.setEnabled(true);
                            otherNameInput.requestFocus();
                            otherNameInput.setText("");
                            newRateInput.setError(null);
                            rateInput.setError(null);
                            stockQtyText.setText("");
                            // The edit-rate state is reset from the setting after each spot line.
                            if (prefs.getBoolean("ENABLE_EDIT_RATE", false)) {
                                editRateCheckBox.setVisibility(View.VISIBLE);
                                editRateCheckBox.setChecked(true);
                                editRateCheckBox.setEnabled(false);
                                rateInput.setEnabled(true);
                            } else {
                                editRateCheckBox.setVisibility(View.GONE);
                                editRateCheckBox.setChecked(false);
                                rateInput.setEnabled(false);
                            }
                            Timber.d("onClick: getItemsToDisplay: billNum: %s", DatabaseManager.lastBillNo);
                            billCursor = dbHelper.getBillItems(DatabaseManager.lastBillNo);
                            refreshItemList();
                        }
                    } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        otherRateInput.setError(getString(R.string.EnterRate_E));
                    } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        otherRateInput.setError(getString(R.string.EnterRate_A));
                    }
                } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    quantityInput.setError(getString(R.string.EnterQuantity_E));
                } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    quantityInput.setError(getString(R.string.EnterQuantity_A));
                }
            } else {
                Timber.d("onClick: submit spot entry unChecked");
                if (itemBarcodeInput.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        selectItemMessage = R.string.Selectitemfromlist_E;
                        itemBarcodeInput.setError(getString(selectItemMessage));
                        finishButton.setVisibility(View.INVISIBLE);
                    } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        itemBarcodeInput.setError(getString(selectItemMessage));
                        finishButton.setVisibility(View.INVISIBLE);
                    }
                } else if (!itemNames.contains(itemBarcodeInput.getText().toString())) {
                    itemBarcodeInput.setError("invalid");
                } else if (quantityText.isEmpty()) {
                    if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        quantityInput.setError(getString(R.string.EnterQuantity_E));
                    } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        quantityInput.setError(getString(R.string.EnterQuantity_A));
                    }
                } else if (Float.parseFloat(quantityText) != 0.0F) {
                    if (rateInput.getText().toString().isEmpty()) {
                        rateInput.setError("Enter rate");
                    } else if (Integer.parseInt(quantityInput.getText().toString()) <= Integer.parseInt(stockQtyText.getText().toString())
                            || prefs.getInt(AppConstants.SKIP_STOCK_CHECK, 0) == 1) {
                        if (oldRateCheckBox.isChecked()) {
                            // With the old rate box checked the sold rate must be non-zero;
                            // otherwise the normal rate must be.
                            if (Float.parseFloat(newRateInput.getText().toString()) == 0.0F) {
                                if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                                    newRateInput.setError(getString(R.string.EnterRate_E));
                                }
                            } else {
                                addItemToBill(unitText.getText().toString(), quantityInput.getText().toString(), "UNIT");
                            }
                        } else if (Float.parseFloat(rateInput.getText().toString()) == 0.0F) {
                            if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                                rateInput.setError(getString(R.string.EnterRate_E));
                            }
                        } else {
                            addItemToBill(unitText.getText().toString(), quantityInput.getText().toString(), "UNIT");
                        }
                    } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        quantityInput.setError("plz enter less than stock qty");
                    }
                } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    quantityInput.setError(getString(R.string.EnterQuantity_E));
                } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    quantityInput.setError(getString(R.string.EnterQuantity_A));
                }
            }
        }
        // Finish closes the bill and opens the print screen in edit mode, passing customer details
        // and the original, current and added line lists.
        if (view == finishButton) {
            dbHelper.finishBill(DatabaseManager.lastBillNo);
            String spotBillFlag = spotBillCheckBox.isChecked() ? "yes" : "no";
            Intent intent = new Intent(this, PrintEditBarcodeSaleslActivity.class);
            // Restores the bill number captured in onCreate.
            AppConstants.currentBill = billNumber;
            intent.putExtra(getString(R.string.BILL_NUM), "add");
            intent.putExtra("pos", posCode);
            intent.putExtra(getString(R.string.SPOT_BILL), spotBillFlag);
            intent.putExtra("customer_type", customerType);
            intent.putExtra("mobile_num", mobileNumber);
            intent.putExtra("customer_uuid", customerId);
            intent.putExtra("bill_type", billType);
            intent.putExtra("bill_mode", "edit");
            intent.putParcelableArrayListExtra("old_stocks", oldStocks);
            intent.putParcelableArrayListExtra("new_stocks", newStocks);
            intent.putParcelableArrayListExtra("new_items", newItems);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops pending database callbacks from reaching the destroyed screen.
        disposables.dispose();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow takes the back path so the same cleanup runs; every menu item is reported
        // as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    // Handle text changes in the quantity input field
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Quantity changes recompute the line total. With a barcode shorter than two characters
        // submit is disabled and an error shown; with the old rate box checked both rates feed
        // updateTotalsForQuantity; otherwise the normal rate feeds updateTotalsFromRate. Each
        // helper runs only when the quantity and the rate it needs are non-empty.
        if (itemBarcodeInput.getText().toString().length() < 2) {
            if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                itemBarcodeInput.setError("Select item from list");
            } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                // The Arabic branch sets its own literal message.
                itemBarcodeInput.setError("\u0627\u062e\u062a\u0631 \u0628\u0646\u062f \u0645\u0646 \u0627\u0644\u0642\u0627\u0626\u0645\u0629");
            } else {
                return;
            }
            submitButton.setEnabled(false);
        } else if (oldRateCheckBox.isChecked()) {
            if (!quantityInput.getText().toString().equals("") && !newRateInput.getText().toString().equals("")) {
                updateTotalsForQuantity(rateInput.getText().toString(), newRateInput.getText().toString());
            }
        } else if (!quantityInput.getText().toString().equals("") && !rateInput.getText().toString().equals("")) {
            updateTotalsFromRate(rateInput.getText().toString());
        }
    }

    // Fetches the stock details of an item in the background and fills the entry fields
    private static class ItemDetailsTask extends AsyncTask<String, Void, String[]> {
        /**
         * The activity is held weakly so a running task does not keep it alive; each use calls
         * get() again.
         */
        private final WeakReference<EditBarcodeSalesOrderActivity> activityRef;

        public ItemDetailsTask(EditBarcodeSalesOrderActivity c) {
            activityRef = new WeakReference<>(c);
        }

        @Override
        protected String[] doInBackground(String... strings) {
            Timber.d("doInBackground: itemName: %s", Arrays.toString(strings));
            // Looks up the stock row for the barcode passed to execute.
            return activityRef.get().dbHelper.findStockWithItem(strings[0]);
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            // The row replaces itemDetails; its rate becomes baseRate and fills the rate field
            // only when greater than zero, so a zero rate leaves the field as it was.
            activityRef.get().itemDetails = result;
            activityRef.get().baseRate = activityRef.get().itemDetails[1];
            if (Float.parseFloat(activityRef.get().itemDetails[1]) > 0.0F) {
                activityRef.get().rateInput.setText(activityRef.get().itemDetails[1]);
            }
            activityRef.get().selectedItemNameText.setVisibility(View.VISIBLE);
            activityRef.get().selectedItemNameText.setText(activityRef.get().itemDetails[4]);
            activityRef.get().costCodeText.setText(activityRef.get().itemDetails[5]);
            activityRef.get().costCodeLayout.setVisibility(View.VISIBLE);
            // Focus moves to quantity and the keyboard opens so the amount can be typed next.
            activityRef.get().quantityInput.requestFocus();
            activityRef.get().inputMethodManager.showSoftInput(activityRef.get().quantityInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // Fetches the previously sold rate of the item in the background
    private static class SoldRateTask extends AsyncTask<String, Void, String> {
        /**
         * Held weakly, as in ItemDetailsTask.
         */
        private final WeakReference<EditBarcodeSalesOrderActivity> activityWeakReference;

        public SoldRateTask(EditBarcodeSalesOrderActivity c) {
            activityWeakReference = new WeakReference<>(c);
        }

        @Override
        protected String doInBackground(String... strings) {
            return activityWeakReference.get().getSoldRate(strings[0]);
        }

        @Override
        protected void onPostExecute(String soldRate) {
            super.onPostExecute(soldRate);
            // No sold rate shows "0", keeps "0" for the checkbox to restore, and tells the user.
            if (soldRate == null) {
                activityWeakReference.get().newRateInput.setText("0");

                activityWeakReference.get().soldRate = "0";

                ToastCompat.makeText(activityWeakReference.get(), "no sold rate", Toast.LENGTH_SHORT).show();
            } else {
                activityWeakReference.get().newRateInput.setText(soldRate);
                activityWeakReference.get().soldRate = soldRate;
            }
        }
    }

    /**
     * Loads the known barcodes off the main thread and attaches them, numerically sorted, as the
     * barcode field's suggestions.
     */
    private static class ItemNamesTask extends AsyncTask<Void, Void, List<String>> {
        private final WeakReference<EditBarcodeSalesOrderActivity> activityWeakReference;

        public ItemNamesTask(EditBarcodeSalesOrderActivity c) {
            activityWeakReference = new WeakReference<>(c);
        }

        @Override
        protected List<String> doInBackground(Void... voids) {
            return activityWeakReference.get().loadItemNames();
        }

        @Override
        protected void onPostExecute(List<String> itemNames) {
            super.onPostExecute(itemNames);
            // Each barcode is parsed as a long for a numeric sort and written back, so "00123"
            // appears as "123" and a barcode containing letters throws here.
            activityWeakReference.get().itemNameAdapter.addAll(itemNames.stream()
                    .map(Long::valueOf)
                    .sorted()
                    .map(String::valueOf)
                    .collect(Collectors.toList()));
            activityWeakReference.get().itemBarcodeInput.setAdapter(activityWeakReference.get().itemNameAdapter);
        }
    }
}
