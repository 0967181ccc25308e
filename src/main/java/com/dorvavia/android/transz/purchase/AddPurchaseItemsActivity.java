/*
 * Runs a purchase-entry screen: a non-cancellable dialog picks a supplier and invoice number and
 * creates a bill whose key goes into DatabaseManager.currentKey, after which items are priced and
 * inserted as rows of that bill. Choosing an item runs an RxJava chain that fills the tax, unit
 * and pack fields. Submitting validates the inputs and calls addItemToBill, and refreshBillItems
 * rebuilds the list and totals from the database. Tapping a row opens an edit/delete dialog,
 * Finish saves the VAT and opens the print screen, and Back offers to delete the whole bill.
 * Widget fields are reassigned whenever a dialog is inflated, so the latest dialog owns them.
 */
package com.dorvavia.android.transz.purchase;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import adapters.StringListAdapter;

import app.db.DatabaseManager;

import timber.log.Timber;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.schedulers.Schedulers;

import app.sync.AppConstants;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import app.util.CharacterInputFilters;
import app.util.EncryptedPreferencesKt;

import com.dorvavia.android.transz.R;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * The activity is its own click, long-click and touch listener, so one instance handles the
 * quantity buttons: a long press starts auto-repeat and a touch release stops it. It is also the
 * item-click listener of the item search field.
 */
@SuppressLint("Range")
public class AddPurchaseItemsActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        View.OnLongClickListener, View.OnTouchListener {


    /**
     * Filled by setUnitOptions from the unit query. applyItemDetails looks up an item's unit here
     * by exact string match to choose the dropdown position, and indexOf gives -1 when the name is
     * absent.
     */
    private List<String> unitNames;
    private EditText itemQtyInput;
    private EditText purchaseRateInput;
    /**
     * itemId, itemName, unitName and unitId are written by readItemFromCursor, and unitName and
     * unitId also by the unit dropdown listener. The submit path reads them when it inserts a bill
     * row. actionMode holds "EDIT" or "DELETE", and the edit dialog's Add handlers proceed only on
     * "EDIT".
     */
    private String itemId, taxRate, selectedUnitId, selectedUnit, itemName, supplierId, unitId, lastPurchaseId, unitName,
            actionMode;


    private Spinner unitSpinner;
    private AlertDialog.Builder editDialogBuilder;
    private ArrayAdapter<String> suggestionAdapter;
    private AlertDialog supplierDialog;
    private EditText rateInput, printNameInput;
    private AlertDialog editItemDialog;
    /**
     * Editor for the encrypted preferences that onCreate builds; each write below is followed by
     * apply(), which saves asynchronously.
     */
    private SharedPreferences.Editor prefsEditor;
    private AlertDialog addItemDialog;
    /**
     * Opened once in onCreate, and every query and write on this screen goes through it. It also
     * exposes a helper and a billDao, which some calls use directly.
     */
    private DatabaseManager purchaseRepo;

    private EditText alternativeNameInput, openStockInput;
    private TextView itemQtyLabel1, itemQtyLabel, totalLabel1, totalLabel, itemRateLabel, itemRateLabel1, itemNameLabel1, itemNameLabel, itemIdLabel1, itemIdLabel;
    private EditText editItemNameInput, editQtyInput, editSellPriceInput, editBuyPriceInput;
    private TextView editTotalView, editBillNoView;
    private EditText billDateInput, billNoInput, costCodeInput;
    private CheckBox taxChangeCheck;
    /**
     * Starts at the current time and is overwritten by the date listener, so the picker reopens on
     * the last picked day.
     */
    private final Calendar myCalendar = Calendar.getInstance();
    /**
     * Reloaded whenever a supplier dialog is built or the supplier field is tapped. The bill
     * dialog's watcher marks typed text invalid unless it equals one of these names exactly.
     */
    private String[] supplierNames;
    // Dialog view elements
    private EditText taxInputDialog;
    private EditText qtyInput, taxInput, buyPriceInput, sellPriceInput;
    private AutoCompleteTextView itemNameInput, itemNameSearch;
    private TextView taxLabel, totalAmountLabel, vatLabel, vatAmountView, totalAmountView, netAmountView, netAmountLabel;
    private Button addItemButton, addQtyButton, subsQtyButton, submitButton, editButton;
    private LinearLayout salesLayout;
    private TextView editQtyLabel, editTotalLabel, editSalesView, editBillNoLabel, editItemNameLabel, editBuyingPriceLabel;
    private Button finishButton, cancelButton, deleteButton, dialogAddButton, dialogCancelButton;
    private ListView arabicBillList, englishBillList;
    /**
     * Built with no looper argument, so it posts to the thread that constructed the activity; the
     * auto-repeat runnables run there.
     */
    private final Handler handler = new Handler();
    /**
     * Holds every Rx subscription started here so onDestroy can cancel the ones still pending.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private LinearLayout englishHeader, arabicHeader;
    private Spinner unitDropDown;

    private String remainingStock;
    private String baseQty;
    private Cursor billCursor;
    private String[] billItemNames;
    private String[] billPurchaseRates;
    private String[] billSalesRates;
    private String[] billQtys;
    private String zeroAmount;
    private String[] billTotals;
    private String[] billStockQtys;
    private String[] billAutoItemIds;
    /**
     * Backing list of the bill SimpleAdapter. Each map uses the keys item, prate, srate, qty,
     * total, id and slno, and refreshBillItems clears and refills it in place.
     */
    private ArrayList<HashMap<String, String>> billRows;
    private BaseAdapter billAdapter;
    private TextView unitSellPriceView;
    private TextView unitBuyPriceView;
    private LinearLayoutCompat unitSellPriceLayout;
    private LinearLayoutCompat unitBuyPriceLayout;
    private RelativeLayout footerLayout;
    /**
     * Set to the buy price of the last row added by addItemToBill and not read elsewhere in this
     * class.
     */
    private double lastBuyingPrice;
    private SharedPreferences prefs;
    /**
     * Set by onLongClick and cleared by onTouch on release or cancel. AutoRepeatRunnable keeps
     * rescheduling itself while one of them is true.
     */
    private boolean isIncrementing = false, isDecrementing = false;
    /**
     * Assigned in the constructor because it is final and its lambda calls the instance method
     * updateBillDateField.
     */
    private final DatePickerDialog.OnDateSetListener date;
    private AlertDialog supplierSelectDialog;
    private AutoCompleteTextView supplierNameInput;
    private EditText supplierAddressInput, supplierVatInput, supplierContactInput, supplierRemarksInput, oldBalanceInput;
    private Button addSupplierButton;

    /**
     * Running sum of the tax for each row added in this session, e.g. 1.875 plus 2.0 gives 3.875.
     * Deleting or editing rows does not change it.
     */
    private double totalTax = 0;
    private double accumulatedAmount = 0;
    private double savedAmount = 0;

    /**
     * Running sum of the totals of the added rows. The totals shown on screen come from the
     * database in refreshBillItems, not from this field.
     */
    private double totalBill = 0;

    /**
     * Number of base units in the selected unit, set from the unit lookup. It divides the buy and
     * sell prices to show per-unit rates and is passed to the insert. It is reset to 1 after each
     * added row.
     */
    private int unitPackCount = 1;
    /**
     * True when the selected unit holds more than one base unit. It shows the per-unit price rows
     * and makes the inserted batch flag 1 instead of 0.
     */
    private boolean isMultiUnit = false;
    private TextView unitPackQtyView;

    /**
     * Only builds the date listener, which copies the picked year, month and day into myCalendar
     * and then writes the formatted date into the bill date field.
     */
    public AddPurchaseItemsActivity() {
        date = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateBillDateField();
        };
    }

    /**
     * Item names for search validation. loadItemNames fills it asynchronously and
     * showAddItemDialog fills it synchronously, and the latest write wins.
     */
    private String[] itemNames;


    /**
     * Final consumer of the loadItemDetails chain. It logs whether a remaining-stock row was
     * found.
     */
    private static void logSuccess(Boolean success) {
        Timber.d("success: %b", success);
    }

    private static void logError(Throwable th) {
        Timber.e(th, "error: ");
    }


    /**
     * Both spinners share one adapter over the same list. unitSpinner exists only after the
     * add-item dialog has been inflated, hence the null check, while unitDropDown comes from the
     * main layout.
     */
    private void setUnitOptions(String[] units) {
        unitNames = Arrays.stream(units).collect(Collectors.toList());
        var adapter = new StringListAdapter(this, unitNames);
        if (unitSpinner != null) {
            unitSpinner.setAdapter(adapter);
        }
        unitDropDown.setAdapter(adapter);

    }

    private static void logUnitError(Throwable th) {
        Timber.e(th, "error: ");
    }

    private static void logLoadItemsError(Throwable th) {
        Timber.e(th, "loadItems: error: ");
    }

    /**
     * Applies English labels only when the stored language is ENGLISH or unset, and shows the
     * English header and list. For any other value the layout keeps its XML defaults.
     */
    private void applyEnglishLayout() {
        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            englishHeader.setVisibility(View.VISIBLE);
            englishBillList.setVisibility(View.VISIBLE);
            arabicHeader.setVisibility(View.GONE);
            arabicBillList.setVisibility(View.GONE);

            buyPriceInput.setHint(R.string.buying_price_english);
            taxLabel.setText(R.string.tax_english);
            sellPriceInput.setHint(R.string.selling_price_english);


            qtyInput.setHint(R.string.qty_english);
            itemIdLabel.setText(R.string.id_english);
            itemNameLabel.setText(R.string.item_english);
            itemRateLabel.setText(R.string.rate_english);
            itemQtyLabel.setText(R.string.qty_englsih);
            totalLabel.setText(R.string.total_english);
            cancelButton.setText(R.string.cancel_english);
            finishButton.setText(R.string.finish_english);
            submitButton.setText(R.string.add_item_english);

            vatLabel.setText(R.string.vat_english);
            totalAmountLabel.setText("Taxable:");
            netAmountLabel.setText("NetAmount:");
        }
    }

    /**
     * Runs on the main thread as the success callback of loadItemNames, replacing the shared
     * suggestionAdapter.
     */
    private void setItemSuggestions(List<String> itemName) {
        // Cache the item names and update the item search autocomplete.
        itemNames = itemName.toArray(new String[0]);
        suggestionAdapter = new ArrayAdapter<>(this, R.layout.item, itemNames);
        itemNameSearch.setAdapter(suggestionAdapter);
    }

    /**
     * Pressing Enter or the IME Done action in the quantity field behaves like tapping submit.
     * Returning false leaves the event unconsumed, so the default editor handling still runs.
     */
    private boolean onQtyEditorAction(TextView v, int actionId, KeyEvent event) {
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                actionId == EditorInfo.IME_ACTION_DONE) {
            submitButton.performClick();
        }
        return false;
    }

    /**
     * Same submit shortcut as the quantity field, for the buy price field.
     */
    private boolean onBuyPriceEditorAction(TextView v, int actionId, KeyEvent event) {
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                actionId == EditorInfo.IME_ACTION_DONE) {
            submitButton.performClick();
        }
        return false;
    }

    /**
     * Same submit shortcut for the sell price field.
     */
    private boolean onSellPriceEditorAction(TextView v, int actionId, KeyEvent event) {
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                actionId == EditorInfo.IME_ACTION_DONE) {
            submitButton.performClick();
        }
        return false;
    }

    /**
     * The tax field in the add-item dialog is editable only while its checkbox is ticked.
     */
    private void onTaxChangeToggled(CompoundButton buttonView, boolean isChecked) {
        taxInputDialog.setEnabled(buttonView.isChecked());
    }

    private void saveNewItem(View v) {
        // AppConstants.selectedUnitName is set by the unit spinner listeners. With several rows the
        // last UNIT_ID wins. With none, selectedUnitId keeps its previous value.
        Cursor c = purchaseRepo.getUnitIdByName(AppConstants.selectedUnitName);
        if (c != null) {
            while (c.moveToNext()) {
                selectedUnitId = c.getString(c.getColumnIndex("UNIT_ID"));
            }

        }
        // Inserts the new item with zero prices and a zero-amount string from showAddItemDialog,
        // using the tax, print name and alternative name typed in the dialog. The handler never
        // dismisses the dialog, and the search suggestions are reloaded so the new name can be
        // found.
        purchaseRepo.addItem(itemNameInput.getText().toString(), "null", "0.00", "0.00", "0", taxInputDialog.getText().toString(), printNameInput.getText().toString(), alternativeNameInput.getText().toString(), selectedUnit, null, zeroAmount, "P", selectedUnitId, "0", "");
        loadItemNames();

    }

    private void dismissAddItemDialog(View v) {
        addItemDialog.dismiss();
    }

    /**
     * Runs once the add-item dialog is showing, because getButton returns the buttons only after
     * the dialog is built. Replacing their listeners here means a tap no longer dismisses the
     * dialog automatically.
     */
    private void bindAddItemDialogButtons(DialogInterface d) {

        var okButton = addItemDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setOnClickListener(this::saveNewItem);

        var cancelButton = addItemDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancelButton.setOnClickListener(this::dismissAddItemDialog);
    }

    /**
     * Inserts a supplier from the six fields of the add-supplier dialog and shows the returned
     * status string.
     */
    private void saveSupplier(View v) {

        var result = purchaseRepo.insertSupplier(
                supplierNameInput.getText().toString(),
                supplierAddressInput.getText().toString(),
                supplierContactInput.getText().toString(),
                supplierVatInput.getText().toString(),
                supplierRemarksInput.getText().toString(),
                oldBalanceInput.getText().toString()
        );
        Toast.makeText(AddPurchaseItemsActivity.this, result, Toast.LENGTH_SHORT).show();
        // On "VALUE EXISTS" the add-supplier dialog stays up. Otherwise a fresh supplier-and-bill
        // dialog is built, and it reloads the supplier list that now includes the new name.
        if (result.equals("VALUE EXISTS")) {
            Toast.makeText(AddPurchaseItemsActivity.this, "VALUE EXISTS", Toast.LENGTH_SHORT).show();
        } else {
            showSupplierAndBillDialog();
        }

    }

    private void exitActivity(View v) {
        finish();
    }


    /**
     * Binds the add-supplier dialog buttons after it is shown so they can be overridden. Next
     * saves, and Cancel closes the whole activity rather than just the dialog.
     */
    private void bindSupplierDialogButtons(DialogInterface d) {

        var okButton = supplierSelectDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setOnClickListener(this::saveSupplier);

        var cancelButton = supplierSelectDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancelButton.setOnClickListener(this::exitActivity);
    }

    /**
     * Deletes the current bill's rows and header before closing, so backing out leaves no partial
     * purchase.
     */
    private void confirmCancelBill(AlertDialog dialog, View v) {
        deletePurchaseBill(DatabaseManager.currentKey);
        dialog.dismiss();
        finish();
    }

    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private void onEnglishBillItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Populate the edit/delete dialog from the tapped English bill row.
        var alertView = LayoutInflater.from(this).inflate(R.layout.edit_delet_purchased_item, null);

        // The dialog is seeded from the tapped row's own TextViews rather than from the database,
        // so it shows what the adapter displayed.
        var nameText = (TextView) view.findViewById(R.id.item_name);
        var purchaseRateText = (TextView) view.findViewById(R.id.p_rate);
        var sellingRateText = (TextView) view.findViewById(R.id.s_rate);
        var qtyText = (TextView) view.findViewById(R.id.item_qty);
        var totalText = (TextView) view.findViewById(R.id.total);
        var itemIdText = (TextView) view.findViewById(R.id.item_id);

        editItemNameInput = (EditText) alertView.findViewById(R.id.etItem_Name);
        editBuyPriceInput = (EditText) alertView.findViewById(R.id.et_BPrice);
        editSellPriceInput = (EditText) alertView.findViewById(R.id.et_SPrice);
        editQtyInput = (EditText) alertView.findViewById(R.id.et_qty);
        editTotalView = (TextView) alertView.findViewById(R.id.tv_total);
        deleteButton = (Button) alertView.findViewById(R.id.btDelete);
        editButton = (Button) alertView.findViewById(R.id.btEdit);
        dialogAddButton = (Button) alertView.findViewById(R.id.btAdd);
        dialogCancelButton = (Button) alertView.findViewById(R.id.btCancel);
        dialogAddButton.setVisibility(View.GONE);
        editBillNoView = (TextView) alertView.findViewById(R.id.tv_Bill_No);
        salesLayout = (LinearLayout) alertView.findViewById(R.id.llSales);
        salesLayout.setVisibility(View.VISIBLE);
        editSalesView = (TextView) alertView.findViewById(R.id.txt_sales);
        editBillNoLabel = (TextView) alertView.findViewById(R.id.txtBillNo);
        editItemNameLabel = (TextView) alertView.findViewById(R.id.txtItem_Name);

        editBuyingPriceLabel = (TextView) alertView.findViewById(R.id.txtBuyingPrice);

        editQtyLabel = (TextView) alertView.findViewById(R.id.txtQty);
        editTotalLabel = (TextView) alertView.findViewById(R.id.txtTotal);

        // A new builder is made on each tap. The quantity field gets the leading-zero filter and
        // the price fields the decimal-point filter, as on the main form.
        editDialogBuilder = new AlertDialog.Builder(this);
        editQtyInput.setFilters(CharacterInputFilters.leadingZeroFilter());
        editSellPriceInput.setFilters(CharacterInputFilters.decimalPointFilter());
        editBuyPriceInput.setFilters(CharacterInputFilters.decimalPointFilter());

        // Labels follow the stored language; values other than ENGLISH and ARABIC leave the
        // layout's default texts.
        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            editBillNoLabel.setText(R.string.Bill_No_English);
            editItemNameLabel.setText(R.string.Item_Name_english);
            editBuyingPriceLabel.setText(R.string.Buying_price_english);
            editSalesView.setText(R.string.Selling_price_english);
            editQtyLabel.setText(R.string.Quantity_English);
            editTotalLabel.setText(R.string.Total_English);
            dialogAddButton.setText(R.string.Add_English);
            deleteButton.setText(R.string.Delete_english);
            editButton.setText(R.string.Edit_english);
            dialogCancelButton.setText(R.string.Cancel_english);
            editDialogBuilder.setTitle(R.string.title_updating_purcahe_english);
        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            editBillNoLabel.setText(R.string.Bill_No_Arabic);
            editItemNameLabel.setText(R.string.Item_Name_arabic);
            editBuyingPriceLabel.setText(R.string.Buying_Price_rabic);
            editSalesView.setText(R.string.Sales_arabic);
            editQtyLabel.setText(R.string.Qty_arabic);
            editTotalLabel.setText(R.string.Total_arabic);
            deleteButton.setText(R.string.Delete_Arabic);
            editButton.setText(R.string.Edit_arabic);
            dialogCancelButton.setText(R.string.Cancel_arabic);
            dialogAddButton.setText(R.string.Add_arabic);
            editDialogBuilder.setTitle(R.string.title_updating_purcahe_arabic);
        }

        editItemNameInput.setText(nameText.getText().toString());
        editBuyPriceInput.setText(purchaseRateText.getText().toString());
        editSellPriceInput.setText(sellingRateText.getText().toString());
        editQtyInput.setText(qtyText.getText().toString());
        editTotalView.setText(totalText.getText().toString());
        // The row's id column holds PURCHASE_AUTO_ITEM_ID (the adapter's id key), so this view
        // carries the row key that delete and update use.
        editBillNoView.setText(itemIdText.getText().toString());

        editItemDialog = editDialogBuilder.create();

        editDialogBuilder.setView(alertView);

        // The dialog was created before the builder got its view, so the view is set on the dialog
        // itself; the builder's setView does not reach an already created dialog.
        editItemDialog.setView(alertView);
        // The lambda captures the tapped position so the delete handler removes the matching entry
        // from billRows.
        deleteButton.setOnClickListener(v -> deleteBillItemAndRefresh(position, v));

        dialogCancelButton.setOnClickListener(this::dismissEditDialog);

        editButton.setOnClickListener(this::startEditItem);

        dialogAddButton.setOnClickListener(this::submitEditedItem);
        editItemDialog.show();

    }

    private void deleteBillItemAndRefresh(int position, View v) {
        // Remove the tapped bill item and refresh the current visible totals and list.
        actionMode = "DELETE";

        // Deletes the database row keyed by the auto item id shown in the dialog, together with
        // the itemId field.
        purchaseRepo.deletePurchaseItemByAutoId(editBillNoView.getText().toString(), itemId);
        billRows.remove(position);
        editItemNameInput.setText("");
        editBuyPriceInput.setText("");
        editSellPriceInput.setText("");
        editQtyInput.setText("");
        editTotalView.setText("");
        editBillNoView.setText("");
        // refreshBillItems clears billRows and reloads it from the database, so the list reflects
        // the deletion whatever the removal above did.
        refreshBillItems();
        billAdapter.notifyDataSetChanged();
        englishBillList.setAdapter(billAdapter);
        // When no rows are left the cursor is fetched again before the final refresh.
        if (billRows.size() <= 0) {
            billCursor = null;
            billCursor = purchaseRepo.getPurchaseItems2(DatabaseManager.currentKey);
        }
        refreshBillItems();
        editItemDialog.dismiss();
        // With an empty bill there is nothing to print, so Finish is hidden until submit shows it
        // again.
        if (billRows != null && billRows.size() == 0) {
            finishButton.setVisibility(View.GONE);
        }
    }

    private void dismissEditDialog(View v) {
        editItemDialog.dismiss();
    }

    /**
     * Unlocks the price and quantity fields and reveals Add. The tax rate is looked up by the
     * trimmed item name for submitEditedItem to use.
     */
    private void startEditItem(View v) {
        actionMode = "EDIT";
        dialogAddButton.setVisibility(View.VISIBLE);
        editBuyPriceInput.setEnabled(true);
        editSellPriceInput.setEnabled(true);
        editQtyInput.setEnabled(true);
        taxRate = lookupItemTax(editItemNameInput.getText().toString().trim());

        editSellPriceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        editBuyPriceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The buy price watcher recomputes the row total as quantity times price, e.g.
                // quantity "4" and price "2.5" give 10.0. An empty or zero price shows an error
                // instead.
                if (s.toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        editBuyPriceInput.setError(getString(R.string.Enter_qty_english));
                    }
                } else {
                    if (Float.parseFloat(s.toString()) != 0) {
                        double purchaseRate, qty;

                        purchaseRate = Double.parseDouble(s.toString());
                        qty = Double.parseDouble(editQtyInput.getText().toString());
                        double qty1 = qty * 1;
                        baseQty = String.valueOf(qty1);
                        // BigDecimal on the two doubles keeps the product of their exact binary
                        // values before converting back. baseQty becomes the quantity as a double
                        // string, e.g. "4.0".
                        double total = new BigDecimal(qty1).multiply(new BigDecimal(purchaseRate)).doubleValue();

                        String value = String.format(getString(R.string.float2),total);

                        editTotalView.setText(value);
                    } else {
                        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                            editBuyPriceInput.setError(getString(R.string.Enter_qty_english));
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
                double purchaseRate, qty;

                if (editQtyInput.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        editQtyInput.setError(getString(R.string.Enter_qty_english));
                    } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        editQtyInput.setError(getString(R.string.enter_qty_arabic));
                    }
                } else {
                    // A quantity of exactly "0" is rejected. Any other value recomputes the total
                    // from the current buy price, e.g. 3 times 12.0 gives 36.0.
                    if (!editQtyInput.getText().toString().equals("0")) {
                        purchaseRate = Double.parseDouble(editBuyPriceInput.getText().toString());
                        qty = Double.parseDouble(editQtyInput.getText().toString());
                        double qty1 = qty * 1;
                        baseQty = String.valueOf(qty1);

                        double total = qty1 * purchaseRate;

                        String value = String.format(getString(R.string.float2),total);

                        editTotalView.setText(value);
                    } else {
                        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                            editQtyInput.setError(getString(R.string.Enter_qty_english));
                        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                            editQtyInput.setError(getString(R.string.enter_qty_arabic));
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
     * Saves an edit only after Edit has set actionMode to "EDIT". The buy price must be present
     * and nonzero, while the sell price may be empty.
     */
    private void submitEditedItem(View v) {
        if (actionMode.equals("EDIT")) {
            Toast.makeText(AddPurchaseItemsActivity.this, "" + actionMode, Toast.LENGTH_SHORT).show();
            if (editBuyPriceInput.getText().toString().isEmpty()) {
                if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    editBuyPriceInput.setError(getString(R.string.EnterBuyingPrice_E));
                } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    editBuyPriceInput.setError(getString(R.string.EnterBuyingPrice_A));
                }
            } else {
                if (Float.parseFloat(editBuyPriceInput.getText().toString()) != 0) {
                    float uBuyPrice = 0;
                    if (!editBuyPriceInput.getText().toString().isEmpty()) {
                        uBuyPrice = Float.parseFloat(editBuyPriceInput.getText().toString().trim());
                    }
                    float uSellPrice = 0;
                    if (!editSellPriceInput.getText().toString().isEmpty()) {
                        uSellPrice = Float.parseFloat(editSellPriceInput.getText().toString().trim());
                    }
                    // Tax for the row is buy price times quantity times the item's tax rate over
                    // 100, e.g. 10 × 4 × 5 / 100 = 2.0.
                    var taxAmount=(Double.parseDouble(editBuyPriceInput.getText().toString())*Double.parseDouble(editQtyInput.getText().toString()))*Double.parseDouble(taxRate)/100;

                    // baseQty is set by the watchers; when they have not fired yet, the raw
                    // quantity text is used.
                    if (baseQty == null || baseQty.isEmpty()) {
                        baseQty = editQtyInput.getText().toString();
                    }
                    // The first argument is the auto item id from the dialog, so the update
                    // targets that single bill row. The list is then reloaded so totals and rows
                    // match the database.
                    String result = purchaseRepo.updatePurchaseItem(editBillNoView.getText().toString(),
                            editItemNameInput.getText().toString(),
                            editBuyPriceInput.getText().toString(),
                            editSellPriceInput.getText().toString(),
                            editQtyInput.getText().toString(),
                            baseQty,
                            editTotalView.getText().toString(),
                            String.valueOf(taxAmount)
                    );
                    Toast.makeText(AddPurchaseItemsActivity.this, "" + result, Toast.LENGTH_SHORT).show();
                    refreshBillItems();
                    editItemDialog.dismiss();
                } else {
                    if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        editBuyPriceInput.setError(getString(R.string.EnterBuyingPrice_E));
                    } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        editBuyPriceInput.setError(getString(R.string.EnterBuyingPrice_A));
                    }
                }
            }
        }
    }

    /**
     * Arabic list counterpart of the English row handler, using the same dialog layout and binding
     * its own delete, cancel, edit and add handlers.
     */
    private void onArabicBillItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Populate the edit/delete dialog from the tapped Arabic bill row.
        var alertView = LayoutInflater.from(this).inflate(R.layout.edit_delet_purchased_item, null);

        var nameText = (TextView) view.findViewById(R.id.item_name);
        var purchaseRateText = (TextView) view.findViewById(R.id.p_rate);
        var sellingRateText = (TextView) view.findViewById(R.id.s_rate);
        var qtyText = (TextView) view.findViewById(R.id.item_qty);
        var totalText = (TextView) view.findViewById(R.id.total);
        var itemIdText = (TextView) view.findViewById(R.id.item_id);

        editItemNameInput = (EditText) alertView.findViewById(R.id.etItem_Name);
        editBuyPriceInput = (EditText) alertView.findViewById(R.id.et_BPrice);
        editSellPriceInput = (EditText) alertView.findViewById(R.id.et_SPrice);
        editQtyInput = (EditText) alertView.findViewById(R.id.et_qty);
        editTotalView = (TextView) alertView.findViewById(R.id.tv_total);
        deleteButton = (Button) alertView.findViewById(R.id.btDelete);
        editButton = (Button) alertView.findViewById(R.id.btEdit);
        dialogAddButton = (Button) alertView.findViewById(R.id.btAdd);
        dialogCancelButton = (Button) alertView.findViewById(R.id.btCancel);
        dialogAddButton.setVisibility(View.GONE);
        editBillNoView = (TextView) alertView.findViewById(R.id.tv_Bill_No);
        salesLayout = (LinearLayout) alertView.findViewById(R.id.llSales);
        salesLayout.setVisibility(View.VISIBLE);
        editSalesView = (TextView) alertView.findViewById(R.id.txt_sales);
        editBillNoLabel = (TextView) alertView.findViewById(R.id.txtBillNo);
        editItemNameLabel = (TextView) alertView.findViewById(R.id.txtItem_Name);
        editBuyingPriceLabel = (TextView) alertView.findViewById(R.id.txtBuyingPrice);
        editQtyLabel = (TextView) alertView.findViewById(R.id.txtQty);
        editTotalLabel = (TextView) alertView.findViewById(R.id.txtTotal);

        editDialogBuilder = new AlertDialog.Builder(this);
        editQtyInput.setFilters(CharacterInputFilters.leadingZeroFilter());
        editSellPriceInput.setFilters(CharacterInputFilters.decimalPointFilter());
        editBuyPriceInput.setFilters(CharacterInputFilters.decimalPointFilter());

        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            editBillNoLabel.setText(R.string.Bill_No_English);
            editItemNameLabel.setText(R.string.Item_Name_english);
            editBuyingPriceLabel.setText(R.string.Buying_price_english);
            editSalesView.setText(R.string.Selling_price_english);
            editQtyLabel.setText(R.string.Quantity_English);
            editTotalLabel.setText(R.string.Total_English);
            dialogAddButton.setText(R.string.Add_English);
            deleteButton.setText(R.string.Delete_english);
            editButton.setText(R.string.Edit_english);
            dialogCancelButton.setText(R.string.Cancel_english);
            editDialogBuilder.setTitle(R.string.title_updating_purcahe_english);
        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            editBillNoLabel.setText(R.string.Bill_No_Arabic);
            editItemNameLabel.setText(R.string.Item_Name_arabic);
            editBuyingPriceLabel.setText(R.string.Buying_Price_rabic);
            editSalesView.setText(R.string.Sales_arabic);
            editQtyLabel.setText(R.string.Qty_arabic);
            editTotalLabel.setText(R.string.Total_arabic);
            deleteButton.setText(R.string.Delete_Arabic);
            editButton.setText(R.string.Edit_arabic);
            dialogCancelButton.setText(R.string.Cancel_arabic);
            dialogAddButton.setText(R.string.Add_arabic);
            editDialogBuilder.setTitle(R.string.title_updating_purcahe_arabic);
        }

        editItemNameInput.setText(nameText.getText().toString());
        editBuyPriceInput.setText(purchaseRateText.getText().toString());
        editSellPriceInput.setText(sellingRateText.getText().toString());
        editQtyInput.setText(qtyText.getText().toString());
        editTotalView.setText(totalText.getText().toString());
        editBillNoView.setText(itemIdText.getText().toString());


        editItemDialog = editDialogBuilder.create();

        editDialogBuilder.setView(alertView);
        editItemDialog.setView(alertView);

        // Captures the tapped position for removal from billRows.
        deleteButton.setOnClickListener(v -> deleteBillItem(position, v));

        dialogCancelButton.setOnClickListener(this::cancelItemEdit);

        editButton.setOnClickListener(this::enableEditMode);

        dialogAddButton.setOnClickListener(this::validateEditedItem);
        editItemDialog.show();
    }

    private void deleteBillItem(int position, View v) {
        actionMode = "DELETE";
        // Removes the database row by the auto item id shown in the dialog, clears the dialog
        // fields and reloads the list. When no rows remain the cursor is fetched again before the
        // final refresh. Unlike the English handler, it leaves the Finish button as it is.
        purchaseRepo.deletePurchaseItemByAutoId(editBillNoView.getText().toString(), itemId);
        billRows.remove(position);
        editItemNameInput.setText("");
        editBuyPriceInput.setText("");
        editSellPriceInput.setText("");
        editQtyInput.setText("");
        editTotalView.setText("");
        editBillNoView.setText("");

        refreshBillItems();

        if (billRows.size() <= 0) {
            billCursor = null;
            billCursor = purchaseRepo.getPurchaseItems2(DatabaseManager.currentKey);
        }

        refreshBillItems();
        editItemDialog.dismiss();
    }

    private void cancelItemEdit(View v) {
        editItemDialog.dismiss();
    }

    /**
     * Same unlocking as startEditItem, but it does not look up the tax rate, so validateEditedItem
     * uses taxRate as last assigned by startEditItem.
     */
    private void enableEditMode(View v) {
        actionMode = "EDIT";
        dialogAddButton.setVisibility(View.VISIBLE);
        editBuyPriceInput.setEnabled(true);
        editSellPriceInput.setEnabled(true);
        editQtyInput.setEnabled(true);

        editBuyPriceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        editBuyPriceInput.setError(getString(R.string.Enter_qty_english));
                    }
                } else {
                    // Recomputes the total as quantity times the new buy price, e.g. 2 × 7.5 =
                    // 15.0, and records the quantity as baseQty.
                    if (Float.parseFloat(s.toString()) != 0) {
                        double purchaseRate, qty;

                        purchaseRate = Double.parseDouble(s.toString());
                        qty = Double.parseDouble(editQtyInput.getText().toString());
                        double qty1 = qty * 1;
                        baseQty = String.valueOf(qty1);
                        double total = qty1 * purchaseRate;

                        String value = String.format(getString(R.string.float2),total);

                        editTotalView.setText(value);
                    } else {
                        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                            editBuyPriceInput.setError(getString(R.string.Enter_qty_english));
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
                double purchaseRate, qty;

                if (editQtyInput.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        editQtyInput.setError(getString(R.string.Enter_qty_english));
                    } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        editQtyInput.setError(getString(R.string.enter_qty_arabic));
                    }
                } else {
                    // Any nonzero quantity recomputes the total from the current buy price; "0" or
                    // an empty field shows the language-specific error.
                    if (!editQtyInput.getText().toString().equals("0")) {
                        purchaseRate = Double.parseDouble(editBuyPriceInput.getText().toString());
                        qty = Double.parseDouble(editQtyInput.getText().toString());
                        double qty1 = qty * 1;
                        baseQty = String.valueOf(qty1);

                        double total = qty1 * purchaseRate;

                        String value = String.format(getString(R.string.float2),total);

                        editTotalView.setText(value);
                    } else {
                        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                            editQtyInput.setError(getString(R.string.Enter_qty_english));
                        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                            editQtyInput.setError(getString(R.string.enter_qty_arabic));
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
     * Stricter save for the Arabic list: both buy and sell price must be non-empty and not "0",
     * and the sell price must be at least the buy price before the row is updated.
     */
    private void validateEditedItem(View v) {
        if (actionMode.equals("EDIT")) {
            Toast.makeText(AddPurchaseItemsActivity.this, "" + actionMode, Toast.LENGTH_SHORT).show();
            if (editBuyPriceInput.getText().toString().isEmpty()) {
                if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    editBuyPriceInput.setError(getString(R.string.EnterBuyingPrice_E));
                } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    editBuyPriceInput.setError(getString(R.string.EnterBuyingPrice_A));
                }
            } else {
                if (editBuyPriceInput.getText().toString().equals("0")) {
                    if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        editBuyPriceInput.setError(getString(R.string.EnterBuyingPrice_E));
                    } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        editBuyPriceInput.setError(getString(R.string.EnterBuyingPrice_A));
                    }
                } else {

                    if (editSellPriceInput.getText().toString().isEmpty()) {
                        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                            editSellPriceInput.setError(getString(R.string.EnterSellingPrice_E));

                        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                            editSellPriceInput.setError(getString(R.string.EnterSellingPrice_A));
                        }
                    } else {
                        if (editSellPriceInput.getText().toString().equals("0")) {
                            if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                                editSellPriceInput.setError(getString(R.string.EnterSellingPrice_E));

                            } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                                editSellPriceInput.setError(getString(R.string.EnterSellingPrice_A));
                            }
                        } else {

                            // Both prices are parsed as whole numbers for the comparison, e.g. buy
                            // "8" and sell "10" pass, and the parsed values are used only for the
                            // comparison.
                            int uBuyPrice = Integer.parseInt(editBuyPriceInput.getText().toString());
                            int uSellPrice = Integer.parseInt(editSellPriceInput.getText().toString());
                            if (uSellPrice >= uBuyPrice) {
                                // Row tax is buy price times quantity times taxRate over 100, e.g.
                                // 8 × 5 × 10 / 100 = 4.0.
                                var taxAmount=(Double.parseDouble(editBuyPriceInput.getText().toString())*Double.parseDouble(editQtyInput.getText().toString()))*Double.parseDouble(taxRate)/100;
                                if (baseQty == null || baseQty.isEmpty()) {
                                    baseQty = editQtyInput.getText().toString();
                                }
                                String result = purchaseRepo.updatePurchaseItem(editBillNoView.getText().toString(),
                                        editItemNameInput.getText().toString(),
                                        editBuyPriceInput.getText().toString(),
                                        editSellPriceInput.getText().toString(),
                                        editQtyInput.getText().toString(),
                                        baseQty,
                                        editTotalView.getText().toString(),
                                        String.valueOf(taxAmount)
                                );
                                Toast.makeText(AddPurchaseItemsActivity.this, "" + result, Toast.LENGTH_SHORT).show();
                                refreshBillItems();
                                editItemDialog.dismiss();
                            } else {
                                // A sell price below the buy price is reset to "0" and flagged,
                                // which forces the user to enter it again.
                                if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                                    editSellPriceInput.setText("0");
                                    editSellPriceInput.setError(getString(R.string.EnterSellingPrice_E));
                                } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                                    editSellPriceInput.setText("0");
                                    editSellPriceInput.setError(getString(R.string.EnterSellingPrice_A));
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The bill date field takes no typed input, so gaining focus opens the picker at the date held
     * in myCalendar.
     */
    private void onDateFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {

            new DatePickerDialog(this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    /**
     * Tapping the field while it already has focus triggers no focus change, so clicks open the
     * picker as well.
     */
    private void showDatePicker(View v) {
        new DatePickerDialog(this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * selectedSupplier is the one-element holder shared with the dialog's other lambdas. The
     * supplier id is read from the UUID column of the first row matching the text now in the
     * field.
     */
    private void onSupplierSelected(String[] selectedSupplier, AdapterView<?> parent, View view, int position, long id) {
        selectedSupplier[0] = parent.getItemAtPosition(position).toString();
        var cursor = purchaseRepo.findSupplierByName(supplierNameInput.getText().toString());
        if (cursor != null && cursor.moveToFirst()) {
            var dbId = new String[cursor.getCount()];
            dbId[0] = cursor.getString(cursor.getColumnIndex("UUID"));
            supplierId = dbId[0];
            cursor.close();
        }
    }

    private void loadSupplierSuggestions(View v) {
        // Refresh supplier autocomplete options from the database when the field is tapped.
        supplierNames = purchaseRepo.getSupplierNamesList();
        suggestionAdapter = new ArrayAdapter<>(this, R.layout.item, supplierNames);
        supplierNameInput.setAdapter(suggestionAdapter);
    }

    /**
     * Replaces the non-cancellable supplier-and-bill dialog with the add-supplier dialog;
     * saveSupplier later builds a new bill dialog.
     */
    private void addSupplierFromSelection(View v) {
        supplierDialog.setCancelable(true);
        supplierDialog.cancel();
        supplierDialog.dismiss();
        supplierDialog.dismiss();
        supplierDialog.cancel();
        showSupplierDialog();
    }

    /**
     * Checks run in order: a supplier name is typed, a suggestion was actually picked, a bill
     * number is entered, and that bill number is not already stored for this supplier. Only then
     * is a bill created.
     */
    private void validateSupplierAndBill(String[] selectedSupplier, View v) {
        if (supplierNameInput.getText().toString().isEmpty()) {
            if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                supplierNameInput.setError(getString(R.string.Enter_Supplier_Name_english));
            } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                supplierNameInput.setError(getString(R.string.Enter_Supplier_Name_arabic));
            }
        } else {
            if (selectedSupplier[0].isEmpty()) {
                supplierNameInput.setError("Select supplier name");
            } else {
                if (billNoInput.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        billNoInput.setError(getString(R.string.Enter_Bill_Number_english));
                    } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        billNoInput.setError(getString(R.string.Enter_Bill_Number_arabic));
                    }
                } else {
                    var check = purchaseRepo.purchaseExists(billNoInput.getText().toString(), supplierNameInput.getText().toString());
                    if (!check) {
                        // The next receipt number becomes the bill key and is stored in all the
                        // static DatabaseManager slots that later queries, Finish and cancel read.
                        String uuid = purchaseRepo.billDao.nextReceiptNo();
                        // Without a picked date, today's date in the Asia/Kolkata zone is used, in
                        // the same yyyy-MM-dd pattern the picker writes.
                        var dateTimeNow = LocalDate.now(ZoneId.of("Asia/Kolkata"));
                        String dateText = dateTimeNow.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
                        var billDateStr = dateText;
                        if (!billDateInput.getText().toString().isEmpty()) {
                            billDateStr = billDateInput.getText().toString().trim();
                        }
                        String invoiceBill = purchaseRepo.createPurchaseBill(billNoInput.getText().toString(),
                                supplierNameInput.getText().toString(), billDateStr, supplierId, uuid);
                        // These static keys are assigned before the result is checked, so they
                        // change even when the insert reports "VALUE EXISTS".
                        DatabaseManager.lastSyncedName = uuid;
                        DatabaseManager.currentKey = uuid;
                        DatabaseManager.lastSyncId = billNoInput.getText().toString();
                        DatabaseManager.lastSyncedUuid = uuid;
                        Toast.makeText(AddPurchaseItemsActivity.this, invoiceBill, Toast.LENGTH_SHORT).show();

                        // The dialog is dismissed in both branches, so after "VALUE EXISTS" the
                        // screen is left with a bill key that did not insert.
                        if (invoiceBill.equals("VALUE EXISTS")) {
                            Toast.makeText(AddPurchaseItemsActivity.this, "VALUE EXISTS" + invoiceBill, Toast.LENGTH_SHORT).show();
                        } else {
                            billDateInput.setError(null);
                            DatabaseManager.currentKey = uuid;
                            DatabaseManager.lastSyncedUuid = uuid;
                            DatabaseManager.lastSyncedName = uuid;
                            Toast.makeText(AddPurchaseItemsActivity.this, uuid, Toast.LENGTH_SHORT).show();
                            supplierDialog.dismiss();
                        }
                        supplierDialog.dismiss();
                    } else {
                        // An existing bill number for the same supplier keeps the dialog open with
                        // an error on the bill number.
                        billNoInput.setError("Bill number is already present.");
                    }
                }
            }
        }
    }

    /**
     * Cancel on the first dialog leaves the screen, since no bill exists yet.
     */
    private void exitFromBillDialog(View v) {
        finish();
    }

    /**
     * Observable.just receives an already computed list, so the name query runs on the calling
     * thread. The io scheduler only carries the emission, and setItemSuggestions receives it on
     * the main thread.
     */
    private void loadItemNames() {
        disposables.add(
                Observable.just(purchaseRepo.helper.getAllItemNames())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::setItemSuggestions, AddPurchaseItemsActivity::logLoadItemsError)
        );
    }


    /**
     * Builds the add-item dialog each time it is opened and rebinds the unitSpinner field to the
     * new dialog's spinner.
     */
    private void showAddItemDialog() {
        var alertView = LayoutInflater.from(this).inflate(R.layout.add_item_alertdialog, null);
        taxChangeCheck = (CheckBox) alertView.findViewById(R.id.tax_change);
        taxInputDialog = (EditText) alertView.findViewById(R.id.tax);
        itemNameInput = (AutoCompleteTextView) alertView.findViewById(R.id.name);
        rateInput = (EditText) alertView.findViewById(R.id.rate);
        purchaseRateInput = (EditText) alertView.findViewById(R.id.purchase_rate);
        itemQtyInput = (EditText) alertView.findViewById(R.id.qty);
        printNameInput = (EditText) alertView.findViewById(R.id.print_name);
        alternativeNameInput = (EditText) alertView.findViewById(R.id.alternativeName);
        openStockInput = (EditText) alertView.findViewById(R.id.openStock);
        unitSpinner = (Spinner) alertView.findViewById(R.id.spUnit);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Rate, quantity and purchase rate inputs are hidden, so a new item is saved with the zero
        // placeholders in saveNewItem.
        rateInput.setVisibility(View.GONE);
        itemQtyInput.setVisibility(View.GONE);
        purchaseRateInput.setVisibility(View.GONE);
        // Called again so the new unitSpinner gets the unit adapter and a listener that records
        // the chosen unit in AppConstants.selectedUnitName.
        setupUnitSpinners();
        taxChangeCheck.setOnCheckedChangeListener(this::onTaxChangeToggled);
        // Loaded synchronously so the dialog's name field suggests existing items, which also
        // replaces the itemNames used by the search watcher.
        itemNames = purchaseRepo.helper.getAllItemNames().toArray(new String[0]);
        suggestionAdapter = new ArrayAdapter<>(this, R.layout.item, itemNames);
        itemNameInput.setAdapter(suggestionAdapter);


        zeroAmount = String.valueOf(0.00);

        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            itemNameInput.setHint(R.string.alert_Item_Name_englsih);
            taxChangeCheck.setText(R.string.alert_edit_english);
            purchaseRateInput.setHint(R.string.alert_purchase_rate_english);
            rateInput.setHint(R.string.alert_Sales_Rate_english);
            qtyInput.setHint(R.string.alert_Quantity_english);
            printNameInput.setHint(R.string.alert_Print_Name_english);
            alternativeNameInput.setHint(R.string.alert_alternativename_english);
            builder.setTitle(R.string.alert_Add_Item_english);
            // Null listeners still create the buttons; their real handlers are attached on show so
            // taps do not dismiss the dialog. Only the English branch adds these buttons.
            builder.setPositiveButton(R.string.alert_add_english, null);
            builder.setNegativeButton(R.string.alert_Cancel_english, null);
        }

        builder.setView(alertView);

        addItemDialog = builder.create();
        addItemDialog.setOnShowListener(this::bindAddItemDialogButtons);
        addItemDialog.show();
    }


    /**
     * Confirmation shown on back or home. Yes deletes the whole bill and finishes; No only closes
     * the dialog.
     */
    private void showCancelBillDialog() {
        var alertView = LayoutInflater.from(this).inflate(R.layout.cancel_bill, null);

        TextView heading = alertView.findViewById(R.id.txtHeading);
        Button okButton = alertView.findViewById(R.id.BtYes);
        Button cancelButton = alertView.findViewById(R.id.btNo);


        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            heading.setText(R.string.DoYouWantToCancelBill_E);
            okButton.setText(R.string.YesE);
            cancelButton.setText(R.string.NoE);
        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            heading.setText(R.string.DoYouWantToCancelBill_A);
            okButton.setText(R.string.YesA);
            cancelButton.setText(R.string.NoA);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // The dialog is created before the builder has a view, so the view is set on the dialog
        // below; the builder call has no effect on it.
        var dialog = builder.create();

        builder.setView(alertView);


        dialog.setView(alertView);

        okButton.setOnClickListener(v -> confirmCancelBill(dialog, v));
        cancelButton.setOnClickListener(v -> dismissDialog(dialog,v));
        dialog.show();
    }

    /**
     * A row is rejected if the bill already holds this item id; otherwise it is inserted only when
     * the stock query returns rows. Without stock rows nothing is inserted and the form is not
     * reset.
     */
    private void addItemToBill(String itemId, String remainingStock, String unitName, double sellingPrice, String costCode) {
        var c = purchaseRepo.queryPurchaseItem(DatabaseManager.currentKey, itemId);
        if (c.getCount() > 0) {
            Toast.makeText(AddPurchaseItemsActivity.this,
                    "Item Already Present in the list", Toast.LENGTH_SHORT).show();
        } else {
            // The row total uses the buy price, e.g. quantity 3 and buy price 12.5 give 37.5,
            // formatted with the float2 string resource.
            double uQty = Double.parseDouble(qtyInput.getText().toString());
            double uSellingPrice = Double.parseDouble(buyPriceInput.getText().toString());
            double baseQty = uQty * 1;
            double totalValue = baseQty * uSellingPrice;
            String total = String.format(getString(R.string.float2),totalValue);

            double taxPrice = Double.parseDouble(buyPriceInput.getText().toString());
            // Row tax is quantity times buy price times the tax percentage over 100, e.g. 3 × 12.5
            // × 5 / 100 = 1.875, added to totalTax.
            double calculatedTax = Double.parseDouble(qtyInput.getText().toString()) * taxPrice * Double.parseDouble(taxInput.getText().toString()) / 100;
            totalTax = totalTax + calculatedTax;
            lastBuyingPrice = taxPrice;

            var stockCursor = purchaseRepo.getStockLevels(itemId);

            // 1 marks a row bought in a multi-unit pack, and 0 marks a single unit.
            var batchRowId = isMultiUnit ? 1 : 0;
            if (stockCursor.getCount() > 0) {
                lastPurchaseId = purchaseRepo.insertPurchaseItem(
                        DatabaseManager.lastSyncId,
                        DatabaseManager.currentKey,
                        itemNameSearch.getText().toString(),
                        "null",
                        qtyInput.getText().toString(),
                        buyPriceInput.getText().toString(),
                        String.valueOf(sellingPrice),
                        taxInput.getText().toString(),
                        unitId,
                        total,
                        itemId,
                        String.valueOf(baseQty),
                        "NULL",
                        "0",
                        "0",
                        String.valueOf(calculatedTax),
                        costCode,
                        batchRowId,
                        unitPackCount
                );
                // Parsing the formatted total back to double means the running bill sum adds the
                // formatted value.
                totalBill = Double.parseDouble(total) + totalBill;
                refreshBillItems();
                itemNameSearch.setText("");
                costCodeInput.setText("");
                buyPriceInput.setText("");
                sellPriceInput.setText("");
                qtyInput.setText("");
                taxInput.setText("");
                // After a successful insert the form is cleared, submit is disabled until the next
                // item is picked, and the pack state returns to a single unit.
                itemNameSearch.requestFocus();
                itemNameSearch.setFocusable(true);
                submitButton.setEnabled(false);
                unitPackCount = 1;
                isMultiUnit = false;
                unitPackQtyView.setText("1");
                unitBuyPriceView.setText("0.0");
                unitSellPriceView.setText("0.0");
                stockCursor.close();
            }

        }
    }


    /**
     * Subtracts one from the whole-number quantity, e.g. "3" becomes "2". At "0" or empty it shows
     * an error instead, so the field never goes below zero.
     */
    private void decrementQty() {
        if (qtyInput.getText().toString().equals("")) {
            if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                qtyInput.setError(getString(R.string.Add_some_value_english));
            } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                qtyInput.setError(getString(R.string.Add_some_value_arabic));
            }
        } else {
            if (Integer.parseInt(qtyInput.getText().toString()) != 0) {
                qtyInput.setError(null);
                String quantity = String.valueOf(Integer.parseInt(qtyInput.getText().toString()) - 1);
                qtyInput.setText(quantity);
            } else {
                if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    qtyInput.setError(getString(R.string.Add_some_value_english));
                } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    qtyInput.setError(getString(R.string.Add_some_value_arabic));
                }
            }
        }
    }

    /**
     * Locale.US keeps the digits and pattern fixed whatever the device locale, so the stored date
     * parses the same way as the default date.
     */
    private void updateBillDateField() {
        String dateFormat = "yyyy-MM-dd";
        var sdf = new SimpleDateFormat(dateFormat, Locale.US);
        billDateInput.setText(sdf.format(myCalendar.getTime()));
    }


    /**
     * Removes every item row of the bill by its PURCHASE_AUTO_ITEM_ID and then the bill itself.
     * Any exception is logged and swallowed, so the caller always goes on to finish.
     */
    private void deletePurchaseBill(String key) {
        Timber.d("deletePurchaseBill: enter");
        // Items are read by the key argument, while the header below is deleted by
        // DatabaseManager.currentKey; the only caller passes currentKey, so both match.
        var items = purchaseRepo.getPurchaseItemsWithDetails(key);
        try {
            Timber.d("deletePurchaseBill: b if");
            if (items != null && items.getCount() > 0) {
                billRows.clear();
                Timber.d("deletePurchaseBill: enter if");
                String[] names = new String[items.getCount()];
                String[] autoItemIds = new String[items.getCount()];
                String[] qtys = new String[items.getCount()];

                int i = 0;
                while (items.moveToNext()) {
                    Timber.d("deletePurchaseBill: in while");
                    autoItemIds[i] = items.getString(items.getColumnIndex("PURCHASE_AUTO_ITEM_ID"));

                    purchaseRepo.deletePurchaseItemById(autoItemIds[i]);
                    i++;
                }
            }


            // Runs even when the bill had no items, so an empty bill is still removed.
            purchaseRepo.deletePurchaseByInvoice(DatabaseManager.currentKey);

        } catch (Exception e) {
            Timber.e(e, "deletePurchaseBill: error: ");
        }
    }

    /**
     * Adds one to the whole-number quantity, e.g. "7" becomes "8", and clears any earlier error.
     */
    private void incrementQty() {
        if (qtyInput.getText().toString().equals("")) {
            String quantity = String.valueOf(1);
            qtyInput.setText(quantity);
        }
        if (qtyInput.getText().toString().length() > 9999) {
            qtyInput.setError("invalid number");
        } else {
            qtyInput.setError(null);
            String quantity = String.valueOf(Integer.parseInt(qtyInput.getText().toString()) + 1);
            qtyInput.setText(quantity);
        }
    }

    /**
     * Receives the item id emitted by applyItemDetails and wraps a null stock cursor as empty, so
     * mapOptional drops it and the chain ends with no value.
     */
    private Optional<Cursor> lookupItem(String itemName) {
        return Optional.ofNullable(purchaseRepo.helper.getStockCursorByItemId(itemName));
    }

    /**
     * Returns the ITEM_TAX of the first matching row, or null when there is no cursor or no row.
     */
    private String lookupItemTax(String itemName) {
        var c = purchaseRepo.getItemTax(itemName);
        return (c != null && c.moveToFirst()) ? c.getString(c.getColumnIndex("ITEM_TAX")) : null;
    }

    /**
     * Keeps the first row's REMAINING_STOCK in a field for the submit path and closes the cursor.
     * It returns false when there is no row.
     */
    private Boolean readRemainingStock(Cursor c) {
        if (c != null && c.moveToFirst()) {
            remainingStock = c.getString(c.getColumnIndex("REMAINING_STOCK"));
            c.close();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies the first row's name, id and unit into fields and returns the id with its tax. The
     * loop body runs once because of the break. With no rows both entries stay null and the fields
     * keep their earlier values.
     */
    private String[] readItemFromCursor(Cursor cursor) {
        var result = new String[2];
        if (cursor.getCount() > 0) {
            while (cursor.moveToFirst()) {
                itemName = cursor.getString(cursor.getColumnIndex("NAME"));
                itemId = cursor.getString(cursor.getColumnIndex("ID"));
                unitName = cursor.getString(cursor.getColumnIndex("ITEM_UNIT"));
                unitId = cursor.getString(cursor.getColumnIndex("ITEM_UNIT_ID"));
                String itemTax = cursor.getString(cursor.getColumnIndex("ITEM_TAX"));
                result[0] = itemId;
                result[1] = itemTax;
                cursor.close();
                break;

            }
        }
        return result;
    }

    /**
     * Runs on the main thread because it touches views. It fills the tax field, moves the unit
     * dropdown to the item's unit and sets the pack state. It returns the item id for the stock
     * lookup.
     */
    private String applyItemDetails(String[] nameAndTax) {
        taxInput.setText(nameAndTax[1]);
        unitDropDown.setSelection(unitNames.indexOf(unitName));
        var pf = purchaseRepo.helper.getUnitQuantityByName(unitName);
        unitPackCount = pf;
        unitPackQtyView.setText(String.valueOf(pf));
        // A pack count above 1 shows per-unit prices, e.g. a 12-unit pack with buy price 60 shows
        // 5.0 per unit.
        isMultiUnit = pf > 1;
        if (isMultiUnit) {
            unitBuyPriceLayout.setVisibility(View.VISIBLE);
            unitSellPriceLayout.setVisibility(View.VISIBLE);
            var buyText = buyPriceInput.getText().toString().trim();
            if (!buyText.isEmpty()) {
                var unitRate = Double.parseDouble(buyText) / unitPackCount;
                unitBuyPriceView.setText(String.valueOf(unitRate));
            }
            var sellText = sellPriceInput.getText().toString().trim();
            if (!sellText.isEmpty()) {
                var unitRate = Double.parseDouble(sellText) / unitPackCount;
                unitSellPriceView.setText(String.valueOf(unitRate));
            }
        } else {
            unitBuyPriceLayout.setVisibility(View.GONE);
            unitSellPriceLayout.setVisibility(View.GONE);
        }
        return nameAndTax[0];
    }

    /**
     * Submit is enabled at once, before the lookup finishes, so the fields may still hold the
     * previous item's values for a moment.
     */
    private void loadItemDetails(String itemName) {
        submitButton.setEnabled(true);
        // The item query runs on the calling thread because just takes a ready value. The chain
        // then moves to io to read the cursor, to the main thread to update views, and back to io
        // for the stock lookup. A missing item or stock row ends the chain silently.
        disposables.add(
                Observable.just(Optional.ofNullable(purchaseRepo.getItemByName(itemName)))
                        .subscribeOn(Schedulers.io())
                        .filter(Optional::isPresent)
                        .map(Optional::get)
                        .map(this::readItemFromCursor)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(this::applyItemDetails)
                        .observeOn(Schedulers.io())
                        .mapOptional(this::lookupItem)
                        .map(this::readRemainingStock)
                        .subscribe(AddPurchaseItemsActivity::logSuccess, AddPurchaseItemsActivity::logError)
        );
    }

    /**
     * Builds the add-supplier dialog and rebinds supplierNameInput to its name field. That field
     * is shared with the bill dialog, which saveSupplier rebuilds afterwards.
     */
    public void showSupplierDialog() {
        var alertView = LayoutInflater.from(this).inflate(R.layout.add_supplier_dialog, null);
        supplierNameInput = (AutoCompleteTextView) alertView.findViewById(R.id.supplier_name);
        supplierAddressInput = (EditText) alertView.findViewById(R.id.address_input_field);
        supplierVatInput = (EditText) alertView.findViewById(R.id.vat_no_input_field);
        supplierContactInput = (EditText) alertView.findViewById(R.id.contact_input_field);
        supplierRemarksInput = (EditText) alertView.findViewById(R.id.remarks_input_field);
        oldBalanceInput = (EditText) alertView.findViewById(R.id.old_balance_input_field);

        supplierNames = purchaseRepo.getSupplierNamesList();
        suggestionAdapter = new ArrayAdapter<>(this, R.layout.item, supplierNames);
        supplierNameInput.setAdapter(suggestionAdapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            supplierNameInput.setHint(R.string.alert_Supplier_Name_english);
            supplierVatInput.setHint(R.string.alert_Vat_english);
            oldBalanceInput.setHint(R.string.alert_Old_Balance_english);
            supplierAddressInput.setHint(R.string.alert_Supplier_Address_english);
            supplierContactInput.setHint(R.string.alert_Contacts_english);
            supplierRemarksInput.setHint(R.string.alert_Remarks_english);
            builder.setTitle(R.string.alert_Select_Supplier_english);
            // Buttons are created with null listeners and rebound on show, so Next can keep the
            // dialog open on a duplicate. Only the English branch adds them.
            builder.setPositiveButton(R.string.alert_Next_english, null);
            builder.setNegativeButton(R.string.alert_Cancel_english, null);
        }

        builder.setView(alertView);
        // The dialog is created once its title, buttons and view are set, and that same dialog is
        // shown, so the button listeners bound on show are the ones clicked.
        supplierSelectDialog = builder.create();
        supplierSelectDialog.setOnShowListener(this::bindSupplierDialogButtons);
        supplierSelectDialog.show();
    }


    /**
     * Back never leaves directly; it asks whether to cancel, and a yes deletes the bill.
     */
    @Override
    public void onBackPressed() {
        showCancelBillDialog();
    }

    /**
     * The checks are separate ifs, not else-ifs, so one view could in principle match more than
     * one. submit returns as soon as it has handed off to addItemToBill.
     */
    @Override
    public void onClick(View v) {
        if (v == addSupplierButton) {
            showSupplierDialog();
        }
        if (v == addItemButton) {
            showAddItemDialog();
        }
        if (v == addQtyButton) {
            incrementQty();
        }
        if (v == subsQtyButton) {
            decrementQty();
        }
        if (v == submitButton) {
            // Validation order is item name, buy price present, buy price nonzero, quantity
            // present, quantity nonzero. Each failure marks only the first failing field.
            if (itemNameSearch.getText().toString().isEmpty()) {
                if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    itemNameSearch.setError(getString(R.string.EnterItemName_E));
                } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    itemNameSearch.setError(getString(R.string.EnterItemName_A));
                }

            } else {
                if (buyPriceInput.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        buyPriceInput.setError(getString(R.string.EnterBuyingPrice_E));
                    } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        buyPriceInput.setError(getString(R.string.EnterBuyingPrice_A));
                    }
                } else {
                    if (Float.parseFloat(buyPriceInput.getText().toString()) != 0) {
                        if (qtyInput.getText().toString().isEmpty()) {
                            if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                                qtyInput.setError(getString(R.string.EnterQuantity_E));
                            } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                                qtyInput.setError(getString(R.string.EnterQuantity_A));
                            }
                        } else {
                            if (Float.parseFloat(qtyInput.getText().toString()) != 0) {
                                Double.parseDouble(buyPriceInput.getText().toString());
                                // An empty sell price is stored as 0.0, and an empty cost code is
                                // passed as null.
                                double sellingPrice = !sellPriceInput.getText().toString().isEmpty()
                                        ? Double.parseDouble(sellPriceInput.getText().toString()) : 0.0;
                                String costCodeText = costCodeInput.getText().toString();
                                String costCode = costCodeText.isEmpty() ? null : costCodeText;
                                // Finish is shown before the insert, so it appears even when
                                // addItemToBill rejects a duplicate.
                                finishButton.setVisibility(View.VISIBLE);
                                addItemToBill(itemId, remainingStock, unitName, sellingPrice, costCode);
                                return;
                            } else {
                                qtyInput.setError("Qty should be above zero");
                            }
                        }
                    } else {
                        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                            buyPriceInput.setError(getString(R.string.EnterBuyingPrice_E));
                        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                            buyPriceInput.setError(getString(R.string.EnterBuyingPrice_A));
                        }
                    }
                }
            }

        }

        // Saves the VAT shown on screen against the bill key and opens the print screen with the
        // bill key, VAT and net total. This activity stays on the back stack.
        if (v == finishButton) {

            purchaseRepo.updatePurchaseVat(DatabaseManager.lastSyncedName, vatAmountView.getText().toString());
            Intent intent = new Intent(AddPurchaseItemsActivity.this, PurchaseBillPrintActivity.class);
            intent.putExtra("P_BILL_NUM", DatabaseManager.lastSyncedName);
            intent.putExtra("VAT", vatAmountView.getText().toString());
            intent.putExtra("G_TOTAL", netAmountView.getText().toString());
            startActivity(intent);

        }
    }

    /**
     * Opens the database, finds the main widgets and wires their listeners, then starts the unit
     * and item loads and shows the blocking supplier-and-bill dialog.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_purchase_new_layout);
        // Language and other settings are read from encrypted preferences.
        prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
        prefsEditor = prefs.edit();

        prefsEditor.apply();


        purchaseRepo = new DatabaseManager(this);

        purchaseRepo.open();


        // Writes SYNC_ALLOWED as false on every creation of this screen; no code in this class
        // sets it back to true.
        prefsEditor.putBoolean("SYNC_ALLOWED", false);
        prefsEditor.apply();

        unitBuyPriceLayout = findViewById(R.id.unit_buy_price_layout);
        unitSellPriceLayout = findViewById(R.id.unit_sell_price_layout);
        unitBuyPriceView = findViewById(R.id.unit_buy_price);
        unitSellPriceView = findViewById(R.id.unit_sell_price);
        unitDropDown = findViewById(R.id.unit_drop_down);
        unitPackQtyView = findViewById(R.id.unit_pack_qty);




        costCodeInput = findViewById(R.id.cost_code);
        itemNameSearch = findViewById(R.id.item_name);

        itemNameSearch.setOnItemClickListener(this);

        buyPriceInput = findViewById(R.id.b_price);
        sellPriceInput = findViewById(R.id.s_price);

        qtyInput = findViewById(R.id.qty);
        taxInput = findViewById(R.id.tax);
        taxLabel = findViewById(R.id.txtTax);
        itemIdLabel = findViewById(R.id.item_id);
        itemIdLabel1 = findViewById(R.id.item_id1);
        itemNameLabel = findViewById(R.id.txtItemName);
        itemNameLabel1 = findViewById(R.id.txtItemName1);
        itemRateLabel = findViewById(R.id.txt_item_rate);
        itemRateLabel1 = findViewById(R.id.txt_item_rate1);
        itemQtyLabel = findViewById(R.id.txt_item_qty);
        itemQtyLabel1 = findViewById(R.id.txt_item_qty1);
        totalLabel = findViewById(R.id.txt_total);
        totalLabel1 = findViewById(R.id.txt_total1);

        vatLabel = findViewById(R.id.vat_text);
        vatAmountView = findViewById(R.id.vat_amount);
        totalAmountView = findViewById(R.id.total_amount);
        netAmountView = findViewById(R.id.net_amount);
        totalAmountLabel = findViewById(R.id.txt_TotalAmount);
        netAmountLabel = findViewById(R.id.txt_NetAmount);

        addItemButton = findViewById(R.id.add_item);
        addQtyButton = findViewById(R.id.add_qty);
        subsQtyButton = findViewById(R.id.subs_qty);
        submitButton = findViewById(R.id.submit);
        finishButton = findViewById(R.id.finish);
        cancelButton = findViewById(R.id.cancel);
        arabicBillList = findViewById(R.id.list_a);
        englishBillList = findViewById(R.id.list_e);
        englishHeader = findViewById(R.id.header);
        arabicHeader = findViewById(R.id.header1);

        footerLayout = findViewById(R.id.footer);
        // Input filters keep the quantity free of leading zeros and the prices to decimal input,
        // which the later parse calls expect.
        qtyInput.setFilters(CharacterInputFilters.leadingZeroFilter());
        sellPriceInput.setFilters(CharacterInputFilters.decimalPointFilter());
        buyPriceInput.setFilters(CharacterInputFilters.decimalPointFilter());
        addItemButton.setOnClickListener(this);
        addQtyButton.setOnClickListener(this);
        // The quantity buttons get click, long-click and touch listeners: click steps once, a long
        // press starts repeating, and touch release stops it.
        addQtyButton.setOnLongClickListener(this);
        addQtyButton.setOnTouchListener(this);
        subsQtyButton.setOnClickListener(this);
        subsQtyButton.setOnTouchListener(this);
        subsQtyButton.setOnLongClickListener(this);
        submitButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        finishButton.setVisibility(View.GONE);

        // Created before any refresh because the refresh and delete paths clear and add to it.
        billRows = new ArrayList<>();
        loadItemNames();

        // At this point unitSpinner is still null, so only the main unit dropdown gets its adapter
        // and listener.
        setupUnitSpinners();

        // The bill must exist before items can be added, and this dialog cannot be cancelled or
        // dismissed by an outside touch.
        showSupplierAndBillDialog();
        applyEnglishLayout();


        itemNameSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Flags the search text as invalid unless it exactly equals a known item name,
                // e.g. a name with an extra trailing space is flagged.
                if (itemNameSearch.getText().toString().isEmpty()) {
                    itemNameSearch.setError(null);
                } else if (!Arrays.asList(itemNames).contains(itemNameSearch.getText().toString())) {
                    itemNameSearch.setError("invalid");
                } else {
                    itemNameSearch.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        qtyInput.setOnEditorActionListener(this::onQtyEditorAction);
        buyPriceInput.setOnEditorActionListener(this::onBuyPriceEditorAction);
        sellPriceInput.setOnEditorActionListener(this::onSellPriceEditorAction);
        // Keeps the per-unit buy price in step with typing, e.g. "24" with a 12-unit pack shows
        // 2.0. An empty field shows 0.0.
        buyPriceInput.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s.toString().isEmpty()) {
                            unitBuyPriceView.setText("0.0");
                        } else {
                            var rate = Double.parseDouble(s.toString().trim());
                            var unitRate = rate / unitPackCount;
                            unitBuyPriceView.setText(String.valueOf(unitRate));
                        }
                    }
                });
        // Same per-unit display for the sell price, divided by the current pack count.
        sellPriceInput.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s.toString().isEmpty()) {
                            unitSellPriceView.setText("0.0");
                        } else {
                            var rate = Double.parseDouble(s.toString().trim());
                            var unitRate = rate / unitPackCount;
                            unitSellPriceView.setText(String.valueOf(unitRate));
                        }
                    }
                });
    }

    /**
     * Disposing cancels pending Rx work so no callback touches views after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }


    /**
     * Picking a suggestion from the item search starts the detail lookup with the trimmed name.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        loadItemDetails(parent.getItemAtPosition(position).toString().trim());
    }

    // Repeats the quantity step every 50 ms while a quantity button is held down.
    class AutoRepeatRunnable implements Runnable {

        /**
         * Each run does one step and posts a fresh runnable 50 ms later, so the chain stops on the
         * first run after both flags are cleared.
         */
        @Override
        public void run() {
            if (isIncrementing) {
                incrementQty();
                handler.postDelayed(new AutoRepeatRunnable(), 50);
            } else if (isDecrementing) {
                decrementQty();
                handler.postDelayed(new AutoRepeatRunnable(), 50);
            }
        }
    }


    /**
     * Starts the repeat chain for the pressed button. Returning false leaves the long press
     * unconsumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v == addQtyButton) {
            isIncrementing = true;
            handler.post(new AutoRepeatRunnable());
        } else if (v == subsQtyButton) {
            isDecrementing = true;
            handler.post(new AutoRepeatRunnable());
        }
        return false;
    }

    /**
     * The toolbar home arrow goes through onBackPressed, so it also asks before deleting the bill.
     * Any item returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }


    /**
     * Only clears the repeat flag on release or cancel. Returning false lets the click and
     * long-click handling still run.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        if (v == addQtyButton) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                if (isIncrementing) {
                    isIncrementing = false;
                }
            }
        }
        if (v == subsQtyButton) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                if (isDecrementing) {
                    isDecrementing = false;
                }
            }
        }
        return false;
    }


    /**
     * Rebuilds billRows and the shown totals from the database for the current bill key, then
     * installs a fresh adapter and row-click handler for the active language's list.
     */
    public void refreshBillItems() {
        billRows.clear();
        billCursor = purchaseRepo.getPurchaseItems2(DatabaseManager.currentKey);
        if (billCursor != null) {

            // The first value is shown as VAT and the second as the taxable amount.
            var tvs = purchaseRepo.getPurchaseTaxAndTotals(DatabaseManager.currentKey);

            vatAmountView.setText(String.valueOf(tvs[0]));
            totalAmountView.setText(String.valueOf(tvs[1]));
            // Net is the sum of the two shown strings as floats, e.g. VAT "1.5" and taxable "30.0"
            // give 31.5.
            var total = Float.parseFloat(vatAmountView.getText().toString()) + Float.parseFloat(totalAmountView.getText().toString());
            netAmountView.setText(String.valueOf(total));

            int idx = 0;
            while (billCursor.moveToNext()) {

                if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    englishBillList.setVisibility(View.VISIBLE);


                    // The arrays are reallocated for every row, so only the current index holds
                    // data. Each row's values are copied into its map straight away, so earlier
                    // rows are not lost.
                    billItemNames = new String[billCursor.getCount()];
                    billPurchaseRates = new String[billCursor.getCount()];
                    billSalesRates = new String[billCursor.getCount()];
                    billQtys = new String[billCursor.getCount()];
                    billTotals = new String[billCursor.getCount()];
                    billStockQtys = new String[billCursor.getCount()];
                    billAutoItemIds = new String[billCursor.getCount()];

                    billItemNames[idx] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_ITEM_NAME"));
                    billPurchaseRates[idx] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_ITEM_PURCHASE_RATE"));
                    billSalesRates[idx] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_ITEM_SALES_RATE"));
                    billQtys[idx] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_ITEM_QTY"));
                    billTotals[idx] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_ITEM_TOTAL"));
                    billStockQtys[idx] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_STOCK_QTY"));
                    billAutoItemIds[idx] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_AUTO_ITEM_ID"));
                    Toast.makeText(AddPurchaseItemsActivity.this, billTotals[idx], Toast.LENGTH_SHORT).show();

                    var map = new HashMap<String, String>();

                    // adding each child node to HashMap key => value
                    map.put("item", billItemNames[idx]);
                    map.put("prate", billPurchaseRates[idx]);
                    map.put("srate", billSalesRates[idx]);
                    map.put("qty", billQtys[idx]);
                    // BigDecimal turns a stored total such as "1.5E3" into the plain "1500" for
                    // display.
                    map.put("total", new BigDecimal(billTotals[idx]).toPlainString());
                    map.put("id", billAutoItemIds[idx]);
                    // The pre-increment gives a 1-based serial number and advances idx for the
                    // next row.
                    map.put("slno", String.valueOf(++idx));

                    // add list items to arraylist
                    billRows.add(map);


                } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    arabicBillList.setVisibility(View.VISIBLE);

                    billItemNames = new String[billCursor.getCount()];
                    billPurchaseRates = new String[billCursor.getCount()];
                    billSalesRates = new String[billCursor.getCount()];
                    billQtys = new String[billCursor.getCount()];
                    billTotals = new String[billCursor.getCount()];
                    billStockQtys = new String[billCursor.getCount()];
                    billAutoItemIds = new String[billCursor.getCount()];

                    billItemNames[idx] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_ITEM_NAME"));
                    billPurchaseRates[idx] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_ITEM_PURCHASE_RATE"));
                    billSalesRates[idx] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_ITEM_SALES_RATE"));
                    billQtys[idx] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_ITEM_QTY"));
                    billTotals[idx] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_ITEM_TOTAL"));
                    billStockQtys[idx] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_STOCK_QTY"));
                    billAutoItemIds[idx] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_AUTO_ITEM_ID"));
                    Toast.makeText(AddPurchaseItemsActivity.this, billTotals[idx], Toast.LENGTH_SHORT).show();

                    var map = new HashMap<String, String>();

                    // adding each child node to HashMap key => value
                    map.put("item", billItemNames[idx]);
                    map.put("prate", billPurchaseRates[idx]);
                    map.put("srate", billSalesRates[idx]);
                    map.put("qty", billQtys[idx]);
                    map.put("total", new BigDecimal(billTotals[idx]).toPlainString());
                    map.put("id", billAutoItemIds[idx]);
                    map.put("slno", String.valueOf(++idx));

                    // add list items to arraylist
                    billRows.add(map);

                }

            }
            // The adapter is rebuilt over the same billRows list, and the click handler is bound
            // again so it uses the new rows.
            if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {

                billAdapter = new SimpleAdapter(this, billRows, R.layout.view_purchase_bill_adapter_e, new String[]{"item", "prate", "srate", "qty", "total", "id", "slno"}, new int[]{R.id.item_name, R.id.p_rate, R.id.s_rate, R.id.item_qty, R.id.total, R.id.item_id, R.id.sl_no}) {
                };
                englishBillList.setAdapter(billAdapter);

                englishBillList.setOnItemClickListener((parent, view, position, id) -> onEnglishBillItemClick(parent, view, position, id));


            } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {

                // Arabic rows use their own layout and map the serial number to R.id.slno.
                billAdapter = new SimpleAdapter(this, billRows, R.layout.view_purchase_bill_adapter_a, new String[]{"item", "prate", "srate", "qty", "total", "id", "slno"}, new int[]{R.id.item_name, R.id.p_rate, R.id.s_rate, R.id.item_qty, R.id.total, R.id.item_id, R.id.slno}) {
                };
                arabicBillList.setAdapter(billAdapter);

                arabicBillList.setOnItemClickListener((parent, view, position, id) -> onArabicBillItemClick(parent, view, position, id));

            }
        } else {
            if (prefs.getString("yyyy-MM-dd", "").equals("ENGLISH")) {
                englishBillList.setVisibility(View.INVISIBLE);

            } else if (prefs.getString("yyyy-MM-dd", "").equals("ARABIC")) {
                arabicBillList.setVisibility(View.INVISIBLE);

            }

        }
    }

    /**
     * Loads unit names and attaches the unit listeners. It is called from onCreate and again when
     * the add-item dialog opens, so each call queries again and replaces the listeners.
     */
    private void setupUnitSpinners() {
        // The unit query runs on the calling thread because just takes a ready value;
        // setUnitOptions receives it on the main thread.
        disposables.add(
                Observable.just(purchaseRepo.getUnitNames())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::setUnitOptions, AddPurchaseItemsActivity::logUnitError));
        // The add-item dialog's spinner only records the chosen unit name for saveNewItem.
        if (unitSpinner != null) {
            unitSpinner.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(
                                AdapterView<?> parent, View view, int position, long id) {
                            selectedUnit = parent.getItemAtPosition(position).toString();
                            AppConstants.selectedUnitName = selectedUnit;
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
        }

        // The main dropdown also resolves the unit id and pack count used by addItemToBill and
        // updates the per-unit price views. Picking a 6-unit pack with buy price 30 shows 5.0.
        unitDropDown.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        selectedUnit = parent.getItemAtPosition(position).toString();
                        AppConstants.selectedUnitName = selectedUnit;
                        unitName = parent.getItemAtPosition(position).toString().trim();
                        unitId = purchaseRepo.helper.getUnitIdByName(unitName);
                        var pf = purchaseRepo.helper.getUnitQuantityByName(unitName);
                        unitPackCount = pf;
                        unitPackQtyView.setText(String.valueOf(pf));
                        isMultiUnit = pf > 1;
                        if (isMultiUnit) {
                            unitBuyPriceLayout.setVisibility(View.VISIBLE);
                            unitSellPriceLayout.setVisibility(View.VISIBLE);
                            var buyText = buyPriceInput.getText().toString().trim();
                            if (!buyText.isEmpty()) {
                                var unitRate = Double.parseDouble(buyText) / unitPackCount;
                                unitBuyPriceView.setText(String.valueOf(unitRate));
                            }
                            var sellText = sellPriceInput.getText().toString().trim();
                            if (!sellText.isEmpty()) {
                                var unitRate = Double.parseDouble(sellText) / unitPackCount;
                                unitSellPriceView.setText(String.valueOf(unitRate));
                            }
                        } else {
                            unitBuyPriceLayout.setVisibility(View.GONE);
                            unitSellPriceLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
    }


    /**
     * Builds the supplier and invoice dialog that creates the bill. It rebinds supplierNameInput,
     * billNoInput and billDateInput to the new dialog's fields.
     */
    public void showSupplierAndBillDialog() {
        var builder = new AlertDialog.Builder(this);
        var alertView =
                LayoutInflater.from(this).inflate(R.layout.add_supplier_and_bill_no, null);

        supplierNameInput = (AutoCompleteTextView) alertView.findViewById(R.id.supplier_name);
        billNoInput = (EditText) alertView.findViewById(R.id.bill_no);
        billDateInput = (EditText) alertView.findViewById(R.id.bill_date);

        Button cancelDialogButton = alertView.findViewById(R.id.btCancel);
        Button nextButton = alertView.findViewById(R.id.btOk);

        // TYPE_NULL stops the soft keyboard, so the date is set only through the picker.
        billDateInput.setInputType(InputType.TYPE_NULL);
        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {

            supplierNameInput.setHint(R.string.alert_Supplier_name_english);
            billNoInput.setHint("Invoice No");
            billDateInput.setHint("Invoice Date");
            builder.setTitle(R.string.alerts_elect_supplier_english);
            cancelDialogButton.setText(R.string.alert_Cancel_english);
            nextButton.setText("Next");
        }
        billDateInput.setOnFocusChangeListener(this::onDateFocusChanged);
        billDateInput.setOnClickListener(this::showDatePicker);
        supplierNames = purchaseRepo.getSupplierNamesList();

        suggestionAdapter = new ArrayAdapter<>(this, R.layout.item, supplierNames);
        supplierNameInput.setAdapter(suggestionAdapter);
        // One-element array so the lambdas below can change the chosen supplier. It stays empty
        // until a suggestion is picked, and clearing the text resets it.
        String[] selectedSupplier = {""};
        supplierNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (supplierNameInput.getText().toString().isEmpty()) {
                    supplierNameInput.setError(null);
                    selectedSupplier[0] = "";
                } else if (!Arrays.asList(supplierNames).contains(supplierNameInput.getText().toString())) {
                    supplierNameInput.setError("invalid");
                } else {
                    supplierNameInput.setError(null);
                }
            }


            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                    selectedSupplier[0] = "";
                }
            }
        });
        supplierNameInput.setOnItemClickListener((parent, view, position, id) -> onSupplierSelected(selectedSupplier, parent, view, position, id));
        // Tapping the field reloads the supplier list, so names added meanwhile appear.
        supplierNameInput.setOnClickListener(this::loadSupplierSuggestions);

        builder.setView(alertView);

        supplierDialog = builder.create();
        supplierDialog.setCanceledOnTouchOutside(false);
        // Neither back nor an outside touch closes this dialog; only Next with a valid bill, add
        // supplier or Cancel leave it.
        supplierDialog.setCancelable(false);
        addSupplierButton = alertView.findViewById(R.id.add_supplier);
        addSupplierButton.setOnClickListener(this::addSupplierFromSelection);

        // Next validates the supplier and bill number and creates the bill. Cancel finishes the
        // activity.
        nextButton.setOnClickListener(
                v -> validateSupplierAndBill(selectedSupplier, v));
        cancelDialogButton.setOnClickListener(this::exitFromBillDialog);
        supplierDialog.show();
    }
}
