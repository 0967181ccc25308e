/*
 * Lets the user look up a purchase bill by its number, choose how much of each of its items to
 * return, and save a purchase return with its item rows and a receipt entry. Each change to the
 * bill-number field runs a lookup that fills the header views and rebuilds billRows, a list of
 * string maps shown through a SimpleAdapter. Tapping a row opens a dialog; its OK copies every row
 * into updatedRows with the chosen return quantity and amount, and refreshReturnRows moves them
 * back into billRows, sums the amounts and rebinds the list. Save writes the return header first,
 * because its returned id links the item rows and the receipt, then clears the screen and loads
 * the next return number. supplierId, supplierName and both row lists are activity state written
 * by the lookup and dialog and read by save.
 */
package com.dorvavia.android.transz;

import app.util.EncryptedPreferencesKt;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import app.db.DatabaseManager;
import java.util.ArrayList;
import java.util.HashMap;
import me.drakeet.support.toast.ToastCompat;

/**
 * The Range suppression covers every getColumnIndex call in the class; getColumnIndex returns -1
 * for a column the cursor lacks, and a getString with that index throws, which inside the bill
 * lookup ends in its catch block.
 */
@SuppressLint("Range")
public class PurchaseReturn extends AppCompatActivity {

    /**
     * Read for LANGUAGE, which picks English or Arabic captions, and for SR_PREFIX and
     * RECEIPT_PREFIX; any LANGUAGE value other than the two leaves the layout's own texts and
     * skips the language-specific messages.
     */
    public SharedPreferences prefs;
    /**
     * Taken once in onCreate; no code in this class writes a value through it.
     */
    public SharedPreferences.Editor prefsEditor;

    /**
     * Opened in onCreate and used by the bill lookup, the save handler and loadSrNumber, so every
     * one of them relies on onCreate having run first.
     */
    private DatabaseManager db;

    // Labels / fields
    EditText billNoField;
    TextView salesReturnTitle;
    TextView customerLabel;
    TextView srNumberLabel;
    TextView addressLabel;
    TextView balanceText;
    TextView paymentModeText;
    TextView netTotalText;
    TextView paidText;
    TextView dueText;

    // Bill date field and column headers
    TextView billDateLabel;
    TextView returnAmtLabel;
    TextView returnAmtCaption;
    TextView returnQtyCaption;
    TextView totalLabel;
    TextView taxLabel;
    TextView priceLabel;
    TextView qtyLabel;
    TextView productLabel;

    // Values
    TextView billIdView;

    TextView srNoView;
    TextView customerView;
    TextView addressView;
    TextView paymentModeView;

    // Totals
    TextView netTotalView;
    TextView paidView;
    TextView balanceView;
    /**
     * Written only by refreshReturnRows with the summed return amount; save refuses to write while
     * it is empty, so at least one dialog OK is needed for the current bill, after which even a
     * sum of 0 shows "0" and passes.
     */
    TextView totalReturnAmtView;
    TextView dueView;

    Button saveButton;


    // Return dialog
    Button dialogOkButton;
    Button dialogCancelButton;
    EditText dialogReturnQtyField;
    TextView dialogPriceLabel;
    TextView dialogTotalQtyLabel;
    TextView dialogReturnQtyLabel;
    TextView dialogReturnAmtLabel;
    TextView dialogBillItemIdView;
    TextView dialogReturnAmtView;
    TextView dialogPriceView;
    TextView dialogQtyView;

    // Main list
    ListView returnListView;

    ListAdapter salesReturnAdapter;

    /**
     * Parallel arrays with one slot per item row of the latest lookup, filled at the same idx in
     * the item loop and reallocated on every lookup that reaches the item step.
     */
    String[] itemIds;
    String[] quantities;
    String[] purchaseRates;
    String[] taxes;
    String[] itemTotals;
    String[] autoItemIds;
    String[] extraValues;
    /**
     * Holds PRETURN_QTY for each item, the quantity already returned; when the column is null the
     * whole bill quantity counts as still returnable.
     */
    String[] returnQuantities;

    /**
     * Each map carries the nine keys of the adapter's from-array; qty holds the remaining
     * returnable quantity, and rqty and ramt start empty until a dialog OK sets them for that row.
     */
    ArrayList<HashMap<String, String>> billRows;     // shown in list
    /**
     * Filled by the dialog OK with a copy of every row and emptied again by refreshReturnRows
     * after the copies move back into billRows, so it is empty between OK presses.
     */
    ArrayList<HashMap<String, String>> updatedRows;  // temp for dialog OK

    /**
     * Set by the bill lookup: supplierId comes from the bill row and keys the supplier query, and
     * save sends supplierId and supplierName to the database, so both reflect whichever bill the
     * lookup read last.
     */
    String supplierName = null;
    String supplierAddress = null;
    String supplierId = null;



    /**
     * Order matters here: prefs must exist before initViews reads LANGUAGE, and db must be open
     * before loadSrNumber; the row lists are created after initViews, which works because its
     * listeners only touch them when they fire later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_return);


        db = new DatabaseManager(this);
        db.open();

        prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);
        prefsEditor = prefs.edit();
        prefsEditor.apply();

        initViews();


        // The list view is looked up after initViews; the listeners set there only use it once the
        // user types or saves.
        returnListView = (ListView) findViewById(R.id.list_return);

        billRows = new ArrayList<HashMap<String, String>>();
        updatedRows = new ArrayList<HashMap<String, String>>();

        // Shows the first return number as soon as the database is open.
        loadSrNumber();



    }

    /**
     * Binds the screen's views, sets captions for the chosen language and installs the two
     * listeners that drive the screen: the save button and the bill-number watcher, which in turn
     * installs the row-click dialog.
     */
    private void initViews() {
        // ---- View binding ----
       billNoField = (EditText) findViewById(R.id.tv_billno);
        // This view gets a hint here and the bill date from the lookup; save clears it along with
        // the other header values.
        billDateLabel = (TextView) findViewById(R.id.tv_billdate);
        salesReturnTitle = (TextView) findViewById(R.id.txt_salesreturn);
        srNumberLabel = (TextView) findViewById(R.id.txt_srno);
        customerLabel = (TextView) findViewById(R.id.txt_cust);
        netTotalText = (TextView) findViewById(R.id.txt_nettotal);
        balanceText = (TextView) findViewById(R.id.txt_balance);
        dueText = (TextView) findViewById(R.id.txt_dueamt);
        paidText = (TextView) findViewById(R.id.txt_paid);
        addressLabel = (TextView) findViewById(R.id.txt_address);
        paymentModeText = (TextView) findViewById(R.id.txt_paymentmode);


        billIdView = (TextView) findViewById(R.id.tv_billid);
        srNoView = (TextView) findViewById(R.id.tv_srno);
        customerView = (TextView) findViewById(R.id.tv_customer);
        addressView = (TextView) findViewById(R.id.tv_address);
        paymentModeView = (TextView) findViewById(R.id.tv_paymentmode);
        netTotalView = (TextView) findViewById(R.id.tv_nettotal);
        paidView = (TextView) findViewById(R.id.tv_paid);
        balanceView = (TextView) findViewById(R.id.tv_balance);
        totalReturnAmtView = (TextView) findViewById(R.id.tv_totreturnamt);
        dueView = (TextView) findViewById(R.id.tv_dueamt);
        saveButton = (Button) findViewById(R.id.bt_save);
        returnAmtLabel = (TextView) findViewById(R.id.txt_salesreturnamt);
        returnAmtCaption = (TextView) findViewById(R.id.tv_ramt);

        returnQtyCaption = (TextView) findViewById(R.id.tv_rqty);
        totalLabel = (TextView) findViewById(R.id.tv_total);
        priceLabel = (TextView) findViewById(R.id.tv_price);
        taxLabel = (TextView) findViewById(R.id.tv_tax);
        qtyLabel = (TextView) findViewById(R.id.tv_qty);
        productLabel = (TextView) findViewById(R.id.tv_product);

        // Labels based on language
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {

            billNoField.setHint("BillNo");
            billDateLabel.setHint("BillDate");
            productLabel.setText("Item");
            returnAmtLabel.setText("Return Amt:");

            qtyLabel.setText("Qty");
            totalLabel.setText("Total");
            taxLabel.setText("Tax");

            returnQtyCaption.setText("RQty");
            saveButton.setText("Save");

            returnAmtCaption.setText("Ramt");

            salesReturnTitle.setText(R.string.PurchaseReturns_E);
            srNumberLabel.setText(R.string.sr_number_E);
            customerLabel.setText(R.string.supplier_name_E);
            addressLabel.setText(R.string.address_E);
            balanceText.setText(R.string.balance_E);
            paymentModeText.setText(R.string.payment_modeE);
            netTotalText.setText(R.string.nettotal_E);
            paidText.setText(R.string.paid_E);

            dueText.setText("Due:");
            priceLabel.setText("Price");


        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {

            billNoField.setHint(R.string.bill_No_A);
            returnQtyCaption.setText("عودة الكمية");
            saveButton.setText(R.string.save_A);
            totalLabel.setText(R.string.total_A);
            qtyLabel.setText(R.string.qty_A);
            priceLabel.setText(R.string.price_A);
            returnAmtLabel.setText("عودة المبلغ");
            returnAmtCaption.setText("عودة المبلغ");

            taxLabel.setText(R.string.tax_A);
            billDateLabel.setHint(R.string.bill_date_A);
            salesReturnTitle.setText(R.string.sales_returns_A);

            srNumberLabel.setText(R.string.sr_number_A);

            balanceText.setText(R.string.balance_A);
            productLabel.setText(R.string.item_A);

            customerLabel.setText(R.string.customer_name_A);
            paymentModeText.setText(R.string.payment_mode_A);
            addressLabel.setText(R.string.address_A);
            netTotalText.setText(R.string.nettotal_A);
            paidText.setText(R.string.paidA);

            dueText.setText(R.string.dueamt_arabic);

        }

        // ---- Button click handlers ----
        saveButton.setOnClickListener(new View.OnClickListener() {
            // The checks run in order, empty bill number first and empty total return amount
            // second, and only when both pass does anything get written.
            @Override
            public void onClick(View view) {

                if (billNoField.getText().toString().isEmpty()) {

                    // The prompt is written into the field as text, so it fires the bill-number
                    // watcher and a lookup runs with that text; with any other LANGUAGE value
                    // nothing is shown.
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        billNoField.setText("plz enter billno");
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        billNoField.setText("يرجى إدخال مشروع قانون لا");
                    }

                } else if (totalReturnAmtView.getText().toString().isEmpty()) {

                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        ToastCompat.makeText(
                                PurchaseReturn.this,
                                "plz enter return amt",
                                Toast.LENGTH_SHORT
                        ).show();
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        ToastCompat.makeText(
                                PurchaseReturn.this,
                                "الرجاء إدخال مبلغ الإرجاع",
                                Toast.LENGTH_SHORT
                        ).show();
                    }

                } else {

                    // srNo is the on-screen return number from loadSrNumber, prefix included.
                    String srNo = srNoView.getText().toString();
                    String billId = billIdView.getText().toString();

                    String totalReturn = totalReturnAmtView.getText().toString();
                    String totalPaid = totalReturnAmtView.getText().toString();

                    // ------------------------
                    // 1) Save return header
                    // ------------------------
                    String returnId = db.insertPurchaseReturn(
                            srNo,
                            billId,
                            supplierId,
                            totalReturn,
                            "0",
                            "0",
                            "",
                            totalPaid
                    );

                    // ------------------------
                    // 2) Save return items
                    // ------------------------
                    for (HashMap<String, String> row : billRows) {

                        String productName = row.get("product");
                        String qty = row.get("qty");
                        String price = row.get("price");
                        String tax = row.get("tax");
                        String total = row.get("total");

                        // rqty and ramt are the values set through the dialog; itemid is the
                        // bill's PURCHASE_ITEM_ID.
                        String autoItemId = row.get("billid");   // holds PURCHASE_AUTO_ITEM_ID
                        String currentReturnQty = row.get("rqty");
                        // Rows whose return quantity was never confirmed are skipped, so only
                        // items edited through the dialog OK become return item rows; a row keeps
                        // its value even after another row is edited later.
                        if (currentReturnQty.isEmpty()) continue;
                        String currentReturnAmt = row.get("ramt");
                        String realItemId = row.get("itemid");

                        // Each item row links to the header through returnId and to the bill
                        // through billId; qty here is the remaining quantity shown in the list,
                        // not the bill's original quantity.
                        db.insertPurchaseReturnItem(
                                billId,
                                returnId,
                                productName,
                                qty,
                                price,
                                tax,
                                total,
                                realItemId,
                                currentReturnAmt,
                                currentReturnQty
                        );
                    }

                    // ------------------------
                    // 3) Record receipt entry for the return
                    // ------------------------
                    String recnum = db.nextReceiptNumber();
                    // The receipt number is the prefix followed by the next number: a prefix "RC"
                    // with next number "42" gives "RC42", while recnum itself is also passed
                    // unprefixed.
                    String receiptprefix = prefs.getString("RECEIPT_PREFIX", "");
                    String recptNo = receiptprefix + recnum;

                    // The payment number comes from its own counter, separate from the receipt
                    // number.
                    String paymentNo = db.getNextPaymentNo();

                    // The receipt reuses the header's values and the returnId it produced, so it
                    // must run after insertPurchaseReturn.
                    db.recordPaymentReceipt(
                            recnum,
                            supplierName,
                            returnId,
                            recptNo,
                            paymentNo,
                            srNo,
                            billId,
                            supplierId,
                            totalReturn,
                            "0",
                            "0",
                            "",
                            totalPaid
                    );

                    // ------------------------
                    // 4) Reset UI for next bill
                    // ------------------------
                    billNoField.setText("");
                    // Clearing billNoField just before this fires its watcher with empty text,
                    // which only sets the empty-field error and runs no lookup.
                    totalReturnAmtView.setText("");
                    billIdView.setText("");
                    addressView.setText("");
                    paidView.setText("");
                    paymentModeView.setText("");
                    netTotalView.setText("");
                    balanceView.setText("");
                    billDateLabel.setText("");
                    customerView.setText("");
                    dueView.setText("");
                    srNoView.setText("");

                    // Clear list from screen
                    returnListView.setAdapter(null);


                    // Clear underlying data
                    if (billRows.size() > 0) {
                        // Emptying billRows along with detaching the adapter means a second press
                        // of Save finds no rows and an empty total, so the same return is not
                        // written twice.
                        billRows.clear();
                    }

                    // Get next SR number again
                    loadSrNumber();


                }
            }
        });



        // The work happens in onTextChanged, so every character typed or deleted reruns the
        // lookup; typing "123" queries "1", then "12", then "123", and each pass that reaches the
        // item step rebuilds billRows, dropping return quantities already entered.
        billNoField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty field gets an error and no query runs.
                if (billNoField.getText().toString().isEmpty()) {

                    billNoField.setError("plz enter bill no");

                } else {

                    // Any exception from a query or cursor read ends the pass in the catch below;
                    // views already filled earlier in the same pass keep their new values.
                    try {
                        // -----------------------------
                        // 1) Load purchase main record
                        // -----------------------------
                        Cursor billCursor = db.getPurchaseByInvoiceNum(
                                billNoField.getText().toString()
                        );

                        String billDate = null;
                        String billId = null;
                        String paymentType = null;
                        String netTotal = null;
                        String totalPaidAmt = null;
                        String balance = null;
                        String dueAmt = null;

                        // Only the first row is read; moveToNext moves onto it, and when there is
                        // no row the reads that follow throw and control goes to the catch.
                        if (billCursor != null) {
                            billCursor.moveToNext();
                            billDate     = billCursor.getString(billCursor.getColumnIndex("PURCHASE_BILL_DATE"));
                            billId       = billCursor.getString(billCursor.getColumnIndex("PURCHASE_DETAILS_BILL_ID"));
                            paymentType  = billCursor.getString(billCursor.getColumnIndex("PURCHASE_PAYMENT_TYPE"));
                            netTotal     = billCursor.getString(billCursor.getColumnIndex("PURCHASE_TOTAL"));
                            totalPaidAmt = billCursor.getString(billCursor.getColumnIndex("PURCHASE_PAID_AMOUNT"));
                            balance      = billCursor.getString(billCursor.getColumnIndex("PURCHASE_BALANCE_AMOUNT"));
                            dueAmt       = billCursor.getString(billCursor.getColumnIndex("PURCHASE_DUE_AMOUNT"));
                            // supplierId is a field rather than a local, so the save handler later
                            // sends it with the header and the receipt.
                            supplierId   = billCursor.getString(billCursor.getColumnIndex("PURCHASE_SUPPLIER_ID"));
                        }

                        // With a null cursor the locals stay null, and setText(null) shows these
                        // views as empty.
                        netTotalView.setText(netTotal);
                        paidView.setText(totalPaidAmt);
                        balanceView.setText(balance);
                        dueView.setText(dueAmt);
                        paymentModeView.setText(paymentType);
                        billDateLabel.setText(billDate);
                        billIdView.setText(billId);

                        // -----------------------------
                        // 2) Load supplier master
                        // -----------------------------
                        Cursor supplierCursor = db.getSupplierById(supplierId);

                        // Only the first supplier row is read; its name and address fill the
                        // customer and address views, and the name is kept for the receipt.
                        if (supplierCursor != null) {
                            supplierCursor.moveToNext();
                            supplierName    = supplierCursor.getString(supplierCursor.getColumnIndex("SUPPLIER_NAME"));
                            supplierAddress = supplierCursor.getString(supplierCursor.getColumnIndex("SUPPLIER_ADDRESS"));
                        }

                        customerView.setText(supplierName);
                        addressView.setText(supplierAddress);

                        // -----------------------------
                        // 3) Verify bill details exist
                        // -----------------------------
                        Cursor billNoCheck = db.getPurchaseDetailsByInvoice(
                                billNoField.getText().toString()
                        );

                        // A null details cursor stops the pass after the header and supplier views
                        // are filled, leaving billRows and the list as the previous pass left
                        // them.
                        if (billNoCheck == null) {
                            Toast.makeText(PurchaseReturn.this, "bill not exists", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // -----------------------------
                        // 4) Build return items table from the bill's items
                        // -----------------------------
                        Cursor itemDetailsCursor = db.getPurchaseItemsByBillId(
                                billNoField.getText().toString()
                        );

                        // Old rows are dropped before the new bill's rows are added, so rows from
                        // two bills never mix in the list.
                        if (billRows.size() > 0) {
                            billRows.clear();
                        }

                        // With a null item cursor no new adapter or click listener is set, so the
                        // list keeps its previous adapter.
                        if (itemDetailsCursor != null) {

                            // Every array is sized to the cursor's row count, so idx, which rises
                            // once per row, stays in range.
                            itemIds          = new String[itemDetailsCursor.getCount()];
                            quantities       = new String[itemDetailsCursor.getCount()];
                            purchaseRates    = new String[itemDetailsCursor.getCount()];
                            taxes            = new String[itemDetailsCursor.getCount()];
                            itemTotals       = new String[itemDetailsCursor.getCount()];
                            autoItemIds      = new String[itemDetailsCursor.getCount()];
                            extraValues      = new String[itemDetailsCursor.getCount()];
                            returnQuantities = new String[itemDetailsCursor.getCount()];

                            int idx = 0;

                            // A fresh cursor sits before its first row, so this loop visits each
                            // row exactly once.
                            while (itemDetailsCursor.moveToNext()) {

                                autoItemIds[idx] = itemDetailsCursor.getString(
                                        itemDetailsCursor.getColumnIndex("PURCHASE_AUTO_ITEM_ID"));

                                itemIds[idx] = itemDetailsCursor.getString(
                                        itemDetailsCursor.getColumnIndex("PURCHASE_ITEM_ID"));

                                quantities[idx] = itemDetailsCursor.getString(
                                        itemDetailsCursor.getColumnIndex("PURCHASE_ITEM_QTY"));

                                purchaseRates[idx] = itemDetailsCursor.getString(
                                        itemDetailsCursor.getColumnIndex("PURCHASE_ITEM_PURCHASE_RATE"));

                                taxes[idx] = itemDetailsCursor.getString(
                                        itemDetailsCursor.getColumnIndex("PURCHASE_ITEM_VAT"));

                                itemTotals[idx] = itemDetailsCursor.getString(
                                        itemDetailsCursor.getColumnIndex("PURCHASE_ITEM_TOTAL"));

                                returnQuantities[idx] = itemDetailsCursor.getString(
                                        itemDetailsCursor.getColumnIndex("PRETURN_QTY"));

                                System.out.println(returnQuantities[idx]);

                                // Calculate remaining qty
                                String remainingQty = null;

                                // Remaining quantity is bill quantity minus returned quantity:
                                // "10" with "3" returned gives "7", a null returned value leaves
                                // "10", and a value that parseInt rejects, such as "2.5", gives a
                                // null qty that the list shows as empty.
                                if (returnQuantities[idx] == null) {
                                    remainingQty = quantities[idx];
                                } else {
                                    try {
                                        remainingQty = String.valueOf(
                                                Integer.parseInt(quantities[idx]) -
                                                        Integer.parseInt(returnQuantities[idx])
                                        );
                                    } catch (NumberFormatException e) {
                                        remainingQty = null;
                                    }
                                }

                                // Get item name
                                String itemName = null;
                                // The item name comes from the item table by PURCHASE_ITEM_ID; a
                                // null cursor leaves the name null.
                                Cursor itemCursor = db.getItemById(itemIds[idx]);

                                if (itemCursor != null) {
                                    itemCursor.moveToNext();
                                    itemName = itemCursor.getString(itemCursor.getColumnIndex("NAME"));
                                }

                                // Build row for return table
                                HashMap<String, String> rowMap = new HashMap<String, String>();
                                rowMap.put("product", itemName);
                                rowMap.put("qty", remainingQty);
                                rowMap.put("price", purchaseRates[idx]);
                                rowMap.put("tax", taxes[idx]);
                                rowMap.put("total", itemTotals[idx]);
                                // billid is shown in the row's billitem_id view; the click handler
                                // reads it back there, and the OK handler uses it to find this row
                                // again.
                                rowMap.put("billid", autoItemIds[idx]);
                                rowMap.put("rqty", "");
                                rowMap.put("ramt", "");
                                rowMap.put("itemid", itemIds[idx]);

                                billRows.add(rowMap);
                                idx++;
                            }

                            // SimpleAdapter binds each key in the from-array to the view id at the
                            // same position, so both arrays must keep the same length and order;
                            // refreshReturnRows builds the same pairing again.
                            salesReturnAdapter = new SimpleAdapter(
                                    PurchaseReturn.this,
                                    billRows,
                                    R.layout.sales_return,
                                    new String[]{
                                            "product",
                                            "qty",
                                            "price",
                                            "tax",
                                            "total",
                                            "billid",
                                            "rqty",
                                            "ramt",
                                            "itemid"
                                    },
                                    new int[]{
                                            R.id.tv_product,
                                            R.id.tv_qty,
                                            R.id.tv_price,
                                            R.id.tv_tax,
                                            R.id.tv_total,
                                            R.id.billitem_id,
                                            R.id.tv_rqty,
                                            R.id.tv_ramt,
                                            R.id.tv_itemid
                                    }
                            );

                            returnListView.setAdapter(salesReturnAdapter);

                            // When user clicks a row -> open return qty dialog
                            returnListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                // The tapped row's own views supply price, remaining quantity and
                                // billid for the dialog; the dialog's views go into activity
                                // fields that each new tap overwrites.
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    TextView billItemIdLabel = (TextView) view.findViewById(R.id.billitem_id);
                                    TextView priceValue      = (TextView) view.findViewById(R.id.tv_price);
                                    TextView qtyValue        = (TextView) view.findViewById(R.id.tv_qty);

                                    // Inflate dialog layout
                                    LayoutInflater inflater = LayoutInflater.from(PurchaseReturn.this);

                                    View popView;

                                    // Inflated with no parent, so the dialog window hosts it
                                    // directly.
                                    popView = inflater.inflate(
                                            R.layout.returnqty_update,
                                            null
                                    );

                                    dialogOkButton         = (Button) popView.findViewById(R.id.bt_ok);
                                    dialogReturnAmtLabel   = (TextView) popView.findViewById(R.id.txt_returnamt);
                                    dialogCancelButton     = (Button) popView.findViewById(R.id.bt_cancel);
                                    dialogReturnQtyField   = (EditText) popView.findViewById(R.id.r_qty);
                                    dialogBillItemIdView   = (TextView) popView.findViewById(R.id.billitemid);
                                    dialogReturnAmtView    = (TextView) popView.findViewById(R.id.r_amt);
                                    dialogPriceView        = (TextView) popView.findViewById(R.id.price);
                                    dialogQtyView          = (TextView) popView.findViewById(R.id.qty);
                                    dialogReturnQtyLabel   = (TextView) popView.findViewById(R.id.txt_returnqty);
                                    dialogTotalQtyLabel    = (TextView) popView.findViewById(R.id.txt_totalqty);
                                    dialogPriceLabel       = (TextView) popView.findViewById(R.id.txt_price);

                                    // Labels based on language
                                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                                        dialogOkButton.setText("OK");
                                        dialogReturnAmtLabel.setText("Return Amt:");
                                        dialogCancelButton.setText(R.string.cancel_E);
                                        dialogReturnQtyLabel.setText("Return Qty:");
                                        dialogTotalQtyLabel.setText("Total Qty:");
                                        dialogPriceLabel.setText("Price:");
                                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                                        dialogOkButton.setText(R.string.ok_A);
                                        dialogPriceLabel.setText(R.string.price_A);
                                        dialogTotalQtyLabel.setText(R.string.total_qty_A);
                                        dialogReturnQtyLabel.setText(R.string.return_qty_A);
                                        dialogCancelButton.setText(R.string.cancel_A);
                                        dialogReturnAmtLabel.setText(R.string.return_A);
                                    }

                                    // Fill price & qty from selected row
                                    dialogPriceView.setText(priceValue.getText().toString());
                                    // The remaining quantity shown here is the upper limit that
                                    // both the watcher and the OK button check against.
                                    dialogQtyView.setText(qtyValue.getText().toString());
                                    dialogBillItemIdView.setText(billItemIdLabel.getText().toString());

                                    // Build dialog
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(PurchaseReturn.this);
                                    final AlertDialog dlg = builder.create();

                                    // Neither a touch outside nor the back key closes the dialog,
                                    // so only Cancel or a valid OK dismisses it.
                                    dlg.setCanceledOnTouchOutside(false);
                                    dlg.setCancelable(false);
                                    // ADJUST_RESIZE shrinks the window to make room for the
                                    // keyboard, and STATE_HIDDEN keeps the keyboard closed when
                                    // the dialog first opens.
                                    dlg.getWindow().setSoftInputMode(
                                            android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                                                    | android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                    );

                                    builder.setView(popView);
                                    // The view is attached directly to the dialog that was already
                                    // created, before it is shown.
                                    dlg.setView(popView);

                                    // Auto-calc return amount when typing return qty
                                    dialogReturnQtyField.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                                        // Empty or "0" sets an error, and a quantity above the
                                        // remaining one sets a different error; in both cases the
                                        // amount view keeps the last valid amount, so with 5
                                        // remaining, typing 7 leaves the earlier amount shown.
                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                                            if (dialogReturnQtyField.getText().toString().isEmpty()
                                                    || dialogReturnQtyField.getText().toString().equals("0")) {

                                                dialogReturnQtyField.setError("plz enter return qty");

                                            } else if (Integer.parseInt(dialogReturnQtyField.getText().toString())
                                                    > Integer.parseInt(dialogQtyView.getText().toString())) {

                                                dialogReturnQtyField.setError("return qty greater than total qty");

                                            } else {
                                                // Return amount is return qty times price, in whole
                                                // numbers. A return of 3 at price 25.0 shows 75.
                                                int calculatedAmount =
                                                        Integer.parseInt(dialogReturnQtyField.getText().toString()) *
                                                                (int) Double.parseDouble(dialogPriceView.getText().toString());

                                                // The price is cut to a whole number before
                                                // multiplying, so a price of 12.75 with a return of
                                                // 2 gives 24.
                                                dialogReturnAmtView.setText(String.valueOf(calculatedAmount));
                                            }
                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {}
                                    });

                                    // OK button in dialog
                                    dialogOkButton.setOnClickListener(new View.OnClickListener() {
                                        // OK repeats the watcher's checks because the watcher runs
                                        // only on edits, then takes the amount the watcher last
                                        // computed.
                                        @Override
                                        public void onClick(View view) {

                                            if (dialogReturnQtyField.getText().toString().isEmpty()
                                                    || dialogReturnQtyField.getText().toString().equals("0")) {

                                                dialogReturnQtyField.setError("plz enter return qty");

                                            } else if (Integer.parseInt(dialogReturnQtyField.getText().toString())
                                                    > Integer.parseInt(dialogQtyView.getText().toString())) {

                                                dialogReturnQtyField.setError("return qty greater than total qty");

                                            } else {

                                                String newReturnQty   = dialogReturnQtyField.getText().toString();
                                                String newReturnAmt   = dialogReturnAmtView.getText().toString();
                                                // This is the billid copied from the tapped row,
                                                // used to pick which rows get the new values.
                                                String selectedItemId = dialogBillItemIdView.getText().toString();

                                                // Rebuild updatedRows with new rqty/ramt for selected item
                                                for (HashMap<String, String> oldRow : billRows) {

                                                    Log.d("hhh", oldRow.get("billid"));

                                                    HashMap<String, String> tempRow = new HashMap<String, String>();

                                                    // Every row whose billid matches receives the
                                                    // dialog's quantity and amount, replacing any
                                                    // earlier value; all other rows keep their own rqty
                                                    // and ramt, so earlier edits to other rows survive.
                                                    if (oldRow.get("billid").equals(selectedItemId)) {

                                                        tempRow.put("product", oldRow.get("product"));
                                                        tempRow.put("qty",     oldRow.get("qty"));
                                                        tempRow.put("price",   oldRow.get("price"));
                                                        tempRow.put("tax",     oldRow.get("tax"));
                                                        tempRow.put("total",   oldRow.get("total"));
                                                        tempRow.put("billid",  oldRow.get("billid"));
                                                        tempRow.put("rqty",    dialogReturnQtyField.getText().toString());
                                                        tempRow.put("ramt",    dialogReturnAmtView.getText().toString());
                                                        tempRow.put("itemid",  oldRow.get("itemid"));

                                                    } else {

                                                        tempRow.put("product", oldRow.get("product"));
                                                        tempRow.put("qty",     oldRow.get("qty"));
                                                        tempRow.put("price",   oldRow.get("price"));
                                                        tempRow.put("tax",     oldRow.get("tax"));
                                                        tempRow.put("total",   oldRow.get("total"));
                                                        tempRow.put("billid",  oldRow.get("billid"));
                                                        tempRow.put("rqty",    oldRow.get("rqty"));
                                                        tempRow.put("ramt",    oldRow.get("ramt"));
                                                        tempRow.put("itemid",  oldRow.get("itemid"));
                                                    }

                                                    // Copies are added in billRows order, so the rebuilt
                                                    // list keeps the same row order.
                                                    updatedRows.add(tempRow);
                                                }

                                                // Refresh list and totals
                                                refreshReturnRows();

                                                // The dialog closes only after billRows and the
                                                // total have been rebuilt.
                                                dlg.dismiss();
                                            }
                                        }
                                    });

                                    // Cancel button in dialog
                                    dialogCancelButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Cancel leaves billRows and the total exactly as they
                                            // were.
                                            dlg.dismiss();
                                        }
                                    });

                                    dlg.show();
                                }
                            });
                        }

                    } catch (Exception e) {

                        // Any exception from the lookup above ends here and marks the field
                        // instead of stopping the activity.
                        billNoField.setError("plz enter  correct bill no");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // do nothing
            }
        });

    }

    /**
     * The return number is the prefix followed by the next number, so a prefix "PR" with next
     * number "15" shows "PR15"; it runs once in onCreate and again after each save.
     */
    private void loadSrNumber() {

        //Sr Number Generation//
        String snum = db.getNextPurchaseReturnNo();
        String purchseprefix = prefs.getString("SR_PREFIX", "");
        String salesreturn = purchseprefix + snum;
        srNoView.setText(salesreturn);
    }

    /**
     * Requires updatedRows to hold a full copy of the rows; billRows is refilled in place, so the
     * list object the first adapter was given stays the same one the save handler reads.
     */
    private void refreshReturnRows() {

        // Clear old rows
        if (billRows.size() > 0) {
            billRows.clear();
        }

        // Rows with amounts "75", "" and "40" add up to 115, since the empty amount fails parseInt
        // and adds nothing; a sum above the int range wraps around.
        Integer totalReturnSum = 0;

        // Push updated rows to main list (billRows)
        for (HashMap<String, String> updatedRow : updatedRows) {

            HashMap<String, String> rowMap = new HashMap<String, String>();
            rowMap.put("product", updatedRow.get("product"));
            rowMap.put("qty",     updatedRow.get("qty"));
            rowMap.put("price",   updatedRow.get("price"));
            rowMap.put("tax",     updatedRow.get("tax"));
            rowMap.put("total",   updatedRow.get("total"));
            rowMap.put("billid",  updatedRow.get("billid"));
            rowMap.put("rqty",    updatedRow.get("rqty"));
            rowMap.put("ramt",    updatedRow.get("ramt"));
            rowMap.put("itemid",  updatedRow.get("itemid"));

            try {
                // ramt is empty for rows never confirmed in the dialog, and the catch lets those
                // rows count as zero.
                totalReturnSum += Integer.parseInt(updatedRow.get("ramt"));
            } catch (NumberFormatException e) {
                // ignore
            }

            billRows.add(rowMap);
        }

        // Update total return
        totalReturnAmtView.setText(String.valueOf(totalReturnSum));

        // Reset main list adapter
        returnListView.setAdapter(null);

        // A fresh adapter over the refilled billRows redraws every row with its new rqty and ramt.
        salesReturnAdapter = new SimpleAdapter(
                PurchaseReturn.this,
                billRows,
                R.layout.sales_return,
                new String[]{
                        "product",
                        "qty",
                        "price",
                        "tax",
                        "total",
                        "billid",
                        "rqty",
                        "ramt",
                        "itemid"
                },
                new int[]{
                        R.id.tv_product,
                        R.id.tv_qty,
                        R.id.tv_price,
                        R.id.tv_tax,
                        R.id.tv_total,
                        R.id.billitem_id,
                        R.id.tv_rqty,
                        R.id.tv_ramt,
                        R.id.tv_itemid
                }
        );

        returnListView.setAdapter(salesReturnAdapter);

        if (updatedRows.size() > 0) {
            // Emptying updatedRows lets the next OK build a new copy instead of appending to these
            // rows.
            updatedRows.clear();
        }
    }
}
