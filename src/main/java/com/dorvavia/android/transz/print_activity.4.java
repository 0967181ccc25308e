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
import app.sync.PrintUtils;
import app.sync.ReceiptTable;

@SuppressLint("Range")
public class print_activity extends AppCompatActivity implements View.OnClickListener {

    DatabaseManager dbHelper;
    Button printButton;

    String[] amounts;

    String billNoView2, billDate, customerType2, customerAddressView, accountId, billNumber, billTime, billKey;

    String[] itemNames2;

    private String[] itemTotals;

    ArrayList<HashMap<String, String>> billItems;

    int lineWidth = 74;
    private String bankCode;
    String[] billTotals;
    private String[] chequeCodes;
    private String[] accountNames;
    private String[] accountCodes;
    String companyName = "";
    String addressLine1 = "", addressLine2 = "", addressLine3 = "";
    String companyNameTwo = "";
    String billedBy = "";
    private SimpleDateFormat inputDateFormat, displayDateFormat;
    String logTag = "PrintActivity";
    String customerMobile = "";


    private void printTaxInvoice(int lineWidth) {

        dbHelper.selectAccount(accountId);

        billTotals = dbHelper.getBillTotals(billKey);

        //Getting company Info
        loadCompanyInfo();
        loadUserName();

        //For printing details in Table Format:
        final ReceiptTable rt = new ReceiptTable(getApplicationContext(), lineWidth, 15);

        rt.setColumnStyle(4, 0, 3, true);

        ReceiptTable rb = new ReceiptTable(getApplicationContext(), 65, 7);

        rb.setColumnStyle(5, -1, -1, false);
        ArrayList<String> tableRow = new ArrayList<>();

        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), print_activity.this)) {
            //only if printer is connected start printing

            PrinterWriter pw = BluetoothPrinterApp.getPrinterConnection();
            PrintUtils.setPrinter(pw);

            byte[] cc = new byte[]{};
            byte[] bb = new byte[]{};
            byte[] bb2 = new byte[]{};

            bb2[2] = (byte) (cc[2] | 0x08);
            bb[2] |= 0x80;
            byte boldLarge = (byte) (cc[2] | 0x18);
            (new byte[]{})[2] = boldLarge;

            byte[] orderDetails = new byte[]{};
            byte[] next = new byte[]{};

            //Company name print
            if (companyName != null && !companyName.isEmpty() && !companyName.equals("null")) {
                PrintUtils.drawText(companyName.toUpperCase(), 210, 35, 50, 575, 60);
            }
            if (companyNameTwo != null && !companyNameTwo.isEmpty() && !companyNameTwo.equals("null")) {
                PrintUtils.drawText(companyNameTwo.toUpperCase(), 170, 35, 50, 575, 60);
            }
            if (addressLine1 != null && !addressLine1.isEmpty() && !addressLine1.equals("null")) {
                pw.write(orderDetails);
            }
            pw.printText(addressLine1, "");
            if (addressLine2 != null && !addressLine2.isEmpty() && !addressLine2.equals("null")) {
                pw.write(orderDetails);
                pw.printText(addressLine2, "");
            }
            if (addressLine3 != null && !addressLine3.isEmpty() && !addressLine3.equals("null")) {
                pw.write(orderDetails);
                pw.printText(addressLine3, "");
            }


            PrintUtils.drawText("فاتورة ضريبية/TAX INVOICE", 150, 20, 25, 575, 30);
            pw.printText(" ", "");

            Date newDate = null;
            try {
                newDate = inputDateFormat.parse(billDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            //Printing bill no
            String customer, bill = "";
            customer = "" + customerType2;

            if (bankCode != null && !bankCode.isEmpty() && !bankCode.contains("-"))
                bill = "" + bankCode;

            String a = "" + customerAddressView;

            String billNo = "|رقم الفاتوره/ Bill No: " + billNoView2;

            String d = "" + displayDateFormat.format(newDate);
            if (bankCode != null && !bankCode.isEmpty() && !bankCode.contains("-") && !bankCode.contains("null")) {
                bill = bill + "    ";
            } else {
                bill = bill + "                               ";
            }
            bill = bill + billNo;
            if (customerAddressView != null && !customerAddressView.isEmpty() && !customerAddressView.equals("null")) {
                a = a + "             ";
            } else if (a.contains("null")) {
                a = a + "                                          ";
            } else {
                a = a + "                                                  ";
            }

            String b = a + d;
            PrintUtils.drawText(customer, 0, 20, 22, 575, 30);
            PrintUtils.drawText(bill, 0, 20, 22, 575, 30);
            PrintUtils.drawText(b, 0, 20, 22, 575, 30);

            pw.printText(rt.getDivider(), "");
            tableRow.add("Item/العنصر");
            tableRow.add("");
            tableRow.add("");
            tableRow.add("");

            Log.v("mainact", "");
            rt.clearRow();
            rt.addRow(tableRow);
            Log.v("mainact", rt.getRow());

            pw.write(bb2);
            String itemQty = "Item/العنصر                         Qty/كمية    Rate/معدل    Total/مجموع";

            PrintUtils.drawText(itemQty, 0, 20, 22, 575, 30);

            pw.printText(rt.getDivider(), "");
            tableRow.clear();

            int size = chequeCodes.length;

            for (int a1 = 0; a1 < size; a1++) {
                tableRow.clear();
                pw.write(cc);
                String itemArabic = chequeCodes[a1];
                String[] itemStrings = (itemArabic.split(";"));

                StringBuilder printArabicName = new StringBuilder();

                if (itemStrings[0].trim().length() == 18) {
                    printArabicName.append(itemStrings[0].trim());
                    printArabicName.append(padding(6));
                } else if (itemStrings[0].trim().length() == 19) {
                    printArabicName.append(itemStrings[0].trim());
                    printArabicName.append(padding(7));
                } else if (itemStrings[0].trim().length() <= 19) {
                    if (itemStrings[0].trim().length() == 4) {
                        Log.d(logTag, "printIn3InchFormatInArabic: " + itemStrings[0].trim() + " " + itemStrings[0].trim().length());
                        printArabicName.append(itemStrings[0].trim());
                        printArabicName.append(padding(6 + (20 - printArabicName.length()) * 2));
                    } else if (itemStrings[0].trim().length() == 5 || itemStrings[0].trim().length() == 3 || itemStrings[0].trim().length() == 10 || itemStrings[0].trim().length() == 11) {
                        Log.d(logTag, "printIn3InchFormatInArabic: " + itemStrings[0].trim() + " " + itemStrings[0].trim().length());
                        printArabicName.append(itemStrings[0].trim());
                        printArabicName.append(padding(8 + (20 - printArabicName.length()) * 2));
                    } else if (itemStrings[0].trim().length() == 16) {
                        Log.d(logTag, "printIn3InchFormatInArabic: " + itemStrings[0].trim() + " " + itemStrings[0].trim().length());
                        printArabicName.append(itemStrings[0].trim());
                        printArabicName.append(padding(7 + (20 - printArabicName.length()) * 2));
                    } else {
                        Log.d(logTag, "printIn3InchFormatInArabic: else");
                        printArabicName.append(itemStrings[0].trim());
                        printArabicName.append(padding(5 + (20 - printArabicName.length()) * 2));
                    }
                } else {
                    printArabicName.append(itemStrings[0].trim().substring(0, 20));
                    printArabicName.append(padding(7));
                }

                if (accountCodes[a1].length() == 1) {
                    Log.d(logTag, "");
                    printArabicName.append("  ").append(accountCodes[a1]);
                    if (accountNames[a1].length() < 3) {
                        printArabicName.append(padding(21));
                        printArabicName.append(accountNames[a1]);
                        if (itemTotals[a1].length() >= 3) printArabicName.append(padding(18));
                        else printArabicName.append(padding(20));
                    } else {
                        printArabicName.append(padding(19));
                        printArabicName.append(accountNames[a1]);
                        if (itemTotals[a1].length() < 3) printArabicName.append(padding(20));
                        else printArabicName.append(padding(17));
                    }
                } else {
                    Log.d(logTag, "printIn3InchFormatInArabic: qtyselse");
                    printArabicName.append(accountCodes[a1]);
                    if (accountNames[a1].length() < 3) {
                        printArabicName.append(padding(21));
                        printArabicName.append(accountNames[a1]);
                        if (itemTotals[a1].length() < 3) printArabicName.append(padding(20));
                        else printArabicName.append(padding(17));
                    } else {
                        printArabicName.append(padding(19));
                        printArabicName.append(accountNames[a1]);
                        if (itemTotals[a1].length() < 3) printArabicName.append(padding(20));
                        else printArabicName.append(padding(17));
                    }
                }

                printArabicName.append(itemTotals[a1]);
                PrintUtils.drawText(printArabicName.toString(), 0, 20, 20, 575, 30);

                if (itemStrings[0].trim().length() > 19) {
                    PrintUtils.drawText(itemStrings[0].trim().substring(20), 0, 20, 20, 575, 30);
                }
                if (itemStrings.length == 2) {
                    PrintUtils.drawText(itemStrings[1], 0, 20, 20, 575, 30);
                }
            }

            pw.printText(rt.getDivider(), "");
            float a1 = Float.parseFloat(amounts[0]), b2 = Float.parseFloat(billTotals[0]), c3 = Float.parseFloat(billTotals[1]), p = Float.parseFloat(String.valueOf(b2 - c3)), disct = 0;
            if (billTotals[2] != null) disct = Float.parseFloat(billTotals[2]);
            DecimalFormat df = new DecimalFormat("#.00");
            String s = "0.00";
            if (disct != 0) s = df.format(disct);

            try {

                PrintUtils.drawText("Taxable: " + df.format(p) + " :خاضع للضريبة", 155, 20, 25, 575, 30);
                PrintUtils.drawText("" + df.format(c3) + "", 155, 20, 25, 575, 30);

                PrintUtils.drawText("Net Total: " + billTotals[0] + " :المبلغ الإجمالي", 100, 28, 35, 575, 45);
                String billTotalBD = billTotals[3];
                String billTotalUSD = billTotals[4];

                String wUTF8 = "بشكل عام بسبب";
                System.out.println("UTF-8 arabic: " + new String(wUTF8.getBytes("UTF-8"), "UTF-8"));

                String wWINDOWS1256 = "بشكل عام بسبب";
                System.out.println("WINDOWS-1256 arabic: " + new String(wWINDOWS1256.getBytes("WINDOWS-1256"), "WINDOWS-1256"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            pw.write(orderDetails);
            String taka_in_words;
            if ((b2 - (int) b2) != 0) {
                System.out.println(b2);
                taka_in_words = DecimalWords.convert(String.valueOf(df.format(b2)));
                pw.printText((taka_in_words + " Only/-"), "");
            } else {
                int taka_in_word = Integer.parseInt(billTotals[0]);
                System.out.println(b2);
                taka_in_words = NumberToWords.convert(taka_in_word);
                pw.printText((taka_in_words + " Only/-"), "");
            }


            pw.write(next);
            pw.printText("Billed By: " + billedBy, "");
            pw.printText(rt.getEndLine(), "");

            pw.printText(" ", "");
            pw.printText(" ", "");
            pw.printText(" ", "");
            pw.printText(" ", "");
            pw.printText(" ", "");

        } else {
            //printer not connected error
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), print_activity.this);
        }

    }

    private void printSalesBill(int lineWidth) {

        dbHelper.selectAccount(accountId);
        billTotals = dbHelper.getBillTotals(billKey);

        //Getting company Info
        loadCompanyInfo();
        loadUserName();

        //For printing details in Table Format:
        final ReceiptTable rt = new ReceiptTable(getApplicationContext(), lineWidth, 7);

        rt.setColumnStyle(4, 0, 3, true);

        ArrayList<String> tableRow = new ArrayList<>();

        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), print_activity.this)) {
            //only if printer is connected start printing

            PrinterWriter pw = BluetoothPrinterApp.getPrinterConnection();

            byte[] cc = new byte[]{};
            byte[] bb = new byte[]{};
            byte[] bb2 = new byte[]{};

            bb2[2] = (byte) (cc[2] | 0x08);
            bb[2] |= 0x80;
            byte boldLarge = (byte) (cc[2] | 0x18);
            (new byte[]{})[2] = boldLarge;

            byte[] orderDetails = new byte[]{};
            byte[] next1 = new byte[]{};
            byte[] next2 = new byte[]{};
            byte[] next6 = new byte[]{};
            byte[] next7 = new byte[]{0x9};
            byte[] next8 = new byte[]{0xA};

            pw.write(new byte[]{});
            pw.write(orderDetails);
            pw.write(new byte[]{});
            pw.write(new byte[]{});
            //Company name print
            String[] companyNameSplitted = companyName.split("/");

            String companyNameLine;
            if (companyNameSplitted.length == 2) {
                pw.printText(companyNameSplitted[0], "");
                companyNameLine = companyNameSplitted[1];
            } else {
                companyNameLine = companyName;
            }
            pw.printText(companyNameLine, "");
            pw.write(orderDetails);
            pw.write(cc);
            if (addressLine1 != null && !addressLine1.equals("null") && !addressLine1.isEmpty()) {
                pw.printText(addressLine1, "");
            }

            if (addressLine2 != null && !addressLine2.equals("null") && !addressLine2.isEmpty()) {
                pw.printText(addressLine2, "");
            }

            if (addressLine3 != null && !addressLine3.equals("null") && !addressLine3.isEmpty()) {
                pw.printText(addressLine3, "");
            }

            pw.write(bb2);
            pw.write(bb);
            pw.printText("SALES BILL", "");
            pw.write(cc);
            pw.printText(" ", "");


            Date newDate = null;
            try {
                newDate = inputDateFormat.parse(billDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            pw.write(next1);
            pw.printText("" + customerType2, "");
            pw.write(next2);

            String billNo = "Bill No:" + billNumber;
            String fromDate = "Date:" + displayDateFormat.format(newDate);
            String toDate = "Time:" + billTime;

            if (customerType2.equals("WALK_IN") || customerType2.equals("Walkin")) {
                pw.write(("Mobile No: ").getBytes());
            } else {
                pw.write(("Mobile No:" + customerMobile).getBytes());
            }

            pw.write(next6);
            pw.write(next7);

            pw.write(billNo.getBytes());
            pw.write(next8);

            pw.write(fromDate.getBytes());
            pw.write(next6);
            pw.write(next7);

            pw.write(toDate.getBytes());
            pw.write(next8);
            pw.write(next2);

            pw.printText(rt.getDivider(), "");
            tableRow.add("Item");
            tableRow.add("Rate");
            tableRow.add("Qty");
            tableRow.add("Total");

            Log.v("mainact", "");
            rt.clearRow();
            rt.addRow(tableRow);
            Log.v("mainact", rt.getRow());

            pw.write(bb2);

            pw.printText(rt.getRow(), "");
            pw.printText(rt.getDivider(), "");

            Log.d("dddd", String.valueOf(itemNames2.length));
            System.out.println("detail" + billItems.size());
            tableRow.clear();

            for (int a = 0; a < billItems.size(); a++) {
                HashMap<String, String> order = billItems.get(a);
                String billId = order.get("bill_id");
                Log.d("ddddddddd", order.get("total") + " " + order.get("") + " " + order.get("rate") + " " + order.get("") + " " + order.get("qty"));
                tableRow.clear();
                tableRow.add(order.get("item"));
                tableRow.add(order.get("qty"));
                tableRow.add(order.get("rate"));
                tableRow.add(order.get("total"));

                rt.clearRow();
                rt.addRow(tableRow);
                pw.write(cc);
                pw.printText(rt.getRow(), "");
            }


            pw.printText(rt.getDivider(), "");
            pw.write(orderDetails);

            pw.write(bb2);
            float a = Float.parseFloat(amounts[0]), b = Float.parseFloat(billTotals[0]), c = Float.parseFloat(billTotals[1]), p = Float.parseFloat(String.valueOf(b - c)), disct = 0;
            if (billTotals[2] != null) disct = Float.parseFloat(billTotals[2]);

            float netTotal = Float.parseFloat(billTotals[5]);
            float totaltaxble = (p - disct);
            DecimalFormat df = new DecimalFormat("#.00");
            String s = "0.00";
            if (disct != 0) s = df.format(disct);

            pw.printText(" ", "");

            try {
                pw.printText("Taxable: " + df.format(totaltaxble), "");
                pw.printText("" + df.format(c), "");
                if (!s.equals("0.00")) {
                    pw.printText("Discount: " + s, "");
                }
                float totalafterdis = (netTotal - disct);

                Log.d("PrintActivity", "Print4inchPrint: a: " + b);
                Log.d("PrintActivity", "Print4inchPrint: d: " + disct);
                Log.d("PrintActivity", "Print4inchPrint: netTotal: " + totalafterdis);

                pw.printText("Net Total: " + df.format(totalafterdis), "");

                String wUTF8 = "بشكل عام بسبب";
                System.out.println("UTF-8 arabic: " + new String(wUTF8.getBytes("UTF-8"), "UTF-8"));

                String wWINDOWS1256 = "بشكل عام بسبب";
                System.out.println("WINDOWS-1256 arabic: " + new String(wWINDOWS1256.getBytes("WINDOWS-1256"), "WINDOWS-1256"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            pw.printText(" ", "");
            String taka_in_words;
            if ((b - (int) b) != 0) {
                System.out.println(b);
                float cc3 = (float) Float.parseFloat(billTotals[6]);
                float dd1 = (float) (cc3 - Float.parseFloat(billTotals[1]));
                Log.d("PrintActivity", "Print4inchPrint: paid: " + dd1);

                taka_in_words = DecimalWords.convert(df.format(dd1));
                pw.printText((taka_in_words + " Only/-"), "");
            } else {
                long taka_in_word = (long) (Float.parseFloat(billTotals[6]) + Float.parseFloat(billTotals[1]));
                Log.d("PrintActivity", "Print4inchPrint: paid: " + taka_in_word);

                System.out.println(b);
                taka_in_words = NumberToWords.convert(taka_in_word);
                pw.printText((taka_in_words + " Only/-"), "");
            }

            pw.printText("THANK YOU VISIT AGAIN","");

            pw.write(orderDetails);
            pw.printText(rt.getEndLine(), "");
            pw.printText(" ", "");
            pw.printText(" ", "");
            pw.printText(" ", "");
            pw.printText(" ", "");
            pw.printText(" ", "");

        } else {
            //printer not connected error
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), print_activity.this);
        }


    }

}
