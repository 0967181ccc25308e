package com.dorvavia.android.transz.sales;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import app.invoice.ImageByte;
import app.invoice.PrintDetail;
import app.invoice.TemplatePrinter;
import app.db.DatabaseManager;
import api.MobileUserApi;
import net.ApiCall;
import logging.AppLog;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.transzapi.Request;
import com.skydoves.powerspinner.OnSpinnerItemSelectedListener;
import com.skydoves.powerspinner.PowerSpinnerView;

import salebill.PaymentTypeChangeListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * The class-wide suppression covers the getString(getColumnIndex(...)) reads below, which lint
 * flags because getColumnIndex can return -1.
 */
@SuppressLint("Range")
public class PrintEditBarcodeSaleslActivity extends AppCompatActivity implements View.OnClickListener {

    private DatabaseManager billRepository;
    private ArrayList<HashMap<String, String>> billItems;
    private String activityType, billKey, productCode, customerName, billType, barcodeSaleId;
    private String[] billItemNames;
    private String[] amounts;
    private String[] taxAmounts;
    private String[] discountValues;
    private String[] discountNames;
    private String[] billQuantities;
    private String[] billAutoItemIds;
    private String[] billDiscounts;
    private String[] itemIds;
    private SharedPreferences prefs;

    // Text views for various displays in the app.
    private TextView totalAmountView, customerNameView2, dateView;
    private TextView paymentModeView, amountPaidView, discountView, grossLabel, subtotalView, dueLabel;
    private TextView closingBalanceLabel, netAmountView;
    private TextView balanceLabelView, balanceView, balanceValueLabel, discountedTotalView;

    // Input fields for discount amount and discount percentage.
    private EditText discountAmountInput, discountPercentField;

    // Dialog buttons and layout containers for discount details.
    private Button applyButton2, cancelButton2, goBackButton, cashPayButton, editButton;
    private LinearLayout discountInputRow, amountDiscountLayout;

    // Data for printing and API client.
    private PrintDetail dataSource;
    private MobileUserApi apiClient;

    // Radio buttons and input layout for discount and cash/credit selection.
    private RadioButton creditRadio, cashRadio, amountRadio2, amountRadio;
    private RadioGroup discountGroup, discountTypeGroup;
    private TextInputLayout amountLayout;
    private TextInputEditText amountInput;

    private RelativeLayout balanceLayout;

    // Payment mode, flag set while the payment dialog is shown, and auth header prefix.
    private String paymentMode = "";
    private boolean busy = false;
    private String authHeader = "Bearer ";
    private String billId;

    /**
     * Builds and shows the payment dialog for one customer and shop. activityType, prefs and
     * totalAmountView must already be set. Every view looked up here is stored in a field, so
     * those fields always point at the most recently built dialog.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showPaymentDialog(String customerId, String shopId) {
        // Set first, so the flag is already true while the dialog is being built.
        busy = true;
        // Inflated with a null root because the AlertDialog supplies the parent, which is why
        // InflateParams is suppressed.
        @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(this).inflate(R.layout.add_sales_pay_dialog, null);
        CardView progressCard = dialogView.findViewById(R.id.progress_card);
        customerNameView2 = dialogView.findViewById(R.id.etnettotal_new);
        discountInputRow = dialogView.findViewById(R.id.llPer);
        amountDiscountLayout = dialogView.findViewById(R.id.llAmount);
        discountGroup = dialogView.findViewById(R.id.rgDiscount);
        cashRadio = dialogView.findViewById(R.id.radioDiscount);
        amountRadio2 = dialogView.findViewById(R.id.radioAmount);
        balanceValueLabel = dialogView.findViewById(R.id.txtDiscountPer);
        discountPercentField = dialogView.findViewById(R.id.etDiscountValuePer);
        discountView = dialogView.findViewById(R.id.txtDiscount);
        grossLabel = dialogView.findViewById(R.id.txtTotal);
        subtotalView = dialogView.findViewById(R.id.txtTotalValue);
        grandTotalView2 = dialogView.findViewById(R.id.txtGrandTotal);
        discountAmountInput = dialogView.findViewById(R.id.etDiscountValue);
        discountedTotalView = dialogView.findViewById(R.id.etGrandTotal);
        applyButton2 = dialogView.findViewById(R.id.byPay);
        cancelButton2 = dialogView.findViewById(R.id.btCancel);
        goBackButton = dialogView.findViewById(R.id.btGoBack);
        cashPayButton = dialogView.findViewById(R.id.btSave);
        editButton = dialogView.findViewById(R.id.edit_btn);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        Button btClose = dialogView.findViewById(R.id.btClose);

        Button btnSave = dialogView.findViewById(R.id.btn_save);
        Button btnShare = dialogView.findViewById(R.id.btn_share);

        // فقط للـ POS
        if (activityType.equals("pos")) {
            cashPayButton.setEnabled(false);
            btnSave.setVisibility(View.VISIBLE);
            btnShare.setVisibility(View.VISIBLE);
        } else {
            btnSave.setVisibility(View.GONE);
            btnShare.setVisibility(View.GONE);
        }

        // Share starts disabled in every mode. handlePosPayment receives btnShare, so enabling it
        // is left to that path.
        btnShare.setEnabled(false);

        cancelButton2.setVisibility(View.GONE);

        PowerSpinnerView powerSpinnerView = dialogView.findViewById(R.id.payment_mode_spinner);
        PowerSpinnerView bankSpinner = dialogView.findViewById(R.id.bank_spinner);
        MaterialCardView bankSpinnerLayout = dialogView.findViewById(R.id.bank_spinner_layout);
        LinearLayout cashAmountLayout = dialogView.findViewById(R.id.cash_amount_layout);
        MaterialTextView cashAmountLabel = dialogView.findViewById(R.id.cash_amount_label);
        MaterialTextView cashAmountValue = dialogView.findViewById(R.id.cash_amount_value);
        TextInputLayout bankAmountInputLayout = dialogView.findViewById(R.id.bank_amount_input_layout);
        TextInputEditText bankAmountInputField = dialogView.findViewById(R.id.bank_amount_input_field);
        LinearLayout totalAmountLayout = dialogView.findViewById(R.id.total_amount_layout);
        LinearLayout balanceAmountLayout = dialogView.findViewById(R.id.balance_amount_layout);
        MaterialTextView errorText = dialogView.findViewById(R.id.error_text);

        powerSpinnerView.setItems(paymentOptions());
        amountLayout = dialogView.findViewById(R.id.txtInputPaidAmount);
        amountInput = dialogView.findViewById(R.id.etPaidAmount);
        paymentModeView = dialogView.findViewById(R.id.txtPaymentMode);
        creditRadio = dialogView.findViewById(R.id.rbPartial);
        amountRadio = dialogView.findViewById(R.id.rbFull);
        balanceLabelView = dialogView.findViewById(R.id.text_Balance);
        balanceView = dialogView.findViewById(R.id.txt_T_Amount);
        discountTypeGroup = dialogView.findViewById(R.id.rbGru);
        amountPaidView = dialogView.findViewById(R.id.txtBalanceAmount);
        dueLabel = dialogView.findViewById(R.id.tv_tAmount);
        closingBalanceLabel = dialogView.findViewById(R.id.tv_GTotal);
        netAmountView = dialogView.findViewById(R.id.txt_T_Total);

        // Only the cursor's nullness is checked. Its rows are not read, so a non-null cursor with
        // zero rows still hides the credit option.
        Cursor cursor = billRepository.getCustomerBillCursor(customerId, shopId);
        if (cursor != null) {
            creditRadio.setVisibility(View.GONE);
            cursor.close();
        } else {
            creditRadio.setVisibility(View.VISIBLE);
        }
        amountRadio.setChecked(true);
        paymentMode = "cash";

        powerSpinnerView.setOnSpinnerItemSelectedListener((OnSpinnerItemSelectedListener<String>) (oldIndex, oldItem, newIndex, newItem) ->
                applyPaymentMethod(errorText, bankAmountInputField, cashAmountValue, totalAmountLayout,
                        bankSpinner, cashAmountLayout, cashAmountLabel, balanceAmountLayout,
                        bankSpinnerLayout, bankAmountInputLayout, oldIndex, oldItem, newIndex, newItem));

        bankSpinner.setOnSpinnerItemSelectedListener((OnSpinnerItemSelectedListener<String>) (i, i1, i2, s1) ->
                hideAndUpdate(errorText, i, i1, i2, s1));

        bankAmountInputField.setOnTouchListener((v, event) ->
                onAmountInputTouch(bankAmountInputLayout, bankAmountInputField, v, event));
        amountInput.setOnTouchListener((v, event) ->
                onPaidAmountTouch(bankAmountInputField, v, event));

        // Every total starts from the same text. The watchers below parse balanceView with
        // Float.parseFloat, so totalAmountView must hold a plain number without a currency sign or
        // grouping separators.
        customerNameView2.setText(totalAmountView.getText().toString());
        subtotalView.setText(totalAmountView.getText().toString());
        discountedTotalView.setText(totalAmountView.getText().toString());
        balanceView.setText(totalAmountView.getText().toString());
        cashAmountValue.setText(totalAmountView.getText().toString());
        amountPaidView.setText(balanceView.getText().toString());

        amountInput.setOnKeyListener((v, keyCode, event) -> onDeleteKey(v, keyCode, event));

        // A missing key or any other value matches neither branch, and the layout's own texts stay
        // in place.
        if (prefs.getString("LANGUAGE","").equals("ENGLISH")) {
            cashRadio.setText(R.string.perEnglish);
            amountRadio2.setText(R.string.AmountEnglish);
            dueLabel.setText(R.string.TotalEnglish);
            closingBalanceLabel.setText(R.string.Grand_Total_English);
            applyButton2.setText(R.string.ApplyEnglish);
            paymentModeView.setText(R.string.PaymentModeEnglish);
            amountRadio.setText("Cash");
            creditRadio.setText("Credit");
            netAmountView.setText(R.string.NetAmountEnglish);
            amountInput.setHint(R.string.PaidAmountEnglish);
            balanceLabelView.setText(R.string.BalanceAmountEnglish);
            cancelButton2.setText(R.string.CancelEnglish);
            goBackButton.setText(R.string.GoBackEnglish);
            // Only the English branch relabels the button for POS and hides credit there. This
            // overrides the visibility chosen from the cursor above. The Arabic branch always uses
            // the Next label.
            if (activityType!=null&&activityType.equals("pos")){
                cashPayButton.setText("Print");
                creditRadio.setVisibility(View.GONE);
            }
            else cashPayButton.setText("Next");
            amountRadio.setChecked(true);
            paymentMode = "cash";
            powerSpinnerView.z(0);
            dialogBuilder.o("Pay");
            balanceValueLabel.setText(R.string.Discount_inEnglish);
            discountView.setText(R.string.Discount_in_AmountEnglish);
        } else if (prefs.getString("LANGUAGE","").equals("ARABIC")) {
            cashRadio.setText(R.string.perArabic);
            amountRadio2.setText(R.string.AmountArabic);
            dueLabel.setText(R.string.TotalArabic);
            closingBalanceLabel.setText(R.string.Grand_Total_Arabic);
            applyButton2.setText(R.string.ApplyArabic);
            paymentModeView.setText(R.string.PaymentModeArabic);
            amountRadio.setText(R.string.FullPaymentArabic);
            creditRadio.setText(R.string.PartialPaymentArabic);
            netAmountView.setText(R.string.NetAmountArabic);
            amountInput.setHint(R.string.PaidAmountArabic);
            balanceLabelView.setText(R.string.BalanceAmountArabic);
            cancelButton2.setText(R.string.CancelArabic);
            goBackButton.setText(R.string.GoBackArabic);
            cashPayButton.setText(R.string.NextArabic);
            dialogBuilder.n(R.string.AddDiscountArabic);
            balanceValueLabel.setText(R.string.Discount_inArabic);
            discountView.setText(R.string.Discount_in_AmountArabic);
        }

        discountGroup.setOnCheckedChangeListener((group, checkedId) -> onDiscountTypeChanged(group, checkedId));
        applyButton2.setOnClickListener(this::applyDiscount);

        // Cash field watcher. An amount above the net shows an error and sets the remaining
        // balance to "0". In English the error goes on the layout; in Arabic it goes on the field.
        // For any other language the method returns before touching the balance.
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @SuppressLint("SetTextI18n")
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable etText = amountInput.getText();
                Objects.requireNonNull(etText);
                String paidStr = etText.toString().trim();
                float paid = paidStr.isEmpty() ? 0 : Float.parseFloat(paidStr);
                if (paid > 0) {
                    float netBalance = Float.parseFloat(balanceView.getText().toString().trim());
                    if (paid > netBalance) {
                        if (prefs.getString("LANGUAGE","").equals("ENGLISH")) {
                            amountLayout.setError("Paid amount should less than Net amount");
                        } else if (prefs.getString("LANGUAGE","").equals("ARABIC")) {
                            amountInput.setError(" من المبلغ الصافي المبلغ المدفوع يجب أن يكون أقل ");
                        } else {
                            return;
                        }
                        amountPaidView.setText("0");
                    } else {
                        amountLayout.setErrorEnabled(false);
                        Editable bankEtText = bankAmountInputField.getText();
                        Objects.requireNonNull(bankEtText);
                        String bankPaidStr = bankEtText.toString().trim();
                        float bankPaid = bankPaidStr.isEmpty() ? 0 : Float.parseFloat(bankPaidStr);
                        // Remaining balance is net minus cash minus bank. For example, 100 - 30 -
                        // 25.5 = 44.5, shown as "44.50". Each field is checked against the net on
                        // its own, so cash plus bank above the net gives a negative value here.
                        float balance = netBalance - paid - bankPaid;
                        String.valueOf(balance);
                        // "#.00" drops a leading zero, so 0.25 prints as ".25". CEILING rounds
                        // toward positive infinity: 12.341 becomes "12.35", and -2.345 becomes
                        // "-2.34".
                        DecimalFormat format = new DecimalFormat("#.00");
                        format.setRoundingMode(RoundingMode.CEILING);
                        amountPaidView.setText(format.format(balance));
                    }
                } else {
                    cashAmountValue.setText(totalAmountView.getText().toString());
                    amountPaidView.setText(totalAmountView.getText().toString());
                }
            }
            @Override public void afterTextChanged(Editable s) { }
        });

        // Bank field watcher with the same rules as the cash one. While paymentMode is "cash", the
        // shown cash amount also follows the remaining balance.
        bankAmountInputField.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @SuppressLint("SetTextI18n")
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                TextInputEditText othEtText = bankAmountInputField;
                Editable bankEtText = othEtText.getText();
                Objects.requireNonNull(bankEtText);
                String bankPaidStr = bankEtText.toString().trim();
                float bankPaid = bankPaidStr.isEmpty() ? 0 : Float.parseFloat(bankPaidStr);
                if (bankPaid > 0) {
                    float netBalance = Float.parseFloat(balanceView.getText().toString().trim());
                    if (bankPaid > netBalance) {
                        if (prefs.getString("LANGUAGE","").equals("ENGLISH")) {
                            bankAmountInputLayout.setError("Paid amount should less than Net amount");
                        } else if (prefs.getString("LANGUAGE","").equals("ARABIC")) {
                            othEtText.setError(" من المبلغ الصافي المبلغ المدفوع يجب أن يكون أقل ");
                        } else {
                            return;
                        }
                        amountPaidView.setText("0");
                    } else {
                        bankAmountInputLayout.setErrorEnabled(false);
                        Editable etText = amountInput.getText();
                        Objects.requireNonNull(etText);
                        String paidStr = etText.toString().trim();
                        float paid = paidStr.isEmpty() ? 0 : Float.parseFloat(paidStr);
                        Float balance = netBalance - bankPaid - paid;
                        DecimalFormat format = new DecimalFormat("#.00");
                        format.setRoundingMode(RoundingMode.CEILING);
                        amountPaidView.setText(format.format(balance));
                        if (paymentMode.equals("cash")) {
                            cashAmountValue.setText(format.format(balance));
                        }
                    }
                } else {
                    cashAmountValue.setText(totalAmountView.getText().toString());
                    amountPaidView.setText(totalAmountView.getText().toString());
                }
            }
            @Override public void afterTextChanged(Editable s) { }
        });

        discountTypeGroup.setOnCheckedChangeListener(new PaymentTypeChangeListener(this, cashAmountLayout, totalAmountLayout,
                bankAmountInputField, bankAmountInputLayout, balanceAmountLayout,
                bankSpinner, bankSpinnerLayout, powerSpinnerView));

        dialogBuilder.p(dialogView).d(false);
        AlertDialog dialog = dialogBuilder.a();
        // Back presses and outside touches do not close the dialog, so closing goes through the
        // buttons or onDialogKey.
        dialog.setCancelable(false);
        dialog.show();

        setupBankSpinner(bankSpinner);

        dialog.setOnKeyListener(this::onDialogKey);

        // The handlers receive the dialog so they can dismiss it themselves.
        btClose.setOnClickListener(v -> clearAndDismiss(dialog, v));

        cashPayButton.setOnClickListener(v ->
                validateAndSave(cashAmountValue, bankAmountInputField, errorText, bankAmountInputLayout, dialog, v));

        btnSave.setOnClickListener(v ->
                handlePosPayment(progressCard, cashAmountValue, bankAmountInputField,
                        errorText, bankAmountInputLayout, dialog, btClose, btnShare, v));

        btnShare.setOnClickListener(v ->
                validatePayment(cashAmountValue, bankAmountInputField, errorText, bankAmountInputLayout, v));

        editButton.setOnClickListener(v -> onCancelClicked(v));

        goBackButton.setOnClickListener(v -> dismissDialog2(dialog, v));

        cancelButton2.setOnClickListener(v -> resetAmountAndDismiss(dialog, v));
    }

    /**
     * Stores the reference under barcodeSaleId.
     */
    private void setReferenceId(String referenceId) {
        barcodeSaleId = referenceId;
    }

    /**
     * The error is always logged. The dialog is dismissed and the user sent back to main only when
     * A4_ARABIC_FORMAT is true; otherwise the dialog stays open.
     */
    private void handleSyncError(AlertDialog dialog, Throwable throwable) {
        AppLog.error(throwable, "syncSalesOrders: error: ");
        if (prefs.getBoolean("A4_ARABIC_FORMAT", false)) {
            dialog.dismiss();
            returnToMain();
        }

    }

    /**
     * Writes one bill's discount to the repository. A null, empty or single-space value counts as
     * 0. totalQty must parse as a number, because it is parsed before either branch.
     */
    private void updateDiscountAmounts(String billNo, String totalQty, String discountAmount, String discountPercent) {
        float discountPercentValue;
        float discountAmountValue;
        discountPercentValue = (discountPercent == null || discountPercent.isEmpty() || discountPercent .equals(" ")) ? 0
                : Float.parseFloat(discountPercent);
        discountAmountValue = (discountAmount == null || discountAmount.isEmpty() || discountAmount.equals(" ")) ? 0
                : Float.parseFloat(discountAmount);
        float quantityValue = Float.parseFloat(totalQty);
        // A zero percentage stores "0" for both the percentage and the discount total, and passes
        // the amount text through unchanged.
        if (discountPercentValue == 0) {
            billRepository.updateBillItemSales(billNo, "0", discountAmount, totalQty, "0");
        } else {
            String discountTotal;
            // Example: amount 10, percentage 4, quantity 3 gives (10 - 4) * 3 = 18.0, stored as
            // "18.0". When the amount is not above the percentage, the total is "0.0".
            if (discountAmountValue>discountPercentValue)
            {
                discountTotal = String.valueOf((discountAmountValue - discountPercentValue) * quantityValue);
            }
            else  discountTotal = String.valueOf(0.0F);

            billRepository.updateBillItemSales(billNo, discountPercent, discountAmount, totalQty, discountTotal);
        }
    }

    private static void logUserDetailsError(Throwable throwable) {
        AppLog.error(throwable, "getUserDetails: error: ");
    }

    /**
     * authHeader is sent as it stands, so the token has to be appended to the "Bearer " prefix
     * before this call.
     */
    private ApiCall requestSalesData(List posDataList) {
        return apiClient.createTaxes(authHeader, new Request<>(posDataList));
    }

    /**
     * Reads every item row of a bill into the per-row arrays, then removes each row from the
     * repository. A cursor with no rows leaves billItems and all arrays untouched. The arrays are
     * sized to the row count, and index advances once per row.
     */
    private void loadBillItems(String billNo) {
        Cursor cursor = billRepository.getBillItemsByBillNo2(billNo);
        if (cursor.getCount() > 0) {
            billItems.clear();
            int index = 0;
            taxAmounts = new String[cursor.getCount()];
            billItemNames = new String[cursor.getCount()];
            discountValues = new String[cursor.getCount()];
            discountNames = new String[cursor.getCount()];
            amounts = new String[cursor.getCount()];
            billQuantities = new String[cursor.getCount()];
            billAutoItemIds = new String[cursor.getCount()];
            billDiscounts = new String[cursor.getCount()];
            itemIds = new String[cursor.getCount()];

            while (cursor.moveToNext()) {
                taxAmounts[index] = cursor.getString(cursor.getColumnIndex("TAX_AMOUNT"));
                // Column 5 is read by position, so this depends on the column order of the query
                // behind getBillItemsByBillNo2.
                discountValues[index] = cursor.getString(5);
                // discountNames receives the QUANTITY column.
                discountNames[index] = cursor.getString(cursor.getColumnIndex("QUANTITY"));
                amounts[index] = cursor.getString(cursor.getColumnIndex("TOTAL"));
                billQuantities[index] = cursor.getString(cursor.getColumnIndex("BILL_TOTQ"));
                billAutoItemIds[index] = cursor.getString(cursor.getColumnIndex("BILL_AUTO_ITEM_ID"));
                itemIds[index] = cursor.getString(cursor.getColumnIndex("ITEM_ID"));

                // Items with an ITEM_ID take their name from the item table; the others use
                // BILL_ITEM_OTHER_NAME. billType ends up holding the name from the last row. When
                // itemCursor is null, the previous row's name is kept.
                if (!itemIds[index].isEmpty() && itemIds[index] != null && !itemIds[index].equals("")) {
                    Cursor itemCursor = billRepository.getItemCursorById(itemIds[index]);
                    if (itemCursor != null) {
                        // From its start position, moveToNext lands on the first row.
                        itemCursor.moveToNext();
                        billType = itemCursor.getString(itemCursor.getColumnIndex("NAME"));
                    }
                } else {
                    billType = cursor.getString(cursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                }
                // All reads for the row happen above, before its item and the bill's details are
                // deleted. The details for billKey are deleted once per row with the same key.
                billRepository.deleteBillItem(billAutoItemIds[index]);
                billRepository.deleteBillDetails(billKey);
                index++;
            }
        }
    }

    // Helper method to write file.
    private static Boolean writeFile(TemplatePrinter tp, String filePath, PrintDetail printDetail, ImageByte stampBitmap) throws IOException {
        // Returns true when printing to the file succeeds and false on FileNotFoundException. Any
        // other IOException propagates to the caller.
        try {
            tp.printDetail(filePath, printDetail, stampBitmap);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    private TextView grandTotalView2;

}
