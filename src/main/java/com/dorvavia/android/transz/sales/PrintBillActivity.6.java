package com.dorvavia.android.transz.sales;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import app.db.DatabaseManager;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.R;
import com.skydoves.powerspinner.PowerSpinnerView;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import timber.log.Timber;

/**
 * Column lookups use names, and getColumnIndex is annotated as possibly returning -1; this
 * suppresses that lint check for the whole class.
 */
@SuppressLint("Range")
public class PrintBillActivity extends AppCompatActivity implements
        View.OnClickListener{
    private String customerId2;
    private String billDate;
    private String billTime;
    private boolean billSaved = false;
    private String billId;
    private String billNumber2;
    private String billNumber;
    private TextView billNoView;
    private TextView billTotalView;
    private TextView discountValueView;
    private TextView grandTotalView;
    private TextView vatView;
    private TextView amountView;
    private TextView balanceAmountView;
    private Button confirmButton;
    private RadioGroup discountTypeGroup;
    private LinearLayout percentDiscountLayout, amountDiscountLayout;
    private EditText discountPercentInput, discountAmountInput;
    private String discountType = "none";
    private TextView amountDueView;
    private String paymentMode = "";
    private TextView totalView2, dateView;
    private TextInputEditText amountInput;
    private Button finishButton;
    private TextInputLayout discountInputLayout;
    private String paymentMethod = "Cash";
    private String paymentCode = "C";
    private String selectedBank = null;
    private String paymentNote;
    private boolean paymentRequested = false;
    private boolean bankPending = false;
    private boolean bankFlag = false;
    private boolean cashFlag = false;
    private String[] quantities2, totals, taxAmounts, itemNames, rates;
    private String[] itemPrices;
    private String[] barcodes;
    private String[] itemIds, billTotalQuantities;
    private String[] autoItemIds;

    private DatabaseManager database;
    private SharedPreferences prefs;

    /**
     * Always takes the sold quantity off the item-level stock. When ENABLE_BARCODE_SYSTEM is on,
     * the per-barcode stock is adjusted as well, so both stay in step.
     */
    private void resetStock(String itemId, String itemQuantity, String barcodeValue) {
        Timber.d("resetStockQty: barcode: %s", barcodeValue);
        if (prefs.getBoolean("ENABLE_BARCODE_SYSTEM", false)) {
            Timber.d("resetStockQty: inbarcode: ");
            database.adjustSoldStockByBarcode(itemId, itemQuantity, barcodeValue);
        }
        database.adjustSoldStockByItem(itemId, itemQuantity);
    }

    private void handleDialogApply(AlertDialog amountDialog, View view) {
        hideKeyboard(amountInput);
        showCancelDialog(amountDialog);
    }

    /**
     * The flags are cleared and the bill is marked finished before the dialogs close. This way no
     * payment state carries over into the next bill once closeBill runs.
     */
    private void cancelPaymentDialogs(AlertDialog amountDialog, AlertDialog confirmDialog, View view) {
        // Close both dialogs and leave the bill
        bankPending = false;
        bankFlag = false;
        cashFlag = false;
        database.markBillFinished(billNumber2);
        amountDialog.dismiss();
        confirmDialog.dismiss();
        closeBill();
    }

    // Puts the stock of every item on the bill back.
    private void resetStockFromBill() {
        // Every per-item field array is reallocated to the row count of this bill, so values from
        // an earlier bill never remain. When there are no rows, the arrays keep their old
        // contents.
        Cursor cursor = database.reportStore.getBillItems(billId);
        if (cursor.getCount() > 0) {
            taxAmounts = new String[cursor.getCount()];
            itemNames = new String[cursor.getCount()];
            rates = new String[cursor.getCount()];
            quantities2 = new String[cursor.getCount()];
            totals = new String[cursor.getCount()];
            billTotalQuantities = new String[cursor.getCount()];
            autoItemIds = new String[cursor.getCount()];
            itemPrices = new String[cursor.getCount()];
            itemIds = new String[cursor.getCount()];
            barcodes = new String[cursor.getCount()];
            int[] packageFlags = new int[cursor.getCount()];
            String[] unitIds = new String[cursor.getCount()];

            int index = 0;
            while (cursor.moveToNext()) {
                taxAmounts[index] = cursor.getString(cursor.getColumnIndex("TAX_AMOUNT"));
                itemIds[index] = cursor.getString(cursor.getColumnIndex("ITEM_ID"));
                rates[index] = cursor.getString(cursor.getColumnIndex("RATE"));
                quantities2[index] = cursor.getString(cursor.getColumnIndex("QUANTITY"));
                totals[index] = cursor.getString(cursor.getColumnIndex("TOTAL"));
                billTotalQuantities[index] = cursor.getString(cursor.getColumnIndex("BILL_TOTQ"));
                autoItemIds[index] = cursor.getString(cursor.getColumnIndex("BILL_AUTO_ITEM_ID"));
                barcodes[index] = cursor.getString(cursor.getColumnIndex("BARCODE"));
                packageFlags[index] = cursor.getInt(cursor.getColumnIndex("IS_PACKAGE"));
                unitIds[index] = cursor.getString(cursor.getColumnIndex("BILL_UNIT_ID"));
                Timber.d("resettingStockTable: itemId: %s", itemIds[index]);
                // Rows with a null or empty ITEM_ID are still copied into the arrays, but they
                // leave stock untouched.
                if (itemIds[index] != null && !itemIds[index].isEmpty() && !itemIds[index].equals("")) {
                    Timber.d("resettingStockTable: itemId: %s", itemIds[index]);
                    // Plain items are reset by their bill quantity as stored.
                    if (packageFlags[index] == 0) {
                        resetStock(itemIds[index], quantities2[index], barcodes[index]);
                    } else {
                        // Packages are reset by their piece count
                        String itemUnitName = database.helper.getUnitName(unitIds[index]);
                        // Package rows are reset in pieces: 3 packages of a unit with 12 pieces
                        // puts back 36. QUANTITY must be a whole number, or Integer.parseInt
                        // throws.
                        int itemPieceCount = database.helper.getUnitPieceCount(itemUnitName);
                        int quantityMultiplied = Integer.parseInt(quantities2[index]) * itemPieceCount;
                        resetStock(itemIds[index], String.valueOf(quantityMultiplied), barcodes[index]);
                    }
                }
                // The index advances for skipped rows too, so every array stays aligned with the
                // cursor position.
                index++;
            }
            cursor.close();
        }
    }

    private void applyPaymentMode(MaterialTextView bankHintText,
                                  TextInputEditText balanceAmountInput,
                                  MaterialTextView selectedBankView,
                                  LinearLayout balanceLayout,
                                  PowerSpinnerView bankSpinner,
                                  LinearLayout cashInputLayout,
                                  MaterialTextView amountInputView,
                                  LinearLayout bankLayout,
                                  MaterialCardView bankInfoLayout,
                                  TextInputLayout bankSelectLayout,
                                  int paymentIndex,
                                  String selectedMode,
                                  int paymentCount,
                                  String paymentLabel) {
        // Amounts and hints are cleared on every mode change, so a figure typed for one payment
        // method is never kept for another.
        bankHintText.setVisibility(View.GONE);
        amountInput.setText("");
        amountInput.setHint("");
        balanceAmountInput.setText("");
        balanceAmountInput.setHint("");
        balanceAmountView.setText(totalView2.getText().toString());
        selectedBankView.setText(billTotalView.getText().toString());
        balanceLayout.setVisibility(View.VISIBLE);
        // The bank name is trimmed and lowercased before the lookup. No lookup is made when no
        // bank is chosen.
        String selectedBankName = bankSpinner.getText().toString().trim().toLowerCase();
        // A label matching none of the cases leaves paymentMethod and paymentCode as they were.
        // The codes are C for cash, B for bank transfer and CB for both.
        switch (paymentLabel) {
            case "Bank Transfer":
                if (!selectedBankName.isEmpty()) {
                    loadCustomerData(selectedBankName);
                }

                if (paymentMode.equals("cash")) {
                    cashInputLayout.setVisibility(View.VISIBLE);
                    amountInputView.setText(getString(R.string.bank_amount_hint));
                    discountInputLayout.setVisibility(View.GONE);
                    bankInfoLayout.setVisibility(View.GONE);
                    bankSelectLayout.setVisibility(View.GONE);
                    bankLayout.setVisibility(View.GONE);
                } else {
                    discountInputLayout.setVisibility(View.GONE);
                    bankInfoLayout.setVisibility(View.VISIBLE);
                    bankSelectLayout.setVisibility(View.VISIBLE);
                    bankLayout.setVisibility(View.VISIBLE);
                }
                // The bank details card shows for a bank transfer in either payment mode,
                // including after the cash branch hid it.
                bankInfoLayout.setVisibility(View.VISIBLE);
                paymentMethod = "Bank Transfer";
                paymentCode = "B";
                break;
            case "Cash":
                // A cash-only payment drops any bank chosen earlier.
                selectedBank = null;
                if (paymentMode.equals("cash")) {
                    cashInputLayout.setVisibility(View.VISIBLE);
                    amountInputView.setText(getString(R.string.cash_amount_hint));
                    discountInputLayout.setVisibility(View.GONE);
                    bankLayout.setVisibility(View.GONE);
                } else {
                    cashInputLayout.setVisibility(View.GONE);
                    discountInputLayout.setVisibility(View.VISIBLE);
                    bankLayout.setVisibility(View.VISIBLE);
                }
                bankInfoLayout.setVisibility(View.GONE);
                bankSelectLayout.setVisibility(View.GONE);
                paymentMethod = "Cash";
                paymentCode = "C";
                break;
            case "Cash + Bank Transfer":
                if (!selectedBankName.isEmpty()) {
                    loadCustomerData(selectedBankName);
                }
                if (paymentMode.equals("cash")) {
                    cashInputLayout.setVisibility(View.VISIBLE);
                    amountInputView.setText(getString(R.string.cash_amount_hint));
                    discountInputLayout.setVisibility(View.GONE);
                    bankLayout.setVisibility(View.GONE);
                } else {
                    cashInputLayout.setVisibility(View.GONE);
                    discountInputLayout.setVisibility(View.VISIBLE);
                    bankLayout.setVisibility(View.VISIBLE);
                }
                bankInfoLayout.setVisibility(View.VISIBLE);
                bankSelectLayout.setVisibility(View.VISIBLE);
                paymentMethod = "Cash + Bank Transfer";
                paymentCode = "CB";
                break;
        }
    }

    // Saves a cash or credit payment with the chosen discount, then offers the PDF and print actions.
    private void savePayment(CardView buttons,
                             Button hideBtn,
                             Button showBtn,
                             String newAmount,
                             float finaltotalWithVat,
                             float vatPercentage,
                             String vat,
                             String discValue,
                             AlertDialog dialog,
                             TextView amountIn,
                             String creditCus,
                             Button pdf,
                             Button print,
                             AlertDialog mAlertDialog,
                             View view) {
        // These flags are set before the payment mode is checked, so they stay set even when the
        // method returns early.
        buttons.setVisibility(View.VISIBLE);
        bankPending = true;
        bankFlag = false;
        cashFlag = false;
        paymentRequested = true;
        String appLanguage = this.prefs.getString("LANGUAGE", "");
        // With no payment mode chosen, nothing is saved. A toast appears only for ENGLISH or
        // ARABIC; any other language returns without one.
        if (paymentMode.isEmpty()) {
            Toast toast;
            if (appLanguage.equals("ENGLISH")) {
                toast = zd.d_2.f(PrintBillActivity.this, "Select Any Payment Mode", Toast.LENGTH_SHORT);
            } else if (appLanguage.equals("ARABIC")) {
                toast = Toast.makeText(PrintBillActivity.this, R.string.selectType_A, Toast.LENGTH_SHORT);
            } else {
                return;
            }
            toast.show();
            return;
        }
        if (paymentMode.equals("cash")) {
            // When IS_CENTRAL_BILL is 1, the buttons are not swapped, the bill is left unfinished
            // and no PDF is made.
            if (this.prefs.getInt("IS_CENTRAL_BILL", 0) != 1) {
                hideBtn.setVisibility(View.GONE);
                showBtn.setVisibility(View.VISIBLE);
            }
            // billSaved stops the stock from being taken off twice if the payment is saved again.
            if (!billSaved) {
                updateStockTable();
            }
            String formattedGrandTotal3 = totalView2.getText().toString();
            amountView.setText(formattedGrandTotal3);

            // Store payment details
            long paymentId = database.updateBillPaymentDetails(newAmount,
                    "cash",
                    amountView.getText().toString(),
                    amountView.getText().toString(),
                    "0",
                    billNoView.getText().toString(),
                    finaltotalWithVat,
                    vatPercentage,
                    vat,
                    discValue);

            // The current grand total must be read before grandTotalView is overwritten with the
            // amount due on the next line, because every discount below is computed from it.
            String mBillGrandTotal = grandTotalView.getText().toString();
            float currentGrandTotal = Float.parseFloat(mBillGrandTotal);
            grandTotalView.setText(amountDueView.getText().toString());
            discountValueView.setText(discountAmountInput.getText().toString());
            String[] billTotals = database.getBillTotals2(billId);

            // Totals are rounded up to two decimals, so 12.341 becomes "12.35". With no integer
            // digit in the pattern, 0.5 formats as ".50".
            DecimalFormat formatter = new DecimalFormat("#.00");
            formatter.setRoundingMode(RoundingMode.CEILING);

            switch (discountType) {
                case "PER":
                    // Handle percentage discount
                    String discountPercent = discountPercentInput.getText().toString().isEmpty()
                            ? "0"
                            : discountPercentInput.getText().toString();
                    // newAmount is the bill amount, while currentGrandTotal includes tax. The
                    // amount cut from the grand total and the discount stored on the bill are
                    // computed separately, one from each.
                    float originalAmount = Float.parseFloat(newAmount);

                    // Only whole percentages parse. An empty field counts as 0.
                    int percentValue = Integer.parseInt(discountPercent);
                    float percentD = percentValue;
                    // discount amount based on grand total (includes tax)
                    int discAmount = Math.round(currentGrandTotal * percentD / 100.0F);
                    int discAmountt = Math.round(originalAmount * percentD / 100.0F);

                    float newGrandTotal = currentGrandTotal - discAmount;
                    Timber.d("onClick: \n newAmount: %s\n discountPercent: %f\n discountAmount: %f\n currentGrandTotal: %f\n newGrandTotal: %f",
                            newAmount, percentValue, discAmount, currentGrandTotal, newGrandTotal);

                    // Update VAT calculations
                    float currentVat = Float.parseFloat(billTotals[1]);

                    // VAT is cut by the same percentage and rounded to a whole unit: VAT of 15 at
                    // 10% becomes 15 - round(1.5) = 13.
                    if (percentValue != 0) {
                        // Apply discount percentage directly to VAT
                        currentVat = currentVat - Math.round(percentD * currentVat / 100.0F);
                    }

                    String vatStr = formatter.format(currentVat);
                    // The half shares are written unformatted, so 13 gives "6.5" and not "6.50".
                    String vatHalf = String.valueOf(currentVat / 2);
                    database.updateBillTaxTotals(billNumber2,
                            formatter.format(newGrandTotal),
                            vatStr,
                            amountView.getText().toString(),
                            String.valueOf(discAmountt),
                            vatStr,
                            vatHalf,
                            vatHalf);
                    discountValueView.setText(discountPercent);
                    break;

                case "AMT":
                    // Handle amount-off discount
                    String amountOff = discountAmountInput.getText().toString().isEmpty()
                            ? "0"
                            : discountAmountInput.getText().toString();

                    float totalAmount = Float.parseFloat(newAmount);
                    // The typed amount is first rounded up to two decimals and then to a whole
                    // unit: "19.499" becomes "19.50" and then 20.
                    int discountAmount = Math.round(Float.parseFloat(formatter.format(Float.parseFloat(amountOff))));

                    // Convert fixed amount to percentage of the bill amount
                    float percentageValue = discountAmount * 100 / totalAmount;

                    // Apply percentage to grand total (includes tax)
                    int discountAmt = Math.round(currentGrandTotal * percentageValue / 100.0F);
                    newGrandTotal = currentGrandTotal - discountAmt;
                    Timber.d("onClick: totalAmt: %f\n newAmount: %s\n discountAmt: %f\n discountAmtt: %f\n discountPercent: %f\n currentGrandTotal: %f\n newGrandTotal: %f",
                            totalAmount, newAmount, discountAmount, discountAmt, percentageValue, currentGrandTotal, newGrandTotal);

                    // Update VAT calculations
                    currentVat = Float.parseFloat(formatter.format(Float.parseFloat(billTotals[1])));

                    // Calculate proportional reduction based on percentage discount
                    if (discountAmount != 0) {
                        Timber.d("onClick: applyBtn: totalWithVat: %f vatPercent: %f", totalAmount, percentageValue);
                        currentVat = currentVat - Math.round(percentageValue * currentVat / 100.0F);
                        Timber.d("onClick: applyBtn: vat: %f", currentVat);
                    }

                    vatStr = formatter.format(currentVat);
                    vatHalf = String.valueOf(currentVat / 2);

                    // Unlike the percentage case, the stored discount is the amount as typed, not
                    // a computed figure.
                    database.updateBillTaxTotals(billNumber2,
                            formatter.format(newGrandTotal),
                            vatStr,
                            amountView.getText().toString(),
                            amountOff,
                            vatStr,
                            vatHalf,
                            vatHalf);
                    discountValueView.setText(amountOff);
                    break;

                case "none":
                    String vatAmt = vatView.getText().toString();
                    String grandTotal = amountDueView.getText().toString();
                    Timber.d("onClick: vat: %s", vatAmt);

                    // With no discount, the VAT from the screen is used unchanged and split into
                    // two equal halves.
                    vatHalf = String.valueOf(Float.parseFloat(vatAmt) / 2);
                    // Subtotal is the grand total without VAT
                    BigDecimal subtotalBigDecimal = new BigDecimal(grandTotal).subtract(new BigDecimal(vatAmt));

                    float newSubtotalFloat = subtotalBigDecimal.floatValue();

                    database.updateBillTaxTotals(billNumber2,
                            formatter.format(newSubtotalFloat),
                            vatAmt,
                            billTotalView.getText().toString(),
                            String.valueOf(0.0),
                            vatAmt,
                            vatHalf,
                            vatHalf);
                    discountValueView.setText("0.0");
                    break;
            }
            // A cash payment is recorded with a balance of "0". The credit path records the
            // outstanding balance instead.
            database.insertCredit(String.valueOf(paymentId), "S", "0", "OP");
            if (this.prefs.getInt("IS_CENTRAL_BILL", 0) != 1) {
                database.markBillFinished(billNumber2);
            }
            grandTotalView.setText(totalView2.getText().toString());
            finishButton.setVisibility(View.VISIBLE);
            dialog.dismiss();
        } else if (paymentMode.equals("credit")) {
            if (this.prefs.getInt("IS_CENTRAL_BILL", 0) != 1) {
                hideBtn.setVisibility(View.GONE);
                showBtn.setVisibility(View.VISIBLE);
            }
            if (!billSaved) {
                updateStockTable();
            }
            // Store payment details
            long paymentId = database.updateBillPaymentDetails(newAmount,
                    "credit",
                    amountIn.getText().toString(), creditCus,
                    balanceAmountView.getText().toString(),
                    billNoView.getText().toString(),
                    finaltotalWithVat,
                    vatPercentage,
                    vat,
                    discValue);
            String formattedGrandTotal = totalView2.getText().toString();
            amountView.setText(formattedGrandTotal);

            // As in the cash path, the grand total is read before the next line replaces it.
            float currentGrandTotal = Float.parseFloat(grandTotalView.getText().toString());

            grandTotalView.setText(amountDueView.getText().toString());
            discountValueView.setText(discountAmountInput.getText().toString());
            String previousValue = discountAmountInput.getText().toString();
            discountValueView.setText(previousValue);

            // The credit path repeats the cash discount arithmetic. Its totals are written
            // together with the credit customer, and VAT is stored without half shares.
            String[] billTotals = database.getBillTotals2(billId);

            DecimalFormat formatter = new DecimalFormat("#.00");
            formatter.setRoundingMode(RoundingMode.CEILING);

            switch (discountType) {
                case "PER":
                    // Handle percentage discount
                    String discountPercent = discountPercentInput.getText().toString().isEmpty()
                            ? "0"
                            : discountPercentInput.getText().toString();
                    int percentValue = Integer.parseInt(discountPercent);
                    float percentD = percentValue;
                    float originalAmount = Float.parseFloat(newAmount);

                    // discount amount based on grand total (includes tax)
                    int discAmount = Math.round(currentGrandTotal * percentD / 100.0F);
                    int discAmountt = Math.round(originalAmount * percentD / 100.0F);

                    float newGrandTotal = currentGrandTotal - discAmount;
                    Timber.d("onClick: \n newAmount: %s\n discountPercent: %f\n discountAmount: %f\n currentGrandTotal: %f\n newGrandTotal: %f",
                            newAmount, percentValue, discAmount, currentGrandTotal, newGrandTotal);

                    // Update VAT calculations
                    float currentVat = Float.parseFloat(billTotals[1]);

                    if (percentValue != 0) {
                        // Apply discount percentage directly to VAT
                        currentVat = currentVat - Math.round(percentD * currentVat / 100.0F);
                    }

                    String vatStr = formatter.format(currentVat);

                    database.updateBillTotalsWithVat(
                            billNumber2,
                            formatter.format(newGrandTotal),
                            vatStr,
                            amountView.getText().toString(),
                            String.valueOf(discAmountt),
                            creditCus);
                    discountValueView.setText(discountPercent);
                    break;

                case "AMT":
                    // Handle amount-off discount
                    String amountOff = discountAmountInput.getText().toString().isEmpty()
                            ? "0"
                            : discountAmountInput.getText().toString();

                    float totalAmount = Float.parseFloat(newAmount);
                    int discountAmount = Math.round(Float.parseFloat(formatter.format(Float.parseFloat(amountOff))));

                    // Convert fixed amount to percentage of the bill amount
                    float percentageValue = discountAmount * 100 / totalAmount;

                    // Apply percentage to grand total (includes tax)
                    int discountAmt = Math.round(currentGrandTotal * percentageValue / 100.0F);
                    newGrandTotal = currentGrandTotal - discountAmt;
                    Timber.d("onClick: totalAmt: %f\n newAmount: %s\n discountAmt: %f\n discountAmtt: %f\n discountPercent: %f\n currentGrandTotal: %f\n newGrandTotal: %f",
                            totalAmount, newAmount, discountAmount, discountAmt, percentageValue, currentGrandTotal, newGrandTotal);

                    // Update VAT calculations
                    currentVat = Float.parseFloat(formatter.format(Float.parseFloat(billTotals[1])));

                    // Calculate proportional reduction based on percentage discount
                    if (discountAmount != 0) {
                        Timber.d("onClick: applyBtn: totalWithVat: %f vatPercent: %f", totalAmount, percentageValue);
                        currentVat = currentVat - Math.round(percentageValue * currentVat / 100.0F);
                        Timber.d("onClick: applyBtn: vat: %f", currentVat);
                    }
                    vatStr = formatter.format(currentVat);
                    database.updateBillTotalsWithVat(
                            billNumber2,
                            formatter.format(newGrandTotal),
                            vatStr,
                            amountView.getText().toString(),
                            amountOff,
                            creditCus);
                    discountValueView.setText(amountOff);
                    break;

                case "none":
                    String vatAmt = vatView.getText().toString();
                    String grandTotal = amountDueView.getText().toString();
                    Timber.d("onClick: vat: %s", vatAmt);

                    // Subtotal is the grand total without VAT
                    BigDecimal subtotalBigDecimal = new BigDecimal(grandTotal).subtract(new BigDecimal(vatAmt));

                    float newSubtotalFloat = subtotalBigDecimal.floatValue();

                    database.updateBillTotalsWithVat(
                            billNumber2,
                            formatter.format(newSubtotalFloat),
                            vatAmt,
                            billTotalView.getText().toString(),
                            String.valueOf(0.0),
                            creditCus);
                    discountValueView.setText("0.0");
                    break;

            }
            // The credit entry carries the unpaid balance shown on screen.
            database.insertCredit(String.valueOf(paymentId), "S", balanceAmountView.getText().toString(), "OP");
            if (this.prefs.getInt("IS_CENTRAL_BILL", 0) != 1) {
                database.markBillFinished(billNumber2);
            }
            // After a credit sale the screen shows the remaining balance rather than the total.
            grandTotalView.setText(balanceAmountView.getText().toString());
            finishButton.setVisibility(View.VISIBLE);
            dialog.dismiss();
        } else {
            Timber.d("PrintBillActivity");
        }
        // The bill is flagged as saved even when the payment mode is neither cash nor credit.
        billSaved = true;
        if (this.prefs.getInt("IS_CENTRAL_BILL", 0) != 1) {
            generatePdf(billNumber2, pdf, print, buttons);
        }
        // Saving and printing runs for every mode that gets this far, including a central bill.
        saveAndPrint(customerId2, billDate, mAlertDialog, hideBtn, showBtn, pdf, print, buttons);
    }

}
