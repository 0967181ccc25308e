package com.dorvavia.android.transz.sales;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.dorvavia.android.transz.BluetoothPrinterApp;
import com.dorvavia.android.transz.model.Company;
import app.db.DatabaseManager;
import f8.v_2;
import app.invoice.PrintDetail;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import logging.AppLog;
import printing.PrinterWriter;
import app.sync.BitmapPrinter;
import app.sync.DecimalWords;
import app.sync.NumberToWords;
import app.sync.PrintUtils;
import app.sync.ReceiptTable;
import app.util.InvoiceAssets;

/**
 * This Activity prints an edited sales bill to the Bluetooth printer.
 */
@SuppressLint("Range")
public class PrintEditBarcodeSaleslActivity extends AppCompatActivity implements View.OnClickListener {
    private DatabaseManager myDb;
    private TextView address, date;
    private String billKey, billCode, billId, customerType, customerAddress, customerName2, billDate, billedBy = "";
    private String[] itemNames, quantities, rates, totals, amounts2, summaryValues;
    private SimpleDateFormat inputDateFormat, displayDateFormat;
    private Company company;
    private PrintDetail dataSource;

    /**
     * This prints the bill as a bilingual receipt: company header, customer details, item rows,
     * totals, amount in words and a QR code. paperWidth sizes the item table, while the header
     * table is fixed at 65.
     */
    private void printReceipt(int paperWidth) {
        String[] items;
        myDb.getCustomerDueAmount(billCode);
        amounts2 = myDb.getBillAmounts(billKey);

        int secondsDuration = 15;
        loadUserEmail();
        ReceiptTable table = new ReceiptTable(getApplicationContext(), paperWidth, secondsDuration);
        table.configure(4, 0, 3, true);
        ReceiptTable headerTable = new ReceiptTable(getApplicationContext(), 65, 7);
        headerTable.configure(5, -1, -1, false);

        ArrayList<String> row = new ArrayList<String>();
        int textSize = 30, textAlignRight = 35, width = 575;
        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), PrintEditBarcodeSaleslActivity.this)) {
            PrinterWriter printer = BluetoothPrinterApp.getPrinterConnection();
            // This must run before any PrintUtils draw call below.
            PrintUtils.setPrinter(printer);
            // ESC/POS command bytes
            byte[] format = {27, 33, 0};
            byte[] format2 = {27, 33, 0};
            byte[] creadit_paif = {27, 33, 0};
            // In the ESC ! mode byte, 0x80 is underline, 0x08 emphasized, 0x10 double height and
            // 0x20 double width. So 0x18 means emphasized plus double height.
            format2[2] = ((byte) (0x80 | format2[2]));
            creadit_paif[2] = ((byte) (0x18 | format[2]));
            byte[] format3 = {27, 33, 0};
            format3[2] = ((byte) (0x08 | format[2]));
            byte[] format1 = {0x1B, 0x21, 0x20};
            byte[] text_bottom = new byte[]{0x1B, 0x21, 0x20};
            // ESC a n sets alignment, where n is 1 for center and 2 for right. Alignment stays in
            // effect until changed.
            byte[] center_align = {0x1B, 0x61, 0x01};
            byte[] right_align = {0x1B, 0x61, 0x02};
            byte[] heading = {0x1B, 0x21, 0x00};
            byte[] heading1 = {0x1B, 0x21, 0x00};
            heading1[2] = ((byte) (0x08 | heading1[2]));
            byte[] endLine = {0x0A};
            byte[] pageAfterLine = {0x1B, 0x0C};
            printer.write(center_align);

            //Header
            if (!company.getName().isEmpty()) {
                // ESC ! sets the whole print-mode byte at once. The emphasis written here is
                // replaced by the double-width mode that follows it.
                printer.write(heading1);
                format1 = new byte[]{0x1B, 0x21, 0x20};
                printer.write(format1);
                printer.print(company.getName().toUpperCase(), "GBK");
            }
            // For most fields the literal text "null" counts as absent. The Arabic name and
            // address fields only check null and empty.
            if (company.getNameTwo() != null && !company.getNameTwo().isEmpty() && !company.getNameTwo().equals("null")) {
                text_bottom = new byte[]{0x1B, 0x21, 0x20};
                printer.write(text_bottom);
                printer.print(company.getNameTwo().toUpperCase(), "GBK");
            }

            // Arabic text goes through PrintUtils drawing, because GBK, used for printer.print,
            // has no Arabic letters.
            if (company.getArabicName() != null && !company.getArabicName().isEmpty()) {
                PrintUtils.drawCenteredText(company.getArabicName(), 33, width, textAlignRight, true);
            }
            if (company.getArabicNameTwo() != null && !company.getArabicNameTwo().isEmpty()) {
                AppLog.d("printIn3InchFormatInArabic: arabNameLen: %s", company.getArabicNameTwo().length());
                PrintUtils.drawCenteredText(company.getArabicNameTwo(), 33, width, textAlignRight, true);
            }
            // Resets the print mode so the name's double width does not carry into the address
            // lines.
            printer.write(heading);

            //Address
            if (company.getAddress() != null && !company.getAddress().isEmpty() && !company.getAddress().equals("null")) {
                printer.write(center_align);
                printer.print(company.getAddress(), "GBK");
            }
            if (company.getAddressTwo() != null && !company.getAddressTwo().isEmpty() && !company.getAddressTwo().equals("null")) {
                printer.write(center_align);
                printer.print(company.getAddressTwo(), "GBK");
            }
            if (company.getArabicAddress() != null && !company.getArabicAddress().isEmpty()) {
                PrintUtils.drawCenteredText(company.getArabicAddress(), textSize, width, textAlignRight, false);
            }
            if (company.getArabicAddressTwo() != null && !company.getArabicAddressTwo().isEmpty()) {
                PrintUtils.drawCenteredText(company.getArabicAddressTwo(), textSize, width, textAlignRight, false);
            }

            //Vat Cr
            if (company.getGstNo() != null && !company.getGstNo().isEmpty() && !company.getGstNo().equals("null")) {
                printer.write(center_align);
                if (company.getCrNo() != null && !company.getCrNo().isEmpty() && !company.getCrNo().equals("null")) {
                    printer.print("VAT NO: " + company.getGstNo() + " CR NO: " + company.getCrNo(), "GBK");
                } else {
                    printer.print("VAT NO: " + company.getGstNo(), "GBK");
                }
            } else if (company.getCrNo() != null && !company.getCrNo().isEmpty() && !company.getCrNo().equals("null")) {
                printer.write(center_align);
                printer.print("CR NO: " + company.getCrNo(), "GBK");
            }

            if (company.getArabicGstNo() != null && !company.getArabicGstNo().isEmpty() && !company.getArabicGstNo().equals("null")) {
                printer.write(center_align);
                if (company.getArabicCrNo() != null && !company.getArabicCrNo().isEmpty() && !company.getArabicCrNo().equals("null")) {
                    PrintUtils.drawCenteredText("رقم الضريبي: " + company.getArabicGstNo() + " س.ت: " + company.getArabicCrNo(), textSize, width, textAlignRight, false);
                } else {
                    PrintUtils.drawCenteredText("رقم الضريبي: " + company.getArabicGstNo(), textSize, width, textAlignRight, false);
                }
            } else if (company.getArabicCrNo() != null && !company.getArabicCrNo().isEmpty() && !company.getArabicCrNo().equals("null")) {
                printer.write(center_align);
                PrintUtils.drawCenteredText("س.ت: " + company.getArabicCrNo(), textSize, width, textAlignRight, false);
            }

            //Tel
            if (company.getTelephone() != null && !company.getTelephone().isEmpty() && !company.getTelephone().equals("null")) {
                printer.write(center_align);
                if (company.getMobile() != null && !company.getMobile().isEmpty() && !company.getMobile().equals("null")) {
                    printer.print("Tel: " + company.getTelephone() + " Mob: " + company.getMobile(), "GBK");
                } else {
                    printer.print("Tel: " + company.getTelephone(), "GBK");
                }
            } else if (company.getMobile() != null && !company.getMobile().isEmpty() && !company.getMobile().equals("null")) {
                printer.write(center_align);
                printer.print("Mob: " + company.getMobile(), "GBK");
            }

            if (company.getArabicTelephone() != null && !company.getArabicTelephone().isEmpty() && !company.getArabicTelephone().equals("null")) {
                printer.write(center_align);
                if (company.getArabicMobile() != null && !company.getArabicMobile().isEmpty() && !company.getArabicMobile().equals("null")) {
                    PrintUtils.drawCenteredText("هاتف: " + company.getArabicTelephone() + " جوال: " + company.getArabicMobile(), textSize, width, textAlignRight, false);
                } else {
                    PrintUtils.drawCenteredText("هاتف: " + company.getArabicTelephone(), textSize, width, textAlignRight, false);
                }
            } else if (company.getArabicMobile() != null && !company.getArabicMobile().isEmpty() && !company.getArabicMobile().equals("null")) {
                printer.write(center_align);
                PrintUtils.drawCenteredText("جوال: " + company.getArabicMobile(), textSize, width, textAlignRight, false);
            }

            printer.write(endLine);
            printer.write(endLine);
            PrintUtils.drawTextWithStyle("فاتورة ضريبية/TAX INVOICE", 150, 20, textSize - 5, width, textAlignRight, true);
            printer.print(" ", "GBK");
            Date d = null;
            try {
                // If billDate does not parse, d stays null when it reaches
                // displayDateFormat.format.
                d = inputDateFormat.parse(billDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            //Details
            String to = "To/ل: " + customerType;
            String address = "Address/عنوان: null";
            // The customer address shows as "null" when it is null, empty or contains "-". The gap
            // test below also excludes any address containing "null". Such an address still
            // prints, but with the longer gap.
            if (customerAddress != null && !customerAddress.isEmpty() && !customerAddress.contains("-")) {
                address = "Address/عنوان: " + customerAddress;
            }
            String vatNo = "VAT No: " + customerName2;
            String billNo = "|رقم الفاتوره/ Bill No: " + billId;
            String billDate = " تاريخ/Date: " + displayDateFormat.format(d);

            if (customerAddress != null && !customerAddress.isEmpty() && !customerAddress.contains("-") && !customerAddress.contains("null")) {
                address = address + "    " + billNo;
            } else {
                address = address + "                               " + billNo;
            }

            if (customerName2 != null && !customerName2.isEmpty() && !customerName2.equals("null")) {
                vatNo = vatNo + "             " + billDate;
            } else {
                // customerName2 counts as missing here when it is null, empty or "null". A null or
                // "null" value leaves "null" in vatNo and gets the 42-space gap. An empty value
                // gets the 50-space gap instead, so the date lands in the same spot.
                if (vatNo.contains("null")) {
                    vatNo = vatNo + "                                          " + billDate;
                } else {
                    vatNo = vatNo + "                                                  " + billDate;
                }
            }

            PrintUtils.drawText(to, 0, 20, textSize - 8, width, textSize);
            PrintUtils.drawText(address, 0, 20, textSize - 8, width, textSize);
            PrintUtils.drawText(vatNo, 0, 20, textSize - 8, width, textSize);

            //top Table
            printer.print(table.getLine(), "GBK");

            row.add("Item/العنصر");
            row.add(" Qty/كمية");
            row.add(" Rate/معدل");
            row.add("Total/مجموع");

            table.reset();
            table.addRow(row);
            AppLog.print("mainact: %s", table.getText());
            printer.write(format3);
            // The column header is one fixed string with hand-set spacing. It has to stay in step
            // with the padding counts in the item loop below.
            PrintUtils.drawText("Item/\u0627\u0644\u0639\u0646\u0635\u0631                         Qty/\u0643\u0645\u064a\u0629    Rate/\u0645\u0639\u062f\u0644    Total/\u0645\u062c\u0645\u0648\u0639", 0, 20, textSize - 8, width, textSize);

            printer.print(table.getLine(), "GBK");

            row.clear();
            //Items
            for (int i = 0; i < itemNames.length; i++) {
                row.clear();
                printer.write(format);
                String name = "";

                // Only an entry that splits into exactly two parts prints its second part as an
                // extra line. With three or more parts, everything after the first is dropped.
                items = itemNames[i].split(";");

                // Name padding depends on the trimmed name length, and each branch uses its own
                // formula. A 4-char name gets (20-4)*2+6 = 38; a 5-char name (20-5)*2+8 = 38; a
                // 10-char name 28; a 16-char name 15; a 7-char name falls to the else branch with
                // 31. An empty name gets 45. Change these together with the header string.
                if (items[0].trim().length() == 18) {
                    name = name + items[0].trim() + padding(6);
                } else if (items[0].trim().length() == 19) {
                    name = name + items[0].trim() + padding(7);
                } else if (items[0].trim().length() > 19) {
                    name = name + items[0].trim().substring(0, 20) + padding(7);
                } else if (items[0].trim().length() == 4) {
                    AppLog.d("printIn3InchFormatInArabic: " + items[0].trim() + " " + items[0].trim().length());
                    name = name + items[0].trim();
                    name = name + padding((20 - name.length()) * 2 + 6);
                } else if (items[0].trim().length() == 5 || items[0].trim().length() == 3 || items[0].trim().length() == 10 || items[0].trim().length() == 11) {
                    AppLog.d("printIn3InchFormatInArabic: " + items[0].trim() + " " + items[0].trim().length());
                    name = name + items[0].trim();
                    name = name + padding((20 - name.length()) * 2 + 8);
                } else if (items[0].trim().length() == 16) {
                    AppLog.d("printIn3InchFormatInArabic: " + items[0].trim() + " " + items[0].trim().length());
                    name = name + items[0].trim();
                    name = name + padding((20 - name.length()) * 2 + 7);
                } else {
                    AppLog.d("printIn3InchFormatInArabic: else");
                    name = name + items[0].trim();
                    name = name + padding((20 - name.length()) * 2 + 5);
                }

                // A one-character quantity gets two leading spaces. Rates and totals under 3
                // characters get more padding than longer ones, so the next column starts at about
                // the same place.
                if (quantities[i].length() == 1) {
                    AppLog.d("printIn3InchFormatInArabic: qtysif");
                    name = name + "  " + quantities[i];
                    if (rates[i].length() < 3) {
                        name = name + padding(21) + rates[i];
                        if (totals[i].length() >= 3) {
                            name = name + padding(18) + totals[i];
                        } else {
                            name = name + padding(20) + totals[i];
                        }
                    } else {
                        name = name + padding(19) + rates[i];
                        if (totals[i].length() < 3) {
                            name = name + padding(20) + totals[i];
                        } else {
                            name = name + padding(17) + totals[i];
                        }
                    }
                } else {
                    AppLog.d("printIn3InchFormatInArabic: qtyselse");
                    name = name + quantities[i];
                    if (rates[i].length() >= 3) {
                        name = name + padding(19) + rates[i];
                        if (totals[i].length() < 3) {
                            name = name + padding(20) + totals[i];
                        } else {
                            name = name + padding(17) + totals[i];
                        }
                    } else {
                        name = name + padding(21) + rates[i];
                        if (totals[i].length() < 3) {
                            name = name + padding(20) + totals[i];
                        } else {
                            name = name + padding(17) + totals[i];
                        }
                    }
                }
                PrintUtils.drawText(name, 0, 20, textSize - 10, width, 30);
                // Names longer than 19 characters show only their first 20 characters in the row;
                // the rest prints on its own line. For example, a 25-char name gives 20
                // characters, then 5.
                if (items[0].trim().length() > 19) {
                    name = items[0].trim().substring(20);
                    PrintUtils.drawText(name, 0, 20, textSize - 10, width, 30);
                }
                if (items.length == 2) {
                    name = items[1];
                    PrintUtils.drawText(name, 0, 20, textSize - 10, width, 30);
                }
            }
            printer.print(table.getLine(), "GBK"); //To print bottom line of items

            // amounts2 holds the net total at [0], the VAT at [1], the paid amount at [2] (null
            // means 0) and two names at [3] and [4].
            Float bal = Float.parseFloat(summaryValues[0]);
            bal = Float.parseFloat(amounts2[0]);
            Float vat_amount = Float.parseFloat(amounts2[1]);
            // Taxable is net minus VAT, for example 115.00 - 15.00 = 100.00.
            Float taxable = bal - vat_amount;
            Float paid_amount = 0.00f;

            if (amounts2[2] != null) {
                paid_amount = Float.parseFloat(amounts2[2]);
            } else {
                paid_amount = 0.00f;
            }


            // "#.00" always gives two decimals and drops a leading zero, so 1234.5 prints as
            // 1234.50 and 0.5 as .50.
            DecimalFormat twoDForm = new DecimalFormat(("#.00"));
            if (paid_amount != 0) {
                twoDForm.format(paid_amount);
            }


            try {
                PrintUtils.drawText("Taxable: " + twoDForm.format(taxable) + " :خاضع للضريبة", 155, 20, textSize - 5, width, textSize);
                // The "15%" is fixed label text. The amount shown is the stored VAT, not
                // recomputed from the rate.
                PrintUtils.drawText("Vat@15%: " + twoDForm.format(vat_amount) + " :ضريبة", 155, 20, textSize - 5, width, textSize);

                PrintUtils.drawText("Net Total: " + amounts2[0] + " :المبلغ الإجمالي", 100, 28, textSize + 5, width, 45);
                String billee = amounts2[3];
                String biller = amounts2[4];


                System.out.println("UTF-8 arabic: " + new String("بشكل عام بسبب".getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
                System.out.println("WINDOWS-1256 arabic: " + new String("بشكل عام بسبب".getBytes("WINDOWS-1256"), "WINDOWS-1256"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            printer.write(center_align);
            // A fractional total is spelled from its two-decimal text, so 115.5 uses "115.50". A
            // whole total is spelled from amounts2[0] parsed as an int.
            if ((bal - (int) (float) bal) != 0) {
                System.out.println(bal);
                printer.print(DecimalWords.toWords(twoDForm.format(bal)) + " Only/-", "GBK");
            } else {
                int amount = Integer.parseInt(amounts2[0]);
                System.out.println(bal);
                printer.print(NumberToWords.toWords(amount) + " Only/-", "GBK");
            }
            printer.write(right_align);
            printer.print("Billed By: " + billedBy, "GBK");
            printer.print(table.getEndLine(), "GBK");
            printer.write(center_align);
            printer.write(endLine);
            try {
                jc.b_2 writer = new jc.b_2();
                PrintDetail dataInfo = dataSource;

                // The QR content is built from dataSource. If v_2 is thrown, the code is skipped
                // and the rest of the receipt still prints.
                String returnData = InvoiceAssets.encodePrintDetail(dataInfo);
                Bitmap bitmap = writer.c(
                        returnData, f8.a_2.QR_CODE,
                        240,
                        240);
                BitmapPrinter.printBitmap(getResources(), bitmap, printer);

            } catch (v_2 e) {
                e.printStackTrace();
            }
            printer.write(pageAfterLine);
            printer.print(" ", "GBK");
            printer.print(" ", "GBK");
            printer.print(table.getEndLine(), "GBK");
            printer.print(" ", "GBK");
            printer.print(" ", "GBK");
            printer.print(" ", "GBK");
            printer.print(" ", "GBK");

        } else {
            // When no printer is connected, this call only starts a connection and prints nothing.
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), PrintEditBarcodeSaleslActivity.this);
        }

    }

}
