package com.dorvavia.android.transz.salesperson;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import com.dorvavia.android.transz.BluetoothPrinterApp;
import app.db.DatabaseManager;
import printing.PrinterWriter;
import app.sync.DecimalWords;
import app.sync.NumberToWords;
import app.sync.ReceiptTable;

/**
 * Activity that prints the bill on a Bluetooth receipt printer, applies a discount to the bill
 * totals and puts stock back for bill items. The Range lint check is suppressed because
 * getColumnIndex can return -1 before it is passed to the Cursor getters.
 */
@SuppressLint("Range")
public class PrintBarcodeBillActivity extends AppCompatActivity implements View.OnClickListener {

    private String gstType;
    private String customerAddress;
    private String[] taxPercents;
    private String[] hsnCodes;
    private EditText discountPercentInput;
    private String[] itemUnits;
    private String[] itemDescriptions;
    private String[] itemRates;
    private SimpleDateFormat inputDateFormat;
    private String[] itemQuantities;
    private SimpleDateFormat displayDateFormat;
    private String[] itemTotals;
    private String customerName;
    private String customerGstNo;
    private String billDate;
    private TextView grandTotalText;
    private String billId;
    private EditText discountAmountInput;
    private String billNumber;
    private String billAmount;
    private DatabaseManager repository;
    private String[] itemIds;
    private String[] itemNames;
    private String[] quantities;
    private String[] itemRateValues;
    private String[] itemTotalValues;
    private String[] taxAmounts;
    private String[] billTotalQuantities;
    private TextView discountLabelText;
    private String[] billAutoItemIds;
    private String[] itemCodes;
    private String[] barcodes;
    private TextView vatText;
    private String[] amountValues;
    private TextView currentTotalView;
    private String[] billAmounts;
    private TextView discountValueText;
    private TextView subtotalText;
    private TextView finalAmountText;
    private TextView balanceAmountText;
    private TextView amountText;
    private String billKey;
    private String customerUuid;
    private String balanceAmt;
    private TextInputEditText barcodeInput;
    private String customerId;
    /**
     * One-element final arrays act as counters that keep their values across calls to
     * applyDiscount. clickCount goes up only on calls made while the printer is connected, and
     * btnClicks becomes 1 once the discount has been applied.
     */
    private final int[] clickCount = {0};
    private final int[] btnClicks = {0};
    private String companyName = "";
    private String address1 = "";
    private String address2 = "";
    private String address3 = "";
    private String billedByName = "";
    private String creditMode = "credit";
    private String cashMode = "cash";
    private String opCode = "OP";
    private String saleType = "S";
    private String paymentMode = "";
    private String discountMode = "none";
    private boolean started = false;

    /**
     * Prints a 4-inch tax invoice from the bill fields and the stored amounts. As read here,
     * billAmounts[0] is the net total, [1] the tax, [2] a balance that may be null, [3] the paid
     * amount and [4] the printed balance.
     */
    private void printFourInchBill(int printerSize) {
        this.repository.customerDueTotal(this.billAmount);
        this.billAmounts = this.repository.getBillAmounts(this.billKey);

        loadCompanyDetails();
        loadUserName();

        ReceiptTable itemTable = new ReceiptTable(getApplicationContext(), printerSize, 8);
        itemTable.addColumn(7, 0, -1, true);

        ReceiptTable taxTable = new ReceiptTable(getApplicationContext(), 65, 7);
        taxTable.addColumn(5, -1, -1, false);

        ArrayList<String> printRow = new ArrayList<>();
        PrinterWriter printer = null;

        // Printing only goes ahead on an existing connection. Otherwise a connection is started
        // and the method returns without printing, so it has to be called again once connected.
        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this))
            printer = BluetoothPrinterApp.getPrinterConnection();
        else {
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
            return;
        }

        // ESC/POS command bytes
        byte[] font_f = {0x1b, 0x21, 0};
        // Each ESC ! command sets the print mode byte. Bit 0x08 is emphasized, 0x10 double height,
        // 0x20 double width and 0x80 underline, so 0 means plain text.
        byte[] underline = {0x1b, 0x21, 0};
        byte[] bold = {0x1b, 0x21, 0};
        byte[] alignRight = {0x1b, 0x61, 0x02};
        // The result is 0x08, emphasized.
        bold[2] = (byte) (font_f[2] | 8);
        underline[2] |= 0x80;
        byte[] bolddouble = {0x1b, 0x21, 0};
        // The result is 0x18, emphasized plus double height.
        bolddouble[2] = (byte) (font_f[2] | 0x18);
        byte[] largeFont = {0x1b, 0x21, 0x20};
        byte[] centerAlign = {0x1b, 0x61, 0x1};
        byte[] leftAlign = {0x1b, 0x61, 0x0};
        byte[] normalScreen = {0x1b, 0x21, 0x00};
        byte[] linebyline = {0x1b, 0x21, 0x08};
        // ESC D sets one horizontal tab stop at column 0x30 (48), and the trailing NUL ends the
        // list. The tab written after each left-hand field jumps to this column.
        byte[] linespace = {0x1b, 0x44, 0x30, 0x00};
        byte[] tab = {0x09};
        byte[] lfcr = {0x0A};
        // ESC M 0 selects character font A.
        byte[] amtordrate = {0x1b, 0x4d, 0x00};
        byte[] alignCenter = {0x1b, 0x61, 0x1};

        printer.write(centerAlign);
        // GS ! 0x11 selects double width and double height for the company name.
        printer.write(new byte[]{0x1d, 0x21, 0x11});
        // Header lines are skipped when they are null, empty or the literal text "null".
        if ((this.companyName != null) && !this.companyName.isEmpty() && !this.companyName.equals("null")) {
            printer.printText(this.companyName.toUpperCase(), "GBK");
        }
        printer.write(centerAlign);
        printer.write(font_f);
        if (this.address1 != null && !this.address1.isEmpty() && !this.address1.equals("null")) {
            printer.printText(this.address1, "GBK");
        }
        if (this.address2 != null && !this.address2.isEmpty() && !this.address2.equals("null")) {
            printer.printText(this.address2, "GBK");
        }
        if (this.address3 != null && !this.address3.isEmpty() && !this.address3.equals("null")) {
            printer.printText(this.address3, "GBK");
        }
        printer.write(linebyline);
        printer.write(underline);
        printer.printText("TAX INVOICE", "GBK");
        printer.write(font_f);
        printer.printText(" ", "GBK");

        Date parsedDate;
        try {
            parsedDate = this.inputDateFormat.parse(this.billDate);
        } catch (ParseException e) {
            e.printStackTrace();
            parsedDate = null;
        }

        printer.write(leftAlign);
        printer.printText("To: " + this.customerName, "GBK");
        printer.write(normalScreen);

        String prnCustName = "Address: " + this.customerAddress;
        String prnAddress = "GST No:" + this.customerGstNo;
        String prnBillNo = " Bill No:" + this.billNumber;
        String prnDate = " Date:" + this.displayDateFormat.format(parsedDate);
        // These lines are sent with the platform default charset rather than GBK. Address and bill
        // number share one printed line, as do GST number and date, with the right-hand field at
        // the column 48 tab stop.
        printer.write(prnCustName.getBytes());
        printer.write(linespace);
        printer.write(tab);
        printer.write(prnBillNo.getBytes());
        printer.write(lfcr);
        printer.write(prnAddress.getBytes());
        printer.write(linespace);
        printer.write(tab);
        printer.write(prnDate.getBytes());
        printer.write(lfcr);

        printer.write(normalScreen);
        printer.printText(itemTable.getDividerLine(), "GBK");

        printRow.add("Item");
        printRow.add("HSN");
        printRow.add("Unit");
        printRow.add("Qty");
        printRow.add("Rate");
        printRow.add("Tax%");
        printRow.add("Total");

        Log.v("mainact", "bbbeb");
        itemTable.clearRow();
        itemTable.addRow(printRow);
        Log.v("mainact", itemTable.getRowText());
        printer.write(bold);
        printer.printText(itemTable.getRowText(), "GBK");
        printer.printText(itemTable.getDividerLine(), "GBK");
        printRow.clear();

        Log.d("PrintBarcodeBillAct", "printIn4InchFormat: itemNames length: " + itemNames.length);
        Log.d("PrintBarcodeBillAct", "printIn4InchFormat: itemNames: " + Arrays.toString(itemNames));

        // The loop length comes from itemDescriptions. hsnCodes, itemUnits, itemQuantities,
        // itemRates, taxPercents and itemTotals must each have at least that many entries.
        for (int i = 0; i < itemDescriptions.length; i++) {
            printRow.clear();

            printRow.add(itemDescriptions[i]);
            printRow.add(hsnCodes[i]);
            printRow.add(" " + itemUnits[i]);
            printRow.add(itemQuantities[i]);
            printRow.add(itemRates[i]);
            printRow.add(taxPercents[i]);
            printRow.add(itemTotals[i]);

            itemTable.clearRow();
            itemTable.addRow(printRow);
            printer.write(font_f);
            printer.printText(itemTable.getRowText(), "GBK");
        }

        printer.printText(itemTable.getDividerLine(), "GBK");
        printer.printText(" ", "GBK");

        printer.write(centerAlign);
        printer.write(alignCenter);
        printer.write(linebyline);
        printRow.clear();

        printRow.add("TAX %");
        printRow.add("TAXABL");
        printRow.add("SGST");
        printRow.add("CGST");
        printRow.add("IGST");

        taxTable.clearRow();
        taxTable.addRow(printRow);

        printer.printText(taxTable.getRowText(), "GBK");
        printer.printText(taxTable.getRowSeparator(), "GBK");
        printer.write(normalScreen);

        List<String> processedPercentages = new ArrayList<>();

        // Each distinct tax percent string gets one summary row. The match is exact text, so "5"
        // and "5.0" would count as two slabs.
        for (String taxPercent : taxPercents) {
            if (!processedPercentages.contains(taxPercent)) {
                processedPercentages.add(taxPercent);

                String[] taxAmounts = repository.getTaxSlabTotals(taxPercent, billKey);

                printRow.clear();
                printRow.add(taxPercent);

                // For SGST bills, slab index 0 is the tax-inclusive total and indexes 2 and 3 are
                // SGST and CGST. For example, 105 minus (2.5 plus 2.5) gives a taxable value of
                // 100.0. For other bills, index 1 holds the whole tax, which is printed as IGST.
                if (gstType.equals("SGST")) {
                    float sgst = Float.parseFloat(taxAmounts[2]);
                    float cgst = Float.parseFloat(taxAmounts[3]);
                    float totalTax = sgst + cgst;

                    String taxable = String.valueOf(Float.parseFloat(taxAmounts[0]) - totalTax);
                    printRow.add(taxable);
                    printRow.add(taxAmounts[2]);
                    printRow.add(taxAmounts[3]);
                    printRow.add(" ");
                } else {
                    String taxable = String.valueOf(Float.parseFloat(taxAmounts[0]) - Float.parseFloat(taxAmounts[1]));
                    printRow.add(taxable);
                    printRow.add(" ");
                    printRow.add(" ");
                    printRow.add(taxAmounts[1]);
                }

                taxTable.clearRow();
                taxTable.addRow(printRow);

                printer.printText(taxTable.getRowText(), "GBK");
                printer.printText(taxTable.getRowSeparator(), "GBK");
            }
        }
        printer.printText(" ", "GBK");

        printer.write(centerAlign);
        printer.write(linebyline);

        Float.parseFloat(amountValues[0]);
        float totalAmount = Float.parseFloat(this.billAmounts[0]);
        float totalTaxAmount = Float.parseFloat(this.billAmounts[1]);
        // Taxable value is net total minus tax, so 1050 minus 50 gives 1000, printed as "1000.00".
        // The "#.00" pattern gives no leading zero below 1, so 0.5 prints as ".50".
        float taxablevalue = totalAmount - totalTaxAmount;
        float balanceAmount = 0;
        if (this.billAmounts[2] != null) {
            balanceAmount = Float.parseFloat(this.billAmounts[2]);
        }

        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        if (balanceAmount != 0) {
            decimalFormat.format(balanceAmount);
        }
        try {
            printer.write(amtordrate);
            printer.printText("Taxable: " + decimalFormat.format(taxablevalue), "GBK");
            printer.printText("Tax: " + decimalFormat.format(totalTaxAmount), "GBK");

            printer.write(largeFont);
            printer.printText("Net Total: " + this.billAmounts[0], "GBK");
            printer.write(normalScreen);
            printer.printText("Paid: " + this.billAmounts[3], "GBK");
            printer.printText("Balance: " + this.billAmounts[4], "GBK");

            String utf8Str = new String("\u0628\u0634\u0643\u0644 \u0639\u0627\u0645 \u0628\u0633\u0628\u0628".getBytes("UTF-8"), "UTF-8");
            System.out.println("UTF-8 arabic: " + utf8Str);

            String winStr = new String("\u0628\u0634\u0643\u0644 \u0639\u0627\u0645 \u0628\u0633\u0628\u0628".getBytes("WINDOWS-1256"), "WINDOWS-1256");
            System.out.println("WINDOWS-1256 arabic: " + winStr);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // amount in words: decimal values and whole numbers use different converters
        if (totalAmount - ((int) totalAmount) != 0) {
            System.out.println(totalAmount);
            String afterword = decimalFormat.format(totalAmount);
            printer.printText(DecimalWords.toWords(String.valueOf(afterword)) + " Only/-", "GBK");
        } else {
            int totalAmt = Integer.parseInt(this.billAmounts[0]);
            System.out.println(totalAmount);
            printer.printText(NumberToWords.toWords(totalAmt) + " Only/-", "GBK");
        }

        printer.write(alignRight);
        printer.printText("Billed By: " + this.billedByName, "GBK");
        printer.printText(itemTable.getFooterLine(), "GBK");

        printer.printText(" ", "GBK");
        printer.printText(" ", "GBK");
        printer.printText(" ", "GBK");
        printer.printText(" ", "GBK");
        printer.printText(" ", "GBK");
    }

    /**
     * The given field shows "0.0" as its hint while barcodeInput's hint is cleared.
     * resetDiscountHint does the reverse.
     */
    private void setZeroHint(TextInputEditText balanceAmountText2) {
        balanceAmountText2.setHint("0.0");
        barcodeInput.setHint("");
    }

    private void updateStock(String id, String quantity, String barCode) {
        this.repository.adjustSoldStockByBarcode(id, quantity, barCode);
    }

    private boolean clearHint(TextInputLayout discountPercentLayout, TextInputEditText txtBalanceAmount, View v, MotionEvent event) {
        // The hint swap runs 150 ms later on the animation timeline. The touch is turned into a
        // click, and that result is returned as the handled flag.
        discountPercentLayout.postOnAnimationDelayed(() -> PrintBarcodeBillActivity.this.setZeroHint(txtBalanceAmount), 150L);
        return v.performClick();
    }

    /**
     * Fills the per-row item arrays from the ordered bill items and puts stock back through
     * adjustSoldStockByBarcode for each row. Rows with a null or empty ITEM_ID still fill the
     * arrays but adjust no stock. If the bill has no items, the arrays keep their previous
     * contents.
     */
    private void resetStockTable() {
        Cursor billItems = this.repository.getBillItemsOrdered(this.billKey);
        if (billItems.getCount() > 0) {
            this.taxAmounts = new String[billItems.getCount()];
            this.itemNames = new String[billItems.getCount()];
            this.itemRateValues = new String[billItems.getCount()];
            this.quantities = new String[billItems.getCount()];
            this.itemTotalValues = new String[billItems.getCount()];
            this.billTotalQuantities = new String[billItems.getCount()];
            this.billAutoItemIds = new String[billItems.getCount()];
            this.itemCodes = new String[billItems.getCount()];
            this.itemIds = new String[billItems.getCount()];
            this.barcodes = new String[billItems.getCount()];
            int rowNumber = 0;
            while (billItems.moveToNext()) {
                this.taxAmounts[rowNumber] = billItems.getString(billItems.getColumnIndex("TAX_AMOUNT"));
                this.itemIds[rowNumber] = billItems.getString(billItems.getColumnIndex("ITEM_ID"));
                this.itemRateValues[rowNumber] = billItems.getString(billItems.getColumnIndex("RATE"));
                this.quantities[rowNumber] = billItems.getString(billItems.getColumnIndex("QUANTITY"));
                this.itemTotalValues[rowNumber] = billItems.getString(billItems.getColumnIndex("TOTAL"));
                this.billTotalQuantities[rowNumber] = billItems.getString(billItems.getColumnIndex("BILL_TOTQ"));
                this.billAutoItemIds[rowNumber] = billItems.getString(billItems.getColumnIndex("BILL_AUTO_ITEM_ID"));
                this.barcodes[rowNumber] = billItems.getString(billItems.getColumnIndex("BARCODE"));
                Log.d("PrintBarcodeBillAct", "resettingStockTable: itemId: " + this.itemIds[rowNumber]);

                if (!(this.itemIds[rowNumber] == null || this.itemIds[rowNumber].isEmpty() || this.itemIds[rowNumber].equals(""))) {
                    Log.d("PrintBarcodeBillAct", "resettingStockTable: itemId: " + this.itemIds[rowNumber]);
                    updateStock(this.itemIds[rowNumber], this.quantities[rowNumber], this.barcodes[rowNumber]);
                }
                rowNumber++;
            }
            billItems.close();
        }
    }

    private void resetDiscountHint(TextInputEditText discountAmountLayout) {
        barcodeInput.setHint("0.0");
        discountAmountLayout.setHint("");
    }

    /**
     * The totals are applied once, on the first click. That is clickCount 0 with no printer, or
     * clickCount 1 on the first connected call, and in both cases only while btnClicks is 0. A
     * later connected call that brings clickCount to 2 marks the bill finished and saves and
     * prints it.
     */
    private void applyDiscount(androidx.appcompat.app.b_2 previousDialog, String amount, String discount, String currentTotal, String previousVat, Button btnApply,
                               Button btnAdd, String newVatPercentage, float newTotalAmt, float vatAmountParam, String currentTotalParam, CardView cardView) {
        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {
            clickCount[0] += 1;
        }
        if (paymentMode.equals(cashMode)) {
            if (clickCount[0] == 0 && !BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this) && btnClicks[0] == 0 || clickCount[0] == 1 && BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this) && btnClicks[0] == 0) {
                btnClicks[0] = 1;
                btnApply.setVisibility(View.GONE);
                btnAdd.setVisibility(View.VISIBLE);
                loadBillItems();

                // The displayed amount is copied into finalAmountText before
                // updateBillPaymentDetails, so in cash mode the two paid-amount arguments both
                // equal the full amount.
                finalAmountText.setText(amountText.getText().toString());

                long insertedRowId = repository.updateBillPaymentDetails(amount, cashMode, finalAmountText.getText().toString(), finalAmountText.getText().toString(),
                        "0", discountLabelText.getText().toString(),
                        newTotalAmt, vatAmountParam, currentTotalParam, newVatPercentage);
                String BillPaymentId = String.valueOf(insertedRowId);

                // The previous total must be read before currentTotalView is overwritten on the
                // next line. Every discount calculation below works from this value.
                float currentTotalLong = Float.parseFloat(currentTotalView.getText().toString());
                currentTotalView.setText(grandTotalText.getText().toString());
                discountValueText.setText(discountAmountInput.getText().toString());

                Log.d("txtDiscountValue", discountValueText.getText().toString());
                String[] BillTotals = repository.getBillTotals2(billKey);

                DecimalFormat df = new DecimalFormat("#.00");
                // CEILING rounding rounds positive values up at the second decimal, so 12.341
                // formats as "12.35".
                df.setRoundingMode(RoundingMode.CEILING);

                switch (discountMode) {
                    case "PER":
                        // The percentage must be whole-number text because Integer.parseInt is
                        // used. An empty field counts as 0%.
                        int vatPer = !discountPercentInput.getText().toString().isEmpty() ? Integer.parseInt(discountPercentInput.getText().toString()) : 0;
                        String discount2 = !discountPercentInput.getText().toString().isEmpty() ? discountPercentInput.getText().toString() : "0";
                        // At 10% on a current total of 1000, the discount is 100 and the new grand
                        // total is 900. A tax of 50 drops by 5 to 45, and SGST and CGST are each
                        // half of that.
                        int discountAmt = Math.round(currentTotalLong * vatPer / 100f);
                        int discountAmtt = Math.round(Float.parseFloat(amount) * vatPer / 100f);

                        float currentGrandTotal = currentTotalLong - discountAmt;
                        Log.d("PrintActivity", "onClick: \n newAmount: " + amount + "\n discountPercent: " + vatPer + "\n discountAmount: " + discountAmt + "\n currentGrandTotal: " + currentTotalLong + "\n newGrandTotal: " + currentGrandTotal);

                        float vat = Float.parseFloat(BillTotals[1]);
                        if (vatPer != 0) {
                            int vatAmt = Math.round(vat * vatPer / 100f);
                            vat = vat - vatAmt;
                        }

                        repository.updateBillTaxTotals(billId, String.valueOf(df.format(currentGrandTotal)), String.valueOf(df.format(vat)), finalAmountText.getText().toString(),
                                String.valueOf(discountAmtt), String.valueOf(df.format(vat)), String.valueOf(vat / 2), String.valueOf(vat / 2));
                        discountValueText.setText(discount2);
                        break;

                    // A fixed discount is turned into a percentage of the new amount and then
                    // applied to the current total. With an amount of 500 and a discount of 50
                    // that is 10%, so a total of 1000 becomes 900.
                    case "AMT":
                        String discount1 = !discountAmountInput.getText().toString().isEmpty() ? discountAmountInput.getText().toString() : "0";
                        float totalAmt = Float.parseFloat(amount);
                        int vatAmt1 = Math.round(Float.parseFloat(df.format(Float.parseFloat(discount1))));
                        float vatPercent = (vatAmt1 * 100) / totalAmt;
                        int discountAmount = Math.round((currentTotalLong * vatPercent) / 100);

                        float currGrandTotal = currentTotalLong - discountAmount;

                        Log.d("PrintActivity", "onClick: totalAmt: " + totalAmt + "\n newAmount: " + amount + "\n discountAmt: " + vatAmt1 + "\n discountAmtt: " + discountAmount + "\n discountPercent: " + vatPercent + "\n currentGrandTotal: " + currentTotalLong + "\n newGrandTotal: " + currGrandTotal);

                        float vat1 = Float.parseFloat(df.format(Float.parseFloat(BillTotals[1])));

                        if (vatAmt1 != 0) {
                            Log.d("PrintActivity", "onClick: applyBtn: totalWithVat: " + totalAmt + " vatPercent: " + vatPercent);
                            vat1 = vat1 - Math.round((vatPercent * vat1) / 100);
                            Log.d("PrintActivity", "onClick: applyBtn: vat: " + vat1);
                        }

                        repository.updateBillTaxTotals(billId, df.format(currGrandTotal), df.format(vat1), finalAmountText.getText().toString(),
                                discount1, df.format(vat1), String.valueOf((vat1 / 2)), String.valueOf((vat1 / 2)));
                        discountValueText.setText(discount1);
                        break;

                    // Without a discount, the pre-tax total is the grand total minus tax, so 1050
                    // minus 50 gives 1000. SGST and CGST are each half of the tax.
                    case "none":
                        String vat2 = vatText.getText().toString();
                        String vatt = grandTotalText.getText().toString();
                        Log.d("PrintActivity", "onClick: vat: " + vat2);
                        float totalTaxAmmount = Float.parseFloat(vat2) / 2;
                        float total = Float.parseFloat(vatt) - Float.parseFloat(vat2);

                        repository.updateBillTaxTotals(billId, String.valueOf(total), (vat2), finalAmountText.getText().toString(),
                                String.valueOf(0.0), (vat2), String.valueOf(totalTaxAmmount), String.valueOf(totalTaxAmmount));
                        discountValueText.setText("0.0");
                        break;
                }
                // A cash sale records its credit entry with a balance of "0". These literals match
                // saleType and opCode.
                repository.insertCredit(BillPaymentId, "S", "0", "OP");
                currentTotalView.setText(amountText.getText().toString());
            }
            refreshCustomerBalance();
            // Only the second connected call reaches this count and finishes the bill.
            if (clickCount[0] == 2) {
                cardView.setVisibility(View.VISIBLE);
                repository.markBillFinished(billId);
                saveAndPrintIfOnline(customerUuid, customerId, previousDialog);
            }
        } else if (paymentMode.equals(creditMode)) {
            if (clickCount[0] == 0 && !BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this) && btnClicks[0] == 0 || clickCount[0] == 1 && BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this) && btnClicks[0] == 0) {
                btnClicks[0] = 1;
                btnApply.setVisibility(View.GONE);
                btnAdd.setVisibility(View.VISIBLE);
                loadBillItems();

                // In credit mode, the discount argument, the barcode field text and the balance
                // field are stored rather than the final amount. finalAmountText is set only after
                // this call, before the totals update reads it.
                long insertedRowId = repository.updateBillPaymentDetails(amount, creditMode, discount, barcodeInput.getText().toString(),
                        balanceAmountText.getText().toString(), discountLabelText.getText().toString(),
                        newTotalAmt, vatAmountParam, currentTotalParam, newVatPercentage);

                finalAmountText.setText(amountText.getText().toString());

                String BillPaymentId = String.valueOf(insertedRowId);

                float currentTotalLong = Float.parseFloat(currentTotalView.getText().toString());
                currentTotalView.setText(grandTotalText.getText().toString());
                discountValueText.setText(discountAmountInput.getText().toString());

                String discountText = discountAmountInput.getText().toString();
                discountValueText.setText(discountText);
                // The barcode field text is passed to updateBillTotalsWithVat in every discount
                // case.
                String qrString = barcodeInput.getText().toString();
                String[] BillTotals = repository.getBillTotals2(billKey);

                DecimalFormat df = new DecimalFormat("#.00");
                df.setRoundingMode(RoundingMode.CEILING);

                switch (discountMode) {
                    case "PER":
                        int vatPer = !discountPercentInput.getText().toString().isEmpty() ? Integer.parseInt(discountPercentInput.getText().toString()) : 0;
                        String discount2 = !discountPercentInput.getText().toString().isEmpty() ? discountPercentInput.getText().toString() : "0";
                        int discountAmt = Math.round(currentTotalLong * vatPer / 100f);
                        int discountAmtt = Math.round(Float.parseFloat(amount) * vatPer / 100f);

                        float currentGrandTotal = currentTotalLong - discountAmt;
                        Log.d("PrintActivity", "onClick: \n newAmount: " + amount + "\n discountPercent: " + vatPer + "\n discountAmount: " + discountAmt + "\n currentGrandTotal: " + currentTotalLong + "\n newGrandTotal: " + currentGrandTotal);

                        float vat = Float.parseFloat(BillTotals[1]);
                        if (vatPer != 0) {
                            int vatAmt = Math.round(vat * vatPer / 100f);
                            vat = vat - vatAmt;
                        }
                        repository.updateBillTotalsWithVat(billId, String.valueOf(df.format(currentGrandTotal)), String.valueOf(df.format(vat)), finalAmountText.getText().toString(),
                                String.valueOf(discountAmtt), qrString);
                        discountValueText.setText(discount2);
                        break;

                    case "AMT":
                        String discount1 = !discountAmountInput.getText().toString().isEmpty() ? discountAmountInput.getText().toString() : "0";
                        float totalAmt = Float.parseFloat(amount);
                        int vatAmt1 = Math.round(Float.parseFloat(df.format(Float.parseFloat(discount1))));
                        float vatPercent = (vatAmt1 * 100) / totalAmt;
                        int discountAmount = Math.round((currentTotalLong * vatPercent) / 100);

                        float currGrandTotal = currentTotalLong - discountAmount;

                        Log.d("PrintActivity", "onClick: totalAmt: " + totalAmt + "\n newAmount: " + amount + "\n discountAmt: " + vatAmt1 + "\n discountAmtt: " + discountAmount + "\n discountPercent: " + vatPercent + "\n currentGrandTotal: " + currentTotalLong + "\n newGrandTotal: " + currGrandTotal);

                        float vat1 = Float.parseFloat(df.format(Float.parseFloat(BillTotals[1])));

                        if (vatAmt1 != 0) {
                            Log.d("PrintActivity", "onClick: applyBtn: totalWithVat: " + totalAmt + " vatPercent: " + vatPercent);
                            vat1 = vat1 - Math.round((vatPercent * vat1) / 100);
                            Log.d("PrintActivity", "onClick: applyBtn: vat: " + vat1);
                        }
                        repository.updateBillTotalsWithVat(billId, String.valueOf(df.format(currGrandTotal)), String.valueOf(df.format(vat1)), finalAmountText.getText().toString(),
                                discount1, qrString);
                        discountValueText.setText(discount1);
                        break;

                    case "none":
                        String vat2 = vatText.getText().toString();
                        String vatt = grandTotalText.getText().toString();
                        Log.d("PrintActivity", "onClick: vat: " + vat2);
                        float total = Float.parseFloat(vatt) - Float.parseFloat(vat2);
                        repository.updateBillTotalsWithVat(billId, String.valueOf(total), (vat2), finalAmountText.getText().toString(),
                                String.valueOf(0.0), qrString);
                        discountValueText.setText("0.0");
                        break;
                }

                // Unlike the cash branch, a credit sale records the balance field as the amount
                // still owed.
                repository.insertCredit(BillPaymentId, saleType, balanceAmountText.getText().toString(), opCode);
                currentTotalView.setText(balanceAmountText.getText().toString());
            }

            refreshCustomerBalance();
            if (clickCount[0] == 2) {
                cardView.setVisibility(View.VISIBLE);
                repository.markBillFinished(billId);
                saveAndPrintIfOnline(customerUuid, customerId, previousDialog);
            }
        } else {
            Log.d("PrintBarcodeBillAct", "PrintBarcodeBillAct");
        }
    }

}
