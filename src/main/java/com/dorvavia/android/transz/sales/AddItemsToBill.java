/*
 * Builds the lines of the current sale bill on one screen and keeps a running list and totals
 * below the entry form. Picking an item by name or by barcode starts background lookups that fill
 * the rate, tax slab, unit, pack size and stock. Text watchers on the quantity and rate fields
 * then compute the line tax and total into shared fields such as selectedTax and lineTotalText.
 * Submit reads those fields to insert a row under DatabaseManager.lastBillNo, and refreshBill then
 * reloads every row into billRows, the adapter and the bill totals. A spot checkbox swaps the
 * stock item for a typed name, rate and tax slab; tapping a listed row opens a dialog to edit or
 * delete it; back asks whether to cancel, which deletes the bill rows. Finish marks the bill and
 * opens PrintBillActivity with the customer and bill extras.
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

import adapters.StringListAdapter;


import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.dorvavia.android.transz.R;

import app.db.DatabaseManager;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import timber.log.Timber;


import salebill.SaleBillAdapter;


import app.sync.AppConstants;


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
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * Registered as the TextWatcher of quantityInput and as the click listener of the submit, finish
 * and cancel buttons, so onTextChanged and onClick below serve those views. The Range lint check
 * is suppressed because column indexes from getColumnIndex go straight into getString throughout.
 */
@SuppressLint({"Range"})
public class AddItemsToBill extends AppCompatActivity implements TextWatcher, View.OnClickListener{

    // englishItemList shows billRows through billAdapter, and its row taps open the edit dialog;
    // arabicItemList is only shown or hidden by the language setting.
    private ListView arabicItemList, englishItemList;
    // totalView shows the line total at the normal rate and newTotalView the total at the old,
    // previously sold rate. stockQtyView shows stock in packs when the unit is packaged.
    // totalAmountView, vatAmountView and netAmountView hold the bill totals written by
    // showBillTotals. editTotalView and editBillNoView are rebound to a fresh dialog layout each
    // time showItemEditDialog runs.
    private TextView totalAmountLabel, stockQtyView, taxNameLabel, unitQtyView, selectedItemNameView, oldRateLabel,
            taxView, newTotalLabel, unitIdView, shopNameLabel, walkInNameLabel, totalView, newTotalView,
            totalAmountView, netAmountView, vatAmountView, unitNameLabel, packageQtyLabel, stockQtyLabel, rateLabel,
            totalLabel, itemIdHeader, itemIdHeaderAr, itemNameHeader, itemNameHeaderAr, itemRateHeader,
            itemRateHeaderAr, itemQtyHeader, itemQtyHeaderAr, totalHeader, totalHeaderAr, vatTextView,
            netAmountLabel, costCodeView, unitPackQtyView, unitView, billNoLabel, itemNameLabel, buyingPriceLabel,
            qtyLabel, dialogTotalLabel, editTotalView, editBillNoView, salesLabel;
    private AutoCompleteTextView itemNameInput;
    // buyingPriceInput, editQtyInput and editItemName belong to the edit dialog and are replaced
    // on every dialog build; buyingPriceInput carries the selling-price label there, and its value
    // is saved as the row rate. otherNameInput and otherRateInput take the typed name and rate of
    // a spot entry.
    private EditText otherNameInput, quantityInput, rateInput, newRateInput, otherRateInput, nameInput,
            editItemName, buyingPriceInput, sellingPriceInput, editQtyInput;
    // spotBillCheckBox turns spot entry on, oldRateCheckBox makes totals and the inserted rate use
    // newRateInput, editRateCheckBox unlocks rateInput, and newRateCheckBox unlocks newRateInput.
    private CheckBox spotBillCheckBox, oldRateCheckBox, editRateCheckBox, newRateCheckBox;
    // taxSpinner supplies spotTaxSlab for spot entries; unitSpinner changes packSize and rescales
    // the rate and stock shown.
    private Spinner taxSpinner, unitSpinner;
    private LinearLayout newRateLayout, rateLayout, oldRateLayout, otherTaxLayout, englishHeader, arabicHeader,
            stockQtyLayout, costCodeLayout, salesLayout;
    private RadioGroup unitPackGroup;
    private TextInputLayout otherNameLayout, itemFieldsLayout, otherRateLayout, nameInputLayout;
    private CardView rateCard;
    // editNameButton and saveNameButton swap places while the walk-in name is edited; scanButton
    // starts the barcode scanner.
    private MaterialButton editNameButton, saveNameButton, scanButton;
    // deleteButton, editButton, addButton and cancelDialogButton are looked up again each time the
    // edit dialog is built, so they always point at the open dialog.
    private Button submitButton, finishButton, cancelButton, deleteButton, editButton, addButton, cancelDialogButton;
    // Opened in onCreate before any query; its helper and reportStore members serve the item,
    // customer and bill-row queries.
    private DatabaseManager dataAccess;
    // Set by fetchItemNames on the ItemNamesTask background thread and null until then. Both the
    // item-name watcher and submit accept a name only when it matches an entry here exactly.
    private List<String> itemNames;
    // itemDetails is the array from getStockByItemName: index 1 is the default rate, 2 the item id
    // written with the row, 3 the tax slab percentage and 5 the cost code. The bill arrays are
    // rebuilt by readBillRows at cursor size, so index i matches row i of the list.
    private String[] itemDetails, billRowUnits, taxAmounts, billRowSlots, quantities, rates, totals,
            billTotalQuantities, itemIds, billNumbers, barcodes, isPackage, packQuantities;
    // selectedTax first holds a tax slab percentage, and each calculation then overwrites it with
    // the rounded tax amount as text, which is what inserts and updates store. lineTotalText is
    // the formatted total from the latest calculation. remainingStock comes from the stock table
    // and is parsed as a whole number. pendingAction is EDIT or DELETE for the edit dialog.
    // defaultRate and soldRateText are the values restored when the edit-rate and new-rate boxes
    // are unchecked.
    private String itemPosition, customerLookupKey, itemLookupKey, billNumber, billType, taxType, customerId,
            lineTotalText, selectedTax, defaultRate, soldRateText, selectedItemName, itemId, unitId,
            remainingStock, selectedUnit, pendingAction, lineQuantity, spotTaxSlab, billItemName, selectedItemId;
    // Read for the LANGUAGE key all over the screen; ENGLISH and ARABIC pick the texts, and any
    // other value leaves the affected labels and errors unset.
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private ArrayAdapter<String> itemNameAdapter;
    private InputMethodManager inputMethodManager;
    // Scratch results of the last rate calculation, shared by the main watchers, the old-rate
    // toggle and the edit-dialog watchers, so each calculation overwrites the previous one.
    private double unitRate, lineTotal, taxAmount;
    // Rows of the shown bill as maps with keys bill_id, item, qty, rate, total, sl_no and spot,
    // copied into billAdapter by refreshBillList.
    private ArrayList<HashMap<String, String>> billRows;
    private SaleBillAdapter billAdapter;
    private AlertDialog.Builder dialogBuilder;
    // The dialog currently open for a tapped row; delete, cancel and save dismiss it through this
    // field.
    private AlertDialog editDialog;
    // Holds every Rx subscription of the screen and is disposed in onDestroy, so no result
    // callback reaches the views after the activity is destroyed.
    private final CompositeDisposable disposables = new CompositeDisposable();
    // Unit names loaded once in onCreate; they back unitSpinner, and fillItemFields finds the
    // item's unit position by indexOf in this list.
    private final ArrayList<String> unitNames = new ArrayList<>();
    private String openStock = "0";
    // Per-row marker written while reading rows: 1 when the row has no item id and so is a spot
    // entry, otherwise 0; it is stored as the row's spot value.
    private int spotFlag = 0;
    // shopName is the customer name shown at the top; the value Walkin marks a walk-in customer in
    // fetchOldRate, saveWalkInName and onCreate.
    private String shopName = "", mobileNumber = "", customerType = "";
    // Counts saved walk-in names: at 0 a save inserts a new customer, and from 1 on it renames the
    // one already saved.
    private int walkInSaveCount = 0;
    // Customer code used by fetchOldRate; it switches to W when the shown name is Walkin, and no
    // shown code sets it back.
    private String customerCodeDefault = "R";
    // spotEntryMode is 1 while the spot checkbox is checked and selects the spot branches of the
    // calculations; packSize is the pack quantity of the selected unit, 1 for single units.
    private int spotEntryMode = 0, packSize = 1;
    // Price of one single unit, e.g. a pack rate of 120 with packSize 12 gives 10, so a unit
    // switch can rebuild the rate as unitPrice times the new pack quantity.
    private double unitPrice = 0.0;
    // True when packSize is above 1; stored as 1 or 0 with the inserted row and used to show stock
    // in packs.
    private boolean packaged = false;
    // Remaining stock in single units from the last stock read, kept so a unit change can divide
    // it again by the new pack size.
    private int stockQtyDefault = 0;

    private static void logBillUuidError(Throwable e) {
        Timber.e(e, "updateWalkInBillUUID: error: ");
    }

    // Success callback of updateWalkInName: the new name becomes shopName and the label text, so a
    // later rename passes it as the original name.
    private void confirmSyncOperation(String updatedName, Boolean status) {
        Timber.d("updateWalkInName: success");
        shopName = updatedName;
        walkInNameLabel.setText(updatedName);
    }

    private static void logWalkInNameError(Throwable e) {
        Timber.e(e, "updateWalkInName: error: ");
    }


    // Runs on the ItemNamesTask background thread; the list it returns is the one onPostExecute
    // adds to the autocomplete adapter, and the same list stays in itemNames for validation.
    private List<String> fetchItemNames() {
        itemNames=dataAccess.helper.getAllItemNames();
        return itemNames;
    }


    // Starts up to three lookups for the chosen name: ItemDetailTask fills itemDetails, the rate
    // and the cost code; SoldRateTask fills the old rate when ENABLE_OLD_RATE is on;
    // loadSelectedItem fills unit, tax, pack size, stock and rate. Their completion order is not
    // fixed, and both ItemDetailTask and fillItemFields write rateInput, so whichever finishes
    // later sets the shown rate.
    private void loadItemDetails(String itemName) {
        new ItemDetailTask(this).execute(itemName);
        if(preferences.getBoolean("ENABLE_OLD_RATE",false)) {
            new SoldRateTask(this).execute("SHOP_NAME");
        }
        loadSelectedItem();
    }

    // Asks whether to cancel the bill: Yes runs confirmCancelBill, which deletes the bill rows and
    // closes the screen, and No only dismisses. Texts are set for ENGLISH or ARABIC only.
    private void showCancelBillDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.cancel_bill, null);
        TextView textView=(TextView)dialogView.findViewById(R.id.txtHeading);
        Button yesButton=(Button)dialogView.findViewById(R.id.BtYes);
        Button noButton=(Button)dialogView.findViewById(R.id.btNo);
        if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            textView.setText(R.string.DoYouWantToCancelBill_E);
            yesButton.setText(R.string.YesE);
            noButton.setText(R.string.NoE);
        }else if(preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")){
            textView.setText(R.string.DoYouWantToCancelBill_A);
            yesButton.setText(R.string.YesA);
            noButton.setText(R.string.NoA);
        }

        // This code creates our Alert Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        // The dialog is created before the button listeners are set so both lambdas can capture it
        // and dismiss it.
        final AlertDialog dialog = builder.create();

        yesButton.setOnClickListener(view -> confirmCancelBill(dialog,view));

        noButton.setOnClickListener(view -> dismissDialog(dialog,view));

        dialog.show();
    }

    // Row taps go to showItemEditDialog, which reads the tapped row's own cells to fill the
    // dialog.
    private void setupItemClickListener() {
        // ListView Item Click Listener
        englishItemList.setOnItemClickListener((parent, view, position, id) -> showItemEditDialog(parent,view,position,id));
    }

    //Adding NewCustomer
    private void addNewWalkIn(String customerName){
        // A new random UUID is handed to insertCustomer along with the name and the fixed SGST
        // value; whatever insertCustomer returns is passed on as the customer key, which
        // confirmInsertion links to the current bill.
        final String str = UUID.randomUUID().toString();

        // Java evaluates insertWalkIn before Observable.just is called, so the insert runs on the
        // calling thread. Only the result callback is delivered on the main thread.
        disposables.add(Observable.just(dataAccess.helper.insertCustomer(customerName, "SGST", str))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(customerUuid -> AddItemsToBill.this.confirmInsertion(customerName, customerUuid), AddItemsToBill::logInsertionError));
    }

    //Function to show KeyBoard
    private void showKeyboard(View view) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput
                (view, InputMethodManager.SHOW_IMPLICIT);
    }

    // Final step of a stock-item submit. It refuses an item already on lastBillNo; otherwise it
    // inserts one row from the form and from the fields left by the last calculation,
    // lineTotalText as the total and selectedTax as the rounded tax amount. It then clears the
    // form and the per-item pack state and reloads the bill, so it depends on the watchers having
    // run after the latest quantity or rate edit.
    private void calculateUnitToQty(String unitv, String qty,String purchaseType){
        Timber.d("calculatingUnitToQty: enter");
        // The duplicate check uses itemId from readItemRow, while the insert below writes
        // itemDetails[2] from ItemDetailTask; both come from lookups of the same item name.
        if(dataAccess.reportStore.billItemExists(DatabaseManager.lastBillNo,itemId)){
            ToastCompat.makeText(this,"Item already present in list", Toast.LENGTH_SHORT).show();
        }else {
            // The quantity text re-rendered as a double, e.g. "3" gives "3.0"; it goes into the
            // insert slot after purchaseType. Text that is not a number throws
            // NumberFormatException here.
            String rate = String.valueOf(Double.parseDouble(qty) * 1);
            // selectedTax now holds the rounded tax amount, and half of it goes to each of the two
            // split-tax slots, e.g. "5.00" gives 2.5 each.
            float tax = Float.parseFloat(selectedTax) / 2;
            // The tax id is looked up from the item id and resolved to the tax value that is
            // stored with the row.
            String taxValueId = dataAccess.getItemTaxId(itemDetails[2]);
            String taxV = dataAccess.getTaxValue2(taxValueId);

            // Stored with packSize so saveEditedItem can later convert remaining stock into packs
            // for this row.
            int isPackage = packaged ? 1 : 0;

            // With the old rate checked the row's rate is the old rate in newRateInput; otherwise
            // it is rateInput. The total is lineTotalText either way, so the matching watcher must
            // already have computed it.
            if (oldRateCheckBox.isChecked()) {
                Timber.d("calculatingUnitToQty: ApplyOldRate: Checked");
                dataAccess.reportStore.insertBillItem(DatabaseManager.lastBillNo, itemDetails[2], quantityInput.getText().toString(), newRateInput.getText().toString(), lineTotalText, selectedTax, unitId, purchaseType, rate, "false", String.valueOf(tax), String.valueOf(tax), taxV,null,isPackage,packSize);
            } else {
                Timber.d("calculatingUnitToQty: ApplyOldRate: UnChecked");
                dataAccess.reportStore.insertBillItem(DatabaseManager.lastBillNo, itemDetails[2], quantityInput.getText().toString(), rateInput.getText().toString(), lineTotalText, selectedTax, unitId, purchaseType, rate, "false", String.valueOf(tax), String.valueOf(tax), taxV,null,isPackage,packSize);
            }
            // Resets the form for the next item; selectedItemId, packSize, unitPrice and packaged
            // go back to single-unit defaults so the next item's unit handling starts from
            // scratch. Finish and cancel are enabled because the bill now has a row.
            itemNameInput.setText("");
            selectedItemNameView.setText("");
            selectedItemNameView.setVisibility(View.GONE);
            costCodeView.setText("");
            costCodeLayout.setVisibility(View.GONE);
            quantityInput.setText("");
            rateInput.setText("");
            newRateInput.setText("");
            totalView.setText("");
            newTotalView.setText("");
            finishButton.setEnabled(true);
            finishButton.setVisibility(View.VISIBLE);
            oldRateCheckBox.setChecked(false);
            editRateCheckBox.setChecked(false);
            cancelButton.setEnabled(true);
            itemNameInput.requestFocus();
            itemNameInput.setError(null);
            newRateInput.setError(null);
            rateInput.setError(null);
            stockQtyView.setText("");
            selectedItemId = null;
            packSize = 1;
            unitPrice = 0d;
            packaged = false;
            // Reloads rows and totals from the database so the new row appears.
            refreshBill();
        }
    }

    // Attaches the customer key to the bill number. The database call runs while the Observable is
    // built, and only the callback, which re-shows shopName, arrives on the main thread.
    private void updateWalkInBillUUID(final String billNum, final String customerUUID) {

        disposables.add(Observable.just(dataAccess.reportStore.updateBillCustomer(billNum, customerUUID))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onWalkInBillUUIDUpdated, AddItemsToBill::logBillUuidError));
    }

    // A scanned code counts only if some item carries that barcode.
    private boolean itemExists(String upc) {
        return dataAccess.hasBarcode(upc);
    }

    // Renames the customer record from the original to the updated name. As in addNewWalkIn, the
    // database call runs while the Observable is built, and the success callback stores and shows
    // the new name.
    private void updateWalkInName(final String originalName, final String updatedName) {
        Timber.d("updateWalkInName: enter");

        disposables.add(Observable.just(dataAccess.helper.renameCustomer(originalName, updatedName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(m -> AddItemsToBill.this.confirmSyncOperation(updatedName, m), AddItemsToBill::logWalkInNameError));
    }


    // Watcher on the quantity field, registered in onCreate. In spot mode the item field is hidden,
    // so the line is totalled at the spot rate once both are typed, as submit does. Otherwise an
    // item name under two characters blocks submit. When LANGUAGE is neither ENGLISH nor ARABIC,
    // it returns before disabling submit.
    @Override
    public void onTextChanged(CharSequence cs, int start, int before, int count) {
        if (spotEntryMode == 1) {
            if (!quantityInput.getText().toString().equals("") && !otherRateInput.getText().toString().equals("")) {
                recalculateRate(otherRateInput.getText().toString());
            }
        } else if (itemNameInput.getText().toString().length() < 2) {
            // Outside spot mode an item name under two characters means no item is picked yet: an
            // error is set and submit is disabled.
            if (preferences.getString("LANGUAGE","ENGLISH").equals("ENGLISH")) {
                itemNameInput.setError("Select item from list");
            }else if(preferences.getString("LANGUAGE","ENGLISH").equals("ARABIC")) {
                itemNameInput.setError("\u0627\u062e\u062a\u0631 \u0628\u0646\u062f \u0645\u0646 \u0627\u0644\u0642\u0627\u0626\u0645\u0629");
            } else {
                return;
            }

            submitButton.setEnabled(false);

        } else {
            // With the old rate checked both totals are refreshed through compareQuantities, which
            // takes the normal rate and the old rate and needs the old-rate field filled.
            if (oldRateCheckBox.isChecked()) {
                if (!quantityInput.getText().toString().equals("") && !newRateInput.getText().toString().equals("")) {
                    compareQuantities(rateInput.getText().toString(), newRateInput.getText().toString());
                }
            } else {
                // Without the old rate only the normal-rate total is refreshed, and only once
                // quantity and rate are both typed.
                if (!quantityInput.getText().toString().equals("") && !rateInput.getText().toString().equals("")) {
                    String rate = rateInput.getText().toString();
                    recalculateRate(rate);

                }
            }
        }
    }

    //Recalculate Total Price
    private void recalculateRate(String rateSlab) {

        // Outside spot mode the quantity text must be a whole number, because Long.parseLong throws
        // on "2.5". The float parse further down is then only used for the multiplication; spot
        // mode reads the quantity only as that float.
        long qty = spotEntryMode == 1 ? 0 : Long.parseLong(quantityInput.getText().toString());
        // Spot branch: the rate is always the argument, the slab is spotTaxSlab from the tax
        // spinner, and no stock limit applies.
        if(spotEntryMode==1){
            float qt = Float.parseFloat(quantityInput.getText().toString());
            submitButton.setEnabled(true);
            submitButton.setVisibility(View.VISIBLE);
            if (oldRateCheckBox.isChecked()) {
                unitRate = Double.parseDouble(rateSlab);
            } else {
                unitRate = Double.parseDouble(rateSlab);
            }
            lineTotal = (unitRate * qt) * 1;
            selectedTax = spotTaxSlab;
            double taxSlab = Double.parseDouble(selectedTax);

            // Inclusive tax is taken out of the total, exclusive tax is computed on top. With a
            // total of 100 and slab 5, inclusive gives 100 - (100/105)*100 = 4.7619..., exclusive
            // gives 5.
            if (taxType.equals("INCLUSIVE_TAX")) {
                taxAmount = (lineTotal - ((100 / (100 + taxSlab)) * lineTotal));
            } else {
                taxAmount = ((lineTotal * taxSlab) / 100);
            }
            // CEILING at two decimals rounds the tax up, so 4.7619 becomes "4.77". The rounded
            // text replaces the slab in selectedTax, and the exclusive branches add that rounded
            // value, so 100 becomes 105.00 and the shown total matches the stored tax.
            final DecimalFormat decimalFormat = new DecimalFormat("#.00");
            decimalFormat.setRoundingMode(RoundingMode.CEILING);
            selectedTax = decimalFormat.format(taxAmount);

            // The total goes to totalView normally and to newTotalView when the old rate is
            // checked; lineTotalText keeps it for submit.
            if(!oldRateCheckBox.isChecked()) {
                if (taxType.equals("EXCLUSIVE_TAX")) {
                    lineTotal = lineTotal + Double.parseDouble(selectedTax);
                }

                // Formatted with the float2 string resource pattern; this same text is what the
                // insert stores as the row total.
                lineTotalText = String.format(getString(R.string.float2), lineTotal);
                totalView.setText(lineTotalText);
            }else{
                if (taxType.equals("EXCLUSIVE_TAX")) {
                    lineTotal = lineTotal + Double.parseDouble(selectedTax);
                }

                lineTotalText = String.format(getString(R.string.float2), lineTotal);
                newTotalView.setText(lineTotalText);
            }
        }else {
            // Stock branch: remainingStock must already be loaded by loadItemStock, and it is
            // parsed as a whole number of single units.
            long qty5 = Long.parseLong(remainingStock);
            // When ENABLE_NEGATIVE_ACC is 1 the quantity is not compared with stock, so a line may
            // exceed it.
            if (preferences.getInt(AppConstants.ENABLE_NEGATIVE_ACC, 0) == 1) {
                float qt = Float.parseFloat(quantityInput.getText().toString());
                submitButton.setEnabled(true);
                submitButton.setVisibility(View.VISIBLE);
                // In this branch the old rate comes from newRateInput rather than from the
                // argument.
                if (oldRateCheckBox.isChecked()) {
                    unitRate = Double.parseDouble(newRateInput.getText().toString());
                } else {
                    unitRate = Double.parseDouble(rateSlab);
                }
                lineTotal = (unitRate * qt) * 1;
                // The slab comes from itemDetails[3], filled by ItemDetailTask, so the item lookup
                // must have finished.
                selectedTax = itemDetails[3];
                double taxSlab = Double.parseDouble(selectedTax);

                if (taxType.equals("INCLUSIVE_TAX")) {
                    taxAmount = (lineTotal - ((100 / (100 + taxSlab)) * lineTotal));
                } else {
                    taxAmount = ((lineTotal * taxSlab) / 100);
                }
                final DecimalFormat decimalFormat = new DecimalFormat("#.00");
                decimalFormat.setRoundingMode(RoundingMode.CEILING);
                selectedTax = decimalFormat.format(taxAmount);
                if(!oldRateCheckBox.isChecked()) {
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        lineTotal = lineTotal + Double.parseDouble(selectedTax);
                    }

                    lineTotalText = String.format(getString(R.string.float2), lineTotal);
                    totalView.setText(lineTotalText);
                }else{
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        lineTotal = lineTotal + Double.parseDouble(selectedTax);
                    }

                    lineTotalText = String.format(getString(R.string.float2), lineTotal);
                    newTotalView.setText(lineTotalText);
                }
            } else {
                // The typed quantity is compared with stock in single units; e.g. stock 10 and
                // quantity 12 shows the invalid-quantity error and clears the field, which fires
                // this watcher again with empty text and computes nothing.
                if (qty > qty5) {
                    if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        quantityInput.setError(getString(R.string.InvalidQuantity_E));
                    } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        quantityInput.setError(getString(R.string.InvalidQuantity_A));
                    } else {
                        // With an unknown LANGUAGE it returns before clearing, so the quantity
                        // stays as typed.
                        return;
                    }
                    quantityInput.setText("");
                } else {
                    float qt = Float.parseFloat(quantityInput.getText().toString());
                    submitButton.setEnabled(true);
                    submitButton.setVisibility(View.VISIBLE);
                    if (oldRateCheckBox.isChecked()) {
                        unitRate = Double.parseDouble(newRateInput.getText().toString());
                    } else {
                        unitRate = Double.parseDouble(rateSlab);
                    }
                    lineTotal = (unitRate * qt) * 1;
                    selectedTax = itemDetails[3];
                    double taxSlab = Double.parseDouble(selectedTax);

                    if (taxType.equals("INCLUSIVE_TAX")) {
                        taxAmount = (lineTotal - ((100 / (100 + taxSlab)) * lineTotal));
                    } else {
                        taxAmount = ((lineTotal * taxSlab) / 100);
                    }

                    final DecimalFormat decimalFormat = new DecimalFormat("#.00");
                    decimalFormat.setRoundingMode(RoundingMode.CEILING);
                    selectedTax = decimalFormat.format(taxAmount);

                    if(!oldRateCheckBox.isChecked()) {
                        if (taxType.equals("EXCLUSIVE_TAX")) {
                            lineTotal = lineTotal + Double.parseDouble(selectedTax);
                        }

                        lineTotalText = String.format(getString(R.string.float2), lineTotal);
                        totalView.setText(lineTotalText);
                    }else{
                        if (taxType.equals("EXCLUSIVE_TAX")) {
                            lineTotal = lineTotal + Double.parseDouble(selectedTax);
                        }

                        lineTotalText = String.format(getString(R.string.float2), lineTotal);
                        newTotalView.setText(lineTotalText);
                    }
                }
            }
        }
    }


    // Old-rate counterpart of recalculateRate: rateSlab is the normal rate and newRateQuery the
    // old rate. Outside spot mode, with the old rate checked, it puts the old-rate total in
    // newTotalView and also the normal-rate total in totalView. Stock checks and tax rounding
    // follow recalculateRate.
    private void compareQuantities(String rateSlab,String newRateQuery) {

        long qty = spotEntryMode == 1 ? 0 : Long.parseLong(quantityInput.getText().toString());
        // In spot mode only rateSlab is read, and the old-rate box only decides which view shows
        // the total.
        if(spotEntryMode==1){
            float qt = Float.parseFloat(quantityInput.getText().toString());
            submitButton.setEnabled(true);
            submitButton.setVisibility(View.VISIBLE);
            if (oldRateCheckBox.isChecked()) {
                unitRate = Double.parseDouble(rateSlab);
            } else {
                unitRate = Double.parseDouble(rateSlab);
            }
            lineTotal = (unitRate * qt) * 1;
            selectedTax = spotTaxSlab;
            double taxSlab = Double.parseDouble(selectedTax);
            if (taxType.equals("INCLUSIVE_TAX")) {
                taxAmount = (lineTotal - ((100 / (100 + taxSlab)) * lineTotal));
            } else {
                taxAmount = ((lineTotal * taxSlab) / 100);
            }
            Timber.d("comparingQty: tax: %f",taxAmount);
            final DecimalFormat decimalFormat = new DecimalFormat("#.00");
            decimalFormat.setRoundingMode(RoundingMode.CEILING);
            selectedTax = decimalFormat.format(taxAmount);


            if(oldRateCheckBox.isChecked()) {
                if (taxType.equals("EXCLUSIVE_TAX")) {
                    lineTotal = lineTotal + Double.parseDouble(selectedTax);
                }
                lineTotalText = String.format(getString(R.string.float2), lineTotal);
                newTotalView.setText(lineTotalText);
            }else{
                double taxValuetax1 = Double.parseDouble(selectedTax);
                if (taxType.equals("EXCLUSIVE_TAX")) {
                    lineTotal = lineTotal + taxValuetax1;
                }
                lineTotalText = String.format(getString(R.string.float2), lineTotal);
                totalView.setText(lineTotalText);
            }
        }else {
            long qty2 = Long.parseLong(remainingStock);
            if (preferences.getInt(AppConstants.ENABLE_NEGATIVE_ACC, 0) == 1) {
                float qt = Float.parseFloat(quantityInput.getText().toString());
                submitButton.setEnabled(true);
                submitButton.setVisibility(View.VISIBLE);
                if (oldRateCheckBox.isChecked()) {
                    unitRate = Double.parseDouble(newRateQuery);
                } else {
                    unitRate = Double.parseDouble(rateSlab);
                }
                lineTotal = (unitRate * qt) * 1;
                selectedTax = itemDetails[3];
                double taxSlab = Double.parseDouble(selectedTax);
                Timber.d("comparingQty: taxSlab: %f",taxSlab);
                if (taxType.equals("INCLUSIVE_TAX")) {
                    taxAmount = (lineTotal - ((100 / (100 + taxSlab)) * lineTotal));
                } else {
                    taxAmount = ((lineTotal * taxSlab) / 100);
                }

                Timber.d("comparingQty: taxValue: %f",taxAmount);
                final DecimalFormat decimalFormat = new DecimalFormat("#.00");
                decimalFormat.setRoundingMode(RoundingMode.CEILING);
                selectedTax = decimalFormat.format(taxAmount);

                if (oldRateCheckBox.isChecked()) {
                    // oldTotal here is computed at rateSlab, the normal rate, and shown in
                    // totalView, while lineTotal at the old rate goes to newTotalView. With rate
                    // 10, old rate 9, quantity 2 and slab 5 exclusive, newTotalView gets 18 + 0.90
                    // and totalView 20 + 1.00. Under inclusive tax neither total gets tax added.
                    double oldTotal = (Double.parseDouble(rateSlab)* qt) *1;
                    if(taxType.equals("EXCLUSIVE_TAX")) {
                        lineTotal = lineTotal + Double.parseDouble(selectedTax);
                        // tax for the old total is computed from its own amount
                        oldTotal = oldTotal + Double.parseDouble(decimalFormat.format(taxType.equals("INCLUSIVE_TAX")
                                ? (oldTotal - ((100 / (100 + taxSlab)) * oldTotal)) : ((taxSlab * oldTotal) / 100)));
                    }
                    lineTotalText = String.format(getString(R.string.float2), lineTotal);
                    newTotalView.setText(lineTotalText);
                    String oldTotal2 = String.format(getString(R.string.float2), oldTotal);
                    totalView.setText(oldTotal2);
                } else {
                    double taxValuetax = Double.parseDouble(selectedTax);
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        lineTotal = lineTotal + taxValuetax;
                    }
                    lineTotalText = String.format(getString(R.string.float2), lineTotal);
                    totalView.setText(lineTotalText);
                }
            } else {
                // Same stock gate as recalculateRate, in single units.
                if (qty > qty2) {
                    if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        quantityInput.setError(getString(R.string.InvalidQuantity_E));
                    } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        quantityInput.setError(getString(R.string.InvalidQuantity_A));
                    } else {
                        return;
                    }
                    quantityInput.setText("");
                } else {

                    float qt = Float.parseFloat(quantityInput.getText().toString());
                    submitButton.setEnabled(true);
                    submitButton.setVisibility(View.VISIBLE);

                    if (oldRateCheckBox.isChecked()) {
                        unitRate = Double.parseDouble(newRateQuery);
                    } else {
                        unitRate = Double.parseDouble(rateSlab);
                    }

                    lineTotal = (unitRate * qt) * 1;
                    selectedTax = itemDetails[3];
                    double taxSlab = Double.parseDouble(selectedTax);

                    if (taxType.equals("INCLUSIVE_TAX")) {
                        taxAmount = (lineTotal - ((100 / (100 + taxSlab)) * lineTotal));
                    } else {
                        taxAmount = ((lineTotal * taxSlab) / 100);
                    }

                    final DecimalFormat decimalFormat = new DecimalFormat("#.00");
                    decimalFormat.setRoundingMode(RoundingMode.CEILING);
                    selectedTax = decimalFormat.format(taxAmount);

                    if (oldRateCheckBox.isChecked()) {
                        double oldTotal = (Double.parseDouble(rateSlab)* qt) *1;
                        if(taxType.equals("EXCLUSIVE_TAX")) {
                            lineTotal = lineTotal + Double.parseDouble(selectedTax);
                            oldTotal = oldTotal + Double.parseDouble(decimalFormat.format((taxSlab * oldTotal) / 100));
                        }
                        lineTotalText = String.format(getString(R.string.float2), lineTotal);
                        newTotalView.setText(lineTotalText);

                        String oldTotal2 = String.format(getString(R.string.float2), oldTotal);
                        totalView.setText(oldTotal2);
                    } else {
                        double taxValuetax = Double.parseDouble(selectedTax);
                        if (taxType.equals("EXCLUSIVE_TAX")) {
                          lineTotal = lineTotal + taxValuetax;
                        }
                        lineTotalText = String.format(getString(R.string.float2), lineTotal);
                        totalView.setText(lineTotalText);
                    }
                }
            }
        }
    }

    // Deletes every row of the given bill one by one by its BILL_AUTO_ITEM_ID, then deletes the
    // bill details of DatabaseManager.lastBillNo. When rows exist, reading them also clears
    // billRows and refills several parallel arrays. An empty or null cursor skips the row loop but
    // still deletes the details; any exception is logged, and the cursor is closed in finally.
    private void deleteBillRows(String billNum) {
        Cursor c = dataAccess.reportStore.getBillItemsCursor(billNum);
        try {
            if (c != null && c.getCount() > 0) {
                Timber.d("deleteBill: if");

                billRows.clear();
                taxAmounts = new String[c.getCount()];
                billRowUnits = new String[c.getCount()];
                rates = new String[c.getCount()];
                quantities = new String[c.getCount()];
                totals = new String[c.getCount()];
                billTotalQuantities = new String[c.getCount()];
                billNumbers = new String[c.getCount()];
                billRowSlots = new String[c.getCount()];
                int i = 0;


                while (c.moveToNext()) {
                    taxAmounts[i] = c.getString(c.getColumnIndex("TAX_AMOUNT"));
                    rates[i] = c.getString(c.getColumnIndex("RATE"));
                    quantities[i] = c.getString(c.getColumnIndex("QUANTITY"));
                    totals[i] = c.getString(c.getColumnIndex("TOTAL"));
                    billTotalQuantities[i] = c.getString(c.getColumnIndex("BILL_TOTQ"));
                    billNumbers[i] = c.getString(c.getColumnIndex("BILL_AUTO_ITEM_ID"));

                    Timber.d("deleteBill: deleted: " + dataAccess.reportStore.deleteBillItems(billNumbers[i]));
                    i++;
                }
            }
            dataAccess.reportStore.deleteBillDetails(DatabaseManager.lastBillNo);
        } catch (Exception e) {
            Timber.e(e, "deleteBill: error: ");
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    // Runs on the SoldRateTask background thread. It resolves the item id from the typed item name
    // and the customer key from the shown customer name, with code W when that name is Walkin, and
    // returns what findSoldRate gives for the pair; onPostExecute treats null as no sold rate.
    private String fetchOldRate(String customerShopName) {

        itemLookupKey = dataAccess.helper.getItemIdByName(itemNameInput.getText().toString().trim());
        if (walkInNameLabel.getText().toString().trim().equals("Walkin")) {
            customerCodeDefault = "W";
        }

        customerLookupKey = dataAccess.helper.getCustomerUuid(walkInNameLabel.getText().toString().trim(), customerCodeDefault);
        return dataAccess.findSoldRate(customerLookupKey, itemLookupKey);
    }

    // The lookup runs before Observable.just is called. The resulting key is stored in
    // customerId, which finish passes on as customer_uuid.
    private void loadCustomerId(String name, String cusCode) {
        // filter and map unwrap the Optional so setCustomerId receives the plain key on the main
        // thread.
        disposables.add(Observable.just(Optional.of(dataAccess.helper.getCustomerUuid(name,cusCode)))
                .subscribeOn(Schedulers.io())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setCustomerId, AddItemsToBill::logCustomerIdError));
    }

    // The stock cursor is queried on the calling thread; readRemainingStock then runs on the io
    // thread, because its map sits before observeOn, and sets remainingStock and openStock there.
    // showStockQty runs on the main thread. A null cursor is filtered out and leaves the stock
    // fields as they were.
    private void loadItemStock(String itemId) {

        disposables.add(Observable.just(Optional.ofNullable(dataAccess.helper.getStockCursorByItemId(itemId)))
                .subscribeOn(Schedulers.io())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(this::readRemainingStock)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showStockQty, AddItemsToBill::logStockQtyError));
    }

    // The item row is queried on the calling thread; readItemRow runs on the io thread and stores
    // the item's name, id, unit and unit id in fields, and fillItemFields then updates the form on
    // the main thread. A null cursor ends the chain with no update.
    private void loadSelectedItem() {
        String selectedItemName = itemNameInput.getText().toString();

        disposables.add(Observable.just(Optional.ofNullable(dataAccess.getItemByName(selectedItemName)))
                .subscribeOn(Schedulers.io())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(this::readItemRow)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::fillItemFields));
    }

    private void hideKeyboard(View view){
        final InputMethodManager inputMethodManager2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager2.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // Success callback of addNewWalkIn: keeps the name and links the returned customer key to the
    // bill in AppConstants.currentBillNo.
    private void confirmInsertion(String customerName, String customerUuid) {
        shopName=customerName;
        updateWalkInBillUUID(AppConstants.currentBillNo,customerUuid);
    }

    private static void logInsertionError(Throwable e) {
        Timber.e(e, "addNewWalkIn: error: ");
    }

    // readBillRows also writes customerId from each loaded row, so the value finish sends is
    // whichever of the two wrote last.
    private void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    private static void logCustomerIdError(Throwable e) {
        Timber.e(e, "getCustomerId: error");
    }

    // Reads only the first stock row; for an empty cursor it returns 0 and leaves remainingStock
    // and openStock as they were. REMAINING_STOCK must be whole-number text for Integer.parseInt.
    // The cursor is closed here, so callers must not use it afterwards.
    private Integer readRemainingStock(Cursor itemStockCursor) {
        int stockQty = 0;
        if (itemStockCursor.moveToFirst()) {
            remainingStock = itemStockCursor.getString(itemStockCursor.getColumnIndex("REMAINING_STOCK"));
            openStock = itemStockCursor.getString(itemStockCursor.getColumnIndex("OPEN_STOCK"));
            stockQty = Integer.parseInt(remainingStock);
        }

        itemStockCursor.close();

        return stockQty;
    }

    // Packaged units show whole packs by integer division, e.g. 25 units with a pack of 12 shows
    // 2; stockQtyDefault keeps 25 so a later unit change can divide again.
    private void showStockQty(Integer qty) {
        if(packaged) {
            int qty2 = qty / packSize;
            stockQtyView.setText(String.valueOf(qty2));
        }else{
            stockQtyView.setText(String.valueOf(qty));
        }
        stockQtyDefault = qty;
    }

    private static void logStockQtyError(Throwable e) {
        Timber.e(e, "gettingItemQtyFromStockTable: error: ");
    }

    // Returns {unit name, tax, item id} and stores name, id, unit and unit id in fields as a side
    // effect; an empty cursor yields three nulls. The cursor is closed before returning.
    private String[] readItemRow(Cursor itemCursor) {
        String[] item = new String[3];
        if (itemCursor.moveToFirst()) {
            String selectedItemName = itemCursor.getString(itemCursor.getColumnIndex("NAME"));
            String itemId = itemCursor.getString(itemCursor.getColumnIndex("ID"));
            String selectedUnit = itemCursor.getString(itemCursor.getColumnIndex("ITEM_UNIT"));
            String unitId = itemCursor.getString(itemCursor.getColumnIndex("ITEM_UNIT_ID"));
            String itemTax = itemCursor.getString(itemCursor.getColumnIndex("ITEM_TAX"));
            this.selectedItemName = selectedItemName;
            this.itemId = itemId;
            this.selectedUnit = selectedUnit;
            this.unitId = unitId;
            item[0] = selectedUnit;
            item[1] = itemTax;
            item[2] = itemId;
        }
        itemCursor.close();
        return item;
    }

    // Applies a looked-up item: selects its unit in the spinner, starts the stock load, and
    // derives unitPrice from the item rate and pack quantity. Example: rate 120 with pack 12 gives
    // unitPrice 10 and packaged true; pack 1 keeps unitPrice 120 and packaged false.
    private void fillItemFields(String[] item) {
        selectedItemId = item[2];
        unitView.setText(item[0]);
        taxView.setText(item[1]);
        unitSpinner.setSelection(unitNames.indexOf(selectedUnit));
        loadItemStock(item[2]);
        int packSize = dataAccess.helper.getUnitQuantityByName(selectedUnit);
        double buyPrice = dataAccess.helper.getItemRate(item[2]);

        this.packSize = packSize;
        unitPackQtyView.setText(String.valueOf(packSize));
        // Setting rateInput fires its watcher, which recomputes the total at once if a quantity is
        // already typed.
        rateInput.setText(String.valueOf(buyPrice));
        if(packSize>1){
            unitPrice=buyPrice/packSize;
            packaged=true;
        }else{
            unitPrice=buyPrice;
            packaged=false;
        }
        unitQtyView.setText(selectedUnit);
    }

    // The scan result comes back through onActivityResult.
    private void onScanClick(IntentIntegrator barcodeScan, View v) {
        hideKeyboard(itemNameInput);
        barcodeScan.initiateScan();
    }

    // A one-element array lets the lambda flip a flag that a plain local could not change. When
    // the flag turns true the card is hidden and the button reads Hide; when it turns false the
    // card is shown and the button reads Show All.
    private void toggleRateCard(final boolean[] cardViewExpanded, Button btnExpandorCollapse, View v) {

        if (!cardViewExpanded[0]) {
            cardViewExpanded[0] = true;
            rateCard.setVisibility(View.GONE);
            btnExpandorCollapse.setText("Hide");
        } else {
            cardViewExpanded[0] = false;
            rateCard.setVisibility(View.VISIBLE);
            btnExpandorCollapse.setText("Show All");
        }
    }

    // Swaps the name label for an input prefilled with shopName; saveWalkInName swaps them back.
    private void enableNameEdit(View view) {
        editNameButton.setVisibility(View.GONE);
        walkInNameLabel.setVisibility(View.GONE);
        nameInputLayout.setVisibility(View.VISIBLE);
        saveNameButton.setVisibility(View.VISIBLE);
        nameInput.setText(shopName);
        nameInput.requestFocus();
    }

    // Saving Walkin does nothing beyond restoring the views. Any other name inserts a customer on
    // the first save and renames it afterwards, marks the customer type as new and refreshes
    // customerId with code W. Because each database call runs while its Observable is built, the
    // insert or rename has finished before loadCustomerId runs its lookup.
    private void saveWalkInName(View view) {
        walkInNameLabel.setVisibility(View.VISIBLE);
        nameInputLayout.setVisibility(View.GONE);
        saveNameButton.setVisibility(View.GONE);
        editNameButton.setVisibility(View.VISIBLE);

        String walkIn = nameInput.getText().toString().trim();
        if (walkIn.equals("Walkin")) {
            return;
        } else {
            if (walkInSaveCount >=1) {
                updateWalkInName(shopName, walkIn);
            } else {
                addNewWalkIn(walkIn);
            }
            customerType = "new";
            walkInSaveCount +=1;
            loadCustomerId("","W");
         }
    }

    // Recomputes the line when the old-rate box flips, using quantity 1 if none is typed. Checked:
    // the total at the old rate in newRateInput goes to newTotalView, and the two other rate boxes
    // are hidden. Unchecked: the total at rateInput is computed into lineTotalText without
    // touching any view, and the edit-rate box returns. A parse failure, e.g. an empty rate field
    // or no tax slab yet, is caught and only printed.
    private void onOldRateToggled(CompoundButton buttonView, boolean isChecked) {
        // Is the toggle on?
        try {
            if (isChecked) {
                editRateCheckBox.setVisibility(View.GONE);
                newRateCheckBox.setVisibility(View.GONE);
                float qt2;

                if(!quantityInput.getText().toString().isEmpty()){
                    qt2 = Float.parseFloat(quantityInput.getText().toString());
                }else{
                    qt2=1;
                }
                submitButton.setEnabled(true);
                submitButton.setVisibility(View.VISIBLE);
                unitRate = Double.parseDouble(newRateInput.getText().toString());
                lineTotal = (unitRate * qt2) * 1;
                selectedTax = itemDetails[3];
                double taxSlab = Double.parseDouble(selectedTax);
                if (taxType.equals("INCLUSIVE_TAX")) {
                    taxAmount = (lineTotal - ((100 / (100 + taxSlab)) * lineTotal));
                } else {
                    taxAmount = ((lineTotal * taxSlab) / 100);
                }
                final DecimalFormat decimalFormat = new DecimalFormat("#.00");
                decimalFormat.setRoundingMode(RoundingMode.CEILING);
                selectedTax = String.valueOf(decimalFormat.format(taxAmount));

                if (taxType.equals("EXCLUSIVE_TAX")) {
                    lineTotal = lineTotal + Double.parseDouble(selectedTax);
                }

                lineTotalText = String.format(getString(R.string.float2), lineTotal);
                newTotalView.setText(lineTotalText);
            } else {
                newRateCheckBox.setVisibility(View.GONE);
                editRateCheckBox.setVisibility(View.VISIBLE);
                float qt2;

                if(!quantityInput.getText().toString().isEmpty()){
                    qt2 = Float.parseFloat(quantityInput.getText().toString());
                }else{
                    qt2=1;
                }
                unitRate = Double.parseDouble(rateInput.getText().toString());
                lineTotal = (unitRate * qt2) * 1;
                selectedTax = itemDetails[3];
                double taxSlab = Double.parseDouble(selectedTax);
                if (taxType.equals("INCLUSIVE_TAX")) {
                    taxAmount = (lineTotal - ((100 / (100 + taxSlab)) * lineTotal));
                } else {
                    taxAmount = ((lineTotal * taxSlab) / 100);
                }
                final DecimalFormat decimalFormat = new DecimalFormat("#.00");
                decimalFormat.setRoundingMode(RoundingMode.CEILING);
                selectedTax = String.valueOf(decimalFormat.format(taxAmount));
                if (taxType.equals("EXCLUSIVE_TAX")) {
                    lineTotal = lineTotal + Double.parseDouble(selectedTax);
                }

                lineTotalText = String.format(getString(R.string.float2), lineTotal);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    // Only onTextChanged reacts to quantity edits; this and beforeTextChanged are required by
    // TextWatcher and left empty.
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    // parseActivityResult returns null for results that are not from the scanner, and those go to
    // super. Null contents mean the scan was cancelled. A known barcode is written into the item
    // field and used as the lookup key for loadItemDetails; writing it also runs the item-name
    // watcher, which marks it invalid unless the code equals a listed name.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intentResult) {
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intentResult);
        if (scanResult != null) {
            // handle scan result
            if (scanResult.getContents() == null) {
                Toast.makeText(AddItemsToBill.this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                String barcode = scanResult.getContents();
                Snackbar.make(findViewById(R.id.root_view), "Scanned: " + barcode, Snackbar.LENGTH_SHORT).show();
                if (itemExists(barcode)) {
                    itemNameInput.setSelected(true);
                    itemNameInput.setText(barcode);
                    loadItemDetails(barcode);
                    showKeyboard(quantityInput);
                }  else {
                    Snackbar.make(findViewById(R.id.root_view), "Item doesn't exist with scanned barcode", Snackbar.LENGTH_SHORT).show();
                }
            }
        }else{
            super.onActivityResult(requestCode, resultCode, intentResult);
        }
    }

    // Back does not leave directly; it always asks through the cancel-bill dialog.
    @Override
    public void onBackPressed() {
        showCancelBillDialog();
    }

    // Spot mode hides the stock item field, stock quantity, old-rate box and rate card and shows
    // the typed name, rate and tax fields; unchecking restores the stock layout. spotEntryMode
    // switches the calculation branches to match.
    private void onSpotBillToggled(View view) {
        if(spotBillCheckBox.isChecked()){
            taxSpinner.setEnabled(true);
            spotEntryMode=1;
            itemFieldsLayout.setVisibility(View.GONE);
            otherNameLayout.setVisibility(View.VISIBLE);
            oldRateCheckBox.setVisibility(View.GONE);
            rateCard.setVisibility(View.GONE);
            otherRateLayout.setVisibility(View.VISIBLE);
            otherTaxLayout.setVisibility(View.VISIBLE);
            stockQtyLayout.setVisibility(View.GONE);
        }else{
            spotEntryMode=0;
            stockQtyLayout.setVisibility(View.VISIBLE);
            otherRateLayout.setVisibility(View.GONE);
            oldRateCheckBox.setVisibility(View.VISIBLE);
            itemFieldsLayout.setVisibility(View.VISIBLE);
            otherTaxLayout.setVisibility(View.GONE);
            otherNameLayout.setVisibility(View.GONE);
            rateCard.setVisibility(View.VISIBLE);
        }
    }

    // Enter or the Done action submits the line by clicking submit; returning false leaves the
    // event to the default handling as well.
    private boolean onQtyEditorAction(TextView v, int actionId, KeyEvent event) {

        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                (actionId == EditorInfo.IME_ACTION_DONE)) {
            submitButton.performClick();
        }
        return false;
    }

    // Same Enter or Done behaviour as onQtyEditorAction, for the normal rate field.
    private boolean onRateEditorAction(TextView v, int actionId, KeyEvent event) {
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                (actionId == EditorInfo.IME_ACTION_DONE)) {
            submitButton.performClick();
        }
        return false;
    }

    // Same Enter or Done behaviour as onQtyEditorAction, for the spot rate field.
    private boolean onOtherRateEditorAction(TextView v, int actionId, KeyEvent event) {
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                (actionId == EditorInfo.IME_ACTION_DONE)) {
            submitButton.performClick();
        }
        return false;
    }

    // Uses the picked adapter entry rather than the field text as the lookup name.
    private void onItemPicked(AdapterView<?> parent, View v, int position, long id) {
        Timber.d("onItemClick: itemName: %s", itemNameInput.getText().toString());
        String itemName = parent.getItemAtPosition(position).toString();
        loadItemDetails(itemName);
    }

    // Unchecking locks the field and puts back the sold rate that SoldRateTask found.
    private void onNewRateToggled(View view) {
        if (newRateCheckBox.isChecked()) {
            newRateInput.setEnabled(true);
        } else {
            newRateInput.setEnabled(false);
            newRateInput.setText(soldRateText);
        }
    }

    // Unchecking locks the field and puts back the item's default rate from ItemDetailTask.
    private void onEditRateToggled(View view) {
        if (editRateCheckBox.isChecked()) {
            rateInput.setEnabled(true);
        } else {
            rateInput.setEnabled(false);
            rateInput.setText(defaultRate);
        }
    }

    // Both customer types lose the bill rows; for any type other than old, the customer in
    // customerId is also deleted. The dialog then closes and the screen finishes.
    private void confirmCancelBill(AlertDialog dialog, View v) {
        Timber.d("openingOfAlert_CancelBill: billNum: %s", AppConstants.currentBillNo);
        if (customerType.equals("old")) {
            deleteBillRows(AppConstants.currentBillNo);
        } else {
            deleteBillRows(AppConstants.currentBillNo);
            if(dataAccess.helper.deleteCustomer(customerId)){
                Timber.d("onClick: deletion success");
            }
        }
        dialog.dismiss();
        finish();

    }

    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    // Deletes the tapped row. A stock row (spot 0) is matched by the item id found from its name,
    // a spot row by its typed name. The row is removed from billRows, the dialog fields are
    // cleared, the bill is reloaded, and finish is hidden when billRows is empty.
    private void deleteBillItem(TextView itemSpotBill, final int position, View v) {
        pendingAction = "DELETE";

        if(itemSpotBill.getText().toString().equals("0")) {
            String[] rowDetails = dataAccess.getStockByItemName(editItemName.getText().toString());
            dataAccess.deleteBillItem(editBillNoView.getText().toString(),rowDetails[2]);
        }else{
            dataAccess.deleteBillItemByOtherName(editBillNoView.getText().toString(),editItemName.getText().toString());
        }

        Timber.d("onClick: ");
        // With one row left, index 0 is removed whatever position was tapped.
        if(billRows.size()==1) {
            billRows.remove(0);
        }else {
            billRows.remove(position);
        }
        Timber.d("onClick: items: %s",billRows.toString());
        editItemName.setText("");
        buyingPriceInput.setText("");
        editQtyInput.setText("");
        editTotalView.setText("");
        editBillNoView.setText("");

        refreshBill();
        billAdapter.notifyDataSetChanged();
        englishItemList.setAdapter(billAdapter);
        editDialog.dismiss();
        if(billRows!=null) {
            if (billRows.size()==0) {
                finishButton.setVisibility(View.GONE);
            }

        }
    }

    // Unlocks price and quantity, shows Add, and attaches watchers that recompute the dialog total
    // from price times quantity with the row's stored tax slab. A stock row's slab is looked up by
    // item id, a spot row's by name. Each watcher leaves the rounded tax in selectedTax for
    // saveEditedItem.
    private void editBillItem(TextView itemSpotValue, View v) {
        pendingAction = "EDIT";
        addButton.setVisibility(View.VISIBLE);

        buyingPriceInput.setEnabled(true);
        editQtyInput.setEnabled(true);
        buyingPriceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (buyingPriceInput.getText().toString().isEmpty()) {
                    if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        buyingPriceInput.setError(getString(R.string.EnterSellingprice_E));
                    } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        buyingPriceInput.setError(getString(R.string.EnterSellingprice_A));
                    }
                } else if (Float.parseFloat(buyingPriceInput
                        .getText().toString().trim()) == 0) {
                    if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        buyingPriceInput.setError(getString(R.string.EnterSellingprice_E));
                    } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        buyingPriceInput.setError(getString(R.string.EnterSellingprice_A));
                    }
                } else {
                    // Example: price 10, quantity 3 and slab 5 exclusive give 30, tax "1.50" and
                    // 31.50 in the total view; lineQuantity keeps "3.0".
                    final double sellingPrice = Double.parseDouble((buyingPriceInput.getText().toString()));
                    final double quantity = Double.parseDouble(editQtyInput.getText().toString())*1;
                    lineQuantity = String.valueOf(quantity);
                    lineTotal = quantity*sellingPrice;

                    if(itemSpotValue.getText().toString().equals("0")) {
                        Timber.d("onTextChanged: sellPrice: isSpotItem: %b", true);
                        String[] rowDetails = dataAccess.getStockByItemName(editItemName.getText().toString());
                        // getBillTaxSlab returns the slab, which is replaced further down by the
                        // rounded tax amount.
                        selectedTax = dataAccess.getBillTaxSlab(editBillNoView.getText().toString(), rowDetails[2]);
                    }else{
                        Timber.d("onTextChanged: sellPrice: isSpotItem: %b", false);
                        selectedTax = dataAccess.getBillItemTaxSlab(editBillNoView.getText().toString(), editItemName.getText().toString());
                    }

                    double taxSlab = Double.parseDouble(selectedTax);
                    if (taxType.equals("INCLUSIVE_TAX")) {
                        taxAmount = (lineTotal - ((100 / (100 + taxSlab)) * lineTotal));
                    } else {
                        taxAmount = ((lineTotal * taxSlab) / 100);
                    }
                    final DecimalFormat decimalFormat = new DecimalFormat("#.00");
                    decimalFormat.setRoundingMode(RoundingMode.CEILING);
                    selectedTax = decimalFormat.format(taxAmount);
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        lineTotal = lineTotal + Double.parseDouble(selectedTax);
                    }

                    String editedTotalText = String.format(getString(R.string.float2), lineTotal);
                    editTotalView.setText(editedTotalText);

                }
            }
        });
        editQtyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // An empty or zero quantity shows an error; the zero check parses with
                // Integer.parseInt, so this watcher expects whole numbers.
                if (editQtyInput.getText().toString().isEmpty()) {
                    if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        editQtyInput.setError(getString(R.string.EnterQuantity_E));
                    } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        editQtyInput.setError(getString(R.string.EnterQuantity_A));
                    }
                } else if (Integer.parseInt(editQtyInput.getText()
                        .toString().trim()) == 0) {
                    if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        editQtyInput.setError(getString(R.string.EnterQuantity_E));
                    } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        editQtyInput.setError(getString(R.string.EnterQuantity_A));
                    }
                } else {
                    final double sellingPrice = Double.parseDouble((buyingPriceInput.getText().toString()));
                    final double quantity = Double.parseDouble(editQtyInput.getText().toString())*1;
                    lineQuantity = String.valueOf(quantity);
                    lineTotal = quantity*sellingPrice;

                    if(itemSpotValue.getText().toString().equals("0")) {
                        Timber.d("onTextChanged: sellPrice: isSpotItem: %b", true);
                        String[] rowDetails = dataAccess.getStockByItemName(editItemName.getText().toString());
                        selectedTax = dataAccess.getBillTaxSlab(editBillNoView.getText().toString(), rowDetails[2]);
                    }else{
                        Timber.d("onTextChanged: sellPrice: isSpotItem: %b", false);
                        selectedTax = dataAccess.getBillItemTaxSlab(editBillNoView.getText().toString(), editItemName.getText().toString());
                    }

                    double taxSlab = Double.parseDouble(selectedTax);
                    if (taxType.equals("INCLUSIVE_TAX")) {
                        taxAmount = (lineTotal - ((100 / (100 + taxSlab)) * lineTotal));
                    } else {
                        taxAmount = ((lineTotal * taxSlab) / 100);
                    }
                    final DecimalFormat decimalFormat = new DecimalFormat("#.00");
                    decimalFormat.setRoundingMode(RoundingMode.CEILING);
                    selectedTax = decimalFormat.format(taxAmount);
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        lineTotal = lineTotal + Double.parseDouble(selectedTax);
                    }

                    String editedTotalText = String.format(getString(R.string.float2), lineTotal);
                    editTotalView.setText(editedTotalText);

                }
            }
        });
    }

    // Cancel only closes the dialog; the Edit watchers change views and fields but write nothing
    // to the database.
    private void closeEditDialog(View v) {
        editDialog.dismiss();
    }

    // Add is hidden until Edit sets pendingAction, so this acts on EDIT; DELETE only dismisses. It
    // checks price, quantity and, unless negative stock is allowed, the remaining stock of the
    // row's item read from the parallel arrays at position, then saves through the stock or spot
    // update and reloads the bill.
    private void saveEditedItem(int position, TextView spotvalue, View v) {
        int remainingStock;
        boolean isPkg;
        int reducedQty;
        if (pendingAction.equals("DELETE")) {
            editDialog.dismiss();
        } else if (pendingAction.equals("EDIT")) {
            // Stock is in single units; for a packaged row it is converted to packs, e.g. 30 units
            // with pack 12 gives 2, so a quantity of 3 is refused.
            remainingStock = dataAccess.reportStore.getRemainingStockByItem(itemIds[position]);
            isPkg = Integer.parseInt(isPackage[position]) == 1;
            reducedQty = (Integer.parseInt(packQuantities[position]));
            if(isPkg){
                remainingStock = remainingStock/reducedQty;
            }
            if (buyingPriceInput.getText().toString().isEmpty()) {
                if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    buyingPriceInput.setError(getString(R.string.EnterBuyingPrice_E));
                } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    buyingPriceInput.setError(getString(R.string.EnterBuyingPrice_A));
                }
                return;
            } else if (Float.parseFloat(buyingPriceInput.getText().toString().trim()) == 0) {
                if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    buyingPriceInput.setError(getString(R.string.EnterBuyingPrice_E));
                } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    buyingPriceInput.setError(getString(R.string.EnterBuyingPrice_A));
                }
                return;
            } else if (editQtyInput.getText().toString().isEmpty()) {
                if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    editQtyInput.setError(getString(R.string.EnterQty_E));
                } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    editQtyInput.setError(getString(R.string.EnterQty_A));
                }
                return;
            } else if (Integer.parseInt(editQtyInput.getText().toString().trim()) == 0) {
                if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    editQtyInput.setError(getString(R.string.EnterQuantity_E));
                } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    editQtyInput.setError(getString(R.string.EnterQuantity_A));
                }
                return;
            } else if(preferences.getInt(AppConstants.ENABLE_NEGATIVE_ACC, 0) != 1){
                if (remainingStock < Integer.parseInt(editQtyInput.getText().toString().trim())) {
                    editQtyInput.setError("Entered qty is more than available stock: " + remainingStock);
                    return;
                }
            }
            editQtyInput.setError(null);
            // Re-runs the quantity watchers so the tax and total match the dialog values.
            editQtyInput.setText(editQtyInput.getText().toString());
            Timber.d("onClickItem: tax: %s",selectedTax);
            // A stock row ("0") is updated by the item id looked up from its name. A spot row is
            // updated by its name.
            if(spotvalue.getText().toString().equals("0")) {
                dataAccess.updateBillItemTax(editBillNoView.getText().toString(), buyingPriceInput.getText().toString(), editQtyInput.getText()
                        .toString(), editTotalView.getText().toString(), selectedTax, dataAccess.getStockByItemName(editItemName.getText().toString())[2]);
            }else {
                dataAccess.updateBillItem(editBillNoView.getText().toString(), buyingPriceInput.getText().toString(), editQtyInput.getText()
                        .toString(), editTotalView.getText().toString(), selectedTax, editItemName.getText().toString());
            }
            refreshBill();
            editDialog.dismiss();

        }
    }

    // Builds a fresh edit dialog for the tapped row. view.findViewById searches only that row, so
    // these ids resolve to its cells even though the list header uses the same ids. The row's
    // values are copied into the dialog, only Delete, Edit and Cancel show at first, and the spot
    // value travels to every handler.
    private void showItemEditDialog(AdapterView<?> parent, View view, final int position, long id) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.edit_delet_purchased_item, null);

        TextView itemNameView = (TextView) view.findViewById(R.id.item_name);
        TextView itemRateView = (TextView) view.findViewById(R.id.item_rate);
        TextView itemQtyView = (TextView) view.findViewById(R.id.item_qty);
        TextView itemTotalView = (TextView) view.findViewById(R.id.total);
        TextView itemIdView = (TextView) view.findViewById(R.id.bill_item_ID);
        TextView itemSpotValue = (TextView) view.findViewById(R.id.spotbillvalue);
        Integer.parseInt(itemSpotValue.getText().toString());

        editItemName = (EditText) dialogView.findViewById(R.id.etItem_Name);
        buyingPriceInput = (EditText) dialogView.findViewById(R.id.et_BPrice);
        sellingPriceInput = (EditText) dialogView.findViewById(R.id.et_SPrice);
        sellingPriceInput.setVisibility(View.GONE);
        editQtyInput = (EditText) dialogView.findViewById(R.id.et_qty);
        editTotalView = (TextView) dialogView.findViewById(R.id.tv_total);
        deleteButton =  dialogView.findViewById(R.id.btDelete);
        editButton =  dialogView.findViewById(R.id.btEdit);
        addButton =  dialogView.findViewById(R.id.btAdd);
        addButton.setVisibility(View.GONE);
        cancelDialogButton =  dialogView.findViewById(R.id.btCancel);
        editBillNoView = (TextView) dialogView.findViewById(R.id.tv_Bill_No);
        salesLabel = (TextView) dialogView.findViewById(R.id.txt_sales);
        salesLabel.setVisibility(View.GONE);
        salesLayout = (LinearLayout)dialogView.findViewById(R.id.llSales);
        salesLayout.setVisibility(View.GONE);

        editItemName.setText(itemNameView.getText().toString());
        buyingPriceInput.setText(itemRateView.getText().toString());
        editQtyInput.setText(itemQtyView.getText().toString());
        editTotalView.setText(itemTotalView.getText().toString());
        editBillNoView.setText(itemIdView.getText().toString());
        billNoLabel = (TextView) dialogView.findViewById(R.id.txtBillNo);
        itemNameLabel = (TextView) dialogView.findViewById(R.id.txtItem_Name);
        buyingPriceLabel = (TextView) dialogView.findViewById(R.id.txtBuyingPrice);
        qtyLabel = (TextView) dialogView.findViewById(R.id.txtQty);
        dialogTotalLabel = (TextView) dialogView.findViewById(R.id.txtTotal);

        dialogBuilder = new AlertDialog.Builder(this);

        // Dialog inputs get the same filters as the main quantity and rate fields.
        editQtyInput.setFilters(CharacterInputFilters.leadingZeroFilter());

        sellingPriceInput.setFilters(CharacterInputFilters.decimalPointFilter());
        buyingPriceInput.setFilters(CharacterInputFilters.decimalPointFilter());

        if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            billNoLabel.setText(R.string.BillNo_E);
            itemNameLabel.setText(R.string.ItemName_English);
            buyingPriceLabel.setText(R.string.SellinggPrice_E);
            qtyLabel.setText(R.string.QuantityEnglish);
            dialogTotalLabel.setText(R.string.TotalE);
            deleteButton.setText(R.string.Delete_english);
            editButton.setText(R.string.Edit_english);
            addButton.setText(R.string.Add_English);
            cancelDialogButton.setText(R.string.CancelEnglish);
            dialogBuilder.setTitle(R.string.UpdatingPurchaseData_E);
        }else if(preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")){
            billNoLabel.setText(R.string.BillNo_A);
            itemNameLabel.setText(R.string.ItemName_Arabic);
            buyingPriceLabel.setText(R.string.SellinggPrice_A);
            qtyLabel.setText(R.string.QuantityArabic);
            dialogTotalLabel.setText(R.string.TotalA);
            deleteButton.setText(R.string.Delete_Arabic);
            editButton.setText(R.string.Edit_arabic);
            addButton.setText(R.string.Add_arabic);
            cancelDialogButton.setText(R.string.CancelArabic);
            dialogBuilder.setTitle(R.string.UpdatingPurchaseData_A);
        }

        // The builder's setView comes after create, so the view reaches this dialog through
        // editDialog.setView.
        editDialog = dialogBuilder.create();
        dialogBuilder.setView(dialogView);
        editDialog.setView(dialogView);

        deleteButton.setOnClickListener(v -> deleteBillItem(itemSpotValue, position, v));

        editButton.setOnClickListener(v -> editBillItem(itemSpotValue, v));

        cancelDialogButton.setOnClickListener(v -> closeEditDialog(v));

        addButton.setOnClickListener(v -> saveEditedItem(position,itemSpotValue,v));

        editDialog.show(); // to display the Custom Alert Dialog
    }

    // Home goes through onBackPressed and so to the cancel dialog; every item is reported as
    // handled.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                break;
        }
        return true;
    }

    // Runs on the main thread. The parallel arrays are rebuilt at cursor size and filled in list
    // order, so index i matches list position i. saveEditedItem depends on that when it reads
    // itemIds, isPackage and packQuantities by position.
    private ArrayList readBillRows(Cursor c) {
        // Cleared here as well, since refreshBill's own clear happens before this runs.
        billRows.clear();
        int i = 0;
        int count = 0;
        billRowUnits = new String[c.getCount()];
        rates = new String[c.getCount()];
        quantities = new String[c.getCount()];
        totals = new String[c.getCount()];
        barcodes = new String[c.getCount()];
        billTotalQuantities = new String[c.getCount()];
        billNumbers = new String[c.getCount()];
        itemIds = new String[c.getCount()];
        isPackage = new String[c.getCount()];
        packQuantities = new String[c.getCount()];


        while (c.moveToNext()) {
            // customerId ends up holding the last row's CUSTOMER_ID.
            customerId = c.getString(c.getColumnIndex("CUSTOMER_ID"));
            itemIds[i] = c.getString(c.getColumnIndex("ITEM_ID"));
            rates[i] = c.getString(c.getColumnIndex("RATE"));
            quantities[i] = c.getString(c.getColumnIndex("QUANTITY"));
            totals[i] = (c.getString(c.getColumnIndex("TOTAL")));
            billTotalQuantities[i] = (c.getString(c.getColumnIndex("BILL_TOTQ")));
            barcodes[i] = c.getString(c.getColumnIndex("BARCODE"));
            isPackage[i] = c.getString(c.getColumnIndex("IS_PACKAGE"));
            packQuantities[i] = c.getString(c.getColumnIndex("PACK_QTY"));
            billNumbers[i] = c.getString(c.getColumnIndex("BILL_NO"));
            // A null or empty item id marks a spot row named from BILL_ITEM_OTHER_NAME with spot
            // 1; other rows take their name from the items table with spot 0. The edit and delete
            // handlers rely on that 0 or 1 value.
            if(itemIds[i] == null || itemIds[i].isEmpty() || itemIds[i].equals("")) {
                billItemName = c.getString(c.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                spotFlag = 1;
            }else{
                spotFlag = 0;
                billItemName = dataAccess.helper.getItemName(itemIds[i]);
            }
            HashMap<String, String> item = new HashMap<>();
            item.put("bill_id", billNumbers[i]);

            item.put("item", billItemName);
            item.put("qty", quantities[i]);
            item.put("rate", rates[i]);
            item.put("total", totals[i]);

            // sl_no is the 1-based position in the list.
            count = count + 1;
            item.put("sl_no", String.valueOf(count));
            item.put("spot", String.valueOf(spotFlag));
            billRows.add(item);
            i++;
        }
        // This method closes the cursor it was given.
        c.close();

        return billRows;
    }

   // Replaces the adapter contents with the current billRows.
   private void refreshBillList() {
        billAdapter.clear();
        billAdapter.addAll(billRows);
        billAdapter.notifyDataSetChanged();

    }

    // getBillTotals gives the total at index 0 and the tax at index 1; the taxable amount is total
    // minus tax, and net is taxable plus tax. Example: total 105 and tax 5 give 100.00 taxable and
    // 105.00 net. If either value is null the taxable amount is 0.
    private void showBillTotals(ArrayList bill) {
        float totalValue;

        englishItemList.setVisibility(View.VISIBLE);

        // An empty bill first shows 0.0, but the database totals below overwrite those texts.
        if (bill.isEmpty()) {

            vatAmountView.setText("0.0");
            totalAmountView.setText("0.0");
            netAmountView.setText("0.0");
        }
        String[] billTotals = dataAccess.reportStore.getBillTotals(DatabaseManager.lastBillNo);
        vatAmountView.setText(billTotals[1]);

        if (billTotals[0] == null) {
            totalValue = 0;
        } else if (billTotals[1] == null) {
            totalValue = 0;
        } else {

            totalValue = Float.parseFloat(billTotals[0]) - Float.parseFloat(billTotals[1]);

        }
        final DecimalFormat decimalFormat = new DecimalFormat("#.00");
        decimalFormat.setRoundingMode(RoundingMode.CEILING);
        totalAmountView.setText(decimalFormat.format(totalValue));

        // An empty tax text leaves net at 0, which the #.00 pattern writes as .00.
        float netamount = 0f;
        if (!vatAmountView.getText().toString().trim().isEmpty()) {
            if (!totalAmountView.getText().toString().isEmpty()) {
                float vatamount = Float.parseFloat(vatAmountView.getText().toString());
                netamount = Float.parseFloat(totalAmountView.getText().toString()) + vatamount;
            }
        }
        netAmountView.setText(decimalFormat.format(netamount));


        Timber.d("detaillist: %s", String.valueOf(billRows));

        // Already on the main thread here, so runOnUiThread runs the refresh at once.
        runOnUiThread(this::refreshBillList);

    }

    private static void logBillLoadError(Throwable e) {
        Timber.e(e,"show: error: ");
    }

    // Callback of updateWalkInBillUUID; the status is only logged, and the shop name is shown
    // again.
    private void onWalkInBillUUIDUpdated(Boolean success) {
        Timber.d("updateWalkInBillUUID: status: %b",success);
        walkInNameLabel.setText(shopName);
    }

    // billRows is cleared at once, so an empty bill shows zero totals; readBillRows clears it
    // again before it appends the loaded rows.
    public void refreshBill(){
        Timber.d("show: billNum: %s", DatabaseManager.lastBillNo);
        billRows.clear();
        // Java evaluates getBillItemsCursor before Observable.just is called, so the query itself
        // runs on the calling thread. readBillRows runs on the main thread, so two reloads close
        // together never fill billRows at once. A null cursor is filtered out and leaves the list
        // empty.
        disposables.add(Observable.just(Optional.ofNullable(dataAccess.reportStore.getBillItemsCursor(DatabaseManager.lastBillNo)))
                .subscribeOn(Schedulers.io())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::readBillRows)
                .subscribe(this::showBillTotals, AddItemsToBill::logBillLoadError));
        // billRows was cleared just above and the reload cannot finish before this main-thread
        // call returns, so this resets the totals to 0.0 on every call until showBillTotals
        // overwrites them.
        if(billRows.isEmpty()) {
            vatAmountView.setText("0.0");
            totalAmountView.setText("0.0");
            netAmountView.setText("0.0");
        }
    }

    // Sets up the screen in a fixed order: open the database, read preferences and intent extras,
    // bind views and listeners, then show the bill. The bill_type extra is required because
    // billType.equals is called on it.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Timber.d("onCreate: enter");
        setContentView(R.layout.activity_add_bill_items);

            dataAccess = new DatabaseManager(this);

            // Opened before any lookup below, since the unit and tax lists are read from it.
            dataAccess.open();

            preferences = EncryptedPreferencesKt.createEncryptedPreferences(this);
            preferencesEditor = preferences.edit();
            preferencesEditor.apply();
            // TAX_TYPE decides whether every calculation treats tax as inclusive or exclusive;
            // EXCLUSIVE_TAX is the default.
            taxType = preferences.getString("TAX_TYPE","EXCLUSIVE_TAX");
            preferencesEditor.putBoolean("SYNC_ALLOWED",false);
            preferencesEditor.apply();
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            unitSpinner = (Spinner) findViewById(R.id.unit_drop_down);
            unitPackQtyView = (TextView)findViewById(R.id.unit_pack_qty);
            taxSpinner = (Spinner) findViewById(R.id.sptax);
            otherTaxLayout = (LinearLayout) findViewById(R.id.llotherTax);
            stockQtyLayout = (LinearLayout)findViewById(R.id.llStockQty);
            scanButton = findViewById(R.id.scan_btn);
            costCodeView = (TextView) findViewById(R.id.cost_code);
            costCodeLayout = (LinearLayout)findViewById(R.id.cost_code_layout);



            billAdapter = new SaleBillAdapter(this);
            // The scanner is built once with the beep off and reused by every tap of the scan
            // button.
            final IntentIntegrator barcodeScan = new IntentIntegrator(this);
            barcodeScan.setBeepEnabled(false);
            scanButton.setOnClickListener(v -> onScanClick(barcodeScan,v));
            itemNameAdapter = new ArrayAdapter<>(this, R.layout.item);
            final boolean[] cardViewExpanded = {false}; // to hide the cardview
            Button btnHide;
            rateCard = (CardView) findViewById(R.id.cardSelectRate);
            btnHide = (Button) findViewById(R.id.hide_rate);
            btnHide.setOnClickListener(v -> toggleRateCard(cardViewExpanded,btnHide,v));
            // Unit names come from the database and back the spinner.
            unitNames.addAll(Arrays.asList(dataAccess.getUnitNames()));
            StringListAdapter unitNamesAdapter = new StringListAdapter(this, unitNames);
            unitSpinner.setAdapter(unitNamesAdapter);
            // Picking a unit updates unitId, packSize and the pack view. When a rate is showing,
            // the rate becomes unitPrice times the pack quantity and stock is shown in packs, e.g.
            // unitPrice 10 and pack 6 give 60.0, and 25 units give 4 packs. The spinner also
            // reports its initial selection; the rate field is still empty then, so only the unit
            // fields change.
            unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectedUnit = parent.getItemAtPosition(position).toString().trim();
                    unitId = dataAccess.helper.getUnitIdByName(selectedUnit);

                    int packQty = dataAccess.helper.getUnitQuantityByName(selectedUnit);
                    packSize = packQty;
                    unitPackQtyView.setText(String.valueOf(packQty));

                    if(!rateInput.getText().toString().isEmpty()){
                        double itemRate = packQty>1?unitPrice*packQty:unitPrice;
                        packaged=packQty>1;
                        if(packaged){
                            int stockQty2 = stockQtyDefault/packSize;
                            stockQtyView.setText(String.valueOf(stockQty2));
                        }else{
                            stockQtyView.setText(String.valueOf(stockQtyDefault));
                        }
                        rateInput.setText(String.valueOf(itemRate));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // The chosen tax value becomes spotTaxSlab, which only spot entries use; the spinner's
            // initial selection sets a first value.
            String[] taxValue = dataAccess.listTaxValues();
            ArrayAdapter<String> tax = new ArrayAdapter<>(
                    this, android.R.layout.simple_spinner_dropdown_item,
                    taxValue);
            taxSpinner.setAdapter(tax);
            taxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    spotTaxSlab = parent.getItemAtPosition(position).toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            spotBillCheckBox = (CheckBox) findViewById(R.id.checkbox_bill);
            otherNameLayout = ( TextInputLayout) findViewById(R.id.ll_other);
            otherRateLayout = (TextInputLayout)findViewById(R.id.ll_otherrate);
            otherRateInput = (EditText)findViewById(R.id.other_rate);
            itemFieldsLayout = ( TextInputLayout) findViewById(R.id.first);
            otherNameInput = (EditText) findViewById(R.id.other_name);
            editNameButton = findViewById(R.id.edit_btn);
            saveNameButton = findViewById(R.id.save_name_btn);
            nameInputLayout = ( TextInputLayout)findViewById(R.id.name_input_layout);
            nameInput = (EditText) findViewById(R.id.name_input_field);

            // The bill number at start, written back to AppConstants.currentBillNo on finish.
            billNumber = AppConstants.currentBillNo;
            Bundle extras = getIntent().getExtras();


            // Each extra is read only when present, so missing ones keep their field defaults.
            if (getIntent().hasExtra("SHOP_NAME")) {
                shopName = extras.getString("SHOP_NAME");

            }
            if (getIntent().hasExtra("pos")) {
                itemPosition = extras.getString("pos");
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

        // Five null slots until ItemDetailTask replaces the array with the lookup result.
        billRows = new ArrayList<>();
        itemDetails = new String[5];
            shopNameLabel = (TextView) findViewById(R.id.textShop);
            walkInNameLabel = (TextView) findViewById(R.id.text_Shop);
            walkInNameLabel.setText(shopName);
            // A pos bill edits the walk-in name and looks up a W customer; any other bill looks up
            // the shop name as an R customer.
            if(!billType.equals("pos")) {
                loadCustomerId(shopName,"R");
            }else{
            editNameButton.setVisibility(View.VISIBLE);
            loadCustomerId("","W");
            }
            unitPackGroup = (RadioGroup) findViewById(R.id.radioGUnitPack);
            unitPackGroup.setVisibility(View.GONE);
            unitView = (TextView) findViewById(R.id.tvUnit);
            unitIdView = (TextView) findViewById(R.id.tvUnitId);
            stockQtyView = (TextView) findViewById(R.id.tvStockQty);
            unitQtyView = (TextView) findViewById(R.id.tvUnitQty);
            taxView = (TextView)findViewById(R.id.tvTax);
            quantityInput = (EditText) findViewById(R.id.qty);
            rateInput = (EditText) findViewById(R.id.rate);
            // rateInput starts locked; the checkeditrate preference and then ENABLE_EDIT_RATE may
            // unlock it, and ENABLE_EDIT_RATE decides because it is applied last.
            rateInput.setEnabled(false);
            newRateInput = (EditText) findViewById(R.id.rate_new);
            newRateInput.setEnabled(false);
            quantityInput.setFilters(CharacterInputFilters.leadingZeroFilter());

            rateInput.setFilters(CharacterInputFilters.decimalPointFilter());

            newRateInput.setFilters(CharacterInputFilters.decimalPointFilter());

            totalView = (TextView)findViewById(R.id.total_new);
            newTotalView = (TextView) findViewById(R.id.total_new_New);
            totalAmountView = (TextView)findViewById(R.id.total_amount);
            netAmountView = (TextView)findViewById(R.id.net_amount);
            vatAmountView = (TextView)findViewById(R.id.vat_amount);

            oldRateCheckBox = (CheckBox) findViewById(R.id.checkButton);
            oldRateCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onOldRateToggled(buttonView,isChecked));

            editRateCheckBox = (CheckBox) findViewById(R.id.checkbox);
            if (preferences.getString("checkeditrate","").equals("1")) {
                editRateCheckBox.setChecked(true);
                rateInput.setEnabled(true);
            } else {
                editRateCheckBox.setChecked(false);
                rateInput.setEnabled(false);
            }
            newRateCheckBox = (CheckBox) findViewById(R.id.checkbox_new);
            newRateCheckBox.setVisibility(View.GONE);
            unitNameLabel = (TextView) findViewById(R.id.txt_UnitName);
            taxNameLabel = (TextView)findViewById(R.id.txt_TaxName);
            taxNameLabel.setVisibility(View.GONE);
            packageQtyLabel = (TextView) findViewById(R.id.txt_PackageQty);
            stockQtyLabel = (TextView) findViewById(R.id.txt_StockQty);

            rateLabel=(TextView) findViewById(R.id.txtRate);
            totalLabel=(TextView) findViewById(R.id.txtTotal);
            newTotalLabel=(TextView) findViewById(R.id.txtTotal_new);
            newRateLayout = (LinearLayout)findViewById(R.id.llRate_new);
            newRateLayout.setVisibility(View.GONE);
            oldRateLabel = (TextView)findViewById(R.id.txtRate_new);
            rateLayout = (LinearLayout)findViewById(R.id.llRate);
            rateLayout.setVisibility(View.VISIBLE);
            oldRateLayout = (LinearLayout)findViewById(R.id.llRate_New);
            oldRateLayout.setVisibility(View.VISIBLE);
            englishHeader = (LinearLayout) findViewById(R.id.header);
            arabicHeader = (LinearLayout) findViewById(R.id.header1);
            arabicItemList = (ListView) findViewById(R.id.list_a);
            englishItemList = (ListView) findViewById(R.id.list_e);

            // ENABLE_EDIT_RATE forces the edit-rate box checked and unchangeable, keeping
            // rateInput editable; without it the box is hidden and the rate locked.
            if(preferences.getBoolean("ENABLE_EDIT_RATE",false)){
                editRateCheckBox.setVisibility(View.VISIBLE);
                editRateCheckBox.setChecked(true);
                editRateCheckBox.setEnabled(false);
                rateInput.setEnabled(true);
            }else{
                editRateCheckBox.setVisibility(View.GONE);
                editRateCheckBox.setChecked(false);
                rateInput.setEnabled(false);
            }

            // The old-rate controls show only when ENABLE_OLD_RATE is on and the customer is not
            // Walkin.
            if(preferences.getBoolean("ENABLE_OLD_RATE",false)){
                if(!shopName.equals("Walkin")) {
                    oldRateLayout.setVisibility(View.VISIBLE);
                    oldRateCheckBox.setVisibility(View.VISIBLE);
                }
            }else{
                oldRateLayout.setVisibility(View.GONE);
                oldRateCheckBox.setVisibility(View.GONE);
            }

            itemNameInput = (AutoCompleteTextView) findViewById(R.id.item_names);
            selectedItemNameView=(TextView) findViewById(R.id.selected_item_name);

            spotBillCheckBox.setOnClickListener(v -> onSpotBillToggled(v));

            // Loads item names in the background for the autocomplete and for validation.
            new ItemNamesTask(this).execute();

            itemNameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                    // An empty field clears the error, an exact match in itemNames clears it, and
                    // anything else, including all text typed before the names have loaded, is
                    // marked invalid.
                    if (itemNameInput.getText().toString().isEmpty()) {
                        itemNameInput.setError(null);
                    } else if (itemNames != null && itemNames.contains(itemNameInput
                            .getText().toString())) {
                        itemNameInput.setError(null);
                    } else {
                        itemNameInput.setError("invalid");
                    }
                }

            }); // item name
            quantityInput.setOnEditorActionListener((v, actionId, event) -> onQtyEditorAction(v,actionId,event));



            rateInput.setOnEditorActionListener((v, actionId, event) -> onRateEditorAction(v,actionId,event));
            otherRateInput.setOnEditorActionListener((v, actionId, event) -> onOtherRateEditorAction(v,actionId,event));
            // Spot-rate watcher: with a name of two or more characters and a quantity typed, it
            // computes the spot line at spotTaxSlab into lineTotalText without updating a total
            // view; submit recomputes through recalculateRate before inserting.
            otherRateInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // A spot name under two characters blocks submit.
                    if (otherNameInput.getText().toString().length() < 2) {
                        if (preferences.getString("LANGUAGE","ENGLISH").equals("ENGLISH")) {
                            otherNameInput.setError("Enter Item Name");
                        }else if(preferences.getString("LANGUAGE","ENGLISH").equals("ARABIC")) {
                            otherNameInput.setError(getString(R.string.Selectitemfromlist__A));
                        }
                        submitButton.setEnabled(false);

                    } else {
                        if (!quantityInput.getText().toString().equals("")) {

                            float qt = Float.parseFloat(quantityInput.getText().toString());
                            submitButton.setEnabled(true);
                            submitButton.setVisibility(View.VISIBLE);
                            // An empty or "0" rate sets an error and clears newTotalView; with an
                            // unknown LANGUAGE it returns first.
                            if (otherRateInput.getText().toString().isEmpty()) {
                                if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                                    otherNameInput.setError(getString(R.string.EnterRate_E));
                                } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                                    otherNameInput.setError(getString(R.string.EnterRate_A));
                                } else {
                                    return;
                                }
                                newTotalView.setText("");
                            } else if (otherRateInput.getText().toString().equals("0")) {
                                if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                                    otherRateInput.setError(getString(R.string.EnterRate_E));
                                } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                                    otherRateInput.setError(getString(R.string.EnterRate_A));
                                } else {
                                    return;
                                }
                                newTotalView.setText("");
                            } else {
                                unitRate = Double.parseDouble(otherRateInput.getText().toString());
                                lineTotal = (unitRate * qt);
                                selectedTax = spotTaxSlab;
                                double taxSlab = Double.parseDouble(selectedTax);
                                if (taxType.equals("INCLUSIVE_TAX")) {
                                    taxAmount = (lineTotal - ((100 / (100 + taxSlab)) * lineTotal));
                                } else {
                                    taxAmount = ((lineTotal * taxSlab) / 100);
                                }
                                final DecimalFormat decimalFormat = new DecimalFormat("#.00");
                                decimalFormat.setRoundingMode(RoundingMode.CEILING);
                                selectedTax = decimalFormat.format(taxAmount);
                                if (taxType.equals("EXCLUSIVE_TAX")) {
                                    lineTotal = lineTotal + Double.parseDouble(selectedTax);
                                }

                                lineTotalText = String.format(getString(R.string.float2), lineTotal);
                            }
                        }
                    }
                }
            });
            // Old-rate watcher: recomputes the line at the typed old rate with the item's slab and
            // shows it in newTotalView. An empty or "0" rate shows an error and clears that view.
            newRateInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    if (itemNameInput.getText().toString().length() < 2) {
                        if (preferences.getString("LANGUAGE","ENGLISH").equals("ENGLISH")) {
                            itemNameInput.setError(getString(R.string.Selectitemfromlist__E));
                        }else if(preferences.getString("LANGUAGE","ENGLISH").equals("ARABIC")) {
                            itemNameInput.setError(getString(R.string.Selectitemfromlist__A));
                        }
                        submitButton.setEnabled(false);

                    } else {
                        if (!quantityInput.getText().toString().equals("")) {

                            float qt = Float.parseFloat(quantityInput.getText().toString());
                            submitButton.setEnabled(true);
                            submitButton.setVisibility(View.VISIBLE);
                            if (newRateInput.getText().toString().isEmpty()) {
                                if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                                    newRateInput.setError(getString(R.string.EnterRate_E));
                                } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                                    newRateInput.setError(getString(R.string.EnterRate_A));
                                } else {
                                    return;
                                }
                                newTotalView.setText("");
                            } else if (newRateInput.getText().toString().equals("0")) {
                                if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                                    newRateInput.setError(getString(R.string.EnterRate_E));
                                } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                                    newRateInput.setError(getString(R.string.EnterRate_A));
                                } else {
                                    return;
                                }
                                newTotalView.setText("");
                            } else {
                                unitRate = Double.parseDouble(newRateInput.getText().toString());
                                lineTotal = (unitRate * qt);
                                selectedTax = itemDetails[3];
                                double taxSlab = Double.parseDouble(selectedTax);
                                if (taxType.equals("INCLUSIVE_TAX")) {
                                    taxAmount = (lineTotal - ((100 / (100 + taxSlab)) * lineTotal));
                                } else {
                                    taxAmount = ((lineTotal * taxSlab) / 100);
                                }
                                final DecimalFormat decimalFormat = new DecimalFormat("#.00");
                                decimalFormat.setRoundingMode(RoundingMode.CEILING);
                                selectedTax = (String.valueOf(decimalFormat.format(taxAmount)));
                                if (taxType.equals("EXCLUSIVE_TAX")) {
                                    lineTotal = lineTotal + Double.parseDouble(selectedTax);
                                }

                                lineTotalText = String.format(getString(R.string.float2), lineTotal);

                                newTotalView.setText(lineTotalText);
                            }
                        }
                    }
                }
            });
            // Normal-rate watcher: recomputes the line at rateInput with the item's slab into
            // totalView. It also fires when code sets the rate, from ItemDetailTask,
            // fillItemFields or a unit change, so the total follows once a quantity is typed.
            rateInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    if (itemNameInput.getText().toString().length() < 2) {
                        if (preferences.getString("LANGUAGE","ENGLISH").equals("ENGLISH")) {
                            itemNameInput.setError(getString(R.string.Selectitemfromlist__E));
                        }else if(preferences.getString("LANGUAGE","ENGLISH").equals("ARABIC")) {
                            itemNameInput.setError(getString(R.string.Selectitemfromlist__A));
                        }
                        submitButton.setEnabled(false);

                    } else {
                        if (!quantityInput.getText().toString().equals("")) {

                            float qt = Float.parseFloat(quantityInput.getText().toString());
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
                                unitRate = Double.parseDouble(rateInput.getText().toString());
                                lineTotal = (unitRate * qt);
                                selectedTax = itemDetails[3];
                                double taxSlab = Double.parseDouble(selectedTax);
                                if (taxType.equals("INCLUSIVE_TAX")) {
                                    taxAmount = (lineTotal - ((100 / (100 + taxSlab)) * lineTotal));
                                } else {
                                    taxAmount = ((lineTotal * taxSlab) / 100);
                                }
                                final DecimalFormat decimalFormat = new DecimalFormat("#.00");
                                decimalFormat.setRoundingMode(RoundingMode.CEILING);
                                selectedTax = decimalFormat.format(taxAmount);
                                if (taxType.equals("EXCLUSIVE_TAX")) {
                                    lineTotal = lineTotal + Double.parseDouble(selectedTax);
                                }

                                lineTotalText = String.format(getString(R.string.float2), lineTotal);

                                totalView.setText(lineTotalText);
                            }
                        }
                    }
                }
            });

            totalView = (TextView) findViewById(R.id.total_new);
            submitButton = (Button) findViewById(R.id.submit);
            finishButton = (Button) findViewById(R.id.finish);
            cancelButton = (Button) findViewById(R.id.cancel);

            // Submit, finish and cancel are handled by onClick; finish stays invisible until a row
            // is added.
            submitButton.setOnClickListener(this);

            finishButton.setOnClickListener(this);
            finishButton.setVisibility(View.INVISIBLE);
            cancelButton.setOnClickListener(this);

            itemIdHeader = (TextView) findViewById(R.id.item_ID);
            itemIdHeaderAr = (TextView) findViewById(R.id.item_ID1);
            itemNameHeader = (TextView) findViewById(R.id.item_name);
            itemNameHeaderAr = (TextView) findViewById(R.id.item_name1);
            itemRateHeader = (TextView) findViewById(R.id.item_rate);
            itemRateHeaderAr = (TextView) findViewById(R.id.item_rate1);
            itemQtyHeader = (TextView) findViewById(R.id.item_qty);
            itemQtyHeaderAr = (TextView)findViewById(R.id.item_qty1);
            totalHeader = (TextView) findViewById(R.id.total);
            totalHeaderAr = (TextView) findViewById(R.id.total1);
            vatTextView = (TextView)findViewById(R.id.vat_text);
            netAmountLabel = (TextView)findViewById(R.id.txt_NetAmount);
            totalAmountLabel = (TextView)findViewById(R.id.txt_TotalAmount);

            // ENGLISH and ARABIC each show their own header and list; any other language value
            // leaves the labels as laid out.
            if (preferences.getString("LANGUAGE","ENGLISH").equals("ENGLISH")) {

                englishHeader.setVisibility(View.VISIBLE);
                arabicHeader.setVisibility(View.GONE);
                englishItemList.setVisibility(View.VISIBLE);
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
                itemIdHeader.setText(R.string.id);
                itemNameHeader.setText(R.string.item);
                itemRateHeader.setText("Rate");
                itemQtyHeader.setText(R.string.qty);
                totalHeader.setText(R.string.total);
                vatTextView.setText(R.string.tax_label);
                netAmountLabel.setText(R.string.englishnetamount);
                totalAmountLabel.setText("Taxable:");
                cancelButton.setText(R.string.cancel);
                finishButton.setText(R.string.finish);
                submitButton.setText(R.string.add_item2);

                oldRateLabel.setText("Old Rate:");

            } else if (preferences.getString("LANGUAGE","ENGLISH").equals("ARABIC")) {
                arabicHeader.setVisibility(View.VISIBLE);
                englishHeader.setVisibility(View.GONE);
                englishItemList.setVisibility(View.GONE);
                arabicItemList.setVisibility(View.VISIBLE);

                shopNameLabel.setText(R.string.s_name);
                itemNameInput.setHint(R.string.i_name);
                unitNameLabel.setText(R.string.u_name_arabic);
                taxNameLabel.setText(R.string.tax_arabic);
                packageQtyLabel.setText(R.string.package_qty_arabic);
                stockQtyLabel.setText(R.string.stock_qty_arabic);

                quantityInput.setHint(R.string.qty_arabic);

                netAmountLabel.setText(R.string.arabicnetamount);
                rateLabel.setText(R.string.rate_arabic);
                totalLabel.setText(R.string.total_arabic);
                newTotalLabel.setText(R.string.total_arabic);
                itemIdHeaderAr.setText(R.string.item_id_arabic);
                itemNameHeaderAr.setText(R.string.item_name_arabic);
                itemRateHeaderAr.setText(R.string.item_rate_arabic);
                itemQtyHeaderAr.setText(R.string.item_qty_arabic);
                totalHeaderAr.setText(R.string.rate_arabic);
                vatTextView.setText(R.string.vat_arabic);
                totalAmountLabel.setText(R.string.total_amount_arabic);
                cancelButton.setText(R.string.cancel_arabic);
                finishButton.setText(R.string.finish_arabic);
                submitButton.setText(R.string.sbmit_arabic);
                oldRateLabel.setText("\u0645\u0639\u062f\u0644 \u0627\u0644\u0642\u062f\u064a\u0645");

            }

            itemNameInput.setOnItemClickListener((parent, v, position, id) -> onItemPicked(parent,v,position,id));

            // The activity's own onTextChanged handles quantity edits.
            quantityInput.addTextChangedListener(this);

            newRateCheckBox.setOnClickListener(v -> onNewRateToggled(v));

            editRateCheckBox.setOnClickListener(v -> onEditRateToggled(v));

            editNameButton.setOnClickListener(v -> enableNameEdit(v));

            saveNameButton.setOnClickListener(v -> saveWalkInName(v));

            // The adapter is attached before the first refreshBill, so the reload fills a list
            // that is already on screen.
            englishItemList.setAdapter(billAdapter);
            refreshBill();
            setupItemClickListener();

    }

    // Disposing here stops pending Rx callbacks from touching views of a destroyed activity.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }


    // Submit validates in order and stops at the first failure: for spot entries name, quantity,
    // zero quantity and rate; for stock items name, listed name, quantity, zero quantity, rate and
    // stock. Finish completes the bill and opens printing.
    @Override
    public void onClick(View v) {
        if (v==submitButton){
            String qtyText = quantityInput.getText().toString().trim();
            if(spotBillCheckBox.isChecked()){
                Timber.d("onClick: submit spot entry checked");
                if (otherNameInput.getText().toString().isEmpty()) {
                    if (preferences.getString("LANGUAGE","ENGLISH").equals("ENGLISH")) {
                        otherNameInput.setError("Enter Item Name");
                        finishButton.setVisibility(View.GONE);
                    }else if(preferences.getString("LANGUAGE","ENGLISH").equals("ARABIC")) {
                        otherNameInput.setError(getString(R.string.Selectitemfromlist_A));
                        finishButton.setVisibility(View.GONE);
                    }
                } else if (quantityInput.getText().toString().isEmpty()) {
                    if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        quantityInput.setError(getString(R.string.EnterQuantity_E));
                    } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        quantityInput.setError(getString(R.string.EnterQuantity_A));
                    }
                } else if (Float.parseFloat(qtyText) == 0) {
                    if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        quantityInput.setError(getString(R.string.EnterQuantity_E));
                    } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        quantityInput.setError(getString(R.string.EnterQuantity_A));
                    }
                } else if (otherRateInput.getText().toString().equals("0") || otherRateInput.getText().toString().isEmpty()) {
                    if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        otherRateInput.setError(getString(R.string.EnterRate_E));
                    } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        otherRateInput.setError(getString(R.string.EnterRate_A));
                    }
                } else {

                    // A spot name already on this bill is refused; the cursor is only counted and
                    // closed.
                    Cursor duplicateRows = dataAccess.queryBillItems(DatabaseManager.lastBillNo, otherNameInput.getText().toString());
                    boolean duplicate = duplicateRows.getCount() > 0;
                    duplicateRows.close();
                    if (duplicate) {
                        ToastCompat.makeText(this, "No Duplicate Value is Allowed", Toast.LENGTH_SHORT).show();
                    } else {
                        String taxValueId;
                        float tax, tax3;

                        // Must run before selectedTax is read: it turns selectedTax from the spot
                        // slab into the rounded tax amount and refreshes lineTotalText. Example:
                        // rate 20, quantity 2 and slab 5 exclusive give 40, tax "2.00" and 42, and
                        // each half-tax value is 1.0.
                        recalculateRate(otherRateInput.getText().toString());
                        taxValueId = dataAccess.getServerUnitId("pc");
                        tax = Float.parseFloat(selectedTax) / 2;
                        tax3 = Float.parseFloat(selectedTax) / 2;
                        dataAccess.insertBillItemWithTax(DatabaseManager.lastBillNo, otherNameInput.getText().toString(), quantityInput.getText().toString(), otherRateInput.getText().toString(), lineTotalText, selectedTax, "", "UNIT", "", "false", spotTaxSlab, taxValueId, String.valueOf(tax), String.valueOf(tax3));

                        quantityInput.setText("");
                        otherRateInput.setText("");
                        newRateInput.setText("");
                        totalView.setText("");
                        newTotalView.setText("");
                        finishButton.setEnabled(true);
                        finishButton.setVisibility(View.VISIBLE);
                        oldRateCheckBox.setChecked(false);
                        cancelButton.setEnabled(true);
                        otherNameInput.requestFocus();
                        otherNameInput.setText("");
                        newRateInput.setError(null);
                        rateInput.setError(null);
                        stockQtyView.setText("");
                        // The edit-rate box goes back to what ENABLE_EDIT_RATE set in onCreate.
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
            }else{
                Timber.d("onClick: submit spot entry unChecked");
                if (itemNameInput.getText().toString().isEmpty()) {
                    if (preferences.getString("LANGUAGE","ENGLISH").equals("ENGLISH")) {
                        itemNameInput.setError(getString(R.string.Selectitemfromlist_E));
                        finishButton.setVisibility(View.INVISIBLE);
                    }else if(preferences.getString("LANGUAGE","ENGLISH").equals("ARABIC")) {
                        itemNameInput.setError(getString(R.string.Selectitemfromlist_A));
                        finishButton.setVisibility(View.INVISIBLE);
                    }

                } else if (!itemNames.contains(itemNameInput.getText().toString())) {
                    // Reached when the text matches no loaded name exactly.
                    itemNameInput.setError("invalid");
                } else if (qtyText.isEmpty()) {
                    if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        quantityInput.setError(getString(R.string.EnterQuantity_E));
                    } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        quantityInput.setError(getString(R.string.EnterQuantity_A));
                    }

                } else if (Float.parseFloat(qtyText) == 0) {
                    if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        quantityInput.setError(getString(R.string.EnterQuantity_E));
                    } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        quantityInput.setError(getString(R.string.EnterQuantity_A));
                    }
                } else if (rateInput.getText().toString().isEmpty()) {
                    rateInput.setError("Enter rate");
                } else if (preferences.getInt(AppConstants.ENABLE_NEGATIVE_ACC, 0) == 1 || (!stockQtyView.getText().toString().isEmpty() && Integer.parseInt(quantityInput.getText().toString()) <= Integer.parseInt(stockQtyView.getText().toString()))) {

                    // Reached when negative stock is allowed, or when the quantity is within the
                    // shown stock, which is in packs for a packaged unit: 25 units with pack 12
                    // show 2, so 3 is refused. Quantity and stock are parsed as integers there. An
                    // empty stock view with negative stock off falls through to the stock message,
                    // shown only for ENGLISH.
                    if (oldRateCheckBox.isChecked()) {
                        // A zero old rate gets an error only under ENGLISH; in every language the
                        // line is not added.
                        if (Float.parseFloat(newRateInput.getText().toString()) == 0) {
                            if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                                newRateInput.setError(getString(R.string.EnterRate_E));
                            }
                        } else {
                            calculateUnitToQty(unitView.getText().toString(), quantityInput.getText().toString(), "UNIT");
                        }

                    } else {
                        if (Float.parseFloat(rateInput.getText().toString()) == 0) {
                            if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                                rateInput.setError(getString(R.string.EnterRate_E));
                            }
                        } else {

                            calculateUnitToQty(unitView.getText().toString(), quantityInput.getText().toString(), "UNIT");
                        }
                    }
                } else if (preferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    quantityInput.setError("plz enter less than stock qty");
                }
            }
        }

        // Marks the bill finished and opens PrintBillActivity, while this activity stays open. The
        // spot flag reflects the checkbox at this moment, and customer_uuid carries customerId as
        // last set by loadCustomerId or readBillRows.
        if(v==finishButton) {
                dataAccess.finishBill(DatabaseManager.lastBillNo);
                String spot_bill;
                if (spotBillCheckBox.isChecked()) {
                    spot_bill = "yes";
                } else {
                    spot_bill = "no";
                }

                final Intent printBill = new Intent(AddItemsToBill.this, PrintBillActivity.class);
                // AppConstants.currentBillNo is set back to the bill number held since onCreate
                // before printing starts.
                AppConstants.currentBillNo = billNumber;
                printBill.putExtra(getString(R.string.BILL_NUM), "add");
            printBill.putExtra("pos", itemPosition);
                printBill.putExtra(getString(R.string.SPOT_BILL), spot_bill);
            printBill.putExtra("customer_type", customerType);
            printBill.putExtra("mobile_num", mobileNumber);
            printBill.putExtra("customer_uuid", customerId);
            printBill.putExtra("bill_type", billType);
            printBill.putExtra("bill_mode", "add");
                AddItemsToBill.this.startActivity(printBill);
            }
    }

    // Loads item names off the main thread. The task holds the activity weakly so a queued task
    // does not keep it alive; onPostExecute runs on the main thread and attaches the filled
    // adapter to the item field.
    private static class ItemNamesTask extends AsyncTask<Void, Void, List<String>> {

        private final WeakReference<AddItemsToBill> activityRef;

        public ItemNamesTask(AddItemsToBill activity) {
            activityRef = new WeakReference<>(activity);
        }
        @Override
        protected List<String> doInBackground(Void... params) {
            return activityRef.get().fetchItemNames();
        }

        @Override
        protected void onPostExecute(List<String> result) {
            super.onPostExecute(result);
            activityRef.get().itemNameAdapter.addAll(result);
            activityRef.get().itemNameInput.setAdapter(activityRef.get().itemNameAdapter);
        }
    }

    // Looks up item details by name in the background and applies them on the main thread:
    // itemDetails is replaced, index 1 becomes defaultRate and is shown when above 0, index 5 is
    // shown as the cost code, and focus and keyboard move to quantity.
    private static class ItemDetailTask extends AsyncTask<String, Void, String[]> {

        private final WeakReference<AddItemsToBill> activityRef;

        public ItemDetailTask(AddItemsToBill activity){
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected String[] doInBackground(String... strings) {
            Timber.d("doInBackground: itemName: %s", Arrays.toString(strings));
            return activityRef.get().dataAccess.helper.getStockByItemName(strings[0]);
        }

        @Override
        protected void onPostExecute(String[] strings) {
            super.onPostExecute(strings);
            Timber.d("onPostExecute: itemDetail: %s", Arrays.toString(strings));
            activityRef.get().itemDetails=strings;
            activityRef.get().defaultRate=activityRef.get().itemDetails[1];
            // The rate is shown as a float, e.g. "12" becomes 12.0, and a rate of 0 leaves the
            // field untouched.
            float itemRate = Float.parseFloat(activityRef.get().itemDetails[1]);
            if(itemRate>0) {
                activityRef.get().rateInput.setText(String.valueOf(itemRate));
            }
            activityRef.get().costCodeView.setText(activityRef.get().itemDetails[5]);
            activityRef.get().costCodeLayout.setVisibility(View.VISIBLE);
            activityRef.get().quantityInput.requestFocus();
            activityRef.get().inputMethodManager.showSoftInput(activityRef.get().quantityInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // Fetches the last rate sold to this customer for the item in the background. On the main
    // thread the rate, or 0 with a toast when none was found, goes into newRateInput and
    // soldRateText; setting the text fires the old-rate watcher.
    private static class SoldRateTask extends AsyncTask<String, Void, String> {

        private final WeakReference<AddItemsToBill> activityRef;

        public SoldRateTask(AddItemsToBill activity){
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected String doInBackground(String... strings) {
            return activityRef.get().fetchOldRate(strings[0]);
        }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (s != null) {
            activityRef.get().newRateInput.setText(s);
            activityRef.get().soldRateText =s;
        } else {
            activityRef.get().newRateInput.setText("0");
            activityRef.get().soldRateText ="0";
            ToastCompat.makeText(activityRef.get(), "no sold rate", Toast.LENGTH_SHORT).show();
        }
    }
}
}
