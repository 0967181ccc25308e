package com.dorvavia.android.transz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import helper.ActivityHelper;
import app.db.DatabaseManager;
import toast.ToastHelper;

import com.google.android.material.textfield.TextInputLayout;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Cursor columns in this activity are read by name with getColumnIndex, which the Range lint check
 * would otherwise flag.
 */
@SuppressLint("Range")
public class print_activity extends AppCompatActivity implements View.OnClickListener {
    String storeCountry;
    String[] productUnits;
    TextView storeNameText;
    TextView footerText;
    String footerNote;
    String[] productStocks;
    TextView storeAddressText;
    TextView cashierText;
    String headerNote;
    String[] productVats;
    TextView referenceText;
    TextView branchText;
    String logoPath;
    String[] productBarcodes;
    TextView storePhoneText;
    TextView deviceText;
    String[] itemIds;
    String[] productCategories;
    TextView vatNumberText;
    TextView qrText;
    String[] itemNames;
    String[] productCosts;
    TextView vatText;
    TextView totalLabel;
    String[] itemArabicNames;
    String[] productArabicNames;
    TextView grandTotalText;
    TextView vatLabel;
    String[] itemCodes;
    ArrayList<HashMap<String, String>> billList;
    TextView dateText;
    TextView discountLabel;
    String[] itemUnits;
    TextView discountValueText;
    TextView netLabel;
    String[] itemQuantities;
    TextView timeText;
    TextView paidLabel;
    String[] itemPrices;
    TextView finalAmountText;
    TextView balanceLabel;
    String[] itemTotals;
    TextView billNumberText;
    TextView dateLabel;
    String[] itemVats;
    TextView customerNameText;
    TextView timeLabel;
    String[] itemDiscounts;
    RelativeLayout receiptLayout;
    TextView billNumberLabel;
    String[] itemBarcodes;
    LinearLayout itemsLayout;
    TextView customerPhoneText;
    TextView customerLabel;
    String[] itemCategories;
    LinearLayout totalsLayout;
    TextView balanceText;
    TextView cashTotalText;
    String[] itemSizes;
    ListView itemListView;
    TextView subtotalText;
    TextView paymentModeText;
    String[] itemColors;
    ListView billListView;
    TextView itemCountText;
    int selectedIndex;
    String[] itemCosts;
    public SharedPreferences preferences;
    TextView quantityText;
    String[] itemNetPrices;
    public SharedPreferences.Editor editor;
    TextView netAmountText;
    String[] itemVatPercents;
    String billId;
    TextView paidText;
    String[] itemTaxAmounts;
    String billDate;
    RadioButton cashRadio;
    String[] itemDescriptions;
    String billTime;
    RadioButton creditRadio;
    private String checkoutType;
    String[] itemNotes;
    String billNumber;
    TextInputLayout paidAmountLayout;
    private String printerAddress;
    String[] itemSerials;
    EditText paidAmountEdit;
    String[] itemBatchNumbers;
    RadioGroup paymentModeGroup;
    String[] itemExpiryDates;
    RadioGroup discountTypeGroup;
    private String[] billIds;
    Button doneButton;
    private String[] billNumbers;
    Button saveButton;
    private String[] billDates;
    Button cancelButton;
    private String[] billTimes;
    Button backButton;
    private String[] billTotals;
    RadioButton amountRadio;
    private String startDate;
    RadioButton percentRadio;
    private String endDate;
    TextView messageText;
    private String[] customerIds;
    TextView billTotalText;
    private String[] customerNames;
    EditText discountPercentEdit;
    private String[] customerPhones;
    LinearLayout discountLayout;
    private String[] stockIds;
    AlertDialog.Builder alertBuilder;
    LinearLayout paymentLayout;
    private String[] stockNames;
    private SimpleDateFormat dateFormat;
    TextView subtotalLabel;
    private String[] stockQuantities;
    private SimpleDateFormat timeFormat;
    TextView quantityLabel;
    private String[] stockPrices;
    String currentDate;
    TextView itemCountLabel;
    String currentTime;
    TextView vatPercentText;
    String userId;
    TextView totalWithVatText;
    String invoiceId;
    EditText discountAmountEdit;
    String branchId;
    Button applyButton;
    ActivityHelper requestQueue;
    ArrayList<HashMap<String, String>> itemList;
    String deviceId;
    Button printButton;
    String storeName;
    String selectedProductId;
    String vatPercent;
    Button shareButton;
    String storeAddress;
    DatabaseManager dbHelper;
    Button homeButton;
    String storePhone;
    String[] productIds;
    Cursor billCursor;
    Button newBillButton;
    String storeEmail;
    String[] productNames;
    Cursor itemCursor;
    TextView arabicTitleText;
    String storeVatNumber;
    String[] productCodes;
    TextView titleText;
    TextView thanksText;
    String storeCity;
    String[] productPrices;
    TextView headerText;
    TextView contactText;
    int printCopies = 1;
    int itemColumns = 4;
    int summaryColumns = 6;
    int lineWidth = 74;
    String customerName = "";
    String customerPhone = "";
    String customerVat = "";
    String customerAddress = "";
    String customerId = "";
    String customerEmail = "";
    String actionType = "add";
    String noFlag = "no";
    String yesFlag = "yes";
    String salesReturnType = "SR";
    String purchaseReturnType = "PR";
    String creditMode = "credit";
    String cashMode = "cash";
    String creditStatus = "OP";
    String creditType = "S";
    String tag = "PrintActivity";
    String selectPaymentMessage = "Select Any Payment Mode";
    String paymentMode = "";
    String discountType = "none";
    String printData = "";
    /**
     * One-element arrays let dialog listeners and lambdas change these counts while the field
     * reference stays final.
     */
    final int[] applyClickCount = {0};
    final int[] printClickCount = {0};
    final int[] saveClickCount = {0};
    private String selectedPrinter = "";

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing MainActivity in the task
     * instead of stacking a new copy on top.
     */
    private void dismissAndGoHome(AlertDialog save, View v2) {
        save.dismiss();
        finish();
        Intent next = new Intent(this, MainActivity.class);
        next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(next);
    }

    /**
     * Checks the payment mode and amounts, then opens the save-and-print dialog. Any parse
     * failure, such as non-numeric text in the paid or net fields, is caught and only logged, so
     * the dialog stays as it is.
     */
    private void savePayment(AlertDialog save, Button saveBill, View v2) {
        try {
            // An empty paid field counts as zero.
            float paid = paidAmountEdit.getText().toString().isEmpty() ? 0 : Float.parseFloat(paidAmountEdit.getText().toString());
            float net = Float.parseFloat(netAmountText.getText().toString());

            if (paymentMode.isEmpty()) {
                ToastHelper.makeText(this, "please select payment mode", Toast.LENGTH_SHORT).show();
            } else {
                // A "pos" checkout skips the cash and credit checks and passes the net amount as
                // both the amount and the paid amount, with a zero balance.
                if (checkoutType != null && checkoutType.equals("pos")) {
                    showPosPrintDialog(save, billTotalText.getText().toString(), netAmountText.getText().toString(), netAmountText.getText().toString(), "0", printButton, saveBill);
                } else if (paymentMode.equals(cashMode)) {
                    Log.d(tag, "onClick: next: save: ");
                    showSaveAndPrintDialog(save, cashTotalText.getText().toString(), netAmountText.getText().toString(), netAmountText.getText().toString(), "0");
                } else if (paymentMode.equals(creditMode)) {
                    // A credit payment may not exceed the net amount. Equal is allowed, e.g. paid
                    // 100 against net 100 goes through.
                    if (paid > net) {
                        // Any LANGUAGE other than "ENGLISH", including a missing setting, shows
                        // the Arabic message.
                        if (preferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                            paidAmountEdit.setError("paid amount should less than net amount");
                            // The balance is reset to zero in both languages while the paid amount
                            // is rejected.
                            balanceText.setText("0");
                        } else {
                            paidAmountEdit.setError(" من المبلغ الصافي المبلغ المدفوع يجب أن يكون أقل ");
                            balanceText.setText("0");
                        }
                    } else {
                        // The entered paid amount and the current balance text go to the dialog;
                        // the paid value is passed as a float string, e.g. "40.0".
                        showSaveAndPrintDialog(save, billTotalText.getText().toString(), netAmountText.getText().toString(), String.valueOf(paid), balanceText.getText().toString());
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }


    /**
     * Saves the bill's amounts, discount and credit entry once, then prints. A connected printer
     * counts each call in applyClick. The save block runs on the first counted call, or on an
     * uncounted call when no printer is connected. When applyClick reaches 2, both dialogs close
     * and the app returns to MainActivity.
     */
    private void applyDiscount(final int[] applyClick, final int[] printClick, final Button applyBtn,
                               final Button printBtn, String newAmount, final AlertDialog save,
                               final AlertDialog print, final TextView tot, final String paid, View v2) {
        // The printer is checked again in each guard below, so the result can differ between these
        // calls if the connection changes.
        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {
            applyClick[0]++;
        }

        if (paymentMode.equals(cashMode)) {
            // The bill is saved only once; a connected printer already counted this click
            if ((applyClick[0] == 0 && !BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this) && printClick[0] == 0)
                    || (applyClick[0] == 1 && BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this) && printClick[0] == 0)) {
                // Setting printClick to 1 closes both guard branches, so later calls only reprint
                // and never save the bill again.
                printClick[0] = 1;
                applyBtn.setVisibility(View.GONE);
                printBtn.setVisibility(View.VISIBLE);

                loadBillItems();

                // finalAmountText must hold the net amount before updateBillAmounts, because it is
                // passed as both the total and the paid amount, with a zero balance.
                finalAmountText.setText(netAmountText.getText().toString());
                String tb_bill_id = String.valueOf(
                        dbHelper.updateBillAmounts(newAmount, cashMode, finalAmountText.getText().toString(), finalAmountText.getText().toString(), "0", referenceText.getText().toString())
                );

                float currentGrandTotal = Float.parseFloat(grandTotalText.getText().toString());

                grandTotalText.setText(totalWithVatText.getText().toString());
                discountValueText.setText(discountAmountEdit.getText().toString());
                Log.d("txtDiscountValue", discountValueText.getText().toString());

                String[] billAmounts = dbHelper.getBillTotals2(billId);
                // The format rounds up to two decimals and drops the leading zero, e.g. 12.341 ->
                // "12.35" and 0.5 -> ".50"; Float.parseFloat accepts both.
                DecimalFormat df = new DecimalFormat("#.00");
                df.setRoundingMode(RoundingMode.CEILING);

                switch (discountType) {
                    // The amount discount is turned into a percent of newAmount and applied to the
                    // grand total. Example: newAmount 200, discount "10.2" -> "10.20" -> 10 ->
                    // 5.0%. With a grand total of 230 that gives 11.5, rounded to 12, so the new
                    // grand total is 218.
                    case "AMT": {
                        // An empty field counts as no discount. A non-numeric entry throws
                        // NumberFormatException, which nothing in this method catches.
                        String discountAmount = discountAmountEdit.getText().toString().isEmpty() ? "0" : discountAmountEdit.getText().toString();
                        float totalAmt = Float.parseFloat(newAmount);
                        int discountAmt = Math.round(Float.parseFloat(df.format(Float.parseFloat(discountAmount))));
                        float discountPercent = (discountAmt * 100) / totalAmt;
                        int discountAmount2 = Math.round((currentGrandTotal * discountPercent) / 100);
                        float newGrandTotal = currentGrandTotal - discountAmount2;
                        Log.d("PrintActivity", "onClick: totalAmt: " + totalAmt + "\n newAmount: " + newAmount + "\n discountAmt: " + discountAmt + "\n discountAmtt: " + discountAmount2 + "\n discountPercent: " + discountPercent + "\n currentGrandTotal: " + currentGrandTotal + "\n newGrandTotal: " + newGrandTotal);


                        float totalWithVat = Float.parseFloat(df.format(Float.parseFloat(billAmounts[1])));
                        if (discountAmt != 0) {
                            Log.d("PrintActivity", "onClick: applyBtn: totalWithVat: " + totalAmt + " vatPercent: " + discountPercent);
                            // The same percent is taken off the stored VAT figure, rounded to a
                            // whole unit, e.g. 5% of 46.00 -> 2.3 -> 2, leaving 44.00.
                            totalWithVat -= Math.round((discountPercent * totalWithVat) / 100);
                            Log.d("PrintActivity", "onClick: applyBtn: vat: " + totalWithVat);
                        }

                        String vat = String.valueOf(df.format(totalWithVat));
                        // The VAT figure is passed once whole and then as two equal halves. The
                        // halves come straight from String.valueOf and skip the two-decimal
                        // format, e.g. 44.0 -> "22.0".
                        dbHelper.updateBillTaxTotals(invoiceId, df.format(newGrandTotal),
                                vat,
                                finalAmountText.getText().toString(), discountAmount, vat, String.valueOf(totalWithVat / 2), String.valueOf(totalWithVat / 2)
                        );

                        discountValueText.setText(discountAmount);
                        break;
                    }
                    case "PER": {
                        // The percent field must hold a whole number; Integer.parseInt throws on
                        // "5.5".
                        String discountPercent = discountPercentEdit.getText().toString().isEmpty() ? "0" : discountPercentEdit.getText().toString();
                        int discountPercent2 = Integer.parseInt(discountPercent);
                        float discountAmount2 = (currentGrandTotal * discountPercent2) / 100;
                        int discountAmt = Math.round(discountAmount2);
                        // The stored discount amount comes from newAmount, not the grand total.
                        // Example: newAmount 200 at 5% -> 10, while a grand total of 230 loses
                        // 11.5 -> 12.
                        int vAmount = Math.round(Float.parseFloat(newAmount) * discountPercent2 / 100);
                        float newGrandTotal = currentGrandTotal - discountAmt;

                        Log.d("PrintActivity", "onClick: \n newAmount: " + newAmount + "\n discountPercent: " + discountPercent2 +
                                "\n discountAmount: " + discountAmt + "\n currentGrandTotal: " + currentGrandTotal + "\n newGrandTotal: " + newGrandTotal);

                        float totalWithVat = Float.parseFloat(billAmounts[1]);
                        if (discountPercent2 != 0) {
                            totalWithVat -= Math.round(discountPercent2 * totalWithVat / 100);
                        }

                        String vat = String.valueOf(df.format(totalWithVat));
                        dbHelper.updateBillTaxTotals(invoiceId, String.valueOf(df.format(newGrandTotal))
                                , vat,
                                finalAmountText.getText().toString(), String.valueOf(vAmount), vat, String.valueOf(totalWithVat / 2), String.valueOf(totalWithVat / 2));

                        discountValueText.setText(discountPercent);
                        break;
                    }
                    case "none": {
                        // Despite the name, this value comes from vatText. The new grand total is
                        // the with-VAT total minus this figure, e.g. 115 - 15 = 100.
                        String strTotalWithoutVat = vatText.getText().toString();
                        String strTotalWithVat = totalWithVatText.getText().toString();
                        Log.d("PrintActivity", "onClick: vat: " + strTotalWithoutVat);
                        float vat = Float.parseFloat(strTotalWithoutVat);
                        float newGrandTotal = Float.parseFloat(strTotalWithVat) - Float.parseFloat(strTotalWithoutVat);

                        dbHelper.updateBillTaxTotals(invoiceId, String.valueOf(df.format(newGrandTotal))
                                , strTotalWithoutVat, cashTotalText.getText().toString(), String.valueOf(0.0), strTotalWithoutVat, String.valueOf(vat / 2), String.valueOf(vat / 2));

                        discountValueText.setText("0.0");
                        break;
                    }
                }

                // Cash bills still get a credit entry, with a zero balance.
                dbHelper.insertCredit(tb_bill_id, "S", "0", "OP");
                // Runs only after the totals above are written, so the bill is never marked
                // finished with its pre-discount figures.
                dbHelper.markBillFinished(invoiceId);

                // For cash, the grand total shown on the printout becomes the net amount; the
                // credit branch shows the balance instead.
                grandTotalText.setText(netAmountText.getText().toString());

                doneButton.setVisibility(View.VISIBLE);
            }

            // Runs on every call, outside the guard, so each later click reprints the saved bill.
            printByFormat();

            if (applyClick[0] == 2) {
                save.dismiss();
                print.dismiss();
                finish();
                Intent next = new Intent(getApplicationContext(), MainActivity.class);
                next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(next);
            }

        } else if (paymentMode.equals(creditMode)) {

            // Same once-only guard as the cash branch; only the amounts stored differ.
            if ((applyClick[0] == 0 && !BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this) && printClick[0] == 0)
                    || (applyClick[0] == 1 && BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this) && printClick[0] == 0)) {
                printClick[0] = 1;
                applyBtn.setVisibility(View.GONE);
                printBtn.setVisibility(View.VISIBLE);

                loadBillItems();

                // Unlike the cash branch, this call stores the tot text, the paid amount and the
                // current balance, and it runs before finalAmountText is set.
                long tb_bill_id = dbHelper.updateBillAmounts(newAmount, creditMode, tot.getText().toString(), paid, balanceText.getText().toString(), referenceText.getText().toString());
                finalAmountText.setText(netAmountText.getText().toString());

                // Captured before grandTotalText is overwritten on the next line.
                float currentGrandTotal = Float.parseFloat(grandTotalText.getText().toString());
                grandTotalText.setText(totalWithVatText.getText().toString());
                discountValueText.setText(discountAmountEdit.getText().toString());

                String discountAmount = discountAmountEdit.getText().toString();
                discountValueText.setText(discountAmount);
                String[] billAmounts = dbHelper.getBillTotals2(billId);
                DecimalFormat df = new DecimalFormat("#.00");
                df.setRoundingMode(RoundingMode.CEILING);

                switch (discountType) {
                    case "AMT": {
                        String discountAmount2 = discountAmountEdit.getText().toString().isEmpty() ? "0" : discountAmountEdit.getText().toString();
                        float totalAmt = Float.parseFloat(newAmount);
                        int discountAmt = Math.round(Float.parseFloat(df.format(Float.parseFloat(discountAmount2))));
                        float discountPercent = (discountAmt * 100) / totalAmt;
                        int discountAmount3 = Math.round((currentGrandTotal * discountPercent) / 100);
                        float newGrandTotal = currentGrandTotal - discountAmount3;
                        Log.d("PrintActivity", "onClick: totalAmt: " + totalAmt + "\n newAmount: " + newAmount + "\n discountAmt: " + discountAmt + "\n discountAmtt: " + discountAmount3 + "\n discountPercent: " + discountPercent + "\n currentGrandTotal: " + currentGrandTotal + "\n newGrandTotal: " + newGrandTotal);


                        float totalWithVat = Float.parseFloat(df.format(Float.parseFloat(billAmounts[1])));
                        if (discountAmt != 0) {
                            Log.d("PrintActivity", "onClick: applyBtn: totalWithVat: " + totalAmt + " vatPercent: " + discountPercent);
                            totalWithVat -= Math.round((discountPercent * totalWithVat) / 100);
                            Log.d("PrintActivity", "onClick: applyBtn: vat: " + totalWithVat);
                        }

                        dbHelper.updateBillTotalsWithVat(invoiceId, String.valueOf(df.format(newGrandTotal)),
                                String.valueOf(df.format(totalWithVat)),
                                finalAmountText.getText().toString(), discountAmount2, paid
                        );

                        discountValueText.setText(discountAmount2);
                        break;
                    }
                    case "PER": {
                        String discountPercent = discountPercentEdit.getText().toString().isEmpty() ? "0" : discountPercentEdit.getText().toString();
                        int discountPercent2 = Integer.parseInt(discountPercent);
                        float discountAmount2 = (currentGrandTotal * discountPercent2) / 100;
                        int discountAmt = Math.round(discountAmount2);
                        int vAmount = Math.round(Float.parseFloat(newAmount) * discountPercent2 / 100);
                        float newGrandTotal = currentGrandTotal - discountAmt;

                        Log.d("PrintActivity", "onClick: \n newAmount: " + newAmount + "\n discountPercent: " + discountPercent2 +
                                "\n discountAmount: " + discountAmt + "\n currentGrandTotal: " + currentGrandTotal + "\n newGrandTotal: " + newGrandTotal);

                        float totalWithVat = Float.parseFloat(billAmounts[1]);
                        if (discountPercent2 != 0) {
                            totalWithVat -= Math.round(discountPercent2 * totalWithVat / 100);
                        }

                        dbHelper.updateBillTotalsWithVat(invoiceId, String.valueOf(df.format(newGrandTotal))
                                , String.valueOf(df.format(totalWithVat)),
                                finalAmountText.getText().toString(), String.valueOf(vAmount), paid);

                        discountValueText.setText(discountPercent);
                        break;
                    }
                    case "none": {
                        String strTotalWithoutVat = vatText.getText().toString();
                        String strTotalWithVat = totalWithVatText.getText().toString();
                        Log.d("PrintActivity", "onClick: vat: " + strTotalWithoutVat);
                        float newGrandTotal = Float.parseFloat(strTotalWithVat) - Float.parseFloat(strTotalWithoutVat);

                        dbHelper.updateBillTotalsWithVat(invoiceId, String.valueOf(df.format(newGrandTotal))
                                , strTotalWithoutVat, cashTotalText.getText().toString(), String.valueOf(0.0), paid);

                        discountValueText.setText("0.0");
                        break;
                    }
                }

                // The credit entry carries the unpaid balance, so a partly paid bill stays open
                // for the rest.
                dbHelper.insertCredit(String.valueOf(tb_bill_id), creditType, balanceText.getText().toString(), creditStatus);
                dbHelper.markBillFinished(invoiceId);

                grandTotalText.setText(balanceText.getText().toString());
                doneButton.setVisibility(View.VISIBLE);
            }

            printByFormat();

            if (applyClick[0] == 2) {
                save.dismiss();
                print.dismiss();
                finish();
                Intent next = new Intent(getApplicationContext(), MainActivity.class);
                next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(next);
            }

        } else {
            // Any mode other than cash or credit saves nothing and prints nothing.
            Log.d(tag, tag);
        }

        // Online accounts rebuild the sync JSON on every call, including reprints and calls in
        // which nothing was saved. Offline is the default when the preference is missing.
        if (preferences.getString("USER_ACCOUNT_TYPE", "offline").equals("online")) {
            prepareBillsJson();
            buildBillItemsJson();
            buildStockJson();
        }
    }

    /**
     * finish() here only marks the activity to close, so dismissing both dialogs afterwards still
     * takes effect before it is destroyed.
     */
    private void dismissBothAndGoHome(AlertDialog save, AlertDialog print, View v2) {
        finish();
        save.dismiss();
        print.dismiss();
        Intent next = new Intent(this, MainActivity.class);
        next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(next);
    }

}
