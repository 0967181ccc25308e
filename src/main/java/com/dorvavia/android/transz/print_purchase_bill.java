/*
 * Displays a purchase bill and runs the payment steps that complete it. onCreate reads the grand
 * total and VAT from the launching intent, fills the header totals, sets English or Arabic labels
 * from the LANGUAGE preference, and loads an item cursor for either the edit flow (the
 * edit_bill_num extra) or a new purchase before calling populateBillList. The pay button opens
 * showDiscountDialog, where a radio group sets the shared paymentMode field to cash or credit. Its
 * Next button opens showSaveDialog, whose buttons write totals, payment and a credit entry through
 * DatabaseManager and then leave the activity. A cancel path runs loadBillItems instead, which
 * deletes the invoice's rows.
 */
package com.dorvavia.android.transz;

import app.util.EncryptedPreferencesKt;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import app.db.DatabaseManager;
import es.dmoral.toasty.Toasty;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Range lint is suppressed for the whole class because every cursor read passes getColumnIndex
 * results straight to getString without checking for -1.
 */
@SuppressLint("Range")
public class print_purchase_bill extends AppCompatActivity implements View.OnClickListener {
    /**
     * Item rows for the shown bill, assigned in onCreate before populateBillList walks it once
     * with moveToNext.
     */
    Cursor billCursor;
    ListView billListView;
    /**
     * One map per item row, backing the SimpleAdapter; created in onCreate and cleared before each
     * refill.
     */
    ArrayList<HashMap<String, String>> billRows;
    TextView discountHeader;
    TextView grandTotalHeader;
    TextView billNoLabel;
    TextView billNoHeader;
    TextView balanceLabel;
    TextView prefixNoLabel;
    TextView dateLabel;
    TextView itemNameLabel;
    TextView itemQtyLabel;
    TextView itemRateLabel;
    TextView itemTotalLabel;
    TextView itemIdLabel;
    TextView grandTotalLabel2;
    TextView vatTextLabel;
    TextView taxableLabel;
    /**
     * The LANGUAGE key picks ENGLISH or ARABIC strings throughout; any other value leaves the
     * layout's own texts in place.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    TextView customerNameText;
    TextView gstNoText;
    TextView dateText;
    TextView billNoText;
    TextView prefixBillNoText;
    TextView totalVatText;
    TextView totalLabel;
    TextView discountLabel;
    TextView toLabel;
    TextView paidAmountText;
    TextView grandTotalValueText;
    TextView grandTotalRawText;
    TextView balanceText;
    TextView netAmountValueText;
    TextView vatLabel;
    TextView discountValueText;
    TextView totalValueText;
    TextView grandTotalLabel;
    TextView netAmountText;
    TextView discountPerLabel;
    TextView netTotalText;
    TextView totalAmountLabel;
    TextView grandTotalDialogLabel;
    TextView netAmountLabel;
    TextView paymentModeLabel;
    TextView balanceAmountText;
    Button printButton;
    Button finishButton;
    RadioGroup discountTypeGroup;
    RadioButton discountPercentRadio;
    RadioButton discountAmountRadio;
    LinearLayout percentLayout;
    LinearLayout amountLayout;
    RadioButton fullRadio;
    RadioButton partialRadio;
    Button discountButton;
    Button payButton;
    RadioGroup paymentModeGroup;
    EditText discountPerInput;
    EditText discountValueInput;
    EditText paidAmountInput;
    Button applyButton;
    Button cancelButton;
    Button goBackButton;
    Button saveButton;
    Button editButton;
    TextInputLayout paidAmountLayout;
    AlertDialog.Builder dialogBuilder;
    /**
     * Empty until a radio in the payment dialog is checked, then either cashMode or creditMode;
     * the Next, save-and-print and save buttons all branch on it.
     */
    String paymentMode = "";
    String[] itemNames;
    String[] itemIds;
    String[] itemRemarks;
    String[] itemTaxes;
    String[] itemTotals;
    String[] quantities;
    String[] rates;
    String[] stockQtys;
    String billNum;
    /**
     * Set from the P_BILL_NUM extra, then replaced by DatabaseManager.lastSyncedName, and in the
     * edit flow replaced again by edit_bill_num; it keys the summary and item queries and the
     * edit-mode updates.
     */
    String billNumber;
    /**
     * Raw G_TOTAL extra, shown unchanged in grandTotalRawText and parsed with Double.parseDouble
     * in onCreate, so it must be a numeric string.
     */
    String grandTotalText;
    String vatAmount;
    DatabaseManager database;
    RelativeLayout rowLayout;
    RelativeLayout rowLayout1;
    android.widget.TextView totalAmountText;

    android.widget.TextView vatAmountText;

    /**
     * Every insertCredit call in this class passes settledBillType then openPaymentType as its
     * second and fourth arguments.
     */
    String openPaymentType="OP";
    String settledBillType="S";
    String purchaseType="PR";

    String addAction="add";

    String saleReturnType="SR";


    String noPaymentModeMessage="Select Any Payment Mode";
    String supplierName = "";
    /**
     * Stays empty unless the edit flow supplies purchase_detailbill_id; in that case it is passed
     * to the edit-mode database calls.
     */
    String detailBillId="";

    String billNumKey="P_BILL_NUM";
    String grandTotalKey="G_TOTAL";
    String vatKey="VAT";

    String fullPaymentCode="F";
    String partialPaymentCode="P";

    /**
     * These two values are both the states of paymentMode and the payment mode argument handed to
     * the database write methods.
     */
    String cashMode="cash";
    String creditMode="credit";


    /**
     * Inflates add_discount_pay with its discount and apply sections hidden, so the dialog only
     * asks for full or partial payment and a paid amount. Each call rebinds the shared view fields
     * to the new dialog's views, so the listeners set here and the later showSaveDialog read the
     * most recently opened dialog. The Next button hands this dialog to showSaveDialog so a
     * successful save can dismiss both.
     */
    private void showDiscountDialog() {

        View discountDialogView = LayoutInflater.from(this).inflate(R.layout.add_discount_pay, null);

        // The payment selector, total row, grand total row and apply button are hidden, leaving
        // payment mode, paid amount and balance.
        LinearLayout disPer = discountDialogView.findViewById(R.id.llselectPay);
        disPer.setVisibility(View.GONE);
        LinearLayout totalAmount = discountDialogView.findViewById(R.id.ll_total_amount);
        totalAmount.setVisibility(View.GONE);
        LinearLayout grandTotalLayout = discountDialogView.findViewById(R.id.grandTotalLayout);
        grandTotalLayout.setVisibility(View.GONE);

        View viewGone = discountDialogView.findViewById(R.id.viewGone);
        viewGone.setVisibility(View.GONE);
        percentLayout = discountDialogView.findViewById(R.id.llPer);
        amountLayout = discountDialogView.findViewById(R.id.llAmount);
        discountTypeGroup = discountDialogView.findViewById(R.id.rgDiscount);
        discountPercentRadio = discountDialogView.findViewById(R.id.radioDiscount);
        discountAmountRadio = discountDialogView.findViewById(R.id.radioAmount);
        discountPerLabel = discountDialogView.findViewById(R.id.txtDiscountPer);
        discountPerInput = discountDialogView.findViewById(R.id.etDiscountValuePer);
        discountLabel = discountDialogView.findViewById(R.id.txtDiscount);
        totalLabel = discountDialogView.findViewById(R.id.txtTotal);
        totalValueText = discountDialogView.findViewById(R.id.txtTotalValue);
        grandTotalLabel = discountDialogView.findViewById(R.id.txtGrandTotal);
        discountValueInput = discountDialogView.findViewById(R.id.etDiscountValue);
        netAmountText = discountDialogView.findViewById(R.id.etGrandTotal);
        applyButton = discountDialogView.findViewById(R.id.byPay);
        applyButton.setVisibility(View.GONE);
        cancelButton = discountDialogView.findViewById(R.id.btCancel);
        goBackButton = discountDialogView.findViewById(R.id.btGoBack);
        saveButton = discountDialogView.findViewById(R.id.btSave);
        editButton = discountDialogView.findViewById(R.id.edit_btn);


        dialogBuilder = new AlertDialog.Builder(this);

        paymentModeLabel = discountDialogView.findViewById(R.id.txtPaymentMode);
        partialRadio = discountDialogView.findViewById(R.id.rbPartial);
        fullRadio = discountDialogView.findViewById(R.id.rbFull);
        paidAmountLayout = discountDialogView.findViewById(R.id.txtInputPaidAmount);

        balanceLabel = discountDialogView.findViewById(R.id.text_Balance);

        netTotalText = discountDialogView.findViewById(R.id.txt_T_Amount);
        paymentModeGroup = discountDialogView.findViewById(R.id.rbGru);
        paidAmountInput = discountDialogView.findViewById(R.id.etPaidAmount);

        balanceAmountText = discountDialogView.findViewById(R.id.txtBalanceAmount);

        // Paid amount and balance start INVISIBLE, which keeps their space; choosing full payment
        // later switches them to GONE.
        paidAmountLayout.setVisibility(View.INVISIBLE);
        balanceLabel.setVisibility(View.INVISIBLE);
        paidAmountInput.setVisibility(View.INVISIBLE);
        balanceAmountText.setVisibility(View.INVISIBLE);

        totalAmountLabel = discountDialogView.findViewById(R.id.tv_tAmount);
        grandTotalDialogLabel = discountDialogView.findViewById(R.id.tv_GTotal);
        netAmountLabel = discountDialogView.findViewById(R.id.txt_T_Total);


        // totalAmountText is bound in onCreate, so this dialog can only be opened after onCreate
        // has run.
        Log.d("PrintPurchaseBill", "alertDialogOpen_New: totalAmount: " + totalAmountText.getText().toString());
        // All three views get grandTotalRawText, the unmodified G_TOTAL value with VAT included,
        // not the taxable figure; with G_TOTAL "115" and VAT "15" the header shows "100.00" but
        // netTotalText holds "115", and later paid and balance maths parse that "115".
        totalValueText.setText(grandTotalRawText.getText().toString());
        netAmountText.setText(grandTotalRawText.getText().toString());
        netTotalText.setText(grandTotalRawText.getText().toString());

        // The English Next label is a literal string while the Arabic one comes from a resource.
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            discountPercentRadio.setText(R.string.perEnglish);
            discountAmountRadio.setText(R.string.AmountEnglish);
            totalAmountLabel.setText(R.string.TotalEnglish);
            grandTotalDialogLabel.setText(R.string.Grand_Total_English);
            applyButton.setText(R.string.ApplyEnglish);
            paymentModeLabel.setText(R.string.PaymentModeEnglish);
            fullRadio.setText(R.string.FullPaymentEnglish);
            partialRadio.setText(R.string.PartialPaymentEnglish);
            netAmountLabel.setText(R.string.NetAmountEnglish);
            paidAmountInput.setHint(R.string.PaidAmountEnglish);
            balanceLabel.setText(R.string.BalanceAmountEnglish);
            cancelButton.setText(R.string.CancelEnglish);
            goBackButton.setText(R.string.GoBackEnglish);
            saveButton.setText("Next");
            discountPerLabel.setText(R.string.Discount_inEnglish);
            discountLabel.setText(R.string.Discount_in_AmountEnglish);
        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            discountPercentRadio.setText(R.string.perArabic);
            discountAmountRadio.setText(R.string.AmountArabic);
            totalAmountLabel.setText(R.string.TotalArabic);
            grandTotalDialogLabel.setText(R.string.Grand_Total_Arabic);
            applyButton.setText(R.string.ApplyArabic);
            paymentModeLabel.setText(R.string.PaymentModeArabic);
            fullRadio.setText(R.string.FullPaymentArabic);
            partialRadio.setText(R.string.PartialPaymentArabic);
            netAmountLabel.setText(R.string.NetAmountArabic);
            paidAmountInput.setHint(R.string.PaidAmountArabic);
            balanceLabel.setText(R.string.BalanceAmountArabic);
            cancelButton.setText(R.string.CancelArabic);
            goBackButton.setText(R.string.GoBackArabic);
            saveButton.setText(R.string.NextArabic);
            discountPerLabel.setText(R.string.Discount_inArabic);
            discountLabel.setText(R.string.Discount_in_AmountArabic);
        }

        // Partial payment shows the paid amount and balance fields and sets credit mode; full
        // payment hides them with GONE and sets cash mode.
        paymentModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbPartial) {

                    paidAmountLayout.setVisibility(View.VISIBLE);
                    balanceLabel.setVisibility(View.VISIBLE);
                    paidAmountInput.setVisibility(View.VISIBLE);
                    balanceAmountText.setVisibility(View.VISIBLE);

                    paymentMode = creditMode;

                } else if (checkedId == R.id.rbFull) {

                    paidAmountLayout.setVisibility(View.GONE);
                    balanceLabel.setVisibility(View.GONE);
                    paidAmountInput.setVisibility(View.GONE);
                    balanceAmountText.setVisibility(View.GONE);
                    paymentMode = cashMode;
                }
            }
        });

        // The dialog is created before the builder gets its view, so the dialog.setView call below
        // is what attaches the layout to the dialog that is shown.
        AlertDialog dialog = dialogBuilder.create();
        dialogBuilder.setView(discountDialogView);

        dialog.setView(discountDialogView);

        // Recomputes the balance on every edit of the paid amount, comparing it against the net
        // total text.
        paidAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field only shows an error; the balance text and the Next button's
                // enabled state are left as they were.
                if (paidAmountInput.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        paidAmountInput.setError(getString(R.string.EnterAmountEnglish));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        paidAmountInput.setError(getString(R.string.EnterAmountArabic));
                    }

                } else {
                    Float paidAmount = Float.valueOf(paidAmountInput.getText().toString());
                    Float totalAmount = Float.valueOf(netTotalText.getText().toString());
                    // Overpayment: English disables Next and shows an error, Arabic shows an error
                    // without changing the button, and any other language returns before the
                    // balance is reset. With net 115 and paid 120 the English path shows the error
                    // and sets the balance to "0".
                    if (paidAmount > totalAmount) {
                        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                            saveButton.setEnabled(false);
                            paidAmountInput.setError("paid amount should less than net amount");
                        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                            paidAmountInput.setError(" من المبلغ الصافي المبلغ المدفوع يجب أن يكون أقل ");
                        } else {
                            return;
                        }

                        balanceAmountText.setText("0");
                    } else {
                        saveButton.setEnabled(true);
                        // With net 115 and paid 40 the balance is 75.0, shown as "75.0" because it
                        // is a Float turned to text.
                        Float balance = totalAmount - paidAmount;
                        String balanceAmount = String.valueOf(balance);
                        balanceAmountText.setText(balanceAmount);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exceptions such as a NumberFormatException from an unparsable paid amount are
                // printed and the dialog stays open.
                try {
                    if (!paymentMode.isEmpty()) {
                        if (paymentMode.equals(cashMode)) {
                            // Full payment passes the net total as both net and paid and "0" as
                            // the balance.
                            showSaveDialog(dialog, netTotalText.getText().toString(), netTotalText.getText().toString(), "0");
                        } else if (paymentMode.equals(creditMode)) {

                            // The paid amount is checked again here because the Next button can
                            // still be enabled after the Arabic overpayment path.
                            if (paidAmountInput.getText().toString().isEmpty()) {
                                paidAmountInput.setError("Enter the amount");
                                return;

                            }
                            float paidAmount = Float.parseFloat(paidAmountInput.getText().toString());
                            float totalAmount = Float.parseFloat(netTotalText.getText().toString());
                            // A paid amount equal to the total is accepted and gives a balance of
                            // 0.
                            if (paidAmount > totalAmount) {
                                paidAmountInput.setError("Paid amount should be less than or equal to total.");
                                return;
                            }
                            // The three values are joined with no separator, so net 115, paid 40
                            // and balance 75.0 show as "show1154075.0".
                            Toast.makeText(print_purchase_bill.this, "show" + netTotalText.getText().toString()
                                            + paidAmountInput.getText().toString()
                                            + balanceAmountText.getText().toString()
                                    , Toast.LENGTH_SHORT).show();
                            // The balance comes from the text the watcher wrote, not from a new
                            // calculation.
                            showSaveDialog(dialog, netTotalText.getText().toString(), paidAmountInput.getText().toString(), balanceAmountText.getText().toString());
                        } else {
                            Toast.makeText(print_purchase_bill.this, "please select payment mode", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toasty.warning(print_purchase_bill.this, "please select payment mode", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Going back only closes the dialog; paymentMode keeps its last value for the next time it
        // is opened.
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();

            }
        });

        // The edit button leaves this activity through onBackPressed.
        editButton.setOnClickListener( this::goBack);



        dialog.show();
    }

    /**
     * Target of a method reference matching View.OnClickListener; the view argument is not read.
     */
    private void goBack(View view) {
        onBackPressed();
    }

    /**
     * Asks for confirmation before cancelling the bill; Yes runs onDeleteConfirmed and No only
     * closes the dialog.
     */
    private void showCancelDialog() {
        View deleteDialog = LayoutInflater.from(this).inflate(R.layout.cancel_bill, null);
        TextView message = deleteDialog.findViewById(R.id.txtHeading);
        Button yes = deleteDialog.findViewById(R.id.BtYes);
        Button no = deleteDialog.findViewById(R.id.btNo);

        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            message.setText(R.string.DoYouWantToCancelBill_E);
            yes.setText(R.string.YesE);
            no.setText(R.string.NoE);
        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            message.setText(R.string.DoYouWantToCancelBill_A);
            yes.setText(R.string.YesA);
            no.setText(R.string.NoA);
        }

        // This local builder shadows the dialogBuilder field, so the payment dialog's builder is
        // left untouched.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        AlertDialog dialog = dialogBuilder.create();
        dialogBuilder.setView(deleteDialog);
        dialog.setView(deleteDialog);

        yes.setOnClickListener(view -> onDeleteConfirmed(dialog, view));

        no.setOnClickListener(view -> dismissDialog(dialog, view));

        dialog.show();
    }

    /**
     * Runs the deleting loadBillItems for the static current invoice key, then closes this
     * activity and starts MainActivity with CLEAR_TOP, so an existing MainActivity is brought
     * forward and the activities above it are cleared.
     */
    private void onDeleteConfirmed(AlertDialog dialog, View view) {
        loadBillItems(DatabaseManager.currentKey);
        Toasty.success(this, "successfully deleted", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
        finish();
        Intent intent = new Intent(print_purchase_bill.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Queries the invoice's items by the given key, deletes the invoice by
     * DatabaseManager.currentKey, then for each row deletes the item by its PURCHASE_AUTO_ITEM_ID
     * and logs the returned query strings. The deletes always use currentKey, not the key
     * parameter. The arrays here are locals that shadow the fields, so the fields and the list
     * adapter keep their data; only billRows is cleared. Any exception stops the loop silently.
     */
    private void loadBillItems(String key) {
        Cursor billItemCursor = database.getPurchaseItemsWithDetails(key);
        database.deletePurchaseByInvoice(DatabaseManager.currentKey);
        try {
            // With no item rows, only the invoice delete above has run.
            if (billItemCursor.getCount() > 0) {
                billRows.clear();
                int count = 0;
                String[] itemTaxes = new String[billItemCursor.getCount()];
                String[] itemNames = new String[billItemCursor.getCount()];
                String[] rates = new String[billItemCursor.getCount()];
                String[] quantities = new String[billItemCursor.getCount()];
                String[] itemTotals = new String[billItemCursor.getCount()];
                String[] stockQtys = new String[billItemCursor.getCount()];
                String[] itemIds = new String[billItemCursor.getCount()];
                String[] itemRemarks = new String[billItemCursor.getCount()];
                while (billItemCursor.moveToNext()) {

                    itemTaxes[count] = billItemCursor.getString(billItemCursor.getColumnIndex("PURCHASE_ITEM_TAX"));
                    itemNames[count] = billItemCursor.getString(billItemCursor.getColumnIndex("NAME"));
                    // The rate is read by column position 5 rather than by name, so it depends on
                    // the column order of that query.
                    rates[count] = billItemCursor.getString(5);
                    quantities[count] = billItemCursor.getString(billItemCursor.getColumnIndex("PURCHASE_ITEM_QTY"));
                    itemTotals[count] = billItemCursor.getString(billItemCursor.getColumnIndex("PURCHASE_ITEM_TOTAL"));
                    itemIds[count] = billItemCursor.getString(billItemCursor.getColumnIndex("PURCHASE_AUTO_ITEM_ID"));


                    // The returned strings are only logged; the invoice delete is issued again on
                    // each row as well.
                    String qry = database.deletePurchaseItemById(itemIds[count]);

                    Log.d("TAG", qry);
                    String query = database.deletePurchaseByInvoice(DatabaseManager.currentKey);
                    Log.d("TAG", query);


                    count++;
                }
            }
        } catch (Exception ignored) {
        }
    }
    /**
     * Second dialog, showing net, paid and balance, with save-and-print, save and cancel buttons.
     * The payment dialog is passed in so that a completed save can dismiss both before the
     * activity finishes.
     */
    private void showSaveDialog(AlertDialog dialog, String netAmount, String paidAmount, String balanceAmount) {
        View saveSheetView = LayoutInflater.from(this).inflate(R.layout.bill_save_print, null);
        TextView saveMessage = saveSheetView.findViewById(R.id.textHeader);
        Button saveAndPrint = saveSheetView.findViewById(R.id.btSaveAndPrint);
        Button cancelSave = saveSheetView.findViewById(R.id.cancelBt);
        Button saveOnly = saveSheetView.findViewById(R.id.bt_Save);
        TextView netAmountView = saveSheetView.findViewById(R.id.txt_Net_Amount);
        TextView paidAmountView = saveSheetView.findViewById(R.id.txt_paid_amount);
        TextView balanceAmountView = saveSheetView.findViewById(R.id.txt_balance_amount);


        netAmountView.setText(netAmount);
        paidAmountView.setText(paidAmount);
        balanceAmountView.setText(balanceAmount);


        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            saveMessage.setText(R.string.DoYouWanttoPrintBill_E);
        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            saveMessage.setText(R.string.DoYouWanttoPrintBill_A);
        }

        AlertDialog.Builder saveDialogBuilder = new AlertDialog.Builder(this);
        AlertDialog saveDialog = saveDialogBuilder.create();
        saveDialogBuilder.setView(saveSheetView);
        saveDialog.setView(saveSheetView);

        // Cancel closes only this dialog; the payment dialog underneath stays open with its
        // inputs.
        cancelSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDialog.dismiss();


            }
        });
        // In both payment modes this calls updatePurchaseTotals, then a bill-writing call that
        // returns a bill number, then insertCredit with that number. It then finishes and starts
        // MainActivity with CLEAR_TOP. The edit flow, marked by edit_bill_num, passes billNumber
        // and detailBillId where a new purchase passes DatabaseManager.currentKey.
        saveAndPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent save;
                if (paymentMode.equals(cashMode)) {
                    if (getIntent().hasExtra("edit_bill_num")) {
                        database.updatePurchaseTotals(billNumber, "1", detailBillId);
                    } else {
                        database.updatePurchaseTotals(DatabaseManager.currentKey, "1");
                    }
                    String netAmount = netTotalText.getText().toString();
                    netAmountValueText.setText(netAmount);

                    prefs.getString("PURCHASE_PREFIX", "");
                    String lastbillNo="";
                    if (getIntent().hasExtra("edit_bill_num")){
                        Log.d("PrintPurchaseBill", "onClick: edit_full");
                        // For a full payment in the edit flow, total and paid are both the net
                        // amount, the balance is "0", and supplierName and detailBillId are added.
                        lastbillNo= database.updatePurchaseTable(billNumber,netAmountValueText.getText().toString(),netAmountValueText.getText().toString(),"0",cashMode,supplierName,detailBillId);

                    }else {
                        Log.d("PrintPurchaseBill", "onClick: add_full");
                        lastbillNo= database.applyPurchaseToStock(DatabaseManager.currentKey, netAmountValueText.getText().toString(), netAmountValueText.getText().toString(), "0", cashMode);

                    }
                    // totalAmountText is written twice in this branch and ends with the net total
                    // text.
                    totalAmountText.setText(netAmountText.getText().toString());

                    discountValueText.setText(discountValueInput.getText().toString());

                    // A full payment records a credit balance of "0" against the returned bill
                    // number.
                    database.insertCredit(lastbillNo, settledBillType, "0", openPaymentType);

                    totalAmountText.setText(netTotalText.getText().toString());

                    finishButton.setVisibility(View.VISIBLE);


                    dialog.dismiss();
                   saveDialog.dismiss();
                    // Both branches finish and target MainActivity, so edit and new purchases
                    // leave the same way.
                    if (getIntent().hasExtra("edit_bill_num")) {
                        finish();
                        save = new Intent(print_purchase_bill.this, MainActivity.class);
                    } else {
                        finish();
                        save = new Intent(print_purchase_bill.this, MainActivity.class);

                    }


                } else if (paymentMode.equals(creditMode)) {
                    if (getIntent().hasExtra("edit_bill_num")) {
                        database.updatePurchaseTotals(billNumber, "1", detailBillId);
                    } else {
                        database.updatePurchaseTotals(DatabaseManager.currentKey, "1");
                    }

                    prefs.getString("PURCHASE_PREFIX", "");
                    // The balance is recomputed from the two text fields. For example, 115 minus
                    // 40 gives 75.0, and String.valueOf turns it into "75.0" for the edit-flow
                    // call.
                    float balanceAmount = Float.parseFloat(netTotalText.getText().toString()) - Float.parseFloat(paidAmountInput.getText().toString());
                    String lastBillNo="";
                    if (getIntent().hasExtra("edit_bill_num")){
                        Log.d("PrintPurchaseBill", "onClick: partial - edit_bill");
                        lastBillNo = database.completePurchaseBill(
                                billNumber,          // bill number
                                netTotalText.getText().toString(),                 // total
                                paidAmountInput.getText().toString(),              // paid
                                String.valueOf(balanceAmount),        // balance
                                creditMode,                         // payment mode
                                supplierName,                              // supplier name
                                detailBillId                            // detail id
                        );


                    }else {
                        Log.d("PrintPurchaseBill", "onClick: partial - else");
                        // A new purchase paid in part goes through updatePurchaseBill with the
                        // current invoice key, "1", the total, the paid amount, the balance and
                        // credit mode.
                        lastBillNo= database.updatePurchaseBill(DatabaseManager.currentKey, "1", netTotalText.getText().toString(), paidAmountInput.getText().toString(), String.valueOf(balanceAmount), creditMode);


                    }
                    String netAmount = netTotalText.getText().toString();
                    netAmountValueText.setText(netAmount);

                    totalAmountText.setText(netAmountText.getText().toString());

                   // The credit entry takes the balance the watcher wrote, and the line after it
                   // leaves that balance in totalAmountText.
                   database.insertCredit(lastBillNo,settledBillType, balanceAmountText.getText().toString(),openPaymentType);
                    totalAmountText.setText(balanceAmountText.getText().toString());

                    finishButton.setVisibility(View.VISIBLE);


                    dialog.dismiss();
                    saveDialog.dismiss();

                    if (getIntent().hasExtra("edit_bill_num")) {
                        finish();
                        save = new Intent(print_purchase_bill.this, MainActivity.class);
                    } else {
                        finish();
                        save = new Intent(print_purchase_bill.this, MainActivity.class);

                    }

                } else {
                    // With no payment mode chosen nothing is written and both dialogs stay open;
                    // save is only used after one of the two branches above has assigned it.
                    return;
                }

                save.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(save);


            }
        });

        // Unlike save-and-print, this never checks for edit_bill_num. It always writes against
        // DatabaseManager.currentKey through applyPurchaseToStock, and it finishes without
        // starting MainActivity.
        saveOnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no mode chosen, only a toast appears, and only for English or Arabic; other
                // languages get no feedback.
                if (paymentMode.isEmpty()) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        Toast.makeText(print_purchase_bill.this, noPaymentModeMessage, Toast.LENGTH_SHORT).show();
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        Toast.makeText(print_purchase_bill.this, R.string.selectType_A, Toast.LENGTH_SHORT).show();
                    }

                } else if (paymentMode.equals(cashMode)) {
                    String netAmount = netTotalText.getText().toString();
                    netAmountValueText.setText(netAmount);

                    database.updatePurchaseTotals(DatabaseManager.currentKey, "1");

                    prefs.getString("PURCHASE_PREFIX", "");
                    // Cash save passes the net total as both the total and the paid amount, with a
                    // balance of "0".
                    String lastbillNo= database.applyPurchaseToStock(DatabaseManager.currentKey, netAmountValueText.getText().toString(), netAmountValueText.getText().toString(), "0", cashMode);
                    totalAmountText.setText(netAmountText.getText().toString());
                    database.insertCredit(lastbillNo, settledBillType, "0",openPaymentType);

                    totalAmountText.setText(netTotalText.getText().toString());

                    finishButton.setVisibility(View.VISIBLE);

                    dialog.dismiss();
                    saveDialog.dismiss();
                    finish();
                } else if (paymentMode.equals(creditMode)) {
                    database.updatePurchaseTotals(DatabaseManager.currentKey, "1");

                    prefs.getString("PURCHASE_PREFIX", "");

                    // The credit save takes the net total from this dialog's own netAmountView
                    // copy, and the paid amount and balance from the payment dialog's fields.
                    String lastbillNo= database.applyPurchaseToStock(DatabaseManager.currentKey, netAmountView.getText().toString(), paidAmountInput.getText().toString(), balanceAmountText.getText().toString(), creditMode);
                    String netAmount = netTotalText.getText().toString();
                    netAmountValueText.setText(netAmount);
                    // String.valueOf on a String gives back the same text, or "null" for a null
                    // reference.
                    String totalFullPaid=String.valueOf(lastbillNo);

                    totalAmountText.setText(netAmountText.getText().toString());
                    database.insertCredit(totalFullPaid,settledBillType, balanceAmountText.getText().toString(),  openPaymentType);
                    totalAmountText.setText(balanceAmountText.getText().toString());


                    finishButton.setVisibility(View.VISIBLE);

                    dialog.dismiss();
                    saveDialog.dismiss();
                    finish();
                }

            }
        });
        saveDialog.show();
    }

    /**
     * Needs billCursor and billNumber set first. It fills the header from a four-element summary
     * array (name, GST number, date, prefixed bill number), copies each cursor row into the field
     * arrays and a row map, then binds the maps to view_bill_adapter.
     */
    private void populateBillList() {
        billListView.setVisibility(View.VISIBLE);
        // With an empty cursor the list is shown with no adapter and the header views keep their
        // layout text.
        if (billCursor.getCount() > 0) {
            String[] billDetails;
            // The edit flow reads its header through getPurchaseSummaryByBillNo, and a new purchase
            // through getPurchaseSummary. Both are keyed by billNumber.
            if (getIntent().hasExtra("edit_bill_num")){
                 billDetails = database.getPurchaseSummaryByBillNo(billNumber);
            }else {
                billDetails = database.getPurchaseSummary(billNumber);
            }

            customerNameText.setText((billDetails[0]));
            gstNoText.setText((billDetails[1]));
            dateText.setText((billDetails[2]));
            prefixBillNoText.setText((billDetails[3]));
            billRows.clear();
            int i = 0;
            itemTaxes = new String[billCursor.getCount()];
            itemNames = new String[billCursor.getCount()];
            rates = new String[billCursor.getCount()];
            quantities = new String[billCursor.getCount()];
            itemTotals = new String[billCursor.getCount()];
            stockQtys=new String[billCursor.getCount()];
            itemIds = new String[billCursor.getCount()];
            itemRemarks=new String[billCursor.getCount()];
            // The cursor starts before its first row, so one pass reads each row once; a second
            // call on the same cursor would find it at the end and add no rows.
            while (billCursor.moveToNext()) {
                itemTaxes[i] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_ITEM_TAX"));
                itemNames[i] = billCursor.getString(billCursor.getColumnIndex("NAME"));
                rates[i] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_ITEM_PURCHASE_RATE"));
                quantities[i] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_ITEM_QTY"));
                itemTotals[i] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_ITEM_TOTAL"));
                stockQtys[i] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_STOCK_QTY"));
                itemIds[i] = billCursor.getString(billCursor.getColumnIndex("PURCHASE_AUTO_ITEM_ID"));


                // "qty" holds the rate and "rate" the quantity; the adapter below maps them back to the matching views
                HashMap<String, String> map = new HashMap<>();
                map.put("bill_id", itemIds[i]);
                map.put("item", itemNames[i]);
                map.put("qty", rates[i]);
                map.put("rate", quantities[i]);
                map.put("total", itemTotals[i]);
                // The count is incremented before slno is stored, so the first row is numbered
                // "1".
                i++;
                map.put("slno", String.valueOf(i));
                billRows.add(map);

            }
            // Keys and view ids pair by position: bill_id goes to bill_item_ID, total to total,
            // and slno to sl_no.
            SimpleAdapter billAdapter = new SimpleAdapter(this, billRows, R.layout.view_bill_adapter, new String[]{"bill_id", "item", "qty", "rate", "total", "slno"}, new int[]{R.id.bill_item_ID, R.id.item_name, R.id.item_rate, R.id.item_qty, R.id.total, R.id.sl_no});
            billListView.setAdapter(billAdapter);
        }
    }


    @Override
    public void onBackPressed() {
        // Only delegates to the default behaviour; the edit button and the toolbar home item both
        // come here.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the pay button acts; print, finish and discount are registered with this listener
        // but fall through.
        if (v.getId() == R.id.pay) {
            showDiscountDialog();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here: preferences and the database must exist before the label and
        // item code below, and the views must be bound before populateBillList runs at the end.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_purchase_bill);
        billNum = getIntent().getStringExtra(getString(R.string.BILL_NUM));
        prefs = EncryptedPreferencesKt.createEncryptedPreferences(this);

        // An editor is taken and applied with no changes; prefsEditor stays available on the
        // field.
        prefsEditor = prefs.edit();
        prefsEditor.apply();
        database = new DatabaseManager(this);
        database.open();

        // getExtras must be non-null, and G_TOTAL and VAT must be present and numeric, or parsing
        // below throws.
        Bundle extras = getIntent().getExtras();
        billNumber = extras.getString(billNumKey);
        grandTotalText = extras.getString(grandTotalKey);
        // The P_BILL_NUM value read just above is replaced by the static
        // DatabaseManager.lastSyncedName.
        billNumber=DatabaseManager.lastSyncedName;
        vatAmount = extras.getString(vatKey);
        double grandTotal = Double.parseDouble(grandTotalText);
        double vat = Double.parseDouble(vatAmount);

        Log.d("PrintPurchaseBill", "onCreate: grandTotal: "+grandTotal);
        Log.d("PrintPurchaseBill", "onCreate: vat: "+vat);

        // Grand total minus VAT gives the taxable amount, for example 115 - 15 = 100.
        double c= grandTotal-vat;
        Log.d("PrintPurchaseBill", "onCreate: c: "+c);
        // The pattern "#.00" with CEILING rounds up to two decimals: 100.0 becomes "100.00",
        // 10.001 becomes "10.01", and 0.5 becomes ".50" because # allows no leading zero.
        DecimalFormat df = new DecimalFormat("#.00");
        df.setRoundingMode(RoundingMode.CEILING);

        String c_string = String.valueOf(df.format(c));
        payButton = (Button) findViewById(R.id.pay);
        payButton.setVisibility(View.VISIBLE);
        totalAmountText = (android.widget.TextView) findViewById(R.id.total_amount);
        grandTotalValueText = (android.widget.TextView) findViewById(R.id.txt_GrandTotal);
        // The taxable figure goes to the grand total and total amount views, while
        // grandTotalRawText keeps the original G_TOTAL string that the payment dialog reads.
        grandTotalValueText.setText(c_string);
        grandTotalRawText = (android.widget.TextView) findViewById(R.id.t_grandTotal);
        grandTotalRawText.setText(grandTotalText);
        vatAmountText = (android.widget.TextView) findViewById(R.id.vat_amount);


        totalAmountText.setText(c_string);
        vatAmountText.setText(vatAmount);

        discountValueText = (android.widget.TextView) findViewById(R.id.txtDiscountValue);
        toLabel = (android.widget.TextView) findViewById(R.id.txt_To);
        billNoLabel = (android.widget.TextView) findViewById(R.id.txt_BillNo);
        grandTotalHeader = (android.widget.TextView) findViewById(R.id.txt_GTotal);
        billNoHeader = (android.widget.TextView) findViewById(R.id.txt_BNo);
        prefixNoLabel = (android.widget.TextView) findViewById(R.id.txt_prefix_BillNo);
        vatLabel = (android.widget.TextView) findViewById(R.id.vat_txt);
        dateLabel = (android.widget.TextView) findViewById(R.id.txt_Date);
        itemIdLabel = (android.widget.TextView) findViewById(R.id.item_ID);
        itemNameLabel = (android.widget.TextView) findViewById(R.id.item_name);
        itemRateLabel = (android.widget.TextView) findViewById(R.id.item_rate);
        itemQtyLabel = (android.widget.TextView) findViewById(R.id.item_qty);
        itemTotalLabel = (android.widget.TextView) findViewById(R.id.total);
        vatTextLabel = (android.widget.TextView) findViewById(R.id.vat_text);
        discountHeader = (android.widget.TextView) findViewById(R.id.txtDis);
        grandTotalLabel2 = (android.widget.TextView) findViewById(R.id.txt_Grand_Total);
        taxableLabel = (android.widget.TextView) findViewById(R.id.txttotal_amount);
        customerNameText = (android.widget.TextView) findViewById(R.id.customer_name);
        gstNoText = (android.widget.TextView) findViewById(R.id.gst_no);
        dateText = (android.widget.TextView) findViewById(R.id.date);
        billNoText = (android.widget.TextView) findViewById(R.id.bill_no);
        prefixBillNoText = (android.widget.TextView) findViewById(R.id.prefix_BillNo);
        totalVatText = (android.widget.TextView) findViewById(R.id.totalVat);
        totalVatText.setText(vatAmount);


        finishButton = (Button) findViewById(R.id.finish);
        finishButton.setVisibility(View.GONE);
        printButton = (Button) findViewById(R.id.print);
        discountButton = (Button) findViewById(R.id.discount);


        balanceText = (android.widget.TextView) findViewById(R.id.tv_Balance);
        netAmountValueText = (android.widget.TextView) findViewById(R.id.txtTotalAmount);
        paidAmountText = (android.widget.TextView) findViewById(R.id.tv_paidAmount);
        // The rr row is hidden and rr1 is shown for this screen.
        rowLayout = (RelativeLayout) findViewById(R.id.rr);
        rowLayout1 = (RelativeLayout) findViewById(R.id.rr1);
        rowLayout1.setVisibility(View.VISIBLE);
        rowLayout.setVisibility(View.GONE);

        // English uses resources plus a few literal labels; Arabic sets the pay button and VAT
        // label from literals and the rest from resources.
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {

            toLabel.setText(R.string.From_E);
            billNoLabel.setText(R.string.BillNo_E);
            grandTotalHeader.setText(R.string.Grand_Total_English);
            prefixNoLabel.setText(R.string.PrefixNo_E);
            vatLabel.setText("Vat:");
            dateLabel.setText(R.string.DateE);
            itemIdLabel.setText(R.string.IdE);
            itemNameLabel.setText(R.string.ItemNameE);
            itemRateLabel.setText(R.string.RateE);
            itemQtyLabel.setText(R.string.QtyE);
            itemTotalLabel.setText(R.string.TotalE);
            vatTextLabel.setText(R.string.VatE);
            discountHeader.setText(R.string.DiscountE);
            grandTotalLabel2.setText(R.string.Grand_Total_English);
            taxableLabel.setText("Taxable:");
            payButton.setText("Pay");

        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            payButton.setText("طباعة");
            vatLabel.setText("برميل: ");
            toLabel.setText(R.string.From_A);
            billNoLabel.setText(R.string.BillNo_A);
            grandTotalHeader.setText(R.string.Grand_Total_Arabic);
            grandTotalLabel2.setText(R.string.Grand_Total_Arabic);


            prefixNoLabel.setText(R.string.PrefixNo_A);
            dateLabel.setText(R.string.DateA);
            itemIdLabel.setText(R.string.IdA);
            itemNameLabel.setText(R.string.ItemNameA);
            itemRateLabel.setText(R.string.RateA);
            itemQtyLabel.setText(R.string.QtyA);
            itemTotalLabel.setText(R.string.TotalA);
            vatTextLabel.setText(R.string.Vat);
            discountHeader.setText(R.string.DiscountA);
            taxableLabel.setText(R.string.TotalAmountA);


        }


        // The database field is reassigned to a newly opened DatabaseManager, and all later calls
        // use this instance.
        database = new DatabaseManager(this);
        database.open();
        billRows = new ArrayList<>();
        billListView = (ListView) findViewById(R.id.list);

        // Shows the static DatabaseManager.lastBillNo as a toast when the screen opens.
        android.widget.Toast.makeText(print_purchase_bill.this, DatabaseManager.lastBillNo, android.widget.Toast.LENGTH_SHORT).show();

        printButton.setOnClickListener(this);
        // Print and discount stay hidden; finish is hidden from onCreate until a save sets it
        // VISIBLE just before the activity finishes.
        printButton.setVisibility(View.GONE);
        finishButton.setOnClickListener(this);
        discountButton.setOnClickListener(this);
        discountButton.setVisibility(View.GONE);
        payButton.setOnClickListener(this);


        // ===== Handle purchase bill linking =====
        if (getIntent().hasExtra("edit_bill_num")) {
            // Coming from edit flow  --> use same billId & detailBillId passed back
            billNumber = getIntent().getExtras().getString("edit_bill_num");
            // Without purchase_detailbill_id, detailBillId stays empty and the empty string is
            // what getPurchaseItems and the edit-mode writes receive.
            if (getIntent().hasExtra("purchase_detailbill_id")) {
                detailBillId = getIntent().getExtras().getString("purchase_detailbill_id");
            }

             billCursor =
                    database.getPurchaseItems(billNumber, detailBillId);

            // supplierName is only read by the edit-flow bill writes in save-and-print.
            if (getIntent().hasExtra("supplier_name")) {
                supplierName = getIntent().getExtras().getString("supplier_name");
            }

        } else {
            // New purchase --> load the items of the current invoice
             billCursor = database.getPurchaseItemsByInvoice(billNumber);

        }

        // Runs last because it reads billCursor, billNumber and the header views set above.
        populateBillList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so all menu selections count as handled, including ones
        // this method ignores.
        return true;
    }
}
