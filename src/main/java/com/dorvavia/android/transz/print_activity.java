/*
 * Shows one bill read from the local database, lets the cashier add a discount and pick full or
 * partial payment, writes the resulting amounts, VAT and credit rows back, prints the bill on a
 * Bluetooth printer and, for online accounts, posts unsynced bills, bill items and stock to the
 * server. onCreate picks billKey from the bill type, opens DatabaseManager and calls show(), which
 * fills the shared per-item arrays, billItems and the header fields that every print routine reads
 * later. The Pay button leads through showDiscountDialog and savePayment to one of three
 * applyDiscount overloads; each saves, may call printByFormat and then runs the three JSON
 * builders.
 */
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
import app.db.DatabaseManager;
import me.drakeet.support.toast.ToastCompat;
import es.dmoral.toasty.Toasty;
import com.google.android.material.textfield.TextInputLayout;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import app.sync.PrintActivityClickListener;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.Date;
import printer.PrinterWriter;
import app.sync.DecimalWords;
import app.sync.NumberToWords;
import app.sync.ReceiptTable;
import app.sync.PrintUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import android.text.Editable;
import android.text.TextWatcher;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.SimpleAdapter;
import com.android.volley.toolbox.Volley;
import java.util.Locale;

@SuppressLint("Range")
public class print_activity extends AppCompatActivity implements View.OnClickListener {
    // ---- from print_activity.java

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
    TextView totalLabel;
    String[] itemArabicNames;
    String[] productArabicNames;
    TextView vatLabel;
    String[] itemCodes;
    ArrayList<HashMap<String, String>> billList;
    TextView dateText;
    TextView discountLabel;
    String[] itemUnits;
    TextView netLabel;
    String[] itemQuantities;
    TextView timeText;
    TextView paidLabel;
    String[] itemPrices;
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
    String[] itemSizes;
    ListView itemListView;
    TextView subtotalText;
    TextView paymentModeText;
    String[] itemColors;
    ListView billListView;
    TextView itemCountText;
    int selectedIndex;
    String[] itemCosts;
    /**
     * Built in onCreate from createEncryptedPreferences. The keys read include LANGUAGE (ENGLISH
     * or ARABIC picks labels, layouts and the JSON field set), USER_ACCOUNT_TYPE (online turns on
     * uploads, and a missing value counts as offline) and the print format flags checked in
     * printByFormat. The uploads write SYNC_TIME.
     */
    public SharedPreferences preferences;
    TextView quantityText;
    String[] itemNetPrices;
    public SharedPreferences.Editor editor;
    String[] itemVatPercents;
    TextView paidText;
    String[] itemTaxAmounts;
    String billDate;
    /**
     * Bound in showDiscountDialog to the partial-payment radio (rbPartial), whose selection sets
     * paymentMode to creditMode; cardRadio is the full-payment radio and sets cashMode.
     */
    RadioButton cashRadio;
    String[] itemDescriptions;
    String billTime;
    RadioButton creditRadio;
    String[] itemNotes;
    String billNumber;
    TextInputLayout paidAmountLayout;
    private String printerAddress;
    String[] itemSerials;
    String[] itemBatchNumbers;
    RadioGroup paymentModeGroup;
    String[] itemExpiryDates;
    RadioGroup discountTypeGroup;
    private String[] billIds;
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
    private String[] customerNames;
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
    String branchId;
    Button applyButton;
    /**
     * Created once in onCreate with Volley.newRequestQueue. The three upload methods only add
     * requests to it, so it must exist before any save path runs the JSON builders.
     */
    RequestQueue requestQueue;
    ArrayList<HashMap<String, String>> itemList;
    String deviceId;
    /**
     * Assigned in showDiscountDialog to the dialog's Apply button (byPay). On the POS path
     * savePayment hands it to the seven-argument applyDiscount, which hides it once the bill is
     * saved.
     */
    Button printButton;
    String storeName;
    String selectedProductId;
    String vatPercent;
    Button shareButton;
    String storeAddress;
    /**
     * Created and opened in onCreate before the first cursor is requested; most load, save, print
     * and sync steps go through it.
     */
    DatabaseManager dbHelper;
    Button homeButton;
    String storePhone;
    String[] productIds;
    /**
     * Set in onCreate to the item rows of billKey and consumed by show(). prepareBillsJson and
     * buildBillItemsJson later reuse it for unsynced rows, so after a sync it holds their rows
     * instead of the shown bill's items.
     */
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
    /**
     * Overwritten by show() with the CUSTOMER_ID of each bill item row, so the last row's value
     * stays. showCancelBillDialog deletes that customer when customerType is not "old".
     */
    String customerId = "";
    String customerEmail = "";
    String actionType = "add";
    String noFlag = "no";
    String yesFlag = "yes";
    String salesReturnType = "SR";
    String purchaseReturnType = "PR";
    /**
     * paymentMode is compared with creditMode and cashMode; an empty or other value makes the save
     * paths only log.
     */
    String creditMode = "credit";
    String cashMode = "cash";
    /**
     * creditStatus and creditType are the status and type handed to insertCredit when a partial
     * (credit) payment is saved in the ten-argument applyDiscount.
     */
    String creditStatus = "OP";
    String creditType = "S";
    String selectPaymentMessage = "Select Any Payment Mode";
    /**
     * Empty until the payment radio group, or the POS and existing-customer-bill branches of
     * showDiscountDialog, set it. savePayment and the eight-argument applyDiscount refuse to
     * continue while it is empty.
     */
    String paymentMode = "";
    /**
     * Stays "none" until the discount radio sets "PER" or "AMT". The save switches branch on it;
     * with "none" the VAT shown on screen is written unchanged and the discount is stored as 0.0.
     */
    String discountType = "none";
    String printData = "";
    final int[] applyClickCount = {0};
    final int[] printClickCount = {0};
    final int[] saveClickCount = {0};
    private String selectedPrinter = "";

    /**
     * Used by the discount dialog's close button. It dismisses that dialog, finishes this activity
     * and brings MainActivity back with FLAG_ACTIVITY_CLEAR_TOP, so activities stacked above it
     * are cleared. Nothing about the bill is saved on this path.
     */
    private void dismissAndGoHome(AlertDialog save, View clickedView) {
        save.dismiss();
        finish();
        Intent next = new Intent(this, MainActivity.class);
        next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(next);
    }

    /**
     * Runs when the discount dialog's Next button (SaveAndPrint for POS bills) is pressed, and
     * picks the next step from the chosen payment mode. The total passed on comes from
     * customerPhoneView, which showDiscountDialog fills with the bill total. The net comes from
     * netAmountView, which the discount watchers update. Any exception, such as a non-numeric net
     * text, is caught below and only printed, and the dialog stays open.
     */
    private void savePayment(AlertDialog save, Button saveBill, View clickedView) {
        try {
            // An empty paid field counts as 0; otherwise the text is parsed, so "25.5" gives 25.5.
            // The field is hidden unless partial payment is chosen.
            float paid = paidAmountInput.getText().toString().isEmpty() ? 0 : Float.parseFloat(paidAmountInput.getText().toString());
            float net = Float.parseFloat(netAmountView.getText().toString());

            // Without a chosen mode nothing is saved; a toast only asks for one.
            if (paymentMode.isEmpty()) {
                ToastCompat.makeText(this, "please select payment mode", Toast.LENGTH_SHORT).show();
            } else {
                // POS bills skip the confirmation dialog and go straight to the seven-argument
                // applyDiscount, which saves and prints. Paid equals net and the balance is "0".
                // printButton and saveBill are the buttons it swaps once the bill is saved.
                if (billTypeExtra != null && billTypeExtra.equals("pos")) {
                    applyDiscount(save, customerPhoneView.getText().toString(), netAmountView.getText().toString(), netAmountView.getText().toString(), "0", printButton, saveBill);
                } else if (paymentMode.equals(cashMode)) {
                    Log.d(logTag, "onClick: next: save: ");
                    // Full payment: the confirmation dialog shows the net as both net and paid,
                    // with a balance of "0".
                    showSaveAndPrintDialog(save, customerPhoneView.getText().toString(), netAmountView.getText().toString(), netAmountView.getText().toString(), "0");
                } else if (paymentMode.equals(creditMode)) {
                    // Partial payment must not exceed the net. With net 100 and paid 120 the field
                    // gets an error, the balance view is set to "0" and no dialog opens. With paid
                    // 40 the dialog receives "40.0" as paid and the balance text that the
                    // paid-amount watcher computed ("60.00").
                    if (paid > net) {
                        // Any LANGUAGE other than ENGLISH shows the Arabic message.
                        if (preferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                            paidAmountInput.setError("paid amount should less than net amount");
                            paidAmountView.setText("0");
                        } else {
                            paidAmountInput.setError(" من المبلغ الصافي المبلغ المدفوع يجب أن يكون أقل ");
                            paidAmountView.setText("0");
                        }
                    } else {
                        showSaveAndPrintDialog(save, customerPhoneView.getText().toString(), netAmountView.getText().toString(), String.valueOf(paid), paidAmountView.getText().toString());
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }


    /**
     * Save-and-print step; onPrintClick is its public entry. The Save & Print button's
     * PrintActivityClickListener receives the same counters, buttons, total, dialogs, net view and
     * paid amount, and showSaveAndPrintDialog creates those counters fresh for each dialog. The
     * bill is written only on the first counted press and every press prints. With a printer
     * connected: press 1 makes the count 1, saves and prints; press 2 makes it 2, prints again and
     * leaves. Without a printer, press 1 saves with the count at 0 and the print routine starts a
     * connection.
     */
    private void applyDiscount(final int[] applyClick, final int[] printClick, final Button applyBtn,
                               final Button printBtn, String newAmount, final AlertDialog save,
                               final AlertDialog print, final TextView tot, final String paid, View clickedView) {
        // Only presses made while the printer is connected are counted, so a count of 2 means two
        // connected presses.
        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {
            applyClick[0]++;
        }

        if (paymentMode.equals(cashMode)) {
            // The bill is saved only once; a connected printer already counted this click
            if ((applyClick[0] == 0 && !BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this) && printClick[0] == 0)
                    || (applyClick[0] == 1 && BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this) && printClick[0] == 0)) {
                // Marks the bill as saved, so that neither gate condition can hold again for this
                // dialog.
                printClick[0] = 1;
                // The Cancel button, which would delete the bill, is hidden from now on and the
                // close button is shown instead.
                applyBtn.setVisibility(View.GONE);
                printBtn.setVisibility(View.VISIBLE);

                // Adds this bill's quantities to each item's sold quantity and records profit.
                // Each call adds them again, which is why it sits inside the save-once gate.
                loadBillItems();

                billAmountView.setText(netAmountView.getText().toString());
                // updateBillAmounts stores total, mode, net, paid and balance for the bill number
                // and returns a row id, which insertCredit receives below.
                String tb_bill_id = String.valueOf(
                        dbHelper.updateBillAmounts(newAmount, cashMode, billAmountView.getText().toString(), billAmountView.getText().toString(), "0", billNoView.getText().toString())
                );

                // Read before the next line overwrites the view. show() put the pre-discount
                // taxable amount (total minus VAT) there, and every discount case scales this
                // figure.
                float currentGrandTotal = Float.parseFloat(grandTotalView2.getText().toString());

                grandTotalView2.setText(discountedTotalView.getText().toString());
                discountView.setText(discountAmountInput.getText().toString());
                Log.d("txtDiscountValue", discountView.getText().toString());

                // Element 1 of the returned pair is the bill's current VAT, which the AMT and PER
                // cases reduce by the discount percentage.
                String[] billAmounts = dbHelper.getBillGrandTotalAndVat(billKey);
                // "#.00" with CEILING rounds up to two decimals and drops a leading zero: 12.341
                // becomes "12.35" and 0.5 becomes ".50".
                DecimalFormat df = new DecimalFormat("#.00");
                df.setRoundingMode(RoundingMode.CEILING);

                // A discountType other than these three labels matches no case. The tax totals
                // then stay as they were, while the credit and finish steps below still run.
                switch (discountType) {
                    case "AMT": {
                        String discountAmount = discountAmountInput.getText().toString().isEmpty() ? "0" : discountAmountInput.getText().toString();
                        float totalAmt = Float.parseFloat(newAmount);
                        // The typed amount is formatted, parsed again and rounded to a whole
                        // number, so "12.4" becomes 12.
                        int discountAmt = Math.round(Float.parseFloat(df.format(Float.parseFloat(discountAmount))));
                        // The whole-number discount becomes a percentage of newAmount: 20 off a
                        // total of 200 gives 10.0.
                        float discountPercent = (discountAmt * 100) / totalAmt;
                        // That percentage is applied to the taxable amount and rounded: taxable
                        // 180 at 10% loses 18, giving a new grand total of 162.
                        int discountAmount2 = Math.round((currentGrandTotal * discountPercent) / 100);
                        float newGrandTotal = currentGrandTotal - discountAmount2;
                        Log.d("PrintActivity", "onClick: totalAmt: " + totalAmt + "\n newAmount: " + newAmount + "\n discountAmt: " + discountAmt + "\n discountAmtt: " + discountAmount2 + "\n discountPercent: " + discountPercent + "\n currentGrandTotal: " + currentGrandTotal + "\n newGrandTotal: " + newGrandTotal);


                        float totalWithVat = Float.parseFloat(df.format(Float.parseFloat(billAmounts[1])));
                        if (discountAmt != 0) {
                            Log.d("PrintActivity", "onClick: applyBtn: totalWithVat: " + totalAmt + " vatPercent: " + discountPercent);
                            // VAT drops by the same percentage, rounded to a whole unit: VAT 20 at
                            // 10% loses 2 and becomes 18.
                            totalWithVat -= Math.round((discountPercent * totalWithVat) / 100);
                            Log.d("PrintActivity", "onClick: applyBtn: vat: " + totalWithVat);
                        }

                        String vat = String.valueOf(df.format(totalWithVat));
                        // Arguments in order: bill number, new grand total, VAT, bill amount, the
                        // typed discount, VAT again, and VAT halved twice. The POS overload names
                        // those two halves sgst and cgst.
                        dbHelper.updateBillTaxTotals(currentBillNo, df.format(newGrandTotal),
                                vat,
                                billAmountView.getText().toString(), discountAmount, vat, String.valueOf(totalWithVat / 2), String.valueOf(totalWithVat / 2)
                        );

                        discountView.setText(discountAmount);
                        break;
                    }
                    // Percentages go through Integer.parseInt, so only whole numbers are accepted;
                    // an empty field counts as 0.
                    case "PER": {
                        String discountPercent = discountPercentInput2.getText().toString().isEmpty() ? "0" : discountPercentInput2.getText().toString();
                        int discountPercent2 = Integer.parseInt(discountPercent);
                        // Traced with taxable 180, total 200 and 10%: the grand total loses
                        // round(18.0) = 18 and becomes 162. vAmount, the value stored as the
                        // discount, is round(200 × 10 / 100) = 20.
                        float discountAmount2 = (currentGrandTotal * discountPercent2) / 100;
                        int discountAmt = Math.round(discountAmount2);
                        int vAmount = Math.round(Float.parseFloat(newAmount) * discountPercent2 / 100);
                        float newGrandTotal = currentGrandTotal - discountAmt;

                        Log.d("PrintActivity", "onClick: \n newAmount: " + newAmount + "\n discountPercent: " + discountPercent2 +
                                "\n discountAmount: " + discountAmt + "\n currentGrandTotal: " + currentGrandTotal + "\n newGrandTotal: " + newGrandTotal);

                        float totalWithVat = Float.parseFloat(billAmounts[1]);
                        if (discountPercent2 != 0) {
                            // VAT loses the same share rounded to a whole unit, so 20 at 10%
                            // becomes 18; at 0% it is left exact.
                            totalWithVat -= Math.round(discountPercent2 * totalWithVat / 100);
                        }

                        String vat = String.valueOf(df.format(totalWithVat));
                        dbHelper.updateBillTaxTotals(currentBillNo, String.valueOf(df.format(newGrandTotal))
                                , vat,
                                billAmountView.getText().toString(), String.valueOf(vAmount), vat, String.valueOf(totalWithVat / 2), String.valueOf(totalWithVat / 2));

                        // The discount view shows the percentage figure itself, not an amount.
                        discountView.setText(discountPercent);
                        break;
                    }
                    // Without a discount the stored grand total is the on-screen total minus the
                    // on-screen VAT, so 200 minus 20 gives 180. The VAT is split into two equal
                    // halves.
                    case "none": {
                        String strTotalWithoutVat = vatView.getText().toString();
                        String strTotalWithVat = discountedTotalView.getText().toString();
                        Log.d("PrintActivity", "onClick: vat: " + strTotalWithoutVat);
                        float vat = Float.parseFloat(strTotalWithoutVat);
                        float newGrandTotal = Float.parseFloat(strTotalWithVat) - Float.parseFloat(strTotalWithoutVat);

                        // In this case the fourth argument is the dialog's total text rather than
                        // billAmountView.
                        dbHelper.updateBillTaxTotals(currentBillNo, String.valueOf(df.format(newGrandTotal))
                                , strTotalWithoutVat, customerPhoneView.getText().toString(), String.valueOf(0.0), strTotalWithoutVat, String.valueOf(vat / 2), String.valueOf(vat / 2));

                        discountView.setText("0.0");
                        break;
                    }
                }

                // A full payment records a credit row of type "S" with amount "0" and status "OP"
                // against the row id returned above.
                dbHelper.insertCredit(tb_bill_id, "S", "0", "OP");
                // Flags the bill as finished; prepareBillsJson only collects finished bills that
                // are not yet synced.
                dbHelper.markBillFinished(currentBillNo);

                grandTotalView2.setText(netAmountView.getText().toString());

                // Shows the activity's Finish button, whose click handler reprints the bill.
                applyButton.setVisibility(View.VISIBLE);
            }

            // Runs on every press, including presses after the save, so each press produces
            // another copy or, without a printer, another connection attempt.
            printByFormat();

            // Only the second press counted while connected closes both dialogs and returns home.
            if (applyClick[0] == 2) {
                save.dismiss();
                print.dismiss();
                finish();
                Intent next = new Intent(getApplicationContext(), MainActivity.class);
                next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(next);
            }

        } else if (paymentMode.equals(creditMode)) {

            // Partial payment uses the same save-once gate as the full-payment branch.
            if ((applyClick[0] == 0 && !BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this) && printClick[0] == 0)
                    || (applyClick[0] == 1 && BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this) && printClick[0] == 0)) {
                printClick[0] = 1;
                applyBtn.setVisibility(View.GONE);
                printBtn.setVisibility(View.VISIBLE);

                loadBillItems();

                // The row id is taken before billAmountView is updated. Net comes from the
                // dialog's net view and paid from the caller. The balance comes from
                // paidAmountView, which the paid-amount watcher filled with net minus paid.
                long tb_bill_id = dbHelper.updateBillAmounts(newAmount, creditMode, tot.getText().toString(), paid, paidAmountView.getText().toString(), billNoView.getText().toString());
                billAmountView.setText(netAmountView.getText().toString());

                float currentGrandTotal = Float.parseFloat(grandTotalView2.getText().toString());
                grandTotalView2.setText(discountedTotalView.getText().toString());
                discountView.setText(discountAmountInput.getText().toString());

                // The discount view gets the same text twice; the switch below replaces it with
                // the case's own value.
                String discountAmount = discountAmountInput.getText().toString();
                discountView.setText(discountAmount);
                String[] billAmounts = dbHelper.getBillGrandTotalAndVat(billKey);
                DecimalFormat df = new DecimalFormat("#.00");
                df.setRoundingMode(RoundingMode.CEILING);

                switch (discountType) {
                    case "AMT": {
                        String discountAmount2 = discountAmountInput.getText().toString().isEmpty() ? "0" : discountAmountInput.getText().toString();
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

                        // Credit bills use updateBillTotalsWithVat, which takes the paid amount as
                        // its last argument and no VAT halves.
                        dbHelper.updateBillTotalsWithVat(currentBillNo, String.valueOf(df.format(newGrandTotal)),
                                String.valueOf(df.format(totalWithVat)),
                                billAmountView.getText().toString(), discountAmount2, paid
                        );

                        discountView.setText(discountAmount2);
                        break;
                    }
                    case "PER": {
                        String discountPercent = discountPercentInput2.getText().toString().isEmpty() ? "0" : discountPercentInput2.getText().toString();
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

                        dbHelper.updateBillTotalsWithVat(currentBillNo, String.valueOf(df.format(newGrandTotal))
                                , String.valueOf(df.format(totalWithVat)),
                                billAmountView.getText().toString(), String.valueOf(vAmount), paid);

                        discountView.setText(discountPercent);
                        break;
                    }
                    case "none": {
                        String strTotalWithoutVat = vatView.getText().toString();
                        String strTotalWithVat = discountedTotalView.getText().toString();
                        Log.d("PrintActivity", "onClick: vat: " + strTotalWithoutVat);
                        float newGrandTotal = Float.parseFloat(strTotalWithVat) - Float.parseFloat(strTotalWithoutVat);

                        dbHelper.updateBillTotalsWithVat(currentBillNo, String.valueOf(df.format(newGrandTotal))
                                , strTotalWithoutVat, customerPhoneView.getText().toString(), String.valueOf(0.0), paid);

                        discountView.setText("0.0");
                        break;
                    }
                }

                // The credit row carries the balance from paidAmountView as its amount, with type
                // "S" and status "OP".
                dbHelper.insertCredit(String.valueOf(tb_bill_id), creditType, paidAmountView.getText().toString(), creditStatus);
                dbHelper.markBillFinished(currentBillNo);

                // After a partial payment the grand total view shows the balance text.
                grandTotalView2.setText(paidAmountView.getText().toString());
                applyButton.setVisibility(View.VISIBLE);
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
            // Neither mode matched: nothing is saved or printed here, but the sync below still
            // runs for online accounts.
            Log.d(logTag, logTag);
        }

        // Online accounts post, in this order, unsynced finished bills, unsynced bill items and
        // stock. This runs after every call that reaches here, not only the saving one, and each
        // builder returns early when it finds nothing to send.
        if (preferences.getString("USER_ACCOUNT_TYPE", "offline").equals("online")) {
            prepareBillsJson();
            buildBillItemsJson();
            buildStockJson();
        }
    }

    /**
     * Used by the close button of the Save & Print dialog. finish() only asks the activity to end,
     * so both dialogs are still dismissed afterwards. MainActivity is then brought to the front
     * with FLAG_ACTIVITY_CLEAR_TOP.
     */
    private void dismissBothAndGoHome(AlertDialog save, AlertDialog print, View clickedView) {
        finish();
        save.dismiss();
        print.dismiss();
        Intent next = new Intent(this, MainActivity.class);
        next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(next);
    }
    // ---- from print_activity.2.java

    String billKey;
    /**
     * Parallel per-item arrays: index i belongs to the i-th row of the bill-item cursor that
     * filled them. show() and both loadBillItems overloads fill them, and each fill replaces them
     * with arrays sized to the current row count.
     */
    String[] itemIds2, itemNames2, billTotalQuantities, billItemIds, taxAmounts, billItemExtras;
    /**
     * Views of the activity layout, bound in onCreate, except netAmountView and paidAmountView,
     * which showDiscountDialog binds to its dialog. show() puts the taxable amount in
     * grandTotalView2 and the full total in balanceView2.
     */
    TextView billNoView, grandTotalView2, billAmountView, netAmountView, paidAmountView, balanceView2, discountView, vatView;

    /**
     * Inputs of the discount dialog; they stay null until showDiscountDialog has run.
     */
    EditText discountPercentInput2, discountAmountInput;
    TextView discountedTotalView;

    /**
     * currentBillNo comes from element 3 of getBillSummary in show(). saleBillType "S" and
     * opBillType "OP" are the type and status passed to insertCredit.
     */
    String currentBillNo, itemName2, opBillType = "OP", saleBillType = "S", logTag = "PrintActivity", paymentModePrompt = "Select Any Payment Mode";

    /**
     * Rows of the on-screen list built by show(), keyed bill_id, item, qty, rate, total, tax and
     * sl_no. The "qty" key holds the RATE column and "rate" holds QUANTITY; the list adapters and
     * the print routines both follow that pairing.
     */
    ArrayList<HashMap<String, String>> billItems;
    //array list to store items in list
    private String customerType = "";

    /**
     * Save without printing, bound to the Save button of showSaveAndPrintDialog. It repeats the
     * discount, VAT and credit writes of the ten-argument overload without the printer counters,
     * then closes both dialogs and returns to MainActivity. With an empty paymentMode it shows a
     * toast in the chosen language and returns before anything happens, including the sync.
     */
    private void applyDiscount(Button cancelButton, Button closeButton, String totalAmount, AlertDialog secondDialog, AlertDialog dialog, TextView dialogNetAmountView, String paidAmount, View v) {
            if (paymentMode.isEmpty()) {
                if (preferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                    Toasty.error(this, paymentModePrompt, Toast.LENGTH_SHORT).show();
                } else if (preferences.getString("LANGUAGE", "").equals("ARABIC")) {
                    // With LANGUAGE neither ENGLISH nor ARABIC no message is shown, but the method
                    // still returns.
                    Toast.makeText(this, R.string.selectType_A, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            if (paymentMode.equals(cashMode)) {
                cancelButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
                // Updates sold quantities and profit for each catalogue item of the bill before
                // the amounts are written.
                loadBillItems();
                billAmountView.setText(netAmountView.getText().toString());
                //update the bill with the discount

                String billRowId = String.valueOf(dbHelper.updateBillAmounts(totalAmount, cashMode, billAmountView.getText().toString(), billAmountView.getText().toString(), "0", billNoView.getText().toString()));
                // pos of the updated row is passed to do the credit insertions
                // need to apply vat based on discount applied
                float currentGrandTotal = Float.parseFloat(grandTotalView2.getText().toString());
                // Overwritten only after the line above captured its pre-discount taxable value.
                grandTotalView2.setText(discountedTotalView.getText().toString());
                discountView.setText(discountAmountInput.getText().toString());
                Log.d("txtDiscountValue", discountView.getText().toString());
                // This local array hides the field of the same name, so the totals used for
                // printing are not touched here.
                String[] billTotals = dbHelper.getBillGrandTotalAndVat(billKey);
                DecimalFormat df = new DecimalFormat("#.00");
                df.setRoundingMode(RoundingMode.CEILING);
                float discountAmt;
                float vat;
                String vatDisc;
                switch (discountType) {
                    case "none":
                        String discAmountt = "0.0";
                        String vatValue = vatView.getText().toString();
                        String grandTotal = discountedTotalView.getText().toString();
                        Log.d("PrintActivity", "onClick: vat: " + vatValue);
                        float tax = Float.parseFloat(vatValue);
                        float finalTotal = Float.parseFloat(grandTotal) - Float.parseFloat(vatValue);
                        // Unlike the AMT and PER cases, the bill-amount argument here is the
                        // paid-amount view's text.
                        dbHelper.updateBillTaxTotals(
                                currentBillNo,
                                df.format(finalTotal),
                                vatValue,
                                paidAmountView.getText().toString(),
                                String.valueOf(0.0),
                                vatValue,
                                String.valueOf(tax / 2), // Divide by 2 for half tax
                                String.valueOf(tax / 2)  // Divide by 2 for half tax
                        );
                        discountView.setText(discAmountt);
                        break;
                    // Traced with total 500, typed discount 50, taxable 450 and VAT 50: the
                    // percentage is 50 × 100 / 500 = 10.0, the grand total drops by 45 to 405, and
                    // VAT becomes 50 − 5 = 45.
                    case "AMT":
                        String discAmount = discountAmountInput.getText().toString().isEmpty() ? "0" : discountAmountInput.getText().toString();
                        float totalAmt = Float.parseFloat(totalAmount);
                        float convertedTotalAmt = Float.parseFloat(df.format(Float.parseFloat(discAmount)));
                        int roundDiscAmt = Math.round(convertedTotalAmt);
                        // The product is cast to float before dividing, so the percentage keeps
                        // its fraction: 33 off 200 gives 16.5.
                        discountAmt = (float) (roundDiscAmt * 100) / totalAmt;
                        int discountedAmt = Math.round((currentGrandTotal * discountAmt) / 100);
                        float newGrandTotal = currentGrandTotal - discountedAmt;
                        Log.d("PrintActivity", "onClick: totalAmt: " + totalAmt + "\n newAmount: " + totalAmount + "\n discountAmt: " + roundDiscAmt + "\n discountAmtt: " + discountedAmt + "\n discountPercent: " + discountAmt + "\n currentGrandTotal: " + currentGrandTotal + "\n newGrandTotal: " + newGrandTotal);
                        float vatVal = Float.parseFloat(df.format(Float.parseFloat(billTotals[1])));
                        if (roundDiscAmt != 0) {
                            Log.d("PrintActivity", "onClick: applyBtn: totalWithVat: " + totalAmt + " vatPercent: " + discountAmt);
                            // When the rounded discount is 0, the else branch keeps VAT unchanged.
                            vat = vatVal - Math.round((vatVal * discountAmt) / 100);
                            Log.d("PrintActivity", "onClick: applyBtn: vat: " + vat);
                        } else {
                            vat = vatVal;
                        }
                        vatDisc = String.valueOf(df.format(vat));
                        dbHelper.updateBillTaxTotals(currentBillNo, df.format(newGrandTotal), vatDisc, billAmountView.getText().toString(), discAmount, vatDisc, String.valueOf(vat / 2), String.valueOf(vat / 2));
                        discountView.setText(discAmount);
                        break;
                    // Whole percentages only, because Integer.parseInt is used; empty counts as 0.
                    case "PER":
                        // Discount calculation based on the percentage selected
                        String discountPercentage = discountPercentInput2.getText().toString().isEmpty() ? "0" : discountPercentInput2.getText().toString();
                        int discountPercent = Integer.parseInt(discountPercentage);
                        // One percentage gives two rounded amounts. With 5%, taxable 450 gives
                        // round(22.5) = 23 off the grand total, while total 500 gives 25, the
                        // value stored as the discount.
                        int oldDiscountRate = Math.round((currentGrandTotal * discountPercent) / 100);
                        int discountRate = Math.round((Float.parseFloat(totalAmount) * discountPercent) / 100);

                        float grandTot = currentGrandTotal - oldDiscountRate;
                        Log.d("PrintActivity", "onClick: " + "\n newAmount: " + totalAmount + "\n discountPercent: " + discountPercent + "\n discountAmount: " + oldDiscountRate + "\n currentGrandTotal: " + currentGrandTotal + "\n newGrandTotal: " + grandTot);
                        float vat3 = Float.parseFloat(billTotals[1]);
                        if (discountPercent != 0)
                            vat3 = vat3 - Math.round((vat3 * discountPercent) / 100);
                        vatDisc = String.valueOf(df.format(vat3));

                        dbHelper.updateBillTaxTotals(
                                currentBillNo,
                                String.valueOf(df.format(grandTot)),
                                vatDisc,
                                billAmountView.getText().toString(),
                                String.valueOf(discountRate),
                                vatDisc,
                                String.valueOf(vat3 / 2),  // Divide by 2 for half tax
                                String.valueOf(vat3 / 2)  // Divide by 2 for half tax
                        );

                        discountView.setText(discountPercentage);
                        break;
                }
                // Full payment leaves nothing outstanding, so the credit row has amount "0", type
                // "S" and status "OP".
                dbHelper.insertCredit(billRowId, "S", "0", "OP");
                dbHelper.markBillFinished(currentBillNo);
                grandTotalView2.setText(netAmountView.getText().toString());

                applyButton.setVisibility(View.VISIBLE);
                // Both dialogs are closed and the activity finishes after every save on this path.
                secondDialog.dismiss();
                dialog.dismiss();
                finish();
                Intent navigator = new Intent(getApplicationContext(), MainActivity.class);
                navigator.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(navigator);
            } else if (paymentMode.equals(creditMode)) {
                cancelButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
                loadBillItems();
                // For partial payment the row stores the dialog's net text, the paid amount passed
                // in, and balanceView2's text as the balance.
                String billRowId = String.valueOf(dbHelper.updateBillAmounts(totalAmount, creditMode, dialogNetAmountView.getText().toString(), paidAmount, balanceView2.getText().toString(), billNoView.getText().toString()));
                billAmountView.setText(netAmountView.getText().toString());
                // pos of the updated row is passed to do the credit insertions

                // need to apply vat based on discount applied
                float grandTotal = Float.parseFloat(grandTotalView2.getText().toString());
                grandTotalView2.setText(discountedTotalView.getText().toString());
                discountView.setText(discountAmountInput.getText().toString());
                discountView.setText(discountAmountInput.getText().toString());
                String[] billTotals = dbHelper.getBillGrandTotalAndVat(billKey);
                DecimalFormat df = new DecimalFormat("#.00");
                df.setRoundingMode(RoundingMode.CEILING);
                float discountAmt;
                float vat;
                String vatDisc;
                switch (discountType) {
                    case "none":
                        String discountAmount = "0.0";
                        String vatValue = vatView.getText().toString();
                        String totalAfterDiscount = discountedTotalView.getText().toString();
                        Log.d("PrintActivity", "onClick: vat: " + vatValue);
                        float newDiscountedTotal = Float.parseFloat(totalAfterDiscount) - Float.parseFloat(vatValue);
                        // Credit bills use updateBillTotalsWithVat, with the paid amount last and
                        // no VAT halves.
                        dbHelper.updateBillTotalsWithVat(
                                currentBillNo,
                                df.format(newDiscountedTotal),
                                vatValue,
                                paidAmountView.getText().toString(),
                                String.valueOf(0.0),
                                paidAmount
                        );
                        discountView.setText(discountAmount);
                        break;
                    case "AMT":
                        String discAmount = discountAmountInput.getText().toString().isEmpty() ? "0" : discountAmountInput.getText().toString();
                        float totalAmt = Float.parseFloat(totalAmount);
                        float convertedTotalAmt = Float.parseFloat(df.format(Float.parseFloat(discAmount)));
                        int roundDiscAmt = Math.round(convertedTotalAmt);
                        discountAmt = (float) (roundDiscAmt * 100) / totalAmt;
                        int discountedAmt = Math.round((grandTotal * discountAmt) / 100);
                        float newGrandTotal = grandTotal - discountedAmt;
                        Log.d("PrintActivity", "onClick: totalAmt: " + totalAmt + "\n newAmount: " + totalAmount + "\n discountAmt: " + roundDiscAmt + "\n discountAmtt: " + discountedAmt + "\n discountPercent: " + discountAmt + "\n currentGrandTotal: " + grandTotal + "\n newGrandTotal: " + newGrandTotal);
                        float vatVal = Float.parseFloat(df.format(Float.parseFloat(billTotals[1])));
                        if (roundDiscAmt != 0) {
                            Log.d("PrintActivity", "onClick: applyBtn: totalWithVat: " + totalAmt + " vatPercent: " + discountAmt);
                            vat = vatVal - Math.round((vatVal * discountAmt) / 100);
                            Log.d("PrintActivity", "onClick: applyBtn: vat: " + vat);
                        } else {
                            vat = vatVal;
                        }
                        vatDisc = String.valueOf(df.format(vat));
                        dbHelper.updateBillTotalsWithVat(currentBillNo, df.format(newGrandTotal), vatDisc, billAmountView.getText().toString(), discAmount, paidAmount);
                        discountView.setText(discAmount);
                        break;
                    case "PER":
                        String discountPercentage = discountPercentInput2.getText().toString().isEmpty() ? "0" : discountPercentInput2.getText().toString();
                        int discountPercent = Integer.parseInt(discountPercentage);
                        int oldDiscountRate = Math.round((grandTotal * discountPercent) / 100);
                        int discountRate = Math.round((Float.parseFloat(totalAmount) * discountPercent) / 100);

                        float grandTot = grandTotal - oldDiscountRate;

                        Log.d("PrintActivity", "onClick: " + "\n newAmount: " + totalAmount + "\n discountPercent: " + discountPercent + "\n discountAmount: " + oldDiscountRate + "\n currentGrandTotal: " + grandTotal + "\n newGrandTotal: " + grandTot);
                        float vat3 = Float.parseFloat(billTotals[1]);
                        if (discountPercent != 0)
                            vat3 = vat3 - Math.round((vat3 * discountPercent) / 100);
                        vatDisc = String.valueOf(df.format(vat3));

                        dbHelper.updateBillTotalsWithVat(
                                currentBillNo,
                                String.valueOf(df.format(grandTot)),
                                vatDisc,
                                billAmountView.getText().toString(),
                                String.valueOf(discountRate),
                                paidAmount
                        );
                        discountView.setText(discountPercentage);
                        break;
                }
                // Here the credit row's amount is balanceView2's text.
                dbHelper.insertCredit(billRowId, saleBillType, balanceView2.getText().toString(), opBillType);
                dbHelper.markBillFinished(currentBillNo);
                grandTotalView2.setText(balanceView2.getText().toString());

                applyButton.setVisibility(View.VISIBLE);
                secondDialog.dismiss();
                dialog.dismiss();
                finish();
                Intent navigator = new Intent(getApplicationContext(), MainActivity.class);
                navigator.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(navigator);
            } else {
                // No mode matched: nothing is saved, the dialogs stay open, and the sync below
                // still runs for online accounts.
                Log.d(logTag, logTag);
            }
            if (preferences.getString("USER_ACCOUNT_TYPE", "offline").equals("online")) {
                prepareBillsJson();
                buildBillItemsJson();
                buildStockJson();
            }

    }

    /**
     * Error listener of uploadSalesBill. It only logs, so the bills stay unsynced and
     * prepareBillsJson picks them up again on the next sync.
     */
    private void reportBillDetailError(VolleyError error) {
        Log.e(logTag, "sendingBillDetailToServer: error: ", error);
    }

    /**
     * Error listener of uploadSalesOrderItems. It only logs, so the items stay unsynced for the
     * next buildBillItemsJson.
     */
    private void reportBillItemError(VolleyError error) {
        Log.e(logTag, "sendingbillItemToserver: error: ", error);
    }


    /**
     * Cancel-bill clean-up called by showCancelBillDialog. It walks the bill's item rows, copies
     * each row into the shared arrays, looks up a display name, and deletes that item row and the
     * bill's details. The details are deleted through billKey rather than the argument, and only
     * inside the loop, so a bill with no item rows keeps its details row.
     */
    private void loadBillItems(String billNumber) {
        Cursor cursor = dbHelper.getBillItemsByBillNo2(billNumber); // fetching all the item belong to the current bill using the bill number
        if (cursor.getCount() > 0) {
            // Emptying billItems here means the list data behind the screen is gone once the bill
            // is cancelled.
            billItems.clear();
            int i = 0;
            taxAmounts = new String[cursor.getCount()];
            itemNames2 = new String[cursor.getCount()];
            itemDescriptions = new String[cursor.getCount()];
            itemQuantities = new String[cursor.getCount()];
            itemNames = new String[cursor.getCount()];
            billTotalQuantities = new String[cursor.getCount()];
            billItemIds = new String[cursor.getCount()];
            billItemExtras = new String[cursor.getCount()];
            itemIds2 = new String[cursor.getCount()];

            while (cursor.moveToNext()) {
                taxAmounts[i] = cursor.getString(cursor.getColumnIndex("TAX_AMOUNT"));
                // Read by position (column 5) rather than by name, so it depends on the column
                // order of getBillItemsByBillNo2.
                itemDescriptions[i] = cursor.getString(5);
                itemQuantities[i] = cursor.getString(cursor.getColumnIndex("QUANTITY"));
                // itemNames takes the TOTAL column here, as in show().
                itemNames[i] = cursor.getString(cursor.getColumnIndex("TOTAL"));
                billTotalQuantities[i] = cursor.getString(cursor.getColumnIndex("BILL_TOTQ"));
                billItemIds[i] = cursor.getString(cursor.getColumnIndex("BILL_AUTO_ITEM_ID"));
                itemIds2[i] = cursor.getString(cursor.getColumnIndex("ITEM_ID"));

                // Rows tied to a catalogue item take the item's NAME; free-text rows fall back to
                // BILL_ITEM_OTHER_NAME.
                if (!itemIds2[i].isEmpty() && itemIds2[i] != null && itemIds2[i] != "") {
                    Cursor itemsCursor = dbHelper.getItemCursorById(itemIds2[i]);
                    if (itemsCursor != null) {
                        // Only the first row of the item lookup is read.
                        itemsCursor.moveToNext();
                        itemName2 = itemsCursor.getString(itemsCursor.getColumnIndex("NAME"));
                    }
                } else {
                    itemName2 = cursor.getString(cursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                }

                // Delete the item from the bill items table
                String itemDeletionStatus = dbHelper.deleteBillItem(billItemIds[i]);
                // deleteBillItem and deleteBillDetails return a status text that is only logged.
                Log.d(logTag, itemDeletionStatus);
                // Delete the item from the bill table
                String billDeletionStatus = dbHelper.deleteBillDetails(billKey);
                Log.d(logTag, billDeletionStatus);
                i++;
            }
        }
    }

    /**
     * Asks whether to cancel the current bill. Yes removes its item rows and details through
     * loadBillItems(billKey). When customerType is anything but "old", it also deletes the
     * customer in customerId. Then the activity closes and MainActivity is started with
     * FLAG_ACTIVITY_CLEAR_TASK. No only closes this dialog.
     */
    private void showCancelBillDialog() {
        View cancelView = LayoutInflater.from(this).inflate(R.layout.cancel_bill, null);
        TextView header = cancelView.findViewById(R.id.txtHeading);
        Button yesBtn = cancelView.findViewById(R.id.BtYes);
        Button noBtn = cancelView.findViewById((R.id.btNo));

        if (preferences.getString("LANGUAGE", "").equals("ENGLISH")) {
            header.setText(R.string.DoYouWantToCancelBill_E);
            yesBtn.setText(R.string.YesE);
            noBtn.setText(R.string.NoE);
        } else if (preferences.getString("LANGUAGE", "").equals("ARABIC")) {
            header.setText(R.string.DoYouWantToCancelBill_A);
            yesBtn.setText(R.string.YesA);
            noBtn.setText(R.string.NoA);
        }

        // The dialog is created before the builder receives the view, so it is dialog.setView that
        // puts the layout into the shown dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog = builder.create();

        builder.setView(cancelView);
        dialog.setView(cancelView);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(logTag, "onClick: customerType: " + customerType);
                // customerType comes from the "customer_type" intent extra for new bills and is
                // empty otherwise, which counts as not "old".
                if (customerType.equals("old")) {
                    // Load all the items already in this bill and delete them
                    loadBillItems(billKey);
                } else {
                    // Load all the items already in this bill and delete them
                    loadBillItems(billKey);
                    // Delete the customer from the customer table
                    if (dbHelper.deleteCustomer(customerId)) {
                        Log.d(logTag, "onClick: deletion success");
                    }
                }
                dialog.dismiss();
                finish();
                Intent intent = new Intent(print_activity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Confirmation dialog showing net, paid and balance. Save & Print goes through
     * PrintActivityClickListener, Save goes to the eight-argument applyDiscount, close returns
     * home, and Cancel opens the cancel-bill dialog. dialog is the discount dialog, passed on so
     * the save paths can dismiss it too.
     */
    private void showSaveAndPrintDialog(AlertDialog dialog, String totalAmount, String netAmount, String paidAmount, String balanceAmount) {
        View printView = LayoutInflater.from(this).inflate(R.layout.bill_save_print, null);

        TextView txtHeader = printView.findViewById(R.id.textHeader);
        Button printBtn = printView.findViewById(R.id.btSaveAndPrint);
        Button cancelBtn = printView.findViewById(R.id.cancelBt);
        Button applyBtn = printView.findViewById(R.id.bt_Save);
        Button printCloseBtn = printView.findViewById(R.id.btn_close);
        // This local view hides the netAmountView field; it is the view handed to both save paths
        // as the dialog's net amount.
        TextView netAmountView = printView.findViewById(R.id.txt_Net_Amount);
        TextView paidAmountView = printView.findViewById(R.id.txt_paid_amount);
        TextView balanceAmountView = printView.findViewById(R.id.txt_balance_amount);
        netAmountView.setText(netAmount);
        paidAmountView.setText(paidAmount);
        balanceAmountView.setText(balanceAmount);

        if (preferences.getString("LANGUAGE", "").equals("ENGLISH")) {
            txtHeader.setText(R.string.DoYouWanttoPrintBill_E);
        } else if (preferences.getString("LANGUAGE", "").equals("ARABIC")) {
            txtHeader.setText(R.string.DoYouWanttoPrintBill_A);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(printView);
        AlertDialog secondDialog = builder.create();
        secondDialog.show();
        // Back calls onBackPressed but returns false, so the dialog's own back handling still runs
        // as well.
        secondDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPressed();
                }
                return false;
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCancelBillDialog();
            }
        });
        // Fresh counters for each opened dialog, so the save-once gate and the
        // leave-on-second-press rule count presses of this dialog only.
        int[] saveBtnClick = {0};
        int[] printBtnClick = {0};
        // The listener gets the activity, the two counters, the buttons to swap, the total, both
        // dialogs, the net view and the paid amount, the same set that onPrintClick takes.
        printBtn.setOnClickListener(new PrintActivityClickListener(
                print_activity.this,
                saveBtnClick,
                printBtnClick,
                cancelBtn,
                printCloseBtn,
                totalAmount,
                dialog,
                secondDialog,
                netAmountView,
                paidAmount
        ));

        printCloseBtn.setOnClickListener(view -> dismissBothAndGoHome(dialog, secondDialog, view));
        // The eight-argument overload names its fourth and fifth parameters secondDialog and
        // dialog. Here they receive the discount dialog and this dialog, and both are dismissed.
        applyBtn.setOnClickListener(view -> applyDiscount(cancelBtn, printCloseBtn, totalAmount, dialog, secondDialog, netAmountView, paidAmount, view));
    }

    // Prints the bill in the format selected in the settings
    private void printByFormat(){
        // Flags are checked in order: two-inch, then three-inch with one of three sub-formats,
        // then four-inch, and the first true flag wins. With three-inch set but no sub-flag, or
        // with no flag at all, nothing is printed and no printer connection is attempted. The
        // number passed is the line width in characters.
        if (preferences.getBoolean("TWO_INCH_FORMAT", false)) {
            // The two-inch format is printed by Print4inchPrint at 50 characters.
            Print4inchPrint(50);
        } else if (preferences.getBoolean("THREE_INCH_FORMAT", false)) {
            // Three-inch sub-formats at 74 characters: with tax uses printSalesBill, without tax
            // uses printBillOptionalAddress, and Arabic with tax uses printTaxInvoice.
            if (preferences.getBoolean("THREE_INCH_WITH_TAX_FORMAT", false)) {
                printSalesBill(74);
            } else if (preferences.getBoolean("THREE_INCH_WITHOUT_TAX_FORMAT", false)) {
                printBillOptionalAddress(74);
            } else if (preferences.getBoolean("THREE_INCH_ARABIC_WITH_TAX_FORMAT", false)) {
                printTaxInvoice(74);
            }
        } else if (preferences.getBoolean("FOUR_INCH_FORMAT", false)) {
            // Four-inch tax invoice at 100 characters.
            printIn4InchFormat(100);
        }
    }
    // ---- from print_activity.3.java


    private SimpleDateFormat inputDateFormat;
    /**
     * Both formats are created in onCreate with Locale.US. Bill dates stored as yyyy-MM-dd are
     * parsed with inputDateFormat and printed as dd-MM-yyyy.
     */
    private SimpleDateFormat displayDateFormat;

    /**
     * Filled by show() from getBillTotals only for "add" bills; the print routines read element 0.
     */
    String[] amounts;
    /**
     * Element 0 of getBillSummary. "WALK_IN" or "Walkin" makes the English receipts print a blank
     * mobile number.
     */
    String billShopName;
    /**
     * Element 5 of getBillSummary, set only in show()'s English branch; the Pay button passes it
     * to showDiscountDialog.
     */
    String accountId;

    // Company details
    String companyName = "";
    /**
     * Filled by loadCompanyInfo; addressLine3 holds the CR_NO column.
     */
    String addressLine1 = "";
    String addressLine2 = "";
    String addressLine3 = "";

    /**
     * Prints the two-inch receipt (printByFormat passes width 50) from the stored bill. It reloads
     * billTotals, company details and billedBy. Only if the printer is connected does it write the
     * header, customer, bill number, date and time, one table row per billItems entry, the totals,
     * the amount in words and a footer. Without a connection it starts connectPrinter and prints
     * nothing. Its address lines are printed without the emptiness checks of
     * printBillOptionalAddress.
     */
    private void Print4inchPrint(int lineWidth) {

        dbHelper.getCustomerDueAmount(accountId);
        // Replaces the billTotals field. Element 0 is tested for a fraction, 1 is the VAT, 2 the
        // discount (may be null), 5 the gross total, and 6 the amount used for the words line.
        billTotals = dbHelper.getBillAmounts(billKey);

        loadCompanyInfo();
        loadUserName();
        // Table helper sized to the line width; getSeparatorLine, getRowText and getEndLine give
        // the lines written below.
        ReceiptTable rt = new ReceiptTable(getApplicationContext(), lineWidth, 7);
        rt.configure(4, 0, 3, true);
        ArrayList<String> recItems = new ArrayList<String>();

        //Check is printer connected or not
        boolean printerConnected = BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), print_activity.this);
        //open connection
        if (printerConnected) {
            PrinterWriter pw = BluetoothPrinterApp.getPrinterConnection();
            // Print-mode byte arrays written before text. sizebb and sizeLarge take normalSize's
            // third byte with flag bits OR-ed in, and size1 ORs a flag into its own third byte;
            // what they do is defined by the printer's command set.
            byte[] normalSize = new byte[]{27, 33, 0};
            byte[] size1 = new byte[]{27, 33, 0};
            byte[] sizebb = new byte[]{27, 33, 0};

            sizebb[2] = (byte) (normalSize[2] | 8);
            size1[2] |= 128;
            byte[] sizeLarge = new byte[]{27, 33, 0};
            sizeLarge[2] = (byte) (normalSize[2] | 24);

            // Writing an empty array sends no bytes, so the writes of sized, size2, size3 and
            // size4 leave the printer mode as it was.
            byte[] sized = new byte[]{};
            byte[] size3 = new byte[]{};
            byte[] size2 = new byte[]{};
            byte[] size4 = new byte[]{};
            // Single control bytes: dot goes between the two fields of a header line and line ends
            // it. They are the same bytes the four-inch routine calls tab and next_line.
            byte[] dot = new byte[]{9};
            byte[] line = new byte[]{10};

            pw.write(new byte[]{});
            pw.write(sized);
            pw.write(new byte[]{});
            pw.write(new byte[]{});


            // A name holding exactly one "/" prints as two lines, so "Name/Second" gives "Name"
            // and then "Second". A name with no slash, or with two or more, prints whole on one
            // line.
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

                // billDate comes from getBillSummary in show() in yyyy-MM-dd form. A parse failure
                // is only printed and leaves dt null.
                dt = inputDateFormat.parse(billDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            pw.write(size3);
            pw.printLine("" + billShopName, "");
            pw.write(size2);
            String pUserName = "Bill No:" + billNumber;
            String pBillDate = "Date:" + displayDateFormat.format(dt);
            String pBillTime = "Time:" + billTime;
            // Walk-in customers get an empty mobile number; others get customerMobile2, which is
            // element 7 of getBillSummary and set only in show()'s English branch.
            if ((billShopName.equals("WALK_IN")) || (billShopName.equals("Walkin"))) {
                pw.write(("Mobile No:" + " ").getBytes());
            } else {
                pw.write(("Mobile No:" + customerMobile2).getBytes());
            }
            pw.write(size4);
            // Builds two header lines: mobile number, separator byte, bill number, line end; then
            // date, separator byte, time, line end.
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
            // The heading reads Item, Rate, Qty, Total. Each row below adds the item, then the
            // "qty" key (which holds RATE), then "rate" (which holds QUANTITY), so the values fall
            // under the matching headings.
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
            // One table row per billItems entry, in the order show() built them.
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
            // A zero discount becomes "0.00" and is left off the receipt; 12.5 becomes "12.50" and
            // is printed.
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


                // Net is gross minus discount, so gross 250 and discount 12.5 print "Net Total:
                // 237.50".
                float netTotal = e - d;
                Log.d("PrintActivity", "Print4inchPrint: a: " + b);
                Log.d("PrintActivity", "Print4inchPrint: d: " + d);
                Log.d("PrintActivity", "Print4inchPrint: netTotal: " + netTotal);
                pw.printLine("Net Total: " + dfddd.format(netTotal), "");

                // A fixed Arabic sample is encoded and decoded in UTF-8 and WINDOWS-1256 and
                // written to standard output, not to the printer. These charset-name calls are
                // what the UnsupportedEncodingException catch is for.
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
            // The words line depends on whether element 0 has a fraction. If it does, element 6
            // minus VAT is formatted and spelled by DecimalWords: 110.5 − 5 gives "105.50". If
            // not, element 6 plus VAT is cut to a long and spelled by NumberToWords: 100 + 5 gives
            // 105.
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

            // The spelled amount gets the suffix " Only/-".
            pw.printLine(pWords + " Only/-", "");
            pw.printLine("THANK YOU VISIT AGAIN", "");
            pw.write(sized);
            // The end line is followed by five blank lines of paper feed.
            pw.printLine(rt.getEndLine(), "");
            pw.printLine(" ", "");
            pw.printLine(" ", "");
            pw.printLine(" ", "");
            pw.printLine(" ", "");
            pw.printLine(" ", "");
        } else {
            // Not connected: connectPrinter is started and nothing is printed, though billTotals
            // and the company fields were already reloaded above.
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), print_activity.this);
        }
    }

    /**
     * Three-inch receipt without tax (width 74 from printByFormat). It follows the same steps and
     * layout as Print4inchPrint, except that each address line is printed only when it is
     * non-null, not empty and not the text "null".
     */
    private void printBillOptionalAddress(int lineWidth) {

        dbHelper.getCustomerDueAmount(accountId);
        billTotals = dbHelper.getBillAmounts(billKey);

        loadCompanyInfo();
        loadUserName();
        ReceiptTable rt = new ReceiptTable(getApplicationContext(), lineWidth, 7);
        rt.configure(4, 0, 3, true);


        ArrayList<String> recItems = new ArrayList<String>();

        //Check is printer connected or not
        boolean printerConnected = BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), print_activity.this);
        //open connection
        if (printerConnected) {
            PrinterWriter pw = BluetoothPrinterApp.getPrinterConnection();
            byte[] normalSize = new byte[]{27, 33, 0};
            byte[] size1 = new byte[]{27, 33, 0};
            byte[] sizebb = new byte[]{27, 33, 0};

            sizebb[2] = (byte) (normalSize[2] | 8);
            size1[2] |= 128;
            byte[] sizeLarge = new byte[]{27, 33, 0};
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
            // Company columns can hold the literal text "null", so that value is skipped along
            // with null and empty.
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
            // The customer line prints billShopName as it is, including "WALK_IN"; for walk-ins
            // only the mobile number line below changes.
            pw.printLine("" + billShopName, "");
            pw.write(size2);
            String pUserName = "Bill No:" + billNumber;
            String pBillDate = "Date:" + displayDateFormat.format(dt);
            String pBillTime = "Time:" + billTime;
            if ((billShopName.equals("WALK_IN")) || (billShopName.equals("Walkin"))) {
                pw.write(("Mobile No:" + " ").getBytes());
            } else {
                pw.write(("Mobile No:" + customerMobile2).getBytes());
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
            // Same totals as the two-inch receipt: gross from element 5, discount from element 2
            // when present, and net as gross minus discount.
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
            // Same words rule as Print4inchPrint. A fractional element 0 spells element 6 minus
            // VAT with decimals; a whole element 0 spells element 6 plus VAT cut to a long.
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
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), print_activity.this);
        }

    }
    // ---- from print_activity.4.java


    String billGstNo;
    /**
     * Element 8 of getBillSummary, set only in show()'s English branch.
     */
    private String billAddress;
    /**
     * Per-item print arrays filled by show(). chequeCodes holds the item name, followed by ";" and
     * the alternative name when there is one; accountCodes holds QUANTITY and accountNames holds
     * RATE.
     */
    private String[] chequeCodes;
    private String[] accountNames;
    private String[] accountCodes;
    /**
     * Second company name line from COMPANY_NAME_TWO, drawn only by printTaxInvoice.
     */
    String companyNameTwo = "";
    /**
     * Name printed after "Billed By:"; set by loadUserName.
     */
    String billedBy = "";


    /**
     * Arabic three-inch tax invoice (width 74). Bilingual lines and item rows go through
     * PrintUtils.drawText, while dividers and plain lines go through printText. Item rows are
     * lined up by hand with padding(), because names, quantities and rates vary in length. Totals
     * come from reportStore.getBillTotals. Without a printer connection it only starts
     * connectPrinter.
     */
    private void printTaxInvoice(int lineWidth) {

        dbHelper.getCustomerDueAmount(accountId);

        // Elements used here: 0 net total, 1 VAT, 2 discount (may be null); 3 and 4 are read into
        // locals that are not printed.
        billTotals = dbHelper.reportStore.getBillTotals(billKey);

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
            // drawText prints through the writer set here, so this must run before the first
            // drawText call.
            PrintUtils.setPrinter(pw);

            // Mode bytes: cc is the plain setting, and bb2 and bb are derived from it by OR-ing
            // flag bits. bb2 is written before the table heading and cc before each item row.
            byte[] cc = new byte[]{27, 33, 0};
            byte[] bb = new byte[]{27, 33, 0};
            byte[] bb2 = new byte[]{27, 33, 0};

            bb2[2] = (byte) (cc[2] | 0x08);
            bb[2] |= 0x80;
            byte boldLarge = (byte) (cc[2] | 0x18);
            (new byte[]{27, 33, 0})[2] = boldLarge;

            // Empty arrays; writing them sends no bytes.
            byte[] orderDetails = new byte[]{};
            byte[] next = new byte[]{};

            //Company name print
            if (companyName != null && !companyName.isEmpty() && !companyName.equals("null")) {
                // Company names are drawn in upper case, and only when present and not the text
                // "null".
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


            // The title is drawn as one bilingual line.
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
            customer = "" + billShopName;

            // The address is used only when it is non-empty and contains no "-".
            if (billAddress != null && !billAddress.isEmpty() && !billAddress.contains("-"))
                bill = "" + billAddress;

            // "" + billGstNo turns a null GST number into the text "null", which the checks below
            // then treat as missing.
            String a = "" + billGstNo;

            String billNo = "|رقم الفاتوره/ Bill No: " + currentBillNo;

            String d = "" + displayDateFormat.format(newDate);
            // With a usable address only a few spaces follow it before the bill number; otherwise
            // a much longer run of spaces fills the place of the missing address.
            if (billAddress != null && !billAddress.isEmpty() && !billAddress.contains("-") && !billAddress.contains("null")) {
                bill = bill + "    ";
            } else {
                bill = bill + "                               ";
            }
            bill = bill + billNo;
            // A real GST number is followed by a short gap before the date. The text "null" and an
            // empty value get longer gaps, so the date starts further right when there is less
            // text before it.
            if (billGstNo != null && !billGstNo.isEmpty() && !billGstNo.equals("null")) {
                a = a + "             ";
            } else if (a.contains("null")) {
                a = a + "                                          ";
            } else {
                a = a + "                                                  ";
            }

            String b = a + d;
            // Three drawn lines: customer name, address plus bill number, and GST number plus
            // date.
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
            // Heading text with bilingual labels, spaced to sit above the hand-padded item
            // columns.
            String itemQty = "Item/العنصر                         Qty/كمية    Rate/معدل    Total/مجموع";

            PrintUtils.drawText(itemQty, 0, 20, 22, 575, 30);

            pw.printText(rt.getDivider(), "");
            tableRow.clear();

            // Rows come from the show() arrays, not billItems; chequeCodes, accountCodes,
            // accountNames and itemTotals all have the same length.
            int size = chequeCodes.length;

            for (int a1 = 0; a1 < size; a1++) {
                tableRow.clear();
                pw.write(cc);
                String itemArabic = chequeCodes[a1];
                // Splitting on ";" gives the name and, when present, the alternative name.
                String[] itemStrings = (itemArabic.split(";"));

                StringBuilder printArabicName = new StringBuilder();

                // The padding after the name depends on its trimmed length: 18 gets 6 spaces and
                // 19 gets 7. Longer names are cut to 20 characters plus 7 spaces, and the rest is
                // drawn on the next line.
                if (itemStrings[0].trim().length() == 18) {
                    printArabicName.append(itemStrings[0].trim());
                    printArabicName.append(padding(6));
                } else if (itemStrings[0].trim().length() == 19) {
                    printArabicName.append(itemStrings[0].trim());
                    printArabicName.append(padding(7));
                } else if (itemStrings[0].trim().length() <= 19) {
                    // Shorter names get padding that grows by two spaces for each character short
                    // of 20. Length 4 gets 6 + 16 × 2 = 38. Lengths 3, 5, 10 and 11 use base 8
                    // (length 10 gives 28), 16 uses base 7 (15), and any other length uses base 5
                    // (length 12 gives 21).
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

                // Quantity, rate and total are spaced by their lengths. With quantity "2", rate
                // "15" and total "30" the row gets two spaces and "2", 21 spaces, "15", 20 spaces,
                // then "30". A rate of 3 or more characters gets 19 spaces before it, and a longer
                // total gets 17 or 18 spaces before it instead of 20.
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

                // The part of the name past character 20 is drawn on its own line; for a name of
                // exactly 20 characters that line is empty.
                if (itemStrings[0].trim().length() > 19) {
                    PrintUtils.drawText(itemStrings[0].trim().substring(20), 0, 20, 20, 575, 30);
                }
                // The alternative name, when the item has one, is drawn on a separate line.
                if (itemStrings.length == 2) {
                    PrintUtils.drawText(itemStrings[1], 0, 20, 20, 575, 30);
                }
            }

            pw.printText(rt.getDivider(), "");
            // Taxable is net total minus VAT, so 115 and 15 give 100; the discount defaults to 0
            // when element 2 is null.
            float shownGrandTotal = Float.parseFloat(amounts[0]), grandTotal = Float.parseFloat(billTotals[0]), vat = Float.parseFloat(billTotals[1]), taxable = Float.parseFloat(String.valueOf(grandTotal - vat)), disct = 0;
            if (billTotals[2] != null) disct = Float.parseFloat(billTotals[2]);
            DecimalFormat df = new DecimalFormat("#.00");
            String s = "0.00";
            if (disct != 0) s = df.format(disct);

            try {

                PrintUtils.drawText("Taxable: " + df.format(taxable) + " :خاضع للضريبة", 155, 20, 25, 575, 30);
                PrintUtils.drawText("" + df.format(vat) + "", 155, 20, 25, 575, 30);

                // The net total is drawn from element 0's stored text without reformatting.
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
            // Fractional totals are spelled by DecimalWords from the two-decimal text, such as
            // "115.50". Whole totals go through Integer.parseInt on element 0's raw text and then
            // NumberToWords.
            if ((grandTotal - (int) grandTotal) != 0) {
                System.out.println(grandTotal);
                taka_in_words = DecimalWords.convert(String.valueOf(df.format(grandTotal)));
                pw.printText((taka_in_words + " Only/-"), "");
            } else {
                int taka_in_word = Integer.parseInt(billTotals[0]);
                System.out.println(grandTotal);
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

    /**
     * Three-inch sales bill with tax (width 74). It has the same header, item table and footer as
     * printBillOptionalAddress, but the totals come from reportStore.getBillTotals. The totals
     * block shows taxable, VAT, discount and a net total after discount. Without a printer
     * connection it only starts connectPrinter.
     */
    private void printSalesBill(int lineWidth) {

        dbHelper.getCustomerDueAmount(accountId);
        billTotals = dbHelper.reportStore.getBillTotals(billKey);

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

            byte[] cc = new byte[]{27, 33, 0};
            byte[] bb = new byte[]{27, 33, 0};
            byte[] bb2 = new byte[]{27, 33, 0};

            bb2[2] = (byte) (cc[2] | 0x08);
            bb[2] |= 0x80;
            byte boldLarge = (byte) (cc[2] | 0x18);
            (new byte[]{27, 33, 0})[2] = boldLarge;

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
            // With exactly one "/" the first part is printed on its own line and the second part
            // on the next; otherwise the whole name is printed once.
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
            pw.printText("" + billShopName, "");
            pw.write(next2);

            String billNo = "Bill No:" + billNumber;
            String fromDate = "Date:" + displayDateFormat.format(newDate);
            String toDate = "Time:" + billTime;

            // Walk-in customers get an empty mobile number after the label.
            if (billShopName.equals("WALK_IN") || billShopName.equals("Walkin")) {
                pw.write(("Mobile No: ").getBytes());
            } else {
                pw.write(("Mobile No:" + customerMobile2).getBytes());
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
            float shownGrandTotal = Float.parseFloat(amounts[0]), grandTotal = Float.parseFloat(billTotals[0]), vat = Float.parseFloat(billTotals[1]), taxable = Float.parseFloat(String.valueOf(grandTotal - vat)), disct = 0;
            if (billTotals[2] != null) disct = Float.parseFloat(billTotals[2]);

            float netTotal = Float.parseFloat(billTotals[5]);
            // Taxable after discount: net 115, VAT 15 and discount 10 print "Taxable: 90.00".
            float totaltaxble = (taxable - disct);
            DecimalFormat df = new DecimalFormat("#.00");
            String s = "0.00";
            if (disct != 0) s = df.format(disct);

            pw.printText(" ", "");

            try {
                pw.printText("Taxable: " + df.format(totaltaxble), "");
                pw.printText("" + df.format(vat), "");
                if (!s.equals("0.00")) {
                    pw.printText("Discount: " + s, "");
                }
                // Net after discount is element 5 minus the discount, so 125 and 10 print "Net
                // Total: 115.00".
                float totalafterdis = (netTotal - disct);

                Log.d("PrintActivity", "Print4inchPrint: a: " + grandTotal);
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
            // Words rule: a fractional element 0 spells element 6 minus VAT with two decimals; a
            // whole one spells element 6 plus VAT cut to a long.
            if ((grandTotal - (int) grandTotal) != 0) {
                System.out.println(grandTotal);
                float paidAmount = Float.parseFloat(billTotals[6]);
                float paid = paidAmount - Float.parseFloat(billTotals[1]);
                Log.d("PrintActivity", "Print4inchPrint: paid: " + paid);

                taka_in_words = DecimalWords.convert(df.format(paid));
                pw.printText((taka_in_words + " Only/-"), "");
            } else {
                long taka_in_word = (long) (Float.parseFloat(billTotals[6]) + Float.parseFloat(billTotals[1]));
                Log.d("PrintActivity", "Print4inchPrint: paid: " + taka_in_word);

                System.out.println(grandTotal);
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
    // ---- from print_activity.5.java

    /* ------------------------------------------------------------- */
    String baseUrl;
    /**
     * Paid-amount field of the discount dialog, shown only for partial payment; its watcher writes
     * net minus paid into paidAmountView.
     */
    EditText paidAmountInput;

    /**
     * Counters for the POS path of the seven-argument applyDiscount. As fields, they keep counting
     * across reopened discount dialogs for the life of this activity.
     */
    final int[] applyCount = {0};
    final int[] appliedFlag = {0};
    /**
     * Per-item arrays from show(): cardCodes holds the HSN code, cardNames the tax percentage and
     * chequeNames the unit. Free-text items get a blank HSN and the unit "pc".
     */
    private String[] cardCodes, cardNames, chequeNames;
    /**
     * Set by show() from getCustomerGSTType for each row, and by the English branch of
     * prepareBillsJson from the customer's GST_TYPE. "SGST" selects the split layout of the tax
     * summary.
     */
    private String gstType;
    public SharedPreferences.Editor preferencesEditor;


    /**
     * Four-inch tax invoice (width 100). After reloading totals, company details and billedBy it
     * prints a centred header and the customer block. Then come a seven-column item table from the
     * show() arrays, and a tax summary with one row per distinct tax percentage. It ends with
     * taxable, tax, net, paid, balance, the amount in words and billed-by. Text is sent with the
     * charset name "GBK". Without a printer connection it only starts connectPrinter.
     */
    private void printIn4InchFormat(int sourceNum) {
        dbHelper.getCustomerDueAmount(accountId);
        billTotals = dbHelper.getBillAmounts(billKey);
        loadCompanyInfo();
        loadUserName();
        // Item table of eight columns sized to the line width; printTaxTable below is a separate
        // 65-character table for the tax summary.
        ReceiptTable table = new ReceiptTable(getApplicationContext(), sourceNum, 8);
        table.setColumnFormat(7, 0, -1, true);
        //Header2
        ReceiptTable printTaxTable = new ReceiptTable(getApplicationContext(), 65, 7);
        printTaxTable.setColumnFormat(5, -1, -1, false);
        List<String> tableRow = new ArrayList<>();
        /* Check the printer connection*/
        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this) == true) {
            PrinterWriter printer = BluetoothPrinterApp.getPrinterConnection();

            byte[] format = new byte[]{27, 33, 0};
            // Underline
            byte[] underlined = new byte[]{27, 33, 0};
            // Bold
            byte[] bold = new byte[]{27, 33, 0};
            // Set align right
            byte[] align_right = new byte[]{0x1b, 'a', 0x02};
            bold[2] = (byte) (format[2] | 0x08);
            underlined[2] |= 0x80;
            byte[] mixed = new byte[]{27, 33, 0};
            mixed[2] = (byte) (format[2] | 0x18);
            // Double width
            byte[] doubleWidth = new byte[]{27, 33, 32};
            // Set align center
            byte[] align_center = new byte[]{0x1b, 'a', 0x01};
            // Set align left
            byte[] align_left = new byte[]{0x1b, 'a', 0x00};
            byte[] bold_cancel = new byte[]{27, 33, 0};
            byte[] emphasized = new byte[]{27, 33, 8};
            // Tab stop at column 48
            byte[] tabStop = new byte[]{27, 68, 48, 0};
            byte[] tab = new byte[]{9};
            byte[] next_line = new byte[]{0x0a};
            byte[] fontA3x5 = new byte[]{0x1B, 0X4D, 0X00};         //to set font A 3x5;
            byte[] align_center2 = new byte[]{27, 97, 1};
            // Double width and height
            byte[] datatest = new byte[]{29, 33, 17};

            printer.write(align_center);
            printer.write(datatest);
            // The company name is printed in upper case unless it is null, empty or the text
            // "null".
            if (companyName != null && !companyName.isEmpty()) {
                if (!companyName.equals("null")) {
                    String name = companyName.toUpperCase();
                    printer.printLine(name, "GBK");
                }
            }
            printer.write(align_center);
            printer.write(format);
            /* Address Line 1 Start  */
            if (addressLine1 != null && !addressLine1.isEmpty()) {
                if (!addressLine1.equals("null")) {
                    printer.printLine(addressLine1, "GBK");
                }
            }
            /* Address Line 1 Ends  */
            /* Address Line 2 Start  */
            if (addressLine2 != null && !addressLine2.isEmpty()) {
                if (!addressLine2.equals("null")) {
                    printer.printLine(addressLine2, "GBK");
                }
            }
            /* Address Line 2 Ends  */
            /* Address Line 3 Start  */
            if (addressLine3 != null && !addressLine3.isEmpty()) {
                if (!addressLine3.equals("null")) {
                    printer.printLine(addressLine3, "GBK");
                }
            }
            /* Address Line 3 Ends  */
            /* ----- RECEIPT LITERAL STARTS HERE ------*/
            printer.write(emphasized);
            printer.write(underlined);
            printer.printLine("TAX INVOICE", "GBK");
            printer.write(format);
            /* ----------- SPACE ---------- */
            printer.printLine(" ", "GBK");

            Date readableFormat = null;
            try {
                readableFormat = inputDateFormat.parse(billDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            printer.write(align_left);
            printer.printLine("To: " + billShopName, "GBK");
            printer.write(bold_cancel);

            String gstno = "GST No:" + billGstNo;
            String billNo = " Bill No:" + billNumber;
            String billdate = " Date:" + displayDateFormat.format(readableFormat);

            // Address, GST number, bill number and date go on two lines, each laid out as: left
            // value, tab stop set, tab, right value, line end.
            printer.write(("Address: " + billAddress).getBytes());
            printer.write(tabStop);

            /* Apply Tab */
            printer.write(tab);
            printer.write((billNo.getBytes()));
            printer.write(next_line);

            printer.write(gstno.getBytes());
            printer.write(tabStop);

            /* Apply Tab */
            printer.write(tab);
            printer.write(billdate.getBytes());

            printer.write(next_line);
            printer.write(bold_cancel);
            /* ----------------------------------------------------- */
            /* Row #-1 (HEADER)
             * Item   HSN   Unit   Qty   Rate   Tax%   Total
             * */
            printer.printLine(table.getDivider(), "GBK");
            tableRow.add("Item");
            tableRow.add("HSN");
            tableRow.add("Unit");
            tableRow.add("Qty");
            tableRow.add("Rate");
            tableRow.add("Tax%");
            tableRow.add("Total");

            Log.v("mainact", "bbbeb");
            table.clearRows();
            table.addRow(tableRow);
            Log.v("mainact", table.getRowsText());
            printer.write(bold);
            printer.printLine(table.getRowsText(), "GBK");
            printer.printLine(table.getDivider(), "GBK");
            tableRow.clear();
            /* Row #-2 To (N rows, one for each item) */

            Log.d(logTag, "printIn4InchFormat: itemNames length: " + itemNames2.length);
            Log.d(logTag, "printIn4InchFormat: itemNames: " + Arrays.toString(itemNames2));
            // Columns in order: name, HSN, unit (with a leading space), quantity, rate, tax
            // percentage and total. All seven arrays are sized from the same cursor in show().
            for (int pos = 0; pos < chequeCodes.length; pos++) {
                tableRow.clear(); //Every item gets a row of its own
                tableRow.add(chequeCodes[pos]);    //Item
                tableRow.add(cardCodes[pos]);
                tableRow.add(" " + chequeNames[pos]);
                tableRow.add(accountCodes[pos]);
                tableRow.add(accountNames[pos]);
                tableRow.add(cardNames[pos]);
                tableRow.add(itemTotals[pos]);

                table.clearRows();
                table.addRow(tableRow);
                printer.write(format);
                printer.printLine(table.getRowsText(), "GBK");
            }

            printer.printLine(table.getDivider(), "GBK");
            printer.printLine(" ", "GBK");
            /* Tax summary table */
            printer.write(align_center);
            printer.write(align_center2);
            printer.write(emphasized);
            /* Table header */

            tableRow.clear();
            tableRow.add("TAX %");
            tableRow.add("TAXABL");
            tableRow.add("SGST");
            tableRow.add("CGST");
            tableRow.add("IGST");

            printTaxTable.clearRows();
            printTaxTable.addRow(tableRow);
            printer.printLine(printTaxTable.getRowsText(), "GBK");
            printer.printLine(printTaxTable.getSeparator(), "GBK");
            printer.write(bold_cancel);

            /* Each GST % is listed once */
            List<String> taxpercentages = new ArrayList<>();
            // Each tax percentage gets one summary row, in order of first appearance, so
            // percentages 5, 12, 5 give rows for 5 and 12 only.
            for (String gstPercent : cardNames) {
                // we get the GST % from the cardNames variable
                if (!taxpercentages.contains(gstPercent)) {
                    //if the the received gst percentage is not present in the taxPercentages array list
                    //add
                    taxpercentages.add(gstPercent);
                    // Slab totals for the percentage: element 0 is the amount including tax,
                    // elements 2 and 3 are the two halves and element 1 is the whole tax, as the
                    // two layouts below read them.
                    String[] slabtotals = dbHelper.getTaxSlabTotals(gstPercent, billKey);
                    tableRow.clear();
                    tableRow.add(gstPercent);
                    // "SGST" customers see taxable and the two halves: with element 0 at 112 and
                    // halves of 6 each the row shows 100.0, 6, 6 and a blank IGST column. Any
                    // other gstType shows taxable as element 0 minus element 1, with the whole tax
                    // in the IGST column.
                    if (gstType.equals("SGST")) {
                        //Need to show the taxable for SGST
                        float tax = 0;
                        tax = Float.parseFloat(slabtotals[2]) + Float.parseFloat(slabtotals[3]);
                        //Since, the tax is split into half we need to therefore sum up to get the whole tax
                        tableRow.add(String.valueOf((Float.parseFloat(slabtotals[0]) - tax)));

                        //sgst and cgst needs to be shown
                        tableRow.add(slabtotals[2]);
                        tableRow.add(slabtotals[3]);
                        tableRow.add(" ");    //igst is empty since selected SGST

                    } else {
                        //Need to show the taxable for igst
                        tableRow.add(String.valueOf((Float.parseFloat(slabtotals[0]) - Float.parseFloat(slabtotals[1]))));
                        //empty cgst and sgst since IGST selected
                        tableRow.add(" ");
                        tableRow.add(" ");
                        tableRow.add(slabtotals[1]);
                    }
                    printTaxTable.clearRows();
                    printTaxTable.addRow(tableRow);
                    printer.printLine(printTaxTable.getRowsText(), "GBK");
                    printer.printLine(printTaxTable.getSeparator(), "GBK");
                }
            }
            /* Table header end  */
            printer.printLine(" ", "GBK");

            /* Summarized Items */
            printer.write(align_center);
            printer.write(emphasized);
            float valueAfterConvertion = Float.parseFloat(amounts[0]);
            float grandTotal = Float.parseFloat(billTotals[0]);
            float vat = Float.parseFloat(billTotals[1]);
            // Taxable is net total minus tax; the net total, paid and balance below are printed
            // from elements 0, 3 and 4 as stored.
            float taxable = grandTotal - vat;
            float balance = 0.0f;
            if (billTotals[2] != null) {
                balance = Float.parseFloat(billTotals[2]);
            }

            DecimalFormat df = new DecimalFormat("#.00");

            if (balance != 0) {
                df.format(balance);
            }
            try {
                printer.write(fontA3x5);
                printer.printLine("Taxable: " + df.format(taxable), "GBK");
                printer.printLine("Tax: " + df.format(vat), "GBK");
                printer.write(doubleWidth);
                printer.printLine("Net Total: " + billTotals[0], "GBK");
                printer.write(bold_cancel);
                printer.printLine("Paid: " + billTotals[3], "GBK");
                printer.printLine("Balance: " + billTotals[4], "GBK");
                String ARABIC_Aa_TEXT = "بشكل عام بسبب";
                System.out.println("UTF-8 arabic: " + new String(ARABIC_Aa_TEXT.getBytes("UTF-8"), "UTF-8"));
                System.out.println("WINDOWS-1256 arabic: " + new String(ARABIC_Aa_TEXT.getBytes("WINDOWS-1256"), "WINDOWS-1256"));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String amountToWords = "";
            // Amount in words from element 0: fractional totals use DecimalWords on the
            // two-decimal text, and whole totals use Integer.parseInt on the raw text and
            // NumberToWords.
            if (grandTotal - (int) grandTotal != 0) {
                System.out.println(grandTotal);
                amountToWords = DecimalWords.convert(String.valueOf(df.format(grandTotal)));
                printer.printLine(amountToWords + " Only/-", "GBK");
            } else {
                int total = Integer.parseInt(billTotals[0]);
                System.out.println(grandTotal);
                amountToWords = NumberToWords.convert(total);
                printer.printLine(amountToWords + " Only/-", "GBK");
            }

            // Billed-by and the footer line are right-aligned and followed by five blank lines.
            printer.write(align_right);
            printer.printLine("Billed By: " + billedBy, "GBK");
            printer.printLine(table.getFooter(), "GBK");
            printer.printLine(" ", "GBK");
            printer.printLine(" ", "GBK");
            printer.printLine(" ", "GBK");
            printer.printLine(" ", "GBK");
            printer.printLine(" ", "GBK");
        } else {
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
        }
    }

    /**
     * Save-and-print step for POS bills, called by savePayment without the confirmation dialog.
     * evtValue is the bill total and coinAmount the net; vatwithDiscount is reused as a working
     * value. It uses the applyCount and appliedFlag fields with the same gate as the ten-argument
     * overload. The first counted press saves, every press prints, and the second connected press
     * closes the discount dialog and returns home.
     */
    private void applyDiscount(AlertDialog alertDialog, String evtValue, String coinAmount, String vatwithDiscount, String vatDiscount, Button applyBtn, Button finishBtn) {

        // make sure that discount is applied only once.


        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this) == true) {
            // Counted only while the printer is connected, as in the ten-argument overload.
            applyCount[0]++;
        }


        if (paymentMode.equals(cashMode)) {
            if (((applyCount[0] == 0 && !BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this) && appliedFlag[0] == 0)) ||
                    (applyCount[0] == 1 && BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this) && appliedFlag[0] == 0)) {
                // Marks this activity's bill as saved, so later presses only print.
                appliedFlag[0] = 1;
                applyBtn.setVisibility(View.GONE);
                finishBtn.setVisibility(View.VISIBLE);
                loadBillItems();
                billAmountView.setText(netAmountView.getText().toString()); // cash amount

                long bill_id = 0l;

                // updateBillAmounts returns the row id that insertCredit receives below; paid
                // equals the net and the balance is "0".
                bill_id = dbHelper.updateBillAmounts(evtValue, cashMode, billAmountView.getText().toString(),
                        billAmountView.getText().toString(), "0", billNoView.getText().toString());

                /* a) Get the balance amount from the grand total text view */
                float grandTotalViewInitialValue = Float.parseFloat(grandTotalView2.getText().toString());
                // Overwritten only after the line above read the pre-discount taxable value from
                // it.
                grandTotalView2.setText(discountedTotalView.getText().toString());
                discountView.setText(discountAmountInput.getText().toString());
                Log.d("txtDiscountValue", discountView.getText().toString());

            /* b) Next, it should be deducted with the discount amount
                 -> We need to discount on tax as well as grand total value
             */
                String[] existingBillTotals = dbHelper.getBillGrandTotalAndVat(billKey);

                DecimalFormat format = new DecimalFormat("#.00");
                format.setRoundingMode(RoundingMode.CEILING);
                // The same three cases as the other overloads, but here the VAT halves are
                // computed into named sgst and cgst values before the write.
                switch (discountType) {
                    case "none":
                        String vat = vatView.getText().toString();
                        String totalamount = discountedTotalView.getText().toString();
                        Log.d("PrintActivity", "onClick: vat: " + vat);
                        float sgstt = Float.parseFloat(vat) / 2;
                        float cgstt = Float.parseFloat(vat) / 2;
                        // The none case stores the grand total unformatted, so 200 minus 20 is
                        // written as "180.0"; the other cases pass it through the "#.00" format.
                        float kml = Float.parseFloat(totalamount) - Float.parseFloat(vat);
                        dbHelper.updateBillTaxTotals(
                                currentBillNo,
                                String.valueOf(kml),
                                vat, // vat
                                billAmountView.getText().toString(),
                                String.valueOf(0.0), //dicount amount
                                vat,
                                String.valueOf(sgstt),
                                String.valueOf(cgstt)
                        );

                        discountView.setText("0.0"); // discount value
                        break;

                    // Traced with taxable 180, total 200 and 10%: the grand total drops by 18 to
                    // 162, and amtd, stored as the discount, is 20.
                    case "PER":
                        String discountPerAlias = discountPercentInput2.getText().toString().isEmpty() ? "0" : discountPercentInput2.getText().toString();
                        int percentage2 = Integer.parseInt(discountPerAlias);
                        float percentage3 = percentage2;
                        float totalTaxDeduction2 = grandTotalViewInitialValue * percentage3 / 100;
                        int amtd = Math.round(Float.parseFloat(evtValue) * percentage3 / 100);
                        float newval2 = grandTotalViewInitialValue - Math.round(totalTaxDeduction2);
                        Log.d("PrintActivity", "onClick: " +
                                "\n newAmount: " + evtValue +
                                "\n discountPercent: " + percentage2 +
                                "\n discountAmount: " + Math.round(totalTaxDeduction2) +
                                "\n currentGrandTotal: " + grandTotalViewInitialValue +
                                "\n newGrandTotal: " + newval2
                        );

                        float vatNew2 = Float.parseFloat(existingBillTotals[1]);

                        // VAT drops by the rounded share and stays as stored at 0%. VAT 20 at 10%
                        // becomes 18, written as "18.00" and halved to 9.0 each.
                        float vatFinal2 = percentage2 != 0 ? ((vatNew2) - (Math.round(percentage3 * vatNew2 / 100))) : vatNew2;
                        vatwithDiscount = String.valueOf(format.format(vatFinal2));
                        float sgst2 = vatFinal2 / 2;
                        float cgst2 = vatFinal2 / 2;
                        dbHelper.updateBillTaxTotals(
                                currentBillNo,
                                String.valueOf(format.format(newval2)),
                                vatwithDiscount, // vat
                                billAmountView.getText().toString(),
                                String.valueOf(amtd), //dicount amount
                                vatwithDiscount,
                                String.valueOf(sgst2),
                                String.valueOf(cgst2)
                        );
                        discountView.setText(discountPerAlias);
                        break;
                    // Traced with total 200, typed "20" and taxable 180: the percentage is 10.0,
                    // the grand total becomes 162 and VAT 20 becomes 18.
                    case "AMT":
                        String discountAmtAlias = discountAmountInput.getText().toString().isEmpty() ? "0" : discountAmountInput.getText().toString();
                        float totalAmt = Float.parseFloat(evtValue);
                        float discAmtFormat = Float.parseFloat(format.format(Float.parseFloat(discountAmtAlias)));
                        int discountAmt = Math.round(discAmtFormat);

                        float discountPercent = discountAmt * 100 / totalAmt;
                        float totalTaxDeduction = grandTotalViewInitialValue * discountPercent / 100;
                        int discountAmtt = Math.round(totalTaxDeduction);
                        float newval = grandTotalViewInitialValue - discountAmtt;
                        Log.d("PrintActivity", "onClick: " +
                                "totalAmt: " + totalAmt +
                                "\n newAmount: " + evtValue +
                                "\n discountAmt: " + discountAmt +
                                "\n discountAmtt: " + discountAmtt +
                                "\n discountPercent: " + discountPercent +
                                "\n currentGrandTotal: " + grandTotalViewInitialValue +
                                "\n newGrandTotal: " + newval
                        );

                        float vatNew = Float.parseFloat(format.format(Float.parseFloat(existingBillTotals[1])));

                        if (discountAmt != 0) {
                            Log.d("PrintActivity", "onClick: applyBtn: " +
                                    "totalWithVat: " + totalAmt +
                                    " vatPercent: " + discountPercent);
                            vatNew -= Math.round(((discountPercent) * (vatNew)) / 100);
                            Log.d("PrintActivity", "onClick: applyBtn: vat: " + vatNew);
                        }
                        vatwithDiscount = String.valueOf(format.format(vatNew));
                        float sgst = vatNew / 2;
                        float cgst = vatNew / 2;
                        dbHelper.updateBillTaxTotals(
                                currentBillNo,
                                String.valueOf(format.format(newval)),
                                vatwithDiscount, // vat
                                billAmountView.getText().toString(),
                                discountAmtAlias, //dicount amount
                                vatwithDiscount,
                                String.valueOf(sgst),
                                String.valueOf(cgst)
                        );

                        discountView.setText(discountAmtAlias);
                        break;
                }

                // A full POS payment records a credit row of type "S", amount "0" and status "OP".
                dbHelper.insertCredit(String.valueOf(bill_id), "S", "0", "OP");

                dbHelper.markBillFinished(currentBillNo);
                grandTotalView2.setText(netAmountView.getText().toString());

            }

            /* Print the text in the selected format */
            printByFormat();

            // Leaves only on the second press counted while connected; on this path the discount
            // dialog is the only one open, so only it is dismissed.
            if (applyCount[0] == 2) {
                alertDialog.dismiss();
                finish();
                Intent openMainActivity = new Intent(getApplicationContext(), MainActivity.class);
                openMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(openMainActivity);
            }

        } else if (paymentMode.equals(creditMode)) {
            if ((applyCount[0] == 0 && !BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this) && appliedFlag[0] == 0)
                    || applyCount[0] == 1 && BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this) && appliedFlag[0] == 0) {
                appliedFlag[0] = 1;
                applyBtn.setVisibility(View.GONE);
                finishBtn.setVisibility(View.VISIBLE);
                loadBillItems();
                long bill_id = 0l;

                // Partial payment takes paid from the dialog's paid field and the balance from
                // paidAmountView.
                bill_id = dbHelper.updateBillAmounts(evtValue, creditMode, coinAmount, paidAmountInput.getText().toString(), paidAmountView.getText().toString(), billNoView.getText().toString());
                billAmountView.setText(netAmountView.getText().toString());
                String sales_bill_id = String.valueOf(bill_id);
                float grandTotalViewInitialValue = Float.parseFloat(grandTotalView2.getText().toString());
                grandTotalView2.setText(discountedTotalView.getText().toString());
                discountView.setText(discountAmountInput.getText().toString());

                String discountAlias = discountAmountInput.getText().toString();
                discountView.setText(discountAlias);

                String paidAmount = paidAmountInput.getText().toString();
                String[] existingBillTotals = dbHelper.getBillGrandTotalAndVat(billKey);

                DecimalFormat format = new DecimalFormat("#.00");
                format.setRoundingMode(RoundingMode.CEILING);
                switch (discountType) {
                    case "none":
                        String vat = vatView.getText().toString();
                        String totalamount = discountedTotalView.getText().toString();
                        Log.d("PrintActivity", "onClick: vat: " + vat);
                        float kml = Float.parseFloat(totalamount) - Float.parseFloat(vat);
                        dbHelper.updateBillTotalsWithVat(
                                currentBillNo,
                                String.valueOf(kml),
                                vat,
                                billAmountView.getText().toString(),
                                String.valueOf(0.0),
                                paidAmount

                        );

                        discountView.setText("0.0");
                        break;

                    case "PER":
                        String discountPerAlias = discountPercentInput2.getText().toString().isEmpty() ? "0" : discountPercentInput2.getText().toString();
                        int percentage2 = Integer.parseInt(discountPerAlias);
                        float percentage3 = percentage2;
                        float totalTaxDeduction2 = grandTotalViewInitialValue * percentage3 / 100;
                        int amtd = Math.round(Float.parseFloat(evtValue) * percentage3 / 100);
                        float newval2 = grandTotalViewInitialValue - Math.round(totalTaxDeduction2);
                        Log.d("PrintActivity", "onClick: " +
                                "\n newAmount: " + evtValue +
                                "\n discountPercent: " + percentage2 +
                                "\n discountAmount: " + Math.round(totalTaxDeduction2) +
                                "\n currentGrandTotal: " + grandTotalViewInitialValue +
                                "\n newGrandTotal: " + newval2
                        );

                        float vatNew2 = Float.parseFloat(existingBillTotals[1]);

                        float vatFinal2 = percentage2 != 0 ? ((vatNew2) - (Math.round(percentage3 * vatNew2 / 100))) : vatNew2;
                        vatwithDiscount = String.valueOf(format.format(vatFinal2));

                        dbHelper.updateBillTotalsWithVat(
                                currentBillNo,
                                String.valueOf(format.format(newval2)),
                                vatwithDiscount,
                                billAmountView.getText().toString(),
                                String.valueOf(amtd),
                                paidAmount
                        );
                        discountView.setText(discountPerAlias);
                        break;
                    case "AMT":
                        String discountAmtAlias = discountAmountInput.getText().toString().isEmpty() ? "0" : discountAmountInput.getText().toString();
                        float totalAmt = Float.parseFloat(evtValue);
                        float discAmtFormat = Float.parseFloat(format.format(Float.parseFloat(discountAmtAlias)));
                        int discountAmt = Math.round(discAmtFormat);

                        float discountPercent = discountAmt * 100 / totalAmt;
                        float totalTaxDeduction = grandTotalViewInitialValue * discountPercent / 100;
                        int discountAmtt = Math.round(totalTaxDeduction);
                        float newval = grandTotalViewInitialValue - discountAmtt;
                        Log.d("PrintActivity", "onClick: " +
                                "totalAmt: " + totalAmt +
                                "\n newAmount: " + evtValue +
                                "\n discountAmt: " + discountAmt +
                                "\n discountAmtt: " + discountAmtt +
                                "\n discountPercent: " + discountPercent +
                                "\n currentGrandTotal: " + grandTotalViewInitialValue +
                                "\n newGrandTotal: " + newval
                        );
                        float vatNew = Float.parseFloat(format.format(Float.parseFloat(existingBillTotals[1])));

                        if (discountAmt != 0) {
                            Log.d("PrintActivity", "onClick: applyBtn: " +
                                    "totalWithVat: " + totalAmt +
                                    " vatPercent: " + discountPercent);
                            vatNew -= Math.round(((discountPercent) * (vatNew)) / 100);
                            Log.d("PrintActivity", "onClick: applyBtn: vat: " + vatNew);
                        }
                        vatwithDiscount = String.valueOf(format.format(vatNew));

                        dbHelper.updateBillTotalsWithVat(
                                currentBillNo,
                                String.valueOf(format.format(newval)), //deducte amount = grandtotal
                                vatwithDiscount,
                                billAmountView.getText().toString(),
                                discountAmtAlias,
                                paidAmount
                        );

                        discountView.setText(discountAmtAlias);
                        break;
                }

                // When credit is the option, then the user needs to enter the paid amount.
                dbHelper.insertCredit(sales_bill_id, saleBillType, paidAmountView.getText().toString(), opBillType);
                // Flags the bill as finished, which makes it a candidate for prepareBillsJson.
                dbHelper.markBillFinished(currentBillNo);
                grandTotalView2.setText(paidAmountView.getText().toString());

            }

            /* Print the text in the selected format */
            printByFormat();

            if (applyCount[0] == 2) {
                alertDialog.dismiss();
                finish();
                Intent openMainActivity = new Intent(getApplicationContext(), MainActivity.class);
                openMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(openMainActivity);
            }

        } else {
            Log.d(logTag, logTag);
        }

        // Online accounts send bills, items and stock after every press, not only the saving one.
        if (preferences.getString("USER_ACCOUNT_TYPE", "offline")
                .equals("online")) {
            prepareBillsJson();
            buildBillItemsJson();
            buildStockJson();

        }
    }

    /**
     * Posts the bills JSON as the form field "data". The base URL is the URL column of the last
     * registered user row; with no rows baseUrl keeps whatever it held. A response containing
     * "success" marks the bill details as synced, shows a toast and stores SYNC_TIME. Errors go to
     * reportBillDetailError.
     */
    private void uploadSalesBill(final String j) {
        Cursor cursor = dbHelper.getRegisteredUsers();
        try {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String applicationUrl = cursor.getString(cursor.getColumnIndex("URL"));
                    baseUrl = applicationUrl;
                    Log.d("strregid", applicationUrl);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        String url2 = baseUrl + "/api/Andsalesgeneric/SalesOrder/new";

        Request<String> stringRequest2 = new StringRequest(Request.Method.POST, url2,
                response -> {
                    Log.d(logTag, "onResponse: salesBill response: " + response);
                    if (response.contains("success")) {
                        dbHelper.markBillDetailsSynced();
                        ToastCompat.makeText(getApplicationContext(), "successfully uploaded", Toast.LENGTH_SHORT).show();
                        preferencesEditor = preferences.edit();
                        preferencesEditor.putString("SYNC_TIME", getCurrentTime());
                        preferencesEditor.apply();
                        // apply() queues the write and commit() writes the same edit again
                        // synchronously.
                        preferencesEditor.commit();
                    }
                }, this::reportBillDetailError) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("data", j);
                Log.d("json", String.valueOf(params));
                return params;
            }
        };

        // Volley retry policy: 100000 ms initial timeout, one retry, backoff multiplier 1.
        stringRequest2.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1f));
        requestQueue.add(stringRequest2);
    }
    // ---- from print_activity.6.java

    // ---------------------------------------------------------------
    // DATA ARRAYS (filled row by row from the bill items cursor)
    // ---------------------------------------------------------------
    // ---------------------------------------------------------------
    // UI VIEWS AND PREFERENCES
    // ---------------------------------------------------------------
    // ---------------------------------------------------------------
    // PAYMENT OPTIONS
    // ---------------------------------------------------------------
    LinearLayout percentLayout;
    LinearLayout amountLayout;
    /**
     * Bound to the discount dialog's total field. Despite the name it holds the bill total copied
     * from balanceView2, which the discount watchers use as their base.
     */
    TextView customerPhoneView;
    // ---------------------------------------------------------------
    // NETWORK AND DATABASE
    // ---------------------------------------------------------------

    // ===============================================================
    //                     UPLOAD STOCK (Single Pending)
    // ===============================================================
    private void uploadStock(String data) {
        // Posts the stock JSON as form field "data" with method 1 (POST) to the stock endpoint
        // under the last registered user's URL. The response is only logged and the error listener
        // does nothing, so no row is marked synced here.
        Cursor cursor = dbHelper.getRegisteredUsers();
        try {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    baseUrl = cursor.getString(cursor.getColumnIndex("URL"));
                    Log.d("strregid", baseUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String insertSalesOrderItemUrl = baseUrl + "/api/Andgeneric/Stock/new_stock";
        Request<String> stringRequest = new StringRequest(
                1, insertSalesOrderItemUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("supplrrr", response);
                        response.contains("success");
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("data", data);
                Log.d("json", String.valueOf(params));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000, 1,
                1.0F));
        requestQueue.add(stringRequest);

    }

    // ===============================================================
    //               UPLOAD SALES (Single Item Based)
    // ===============================================================
    private void uploadSalesOrderItems(String data) {
        // Posts the bill items JSON. A response containing "success" marks the bill items as
        // synced and stores SYNC_TIME; errors go to reportBillItemError.
        Cursor cursor = dbHelper.getRegisteredUsers();
        try {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    baseUrl = cursor.getString(cursor.getColumnIndex("URL"));
                    Log.d("strregid", baseUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String insertSalesOrderItemUrl = baseUrl + "/api/AndSaleItemgeneric/SalesOrderItem/new";
        Request<String> stringRequest = new StringRequest(
                1, insertSalesOrderItemUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        if (response.contains("success")) {

                            dbHelper.markBillItemsSynced();

                            ToastCompat.makeText(getApplicationContext(), "successfully uploaded",
                                    Toast.LENGTH_SHORT).show();
                            //=====save current date time into sharedPreferences for showing black dot at sync =====
                            preferencesEditor = preferences.edit();
                            preferencesEditor.putString("SYNC_TIME", getCurrentTime());
                            preferencesEditor.apply();
                            preferencesEditor.commit();
                        }
                    }
                }, error -> reportBillItemError(error)) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("data", data);
                Log.d("json", String.valueOf(params));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000, 1,
                1.0F));
        requestQueue.add(stringRequest);

    }

    /**
     * For each purchase and selling rate row of the item, stores the line's profit through
     * saveSaleWithProfit. Despite its name, itemUnit receives the line's RATE from loadBillItems
     * and is passed on as the sale rate. A null cursor does nothing.
     */
    private void processItemRates(String itemId, String soldQty, String itemUnit) {
        Cursor cursor = dbHelper.getItemRates(itemId);
        if (cursor != null) {
            String[] itemIdArray = new String[cursor.getCount()];
            String[] purchaseRate = new String[cursor.getCount()];
            String[] sellingRate = new String[cursor.getCount()];
            int index = 0;
            while (cursor.moveToNext()) {
                itemIdArray[index] = itemId;
                purchaseRate[index] = cursor.getString(cursor.getColumnIndex("ITEM_PURCHASE_RATE"));
                sellingRate[index] = cursor.getString(cursor.getColumnIndex("RATE"));
                Log.d("item_id", itemIdArray[index]);
                Log.d("item_id", soldQty);
                Log.d("item_id", purchaseRate[index]);
                Log.d("item_id", sellingRate[index]);
                saveSaleWithProfit(itemIdArray[index], soldQty, itemUnit, purchaseRate[index]);
                index++;
            }
        }
    }

    /**
     * Stock and profit bookkeeping for the current bill, run on each save step. For every row with
     * a catalogue ITEM_ID it records the sale, adds the row's quantity to the item's sold quantity
     * and stores the profit; free-text rows are skipped. Each call adds the quantities again, so
     * callers keep it inside their save step.
     */
    private void loadBillItems() {
        Cursor cursor = dbHelper.getBillItemsOrdered(billKey);
        // An empty bill leaves the shared arrays as they were.
        if (cursor.getCount() > 0) {
            int index = 0;
            taxAmounts = new String[cursor.getCount()];
            itemNames2 = new String[cursor.getCount()];
            itemDescriptions = new String[cursor.getCount()];
            itemQuantities = new String[cursor.getCount()];
            itemNames = new String[cursor.getCount()];
            billTotalQuantities = new String[cursor.getCount()];
            billItemIds = new String[cursor.getCount()];
            billItemExtras = new String[cursor.getCount()];
            itemIds2 = new String[cursor.getCount()];
            while (cursor.moveToNext()) {
                taxAmounts[index] = cursor.getString(cursor.getColumnIndex("TAX_AMOUNT"));
                itemIds2[index] = cursor.getString(cursor.getColumnIndex("ITEM_ID"));
                // The line's RATE: updateItemSoldQty and saveSaleWithProfit take it as the rate.
                itemDescriptions[index] = cursor.getString(cursor.getColumnIndex("RATE"));
                itemQuantities[index] = cursor.getString(cursor.getColumnIndex("QUANTITY"));
                itemNames[index] = cursor.getString(cursor.getColumnIndex("TOTAL"));
                billTotalQuantities[index] = cursor.getString(cursor.getColumnIndex("BILL_TOTQ"));
                billItemIds[index] = cursor.getString(cursor.getColumnIndex("BILL_AUTO_ITEM_ID"));
                if (itemIds2[index] != null && !itemIds2[index].isEmpty() && itemIds2[index] != "") {
                    logSaleResult(itemIds2[index], itemQuantities[index]);
                    updateItemStock(itemIds2[index], itemQuantities[index], itemDescriptions[index]);
                    processItemRates(itemIds2[index], itemQuantities[index], itemDescriptions[index]);
                }

                index++;
            }
        }
    }

    /**
     * Adds this bill's quantity to the item's stored sold quantity, so 3 sold now and 10 before
     * gives 13. Both values go through Integer.parseInt, so quantities must be whole-number text;
     * "2.5" throws NumberFormatException.
     */
    private void updateItemStock(String itemId, String soldQty, String itemUnit) {
        Cursor cursor = dbHelper.getItemSoldQty(itemId);
        if (cursor != null) {
            int index = 0;
            String[] soledQty = new String[cursor.getCount()];
            while (cursor.moveToNext()) {
                soledQty[index] = cursor.getString(cursor.getColumnIndex("ITEM_SOLED_QTY"));

                // new sold quantity = this bill's quantity + quantity already sold
                int intQty = Integer.parseInt(soldQty);
                int intSoldQty = Integer.parseInt(soledQty[index]);
                int afterSoldOut = (intQty + intSoldQty);
                Log.d("updated_item", dbHelper.updateItemSoldQty(itemId, String.valueOf(afterSoldOut),
                        itemUnit));

                index++;
            }
        }
    }

    /**
     * Static entry to the private ten-argument applyDiscount that forwards every argument in
     * order. The parameter named discountType arrives as newAmount.
     */
    public static void onPrintClick(
            print_activity activity,
            int[] paymentForKro,
            int[] balForKro,
            Button discountBtn,
            Button dueBtn,
            String discountType,
            AlertDialog discountDialog,
            AlertDialog dueDialog,
            TextView paidAmountView,
            String finalAmount,
            View anchor
    ) {
        activity.applyDiscount(
                paymentForKro,
                balForKro,
                discountBtn,
                dueBtn,
                discountType,
                discountDialog,
                dueDialog,
                paidAmountView,
                finalAmount,
                anchor
        );
    }

    /**
     * Returns length spaces; zero or a negative length gives an empty string.
     */
    private String padding(int length) {
        StringBuilder spaces = new StringBuilder();
        for (int i = 0; i < length; i++) {
            spaces.append(" ");
        }
        return spaces.toString();
    }

    /**
     * Switches the discount dialog to amount entry and watches the amount field. An empty field
     * shows an error. An amount above the total shows an error and keeps the previous figures.
     * Otherwise total minus discount goes to the discounted total, net and paid views: total 200
     * and "20" give "180.0". Each call adds another watcher to the same field.
     */
    private void showAmountMode() {
        percentLayout.setVisibility(View.GONE);
        amountLayout.setVisibility(View.VISIBLE);

        discountAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("PrintActivity", "beforeTextChanged: ");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("PrintActivity", "onTextChanged: ");

                if (discountAmountInput.getText().toString().isEmpty()) {
                    if (preferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                        discountAmountInput.setError(getString(R.string.EnterDiscount_E));
                    } else if (preferences.getString("LANGUAGE", "").equals("ARABIC")) {
                        discountAmountInput.setError(getString(R.string.EnterDiscount_A));
                    }
                    return;
                }
                Float enteredAmount = Float.valueOf(discountAmountInput.getText().toString());
                // The total comes from customerPhoneView, the dialog's total field.
                Float totalAmount = Float.valueOf(customerPhoneView.getText().toString());
                if (enteredAmount > totalAmount) {
                    if (preferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                        discountAmountInput.setError(getString(R.string.EnterCorrectDiscountValue_E));
                    } else if (preferences.getString("LANGUAGE", "").equals("ARABIC")) {
                        discountAmountInput.setError(getString(R.string.EnterCorrectDiscountValue_A));
                    }
                } else {
                    float result = totalAmount - enteredAmount;
                    discountedTotalView.setText(String.valueOf(result));
                    netAmountView.setText(String.valueOf(result));
                    paidAmountView.setText(String.valueOf(result));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Switches the dialog to percentage entry and watches that field. An empty entry or one above
     * 100 shows an error. Otherwise the price after discount goes to the discounted total, net and
     * paid views, so total 200 and 15 give "170.0". discountedTotal is only logged.
     */
    private void showPercentMode(String discountedTotal) {

        percentLayout.setVisibility(View.VISIBLE);
        amountLayout.setVisibility(View.GONE);
        Log.d(logTag, discountedTotal);

        discountPercentInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("PrintActivity", "beforeTextChanged: ");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("PrintActivity", "onTextChanged: ");

                if (discountPercentInput2.getText().toString().isEmpty()) {
                    if (preferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                        discountPercentInput2.setError(getString(R.string.EnterDiscount_E));
                    } else if (preferences.getString("LANGUAGE", "").equals("ARABIC")) {
                        discountPercentInput2.setError(getString(R.string.EnterDiscount_A));
                    }
                    return;
                }
                Float enteredPercent = Float.valueOf(discountPercentInput2.getText().toString());
                Float totalAmount = Float.valueOf(customerPhoneView.getText().toString());

                // Exactly 100 is accepted and gives a total of 0.0.
                if (enteredPercent > 100) {
                    if (preferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                        discountPercentInput2.setError(getString(R.string.EnterCorrectDiscountValue_E));
                    } else if (preferences.getString("LANGUAGE", "").equals("ARABIC")) {
                        discountPercentInput2.setError(getString(R.string.EnterCorrectDiscountValue_A));
                    }
                } else {
                    float discountedAmount = 100;
                    // price after percentage discount, computed in double precision
                    String discountedPrice = String.valueOf(
                            (double) (discountedAmount - enteredPercent) * totalAmount / 100.0);
                    discountedTotalView.setText(discountedPrice);
                    netAmountView.setText(discountedPrice);
                    paidAmountView.setText(discountedPrice);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    // ---- from print_activity.7.java

    RadioButton cardRadio;
    TextView grandTotalLabel;
    Button bankButton, chequeButton;
    String billNo, custId;
    RadioGroup discountGroup;
    TextView discountPerLabel, netTotalDialogText, dateView2, timeView, customerCodeView, balanceView3, netTotalLabel2;

    private String[] bankNames;
    /**
     * Set in onCreate from the "bill_type" extra. "pos" selects the POS save path in savePayment
     * and, in English, relabels the dialog's continue button.
     */
    private String billTypeExtra;
    AlertDialog.Builder dialogBuilder;

    /**
     * Builds and shows the discount-and-payment dialog for the Pay button, called with accountId
     * and currentBillNo. It binds the dialog views into fields that the save paths read later and
     * seeds every amount view with the bill total from balanceView2. It wires the discount radio,
     * paid-amount watcher and payment radio to discountType, the balance view and paymentMode.
     * Apply updates the net, Next or SaveAndPrint continues in savePayment, Cancel offers to
     * delete the bill, and Go Back only closes the dialog.
     */
    private void showDiscountDialog(String customerId, String billId) {
        // Inflate the custom layout
        View dialogView = LayoutInflater.from(this).inflate(R.layout.add_discount_pay, null);


        netTotalDialogText = dialogView.findViewById(R.id.etnettotal_new);
        percentLayout = dialogView.findViewById(R.id.llPer);
        amountLayout = dialogView.findViewById(R.id.llAmount);
        discountGroup = dialogView.findViewById(R.id.rgDiscount);
        percentRadio = dialogView.findViewById(R.id.radioDiscount);
        amountRadio = dialogView.findViewById(R.id.radioAmount);
        discountPerLabel = dialogView.findViewById(R.id.txtDiscountPer);
        discountPercentInput2 = dialogView.findViewById(R.id.etDiscountValuePer);
        dateView2 = dialogView.findViewById(R.id.txtDiscount);
        timeView = dialogView.findViewById(R.id.txtTotal);
        customerPhoneView = dialogView.findViewById(R.id.txtTotalValue);
        customerCodeView = dialogView.findViewById(R.id.txtGrandTotal);
        discountAmountInput = dialogView.findViewById(R.id.etDiscountValue);
        discountedTotalView = dialogView.findViewById(R.id.etGrandTotal);
        printButton = dialogView.findViewById(R.id.byPay);
        itemList = new ArrayList<>();
        cancelButton = dialogView.findViewById(R.id.btCancel);
        bankButton = dialogView.findViewById(R.id.btGoBack);
        chequeButton = dialogView.findViewById(R.id.btSave);
        backButton = dialogView.findViewById(R.id.edit_btn);
        dialogBuilder = new AlertDialog.Builder(this);


        Button closeButton = dialogView.findViewById(R.id.btClose);
        paymentModeText = dialogView.findViewById(R.id.txtPaymentMode);
        cashRadio = dialogView.findViewById(R.id.rbPartial);
        cardRadio = dialogView.findViewById(R.id.rbFull);
        paidAmountLayout = dialogView.findViewById(R.id.txtInputPaidAmount);
        balanceLabel = dialogView.findViewById(R.id.text_Balance);
        netAmountView = dialogView.findViewById(R.id.txt_T_Amount);
        paymentModeGroup = dialogView.findViewById(R.id.rbGru);
        paidAmountInput = dialogView.findViewById(R.id.etPaidAmount);
        paidAmountView = dialogView.findViewById(R.id.txtBalanceAmount);
        balanceView3 = dialogView.findViewById(R.id.tv_tAmount);
        grandTotalLabel = dialogView.findViewById(R.id.tv_GTotal);
        netTotalLabel2 = dialogView.findViewById(R.id.txt_T_Total);


        // When getCustomerBillCursor returns a cursor, the partial option is hidden and full
        // payment is preselected, so paymentMode starts as cashMode.
        if (dbHelper.getCustomerBillCursor(customerId, billId) != null) {
            Log.d("dfgh", "ll");
            cashRadio.setVisibility(View.GONE);
            cardRadio.setChecked(true);
            paidAmountLayout.setVisibility(View.GONE);
            balanceLabel.setVisibility(View.GONE);
            paidAmountInput.setVisibility(View.GONE);
            paidAmountView.setVisibility(View.GONE);
            paymentMode = cashMode;
        } else {
            cashRadio.setVisibility(View.VISIBLE);
        }
        // The paid and balance fields start hidden in every case; choosing partial payment shows
        // them.
        paidAmountLayout.setVisibility(View.GONE);
        balanceLabel.setVisibility(View.GONE);
        paidAmountInput.setVisibility(View.GONE);
        paidAmountView.setVisibility(View.GONE);
        // Net, total, discounted total and paid start equal to the bill total, so saving without a
        // discount uses the undiscounted total.
        netTotalDialogText.setText(balanceView2.getText().toString());
        customerPhoneView.setText(balanceView2.getText().toString());
        discountedTotalView.setText(balanceView2.getText().toString());
        netAmountView.setText(balanceView2.getText().toString());
        paidAmountView.setText(netAmountView.getText().toString());
        paidAmountInput.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Delete clears the whole paid field rather than one character; returning false
                // lets the key event continue.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    paidAmountInput.setText("");
                }
                return false;
            }
        });

        if (preferences.getString("LANGUAGE", "").equals("ENGLISH")) {
            percentRadio.setText(R.string.perEnglish);
            amountRadio.setText(R.string.AmountEnglish);
            balanceView3.setText(R.string.TotalEnglish);
            grandTotalLabel.setText(R.string.Grand_Total_English);
            printButton.setText(R.string.ApplyEnglish);
            paymentModeText.setText(R.string.PaymentModeEnglish);
            cardRadio.setText(R.string.FullPaymentEnglish);
            cashRadio.setText(R.string.PartialPaymentEnglish);
            netTotalLabel2.setText(R.string.NetAmountEnglish);
            paidAmountInput.setHint(R.string.PaidAmountEnglish);
            balanceLabel.setText(R.string.BalanceAmountEnglish);
            cancelButton.setText(R.string.CancelEnglish);
            bankButton.setText(R.string.GoBackEnglish);
            // In English, POS bills hide the partial option, fix full payment and relabel the
            // continue button SaveAndPrint.
            if (billTypeExtra != null && billTypeExtra.equals("pos")) {
                cashRadio.setVisibility(View.GONE);
                cardRadio.setChecked(true);
                paymentMode = cashMode;
                chequeButton.setText("SaveAndPrint");

            } else {
                chequeButton.setText("Next");
            }
            dialogBuilder.setTitle(R.string.AddDiscountEnglish);
            discountPerLabel.setText(R.string.Discount_inEnglish);
            dateView2.setText(R.string.Discount_in_AmountEnglish);
        } else if (preferences.getString("LANGUAGE", "").equals("ARABIC")) {
            percentRadio.setText(R.string.perArabic);
            amountRadio.setText(R.string.AmountArabic);
            balanceView3.setText(R.string.TotalArabic);
            grandTotalLabel.setText(R.string.Grand_Total_Arabic);
            printButton.setText(R.string.ApplyArabic);
            paymentModeText.setText(R.string.PaymentModeArabic);
            cardRadio.setText(R.string.FullPaymentArabic);
            cashRadio.setText(R.string.PartialPaymentArabic);
            netTotalLabel2.setText(R.string.NetAmountArabic);
            paidAmountInput.setHint(R.string.PaidAmountArabic);
            balanceLabel.setText(R.string.BalanceAmountArabic);
            cancelButton.setText(R.string.CancelArabic);
            bankButton.setText(R.string.GoBackArabic);
            chequeButton.setText(R.string.NextArabic);

            dialogBuilder.setTitle(R.string.AddDiscountArabic);
            discountPerLabel.setText(R.string.Discount_inArabic);
            dateView2.setText(R.string.Discount_in_AmountArabic);
        }


        // Choosing a discount kind sets discountType and shows its input; each switch to the other
        // option adds a further watcher.
        discountGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int id) {

                if (id == R.id.radioDiscount) {
                    discountType = "PER";
                    showPercentMode(customerPhoneView.getText().toString());
                } else if (id == R.id.radioAmount) {
                    discountType = "AMT";
                    showAmountMode();
                }
            }
        });


        // Apply only copies the discounted total into the net view; nothing is written to the
        // database until a save path runs.
        printButton.setOnClickListener(v -> applyDiscount(v));


        paidAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty paid field shows an error; in English the balance view is also reset to
                // the full net.
                if (paidAmountInput.getText().toString().isEmpty()) {
                    if (preferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                        paidAmountInput.setError(getString(R.string.EnterAmountEnglish));
                        paidAmountView.setText(netAmountView.getText().toString());
                    } else if (preferences.getString("LANGUAGE", "").equals("ARABIC")) {
                        paidAmountInput.setError(getString(R.string.EnterAmountArabic));
                    }

                } else {
                    Float paidAmount = Float.valueOf(paidAmountInput.getText().toString());
                    Float netAmount = Float.valueOf(netAmountView.getText().toString());
                    // Paid above net shows an error and sets the balance to "0". With LANGUAGE
                    // neither ENGLISH nor ARABIC the method returns without changing it.
                    if (paidAmount > netAmount) {
                        if (preferences.getString("LANGUAGE", "").equals("ENGLISH")) {
                            paidAmountInput.setError("paid amount should less than net amount");
                        } else if (preferences.getString("LANGUAGE", "").equals("ARABIC")) {
                            paidAmountInput.setError(" من المبلغ الصافي المبلغ المدفوع يجب أن يكون أقل ");
                        } else {
                            return;
                        }

                        paidAmountView.setText("0");
                    } else {

                        // Balance is net minus paid, rounded up to two decimals, so 100 and 37.333
                        // give "62.67".
                        Float balanceValue = netAmount - paidAmount;
                        DecimalFormat df = new DecimalFormat("#.00");
                        df.setRoundingMode(RoundingMode.CEILING);
                        paidAmountView.setText(df.format(balanceValue));

                    }


                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        paymentModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(RadioGroup group, int id) {

                // Partial payment shows the paid and balance fields and sets creditMode; full
                // payment hides them and sets cashMode.
                if (id == R.id.rbPartial) {
                    paidAmountLayout.setVisibility(View.VISIBLE);
                    balanceLabel.setVisibility(View.VISIBLE);
                    paidAmountInput.setVisibility(View.VISIBLE);
                    paidAmountView.setVisibility(View.VISIBLE);
                    paymentMode = creditMode;
                } else if (id == R.id.rbFull) {
                    paidAmountLayout.setVisibility(View.GONE);
                    balanceLabel.setVisibility(View.GONE);
                    paidAmountInput.setVisibility(View.GONE);
                    paidAmountView.setVisibility(View.GONE);
                    paymentMode = cashMode;

                }
            }
        });

        dialogBuilder.setView(dialogView);

        // Create and show the dialog
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        // Back calls onBackPressed and returns false, so the dialog also handles the key itself.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPressed();
                }
                return false;
            }
        });


        // Close leaves without saving; Next goes to savePayment with this dialog and the close
        // button.
        closeButton.setOnClickListener(v -> dismissAndGoHome(dialog, v));
        chequeButton.setOnClickListener(v -> savePayment(dialog, closeButton, v));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();


            }
        });
        // Go Back only dismisses the dialog and leaves the bill as it is.
        bankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showCancelBillDialog();
            }
        });


    }

    /**
     * Stores purchase rate, sale rate, quantity and profit for one bill item. The second argument
     * is the quantity and the third the sale rate, so taxamount holds the quantity. A zero
     * purchase rate stores "0" for both purchase and profit. A rate above purchase stores (rate −
     * purchase) × quantity, so (12 − 10) × 3 = 6.0; otherwise profit is 0.0.
     */
    private void saveSaleWithProfit(String itemId, String itemCount, String amount, String purchaseAmount) {
        Float purchase = Float.parseFloat(purchaseAmount);
        Float salesAmount = Float.parseFloat(amount);
        Float taxamount = Float.parseFloat(itemCount);
        String record;
        if (purchase == 0) {

            dbHelper.updateBillItemSales(billKey, itemId, "0", amount, itemCount, "0");
        } else if (salesAmount > purchase) {
            Float profit = (salesAmount - purchase) * taxamount;
            record = String.valueOf(profit);
            Log.d("PROFIT", String.valueOf(profit));
            dbHelper.updateBillItemSales(billKey, itemId, purchaseAmount, amount, itemCount, record);
        } else {
            Float profit = 0.0F;
            record = String.valueOf(profit);
            dbHelper.updateBillItemSales(billKey, itemId, purchaseAmount, amount, itemCount, record);

        }


    }

    /**
     * Time of day only, in 12-hour form with an AM/PM marker and the default locale; used for
     * SYNC_TIME and the bills' sync_time field.
     */
    private String getCurrentTime() {
        Date now = new Date();
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a");
        return timeFormat.format(now);
    }

    /**
     * Loads the company name lines and address into the fields read by the print routines; with
     * several rows the last one wins. An exception keeps the previous values.
     */
    private void loadCompanyInfo() {
        try {
            Cursor cursor = dbHelper.getCompanyDetails();
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    companyName = cursor.getString(cursor.getColumnIndex("COMPANY_NAME"));
                    companyNameTwo = cursor.getString(cursor.getColumnIndex("COMPANY_NAME_TWO"));
                    addressLine1 = cursor.getString(cursor.getColumnIndex("ADDRESS_ONE"));
                    addressLine2 = cursor.getString(cursor.getColumnIndex("ADDRESS_TWO"));
                    addressLine3 = cursor.getString(cursor.getColumnIndex("CR_NO"));
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * recordItemSale gets the item id and, in the updateTime parameter, the line's quantity; its
     * result is only logged.
     */
    private void logSaleResult(String itemId, String updateTime) {
        String result = dbHelper.recordItemSale(itemId, updateTime);
        Log.d(logTag, result);
    }
    // ---- from print_activity.8.java

    String customerType3, serverCustomerId, itemCode;
    /**
     * Per-bill arrays for the upload JSON, named unlike their contents: groupIds holds the invoice
     * number, batchIds DISCOUNT, rowIds TOTALAMOUNT, netTotals the grand or net total, dayIds
     * PAID_AMOUNT and lotIds VAT.
     */
    String[] billNos2, groupIds, paymentTypes, batchIds, rowIds, netTotals, dayIds, balanceAmounts, lotIds, dueAmounts, customerIds2;

    /**
     * Collects every finished, unsynced bill into a JSON array and hands it to uploadSalesBill.
     * LANGUAGE decides the columns and fields. Arabic sends a fixed tax_type "IGST" and a W or R
     * customer type; English adds bill time, sync time and the customer's own type and GST type.
     * Other languages, or no bills to send, return without uploading. serverCustomerId, itemCode
     * and customerType3 are fields, so a bill whose customer is not found reuses the previous
     * bill's values.
     */
    private void prepareBillsJson(){

        JSONObject jsobj;
        String billJson = "";
        if(preferences.getString("LANGUAGE", "").equals("ARABIC")) {
            //getRegisterID from local
            Cursor cursor = dbHelper.getRegisterDetailCursor();
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // userId ends up as the U_ID of the last register row and goes into every bill
                    // as reg_id.
                    userId = cursor.getString(cursor.getColumnIndex("U_ID"));
                    Log.d("uid", userId);
                }
            }
            billCursor = null;
            // billCursor is reused here, replacing the shown bill's item rows.
            billCursor = dbHelper.getUnsyncedFinishedBills();
            JSONArray jsonArray = new JSONArray();
            if (billCursor != null && billCursor.getCount() > 0) {

                customerIds2 = new String[billCursor.getCount()];
                billNos2 = new String[billCursor.getCount()];
                billDates = new String[billCursor.getCount()];
                groupIds = new String[billCursor.getCount()];
                paymentTypes = new String[billCursor.getCount()];
                batchIds = new String[billCursor.getCount()];
                rowIds = new String[billCursor.getCount()];
                netTotals = new String[billCursor.getCount()];
                dayIds = new String[billCursor.getCount()];
                balanceAmounts = new String[billCursor.getCount()];
                dueAmounts = new String[billCursor.getCount()];
                lotIds = new String[billCursor.getCount()];
                float taxableAmt;
                int i = 0;
                while (billCursor.moveToNext()) {

                    customerIds2[i] = billCursor.getString(billCursor.getColumnIndex("CUSTOMER_ID"));
                    billNos2[i] = billCursor.getString(billCursor.getColumnIndex("BILL_NO"));
                    billDates[i] = billCursor.getString(billCursor.getColumnIndex("DATE"));
                    groupIds[i] = billCursor.getString(billCursor.getColumnIndex("BILL_NUM"));
                    paymentTypes[i] = billCursor.getString(billCursor.getColumnIndex("PAYMENT_TYPE"));
                    batchIds[i] = billCursor.getString(billCursor.getColumnIndex("DISCOUNT"));
                    rowIds[i] = billCursor.getString(billCursor.getColumnIndex("TOTALAMOUNT"));
                    netTotals[i] = billCursor.getString(billCursor.getColumnIndex("GRAND_TOTAL"));
                    dayIds[i] = billCursor.getString(billCursor.getColumnIndex("PAID_AMOUNT"));
                    balanceAmounts[i] = billCursor.getString(billCursor.getColumnIndex("BALANCE_AMOUNT"));
                    lotIds[i] = billCursor.getString(billCursor.getColumnIndex("VAT"));
                    dueAmounts[i] = billCursor.getString(billCursor.getColumnIndex("DUE_AMOUNT"));

                    // taxable_amt is total minus VAT, so 115 and 15 give 100.0.
                    taxableAmt = Float.parseFloat(rowIds[i]) - Float.parseFloat(lotIds[i]);
                    Cursor custCursor = null;
                    custCursor = dbHelper.findCustomerByUuid(customerIds2[i]);
                    if (custCursor != null && custCursor.getCount() > 0) {
                        while (custCursor.moveToNext()) {
                            serverCustomerId = custCursor.getString(custCursor.getColumnIndex("SERVER_CUSTOMER_ID"));
                            itemCode = custCursor.getString(custCursor.getColumnIndex("SHOP_NAME"));
                            customerType3 = custCursor.getString(custCursor.getColumnIndex("CUSTOMER_SHOP_CHECKED"));
                        }
                    }
                    // shop checked flag: "1" -> wholesale ("W"), "0" -> retail ("R")
                    String customerTypeCode = customerType3 != null && customerType3.contains("1") ? "W"
                            : customerType3 != null && customerType3.contains("0") ? "R" : null;
                    if (serverCustomerId == null || serverCustomerId.contains("null")) {
                        String fallbackCustomerId = customerIds2[i];
                    }

                    jsobj = new JSONObject();
                    try {
                        jsobj.put("id", billNos2[i]);
                        jsobj.put("reg_id", userId);
                        jsobj.put("customer_id", customerIds2[i]);
                        jsobj.put("customer_name", itemCode);
                        // customer_type is "W" when the shop-checked flag contains "1", "R" when
                        // it contains "0", and null otherwise.
                        jsobj.put("customer_type", customerTypeCode);
                        jsobj.put("bill_date", billDates[i]);
                        jsobj.put("bill_no", groupIds[i]);
                        jsobj.put("payment_mode", paymentTypes[i]);
                        jsobj.put("discount_amount", batchIds[i]);
                        jsobj.put("tax", lotIds[i]);
                        jsobj.put("tax_type", "IGST");
                        jsobj.put("taxable_amt", taxableAmt);
                        jsobj.put("net_total", rowIds[i]);
                        jsobj.put("grand_total", netTotals[i]);
                        jsobj.put("paid_amount", dayIds[i]);
                        jsobj.put("balance_amount", balanceAmounts[i]);
                        jsobj.put("due_amount", dueAmounts[i]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonArray.put(jsobj);
                    i++;
                }
                Log.d(logTag, "getting_billDetails: json: " + jsonArray.toString());
                billJson = jsonArray.toString();

            } else {
                return;
            }
        }else if(preferences.getString("LANGUAGE", "").equals("ENGLISH")) {

            //getRegisterID from local
            Cursor cursor = dbHelper.getRegisterDetailCursor();
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    userId = cursor.getString(cursor.getColumnIndex("U_ID"));
                    Log.d("uid", userId);
                }
            }
            billCursor = null;
            billCursor = dbHelper.getUnsyncedFinishedBills();

            JSONArray jsonArray = new JSONArray();
            if (billCursor != null && billCursor.getCount() > 0) {

                customerIds2 = new String[billCursor.getCount()];
                billNos2 = new String[billCursor.getCount()];
                billDates = new String[billCursor.getCount()];
                billTimes = new String[billCursor.getCount()];
                groupIds = new String[billCursor.getCount()];
                paymentTypes = new String[billCursor.getCount()];
                batchIds = new String[billCursor.getCount()];
                rowIds = new String[billCursor.getCount()];
                netTotals = new String[billCursor.getCount()];
                dayIds = new String[billCursor.getCount()];
                balanceAmounts = new String[billCursor.getCount()];
                dueAmounts = new String[billCursor.getCount()];
                lotIds = new String[billCursor.getCount()];
                float taxableAmt;
                int i = 0;
                while (billCursor.moveToNext()) {

                    customerIds2[i] = billCursor.getString(billCursor.getColumnIndex("CUSTOMER_ID"));
                    billNos2[i] = billCursor.getString(billCursor.getColumnIndex("BILL_NO"));
                    billDates[i] = billCursor.getString(billCursor.getColumnIndex("DATE"));
                    billTimes[i] = billCursor.getString(billCursor.getColumnIndex("TIME"));
                    // The English branch takes the bill number from BILL_DETAILS_INVOICE_NUM and
                    // the grand total field from NET_TOTAL; the Arabic branch uses BILL_NUM and
                    // GRAND_TOTAL.
                    groupIds[i] = billCursor.getString(billCursor.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));
                    paymentTypes[i] = billCursor.getString(billCursor.getColumnIndex("PAYMENT_TYPE"));
                    batchIds[i] = billCursor.getString(billCursor.getColumnIndex("DISCOUNT"));
                    rowIds[i] = billCursor.getString(billCursor.getColumnIndex("TOTALAMOUNT"));
                    netTotals[i] = billCursor.getString(billCursor.getColumnIndex("NET_TOTAL"));
                    dayIds[i] = billCursor.getString(billCursor.getColumnIndex("PAID_AMOUNT"));
                    balanceAmounts[i] = billCursor.getString(billCursor.getColumnIndex("BALANCE_AMOUNT"));
                    lotIds[i] = billCursor.getString(billCursor.getColumnIndex("VAT"));
                    dueAmounts[i] = billCursor.getString(billCursor.getColumnIndex("DUE_AMOUNT"));

                    taxableAmt = Float.parseFloat(rowIds[i]) - Float.parseFloat(lotIds[i]);
                    Cursor custCursor = null;
                    custCursor = dbHelper.findCustomerByUuid(customerIds2[i]);
                    if (custCursor != null) {
                        while (custCursor.moveToNext()) {
                            serverCustomerId = custCursor.getString(custCursor.getColumnIndex("SERVER_CUSTOMER_ID"));
                            itemCode = custCursor.getString(custCursor.getColumnIndex("SHOP_NAME"));
                            customerType3 = custCursor.getString(custCursor.getColumnIndex("CUSTOMER_TYPE"));
                            // gstType, shared with the four-inch invoice, is overwritten with each
                            // bill's customer GST type.
                            gstType = custCursor.getString(custCursor.getColumnIndex("GST_TYPE"));
                        }
                    }
                    if (serverCustomerId.contains("null")) {
                        String fallbackCustomerId = customerIds2[i];
                    }

                    jsobj = new JSONObject();
                    try {
                        jsobj.put("id", billNos2[i]);
                        jsobj.put("reg_id", userId);
                        jsobj.put("customer_id", customerIds2[i]);
                        jsobj.put("customer_name", itemCode);
                        jsobj.put("customer_type", customerType3);
                        jsobj.put("bill_date", billDates[i]);
                        jsobj.put("bill_time", billTimes[i]);
                        jsobj.put("bill_no", groupIds[i]);
                        jsobj.put("payment_mode", paymentTypes[i]);
                        jsobj.put("discount_amount", batchIds[i]);
                        jsobj.put("tax", lotIds[i]);
                        jsobj.put("tax_type", gstType);
                        jsobj.put("taxable_amt", taxableAmt);
                        jsobj.put("net_total", rowIds[i]);
                        jsobj.put("grand_total", netTotals[i]);
                        jsobj.put("paid_amount", dayIds[i]);
                        jsobj.put("balance_amount", balanceAmounts[i]);
                        jsobj.put("due_amount", dueAmounts[i]);
                        String currentTime = getCurrentTime();
                        // Each bill carries the time of day at which the JSON was built.
                        jsobj.put("sync_time", currentTime);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonArray.put(jsobj);
                    i++;
                }
                Log.d("jsonarray", jsonArray.toString());
                billJson = jsonArray.toString();
            } else {
                return;
            }
        }else
        {
            return;
        }
        // Reached only when at least one bill was added.
        uploadSalesBill(billJson);
    }
    // ---- from print_activity.9.java


    String apiKey, androidTaxId, licenseKey, itemName;
    /**
     * Per-row arrays for the bill item JSON, named unlike their contents: cashierIds holds
     * QUANTITY, customerIds RATE, productIds TAX_AMOUNT, storeIds TOTAL, branchIds the unit id,
     * dayTimes IS_SPOTENTRY, monthTimes TAX_SLAB, sgsts SGST and bankNames CGST.
     */
    String[] cashierIds;
    private String[] otherNames, dayTimes, monthTimes, sgsts;
    String[] dates, coItemIds;
    String[] branchIds, storeIds, billNos, billItemIds2;

    /**
     * Collects unsynced bill items into JSON and posts them through uploadSalesOrderItems. Local
     * item, tax and unit ids are replaced by server ids where the lookup tables hold them.
     * deviceId, androidTaxId, licenseKey, itemName and apiKey serve as working values for each
     * row, and the English branch resets them after each row. The English branch returns when
     * there is nothing to send; the Arabic branch returns only on a null cursor and otherwise
     * posts even an empty array "[]".
     */
    private void buildBillItemsJson() {

        if (preferences.getString("LANGUAGE", "").equals("ENGLISH")) {


            Cursor registeredUserResponse = dbHelper.getRegisterDetailCursor();
            if (registeredUserResponse.getCount() > 0) {
                while (registeredUserResponse.moveToNext()) {
                    userId = registeredUserResponse.getString(registeredUserResponse.getColumnIndex("U_ID"));
                    Log.d("uid", userId);
                }
            }


            billCursor = null;
            billCursor = dbHelper.getUnsyncedBillItems();

            int index = 0;
            JSONArray jsonArray = new JSONArray();
            if (billCursor == null || billCursor.getCount() <= 0) {
                return;
            }

            billItemIds2 = new String[billCursor.getCount()];
            billNos = new String[billCursor.getCount()];
            itemIds = new String[billCursor.getCount()];
            cashierIds = new String[billCursor.getCount()];
            customerIds = new String[billCursor.getCount()];
            productIds = new String[billCursor.getCount()];
            branchIds = new String[billCursor.getCount()];
            storeIds = new String[billCursor.getCount()];
            otherNames = new String[billCursor.getCount()];
            dayTimes = new String[billCursor.getCount()];
            monthTimes = new String[billCursor.getCount()];
            sgsts = new String[billCursor.getCount()];
            bankNames = new String[billCursor.getCount()];

            while (billCursor.moveToNext()) {

                billItemIds2[index] = billCursor.getString(billCursor.getColumnIndex("BILL_AUTO_ITEM_ID"));
                billNos[index] = billCursor.getString(billCursor.getColumnIndex("BILL_NO"));
                itemIds[index] = billCursor.getString(billCursor.getColumnIndex("ITEM_ID"));
                cashierIds[index] = billCursor.getString(billCursor.getColumnIndex("QUANTITY"));
                customerIds[index] = billCursor.getString(billCursor.getColumnIndex("RATE"));
                branchIds[index] = billCursor.getString(billCursor.getColumnIndex("BILL_UNIT_ID"));
                productIds[index] = billCursor.getString(billCursor.getColumnIndex("TAX_AMOUNT"));
                storeIds[index] = billCursor.getString(billCursor.getColumnIndex("TOTAL"));
                otherNames[index] = billCursor.getString(billCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                dayTimes[index] = billCursor.getString(billCursor.getColumnIndex("IS_SPOTENTRY"));
                monthTimes[index] = billCursor.getString(billCursor.getColumnIndex("TAX_SLAB"));
                sgsts[index] = billCursor.getString(billCursor.getColumnIndex("SGST"));
                bankNames[index] = billCursor.getString(billCursor.getColumnIndex("CGST"));

                // Spot entries (IS_SPOTENTRY "1") have no catalogue tax, so the tax id is looked
                // up from the row's slab value.
                if (dayTimes[index] != null && dayTimes[index].equals("1")) {
                    itemName = monthTimes[index]; // slab
                    licenseKey = dbHelper.getTaxServerIdByValue(itemName);
                }
                Log.d(logTag, "getting_billItems: itemId: " + itemIds[index]);
                Log.d(logTag, "getting_billItems: unitId: " + branchIds[index]);


                if (itemIds[index] != null) {
                    // The item's server id and local tax id come from the last matching item row.
                    Cursor itemCursor = dbHelper.getItemCursor(itemIds[index]);
                    if (itemCursor != null && itemCursor.getCount() > 0) {
                        while (itemCursor.moveToNext()) {
                            deviceId = itemCursor.getString(itemCursor.getColumnIndex("SERVER_ITEM_AUTO_ID"));
                            androidTaxId = itemCursor.getString(itemCursor.getColumnIndex("ITEM_TAX_ID"));
                        }
                    }
                }

                Log.d(logTag, "getting_billItems: serverItemId: " + deviceId);
                Log.d(logTag, "getting_billItems: androidTaxId: " + androidTaxId);


                if (androidTaxId != null) {
                    // A tax row found for the local tax id replaces the spot-entry result with the
                    // server tax id and the tax value.
                    Cursor taxCursor = dbHelper.getTaxById(androidTaxId);

                    if (taxCursor != null && taxCursor.getCount() > 0) {
                        while (taxCursor.moveToNext()) {

                            licenseKey = taxCursor.getString(taxCursor.getColumnIndex("SERVER_TAX_AUTO_ID"));
                            itemName = taxCursor.getString(taxCursor.getColumnIndex("TAX_VALUE"));

                        }
                    }
                }
                Log.d(logTag, "getting_billItems: serverTaxId: " + licenseKey);
                Log.d(logTag, "getting_billItems: taxSlab: " + itemName);


                // These parses keep no value. A rate or tax value that is not a number throws
                // NumberFormatException and stops the build before anything is posted.
                Double.parseDouble(customerIds[index]);
                if (itemName != null) {
                    Double.parseDouble(itemName);
                }

                String exactTaxId;
                // Server ids win unless missing or containing the text "null"; then the local id
                // is sent. The same rule applies to the item and unit ids below.
                if (licenseKey != null && licenseKey.contains("null") != true) {
                    exactTaxId = licenseKey;
                } else {
                    exactTaxId = androidTaxId;
                }
                Log.d(logTag, "getting_billItems: exactTaxId: " + exactTaxId);


                Log.d("totaltotal", storeIds[index]);


                if (branchIds[index] != null) {
                    Cursor unitNameCursor = dbHelper.getUnitServerId(branchIds[index]);
                    if (unitNameCursor != null) {
                        while (unitNameCursor.moveToNext()) {
                            apiKey = unitNameCursor.getString(unitNameCursor.getColumnIndex("SERVER_UNIT_AUTO_ID"));
                        }
                    }
                }
                String exactItemId;
                if (deviceId != null && !deviceId.contains("null")) {

                    exactItemId = deviceId;
                } else {
                    exactItemId = itemIds[index];
                }
                String exactUnitId;
                if (apiKey != null && !apiKey.contains("null")) {
                    exactUnitId = apiKey;
                } else {
                    exactUnitId = branchIds[index];
                }

                Log.d(logTag, "getting_billItems: exactItemId: " + exactItemId);
                Log.d(logTag, "getting_billItems: exactUnitId: " + exactUnitId);
                Log.d("salid", billNos[index]);


                JSONObject item = new JSONObject();
                try {


                    item.put("id", billItemIds2[index]);
                    item.put("reg_id", userId);
                    item.put("sales_id", billNos[index]);
                    item.put("item_id", exactItemId);
                    item.put("inp_qty", cashierIds[index]);
                    item.put("price", customerIds[index]);
                    // price and price_per_quantity both carry the line's rate.
                    item.put("price_per_quantity", customerIds[index]);
                    item.put("tax_id", exactTaxId);
                    item.put("tax_amount", productIds[index]);
                    item.put("tax", itemName);
                    item.put("mu_id", exactUnitId);
                    item.put("total", storeIds[index]);
                    item.put("othername", otherNames[index]);
                    item.put("is_spotentry", dayTimes[index]);
                    item.put("sgst", sgsts[index]);
                    item.put("cgst", bankNames[index]);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(item);
                index++;

                // Clearing the working fields stops one row's server ids from being sent with the
                // next row when that row's lookups find nothing.
                licenseKey = null;
                deviceId = null;
                apiKey = null;
                androidTaxId = "";

            }
            Log.d("jsonarray", jsonArray.toString());

            uploadSalesOrderItems(jsonArray.toString());
        } else if (preferences.getString("LANGUAGE", "").equals("ARABIC")) {


            Cursor registeredUserResponse = dbHelper.getRegisterDetailCursor();
            if (registeredUserResponse.getCount() > 0) {
                while (registeredUserResponse.moveToNext()) {
                    userId = registeredUserResponse.getString(registeredUserResponse.getColumnIndex("U_ID"));
                    Log.d("uid", userId);
                }
            }


            billCursor = null;
            billCursor = dbHelper.getUnsyncedBillItems();

            int index = 0;
            JSONArray jsonArray = new JSONArray();
            // Only a null cursor returns here; an empty one still posts "[]".
            if (billCursor == null) {
                return;
            }

            billItemIds2 = new String[billCursor.getCount()];
            billNos = new String[billCursor.getCount()];
            itemIds = new String[billCursor.getCount()];
            cashierIds = new String[billCursor.getCount()];
            customerIds = new String[billCursor.getCount()];
            productIds = new String[billCursor.getCount()];
            branchIds = new String[billCursor.getCount()];
            storeIds = new String[billCursor.getCount()];

            while (billCursor.moveToNext()) {

                billItemIds2[index] = billCursor.getString(billCursor.getColumnIndex("BILL_AUTO_ITEM_ID"));
                billNos[index] = billCursor.getString(billCursor.getColumnIndex("BILL_NO"));
                itemIds[index] = billCursor.getString(billCursor.getColumnIndex("ITEM_ID"));
                cashierIds[index] = billCursor.getString(billCursor.getColumnIndex("QUANTITY"));
                customerIds[index] = billCursor.getString(billCursor.getColumnIndex("RATE"));
                branchIds[index] = billCursor.getString(billCursor.getColumnIndex("BILL_UNIT_ID"));
                productIds[index] = billCursor.getString(billCursor.getColumnIndex("TAX_AMOUNT"));
                storeIds[index] = billCursor.getString(billCursor.getColumnIndex("TOTAL"));

                Float.parseFloat(customerIds[index]);
                Float.parseFloat(productIds[index]);


                Cursor itemCursor = dbHelper.getItemCursor(itemIds[index]);

                if (itemCursor != null) {
                    while (itemCursor.moveToNext()) {
                        deviceId = itemCursor.getString(itemCursor.getColumnIndex("SERVER_ITEM_AUTO_ID"));
                        androidTaxId = itemCursor.getString(itemCursor.getColumnIndex("ITEM_TAX_ID"));
                    }
                }

                Cursor taxCursor = dbHelper.getTaxById(androidTaxId);

                if (itemCursor != null) {
                    while (taxCursor.moveToNext()) {
                        licenseKey = taxCursor.getString(taxCursor.getColumnIndex("SERVER_TAX_AUTO_ID"));
                        itemName = taxCursor.getString(taxCursor.getColumnIndex("TAX_VALUE"));
                    }
                }

                // Same server-or-local rule as the English branch, tested with contains("null")
                // alone.
                String exactTaxId = licenseKey.contains("null") ? androidTaxId : licenseKey;

                Cursor unitNameCursor = dbHelper.getUnitServerId(branchIds[index]);
                if (unitNameCursor != null) {
                    while (unitNameCursor.moveToNext()) {
                        apiKey = unitNameCursor.getString(unitNameCursor.getColumnIndex("SERVER_UNIT_AUTO_ID"));
                    }
                }
                String exactItemId = deviceId.contains("null") ? itemIds[index] : deviceId;
                String exactUnitId;
                if (apiKey.contains("null")) {
                    exactUnitId = branchIds[index];
                } else {
                    exactUnitId = apiKey;
                }
                Log.d("salid", billNos[index]);


                JSONObject item = new JSONObject();
                try {


                    item.put("id", billItemIds2[index]);
                    item.put("reg_id", userId);
                    item.put("sales_id", billNos[index]);
                    item.put("item_id", exactItemId);
                    item.put("quantity", cashierIds[index]);
                    item.put("inp_qty", cashierIds[index]);
                    item.put("price", customerIds[index]);
                    item.put("price_per_quantity", customerIds[index]);
                    item.put("tax_id", exactTaxId);
                    item.put("tax_amount", productIds[index]);
                    // package_id and mu_id both carry the chosen unit id, and quantity and inp_qty
                    // both carry the quantity.
                    item.put("package_id", exactUnitId);
                    item.put("mu_id", exactUnitId);
                    item.put("total", storeIds[index]);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(item);
                index++;
            }
            Log.d("jsonarray", jsonArray.toString());

            uploadSalesOrderItems(jsonArray.toString());
        }


    }


    /**
     * Posts per-item, per-date stock figures. For each row of getOpeningClosingDates it sends the
     * server item id, the sold, opening and issue quantities from getOpeningClosingTotals, and the
     * opening and closing stock of the first getOpeningClosing row (null when there is none). Only
     * a null cursor returns early.
     */
    private void buildStockJson() {

        Cursor registeredUserResponse = dbHelper.getRegisterDetailCursor();
        if (registeredUserResponse.getCount() > 0) {
            while (registeredUserResponse.moveToNext()) {
                userId = registeredUserResponse.getString(registeredUserResponse.getColumnIndex("U_ID"));
                Log.d("uid", userId);
            }
        }


        Cursor stockCursor = dbHelper.getOpeningClosingDates();

        JSONArray jsonArray = new JSONArray();

        if (stockCursor == null) {

            return;
        }
        int index = 0;

        dates = new String[stockCursor.getCount()];
        coItemIds = new String[stockCursor.getCount()];

        while (stockCursor.moveToNext()) {

            coItemIds[index] = stockCursor.getString(stockCursor.getColumnIndex("CO_ITEM_ID"));
            dates[index] = stockCursor.getString(stockCursor.getColumnIndex("CO_DATE"));
            Log.d("abc", coItemIds[index]);

            Cursor itemCursor = dbHelper.getItemCursor(coItemIds[index]);

            if (itemCursor != null) {
                while (itemCursor.moveToNext()) {
                    deviceId = itemCursor.getString(itemCursor.getColumnIndex("SERVER_ITEM_AUTO_ID"));
                }
            }

            // The local item id is sent when the server id contains the text "null".
            String exactItemId = deviceId.contains("null") ? coItemIds[index] : deviceId;

            String[] salesStock = dbHelper.getOpeningClosingTotals(coItemIds[index], dates[index]); // issue Qty, Stock Qty , Opening qty

            Cursor openingCursor = dbHelper.getOpeningClosing(coItemIds[index], dates[index]);
            String OpeningStock = null, ClosingStock = null;
            // Only the first opening/closing row for the item and date is read.
            if (openingCursor.getCount() > 0) {

                openingCursor.moveToNext();

                OpeningStock = openingCursor.getString(openingCursor.getColumnIndex("OPENING"));
                ClosingStock = openingCursor.getString(openingCursor.getColumnIndex("CLOSING"));

            }


            JSONObject item = new JSONObject();
            try {

                item.put("reg_id", userId);
                item.put("item_id", exactItemId);
                item.put("date", dates[index]);
                item.put("s_qty", salesStock[1]);
                item.put("op_qty", salesStock[2]);
                item.put("issue_qty", salesStock[0]);
                item.put("opening_stock", OpeningStock);
                item.put("closing_stock", ClosingStock);


            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(item);
            index++;
        }
        Log.d("jsonarraynewq", jsonArray.toString());
        uploadStock(jsonArray.toString());
    }


    /**
     * Sets billedBy from the registered-user table for online accounts and from the admin login
     * otherwise. A missing USER_ACCOUNT_TYPE counts as offline. The last row's name wins; with no
     * row (the lookups give null then, e.g. for a signed-up cloud user) billedBy stays as it was.
     */
    private void loadUserName() {
        Cursor usersCursor;
        if (preferences.getString("USER_ACCOUNT_TYPE", "offline").equals("online")) {

            usersCursor = dbHelper.getRegisteredUsers();
            if (usersCursor == null || usersCursor.getCount() <= 0) {
                return;
            }
            while (usersCursor.moveToNext()) {
                billedBy = usersCursor.getString(usersCursor.getColumnIndex("REGISTER_USER_NAME"));
            }
        } else {
            usersCursor = dbHelper.getAdminLogin2();
            if (usersCursor == null || usersCursor.getCount() <= 0) {
                return;
            }
            while (usersCursor.moveToNext()) {
                billedBy = usersCursor.getString(usersCursor.getColumnIndex("ADMIN_USER_NAME"));
            }
        }
        usersCursor.close();
    }

    /**
     * Shows the discounted total as the net amount. The bill's VAT is left as it is: the payment
     * takes the discount's share off it. With discountType still at its default "none", neither
     * branch runs and nothing is shown.
     */
    private void applyDiscount(View view) {
        try {
            if (discountType.equals("PER")) {

                Log.d("PrintActivity", "onClick: discount mode: " + discountType);

                netAmountView.setText(discountedTotalView.getText().toString());
                // The parse keeps no value. An empty or non-numeric percentage throws, so
                // "applied" is not shown and the catch's toast appears instead, although the line
                // above has already updated the net view.
                Float.parseFloat(discountPercentInput2.getText().toString());
                netAmountView.setText(discountedTotalView.getText().toString());

                ToastCompat.makeText(this, "applied", Toast.LENGTH_SHORT).show();


            } else if (discountType.equals("AMT")) {
                // Here the parse runs first, so an empty or non-numeric amount leaves the net view
                // unchanged and shows the catch's toast.
                Float.parseFloat(discountAmountInput.getText().toString());

                netAmountView.setText(discountedTotalView.getText().toString());
                ToastCompat.makeText(this, "applied", Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(print_activity.this, "Select Any Of Discount Option", Toast.LENGTH_SHORT).show();
        }
    }
    // ---- from print_activity.10.java

    TextView customerNameView, customerMobile, dateView, itemUnitView, prefixView, discountInfoView;
    TextView balanceView, changeView, netTotalLabel;
    TextView toLabel, billNoLabel, billNoColumnLabel, prefixBillNoLabel;
    TextView itemIdArabicHeader, itemIdHeader, itemNameArabicHeader, itemNameHeader, rateArabicHeader, rateHeader, qtyArabicHeader, qtyHeader, totalArabicHeader, totalHeader, taxableLabel;
    ListView listEnglish;
    Button payButton, discountButton, clearButton;
    LinearLayout cashLayout;
    RelativeLayout payLayout;
    Cursor returnCursor;
    /**
     * Row index for the sale-return branch of show(); it starts at 0 and is increased after the
     * first row is shown.
     */
    int rowIndex;
    /**
     * Request codes checked in onActivityResult: requestEnableBluetooth for the enable-Bluetooth
     * result and maxRows for the device-list result.
     */
    int requestEnableBluetooth = 4;
    int maxRows = 6;
    /**
     * billType comes from the BILL_NUM intent extra and selects the bill source: "SR", "add" or
     * "PR". currentReturnNo is the "pos" extra, where "yes" makes Pay save and print directly.
     */
    String billType, currentSaleNo, currentReturnNo;
    String addAction = "add";
    String saleReturnCode = "SR";
    String purchaseReturnCode = "PR";
    /**
     * Element 7 of getBillSummary, empty when missing; printed as the mobile number.
     */
    String customerMobile2 = "";
    // counts the printer connections made from the pay button
    final int[] cardButton = {0};


    /**
     * An OK enable-Bluetooth result opens the device list, and the device-list result hands the
     * chosen address to pairPrinter. Other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestEnableBluetooth && resultCode == Activity.RESULT_OK) {
            BluetoothPrinterApp.openDeviceList(getApplicationContext(), this);
        } else if (requestCode == maxRows && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String str = bundle.getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
            BluetoothPrinterApp.pairPrinter(getApplicationContext(), this, str);
        }
    }

    /**
     * Fills the screen and the shared arrays for billKey. Sale returns show the first stored
     * amounts row in the pay layout. New bills read total and VAT, show total minus VAT as taxable
     * and put the full total in balanceView2; purchase returns skip this part. Every bill item row
     * then goes into the per-item arrays and billItems. The header comes from getBillSummary split
     * on commas, and English fills more header fields than Arabic.
     */
    public void show() {

        if (billType.equals(saleReturnCode)) {
            if (returnCursor.getCount() > 0) {
                String[] component1Array = new String[returnCursor.getCount()];
                String[] component2Array = new String[returnCursor.getCount()];
                String[] component3Array = new String[returnCursor.getCount()];
                returnCursor.moveToFirst();
                // Only the first row is read, into slot rowIndex of arrays sized to the row count.
                component1Array[rowIndex] = returnCursor.getString(returnCursor.getColumnIndex("GRAND_TOTAL"));
                component2Array[rowIndex] = returnCursor.getString(returnCursor.getColumnIndex("PAID_AMOUNT"));
                component3Array[rowIndex] = returnCursor.getString(returnCursor.getColumnIndex("BALANCE_AMOUNT"));
                payLayout.setVisibility(View.VISIBLE);
                balanceView.setText(component3Array[rowIndex]);
                billAmountView.setText(component1Array[rowIndex]);
                grandTotalView2.setText(component1Array[rowIndex]);
                changeView.setText(component1Array[rowIndex]);
                paidText.setText(component2Array[rowIndex]);
                rowIndex++;
            }
        } else if (billType.equals(addAction)) {
            amounts = new String[5];
            // Element 0 is the bill total and element 1 its VAT; null text counts as 0 below.
            amounts = dbHelper.reportStore.getBillTotals(billKey);
            vatView.setText(amounts[1]);
            grandTotalView2.setText(amounts[0]);
            double vat = amounts[1] == null ? 0 : Double.parseDouble(amounts[1]);
            double totalAmount = amounts[0] == null ? 0 : Double.parseDouble(amounts[0]);
            // Taxable is total minus VAT rounded up to two decimals, so 115 and 14.996 give
            // 100.004, shown as "100.01".
            double total_after_round = totalAmount - vat;
            DecimalFormat df = new DecimalFormat("#.00");
            df.setRoundingMode(RoundingMode.CEILING);
            String total_after_round2 = df.format(total_after_round);
            Log.d("total_after_round", total_after_round2);
            grandTotalView2.setText(String.valueOf(total_after_round2));
            // balanceView2 gets the full total in double form, such as "115.0"; the discount
            // dialog copies it as the base for all its amounts.
            balanceView2.setText(String.valueOf(totalAmount));
            changeView.setText(total_after_round2);
            payLayout.setVisibility(View.GONE);
        }

        // billItems is rebuilt from billCursor, which onCreate points at this bill's item rows
        // from getBillItemsOrdered.
        billItems.clear();
        if (billCursor != null && billCursor.getCount() > 0) {
            taxAmounts = new String[billCursor.getCount()];
            itemNames2 = new String[billCursor.getCount()];
            itemDescriptions = new String[billCursor.getCount()];
            itemQuantities = new String[billCursor.getCount()];
            itemNames = new String[billCursor.getCount()];
            billTotalQuantities = new String[billCursor.getCount()];
            billItemIds = new String[billCursor.getCount()];
            itemIds2 = new String[billCursor.getCount()];
            billItemExtras = new String[billCursor.getCount()];
            // The print-only arrays are sized here, so the tax-invoice routines depend on show()
            // having run for the same bill.
            chequeCodes = new String[billCursor.getCount()];
            accountNames = new String[billCursor.getCount()];
            accountCodes = new String[billCursor.getCount()];
            itemTotals = new String[billCursor.getCount()];
            cardNames = new String[billCursor.getCount()];
            cardCodes = new String[billCursor.getCount()];
            chequeNames = new String[billCursor.getCount()];
            int j = 0;
            while (billCursor.moveToNext()) {
                taxAmounts[j] = billCursor.getString(billCursor.getColumnIndex("TAX_AMOUNT"));
                itemNames2[j] = billCursor.getString(billCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                itemDescriptions[j] = billCursor.getString(billCursor.getColumnIndex("RATE"));
                accountNames[j] = billCursor.getString(billCursor.getColumnIndex("RATE"));
                itemQuantities[j] = billCursor.getString(billCursor.getColumnIndex("QUANTITY"));
                accountCodes[j] = billCursor.getString(billCursor.getColumnIndex("QUANTITY"));
                itemNames[j] = billCursor.getString(billCursor.getColumnIndex("TOTAL"));
                itemTotals[j] = billCursor.getString(billCursor.getColumnIndex("TOTAL"));
                itemIds2[j] = billCursor.getString(billCursor.getColumnIndex("ITEM_ID"));
                billTotalQuantities[j] = billCursor.getString(billCursor.getColumnIndex("BILL_TOTQ"));
                billItemIds[j] = billCursor.getString(billCursor.getColumnIndex("BILL_AUTO_ITEM_ID"));

                // Catalogue items take name, alternative name, tax value, HSN and unit from the
                // item table; only the first item row is read.
                if (itemIds2[j] != null && !itemIds2[j].isEmpty() && !itemIds2[j].equals("")) {
                    Cursor itemCursor = dbHelper.getItemCursorById(itemIds2[j]);
                    if (itemCursor != null) {
                        itemCursor.moveToNext();

                        itemNames2[j] = itemCursor.getString(itemCursor.getColumnIndex("NAME"));
                        chequeCodes[j] = itemCursor.getString(itemCursor.getColumnIndex("NAME"));
                        String alternative_name = itemCursor.getString(itemCursor.getColumnIndex("ALTERNATIVE_NAME"));
                        // The alternative name is appended after ";" unless it is null or a single
                        // space; printTaxInvoice splits on that ";" again.
                        if (alternative_name != null && !alternative_name.equals(" ")) {
                            chequeCodes[j] = chequeCodes[j] + ";" + alternative_name;
                        }
                        String taxIdEditText = itemCursor.getString(itemCursor.getColumnIndex("ITEM_TAX_ID"));
                        String taxValue = dbHelper.getTaxValue(taxIdEditText);
                        cardNames[j] = taxValue;
                        String hsn = itemCursor.getString(itemCursor.getColumnIndex("HSN_CODE"));
                        cardCodes[j] = hsn;
                        String unitValue = itemCursor.getString(itemCursor.getColumnIndex("ITEM_UNIT"));
                        chequeNames[j] = unitValue;
                        Log.d(logTag, "show: itemName[" + j + "]: " + chequeCodes[j]);
                        Log.d(logTag, "show: taxSlab[" + j + "]: " + cardNames[j]);
                        Log.d(logTag, "show: hsnCode[" + j + "]: " + cardCodes[j]);
                        Log.d(logTag, "show: units[" + j + "]: " + chequeNames[j]);
                        itemCursor.close();
                    }
                } else {
                    // no particular item selected
                    itemNames2[j] = billCursor.getString(billCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                    // Free-text lines print with their own name and tax slab, a blank HSN and the
                    // unit "pc".
                    chequeCodes[j] = billCursor.getString(billCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                    cardNames[j] = billCursor.getString(billCursor.getColumnIndex("TAX_SLAB"));
                    cardCodes[j] = " ";
                    chequeNames[j] = "pc";
                    Log.d(logTag, "show: itemName[" + j + "]: " + chequeCodes[j]);
                    Log.d(logTag, "show: taxSlab[" + j + "]: " + cardNames[j]);
                    Log.d(logTag, "show: hsnCode[" + j + "]: " + cardCodes[j]);
                    Log.d(logTag, "show: units[" + j + "]: " + chequeNames[j]);

                }
                // customerId and gstType are refreshed on every row, so the last row's customer
                // wins.
                customerId = billCursor.getString(billCursor.getColumnIndex("CUSTOMER_ID"));
                gstType = dbHelper.getCustomerGSTType(customerId);
                Log.d(logTag, "show: customerId: " + customerId);
                Log.d(logTag, "show: gstType: " + gstType);

                HashMap<String, String> element = new HashMap<>();
                element.put("bill_id", billItemIds[j]);
                element.put("item", itemNames2[j]);
                // Keys and columns cross here: "qty" takes RATE and "rate" takes QUANTITY. The
                // adapters below map "qty" to item_rate and "rate" to item_qty, so each value
                // lands in the right column.
                element.put("qty", itemDescriptions[j]);
                element.put("rate", itemQuantities[j]);
                element.put("total", itemNames[j]);
                element.put("tax", taxAmounts[j]);
                element.put("sl_no", String.valueOf(j + 1));
                billItems.add(element);

                j++;
            }

            String chosenLanguage = preferences.getString("LANGUAGE", "");
            if (chosenLanguage.equals("ENGLISH")) {
                SimpleAdapter adapter1 = new SimpleAdapter(this, billItems, R.layout.view_bill_adapter_e,
                        new String[]{"bill_id", "item", "qty", "rate", "total", "sl_no"},
                        new int[]{R.id.bill_item_ID, R.id.item_name, R.id.item_rate, R.id.item_qty, R.id.total, R.id.sl_no});
                listEnglish.setAdapter(adapter1);

                // Fetch and parse the values only once
                String[] arr = dbHelper.getBillSummary(billKey).split(",");
                // Summary fields by index: 0 shop name, 1 GST number, 2 date, 3 bill number, 4 the
                // value shown in the prefix field, 5 account id, 6 time, 7 mobile, 8 address.
                Log.d("PrintActivity", "show: arr: " + Arrays.toString(arr));
                billShopName = arr[0];
                billGstNo = arr[1];
                billDate = arr[2];
                currentBillNo = arr[3];
                billNumber = arr[4];
                // This branch also fills accountId, billTime, billAddress and customerMobile2, which
                // the Arabic branch does not. accountId is later passed to showDiscountDialog.
                accountId = arr[5];
                billTime = arr[6];
                billAddress = arr[8];
                if (arr[7] == null) {
                    customerMobile2 = "";
                } else {
                    customerMobile2 = arr[7];
                }
                customerNameView.setText(billShopName);
                customerMobile.setText(billGstNo);

                String inputDate = billDate;
                String outputDate = null;
                String inputFormat = "yyyy-MM-dd";
                String outputFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(inputFormat, Locale.US);
                SimpleDateFormat sdf1 = new SimpleDateFormat(outputFormat, Locale.US);
                Date date = null;
                try {
                    date = sdf.parse(inputDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The stored yyyy-MM-dd date is shown as dd-MM-yyyy.
                outputDate = sdf1.format(date);
                dateView.setText(outputDate);
                billNoView.setText(currentBillNo);
                itemUnitView.setText(billTime);
                prefixView.setText(billNumber);

                Log.d("shopppp", billShopName);
                Log.d("vatttt", billGstNo);
                Log.d("datttt", billDate);
                Log.d("bilnnn", currentBillNo);
                Log.d("prfixx", billNumber);

            } else if (chosenLanguage.equals("ARABIC")) {
                SimpleAdapter adapter1 = new SimpleAdapter(this, billItems, R.layout.view_bill_adapter_a,
                        new String[]{"bill_id", "item", "qty", "rate", "total", "sl_no"},
                        new int[]{R.id.bill_item_ID, R.id.item_name, R.id.item_rate, R.id.item_qty, R.id.total, R.id.sl_no});
                // The Arabic list uses itemListView, and element 4 is shown in discountInfoView.
                itemListView.setAdapter(adapter1);

                // Fetch and parse the values only once
                String[] arr1 = dbHelper.getBillSummary(billKey).split(",");
                billShopName = arr1[0];
                billGstNo = arr1[1];
                billDate = arr1[2];
                currentBillNo = arr1[3];
                billNumber = arr1[4];


                customerNameView.setText(billShopName);
                customerMobile.setText(billGstNo);

                String inputDate = billDate;
                String outputDate = null;
                String inputFormat = "yyyy-MM-dd";
                String outputFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(inputFormat, Locale.US);
                SimpleDateFormat sdf1 = new SimpleDateFormat(outputFormat, Locale.US);
                Date date = null;
                try {
                    date = sdf.parse(inputDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                outputDate = sdf1.format(date);
                dateView.setText(outputDate);
                billNoView.setText(currentBillNo);
                discountInfoView.setText(billNumber);


            }

        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The toolbar home button acts like Back; every menu item is reported as handled by returning
     * true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }


    /**
     * Sets up the screen for one bill, and the order matters. Date formats, intent extras, the
     * request queue and preferences come first. billKey is chosen from billType before the
     * database is opened, and show() runs only after the item and amount cursors exist. billType
     * must be present in the intent, because it is compared with equals right away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_activity);
        inputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        displayDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        // billType selects the bill source; currentReturnNo "yes" turns Pay into a direct save and
        // print.
        billType = getIntent().getStringExtra(getString(R.string.BILL_NUM));
        currentSaleNo = getIntent().getStringExtra(getString(R.string.SPOT_BILL));
        currentReturnNo = getIntent().getStringExtra("pos");
        Intent i = getIntent();
        if (i.hasExtra("bill_type")) {
            // "bill_type" set to "pos" sends savePayment straight to the POS save path.
            billTypeExtra = getIntent().getExtras().getString("bill_type");
        }
        requestQueue = Volley.newRequestQueue(this);

        preferences = app.util.EncryptedPreferencesKt.createEncryptedPreferences(this);
        preferencesEditor = preferences.edit();
        // apply() with no pending change writes nothing.
        preferencesEditor.apply();

        discountButton = (Button) findViewById(R.id.discount);
        payButton = (Button) findViewById(R.id.pay);
        payButton.setVisibility(View.VISIBLE);
        grandTotalView2 = (TextView) findViewById(R.id.total_amount);
        balanceView2 = (TextView) findViewById(R.id.nettotal);
        netTotalLabel = (TextView) findViewById(R.id.txtnettotal);
        changeView = (TextView) findViewById(R.id.txt_GrandTotal);
        vatView = (TextView) findViewById(R.id.vat_amount);
        discountView = (TextView) findViewById(R.id.txtDiscountValue);
        toLabel = (TextView) findViewById(R.id.txt_To);
        billNoLabel = (TextView) findViewById(R.id.txt_BillNo);
        grandTotalLabel = (TextView) findViewById(R.id.txt_GTotal);
        billNoColumnLabel = (TextView) findViewById(R.id.txt_BNo);
        prefixBillNoLabel = (TextView) findViewById(R.id.txt_prefix_BillNo);
        dateLabel = (TextView) findViewById(R.id.txt_Date);
        itemIdArabicHeader = (TextView) findViewById(R.id.item_ID1);
        itemIdHeader = (TextView) findViewById(R.id.item_ID);
        itemNameArabicHeader = (TextView) findViewById(R.id.item_name1);
        itemNameHeader = (TextView) findViewById(R.id.item_name);
        rateArabicHeader = (TextView) findViewById(R.id.item_rate1);
        rateHeader = (TextView) findViewById(R.id.item_rate);
        qtyArabicHeader = (TextView) findViewById(R.id.item_qty1);
        qtyHeader = (TextView) findViewById(R.id.item_qty);
        totalArabicHeader = (TextView) findViewById(R.id.total1);
        totalHeader = (TextView) findViewById(R.id.total);
        vatLabel = (TextView) findViewById(R.id.vat_text);
        discountLabel = (TextView) findViewById(R.id.txtDis);
        taxableLabel = (TextView) findViewById(R.id.txttotal_amount);
        applyButton = (Button) findViewById(R.id.finish);
        discountLayout =(LinearLayout) findViewById(R.id.header);
        cashLayout = (LinearLayout) findViewById(R.id.header1);
        listEnglish = (ListView) findViewById(R.id.list);
        itemListView = (ListView) findViewById(R.id.list1);
        // Sale returns read lastBillNo and hide discount, pay and finish. New bills also read
        // lastBillNo but keep Pay. Purchase returns read lastReference and hide only discount. Any
        // other billType leaves billKey null.
        if (billType.equals(saleReturnCode)) {
            Log.d("PrintActivity", "onCreate: activityType: " + billType);
            Log.d(logTag, "onCreate: SR");
            discountButton.setVisibility(View.GONE);
            billKey = DatabaseManager.lastBillNo;
            payButton.setVisibility(View.GONE);
            applyButton.setVisibility(View.GONE);
        }
        if (billType.equals(addAction)) {
            Log.d("PrintActivity", "onCreate: activityType: " + billType);
            Log.d(logTag, "onCreate: add");
            discountButton.setVisibility(View.VISIBLE);
            billKey = DatabaseManager.lastBillNo;
            applyButton.setVisibility(View.GONE);

            if (getIntent().hasExtra("customer_type")){
                customerType = getIntent().getExtras().getString("customer_type");
                Log.d(logTag, "onCreate: customerType: " + customerType);
            }
        }
        if (billType.equals(purchaseReturnCode)) {
            Log.d("PrintActivity", "onCreate: activityType: " + billType);
            Log.d(logTag, "onCreate: PR");
            discountButton.setVisibility(View.GONE);
            billKey = DatabaseManager.lastReference;
        }


        customerNameView = (TextView) findViewById(R.id.customer_name);
        customerMobile = (TextView) findViewById(R.id.gst_no);
        dateView = (TextView) findViewById(R.id.date);
        itemUnitView = (TextView) findViewById(R.id.time);
        billNoView = (TextView) findViewById(R.id.bill_no);
        prefixView = (TextView) findViewById(R.id.bill_no_prefix);
        discountInfoView = (TextView) findViewById(R.id.prefix_BillNo);
        clearButton = (Button) findViewById(R.id.print);
        balanceView = (TextView) findViewById(R.id.tv_Balance);
        billAmountView = (TextView) findViewById(R.id.txtTotalAmount);
        paidText = (TextView) findViewById(R.id.tv_paidAmount);
        payLayout = (RelativeLayout) findViewById(R.id.rr);

        payLayout.setVisibility(View.GONE);

        String chosenLanguage = preferences.getString("LANGUAGE", "");
        // English shows the discount header and the English list, Arabic the cash header and the
        // Arabic list; a LANGUAGE outside these two leaves every layout as inflated.
        if (chosenLanguage.equals("ENGLISH")) {
            discountLayout.setVisibility(View.VISIBLE);
            listEnglish.setVisibility(View.VISIBLE);
            cashLayout.setVisibility(View.GONE);
            itemListView.setVisibility(View.GONE);
            toLabel.setText(R.string.ToEnglish);
            billNoLabel.setText(R.string.BillNoEnglish);
            grandTotalLabel.setText(R.string.GrandTotal_English);
            billNoColumnLabel.setText(R.string.Bill_NoEnglish_col);
            prefixBillNoLabel.setText(R.string.PrefixNoEnglish);
            dateLabel.setText(R.string.DateEnglish);
            itemIdHeader.setText(R.string.Id_English);
            itemNameHeader.setText(R.string.ItemName_English);
            rateHeader.setText(R.string.RateEnglish);
            qtyHeader.setText(R.string.QtyEnglish);
            totalHeader.setText(R.string.total);
            vatLabel.setText(R.string.vat_col_E);
            discountLabel.setText(R.string.Discount);
            taxableLabel.setText("Taxable:");
            netTotalLabel.setText("Grand Total:");
           // With "yes" the Pay button reads "SAVE and Print" in English, matching the direct path
           // in onClick.
           if ("yes".equals(currentReturnNo)){
               payButton.setText("SAVE and Print");
           }else
               payButton.setText(R.string.payE);
            clearButton.setText(R.string.printE);
            applyButton.setText(R.string.finishE);
            discountButton.setText(R.string.discountE);
        } else if (chosenLanguage.equals("ARABIC")) {
            cashLayout.setVisibility(View.VISIBLE);
            itemListView.setVisibility(View.VISIBLE);
            discountLayout.setVisibility(View.GONE);
            listEnglish.setVisibility(View.GONE);
            toLabel.setText(R.string.ToArabic);
            billNoLabel.setText(R.string.BillNoArabic);
            grandTotalLabel.setText(R.string.GrandTotal_Arabic);
            billNoColumnLabel.setText(R.string.Bill_NoArabic);
            prefixBillNoLabel.setText(R.string.PrefixNoArabic);
            dateLabel.setText(R.string.DateArabic);
            itemIdArabicHeader.setText(R.string.Id_Arabic);
            itemNameArabicHeader.setText(R.string.ItemName_Arabic);
            rateArabicHeader.setText(R.string.RateArabic);
            qtyArabicHeader.setText(R.string.QtyArabic);
            totalArabicHeader.setText(R.string.totalArabic);
            vatLabel.setText(R.string.vat_col_A);
            discountLabel.setText(R.string.DiscountArabic);
            taxableLabel.setText(R.string.TotalAmountArabi);
            netTotalLabel.setText(R.string.NetAmountArabic);
            payButton.setText(R.string.payA);
            clearButton.setText(R.string.printA);
            applyButton.setText(R.string.finishA);
            discountButton.setText(R.string.discountA);

        }

        // The database is opened before the cursors for billKey are taken and show() reads them.
        dbHelper = new DatabaseManager(this);
        dbHelper.open();
        billItems = new ArrayList<>();
        billCursor = dbHelper.getBillItemsOrdered(billKey);
        returnCursor = dbHelper.getFinishedBillAmounts(billKey);
        show();

        // The print and discount buttons get the click handler but are hidden right away; Finish
        // stays hidden until a save shows it.
        clearButton.setOnClickListener(this);
        clearButton.setVisibility(View.GONE);
        applyButton.setOnClickListener(this);
        discountButton.setOnClickListener(this);
        discountButton.setVisibility(View.GONE);
        payButton.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {

        // Finish reprints in the configured format.
        if (view.getId() == R.id.finish) {
            printByFormat();
        } else if (view.getId() == R.id.pay) {
            // Direct POS save; each press made while the printer is connected is counted in
            // cardButton. Every press runs the stock bookkeeping, stores the full total as a cash
            // payment with balance "0", sets the grand total, adds a credit row and prints. The
            // second counted press leaves for MainActivity.
            if ("yes".equals(currentReturnNo)){
                if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)){
                    cardButton[0] = cardButton[0] + 1;
                }
                Toast.makeText(this, "POS", Toast.LENGTH_SHORT).show();
                loadBillItems();
                // The value kept as paid is the row id returned by updateBillAmounts, which
                // insertCredit receives.
                String paid = String.valueOf(
                        dbHelper.updateBillAmounts(balanceView2.getText().toString(), cashMode, balanceView2.getText().toString(), balanceView2.getText().toString(), "0", billNoView.getText().toString())
                );
                dbHelper.updateBillGrandTotal(currentBillNo, balanceView2.getText().toString(), "0");
                dbHelper.insertCredit(paid, saleBillType, "0", opBillType);
                printByFormat();
                if (cardButton[0] == 2){
                    Toasty.success(this, "Success", Toast.LENGTH_SHORT).show();
                    finish();
                    Intent i = new Intent(this, MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }else
                 showDiscountDialog(accountId, currentBillNo);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
