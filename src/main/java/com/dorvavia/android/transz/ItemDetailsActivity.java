/*
 * Shows a table of stored items from the local database, lets users other than salespeople open a
 * dialog to view and edit one item, filters the table by a searched name, imports items from a CSV
 * file, and sends unsynced items to the server for online accounts. onCreate opens the database
 * and reads the encrypted preferences, then initViews and loadAllItems read rows on an io thread
 * and bind them on the main thread through showRows. A row click opens showItemDialog, whose Edit
 * button sets mode so that Ok can reach saveEditedItem; a successful update may call syncItems,
 * and the table is then reloaded. A CSV import runs pickCsvFile, onActivityResult, importCsv and
 * showFetchedItems, and that last step checks connectivity, which can also start syncItems. The
 * itemRows list, the parallel per-column arrays and the selected unit and tax values, which are
 * also copied into AppConstants, are shared by all of these steps.
 */
package com.dorvavia.android.transz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.sync.AppConstants;
import app.util.EncryptedPreferencesKt;
import adapters.StringListAdapter;
import api.ApiClient;
import api.ApiErrors;
import api.MobileUserApi;
import api.ResultHandler;
import app.db.DatabaseManager;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.Observable;
import com.google.android.material.textfield.TextInputLayout;
import com.dorvavia.android.transz.model.Item;
import com.dorvavia.android.transz.transzapi.ApiResponse;
import com.dorvavia.android.transz.transzapi.Request;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import network.AppExecutors;
import network.ConnectivityChecker;
import retrofit2.Response;
import timber.log.Timber;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import me.drakeet.support.toast.ToastCompat;
import es.dmoral.toasty.Toasty;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

/**
 * Lint Range check is suppressed because every column lookup passes getColumnIndex straight into
 * getString without checking for -1.
 */
@SuppressLint("Range")
public class ItemDetailsActivity extends AppCompatActivity {

    private LinearLayout englishLayout, arabicLayout, hideItemLayout;
    private TextInputLayout groupLayout;
    private AutoCompleteTextView itemSearch;
    private ListView englishList, arabicList;
    private Cursor itemCursor;
    private ArrayAdapter<String> searchAdapter;
    /**
     * Labels inside the edit dialog; they are bound again on each showItemDialog call, so they
     * always point at the most recently opened dialog.
     */
    private TextView taxAText, unitAText, unitText, taxText, currentQtyText,
            finalQtyText, itemIdText, finalQtyValue, storeQtyText;
    /**
     * Name and group fields of the open dialog; groupInput gets its suggestion list from
     * setGroupOptions once the group names have loaded.
     */
    private AutoCompleteTextView nameInput, groupInput;;
    private TextView itemIdInput;
    private EditText printNameInput, qtyInput, salesRateInput, purchaseRateInput, alternativeNameInput,
            arabicNameInput;
    private ProgressBar progressBar;

    private final CompositeDisposable disposables = new CompositeDisposable();
    private Button okButton, editButton, cancelButton, importButton;
    private Spinner unitSpinner,taxSpinner;
    /**
     * Database ids found in saveEditedItem from the selected unit name and tax value; if a lookup
     * returns no rows, the value from an earlier save is kept.
     */
    private String unitId , taxId;
    /**
     * Encrypted preferences; the keys read here are LANGUAGE, USER_TYPE, USER_ACCOUNT_TYPE,
     * AUTH_TOKEN, URL and the defaults-seeded flag.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    private MobileUserApi mobileUserApi;
    /**
     * Single list created in onCreate and passed to every SimpleAdapter built here; each load
     * either clears it and refills it or appends to it.
     */
    private ArrayList<HashMap<String, String>> itemRows;
    /**
     * Null until the Edit button runs enableEditing; Ok is hidden until then, so saveEditedItem
     * only runs after mode has been set to "EDIT".
     */
    private String mode;
    /**
     * Parallel arrays with one slot per cursor row, replaced on every load by cursorToRows or
     * showItemRows; index i across all of them describes the same item.
     */
    private String[] unitNames, taxNames, itemIds, itemNames, arabicNames, purchaseRates, salesRates,
            printNames, alternativeNames, itemUnits, itemTaxes, groupIds, groupNames, searchNames;
    private DatabaseManager database;
    private ArrayList<String> taxOptions = new ArrayList<>();
    private ArrayList<String> unitOptions = new ArrayList<>();
    /**
     * Set by the spinner listeners whenever a selection is made, including the placeholder entry,
     * and checked by saveEditedItem.
     */
    private String selectedUnit, selectedTax;
    /**
     * baseQty is the row's current stock, parsed when the dialog opens; the quantity watcher
     * shifts it by how far the typed opening quantity differs from originalQty.
     */
    private int originalQty, baseQty;
    private ConnectivityChecker connectivityChecker;
    /**
     * Holds the "Bearer " prefix; onCreate appends the stored token once, and every API call sends
     * the result.
     */
    private String authHeader = "Bearer ";

    /**
     * Validates the dialog in a fixed order: name, unit, tax, duplicate name, then rates. Only the
     * first failed check's message is shown as a warning toast. When all checks pass it resolves
     * ids, writes the update, reloads the table and closes the dialog.
     */
    private void saveEditedItem(String existingName, AlertDialog dialog, View view) {
        if (mode.equals("EDIT")) {
            okButton.setVisibility(View.VISIBLE);
            String newName = nameInput.getText().toString().trim();
            // An empty name only marks the field, and no toast is shown.
            if (newName.isEmpty()) {
                nameInput.setError(getString(R.string.EnterItemNameEnglish));
            } else {
                String errorMsg = null;
                // The first spinner entry can be a "UNIT" placeholder in either language; choosing
                // it counts as having no unit.
                if (selectedUnit.equals(getString(R.string.UNITEnglish)) || selectedUnit.equals(getString(R.string.UNITArabic))) {
                    errorMsg = "Select Unit Value ";

                } else if (selectedTax.equals(getString(R.string.TAXEnglish)) || selectedTax.equals(getString(R.string.TAXArabic))) {
                    errorMsg = "Select TAX Value ";
                } else if (!newName.equals(existingName) && database.helper.itemExists(newName)) {
                    errorMsg = "Item Exists";
                } else {
                    // An empty rate field counts as 0; Float.parseFloat throws on text that is not
                    // a number.
                    float oldSalesRate = 0.00f, oldPurchaseRate = 0.00f;
                    if (!salesRateInput.getText().toString().isEmpty())
                        oldSalesRate = Float.parseFloat(salesRateInput.getText().toString());
                    if (!purchaseRateInput.getText().toString().isEmpty())
                        oldPurchaseRate = Float.parseFloat(purchaseRateInput.getText().toString());
                    // Example: purchase 12.5 and sales 10 is rejected, while purchase 10 and sales
                    // 10 passes because only a strictly greater purchase rate fails.
                    if (oldPurchaseRate > oldSalesRate) {
                        errorMsg = "Purchase Rate should less than Sales Rate";
                    } else {
                        // Reads the id through AppConstants.SELECTED_UNIT, which the unit spinner
                        // listener keeps equal to selectedUnit; if several rows match, the last
                        // one wins.
                        Cursor unitCursor = database.getUnitIdByName(AppConstants.SELECTED_UNIT);
                        if (unitCursor != null) {
                            while (unitCursor.moveToNext()) {
                                unitId = unitCursor.getString(unitCursor.getColumnIndex("UNIT_ID"));
                            }
                            unitCursor.close();
                        }
                        Cursor taxCursor = database.getTaxIdByValue(AppConstants.SELECTED_TAX);
                        if (taxCursor != null) {
                            while (taxCursor.moveToNext()) {
                                taxId = taxCursor.getString(taxCursor.getColumnIndex("TAX_ID"));
                            }
                            taxCursor.close();
                        }
                        // The group id comes from the free text in the group field, so it depends
                        // on that text matching a stored group name.
                        var itemGroupId = database.helper.getItemGroupIdByName(groupInput.getText().toString());
                        // Rates are written back as float strings, so an empty sales field is
                        // stored as "0.0".
                        boolean result = database.updateItem(itemIdInput.getText().toString(),
                                nameInput.getText().toString(), String.valueOf(oldSalesRate),
                                String.valueOf(oldPurchaseRate), selectedTax, printNameInput.getText().toString(),
                                alternativeNameInput.getText().toString(), selectedUnit,
                                unitId, taxId, arabicNameInput.getText().toString(), itemGroupId);
                        if (result) {

                            // Only accounts marked online push the changed item to the server;
                            // offline accounts keep the update local.
                            String accountType = prefs.getString("USER_ACCOUNT_TYPE", "offline");
                            if (accountType.equals("online")) {
                                syncItems();
                            }
                            ToastCompat.makeText(this, "Item Updated", Toast.LENGTH_SHORT).show();
                        }
                        // The table is rebuilt and the dialog closed even when updateItem returns
                        // false; the "Item Updated" toast is the only difference.
                        itemCursor = null;
                        itemRows.clear();
                        itemCursor = database.getAllItems();
                        loadAllItems();
                        dialog.dismiss();
                        // Returning here skips the warning toast below, which is only reached when
                        // one of the checks has set errorMsg.
                        return;
                    }
                }

                Toast warningMessage = Toasty.warning(this, errorMsg, Toast.LENGTH_SHORT);
                warningMessage.show();
            }
        }
    }

    /**
     * Replaces the table with the rows that getItemRow returns for the given value, which comes
     * from the search box. It runs on the main thread. Quantity comes from the QUANTITY column,
     * and if an item has several stock rows the last one wins. The English table here binds no
     * group name.
     */
    private void showItemRows(String val) {
        try {
            itemCursor = null;
            itemCursor = database.getItemRow(val);
            if (itemCursor != null) {
                // Clearing first stops the search result from being added after the rows already
                // shown.
                if (itemRows.size() > 0) {
                    itemRows.clear();
                }

                // Arrays are sized from the cursor count so the loop index i, advanced once per
                // moveToNext, always fits.
                itemIds = new String[itemCursor.getCount()];
                itemNames = new String[itemCursor.getCount()];
                arabicNames = new String[itemCursor.getCount()];
                purchaseRates = new String[itemCursor.getCount()];
                salesRates = new String[itemCursor.getCount()];
                printNames = new String[itemCursor.getCount()];
                alternativeNames = new String[itemCursor.getCount()];
                itemUnits = new String[itemCursor.getCount()];
                itemTaxes = new String[itemCursor.getCount()];
                groupIds = new String[itemCursor.getCount()];
                groupNames = new String[itemCursor.getCount()];
                for (int i = 0; itemCursor.moveToNext(); i++) {
                    itemIds[i] = itemCursor.getString(itemCursor.getColumnIndex("ID"));
                    itemNames[i] = itemCursor.getString(itemCursor.getColumnIndex("NAME"));
                    arabicNames[i] = itemCursor.getString(itemCursor.getColumnIndex("ARABIC_NAME"));
                    purchaseRates[i] = itemCursor.getString(itemCursor.getColumnIndex("ITEM_PURCHASE_RATE"));
                    salesRates[i] = itemCursor.getString(itemCursor.getColumnIndex("RATE"));
                    printNames[i] = itemCursor.getString(itemCursor.getColumnIndex("PRINT_NAME"));
                    alternativeNames[i] = itemCursor.getString(itemCursor.getColumnIndex("ALTERNATIVE_NAME"));
                    itemUnits[i] = itemCursor.getString(itemCursor.getColumnIndex("ITEM_UNIT"));
                    itemTaxes[i] = itemCursor.getString(itemCursor.getColumnIndex("ITEM_TAX"));
                    groupIds[i] = itemCursor.getString(itemCursor.getColumnIndex("ITEM_GROUP_ID"));
                    groupNames[i] = database.helper.getItemGroupNameById(groupIds[i]);
                    // One stock query per item; with no stock rows, qty and openstock stay null
                    // and SimpleAdapter shows them as empty text.
                    final Cursor cursor1 = database.getStockByItem(itemIds[i]);

                    String item_Qty = null;
                    String openStock = null;

                    if (cursor1 != null) {

                        while (cursor1.moveToNext()) {

                            item_Qty = cursor1.getString(cursor1.getColumnIndex("QUANTITY"));
                            openStock = cursor1.getString(cursor1.getColumnIndex("OPEN_STOCK"));

                        }
                    }

                    HashMap<String, String> song = new HashMap<>();
                    song.put("id", itemIds[i]);
                    song.put("name", itemNames[i]);
                    song.put("arabic_name", arabicNames[i]);
                    song.put("group_name", groupNames[i]);
                    song.put("p_rate", purchaseRates[i]);
                    song.put("s_rate", salesRates[i]);
                    song.put("qty", item_Qty);
                    song.put("print_name", printNames[i]);
                    song.put("alternative_name", alternativeNames[i]);
                    song.put("UnitName", itemUnits[i]);
                    song.put("Tax", itemTaxes[i]);
                    // Row number starting at 1 for display, e.g. the third row gets "3".
                    song.put("slno", String.valueOf(i + 1));
                    song.put("openstock", openStock);
                    itemRows.add(song);

                }

                // The LANGUAGE preference picks which list is bound; any value other than ENGLISH
                // or ARABIC binds neither.
                if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                    SimpleAdapter items = new SimpleAdapter(ItemDetailsActivity.this,
                            itemRows,
                            R.layout.updating_item_table,
                            new String[]{"id", "name", "p_rate", "s_rate", "qty", "print_name",
                                    "alternative_name", "UnitName", "Tax", "slno", "openstock", "arabic_name"},
                            new int[]{R.id.item_id_u,
                                    R.id.item_name_u,
                                    R.id.item_purchase_rate_u,
                                    R.id.item_sales_rate_u,
                                    R.id.item_qty_u,
                                    R.id.item_print_name_u,
                                    R.id.item_alternative_name_u,
                                    R.id.txtunitName_u,
                                    R.id.txttax_u,
                                    R.id.sl_no,
                                    R.id.op_qty_u,
                                    R.id.arabic_name_u});
                    englishList.setAdapter(items);
                    // English rows open the dialog only for users who are not salespeople, while
                    // Arabic rows below open it for every user.
                    englishList.setOnItemClickListener((parent, view, position, id) -> onEnglishRowClick(parent, view, position, id));

                } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                    SimpleAdapter items = new SimpleAdapter(ItemDetailsActivity.this,
                            itemRows,
                            R.layout.updating_item_table_a,
                            new String[]{"id", "name", "p_rate", "s_rate", "qty", "print_name", "alternative_name", "UnitName", "Tax", "slno"},
                            new int[]{R.id.item_id_u,
                                    R.id.item_name_u,
                                    R.id.item_purchase_rate_u,
                                    R.id.item_sales_rate_u,
                                    R.id.item_qty_u,
                                    R.id.item_print_name_u,
                                    R.id.item_alternative_name_u,
                                    R.id.txtunitName_u,
                                    R.id.txttax_u,
                                    R.id.sl_no});
                    arabicList.setAdapter(items);
                    arabicList.setOnItemClickListener((parent, view, position, id) -> onArabicRowClick(parent, view, position, id));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "No Data's in DataBase", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses the chosen file as CSV, taking the column names from the first record. Each record
     * becomes an Item on an io thread, and records without a name are dropped. The remaining items
     * are inserted together, then every item is read back, turned into rows and shown on the main
     * thread. If getAllItems returns null, the chain ends without calling showFetchedItems.
     */
    private void importCsv(Uri fileUri) {
        try {

            var inputStream = getContentResolver().openInputStream(fileUri);
            var inputStreamReader = new InputStreamReader(inputStream);
            var bufferedReader = new BufferedReader(inputStreamReader);
            // setHeader() with no names makes the parser use the first record as column names,
            // which rowToItem then looks up by name.
            final var reader = new CSVParser(bufferedReader, CSVFormat.DEFAULT.builder()
                    .setHeader().build());
            // Any exception inside the chain, such as a record with a bad sale rate, fails the
            // whole import because toList waits for every record; the error is only logged by
            // logCsvError.
            final var disposable = Observable.fromIterable(reader)
                    .subscribeOn(Schedulers.io())
                    .map(this::rowToItem)
                    .filter(ItemDetailsActivity::hasName)
                    .toList()
                    .observeOn(Schedulers.io())
                    .map(this::saveItems)
                    .map(this::findAllItems)
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .map(this::cursorToRows)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showFetchedItems, ItemDetailsActivity::logCsvError);
            disposables.add(disposable);
        } catch (Exception e) {
            Timber.e(e, "readCsvFile: ");
        }
    }

    /**
     * Sends all unsynced items to the server in one request and marks those the server returns as
     * synced. The unsynced list is read when just is called, on the caller's thread, because
     * subscribeOn only moves work that happens after subscription. singleOrError turns the single
     * list into a Single for flatMap.
     */
    private void syncItems() {
        Timber.d("syncItems: enter");
        final var disposable = Observable
                .just(database.helper.getUnSyncedItems())
                .subscribeOn(Schedulers.io())
                .singleOrError()
                .flatMap(this::createItemsRequest)
                .map(this::syncItemsResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ItemDetailsActivity::logSyncStatus, ItemDetailsActivity::logSyncError);
        disposables.add(disposable);
    }

    /**
     * Shows the English or Arabic table according to LANGUAGE and then starts the first load. With
     * any other language value the method returns before loadAllItems, so the table stays empty.
     */
    private void initViews() {
        itemSearch = findViewById(R.id.autoitem);
        englishLayout = findViewById(R.id.linear_E);
        arabicLayout = findViewById(R.id.lin_A);
        englishLayout.setVisibility(View.GONE);
        englishList = findViewById(R.id.listView_E);
        arabicList = findViewById(R.id.listView_A);
        arabicList.setVisibility(View.GONE);
        englishList.setVisibility(View.GONE);
        importButton = findViewById(R.id.btn_import);
        progressBar = findViewById(R.id.itemlist_progress_bar);
        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            englishLayout.setVisibility(View.VISIBLE);
            englishList.setVisibility(View.VISIBLE);
            arabicLayout.setVisibility(View.GONE);
        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            englishLayout.setVisibility(View.GONE);
            englishList.setVisibility(View.GONE);
            arabicLayout.setVisibility(View.VISIBLE);
        } else {
            return;
        }
        // Reached for both known languages; in English mode the Arabic list is visible but its
        // parent layout is gone.
        arabicList.setVisibility(View.VISIBLE);
        loadAllItems();
    }

    /**
     * Opens a read-only dialog filled from the clicked row's TextViews, so it shows what the table
     * displays rather than reading the database again. The unit and tax spinners are refilled
     * first so the row's values can be selected. Edit unlocks the fields and Ok saves through
     * saveEditedItem with the name captured here.
     */
    private void showItemDialog(View view) {
        LayoutInflater inflater;
        AlertDialog.Builder builder;
        AlertDialog dialog;
        inflater = LayoutInflater.from(this);
        final View dialogView = inflater.inflate(R.layout.updating_item_table_alert_dialog, null);
        TextView item_op_qty = view.findViewById(R.id.op_qty_u);
        final TextView item_id = view.findViewById(R.id.item_id_u);
        final TextView item_name = view.findViewById(R.id.item_name_u);
        final TextView item_p_rate = view.findViewById(R.id.item_purchase_rate_u);
        final TextView item_s_rate = view.findViewById(R.id.item_sales_rate_u);
        final TextView item_qty = view.findViewById(R.id.item_qty_u);
        final TextView item_print_name = view.findViewById(R.id.item_print_name_u);
        final TextView item_alternative_name = view.findViewById(R.id.item_alternative_name_u);
        final TextView item_unit_name = view.findViewById(R.id.txtunitName_u);
        TextView item_tax = view.findViewById(R.id.txttax_u);
        TextView arabicName = view.findViewById(R.id.arabic_name_u);
        TextView groupName = view.findViewById(R.id.group_name_u);
        hideItemLayout = dialogView.findViewById(R.id.layout_hide_item);
        nameInput = dialogView.findViewById(R.id.name);
        taxAText = dialogView.findViewById(R.id.txtTax_A);
        unitAText = dialogView.findViewById(R.id.txtUnit_A);
        itemIdText = dialogView.findViewById(R.id.txt_item_id);
        unitText = dialogView.findViewById(R.id.txtunit);
        taxText = dialogView.findViewById(R.id.txttax);
        currentQtyText = dialogView.findViewById(R.id.txt_current_qty);
        finalQtyText = dialogView.findViewById(R.id.txt_final_qty);
        itemIdInput = dialogView.findViewById(R.id.item_id);
        purchaseRateInput = dialogView.findViewById(R.id.purchase_rate);
        salesRateInput = dialogView.findViewById(R.id.rate);
        qtyInput = dialogView.findViewById(R.id.qty);
        finalQtyValue = dialogView.findViewById(R.id.final_qty_vale);
        printNameInput = dialogView.findViewById(R.id.print_name);
        alternativeNameInput = dialogView.findViewById(R.id.alternativeName);
        arabicNameInput = dialogView.findViewById(R.id.arabic_name_input_field);
        groupInput = dialogView.findViewById(R.id.item_group_input_field);
        groupLayout = dialogView.findViewById(R.id.item_group_input_layout);
        storeQtyText = dialogView.findViewById(R.id.storecurentqty);
        okButton = dialogView.findViewById(R.id.btOk);
        okButton.setVisibility(View.GONE);
        editButton = dialogView.findViewById(R.id.btEdit);
        cancelButton = dialogView.findViewById(R.id.btCancel);
        editButton.setVisibility(View.VISIBLE);
        unitSpinner = dialogView.findViewById(R.id.spUnit);
        unitSpinner.setVisibility(View.VISIBLE);
        taxSpinner = dialogView.findViewById(R.id.spTax);
        nameInput.setEnabled(false);
        alternativeNameInput.setEnabled(false);
        purchaseRateInput.setEnabled(false);
        salesRateInput.setEnabled(false);
        qtyInput.setEnabled(false);
        printNameInput.setEnabled(false);
        arabicNameInput.setEnabled(false);
        groupInput.setEnabled(false);
        groupLayout.setEnabled(false);
        hideItemLayout.setVisibility(View.VISIBLE);
        // Spinner lists must be filled before the setSelection calls below, which look up the
        // row's unit and tax by position; indexOf gives -1 when the value is not in the list.
        loadUnitOptions();
        loadTaxOptions();
        // Group names are queried when just is called; setGroupOptions then fills the suggestions
        // and copies the row's group name into the field on the main thread.
        final var d = Observable.just(database.helper.getItemGroupNames())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(itemGroups -> setGroupOptions(groupName, itemGroups),
                        ItemDetailsActivity::logDialogError);
        disposables.add(d);
        // Button labels are set in code only for English; other languages keep the texts from the
        // layout.
        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            okButton.setText("Ok");
            cancelButton.setText("Cancel");
            editButton.setText("Edit");
        }

        itemIdInput.setText(item_id.getText().toString());
        nameInput.setText(item_name.getText().toString());
        arabicNameInput.setText(arabicName.getText().toString());
        purchaseRateInput.setText(item_p_rate.getText().toString());
        salesRateInput.setText(item_s_rate.getText().toString());
        qtyInput.setText(item_op_qty.getText().toString());
        finalQtyValue.setText(item_qty.getText().toString());
        // Integer.parseInt throws if the quantity cell is empty, which is how a row without a
        // stock record is displayed.
        baseQty = Integer.parseInt(item_qty.getText().toString());
        printNameInput.setText(item_print_name.getText().toString());
        alternativeNameInput.setText(item_alternative_name.getText().toString());
        unitText.setText(item_unit_name.getText().toString());
        taxText.setText(item_tax.getText().toString());
        taxSpinner.setSelection(taxOptions.indexOf(item_tax.getText().toString()));
        unitSpinner.setSelection(unitOptions.indexOf(item_unit_name.getText().toString()));
        // Captured before any editing, so saveEditedItem can tell whether the name was changed.
        String existingName = nameInput.getText().toString().trim();
        builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        dialog = builder.create();
        // The dialog ignores outside touches and the back button; it closes only through Cancel or
        // the save path.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        cancelButton.setOnClickListener((v) -> {
            dismissDialog(dialog, v);
        });
        editButton.setOnClickListener((v) -> {
            enableEditing(v);
        });
        // The watcher is added after qtyInput has been filled, so the initial setText does not
        // trigger it.
        qtyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int qty;
                if (qtyInput.getText().toString().isEmpty()) {
                    qtyInput.setError("Enter Data");
                } else if (originalQty < Integer.parseInt(qtyInput.getText().toString())) {
                    int value = Integer.parseInt(qtyInput.getText().toString()) - originalQty;
                    qty = baseQty + value;
                    finalQtyValue.setText(String.valueOf(qty));
                } else {
                    int value = originalQty - Integer.parseInt(qtyInput.getText().toString());
                    qty = baseQty - value;
                    finalQtyValue.setText(String.valueOf(qty));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        okButton.setOnClickListener((v) -> {
            saveEditedItem(existingName, dialog, v);
        });
        dialog.show();
    }

    /**
     * Builds an Item for a CSV import row, with a purchase rate of 0.00, the parsed sale rate, the
     * resolved tax and unit ids, the tax as an int and the unit in upper case. Double.parseDouble
     * and Integer.parseInt throw on text that is not a number, which ends the import.
     */
    private Item buildItem(String name,
                           String hsnCode,
                           String saleRate,
                           long taxId,
                           long unitId,
                           String unit,
                           String tax) {
        return new Item(null,
                null,
                null,
                name,
                0,
                hsnCode,
                null,
                0.00,
                Double.parseDouble(saleRate),
                taxId,
                unitId,
                "",
                "",
                Integer.parseInt(tax),
                unit.toUpperCase(),
                null);
    }

    /**
     * Clears the table list at once, then reads every item on an io thread and appends the rows in
     * showRows on the main thread. getAllItems itself runs when just is called, so the try block
     * catches its exceptions, while errors in the conversion go to logLoadError.
     */
    private void loadAllItems() {
        try {
            if (itemRows.size() > 0) {
                itemRows.clear();
            }
            final var d = Observable.just(Optional.ofNullable(database.getAllItems()))
                    .subscribeOn(Schedulers.io())
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .map(this::cursorToRows)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showRows, ItemDetailsActivity::logLoadError);
            disposables.add(d);
        } catch (Exception e) {

            e.printStackTrace();
            Toast.makeText(this, "No Data's in DataBase", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns an item cursor into table rows and refills the shared per-column arrays as it goes. It
     * runs on an io thread in both pipelines and closes the cursor when it is done. slno is both
     * the array index and, plus one, the displayed row number.
     */
    private ArrayList<HashMap<String, String>> cursorToRows(Cursor cursor) {
        int slno = 0;
        itemIds = new String[cursor.getCount()];
        itemNames = new String[cursor.getCount()];
        arabicNames = new String[cursor.getCount()];
        groupIds = new String[cursor.getCount()];
        groupNames = new String[cursor.getCount()];
        purchaseRates = new String[cursor.getCount()];
        salesRates = new String[cursor.getCount()];
        printNames = new String[cursor.getCount()];
        alternativeNames = new String[cursor.getCount()];
        itemUnits = new String[cursor.getCount()];
        itemTaxes = new String[cursor.getCount()];
        final var newItemRows = new ArrayList<HashMap<String, String>>();
        while (cursor.moveToNext()) {
            itemIds[slno] = cursor.getString(cursor.getColumnIndex("ID"));
            itemNames[slno] = cursor.getString(cursor.getColumnIndex("NAME"));
            arabicNames[slno] = cursor.getString(cursor.getColumnIndex("ARABIC_NAME"));
            groupIds[slno] = cursor.getString(cursor.getColumnIndex("ITEM_GROUP_ID"));
            purchaseRates[slno] = cursor.getString(cursor.getColumnIndex("ITEM_PURCHASE_RATE"));
            salesRates[slno] = cursor.getString(cursor.getColumnIndex("RATE"));
            printNames[slno] = cursor.getString(cursor.getColumnIndex("PRINT_NAME"));
            alternativeNames[slno] = cursor.getString(cursor.getColumnIndex("ALTERNATIVE_NAME"));
            itemUnits[slno] = cursor.getString(cursor.getColumnIndex("ITEM_UNIT"));
            itemTaxes[slno] = cursor.getString(cursor.getColumnIndex("ITEM_TAX"));
            groupNames[slno] = database.helper.getItemGroupNameById(groupIds[slno]);
            final Cursor cursor1 = database.getStockByItem(itemIds[slno]);

            String item_Qty = null;
            String openStock = null;

            // Only the first stock row is used, and quantity comes from REMAINING_STOCK; with no
            // stock row both values stay null and show as empty text.
            if (cursor1 != null && cursor1.moveToFirst()) {
                item_Qty = cursor1.getString(cursor1.getColumnIndex("REMAINING_STOCK"));
                openStock = cursor1.getString(cursor1.getColumnIndex("OPEN_STOCK"));
                cursor1.close();
            }

            final var item = new HashMap<String, String>();
            item.put("id", itemIds[slno]);
            item.put("name", itemNames[slno]);
            item.put("arabic_name", arabicNames[slno]);
            item.put("group_name", groupNames[slno]);
            item.put("p_rate", purchaseRates[slno]);
            item.put("s_rate", salesRates[slno]);
            item.put("qty", item_Qty);
            item.put("print_name", printNames[slno]);
            item.put("alternative_name", alternativeNames[slno]);
            item.put("UnitName", itemUnits[slno]);
            item.put("Tax", itemTaxes[slno]);
            item.put("slno", String.valueOf(slno + 1));
            item.put("openstock", openStock);
            newItemRows.add(item);
            slno++;
        }
        cursor.close();
        return newItemRows;
    }

    /**
     * Reads the item names when just is called, then stores them on the main thread for the search
     * box's suggestions and name check.
     */
    private void loadItemNames() {
        final var d = Observable.just(database.getItemNames2())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setSearchNames, ItemDetailsActivity::logItemsError);
        disposables.add(d);
    }

    /**
     * Refills the unit spinner. A localized "UNIT" placeholder comes first unless the
     * defaults-seeded preference is "1", and the stored unit names follow. Each selection updates
     * selectedUnit and the shared AppConstants.SELECTED_UNIT, which saveEditedItem uses to look up
     * the unit id.
     */
    private void loadUnitOptions() {
        unitOptions.clear();
        unitNames = database.getUnitNames();
        var isSalespersonDefaultsSeeded = prefs.getString(AppConstants.DEFAULTS_SEEDED_KEY, "").equals("1");
        // When defaults are seeded there is no placeholder, so the first real unit is preselected
        // and the unit check in saveEditedItem cannot fail.
        if (!isSalespersonDefaultsSeeded) {
            if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                unitOptions.add(getString(R.string.UNITEnglish));
            } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                unitOptions.add(getString(R.string.UNITArabic));
            }
        }
        if (unitNames.length > 0) {
            unitOptions.addAll(Arrays.asList(unitNames));
        }
        var dataAdapter = new StringListAdapter(this, unitOptions);
        unitSpinner.setAdapter(dataAdapter);
        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View v, int position, long id) {
                selectedUnit = parentView.getItemAtPosition(position).toString();
                Toast.makeText(ItemDetailsActivity.this, "ValueSelected" + selectedUnit, Toast.LENGTH_SHORT).show();
                System.out.println("ValueSelected" + selectedUnit);
                AppConstants.SELECTED_UNIT = selectedUnit;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    /**
     * Same steps as loadUnitOptions for taxes: an optional "TAX" placeholder, then the stored tax
     * values; each selection is written to selectedTax and AppConstants.SELECTED_TAX for the tax
     * id lookup on save.
     */
    private void loadTaxOptions() {
        taxOptions.clear();
        taxNames = database.getTaxValues2();
        var isSalespersonDefaultsSeeded = prefs.getString(AppConstants.DEFAULTS_SEEDED_KEY, "").equals("1");
        if (!isSalespersonDefaultsSeeded) {
            if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
                taxOptions.add(getString(R.string.TAXEnglish));
            } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
                taxOptions.add(getString(R.string.TAXArabic));
            }
        }
        if (taxNames.length > 0) {
            taxOptions.addAll(Arrays.asList(taxNames));
        }
        var dataAdapter = new StringListAdapter(this, taxOptions);
        taxSpinner.setAdapter(dataAdapter);
        taxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View v, int position, long id) {
                selectedTax = parentView.getItemAtPosition(position).toString();
                Toast.makeText(ItemDetailsActivity.this, "ValueSelected" + selectedTax, Toast.LENGTH_SHORT).show();
                System.out.println("ValueSelected" + selectedTax);
                AppConstants.SELECTED_TAX = selectedTax;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    /**
     * USER_TYPE defaults to "admin", so only an explicit "salesperson" value stops the dialog from
     * opening.
     */
    private void onEnglishListClick(AdapterView<?> parent, View view, int position, long id) {
        final var userType = prefs.getString("USER_TYPE", "admin");
        var isNotSalesperson = !userType.equals("salesperson");
        if (isNotSalesperson) {
            showItemDialog(view);
        }

    }

    /**
     * Arabic rows open the dialog for every user type.
     */
    private void onArabicListClick(AdapterView<?> parent, View view, int position, long id) {
        showItemDialog(view);
    }

    /**
     * Appends the loaded rows to itemRows, which loadAllItems has already cleared, and binds a new
     * adapter on the main thread. The English layout binds thirteen keys, including opening stock,
     * Arabic name and group name, while the Arabic layout binds ten.
     */
    private void showRows(ArrayList<HashMap<String, String>> rows) {
        itemRows.addAll(rows);
        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            SimpleAdapter items = new SimpleAdapter(ItemDetailsActivity.this,
                    itemRows,
                    R.layout.updating_item_table,
                    new String[]{"id", "name", "p_rate", "s_rate", "qty", "print_name", "alternative_name", "UnitName", "Tax", "slno", "openstock", "arabic_name", "group_name"},
                    new int[]{R.id.item_id_u,
                            R.id.item_name_u,
                            R.id.item_purchase_rate_u,
                            R.id.item_sales_rate_u,
                            R.id.item_qty_u,
                            R.id.item_print_name_u,
                            R.id.item_alternative_name_u,
                            R.id.txtunitName_u,
                            R.id.txttax_u,
                            R.id.sl_no,
                            R.id.op_qty_u,
                            R.id.arabic_name_u,
                            R.id.group_name_u});

            englishList.setAdapter(items);
            englishList.setOnItemClickListener((parent, view, position, id) -> onEnglishListClick(parent, view, position, id));
        } else if (prefs.getString("LANGUAGE", "ENGLISH").equals("ARABIC")) {
            SimpleAdapter items = new SimpleAdapter(ItemDetailsActivity.this,
                    itemRows,
                    R.layout.updating_item_table_a,
                    new String[]{"id", "name", "p_rate", "s_rate", "qty", "print_name", "alternative_name", "UnitName", "Tax", "slno"},
                    new int[]{R.id.item_id_u,
                            R.id.item_name_u,
                            R.id.item_purchase_rate_u,
                            R.id.item_sales_rate_u,
                            R.id.item_qty_u,
                            R.id.item_print_name_u,
                            R.id.item_alternative_name_u,
                            R.id.txtunitName_u,
                            R.id.txttax_u,
                            R.id.sl_no});
            arabicList.setAdapter(items);
            arabicList.setOnItemClickListener((parent, view, position, id) -> onArabicListClick(parent, view, position, id));
        }
    }

    private static void logLoadError(Throwable error) {
        Timber.e(error, "getItemDetails: error: ");
    }

    /**
     * Keeps the array that the search watcher in onCreate uses to check whether typed text is a
     * known name.
     */
    private void setSearchNames(String[] searchNames) {
        this.searchNames = searchNames;
        searchAdapter = new ArrayAdapter<>(this, R.layout.item, this.searchNames);
        itemSearch.setAdapter(searchAdapter);
    }

    private static void logItemsError(Throwable error) {
        Timber.e(error, "getItems: error: ");
    }

    private void onEnglishRowClick(final AdapterView<?> parent,
                                   final View view,
                                   final int position,
                                   final long id) {


        final var userType = prefs.getString("USER_TYPE", "admin");
        var isNotSalesperson = !userType.equals("salesperson");
        if (isNotSalesperson) {
            showItemDialog(view);
        }
    }

    private void onArabicRowClick(final AdapterView<?> parent,
                                  final View view,
                                  final int position,
                                  final long id) {

        showItemDialog(view);
    }

    private void onCsvPicked(Uri fileUri) {
        importCsv(fileUri);
    }

    private static void logDialogLoadError(Throwable ex) {
        Timber.e(ex, "onCreate: error: ");
    }

    /**
     * Looks up the id for the trimmed search text when just is called, then filters the table to
     * that item through showItemRows on the main thread.
     */
    private void onSearchItemSelected(AdapterView<?> parent,
                                      View view,
                                      int position,
                                      long id) {
        final var s = Observable.just(database.getItemIdByName(itemSearch.getText().toString().trim()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showItemRows, ItemDetailsActivity::logDialogLoadError);
        disposables.add(s);
    }

    /**
     * Accepts any MIME type; the chosen file comes back to onActivityResult with request code 123.
     */
    private void pickCsvFile(View ignoredView) {
        var intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, 123);
    }

    /**
     * Replaces the table with the rows read after a CSV import and hides the progress bar shown in
     * onActivityResult. Only the English branch rebinds the list and runs the connectivity check,
     * which can push the new items through syncItems.
     */
    private void showFetchedItems(ArrayList<HashMap<String, String>> itemRows) {
        progressBar.setVisibility(View.GONE);
        if (this.itemRows.size() > 0) {
            this.itemRows.clear();
        }
        this.itemRows.addAll(itemRows);
        if (prefs.getString("LANGUAGE", "ENGLISH").equals("ENGLISH")) {
            SimpleAdapter items = new SimpleAdapter(ItemDetailsActivity.this,
                    this.itemRows,
                    R.layout.updating_item_table,
                    new String[]{"id", "name", "p_rate", "s_rate", "qty", "print_name", "alternative_name", "UnitName", "Tax", "slno", "openstock", "arabic_name", "group_name"},
                    new int[]{R.id.item_id_u,
                            R.id.item_name_u,
                            R.id.item_purchase_rate_u,
                            R.id.item_sales_rate_u,
                            R.id.item_qty_u,
                            R.id.item_print_name_u,
                            R.id.item_alternative_name_u,
                            R.id.txtunitName_u,
                            R.id.txttax_u,
                            R.id.sl_no,
                            R.id.op_qty_u,
                            R.id.arabic_name_u,
                            R.id.group_name_u});

            englishList.setAdapter(items);
            englishList.setOnItemClickListener((parent, view, position, id) -> onSyncedRowClick(parent, view, position, id));
            connectivityChecker.checkConnectivity(this::onConnectivityChanged);
        }
    }

    private static void logCsvError(Throwable error) {
        Timber.e(error, "readCsvFile: error: ");
    }

    /**
     * Maps one CSV record to an Item. Only "name" is required; "sale rate", "tax" and "unit"
     * default to "0.0", "15" and "PC" when missing or blank. Example: name " sugar ", tax "" and
     * unit "kg" give name "SUGAR", tax "15" and unit "KG". Tax and unit ids are fetched or
     * inserted before hasName runs, so records dropped later still add their tax and unit.
     */
    private Item rowToItem(CSVRecord row) {

        var itemName = row.get("name");
        // isMapped only checks that the header has the column, while isSet also needs this record
        // to be long enough to hold a value for it.
        var hsnCode = row.isMapped("hsn") ? row.get("hsn") : "";
        var saleRate = row.isSet("sale rate") ? row.get("sale rate") : "0.0";
        var tax = row.isSet("tax") ? row.get("tax") : "15";
        var unit = row.isSet("unit") ? row.get("unit") : "PC";
        saleRate = saleRate.isEmpty() ? "0.0" : saleRate;
        tax = tax.isEmpty() ? "15" : tax;
        unit = unit.isEmpty() ? "PC" : unit;
        var taxId = database.getOrInsertTaxId(tax);
        var unitId = database.getOrInsertUnitId(unit.toUpperCase());
        Timber.d("readCsvFile: hsnCode: %s", hsnCode);
        Timber.d("readCsvFile: tax: %s", tax);
        Timber.d("readCsvFile: unit: %s", unit);
        Timber.d("readCsvFile: taxId: %d", taxId);
        Timber.d("readCsvFile: unitId: %d", unitId);
        Timber.d("readCsvFile: itemName: %s", itemName);
        Timber.d("readCsvFile: saleRate: " + saleRate + "\n");
        return buildItem(itemName.toUpperCase().trim(),
                hsnCode,
                saleRate,
                taxId,
                unitId,
                unit,
                tax);
    }

    /**
     * The name has already been trimmed, so a name made only of spaces is empty here and the
     * record is dropped.
     */
    private static boolean hasName(Item item) {
        return !item.getName().isEmpty();
    }

    private Boolean saveItems(List<Item> items) {
        return database.helper.insertItems(items);
    }

    /**
     * The insert result is ignored, so the table is reloaded even when insertItems returns false.
     */
    private Optional<Cursor> findAllItems(Boolean isSaved) {
        Cursor cursor = null;
        cursor = database.getAllItems();
        return Optional.ofNullable(cursor);
    }

    private void onSyncedRowClick(AdapterView<?> parent,
                                  View view,
                                  int position,
                                  long id) {
        final var userType = prefs.getString("USER_TYPE", "admin");
        var isNotSalesperson = !userType.equals("salesperson");
        if (isNotSalesperson) {
            showItemDialog(view);
        }
    }

    /**
     * Sync runs only when the device is connected and the account type is online.
     */
    private void onConnectivityChanged(boolean isConnected) {
        String accountType = prefs.getString("USER_ACCOUNT_TYPE", "offline");
        if (isConnected && accountType.equals("online")) {
            syncItems();
        }
    }

    /**
     * Wraps the whole list in one Request and sends it with the bearer header built in onCreate.
     */
    private Single<Response<ApiResponse<List<Item>>>> createItemsRequest(final List<Item> items) {
        return mobileUserApi.createItemsV2(authHeader, new Request<>(items));
    }

    /**
     * Marks as synced the items listed in the response body, not the list that was sent; the
     * second parameter is not read.
     */
    private Boolean onItemsSynced(Response<ApiResponse<List<Item>>> response, Response<ApiResponse<List<Item>>> resp) {
        List<Item> data = response.body().getData();
        return database.updateBulkItemSyncStatus(data);
    }

    /**
     * Logs the message ApiErrors pulls from the failed response and reports false as the sync
     * status.
     */
    private static Boolean onSyncError(Response<ApiResponse<List<Item>>> errorResult) {
        Timber.e("syncItems: error: %s", ApiErrors.parse(errorResult).getMessage());
        return false;
    }

    /**
     * Hands both outcomes to ResultHandler.handle; whichever callback it runs gives the Boolean
     * that logSyncStatus logs.
     */
    private Boolean syncItemsResult(Response<ApiResponse<List<Item>>> result) {
        return ResultHandler.handle(result,
                resp -> onItemsSynced(result, resp),
                error -> onSyncError(error));
    }

    private static void logSyncStatus(Boolean status) {
        Timber.d("syncItems: status: %s", status);
    }

    private static void logSyncError(Throwable error) {
        Timber.e(error, "syncItems: error: ");
    }

    /**
     * Sets the group suggestions, then puts the clicked row's group name into the field.
     */
    private void setGroupOptions(TextView groupName, List<String> itemGroups) {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.list_item, itemGroups);
        groupInput.setAdapter(arrayAdapter);
        groupInput.setText(groupName.getText().toString());
    }

    private static void logDialogError(Throwable ex) {
        Timber.e(ex, "updatingItemTable: error: ");
    }

    private static void dismissDialog(AlertDialog dialog, View ignored) {
        dialog.dismiss();
    }

    /**
     * Unlocks the text fields and shows Ok. The opening quantity field stays disabled, and the
     * spinners were never disabled.
     */
    private void enableEditing(View ignored) {
        mode = "EDIT";
        okButton.setVisibility(View.VISIBLE);
        nameInput.setEnabled(true);
        alternativeNameInput.setEnabled(true);
        purchaseRateInput.setEnabled(true);
        salesRateInput.setEnabled(true);
        printNameInput.setEnabled(true);
        arabicNameInput.setEnabled(true);
        groupLayout.setEnabled(true);
        groupInput.setEnabled(true);
    }

    /**
     * Handles the file picker result: it shows the progress bar and starts the import after a 1500
     * ms delay on the main thread's Handler.
     */
    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 is the request code used when picking the CSV file
        if (requestCode == 123 && resultCode == RESULT_OK) {
            if (data != null) {
                // Uses getData() before the null check below, so a result with no URI throws here.
                Timber.d("onActivityResult: %s", data.getData().getPath());
                var fileUri = data.getData();
                progressBar.setVisibility(View.VISIBLE);
                new Handler().postDelayed(() -> {
                    onCsvPicked(fileUri);
                }, 1500);

            }
        }
    }

    /**
     * Order matters: the database and preferences must be ready before initViews, because it reads
     * LANGUAGE and starts loadAllItems, and itemRows must exist before that load clears it.
     * mobileUserApi stays null when no URL is stored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_details);
        database = new DatabaseManager(this);
        database.open();

        prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
        prefsEditor = prefs.edit();
        prefsEditor.apply();

        final var appExecutors = new AppExecutors();
        connectivityChecker = new ConnectivityChecker(appExecutors, this);

        // Appends the stored token to the "Bearer " prefix; with no token the header is just the
        // prefix.
        this.authHeader += prefs.getString("AUTH_TOKEN", "");

        final var baseUrl = prefs.getString("URL", "");
        if (!baseUrl.isEmpty()) {
            mobileUserApi = ApiClient.createMobileUserApi(baseUrl + "/api/");
        }

        itemRows = new ArrayList<HashMap<String, String>>();
        initViews();
        loadItemNames();

        itemSearch.setOnItemClickListener((parent, view, position, id) -> onSearchItemSelected(parent, view, position, id));
        // Marks the search box when its text is not an exact name from the loaded list. Clearing
        // the box brings back the full table.
        itemSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String error = null;
                if (!itemSearch.getText().toString().isEmpty()) {
                    if (!Arrays.asList(searchNames).contains(itemSearch.getText().toString())) {
                        error = "Item not available";
                    }
                }
                itemSearch.setError(error);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable)) {
                    loadAllItems();
                }
            }
        });


        // Import starts with the system file picker; the rest of the flow continues in
        // onActivityResult.
        importButton.setOnClickListener((v) -> {
            pickCsvFile(v);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels pending load, import and sync chains, so their callbacks do not touch
        // views after the activity is gone.
        disposables.dispose();
    }
}
