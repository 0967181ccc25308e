package com.dorvavia.android.transz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.DatabaseManager;
import printer.PrinterWriter;
import toast.ToastHelper;
import app.sync.DecimalWords;
import app.sync.NumberToWords;
import app.sync.ReceiptTable;

@SuppressLint("Range")
public class print_activity extends AppCompatActivity implements View.OnClickListener {

    int lineWidth = 74;
    Button printButton;
    DatabaseManager dbHelper;
    RequestQueue requestQueue;
    /* ------------------------------------------------------------- */
    String companyName = "", addressLine1 = "", addressLine2 = "", addressLine3 = "", billedBy = "";
    String logTag = "PrintActivity", creditMode = "credit", cashMode = "cash", opBillType = "OP", saleBillType = "S";
    String paymentMode = "", discountType = "none", baseUrl;
    EditText discountAmountInput, discountPercentInput2, paidAmountInput;
    TextView paidAmountView, netAmountView, billAmountView, discountedTotalView, discountView;

    /**
     * applyCount counts calls made with the printer connected. appliedFlag becomes 1 once the
     * totals are written.
     */
    final int[] applyCount = {0};
    final int[] appliedFlag = {0};
    TextView vatView, grandTotalView2, billNoView;
    String[] billTotals, amounts;
    private String[] accountCodes, accountNames, cardCodes, cardNames, chequeCodes, chequeNames;
    private String bankCode, gstType;
    String customerType2, billKey, customerAddressView, billDate, billNoView2, accountId, billNumber;
    String[] itemNames2;
    private String[] itemTotals;
    private SimpleDateFormat inputDateFormat, displayDateFormat;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;


    /**
     * Prints a 4-inch tax invoice: header, item table, one tax row per rate, totals, amount in
     * words and footer. Bill totals are reloaded on each call, and printing needs a connected
     * printer.
     */
    private void printIn4InchFormat(int sourceNum) {
        dbHelper.getCustomerDueAmount(accountId);
        billTotals = dbHelper.getBillAmounts(billKey);
        loadCompanyInfo();
        loadUserName();
        ReceiptTable table = new ReceiptTable(getApplicationContext(), sourceNum, 8);
        table.setColumnFormat(7, 0, -1, true);
        //Header2
        ReceiptTable printTaxTable = new ReceiptTable(getApplicationContext(), 65, 7);
        printTaxTable.setColumnFormat(5, -1, -1, false);
        List<String> tableRow = new ArrayList<>();
        /* Check the printer connection*/
        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this) == true) {
            PrinterWriter printer = BluetoothPrinterApp.getPrinterConnection();

            byte[] format = new byte[]{27, 33, 0};
            // Underline
            byte[] underlined = new byte[]{27, 33, 0};
            // Bold
            byte[] bold = new byte[]{27, 33, 0};
            // Set align right
            byte[] align_right = new byte[]{0x1b, 'a', 0x02};
            // format[2] is 0, so bold ends as ESC ! 8, the same bytes as emphasized. 0x08 is the
            // ESC/POS emphasized bit.
            bold[2] = (byte) (format[2] | 0x08);
            // 0x80 is the underline bit of the ESC ! mode byte.
            underlined[2] |= 0x80;
            byte[] mixed = new byte[]{27, 33, 0};
            mixed[2] = (byte) (format[2] | 0x18);
            // Double width
            byte[] doubleWidth = new byte[]{27, 33, 32};
            // Set align center
            byte[] align_center = new byte[]{0x1b, 'a', 0x01};
            // Set align left
            byte[] align_left = new byte[]{0x1b, 'a', 0x00};
            byte[] bold_cancel = new byte[]{27, 33, 0};
            byte[] emphasized = new byte[]{27, 33, 8};
            // Tab stop at column 48
            byte[] tabStop = new byte[]{27, 68, 48, 0};
            byte[] tab = new byte[]{9};
            byte[] next_line = new byte[]{0x0a};
            byte[] fontA3x5 = new byte[]{0x1B, 0X4D, 0X00};         //to set font A 3x5;
            byte[] align_center2 = new byte[]{27, 97, 1};
            // Double width and height
            byte[] datatest = new byte[]{29, 33, 17};

            printer.write(align_center);
            printer.write(datatest);
            // Null, empty and the literal text "null" are all skipped.
            if (companyName != null && !companyName.isEmpty()) {
                if (!companyName.equals("null")) {
                    String name = companyName.toUpperCase();
                    printer.printLine(name, "GBK");
                }
            }
            printer.write(align_center);
            printer.write(format);
            /* Address Line 1 Start  */
            if (addressLine1 != null && !addressLine1.isEmpty()) {
                if (!addressLine1.equals("null")) {
                    printer.printLine(addressLine1, "GBK");
                }
            }
            /* Address Line 1 Ends  */
            /* Address Line 2 Start  */
            if (addressLine2 != null && !addressLine2.isEmpty()) {
                if (!addressLine2.equals("null")) {
                    printer.printLine(addressLine2, "GBK");
                }
            }
            /* Address Line 2 Ends  */
            /* Address Line 3 Start  */
            if (addressLine3 != null && !addressLine3.isEmpty()) {
                if (!addressLine3.equals("null")) {
                    printer.printLine(addressLine3, "GBK");
                }
            }
            /* Address Line 3 Ends  */
            /* ----- RECEIPT LITERAL STARTS HERE ------*/
            printer.write(emphasized);
            printer.write(underlined);
            printer.printLine("TAX INVOICE", "GBK");
            // ESC ! sets the whole mode byte at once, so writing 0 clears underline and bold
            // together.
            printer.write(format);
            /* ----------- SPACE ---------- */
            printer.printLine(" ", "GBK");

            Date readableFormat = null;
            try {
                // billDate must match inputDateFormat. On failure only the stack trace is written,
                // and readableFormat stays null when it is formatted below.
                readableFormat = inputDateFormat.parse(billDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            printer.write(align_left);
            printer.printLine("To: " + customerType2, "GBK");
            printer.write(bold_cancel);

            String gstno = "GST No:" + customerAddressView;
            String billNo = " Bill No:" + billNumber;
            String billdate = " Date:" + displayDateFormat.format(readableFormat);

            // String.getBytes() uses the platform default charset, while printLine is given "GBK".
            // Non-ASCII text in these lines can be encoded differently from the rest.
            printer.write(("Address: " + bankCode).getBytes());
            // Left text, a tab to column 48, then right text and next_line: bill number and date
            // print as a second column. The stop is sent again before each tab.
            printer.write(tabStop);

            /* Apply Tab */
            printer.write(tab);
            printer.write((billNo.getBytes()));
            printer.write(next_line);

            printer.write(gstno.getBytes());
            printer.write(tabStop);

            /* Apply Tab */
            printer.write(tab);
            printer.write(billdate.getBytes());

            printer.write(next_line);
            printer.write(bold_cancel);
            /* ----------------------------------------------------- */
            /* Row #-1 (HEADER)
             * Item   HSN   Unit   Qty   Rate   Tax%   Total
             * */
            printer.printLine(table.getDivider(), "GBK");
            tableRow.add("Item");
            tableRow.add("HSN");
            tableRow.add("Unit");
            tableRow.add("Qty");
            tableRow.add("Rate");
            tableRow.add("Tax%");
            tableRow.add("Total");

            Log.v("mainact", "bbbeb");
            table.clearRows();
            table.addRow(tableRow);
            Log.v("mainact", table.getRowsText());
            printer.write(bold);
            printer.printLine(table.getRowsText(), "GBK");
            printer.printLine(table.getDivider(), "GBK");
            tableRow.clear();
            /* Row #-2 To (N rows, one for each item) */

            Log.d(logTag, "printIn4InchFormat: itemNames length: " + itemNames2.length);
            Log.d(logTag, "printIn4InchFormat: itemNames: " + Arrays.toString(itemNames2));
            // The loop length comes from chequeCodes. The other six arrays are read at the same
            // index and must be at least as long. Columns follow the header order: chequeCodes
            // Item, cardCodes HSN, chequeNames Unit, accountCodes Qty, accountNames Rate,
            // cardNames Tax%, itemTotals Total.
            for (int pos = 0; pos < chequeCodes.length; pos++) {
                tableRow.clear(); //Every item gets a row of its own
                tableRow.add(chequeCodes[pos]);    //Item
                tableRow.add(cardCodes[pos]);
                tableRow.add(" " + chequeNames[pos]);
                tableRow.add(accountCodes[pos]);
                tableRow.add(accountNames[pos]);
                tableRow.add(cardNames[pos]);
                tableRow.add(itemTotals[pos]);

                // The table is reused, so clearing it first makes getRowsText return only this
                // row.
                table.clearRows();
                table.addRow(tableRow);
                printer.write(format);
                printer.printLine(table.getRowsText(), "GBK");
            }

            printer.printLine(table.getDivider(), "GBK");
            printer.printLine(" ", "GBK");
            /* Tax summary table */
            printer.write(align_center);
            printer.write(align_center2);
            printer.write(emphasized);
            /* Table header */

            tableRow.clear();
            tableRow.add("TAX %");
            tableRow.add("TAXABL");
            tableRow.add("SGST");
            tableRow.add("CGST");
            tableRow.add("IGST");

            printTaxTable.clearRows();
            printTaxTable.addRow(tableRow);
            printer.printLine(printTaxTable.getRowsText(), "GBK");
            printer.printLine(printTaxTable.getSeparator(), "GBK");
            printer.write(bold_cancel);

            /* Each GST % is listed once */
            List<String> taxpercentages = new ArrayList<>();
            // cardNames is the Tax% column. Each distinct value gets one summary row, in
            // first-seen order, with its totals from getTaxSlabTotals.
            for (String gstPercent : cardNames) {
                // we get the GST % from the cardNames variable
                if (!taxpercentages.contains(gstPercent)) {
                    //if the the received gst percentage is not present in the taxPercentages array list
                    //add
                    taxpercentages.add(gstPercent);
                    String[] slabtotals = dbHelper.getTaxSlabTotals(gstPercent, billKey);
                    tableRow.clear();
                    tableRow.add(gstPercent);
                    // gstType must be non-null, and any value other than "SGST" prints the IGST
                    // layout. slabtotals[0] is the total with tax. SGST uses [2] and [3] as the
                    // two halves, and IGST uses [1]. For example, 118 with 9 and 9 shows taxable
                    // 100.0. Values go through String.valueOf, not a two-decimal format.
                    if (gstType.equals("SGST")) {
                        //Need to show the taxable for SGST
                        float tax = 0;
                        tax = Float.parseFloat(slabtotals[2]) + Float.parseFloat(slabtotals[3]);
                        //Since, the tax is split into half we need to therefore sum up to get the whole tax
                        tableRow.add(String.valueOf((Float.parseFloat(slabtotals[0]) - tax)));

                        //sgst and cgst needs to be shown
                        tableRow.add(slabtotals[2]);
                        tableRow.add(slabtotals[3]);
                        tableRow.add(" ");    //igst is empty since selected SGST

                    } else {
                        //Need to show the taxable for igst
                        tableRow.add(String.valueOf((Float.parseFloat(slabtotals[0]) - Float.parseFloat(slabtotals[1]))));
                        //empty cgst and sgst since IGST selected
                        tableRow.add(" ");
                        tableRow.add(" ");
                        tableRow.add(slabtotals[1]);
                    }
                    printTaxTable.clearRows();
                    printTaxTable.addRow(tableRow);
                    printer.printLine(printTaxTable.getRowsText(), "GBK");
                    printer.printLine(printTaxTable.getSeparator(), "GBK");
                }
            }
            /* Table header end  */
            printer.printLine(" ", "GBK");

            /* Summarized Items */
            printer.write(align_center);
            printer.write(emphasized);
            float valueAfterConvertion = Float.parseFloat(amounts[0]);
            float grandTotal = Float.parseFloat(billTotals[0]);
            float vat = Float.parseFloat(billTotals[1]);
            // billTotals[0] is the grand total with tax and [1] is the tax, so 1180 and 180 print
            // taxable as "1000.00". [0], [3] and [4] are printed as stored.
            float taxable = grandTotal - vat;
            float balance = 0.0f;
            // billTotals[2] may be null, and balance then stays 0.
            if (billTotals[2] != null) {
                balance = Float.parseFloat(billTotals[2]);
            }

            DecimalFormat df = new DecimalFormat("#.00");

            if (balance != 0) {
                df.format(balance);
            }
            try {
                printer.write(fontA3x5);
                printer.printLine("Taxable: " + df.format(taxable), "GBK");
                printer.printLine("Tax: " + df.format(vat), "GBK");
                // ESC ! 32 is double width. bold_cancel after Net Total returns to normal mode.
                printer.write(doubleWidth);
                printer.printLine("Net Total: " + billTotals[0], "GBK");
                printer.write(bold_cancel);
                printer.printLine("Paid: " + billTotals[3], "GBK");
                printer.printLine("Balance: " + billTotals[4], "GBK");
                String ARABIC_Aa_TEXT = "بشكل عام بسبب";
                System.out.println("UTF-8 arabic: " + new String(ARABIC_Aa_TEXT.getBytes("UTF-8"), "UTF-8"));
                System.out.println("WINDOWS-1256 arabic: " + new String(ARABIC_Aa_TEXT.getBytes("WINDOWS-1256"), "WINDOWS-1256"));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String amountToWords = "";
            // A fractional total is spelled from its "#.00" text, so 1180.5 becomes "1180.50".
            // This DecimalFormat keeps the default HALF_EVEN rounding.
            if (grandTotal - (int) grandTotal != 0) {
                System.out.println(grandTotal);
                amountToWords = DecimalWords.convert(String.valueOf(df.format(grandTotal)));
                printer.printLine(amountToWords + " Only/-", "GBK");
            } else {
                // billTotals[0] must be integer text such as "1180". "1180.0" also has a zero
                // fraction but makes Integer.parseInt throw NumberFormatException.
                int total = Integer.parseInt(billTotals[0]);
                System.out.println(grandTotal);
                amountToWords = NumberToWords.convert(total);
                printer.printLine(amountToWords + " Only/-", "GBK");
            }

            // Billed-by and the footer print right-aligned.
            printer.write(align_right);
            printer.printLine("Billed By: " + billedBy, "GBK");
            printer.printLine(table.getFooter(), "GBK");
            // These blank lines feed the paper on after the footer.
            printer.printLine(" ", "GBK");
            printer.printLine(" ", "GBK");
            printer.printLine(" ", "GBK");
            printer.printLine(" ", "GBK");
            printer.printLine(" ", "GBK");
        } else {
            // When not connected, this only starts a connection, and nothing is printed on this
            // call.
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
        }
    }

    /**
     * Applies discountType "none", "PER" or "AMT" for cash or credit, writes the bill totals once,
     * prints on every call, and closes after the second connected call.
     */
    private void applyDiscount(AlertDialog alertDialog, String evtValue, String coinAmount, String vatwithDiscount, String vatDiscount, Button applyBtn, Button finishBtn) {

        // make sure that discount is applied only once.


        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this) == true) {
            applyCount[0]++;
        }


        if (paymentMode.equals(cashMode)) {
            // Bill totals are written at most once. appliedFlag blocks any repeat, and applyCount
            // picks the call that does the write. With the printer connected on the first call,
            // applyCount is 1 and the write happens then. With it disconnected, applyCount stays 0
            // and the write happens anyway. Each check queries the connection again, so its state
            // can differ from the check above.
            if (((applyCount[0] == 0 && !BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this) && appliedFlag[0] == 0)) ||
                    (applyCount[0] == 1 && BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this) && appliedFlag[0] == 0)) {
                appliedFlag[0] = 1;
                applyBtn.setVisibility(View.GONE);
                finishBtn.setVisibility(View.VISIBLE);
                loadBillItems();
                // This must run before updateBillAmounts, which reads billAmountView as both the
                // bill and the paid amount. For cash the balance is passed as "0".
                billAmountView.setText(netAmountView.getText().toString()); // cash amount

                long bill_id = 0l;

                bill_id = dbHelper.updateBillAmounts(evtValue, cashMode, billAmountView.getText().toString(),
                        billAmountView.getText().toString(), "0", billNoView.getText().toString());

                /* a) Get the balance amount from the grand total text view */
                float grandTotalViewInitialValue = Float.parseFloat(grandTotalView2.getText().toString());
                grandTotalView2.setText(discountedTotalView.getText().toString());
                discountView.setText(discountAmountInput.getText().toString());
                Log.d("txtDiscountValue", discountView.getText().toString());

            /* b) Next, it should be deducted with the discount amount
                 -> We need to discount on tax as well as grand total value
             */
                String[] existingBillTotals = dbHelper.getBillTotals2(billKey);

                DecimalFormat format = new DecimalFormat("#.00");
                // CEILING rounds any extra fraction up, so 12.341 becomes "12.35". "#.00" drops a
                // zero integer part, so 0.5 prints as ".50".
                format.setRoundingMode(RoundingMode.CEILING);
                switch (discountType) {
                    // No discount: totals come from the views and VAT is split evenly. A total of
                    // 1180 with VAT 180 gives taxable 1000.0, SGST 90.0 and CGST 90.0.
                    case "none":
                        String vat = vatView.getText().toString();
                        String totalamount = discountedTotalView.getText().toString();
                        Log.d("PrintActivity", "onClick: vat: " + vat);
                        float sgstt = Float.parseFloat(vat) / 2;
                        float cgstt = Float.parseFloat(vat) / 2;
                        float kml = Float.parseFloat(totalamount) - Float.parseFloat(vat);
                        dbHelper.updateBillTaxTotals(
                                billNoView2,
                                String.valueOf(kml),
                                vat, // vat
                                billAmountView.getText().toString(),
                                String.valueOf(0.0), //dicount amount
                                vat,
                                String.valueOf(sgstt),
                                String.valueOf(cgstt)
                        );

                        discountView.setText("0.0"); // discount value
                        break;

                    // The percent must be whole-number text: "12.5" throws NumberFormatException,
                    // and empty means 0. Take an initial grand total of 1180, evtValue 1000 and
                    // 10%. The deduction rounds to 118, the grand total becomes 1062.00 and the
                    // stored discount is 100. VAT 180 becomes 180 - 18 = 162, split 81/81.
                    case "PER":
                        String discountPerAlias = discountPercentInput2.getText().toString().isEmpty() ? "0" : discountPercentInput2.getText().toString();
                        int percentage2 = Integer.parseInt(discountPerAlias);
                        float percentage3 = percentage2;
                        float totalTaxDeduction2 = grandTotalViewInitialValue * percentage3 / 100;
                        int amtd = Math.round(Float.parseFloat(evtValue) * percentage3 / 100);
                        float newval2 = grandTotalViewInitialValue - Math.round(totalTaxDeduction2);
                        Log.d("PrintActivity", "onClick: " +
                                "\n newAmount: " + evtValue +
                                "\n discountPercent: " + percentage2 +
                                "\n discountAmount: " + Math.round(totalTaxDeduction2) +
                                "\n currentGrandTotal: " + grandTotalViewInitialValue +
                                "\n newGrandTotal: " + newval2
                        );

                        float vatNew2 = Float.parseFloat(existingBillTotals[1]);

                        float vatFinal2 = percentage2 != 0 ? ((vatNew2) - (Math.round(percentage3 * vatNew2 / 100))) : vatNew2;
                        vatwithDiscount = String.valueOf(format.format(vatFinal2));
                        float sgst2 = vatFinal2 / 2;
                        float cgst2 = vatFinal2 / 2;
                        dbHelper.updateBillTaxTotals(
                                billNoView2,
                                String.valueOf(format.format(newval2)),
                                vatwithDiscount, // vat
                                billAmountView.getText().toString(),
                                String.valueOf(amtd), //dicount amount
                                vatwithDiscount,
                                String.valueOf(sgst2),
                                String.valueOf(cgst2)
                        );
                        discountView.setText(discountPerAlias);
                        break;
                    // The amount is rounded up to cents, then to whole units, so "49.5" becomes
                    // 50. It is turned into a percent of evtValue, and that percent comes off the
                    // initial grand total and the VAT. For example, evtValue 1000 and amount 100
                    // give 10%, so 1180 becomes 1062.00 and VAT 180 becomes 162. An evtValue of 0
                    // gives an infinite or NaN percent, since float division does not throw. The
                    // stored discount is the text as typed.
                    case "AMT":
                        String discountAmtAlias = discountAmountInput.getText().toString().isEmpty() ? "0" : discountAmountInput.getText().toString();
                        float totalAmt = Float.parseFloat(evtValue);
                        // Float.parseFloat reads the "#.00" output back, including forms like
                        // ".50".
                        float discAmtFormat = Float.parseFloat(format.format(Float.parseFloat(discountAmtAlias)));
                        int discountAmt = Math.round(discAmtFormat);

                        float discountPercent = discountAmt * 100 / totalAmt;
                        float totalTaxDeduction = grandTotalViewInitialValue * discountPercent / 100;
                        int discountAmtt = Math.round(totalTaxDeduction);
                        float newval = grandTotalViewInitialValue - discountAmtt;
                        Log.d("PrintActivity", "onClick: " +
                                "totalAmt: " + totalAmt +
                                "\n newAmount: " + evtValue +
                                "\n discountAmt: " + discountAmt +
                                "\n discountAmtt: " + discountAmtt +
                                "\n discountPercent: " + discountPercent +
                                "\n currentGrandTotal: " + grandTotalViewInitialValue +
                                "\n newGrandTotal: " + newval
                        );

                        float vatNew = Float.parseFloat(format.format(Float.parseFloat(existingBillTotals[1])));

                        if (discountAmt != 0) {
                            Log.d("PrintActivity", "onClick: applyBtn: " +
                                    "totalWithVat: " + totalAmt +
                                    " vatPercent: " + discountPercent);
                            vatNew -= Math.round(((discountPercent) * (vatNew)) / 100);
                            Log.d("PrintActivity", "onClick: applyBtn: vat: " + vatNew);
                        }
                        vatwithDiscount = String.valueOf(format.format(vatNew));
                        float sgst = vatNew / 2;
                        float cgst = vatNew / 2;
                        dbHelper.updateBillTaxTotals(
                                billNoView2,
                                String.valueOf(format.format(newval)),
                                vatwithDiscount, // vat
                                billAmountView.getText().toString(),
                                discountAmtAlias, //dicount amount
                                vatwithDiscount,
                                String.valueOf(sgst),
                                String.valueOf(cgst)
                        );

                        discountView.setText(discountAmtAlias);
                        break;
                }

                // The third value is "0" for cash, where the credit branch passes the paid amount.
                // "S" and "OP" are the same texts as saleBillType and opBillType.
                dbHelper.insertCredit(String.valueOf(bill_id), "S", "0", "OP");

                // The bill is marked finished only after its totals are written. This happens for
                // any discountType, including one the switch does not match.
                dbHelper.markBillFinished(billNoView2);
                grandTotalView2.setText(netAmountView.getText().toString());

            }

            /* Print the text in the selected format */
            printByFormat();

            // The dialog closes only on the second call made with the printer connected. Connected
            // then connected closes after two prints. Disconnected, connected, connected writes
            // once, prints three times and closes on the third call.
            if (applyCount[0] == 2) {
                alertDialog.dismiss();
                finish();
                Intent openMainActivity = new Intent(getApplicationContext(), MainActivity.class);
                openMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(openMainActivity);
            }

        } else if (paymentMode.equals(creditMode)) {
            if ((applyCount[0] == 0 && !BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this) && appliedFlag[0] == 0)
                    || applyCount[0] == 1 && BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this) && appliedFlag[0] == 0) {
                appliedFlag[0] = 1;
                applyBtn.setVisibility(View.GONE);
                finishBtn.setVisibility(View.VISIBLE);
                loadBillItems();
                long bill_id = 0l;

                bill_id = dbHelper.updateBillAmounts(evtValue, creditMode, coinAmount, paidAmountInput.getText().toString(), paidAmountView.getText().toString(), billNoView.getText().toString());
                // Here it is set after updateBillAmounts but before the switch, whose updates read
                // billAmountView.
                billAmountView.setText(netAmountView.getText().toString());
                String sales_bill_id = String.valueOf(bill_id);
                float grandTotalViewInitialValue = Float.parseFloat(grandTotalView2.getText().toString());
                grandTotalView2.setText(discountedTotalView.getText().toString());
                discountView.setText(discountAmountInput.getText().toString());

                String discountAlias = discountAmountInput.getText().toString();
                discountView.setText(discountAlias);

                String paidAmount = paidAmountInput.getText().toString();
                String[] existingBillTotals = dbHelper.getBillTotals2(billKey);

                DecimalFormat format = new DecimalFormat("#.00");
                format.setRoundingMode(RoundingMode.CEILING);
                switch (discountType) {
                    // No discount: taxable is the view total minus VAT, so 1180 - 180 gives
                    // 1000.0. The paid amount is stored as typed.
                    case "none":
                        String vat = vatView.getText().toString();
                        String totalamount = discountedTotalView.getText().toString();
                        Log.d("PrintActivity", "onClick: vat: " + vat);
                        float kml = Float.parseFloat(totalamount) - Float.parseFloat(vat);
                        dbHelper.updateBillTotalsWithVat(
                                billNoView2,
                                String.valueOf(kml),
                                vat,
                                billAmountView.getText().toString(),
                                String.valueOf(0.0),
                                paidAmount

                        );

                        discountView.setText("0.0");
                        break;

                    // Same rules as the cash case: whole-number percent, empty means 0, and 10% of
                    // 1180 gives 1062.00 with VAT 180 becoming 162.
                    case "PER":
                        String discountPerAlias = discountPercentInput2.getText().toString().isEmpty() ? "0" : discountPercentInput2.getText().toString();
                        int percentage2 = Integer.parseInt(discountPerAlias);
                        float percentage3 = percentage2;
                        float totalTaxDeduction2 = grandTotalViewInitialValue * percentage3 / 100;
                        int amtd = Math.round(Float.parseFloat(evtValue) * percentage3 / 100);
                        float newval2 = grandTotalViewInitialValue - Math.round(totalTaxDeduction2);
                        Log.d("PrintActivity", "onClick: " +
                                "\n newAmount: " + evtValue +
                                "\n discountPercent: " + percentage2 +
                                "\n discountAmount: " + Math.round(totalTaxDeduction2) +
                                "\n currentGrandTotal: " + grandTotalViewInitialValue +
                                "\n newGrandTotal: " + newval2
                        );

                        float vatNew2 = Float.parseFloat(existingBillTotals[1]);

                        float vatFinal2 = percentage2 != 0 ? ((vatNew2) - (Math.round(percentage3 * vatNew2 / 100))) : vatNew2;
                        vatwithDiscount = String.valueOf(format.format(vatFinal2));

                        dbHelper.updateBillTotalsWithVat(
                                billNoView2,
                                String.valueOf(format.format(newval2)),
                                vatwithDiscount,
                                billAmountView.getText().toString(),
                                String.valueOf(amtd),
                                paidAmount
                        );
                        discountView.setText(discountPerAlias);
                        break;
                    // Same rounding as the cash case: the amount goes up to cents, then to whole
                    // units, and is applied as a percent of evtValue.
                    case "AMT":
                        String discountAmtAlias = discountAmountInput.getText().toString().isEmpty() ? "0" : discountAmountInput.getText().toString();
                        float totalAmt = Float.parseFloat(evtValue);
                        float discAmtFormat = Float.parseFloat(format.format(Float.parseFloat(discountAmtAlias)));
                        int discountAmt = Math.round(discAmtFormat);

                        float discountPercent = discountAmt * 100 / totalAmt;
                        float totalTaxDeduction = grandTotalViewInitialValue * discountPercent / 100;
                        int discountAmtt = Math.round(totalTaxDeduction);
                        float newval = grandTotalViewInitialValue - discountAmtt;
                        Log.d("PrintActivity", "onClick: " +
                                "totalAmt: " + totalAmt +
                                "\n newAmount: " + evtValue +
                                "\n discountAmt: " + discountAmt +
                                "\n discountAmtt: " + discountAmtt +
                                "\n discountPercent: " + discountPercent +
                                "\n currentGrandTotal: " + grandTotalViewInitialValue +
                                "\n newGrandTotal: " + newval
                        );
                        float vatNew = Float.parseFloat(format.format(Float.parseFloat(existingBillTotals[1])));

                        if (discountAmt != 0) {
                            Log.d("PrintActivity", "onClick: applyBtn: " +
                                    "totalWithVat: " + totalAmt +
                                    " vatPercent: " + discountPercent);
                            vatNew -= Math.round(((discountPercent) * (vatNew)) / 100);
                            Log.d("PrintActivity", "onClick: applyBtn: vat: " + vatNew);
                        }
                        vatwithDiscount = String.valueOf(format.format(vatNew));

                        dbHelper.updateBillTotalsWithVat(
                                billNoView2,
                                String.valueOf(format.format(newval)), //deducte amount = grandtotal
                                vatwithDiscount,
                                billAmountView.getText().toString(),
                                discountAmtAlias,
                                paidAmount
                        );

                        discountView.setText(discountAmtAlias);
                        break;
                }

                // When credit is the option, then the user needs to enter the paid amount.
                dbHelper.insertCredit(sales_bill_id, saleBillType, paidAmountView.getText().toString(), opBillType);
                dbHelper.markBillFinished(billNoView2);
                grandTotalView2.setText(paidAmountView.getText().toString());

            }

            /* Print the text in the selected format */
            printByFormat();

            if (applyCount[0] == 2) {
                alertDialog.dismiss();
                finish();
                Intent openMainActivity = new Intent(getApplicationContext(), MainActivity.class);
                openMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(openMainActivity);
            }

        } else {
            Log.d(logTag, logTag);
        }

        // This runs on every call, whether or not totals were written above, and for any payment
        // mode. The default "offline" skips it.
        if (preferences.getString("USER_ACCOUNT_TYPE", "offline")
                .equals("online")) {
            prepareBillsJson();
            buildBillItemsJson();
            buildStockJson();

        }
    }

    /**
     * Posts the bill JSON j as form field "data" to the sales order endpoint. baseUrl comes from
     * the last registered-user row. With no rows it keeps its earlier value, and a null becomes
     * the text "null" in the URL.
     */
    private void uploadSalesBill(final String j) {
        Cursor cursor = dbHelper.getRegisteredUsers();
        try {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String applicationUrl = cursor.getString(cursor.getColumnIndex("URL"));
                    baseUrl = applicationUrl;
                    Log.d("strregid", applicationUrl);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String url2 = baseUrl + "/api/Andsalesgeneric/SalesOrder/new";

        Request<String> stringRequest2 = new StringRequest(Request.Method.POST, url2,
                response -> {
                    Log.d(logTag, "onResponse: salesBill response: " + response);
                    // Any response containing "success" counts, without parsing the body. All bill
                    // details are then marked synced and SYNC_TIME is recorded.
                    if (response.contains("success")) {
                        dbHelper.markBillDetailsSynced();
                        ToastHelper.makeText(getApplicationContext(), "successfully uploaded", Toast.LENGTH_SHORT).show();
                        preferencesEditor = preferences.edit();
                        preferencesEditor.putString("SYNC_TIME", getCurrentTime());
                        preferencesEditor.apply();
                        preferencesEditor.commit();
                    }
                }, this::reportBillDetailError) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("data", j);
                Log.d("json", String.valueOf(params));
                return params;
            }
        };

        // The timeout is 100 seconds with one retry. With multiplier 1, Volley doubles the timeout
        // to 200 seconds for the retry, which resends the same POST.
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1f));
        requestQueue.add(stringRequest2);
    }
}
