/*
 * Records a sales return against an existing bill. Typing a bill number looks up the bill, its
 * customer and its line items through DatabaseManager and lists them. Tapping a line opens a
 * dialog where a return quantity is entered and its amount is worked out from the price.
 * Confirming the dialog copies every listed row into returnItems with the chosen row updated, and
 * recalculateReturn rebuilds billItems from that copy, sums amounts and tax, applies the bill's
 * discount percentage and refreshes the list. Save writes the return header, one item row per
 * listed line and a payment record, then clears the screen and shows the next return number.
 */
package com.dorvavia.android.transz;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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
import me.drakeet.support.toast.ToastCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Suppresses the lint warning that getColumnIndex may return -1 when its result is passed straight
 * to the cursor getters, as every lookup in this class does.
 */
@SuppressLint("Range")
public class Salereturn extends AppCompatActivity {
    /**
     * Header fields are filled by the bill lookup, the return totals by recalculateReturn, and
     * save reads its values back from these same fields.
     */
    TextView billIdField, srNoField, customerField, addressField, billDateField, paidField, grandTotalField, netTotalField, discountField, discountPercentField, totalReturnAmtField, salesReturnDiscountField, netTotalAfterReturnField, customerLabel, dueLabel, netTaxField, dueAmountField, salesReturnAmtLabel;
    /**
     * Column and caption labels whose texts are set in setupViews from the LANGUAGE preference;
     * paymentModeField and balanceField hold bill values, not captions.
     */
    TextView ramtLabel, rqtyLabel, totalLabel, priceLabel, taxLabel, qtyLabel, productLabel, salesReturnLabel, srNumberLabel, addressLabel, netTotalLabel, paymentModeLabel, paymentModeField, balanceLabel, paidLabel, balanceField;
    /**
     * billNoet is the bill number input whose every change reruns the bill lookup;
     * dialogReturnQtyEdit is rebound each time a list row opens a dialog.
     */
    EditText dialogReturnQtyEdit, billNoet;
    /**
     * Rebound to the views of the most recently inflated return dialog, so only one dialog's
     * fields are reachable at a time.
     */
    TextView dialogReturnAmtField, dialogBillItemIdField, dialogPriceField, dialogQtyField;
    TextView dialogReturnAmtLabel, dialogReturnQtyLabel, dialogTotalQtyLabel, dialogPriceLabel;
    /**
     * The dialog buttons are reassigned for each new dialog; saveButton is bound once in
     * setupViews.
     */
    Button saveButton, dialogOkButton, dialogCancelButton;
    /**
     * Opened in onCreate; every lookup, insert and number sequence in this screen goes through it.
     */
    private DatabaseManager db;
    /**
     * billItems backs the visible list and is what save writes; returnItems is a working copy
     * filled by the dialog OK handler and emptied at the end of recalculateReturn. Each row map
     * uses the keys product, qty, price, tax, total, billid, rqty, ramt and itemid.
     */
    ArrayList<HashMap<String, String>> billItems, returnItems;
    ListAdapter itemAdapter;
    ListView itemList;
    /**
     * customerId comes from the bill row and shopName and shopAddress from the customer row; a
     * null lookup cursor leaves the previous values in place.
     */
    String shopName = null, shopAddress = null, customerId = null;
    /**
     * Created in onCreate; the keys read here are LANGUAGE, RECEIPT_PREFIX and SR_PREFIX.
     */
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    /**
     * Parallel arrays sized to the bill item cursor's row count and filled at the same index for
     * each row.
     */
    String[] itemIds, quantities, rates, taxAmounts, lineTotals, billItemIds, itemAmounts, returnQtys;
    /**
     * Binds the header views, sets captions for the chosen language and attaches the save and bill
     * number listeners. It reads preferences, so onCreate must create them first.
     */
    private void  setupViews()
    {


        billNoet = findViewById(R.id.tv_billno);
        billDateField = findViewById(R.id.tv_billdate);
        salesReturnLabel = findViewById(R.id.txt_salesreturn);
        srNumberLabel = findViewById(R.id.txt_srno);
        customerLabel = findViewById(R.id.txt_cust);
        netTotalLabel = findViewById(R.id.txt_nettotal);
        balanceLabel = findViewById(R.id.txt_balance);
        dueLabel = findViewById(R.id.txt_dueamt);
        paidLabel = findViewById(R.id.txt_paid);
        addressLabel = findViewById(R.id.txt_address);
        netTotalAfterReturnField = findViewById(R.id.txt_salesretunnettotal);
        paymentModeLabel = findViewById(R.id.txt_paymentmode);
        billIdField = findViewById(R.id.tv_billid);
        srNoField = findViewById(R.id.tv_srno);
        customerField = findViewById(R.id.tv_customer);
        addressField = findViewById(R.id.tv_address);
        paymentModeField = findViewById(R.id.tv_paymentmode);
        grandTotalField = findViewById(R.id.tv_grandtotal);
        netTotalField = findViewById(R.id.tv_nettotal);
        discountField = findViewById(R.id.tv_discount);
        discountPercentField = findViewById(R.id.tv_discountper);
        salesReturnDiscountField = findViewById(R.id.txt_salesreturdiscount);
        paidField = findViewById(R.id.tv_paid);
        balanceField = findViewById(R.id.tv_balance);
        totalReturnAmtField = findViewById(R.id.tv_totreturnamt);
        netTaxField = findViewById(R.id.txt_nettax);
        dueAmountField = findViewById(R.id.tv_dueamt);
        saveButton = findViewById(R.id.bt_save);
        salesReturnAmtLabel = findViewById(R.id.txt_salesreturnamt);
        ramtLabel = findViewById(R.id.tv_ramt);
        rqtyLabel = findViewById(R.id.tv_rqty);
        totalLabel = findViewById(R.id.tv_total);
        priceLabel = findViewById(R.id.tv_price);
        taxLabel = findViewById(R.id.tv_tax);
        qtyLabel = findViewById(R.id.tv_qty);
        productLabel = findViewById(R.id.tv_product);
        // Only the exact values ENGLISH and ARABIC are handled; any other or missing value leaves
        // the texts defined in the layout.
        if (preferences.getString("LANGUAGE", "").equals("ENGLISH"))
        {
            billNoet.setHint("BillNo");
            billDateField.setHint("BillDate");
            productLabel.setText("Item");
            qtyLabel.setText("Qty");
            totalLabel.setText("Total");
            taxLabel.setText("Tax");
            rqtyLabel.setText("RQty");
            saveButton.setText("Save");
            ramtLabel.setText("Ramt");

            // The English branch mixes inline literals with string resources ending in _E.
            salesReturnLabel.setText(R.string.sales_returns_E);
            srNumberLabel.setText(R.string.sr_number_E);
            customerLabel.setText(R.string.customer_name_E);
            addressLabel.setText(R.string.address_E);
            balanceLabel.setText(R.string.balance_E);
            paymentModeLabel.setText(R.string.payment_modeE);
            netTotalLabel.setText(R.string.nettotal_E);
            paidLabel.setText(R.string.paid_E);
            dueLabel.setText("Due:");
            priceLabel.setText("Price");
        }
        else if (preferences.getString("LANGUAGE", "").equals("ARABIC"))
        {
            // Most Arabic captions come from resources; two labels are given inline Arabic text
            // instead.
            billNoet.setHint(R.string.bill_No_A);
            rqtyLabel.setText("عودة الكمية");
            saveButton.setText(R.string.save_A);
            totalLabel.setText(R.string.total_A);
            qtyLabel.setText(R.string.qty_A);
            priceLabel.setText(R.string.price_A);
            ramtLabel.setText("عودة المبلغ");
            taxLabel.setText(R.string.tax_A);
            billDateField.setHint(R.string.bill_date_A);
            salesReturnLabel.setText(R.string.sales_returns_A);
            srNumberLabel.setText(R.string.sr_number_A);
            balanceLabel.setText(R.string.balance_A);
            productLabel.setText(R.string.item_A);
            customerLabel.setText(R.string.customer_name_A);
            paymentModeLabel.setText(R.string.payment_mode_A);
            addressLabel.setText(R.string.address_A);
            netTotalLabel.setText(R.string.nettotal_A);
            paidLabel.setText(R.string.paidA);
            dueLabel.setText(R.string.dueamt_arabic);

        }

        // Validation runs in order: bill number first, then the total return amount, and records
        // are written only when both are non-empty.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The prompt is shown as an error on the bill number field, leaving its text
                // empty.
                if (billNoet.getText().toString().isEmpty()) {
                    // When LANGUAGE is neither value, no error is shown and the click has no
                    // visible effect.
                    if (preferences.getString("LANGUAGE", "").equals("ENGLISH"))
                    {
                        billNoet.setError("plz enter billno");
                    }
                    else if (preferences.getString("LANGUAGE", "").equals("ARABIC"))
                    {
                        billNoet.setError("يرجى إدخال مشروع قانون لا");
                    }


                }
                else
                    if (totalReturnAmtField.getText().toString().isEmpty()) {
                        if (preferences.getString("LANGUAGE", "").equals("ENGLISH"))
                        {
                            ToastCompat.makeText(Salereturn.this, "plz enter return amt", Toast.LENGTH_SHORT).show();
                        }
                        else if (preferences.getString("LANGUAGE", "").equals("ARABIC"))
                        {
                            ToastCompat.makeText(Salereturn.this, "الرجاء إدخال مبلغ الإرجاع", Toast.LENGTH_SHORT).show();
                        }

                } else {
                    // otherchg stays an empty string and is passed as the other charges value to
                    // both the header insert and the payment record.
                    String billNo, srno, returnamt = "", netamt = "", otherchg = "", disc = "";
                    String salesretid, qty = "", returnqty = "", tax = "";
                    // Everything saved is read from what is on screen, so the totals must have
                    // been refreshed by recalculateReturn before saving.
                    srno = srNoField.getText().toString();
                    billNo = billIdField.getText().toString();
                    returnamt = totalReturnAmtField.getText().toString();
                    disc = salesReturnDiscountField.getText().toString();
                    tax = netTaxField.getText().toString();
                    netamt = netTotalAfterReturnField.getText().toString();

                    // The id returned for the new header links each item row and the payment
                    // record to it.
                    salesretid = db.insertSalesReturn(srno, billNo, customerId, returnamt, disc, otherchg, tax, netamt);

                    // Every row in billItems is written, including lines never opened in the
                    // dialog, whose rqty and ramt are still empty strings.
                    for (HashMap<String, String> temp : billItems) {
                        String productt, price2, tax2, total2, returnamt2;
                        String billfromitem, itemid2;
                        productt = temp.get("product");
                        qty = temp.get("qty");
                        price2 = temp.get("price");
                        tax2 = temp.get("tax");
                        total2 = temp.get("total");
                        billfromitem = temp.get("billid");
                        returnqty = temp.get("rqty");
                        returnamt2 = temp.get("ramt");
                        itemid2 = temp.get("itemid");

                        // Each item row carries both the bill number and the new return id, plus
                        // the row's remaining quantity, return quantity and return amount.
                        db.insertSalesReturnItem(billNo, salesretid, productt, qty, price2
                                , tax2, total2, itemid2, returnamt2, returnqty);

                    }
                    // ================== Salesreturn payment ===============

                    String salesreturnid = db.nextReceiptNumber();
                    // The receipt number is the stored prefix followed by the next receipt id;
                    // with prefix RC and id 12 it reads RC12.
                    String salesreturnno = preferences.getString("RECEIPT_PREFIX", "") + salesreturnid;
                    String payNo = db.getNextPaymentNo();
                    // The payment record repeats the header totals and carries both the raw
                    // receipt id and the prefixed receipt number.
                    db.recordSalesPayment(salesreturnid, shopName, salesretid, salesreturnno, payNo, srno, billNo, customerId, returnamt, disc, otherchg, tax, netamt);
                    // Resetting the input fires the bill number watcher, which sees empty text and
                    // sets its error prompt on the field.
                    billNoet.setText("");
                    totalReturnAmtField.setText("");
                    netTotalAfterReturnField.setText("");
                    billIdField.setText("");
                    addressField.setText("");
                    paidField.setText("");
                    paymentModeField.setText("");
                    salesReturnDiscountField.setText("");
                    netTaxField.setText("");
                    grandTotalField.setText("");
                    netTotalField.setText("");
                    discountField.setText("");
                    discountPercentField.setText("");
                    balanceField.setText("");
                    billDateField.setText("");
                    customerField.setText("");
                    dueAmountField.setText("");
                    srNoField.setText("");
                    // The adapter is detached before billItems is cleared so the list does not
                    // keep pointing at rows that are gone.
                    itemList.setAdapter(null);
                    if (billItems.size() > 0) {
                        billItems.clear();
                    }
                    // The shown return number has just been used, so the next one is fetched and
                    // displayed.
                    showNextSrNo();
                }
            }
        });
        // The lookup reruns on every character change, so each keystroke queries the bill,
        // customer and items again.
        billNoet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // With empty text only the error is set; the fields keep whatever the last lookup
                // put there.
                if (billNoet.getText().toString().isEmpty()) {
                    billNoet.setError("plz enter bill no");
                }
                else
                {

                    // Any exception inside ends the refresh at that point, leaving the fields that
                    // come after it unchanged.
                    try {

                        Cursor c_cus = null;

                        String netamount1, discount1, paidamt1, totalamt1;
                        String billid1, date1, ptype1, balanceamt,dueamt;
                        // Returns the bill row for the typed invoice number, or null, in which
                        // case every value below is set to null.
                        c_cus = db.getBillByInvoiceNum(billNoet.getText().toString());

                        if (c_cus != null) {

                            try {
                            // The move result is not checked; with zero rows the column reads
                            // throw and the outer catch ends the refresh.
                            c_cus.moveToNext();



                            date1 = c_cus.getString(c_cus.getColumnIndex("DATE"));
                            billid1 = c_cus.getString(c_cus.getColumnIndex("BILL_NO"));
                            ptype1 = c_cus.getString(c_cus.getColumnIndex("PAYMENT_TYPE"));
                            totalamt1 = c_cus.getString(c_cus.getColumnIndex("TOTALAMOUNT"));
                            netamount1 = c_cus.getString(c_cus.getColumnIndex("NET_TOTAL"));
                            discount1 = c_cus.getString(c_cus.getColumnIndex("DISCOUNT"));

                            paidamt1 = c_cus.getString(c_cus.getColumnIndex("PAID_AMOUNT"));
                            balanceamt = c_cus.getString(c_cus.getColumnIndex("BALANCE_AMOUNT"));
                            dueamt = c_cus.getString(c_cus.getColumnIndex("DUE_AMOUNT"));

                            // Kept in a field because the customer lookup below and the save
                            // handler both need it.
                            customerId = c_cus.getString(c_cus.getColumnIndex("CUSTOMER_ID"));
                            } finally {
                                // Closed in finally so the cursor is released even when a column
                                // read throws.
                                c_cus.close();
                            }




                        }
                        else
                        {
                            // A null cursor gives null values, which the fields show as empty
                            // text; parsing the empty discount below then throws, ending the
                            // refresh.
                            date1 = null;
                            billid1 = null;
                            ptype1 = null;
                            totalamt1 = null;
                            netamount1 = null;
                            discount1 = null;
                            paidamt1 = null;
                            balanceamt = null;
                            dueamt = null;

                        }


                        // netTotalField receives TOTALAMOUNT while grandTotalField receives
                        // NET_TOTAL, and the percentage below divides by the latter.
                        netTotalField.setText(totalamt1);
                        grandTotalField.setText(netamount1);
                        discountField.setText(discount1);

                        float percentage ;
                        // Percentage is discount times 100 over the value in grandTotalField; a
                        // discount of 50 on 1000 gives 5. Locale.US keeps a dot as the decimal
                        // sign so recalculateReturn can parse it back.
                        if (Float.parseFloat(discountField.getText().toString()) > 0 )
                        {
                            percentage =   (Float.parseFloat(discountField.getText().toString())*100) / Float.parseFloat(grandTotalField.getText().toString());
                            String per = String.format(Locale.US, getString(R.string.float2),percentage);
                            discountPercentField.setText(String.valueOf(per));
                        }
                        else
                        {
                            // A zero or negative discount shows 0, which sends recalculateReturn
                            // down its no-discount branch.
                            discountPercentField.setText("0");
                        }
                        paidField.setText(paidamt1);
                        balanceField.setText(balanceamt);
                        dueAmountField.setText(dueamt);
                        paymentModeField.setText(ptype1);
                        billDateField.setText( date1);
                        billIdField.setText(billid1);




                        // Looks up the customer by the id taken from the bill so the shop name and
                        // address can be shown.
                        Cursor cCus =  db.getCustomerById(customerId);
                        if (cCus!=null)
                        {
                            try {
                                cCus.moveToNext();
                                shopName= cCus.getString(cCus.getColumnIndex("SHOP_NAME"));
                                shopAddress= cCus.getString(cCus.getColumnIndex("ADDRESS"));
                            } finally {
                                cCus.close();
                            }
                        }
                        customerField.setText(shopName);
                        addressField.setText(shopAddress);
                        // Only whether this cursor is null matters; it decides between the
                        // not-found toast and loading the items, and is closed at once.
                        Cursor cbill = db.getBillByInvoiceNum2(billNoet.getText().toString());
                        if (cbill == null) {
                            Toast.makeText(Salereturn.this, "bill not exists", Toast.LENGTH_SHORT).show();
                        } else {
                            cbill.close();
                            // Items are fetched by the typed bill number, not by BILL_NO read from
                            // the bill row.
                            Cursor ca = db.getBillItems(billNoet.getText().toString());

                            // Rows and totals from a previous bill or a previous partial return
                            // are dropped before this bill's items are added.
                            if (billItems.size() > 0) {
                                billItems.clear();
                            }
                            totalReturnAmtField.setText("");
                            salesReturnDiscountField.setText("");
                            netTaxField.setText("");
                            netTotalAfterReturnField.setText("");

                            String p = null, tt = null;
                            if (ca != null) {
                                // Each array is sized to the cursor's row count and filled at the
                                // same index as the cursor advances.
                                itemIds = new String[ca.getCount()];
                                quantities = new String[ca.getCount()];
                                rates = new String[ca.getCount()];
                                taxAmounts = new String[ca.getCount()];
                                lineTotals = new String[ca.getCount()];
                                billItemIds = new String[ca.getCount()];
                                itemAmounts = new String[ca.getCount()];
                                returnQtys = new String[ca.getCount()];
                                int row = 0;
                                while (ca.moveToNext()) {
                                    billItemIds[row] = ca.getString(ca.getColumnIndex("BILL_AUTO_ITEM_ID"));
                                    itemIds[row] = ca.getString(ca.getColumnIndex("ITEM_ID"));
                                    quantities[row] = ca.getString(ca.getColumnIndex("QUANTITY"));
                                    rates[row] = ca.getString(ca.getColumnIndex("RATE"));
                                    taxAmounts[row] = ca.getString(ca.getColumnIndex("TAX_AMOUNT"));
                                    lineTotals[row] = ca.getString(ca.getColumnIndex("TOTAL"));
                                    returnQtys[row] = ca.getString(ca.getColumnIndex("RETURN_QTY"));

                                    // Prints each row's returned quantity to standard output.
                                    System.out.println(returnQtys[row]);


                                    // Remaining quantity is the billed quantity minus what was already returned
                                    if (returnQtys[row] == null)
                                    {
                                        // A null RETURN_QTY means nothing was returned yet, so the
                                        // whole billed quantity remains; 10 billed with 3 returned
                                        // gives 7, and a non-numeric value leaves the quantity
                                        // blank.
                                        tt = quantities[row];
                                    }
                                    else
                                    {
                                        try {

                                            tt = String.valueOf(Integer.parseInt(quantities[row]) - Integer.parseInt(returnQtys[row]));
                                        }
                                        catch (NumberFormatException e) {
                                            tt = null;
                                        }

                                    }




                                    // The product name comes from the item table; a null cursor
                                    // leaves the name null, shown as empty text.
                                    Cursor crn = db.getItemById(itemIds[row]);
                                    if (crn != null) {
                                        try {
                                            crn.moveToNext();

                                            p = crn.getString(crn.getColumnIndex("NAME"));
                                        } finally {
                                            crn.close();
                                        }
                                    } else {
                                        p = null;
                                    }

                                    // The billid key holds BILL_AUTO_ITEM_ID, which the dialog
                                    // uses to find this row again; rqty and ramt start empty until
                                    // a return is confirmed.
                                    HashMap<String, String> add = new HashMap<>();
                                    add.put("product", p);
                                    add.put("qty", tt);
                                    add.put("price", rates[row]);
                                    add.put("tax", taxAmounts[row]);
                                    add.put("total", lineTotals[row]);
                                    add.put("billid", billItemIds[row]);
                                    add.put("rqty", "");
                                    add.put("ramt", "");
                                    add.put("itemid", itemIds[row]);
                                    billItems.add(add);

                                    row++;
                                }
                                ca.close();

                                // Keys and view ids are paired by position, so both arrays must
                                // keep the same order; billitem_id and tv_itemid let the click
                                // handler read hidden values back from a row.
                                itemAdapter = new SimpleAdapter(Salereturn.this, billItems, R.layout.sales_return,
                                        new String[]{"product", "qty", "price", "tax", "total", "billid", "rqty", "ramt", "itemid"},
                                        new int[]{R.id.tv_product, R.id.tv_qty, R.id.tv_price, R.id.tv_tax, R.id.tv_total, R.id.billitem_id, R.id.tv_rqty, R.id.tv_ramt,R.id.tv_itemid});
                                itemList.setAdapter(itemAdapter);



                                // Set on each bill load, replacing the listener attached for any
                                // previous bill.
                                itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        // Values are read from the tapped row's views, so the
                                        // dialog gets the remaining quantity as displayed.
                                        TextView billItemIdTextView = (TextView) view.findViewById(R.id.billitem_id);
                                        TextView priceTextView = (TextView) view.findViewById(R.id.tv_price);
                                        TextView qtyTextView = (TextView) view.findViewById(R.id.tv_qty);
                                        LayoutInflater li = LayoutInflater.from(Salereturn.this);
                                        @SuppressLint("InflateParams")
                                        View promptsView = li.inflate(R.layout.returnqty_update, null);
                                        dialogOkButton = promptsView.findViewById(R.id.bt_ok);
                                        dialogReturnAmtLabel = promptsView.findViewById(R.id.txt_returnamt);
                                        dialogCancelButton = promptsView.findViewById(R.id.bt_cancel);
                                        dialogReturnQtyEdit = promptsView.findViewById(R.id.r_qty);
                                        dialogBillItemIdField = promptsView.findViewById(R.id.billitemid);
                                        dialogReturnAmtField = promptsView.findViewById(R.id.r_amt);
                                        dialogPriceField = promptsView.findViewById(R.id.price);
                                        dialogQtyField = promptsView.findViewById(R.id.qty);
                                        dialogReturnQtyLabel = promptsView.findViewById(R.id.txt_returnqty);
                                        dialogTotalQtyLabel = promptsView.findViewById(R.id.txt_totalqty);
                                        dialogPriceLabel = promptsView.findViewById(R.id.txt_price);

                                        // Dialog captions follow the same LANGUAGE rule as the
                                        // main screen.
                                        if (preferences.getString("LANGUAGE", "").equals("ENGLISH"))
                                        {
                                            dialogOkButton.setText("OK");
                                            dialogReturnAmtLabel.setText("Return Amt:");
                                            dialogCancelButton.setText(R.string.cancel_E);
                                            dialogReturnQtyLabel.setText("Return Qty:");
                                            dialogTotalQtyLabel.setText("Total Qty:");
                                            dialogPriceLabel.setText("Price:");
                                        }
                                        else if (preferences.getString("LANGUAGE", "").equals("ARABIC"))
                                        {
                                            dialogOkButton.setText(R.string.ok_A);
                                            dialogPriceLabel.setText(R.string.price_A);
                                            dialogTotalQtyLabel.setText(R.string.total_qty_A);
                                            dialogReturnQtyLabel.setText(R.string.return_qty_A);
                                            dialogCancelButton.setText(R.string.cancel_A);
                                            dialogReturnAmtLabel.setText(R.string.return_A);
                                        }

                                        // Price, remaining quantity and bill item id are copied
                                        // into the dialog; the id is what the OK handler matches
                                        // rows on.
                                        dialogPriceField.setText(priceTextView.getText().toString());
                                        dialogQtyField.setText(qtyTextView.getText().toString());
                                        dialogBillItemIdField.setText(billItemIdTextView.getText().toString());

                                        // build alert dialog
                                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Salereturn.this);

                                        // Back and outside touches are disabled, so only the OK
                                        // and Cancel buttons close the dialog.
                                        final AlertDialog alertDialog = dialogBuilder.create();
                                        alertDialog.setCanceledOnTouchOutside(false);
                                        alertDialog.setCancelable(false);
                                        // The window resizes for the keyboard and starts with the
                                        // keyboard hidden.
                                        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                                        dialogBuilder.setView(promptsView);
                                        // The view is attached to the dialog object that is shown.
                                        alertDialog.setView(promptsView);



                                        // Gives a live preview: the return amount is recomputed
                                        // each time the quantity text changes.
                                        dialogReturnQtyEdit.addTextChangedListener(new TextWatcher() {
                                            @Override
                                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                            }

                                            @Override
                                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                                try {
                                                // Empty text or exactly 0 is flagged and leaves the
                                                // amount field as it was.
                                                if (dialogReturnQtyEdit.getText().toString().isEmpty() || dialogReturnQtyEdit.getText().toString().equals("0")) {
                                                    dialogReturnQtyEdit.setError("plz enter return qty");
                                                }

                                                else if (Integer.parseInt(dialogReturnQtyEdit.getText().toString())<=Integer.parseInt(dialogQtyField.getText().toString()))
                                                {
                                                    // Amount is return quantity times price as whole
                                                    // numbers: 3 at 25 gives 75. A decimal price cannot
                                                    // be parsed as an integer and lands in the catch
                                                    // instead.
                                                    int out_salereturn=Integer.parseInt(dialogReturnQtyEdit.getText().toString())*Integer.parseInt(dialogPriceField.getText().toString());
                                                    dialogReturnAmtField.setText(String.valueOf(out_salereturn));
                                                }
                                                else
                                                {
                                                    dialogReturnQtyEdit.setError("return qty greater than total qty");
                                                }
                                                } catch (NumberFormatException e) {
                                                    dialogReturnQtyEdit.setError("invalid qty or price");
                                                }
                                            }


                                            @Override
                                            public void afterTextChanged(Editable editable) {

                                            }
                                        });


                                        // Repeats the quantity checks and, when they pass, builds
                                        // returnItems from the current list.
                                        dialogOkButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                try {
                                                if (dialogReturnQtyEdit.getText().toString().isEmpty() || dialogReturnQtyEdit.getText().toString().equals("0")) {
                                                    dialogReturnQtyEdit.setError("plz enter return qty");
                                                }

                                                else if (Integer.parseInt(dialogReturnQtyEdit.getText().toString())<=Integer.parseInt(dialogQtyField.getText().toString()))
                                                {
                                                    dialogReturnQtyEdit.getText().toString();
                                                    dialogReturnAmtField.getText().toString();
                                                    dialogBillItemIdField.getText().toString();
                                                    // Every row of billItems is copied, not just the
                                                    // chosen one, because recalculateReturn rebuilds the
                                                    // whole list from returnItems.
                                                    for (HashMap<String, String> temp : billItems) {
                                                        String itemid, price, total, qty, ramt, tax;
                                                        String billfromitem, rqty, product;
                                                        // Logs each row's bill item id under the tag hhh.
                                                        Log.d("hhh", temp.get("billid"));

                                                        HashMap<String, String> newRow = new HashMap<>();
                                                        // Rows are matched on bill item id as text, so only
                                                        // the tapped line takes the new values.
                                                        if (temp.get("billid").equals(dialogBillItemIdField.getText().toString())) {

                                                            // 5% tax on the returned amount
                                                            double taxx5per;
                                                            // A return amount of 75 gives a tax of 3.75; an
                                                            // empty amount field throws and the catch below
                                                            // runs.
                                                            taxx5per = Double.parseDouble(dialogReturnAmtField.getText().toString()) * 5/100;
                                                            product = temp.get("product");
                                                            price = temp.get("price");
                                                            total = temp.get("total");
                                                            billfromitem = temp.get("billid");
                                                            itemid = temp.get("itemid");

                                                            newRow.put("product", product);
                                                            // The remaining quantity is kept as listed, not
                                                            // reduced by the return quantity.
                                                            newRow.put("qty", temp.get("qty"));
                                                            newRow.put("price", price);
                                                            // The row's bill tax is replaced by the return tax,
                                                            // which recalculateReturn then sums.
                                                            newRow.put("tax", String.valueOf(taxx5per));
                                                            newRow.put("total", total);
                                                            newRow.put("billid", temp.get("billid"));
                                                            newRow.put("rqty",  dialogReturnQtyEdit.getText().toString());
                                                            newRow.put("ramt",  dialogReturnAmtField.getText().toString());
                                                            newRow.put("itemid", itemid);
                                                            returnItems.add(newRow);

                                                        } else {
                                                            // Other rows are copied unchanged, so returns
                                                            // confirmed earlier for other lines are kept.
                                                            product = temp.get("product");
                                                            qty = temp.get("qty");
                                                            tax = temp.get("tax");
                                                            price = temp.get("price");
                                                            total = temp.get("total");
                                                            billfromitem = temp.get("billid");
                                                            rqty = temp.get("rqty");
                                                            ramt = temp.get("ramt");
                                                            itemid = temp.get("itemid");

                                                            newRow.put("product", product);
                                                            newRow.put("qty", qty);
                                                            newRow.put("price", price);
                                                            newRow.put("tax", tax);
                                                            newRow.put("total", total);
                                                            newRow.put("billid", billfromitem);
                                                            newRow.put("rqty", rqty);
                                                            newRow.put("ramt", ramt);
                                                            newRow.put("itemid", itemid);
                                                            returnItems.add(newRow);

                                                        }
                                                    }

                                                    // The dialog closes only after the totals are
                                                    // refreshed, and only on valid input.
                                                    recalculateReturn();
                                                    alertDialog.dismiss();

                                                }
                                                else
                                                {
                                                    dialogReturnQtyEdit.setError("return qty greater than total qty");
                                                }
                                                } catch (NumberFormatException e) {
                                                    // Drops any rows already copied so the next OK
                                                    // starts from an empty working list; billItems is
                                                    // untouched.
                                                    returnItems.clear();
                                                    dialogReturnQtyEdit.setError("invalid qty or price");
                                                }


                                            }
                                        });

                                        dialogCancelButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Cancelling leaves billItems and the totals
                                                // unchanged.
                                                alertDialog.dismiss();
                                            }
                                        });
                                        alertDialog.show();
                                    }
                                });


                            }
                        }

                    }
                    catch (Exception e) {

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }
    /**
     * Fetches the next sales return number and prefixes it with SR_PREFIX; with prefix SR and id 7
     * the field shows SR7, which save later stores as the return number.
     */
    private void showNextSrNo() {
        String salesId = db.nextSalesReturnNo();
        String salesNo = preferences.getString("SR_PREFIX", "") + salesId;
        srNoField.setText(salesNo);
    }
/**
 * Recalculates the return totals based on the items in returnItems ArrayList.
 */
private void recalculateReturn() {
    // Clear the billItems ArrayList if it is not empty
    if (billItems.size() > 0) {
        // billItems is rebuilt entirely from returnItems, so returnItems must hold every row; the
        // OK handler's full copy keeps that true.
        billItems.clear();
    }

    // A whole-number total because each ramt is produced as an integer by the dialog.
    Integer returnAmount = 0;
    double returnTaxAmount = 0.0;

    // Iterate through each item in the returnItems ArrayList
    for (HashMap<String, String> temp : returnItems) {
        String product, qty, price, tax, total, billItemId, rqty, ramt, itemId;

        // Prepare a new HashMap to store the updated item details
        HashMap<String, String> add = new HashMap<>();

        // Retrieve item details from the current item in returnItems
        product = temp.get("product");
        // Each field is copied into a new map, so the rebuilt list does not share maps with
        // returnItems.
        qty = temp.get("qty");
        price = temp.get("price");
        tax = temp.get("tax");
        total = temp.get("total");
        billItemId = temp.get("billid");
        rqty = temp.get("rqty");
        ramt = temp.get("ramt");
        itemId = temp.get("itemid");

        // Add the retrieved item details to the new HashMap
        add.put("product", product);
        add.put("qty", qty);
        add.put("price", price);
        add.put("tax", tax);
        add.put("total", total);
        add.put("billid", billItemId);
        add.put("rqty", rqty);
        add.put("ramt", ramt);
        add.put("itemid", itemId);

        // Prints each row's tax to standard output.
        System.out.println(temp.get("tax"));

        try {
            // Update return amount and tax amount
            returnAmount += Integer.parseInt(temp.get("ramt"));
            returnTaxAmount += Double.parseDouble(temp.get("tax"));
        } catch (NumberFormatException e) {
            // Items without a numeric return amount or tax are skipped
        }

        // Add the updated HashMap to the billItems ArrayList
        billItems.add(add);
    }

    // Calculate the total return amount
    double totalReturnAmt = returnAmount + returnTaxAmount;

    // Prints the summed tax to standard output.
    System.out.println(returnTaxAmount);

    // Set the total return amount, tax amount, and formatted amounts in their respective fields
    totalReturnAmtField.setText(String.valueOf(totalReturnAmt));
    // The net tax field shows the tax sum alone, while the total field includes it.
    netTaxField.setText(String.valueOf(returnTaxAmount));

    float salesReturnAmt;
    float salesReturnDisAmount;

    // The discount applies only when both the total and the percentage from the bill load are
    // positive; total 120.75 at 5 percent gives 6.0375 off and about 114.71 net, formatted by
    // float2.
    if (Float.parseFloat(totalReturnAmtField.getText().toString()) > 0 && Float.parseFloat(discountPercentField.getText().toString()) > 0) {
        salesReturnAmt = Float.parseFloat(totalReturnAmtField.getText().toString());
        float percentage = Float.parseFloat(discountPercentField.getText().toString());
        salesReturnDisAmount = (salesReturnAmt * percentage) / 100;
        String returnDiscount = String.format(getString(R.string.float2), salesReturnDisAmount);
        salesReturnDiscountField.setText(returnDiscount);
        salesReturnAmt = salesReturnAmt - salesReturnDisAmount;
        returnDiscount = String.format(getString(R.string.float2), salesReturnAmt);
        netTotalAfterReturnField.setText(returnDiscount);
    } else {
        // Without a discount the return discount shows zero and the net equals the total.
        salesReturnAmt = Float.parseFloat(totalReturnAmtField.getText().toString());
        salesReturnDisAmount = 0;
        String returnDiscount = String.format(getString(R.string.float2), salesReturnDisAmount);
        salesReturnDiscountField.setText(returnDiscount);
        salesReturnAmt = salesReturnAmt - salesReturnDisAmount;
        returnDiscount = String.format(getString(R.string.float2), salesReturnAmt);
        netTotalAfterReturnField.setText(returnDiscount);
    }

    // Clear and update the itemList ListView
    itemList.setAdapter(null);
    // A new adapter over the rebuilt billItems makes the list show the updated return quantities
    // and amounts.
    itemAdapter = new SimpleAdapter(this, billItems, R.layout.sales_return,
            new String[]{"product", "qty", "price", "tax", "total", "billid", "rqty", "ramt", "itemid"},
            new int[]{R.id.tv_product, R.id.tv_qty, R.id.tv_price, R.id.tv_tax, R.id.tv_total, R.id.billitem_id, R.id.tv_rqty, R.id.tv_ramt, R.id.tv_itemid});
    itemList.setAdapter(itemAdapter);

    // Clear the returnItems ArrayList if it is not empty
    if (returnItems.size() > 0) {
        // Emptied so the next OK builds a fresh copy instead of appending to old rows.
        returnItems.clear();
    }
}


    /**
     * Opens the database and preferences before setupViews, since the setup and every listener
     * read them, then shows the first return number.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_salereturn);

        db = new DatabaseManager(this);
        // Opened once here; every later query and insert uses this connection.
        db.open();

        // Preferences are read through the app's encrypted preferences helper.
        preferences = app.util.EncryptedPreferencesKt.createEncryptedPreferences(this);
        // The editor is created and kept in a field; apply is called with no pending changes.
        preferencesEditor = preferences.edit();
        preferencesEditor.apply();


        // Must follow the preferences setup because it reads LANGUAGE right away.
        setupViews();
        // Bound after setupViews, which is safe because the listeners only touch itemList when
        // they fire.
        itemList = findViewById(R.id.list_return);
        // Both lists are created here, before any listener can fire, and are only cleared and
        // refilled afterwards, never replaced.
        billItems = new ArrayList<HashMap<String, String>>();
        returnItems = new ArrayList<HashMap<String, String>>();
        // Shows the return number that the first save will use.
        showNextSrNo();
    }
}
