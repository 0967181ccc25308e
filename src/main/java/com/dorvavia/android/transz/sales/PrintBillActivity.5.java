package com.dorvavia.android.transz.sales;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.BluetoothPrinterApp;
import com.dorvavia.android.transz.R;

import app.invoice.TemplatePrinter;
import app.invoice.PrintDetail;

import f8.v_2;

import app.sync.BitmapPrinter;
import app.sync.ReceiptTable;

import app.util.ApiFactory;
import app.util.InvoiceAssets;
import app.util.TemplateFactory;

import app.db.DatabaseManager;
import logging.AppLog;
import device.PrinterWriter;
import toast.ToastHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

@SuppressLint("Range")
public class PrintBillActivity extends AppCompatActivity implements View.OnClickListener {

    private SharedPreferences prefs;

    private boolean backBlocked = false;

    private boolean cashFlag = false;
    private boolean bankFlag = false;
    private boolean bankPending = false;
    private boolean paymentRequested = false;

    private TextInputEditText amountInput;
    private RelativeLayout balanceLayout;

    private String paymentMethod = "Cash";
    private String paymentNote;
    private String paymentMode = "";


    private String billTime;
    private String gstType;
    private String[] amounts;
    private String customerAddress;
    private String[] totals2;

    private String activityType;

    private String billDate2;


    private String billId, billKey;

    private String billNumber3;
    private String vatNumber;
    private String customerName;


    private DatabaseManager database;
    private String invoiceNumber = "", billedBy = "";

    private ArrayList<HashMap<String, String>> billItems;

    private String[] totals;
    private String[] taxTotals;
    private String[] cashierList;
    private String[] itemNames;
    private String[] itemDescriptions;
    private String[] itemUnits;
    private String[] quantities;
    private String[] itemRates;
    private String[] taxAmounts;
    private String[] itemTotals;

    private PrintDetail billDocument;

    private TextView dateView, totalView2, balanceView, netTotalView;

    private SimpleDateFormat inputDateFormat;
    private SimpleDateFormat displayDateFormat;

    private String addressLine1 = "", addressLine2 = "", addressLine3 = "";
    private String notes = "";

    private String[] billTotalQuantities;

    private String billSource;

    private String[] discountTypes;

    private final int[] firstRunFlag = new int[]{0};

    private final de.a_2 compositeDisposable = new de.a_2();

    // Prints the sales bill with date and time, or starts the printer connection when none is connected.
    private void loadSalesDetails(int printerSize) {

        database.getCustomerDueAmount(billKey);
        totals2 = database.getBillAmounts(billId);

        loadCompanyDetails();
        loadBillItems();

        ReceiptTable detailTable = new ReceiptTable(
                getApplicationContext(), printerSize, 7);

        detailTable.configureColumns(4, 0, 3, true);

        ArrayList<String> item = new ArrayList<>();

        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {
            PrinterWriter printer = BluetoothPrinterApp.getPrinterConnection();

            byte[] cmd = {};
            byte[] boldtrue = {};
            byte[] boldfalse = {};
            boldfalse[2] = (byte) (cmd[2] | 0x08);

            boldtrue[2] |= 0x80;

            byte b1 = (byte) (cmd[2] | 0x18);
            byte[] fontsz2 = new byte[]{};
            fontsz2[2] = b1;

            byte[] centeralign = {};
            byte[] alignLeft = {};
            byte[] fontsz1 = {};
            byte[] tabSetup = {};

            byte[] tab = {0x09};
            byte[] nextLine = {0x0A};
            byte[] formFeed = {0x1B, 0x0C};

            printer.write(formFeed);
            printer.write(centeralign);
            printer.write(new byte[]{});
            printer.write(new byte[]{});

            String[] invoiceNumberParts = invoiceNumber.split("/");
            if (invoiceNumberParts.length == 2) {
                printer.printLine(invoiceNumberParts[0], "");
                printer.printLine(invoiceNumberParts[1], "");
            } else {
                printer.printLine(invoiceNumber, "");
            }

            printer.write(centeralign);
            printer.write(cmd);

            if (addressLine1 != null && !addressLine1.equals("null")
                    && !addressLine1.isEmpty()) {
                printer.printLine(addressLine1, "");
            }
            if (addressLine2 != null && !addressLine2.equals("null")
                    && !addressLine2.isEmpty()) {
                printer.printLine(addressLine2, "");
            }
            if (addressLine3 != null && !addressLine3.equals("null")
                    && !addressLine3.isEmpty()) {
                printer.printLine(addressLine3, "");
            }


            printer.write(boldfalse);
            printer.write(boldtrue);
            printer.printLine("SALES BILL", "");

            printer.write(cmd);
            printer.printLine(" ", "");

            Date billDate = null;
            try {
                billDate = inputDateFormat.parse(billDate2);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            printer.write(alignLeft);

            printer.printLine("" + customerName, "");
            printer.write(fontsz1);

            String billLine;
            String dateLine = "Date:" + displayDateFormat.format(billDate);
            String timeLine = "Time:" + billTime;

            if (customerName.equals("WALK_IN") || customerName.equals("Walkin")) {
                billLine = "Mobile No: ";
                printer.write(billLine.getBytes());
            } else {
                billLine = "Mobile No:" + notes;
                printer.write(billLine.getBytes());
            }

            printer.write(tabSetup);
            printer.write(tab);
            billLine = "Bill No:" + billNumber3;
            printer.write(billLine.getBytes());
            printer.write(nextLine);

            printer.write(dateLine.getBytes());
            printer.write(tabSetup);
            printer.write(tab);
            printer.write(timeLine.getBytes());
            printer.write(nextLine);

            printer.write(fontsz1);

            printer.printLine(detailTable.getSeparator(), "");

            item.add("Item");
            item.add("Rate");
            item.add("Qty");
            item.add("Total");

            detailTable.reset();
            detailTable.setRow(item);
            AppLog.info("mainact: %s", detailTable.getRowText());

            printer.write(boldfalse);
            printer.printLine(detailTable.getRowText(), "");

            printer.printLine(detailTable.getSeparator(), "");

            System.out.println("detail" + billItems.size());

            item.clear();

            for (int i = 0; i < billItems.size(); i++) {
                HashMap<String, String> detail = billItems.get(i);

                String id = detail.get("bill_id");
                item.clear();
                item.add(detail.get("item"));
                item.add(detail.get("qty"));
                item.add(detail.get("rate"));
                item.add(detail.get("total"));

                detailTable.reset();
                detailTable.setRow(item);

                printer.write(cmd);
                printer.printLine(detailTable.getRowText(), "");
            }

            printer.printLine(detailTable.getSeparator(), "");

            printer.write(centeralign);

            printer.write(boldfalse);

            float taxableAmount = Float.parseFloat(amounts[0]);
            float subtotal = Float.parseFloat(totals2[0]);
            float previousBalance = Float.parseFloat(totals2[1]);

            float taxable_amt = (subtotal - previousBalance);

            double discountAmount = 0;

            float netTotalBalance, discount_amt;
            if (totals2[2] != null) {
                discount_amt = Float.parseFloat(totals2[2]);
                discountAmount = discount_amt;

            } else {
                discount_amt = 0.00f;
            }


            netTotalBalance = Float.parseFloat(totals2[5]);

            float netTotal = taxable_amt - discount_amt;

            DecimalFormat df2 = new DecimalFormat("#.00");

            String formattedDiscAmt;

            if (discountAmount == 0) {
                formattedDiscAmt = "0.00";
            } else {
                formattedDiscAmt = df2.format(discountAmount);
            }


            printer.printLine(" ", "");

            try {
                String englishLine = "Taxable: " + df2.format(netTotal);
                printer.printLine(englishLine, "");

                String balanceLine = df2.format(previousBalance);
                printer.printLine("" + balanceLine, "");

                if (!formattedDiscAmt.equals("0.00")) {
                    printer.printLine("Discount: " + formattedDiscAmt, "");
                }

                float gTotal = netTotalBalance - discount_amt;
                AppLog.debug("Print4inchPrint: a: %f", subtotal);
                AppLog.debug("Print4inchPrint: d: %f", discount_amt);
                AppLog.debug("Print4inchPrint: netTotal: %f", gTotal);

                printer.printLine("Net Total: " + df2.format(gTotal), "");

                String arabicString = "\u0628\u0634\u0643\u0644 \u0639\u0627\u0645 \u0628\u0633\u0628\u0628";
                String utf8String = new String(arabicString.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
                System.out.println("UTF-8 arabic: " + utf8String);

                byte[] arabicBytes = arabicString.getBytes("WINDOWS-1256");
                String arabicString2 = new String(arabicBytes, "WINDOWS-1256");
                System.out.println("WINDOWS-1256 arabic: " + arabicString2);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            printer.printLine(" ", "");


            // Amount in words: with decimals when the subtotal has a fractional part
            if (subtotal - (int) subtotal != 0) {

                System.out.println(subtotal);
                taxable_amt = Float.parseFloat(totals2[6]) - Float.parseFloat(totals2[1]);
                AppLog.debug("Print4inchPrint: paid: %f", taxable_amt);
                printer.printLine(ApiFactory.convertToWords(df2.format(taxable_amt)) + " Only/" + "-", "");
            } else {
                long paidAmount = (long) (Float.parseFloat(totals2[6]) + Float.parseFloat(totals2[1]));
                AppLog.debug("Print4inchPrint: paid: %f", paidAmount);
                System.out.println(subtotal);
                printer.printLine(ApiFactory.convertToWords(String.valueOf(paidAmount)), "");
            }


            printer.printLine("THANK YOU VISIT AGAIN", "");

            printer.write(centeralign);

            printer.printLine(detailTable.getFooter(), "");

            printer.printLine(" ", "");

            printer.write(centeralign);
            printer.write(nextLine);

            try {
                final jc.b_2 barcodeEncoder = new jc.b_2();
                final int size = 240;
                final Bitmap bitmap = barcodeEncoder.c(InvoiceAssets.encodePrintDetail(billDocument),
                        f8.a_2.QR_CODE, size, size);

                BitmapPrinter.printBitmap(getResources(), bitmap,
                        printer);
            } catch (v_2 e) {
                e.printStackTrace();
            }

            printer.write(formFeed);

            printer.write(centeralign);
            printer.write(nextLine);
            printer.printLine(" ", "");
            printer.printLine(" ", "");
            printer.printLine(" ", "");
            printer.printLine(" ", "");
            printer.printLine(" ", "");
        } else
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
    }

    private void processPosPayment(
            MaterialTextView payAmountEditText,
            TextInputEditText bankAmountEditText,
            MaterialTextView paymentSelectErrorText,
            TextInputLayout pay2Layout,
            CardView cardView,
            View anchorView
    ) {

        String cashAmount, bankAmount;

        if (paymentMode.equals("cash")) {

            if (paymentMethod.equals("Cash + Bank Transfer")) {
                cashAmount = payAmountEditText.getText().toString().trim();
                bankAmount = Objects.requireNonNull(bankAmountEditText.getText()).toString().trim();
            } else if (paymentMethod.equals("Bank Transfer")) {
                cashAmount = "0.0";
                bankAmount = payAmountEditText.getText().toString().trim();
            } else {
                cashAmount = payAmountEditText.getText().toString().trim();
                bankAmount = "0.0";
            }
        } else {
            cashAmount = Objects.requireNonNull(amountInput.getText()).toString().trim();
            bankAmount = Objects.requireNonNull(bankAmountEditText.getText()).toString().trim();
        }

        float cashAmt = cashAmount.isEmpty() ? 0 : Float.parseFloat(cashAmount);
        float bankAmt = bankAmount.isEmpty() ? 0 : Float.parseFloat(bankAmount);
        float totalGiven = cashAmt + bankAmt;

        float netTotalAmount = Float.parseFloat(totalView2.getText().toString());

        if (paymentMode.isEmpty()) {

            ToastHelper.makeText(
                    this,
                    "please select payment mode",
                    0
            ).show();

        } else if (billSource != null && billSource.equals("pos")) {

            if (paymentMethod.equals("")) {

                paymentSelectErrorText.setText(R.string.select_pay_mode);
                paymentSelectErrorText.setVisibility(View.VISIBLE);

            } else if (paymentMethod.equals("Cash + Bank Transfer") && bankAmount.isEmpty()) {

                pay2Layout.setError("Enter Amount");
                paymentSelectErrorText.setVisibility(View.GONE);

            } else {

                paymentSelectErrorText.setVisibility(View.GONE);

                paymentRequested = true;
                cashFlag = true;
                bankPending = false;
                bankFlag = false;

                cardView.setVisibility(View.VISIBLE);

                new Handler().postDelayed(() ->
                                hideCardView(cardView),
                        3000
                );

                if (!prefs.getBoolean("A4_ARABIC_FORMAT", false) && cashFlag) {
                    printInSalesFormat();
                }
            }
        }
    }


    private void showCashSuccess(CardView card, View anchorView) {
        card.setVisibility(View.VISIBLE);
        new Handler().postDelayed(() ->
                hideInfoCard(card), 3000);
        paymentRequested = true;
        bankFlag = true;
        cashFlag = false;
        bankPending = false;
        refreshBalance();
    }


    // Prints the tax invoice with the per-rate tax summary, or starts the printer connection when none is connected.
    private void printTaxInvoice(int printerSize) {

        database.getCustomerDueAmount(billKey);


        totals2 = database.getBillAmounts(billId);


        loadCompanyDetails();
        loadBillItems();

        Date billDate = null;


        ReceiptTable detailTable = new ReceiptTable(
                getApplicationContext(), printerSize, 8);

        detailTable.configureColumns(7, 0, -1, true);


        ReceiptTable taxTable = new ReceiptTable(
                getApplicationContext(), 65, 7);

        taxTable.configureColumns(5, -1, -1, false);
        ArrayList<String> detailArray = new ArrayList<>();

        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {
            PrinterWriter printer = BluetoothPrinterApp.getPrinterConnection();

            byte[] cmd = {};
            byte[] boldtrue = {};
            byte[] boldfalse = {};
            byte[] footerCmd = {};
            boldfalse[2] = (byte) (0x08 | cmd[2]);

            boldtrue[2] |= 0x80;

            byte b1 = (byte) (cmd[2] | 0x18);
            byte[] fontsz2 = new byte[]{};
            fontsz2[2] = b1;

            byte[] netTotalCmd = {};
            byte[] centerAlign = {};
            byte[] alignLeft = {};
            byte[] fontsz1 = {};
            byte[] lineCmd = {};
            byte[] tabSetup = {};

            byte[] tab = {0x09};
            byte[] nextLine = {0x0A};

            byte[] totalsCmd = {};
            byte[] summaryCmd = {};

            printer.write(centerAlign);

            printer.write(new byte[]{});


            if (invoiceNumber != null && !invoiceNumber.isEmpty() && !invoiceNumber.equals("null")) {


                printer.printLine(invoiceNumber.toUpperCase(), "");
            }

            printer.write(centerAlign);
            printer.write(cmd);


            if (addressLine1 != null && !addressLine1.isEmpty() && !addressLine1.equals("null")) {

                printer.printLine(addressLine1, "");
            }
            if (addressLine2 != null && !addressLine2.isEmpty() && !addressLine2.equals("null")) {
                printer.printLine(addressLine2, "");
            }
            if (addressLine3 != null && !addressLine3.isEmpty() && !addressLine3.equals("null")) {
                printer.printLine(addressLine3, "");
            }
            printer.write(lineCmd);

            printer.write(boldtrue);
            printer.printLine("TAX INVOICE", "");

            printer.write(cmd);
            printer.printLine(" ", "");


            try {
                billDate = inputDateFormat.parse(billDate2);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            printer.write(alignLeft);


            printer.printLine("" + customerName, "");

            printer.write(fontsz1);

            String addressLine = "Address: " + customerAddress;


            String vatLine = "" + vatNumber;

            String billLine;

            billLine = " Bill No:" + billNumber3;


            String dateLine = " Date:" + displayDateFormat.format(billDate);

            printer.write(addressLine.getBytes());
            printer.write(tabSetup);
            printer.write(tab);
            printer.write(billLine.getBytes());
            printer.write(nextLine);

            printer.write(vatLine.getBytes());
            printer.write(tabSetup);
            printer.write(tab);
            printer.write(dateLine.getBytes());
            printer.write(nextLine);

            printer.write(fontsz1);


            printer.printLine(detailTable.getSeparator(), "");

            detailArray.add("Item");
            detailArray.add("");

            detailArray.add("Unit");

            detailArray.add("Qty");

            detailArray.add("Rate");

            detailArray.add("");

            detailArray.add("Total");
            detailTable.reset();
            detailTable.setRow(detailArray);
            AppLog.info("mainact: %s", detailTable.getRowText());

            printer.write(boldfalse);
            printer.printLine(detailTable.getRowText(), "");

            printer.printLine(detailTable.getSeparator(), "");

            detailArray.clear();

            AppLog.debug("printIn4InchFormat: itemNames length: %d", itemNames.length);
            AppLog.debug("printIn4InchFormat: itemNames: %s", Arrays.toString(itemNames));

            for (int i = 0; i < itemDescriptions.length; i++) {

                detailArray.clear();

                detailArray.add(itemDescriptions[i]);
                detailArray.add(taxAmounts[i]);

                detailArray.add(" " + itemUnits[i]);
                detailArray.add(quantities[i]);

                detailArray.add(itemRates[i]);

                detailArray.add(cashierList[i]);
                detailArray.add(itemTotals[i]);


                detailTable.reset();
                detailTable.setRow(detailArray);

                printer.write(cmd);
                printer.printLine(detailTable.getRowText(), "");
            }

            printer.printLine(detailTable.getSeparator(), "");


            printer.printLine(" ", "");


            printer.write(centerAlign);

            printer.write(summaryCmd);

            printer.write(lineCmd);


            detailArray.clear();
            detailArray.add("");
            detailArray.add("TAXABL");

            detailArray.add("");
            detailArray.add("");

            detailArray.add("IGST");

            taxTable.reset();
            taxTable.setRow(detailArray);
            printer.printLine(taxTable.getRowText(), "");
            printer.printLine(taxTable.getRowSeparator(), "");

            printer.write(fontsz1);


            // One summary row per distinct tax rate
            List<String> sgstList = new ArrayList<>();
            for (String sgst : cashierList) {

                if (!sgstList.contains(sgst)) {
                    sgstList.add(sgst);

                    String[] taxDetail = database.getTaxSlabTotals(sgst, billId);

                    detailArray.clear();
                    detailArray.add(sgst);
                    Float tax;
                    if (gstType.equals("")) {
                        tax = Float.parseFloat(taxDetail[2]) + Float.parseFloat(taxDetail[3]);
                        float a = Float.parseFloat(taxDetail[0]) - tax;
                        detailArray.add(String.valueOf(a));

                        detailArray.add(taxDetail[2]);
                        detailArray.add(taxDetail[3]);
                        detailArray.add(" ");

                    } else {


                        float a = Float.parseFloat(taxDetail[0]) - Float.parseFloat(taxDetail[1]);
                        detailArray.add(String.valueOf(a));
                        detailArray.add(" ");
                        detailArray.add(" ");
                        detailArray.add(taxDetail[1]);
                    }

                    taxTable.reset();
                    taxTable.setRow(detailArray);

                    printer.printLine(taxTable.getRowText(), "");
                    printer.printLine(taxTable.getRowSeparator(), "");
                }
            }

            printer.printLine(" ", "");


            printer.write(centerAlign);

            printer.write(lineCmd);

            float taxableAmount = Float.parseFloat(amounts[0]);
            float subtotal = Float.parseFloat(totals2[0]);
            float previousBalance = Float.parseFloat(totals2[1]);

            float taxable_amt = (subtotal - previousBalance);

            float discount_amt;

            if (totals2[2] != null) {
                discount_amt = Float.parseFloat(totals2[2]);
            } else {
                discount_amt = 0.00f;
            }

            DecimalFormat df2 = new DecimalFormat("#.00");

            if (discount_amt != 0) {
                df2.format(discount_amt);
            }

            try {
                printer.write(totalsCmd);
                printer.printLine("Taxable: " + df2.format(taxable_amt), "");
                printer.printLine("" + df2.format(previousBalance), "");

                printer.write(netTotalCmd);

                printer.printLine("Net Total: " + totals2[0], "");

                printer.write(fontsz1);
                printer.printLine("Paid: " + totals2[3], "");
                printer.printLine("Balance: " + totals2[4], "");


                String arabicString = "\u0628\u0634\u0643\u0644 \u0639\u0627\u0645 \u0628\u0633\u0628\u0628";
                String utf8String = new String(arabicString.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
                System.out.println("UTF-8 arabic: " + utf8String);

                byte[] arabicBytes = arabicString.getBytes("WINDOWS-1256");
                String arabicString2 = new String(arabicBytes, "WINDOWS-1256");
                System.out.println("WINDOWS-1256 arabic: " + arabicString2);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            // Amount in words: with decimals when the subtotal has a fractional part
            String smallNumber;
            if (subtotal - (int) subtotal != 0) {

                System.out.println(subtotal);
                smallNumber = ApiFactory.convertToWords(df2.format(subtotal)) + " Only/" + "-";

                printer.printLine(smallNumber, "");
            } else {
                int totalAmount = Integer.parseInt(totals2[0]);
                System.out.println(subtotal);

                smallNumber = ApiFactory.convertToWords(String.valueOf(totalAmount));
                printer.printLine(smallNumber, "");
            }

            printer.write(footerCmd);
            printer.printLine("Billed By: " + billedBy, "");
            printer.printLine(detailTable.getFooter(), "");

            printer.printLine(" ", "");
            printer.printLine(" ", "");
            printer.printLine(" ", "");
            printer.printLine(" ", "");
            printer.printLine(" ", "");

        } else
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
    }


    private void onCancelClicked(View view) {
        backBlocked = false;

        if (paymentRequested) {
            resetStockFromBill();
            paymentRequested = false;
        }

        onBackPressed();
    }



    private static void hideCard(CardView cardView) {
        cardView.setVisibility(View.GONE);
    }

    private void exportPdf(String companyName, PrintDetail printDetail) {

        TemplatePrinter template = TemplateFactory.createTemplate(
                prefs.getString("A4_TEMPLATE", "A4_TEMPLATE_ONE"));
        final String fileName = companyName + ".pdf";

        final String path = getFilesDir().getAbsolutePath() + "/" + fileName;
        AppLog.debug("printPdf: path: %s", path);
        final File file = new File(path);

        if (file.exists()) {
            openPdfFile(fileName, path, file);
        } else {

            // Builds the PDF off the main thread and handles the result on the main thread
            compositeDisposable.c(ce.h_2.l(
                            InvoiceAssets.createInvoice(getResources(), printDetail))
                    .w(we.a_2.a())
                    .m(imageByte -> PrintBillActivity.generatePdfSafely(
                            template, path, printDetail, imageByte))
                    .o(be.b_2.c()).t(isCreated -> {
                                onPdfCreated(fileName, path, isCreated);
                            },
                            PrintBillActivity::logOnClickError2));
        }
    }

    private static void dismissDialog(androidx.appcompat.app.b_2 dialog, View rew) {
        dialog.dismiss();
    }

    private void showBankSuccess(CardView cardView, View anchorView) {
        cardView.setVisibility(View.VISIBLE);
        new Handler().postDelayed(() -> hideCard(cardView), 3000);
        paymentRequested = true;
        cashFlag = true;
        bankFlag = false;
        bankPending = false;

        if (!prefs.getBoolean("A4_ARABIC_FORMAT", false) && cashFlag) {
            printInSalesFormat();
        }
    }


}
