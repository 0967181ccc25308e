package com.dorvavia.android.transz.sales;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import app.util.ApiFactory;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.BluetoothPrinterApp;
import com.dorvavia.android.transz.R;
import app.db.DatabaseManager;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;
import logging.AppLog;
import printer.PrinterWriter;
import app.sync.ReceiptTable;
import toast.ToastHelper;

@SuppressLint("Range")
public class PrintBillActivity extends AppCompatActivity implements View.OnClickListener {

    private DatabaseManager database;
    private TextView paidAmountView;
    private String[] changeBillModes;
    private String billId;
    private String billSource;
    private RadioButton amountRadio;
    private String[] amounts;
    private String[] totals2;
    private TextInputEditText amountInput;
    private ArrayList<HashMap<String, String>> billItems;
    private RadioGroup discountTypeGroup;
    private TextView amountLabel;
    private TextView totalView2;
    private SimpleDateFormat inputDateFormat;
    private SimpleDateFormat displayDateFormat;
    private String customerName;
    private String billDate2;
    private Button cancelButton2;
    private String billNumber3;
    private String billKey;
    private String billTime;
    private TextView dateView;

    private String invoiceNumber = "";
    private String addressLine1 = "", addressLine2 = "", addressLine3 = "";
    private String paymentMode = "";
    private String notes = "";
    private boolean paymentRequested = false;
    private boolean bankPending = false;
    private boolean bankFlag = false, cashFlag = false;
    private String selectedBank = null;
    private String paymentMethod = "Cash";
    private String paymentCode = "";

    private void printBill (int fontSize) {
        database.getCustomerDueAmount(billKey);
        totals2 = database.getBillAmounts(billId);
        loadCompanyDetails();
        loadBillData();
        ReceiptTable receiptTable = new ReceiptTable(getApplicationContext(), fontSize, 7);
        receiptTable.setColumnLayout(0x4, 0x0, 0x3, true);

        ArrayList<String> arrayList = new ArrayList<>();

        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)){
            PrinterWriter printerWriter = BluetoothPrinterApp.getPrinterConnection();

            byte[] normalSize = new byte[]{};
            byte[] doubleSizeOn = new byte[]{};
            byte[] boldOn = new byte[]{};
            boldOn[2] = (byte) (normalSize[2] | 8);
            doubleSizeOn[2] |= 0x80;

            byte[] boldOff = new byte[]{};
            boldOff[2] = (byte) (normalSize[2] | 0x18);
            byte[] alignCenter = new byte[0];
            byte[] alignLeft = new byte[0];
            byte[] newLine = new byte[0];
            byte[] tab = new byte[0];

            byte[] feedpaper = new byte[]{27, 12};
            printerWriter.write(feedpaper);

            printerWriter.write(alignCenter);
            printerWriter.write(new byte[]{});
            printerWriter.write(new byte[]{});

            // Invoice - Split and print in two sections
            String[] invoiceParts = invoiceNumber.split("/");
            if (invoiceParts.length == 2){
                printerWriter.printText(invoiceParts[0], "");
                printerWriter.printText(invoiceParts[1], "");
            } else {
                printerWriter.printText(invoiceNumber, "");
            }

            // Address
            printerWriter.write(alignCenter);
            printerWriter.write(normalSize);

            if (addressLine1 != null && !addressLine1.equals("null") && !addressLine1.isEmpty()) {
                printerWriter.printText(addressLine1, "");
            }

            if (addressLine2 != null && !addressLine2.equals("null") && !addressLine2.isEmpty()) {
                printerWriter.printText(addressLine2, "");
            }

            if (addressLine3 != null && !addressLine3.equals("null") && !addressLine3.isEmpty()) {
                printerWriter.printText(addressLine3, "");
            }

            // Invoice title
            printerWriter.write(boldOn);
            printerWriter.write(doubleSizeOn);
            printerWriter.printText("SALES BILL", "");

            printerWriter.write(normalSize);
            printerWriter.printText(" ", "");

            Date date = null;
            try {
                date = inputDateFormat.parse(billDate2);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Bill details (left aligned)
            printerWriter.write(alignLeft);
            printerWriter.printText(""+customerName, "");

            printerWriter.write(newLine);
            String billNo = "Bill No:" + billNumber3;
            String billDt = "Date:"+displayDateFormat.format(date);
            String time = "Time:" + billTime;
            if (customerName.equals("WALK_IN") || customerName.equals("Walkin")) {
                String str = "Mobile No: ";
                printerWriter.write(str.getBytes());
            } else {
                String str = "Mobile No:" + notes;
                printerWriter.write(str.getBytes());
            }

            printerWriter.write(tab);
            byte[] cmdtest = new byte[1];
            cmdtest[0] = (byte) 9;
            printerWriter.write(cmdtest);
            printerWriter.write(billNo.getBytes());

            byte[] cmdtest1 = new byte[1];
            cmdtest1[0] = (byte) 10;
            printerWriter.write(cmdtest1);
            printerWriter.write(billDt.getBytes());

            printerWriter.write(tab);
            printerWriter.write(cmdtest);
            printerWriter.write(time.getBytes());
            printerWriter.write(cmdtest1);
            printerWriter.write(newLine);

            // Items table
            printerWriter.printText(receiptTable.getLine(), "");

            arrayList.add("Item");
            arrayList.add("Rate");
            arrayList.add("Qty");
            arrayList.add("Total");
            receiptTable.clearRow();
            receiptTable.addRow(arrayList);
            AppLog.log("mainact: %s", receiptTable.getRowText());

            printerWriter.write(boldOn);
            printerWriter.printText(receiptTable.getRowText(), "");
            printerWriter.printText(receiptTable.getLine(), "");
            System.out.println("detail" + billItems.size());
            arrayList.clear();

            for (int i = 0; i < billItems.size(); i++) {
                HashMap<String, String> data = billItems.get(i);
                String billId = data.get("bill_id");

                // Same column order as the header row
                arrayList.clear();
                arrayList.add(data.get("item"));
                arrayList.add(data.get("rate"));
                arrayList.add(data.get("qty"));
                arrayList.add(data.get("total"));

                receiptTable.clearRow();
                receiptTable.addRow(arrayList);

                printerWriter.write(normalSize);
                printerWriter.printText(receiptTable.getRowText(), "");
            }

            printerWriter.printText(receiptTable.getLine(), "");

            // Totals section
            printerWriter.write(alignCenter);
            printerWriter.write(boldOn);
            Float.parseFloat(amounts[0]);
            float totAmt = Float.parseFloat(totals2[0]);
            Float.parseFloat(totals2[1]);
            float disc;
            if (totals2[2] != null) {
                disc = Float.parseFloat(totals2[2]);
            } else {
                disc = 0.0F;
            }
            float payableAmount = Float.parseFloat(totals2[5]);

            DecimalFormat df = new DecimalFormat("#.00");
            String formattedDiscAmt;

            if (disc == 0.00) {
                formattedDiscAmt = "0.00";
            } else {
                formattedDiscAmt = df.format(disc);
            }
            printerWriter.printText(" ", "");
            String totalStr = "";
            try {
                totalStr = "Gross Total: " + df.format(payableAmount);
                printerWriter.printText(totalStr, "");

                if (!formattedDiscAmt.equals("0.00")) {
                    printerWriter.printText("Discount: " + formattedDiscAmt, "");
                }

                float grandTotal = payableAmount - disc;
                AppLog.d("Print4inchPrint: a: %f", totAmt);
                AppLog.d("Print4inchPrint: d: %f", disc);
                AppLog.d("Print4inchPrint: netTotal: %f", grandTotal);

                printerWriter.printText("Net Total: " + df.format(grandTotal), "");

                String utf8String = "بشكل عام بسبب";

                byte[] utf8StringBytes = utf8String.getBytes(StandardCharsets.UTF_8);
                String utf8Result = new String(utf8StringBytes, StandardCharsets.UTF_8);
                System.out.println("UTF-8 arabic: " + utf8Result);

                byte[] utf8StringBytes1 = utf8String.getBytes("WINDOWS-1256");
                String utf8Result1 = new String(utf8StringBytes1, "WINDOWS-1256");
                System.out.println("WINDOWS-1256 arabic: " + utf8Result1);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            printerWriter.printText(" ", "");
            BigDecimal amountBig = new BigDecimal(totals2[6]);
            BigDecimal totalC = new BigDecimal(totals2[1]);
            BigDecimal amount = amountBig.add(totalC);

            String amountString = amount.toString();
            AppLog.d("Print4inchPrint: paid: %s", amountString);

            String fmtAmt = ApiFactory.formatCurrency(amountString, "CURRENCY_INDIA_FORMAT");
            printerWriter.printText(fmtAmt, "");

            printerWriter.printText("THANK YOU VISIT AGAIN", "");
            printerWriter.write(alignCenter);
            printerWriter.printText(receiptTable.getEndLine(), "");

            printerWriter.printText(" ", "");
            printerWriter.write(alignCenter);

            printerWriter.write(cmdtest1);
            printerWriter.write(feedpaper);

            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");
        } else {
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
        }
    }

    private void handlePaymentSelection(CardView cardView, MaterialTextView paymentmode, TextInputEditText amountinput, MaterialTextView paymethod, TextInputLayout amountInputlayout, AlertDialog customAlertDialog, Button okbutton, Button savebutton, View view) {
        cardView.setVisibility(View.VISIBLE);
        bankPending = true;
        bankFlag = false;
        cashFlag = false;
        String amount_paid_string = "0.0";
        String amount_paid_string1 = "0.0";

        if (paymentMode.equals("cash")) {
            if (paymentMethod.equals("Cash + Bank Transfer")) {
                amount_paid_string = paymentmode.getText().toString().trim();
                amount_paid_string1 = Objects.requireNonNull(amountinput.getText()).toString().trim();
            } else if (paymentMethod.equals("Bank Transfer")) {
                amount_paid_string1 = paymentmode.getText().toString().trim();
            } else {
                amount_paid_string = paymentmode.getText().toString().trim();
            }
        } else {
            amount_paid_string = Objects.requireNonNull(amountInput.getText()).toString().trim();
            amount_paid_string1 = Objects.requireNonNull(amountinput.getText()).toString().trim();
        }

        float amount_paid = 0;
        if (!amount_paid_string.isEmpty()) {
            BigDecimal bd_paid_amount = new BigDecimal(amount_paid_string);
            amount_paid = bd_paid_amount.floatValue();
        }

        float amount_paid1 = 0;
        if (!amount_paid_string1.isEmpty()) {
            BigDecimal bd_paid_amount = new BigDecimal(amount_paid_string1);
            amount_paid1 = bd_paid_amount.floatValue();
        }

        Float.parseFloat(totalView2.getText().toString());
        if (paymentMode.isEmpty()) {
            ToastHelper.makeText(this,"please select payment mode", Toast.LENGTH_SHORT).show();
        }
        else if (billSource != null && billSource.equals("pos")) {
            if ((!paymentMethod.equals(""))) {
                if (paymentMethod.equals("Cash + Bank Transfer") && amount_paid_string1.isEmpty()) {
                    amountInputlayout.setError("Enter Amount");
                    paymethod.setVisibility(View.GONE);

                } else if (paymentMethod.equals("Bank Transfer") || paymentMethod.equals("Cash + Bank Transfer")) {
                    if (selectedBank == null || selectedBank.isEmpty()) {
                        paymethod.setText("Select Bank");
                        paymethod.setVisibility(View.VISIBLE);
                    } else {
                        cardView.setVisibility(View.VISIBLE);
                        paymethod.setVisibility(View.GONE);
                        paymentRequested = true;

                        saveBill(customAlertDialog, amountLabel.getText().toString(), totalView2.getText().toString(), totalView2.getText().toString(), "0", cancelButton2, okbutton, paymentCode, amount_paid, amount_paid1, selectedBank, savebutton, cardView);
                    }
                } else {
                    cardView.setVisibility(View.VISIBLE);
                    paymethod.setVisibility(View.GONE);
                    paymentRequested = true;

                    saveBill(customAlertDialog, amountLabel.getText().toString(), totalView2.getText().toString(), totalView2.getText().toString(), "0", cancelButton2, okbutton, paymentCode, amount_paid, amount_paid1, selectedBank, savebutton, cardView);
                }
            } else {
                paymethod.setText(R.string.select_pay_mode);
                paymethod.setVisibility(View.VISIBLE);
            }
        }

    }

    private void openPaymentDialog(AlertDialog customAlertDialog, View rd_bills) {
        showCancelDialog(customAlertDialog);
    }
}
