package com.dorvavia.android.transz.sales;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.dorvavia.android.transz.BluetoothPrinterApp;
import app.db.DatabaseManager;
import app.invoice.PrintDetail;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import logging.AppLog;
import printer.PrinterWriter;
import app.sync.ReceiptTable;
import app.util.ApiFactory;

@SuppressLint("Range")
public class PrintEditBarcodeSaleslActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView dateView;
    private String billType;
    private DatabaseManager billRepository;
    private SimpleDateFormat displayDateFormat;
    private String[] summaryValues;
    private String[] amounts2;
    private TextInputEditText amountInput;
    private ArrayList<HashMap<String, String>> billItems;
    private SimpleDateFormat inputDateFormat;
    private String billKey;
    private String customerType;
    private String billDate;
    private String billId;
    private TextView billNoPrefixText;
    private PrintDetail dataSource;
    private String billNumber;
    private String billCode;
    private String billTime;
    private String billHeader = "", addressLine1 = "", addressLine2 = "", addressLine3 = "", mobileNumber = "";
    private boolean hasItemChanged = false;
    private boolean bankFlow = false;
    private boolean hasRateChanged = false;


    private void printSalesBill(int format) {

        billRepository.getCustomerDueAmount(billCode);
        amounts2 = billRepository.getBillAmounts(billKey);
        loadCompanyInfo();
        loadUserEmail();

        ReceiptTable table = new ReceiptTable(getApplicationContext(), format, 7);
        table.setColumnLayout(4, 0, 3, true);
        ArrayList<String> tableData = new ArrayList<>();

        if (!BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);

        } else {
            PrinterWriter printer = BluetoothPrinterApp.getPrinterConnection();
            // printer command buffers
            byte[] lineBreak = {};
            byte[] boldOn = {};
            byte[] alignCenter = {};
            alignCenter[2] = (byte) (lineBreak[2] | 8);
            boldOn[2] |= 0x80;
            byte doubleHeight = (byte) (lineBreak[2] | 0x18);
            (new byte[]{})[2] = doubleHeight;
            byte[] init = {};
            byte[] alignLeft = {};
            byte[] sectionBreak = {};
            byte[] space = {};
            byte[] tab = {9};
            byte[] LF = {10};
            byte[] formFeed = {27, 12};
            printer.writeBytes(formFeed);
            printer.writeBytes(init);
            printer.writeBytes(new byte[]{});
            printer.writeBytes(new byte[]{});

            // a header of the form "first/second" is printed on two lines
            String[] headerParts = billHeader.split("/");
            String headerLine;
            if (headerParts.length == 2) {
                printer.printText(headerParts[0], "");
                headerLine = headerParts[1];
            } else {
                headerLine = billHeader;
            }
            printer.printText(headerLine, "");
            printer.writeBytes(init);
            printer.writeBytes(lineBreak);

            if (addressLine1 != null && !addressLine1.equals("null") && !addressLine1.isEmpty()) {
                printer.printText(addressLine1, "");
            }
            if (addressLine2 != null && !addressLine2.equals("null") && !addressLine2.isEmpty()) {
                printer.printText(addressLine2, "");
            }
            if (addressLine3 != null && !addressLine3.equals("null") && !addressLine3.isEmpty()) {
                printer.printText(addressLine3, "");
            }

            printer.writeBytes(alignCenter);

            printer.writeBytes(boldOn);
            printer.printText("SALES BILL", "");
            printer.writeBytes(lineBreak);
            printer.printText(" ", "");
            Date d = null;
            try {
                d = inputDateFormat.parse(billDate);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            printer.writeBytes(alignLeft);
            printer.printText(customerType + "", "");
            printer.writeBytes(sectionBreak);
            String _Slno = "Bill No:" + billNumber;
            String _date = "Date:" + displayDateFormat.format(d);
            String _time = "Time:" + billTime;

            if (customerType.equals("WALK_IN") || customerType.equals("Walkin")) {
                printer.writeBytes(("Mobile No: ").getBytes());
            } else
                printer.writeBytes(("Mobile No:" + mobileNumber).getBytes());
            printer.writeBytes(space);
            printer.writeBytes(tab);
            printer.writeBytes(_Slno.getBytes());
            printer.writeBytes(LF);
            printer.writeBytes(_date.getBytes());
            printer.writeBytes(space);
            printer.writeBytes(tab);
            printer.writeBytes(_time.getBytes());
            printer.writeBytes(LF);
            printer.writeBytes(sectionBreak);

            printer.printText(table.getDividerLine(), "");
            tableData.add("Item");
            tableData.add("Rate");
            tableData.add("Qty");
            tableData.add("Total");

            table.resetRow();
            table.setRow(tableData);
            AppLog.info("mainact: %s", table.getRowText());
            printer.writeBytes(alignCenter);
            printer.printText(table.getRowText(), "");
            printer.printText(table.getDividerLine(), "");

            System.out.println("detail" + billItems.size());

            tableData.clear();


            for (int q = 0; q < billItems.size(); ++q) {

                HashMap<String, String> billItemDummy = billItems.get(q);
                String billIdPrint = billItemDummy.get("bill_id");

                tableData.clear();

                tableData.add(billItemDummy.get("item"));
                tableData.add(billItemDummy.get("qty"));
                tableData.add(billItemDummy.get("rate"));
                tableData.add(billItemDummy.get("total"));

                table.resetRow();
                table.setRow(tableData);
                printer.writeBytes(lineBreak);

                printer.printText(table.getRowText(), "");
            }
            printer.printText(table.getDividerLine(), "");

            printer.writeBytes(init);

            printer.writeBytes(alignCenter);
            Float.parseFloat(summaryValues[0]);
            float b = Float.parseFloat(amounts2[0]);
            Float.parseFloat(amounts2[1]);
            float d1;
            if (amounts2[2] != null) {
                d1 = Float.parseFloat(amounts2[2]);
            } else {
                d1 = 0.0F;
            }

            float e = Float.parseFloat(amounts2[5]);
            DecimalFormat df = new DecimalFormat("#.00");
            double discount = d1;
            String d11;
            if (discount == 0.0) {
                d11 = "0.00";
            } else {
                d11 = df.format(discount);
            }


            printer.printText(" ", "");
            try {
                printer.printText("Gross Total: " + df.format(e), "");
                if (!d11.equals("0.00"))
                    printer.printText("Discount: " + d11, "");

                float as = e - d1;

                AppLog.debug("Print4inchPrint: a: %f", b);
                AppLog.debug("Print4inchPrint: d: %f", d1);
                AppLog.debug("Print4inchPrint: netTotal: %f", as);
                printer.printText("Net Total: " + df.format(as), "");


                String str2 = "بشكل عام بسبب";
                String s2UTF8 = new String(str2.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
                System.out.println("UTF-8 arabic: " + s2UTF8);

                String s2Windows1256 = new String(str2.getBytes("WINDOWS-1256"), "WINDOWS-1256");
                System.out.println("WINDOWS-1256 arabic: " + s2Windows1256);


            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            printer.printText(" ", "");

            BigDecimal paid = new BigDecimal(amounts2[6]).add(new BigDecimal(amounts2[1]));
            AppLog.debug("Print4inchPrint: paid: %s", paid.toString());

            printer.printText(ApiFactory.formatCurrency(paid.toString(), "CURRENCY_INDIA_FORMAT"), "");

            printer.printText("THANK YOU VISIT AGAIN", "");
            printer.writeBytes(init);
            printer.printText(table.getFooterLine(), "");
            printer.printText(" ", "");
            printer.writeBytes(init);

            printer.writeBytes(LF);
            printer.writeBytes(formFeed);
            printer.printText(" ", "");
            printer.printText(" ", "");
            printer.printText(" ", "");
            printer.printText(" ", "");


        }
    }


    private void clearAndDismiss(AlertDialog alertDialog1, View view) {

        hasItemChanged = false;
        bankFlow = false;
        PrintEditBarcodeSaleslActivity.this.hasRateChanged = false;
        this.billRepository.markBillFinished(billId);
        hideKeyboard(amountInput);
        alertDialog1.dismiss();
        returnToMain();

    }

    private boolean onDialogKey2(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return false;
    }



}
