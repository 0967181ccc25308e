/*
 * Records a purchase bill. A modal dialog first collects the supplier, bill number and date,
 * creates the bill row and stores its invoice number in DatabaseManager statics. Every later item
 * insert, list refresh, edit, delete and cancel is keyed by that stored number. Items are picked
 * by name, which loads their unit, package and tax. Submit validates the entry, writes a purchase
 * item, updates the item's rates and rebuilds the bill list and its VAT, taxable and net totals
 * from the database. A LANGUAGE preference of ENGLISH or ARABIC picks the labels and which of two
 * lists is shown.
 */
package com.dorvavia.android.transz;

import app.util.EncryptedPreferencesKt;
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
import android.util.Log;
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
import android.widget.DatePicker;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import adapters.StringListAdapter;
import app.sync.AppConstants;
import app.db.DatabaseManager;
import me.drakeet.support.toast.ToastCompat;

/**
 * Suppresses the lint warning that getColumnIndex can return -1. Every column lookup in this class
 * assumes the named column is present in the cursor it reads.
 */
@SuppressLint("Range")
public class add_purchase extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener {

    /**
     * supplierNameInput is reassigned by both showSupplierDialog and showAddSupplierDialog, so it
     * always points at the field of whichever supplier dialog was built last. Listeners that read
     * it see that field.
     */
    AutoCompleteTextView supplierNameInput, itemNameInput, alertItemNameInput, alertBrandNameInput;
    /**
     * Fields prefixed alert belong to the add-item dialog and fields prefixed edit belong to the
     * row edit dialog. Both dialogs are inflated again on each show, so these fields are
     * reassigned every time.
     */
    EditText billNoInput, billDateInput, buyingPriceInput, sellingPriceInput, qtyInput, taxInput,
            alertPrintNameInput, alertAlternativeNameInput, alertOpenStockInput, alertTaxInput, editItemNameInput,
            editBuyingPriceInput, editSellingPriceInput, editQtyInput;

    CheckBox taxChangeCheck;

    Button deleteButton, editButton, addButton, cancelEditButton;

    TextView brandLabel, unitNameLabel, packageNameLabel, packageQtyLabel, taxLabel, itemIdLabel, itemNameLabel,
            itemRateLabel, totalLabel, vatLabel, vatAmountView, totalAmountView, netAmountView, totalAmountLabel,
            netAmountLabel, billNoView, salesView, billTotalView, editItemNameLabel, buyingPriceLabel, editQtyLabel,
            editTotalLabel, rateLabel, qtyLabel, editTotalView;

    TextView packageNameView, packageQtyView, unitNameView, unitIdView;
    TextView itemIdLabelArabic, itemRateLabelArabic, itemQtyLabelArabic, totalLabelArabic;

    RelativeLayout footerLayout;

    LinearLayout headerLayout, headerLayoutArabic, salesLayout;

    ListView listA, listE;

    /**
     * Each dialog is recreated whenever it is shown. These fields hold the latest instance, which
     * that dialog's own button listeners use to dismiss it.
     */
    AlertDialog supplierDialog, addItemDialog, addSupplierDialog, editItemDialog;
    AlertDialog.Builder supplierDialogBuilder, addItemDialogBuilder, addSupplierDialogBuilder,
            editItemDialogBuilder;

    EditText alertRateInput, alertPurchaseRateInput, alertQtyInput;

    /**
     * prefs is read mainly for the LANGUAGE key. Almost every text, hint and error choice branches
     * on whether it equals ENGLISH or ARABIC.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    Button addItemButton, addQtyButton, subtractQtyButton, submitButton, finishButton, cancelButton,
            addSupplierButton;

    Spinner brandSpinner, unitSpinner, packageSpinner;

    /**
     * itemNames backs both the main item autocomplete and its validity watcher, so whichever
     * method last assigned it decides which names count as valid.
     */
    String[] units, itemNames, supplierNames, brandNames, packages;

    /**
     * Per-row column values that refreshBillList refills from the purchase cursor on every
     * refresh.
     */
    String[] itemNameList, purchaseRates, salesRates, quantities, stockQuantities, totals, itemIds;

    /**
     * Opened in onCreate before any query. Every read and write of bills, items, suppliers, units
     * and packages goes through this object.
     */
    private DatabaseManager dataAccess;

    /**
     * One map per bill row, with keys item, prate, srate, qty, total, id and slno. The
     * SimpleAdapter from-arrays in refreshBillList name the same keys, so renaming one means
     * changing both.
     */
    ArrayList<HashMap<String, String>> purchaseRows;

    BaseAdapter purchaseAdapter;

    Cursor purchaseCursor;

    ArrayAdapter<String> adapter;

    /**
     * totalVat and totalPurchased accumulate per-line VAT and line totals for items added in this
     * session. The totals shown on screen come from the database in refreshBillList instead.
     */
    double totalVat = 0, discountTotal = 0, roundOffTotal = 0, pendingTotal = 0, lastBuyingPrice = 0, totalPurchased;

    /**
     * Shared selection state. loadItemDetails sets selectedItemId and the package and unit fields,
     * the add-item spinners set selectedUnit and selectedPackageType, the edit dialog's quantity
     * watcher sets qtyValue, and its Edit button sets taxRateText.
     */
    String packageName, packageQty, selectedItemName, selectedUnit, selectedUnitId, selectedPackage, selectedBrand, selectedPackageType, itemQuantity,
            openingStock, unitName, lastInsertResult, selectedItemId, selectedSupplierId, taxRateText, qtyValue,
            logTag = "AddPurchaseActivity";

    /**
     * Intent extra keys under which the Finish button passes the invoice number and net total to
     * print_purchase_bill.
     */
    String billNumberKey = "P_BILL_NUM", grandTotalKey = "G_TOTAL";

    /**
     * Starts at the current time. The date picker writes the chosen day back into it, and each new
     * picker opens on the calendar's current value.
     */
    Calendar calendar = Calendar.getInstance();

    /**
     * actionMode records the last action button pressed in the row dialog. The Save handler
     * proceeds only when it equals editAction.
     */
    String actionMode, deleteAction = "DELETE", editAction = "EDIT";

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_purchase_new_layout);

        // Preferences come from an encrypted wrapper. The LANGUAGE value read from them drives
        // every label and message choice below.
        prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
        prefsEditor = prefs.edit();
        prefsEditor.apply();

        // Opened before any lookup, because loadItemNames and showSupplierDialog further down
        // query it straight away.
        dataAccess = new DatabaseManager(this);
        dataAccess.open();

        itemNameInput = (AutoCompleteTextView) findViewById(R.id.item_name);
        // Picking a suggestion from the dropdown calls this activity's onItemClick, which runs
        // loadItemDetails for the chosen name.
        itemNameInput.setOnItemClickListener(this);

        brandSpinner = (Spinner) findViewById(R.id.spBrandName);
        packageNameView = (TextView) findViewById(R.id.tvPackageName);
        packageQtyView = (TextView) findViewById(R.id.tvPackageQty);
        unitNameView = (TextView) findViewById(R.id.tvUnitName);
        unitIdView = (TextView) findViewById(R.id.tvUnitId);
        buyingPriceInput = (EditText) findViewById(R.id.b_price);
        sellingPriceInput = (EditText) findViewById(R.id.s_price);
        qtyInput = (EditText) findViewById(R.id.qty);
        taxInput = (EditText) findViewById(R.id.tax);

        brandLabel = (TextView) findViewById(R.id.txtBrandName);
        unitNameLabel = (TextView) findViewById(R.id.txtUnitName);
        packageNameLabel = (TextView) findViewById(R.id.txtPackageName);
        packageQtyLabel = (TextView) findViewById(R.id.txtPackageQty);
        taxLabel = (TextView) findViewById(R.id.txtTax);

        itemIdLabel = (TextView) findViewById(R.id.item_id);
        itemIdLabelArabic = (TextView) findViewById(R.id.item_id1);
        itemNameLabel = (TextView) findViewById(R.id.txtItemName);
        itemRateLabel = (TextView) findViewById(R.id.txtItemName1);
        rateLabel = (TextView) findViewById(R.id.txt_item_rate);
        itemRateLabelArabic = (TextView) findViewById(R.id.txt_item_rate1);
        qtyLabel = (TextView) findViewById(R.id.txt_item_qty);
        itemQtyLabelArabic = (TextView) findViewById(R.id.txt_item_qty1);
        totalLabel = (TextView) findViewById(R.id.txt_total);
        totalLabelArabic = (TextView) findViewById(R.id.txt_total1);
        vatLabel = (TextView) findViewById(R.id.vat_text);
        vatAmountView = (TextView) findViewById(R.id.vat_amount);
        totalAmountView = (TextView) findViewById(R.id.total_amount);
        netAmountView = (TextView) findViewById(R.id.net_amount);
        totalAmountLabel = (TextView) findViewById(R.id.txt_TotalAmount);
        netAmountLabel = (TextView) findViewById(R.id.txt_NetAmount);

        addItemButton = (Button) findViewById(R.id.add_item);
        addQtyButton = (Button) findViewById(R.id.add_qty);
        subtractQtyButton = (Button) findViewById(R.id.subs_qty);

        // The plus and minus buttons get click, long-click and touch listeners together. A click
        // steps once, a long click starts repeating, and touch release stops the repeating.
        addItemButton.setOnClickListener(this);
        addQtyButton.setOnClickListener(this);
        addQtyButton.setOnLongClickListener(this);
        addQtyButton.setOnTouchListener(this);
        subtractQtyButton.setOnClickListener(this);
        subtractQtyButton.setOnTouchListener(this);
        subtractQtyButton.setOnLongClickListener(this);
        // Fills itemNames before the text watcher below first reads it, so validation has a list
        // from the start.
        loadItemNames();

        submitButton = (Button) findViewById(R.id.submit);
        finishButton = (Button) findViewById(R.id.finish);
        cancelButton = (Button) findViewById(R.id.cancel);

        submitButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Finish stays hidden until a submitted entry passes validation in onClick.
        finishButton.setVisibility(View.GONE);

        listA = (ListView) findViewById(R.id.list_a);
        listE = (ListView) findViewById(R.id.list_e);

        headerLayout = (LinearLayout) findViewById(R.id.header);
        headerLayoutArabic = (LinearLayout) findViewById(R.id.header1);

        // Shows the bill-header dialog at once. It is not cancelable by back or outside touch, so
        // the bill keys are set by Next before items are entered, unless the user leaves through
        // Cancel or the add-supplier path.
        showSupplierDialog();
        // Created after the dialog call because the dialog's callbacks run only on later user
        // action, by which time the list exists.
        purchaseRows = new ArrayList<>();
        footerLayout = (RelativeLayout) findViewById(R.id.footer);
        // Runs after every view above has been found, since it sets texts and visibility on them.
        applyLanguage();

        itemNameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Flags the field as invalid unless it is empty or exactly equals one entry of
                // itemNames. Partial text therefore shows the error until a full name is picked or
                // typed.
                itemNameInput.setError(itemNameInput.getText().toString().isEmpty()
                        || Arrays.asList(itemNames).contains(itemNameInput.getText().toString())
                        ? null : "invalid");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Hardware Enter or the keyboard's Done action in the quantity, buying-price and
        // selling-price fields acts like tapping the submit button.
        qtyInput.setOnEditorActionListener((v, actionId, event) -> onQtyEditorAction(v, actionId, event));

        buyingPriceInput.setOnEditorActionListener((v, actionId, event) -> onBuyingPriceEditorAction(v, actionId, event));

        sellingPriceInput.setOnEditorActionListener((v, actionId, event) -> onSellingPriceAction(v, actionId, event));

    }

    /**
     * Fires a submit click on either an Enter key event or IME Done, which runs the whole
     * validation in onClick. Returning false leaves the event unconsumed, so the editor's default
     * action still runs.
     */
    private boolean onSellingPriceAction(TextView v, int actionId, KeyEvent event) {
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
            submitButton.performClick();
        }
        return false;
    }

    /**
     * Same trigger rule as onSellingPriceAction, for the buying-price field.
     */
    private boolean onBuyingPriceEditorAction(TextView v, int actionId, KeyEvent event) {
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
            submitButton.performClick();
        }
        return false;
    }

    /**
     * Same trigger rule as onSellingPriceAction, for the quantity field.
     */
    private boolean onQtyEditorAction(TextView v, int actionId, KeyEvent event) {
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
            submitButton.performClick();
        }
        return false;
    }

    /**
     * Only the exact values ENGLISH and ARABIC change anything. An empty or other LANGUAGE value
     * leaves the layout's own texts and visibilities as inflated.
     */
    private void applyLanguage() {
        String language = prefs.getString("LANGUAGE", "");

        // English shows the English header and listE and hides the Arabic header and listA. The
        // Arabic branch does the reverse.
        if (language.equals("ENGLISH")) {
            headerLayout.setVisibility(View.VISIBLE);
            listE.setVisibility(View.VISIBLE);

            headerLayoutArabic.setVisibility(View.GONE);
            listA.setVisibility(View.GONE);

            brandLabel.setText(R.string.brand_name_english);
            unitNameLabel.setText(R.string.unit_name_english);
            packageNameLabel.setText(R.string.package_name_english);
            packageQtyLabel.setText(R.string.package_qty_english);
            buyingPriceInput.setHint(R.string.buying_price_english);
            taxLabel.setText(R.string.tax_english);
            sellingPriceInput.setHint(R.string.selling_price_english);
            qtyInput.setHint(R.string.qty_english);

            itemIdLabel.setText(R.string.id_english);
            itemNameLabel.setText(R.string.item_english);
            rateLabel.setText(R.string.rate_english);
            qtyLabel.setText(R.string.qty_englsih);
            totalLabel.setText(R.string.total_english);

            cancelButton.setText(R.string.cancel_english);
            finishButton.setText(R.string.finish_english);
            submitButton.setText(R.string.add_item_english);

            vatLabel.setText(R.string.vat_english);
            // These two labels are literal text rather than string resources. The Arabic branch
            // sets totalAmountLabel from a resource and leaves netAmountLabel unchanged.
            totalAmountLabel.setText("Taxable:");
            netAmountLabel.setText("NetAmount:");
        } else if (language.equals("ARABIC")) {
            headerLayout.setVisibility(View.GONE);
            listE.setVisibility(View.GONE);

            headerLayoutArabic.setVisibility(View.VISIBLE);
            listA.setVisibility(View.VISIBLE);

            brandLabel.setText(R.string.brand_name_arabic);
            unitNameLabel.setText(R.string.unit_name_arabic);
            packageNameLabel.setText(R.string.package_name_arabic);
            packageQtyLabel.setText(R.string.package_qty_arabic);
            buyingPriceInput.setHint(R.string.buying_price_arabic);
            taxLabel.setText(R.string.tax_prec_arabic);
            sellingPriceInput.setHint(R.string.selling_price_arabic);
            qtyInput.setHint(R.string.qty_arabic);

            itemIdLabelArabic.setText(R.string.numA);
            itemRateLabel.setText(R.string.item_name_arabic);
            itemRateLabelArabic.setText(R.string.item_rate_arabic);
            itemQtyLabelArabic.setText(R.string.item_qty_arabic);
            totalLabelArabic.setText(R.string.total_rabic);

            cancelButton.setText(R.string.cancel_arabic);
            finishButton.setText(R.string.finish_arbic);
            submitButton.setText(R.string.submit_arabic);

            vatLabel.setText(R.string.vat_arabic);
            totalAmountLabel.setText(R.string.total_amount_arabic);
        }
    }

    /**
     * Asks whether to cancel the bill. Yes deletes the current bill and its items and closes the
     * screen, and No only closes the dialog.
     */
    private void showCancelBillDialog() {

        View view = LayoutInflater.from(add_purchase.this).inflate(R.layout.cancel_bill, null);
        AlertDialog.Builder builder;

        TextView txtHeading = (TextView) view.findViewById(R.id.txtHeading);

        Button btOkay = (Button) view.findViewById(R.id.BtYes);
        Button btCancel = (Button) view.findViewById(R.id.btNo);

        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {

            txtHeading.setText(R.string.DoYouWantToCancelBill_E);
            btOkay.setText(R.string.YesE);
            btCancel.setText(R.string.NoE);

        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {

            txtHeading.setText(R.string.DoYouWantToCancelBill_A);
            btOkay.setText(R.string.YesA);
            btCancel.setText(R.string.NoA);
        }

        builder = new AlertDialog.Builder(add_purchase.this);
        // The dialog is created before the view is attached to the builder, so the view is also
        // set directly on the created dialog, which is what gets shown.
        final AlertDialog cancelBillDialog = builder.create();
        builder.setView(view);
        cancelBillDialog.setView(view);

        btOkay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes DatabaseManager.currentKey, the invoice number set when Next was accepted
                // in the supplier dialog.
                logBillItems(DatabaseManager.currentKey);

                ToastCompat.makeText(add_purchase.this, "successfully deleted", Toast.LENGTH_SHORT).show();
                cancelBillDialog.dismiss();

                // Closes the activity after the delete, returning to the previous screen.
                finish();
            }
        });

        btCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelBillDialog.dismiss();
            }
        });

        cancelBillDialog.show();
    }

    // Deletes every item of the given bill, logging each result, then the bill itself.
    private void logBillItems(String invoice) {
        // Fetches the bill's item rows with details. Their PURCHASE_AUTO_ITEM_ID column drives the
        // per-item deletes below.
        Cursor items = dataAccess.getPurchaseItemsWithDetails(invoice);

        // Deletes the bill row by DatabaseManager.currentKey rather than by the parameter. The
        // only caller passes that same value.
        dataAccess.deletePurchaseByInvoice(DatabaseManager.currentKey);

        // Any exception from the cursor or the deletes is caught and dropped, so the caller's
        // toast and finish still run.
        try {

            // With no item rows the loop is skipped, and only the bill delete above has happened.
            if (items.getCount() > 0) {
                purchaseRows.clear();
                int i = 0;
                // Arrays are sized to the row count, and i indexes them in cursor order.
                String[] taxList = new String[items.getCount()];
                String[] nameList = new String[items.getCount()];
                String[] packageNameList = new String[items.getCount()];
                String[] itemQtyList = new String[items.getCount()];
                String[] totalList = new String[items.getCount()];
                String[] quantityList = new String[items.getCount()];
                String[] itemIdList = new String[items.getCount()];

                while (items.moveToNext()) {

                    taxList[i] = items.getString(items.getColumnIndex("PURCHASE_ITEM_TAX"));
                    nameList[i] = items.getString(items.getColumnIndex("NAME"));
                    // Read by position 5 rather than by name, so the query's column order must
                    // stay fixed for this value.
                    packageNameList[i] = items.getString(5);
                    itemQtyList[i] = items.getString(items.getColumnIndex("PURCHASE_ITEM_QTY"));
                    totalList[i] = items.getString(items.getColumnIndex("PURCHASE_ITEM_TOTAL"));
                    itemIdList[i] = items.getString(items.getColumnIndex("PURCHASE_AUTO_ITEM_ID"));

                    // Deletes one purchase item by its auto id and logs the status text that the
                    // call returns.
                    String deleteStock = (dataAccess.deletePurchaseItemById(itemIdList[i]));
                    Log.d(logTag, deleteStock);

                    // Repeats the bill delete by invoice on every row and logs each returned
                    // status.
                    String deletePurchases = (dataAccess.deletePurchaseByInvoice(DatabaseManager.currentKey));
                    Log.d(logTag, deletePurchases);

                    i++;

                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stores the given purchase and sales rates on the item through updateItemRates and logs the
     * returned status text.
     */
    private void logStockUpdate(String item_id, String purchase_rate, String sales_rate) {
        String result = dataAccess.updateItemRates(item_id, purchase_rate, sales_rate);
        Log.d(logTag, result);
    }

    /**
     * DatePicker months are zero-based, as Calendar.MONTH is, so the value is copied without
     * adjustment before the field is redrawn.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);

            updateBillDateField();
        }
    };

    /**
     * Formats with Locale.US so the digits and separators in yyyy-MM-dd do not follow the device
     * locale.
     */
    private void updateBillDateField() {
        String dateFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
        billDateInput.setText(sdf.format(calendar.getTime()));
    }

    /**
     * Adds the entered item to the current bill unless it is already on it. The buying-price,
     * quantity and tax fields must hold numeric text; onClick ensures only that price and quantity
     * are non-empty and nonzero, and tax is filled by loadItemDetails. A row is written only when
     * the item has a stock-level row.
     */
    private void addItemToBill(String item_id, String packageName, String packageQty, String unitName) {

        // an item may be added to the bill only once
        Cursor cursor = dataAccess.queryPurchaseItem(DatabaseManager.currentKey, item_id);
        Toast toast;
        // queryPurchaseItem looks the item up within the current invoice only, so the same item on
        // a different bill is not blocked.
        if (cursor.getCount() > 0) {
            toast = Toast.makeText(add_purchase.this, "No Duplicate Item's are Allowed", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            // Double.parseDouble throws NumberFormatException on text that is not a number, such
            // as a lone dot.
            double buyingPrice = Double.parseDouble(buyingPriceInput.getText().toString());
            double quantity = Double.parseDouble(qtyInput.getText().toString());

            // Multiplying by 1 keeps the value. quantity_in_store is its double text, so an entry
            // of 3 becomes "3.0".
            quantity = 1 * quantity;
            Toast.makeText(add_purchase.this, "N" + quantity, Toast.LENGTH_SHORT).show();

            String quantity_in_store = String.valueOf(quantity);

            // The line total is price times quantity formatted with the float2 string resource,
            // for example 12.5 × 4 = 50 before formatting. It is parsed back at the totalPurchased
            // step, so the format must yield text that Double.parseDouble accepts.
            String total1 = String.format(getString(R.string.float2), buyingPrice * quantity);

            // Adds the parsed field value to quantity, so an entry of 3 gives 6.0. The result goes
            // to the log.
            String total2 = String.valueOf(Double.parseDouble(qtyInput.getText().toString()) + quantity);
            Log.d(logTag, total2);
            Log.d("ITEM_ID", item_id);
            double bprice = Double.parseDouble(buyingPriceInput.getText().toString());
            double qtyPrice = Double.parseDouble(qtyInput.getText().toString());
            // Line VAT is quantity × price × tax percent / 100. For example, 4 × 12.5 × 5 / 100 =
            // 2.5.
            double eachItemVat = qtyPrice * bprice * Double.parseDouble(taxInput.getText().toString()) / 100;
            Log.d("EACH_ITEM_VAT", String.valueOf(eachItemVat));

            // Accumulates VAT over the session and remembers this line's buying price.
            totalVat = totalVat + eachItemVat;
            lastBuyingPrice = bprice;

            Cursor stock_levels = dataAccess.getStockLevels(item_id);

            // Without a stock-level row for the item, nothing is inserted and a toast shows logTag
            // with the count 0.
            if (stock_levels.getCount() > 0) {

                // The first two keys tie the row to the bill. lastSyncId is the bill number the
                // user typed and currentKey is the local invoice number, both set by the supplier
                // dialog's Next.
                lastInsertResult = dataAccess.insertPurchaseItem(DatabaseManager.lastSyncId,
                        DatabaseManager.currentKey,
                        itemNameInput.getText().toString(), "null", qtyInput.getText().toString(), buyingPriceInput.getText().toString(),
                        sellingPriceInput.getText().toString(), taxInput.getText().toString(), unitIdView.getText().toString(), total1, item_id,
                        quantity_in_store, "NULL", "0", "0", String.valueOf(eachItemVat), "", 0, 0);

                // Adds the formatted line total back as a number. For example, "50.00" adds 50 to
                // the running sum.
                totalPurchased = Double.parseDouble(total1) + totalPurchased;
                Log.d("DELLL", String.valueOf(totalPurchased));

                dataAccess.getPurchaseItems2(DatabaseManager.currentKey);

                // Writes this purchase's buying and selling prices onto the item record.
                logStockUpdate(item_id, buyingPriceInput.getText().toString(),
                        sellingPriceInput.getText().toString());

                // Rebuilds the list and totals, then clears every entry field and returns focus to
                // the item name.
                refreshBillList();
                itemNameInput.setText("");
                buyingPriceInput.setText("");
                sellingPriceInput.setText("");
                qtyInput.setText("");
                taxInput.setText("");
                itemNameInput.requestFocus();
                itemNameInput.setFocusable(true);
                unitNameView.setText("");
                // Submit stays disabled until loadItemDetails enables it again when the next item
                // is picked.
                submitButton.setEnabled(false);

            } else {

                Toast.makeText(add_purchase.this, logTag + stock_levels.getCount(), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Builds the dialog that creates a new item record. The rate, quantity and purchase-rate
     * fields are hidden, the unit spinner chains into the package spinner, and the tax field is
     * editable only while the checkbox is ticked.
     */
    private void showAddItemDialog() {
        View view;
        view = LayoutInflater.from(add_purchase.this).inflate(R.layout.add_item_alertdialog, null);

        taxChangeCheck = (CheckBox) view.findViewById(R.id.tax_change);
        alertTaxInput = (EditText) view.findViewById(R.id.tax);
        alertItemNameInput = (AutoCompleteTextView) view.findViewById(R.id.name);
        alertRateInput = (EditText) view.findViewById(R.id.rate);
        alertPurchaseRateInput = (EditText) view.findViewById(R.id.purchase_rate);
        alertQtyInput = (EditText) view.findViewById(R.id.qty);
        alertPrintNameInput = (EditText) view.findViewById(R.id.print_name);
        alertAlternativeNameInput = (EditText) view.findViewById(R.id.alternativeName);
        alertOpenStockInput = (EditText) view.findViewById(R.id.openStock);

        unitSpinner = (Spinner) view.findViewById(R.id.spUnit);
        packageSpinner = (Spinner) view.findViewById(R.id.spPackage);

        alertRateInput.setVisibility(View.GONE);
        alertQtyInput.setVisibility(View.GONE);
        alertPurchaseRateInput.setVisibility(View.GONE);

        addItemDialogBuilder = new AlertDialog.Builder(add_purchase.this);
        // Must run after unitSpinner is found above, because it sets the spinner's adapter and
        // selection listener.
        loadUnits();
        taxChangeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Enables the tax input exactly when the box is checked and disables it when
                // unchecked.
                alertTaxInput.setEnabled(buttonView.isChecked() ? true : false);
            }
        });
        // Replaces itemNames with the getItemNames3 list. The main screen's item watcher validates
        // against itemNames, so until loadItemNames runs again it checks this list.
        itemNames = dataAccess.getItemNames3();
        adapter = new ArrayAdapter<>(add_purchase.this, R.layout.item, itemNames);
        alertItemNameInput.setAdapter(adapter);

        // Needs an item to have been selected first, because packageQty is set only by
        // loadPackageDetails, and Double.parseDouble rejects null.
        double ob = Double.parseDouble(packageQty);

        double stockval = 0;
        Toast.makeText(add_purchase.this, logTag + stockval + ob, Toast.LENGTH_SHORT).show();
        // stockval is 0, so openingStock becomes "0.0", which is passed to addItem as the opening
        // stock.
        openingStock = String.valueOf(stockval);

        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {

            alertItemNameInput.setHint(R.string.alert_Item_Name_englsih);
            taxChangeCheck.setText(R.string.alert_edit_english);
            alertBrandNameInput.setHint(R.string.alert_Brand_name_english);
            alertPurchaseRateInput.setHint(R.string.alert_purchase_rate_english);
            alertRateInput.setHint(R.string.alert_Sales_Rate_english);
            qtyInput.setHint(R.string.alert_Quantity_english);
            alertPrintNameInput.setHint(R.string.alert_Print_Name_english);
            alertAlternativeNameInput.setHint(R.string.alert_alternativename_english);

            addItemDialogBuilder.setTitle(R.string.alert_Add_Item_english);
            // Buttons are registered with null listeners so the dialog creates them. The real
            // handlers are attached in onShow.
            addItemDialogBuilder.setPositiveButton(R.string.alert_add_english, null);
            addItemDialogBuilder.setNegativeButton(R.string.alert_Cancel_english, null);

        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            alertItemNameInput.setHint(R.string.alert_Item_Name_arabic);
            taxChangeCheck.setText(R.string.alert_edit_arabic);
            alertBrandNameInput.setHint(R.string.alert_Brand_name_arbic);
            alertPurchaseRateInput.setHint(R.string.alert_purchase_rate_arabic);
            alertRateInput.setHint(R.string.alert_Sales_Rate_arabic);
            qtyInput.setHint(R.string.alert_Quntity_arabic);
            alertPrintNameInput.setHint(R.string.alert_Print_Name_arabic);
            alertAlternativeNameInput.setHint(R.string.alert_alternativename_arabic);

            addItemDialogBuilder.setTitle(R.string.alert_Add_Item_arabic);
            addItemDialogBuilder.setPositiveButton(R.string.alert_add_arabic, null);
            addItemDialogBuilder.setNegativeButton(R.string.alert_Cancel_arabic, null);

        }

        // Created before the view is given to the builder, so the view is also set directly on the
        // dialog that will be shown.
        addItemDialog = addItemDialogBuilder.create();
        addItemDialogBuilder.setView(view);
        addItemDialog.setView(view);

        // Setting a button's click listener after show replaces AlertDialog's default handler, so
        // Add does not close the dialog by itself. Only Cancel dismisses it.
        addItemDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                addItemDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Resolves the unit id from the name the unit spinner stored in
                                // AppConstants. The last matching row wins, and with no rows
                                // selectedUnitId keeps its earlier value.
                                Cursor cursor = dataAccess.getUnitIdByName(AppConstants.selectedUnitName);
                                if (cursor != null) {
                                    while (cursor.moveToNext()) {
                                        selectedUnitId = cursor.getString(cursor.getColumnIndex("UNIT_ID"));
                                        Log.d("unitid", selectedUnitId);
                                    }
                                }


                                // Creates the item with zero rates, the chosen unit and package
                                // type, opening stock "0.0", flag "P" and the resolved unit id.
                                // loadItemNames then refreshes the main autocomplete so the new
                                // item can be picked.
                                dataAccess.addItem(alertItemNameInput.getText().toString(), "null", "0.00", "0.00", "0",
                                        alertTaxInput.getText().toString(), alertPrintNameInput.getText().toString(),
                                        alertAlternativeNameInput.getText().toString(), selectedUnit, selectedPackageType, openingStock,
                                        "P", selectedUnitId, "0", "");
                                loadItemNames();
                            }
                        });

                addItemDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                addItemDialog.dismiss();
                            }
                        });
            }
        });

        addItemDialog.show();

    }

    /**
     * Lowers the quantity by one, stopping at zero. For example, "3" becomes "2", while "0" or an
     * empty field only shows the language's error. Integer.parseInt throws on decimal text such as
     * "2.5".
     */
    private void decreaseQty() {
        if (qtyInput.getText().toString().equals("")) {
            if (prefs.getString("LANGUAGE", "").equals("ENGLISH"))
                qtyInput.setError(getString(R.string.Add_some_value_english));
            else if (prefs.getString("LANGUAGE", "").equals("ARABIC"))
                qtyInput.setError(getString(R.string.Add_some_value_arabic));
        } else {
            if (Integer.parseInt(qtyInput.getText().toString()) != 0) {
                qtyInput.setError(null);
                qtyInput.setText(String.valueOf(Integer.parseInt(qtyInput.getText().toString()) - 1));
            } else {
                if (prefs.getString("LANGUAGE", "").equals("ENGLISH"))
                    qtyInput.setError(getString(R.string.Add_some_value_english));
                else if (prefs.getString("LANGUAGE", "").equals("ARABIC"))
                    qtyInput.setError(getString(R.string.Add_some_value_arabic));
            }
        }
    }

    /**
     * Fills packageQty, packageName and their views from the first row for the package name. A
     * null cursor shows a toast, and an empty one leaves the previous item's values in place.
     */
    private void loadPackageDetails(String selectedPackage) {
        Cursor package_details = dataAccess.getPackageByName(selectedPackage);
        if (package_details == null) {
            Toast.makeText(add_purchase.this, logTag, Toast.LENGTH_SHORT).show();
        } else {
            if (package_details.getCount() > 0) {

                package_details.moveToFirst();

                String pq = package_details.getString(package_details.getColumnIndex("PACKAGE_QTY"));
                String pn = package_details.getString(package_details.getColumnIndex("PACKAGE_NAME"));

                packageQty = pq;
                packageName = pn;

                packageQtyView.setText(packageQty);
                packageNameView.setText(packageName);
            }
        }

    }

    /**
     * Loads everything the entry form needs for the typed or chosen item name: brands into the
     * brand spinner, then the item's unit, unit id and tax into the form, and its id, stock and
     * package into fields used by submit.
     */
    private void loadItemDetails() {
        String searchName = itemNameInput.getText().toString();

        // fetching whole item detail
        Cursor item_details = dataAccess.getItemByName(searchName);
        // Submit is enabled before the lookup, so it is enabled even when no item row matches the
        // name.
        submitButton.setEnabled(true);
        // getting brand names of selected item
        brandNames = dataAccess.getItemBrands(searchName);

        // convert to list
        ArrayList<String> brandsList = new ArrayList<>();
        // getItemBrands must return an array, possibly empty. An empty array skips the spinner
        // update and shows a toast naming the item instead.
        if (brandNames.length > 0) {
            brandsList.addAll(Arrays.asList(brandNames));
        }

        if (brandsList.size() > 0) {

            StringListAdapter adpter = new StringListAdapter(add_purchase.this, brandsList);
            brandSpinner.setAdapter(adpter);
            brandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Keeps the chosen brand text in selectedBrand.
                    selectedBrand = parent.getItemAtPosition(position).toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {

            if (prefs.getString("LANGUAGE", "").equals("ENGLISH"))
                Toast.makeText(add_purchase.this,
                        getString(R.string.BrandNameNotStored_E) + itemNameInput.getText().toString(),
                        Toast.LENGTH_SHORT).show();
            else if (prefs.getString("LANGUAGE", "").equals("ARABIC"))
                Toast.makeText(add_purchase.this,
                        getString(R.string.BrandNameNotStored_A) + itemNameInput.getText().toString(),
                        Toast.LENGTH_SHORT).show();

        }

        String item_name = "", package_name = "", item_id = "", unit = "", taxRate = "", selectedUnit_ID = "";
        // Only the first matching item row is used. With no row, the form fields and the selection
        // fields keep their earlier values.
        if (item_details.getCount() > 0) {

            item_details.moveToFirst();

            item_name = item_details.getString(item_details.getColumnIndex("NAME"));
            package_name = item_details.getString(item_details.getColumnIndex("ITEM_PACKAGE_NAME"));
            item_id = item_details.getString(item_details.getColumnIndex("ID"));
            unit = item_details.getString(item_details.getColumnIndex("ITEM_UNIT"));
            selectedUnit_ID = item_details.getString(item_details.getColumnIndex("ITEM_UNIT_ID"));
            taxRate = item_details.getString(item_details.getColumnIndex("ITEM_TAX"));
            unitIdView.setText(selectedUnit_ID);
            unitNameView.setText(unit);
            // The item's stored tax goes into the editable tax field, which addItemToBill later
            // parses for line VAT.
            taxInput.setText(taxRate);
            selectedItemName = item_name;
            unitName = unit;
            selectedPackage = package_name;
            selectedItemId = item_id;
            // Both follow-up lookups use values from this row: the id for stock and the package
            // name for package details.
            loadItemQuantity(item_id);
            loadPackageDetails(package_name);

        }
    }

    /**
     * Stores the REMAINING_STOCK text of the item's first stock row in itemQuantity, which onClick
     * passes on to addItemToBill. With no rows the previous value stays.
     */
    private void loadItemQuantity(String item_id) {
        Cursor quantity = dataAccess.getStockLevels(item_id);

        if (quantity.getCount() > 0) {

            quantity.moveToFirst();

            itemQuantity = quantity.getString(quantity.getColumnIndex("REMAINING_STOCK"));
        }
    }

    /**
     * Returns the ITEM_TAX of the last matching row, or null when the cursor is null or empty. The
     * edit dialog's Save parses this value when computing VAT.
     */
    private String getItemTax(String selectedItemName) {
        Cursor cursor = dataAccess.getItemTax(selectedItemName);
        String tax = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                tax = cursor.getString(cursor.getColumnIndex("ITEM_TAX"));
            }
        }
        return tax;
    }

    /**
     * Loads package names for a unit into the package spinner. An empty result gives an empty
     * spinner, and a selection stores selectedPackageType for addItem.
     */
    private void loadPackages(String selectedUnit) {
        packages = dataAccess.getPackageNamesByUnit(selectedUnit);
        ArrayList<String> packagesList = new ArrayList<>();
        if (packages.length > 0) {
            packagesList.addAll(Arrays.asList(packages));
        }
        StringListAdapter adpter = new StringListAdapter(add_purchase.this, packagesList);
        packageSpinner.setAdapter(adpter);
        packageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedPackageType = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Loads unit names into the unit spinner. A Spinner reports its first item as selected once
     * the adapter is set and laid out, so the first unit's packages load without a tap.
     */
    private void loadUnits() {
        units = dataAccess.getUnitNames();
        ArrayList<String> unitsList = new ArrayList<>();
        if (units.length > 0) {
            unitsList.addAll(Arrays.asList(units));
        }
        StringListAdapter adapter = new StringListAdapter(add_purchase.this, unitsList);
        unitSpinner.setAdapter(adapter);
        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The unit name goes to both selectedUnit and the static
                // AppConstants.selectedUnitName, which the Add button reads to look up the unit
                // id.
                selectedUnit = parent.getItemAtPosition(position).toString();
                loadPackages(selectedUnit);
                AppConstants.selectedUnitName = selectedUnit;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Raises the quantity by one. For example, "4" becomes "5", and an empty field is first set to
     * 1 before the increment. Integer.parseInt throws on decimal text.
     */
    private void increaseQty() {
        if (qtyInput.getText().toString().equals(""))
            qtyInput.setText(String.valueOf(1));
        if (qtyInput.getText().toString().length() > 9999) {
            qtyInput.setError("invalid number");
        } else {
            qtyInput.setError(null);
            qtyInput.setText(String.valueOf(Integer.parseInt(qtyInput.getText().toString()) + 1));
        }
    }

    /**
     * Dispatches by comparing the clicked view with the stored button fields. The checks are
     * independent ifs, and only the button that was clicked matches.
     */
    @Override
    public void onClick(View v) {
        // addSupplierButton is assigned in showSupplierDialog, which also gives it its own click
        // listener.
        if (v == addSupplierButton) {
            showAddSupplierDialog();
        }
        if (v == addItemButton) {
            showAddItemDialog();

        }
        if (v == addQtyButton) {

            increaseQty();
        }
        if (v == subtractQtyButton) {

            decreaseQty();
        }
        // Validation stops at the first failure, in this order: item name, buying price, selling
        // price, quantity, then buying not above selling. Only the failing field gets an error.
        if (v == submitButton) {

            if (itemNameInput.getText().toString().isEmpty()) {
                if (prefs.getString("LANGUAGE", "").equals("ENGLISH"))
                    itemNameInput.setError(getString(R.string.EnterItemName_E));
                else if (prefs.getString("LANGUAGE", "").equals("ARABIC"))
                    itemNameInput.setError(getString(R.string.EnterItemName_A));
            } else if (buyingPriceInput.getText().toString().isEmpty()) {
                if (prefs.getString("LANGUAGE", "").equals("ENGLISH"))
                    buyingPriceInput.setError(getString(R.string.EnterBuyingPrice_E));
                else if (prefs.getString("LANGUAGE", "").equals("ARABIC"))
                    buyingPriceInput.setError(getString(R.string.EnterBuyingPrice_A));
            } else if (buyingPriceInput.getText().toString().equals("0")) {
                if (prefs.getString("LANGUAGE", "").equals("ENGLISH"))
                    buyingPriceInput.setError(getString(R.string.EnterBuyingPrice_E));
                else if (prefs.getString("LANGUAGE", "").equals("ARABIC"))
                    buyingPriceInput.setError(getString(R.string.EnterBuyingPrice_A));
            } else if (sellingPriceInput.getText().toString().isEmpty()) {
                if (prefs.getString("LANGUAGE", "").equals("ENGLISH"))
                    sellingPriceInput.setError(getString(R.string.EnterSellingPrice_E));
                else if (prefs.getString("LANGUAGE", "").equals("ARABIC"))
                    sellingPriceInput.setError(getString(R.string.EnterSellingPrice_A));
            } else if (sellingPriceInput.getText().toString().equals("0")) {
                if (prefs.getString("LANGUAGE", "").equals("ENGLISH"))
                    sellingPriceInput.setError(getString(R.string.EnterSellingPrice_E));
                else if (prefs.getString("LANGUAGE", "").equals("ARABIC"))
                    sellingPriceInput.setError(getString(R.string.EnterSellingPrice_A));
            } else if (qtyInput.getText().toString().isEmpty()) {
                if (prefs.getString("LANGUAGE", "").equals("ENGLISH"))
                    qtyInput.setError(getString(R.string.EnterQuantity_E));
                else if (prefs.getString("LANGUAGE", "").equals("ARABIC"))
                    qtyInput.setError(getString(R.string.EnterQuantity_A));
            } else if (Float.parseFloat(qtyInput.getText().toString()) == 0) {
                qtyInput.setError("Qty should be above zero");
            } else {
                // Buying price must not exceed selling price. Buying 12 with selling 10 is
                // rejected on the selling field, while 10 and 10 is accepted.
                if (Double.parseDouble(buyingPriceInput.getText().toString()) > Double
                        .parseDouble(sellingPriceInput.getText().toString())) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH"))
                        sellingPriceInput.setError(getString(R.string.Selling_Price_ShouldbeGreater_E));
                    else if (prefs.getString("LANGUAGE", "").equals("ARABIC"))
                        sellingPriceInput.setError(getString(R.string.Selling_Price_ShouldbeGreater_A));
                } else {
                    // Finish is shown once an entry passes validation.
                    finishButton.setVisibility(View.VISIBLE);
                    // Uses selectedItemId from the last loadItemDetails, not the typed text, and
                    // passes itemQuantity in the packageQty position.
                    addItemToBill(selectedItemId, packageName, itemQuantity, unitName);
                }
            }
        }
        // Finish writes the on-screen VAT to the bill keyed by lastSyncedName, the invoice number.
        // It then opens the print screen with that number, the VAT text and the net total text;
        // this activity stays open underneath.
        if (v == finishButton) {

            dataAccess.updatePurchaseVat(DatabaseManager.lastSyncedName, vatAmountView.getText().toString());

            Intent intent = new Intent(add_purchase.this, print_purchase_bill.class);

            intent.putExtra(billNumberKey, DatabaseManager.lastSyncedName);
            intent.putExtra("VAT", vatAmountView.getText().toString());
            intent.putExtra(grandTotalKey, netAmountView.getText().toString());

            startActivity(intent);
        }
    }

    /**
     * Rebuilds purchaseRows from the database rows for DatabaseManager.currentKey and refreshes
     * the three totals. It then binds the list for the current language and gives each row a click
     * handler that opens the edit/delete dialog.
     */
    public void refreshBillList() {
        purchaseRows.clear();
        purchaseCursor = dataAccess.getPurchaseItems2(DatabaseManager.currentKey);

        if (purchaseCursor != null) {
            Log.d(getString(R.string.sixeOf_cursor), String.valueOf(purchaseCursor.getCount()));

            // sums[0] is shown as VAT and sums[1] as the taxable total.
            String[] sums = dataAccess.getPurchaseTaxAndTotals(DatabaseManager.currentKey);
            if (!sums.equals("null")) {
                Log.d("SUMVAT", sums[0] + sums[1]);

                vatAmountView.setText(String.valueOf(sums[0]));
                totalAmountView.setText(String.valueOf(sums[1]));
                // Net is parsed back from the two views and added as floats. For example, 15 and
                // 300 give 315.0.
                netAmountView.setText(String.valueOf(Float.parseFloat(vatAmountView.getText().toString())
                        + Float.parseFloat(totalAmountView.getText().toString())));
                Log.d("VAT_VAl", vatAmountView.getText().toString());
            }
            int i = 0;
            while (purchaseCursor.moveToNext()) {

                // Each row is copied into a map only when LANGUAGE is ENGLISH or ARABIC, so any
                // other value leaves the list empty.
                if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                    listE.setVisibility(View.VISIBLE);
                    itemNameList = new String[purchaseCursor.getCount()];
                    purchaseRates = new String[purchaseCursor.getCount()];
                    salesRates = new String[purchaseCursor.getCount()];
                    quantities = new String[purchaseCursor.getCount()];
                    totals = new String[purchaseCursor.getCount()];
                    stockQuantities = new String[purchaseCursor.getCount()];
                    itemIds = new String[purchaseCursor.getCount()];

                    itemNameList[i] = purchaseCursor.getString(purchaseCursor
                            .getColumnIndex("PURCHASE_ITEM_NAME"));
                    purchaseRates[i] = purchaseCursor.getString(purchaseCursor
                            .getColumnIndex("PURCHASE_ITEM_PURCHASE_RATE"));
                    salesRates[i] = purchaseCursor.getString(purchaseCursor
                            .getColumnIndex("PURCHASE_ITEM_SALES_RATE"));
                    quantities[i] = purchaseCursor.getString(purchaseCursor
                            .getColumnIndex("PURCHASE_ITEM_QTY"));
                    totals[i] = purchaseCursor.getString(purchaseCursor
                            .getColumnIndex("PURCHASE_ITEM_TOTAL"));
                    stockQuantities[i] = purchaseCursor.getString(purchaseCursor
                            .getColumnIndex("PURCHASE_STOCK_QTY"));
                    itemIds[i] = purchaseCursor.getString(purchaseCursor
                            .getColumnIndex("PURCHASE_AUTO_ITEM_ID"));

                    // Shows each row's total as a toast while the list is rebuilt.
                    Toast.makeText(this, totals[i], Toast.LENGTH_SHORT).show();

                    HashMap<String, String> values = new HashMap<>();
                    values.put("item", itemNameList[i]);
                    values.put("prate", purchaseRates[i]);
                    values.put("srate", salesRates[i]);

                    values.put("qty", quantities[i]);
                    values.put("total", totals[i]);
                    values.put("id", itemIds[i]);
                    // i is incremented only here, so serial numbers run 1, 2, 3 in cursor order.
                    values.put("slno", String.valueOf(++i));
                    purchaseRows.add(values);

                } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {

                    listA.setVisibility(View.VISIBLE);
                    itemNameList = new String[purchaseCursor.getCount()];
                    purchaseRates = new String[purchaseCursor.getCount()];
                    salesRates = new String[purchaseCursor.getCount()];
                    quantities = new String[purchaseCursor.getCount()];
                    totals = new String[purchaseCursor.getCount()];
                    stockQuantities = new String[purchaseCursor.getCount()];
                    itemIds = new String[purchaseCursor.getCount()];

                    itemNameList[i] = purchaseCursor.getString(purchaseCursor
                            .getColumnIndex("PURCHASE_ITEM_NAME"));
                    purchaseRates[i] = purchaseCursor.getString(purchaseCursor
                            .getColumnIndex("PURCHASE_ITEM_PURCHASE_RATE"));
                    salesRates[i] = purchaseCursor.getString(purchaseCursor
                            .getColumnIndex("PURCHASE_ITEM_SALES_RATE"));
                    quantities[i] = purchaseCursor.getString(purchaseCursor
                            .getColumnIndex("PURCHASE_ITEM_QTY"));
                    totals[i] = purchaseCursor.getString(purchaseCursor
                            .getColumnIndex("PURCHASE_ITEM_TOTAL"));
                    stockQuantities[i] = purchaseCursor.getString(purchaseCursor
                            .getColumnIndex("PURCHASE_STOCK_QTY"));
                    itemIds[i] = purchaseCursor.getString(purchaseCursor
                            .getColumnIndex("PURCHASE_AUTO_ITEM_ID"));

                    Toast.makeText(this, totals[i], Toast.LENGTH_SHORT).show();

                    HashMap<String, String> values = new HashMap<>();
                    values.put("item", itemNameList[i]);
                    values.put("prate", purchaseRates[i]);
                    values.put("srate", salesRates[i]);
                    values.put("qty", quantities[i]);
                    values.put("total", totals[i]);
                    values.put("id", itemIds[i]);
                    values.put("slno", String.valueOf(++i));
                    purchaseRows.add(values);

                }
            }
            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {

                // The English row layout binds slno to R.id.sl_no, while the Arabic layout below
                // uses R.id.slno. Each id must match its own layout.
                purchaseAdapter = new SimpleAdapter(add_purchase.this, purchaseRows, R.layout.view_purchase_bill_adapter_e,
                        new String[]{"item", "prate", "srate", "qty", "total", "id", "slno"},

                        new int[]{R.id.item_name, R.id.p_rate, R.id.s_rate, R.id.item_qty, R.id.total,
                                R.id.item_id, R.id.sl_no});
                listE.setAdapter(purchaseAdapter);
                listE.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View row, final int position, long id) {
                        View view = LayoutInflater.from(add_purchase.this)
                                .inflate(R.layout.edit_delet_purchased_item, null);

                        TextView itemNameE = (TextView) row
                                .findViewById(R.id.item_name);
                        TextView buyingPriceE = (TextView) row
                                .findViewById(R.id.p_rate);
                        TextView sellingPriceE = (TextView) row
                                .findViewById(R.id.s_rate);
                        TextView qtyE = (TextView) row.findViewById(R.id.item_qty);
                        TextView totalE = (TextView) row.findViewById(R.id.total);
                        TextView itemIdView = (TextView) row.findViewById(R.id.item_id);

                        editItemNameInput = (EditText) view.findViewById(R.id.etItem_Name);
                        editBuyingPriceInput = (EditText) view.findViewById(R.id.et_BPrice);
                        editSellingPriceInput = (EditText) view.findViewById(R.id.et_SPrice);
                        editQtyInput = (EditText) view.findViewById(R.id.et_qty);
                        editTotalView = (TextView) view.findViewById(R.id.tv_total);
                        deleteButton = (Button) view.findViewById(R.id.btDelete);
                        editButton = (Button) view.findViewById(R.id.btEdit);
                        addButton = (Button) view.findViewById(R.id.btAdd);
                        cancelEditButton = (Button) view.findViewById(R.id.btCancel);
                        // Save stays hidden until Edit is pressed, which also sets actionMode.
                        addButton.setVisibility(View.GONE);

                        billNoView = (TextView) view.findViewById(R.id.tv_Bill_No);

                        salesLayout = (LinearLayout) view.findViewById(R.id.llSales);
                        salesLayout.setVisibility(View.VISIBLE);

                        salesView = (TextView) view.findViewById(R.id.txt_sales);
                        billTotalView = (TextView) view.findViewById(R.id.txtBillNo);
                        editItemNameLabel = (TextView) view.findViewById(R.id.txtItem_Name);
                        buyingPriceLabel = (TextView) view.findViewById(R.id.txtBuyingPrice);
                        editQtyLabel = (TextView) view.findViewById(R.id.txtQty);
                        editTotalLabel = (TextView) view.findViewById(R.id.txtTotal);

                        // A new builder is made on each row click, so the title below is set on a
                        // fresh builder every time.
                        editItemDialogBuilder = new AlertDialog.Builder(add_purchase.this);

                        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                            billTotalView.setText(R.string.Bill_No_English);
                            editItemNameLabel.setText(R.string.Item_Name_english);
                            buyingPriceLabel.setText(R.string.Buying_price_english);
                            salesView.setText(R.string.Selling_price_english);
                            editQtyLabel.setText(R.string.Quantity_English);
                            editTotalLabel.setText(R.string.Total_English);
                            addButton.setText(R.string.Add_English);
                            deleteButton.setText(R.string.Delete_english);
                            editButton.setText(R.string.Edit_english);
                            cancelEditButton.setText(R.string.Cancel_english);

                            editItemDialogBuilder.setTitle(R.string.title_updating_purcahe_english);
                        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                            billTotalView.setText(R.string.Bill_No_Arabic);
                            editItemNameLabel.setText(R.string.Item_Name_arabic);
                            buyingPriceLabel.setText(R.string.Buying_Price_rabic);
                            salesView.setText(R.string.Sales_arabic);
                            editQtyLabel.setText(R.string.Qty_arabic);
                            editTotalLabel.setText(R.string.Total_arabic);
                            deleteButton.setText(R.string.Delete_Arabic);
                            editButton.setText(R.string.Edit_arabic);
                            cancelEditButton.setText(R.string.Cancel_arabic);
                            addButton.setText(R.string.Add_arabic);

                            editItemDialogBuilder.setTitle(R.string.title_updating_purcahe_arabic);
                        }

                        editItemNameInput.setText(itemNameE.getText().toString());
                        editBuyingPriceInput.setText(buyingPriceE.getText().toString());
                        editSellingPriceInput.setText(sellingPriceE.getText().toString());
                        editQtyInput.setText(qtyE.getText().toString());
                        editTotalView.setText(totalE.getText().toString());
                        // Despite its name, billNoView carries the row's auto item id into the
                        // dialog.
                        billNoView.setText(itemIdView.getText().toString());


                        // Created before the view is given to the builder, so the view is also set
                        // on the created dialog directly.
                        editItemDialog = editItemDialogBuilder.create();
                        editItemDialogBuilder.setView(view);
                        editItemDialog.setView(view);

                        deleteButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Deletes by the row's auto id together with selectedItemId from
                                // the last item picked on the main screen, then logs the returned
                                // status.
                                actionMode = deleteAction;
                                String deleteItem = (dataAccess.deletePurchaseItemByAutoId(
                                        (billNoView.getText()
                                                .toString()),
                                        selectedItemId));

                                Log.d(logTag, deleteItem);

                                // Drops the row at the clicked position. refreshBillList then
                                // clears and rebuilds the whole list from the database.
                                purchaseRows.remove(position);

                                editItemNameInput.setText("");
                                editBuyingPriceInput.setText("");
                                editSellingPriceInput.setText("");
                                editQtyInput.setText("");
                                editTotalView.setText("");
                                billNoView.setText("");

                                refreshBillList();
                                // The adapter is notified and set again, the list is refreshed a
                                // second time, and the dialog is closed.
                                purchaseAdapter.notifyDataSetChanged();
                                listE.setAdapter(purchaseAdapter);
                                if (purchaseRows.size() <= 0) {

                                    purchaseCursor = null;
                                    purchaseCursor = dataAccess
                                            .getPurchaseItems2(DatabaseManager.currentKey);
                                }
                                refreshBillList();
                                editItemDialog.dismiss();

                                // With no rows left on the bill, Finish is hidden again.
                                if (purchaseRows != null && purchaseRows.size() == 0)
                                    finishButton.setVisibility(View.GONE);
                            }
                        });

                        cancelEditButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                editItemDialog.dismiss();
                            }
                        });

                        editButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Edit unlocks the price and quantity fields, fetches the item's
                                // tax rate for Save, and attaches the watchers that recompute the
                                // line total.
                                actionMode = editAction;
                                addButton.setVisibility(View.VISIBLE);
                                editBuyingPriceInput.setEnabled(true);
                                editSellingPriceInput.setEnabled(true);
                                editQtyInput.setEnabled(true);

                                taxRateText = getItemTax(editItemNameInput.getText().toString());

                                // Any change to the selling price clears quantity and total.
                                // Clearing the quantity fires its own watcher, which flags it
                                // empty, so the user must type the quantity again to get a new
                                // total.
                                editSellingPriceInput.addTextChangedListener(new TextWatcher() {

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        editQtyInput.setText("");
                                        editTotalView.setText("");
                                    }

                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {

                                    }
                                });

                                // Changing the buying price also clears quantity and total, so the
                                // total is never left computed from an old price.
                                editBuyingPriceInput.addTextChangedListener(new TextWatcher() {

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        editQtyInput.setText("");
                                        editTotalView.setText("");
                                    }

                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {

                                    }
                                });

                                editQtyInput.addTextChangedListener(new TextWatcher() {

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                                        // An empty or literal 0 quantity shows the language's
                                        // error. Otherwise the total is quantity × buying price
                                        // formatted with float2, for example 3 × 4.5 = 13.5, and
                                        // the quantity text is kept in qtyValue for Save.
                                        if (editQtyInput.getText().toString().isEmpty()) {

                                            if (prefs.getString("LANGUAGE", "").equals("ENGLISH"))
                                                editQtyInput.setError(getString(R.string.Enter_qty_english));
                                            else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                                editQtyInput.setError(getString(R.string.enter_qty_arabic));
                                            }
                                        } else if (!editQtyInput.getText().toString().equals("0")) {
                                            Double buy = Double.parseDouble(editBuyingPriceInput
                                                    .getText().toString());

                                            double q = 1 * Double.parseDouble(editQtyInput
                                                    .getText().toString());
                                            String qty = String.valueOf(q);
                                            Log.d(logTag, qty);

                                            qtyValue = qty;

                                            double total = q * buy;

                                            String amount = String.format(getString(R.string.float2), total);

                                            editTotalView.setText(amount);

                                        } else {
                                            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                                editQtyInput.setError(getString(R.string.Enter_qty_english));
                                            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                                editQtyInput.setError(getString(R.string.enter_qty_arabic));
                                            }

                                        }

                                    }

                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {

                                    }
                                });
                            }
                        });

                        addButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Save acts only when actionMode is EDIT. Edit is the only thing
                                // that makes this button visible, and it sets actionMode first.
                                if (actionMode.equals(editAction)) {
                                    Toast.makeText(add_purchase.this, "" + actionMode,
                                            Toast.LENGTH_SHORT).show();
                                    // Checks in order: buying price empty, buying price literally
                                    // 0, selling price empty, selling price literally 0, then
                                    // selling not below buying.
                                    if (editBuyingPriceInput.getText().toString().isEmpty()) {
                                        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                            editBuyingPriceInput.setError(getString(R.string.EnterBuyingPrice_E));
                                        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                            editBuyingPriceInput.setError(getString(R.string.EnterBuyingPrice_A));
                                        }
                                    } else if (!editBuyingPriceInput.getText().toString()
                                            .equals("0")) {
                                        if (editSellingPriceInput.getText().toString().isEmpty()) {
                                            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                                editSellingPriceInput.setError(getString(R.string.EnterSellingPrice_E));
                                            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                                editSellingPriceInput.setError(getString(R.string.EnterSellingPrice_A));
                                            }
                                        } else if (editSellingPriceInput.getText().toString().equals("0")) {
                                            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                                editSellingPriceInput.setError(getString(R.string.EnterSellingPrice_E));
                                            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                                editSellingPriceInput.setError(getString(R.string.EnterSellingPrice_A));
                                            }
                                        } else {
                                            // Prices are compared as integers. Selling 10 against
                                            // buying 8 is accepted, as is 8 against 8, while
                                            // selling 8 against buying 10 resets selling to "0"
                                            // and shows an error.
                                            int buyingValue = Integer.parseInt(editBuyingPriceInput.getText().toString());
                                            int sellingValue = Integer.parseInt(editSellingPriceInput.getText().toString());

                                            if (sellingValue >= buyingValue) {
                                                double bprice = Double.parseDouble(editBuyingPriceInput.getText().toString());

                                                double qtyPrice = Double.parseDouble(editQtyInput.getText().toString());

                                                // Line VAT uses the rate fetched when Edit was
                                                // pressed. For example, 10 × 3 × 5 / 100 = 1.5.
                                                double eachItemVat = bprice * qtyPrice * Double.parseDouble(taxRateText) / 100;

                                                // Updates the row keyed by the auto id with the
                                                // name, both prices, the quantity text, qtyValue
                                                // from the watcher, the displayed total and the new
                                                // VAT.
                                                String updateBill = (dataAccess
                                                        .updatePurchaseItem(
                                                                (billNoView.getText()
                                                                        .toString()),
                                                                editItemNameInput
                                                                        .getText().toString(),
                                                                editBuyingPriceInput
                                                                        .getText().toString(),
                                                                editSellingPriceInput
                                                                        .getText().toString(),
                                                                editQtyInput.getText()
                                                                        .toString(), qtyValue, editTotalView
                                                                        .getText().toString(), String.valueOf(eachItemVat)));

                                                Toast.makeText(add_purchase.this, "" + updateBill, Toast.LENGTH_SHORT).show();

                                                Log.d(logTag, updateBill);

                                                // Refreshes the list and totals from the database
                                                // before closing the dialog.
                                                refreshBillList();
                                                editItemDialog.dismiss();

                                            } else {

                                                if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                                    editSellingPriceInput.setText("0");
                                                    editSellingPriceInput.setError(getString(R.string.EnterSellingPrice_E));
                                                } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                                    editSellingPriceInput.setText("0");
                                                    editSellingPriceInput.setError(getString(R.string.EnterSellingPrice_A));
                                                }
                                            }
                                        }
                                    } else {
                                        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                            editBuyingPriceInput.setError(getString(R.string.EnterBuyingPrice_E));
                                        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                            editBuyingPriceInput.setError(getString(R.string.EnterBuyingPrice_A));
                                        }
                                    }
                                }
                            }
                        });

                        editItemDialog.show();

                    }
                });

            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {

                // Arabic lists bind the same map keys to the Arabic row layout.
                purchaseAdapter = new SimpleAdapter(add_purchase.this, purchaseRows, R.layout.view_purchase_bill_adapter_a,
                        new String[]{"item", "prate", "srate", "qty", "total", "id", "slno"},

                        new int[]{R.id.item_name, R.id.p_rate, R.id.s_rate, R.id.item_qty, R.id.total,
                                R.id.item_id, R.id.slno});
                listA.setAdapter(purchaseAdapter);

                listA.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View row, final int position, long id) {
                        View view = LayoutInflater.from(add_purchase.this)
                                .inflate(R.layout.edit_delet_purchased_item, null);

                        TextView itemNameE = (TextView) row
                                .findViewById(R.id.item_name);
                        TextView buyingPriceE = (TextView) row
                                .findViewById(R.id.p_rate);
                        TextView sellingPriceE = (TextView) row
                                .findViewById(R.id.s_rate);
                        TextView qtyE = (TextView) row.findViewById(R.id.item_qty);
                        TextView totalE = (TextView) row.findViewById(R.id.total);
                        TextView itemIdView = (TextView) row.findViewById(R.id.item_id);

                        editItemNameInput = (EditText) view.findViewById(R.id.etItem_Name);
                        editBuyingPriceInput = (EditText) view.findViewById(R.id.et_BPrice);
                        editSellingPriceInput = (EditText) view.findViewById(R.id.et_SPrice);
                        editQtyInput = (EditText) view.findViewById(R.id.et_qty);
                        editTotalView = (TextView) view.findViewById(R.id.tv_total);
                        deleteButton = (Button) view.findViewById(R.id.btDelete);
                        editButton = (Button) view.findViewById(R.id.btEdit);
                        addButton = (Button) view.findViewById(R.id.btAdd);
                        cancelEditButton = (Button) view.findViewById(R.id.btCancel);
                        addButton.setVisibility(View.GONE);

                        billNoView = (TextView) view.findViewById(R.id.tv_Bill_No);

                        salesLayout = (LinearLayout) view.findViewById(R.id.llSales);
                        salesLayout.setVisibility(View.VISIBLE);

                        salesView = (TextView) view.findViewById(R.id.txt_sales);
                        billTotalView = (TextView) view.findViewById(R.id.txtBillNo);
                        editItemNameLabel = (TextView) view.findViewById(R.id.txtItem_Name);
                        buyingPriceLabel = (TextView) view.findViewById(R.id.txtBuyingPrice);
                        editQtyLabel = (TextView) view.findViewById(R.id.txtQty);
                        editTotalLabel = (TextView) view.findViewById(R.id.txtTotal);

                        editItemDialogBuilder = new AlertDialog.Builder(add_purchase.this);

                        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                            billTotalView.setText(R.string.Bill_No_English);
                            editItemNameLabel.setText(R.string.Item_Name_english);
                            buyingPriceLabel.setText(R.string.Buying_price_english);
                            salesView.setText(R.string.Selling_price_english);
                            editQtyLabel.setText(R.string.Quantity_English);
                            editTotalLabel.setText(R.string.Total_English);
                            addButton.setText(R.string.Add_English);
                            deleteButton.setText(R.string.Delete_english);
                            editButton.setText(R.string.Edit_english);
                            cancelEditButton.setText(R.string.Cancel_english);

                            editItemDialogBuilder.setTitle(R.string.title_updating_purcahe_english);
                        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                            billTotalView.setText(R.string.Bill_No_Arabic);
                            editItemNameLabel.setText(R.string.Item_Name_arabic);
                            buyingPriceLabel.setText(R.string.Buying_Price_rabic);
                            salesView.setText(R.string.Sales_arabic);
                            editQtyLabel.setText(R.string.Qty_arabic);
                            editTotalLabel.setText(R.string.Total_arabic);
                            deleteButton.setText(R.string.Delete_Arabic);
                            editButton.setText(R.string.Edit_arabic);
                            cancelEditButton.setText(R.string.Cancel_arabic);
                            addButton.setText(R.string.Add_arabic);

                            editItemDialogBuilder.setTitle(R.string.title_updating_purcahe_arabic);
                        }

                        editItemNameInput.setText(itemNameE.getText().toString());
                        editBuyingPriceInput.setText(buyingPriceE.getText().toString());
                        editSellingPriceInput.setText(sellingPriceE.getText().toString());
                        editQtyInput.setText(qtyE.getText().toString());
                        editTotalView.setText(totalE.getText().toString());
                        billNoView.setText(itemIdView.getText().toString());

                        editItemDialog = editItemDialogBuilder.create();
                        editItemDialogBuilder.setView(view);
                        editItemDialog.setView(view);

                        // Deletes by auto id and selectedItemId, drops the row locally, and
                        // refreshes the list twice before closing. Finish visibility is not
                        // changed on this path.
                        deleteButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                actionMode = deleteAction;

                                String deleteItem = (dataAccess.deletePurchaseItemByAutoId(
                                        (billNoView.getText().toString()), selectedItemId));

                                Log.d(logTag, deleteItem);

                                purchaseRows.remove(position);

                                editItemNameInput.setText("");
                                editBuyingPriceInput.setText("");
                                editSellingPriceInput.setText("");
                                editQtyInput.setText("");
                                editTotalView.setText("");
                                billNoView.setText("");

                                refreshBillList();

                                if (purchaseRows.size() <= 0) {

                                    purchaseCursor = null;
                                    purchaseCursor = dataAccess
                                            .getPurchaseItems2(DatabaseManager.currentKey);
                                }
                                refreshBillList();
                                editItemDialog.dismiss();
                            }
                        });

                        cancelEditButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                editItemDialog.dismiss();
                            }
                        });

                        // Edit unlocks the fields and fetches the tax rate. Here only the
                        // buying-price watcher clears quantity and total.
                        editButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                actionMode = editAction;

                                addButton.setVisibility(View.VISIBLE);
                                editBuyingPriceInput.setEnabled(true);
                                editSellingPriceInput.setEnabled(true);
                                editQtyInput.setEnabled(true);

                                taxRateText = getItemTax(editItemNameInput.getText().toString());

                                editBuyingPriceInput.addTextChangedListener(new TextWatcher() {

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        editQtyInput.setText("");
                                        editTotalView.setText("");
                                    }

                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {

                                    }
                                });

                                // Recomputes the total as quantity × buying price, or flags an
                                // empty or zero quantity, exactly like the English dialog's
                                // watcher.
                                editQtyInput.addTextChangedListener(new TextWatcher() {

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                                        if (editQtyInput.getText().toString().isEmpty()) {

                                            if (prefs.getString("LANGUAGE", "").equals("ENGLISH"))
                                                editQtyInput.setError(getString(R.string.Enter_qty_english));
                                            else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                                editQtyInput.setError(getString(R.string.enter_qty_arabic));

                                            }
                                        } else if (!editQtyInput.getText().toString().equals("0")) {
                                            Double buy = Double.parseDouble(editBuyingPriceInput
                                                    .getText().toString());

                                            double q = 1 * Double.parseDouble(editQtyInput
                                                    .getText().toString());
                                            String qty = String.valueOf(q);
                                            Log.d(logTag, qty);

                                            qtyValue = qty;

                                            double total = q * buy;

                                            String amount = String.format(getString(R.string.float2), total);

                                            editTotalView.setText(amount);

                                        } else {
                                            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                                editQtyInput.setError(getString(R.string.Enter_qty_english));
                                            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                                editQtyInput.setError(getString(R.string.enter_qty_arabic));
                                            }

                                        }
                                    }

                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {

                                    }
                                });
                            }
                        });

                        addButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Same validation order, integer price comparison and VAT formula
                                // as the English Save handler, then updates the row and refreshes
                                // the list.
                                if (actionMode.equals(editAction)) {
                                    Toast.makeText(add_purchase.this, "" + actionMode,
                                            Toast.LENGTH_SHORT).show();
                                    if (editBuyingPriceInput.getText().toString().isEmpty()) {
                                        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                            editBuyingPriceInput.setError(getString(R.string.EnterBuyingPrice_E));
                                        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                            editBuyingPriceInput.setError(getString(R.string.EnterBuyingPrice_A));
                                        }
                                    } else if (!editBuyingPriceInput.getText().toString()
                                            .equals("0")) {
                                        if (editSellingPriceInput.getText().toString().isEmpty()) {
                                            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                                editSellingPriceInput.setError(getString(R.string.EnterSellingPrice_E));
                                            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                                editSellingPriceInput.setError(getString(R.string.EnterSellingPrice_A));
                                            }
                                        } else if (editSellingPriceInput.getText().toString().equals("0")) {
                                            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                                editSellingPriceInput.setError(getString(R.string.EnterSellingPrice_E));
                                            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                                editSellingPriceInput.setError(getString(R.string.EnterSellingPrice_A));
                                            }
                                        } else {
                                            int buyingValue = Integer.parseInt(editBuyingPriceInput.getText().toString());
                                            int sellingValue = Integer.parseInt(editSellingPriceInput.getText().toString());

                                            if (sellingValue >= buyingValue) {
                                                double bprice = Double.parseDouble(editBuyingPriceInput
                                                        .getText().toString());

                                                double qtyPrice = Double.parseDouble(editQtyInput
                                                        .getText().toString());

                                                double eachItemVat = bprice * qtyPrice
                                                        * Double.parseDouble(taxRateText) / 100;

                                                String updateBill = (dataAccess
                                                        .updatePurchaseItem(
                                                                (billNoView.getText()
                                                                        .toString()),
                                                                editItemNameInput
                                                                        .getText().toString(),
                                                                editBuyingPriceInput
                                                                        .getText().toString(),
                                                                editSellingPriceInput
                                                                        .getText().toString(),
                                                                editQtyInput.getText()
                                                                        .toString(), qtyValue, editTotalView
                                                                        .getText().toString(), String.valueOf(eachItemVat)));

                                                Toast.makeText(add_purchase.this, "" + updateBill, Toast.LENGTH_SHORT).show();

                                                Log.d(logTag, updateBill);

                                                refreshBillList();
                                                editItemDialog.dismiss();

                                            } else {

                                                if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                                    editSellingPriceInput.setText("0");
                                                    editSellingPriceInput.setError(getString(R.string.EnterSellingPrice_E));
                                                } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                                    editSellingPriceInput.setText("0");
                                                    editSellingPriceInput.setError(getString(R.string.EnterSellingPrice_A));
                                                }
                                            }
                                        }
                                    } else {
                                        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                            editBuyingPriceInput.setError(getString(R.string.EnterBuyingPrice_E));
                                        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                            editBuyingPriceInput.setError(getString(R.string.EnterBuyingPrice_A));
                                        }
                                    }
                                }
                            }
                        });

                        editItemDialog.show();

                    }
                });
            }
        } else {

            // Reached only when getPurchaseItems2 returns null. This reads the preference stored
            // under the key yyyy-MM-dd.
            if (prefs.getString("yyyy-MM-dd", "").equals("ENGLISH"))
                listE.setVisibility(View.INVISIBLE);
            else if (prefs.getString("yyyy-MM-dd", "").equals("ARABIC"))
                listA.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the bill-header dialog: supplier name with suggestions, bill number and a picker-only
     * date. Next validates these, rejects a bill number already stored for that supplier, creates
     * the bill with a new local invoice number, and stores that number in the DatabaseManager
     * statics used by every item operation.
     */
    public void showSupplierDialog() {

        View view = LayoutInflater.from(add_purchase.this).inflate(
                R.layout.add_supplier_and_bill_no, null);

        supplierNameInput = (AutoCompleteTextView) view.findViewById(R.id.supplier_name);
        billNoInput = (EditText) view.findViewById(R.id.bill_no);
        billDateInput = (EditText) view.findViewById(R.id.bill_date);
        supplierDialogBuilder = new AlertDialog.Builder(
                add_purchase.this);

        // TYPE_NULL keeps the soft keyboard from opening, so the date can only come from the
        // picker.
        billDateInput.setInputType(InputType.TYPE_NULL);

        Button cancelButton = (Button) view.findViewById(R.id.btCancel);
        Button nextButton = (Button) view.findViewById(R.id.btOk);

        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {

            supplierNameInput.setHint(R.string.alert_Supplier_name_english);
            billNoInput.setHint(R.string.alert_Bill_no_english);
            billDateInput.setHint(R.string.alertBill_date_english);

            supplierDialogBuilder.setTitle(R.string.alerts_elect_supplier_english);
            cancelButton.setText(R.string.alert_Cancel_english);
            nextButton.setText("Next");

        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            supplierNameInput.setHint(R.string.alert_Supplier_name_arabic);
            billNoInput.setHint(R.string.alert_Bill_no_arabic);
            billDateInput.setHint(R.string.alertBill_date_arabic);

            supplierDialogBuilder.setTitle(R.string.lerts_elect_supplier_arabic);
            cancelButton.setText(R.string.alert_Cancel_arabic);
            nextButton.setText(R.string.alert_Save_arabic);
        }

        // Focus opens the picker on the first tap. The click listener below covers later taps on a
        // field that already has focus and so gets no focus change.
        billDateInput.setOnFocusChangeListener((v, hasFocus) -> {
            onDateFocusChanged(v, hasFocus);
        });

        billDateInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(add_purchase.this, dateSetListener, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                        .show();
            }
        });

        // Loads supplier names into the autocomplete and into supplierNames, which the watcher
        // below validates against.
        supplierNames = dataAccess.getSupplierNamesList();
        adapter = new ArrayAdapter<>(add_purchase.this, R.layout.item,
                supplierNames);
        supplierNameInput.setAdapter(adapter);
        supplierNameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Flags the supplier as invalid unless the field is empty or exactly equals a
                // stored supplier name.
                supplierNameInput.setError(supplierNameInput.getText().toString().isEmpty()
                        || Arrays.asList(supplierNames).contains(supplierNameInput.getText().toString())
                        ? null : "invalid");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        supplierNameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Looks up the picked supplier's id by name. The last matching row wins, and with
                // no match selectedSupplierId keeps its previous value.
                Cursor supplier = dataAccess.findSupplierByName(supplierNameInput.getText().toString());

                if (supplier.getCount() > 0) {
                    int i = 0;
                    while (supplier.moveToNext()) {

                        String[] supplierIds = new String[supplier.getCount()];
                        supplierIds[i] = supplier.getString(supplier
                                .getColumnIndex("ID"));
                        selectedSupplierId = supplierIds[i];
                        i++;
                    }
                }
            }

        });
        // Each tap reloads the supplier list, so suppliers added since the dialog opened are
        // suggested.
        supplierNameInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                supplierNames = dataAccess.getSupplierNamesList();
                adapter = new ArrayAdapter<>(add_purchase.this,
                        R.layout.item, supplierNames);
                supplierNameInput.setAdapter(adapter);

            }
        });
        supplierDialog = supplierDialogBuilder.create();

        supplierDialogBuilder.setView(view);
        supplierDialog.setView(view);
        // Neither back nor an outside touch closes this dialog; only Next, Cancel or the
        // add-supplier button do.
        supplierDialog.setCanceledOnTouchOutside(false);
        supplierDialog.setCancelable(false);

        addSupplierButton = (Button) view.findViewById(R.id.add_supplier);
        addSupplierButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is made cancelable before it is cancelled and dismissed, and then the
                // add-supplier dialog is opened in its place.
                supplierDialog.setCancelable(true);
                supplierDialog.cancel();

                supplierDialog.dismiss();
                supplierDialog.dismiss();
                supplierDialog.cancel();

                showAddSupplierDialog();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checks in order: supplier name, bill number, date, then whether this bill number
                // already exists for this supplier. Only the first failure shows an error.
                if (supplierNameInput.getText().toString().isEmpty()) {

                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        supplierNameInput.setError(add_purchase.this.getString(R.string.Enter_Supplier_Name_english));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        supplierNameInput.setError(add_purchase.this.getString(R.string.Enter_Supplier_Name_arabic));
                    }
                } else if (billNoInput.getText().toString().isEmpty()) {

                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        billNoInput.setError(add_purchase.this.getString(R.string.Enter_Bill_Number_english));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        billNoInput.setError(add_purchase.this.getString(R.string.Enter_Bill_Number_arabic));
                    }
                } else if (billDateInput.getText().toString().isEmpty()) {

                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH") ||
                            prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        // Both languages show the same English message for a missing date.
                        billDateInput.setError("Enter Bill Date");
                    }
                } else if (dataAccess.purchaseExists(billNoInput.getText().toString(),
                        supplierNameInput.getText().toString())) {
                    billNoInput.setError("Bill number is already present.");
                } else {
                    // The bill's local invoice number keys its items (PURCHASE_ITEMS_BILL_ID).
                    String invoiceNo = dataAccess.billDao.nextReceiptNo();
                    // Creates the bill row from the typed bill number, supplier name and date, the
                    // looked-up supplier id and the new invoice number. It returns a status text
                    // that is compared with VALUE EXISTS below.
                    String insert = (dataAccess.createPurchaseBill(billNoInput.getText()
                                    .toString(),
                            supplierNameInput.getText()
                                    .toString(),
                            (billDateInput.getText()
                                    .toString()),
                            selectedSupplierId, invoiceNo));
                    // lastSyncedName is the key Finish uses to store VAT and the bill number
                    // passed to the print screen.
                    DatabaseManager.lastSyncedName = invoiceNo;
                    // These statics are set to the invoice number before the "VALUE EXISTS" test
                    // below, whichever branch runs.
                    // Items added afterwards are keyed by currentKey; the bill number typed by the
                    // user goes into lastSyncId.
                    DatabaseManager.currentKey = invoiceNo;
                    DatabaseManager.lastSyncId = (billNoInput.getText().toString());
                    DatabaseManager.lastSyncedUuid = invoiceNo;
                    Toast.makeText(add_purchase.this, insert, Toast.LENGTH_SHORT).show();

                    // The statics are already set either way, and the dialog is dismissed after
                    // both branches.
                    if (insert.equals("VALUE EXISTS")) {
                        Toast.makeText(add_purchase.this, "VALUE EXISTS" + insert, Toast.LENGTH_SHORT).show();
                    } else {
                        billDateInput.setError(null);
                        DatabaseManager.currentKey = invoiceNo;
                        DatabaseManager.lastSyncedUuid = invoiceNo;
                        DatabaseManager.lastSyncedName = invoiceNo;

                        Toast.makeText(add_purchase.this, insert, Toast.LENGTH_SHORT).show();
                        supplierDialog.dismiss();
                    }
                    supplierDialog.dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel leaves the whole purchase screen rather than only the dialog.
                finish();
            }
        });
        supplierDialog.show();
    }

    /**
     * Opens the picker only when the field gains focus. The picker starts on the calendar's
     * current value, which is today at first and the last picked date after that.
     */
    private void onDateFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            new DatePickerDialog(this, dateSetListener, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();

        }
    }

    /**
     * Back does not close the screen directly. It asks whether to cancel the bill, and Yes deletes
     * the bill before finishing.
     */
    @Override
    public void onBackPressed() {
        showCancelBillDialog();
    }

    /**
     * Registered only on itemNameInput, so it always loads details for the name just picked from
     * the suggestions.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        loadItemDetails();

    }

    /**
     * Reloads the full item name list into itemNames, which the main item watcher validates
     * against, and into a new adapter for the item field.
     */
    private void loadItemNames() {
        itemNames = dataAccess.getItemNames();
        adapter = new ArrayAdapter<>(add_purchase.this, R.layout.item,
                itemNames);
        itemNameInput.setAdapter(adapter);
    }

    /**
     * Sets the matching repeat flag and posts the first step at once. Returning false means the
     * button's click also fires on release, adding one more step.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v == addQtyButton) {
            incrementRepeating = true;
            repeatHandler.post(new RepeatClickTask());
        }

        if (v == subtractQtyButton) {
            decrementRepeating = true;
            repeatHandler.post(new RepeatClickTask());
        }
        return false;
    }

    // Repeats the quantity change while the button is held down.
    class RepeatClickTask implements Runnable {

        @Override
        public void run() {
            // Increment is checked first, so if both flags were set only increment would repeat.
            // Each step posts a new task after repeatDelayMs while its flag stays set.
            if (incrementRepeating) {
                increaseQty();
                repeatHandler.postDelayed(new RepeatClickTask(), repeatDelayMs);
            } else if (decrementRepeating) {
                decreaseQty();
                repeatHandler.postDelayed(new RepeatClickTask(), repeatDelayMs);
            }
        }
    }

    /**
     * Handler() binds to the looper of the thread that creates the activity, the main thread, so
     * the repeat steps may update views.
     */
    private Handler repeatHandler = new Handler();
    private boolean incrementRepeating = false;
    private boolean decrementRepeating = false;

    /**
     * 50 ms between steps gives about 20 quantity changes per second while a button is held.
     */
    int repeatDelayMs = 50;

    /**
     * The toolbar home button behaves like back and opens the cancel-bill dialog. Every menu item
     * is reported as handled by returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Lifting the finger or cancelling the touch clears the matching repeat flag, so the next
     * scheduled step does nothing and posts no more. Returning false lets the button's normal
     * press, click and long-click handling continue.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == addQtyButton) {
            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (incrementRepeating) {
                    incrementRepeating = false;// stop incrementing
                }
            }
        }
        if (v == subtractQtyButton) {
            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (decrementRepeating) {
                    decrementRepeating = false;// stop decrementing
                }
            }
        }
        return false;
    }

    /**
     * Input fields of the add-supplier dialog, reassigned each time it is built.
     */
    EditText addressInput, vatNoInput, contactInput, remarksInput, oldBalanceInput;

    /**
     * Builds the add-supplier form. The positive button inserts the supplier and reopens the
     * bill-header dialog, while the negative button closes the whole activity.
     */
    public void showAddSupplierDialog() {

        View view = LayoutInflater.from(add_purchase.this).inflate(R.layout.add_supplier_dialog, null);

        // Points supplierNameInput at this dialog's field, so later reads use it until
        // showSupplierDialog reassigns it.
        supplierNameInput = (AutoCompleteTextView) view.findViewById(R.id.supplier_name);
        addressInput = (EditText) view.findViewById(R.id.address_input_field);
        vatNoInput = (EditText) view.findViewById(R.id.vat_no_input_field);
        contactInput = (EditText) view.findViewById(R.id.contact_input_field);
        remarksInput = (EditText) view.findViewById(R.id.remarks_input_field);
        oldBalanceInput = (EditText) view.findViewById(R.id.old_balance_input_field);

        supplierNames = dataAccess.getSupplierNamesList();
        adapter = new ArrayAdapter<>(add_purchase.this, R.layout.item,
                supplierNames);
        supplierNameInput.setAdapter(adapter);

        addSupplierDialogBuilder = new AlertDialog.Builder(add_purchase.this);

        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {

            supplierNameInput.setHint(R.string.alert_Supplier_Name_english);
            vatNoInput.setHint(R.string.alert_Vat_english);
            oldBalanceInput.setHint(R.string.alert_Old_Balance_english);
            addressInput.setHint(R.string.alert_Supplier_Address_english);
            contactInput.setHint(R.string.alert_Contacts_english);
            remarksInput.setHint(R.string.alert_Remarks_english);

            addSupplierDialogBuilder.setTitle(R.string.alert_Select_Supplier_english);
            // Buttons get null listeners here so the dialog creates them. The handlers attached in
            // onShow replace AlertDialog's default dismiss-on-click.
            addSupplierDialogBuilder.setPositiveButton(R.string.alert_Next_english, null);
            addSupplierDialogBuilder.setNegativeButton(R.string.alert_Cancel_english, null);

        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {

            supplierNameInput.setHint(R.string.alert_Supplier_Name_arabic);
            vatNoInput.setHint(R.string.alert_Vat_arabic);
            oldBalanceInput.setHint(R.string.alert_Old_Balance_arabic);
            addressInput.setHint(R.string.alert_Supplier_Address_arabic);
            contactInput.setHint(R.string.alert_Contacts_arabic);
            remarksInput.setHint(R.string.alert_Remarks_arabic);

            addSupplierDialogBuilder.setTitle(R.string.alert_Select_Supplier_arabic);
            addSupplierDialogBuilder.setPositiveButton(R.string.alert_Next_arabic, null);
            addSupplierDialogBuilder.setNegativeButton(R.string.alert_Cancel_arabic, null);

        }

        addSupplierDialogBuilder.setView(view);
        // Created once the builder holds the title, buttons and view, and shown below, so the
        // button listeners bound on show are the ones clicked.
        addSupplierDialog = addSupplierDialogBuilder.create();
        addSupplierDialog.setView(view);

        addSupplierDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {

                // Inserts the supplier with all six fields as entered. If the returned status is
                // not VALUE EXISTS, it opens a new bill-header dialog, which reloads supplier
                // names and so includes the new one.
                addSupplierDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                String insert = dataAccess.insertSupplier(supplierNameInput
                                                .getText().toString(),
                                        addressInput.getText().toString(),
                                        contactInput.getText().toString(),
                                        vatNoInput.getText().toString(),
                                        remarksInput.getText().toString(),
                                        oldBalanceInput.getText().toString());
                                Toast.makeText(add_purchase.this, insert, Toast.LENGTH_SHORT).show();
                                if (insert.equals("VALUE EXISTS")) {
                                    Toast.makeText(add_purchase.this, "VALUE EXISTS", Toast.LENGTH_SHORT).show();
                                } else {
                                    showSupplierDialog();
                                }
                            }
                        });

                // Cancel here finishes the activity, not just this dialog.
                addSupplierDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
            }
        });
        // Showing the dialog triggers onShow, which binds the button handlers above.
        addSupplierDialog.show();
    }
}
