/*
 * Screen for changing a stored sales bill in place. onCreate takes the bill number into the shared
 * DatabaseManager.lastBillNo, and show() reads the bill's rows in the background;
 * onBillItemsLoaded then snapshots the original lines (oldBillItems, oldBillRows, oldSales) and
 * marks the bill pending. New catalogue or spot lines are priced by the field watchers and totals
 * methods, which share fields such as taxSlabText and lineTotalText, and are inserted by
 * addItemToBill or the submit branch. Tapping a listed line opens an edit dialog whose handlers
 * update or delete that line, after which showUpdatedItems re-reads the bill, its totals and
 * newBillItems. Back undoes the session through restoreOldSales, while Finish closes the bill and
 * hands the old, new and added line lists to the print screen.
 */
package com.dorvavia.android.transz.sales;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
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
import com.google.android.material.textfield.TextInputLayout;
import com.dorvavia.android.transz.R;

import app.sync.AppConstants;
import app.util.EncryptedPreferencesKt;
import app.util.CharacterInputFilters;
import app.db.DatabaseManager;
import app.billlist.OldSales;
import salebill.BillItem;
import salebill.ItemEntry;
import salebill.SaleBillAdapter;

import java.lang.ref.WeakReference;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import timber.log.Timber;
import es.dmoral.toasty.Toasty;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * Suppresses the Range lint check for the whole class. It covers the many cursor.getColumnIndex
 * results passed straight to getString, getInt and getDouble, which assume every named column
 * exists in the queried row.
 */
@SuppressLint("Range")
public class EditSalesOrderActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener {
    /**
     * Holds every RxJava subscription started here so onDestroy can dispose them together; a
     * disposed chain stops delivering results to this activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Bill lines as they stood when the screen opened, built once by loadBillItems during show().
     * restoreStockQuantities compares against them, and Finish passes them on as old_stocks.
     */
    private final ArrayList<BillItem> oldBillItems = new ArrayList<>();
    /**
     * Current bill lines, updated on each English-mode showUpdatedItems. Entries are matched by
     * item id, so each reload replaces an item's earlier entry instead of adding a second one.
     * Passed on as new_stocks.
     */
    private final ArrayList<BillItem> newBillItems = new ArrayList<>();
    /**
     * Lines inserted by addItemToBill during this session. deleteNewItems removes each of them
     * again on Back, and Finish passes the list as new_items.
     */
    private final ArrayList<ItemEntry> newItems = new ArrayList<>();
    /**
     * The bill's stored rows, every column, as first loaded; restoreOldSales writes them back on Back.
     */
    private final ArrayList<ContentValues> oldBillRows = new ArrayList<>();
    /**
     * Unit names from the database, shown in the unit drop-down; applyItemDetails selects an
     * item's unit by its position in this list.
     */
    private final ArrayList<String> units = new ArrayList<>();

    private LinearLayout englishHeader;
    private LinearLayout arabicHeader;
    private LinearLayout stockQtyLayout;
    private ListView englishItemList;
    private ListView arabicItemList;
    private AutoCompleteTextView itemSpinner;
    private TextView selectedItemNameText;
    private EditText other_name;
    /**
     * Opened in onCreate before any query; the database reads and writes in this class go through
     * it or its helper, reportStore and db members.
     */
    private DatabaseManager dataHelper;
    private Spinner taxDropDown;
    private List<String> unitOptions;
    private EditText qtyEdit;
    private EditText rateInput;
    private EditText newRateInput;
    private TextView totalNewText;
    private TextView totalNewSpotText;
    private TextView totalAmountText;
    private TextView netAmountText;
    private TextView vatAmountText;
    private Button submitButton;
    private Button finishButton;
    private Button cancelButton;
    /**
     * Results of the latest line calculation, overwritten by each watcher and totals method.
     * lineTotalText is the text the insert calls later store as the line total.
     */
    private double sellingPrice;
    private double lineTotal;
    private double taxToPay;
    private String lineTotalText;
    /**
     * Last bill-items cursor obtained; showUpdatedItems replaces it on every call and reads it to
     * the end.
     */
    private Cursor itemsCursor;
    /**
     * Holds a tax rate when first assigned in each calculation and the formatted tax amount once
     * that calculation finishes. After a calculation it is therefore the amount that the insert
     * and update calls store, and that addItemToBill and the spot submit split in half.
     */
    private String taxSlabText;
    /**
     * Tax slab last chosen in the tax drop-down; only the spot-entry calculations read it.
     */
    private String selectedTaxSlab;
    /**
     * Catalogue rate from ItemDetailsTask; toggleRateEditable puts it back into the rate field
     * when editing is switched off.
     */
    private String defaultRate;
    /**
     * Rate the customer last paid for the item, from SoldRateTask, or "0" when none was found;
     * toggleNewRateEditable restores it.
     */
    private String soldRate;
    private CheckBox editRateCheckBox;
    private CheckBox newRateCheckBox;
    private String fetchedItemName;
    private String itemId;
    private String unitId;
    /**
     * REMAINING_STOCK text from readRemainingStock. The non-spot paths of the totals methods parse
     * it as a whole number to check quantities.
     */
    private String stockQuantity;
    private String openStock = "0";
    private String unitName;
    /**
     * "EDIT" or "DELETE", set by the dialog buttons; the save handlers write only after EDIT was
     * chosen.
     */
    private String action;
    private String quantityOfItem;
    private TextView unitNameLabel;
    private TextView packageQtyLabel;
    private TextView stockQtyLabel;
    private TextView rateLabel;
    private TextView totalLabel;
    private TextView itemIdText;
    private TextView itemIdArabicText;
    private TextView itemNameText;
    private TextView itemNameArabicText;
    private TextView itemRateText;
    private TextView itemRateArabicText;
    private TextView itemQtyText;
    private TextView itemQtyArabicText;
    private TextView itemTotalText;
    private TextView itemTotalArabicText;
    private TextView vatLabel;
    private TextView netAmountLabel;
    private TextView totalAmountLabel;
    private TextView taxNameLabel;
    private TextView oldRateLabel;
    private TextView totalNewLabel;
    private LinearLayout newRateLayout;
    private LinearLayout rateLayout;
    private LinearLayout oldRateLayout;
    private RadioGroup radioGroupUnitPack;
    /**
     * Item lookup result from getStockByItemName. The code reads slot 1 as the default rate, slot
     * 2 as the item id, slot 3 as the tax rate, slot 4 in a barcode log line and slot 5 as the
     * cost code. The five-slot array made in onCreate is a placeholder until ItemDetailsTask or a
     * dialog lookup replaces it.
     */
    private String[] itemDetails;
    private String posId;
    private String soldCustomerId;
    private String soldItemId;
    private String billNumberSnapshot;
    /**
     * Encrypted preferences read for LANGUAGE, TAX_TYPE and the stock and rate options. LANGUAGE
     * chooses between English and Arabic texts, and a value other than those two leaves many
     * labels and errors unset.
     */
    private SharedPreferences appPreferences;
    private SharedPreferences.Editor preferencesEditor;
    private CheckBox applyOldRateCheckBox;
    private String[] otherItemNames;
    /**
     * Per-row columns of the current bill, all indexed by list position and reallocated by each
     * reload. The dialog handlers read them with the tapped position, so they must line up with
     * the list the user tapped.
     */
    private String[] quantity;
    private String[] unitPrice;
    private String[] lineTotals;
    private String[] billTotalQtys;
    private String[] itemIds;
    private String[] billNos;
    private String[] barcodes;
    private String[] isPackageValues;
    private String[] packQuantityList;
    private String itemText;
    /**
     * 0 when a row has an item id, 1 for a spot row named only in BILL_ITEM_OTHER_NAME. Stored as
     * the row's "spot" value, which the edit dialogs read back as text.
     */
    private int spotFlag = 0;
    /**
     * Rows shown in the bill list, each keyed bill_id, item, qty, rate, total, sl_no and spot.
     * loadBillItems and showUpdatedItems rebuild it, and the adapter is refilled from it.
     */
    private ArrayList<HashMap<String, String>> itemsList;
    private SaleBillAdapter billAdapter;
    private EditText et_ItemName;
    private EditText et_BPrice;
    private EditText et_SPrice;
    private EditText et_qty;
    private TextView txtBillNo;
    private TextView txtItem_Name;
    private TextView txtBuyingPrice;
    private TextView txtQty;
    private TextView txtTotal;
    private TextView tv_total;
    private TextView tv_Bill_No;
    private TextView txt_sales;
    private Button btDelete;
    private Button btEdit;
    private Button btAdd;
    private Button buttonCancel;
    private AlertDialog.Builder alertDialogBuilder;
    private AlertDialog editItemDialog;
    private LinearLayout salesLayout;
    private TextView unitText;
    private TextView stockQtyText;
    private TextView unitQtyText;
    private TextView itemTaxText;
    private CheckBox checkbox_bill;
    private TextView shopNameLabel;
    private TextView shopNameText;
    private TextInputLayout ll_other;
    private TextInputLayout first;
    private TextInputLayout ll_otherRate;
    private EditText other_rate;
    private CardView cardRate;
    private LinearLayout ll_otherTax;
    private String shopName = "";
    private String mobileNumber = "";
    private String customerType = "";
    private ArrayAdapter<String> adapter;
    private InputMethodManager imm;
    private String billType;
    private String taxType;
    private String customerId;
    private MaterialButton editNameButton;
    private MaterialButton saveNameButton;
    private TextInputLayout nameInputLayout;
    private EditText nameInputField;
    /**
     * Counts saved walk-in names: zero means the next save inserts a customer, any higher value
     * means it renames the one already saved.
     */
    private int walkInCount = 0;
    private MaterialButton scanButton;
    private TextView costCodeText;
    private LinearLayout costCodeLayout;
    private OldSales oldSales;
    private Spinner unitDropDown;
    // 1 while a spot (manually named) item is being entered
    private int spotEntryMode = 0;
    private TextView unitPackQty;
    /**
     * Units per pack of the selected unit, 1 for a single unit; showStockQty and the unit
     * drop-down divide stock by it.
     */
    private int unitFactor = 1;
    /**
     * Price of one base unit: the item rate divided by the unit factor, so a pack of 12 at 24.0
     * gives 2.0. A unit change multiplies it back up by the new factor.
     */
    private double baseUnitRate = 0.0;
    private String selectedItemId;
    /**
     * True while the selected unit holds more than one base unit; stored with the line as
     * IS_PACKAGE 1 or 0.
     */
    private boolean isPackaged = false;
    /**
     * Remaining stock in base units as last read; kept so a unit change can show stock in packs
     * without a new query.
     */
    private int stockCount = 0;

    /**
     * Runs on a tap of the edit-rate checkbox. Unchecking locks the field and puts the catalogue
     * rate back, so a typed rate is discarded; checking only unlocks it.
     */
    private void toggleRateEditable(View v) {
        if (editRateCheckBox.isChecked()) {
            rateInput.setEnabled(true);
        } else {
            rateInput.setEnabled(false);
            rateInput.setText(defaultRate);
        }
    }

    /**
     * Called inside show()'s chain on a computation thread. It sizes the per-row arrays to the
     * cursor's row count, fills them row by row, records each row as a BillItem in oldBillItems
     * and appends one display map per row to itemsList, which it returns as the same list object.
     * The cursor is closed here, so no caller may read it afterwards.
     */
    private ArrayList loadBillItems(Cursor cursor) {
        otherItemNames = new String[cursor.getCount()];
        unitPrice = new String[cursor.getCount()];
        quantity = new String[cursor.getCount()];
        lineTotals = new String[cursor.getCount()];
        barcodes = new String[cursor.getCount()];
        billTotalQtys = new String[cursor.getCount()];
        billNos = new String[cursor.getCount()];
        itemIds = new String[cursor.getCount()];
        isPackageValues = new String[cursor.getCount()];
        packQuantityList = new String[cursor.getCount()];
        int i = 0;
        while (cursor.moveToNext()) {
            // Every row overwrites customerId, so the value from the last row remains.
            customerId = cursor.getString(cursor.getColumnIndex("CUSTOMER_ID"));
            itemIds[i] = cursor.getString(cursor.getColumnIndex("ITEM_ID"));
            unitPrice[i] = cursor.getString(cursor.getColumnIndex("RATE"));
            quantity[i] = cursor.getString(cursor.getColumnIndex("QUANTITY"));
            lineTotals[i] = cursor.getString(cursor.getColumnIndex("TOTAL"));
            billTotalQtys[i] = cursor.getString(cursor.getColumnIndex("BILL_TOTQ"));
            billNos[i] = cursor.getString(cursor.getColumnIndex("BILL_NO"));
            barcodes[i] = cursor.getString(cursor.getColumnIndex("BARCODE"));
            isPackageValues[i] = cursor.getString(cursor.getColumnIndex("IS_PACKAGE"));
            packQuantityList[i] = cursor.getString(cursor.getColumnIndex("PACK_QTY"));
            int taxSlab = cursor.getInt(cursor.getColumnIndex("TAX_SLAB"));
            double taxAmount = cursor.getDouble(cursor.getColumnIndex("TAX_AMOUNT"));
            int isPackage = cursor.getInt(cursor.getColumnIndex("IS_PACKAGE"));
            String billUnitId = cursor.getString(cursor.getColumnIndex("BILL_UNIT_ID"));
            // Packaged rows carry the pack size of the unit named by their BILL_UNIT_ID; a row
            // with IS_PACKAGE 1 in a 12-piece unit gets 12, and any other row gets 0.
            int factor;
            if (isPackage == 1) {
                String billUnitName = dataHelper.helper.getUnitNameById(billUnitId);
                factor = dataHelper.helper.getUnitQuantityByName(billUnitName);
            } else {
                factor = 0;
            }
            // QUANTITY must be whole-number text because it is parsed as an int here, while RATE
            // and TOTAL must parse as doubles.
            oldBillItems.add(new BillItem(itemIds[i], barcodes[i], Integer.parseInt(quantity[i]), taxSlab, taxAmount,
                    Double.parseDouble(unitPrice[i]), Double.parseDouble(lineTotals[i]), isPackage, factor));
            // A row with a non-empty ITEM_ID is a catalogue item named from the items table;
            // otherwise it is a spot item and BILL_ITEM_OTHER_NAME is its name.
            if (itemIds[i] != null && !itemIds[i].isEmpty() && !itemIds[i].equals("")) {
                spotFlag = 0;
                itemText = dataHelper.helper.getItemName(itemIds[i]);
            } else {
                itemText = cursor.getString(cursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                spotFlag = 1;
            }
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("bill_id", billNos[i]);
            hashMap.put("item", itemText);
            hashMap.put("qty", quantity[i]);
            hashMap.put("rate", unitPrice[i]);
            hashMap.put("total", lineTotals[i]);
            // The counter moves on before sl_no is stored, so serial numbers start at 1 while the
            // array index started at 0.
            i++;
            hashMap.put("sl_no", String.valueOf(i));
            hashMap.put("spot", String.valueOf(spotFlag));
            itemsList.add(hashMap);
        }
        cursor.close();
        return itemsList;
    }

    /**
     * Delete handler of the first dialog family. A catalogue row is removed by the item id looked
     * up from the dialog's name field, a spot row by bill number and its typed name. The bill is
     * then re-read from the database, and Finish is hidden once no rows remain.
     */
    private void deleteSelectedItem(TextView spot, int pos, View v) {
        action = "DELETE";
        // The row's spot text is "0" for catalogue items, as written by the list loaders.
        if (spot.getText().toString().equals("0")) {
            itemDetails = dataHelper.getStockByItemName(et_ItemName.getText().toString());
            dataHelper.deleteBillItem(tv_Bill_No.getText().toString(), itemDetails[2]);
        } else {
            dataHelper.deleteBillItemByOtherName(tv_Bill_No.getText().toString(), et_ItemName.getText().toString());
        }
        Timber.d("onClick: ");
        // A one-row list loses its only entry whatever the tapped position.
        if (itemsList.size() == 1) {
            itemsList.remove(0);
        } else {
            itemsList.remove(pos);
        }
        Timber.d("onClick: items: %s", itemsList.toString());
        et_ItemName.setText("");
        et_BPrice.setText("");
        et_qty.setText("");
        tv_total.setText("");
        tv_Bill_No.setText("");
        // showUpdatedItems rebuilds itemsList and the totals from the database after the delete.
        showUpdatedItems();
        billAdapter.notifyDataSetChanged();
        editItemDialog.dismiss();
        if (itemsList != null && itemsList.size() == 0) {
            finishButton.setVisibility(View.GONE);
        }
    }

    /**
     * Edit handler of the first dialog family. It marks the action as EDIT, reveals the save
     * button and unlocks price and quantity, fetches the line's stored tax rate into taxSlabText,
     * then attaches watchers that recompute the line total as either field changes. Each watcher
     * re-reads the tax rate before calculating, since its previous run replaced taxSlabText with
     * an amount.
     */
    private void startEditItem(TextView spot, View v) {
        action = "EDIT";
        btAdd.setVisibility(View.VISIBLE);
        et_BPrice.setEnabled(true);
        et_qty.setEnabled(true);
        // Catalogue rows look up their tax by item id, spot rows by their typed name.
        if (spot.getText().toString().equals("0")) {
            Timber.d("onTextChanged: sellPrice: isSpotItem: %b", Boolean.TRUE);
            itemDetails = dataHelper.getStockByItemName(et_ItemName.getText().toString());
            taxSlabText = dataHelper.getBillTaxSlab(tv_Bill_No.getText().toString(), itemDetails[2]);
        } else {
            Timber.d("onTextChanged: sellPrice: isSpotItem: %b", Boolean.FALSE);
            taxSlabText = dataHelper.getBillItemTaxSlab(tv_Bill_No.getText().toString(), et_ItemName.getText().toString());
        }
        et_BPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty or zero price shows the localised error and leaves the total unchanged.
                // The quantity field must also hold a number when the price changes, because both
                // are parsed.
                if (et_BPrice.getText().toString().isEmpty()) {
                    if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        et_BPrice.setError(getString(R.string.EnterSellingprice_E));
                    } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        et_BPrice.setError(getString(R.string.EnterSellingprice_A));
                    }
                } else if (Float.parseFloat(et_BPrice.getText().toString().trim()) != 0.0F) {
                    double price = Double.parseDouble(et_BPrice.getText().toString());
                    double quantityValue = Double.parseDouble(et_qty.getText().toString()) * 1.0;
                    quantityOfItem = String.valueOf(quantityValue);
                    lineTotal = quantityValue * price;
                    if (spot.getText().toString().equals("0")) {
                        Timber.d("onTextChanged: sellPrice: isSpotItem: %b", Boolean.TRUE);
                        itemDetails = dataHelper.getStockByItemName(et_ItemName.getText().toString());
                        taxSlabText = dataHelper.getBillTaxSlab(tv_Bill_No.getText().toString(), itemDetails[2]);
                    } else {
                        Timber.d("onTextChanged: sellPrice: isSpotItem: %b", Boolean.FALSE);
                        taxSlabText = dataHelper.getBillItemTaxSlab(tv_Bill_No.getText().toString(),
                                et_ItemName.getText().toString());
                    }
                    // Inclusive tax is taken out of the gross: 30.00 at 5% gives 30 - 30*100/105,
                    // about 1.43, and the total stays 30.00. Exclusive tax is added on top: 30.00
                    // at 5% gives 1.50 and a total of 31.50.
                    double taxRate = Double.parseDouble(taxSlabText);
                    if (taxType.equals("INCLUSIVE_TAX")) {
                        taxToPay = lineTotal - lineTotal * (100.0 / (taxRate + 100.0));
                    } else {
                        taxToPay = lineTotal * taxRate / 100.0;
                    }
                    // "#.00" with CEILING rounds the tax up to two places, so 1.4286 becomes
                    // "1.43"; amounts under one print without a leading zero, as ".50", which
                    // Double.parseDouble still reads.
                    DecimalFormat df = new DecimalFormat("#.00");
                    df.setRoundingMode(RoundingMode.CEILING);
                    taxSlabText = df.format(taxToPay);
                    // Only exclusive tax enlarges the shown total; an inclusive total already
                    // contains it.
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        lineTotal += Double.parseDouble(taxSlabText);
                    }
                    tv_total.setText(String.format(getString(R.string.float2), lineTotal));
                } else {
                    if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        et_BPrice.setError(getString(R.string.EnterSellingprice_E));
                    } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        et_BPrice.setError(getString(R.string.EnterSellingprice_A));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The quantity watcher mirrors the price watcher, but its zero check parses the
                // text as an int, so the field must hold a whole number.
                if (et_qty.getText().toString().isEmpty()) {
                    if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        et_qty.setError(getString(R.string.EnterQuantity_E));
                    } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        et_qty.setError(getString(R.string.EnterQuantity_A));
                    }
                } else if (Integer.parseInt(et_qty.getText().toString().trim()) != 0) {
                    double price = Double.parseDouble(et_BPrice.getText().toString());
                    double quantityValue = Double.parseDouble(et_qty.getText().toString()) * 1.0;
                    quantityOfItem = String.valueOf(quantityValue);
                    lineTotal = quantityValue * price;
                    if (spot.getText().toString().equals("0")) {
                        Timber.d("onTextChanged: sellPrice: isSpotItem: %b", Boolean.TRUE);
                        itemDetails = dataHelper.getStockByItemName(et_ItemName.getText().toString());
                        taxSlabText = dataHelper.getBillTaxSlab(tv_Bill_No.getText().toString(), itemDetails[2]);
                    } else {
                        Timber.d("onTextChanged: sellPrice: isSpotItem: %b", Boolean.FALSE);
                        taxSlabText = dataHelper.getBillItemTaxSlab(tv_Bill_No.getText().toString(),
                                et_ItemName.getText().toString());
                    }
                    double taxRate = Double.parseDouble(taxSlabText);
                    if (taxType.equals("INCLUSIVE_TAX")) {
                        taxToPay = lineTotal - lineTotal * (100.0 / (taxRate + 100.0));
                    } else {
                        taxToPay = lineTotal * taxRate / 100.0;
                    }
                    DecimalFormat df = new DecimalFormat("#.00");
                    df.setRoundingMode(RoundingMode.CEILING);
                    taxSlabText = df.format(taxToPay);
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        lineTotal += Double.parseDouble(taxSlabText);
                    }
                    tv_total.setText(String.format(getString(R.string.float2), lineTotal));
                } else {
                    if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        et_qty.setError(getString(R.string.EnterQuantity_E));
                    } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        et_qty.setError(getString(R.string.EnterQuantity_A));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Cancel button of the first dialog family; closes the dialog without writing anything.
     */
    private void dismissEditDialog(View v) {
        editItemDialog.dismiss();
    }

    /**
     * Save handler of the first dialog family. After a delete it only closes the dialog, and
     * before Edit was pressed it does nothing at all. Otherwise it checks price and quantity,
     * enforces the stock limit, writes the line, reloads the bill and closes the dialog.
     */
    private void saveEditedItem(int pos, TextView spot, View v) {
        if (!action.equals("DELETE")) {
            if (!action.equals("EDIT")) {
                return;
            }
            // Remaining stock comes in base units; a packaged line converts it to packs by
            // whole-number division with the row's PACK_QTY, so 25 pieces in packs of 12 give 2
            // packs.
            int remainStock = dataHelper.reportStore.getRemainingStockByItem(itemIds[pos]);
            boolean isPackage = Integer.parseInt(isPackageValues[pos]) == 1;
            int packQty = Integer.parseInt(packQuantityList[pos]);
            if (isPackage) {
                remainStock /= packQty;
            }
            // Validation stops at the first failure in the order empty price, zero price, empty
            // quantity, zero quantity; each sets a localised error and leaves the dialog open.
            if (et_BPrice.getText().toString().isEmpty()) {
                if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    et_BPrice.setError(getString(R.string.EnterBuyingPrice_E));
                } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    et_BPrice.setError(getString(R.string.EnterBuyingPrice_A));
                }
                return;
            }
            if (Float.parseFloat(et_BPrice.getText().toString().trim()) == 0.0F) {
                if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    et_BPrice.setError(getString(R.string.EnterBuyingPrice_E));
                } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    et_BPrice.setError(getString(R.string.EnterBuyingPrice_A));
                }
                return;
            }
            if (et_qty.getText().toString().isEmpty()) {
                if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    et_qty.setError(getString(R.string.EnterQty_E));
                } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    et_qty.setError(getString(R.string.EnterQty_A));
                }
                return;
            }
            if (Integer.parseInt(et_qty.getText().toString().trim()) == 0) {
                if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    et_qty.setError(getString(R.string.EnterQuantity_E));
                } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    et_qty.setError(getString(R.string.EnterQuantity_A));
                }
                return;
            }
            // Unless negative stock is allowed, the new quantity may use the line's own old
            // quantity plus what remains: a line of 3 with 2 left accepts up to 5 and rejects 6,
            // naming 5 in the message.
            if (appPreferences.getInt(AppConstants.ALLOW_NEGATIVE_STOCK, 0) != 1
                    && Integer.parseInt(quantity[pos]) + remainStock < Integer.parseInt(et_qty.getText().toString().trim())) {
                et_qty.setError("Entered qty is more than available stock: " + (remainStock + Integer.parseInt(quantity[pos])));
                return;
            }
            et_qty.setError(null);
            Timber.d("onClickItem: tax: %s", taxSlabText);
            Timber.d("onClickItem: barcode: %s", itemDetails[4]);
            // Catalogue rows update by item id, spot rows by their typed name; both store the
            // dialog's total text and taxSlabText, the tax the watchers last formatted.
            if (spot.getText().toString().equals("0")) {
                dataHelper.updateBillItemTax(tv_Bill_No.getText().toString(), et_BPrice.getText().toString(),
                        et_qty.getText().toString(), tv_total.getText().toString(), taxSlabText, itemDetails[2]);
            } else {
                dataHelper.updateBillItem(tv_Bill_No.getText().toString(), et_BPrice.getText().toString(),
                        et_qty.getText().toString(), tv_total.getText().toString(), taxSlabText,
                        et_ItemName.getText().toString());
            }
            itemsCursor = dataHelper.reportStore.getBillItemsCursor(DatabaseManager.lastBillNo);
            showUpdatedItems();
        }
        editItemDialog.dismiss();
    }

    /**
     * Opens the edit dialog for a row tapped through the first listener set. It copies the row's
     * name, rate, quantity, total and bill number into a freshly inflated dialog view, hides the
     * delete, save and selling-price parts, and wires the buttons to this family's handlers. The
     * row's spot flag view is captured by the handlers so they know how to address the row.
     */
    private void showEditItemDialog(AdapterView<?> parent, View view, int position, long id) {
        // A new view is inflated per tap and the shared dialog fields are repointed at it, so the
        // handlers always act on the latest dialog.
        View reminderView = LayoutInflater.from(this).inflate(R.layout.edit_delet_purchased_item, null);
        TextView itemName = (TextView) view.findViewById(R.id.item_name);
        TextView buyingPrice = (TextView) view.findViewById(R.id.item_rate);
        TextView itemQuantity = (TextView) view.findViewById(R.id.item_qty);
        TextView total = (TextView) view.findViewById(R.id.total);
        TextView billIdText = (TextView) view.findViewById(R.id.bill_item_ID);
        TextView isSpotItem = (TextView) view.findViewById(R.id.spotbillvalue);
        // throws when the spot flag is not a number
        Integer.parseInt(isSpotItem.getText().toString());
        et_ItemName = (EditText) reminderView.findViewById(R.id.etItem_Name);
        et_BPrice = (EditText) reminderView.findViewById(R.id.et_BPrice);
        et_SPrice = (EditText) reminderView.findViewById(R.id.et_SPrice);
        et_SPrice.setVisibility(View.GONE);
        et_qty = (EditText) reminderView.findViewById(R.id.et_qty);
        tv_total = (TextView) reminderView.findViewById(R.id.tv_total);
        btDelete = (Button) reminderView.findViewById(R.id.btDelete);
        btDelete.setVisibility(View.GONE);
        btEdit = (Button) reminderView.findViewById(R.id.btEdit);
        btAdd = (Button) reminderView.findViewById(R.id.btAdd);
        btAdd.setVisibility(View.GONE);
        buttonCancel = (Button) reminderView.findViewById(R.id.btCancel);
        tv_Bill_No = (TextView) reminderView.findViewById(R.id.tv_Bill_No);
        txt_sales = (TextView) reminderView.findViewById(R.id.txt_sales);
        txt_sales.setVisibility(View.GONE);
        salesLayout = (LinearLayout) reminderView.findViewById(R.id.llSales);
        salesLayout.setVisibility(View.GONE);
        et_ItemName.setText(itemName.getText().toString());
        et_BPrice.setText(buyingPrice.getText().toString());
        et_qty.setText(itemQuantity.getText().toString());
        tv_total.setText(total.getText().toString());
        tv_Bill_No.setText(billIdText.getText().toString());
        txtBillNo = (TextView) reminderView.findViewById(R.id.txtBillNo);
        txtItem_Name = (TextView) reminderView.findViewById(R.id.txtItem_Name);
        txtBuyingPrice = (TextView) reminderView.findViewById(R.id.txtBuyingPrice);
        txtQty = (TextView) reminderView.findViewById(R.id.txtQty);
        txtTotal = (TextView) reminderView.findViewById(R.id.txtTotal);
        alertDialogBuilder = new AlertDialog.Builder(this);
        // Input filters are set on the fresh fields before the user can type.
        et_qty.setFilters(CharacterInputFilters.leadingZeroFilter());
        et_SPrice.setFilters(CharacterInputFilters.decimalPointFilter());
        et_BPrice.setFilters(CharacterInputFilters.decimalPointFilter());

        // Labels and title follow LANGUAGE; with neither value the layout's own texts remain.
        if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            txtBillNo.setText(R.string.BillNo_E);
            txtItem_Name.setText(R.string.ItemName_English);
            txtBuyingPrice.setText(R.string.SellinggPrice_E);
            txtQty.setText(R.string.QuantityEnglish);
            txtTotal.setText(R.string.TotalE);
            btDelete.setText(R.string.Delete_english);
            btEdit.setText(R.string.Edit_english);
            btAdd.setText(R.string.Add_English);
            buttonCancel.setText(R.string.CancelEnglish);
            alertDialogBuilder.setTitle(R.string.UpdatingPurchaseData_E);
        } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            txtBillNo.setText(R.string.BillNo_A);
            txtItem_Name.setText(R.string.ItemName_Arabic);
            txtBuyingPrice.setText(R.string.SellinggPrice_A);
            txtQty.setText(R.string.QuantityArabic);
            txtTotal.setText(R.string.TotalA);
            btDelete.setText(R.string.Delete_Arabic);
            btEdit.setText(R.string.Edit_arabic);
            btAdd.setText(R.string.Add_arabic);
            buttonCancel.setText(R.string.CancelArabic);
            alertDialogBuilder.setTitle(R.string.UpdatingPurchaseData_A);
        }
        // The created dialog receives the inflated form directly through setView.
        editItemDialog = alertDialogBuilder.create();
        alertDialogBuilder.setView(reminderView);
        editItemDialog.setView(reminderView);
        // Each handler gets the tapped position and the row's spot flag view; the position indexes
        // the per-row arrays.
        btDelete.setOnClickListener(v -> deleteSelectedItem(isSpotItem, position, v));
        btEdit.setOnClickListener(v -> startEditItem(isSpotItem, v));
        buttonCancel.setOnClickListener(v -> dismissEditDialog(v));
        btAdd.setOnClickListener(v -> saveEditedItem(position, isSpotItem, v));
        editItemDialog.show();
    }

    /**
     * Main-thread end of show(). It fills the totals, refills the adapter from itemsList and
     * routes row taps to the first dialog family. It then snapshots the bill, oldSales from the
     * report store and every stored row into oldBillRows, which restoreOldSales writes back on
     * Back; only after both snapshots is the bill marked pending.
     */
    private void onBillItemsLoaded(ArrayList items) {
        englishItemList.setVisibility(View.VISIBLE);
        // An empty bill is zeroed first; the totals read just below then overwrite these texts.
        if (items.isEmpty()) {
            vatAmountText.setText("0.0");
            totalAmountText.setText("0.0");
            netAmountText.setText("0.0");
        }
        // The code treats slot 0 as the gross and slot 1 as the tax: taxable is gross minus tax
        // and net adds them again, so 105.00 with 5.00 tax shows taxable 100.00 and net 105.00.
        String[] billTotals = dataHelper.getBillAmounts(DatabaseManager.lastBillNo);
        vatAmountText.setText(billTotals[1]);
        float total;
        if (billTotals[0] != null && billTotals[1] != null) {
            total = Float.parseFloat(billTotals[0]) - Float.parseFloat(billTotals[1]);
        } else {
            total = 0.0F;
        }
        // Ceiling rounding to two places, as in the line calculations.
        DecimalFormat df = new DecimalFormat("#.00");
        df.setRoundingMode(RoundingMode.CEILING);
        totalAmountText.setText(df.format(total));
        float netAmount = Float.parseFloat(vatAmountText.getText().toString())
                + Float.parseFloat(totalAmountText.getText().toString());
        netAmountText.setText(df.format(netAmount));
        billAdapter.clear();
        billAdapter.addAll(itemsList);
        billAdapter.notifyDataSetChanged();
        englishItemList.setOnItemClickListener((parent, view, position, id) -> showEditItemDialog(parent, view, position, id));
        oldSales = dataHelper.reportStore.getBillDetails(DatabaseManager.lastBillNo, customerId);
        // cursorRowToContentValues copies every column of each stored row by column name, ids
        // included, so the saved rows can later be put back exactly as read.
        Cursor storedRows = dataHelper.getBillItems(DatabaseManager.lastBillNo);
        while (storedRows != null && storedRows.moveToNext()) {
            ContentValues row = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(storedRows, row);
            oldBillRows.add(row);
        }
        if (storedRows != null) storedRows.close();
        // Runs after the snapshot, so the snapshot is read before this status write.
        dataHelper.updateBillStatus(DatabaseManager.lastBillNo, "pending");
        Timber.d("show: oldSales: %s", oldSales.toString());
    }

    private static void logShowError(Throwable e) {
        Timber.e(e, "show: error: ");
    }

    /**
     * Matches a BillItem to the item id at the given row index of the current per-row arrays; used
     * while showUpdatedItems updates newBillItems.
     */
    private boolean isSameItem(int index, BillItem billItem) {
        return billItem.getItemId().equals(itemIds[index]);
    }

    /**
     * Delete handler of the second dialog family, opened from rows after any reload. Like its
     * first-family twin it deletes by item id or by spot name, reloads the bill and hides Finish
     * once the bill has no rows.
     */
    private void deleteSelectedItemDialog(TextView spot, int pos, View v) {
        action = "DELETE";
        if (spot.getText().toString().equals("0")) {
            itemDetails = dataHelper.getStockByItemName(et_ItemName.getText().toString());
            dataHelper.deleteBillItem(tv_Bill_No.getText().toString(), itemDetails[2]);
        } else {
            dataHelper.deleteBillItemByOtherName(tv_Bill_No.getText().toString(), et_ItemName.getText().toString());
        }
        Timber.d("onClick: ");
        if (itemsList.size() == 1) {
            itemsList.remove(0);
        } else {
            itemsList.remove(pos);
        }
        Timber.d("onClick: items: %s", itemsList.toString());
        et_ItemName.setText("");
        et_BPrice.setText("");
        et_qty.setText("");
        tv_total.setText("");
        tv_Bill_No.setText("");
        showUpdatedItems();
        billAdapter.notifyDataSetChanged();
        editItemDialog.dismiss();
        if (itemsList != null && itemsList.size() == 0) {
            finishButton.setVisibility(View.GONE);
        }
    }

    /**
     * Edit handler of the second dialog family. It unlocks price and quantity, shows the save
     * button, fetches the stored tax rate and installs watchers that recompute the dialog total
     * whenever either field changes.
     */
    private void startEditItemDialog(TextView spot, View v) {
        action = "EDIT";
        btAdd.setVisibility(View.VISIBLE);
        et_BPrice.setEnabled(true);
        et_qty.setEnabled(true);
        if (spot.getText().toString().equals("0")) {
            Timber.d("onTextChanged: sellPrice: isSpotItem: %b", Boolean.TRUE);
            itemDetails = dataHelper.getStockByItemName(et_ItemName.getText().toString());
            taxSlabText = dataHelper.getBillTaxSlab(tv_Bill_No.getText().toString(), itemDetails[2]);
        } else {
            Timber.d("onTextChanged: sellPrice: isSpotItem: %b", Boolean.FALSE);
            taxSlabText = dataHelper.getBillItemTaxSlab(tv_Bill_No.getText().toString(), et_ItemName.getText().toString());
        }
        et_BPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Price watcher: an empty or zero price only sets an error; otherwise quantity
                // times price, plus tax when exclusive, fills the total.
                if (et_BPrice.getText().toString().isEmpty()) {
                    if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        et_BPrice.setError(getString(R.string.EnterSellingprice_E));
                    } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        et_BPrice.setError(getString(R.string.EnterSellingprice_A));
                    }
                } else if (Float.parseFloat(et_BPrice.getText().toString().trim()) != 0.0F) {
                    double price = Double.parseDouble(et_BPrice.getText().toString());
                    double quantityValue = Double.parseDouble(et_qty.getText().toString()) * 1.0;
                    quantityOfItem = String.valueOf(quantityValue);
                    lineTotal = quantityValue * price;
                    if (spot.getText().toString().equals("0")) {
                        Timber.d("onTextChanged: sellPrice: isSpotItem: %b", Boolean.TRUE);
                        itemDetails = dataHelper.getStockByItemName(et_ItemName.getText().toString());
                        taxSlabText = dataHelper.getBillTaxSlab(tv_Bill_No.getText().toString(), itemDetails[2]);
                    } else {
                        Timber.d("onTextChanged: sellPrice: isSpotItem: %b", Boolean.FALSE);
                        taxSlabText = dataHelper.getBillItemTaxSlab(tv_Bill_No.getText().toString(),
                                et_ItemName.getText().toString());
                    }
                    // Same tax rule as the line calculations: 10.00 times 2 at 10% exclusive adds
                    // 2.00 for 22.00; inclusive takes 20 - 20*100/110, rounded up to 1.82, and
                    // leaves the total at 20.00.
                    double taxRate = Double.parseDouble(taxSlabText);
                    if (taxType.equals("INCLUSIVE_TAX")) {
                        taxToPay = lineTotal - lineTotal * (100.0 / (taxRate + 100.0));
                    } else {
                        taxToPay = lineTotal * taxRate / 100.0;
                    }
                    DecimalFormat df = new DecimalFormat("#.00");
                    df.setRoundingMode(RoundingMode.CEILING);
                    taxSlabText = df.format(taxToPay);
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        lineTotal += Double.parseDouble(taxSlabText);
                    }
                    tv_total.setText(String.format(getString(R.string.float2), lineTotal));
                } else {
                    if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        et_BPrice.setError(getString(R.string.EnterSellingprice_E));
                    } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        et_BPrice.setError(getString(R.string.EnterSellingprice_A));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Quantity watcher: the zero test parses an int, so only whole numbers pass;
                // otherwise it recomputes like the price watcher.
                if (et_qty.getText().toString().isEmpty()) {
                    if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        et_qty.setError(getString(R.string.EnterQuantity_E));
                    } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        et_qty.setError(getString(R.string.EnterQuantity_A));
                    }
                } else if (Integer.parseInt(et_qty.getText().toString().trim()) != 0) {
                    double price = Double.parseDouble(et_BPrice.getText().toString());
                    double quantityValue = Double.parseDouble(et_qty.getText().toString()) * 1.0;
                    quantityOfItem = String.valueOf(quantityValue);
                    lineTotal = quantityValue * price;
                    if (spot.getText().toString().equals("0")) {
                        Timber.d("onTextChanged: sellPrice: isSpotItem: %b", Boolean.TRUE);
                        itemDetails = dataHelper.getStockByItemName(et_ItemName.getText().toString());
                        taxSlabText = dataHelper.getBillTaxSlab(tv_Bill_No.getText().toString(), itemDetails[2]);
                    } else {
                        Timber.d("onTextChanged: sellPrice: isSpotItem: %b", Boolean.FALSE);
                        taxSlabText = dataHelper.getBillItemTaxSlab(tv_Bill_No.getText().toString(),
                                et_ItemName.getText().toString());
                    }
                    double taxRate = Double.parseDouble(taxSlabText);
                    if (taxType.equals("INCLUSIVE_TAX")) {
                        taxToPay = lineTotal - lineTotal * (100.0 / (taxRate + 100.0));
                    } else {
                        taxToPay = lineTotal * taxRate / 100.0;
                    }
                    DecimalFormat df = new DecimalFormat("#.00");
                    df.setRoundingMode(RoundingMode.CEILING);
                    taxSlabText = df.format(taxToPay);
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        lineTotal += Double.parseDouble(taxSlabText);
                    }
                    tv_total.setText(String.format(getString(R.string.float2), lineTotal));
                } else {
                    if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        et_qty.setError(getString(R.string.EnterQuantity_E));
                    } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        et_qty.setError(getString(R.string.EnterQuantity_A));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Cancel button of the second dialog family; closes without writing.
     */
    private void dismissItemDialog(View v) {
        editItemDialog.dismiss();
    }

    /**
     * Save handler of the second dialog family, with the same checks as the first: no write after
     * Delete or before Edit, then price and quantity validation, the stock limit, the database
     * update and a reload.
     */
    private void saveEditedItemDialog(int pos, TextView spot, View v) {
        if (!action.equals("DELETE")) {
            if (!action.equals("EDIT")) {
                return;
            }
            // Stock in base units, turned into packs for packaged lines by integer division with
            // the row's PACK_QTY.
            int remainStock = dataHelper.reportStore.getRemainingStockByItem(itemIds[pos]);
            boolean isPackage = Integer.parseInt(isPackageValues[pos]) == 1;
            int packQty = Integer.parseInt(packQuantityList[pos]);
            if (isPackage) {
                remainStock /= packQty;
            }
            if (et_BPrice.getText().toString().isEmpty()) {
                if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    et_BPrice.setError(getString(R.string.EnterBuyingPrice_E));
                } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    et_BPrice.setError(getString(R.string.EnterBuyingPrice_A));
                }
                return;
            }
            if (Float.parseFloat(et_BPrice.getText().toString().trim()) == 0.0F) {
                if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    et_BPrice.setError(getString(R.string.EnterBuyingPrice_E));
                } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    et_BPrice.setError(getString(R.string.EnterBuyingPrice_A));
                }
                return;
            }
            if (et_qty.getText().toString().isEmpty()) {
                if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    et_qty.setError(getString(R.string.EnterQty_E));
                } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    et_qty.setError(getString(R.string.EnterQty_A));
                }
                return;
            }
            if (Integer.parseInt(et_qty.getText().toString().trim()) == 0) {
                if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    et_qty.setError(getString(R.string.EnterQuantity_E));
                } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    et_qty.setError(getString(R.string.EnterQuantity_A));
                }
                return;
            }
            // The limit is the line's stored quantity plus remaining stock; ALLOW_NEGATIVE_STOCK
            // set to 1 skips it.
            if (appPreferences.getInt(AppConstants.ALLOW_NEGATIVE_STOCK, 0) != 1
                    && Integer.parseInt(quantity[pos]) + remainStock < Integer.parseInt(et_qty.getText().toString().trim())) {
                et_qty.setError("Entered qty is more than available stock: " + (remainStock + Integer.parseInt(quantity[pos])));
                return;
            }
            et_qty.setError(null);
            Timber.d("onClickItem: tax: %s", taxSlabText);
            Timber.d("onClickItem: barcode: %s", itemDetails[4]);
            // The update key depends on the row type: item id for catalogue rows, typed name for
            // spot rows.
            if (spot.getText().toString().equals("0")) {
                dataHelper.updateBillItemTax(tv_Bill_No.getText().toString(), et_BPrice.getText().toString(),
                        et_qty.getText().toString(), tv_total.getText().toString(), taxSlabText, itemDetails[2]);
            } else {
                dataHelper.updateBillItem(tv_Bill_No.getText().toString(), et_BPrice.getText().toString(),
                        et_qty.getText().toString(), tv_total.getText().toString(), taxSlabText,
                        et_ItemName.getText().toString());
            }
            itemsCursor = dataHelper.reportStore.getBillItemsCursor(DatabaseManager.lastBillNo);
            showUpdatedItems();
        }
        editItemDialog.dismiss();
    }

    /**
     * Opens the second-family edit dialog for a row tapped after showUpdatedItems rewired the
     * list. Setup matches the first family: row texts are copied in, delete, save and selling
     * price start hidden, labels follow the language, and the buttons go to this family's
     * handlers.
     */
    private void showEditPurchasedItemDialog(AdapterView<?> parent, View view, int position, long id) {
        View reminderView = LayoutInflater.from(this).inflate(R.layout.edit_delet_purchased_item, null);
        TextView itemName = (TextView) view.findViewById(R.id.item_name);
        TextView buyingPrice = (TextView) view.findViewById(R.id.item_rate);
        TextView itemQuantity = (TextView) view.findViewById(R.id.item_qty);
        TextView total = (TextView) view.findViewById(R.id.total);
        TextView billIdText = (TextView) view.findViewById(R.id.bill_item_ID);
        TextView isSpotItem = (TextView) view.findViewById(R.id.spotbillvalue);
        // throws when the spot flag is not a number
        Integer.parseInt(isSpotItem.getText().toString());
        et_ItemName = (EditText) reminderView.findViewById(R.id.etItem_Name);
        et_BPrice = (EditText) reminderView.findViewById(R.id.et_BPrice);
        et_SPrice = (EditText) reminderView.findViewById(R.id.et_SPrice);
        et_SPrice.setVisibility(View.GONE);
        et_qty = (EditText) reminderView.findViewById(R.id.et_qty);
        tv_total = (TextView) reminderView.findViewById(R.id.tv_total);
        btDelete = (Button) reminderView.findViewById(R.id.btDelete);
        btDelete.setVisibility(View.GONE);
        btEdit = (Button) reminderView.findViewById(R.id.btEdit);
        btAdd = (Button) reminderView.findViewById(R.id.btAdd);
        btAdd.setVisibility(View.GONE);
        buttonCancel = (Button) reminderView.findViewById(R.id.btCancel);
        tv_Bill_No = (TextView) reminderView.findViewById(R.id.tv_Bill_No);
        txt_sales = (TextView) reminderView.findViewById(R.id.txt_sales);
        txt_sales.setVisibility(View.GONE);
        salesLayout = (LinearLayout) reminderView.findViewById(R.id.llSales);
        salesLayout.setVisibility(View.GONE);
        et_ItemName.setText(itemName.getText().toString());
        et_BPrice.setText(buyingPrice.getText().toString());
        et_qty.setText(itemQuantity.getText().toString());
        tv_total.setText(total.getText().toString());
        tv_Bill_No.setText(billIdText.getText().toString());
        txtBillNo = (TextView) reminderView.findViewById(R.id.txtBillNo);
        txtItem_Name = (TextView) reminderView.findViewById(R.id.txtItem_Name);
        txtBuyingPrice = (TextView) reminderView.findViewById(R.id.txtBuyingPrice);
        txtQty = (TextView) reminderView.findViewById(R.id.txtQty);
        txtTotal = (TextView) reminderView.findViewById(R.id.txtTotal);
        alertDialogBuilder = new AlertDialog.Builder(this);
        et_qty.setFilters(CharacterInputFilters.leadingZeroFilter());
        et_SPrice.setFilters(CharacterInputFilters.decimalPointFilter());
        et_BPrice.setFilters(CharacterInputFilters.decimalPointFilter());

        if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            txtBillNo.setText(R.string.BillNo_E);
            txtItem_Name.setText(R.string.ItemName_English);
            txtBuyingPrice.setText(R.string.SellinggPrice_E);
            txtQty.setText(R.string.QuantityEnglish);
            txtTotal.setText(R.string.TotalE);
            btDelete.setText(R.string.Delete_english);
            btEdit.setText(R.string.Edit_english);
            btAdd.setText(R.string.Add_English);
            buttonCancel.setText(R.string.CancelEnglish);
            alertDialogBuilder.setTitle(R.string.UpdatingPurchaseData_E);
        } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            txtBillNo.setText(R.string.BillNo_A);
            txtItem_Name.setText(R.string.ItemName_Arabic);
            txtBuyingPrice.setText(R.string.SellinggPrice_A);
            txtQty.setText(R.string.QuantityArabic);
            txtTotal.setText(R.string.TotalA);
            btDelete.setText(R.string.Delete_Arabic);
            btEdit.setText(R.string.Edit_arabic);
            btAdd.setText(R.string.Add_arabic);
            buttonCancel.setText(R.string.CancelArabic);
            alertDialogBuilder.setTitle(R.string.UpdatingPurchaseData_A);
        }
        // setView on the created dialog is what places the inflated form in it.
        editItemDialog = alertDialogBuilder.create();
        alertDialogBuilder.setView(reminderView);
        editItemDialog.setView(reminderView);
        btDelete.setOnClickListener(v -> deleteSelectedItemDialog(isSpotItem, position, v));
        btEdit.setOnClickListener(v -> startEditItemDialog(isSpotItem, v));
        buttonCancel.setOnClickListener(v -> dismissItemDialog(v));
        btAdd.setOnClickListener(v -> saveEditedItemDialog(position, isSpotItem, v));
        editItemDialog.show();
    }

    /**
     * Main-thread callback once the bill's customer was switched to the new walk-in's uuid; shows
     * the walk-in name stored by onWalkInAdded.
     */
    private void onWalkInBillUuidUpdated(Boolean ok) {
        Timber.d("updateWalkInBillUUID: status: %b", ok);
        shopNameText.setText(shopName);
    }

    /**
     * Inserts a walk-in customer with a fresh random uuid. The insert is the argument of just(),
     * so it runs on the calling thread as the chain is built, and its result is delivered on the
     * main thread to onWalkInAdded.
     */
    private void addNewWalkIn(String walkInName) {
        disposables.add(Observable.just(dataHelper.helper.insertCustomer(walkInName, "SGST", UUID.randomUUID().toString()))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uuidValue -> onWalkInAdded(walkInName, uuidValue), e -> logAddWalkInError(e)));
    }

    private static void logWalkInUuidError(Throwable e) {
        Timber.e(e, "updateWalkInBillUUID: error: ");
    }

    /**
     * Inserts the selected catalogue item as a new bill line, unless the bill already has that
     * item id. It stores the quantity both as typed and as decimal text, the rate from the
     * old-rate or normal field, lineTotalText and taxSlabText from the last calculation, and the
     * tax split into two equal halves. The new row is remembered in newItems, the entry form and
     * per-item state are reset, and the bill is reloaded.
     */
    private void addItemToBill(String unit, String qty, String unitType) {
        // itemId is the id readItemDetails found for the chosen name; an existing line for it
        // blocks the insert with an error toast.
        if (dataHelper.reportStore.billItemExists(DatabaseManager.lastBillNo, itemId)) {
            Toasty.error(this, "No Duplicate Value is Allowed", Toast.LENGTH_SHORT).show();
        } else {
            // "3" becomes "3.0".
            String qtyValue = String.valueOf(Double.parseDouble(qty) * 1.0);
            // taxSlabText holds the tax amount from the last calculation here, so 1.50 is split
            // into 0.75 and 0.75.
            float halfTax = Float.parseFloat(taxSlabText) / 2.0F;
            // Looks up an id for the item by its id in slot 2, then the value for that id; the
            // value is stored next to the two tax halves.
            String itemUnitName = dataHelper.getItemTaxId(itemDetails[2]);
            String unitShortName = dataHelper.getTaxValue(itemUnitName);
            int packaged = isPackaged ? 1 : 0;
            EditText appliedRate;
            // With the old-rate box ticked the line is priced at the customer's earlier rate,
            // otherwise at the normal rate field.
            if (applyOldRateCheckBox.isChecked()) {
                Timber.d("calculatingUnitToQty: ApplyOldRate: Checked");
                appliedRate = newRateInput;
            } else {
                Timber.d("calculatingUnitToQty: ApplyOldRate: UnChecked");
                appliedRate = rateInput;
            }
            dataHelper.reportStore.insertBillItem(DatabaseManager.lastBillNo, itemDetails[2], qtyEdit.getText().toString(),
                    appliedRate.getText().toString(), lineTotalText, taxSlabText, unitId, unitType, qtyValue, "false",
                    String.valueOf(halfTax), String.valueOf(halfTax), unitShortName, null, packaged, unitFactor);
            // Marks the bill pending again after the insert.
            dataHelper.updateBillStatus2(DatabaseManager.lastBillNo, "pending");
            String unitNameOfItem = dataHelper.helper.getUnitNameById(unitId);
            int factor = dataHelper.helper.getUnitQuantityByName(unitNameOfItem);
            // The new row is recorded in newItems so a Back press can remove it again. The
            // quantity text must parse as an int. The paid edit takes its stock by item id: a
            // plain line has no barcode (its bill row above is stored with none).
            newItems.add(new ItemEntry(DatabaseManager.lastBillNo, itemDetails[2], null,
                    Integer.parseInt(qtyEdit.getText().toString()), packaged, factor));
            itemSpinner.setText("");
            selectedItemNameText.setText("");
            selectedItemNameText.setVisibility(View.GONE);
            costCodeText.setText("");
            costCodeLayout.setVisibility(View.GONE);
            qtyEdit.setText("");
            rateInput.setText("");
            newRateInput.setText("");
            totalNewText.setText("");
            totalNewSpotText.setText("");
            finishButton.setEnabled(true);
            finishButton.setVisibility(View.VISIBLE);
            applyOldRateCheckBox.setChecked(false);
            editRateCheckBox.setChecked(false);
            cancelButton.setEnabled(true);
            itemSpinner.requestFocus();
            itemSpinner.setError(null);
            newRateInput.setError(null);
            rateInput.setError(null);
            stockQtyText.setText("");
            // Per-item unit state returns to its single-unit defaults so the next item starts from
            // them.
            selectedItemId = null;
            unitFactor = 1;
            baseUnitRate = 0.0;
            isPackaged = false;
            // The reload rebuilds the list and totals including the new line.
            itemsCursor = dataHelper.getBillItemsOrdered(DatabaseManager.lastBillNo);
            showUpdatedItems();
        }
    }

    /**
     * Main-thread callback of a rename; shopName and the label take the new name only here, after
     * the database call returned.
     */
    private void onWalkInNameUpdated(String nameValue, Boolean success) {
        Timber.d("updateWalkInName: success");
        shopName = nameValue;
        shopNameText.setText(nameValue);
    }

    /**
     * Recomputes the line being entered from the given rate and the quantity field. Spot mode uses
     * the tax slab from the drop-down; otherwise it uses the item's tax in itemDetails slot 3, the
     * old-rate field instead of the given rate when that box is ticked, and a stock check unless
     * negative stock is allowed. The result goes to lineTotalText and to the normal or old-rate
     * total view.
     */
    private void calculateTotals(String rate) {
        // Parsed first on every path, so the quantity must be whole-number text; the value is only
        // compared in the stock check.
        long billQty = Long.parseLong(qtyEdit.getText().toString());
        String totalText;
        TextView totalView;
        // Spot mode prices at the given rate whatever the old-rate box says; the box only picks
        // which total view shows the result.
        if (spotEntryMode == 1) {
            float qty = Float.parseFloat(qtyEdit.getText().toString());
            submitButton.setEnabled(true);
            submitButton.setVisibility(View.VISIBLE);
            applyOldRateCheckBox.isChecked();
            sellingPrice = Double.parseDouble(rate);
            lineTotal = sellingPrice * qty * 1.0;
            taxSlabText = selectedTaxSlab;
            double taxRate = Double.parseDouble(taxSlabText);
            // Tax example: 20.00 at 5% exclusive is 1.00, giving 21.00; inclusive is 20 -
            // 20*100/105, rounded up to 0.96, and the total stays 20.00.
            if (taxType.equals("INCLUSIVE_TAX")) {
                taxToPay = lineTotal - 100.0 / (taxRate + 100.0) * lineTotal;
            } else {
                taxToPay = lineTotal * taxRate / 100.0;
            }
            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.CEILING);
            taxSlabText = df.format(taxToPay);
            if (!applyOldRateCheckBox.isChecked()) {
                if (taxType.equals("EXCLUSIVE_TAX")) {
                    lineTotal += Double.parseDouble(taxSlabText);
                }
                totalText = String.format(getString(R.string.float2), lineTotal);
                lineTotalText = totalText;
                totalView = totalNewText;
            } else {
                if (taxType.equals("EXCLUSIVE_TAX")) {
                    lineTotal += Double.parseDouble(taxSlabText);
                }
                totalText = String.format(getString(R.string.float2), lineTotal);
                lineTotalText = totalText;
                totalView = totalNewSpotText;
            }
        } else {
            // stockQuantity must already hold whole-number text from readRemainingStock before
            // this path runs.
            long stockQty = Long.parseLong(stockQuantity);
            if (appPreferences.getInt(AppConstants.ALLOW_NEGATIVE_STOCK, 0) == 1) {
                float qty = Float.parseFloat(qtyEdit.getText().toString());
                submitButton.setEnabled(true);
                submitButton.setVisibility(View.VISIBLE);
                double price;
                if (applyOldRateCheckBox.isChecked()) {
                    price = Double.parseDouble(newRateInput.getText().toString());
                } else {
                    price = Double.parseDouble(rate);
                }
                sellingPrice = price;
                lineTotal = price * qty * 1.0;
                taxSlabText = itemDetails[3];
                double taxRate = Double.parseDouble(taxSlabText);
                if (taxType.equals("INCLUSIVE_TAX")) {
                    taxToPay = lineTotal - 100.0 / (taxRate + 100.0) * lineTotal;
                } else {
                    taxToPay = lineTotal * taxRate / 100.0;
                }
                DecimalFormat df = new DecimalFormat("#.00");
                df.setRoundingMode(RoundingMode.CEILING);
                taxSlabText = df.format(taxToPay);
                if (!applyOldRateCheckBox.isChecked()) {
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        lineTotal += Double.parseDouble(taxSlabText);
                    }
                    totalText = String.format(getString(R.string.float2), lineTotal);
                    lineTotalText = totalText;
                    totalView = totalNewText;
                } else {
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        lineTotal += Double.parseDouble(taxSlabText);
                    }
                    totalText = String.format(getString(R.string.float2), lineTotal);
                    lineTotalText = totalText;
                    totalView = totalNewSpotText;
                }
            } else {
                // A quantity above the remaining stock sets an error and empties the field; with
                // LANGUAGE neither value it returns without clearing. Emptying the field calls
                // onTextChanged again, which does nothing for an empty quantity.
                if (billQty > stockQty) {
                    if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        qtyEdit.setError(getString(R.string.InvalidQuantity_E));
                    } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        qtyEdit.setError(getString(R.string.InvalidQuantity_A));
                    } else {
                        return;
                    }
                    qtyEdit.setText("");
                    return;
                }
                float qty = Float.parseFloat(qtyEdit.getText().toString());
                submitButton.setEnabled(true);
                submitButton.setVisibility(View.VISIBLE);
                double price;
                if (applyOldRateCheckBox.isChecked()) {
                    price = Double.parseDouble(newRateInput.getText().toString());
                } else {
                    price = Double.parseDouble(rate);
                }
                sellingPrice = price;
                lineTotal = price * qty * 1.0;
                taxSlabText = itemDetails[3];
                double taxRate = Double.parseDouble(taxSlabText);
                if (taxType.equals("INCLUSIVE_TAX")) {
                    taxToPay = lineTotal - 100.0 / (taxRate + 100.0) * lineTotal;
                } else {
                    taxToPay = lineTotal * taxRate / 100.0;
                }
                DecimalFormat df = new DecimalFormat("#.00");
                df.setRoundingMode(RoundingMode.CEILING);
                taxSlabText = df.format(taxToPay);
                if (!applyOldRateCheckBox.isChecked()) {
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        lineTotal += Double.parseDouble(taxSlabText);
                    }
                    totalText = String.format(getString(R.string.float2), lineTotal);
                    lineTotalText = totalText;
                    totalView = totalNewText;
                } else {
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        lineTotal += Double.parseDouble(taxSlabText);
                    }
                    totalText = String.format(getString(R.string.float2), lineTotal);
                    lineTotalText = totalText;
                    totalView = totalNewSpotText;
                }
            }
        }
        // Every path that reaches here has set both totalView and totalText.
        totalView.setText(totalText);
    }

    private static void logWalkInNameError(Throwable e) {
        Timber.e(e, "updateWalkInName: error: ");
    }

    /**
     * Variant of calculateTotals called while the old-rate box is ticked, with rate as the normal
     * price and oldRate as the customer's earlier one. Outside spot mode the line is priced at
     * oldRate and stored in lineTotalText and the old-rate total view, while the normal view shows
     * the same quantity at the normal rate for comparison.
     */
    private void recalculateTotals(String rate, String oldRate) {
        long billQty = Long.parseLong(qtyEdit.getText().toString());
        String totalText;
        TextView totalView;
        // Spot mode ignores oldRate and prices at the given rate, as calculateTotals does.
        if (spotEntryMode == 1) {
            float qty = Float.parseFloat(qtyEdit.getText().toString());
            submitButton.setEnabled(true);
            submitButton.setVisibility(View.VISIBLE);
            applyOldRateCheckBox.isChecked();
            sellingPrice = Double.parseDouble(rate);
            lineTotal = sellingPrice * qty * 1.0;
            taxSlabText = selectedTaxSlab;
            double taxRate = Double.parseDouble(taxSlabText);
            if (taxType.equals("INCLUSIVE_TAX")) {
                taxToPay = lineTotal - 100.0 / (taxRate + 100.0) * lineTotal;
            } else {
                taxToPay = lineTotal * taxRate / 100.0;
            }
            Timber.d("comparingQty: tax: %f", taxToPay);
            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.CEILING);
            taxSlabText = df.format(taxToPay);
            if (applyOldRateCheckBox.isChecked()) {
                if (taxType.equals("EXCLUSIVE_TAX")) {
                    lineTotal += Double.parseDouble(taxSlabText);
                }
                totalText = String.format(getString(R.string.float2), lineTotal);
                lineTotalText = totalText;
                totalView = totalNewSpotText;
            } else {
                if (taxType.equals("EXCLUSIVE_TAX")) {
                    lineTotal += Double.parseDouble(taxSlabText);
                }
                totalText = String.format(getString(R.string.float2), lineTotal);
                lineTotalText = totalText;
                totalView = totalNewText;
            }
        } else {
            long stockQty = Long.parseLong(stockQuantity);
            if (appPreferences.getInt(AppConstants.ALLOW_NEGATIVE_STOCK, 0) == 1) {
                float qty = Float.parseFloat(qtyEdit.getText().toString());
                submitButton.setEnabled(true);
                submitButton.setVisibility(View.VISIBLE);
                // Example with 5% exclusive tax and quantity 2: normal rate 10 and old rate 8 give
                // a stored line of 16 + 0.80 = 16.80 and a comparison total of 20 + 1.00 = 21.00.
                sellingPrice = applyOldRateCheckBox.isChecked() ? Double.parseDouble(oldRate) : Double.parseDouble(rate);
                double qtyValue = qty;
                lineTotal = sellingPrice * qtyValue * 1.0;
                taxSlabText = itemDetails[3];
                double taxRate = Double.parseDouble(taxSlabText);
                Timber.d("comparingQty: taxSlab: %f", taxRate);
                if (taxType.equals("INCLUSIVE_TAX")) {
                    taxToPay = lineTotal - 100.0 / (taxRate + 100.0) * lineTotal;
                } else {
                    taxToPay = lineTotal * taxRate / 100.0;
                }
                Timber.d("comparingQty: taxValue: %f", taxToPay);
                DecimalFormat df = new DecimalFormat("#.00");
                df.setRoundingMode(RoundingMode.CEILING);
                taxSlabText = df.format(taxToPay);
                if (applyOldRateCheckBox.isChecked()) {
                    // total at the regular rate, shown next to the old-rate total
                    double regularTotal = Double.parseDouble(rate) * qtyValue * 1.0;
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        lineTotal += Double.parseDouble(taxSlabText);
                        regularTotal += Double.parseDouble(df.format(taxType.equals("INCLUSIVE_TAX")
                                ? regularTotal - 100.0 / (taxRate + 100.0) * regularTotal
                                : taxRate * regularTotal / 100.0));
                    }
                    // Only the old-rate figure becomes lineTotalText, so that is what a later
                    // insert stores.
                    lineTotalText = String.format(getString(R.string.float2), lineTotal);
                    totalNewSpotText.setText(lineTotalText);
                    totalText = String.format(getString(R.string.float2), regularTotal);
                } else {
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        lineTotal += Double.parseDouble(taxSlabText);
                    }
                    totalText = String.format(getString(R.string.float2), lineTotal);
                    lineTotalText = totalText;
                }
            } else {
                // Same stock check as calculateTotals: the field is emptied and an error set when
                // the quantity exceeds stock.
                if (billQty > stockQty) {
                    if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        qtyEdit.setError(getString(R.string.InvalidQuantity_E));
                    } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        qtyEdit.setError(getString(R.string.InvalidQuantity_A));
                    } else {
                        return;
                    }
                    qtyEdit.setText("");
                    return;
                }
                float qty = Float.parseFloat(qtyEdit.getText().toString());
                submitButton.setEnabled(true);
                submitButton.setVisibility(View.VISIBLE);
                if (applyOldRateCheckBox.isChecked()) {
                    sellingPrice = Double.parseDouble(oldRate);
                } else {
                    sellingPrice = Double.parseDouble(rate);
                }
                lineTotal = sellingPrice * qty * 1.0;
                taxSlabText = itemDetails[3];
                double taxRate = Double.parseDouble(taxSlabText);
                if (taxType.equals("INCLUSIVE_TAX")) {
                    taxToPay = lineTotal - 100.0 / (taxRate + 100.0) * lineTotal;
                } else {
                    taxToPay = lineTotal * taxRate / 100.0;
                }
                DecimalFormat df = new DecimalFormat("#.00");
                df.setRoundingMode(RoundingMode.CEILING);
                taxSlabText = df.format(taxToPay);
                if (applyOldRateCheckBox.isChecked()) {
                    double regularTotal = Double.parseDouble(rate) * qty * 1.0;
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        lineTotal += Double.parseDouble(taxSlabText);
                        regularTotal += Double.parseDouble(taxSlabText);
                    }
                    lineTotalText = String.format(getString(R.string.float2), lineTotal);
                    totalNewSpotText.setText(lineTotalText);
                    totalText = String.format(getString(R.string.float2), regularTotal);
                } else {
                    if (taxType.equals("EXCLUSIVE_TAX")) {
                        lineTotal += Double.parseDouble(taxSlabText);
                    }
                    totalText = String.format(getString(R.string.float2), lineTotal);
                    lineTotalText = totalText;
                }
            }
            // Outside spot mode the normal total view always receives totalText.
            totalView = totalNewText;
        }
        totalView.setText(totalText);
    }

    /**
     * Runs on the ItemNamesTask worker thread; the item names it fetches become unitOptions, which
     * the submit check and the item-name watcher use to accept only listed names.
     */
    private List<String> loadUnitNames() {
        unitOptions = dataHelper.helper.getAllItemNames();
        return unitOptions;
    }

    /**
     * Deletes every row recorded in newItems, one database call per entry on a computation thread;
     * results are only logged, so the chain never returns to the main thread.
     */
    private void deleteNewItems() {
        disposables.add(Observable.fromIterable(newItems)
                .subscribeOn(Schedulers.computation())
                .map(entry -> deleteNewItem(entry))
                .subscribe(result -> onNewSalesItemsDeleted(result), e -> logDeleteError(e)));
    }

    /**
     * Starts three lookups for the chosen name: ItemDetailsTask for rate, cost code and tax,
     * SoldRateTask for the customer's last rate when ENABLE_OLD_RATE is on, and loadItemDetails
     * for id, unit and stock. They finish in no fixed order, and both ItemDetailsTask and
     * applyItemDetails write the rate field.
     */
    private void getItemDetailsFrom(String itemName) {
        new ItemDetailsTask(this).execute(new String[]{itemName});
        if (appPreferences.getBoolean("ENABLE_OLD_RATE", false)) {
            new SoldRateTask(this).execute(new String[]{"SHOP_NAME"});
        }
        loadItemDetails();
    }

    /**
     * Runs on the SoldRateTask worker thread. The item id comes from the item field's trimmed text
     * and the customer uuid from the shown shop name, so both must already be on screen; it
     * returns whatever findSoldRate gives for that pair, null included.
     */
    private String fetchSoldRate(String key) {
        soldItemId = dataHelper.helper.getItemIdByName(itemSpinner.getText().toString().trim());
        soldCustomerId = dataHelper.getCustomerUuidByShopName(shopNameText.getText().toString().trim());
        return dataHelper.findSoldRate(soldCustomerId, soldItemId);
    }

    // Undoes the edits of this session: drops newly added items and puts back the original bill and stock
    private void restoreOldSales() {
        // Step order: the delete of new rows is only scheduled here and runs on a computation
        // thread, while the bill header, changed quantities and saved rows are written at once on
        // this thread.
        deleteNewItems();
        dataHelper.reportStore.updateBillDetails(oldSales);
        restoreStockQuantities();
        // Each original row is put back as stored, under its own id: deleted rows return and
        // price edits are undone as well.
        for (ContentValues row : oldBillRows) {
            // CONFLICT_REPLACE deletes any row clashing on a key and inserts the saved one, so a
            // changed row returns to its stored values and a deleted one reappears.
            dataHelper.db.insertWithOnConflict("BILL_ITEMS_TABLE", null, row, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Looks up a customer uuid by type and name and stores it in customerId on the main thread;
     * errors are logged.
     */
    private void getCustomerId(String walkInType, String nameValue) {
        disposables.add(Observable.just(Optional.of(dataHelper.helper.getCustomerUuid(walkInType, nameValue)))
                .subscribeOn(Schedulers.computation())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(id -> setCustomerId(id), e -> logCustomerIdError(e)));
    }

    /**
     * Reads the item's stock row and passes the remaining count to showStockQty; without a cursor
     * nothing is emitted and the stock text stays as it was. The chain has no observeOn, so
     * showStockQty runs on the computation thread.
     */
    private void getItemQtyFromStockTable(String stockItemId) {
        disposables.add(Observable.just(Optional.ofNullable(dataHelper.helper.getStockCursorByItemId(stockItemId)))
                .subscribeOn(Schedulers.computation())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(cursor -> readRemainingStock(cursor))
                .subscribe(qty -> showStockQty(qty), e -> logStockQtyError(e)));
    }

    /**
     * Asks the input method to show the soft keyboard for the given view; the scan result handler
     * uses it to move typing to the quantity field.
     */
    private void showKeyboard(View view) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Reads the item by the text now in the item field, not by the name passed to
     * getItemDetailsFrom; after a scan both are the scanned value. Found details pass through
     * readItemDetails to applyItemDetails on the main thread; with no cursor nothing happens.
     */
    private void loadItemDetails() {
        String itemName = itemSpinner.getText().toString();
        disposables.add(Observable.just(Optional.ofNullable(dataHelper.getItemByName(itemName)))
                .subscribeOn(Schedulers.computation())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(cursor -> readItemDetails(cursor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(details -> applyItemDetails(details)));
    }

    /**
     * Fetches the bill's customer id and stores it on the main thread. loadBillItems also sets
     * customerId from the bill rows, and neither waits for the other.
     */
    private void getCustomerIdFromBill(String billNo) {
        disposables.add(Observable.just(dataHelper.reportStore.getCustomerIdByBill(billNo))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(id -> setCustomerIdFromBill(id), e -> logOnCreateError(e)));
    }

    // Writes back the original rate, quantity, total and tax of items whose quantity was changed
    private void restoreStockQuantities() {
        // Only items present in both snapshots are compared, so lines added this session are left
        // to deleteNewItems. A line that went from 5 to 3, or from 3 to 5, has the old rate,
        // quantity, total and tax written back; an unchanged quantity is skipped here.
        for (BillItem newItem : newBillItems) {
            for (BillItem oldItem : oldBillItems) {
                if (newItem.getItemId().equals(oldItem.getItemId())) {
                    int newQty = newItem.getQuantity();
                    int oldQty = oldItem.getQuantity();
                    if (newQty < oldQty) {
                        dataHelper.updateBillItemTax(DatabaseManager.lastBillNo, String.valueOf(oldItem.getRate()),
                                String.valueOf(oldItem.getQuantity()), String.valueOf(oldItem.getTotal()),
                                String.valueOf(oldItem.getTaxAmount()), oldItem.getItemId());
                        continue;
                    }
                    if (newQty > oldQty) {
                        dataHelper.updateBillItemTax(DatabaseManager.lastBillNo, String.valueOf(oldItem.getRate()),
                                String.valueOf(oldItem.getQuantity()), String.valueOf(oldItem.getTotal()),
                                String.valueOf(oldItem.getTaxAmount()), oldItem.getItemId());
                    }
                }
            }
        }
    }

    /**
     * Hides the soft keyboard using the view's window token; used before starting a scan.
     */
    private void hideKeyboard(View view) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Points the given bill at the walk-in customer's uuid and shows the name once done; errors
     * are logged.
     */
    private void updateWalkInBillUUID(String billNo, String uuidValue) {
        disposables.add(Observable.just(dataHelper.reportStore.updateBillCustomer(billNo, uuidValue))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> onWalkInBillUuidUpdated(ok), e -> logWalkInUuidError(e)));
    }

    private void onWalkInAdded(String walkInName, String uuidValue) {
        shopName = walkInName;
        // The bill updated here is AppConstants.currentBillNo, not DatabaseManager.lastBillNo.
        updateWalkInBillUUID(AppConstants.currentBillNo, uuidValue);
    }

    /**
     * Renames a customer from its current name to the new one; the database call runs as the chain
     * is built, and the name fields change only in the success callback.
     */
    private void updateWalkInName(String oldName, String nameValue) {
        Timber.d("updateWalkInName: enter");
        disposables.add(Observable.just(dataHelper.helper.renameCustomer(oldName, nameValue))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> onWalkInNameUpdated(nameValue, success), e -> logWalkInNameError(e)));
    }

    private static void logAddWalkInError(Throwable e) {
        Timber.e(e, "addNewWalkIn: error: ");
    }

    /**
     * Called per entry on the computation thread by deleteNewItems; removes the row by its bill
     * number and item id.
     */
    private Boolean deleteNewItem(ItemEntry entry) {
        return dataHelper.deleteBillItem2(entry.getBillNo(), entry.getItemId());
    }

    private static void onNewSalesItemsDeleted(Boolean result) {
        Timber.d("deleteNewSalesItems: deleted");
    }

    private static void logDeleteError(Throwable e) {
        Timber.e(e, "deleteNewSalesItems: error: ");
    }

    private void setCustomerId(String id) {
        customerId = id;
    }

    private static void logCustomerIdError(Throwable e) {
        Timber.e(e, "getCustomerId: error");
    }

    /**
     * Takes the first stock row: REMAINING_STOCK becomes stockQuantity and the returned int,
     * OPEN_STOCK goes to openStock. With no row it returns 0 and leaves both fields unchanged. The
     * cursor is closed either way.
     */
    private Integer readRemainingStock(Cursor cursor) {
        int remaining;
        if (cursor.moveToFirst()) {
            stockQuantity = cursor.getString(cursor.getColumnIndex("REMAINING_STOCK"));
            openStock = cursor.getString(cursor.getColumnIndex("OPEN_STOCK"));
            remaining = Integer.parseInt(stockQuantity);
        } else {
            remaining = 0;
        }
        cursor.close();
        return remaining;
    }

    /**
     * Shows stock in packs when the unit is packaged, so 30 pieces at 12 per pack show 2;
     * stockCount keeps the piece count for later unit changes.
     */
    private void showStockQty(Integer qty) {
        if (isPackaged) {
            int packQty = qty.intValue() / unitFactor;
            stockQtyText.setText(String.valueOf(packQty));
        } else {
            stockQtyText.setText(String.valueOf(qty));
        }
        stockCount = qty;
    }

    private static void logStockQtyError(Throwable e) {
        Timber.e(e, "gettingItemQtyFromStockTable: error: ");
    }

    /**
     * Copies the first matching item row: unit name, tax and id go into the returned array as
     * slots 0, 1 and 2, and the name, id, unit and unit id into fields. With no row every slot
     * stays null. Closes the cursor.
     */
    private String[] readItemDetails(Cursor cursor) {
        String[] values = new String[3];
        if (cursor.moveToFirst()) {
            String name = cursor.getString(cursor.getColumnIndex("NAME"));
            String id = cursor.getString(cursor.getColumnIndex("ID"));
            String itemUnit = cursor.getString(cursor.getColumnIndex("ITEM_UNIT"));
            String itemUnitId = cursor.getString(cursor.getColumnIndex("ITEM_UNIT_ID"));
            String tax = cursor.getString(cursor.getColumnIndex("ITEM_TAX"));
            fetchedItemName = name;
            itemId = id;
            unitName = itemUnit;
            unitId = itemUnitId;
            values[0] = itemUnit;
            values[1] = tax;
            values[2] = id;
        }
        cursor.close();
        return values;
    }

    /**
     * Main-thread step for a looked-up item. It shows unit and tax, selects the unit in the
     * drop-down, starts the stock read and sets the rate field to the item's stored rate. The
     * base-unit rate follows from the unit's pack size: rate 24.0 with 12 per pack gives 2.0 per
     * piece and marks the item packaged, while a size of 1 or less keeps the rate as it is.
     */
    private void applyItemDetails(String[] details) {
        selectedItemId = details[2];
        unitText.setText(details[0]);
        itemTaxText.setText(details[1]);
        // indexOf relies on the unit name that readItemDetails set just before on the computation
        // thread.
        unitDropDown.setSelection(units.indexOf(unitName));
        getItemQtyFromStockTable(details[2]);
        int factor = dataHelper.helper.getUnitQuantityByName(unitName);
        double itemRate = dataHelper.helper.getItemRate(details[2]);
        unitFactor = factor;
        unitPackQty.setText(String.valueOf(factor));
        rateInput.setText(String.valueOf(itemRate));
        if (factor > 1) {
            baseUnitRate = itemRate / factor;
            isPackaged = true;
        } else {
            baseUnitRate = itemRate;
            isPackaged = false;
        }
        unitQtyText.setText(unitName);
    }

    private void setCustomerIdFromBill(String id) {
        customerId = id;
    }

    private static void logOnCreateError(Throwable e) {
        Timber.e(e, "onCreate: error: ");
    }

    /**
     * Hides the keyboard and launches the scanner; the scanned text comes back through
     * onActivityResult.
     */
    private void openBarcodeScanner(IntentIntegrator barcodeScanner, View v) {
        hideKeyboard(itemSpinner);
        barcodeScanner.initiateScan();
    }

    /**
     * isShow is a one-element array so the click lambda can flip it; the first tap hides the rate
     * card and labels the button "Hide", the next shows it again labelled "Show All".
     */
    private void toggleRateList(boolean[] isShow, Button hideRate, View v) {
        String label;
        if (!isShow[0]) {
            isShow[0] = true;
            cardRate.setVisibility(View.GONE);
            label = "Hide";
        } else {
            isShow[0] = false;
            cardRate.setVisibility(View.VISIBLE);
            label = "Show All";
        }
        hideRate.setText(label);
    }

    /**
     * Swaps the shop name label for an input prefilled with the current name and focuses it.
     */
    private void startEditWalkInName(View v) {
        editNameButton.setVisibility(View.GONE);
        shopNameText.setVisibility(View.GONE);
        nameInputLayout.setVisibility(View.VISIBLE);
        saveNameButton.setVisibility(View.VISIBLE);
        nameInputField.setText(shopName);
        nameInputField.requestFocus();
    }

    /**
     * Restores the label view, then saves the typed name unless it is exactly "Walkin": the first
     * save inserts a new walk-in customer, later ones rename the one already saved. After either
     * it marks the customer as new, counts the save and looks up a customer id for type "" and
     * name "W".
     */
    private void saveWalkInName(View v) {
        shopNameText.setVisibility(View.VISIBLE);
        nameInputLayout.setVisibility(View.GONE);
        saveNameButton.setVisibility(View.GONE);
        editNameButton.setVisibility(View.VISIBLE);
        String walkInName = nameInputField.getText().toString().trim();
        if (!walkInName.equals("Walkin")) {
            if (walkInCount >= 1) {
                updateWalkInName(shopName, walkInName);
            } else {
                addNewWalkIn(walkInName);
            }
            customerType = "new";
            walkInCount++;
            getCustomerId("", "W");
        }
    }

    /**
     * Recomputes the entry line when the old-rate box changes. Ticked: both rate checkboxes hide,
     * and the line is priced at the old rate with the result shown in the old-rate total.
     * Unticked: the edit-rate box returns and lineTotalText is recomputed at the normal rate
     * without updating any view. An empty quantity counts as 1, so an old rate of 8 at 5%
     * exclusive shows 8.40.
     */
    private void onApplyOldRateChanged(CompoundButton buttonView, boolean isChecked) {
        float defaultQty = 1.0F;
        try {
            if (isChecked) {
                editRateCheckBox.setVisibility(View.GONE);
                newRateCheckBox.setVisibility(View.GONE);
                float qty = !qtyEdit.getText().toString().isEmpty() ? Float.parseFloat(qtyEdit.getText().toString()) : defaultQty;
                submitButton.setEnabled(true);
                submitButton.setVisibility(View.VISIBLE);
                sellingPrice = Double.parseDouble(newRateInput.getText().toString());
                lineTotal = sellingPrice * qty * 1.0;
                taxSlabText = itemDetails[3];
                double taxRate = Double.parseDouble(taxSlabText);
                if (taxType.equals("INCLUSIVE_TAX")) {
                    taxToPay = lineTotal - 100.0 / (taxRate + 100.0) * lineTotal;
                } else {
                    taxToPay = lineTotal * taxRate / 100.0;
                }
                DecimalFormat df = new DecimalFormat("#.00");
                df.setRoundingMode(RoundingMode.CEILING);
                taxSlabText = String.valueOf(df.format(taxToPay));
                if (taxType.equals("EXCLUSIVE_TAX")) {
                    lineTotal += Double.parseDouble(taxSlabText);
                }
                lineTotalText = String.format(getString(R.string.float2), lineTotal);
                totalNewSpotText.setText(lineTotalText);
            } else {
                newRateCheckBox.setVisibility(View.GONE);
                editRateCheckBox.setVisibility(View.VISIBLE);
                float qty = !qtyEdit.getText().toString().isEmpty() ? Float.parseFloat(qtyEdit.getText().toString()) : defaultQty;
                sellingPrice = Double.parseDouble(rateInput.getText().toString());
                lineTotal = sellingPrice * qty * 1.0;
                taxSlabText = itemDetails[3];
                double taxRate = Double.parseDouble(taxSlabText);
                if (taxType.equals("INCLUSIVE_TAX")) {
                    taxToPay = lineTotal - 100.0 / (taxRate + 100.0) * lineTotal;
                } else {
                    taxToPay = lineTotal * taxRate / 100.0;
                }
                DecimalFormat df = new DecimalFormat("#.00");
                df.setRoundingMode(RoundingMode.CEILING);
                taxSlabText = String.valueOf(df.format(taxToPay));
                if (taxType.equals("EXCLUSIVE_TAX")) {
                    lineTotal += Double.parseDouble(taxSlabText);
                }
                lineTotalText = String.format(getString(R.string.float2), lineTotal);
            }
        } catch (Exception e) {
            // Any parse failure, such as an empty rate field, is printed and swallowed;
            // lineTotalText then keeps its earlier value.
            e.printStackTrace();
        }
    }

    /**
     * Switches between spot entry and catalogue entry. Spot mode enables the tax drop-down, shows
     * the free name, rate and tax inputs and hides the item picker, old-rate box, rate card and
     * stock; unticking reverses all of this except the tax drop-down's enabled state.
     */
    private void onSpotBillClicked(View v) {
        if (checkbox_bill.isChecked()) {
            taxDropDown.setEnabled(true);
            spotEntryMode = 1;
            first.setVisibility(View.GONE);
            ll_other.setVisibility(View.VISIBLE);
            applyOldRateCheckBox.setVisibility(View.GONE);
            cardRate.setVisibility(View.GONE);
            ll_otherRate.setVisibility(View.VISIBLE);
            ll_otherTax.setVisibility(View.VISIBLE);
            stockQtyLayout.setVisibility(View.GONE);
        } else {
            spotEntryMode = 0;
            stockQtyLayout.setVisibility(View.VISIBLE);
            ll_otherRate.setVisibility(View.GONE);
            applyOldRateCheckBox.setVisibility(View.VISIBLE);
            first.setVisibility(View.VISIBLE);
            ll_otherTax.setVisibility(View.GONE);
            ll_other.setVisibility(View.GONE);
            cardRate.setVisibility(View.VISIBLE);
        }
    }

    private boolean onQtyEditorAction(TextView v, int actionId, KeyEvent event) {
        // && binds tighter than ||, so this fires on an Enter key event or on the Done action even
        // when no key event is supplied. Returning false leaves the default editor handling in
        // place.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
            submitButton.performClick();
        }
        return false;
    }

    private boolean onRateEditorAction(TextView v, int actionId, KeyEvent event) {
        // Same Enter-or-Done rule for the rate field: submit is clicked programmatically.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
            submitButton.performClick();
        }
        return false;
    }

    private boolean onOtherRateEditorAction(TextView v, int actionId, KeyEvent event) {
        // Same Enter-or-Done rule for the spot rate field.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
            submitButton.performClick();
        }
        return false;
    }

    /**
     * Looks up details for the name chosen from the suggestion list.
     */
    private void onItemNameClicked(AdapterView<?> parent, View view, int position, long id) {
        Timber.d("onItemClick: itemName: %s", itemSpinner.getText().toString());
        getItemDetailsFrom(parent.getItemAtPosition(position).toString());
    }

    /**
     * Unticking locks the old-rate field and puts back the customer's last rate from SoldRateTask.
     */
    private void toggleNewRateEditable(View v) {
        if (newRateCheckBox.isChecked()) {
            newRateInput.setEnabled(true);
        } else {
            newRateInput.setEnabled(false);
            newRateInput.setText(soldRate);
        }
    }

    /**
     * Loads the bill named by DatabaseManager.lastBillNo when the screen opens. The cursor query
     * inside just() runs right here on the calling thread; reading rows in loadBillItems runs on a
     * computation thread and onBillItemsLoaded on the main thread. If the query yields no cursor,
     * nothing is emitted and no snapshot is taken.
     */
    public void show() {
        itemsCursor = null;
        Timber.d("show: billNum: %s", DatabaseManager.lastBillNo);
        // itemsList is emptied before the background reader appends to it.
        itemsList.clear();
        disposables.add(Observable.just(Optional.ofNullable(dataHelper.reportStore.getBillItemsCursor(DatabaseManager.lastBillNo)))
                .subscribeOn(Schedulers.computation())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .map(cursor -> loadBillItems(cursor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> onBillItemsLoaded(items), e -> logShowError(e)));
    }

    /**
     * Synchronous reload used after every insert, edit and delete. It re-queries the bill, resets
     * the totals, rebuilds the per-row arrays and itemsList, updates newBillItems, and in English
     * mode refills the adapter and routes row taps to the second dialog family. The Arabic branch
     * reads totals from a different query and touches neither newBillItems nor the adapter.
     */
    public void showUpdatedItems() {
        itemsCursor = null;
        Timber.d("showUpdatedItems: billNum: %s", DatabaseManager.lastBillNo);
        itemsCursor = dataHelper.reportStore.getBillItemsCursor(DatabaseManager.lastBillNo);
        itemsList.clear();
        // An empty or missing result shows zero totals; itemsList has already been cleared.
        if (itemsCursor != null && itemsCursor.getCount() > 0) {
            if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                englishItemList.setVisibility(View.VISIBLE);
                // Same gross and tax split as onBillItemsLoaded: taxable is gross minus tax, net
                // is their sum.
                String[] billTotals = dataHelper.getBillAmounts(DatabaseManager.lastBillNo);
                vatAmountText.setText(billTotals[1]);
                float total;
                if (billTotals[0] != null && billTotals[1] != null) {
                    total = Float.parseFloat(billTotals[0]) - Float.parseFloat(billTotals[1]);
                } else {
                    total = 0.0F;
                }
                DecimalFormat df = new DecimalFormat("#.00");
                df.setRoundingMode(RoundingMode.CEILING);
                totalAmountText.setText(df.format(total));
                float netAmount = Float.parseFloat(vatAmountText.getText().toString())
                        + Float.parseFloat(totalAmountText.getText().toString());
                netAmountText.setText(df.format(netAmount));
                otherItemNames = new String[itemsCursor.getCount()];
                unitPrice = new String[itemsCursor.getCount()];
                quantity = new String[itemsCursor.getCount()];
                lineTotals = new String[itemsCursor.getCount()];
                barcodes = new String[itemsCursor.getCount()];
                billTotalQtys = new String[itemsCursor.getCount()];
                billNos = new String[itemsCursor.getCount()];
                itemIds = new String[itemsCursor.getCount()];
                isPackageValues = new String[itemsCursor.getCount()];
                packQuantityList = new String[itemsCursor.getCount()];
                int i = 0;
                while (itemsCursor.moveToNext()) {
                    customerId = itemsCursor.getString(itemsCursor.getColumnIndex("CUSTOMER_ID"));
                    itemIds[i] = itemsCursor.getString(itemsCursor.getColumnIndex("ITEM_ID"));
                    unitPrice[i] = itemsCursor.getString(itemsCursor.getColumnIndex("RATE"));
                    quantity[i] = itemsCursor.getString(itemsCursor.getColumnIndex("QUANTITY"));
                    lineTotals[i] = itemsCursor.getString(itemsCursor.getColumnIndex("TOTAL"));
                    billTotalQtys[i] = itemsCursor.getString(itemsCursor.getColumnIndex("BILL_TOTQ"));
                    billNos[i] = itemsCursor.getString(itemsCursor.getColumnIndex("BILL_NO"));
                    barcodes[i] = itemsCursor.getString(itemsCursor.getColumnIndex("BARCODE"));
                    isPackageValues[i] = itemsCursor.getString(itemsCursor.getColumnIndex("IS_PACKAGE"));
                    packQuantityList[i] = itemsCursor.getString(itemsCursor.getColumnIndex("PACK_QTY"));
                    int taxSlab = itemsCursor.getInt(itemsCursor.getColumnIndex("TAX_SLAB"));
                    double taxAmount = itemsCursor.getDouble(itemsCursor.getColumnIndex("TAX_AMOUNT"));
                    int isPackage = itemsCursor.getInt(itemsCursor.getColumnIndex("IS_PACKAGE"));
                    String billUnitId = itemsCursor.getString(itemsCursor.getColumnIndex("BILL_UNIT_ID"));
                    int factor;
                    if (isPackage == 1) {
                        String billUnitName = dataHelper.helper.getUnitNameById(billUnitId);
                        factor = dataHelper.helper.getUnitQuantityByName(billUnitName);
                    } else {
                        factor = 0;
                    }
                    // Keeps one entry per item id: the entry left by an earlier reload for this
                    // row's item is removed before the fresh one is added, so a line edited from 3
                    // to 5 appears once, with 5.
                    if (newBillItems.size() > 0) {
                        int index = i;
                        newBillItems.stream().filter(billItem -> isSameItem(index, billItem)).findFirst()
                                .ifPresent(newBillItems::remove);
                    }
                    newBillItems.add(new BillItem(itemIds[i], barcodes[i], Integer.parseInt(quantity[i]), taxSlab, taxAmount,
                            Double.parseDouble(unitPrice[i]), Double.parseDouble(lineTotals[i]), isPackage, factor));
                    if (itemIds[i] != null && !itemIds[i].isEmpty() && !itemIds[i].equals("")) {
                        spotFlag = 0;
                        itemText = dataHelper.helper.getItemName(itemIds[i]);
                    } else {
                        itemText = itemsCursor.getString(itemsCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                        spotFlag = 1;
                    }
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("bill_id", billNos[i]);
                    hashMap.put("item", itemText);
                    hashMap.put("qty", quantity[i]);
                    hashMap.put("rate", unitPrice[i]);
                    hashMap.put("total", lineTotals[i]);
                    i++;
                    hashMap.put("sl_no", String.valueOf(i));
                    hashMap.put("spot", String.valueOf(spotFlag));
                    itemsList.add(hashMap);
                }
            } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                arabicItemList.setVisibility(View.VISIBLE);
                // Arabic mode takes grand total and VAT from getBillGrandTotalAndVat and shows
                // slot 0 directly as the total amount.
                String[] billTotals = dataHelper.getBillGrandTotalAndVat(DatabaseManager.lastBillNo);
                vatAmountText.setText(billTotals[1]);
                totalAmountText.setText(billTotals[0]);
                int i = 0;
                while (itemsCursor.moveToNext()) {
                    otherItemNames = new String[itemsCursor.getCount()];
                    unitPrice = new String[itemsCursor.getCount()];
                    quantity = new String[itemsCursor.getCount()];
                    lineTotals = new String[itemsCursor.getCount()];
                    billTotalQtys = new String[itemsCursor.getCount()];
                    billNos = new String[itemsCursor.getCount()];
                    itemIds = new String[itemsCursor.getCount()];
                    itemIds[i] = itemsCursor.getString(itemsCursor.getColumnIndex("ITEM_ID"));
                    otherItemNames[i] = itemsCursor.getString(itemsCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                    unitPrice[i] = itemsCursor.getString(itemsCursor.getColumnIndex("RATE"));
                    quantity[i] = itemsCursor.getString(itemsCursor.getColumnIndex("QUANTITY"));
                    lineTotals[i] = itemsCursor.getString(itemsCursor.getColumnIndex("TOTAL"));
                    billTotalQtys[i] = itemsCursor.getString(itemsCursor.getColumnIndex("BILL_TOTQ"));
                    billNos[i] = itemsCursor.getString(itemsCursor.getColumnIndex("BILL_NO"));
                    if (!itemIds[i].isEmpty() && itemIds[i] != null && !itemIds[i].equals("")) {
                        spotFlag = 0;
                        // A catalogue row's name is read from the first row of the item lookup;
                        // spot rows use their typed name.
                        Cursor nameCursor = dataHelper.getItemById(itemIds[i]);
                        if (nameCursor != null) {
                            nameCursor.moveToNext();
                            itemText = nameCursor.getString(nameCursor.getColumnIndex("NAME"));
                        }
                    } else {
                        spotFlag = 1;
                        itemText = itemsCursor.getString(itemsCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                    }
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("bill_id", billNos[i]);
                    hashMap.put("item", itemText);
                    hashMap.put("qty", quantity[i]);
                    hashMap.put("rate", unitPrice[i]);
                    hashMap.put("total", lineTotals[i]);
                    i++;
                    hashMap.put("sl_no", String.valueOf(i));
                    hashMap.put("spot", String.valueOf(spotFlag));
                    itemsList.add(hashMap);
                }
            }
            Timber.d("showUpdatedItems: itemsList: %s", itemsList.toString());
            // Only English mode refills the adapter and rebinds the row click to the second dialog
            // family.
            if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                billAdapter.clear();
                billAdapter.addAll(itemsList);
                billAdapter.notifyDataSetChanged();
                englishItemList.setOnItemClickListener((parent, view, position, id) ->
                        showEditPurchasedItemDialog(parent, view, position, id));
            }
        } else {
            vatAmountText.setText("0.0");
            totalAmountText.setText("0.0");
            netAmountText.setText("0.0");
        }
    }

    /**
     * Empty TextWatcher callback; the activity watches the quantity field and only onTextChanged
     * does work.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Receives the barcode scanner result. parseActivityResult gives null for other requests,
     * which go on to the superclass. A cancelled scan toasts "Cancelled"; a completed one puts the
     * text into the item field, looks up the item by it and moves the keyboard to the quantity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            String message;
            if (result.getContents() == null) {
                message = "Cancelled";
            } else {
                String value = result.getContents();
                itemSpinner.setSelected(true);
                itemSpinner.setText(value);
                getItemDetailsFrom(value);
                showKeyboard(qtyEdit);
                message = "Scanned: " + value;
            }
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Undoes this session's edits before the activity closes; the toolbar home button takes this
     * path as well.
     */
    @Override
    public void onBackPressed() {
        restoreOldSales();
        super.onBackPressed();
    }

    /**
     * Handles the submit and Finish buttons in two separate checks: submit validates and adds a
     * catalogue or spot line, Finish closes the bill and opens the print screen.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            String qty = qtyEdit.getText().toString().trim();
            // Spot lines are checked in order: a name, a quantity, a non-zero quantity, then a
            // rate that is neither empty nor "0"; the first failing check sets its error.
            if (checkbox_bill.isChecked()) {
                Timber.d("onClick: submit spot entry checked");
                if (other_name.getText().toString().isEmpty()) {
                    if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        other_name.setError("Enter Item Name");
                        finishButton.setVisibility(View.GONE);
                    } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        other_name.setError(getString(R.string.Selectitemfromlist_A));
                        finishButton.setVisibility(View.GONE);
                    }
                } else if (qtyEdit.getText().toString().isEmpty()) {
                    if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        qtyEdit.setError(getString(R.string.EnterQuantity_E));
                    } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        qtyEdit.setError(getString(R.string.EnterQuantity_A));
                    }
                } else if (Float.parseFloat(qty) != 0.0F) {
                    if (!other_rate.getText().toString().equals("0") && !other_rate.getText().toString().isEmpty()) {
                        // A spot line whose name already appears on the bill is refused with an
                        // error toast.
                        if (dataHelper.queryBillItems(DatabaseManager.lastBillNo, other_name.getText().toString()).getCount() > 0) {
                            Toasty.error(this, "No Duplicate Value is Allowed", Toast.LENGTH_SHORT).show();
                        } else {
                            // Runs the spot calculation for the typed rate first; spot mode is on
                            // here because the checkbox and spotEntryMode are set together. The
                            // tax amount it leaves in taxSlabText is then halved into the two
                            // stored tax parts.
                            calculateTotals(other_rate.getText().toString());
                            String unit = dataHelper.helper.getUnitIdByName("pc");
                            float cgst = Float.parseFloat(taxSlabText) / 2.0F;
                            float sgst = Float.parseFloat(taxSlabText) / 2.0F;
                            // Stores the spot line with the drop-down slab, the unit id looked up
                            // for "pc" and the two tax halves alongside the computed total and
                            // tax.
                            dataHelper.insertBillItemWithTax(DatabaseManager.lastBillNo, other_name.getText().toString(),
                                    qtyEdit.getText().toString(), other_rate.getText().toString(), lineTotalText, taxSlabText,
                                    "", "UNIT", "", "false", selectedTaxSlab, unit, String.valueOf(cgst), String.valueOf(sgst));
                            qtyEdit.setText("");
                            other_rate.setText("");
                            newRateInput.setText("");
                            totalNewText.setText("");
                            totalNewSpotText.setText("");
                            finishButton.setEnabled(true);
                            finishButton.setVisibility(View.VISIBLE);
                            applyOldRateCheckBox.setChecked(false);
                            cancelButton.setEnabled(true);
                            other_name.requestFocus();
                            other_name.setText("");
                            newRateInput.setError(null);
                            rateInput.setError(null);
                            stockQtyText.setText("");
                            // The rate controls return to the state the ENABLE_EDIT_RATE option
                            // sets in onCreate.
                            if (appPreferences.getBoolean("ENABLE_EDIT_RATE", false)) {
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
                            itemsCursor = dataHelper.getBillItemsOrdered(DatabaseManager.lastBillNo);
                            showUpdatedItems();
                        }
                    } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        other_rate.setError(getString(R.string.EnterRate_E));
                    } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        other_rate.setError(getString(R.string.EnterRate_A));
                    }
                } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    qtyEdit.setError(getString(R.string.EnterQuantity_E));
                } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    qtyEdit.setError(getString(R.string.EnterQuantity_A));
                }
            } else {
                Timber.d("onClick: submit spot entry unChecked");
                // Catalogue lines are checked in order: a name, a name from the loaded list, a
                // quantity, a non-zero quantity, a rate, the stock limit and then a non-zero rate
                // for the chosen price.
                if (itemSpinner.getText().toString().isEmpty()) {
                    if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        itemSpinner.setError(getString(R.string.Selectitemfromlist_E));
                        finishButton.setVisibility(View.INVISIBLE);
                    } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        itemSpinner.setError(getString(R.string.Selectitemfromlist_A));
                        finishButton.setVisibility(View.INVISIBLE);
                    }
                } else if (!unitOptions.contains(itemSpinner.getText().toString())) {
                    itemSpinner.setError("invalid");
                } else if (qty.isEmpty()) {
                    if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        qtyEdit.setError(getString(R.string.EnterQuantity_E));
                    } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        qtyEdit.setError(getString(R.string.EnterQuantity_A));
                    }
                } else if (Float.parseFloat(qty) != 0.0F) {
                    // A rate is required first. The stock limit then compares with the stock text
                    // on screen, which counts packs for packaged units: 30 pieces at 12 per pack
                    // show 2, so a quantity of 3 is refused unless ALLOW_NEGATIVE_STOCK is 1. Both
                    // sides are parsed as ints.
                    if (rateInput.getText().toString().isEmpty()) {
                        rateInput.setError("Enter rate");
                    } else if (Integer.parseInt(qtyEdit.getText().toString()) <= Integer.parseInt(stockQtyText.getText().toString())
                            || appPreferences.getInt(AppConstants.ALLOW_NEGATIVE_STOCK, 0) == 1) {
                        // A ticked old-rate box means the line uses the old-rate field, so that
                        // field must be non-zero; otherwise the normal rate must be.
                        if (applyOldRateCheckBox.isChecked()) {
                            if (Float.parseFloat(newRateInput.getText().toString()) == 0.0F) {
                                if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                                    newRateInput.setError(getString(R.string.EnterRate_E));
                                }
                            } else {
                                addItemToBill(unitText.getText().toString(), qtyEdit.getText().toString(), "UNIT");
                            }
                        } else if (Float.parseFloat(rateInput.getText().toString()) == 0.0F) {
                            if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                                rateInput.setError(getString(R.string.EnterRate_E));
                            }
                        } else {
                            addItemToBill(unitText.getText().toString(), qtyEdit.getText().toString(), "UNIT");
                        }
                    } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        qtyEdit.setError("plz enter less than stock qty");
                    }
                } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    qtyEdit.setError(getString(R.string.EnterQuantity_E));
                } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    qtyEdit.setError(getString(R.string.EnterQuantity_A));
                }
            }
        }
        // Finish closes the bill, resets the shared current bill number from billNumberSnapshot
        // and passes bill details plus the old, new and added line lists to the print screen.
        // BILL_NUM is sent as "add" while bill_mode marks an edit.
        if (v == finishButton) {
            dataHelper.finishBill(DatabaseManager.lastBillNo);
            String spotBill = checkbox_bill.isChecked() ? "yes" : "no";
            Intent mainIntent = new Intent(this, PrintEditBarcodeSaleslActivity.class);
            AppConstants.currentBillNo = billNumberSnapshot;
            mainIntent.putExtra(getString(R.string.BILL_NUM), "add");
            mainIntent.putExtra("pos", posId);
            mainIntent.putExtra(getString(R.string.SPOT_BILL), spotBill);
            mainIntent.putExtra("customer_type", customerType);
            mainIntent.putExtra("mobile_num", mobileNumber);
            mainIntent.putExtra("customer_uuid", customerId);
            mainIntent.putExtra("bill_type", billType);
            mainIntent.putExtra("bill_mode", "edit");
            mainIntent.putParcelableArrayListExtra("old_stocks", oldBillItems);
            mainIntent.putParcelableArrayListExtra("new_stocks", newBillItems);
            mainIntent.putParcelableArrayListExtra("new_items", newItems);
            startActivity(mainIntent);
        }
    }

    /**
     * Builds the screen in dependency order: database and preferences first, then the unit and tax
     * drop-downs, the bill load, the rate options, the item name list, the field watchers and the
     * labels. The bill load's main-thread step runs after onCreate returns, so every view it
     * touches is already found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("onCreate: enter");
        setContentView(R.layout.activity_add_bill_items);
        dataHelper = new DatabaseManager(this);
        // The database must be open before any lookup below, including the unit names and tax
        // values.
        dataHelper.open();
        appPreferences = EncryptedPreferencesKt.createEncryptedPreferences(this);
        preferencesEditor = appPreferences.edit();
        preferencesEditor.apply();
        // Defaults to EXCLUSIVE_TAX; the calculations add tax onto line totals only for that value
        // and take it out of the gross only for INCLUSIVE_TAX.
        taxType = appPreferences.getString("TAX_TYPE", "EXCLUSIVE_TAX");
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        unitDropDown = (Spinner) findViewById(R.id.unit_drop_down);
        unitPackQty = (TextView) findViewById(R.id.unit_pack_qty);
        taxDropDown = (Spinner) findViewById(R.id.sptax);
        ll_otherTax = (LinearLayout) findViewById(R.id.llotherTax);
        stockQtyLayout = (LinearLayout) findViewById(R.id.llStockQty);
        scanButton = (MaterialButton) findViewById(R.id.scan_btn);
        costCodeText = (TextView) findViewById(R.id.cost_code);
        costCodeLayout = (LinearLayout) findViewById(R.id.cost_code_layout);
        // Beep turned off; the scan button below starts this integrator.
        IntentIntegrator barcodeScanner = new IntentIntegrator(this);
        barcodeScanner.setBeepEnabled(false);
        scanButton.setOnClickListener(v -> openBarcodeScanner(barcodeScanner, v));
        adapter = new ArrayAdapter<>(this, R.layout.item);
        final boolean[] isShow = {false};
        cardRate = (CardView) findViewById(R.id.cardSelectRate);
        Button hideRate = (Button) findViewById(R.id.hide_rate);
        hideRate.setOnClickListener(v -> toggleRateList(isShow, hideRate, v));
        units.addAll(Arrays.asList(dataHelper.getUnitNames()));
        StringListAdapter unitAdapter = new StringListAdapter(this, units);
        unitDropDown.setAdapter(unitAdapter);
        // Changing the unit sets the unit id and pack size and, once a rate is shown, rescales it
        // from the base-unit rate: 2.0 per piece with 6 per pack gives 12.0, and 30 pieces of
        // stock show as 5. Setting the rate text also runs the rate watcher.
        unitDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                unitName = adapterView.getItemAtPosition(i).toString().trim();
                unitId = dataHelper.helper.getUnitIdByName(unitName);
                int factor = dataHelper.helper.getUnitQuantityByName(unitName);
                unitFactor = factor;
                unitPackQty.setText(String.valueOf(factor));
                if (!rateInput.getText().toString().isEmpty()) {
                    double rate;
                    if (factor > 1) {
                        rate = baseUnitRate * factor;
                        isPackaged = true;
                        int packStock = stockCount / unitFactor;
                        stockQtyText.setText(String.valueOf(packStock));
                    } else {
                        rate = baseUnitRate;
                        isPackaged = false;
                        stockQtyText.setText(String.valueOf(stockCount));
                    }
                    rateInput.setText(String.valueOf(rate));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        String[] taxValues = dataHelper.listTaxValues();
        ArrayAdapter gstTaxAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, taxValues);
        taxDropDown.setAdapter(gstTaxAdapter);
        // Spot lines read the chosen tax slab from here.
        taxDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedTaxSlab = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        checkbox_bill = (CheckBox) findViewById(R.id.checkbox_bill);
        ll_other = (TextInputLayout) findViewById(R.id.ll_other);
        ll_otherRate = (TextInputLayout) findViewById(R.id.ll_otherrate);
        other_rate = (EditText) findViewById(R.id.other_rate);
        first = (TextInputLayout) findViewById(R.id.first);
        other_name = (EditText) findViewById(R.id.other_name);
        editNameButton = (MaterialButton) findViewById(R.id.edit_btn);
        saveNameButton = (MaterialButton) findViewById(R.id.save_name_btn);
        nameInputLayout = (TextInputLayout) findViewById(R.id.name_input_layout);
        nameInputField = (EditText) findViewById(R.id.name_input_field);
        editNameButton.setVisibility(View.GONE);
        // Kept so Finish can restore AppConstants.currentBillNo.
        billNumberSnapshot = AppConstants.currentBillNo;
        // itemDetails starts as five empty slots until an item lookup replaces it.
        itemsList = new ArrayList<>();
        itemDetails = new String[5];
        shopNameLabel = (TextView) findViewById(R.id.textShop);
        shopNameText = (TextView) findViewById(R.id.text_Shop);
        englishHeader = (LinearLayout) findViewById(R.id.header);
        arabicHeader = (LinearLayout) findViewById(R.id.header1);
        arabicItemList = (ListView) findViewById(R.id.list_a);
        englishItemList = (ListView) findViewById(R.id.list_e);
        totalNewText = (TextView) findViewById(R.id.total_new);
        totalNewSpotText = (TextView) findViewById(R.id.total_new_New);
        totalAmountText = (TextView) findViewById(R.id.total_amount);
        netAmountText = (TextView) findViewById(R.id.net_amount);
        vatAmountText = (TextView) findViewById(R.id.vat_amount);
        radioGroupUnitPack = (RadioGroup) findViewById(R.id.radioGUnitPack);
        radioGroupUnitPack.setVisibility(View.GONE);
        unitText = (TextView) findViewById(R.id.tvUnit);
        stockQtyText = (TextView) findViewById(R.id.tvStockQty);
        unitQtyText = (TextView) findViewById(R.id.tvUnitQty);
        itemTaxText = (TextView) findViewById(R.id.tvTax);
        qtyEdit = (EditText) findViewById(R.id.qty);
        rateInput = (EditText) findViewById(R.id.rate);
        rateInput.setEnabled(false);
        newRateInput = (EditText) findViewById(R.id.rate_new);
        newRateInput.setEnabled(false);
        applyOldRateCheckBox = (CheckBox) findViewById(R.id.checkButton);
        qtyEdit.setFilters(CharacterInputFilters.leadingZeroFilter());
        rateInput.setFilters(CharacterInputFilters.decimalPointFilter());
        newRateInput.setFilters(CharacterInputFilters.decimalPointFilter());
        billAdapter = new SaleBillAdapter(this);
        englishItemList.setAdapter(billAdapter);
        // With a bill_num extra the bill number becomes the shared DatabaseManager.lastBillNo, and
        // both the customer lookup and the bill load start; every later query uses that number.
        Bundle bundle = getIntent().getExtras();
        if (getIntent().hasExtra("bill_num")) {
            DatabaseManager.lastBillNo = getIntent().getExtras().getString("bill_num");
            getCustomerIdFromBill(DatabaseManager.lastBillNo);
            show();
        }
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
        shopNameText.setText(shopName);
        applyOldRateCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onApplyOldRateChanged(buttonView, isChecked));
        editRateCheckBox = (CheckBox) findViewById(R.id.checkbox);
        // The ENABLE_EDIT_RATE block further down sets the same checkbox and field again, so that
        // option decides the final state.
        if (appPreferences.getString("checkeditrate", "").equals("1")) {
            editRateCheckBox.setChecked(true);
            rateInput.setEnabled(true);
        } else {
            editRateCheckBox.setChecked(false);
            rateInput.setEnabled(false);
        }
        newRateCheckBox = (CheckBox) findViewById(R.id.checkbox_new);
        newRateCheckBox.setVisibility(View.GONE);
        unitNameLabel = (TextView) findViewById(R.id.txt_UnitName);
        taxNameLabel = (TextView) findViewById(R.id.txt_TaxName);
        taxNameLabel.setVisibility(View.GONE);
        packageQtyLabel = (TextView) findViewById(R.id.txt_PackageQty);
        stockQtyLabel = (TextView) findViewById(R.id.txt_StockQty);
        rateLabel = (TextView) findViewById(R.id.txtRate);
        totalLabel = (TextView) findViewById(R.id.txtTotal);
        totalNewLabel = (TextView) findViewById(R.id.txtTotal_new);
        newRateLayout = (LinearLayout) findViewById(R.id.llRate_new);
        newRateLayout.setVisibility(View.GONE);
        oldRateLabel = (TextView) findViewById(R.id.txtRate_new);
        rateLayout = (LinearLayout) findViewById(R.id.llRate);
        rateLayout.setVisibility(View.VISIBLE);
        oldRateLayout = (LinearLayout) findViewById(R.id.llRate_New);
        oldRateLayout.setVisibility(View.VISIBLE);
        if (appPreferences.getBoolean("ENABLE_EDIT_RATE", false)) {
            editRateCheckBox.setVisibility(View.VISIBLE);
            editRateCheckBox.setChecked(true);
            editRateCheckBox.setEnabled(false);
            rateInput.setEnabled(true);
        } else {
            editRateCheckBox.setVisibility(View.GONE);
            editRateCheckBox.setChecked(false);
            rateInput.setEnabled(false);
        }
        // With ENABLE_OLD_RATE on, the old-rate controls are shown only for a shop not named
        // "Walkin"; for "Walkin" they keep their earlier visibility. With it off both are hidden.
        if (appPreferences.getBoolean("ENABLE_OLD_RATE", false)) {
            if (!shopName.equals("Walkin")) {
                oldRateLayout.setVisibility(View.VISIBLE);
                applyOldRateCheckBox.setVisibility(View.VISIBLE);
            }
        } else {
            oldRateLayout.setVisibility(View.GONE);
            applyOldRateCheckBox.setVisibility(View.GONE);
        }
        itemSpinner = (AutoCompleteTextView) findViewById(R.id.item_names);
        selectedItemNameText = (TextView) findViewById(R.id.selected_item_name);
        checkbox_bill.setOnClickListener(v -> onSpotBillClicked(v));
        // Loads all item names on a worker thread into unitOptions and then into the suggestion
        // adapter.
        new ItemNamesTask(this).execute(new Void[0]);
        // Flags the item field as invalid while its text is neither empty nor one of the loaded
        // names.
        itemSpinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (itemSpinner.getText().toString().isEmpty() || unitOptions.contains(itemSpinner.getText().toString())) {
                    itemSpinner.setError(null);
                } else {
                    itemSpinner.setError("invalid");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        qtyEdit.setOnEditorActionListener((v, actionId, event) -> onQtyEditorAction(v, actionId, event));
        rateInput.setOnEditorActionListener((v, actionId, event) -> onRateEditorAction(v, actionId, event));
        other_rate.setOnEditorActionListener((v, actionId, event) -> onOtherRateEditorAction(v, actionId, event));
        // Spot rate watcher: it needs a name of at least two characters, else it disables submit.
        // With a quantity present it recomputes lineTotalText at the typed rate and the drop-down
        // slab; it writes no total view.
        other_rate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (other_name.getText().toString().length() < 2) {
                    if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        other_name.setError("Enter Item Name");
                    } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        other_name.setError(getString(R.string.Selectitemfromlist__A));
                    }
                    submitButton.setEnabled(false);
                } else if (!qtyEdit.getText().toString().equals("")) {
                    float qty = Float.parseFloat(qtyEdit.getText().toString());
                    submitButton.setEnabled(true);
                    submitButton.setVisibility(View.VISIBLE);
                    if (other_rate.getText().toString().isEmpty()) {
                        if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                            other_name.setError(getString(R.string.EnterRate_E));
                            totalNewSpotText.setText("");
                        } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                            other_name.setError(getString(R.string.EnterRate_A));
                            totalNewSpotText.setText("");
                        }
                    } else if (!other_rate.getText().toString().equals("0")) {
                        sellingPrice = Double.parseDouble(other_rate.getText().toString());
                        lineTotal = sellingPrice * qty;
                        taxSlabText = selectedTaxSlab;
                        double taxRate = Double.parseDouble(taxSlabText);
                        if (taxType.equals("INCLUSIVE_TAX")) {
                            taxToPay = lineTotal - lineTotal * (100.0 / (taxRate + 100.0));
                        } else {
                            taxToPay = lineTotal * taxRate / 100.0;
                        }
                        DecimalFormat df = new DecimalFormat("#.00");
                        df.setRoundingMode(RoundingMode.CEILING);
                        taxSlabText = df.format(taxToPay);
                        if (taxType.equals("EXCLUSIVE_TAX")) {
                            lineTotal += Double.parseDouble(taxSlabText);
                        }
                        lineTotalText = String.format(getString(R.string.float2), lineTotal);
                    } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        other_rate.setError(getString(R.string.EnterRate_E));
                        totalNewSpotText.setText("");
                    } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        other_rate.setError(getString(R.string.EnterRate_A));
                        totalNewSpotText.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Old-rate watcher: with an item name of two or more characters and a quantity, it prices
        // the line at this rate with the item's tax from itemDetails slot 3 and shows the result
        // in the old-rate total.
        newRateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (itemSpinner.getText().toString().length() < 2) {
                    if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        itemSpinner.setError(getString(R.string.Selectitemfromlist__E));
                    } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        itemSpinner.setError(getString(R.string.Selectitemfromlist__A));
                    }
                    submitButton.setEnabled(false);
                } else if (!qtyEdit.getText().toString().equals("")) {
                    float qty = Float.parseFloat(qtyEdit.getText().toString());
                    submitButton.setEnabled(true);
                    submitButton.setVisibility(View.VISIBLE);
                    if (newRateInput.getText().toString().isEmpty()) {
                        if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                            newRateInput.setError(getString(R.string.EnterRate_E));
                            totalNewSpotText.setText("");
                        } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                            newRateInput.setError(getString(R.string.EnterRate_A));
                            totalNewSpotText.setText("");
                        }
                    } else if (!newRateInput.getText().toString().equals("0")) {
                        sellingPrice = Double.parseDouble(newRateInput.getText().toString());
                        lineTotal = sellingPrice * qty;
                        taxSlabText = itemDetails[3];
                        double taxRate = Double.parseDouble(taxSlabText);
                        if (taxType.equals("INCLUSIVE_TAX")) {
                            taxToPay = lineTotal - lineTotal * (100.0 / (taxRate + 100.0));
                        } else {
                            taxToPay = lineTotal * taxRate / 100.0;
                        }
                        DecimalFormat df = new DecimalFormat("#.00");
                        df.setRoundingMode(RoundingMode.CEILING);
                        taxSlabText = df.format(taxToPay);
                        if (taxType.equals("EXCLUSIVE_TAX")) {
                            lineTotal += Double.parseDouble(taxSlabText);
                        }
                        lineTotalText = String.format(getString(R.string.float2), lineTotal);
                        totalNewSpotText.setText(lineTotalText);
                    } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        newRateInput.setError(getString(R.string.EnterRate_E));
                        totalNewSpotText.setText("");
                    } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        newRateInput.setError(getString(R.string.EnterRate_A));
                        totalNewSpotText.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Normal rate watcher: same checks, pricing at the typed rate and showing the result in
        // the normal total; unit changes and item lookups that set this field run it too.
        rateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (itemSpinner.getText().toString().length() < 2) {
                    if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        itemSpinner.setError(getString(R.string.Selectitemfromlist__E));
                    } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        itemSpinner.setError(getString(R.string.Selectitemfromlist__A));
                    }
                    submitButton.setEnabled(false);
                } else if (!qtyEdit.getText().toString().equals("")) {
                    float qty = Float.parseFloat(qtyEdit.getText().toString());
                    submitButton.setEnabled(true);
                    submitButton.setVisibility(View.VISIBLE);
                    if (rateInput.getText().toString().isEmpty()) {
                        if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                            rateInput.setError(getString(R.string.EnterRate_E));
                        } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                            rateInput.setError(getString(R.string.EnterRate_A));
                        }
                    } else if (!rateInput.getText().toString().equals("0")) {
                        sellingPrice = Double.parseDouble(rateInput.getText().toString());
                        lineTotal = sellingPrice * qty;
                        taxSlabText = itemDetails[3];
                        double taxRate = Double.parseDouble(taxSlabText);
                        if (taxType.equals("INCLUSIVE_TAX")) {
                            taxToPay = lineTotal - lineTotal * (100.0 / (taxRate + 100.0));
                        } else {
                            taxToPay = lineTotal * taxRate / 100.0;
                        }
                        DecimalFormat df = new DecimalFormat("#.00");
                        df.setRoundingMode(RoundingMode.CEILING);
                        taxSlabText = df.format(taxToPay);
                        if (taxType.equals("EXCLUSIVE_TAX")) {
                            lineTotal += Double.parseDouble(taxSlabText);
                        }
                        lineTotalText = String.format(getString(R.string.float2), lineTotal);
                        totalNewText.setText(lineTotalText);
                    } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                        rateInput.setError(getString(R.string.EnterRate_E));
                    } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                        rateInput.setError(getString(R.string.EnterRate_A));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Looks up the same view as earlier in onCreate.
        totalNewText = (TextView) findViewById(R.id.total_new);
        submitButton = (Button) findViewById(R.id.submit);
        finishButton = (Button) findViewById(R.id.finish);
        cancelButton = (Button) findViewById(R.id.cancel);
        // Submit, Finish and Cancel all go to this activity's onClick.
        submitButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        finishButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(this);
        itemIdText = (TextView) findViewById(R.id.item_ID);
        itemIdArabicText = (TextView) findViewById(R.id.item_ID1);
        itemNameText = (TextView) findViewById(R.id.item_name);
        itemNameArabicText = (TextView) findViewById(R.id.item_name1);
        itemRateText = (TextView) findViewById(R.id.item_rate);
        itemRateArabicText = (TextView) findViewById(R.id.item_rate1);
        itemQtyText = (TextView) findViewById(R.id.item_qty);
        itemQtyArabicText = (TextView) findViewById(R.id.item_qty1);
        itemTotalText = (TextView) findViewById(R.id.total);
        itemTotalArabicText = (TextView) findViewById(R.id.total1);
        vatLabel = (TextView) findViewById(R.id.vat_text);
        netAmountLabel = (TextView) findViewById(R.id.txt_NetAmount);
        totalAmountLabel = (TextView) findViewById(R.id.txt_TotalAmount);
        // English shows the English header, list and labels; Arabic switches to the Arabic header
        // and list. Other values keep the layout defaults.
        if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            englishHeader.setVisibility(View.VISIBLE);
            arabicHeader.setVisibility(View.GONE);
            englishItemList.setVisibility(View.VISIBLE);
            arabicItemList.setVisibility(View.GONE);
            shopNameLabel.setText(R.string.shop_name);
            unitNameLabel.setText(R.string.unit);
            taxNameLabel.setText(R.string.tax);
            packageQtyLabel.setText(R.string.package_qty);
            stockQtyLabel.setText(R.string.stock_qty);
            qtyEdit.setHint(R.string.quantity);
            rateLabel.setText(R.string.rate);
            totalLabel.setText(R.string.total_bill);
            totalNewLabel.setText(R.string.total_bill);
            itemIdText.setText(R.string.id);
            itemNameText.setText(R.string.item);
            itemRateText.setText("Rate");
            itemQtyText.setText(R.string.qty);
            itemTotalText.setText(R.string.total);
            vatLabel.setText(R.string.tax_label);
            netAmountLabel.setText(R.string.englishnetamount);
            totalAmountLabel.setText("Taxable:");
            cancelButton.setText(R.string.cancel);
            finishButton.setText(R.string.finish);
            submitButton.setText(R.string.add_item2);
            oldRateLabel.setText("Old Rate:");
        } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            arabicHeader.setVisibility(View.VISIBLE);
            englishHeader.setVisibility(View.GONE);
            englishItemList.setVisibility(View.GONE);
            arabicItemList.setVisibility(View.VISIBLE);
            shopNameLabel.setText(R.string.s_name);
            itemSpinner.setHint(R.string.i_name);
            unitNameLabel.setText(R.string.u_name_arabic);
            taxNameLabel.setText(R.string.tax_arabic);
            packageQtyLabel.setText(R.string.package_qty_arabic);
            stockQtyLabel.setText(R.string.stock_qty_arabic);
            qtyEdit.setHint(R.string.qty_arabic);
            netAmountLabel.setText(R.string.arabicnetamount);
            rateLabel.setText(R.string.rate_arabic);
            totalLabel.setText(R.string.total_arabic);
            totalNewLabel.setText(R.string.total_arabic);
            itemIdArabicText.setText(R.string.item_id_arabic);
            itemNameArabicText.setText(R.string.item_name_arabic);
            itemRateArabicText.setText(R.string.item_rate_arabic);
            itemQtyArabicText.setText(R.string.item_qty_arabic);
            itemTotalArabicText.setText(R.string.rate_arabic);
            vatLabel.setText(R.string.vat_arabic);
            totalAmountLabel.setText(R.string.total_amount_arabic);
            cancelButton.setText(R.string.cancel_arabic);
            finishButton.setText(R.string.finish_arabic);
            submitButton.setText(R.string.sbmit_arabic);
            oldRateLabel.setText("\u0645\u0639\u062f\u0644 \u0627\u0644\u0642\u062f\u064a\u0645");
        }
        itemSpinner.setOnItemClickListener((parent, view, position, id) -> onItemNameClicked(parent, view, position, id));
        // The activity itself watches the quantity field, so each quantity change runs
        // onTextChanged below.
        qtyEdit.addTextChangedListener(this);
        newRateCheckBox.setOnClickListener(v -> toggleNewRateEditable(v));
        editRateCheckBox.setOnClickListener(v -> toggleRateEditable(v));
        editNameButton.setOnClickListener(v -> startEditWalkInName(v));
        saveNameButton.setOnClickListener(v -> saveWalkInName(v));
    }

    /**
     * Disposes every Rx chain added to disposables; the AsyncTasks started here are not part of
     * it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    /**
     * The toolbar home button runs the Back path, including restoreOldSales; every menu item is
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
     * Quantity watcher. An item name shorter than two characters sets an error and disables
     * submit. Otherwise, once quantity and the relevant rate are filled, it recalculates: with
     * both rates when old-rate is ticked, with the normal rate alone when not.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (itemSpinner.getText().toString().length() < 2) {
            if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                itemSpinner.setError("Select item from list");
            } else if (appPreferences.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                itemSpinner.setError("\u0627\u062e\u062a\u0631 \u0628\u0646\u062f \u0645\u0646 \u0627\u0644\u0642\u0627\u0626\u0645\u0629");
            } else {
                // With LANGUAGE neither value it returns before disabling submit.
                return;
            }
            submitButton.setEnabled(false);
        } else if (applyOldRateCheckBox.isChecked()) {
            if (!qtyEdit.getText().toString().equals("") && !newRateInput.getText().toString().equals("")) {
                recalculateTotals(rateInput.getText().toString(), newRateInput.getText().toString());
            }
        } else if (!qtyEdit.getText().toString().equals("") && !rateInput.getText().toString().equals("")) {
            calculateTotals(rateInput.getText().toString());
        }
    }

    /**
     * Looks up stock details for an item name on the AsyncTask worker thread. The weak reference
     * keeps the task from holding the activity; onPostExecute on the main thread stores the result
     * as itemDetails, fills the default rate, rate field and cost code, then focuses the quantity.
     */
    private static class ItemDetailsTask extends AsyncTask<String, Void, String[]> {
        private final WeakReference<EditSalesOrderActivity> activityRef;

        public ItemDetailsTask(EditSalesOrderActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected String[] doInBackground(String... strings) {
            Timber.d("doInBackground: itemName: %s", Arrays.toString(strings));
            return activityRef.get().dataHelper.helper.getStockByItemName(strings[0]);
        }

        @Override
        protected void onPostExecute(String[] values) {
            super.onPostExecute(values);
            // Replaces itemDetails; slot 5 read below must exist in the returned array.
            activityRef.get().itemDetails = values;
            activityRef.get().defaultRate = activityRef.get().itemDetails[1];
            // Setting the rate text runs the rate watcher.
            activityRef.get().rateInput.setText(activityRef.get().itemDetails[1]);
            activityRef.get().costCodeText.setText(activityRef.get().itemDetails[5]);
            activityRef.get().costCodeLayout.setVisibility(View.VISIBLE);
            activityRef.get().qtyEdit.requestFocus();
            activityRef.get().imm.showSoftInput(activityRef.get().qtyEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Fetches the customer's last rate for the item on a worker thread; a null result becomes "0"
     * with an error toast, and either way the value fills the old-rate field and soldRate.
     */
    private static class SoldRateTask extends AsyncTask<String, Void, String> {
        private final WeakReference<EditSalesOrderActivity> activityRef;

        public SoldRateTask(EditSalesOrderActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected String doInBackground(String... strings) {
            return activityRef.get().fetchSoldRate(strings[0]);
        }

        @Override
        protected void onPostExecute(String value) {
            super.onPostExecute(value);
            if (value == null) {
                activityRef.get().newRateInput.setText("0");
                activityRef.get().soldRate = "0";
                Toasty.error(activityRef.get(), "no sold rate", Toast.LENGTH_SHORT).show();
            } else {
                activityRef.get().newRateInput.setText(value);
                activityRef.get().soldRate = value;
            }
        }
    }

    /**
     * Loads every item name on a worker thread, then adds them to the suggestion adapter and
     * attaches it to the item field on the main thread.
     */
    private static class ItemNamesTask extends AsyncTask<Void, Void, List<String>> {
        private final WeakReference<EditSalesOrderActivity> activityRef;

        public ItemNamesTask(EditSalesOrderActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected List<String> doInBackground(Void... voids) {
            return activityRef.get().loadUnitNames();
        }

        @Override
        protected void onPostExecute(List<String> itemNames) {
            super.onPostExecute(itemNames);
            activityRef.get().adapter.addAll(itemNames);
            activityRef.get().itemSpinner.setAdapter(activityRef.get().adapter);
        }
    }
}
