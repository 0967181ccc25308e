package com.dorvavia.android.transz.sales;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.BluetoothPrinterApp;
import com.dorvavia.android.transz.R;
import com.dorvavia.android.transz.model.Company;
import app.db.DatabaseManager;
import app.invoice.PrintDetail;
import app.sync.BitmapPrinter;
import app.sync.PrintUtils;
import app.sync.ReceiptTable;
import app.util.ApiFactory;
import app.util.InvoiceAssets;
import encoder.QrCodeEncoder;
import barcode.CodeFormat;
import barcode.QrCodeException;
import logging.AppLog;
import device.PrinterWriter;
import toast.ToastHelper;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

@SuppressLint("Range")
public class PrintBillActivity extends AppCompatActivity implements View.OnClickListener {

    private DatabaseManager database;
    private SharedPreferences prefs;
    private PrintDetail billDocument;
    private SimpleDateFormat inputDateFormat, displayDateFormat;
    private String customerName, vatNumber, billNumber2, customerAddress, billDate2, billTime, billedBy = "";
    private ArrayList<HashMap<String, String>> billItems;
    private String[] totals2, itemNames, amounts;
    private Company company;
    /**
     * Payment defaults to "Cash" with code "C" until another method is chosen.
     */
    private String billKey, billId, billSource, paymentMethod = "Cash", paymentCode = "C";
    private String paymentMode = "", selectedBank = null;

    /**
     * The POS path sets these four flags together before processPosPayment runs.
     */
    private boolean paymentRequested = false, bankPending = false, bankFlag = false, cashFlag = false;
    private TextView totalView2, dateView, billTotalView, amountView, balanceView, balanceAmountView, amountLabel;
    private TextInputEditText amountInput;
    private TextInputLayout discountInputLayout;
    private Button finishButton;

    private void printReceipt(int paperWidth) {
        database.getCustomerDueAmount(billKey);
        totals2 = database.getBillAmounts(billId);

        loadPrintData();

        ReceiptTable receiptTable = new ReceiptTable(getApplicationContext(), paperWidth, 6);
        receiptTable.configure(4, 0, 3, true);

        ReceiptTable receiptRow = new ReceiptTable(getApplicationContext(), 41, 6);
        receiptRow.configure(5, -1, -1, false);

        ArrayList<String> columnValues = new ArrayList<>();

        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {
            PrinterWriter printerWriter = BluetoothPrinterApp.getPrinterConnection();
            // The draw calls below take no writer argument, so they depend on the printer
            // registered here. This must happen before any drawText or drawCenteredText call.
            PrintUtils.setPrinter(printerWriter);
            // Define print styles
            byte[] normalStyle = new byte[]{0x1B, 0x21, 0x00};
            // ESC ! n replaces the whole print-mode byte at once, so each array differs only in n.
            // Bits set here: 0x08 emphasized, 0x10 double height, 0x20 double width, 0x80
            // underline. A later ESC ! overrides every bit of an earlier one instead of adding to
            // it.
            byte[] boldSmall = new byte[]{0x1B, 0x21, 0x00};
            boldSmall[2] |= 0x08;
            byte[] boldNormal = new byte[]{0x1B, 0x21, 0x00};
            boldNormal[2] |= 0x80;
            byte[] boldLarge = new byte[]{0x1B, 0x21, 0x00};
            boldLarge[2] |= 0x10;
            boldLarge[2] |= 0x08;
            byte[] boldXLarge = new byte[]{0x1B, 0x21, 0x20};
            byte[] boldLargeAlt = new byte[]{0x1B, 0x21, 0x20};
            // ESC a n sets alignment: 1 centers and 2 right-aligns. It persists across lines until
            // changed, so each block that needs centering writes it again.
            byte[] centerAlign = new byte[]{0x1B, 0x61, 0x01};
            byte[] rightAlign = new byte[]{0x1B, 0x61, 0x02};

            byte[] cancelStyle = new byte[]{0x1B, 0x21, 0x00};
            byte[] style7 = new byte[]{0x1B, 0x21, 0x08};

            // Line feed and form feed commands
            byte[] escByte = new byte[]{0xA};
            byte[] pageByte = new byte[]{0x1B, 0x0C};


            printerWriter.write(centerAlign);

            if (!company.getName().isEmpty()) {
                printerWriter.write(style7);
                printerWriter.write(boldLargeAlt);
                printerWriter.printText(company.getName().toUpperCase(), "GBK");
            }

            // Stored fields can hold the literal text "null", which is treated the same as a
            // missing value.
            if (company.getNameTwo() != null && !company.getNameTwo().isEmpty() && !company.getNameTwo().equals("null")) {
                printerWriter.write(boldXLarge);
                printerWriter.printText(company.getNameTwo().toUpperCase(), "GBK");
            }

            if (company.getArabicName() != null && !company.getArabicName().isEmpty()) {
                // GBK has no Arabic letters, so Arabic lines go through PrintUtils drawing instead
                // of printText with "GBK".
                PrintUtils.drawCenteredText(company.getArabicName(), 33, 575, 35, true);
            }

            if (company.getArabicNameTwo() != null && !company.getArabicNameTwo().isEmpty()) {
                AppLog.debug("printIn3InchFormatInArabic: arabNameLen: %s", company.getArabicNameTwo().length());
                PrintUtils.drawCenteredText(company.getArabicNameTwo(), 33, 575, 35, true);
            }

            // Resets every mode bit to 0 so the address and later lines print in plain style after
            // the large name.
            printerWriter.write(cancelStyle);

            if (company.getAddress() != null && !company.getAddress().isEmpty() && !company.getAddress().equals("null")) {
                printerWriter.write(centerAlign);
                printerWriter.printText(company.getAddress(), "GBK");
            }

            if (company.getAddressTwo() != null && !company.getAddressTwo().isEmpty() && !company.getAddressTwo().equals("null")) {
                printerWriter.write(centerAlign);
                printerWriter.printText(company.getAddressTwo(), "GBK");
            }

            if (company.getArabicAddress() != null && !company.getArabicAddress().isEmpty()) {
                PrintUtils.drawCenteredText(company.getArabicAddress(), 30, 575, 35, false);
            }

            if (company.getArabicAddressTwo() != null && !company.getArabicAddressTwo().isEmpty()) {
                PrintUtils.drawCenteredText(company.getArabicAddressTwo(), 30, 575, 35, false);
            }

            // VAT and CR share one line when both exist; otherwise whichever one exists prints
            // alone. The telephone/mobile pairs and their Arabic versions follow the same rule.
            if (company.getGstNo() != null && !company.getGstNo().isEmpty() && !company.getGstNo().equals("null")) {
                printerWriter.write(centerAlign);
                if (company.getCrNo() != null && !company.getCrNo().isEmpty() && !company.getCrNo().equals("null")) {
                    printerWriter.printText("VAT NO: " + company.getGstNo() + " CR NO: " + company.getCrNo(), "GBK");
                } else {
                    printerWriter.printText("VAT NO: " + company.getGstNo(), "GBK");
                }
            } else if (company.getCrNo() != null && !company.getCrNo().isEmpty() && !company.getCrNo().equals("null")) {
                printerWriter.write(centerAlign);
                printerWriter.printText("CR NO: " + company.getCrNo(), "GBK");
            }

            if (company.getArabicGstNo() != null && !company.getArabicGstNo().isEmpty() && !company.getArabicGstNo().equals("null")) {
                printerWriter.write(centerAlign);
                if (company.getArabicCrNo() != null && !company.getArabicCrNo().isEmpty() && !company.getArabicCrNo().equals("null")) {
                    PrintUtils.drawCenteredText("رقم الضريبي: " + company.getArabicGstNo() + " س.ت: " + company.getArabicCrNo(), 30, 575, 35, false);
                } else {
                    PrintUtils.drawCenteredText("رقم الضريبي: " + company.getArabicGstNo(), 30, 575, 35, false);
                }
            } else if (company.getArabicCrNo() != null && !company.getArabicCrNo().isEmpty() && !company.getArabicCrNo().equals("null")) {
                printerWriter.write(centerAlign);
                PrintUtils.drawCenteredText("س.ت: " + company.getArabicCrNo(), 30, 575, 35, false);
            }

            if (company.getTelephone() != null && !company.getTelephone().isEmpty() && !company.getTelephone().equals("null")) {
                printerWriter.write(centerAlign);
                if (company.getMobile() != null && !company.getMobile().isEmpty() && !company.getMobile().equals("null")) {
                    printerWriter.printText("Tel: " + company.getTelephone() + " Mob: " + company.getMobile(), "GBK");
                } else {
                    printerWriter.printText("Tel: " + company.getTelephone(), "GBK");
                }
            } else if (company.getMobile() != null && !company.getMobile().isEmpty() && !company.getMobile().equals("null")) {
                printerWriter.write(centerAlign);
                printerWriter.printText("Mob: " + company.getMobile(), "GBK");
            }

            if (company.getArabicTelephone() != null && !company.getArabicTelephone().isEmpty() && !company.getArabicTelephone().equals("null")) {
                printerWriter.write(centerAlign);
                if (company.getArabicMobile() != null && !company.getArabicMobile().isEmpty() && !company.getArabicMobile().equals("null")) {
                    PrintUtils.drawCenteredText("هاتف: " + company.getArabicTelephone() + " جوال: " + company.getArabicMobile(), 30, 575, 35, false);
                } else {
                    PrintUtils.drawCenteredText("هاتف: " + company.getArabicTelephone(), 30, 575, 35, false);
                }
            } else if (company.getArabicMobile() != null && !company.getArabicMobile().isEmpty() && !company.getArabicMobile().equals("null")) {
                printerWriter.write(centerAlign);
                PrintUtils.drawCenteredText("جوال: " + company.getArabicMobile(), 30, 575, 35, false);
            }

            // Two line feeds leave a gap between the header block and the invoice title.
            printerWriter.write(escByte);
            printerWriter.write(escByte);

            PrintUtils.drawTextWithStyle("فاتورة ضريبية/TAX INVOICE", 150, 20, 25f, 575, 35, true);

            printerWriter.printText(" ", "GBK");

            Date billDate = null;
            try {
                billDate = inputDateFormat.parse(billDate2);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String customerTxt = "To/ل: " + customerName;
            String addressText;
            // An address that is empty, null or contains "-" prints the placeholder text "null"
            // instead.
            if (this.customerAddress != null && !this.customerAddress.isEmpty() && !this.customerAddress.contains("-")) {
                addressText = "Address/عنوان: " + this.customerAddress;
            } else {
                addressText = "Address/عنوان: null";
            }
            String vatText = "VAT No: " + vatNumber;
            String billText = "Bill No: " + billNumber2 + " :رقم الفاتوره";
            String dateText = "Date: " + displayDateFormat.format(billDate) + " :تاري";

            PrintUtils.drawText(customerTxt, 0, 20, 22f, 575, 30);
            PrintUtils.drawText(addressText, 0, 20, 22f, 575, 30);
            PrintUtils.drawText(vatText, 0, 20, 22f, 575, 30);
            PrintUtils.drawText(billText, 0, 20, 22f, 575, 30);
            PrintUtils.drawText(dateText, 0, 20, 22f, 575, 30);

            printerWriter.printText(receiptTable.getDividerLine(), "GBK");

            columnValues.add("Item");
            columnValues.add(" Qty");
            columnValues.add(" Rate");
            columnValues.add("Total");
            receiptTable.clearRow();
            receiptTable.setRow(columnValues);
            AppLog.info("mainact: %s", receiptTable.getRowText());
            printerWriter.printText(receiptTable.getRowText(), "GBK");
            printerWriter.printText(receiptTable.getDividerLine(), "GBK");
            columnValues.clear();
            String billIdTemp = null;

            for (int i = 0; i < billItems.size(); i++) {
                HashMap<String, String> itemRow = billItems.get(i);
                billIdTemp = itemRow.get("bill_id");

                // The same list is reused for every item; clearing it keeps each row at exactly
                // four column values.
                columnValues.clear();

                columnValues.add(itemRow.get("item"));
                columnValues.add(itemRow.get("rate"));
                columnValues.add(itemRow.get("qty"));
                columnValues.add(itemRow.get("total"));

                // The table row is cleared too, so values from the previous item are not carried
                // into this one.
                receiptTable.clearRow();
                receiptTable.setRow(columnValues);
                printerWriter.write(normalStyle);

                printerWriter.printText(receiptTable.getRowText(), "GBK");
            }

            printerWriter.printText(receiptTable.getDividerLine(), "GBK");

            float mainTotal = Float.parseFloat(amounts[0]);
            float mainTotal2 = Float.parseFloat(totals2[0]);
            float vat = Float.parseFloat(totals2[1]);
            // Taxable is the net total minus VAT. Example: totals2[0] = "115" and totals2[1] =
            // "15" give 100, printed as "100.00".
            float taxable = mainTotal2 - vat;
            float discount = 0;

            // A null discount slot means no discount, so it counts as 0.
            if (totals2[2] != null) {
                discount = Float.parseFloat(totals2[2]);
            }

            // "#.00" always gives two decimals but drops a leading zero: 5 prints "5.00" and 0.5
            // prints ".50".
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            String discountAmt = discount != 0 ? decimalFormat.format(discount) : "0";

            // The try exists because getBytes with a charset name can throw
            // UnsupportedEncodingException. If it is thrown, the label lines drawn above this
            // point have already printed.
            try {
                PrintUtils.drawCenteredText("Taxable: " + decimalFormat.format(taxable)
                        + " :خاضع للضريبة", 30, 575, 35, false);
                PrintUtils.drawCenteredText("Vat@15%: " + decimalFormat.format(vat) + " :ضريبة", 30, 575, 35, false);
                PrintUtils.drawCenteredText("Net Total: " + totals2[0]
                        + " :المبلغ الإجمالي", 30, 575, 35, false);

                String dueAmt = totals2[3];
                String advanceAmt = totals2[4];

                String arabicText = "بشكل عام بسبب";
                System.out.println("UTF-8 arabic: " + new String(arabicText.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
                System.out.println("WINDOWS-1256 arabic: " + new String(arabicText.getBytes("WINDOWS-1256"), "WINDOWS-1256"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            printerWriter.write(centerAlign);
            String total = null;
            // Example: a net total of 115.5 prints "115.50", while 115.0 prints "115". On the
            // whole-number path totals2[0] must contain no decimal point, because Integer.parseInt
            // rejects "115.0" and that exception is not caught here.
            if (mainTotal2 - (int) mainTotal2 != 0) {
                System.out.println(mainTotal2);
                total = decimalFormat.format(mainTotal2);
            } else {
                int x = Integer.parseInt(totals2[0]);
                System.out.println(mainTotal2);
                total = String.valueOf(x);
            }
            printerWriter.printText(ApiFactory.formatTotal(total), "GBK");
            // Right alignment applies only to the "Billed By" line; center alignment is restored
            // before the end line and the QR code.
            printerWriter.write(rightAlign);
            printerWriter.printText("Billed By: " + billedBy, "GBK");


            printerWriter.printText(receiptTable.getEndLine(), "GBK");
            printerWriter.write(centerAlign);
            printerWriter.write(escByte);
            // A QR encoding failure is only logged, so the receipt still finishes without the
            // code.
            try {
                QrCodeEncoder encoder = new QrCodeEncoder();
                Bitmap qrBitmap = encoder.encodeBitmap(InvoiceAssets.encodePrintDetail(billDocument), CodeFormat.QR_CODE, 250, 250);
                BitmapPrinter.printBitmap(getResources(), qrBitmap, printerWriter);
            } catch (QrCodeException e) {
                e.printStackTrace();
            }

            // The four blank lines add trailing paper after the QR code.
            printerWriter.write(pageByte);
            printerWriter.printText(" ", "GBK");
            printerWriter.printText(" ", "GBK");
            printerWriter.printText(" ", "GBK");
            printerWriter.printText(" ", "GBK");
        } else {
            // When no printer is connected, this only starts a connection and prints nothing.
            // Printing has to be requested again after the connection is made.
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
        }
    }

    private void validatePayment(MaterialTextView balanceText, TextInputEditText currentAmount, MaterialTextView messageText,
                                 TextInputLayout discountAmountLayout, AlertDialog paymentDialog, View paymentLayout) {
        try {

            String billId, billAmount, paidAmount, discount;

            String mDiscount = "0.0", mPaidAmount = "0.0";
            float paidValue = 0, savedDiscount = 0, balanceAmount = 0;
            // In cash mode the on-screen fields are read according to the method. For "Cash + Bank
            // Transfer", balanceText is the paid amount and currentAmount goes into mDiscount. For
            // "Bank Transfer", balanceText goes into mDiscount. For any other method, balanceText
            // is the paid amount.
            if (paymentMode.equals("cash")) {
                if (paymentMethod.equals("Cash + Bank Transfer")) {
                    mPaidAmount = balanceText.getText().toString().trim();
                    mDiscount = currentAmount.getText().toString().trim();
                } else if (paymentMethod.equals("Bank Transfer")) {
                    mDiscount = balanceText.getText().toString().trim();
                } else {
                    mPaidAmount = balanceText.getText().toString().trim();
                }
            } else {
                mPaidAmount = amountInput.getText().toString().trim();
                mDiscount = currentAmount.getText().toString().trim();
            }

            // Empty fields count as 0. Text that is not a number throws NumberFormatException,
            // which is caught by the outer catch, so nothing is shown or saved.
            if (!mPaidAmount.isEmpty()) {
                paidValue = Float.parseFloat(mPaidAmount);
                balanceAmount = balanceAmount + paidValue;
            }
            if (!mDiscount.isEmpty()) {
                savedDiscount = Float.parseFloat(mDiscount);
                balanceAmount = balanceAmount + savedDiscount;
            }

            // The net total is parsed before the mode checks, so a non-numeric total aborts every
            // path.
            float netAmount = Float.parseFloat(totalView2.getText().toString());

            if (paymentMode.isEmpty()) {
                ToastHelper.make(this, "please select payment mode", Toast.LENGTH_SHORT).show();
            } else if (billSource != null && billSource.equals("pos")) {
                if (paymentMethod.equals("")) {
                    messageText.setText(R.string.select_pay_mode);
                    messageText.setVisibility(View.VISIBLE);
                } else if (paymentMethod.equals("Cash + Bank Transfer") && mDiscount.isEmpty()) {
                    discountAmountLayout.setError("Enter Amount");
                    messageText.setVisibility(View.GONE);
                } else {
                    messageText.setVisibility(View.GONE);
                    paymentRequested = true;
                    bankFlag = true;
                    bankPending = false;
                    cashFlag = false;
                    processPosPayment();
                }
            } else if (paymentMode.equals("cash")) {
                AppLog.debug("onClick: next: save: ");
                if (paymentMethod.equals("")) {
                    messageText.setText(R.string.select_pay_mode);
                    messageText.setVisibility(View.VISIBLE);
                } else if (paymentMethod.equals("Cash + Bank Transfer") && mDiscount.isEmpty()) {
                    discountAmountLayout.setError("Enter Amount");
                    messageText.setVisibility(View.GONE);
                } else if ((paymentMethod.equals("Bank Transfer") || paymentMethod.equals("Cash + Bank Transfer")) && (selectedBank == null || selectedBank.isEmpty())) {
                    messageText.setText("Select Bank");
                    messageText.setVisibility(View.VISIBLE);
                } else {
                    // In cash mode the full bill total is passed as both bill amount and paid
                    // amount with discount "0". The entered amounts travel separately as paidValue
                    // and savedDiscount.
                    messageText.setVisibility(View.GONE);
                    billId = billTotalView.getText().toString();
                    billAmount = totalView2.getText().toString();
                    paidAmount = totalView2.getText().toString();
                    discount = "0";

                    showSaveAndPrintDialog(paymentDialog, billId, billAmount, paidAmount, discount, paymentCode, paidValue, savedDiscount, selectedBank);
                }
            } else if (paymentMode.equals("credit")) {

                if (paymentMethod.equals("")) {
                    messageText.setText(getString(R.string.select_pay_mode));
                    messageText.setVisibility(View.VISIBLE);
                } else if ((paymentMethod.equals("Bank Transfer") || paymentMethod.equals("Cash + Bank Transfer")) && (selectedBank == null || selectedBank.isEmpty())) {
                    messageText.setText("Select Bank");
                    messageText.setVisibility(View.VISIBLE);
                } else if (balanceAmount > netAmount) {
                    String dueText = "";
                    // Only the "ENGLISH" preference gets the English messages. Any other value, or
                    // no value, shows the Arabic message on amountInput.
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        if (paymentMethod.equals("Cash")) {
                            dueText = "Paid amount should less than Net amount";
                            discountInputLayout.setError(dueText);
                        } else if (paymentMethod.equals("Bank Transfer")) {
                            dueText = "Paid amount should less than Net amount";
                            discountAmountLayout.setError(dueText);
                        } else {
                            dueText = "Paid amount should less than Net amount";
                            messageText.setText(dueText);
                            messageText.setVisibility(View.VISIBLE);
                        }
                        balanceAmountView.setText("0");
                    } else {
                        dueText = " من المبلغ الصافي المبلغ المدفوع يجب أن يكون أقل ";
                        amountInput.setError(dueText);
                        balanceAmountView.setText("0");
                    }
                } else {
                    billId = amountLabel.getText().toString();
                    billAmount = totalView2.getText().toString();
                    paidAmount = String.valueOf(balanceAmount);
                    discount = balanceAmountView.getText().toString();

                    showSaveAndPrintDialog(paymentDialog, billId, billAmount, paidAmount, discount, paymentCode, paidValue, savedDiscount, selectedBank);
                }
            }

        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Returning false leaves the key event to the dialog's default handling after onBackPressed
     * runs.
     */
    private boolean onBackKeyPressed(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return false;
    }
}
