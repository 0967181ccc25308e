package com.dorvavia.android.transz.sales;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import com.dorvavia.android.transz.BluetoothPrinterApp;
import com.dorvavia.android.transz.model.Company;
import app.invoice.PrintDetail;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.db.DatabaseManager;
import app.sync.BitmapPrinter;
import app.sync.PrintUtils;
import app.sync.ReceiptTable;

import app.util.ApiFactory;
import app.util.InvoiceAssets;

import com.journeyapps.barcodescanner.BarcodeEncoder;
import logging.AppLog;
import printer.PrinterWriter;

/**
 * Prints a bilingual English and Arabic tax invoice on the Bluetooth printer. Latin text goes out
 * as ESC/POS text commands, and Arabic and mixed lines go through PrintUtils drawing calls.
 */
@SuppressLint("Range")
public class PrintBillActivity extends AppCompatActivity implements View.OnClickListener  {

    private String itemDescriptions[];
    private String itemRates[];
    private String qtys[];
    private String itemTotals[];
    private DatabaseManager databaseManager;
    private TextView headerView;
    private String detailLines[];
    private String billId;
    private String amounts[];
    private String salesAmounts[];
    private String billedBy = "";
    private SimpleDateFormat inputDateFormat;
    private SimpleDateFormat displayDateFormat;
    private Company company;
    private String customerName;
    private String vatNumber;
    private String billNumber2, billDate2;
    private String billKey;
    private String statusText;
    private TextView footerView;
    private String customerAddress;

    private PrintDetail billDocument;

    /**
     * Loads the bill amounts, then prints the header, item rows, totals, amount in words and a QR
     * code. The loads at the top run before the connection check, so they happen even when nothing
     * is printed. If no printer is connected, this only starts a connection, and the bill has to
     * be printed by a later call.
     */
    private void printBill2(int width) {

        databaseManager.getCustomerDueAmount(billKey);
        salesAmounts = databaseManager.getBillAmounts(billId);
        loadPrintData();

        ReceiptTable table=new ReceiptTable(getApplicationContext(), width, 15);
        table.configure(4, 0, 3, true);
        new ReceiptTable(getApplicationContext(), 65, 7).configure(5, -1, -1, false);
        ArrayList<String> list=new ArrayList<>();

        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {
            PrinterWriter printer = BluetoothPrinterApp.getPrinterConnection();
            PrintUtils.setPrinter(printer);

            // ESC ! n: print mode
            byte[] small_12_05_ESC = new byte[]{0x1B, 0x21, 0x00};
            byte boldItalic2 = (byte) 0x80;
            // ESC ! sets the whole mode byte at once. 0x00 | 0x80 gives ESC ! 0x80, which sets
            // only bit 7 (underline in ESC/POS), whatever the variable name says.
            byte[] doubleWH1 = new byte[]{0x1B, 0x21, (byte) (small_12_05_ESC[2] | boldItalic2)};
            byte[] Bold = new byte[]{0x1B, 0x21, 0x08};
            byte doubleHW0 = (byte) 0x18;
            // 0x00 | 0x18 sets bits 3 and 4: emphasized and double height.
            byte[] doubleHWNew = new byte[]{0x1B, 0x21, (byte) (small_12_05_ESC[2] | doubleHW0)};
            byte doubleHW1 = (byte) 0x08;
            byte[] doubleHW = new byte[]{0x1B, 0x21, (byte) (small_12_05_ESC[2] | doubleHW1)};
            // 0x20 is bit 5, double width.
            byte[] baru_12_05 = new byte[]{0x1B, 0x21, 0x20};
            byte[] baru_12_05_ESC1 = new byte[]{0x1B, 0x21, 0x20};

            // ESC a n: alignment
            byte[] center = new byte[]{0x1B, 0x61, 0x01};
            byte[] right = new byte[]{0x1B, 0x61, 0x02};
            // Sends mode 0x00, the same bytes as small_12_05_ESC, to clear any bold or size set
            // for the company name.
            byte[] sticky = new byte[]{0x1B, 0x21, 0x00};
            byte[] new_line = new byte[]{0x0A};
            byte[] form_feed = new byte[]{0x1B, 0x0C};

            printer.writeBytes(center);
            if (!(company.getName().isEmpty())) {
                printer.writeBytes(Bold);
                // ESC ! replaces the previous mode instead of adding to it, so this double-width
                // command overrides the Bold sent just before.
                printer.writeBytes(baru_12_05_ESC1);
                printer.writeText(company.getName().toUpperCase(), "GBK");

            }
            // A stored text "null" counts as missing, the same as null or empty. The Arabic fields
            // below check only null and empty.
            if (company.getNameTwo()!=null && !(company.getNameTwo().isEmpty()) && !(company.getNameTwo().equals("null"))) {
                printer.writeBytes(baru_12_05);
                printer.writeText(company.getNameTwo().toUpperCase(), "GBK");
            }
            if (company.getArabicName() != null && !(company.getArabicName().isEmpty())) {
                // Arabic goes through drawCenteredText rather than writeText because the GBK
                // charset used for text output has no Arabic letters. Every drawn line uses the
                // same 575 width.
                PrintUtils.drawCenteredText(company.getArabicName(), 33f, 575,35,true);
            }
            if (company.getArabicNameTwo() != null && !(company.getArabicNameTwo().isEmpty())) {
                AppLog.debug("printIn3InchFormatInArabic: arabNameLen: %s", company.getArabicNameTwo().length());
                PrintUtils.drawCenteredText(company.getArabicNameTwo(), 33f, 575,35,true);
            }
            printer.writeBytes(sticky);
            if (company.getAddress() != null && !(company.getAddress().isEmpty()) && !(company.getAddress().equals("null"))) {
                printer.writeBytes(center);
                printer.writeText(company.getAddress(), "GBK");
            }
            if (company.getAddressTwo() != null && !(company.getAddressTwo().isEmpty()) && !(company.getAddressTwo().equals("null"))) {
                printer.writeBytes(center);
                printer.writeText(company.getAddressTwo(), "GBK");
            }
            if (company.getArabicAddress() != null && !(company.getArabicAddress().isEmpty())) {
                PrintUtils.drawCenteredText(company.getArabicAddress(), 30f, 575,35,false);
            }

            if (company.getArabicAddressTwo() != null && !(company.getArabicAddressTwo().isEmpty())) {
                PrintUtils.drawCenteredText(company.getArabicAddressTwo(),30f, 575,35,false);
            }

            // VAT and CR numbers share one line when both are present. Otherwise whichever one
            // exists is printed alone. The telephone and mobile blocks below follow the same rule.
            if (company.getGstNo() != null && !(company.getGstNo().isEmpty()) && !(company.getGstNo().equals("null"))) {
                printer.writeBytes(center);
                if (company.getCrNo() != null && !(company.getCrNo().isEmpty()) && !(company.getCrNo().equals("null"))) {
                    printer.writeText("VAT NO: " + company.getGstNo() + " CR NO: " + company.getCrNo(), "GBK");
                } else {
                    printer.writeText("VAT NO: " + company.getGstNo(), "GBK");
                }
            } else if (company.getCrNo() != null && !(company.getCrNo().isEmpty()) && !(company.getCrNo().equals("null"))) {
                printer.writeBytes(center);
                printer.writeText("CR NO: " + company.getCrNo(), "GBK");
            }
            if (company.getArabicGstNo() != null && !(company.getArabicGstNo().isEmpty()) && !(company.getArabicGstNo().equals("null"))) {
                printer.writeBytes(center);
                if (company.getArabicCrNo() != null && !(company.getArabicCrNo().isEmpty()) && !(company.getArabicCrNo().equals("null"))) {
                    PrintUtils.drawCenteredText("رقم الضريبي: " + company.getArabicGstNo() + " س.ت: " + company.getArabicCrNo(), 30f, 575,35,false);
                } else {
                    PrintUtils.drawCenteredText("رقم الضريبي: " + company.getArabicGstNo(), 30f, 575,35,false);
                }
            } else if (company.getArabicCrNo() != null && !(company.getArabicCrNo().isEmpty()) && !(company.getArabicCrNo().equals("null"))) {
                printer.writeBytes(center);
                PrintUtils.drawCenteredText("س.ت: " + company.getArabicCrNo(), 30f, 575,35,false);
            }
            if (company.getTelephone() != null && !(company.getTelephone().isEmpty()) && !(company.getTelephone().equals("null"))) {
                printer.writeBytes(center);
                if (company.getMobile() != null && !(company.getMobile().isEmpty()) && !(company.getMobile().equals("null"))) {
                    printer.writeText("Tel: " + company.getTelephone() + " Mob: " + company.getMobile(), "GBK");
                } else {
                    printer.writeText("Tel: " + company.getTelephone(), "GBK");
                }
            } else if (company.getMobile() != null && !(company.getMobile().isEmpty()) && !(company.getMobile().equals("null"))) {
                printer.writeBytes(center);
                printer.writeText("Mob: " + company.getMobile(), "GBK");
            }
            if (company.getArabicTelephone() != null && !(company.getArabicTelephone().isEmpty()) && !(company.getArabicTelephone().equals("null"))) {
                printer.writeBytes(center);
                if (company.getArabicMobile() != null && !(company.getArabicMobile().isEmpty()) && !(company.getArabicMobile().equals("null"))) {
                    PrintUtils.drawCenteredText("هاتف: " + company.getArabicTelephone() + " جوال: " + company.getArabicMobile(), 30f, 575,35,false);
                } else {
                    PrintUtils.drawCenteredText("هاتف: " + company.getArabicTelephone(), 30f, 575,35,false);
                }
            } else if (company.getArabicMobile() != null && !(company.getArabicMobile().isEmpty()) && !(company.getArabicMobile().equals("null"))) {
                printer.writeBytes(center);
                PrintUtils.drawCenteredText("جوال: " + company.getArabicMobile(), 30f, 575,35,false);
            }
            printer.writeBytes(new_line);
            printer.writeBytes(new_line);
            PrintUtils.drawTextWithStyle("فاتورة ضريبية/TAX INVOICE", 150, 20,25f,575,35,true);
            printer.writeText(" ", "GBK");

            // If parsing fails, the exception is only logged and omV is still null when it is
            // formatted into the date line below.
            Date omV = null;
            try {
                omV = inputDateFormat.parse(billDate2);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String cutomr = "To/ل: " + customerName;
            String address1;
            // An address containing "-" is treated as absent, and the literal text "null" is
            // printed in its place.
            if (customerAddress != null && !customerAddress.isEmpty() && !customerAddress.contains("-")) {
                address1 = "Address/عنوان: " + customerAddress;
            } else {
                address1 = "Address/عنوان: " + "null";
            }
            String vatnum = "VAT No: " + vatNumber;
            String bl = "|رقم الفاتوره/ Bill No: " + billNumber2;
            String dat = " تاريخ/Date: " + displayDateFormat.format(omV);
            // The padding width pushes the bill number toward the right edge. A missing, "-" or
            // "null" address is short, so it gets 31 spaces instead of 4. A null address
            // short-circuits before contains() is called.
            if (!(customerAddress != null &&
                    !customerAddress.isEmpty()) || customerAddress.contains("-")
                    || customerAddress.contains("null")) {
                address1 = address1 + "                               ";
            } else {
                address1 = address1 + "    ";
            }
            address1 = address1 + bl;

            // A real VAT number gets 13 spaces before the date. A null vatNumber makes vatnum
            // contain "null" and gets 42 spaces. An empty one gets 50.
            if (vatNumber != null && !vatNumber.isEmpty() && !vatNumber.equals("null")) {
                vatnum = vatnum + "             ";
            } else {
                if (vatnum.contains("null")) {
                    vatnum = vatnum + "                                          ";
                } else {
                    vatnum = vatnum + "                                                  ";
                }
            }
            vatnum = vatnum + dat;

            PrintUtils.drawText(cutomr,  0, 20, 22, 575,30);
            PrintUtils.drawText(address1,  0, 20, 22, 575,30);
            PrintUtils.drawText(vatnum, 0, 20, 22, 575,30);
            printer.writeText(table.toText(), "GBK");

            list.add("Item/العنصر");
            list.add(" Qty/كمية");
            list.add(" Rate/معدل");
            list.add("Total/مجموع");
            table.clear();
            table.addRow(list);
            AppLog.info("mainact: %s", table.getContent());

            printer.writeBytes(doubleHW);
            // The visible column header is this drawn string. The table row built above is only
            // logged.
            PrintUtils.drawText("Item/العنصر                         Qty/كمية    Rate/معدل    Total/مجموع" , 0, 20, 22, 575,30);
            printer.writeText(table.toText(), "GBK");
            list.clear();


            // qtys, itemRates and itemTotals are indexed by the same i, so they must be at least
            // as long as itemDescriptions.
            for (int i = 0; i < itemDescriptions.length; i++) {
                list.clear();
                printer.writeBytes(small_12_05_ESC);
                // The first part before ';' is the item name. A second part is drawn on its own
                // line below.
                String itemName[] = itemDescriptions[i].split(";");

                // Pad the item name so the quantity, rate and total columns line up
                String itemName2;
                // Padding sets where the quantity column starts in the drawn line. In the general
                // branch, a 12-character name gets (20 - 12) * 2 + 5 = 21 spaces, 33 characters in
                // all. An 18-character name gets only 6.
                if (itemName[0].trim().length() == 18) {
                    itemName2 = itemName[0].trim() + spaces(6);
                } else if (itemName[0].trim().length() == 19) {
                    itemName2 = itemName[0].trim() + spaces(7);
                } else if (itemName[0].trim().length() > 19) {
                    // Names longer than 19 characters keep their first 20 characters on the item
                    // line. The rest is drawn on the next line after the row.
                    itemName2 = itemName[0].trim().substring(0, 20) + spaces(7);
                } else {
                    if (itemName[0].trim().length() == 4) {
                        AppLog.debug("printIn3InchFormatInArabic: " + itemName[0].trim() + " " + itemName[0].trim().length());
                        itemName2 = itemName[0].trim() + spaces((20 - (itemName[0].trim().length())) * 2 + 6);
                    } else if (itemName[0].trim().length() == 5 || itemName[0].trim().length() == 3) {
                        AppLog.debug("printIn3InchFormatInArabic: " + itemName[0].trim() + " " + itemName[0].trim().length());
                        itemName2 = itemName[0].trim() + spaces((20 - (itemName[0].trim().length())) * 2 + 8);
                    } else if (itemName[0].trim().length() == 16) {
                        AppLog.debug("printIn3InchFormatInArabic: " + itemName[0].trim() + " " + itemName[0].trim().length());
                        itemName2 = itemName[0].trim() + spaces((20 - (itemName[0].trim().length())) * 2 + 7);
                    } else if (itemName[0].trim().length() == 10 || itemName[0].trim().length() == 11) {
                        AppLog.debug("printIn3InchFormatInArabic: " + itemName[0].trim() + " " + itemName[0].trim().length());
                        itemName2 = itemName[0].trim() + spaces((20 - (itemName[0].trim().length())) * 2 + 8);
                    } else {
                        AppLog.debug("printIn3InchFormatInArabic: else");
                        itemName2 = itemName[0].trim() + spaces((20 - (itemName[0].trim().length())) * 2 + 5);
                    }
                }

                // A one-digit quantity is preceded by two spaces to match the width of longer
                // ones. The gaps before the rate and the total shrink by 2 or 3 when those values
                // are 3 or more characters long.
                if (qtys[i].length() == 1) {
                    AppLog.debug("printIn3InchFormatInArabic: qtysif");
                    itemName2 = itemName2 + "  " + qtys[i];
                    if (itemRates[i].length() < 3) {
                        itemName2 = itemName2 + spaces(21) + itemRates[i];
                        if (itemTotals[i].length() >= 3){
                            itemName2 = itemName2 + spaces(18) + itemTotals[i];
                        } else{
                            itemName2 = itemName2 + spaces(20) + itemTotals[i];
                        }
                    } else {
                        itemName2 = itemName2 + spaces(19) + itemRates[i];
                        if (itemTotals[i].length() < 3){
                            itemName2 = itemName2 + spaces(20) + itemTotals[i];
                        } else{
                            itemName2 = itemName2 + spaces(17) + itemTotals[i];
                        }
                    }
                } else {
                    AppLog.debug("printIn3InchFormatInArabic: qtyselse");
                    itemName2 = itemName2 + qtys[i];
                    if (itemRates[i].length() >= 3) {
                        itemName2 = itemName2 + spaces(19) + itemRates[i];
                        if (itemTotals[i].length() < 3){
                            itemName2 = itemName2 + spaces(20) + itemTotals[i];
                        } else{
                            itemName2 = itemName2 + spaces(17) + itemTotals[i];
                        }
                    } else {
                        itemName2 = itemName2 + spaces(21) + itemRates[i];
                        if (itemTotals[i].length() < 3){
                            itemName2 = itemName2 + spaces(20) + itemTotals[i];
                        } else{
                            itemName2 = itemName2 + spaces(17) + itemTotals[i];
                        }
                    }
                }

                PrintUtils.drawText(itemName2, 0, 20, 20, 575,30);
                if (itemName[0].trim().length() > 19) {
                    PrintUtils.drawText(itemName[0].trim().substring(20), 0, 20, 20, 575,30);
                }
                // The second line is drawn only when the description has exactly one ';'. With
                // more, the extra parts are not printed.
                if (itemName.length == 2) {
                   PrintUtils.drawText(itemName[1], 0, 20, 20, 575,30);
                }
            }

            printer.writeText(table.toText(), "GBK");

            float gross = Float.parseFloat(amounts[0]);
            float total = Float.parseFloat(salesAmounts[0]);
            float tax = Float.parseFloat(salesAmounts[1]);
            // Taxable is the net total minus tax. For example, 115.00 - 15.00 = 100.00.
            float subTotal = total - tax;
            float discount = 0;
            // salesAmounts[2] may be null, which is treated as no discount.
            if (salesAmounts[2] != null) {
                discount = Float.parseFloat(salesAmounts[2]);
            }

            // "#.00" drops the leading zero below 1: 0.5 prints as ".50", and 100 prints as
            // "100.00".
            DecimalFormat f = new DecimalFormat("#.00");
            String discountString = "0";
            if (discount != 0) {
                discountString = f.format(discount);
            }

            try {
                PrintUtils.drawText("Taxable: " + f.format(subTotal) +" :خاضع للضريبة", 155,20,25,575,30);
                PrintUtils.drawText("Vat@15%: " + f.format(tax)+" :ضريبة",155,20,25,575,30);
                // The net total is printed as the raw stored text, not through f.
                PrintUtils.drawText("Net Total: " + salesAmounts[0]+" :المبلغ الإجمالي",100,28,35,575,45);
                String totW="بشكل عام بسبب";
                String totQ = salesAmounts[3];
                String vatA = salesAmounts[4];

                // Both round trips encode and decode with the same charset and only write to
                // stdout. The WINDOWS-1256 getBytes(String) call is what needs the
                // UnsupportedEncodingException catch.
                String utf8String = new String(totW.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
                System.out.println("UTF-8 arabic: " + utf8String);

                String utf32beString = new String(totW.getBytes("WINDOWS-1256"),"WINDOWS-1256");
                System.out.println("WINDOWS-1256 arabic: " + utf32beString);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            printer.writeBytes(center);
            String toWord = "";
            // Fractional totals are formatted, so 115.5 becomes "115.50". Whole totals parse
            // salesAmounts[0] as an int, which expects text with no decimal part, such as "115".
            if (total - (int) total != 0) {
                System.out.println(total);
                toWord = f.format(total);
            } else {
                int g = Integer.parseInt(salesAmounts[0]);
                System.out.println(total);
                toWord = String.valueOf(g);
            }
            toWord = ApiFactory.convert(toWord);
            printer.writeText(toWord, "GBK");

            printer.writeBytes(right);
            printer.writeText("Billed By: " + billedBy, "GBK");
            printer.writeText(table.getFooter(), "GBK");

            printer.writeBytes(center);
            printer.writeBytes(new_line);
            try {
                BarcodeEncoder barcodeEncoder = new BarcodeEncoder();

                // Draws a 240 x 240 QR code of the encoded bill details. If encoding throws
                // WriterException, the QR code is skipped and the rest of the bill still prints.
                Bitmap bm = barcodeEncoder.encodeBitmap(InvoiceAssets.encodePrintDetail(billDocument), BarcodeFormat.QR_CODE, 240 , 240);
                BitmapPrinter.print(getResources(), bm, printer);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            printer.writeBytes(form_feed);
            printer.writeText(" ", "GBK");
            printer.writeText(" ", "GBK");
            printer.writeText(table.getFooter(), "GBK");
            printer.writeText(" ", "GBK");
            printer.writeText(" ", "GBK");
            printer.writeText(" ", "GBK");
            printer.writeText(" ", "GBK");
            } else {
            // Nothing is printed on this path.
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
            }
    }

    private static void hideCardView(CardView viewById) {
        viewById.setVisibility(View.GONE);
    }

    private static void hideInfoCard(CardView viewById) {
        viewById.setVisibility(View.GONE);
    }
}
