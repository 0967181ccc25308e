package com.dorvavia.android.transz;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import app.db.DatabaseManager;
import printer.PrinterWriter;
import app.sync.DecimalWords;
import app.sync.NumberToWords;
import app.sync.ReceiptTable;

@SuppressLint("Range")
public class print_activity extends AppCompatActivity implements View.OnClickListener {

    DatabaseManager dbHelper;

    private SimpleDateFormat inputDateFormat;
    private SimpleDateFormat displayDateFormat;

    int lineWidth = 74;

    String[] itemNames2;

    String[] amounts;

    String billKey;
    String billNumber;
    String billDate;
    String billTime;
    String customerType2;
    String customerMobile = "";
    String accountId;
    Button printButton;

    // Company details
    String companyName = "";
    String addressLine1 = "";
    String addressLine2 = "";
    String addressLine3 = "";
    String[] billTotals;
    ArrayList<HashMap<String, String>> billItems;

    private void Print4inchPrint(int lineWidth) {

        dbHelper.getCustomerDueAmount(accountId);
        billTotals = dbHelper.getBillAmounts(billKey);

        loadCompanyInfo();
        loadUserName();
        ReceiptTable rt = new ReceiptTable(getApplicationContext(), lineWidth, 7);
        rt.configure(4, 0, 3, true);
        ArrayList<String> recItems = new ArrayList<String>();

        //Check is printer connected or not
        boolean printerConnected = PrinterHelper.checkPrinterConnected(getApplicationContext(), print_activity.this);
        //open connection
        if (printerConnected) {
            PrinterWriter pw = PrinterHelper.getPrinterConnection();
            byte[] normalSize = new byte[]{};
            byte[] size1 = new byte[]{};
            byte[] sizebb = new byte[]{};

            sizebb[2] = (byte) (normalSize[2] | 8);
            size1[2] |= 128;
            byte[] sizeLarge = new byte[]{};
            sizeLarge[2] = (byte) (normalSize[2] | 24);

            byte[] sized = new byte[]{};
            byte[] size3 = new byte[]{};
            byte[] size2 = new byte[]{};
            byte[] size4 = new byte[]{};
            byte[] dot = new byte[]{9};
            byte[] line = new byte[]{10};

            pw.write(new byte[]{});
            pw.write(sized);
            pw.write(new byte[]{});
            pw.write(new byte[]{});


            String[] companyNameSplit = companyName.split("/");
            if (companyNameSplit.length == 2) {

                pw.printLine(companyNameSplit[0], "");
                pw.printLine(companyNameSplit[1], "");
            } else {
                pw.printLine(companyName, "");
            }
            pw.write(sized);
            pw.write(normalSize);
            pw.printLine(addressLine1, "");
            pw.printLine(addressLine2, "");
            pw.printLine(addressLine3, "");
            pw.write(sizebb);
            pw.write(size1);
            pw.printLine("SALES BILL", "");
            pw.write(normalSize);
            pw.printLine(" ", "");


            Date dt = null;
            try {

                dt = inputDateFormat.parse(billDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            pw.write(size3);
            pw.printLine("" + customerType2, "");
            pw.write(size2);
            String pUserName = "Bill No:" + billNumber;
            String pBillDate = "Date:" + displayDateFormat.format(dt);
            String pBillTime = "Time:" + billTime;
            if ((customerType2.equals("WALK_IN")) || (customerType2.equals("Walkin"))) {
                pw.write(("Mobile No:" + " ").getBytes());
            } else {
                pw.write(("Mobile No:" + customerMobile).getBytes());
            }
            pw.write(size4);
            pw.write(dot);
            pw.write(pUserName.getBytes());
            pw.write(line);
            pw.write(pBillDate.getBytes());
            pw.write(size4);
            pw.write(dot);
            pw.write(pBillTime.getBytes());
            pw.write(line);
            pw.write(size2);
            pw.printLine(rt.getSeparatorLine(), "");
            recItems.add("Item");
            recItems.add("Rate");
            recItems.add("Qty");
            recItems.add("Total");

            Log.v("mainact", "");
            rt.clearRow();
            rt.addRow(recItems);

            Log.v("mainact", rt.getRowText());
            pw.write(sizebb);
            pw.printLine(rt.getRowText(), "");

            pw.printLine(rt.getSeparatorLine(), "");

            Log.d("dddd", String.valueOf(itemNames2.length));
            System.out.println("detail" + billItems.size());
            recItems.clear();
            for (int i = 0; i < billItems.size(); i++) {
                HashMap<String, String> item = billItems.get(i);
                String s = item.get("bill_id");
                Log.d("ddddddddd", item.get("total") + " " + item.get("") + " " + item.get("rate") + " " + item.get("") + " " + item.get("qty"));
                recItems.clear();
                recItems.add(item.get("item"));
                recItems.add(item.get("qty"));
                recItems.add(item.get("rate"));
                recItems.add(item.get("total"));
                rt.clearRow();
                rt.addRow(recItems);
                pw.write(normalSize);
                pw.printLine(rt.getRowText(), "");

            }


            pw.printLine(rt.getSeparatorLine(), "");
            pw.write(sized);
            pw.write(sizebb);
            float a = Float.parseFloat(amounts[0]);
            float b = Float.parseFloat(billTotals[0]);
            float c = Float.parseFloat(billTotals[1]);
            float d = 0.00f;
            if (billTotals[2] != null) {
                d = Float.parseFloat(billTotals[2]);
            }
            float e = Float.parseFloat(billTotals[5]);
            DecimalFormat dfddd = new DecimalFormat("#.00");
            String s;
            if (d == 0.0) {
                s = "0.00";
            } else {
                s = dfddd.format(d);
            }


            pw.printLine(" ", "");
            try {

                pw.printLine("Gross Total: " + dfddd.format(e), "");
                if (!s.equals("0.00")) {
                    pw.printLine("Discount: " + s, "");
                }


                float netTotal = e - d;
                Log.d("PrintActivity", "Print4inchPrint: a: " + b);
                Log.d("PrintActivity", "Print4inchPrint: d: " + d);
                Log.d("PrintActivity", "Print4inchPrint: netTotal: " + netTotal);
                pw.printLine("Net Total: " + dfddd.format(netTotal), "");

                String test = "بشكل عام بسبب";

                String s1e = new String(test.getBytes("UTF-8"), "UTF-8");

                System.out.println("UTF-8 arabic: " + s1e);

                String s2e = new String(test.getBytes("WINDOWS-1256"), "WINDOWS-1256");

                System.out.println("WINDOWS-1256 arabic: " + s2e);


            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }


            pw.printLine(" ", "");

            String pWords = "";
            if ((b - (int) b) != 0.00f) {
                System.out.println(b);
                float paidAmount = Float.parseFloat(billTotals[6]);
                float cash = Float.parseFloat(billTotals[1]);
                float paid = paidAmount - cash;
                Log.d("PrintActivity", "Print4inchPrint: paid: " + paid);
                pWords = DecimalWords.toWords(String.valueOf(dfddd.format(paid)));
            } else {
                float paidAmount = Float.parseFloat(billTotals[6]);
                float cash = Float.parseFloat(billTotals[1]);
                long paid = (long) (paidAmount + cash);
                Log.d("PrintActivity", "Print4inchPrint: paid: " + paid);
                System.out.println(b);
                pWords = NumberToWords.toWords(paid);
            }

            pw.printLine(pWords + " Only/-", "");
            pw.printLine("THANK YOU VISIT AGAIN", "");
            pw.write(sized);
            pw.printLine(rt.getEndLine(), "");
            pw.printLine(" ", "");
            pw.printLine(" ", "");
            pw.printLine(" ", "");
            pw.printLine(" ", "");
            pw.printLine(" ", "");
        } else {
            PrinterHelper.connectPrinter(getApplicationContext(), print_activity.this);
        }
    }

    private void printBillOptionalAddress(int lineWidth) {

        dbHelper.getCustomerDueAmount(accountId);
        billTotals = dbHelper.getBillAmounts(billKey);

        loadCompanyInfo();
        loadUserName();
        ReceiptTable rt = new ReceiptTable(getApplicationContext(), lineWidth, 7);
        rt.configure(4, 0, 3, true);


        ArrayList<String> recItems = new ArrayList<String>();

        //Check is printer connected or not
        boolean printerConnected = PrinterHelper.checkPrinterConnected(getApplicationContext(), print_activity.this);
        //open connection
        if (printerConnected) {
            PrinterWriter pw = PrinterHelper.getPrinterConnection();
            byte[] normalSize = new byte[]{};
            byte[] size1 = new byte[]{};
            byte[] sizebb = new byte[]{};

            sizebb[2] = (byte) (normalSize[2] | 8);
            size1[2] |= 128;
            byte[] sizeLarge = new byte[]{};
            sizeLarge[2] = (byte) (normalSize[2] | 24);

            byte[] sized = new byte[]{};
            byte[] size3 = new byte[]{};
            byte[] size2 = new byte[]{};
            byte[] size4 = new byte[]{};
            byte[] dot = new byte[]{9};
            byte[] line = new byte[]{10};

            pw.write(new byte[]{});
            pw.write(sized);
            pw.write(new byte[]{});
            pw.write(new byte[]{});


            String[] companyNameSplit = companyName.split("/");
            if (companyNameSplit.length == 2) {

                pw.printLine(companyNameSplit[0], "");
                pw.printLine(companyNameSplit[1], "");
            } else {
                pw.printLine(companyName, "");
            }
            pw.write(sized);
            pw.write(normalSize);
            if (addressLine1 != null && !addressLine1.equals("null") && !addressLine1.isEmpty()) {
                pw.printLine(addressLine1, "");
            }
            if (addressLine2 != null && !addressLine2.equals("null") && !addressLine2.isEmpty()) {
                pw.printLine(addressLine2, "");
            }
            if (addressLine3 != null && !addressLine3.equals("null") && !addressLine3.isEmpty()) {
                pw.printLine(addressLine3, "");
            }

            pw.write(sizebb);
            pw.write(size1);
            pw.printLine("SALES BILL", "");
            pw.write(normalSize);
            pw.printLine(" ", "");

            Date dt = null;
            try {

                dt = inputDateFormat.parse(billDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            pw.write(size3);
            pw.printLine("" + customerType2, "");
            pw.write(size2);
            String pUserName = "Bill No:" + billNumber;
            String pBillDate = "Date:" + displayDateFormat.format(dt);
            String pBillTime = "Time:" + billTime;
            if ((customerType2.equals("WALK_IN")) || (customerType2.equals("Walkin"))) {
                pw.write(("Mobile No:" + " ").getBytes());
            } else {
                pw.write(("Mobile No:" + customerMobile).getBytes());
            }
            pw.write(size4);
            pw.write(dot);
            pw.write(pUserName.getBytes());
            pw.write(line);
            pw.write(pBillDate.getBytes());
            pw.write(size4);
            pw.write(dot);
            pw.write(pBillTime.getBytes());
            pw.write(line);
            pw.write(size2);
            pw.printLine(rt.getSeparatorLine(), "");
            recItems.add("Item");
            recItems.add("Rate");
            recItems.add("Qty");
            recItems.add("Total");

            Log.v("mainact", "");
            rt.clearRow();
            rt.addRow(recItems);

            Log.v("mainact", rt.getRowText());
            pw.write(sizebb);
            pw.printLine(rt.getRowText(), "");

            pw.printLine(rt.getSeparatorLine(), "");

            Log.d("dddd", String.valueOf(itemNames2.length));
            System.out.println("detail" + billItems.size());
            recItems.clear();
            for (int i = 0; i < billItems.size(); i++) {
                HashMap<String, String> item = billItems.get(i);
                String s = item.get("bill_id");
                Log.d("ddddddddd", item.get("total") + " " + item.get("") + " " + item.get("rate") + " " + item.get("") + " " + item.get("qty"));
                recItems.clear();
                recItems.add(item.get("item"));
                recItems.add(item.get("qty"));
                recItems.add(item.get("rate"));
                recItems.add(item.get("total"));
                rt.clearRow();
                rt.addRow(recItems);
                pw.write(normalSize);
                pw.printLine(rt.getRowText(), "");

            }


            pw.printLine(rt.getSeparatorLine(), "");
            pw.write(sized);
            pw.write(sizebb);
            float a = Float.parseFloat(amounts[0]);
            float b = Float.parseFloat(billTotals[0]);
            float c = Float.parseFloat(billTotals[1]);
            float d = 0.00f;
            if (billTotals[2] != null) {
                d = Float.parseFloat(billTotals[2]);
            }
            float e = Float.parseFloat(billTotals[5]);
            DecimalFormat dfddd = new DecimalFormat("#.00");
            String s;
            if (d == 0.0) {
                s = "0.00";
            } else {
                s = dfddd.format(d);
            }


            pw.printLine(" ", "");
            try {

                pw.printLine("Gross Total: " + dfddd.format(e), "");
                if (!s.equals("0.00")) {
                    pw.printLine("Discount: " + s, "");
                }
                float netTotal = e - d;
                Log.d("PrintActivity", "Print4inchPrint: a: " + b);
                Log.d("PrintActivity", "Print4inchPrint: d: " + d);
                Log.d("PrintActivity", "Print4inchPrint: netTotal: " + netTotal);
                pw.printLine("Net Total: " + dfddd.format(netTotal), "");
                String test = "بشكل عام بسبب";

                String s1e = new String(test.getBytes("UTF-8"), "UTF-8");

                System.out.println("UTF-8 arabic: " + s1e);

                String s2e = new String(test.getBytes("WINDOWS-1256"), "WINDOWS-1256");

                System.out.println("WINDOWS-1256 arabic: " + s2e);


            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }


            pw.printLine(" ", "");

            String pWords = "";
            if ((b - (int) b) != 0.00f) {
                System.out.println(b);
                float paidAmount = Float.parseFloat(billTotals[6]);
                float cash = Float.parseFloat(billTotals[1]);
                float paid = paidAmount - cash;
                Log.d("PrintActivity", "Print4inchPrint: paid: " + paid);
                pWords = DecimalWords.toWords(String.valueOf(dfddd.format(paid)));
            } else {
                float paidAmount = Float.parseFloat(billTotals[6]);
                float cash = Float.parseFloat(billTotals[1]);
                long paid = (long) (paidAmount + cash);
                Log.d("PrintActivity", "Print4inchPrint: paid: " + paid);
                System.out.println(b);
                pWords = NumberToWords.toWords(paid);
            }

            pw.printLine(pWords + " Only/-", "");
            pw.printLine("THANK YOU VISIT AGAIN", "");
            pw.write(sized);
            pw.printLine(rt.getEndLine(), "");
            pw.printLine(" ", "");
            pw.printLine(" ", "");
            pw.printLine(" ", "");
            pw.printLine(" ", "");
            pw.printLine(" ", "");
        } else {
            PrinterHelper.connectPrinter(getApplicationContext(), print_activity.this);
        }

    }

}
