/*
 * Lets a salesperson fill an open bill with catalogue items found by barcode (typed, picked from
 * the autocomplete list or scanned) or with spot entries that carry a free name, rate and spinner
 * tax slab. Picking an item starts parallel lookups that fill itemDetails, the stock count and the
 * rate boxes. Watchers then compute the line total into scratch fields, which submit reads when it
 * inserts the line through DatabaseManager. Each insert, edit or delete reloads the lines of
 * DatabaseManager.lastBillNo into the list and into the tax, taxable and net labels. Finish opens
 * PrintBarcodeBillActivity; back offers to delete the bill.
 */
package com.dorvavia.android.transz.salesperson;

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
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.dorvavia.android.transz.R;

import app.sync.AppConstants;
import app.db.DatabaseManager;
import app.billlist.SalesBillAdapter;
import io.reactivex.rxjava3.core.Observable;
import me.drakeet.support.toast.ToastCompat;
import app.util.EncryptedPreferencesKt;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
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
import com.google.zxing.integration.android.IntentResult;
import com.google.zxing.integration.android.IntentIntegrator;

/**
 * The class reads cursor columns through getColumnIndex, and lint flags that result as possibly
 * -1; the Range warning is suppressed for the whole class. The activity is its own TextWatcher for
 * qtyInput and its own click listener for the submit, finish and cancel buttons.
 */
@SuppressLint("Range")
public class AddBarcodeItemsToBill extends AppCompatActivity implements
        TextWatcher, View.OnClickListener {

    private static final String TAG = "AddBarcodeItemsToBill";

    /**
     * Collects every RxJava subscription the screen starts. onDestroy disposes it, so results that
     * arrive after the activity is gone are dropped and never touch its views.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Spinner taxSpinner;
    /**
     * Tax slab text chosen in the spinner. Only spot entries use it: the spot calculations parse
     * it as a percentage, and the spot insert stores it as the line's slab. It stays null until
     * the spinner reports a selection.
     */
    private String selectedTaxRate;
    private LinearLayout englishHeader, arabicHeader, stockQtyLayout;
    private ListView englishItemList, arabicItemList;
    private AutoCompleteTextView itemBarcodeInput;
    private TextView selectedItemName;
    private EditText otherNameInput;
    private DatabaseManager billDb;
    /**
     * itemDetails is the row returned by findStockWithItem. The code reads index 1 as the item's
     * default rate, 2 as its item id, 3 as its tax slab, 4 as the name shown under the barcode and
     * 5 as the cost code. The edit dialog reassigns it from getStockByItemName. itemCodes holds
     * every known barcode and gates submit and the barcode watcher.
     */
    private String[] itemCodes, itemDetails, selectedItemRow, taxSpinnerOptions;
    private EditText qtyInput, rateInput, newRateInput;
    private TextView totalAmountView, newTotalView, totalAmountCaption, netAmountLabel, vatAmountText;
    private Button submitButton, finishButton, cancelButton;
    /**
     * Scratch results of the last total calculation, shared by every watcher, the old-rate toggle
     * and submit. Whichever ran last wins, so submit recomputes before it inserts a spot line, and
     * for a catalogue line it relies on what the watchers left.
     */
    private double unitRate, lineTotal, taxAmount;
    /**
     * totalText is the last line total, formatted with the float2 resource, and it is stored as
     * the line total on insert. lastInsertResult is the status string returned by the insert and
     * is only logged. lastBillItemId records the id of the row just added.
     */
    private String totalText, rateType, lastInsertResult, lastBillItemId;
    private Cursor billItemsCursor;
    /**
     * taxRateText holds two things in turn. Each calculation first loads the tax slab percentage
     * into it and parses it, then overwrites it with the tax amount formatted to two decimals, so
     * inserts and updates receive the amount, not the slab. defaultRate is the item's own rate
     * from the lookup, and oldRate is the rate last sold to this customer.
     */
    private String taxRateText, defaultRate, oldRate;
    private CheckBox editRateCheck, newRateCheck;
    private String itemName, itemId, itemUnitId, remainingStock;
    /**
     * Overwritten with the OPEN_STOCK column whenever an item's stock row is read.
     */
    private String rateLabelValue = "0";
    private String itemUnit, currentAction, lastQuantity;
    private TextView unitNameText, packageQtyText, stockQtyTextLabel, rateText, totalBillText;
    private TextView itemIdLabel, arabicItemId, itemNameLabel, arabicItemIdLabel, itemRateLabel, arabicItemRateLabel,
            itemQtyLabel, arabicItemQtyLabel, totalLabel, arabicTotalLabel, vatLabel, netAmountText, totalAmountText,
            taxNameText, oldRateLabel, totalBillTextNew;
    private LinearLayout newRateLayout, rateLayout, oldRateLayout;
    private String checkState = "CHECK_NO";
    private RadioButton unitRadio, packRadio;
    private RadioGroup unitPackGroup;
    private TextView unitText, packText, packQtyText, stockQtyText, arabicItemUnitQtyLabel, taxText, unitIdText;
    /**
     * unitMode is stored as the unit mode of every inserted line and also serves as a log tag.
     * packMode is a log tag in the edit watchers.
     */
    private String unitMode = "UNIT";
    private String packMode = "PACK";
    /**
     * currentAction takes one of these two values when the edit dialog's Delete or Edit button is
     * pressed, and the Add button writes only when it equals editAction.
     */
    private String deleteAction = "DELETE";
    private String editAction = "EDIT";
    /**
     * shopNameKey names the intent extra that carries the customer name and is also the argument
     * handed to OldRateTask. posExtraKey names the extra that carries posValue, which is passed on
     * unchanged to the print screen.
     */
    private String shopNameKey = "SHOP_NAME";
    private String posExtraKey = "pos";
    /**
     * shopUuid and barcodeItemId are filled by fetchOldRate and keep their previous values when
     * its queries find no row. savedBillNum copies AppConstants.currentBillNo at creation and is
     * written back to it when the bill is finished.
     */
    private String posValue, shopUuid, barcodeItemId, savedBillNum;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private CheckBox oldRateCheck;
    /**
     * Parallel arrays filled by readBillItems, one entry per bill line, where the index equals the
     * list position. deleteBillDetails reuses several of them for the lines it removes.
     */
    private String[] billItemNames, taxAmounts, billItemIds, billQuantities, billRates, billTotals, billTotalQty,
            billItemIdArray, billNos, barcodes;
    private String currentItemName;
    /**
     * Set to 1 when the line being read has no item id, i.e. a spot entry; it is copied into each
     * list row under the spot key.
     */
    private int spotItemFlag = 0;
    /**
     * Rows for SalesBillAdapter, each a map with bill_id, item, qty, rate, total, sl_no and spot
     * keys. Every reload clears and rebuilds it.
     */
    private ArrayList<HashMap<String, String>> billItems;
    private SalesBillAdapter billAdapter;
    private EditText editItemName, editBuyingPrice, editSellingPrice, editQty;
    private TextView dialogBillNo, dialogItemName, dialogBuyingPrice, dialogQty, dialogTotal, dialogTotalText,
            dialogBillNoText, dialogSalesText;
    private Button deleteButton, editButton, addButton, cancelEditButton;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog editDialog;
    private LinearLayout salesLayout;
    private TextView customerNameText, gstNoText, billNoText, dateText, shopTitleLabel, shopNameText;
    private CheckBox spotBillCheck;
    /**
     * 1 while the spot entry box is ticked. The calculations and the quantity watcher read it to
     * switch to the free-name path, which uses the spinner slab and skips the stock check.
     */
    private int spotBillFlag = 0;
    private TextInputLayout otherNameLayout, firstLayout, otherRateLayout;
    private EditText otherRateInput;
    private CardView rateCard;
    private LinearLayout otherTaxLayout;
    private ArrayList<String> taxRateOptions;
    /**
     * Customer name shown in the header, taken from the SHOP_NAME extra. The exact name Walkin
     * skips the step that shows the old-rate controls and cannot be saved as a new walk-in name.
     */
    private String walkInName = "";
    private String mobileNumber = "";
    /**
     * customerType comes from the intent and becomes "new" once a walk-in name is saved.
     * Cancelling the bill deletes the customer row for every value other than "old".
     */
    private String customerType = "";
    private ArrayAdapter<String> itemCodeAdapter;
    private InputMethodManager inputMethodManager;
    /**
     * billType must arrive as an intent extra, because onCreate calls equals on it; "pos" enables
     * the walk-in name editor. taxType is INCLUSIVE_TAX or EXCLUSIVE_TAX from preferences, with
     * exclusive as the default. customerId is set by the id lookups and by every line that
     * readBillItems reads.
     */
    private String billType, taxType, customerId;
    private MaterialButton editNameButton, saveNameButton, scanButton;
    private TextInputLayout nameInputLayout;
    private EditText nameInputField;
    /**
     * Counts saved walk-in names. The first save inserts a customer; every later save calls the
     * rename with the previous and the new name.
     */
    private int walkInUpdateCount = 0;
    private TextView costCode;
    private LinearLayout costCodeLayout;

    /**
     * Creates a customer row for a typed walk-in name under a fresh random UUID. On the main
     * thread it then remembers the name and points the current bill at the new customer id that
     * the insert returned.
     */
    private void addWalkInCustomer(String walkInName) {
        String uuid = UUID.randomUUID().toString();
        // insertWalkInCustomer runs right here on the calling thread. Java evaluates the argument
        // of Observable.just before the chain exists, so the scheduler calls below cannot move the
        // insert to another thread; only delivery of the returned id goes through the chain.
        disposables.add(
                Observable.just(
                                billDb.helper.insertCustomer(walkInName, "SGST", uuid)
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                walkInId -> onWalkInCreated(walkInName, walkInId),
                                AddBarcodeItemsToBill::logWalkInError
                        )
        );
    }

    /**
     * Renames the walk-in customer from oldName to newName. As in addWalkInCustomer, the update
     * runs on the calling thread because it is the argument of Observable.just. The header shows
     * newName once the result is delivered.
     */
    private void updateWalkInName(String oldName, String newName) {
        Log.d(TAG, "updateWalkInName: enter");
        disposables.add(
                Observable.just(
                                billDb.helper.renameCustomer(oldName, newName)
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                success -> onWalkInNameUpdated(newName, success),
                                AddBarcodeItemsToBill::logWalkInNameError
                        )
        );
    }

    /**
     * Inserts a catalogue line for the item in the entry form. A total calculation for this item
     * must have run first, because the insert stores totalText and the tax amount held in
     * taxRateText. ItemLookupTask must also have filled itemDetails, which supplies the item id.
     */
    private void saveItemToBill(String unit, String quantity, String rateType, String unitMode) {
        // A line with the same item id and barcode already on this bill blocks the insert, so each
        // barcode appears at most once per bill.
        Cursor itemCursor = billDb.getBillItemByBarcode(
                DatabaseManager.lastBillNo, itemId, itemBarcodeInput.getText().toString());
        if (itemCursor.getCount() > 0) {
            ToastCompat.makeText(this, "No Duplicate Value is Allowed", Toast.LENGTH_SHORT).show();
            itemCursor.close();
        } else {
            // Re-renders the quantity as a double, e.g. "3" becomes "3.0". This form is stored
            // next to the raw quantity text.
            String quantityValue = String.valueOf(Double.parseDouble(quantity) * 1.0);

            // The formatted tax amount is split into two equal halves, which are stored as the two
            // tax parts; a tax of "30.00" gives 15.0 and 15.0.
            float taxEqual = (Float.parseFloat(taxRateText));
            taxEqual = taxEqual / 2;

            // Fetches the item's tax id, then the value stored for that id. That value goes into
            // the insert as the cgst argument.
            String sgst = billDb.getItemTaxId(itemDetails[2]);
            String cgst = billDb.getTaxValue(sgst);

            // With the old rate applied, the line stores the rate from newRateInput, the rate last
            // sold to this customer; otherwise it stores the rate in rateInput.
            if (oldRateCheck.isChecked()) {
                Log.d(TAG, "calculatingUnitToQty: ApplyOldRate: Checked");
                lastInsertResult = (billDb.addBillItem(DatabaseManager.lastBillNo, itemDetails[2],
                        qtyInput.getText().toString(),
                        newRateInput.getText().toString(), totalText,
                        taxRateText, itemUnitId, unitMode,
                        quantityValue, "false",
                        String.valueOf(taxEqual), String.valueOf(taxEqual), cgst, itemBarcodeInput.getText().toString()));

            } else {

                Log.d(TAG, "calculatingUnitToQty: ApplyOldRate: UnChecked");
                Log.d("hhhhhhhh", rateInput.getText().toString());
                lastInsertResult = (billDb.addBillItem(DatabaseManager.lastBillNo, itemDetails[2],
                        qtyInput.getText().toString(),
                        rateInput.getText().toString(), totalText, taxRateText, itemUnitId, unitMode,
                        quantityValue, "false", String.valueOf(taxEqual), String.valueOf(taxEqual), cgst, itemBarcodeInput.getText().toString()));
            }
            // Finds the new row's id by bill, item id and quantity text.
            lastBillItemId = billDb.getBillItemId(DatabaseManager.lastBillNo, itemDetails[2], qtyInput.getText().toString());

            Log.d(editAction, lastInsertResult);
            // Clears the entry form so the next scan starts fresh. Finish and cancel become usable
            // because the bill now holds at least one line.
            itemBarcodeInput.setText("");
            selectedItemName.setText("");
            selectedItemName.setVisibility(View.GONE);
            costCode.setText("");
            costCodeLayout.setVisibility(View.GONE);
            qtyInput.setText("");
            rateInput.setText("");
            newRateInput.setText("");
            totalAmountView.setText("");
            newTotalView.setText("");
            finishButton.setEnabled(true);
            finishButton.setVisibility(View.VISIBLE);
            // If the old-rate box was ticked, unticking it runs onOldRateToggled. That listener's
            // parse of the now-empty rate field throws inside its try block, so nothing is
            // recalculated there.
            oldRateCheck.setChecked(false);
            editRateCheck.setChecked(false);
            cancelButton.setEnabled(true);
            itemBarcodeInput.requestFocus();
            itemBarcodeInput.setError(null);
            newRateInput.setError(null);
            rateInput.setError(null);
            stockQtyText.setText("");

            // getBillItems' cursor is stored, but refreshBillItems closes it and runs its own
            // query.
            billItemsCursor = billDb.getBillItems(DatabaseManager.lastBillNo);
            refreshBillItems();
        }
        itemCursor.close();
    }

    /**
     * True when the barcode exists in the database; a scanned code must pass this before it is
     * loaded.
     */
    private boolean isKnownItem(String barcode) {
        return billDb.hasBarcode(barcode);
    }

    /**
     * Computes a line total at otherRate, or at newRateInput's rate when the old rate is applied
     * outside spot mode. The results go to unitRate, lineTotal, taxRateText (the formatted tax
     * amount) and totalText. Spot lines use the spinner slab. Catalogue lines use itemDetails[3]
     * and, unless POS is enabled, must not exceed the loaded stock. Example with exclusive 15%,
     * rate 100, quantity 2: 200 plus 30.00 tax gives lineTotal 230. With inclusive tax the tax is
     * 26.09 and lineTotal stays 200.
     */
    private void calculateTotalsFromRate(String otherRate) {
        // Outside the spot path the quantity must be a whole number, because Integer.parseInt is
        // used. The spot path reads the quantity as a float only.
        int Qty = spotBillFlag == 1 ? 0 : Integer.parseInt(qtyInput.getText().toString());
        // Spot lines have no stock, so this path checks nothing and always enables submit.
        if (spotBillFlag == 1) {
            float qty = Float.parseFloat(qtyInput.getText().toString());
            submitButton.setEnabled(true);
            submitButton.setVisibility(View.VISIBLE);
            if (oldRateCheck.isChecked()) {
                unitRate = Double.parseDouble(otherRate);
            } else
                unitRate = Double.parseDouble(otherRate);
            lineTotal = unitRate * qty * 1f;
            taxRateText = selectedTaxRate;
            double taxSlab = Double.parseDouble(taxRateText);

            // Inclusive tax is taken out of the gross total: tax = total − total × 100 / (100 +
            // slab). Exclusive tax is slab percent of the total and is added afterwards.
            if (taxType.equals("INCLUSIVE_TAX"))
                taxAmount = lineTotal - (100 / (100 + taxSlab)) * lineTotal;
            else
                taxAmount = ((lineTotal * taxSlab) / 100);
            // Ceiling rounding with the #.00 pattern rounds any fraction of a cent up and drops a
            // leading zero. So 26.0869 becomes "26.09" and 0.5 becomes ".50", which
            // Double.parseDouble still reads as 0.5.
            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.CEILING);
            taxRateText = df.format(taxAmount);

            // The applied-rate total goes to newTotalView when the old rate is ticked and to
            // totalAmountView otherwise. In both cases exclusive tax is added first.
            if (oldRateCheck.isChecked()) {
                if (taxType.equals("EXCLUSIVE_TAX"))
                    lineTotal += Double.parseDouble(taxRateText);
                totalText = String.format(getString(R.string.float2), lineTotal);
                newTotalView.setText(totalText);
            } else {
                if (taxType.equals("EXCLUSIVE_TAX"))
                    lineTotal += Double.parseDouble(taxRateText);
                totalText = String.format(getString(R.string.float2), lineTotal);
                totalAmountView.setText(totalText);
            }

        } else {

            // remainingStock comes from readStockQuantity for the current item and must be
            // whole-number text, because Integer.parseInt throws on null, decimals or empty text.
            // A quantity above it, e.g. 6 against a stock of 5, sets the invalid-quantity error
            // and clears the field. The clearing fires the quantity watcher again, which then
            // skips the calculation because the text is empty.
            int remStockIntValue = Integer.parseInt(remainingStock);

            // When the POS preference is "1", the stock comparison is skipped entirely. This local
            // hides the posValue field, which comes from the intent instead.
            String posValue = prefs.getString(AppConstants.posEnabledKey, "");

            if (posValue.equals("1")) {
                float qty = Float.parseFloat(qtyInput.getText().toString());

                //enable submit button
                submitButton.setEnabled(true);
                submitButton.setVisibility(View.VISIBLE);

                double rate;
                if (oldRateCheck.isChecked()) {
                    rate = Double.parseDouble(newRateInput.getText().toString());
                } else
                    rate = Double.parseDouble(otherRate);

                unitRate = rate;

                lineTotal = unitRate * qty * 1f;
                // The item's tax slab from ItemLookupTask. The lookup must have finished before a
                // quantity is typed, because Double.parseDouble throws on the null entries of the
                // initial array.
                taxRateText = itemDetails[3];
                double taxSlab = Double.parseDouble(taxRateText);

                if (taxType.equals("INCLUSIVE_TAX"))
                    taxAmount = lineTotal - (100 / (100 + taxSlab)) * lineTotal;
                else
                    taxAmount = ((lineTotal * taxSlab) / 100);
                DecimalFormat df = new DecimalFormat("#.00");
                df.setRoundingMode(RoundingMode.CEILING);
                taxRateText = df.format(taxAmount);
                if (oldRateCheck.isChecked()) {
                    if (taxType.equals("EXCLUSIVE_TAX"))
                        lineTotal += Double.parseDouble(taxRateText);
                    totalText = String.format(getString(R.string.float2), lineTotal);
                    newTotalView.setText(totalText);
                } else {
                    if (taxType.equals("EXCLUSIVE_TAX"))
                        lineTotal += Double.parseDouble(taxRateText);
                    totalText = String.format(getString(R.string.float2), lineTotal);
                    totalAmountView.setText(totalText);
                }
            } else {
                //check whether the entered quantity is less than available quantity
                if (Qty <= remStockIntValue) {
                    float qty = Float.parseFloat(qtyInput.getText().toString());

                    //enable submit button
                    submitButton.setEnabled(true);
                    submitButton.setVisibility(View.VISIBLE);

                    double rate;
                    if (oldRateCheck.isChecked()) {
                        rate = Double.parseDouble(newRateInput.getText().toString());
                    } else
                        rate = Double.parseDouble(otherRate);

                    unitRate = rate;

                    lineTotal = unitRate * qty * 1f;
                    taxRateText = itemDetails[3];
                    double taxSlab = Double.parseDouble(taxRateText);

                    if (taxType.equals("INCLUSIVE_TAX"))
                        taxAmount = lineTotal - (100 / (100 + taxSlab)) * lineTotal;
                    else
                        taxAmount = ((lineTotal * taxSlab) / 100);
                    DecimalFormat df = new DecimalFormat("#.00");
                    df.setRoundingMode(RoundingMode.CEILING);
                    taxRateText = df.format(taxAmount);
                    if (oldRateCheck.isChecked()) {
                        if (taxType.equals("EXCLUSIVE_TAX"))
                            lineTotal += Double.parseDouble(taxRateText);
                        totalText = String.format(getString(R.string.float2), lineTotal);
                        newTotalView.setText(totalText);
                    } else {
                        if (taxType.equals("EXCLUSIVE_TAX"))
                            lineTotal += Double.parseDouble(taxRateText);
                        totalText = String.format(getString(R.string.float2), lineTotal);
                        totalAmountView.setText(totalText);
                    }
                } else {
                    // The error is set only for the ENGLISH and ARABIC language settings. With any
                    // other setting the quantity is neither flagged nor cleared.
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        qtyInput.setError(getString(R.string.InvalidQuantity_E));
                        qtyInput.setText("");
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        qtyInput.setError(getString(R.string.InvalidQuantity_A));
                        qtyInput.setText("");
                    }
                }
            }
        }
    }

    /**
     * The quantity watcher uses this while the old rate is ticked, with baseRate from rateInput
     * and oldRate from newRateInput. Outside spot mode, lineTotal, taxRateText and totalText
     * follow the old rate, and newTotalView shows that total; totalAmountView shows the total at
     * the item's own rate. Example with exclusive 15%, quantity 2, own rate 100 and old rate 90:
     * newTotalView gets 207 (180 + 27.00) and totalAmountView gets 230 (200 + 30.00). In spot mode
     * baseRate is used either way.
     */
    private void calculateComparedTotals(String baseRate, String oldRate) {
        // As in calculateTotalsFromRate, the quantity must be a whole number outside spot mode,
        // because it is parsed as an int for the stock check.
        int Qty = spotBillFlag == 1 ? 0 : Integer.parseInt(qtyInput.getText().toString());
        if (spotBillFlag == 1) {
            float qty = Float.parseFloat(qtyInput.getText().toString());
            submitButton.setEnabled(true);
            submitButton.setVisibility(View.VISIBLE);
            if (oldRateCheck.isChecked()) {
                unitRate = Double.parseDouble(baseRate);
            } else
                unitRate = Double.parseDouble(baseRate);
            lineTotal = unitRate * qty * 1f;
            taxRateText = selectedTaxRate;
            double taxSlab = Double.parseDouble(taxRateText);

            if (taxType.equals("INCLUSIVE_TAX"))
                taxAmount = lineTotal - (100 / (100 + taxSlab)) * lineTotal;
            else
                taxAmount = ((lineTotal * taxSlab) / 100);

            Log.d(TAG, "comparingQty: tax: " + taxAmount);
            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.CEILING);
            taxRateText = df.format(taxAmount);
            if (oldRateCheck.isChecked()) {
                if (taxType.equals("EXCLUSIVE_TAX"))
                    lineTotal += Double.parseDouble(taxRateText);
                totalText = String.format(getString(R.string.float2), lineTotal);
                newTotalView.setText(totalText);

            } else {
                if (taxType.equals("EXCLUSIVE_TAX"))
                    lineTotal += Double.parseDouble(taxRateText);
                totalText = String.format(getString(R.string.float2), lineTotal);
                totalAmountView.setText(totalText);
            }

        } else {
            int remStockIntValue = Integer.parseInt(remainingStock);

            String posValue = prefs.getString(AppConstants.posEnabledKey, "");
            // total shown in the main total field; with the old rate applied it is the total at the item's own rate
            String displayedTotal;

            // POS-enabled bills skip the stock check and go straight to the comparison.
            if (posValue.equals("1")) {
                float qty = Float.parseFloat(qtyInput.getText().toString());

                //enable submit button
                submitButton.setEnabled(true);
                submitButton.setVisibility(View.VISIBLE);

                double rate;
                if (oldRateCheck.isChecked()) {
                    rate = Double.parseDouble(oldRate);
                } else
                    rate = Double.parseDouble(baseRate);

                unitRate = rate;

                lineTotal = unitRate * qty * 1f;
                taxRateText = itemDetails[3];
                double taxSlab = Double.parseDouble(taxRateText);
                Log.d(TAG, "comparingQty: taxSlab: " + taxSlab);
                if (taxType.equals("INCLUSIVE_TAX"))
                    taxAmount = lineTotal - (100 / (100 + taxSlab)) * lineTotal;
                else
                    taxAmount = ((lineTotal * taxSlab) / 100);
                Log.d(TAG, "comparingQty: taxValue: " + taxAmount);
                DecimalFormat df = new DecimalFormat("#.00");
                df.setRoundingMode(RoundingMode.CEILING);

                taxRateText = df.format(taxAmount);

                // Under inclusive tax neither total gains tax, because the tax is already part of
                // the rate; only exclusive tax is added to both totals.
                if (oldRateCheck.isChecked()) {
                    // The own-rate total starts from baseRate. Under exclusive tax it gains its
                    // own tax, rounded the same way, so 200 at 15% becomes 230.
                    double oldRateCalc = Double.parseDouble(baseRate) * qty * 1f;
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        lineTotal += Double.parseDouble(taxRateText);
                        double oldRateTax;
                        if (taxType.equals("INCLUSIVE_TAX"))
                            oldRateTax = oldRateCalc - (100 / (100 + taxSlab)) * oldRateCalc;
                        else
                            oldRateTax = ((oldRateCalc * taxSlab) / 100);
                        oldRateCalc += Double.parseDouble(df.format(oldRateTax));
                    }

                    totalText = String.format(getString(R.string.float2), lineTotal);
                    newTotalView.setText(totalText);
                    displayedTotal = String.format(getString(R.string.float2), oldRateCalc);
                } else {
                    if (taxType.equals("EXCLUSIVE_TAX"))
                        lineTotal += Double.parseDouble(taxRateText);
                    totalText = String.format(getString(R.string.float2), lineTotal);
                    displayedTotal = totalText;
                }
            } else {
                //check whether the entered quantity is less than available quantity
                if (Qty <= remStockIntValue) {
                    float qty = Float.parseFloat(qtyInput.getText().toString());

                    //enable submit button
                    submitButton.setEnabled(true);
                    submitButton.setVisibility(View.VISIBLE);

                    if (oldRateCheck.isChecked()) {
                        unitRate = Double.parseDouble(oldRate);
                    } else
                        unitRate = Double.parseDouble(baseRate);

                    lineTotal = unitRate * qty * 1f;
                    taxRateText = itemDetails[3];
                    double taxSlab = Double.parseDouble(taxRateText);

                    if (taxType.equals("INCLUSIVE_TAX"))
                        taxAmount = lineTotal - (100 / (100 + taxSlab)) * lineTotal;
                    else
                        taxAmount = ((lineTotal * taxSlab) / 100);
                    DecimalFormat df = new DecimalFormat("#.00");
                    df.setRoundingMode(RoundingMode.CEILING);
                    taxRateText = df.format(taxAmount);
                    // On this path, too, the own-rate total gets its own tax, computed and
                    // rounded the same way.
                    if (oldRateCheck.isChecked()) {
                        double oldRateCalc = Double.parseDouble(baseRate) * qty * 1f;
                        if (taxType.equals("EXCLUSIVE_TAX")) {
                            lineTotal += Double.parseDouble(taxRateText);
                            oldRateCalc += Double.parseDouble(df.format((oldRateCalc * taxSlab) / 100));
                        }

                        totalText = String.format(getString(R.string.float2), lineTotal);
                        newTotalView.setText(totalText);
                        displayedTotal = String.format(getString(R.string.float2), oldRateCalc);
                    } else {
                        if (taxType.equals("EXCLUSIVE_TAX"))
                            lineTotal += Double.parseDouble(taxRateText);
                        totalText = String.format(getString(R.string.float2), lineTotal);
                        displayedTotal = totalText;
                    }
                } else {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        qtyInput.setError(getString(R.string.InvalidQuantity_E));
                        qtyInput.setText("");
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        qtyInput.setError(getString(R.string.InvalidQuantity_A));
                        qtyInput.setText("");
                    }
                    // Java needs displayedTotal assigned before the setText below. This branch
                    // never assigns it, so it returns and leaves the shown totals as they were.
                    return;
                }
            }
            totalAmountView.setText(displayedTotal);
        }
    }

    /**
     * Looks up the customer id for the given shop name. The query runs on the calling thread as
     * the argument of Observable.just. Wrapping its result in Optional lets a missing customer be
     * filtered out and leaves customerId unchanged; a bare null would be rejected by RxJava 3's
     * just.
     */
    private void loadCustomerId(String event) {
        disposables.add(
                Observable.just(Optional.ofNullable(billDb.helper.getRetailCustomerUuid(event)))
                        .subscribeOn(Schedulers.io())
                        .filter(Optional::isPresent)
                        .map(Optional::get)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::setCustomerId,
                                AddBarcodeItemsToBill::logCustomerIdError
                        )
        );
    }

    private void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    private static void logCustomerIdError(Throwable throwable) {
        Log.e(TAG, "getCustomerId: error", throwable);
    }

    /**
     * Looks up the walk-in customer's id with an empty name and "W". The result goes straight into
     * Observable.just, so the query must return a non-null id, because RxJava 3 rejects null
     * there.
     */
    private void loadWalkInCustomerId() {
        disposables.add(
                Observable.just(billDb.helper.getCustomerUuid("", "W"))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::setWalkInCustomerId,
                                AddBarcodeItemsToBill::logWalkInCustomerIdError
                        )
        );
    }

    private void setWalkInCustomerId(String customerId) {
        this.customerId = customerId;
    }

    private static void logWalkInCustomerIdError(Throwable throwable) {
        Log.e(TAG, "getWalkInCustomerId: error", throwable);
    }

    /**
     * Reads the stock row for the item id and barcode and shows its remaining quantity.
     * subscribeOn moves the emission to the io scheduler, so readStockQuantity runs on a
     * background thread and writes remainingStock and rateLabelValue from there. Only
     * showStockQuantity runs on the main thread.
     */
    private void loadStockQuantity(String stockItemId, String barcode) {
        disposables.add(
                Observable.just(Optional.ofNullable(billDb.helper.getStockCursor(stockItemId, barcode)))
                        .subscribeOn(Schedulers.io())
                        .filter(Optional::isPresent)
                        .map(Optional::get)
                        .map(this::readStockQuantity)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::showStockQuantity,
                                AddBarcodeItemsToBill::logStockError
                        )
        );
    }

    /**
     * Only the first row counts. REMAINING_STOCK must be whole-number text; otherwise
     * Integer.parseInt throws and the chain reports the error to logStockError. With no row, 0 is
     * returned, and remainingStock and rateLabelValue keep the previous item's values.
     */
    private Integer readStockQuantity(Cursor cursor) {
        int balance = 0;
        if (cursor.moveToFirst()) {
            remainingStock = cursor.getString(cursor.getColumnIndex("REMAINING_STOCK"));
            rateLabelValue = cursor.getString(cursor.getColumnIndex("OPEN_STOCK"));
            balance = Integer.parseInt(remainingStock);
        }
        cursor.close();
        return balance;
    }

    /**
     * stockQtyText feeds the stock check in onClick, so on a non-POS bill a quantity cannot be
     * submitted until this has run.
     */
    private void showStockQuantity(Integer balance) {
        stockQtyText.setText(String.valueOf(balance));
    }

    private static void logStockError(Throwable throwable) {
        Log.e(TAG, "gettingItemQtyFromStockTable: error: ", throwable);
    }

    /**
     * Captures the barcode text once, so the stock query that follows uses the same code even if
     * the field changes meanwhile. As in loadStockQuantity, the row is read on the io scheduler.
     */
    private void loadItemFromBarcode() {
        String event = itemBarcodeInput.getText().toString();
        disposables.add(
                Observable.just(Optional.ofNullable(billDb.queryStockByBarcode(event)))
                        .subscribeOn(Schedulers.io())
                        .filter(Optional::isPresent)
                        .map(Optional::get)
                        .map(this::readItemDetails)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((item) -> showItemDetails(event, item))
        );
    }

    /**
     * On the io thread, copies the first matching stock row into itemName, itemId, itemUnit and
     * itemUnitId. It returns the ITEM_UNIT, ITEM_TAX and ID columns, in that order, for display.
     * With no row the array holds three nulls and the fields keep their old values.
     */
    private String[] readItemDetails(Cursor cursor) {
        String[] balance = new String[3];
        if (cursor.moveToFirst()) {
            String unit = cursor.getString(cursor.getColumnIndex("NAME"));
            String id = cursor.getString(cursor.getColumnIndex("ID"));
            String tax = cursor.getString(cursor.getColumnIndex("ITEM_UNIT"));
            String units = cursor.getString(cursor.getColumnIndex("ITEM_UNIT_ID"));
            String percetange = cursor.getString(cursor.getColumnIndex("ITEM_TAX"));
            itemName = unit;
            itemId = id;
            itemUnit = tax;
            itemUnitId = units;
            balance[0] = tax;
            balance[1] = percetange;
            balance[2] = id;
        }
        cursor.close();
        return balance;
    }

    /**
     * Shows the unit and tax, then starts the stock query with the item id from that lookup, so
     * the stock read always follows the item read. itemUnit was written by readItemDetails before
     * this runs.
     */
    private void showItemDetails(String barcode, String[] balance) {
        unitText.setText(balance[0]);
        taxText.setText(balance[1]);
        loadStockQuantity(balance[2], barcode);
        arabicItemUnitQtyLabel.setText(itemUnit);
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The name is stored before the bill update, so the header can show it once
     * updateWalkInBillUuid reports back.
     */
    private void onWalkInCreated(String walkInName, String walkInId) {
        this.walkInName = walkInName;
        updateWalkInBillUuid(AppConstants.currentBillNo, walkInId);
    }

    private static void logWalkInError(Throwable throwable) {
        Log.e(TAG, "addNewWalkIn: error: ", throwable);
    }

    /**
     * Points the bill numbered billNo at the walk-in customer id. As in the other chains, the
     * update itself runs on the calling thread; only its Boolean result goes through the
     * schedulers.
     */
    private void updateWalkInBillUuid(String billNo, String walkInId) {
        disposables.add(
                Observable.just(
                                billDb.updateBillCustomer(billNo, walkInId)
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::onWalkInBillUuidUpdated,
                                AddBarcodeItemsToBill::logWalkInBillUuidError
                        )
        );
    }

    /**
     * The parameter hides the walkInUpdateCount field. It is the update's result and is only
     * logged; the header is set whatever it says.
     */
    private void onWalkInBillUuidUpdated(Boolean walkInUpdateCount) {
        Log.d(TAG, "updateWalkInBillUUID: status: " + walkInUpdateCount);
        shopNameText.setText(walkInName);
    }

    private static void logWalkInBillUuidError(Throwable throwable) {
        Log.e(TAG, "updateWalkInBillUUID: error: ", throwable);
    }

    /**
     * Sets the name and the header whatever the Boolean result reports.
     */
    private void onWalkInNameUpdated(String newName, Boolean updatedRows) {
        Log.d(TAG, "updateWalkInName: success");
        walkInName = newName;
        shopNameText.setText(walkInName);
    }

    private static void logWalkInNameError(Throwable throwable) {
        Log.e(TAG, "updateWalkInName: error: ", throwable);
    }

    /**
     * Called from ItemCodesTask's background thread. itemCodes is read later by the membership
     * checks in onClick and by the barcode watcher.
     */
    private String[] loadItemCodes() {
        itemCodes = billDb.getBarcodes();
        return itemCodes;
    }

    /**
     * Starts three lookups for a chosen barcode, with no order among them. ItemLookupTask fills
     * itemDetails and the rate box; OldRateTask fills newRateInput and oldRate, and runs only when
     * ENABLE_OLD_RATE is set; loadItemFromBarcode fills unit, tax and stock. Only ItemLookupTask
     * receives the argument. The other two read itemBarcodeInput, so the field must already hold
     * this code, as it does after a scan or an autocomplete pick.
     */
    private void loadItemByBarcode(String barcode) {
        new ItemLookupTask(this)
                .execute(barcode);

        if (prefs.getBoolean("ENABLE_OLD_RATE", false)) {
            new OldRateTask(this)
                    .execute(shopNameKey);
        }

        loadItemFromBarcode();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * parseActivityResult returns null for request codes the scanner did not issue, and those
     * results go to the superclass. Null contents mean the scan was cancelled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null) {
            // handle scan result
            if (scanResult.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                String content = scanResult.getContents();
                Snackbar.make(findViewById(R.id.root_view), "Scanned: " + content, Snackbar.LENGTH_SHORT).show();
                // Only a barcode known to the database is loaded. The text is set first because
                // two of the lookups read the field rather than the argument. The barcode watcher
                // also clears its error, because the code is in itemCodes.
                if (isKnownItem(content)) {
                    itemBarcodeInput.setSelected(true);
                    itemBarcodeInput.setText(content);
                    loadItemByBarcode(content);
                    showKeyboard(qtyInput);
                } else {
                    Snackbar.make(findViewById(R.id.root_view), "Item doesn't exist with scanned barcode", Snackbar.LENGTH_SHORT).show();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back never leaves directly. It always asks whether to cancel the bill, and only a confirmed
     * cancel deletes the bill and finishes.
     */
    @Override
    public void onBackPressed() {

        showCancelBillDialog();

    }

    /**
     * Builds a yes/no dialog whose texts follow the LANGUAGE preference; with neither ENGLISH nor
     * ARABIC the layout's own texts stay. Yes deletes the bill through onCancelBillConfirmed; No
     * only dismisses.
     */
    private void showCancelBillDialog() {
        // custom dialog
        View promptView = LayoutInflater.from(this).inflate(R.layout.cancel_bill, null);
        TextView billNoCancel_heading = promptView.findViewById(R.id.txtHeading);

        Button billNoCancel_yes = promptView.findViewById(R.id.BtYes);
        Button billNoCancel_cancel = promptView.findViewById(R.id.btNo);

        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            billNoCancel_heading.setText(R.string.DoYouWantToCancelBill_E);
            billNoCancel_yes.setText(R.string.YesE);
            billNoCancel_cancel.setText(R.string.NoE);

        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            billNoCancel_heading.setText(R.string.DoYouWantToCancelBill_A);
            billNoCancel_yes.setText(R.string.YesA);
            billNoCancel_cancel.setText(R.string.NoA);

        }
        AlertDialog.Builder cancelDialogBuilder = new AlertDialog.Builder(this);
        AlertDialog marketDilaog = cancelDialogBuilder.create();
        cancelDialogBuilder.setView(promptView);
        // The view is attached to the dialog object itself, which is the one shown.
        marketDilaog.setView(promptView);
        billNoCancel_yes.setOnClickListener(v -> onCancelBillConfirmed(marketDilaog, v));
        billNoCancel_cancel.setOnClickListener(v -> onCancelDismissed(marketDilaog, v));
        marketDilaog.show();
    }

    /**
     * Handles submit and finish. Submit checks the fields in a fixed order and stops at the first
     * failure, putting the error on that field.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.submit) {

            // The trimmed quantity is used for the empty and zero checks.
            String qty_value = qtyInput.getText().toString().trim();

            if (spotBillCheck.isChecked()) {

                Log.d(TAG, "onClick: submit spot entry checked");
                //check item name is empty or not
                if (otherNameInput.getText().toString().isEmpty()) {
                    // A spot line needs a name. When the name is empty, the finish button is also
                    // hidden, in either language.
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        otherNameInput.setError("Enter Item Name");
                        finishButton.setVisibility(View.GONE);
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        otherNameInput.setError(getString(R.string.Selectitemfromlist_A));
                        finishButton.setVisibility(View.GONE);
                    }

                } else if (qtyInput.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        qtyInput.setError(getString(R.string.EnterQuantity_E));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        qtyInput.setError(getString(R.string.EnterQuantity_A));
                    }

                } else if (Float.parseFloat(qty_value) == 0) {
                    // Any text that parses to zero, such as "0", "0.0" or "00", counts as no
                    // quantity.
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        qtyInput.setError(getString(R.string.EnterQuantity_E));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        qtyInput.setError(getString(R.string.EnterQuantity_A));
                    }
                } //check whether rate is empty or not
                else if (otherRateInput.getText().toString().equals("0") || otherRateInput.getText().toString().isEmpty()) {
                    // Only empty text or the exact text "0" is rejected here; a rate such as "0.0"
                    // reaches the calculation.
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        otherRateInput.setError(getString(R.string.EnterRate_E));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        otherRateInput.setError(getString(R.string.EnterRate_A));
                    }
                } //check whether the item is already exists in bill or not
                else {

                    // Spot lines are matched by name within the bill, so the same free name cannot
                    // be added twice.
                    Cursor itemCursor = billDb.queryBillItems(
                            DatabaseManager.lastBillNo, otherNameInput.getText().toString());
                    int duplicateCount = itemCursor.getCount();
                    itemCursor.close();
                    if (duplicateCount > 0) {
                        ToastCompat.makeText(this, "No Duplicate Value is Allowed", Toast.LENGTH_SHORT).show();
                    } else {
                        // Recomputes with the typed spot rate, so totalText and taxRateText
                        // describe this line whatever the watchers computed last. With spinner
                        // slab 15, quantity 2 and rate 50 under exclusive tax, lineTotal is 115
                        // and taxRateText is "15.00".
                        calculateTotalsFromRate(otherRateInput.getText().toString());
                        // Spot lines are stored under the unit id of the unit named pc.
                        String zerosstock = billDb.helper.getUnitIdByName("pc");
                        // Both tax parts are half the formatted tax amount, e.g. "15.00" gives 7.5
                        // each.
                        float taxEqual = (Float.parseFloat(taxRateText));
                        taxEqual = taxEqual / 2;
                        float taxPer = (Float.parseFloat(taxRateText));
                        taxPer = taxPer / 2;

                        // A spot line is keyed by its free name. taxRateText carries the tax
                        // amount, and selectedTaxRate carries the slab.
                        lastInsertResult = (billDb.insertBillItemWithTax(DatabaseManager.lastBillNo,
                                otherNameInput.getText().toString(), qtyInput.getText().toString(),
                                otherRateInput.getText().toString(), totalText, taxRateText,
                                "", unitMode, "",
                                "false", selectedTaxRate, zerosstock, String.valueOf(taxEqual), String.valueOf(taxPer)));

                        qtyInput.setText("");
                        otherRateInput.setText("");
                        newRateInput.setText("");
                        totalAmountView.setText("");
                        newTotalView.setText("");
                        finishButton.setEnabled(true);
                        finishButton.setVisibility(View.VISIBLE);
                        oldRateCheck.setChecked(false);
                        cancelButton.setEnabled(true);
                        otherNameInput.requestFocus();
                        otherNameInput.setText("");
                        newRateInput.setError(null);
                        rateInput.setError(null);
                        stockQtyText.setText("");
                        // Restores the edit-rate box to the ENABLE_EDIT_RATE preference, as
                        // onCreate does.
                        if (prefs.getBoolean("ENABLE_EDIT_RATE", false)) {
                            editRateCheck.setVisibility(View.VISIBLE);
                            editRateCheck.setChecked(true);
                            editRateCheck.setEnabled(false);
                            rateInput.setEnabled(true);
                        } else {
                            editRateCheck.setVisibility(View.GONE);
                            editRateCheck.setChecked(false);
                            rateInput.setEnabled(false);
                        }
                        Log.d(TAG, "onClick: getItemsToDisplay: billNum: " + DatabaseManager.lastBillNo);
                        // refreshBillItems closes this cursor and queries again, as it does after
                        // a catalogue insert.
                        billItemsCursor = billDb.reportStore.getBillItemsCursor(DatabaseManager.lastBillNo);
                        refreshBillItems();
                    }

                }
            } else {
                Log.d(TAG, "onClick: submit spot entry unChecked");

                // Catalogue path checks, in order: the barcode must be present and in itemCodes;
                // the quantity must be non-zero and, unless POS is enabled, within stock; the
                // applicable rate must not be "0".
                if (itemBarcodeInput.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        itemBarcodeInput.setError(getString(R.string.Selectitemfromlist_E));
                        finishButton.setVisibility(View.INVISIBLE);
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        itemBarcodeInput.setError(getString(R.string.Selectitemfromlist_A));
                        finishButton.setVisibility(View.INVISIBLE);
                    }
                } else if (!Arrays.asList(itemCodes).contains(itemBarcodeInput.getText().toString())) {
                    // itemCodes comes from ItemCodesTask, so this membership check needs that task
                    // to have finished.
                    itemBarcodeInput.setError("invalid");

                } else if (qty_value.isEmpty()) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        qtyInput.setError(getString(R.string.EnterQuantity_E));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        qtyInput.setError(getString(R.string.EnterQuantity_A));
                    }
                } else if (Float.parseFloat(qty_value) == 0) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        qtyInput.setError(getString(R.string.EnterQuantity_E));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        qtyInput.setError(getString(R.string.EnterQuantity_A));
                    }
                } else {
                    // Both fields must hold whole numbers for Integer.parseInt. POS-enabled bills
                    // skip this stock comparison; otherwise an empty stock field (no stock row, or
                    // not loaded yet) refuses the line.
                    if (!prefs.getString(AppConstants.posEnabledKey, "").equals("1")
                            && (stockQtyText.getText().toString().isEmpty() || Integer.parseInt(qtyInput.getText().toString()) > Integer.parseInt(stockQtyText.getText().toString()))) {
                        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                            qtyInput.setError("plz enter less than stock qty");
                        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                            qtyInput.setError(getString(R.string.EnterQuantity_A));
                        }
                        // Returning leaves the form as it is, so the quantity can be corrected.
                        return;
                    }
                    // With the old rate ticked, the rate checked is the one in newRateInput. It
                    // holds "0" when OldRateTask found no earlier sale, and that blocks the line
                    // while the value stays.
                    if (oldRateCheck.isChecked()) {
                        if (!newRateInput.getText().toString().equals("0")) {
                            saveItemToBill(unitText.getText().toString(), qtyInput.getText().toString(), rateType, unitMode);
                        } else if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                            newRateInput.setError(getString(R.string.EnterRate_E));
                        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                            newRateInput.setError(getString(R.string.EnterRate_A));
                        }
                    } else if (!rateInput.getText().toString().equals("0")) {
                        saveItemToBill(unitText.getText().toString(), qtyInput.getText().toString(), rateType, unitMode);
                    } else if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        rateInput.setError(getString(R.string.EnterRate_E));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        rateInput.setError(getString(R.string.EnterRate_A));
                    }
                }

            }

        }
        // A separate check rather than an else branch, so it is tested on every click. It marks
        // the bill finished, sets AppConstants.currentBillNo back to the number seen at creation
        // and opens the print screen with the customer and mode extras. This activity is not
        // finished and stays below the print screen.
        if (view == finishButton) {
            billDb.finishBill(DatabaseManager.lastBillNo);

            // The print screen receives the spot box's state as "yes" or "no".
            String sb = "";
            if (spotBillCheck.isChecked()) sb = "yes";
            else sb = "no";
            Intent intent = new Intent(this, PrintBarcodeBillActivity.class);
            AppConstants.currentBillNo = savedBillNum;

            intent.putExtra(getString(R.string.BILL_NUM), "add");
            intent.putExtra(posExtraKey, posValue);
            intent.putExtra(getString(R.string.SPOT_BILL), sb);
            intent.putExtra("customer_type", customerType);
            intent.putExtra("mobile_num", mobileNumber);
            intent.putExtra("customer_uuid", customerId);
            intent.putExtra("bill_type", billType);
            intent.putExtra("bill_mode", "add");

            startActivity(intent);

        }

    }

    private static void onCancelDismissed(AlertDialog marketDilaog, View v) {
        marketDilaog.dismiss();
    }

    /**
     * Order matters here. The database and preferences open before any view reads them, and the
     * intent extras are read before the customer lookup that uses walkInName and billType. The
     * barcode list then loads in the background while the screen is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: enter");
        setContentView(R.layout.activity_add_barcode_items);

        billDb = new DatabaseManager(this);
        billDb.open();

        // Preferences are read through an encrypted store. Every flag below (language, tax type,
        // edit rate, old rate, POS) comes from it.
        prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
        prefsEditor = prefs.edit();
        prefsEditor.apply();
        // A missing TAX_TYPE means exclusive tax, where tax is added on top of the rate.
        taxType = prefs.getString("TAX_TYPE", "EXCLUSIVE_TAX");
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        taxSpinner = findViewById(R.id.sptax);
        otherTaxLayout = findViewById(R.id.llotherTax);
        stockQtyLayout = findViewById(R.id.llStockQty);
        scanButton = findViewById(R.id.scan_btn);
        costCode = findViewById(R.id.cost_code);
        costCodeLayout = findViewById(R.id.cost_code_layout);
        billAdapter = new SalesBillAdapter(this);

        // The scanner's result comes back through onActivityResult.
        IntentIntegrator scanner = new IntentIntegrator(this);
        scanner.setBeepEnabled(false);
        scanButton.setOnClickListener(view -> onScanClicked(scanner, view));

        taxRateOptions = new ArrayList<String>();
        itemCodeAdapter =
                new ArrayAdapter<String>(this, R.layout.item);

        // A one-element array lets the anonymous listener flip captured state. The first press
        // hides the rate card and labels the button Hide; the next press shows the card and labels
        // it Show All.
        final boolean[] flag = {false};
        rateCard = findViewById(R.id.cardSelectRate);
        Button hide_rate = findViewById(R.id.hide_rate);
        hide_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!flag[0]) {
                    flag[0] = true;
                    rateCard.setVisibility(View.GONE);
                    hide_rate.setText("Hide");
                } else {
                    flag[0] = false;
                    rateCard.setVisibility(View.VISIBLE);
                    hide_rate.setText("Show All");
                }
            }
        });

        // The spinner lists the tax values stored in the database. The chosen one becomes
        // selectedTaxRate for spot lines.
        taxSpinnerOptions = billDb.getTaxValues();

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>
                (this,
                        android.R.layout.simple_spinner_dropdown_item,
                        taxSpinnerOptions);

        taxSpinner.setAdapter(arrayAdapter);

        taxRateOptions.add("15");
        taxRateOptions.add("5");
        taxRateOptions.add("10");
        taxRateOptions.add("18");
        taxRateOptions.add("28");

        taxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Stores the chosen entry as text; it is read only when a spot line is calculated
                // or inserted.
                selectedTaxRate = adapterView.getItemAtPosition(i).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spotBillCheck = findViewById(R.id.checkbox_bill);
        otherNameLayout = findViewById(R.id.ll_other);
        otherRateLayout = findViewById(R.id.ll_otherrate);
        otherRateInput = findViewById(R.id.other_rate);
        firstLayout = findViewById(R.id.first);
        otherNameInput = findViewById(R.id.other_name);

        editNameButton = findViewById(R.id.edit_btn);
        saveNameButton = findViewById(R.id.save_name_btn);
        nameInputLayout = findViewById(R.id.name_input_layout);
        nameInputField = findViewById(R.id.name_input_field);

        // Kept so that finishing can set AppConstants.currentBillNo back to the number this screen
        // started with.
        savedBillNum = AppConstants.currentBillNo;

        Bundle extras = getIntent().getExtras();
        // Each extra is read only when present. Absent ones leave the field defaults: empty
        // strings for the name, mobile number and customer type, and null for posValue and
        // billType.
        if (getIntent().hasExtra(shopNameKey)) {
            walkInName = extras.getString(shopNameKey);
        }

        if (getIntent().hasExtra(posExtraKey)) {
            posValue = extras.getString(posExtraKey);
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

        billItems = new ArrayList<>();

        itemDetails = new String[5];
        selectedItemRow = new String[10];

        shopTitleLabel = findViewById(R.id.textShop);
        shopNameText = findViewById(R.id.text_Shop);
        shopNameText.setText(walkInName);

        // POS bills start with the walk-in customer's id and allow renaming. Other bills look the
        // customer up by the name shown.
        if (billType.equals("pos")) {
            editNameButton.setVisibility(View.VISIBLE);
            loadWalkInCustomerId();
        } else {
            loadCustomerId(walkInName);
        }

        unitRadio = findViewById(R.id.radioUnit);
        packRadio = findViewById(R.id.radioPack);
        unitPackGroup = findViewById(R.id.radioGUnitPack);
        // The unit/pack choice stays hidden, and every line is stored with unitMode.
        unitPackGroup.setVisibility(View.GONE);

        unitText = findViewById(R.id.tvUnit);
        unitIdText = findViewById(R.id.tvUnitId);
        packText = findViewById(R.id.tvPack);
        stockQtyText = findViewById(R.id.tvStockQty);
        packQtyText = findViewById(R.id.tvPackQty);
        arabicItemUnitQtyLabel = findViewById(R.id.tvUnitQty);
        taxText = findViewById(R.id.tvTax);
        qtyInput = findViewById(R.id.qty);
        rateInput = findViewById(R.id.rate);
        // Rate boxes start read-only. The edit-rate settings below decide whether rateInput
        // becomes editable.
        rateInput.setEnabled(false);
        newRateInput = findViewById(R.id.rate_new);
        newRateInput.setEnabled(false);
        totalAmountView = findViewById(R.id.total_new);
        newTotalView = findViewById(R.id.total_new_New);
        totalAmountCaption = findViewById(R.id.total_amount);
        netAmountLabel = findViewById(R.id.net_amount);
        vatAmountText = findViewById(R.id.vat_amount);
        oldRateCheck = findViewById(R.id.checkButton);
        oldRateCheck.setOnCheckedChangeListener((compoundButton, b) ->
                onOldRateToggled(compoundButton, b));
        editRateCheck = findViewById(R.id.checkbox);
        // The ENABLE_EDIT_RATE block further down sets the box and the field again, so its result
        // is the one that holds.
        if (prefs.getString("checkeditrate", "").equals("1")) {
            editRateCheck.setChecked(true);
            rateInput.setEnabled(true);
        } else {
            editRateCheck.setChecked(false);
            rateInput.setEnabled(false);
        }
        newRateCheck = findViewById(R.id.checkbox_new);
        newRateCheck.setVisibility(View.GONE);
        customerNameText = findViewById(R.id.customer_name);
        gstNoText = findViewById(R.id.gst_no);
        billNoText = findViewById(R.id.bill_no);
        dateText = findViewById(R.id.date);
        unitNameText = findViewById(R.id.txt_UnitName);
        taxNameText = findViewById(R.id.txt_TaxName);
        taxNameText.setVisibility(View.GONE);
        packageQtyText = findViewById(R.id.txt_PackageQty);
        stockQtyTextLabel = findViewById(R.id.txt_StockQty);
        rateText = findViewById(R.id.txtRate);
        totalBillText = findViewById(R.id.txtTotal);
        totalBillTextNew = findViewById(R.id.txtTotal_new);
        newRateLayout = findViewById(R.id.llRate_new);
        newRateLayout.setVisibility(View.GONE);
        oldRateLabel = findViewById(R.id.txtRate_new);
        rateLayout = findViewById(R.id.llRate);
        rateLayout.setVisibility(View.VISIBLE);
        oldRateLayout = findViewById(R.id.llRate_New);
        oldRateLayout.setVisibility(View.VISIBLE);

        englishHeader = findViewById(R.id.header);
        arabicHeader = findViewById(R.id.header1);
        arabicItemList = findViewById(R.id.list_a);
        englishItemList = findViewById(R.id.list_e);

        // With ENABLE_EDIT_RATE, the box is shown ticked but locked, and rateInput stays editable
        // for every line. Without it, the box is hidden and the item's default rate is used.
        if (prefs.getBoolean("ENABLE_EDIT_RATE", false)) {
            editRateCheck.setVisibility(View.VISIBLE);
            editRateCheck.setChecked(true);
            editRateCheck.setEnabled(false);
            rateInput.setEnabled(true);
        } else {
            editRateCheck.setVisibility(View.GONE);
            editRateCheck.setChecked(false);
            rateInput.setEnabled(false);
        }

        // With ENABLE_OLD_RATE off, the old-rate row and box are hidden. With it on, they are
        // shown unless the customer name is exactly Walkin, in which case they keep their earlier
        // state.
        if (prefs.getBoolean("ENABLE_OLD_RATE", false)) {
            if (!walkInName.equals("Walkin")) {
                oldRateLayout.setVisibility(View.VISIBLE);
                oldRateCheck.setVisibility(View.VISIBLE);
            }
        } else {
            oldRateLayout.setVisibility(View.GONE);
            oldRateCheck.setVisibility(View.GONE);
        }

        itemBarcodeInput =
                findViewById(R.id.item_barcodes);
        selectedItemName = findViewById(R.id.selected_item_name);

        spotBillCheck.setOnClickListener(this::onSpotBillToggled);

        // Loading item barcodes into the AutoCompleteTextView
        new ItemCodesTask(this)
                .execute();

        // Flags any non-empty text that is not a complete known barcode, so partial input shows
        // the error until the code is complete.
        itemBarcodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // itemCodes is filled by ItemCodesTask. Until that task has finished, no edit of
                // this field is flagged.
                if (itemBarcodeInput.getText().toString().isEmpty() || itemCodes == null || Arrays.asList(itemCodes).contains(itemBarcodeInput.getText().toString())) {
                    itemBarcodeInput.setError(null);
                } else {
                    itemBarcodeInput.setError("invalid");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Enter or the IME Done action presses submit. Returning false leaves the event
        // unconsumed, so the keyboard's default handling still follows.
        qtyInput.setOnEditorActionListener((v, actionId, event) -> {
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                submitButton.performClick();

            }
            return false;
        });

        rateInput.setOnEditorActionListener((v, actionId, event) -> {
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                submitButton.performClick();

            }
            return false;
        });

        otherRateInput.setOnEditorActionListener((v, actionId, event) -> {
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                submitButton.performClick();

            }
            return false;
        });
        // Recomputes a spot line's total, using the spinner slab, while the spot rate is typed.
        // The result stays in totalText and is not shown in any view. A name shorter than two
        // characters disables submit instead.
        otherRateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d("ONTEXT", "YES");
                if (otherNameInput.getText().toString().length() < 2) {

                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        otherNameInput.setError("Enter Item Name");
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        otherNameInput.setError(getString(R.string.Selectitemfromlist__A));
                    }
                    submitButton.setEnabled(false);

                } else {
                    // With no quantity yet nothing is computed; the log call only records that.
                    if (qtyInput.getText().toString().equals("")) {
                        Log.d(getString(R.string.DDD_E), getString(R.string.DDD_E));
                    } else {
                        float qty = Float.parseFloat(qtyInput.getText().toString());
                        submitButton.setEnabled(true);
                        submitButton.setVisibility(View.VISIBLE);
                        if (otherRateInput.getText().toString().isEmpty()) {
                            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                otherNameInput.setError(getString(R.string.EnterRate_E));
                            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                otherNameInput.setError(getString(R.string.EnterRate_A));
                            } else return;
                            // With a language other than ENGLISH or ARABIC, the branch above
                            // returns before this clearing.
                            newTotalView.setText("");
                        } else if (otherRateInput.getText().toString().equals("0")) {
                            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                otherRateInput.setError(getString(R.string.EnterRate_E));
                            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                otherRateInput.setError(getString(R.string.EnterRate_A));
                            } else return;
                            newTotalView.setText("");

                        } else {
                            unitRate = Double.parseDouble(otherRateInput.getText().toString());
                            lineTotal = unitRate * qty;
                            taxRateText = selectedTaxRate;
                            double taxSlab = Double.parseDouble(taxRateText);
                            if (taxType.equals("INCLUSIVE_TAX")) {
                                taxAmount = lineTotal - lineTotal * (100 / (100 + taxSlab));
                            } else {
                                taxAmount = ((lineTotal * taxSlab) / 100);
                            }

                            DecimalFormat df = new DecimalFormat("#.00");
                            df.setRoundingMode(RoundingMode.CEILING);
                            taxRateText = String.valueOf(df.format(taxAmount));

                            if (taxType.equals("EXCLUSIVE_TAX")) {
                                lineTotal = lineTotal + Double.parseDouble(taxRateText);
                            }
                            totalText = String.format(getString(R.string.float2), lineTotal);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Recomputes the total at the old rate into newTotalView whenever newRateInput changes,
        // including when OldRateTask fills it. The barcode must be at least two characters long
        // and a quantity must be typed first.
        newRateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d("ONTEXT", "YES");
                // As in the quantity watcher, a barcode shorter than two characters counts as no
                // item and disables submit.
                if (itemBarcodeInput.getText().toString().length() < 2) {

                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        itemBarcodeInput.setError(getString(R.string.Selectitemfromlist__E));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        itemBarcodeInput.setError(getString(R.string.Selectitemfromlist__A));
                    }
                    submitButton.setEnabled(false);

                } else {
                    if (qtyInput.getText().toString().equals("")) {
                        Log.d(getString(R.string.DDD_E), getString(R.string.DDD_E));
                    } else {
                        float qty = Float.parseFloat(qtyInput.getText().toString());
                        submitButton.setEnabled(true);
                        submitButton.setVisibility(View.VISIBLE);
                        if (newRateInput.getText().toString().isEmpty()) {
                            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                newRateInput.setError(getString(R.string.EnterRate_E));
                            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                newRateInput.setError(getString(R.string.EnterRate_A));
                            } else return;
                            newTotalView.setText("");
                        } else if (newRateInput.getText().toString().equals("0")) {
                            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                newRateInput.setError(getString(R.string.EnterRate_E));
                            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                newRateInput.setError(getString(R.string.EnterRate_A));
                            } else return;
                            newTotalView.setText("");

                        } else {
                            unitRate = Double.parseDouble(newRateInput.getText().toString());
                            lineTotal = unitRate * qty;
                            // The slab comes from the looked-up item, so ItemLookupTask must have
                            // finished.
                            taxRateText = itemDetails[3];
                            double taxSlab = Double.parseDouble(taxRateText);
                            if (taxType.equals("INCLUSIVE_TAX")) {
                                taxAmount = lineTotal - lineTotal * (100 / (100 + taxSlab));
                            } else {
                                taxAmount = ((lineTotal * taxSlab) / 100);
                            }

                            DecimalFormat df = new DecimalFormat("#.00");
                            df.setRoundingMode(RoundingMode.CEILING);
                            taxRateText = String.valueOf(df.format(taxAmount));

                            if (taxType.equals("EXCLUSIVE_TAX")) {
                                lineTotal = lineTotal + Double.parseDouble(taxRateText);
                            }
                            totalText = String.format(getString(R.string.float2), lineTotal);

                            newTotalView.setText(totalText);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Recomputes the total at the item's own rate into totalAmountView whenever rateInput
        // changes, including when ItemLookupTask writes the default rate or onEditRateToggled
        // restores it. Nothing is computed until a quantity has been typed.
        rateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (itemBarcodeInput.getText().toString().length() < 2) {

                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        itemBarcodeInput.setError(getString(R.string.Selectitemfromlist__E));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        itemBarcodeInput.setError(getString(R.string.Selectitemfromlist__A));
                    }
                    submitButton.setEnabled(false);

                } else {
                    if (qtyInput.getText().toString().equals("")) {
                        Log.d(getString(R.string.DDD_E), getString(R.string.DDD_E));
                    } else {
                        float qty = Float.parseFloat(qtyInput.getText().toString());
                        submitButton.setEnabled(true);
                        submitButton.setVisibility(View.VISIBLE);
                        // An empty rate or "0" sets the rate error and leaves the shown total as
                        // it was.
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
                            unitRate = Double.parseDouble(rateInput.getText().toString());
                            lineTotal = unitRate * qty;
                            taxRateText = itemDetails[3];
                            double taxSlab = Double.parseDouble(taxRateText);
                            if (taxType.equals("INCLUSIVE_TAX")) {
                                taxAmount = lineTotal - lineTotal * (100 / (100 + taxSlab));
                            } else {
                                taxAmount = ((lineTotal * taxSlab) / 100);
                            }

                            DecimalFormat df = new DecimalFormat("#.00");
                            df.setRoundingMode(RoundingMode.CEILING);
                            taxRateText = df.format(taxAmount);

                            if (taxType.equals("EXCLUSIVE_TAX")) {
                                lineTotal = lineTotal + Double.parseDouble(taxRateText);
                            }
                            totalText = String.format(getString(R.string.float2), lineTotal);

                            totalAmountView.setText(totalText);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        totalAmountView = findViewById(R.id.total_new);
        // submitButton is found only here, after the watchers and editor listeners above that use
        // it are attached. They use it only when text changes, and nothing above changes their
        // text.
        submitButton = findViewById(R.id.submit);
        finishButton = findViewById(R.id.finish);
        cancelButton = findViewById(R.id.cancel);
        submitButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        // Finish stays hidden until a line is added; saveItemToBill and the spot insert show it.
        finishButton.setVisibility(View.INVISIBLE);
        cancelButton.setOnClickListener(this);

        // Setting the value of labels on create
        itemIdLabel = findViewById(R.id.item_ID);
        arabicItemId = findViewById(R.id.item_ID1);
        itemNameLabel = findViewById(R.id.item_name);
        arabicItemIdLabel = findViewById(R.id.item_name1);
        itemRateLabel = findViewById(R.id.item_rate);
        arabicItemRateLabel = findViewById(R.id.item_rate1);
        itemQtyLabel = findViewById(R.id.item_qty);
        arabicItemQtyLabel = findViewById(R.id.item_qty1);
        totalLabel = findViewById(R.id.total);
        arabicTotalLabel = findViewById(R.id.total1);
        vatLabel = findViewById(R.id.vat_text);
        netAmountText = findViewById(R.id.txt_NetAmount);
        totalAmountText = findViewById(R.id.txt_TotalAmount);

        // Labels follow the LANGUAGE preference; with any other value the layout's own texts
        // remain.
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            englishHeader.setVisibility(View.VISIBLE);
            arabicHeader.setVisibility(View.GONE);
            englishItemList.setVisibility(View.VISIBLE);
            arabicItemList.setVisibility(View.GONE);
            shopTitleLabel.setText(R.string.shop_name);
            unitNameText.setText(R.string.unit);
            taxNameText.setText(R.string.tax);
            packageQtyText.setText(R.string.package_qty);
            stockQtyTextLabel.setText(R.string.stock_qty);
            qtyInput.setHint(R.string.quantity);
            rateText.setText(R.string.rate);
            totalBillText.setText(R.string.total_bill);
            totalBillTextNew.setText(R.string.total_bill);
            itemIdLabel.setText(R.string.id);
            itemNameLabel.setText(R.string.item);
            itemRateLabel.setText("Rate");
            itemQtyLabel.setText(R.string.qty);
            totalLabel.setText(R.string.total);
            vatLabel.setText(R.string.tax_label);
            netAmountText.setText(R.string.englishnetamount);
            totalAmountText.setText("Taxable:");
            cancelButton.setText(R.string.cancel);
            finishButton.setText(R.string.finish);
            submitButton.setText(R.string.add_item2);
            oldRateLabel.setText("Old Rate:");

        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            arabicHeader.setVisibility(View.VISIBLE);
            englishHeader.setVisibility(View.GONE);
            englishItemList.setVisibility(View.GONE);
            arabicItemList.setVisibility(View.VISIBLE);
            shopTitleLabel.setText(R.string.s_name);
            itemBarcodeInput.setHint(R.string.i_name);
            unitNameText.setText(R.string.u_name_arabic);
            taxNameText.setText(R.string.tax_arabic);
            packageQtyText.setText(R.string.package_qty_arabic);
            stockQtyTextLabel.setText(R.string.stock_qty_arabic);
            qtyInput.setHint(R.string.qty_arabic);
            netAmountText.setText(R.string.arabicnetamount);
            rateText.setText(R.string.rate_arabic);
            totalBillText.setText(R.string.total_arabic);
            totalBillTextNew.setText(R.string.total_arabic);
            arabicItemId.setText(R.string.item_id_arabic);
            arabicItemIdLabel.setText(R.string.item_name_arabic);
            arabicItemRateLabel.setText(R.string.item_rate_arabic);
            arabicItemQtyLabel.setText(R.string.item_qty_arabic);
            arabicTotalLabel.setText(R.string.rate_arabic);
            vatLabel.setText(R.string.vat_arabic);
            totalAmountText.setText(R.string.total_amount_arabic);
            cancelButton.setText(R.string.cancel_arabic);
            finishButton.setText(R.string.finish_arabic);
            submitButton.setText(R.string.sbmit_arabic);
            oldRateLabel.setText("معدل القديم");

        }

        // A pick from the autocomplete list loads the chosen barcode.
        itemBarcodeInput.setOnItemClickListener((adapterView, view1, i, l) -> onItemPicked(adapterView, view1, i, l));

        // The activity's own onTextChanged drives the quantity calculations.
        qtyInput.addTextChangedListener(AddBarcodeItemsToBill.this);
        // newRateCheck is hidden from creation. When it is shown, unticking it locks the field and
        // restores oldRate.
        newRateCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newRateCheck.isChecked()) {
                    newRateInput.setEnabled(true);

                } else {
                    newRateInput.setEnabled(false);
                    newRateInput.setText(oldRate);

                }
            }
        });
        editRateCheck.setOnClickListener(this::onEditRateToggled);
        editNameButton.setOnClickListener(this::onEditNameClicked);
        saveNameButton.setOnClickListener(this::onSaveNameClicked);
        englishItemList.setAdapter(billAdapter);
        // Shows any lines already stored for DatabaseManager.lastBillNo, so a reopened bill starts
        // with its list and totals.
        refreshBillItems();
        setupItemClickListener();
    }

    private void onScanClicked(IntentIntegrator scanner, View v) {
        hideKeyboard(itemBarcodeInput);
        scanner.initiateScan();
    }

    /**
     * Recalculates when the old-rate box changes. Ticking totals the line at newRateInput's rate
     * into newTotalView; unticking recomputes at rateInput into the scratch fields only. An empty
     * quantity counts as 1, so old rate 90 with 15% exclusive tax gives 90 + 13.50 = 103.50. Any
     * parse failure, such as an empty rate or no looked-up item, is caught and printed, leaving
     * the previous results.
     */
    private void onOldRateToggled(CompoundButton compoundButton, boolean b) {
        try {
            if (b) {
                editRateCheck.setVisibility(View.GONE);
                newRateCheck.setVisibility(View.GONE);

                checkState = "CHECK_YES";
                Log.d("check", "CHECK_YES");
                float qty;
                if (!qtyInput.getText().toString().isEmpty()) {
                    qty = Float.parseFloat(qtyInput.getText().toString());
                } else qty = 1;
                submitButton.setEnabled(true);
                submitButton.setVisibility(View.VISIBLE);
                unitRate = Double.parseDouble(newRateInput.getText().toString());
                lineTotal = unitRate * qty * 1f;

                // calculating tax amount
                taxRateText = itemDetails[3];
                double taxSlab = Double.parseDouble(taxRateText);

                if (taxType.equals("INCLUSIVE_TAX"))
                    taxAmount = lineTotal - (100 / (100 + taxSlab)) * lineTotal;
                else
                    taxAmount = ((lineTotal * taxSlab) / 100);

                DecimalFormat df = new DecimalFormat("#.00");
                df.setRoundingMode(RoundingMode.CEILING);
                taxRateText = String.valueOf(df.format(taxAmount));
                // adding tax amount if tax is excluded
                if (taxType.equals("EXCLUSIVE_TAX"))
                    lineTotal += Double.parseDouble(taxRateText);
                totalText = String.format(getString(R.string.float2), lineTotal);

                newTotalView.setText(totalText);
            } else {
                newRateCheck.setVisibility(View.GONE);
                editRateCheck.setVisibility(View.VISIBLE);

                checkState = "CHECK_NO";
                float qty_num;
                if (!qtyInput.getText().toString().isEmpty()) {
                    qty_num = Float.parseFloat(qtyInput.getText().toString());
                } else qty_num = 1;
                unitRate = Double.parseDouble(rateInput.getText().toString());
                lineTotal = unitRate * qty_num * 1f;

                // calculating tax amount
                taxRateText = itemDetails[3];
                double taxSlab = Double.parseDouble(taxRateText);

                if (taxType.equals("INCLUSIVE_TAX"))
                    taxAmount = lineTotal - (100 / (100 + taxSlab)) * lineTotal;
                else
                    taxAmount = ((lineTotal * taxSlab) / 100);

                DecimalFormat df = new DecimalFormat("#.00");
                df.setRoundingMode(RoundingMode.CEILING);
                taxRateText = String.valueOf(df.format(taxAmount));
                // adding tax amount if tax is excluded
                if (taxType.equals("EXCLUSIVE_TAX"))
                    lineTotal += Double.parseDouble(taxRateText);
                totalText = String.format(getString(R.string.float2), lineTotal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the bill through deleteBillDetails. For any customer type other than old, it also
     * deletes the customer row of customerId; a walk-in saved on this screen has type new. It then
     * closes the dialog and the activity.
     */
    private void onCancelBillConfirmed(AlertDialog marketDilaog, View v) {
        if (customerType.equals("old")) {
            deleteBillDetails(AppConstants.currentBillNo);
        } else {
            deleteBillDetails(AppConstants.currentBillNo);
            if (billDb.deleteCustomer(customerId)) {
                Log.d(TAG, "onClick: deletion success");
            }
        }
        marketDilaog.dismiss();
        finish();
    }

    /**
     * Opens the edit/delete dialog for a clicked list row and fills it from the row's own views
     * rather than from the arrays. Edit enables the price and quantity fields and shows Add.
     */
    private void showEditItemDialog(AdapterView<?> parent, View view, int position, long id) {

        final View item = LayoutInflater.from(this).inflate(R.layout.edit_delet_purchased_item, null);
        TextView itemP = (TextView) view.findViewById(R.id.item_name);
        TextView b = (TextView) view.findViewById(R.id.item_rate);
        TextView qty = (TextView) view.findViewById(R.id.item_qty);
        TextView total = (TextView) view.findViewById(R.id.total);
        TextView bill = (TextView) view.findViewById(R.id.bill_item_ID);

        // desc is the row's hidden spot flag. The Delete, Edit and Add handlers receive it: "0" is
        // treated as a catalogue line keyed by item id and barcode, anything else as a spot line
        // keyed by its name.
        TextView desc = (TextView) view.findViewById(R.id.spotbillvalue);
        Integer.parseInt(desc.getText().toString());

        editItemName = item.findViewById(R.id.etItem_Name);
        editBuyingPrice = item.findViewById(R.id.et_BPrice);
        editSellingPrice = item.findViewById(R.id.et_SPrice);
        editSellingPrice.setVisibility(View.GONE);
        editQty = item.findViewById(R.id.et_qty);
        dialogTotalText = item.findViewById(R.id.tv_total);
        deleteButton = item.findViewById(R.id.btDelete);
        editButton = item.findViewById(R.id.btEdit);
        addButton = item.findViewById(R.id.btAdd);
        addButton.setVisibility(View.GONE);
        cancelEditButton = item.findViewById(R.id.btCancel);
        dialogBillNoText = item.findViewById(R.id.tv_Bill_No);
        dialogSalesText = item.findViewById(R.id.txt_sales);
        dialogSalesText.setVisibility(View.GONE);
        salesLayout = item.findViewById(R.id.llSales);
        salesLayout.setVisibility(View.GONE);

        editItemName.setText(itemP.getText().toString());
        editBuyingPrice.setText(b.getText().toString());
        editQty.setText(qty.getText().toString());
        dialogTotalText.setText(total.getText().toString());
        dialogBillNoText.setText(bill.getText().toString());
        dialogBillNo = item.findViewById(R.id.txtBillNo);
        dialogItemName = item.findViewById(R.id.txtItem_Name);
        dialogBuyingPrice = item.findViewById(R.id.txtBuyingPrice);
        dialogQty = item.findViewById(R.id.txtQty);
        dialogTotal = item.findViewById(R.id.txtTotal);
        dialogBuilder = new AlertDialog.Builder(this);

        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            dialogBillNo.setText(R.string.BillNo_E);
            dialogItemName.setText(R.string.ItemName_English);
            dialogBuyingPrice.setText(R.string.SellinggPrice_E);
            dialogQty.setText(R.string.QuantityEnglish);
            dialogTotal.setText(R.string.TotalE);
            deleteButton.setText(R.string.Delete_english);
            editButton.setText(R.string.Edit_english);
            addButton.setText(R.string.Add_English);
            cancelEditButton.setText(R.string.CancelEnglish);
            dialogBuilder.setTitle(R.string.UpdatingPurchaseData_E);

        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            dialogBillNo.setText(R.string.BillNo_A);
            dialogItemName.setText(R.string.ItemName_Arabic);
            dialogBuyingPrice.setText(R.string.SellinggPrice_A);
            dialogQty.setText(R.string.QuantityArabic);
            dialogTotal.setText(R.string.TotalA);
            deleteButton.setText(R.string.Delete_Arabic);
            editButton.setText(R.string.Edit_arabic);
            addButton.setText(R.string.Add_arabic);
            cancelEditButton.setText(R.string.CancelArabic);
            dialogBuilder.setTitle(R.string.UpdatingPurchaseData_A);

        }
        editDialog = dialogBuilder.create();
        dialogBuilder.setView(item);
        editDialog.setView(item);

        // Delete acts at once; Edit only arms the dialog, and Add writes the change.
        deleteButton.setOnClickListener(v -> onDeleteItemConfirmed(desc, position, v));
        editButton.setOnClickListener(v -> setupEditMode(desc, v));
        cancelEditButton.setOnClickListener(v -> onEditDialogCancel(v));
        addButton.setOnClickListener(v -> onEditItemConfirmed(position, desc, v));

        editDialog.show();

    }

    /**
     * For a catalogue line, the item is found again by its displayed name to get its id, and the
     * row is deleted by bill, id and barcodes[position]. A spot line is deleted by name. This
     * replaces itemDetails, the same array the entry form uses. The reload then rebuilds the list
     * from the database.
     */
    private void onDeleteItemConfirmed(TextView desc, int position, View v) {
        currentAction = deleteAction;
        if (desc.getText().toString().equals("0")) {
            itemDetails = billDb.helper.getStockByItemName(editItemName.getText().toString());
            String lastItemDeletionStatus = billDb.deleteBillItemByBarcode(
                    dialogBillNoText.getText().toString(), itemDetails[2], barcodes[position]);

            Log.d(deleteAction, lastItemDeletionStatus);

        } else {
            billDb.deleteBillItemByOtherName(dialogBillNoText.getText().toString(), editItemName.getText().toString());
        }

        Log.d("addItem", "onClick: ");
        // Removing by position keeps billItems in step until the reload replaces it.
        if (billItems.size() == 1) {
            billItems.remove(0);
        } else {
            billItems.remove(position);
        }
        Log.d("addItem", "onClick: items: " + billItems.toString());
        editItemName.setText("");
        editBuyingPrice.setText("");
        editQty.setText("");
        dialogTotalText.setText("");
        dialogBillNoText.setText("");
        refreshBillItems();
        billAdapter.notifyDataSetChanged();
        englishItemList.setAdapter(billAdapter);
        editDialog.dismiss();
        if (billItems != null && billItems.size() == 0) {
            finishButton.setVisibility(View.GONE);
        }
    }

    /**
     * Arms the dialog for editing and attaches watchers that recompute the dialog total as price ×
     * quantity with the line's stored tax slab. Catalogue lines read the slab by bill and item id,
     * spot lines by bill and name. Each watcher leaves the formatted tax amount in taxRateText,
     * which Add stores.
     */
    private void setupEditMode(TextView desc, View btnEdit) {
        currentAction = editAction;
        addButton.setVisibility(View.VISIBLE);
        editBuyingPrice.setEnabled(true);
        editQty.setEnabled(true);
        editBuyingPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (editBuyingPrice.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        editBuyingPrice.setError(getString(R.string.EnterSellingprice_E));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        editBuyingPrice.setError(getString(R.string.EnterSellingprice_A));
                    }
                } else {
                    if (editBuyingPrice.getText().toString().equals("0")) {
                        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                            editBuyingPrice.setError(getString(R.string.EnterSellingprice_E));
                        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                            editBuyingPrice.setError(getString(R.string.EnterSellingprice_A));
                        }
                    } else {
                        // Both fields are parsed as doubles, e.g. price 40 and quantity 3 give 120
                        // before tax, and lastQuantity becomes "3.0".
                        double mPrice = Double.parseDouble(editBuyingPrice.getText().toString());
                        double qty = (1f * Double.parseDouble(editQty.getText().toString()));
                        String calculating_total = String.valueOf(qty);
                        Log.d(packMode, calculating_total);
                        lastQuantity = calculating_total;
                        lineTotal = qty * mPrice;
                        if (desc.getText().toString().equals("0")) {
                            Log.d(TAG, "onTextChanged: sellPrice: isSpotItem: true");
                            // Reloading itemDetails by name sets itemDetails[2], the item id that
                            // Add uses for a catalogue line.
                            itemDetails = billDb.helper.getStockByItemName(editItemName.getText().toString());
                            taxRateText = billDb.getBillTaxSlab(dialogBillNoText.getText().toString(), itemDetails[2]);
                        } else {
                            Log.d(TAG, "onTextChanged: sellPrice: isSpotItem: false");
                            taxRateText = billDb.getBillItemTaxSlab(
                                    dialogBillNoText.getText().toString(), editItemName.getText().toString());
                        }
                        double taxSlab = Double.parseDouble(taxRateText);

                        // Same tax rule as the entry form, with ceiling rounding to cents: 120 at
                        // 15% exclusive gives 18.00 and a total of 138.
                        if (taxType.equals("INCLUSIVE_TAX"))
                            taxAmount = lineTotal - lineTotal * (100 / (100 + taxSlab));
                        else
                            taxAmount = ((lineTotal * taxSlab) / 100);
                        DecimalFormat df = new DecimalFormat("#.00");
                        df.setRoundingMode(RoundingMode.CEILING);
                        taxRateText = df.format(taxAmount);

                        if (taxType.equals("EXCLUSIVE_TAX"))
                            lineTotal += Double.parseDouble(taxRateText);

                        String editedTotal = String.format(getString(R.string.float2), lineTotal);

                        dialogTotalText.setText(editedTotal);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        editQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (editQty.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        editQty.setError(getString(R.string.EnterQuantity_E));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        editQty.setError(getString(R.string.EnterQuantity_A));
                    }
                } else {
                    if (editQty.getText().toString().equals("0")) {
                        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                            editQty.setError(getString(R.string.EnterQuantity_E));
                        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                            editQty.setError(getString(R.string.EnterQuantity_A));
                        }
                    } else {
                        double mPrice = Double.parseDouble(editBuyingPrice.getText().toString());
                        double qty = (1f * Double.parseDouble(editQty.getText().toString()));
                        String calculating_total = String.valueOf(qty);
                        Log.d(packMode, calculating_total);
                        lastQuantity = calculating_total;
                        lineTotal = qty * mPrice;
                        if (desc.getText().toString().equals("0")) {
                            Log.d(TAG, "onTextChanged: sellPrice: isSpotItem: true");
                            itemDetails = billDb.helper.getStockByItemName(editItemName.getText().toString());
                            taxRateText = billDb.getBillTaxSlab(dialogBillNoText.getText().toString(), itemDetails[2]);
                        } else {
                            Log.d(TAG, "onTextChanged: sellPrice: isSpotItem: false");
                            taxRateText = billDb.getBillItemTaxSlab(
                                    dialogBillNoText.getText().toString(), editItemName.getText().toString());
                        }
                        double taxSlab = Double.parseDouble(taxRateText);

                        if (taxType.equals("INCLUSIVE_TAX"))
                            taxAmount = lineTotal - lineTotal * (100 / (100 + taxSlab));
                        else
                            taxAmount = ((lineTotal * taxSlab) / 100);
                        DecimalFormat df = new DecimalFormat("#.00");
                        df.setRoundingMode(RoundingMode.CEILING);
                        taxRateText = df.format(taxAmount);

                        if (taxType.equals("EXCLUSIVE_TAX"))
                            lineTotal += Double.parseDouble(taxRateText);

                        String editedTotal = String.format(getString(R.string.float2), lineTotal);

                        dialogTotalText.setText(editedTotal);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Runs the quantity watcher once, so the item id and tax match this row before Add.
        editQty.setText(editQty.getText().toString());
    }

    /**
     * Runs when Add is pressed. If the last action was Delete it only closes the dialog; any other
     * action besides Edit leaves it open. For an edit, the price must be non-zero and the quantity
     * a non-zero whole number not above the remaining stock for the row's item and barcode. Each
     * failure sets an error and keeps the dialog open; otherwise the line is updated and the list
     * reloaded.
     */
    private void onEditItemConfirmed(int position, TextView desc, View btnAdd) {
        if (!currentAction.equals(deleteAction)) {
            if (!currentAction.equals(editAction)) {
                return;
            }
            // Stock is read for the row's item id and barcode before any field is validated.
            int itemStock = billDb.reportStore.getRemainingStock(
                    billItemIdArray[position], barcodes[position]);

            // on invalid input the dialog stays open
            if (editBuyingPrice.getText().toString().isEmpty()) {
                if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                    editBuyingPrice.setError(getString(R.string.EnterBuyingPrice_E));
                } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                    editBuyingPrice.setError(getString(R.string.EnterBuyingPrice_A));
                }
                return;
            }
            if (Float.parseFloat(editBuyingPrice.getText().toString().trim()) == 0) {
                if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                    editBuyingPrice.setError(getString(R.string.EnterBuyingPrice_E));
                } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                    editBuyingPrice.setError(getString(R.string.EnterBuyingPrice_A));
                }
                return;
            }
            if (editQty.getText().toString().isEmpty()) {
                if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                    editQty.setError(getString(R.string.EnterQty_E));
                } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                    editQty.setError(getString(R.string.EnterQty_A));
                }
                return;
            }
            // The edited quantity must be a whole number, because Integer.parseInt throws on text
            // such as "1.5".
            if (Integer.parseInt(editQty.getText().toString().trim()) == 0) {
                if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                    editQty.setError(getString(R.string.EnterQuantity_E));
                } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                    editQty.setError(getString(R.string.EnterQuantity_A));
                }
                return;
            }
            // The whole new quantity is compared with the stock, so stock 4 and quantity 5 is
            // refused and the message names the stock.
            if (itemStock < Integer.parseInt(editQty.getText().toString().trim())) {
                editQty.setError("Entered qty is more than available stock: " +
                        itemStock);
                return;
            }
            // Clears any earlier stock error before writing.
            editQty.setError(null);
            Log.d(TAG, "onClickItem: tax: " + taxRateText);
            // updateBillItem receives taxRateText as the last price or quantity watcher left it,
            // i.e. a formatted tax amount. Pressing Edit runs the quantity watcher once, so it is
            // set for this row.
            if (desc.getText().toString().equals("0")) {
                // A catalogue line is updated by bill, itemDetails[2] (set by the watchers) and
                // barcodes[position]; a spot line is updated by bill and name.
                String editableStatus = billDb.updateBillItemTaxWithBarcode(
                        dialogBillNoText.getText().toString(), editBuyingPrice.getText().toString(),
                        editQty.getText().toString(),
                        dialogTotalText.getText().toString(), taxRateText, itemDetails[2], barcodes[position]);
                Log.d(TAG, editableStatus);
            } else {
                billDb.updateBillItem(
                        dialogBillNoText.getText().toString(), editBuyingPrice.getText().toString(),
                        editQty.getText().toString(),
                        dialogTotalText.getText().toString(), taxRateText, editItemName.getText().toString());
            }

            billItemsCursor = billDb.reportStore.getBillItemsCursor(DatabaseManager.lastBillNo);
            refreshBillItems();
        }
        editDialog.dismiss();
    }

    private void onEditDialogCancel(View v) {
        editDialog.dismiss();
    }

    private void setupItemClickListener() {
        englishItemList.setOnItemClickListener((parent, view, position, id) -> showEditItemDialog(parent, view, position, id));
    }

    /**
     * The picked entry's text is used as the barcode; the field already holds it when this runs.
     */
    private void onItemPicked(AdapterView<?> parent, View view, int position, long id) {
        Log.d("AddBill", "onItemClick: itemName: " + itemBarcodeInput.getText().toString());
        loadItemByBarcode(parent.getItemAtPosition(position).toString());
    }

    /**
     * Unticking puts back defaultRate, the rate from the item lookup. That text change recomputes
     * the total through the rate watcher.
     */
    private void onEditRateToggled(View view) {
        if (editRateCheck.isChecked()) {
            rateInput.setEnabled(true);
        } else {
            rateInput.setEnabled(false);
            rateInput.setText(defaultRate);
        }
    }

    /**
     * Switches the form between catalogue and spot entry. spotBillFlag selects the spot paths in
     * the calculations and in the quantity watcher. Spot mode shows the name, rate and tax inputs
     * and hides the barcode, stock and old-rate parts.
     */
    private void onSpotBillToggled(View view) {
        if (spotBillCheck.isChecked()) {
            taxSpinner.setEnabled(true);
            spotBillFlag = 1;
            firstLayout.setVisibility(View.GONE);
            otherNameLayout.setVisibility(View.VISIBLE);
            oldRateCheck.setVisibility(View.GONE);
            rateCard.setVisibility(View.GONE);
            otherRateLayout.setVisibility(View.VISIBLE);
            otherTaxLayout.setVisibility(View.VISIBLE);
            stockQtyLayout.setVisibility(View.GONE);

        } else {
            spotBillFlag = 0;
            stockQtyLayout.setVisibility(View.VISIBLE);
            otherRateLayout.setVisibility(View.GONE);
            oldRateCheck.setVisibility(View.VISIBLE);
            firstLayout.setVisibility(View.VISIBLE);
            otherTaxLayout.setVisibility(View.GONE);
            otherNameLayout.setVisibility(View.GONE);
            rateCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the header name for an editable field filled with the current name.
     */
    private void onEditNameClicked(View v) {
        editNameButton.setVisibility(View.GONE);
        shopNameText.setVisibility(View.GONE);
        nameInputLayout.setVisibility(View.VISIBLE);
        saveNameButton.setVisibility(View.VISIBLE);
        nameInputField.setText(walkInName);
        nameInputField.requestFocus();

    }

    /**
     * Saves the typed walk-in name. The local walkInName is the new name, while this.walkInName
     * still holds the old one for the rename. The exact name Walkin writes nothing. The first save
     * inserts a customer and later saves rename it. customerType becomes new, so cancelling the
     * bill deletes that customer.
     */
    private void onSaveNameClicked(View view) {
        shopNameText.setVisibility(View.VISIBLE);
        nameInputLayout.setVisibility(View.GONE);
        saveNameButton.setVisibility(View.GONE);
        editNameButton.setVisibility(View.VISIBLE);

        String walkInName = nameInputField.getText().toString().trim();
        if (!walkInName.equals("Walkin")) {

            // the walk-in customer is inserted once, later saves only rename it
            if (walkInUpdateCount >= 1) {
                updateWalkInName(this.walkInName, walkInName);
            } else {
                addWalkInCustomer(walkInName);
            }
            customerType = "new";
            walkInUpdateCount++;

            // The insert or rename has already run on this thread as the argument of
            // Observable.just, so this lookup starts after the row has changed.
            loadWalkInCustomerId();

        }
    }

    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Removes a bill and its lines. The lines are read for billId; then the bill of
     * DatabaseManager.lastBillNo is deleted, and each line is deleted by its BILL_AUTO_ITEM_ID,
     * with the details of lastBillNo deleted once per line. Values copied into the arrays are kept
     * but not returned. Errors are logged, and the cursor is closed in the finally block.
     */
    private void deleteBillDetails(String billId) {
        Cursor billTotalQtyCursor = billDb.getBillDetails(billId);
        billDb.deleteBill(DatabaseManager.lastBillNo);
        if (billTotalQtyCursor != null) {

            try {
                if (billTotalQtyCursor.getCount() > 0) {
                    billItems.clear();
                    int i = 0;
                    taxAmounts = new String[billTotalQtyCursor.getCount()];
                    billItemNames = new String[billTotalQtyCursor.getCount()];
                    billRates = new String[billTotalQtyCursor.getCount()];
                    billQuantities = new String[billTotalQtyCursor.getCount()];
                    billTotals = new String[billTotalQtyCursor.getCount()];
                    billTotalQty = new String[billTotalQtyCursor.getCount()];
                    billNos = new String[billTotalQtyCursor.getCount()];
                    billItemIds = new String[billTotalQtyCursor.getCount()];

                    while (billTotalQtyCursor.moveToNext()) {

                        taxAmounts[i] = (billTotalQtyCursor.getString(
                                billTotalQtyCursor.getColumnIndex("TAX_AMOUNT")));
                        billRates[i] = billTotalQtyCursor.getString(
                                billTotalQtyCursor.getColumnIndex("RATE"));
                        billQuantities[i] = billTotalQtyCursor.getString(
                                billTotalQtyCursor.getColumnIndex("QUANTITY"));
                        billTotals[i] = billTotalQtyCursor.getString(
                                billTotalQtyCursor.getColumnIndex("TOTAL"));
                        billTotalQty[i] = billTotalQtyCursor.getString(
                                billTotalQtyCursor.getColumnIndex("BILL_TOTQ"));
                        billNos[i] = billTotalQtyCursor.getString(
                                billTotalQtyCursor.getColumnIndex("BILL_AUTO_ITEM_ID"));

                        // The status strings returned by both deletes are only logged.
                        Log.d(TAG, billDb.deleteBillItem(billNos[i]));
                        Log.d(TAG, billDb.deleteBillDetails(DatabaseManager.lastBillNo));

                        i++;
                    }

                }
            } catch (Exception e1) {
                Log.e(TAG, "methodForDeletingBillDetails_BillId_BillItem: error: ", e1);
            } finally {
                billTotalQtyCursor.close();
            }
        }
    }

    /**
     * Converts every row of the display cursor into a map for SalesBillAdapter and fills the
     * parallel arrays. Array index i and list position match, which the edit dialog relies on
     * through barcodes[position] and billItemIdArray[position]. billItems is cleared first, so
     * each load replaces the list.
     */
    private ArrayList<HashMap<String, String>> readBillItems(Cursor cursor) {
        billItems.clear();
        billItemNames = new String[cursor.getCount()];
        billRates = new String[cursor.getCount()];
        billQuantities = new String[cursor.getCount()];
        billTotals = new String[cursor.getCount()];
        barcodes = new String[cursor.getCount()];
        billTotalQty = new String[cursor.getCount()];
        billNos = new String[cursor.getCount()];
        billItemIdArray = new String[cursor.getCount()];

        int i = 0;
        while (cursor.moveToNext()) {

            // customerId is replaced by each line's CUSTOMER_ID, so after a load it holds the last
            // line's value.
            customerId = cursor.getString(cursor.getColumnIndex("CUSTOMER_ID"));
            billItemIdArray[i] = cursor.getString(
                    cursor.getColumnIndex("ITEM_ID"));

            billRates[i] = cursor.getString(
                    cursor.getColumnIndex("RATE"));
            billQuantities[i] = cursor.getString(
                    cursor.getColumnIndex("QUANTITY"));
            billTotals[i] = (cursor.getString(
                    cursor.getColumnIndex("TOTAL")));
            billTotalQty[i] = cursor.getString(
                    cursor.getColumnIndex("BILL_TOTQ"));
            barcodes[i] = cursor.getString(cursor.getColumnIndex("BARCODE"));
            billNos[i] = cursor.getString(cursor.getColumnIndex("BILL_NO"));

            // items without an item id are spot bill entries
            if (billItemIdArray[i] != null && !billItemIdArray[i].isEmpty() && !billItemIdArray[i].equals("")) {
                spotItemFlag = 0;
                // A catalogue line shows the item's NAME, found by id; if that cursor is null,
                // currentItemName keeps the previous row's name.
                Cursor itemNameCursor = billDb.getItemById(billItemIdArray[i]);
                if (itemNameCursor != null) {
                    itemNameCursor.moveToNext();
                    currentItemName = itemNameCursor.getString(itemNameCursor.getColumnIndex("NAME"));
                    itemNameCursor.close();
                }
            } else {
                // Spot lines show the free name stored in BILL_ITEM_OTHER_NAME.
                currentItemName = cursor.getString(cursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                spotItemFlag = 1;
            }

            HashMap<String, String> item = new HashMap<String, String>();
            item.put("bill_id", billNos[i]);
            item.put("item", currentItemName);
            item.put("qty", billQuantities[i]);
            item.put("rate", billRates[i]);
            item.put("total", billTotals[i]);
            // i is advanced before sl_no is set, so serial numbers start at 1.
            i++;
            item.put("sl_no", String.valueOf(i));
            item.put("spot", String.valueOf(spotItemFlag));

            billItems.add(item);
        }
        cursor.close();

        return billItems;
    }

    /**
     * Replaces the adapter's contents with billItems and redraws the list.
     */
    private void refreshItemAdapter() {
        billAdapter.clear();
        billAdapter.addAll(billItems);
        billAdapter.notifyDataSetChanged();
    }

    public void refreshBillItems() {
        // The previously stored cursor is closed here; the list query below opens its own.
        if (billItemsCursor != null) billItemsCursor.close();
        billItemsCursor = null;
        Log.d(TAG, "show: billNum: " + DatabaseManager.lastBillNo);
        billItems.clear();
        // getItemsToDisplay is the argument of Observable.just, so the query runs synchronously on
        // the calling thread. readBillItems and the later steps of the chain run on the main
        // thread.
        disposables.add(
                Observable.just(Optional.ofNullable(billDb.reportStore.getBillItemsCursor(DatabaseManager.lastBillNo)))
                        .subscribeOn(Schedulers.io())
                        .filter(Optional::isPresent)
                        .map(Optional::get)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(this::readBillItems)
                        .subscribe(
                                this::showBillItems,
                                AddBarcodeItemsToBill::logBillItemsError
                        )
        );
        // billItems was just cleared, and readBillItems refills it only later on the main thread.
        // So this check holds at this point, and the labels read 0.0 until showBillItems replaces
        // them.
        if (billItems.isEmpty()) {
            vatAmountText.setText("0.0");
            totalAmountCaption.setText("0.0");
            netAmountLabel.setText("0.0");
        }
    }

    /**
     * Fills the totals from getBillTotals, reading entry 0 as the gross total and entry 1 as the
     * tax. Taxable is gross minus tax and net is tax plus taxable, each rounded up to cents; gross
     * 230 and tax 30 give taxable 200.00 and net 230.00. It then refreshes the adapter.
     */
    private void showBillItems(ArrayList<HashMap<String, String>> totalBills) {

        englishItemList.setVisibility(View.VISIBLE);

        // An empty list shows zeros first; getBillTotals then overwrites them with whatever it
        // returns for the bill.
        if (totalBills.isEmpty()) {
            vatAmountText.setText("0.0");
            totalAmountCaption.setText("0.0");
            netAmountLabel.setText("0.0");
        }
        String[] totalAmountValue = billDb.reportStore.getBillTotals(DatabaseManager.lastBillNo);
        vatAmountText.setText(totalAmountValue[1]);
        float taxableAmount = Float.parseFloat(totalAmountValue[0]) - Float.parseFloat(totalAmountValue[1]);
        DecimalFormat df10 = new DecimalFormat("#.00");
        df10.setRoundingMode(RoundingMode.CEILING);
        totalAmountCaption.setText(df10.format(taxableAmount));

        // Net is computed from the label texts just set, so it adds the rounded values shown, not
        // the raw ones.
        float netAmount = Float.parseFloat(vatAmountText.getText().toString()) +
                Float.parseFloat(totalAmountCaption.getText().toString());
        netAmountLabel.setText(df10.format(netAmount));
        Log.d("detaillist", String.valueOf(billItems));

        // showBillItems already runs on the main thread, so runOnUiThread runs the refresh at
        // once.
        runOnUiThread(this::refreshItemAdapter);

    }

    private static void logBillItemsError(Throwable throwable) {
        Log.e(TAG, "show: error: ", throwable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing drops pending results, so no callback touches views after the activity is
        // destroyed.
        disposables.dispose();
    }

    /**
     * The home arrow behaves like back, and every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Watches qtyInput. In spot mode the barcode field is hidden, so the line is totalled at the
     * spot rate once both are typed, as submit does. Otherwise it picks the comparison calculation
     * when the old rate is applied and the plain one otherwise, and skips both while the quantity
     * or the relevant rate is empty.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (spotBillFlag == 1) {
            if (!qtyInput.getText().toString().equals("") && !otherRateInput.getText().toString().equals(""))
                calculateTotalsFromRate(otherRateInput.getText().toString());
        } else if (itemBarcodeInput.getText().toString().length() < 2) {
            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                itemBarcodeInput.setError("Select item from list");
            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                itemBarcodeInput.setError("اختر بند من القائمة");
            } else return;
            submitButton.setEnabled(false);

        } else {

            // The old-rate comparison needs both the quantity and the old rate; the plain
            // calculation needs the quantity and the item's rate. If either is missing, the
            // watcher only logs.
            if (oldRateCheck.isChecked()) {
                if (qtyInput.getText().toString().equals("") || newRateInput.getText().toString().equals(""))
                    Log.d(unitMode, unitMode);
                else {
                    calculateComparedTotals(rateInput.getText().toString(), newRateInput.getText().toString());
                }
            } else {
                if (qtyInput.getText().toString().equals("") || rateInput.getText().toString().equals(""))
                    Log.d(unitMode, unitMode);
                else {
                    calculateTotalsFromRate(rateInput.getText().toString());
                }

            }
        }

    }

    /**
     * Runs on OldRateTask's background thread. It takes the ITEM_ID of the last stock row for the
     * barcode and the UUID of the last customer matching the header name, then asks for the rate
     * last sold. If either query finds no row, the field keeps its earlier value.
     */
    private String fetchOldRate(String param) {
        Cursor itemCursor = billDb.getStockByBarcode(itemBarcodeInput.getText().toString());
        if (itemCursor != null) {
            while (itemCursor.moveToNext()) {
                barcodeItemId = itemCursor.getString(itemCursor.getColumnIndex("ITEM_ID"));
            }
            itemCursor.close();
        }
        Cursor shopCursor = billDb.findCustomerByShop(shopNameText.getText().toString());
        if (shopCursor != null) {
            while (shopCursor.moveToNext()) {
                shopUuid = shopCursor.getString(shopCursor.getColumnIndex("UUID"));
                Log.d("SHOP_ID", shopUuid);
            }
            shopCursor.close();
        }
        return billDb.findSoldRate(shopUuid, barcodeItemId, itemBarcodeInput.getText().toString());
    }

    /**
     * Fetches the old rate off the main thread. The weak reference lets the activity be collected
     * while the task runs.
     */
    private static class OldRateTask extends AsyncTask<String, Void, String> {
        private final WeakReference<AddBarcodeItemsToBill> activityRef;

        public OldRateTask(AddBarcodeItemsToBill activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected String doInBackground(String... strings) {
            return activityRef.get().fetchOldRate(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // When no earlier sale exists, newRateInput and oldRate become "0", which the newRate
            // watcher and submit both treat as no rate.
            if (s == null) {
                activityRef.get().newRateInput.setText("0");
                activityRef.get().oldRate = "0";
                ToastCompat.makeText(activityRef.get(), "no sold rate", Toast.LENGTH_SHORT).show();

            } else {
                activityRef.get().newRateInput.setText(s);
                activityRef.get().oldRate = s;
            }

        }
    }

    /**
     * Looks up the item row for a barcode off the main thread, then on the main thread makes it
     * the current item. It stores itemDetails, sets defaultRate and rateInput from index 1, shows
     * the name and cost code, and moves focus and the keyboard to the quantity box.
     */
    private static class ItemLookupTask extends AsyncTask<String, Void, String[]> {
        private final WeakReference<AddBarcodeItemsToBill> activityRef;

        public ItemLookupTask(AddBarcodeItemsToBill activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected String[] doInBackground(String... itemNameArray) {
            Log.d("AddBill", "doInBackground: itemName: " + Arrays.toString(itemNameArray));
            // findStockWithItem's array becomes itemDetails in onPostExecute.
            return activityRef.get().billDb.findStockWithItem(itemNameArray[0]);
        }

        @Override
        protected void onPostExecute(String[] s) {
            super.onPostExecute(s);
            activityRef.get().itemDetails = s;
            activityRef.get().defaultRate = activityRef.get().itemDetails[1];
            // Setting rateInput fires the rate watcher, so a quantity already typed gets its total
            // at the new rate.
            activityRef.get().rateInput.setText(activityRef.get().itemDetails[1]);
            activityRef.get().selectedItemName.setVisibility(View.VISIBLE);
            activityRef.get().selectedItemName.setText(activityRef.get().itemDetails[4]);
            activityRef.get().costCode.setText(activityRef.get().itemDetails[5]);
            activityRef.get().costCodeLayout.setVisibility(View.VISIBLE);
            activityRef.get().qtyInput.requestFocus();
            activityRef.get().inputMethodManager.showSoftInput(activityRef.get().qtyInput, InputMethodManager.SHOW_IMPLICIT);

        }
    }

    /**
     * Loads all barcodes once at creation. Until it finishes, itemCodes is null, and the barcode
     * watcher allows for that.
     */
    private static class ItemCodesTask extends AsyncTask<Void, Void, String[]> {
        private final WeakReference<AddBarcodeItemsToBill> activityRef;

        public ItemCodesTask(AddBarcodeItemsToBill activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected String[] doInBackground(Void... voids) {
            return activityRef.get().loadItemCodes();
        }

        @Override
        protected void onPostExecute(String[] s) {
            super.onPostExecute(s);

            // barcodes are sorted numerically
            List<String> codes = Arrays.stream(s)
                    .sorted((a, b) -> new BigInteger(a).compareTo(new BigInteger(b)))
                    .collect(Collectors.toList());

            // Each barcode is compared as a number but kept as text, so "00123" stays "00123" and
            // matches the raw strings in itemCodes that the membership checks in onClick and the
            // barcode watcher compare against. Sorting is numeric, so "9", "10", "100" stay in
            // that order instead of text order. A non-numeric barcode throws here on the main
            // thread.
            activityRef.get().itemCodeAdapter.addAll(codes);

            // The adapter is attached only once it is filled, so suggestions appear from then on.
            activityRef.get().itemBarcodeInput.setAdapter(activityRef.get().itemCodeAdapter);

        }
    }
}
