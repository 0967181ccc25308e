package com.dorvavia.android.transz.salesperson;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.BluetoothPrinterApp;
import com.dorvavia.android.transz.R;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import app.db.DatabaseManager;
import printer.PrinterWriter;
import toast.ToastHelper;
import app.sync.DecimalWords;
import app.sync.NumberToWords;
import app.sync.ReceiptTable;

@SuppressLint("Range")
public class PrintBarcodeBillActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView grandTotalText;
    private SimpleDateFormat inputDateFormat;
    private SimpleDateFormat displayDateFormat;
    private String customerName;
    private String billDate;
    private String billNumber;
    private String totalBillAmount;
    private Button confirmPayBtn;
    private String billTime;
    private DatabaseManager billRepository;
    private String[] details;
    private String[] amountValues;
    private String[] totals;
    private ArrayList<HashMap<String, String>> detail;
    private TextView amountText;
    private String billType;
    private String planValue;
    private String selectedValue;
    private RadioButton cashRadio;
    private TextInputEditText barcodeEditbox;
    private String companyName = "";
    private String addressLine1 = "";
    private String addressLine2 = "";
    private String addressLine3 = "";
    private String cashPaymentMode = "cash";
    private String paymentMode = "";
    private String mobileNo = "";
    private boolean isPaymentCompleted = false;
    private String selectedBankname = null;
    private String payMode = "Cash";
    private String comment = "";
    private boolean backPressBlocked = false;

    private void printBill(int length) {

        billRepository.getCustomerDueAmount(totalBillAmount);
        totals = billRepository.getBillAmounts(planValue);
        loadCompanyDetails();
        loadUserName();

        int font = 7;
        ReceiptTable table = new ReceiptTable(getApplicationContext(), length, font);

        table.configure(4, 0, 3, true);

        ArrayList<String> rows = new ArrayList<String>();


        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {

            PrinterWriter out = BluetoothPrinterApp.getPrinterConnection();

            byte[] alignCenter = {};
            byte[] printNameBold = {};
            byte[] printFormat = {};
            printFormat[2] = (byte) (alignCenter[2] | 8);
            printNameBold[2] |= 0x80;
            byte bold = (byte) (alignCenter[2] | 0x18);
            (new byte[]{})[2] = bold;

            byte[] doubleLine = {};

            byte[] alignLeft = {};

            byte[] printLine = {};

            byte[] alignRIGHT = {};

            out.write(new byte[]{});
            out.write(doubleLine);
            out.write(new byte[]{});
            out.write(new byte[]{});

            // a company name written as "first/second" is printed on two lines
            String[] words = companyName.split("/");
            if (words.length == 2) {
                out.printText(words[0], "");
                out.printText(words[1], "");
            } else {
                out.printText(companyName, "");
            }
            out.write(doubleLine);
            out.write(alignCenter);

            out.printText(addressLine1, "");
            out.printText(addressLine2, "");
            out.printText(addressLine3, "");

            out.write(printFormat);
            out.write(printNameBold);
            out.printText("SALES BILL", "");
            out.write(alignCenter);


            out.printText(" ", "");

            Date date = null;
            try {
                date = inputDateFormat.parse(billDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            out.write(alignLeft);
            out.printText("" + customerName, "");

            out.write(printLine);

            String billStr = "Bill No:" + billNumber;
            String dateStr = "Date:" + displayDateFormat.format(date);
            String timeStr = "Time:" + billTime;

            if (customerName.equals("WALK_IN") || customerName.equals("Walkin")) {
                String mobile = "Mobile No: ";
                out.write(mobile.getBytes());
            } else {
                String mobile = "Mobile No:" + mobileNo;
                byte[] b = mobile.getBytes();
                out.write(b);
            }

            out.write(alignRIGHT);
            out.write(new byte[]{0x09});

            out.write(billStr.getBytes());
            out.write(new byte[]{0x0A});
            out.write(dateStr.getBytes());
            out.write(alignRIGHT);
            out.write(new byte[]{0x09});
            out.write(timeStr.getBytes());
            out.write(new byte[]{0x0A});

            out.write(printLine);

            out.printText(table.getSeparator(), "");


            rows.add("Item");
            rows.add("Rate");
            rows.add("Qty");
            rows.add("Total");

            Log.v("mainact", "");
            table.reset();

            table.addRow(rows);
            Log.v("mainact", table.getText());

            out.write(printFormat);

            out.printText(table.getText(), "");

            out.printText(table.getSeparator(), "");

            Log.d("dddd", String.valueOf(details.length));
            System.out.println("detail" + detail.size());
            rows.clear();
            for (int i = 0; i < detail.size(); i++) {
                HashMap<String, String> map = detail.get(i);
                String billId = map.get("bill_id");
                Log.d("ddddddddd", map.get("total") + " " + map.get("") + " " + map.get("rate")
                        + " " + map.get("") + " " + map.get("qty"));
                String item = map.get("item");
                String qty = map.get("qty");
                String rate = map.get("rate");
                String total = map.get("total");

                rows.clear();
                rows.add(item);
                rows.add(qty);
                rows.add(rate);
                rows.add(total);

                table.reset();

                table.addRow(rows);
                out.write(alignCenter);


                out.printText(table.getText(), "");
            }
            out.printText(table.getSeparator(), "");


            out.write(doubleLine);
            out.write(printFormat);
            float a = Float.parseFloat(amountValues[0]);

            float b = Float.parseFloat(totals[0]);
            float c = Float.parseFloat(totals[1]);
            float d = 0;
            if (totals[2] != null) {
                d = Float.parseFloat(totals[2]);
            }
            String disc;
            float netTotal = Float.parseFloat(totals[5]);
            float totalAmt = 0;

            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            if (d == 0) {
                disc = "0.00";
            } else {
                disc = decimalFormat.format(d);
            }

            out.printText(" ", "");

            try {

                totalAmt = netTotal;
                out.printText("Gross Total: " + decimalFormat.format(totalAmt), "");
                if (!disc.equals("0.00")) {
                    out.printText("Discount: " + disc, "");
                }

                netTotal = netTotal - d;
                Log.d("PrintActivity", "Print4inchPrint: a: " + b);
                Log.d("PrintActivity", "Print4inchPrint: d: " + d);
                Log.d("PrintActivity", "Print4inchPrint: netTotal: " + netTotal);
                out.printText("Net Total: " + decimalFormat.format(netTotal), "");

                String arabicPrintText = "\u0628\u0634\u0643\u0644 \u0639\u0627\u0645 \u0628\u0633\u0628\u0628";

                System.out.println("UTF-8 arabic: " + new String(arabicPrintText.getBytes("UTF-8"), "UTF-8"));
                System.out.println("WINDOWS-1256 arabic: " + new String(arabicPrintText.getBytes("WINDOWS-1256"), "WINDOWS-1256"));


            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            String paid;
            out.printText(" ", "");

            if ((b - (int) b) != 0) {

                System.out.println(b);
                float paid1 = Float.parseFloat(totals[6]) - c;
                Log.d("PrintActivity", "Print4inchPrint: paid: " + paid1);
                paid = DecimalWords.convert(String.valueOf(decimalFormat.format(paid1)));

                out.printText(paid + " Only/-", "");


            } else {

                long paid1 = (long) (Float.parseFloat(totals[6]) + c);


                Log.d("PrintActivity", "Print4inchPrint: paid: " + paid1);
                System.out.println(b);
                paid = NumberToWords.convert(paid1);
                out.printText(paid + " Only/-", "");

            }
            out.printText("THANK YOU VISIT AGAIN", "");
            out.write(doubleLine);


            out.printText(table.getFooter(), "");
            out.printText(" ", "");
            out.printText(" ", "");
            out.printText(" ", "");

            out.printText(" ", "");
            out.printText(" ", "");


        } else {
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
        }
    }

    private void submitPayment(MaterialTextView paidValue, TextInputEditText bankValue, MaterialTextView note, TextInputLayout bankLayout, CardView paidCard, AlertDialog dialog, Button done, View v) {
        String paidamnt = "0.0";
        String bank = "0.0";
        // in cash mode the amounts come from the dialog, otherwise from the barcode field
        if (paymentMode.equals(cashPaymentMode)) {
            if (payMode.equals("Cash + Bank Transfer")) {
                paidamnt = paidValue.getText().toString().trim();
            } else if (payMode.equals("Bank Transfer")) {
                bank = paidValue.getText().toString().trim();
            } else {
                paidamnt = paidValue.getText().toString().trim();

            }

            if (payMode.equals("Cash + Bank Transfer")) {
                bank = Objects.requireNonNull(bankValue.getText()).toString().trim();
            }

        } else {
            paidamnt = Objects.requireNonNull(barcodeEditbox.getText()).toString().trim();
            bank = Objects.requireNonNull(bankValue.getText()).toString().trim();
        }

        float bankAmount = 0;
        float paidAmount = 0;
        if (!paidamnt.isEmpty()) {
            paidAmount = Float.parseFloat(paidamnt);
        }
        if (!bank.isEmpty()) {
            bankAmount = Float.parseFloat(bank);
        }

        Float.parseFloat(amountText.getText().toString());
        if (paymentMode.isEmpty()) {
            ToastHelper.makeText(PrintBarcodeBillActivity.this, "please select payment mode", Toast.LENGTH_SHORT).show();
        } else {
            if (billType != null && billType.equals("pos")) {
                if (!payMode.equals("")) {

                    if (payMode.equals("Cash + Bank Transfer") && bank.isEmpty()) {
                        bankLayout.setError("Enter Amount");
                        note.setVisibility(View.GONE);
                    } else {
                        if (payMode.equals("Bank Transfer") || payMode.equals("Cash + Bank Transfer")) {

                            if (selectedBankname == null || selectedBankname.isEmpty()) {

                                note.setText("Select Bank");
                                note.setVisibility(View.VISIBLE);
                                return;
                            }
                        }

                        paidCard.setVisibility(View.VISIBLE);
                        note.setVisibility(View.GONE);

                        isPaymentCompleted = true;

                        applyDiscount(dialog, grandTotalText.getText().toString(), amountText.getText().toString(), amountText.getText().toString(), "0", confirmPayBtn, done, comment, paidAmount, bankAmount, selectedBankname);

                    }
                } else {
                    note.setText(R.string.select_pay_mode);
                    note.setVisibility(View.VISIBLE);
                }


            }
        }
    }

    private void printBillSafe(int length) {

        billRepository.getCustomerDueAmount(totalBillAmount);
        totals = billRepository.getBillAmounts(planValue);
        loadCompanyDetails();
        loadUserName();

        int font = 7;
        ReceiptTable table = new ReceiptTable(getApplicationContext(), length, font);

        table.configure(4, 0, 3, true);

        ArrayList<String> rows = new ArrayList<String>();


        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {

            PrinterWriter out = BluetoothPrinterApp.getPrinterConnection();

            byte[] alignCenter = {};
            byte[] printNameBold = {};
            byte[] printFormat = {};
            printFormat[2] = (byte) (alignCenter[2] | 8);
            printNameBold[2] |= 0x80;
            byte bold = (byte) (alignCenter[2] | 0x18);
            (new byte[]{})[2] = bold;

            byte[] doubleLine = {};

            byte[] alignLeft = {};

            byte[] printLine = {};

            byte[] alignRIGHT = {};

            out.write(new byte[]{});
            out.write(doubleLine);
            out.write(new byte[]{});
            out.write(new byte[]{});

            // a company name written as "first/second" is printed on two lines
            String[] words = companyName.split("/");
            if (words.length == 2) {
                out.printText(words[0], "");
                out.printText(words[1], "");
            } else {
                out.printText(companyName, "");
            }
            out.write(doubleLine);
            out.write(alignCenter);

            // address lines that are missing or stored as "null" are skipped
            if (addressLine1 != null && !addressLine1.equals("null") && !addressLine1.isEmpty()) {
                out.printText(addressLine1, "");
            }
            if (addressLine2 != null && !addressLine2.equals("null") && !addressLine2.isEmpty()) {
                out.printText(addressLine2, "");
            }
            if (addressLine3 != null && !addressLine3.equals("null") && !addressLine3.isEmpty()) {
                out.printText(addressLine3, "");
            }

            out.write(printFormat);
            out.write(printNameBold);
            out.printText("SALES BILL", "");
            out.write(alignCenter);


            out.printText(" ", "");

            Date date = null;
            try {
                date = inputDateFormat.parse(billDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            out.write(alignLeft);
            out.printText("" + customerName, "");

            out.write(printLine);

            String billStr = "Bill No:" + billNumber;
            String dateStr = "Date:" + displayDateFormat.format(date);
            String timeStr = "Time:" + billTime;

            if (customerName.equals("WALK_IN") || customerName.equals("Walkin")) {
                String mobile = "Mobile No: ";
                out.write(mobile.getBytes());
            } else {
                String mobile = "Mobile No:" + mobileNo;
                byte[] b = mobile.getBytes();
                out.write(b);
            }

            out.write(alignRIGHT);
            out.write(new byte[]{0x09});

            out.write(billStr.getBytes());
            out.write(new byte[]{0x0A});
            out.write(dateStr.getBytes());
            out.write(alignRIGHT);
            out.write(new byte[]{0x09});
            out.write(timeStr.getBytes());
            out.write(new byte[]{0x0A});

            out.write(printLine);

            out.printText(table.getSeparator(), "");


            rows.add("Item");
            rows.add("Rate");
            rows.add("Qty");
            rows.add("Total");

            Log.v("mainact", "");
            table.reset();

            table.addRow(rows);
            Log.v("mainact", table.getText());

            out.write(printFormat);

            out.printText(table.getText(), "");

            out.printText(table.getSeparator(), "");

            Log.d("dddd", String.valueOf(details.length));
            System.out.println("detail" + detail.size());
            rows.clear();
            for (int i = 0; i < detail.size(); i++) {
                HashMap<String, String> map = detail.get(i);
                String billId = map.get("bill_id");
                Log.d("ddddddddd", map.get("total") + " " + map.get("") + " " + map.get("rate")
                        + " " + map.get("") + " " + map.get("qty"));
                String item = map.get("item");
                String qty = map.get("qty");
                String rate = map.get("rate");
                String total = map.get("total");

                rows.clear();
                rows.add(item);
                rows.add(qty);
                rows.add(rate);
                rows.add(total);

                table.reset();

                table.addRow(rows);
                out.write(alignCenter);


                out.printText(table.getText(), "");
            }
            out.printText(table.getSeparator(), "");


            out.write(doubleLine);
            out.write(printFormat);
            float a = Float.parseFloat(amountValues[0]);

            float b = Float.parseFloat(totals[0]);
            float c = Float.parseFloat(totals[1]);
            float d = 0;
            if (totals[2] != null) {
                d = Float.parseFloat(totals[2]);
            }
            String disc;
            float netTotal = Float.parseFloat(totals[5]);
            float totalAmt = 0;

            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            if (d == 0) {
                disc = "0.00";
            } else {
                disc = decimalFormat.format(d);
            }

            out.printText(" ", "");

            try {

                totalAmt = netTotal;
                out.printText("Gross Total: " + decimalFormat.format(totalAmt), "");
                if (!disc.equals("0.00")) {
                    out.printText("Discount: " + disc, "");
                }

                netTotal = netTotal - d;
                Log.d("PrintActivity", "Print4inchPrint: a: " + b);
                Log.d("PrintActivity", "Print4inchPrint: d: " + d);
                Log.d("PrintActivity", "Print4inchPrint: netTotal: " + netTotal);
                out.printText("Net Total: " + decimalFormat.format(netTotal), "");

                String arabicPrintText = "\u0628\u0634\u0643\u0644 \u0639\u0627\u0645 \u0628\u0633\u0628\u0628";

                System.out.println("UTF-8 arabic: " + new String(arabicPrintText.getBytes("UTF-8"), "UTF-8"));
                System.out.println("WINDOWS-1256 arabic: " + new String(arabicPrintText.getBytes("WINDOWS-1256"), "WINDOWS-1256"));


            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            String paid;
            out.printText(" ", "");

            if ((b - (int) b) != 0) {

                System.out.println(b);
                float paid1 = Float.parseFloat(totals[6]) - c;
                Log.d("PrintActivity", "Print4inchPrint: paid: " + paid1);
                paid = DecimalWords.convert(String.valueOf(decimalFormat.format(paid1)));

                out.printText(paid + " Only/-", "");


            } else {

                long paid1 = (long) (Float.parseFloat(totals[6]) + c);


                Log.d("PrintActivity", "Print4inchPrint: paid: " + paid1);
                System.out.println(b);
                paid = NumberToWords.convert(paid1);
                out.printText(paid + " Only/-", "");

            }
            out.printText("THANK YOU VISIT AGAIN", "");
            out.write(doubleLine);


            out.printText(table.getFooter(), "");
            out.printText(" ", "");
            out.printText(" ", "");
            out.printText(" ", "");

            out.printText(" ", "");
            out.printText(" ", "");


        } else {
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
        }
    }

    private void onCloseClick(View view) {

        backPressBlocked = false;
        if (isPaymentCompleted) {
            resetStockTable();
            isPaymentCompleted = false;
        }

        onBackPressed();
    }
}
