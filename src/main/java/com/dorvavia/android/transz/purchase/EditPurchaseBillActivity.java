/*
 * Edits an existing purchase bill. onCreate reads the bill number, detail id and supplier name
 * from the launching intent, binds the form, and loads item names and units through RxJava.
 * loadPurchaseItems then lists the stored rows and copies them into oldItems and oldPurchase.
 * Picking an item name fills tax, unit and pack data, and submitting inserts a row that is also
 * kept in newPurchaseItems; tapping a listed row opens a dialog that rewrites that row. After each
 * change refreshPurchaseItems rereads the rows into itemMaps and currentItems. Finish opens the
 * print screen with both item lists, while back deletes the new rows and writes the saved values
 * back.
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
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import adapters.StringListAdapter;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

import com.dorvavia.android.transz.R;

import app.sync.AppConstants;

import app.db.DatabaseManager;

import model.BillItem;
import model.OldBillItem;
import model.PurchaseRecord;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

import app.util.CharacterInputFilters;
import app.util.EncryptedPreferencesKt;

// ============================================================================
// PURCHASE BILL EDIT ACTIVITY
// Handles editing of existing purchase bills:
//   - Supplier & bill header management
//   - Item entry workflow with quantity, rate, tax and pack quantity
// ============================================================================

@SuppressLint("Range")
public class EditPurchaseBillActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {

    /**
     * Opened in onCreate and used for every read and write in this activity, both directly and
     * through its helper and billDao members.
     */
    private DatabaseManager purchaseDb;
    /**
     * Only one of the two lists is meant to be visible; which one depends on the LANGUAGE
     * preference, read in applyEnglishLabels and in the load methods.
     */
    private ListView arabicItemList, englishItemList;
    /**
     * Parallel arrays with one slot per row of the purchase cursor. Both load methods reallocate
     * them to the cursor's row count, so an index refers to the same bill row in every array.
     */
    private String[] itemNames, itemPurchaseRates, itemSalesRates, itemQuantities, itemTotals, itemStockQuantities, autoItemIds;
    /**
     * supplierInput is reassigned by each supplier dialog when it inflates, so it always points at
     * the most recently opened dialog's field.
     */
    private AutoCompleteTextView supplierInput, brandNameInput, itemNameInput, newItemNameInput;
    /**
     * supplierId is set by a supplier pick and also by every loaded bill row, so after a load it
     * holds the last row's supplier. remainingStock is filled by readRemainingStock after an item
     * is picked.
     */
    private String supplierId, remainingStock;
    /**
     * Main-form fields are bound in onCreate; the dialog fields (supplier, address, tax amount,
     * opening stock and the like) stay null until their dialog is inflated.
     */
    private EditText buyingPriceInput, sellingPriceInput, quantityInput, vatNumberInput, contactInput, addressInput, costCodeInput,
            taxInput, billNumberInput, billDateInput, remarksInput, oldBalanceInput,
            addItemPurchaseRate, sellingRateInput, dialogQtyInput, taxAmountInput, openingStockInput;
    private Button finishButton, cancelButton, addItemButton, addQtyButton, subtractQtyButton, addSupplierButton, submitItemButton;
    /**
     * Backing list for the SimpleAdapter. Each map is one bill row keyed by "item", "prate",
     * "srate", "qty", "total", "id" and "slno", plus item id, barcode and pack keys that are
     * carried along for the print screen. The load methods clear it before refilling.
     */
    private ArrayList<HashMap<String, String>> itemMaps;
    private BaseAdapter purchaseAdapter;
    /**
     * Header record read at the end of loadPurchaseItems; discardChangesOnExit writes it back so a
     * back press restores the header as it was on entry.
     */
    private PurchaseRecord oldPurchase;

    /**
     * Reassigned on each load; the delete handlers also replace it when the list becomes empty.
     */
    private Cursor purchaseCursor;
    /**
     * Supplier names used both as autocomplete suggestions and as the list that the supplier text
     * watcher validates against.
     */
    private String[] supplierNames;
    private String[] barcodeEnabledFlags;

    /**
     * readItemFromCursor fills all four from the picked item's row, and the unit spinner listener
     * later overwrites unitName and unitId; addItemToList and the delete handlers read itemId.
     */
    private String itemName, itemId, unitId, unitName;
    /**
     * Item names used for suggestions and by the item name watcher's validity check. loadItemNames
     * fills it asynchronously and showAddItemDialog replaces it with a synchronous read.
     */
    private String[] itemNameList;

    /**
     * Holds the bill date. onDateSet writes the picked day into it, and both picker openers start
     * from its current fields.
     */
    private final Calendar calendar = Calendar.getInstance();

    /**
     * One adapter field shared by the item and supplier autocompletes; each setup replaces it with
     * a new adapter.
     */
    private ArrayAdapter<String> suggestionAdapter;

    private final DatePickerDialog.OnDateSetListener dateListener = this::onDateSet;

    /**
     * itemEditDialog is replaced each time a row is tapped. Every row dialog's button lambda
     * reaches the current instance through this field.
     */
    private AlertDialog addSupplierDialog, itemEditDialog, supplierDialog, addItemDialog;
    /**
     * Recreated for each row dialog; it only supplies the title and creates the dialog.
     */
    private AlertDialog.Builder dialogBuilder;

    /**
     * Holds the same order as the spinner adapter, so indexOf(unitName) in applyItemDetails gives
     * the spinner position of a unit.
     */
    private List<String> unitNames;
    private LinearLayout salesLayout;
    private TextView buyingPriceLabel, salesPriceText, totalLabel, qtyLabel, billNoLabel, itemNameLabel;
    private Spinner dialogUnitSpinner, unitSpinner;
    private EditText dialogItemName, dialogBuyingPrice, dialogSellingPrice, dialogQty;
    private Button deleteButton, editButton, addButton, cancelDialogButton;
    /**
     * Set to "EDIT" by the Edit buttons and to "DELETE" by the delete handlers. The save handlers
     * act only in EDIT, and their Add button stays hidden until an Edit handler has set this
     * field.
     */
    private String mode;
    private TextView totalText, vatLabel, qtyHeader,
            totalHeader, rateHeader,
            itemNameHeader, vatAmountText, totalAmountText, netAmountText, taxableLabel, taxLabel, netAmountLabel, billNoText;
    /**
     * selectedUnit follows whichever unit spinner changed last. saveNewItem looks up the id for
     * that name through AppConstants.selectedUnitName and stores it in selectedUnitId.
     */
    private String selectedUnitId, selectedUnit;
    /**
     * Created with the constructing thread's looper, which is the main thread for an activity, so
     * the repeat runnables run on the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * These flags are set by onLongClick and cleared by onTouch; RepeatClickRunnable keeps
     * repeating while one of them is true.
     */
    private boolean incrementHeld = false;
    private boolean decrementHeld = false;
    private TextView itemIdLabel;
    /**
     * Sum of the tax amounts of items added in this session, built up in addItemToList; for
     * example, two items with 2.5 and 1.2 tax give 3.7.
     */
    private double totalTax = 0.0;
    /**
     * Set to "0.0" each time the add-item dialog opens and passed unchanged to addItem.
     */
    private String taxRate;
    /**
     * Tax percentage of the item in the open row dialog, set by the English Edit handlers from
     * findItemTax; the save handlers use it to compute the row tax.
     */
    private String taxPercent;
    /**
     * Last quantity text written by a dialog watcher as a double, for example "4.0" for input 4.
     * The save handlers fall back to the raw field text when it is null or empty.
     */
    private String quantityText;
    private String addedItemId;
    /**
     * Collects every RxJava subscription so onDestroy can cancel pending work before callbacks
     * reach destroyed views.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    /**
     * Items inserted during this session. A back press deletes them from the database, and Finish
     * passes them to the print screen.
     */
    private final ArrayList<BillItem> newPurchaseItems = new ArrayList<>();
    private String supplierName = "";
    private EditText printName;
    private EditText alternativeName;
    /**
     * Running sum of the formatted totals of items added in this session.
     */
    private double totalAmountSum = 0.0;
    private LinearLayout headerLayout, secondHeaderLayout;
    /**
     * Bill number from the "billNum" extra; the load, duplicate-check, insert and VAT queries all
     * use it.
     */
    private String billNumber;
    private CheckBox taxChangeCheckBox;

    private TextView billNumberValue;
    /**
     * Detail id from the "purchase_detailbill_id" extra; together with billNumber it selects this
     * bill's rows.
     */
    private String purchaseDetailId = "";
    /**
     * Rows as they were on entry, filled once by loadPurchaseItems and compared with currentItems
     * on exit.
     */
    private final ArrayList<OldBillItem> oldItems = new ArrayList<>();
    /**
     * Latest reading of each row, with one entry per item id, kept by refreshPurchaseItems.
     */
    private final ArrayList<OldBillItem> currentItems = new ArrayList<>();

    // Pack quantity support
    private LinearLayoutCompat unitBuyPriceLayout;
    private LinearLayoutCompat unitSellPriceLayout;
    private TextView unitBuyPriceText;
    private TextView unitSellPriceText;
    /**
     * Units per pack for the selected unit, read from the database. It divides the entered prices
     * into per-unit prices, and 1 means the unit is not a pack.
     */
    private int unitPackQty = 1;
    /**
     * True when unitPackQty is above 1; it controls the per-unit price rows and the package flag
     * stored with a new item.
     */
    private boolean hasPackQty = false;
    private TextView unitPackQtyLabel;

    // Find tax percentage for an item
    private String findItemTax(String itemName) {
        // Stays null when the cursor is null or has no row; the save handlers later parse this
        // value as a number.
        String tax = null;
        Cursor taxCursor = purchaseDb.getItemTax(itemName);
        if (taxCursor != null && taxCursor.moveToFirst()) {
            tax = taxCursor.getString(taxCursor.getColumnIndex("ITEM_TAX"));
            taxCursor.close();
        }
        return tax;
    }

    /**
     * Formats the calendar field, which after a pick holds the chosen day, as four-digit year,
     * two-digit month and two-digit day joined by hyphens, and writes it to the bill date field.
     */
    private void setTodayBillDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        billDateInput.setText(sdf.format(calendar.getTime()));
    }

    // Increments quantity by 1 on each button press
    // Rejects input whose text is longer than 9999 characters
    private void incrementQty() {
        // An empty field is first set to 1 and then incremented by the branch below, so the first
        // press on an empty field shows 2.
        if (quantityInput.getText().toString().equals("")) {
            quantityInput.setText(String.valueOf(1));
        }
        if (quantityInput.getText().toString().length() > 9999) {
            quantityInput.setError("invalid number");
        } else {
            quantityInput.setError(null);
            // Parses the text as an int, so the field must hold a whole number; "7" becomes "8".
            quantityInput.setText(String.valueOf(Integer.parseInt(quantityInput.getText().toString()) + 1));
        }
    }

    // Writes back the original values of items whose quantity was changed
    private void updateChangedItems() {
        // Pairs current and original rows by item id, comparing every current row with every
        // original row. Only ids present in both lists are touched, and rows with equal quantities
        // are left as they are.
        for (OldBillItem currentItem : currentItems) {
            for (OldBillItem oldItem : oldItems) {
                if (currentItem.getItemId().equals(oldItem.getItemId())) {
                    // A lower or a higher current quantity leads to the same write: the row under
                    // currentKey gets the original rate, sales rate, quantity, total, tax and VAT.
                    // For example, original 5 with current 3 or current 8 both restore 5.
                    if (currentItem.getQuantity() < oldItem.getQuantity()) {
                        purchaseDb.updatePurchaseItem(DatabaseManager.currentKey, oldItem.getPurchaseRate(), oldItem.getSalesRate(), oldItem.getQuantity(), oldItem.getTotal(), oldItem.getTax(), oldItem.getVat(), oldItem.getItemId());
                    } else {
                        if (currentItem.getQuantity() > oldItem.getQuantity()) {
                            purchaseDb.updatePurchaseItem(DatabaseManager.currentKey, oldItem.getPurchaseRate(), oldItem.getSalesRate(), oldItem.getQuantity(), oldItem.getTotal(), oldItem.getTax(), oldItem.getVat(), oldItem.getItemId());
                        }
                    }
                }
            }
        }
    }

    // Deletes one newly added item
    private Boolean saveNewPurchaseItem(BillItem billItem) {
        // Keyed by the bill id and item id stored in the BillItem; the Boolean result is passed on
        // to the logging callback in discardNewItems.
        return purchaseDb.deletePurchaseItem(billItem.getBillId(), billItem.getItemId());
    }

    /**
     * Logs the same fixed message whatever the deletion result is.
     */
    private static void logDeletedNewItems(Boolean deleted) {
        Timber.d("deleteNewPurchaseItems: deleted");
    }

    /**
     * Called once from onCreate after the views are bound. When LANGUAGE is ENGLISH, or unset, it
     * shows the first header and the English list and hides the second header and the Arabic list;
     * for other values the inflated visibility stays.
     */
    private void applyEnglishLabels() {
        // Only the English labels are applied here
        if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            headerLayout.setVisibility(View.VISIBLE);
            englishItemList.setVisibility(View.VISIBLE);
            secondHeaderLayout.setVisibility(View.GONE);
            arabicItemList.setVisibility(View.GONE);
            buyingPriceInput.setHint(R.string.buying_price_english);
            taxLabel.setText(R.string.tax_english);
            sellingPriceInput.setHint(R.string.selling_price_english);
            quantityInput.setHint(R.string.qty_english);
            itemIdLabel.setText(R.string.id_english);
            itemNameHeader.setText(R.string.item_english);
            rateHeader.setText(R.string.rate_english);
            qtyHeader.setText(R.string.qty_englsih);
            totalHeader.setText(R.string.total_english);
            cancelButton.setText(R.string.cancel_english);
            finishButton.setText(R.string.finish_english);
            submitItemButton.setText(R.string.add_item_english);
            vatLabel.setText(R.string.vat_english);
            taxableLabel.setText("Taxable:");
            netAmountLabel.setText("NetAmount:");
        }
    }

    /**
     * Error callback for discardNewItems; the throwable is passed to Timber so the stack trace is
     * logged.
     */
    private static void logDeleteError(Throwable error) {
        Timber.e(error, "deleteNewPurchaseItems: error: ");
    }

    // Returns the item id and its tax
    private String[] readItemFromCursor(Cursor cursor) {
        // Two slots: index 0 is the item id and index 1 the tax. Both stay null when the cursor is
        // null or empty.
        String[] result = new String[2];
        if (cursor != null && cursor.moveToFirst()) {
            String name = cursor.getString(cursor.getColumnIndex("NAME"));
            String id = cursor.getString(cursor.getColumnIndex("ID"));
            String unit = cursor.getString(cursor.getColumnIndex("ITEM_UNIT"));
            String unitIdValue = cursor.getString(cursor.getColumnIndex("ITEM_UNIT_ID"));
            String tax = cursor.getString(cursor.getColumnIndex("ITEM_TAX"));
            // Side effect that later stages rely on: applyItemDetails reads unitName, and
            // addItemToList reads itemId and unitId. This runs on the io scheduler inside
            // loadItemDetails.
            itemName = name;
            unitName = unit;
            unitId = unitIdValue;
            itemId = id;
            result[0] = id;
            result[1] = tax;
            cursor.close();
        }
        return result;
    }

    /**
     * Runs on the main thread after observeOn in loadItemDetails. It takes the id and tax pair
     * from readItemFromCursor and returns the id so findItemOptional can look up stock.
     */
    private String applyItemDetails(String[] result) {
        // Puts the item's tax percentage into the form; addItemToList later parses this field.
        taxInput.setText(result[1]);
        // indexOf depends on unitNames holding the spinner adapter's order, which setUnitList
        // guarantees.
        unitSpinner.setSelection(unitNames.indexOf(unitName));
        // Load pack qty for selected unit
        unitPackQty = purchaseDb.helper.getUnitQuantityByName(unitName);
        unitPackQtyLabel.setText(String.valueOf(unitPackQty));
        // A pack quantity of 1 hides the per-unit rows; anything larger shows them with prices
        // divided by the pack size.
        hasPackQty = unitPackQty > 1;
        if (hasPackQty) {
            unitBuyPriceLayout.setVisibility(View.VISIBLE);
            unitSellPriceLayout.setVisibility(View.VISIBLE);
            // Calculate buy price per unit
            String buyText = buyingPriceInput.getText().toString().trim();
            if (!buyText.isEmpty()) {
                // For example, a buy price of 60 with a pack of 12 gives 5.0, shown through
                // String.valueOf.
                double perUnitBuy = Double.parseDouble(buyText) / unitPackQty;
                unitBuyPriceText.setText(String.valueOf(perUnitBuy));
            }
            // Calculate sell price per unit
            String sellText = sellingPriceInput.getText().toString().trim();
            if (!sellText.isEmpty()) {
                // The same division applied to the selling price; 30 with a pack of 6 gives 5.0.
                double perUnitSell = Double.parseDouble(sellText) / unitPackQty;
                unitSellPriceText.setText(String.valueOf(perUnitSell));
            }
        } else {
            unitBuyPriceLayout.setVisibility(View.GONE);
            unitSellPriceLayout.setVisibility(View.GONE);
        }
        // The id goes on to the stock lookup step of the pipeline.
        return result[0];
    }

    private Optional<Cursor> findItemOptional(String itemId) {
        // Wrapping the cursor lets mapOptional in loadItemDetails drop a null cursor, so
        // readRemainingStock is skipped when there is no stock row.
        return Optional.ofNullable(purchaseDb.helper.getStockCursorByItemId(itemId));
    }

    private Boolean readRemainingStock(Cursor cursor) {
        // Returns TRUE only when a stock row was read. The result is only logged, while
        // remainingStock keeps the value read here.
        if (cursor != null && cursor.moveToFirst()) {
            remainingStock = cursor.getString(cursor.getColumnIndex("REMAINING_STOCK"));
            cursor.close();
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    private static void logLookupSuccess(Boolean success) {
        Timber.d("success: %b", success);
    }

    private static void logLookupError(Throwable error) {
        Timber.e(error, "error: ");
    }

    /**
     * One adapter serves both spinners. The add-item dialog spinner gets it only if that dialog
     * has already been inflated, which is why showAddItemDialog calls setupUnitSpinners again.
     */
    private void setUnitList(String[] units) {
        unitNames = Arrays.stream(units).collect(Collectors.toList());
        StringListAdapter dataAdapter = new StringListAdapter(this, unitNames);
        if (dialogUnitSpinner != null) {
            dialogUnitSpinner.setAdapter(dataAdapter);
        }
        unitSpinner.setAdapter(dataAdapter);
    }

    private static void logUnitError(Throwable error) {
        Timber.e(error, "error: ");
    }

    /**
     * Result callback of loadItemNames on the main thread; toArray with a String[] seed returns a
     * String[], so the cast holds.
     */
    private void setItemSuggestions(List names) {
        itemNameList = (String[]) names.toArray(new String[0]);
        suggestionAdapter = new ArrayAdapter<>(this, R.layout.item, itemNameList);
        itemNameInput.setAdapter(suggestionAdapter);
    }

    private static void logLoadItemsError(Throwable error) {
        Timber.e(error, "loadItems: error: ");
    }

    /**
     * The month arrives zero-based from the DatePicker, which is also the form Calendar.MONTH
     * expects, so it is stored unchanged.
     */
    private void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        // Writes the picked date into billDateInput, which exists once showSupplierDialog has
        // inflated its layout.
        setTodayBillDate();
    }

    /**
     * The tax amount field is editable only while the checkbox is ticked.
     */
    private void onTaxToggled(CompoundButton check, boolean state) {
        taxAmountInput.setEnabled(check.isChecked());
    }

    private void saveNewItem(View view) {
        // The unit id comes from the name last chosen in either unit spinner. If the cursor has
        // several rows, the loop keeps the last one's id.
        Cursor unitCursor = purchaseDb.getUnitIdByName(AppConstants.selectedUnitName);
        if (unitCursor != null) {
            while (unitCursor.moveToNext()) {
                selectedUnitId = unitCursor.getString(unitCursor.getColumnIndex("UNIT_ID"));
            }
        }
        // Creates the item with fixed placeholder values for the fields hidden in the dialog, the
        // tax amount and names typed by the user, the selected unit, and the "P" marker.
        purchaseDb.addItem(newItemNameInput.getText().toString(), "null", "0.00", "0.00", "0", taxAmountInput.getText().toString(), printName.getText().toString(),
                alternativeName.getText().toString(), selectedUnit, null, taxRate, "P", selectedUnitId, "0", "");
        // Reloads the suggestions so the new name can be picked at once. The dialog stays open
        // because the replaced button listener does not dismiss it.
        loadItemNames();
    }

    private void dismissAddItemDialog(View dv) {
        addItemDialog.dismiss();
    }

    /**
     * -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE. The listeners are
     * attached in onShow because the buttons exist only once the dialog is shown, and replacing
     * them stops the default dismiss on click.
     */
    private void bindAddItemDialogButtons(DialogInterface dialog) {
        addItemDialog.getButton(-1).setOnClickListener(dv -> saveNewItem(dv));
        addItemDialog.getButton(-2).setOnClickListener(dv -> dismissAddItemDialog(dv));
    }

    /**
     * insertSupplier returns a status string that is always toasted. "VALUE EXISTS" adds a second
     * toast and keeps the dialog; any other result opens the supplier and bill dialog.
     */
    private void saveSupplier(View view) {
        String supplierResult = purchaseDb.insertSupplier(supplierInput.getText().toString(), addressInput.getText().toString(), contactInput.getText().toString(), vatNumberInput.getText().toString(), remarksInput.getText().toString(), oldBalanceInput.getText().toString());
        Toast.makeText(this, supplierResult, Toast.LENGTH_SHORT).show();
        if (supplierResult.equals("VALUE EXISTS")) {
            Toast.makeText(this, "VALUE EXISTS", Toast.LENGTH_SHORT).show();
        } else {
            showSupplierDialog();
        }
    }

    /**
     * The add-supplier dialog's negative button closes the whole activity, not just the dialog.
     */
    private void closeActivity(View dv) {
        finish();
    }

    /**
     * Same onShow binding as the add-item dialog: positive saves the supplier, negative finishes
     * the activity.
     */
    private void bindSupplierDialogButtons(DialogInterface dialog) {
        supplierDialog.getButton(-1).setOnClickListener(dv -> saveSupplier(dv));
        supplierDialog.getButton(-2).setOnClickListener(dv -> closeActivity(dv));
    }

    /**
     * Unlocks the row dialog for editing and shows its Add button. From here on, a change to the
     * price or the quantity recomputes the dialog total.
     */
    private void enableArabicItemEdit(View dv) {
        mode = "EDIT";
        addButton.setVisibility(View.VISIBLE);
        dialogBuyingPrice.setEnabled(true);
        dialogSellingPrice.setEnabled(true);
        dialogQty.setEnabled(true);
        // Any price change clears the quantity and total. Clearing the quantity fires its own
        // watcher, which then shows the enter-quantity error, so the user has to type the quantity
        // again.
        dialogBuyingPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int i, int i1, int i2) {
                dialogQty.setText("");
                totalText.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        dialogQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int i, int i1, int i2) {
                // An empty or "0" quantity shows the localized error and stops before any parsing;
                // for languages other than English and Arabic it stops silently.
                if (dialogQty.getText().toString().isEmpty()) {
                    if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        dialogQty.setError(getString(R.string.Enter_qty_english));
                        return;
                    } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        dialogQty.setError(getString(R.string.enter_qty_arabic));
                        return;
                    } else {
                        return;
                    }
                }

                if (dialogQty.getText().toString().equals("0")) {
                    if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        dialogQty.setError(getString(R.string.Enter_qty_english));
                        return;
                    } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        dialogQty.setError(getString(R.string.enter_qty_arabic));
                        return;
                    } else {
                        return;
                    }
                }

                // For example, price 2.5 with quantity 4 gives a total of 10.0, formatted through
                // the float2 string resource, and stores "4.0" in quantityText.
                double buying = Double.parseDouble(dialogBuyingPrice.getText().toString());
                double qty = Double.parseDouble(dialogQty.getText().toString()) * 1.0;

                String qtyValue = String.valueOf(qty);
                Log.d("EditPurchaseBillAct", qtyValue);
                quantityText = qtyValue;

                double total = qty * buying;

                String formattedTotal = String.format(getString(R.string.float2), total);
                totalText.setText(formattedTotal);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Acts only in EDIT mode. It needs a non-empty, non-zero buying price, then writes the row and
     * rereads the list.
     */
    private void saveArabicItemEdit(View dv) {
        if (mode.equals("EDIT")) {
            Toast.makeText(this, "" + mode, Toast.LENGTH_SHORT).show();
            if (dialogBuyingPrice.getText().toString().isEmpty()) {
                if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    dialogBuyingPrice.setError(getString(R.string.EnterBuyingPrice_E));
                    return;
                } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    dialogBuyingPrice.setError(getString(R.string.EnterBuyingPrice_A));
                    return;
                } else {
                    return;
                }
            }
            if (Float.parseFloat(dialogBuyingPrice.getText().toString()) != 0) {
                Integer.parseInt(dialogBuyingPrice.getText().toString());
                Integer.parseInt(dialogSellingPrice.getText().toString());

                // Row tax is price times quantity times percentage over 100; for example, 10 × 3 ×
                // 15 / 100 gives 4.5.
                double taxValue = (Double.parseDouble(dialogBuyingPrice.getText().toString()) * Double.parseDouble(dialogQty.getText().toString()) * Double.parseDouble(taxPercent)) / 100;

                if (quantityText == null || quantityText.isEmpty()) {
                    quantityText = dialogQty.getText().toString();
                }
                // billNoText holds the row's "id" value, the auto item id shown in the tapped row,
                // so the update targets that row. The toast shows the database result.
                Toast.makeText(this, "" + purchaseDb.updatePurchaseItemWithEditMode(billNoText.getText().toString(), dialogItemName.getText().toString(), dialogBuyingPrice.getText().toString(),
                        dialogSellingPrice.getText().toString(), dialogQty.getText().toString(), quantityText, totalText.getText().toString(),
                        String.valueOf(taxValue), 1), Toast.LENGTH_SHORT).show();
                // Rereading before the dismiss brings the list, the totals and currentItems up to
                // date with the new values.
                refreshPurchaseItems();
                itemEditDialog.dismiss();
            } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                dialogBuyingPrice.setError(getString(R.string.EnterBuyingPrice_E));
            } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                dialogBuyingPrice.setError(getString(R.string.EnterBuyingPrice_A));
            }
        }
    }

    /**
     * Builds a new row dialog from the tapped row's text views. Each call rebinds the shared
     * dialog fields to the new layout, so handlers always act on the dialog most recently opened.
     */
    private void showArabicItemDialog(AdapterView<?> parent, View itemView, int id, long rowId) {
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.edit_delet_purchased_item, null);
        TextView iname_A = itemView.findViewById(R.id.item_name);
        TextView prate_A = itemView.findViewById(R.id.p_rate);
        TextView srate_A = itemView.findViewById(R.id.s_rate);
        TextView qty_A = itemView.findViewById(R.id.item_qty);
        TextView total_A = itemView.findViewById(R.id.total);
        TextView item_id_A = itemView.findViewById(R.id.item_id);
        dialogItemName = dialogLayout.findViewById(R.id.etItem_Name);
        dialogBuyingPrice = dialogLayout.findViewById(R.id.et_BPrice);
        dialogSellingPrice = dialogLayout.findViewById(R.id.et_SPrice);
        dialogQty = dialogLayout.findViewById(R.id.et_qty);
        totalText = dialogLayout.findViewById(R.id.tv_total);
        deleteButton = dialogLayout.findViewById(R.id.btDelete);
        editButton = dialogLayout.findViewById(R.id.btEdit);
        addButton = dialogLayout.findViewById(R.id.btAdd);
        cancelDialogButton = dialogLayout.findViewById(R.id.btCancel);
        // Add stays hidden until Edit is pressed, which keeps the save handler from running before
        // mode is "EDIT".
        addButton.setVisibility(View.GONE);
        billNoText = dialogLayout.findViewById(R.id.tv_Bill_No);
        salesLayout = dialogLayout.findViewById(R.id.llSales);
        salesLayout.setVisibility(View.VISIBLE);
        salesPriceText = dialogLayout.findViewById(R.id.txt_sales);
        billNoLabel = dialogLayout.findViewById(R.id.txtBillNo);
        itemNameLabel = dialogLayout.findViewById(R.id.txtItem_Name);
        buyingPriceLabel = dialogLayout.findViewById(R.id.txtBuyingPrice);
        qtyLabel = dialogLayout.findViewById(R.id.txtQty);
        totalLabel = dialogLayout.findViewById(R.id.txtTotal);

        dialogBuilder = new AlertDialog.Builder(this);
        // The input filters come from CharacterInputFilters and are set before the fields are
        // prefilled below.
        dialogQty.setFilters(CharacterInputFilters.leadingZeroFilter());
        dialogSellingPrice.setFilters(CharacterInputFilters.decimalPointFilter());
        dialogBuyingPrice.setFilters(CharacterInputFilters.decimalPointFilter());
        if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            billNoLabel.setText(R.string.Bill_No_English);
            itemNameLabel.setText(R.string.Item_Name_english);
            buyingPriceLabel.setText(R.string.Buying_price_english);
            salesPriceText.setText(R.string.Selling_price_english);
            qtyLabel.setText(R.string.Quantity_English);
            totalLabel.setText(R.string.Total_English);
            addButton.setText(R.string.Add_English);
            deleteButton.setText(R.string.Delete_english);
            editButton.setText(R.string.Edit_english);
            cancelDialogButton.setText(R.string.Cancel_english);
            dialogBuilder.setTitle(R.string.title_updating_purcahe_english);
        } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            billNoLabel.setText(R.string.Bill_No_Arabic);
            itemNameLabel.setText(R.string.Item_Name_arabic);
            buyingPriceLabel.setText(R.string.Buying_Price_rabic);
            salesPriceText.setText(R.string.Sales_arabic);
            qtyLabel.setText(R.string.Qty_arabic);
            totalLabel.setText(R.string.Total_arabic);
            deleteButton.setText(R.string.Delete_Arabic);
            editButton.setText(R.string.Edit_arabic);
            cancelDialogButton.setText(R.string.Cancel_arabic);
            addButton.setText(R.string.Add_arabic);
            dialogBuilder.setTitle(R.string.title_updating_purcahe_arabic);
        }
        dialogItemName.setText(iname_A.getText().toString());
        dialogBuyingPrice.setText(prate_A.getText().toString());
        dialogSellingPrice.setText(srate_A.getText().toString());
        dialogQty.setText(qty_A.getText().toString());
        totalText.setText(total_A.getText().toString());
        // Copies the row's auto item id, not the bill number, into billNoText; the update and
        // delete calls use it as the row key.
        billNoText.setText(item_id_A.getText().toString());

        // setView on the created dialog is what attaches the layout; the builder's setView comes
        // after create and does not reach this dialog.
        itemEditDialog = dialogBuilder.create();
        dialogBuilder.setView(dialogLayout);
        itemEditDialog.setView(dialogLayout);
        // The position is captured so the delete handler can remove the matching map from
        // itemMaps.
        deleteButton.setOnClickListener(dv -> deleteArabicItem(id, dv));
        cancelDialogButton.setOnClickListener(dv -> dismissArabicItemDialog(dv));
        editButton.setOnClickListener(dv -> enableArabicItemEdit(dv));
        addButton.setOnClickListener(dv -> saveArabicItemEdit(dv));
        itemEditDialog.show();
    }

    /**
     * Deletes the row keyed by billNoText and the itemId field, clears the dialog fields, and
     * rereads the list, hiding Finish when no rows remain.
     */
    private void deleteEnglishItemWithRefresh(int id, View dv) {
        mode = "DELETE";
        purchaseDb.deletePurchaseItemByAutoId(billNoText.getText().toString(), itemId);

        itemMaps.remove(id);
        dialogItemName.setText("");
        dialogBuyingPrice.setText("");
        dialogSellingPrice.setText("");
        dialogQty.setText("");
        totalText.setText("");
        billNoText.setText("");
        refreshPurchaseItems();
        purchaseAdapter.notifyDataSetChanged();
        englishItemList.setAdapter(purchaseAdapter);
        // When the list is empty, the cursor is replaced by the getPurchaseItems2 form that takes
        // only currentKey.
        if (itemMaps.size() <= 0) {
            purchaseCursor = null;
            purchaseCursor = purchaseDb.getPurchaseItems2(DatabaseManager.currentKey);
        }

        refreshPurchaseItems();
        itemEditDialog.dismiss();
        // Without rows there is nothing to print, so Finish is hidden again.
        if (itemMaps != null && itemMaps.size() == 0) {
            finishButton.setVisibility(View.GONE);
        }
    }

    private void dismissEnglishItemDialog(View dv) {
        itemEditDialog.dismiss();
    }

    /**
     * Same unlocking as the Arabic handler, but it also looks up the item's tax percentage by
     * name, which the save handler needs to compute the row tax.
     */
    private void enableEnglishItemEdit(View dv) {
        mode = "EDIT";
        addButton.setVisibility(View.VISIBLE);
        dialogBuyingPrice.setEnabled(true);
        dialogSellingPrice.setEnabled(true);
        dialogQty.setEnabled(true);
        String itemName = dialogItemName.getText().toString();
        taxPercent = findItemTax(itemName);
        dialogBuyingPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int i, int i1, int i2) {
                // Only the English setting shows an error for an empty or zero price; other
                // settings return silently without updating the total.
                if (cs.toString().isEmpty()) {
                    if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        dialogBuyingPrice.setError(getString(R.string.Enter_qty_english));
                        return;
                    } else {
                        return;
                    }
                }
                if (Float.parseFloat(cs.toString()) == 0) {
                    if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        dialogBuyingPrice.setError(getString(R.string.Enter_qty_english));
                        return;
                    } else {
                        return;
                    }
                } else {
                    double buying = Double.parseDouble(cs.toString());
                    double qty = Double.parseDouble(dialogQty.getText().toString()) * 1.0;

                    String qtyValue = String.valueOf(qty);
                    quantityText = qtyValue;

                    // The product is taken from BigDecimal copies of the two doubles and then
                    // turned back into a double; for example, 4.0 × 2.5 gives 10.0.
                    BigDecimal qtyBig = new BigDecimal(qty);
                    BigDecimal buyingBig = new BigDecimal(buying);

                    double total = qtyBig.multiply(buyingBig).doubleValue();

                    String formattedTotal = String.format(getString(R.string.float2), total);
                    totalText.setText(formattedTotal);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Same quantity watcher as in the Arabic dialog: it recomputes the total from the current
        // price, for example 3 × 1.5 = 4.5.
        dialogQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int i, int i1, int i2) {
                if (dialogQty.getText().toString().isEmpty()) {
                    if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        dialogQty.setError(getString(R.string.Enter_qty_english));
                        return;
                    } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        dialogQty.setError(getString(R.string.enter_qty_arabic));
                        return;
                    } else {
                        return;
                    }
                }

                if (dialogQty.getText().toString().equals("0")) {
                    if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        dialogQty.setError(getString(R.string.Enter_qty_english));
                        return;
                    } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        dialogQty.setError(getString(R.string.enter_qty_arabic));
                        return;
                    } else {
                        return;
                    }
                }

                double buying = Double.parseDouble(dialogBuyingPrice.getText().toString());
                double qty = Double.parseDouble(dialogQty.getText().toString()) * 1.0;

                String qtyValue = String.valueOf(qty);
                quantityText = qtyValue;

                double total = qty * buying;

                String formattedTotal = String.format(getString(R.string.float2), total);
                totalText.setText(formattedTotal);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Same flow as saveArabicItemEdit, with debug logs of both prices before the tax is computed.
     */
    private void saveEnglishItemEdit(View dv) {
        Timber.d("onClick: btAdd: enter");
        if (mode.equals("EDIT")) {
            Toast.makeText(this, "" + mode, Toast.LENGTH_SHORT).show();
            if (dialogBuyingPrice.getText().toString().isEmpty()) {
                if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    dialogBuyingPrice.setError(getString(R.string.EnterBuyingPrice_E));
                    return;
                } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    dialogBuyingPrice.setError(getString(R.string.EnterBuyingPrice_A));
                    return;
                } else {
                    return;
                }
            }

            if (Float.parseFloat(dialogBuyingPrice.getText().toString()) != 0) {
                Timber.d("onClick: else: all data enter");
                float buyingPrice = Float.parseFloat(dialogBuyingPrice.getText().toString());
                Timber.d("onClick: SPrice: %f", Float.parseFloat(dialogSellingPrice.getText().toString()));
                Timber.d("onClick: BPrice: %f", buyingPrice);
                Timber.d("onClick: sprice > bprice");

                // For example, price 20, quantity 2 and tax 5 give 20 × 2 × 5 / 100 = 2.0.
                double taxValue = (Double.parseDouble(dialogBuyingPrice.getText().toString()) * Double.parseDouble(dialogQty.getText().toString()) * Double.parseDouble(taxPercent)) / 100;
                if (quantityText == null || quantityText.isEmpty()) {
                    quantityText = dialogQty.getText().toString();
                }

                // The last argument, 1, is passed as it stands to updatePurchaseItemWithEditMode;
                // the toast shows whatever the call returns.
                Toast.makeText(this, "" + purchaseDb.updatePurchaseItemWithEditMode(billNoText.getText().toString(), dialogItemName.getText().toString(), dialogBuyingPrice.getText().toString(),
                        dialogSellingPrice.getText().toString(), dialogQty.getText().toString(), quantityText, totalText.getText().toString(),
                        String.valueOf(taxValue), 1), Toast.LENGTH_SHORT).show();
                refreshPurchaseItems();
                itemEditDialog.dismiss();
            } else {
                if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    dialogBuyingPrice.setError(getString(R.string.EnterBuyingPrice_E));
                } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    dialogBuyingPrice.setError(getString(R.string.EnterBuyingPrice_A));
                }
            }
        }
    }

    /**
     * Row dialog used by the English list set up in loadPurchaseItems. It matches the Arabic
     * dialog except that the delete button is hidden.
     */
    private void showEnglishItemDialog(AdapterView<?> parent, View itemView, int id, long rowId) {
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.edit_delet_purchased_item, null);
        TextView iname_E = itemView.findViewById(R.id.item_name);
        TextView prate_E = itemView.findViewById(R.id.p_rate);
        TextView srate_E = itemView.findViewById(R.id.s_rate);
        TextView qty_E = itemView.findViewById(R.id.item_qty);
        TextView total_E = itemView.findViewById(R.id.total);
        TextView item_id_E = itemView.findViewById(R.id.item_id);
        dialogItemName = dialogLayout.findViewById(R.id.etItem_Name);
        dialogBuyingPrice = dialogLayout.findViewById(R.id.et_BPrice);
        dialogSellingPrice = dialogLayout.findViewById(R.id.et_SPrice);
        dialogQty = dialogLayout.findViewById(R.id.et_qty);
        totalText = dialogLayout.findViewById(R.id.tv_total);
        deleteButton = dialogLayout.findViewById(R.id.btDelete);
        editButton = dialogLayout.findViewById(R.id.btEdit);
        addButton = dialogLayout.findViewById(R.id.btAdd);
        cancelDialogButton = dialogLayout.findViewById(R.id.btCancel);
        addButton.setVisibility(View.GONE);
        billNoText = dialogLayout.findViewById(R.id.tv_Bill_No);
        salesLayout = dialogLayout.findViewById(R.id.llSales);
        salesLayout.setVisibility(View.VISIBLE);
        salesPriceText = dialogLayout.findViewById(R.id.txt_sales);
        billNoLabel = dialogLayout.findViewById(R.id.txtBillNo);
        itemNameLabel = dialogLayout.findViewById(R.id.txtItem_Name);
        buyingPriceLabel = dialogLayout.findViewById(R.id.txtBuyingPrice);
        qtyLabel = dialogLayout.findViewById(R.id.txtQty);
        totalLabel = dialogLayout.findViewById(R.id.txtTotal);

        dialogBuilder = new AlertDialog.Builder(this);
        // With the delete button hidden, this dialog offers only Edit, Add and Cancel.
        deleteButton.setVisibility(View.GONE);
        dialogQty.setFilters(CharacterInputFilters.leadingZeroFilter());
        dialogSellingPrice.setFilters(CharacterInputFilters.decimalPointFilter());
        dialogBuyingPrice.setFilters(CharacterInputFilters.decimalPointFilter());
        if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            billNoLabel.setText(R.string.Bill_No_English);
            itemNameLabel.setText(R.string.Item_Name_english);
            buyingPriceLabel.setText(R.string.Buying_price_english);
            salesPriceText.setText(R.string.Selling_price_english);
            qtyLabel.setText(R.string.Quantity_English);
            totalLabel.setText(R.string.Total_English);
            addButton.setText(R.string.Add_English);
            deleteButton.setText(R.string.Delete_english);
            editButton.setText(R.string.Edit_english);
            cancelDialogButton.setText(R.string.Cancel_english);
            dialogBuilder.setTitle(R.string.title_updating_purcahe_english);
        } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            billNoLabel.setText(R.string.Bill_No_Arabic);
            itemNameLabel.setText(R.string.Item_Name_arabic);
            buyingPriceLabel.setText(R.string.Buying_Price_rabic);
            salesPriceText.setText(R.string.Sales_arabic);
            qtyLabel.setText(R.string.Qty_arabic);
            totalLabel.setText(R.string.Total_arabic);
            deleteButton.setText(R.string.Delete_Arabic);
            editButton.setText(R.string.Edit_arabic);
            cancelDialogButton.setText(R.string.Cancel_arabic);
            addButton.setText(R.string.Add_arabic);
            dialogBuilder.setTitle(R.string.title_updating_purcahe_arabic);
        }
        dialogItemName.setText(iname_E.getText().toString());
        dialogBuyingPrice.setText(prate_E.getText().toString());
        dialogSellingPrice.setText(srate_E.getText().toString());
        dialogQty.setText(qty_E.getText().toString());
        totalText.setText(total_E.getText().toString());
        billNoText.setText(item_id_E.getText().toString());

        itemEditDialog = dialogBuilder.create();
        dialogBuilder.setView(dialogLayout);
        itemEditDialog.setView(dialogLayout);
        deleteButton.setOnClickListener(dv -> deleteEnglishItemWithRefresh(id, dv));
        cancelDialogButton.setOnClickListener(dv -> dismissEnglishItemDialog(dv));
        editButton.setOnClickListener(dv -> enableEnglishItemEdit(dv));
        addButton.setOnClickListener(dv -> saveEnglishItemEdit(dv));
        itemEditDialog.show();
    }

    /**
     * Arabic counterpart of the English delete. It keys the delete on billNoText and itemId,
     * removes the map at the tapped position and rereads the list, but leaves the Finish button as
     * it is.
     */
    private void deleteArabicItem(int position, View dv) {
        mode = "DELETE";
        purchaseDb.deletePurchaseItemByAutoId(billNoText.getText().toString(), itemId);
        itemMaps.remove(position);
        dialogItemName.setText("");
        dialogBuyingPrice.setText("");
        dialogSellingPrice.setText("");
        dialogQty.setText("");
        totalText.setText("");
        billNoText.setText("");
        refreshPurchaseItems();
        if (itemMaps.size() <= 0) {
            purchaseCursor = null;
            purchaseCursor = purchaseDb.getPurchaseItems2(DatabaseManager.currentKey);
        }

        refreshPurchaseItems();
        itemEditDialog.dismiss();
    }

    private void dismissArabicItemDialog(View dv) {
        itemEditDialog.dismiss();
    }

    /**
     * Opens the picker when the date field gains focus; the click listener below covers taps on a
     * field that already has focus.
     */
    private void onBillDateFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            new DatePickerDialog(this, dateListener,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    private void showBillDatePicker(View view) {
        new DatePickerDialog(this, dateListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Looks the supplier up by the text now in the field, not by the clicked suggestion.
     * supplierId ends as the ID of the last matching row and keeps its earlier value when nothing
     * matches.
     */
    private void onSupplierSelected(AdapterView<?> parent, View itemView, int id, long rowId) {
        Cursor supplier = purchaseDb.findSupplierByName(supplierInput.getText().toString());
        if (supplier.getCount() > 0) {
            int i = 0;
            while (supplier.moveToNext()) {
                String[] arr = new String[supplier.getCount()];
                arr[i] = supplier.getString(supplier.getColumnIndex("ID"));
                supplierId = arr[i];
                i++;
            }
        }
    }

    /**
     * Rereads the supplier names on each tap so a supplier added meanwhile shows up in the
     * suggestions.
     */
    private void loadSupplierNames(View v) {
        supplierNames = purchaseDb.getSupplierNamesList();
        suggestionAdapter = new ArrayAdapter<>(this, R.layout.item, supplierNames);
        supplierInput.setAdapter(suggestionAdapter);
    }

    /**
     * The supplier and bill dialog was made non-cancelable, so cancel is re-enabled before closing
     * it and opening the add-supplier form.
     */
    private void addSupplierFromDialog(View v) {
        addSupplierDialog.setCancelable(true);
        addSupplierDialog.cancel();

        addSupplierDialog.dismiss();
        addSupplierDialog.dismiss();
        addSupplierDialog.cancel();
        showAddSupplierDialog();
    }

    /**
     * Requires a supplier name and a bill number, showing the localized error and stopping when
     * either is missing, then creates the bill header.
     */
    private void submitSupplierForm(View v) {
        if (supplierInput.getText().toString().isEmpty()) {
            if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                supplierInput.setError(getString(R.string.Enter_Supplier_Name_english));
                return;
            } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                supplierInput.setError(getString(R.string.Enter_Supplier_Name_arabic));
                return;
            } else {
                return;
            }
        }
        if (billNumberInput.getText().toString().isEmpty()) {
            if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                billNumberInput.setError(getString(R.string.Enter_Bill_Number_english));
                return;
            } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                billNumberInput.setError(getString(R.string.Enter_Bill_Number_arabic));
                return;
            } else {
                return;
            }
        }
        // createPurchaseBill returns either a key or "VALUE EXISTS". The four static
        // DatabaseManager fields are assigned before the check, so they take the returned string
        // in both cases.
        String billResult = purchaseDb.createPurchaseBill(billNumberInput.getText().toString(), supplierInput.getText().toString(), billDateInput.getText().toString(), supplierId, "");
        DatabaseManager.lastSyncedName = billResult;
        DatabaseManager.currentKey = billResult;
        DatabaseManager.lastSyncId = billNumberInput.getText().toString();
        DatabaseManager.lastSyncedUuid = billResult;
        Toast.makeText(this, billResult, Toast.LENGTH_SHORT).show();
        if (billResult.equals("VALUE EXISTS")) {
            Toast.makeText(this, "VALUE EXISTS" + billResult, Toast.LENGTH_SHORT).show();
        } else {
            billDateInput.setError(null);
            DatabaseManager.currentKey = billResult;
            DatabaseManager.lastSyncedUuid = billResult;
            DatabaseManager.lastSyncedName = billResult;
            Toast.makeText(this, billResult, Toast.LENGTH_SHORT).show();
            addSupplierDialog.dismiss();
        }
        // Both outcomes end by dismissing the supplier and bill dialog.
        addSupplierDialog.dismiss();
    }

    /**
     * Observable.just evaluates getAllItemNames on the calling thread at once; subscribeOn moves
     * only the emission, and observeOn hands the names to setItemSuggestions on the main thread.
     */
    private void loadItemNames() {
        disposables.add(
                Observable.just(purchaseDb.helper.getAllItemNames())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::setItemSuggestions, EditPurchaseBillActivity::logLoadItemsError)
        );
    }

    /**
     * Adds the picked item to the bill when it is not already there and a stock row exists for it.
     * With no stock row nothing is inserted and no message is shown.
     */
    private void addItemToList(String itemId, String remainingstock, String unitName, double sellingPrice, String costCode) {
        // The duplicate check keys on bill number, item id, supplier name and detail id, so an
        // item can appear once per bill.
        Cursor billCursor = purchaseDb.findSupplierPurchaseItems(billNumber, itemId, supplierName, purchaseDetailId);
        if (billCursor.getCount() > 0) {
            Toast.makeText(this, "Item Already Present in List", Toast.LENGTH_SHORT).show();
        } else {
            double buyingPrice = Double.parseDouble(buyingPriceInput.getText().toString());
            double qtyValue = Double.parseDouble(quantityInput.getText().toString()) * 1.0;

            String qtyText = String.valueOf(qtyValue);
            // For example, price 12.5 with quantity 4 gives a total of 50.0; the formatted string
            // is what gets stored and summed.
            double total = qtyValue * buyingPrice;
            String formattedTotal = String.format(getString(R.string.float2), total);

            // Tax amount is price times quantity times percentage over 100; for the same 12.5 × 4
            // at 5 percent that is 2.5.
            double taxAmount = (Double.parseDouble(buyingPriceInput.getText().toString()) * Double.parseDouble(quantityInput.getText().toString()) * Double.parseDouble(taxInput.getText().toString())) / 100;
            totalTax = totalTax + taxAmount;
            Cursor stockCursor = purchaseDb.getStockLevels(itemId);
            // Stored as 1 when the selected unit is a pack, together with the pack size, so later
            // screens can tell package rows apart.
            int packFlag = hasPackQty ? 1 : 0;

            if (stockCursor.getCount() > 0) {
                Timber.d("addPurchaseAndStockTable: supplierId: %s", supplierName);
                // Inserts the row and keeps the returned id in addedItemId. The value from the tax
                // field is stored as the rate, and the computed amount as the VAT value.
                addedItemId = purchaseDb.insertPurchaseItem(billNumber, DatabaseManager.currentKey, itemNameInput.getText().toString(), "null", quantityInput.getText().toString(), buyingPriceInput.getText().toString(), String.valueOf(sellingPrice), taxInput.getText().toString(), unitId, formattedTotal, itemId, qtyText, "NULL", "0", "0", String.valueOf(taxAmount), costCode, packFlag, unitPackQty);
                totalAmountSum = Double.parseDouble(formattedTotal) + totalAmountSum;

                // Quantity and tax text are parsed as int here, so both must be whole numbers; the
                // record is kept so a back press can delete this row again.
                BillItem newpurchase = new BillItem(DatabaseManager.currentKey, itemId, Integer.parseInt(quantityInput.getText().toString()), Integer.parseInt(taxInput.getText().toString()), taxAmount, Double.parseDouble(buyingPriceInput.getText().toString()), Double.parseDouble(sellingPriceInput.getText().toString()), total, costCode, packFlag, unitPackQty);
                newPurchaseItems.add(newpurchase);
                refreshPurchaseItems();

                itemNameInput.setText("");
                buyingPriceInput.setText("");
                sellingPriceInput.setText("");
                quantityInput.setText("");
                taxInput.setText("");
                itemNameInput.requestFocus();
                itemNameInput.setFocusable(true);
                // Submit stays disabled until the next item is picked, because loadItemDetails
                // enables it again.
                submitItemButton.setEnabled(false);
                // Reset pack qty fields
                unitPackQty = 1;
                hasPackQty = false;
                unitPackQtyLabel.setText("1");
                unitBuyPriceText.setText("0.0");
                unitSellPriceText.setText("0.0");
            }
        }
    }

    // Removes newly added items and restores the original purchase
    private void discardChangesOnExit() {
        // discardNewItems only schedules the deletions on the io scheduler; the header restore and
        // the changed-row writes below run at once on the calling thread.
        discardNewItems();
        purchaseDb.billDao.updatePurchaseDetail(oldPurchase);
        updateChangedItems();
    }

    // Decrements quantity by 1, showing an error on empty or zero input
    private void decrementQty() {
        if (quantityInput.getText().toString().equals("")) {
            if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                quantityInput.setError(getString(R.string.Add_some_value_english));
            } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                quantityInput.setError(getString(R.string.Add_some_value_arabic));
            }
            return;
        }
        // A non-zero value drops by one, so "3" becomes "2"; at "0" the localized error is shown
        // instead, so pressing does not go below zero from there.
        if (Integer.parseInt(quantityInput.getText().toString()) != 0) {
            quantityInput.setError(null);
            quantityInput.setText(String.valueOf(Integer.parseInt(quantityInput.getText().toString()) - 1));
            return;
        }
        if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            quantityInput.setError(getString(R.string.Add_some_value_english));
        } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            quantityInput.setError(getString(R.string.Add_some_value_arabic));
        }
    }

    @Override
    public void onBackPressed() {
        // Runs the discard before super, so the database writes are issued before the activity
        // finishes.
        discardChangesOnExit();
        super.onBackPressed();
    }

    /**
     * One listener serves several buttons, each matched by identity. Several checks can run for
     * one click only if fields point at the same view, which does not happen here.
     */
    @Override
    public void onClick(View v) {

        if (v == addSupplierButton) {
            showAddSupplierDialog();
        }
        if (v == addItemButton) {
            showAddItemDialog();
        }
        if (v == addQtyButton) {
            incrementQty();
        }
        if (v == subtractQtyButton) {
            decrementQty();
        }
        // Validation runs in order: item name, buying price non-empty and non-zero, then quantity
        // non-empty and non-zero. Only when all pass does addItemToList run.
        if (v == submitItemButton) {
            if (itemNameInput.getText().toString().isEmpty()) {
                if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    itemNameInput.setError(getString(R.string.EnterItemName_E));
                    return;
                } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    itemNameInput.setError(getString(R.string.EnterItemName_A));
                    return;
                } else {
                    return;
                }
            }
            if (buyingPriceInput.getText().toString().isEmpty()) {
                if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    buyingPriceInput.setError(getString(R.string.EnterBuyingPrice_E));
                } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    buyingPriceInput.setError(getString(R.string.EnterBuyingPrice_A));
                }
                return;
            }
            if (Float.parseFloat(buyingPriceInput.getText().toString()) != 0) {
                if (quantityInput.getText().toString().isEmpty()) {
                    if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        quantityInput.setError(getString(R.string.EnterQuantity_E));
                    } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        quantityInput.setError(getString(R.string.EnterQuantity_A));
                    }
                    return;
                }
                if (Float.parseFloat(quantityInput.getText().toString()) == 0) {
                    quantityInput.setError("Qty should be above zero");
                } else {
                    double buyingPrice = Double.parseDouble(buyingPriceInput.getText().toString());
                    double sellingPrice = Double.parseDouble(sellingPriceInput.getText().toString());

                    Timber.d("onClick: addItem");

                    // An empty selling price is passed as 0.0.
                    double pprice = !sellingPriceInput.getText().toString().isEmpty() ? Double.parseDouble(sellingPriceInput.getText().toString()) : 0.0;
                    String costCode = costCodeInput.getText().toString();
                    // An empty cost code is passed as null rather than an empty string.
                    String costCodeFinal = costCode.isEmpty() ? null : costCode;
                    addItemToList(
                            itemId,
                            remainingStock,
                            unitName,
                            pprice,
                            costCodeFinal
                    );
                }
            } else {
                if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    buyingPriceInput.setError(getString(R.string.EnterBuyingPrice_E));
                } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    buyingPriceInput.setError(getString(R.string.EnterBuyingPrice_A));
                }
            }
        }
        if (v == finishButton) {
            // Stores the VAT currently shown before opening the print screen, so that screen reads
            // the updated total.
            purchaseDb.updatePurchaseVat(billNumber, vatAmountText.getText().toString(), supplierName, purchaseDetailId);

            Intent purchasePrint = new Intent(this, PurchaseBillPrintActivity.class);
            purchasePrint.putExtra("P_BILL_NUM", billNumber);
            purchasePrint.putExtra("VAT", vatAmountText.getText().toString());
            purchasePrint.putExtra("supplier_name", supplierName);
            purchasePrint.putExtra("purchase_detailbill_id", purchaseDetailId);
            purchasePrint.putExtra("edit_bill_num", billNumber);
            purchasePrint.putExtra("G_TOTAL", netAmountText.getText().toString());
            // itemMaps goes as a Serializable extra; the new items go as a Parcelable list, which
            // compiles only because BillItem is Parcelable.
            purchasePrint.putExtra("item_list", itemMaps);
            purchasePrint.putExtra("old_items", oldItems);
            purchasePrint.putParcelableArrayListExtra("new_items", newPurchaseItems);
            startActivity(purchasePrint);
        }
    }

    /**
     * Setup order matters: preferences come before any language check, views are bound before
     * listeners and filters, and the intent extras are read before loadPurchaseItems, whose query
     * uses them.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_purchase_bill);

        // Every preference read in this class, such as LANGUAGE, goes through this encrypted
        // store.
        preferences = EncryptedPreferencesKt.createEncryptedPreferences(this);
        preferencesEditor = preferences.edit();
        preferencesEditor.apply();

        purchaseDb = new DatabaseManager(this);
        purchaseDb.open();

        unitBuyPriceLayout = findViewById(R.id.unit_buy_price_layout);
        unitSellPriceLayout = findViewById(R.id.unit_sell_price_layout);
        unitBuyPriceText = findViewById(R.id.unit_buy_price);
        unitSellPriceText = findViewById(R.id.unit_sell_price);
        unitSpinner = findViewById(R.id.unit_drop_down);
        unitPackQtyLabel = findViewById(R.id.unit_pack_qty);
        costCodeInput = findViewById(R.id.cost_code);
        itemNameInput = findViewById(R.id.item_name);
        itemNameInput.setOnItemClickListener(this);
        buyingPriceInput = findViewById(R.id.b_price);
        sellingPriceInput = findViewById(R.id.s_price);
        quantityInput = findViewById(R.id.qty);
        taxInput = findViewById(R.id.tax);
        billNumberValue = findViewById(R.id.billnum_value);
        taxLabel = findViewById(R.id.txtTax);
        itemIdLabel = findViewById(R.id.item_id);
        itemNameHeader = findViewById(R.id.txtItemName);
        rateHeader = findViewById(R.id.txt_item_rate);
        qtyHeader = findViewById(R.id.txt_item_qty);
        totalHeader = findViewById(R.id.txt_total);
        vatLabel = findViewById(R.id.vat_text);
        vatAmountText = findViewById(R.id.vat_amount);
        totalAmountText = findViewById(R.id.total_amount);
        netAmountText = findViewById(R.id.net_amount);
        taxableLabel = findViewById(R.id.txt_TotalAmount);
        netAmountLabel = findViewById(R.id.txt_NetAmount);
        submitItemButton = findViewById(R.id.submit);
        finishButton = findViewById(R.id.finish);
        cancelButton = findViewById(R.id.cancel);
        addItemButton = findViewById(R.id.add_item);
        addQtyButton = findViewById(R.id.add_qty);
        subtractQtyButton = findViewById(R.id.subs_qty);
        arabicItemList = findViewById(R.id.list_a);
        englishItemList = findViewById(R.id.list_e);
        headerLayout = findViewById(R.id.header);
        secondHeaderLayout = findViewById(R.id.header1);

        // Finish starts hidden and is shown at the end of onCreate only if the loaded bill has
        // rows.
        finishButton.setVisibility(View.GONE);
        quantityInput.setFilters(CharacterInputFilters.leadingZeroFilter());
        sellingPriceInput.setFilters(CharacterInputFilters.decimalPointFilter());
        buyingPriceInput.setFilters(CharacterInputFilters.decimalPointFilter());
        if (getIntent().hasExtra("billNum")) {
            billNumber = getIntent().getExtras().getString("billNum");
        }
        if (getIntent().hasExtra("billDetailsId")) {
            // The detail id also becomes the static currentKey that the insert, restore and delete
            // calls read.
            DatabaseManager.currentKey = getIntent().getExtras().getString("billDetailsId");
            billNumberValue.setText(DatabaseManager.currentKey);
        }

        if (getIntent().hasExtra("supplier_name")) {
            supplierName = getIntent().getExtras().getString("supplier_name");
        }
        if (getIntent().hasExtra("purchase_detailbill_id")) {
            purchaseDetailId = getIntent().getExtras().getString("purchase_detailbill_id");
        }

        addItemButton.setOnClickListener(this);
        addQtyButton.setOnClickListener(this);
        // The quantity buttons take click, long click and touch together: a click steps once, a
        // long click starts repeating, and touch up or cancel stops it.
        addQtyButton.setOnLongClickListener(this);
        addQtyButton.setOnTouchListener(this);
        subtractQtyButton.setOnClickListener(this);
        subtractQtyButton.setOnTouchListener(this);
        subtractQtyButton.setOnLongClickListener(this);
        submitItemButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        itemMaps = new ArrayList<>();

        applyEnglishLabels();

        loadItemNames();

        // Load and populate unit names into the spinner
        setupUnitSpinners();

        itemNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The field counts as valid when empty or when it exactly matches a suggestion, so
                // any partial text shows "invalid".
                if (itemNameInput.getText().toString().isEmpty() || Arrays.asList(itemNameList).contains(itemNameInput.getText().toString())) {
                    itemNameInput.setError(null);
                } else {
                    itemNameInput.setError("invalid");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        buyingPriceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                    unitBuyPriceText.setText("0.0");
                } else {
                    // Divides by unitPackQty, which is 1 for a non-pack unit, so 60 gives 60.0
                    // there and 5.0 with a pack of 12.
                    double perUnitBuy = Double.parseDouble(s.toString().trim()) / unitPackQty;
                    unitBuyPriceText.setText(String.valueOf(perUnitBuy));
                }
            }
        });

        sellingPriceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                    unitSellPriceText.setText("0.0");
                } else {
                    // Same per-unit calculation for the selling price; 24 with a pack of 6 gives
                    // 4.0.
                    double perUnitSell = Double.parseDouble(s.toString().trim()) / unitPackQty;
                    unitSellPriceText.setText(String.valueOf(perUnitSell));
                }
            }
        });
        loadPurchaseItems();
        if (itemMaps != null && itemMaps.size() > 0) {
            finishButton.setVisibility(View.VISIBLE);
        }
    }

    // Loads the bill's items and records them as the original items
    private void loadPurchaseItems() {
        // Called once from onCreate. oldItems is appended to and not cleared, so it holds exactly
        // the rows found at entry.
        itemMaps.clear();
        purchaseCursor = purchaseDb.getPurchaseItems2(billNumber, purchaseDetailId);
        if (purchaseCursor != null) {
            // Slot 0 is the VAT and slot 1 the taxable total; the net amount shown is their float
            // sum, so "15.0" and "100.0" give 115.0.
            String[] gtArr = purchaseDb.getPurchaseVatAndTotal(billNumber, purchaseDetailId);
            vatAmountText.setText(String.valueOf(gtArr[0]));
            totalAmountText.setText(String.valueOf(gtArr[1]));
            float vatAMount = Float.parseFloat(vatAmountText.getText().toString()) + Float.parseFloat(totalAmountText.getText().toString());
            netAmountText.setText(String.valueOf(vatAMount));
            itemNames = new String[purchaseCursor.getCount()];
            itemPurchaseRates = new String[purchaseCursor.getCount()];
            itemSalesRates = new String[purchaseCursor.getCount()];
            itemQuantities = new String[purchaseCursor.getCount()];
            itemTotals = new String[purchaseCursor.getCount()];
            itemStockQuantities = new String[purchaseCursor.getCount()];
            autoItemIds = new String[purchaseCursor.getCount()];
            String[] localItemIds = new String[purchaseCursor.getCount()];
            String[] barcodes = new String[purchaseCursor.getCount()];
            barcodeEnabledFlags = new String[purchaseCursor.getCount()];
            String[] itemIds = new String[purchaseCursor.getCount()];
            String[] itemTaxArray = new String[purchaseCursor.getCount()];
            String[] itemVatArray = new String[purchaseCursor.getCount()];
            String[] localPackageFlags = new String[purchaseCursor.getCount()];
            String[] localPackQtys = new String[purchaseCursor.getCount()];
            SimpleAdapter adapter;
            int index = 0;
            while (purchaseCursor.moveToNext()) {
                if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    englishItemList.setVisibility(View.VISIBLE);
                    itemNames[index] = purchaseCursor.getString(purchaseCursor.getColumnIndex("PURCHASE_ITEM_NAME"));
                    itemPurchaseRates[index] = purchaseCursor.getString(purchaseCursor.getColumnIndex("PURCHASE_ITEM_PURCHASE_RATE"));
                    itemSalesRates[index] = purchaseCursor.getString(purchaseCursor.getColumnIndex("PURCHASE_ITEM_SALES_RATE"));
                    itemQuantities[index] = purchaseCursor.getString(purchaseCursor.getColumnIndex("PURCHASE_ITEM_QTY"));
                    itemTotals[index] = purchaseCursor.getString(purchaseCursor.getColumnIndex("PURCHASE_ITEM_TOTAL"));
                    itemStockQuantities[index] = purchaseCursor.getString(purchaseCursor.getColumnIndex("PURCHASE_STOCK_QTY"));
                    autoItemIds[index] = purchaseCursor.getString(purchaseCursor.getColumnIndex("PURCHASE_AUTO_ITEM_ID"));
                    localItemIds[index] = purchaseCursor.getString(purchaseCursor.getColumnIndex("PURCHASE_ITEM_ID"));
                    barcodes[index] = purchaseCursor.getString(purchaseCursor.getColumnIndex("BARCODE"));
                    barcodeEnabledFlags[index] = purchaseCursor.getString(purchaseCursor.getColumnIndex("BARCODE_ENABLED"));
                    supplierId = purchaseCursor.getString(purchaseCursor.getColumnIndex("PURCHASE_SUPPLIER_ID"));
                    itemIds[index] = purchaseCursor.getString(purchaseCursor.getColumnIndex("PURCHASE_ITEM_ID"));
                    itemTaxArray[index] = purchaseCursor.getString(purchaseCursor.getColumnIndex("PURCHASE_ITEM_TAX"));
                    itemVatArray[index] = purchaseCursor.getString(purchaseCursor.getColumnIndex("PURCHASE_ITEM_VAT"));
                    localPackageFlags[index] = purchaseCursor.getString(purchaseCursor.getColumnIndex("IS_PACKAGE"));
                    localPackQtys[index] = purchaseCursor.getString(purchaseCursor.getColumnIndex("PACK_QTY"));
                    // Quantity, tax, package flag, pack quantity and barcode flag are parsed as
                    // int, and VAT, rates and total as double, so the stored text must parse in
                    // those forms.
                    oldItems.add(new OldBillItem(
                            itemIds[index],
                            Integer.parseInt(itemQuantities[index]),
                            Integer.parseInt(itemTaxArray[index]),
                            Double.parseDouble(itemVatArray[index]),
                            Double.parseDouble(itemPurchaseRates[index]),
                            Double.parseDouble(itemSalesRates[index]),
                            Double.parseDouble(itemTotals[index]),
                            Integer.parseInt(localPackageFlags[index]),
                            Integer.parseInt(localPackQtys[index]),
                            Integer.parseInt(barcodeEnabledFlags[index]),
                            barcodes[index]
                    ));
                    Toast.makeText(this, itemTotals[index], Toast.LENGTH_SHORT).show();
                    HashMap<String, String> hashMap = new HashMap<>();

                    hashMap.put("item", itemNames[index]);
                    hashMap.put("prate", itemPurchaseRates[index]);
                    hashMap.put("srate", itemSalesRates[index]);
                    hashMap.put("qty", itemQuantities[index]);
                    // toPlainString avoids exponent notation, so a total stored as "1E+3" is shown
                    // as "1000".
                    hashMap.put("total", (new BigDecimal(itemTotals[index]).toPlainString()));
                    hashMap.put("id", autoItemIds[index]);
                    // Serial numbers are 1-based for display.
                    hashMap.put("slno", String.valueOf(index + 1));
                    hashMap.put("item_id", localItemIds[index]);
                    hashMap.put("item_barcode", barcodes[index]);
                    hashMap.put("item_barcode_enabled", barcodeEnabledFlags[index]);
                    hashMap.put("is_package", localPackageFlags[index]);
                    hashMap.put("pack_qty", localPackQtys[index]);

                    itemMaps.add(hashMap);
                    index++;
                }
            }
            // The adapter and layout follow the language; English rows open showEnglishItemDialog,
            // Arabic rows open showArabicItemDialog.
            if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                adapter = new SimpleAdapter(this, itemMaps,
                        R.layout.view_purchase_bill_adapter_e,
                        new String[]{
                                "item",
                                "prate",
                                "srate",
                                "qty",
                                "total",
                                "id",
                                "slno"},

                        new int[]{
                                R.id.item_name,
                                R.id.p_rate,
                                R.id.s_rate,
                                R.id.item_qty,
                                R.id.total,
                                R.id.item_id,
                                R.id.sl_no}
                );
                purchaseAdapter = adapter;
                englishItemList.setAdapter(adapter);
                englishItemList.setOnItemClickListener((parent, itemView, id, rowId) -> showEnglishItemDialog(parent, itemView, id, rowId));
            } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                adapter = new SimpleAdapter(this, itemMaps,
                        R.layout.view_purchase_bill_adapter_a,
                        new String[]{
                                "item",
                                "prate",
                                "srate",
                                "qty",
                                "total",
                                "id",
                                "slno"
                        },

                        new int[]{
                                R.id.item_name,
                                R.id.p_rate,
                                R.id.s_rate,
                                R.id.item_qty,
                                R.id.total,
                                R.id.item_id,
                                R.id.slno
                        }
                );
                purchaseAdapter = adapter;
                arabicItemList.setAdapter(adapter);
                arabicItemList.setOnItemClickListener((parent, itemView, id, rowId) -> showArabicItemDialog(parent, itemView, id, rowId));
            }
        } else {
            if (preferences.getString("yyyy-MM-dd", "").equals("ENGLISH")) {
                englishItemList.setVisibility(View.INVISIBLE);
            } else if (preferences.getString("yyyy-MM-dd", "").equals("ARABIC")) {
                arabicItemList.setVisibility(View.INVISIBLE);
            }
        }

        // Reads the header with the supplierId taken from the loaded rows, keeps it for restore on
        // back, and marks the bill "pending".
        oldPurchase = purchaseDb.billDao.getPurchaseDetail(purchaseDetailId, supplierId);
        purchaseDb.updatePurchaseStatus(purchaseDetailId, "pending");
        Timber.d("showPurchaseItems: oldPurchase: %s", oldPurchase);
        Integer.parseInt(barcodeEnabledFlags[0]);
    }

    // Reloads the bill's items and records them as the current items
    public void refreshPurchaseItems() {
        // Rereads the same rows as loadPurchaseItems but fills currentItems instead of oldItems,
        // and afterwards routes English row taps to showEnglishItemDialogPlain.
        itemMaps.clear();
        purchaseCursor = purchaseDb.getPurchaseItems2(billNumber, purchaseDetailId);
        if (purchaseCursor != null) {
            String[] gtArr = purchaseDb.getPurchaseVatAndTotal(billNumber, purchaseDetailId);
            vatAmountText.setText(String.valueOf(gtArr[0]));
            totalAmountText.setText(String.valueOf(gtArr[1]));
            float vatAMount = Float.parseFloat(vatAmountText.getText().toString()) + Float.parseFloat(totalAmountText.getText().toString());
            netAmountText.setText(String.valueOf(vatAMount));
            itemNames = new String[purchaseCursor.getCount()];
            itemPurchaseRates = new String[purchaseCursor.getCount()];
            itemSalesRates = new String[purchaseCursor.getCount()];
            itemQuantities = new String[purchaseCursor.getCount()];
            itemTotals = new String[purchaseCursor.getCount()];
            itemStockQuantities = new String[purchaseCursor.getCount()];
            autoItemIds = new String[purchaseCursor.getCount()];
            String[] localItemIds = new String[purchaseCursor.getCount()];
            String[] barcodes = new String[purchaseCursor.getCount()];
            barcodeEnabledFlags = new String[purchaseCursor.getCount()];
            String[] itemIds = new String[purchaseCursor.getCount()];
            String[] itemTaxArray = new String[purchaseCursor.getCount()];
            String[] itemVatArray = new String[purchaseCursor.getCount()];
            String[] localPackageFlags = new String[purchaseCursor.getCount()];
            String[] localPackQtys = new String[purchaseCursor.getCount()];
            SimpleAdapter adapter;
            int index = 0;
            while (purchaseCursor.moveToNext()) {
                if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    englishItemList.setVisibility(View.VISIBLE);
                    itemNames[index] = purchaseCursor.getString(purchaseCursor.getColumnIndex("PURCHASE_ITEM_NAME"));
                    itemPurchaseRates[index] = purchaseCursor.getString(purchaseCursor.getColumnIndex("PURCHASE_ITEM_PURCHASE_RATE"));
                    itemSalesRates[index] = purchaseCursor.getString(purchaseCursor.getColumnIndex("PURCHASE_ITEM_SALES_RATE"));
                    itemQuantities[index] = purchaseCursor.getString(purchaseCursor.getColumnIndex("PURCHASE_ITEM_QTY"));
                    itemTotals[index] = purchaseCursor.getString(purchaseCursor.getColumnIndex("PURCHASE_ITEM_TOTAL"));
                    itemStockQuantities[index] = purchaseCursor.getString(purchaseCursor.getColumnIndex("PURCHASE_STOCK_QTY"));
                    autoItemIds[index] = purchaseCursor.getString(purchaseCursor.getColumnIndex("PURCHASE_AUTO_ITEM_ID"));
                    localItemIds[index] = purchaseCursor.getString(purchaseCursor.getColumnIndex("PURCHASE_ITEM_ID"));
                    barcodes[index] = purchaseCursor.getString(purchaseCursor.getColumnIndex("BARCODE"));
                    barcodeEnabledFlags[index] = purchaseCursor.getString(purchaseCursor.getColumnIndex("BARCODE_ENABLED"));
                    supplierId = purchaseCursor.getString(purchaseCursor.getColumnIndex("PURCHASE_SUPPLIER_ID"));
                    itemIds[index] = purchaseCursor.getString(purchaseCursor.getColumnIndex("PURCHASE_ITEM_ID"));
                    itemTaxArray[index] = purchaseCursor.getString(purchaseCursor.getColumnIndex("PURCHASE_ITEM_TAX"));
                    itemVatArray[index] = purchaseCursor.getString(purchaseCursor.getColumnIndex("PURCHASE_ITEM_VAT"));
                    localPackageFlags[index] = purchaseCursor.getString(purchaseCursor.getColumnIndex("IS_PACKAGE"));
                    localPackQtys[index] = purchaseCursor.getString(purchaseCursor.getColumnIndex("PACK_QTY"));
                    // Replace any earlier entry of the same item
                    if (currentItems.size() > 0) {
                        // The index is copied into an effectively final local because the lambda
                        // below cannot capture the changing loop variable.
                        int finalIndex = index;
                        // Removes the earlier entry for this item id, so an item read first with
                        // quantity 5 and then with 7 keeps only the 7 entry.
                        currentItems.stream().filter(ni -> ni.getItemId().equals(itemIds[finalIndex])).findFirst().ifPresent(currentItems::remove);
                    }
                    currentItems.add(new OldBillItem(
                            itemIds[index],
                            Integer.parseInt(itemQuantities[index]),
                            Integer.parseInt(itemTaxArray[index]),
                            Double.parseDouble(itemVatArray[index]),
                            Double.parseDouble(itemPurchaseRates[index]),
                            Double.parseDouble(itemSalesRates[index]),
                            Double.parseDouble(itemTotals[index]),
                            Integer.parseInt(localPackageFlags[index]),
                            Integer.parseInt(localPackQtys[index]),
                            Integer.parseInt(barcodeEnabledFlags[index]),
                            barcodes[index]
                    ));
                    Toast.makeText(this, itemTotals[index], Toast.LENGTH_SHORT).show();

                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("item", itemNames[index]);
                    hashMap.put("prate", itemPurchaseRates[index]);
                    hashMap.put("srate", itemSalesRates[index]);
                    hashMap.put("qty", itemQuantities[index]);
                    hashMap.put("total", (new BigDecimal(itemTotals[index]).toPlainString()));
                    hashMap.put("id", autoItemIds[index]);
                    hashMap.put("slno", String.valueOf(index + 1));
                    hashMap.put("item_id", localItemIds[index]);
                    hashMap.put("item_barcode", barcodes[index]);
                    hashMap.put("item_barcode_enabled", barcodeEnabledFlags[index]);
                    hashMap.put("is_package", localPackageFlags[index]);
                    hashMap.put("pack_qty", localPackQtys[index]);

                    itemMaps.add(hashMap);
                    // The adapter is rebuilt and reattached after each row. Since every instance
                    // shares itemMaps, the last one shows all rows.
                    adapter = new SimpleAdapter(this, itemMaps,
                            R.layout.view_purchase_bill_adapter_e,
                            new String[]{
                                    "item",
                                    "prate",
                                    "srate",
                                    "qty",
                                    "total",
                                    "id",
                                    "slno"},

                            new int[]{
                                    R.id.item_name,
                                    R.id.p_rate,
                                    R.id.s_rate,
                                    R.id.item_qty,
                                    R.id.total,
                                    R.id.item_id,
                                    R.id.sl_no}
                    );
                    purchaseAdapter = adapter;
                    englishItemList.setAdapter(adapter);
                    englishItemList.setOnItemClickListener((parent, itemView, id, rowId) -> showEnglishItemDialogPlain(parent, itemView, id, rowId));

                    index++;
                }
            }
        } else if (preferences.getString("yyyy-MM-dd", "").equals("ENGLISH")) {
            englishItemList.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels any pending io work and main-thread callbacks so they do not touch
        // this activity's views after it is destroyed.
        disposables.dispose();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int id, long rowId) {
        // Handles a pick from the item name autocomplete; the trimmed suggestion text is the name
        // that loadItemDetails looks up.
        loadItemDetails(parent.getItemAtPosition(id).toString().trim());
    }

    @Override
    public boolean onLongClick(View view) {
        // Posting the first runnable at once starts the 50 ms repeat chain in RepeatClickRunnable.
        if (view == addQtyButton) {
            incrementHeld = true;
            handler.post(new RepeatClickRunnable());
        } else if (view == subtractQtyButton) {
            decrementHeld = true;
            handler.post(new RepeatClickRunnable());
        }

        // Returning false leaves the long press unconsumed, so releasing the button also delivers
        // a normal click.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home button takes the same path as back, so the discard logic runs here
            // too.
            onBackPressed();
        }
        return true;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent event) {
        // Clearing the flag on up or cancel makes the next scheduled repeat post nothing, which
        // ends the chain.
        if (view == addQtyButton) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (incrementHeld) {
                    incrementHeld = false;
                }
            }
        }
        if (view == subtractQtyButton) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (decrementHeld) {
                    decrementHeld = false;
                }
            }
        }

        // Returning false lets the button go on to handle its click and long click.
        return false;
    }

    /**
     * Rebinds the supplier fields to a fresh add-supplier layout. Its buttons are given null
     * listeners here and replaced in bindSupplierDialogButtons once the dialog shows.
     */
    public void showAddSupplierDialog() {
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.add_supplier_dialog, null);
        supplierInput = dialogLayout.findViewById(R.id.supplier_name);
        addressInput = dialogLayout.findViewById(R.id.address_input_field);
        vatNumberInput = dialogLayout.findViewById(R.id.vat_no_input_field);
        contactInput = dialogLayout.findViewById(R.id.contact_input_field);
        remarksInput = dialogLayout.findViewById(R.id.remarks_input_field);
        oldBalanceInput = dialogLayout.findViewById(R.id.old_balance_input_field);
        supplierNames = purchaseDb.getSupplierNamesList();
        suggestionAdapter = new ArrayAdapter<>(this, R.layout.item, supplierNames);
        supplierInput.setAdapter(suggestionAdapter);
        AlertDialog.Builder supplierBuilder = new AlertDialog.Builder(this);
        supplierBuilder.setView(dialogLayout);
        if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            supplierInput.setHint(R.string.alert_Supplier_Name_english);
            vatNumberInput.setHint(R.string.alert_Vat_english);
            oldBalanceInput.setHint(R.string.alert_Old_Balance_english);
            addressInput.setHint(R.string.alert_Supplier_Address_english);
            contactInput.setHint(R.string.alert_Contacts_english);
            remarksInput.setHint(R.string.alert_Remarks_english);
            supplierBuilder.setTitle(R.string.alert_Select_Supplier_english);
            supplierBuilder.setPositiveButton(R.string.alert_Next_english, null);
            supplierBuilder.setNegativeButton(R.string.alert_Cancel_english, null);
        }
        supplierDialog = supplierBuilder.create();
        supplierDialog.setOnShowListener(di -> bindSupplierDialogButtons(di));
        supplierDialog.show();
    }

    private void dismissEnglishItemEdit(View dv) {
        itemEditDialog.dismiss();
    }

    /**
     * Same unlocking as enableEnglishItemEdit, wired to the dialog opened from a refreshed list.
     */
    private void enableEnglishEditPlain(View dv) {
        mode = "EDIT";
        addButton.setVisibility(View.VISIBLE);
        dialogBuyingPrice.setEnabled(true);
        dialogSellingPrice.setEnabled(true);
        dialogQty.setEnabled(true);
        String itemName = dialogItemName.getText().toString();
        taxPercent = findItemTax(itemName);
        dialogBuyingPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int i, int i1, int i2) {
                // Only the English setting shows an error here; for a zero or empty price the
                // total stays as it was.
                if (cs.toString().isEmpty()) {
                    if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        dialogBuyingPrice.setError(getString(R.string.Enter_qty_english));
                        return;
                    } else {
                        return;
                    }
                }
                if (Float.parseFloat(cs.toString()) == 0) {
                    if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        dialogBuyingPrice.setError(getString(R.string.Enter_qty_english));
                        return;
                    } else {
                        return;
                    }
                } else {
                    double buying = Double.parseDouble(cs.toString());
                    double qty = Double.parseDouble(dialogQty.getText().toString()) * 1.0;

                    String qtyValue = String.valueOf(qty);
                    quantityText = qtyValue;

                    // Same BigDecimal product as the other English dialog; quantity 2 and price
                    // 7.25 give 14.5.
                    BigDecimal qtyBig = new BigDecimal(qty);
                    BigDecimal buyingBig = new BigDecimal(buying);

                    double total = qtyBig.multiply(buyingBig).doubleValue();

                    String formattedTotal = String.format(getString(R.string.float2), total);
                    totalText.setText(formattedTotal);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Recomputes the total whenever the quantity changes and holds a valid number; for
        // example, 5 × 2.0 gives 10.0.
        dialogQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int i, int i1, int i2) {
                if (dialogQty.getText().toString().isEmpty()) {
                    if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        dialogQty.setError(getString(R.string.Enter_qty_english));
                        return;
                    } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        dialogQty.setError(getString(R.string.enter_qty_arabic));
                        return;
                    } else {
                        return;
                    }
                }

                if (dialogQty.getText().toString().equals("0")) {
                    if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        dialogQty.setError(getString(R.string.Enter_qty_english));
                        return;
                    } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        dialogQty.setError(getString(R.string.enter_qty_arabic));
                        return;
                    } else {
                        return;
                    }
                }

                double buying = Double.parseDouble(dialogBuyingPrice.getText().toString());
                double qty = Double.parseDouble(dialogQty.getText().toString()) * 1.0;

                String qtyValue = String.valueOf(qty);
                quantityText = qtyValue;

                double total = qty * buying;

                String formattedTotal = String.format(getString(R.string.float2), total);
                totalText.setText(formattedTotal);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Same save flow as saveEnglishItemEdit for the dialog opened from a refreshed list.
     */
    private void saveEnglishEditPlain(View dv) {
        Timber.d("onClick: btAdd: enter");
        if (mode.equals("EDIT")) {
            Toast.makeText(this, "" + mode, Toast.LENGTH_SHORT).show();
            if (dialogBuyingPrice.getText().toString().isEmpty()) {
                if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    dialogBuyingPrice.setError(getString(R.string.EnterBuyingPrice_E));
                    return;
                } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    dialogBuyingPrice.setError(getString(R.string.EnterBuyingPrice_A));
                    return;
                } else {
                    return;
                }
            }

            if (Float.parseFloat(dialogBuyingPrice.getText().toString()) != 0) {
                Timber.d("onClick: else: all data enter");
                float buyingPrice = Float.parseFloat(dialogBuyingPrice.getText().toString());
                Timber.d("onClick: SPrice: %f", Float.parseFloat(dialogSellingPrice.getText().toString()));
                Timber.d("onClick: BPrice: %f", buyingPrice);
                Timber.d("onClick: sprice > bprice");

                // For example, price 8, quantity 5 and 10 percent give 8 × 5 × 10 / 100 = 4.0.
                double taxValue = (Double.parseDouble(dialogBuyingPrice.getText().toString()) * Double.parseDouble(dialogQty.getText().toString()) * Double.parseDouble(taxPercent)) / 100;
                if (quantityText == null || quantityText.isEmpty()) {
                    quantityText = dialogQty.getText().toString();
                }
                Toast.makeText(this, "" + purchaseDb.updatePurchaseItemWithEditMode(billNoText.getText().toString(), dialogItemName.getText().toString(), dialogBuyingPrice.getText().toString(),
                        dialogSellingPrice.getText().toString(), dialogQty.getText().toString(), quantityText, totalText.getText().toString(),
                        String.valueOf(taxValue), 1), Toast.LENGTH_SHORT).show();
                refreshPurchaseItems();
                itemEditDialog.dismiss();
            } else {
                if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    dialogBuyingPrice.setError(getString(R.string.EnterBuyingPrice_E));
                } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    dialogBuyingPrice.setError(getString(R.string.EnterBuyingPrice_A));
                }
            }
        }
    }

    /**
     * Row dialog used after refreshPurchaseItems has rebuilt the list. It sets English labels only
     * and hides the delete button.
     */
    private void showEnglishItemDialogPlain(AdapterView<?> parent, View itemView, int id, long rowId) {
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.edit_delet_purchased_item, null);
        TextView iname_E = itemView.findViewById(R.id.item_name);
        TextView prate_E = itemView.findViewById(R.id.p_rate);
        TextView srate_E = itemView.findViewById(R.id.s_rate);
        TextView qty_E = itemView.findViewById(R.id.item_qty);
        TextView total_E = itemView.findViewById(R.id.total);
        TextView item_id_E = itemView.findViewById(R.id.item_id);
        dialogItemName = dialogLayout.findViewById(R.id.etItem_Name);
        dialogBuyingPrice = dialogLayout.findViewById(R.id.et_BPrice);
        dialogSellingPrice = dialogLayout.findViewById(R.id.et_SPrice);
        dialogQty = dialogLayout.findViewById(R.id.et_qty);
        totalText = dialogLayout.findViewById(R.id.tv_total);
        deleteButton = dialogLayout.findViewById(R.id.btDelete);
        editButton = dialogLayout.findViewById(R.id.btEdit);
        addButton = dialogLayout.findViewById(R.id.btAdd);
        cancelDialogButton = dialogLayout.findViewById(R.id.btCancel);
        addButton.setVisibility(View.GONE);
        billNoText = dialogLayout.findViewById(R.id.tv_Bill_No);
        salesLayout = dialogLayout.findViewById(R.id.llSales);
        salesLayout.setVisibility(View.VISIBLE);
        salesPriceText = dialogLayout.findViewById(R.id.txt_sales);
        billNoLabel = dialogLayout.findViewById(R.id.txtBillNo);
        itemNameLabel = dialogLayout.findViewById(R.id.txtItem_Name);
        buyingPriceLabel = dialogLayout.findViewById(R.id.txtBuyingPrice);
        qtyLabel = dialogLayout.findViewById(R.id.txtQty);
        totalLabel = dialogLayout.findViewById(R.id.txtTotal);

        dialogBuilder = new AlertDialog.Builder(this);
        deleteButton.setVisibility(View.GONE);
        dialogQty.setFilters(CharacterInputFilters.leadingZeroFilter());
        dialogSellingPrice.setFilters(CharacterInputFilters.decimalPointFilter());
        dialogBuyingPrice.setFilters(CharacterInputFilters.decimalPointFilter());
        if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            billNoLabel.setText(R.string.Bill_No_English);
            itemNameLabel.setText(R.string.Item_Name_english);
            buyingPriceLabel.setText(R.string.Buying_price_english);
            salesPriceText.setText(R.string.Selling_price_english);
            qtyLabel.setText(R.string.Quantity_English);
            totalLabel.setText(R.string.Total_English);
            addButton.setText(R.string.Add_English);
            deleteButton.setText(R.string.Delete_english);
            editButton.setText(R.string.Edit_english);
            cancelDialogButton.setText(R.string.Cancel_english);
            dialogBuilder.setTitle(R.string.title_updating_purcahe_english);
        }
        dialogItemName.setText(iname_E.getText().toString());
        dialogBuyingPrice.setText(prate_E.getText().toString());
        dialogSellingPrice.setText(srate_E.getText().toString());
        dialogQty.setText(qty_E.getText().toString());
        totalText.setText(total_E.getText().toString());
        billNoText.setText(item_id_E.getText().toString());

        itemEditDialog = dialogBuilder.create();
        dialogBuilder.setView(dialogLayout);
        itemEditDialog.setView(dialogLayout);
        deleteButton.setOnClickListener(dv -> deleteEnglishItem(id, dv));
        cancelDialogButton.setOnClickListener(dv -> dismissEnglishItemEdit(dv));
        editButton.setOnClickListener(dv -> enableEnglishEditPlain(dv));
        addButton.setOnClickListener(dv -> saveEnglishEditPlain(dv));
        itemEditDialog.show();
    }

    /**
     * Same steps as deleteEnglishItemWithRefresh: delete by billNoText and itemId, reread, and
     * hide Finish when the list is empty.
     */
    private void deleteEnglishItem(int id, View dv) {
        mode = "DELETE";
        purchaseDb.deletePurchaseItemByAutoId(billNoText.getText().toString(), itemId);

        itemMaps.remove(id);
        dialogItemName.setText("");
        dialogBuyingPrice.setText("");
        dialogSellingPrice.setText("");
        dialogQty.setText("");
        totalText.setText("");
        billNoText.setText("");
        refreshPurchaseItems();
        purchaseAdapter.notifyDataSetChanged();
        englishItemList.setAdapter(purchaseAdapter);
        if (itemMaps.size() <= 0) {
            purchaseCursor = null;
            purchaseCursor = purchaseDb.getPurchaseItems2(DatabaseManager.currentKey);
        }

        refreshPurchaseItems();
        itemEditDialog.dismiss();
        if (itemMaps != null && itemMaps.size() == 0) {
            finishButton.setVisibility(View.GONE);
        }
    }

    // Repeats increment/decrement every 50 ms while a quantity button is held
    class RepeatClickRunnable implements Runnable {
        @Override
        public void run() {
            // Each run posts a fresh runnable 50 ms later while a flag holds, about 20 steps a
            // second; increment is checked first when both flags are set.
            if (incrementHeld) {
                incrementQty();
                handler.postDelayed(new RepeatClickRunnable(), 50L);
            } else if (decrementHeld) {
                decrementQty();
                handler.postDelayed(new RepeatClickRunnable(), 50L);
            }
        }
    }

    /**
     * Builds the add-item form with the sales rate, quantity and purchase rate fields hidden, so a
     * new item is created with only its name, unit, tax and print and alternative names.
     */
    private void showAddItemDialog() {
        View addItemDialogView = LayoutInflater
                .from(this)
                .inflate(R.layout.add_item_alertdialog, null);

        taxChangeCheckBox = addItemDialogView.findViewById(R.id.tax_change);
        taxAmountInput = addItemDialogView.findViewById(R.id.tax);
        newItemNameInput = addItemDialogView.findViewById(R.id.name);
        sellingRateInput = addItemDialogView.findViewById(R.id.rate);
        addItemPurchaseRate = addItemDialogView.findViewById(R.id.purchase_rate);
        dialogQtyInput = addItemDialogView.findViewById(R.id.qty);
        printName = addItemDialogView.findViewById(R.id.print_name);
        alternativeName = addItemDialogView.findViewById(R.id.alternativeName);
        openingStockInput = addItemDialogView.findViewById(R.id.openStock);
        dialogUnitSpinner = addItemDialogView.findViewById(R.id.spUnit);
        sellingRateInput.setVisibility(View.GONE);
        dialogQtyInput.setVisibility(View.GONE);
        addItemPurchaseRate.setVisibility(View.GONE);
        AlertDialog.Builder addItemBuilder = new AlertDialog.Builder(this);
        // Calling this again now that dialogUnitSpinner exists is what gives the dialog spinner
        // its adapter and selection listener.
        setupUnitSpinners();
        taxChangeCheckBox.setOnCheckedChangeListener((check, state) -> onTaxToggled(check, state));
        // These suggestions are read synchronously and replace itemNameList, which the main item
        // name watcher also checks against.
        itemNameList = purchaseDb.getItemNames3();
        suggestionAdapter = new ArrayAdapter<>(this, R.layout.item, itemNameList);
        newItemNameInput.setAdapter(suggestionAdapter);
        // The add-item dialog uses a fixed 0.0 tax rate; only the tax amount field can be changed,
        // through the checkbox.
        taxRate = String.valueOf(0.0);
        if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            newItemNameInput.setHint(R.string.alert_Item_Name_englsih);
            taxChangeCheckBox.setText(R.string.alert_edit_english);
            brandNameInput.setHint(R.string.alert_Brand_name_english);
            addItemPurchaseRate.setHint(R.string.alert_purchase_rate_english);
            sellingRateInput.setHint(R.string.alert_Sales_Rate_english);
            quantityInput.setHint(R.string.alert_Quantity_english);
            printName.setHint(R.string.alert_Print_Name_english);
            alternativeName.setHint(R.string.alert_alternativename_english);
            addItemBuilder.setTitle(R.string.alert_Add_Item_english);
            addItemBuilder.setPositiveButton(R.string.alert_add_english, null);
            addItemBuilder.setNegativeButton(R.string.alert_Cancel_english, null);
        } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            newItemNameInput.setHint(R.string.alert_Item_Name_arabic);
            taxChangeCheckBox.setText(R.string.alert_edit_arabic);
            brandNameInput.setHint(R.string.alert_Brand_name_arbic);
            addItemPurchaseRate.setHint(R.string.alert_purchase_rate_arabic);
            sellingRateInput.setHint(R.string.alert_Sales_Rate_arabic);
            quantityInput.setHint(R.string.alert_Quntity_arabic);
            printName.setHint(R.string.alert_Print_Name_arabic);
            alternativeName.setHint(R.string.alert_alternativename_arabic);
            addItemBuilder.setTitle(R.string.alert_Add_Item_arabic);
            addItemBuilder.setPositiveButton(R.string.alert_add_arabic, null);
            addItemBuilder.setNegativeButton(R.string.alert_Cancel_arabic, null);
        }
        addItemBuilder.setView(addItemDialogView);
        addItemDialog = addItemBuilder.create();
        // The buttons are bound in onShow, where they exist, so the positive button can save
        // without closing the dialog.
        addItemDialog.setOnShowListener(di -> bindAddItemDialogButtons(di));
        addItemDialog.show();
    }

    /**
     * Deletes each new item from the database on the io scheduler. The caller does not wait, and
     * each result or error is only logged.
     */
    private void discardNewItems() {
        disposables.add(
                Observable.fromIterable(newPurchaseItems)
                        .subscribeOn(Schedulers.io())
                        .map(this::saveNewPurchaseItem)
                        .subscribe(EditPurchaseBillActivity::logDeletedNewItems, EditPurchaseBillActivity::logDeleteError)
        );
    }

    /**
     * Enables submit, then runs the lookup: the item query runs on the calling thread when just is
     * built, the cursor is read on io, and the form is updated on the main thread before the stock
     * lookup.
     */
    private void loadItemDetails(String itemName) {
        Timber.d("getItemDetails: ");
        submitItemButton.setEnabled(true);
        disposables.add(
                Observable
                        .just(Optional.ofNullable(purchaseDb.getItemByName(itemName)))
                        .subscribeOn(Schedulers.io())
                        .filter(Optional::isPresent)
                        .map(Optional::get)
                        .map(this::readItemFromCursor)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(this::applyItemDetails)
                        .mapOptional(this::findItemOptional)
                        .map(this::readRemainingStock)
                        .subscribe(EditPurchaseBillActivity::logLookupSuccess, EditPurchaseBillActivity::logLookupError)
        );
    }

    private void setupUnitSpinners() {
        // As in loadItemNames, getUnitNames runs on the calling thread and setUnitList receives
        // the names on the main thread.
        disposables.add(
                Observable
                        .just(purchaseDb.getUnitNames())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::setUnitList, EditPurchaseBillActivity::logUnitError)
        );
        // The dialog spinner exists only after showAddItemDialog inflates it; on the call from
        // onCreate this block is skipped.
        if (dialogUnitSpinner != null) {
            dialogUnitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectedUnit = parent.getItemAtPosition(position).toString();
                    AppConstants.selectedUnitName = selectedUnit;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner selection becomes the source of truth for unit name, unit id and pack
                // size, overwriting what readItemFromCursor stored.
                selectedUnit = parent.getItemAtPosition(position).toString();
                AppConstants.selectedUnitName = selectedUnit;
                unitName = parent.getItemAtPosition(position).toString().trim();
                unitId = purchaseDb.helper.getUnitIdByName(unitName);
                // Load pack qty for selected unit
                unitPackQty = purchaseDb.helper.getUnitQuantityByName(unitName);
                unitPackQtyLabel.setText(String.valueOf(unitPackQty));
                // For example, a pack of 6 with buy price 30 shows 5.0 per unit; a size of 1 hides
                // both per-unit rows.
                hasPackQty = unitPackQty > 1;
                if (hasPackQty) {
                    unitBuyPriceLayout.setVisibility(View.VISIBLE);
                    unitSellPriceLayout.setVisibility(View.VISIBLE);
                    String buyText = buyingPriceInput.getText().toString().trim();
                    if (!buyText.isEmpty()) {
                        double perUnitBuy = Double.parseDouble(buyText) / unitPackQty;
                        unitBuyPriceText.setText(String.valueOf(perUnitBuy));
                    }
                    String sellText = sellingPriceInput.getText().toString().trim();
                    if (!sellText.isEmpty()) {
                        double perUnitSell = Double.parseDouble(sellText) / unitPackQty;
                        unitSellPriceText.setText(String.valueOf(perUnitSell));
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
     * Opens the supplier, bill number and date form. OK creates the bill header, Cancel finishes
     * the activity, and the add-supplier button swaps in the add-supplier form.
     */
    public void showSupplierDialog() {
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.add_supplier_and_bill_no, null);

        supplierInput = dialogLayout.findViewById(R.id.supplier_name);
        billNumberInput = dialogLayout.findViewById(R.id.bill_no);
        billDateInput = dialogLayout.findViewById(R.id.bill_date);
        AlertDialog.Builder supplierBuilder = new AlertDialog.Builder(this);
        Button cancelBtn = dialogLayout.findViewById(R.id.btCancel);
        Button okBtn = dialogLayout.findViewById(R.id.btOk);
        if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            supplierInput.setHint(R.string.alert_Supplier_name_english);
            billNumberInput.setHint(R.string.alert_Bill_no_english);
            billDateInput.setHint(R.string.alertBill_date_english);
            supplierBuilder.setTitle(R.string.alerts_elect_supplier_english);
            cancelBtn.setText(R.string.alert_Cancel_english);
            okBtn.setText("Next");
        }

        // Both focus and click open the date picker, so the first tap and any later tap each show
        // it.
        billDateInput.setOnFocusChangeListener((v, hasFocus) -> onBillDateFocusChanged(v, hasFocus));
        billDateInput.setOnClickListener(v -> showBillDatePicker(v));

        supplierNames = purchaseDb.getSupplierNamesList();
        suggestionAdapter = new ArrayAdapter<>(this, R.layout.item, supplierNames);
        supplierInput.setAdapter(suggestionAdapter);
        supplierInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int i, int i1, int i2) {
                // Valid only when empty or an exact supplier name from the list; any other text is
                // flagged "invalid".
                if (supplierInput.getText().toString().isEmpty() || Arrays.asList(supplierNames).contains(supplierInput.getText().toString())) {
                    supplierInput.setError(null);
                } else {
                    supplierInput.setError("invalid");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Picking a suggestion resolves supplierId from the name, which submitSupplierForm then
        // passes to createPurchaseBill.
        supplierInput.setOnItemClickListener((parent, view, position, id) -> onSupplierSelected(parent, view, position, id));
        supplierInput.setOnClickListener(v -> loadSupplierNames(v));

        supplierBuilder.setView(dialogLayout);
        addSupplierDialog = supplierBuilder.create();
        // Neither an outside touch nor back closes this form; only its own buttons do.
        addSupplierDialog.setCanceledOnTouchOutside(false);
        addSupplierDialog.setCancelable(false);
        addSupplierButton = dialogLayout.findViewById(R.id.add_supplier);
        addSupplierButton.setOnClickListener(v -> addSupplierFromDialog(v));
        okBtn.setOnClickListener(v -> submitSupplierForm(v));
        cancelBtn.setOnClickListener(v -> closeSupplierDialog(v));

        addSupplierDialog.show();
    }

    /**
     * Cancelling the supplier and bill form leaves the activity, as the add-supplier dialog's
     * negative button also does.
     */
    private void closeSupplierDialog(View v) {
        finish();
    }
}
