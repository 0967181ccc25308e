package com.dorvavia.android.transz.salesperson;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.textfield.TextInputEditText;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import com.dorvavia.android.transz.BluetoothPrinterApp;
import app.sync.DecimalWords;
import app.sync.NumberToWords;
import app.sync.PrintUtils;
import app.sync.ReceiptTable;
import app.db.DatabaseManager;
import yd.PrinterWriter;

@SuppressLint("Range")
public class PrintBarcodeBillActivity extends AppCompatActivity implements View.OnClickListener {
    private String activityType;
    private String billId, billAmount;
    private DatabaseManager billRepository;
    private RadioButton cashRadio;
    private TextInputEditText barcodeInput;
    private String billKey;

    private String[] itemNames;
    private String[] itemDescriptions;
    private String[] itemQuantities;
    private String[] itemRates;
    private String[] itemTotals;
    private String billNumber, customerName, billDate, billTime;
    private String address, customerAddress;
    private String companyName="";
    private String addressLine1="";
    private String addressLine2="";
    private String addressLine3="";
    private String brandName="";
    private String mobileNo="";
    private String billedBy="";

    private SimpleDateFormat inputDateFormat;
    private SimpleDateFormat displayDateFormat;
    private ArrayList<HashMap<String, String>> itemRows;

    private boolean applyStarted = false;
    private String[] amountValues, totals;
    private void printThreeInchArabicBill(int paperWidth) {
        billRepository.getCustomerDueAmount(billAmount);
        totals = billRepository.getBillAmounts(billKey);
        loadCompanyDetails();
        loadUserName();


        ReceiptTable receiptTable = new ReceiptTable(getApplicationContext(), paperWidth, 15);
        receiptTable.setColumnFormat(4, 0, 3, true);
        ReceiptTable headerTable = new ReceiptTable(getApplicationContext(), 65, 7);
        headerTable.setColumnFormat(5, -1, -1, false);
        ArrayList<String> receiptRow = new ArrayList<>();
        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {
            PrinterWriter printerWriter = BluetoothPrinterApp.getPrinterConnection();
            PrintUtils.setPrinter(printerWriter);
            byte[] normalSize = {};
            byte[] underlineOn = {};
            byte[] boldOn = {};
            boldOn[2] = (byte) (normalSize[2] | 0x8);
            underlineOn[2] |= 0x80;
            byte[] boldSizeUnderline = {};
            boldSizeUnderline[2] = (byte) (normalSize[2] | 0x18);
            byte[] centerAlign = {};
            byte[] leftAlign = {};

            if (companyName != null && !companyName.isEmpty() && !companyName.equals("null")) {
                // Print company name in large font at the top
                PrintUtils.drawText(companyName.toUpperCase(), 210, 35, 50, 575, 60);

            }
            if (brandName != null && !brandName.isEmpty() && !brandName.equals("null")) {
                PrintUtils.drawText(brandName.toUpperCase(), 170, 35, 50, 575, 60);
            }
            if (addressLine1 != null && !addressLine1.isEmpty() && !addressLine1.equals("null")) {
                printerWriter.writeBytes(centerAlign);
                printerWriter.printText(addressLine1, "");
            }
            if (addressLine2 != null && !addressLine2.isEmpty() && !addressLine2.equals("null")) {
                printerWriter.writeBytes(centerAlign);
                printerWriter.printText(addressLine2, "");
            }
            if (addressLine3 != null && !addressLine3.isEmpty() && !addressLine3.equals("null")) {
                printerWriter.writeBytes(centerAlign);
                printerWriter.printText(addressLine3, "");
            }

            PrintUtils.drawText("فاتورة ضريبية/TAX INVOICE", 150, 20, 25, 575, 30);
            printerWriter.printText(" ", "");
            Date date1a = null;
            try {
                date1a = inputDateFormat.parse(billDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String customerLine = "" + customerName;
            String addressa = "";
            if (address != null && !address.isEmpty() && !address.contains("-") ) {
                addressa = "" + address;
            }
            String date = "" + customerAddress;
            String billNo  = "|رقم الفاتوره/ Bill No: " + billId;
            String dateTo = "" + displayDateFormat.format(date1a);
            String line1 ;
            if (address != null && !address.isEmpty() && !address.contains("-") && !address.contains("null")) {
                line1 = addressa + "    " + billNo;
            }
            else {
                line1 = addressa + "                               " + billNo ;
            }
            String line2 ;
            if (customerAddress != null && !customerAddress.isEmpty() && !customerAddress.equals("null")) {
                line2 = date + "             " + dateTo;
            }
            else if (date.contains("null")) {
                line2 = date + "                                          " + dateTo ;
            }
            else {
                line2 = date + "                                                  " + dateTo ;
            }
            PrintUtils.drawText(customerLine, 0, 20, 22, 575, 30);
            PrintUtils.drawText(line1, 0, 20, 22, 575, 30);
            PrintUtils.drawText(line2, 0, 20, 22, 575, 30);
            printerWriter.printText(receiptTable.getDividerLine(), "");
            receiptRow.add("Item/العنصر");
            receiptRow.add("");
            receiptRow.add("");
            receiptRow.add("");
            Log.v("mainact", "");
            receiptTable.clearRow();
            receiptTable.addColumns(receiptRow);
            Log.v("mainact", receiptTable.getRowText());
            printerWriter.writeBytes(boldOn);

            PrintUtils.drawText("Item/العنصر                         Qty/كمية    Rate/معدل    Total/مجموع", 0, 20, 22, 575, 30);
            printerWriter.printText(receiptTable.getDividerLine(), "");
            receiptRow.clear();

            for (int i = 0; i < itemDescriptions.length; i++) {
                receiptRow.clear();
                printerWriter.writeBytes(normalSize);
                String[] itemDescription = itemDescriptions[i].split(";");
                StringBuilder formattedItemDescription = new StringBuilder();

                // Pad the item name so that the quantity, rate and total columns line up
                if (itemDescription[0].trim().length() == 18) {
                    formattedItemDescription.append(itemDescription[0].trim());
                    String spaces = buildSpaces(6);
                    formattedItemDescription.append(spaces);
                } else if (itemDescription[0].trim().length() == 19) {
                    formattedItemDescription.append(itemDescription[0].trim());
                    String spaces = buildSpaces(7);
                    formattedItemDescription.append(spaces);
                } else if (itemDescription[0].trim().length() <= 19) {
                    if (itemDescription[0].trim().length() == 4) {
                        Log.d("PrintBarcodeBillAct", "printIn3InchFormatInArabic: " + itemDescription[0].trim() + " " + itemDescription[0].trim().length());
                        formattedItemDescription.append(itemDescription[0].trim());
                        int k = 20 - formattedItemDescription.length();
                        String spaces = buildSpaces((2 * k) + 6);
                        formattedItemDescription.append(spaces);
                    } else if (itemDescription[0].trim().length() == 5 || itemDescription[0].trim().length() == 3 || itemDescription[0].trim().length() == 10 || itemDescription[0].trim().length() == 11) {
                        Log.d("PrintBarcodeBillAct", "printIn3InchFormatInArabic: " + itemDescription[0].trim() + " " + itemDescription[0].trim().length());
                        formattedItemDescription.append(itemDescription[0].trim());
                        int k = 20 - formattedItemDescription.length();
                        String spaces = buildSpaces((2 * k) + 8);
                        formattedItemDescription.append(spaces);
                    } else if (itemDescription[0].trim().length() == 16) {
                        Log.d("PrintBarcodeBillAct", "printIn3InchFormatInArabic: " + itemDescription[0].trim() + " " + itemDescription[0].trim().length());
                        formattedItemDescription.append(itemDescription[0].trim());
                        int k = 20 - formattedItemDescription.length();
                        String spaces = buildSpaces((2 * k) + 7);
                        formattedItemDescription.append(spaces);
                    } else {
                        Log.d("PrintBarcodeBillAct", "printIn3InchFormatInArabic: else");
                        formattedItemDescription.append(itemDescription[0].trim());
                        int k = 20 - formattedItemDescription.length();
                        String spaces = buildSpaces((2 * k) + 5);
                        formattedItemDescription.append(spaces);
                    }

                } else {
                    formattedItemDescription.append(itemDescription[0].trim().substring(0, 20));
                    String spaces = buildSpaces(7);
                    formattedItemDescription.append(spaces);
                }


                if (itemQuantities[i].length() == 1) {
                    Log.d("PrintBarcodeBillAct", "");
                    String segspace1 = "  ";
                    formattedItemDescription.append(segspace1);
                    formattedItemDescription.append(itemQuantities[i]);
                    if (itemRates[i].length() < 3) {
                        String spaces = buildSpaces(21);
                        formattedItemDescription.append(spaces);
                        formattedItemDescription.append(itemRates[i]);
                        if (itemTotals[i].length() < 3) {
                            String segspace4 =  buildSpaces(20);
                            formattedItemDescription.append(segspace4);
                        } else {
                            String segspace4 =  buildSpaces(18);
                            formattedItemDescription.append(segspace4);
                        }
                    } else {
                        String spaces = buildSpaces(19);
                        formattedItemDescription.append(spaces);
                        formattedItemDescription.append(itemRates[i]);
                        if (itemTotals[i].length() < 3) {
                            String segspace4 = buildSpaces(20);
                            formattedItemDescription.append(segspace4);
                        } else {
                            String segspace4 =  buildSpaces(17);
                            formattedItemDescription.append(segspace4);
                        }
                    }
                } else {
                    Log.d("PrintBarcodeBillAct", "printIn3InchFormatInArabic: qtyselse");
                    formattedItemDescription.append(itemQuantities[i]);
                    if (itemRates[i].length() >= 3) {
                        String spaces = buildSpaces(19);
                        formattedItemDescription.append(spaces);
                        formattedItemDescription.append(itemRates[i]);
                        if (itemTotals[i].length() < 3) {
                            String segspace4 = buildSpaces(20);
                            formattedItemDescription.append(segspace4);
                        } else {
                            String segspace4 =  buildSpaces(17);
                            formattedItemDescription.append(segspace4);
                        }
                    } else {
                        String spaces = buildSpaces(21);
                        formattedItemDescription.append(spaces);
                        formattedItemDescription.append(itemRates[i]);
                        if (itemTotals[i].length() < 3) {
                            String segspace4 = buildSpaces(20);
                            formattedItemDescription.append(segspace4);
                        } else {
                            String segspace4 = buildSpaces(17);
                            formattedItemDescription.append(segspace4);
                        }
                    }
                }
                formattedItemDescription.append(itemTotals[i]);
                PrintUtils.drawText(formattedItemDescription.toString(), 0, 20, 20, 575, 30);
                if(itemDescription[0].trim().length() > 19) {
                    PrintUtils.drawText(itemDescription[0].trim().substring(20), 0, 20, 20, 575, 30);
                }
                if (itemDescription.length == 2) {
                    PrintUtils.drawText(itemDescription[1], 0, 20, 20, 575, 30);
                }

            }

            printerWriter.printText(receiptTable.getDividerLine(), "");
            Float.parseFloat(amountValues[0]);
            float pa = Float.parseFloat(totals[0]);
            float np = Float.parseFloat(totals[1]);
            float b = pa - np;
            float c = 0;

            if(totals[2] != null) {
                c = Float.parseFloat(totals[2]);
            }
            DecimalFormat df = new DecimalFormat("#.00");
            if (c != 0) {
                df.format(c);
            }

            try{

                PrintUtils.drawText("Taxable: " + df.format(b) + " :خاضع للضريبة", 155, 20, 25, 575, 30);
                PrintUtils.drawText("" + df.format(np) + "", 155, 20, 25, 575, 30);

                PrintUtils.drawText("Net Total: " + totals[0] + " :المبلغ الإجمالي", 100, 28, 35, 575, 45);

                String amount3 = totals[3];
                String amount4 = totals[4];

                String stringArabic1 = "بشكل عام بسبب";

                byte[] array;
                array = stringArabic1.getBytes("UTF-8");
                System.out.println("UTF-8 arabic: " + new String(array, "UTF-8"));
                array = stringArabic1.getBytes("WINDOWS-1256");
                System.out.println("WINDOWS-1256 arabic: " + new String(array, "WINDOWS-1256"));
            }
            catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }
            printerWriter.writeBytes(centerAlign);

            String list;
            if(pa - (int)pa != 0){
                System.out.println(pa);
                list = DecimalWords.toWords(String.valueOf(df.format(pa)));
            }
            else {

                int TotalTemp = Integer.parseInt(totals[0]);
                System.out.println(pa);
                list = NumberToWords.toWords(TotalTemp);

            }
            printerWriter.printText(list + " Only/-", "");
            String featureLine = "Billed By: " + billedBy;
            printerWriter.writeBytes(leftAlign);
            printerWriter.printText(featureLine, "");
            printerWriter.printText(receiptTable.getEndLine(), "");
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");

        } else {
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
        }
    }

    private void onDialogConfirm(final AlertDialog onDialogCancelDialog, View view) {

        hideKeyboard(barcodeInput);

        showCancelDialog(onDialogCancelDialog);

    }
    private static void dismissDialog(final AlertDialog onDialogCancelDialog, View view) {
        onDialogCancelDialog.dismiss();
    }
    private void printFourInchBill(int paperWidth) {
        billRepository.getCustomerDueAmount(billAmount);
        totals = billRepository.getBillAmounts(billKey);
        loadCompanyDetails();
        loadUserName();

        ReceiptTable receiptTable = new ReceiptTable(getApplicationContext(), paperWidth, 7);
        receiptTable.setColumnFormat(4, 0, 3, true);
        ArrayList<String> receiptRow = new ArrayList<>();

        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {
            PrinterWriter printerWriter = BluetoothPrinterApp.getPrinterConnection();
            byte[] normalSize = {};
            byte[] underlineOn = {};
            byte[] boldOn = {};
            boldOn[2] = (byte) (normalSize[2] | 0x8);
            underlineOn[2] |= 0x80;
            byte[] boldSizeUnderline = {};
            boldSizeUnderline[2] = (byte) (normalSize[2] | 0x18);
            byte[] centerAlign = {};
            byte[] leftAlign = {};
            byte[] detailsBlockFormat = {};
            byte[] lineStart = {};

            byte[] tray2 = {0x9};
            byte[] tray = {0xA};
            printerWriter.writeBytes(new byte[]{});
            printerWriter.writeBytes(centerAlign);
            printerWriter.writeBytes(new byte[]{});
            printerWriter.writeBytes(new byte[]{});

            String[] parts = companyName.split("/");
            if (parts.length == 2) {
                printerWriter.printText(parts[0], "");
                printerWriter.printText(parts[1], "");
            } else  {
                printerWriter.printText(companyName, "");
            }
            printerWriter.writeBytes(centerAlign);
            printerWriter.writeBytes(normalSize);
            if (addressLine1 != null && !addressLine1.equals("null") && !addressLine1.isEmpty()) {
                printerWriter.printText(addressLine1, "");
            }

            if (addressLine2 != null && !addressLine2.equals("null") && !addressLine2.isEmpty()) {
                printerWriter.printText(addressLine2, "");
            }

            if (addressLine3 != null && !addressLine3.equals("null") && !addressLine3.isEmpty()) {
                printerWriter.printText(addressLine3, "");
            }


            printerWriter.writeBytes(boldOn);  // Enable bold
            printerWriter.writeBytes(underlineOn);  // Enable underline
            printerWriter.printText("SALES BILL", "");
            printerWriter.writeBytes(normalSize);
            printerWriter.printText(" ", "");
            Date date1a = null;
            try {
                date1a = inputDateFormat.parse(billDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            printerWriter.writeBytes(leftAlign);
            printerWriter.printText(""+ customerName, "");
            printerWriter.writeBytes(detailsBlockFormat);
            // Construct strings for printing
            String billNumberTo = "Bill No:" + billNumber;
            String dateTo = "Date:" + displayDateFormat.format(date1a);
            String tim = "Time:" + billTime;
            if (customerName.equals("WALK_IN") ||  customerName.equals("Walkin")) {
                printerWriter.writeBytes(("Mobile No: ").getBytes());
            }
            else {
                printerWriter.writeBytes(("Mobile No:" + mobileNo).getBytes());
            }

            printerWriter.writeBytes(lineStart);
            printerWriter.writeBytes(tray2);
            // Print each part on the same line
            printerWriter.writeBytes(billNumberTo.getBytes());
            printerWriter.writeBytes(tray);
            printerWriter.writeBytes(dateTo.getBytes());
            printerWriter.writeBytes(lineStart);
            printerWriter.writeBytes(tray2);
            printerWriter.writeBytes((tim).getBytes());
            printerWriter.writeBytes(tray);
            printerWriter.writeBytes(detailsBlockFormat);
            printerWriter.printText(receiptTable.getDividerLine(), "");
            receiptRow.add("Item");
            receiptRow.add("Rate");
            receiptRow.add("Qty");
            receiptRow.add("Total");
            Log.v("mainact", "");
            receiptTable.clearRow();
            receiptTable.addColumns(receiptRow);

            Log.v("mainact", receiptTable.getRowText());
            printerWriter.writeBytes(boldOn);
            printerWriter.printText(receiptTable.getRowText(), "");
            printerWriter.printText(receiptTable.getDividerLine(), "");
            Log.d("dddd", String.valueOf(itemNames.length) );
            System.out.println("detail"+itemRows.size());
            receiptRow.clear();
            for (int i = 0; i < itemRows.size(); i++) {
                HashMap<String, String> itemObj = itemRows.get(i);
                String aa = itemObj.get("bill_id");
                Log.d("ddddddddd", itemObj.get("total") + " " + itemObj.get("") + " " + itemObj.get
                        ("rate") + " " + itemObj.get("") + " " + itemObj.get("qty"));
                receiptRow.clear();
                receiptRow.add(itemObj.get("item"));
                receiptRow.add(itemObj.get("qty"));
                receiptRow.add(itemObj.get("rate"));
                receiptRow.add(itemObj.get("total"));
                receiptTable.clearRow();
                receiptTable.addColumns(receiptRow);
                printerWriter.writeBytes(normalSize);
                printerWriter.printText(receiptTable.getRowText(), "");

            }
            printerWriter.printText(receiptTable.getDividerLine(), "");
            printerWriter.writeBytes(centerAlign);
            printerWriter.writeBytes(boldOn);
            Float.parseFloat(amountValues[0]);
            float pa = Float.parseFloat(totals[0]);
            float np = Float.parseFloat(totals[1]);
            float b = pa - np;
            float c = 0;
            if(totals[2] != null) {
                c = Float.parseFloat(totals[2]);
            }
            float dlv =  Float.parseFloat(totals[5]);
            b = b - c;
            DecimalFormat df = new DecimalFormat("#.00");
            String discount;
            if (c == 0)
            {
                discount = "0.00";
            }
            else {
                discount = "" + df.format(c);
            }
            printerWriter.printText(" ", "");
            try{

                printerWriter.printText("Taxable: " +  df.format(b), "");
                printerWriter.printText("" +  df.format(np) + "", "");
                if (!discount.equals("0.00")) {
                    printerWriter.printText("Discount: " + discount, "");
                }
                float netTotal;
                netTotal = dlv -  c ;
                Log.d("PrintActivity","Print4inchPrint: a: " + pa);
                Log.d("PrintActivity","Print4inchPrint: d: " + c);
                Log.d("PrintActivity","Print4inchPrint: netTotal: " + netTotal);
                printerWriter.printText("Net Total: " + df.format(netTotal), "");

                String stringArabic1 = "بشكل عام بسبب";
                byte[] array;
                array = stringArabic1.getBytes("UTF-8");
                System.out.println("UTF-8 arabic: " + new String(array, "UTF-8"));
                array = stringArabic1.getBytes("WINDOWS-1256");
                System.out.println("WINDOWS-1256 arabic: " + new String(array, "WINDOWS-1256"));
            }
            catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }
            printerWriter.printText(" ", "");
            float nettotal;
            String list;
            if(pa - (int)pa != 0){
                System.out.println(pa);
                nettotal = Float.parseFloat(totals[6]);
                b = Float.parseFloat(totals[1]);
                nettotal = nettotal - b;
                Log.d("PrintActivity","Print4inchPrint: paid: " + nettotal);
                list = DecimalWords.toWords(df.format(nettotal));
            }
            else {
                nettotal = Float.parseFloat(totals[6]);
                b = Float.parseFloat(totals[1]);
                nettotal = nettotal + b;
                long TotalTemp = (long)nettotal;
                Log.d("PrintActivity","Print4inchPrint: paid: " + TotalTemp);
                System.out.println(pa);
                list = NumberToWords.toWords(TotalTemp);

            }
            printerWriter.printText(list + " Only/-", "");

            printerWriter.printText("THANK YOU VISIT AGAIN", "");
            printerWriter.writeBytes(centerAlign);
            printerWriter.printText(receiptTable.getEndLine(), "");
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");
            printerWriter.printText(" ", "");
        } else {
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
        }
    }


}
