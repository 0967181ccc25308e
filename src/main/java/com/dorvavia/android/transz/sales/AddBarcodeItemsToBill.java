/*
 * Runs a sales-bill entry screen where an item is chosen by typing or scanning its barcode, a
 * quantity and rate are entered, and each accepted line is stored as a bill item under
 * DatabaseManager.lastBillNo. Choosing a barcode starts independent loads: ItemDetailLoader for
 * rate, tax slab, name and cost code, SoldRateLoader for the customer's previous rate, and
 * loadItemByBarcode for unit, stock and base price. These loads fill shared fields such as
 * itemDetails, unitRate, unitFactor and lastStock. Text watchers recompute the line tax and total
 * into taxRate and totalText, which addItemToBill or the spot branch of onClick then store before
 * refreshBill reloads the rows and the bill totals. A spot mode bills free-text items taxed at a
 * slab picked from a spinner, and tapping a row opens a dialog to edit or delete it. Finish hands
 * the bill to PrintBillActivity, and cancel deletes its items and, for a new customer, the
 * customer as well.
 */
package com.dorvavia.android.transz.sales;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.CompoundButton;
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
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.dorvavia.android.transz.R;

import adapters.StringListAdapter;
import app.sync.AppConstants;
import app.db.DatabaseManager;
import timber.log.Timber;
import salebill.SaleBillAdapter;
import me.drakeet.support.toast.ToastCompat;
import app.util.CharacterInputFilters;
import app.util.EncryptedPreferencesKt;

import java.lang.ref.WeakReference;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import com.google.zxing.integration.android.IntentResult;
import com.google.zxing.integration.android.IntentIntegrator;

/**
 * Suppresses the lint warning that Cursor.getColumnIndex may return -1; the column reads in this
 * class pass that index straight to getString and assume the named column is present in the query
 * result.
 */
@SuppressLint("Range")
public class AddBarcodeItemsToBill extends AppCompatActivity implements TextWatcher, View.OnClickListener {

  /**
   * Holds every Rx subscription made on this screen; onDestroy disposes them so results stop being
   * delivered once the screen is gone.
   */
  private final CompositeDisposable disposables = new CompositeDisposable();
  /**
   * Unit names shown by the unit spinner, loaded once in onCreate; applyItemDetails selects the
   * item's unit by its position in this list, so spinner positions and list indexes must stay
   * aligned.
   */
  private final ArrayList<String> unitNames = new ArrayList<>();
  private ListView billListView, arabicItemList;
  private AutoCompleteTextView barcodeInput;
  private TextView selectedItemName;
  private EditText otherNameInput;
  private DatabaseManager dataManager;
  private Spinner taxSpinner, unitSpinner;
  /**
   * Barcodes offered as suggestions, assigned by loadItemNames in ItemNamesLoader; the barcode
   * watcher and the submit check accept only text that exactly equals one entry here.
   */
  private List<String> itemNames;
  private EditText quantityInput, rateInput, oldRateInput, otherRateInput;
  private TextView totalView, oldTotalView, billTotalView, netAmountView, vatView;
  private Button submitButton, finishButton, cancelButton;
  /**
   * Scratch results shared by every rate and quantity calculation: lineAmount starts as rate times
   * quantity and is raised by the rounded tax under exclusive tax; taxValue is the unrounded tax
   * amount.
   */
  private double sellingPrice, lineAmount, taxValue;
  /**
   * taxRate first holds the item's tax slab percentage, then is overwritten with the tax amount
   * formatted to two decimals, and that amount is what the inserts and row updates store.
   * totalText is the formatted line total saved with the line; defaultRate and oldSoldRate are the
   * values restored when rate editing is switched off.
   */
  private String totalText, taxRate, defaultRate, oldSoldRate;
  private CheckBox editRateCheckBox, oldRateEditCheckBox, oldRateCheckBox, spotBillCheckBox;
  /**
   * remainingStock is the REMAINING_STOCK text from the last stock row read, in base units;
   * recalcTotals and recalcRateTotals compare the typed quantity against it.
   */
  private String itemNameText, itemId, unitId, remainingStock;
  private String openStock = "0";
  /**
   * Set to DELETE or EDIT by the row dialog's buttons; saveRowEdit stores changes only in EDIT
   * mode.
   */
  private String unitName, actionMode, editedQuantity, selectedItemId;
  private TextView unitNameLabel, packageQtyLabel, stockQtyLabel, rateLabel, totalLabel;
  private TextView itemIdLabel, itemIdArabicLabel, itemNameEnLabel, itemNameArabicLabel, itemRateLabel,
      itemRateArabicLabel, itemQtyLabel, itemQtyArabicLabel, totalLabelHeader, totalArabicLabel, vatLabel,
      netAmountLabel, totalAmountLabel, taxNameLabel, newRateLabel, newTotalLabel;
  private LinearLayout newRateLayout, rateLayout, oldRateLayout, englishHeader, arabicHeader, stockQtyLayout;
  private RadioGroup unitPackGroup;
  /**
   * Filled by ItemDetailLoader and read by index: 1 rate, 2 item id, 3 tax slab percentage, 4
   * display name, 5 cost code. deleteRow and the edit-dialog watchers replace it with
   * getStockByItemName output for the edited row, so the entry form then reads that array.
   */
  private String[] itemDetails;
  private String posId, customerLookupKey, itemCode, billNum;
  private SharedPreferences preferences;
  private SharedPreferences.Editor preferencesEditor;
  /**
   * Column values from the last bill cursor read by readBillRows or deleteBillItems; index j
   * matches list position j, which the edit dialog uses to find a row's item id, barcode, package
   * flag and pack quantity.
   */
  private String[] billNames, taxAmounts, itemTaxes, quantities, rates, totals, billTotalQtys, itemIds, billIds,
      barcodes, packageFlags, packQuantities;
  private String itemDisplayName;
  /**
   * Per-row scratch value in readBillRows: 1 when a row has no item id and is shown by its
   * free-text name, otherwise 0; it is stored in each row map under the key spot.
   */
  private int spotFlag = 0;
  /**
   * Row maps for the bill list with keys bill_id, item, qty, rate, total, sl_no and spot;
   * refreshBill clears it, readBillRows refills it, and refreshBillList copies it into the
   * adapter.
   */
  private ArrayList<HashMap<String, String>> detailList;
  private SaleBillAdapter billRowAdapter;
  private EditText itemNameInput, buyingPriceInput, sellingPriceInput, editQtyInput;
  private TextView billNoLabel, itemNameHeader, buyingPriceLabel, qtyLabel, dialogTotalLabel, rowTotalView,
      billNoView, salesLabel;
  private Button deleteRowButton, editRowButton, addRowButton, cancelRowButton;
  private AlertDialog.Builder editDialogBuilder;
  private AlertDialog editDialog;
  private LinearLayout salesLayout;
  private TextView unitView, stockQtyView, unitQtyView, taxView;
  private TextView shopNameLabel, shopNameText;
  private TextInputLayout otherNameLayout, regularEntryLayout, otherRateLayout, nameInputLayout;
  private CardView rateCard;
  private LinearLayout otherTaxLayout;
  private String shopName = "";
  private String mobileNumber = "";
  private String customerType = "";
  private ArrayAdapter<String> adapter;
  private InputMethodManager inputMethodManager;
  private String billType, taxType, customerId;
  private MaterialButton editNameButton, saveNameButton, scanButton;
  private EditText nameInputField;
  /**
   * Count of walk-in names saved on this screen: the first save inserts a new customer and every
   * later save renames that customer.
   */
  private int walkInCount = 0;
  private TextView costCodeView;
  private LinearLayout costCodeLayout;
  /**
   * Customer type passed to getCustomerUuid when looking up the previous sold rate; getSoldRate
   * switches it to W when the shop label reads Walkin.
   */
  private String billMode = "R";
  /**
   * 1 while the spot box is ticked; recalcTotals and recalcRateTotals then use the spinner slab
   * taxRate2 and skip every stock check.
   */
  private int spotMode = 0;
  private TextView unitPackQtyView;
  /**
   * Base units per selected unit, from getUnitQuantityByName; shown stock is divided by it, it is
   * stored with each bill line, and addItemToBill resets it to 1.
   */
  private int unitFactor = 1;
  /**
   * Price of one base unit, derived from the item's base price in applyItemDetails; the unit
   * spinner multiplies it back by the chosen unit's quantity.
   */
  private double unitRate = 0.0;
  /**
   * True when the selected unit holds more than one base unit; stored with the line as package
   * flag 1, otherwise 0.
   */
  private boolean isPacked = false;
  /**
   * Remaining stock in base units from the last stock query, kept so a unit change can redisplay
   * it without querying again.
   */
  private int lastStock = 0;
  /**
   * Tax slab text currently chosen in the tax spinner; spot entries use it in place of the item's
   * own slab.
   */
  private String taxRate2;

  /**
   * Error handler for refreshBill's load; it only logs, so the list and totals keep whatever they
   * showed before.
   */
  private static void logShowError(Throwable throwable) {
    Timber.e(throwable, "show: error: ");
  }

  /**
   * Success handler for updateBillUuid; the Boolean result is only logged and the shop label is
   * set from shopName in every case.
   */
  @SuppressLint("CheckResult")
  private void refreshShopLabel(Boolean success) {
    Timber.d("updateWalkInBillUUID: status: %b", success);
    shopNameText.setText(shopName);
  }

  private static void logBillUuidError(Throwable throwable) {
    Timber.e(throwable, "updateWalkInBillUUID: error: ");
  }

  /**
   * Runs on the main thread after renameCustomer returns; shopName and the label take the new name
   * whatever status came back.
   */
  @SuppressLint("CheckResult")
  private void applyWalkInName(String newName, Boolean success) {
    Timber.d("updateWalkInName: success");
    shopName = newName;
    shopNameText.setText(newName);
  }

  private static void logWalkInNameError(Throwable throwable) {
    Timber.e(throwable, "updateWalkInName: error: ");
  }

  /**
   * Called from ItemNamesLoader's background step; besides returning the list it assigns the
   * itemNames field, which barcode validation reads from then on.
   */
  private List<String> loadItemNames() {
    itemNames = dataManager.helper.getBarcodeItemNames();
    return itemNames;
  }

  /**
   * Starts the loads for one chosen barcode; they run independently and may finish in any order.
   * ItemDetailLoader and applyItemDetails both write rateInput, so whichever finishes last decides
   * the rate shown. The sold-rate lookup runs only when ENABLE_OLD_RATE is on.
   */
  private void loadItemDetails(String name) {
    new ItemDetailLoader(this).execute(name);
    if (preferences.getBoolean("ENABLE_OLD_RATE", false)) {
      new SoldRateLoader(this).execute("SHOP_NAME");
    }
    loadItemByBarcode();
  }

  /**
   * Back never leaves the screen directly; it opens the cancel prompt, and only a Yes there
   * deletes the bill and finishes.
   */
  @Override
  public void onBackPressed() {

    showCancelBillDialog();
  }

  /**
   * The prompt's texts are set only for ENGLISH and ARABIC; any other LANGUAGE value leaves the
   * layout's own texts in place.
   */
  @SuppressLint("SetTextI18n")
  private void showCancelBillDialog() {
    @SuppressLint("InflateParams") final View dialogView = LayoutInflater.from(AddBarcodeItemsToBill.this).inflate(
        R.layout.cancel_bill,
        null
    );

    TextView header = dialogView.findViewById(R.id.txtHeading);
    final Button yesBtn = dialogView.findViewById(R.id.BtYes);
    Button noBtn = dialogView.findViewById(R.id.btNo);

    if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
      header.setText(R.string.DoYouWantToCancelBill_E);
      yesBtn.setText(R.string.YesE);
      noBtn.setText(R.string.NoE);
    } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
      header.setText(R.string.DoYouWantToCancelBill_A);
      yesBtn.setText(R.string.YesA);
      noBtn.setText(R.string.NoA);
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(AddBarcodeItemsToBill.this);
    builder.setView(dialogView);
    final AlertDialog alertDialog = builder.create();

    // Yes deletes the bill's items and closes the screen; No only closes the prompt and keeps
    // everything.
    yesBtn.setOnClickListener(view -> confirmCancelBill(alertDialog, view));

    noBtn.setOnClickListener(view -> dismissDialog(alertDialog, view));

    alertDialog.show();
  }

  /**
   * A tap on a bill row opens the edit and delete dialog for the row at that list position.
   */
  private void setupListItemClick() {
    billListView.setOnItemClickListener(this::showEditRowDialog);
  }

  /**
   * Creates a new walk-in customer with a fresh random UUID. Observable.just receives an already
   * computed value, so insertCustomer runs on the calling thread; the schedulers only move
   * delivery of its return value, which onWalkInCreated uses as the customer's id.
   */
  @SuppressLint("CheckResult")
  private void addNewWalkInCustomer(String name) {
    disposables.add(Observable.just(dataManager.helper.insertCustomer(name, "SGST",
                                          UUID.randomUUID().toString()
    )).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
           .subscribe(id -> onWalkInCreated(name, id), throwable -> logAddWalkInError(throwable)));

  }

  /**
   * Asks the input method to show the keyboard for the given view without forcing it.
   */
  private void showKeyboard(View view) {
    ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(
        view,
        InputMethodManager.SHOW_IMPLICIT
    );
  }

  /**
   * Builds the screen, reads the settings that steer every later calculation, wires all listeners,
   * and loads any rows already stored for the bill.
   */
  @SuppressLint("ClickableViewAccessibility")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Timber.d("onCreate: enter");
    setContentView(R.layout.activity_add_barcode_items);
    dataManager = new DatabaseManager(this);
    dataManager.open();

    // Settings come from encrypted preferences; TAX_TYPE picks the tax formula used everywhere on
    // this screen and defaults to exclusive tax.
    preferences = EncryptedPreferencesKt.createEncryptedPreferences(this);
    preferencesEditor = preferences.edit();
    preferencesEditor.apply();
    taxType = preferences.getString("TAX_TYPE", "EXCLUSIVE_TAX");
    // SYNC_ALLOWED is written false as soon as this screen opens.
    preferencesEditor.putBoolean("SYNC_ALLOWED", false);
    preferencesEditor.apply();

    inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    unitSpinner = findViewById(R.id.unit_drop_down);
    unitPackQtyView = findViewById(R.id.unit_pack_qty);
    taxSpinner = findViewById(R.id.sptax);

    otherTaxLayout = findViewById(R.id.llotherTax);
    stockQtyLayout = findViewById(R.id.llStockQty);
    scanButton = findViewById(R.id.scan_btn);
    costCodeView = findViewById(R.id.cost_code);
    costCodeLayout = findViewById(R.id.cost_code_layout);

    billRowAdapter = new SaleBillAdapter(this);

    // Scanning uses ZXing's IntentIntegrator with the beep off; the scan result comes back through
    // onActivityResult.
    final IntentIntegrator barcodeScanner = new IntentIntegrator(this);
    barcodeScanner.setBeepEnabled(false);

    scanButton.setOnClickListener(view -> scanBarcodeClick(barcodeScanner, view));

    adapter = new ArrayAdapter<>(this, R.layout.item);
    // A one-element array because a lambda may only capture effectively final locals;
    // toggleRateVisibility flips element 0 on each click.
    final boolean[] isTaxesVisible = {false};
    rateCard = findViewById(R.id.cardSelectRate);
    Button rateBtn = findViewById(R.id.hide_rate);

    rateBtn.setOnClickListener(view -> toggleRateVisibility(isTaxesVisible, rateBtn, view));

    // Unit names are read once; spinner positions follow this list, which applyItemDetails
    // searches with indexOf.
    unitNames.addAll(Arrays.asList(dataManager.getUnitNames()));
    final StringListAdapter unitAdapter = new StringListAdapter(this, unitNames);
    unitSpinner.setAdapter(unitAdapter);
    unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Picking a unit updates unitName, unitId and unitFactor, and rescales the rate and shown
        // stock only when a rate is already present.
        unitName = adapterView.getItemAtPosition(i).toString().trim();
        unitId = dataManager.helper.getUnitIdByName(unitName);
        int qtyUnit = dataManager.helper.getUnitQuantityByName(unitName);
        unitFactor = qtyUnit;
        unitPackQtyView.setText(String.valueOf(qtyUnit));
        if (!rateInput.getText().toString().isEmpty()) {
          double qtyRate;
          // Example: an item priced 120 for a unit of 12 gives unitRate 10; choosing a unit of 6
          // shows rate 60.0 and a stock of 50 base units as 50 / 6 = 8, because integer division
          // drops part packs. A unit of 1 shows unitRate and the raw stock.
          if (qtyUnit > 1) {
            qtyRate = unitRate * qtyUnit;
            isPacked = true;
            int qtyStock = lastStock / unitFactor;
            stockQtyView.setText(String.valueOf(qtyStock));
          } else {
            qtyRate = unitRate;
            isPacked = false;
            stockQtyView.setText(String.valueOf(lastStock));
          }
          rateInput.setText(String.valueOf(qtyRate));
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {

      }
    });

    String[] taxItems = dataManager.getTaxValues();
    ArrayAdapter<String> taxAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, taxItems);
    taxSpinner.setAdapter(taxAdapter);
    taxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        taxRate2 = adapterView.getItemAtPosition(i).toString();
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {

      }
    });
    spotBillCheckBox = findViewById(R.id.checkbox_bill);
    otherNameLayout = findViewById(R.id.ll_other);
    otherRateLayout = findViewById(R.id.ll_otherrate);

    otherRateInput = findViewById(R.id.other_rate);
    regularEntryLayout = findViewById(R.id.first);
    otherNameInput = findViewById(R.id.other_name);

    editNameButton = findViewById(R.id.edit_btn);
    saveNameButton = findViewById(R.id.save_name_btn);
    nameInputLayout = findViewById(R.id.name_input_layout);
    nameInputField = findViewById(R.id.name_input_field);

    // Keeps the bill number current at entry so the finish step can restore
    // AppConstants.currentBillNo to it.
    billNum = AppConstants.currentBillNo;
    Bundle bundle = getIntent().getExtras();

    // Each extra is optional; a missing one leaves the field at its initial value.
    if (getIntent().hasExtra("SHOP_NAME")) {
      shopName = bundle.getString("SHOP_NAME");
    }
    if (getIntent().hasExtra("pos")) {

      posId = bundle.getString("pos");
    }
    if (getIntent().hasExtra("mobile_num")) {

      mobileNumber = bundle.getString("mobile_num");
    }
    if (getIntent().hasExtra("customer_type")) {

      customerType = bundle.getString("customer_type");
    }
    if (getIntent().hasExtra("bill_type")) {
      billType = getIntent().getExtras().getString("bill_type");
    }
    detailList = new ArrayList<>();
    // Placeholder with null entries until ItemDetailLoader replaces it with the chosen item's
    // details.
    itemDetails = new String[5];

    shopNameLabel = findViewById(R.id.textShop);
    shopNameText = findViewById(R.id.text_Shop);
    shopNameText.setText(shopName);
    // POS bills start as walk-in: the edit-name button is shown and the customer id is looked up
    // as type W with an empty name, while other bills look up the shop by name as type R.
    if (billType.equals("pos")) {
      editNameButton.setVisibility(View.VISIBLE);
      loadCustomerId("", "W");
    } else {
      loadCustomerId(shopName, "R");
    }

    unitPackGroup = findViewById(R.id.radioGUnitPack);
    unitPackGroup.setVisibility(View.GONE);
    unitView = findViewById(R.id.tvUnit);
    stockQtyView = findViewById(R.id.tvStockQty);
    unitQtyView = findViewById(R.id.tvUnitQty);
    taxView = findViewById(R.id.tvTax);

    quantityInput = findViewById(R.id.qty);
    rateInput = findViewById(R.id.rate);
    // The rate starts read-only; the checkeditrate block and the later ENABLE_EDIT_RATE block
    // decide whether it can be typed.
    rateInput.setEnabled(false);
    oldRateInput = findViewById(R.id.rate_new);
    oldRateInput.setEnabled(false);
    quantityInput.setFilters(CharacterInputFilters.leadingZeroFilter());
    rateInput.setFilters(CharacterInputFilters.decimalPointFilter());
    oldRateInput.setFilters(CharacterInputFilters.decimalPointFilter());
    totalView = findViewById(R.id.total_new);
    oldTotalView = findViewById(R.id.total_new_New);
    billTotalView = findViewById(R.id.total_amount);
    netAmountView = findViewById(R.id.net_amount);
    vatView = findViewById(R.id.vat_amount);

    oldRateCheckBox = findViewById(R.id.checkButton);

    // Toggling the old-rate box recomputes the line total from either the old rate or the current
    // rate.
    oldRateCheckBox.setOnCheckedChangeListener((compoundButton, b) -> onOldRateToggled(compoundButton, b));
    editRateCheckBox = findViewById(R.id.checkbox);

    if (preferences.getString("checkeditrate", "").equals("1")) {
      editRateCheckBox.setChecked(true);
      rateInput.setEnabled(true);
    } else {

      editRateCheckBox.setChecked(false);
      rateInput.setEnabled(false);
    }
    oldRateEditCheckBox = findViewById(R.id.checkbox_new);

    oldRateEditCheckBox.setVisibility(View.GONE);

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

    englishHeader = findViewById(R.id.header);
    arabicHeader = findViewById(R.id.header1);
    arabicItemList = findViewById(R.id.list_a);
    billListView = findViewById(R.id.list_e);

    // Runs after the checkeditrate block, so this setting decides the final state: when on, rate
    // editing is forced on and the box is shown ticked but disabled; when off, the box is hidden
    // and the rate locked.
    if (preferences.getBoolean("ENABLE_EDIT_RATE", false)) {
      editRateCheckBox.setVisibility(View.VISIBLE);
      editRateCheckBox.setChecked(true);
      editRateCheckBox.setEnabled(false);
      rateInput.setEnabled(true);
    } else {

      editRateCheckBox.setVisibility(View.GONE);
      editRateCheckBox.setChecked(false);
      rateInput.setEnabled(false);
    }

    // Old-rate controls are hidden when ENABLE_OLD_RATE is off; when it is on they are shown for
    // any shop not named Walkin, and for Walkin they keep the visibility they already had.
    if (preferences.getBoolean("ENABLE_OLD_RATE", false)) {
      if (!shopName.equals("Walkin")) {
        oldRateLayout.setVisibility(View.VISIBLE);
        oldRateCheckBox.setVisibility(View.VISIBLE);
      }
    } else {
      oldRateLayout.setVisibility(View.GONE);
      oldRateCheckBox.setVisibility(View.GONE);
    }

    barcodeInput = findViewById(R.id.item_barcodes);
    selectedItemName = findViewById(R.id.selected_item_name);

    // The spot box switches between stock items and free-text spot items; onSpotBillToggled does
    // the switching.
    spotBillCheckBox.setOnClickListener(view -> onSpotBillToggled(view));

    // Fills itemNames and the barcode suggestions in the background.
    new ItemNamesLoader(this).execute();

    barcodeInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Text is valid when empty or exactly equal to a listed barcode, so partial input shows
        // the error until it matches.
        if (barcodeInput.getText().toString().isEmpty()
            || itemNames.contains(barcodeInput.getText().toString())) {
          barcodeInput.setError(null);
        } else {
          barcodeInput.setError("invalid");
        }
      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });

    // Enter or Done in the quantity, rate and other-rate fields acts as a tap on the submit
    // button.
    quantityInput.setOnEditorActionListener((v, actionId, event) -> onQtyEditorAction(v, actionId, event));

    rateInput.setOnEditorActionListener((v, actionId, event) -> onRateEditorAction(v, actionId, event));
    otherRateInput.setOnEditorActionListener((v, actionId, event) -> onOtherRateEditorAction(v, actionId, event));

    otherRateInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        // Watches the spot rate: a spot name shorter than two characters disables submit;
        // otherwise, once a quantity is present, it computes the line tax with the spinner slab
        // taxRate2 and keeps the total in totalText without showing it.
        if (otherNameInput.getText().toString().length() < 2) {
          if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            otherNameInput.setError("Enter Item Name");
          } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            otherNameInput.setError(getString(R.string.Selectitemfromlist__A));
          }
          submitButton.setEnabled(false);
        } else if (!quantityInput.getText().toString().equals("")) {
          // Nothing is computed until a quantity has been typed.
          float quantity = Float.parseFloat(quantityInput.getText().toString());
          submitButton.setEnabled(true);
          submitButton.setVisibility(View.VISIBLE);

          if (otherRateInput.getText().toString().isEmpty()) {
            if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
              otherNameInput.setError(getString(R.string.EnterRate_E));
            } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
              otherNameInput.setError(getString(R.string.EnterRate_A));
            } else {
              // With a LANGUAGE other than ENGLISH or ARABIC the error is skipped and the method
              // returns before oldTotalView is cleared.
              return;
            }
          } else if (otherRateInput.getText().toString().equals("0")) {
            if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
              otherRateInput.setError(getString(R.string.EnterRate_E));
            } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
              otherRateInput.setError(getString(R.string.EnterRate_A));
            } else {
              return;
            }
          } else {

            sellingPrice = Double.parseDouble(otherRateInput.getText().toString());
            lineAmount = sellingPrice * quantity;
            taxRate = taxRate2;

            double taxSlab = Double.parseDouble(taxRate);

            // Inclusive tax takes the tax out of the amount: 112 at a 12 slab gives 112 - (100 /
            // 112) * 112 = 12. Exclusive tax adds it on top: 100 at a 5 slab gives 5.
            if (taxType.equals("INCLUSIVE_TAX")) {

              taxValue = lineAmount - (100 / (taxSlab + 100)) * lineAmount;
            } else {

              taxValue = lineAmount * taxSlab / 100;
            }

            // The tax is rounded up to two decimals, so 1.231 becomes 1.24. The pattern has no
            // digit before the point, so 0.5 is written .50, which Double.parseDouble still reads
            // as 0.5.
            DecimalFormat formattedValue = new DecimalFormat("#.00");
            formattedValue.setRoundingMode(RoundingMode.CEILING);

            taxRate = formattedValue.format(taxValue);

            // Only exclusive tax adds the rounded tax to the line, since an inclusive amount
            // already contains it: 100 plus 5.00 gives 105.0.
            if (taxType.equals("EXCLUSIVE_TAX")) {
              lineAmount = lineAmount + Double.parseDouble(taxRate);
            }

            totalText = String.format(getString(R.string.float2), lineAmount);
            return;
          }
          oldTotalView.setText("");
        }
      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });
    // Same calculation for the old sold rate, but with the item's slab itemDetails[3] and the
    // result shown in oldTotalView; an empty or zero old rate shows an error and oldTotalView is
    // then emptied.
    oldRateInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        // The barcode must have at least two characters before any total is computed; shorter text
        // disables submit.
        if (barcodeInput.getText().toString().length() < 2) {
          if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            barcodeInput.setError(getString(R.string.Selectitemfromlist__E));
          } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            barcodeInput.setError(getString(R.string.Selectitemfromlist__A));
          }
          submitButton.setEnabled(false);
        } else if (!quantityInput.getText().toString().equals("")) {
          float quantity = Float.parseFloat(quantityInput.getText().toString());
          submitButton.setEnabled(true);
          submitButton.setVisibility(View.VISIBLE);

          if (oldRateInput.getText().toString().isEmpty()) {
            if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
              oldRateInput.setError(getString(R.string.EnterRate_E));
            } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
              oldRateInput.setError(getString(R.string.EnterRate_A));
            } else {
              return;
            }
          } else if (oldRateInput.getText().toString().equals("0")) {
            if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
              oldRateInput.setError(getString(R.string.EnterRate_E));
            } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
              oldRateInput.setError(getString(R.string.EnterRate_A));
            } else {
              return;
            }
          } else {

            sellingPrice = Double.parseDouble(oldRateInput.getText().toString());
            lineAmount = sellingPrice * quantity;
            // taxRate takes the item's slab percentage here and is replaced by the rounded tax
            // amount a few steps later.
            taxRate = itemDetails[3];

            double taxSlab = Double.parseDouble(taxRate);

            if (taxType.equals("INCLUSIVE_TAX")) {

              taxValue = lineAmount - (100 / (taxSlab + 100)) * lineAmount;
            } else {

              taxValue = lineAmount * taxSlab / 100;
            }

            DecimalFormat formattedValue = new DecimalFormat("#.00");
            formattedValue.setRoundingMode(RoundingMode.CEILING);

            taxRate = String.valueOf(formattedValue.format(taxValue));

            if (taxType.equals("EXCLUSIVE_TAX")) {
              lineAmount = lineAmount + Double.parseDouble(taxRate);
            }

            totalText = String.format(getString(R.string.float2), lineAmount);

            oldTotalView.setText(totalText);
            return;
          }
          oldTotalView.setText("");
        }
      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });
    // Main rate watcher: recomputes the line with the current rate and shows it in totalView. An
    // empty or zero rate only sets the field error and leaves the previous total on screen.
    rateInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        if (barcodeInput.getText().toString().length() < 2) {
          if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            barcodeInput.setError(getString(R.string.Selectitemfromlist__E));
          } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            barcodeInput.setError(getString(R.string.Selectitemfromlist__A));
          }
          submitButton.setEnabled(false);
        } else if (!quantityInput.getText().toString().equals("")) {
          float quantity = Float.parseFloat(quantityInput.getText().toString());
          submitButton.setEnabled(true);
          submitButton.setVisibility(View.VISIBLE);

          if (rateInput.getText().toString().isEmpty()) {
            if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
              rateInput.setError(getString(R.string.EnterRate_E));
            } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
              rateInput.setError(getString(R.string.EnterRate_A));
            }
          } else if (rateInput.getText().toString().equals("0")) {
            if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
              rateInput.setError(getString(R.string.EnterRate_E));
            } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
              rateInput.setError(getString(R.string.EnterRate_A));
            }
          } else {

            sellingPrice = Double.parseDouble(rateInput.getText().toString());
            lineAmount = sellingPrice * quantity;
            taxRate = itemDetails[3];

            double taxSlab = Double.parseDouble(taxRate);

            if (taxType.equals("INCLUSIVE_TAX")) {

              taxValue = lineAmount - (100 / (taxSlab + 100)) * lineAmount;
            } else {

              taxValue = lineAmount * taxSlab / 100;
            }

            DecimalFormat formattedValue = new DecimalFormat("#.00");
            formattedValue.setRoundingMode(RoundingMode.CEILING);

            taxRate = formattedValue.format(taxValue);

            if (taxType.equals("EXCLUSIVE_TAX")) {
              lineAmount = lineAmount + Double.parseDouble(taxRate);
            }

            totalText = String.format(getString(R.string.float2), lineAmount);

            totalView.setText(totalText);

          }
        }
      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });

    totalView = findViewById(R.id.total_new);
    submitButton = findViewById(R.id.submit);
    finishButton = findViewById(R.id.finish);
    cancelButton = findViewById(R.id.cancel);

    // Submit and finish both go to onClick; finish stays invisible until a first line has been
    // added.
    submitButton.setOnClickListener(this);
    finishButton.setOnClickListener(this);
    finishButton.setVisibility(View.INVISIBLE);
    cancelButton.setOnClickListener(this);

    itemIdLabel = findViewById(R.id.item_ID);
    itemIdArabicLabel = findViewById(R.id.item_ID1);
    itemNameEnLabel = findViewById(R.id.item_name);
    itemNameArabicLabel = findViewById(R.id.item_name1);
    itemRateLabel = findViewById(R.id.item_rate);
    itemRateArabicLabel = findViewById(R.id.item_rate1);
    itemQtyLabel = findViewById(R.id.item_qty);
    itemQtyArabicLabel = findViewById(R.id.item_qty1);
    totalLabelHeader = findViewById(R.id.total);
    totalArabicLabel = findViewById(R.id.total1);
    vatLabel = findViewById(R.id.vat_text);
    netAmountLabel = findViewById(R.id.txt_NetAmount);
    totalAmountLabel = findViewById(R.id.txt_TotalAmount);

    // Labels follow the LANGUAGE setting: ENGLISH shows the English header and list, ARABIC the
    // Arabic ones, and other values leave the layout defaults.
    if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
      englishHeader.setVisibility(View.VISIBLE);
      arabicHeader.setVisibility(View.GONE);
      billListView.setVisibility(View.VISIBLE);
      arabicItemList.setVisibility(View.GONE);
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
      itemNameEnLabel.setText(R.string.item);
      itemRateLabel.setText("Rate");
      itemQtyLabel.setText(R.string.qty);
      totalLabelHeader.setText(R.string.total);
      vatLabel.setText(R.string.tax_label);
      netAmountLabel.setText(R.string.englishnetamount);
      totalAmountLabel.setText("Taxable:");
      cancelButton.setText(R.string.cancel);
      finishButton.setText(R.string.finish);
      submitButton.setText(R.string.add_item2);
      newRateLabel.setText("Old Rate:");
    } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
      arabicHeader.setVisibility(View.VISIBLE);
      englishHeader.setVisibility(View.GONE);
      billListView.setVisibility(View.GONE);
      arabicItemList.setVisibility(View.VISIBLE);
      shopNameLabel.setText(R.string.s_name);

      barcodeInput.setHint(R.string.i_name);

      unitNameLabel.setText(R.string.u_name_arabic);
      taxNameLabel.setText(R.string.tax_arabic);
      packageQtyLabel.setText(R.string.package_qty_arabic);
      stockQtyLabel.setText(R.string.stock_qty_arabic);

      quantityInput.setHint(R.string.qty_arabic);

      netAmountLabel.setText(R.string.arabicnetamount);
      rateLabel.setText(R.string.rate_arabic);
      totalLabel.setText(R.string.total_arabic);
      newTotalLabel.setText(R.string.total_arabic);

      itemIdArabicLabel.setText(R.string.item_id_arabic);
      itemNameArabicLabel.setText(R.string.item_name_arabic);
      itemRateArabicLabel.setText(R.string.item_rate_arabic);
      itemQtyArabicLabel.setText(R.string.item_qty_arabic);
      totalArabicLabel.setText(R.string.rate_arabic);
      vatLabel.setText(R.string.vat_arabic);
      totalAmountLabel.setText(R.string.total_amount_arabic);
      cancelButton.setText(R.string.cancel_arabic);
      finishButton.setText(R.string.finish_arabic);
      submitButton.setText(R.string.sbmit_arabic);

      newRateLabel.setText("معدل القديم");
    }

    // Choosing a suggestion loads that barcode's details, rates and stock.
    barcodeInput.setOnItemClickListener(
        (adapterView, view, i, l) -> onBarcodeItemClick(adapterView, view, i, l)
    );
    // The activity itself watches the quantity field through onTextChanged.
    quantityInput.addTextChangedListener(this);
    oldRateEditCheckBox.setOnClickListener(view -> onOldRateEditToggle(view));

    editRateCheckBox.setOnClickListener(view -> onEditRateToggle(view));

    editNameButton.setOnClickListener(view -> enableNameEdit(view));

    saveNameButton.setOnClickListener(view -> saveWalkInName(view));

    // Shows any rows already stored under DatabaseManager.lastBillNo and then wires the row tap.
    billListView.setAdapter(billRowAdapter);
    refreshBill();
    setupListItemClick();
  }

  /**
   * Stores the current stock item as a bill line; a line with the same bill, item id and barcode
   * is refused with a toast. The quantity is stored both as typed and as a decimal string, so 3
   * also becomes 3.0, and the tax amount in taxRate is split into two equal halves, so 5.00
   * becomes 2.5 and 2.5. With the old-rate box ticked the old rate is stored as the rate, and
   * totalText then holds the old-rate total from the last recalculation.
   */
  private void addItemToBill(String rateType, String qtyPassed, String unitPack) {
    Timber.d("calculatingUnitToQty: enter");

    String barcode = barcodeInput.getText().toString().trim();

    boolean productExists = dataManager.reportStore.billItemExistsWithBarcode(
        DatabaseManager.lastBillNo,
        itemId,
        barcode
    );
    if (productExists) {
      ToastCompat.makeText(this, "No Duplicate Value is Allowed", Toast.LENGTH_SHORT).show();
    } else {
      String quantityValue = String.valueOf(Double.parseDouble(qtyPassed) * 1d);
      float halfTax = Float.parseFloat(taxRate) / 2;
      // The slab stored with the line comes from the item's tax record, not from the on-screen
      // calculation.
      String taxSlab = dataManager.getItemTaxId(itemDetails[2]);
      String slabValue = dataManager.getTaxValue(taxSlab);

      int packedFlag = isPacked ? 1 : 0;

      if (oldRateCheckBox.isChecked()) {
        Timber.d("calculatingUnitToQty: ApplyOldRate: Checked");
        dataManager.reportStore.insertBillItem(
            DatabaseManager.lastBillNo,
            itemDetails[2],
            quantityInput.getText().toString(),
            oldRateInput.getText().toString(),
            totalText,
            taxRate,
            unitId,
            unitPack,
            quantityValue,
            "false",
            String.valueOf(halfTax),
            String.valueOf(halfTax),
            slabValue,
            barcode,
            packedFlag,
            unitFactor
        );
      } else {
        Timber.d("calculatingUnitToQty: ApplyOldRate: UnChecked");
        dataManager.reportStore.insertBillItem(
            DatabaseManager.lastBillNo,
            itemDetails[2],
            quantityInput.getText().toString(),
            rateInput.getText().toString(),
            totalText,
            taxRate,
            unitId,
            unitPack,
            quantityValue,
            "false",
            String.valueOf(halfTax),
            String.valueOf(halfTax),
            slabValue,
            barcode,
            packedFlag,
            unitFactor
        );
      }

      // Resets the form for the next scan with focus back on the barcode field; the unit state
      // returns to one base unit with no rate, so the next item does not inherit this item's pack
      // factor.
      barcodeInput.setText("");
      selectedItemName.setText("");
      selectedItemName.setVisibility(View.GONE);
      costCodeView.setText("");
      costCodeLayout.setVisibility(View.GONE);
      quantityInput.setText("");
      rateInput.setText("");
      oldRateInput.setText("");
      totalView.setText("");
      oldTotalView.setText("");
      finishButton.setEnabled(true);
      finishButton.setVisibility(View.VISIBLE);
      oldRateCheckBox.setChecked(false);

      editRateCheckBox.setChecked(false);
      cancelButton.setEnabled(true);
      barcodeInput.requestFocus();
      barcodeInput.setError(null);
      oldRateInput.setError(null);
      rateInput.setError(null);
      stockQtyView.setText("");
      selectedItemId = null;

      unitFactor = 1;
      unitRate = 0;
      isPacked = false;

      refreshBill();
    }
  }

  /**
   * The toolbar Home button goes through the same cancel prompt as Back, and every menu item is
   * reported as handled.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return true;
  }

  /**
   * Attaches the current bill to the newly created walk-in customer, then sets the shop label
   * through refreshShopLabel; as with the other just-based streams, the update call itself runs on
   * the calling thread.
   */
  @SuppressLint("CheckResult")
  private void updateBillUuid(String billNo, String customerUuid) {

    disposables.add(
        Observable.just(dataManager.reportStore.updateBillCustomer(billNo, customerUuid)).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::refreshShopLabel, throwable -> logBillUuidError(throwable))
    );

  }

  /**
   * Used for scan results: a scanned code is loaded only when this barcode is known.
   */
  private boolean itemExists(String barcode) {
    return dataManager.hasBarcode(barcode);
  }

  /**
   * Renames the walk-in customer from its current name to the new one; shopName changes only once
   * the result is delivered.
   */
  @SuppressLint("CheckResult")
  private void updateWalkInName(String oldName, String newName) {
    Timber.d("updateWalkInName: enter");
    disposables.add(
        Observable.just(dataManager.helper.renameCustomer(oldName, newName)).subscribeOn(
            Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(status -> applyWalkInName(newName, status), throwable -> logWalkInNameError(throwable))
    );

  }

  @Override
  public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

  }

  /**
   * Quantity watcher. With a barcode of at least two characters it recomputes through
   * recalcRateTotals when the old-rate box is ticked and both quantity and old rate are filled,
   * otherwise through recalcTotals when quantity and rate are filled. A LANGUAGE other than
   * ENGLISH or ARABIC returns before submit is disabled.
   */
  @Override
  public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    if (barcodeInput.getText().toString().length() < 2) {
      if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
        barcodeInput.setError("Select item from list");
      } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
        barcodeInput.setError("اختر بند من القائمة");
      } else {
        return;
      }
      submitButton.setEnabled(false);
    } else {
      if (oldRateCheckBox.isChecked()) {
        if (!quantityInput.getText().toString().equals("") && !oldRateInput.getText()
            .toString()
            .equals("")) {
          recalcRateTotals(rateInput.getText().toString(), oldRateInput.getText().toString());
        }
      } else {
        if (!quantityInput.getText().toString().equals("") && !rateInput.getText()
            .toString()
            .equals("")) {
          recalcTotals(rateInput.getText().toString());
        }
      }
    }
  }

  /**
   * Recomputes the line for the given rate. Spot mode uses the spinner slab and skips stock;
   * otherwise stock version 1 also skips the stock check, and any other version rejects a quantity
   * above remainingStock by showing an error and clearing the field. The total goes to
   * oldTotalView when the old-rate box is ticked, else to totalView.
   */
  private void recalcTotals(String rate) {
    // The quantity must be a whole number here; text such as 2.5 makes Long.parseLong throw.
    long qty = Long.parseLong(quantityInput.getText().toString());
    float quantity;
    double taxSlab;
    if (spotMode == 1) {
      quantity = Float.parseFloat(quantityInput.getText().toString());
      submitButton.setEnabled(true);
      submitButton.setVisibility(View.VISIBLE);
      if (oldRateCheckBox.isChecked()) {
      }
      sellingPrice = Double.parseDouble(rate);

      lineAmount = sellingPrice * quantity * 1d;
      taxRate = taxRate2;

      taxSlab = Double.parseDouble(taxRate);

      if (taxType.equals("INCLUSIVE_TAX")) {

        taxValue = lineAmount - (100 / (taxSlab + 100)) * lineAmount;
      } else {

        taxValue = lineAmount * taxSlab / 100;
      }

      DecimalFormat formattedValue = new DecimalFormat("#.00");
      formattedValue.setRoundingMode(RoundingMode.CEILING);

      taxRate = formattedValue.format(taxValue);

      if (oldRateCheckBox.isChecked()) {
        if (taxType.equals("EXCLUSIVE_TAX")) {
          lineAmount = lineAmount + Double.parseDouble(taxRate);
        }
        totalText = String.format(getString(R.string.float2), lineAmount);
        oldTotalView.setText(totalText);
      } else {
        if (taxType.equals("EXCLUSIVE_TAX")) {
          lineAmount = lineAmount + Double.parseDouble(taxRate);
        }

        totalText = String.format(getString(R.string.float2), lineAmount);
        totalView.setText(totalText);
      }
    } else {
      // remainingStock is the undivided base-unit count from parseRemainingStock, so the quantity
      // is compared with base units even when a pack unit is shown.
      long qtyStock = Long.parseLong(remainingStock);
      // PURCHASE_STOCK_TABLE_VERSION equal to 1 turns off the stock ceiling here, in onClick and
      // in saveRowEdit.
      if (preferences.getInt(AppConstants.PURCHASE_STOCK_TABLE_VERSION, 0) == 1) {
        quantity = Float.parseFloat(quantityInput.getText().toString());
        submitButton.setEnabled(true);
        submitButton.setVisibility(View.VISIBLE);
        if (oldRateCheckBox.isChecked()) {
          sellingPrice = Double.parseDouble(oldRateInput.getText().toString());
        } else {

          sellingPrice = Double.parseDouble(rate);
        }

        lineAmount = sellingPrice * quantity * 1d;
        taxRate = itemDetails[3];

        taxSlab = Double.parseDouble(taxRate);

        if (taxType.equals("INCLUSIVE_TAX")) {

          taxValue = lineAmount - (100 / (taxSlab + 100)) * lineAmount;
        } else {

          taxValue = lineAmount * taxSlab / 100;
        }

        DecimalFormat formattedValue = new DecimalFormat("#.00");
        formattedValue.setRoundingMode(RoundingMode.CEILING);

        taxRate = formattedValue.format(taxValue);

        if (oldRateCheckBox.isChecked()) {
          if (taxType.equals("EXCLUSIVE_TAX")) {
            lineAmount = lineAmount + Double.parseDouble(taxRate);
          }
          totalText = String.format(getString(R.string.float2), lineAmount);
          oldTotalView.setText(totalText);
        } else {
          if (taxType.equals("EXCLUSIVE_TAX")) {
            lineAmount = lineAmount + Double.parseDouble(taxRate);
          }
          totalText = String.format(getString(R.string.float2), lineAmount);
          totalView.setText(totalText);
        }
      } else {
        // Example: remainingStock 10 and quantity 12 shows the invalid-quantity error and empties
        // the field, which fires this watcher again with an empty quantity that computes nothing.
        if (qty > qtyStock) {
          if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            quantityInput.setError(getString(R.string.InvalidQuantity_E));
          } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            quantityInput.setError(getString(R.string.InvalidQuantity_A));
          } else {
            return;
          }
          quantityInput.setText("");
        } else {
          quantity = Float.parseFloat(quantityInput.getText().toString());
          submitButton.setEnabled(true);
          submitButton.setVisibility(View.VISIBLE);
          if (oldRateCheckBox.isChecked()) {
            sellingPrice = Double.parseDouble(oldRateInput.getText().toString());
          } else {

            sellingPrice = Double.parseDouble(rate);
          }

          lineAmount = sellingPrice * quantity * 1d;
          taxRate = itemDetails[3];

          taxSlab = Double.parseDouble(taxRate);

          if (taxType.equals("INCLUSIVE_TAX")) {

            taxValue = lineAmount - (100 / (taxSlab + 100)) * lineAmount;
          } else {

            taxValue = lineAmount * taxSlab / 100;
          }

          DecimalFormat formattedValue = new DecimalFormat("#.00");
          formattedValue.setRoundingMode(RoundingMode.CEILING);

          taxRate = formattedValue.format(taxValue);

          if (oldRateCheckBox.isChecked()) {
            if (taxType.equals("EXCLUSIVE_TAX")) {
              lineAmount = lineAmount + Double.parseDouble(taxRate);
            }
            totalText = String.format(getString(R.string.float2), lineAmount);
            oldTotalView.setText(totalText);
          } else {
            if (taxType.equals("EXCLUSIVE_TAX")) {
              lineAmount = lineAmount + Double.parseDouble(taxRate);
            }
            totalText = String.format(getString(R.string.float2), lineAmount);
            totalView.setText(totalText);
          }
        }
      }
    }
  }

  /**
   * Variant used while the old-rate box is ticked. Outside spot mode it computes the line from the
   * old rate into totalText and oldTotalView, and shows the total at the current rate in totalView
   * so both can be compared; with the box unticked, totalView gets the same total as totalText.
   */
  private void recalcRateTotals(String rate, String oldRate) {
    long qty = Long.parseLong(quantityInput.getText().toString());
    float quantity;
    double taxSlab;
    if (spotMode == 1) {
      quantity = Float.parseFloat(quantityInput.getText().toString());
      submitButton.setEnabled(true);
      submitButton.setVisibility(View.VISIBLE);
      if (oldRateCheckBox.isChecked()) {
      }
      sellingPrice = Double.parseDouble(rate);

      lineAmount = sellingPrice * quantity * 1d;
      taxRate = taxRate2;

      taxSlab = Double.parseDouble(taxRate);

      if (taxType.equals("INCLUSIVE_TAX")) {

        taxValue = lineAmount - (100 / (taxSlab + 100)) * lineAmount;
      } else {

        taxValue = lineAmount * taxSlab / 100;
      }
      Timber.d("comparingQty: tax: %f", taxValue);

      DecimalFormat formattedValue = new DecimalFormat("#.00");
      formattedValue.setRoundingMode(RoundingMode.CEILING);

      taxRate = formattedValue.format(taxValue);
      if (oldRateCheckBox.isChecked()) {
        if (taxType.equals("EXCLUSIVE_TAX")) {
          lineAmount = lineAmount + Double.parseDouble(taxRate);
        }

        totalText = String.format(getString(R.string.float2), lineAmount);
        oldTotalView.setText(totalText);
      } else {
        if (taxType.equals("EXCLUSIVE_TAX")) {
          lineAmount = lineAmount + Double.parseDouble(taxRate);
        }

        totalText = String.format(getString(R.string.float2), lineAmount);
        totalView.setText(totalText);
      }
    } else {
      long qtyStock = Long.parseLong(remainingStock);
      String displayTotal;
      if (preferences.getInt(AppConstants.PURCHASE_STOCK_TABLE_VERSION, 0) == 1) {
        quantity = Float.parseFloat(quantityInput.getText().toString());
        submitButton.setEnabled(true);
        submitButton.setVisibility(View.VISIBLE);
        if (oldRateCheckBox.isChecked()) {
          sellingPrice = Double.parseDouble(oldRate);
        } else {

          sellingPrice = Double.parseDouble(rate);
        }

        lineAmount = sellingPrice * quantity * 1d;
        taxRate = itemDetails[3];

        taxSlab = Double.parseDouble(taxRate);

        Timber.d("comparingQty: taxSlab: %f", taxSlab);

        if (taxType.equals("INCLUSIVE_TAX")) {

          taxValue = lineAmount - (100 / (taxSlab + 100)) * lineAmount;
        } else {

          taxValue = lineAmount * taxSlab / 100;
        }
        Timber.d("comparingQty: taxValue: %f", taxValue);

        DecimalFormat formattedValue = new DecimalFormat("#.00");
        formattedValue.setRoundingMode(RoundingMode.CEILING);

        taxRate = formattedValue.format(taxValue);

        if (oldRateCheckBox.isChecked()) {
          // the line total at the current rate, shown next to the old-rate total
          double oldAmount = Double.parseDouble(rate) * quantity * 1d;
          if (taxType.equals("EXCLUSIVE_TAX")) {
            lineAmount = lineAmount + Double.parseDouble(taxRate);
            // Under exclusive tax the current-rate amount gets its own tax at the same slab: rate
            // 10, old rate 8, quantity 5 and slab 5 give 40 + 2.00 = 42.0 for the old rate and 50
            // + 2.50 = 52.5 for the current one.
            oldAmount = oldAmount + Double.parseDouble(formattedValue.format(taxType.equals("INCLUSIVE_TAX")
                ? oldAmount - (100 / (taxSlab + 100)) * oldAmount : taxSlab * oldAmount / 100));
          }

          totalText = String.format(getString(R.string.float2), lineAmount);
          oldTotalView.setText(totalText);
          displayTotal = String.format(getString(R.string.float2), oldAmount);
        } else {
          if (taxType.equals("EXCLUSIVE_TAX")) {
            lineAmount = lineAmount + Double.parseDouble(taxRate);
          }

          totalText = String.format(getString(R.string.float2), lineAmount);
          displayTotal = totalText;
        }
      } else {
        // An over-stock quantity returns here, before the shared totalView update at the end.
        if (qty > qtyStock) {
          if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            quantityInput.setError(getString(R.string.InvalidQuantity_E));
          } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            quantityInput.setError(getString(R.string.InvalidQuantity_A));
          } else {
            return;
          }
          quantityInput.setText("");
          return;
        }
        quantity = Float.parseFloat(quantityInput.getText().toString());
        submitButton.setEnabled(true);
        submitButton.setVisibility(View.VISIBLE);

        if (oldRateCheckBox.isChecked()) {
          sellingPrice = Double.parseDouble(oldRate);
        } else {

          sellingPrice = Double.parseDouble(rate);
        }

        lineAmount = sellingPrice * quantity * 1d;
        taxRate = itemDetails[3];

        taxSlab = Double.parseDouble(taxRate);

        if (taxType.equals("INCLUSIVE_TAX")) {

          taxValue = lineAmount - (100 / (taxSlab + 100)) * lineAmount;
        } else {

          taxValue = lineAmount * taxSlab / 100;
        }

        DecimalFormat formattedValue = new DecimalFormat("#.00");
        formattedValue.setRoundingMode(RoundingMode.CEILING);

        taxRate = formattedValue.format(taxValue);

        if (oldRateCheckBox.isChecked()) {

          double oldAmount = (Double.parseDouble(rate)) * quantity * 1d;

          if (taxType.equals("EXCLUSIVE_TAX")) {
            lineAmount = lineAmount + Double.parseDouble(taxRate);
            oldAmount = oldAmount + Double.parseDouble(taxRate);
          }

          totalText = String.format(getString(R.string.float2), lineAmount);
          oldTotalView.setText(totalText);
          displayTotal = String.format(getString(R.string.float2), oldAmount);
        } else {
          if (taxType.equals("EXCLUSIVE_TAX")) {
            lineAmount = lineAmount + Double.parseDouble(taxRate);
          }

          totalText = String.format(getString(R.string.float2), lineAmount);
          displayTotal = totalText;
        }
      }
      // Reached by both non-spot branches; the spot branch above sets its views itself.
      totalView.setText(displayTotal);
    }
  }

  @Override
  public void afterTextChanged(Editable editable) {

  }

  /**
   * Handles submit and finish. Submit checks, in order, the name or barcode, a non-empty non-zero
   * quantity, a non-empty non-zero rate and, for stock items, the stock limit before storing a
   * line; spot entries are checked for duplicates here, stock items inside addItemToBill.
   */
  @Override
  public void onClick(View view) {

    if (view.getId() == R.id.submit) {

      final String qtyText = quantityInput.getText().toString().trim();
      if (spotBillCheckBox.isChecked()) {
        Timber.d("onClick: submit spot entry checked");
        if (otherNameInput.getText().toString().isEmpty()) {

          if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            otherNameInput.setError("Enter Item Name");
            finishButton.setVisibility(View.GONE);
          } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            otherNameInput.setError(getString(R.string.Selectitemfromlist_A));
            finishButton.setVisibility(View.GONE);
          }
        } else {
          if (quantityInput.getText().toString().isEmpty()) {

            if (preferences.getString("LANGUAGE", "ENGLISH")
                .equals("ENGLISH")) {
              quantityInput.setError(getString(R.string.EnterQuantity_E));
            } else if (preferences.getString("LANGUAGE", "ENGLISH")
                .equals("ARABIC")) {
              quantityInput.setError(getString(R.string.EnterQuantity_A));
            }

          } else {
            // A quantity of 0 is rejected with the same message as an empty one.
            if (Float.parseFloat(qtyText) != 0) {

              if (otherRateInput.getText().toString().equals("0") ||
                      otherRateInput.getText().toString().isEmpty()) {
                if (preferences.getString("LANGUAGE", "ENGLISH")
                    .equals("ENGLISH")) {
                  otherRateInput.setError(getString(R.string.EnterRate_E));
                } else if (preferences.getString("LANGUAGE", "ENGLISH")
                    .equals("ARABIC")) {
                  otherRateInput.setError(getString(R.string.EnterRate_A));
                }

              } else {
                // Spot entries are matched by their free-text name, so the same name cannot be
                // added twice to one bill.
                boolean productExists = dataManager.queryBillItems(
                    DatabaseManager.lastBillNo,
                    otherNameInput.getText().toString()
                ).getCount() > 0;
                if (productExists) {
                  ToastCompat.makeText(this, "No Duplicate Value is Allowed", Toast.LENGTH_SHORT).show();
                } else {

                  // Recalculates before storing, with spotMode 1 and the other rate, so taxRate
                  // and totalText hold this line's tax amount and total; the tax amount is then
                  // halved into two equal shares.
                  recalcTotals(otherRateInput.getText().toString());
                  String unitPackId = dataManager.getUnitId("pc");
                  float sgst = Float.parseFloat(taxRate) / 2;
                  float cgst = Float.parseFloat(taxRate) / 2;

                  // The spot line is stored with the slab taxRate2 chosen in the spinner and the
                  // unit id looked up for pc.
                  dataManager.insertBillItemWithTax(
                      DatabaseManager.lastBillNo,
                      otherNameInput.getText().toString(),
                      quantityInput.getText().toString(),
                      otherRateInput.getText().toString(),
                      totalText, taxRate, "", "UNIT", "",
                      "false", taxRate2, unitPackId, String.valueOf(sgst), String.valueOf(cgst)
                  );

                  quantityInput.setText("");
                  otherRateInput.setText("");
                  oldRateInput.setText("");
                  totalView.setText("");
                  oldTotalView.setText("");
                  finishButton.setEnabled(true);
                  finishButton.setVisibility(View.VISIBLE);
                  oldRateCheckBox.setChecked(false);
                  cancelButton.setEnabled(true);
                  otherNameInput.requestFocus();
                  otherNameInput.setText("");
                  oldRateInput.setError(null);
                  rateInput.setError(null);
                  stockQtyView.setText("");
                  // The rate-editing controls go back to what ENABLE_EDIT_RATE dictates, as in
                  // onCreate.
                  if (preferences.getBoolean("ENABLE_EDIT_RATE", false)) {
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

                  refreshBill();
                }
              }
            } else {

              if (preferences.getString("LANGUAGE", "ENGLISH")
                  .equals("ENGLISH")) {
                quantityInput.setError(getString(R.string.EnterQuantity_E));
              } else if (preferences.getString("LANGUAGE", "ENGLISH")
                  .equals("ARABIC")) {
                quantityInput.setError(getString(R.string.EnterQuantity_A));
              }

            }
          }
        }
      } else {
        Timber.d("onClick: submit spot entry unChecked");
        if (barcodeInput.getText().toString().isEmpty()) {

          if (preferences.getString("LANGUAGE", "ENGLISH")
              .equals("ENGLISH")) {
            barcodeInput.setError(getString(R.string.Selectitemfromlist_E));
            finishButton.setVisibility(View.INVISIBLE);
          } else if (preferences.getString("LANGUAGE", "ENGLISH")
              .equals("ARABIC")) {
            barcodeInput.setError(getString(R.string.Selectitemfromlist_A));
            finishButton.setVisibility(View.INVISIBLE);
          }
        } else {
          // Only an exact listed barcode passes; anything else only shows the error.
          if (!itemNames.contains(barcodeInput.getText().toString())) {
            barcodeInput.setError("invalid");
          } else {
            if (qtyText.isEmpty()) {

              if (preferences.getString("LANGUAGE", "ENGLISH")
                  .equals("ENGLISH")) {
                quantityInput.setError(getString(R.string.EnterQuantity_E));
              } else if (preferences.getString("LANGUAGE", "ENGLISH")
                  .equals("ARABIC")) {
                quantityInput.setError(getString(R.string.EnterQuantity_A));
              }
            } else {
              if (Float.parseFloat(qtyText) != 0) {

                if (rateInput.getText().toString().isEmpty()) {

                  rateInput.setError("Enter rate");
                } else {
                  // Both the quantity and the shown stock must be whole numbers here. The shown
                  // stock is per selected unit, so 50 base units in units of 6 allow a quantity up
                  // to 8.
                  if (Integer.parseInt(quantityInput.getText().toString()) <= Integer.parseInt(
                          stockQtyView.getText().toString())
                          || preferences.getInt(AppConstants.PURCHASE_STOCK_TABLE_VERSION, 0) == 1) {

                    if (oldRateCheckBox.isChecked()) {

                      // A zero rate is flagged only under ENGLISH; with other languages the line
                      // is simply not added.
                      if (Float.parseFloat(oldRateInput.getText().toString()) == 0) {
                        if (preferences.getString("LANGUAGE", "ENGLISH")
                            .equals("ENGLISH")) {
                          oldRateInput.setError(getString(R.string.EnterRate_E));
                        }
                      } else {

                        // The unit label goes in as the first argument and the fixed pack type
                        // UNIT as the third.
                        addItemToBill(unitView.getText().toString(), quantityInput.getText().toString(), "UNIT");
                      }

                    } else {

                      if (Float.parseFloat(rateInput.getText().toString()) == 0) {
                        if (preferences.getString("LANGUAGE", "ENGLISH")
                            .equals("ENGLISH")) {
                          rateInput.setError(getString(R.string.EnterRate_E));
                        }
                      } else {

                        addItemToBill(unitView.getText().toString(), quantityInput.getText().toString(), "UNIT");
                      }
                    }
                  } else {
                    if (preferences.getString("LANGUAGE", "ENGLISH")
                        .equals("ENGLISH")) {
                      quantityInput.setError("plz enter less than stock qty");
                    }
                  }
                }
              } else {

                if (preferences.getString("LANGUAGE", "ENGLISH")
                    .equals("ENGLISH")) {
                  quantityInput.setError(getString(R.string.EnterQuantity_E));
                } else if (preferences.getString("LANGUAGE", "ENGLISH")
                    .equals("ARABIC")) {
                  quantityInput.setError(getString(R.string.EnterQuantity_A));
                }
              }
            }
          }
        }
      }
    }

    // Finish closes the bill, restores the bill number kept at start, and opens PrintBillActivity
    // with the customer and bill details; this screen is not finished, so it stays beneath.
    if (view == finishButton) {

      dataManager.finishBill(DatabaseManager.lastBillNo);
      // The spot flag sent reflects the checkbox when finish is tapped, not whether the bill holds
      // spot lines.
      String isSpotBill = spotBillCheckBox.isChecked() ? "yes" : "no";

      Intent intent = new Intent(this, PrintBillActivity.class);
      AppConstants.currentBillNo = billNum;
      intent.putExtra(getString(R.string.BILL_NUM), "add");
      intent.putExtra("pos", posId);
      intent.putExtra(getString(R.string.SPOT_BILL), isSpotBill);
      intent.putExtra("customer_type", customerType);
      intent.putExtra("mobile_num", mobileNumber);
      intent.putExtra("customer_uuid", customerId);
      intent.putExtra("bill_type", billType);
      intent.putExtra("bill_mode", "add");

      startActivity(intent);
    }
  }

  /**
   * Reads the stock row for an item and barcode; a null cursor is filtered out, so nothing is
   * emitted and the shown stock stays unchanged.
   */
  private void loadStockQty(String itemId, String barcode) {
    disposables.add(
        Observable.just(Optional.ofNullable(dataManager.helper.getStockCursor(itemId, barcode)))
            .subscribeOn(Schedulers.io())
            .filter(Optional::isPresent)
            .map(Optional::get)
            .map(cursor -> parseRemainingStock(cursor))
            .subscribe(qty -> showStockQty(qty), throwable -> logStockError(throwable))
    );
  }

  /**
   * Takes only the first row and closes the cursor in every case. With no row it returns 0 and
   * leaves remainingStock and openStock at their previous values; REMAINING_STOCK must hold an
   * integer string.
   */
  private Integer parseRemainingStock(Cursor cursor) {
    int stock = 0;
    if (cursor.moveToFirst()) {
      remainingStock = cursor.getString(cursor.getColumnIndex("REMAINING_STOCK"));
      openStock = cursor.getString(cursor.getColumnIndex("OPEN_STOCK"));
      stock = Integer.parseInt(remainingStock);
    }
    cursor.close();
    return stock;
  }

  /**
   * Packed items show whole packs: 25 base units with unitFactor 12 shows 2, while lastStock keeps
   * the undivided 25 for later unit changes.
   */
  private void showStockQty(Integer stock) {
    if (isPacked) {
      int qtyStock = stock / unitFactor;
      stockQtyView.setText(String.valueOf(qtyStock));
    } else {
      stockQtyView.setText(String.valueOf(stock));
    }

    lastStock = stock;
  }

  private static void logStockError(Throwable throwable) {
    Timber.e(throwable, "gettingItemQtyFromStockTable: error: ");
  }

  /**
   * parseActivityResult returns null for results that did not come from the scanner, and those go
   * to the superclass; a result with null contents means the scan was cancelled.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
    if (result != null && result.getContents() == null) {
      Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
    } else if (result != null && result.getContents() != null) {
      String barCode = result.getContents();
      // if a prefix is configured, remove it from the bar code
      String scannedVal = dataManager.helper.getBillPrefix();
      // replace removes every occurrence, not only a leading one: prefix AB turns AB12AB into 12.
      if (barCode.contains(scannedVal)) {
        barCode = barCode.replace(scannedVal, "");
      }
      Snackbar.make(findViewById(R.id.root_view), "Scanned: " + barCode, Snackbar.LENGTH_SHORT)
          .show();

      // Only known barcodes are put into the field and loaded, after which focus goes to quantity
      // with the keyboard shown.
      if (itemExists(barCode)) {
        barcodeInput.setSelected(true);
        barcodeInput.setText(barCode);
        loadItemDetails(barCode);
        showKeyboard(quantityInput);
      } else {
        Snackbar.make(
            findViewById(R.id.root_view),
            "Item doesn't exist with scanned barcode",
            Snackbar.LENGTH_SHORT
        ).show();
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Disposing here stops pending Rx results from reaching this screen's views after it is
   * destroyed.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    disposables.dispose();
  }

  /**
   * Reads the first stock row for a barcode and closes the cursor. It sets itemNameText, itemId,
   * unitName and unitId, and returns unit, tax and item id in that order; with no row every entry
   * is null and those fields keep their old values.
   */
  private String[] readItemCursor(Cursor cursor) {
    String[] detail = new String[3];

    if (cursor.moveToFirst()) {
      String itemName = cursor.getString(cursor.getColumnIndex("NAME"));
      String itemId = cursor.getString(cursor.getColumnIndex("ID"));
      String itemUnit = cursor.getString(cursor.getColumnIndex("ITEM_UNIT"));
      String unitId = cursor.getString(cursor.getColumnIndex("ITEM_UNIT_ID"));
      String itemTax = cursor.getString(cursor.getColumnIndex("ITEM_TAX"));
      itemNameText = itemName;
      this.itemId = itemId;
      this.unitName = itemUnit;
      this.unitId = unitId;

      detail[0] = itemUnit;
      detail[1] = itemTax;
      detail[2] = itemId;
    }
    cursor.close();
    return detail;
  }

  /**
   * Applies the barcode's stock details: selects the item's unit in the spinner, starts the stock
   * load and sets the rate to the item's base price. Example: base price 120 with a unit of 12
   * gives unitRate 10 and marks the item packed, while a unit of 1 keeps unitRate 120.
   */
  private void applyItemDetails(String barcode, String[] details) {
    selectedItemId = details[2];
    unitView.setText(details[0]);
    taxView.setText(details[1]);

    // indexOf gives -1 when unitName is not among the loaded unit names.
    unitSpinner.setSelection(unitNames.indexOf(unitName));
    loadStockQty(details[2], barcode);

    // The factor comes from the unitName set by readItemCursor, which ran earlier on this same
    // stream.
    int factor = dataManager.helper.getUnitQuantityByName(unitName);

    double basePrice = dataManager.helper.getItemRate(details[2]);
    unitFactor = factor;
    unitPackQtyView.setText(String.valueOf(factor));
    rateInput.setText(String.valueOf(basePrice));

    if (factor > 1) {
      unitRate = basePrice / factor; // Price per base unit
      isPacked = true;
    } else {
      unitRate = basePrice;
      isPacked = false;
    }

    unitQtyView.setText(unitName);
  }

  /**
   * The barcode text is captured before the stream starts, so a later edit of the field does not
   * change this query. A null cursor is filtered out and nothing is applied.
   */
  @SuppressLint("ServiceCast")
  private void loadItemByBarcode() {
    final String barcode = barcodeInput.getText().toString();
    disposables.add(
        Observable.just(Optional.ofNullable(dataManager.queryStockByBarcode(barcode)))
            .subscribeOn(Schedulers.io())
            .filter(Optional::isPresent)
            .map(Optional::get)
            .map(cursor -> readItemCursor(cursor))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(detail -> applyItemDetails(barcode, detail))
    );
  }

  /**
   * Hides the keyboard of the window that holds the given view.
   */
  private void hideKeyboard(View view) {
    ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
        view.getWindowToken(),
        0
    );
  }

  /**
   * Hides the keyboard before the scanner screen opens.
   */
  private void scanBarcodeClick(IntentIntegrator scanner, View view) {
    hideKeyboard(barcodeInput);
    scanner.initiateScan();
  }

  /**
   * Alternates between hiding and showing the rate card, with the state kept in the array from
   * onCreate; the first click hides it.
   */
  private void toggleRateVisibility(boolean[] isTaxesVisible, Button rateBtn, View view) {
    if (!isTaxesVisible[0]) {
      isTaxesVisible[0] = true;
      rateCard.setVisibility(View.GONE);
      rateBtn.setText("Hide");
    } else {
      isTaxesVisible[0] = false;
      rateCard.setVisibility(View.VISIBLE);
      rateBtn.setText("Show All");
    }
  }

  /**
   * Swaps the shop label for an input prefilled with the current name.
   */
  private void enableNameEdit(View view) {
    editNameButton.setVisibility(View.GONE);
    shopNameText.setVisibility(View.GONE);
    nameInputLayout.setVisibility(View.VISIBLE);
    saveNameButton.setVisibility(View.VISIBLE);
    nameInputField.setText(shopName);
    nameInputField.requestFocus();
  }

  /**
   * Restores the label and saves the typed name, ignoring the name Walkin. The first accepted name
   * inserts a new customer and later ones rename it; customerType becomes new, so cancelling the
   * bill deletes this customer, and the customer id is looked up again as type W.
   */
  private void saveWalkInName(View view) {
    shopNameText.setVisibility(View.VISIBLE);
    nameInputLayout.setVisibility(View.GONE);
    saveNameButton.setVisibility(View.GONE);
    editNameButton.setVisibility(View.VISIBLE);
    String newName = nameInputField.getText().toString().trim();

    if (!newName.equals("Walkin")) {
      if (walkInCount >= 1) {
        updateWalkInName(shopName, newName);
      } else {
        addNewWalkInCustomer(newName);
      }

      customerType = "new";
      walkInCount = walkInCount + 1;

      loadCustomerId("", "W");
    }
  }

  /**
   * Ticking recomputes the line from the old rate into oldTotalView and hides the rate-edit boxes;
   * unticking recomputes totalText from the current rate without updating a view. An empty
   * quantity counts as 1, so old rate 8 gives a line of 8 before tax. Parse failures such as an
   * empty rate field are printed and end the recalculation.
   */
  private void onOldRateToggled(CompoundButton buttonView, boolean isChecked) {
    try {

      if (isChecked) {
        editRateCheckBox.setVisibility(View.GONE);
        oldRateEditCheckBox.setVisibility(View.GONE);
        float quantity;
        if (!quantityInput.getText().toString().isEmpty()) {
          quantity = Float.parseFloat(quantityInput.getText().toString());
        } else {
          quantity = 1;
        }
        submitButton.setEnabled(true);
        submitButton.setVisibility(View.VISIBLE);

        sellingPrice = Double.parseDouble(oldRateInput.getText().toString());

        lineAmount = sellingPrice * quantity * 1d;
        taxRate = itemDetails[3];

        double taxSlab = Double.parseDouble(taxRate);

        if (taxType.equals("INCLUSIVE_TAX")) {

          taxValue = lineAmount - (100 / (taxSlab + 100)) * lineAmount;
        } else {

          taxValue = lineAmount * taxSlab / 100;
        }

        DecimalFormat formattedValue = new DecimalFormat("#.00");
        formattedValue.setRoundingMode(RoundingMode.CEILING);

        taxRate = String.valueOf(formattedValue.format(taxValue));

        if (taxType.equals("EXCLUSIVE_TAX")) {
          lineAmount = lineAmount + Double.parseDouble(taxRate);
        }

        totalText = String.format(getString(R.string.float2), lineAmount);
        oldTotalView.setText(totalText);
      } else {
        float quantity;
        oldRateEditCheckBox.setVisibility(View.GONE);
        editRateCheckBox.setVisibility(View.VISIBLE);
        if (!quantityInput.getText().toString().isEmpty()) {
          quantity = Float.parseFloat(quantityInput.getText().toString());
        } else {
          quantity = 1;
        }
        sellingPrice = Double.parseDouble(rateInput.getText().toString());
        lineAmount = sellingPrice * quantity * 1d;
        taxRate = itemDetails[3];

        double taxSlab = Double.parseDouble(taxRate);

        if (taxType.equals("INCLUSIVE_TAX")) {

          taxValue = lineAmount - (100 / (taxSlab + 100)) * lineAmount;
        } else {

          taxValue = lineAmount * taxSlab / 100;
        }

        DecimalFormat formattedValue = new DecimalFormat("#.00");
        formattedValue.setRoundingMode(RoundingMode.CEILING);

        taxRate = String.valueOf(formattedValue.format(taxValue));

        if (taxType.equals("EXCLUSIVE_TAX")) {
          lineAmount = lineAmount + Double.parseDouble(taxRate);
        }

        totalText = String.format(getString(R.string.float2), lineAmount);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Switches the form between stock items and spot items; spotMode follows the box and is read by
   * the total calculations. Spot mode enables the tax spinner and hides stock, the old-rate box
   * and the rate card.
   */
  private void onSpotBillToggled(View view) {
    if (spotBillCheckBox.isChecked()) {
      // spot entry

      taxSpinner.setEnabled(true);
      spotMode = 1;
      regularEntryLayout.setVisibility(View.GONE);
      otherNameLayout.setVisibility(View.VISIBLE);
      oldRateCheckBox.setVisibility(View.GONE);

      rateCard.setVisibility(View.GONE);
      otherRateLayout.setVisibility(View.VISIBLE);
      otherTaxLayout.setVisibility(View.VISIBLE);
      stockQtyLayout.setVisibility(View.GONE);

    } else {

      // existing item view
      spotMode = 0;
      stockQtyLayout.setVisibility(View.VISIBLE);
      otherRateLayout.setVisibility(View.GONE);
      oldRateCheckBox.setVisibility(View.VISIBLE);
      regularEntryLayout.setVisibility(View.VISIBLE);
      otherTaxLayout.setVisibility(View.GONE);
      otherNameLayout.setVisibility(View.GONE);
      rateCard.setVisibility(View.VISIBLE);
    }
  }

  /**
   * The condition groups as (event present and Enter) or Done. Returning false lets the keyboard's
   * own action still run after the submit tap.
   */
  private boolean onQtyEditorAction(TextView v, int actionId, KeyEvent event) {
    if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
        || (actionId == EditorInfo.IME_ACTION_DONE)) {
      submitButton.performClick();
    }
    return false;
  }

  /**
   * Same rule as the quantity field: Enter or Done taps submit, and false is returned.
   */
  private boolean onRateEditorAction(TextView v, int actionId, KeyEvent event) {
    if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
        || (actionId == EditorInfo.IME_ACTION_DONE)) {
      submitButton.performClick();
    }
    return false;
  }

  /**
   * Same rule again for the spot rate field.
   */
  private boolean onOtherRateEditorAction(TextView v, int actionId, KeyEvent event) {

    if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
        || (actionId == EditorInfo.IME_ACTION_DONE)) {
      submitButton.performClick();
    }
    return false;
  }

  /**
   * The chosen suggestion is barcode text, which loadItemDetails uses as its lookup key.
   */
  private void onBarcodeItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    Timber.d("onItemClick: itemName: %s", barcodeInput.getText().toString());
    String itemName = adapterView.getItemAtPosition(i).toString();
    loadItemDetails(itemName);
  }

  /**
   * Unticking locks the old rate and restores the sold rate loaded by SoldRateLoader, dropping any
   * typed value.
   */
  private void onOldRateEditToggle(View v) {
    if (oldRateEditCheckBox.isChecked()) {
      oldRateInput.setEnabled(true);
    } else {
      oldRateInput.setEnabled(false);
      oldRateInput.setText(oldSoldRate);
    }
  }

  /**
   * Unticking locks the rate and restores defaultRate from ItemDetailLoader, dropping any typed
   * value.
   */
  private void onEditRateToggle(View v) {
    if (editRateCheckBox.isChecked()) {
      rateInput.setEnabled(true);
    } else {
      rateInput.setEnabled(false);
      rateInput.setText(defaultRate);
    }
  }

  /**
   * Deletes the bill's items in either case; when customerType is anything other than old, the
   * customer in customerId is deleted as well, and then the screen closes.
   */
  private void confirmCancelBill(AlertDialog alertDialog, View v) {
    Timber.d("openingOfAlert_CancelBill: billNum: %s", AppConstants.currentBillNo);

    if (customerType.equals("old")) {

      deleteBillItems(AppConstants.currentBillNo);
    } else {

      deleteBillItems(AppConstants.currentBillNo);

      if (dataManager.helper.deleteCustomer(customerId)) {
        Timber.d("onClick: deletion success");
      }
    }

    alertDialog.dismiss();
    finish();
  }

  /**
   * Closes the prompt and keeps the bill.
   */
  private static void dismissDialog(AlertDialog alertDialog, View v) {
    alertDialog.dismiss();
  }

  /**
   * Reads every row of the given bill and deletes each by its BILL_AUTO_ITEM_ID, then deletes the
   * bill record for DatabaseManager.lastBillNo. The row arrays are overwritten as a side effect,
   * and any exception is logged and skips the remaining steps.
   */
  private void deleteBillItems(final String billNum) {
    Cursor cursor = dataManager.reportStore.getBillItemsCursor(billNum);
    try {
      if (cursor != null && cursor.getCount() > 0) {
        Timber.d("deleteBill: if");

        detailList.clear();

        taxAmounts = new String[cursor.getCount()];
        billNames = new String[cursor.getCount()];
        rates = new String[cursor.getCount()];
        quantities = new String[cursor.getCount()];
        totals = new String[cursor.getCount()];
        billTotalQtys =
            new String[cursor.getCount()];
        billIds = new String[cursor.getCount()];

        itemTaxes = new String[cursor.getCount()];
        int m = 0;
        // A fresh cursor sits before the first row, so moveToNext visits every row starting with
        // the first.
        while (cursor.moveToNext()) {
          taxAmounts[m] = cursor.getString(cursor.getColumnIndex("TAX_AMOUNT"));
          rates[m] = cursor.getString(cursor.getColumnIndex("RATE"));

          quantities[m] = cursor.getString(cursor.getColumnIndex("QUANTITY"));
          totals[m] = cursor.getString(cursor.getColumnIndex("TOTAL"));
          billTotalQtys[m] = cursor.getString(cursor.getColumnIndex("BILL_TOTQ"));

          billIds[m] = cursor.getString(cursor.getColumnIndex("BILL_AUTO_ITEM_ID"));
          boolean isBillItemDeleted = dataManager.reportStore.deleteBillItems(billIds[m]);

          Timber.d("deleteBill: deleted: %b", isBillItemDeleted);
          m++;
        }
        cursor.close();
      }
      dataManager.deleteBill(DatabaseManager.lastBillNo);
    } catch (Exception e) {
      Timber.e(e, "deleteBill: error: ");
    }
  }

  /**
   * Runs from SoldRateLoader's background step. The item id comes from the barcode field and the
   * customer UUID from the shop label with billMode; findSoldRate's result is returned as is, and
   * SoldRateLoader treats null as no sold rate.
   */
  private String getSoldRate(String otherName) {

    itemCode = dataManager.helper.getItemIdByBarcode(barcodeInput.getText().toString()
                                                .trim());

    if (shopNameText.getText()
                    .toString()
                    .trim()
                    .equals("Walkin")) {
      billMode = "W";
    }

    customerLookupKey = dataManager.helper.getCustomerUuid(
        shopNameText.getText()
                    .toString()
                    .trim(),
        billMode
    );
    return dataManager.findSoldRate(customerLookupKey, itemCode);
  }

  /**
   * Looks up the customer UUID by name and type and stores it in customerId on the main thread.
   * readBillRows also overwrites customerId from each bill row, and the value is sent to
   * PrintBillActivity and used by the cancel step.
   */
  @SuppressLint("CheckResult")
  private void loadCustomerId(String shopName, String type) {
    disposables.add(
        Observable.just(Optional.of(dataManager.helper.getCustomerUuid(shopName, type)))
            .subscribeOn(Schedulers.io())
            .filter(Optional::isPresent)
            .map(Optional::get)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::setCustomerId, throwable -> logCustomerIdError(throwable))
    );
  }

  /**
   * Builds the edit and delete dialog for tapped row i, prefilled from the row's own views. The
   * row's spot value decides how the stored line is found: 0 means a stock item matched by item id
   * and barcodes[i], any other value a spot item matched by its name. Edit makes the fields
   * editable and reveals the save button btAdd.
   */
  private void showEditRowDialog(AdapterView<?> adapterView, View view, int i, long l) {
    @SuppressLint("InflateParams") final View dialogView = LayoutInflater.from(this).inflate(
        R.layout.edit_delet_purchased_item,
        null
    );

    TextView itemTextView = view.findViewById(R.id.item_name);
    TextView rateTextView = view.findViewById(R.id.item_rate);
    TextView qtyTextView = view.findViewById(R.id.item_qty);
    TextView totalTextView = view.findViewById(R.id.total);
    TextView itemidTextView = view.findViewById(R.id.bill_item_ID);
    TextView spotbillNoText = view.findViewById(R.id.spotbillvalue);
    Integer.parseInt(spotbillNoText.getText().toString());

    itemNameInput = dialogView.findViewById(R.id.etItem_Name);
    buyingPriceInput = dialogView.findViewById(R.id.et_BPrice);
    sellingPriceInput = dialogView.findViewById(R.id.et_SPrice);
    sellingPriceInput.setVisibility(View.GONE);
    editQtyInput = dialogView.findViewById(R.id.et_qty);
    rowTotalView = dialogView.findViewById(R.id.tv_total);
    deleteRowButton = dialogView.findViewById(R.id.btDelete);
    editRowButton = dialogView.findViewById(R.id.btEdit);
    addRowButton = dialogView.findViewById(R.id.btAdd);
    addRowButton.setVisibility(View.GONE);
    cancelRowButton = dialogView.findViewById(R.id.btCancel);
    billNoView = dialogView.findViewById(R.id.tv_Bill_No);
    salesLabel = dialogView.findViewById(R.id.txt_sales);
    salesLabel.setVisibility(View.GONE);
    salesLayout = dialogView.findViewById(R.id.llSales);
    salesLayout.setVisibility(View.GONE);

    itemNameInput.setText(itemTextView.getText().toString());
    buyingPriceInput.setText(rateTextView.getText().toString());
    editQtyInput.setText(qtyTextView.getText().toString());
    rowTotalView.setText(totalTextView.getText().toString());
    billNoView.setText(itemidTextView.getText().toString());

    billNoLabel = dialogView.findViewById(R.id.txtBillNo);
    itemNameHeader = dialogView.findViewById(R.id.txtItem_Name);
    buyingPriceLabel = dialogView.findViewById(R.id.txtBuyingPrice);
    qtyLabel = dialogView.findViewById(R.id.txtQty);
    dialogTotalLabel = dialogView.findViewById(R.id.txtTotal);

    editDialogBuilder = new AlertDialog.Builder(this);

    editQtyInput.setFilters(CharacterInputFilters.leadingZeroFilter());
    sellingPriceInput.setFilters(CharacterInputFilters.decimalPointFilter());
    buyingPriceInput.setFilters(CharacterInputFilters.decimalPointFilter());
    if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
      billNoLabel.setText(R.string.BillNo_E);
      itemNameHeader.setText(R.string.ItemName_English);
      buyingPriceLabel.setText(R.string.SellinggPrice_E);
      qtyLabel.setText(R.string.QuantityEnglish);
      dialogTotalLabel.setText(R.string.TotalE);
      deleteRowButton.setText(R.string.Delete_english);
      editRowButton.setText(R.string.Edit_english);
      addRowButton.setText(R.string.Add_English);
      cancelRowButton.setText(R.string.CancelEnglish);
      editDialogBuilder.setTitle(R.string.UpdatingPurchaseData_E);
    } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
      billNoLabel.setText(R.string.BillNo_A);
      itemNameHeader.setText(R.string.ItemName_Arabic);
      buyingPriceLabel.setText(R.string.SellinggPrice_A);
      qtyLabel.setText(R.string.QuantityArabic);
      dialogTotalLabel.setText(R.string.TotalA);
      deleteRowButton.setText(R.string.Delete_Arabic);
      editRowButton.setText(R.string.Edit_arabic);
      addRowButton.setText(R.string.Add_arabic);
      cancelRowButton.setText(R.string.CancelArabic);
      editDialogBuilder.setTitle(R.string.UpdatingPurchaseData_A);
    }

    // The dialog's content comes from editDialog.setView; create has already run, so the builder's
    // setView affects only dialogs it creates later.
    editDialog = editDialogBuilder.create();

    editDialogBuilder.setView(dialogView);
    editDialog.setView(dialogView);

    deleteRowButton.setOnClickListener(view1 -> deleteRow(spotbillNoText, i, view1));

    editRowButton.setOnClickListener(view1 -> editRow(spotbillNoText, i, view1));

    cancelRowButton.setOnClickListener(view1 -> dismissEditDialog(view1));

    addRowButton.setOnClickListener(view1 -> saveRowEdit(i, spotbillNoText, view1));

    editDialog.show();
  }

  /**
   * Removes the line from the database and from detailList, then reloads. For stock items
   * itemDetails is replaced by getStockByItemName for the row's name, which changes the array the
   * entry form reads. Finish is hidden once no rows remain, so a new line is needed before
   * finishing.
   */
  private void deleteRow(TextView spotbillNoText, int i, View view) {
    actionMode = "DELETE";

    if (spotbillNoText.getText().toString().equals("0")) {
      itemDetails = dataManager.helper.getStockByItemName(itemNameInput.getText().toString());

      dataManager.deleteBillItem(
          billNoView.getText().toString(),
          itemDetails[2],
          barcodes[i]
      );
    } else {

      dataManager.deleteBillItemByOtherName(
          billNoView.getText().toString(),
          itemNameInput.getText().toString()
      );
    }
    // With a single row, position 0 is removed whatever i is.
    if (detailList.size() == 1) {
      detailList.remove(0);
    } else {
      detailList.remove(i);
    }

    Timber.d("onClick: items: %s", detailList.toString());

    itemNameInput.setText("");
    buyingPriceInput.setText("");
    editQtyInput.setText("");
    rowTotalView.setText("");
    billNoView.setText("");

    refreshBill();

    billRowAdapter.notifyDataSetChanged();
    billListView.setAdapter(billRowAdapter);
    editDialog.dismiss();
    if (detailList != null && detailList.size() == 0) {
      finishButton.setVisibility(View.GONE);
    }
  }

  /**
   * Makes price and quantity editable and attaches watchers that recompute the row total as either
   * changes, leaving the tax amount in taxRate and, for stock rows, the item id in itemDetails for
   * saveRowEdit.
   */
  private void editRow(
      TextView spotbillNoText, int i, View view
  ) {
    actionMode = "EDIT";
    addRowButton.setVisibility(View.VISIBLE);
    buyingPriceInput.setEnabled(true);
    editQtyInput.setEnabled(true);

    buyingPriceInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (buyingPriceInput.getText().toString().isEmpty()) {
          if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            buyingPriceInput.setError(getString(R.string.EnterSellingprice_E));
          } else if (preferences.getString("LANGUAGE", "ENGLISH")
              .equals("ARABIC")) {
            buyingPriceInput.setError(getString(R.string.EnterSellingprice_A));
          }
        } else {
          // A zero price shows the price error instead of a total.
          if (Float.parseFloat(buyingPriceInput.getText().toString().trim()) != 0) {

            double sellingAmount = Double.parseDouble(buyingPriceInput.getText().toString());

            // editedQuantity keeps the quantity as a decimal string, so 3 becomes 3.0.
            double editedQuantityUnits =
                1 * Double.parseDouble(editQtyInput.getText().toString());
            editedQuantity = String.valueOf(editedQuantityUnits);
            lineAmount = sellingAmount * editedQuantityUnits;

            if (spotbillNoText.getText().toString().equals("0")) {
              Timber.d("onTextChanged: sellPrice: isSpotItem: true");
              itemDetails = dataManager.helper.getStockByItemName(itemNameInput.getText().toString());

              // The slab is read from the stored bill line rather than the item, so an edit keeps
              // the slab the line was saved with.
              taxRate = dataManager.getBillItemTaxSlab(
                  billNoView.getText().toString(),
                  itemDetails[2],
                  barcodes[i]
              );
            } else {
              Timber.d("onTextChanged: sellPrice: isSpotItem: false");

              taxRate = dataManager.getBillItemTaxSlab(
                  billNoView.getText().toString(),
                  itemNameInput.getText().toString()
              );
            }

            double taxSlab = Double.parseDouble(taxRate);

            if (taxType.equals("INCLUSIVE_TAX")) {
              // Same tax rule as the entry form, applied to the edited price and quantity.
              taxValue = lineAmount - ((lineAmount * (100 / (taxSlab + 100))));
            } else {
              taxValue = (lineAmount * taxSlab) / 100;
            }

            DecimalFormat formattedValue = new DecimalFormat("#.00");
            formattedValue.setRoundingMode(RoundingMode.CEILING);

            taxRate = formattedValue.format(taxValue);

            if (taxType.equals("EXCLUSIVE_TAX")) {
              lineAmount = lineAmount + Double.parseDouble(taxRate);
            }
            String rowTotal = String.format(getString(R.string.float2), lineAmount);
            rowTotalView.setText(rowTotal);
          } else {
            if (preferences.getString("LANGUAGE", "ENGLISH")
                .equals("ENGLISH")) {
              buyingPriceInput.setError(getString(R.string.EnterSellingprice_E));
            } else if (preferences.getString("LANGUAGE", "ENGLISH")
                .equals("ARABIC")) {
              buyingPriceInput.setError(getString(R.string.EnterSellingprice_A));
            }
          }
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    editQtyInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (editQtyInput.getText().toString().isEmpty()) {
          if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            editQtyInput.setError(getString(R.string.EnterQuantity_E));
          } else if (preferences.getString("LANGUAGE", "ENGLISH")
              .equals("ARABIC")) {
            editQtyInput.setError(getString(R.string.EnterQuantity_A));
          }
        } else {
          // The quantity must be a whole number here, and 0 shows the quantity error.
          if (Integer.parseInt(editQtyInput.getText().toString().trim()) != 0) {

            double sellingAmount = Double.parseDouble(buyingPriceInput.getText().toString());
            double editedQuantityUnits =
                1 * Double.parseDouble(editQtyInput.getText().toString());
            editedQuantity = String.valueOf(editedQuantityUnits);
            lineAmount = sellingAmount * editedQuantityUnits;

            if (spotbillNoText.getText().toString().equals("0")) {
              Timber.d("onTextChanged: sellPrice: isSpotItem: true");
              itemDetails = dataManager.helper.getStockByItemName(itemNameInput.getText().toString());

              taxRate = dataManager.getBillItemTaxSlab(
                  billNoView.getText().toString(),
                  itemDetails[2],
                  barcodes[i]
              );
            } else {
              Timber.d("onTextChanged: sellPrice: isSpotItem: false");
              taxRate = dataManager.getBillItemTaxSlab(
                  billNoView.getText().toString(),
                  itemNameInput.getText().toString()
              );
            }

            double taxSlab = Double.parseDouble(taxRate);

            if (taxType.equals("INCLUSIVE_TAX")) {
              taxValue = lineAmount - ((lineAmount * (100 / (taxSlab + 100))));
            } else {
              taxValue = (lineAmount * taxSlab) / 100;
            }

            DecimalFormat northAmericanFormatAmount = new DecimalFormat("#.00");
            northAmericanFormatAmount.setRoundingMode(RoundingMode.CEILING);

            taxRate = northAmericanFormatAmount.format(taxValue);

            if (taxType.equals("EXCLUSIVE_TAX")) {
              lineAmount = lineAmount + Double.parseDouble(taxRate);
            }

            String rowTotal = String.format(getString(R.string.float2), lineAmount);
            rowTotalView.setText(rowTotal);

          } else {
            if (preferences.getString("LANGUAGE", "ENGLISH")
                .equals("ENGLISH")) {
              editQtyInput.setError(getString(R.string.EnterQuantity_E));
            } else if (preferences.getString("LANGUAGE", "ENGLISH")
                .equals("ARABIC")) {
              editQtyInput.setError(getString(R.string.EnterQuantity_A));
            }
          }
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
  }

  /**
   * Closes the dialog without saving.
   */
  private void dismissEditDialog(View view1) {
    editDialog.dismiss();
  }

  /**
   * Saves only after Edit was tapped; in DELETE mode it just closes the dialog. It checks price
   * and quantity, then the stock limit, and updates the stored line with the new rate, quantity,
   * row total and the tax amount in taxRate.
   */
  private void saveRowEdit(int i, TextView spotbillNoText, View view) {
    if (!actionMode.equals("DELETE")) {
      if (!actionMode.equals("EDIT")) {
        return;
      }

      // Stock for the row's own item and barcode, found by list position i.
      int resultStock = dataManager.reportStore.getRemainingStock(itemIds[i], barcodes[i]);

      // IS_PACKAGE and PACK_QTY must hold integer strings.
      boolean isPackage = Integer.parseInt(packageFlags[i]) == 1;
      int packQty = Integer.parseInt(packQuantities[i]);
      // stock is kept in base units; convert it to packs for packaged items
      if (isPackage) {
        resultStock = resultStock / packQty;
      }

      if (buyingPriceInput.getText()
                          .toString()
                          .isEmpty()) {
        if (preferences.getString("LANGUAGE", "ENGLISH")
                       .equals("ENGLISH")) {
          buyingPriceInput.setError(getString(R.string.EnterBuyingPrice_E));
        } else if (preferences.getString("LANGUAGE", "ENGLISH")
                              .equals("ARABIC")) {
          buyingPriceInput.setError(getString(R.string.EnterBuyingPrice_A));
        }
        return;
      } else if (Float.parseFloat(buyingPriceInput.getText()
                                                  .toString()
                                                  .trim()) == 0) {
        if (preferences.getString("LANGUAGE", "ENGLISH")
                       .equals("ENGLISH")) {
          buyingPriceInput.setError(getString(R.string.EnterBuyingPrice_E));
        } else if (preferences.getString("LANGUAGE", "ENGLISH")
                              .equals("ARABIC")) {
          buyingPriceInput.setError(getString(R.string.EnterBuyingPrice_A));
        }
        return;
      } else if (editQtyInput.getText()
                             .toString()
                             .isEmpty()) {
        if (preferences.getString("LANGUAGE", "ENGLISH")
                       .equals("ENGLISH")) {
          editQtyInput.setError(getString(R.string.EnterQty_E));
        } else if (preferences.getString("LANGUAGE", "ENGLISH")
                              .equals("ARABIC")) {
          editQtyInput.setError(getString(R.string.EnterQty_A));
        }
        return;
      } else if (Integer.parseInt(editQtyInput.getText()
                                              .toString()
                                              .trim()) == 0) {
        if (preferences.getString("LANGUAGE", "ENGLISH")
                       .equals("ENGLISH")) {
          editQtyInput.setError(getString(R.string.EnterQuantity_E));
        } else if (preferences.getString("LANGUAGE", "ENGLISH")
                              .equals("ARABIC")) {
          editQtyInput.setError(getString(R.string.EnterQuantity_A));
        }
        return;
      }

      // Unless stock version is 1, the edited quantity may not exceed stock in the row's unit: 25
      // base units in packs of 12 allow up to 2.
      if (preferences.getInt(AppConstants.PURCHASE_STOCK_TABLE_VERSION, 0) != 1
          && resultStock < Integer.parseInt(editQtyInput.getText()
                                                          .toString()
                                                          .trim())) {
        editQtyInput.setError("Entered qty is more than available stock: " + resultStock);
        return;
      }

      editQtyInput.setError(null);

      Timber.d("onClickItem: tax: %s", taxRate);

      // Stock rows are updated by item id and barcode, spot rows by their name; itemDetails[2] is
      // the id the dialog's watchers looked up for this row.
      if (spotbillNoText.getText()
                        .toString()
                        .equals("0")) {
        dataManager.updateBillItemTaxWithBarcode(
            billNoView.getText().toString(),
            buyingPriceInput.getText().toString(),
            editQtyInput.getText().toString(),
            rowTotalView.getText().toString(),
            taxRate,
            itemDetails[2],
            barcodes[i]
        );
      } else {
        dataManager.updateBillItem(
            billNoView.getText().toString(),
            buyingPriceInput.getText().toString(),
            editQtyInput.getText().toString(),
            rowTotalView.getText().toString(),
            taxRate,
            itemNameInput.getText().toString()
        );
      }

      refreshBill();
    }
    editDialog.dismiss();
  }

  /**
   * The id returned by insertCustomer becomes the bill's customer UUID; shopName takes the new
   * name first so refreshShopLabel shows it.
   */
  private void onWalkInCreated(String name, String id) {
    shopName = name;
    updateBillUuid(AppConstants.currentBillNo, id);
  }

  private static void logAddWalkInError(Throwable throwable) {
    Timber.e(throwable, "addNewWalkIn: error: ");
  }

  /**
   * Success handler for loadCustomerId.
   */
  private void setCustomerId(String id) {
    customerId = id;
  }

  private static void logCustomerIdError(Throwable throwable) {
    Timber.e(throwable, "getCustomerId: error");
  }

  /**
   * Turns the bill cursor into row maps appended to detailList and returns that same list. The
   * column arrays are reallocated to the row count so index j lines up with list position j. A row
   * with an empty or null ITEM_ID is a spot row shown by BILL_ITEM_OTHER_NAME; other rows show the
   * item's name. customerId is reset from each row, so the last row's value remains, and the
   * cursor is closed.
   */
  private ArrayList readBillRows(Cursor cursor) {
    billNames = new String[cursor.getCount()];
    rates = new String[cursor.getCount()];
    quantities = new String[cursor.getCount()];
    totals = new String[cursor.getCount()];

    barcodes = new String[cursor.getCount()];

    billTotalQtys = new String[cursor.getCount()];
    billIds = new String[cursor.getCount()];
    itemIds = new String[cursor.getCount()];
    packageFlags = new String[cursor.getCount()];
    packQuantities = new String[cursor.getCount()];
    int j = 0;
    while (cursor.moveToNext()) {
      customerId = cursor.getString(cursor.getColumnIndex("CUSTOMER_ID"));
      itemIds[j] = cursor.getString(cursor.getColumnIndex("ITEM_ID"));
      rates[j] = cursor.getString(cursor.getColumnIndex("RATE"));

      quantities[j] = cursor.getString(cursor.getColumnIndex("QUANTITY"));
      totals[j] = cursor.getString(cursor.getColumnIndex("TOTAL"));
      billTotalQtys[j] = cursor.getString(cursor.getColumnIndex("BILL_TOTQ"));

      barcodes[j] = cursor.getString(cursor.getColumnIndex("BARCODE"));
      packageFlags[j] = cursor.getString(cursor.getColumnIndex("IS_PACKAGE"));
      packQuantities[j] = cursor.getString(cursor.getColumnIndex("PACK_QTY"));
      billIds[j] = cursor.getString(cursor.getColumnIndex("BILL_NO"));

      if (itemIds[j] == null || itemIds[j].isEmpty() || itemIds[j].equals("")) {

        itemDisplayName = cursor.getString(cursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
        spotFlag = 1;
      } else {
        spotFlag = 0;
        itemDisplayName = dataManager.helper.getItemName(itemIds[j]);
      }

      HashMap<String, String> map = new HashMap<>();
      map.put("bill_id", billIds[j]);
      map.put("item", itemDisplayName);
      map.put("qty", quantities[j]);
      map.put("rate", rates[j]);
      map.put("total", totals[j]);
      // sl_no counts from 1, so the third row gets 3.
      map.put("sl_no", String.valueOf(j + 1));
      map.put("spot", String.valueOf(spotFlag));

      detailList.add(map);
      j++;
    }
    cursor.close();
    return detailList;
  }

  /**
   * Replaces the adapter's contents with detailList and redraws the list.
   */
  private void refreshBillList() {
    billRowAdapter.clear();
    billRowAdapter.addAll(detailList);
    billRowAdapter.notifyDataSetChanged();
  }

  /**
   * Reads the bill totals from the database: billTotals[0] is the gross total and billTotals[1]
   * the tax, shown as stored. Taxable is gross minus tax and net is tax plus taxable, both rounded
   * up to two decimals; 105.00 and 5.00 show taxable 100.00 and net 105.00.
   */
  private void updateTotals(ArrayList list) {
    float newTotal, netAmount;
    billListView.setVisibility(View.VISIBLE);
    if (list.isEmpty()) {
      vatView.setText("0.0");
      billTotalView.setText("0.0");
      netAmountView.setText("0.0");
    }

    String[] billTotals =
        dataManager.reportStore.getBillTotals(DatabaseManager.lastBillNo);

    vatView.setText(billTotals[1]);
    // If either total is null the taxable amount is 0, which the pattern writes as .00.
    newTotal =
        billTotals[0] != null && billTotals[1] != null ? (Float.parseFloat(billTotals[0]) -
                                                              Float.parseFloat(
                                                                  billTotals[1])) : 0;
    DecimalFormat northAmericanFormatAmount = new DecimalFormat("#.00");
    northAmericanFormatAmount.setRoundingMode(RoundingMode.CEILING);
    billTotalView.setText(northAmericanFormatAmount.format(newTotal));

    // Net is computed from the texts just shown, so it uses the rounded taxable value rather than
    // the raw float.
    netAmount = !vatView.getText()
                        .toString()
                        .trim()
                        .isEmpty() && !billTotalView.getText()
                                                    .toString()
                                                    .isEmpty() ? Float.parseFloat(
        vatView.getText()
               .toString()) + Float.parseFloat(billTotalView.getText().toString()) : 0.0f;
    netAmountView.setText(northAmericanFormatAmount.format(netAmount));
    Timber.d("detaillist: %s", String.valueOf(detailList));
    // The adapter is refilled on the UI thread once the totals are set.
    runOnUiThread(this::refreshBillList);
  }

  /**
   * Reloads the rows and totals for DatabaseManager.lastBillNo; detailList is cleared first
   * because readBillRows appends to it. The cursor is fetched on the calling thread, rows are read
   * on the io scheduler and updateTotals runs on the main thread. A null cursor emits nothing, so
   * the zeroed amounts below remain.
   */
  @SuppressLint("CheckResult")
  public void refreshBill() {
    Timber.d("show: billNum: %s", DatabaseManager.lastBillNo);
    detailList.clear();

    disposables.add(
        Observable.just(Optional.ofNullable(dataManager.reportStore.getBillItemsCursor(DatabaseManager.lastBillNo)))
            .subscribeOn(Schedulers.io())
            .filter(Optional::isPresent)
            .map(Optional::get)
            .map(cursor -> readBillRows(cursor))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::updateTotals, throwable -> logShowError(throwable))
    );

    // If there are no bill details, reset the bill amount views
    if (detailList.isEmpty()) {
      vatView.setText("0.0");
      billTotalView.setText("0.0");
      netAmountView.setText("0.0");
    }
  }

  /**
   * Looks up the item for the chosen barcode with findStockWithItem in the background and, on the
   * main thread, fills itemDetails, defaultRate, the rate field, the item name and the cost code,
   * then moves focus to quantity. The activity is held only through a WeakReference, so the task
   * alone does not keep it reachable.
   */
  private static class ItemDetailLoader extends AsyncTask<String, Void, String[]> {
    private final WeakReference<AddBarcodeItemsToBill> billRef;

    public ItemDetailLoader(AddBarcodeItemsToBill activity) {
      billRef = new WeakReference<>(activity);
    }

    @Override
    protected String[] doInBackground(String... values) {
      Timber.d("doInBackground: itemName: %s", Arrays.toString(values));
      return billRef.get().dataManager.findStockWithItem(values[0]);
    }

    @Override
    protected void onPostExecute(String[] items) {
      super.onPostExecute(items);
      Timber.d("onPostExecute: itemDetail: %s", Arrays.toString(items));
      billRef.get().itemDetails = items;
      final int rateIndex = 1;

      // defaultRate keeps the loaded rate for onEditRateToggle to restore; a rate of 0 or less is
      // kept as the default but not written into the field.
      billRef.get().defaultRate = billRef.get().itemDetails[rateIndex];
      float rate = Float.parseFloat(billRef.get().itemDetails[rateIndex]);
      if (rate > 0) {
        billRef.get().rateInput.setText(String.valueOf(rate));
      }

      billRef.get().selectedItemName.setVisibility(View.VISIBLE);
      billRef.get().selectedItemName.setText(billRef.get().itemDetails[4]);
      billRef.get().costCodeView.setText(billRef.get().itemDetails[5]);
      billRef.get().costCodeLayout.setVisibility(View.VISIBLE);

      // Move to quantity field
      billRef.get().quantityInput.requestFocus();
      billRef.get().inputMethodManager.showSoftInput(
          billRef.get().quantityInput,
          InputMethodManager.SHOW_IMPLICIT
      );
    }
  }

  /**
   * Fetches the rate last sold to this customer for the item through getSoldRate. A null result
   * shows 0 with a no sold rate toast; in both cases oldSoldRate keeps the value for
   * onOldRateEditToggle to restore.
   */
  private static class SoldRateLoader extends AsyncTask<String, Void, String> {
    private final WeakReference<AddBarcodeItemsToBill> billRef;

    public SoldRateLoader(AddBarcodeItemsToBill activity) {
      billRef = new WeakReference<>(activity);
    }

    @Override
    protected String doInBackground(String... type) {
      return billRef.get().getSoldRate(type[0]);
    }

    @Override
    protected void onPostExecute(String rate) {
      super.onPostExecute(rate);
      if (rate == null) {
        billRef.get().oldRateInput.setText("0");
        billRef.get().oldSoldRate = "0";
        ToastCompat.makeText(billRef.get(), "no sold rate", Toast.LENGTH_SHORT).show();
      } else {
        billRef.get().oldRateInput.setText(rate);
        billRef.get().oldSoldRate = rate;
      }
    }
  }

  /**
   * Loads the barcode list off the main thread and makes it the suggestion source of the barcode
   * field.
   */
  private static class ItemNamesLoader extends AsyncTask<Void, Void, List<String>> {
    private final WeakReference<AddBarcodeItemsToBill> billRef;

    public ItemNamesLoader(AddBarcodeItemsToBill activity) {
      billRef = new WeakReference<>(activity);
    }

    @Override
    protected List<String> doInBackground(Void... voids) {
      return billRef.get().loadItemNames();
    }

    @Override
    protected void onPostExecute(List<String> names) {
      super.onPostExecute(names);
      // Barcodes are sorted as numbers, so "100", "9", "10" become 9, 10, 100 rather than the text
      // order "10", "100", "9". Every barcode must parse as a long or this step throws. Leading
      // zeros are lost, so "007" is offered as "7".
      billRef.get().adapter.addAll(
          names.stream()
              .map(Long::valueOf)
              .sorted()
              .map(String::valueOf)
              .collect(Collectors.toList())
      );
      // The adapter is attached after it has been filled, so the field offers the full sorted list
      // from its first suggestion.
      billRef.get().barcodeInput.setAdapter(billRef.get().adapter);
    }
  }
}
