/*
 * Builds or edits the lines of the sales bill numbered DatabaseManager.lastBillNo. Lines are
 * either catalogue items, shown with stock, default rate and optionally the customer's last sold
 * rate, or spot items typed by name with a tax picked from a spinner. Text watchers on the
 * quantity and rate fields recompute the line total and the tax it contains into shared fields
 * such as lineTotalText and taxRate. The submit handler writes those fields through
 * DatabaseManager, then refreshBillList requeries the bill and rebuilds the list, whose row taps
 * open an edit/delete dialog. Finish marks a source quote converted, calls finishBill and opens
 * the print screen; cancel runs the deletes in loadBillItems and marks the quote not converted.
 */
package com.dorvavia.android.transz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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
import android.widget.CompoundButton;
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

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import app.db.DatabaseManager;
import app.sync.AppConstants;
import es.dmoral.toasty.Toasty;

/**
 * Lint's range check on getColumnIndex is switched off for the whole class; every cursor read
 * passes that index straight to getString, and the index is -1 when a column is missing.
 */
@SuppressLint("Range")
public class ConvertQuoteToSalesActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener {
    /**
     * Per-row ITEM_ID values filled by refreshBillList; an empty value marks a line that was
     * entered by typed name rather than picked from the catalogue.
     */
    private String[] itemIds;
    private TextView netAmountLabel;
    /**
     * Cursor over the current bill's lines. refreshBillList closes any previous one, queries again
     * and closes it at the end, so a cursor assigned just before that call is replaced.
     */
    Cursor billCursor;
    /**
     * Row maps that back the bill list adapter, rebuilt by refreshBillList; the keys are bill_id,
     * item, qty, rate, total, sl_no and the spot flag key.
     */
    ArrayList<HashMap<String, String>> billItems;
    /**
     * Value of sourceType that marks a launch from a quote; it enables the initial list load in
     * onCreate and the quote conversion on finish.
     */
    String quoteType = "quote";
    String sourceType;
    /**
     * OPEN_STOCK of the last item read by loadStockQty; it may be null, in which case only the
     * remaining stock is shown.
     */
    String openStock = "0";
    TextView packLabel;
    TextView unitLabel;
    TextView unitIdLabel;
    TextView packQtyLabel;
    TextView unitQtyLabel;
    /**
     * Adapter last set by refreshBillList; deleteItem notifies it after removing a row.
     */
    BaseAdapter itemAdapter;
    TextView oldRateLabel;
    TextView oldRateTotalLabel;
    TextView newTotalLabel;
    TextView totalLabel;
    TextView rateLabel;
    TextView itemIdLabel;
    TextView itemIdLabel2;
    TextView itemNameLabel;
    TextView itemNameLabel2;
    TextView itemRateLabel;
    TextView itemRateLabel2;
    TextView itemQtyLabel;
    TextView itemQtyLabel2;
    TextView itemTotalLabel;
    TextView secondTotalLabel;
    /**
     * Opened in onCreate and used by every handler for reads and writes of the bill.
     */
    DatabaseManager database;
    String[] itemRows;
    String[] taxAmounts;
    String[] billItemIds;
    String[] extraValues;
    /**
     * REMAINING_STOCK of the picked item as text, set by loadStockQty. compareQuantity and
     * calculateTotalsWithRates parse it with Integer.parseInt outside spot mode, so it must be set
     * and hold a whole number before a quantity is typed there.
     */
    String stockQty;
    Button submitButton;
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;
    Button addButton;
    Button cancelDialogButton;
    Button cancelBillButton;
    TextView unitNameLabel;
    TextView taxNameLabel;
    TextView packageQtyLabel;
    TextView stockQtyDialogLabel;
    TextView stockQtyView;
    TextView taxLabel;
    /**
     * AppConstants.CURRENT_BILL_NO as it was in onCreate; the finish handler writes it back before
     * starting the print screen.
     */
    String billNumber;
    private String[] taxOptions;
    Button finishButton;
    /**
     * Set to CHECK_YES or CHECK_NO by onOldRateToggled and otherwise only logged.
     */
    String checkStatus = "CHECK_NO";
    String unitType = "UNIT";
    String packType = "PACK";
    EditText rateInput;
    EditText quantityInput;
    CheckBox oldRateCheck;
    TextView unitTotalLabel;
    TextView grandTotalLabel;
    TextView vatAmountLabel;
    TextView vatLabel;
    TextView totalAmountLabel;
    TextView shopLabel;
    TextView shopNameLabel;
    TextView customerNameLabel;
    TextView gstNoLabel;
    TextView billNoLabel;
    TextView dateLabel;
    /**
     * Formatted line total from the latest rate or quantity calculation. addItem and the spot
     * submit store it as the line's total, so a calculation must have run for the current inputs
     * before a line is saved.
     */
    String lineTotalText;
    /**
     * Result string of the last insert, used only for logging.
     */
    String savedLine;
    private EditText otherNameInput;
    private EditText otherRateInput;
    LinearLayout salesLayout;
    ListView englishList;
    ListView arabicList;
    AutoCompleteTextView itemNameInput;
    /**
     * Names from getUnitNames that feed the autocomplete; the submit handler and the name watcher
     * accept only an exact match from this array.
     */
    String[] itemNames;
    String logTag = "AddItemsActivity";
    EditText newRateInput;
    private TextInputLayout otherNameLayout;
    private TextInputLayout otherRateLayout;
    /**
     * Row from getStockByItemName for the picked item: index 1 is the default rate, index 2 the
     * key the bill tables use for the item, index 3 the tax percentage. onCreate starts it as five
     * nulls, so index 3 is null until an item is picked.
     */
    String[] selectedItem;
    /**
     * Holds a tax percentage only briefly: each calculation overwrites it with the tax amount
     * contained in the line total, formatted as "#.00". The save paths store that amount, and
     * addItem and the spot submit halve it into two equal parts.
     */
    String taxRate;
    double unitRate;
    /**
     * Numeric results of the latest line calculation, shared by every watcher, the edit dialog and
     * the two pricing methods.
     */
    double lineTotal;
    double taxAmount;
    String selectedItemId;
    String selectedItemName;
    String selectedUnit;
    /**
     * Catalogue rate of the picked item; onEditRateToggled puts it back into rateInput when
     * editing is switched off.
     */
    String defaultRate;
    String defaultTax;
    String selectedUnitId;
    /**
     * Spinner entry chosen for spot items. It is the tax percentage in spot-mode calculations and
     * is also passed unchanged to insertBillItemWithTax.
     */
    private String selectedTax;
    String itemId;
    /**
     * Rate last sold to this customer for the item, or "0" when none was found; onNewRateToggled
     * restores it into newRateInput.
     */
    String oldSoldRate;
    private LinearLayout otherTaxLayout;
    AlertDialog.Builder dialogBuilder;
    AlertDialog editDialog;
    private TextInputLayout itemSelectLayout;
    String shopId;
    String lastResult;
    /**
     * Quantity as parsed by the edit-dialog watchers, for example "3" becomes "3.0"; it is only
     * stored.
     */
    String lastQty;
    private CheckBox spotBillCheck;
    /**
     * Spot flag of the row being built in refreshBillList: 1 for a line without ITEM_ID, else 0.
     * It is written into each row map under spotKey.
     */
    private int otherItemFlag = 0;
    LinearLayout headerLayout;
    LinearLayout headerLayout2;
    /**
     * DELETE or EDIT, set by the dialog's Delete and Edit buttons; updateItem saves only in EDIT
     * mode. The Add button that calls updateItem stays hidden until editItem sets this.
     */
    String actionMode;
    CheckBox editRateCheck;
    CheckBox newRateCheck;
    LinearLayout rateLayout;
    LinearLayout newRateLayout;
    LinearLayout oldRateLayout;
    RadioButton unitRadio;
    RadioButton packRadio;
    String deleteAction = "DELETE";
    String editAction = "EDIT";
    RadioGroup unitPackGroup;
    /**
     * Widgets of the edit dialog, reassigned each time showEditItemDialog opens one; deleteItem,
     * editItem and updateItem read them through these fields, so they always act on the latest
     * dialog.
     */
    EditText etItemNameEdit2;
    EditText etBuyingPriceEdit;
    EditText etSellingPriceEdit;
    EditText etQtyEdit;
    TextView dialogTotalLabel;
    Button deleteButton;
    Button editButton;
    TextView billIdText;
    TextView salesLabel;
    String[] totals;
    String[] quantities;
    String[] rates;
    String[] itemNamesList;
    String shopNameKey = "SHOP_NAME";
    String[] billTotalQtys;
    private CardView rateCard;
    private LinearLayout stockQtyLayout;
    private Spinner taxSpinner;
    private String itemName;
    TextView itemNameDialogLabel, buyPriceDialogLabel, qtyDialogLabel, billNoDialogLabel, totalDialogLabel;

    /**
     * 1 while the spot-item box is ticked, else 0. On 1 the pricing methods use the rate passed to
     * them and selectedTax, and skip the stock check.
     */
    private int spotBillMode = 0;
    /**
     * Row-map key and adapter column for the spot flag. The list row shows it in its spotbillvalue
     * view, and the dialog methods read "0" there as a catalogue item and anything else as a
     * typed-name item.
     */
    private String spotKey = "spot";


    /**
     * Removes the tapped line from the database, then from the list, clears the dialog fields,
     * refreshes the list and closes the dialog.
     */
    private void deleteItem(TextView spotbillvalue, int position, View view) {
        actionMode = deleteAction;
        String s2;
        // A flag of "0" means a catalogue item, deleted by bill number and the item key from its
        // stock row; other lines are deleted by bill number and their typed name.
        if (spotbillvalue.getText().toString().equals("0")) {
            String[] stockRow = database.getStockByItemName(etItemNameEdit2.getText().toString());
            s2 = database.deleteBillItem(billIdText.getText().toString(), stockRow[2]);
            Log.d(deleteAction, s2);
        } else {
            database.deleteBillItemByOtherName(billIdText.getText().toString(), etItemNameEdit2.getText().toString());
        }
        Log.d("addItem", "onClick: ");
        // Drops the tapped row from the in-memory list; refreshBillList below rebuilds billItems
        // from the database in any case.
        if (billItems.size() == 1) {
            billItems.remove(0);
        } else {
            billItems.remove(position);
        }
        Log.d("addItem", "onClick: items: " + billItems.toString());
        etItemNameEdit2.setText("");
        etBuyingPriceEdit.setText("");
        etQtyEdit.setText("");
        dialogTotalLabel.setText("");
        billIdText.setText("");
        // When no lines remain, refreshBillList sets no new adapter, so the notify and setAdapter
        // calls after it are what refresh the visible list.
        refreshBillList();
        itemAdapter.notifyDataSetChanged();
        englishList.setAdapter(itemAdapter);
        editDialog.dismiss();
        // With the last line gone there is nothing to finish, so the Finish button is hidden.
        if (billItems != null && billItems.size() == 0) {
            finishButton.setVisibility(View.GONE);
        }
    }

    /**
     * Switches the dialog into edit mode: shows Add, unlocks rate and quantity, and attaches
     * watchers that recompute the total and tax as either field changes. Each press of Edit
     * attaches another pair of watchers to the same fields.
     */
    private void editItem(TextView spotbillvalue, View view) {
        actionMode = editAction;
        addButton.setVisibility(View.VISIBLE);
        etBuyingPriceEdit.setEnabled(true);
        etQtyEdit.setEnabled(true);

        etBuyingPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty or "0" input only flags the field; the dialog total and taxRate keep their
                // previous values.
                if (etBuyingPriceEdit.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        etBuyingPriceEdit.setError(getString(R.string.EnterSellingprice_E));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        etBuyingPriceEdit.setError(getString(R.string.EnterSellingprice_A));
                    }
                } else if (etBuyingPriceEdit.getText().toString().equals("0")) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        etBuyingPriceEdit.setError(getString(R.string.EnterSellingprice_E));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        etBuyingPriceEdit.setError(getString(R.string.EnterSellingprice_A));
                    }
                } else if (!etQtyEdit.getText().toString().isEmpty()) {
                    // Both fields are parsed whenever the one being typed is non-empty and not
                    // "0" and the other field is non-empty.
                    double dd = Double.parseDouble(etBuyingPriceEdit.getText().toString());
                    double increment = Double.parseDouble(etQtyEdit.getText().toString());
                    increment = 1 * increment;
                    String incrString = String.valueOf(increment);
                    Log.d(packType, incrString);
                    lastQty = incrString;
                    // Example: rate "57.5" and quantity "2" give lineTotal 115.0, shown through
                    // the float2 format resource.
                    lineTotal = (increment * dd);
                    String totalText = String.format(getString(R.string.float2), lineTotal);
                    dialogTotalLabel.setText(totalText);
                    String isSpotBill = spotbillvalue.getText().toString();
                    // Looks up the tax percentage already stored for this line: by item key for
                    // catalogue items, by bill and typed name for other lines.
                    if (isSpotBill.equals("0")) {
                        Log.d(logTag, "onTextChanged: sellPrice: isSpotItem: true");
                        String[] stockRow = database.getStockByItemName(etItemNameEdit2.getText().toString());
                        taxRate = database.getBillTaxSlab(billIdText.getText().toString(), stockRow[2]);

                    } else {
                        Log.d(logTag, "onTextChanged: sellPrice: isSpotItem: false");
                        taxRate = database.getBillItemTaxSlab(billIdText.getText().toString(), etItemNameEdit2.getText().toString());
                    }

                    Double taxRateCalc = Double.parseDouble(taxRate);
                    // Extracts the tax already included in a tax-inclusive total: with rate 15 and
                    // total 115.0, 100/115 × 115 gives 100.0, so taxAmount is 15.0.
                    taxAmount = (((100 / (taxRateCalc + 100)) * lineTotal));
                    taxAmount = lineTotal - taxAmount;
                    // Rounds the tax up to two decimals; the "#.00" pattern drops a leading zero,
                    // so 0.4762 becomes ".48". taxRate now holds this amount, which updateItem
                    // saves.
                    DecimalFormat df = new DecimalFormat("#.00");
                    df.setRoundingMode(RoundingMode.CEILING);
                    taxRate = (df.format(taxAmount));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etQtyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same logic as the rate watcher with the two fields' roles swapped, so a change
                // in either field recomputes the same total and tax.
                if (etQtyEdit.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        etQtyEdit.setError(getString(R.string.EnterQuantity_E));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        etQtyEdit.setError(getString(R.string.EnterQuantity_A));
                    }
                } else if (etQtyEdit.getText().toString().equals("0")) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        etQtyEdit.setError(getString(R.string.EnterQuantity_E));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        etQtyEdit.setError(getString(R.string.EnterQuantity_A));
                    }
                } else if (!etBuyingPriceEdit.getText().toString().isEmpty()) {
                    double dd = Double.parseDouble(etBuyingPriceEdit.getText().toString());
                    double increment = Double.parseDouble(etQtyEdit.getText().toString());
                    increment = 1 * increment;
                    String incrString = String.valueOf(increment);
                    Log.d(packType, incrString);
                    lastQty = incrString;
                    lineTotal = (increment * dd);
                    String totalText = String.format(getString(R.string.float2), lineTotal);
                    dialogTotalLabel.setText(totalText);
                    String isSpotBill = spotbillvalue.getText().toString();
                    if (isSpotBill.equals("0")) {
                        Log.d(logTag, "onTextChanged: sellPrice: isSpotItem: true");
                        String[] stockRow = database.getStockByItemName(etItemNameEdit2.getText().toString());
                        taxRate = database.getBillTaxSlab(billIdText.getText().toString(), stockRow[2]);

                    } else {
                        Log.d(logTag, "onTextChanged: sellPrice: isSpotItem: false");
                        taxRate = database.getBillItemTaxSlab(billIdText.getText().toString(), etItemNameEdit2.getText().toString());
                    }

                    Double taxRateCalc = Double.parseDouble(taxRate);
                    taxAmount = (((100 / (taxRateCalc + 100)) * lineTotal));
                    taxAmount = lineTotal - taxAmount;
                    DecimalFormat df = new DecimalFormat("#.00");
                    df.setRoundingMode(RoundingMode.CEILING);
                    taxRate = (df.format(taxAmount));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Setting the same text fires the quantity watcher just attached, so the dialog total and
        // taxRate are recomputed from the row's values before any keystroke.
        etQtyEdit.setText(etQtyEdit.getText().toString());
    }

    private void cancelEdit(View view) {
        editDialog.dismiss();
    }

    /**
     * Saves the edited rate, quantity, total and tax amount of the line shown in the dialog, then
     * refreshes the list and closes the dialog.
     */
    private void updateItem(TextView spotbillvalue, View view) {
        // Delete mode has already removed the line, so it falls through to closing the dialog
        // without saving.
        if (actionMode.equals(deleteAction)) {
            // nothing to save in delete mode
        } else if (actionMode.equals(editAction)) {
            // Each failed check returns with the dialog still open so the user can correct the
            // field.
            if (etBuyingPriceEdit.getText().toString().isEmpty()) {
                if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                    etBuyingPriceEdit.setError(getString(R.string.EnterBuyingPrice_E));
                } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                    etBuyingPriceEdit.setError(getString(R.string.EnterBuyingPrice_A));
                }
                return;
            } else if (etBuyingPriceEdit.getText().toString().equals("0")) {
                if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                    etBuyingPriceEdit.setError(getString(R.string.EnterBuyingPrice_E));
                } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                    etBuyingPriceEdit.setError(getString(R.string.EnterBuyingPrice_A));
                }
                return;
            } else if (etQtyEdit.getText().toString().isEmpty()) {
                if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                    etQtyEdit.setError(getString(R.string.EnterQty_E));
                } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                    etQtyEdit.setError(getString(R.string.EnterQty_A));
                }
                return;
            } else if (etQtyEdit.getText().toString().equals("0")) {
                if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                    etQtyEdit.setError(getString(R.string.EnterQuantity_E));
                } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                    etQtyEdit.setError(getString(R.string.EnterQuantity_A));
                }
                return;
            } else {
                Log.d(logTag, "onClickItem: tax: " + taxRate);
                if (spotbillvalue.getText().toString().equals("0")) {
                    // taxRate here is the value the edit watchers left on the last keystroke.
                    // editItem runs the quantity watcher once, so it is set even if neither field
                    // was changed.
                    String s2 = database.updateBillItemTax(billIdText.getText().toString(), etBuyingPriceEdit.getText().toString(), etQtyEdit.getText().toString(), dialogTotalLabel.getText().toString(), taxRate, database.getStockByItemName(etItemNameEdit2.getText().toString())[2]);
                    Log.d(logTag, s2);
                } else {
                    database.updateBillItem(billIdText.getText().toString(), etBuyingPriceEdit.getText().toString(), etQtyEdit.getText().toString(), dialogTotalLabel.getText().toString(), taxRate, etItemNameEdit2.getText().toString());
                }
                // refreshBillList closes this cursor and queries the bill again, so this
                // assignment only matters until that call.
                billCursor = database.getBillItemsOrdered(DatabaseManager.lastBillNo);
                refreshBillList();
            }
        } else {
            return;
        }
        editDialog.dismiss();
    }

    /**
     * Builds the edit/delete dialog for a tapped bill row. It copies item, rate, quantity and
     * total from the row's own views, and keeps the row's spot flag view so the buttons know which
     * kind of line they act on.
     */
    private void showEditItemDialog(AdapterView parent, View view, int position, long id) {
        View itemPopupView2 = LayoutInflater.from(this).inflate(R.layout.edit_delet_purchased_item, null);
        TextView textViewItemName2 = (TextView) view.findViewById(R.id.item_name);
        TextView textViewItemRate2 = (TextView) view.findViewById(R.id.item_rate);
        TextView textViewItemQty2 = (TextView) view.findViewById(R.id.item_qty);
        TextView textViewItemTotal2 = (TextView) view.findViewById(R.id.total);
        TextView textViewSpotbill = (TextView) view.findViewById(R.id.spotbillvalue);
        Integer.parseInt(textViewSpotbill.getText().toString());
        etItemNameEdit2 = (EditText) itemPopupView2.findViewById(R.id.etItem_Name);
        etBuyingPriceEdit = (EditText) itemPopupView2.findViewById(R.id.et_BPrice); // rate & buying price
        etSellingPriceEdit = (EditText) itemPopupView2.findViewById(R.id.et_SPrice);
        // The selling-price field and the sales panel of the shared layout are hidden;
        // etBuyingPriceEdit carries the line's rate.
        etSellingPriceEdit.setVisibility(View.GONE);
        etQtyEdit = (EditText) itemPopupView2.findViewById(R.id.et_qty);
        dialogTotalLabel = (TextView) itemPopupView2.findViewById(R.id.tv_total);
        deleteButton = (Button) itemPopupView2.findViewById(R.id.btDelete);
        editButton = (Button) itemPopupView2.findViewById(R.id.btEdit);
        addButton = (Button) itemPopupView2.findViewById(R.id.btAdd);
        // Add stays hidden until Edit is pressed, so updateItem never runs before actionMode is
        // set.
        addButton.setVisibility(View.GONE);
        cancelDialogButton = (Button) itemPopupView2.findViewById(R.id.btCancel);
        billIdText = (TextView) itemPopupView2.findViewById(R.id.tv_Bill_No);
        salesLabel = (TextView) itemPopupView2.findViewById(R.id.txt_sales);
        salesLabel.setVisibility(View.GONE);
        salesLayout = (LinearLayout) itemPopupView2.findViewById(R.id.llSales);
        salesLayout.setVisibility(View.GONE);

        etItemNameEdit2.setText(textViewItemName2.getText().toString());
        etBuyingPriceEdit.setText(textViewItemRate2.getText().toString());
        etQtyEdit.setText(textViewItemQty2.getText().toString());
        dialogTotalLabel.setText(textViewItemTotal2.getText().toString());
        // The lookups and saves below key on the bill number (the list shows lastBillNo's lines);
        // the row's bill_item_ID is the line's own id, not its bill's.
        billIdText.setText(DatabaseManager.lastBillNo);

        billNoDialogLabel = (TextView) itemPopupView2.findViewById(R.id.txtBillNo);
        itemNameDialogLabel = (TextView) itemPopupView2.findViewById(R.id.txtItem_Name);
        buyPriceDialogLabel = (TextView) itemPopupView2.findViewById(R.id.txtBuyingPrice);
        qtyDialogLabel = (TextView) itemPopupView2.findViewById(R.id.txtQty);
        totalDialogLabel = (TextView) itemPopupView2.findViewById(R.id.txtTotal);

        dialogBuilder = new AlertDialog.Builder(this);

        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            billNoDialogLabel.setText(R.string.BillNo_E);
            itemNameDialogLabel.setText(R.string.ItemName_English);
            buyPriceDialogLabel.setText(R.string.SellinggPrice_E);
            qtyDialogLabel.setText(R.string.QuantityEnglish);
            totalDialogLabel.setText(R.string.TotalE);
            deleteButton.setText(R.string.Delete_english);
            editButton.setText(R.string.Edit_english);
            addButton.setText(R.string.Add_English);
            cancelDialogButton.setText(R.string.CancelEnglish);
            dialogBuilder.setTitle(R.string.UpdatingPurchaseData_E);
        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            billNoDialogLabel.setText(R.string.BillNo_A);
            itemNameDialogLabel.setText(R.string.ItemName_Arabic);
            buyPriceDialogLabel.setText(R.string.SellinggPrice_A);
            qtyDialogLabel.setText(R.string.QuantityArabic);
            totalDialogLabel.setText(R.string.TotalA);
            deleteButton.setText(R.string.Delete_Arabic);
            editButton.setText(R.string.Edit_arabic);
            addButton.setText(R.string.Add_arabic);
            cancelDialogButton.setText(R.string.CancelArabic);
            dialogBuilder.setTitle(R.string.UpdatingPurchaseData_A);
        }

        // create() runs before the builder receives its view, so the view reaches the dialog
        // through editDialog.setView.
        editDialog = dialogBuilder.create();
        dialogBuilder.setView(itemPopupView2);
        editDialog.setView(itemPopupView2);

        // position is the tapped row's index in billItems, which deleteItem uses to drop that row.
        deleteButton.setOnClickListener(v -> deleteItem(textViewSpotbill, position, v));

        editButton.setOnClickListener(v -> editItem(textViewSpotbill, v));

        cancelDialogButton.setOnClickListener(v -> cancelEdit(v));

        addButton.setOnClickListener(v -> updateItem(textViewSpotbill, v));

        editDialog.show();
    }

    private void loadItemNames() {
        // Fills itemNames from getUnitNames and makes them the autocomplete source; onCreate later
        // sets a second adapter over the same array.
        itemNames = database.getUnitNames();
        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.item, itemNames);
        itemNameInput.setAdapter(adapter);
    }

    /**
     * Runs the bill deletes on cancel. It queries billNum's lines with details, runs
     * deleteBillDetails and deleteOpenningClosing for DatabaseManager.lastBillNo, then for each
     * row copies the columns into the per-row arrays and repeats deleteBillItems(billNum) and the
     * two lastBillNo deletes. A null or empty cursor stops after the first two deletes, and any
     * exception is caught and ignored.
     */
    private void loadBillItems(String billNum) {
        Log.d(logTag, "methodForDeletingBillDetails_BillId_BillItem: billNum: " + billNum);
        Cursor cur = database.getBillItemsWithDetails(billNum);
        database.deleteBillDetails(DatabaseManager.lastBillNo);
        database.deleteOpenningClosing(DatabaseManager.lastBillNo);


        if (cur != null) {
            try {
                if (cur.getCount() > 0) {
                    Log.d(logTag, "methodForDeletingBillDetails_BillId_BillItem: cur enter");
                    billItems.clear();
                    int rowCount = 0;
                    taxAmounts = new String[cur.getCount()];
                    itemNamesList = new String[cur.getCount()];
                    rates = new String[cur.getCount()];
                    quantities = new String[cur.getCount()];
                    totals = new String[cur.getCount()];
                    billTotalQtys = new String[cur.getCount()];
                    billItemIds = new String[cur.getCount()];
                    extraValues = new String[cur.getCount()];


                    while (cur.moveToNext()) {
                        taxAmounts[rowCount] = cur.getString(cur.getColumnIndex("TAX_AMOUNT"));
                        itemNamesList[rowCount] = cur.getString(cur.getColumnIndex("NAME"));
                        // RATE is read by column position 6, not by name, so this depends on the
                        // column order that getBillItemsWithDetails returns.
                        rates[rowCount] = cur.getString(6);
                        quantities[rowCount] = cur.getString(cur.getColumnIndex("QUANTITY"));
                        totals[rowCount] = cur.getString(cur.getColumnIndex("TOTAL"));
                        billTotalQtys[rowCount] = cur.getString(cur.getColumnIndex("BILL_TOTQ"));
                        billItemIds[rowCount] = cur.getString(cur.getColumnIndex("BILL_AUTO_ITEM_ID"));

                        String resultS = database.deleteBillItems(billNum);
                        Log.d(logTag, resultS);
                        String result = database.deleteBillDetails(DatabaseManager.lastBillNo);
                        database.deleteOpenningClosing(DatabaseManager.lastBillNo);
                        Log.d(logTag, result);


                        rowCount++;
                    }

                }
            } catch (Exception e) {

            }

        }

    }

    /**
     * Fills newRateInput with the rate last sold to this customer for the typed item. The item id
     * comes from the last row of getItemsByName and the shop UUID from the last row for the shop
     * label's name; when a query yields nothing, itemId and shopId keep whatever earlier calls
     * left in them.
     */
    private void loadOldRate(String shopName) {
        Cursor quantityCursor = database.getItemsByName(itemNameInput.getText().toString());

        if (quantityCursor != null) {
            while (quantityCursor.moveToNext()) {
                itemId = quantityCursor.getString(quantityCursor.getColumnIndex("ID"));
            }
        }

        Cursor shopCursor = database.getCustomerUuidByShop(shopNameLabel.getText().toString());
        if (shopCursor != null && shopCursor.getCount() > 0) {
            while (shopCursor.moveToNext()) {
                shopId = shopCursor.getString(shopCursor.getColumnIndex("UUID"));
                Log.d("SHOP_ID", shopId);
            }
        }
        String soldRate = database.findSoldRate(shopId, itemId);

        // With no sold rate, newRateInput and oldSoldRate become "0", and the submit handler
        // refuses a rate of "0" while old rate is ticked.
        if (soldRate == null) {
            newRateInput.setText("0");
            oldSoldRate = "0";
            Toasty.error(ConvertQuoteToSalesActivity.this, "no sold rate", Toast.LENGTH_SHORT).show();
        } else {
            newRateInput.setText(soldRate);
            oldSoldRate = soldRate;
        }

    }

    /**
     * Asks whether to cancel the bill; Yes runs confirmCancelBill and No only closes the dialog.
     * The back key, the toolbar home button and the Cancel button all lead here.
     */
    private void showCancelBillDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.cancel_bill, null);
        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.txtHeading);
        Button yesBtn = (Button) dialogView.findViewById(R.id.BtYes);
        Button noBtn = (Button) dialogView.findViewById(R.id.btNo);
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            dialogTitle.setText(R.string.DoYouWantToCancelBill_E);
            yesBtn.setText(R.string.YesE);
            noBtn.setText(R.string.NoE);
        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            dialogTitle.setText(R.string.DoYouWantToCancelBill_A);
            yesBtn.setText(R.string.YesA);
            noBtn.setText(R.string.NoA);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // create() runs before the builder receives the view, so dialog.setView is what puts the
        // view into this dialog.
        final AlertDialog dialog = builder.create();
        builder.setView(dialogView);
        dialog.setView(dialogView);

        yesBtn.setOnClickListener(v -> confirmCancelBill(dialog, v));

        noBtn.setOnClickListener(v -> dismissDialog(dialog, v));

        dialog.show();
    }


    /**
     * Saves the picked catalogue item as a new line of DatabaseManager.lastBillNo unless it is
     * already on the bill. It relies on state left by the watchers, lineTotalText and taxRate, and
     * on selectedItem, selectedItemId and selectedUnitId from the item pick.
     */
    private void addItem(String unit, String qty, String taxValue, String unitType) {
        Cursor existingCursor = database.getBillItems(DatabaseManager.lastBillNo, selectedItemId);
        // A line already holding selectedItemId blocks the insert with a toast; quantities are not
        // merged.
        boolean duplicate = existingCursor.getCount() > 0;
        existingCursor.close();
        if (duplicate) {
            Toasty.error(this, "No Duplicate Value is Allowed", Toast.LENGTH_SHORT).show();
        } else {
            double increment = Double.parseDouble(qty);
            // Quantity as a double string, so "3" is stored as "3.0" in the total-quantity
            // argument.
            String billTotQty = String.valueOf(increment * 1);
            // taxRate holds the tax amount by now, split in two equal halves: "15.00" gives 7.5
            // for each of the two half-tax arguments.
            float a = (Float.parseFloat(taxRate) / 2);
            String itemTaxId = database.getItemTaxId(selectedItem[2]);
            String taxCode = database.getTaxValue2(itemTaxId);

            // With the old-rate box ticked the line rate is newRateInput, otherwise rateInput;
            // both paths store the same lineTotalText and update opening and closing stock by the
            // quantity.
            if (oldRateCheck.isChecked()) {
                Log.d(logTag, "calculatingUnitToQty: ApplyOldRate: Checked");
                savedLine = database.addBillItem(DatabaseManager.lastBillNo, selectedItem[2], quantityInput.getText().toString(), newRateInput.getText().toString(), lineTotalText, taxRate, selectedUnitId, unitType, billTotQty, "false", String.valueOf(a), String.valueOf(a), taxCode);
                lastResult = database.updateOpeningClosing(DatabaseManager.lastBillNo, selectedItem[2], quantityInput.getText().toString());
            } else {
                Log.d(logTag, "calculatingUnitToQty: ApplyOldRate: UnChecked");
                Log.d("hhhhhhhh", rateInput.getText().toString());
                savedLine = database.addBillItem(DatabaseManager.lastBillNo, selectedItem[2], quantityInput.getText().toString(), rateInput.getText().toString(), lineTotalText, taxRate, selectedUnitId, unitType, billTotQty, "false", String.valueOf(a), String.valueOf(a), taxCode);
                lastResult = database.updateOpeningClosing(DatabaseManager.lastBillNo, selectedItem[2], quantityInput.getText().toString());
            }
            Log.d(editAction, savedLine);

            // Clears the entry fields for the next item and enables Finish and Cancel now that the
            // bill has a line.
            itemNameInput.setText("");
            quantityInput.setText("");
            rateInput.setText("");
            newRateInput.setText("");
            unitTotalLabel.setText("");
            oldRateTotalLabel.setText("");
            finishButton.setEnabled(true);
            finishButton.setVisibility(View.VISIBLE);
            oldRateCheck.setChecked(false);
            cancelBillButton.setEnabled(true);
            itemNameInput.requestFocus();
            itemNameInput.setError(null);
            newRateInput.setError(null);
            rateInput.setError(null);
            // refreshBillList closes this cursor and queries again, so the list reflects the
            // insert just made.
            billCursor = database.getBillItems(DatabaseManager.lastBillNo);
            refreshBillList();
        }
    }

    /**
     * Computes the line total and the tax it contains from the typed quantity and the given rate,
     * and checks the quantity against stock outside spot mode.
     */
    private void compareQuantity(String new_rate) {

        // Parsed before any branch, so the quantity must be a whole number even for spot items;
        // "2.5" throws NumberFormatException here.
        int enteredQty = Integer.parseInt(quantityInput.getText().toString());


        // Spot items skip the stock check and take their tax percentage from selectedTax.
        if (spotBillMode == 1) {
            double quantity = Float.parseFloat(quantityInput.getText().toString());
            submitButton.setEnabled(true);
            submitButton.setVisibility(View.VISIBLE);
            if (oldRateCheck.isChecked()) {
                unitRate = Double.parseDouble(new_rate);
                lineTotal = (unitRate * quantity) * 1;
                lineTotalText = String.format(getString(R.string.float2), lineTotal);
                oldRateTotalLabel.setText(lineTotalText);
            } else {
                unitRate = Double.parseDouble(new_rate);
                lineTotal = (unitRate * quantity) * 1;
                lineTotalText = String.format(getString(R.string.float2), lineTotal);
                unitTotalLabel.setText(lineTotalText);
            }
            taxRate = selectedTax;

            Double taxRateCalc = Double.parseDouble(taxRate);
            taxAmount = (((100 / (taxRateCalc + 100)) * lineTotal));
            taxAmount = lineTotal - taxAmount;
            Log.d(logTag, "comparingQty: tax: " + taxAmount);
            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.CEILING);
            taxRate = String.valueOf(df.format(taxAmount));

        } else if (Integer.parseInt(stockQty) < enteredQty) {

            if (String.valueOf(prefs.getInt(AppConstants.STOCK_OVERRIDE_KEY, 0)) != null && String.valueOf(prefs.getInt(AppConstants.STOCK_OVERRIDE_KEY, 0)).equals("1")) {
                double quantity = Float.parseFloat(quantityInput.getText().toString());
                submitButton.setEnabled(true);
                submitButton.setVisibility(View.VISIBLE);
                if (oldRateCheck.isChecked()) {
                    // In this branch the ticked old-rate box reads newRateInput directly rather
                    // than the new_rate argument.
                    unitRate = Double.parseDouble(newRateInput.getText().toString());
                    lineTotal = (unitRate * quantity) * 1;
                    lineTotalText = String.format(getString(R.string.float2), lineTotal);
                    oldRateTotalLabel.setText(lineTotalText);
                } else {
                    unitRate = Double.parseDouble(new_rate);
                    lineTotal = (unitRate * quantity) * 1;
                    lineTotalText = String.format(getString(R.string.float2), lineTotal);
                    unitTotalLabel.setText(lineTotalText);
                }
                // Catalogue items take the tax percentage from selectedItem[3].
                taxRate = selectedItem[3];

                Double taxRateCalc = Double.parseDouble(taxRate);
                taxAmount = (((100 / (taxRateCalc + 100)) * lineTotal));
                taxAmount = lineTotal - taxAmount;
                DecimalFormat df = new DecimalFormat("#.00");
                df.setRoundingMode(RoundingMode.CEILING);
                taxRate = (df.format(taxAmount));

            } else {
                if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                    quantityInput.setError(getString(R.string.InvalidQuantity_E));
                } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                    quantityInput.setError(getString(R.string.InvalidQuantity_A));
                } else {
                    return;
                }
                // Clearing the quantity fires the activity's quantity watcher again, which finds
                // it empty and computes nothing.
                quantityInput.setText("");
            }
        } else {
            double quantity = Float.parseFloat(quantityInput.getText().toString());
            submitButton.setEnabled(true);
            submitButton.setVisibility(View.VISIBLE);
            if (oldRateCheck.isChecked()) {
                unitRate = Double.parseDouble(newRateInput.getText().toString());
                lineTotal = (unitRate * quantity) * 1;
                lineTotalText = String.format(getString(R.string.float2), lineTotal);
                oldRateTotalLabel.setText(lineTotalText);
            } else {
                unitRate = Double.parseDouble(new_rate);
                lineTotal = (unitRate * quantity) * 1;
                lineTotalText = String.format(getString(R.string.float2), lineTotal);
                unitTotalLabel.setText(lineTotalText);
            }
            taxRate = selectedItem[3];

            Double taxRateCalc = Double.parseDouble(taxRate);
            taxAmount = (((100 / (taxRateCalc + 100)) * lineTotal));
            taxAmount = lineTotal - taxAmount;
            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.CEILING);
            taxRate = (df.format(taxAmount));
        }

    }

    /**
     * Pricing used while the old-rate box is ticked: sellingPrice is rateInput's text and oldPrice
     * is newRateInput's. Outside spot mode the line is priced at the old rate into
     * oldRateTotalLabel, the selling-rate total is also shown in unitTotalLabel, and the tax is
     * taken from the old-rate total.
     */
    private void calculateTotalsWithRates(String sellingPrice, String oldPrice) {
        int enteredQty = Integer.parseInt(quantityInput.getText().toString());
        // Spot items price at sellingPrice whichever way the box is set and use selectedTax.
        if (spotBillMode == 1) {
            double quantity = Float.parseFloat(quantityInput.getText().toString());
            submitButton.setEnabled(true);
            submitButton.setVisibility(View.VISIBLE);
            if (oldRateCheck.isChecked()) {
                unitRate = Double.parseDouble(sellingPrice);
                lineTotal = (unitRate * quantity) * 1;
                lineTotalText = String.format(getString(R.string.float2), lineTotal);
                oldRateTotalLabel.setText(lineTotalText);
            } else {
                unitRate = Double.parseDouble(sellingPrice);
                lineTotal = (unitRate * quantity) * 1;
                lineTotalText = String.format(getString(R.string.float2), lineTotal);
                unitTotalLabel.setText(lineTotalText);
            }
            taxRate = selectedTax;

            Double taxRateCalc = Double.parseDouble(taxRate);
            taxAmount = (((100 / (taxRateCalc + 100)) * lineTotal));
            taxAmount = lineTotal - taxAmount;
            Log.d(logTag, "comparingQty: tax: " + taxAmount);
            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.CEILING);
            taxRate = String.valueOf(df.format(taxAmount));

        } else if (Integer.parseInt(stockQty) < enteredQty) {

            if (String.valueOf(prefs.getInt(AppConstants.STOCK_OVERRIDE_KEY, 0)) != null && String.valueOf(prefs.getInt(AppConstants.STOCK_OVERRIDE_KEY, 0)).equals("1")) {
                double quantity = Float.parseFloat(quantityInput.getText().toString());
                submitButton.setEnabled(true);
                submitButton.setVisibility(View.VISIBLE);
                if (oldRateCheck.isChecked()) {
                    unitRate = Double.parseDouble(oldPrice);
                    lineTotal = (unitRate * quantity) * 1;
                    lineTotalText = String.format(getString(R.string.float2), lineTotal);
                    oldRateTotalLabel.setText(lineTotalText);

                    // Example: selling 10, old 8 and quantity 3 give lineTotal 24.0 and a selling
                    // total of 30.0 in unitTotalLabel.
                    double sellingTotal = (Double.parseDouble(sellingPrice) * quantity) * 1;
                    unitTotalLabel.setText(String.format(getString(R.string.float2), sellingTotal));
                } else {
                    unitRate = Double.parseDouble(sellingPrice);
                    lineTotal = (unitRate * quantity) * 1;
                    lineTotalText = String.format(getString(R.string.float2), lineTotal);
                    unitTotalLabel.setText(lineTotalText);
                }
                taxRate = selectedItem[3];

                Double taxRateCalc = Double.parseDouble(taxRate);
                taxAmount = (((100 / (taxRateCalc + 100)) * lineTotal));
                taxAmount = lineTotal - taxAmount;
                DecimalFormat df = new DecimalFormat("#.00");
                df.setRoundingMode(RoundingMode.CEILING);
                taxRate = (df.format(taxAmount));

            } else {
                if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                    quantityInput.setError(getString(R.string.InvalidQuantity_E));
                } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                    quantityInput.setError(getString(R.string.InvalidQuantity_A));
                } else {
                    return;
                }
                quantityInput.setText("");
            }
        } else {
            double quantity = Float.parseFloat(quantityInput.getText().toString());
            submitButton.setEnabled(true);
            submitButton.setVisibility(View.VISIBLE);
            if (oldRateCheck.isChecked()) {
                unitRate = Double.parseDouble(oldPrice);
                lineTotal = (unitRate * quantity) * 1;
                lineTotalText = String.format(getString(R.string.float2), lineTotal);
                oldRateTotalLabel.setText(lineTotalText);

                double sellingTotal = (Double.parseDouble(sellingPrice) * quantity) * 1;
                unitTotalLabel.setText(String.format(getString(R.string.float2), sellingTotal));
            } else {
                unitRate = Double.parseDouble(sellingPrice);
                lineTotal = (unitRate * quantity) * 1;
                lineTotalText = String.format(getString(R.string.float2), lineTotal);
                unitTotalLabel.setText(lineTotalText);
            }
            taxRate = selectedItem[3];

            Double taxRateCalc = Double.parseDouble(taxRate);
            taxAmount = (((100 / (taxRateCalc + 100)) * lineTotal));
            taxAmount = lineTotal - taxAmount;
            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.CEILING);
            taxRate = (df.format(taxAmount));
        }

    }

    /**
     * Shows the item's stock as REMAINING_STOCK plus OPEN_STOCK from the first getStockLevels row,
     * for example 12 and 3 show 15, while stockQty keeps only the 12. Both must be whole numbers;
     * with no row, stockQty and the view keep their previous values.
     */
    private void loadStockQty(String uuid) {

        Cursor stkQtyC = database.getStockLevels(uuid);
        if (stkQtyC.getCount() > 0) {
            stkQtyC.moveToFirst();
            stockQty = stkQtyC.getString(stkQtyC.getColumnIndex("REMAINING_STOCK"));
            openStock = stkQtyC.getString(stkQtyC.getColumnIndex("OPEN_STOCK"));
            int quantity1 = Integer.parseInt(stockQty);
            if (openStock != null) {
                quantity1 += Integer.parseInt(openStock);
            }
            stockQtyView.setText(String.valueOf(quantity1));
        }
        stkQtyC.close();

    }

    /**
     * Copies the typed item's name, id, unit and unit id from its first getItemByName row into the
     * selected fields and labels, then loads its stock.
     */
    private void loadItemDetails() {
        String itemName = itemNameInput.getText().toString();
        Cursor itemCursor = database.getItemByName(itemName);

        if (itemCursor.getCount() > 0) {
            itemCursor.moveToFirst();
            String name = itemCursor.getString(itemCursor.getColumnIndex("NAME"));
            String id = itemCursor.getString(itemCursor.getColumnIndex("ID"));
            String unit = itemCursor.getString(itemCursor.getColumnIndex("ITEM_UNIT"));
            String unitId = itemCursor.getString(itemCursor.getColumnIndex("ITEM_UNIT_ID"));
            // This local taxRate shadows the field, so the field is left as it was; the value only
            // goes to taxLabel.
            String taxRate = itemCursor.getString(itemCursor.getColumnIndex("ITEM_TAX"));
            Log.d("tax", taxRate);
            Log.d("unitid", unitId);
            selectedItemName = name;
            selectedItemId = id;
            selectedUnit = unit;
            selectedUnitId = unitId;

            unitLabel.setText(unit);
            taxLabel.setText(taxRate);
            loadStockQty(id);
            unitQtyLabel.setText(selectedUnit);
        }
        itemCursor.close();

    }

    /**
     * Ticking computes the line at the last sold rate at once when quantityInput and newRateInput
     * hold numbers and an item is chosen.
     */
    private void onOldRateToggled(CompoundButton buttonView, boolean isChecked) {
        // Showing the old-rate panel hides both rate-edit boxes.
        if (isChecked) {
            oldRateLayout.setVisibility(View.VISIBLE);
            editRateCheck.setVisibility(View.GONE);
            newRateCheck.setVisibility(View.GONE);
            checkStatus = "CHECK_YES";
            Log.d("check", checkStatus);
            if (quantityInput.getText().toString().isEmpty() || newRateInput.getText().toString().isEmpty() || selectedItem == null || selectedItem[3] == null) {
                return;
            }

            double quantity = Float.parseFloat(quantityInput.getText().toString());
            submitButton.setEnabled(true);
            submitButton.setVisibility(View.VISIBLE);

            unitRate = Double.parseDouble(newRateInput.getText().toString());
            lineTotal = (unitRate * quantity) * 1;
            lineTotalText = String.format(getString(R.string.float2), lineTotal);
            oldRateTotalLabel.setText(lineTotalText);

            // The tax comes from the old-rate total, with the same tax-inclusive formula the
            // watchers use.
            taxRate = selectedItem[3];

            Double taxRateCalc = Double.parseDouble(taxRate);
            taxAmount = (((100 / (taxRateCalc + 100)) * lineTotal));
            taxAmount = lineTotal - taxAmount;
            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.CEILING);
            taxRate = (df.format(taxAmount));


        } else if (!oldRateCheck.isChecked()) {
            // Unticking only hides the new-rate box and resets checkStatus; the old-rate panel
            // keeps its visibility.
            newRateCheck.setVisibility(View.GONE);
            checkStatus = "CHECK_NO";

        }
    }

    /**
     * Runs when an entry is chosen from the item dropdown. It loads the stock row, fills rateInput
     * with the default rate, which fires its watcher, fetches the last sold rate if
     * ENABLE_OLD_RATE is on, moves focus and the soft keyboard to quantity, then loads unit, tax
     * and stock.
     */
    private void onItemSelected2(AdapterView parent, View view, int position, long id) {
        selectedItem = database.getStockByItemName(itemNameInput.getText().toString());
        defaultRate = selectedItem[1];
        rateInput.setText(selectedItem[1]);
        if (prefs.getBoolean("ENABLE_OLD_RATE", false)) {
            // loadOldRate takes the shop name from shopNameLabel, not from this argument.
            loadOldRate(shopNameKey);
        }
        quantityInput.setFocusable(true);
        quantityInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(quantityInput, InputMethodManager.SHOW_IMPLICIT);
        loadItemDetails();
    }

    /**
     * newRateCheck is hidden in onCreate and when old rate is ticked. Unticking locks newRateInput
     * and restores oldSoldRate.
     */
    private void onNewRateToggled(View v) {
        if (newRateCheck.isChecked()) {
            newRateInput.setEnabled(true);
        } else {
            newRateInput.setEnabled(false);
            newRateInput.setText(oldSoldRate);
        }
    }

    /**
     * With onCreate's setup this box is either hidden or ticked and disabled. Unticking would lock
     * rateInput and restore defaultRate.
     */
    private void onEditRateToggled(View v) {
        if (editRateCheck.isChecked()) {
            rateInput.setEnabled(true);
        } else {
            rateInput.setEnabled(false);
            rateInput.setText(defaultRate);
        }
    }

    /**
     * Switches between catalogue entry (item picker, rate card, old-rate box, stock) and spot
     * entry (typed name, rate and tax spinner), and sets spotBillMode for the pricing methods. The
     * tax spinner is enabled on ticking and left enabled on unticking.
     */
    private void onSpotBillToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            Log.d(logTag, "onCreate: spotBill checked");
            taxSpinner.setEnabled(true);
            spotBillMode = 1;
            itemSelectLayout.setVisibility(View.GONE);
            rateCard.setVisibility(View.GONE);
            oldRateCheck.setVisibility(View.GONE);
            stockQtyLayout.setVisibility(View.GONE);
            otherNameLayout.setVisibility(View.VISIBLE);
            otherRateLayout.setVisibility(View.VISIBLE);
            otherTaxLayout.setVisibility(View.VISIBLE);

        } else {

            Log.d(logTag, "onCreate: spotBill unChecked");
            spotBillMode = 0;
            otherRateLayout.setVisibility(View.GONE);
            otherTaxLayout.setVisibility(View.GONE);
            otherNameLayout.setVisibility(View.GONE);
            stockQtyLayout.setVisibility(View.VISIBLE);
            oldRateCheck.setVisibility(View.VISIBLE);
            itemSelectLayout.setVisibility(View.VISIBLE);
            rateCard.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Deletes the current bill's lines through loadBillItems, calls markQuoteNotConverted on the
     * current quote, then closes the screen.
     */
    private void confirmCancelBill(AlertDialog dialog, View v) {
        // loadBillItems uses AppConstants.CURRENT_BILL_NO for its item delete, while its other
        // deletes use DatabaseManager.lastBillNo.
        loadBillItems(AppConstants.CURRENT_BILL_NO);
        database.markQuoteNotConverted(AppConstants.quoteBillNo);
        Toasty.success(this, "successfully deleted", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
        finish();
    }

    private static void dismissDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Rebuilds the bill list from the database. It queries DatabaseManager.lastBillNo's lines,
     * fills the totals labels from getBillTotals, turns each line into a row map, and sets a new
     * SimpleAdapter on the list for the current language; row taps open showEditItemDialog. With
     * no lines, the totals read 0.0.
     */
    public void refreshBillList() {

        // Only logs; quote and non-quote launches refresh the same way.
        if (sourceType != null && sourceType.equals(quoteType)) {
            Log.d(logTag, "show: quote type");

        }

        if (billCursor != null) {
            billCursor.close();
        }
        billCursor = null;
        billCursor = database.getBillItemsOrdered(DatabaseManager.lastBillNo);
        // Cleared before the query, so billItems is empty whenever the bill has no lines.
        billItems.clear();
        if (billCursor != null && billCursor.getCount() > 0) {
            int rowCount = 0;
            Log.d(logTag, "show: count" + billCursor.getCount());
            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {

                englishList.setVisibility(View.VISIBLE);
                String token[] = database.reportStore.getBillTotals(DatabaseManager.lastBillNo);
                vatAmountLabel.setText(token[1]);
                // token[0] is the bill total and token[1] its tax. The label before tax shows the
                // difference and the net label adds them back, so 115.0 and 15.0 show 100.0 and
                // 115.0.
                float shopVal = Float.parseFloat(token[0]) - Float.parseFloat(token[1]);
                grandTotalLabel.setText(String.valueOf(shopVal));
                netAmountLabel.setText(String.valueOf(Float.parseFloat(vatAmountLabel.getText().toString()) +
                        Float.parseFloat(grandTotalLabel.getText().toString())));
                while (billCursor.moveToNext()) {

                    itemNamesList = new String[billCursor.getCount()];
                    rates = new String[billCursor.getCount()];
                    quantities = new String[billCursor.getCount()];
                    totals = new String[billCursor.getCount()];
                    billTotalQtys = new String[billCursor.getCount()];
                    billItemIds = new String[billCursor.getCount()];
                    itemIds = new String[billCursor.getCount()];
                    itemIds[rowCount] = billCursor.getString(billCursor.getColumnIndex("ITEM_ID"));
                    rates[rowCount] = billCursor.getString(billCursor.getColumnIndex("RATE"));
                    quantities[rowCount] = billCursor.getString(billCursor.getColumnIndex("QUANTITY"));
                    totals[rowCount] = billCursor.getString(billCursor.getColumnIndex("TOTAL"));
                    billTotalQtys[rowCount] = billCursor.getString(billCursor.getColumnIndex("BILL_TOTQ"));
                    billItemIds[rowCount] = billCursor.getString(billCursor.getColumnIndex("BILL_AUTO_ITEM_ID"));
                    Cursor cur;
                    // A line without ITEM_ID was entered by typed name: its name comes from
                    // BILL_ITEM_OTHER_NAME and its flag is 1. Otherwise the name is looked up by
                    // item id.
                    if (itemIds[rowCount].isEmpty() || itemIds[rowCount] == null || itemIds[rowCount] == "") {
                        String name = billCursor.getString(billCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                        itemName = name;
                        otherItemFlag = 1;
                    } else {
                        otherItemFlag = 0;
                        cur = database.getItemCursorById(itemIds[rowCount]);
                        if (cur != null) {
                            cur.moveToNext();

                            itemName = cur.getString(cur.getColumnIndex("NAME"));
                            cur.close();
                        }
                    }

                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("bill_id", billItemIds[rowCount]);
                    hashMap.put("item", itemName);
                    // Key "qty" carries RATE and "rate" carries QUANTITY, and the adapter maps
                    // "qty" to item_rate and "rate" to item_qty, so each view shows its own
                    // column; showEditItemDialog reads those views.
                    hashMap.put("qty", rates[rowCount]);
                    hashMap.put("rate", quantities[rowCount]);
                    hashMap.put("total", totals[rowCount]);
                    rowCount++;
                    // sl_no is 1-based because rowCount is incremented first.
                    hashMap.put("sl_no", String.valueOf(rowCount));

                    hashMap.put(spotKey, String.valueOf(otherItemFlag));

                    billItems.add(hashMap);
                }
            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                arabicList.setVisibility(View.VISIBLE);
                String token[] = database.reportStore.getBillTotals(DatabaseManager.lastBillNo);
                // The Arabic branch shows token[0] as the total and leaves netAmountLabel
                // unchanged.
                vatAmountLabel.setText(token[1]);
                grandTotalLabel.setText(token[0]);
                while (billCursor.moveToNext()) {

                    itemNamesList = new String[billCursor.getCount()];
                    rates = new String[billCursor.getCount()];
                    quantities = new String[billCursor.getCount()];
                    totals = new String[billCursor.getCount()];
                    billTotalQtys = new String[billCursor.getCount()];
                    billItemIds = new String[billCursor.getCount()];
                    itemIds = new String[billCursor.getCount()];
                    itemIds[rowCount] = billCursor.getString(billCursor.getColumnIndex("ITEM_ID"));
                    itemNamesList[rowCount] = billCursor.getString(billCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                    rates[rowCount] = billCursor.getString(billCursor.getColumnIndex("RATE"));
                    quantities[rowCount] = billCursor.getString(billCursor.getColumnIndex("QUANTITY"));
                    totals[rowCount] = billCursor.getString(billCursor.getColumnIndex("TOTAL"));
                    billTotalQtys[rowCount] = billCursor.getString(billCursor.getColumnIndex("BILL_TOTQ"));
                    billItemIds[rowCount] = billCursor.getString(billCursor.getColumnIndex("BILL_AUTO_ITEM_ID"));

                    Cursor cur;
                    if (itemIds[rowCount].isEmpty() || itemIds[rowCount] == null || itemIds[rowCount] == "") {
                        otherItemFlag = 1;
                        String name = billCursor.getString(billCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                        itemName = name;
                    } else {
                        otherItemFlag = 0;
                        cur = database.getItemCursorById(itemIds[rowCount]);
                        if (cur != null) {
                            cur.moveToNext();

                            itemName = cur.getString(cur.getColumnIndex("NAME"));
                            cur.close();
                        }
                    }

                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("bill_id", billItemIds[rowCount]);
                    hashMap.put("item", itemName);
                    hashMap.put("qty", rates[rowCount]);
                    hashMap.put("rate", quantities[rowCount]);
                    hashMap.put("total", totals[rowCount]);
                    rowCount++;
                    hashMap.put("sl_no", String.valueOf(rowCount));
                    hashMap.put(spotKey, String.valueOf(otherItemFlag));

                    billItems.add(hashMap);
                }
            }

            Log.d("detaillist", String.valueOf(billItems));
            if (prefs.getString("LANGUAGE", "").equals("ENGLISH") || prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                // One row layout serves both languages; only the target list differs.
                itemAdapter = new SimpleAdapter
                        (this, billItems, R.layout.view_bill_adapter_salebill,
                                new String[]{"bill_id", "item", "qty", "rate", "total", "sl_no", spotKey},
                                new int[]{R.id.bill_item_ID, R.id.item_name, R.id.item_rate,
                                        R.id.item_qty, R.id.total, R.id.sl_no, R.id.spotbillvalue});
                ListView billList = prefs.getString("LANGUAGE", "").equals("ENGLISH") ? englishList : arabicList;
                billList.setAdapter(itemAdapter);
                billList.setOnItemClickListener((parent, view, position, id) -> showEditItemDialog(parent, view, position, id));
            }
        } else {
            // With no lines, the totals reset to 0.0 and no adapter is set.
            vatAmountLabel.setText("0.0");
            grandTotalLabel.setText("0.0");
            netAmountLabel.setText("0.0");
            Log.d(logTag, "show: else: ");

        }
        if (billCursor != null) {
            billCursor.close();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Registered on quantityInput in onCreate. Outside spot mode a name shorter than two
     * characters disables submit. Otherwise, once quantity and the relevant rate are filled, it
     * prices the line through calculateTotalsWithRates when old rate is ticked, or through
     * compareQuantity when it is not.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (itemNameInput.getText().toString().length() < 2 && !spotBillCheck.isChecked()) {
            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                itemNameInput.setError("Select item from list");
            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                itemNameInput.setError("\u0627\u062e\u062a\u0631 \u0628\u0646\u062f \u0645\u0646 \u0627\u0644\u0642\u0627\u0626\u0645\u0629");
            } else {
                // With no known language the method returns and submit keeps its state.
                return;
            }
            submitButton.setEnabled(false);
        } else if (oldRateCheck.isChecked()) {
            if (quantityInput.getText().toString().equals("") || newRateInput.getText().toString().equals("")) {
                Log.d(unitType, unitType);
            } else {
                calculateTotalsWithRates(rateInput.getText().toString(), newRateInput.getText().toString());
            }
        } else if (quantityInput.getText().toString().equals("") || rateInput.getText().toString().equals("")) {
            Log.d(unitType, unitType);

        } else {
            compareQuantity(rateInput.getText().toString());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes through onBackPressed, so it also asks before cancelling;
        // true is returned for every menu item.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly; it opens the cancel dialog, whose Yes deletes the bill's
        // lines and finishes.
        showCancelBillDialog();
    }

    @Override
    public void onClick(View v) {
        // Submit adds one line. Spot entries check typed name, quantity and rate; catalogue
        // entries check the picked name, quantity, stock and rate. Each failed check only sets an
        // error on the field.
        if (v.getId() == R.id.submit) {
            if (spotBillCheck.isChecked()) {
                Log.d(logTag, "onClick: submit spot entry checked");
                if (otherNameInput.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        otherNameInput.setError("Enter Item Name");
                        // Finish is hidden while the name is missing, until a later save shows it
                        // again.
                        finishButton.setVisibility(View.GONE);
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        otherNameInput.setError(getString(R.string.Selectitemfromlist_A));
                        finishButton.setVisibility(View.GONE);
                    }
                } else if (quantityInput.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        quantityInput.setError(getString(R.string.EnterQuantity_E));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        quantityInput.setError(getString(R.string.EnterQuantity_A));
                    }


                } else if (quantityInput.getText().toString().equals("0")) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        quantityInput.setError(getString(R.string.EnterQuantity_E));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        quantityInput.setError(getString(R.string.EnterQuantity_A));
                    }
                } else if (otherRateInput.getText().toString().equals("0") || otherRateInput.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        otherRateInput.setError(getString(R.string.EnterRate_E));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        otherRateInput.setError(getString(R.string.EnterRate_A));
                    }
                } else {
                    // Spot lines must be unique by typed name within the bill.
                    Cursor existingCursor = database.queryBillItems(DatabaseManager.lastBillNo, otherNameInput.getText().toString());
                    boolean duplicate = existingCursor.getCount() > 0;
                    existingCursor.close();
                    if (duplicate) {
                        Toasty.error(this, "No Duplicate Value is Allowed", Toast.LENGTH_SHORT).show();
                    } else {
                        // Runs the spot branch of compareQuantity, since the checkbox listener set
                        // spotBillMode to 1, to fill lineTotalText and turn taxRate into the tax
                        // amount the insert below needs.
                        compareQuantity(otherRateInput.getText().toString());
                        // Spot lines get the server unit id for "pc"; selectedTax and the two
                        // halves of the tax amount are passed alongside taxRate.
                        String itemUnitId = database.getServerUnitId("pc");
                        float a = (Float.parseFloat(taxRate) / 2);
                        float b = (Float.parseFloat(taxRate) / 2);
                        savedLine = database.insertBillItemWithTax(DatabaseManager.lastBillNo,
                                otherNameInput.getText().toString(), quantityInput.getText().toString(),
                                otherRateInput.getText().toString(), lineTotalText, taxRate,
                                "", unitType, "",
                                "false", selectedTax, itemUnitId, String.valueOf(a), String.valueOf(b));

                        quantityInput.setText("");
                        otherRateInput.setText("");
                        newRateInput.setText("");
                        unitTotalLabel.setText("");
                        oldRateTotalLabel.setText("");
                        finishButton.setEnabled(true);
                        finishButton.setVisibility(View.VISIBLE);
                        oldRateCheck.setChecked(false);
                        cancelBillButton.setEnabled(true);
                        otherNameInput.requestFocus();
                        otherNameInput.setText("");
                        newRateInput.setError(null);
                        rateInput.setError(null);
                        // Puts the rate-edit box back to the state onCreate gives it from
                        // ENABLE_EDIT_RATE.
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
                        Log.d(logTag, "onClick: getItemsToDisplay: billNum: " + DatabaseManager.lastBillNo);
                        billCursor = database.getBillItemsOrdered(DatabaseManager.lastBillNo);
                        refreshBillList();
                    }
                }
            } else {
                Log.d(logTag, "onClick: submit spot entry unChecked");
                if (itemNameInput.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        itemNameInput.setError(getString(R.string.Selectitemfromlist_E));
                        finishButton.setVisibility(View.INVISIBLE);
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        itemNameInput.setError(getString(R.string.Selectitemfromlist_A));
                        finishButton.setVisibility(View.INVISIBLE);
                    }
                } else if (!Arrays.asList(itemNames).contains(itemNameInput.getText().toString())) {
                    itemNameInput.setError("invalid");
                } else if (quantityInput.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        quantityInput.setError(getString(R.string.EnterQuantity_E));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        quantityInput.setError(getString(R.string.EnterQuantity_A));
                    }
                } else if (quantityInput.getText().toString().equals("0")) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        quantityInput.setError(getString(R.string.EnterQuantity_E));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        quantityInput.setError(getString(R.string.EnterQuantity_A));
                    }
                } else {
                    // Compares against stockQtyView, which holds remaining plus open stock; with
                    // STOCK_OVERRIDE_KEY at 1 any quantity passes. Both texts must be whole
                    // numbers.
                    if (Integer.parseInt(quantityInput.getText().toString()) > Integer.parseInt(stockQtyView.getText().toString())
                            && !String.valueOf(prefs.getInt(AppConstants.STOCK_OVERRIDE_KEY, 0)).equals("1")) {
                        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                            quantityInput.setError("plz enter less than stock qty");
                        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                            quantityInput.setError(getString(R.string.EnterQuantity_A));
                        }
                        return;
                    }
                    // Only the exact text "0" is refused as a rate; a ticked old-rate box checks
                    // newRateInput, otherwise rateInput is checked.
                    if (oldRateCheck.isChecked()) {
                        if (!newRateInput.getText().toString().equals("0")) {
                            addItem(unitLabel.getText().toString(), quantityInput.getText().toString(), defaultTax, unitType);
                        } else {
                            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                newRateInput.setError(getString(R.string.EnterRate_E));
                            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                newRateInput.setError(getString(R.string.EnterRate_A));
                            }

                        }
                    } else {
                        if (!rateInput.getText().toString().equals("0")) {
                            addItem(unitLabel.getText().toString(), quantityInput.getText().toString(), defaultTax, unitType);
                        } else {
                            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                rateInput.setError(getString(R.string.EnterRate_E));
                            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                rateInput.setError(getString(R.string.EnterRate_A));
                            }
                        }
                    }
                }
            }


        }

        // Not chained to the submit branch with else; each check compares the clicked view on its
        // own.
        if (v == cancelBillButton) {
            showCancelBillDialog();
        }

        // For a quote launch, marks the quote converted and passes its id. Then calls finishBill,
        // writes the saved bill number back to CURRENT_BILL_NO and opens the print screen. A null
        // sourceType is caught and skips the quote part; this activity stays open underneath.
        if (v == finishButton) {
            Intent intent = new Intent(this, QuoteSalesPrintActivity.class);
            try {
                if (sourceType.equals(quoteType)) {
                    database.markQuoteConverted(AppConstants.quoteBillNo);
                    intent.putExtra("type", "quote_to_sales");
                    intent.putExtra("quote_id", AppConstants.quoteBillNo);
                }
            } catch (Exception e) {
            }
            database.finishBill(DatabaseManager.lastBillNo);
            AppConstants.CURRENT_BILL_NO = billNumber;
            intent.putExtra(getString(R.string.BILL_NUM), "add");
            startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences and the database are set up before any widget handler is attached, since
        // every handler reads them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_additems_to_bill_new);
        // sourceType comes from the extra named by the Quote string resource; it is null for a
        // plain launch.
        sourceType = getIntent().getStringExtra(getString(R.string.Quote));

        System.out.println(sourceType);
        // Preferences come from an encrypted store; LANGUAGE, ENABLE_OLD_RATE, ENABLE_EDIT_RATE
        // and STOCK_OVERRIDE_KEY drive the layout and the checks.
        prefs = app.util.EncryptedPreferencesKt.createEncryptedPreferences(this);
        prefsEditor = prefs.edit();
        prefsEditor.apply();
        billNumber = AppConstants.CURRENT_BILL_NO;
        // getExtras() must be non-null and carry SHOP_NAME. The name is shown in the shop label
        // and, with ENABLE_OLD_RATE on, compared against WALK_IN, which needs it non-null.
        String shopName = getIntent().getExtras().getString(shopNameKey);
        database = new DatabaseManager(this);
        database.open();
        billItems = new ArrayList<HashMap<String, String>>();
        selectedItem = new String[5];
        itemRows = new String[10];
        this.otherNameLayout = (TextInputLayout) findViewById(R.id.ll_other);
        this.otherRateLayout = (TextInputLayout) findViewById(R.id.ll_otherrate);
        this.itemSelectLayout = (TextInputLayout) findViewById(R.id.first);
        this.otherTaxLayout = (LinearLayout) findViewById(R.id.llotherTax);
        this.spotBillCheck = (CheckBox) findViewById(R.id.checkbox_bill);
        this.stockQtyLayout = (LinearLayout) findViewById(R.id.llStockQty);
        this.taxSpinner = (Spinner) findViewById(R.id.sptax);
        this.rateCard = (CardView) findViewById(R.id.cardSelectRate);
        this.otherNameInput = (EditText) findViewById(R.id.other_name);
        this.otherRateInput = (EditText) findViewById(R.id.other_rate);
        this.netAmountLabel = (TextView) findViewById(R.id.net_amount);

        // selectedTax stays null until the spinner reports a selection through the listener below.
        taxOptions = database.getTaxValues();
        ArrayAdapter taxAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, taxOptions);
        taxSpinner.setAdapter(taxAdapter);
        taxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedTax = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        shopLabel = (TextView) findViewById(R.id.textShop);
        shopNameLabel = (TextView) findViewById(R.id.text_Shop);
        shopNameLabel.setText(shopName);

        unitRadio = (RadioButton) findViewById(R.id.radioUnit);

        packRadio = (RadioButton) findViewById(R.id.radioPack);

        unitPackGroup = (RadioGroup) findViewById(R.id.radioGUnitPack);
        unitPackGroup.setVisibility(View.GONE);

        unitLabel = (TextView) findViewById(R.id.tvUnit);
        unitIdLabel = (TextView) findViewById(R.id.tvUnitId);
        packLabel = (TextView) findViewById(R.id.tvPack);
        stockQtyView = (TextView) findViewById(R.id.tvStockQty);
        packQtyLabel = (TextView) findViewById(R.id.tvPackQty);
        unitQtyLabel = (TextView) findViewById(R.id.tvUnitQty);


        rateInput = (EditText) findViewById(R.id.rate);
        quantityInput = (EditText) findViewById(R.id.qty);

        // rateInput starts locked; the ENABLE_EDIT_RATE check below may unlock it.
        rateInput.setEnabled(false);
        newRateInput = (EditText) findViewById(R.id.rate_new);
        newRateInput.setEnabled(false);
        unitTotalLabel = (TextView) findViewById(R.id.total_new);
        oldRateTotalLabel = (TextView) findViewById(R.id.total_new_New);
        grandTotalLabel = (TextView) findViewById(R.id.total_amount);
        vatAmountLabel = (TextView) findViewById(R.id.vat_amount);
        taxLabel = (TextView) findViewById(R.id.tvTax);

        oldRateCheck = (CheckBox) findViewById(R.id.checkButton);
        oldRateCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onOldRateToggled(buttonView, isChecked));

        this.oldRateCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        editRateCheck = (CheckBox) findViewById(R.id.checkbox);
        newRateCheck = (CheckBox) findViewById(R.id.checkbox_new);
        newRateCheck.setVisibility(View.GONE);
        customerNameLabel = (TextView) findViewById(R.id.customer_name);
        gstNoLabel = (TextView) findViewById(R.id.gst_no);
        billNoLabel = (TextView) findViewById(R.id.bill_no);
        dateLabel = (TextView) findViewById(R.id.date);
        // With ENABLE_EDIT_RATE the edit box shows ticked but disabled, so the rate stays
        // editable. Without it the box is hidden and the rate is fixed to the catalogue value.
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
        headerLayout = (LinearLayout) findViewById(R.id.header);
        headerLayout2 = (LinearLayout) findViewById(R.id.header1);
        arabicList = (ListView) findViewById(R.id.list_a);
        englishList = (ListView) findViewById(R.id.list_e);
        itemNameInput = (AutoCompleteTextView) findViewById(R.id.items);

        loadItemNames();
        // Flags any typed name that is not exactly in itemNames; an empty field clears the error.
        itemNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (itemNameInput.getText().toString().isEmpty()) {
                    itemNameInput.setError(null);
                } else if (!Arrays.asList(itemNames).contains(itemNameInput.getText().toString())) {

                    itemNameInput.setError("invalid");
                } else {
                    itemNameInput.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        quantityInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // On the enter button click
                if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                        (i == EditorInfo.IME_ACTION_DONE)) {
                    submitButton.performClick();
                }
                // Returning false leaves the editor action to its default handling after submit
                // has run.
                return false;
            }
        });
        // Prices the line at the old rate into oldRateTotalLabel as newRateInput changes, using
        // selectedItem[3] as the tax percentage. An empty or "0" rate clears that label and sets
        // an error.
        newRateInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                Log.d("ONTEXT", "YES");
                if (itemNameInput.getText().toString().length() < 2) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        itemNameInput.setError(getString(R.string.Selectitemfromlist__E));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        itemNameInput.setError(getString(R.string.Selectitemfromlist__A));
                    }
                    submitButton.setEnabled(false);
                } else {

                    if (quantityInput.getText().toString().equals("")) {
                        Log.d(getString(R.string.DDD_E), getString(R.string.DDD_E));
                    } else {
                        double quantity = Float.parseFloat(quantityInput.getText().toString());
                        submitButton.setEnabled(true);
                        submitButton.setVisibility(View.VISIBLE);
                        if (newRateInput.getText().toString().isEmpty()) {
                            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                newRateInput.setError(getString(R.string.EnterRate_E));
                            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                newRateInput.setError(getString(R.string.EnterRate_A));
                            } else {
                                return;
                            }
                            oldRateTotalLabel.setText("");
                        } else if (newRateInput.getText().toString().equals("0")) {
                            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                newRateInput.setError(getString(R.string.EnterRate_E));
                            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                newRateInput.setError(getString(R.string.EnterRate_A));
                            } else {
                                return;
                            }
                            oldRateTotalLabel.setText("");
                        } else {
                            unitRate = Double.parseDouble(newRateInput.getText().toString());
                            lineTotal = (unitRate * quantity) * 1;
                            lineTotalText = String.format(getString(R.string.float2), lineTotal);
                            oldRateTotalLabel.setText(lineTotalText);
                            taxRate = selectedItem[3];

                            Double taxRateCalc = Double.parseDouble(taxRate);
                            taxAmount = (((100 / (taxRateCalc + 100)) * lineTotal));
                            taxAmount = lineTotal - taxAmount;
                            DecimalFormat df = new DecimalFormat("#.00");
                            df.setRoundingMode(RoundingMode.CEILING);
                            taxRate = String.valueOf(df.format(taxAmount));
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Prices the line at the selling rate into unitTotalLabel as rateInput changes, including
        // when onItemSelected2 fills it. An empty or "0" rate sets an error and keeps the old
        // total.
        rateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                if (itemNameInput.getText().toString().length() < 2) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        itemNameInput.setError(getString(R.string.Selectitemfromlist__E));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        itemNameInput.setError(getString(R.string.Selectitemfromlist__A));
                    }
                    submitButton.setEnabled(false);
                } else {

                    if (quantityInput.getText().toString().equals("")) {
                        Log.d(getString(R.string.DDD_E), getString(R.string.DDD_E));
                    } else {
                        double quantity = Float.parseFloat(quantityInput.getText().toString());
                        submitButton.setEnabled(true);
                        submitButton.setVisibility(View.VISIBLE);
                        if (rateInput.getText().toString().isEmpty()) {
                            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                rateInput.setError(getString(R.string.EnterRate_E));
                            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                rateInput.setError(getString(R.string.EnterRate_A));
                            } else {
                                return;
                            }
                        } else if (rateInput.getText().toString().equals("0")) {
                            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                rateInput.setError(getString(R.string.EnterRate_E));
                            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                rateInput.setError(getString(R.string.EnterRate_A));
                            } else {
                                return;
                            }
                        } else {
                            unitRate = Double.parseDouble(rateInput.getText().toString());
                            lineTotal = (unitRate * quantity) * 1;
                            lineTotalText = String.format(getString(R.string.float2), lineTotal);
                            unitTotalLabel.setText(lineTotalText);
                            taxRate = selectedItem[3];

                            Double taxRateCalc = Double.parseDouble(taxRate);
                            taxAmount = (((100 / (taxRateCalc + 100)) * lineTotal));
                            taxAmount = lineTotal - taxAmount;
                            DecimalFormat df = new DecimalFormat("#.00");
                            df.setRoundingMode(RoundingMode.CEILING);
                            taxRate = String.valueOf(df.format(taxAmount));
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        unitTotalLabel = (TextView) findViewById(R.id.total_new);
        submitButton = (Button) findViewById(R.id.submit);
        finishButton = (Button) findViewById(R.id.finish);
        cancelBillButton = (Button) findViewById(R.id.cancel);
        submitButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        // Finish stays invisible until a line is saved or a quote's lines are loaded.
        finishButton.setVisibility(View.INVISIBLE);
        cancelBillButton.setOnClickListener(this);
        unitNameLabel = (TextView) findViewById(R.id.txt_UnitName);
        taxNameLabel = (TextView) findViewById(R.id.txt_TaxName);
        taxNameLabel.setVisibility(View.GONE);
        packageQtyLabel = (TextView) findViewById(R.id.txt_PackageQty);
        stockQtyDialogLabel = (TextView) findViewById(R.id.txt_StockQty);
        rateLabel = (TextView) findViewById(R.id.txtRate);
        totalLabel = (TextView) findViewById(R.id.txtTotal);
        newTotalLabel = (TextView) findViewById(R.id.txtTotal_new);

        newRateLayout = (LinearLayout) findViewById(R.id.llRate_new);
        newRateLayout.setVisibility(View.GONE);
        oldRateLabel = (TextView) findViewById(R.id.txtRate_new);
        rateLayout = (LinearLayout) findViewById(R.id.llRate);
        rateLayout.setVisibility(View.VISIBLE);
        oldRateLayout = (LinearLayout) findViewById(R.id.llRate_New);
        // The old-rate panel appears only when ENABLE_OLD_RATE is on and the shop is not WALK_IN;
        // for WALK_IN with the preference on, the layout's own visibility is kept.
        if (prefs.getBoolean("ENABLE_OLD_RATE", false)) {
            if (!shopName.equals("WALK_IN")) {
                oldRateLayout.setVisibility(View.VISIBLE);
                oldRateCheck.setVisibility(View.VISIBLE);
            }
        } else {
            oldRateLayout.setVisibility(View.GONE);
            oldRateCheck.setVisibility(View.GONE);
        }

        itemIdLabel = (TextView) findViewById(R.id.item_ID);
        itemIdLabel2 = (TextView) findViewById(R.id.item_ID1);
        itemNameLabel = (TextView) findViewById(R.id.item_name);
        itemNameLabel2 = (TextView) findViewById(R.id.item_name1);
        itemRateLabel = (TextView) findViewById(R.id.item_rate);
        itemRateLabel2 = (TextView) findViewById(R.id.item_rate1);
        itemQtyLabel = (TextView) findViewById(R.id.item_qty);
        itemQtyLabel2 = (TextView) findViewById(R.id.item_qty1);
        itemTotalLabel = (TextView) findViewById(R.id.total);
        secondTotalLabel = (TextView) findViewById(R.id.total1);
        vatLabel = (TextView) findViewById(R.id.vat_text);
        totalAmountLabel = (TextView) findViewById(R.id.txt_TotalAmount);


        // Labels come from English or Arabic resources, and each language has its own header and
        // list; with neither value set, the layout's defaults stay.
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            headerLayout.setVisibility(View.VISIBLE);
            headerLayout2.setVisibility(View.GONE);
            englishList.setVisibility(View.VISIBLE);
            arabicList.setVisibility(View.GONE);
            shopLabel.setText(R.string.shop_name);
            itemNameInput.setHint(R.string.type_item_name);
            unitNameLabel.setText(R.string.unit);
            taxNameLabel.setText(R.string.tax);
            packageQtyLabel.setText(R.string.package_qty);
            stockQtyDialogLabel.setText(R.string.stock_qty);
            quantityInput.setHint(R.string.quantity);
            rateLabel.setText(R.string.rate);
            totalLabel.setText(R.string.total_bill);
            newTotalLabel.setText(R.string.total_bill);
            itemIdLabel.setText(R.string.id);
            itemNameLabel.setText(R.string.item);
            itemRateLabel.setText(R.string.rate);
            itemQtyLabel.setText(R.string.qty);
            itemTotalLabel.setText(R.string.total);
            vatLabel.setText(R.string.vat_bill);
            totalAmountLabel.setText(R.string.total);
            cancelBillButton.setText(R.string.cancel);
            finishButton.setText(R.string.finish);
            submitButton.setText(R.string.add_item);
            oldRateLabel.setText("Old Rate:");

        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            headerLayout2.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.GONE);
            englishList.setVisibility(View.GONE);
            arabicList.setVisibility(View.VISIBLE);
            shopLabel.setText(R.string.s_name);
            itemNameInput.setHint(R.string.i_name);
            unitNameLabel.setText(R.string.u_name_arabic);
            taxNameLabel.setText(R.string.tax_arabic);
            packageQtyLabel.setText(R.string.package_qty_arabic);
            stockQtyDialogLabel.setText(R.string.stock_qty_arabic);
            quantityInput.setHint(R.string.qty_arabic);
            rateLabel.setText(R.string.rate_arabic);
            totalLabel.setText(R.string.total_arabic);
            newTotalLabel.setText(R.string.total_arabic);
            itemIdLabel2.setText(R.string.item_id_arabic);
            itemNameLabel2.setText(R.string.item_name_arabic);
            itemRateLabel2.setText(R.string.item_rate_arabic);
            itemQtyLabel2.setText(R.string.item_qty_arabic);
            secondTotalLabel.setText(R.string.rate_arabic);
            vatLabel.setText(R.string.vat_arabic);
            totalAmountLabel.setText(R.string.total_amount_arabic);
            cancelBillButton.setText(R.string.cancel_arabic);
            finishButton.setText(R.string.finish_arabic);
            submitButton.setText(R.string.sbmit_arabic);
            oldRateLabel.setText("\u0645\u0639\u062f\u0644 \u0627\u0644\u0642\u062f\u064a\u0645");
        }


        // Replaces the adapter loadItemNames set, over the same names, and routes dropdown picks
        // to onItemSelected2.
        ArrayAdapter itemsAdapter = new ArrayAdapter<>(this, R.layout.item, itemNames);
        itemNameInput.setAdapter(itemsAdapter);
        itemNameInput.setOnItemClickListener((parent, view, position, id) -> onItemSelected2(parent, view, position, id));
        // The activity itself watches quantity, so each change goes to onTextChanged.
        quantityInput.addTextChangedListener(this);

        newRateCheck.setOnClickListener(v -> onNewRateToggled(v));

        editRateCheck.setOnClickListener(v -> onEditRateToggled(v));

        // A quote launch shows the bill's existing lines at once and allows finishing straight
        // away. A null sourceType throws inside the try and is ignored.
        try {
            if (sourceType.equals(quoteType)) {
                Log.d(logTag, "onCreate: quote type:");
                refreshBillList();
                finishButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }

        spotBillCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onSpotBillToggled(buttonView, isChecked));

        // Recomputes lineTotalText and the tax amount for spot entries as the rate changes, using
        // selectedTax, without updating any total label. The spot submit recomputes both through
        // compareQuantity.
        otherRateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                Log.d("ONTEXT", "YES");
                if (otherNameInput.getText().toString().length() < 2) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        otherNameInput.setError("Enter Item Name");
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        otherNameInput.setError(getString(R.string.Selectitemfromlist__A));
                    }
                    submitButton.setEnabled(false);
                } else {

                    if (quantityInput.getText().toString().equals("")) {
                        Log.d(getString(R.string.DDD_E), getString(R.string.DDD_E));
                    } else {
                        double quantity = Float.parseFloat(quantityInput.getText().toString());
                        submitButton.setEnabled(true);
                        submitButton.setVisibility(View.VISIBLE);
                        if (otherRateInput.getText().toString().isEmpty()) {
                            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                otherRateInput.setError(getString(R.string.EnterRate_E));
                            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                otherRateInput.setError(getString(R.string.EnterRate_A));
                            } else {
                                return;
                            }
                            oldRateTotalLabel.setText("");
                        } else if (otherRateInput.getText().toString().equals("0")) {
                            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                otherRateInput.setError(getString(R.string.EnterRate_E));
                            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                otherRateInput.setError(getString(R.string.EnterRate_A));
                            } else {
                                return;
                            }
                            oldRateTotalLabel.setText("");
                        } else {
                            unitRate = Double.parseDouble(otherRateInput.getText().toString());
                            lineTotal = (unitRate * quantity) * 1;
                            lineTotalText = String.format(getString(R.string.float2), lineTotal);
                            taxRate = selectedTax;

                            Double taxRateCalc = Double.parseDouble(taxRate);
                            taxAmount = (((100 / (taxRateCalc + 100)) * lineTotal));
                            taxAmount = lineTotal - taxAmount;
                            DecimalFormat df = new DecimalFormat("#.00");
                            df.setRoundingMode(RoundingMode.CEILING);
                            taxRate = String.valueOf(df.format(taxAmount));
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
