package com.dorvavia.android.transz.sales;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.R;
import app.db.DatabaseManager;
import app.invoice.PrintDetail;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import logging.AppLog;
import toast.ToastHelper;

@SuppressLint("Range")
public class PrintEditBarcodeSaleslActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView	billNoText, vatView, grandTotalView, bankView, totalAmountView, amountView,
            detailView, amountPaidView, discountedTotalView, balanceView, noteView;

    private String  billId, barcodeSaleId;
    private String[] taxAmounts;
    /**
     * Empty until a mode is chosen; only "cash" and "credit" write anything.
     */
    private String paymentMode = "";
    private SharedPreferences prefs;
    private RadioGroup discountGroup;
    private LinearLayout discountInputRow;
    private EditText discountPercentField, discountAmountInput;
    /**
     * Holds "AMT", "PER" or "none". Any other value writes no totals, yet the credit row is still
     * inserted and the bill marked finished.
     */
    private String discountMode = "none";
    private boolean isSaleConfirmed = false;
    private boolean hasItemChanged = false;
    private boolean bankFlow = false;
    private TextInputEditText amountInput;
    private boolean hasRateChanged = false;
    private String customerUuid;
    private String billKey;
    /**
     * Once true, payment no longer reloads the sales order items.
     */
    private boolean discountApplied = false;
    private DatabaseManager billRepository;
    private PrintDetail dataSource;
    private Button cashPayButton,applyButton;

    /**
     * Settles the bill for paymentMode "cash" or "credit". It records the payment, recomputes
     * grand total and VAT for discountMode, inserts a credit row and marks the bill finished.
     * Afterwards it prints and runs finishSaleUpdate, whichever mode was chosen.
     */
    private void processPayment(CardView resultCard, Button payButton,
                                Button doneButton, String balanceText, float vatAmount, float grandTotal,
                                String customerName, String customerRef,
                                AlertDialog alertDialog, TextView customerOrBank, String bankRef,
                                Button printButton, Button cashPayButton, AlertDialog doneDialog,
                                View dialogView) {

        resultCard.setVisibility(View.VISIBLE);
        hasItemChanged = true;
        bankFlow = false;
        hasRateChanged = false;
        isSaleConfirmed = true;

        // The result card and the flags above are already set when this returns. Only ENGLISH and
        // ARABIC show a message; any other LANGUAGE value returns silently.
        if (paymentMode.isEmpty()) {
            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                ToastHelper.makeText(PrintEditBarcodeSaleslActivity.this, "Select Any Payment Mode", Toast.LENGTH_SHORT).show();
            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                Toast.makeText(PrintEditBarcodeSaleslActivity.this, R.string.selectType_A, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        if (paymentMode.equals("cash")) {
            payButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);

            // Items are reloaded only while no discount has been applied. discountApplied becomes
            // true after any call, so later calls skip this reload.
            if (!discountApplied) {
                loadSalesOrderItems();
            }

            String balanceDisplay = balanceView.getText().toString();
            amountView.setText(balanceDisplay);
            String updateResult = String.valueOf(
                    billRepository.updateBillPaymentDetails(
                            balanceText,
                            "cash",
                            amountView.getText().toString(),
                            amountView.getText().toString(),
                            "0",
                            billNoText.getText().toString(),
                            vatAmount,
                            grandTotal,
                            customerName,
                            customerRef
                    )
            );
            // Read before the next lines overwrite grandTotalView with the discounted total. The
            // discount math below needs this earlier value, so this read must stay first.
            float currentGrandTotal = Float.parseFloat(grandTotalView.getText().toString());

            String newAmount;
            int discountAmt;
            int discountAmtt;
            String discountAmount;

            // From here grandTotalView shows the discounted total, and bankView shows the raw
            // discount text until the switch replaces it.
            grandTotalView.setText(discountedTotalView.getText().toString());
            bankView.setText(discountAmountInput.getText().toString());
            String txtDiscountValue = bankView.getText().toString();
            AppLog.d("txtDiscountValue: %s", txtDiscountValue);
            String[] amounts1 = billRepository.getBillTotals2(billKey);
            // "#.00" with CEILING always rounds up to two places and drops a leading zero. For
            // example, 12.341 gives "12.35" and 0.5 gives ".50", which Float.parseFloat still
            // accepts.
            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.CEILING);

            // Recalculate grand total and VAT for the selected discount mode
            switch (discountMode) {
                case "AMT":
                    newAmount = discountAmountInput.getText().toString();
                    discountAmount = newAmount.isEmpty() ? "0" : discountAmountInput.getText().toString();

                    float totalAmt = Float.parseFloat(balanceText);
                    // The discount is rounded up to cents, then to a whole unit. "20.004" becomes
                    // "20.01" and then 20; "20.5" becomes 21.
                    discountAmt = Math.round(Float.parseFloat(df.format(Float.parseFloat(discountAmount))));
                    // Turns the flat discount into a percentage of balanceText: with balanceText
                    // "200" and discount 20 this is 10.0. A zero balance makes this Infinity, or
                    // NaN when the discount is also zero.
                    float discountPercent = (discountAmt * 100) / totalAmt;

                    // The same percentage is applied to the grand total read earlier, which need
                    // not equal balanceText. 10% of 230 gives 23, so the new total is 207.
                    discountAmtt = Math.round(discountPercent * currentGrandTotal / 100);
                    float newGrandTotal = currentGrandTotal - discountAmtt;

                    AppLog.d("onClick: totalAmt: %f\n newAmount: %s\n discountAmt: %f\n discountAmtt: %f\n discountPercent: %f\n currentGrandTotal: %f\n newGrandTotal: %f",
                            totalAmt, balanceText, discountAmt, discountAmtt, discountPercent, currentGrandTotal, newGrandTotal);

                    // Index 1 of the bill totals is used as the VAT, so the array must hold at
                    // least two entries. It is rounded up to cents before any cut.
                    float vat = Float.parseFloat(df.format(Float.parseFloat(amounts1[1])));


                    if (discountAmt != 0) {
                        AppLog.d("onClick: applyBtn: totalWithVat: %f vatPercent: %f", totalAmt, discountPercent);
                        // VAT drops by the same percentage, and the cut is rounded to a whole
                        // unit: VAT 30 at 10% becomes 27. With a zero discount, VAT keeps its cent
                        // value.
                        vat = vat - Math.round((discountPercent * vat) / 100);
                        AppLog.d("onClick: applyBtn: vat: %f", vat);
                    }

                    String formattedVat = df.format(vat);

                    // The reduced VAT is stored once in full and again as two equal halves, so 27
                    // is stored as 13.5 and 13.5.
                    billRepository.updateBillTaxTotals(
                            billId,
                            df.format(newGrandTotal),
                            formattedVat,
                            amountView.getText().toString(),
                            discountAmount,
                            formattedVat,
                            String.valueOf(vat / 2),
                            String.valueOf(vat / 2)
                    );

                    bankView.setText(discountAmount);
                    break;

                case "PER":
                    String percentText = discountPercentField.getText().toString();
                    percentText = percentText.isEmpty() ? "0" : discountPercentField.getText().toString();
                    // The field must hold a whole number, because Integer.parseInt throws
                    // NumberFormatException on "12.5". An empty field counts as 0.
                    int discountPercentValue = Integer.parseInt(percentText);
                    float percent = discountPercentValue;
                    discountAmt = Math.round(percent * currentGrandTotal / 100);
                    // In PER mode the stored discount is the percentage of balanceText, but the
                    // total drops by the percentage of the current grand total. At 10%, 20 is
                    // stored from 200, while 23 is subtracted from 230.
                    int newDiscountAmt = Math.round(Float.parseFloat(balanceText) * percent / 100);
                    float updatedTotal = currentGrandTotal - discountAmt;

                    AppLog.d("onClick: \n newAmount: %s\n discountPercent: %f\n discountAmount: %f\n currentGrandTotal: %f\n newGrandTotal: %f",
                            balanceText, discountPercentValue, discountAmt, currentGrandTotal, updatedTotal);

                    // Unlike the AMT path, VAT is not rounded to cents first. At 0% it is kept as
                    // read and only formatted for the full value, while the halves stay
                    // unformatted.
                    float vatValue = Float.parseFloat(amounts1[1]);
                    if (discountPercentValue != 0) {
                        vatValue = vatValue - Math.round((percent * vatValue) / 100);
                    }

                    String vatFormatted = df.format(vatValue);

                    billRepository.updateBillTaxTotals(
                            billId,
                            df.format(updatedTotal),
                            vatFormatted,
                            amountView.getText().toString(),
                            String.valueOf(newDiscountAmt),
                            vatFormatted,
                            String.valueOf(vatValue / 2),
                            String.valueOf(vatValue / 2)
                    );
                    // In PER mode bankView shows the percentage itself, not an amount.
                    bankView.setText(percentText);
                    break;

                case "none":
                    String discountAmtttText = vatView.getText().toString();
                    String grandTotalViewText = discountedTotalView.getText().toString();
                    AppLog.d("onClick: vat: %s", discountAmtttText);

                    float finalTotalAmt = Float.parseFloat(discountAmtttText);

                    float halfVatValue = finalTotalAmt / 2;
                    // The stored total is the displayed total minus the displayed VAT, subtracted
                    // in BigDecimal before conversion to float. For example, "230.00" minus
                    // "30.00" gives 200.0, stored as "200.00". Both texts must be plain numbers or
                    // BigDecimal throws NumberFormatException.
                    float totalWithVat = new BigDecimal(grandTotalViewText).subtract(new BigDecimal(discountAmtttText)).floatValue();

                    billRepository.updateBillTaxTotals(
                            billId,
                            df.format(totalWithVat),
                            discountAmtttText,
                            totalAmountView.getText().toString(),
                            String.valueOf(0.0),
                            discountAmtttText,
                            String.valueOf(halfVatValue),
                            String.valueOf(halfVatValue)
                    );
                    bankView.setText("0.0");
                    break;
            }

            // The id returned by updateBillPaymentDetails links the credit row, passed as its
            // string form. The cash path records "0" as the paid amount, while the credit path
            // records amountPaidView.
            billRepository.insertCredit(updateResult, "S", "0", "OP");
            // The bill is marked finished only after its totals have been written.
            billRepository.markBillFinished(billId);
            // After finishing, the cash path shows the balance as the grand total, while the
            // credit path shows the amount paid.
            grandTotalView.setText(balanceView.getText().toString());
            applyButton.setVisibility(View.VISIBLE);
            // The cash path dismisses the payment dialog before printing starts.
            alertDialog.dismiss();

        } else if (paymentMode.equals("credit")) {
            payButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);

            if (!discountApplied) {
                loadSalesOrderItems();
            }
            long creditId = billRepository.updateBillPaymentDetails(
                    balanceText,
                    "credit",
                    customerOrBank.getText().toString(),
                    bankRef,
                    amountPaidView.getText().toString(),
                    billNoText.getText().toString(),
                    vatAmount,
                    grandTotal,
                    customerName,
                    customerRef
            );

            String balanceDisplay = balanceView.getText().toString();
            amountView.setText(balanceDisplay);
            String creditIdStr = String.valueOf(creditId);
            float currentTotalAmount = Float.parseFloat(grandTotalView.getText().toString());

            grandTotalView.setText(discountedTotalView.getText().toString());
            bankView.setText(discountAmountInput.getText().toString());
            String discountValue = discountAmountInput.getText().toString();
            bankView.setText(discountValue);
            String[] billTotals = billRepository.getBillTotals2(billKey);
            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.CEILING);

            switch (discountMode) {
                case "AMT":
                    String newAmount = discountAmountInput.getText().toString();
                    String discountAmount = newAmount.isEmpty() ? "0" : discountAmountInput.getText().toString();

                    float totalAmount = Float.parseFloat(balanceText);
                    int discountAmtt = Math.round(Float.parseFloat(df.format(Float.parseFloat(discountAmount))));
                    float discountPercent = (discountAmtt * 100) / totalAmount;

                    int discountAmt = Math.round(discountPercent * currentTotalAmount / 100);
                    float newGrandTotalAmount = currentTotalAmount - discountAmt;

                    AppLog.d("onClick: totalAmt: %f\n newAmount: %s\n discountAmt: %f\n discountAmtt: %f\n discountPercent: %f\n currentGrandTotal: %f\n newGrandTotal: %f",
                            totalAmount, balanceText, discountAmtt, discountAmt, discountPercent, currentTotalAmount, newGrandTotalAmount);

                    float vatAmountValue = Float.parseFloat(df.format(Float.parseFloat(billTotals[1])));

                    if (discountAmtt != 0) {
                        AppLog.d("onClick: applyBtn: totalWithVat: %f vatPercent: %f", totalAmount, discountPercent);
                        vatAmountValue = vatAmountValue - Math.round((discountPercent * vatAmountValue) / 100);
                        AppLog.d("onClick: applyBtn: vat: %f", vatAmountValue);
                    }

                    String discountAmountFormatted = df.format(vatAmountValue);

                    // The credit path stores the grand total and VAT without VAT halves, with
                    // bankRef as the last value.
                    billRepository.updateBillTotalsWithVat(
                            billId,
                            df.format(newGrandTotalAmount),
                            discountAmountFormatted,
                            amountView.getText().toString(),
                            discountAmount,
                            bankRef
                    );
                    bankView.setText(discountAmount);
                    break;

                case "PER":
                    String percentInput = discountPercentField.getText().toString();
                    percentInput = percentInput.isEmpty() ? "0" : discountPercentField.getText().toString();

                    int discountPercentInt = Integer.parseInt(percentInput);
                    float discountPercentFloat = discountPercentInt;
                    int discountAmount2 = Math.round(discountPercentFloat * currentTotalAmount / 100);
                    int newDiscountAmount = Math.round(Float.parseFloat(balanceText) * discountPercentFloat / 100);
                    float newGrandTotal = currentTotalAmount - discountAmount2;

                    AppLog.d("onClick: \n newAmount: %s\n discountPercent: %f\n discountAmount: %f\n currentGrandTotal: %f\n newGrandTotal: %f",
                            balanceText, discountPercentInt, discountAmount2, currentTotalAmount, newGrandTotal);

                    float vatAmountValue2 = Float.parseFloat(billTotals[1]);
                    if (discountPercentInt != 0) {
                        vatAmountValue2 = vatAmountValue2 - Math.round((discountPercentFloat * vatAmountValue2) / 100);
                    }

                    String vatAmountFormatted = df.format(vatAmountValue2);

                    billRepository.updateBillTotalsWithVat(
                            billId,
                            df.format(newGrandTotal),
                            vatAmountFormatted,
                            amountView.getText().toString(),
                            String.valueOf(newDiscountAmount),
                            bankRef
                    );
                    bankView.setText(percentInput);
                    break;

                case "none":
                    String vat = vatView.getText().toString();
                    String grandTotalText = discountedTotalView.getText().toString();
                    AppLog.d("onClick: vat: %s", vat);

                    float discountedTotal = new BigDecimal(grandTotalText).subtract(new BigDecimal(vat)).floatValue();
                    billRepository.updateBillTotalsWithVat(billId,
                            df.format(discountedTotal),
                            vat,
                            totalAmountView.getText().toString(),
                            String.valueOf(0.0),
                            bankRef);
                    bankView.setText("0.0");
                    break;
            }
            billRepository.insertCredit(creditIdStr, "S", amountPaidView.getText().toString(), "OP");
            billRepository.markBillFinished(billId);
            grandTotalView.setText(amountPaidView.getText().toString());
            applyButton.setVisibility(View.VISIBLE);
            alertDialog.dismiss();
        } else {
            AppLog.d("PrintBarcodeBillAct");
        }

        // Set even when paymentMode is neither cash nor credit, so a later call also skips
        // loadSalesOrderItems.
        discountApplied = true;
        printSalesOrder(billId, printButton, cashPayButton, resultCard);
        finishSaleUpdate(customerUuid, barcodeSaleId, doneDialog);
    }

    /**
     * Same settlement as processPayment, with invoiceNumber used as the bill total. The cash path
     * keeps the payment dialog open.
     */
    private void processPaymentWithRemarks(
            AlertDialog alertDialog, String invoiceNumber, String customerName, String remarks,
            String paidAmount, Button cashPayButton, Button saleOrderDoneBtn, String customerRef,
            float discountValue, float paidTotal, String odd, Button printButton, CardView resultCardView) {

        // Unlike processPayment, there is no early return for an empty paymentMode. An unmatched
        // mode only logs, and neither branch dismisses alertDialog; it is passed to
        // finishSaleUpdate instead.
        if (paymentMode.equals("cash")) {
            cashPayButton.setVisibility(View.GONE);
            saleOrderDoneBtn.setVisibility(View.VISIBLE);
            if (!discountApplied) {
                loadSalesOrderItems();
            }
            String balanceAmount = balanceView.getText().toString();
            amountView.setText(balanceAmount);
            String creditResponse = String.valueOf(
                    billRepository.updateBillPaymentDetails(
                            invoiceNumber,
                            "cash",
                            amountView.getText().toString(),
                            amountView.getText().toString(),
                            "0",
                            billNoText.getText().toString(),
                            discountValue,
                            paidTotal,
                            odd,
                            customerRef
                    )
            );
            float finalAmount = Float.parseFloat(grandTotalView.getText().toString());
            grandTotalView.setText(discountedTotalView.getText().toString());
            bankView.setText(discountAmountInput.getText().toString());
            AppLog.d("txtDiscountValue: %s", bankView.getText().toString());
            String[] totals = billRepository.getBillTotals2(billKey);
            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.CEILING);

            // Recalculate grand total and VAT for the selected discount mode
            switch (discountMode) {
                case "AMT":
                    String discountAmountInputValue = discountAmountInput.getText().toString();
                    discountAmountInputValue = discountAmountInputValue.isEmpty() ? "0" : discountAmountInput.getText().toString();
                    // Here the parameter invoiceNumber is parsed as the bill total, where
                    // processPayment uses balanceText. It must be numeric.
                    float parsedDiscount = Float.parseFloat(invoiceNumber);
                    int roundedDiscount = Math.round(Float.parseFloat(df.format(Float.parseFloat(discountAmountInputValue))));
                    float discountPercent = (roundedDiscount * 100) / parsedDiscount;
                    int discountAmount = Math.round(discountPercent * finalAmount / 100);
                    float updatedAmount = finalAmount - discountAmount;

                    AppLog.d("onClick: totalAmt: %f\n newAmount: %s\n discountAmt: %f\n discountAmtt: %f\n discountPercent: %f\n currentGrandTotal: %f\n newGrandTotal: %f",
                            parsedDiscount, invoiceNumber, roundedDiscount, discountAmount, discountPercent, finalAmount, updatedAmount);

                    float vatAmount = Float.parseFloat(df.format(Float.parseFloat(totals[1])));
                    if (roundedDiscount != 0) {
                        AppLog.d("onClick: applyBtn: totalWithVat: %f vatPercent: %f", parsedDiscount, discountPercent);
                        vatAmount = vatAmount - Math.round((discountPercent * vatAmount) / 100);
                        AppLog.d("onClick: applyBtn: vat: %f", vatAmount);
                    }
                    String vatAmountFormatted = df.format(vatAmount);
                    billRepository.updateBillTaxTotals(
                            billId,
                            df.format(updatedAmount),
                            vatAmountFormatted,
                            amountView.getText().toString(),
                            discountAmountInputValue,
                            vatAmountFormatted,
                            String.valueOf(vatAmount / 2),
                            String.valueOf(vatAmount / 2)
                    );
                    bankView.setText(discountAmountInputValue);
                    break;

                case "PER":
                    String discountPercentValue = discountPercentField.getText().toString();
                    discountPercentValue = discountPercentValue.isEmpty() ? "0" : discountPercentField.getText().toString();
                    int percentValue = Integer.parseInt(discountPercentValue);
                    float percent = percentValue;
                    int percentDiscountAmount = Math.round(percent * finalAmount / 100);
                    int updatedDiscount = Math.round(Float.parseFloat(invoiceNumber) * percent / 100);
                    float updatedTotalAmount = finalAmount - percentDiscountAmount;

                    AppLog.d("onClick: \n newAmount: %s\n discountPercent: %f\n discountAmount: %f\n currentGrandTotal: %f\n newGrandTotal: %f",
                            invoiceNumber, percentValue, percentDiscountAmount, finalAmount, updatedTotalAmount);

                    float percentVatAmount = Float.parseFloat(totals[1]);
                    if (percentValue != 0) {
                        percentVatAmount = percentVatAmount - Math.round((percent * percentVatAmount) / 100);
                    }
                    String percentVatFormatted = df.format(percentVatAmount);
                    billRepository.updateBillTaxTotals(
                            billId,
                            df.format(updatedTotalAmount),
                            percentVatFormatted,
                            amountView.getText().toString(),
                            String.valueOf(updatedDiscount),
                            percentVatFormatted,
                            String.valueOf(percentVatAmount / 2),
                            String.valueOf(percentVatAmount / 2)
                    );
                    bankView.setText(discountPercentValue);
                    break;

                case "none":
                    String discountAmtttString = vatView.getText().toString();
                    String grandTotalView2String = discountedTotalView.getText().toString();
                    AppLog.d("onClick: vat: %s", discountAmtttString);
                    float fFixe_No_Discount = Float.parseFloat(discountAmtttString);
                    float totalVatValue = fFixe_No_Discount / 2;

                    BigDecimal bigTotalDisc = new BigDecimal(grandTotalView2String);
                    BigDecimal bigDiscAmt = new BigDecimal(discountAmtttString);
                    // Unlike the other "none" paths, the difference is stored without df
                    // formatting. BigDecimal keeps the larger scale, so "230.5" minus "30.25" is
                    // stored as "200.25".
                    String noDiscountTotal = bigTotalDisc.subtract(bigDiscAmt).toString();

                    billRepository.updateBillTaxTotals(
                            billId,
                            noDiscountTotal,
                            discountAmtttString,
                            amountView.getText().toString(),
                            String.valueOf(0.0),
                            discountAmtttString,
                            String.valueOf(totalVatValue),
                            String.valueOf(totalVatValue)
                    );
                    bankView.setText("0.0");
                    break;
            }
            billRepository.insertCredit(creditResponse, "S", "0", "OP");
            grandTotalView.setText(balanceView.getText().toString());
            billRepository.markBillFinished(billId);
        } else if (paymentMode.equals("credit")) {
            cashPayButton.setVisibility(View.GONE);
            saleOrderDoneBtn.setVisibility(View.VISIBLE);
            if (!discountApplied) {
                loadSalesOrderItems();
            }
            // This credit path passes customerName and amountInput's text where processPayment
            // passes customerOrBank and bankRef.
            long creditId = billRepository.updateBillPaymentDetails(
                    invoiceNumber,
                    "credit",
                    customerName,
                    amountInput.getText().toString(),
                    amountPaidView.getText().toString(),
                    billNoText.getText().toString(),
                    discountValue,
                    paidTotal,
                    odd,
                    customerRef
            );
            String currentGrandTotal = String.valueOf(balanceView.getText().toString());
            amountView.setText(currentGrandTotal);
            String creditIdString = String.valueOf(creditId);
            float grandTotal = Float.parseFloat(grandTotalView.getText().toString());
            grandTotalView.setText(discountedTotalView.getText().toString());
            bankView.setText(discountAmountInput.getText().toString());
            String discountValueString = discountAmountInput.getText().toString();
            bankView.setText(discountValueString);
            // amountInput's text is passed as the last value of every updateBillTotalsWithVat call
            // below.
            String customerDetails = amountInput.getText().toString();
            String[] totals = billRepository.getBillTotals2(billKey);
            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.CEILING);

            switch (discountMode) {
                case "AMT":
                    String discountAmountString = discountAmountInput.getText().toString();
                    discountAmountString = discountAmountString.isEmpty() ? "0" : discountAmountInput.getText().toString();
                    float fixedDiscount = Float.parseFloat(invoiceNumber);
                    int discountAmountIntValue = Math.round(Float.parseFloat(df.format(Float.parseFloat(discountAmountString))));
                    float discountPercentValue = (discountAmountIntValue * 100) / fixedDiscount;
                    int intDiscountPercentValue = Math.round((discountPercentValue * grandTotal) / 100);
                    float newGrandTotal = grandTotal - intDiscountPercentValue;

                    AppLog.d("onClick: totalAmt: %f\n newAmount: %s\n discountAmt: %f\n discountAmtt: %f\n discountPercent: %f\n currentGrandTotal: %f\n newGrandTotal: %f",
                            fixedDiscount, invoiceNumber, discountAmountIntValue, intDiscountPercentValue, discountPercentValue, grandTotal, newGrandTotal);

                    float vatAmount = Float.parseFloat(df.format(Float.parseFloat(totals[1])));
                    if (discountAmountIntValue != 0) {
                        AppLog.d("onClick: applyBtn: totalWithVat: %f vatPercent: %f", fixedDiscount, discountPercentValue);
                        vatAmount = vatAmount - Math.round((discountPercentValue * vatAmount) / 100);
                        AppLog.d("onClick: applyBtn: vat: %f", vatAmount);
                    }
                    String updatedVatAmount = df.format(vatAmount);
                    billRepository.updateBillTotalsWithVat(
                            billId, df.format(newGrandTotal), updatedVatAmount,
                            amountView.getText().toString(), discountAmountString, customerDetails
                    );
                    bankView.setText(discountAmountString);
                    break;

                case "PER":
                    String discountPercentString = discountPercentField.getText().toString();
                    discountPercentString = discountPercentString.isEmpty() ? "0" : discountPercentField.getText().toString();
                    int discountPercentIntValue = Integer.parseInt(discountPercentString);
                    float discountPercentFloat = discountPercentIntValue;
                    int discountAmount = Math.round(discountPercentFloat * grandTotal / 100);
                    int calculatedDiscount = Math.round(Float.parseFloat(invoiceNumber) * discountPercentFloat / 100);
                    float newGrandTotalAmount = grandTotal - discountAmount;

                    AppLog.d("onClick: \n newAmount: %s\n discountPercent: %f\n discountAmount: %f\n currentGrandTotal: %f\n newGrandTotal: %f",
                            invoiceNumber, discountPercentIntValue, discountAmount, grandTotal, newGrandTotalAmount);

                    float totalVatAmount = Float.parseFloat(totals[1]);
                    if (discountPercentIntValue != 0) {
                        totalVatAmount = totalVatAmount - Math.round((discountPercentFloat * totalVatAmount) / 100);
                    }
                    String updatedVatValue = df.format(totalVatAmount);
                    billRepository.updateBillTotalsWithVat(
                            billId, df.format(newGrandTotalAmount), updatedVatValue,
                            amountView.getText().toString(), String.valueOf(calculatedDiscount), customerDetails
                    );
                    bankView.setText(discountPercentString);
                    break;

                case "none":
                    String noDiscountVat = vatView.getText().toString();
                    String noDiscountGrandTotal = discountedTotalView.getText().toString();
                    AppLog.d("onClick: vat: %s", noDiscountVat);
                    String noDiscountAmount = new BigDecimal(noDiscountGrandTotal).subtract(new BigDecimal(noDiscountVat)).toString();
                    billRepository.updateBillTotalsWithVat(
                            billId, noDiscountAmount, noDiscountVat,
                            amountView.getText().toString(), String.valueOf(0.0), customerDetails
                    );
                    bankView.setText("0.0");
                    break;
            }
            billRepository.insertCredit(creditIdString, "S", amountPaidView.getText().toString(), "OP");
            grandTotalView.setText(amountPaidView.getText().toString());
            billRepository.markBillFinished(billId);
        } else {
            AppLog.d("PrintBarcodeBillAct");
        }

        discountApplied = true;
        printSalesOrder(billId, this.cashPayButton, printButton, resultCardView);
        finishSaleUpdate(customerUuid, barcodeSaleId, alertDialog);
    }


    /**
     * The item name is lowercased before lookup, so a null name throws NullPointerException.
     */
    private void hideAndUpdate(MaterialTextView v, int i, String manual, int manual2, String itemName) {
        loadItemDetails(itemName.toLowerCase());
        v.setVisibility(View.GONE);
    }


}
