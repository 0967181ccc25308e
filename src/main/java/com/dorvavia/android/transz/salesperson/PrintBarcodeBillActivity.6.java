package com.dorvavia.android.transz.salesperson;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.database.Cursor;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import app.db.DatabaseManager;
import com.dorvavia.android.transz.BluetoothPrinterApp;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Suppresses the lint warning that Cursor.getColumnIndex may return -1; every column name read
 * below is assumed to exist in its query.
 */
@SuppressLint("Range")
public class PrintBarcodeBillActivity extends AppCompatActivity implements View.OnClickListener {

    private Button printButton;
    private DatabaseManager billRepository;

    private String companyName = "";
    private String[] taxAmounts, itemNames, itemRateValues, itemIds, quantities, itemTotalValues, billTotalQuantities, itemCodes, barcodes,
            billAutoItemIds;

    private TextView currentTotalView, grandTotalText, discountValueText, vatText;

    // Amount labels in the payment summary
    private TextView subtotalText, netAmountText,
            balanceAmountText, finalAmountText, amountText;
    private EditText discountAmountInput;
    private boolean applyStarted = false;
    /**
     * Expected values are "AMT", "PER" and "none"; any other value skips every tax-total update,
     * but the payment row and transaction are still written.
     */
    private String discountMode = "none";
    /**
     * Only "cash" and "credit" lead anywhere in applyDiscount; an empty mode makes it log and
     * return.
     */
    private String paymentMode = "";
    private String activityType, billKey, customerId;
    private TextView billNoText;

    private RadioButton cashRadio;

    // Payment modes and transaction codes
    private String PAYMENT_MODE_CREDIT = "credit";
    private String PAYMENT_MODE_CASH = "cash";
    private String DEFAULT_OP_CODE = "OP";
    private String DEFAULT_SALE_TYPE = "S";

    private EditText discountPercentInput;

    private String customerUuid,billId;

    /**
     * Every row with a non-empty ITEM_ID updates customer data, sold quantities and rates, so
     * calling this twice for one bill counts the stock twice. applyDiscount guards against that
     * with discountAppliedFlag.
     */
    private void loadBillItems() {
        Cursor cursor  = billRepository.getBillItemsOrdered(billKey);
        // With no rows, the arrays keep whatever an earlier call left in them, or stay null.
        if (cursor.getCount() > 0) {
            taxAmounts = new String[cursor.getCount()];
            itemNames = new String[cursor.getCount()];
            itemRateValues = new String[cursor.getCount()];
            quantities = new String[cursor.getCount()];
            itemTotalValues = new String[cursor.getCount()];
            billTotalQuantities = new String[cursor.getCount()];
            billAutoItemIds = new String[cursor.getCount()];
            itemCodes = new String[cursor.getCount()];
            itemIds = new String[cursor.getCount()];
            barcodes = new String[cursor.getCount()];

            int itemIndex = 0;
            while (cursor.moveToNext()) {
                taxAmounts[itemIndex] = cursor.getString(cursor.getColumnIndex("TAX_AMOUNT"));
                itemIds[itemIndex] = cursor.getString(cursor.getColumnIndex("ITEM_ID"));
                itemRateValues[itemIndex] = cursor.getString(cursor.getColumnIndex("RATE"));
                quantities[itemIndex] = cursor.getString(cursor.getColumnIndex("QUANTITY"));
                itemTotalValues[itemIndex] = cursor.getString(cursor.getColumnIndex("TOTAL"));
                billTotalQuantities[itemIndex] = cursor.getString(cursor.getColumnIndex("BILL_TOTQ"));
                billAutoItemIds[itemIndex] = cursor.getString(cursor.getColumnIndex("BILL_AUTO_ITEM_ID"));
                barcodes[itemIndex] = cursor.getString(cursor.getColumnIndex("BARCODE"));

                Log.d("PrintBarcodeBillAct", "updatingStockTable: itemId: " + itemIds[itemIndex]);

                // Rows without an item id are still stored in the arrays, but they trigger no
                // stock or rate updates.
                if (itemIds[itemIndex] != null && !itemIds[itemIndex].isEmpty() && !itemIds[itemIndex].equals("")) {
                    Log.d("PrintBarcodeBillAct", "updatingStockTable: itemId: " + itemIds[itemIndex]);
                    saveCustomerData(itemIds[itemIndex], quantities[itemIndex], barcodes[itemIndex]);
                    updateSoldQuantities(itemIds[itemIndex], quantities[itemIndex], itemRateValues[itemIndex]);
                    processItemRates(itemIds[itemIndex], quantities[itemIndex], itemRateValues[itemIndex]);
                }

                itemIndex++;
            }
            cursor.close();
        }
    }

    // Update sold quantities for item
    private void updateSoldQuantities(String itemCode, String newQuantity, String sellingRate) {
        Cursor cursor = billRepository.getItemSoldQty(itemCode);
        // With a null cursor nothing is updated. If there are several rows, each row writes its
        // own sum for the same item.
        if (cursor != null) {
            String[] soldQuantities = new String[cursor.getCount()];
            int index = 0;

            while (cursor.moveToNext()) {
                soldQuantities[index] = cursor.getString(cursor.getColumnIndex("ITEM_SOLED_QTY"));
                int newSoldQty = Integer.parseInt(newQuantity) +
                        (soldQuantities[index] != null ? Integer.parseInt(soldQuantities[index]) : 0);

                String updatedItemId = billRepository.updateItemSoldQuantity(itemCode, String.valueOf(newSoldQty), sellingRate);
                Log.d("updated_item", updatedItemId);
                index++;
            }
            cursor.close();
        }
    }

    private void onCancelClicked(AlertDialog dialog, View anchorView) {
        showCancelDialog(dialog);
    }

    /**
     * Apply discount based on payment mode
     */
    private void applyDiscount(int[] printStatusFlag, int[] discountAppliedFlag, Button applyBtn, Button cancelBtn,
                               String totalAmt, float totalSGST, float totalCGST, String enableSms,
                               String enableWhatsApp, AlertDialog customAlertDialog, AlertDialog alertDialog, TextView amountTxt, String paidAmount, CardView cardDiscount , View view) {
        applyStarted = true;
        if(BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(),this)) {
            printStatusFlag[0]++;
        }
        if (paymentMode.equals(PAYMENT_MODE_CASH)) {
            // && binds tighter than ||. This passes once per bill: either no printer and no
            // connected call yet, or the first call with the printer connected.
            if (printStatusFlag[0] == 0 && !BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(),this) && discountAppliedFlag[0] == 0
                    || printStatusFlag[0] == 1 && BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(),this) && discountAppliedFlag[0] == 0) {
                discountAppliedFlag[0] = 1;
                applyBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.VISIBLE);
                loadBillItems();
                String finalAmount = amountText.getText().toString();
                finalAmountText.setText(finalAmount);
                // The id returned here links the transaction row inserted after the switch.
                String transactionBillId = String.valueOf(billRepository.updateBillPaymentDetails(
                        totalAmt,PAYMENT_MODE_CASH, finalAmountText.getText().toString(), finalAmountText.getText().toString(),
                        "0", billNoText.getText().toString(), totalSGST, totalCGST,
                        enableSms, enableWhatsApp));
                // Must be read before the next line overwrites currentTotalView with the grand
                // total.
                float currentGrandTotal = Float.parseFloat(currentTotalView.getText().toString());
                currentTotalView.setText(grandTotalText.getText().toString());
                discountValueText.setText(discountAmountInput.getText().toString());
                Log.d("txtDiscountValue", discountValueText.getText().toString());
                String[] billTotals = billRepository.getBillTotals2(billKey);
                // The pattern rounds up to two decimals, e.g. 12.341 gives "12.35". Values below 1
                // lose the leading zero (".50"), which Float.parseFloat still accepts.
                DecimalFormat df = new DecimalFormat("#.00");
                df.setRoundingMode(RoundingMode.CEILING);
                float totalAmount,vat,totalCurrentAmount,currentNewAmount;
                int discountAmount,discountAmt ;

                switch (discountMode) {
                    case "AMT":
                            String disText = discountAmountInput.getText().toString().isEmpty()?"0":discountAmountInput.getText().toString();
                            totalAmount = Float.parseFloat(totalAmt);
                            // Amount is rounded up to cents, then to a whole number, e.g. "12.341"
                            // gives 12.35 and then 12.
                            discountAmt = Math.round(Float.parseFloat(df.format(Float.parseFloat(disText))));
                            discountAmount = discountAmt;
                            // Converts the flat discount into a percentage of totalAmt so it can
                            // be applied to the grand total and the VAT. Example: 50 off 1000 is
                            // 5%. On a grand total of 1050, that is round(52.5) = 53, leaving 997.
                            float vatPercent = (float) (discountAmount*100)/totalAmount;

                            int newDiscAmount = Math.round((currentGrandTotal*vatPercent)/100);
                            totalCurrentAmount = currentNewAmount  = currentGrandTotal -  newDiscAmount;
                            Log.d("PrintActivity", "onClick: totalAmt: "+totalAmount+"\n newAmount: "+totalAmt+"\n discountAmt: "+discountAmount+"\n discountAmtt: "+newDiscAmount+"\n discountPercent: "+vatPercent+"\n currentGrandTotal: "+currentGrandTotal+"\n newGrandTotal: "+currentNewAmount);

                            vat = Float.parseFloat(df.format(Float.parseFloat(billTotals[1])));
                            if(discountAmount != 0){
                                float totalWithVat = totalAmount;
                                Log.d("PrintActivity", "onClick: applyBtn: totalWithVat: "+totalWithVat+" vatPercent: "+vatPercent);
                                // VAT is reduced by the same percentage and rounded to whole
                                // units, e.g. 50 - round(2.5) = 47.
                                vat = vat - Math.round((vat * vatPercent)/100);
                                Log.d("PrintActivity", "onClick: applyBtn: vat: "+vat);
                            }
                            String vatAmount = String.valueOf(df.format(vat));
                            // These reassign the parameters only, so the caller's values stay
                            // unchanged. VAT is split evenly, e.g. 47 gives 23.5 each.
                            totalSGST = (float) vat / 2;
                            totalCGST = (float) vat / 2;
                            billRepository.updateBillTaxTotals(billId,df.format(totalCurrentAmount),vatAmount,
                                    finalAmountText.getText().toString(), disText,vatAmount,
                                    String.valueOf(totalSGST),String.valueOf(totalCGST));
                            discountValueText.setText(disText);

                        break;

                    case "PER":
                        String percentText = discountPercentInput.getText().toString().isEmpty()?"0":discountPercentInput.getText().toString();
                        // Whole percentages only; "5.5" throws NumberFormatException.
                        int discountPercent = Integer.parseInt(percentText);
                                // The percentage is applied to the grand total for the new amount
                                // and to totalAmt for the stored discount. With 10%, a grand total
                                // of 1100 and a totalAmt of 1000, the new amount is 990 and 100 is
                                // stored.
                                int fixedDiscountAmount = Math.round((currentGrandTotal*discountPercent)/100);
                                int perAmount = Math.round((Float.parseFloat(totalAmt)*discountPercent)/100);
                                totalCurrentAmount = currentNewAmount  = currentGrandTotal -  fixedDiscountAmount;
                                Log.d("PrintActivity", "onClick: \n newAmount: "+totalAmt+"\n discountPercent: "+discountPercent+"\n discountAmount: "+fixedDiscountAmount+"\n currentGrandTotal: "+currentGrandTotal+"\n newGrandTotal: "+currentNewAmount);
                                float vat1 = Float.parseFloat(billTotals[1]);
                                if(discountPercent!=0){
                                    vat1=vat1 - Math.round(vat1* discountPercent/100);
                                }
                                String fixedDiscountAmountVatAmount = String.valueOf(df.format(vat1));
                            billRepository.updateBillTaxTotals(billId,String.valueOf(df.format(currentNewAmount)),fixedDiscountAmountVatAmount,
                                    finalAmountText.getText().toString(),String.valueOf(perAmount),fixedDiscountAmountVatAmount,
                                    String.valueOf(vat1/2),String.valueOf(vat1/2));
                            discountValueText.setText(percentText);
                        break;
                    case "none":
                        String vatAmt = vatText.getText().toString();
                        String tot = grandTotalText.getText().toString();
                        Log.d("PrintActivity", "onClick: vat: "+vatAmt);
                        totalSGST = (float) Float.parseFloat(vatAmt) / 2;
                        totalCGST = (float) Float.parseFloat(vatAmt) / 2;
                        float vat2 = Float.parseFloat(vatAmt);
                        // With no discount, the stored amount is the grand total minus VAT.
                        totalCurrentAmount = currentNewAmount  = Float.parseFloat(tot) - vat2;
                        billRepository.updateBillTaxTotals(billId,df.format(totalCurrentAmount),vatAmt,
                                netAmountText.getText().toString(),String.valueOf(0.0),vatAmt,
                                String.valueOf(totalSGST),String.valueOf(totalCGST));
                        discountValueText.setText("0.0");
                        break;
                }
                // The literals match DEFAULT_SALE_TYPE and DEFAULT_OP_CODE. A cash bill records a
                // balance of "0".
                billRepository.insertBillTransaction(transactionBillId,
                        "S", "0", "OP");
                currentTotalView.setText(amountText.getText().toString());
                printButton.setVisibility(View.VISIBLE);
            }
            // Runs whether or not the discount step above ran.
            discountPercentInputCheckDone();
            // Only the second connected call goes on to finish the bill. Earlier calls return
            // before alertDialog is dismissed.
            if (printStatusFlag[0] != 2) {
                return;
            }
            billRepository.markBillFinished(billId);
            saveAndPrintIfOnline(customerUuid, customerId, customAlertDialog);
        }
        else if(paymentMode.equals(PAYMENT_MODE_CREDIT)) {
            if (printStatusFlag[0] == 0 && !BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(),this) && discountAppliedFlag[0] == 0
                    || printStatusFlag[0] == 1 && BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(),this) && discountAppliedFlag[0] == 0) {
                discountAppliedFlag[0] = 1;
                applyBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.VISIBLE);
                loadBillItems();
                // For credit, the paid amount and the balance come from the caller and the balance
                // label instead of the final amount.
                long a = billRepository.updateBillPaymentDetails(totalAmt, PAYMENT_MODE_CREDIT, amountTxt.getText().toString(), paidAmount, balanceAmountText.getText().toString(), billNoText.getText().toString(), totalSGST, totalCGST, enableSms, enableWhatsApp);
                finalAmountText.setText(amountText.getText().toString());
                String transactionBillId = String.valueOf(a);
                float currentGrandTotal = Float.parseFloat(currentTotalView.getText().toString());
                currentTotalView.setText(grandTotalText.getText().toString());
                discountValueText.setText(discountAmountInput.getText().toString());
                String disTxt = discountAmountInput.getText().toString();
                discountValueText.setText(disTxt);
                String[] billTotals = billRepository.getBillTotals2(billKey);
                DecimalFormat df = new DecimalFormat("#.00");
                df.setRoundingMode(RoundingMode.CEILING);
                float totalAmount,vat,totalCurrentAmount,currentNewAmount;
                int discountAmount,discountAmt ;
                String disInput;
                switch (discountMode) {
                    case "AMT":
                        disInput = discountAmountInput.getText().toString().isEmpty()?"0":discountAmountInput.getText().toString();
                        totalAmount = Float.parseFloat(totalAmt);
                        discountAmt = Math.round(Float.parseFloat(df.format(Float.parseFloat(disInput))));
                        discountAmount = discountAmt;
                        float vatPercent = (float) (discountAmount*100)/totalAmount;

                        int newDiscAmount = Math.round((currentGrandTotal*vatPercent)/100);
                        currentNewAmount = currentGrandTotal - newDiscAmount;
                        totalCurrentAmount = currentNewAmount;
                        Log.d("PrintActivity", "onClick: totalAmt: "+totalAmount+"\n newAmount: "+totalAmt+"\n discountAmt: "+discountAmount+"\n discountAmtt: "+newDiscAmount+"\n discountPercent: "+vatPercent+"\n currentGrandTotal: "+currentGrandTotal+"\n newGrandTotal: "+currentNewAmount);

                        vat = Float.parseFloat(df.format(Float.parseFloat(billTotals[1])));
                        if(discountAmount != 0){
                            float totalWithVat = totalAmount;
                            Log.d("PrintActivity", "onClick: applyBtn: totalWithVat: "+totalWithVat+" vatPercent: "+vatPercent);
                            vat = vat - Math.round((vat * vatPercent)/100);
                            Log.d("PrintActivity", "onClick: applyBtn: vat: "+vat);
                        }
                        String vatAmt = String.valueOf(df.format(vat));
                        billRepository.updateBillTotalsWithVat(billId,df.format(totalCurrentAmount),vatAmt, finalAmountText.getText().toString(),
                                disInput,paidAmount);
                        discountValueText.setText(disInput);
                        break;

                    case "PER":
                        String disAmt = discountPercentInput.getText().toString().isEmpty()?"0":discountPercentInput.getText().toString();
                        int discountPercent = Integer.parseInt(disAmt);
                        int fixedDiscountAmount = Math.round((currentGrandTotal*discountPercent)/100);
                        int perAmount = Math.round((Float.parseFloat(totalAmt)*discountPercent)/100);
                        currentNewAmount =  currentGrandTotal -  fixedDiscountAmount;
                        totalCurrentAmount = currentNewAmount;
                                Log.d("PrintActivity", "onClick: \n newAmount: "+totalAmt+"\n discountPercent: "+discountPercent+"\n discountAmount: "+fixedDiscountAmount+"\n currentGrandTotal: "+currentGrandTotal+"\n newGrandTotal: "+currentNewAmount);
                        float vat1 = Float.parseFloat(billTotals[1]);
                        if(discountPercent!=0){
                            vat1 = vat1 - Math.round(vat1 * discountPercent/100);
                        }
                        String fixedDiscountAmountVatAmount = String.valueOf(df.format(vat1));
                        billRepository.updateBillTotalsWithVat(billId,String.valueOf(df.format(totalCurrentAmount)),fixedDiscountAmountVatAmount,
                                finalAmountText.getText().toString(),String.valueOf(perAmount),paidAmount);
                        discountValueText.setText(disAmt);
                        break;
                    case "none":
                        String vatAmt1 = vatText.getText().toString();
                        String tot = grandTotalText.getText().toString();
                        Log.d("PrintActivity", "onClick: vat: "+vatAmt1);
                        float vat2 = Float.parseFloat(vatAmt1);
                        totalCurrentAmount = currentNewAmount  = Float.parseFloat(tot) - vat2;
                        billRepository.updateBillTotalsWithVat(billId,df.format(totalCurrentAmount),vatAmt1,
                                netAmountText.getText().toString(),String.valueOf(0.0),paidAmount);
                        discountValueText.setText("0.0");
                        break;
                }
                // A credit bill records the shown balance as the outstanding amount. The current
                // total view then shows that balance.
                billRepository.insertBillTransaction(transactionBillId,
                        DEFAULT_SALE_TYPE, balanceAmountText.getText().toString(), DEFAULT_OP_CODE);
                currentTotalView.setText(balanceAmountText.getText().toString());
                printButton.setVisibility(View.VISIBLE);

            }
            discountPercentInputCheckDone();
            if (printStatusFlag[0] != 2) {
                return;
            }
            // Only the credit path reveals the discount card before finishing.
            cardDiscount.setVisibility(View.VISIBLE);
            billRepository.markBillFinished(billId);
            saveAndPrintIfOnline(customerUuid, customerId, customAlertDialog);
        }else {
            Log.d("PrintBarcodeBillAct", "PrintBarcodeBillAct");
            return;
        }

        alertDialog.dismiss();
    }

    /**
     * Returning false lets the dialog handle the key as usual, after back has also been passed to
     * the activity.
     */
    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return false;
    }

    /**
     * Performs the same closing steps as the end of the credit path in applyDiscount, then
     * dismisses the dialog.
     */
    private void finishDiscountApply(CardView cardDiscount, AlertDialog customAlertDialog, AlertDialog alertDialog, View view){
        cardDiscount.setVisibility(View.VISIBLE);
        billRepository.markBillFinished(billId);
        saveAndPrintIfOnline(customerUuid, customerId, customAlertDialog);
        alertDialog.dismiss();
    }

}
