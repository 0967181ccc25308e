package com.dorvavia.android.transz.salesperson;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import api.ApiErrors;
import api.ResultHandler;
import app.billlist.BarcodeBillCheckedListener;
import ce.h_2;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.salesorder.SalesOrderItem;
import com.dorvavia.android.transz.transzapi.ApiResponse;
import com.skydoves.powerspinner.OnSpinnerItemSelectedListener;
import com.skydoves.powerspinner.PowerSpinnerView;
import app.db.DatabaseManager;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import network.ApiResult;

/**
 * getColumnIndex may return -1, which lint flags when passed to getString. This class-wide
 * suppression covers those lookups in loadBillItems.
 */
@SuppressLint("Range")
public class PrintBarcodeBillActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Parallel per-row arrays, all sized to the same cursor row count in loadBillItems and filled
     * at the same index.
     */
    private String[] taxAmounts, itemRateValues, quantities, itemTotalValues, billTotalQuantities, itemNames, itemCodes, itemIds, billAutoItemIds;
    private String billDate, billKey;

    private Button saveButton, goBackButton, cancelButton, editButton, applyButton;

    private TextView titleTextView;
    private SharedPreferences prefs;

    private DatabaseManager billRepository;
    private ArrayList<HashMap<String, String>> itemRows, salesItemRows;
    private LinearLayout discountPerLayout, amountLayout;
    private TextInputLayout discountInputLayout;
    private TextView totalLabel, totalAmountText, grandTotalLabel, grandTotalText,
            paymentModeLabel, totalAmountText2, discountLabel, grandTotalValueText,
            discountPerLabel, netTotalLabel2, balanceAmountText, billNoView, netAmountText;
    private AlertDialog.Builder dialogBuilder1;
    private TextInputEditText barcodeInput;
    private RadioGroup discountRadioGroup, paymentRadioGroup;
    private RadioButton discountPerRadio, discountAmountRadio, partialPaymentRadio, cashRadio;
    private EditText discountAmountInput, discountPercentInput;
    private String cashMode = "cash";
    private String paymentMode = "";
    private TextView amountText, balanceLabel;
    private String billType, itemName;
    private final de.a_2 disposables = new de.a_2();

    // region ListenerRegion
    private boolean backPressBlocked = false;


    /**
     * Builds and shows the payment dialog for one bill. billType must already be set, because it
     * is compared at the pos check before any null test. netAmountText must also hold the net
     * amount, because every amount field is seeded from it.
     */
    private void showPaymentDialog(String cusName, String billId) {

        // Raised as soon as the payment dialog starts being built.
        backPressBlocked = true;

        View view = LayoutInflater.from(this).inflate(R.layout.add_sales_pay_dialog, null);

        CardView progressCardView = view.findViewById(R.id.progress_card);

        //discount change purpose
        billNoView = view.findViewById(R.id.etnettotal_new);
        discountPerLayout = view.findViewById(R.id.llPer);
        amountLayout = view.findViewById(R.id.llAmount);
        discountRadioGroup = view.findViewById(R.id.rgDiscount);
        discountPerRadio = view.findViewById(R.id.radioDiscount);
        discountAmountRadio = view.findViewById(R.id.radioAmount);
        discountPerLabel = view.findViewById(R.id.txtDiscountPer);
        discountPercentInput = view.findViewById(R.id.etDiscountValuePer);
        discountLabel = view.findViewById(R.id.txtDiscount);
        totalLabel = view.findViewById(R.id.txtTotal);
        totalAmountText = view.findViewById(R.id.txtTotalValue);
        grandTotalLabel = view.findViewById(R.id.txtGrandTotal);
        discountAmountInput = view.findViewById(R.id.etDiscountValue);
        grandTotalText = view.findViewById(R.id.etGrandTotal);
        applyButton = view.findViewById(R.id.byPay);
        // Reset on every opening, so rows from an earlier dialog do not carry over.
        salesItemRows = new ArrayList<>();

        cancelButton = view.findViewById(R.id.btCancel);
        goBackButton = view.findViewById(R.id.btGoBack);
        saveButton = view.findViewById(R.id.btSave);
        editButton = view.findViewById(R.id.edit_btn);
        // A fresh builder each time, so the newly inflated view is the one attached.
        dialogBuilder1 = new AlertDialog.Builder(this);

        Button closeButton = view.findViewById(R.id.btClose);

        Button saveButton_btn_save = view.findViewById(R.id.btn_save);
        if (billType.equals("pos")){
            saveButton_btn_save.setVisibility(View.VISIBLE);
        }else {
            saveButton_btn_save.setVisibility(View.GONE);
        }


        PowerSpinnerView bankSpinner = view.findViewById(R.id.payment_mode_spinner);
        PowerSpinnerView bankmodeSpinner = view.findViewById(R.id.bank_spinner);
        MaterialCardView bankSpinnerLayout = view.findViewById(R.id.bank_spinner_layout);
        LinearLayout cashAmountLayout = view.findViewById(R.id.cash_amount_layout);
        MaterialTextView cashAmountLabel = view.findViewById(R.id.cash_amount_label);
        MaterialTextView cashAmountValue = view.findViewById(R.id.cash_amount_value);
        TextInputLayout bankAmountLayout = view.findViewById(R.id.bank_amount_input_layout);
        TextInputEditText bankAmountField = view.findViewById(R.id.bank_amount_input_field);
        LinearLayout paidAmountLayout = view.findViewById(R.id.total_amount_layout);
        LinearLayout balanceAmountLayout = view.findViewById(R.id.balance_amount_layout);
        MaterialTextView errorText = view.findViewById(R.id.error_text);


        bankSpinner.setItems(buildPaymentModes());
        discountInputLayout = view.findViewById(R.id.txtInputPaidAmount);
        barcodeInput = view.findViewById(R.id.etPaidAmount);
        paymentModeLabel = view.findViewById(R.id.txtPaymentMode);
        partialPaymentRadio = view.findViewById(R.id.rbPartial);
        cashRadio = view.findViewById(R.id.rbFull);
        balanceLabel = view.findViewById(R.id.text_Balance);
        amountText = view.findViewById(R.id.txt_T_Amount);
        paymentRadioGroup = view.findViewById(R.id.rbGru);
        balanceAmountText = view.findViewById(R.id.txtBalanceAmount);
        totalAmountText2 = view.findViewById(R.id.tv_tAmount);
        grandTotalValueText = view.findViewById(R.id.tv_GTotal);
        netTotalLabel2 = view.findViewById(R.id.txt_T_Total);


        // When a bill is found for this customer and bill id, only full payment is offered.
        if (billRepository.getCustomerBillCursor(cusName,billId) != null){

            Log.d("dfgh","ll");
            partialPaymentRadio.setVisibility(View.GONE);

        }else {
            partialPaymentRadio.setVisibility(View.VISIBLE);

        }



        // Cash is the default mode. paymentMode must equal cashMode for the bank-amount watcher to
        // copy the balance into the cash amount.
        cashRadio.setChecked(true);
        paymentMode = cashMode;

        bankSpinner.setOnSpinnerItemSelectedListener((int index, String label, int position, String value) ->
                onPaymentModeSelected(errorText, bankAmountField, cashAmountValue, paidAmountLayout,
                        bankmodeSpinner, cashAmountLayout, cashAmountLabel, balanceAmountLayout,
                        bankSpinnerLayout, bankAmountLayout, index, label, position, value));
        bankmodeSpinner.setOnSpinnerItemSelectedListener((OnSpinnerItemSelectedListener<String>) (oldIndex, oldItem, newIndex, newItem) ->
                onBankSelected(errorText, oldIndex, oldItem, newIndex, newItem));
        bankAmountField.setOnTouchListener((v, event) -> onBankAmountTouched(bankAmountLayout, bankAmountField, v, event));
        barcodeInput.setOnTouchListener((v, event) -> onPaidAmountTouched(bankAmountField, v, event));


        // Every amount field starts from netAmountText, so the balance starts equal to the net
        // amount. These setText calls run before the text watchers below are added, so seeding
        // them triggers no balance recalculation.
        billNoView.setText(netAmountText.getText().toString());
        totalAmountText.setText(netAmountText.getText().toString());
        grandTotalText.setText(netAmountText.getText().toString());
        amountText.setText(netAmountText.getText().toString());
        cashAmountValue.setText(netAmountText.getText().toString());
        balanceAmountText.setText(amountText.getText().toString());


        // Delete clears the whole paid amount rather than one character. Returning false leaves
        // the key event unconsumed.
        barcodeInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    barcodeInput.setText("");
                }
                return false;
            }
        });
        // Only English and Arabic set texts here; any other language keeps the layout defaults.
        // Only the English branch chooses the save text by bill type.
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {

            discountPerRadio.setText(R.string.perEnglish);
            discountAmountRadio.setText(R.string.AmountEnglish);
            totalAmountText2.setText(R.string.TotalEnglish);
            grandTotalValueText.setText(R.string.Grand_Total_English);
            applyButton.setText(R.string.ApplyEnglish);
            paymentModeLabel.setText(R.string.PaymentModeEnglish);
            cashRadio.setText(R.string.FullPaymentEnglish);
            partialPaymentRadio.setText(R.string.PartialPaymentEnglish);
            netTotalLabel2.setText(R.string.NetAmountEnglish);
            barcodeInput.setHint(R.string.PaidAmountEnglish);
            balanceLabel.setText(R.string.BalanceAmountEnglish);
            cancelButton.setText(R.string.CancelEnglish);
            goBackButton.setText(R.string.GoBackEnglish);

            if (billType != null) {
                if (billType.equals("pos")) {

                    // In English, pos bills never offer partial payment, whatever the
                    // customer-bill lookup above decided.
                    partialPaymentRadio.setVisibility(View.GONE);
                    saveButton.setText("SavePrint");
                } else {
                    saveButton.setText("Next");
                }
            } else {
                saveButton.setText("Next");
            }

            // The cash default is applied again after the English labels.
            cashRadio.setChecked(true);
            paymentMode = cashMode;

            bankSpinner.z(0);

            dialogBuilder1.o("Pay");

            discountPerLabel.setText(R.string.Discount_inEnglish);
            discountLabel.setText(R.string.Discount_in_AmountEnglish);

        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {

            discountPerRadio.setText(R.string.perArabic);
            discountAmountRadio.setText(R.string.AmountArabic);
            totalAmountText2.setText(R.string.TotalArabic);
            grandTotalValueText.setText(R.string.Grand_Total_Arabic);
            applyButton.setText(R.string.ApplyArabic);
            paymentModeLabel.setText(R.string.PaymentModeArabic);
            cashRadio.setText(R.string.FullPaymentArabic);
            partialPaymentRadio.setText(R.string.PartialPaymentArabic);
            netTotalLabel2.setText(R.string.NetAmountArabic);
            barcodeInput.setHint(R.string.PaidAmountArabic);
            balanceLabel.setText(R.string.BalanceAmountArabic);
            cancelButton.setText(R.string.CancelArabic);
            goBackButton.setText(R.string.GoBackArabic);

            // Arabic shows the Next label even for pos bills.
            saveButton.setText(R.string.NextArabic);

            dialogBuilder1.n(R.string.AddDiscountArabic);

            discountPerLabel.setText(R.string.Discount_inArabic);
            discountLabel.setText(R.string.Discount_in_AmountArabic);

        }


        discountRadioGroup.setOnCheckedChangeListener((group, checkedId) -> onDiscountTypeChanged(group, checkedId));


        applyButton.setOnClickListener(v -> onApplyClicked(v));

        barcodeInput.addTextChangedListener(new TextWatcher() {
                                                public void afterTextChanged(Editable s) {
                                                }

                                                public void beforeTextChanged(CharSequence s, int start,
                                                                              int count, int after) {
                                                }

                                                @SuppressLint("SetTextI18n")
                                                public void onTextChanged(CharSequence s, int start,
                                                                          int before, int count) {

                                                    Editable allSalesEditable = barcodeInput.getText();
                                                    Objects.requireNonNull(allSalesEditable);
                                                    String allSales = allSalesEditable.toString()
                                                            .trim();
                                                    // Empty input counts as zero. Text that is not a
                                                    // float, such as a lone ".", makes parseFloat throw
                                                    // NumberFormatException.
                                                    float paymentAmount = 0;
                                                    if (!allSales.isEmpty())
                                                        paymentAmount = Float.parseFloat(allSales);


                                                    if (paymentAmount > 0) {
                                                        // amountText must hold a parseable number here. It
                                                        // was seeded from netAmountText above.
                                                        float netAmount = Float.parseFloat(
                                                                amountText.getText().toString().trim());

                                                        // An overpayment forces the balance to "0". The
                                                        // English error goes on the surrounding layout,
                                                        // while the Arabic one is set on the field itself.
                                                        if (paymentAmount > netAmount) {
                                                            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {

                                                                discountInputLayout.setError("Paid amount should less than Net amount");


                                                            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {

                                                                barcodeInput.setError(" من المبلغ الصافي المبلغ المدفوع يجب أن يكون أقل ");
                                                            } else {
                                                                // Other languages leave the balance untouched
                                                                return;
                                                            }
                                                            balanceAmountText.setText("0");
                                                        } else {
                                                            discountInputLayout.setErrorEnabled(false);


                                                            Editable allSalesDiscountEditable = bankAmountField.getText();
                                                            Objects.requireNonNull(allSalesDiscountEditable);
                                                            String allSalesDiscount = allSalesDiscountEditable.toString()
                                                                    .trim();
                                                            float discount = 0;
                                                            if (!allSalesDiscount.isEmpty())
                                                                discount = Float.parseFloat(allSalesDiscount);


                                                            // Balance is net minus this paid amount minus
                                                            // whatever is in the bank amount field. For example,
                                                            // net 100, paid 30 and bank 20 give 50, shown as
                                                            // "50.00". Only this field is checked against net;
                                                            // the bank amount is not.
                                                            Float balanceAmount = netAmount - paymentAmount;
                                                            balanceAmount -= discount;

                                                            String ss = String.valueOf(balanceAmount);

                                                            // "#.00" always prints two decimals but drops the
                                                            // leading zero, so 0.5 shows as ".50". CEILING
                                                            // rounds toward positive infinity: 12.341 becomes
                                                            // "12.35" and -1.234 becomes "-1.23". The float is
                                                            // widened to double unchanged, so a result stored
                                                            // just above a cent, such as 69.9000015, shows as
                                                            // "69.91".
                                                            DecimalFormat format = new DecimalFormat("#.00");
                                                            format.setRoundingMode(RoundingMode.CEILING);
                                                            balanceAmountText.setText(format.format(balanceAmount));
                                                        }
                                                    } else {
                                                        // A zero or empty paid amount resets both cash and
                                                        // balance to the full net amount, whatever the bank
                                                        // field holds.
                                                        cashAmountValue.setText(netAmountText.getText().toString());
                                                        balanceAmountText.setText(netAmountText.getText().toString());
                                                    }


                                                }
                                            }
        );

        // This mirrors the paid-amount watcher with the two fields swapped: the bank field is
        // checked against net, and the paid field is subtracted.
        bankAmountField.addTextChangedListener(new TextWatcher() {
                                                   public void afterTextChanged(Editable s) {
                                                   }

                                                   public void beforeTextChanged(CharSequence s, int start,
                                                                                 int count, int after) {
                                                   }


                                                   @SuppressLint("SetTextI18n")
                                                   public void onTextChanged(CharSequence s, int start,
                                                                             int before, int count) {

                                                       Editable allSalesEditable = bankAmountField.getText();
                                                       Objects.requireNonNull(allSalesEditable);
                                                       String allSales = allSalesEditable.toString()
                                                               .trim();
                                                       float paymentAmount = 0;
                                                       if (!allSales.isEmpty())
                                                           paymentAmount = Float.parseFloat(allSales);


                                                       if (paymentAmount > 0) {
                                                           float netAmount = Float.parseFloat(
                                                                   amountText.getText().toString().trim());

                                                           if (paymentAmount > netAmount) {
                                                               if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {

                                                                   bankAmountLayout.setError("Paid amount should less than Net amount");


                                                               } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {

                                                                   bankAmountField.setError(" من المبلغ الصافي المبلغ المدفوع يجب أن يكون أقل ");
                                                               } else {
                                                                   // Other languages leave the balance untouched
                                                                   return;
                                                               }
                                                               balanceAmountText.setText("0");
                                                           } else {
                                                               bankAmountLayout.setErrorEnabled(false);


                                                               Editable allSalesDiscountEditable = barcodeInput.getText();
                                                               Objects.requireNonNull(allSalesDiscountEditable);
                                                               String allSalesDiscount = allSalesDiscountEditable.toString()
                                                                       .trim();
                                                               float discount = 0;
                                                               if (!allSalesDiscount.isEmpty())
                                                                   discount = Float.parseFloat(allSalesDiscount);


                                                               Float balanceAmount = netAmount - paymentAmount;
                                                               balanceAmount -= discount;


                                                               DecimalFormat format = new DecimalFormat("#.00");
                                                               format.setRoundingMode(RoundingMode.CEILING);
                                                               balanceAmountText.setText(format.format(balanceAmount));

                                                               // The cash display follows the balance only while
                                                               // the payment mode is cash.
                                                               if (paymentMode.equals(cashMode)) {
                                                                   cashAmountValue.setText(format.format(balanceAmount));
                                                               }
                                                           }
                                                       } else {
                                                           cashAmountValue.setText(netAmountText.getText().toString());
                                                           balanceAmountText.setText(netAmountText.getText().toString());
                                                       }


                                                   }
                                               }
        );


        // Radio Button Click Event On Payment Lay Click
        BarcodeBillCheckedListener paymentModeListener = new BarcodeBillCheckedListener(this, cashAmountLayout, paidAmountLayout, bankAmountField, bankAmountLayout, balanceAmountLayout, bankmodeSpinner, bankSpinnerLayout, bankSpinner);

        paymentRadioGroup.setOnCheckedChangeListener(paymentModeListener);

        dialogBuilder1.p(view).d(false);
        AlertDialog dialogu = dialogBuilder1.a();
        // Back presses and outside touches do not dismiss the dialog by themselves.
        dialogu.setCancelable(false);
        dialogu.show();

        setupBankSpinner(bankmodeSpinner);


        dialogu.setOnKeyListener((dialog, keyCode, event) -> onDialogKey(dialog, keyCode, event));

        closeButton.setOnClickListener(v1 -> onCloseClicked(progressCardView, dialogu, v1));

        saveButton.setOnClickListener(v12 ->
                onSaveClicked(cashAmountValue, bankAmountField, errorText, bankAmountLayout, dialogu, closeButton, progressCardView, v12));


        //do the save button in pos billing settings
        saveButton_btn_save.setOnClickListener(v12 ->
                onPosSaveClicked(cashAmountValue, bankAmountField, errorText, bankAmountLayout, progressCardView, dialogu, closeButton, v12));

        editButton.setOnClickListener(v13 -> onEditClicked(v13));


        goBackButton.setOnClickListener(v13 -> onGoBackClicked(dialogu, v13));

        cancelButton.setOnClickListener(v13 -> onCancelClicked(dialogu, v13));
    }

    // endregion


    // region SaveSalesOrderItems
    private Boolean saveSalesOrderItems(ApiResult result) {
        boolean status = false;
        // The body must be an ApiResponse whose data is a List of SalesOrderItem, or the cast
        // throws ClassCastException. Each item gets its local bill number from its server sales id
        // before it is synced.
        for (SalesOrderItem salesOrderItem : (List<SalesOrderItem>) ((ApiResponse) result.getBody()).getData()) {
            salesOrderItem.setBillNo(billRepository.getBillNoByServerBillId(salesOrderItem.getServerSalesId().toString()));
            status = billRepository.syncBillItem(salesOrderItem);
        }
        // This reflects only the last item's sync result, and an empty list returns false.
        return status;
    }
    // endregion

    // region RecordProfit
    private void recordProfit(String billNo, String quantity, String costPrice,
                              String rate) {
        float purchasePrice;
        float sellRate;
        if (rate != null && !rate.isEmpty() && !rate.equals(" ")) {
            purchasePrice = Float.parseFloat(rate);
        } else {
            purchasePrice = 0;
        }
        if (costPrice != null && !costPrice.isEmpty() && !costPrice.equals(" ")) {
            sellRate = Float.parseFloat(costPrice);
        } else {
            sellRate = 0;
        }
        float quantityFloat = Float.parseFloat(quantity);

        // With a zero purchase price the rate and profit are both stored as "0", and costPrice is
        // passed through as given.
        if (purchasePrice == 0) {
            billRepository.updateBillItemSales(billNo, "0", costPrice,
                    quantity, "0");
        } else if (sellRate > purchasePrice) {
            // Profit is recorded only when the sale rate exceeds the purchase price. For example,
            // rate "8", costPrice "10" and quantity "3" store (10 - 8) * 3 = "6.0". An equal or
            // lower sale rate stores "0.0".
            float profit = (sellRate - purchasePrice) * quantityFloat;
            Log.d("PROFIT", String.valueOf(profit));
            billRepository.updateBillItemSales(billNo, rate, costPrice, quantity, String.valueOf(profit));
        } else {
            billRepository.updateBillItemSales(billNo, rate, costPrice, quantity, String.valueOf(0.0F));

        }
    }
    // endregion


    // region load selected bill items
    private void loadBillItems(String billNo) {

        Cursor billCursor = billRepository.getBillItemsByBillNo2(billNo);

        if (billCursor.getCount() > 0) {
            itemRows.clear();
            taxAmounts = new String[billCursor.getCount()];
            itemNames = new String[billCursor.getCount()];
            itemRateValues = new String[billCursor.getCount()];
            quantities = new String[billCursor.getCount()];
            itemTotalValues = new String[billCursor.getCount()];
            billTotalQuantities = new String[billCursor.getCount()];
            billAutoItemIds = new String[billCursor.getCount()];
            itemCodes = new String[billCursor.getCount()];
            itemIds = new String[billCursor.getCount()];

            int index = 0;
            while (billCursor.moveToNext()) {
                taxAmounts[index] = billCursor.getString(
                        billCursor.getColumnIndex("TAX_AMOUNT"));
                // Rate is read by column position 5, so it depends on the column order of the
                // query.
                itemRateValues[index] = billCursor.getString(5);
                quantities[index] = billCursor.getString(
                        billCursor.getColumnIndex("QUANTITY"));
                itemTotalValues[index] = billCursor.getString(
                        billCursor.getColumnIndex("TOTAL"));
                billTotalQuantities[index] = billCursor.getString(
                        billCursor.getColumnIndex("BILL_TOTQ"));
                billAutoItemIds[index] = billCursor.getString(
                        billCursor.getColumnIndex("BILL_AUTO_ITEM_ID"));
                itemIds[index] = billCursor.getString(
                        billCursor.getColumnIndex("ITEM_ID"));


                // A blank ITEM_ID means the line has no catalogue item, so its free-text name
                // column is used. Otherwise the name comes from the item table.
                if (itemIds[index].equals("") || itemIds[index] == null
                    || itemIds[index] == "" || itemIds[index] == null) {
                itemName = billCursor.getString(
                        billCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                }else{
                    if (!itemIds[index].isEmpty() || !itemIds[index].equals("") || itemIds[index] != null
                            || itemIds[index] != "" || itemIds[index] != null) {
                    Cursor cursor1 = billRepository.getItemCursorById(
                            itemIds[index]);
                    // If the item lookup returns no cursor, itemName keeps the value from the
                    // previous row. Only the last row's name remains after the loop.
                    if (cursor1 != null) {
                        cursor1.moveToNext();
                        itemName = cursor1.getString(cursor1.getColumnIndex("NAME"));
                    }

            }
                }
                // Each row's bill item is deleted as it is read, and the bill details for billKey
                // are deleted on every pass.
                Log.d("PrintBarcodeBillAct", billRepository.deleteBillItem(billAutoItemIds[index]));
                Log.d("PrintBarcodeBillAct", billRepository.deleteBillDetails(billKey));


                index++;
            }
        }

    }
    // endregion


    // region syncSalesOrderItems
    private Boolean syncSalesOrderItems(ApiResult result) {
        return ResultHandler.handle(result, this::saveSalesOrderItems, PrintBarcodeBillActivity::logSyncError2);
    }

    private static Boolean logSyncError2(ApiResult result) {
        Log.e("PrintBarcodeBillAct", "syncSalesOrderItems: error: " + ApiErrors.from(result).getMessage());
        return false;
    }
    // endregion

    // region loadSpinnerOptions
    private void loadSpinnerOptions(List<String> bankName, PowerSpinnerView bankSpinner) {
        disposables.c(h_2.l(billRepository.getDefaultBankName()).w(we.a_2.a()).o(be.b_2.c()).t(bankName1 -> {
            onDefaultBankLoaded(bankName, bankSpinner, bankName1);
        }, PrintBarcodeBillActivity::logBankLoadError));
    }
    // endregion

    private static void logSyncStatus(Boolean syncStatus) {
        Log.d("PrintBarcodeBillAct", "syncSalesOrderItems: status: " + syncStatus);
    }

}
