package com.dorvavia.android.transz.sales;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.dorvavia.android.transz.BluetoothPrinterApp;
import com.dorvavia.android.transz.R;
import com.skydoves.powerspinner.PowerSpinnerView;

import app.db.DatabaseManager;
import app.invoice.PrintDetail;
import app.invoice.TemplatePrinter;
import salebill.BillItem;
import salebill.ItemEntry;
import app.util.InvoiceAssets;
import app.util.TemplateFactory;
import printer.PrinterWriter;
import app.sync.DecimalWords;
import app.sync.NumberToWords;
import app.sync.ReceiptTable;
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
import java.util.List;
import java.util.Objects;

/**
 * Screen for editing a barcode sale: payment entry, stock reconciliation on cancel, and receipt or
 * PDF printing.
 */
@SuppressLint("Range")
public class PrintEditBarcodeSaleslActivity extends AppCompatActivity implements View.OnClickListener {

    private String[] hsnValues;
    private String[] unitValues;
    private TextView dateView;
    private String[] itemName_flat;
    private String[] rateValues;
    private String[] quantityValues;
    private String[] saleAmountValues;
    private DatabaseManager DM;
    private String[] barcodeValues;
    private TextView billDateView;
    private String[] billItemNames;
    private TextView cashView;
    private String[] itemIdValues;
    private TextView cashLabel;
    private TextView totalAmountView;
    private String[] mrpValues;
    private TextView bankView;
    private String[] discountValues;
    private TextView balanceAmountView;
    private String saleType;
    private SimpleDateFormat displayDateFormat;
    private String actionMode;
    private String[] summaryValues;
    private TextInputLayout amountLayout;
    private String[] billAmounts;
    private TextInputEditText amountInput;
    private List<BillItem> currentItems;
    private List<BillItem> newStocks;
    private SharedPreferences prefs;
    private List<ItemEntry> deletedItems;
    private TextView amountPaidView;
    private SimpleDateFormat inputDateFormat;
    private String billKey;
    private TextView balanceView;
    private String customerType;
    private String customerName2;
    private String billDate;
    private String billId;
    private TextView amountView;
    private PrintDetail dataSource;
    private String billNumber;
    private String billCode;
    private String gstType;
    private String address2;
    private String[] itemCodes;
    private final de.a_2 disposables = new de.a_2();
    private String billHeader = "";
    private String addressLine1 = "";
    private String addressLine2 = "";
    private String addressLine3 = "";
    private String billedBy = "";
    private String paymentMode = "";
    private boolean isSaleConfirmed = false;
    private boolean hasItemChanged = false;
    private boolean bankFlow = false;
    private boolean hasRateChanged = false;
    private String bankId = null;
    private String paymentMethod = "Cash";
    private String customerPhoneText = "C";
    private boolean busy = false;

    private void print4InchReceipt(int i) {
        String str;
        DM.getCustomerDueAmount(billCode);
        // billAmounts is read by position: 0 net total, 1 tax, 2 an optional amount treated as 0
        // when null, 3 paid, 4 balance. The array must have at least five entries.
        billAmounts = DM.getBillAmounts(billKey);
        loadCompanyInfo();
        loadUserEmail();
        String itemName, hsn, unit, qty, rate, cgst, total;

        ReceiptTable receiptTable = new ReceiptTable(this.getApplicationContext(), i, 8);
        receiptTable.setColumnOptions(7, 0, -1, true);
        ReceiptTable receiptTable2 = new ReceiptTable(this.getApplicationContext(), 65, 7);
        receiptTable2.setColumnOptions(5, -1, -1, false);
        List<String> columns = new ArrayList();
        if (BluetoothPrinterApp.checkPrinterConnected(this.getApplicationContext(), this)) {
            PrinterWriter PT2 = BluetoothPrinterApp.getPrinterConnection();
            // ESC ! n selects the print mode, ESC a n the alignment
            byte[] PRINT_SIZE1_BYTES = {27, 33, 0};
            byte[] PRINT_SIZE2_BYTES = {27, 33, 0};
            byte[] PRINT_SIZE3_BYTES = {27, 33, 0};
            byte[] PRINT_RIGHT = {27, 97, 2};
            // Each byte is 0 combined with a flag: 0 | 8 gives 8, 0 | -128 gives the byte 0x80,
            // and 0 | 0x18 gives 24.
            PRINT_SIZE3_BYTES[2] = (byte) (8 | PRINT_SIZE1_BYTES[2]);
            PRINT_SIZE2_BYTES[2] = (byte) (PRINT_SIZE2_BYTES[2] | -128);
            byte[] PRINT_SIZE4_BYTES = {27, 33, 0};
            PRINT_SIZE4_BYTES[2] = (byte) (PRINT_SIZE1_BYTES[2] | 0x18);
            byte[] PRINT_SIZE7_BYTES = {27, 33, 32};
            byte[] PRINT_CENTER = {27, 97, 1};
            byte[] PRINT_L = {27, 97, 0};
            byte[] PRINT_NORMAL = {27, 33, 0};
            byte[] PRINT_SIZE5_BYTES = {27, 33, 8};
            byte[] lineSpace = {27, 68, 48, 0};
            byte[] tabSpace = {9};
            byte[] newLine = {10};
            byte[] _fntA = {27, 77, 0};       // Font A
            byte[] PRINT_CENTER2 = {27, 97, 1};
            PT2.write(PRINT_CENTER);  // center alignment
            PT2.write(new byte[]{29, 33, 17});   // double width and height
            if (billHeader != null && !billHeader.isEmpty() && !billHeader.equals("null")) {
                PT2.printText(this.billHeader.toUpperCase(), "GBK");
            }
            PT2.write(PRINT_CENTER); // center alignment
            PT2.write(PRINT_SIZE1_BYTES);  // normal size
            if (addressLine1 != null && !addressLine1.isEmpty() && !addressLine1.equals("null")) {
                PT2.printText(addressLine1, "GBK");
            }
            if (addressLine2 != null && !addressLine2.isEmpty() && !addressLine2.equals("null")) {
                PT2.printText(addressLine2, "GBK");
            }
            if (addressLine3 != null && !addressLine3.isEmpty() && !addressLine3.equals("null")) {
                PT2.printText(addressLine3, "GBK");
            }
            PT2.write(PRINT_SIZE5_BYTES); // bold
            PT2.write(PRINT_SIZE2_BYTES);  // underline
            PT2.printText("TAX INVOICE", "GBK");
            PT2.write(PRINT_SIZE1_BYTES);  // normal size
            PT2.printText(" ", "GBK");
            Date t5 = null;
            try {
                t5 = inputDateFormat.parse(billDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            PT2.write(PRINT_L); // left alignment
            PT2.printText("To: " + customerType, "GBK");
            PT2.write(PRINT_NORMAL); // normal size
            str = "Address: " + address2;
            String GSTNo = "GST No:" + customerName2;
            String billNo = " Bill No:" + billNumber;
            // This local shadows the billDate field; the field was parsed above, before this
            // declaration.
            String billDate = " Date:" + displayDateFormat.format(t5);
            // Raw writes add no line feed and use the platform charset, not GBK. So the tab and
            // bill number stay on the address line until newLine ends it.
            PT2.write(str.getBytes());
            PT2.write(lineSpace);  // tab stop at column 48
            PT2.write(tabSpace);
            PT2.write(billNo.getBytes());
            PT2.write(newLine);
            PT2.write(GSTNo.getBytes());
            PT2.write(lineSpace);  // tab stop at column 48
            PT2.write(tabSpace);
            PT2.write(billDate.getBytes());
            PT2.write(newLine);
            PT2.write(PRINT_NORMAL); // normal size
            PT2.printText(receiptTable.separatorLine(), "GBK");
            columns.add("Item");
            columns.add("HSN");
            columns.add("Unit");
            columns.add("Qty");
            columns.add("Rate");
            columns.add("Tax%");
            columns.add("Total");
            receiptTable.clearRow();
            receiptTable.addRow(columns);
            vk.a_2.g("mainact: %s", receiptTable.formattedRow());
            PT2.write(PRINT_SIZE3_BYTES); // bold
            PT2.printText(receiptTable.formattedRow(), "GBK");
            PT2.printText(receiptTable.separatorLine(), "GBK");
            columns.clear();
            vk.a_2.d("printIn4InchFormat: itemNames length: %d", billItemNames.length);
            vk.a_2.d("printIn4InchFormat: itemNames: %s", Arrays.toString(billItemNames));
            // The loop is bounded by itemName_flat. hsnValues, unitValues, quantityValues,
            // rateValues, itemCodes and saleAmountValues must be at least as long, or indexing
            // throws.
            for (int J = 0; J < itemName_flat.length; ++J) {
                columns.clear();
                itemName = itemName_flat[J];
                hsn = hsnValues[J];
                unit = " " + unitValues[J];
                qty = quantityValues[J];
                rate = rateValues[J];
                // The item code is printed under "Tax%" and is also the slab key in the tax
                // summary below.
                cgst = itemCodes[J];
                total = saleAmountValues[J];
                columns.add(itemName);
                columns.add(hsn);
                columns.add(unit);
                columns.add(qty);
                columns.add(rate);
                columns.add(cgst);
                columns.add(total);
                receiptTable.clearRow();
                receiptTable.addRow(columns);
                PT2.write(PRINT_SIZE1_BYTES);
                PT2.printText(receiptTable.formattedRow(), "GBK");
            }
            PT2.printText(receiptTable.separatorLine(), "GBK");
            PT2.printText(" ", "GBK");
            PT2.write(PRINT_CENTER);
            PT2.write(PRINT_CENTER2); // center alignment
            PT2.write(PRINT_SIZE5_BYTES); // bold
            columns.clear();
            columns.add("TAX %");
            columns.add("TAXABL");
            columns.add("SGST");
            columns.add("CGST");
            columns.add("IGST");
            receiptTable2.clearRow();
            receiptTable2.addRow(columns);
            PT2.printText(receiptTable2.formattedRow(), "GBK");
            PT2.printText(receiptTable2.rowSeparator(), "GBK");
            PT2.write(PRINT_NORMAL);
            {
                // one summary row per distinct tax rate
                List<String> codes = new ArrayList();
                // Codes are kept in order of first appearance, so the summary follows item order
                // and the database is queried once per distinct code.
                String[] codeArray = itemCodes;
                int count = codeArray.length;
                for (int i1 = 0; i1 < count; ++i1) {
                    str = codeArray[i1];
                    if (!codes.contains(str)) {
                        codes.add(str);
                        String rdata[] = DM.getTaxSlabTotals(str, billKey);
                        columns.clear();
                        columns.add(str);
                        // gstType must be non-null here; any value other than "SGST" takes the
                        // IGST layout.
                        if (gstType.equals("SGST")) {
                            // In the SGST split, taxable is the slab total less both state and
                            // central tax: 118 - (9 + 9) = 100. The other branch takes IGST from
                            // rdata[1] instead: 112 - 12 = 100.
                            float C = Float.parseFloat(rdata[2]) + Float.parseFloat(rdata[3]);
                            float B = Float.parseFloat(rdata[0]) - C;
                            // String.valueOf prints a float as "100.0", not with the two decimals
                            // used for the totals below.
                            columns.add(String.valueOf(B));
                            columns.add(rdata[2]);
                            columns.add(rdata[3]);
                            columns.add(" ");
                        } else {
                            float B = Float.parseFloat(rdata[0]) - Float.parseFloat(rdata[1]);
                            columns.add(String.valueOf(B));
                            columns.add(" ");
                            columns.add(" ");
                            columns.add(rdata[1]);
                        }
                        receiptTable2.clearRow();
                        receiptTable2.addRow(columns);
                        PT2.printText(receiptTable2.formattedRow(), "GBK");
                        PT2.printText(receiptTable2.rowSeparator(), "GBK");
                    }

                }
            }
            PT2.printText(" ", "GBK");
            PT2.write(PRINT_CENTER);
            PT2.write(PRINT_SIZE5_BYTES);
            // The value is not kept; the call only throws if summaryValues[0] is not a number.
            Float.parseFloat(summaryValues[0]);
            float netTotal = Float.parseFloat(billAmounts[0]);  /*total amount*/
            float C = Float.parseFloat(billAmounts[1]);
            // Taxable is net total less tax, e.g. 1180 - 180 = 1000.
            float B = netTotal - C;
            float E;
            if (billAmounts[2] == null) {
                E = 0.0F;
            } else {
                E = Float.parseFloat(billAmounts[2]);
            }
            // With "#.00" the integer part is optional: 1000 formats as "1000.00", 0.5 as ".50".
            DecimalFormat f = new DecimalFormat("#.00");
            if (E != 0.0F) {
                f.format(E);
            }
            try {
                PT2.write(_fntA);
                PT2.printText("Taxable: " + f.format(B), "GBK");
                PT2.printText("Tax: " + f.format(C), "GBK");
                PT2.write(PRINT_SIZE7_BYTES);
                // The net total is printed as stored, not through the two-decimal format.
                PT2.printText("Net Total: " + billAmounts[0], "GBK");
                PT2.write(PRINT_NORMAL);
                PT2.printText("Paid: " + billAmounts[3], "GBK");
                PT2.printText("Balance: " + billAmounts[4], "GBK");
                // This text goes only to standard output, not to the printer. The WINDOWS-1256
                // lookup is what can raise UnsupportedEncodingException.
                String utf_test = "\u0628\u0634\u0643\u0644 \u0639\u0627\u0645 \u0628\u0633\u0628\u0628";
                System.out.println("UTF-8 arabic: " + new String(utf_test.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
                System.out.println("WINDOWS-1256 arabic: " + new String(utf_test.getBytes("WINDOWS-1256"), "WINDOWS-1256"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String w = "";
            // The fraction test picks the words routine. For 1180.5 the fraction is 0.5, so
            // "1180.50" goes to DecimalWords. For 1180.0 it goes the integer way, where
            // Integer.parseInt needs billAmounts[0] to have no decimal point: "1180" parses,
            // "1180.0" throws NumberFormatException.
            if (netTotal - (float) ((int) netTotal) != 0.0F) {
                System.out.println(netTotal);
                w = DecimalWords.convert(f.format(netTotal));
                PT2.printText(w + " Only/-", "GBK");
            } else {
                int value_1 = Integer.parseInt(billAmounts[0]);
                System.out.println(netTotal);
                w = NumberToWords.convert(value_1);
                PT2.printText(w + " Only/-", "GBK");
            }
            PT2.write(PRINT_RIGHT); // right alignment
            PT2.printText("Billed By: " + billedBy, "GBK");
            // The blank lines feed paper after the last printed line.
            PT2.printText(receiptTable.closingLine(), "GBK");
            PT2.printText(" ", "GBK");
            PT2.printText(" ", "GBK");
            PT2.printText(" ", "GBK");
            PT2.printText(" ", "GBK");
            PT2.printText(" ", "GBK");
        } else {
            // Without a connected printer nothing is printed. A connection is started, but this
            // receipt is not sent again.
            BluetoothPrinterApp.connectPrinter(this.getApplicationContext(), this);
        }
    }

    private void validatePayment(MaterialTextView cashAmountView, TextInputEditText bankAmountEditText,
                                 MaterialTextView paymentModeErrorText, TextInputLayout bankAmountLayout,
                                 View rootView) {
        String amountGiven, bankAmount;
        amountGiven = "0.0";
        if (paymentMode.equals("cash")) {
            if (paymentMethod.equals("Cash + Bank Transfer")) {
                amountGiven = cashAmountView.getText().toString().trim();
                Editable amountEdit = bankAmountEditText.getText();
                // getText() may return null; this stops with a NullPointerException instead of
                // reading it.
                Objects.requireNonNull(amountEdit);
                bankAmount = amountEdit.toString().trim();
            } else if (paymentMethod.equals("Bank Transfer")) {
                // For a plain bank transfer in cash mode, the cash field carries the bank amount
                // and amountGiven stays "0.0".
                bankAmount = cashAmountView.getText().toString().trim();
            } else {
                amountGiven = cashAmountView.getText().toString().trim();
                bankAmount = "0.0";
            }
        } else {
            Editable amountEdit = amountInput.getText();
            Objects.requireNonNull(amountEdit);
            amountGiven = ((Editable) amountEdit).toString().trim();
            Editable amountEdit1 = bankAmountEditText.getText();
            Objects.requireNonNull(amountEdit1);
            bankAmount = amountEdit1.toString().trim();
        }
        // No parsed value is kept, but non-numeric input throws here before any message is shown.
        // Empty amounts are skipped, though the balance text is parsed even when empty.
        if (!amountGiven.isEmpty()) Float.parseFloat(amountGiven);
        if (!bankAmount.isEmpty()) Float.parseFloat(bankAmount);
        Float.parseFloat(balanceView.getText().toString());
        if (paymentMode.isEmpty()) {
            ToastHelper.makeToast(this, "please select payment mode", 0).show();
        } else if (saleType != null && saleType.equals("pos")) {
            if (paymentMethod.equals("")) {
                paymentModeErrorText.setText(R.string.select_pay_mode);
                paymentModeErrorText.setVisibility(View.VISIBLE);
            } else if (paymentMethod.equals("Cash + Bank Transfer") && bankAmount.isEmpty()) {
                bankAmountLayout.setError("Enter Amount");
                paymentModeErrorText.setVisibility(View.GONE);
            } else {
                paymentModeErrorText.setVisibility(View.GONE);
                isSaleConfirmed = true;
                hasRateChanged = true;
                hasItemChanged = false;
                bankFlow = false;
                // hasRateChanged was set just above, so only the A4_ARABIC_FORMAT preference
                // decides whether details reload.
                if (!prefs.getBoolean("A4_ARABIC_FORMAT", false) && hasRateChanged) {
                    loadSalesDetails();
                }
            }
        }

    }

    private void showBankTransferCard(CardView cardView, View rootView) {
        cardView.setVisibility(View.VISIBLE);
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one; the card hides after 3 seconds.
        Handler handler = new Handler();
        handler.postDelayed(() -> hideCard(cardView), 3000L);
        isSaleConfirmed = true;
        bankFlow = true;
        hasRateChanged = false;
        hasItemChanged = false;
        // bankFlow was set just above, so only the preference decides whether details reload.
        if (!prefs.getBoolean("A4_ARABIC_FORMAT", false) && bankFlow) {
            loadSalesDetails();
        }

    }

    private void printPdf(String invoiceNumber, PrintDetail mPrintDetail) {

        String listItem1 = prefs.getString("A4_TEMPLATE", "A4_TEMPLATE_ONE");
        TemplatePrinter templatePrinter = TemplateFactory.createTemplate(listItem1);

        String fileName = invoiceNumber + ".pdf";

        // The PDF lives in app-private storage, named only by invoice number, so equal numbers
        // share one file.
        String pathPdf = getFilesDir().getAbsolutePath() + "/" + fileName;

        vk.a_2.d("printPdf: path: %s", pathPdf);

        File file = new File(pathPdf);
        // An existing PDF for this invoice number is printed as is and is not rebuilt from
        // mPrintDetail.
        if (file.exists()) {
            printDocument(fileName, pathPdf, file);
            return;
        }

        disposables.c(ce.h_2.l(InvoiceAssets.createInvoice(getResources(), mPrintDetail))
                .w(we.a_2.a())
                .m(h -> writeFile(templatePrinter, pathPdf, mPrintDetail, h))
                .o(be.b_2.c()).t((ok) -> onPdfCreated(fileName, pathPdf, ok), e -> onPdfError(e)));

    }

    private void onCancelClicked(View rootView) {
        busy = false;
        // Stock is reconciled only for a confirmed edit. Short-circuiting means actionMode is read
        // only when isSaleConfirmed is true, and it must then be non-null.
        if (isSaleConfirmed && actionMode.equals("edit")) {
            syncStockChanges();
            restoreDeletedItemStock();
        }

        // The flag is cleared after reconciling so a later cancel does not apply the stock changes
        // again.
        isSaleConfirmed = false;

        onBackPressed();
    }

    private static void hideCard2(CardView cardView) {
        cardView.setVisibility(View.GONE);
    }

    private void adjustStock(String I, String J, String K) {
        DM.adjustSoldStockByBarcode(I, K, J);
    }

    private static void dismissDialog2(AlertDialog dialog, View view) {
        dialog.dismiss();
    }


    private void showCashCard(CardView cardView, View rootView) {
        cardView.setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        // As with the bank card, the card hides itself after 3 seconds, here through hideCard2.
        handler.postDelayed(() -> hideCard2(cardView), 3000L);
        isSaleConfirmed = true;
        hasRateChanged = true;
        bankFlow = false;
        hasItemChanged = false;
        // hasRateChanged is true here, so only the preference decides whether details reload.
        if (!prefs.getBoolean("A4_ARABIC_FORMAT", false) && hasRateChanged) {
            loadSalesDetails();
        }
    }

    private void restoreDeletedItemStock() {
        for (ItemEntry deleted : deletedItems) {
            int quantity = deleted.getQuantity();
            // Unit type 1 counts in larger units: quantity 2 with factor 12 returns 24 to stock.
            if (deleted.getUnitType() == 1) {
                quantity *= deleted.getConversionFactor();
            }
            adjustStock(deleted.getBarcode(), deleted.getItemId(), String.valueOf(quantity));
        }
    }

    private void resetAmountAndDismiss(AlertDialog dialog, View view) {
        hideKeyboard(amountInput);
        closeAmountDialog(dialog);
    }

    private void onConfirmDelete(AlertDialog dialog, AlertDialog parentDialog, View view) {
        hasItemChanged = false;
        bankFlow = false;
        hasRateChanged = false;
        // The bill is marked finished before both dialogs close and the screen returns to main.
        DM.markBillFinished(billId);
        dialog.dismiss();
        parentDialog.dismiss();
        returnToMain();
    }

    /**
     * Items are matched by barcode only. Items found in just one list are left alone, and a
     * barcode repeated in currentItems is applied once per match. A drop from 5 to 3 with unit
     * type 1 and factor 12 sends 24 to saveSalesField; a rise goes to adjustStock instead. The
     * factor always comes from the old item.
     */
    private void syncStockChanges() {
        for (BillItem n : newStocks) {
            for (BillItem o : currentItems) {
                if (n.getBarcode().equals(o.getBarcode())) {
                    int newQty = n.getQuantity();
                    int oldQty = o.getQuantity();
                    if (newQty < oldQty) {
                        int diff = oldQty - newQty;
                        if (o.getUnitType() == 1) {
                            diff *= o.getConversionFactor();
                        }
                        saveSalesField(n.getBarcode(), n.getItemId(), String.valueOf(diff));
                    } else if (newQty > oldQty) {
                        int diff = newQty - oldQty;
                        if (o.getUnitType() == 1) {
                            diff *= o.getConversionFactor();
                        }
                        adjustStock(n.getBarcode(), n.getItemId(), String.valueOf(diff));
                    }
                }
            }
        }
    }

    private void applyPaymentMethod(MaterialTextView bankSelectorTextView, TextInputEditText bankOfferTilEditText,
                                    MaterialTextView cashBankTextView, LinearLayout paymentOptionsLayout,
                                    PowerSpinnerView bankListPowerSpinner, LinearLayout cashAmountLayout,
                                    MaterialTextView cashHintTextView, LinearLayout cashToggleLinearLayout,
                                    MaterialCardView bankTransferCard, TextInputLayout bankTransferTil,
                                    int position, String text, int totalAmount, String selectedPaymentMethod) {
        bankSelectorTextView.setVisibility(View.GONE);
        amountInput.setText("");
        amountInput.setHint("");
        bankOfferTilEditText.setText("");
        bankOfferTilEditText.setHint("");
        // The paid field starts at the balance and the cash-and-bank field at the total.
        amountPaidView.setText(balanceView.getText().toString());
        cashBankTextView.setText(totalAmountView.getText().toString());
        paymentOptionsLayout.setVisibility(View.VISIBLE);
        // The bank name is trimmed and lower-cased before lookup; an empty selection loads
        // nothing.
        String bankName = bankListPowerSpinner.getText().toString().trim().toLowerCase();

        // The case labels must match the method text exactly. Any other value keeps the cleared
        // fields above and leaves paymentMethod unchanged.
        switch (selectedPaymentMethod) {
            case "Bank Transfer":
                if (!bankName.isEmpty()) {
                    loadItemDetails(bankName);
                }
                if (paymentMode.equals("cash")) {
                    cashAmountLayout.setVisibility(LinearLayout.VISIBLE);
                    cashHintTextView.setText(getString(R.string.bank_amount_hint));
                    amountLayout.setVisibility(View.GONE);
                    bankTransferCard.setVisibility(View.GONE);
                    bankTransferTil.setVisibility(View.GONE);
                    cashToggleLinearLayout.setVisibility(View.GONE);
                } else {
                    amountLayout.setVisibility(View.GONE);
                    bankTransferCard.setVisibility(View.VISIBLE);
                    bankTransferTil.setVisibility(View.VISIBLE);
                    cashToggleLinearLayout.setVisibility(View.VISIBLE);
                }
                // This follows the mode branch, so the card ends visible in both modes even though
                // cash mode hid it.
                bankTransferCard.setVisibility(View.VISIBLE);
                paymentMethod = "Bank Transfer";
                customerPhoneText = "B";
                break;
            case "Cash":
                // Cash clears any bank chosen earlier.
                bankId = null;
                if (paymentMode.equals("cash")) {
                    cashAmountLayout.setVisibility(LinearLayout.VISIBLE);
                    cashHintTextView.setText(getString(R.string.cash_amount_hint));
                    amountLayout.setVisibility(View.GONE);
                    cashToggleLinearLayout.setVisibility(View.GONE);
                } else {
                    cashAmountLayout.setVisibility(LinearLayout.GONE);
                    amountLayout.setVisibility(View.VISIBLE);
                    cashToggleLinearLayout.setVisibility(View.VISIBLE);
                }
                bankTransferCard.setVisibility(View.GONE);
                bankTransferTil.setVisibility(View.GONE);
                paymentMethod = "Cash";
                customerPhoneText = "C";
                break;
            case "Cash + Bank Transfer":
                if (!bankName.isEmpty()) {
                    loadItemDetails(bankName);
                }
                if (paymentMode.equals("cash")) {
                    cashAmountLayout.setVisibility(LinearLayout.VISIBLE);
                    cashHintTextView.setText(getString(R.string.cash_amount_hint));
                    amountLayout.setVisibility(View.GONE);
                    cashToggleLinearLayout.setVisibility(View.GONE);
                } else {
                    cashAmountLayout.setVisibility(LinearLayout.GONE);
                    amountLayout.setVisibility(View.VISIBLE);
                    cashToggleLinearLayout.setVisibility(View.VISIBLE);
                }
                bankTransferCard.setVisibility(View.VISIBLE);
                bankTransferTil.setVisibility(View.VISIBLE);
                paymentMethod = "Cash + Bank Transfer";
                customerPhoneText = "CB";
                break;
        }
    }

}
