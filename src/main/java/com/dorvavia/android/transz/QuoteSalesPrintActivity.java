/*
 * Shows a saved sales bill, takes an amount or percent discount and a full or partial payment,
 * stores them through DatabaseManager, prints a Bluetooth receipt and posts unsynced bills, items
 * and stock rows to the server. onCreate picks the bill number by launch flag and calls
 * loadBillView, which fills the views and the item arrays that the print methods read. The pay
 * button opens the discount dialog and then the save dialog, whose buttons run saveBill or,
 * through saveAndPrint, savePrintBill. Fields carry state between these steps, such as
 * discountType, selectedPaymentMode and billCursor, and the LANGUAGE preference chooses the
 * ENGLISH or ARABIC branch throughout.
 */
package com.dorvavia.android.transz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.material.textfield.TextInputLayout;

import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.sync.AppConstants;
import app.sync.DecimalWords;
import app.sync.NumberToWords;
import app.sync.PrintUtils;
import app.sync.QuoteSalesPrintClickListener;
import app.sync.ReceiptTable;

import app.db.DatabaseManager;
import printer.PrinterWriter;
import es.dmoral.toasty.Toasty;

/**
 * Lint's Range check is silenced because the cursor reads here pass getColumnIndex straight into
 * getString, and getColumnIndex returns -1 for a column the cursor lacks, which is what the check
 * flags.
 */
@SuppressLint("Range")
public class QuoteSalesPrintActivity extends AppCompatActivity implements View.OnClickListener {

    int requestSecureCode = 1;
    /**
     * Request code matched in onActivityResult; an OK result for it opens the Bluetooth device
     * list so a printer can be chosen.
     */
    int requestEnableBtCode = 4;
    /**
     * Request code for the device picker; an OK result carries the chosen printer address, which
     * onActivityResult then pairs.
     */
    int requestDeviceCode = 6;
    /**
     * Holds the same width, 74, that printBill passes literally to printThreeInch; changing this
     * field does not change that call.
     */
    int threeInchWidth = 74;
    /**
     * Tag for most Log calls in this class; a number of calls use their own literal tags instead.
     */
    String logTag = "QuoteSalesPrintAct";

    // ---- sync state ----
    String serverItemId;
    /**
     * Local tax id read from the item row during uploadBillItems. After each row it is reset to an
     * empty string while the server ids are reset to null, so its null check before getTaxById
     * still passes on the next row.
     */
    String androidTaxId;
    /**
     * Server unit and tax ids looked up per bill item; when one is null or contains the text
     * "null", the matching local id is uploaded instead.
     */
    String serverUnitId;
    String serverTaxId;
    /**
     * Tax value sent with each bill item. It is not reset between rows of uploadBillItems, so a
     * row whose item or tax lookup finds nothing carries the previous row's slab.
     */
    String taxSlab;
    /**
     * Filled from the CUSTOMER_TYPE column in the ENGLISH bill upload and from
     * CUSTOMER_SHOP_CHECKED in the ARABIC one; like serverCustomerId and shopName it keeps the
     * previous customer's value when a lookup finds no row.
     */
    String customerType;
    String serverCustomerId;
    String shopName;
    /**
     * Registration id from the register detail cursor, where the last row read wins. Each upload
     * builder refreshes it and sends it as reg_id, and both save paths pass it to convertQuote.
     */
    String userId;
    /**
     * Server base URL read from the URL column of the registered users before every request; the
     * last row wins and the API path is appended to it.
     */
    String baseUrl;
    /**
     * Per-row item ids for the stock upload; itemDates at the same index holds that row's CO_DATE,
     * and both arrays are sized by the opening/closing cursor count.
     */
    String[] itemIds;
    String[] itemDates;
    /**
     * Parallel arrays filled by uploadBillItems, one index per unsynced bill item row; they are
     * re-created on every call.
     */
    String[] billItemAutoIds, billItemIds, billQuantities, billRates, billTaxAmounts, billUnitIds, billTotals, billNoArr;
    /**
     * Only the ENGLISH branch of uploadBillItems fills these; the ARABIC payload carries no other
     * name, spot-entry flag or extra fields.
     */
    private String[] billItemOtherNames, spotEntryFlags, billItemExtras1, billItemExtras2, billItemExtras3;
    /**
     * Parallel arrays for uploadBillDetails, one index per unsynced finished bill. billTimeValues
     * holds the PAYMENT_TYPE column, and billTimes is filled only in the ENGLISH branch.
     */
    String[] customerIds, billNos, billDates, billTimes, billInvoiceNums, billTimeValues;
    /**
     * Amount columns per bill; taxable_amt in the payload is totalAmounts minus vatAmounts at the
     * same index, so 105 and 5 give 100.0.
     */
    String[] discounts, vatAmounts, totalAmounts, grandTotals, paidAmounts, dueAmounts, balanceAmounts;

    /**
     * Opened in onCreate before the first query; all bill, item, stock and sync reads and writes
     * go through it.
     */
    DatabaseManager database;
    /**
     * Created in onCreate and replaced each time showSaveDialog runs; the uploads and the quote
     * conversion add their request to whichever queue is current.
     */
    RequestQueue requestQueue;
    /**
     * Encrypted preferences created in onCreate. LANGUAGE selects the ENGLISH or ARABIC branches,
     * the TWO/THREE/FOUR_INCH_FORMAT flags pick the receipt width, and SYNC_TIME is written after
     * a successful upload.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Parses the stored bill date in yyyy-MM-dd form; a parse failure leaves a null Date, which
     * the following format call cannot take.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Despite its name this formats the parsed bill date as dd-MM-yyyy for the screen and the
     * receipts; the bill time is shown as stored.
     */
    private SimpleDateFormat timeFormat;

    /**
     * String extra read under the R.string.BILL_NUM key. onCreate compares it with modeEmpty,
     * modeAdd and modeOther to choose the bill number source and button visibility, and
     * loadBillView uses it to choose how totals are shown; a missing extra makes the first equals
     * call throw.
     */
    String launchTypeFlag;
    /**
     * Key for nearly every bill query, taken from DatabaseManager.lastBillNo or lastReference in
     * onCreate.
     */
    String billNumber;
    /**
     * Value of the "type" extra; when it equals "quote_to_sales", both save paths send the quote
     * conversion request.
     */
    private String launchType;
    /**
     * Value of the "quote_id" extra, used to look up the quote status locally and sent in the
     * conversion request.
     */
    private String quoteId;

    // ---- activity views ----
    LinearLayout headerLayout, headerLayoutArabic;
    /**
     * English and Arabic lists; onCreate shows one and hides the other by LANGUAGE, and
     * loadBillView sets an adapter only on the visible one.
     */
    ListView billListEnglish, billListArabic;
    Button finishButton, printButton, discount, pay;
    /**
     * Payment summary row; it becomes visible only when loadBillView takes the modeEmpty path.
     */
    RelativeLayout rrLayout;
    TextView toLabel, billNoLabel, grandTotalLabel, billNoHeaderLabel, prefixBillNoLabelView, dateLabel;
    TextView itemIdLabel, itemIdLabelArabic, itemNameLabel, itemNameLabelArabic, itemRateLabel, itemRateLabelArabic,
            itemQtyLabel, itemQtyLabelArabic, totalLabel, totalLabelArabic, vatTextView, discountLabelView,
            totalAmountLabelView, netTotalView;
    TextView customerNameView, gstNoView, dateView, timeView, billNoView, billPrefixView, prefixView;
    TextView vatAmountView, totalAmountView, netTotalLabel, discountValueView, balanceAmountView, billTotalView,
            paidAmountView, grandTotalFieldView;

    // ---- discount / payment dialog ----
    AlertDialog.Builder dialogBuilder;
    TextView netTotalDialogView;
    LinearLayout percentLayout, amountLayout;
    RadioGroup discountTypeGroup, paymentTypeGroup;
    RadioButton perRadio, amountRadio, partialPaymentRadio, fullPaymentRadio;
    TextView discountPerLabel, dialogDiscountLabel, dialogTotalLabel, totalValueView, dialogGrandTotalLabel,
            grandTotalAmountView;
    EditText discountPercentInput, discountAmountInput, paidAmountInput;
    Button applyButton, cancelButton, goBackButton, saveButton;
    TextInputLayout paidAmountLayout;
    TextView paymentModeView, balanceAmountView2, taxableTotalView, grandTotalValueView, netAmountLabel,
            netAmountView, balanceLabel;
    /**
     * Re-created each time the discount dialog opens.
     */
    ArrayList<HashMap<String, String>> billItemList;

    // ---- bill content ----
    ArrayList<HashMap<String, String>> billItems;
    /**
     * billCursor starts as the ordered items of billNumber and is consumed by loadBillView's loop;
     * uploadBillDetails and uploadBillItems later reassign it to their unsynced cursors.
     * loadedBillCursor holds the payment row read on the modeEmpty path.
     */
    Cursor billCursor, loadedBillCursor;
    /**
     * Index into loadBillView's per-call arrays; it starts at 0 and is incremented after each
     * modeEmpty load.
     */
    int billIndex;
    /**
     * Parallel per-item arrays, one index per bill item row, rebuilt by loadBillView,
     * loadBillItems and clearBillItems each time they read items.
     */
    String[] itemKeys, itemNames, itemQuantities, itemRates, itemTotals, taxAmountsArr, itemExtras,
            billAutoItemIds, billItemUnits;
    /**
     * billTotalsArray comes from getBillTotals on the modeAdd load: index 0 is the grand total,
     * index 1 is shown as VAT. billSummary is read from getBillAmounts before each print: net
     * total, tax, discount (possibly null), paid and balance at indices 0 to 4.
     */
    String[] billTotalsArray, billSummary;
    /**
     * Filled only by loadBillView. The print methods loop over itemNameDisplay.length and read the
     * other arrays at the same index, so printing needs a prior load of a bill that had item rows.
     */
    private String[] taxSlabs, hsnCodes, units, itemNameDisplay, itemRateDisplay, itemQtyDisplay, itemTotalDisplay;
    /**
     * customerGstType is set from each item row's customer in loadBillView and decides the tax
     * column layout in printFourInch; customerAddress is index 7 of the bill summary string.
     */
    private String customerGstType, customerAddress;
    /**
     * Split from the comma-separated bill summary in loadBillView; billNo is what the screen and
     * the receipts show on the customer line.
     */
    String billNo, vatNo, billDate, billId, billPrefix, billCustomerId, billTime;

    /**
     * Company header text refreshed by loadCompanyDetails before each print; each print method
     * skips a line whose value is null, empty or the text "null".
     */
    String companyName = "";
    String addressLine1 = "";
    String addressLine2 = "";
    String companyTagline = "";
    String companyNameTwo = "";
    /**
     * Name printed after "Billed By:", refreshed by loadRegisterUserName; it stays empty when no
     * registered user row exists.
     */
    String billedBy = "";
    /**
     * Launch flag value compared with launchTypeFlag in onCreate and loadBillView; a match makes
     * loadBillView compute totals from getBillTotals.
     */
    String modeAdd = "add";
    String modeEmpty = "";
    String modeOther = "";
    /**
     * Payment mode values stored in selectedPaymentMode by the payment radio group: partial
     * payment selects paymentCredit and full payment selects paymentCash.
     */
    String paymentCredit = "credit";
    String paymentCash = "cash";
    /**
     * Note and reference passed to insertCredit in the credit branch of both save paths.
     */
    String paymentReference = "";
    String paymentNote = "";
    String noPaymentModeMessage = "Select Any Payment Mode";
    /**
     * Empty until a payment radio is checked; both save paths refuse to continue while it is
     * empty.
     */
    String selectedPaymentMode = "";
    /**
     * Starts as "none"; the percent radio sets "PER" and the amount radio sets an empty string.
     * The apply button and the save switches branch on this value.
     */
    String discountType = "none";
    private String taxKey = "";
    private String extraText = "";

    /**
     * Builds one JSON object per row of getOpeningClosingDates with the item id, date, quantity
     * totals and opening and closing stock, then posts the whole array through uploadStock. The
     * registration id is re-read first so reg_id matches the current registration.
     */
    private void uploadStockItems() {
        // Every row is read and the last row's value stays in userId.
        Cursor regCur = database.getRegisterDetailCursor();
        if (regCur.getCount() > 0) {
            while (regCur.moveToNext()) {
                userId = regCur.getString(regCur.getColumnIndex(""));
                Log.d("uid", userId);
            }
        }
        Cursor cursor = database.getOpeningClosingDates();
        JSONArray jsonArray = new JSONArray();
        // A null cursor posts nothing; a non-null empty cursor still posts the text "[]".
        if (cursor != null) {
            itemDates = new String[cursor.getCount()];
            itemIds = new String[cursor.getCount()];
            int i = 0;
            while (cursor.moveToNext()) {
                itemIds[i] = cursor.getString(cursor.getColumnIndex("CO_ITEM_ID"));
                itemDates[i] = cursor.getString(cursor.getColumnIndex("CO_DATE"));
                // Reset before each lookup so an item with no row does not inherit the previous
                // item's server id.
                serverItemId = null;
                Cursor itemCursor = database.getItemCursor(itemIds[i]);
                if (itemCursor != null) {
                    while (itemCursor.moveToNext()) {
                        serverItemId = itemCursor.getString(itemCursor.getColumnIndex("SERVER_ITEM_AUTO_ID"));
                    }
                }
                // String.valueOf turns a null id into "null", so a missing server id falls back to
                // the local id; a server id of 57 is sent as "57", while a null one sends
                // itemIds[i].
                String stockItemId = String.valueOf(serverItemId).contains("null") ? itemIds[i] : serverItemId;
                // The totals come back as issue quantity at index 0, sold quantity at 1 and
                // opening quantity at 2, mapped to issue_qty, s_qty and op_qty below.
                String[] closingValues = database.getOpeningClosingTotals(itemIds[i], itemDates[i]);
                Cursor obCursor = database.getOpeningClosing(itemIds[i], itemDates[i]);
                int obLength = obCursor.getCount();
                String openingStock = null;
                String closingStock;
                // Only the first opening/closing row is read; with no row both values stay null.
                if (obLength > 0) {
                    obCursor.moveToNext();
                    openingStock = obCursor.getString(obCursor.getColumnIndex("OPENING"));
                    closingStock = obCursor.getString(obCursor.getColumnIndex("CLOSING"));
                } else {
                    closingStock = null;
                }
                // JSONObject.put with a null value removes the key, so rows without opening or
                // closing stock omit those fields.
                JSONObject stockRow = new JSONObject();
                try {
                    stockRow.put("reg_id", userId);
                    stockRow.put("item_id", stockItemId);
                    stockRow.put("date", itemDates[i]);
                    stockRow.put("s_qty", closingValues[1]);
                    stockRow.put("op_qty", closingValues[2]);
                    stockRow.put("issue_qty", closingValues[0]);
                    stockRow.put("opening_stock", openingStock);
                    stockRow.put("closing_stock", closingStock);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(stockRow);
                i++;
            }
            Log.d("jsonarraynewq", jsonArray.toString());
            uploadStock(jsonArray.toString());
        }
    }

    /**
     * Reads REGISTER_USER_NAME from every registered user row, keeping the last; any exception is
     * swallowed and billedBy keeps its previous value.
     */
    private void loadRegisterUserName() {
        Cursor registeredUsersCursor = database.getRegisteredUsers();
        try {
            if (registeredUsersCursor.getCount() > 0) {
                while (registeredUsersCursor.moveToNext()) {
                    billedBy = registeredUsersCursor.getString(registeredUsersCursor.getColumnIndex("REGISTER_USER_NAME"));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Any DEL key event, down or up, clears the whole paid amount instead of one character.
     * Returning false lets the field handle the key as well; the cleared text fires the paid
     * amount watcher, which shows the enter-amount error.
     */
    private boolean onPaidAmountKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            paidAmountInput.setText("");
        }
        return false;
    }

    /**
     * Sets discountType and shows the matching input. Each switch also registers one more
     * TextWatcher on that field; the stacked watchers write the same values, so repeated switching
     * only repeats the work.
     */
    private void onDiscountTypeChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.radioDiscount) {
            discountType = "PER";
            showPercentDiscount(totalValueView.getText().toString());
        } else if (checkedId == R.id.radioAmount) {
            discountType = "";
            showAmountDiscount();
        }
    }

    /**
     * Back calls onBackPressed, which finishes the activity; returning false leaves the dialog to
     * handle the key too. Both the down and the up event arrive here.
     */
    private boolean onDiscountDialogKey(DialogInterface discountDialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return false;
    }

    /**
     * Checks that a payment mode is chosen, gathers total, net, paid and balance text, and opens
     * the save dialog with them. Cash pays the whole net amount with a balance of "0"; credit
     * needs a paid amount and takes the balance the paid watcher computed. Exceptions are only
     * printed.
     */
    private void onSavePaymentClicked(AlertDialog saveParts, View view) {
        try {
            if (selectedPaymentMode.isEmpty()) {
                Toasty.error(this, "please select payment mode", Toast.LENGTH_SHORT).show();
            } else {
                String modePayTotal;
                String modePayNet;
                String paidText;
                String balanceText;
                if (selectedPaymentMode.equals(paymentCash)) {
                    modePayTotal = netTotalDialogView.getText().toString();
                    modePayNet = netAmountView.getText().toString();
                    paidText = netAmountView.getText().toString();
                    balanceText = "0";
                } else {
                    // Any mode other than cash or credit stops here without a message.
                    if (!selectedPaymentMode.equals(paymentCredit)) {
                        return;
                    }
                    // An empty paid amount shows a language-specific error and stops; with another
                    // LANGUAGE no error appears, but saving still stops.
                    if (paidAmountInput.getText().toString().isEmpty()) {
                        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                            paidAmountInput.setError(getString(R.string.EnterAmountEnglish));
                        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                            paidAmountInput.setError(getString(R.string.EnterAmountArabic));
                        }
                        return;
                    }
                    modePayTotal = netTotalDialogView.getText().toString();
                    modePayNet = netAmountView.getText().toString();
                    paidText = paidAmountInput.getText().toString();
                    balanceText = balanceAmountView2.getText().toString();
                }
                showSaveDialog(saveParts, modePayTotal, modePayNet, paidText, balanceText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * networkResponse is null when no HTTP answer arrived, for example on a timeout, so the code
     * is logged as null in that case.
     */
    private void onConvertQuoteError(VolleyError error) {
        Log.d(logTag, "convertServerQuoteToSales: code: " + (error.networkResponse != null ? error.networkResponse.statusCode : null));
        Log.e(logTag, "convertServerQuoteToSales: error: ", error);
    }

    /**
     * Success is a plain substring test on the body; nothing local changes either way.
     */
    private void onConvertQuoteResponse(String response) {
        Log.d(logTag, "convertServerQuoteToSales: response: " + response);
        if (response.contains("success")) {
            Log.d(logTag, "convertServerQuoteToSales: successfully updated");
        }
    }

    /**
     * Returning true consumes every key event, so back does not dismiss this dialog by itself, but
     * onBackPressed still finishes the activity.
     */
    private boolean onSaveDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Opens the confirmation dialog for cancelling the bill.
     */
    private void Cancel(View view) {
        showCancelDialog();
    }

    /**
     * Finishes this activity and starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, so activities
     * above an existing MainActivity are removed.
     */
    private void onCloseClicked(View view) {
        finish();
        Intent gotoMain = new Intent(this, MainActivity.class);
        gotoMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(gotoMain);
    }

    /**
     * Handles a save-and-print press. quoteCheck counts presses made while the printer is
     * connected and quoteBothCheck marks that the bill was saved, so the database work runs once:
     * on a first press without a printer, or on the press that brings the count to 1. With a
     * connected printer, press one saves and prints, and press two prints again, reaches count 2
     * and returns to MainActivity. Without a printer, press one saves and starts a connection.
     */
    private void savePrintBill(int[] quoteCheck, int[] quoteBothCheck, Button btRight, Button btLeft,
            String modePayTotal, AlertDialog parentDialog, AlertDialog saveParts, TextView netAmountText, View view) {
        Log.d(logTag, "openingOfAlert_Save_PrintBill: saveandprint enter");
        // Counted before the save test below, so a connected first press makes the count 1 and
        // satisfies the second half of that test.
        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {
            quoteCheck[0]++;
        }
        // The conversion request is sent on every press in quote_to_sales mode, not only on the
        // press that saves.
        if (launchType != null && launchType.equals("quote_to_sales")) {
            String quoteStatus = lookupQuoteBillNo(quoteId);
            convertQuote(userId, quoteId, quoteStatus);
        }
        if (selectedPaymentMode.equals(paymentCash)) {
            // the bill is saved only once, on the first press that can print
            if (quoteCheck[0] == 0 && !BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)
                    && quoteBothCheck[0] == 0
                    || quoteCheck[0] == 1 && BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)
                    && quoteBothCheck[0] == 0) {
                // Set first so every later press skips this block, even if the printer state
                // changes between presses.
                quoteBothCheck[0] = 1;
                btRight.setVisibility(View.GONE);
                btLeft.setVisibility(View.VISIBLE);
                // Applies the stock, sold quantity and profit updates for each item; running it
                // inside this guarded block keeps those writes to one run per bill.
                loadBillItems();
                String totalAmt = netAmountView.getText().toString();
                billTotalView.setText(totalAmt);
                Log.d(logTag, "openingOfAlert_Save_PrintBill: totalAmt: " + totalAmt);
                // Taxable amount is net minus VAT, so 105.00 and 5.00 give 100.0; non-numeric view
                // text throws NumberFormatException, which this method does not catch.
                float taxableAmt = Float.parseFloat(totalAmt) - Float.parseFloat(vatAmountView.getText().toString());
                Log.d(logTag, "openingOfAlert_Save_PrintBill: taxableAmt: " + taxableAmt);
                // Stores total, cash mode, the net amount as both grand total and paid amount, a
                // balance of "0", the bill number and the taxable amount; the returned id is
                // passed on to insertCredit.
                String final_resultID2 = String.valueOf(database.updateBillDetails(modePayTotal, paymentCash,
                        billTotalView.getText().toString(), billTotalView.getText().toString(), "0",
                        billNoView.getText().toString(), String.valueOf(taxableAmt)));
                // The discounted grand total from the dialog becomes the base for
                // currentGrandTotal.
                totalAmountView.setText(grandTotalAmountView.getText().toString());
                discountValueView.setText(discountAmountInput.getText().toString());
                Log.d("txtDiscountValue", discountValueView.getText().toString());
                float currentGrandTotal = Float.parseFloat(totalAmountView.getText().toString());
                // Uses the default HALF_EVEN rounding, unlike the CEILING format in the credit
                // branch; the "#.00" pattern writes 0.5 as ".50".
                DecimalFormat df = new DecimalFormat("#.00");
                // Index 1 of the result is the bill's stored VAT, used by the discount cases
                // below.
                String[] totalBillAmt = database.getBillGrandTotalAndVat(billNumber);
                // Cases follow discountType; any value other than AMT, PER or none reaches default
                // and writes no discount.
                switch (discountType) {
                    case "AMT": {
                        Log.d(logTag, "onClick: payment switch entered");
                        String discountValueGet;
                        if (discountAmountInput.getText().toString().isEmpty()) {
                            discountValueGet = "0";
                        } else {
                            discountValueGet = discountAmountInput.getText().toString();
                        }
                        float totalAmtBefore = Float.parseFloat(modePayTotal);
                        // Rounds the entered amount to a whole number: "12.6" formats as "12.60"
                        // and rounds to 13.
                        int discountAmount = Math.round(Float.parseFloat(df.format(Float.parseFloat(discountValueGet))));
                        // Turns the amount into a percent of the pre-discount total: 20 off 200
                        // gives 2000 / 200 = 10.0, and with currentGrandTotal 180 discountval is
                        // round(18.0) = 18.
                        float discountPercent = discountAmount * 100 / totalAmtBefore;
                        int discountval = Math.round(currentGrandTotal * discountPercent / 100.0F);
                        Log.d("PrintActivity", "onClick: totalAmt: " + totalAmtBefore +
                                "\n newAmount: " + modePayTotal +
                                "\n discountAmt: " + discountAmount +
                                "\n discountAmtt: " + discountval +
                                "\n discountPercent: " + discountPercent +
                                "\n currentGrandTotal: " + currentGrandTotal +
                                "\n newGrandTotal: " + (currentGrandTotal - discountval));
                        float totalVat = Float.parseFloat(df.format(Float.parseFloat(totalBillAmt[1])));
                        if (discountAmount != 0) {
                            Log.d("PrintActivity", "onClick: applyBtn: totalWithVat: " + totalAmtBefore + " vatPercent: " + discountPercent);
                            // VAT is cut by the same percent and rounded to a whole unit, so 10%
                            // of a VAT of 10 leaves 10 - 1 = 9.
                            totalVat -= (float) Math.round(discountPercent * totalVat / 100.0F);
                            Log.d("PrintActivity", "onClick: applyBtn: vat: " + totalVat);
                        }
                        df.format(totalVat);
                        // Stores the net amount shown on screen as the grand total and the entered
                        // discount text, not its rounded value.
                        database.updateBillGrandTotal(billId, billTotalView.getText().toString(), discountValueGet);
                        Log.d(logTag, "onClick: amt discount added successfuly");
                        discountValueView.setText(discountValueGet);
                        break;
                    }
                    case "PER": {
                        String getDiscount;
                        if (discountPercentInput.getText().toString().isEmpty()) {
                            getDiscount = "0";
                        } else {
                            getDiscount = discountPercentInput.getText().toString();
                        }
                        // The percent must be a whole-number string here; "12.5" makes
                        // Integer.parseInt throw NumberFormatException.
                        int pPer = Integer.parseInt(getDiscount);
                        float percent = pPer;
                        int discountAmount = Math.round(currentGrandTotal * percent / 100.0F);
                        // The stored discount uses the pre-discount total, so 10% of 200 stores
                        // 20; discountAmount from currentGrandTotal only goes to the log.
                        int discountAmount1 = Math.round(Float.parseFloat(modePayTotal) * percent / 100.0F);
                        Log.d("PrintActivity", "onClick: \n newAmount: " + modePayTotal + "\n discountPercent: " + pPer
                                + "\n discountAmount: " + discountAmount + "\n currentGrandTotal: " + currentGrandTotal
                                + "\n newGrandTotal: " + (currentGrandTotal - discountAmount));
                        float totalVat1 = Float.parseFloat(totalBillAmt[1]);
                        df.format(pPer != 0 ? totalVat1 - Math.round(percent * totalVat1 / 100.0F) : totalVat1);
                        database.updateBillGrandTotal(billId, billTotalView.getText().toString(), String.valueOf(discountAmount1));
                        // The screen shows the percent text while the database gets the amount.
                        discountValueView.setText(getDiscount);
                        break;
                    }
                    case "none": {
                        String getTt = vatAmountView.getText().toString();
                        String totalTo = grandTotalAmountView.getText().toString();
                        Log.d("PrintActivity", "" + getTt);
                        // With no discount, the taxable amount stored is grand total minus VAT, so
                        // 105 and 5 store 100.0, and the discount is written as 0.0.
                        float totalBillAmount = Float.parseFloat(totalTo) - Float.parseFloat(getTt);
                        Log.d(logTag, "openingOfAlert_Save_PrintBill: grandTot: " + totalBillAmount);
                        database.updateBillDiscount(billId, billTotalView.getText().toString(), String.valueOf(0.0), String.valueOf(totalBillAmount));
                        discountValueView.setText("0.0");
                        break;
                    }
                    default:
                        break;
                }
                // Cash bills get a credit row with an empty note and reference and a balance of
                // "0".
                database.insertCredit(final_resultID2, "", "0", "");
                // Marked finished before the uploads at the end of this method read the unsynced
                // data.
                database.markBillFinished(billId);
                totalAmountView.setText(netAmountView.getText().toString());
                finishButton.setVisibility(View.VISIBLE);
            }
            // Printing runs on every press in this branch, whether or not this press saved;
            // without a connected printer it starts a connection instead.
            printBill();
            // Only the second connected press closes both dialogs and returns to MainActivity; a
            // press that only starts a connection does not leave.
            if (quoteCheck[0] == 2) {
                parentDialog.dismiss();
                saveParts.dismiss();
                finish();
                Intent cd = new Intent(getApplicationContext(), MainActivity.class);
                cd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(cd);
            }
        } else if (!selectedPaymentMode.equals(paymentCredit)) {
            Log.d(logTag, logTag);
        } else {
            // Credit follows the same once-only save guard as the cash branch.
            if (quoteCheck[0] == 0 && !BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)
                    && quoteBothCheck[0] == 0
                    || quoteCheck[0] == 1 && BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)
                    && quoteBothCheck[0] == 0) {
                quoteBothCheck[0] = 1;
                btRight.setVisibility(View.GONE);
                btLeft.setVisibility(View.VISIBLE);
                loadBillItems();
                // Stores total, credit mode, the dialog net amount, the paid amount, the balance
                // and the bill number; the returned id keys the credit row.
                long resultID1 = database.updateBillAmounts(modePayTotal, paymentCredit,
                        netAmountText.getText().toString(), paidAmountInput.getText().toString(),
                        balanceAmountView2.getText().toString(), billNoView.getText().toString());
                String amntFinal = netAmountView.getText().toString();
                billTotalView.setText(amntFinal);
                String final_resultID1 = String.valueOf(resultID1);
                totalAmountView.setText(grandTotalAmountView.getText().toString());
                discountValueView.setText(discountAmountInput.getText().toString());
                String discountValue8 = discountAmountInput.getText().toString();
                discountValueView.setText(discountValue8);
                float currentGrandTotal1 = Float.parseFloat(totalAmountView.getText().toString());
                String[] totBill = database.getBillGrandTotalAndVat(billNumber);
                DecimalFormat df1 = new DecimalFormat("#.00");
                // CEILING rounding makes this branch round up where the cash branch rounds
                // half-even: 12.341 formats as "12.35" here and "12.34" there.
                df1.setRoundingMode(RoundingMode.CEILING);
                switch (discountType) {
                    case "AMT": {
                        String discountValGet;
                        if (discountAmountInput.getText().toString().isEmpty()) {
                            discountValGet = "0";
                        } else {
                            discountValGet = discountAmountInput.getText().toString();
                        }
                        float totalAmtBefore = Float.parseFloat(modePayTotal);
                        // Same whole-number rounding of the entered discount as the cash branch,
                        // but rounded up to two decimals first: "12.341" becomes "12.35", then 12.
                        int discountAmount3 = Math.round(Float.parseFloat(df1.format(Float.parseFloat(discountValGet))));
                        float discountPercent1 = discountAmount3 * 100 / totalAmtBefore;
                        int discountval1 = Math.round(currentGrandTotal1 * discountPercent1 / 100.0F);
                        Log.d("PrintActivity", "onClick: totalAmt: " + totalAmtBefore + "\n newAmount: " + modePayTotal
                                + "\n discountAmt: " + discountAmount3 + "\n discountAmtt: " + discountval1
                                + "\n discountPercent: " + discountPercent1 + "\n currentGrandTotal: " + currentGrandTotal1
                                + "\n newGrandTotal: " + (currentGrandTotal1 - discountval1));
                        float totalVat2 = Float.parseFloat(df1.format(Float.parseFloat(totBill[1])));
                        if (discountAmount3 != 0) {
                            Float.parseFloat(totalValueView.getText().toString());
                            Log.d("PrintActivity", "onClick: applyBtn: totalWithVat: " + totalAmtBefore + " vatPercent: " + discountPercent1);
                            totalVat2 -= (float) Math.round(discountPercent1 * totalVat2 / 100.0F);
                            Log.d("PrintActivity", "onClick: applyBtn: vat: " + totalVat2);
                        }
                        df1.format(totalVat2);
                        database.updateBillGrandTotal(billId, billTotalView.getText().toString(), discountValGet);
                        discountValueView.setText(discountValGet);
                        break;
                    }
                    case "PER": {
                        String getDiscount1;
                        if (discountPercentInput.getText().toString().isEmpty()) {
                            getDiscount1 = "0";
                        } else {
                            getDiscount1 = discountPercentInput.getText().toString();
                        }
                        int pPer1 = Integer.parseInt(getDiscount1);
                        float percent1 = pPer1;
                        int discountAmount4 = Math.round(currentGrandTotal1 * percent1 / 100.0F);
                        int discountAmount5 = Math.round(Float.parseFloat(modePayTotal) * percent1 / 100.0F);
                        Log.d("PrintActivity", "onClick: \n newAmount: " + modePayTotal + "\n discountPercent: " + pPer1
                                + "\n discountAmount: " + discountAmount4 + "\n currentGrandTotal: " + currentGrandTotal1
                                + "\n newGrandTotal: " + (currentGrandTotal1 - discountAmount4));
                        float totalVat3 = Float.parseFloat(totBill[1]);
                        df1.format(pPer1 != 0 ? totalVat3 - Math.round(percent1 * totalVat3 / 100.0F) : totalVat3);
                        database.updateBillGrandTotal(billId, billTotalView.getText().toString(), String.valueOf(discountAmount5));
                        discountValueView.setText(getDiscount1);
                        break;
                    }
                    case "none": {
                        String getTt1 = vatAmountView.getText().toString();
                        String totalTo1 = grandTotalAmountView.getText().toString();
                        Log.d("PrintActivity", "" + getTt1);
                        float totalBillAmount1 = Float.parseFloat(totalTo1) - Float.parseFloat(getTt1);
                        Log.d(logTag, "openingOfAlert_Save_PrintBill: grandTot: " + totalBillAmount1);
                        database.updateBillDiscount(billId, billTotalView.getText().toString(), String.valueOf(0.0), String.valueOf(totalBillAmount1));
                        discountValueView.setText("0.0");
                        break;
                    }
                    default:
                        break;
                }
                // The credit row carries the note, the remaining balance and the reference.
                database.insertCredit(final_resultID1, paymentNote, balanceAmountView2.getText().toString(), paymentReference);
                database.markBillFinished(billId);
                // The screen total shows the remaining balance in this branch, where the cash
                // branch shows the net amount.
                totalAmountView.setText(balanceAmountView2.getText().toString());
                finishButton.setVisibility(View.VISIBLE);
            }
            printBill();
            if (quoteCheck[0] == 2) {
                parentDialog.dismiss();
                saveParts.dismiss();
                finish();
                Intent cd = new Intent(getApplicationContext(), MainActivity.class);
                cd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(cd);
            }
        }
        // All three uploads run on every press, even when nothing was saved. Volley dispatches
        // queued requests on several threads, so the server may receive bills, items and stock in
        // any order.
        uploadBillDetails();
        uploadBillItems();
        uploadStockItems();
    }

    /**
     * Handles the plain save button. There is no press counting, so every press with a valid mode
     * repeats the database writes. After saving it still calls printBill, closes both dialogs,
     * finishes and returns to MainActivity, then shows a toast and starts the uploads from the
     * finishing activity.
     */
    private void saveBill(Button btRight, Button btLeft, String modePayTotal, AlertDialog parentDialog,
            AlertDialog saveParts, TextView netAmountText, View view) {
        // The conversion request is sent before the payment mode is checked, so it goes out even
        // when saving is refused.
        if (launchType != null && launchType.equals("quote_to_sales")) {
            Log.d(logTag, "openingOfAlert_Save_PrintBill: bt_Save");
            String quoteStatus = lookupQuoteBillNo(quoteId);
            convertQuote(userId, quoteId, quoteStatus);
        }
        Log.d(logTag, "openingOfAlert_Save_PrintBill: saveBtn clicked");
        // With no mode chosen the message follows LANGUAGE; any other language returns silently
        // without saving.
        if (selectedPaymentMode.isEmpty()) {
            Toast toast;
            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                toast = Toasty.error(this, noPaymentModeMessage, Toast.LENGTH_SHORT);
            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                toast = Toast.makeText(this, R.string.selectType_A, Toast.LENGTH_SHORT);
            } else {
                return;
            }
            toast.show();
        } else {
            // Same stock updates, amounts, discount switch and credit row as the cash branch of
            // savePrintBill, but without the once-only guard.
            if (selectedPaymentMode.equals(paymentCash)) {
                btRight.setVisibility(View.GONE);
                btLeft.setVisibility(View.VISIBLE);
                loadBillItems();
                String totalAmt = netAmountView.getText().toString();
                billTotalView.setText(totalAmt);
                Log.d(logTag, "openingOfAlert_Save_PrintBill: totalAmt: " + totalAmt);
                float taxableAmt = Float.parseFloat(totalAmt) - Float.parseFloat(vatAmountView.getText().toString());
                Log.d(logTag, "openingOfAlert_Save_PrintBill: taxableAmt: " + taxableAmt);
                String final_resultID2 = String.valueOf(database.updateBillDetails(modePayTotal, paymentCash,
                        billTotalView.getText().toString(), billTotalView.getText().toString(), "0",
                        billNoView.getText().toString(), String.valueOf(taxableAmt)));
                totalAmountView.setText(grandTotalAmountView.getText().toString());
                discountValueView.setText(discountAmountInput.getText().toString());
                Log.d("txtDiscountValue", discountValueView.getText().toString());
                float currentGrandTotal = Float.parseFloat(totalAmountView.getText().toString());
                DecimalFormat df = new DecimalFormat("#.00");
                String[] totalBillAmt = database.getBillGrandTotalAndVat(billNumber);
                switch (discountType) {
                    case "AMT": {
                        Log.d(logTag, "onClick: payment switch entered");
                        String discountValueGet;
                        if (discountAmountInput.getText().toString().isEmpty()) {
                            discountValueGet = "0";
                        } else {
                            discountValueGet = discountAmountInput.getText().toString();
                        }
                        float totalAmtBefore = Float.parseFloat(modePayTotal);
                        int discountAmount = Math.round(Float.parseFloat(df.format(Float.parseFloat(discountValueGet))));
                        float discountPercent = discountAmount * 100 / totalAmtBefore;
                        int discountval = Math.round(currentGrandTotal * discountPercent / 100.0F);
                        Log.d("PrintActivity", "onClick: totalAmt: " + totalAmtBefore +
                                "\n newAmount: " + modePayTotal +
                                "\n discountAmt: " + discountAmount +
                                "\n discountAmtt: " + discountval +
                                "\n discountPercent: " + discountPercent +
                                "\n currentGrandTotal: " + currentGrandTotal +
                                "\n newGrandTotal: " + (currentGrandTotal - discountval));
                        float totalVat = Float.parseFloat(df.format(Float.parseFloat(totalBillAmt[1])));
                        if (discountAmount != 0) {
                            Log.d("PrintActivity", "onClick: applyBtn: totalWithVat: " + totalAmtBefore + " vatPercent: " + discountPercent);
                            totalVat -= (float) Math.round(discountPercent * totalVat / 100.0F);
                            Log.d("PrintActivity", "onClick: applyBtn: vat: " + totalVat);
                        }
                        df.format(totalVat);
                        database.updateBillGrandTotal(billId, billTotalView.getText().toString(), discountValueGet);
                        Log.d(logTag, "onClick: amt discount added successfuly");
                        discountValueView.setText(discountValueGet);
                        break;
                    }
                    case "PER": {
                        String getDiscount;
                        if (discountPercentInput.getText().toString().isEmpty()) {
                            getDiscount = "0";
                        } else {
                            getDiscount = discountPercentInput.getText().toString();
                        }
                        int pPer = Integer.parseInt(getDiscount);
                        float percent = pPer;
                        int discountAmount = Math.round(currentGrandTotal * percent / 100.0F);
                        int discountAmount1 = Math.round(Float.parseFloat(modePayTotal) * percent / 100.0F);
                        Log.d("PrintActivity", "onClick: \n newAmount: " + modePayTotal + "\n discountPercent: " + pPer
                                + "\n discountAmount: " + discountAmount + "\n currentGrandTotal: " + currentGrandTotal
                                + "\n newGrandTotal: " + (currentGrandTotal - discountAmount));
                        float totalVat1 = Float.parseFloat(totalBillAmt[1]);
                        df.format(pPer != 0 ? totalVat1 - Math.round(percent * totalVat1 / 100.0F) : totalVat1);
                        database.updateBillGrandTotal(billId, billTotalView.getText().toString(), String.valueOf(discountAmount1));
                        discountValueView.setText(getDiscount);
                        break;
                    }
                    case "none": {
                        String getTt = vatAmountView.getText().toString();
                        String totalTo = grandTotalAmountView.getText().toString();
                        Log.d("PrintActivity", "" + getTt);
                        float totalBillAmount = Float.parseFloat(totalTo) - Float.parseFloat(getTt);
                        Log.d(logTag, "openingOfAlert_Save_PrintBill: grandTot: " + totalBillAmount);
                        database.updateBillDiscount(billId, billTotalView.getText().toString(), String.valueOf(0.0), String.valueOf(totalBillAmount));
                        discountValueView.setText("0.0");
                        break;
                    }
                    default:
                        break;
                }
                database.insertCredit(final_resultID2, "", "0", "");
                database.markBillFinished(billId);
                totalAmountView.setText(netAmountView.getText().toString());
                finishButton.setVisibility(View.VISIBLE);
                // printBill prints only if a printer is connected; otherwise it starts a
                // connection while this activity is being finished.
                printBill();
                parentDialog.dismiss();
                saveParts.dismiss();
                finish();
                Intent cd = new Intent(getApplicationContext(), MainActivity.class);
                cd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(cd);
            } else if (!selectedPaymentMode.equals(paymentCredit)) {
                Log.d(logTag, logTag);
            } else {
                // Credit counterpart; unlike savePrintBill it leaves totalAmountView at the grand
                // total instead of the balance.
                btRight.setVisibility(View.GONE);
                btLeft.setVisibility(View.VISIBLE);
                loadBillItems();
                long resultID1 = database.updateBillAmounts(modePayTotal, paymentCredit,
                        netAmountText.getText().toString(), paidAmountInput.getText().toString(),
                        balanceAmountView2.getText().toString(), billNoView.getText().toString());
                String amntFinal = netAmountView.getText().toString();
                billTotalView.setText(amntFinal);
                String final_resultID1 = String.valueOf(resultID1);
                totalAmountView.setText(grandTotalAmountView.getText().toString());
                discountValueView.setText(discountAmountInput.getText().toString());
                String discountValue8 = discountAmountInput.getText().toString();
                discountValueView.setText(discountValue8);
                float currentGrandTotal1 = Float.parseFloat(totalAmountView.getText().toString());
                String[] totBill = database.getBillGrandTotalAndVat(billNumber);
                DecimalFormat df1 = new DecimalFormat("#.00");
                df1.setRoundingMode(RoundingMode.CEILING);
                switch (discountType) {
                    case "AMT": {
                        String discountValGet;
                        if (discountAmountInput.getText().toString().isEmpty()) {
                            discountValGet = "0";
                        } else {
                            discountValGet = discountAmountInput.getText().toString();
                        }
                        float totalAmtBefore = Float.parseFloat(modePayTotal);
                        int discountAmount3 = Math.round(Float.parseFloat(df1.format(Float.parseFloat(discountValGet))));
                        float discountPercent1 = discountAmount3 * 100 / totalAmtBefore;
                        int discountval1 = Math.round(currentGrandTotal1 * discountPercent1 / 100.0F);
                        Log.d("PrintActivity", "onClick: totalAmt: " + totalAmtBefore + "\n newAmount: " + modePayTotal
                                + "\n discountAmt: " + discountAmount3 + "\n discountAmtt: " + discountval1
                                + "\n discountPercent: " + discountPercent1 + "\n currentGrandTotal: " + currentGrandTotal1
                                + "\n newGrandTotal: " + (currentGrandTotal1 - discountval1));
                        float totalVat2 = Float.parseFloat(df1.format(Float.parseFloat(totBill[1])));
                        if (discountAmount3 != 0) {
                            Float.parseFloat(totalValueView.getText().toString());
                            Log.d("PrintActivity", "onClick: applyBtn: totalWithVat: " + totalAmtBefore + " vatPercent: " + discountPercent1);
                            totalVat2 -= (float) Math.round(discountPercent1 * totalVat2 / 100.0F);
                            Log.d("PrintActivity", "onClick: applyBtn: vat: " + totalVat2);
                        }
                        df1.format(totalVat2);
                        database.updateBillGrandTotal(billId, billTotalView.getText().toString(), discountValGet);
                        discountValueView.setText(discountValGet);
                        break;
                    }
                    case "PER": {
                        String getDiscount1;
                        if (discountPercentInput.getText().toString().isEmpty()) {
                            getDiscount1 = "0";
                        } else {
                            getDiscount1 = discountPercentInput.getText().toString();
                        }
                        int pPer1 = Integer.parseInt(getDiscount1);
                        float percent1 = pPer1;
                        int discountAmount4 = Math.round(currentGrandTotal1 * percent1 / 100.0F);
                        int discountAmount5 = Math.round(Float.parseFloat(modePayTotal) * percent1 / 100.0F);
                        Log.d("PrintActivity", "onClick: \n newAmount: " + modePayTotal + "\n discountPercent: " + pPer1
                                + "\n discountAmount: " + discountAmount4 + "\n currentGrandTotal: " + currentGrandTotal1
                                + "\n newGrandTotal: " + (currentGrandTotal1 - discountAmount4));
                        float totalVat3 = Float.parseFloat(totBill[1]);
                        df1.format(pPer1 != 0 ? totalVat3 - Math.round(percent1 * totalVat3 / 100.0F) : totalVat3);
                        database.updateBillGrandTotal(billId, billTotalView.getText().toString(), String.valueOf(discountAmount5));
                        discountValueView.setText(getDiscount1);
                        break;
                    }
                    case "none": {
                        String getTt1 = vatAmountView.getText().toString();
                        String totalTo1 = grandTotalAmountView.getText().toString();
                        Log.d("PrintActivity", "" + getTt1);
                        float totalBillAmount1 = Float.parseFloat(totalTo1) - Float.parseFloat(getTt1);
                        Log.d(logTag, "openingOfAlert_Save_PrintBill: grandTot: " + totalBillAmount1);
                        database.updateBillDiscount(billId, billTotalView.getText().toString(), String.valueOf(0.0), String.valueOf(totalBillAmount1));
                        discountValueView.setText("0.0");
                        break;
                    }
                    default:
                        break;
                }
                database.insertCredit(final_resultID1, paymentNote, balanceAmountView2.getText().toString(), paymentReference);
                database.markBillFinished(billId);
                finishButton.setVisibility(View.VISIBLE);
                printBill();
                parentDialog.dismiss();
                saveParts.dismiss();
                finish();
                Intent cd = new Intent(getApplicationContext(), MainActivity.class);
                cd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(cd);
            }
            // finish() does not end this method, so the toast and the uploads still run; they also
            // run when the mode is neither cash nor credit.
            Toasty.success(this, "successfully saved", Toast.LENGTH_SHORT).show();
            uploadBillDetails();
            uploadBillItems();
            uploadStockItems();
        }
    }

    /**
     * Only logs; the retry policy set on the request is the only retry, and bill details are not
     * marked synced.
     */
    private void onBillDetailError(VolleyError error) {
        Log.e(logTag, "sendingBillDetailToServer: error: ", error);
    }

    /**
     * Only logs the failure; the bill items are not marked synced, so they stay in the next
     * unsynced query.
     */
    private void onBillItemError(VolleyError error) {
        Log.e(logTag, "sendingbillItemToserver: error: ", error);
    }

    /**
     * Deletes a bill's item rows one by one while reading them into the item arrays. The deletes
     * of the bill details for billNumber and of the opening/closing row keyed by
     * DatabaseManager.lastBillNo sit inside the loop, so a bill with three items issues each of
     * them three times. A bill with no items deletes nothing here.
     */
    private void clearBillItems(String billNum) {
        Cursor billItemCursor = database.getBillItemsWithDetails(billNum);
        if (billItemCursor.getCount() > 0) {
            billItems.clear();
            int i = 0;
            taxAmountsArr = new String[billItemCursor.getCount()];
            itemNames = new String[billItemCursor.getCount()];
            itemRates = new String[billItemCursor.getCount()];
            itemQuantities = new String[billItemCursor.getCount()];
            itemTotals = new String[billItemCursor.getCount()];
            itemExtras = new String[billItemCursor.getCount()];
            billAutoItemIds = new String[billItemCursor.getCount()];
            billItemUnits = new String[billItemCursor.getCount()];
            while (billItemCursor.moveToNext()) {
                taxAmountsArr[i] = billItemCursor.getString(billItemCursor.getColumnIndex("TAX_AMOUNT"));
                itemNames[i] = billItemCursor.getString(billItemCursor.getColumnIndex("NAME"));
                // Rate is read by position 6 rather than by name, so it depends on the column
                // order of getBillItemsWithDetails.
                itemRates[i] = billItemCursor.getString(6);
                itemQuantities[i] = billItemCursor.getString(billItemCursor.getColumnIndex("QUANTITY"));
                itemTotals[i] = billItemCursor.getString(billItemCursor.getColumnIndex("TOTAL"));
                itemExtras[i] = billItemCursor.getString(billItemCursor.getColumnIndex(""));
                billAutoItemIds[i] = billItemCursor.getString(billItemCursor.getColumnIndex("BILL_AUTO_ITEM_ID"));
                // The item query uses billNum but the details delete uses the billNumber field;
                // showCancelDialog passes billNumber, so both match on that path.
                String result1 = database.deleteBillItem(billAutoItemIds[i]);
                Log.d(logTag, result1);
                String result2 = database.deleteBillDetails(billNumber);
                database.deleteOpenningClosing(DatabaseManager.lastBillNo);
                Log.d(logTag, result2);
                i++;
            }
        }
    }

    /**
     * Asks for confirmation before cancelling. Yes deletes the bill's items, calls removeLastBill
     * on the bill table, dismisses and finishes without starting MainActivity; No only dismisses.
     */
    private void showCancelDialog() {
        View dialogForm = LayoutInflater.from(this).inflate(R.layout.cancel_bill, null);
        TextView heading = (TextView) dialogForm.findViewById(R.id.txtHeading);
        Button btYes = (Button) dialogForm.findViewById(R.id.BtYes);
        Button btNo = (Button) dialogForm.findViewById(R.id.btNo);
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            heading.setText(R.string.DoYouWantToCancelBill_E);
            btYes.setText(R.string.YesE);
            btNo.setText(R.string.NoE);
        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            heading.setText(R.string.DoYouWantToCancelBill_A);
            btYes.setText(R.string.YesA);
            btNo.setText(R.string.NoA);
        }
        AlertDialog.Builder dialogCancel = new AlertDialog.Builder(this);
        // create() runs before the builder gets its view, so the setView call on cancelParts is
        // the one that attaches the form.
        final AlertDialog cancelParts = dialogCancel.create();
        dialogCancel.setView(dialogForm);
        cancelParts.setView(dialogForm);
        btYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(logTag, "onClick: cancelDialog yes btn clicked");
                clearBillItems(billNumber);
                database.removeLastBill(AppConstants.BILL_TABLE);
                cancelParts.dismiss();
                finish();
            }
        });
        btNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelParts.dismiss();
            }
        });
        cancelParts.show();
    }

    /**
     * Shows the final confirm dialog with net, paid and balance amounts and wires its four
     * buttons: cancel asks to cancel the bill, close returns to MainActivity, save runs saveBill,
     * and save-and-print hands off to QuoteSalesPrintClickListener.
     */
    private void showSaveDialog(final AlertDialog parentDialog, final String modePayTotal, final String modePayNet,
            final String paidText, final String balanceText) {
        View saveSkuForm = LayoutInflater.from(this).inflate(R.layout.bill_save_print, null);
        // A fresh queue replaces the one from onCreate; later uploads and the conversion request
        // use this one.
        requestQueue = Volley.newRequestQueue(this);
        TextView txtHeader = (TextView) saveSkuForm.findViewById(R.id.textHeader);
        Button btnSavePrint = (Button) saveSkuForm.findViewById(R.id.btSaveAndPrint);
        Button btnCancel = (Button) saveSkuForm.findViewById(R.id.cancelBt);
        Button saveBt = (Button) saveSkuForm.findViewById(R.id.bt_Save);
        TextView txtNetAmount = (TextView) saveSkuForm.findViewById(R.id.txt_Net_Amount);
        TextView txtPaidAmount = (TextView) saveSkuForm.findViewById(R.id.txt_paid_amount);
        TextView txtBalanceAmount = (TextView) saveSkuForm.findViewById(R.id.txt_balance_amount);
        Button okButton = (Button) saveSkuForm.findViewById(R.id.btn_close);
        txtNetAmount.setText(modePayNet);
        txtPaidAmount.setText(paidText);
        txtBalanceAmount.setText(balanceText);

        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            txtHeader.setText(R.string.DoYouWanttoPrintBill_E);
        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            txtHeader.setText(R.string.DoYouWanttoPrintBill_A);
        }

        final AlertDialog.Builder saveSkuDialog = new AlertDialog.Builder(this);
        final AlertDialog saveParts = saveSkuDialog.create();
        saveSkuDialog.setView(saveSkuForm);
        saveParts.setView(saveSkuForm);
        // Consumes key events so back leaves this dialog open while finishing the activity.
        saveParts.setOnKeyListener((dialog, keyCode, event) -> onSaveDialogKey(dialog, keyCode, event));

        btnCancel.setOnClickListener(view -> Cancel(view));

        okButton.setOnClickListener(view -> onCloseClicked(view));

        // One-element arrays act as mutable counters shared with the listener across clicks; they
        // start at zero each time this dialog is built.
        int[] quoteCheck = {0};
        int[] quoteBothCheck = {0};
        // Its arguments line up with saveAndPrint's parameters: the cancel button is the one
        // hidden after a save and the close button the one shown.
        btnSavePrint.setOnClickListener(new QuoteSalesPrintClickListener(this, quoteCheck, quoteBothCheck,
                btnCancel, okButton, modePayTotal, parentDialog, saveParts, txtNetAmount));

        // normal save
        saveBt.setOnClickListener(view -> saveBill(btnCancel, okButton, modePayTotal, parentDialog, saveParts, txtNetAmount, view));
        saveParts.show();
    }

    /**
     * Checks the width flags in the order two, three, four inch and prints with the first that is
     * true, at widths 50, 74 or 100; if none is set, nothing prints.
     */
    private void printBill() {
        if (prefs.getBoolean("TWO_INCH_FORMAT", false)) {
            printTwoInch(50);
        } else if (prefs.getBoolean("THREE_INCH_FORMAT", false)) {
            printThreeInch(74);
        } else if (prefs.getBoolean("FOUR_INCH_FORMAT", false)) {
            printFourInch(100);
        }
    }

    /**
     * Prints a five-column text receipt: header, title, customer and bill details, item table,
     * summary, amount in words and billed-by line. The due amount, bill amounts, company data and
     * user name are re-read first. If no printer is connected it only starts a connection, and the
     * user must print again.
     */
    private void printTwoInch(int paperSize) {
        String[] dueArr = database.getCustomerDueAmount(billCustomerId);
        billSummary = database.getBillAmounts(billNumber);
        loadCompanyDetails();
        loadRegisterUserName();
        ReceiptTable billTable = new ReceiptTable(getApplicationContext(), paperSize, 5);
        billTable.configure(5, 0, 4, true);
        ArrayList<String> row = new ArrayList<>();
        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {
            PrinterWriter printerCommands = BluetoothPrinterApp.getPrinterConnection();
            byte[] NORMAL_FONT = {27, 33, 0};
            byte[] TITLE_FONT = {27, 33, 0};
            byte[] BOLD_FONT = {27, 33, 0};
            byte[] SUMMARY_FONT = {};
            // BOLD_FONT and TITLE_FONT start as copies of NORMAL_FONT and differ only in their
            // third byte, where a bit is OR-ed in.
            BOLD_FONT[2] = (byte) (NORMAL_FONT[2] | 8);
            TITLE_FONT[2] |= 0x80;
            byte bigFont = (byte) (NORMAL_FONT[2] | 0x18);
            (new byte[]{27, 33, 0})[2] = bigFont;
            byte[] HEADER_ALIGN = {};
            byte[] CUSTOMER_FONT = {};
            byte[] BILLED_BY_FONT = {};
            byte[] DETAIL_FONT = {};
            byte[] TITLE_ALIGN = {};
            byte[] TAB = {9};
            byte[] FEED_LINE = {10};

            printerCommands.write(HEADER_ALIGN);
            printerCommands.write(new byte[]{});
            if (companyName != null && !companyName.isEmpty() && !companyName.equals("null")) {
                printerCommands.printLine(companyName, "");
            }
            printerCommands.write(HEADER_ALIGN);
            printerCommands.write(NORMAL_FONT);
            if (addressLine1 != null && !addressLine1.isEmpty() && !addressLine1.equals("null")) {
                printerCommands.printLine(addressLine1, "");
            }
            if (addressLine2 != null && !addressLine2.isEmpty() && !addressLine2.equals("null")) {
                printerCommands.printLine(addressLine2, "");
            }
            if (companyTagline != null && !companyTagline.isEmpty() && !companyTagline.equals("null")) {
                printerCommands.printLine(companyTagline, "");
            }
            printerCommands.write(TITLE_ALIGN);
            printerCommands.write(TITLE_FONT);
            printerCommands.printLine("SALES BILL", "");
            printerCommands.write(NORMAL_FONT);
            Date realDate = null;
            try {
                // billDate must be in yyyy-MM-dd form; on failure realDate stays null and the date
                // format below throws.
                realDate = dateFormat.parse(billDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            printerCommands.write(CUSTOMER_FONT);
            printerCommands.printLine("" + billNo, "");
            printerCommands.write(DETAIL_FONT);
            String vatText = vatNo;
            // The VAT number is written without a line feed, so it runs into the tab and date
            // output that follows; a null or empty number writes nothing.
            printerCommands.write((vatText != null && !vatText.isEmpty() ? "" + vatNo : "").getBytes());

            String buildBill = "Bill No:" + billPrefix;
            String buildDate = "Date:" + timeFormat.format(realDate);
            String buildTime = " Time:" + billTime;

            // Six tabs move the date to the right; the next line holds the bill prefix, three tabs
            // and the time.
            for (int index = 0; index < 6; index++) {
                printerCommands.write(TAB);
            }
            printerCommands.write(buildDate.getBytes());
            printerCommands.write(FEED_LINE);
            printerCommands.write(buildBill.getBytes());
            printerCommands.write(TAB);
            printerCommands.write(TAB);
            printerCommands.write(TAB);
            printerCommands.write(buildTime.getBytes());
            printerCommands.write(FEED_LINE);
            printerCommands.write(DETAIL_FONT);

            // table header
            printerCommands.printLine(billTable.getDividerLine(), "");
            // The header has five columns; the unnamed fourth one receives the tax slab in each
            // item row.
            row.add("Item");
            row.add("Rate");
            row.add("Qty");
            row.add("");
            row.add("Total");
            Log.v("mainact", "");
            billTable.clearRow();
            billTable.addRow(row);
            Log.v("mainact", billTable.getRowText());
            printerCommands.write(BOLD_FONT);
            printerCommands.printLine(billTable.getRowText(), "");
            printerCommands.printLine(billTable.getHeaderLine(), "");
            row.clear();

            // Row count comes from itemNameDisplay, so all item arrays must come from the same
            // loadBillView run.
            for (int index = 0; index < itemNameDisplay.length; index++) {
                row.clear();
                row.add(itemNameDisplay[index]);
                row.add(itemRateDisplay[index]);
                row.add(itemQtyDisplay[index]);
                row.add(taxSlabs[index]);
                row.add(itemTotalDisplay[index]);
                billTable.clearRow();
                billTable.addRow(row);
                printerCommands.write(NORMAL_FONT);
                printerCommands.printLine(billTable.getRowText(), "");
            }
            printerCommands.printLine(billTable.getEndLine(), "");
            printerCommands.write(SUMMARY_FONT);
            printerCommands.write(BOLD_FONT);
            // billTotalsArray is set only by the modeAdd load, so this receipt needs that launch
            // mode.
            float grandTotal = Float.parseFloat(billTotalsArray[0]);
            float netAmnt = Float.parseFloat(billSummary[0]);
            float taxAmnnt = Float.parseFloat(billSummary[1]);
            // Taxable amount is net minus tax, so 105 and 5 print as 100.00.
            float taxable = netAmnt - taxAmnnt;
            String[] summary = billSummary;
            float discAmmt;
            // A null discount prints as 0.00; otherwise "#.00" applies, so 7.5 prints as 7.50.
            if (summary[2] != null) {
                discAmmt = Float.parseFloat(summary[2]);
            } else {
                discAmmt = 0.0F;
            }
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            String discountText = discAmmt == 0.0F ? "0.00" : decimalFormat.format(discAmmt);
            try {
                printerCommands.printLine("GrandTotal:" + decimalFormat.format(grandTotal), "");
                printerCommands.printLine("Discount:" + discountText, "");
                printerCommands.printLine("Taxable Amount:" + decimalFormat.format(taxable), "");
                printerCommands.printLine("" + decimalFormat.format(taxAmnnt), "");
                printerCommands.printLine("Net Total:" + billSummary[0], "");
                printerCommands.printLine("Cash Paid:" + billSummary[3], "");
                printerCommands.printLine("Balance:" + billSummary[4], "");
                printerCommands.printLine("Overall Due:" + dueArr[0] + "::", "");
                // These two lines only write a fixed string to standard output after a round trip
                // through UTF-8 and WINDOWS-1256; an unsupported charset name raises the exception
                // caught below.
                System.out.println("UTF-8 arabic: "
                        + new String("\u0628\u0634\u0643\u0644 \u0639\u0627\u0645 \u0628\u0633\u0628\u0628"
                        .getBytes("UTF-8"), "UTF-8"));
                System.out.println("WINDOWS-1256 arabic: "
                        + new String("\u0628\u0634\u0643\u0644 \u0639\u0627\u0645 \u0628\u0633\u0628\u0628"
                        .getBytes("WINDOWS-1256"), "WINDOWS-1256"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String amountInWords;
            // Whole amounts use NumberToWords with the int value, so 105.0 passes 105; fractional
            // ones pass the two-decimal text to DecimalWords, so 105.5 passes "105.50".
            if (netAmnt - (int) netAmnt != 0.0F) {
                System.out.println(netAmnt);
                amountInWords = DecimalWords.convert(String.valueOf(decimalFormat.format(netAmnt)));
            } else {
                int netValue = (int) netAmnt;
                System.out.println(netAmnt);
                amountInWords = NumberToWords.convert(netValue);
            }
            printerCommands.printLine(amountInWords + " Only/-", "");
            printerCommands.write(BILLED_BY_FONT);
            printerCommands.printLine("Billed By: " + billedBy, "");
            printerCommands.write(HEADER_ALIGN);
            printerCommands.printLine(billTable.getFooterLine(), "");
            printerCommands.printLine(" ", "");
        } else {
            // No output is sent on this path; the receipt prints only after a later call finds the
            // printer connected.
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
        }
    }

    /**
     * Prints a three-inch receipt, drawing the company names, title, bill lines, item rows and
     * summary through PrintUtils.drawText after handing it the printer connection; addresses,
     * dividers, amount in words and footer go as plain lines. Item rows are space-padded so
     * quantity, rate and total line up, and names over 19 characters wrap.
     */
    private void printThreeInch(int paperSize) {
        database.getCustomerDueAmount(billCustomerId);
        billSummary = database.getBillAmounts(billNumber);
        loadCompanyDetails();
        loadRegisterUserName();
        ReceiptTable billTable = new ReceiptTable(getApplicationContext(), paperSize, 15);
        billTable.configure(4, 0, 3, true);
        new ReceiptTable(getApplicationContext(), 65, 7).configure(5, -1, -1, false);
        ArrayList<String> row = new ArrayList<>();
        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {
            PrinterWriter printerCommands = BluetoothPrinterApp.getPrinterConnection();
            // drawText uses the connection passed here, so this must come before the first
            // drawText call.
            PrintUtils.setPrinter(printerCommands);
            byte[] NORMAL_FONT = {27, 33, 0};
            byte[] TITLE_FONT = {27, 33, 0};
            byte[] BOLD_FONT = {27, 33, 0};
            BOLD_FONT[2] = (byte) (NORMAL_FONT[2] | 8);
            TITLE_FONT[2] |= 0x80;
            byte bigFont = (byte) (NORMAL_FONT[2] | 0x18);
            (new byte[]{27, 33, 0})[2] = bigFont;
            byte[] SUMMARY_FONT = {};
            byte[] BILLED_BY_FONT = {};

            // header is drawn as images so Arabic text prints correctly
            if (companyName != null && !companyName.isEmpty() && !companyName.equals("null")) {
                PrintUtils.drawText(companyName.toUpperCase(), 210, 35, 50.0F, 575, 60);
            }
            if (companyNameTwo != null && !companyNameTwo.isEmpty() && !companyNameTwo.equals("null")) {
                PrintUtils.drawText(companyNameTwo.toUpperCase(), 170, 35, 50.0F, 575, 60);
            }
            if (addressLine1 != null && !addressLine1.isEmpty() && !addressLine1.equals("null")) {
                printerCommands.printLine(addressLine1, "");
            }
            if (addressLine2 != null && !addressLine2.isEmpty() && !addressLine2.equals("null")) {
                printerCommands.printLine(addressLine2, "");
            }
            if (companyTagline != null && !companyTagline.isEmpty() && !companyTagline.equals("null")) {
                printerCommands.printLine(companyTagline, "");
            }
            PrintUtils.drawText("\u0641\u0627\u062a\u0648\u0631\u0629 \u0636\u0631\u064a\u0628\u064a\u0629/TAX INVOICE", 150, 20,
                    25.0F, 575, 30);
            printerCommands.printLine(" ", "");
            Date realDate = null;
            try {
                realDate = dateFormat.parse(billDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The three detail lines are the billNo line, the address followed by the bill id, and
            // the VAT number followed by the date.
            String gstText = "" + billNo;
            String billedForName;
            // An address containing "-" is left out; the padding choice below also treats an
            // address containing "null" as absent.
            if (customerAddress != null && !customerAddress.isEmpty() && !customerAddress.contains("-")) {
                billedForName = "" + customerAddress;
            } else {
                billedForName = "";
            }
            // Concatenating a null vatNo yields the text "null", which the padding branches check
            // for.
            String gstNoText = "" + vatNo;
            String gstNo = "|\u0631\u0642\u0645 \u0627\u0644\u0641\u0627\u062a\u0648\u0631\u0647/ Bill No: " + billId;
            String bldDate = "" + timeFormat.format(realDate);

            // A printed address gets a short gap before the bill id; otherwise a long run of
            // spaces pushes the bill id to the right.
            if (customerAddress != null && !customerAddress.isEmpty() && !customerAddress.contains("-")
                    && !customerAddress.contains("null")) {
                billedForName = billedForName + "    ";
            } else {
                billedForName = billedForName + "                               ";
            }
            gstNo = billedForName + gstNo;

            // Padding depends on the VAT number: a real number gets the shortest run, the text
            // "null" a longer one, and an empty number the longest.
            if (vatNo != null && !vatNo.isEmpty() && !vatNo.equals("null")) {
                gstNoText = gstNoText + "             ";
            } else if (gstNoText.contains("null")) {
                gstNoText = gstNoText + "                                          ";
            } else {
                gstNoText = gstNoText + "                                                  ";
            }
            bldDate = gstNoText + bldDate;

            PrintUtils.drawText(gstText, 0, 20, 22.0F, 575, 30);
            PrintUtils.drawText(gstNo, 0, 20, 22.0F, 575, 30);
            PrintUtils.drawText(bldDate, 0, 20, 22.0F, 575, 30);
            printerCommands.printLine(billTable.getDividerLine(), "");

            row.add("Item/\u0627\u0644\u0639\u0646\u0635\u0631");
            row.add("");
            row.add("");
            row.add("");
            Log.v("mainact", "");
            billTable.clearRow();
            billTable.addRow(row);
            Log.v("mainact", billTable.getRowText());
            printerCommands.write(BOLD_FONT);
            PrintUtils.drawText("Item/\u0627\u0644\u0639\u0646\u0635\u0631                         Qty/\u0643\u0645\u064a\u0629    Rate/\u0645\u0639\u062f\u0644    Total/\u0645\u062c\u0645\u0648\u0639",
                    0, 20, 22.0F, 575, 30);
            printerCommands.printLine(billTable.getDividerLine(), "");
            row.clear();

            for (int index = 0; index < itemNameDisplay.length; index++) {
                row.clear();
                printerCommands.write(NORMAL_FONT);
                String namePlaceSpace = " ";
                // item names are stored as "english;arabic"
                String[] arabicEnglish = itemNameDisplay[index].split(";");
                StringBuilder itemBill = new StringBuilder();
                // Pad widths by name length: 18 adds 6 spaces, 19 adds 7, over 19 keeps the first
                // 20 characters plus 7; otherwise (20 - length) * 2 plus 6 for length 4, plus 8
                // for 3 or 5, plus 3 for 10 or 11, plus 5 for the rest. A 4-character name gets 38
                // spaces, an 8-character one 29.
                if (arabicEnglish[0].length() == 18) {
                    itemBill.append(arabicEnglish[0]);
                    for (int i = 0; i < 6; i++) {
                        itemBill.append(namePlaceSpace);
                    }
                } else if (arabicEnglish[0].length() == 19) {
                    itemBill.append(arabicEnglish[0]);
                    for (int i = 0; i < 7; i++) {
                        itemBill.append(namePlaceSpace);
                    }
                } else if (arabicEnglish[0].length() > 19) {
                    itemBill.append(arabicEnglish[0].substring(0, 20));
                    for (int i = 0; i < 7; i++) {
                        itemBill.append(namePlaceSpace);
                    }
                } else if (arabicEnglish[0].length() == 4) {
                    itemBill.append(arabicEnglish[0]);
                    int addSpace = (20 - itemBill.length()) * 2 + 6;
                    for (int i = 0; i < addSpace; i++) {
                        itemBill.append(namePlaceSpace);
                    }
                } else if (arabicEnglish[0].length() == 5 || arabicEnglish[0].length() == 3) {
                    itemBill.append(arabicEnglish[0]);
                    int addSpace = (20 - itemBill.length()) * 2 + 8;
                    for (int i = 0; i < addSpace; i++) {
                        itemBill.append(namePlaceSpace);
                    }
                } else if (arabicEnglish[0].length() == 10 || arabicEnglish[0].length() == 11) {
                    itemBill.append(arabicEnglish[0]);
                    int addSpace = (20 - itemBill.length()) * 2 + 3;
                    for (int i = 0; i < addSpace; i++) {
                        itemBill.append(namePlaceSpace);
                    }
                } else {
                    itemBill.append(arabicEnglish[0]);
                    int addSpace = (20 - itemBill.length()) * 2 + 5;
                    for (int i = 0; i < addSpace; i++) {
                        itemBill.append(namePlaceSpace);
                    }
                }
                // A one-character quantity gets a wider gap than longer ones, and a rate longer
                // than three characters a narrower one, keeping the following columns in place.
                PrintUtils.drawText(itemBill.append(itemQtyDisplay[index])
                        .append(itemQtyDisplay[index].length() == 1 ? "                     " : "                   ")
                        .append(itemRateDisplay[index])
                        .append(itemRateDisplay[index].length() > 3 ? "                 " : "                    ")
                        .append(itemTotalDisplay[index])
                        .toString(), 0, 20, 20.0F, 575, 30);
                // Characters from index 20 on go on their own line; a name of exactly 20
                // characters draws an empty line here.
                if (arabicEnglish[0].length() > 19) {
                    PrintUtils.drawText(arabicEnglish[0].substring(20), 0, 20, 20.0F, 575, 30);
                }
                // The second ';' part is drawn only when the name splits into exactly two parts.
                if (arabicEnglish.length == 2) {
                    PrintUtils.drawText(arabicEnglish[1], 0, 20, 20.0F, 575, 30);
                }
            }

            printerCommands.printLine(billTable.getDividerLine(), "");
            Float.parseFloat(billTotalsArray[0]);
            float netAmnt = Float.parseFloat(billSummary[0]);
            float taxAmnnt = Float.parseFloat(billSummary[1]);
            float taxable = netAmnt - taxAmnnt;
            String[] summary = billSummary;
            float discAmmt;
            if (summary[2] != null) {
                discAmmt = Float.parseFloat(summary[2]);
            } else {
                discAmmt = 0.0F;
            }
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            if (discAmmt != 0.0F) {
                decimalFormat.format(discAmmt);
            }
            try {
                PrintUtils.drawText("Taxable: " + decimalFormat.format(taxable)
                        + " :\u062e\u0627\u0636\u0639 \u0644\u0644\u0636\u0631\u064a\u0628\u0629", 155, 20, 25.0F, 575,
                        30);
                PrintUtils.drawText("" + decimalFormat.format(taxAmnnt) + "", 205, 20, 25.0F, 575, 30);
                PrintUtils.drawText("Net Total: " + billSummary[0]
                        + " :\u0627\u0644\u0645\u0628\u0644\u063a \u0627\u0644\u0625\u062c\u0645\u0627\u0644\u064a",
                        100, 28, 35.0F, 575, 45);
                PrintUtils.drawText("Paid: " + billSummary[3]
                        + " :\u0627\u0644\u0645\u0628\u0644\u063a \u0627\u0644\u0645\u062f\u0641\u0648\u0639", 198, 20,
                        25.0F, 575, 30);
                PrintUtils.drawText("Balance: " + billSummary[4] + " :\u0627\u0644\u0631\u0635\u064a\u062f", 185, 20, 25.0F, 575, 30);
                System.out.println("UTF-8 arabic: "
                        + new String("\u0628\u0634\u0643\u0644 \u0639\u0627\u0645 \u0628\u0633\u0628\u0628"
                        .getBytes("UTF-8"), "UTF-8"));
                System.out.println("WINDOWS-1256 arabic: "
                        + new String("\u0628\u0634\u0643\u0644 \u0639\u0627\u0645 \u0628\u0633\u0628\u0628"
                        .getBytes("WINDOWS-1256"), "WINDOWS-1256"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            printerCommands.write(SUMMARY_FONT);
            String amountInWords;
            if (netAmnt - (int) netAmnt != 0.0F) {
                System.out.println(netAmnt);
                amountInWords = DecimalWords.convert(String.valueOf(decimalFormat.format(netAmnt)));
            } else {
                int netValue = (int) netAmnt;
                System.out.println(netAmnt);
                amountInWords = NumberToWords.convert(netValue);
            }
            printerCommands.printLine(amountInWords + " Only/-", "");
            printerCommands.write(BILLED_BY_FONT);
            printerCommands.printLine("Billed By: " + billedBy, "");
            printerCommands.printLine(billTable.getFooterLine(), "");

            // trailing blank lines so the last content clears the cutter
            printerCommands.printLine(" ", "");
            printerCommands.printLine(" ", "");
            printerCommands.printLine(" ", "");
            printerCommands.printLine(" ", "");
            printerCommands.printLine(" ", "");
        } else {
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
        }
    }

    /**
     * Prints a four-inch text receipt with a seven-column item table and a tax summary holding one
     * row per distinct tax slab, built from getTaxSlabTotals for this bill. The same connection
     * check applies as for the other widths.
     */
    private void printFourInch(int paperSize) {
        database.getCustomerDueAmount(billCustomerId);
        billSummary = database.getBillAmounts(billNumber);
        loadCompanyDetails();
        loadRegisterUserName();
        ReceiptTable billTable = new ReceiptTable(getApplicationContext(), paperSize, 8);
        billTable.configure(7, 0, -1, true);
        ReceiptTable tbHeader = new ReceiptTable(getApplicationContext(), 65, 7);
        tbHeader.configure(5, -1, -1, false);
        ArrayList<String> row = new ArrayList<>();
        if (BluetoothPrinterApp.checkPrinterConnected(getApplicationContext(), this)) {
            PrinterWriter printerCommands = BluetoothPrinterApp.getPrinterConnection();
            byte[] NORMAL_FONT = {27, 33, 0};
            byte[] TITLE_FONT = {27, 33, 0};
            byte[] BOLD_FONT = {27, 33, 0};
            byte[] BILLED_BY_FONT = {};
            BOLD_FONT[2] = (byte) (NORMAL_FONT[2] | 8);
            TITLE_FONT[2] |= 0x80;
            byte bigFont = (byte) (NORMAL_FONT[2] | 0x18);
            (new byte[]{27, 33, 0})[2] = bigFont;
            byte[] NET_TOTAL_FONT = {};
            byte[] HEADER_ALIGN = {};
            byte[] CUSTOMER_FONT = {};
            byte[] DETAIL_FONT = {};
            byte[] TITLE_ALIGN = {};
            byte[] LINE_START = {};
            byte[] TAB = {9};
            byte[] FEED_LINE = {10};
            byte[] TAXABLE_FONT = {};
            byte[] TAX_HEADER_FONT = {};

            printerCommands.write(HEADER_ALIGN);
            printerCommands.write(new byte[]{});
            if (companyName != null && !companyName.isEmpty() && !companyName.equals("null")) {
                printerCommands.printLine(companyName.toUpperCase(), "");
            }
            printerCommands.write(HEADER_ALIGN);
            printerCommands.write(NORMAL_FONT);
            if (addressLine1 != null && !addressLine1.isEmpty() && !addressLine1.equals("null")) {
                printerCommands.printLine(addressLine1, "");
            }
            if (addressLine2 != null && !addressLine2.isEmpty() && !addressLine2.equals("null")) {
                printerCommands.printLine(addressLine2, "");
            }
            if (companyTagline != null && !companyTagline.isEmpty() && !companyTagline.equals("null")) {
                printerCommands.printLine(companyTagline, "");
            }
            printerCommands.write(TITLE_ALIGN);
            printerCommands.write(TITLE_FONT);
            printerCommands.printLine("TAX INVOICE", "");
            printerCommands.write(NORMAL_FONT);
            printerCommands.printLine(" ", "");
            Date realDate;
            try {
                // A parse failure sets realDate to null, and formatting it for the date line then
                // throws.
                realDate = dateFormat.parse(billDate);
            } catch (ParseException e) {
                e.printStackTrace();
                realDate = null;
            }
            printerCommands.write(CUSTOMER_FONT);
            printerCommands.printLine("" + billNo, "");
            printerCommands.write(DETAIL_FONT);

            // A null address or VAT number prints as the text "null".
            String buildBilledFor = "Address: " + customerAddress;
            String gstNoText = "" + vatNo;
            String buildBill = " Bill No:" + billPrefix;
            String buildDate = " Date:" + timeFormat.format(realDate);
            // Each detail line is the left text, a tab and the right text, ended by a line feed.
            printerCommands.write(buildBilledFor.getBytes());
            printerCommands.write(LINE_START);
            printerCommands.write(TAB);
            printerCommands.write(buildBill.getBytes());
            printerCommands.write(FEED_LINE);
            printerCommands.write(gstNoText.getBytes());
            printerCommands.write(LINE_START);
            printerCommands.write(TAB);
            printerCommands.write(buildDate.getBytes());
            printerCommands.write(FEED_LINE);
            printerCommands.write(DETAIL_FONT);

            // table header
            printerCommands.printLine(billTable.getDividerLine(), "");
            row.add("Item");
            row.add("");
            row.add("Unit");
            row.add("Qty");
            row.add("Rate");
            row.add("");
            row.add("Total");
            Log.v("mainact", "");
            billTable.clearRow();
            billTable.addRow(row);
            Log.v("mainact", billTable.getRowText());
            printerCommands.write(BOLD_FONT);
            printerCommands.printLine(billTable.getRowText(), "");
            printerCommands.printLine(billTable.getDividerLine(), "");
            row.clear();

            Log.d(logTag, "printIn4InchFormat: itemNames length: " + itemNames.length);
            Log.d(logTag, "printIn4InchFormat: itemNames: " + Arrays.toString(itemNames));

            for (int index = 0; index < itemNameDisplay.length; index++) {
                row.clear();
                row.add(itemNameDisplay[index]);
                row.add(hsnCodes[index]);
                // Units get a leading space inside their column.
                row.add(" " + units[index]);
                row.add(itemQtyDisplay[index]);
                row.add(itemRateDisplay[index]);
                row.add(taxSlabs[index]);
                row.add(itemTotalDisplay[index]);
                billTable.clearRow();
                billTable.addRow(row);
                printerCommands.write(NORMAL_FONT);
                printerCommands.printLine(billTable.getRowText(), "");
            }
            printerCommands.printLine(billTable.getDividerLine(), "");
            printerCommands.printLine(" ", "");
            printerCommands.write(HEADER_ALIGN);
            printerCommands.write(TAX_HEADER_FONT);
            printerCommands.write(TITLE_ALIGN);
            row.clear();
            // Summary header columns: slab, taxable amount, two split-tax columns and the IGST
            // column.
            row.add("");
            row.add("TAXABL");
            row.add("");
            row.add("");
            row.add("IGST");
            tbHeader.clearRow();
            tbHeader.addRow(row);
            printerCommands.printLine(tbHeader.getRowText(), "");
            printerCommands.printLine(tbHeader.getRowLine(), "");
            printerCommands.write(DETAIL_FONT);

            // one summary row per distinct tax slab
            List<String> spl = new ArrayList<>();
            // Slabs are listed in order of first appearance; for ["5", "15", "5"] rows are printed
            // for 5 and 15 only.
            for (String slab : taxSlabs) {
                if (!spl.contains(slab)) {
                    spl.add(slab);
                    String[] taxSlabTotals = database.getTaxSlabTotals(slab, billNumber);
                    row.clear();
                    row.add(slab);
                    // When the GST type test holds, tax goes into the two middle columns from
                    // indices 2 and 3 and taxable is index 0 minus their sum, so 105 - (2.5 + 2.5)
                    // = 100.0; otherwise index 1 goes in the IGST column and taxable is index 0
                    // minus it.
                    if (customerGstType.equals("")) {
                        float totalS = Float.parseFloat(taxSlabTotals[2]) + Float.parseFloat(taxSlabTotals[3]);
                        row.add(String.valueOf(Float.parseFloat(taxSlabTotals[0]) - totalS));
                        row.add(taxSlabTotals[2]);
                        row.add(taxSlabTotals[3]);
                        row.add(" ");
                    } else {
                        row.add(String.valueOf(Float.parseFloat(taxSlabTotals[0]) - Float.parseFloat(taxSlabTotals[1])));
                        row.add(" ");
                        row.add(" ");
                        row.add(taxSlabTotals[1]);
                    }
                    tbHeader.clearRow();
                    tbHeader.addRow(row);
                    printerCommands.printLine(tbHeader.getRowText(), "");
                    printerCommands.printLine(tbHeader.getRowLine(), "");
                }
            }
            printerCommands.printLine(" ", "");
            printerCommands.write(HEADER_ALIGN);
            printerCommands.write(TITLE_ALIGN);
            Float.parseFloat(billTotalsArray[0]);
            float netAmnt = Float.parseFloat(billSummary[0]);
            float taxAmnnt = Float.parseFloat(billSummary[1]);
            float taxable = netAmnt - taxAmnnt;
            String[] summary = billSummary;
            float discAmmt;
            if (summary[2] != null) {
                discAmmt = Float.parseFloat(summary[2]);
            } else {
                discAmmt = 0.0F;
            }
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            if (discAmmt != 0.0F) {
                decimalFormat.format(discAmmt);
            }
            try {
                printerCommands.write(TAXABLE_FONT);
                printerCommands.printLine("Taxable: " + decimalFormat.format(taxable), "");
                printerCommands.printLine("" + decimalFormat.format(taxAmnnt), "");
                printerCommands.write(NET_TOTAL_FONT);
                printerCommands.printLine("Net Total: " + billSummary[0], "");
                printerCommands.write(DETAIL_FONT);
                printerCommands.printLine("Paid: " + billSummary[3], "");
                printerCommands.printLine("Balance: " + billSummary[4], "");
                System.out.println("UTF-8 arabic: "
                        + new String("\u0628\u0634\u0643\u0644 \u0639\u0627\u0645 \u0628\u0633\u0628\u0628"
                        .getBytes("UTF-8"), "UTF-8"));
                System.out.println("WINDOWS-1256 arabic: "
                        + new String("\u0628\u0634\u0643\u0644 \u0639\u0627\u0645 \u0628\u0633\u0628\u0628"
                        .getBytes("WINDOWS-1256"), "WINDOWS-1256"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String amountInWords;
            if (netAmnt - (int) netAmnt != 0.0F) {
                System.out.println(netAmnt);
                amountInWords = DecimalWords.convert(String.valueOf(decimalFormat.format(netAmnt)));
            } else {
                int netValue = (int) netAmnt;
                System.out.println(netAmnt);
                amountInWords = NumberToWords.convert(netValue);
            }
            printerCommands.printLine(amountInWords + " Only/-", "");
            printerCommands.write(BILLED_BY_FONT);
            printerCommands.printLine("Billed By: " + billedBy, "");
            printerCommands.printLine(billTable.getFooterLine(), "");

            // trailing blank lines so the last content clears the cutter
            printerCommands.printLine(" ", "");
            printerCommands.printLine(" ", "");
            printerCommands.printLine(" ", "");
            printerCommands.printLine(" ", "");
            printerCommands.printLine(" ", "");
        } else {
            BluetoothPrinterApp.connectPrinter(getApplicationContext(), this);
        }
    }

    /**
     * Posts the bill details JSON as the form field "data". A body containing "success" marks bill
     * details as synced, shows a toast and stores SYNC_TIME; any other body leaves the bills
     * unsynced for the next upload.
     */
    private void uploadSales(final String orderList) {
        Cursor regCur = database.getRegisteredUsers();
        try {
            if (regCur.getCount() > 0) {
                while (regCur.moveToNext()) {
                    baseUrl = regCur.getString(regCur.getColumnIndex("URL"));
                    Log.d("strregid", baseUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = baseUrl + "/api/Andsalesgeneric/SalesOrder/new";
        // method 1 = POST
        Request<String> request = new StringRequest(1, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(logTag, "onResponse: salesBill response: " + response);
                        if (response.contains("success")) {
                            database.markBillDetailsSynced();
                            Toasty.success(getApplicationContext(), "successfully uploaded", Toast.LENGTH_SHORT).show();
                            prefsEditor = prefs.edit();
                            prefsEditor.putString("SYNC_TIME", currentTimestamp());
                            prefsEditor.apply();
                            prefsEditor.commit();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                QuoteSalesPrintActivity.this.onBillDetailError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("data", orderList);
                Log.d("json", String.valueOf(params));
                return params;
            }
        };
        // 100 s initial timeout and one retry; Volley grows the timeout by timeout times the
        // multiplier on each retry, so the retry waits up to 200 s.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0f));
        requestQueue.add(request);
    }

    /**
     * Posts the stock JSON as the form field "data" with the same retry policy; the response is
     * only logged and errors are ignored, so nothing is marked synced here.
     */
    private void uploadStock(final String orderList) {
        Cursor regCur = database.getRegisteredUsers();
        try {
            if (regCur.getCount() > 0) {
                while (regCur.moveToNext()) {
                    baseUrl = regCur.getString(regCur.getColumnIndex("URL"));
                    Log.d("strregid", baseUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = baseUrl + "/api/Andgeneric/Stock/new_stock";
        // method 1 = POST
        Request<String> request = new StringRequest(1, url,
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
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("data", orderList);
                Log.d("json", String.valueOf(params));
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0f));
        requestQueue.add(request);
    }

    /**
     * Static entry point that lets code outside this class run the private savePrintBill on a
     * given activity; every argument is passed through unchanged.
     */
    public static void saveAndPrint(QuoteSalesPrintActivity QuoteSalesPrintAct, int[] quoteCheck, int[] quoteBothCheck,
            Button bt_right, Button bt_left, String modePayTotal, AlertDialog parentDialog, AlertDialog saveParts,
            TextView billTotAmt, View view) {
        QuoteSalesPrintAct.savePrintBill(quoteCheck, quoteBothCheck, bt_right, bt_left, modePayTotal,
                parentDialog, saveParts, billTotAmt, view);
    }

    /**
     * Posts bill item JSON as the form field "data"; a body containing "success" marks the bill
     * items synced, shows a toast and stores SYNC_TIME.
     */
    private void uploadSaleItems(final String orderList) {
        Cursor regCur = database.getRegisteredUsers();
        try {
            if (regCur.getCount() > 0) {
                while (regCur.moveToNext()) {
                    baseUrl = regCur.getString(regCur.getColumnIndex("URL"));
                    Log.d("strregid", baseUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = baseUrl + "/api/AndSaleItemgeneric/SalesOrderItem/new";
        // method 1 = POST
        Request<String> request = new StringRequest(1, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        if (response.contains("success")) {
                            database.markBillItemsSynced();
                            Toasty.success(getApplicationContext(), "successfully uploaded", Toast.LENGTH_SHORT).show();
                            prefsEditor = prefs.edit();
                            prefsEditor.putString("SYNC_TIME", currentTimestamp());
                            prefsEditor.apply();
                            prefsEditor.commit();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                QuoteSalesPrintActivity.this.onBillItemError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("data", orderList);
                Log.d("json", String.valueOf(params));
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0f));
        requestQueue.add(request);
    }

    /**
     * Reads purchase and sale rates for the item and calls saveItemProfit once per rate row with
     * the sold quantity and the bill's rate; several rows mean several profit writes for the same
     * bill item. The stored sale rate is only logged.
     */
    private void updateItemSales(String itemId, String qty, String rate) {
        Cursor cursorOBal = database.getItemRates(itemId);
        if (cursorOBal != null) {
            String[] itemKey1 = new String[cursorOBal.getCount()];
            String[] purchaseRate = new String[cursorOBal.getCount()];
            String[] rateSales = new String[cursorOBal.getCount()];
            int h = 0;
            while (cursorOBal.moveToNext()) {
                itemKey1[h] = itemId;
                purchaseRate[h] = cursorOBal.getString(cursorOBal.getColumnIndex("ITEM_PURCHASE_RATE"));
                rateSales[h] = cursorOBal.getString(cursorOBal.getColumnIndex("RATE"));
                Log.d("item_id", itemKey1[h]);
                Log.d("item_id", qty);
                Log.d("item_id", purchaseRate[h]);
                Log.d("item_id", rateSales[h]);
                saveItemProfit(itemKey1[h], qty, rate, purchaseRate[h]);
                h++;
            }
        }
    }

    /**
     * Re-reads the items of billNumber and for each one records the sale, adds the quantity to the
     * item's sold total and stores the profit. Each call repeats these stock writes, which is why
     * savePrintBill runs it inside its once-only block.
     */
    private void loadBillItems() {
        Cursor cursor = database.getBillItemsWithDetails(billNumber);
        if (cursor.getCount() > 0) {
            billItems.clear();
            int i = 0;
            taxAmountsArr = new String[cursor.getCount()];
            itemNames = new String[cursor.getCount()];
            itemRates = new String[cursor.getCount()];
            itemQuantities = new String[cursor.getCount()];
            itemTotals = new String[cursor.getCount()];
            itemExtras = new String[cursor.getCount()];
            billAutoItemIds = new String[cursor.getCount()];
            billItemUnits = new String[cursor.getCount()];
            itemKeys = new String[cursor.getCount()];
            while (cursor.moveToNext()) {
                taxAmountsArr[i] = cursor.getString(cursor.getColumnIndex("TAX_AMOUNT"));
                itemNames[i] = cursor.getString(cursor.getColumnIndex("NAME"));
                itemKeys[i] = cursor.getString(cursor.getColumnIndex(""));
                itemRates[i] = cursor.getString(cursor.getColumnIndex("RATE"));
                itemQuantities[i] = cursor.getString(cursor.getColumnIndex("QUANTITY"));
                itemTotals[i] = cursor.getString(cursor.getColumnIndex("TOTAL"));
                itemExtras[i] = cursor.getString(cursor.getColumnIndex(""));
                billAutoItemIds[i] = cursor.getString(cursor.getColumnIndex("BILL_AUTO_ITEM_ID"));
                logStockValue(itemKeys[i], itemQuantities[i]);
                updateItemQuantity(itemKeys[i], itemQuantities[i], itemRates[i]);
                updateItemSales(itemKeys[i], itemQuantities[i], itemRates[i]);
                i++;
            }
        }
    }

    /**
     * Adds the sold quantity to each stored sold quantity for the item, so stored 10 and sold 3
     * write 13. Both must be whole-number strings, since Integer.parseInt throws on "1.5".
     */
    private void updateItemQuantity(String itemId, String qty, String rate) {
        Cursor cursors = database.getItemSoldQty(itemId);
        if (cursors != null) {
            int j = 0;
            String[] itemQty = new String[cursors.getCount()];
            while (cursors.moveToNext()) {
                itemQty[j] = cursors.getString(cursors.getColumnIndex("ITEM_SOLED_QTY"));
                int totalQty = Integer.parseInt(qty) + Integer.parseInt(itemQty[j]);
                Log.d("updated_item", database.updateItemSoldQty(itemId, String.valueOf(totalQty), rate));
                j++;
            }
        }
    }

    /**
     * Shows the amount input and restarts the grand total from the pre-discount total. Its watcher
     * subtracts a valid amount from that total into the grand, net and balance views; an empty
     * field or an amount above the total sets a language-specific error and leaves the last valid
     * values.
     */
    private void showAmountDiscount() {
        percentLayout.setVisibility(View.GONE);
        amountLayout.setVisibility(View.VISIBLE);
        grandTotalAmountView.setText(totalValueView.getText().toString());
        discountAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(logTag, "onTextChanged: text: " + s.toString());
                if (discountAmountInput.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        discountAmountInput.setError(getString(R.string.EnterDiscount_E));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        discountAmountInput.setError(getString(R.string.EnterDiscount_A));
                    }
                } else {
                    Float discountValue = Float.valueOf(discountAmountInput.getText().toString());
                    Float totalAmount = Float.valueOf(totalValueView.getText().toString());
                    if (!(discountValue > totalAmount)) {
                        // String.valueOf on a Float keeps at least one decimal, so 20 off 200
                        // shows "180.0".
                        String totalAmt = String.valueOf(Float.valueOf(totalAmount.floatValue() - discountValue.floatValue()));
                        grandTotalAmountView.setText(totalAmt);
                        netAmountView.setText(totalAmt);
                        balanceAmountView2.setText(totalAmt);
                        return;
                    }
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        discountAmountInput.setError(getString(R.string.EnterCorrectDiscountValue_E));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        discountAmountInput.setError(getString(R.string.EnterCorrectDiscountValue_A));
                    }
                }
            }
        });
    }

    /**
     * Shows the percent input and sets the grand total to the given total. Its watcher computes
     * the discounted total from totalValueView into the grand, net and balance views; empty input
     * or a percent above 100 sets an error and keeps the last values.
     */
    private void showPercentDiscount(String total) {
        percentLayout.setVisibility(View.VISIBLE);
        amountLayout.setVisibility(View.GONE);
        grandTotalAmountView.setText(total);
        Log.d(logTag, total);
        discountPercentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(logTag, "onTextChanged: text: " + s.toString());
                if (discountPercentInput.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        discountPercentInput.setError(getString(R.string.EnterDiscount_E));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        discountPercentInput.setError(getString(R.string.EnterDiscount_A));
                    }
                } else {
                    Float discountPer = Float.valueOf(discountPercentInput.getText().toString());
                    Float totalAmount = Float.valueOf(totalValueView.getText().toString());
                    if (!(discountPer > 100)) {
                        // (100 - 10) * 200 / 100 gives 180.0, shown as a double string.
                        String totalAmt = String.valueOf((double) (100.0F - discountPer.floatValue()) * totalAmount.floatValue() / 100.0);
                        grandTotalAmountView.setText(totalAmt);
                        netAmountView.setText(totalAmt);
                        balanceAmountView2.setText(totalAmt);
                        return;
                    }
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        discountPercentInput.setError(getString(R.string.EnterCorrectDiscountValue_E));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        discountPercentInput.setError(getString(R.string.EnterCorrectDiscountValue_A));
                    }
                }
            }
        });
    }

    /**
     * Builds the discount and payment dialog, rebinding its views to fields each time it opens.
     * All four amount views start from the grand total on screen, paid and balance stay hidden
     * until partial payment is picked, and partial payment itself is hidden when
     * getCustomerBillCursor returns a cursor for this customer and bill.
     */
    private void showAddDiscountDialog(String billNum, String b_no) {
        View discount_pay = LayoutInflater.from(this).inflate(R.layout.add_discount_pay, null);
        netTotalDialogView = (TextView) discount_pay.findViewById(R.id.etnettotal_new);
        percentLayout = (LinearLayout) discount_pay.findViewById(R.id.llPer);
        amountLayout = (LinearLayout) discount_pay.findViewById(R.id.llAmount);
        discountTypeGroup = (RadioGroup) discount_pay.findViewById(R.id.rgDiscount);
        perRadio = (RadioButton) discount_pay.findViewById(R.id.radioDiscount);
        amountRadio = (RadioButton) discount_pay.findViewById(R.id.radioAmount);
        discountPerLabel = (TextView) discount_pay.findViewById(R.id.txtDiscountPer);
        discountPercentInput = (EditText) discount_pay.findViewById(R.id.etDiscountValuePer);
        dialogDiscountLabel = (TextView) discount_pay.findViewById(R.id.txtDiscount);
        dialogTotalLabel = (TextView) discount_pay.findViewById(R.id.txtTotal);
        totalValueView = (TextView) discount_pay.findViewById(R.id.txtTotalValue);
        dialogGrandTotalLabel = (TextView) discount_pay.findViewById(R.id.txtGrandTotal);
        discountAmountInput = (EditText) discount_pay.findViewById(R.id.etDiscountValue);
        grandTotalAmountView = (TextView) discount_pay.findViewById(R.id.etGrandTotal);
        applyButton = (Button) discount_pay.findViewById(R.id.byPay);
        billItemList = new ArrayList<>();
        cancelButton = (Button) discount_pay.findViewById(R.id.btCancel);
        goBackButton = (Button) discount_pay.findViewById(R.id.btGoBack);
        saveButton = (Button) discount_pay.findViewById(R.id.btSave);
        dialogBuilder = new AlertDialog.Builder(this);
        paymentModeView = (TextView) discount_pay.findViewById(R.id.txtPaymentMode);
        partialPaymentRadio = (RadioButton) discount_pay.findViewById(R.id.rbPartial);
        fullPaymentRadio = (RadioButton) discount_pay.findViewById(R.id.rbFull);
        paidAmountLayout = (TextInputLayout) discount_pay.findViewById(R.id.txtInputPaidAmount);
        balanceLabel = (TextView) discount_pay.findViewById(R.id.text_Balance);
        netAmountView = (TextView) discount_pay.findViewById(R.id.txt_T_Amount);
        paymentTypeGroup = (RadioGroup) discount_pay.findViewById(R.id.rbGru);
        if (database.getCustomerBillCursor(billNum, b_no) != null) {
            Log.d("dfgh", "ll");
            partialPaymentRadio.setVisibility(View.GONE);
        } else {
            partialPaymentRadio.setVisibility(View.VISIBLE);
        }

        paidAmountInput = (EditText) discount_pay.findViewById(R.id.etPaidAmount);
        balanceAmountView2 = (TextView) discount_pay.findViewById(R.id.txtBalanceAmount);
        paidAmountLayout.setVisibility(View.INVISIBLE);
        balanceLabel.setVisibility(View.INVISIBLE);
        paidAmountInput.setVisibility(View.INVISIBLE);
        balanceAmountView2.setVisibility(View.INVISIBLE);
        taxableTotalView = (TextView) discount_pay.findViewById(R.id.tv_tAmount);
        grandTotalValueView = (TextView) discount_pay.findViewById(R.id.tv_GTotal);
        netAmountLabel = (TextView) discount_pay.findViewById(R.id.txt_T_Total);
        // Every start value copies grandTotalFieldView, so loadBillView must have set it first.
        netTotalDialogView.setText(grandTotalFieldView.getText().toString());
        totalValueView.setText(grandTotalFieldView.getText().toString());
        grandTotalAmountView.setText(grandTotalFieldView.getText().toString());
        netAmountView.setText(grandTotalFieldView.getText().toString());
        balanceAmountView2.setText(netAmountView.getText().toString());
        paidAmountInput.setOnKeyListener(this::onPaidAmountKey);
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            perRadio.setText(R.string.perEnglish);
            amountRadio.setText(R.string.AmountEnglish);
            taxableTotalView.setText(R.string.TotalEnglish);
            grandTotalValueView.setText(R.string.Grand_Total_English);
            applyButton.setText(R.string.ApplyEnglish);
            paymentModeView.setText(R.string.PaymentModeEnglish);
            fullPaymentRadio.setText(R.string.FullPaymentEnglish);
            partialPaymentRadio.setText(R.string.PartialPaymentEnglish);
            netAmountLabel.setText(R.string.NetAmountEnglish);
            paidAmountInput.setHint(R.string.PaidAmountEnglish);
            balanceLabel.setText(R.string.BalanceAmountEnglish);
            cancelButton.setText(R.string.CancelEnglish);
            goBackButton.setText(R.string.GoBackEnglish);
            saveButton.setText(R.string.SaveEnglish);
            dialogBuilder.setTitle(R.string.AddDiscountEnglish);
            discountPerLabel.setText(R.string.Discount_inEnglish);
            dialogDiscountLabel.setText(R.string.Discount_in_AmountEnglish);
        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            perRadio.setText(R.string.perArabic);
            amountRadio.setText(R.string.AmountArabic);
            taxableTotalView.setText(R.string.TotalArabic);
            grandTotalValueView.setText(R.string.Grand_Total_Arabic);
            applyButton.setText(R.string.ApplyArabic);
            paymentModeView.setText(R.string.PaymentModeArabic);
            fullPaymentRadio.setText(R.string.FullPaymentArabic);
            partialPaymentRadio.setText(R.string.PartialPaymentArabic);
            netAmountLabel.setText(R.string.NetAmountArabic);
            paidAmountInput.setHint(R.string.PaidAmountArabic);
            balanceLabel.setText(R.string.BalanceAmountArabic);
            cancelButton.setText(R.string.CancelArabic);
            goBackButton.setText(R.string.GoBackArabic);
            saveButton.setText(R.string.SaveArabic);
            dialogBuilder.setTitle(R.string.AddDiscountArabic);
            discountPerLabel.setText(R.string.Discount_inArabic);
            dialogDiscountLabel.setText(R.string.Discount_in_AmountArabic);
        }
        discountTypeGroup.setOnCheckedChangeListener((group, i) -> onDiscountTypeChanged(group, i));
        // Apply copies the discounted grand total into the net amount. For an amount discount it
        // also recomputes VAT on the new total and stores it with updateBillVat; with discountType
        // still "none" it does nothing, and any exception shows the select-option toast.
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (discountType.equals("PER")) {
                        netAmountView.setText(grandTotalAmountView.getText().toString());
                        database.getBillGrandTotalAndVat(billNumber);
                        Toasty.success(QuoteSalesPrintActivity.this, "applied", Toast.LENGTH_SHORT).show();
                    } else if (discountType.equals("")) {
                        netAmountView.setText(grandTotalAmountView.getText().toString());
                        // VAT at 5% of the discounted total
                        double totalVAt = Double.parseDouble(grandTotalAmountView.getText().toString())
                                * Double.parseDouble("5") / 100.0;
                        // CEILING rounding to two decimals: 181.17 gives 9.0585, stored as "9.06",
                        // and 180 gives "9.00".
                        DecimalFormat dc = new DecimalFormat("#.00");
                        dc.setRoundingMode(RoundingMode.CEILING);
                        String vatText = String.valueOf(dc.format(totalVAt));
                        System.out.println(vatText);
                        database.updateBillVat(billNumber, vatText);
                        database.getBillGrandTotalAndVat(billNumber);
                        Toasty.success(QuoteSalesPrintActivity.this, "applied", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(QuoteSalesPrintActivity.this, "Select Any Of Discount Option", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Recomputes the balance as net minus paid, so 180 and 50 show "130.0". A paid amount
        // above net shows an error and sets the balance to "0"; with another LANGUAGE it returns
        // without touching the balance.
        paidAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @SuppressLint("")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (paidAmountInput.getText().toString().isEmpty()) {
                    if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                        paidAmountInput.setError(getString(R.string.EnterAmountEnglish));
                    } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                        paidAmountInput.setError(getString(R.string.EnterAmountArabic));
                    }
                } else {
                    Float payable_amount = Float.valueOf(paidAmountInput.getText().toString());
                    Float netAmount = Float.valueOf(netAmountView.getText().toString());
                    if (payable_amount > netAmount) {
                        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                            paidAmountInput.setError("paid amount should less than net amount");
                        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                            paidAmountInput.setError(" \u0645\u0646 \u0627\u0644\u0645\u0628\u0644\u063a \u0627\u0644\u0635\u0627\u0641\u064a \u0627\u0644\u0645\u0628\u0644\u063a \u0627\u0644\u0645\u062f\u0641\u0648\u0639 \u064a\u062c\u0628 \u0623\u0646 \u064a\u0643\u0648\u0646 \u0623\u0642\u0644 ");
                        } else {
                            return;
                        }
                        balanceAmountView2.setText("0");
                    } else {
                        String careditableAmt1 = String.valueOf(Float.valueOf(netAmount.floatValue() - payable_amount.floatValue()));
                        balanceAmountView2.setText(careditableAmt1);
                    }
                }
            }
        });
        // Partial payment reveals the paid and balance fields and selects credit; full payment
        // hides them and selects cash. The balance view keeps whatever it last showed.
        paymentTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbPartial) {
                    paidAmountLayout.setVisibility(View.VISIBLE);
                    balanceLabel.setVisibility(View.VISIBLE);
                    paidAmountInput.setVisibility(View.VISIBLE);
                    balanceAmountView2.setVisibility(View.VISIBLE);
                    selectedPaymentMode = paymentCredit;
                } else if (checkedId == R.id.rbFull) {
                    paidAmountLayout.setVisibility(View.INVISIBLE);
                    balanceLabel.setVisibility(View.INVISIBLE);
                    paidAmountInput.setVisibility(View.INVISIBLE);
                    balanceAmountView2.setVisibility(View.INVISIBLE);
                    selectedPaymentMode = paymentCash;
                }
            }
        });

        // Here the builder gets the view before create(), so the form is attached through the
        // builder.
        dialogBuilder.setView(discount_pay);
        AlertDialog alert = dialogBuilder.create();
        alert.setOnKeyListener(this::onDiscountDialogKey);
        // Save passes this dialog on so the save dialog can dismiss it after saving.
        saveButton.setOnClickListener(view -> onSavePaymentClicked(alert, view));
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Go back only closes the dialog; discount and payment choices stay in the fields.
                alert.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel opens the cancel confirmation on top of this dialog.
                showCancelDialog();
            }
        });
        alert.show();
    }

    /**
     * Writes the per-item sale row with its profit. A purchase rate of 0 stores purchase and
     * profit as "0"; a sale rate above purchase stores (sale - purchase) * qty, so 12, 10 and 3
     * give 6.0; otherwise profit is 0.0, so no loss is recorded.
     */
    private void saveItemProfit(String itemid, String soldQty, String rate, String purchaseRate) {
        Float purchase = Float.parseFloat(purchaseRate);
        Float sales = Float.parseFloat(rate);
        Float qty = Float.parseFloat(soldQty);
        String multi;
        // The boxed Float is unboxed for the comparison with the int 0, so 0.0 matches.
        if (purchase == 0) {
            database.updateBillItemSales(billNumber, itemid, "0", rate, soldQty, "0");
        } else if (sales > purchase) {
            Float profit = (sales - purchase) * qty;
            multi = String.valueOf(profit);
            Log.d("PROFIT", String.valueOf(profit));
            database.updateBillItemSales(billNumber, itemid, purchaseRate, rate, soldQty, multi);
        } else {
            Float profit = 0.0f;
            multi = String.valueOf(profit);
            database.updateBillItemSales(billNumber, itemid, purchaseRate, rate, soldQty, multi);
        }
    }

    /**
     * Sends a PUT to the quote conversion endpoint with userId, quoteId and quoteStatus as form
     * parameters, using the same 100 s timeout and single retry as the uploads. The outcome is
     * only logged.
     */
    private void convertQuote(String userId, String quoteId, String quoteStatus) {
        Log.d(logTag, "convertServerQuoteToSales: quoteID: " + quoteId);
        Cursor regCur = database.getRegisteredUsers();
        try {
            if (regCur.getCount() > 0) {
                while (regCur.moveToNext()) {
                    baseUrl = regCur.getString(regCur.getColumnIndex("URL"));
                    Log.d("strregid", baseUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = baseUrl + "/api/androidusers/convertquotetosales";
        // method 2 = PUT
        StringRequest salesQuoteRequest = new StringRequest(2, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        QuoteSalesPrintActivity.this.onConvertQuoteResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                QuoteSalesPrintActivity.this.onConvertQuoteError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return super.getHeaders();
            }

            @Override
            protected Map<String, String> getParams() {
                // The method arguments, not the fields of the same names, are captured here.
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", userId);
                params.put("quoteId", quoteId);
                params.put("quoteStatus", quoteStatus);
                Log.d(logTag, "getParams: quoteConvert: " + params.toString());
                return params;
            }
        };
        salesQuoteRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0f));
        requestQueue.add(salesQuoteRequest);
    }

    /**
     * Reads the value sent as quoteStatus for this quote from the local database.
     */
    private String lookupQuoteBillNo(String quoteId) {
        return database.getSalesQuoteConversion(quoteId);
    }

    /**
     * Runs in onCreate so userId is set before a quote conversion can use it, ahead of any upload
     * refreshing it; the last row wins.
     */
    private void loadUserDetails() {
        Cursor userCur = database.getRegisterDetailCursor();
        if (userCur.getCount() > 0) {
            while (userCur.moveToNext()) {
                userId = userCur.getString(userCur.getColumnIndex(""));
                Log.d(logTag, "getUserDetails: uid: " + userId);
            }
        }
    }

    private String currentTimestamp() {
        Date date = new Date();
        return new SimpleDateFormat("").format(date);
    }

    /**
     * Reads both company names, both address lines and the tagline, keeping the last row; an
     * exception is swallowed and the previous values stay.
     */
    private void loadCompanyDetails() {
        try {
            Cursor compCursor = database.getCompanyDetails();
            if (compCursor.getCount() > 0) {
                while (compCursor.moveToNext()) {
                    companyName = compCursor.getString(compCursor.getColumnIndex("COMPANY_NAME"));
                    companyNameTwo = compCursor.getString(compCursor.getColumnIndex("COMPANY_NAME_TWO"));
                    addressLine1 = compCursor.getString(compCursor.getColumnIndex("ADDRESS_ONE"));
                    addressLine2 = compCursor.getString(compCursor.getColumnIndex("ADDRESS_TWO"));
                    companyTagline = compCursor.getString(compCursor.getColumnIndex(""));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Records the sale quantity for the item through recordItemSale and logs the returned message.
     */
    private void logStockValue(String itemId, String itemQuantity) {
        String result = database.recordItemSale(itemId, itemQuantity);
        Log.d(logTag, result);
    }

    /**
     * Collects unsynced finished bills with their customer details into a JSON array and posts it
     * through uploadSales. ENGLISH and ARABIC read partly different columns and send different
     * field sets; any other LANGUAGE, or no unsynced bill, returns without a request.
     */
    private void uploadBillDetails() {
        String salesItemRequest;
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            Cursor regCur = database.getRegisterDetailCursor();
            if (regCur.getCount() > 0) {
                while (regCur.moveToNext()) {
                    userId = regCur.getString(regCur.getColumnIndex(""));
                    Log.d("uid", userId);
                }
            }
            billCursor = null;
            billCursor = database.getUnsyncedFinishedBills();
            JSONArray jsonArray = new JSONArray();
            if (billCursor == null || billCursor.getCount() <= 0) {
                return;
            }
            customerIds = new String[billCursor.getCount()];
            billNos = new String[billCursor.getCount()];
            billDates = new String[billCursor.getCount()];
            billTimes = new String[billCursor.getCount()];
            billInvoiceNums = new String[billCursor.getCount()];
            billTimeValues = new String[billCursor.getCount()];
            discounts = new String[billCursor.getCount()];
            totalAmounts = new String[billCursor.getCount()];
            grandTotals = new String[billCursor.getCount()];
            paidAmounts = new String[billCursor.getCount()];
            balanceAmounts = new String[billCursor.getCount()];
            dueAmounts = new String[billCursor.getCount()];
            vatAmounts = new String[billCursor.getCount()];
            int i = 0;
            while (billCursor.moveToNext()) {
                customerIds[i] = billCursor.getString(billCursor.getColumnIndex("CUSTOMER_ID"));
                billNos[i] = billCursor.getString(billCursor.getColumnIndex("BILL_NO"));
                billDates[i] = billCursor.getString(billCursor.getColumnIndex("DATE"));
                billTimes[i] = billCursor.getString(billCursor.getColumnIndex("TIME"));
                billInvoiceNums[i] = billCursor.getString(billCursor.getColumnIndex("BILL_DETAILS_INVOICE_NUM"));
                billTimeValues[i] = billCursor.getString(billCursor.getColumnIndex("PAYMENT_TYPE"));
                discounts[i] = billCursor.getString(billCursor.getColumnIndex("DISCOUNT"));
                totalAmounts[i] = billCursor.getString(billCursor.getColumnIndex("TOTALAMOUNT"));
                grandTotals[i] = billCursor.getString(billCursor.getColumnIndex("NET_TOTAL"));
                paidAmounts[i] = billCursor.getString(billCursor.getColumnIndex("PAID_AMOUNT"));
                balanceAmounts[i] = billCursor.getString(billCursor.getColumnIndex("BALANCE_AMOUNT"));
                vatAmounts[i] = billCursor.getString(billCursor.getColumnIndex(""));
                dueAmounts[i] = billCursor.getString(billCursor.getColumnIndex("DUE_AMOUNT"));
                Log.d(logTag, "getting_billDetails: netTotal: " + totalAmounts[i]);
                Log.d(logTag, "getting_billDetails: vatAmt: " + vatAmounts[i]);
                // Taxable amount is total minus VAT, so 105 and 5 give 100.0; both columns must
                // hold numbers.
                float taxableAmt = Float.parseFloat(totalAmounts[i]) - Float.parseFloat(vatAmounts[i]);

                // When no customer row is found, serverCustomerId, shopName and customerType keep
                // the previous bill's values.
                Cursor customerCursor = database.findCustomerByUuid(customerIds[i]);
                if (customerCursor != null) {
                    while (customerCursor.moveToNext()) {
                        serverCustomerId = customerCursor.getString(customerCursor.getColumnIndex("SERVER_CUSTOMER_ID"));
                        shopName = customerCursor.getString(customerCursor.getColumnIndex("SHOP_NAME"));
                        customerType = customerCursor.getString(customerCursor.getColumnIndex("CUSTOMER_TYPE"));
                        customerGstType = customerCursor.getString(customerCursor.getColumnIndex(""));
                    }
                }
                String customerTypeValue = customerType;
                if (serverCustomerId == null || serverCustomerId.contains("null")) {
                    String localCustomerId = customerIds[i];
                }

                JSONObject billRow = new JSONObject();
                try {
                    billRow.put("", billNos[i]);
                    billRow.put("reg_id", userId);
                    billRow.put("customer_id", customerIds[i]);
                    billRow.put("customer_name", shopName);
                    billRow.put("customer_type", customerTypeValue);
                    billRow.put("bill_date", billDates[i]);
                    billRow.put("bill_time", billTimes[i]);
                    // In this branch bill_no comes from BILL_DETAILS_INVOICE_NUM and grand_total
                    // from NET_TOTAL; the ARABIC branch uses BILL_NUM and GRAND_TOTAL.
                    billRow.put("bill_no", billInvoiceNums[i]);
                    billRow.put("payment_mode", billTimeValues[i]);
                    billRow.put("discount_amount", discounts[i]);
                    billRow.put("", vatAmounts[i]);
                    billRow.put("", customerGstType);
                    billRow.put("taxable_amt", taxableAmt);
                    billRow.put("net_total", totalAmounts[i]);
                    billRow.put("grand_total", grandTotals[i]);
                    billRow.put("paid_amount", paidAmounts[i]);
                    billRow.put("balance_amount", balanceAmounts[i]);
                    billRow.put("due_amount", dueAmounts[i]);
                    // Each row carries the current timestamp as sync_time; the ARABIC rows carry
                    // no sync_time.
                    billRow.put("sync_time", currentTimestamp());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(billRow);
                i++;
            }
            Log.d("jsonarray", jsonArray.toString());
            salesItemRequest = jsonArray.toString();
        } else {
            if (!prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                return;
            }
            Cursor regCur = database.getRegisterDetailCursor();
            if (regCur.getCount() > 0) {
                while (regCur.moveToNext()) {
                    userId = regCur.getString(regCur.getColumnIndex(""));
                    Log.d("uid", userId);
                }
            }
            billCursor = null;
            billCursor = database.getUnsyncedFinishedBills();
            JSONArray jsonArray = new JSONArray();
            if (billCursor == null || billCursor.getCount() <= 0) {
                return;
            }
            customerIds = new String[billCursor.getCount()];
            billNos = new String[billCursor.getCount()];
            billDates = new String[billCursor.getCount()];
            billInvoiceNums = new String[billCursor.getCount()];
            billTimeValues = new String[billCursor.getCount()];
            discounts = new String[billCursor.getCount()];
            totalAmounts = new String[billCursor.getCount()];
            grandTotals = new String[billCursor.getCount()];
            paidAmounts = new String[billCursor.getCount()];
            balanceAmounts = new String[billCursor.getCount()];
            dueAmounts = new String[billCursor.getCount()];
            vatAmounts = new String[billCursor.getCount()];
            int i = 0;
            while (billCursor.moveToNext()) {
                customerIds[i] = billCursor.getString(billCursor.getColumnIndex("CUSTOMER_ID"));
                billNos[i] = billCursor.getString(billCursor.getColumnIndex("BILL_NO"));
                billDates[i] = billCursor.getString(billCursor.getColumnIndex("DATE"));
                billInvoiceNums[i] = billCursor.getString(billCursor.getColumnIndex("BILL_NUM"));
                billTimeValues[i] = billCursor.getString(billCursor.getColumnIndex("PAYMENT_TYPE"));
                discounts[i] = billCursor.getString(billCursor.getColumnIndex("DISCOUNT"));
                totalAmounts[i] = billCursor.getString(billCursor.getColumnIndex("TOTALAMOUNT"));
                grandTotals[i] = billCursor.getString(billCursor.getColumnIndex("GRAND_TOTAL"));
                paidAmounts[i] = billCursor.getString(billCursor.getColumnIndex("PAID_AMOUNT"));
                balanceAmounts[i] = billCursor.getString(billCursor.getColumnIndex("BALANCE_AMOUNT"));
                vatAmounts[i] = billCursor.getString(billCursor.getColumnIndex(""));
                dueAmounts[i] = billCursor.getString(billCursor.getColumnIndex("DUE_AMOUNT"));
                float taxableAmt = Float.parseFloat(totalAmounts[i]) - Float.parseFloat(vatAmounts[i]);

                Cursor customerCursor = database.findCustomerByUuid(customerIds[i]);
                if (customerCursor != null && customerCursor.getCount() > 0) {
                    while (customerCursor.moveToNext()) {
                        serverCustomerId = customerCursor.getString(customerCursor.getColumnIndex("SERVER_CUSTOMER_ID"));
                        shopName = customerCursor.getString(customerCursor.getColumnIndex("SHOP_NAME"));
                        customerType = customerCursor.getString(customerCursor.getColumnIndex("CUSTOMER_SHOP_CHECKED"));
                    }
                }
                String shopChecked = customerType;
                // A shop-checked value containing "1" or "0" selects a fixed value; anything else
                // gives null, and put with null drops customer_type from the row.
                String customerTypeValue = shopChecked != null && shopChecked.contains("1") ? ""
                        : customerType != null && customerType.contains("0") ? "" : null;
                if (serverCustomerId == null || serverCustomerId.contains("null")) {
                    String localCustomerId = customerIds[i];
                }

                JSONObject billRow = new JSONObject();
                try {
                    billRow.put("", billNos[i]);
                    billRow.put("reg_id", userId);
                    billRow.put("customer_id", customerIds[i]);
                    billRow.put("customer_name", shopName);
                    billRow.put("customer_type", customerTypeValue);
                    billRow.put("bill_date", billDates[i]);
                    billRow.put("bill_no", billInvoiceNums[i]);
                    billRow.put("payment_mode", billTimeValues[i]);
                    billRow.put("discount_amount", discounts[i]);
                    billRow.put("", vatAmounts[i]);
                    billRow.put("", "IGST");
                    billRow.put("taxable_amt", taxableAmt);
                    billRow.put("net_total", totalAmounts[i]);
                    billRow.put("grand_total", grandTotals[i]);
                    billRow.put("paid_amount", paidAmounts[i]);
                    billRow.put("balance_amount", balanceAmounts[i]);
                    billRow.put("due_amount", dueAmounts[i]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(billRow);
                i++;
            }
            Log.d(logTag, "getting_billDetails: json: " + jsonArray.toString());
            salesItemRequest = jsonArray.toString();
        }
        // Both branches end here with the same upload call.
        uploadSales(salesItemRequest);
    }

    /**
     * Collects unsynced bill items into a JSON array, swapping local item, tax and unit ids for
     * server ids where known, and posts it through uploadSaleItems. The ENGLISH branch also sends
     * other name, spot-entry flag and extra fields and takes a spot entry's tax from the bill item
     * row; the ARABIC branch sends quantity and package_id.
     */
    private void uploadBillItems() {
        String billItemRequest;
        JSONArray jsonArray;
        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            Cursor regCur = database.getRegisterDetailCursor();
            if (regCur.getCount() > 0) {
                while (regCur.moveToNext()) {
                    userId = regCur.getString(regCur.getColumnIndex(""));
                    Log.d("uid", userId);
                }
            }
            billCursor = null;
            billCursor = database.getUnsyncedBillItems();
            jsonArray = new JSONArray();
            if (billCursor == null || billCursor.getCount() <= 0) {
                return;
            }
            billItemAutoIds = new String[billCursor.getCount()];
            billNoArr = new String[billCursor.getCount()];
            billItemIds = new String[billCursor.getCount()];
            billQuantities = new String[billCursor.getCount()];
            billRates = new String[billCursor.getCount()];
            billTaxAmounts = new String[billCursor.getCount()];
            billUnitIds = new String[billCursor.getCount()];
            billTotals = new String[billCursor.getCount()];
            billItemOtherNames = new String[billCursor.getCount()];
            spotEntryFlags = new String[billCursor.getCount()];
            billItemExtras1 = new String[billCursor.getCount()];
            billItemExtras2 = new String[billCursor.getCount()];
            billItemExtras3 = new String[billCursor.getCount()];
            int i = 0;
            while (billCursor.moveToNext()) {
                billItemAutoIds[i] = billCursor.getString(billCursor.getColumnIndex("BILL_AUTO_ITEM_ID"));
                billNoArr[i] = billCursor.getString(billCursor.getColumnIndex("BILL_NO"));
                billItemIds[i] = billCursor.getString(billCursor.getColumnIndex("ITEM_ID"));
                billQuantities[i] = billCursor.getString(billCursor.getColumnIndex("QUANTITY"));
                billRates[i] = billCursor.getString(billCursor.getColumnIndex("RATE"));
                billUnitIds[i] = billCursor.getString(billCursor.getColumnIndex("BILL_UNIT_ID"));
                billTaxAmounts[i] = billCursor.getString(billCursor.getColumnIndex("TAX_AMOUNT"));
                billTotals[i] = billCursor.getString(billCursor.getColumnIndex("TOTAL"));
                billItemOtherNames[i] = billCursor.getString(billCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                spotEntryFlags[i] = billCursor.getString(billCursor.getColumnIndex("IS_SPOTENTRY"));
                billItemExtras1[i] = billCursor.getString(billCursor.getColumnIndex(""));
                billItemExtras2[i] = billCursor.getString(billCursor.getColumnIndex(""));
                billItemExtras3[i] = billCursor.getString(billCursor.getColumnIndex(""));
                // spot entries carry their tax slab on the bill item itself
                if (spotEntryFlags[i].equals("1")) {
                    // For spot entries the slab is looked up by value to find the server tax id.
                    taxSlab = billItemExtras1[i];
                    serverTaxId = database.getTaxServerIdByValue(taxSlab);
                }
                Log.d(logTag, "getting_billItems: itemId: " + billItemIds[i]);
                Log.d(logTag, "getting_billItems: unitId: " + billUnitIds[i]);

                // Only rows with an item id look up the item; otherwise serverItemId keeps its
                // reset null and the local id is sent.
                if (billItemIds[i] != null) {
                    Cursor itemDetailsQuery = database.getItemCursor(billItemIds[i]);
                    if (itemDetailsQuery != null && itemDetailsQuery.getCount() > 0) {
                        while (itemDetailsQuery.moveToNext()) {
                            serverItemId = itemDetailsQuery.getString(itemDetailsQuery.getColumnIndex("SERVER_ITEM_AUTO_ID"));
                            androidTaxId = itemDetailsQuery.getString(itemDetailsQuery.getColumnIndex(""));
                        }
                    }
                }

                Log.d(logTag, "getting_billItems: serverItemId: " + serverItemId);
                Log.d(logTag, "getting_billItems: androidTaxId: " + androidTaxId);

                if (androidTaxId != null) {
                    Cursor taxDetailsQuery = database.getTaxById(androidTaxId);
                    if (taxDetailsQuery != null && taxDetailsQuery.getCount() > 0) {
                        while (taxDetailsQuery.moveToNext()) {
                            serverTaxId = taxDetailsQuery.getString(taxDetailsQuery.getColumnIndex("SERVER_TAX_AUTO_ID"));
                            taxSlab = taxDetailsQuery.getString(taxDetailsQuery.getColumnIndex("TAX_VALUE"));
                        }
                    }
                }

                Log.d(logTag, "getting_billItems: serverTaxId: " + serverTaxId);
                Log.d(logTag, "getting_billItems: taxSlab: " + taxSlab);

                Double.parseDouble(billRates[i]);
                if (taxSlab != null) {
                    Double.parseDouble(taxSlab);
                }
                // Server tax id when known, otherwise the local one.
                String taxIdUpload = (serverTaxId != null && !serverTaxId.contains("null")) ? serverTaxId : androidTaxId;
                Log.d(logTag, "getting_billItems: exactTaxId: " + taxIdUpload);
                Log.d("totaltotal", billTotals[i]);

                if (billUnitIds[i] != null) {
                    Cursor unitCursor = database.getUnitServerId(billUnitIds[i]);
                    if (unitCursor != null) {
                        while (unitCursor.moveToNext()) {
                            serverUnitId = unitCursor.getString(unitCursor.getColumnIndex("SERVER_UNIT_AUTO_ID"));
                        }
                    }
                }

                // The same fallback applies to item and unit ids: null or "null" sends the local
                // id.
                String itemIdUpload = (serverItemId != null && !serverItemId.contains("null")) ? serverItemId : billItemIds[i];
                String unitIdUpload = (serverUnitId != null && !serverUnitId.contains("null")) ? serverUnitId : billUnitIds[i];

                Log.d(logTag, "getting_billItems: exactItemId: " + itemIdUpload);
                Log.d(logTag, "getting_billItems: exactUnitId: " + unitIdUpload);
                Log.d("salid", billNoArr[i]);
                JSONObject jsonObject1 = new JSONObject();
                try {
                    jsonObject1.put("", billItemAutoIds[i]);
                    jsonObject1.put("reg_id", userId);
                    jsonObject1.put("sales_id", billNoArr[i]);
                    jsonObject1.put("item_id", itemIdUpload);
                    jsonObject1.put("", billQuantities[i]);
                    jsonObject1.put("price", billRates[i]);
                    jsonObject1.put("price_per_quantity", billRates[i]);
                    jsonObject1.put("", taxIdUpload);
                    jsonObject1.put("tax_amount", billTaxAmounts[i]);
                    jsonObject1.put("", taxSlab);
                    jsonObject1.put("", unitIdUpload);
                    jsonObject1.put("total", billTotals[i]);
                    jsonObject1.put("othername", billItemOtherNames[i]);
                    jsonObject1.put("is_spotentry", spotEntryFlags[i]);
                    jsonObject1.put("", billItemExtras2[i]);
                    jsonObject1.put("", billItemExtras3[i]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jsonObject1);
                i++;
                // Lookups are reset after each row so one item's server ids do not leak into the
                // next; taxSlab is not among them.
                serverTaxId = null;
                serverItemId = null;
                serverUnitId = null;
                androidTaxId = "";
            }
            billItemRequest = jsonArray.toString();
        } else {
            if (!prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                return;
            }
            Cursor regCur = database.getRegisterDetailCursor();
            if (regCur.getCount() > 0) {
                while (regCur.moveToNext()) {
                    userId = regCur.getString(regCur.getColumnIndex(""));
                    Log.d("uid", userId);
                }
            }
            billCursor = null;
            billCursor = database.getUnsyncedBillItems();
            jsonArray = new JSONArray();
            // Only a null cursor stops this branch; an empty one posts "[]".
            if (billCursor == null) {
                return;
            }
            billItemAutoIds = new String[billCursor.getCount()];
            billNoArr = new String[billCursor.getCount()];
            billItemIds = new String[billCursor.getCount()];
            billQuantities = new String[billCursor.getCount()];
            billRates = new String[billCursor.getCount()];
            billTaxAmounts = new String[billCursor.getCount()];
            billUnitIds = new String[billCursor.getCount()];
            billTotals = new String[billCursor.getCount()];
            int i = 0;
            while (billCursor.moveToNext()) {
                billItemAutoIds[i] = billCursor.getString(billCursor.getColumnIndex("BILL_AUTO_ITEM_ID"));
                billNoArr[i] = billCursor.getString(billCursor.getColumnIndex("BILL_NO"));
                billItemIds[i] = billCursor.getString(billCursor.getColumnIndex("ITEM_ID"));
                billQuantities[i] = billCursor.getString(billCursor.getColumnIndex("QUANTITY"));
                billRates[i] = billCursor.getString(billCursor.getColumnIndex("RATE"));
                billUnitIds[i] = billCursor.getString(billCursor.getColumnIndex("BILL_UNIT_ID"));
                billTaxAmounts[i] = billCursor.getString(billCursor.getColumnIndex("TAX_AMOUNT"));
                billTotals[i] = billCursor.getString(billCursor.getColumnIndex("TOTAL"));
                Float.parseFloat(billRates[i]);
                Float.parseFloat(billTaxAmounts[i]);
                Cursor itemCursor = database.getItemCursor(billItemIds[i]);
                if (itemCursor != null) {
                    while (itemCursor.moveToNext()) {
                        serverItemId = itemCursor.getString(itemCursor.getColumnIndex("SERVER_ITEM_AUTO_ID"));
                        androidTaxId = itemCursor.getString(itemCursor.getColumnIndex(""));
                    }
                }
                Cursor taxCursor = androidTaxId != null ? database.getTaxById(androidTaxId) : null;
                if (taxCursor != null) {
                    while (taxCursor.moveToNext()) {
                        serverTaxId = taxCursor.getString(taxCursor.getColumnIndex("SERVER_TAX_AUTO_ID"));
                        taxSlab = taxCursor.getString(taxCursor.getColumnIndex("TAX_VALUE"));
                    }
                }
                // String.valueOf maps a null server id to "null", which selects the local id.
                String taxIdUpload = String.valueOf(serverTaxId).contains("null") ? androidTaxId : serverTaxId;
                Cursor unitCursor = database.getUnitServerId(billUnitIds[i]);
                if (unitCursor != null) {
                    while (unitCursor.moveToNext()) {
                        serverUnitId = unitCursor.getString(unitCursor.getColumnIndex("SERVER_UNIT_AUTO_ID"));
                    }
                }
                String itemIdUpload = String.valueOf(serverItemId).contains("null") ? billItemIds[i] : serverItemId;
                String unitIdUpload;
                if (String.valueOf(serverUnitId).contains("null")) {
                    unitIdUpload = billUnitIds[i];
                } else {
                    unitIdUpload = serverUnitId;
                }
                Log.d("salid", billNoArr[i]);
                JSONObject jsonObject1 = new JSONObject();
                try {
                    jsonObject1.put("", billItemAutoIds[i]);
                    jsonObject1.put("reg_id", userId);
                    jsonObject1.put("sales_id", billNoArr[i]);
                    jsonObject1.put("item_id", itemIdUpload);
                    jsonObject1.put("quantity", billQuantities[i]);
                    jsonObject1.put("", billQuantities[i]);
                    jsonObject1.put("price", billRates[i]);
                    jsonObject1.put("price_per_quantity", billRates[i]);
                    jsonObject1.put("", taxIdUpload);
                    jsonObject1.put("tax_amount", billTaxAmounts[i]);
                    jsonObject1.put("package_id", unitIdUpload);
                    jsonObject1.put("", unitIdUpload);
                    jsonObject1.put("total", billTotals[i]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jsonObject1);
                i++;
                serverTaxId = null;
                serverItemId = null;
                serverUnitId = null;
                androidTaxId = "";
            }
            billItemRequest = jsonArray.toString();
        }
        Log.d("jsonarray", billItemRequest);
        // The posted text is the same array string just logged.
        uploadSaleItems(jsonArray.toString());
    }

    /**
     * Fills the bill screen and the per-item arrays the print methods use. The launch flag decides
     * the totals: modeEmpty shows the stored grand total, paid and balance from the payment row,
     * while modeAdd computes them from getBillTotals. Then each row of billCursor becomes an
     * adapter row with its item name and tax data, and the comma-separated bill summary sets the
     * header fields.
     */
    public void loadBillView() {
        if (launchTypeFlag.equals(modeEmpty)) {
            // Only the first payment row is read; it goes into index billIndex of arrays sized by
            // the row count, which is 0 on the single call from onCreate.
            if (loadedBillCursor.getCount() > 0) {
                String[] grandTotals = new String[loadedBillCursor.getCount()];
                String[] paidAmounts = new String[loadedBillCursor.getCount()];
                String[] balanceAmounts = new String[loadedBillCursor.getCount()];
                loadedBillCursor.moveToFirst();
                grandTotals[billIndex] = loadedBillCursor.getString(loadedBillCursor.getColumnIndex("GRAND_TOTAL"));
                paidAmounts[billIndex] = loadedBillCursor.getString(loadedBillCursor.getColumnIndex("PAID_AMOUNT"));
                balanceAmounts[billIndex] = loadedBillCursor.getString(loadedBillCursor.getColumnIndex("BALANCE_AMOUNT"));
                rrLayout.setVisibility(View.VISIBLE);
                balanceAmountView.setText(balanceAmounts[billIndex]);
                billTotalView.setText(grandTotals[billIndex]);
                totalAmountView.setText(grandTotals[billIndex]);
                grandTotalFieldView.setText(grandTotals[billIndex]);
                paidAmountView.setText(paidAmounts[billIndex]);
                billIndex++;
            }
        } else if (launchTypeFlag.equals(modeAdd)) {
            billTotalsArray = new String[5];
            billTotalsArray = database.reportStore.getBillTotals(billNumber);
            vatAmountView.setText(billTotalsArray[1]);
            double getBill = 0.0;
            // Index 1, shown as VAT, is subtracted from the grand total for totalAmountView, so
            // 105 and 5 show "100.00".
            double paidAmnt = billTotalsArray[1] != null ? Double.parseDouble(billTotalsArray[1]) : 0.0;
            if (billTotalsArray[0] != null) {
                getBill = Double.parseDouble(billTotalsArray[0]);
            }
            double balanceAmnt = getBill - paidAmnt;
            DecimalFormat df = new DecimalFormat("#.00");
            // This format still rounds half-even; CEILING is set only after it, for the grand
            // total.
            totalAmountView.setText(String.valueOf(df.format(balanceAmnt)));
            df.setRoundingMode(RoundingMode.CEILING);
            // Grand total rounded up to two decimals: 104.321 shows "104.33", while netTotalView
            // gets the raw double.
            String total = String.valueOf(df.format(getBill));
            Log.d("total_after_round", total);
            netTotalView.setText(String.valueOf(getBill));
            grandTotalFieldView.setText(total);
            rrLayout.setVisibility(View.GONE);
        }

        // billItems is cleared even when the cursor has no rows, leaving the list empty.
        billItems.clear();
        // The header fields are read inside this block, so a bill without item rows leaves billNo,
        // billDate and the rest unset.
        if (billCursor != null && billCursor.getCount() > 0) {
            taxAmountsArr = new String[billCursor.getCount()];
            itemNames = new String[billCursor.getCount()];
            itemRates = new String[billCursor.getCount()];
            itemQuantities = new String[billCursor.getCount()];
            itemTotals = new String[billCursor.getCount()];
            itemExtras = new String[billCursor.getCount()];
            billAutoItemIds = new String[billCursor.getCount()];
            itemKeys = new String[billCursor.getCount()];
            billItemUnits = new String[billCursor.getCount()];
            taxSlabs = new String[billCursor.getCount()];
            hsnCodes = new String[billCursor.getCount()];
            units = new String[billCursor.getCount()];
            itemNameDisplay = new String[billCursor.getCount()];
            itemRateDisplay = new String[billCursor.getCount()];
            itemQtyDisplay = new String[billCursor.getCount()];
            itemTotalDisplay = new String[billCursor.getCount()];
            int i = 0;
            // billCursor must sit before its first row; this loop consumes it, so a second call
            // would read nothing.
            while (billCursor.moveToNext()) {
                taxAmountsArr[i] = billCursor.getString(billCursor.getColumnIndex("TAX_AMOUNT"));
                itemRates[i] = billCursor.getString(billCursor.getColumnIndex("RATE"));
                itemRateDisplay[i] = billCursor.getString(billCursor.getColumnIndex("RATE"));
                itemQuantities[i] = billCursor.getString(billCursor.getColumnIndex("QUANTITY"));
                itemQtyDisplay[i] = billCursor.getString(billCursor.getColumnIndex("QUANTITY"));
                itemTotals[i] = billCursor.getString(billCursor.getColumnIndex("TOTAL"));
                itemTotalDisplay[i] = billCursor.getString(billCursor.getColumnIndex("TOTAL"));
                itemKeys[i] = billCursor.getString(billCursor.getColumnIndex("ITEM_ID"));
                itemExtras[i] = billCursor.getString(billCursor.getColumnIndex(""));
                billAutoItemIds[i] = billCursor.getString(billCursor.getColumnIndex("BILL_AUTO_ITEM_ID"));
                Log.d(logTag, "show: itemId: " + itemKeys[i]);
                // Rows with an item id take name, tax slab, hsnCodes value and unit from the item
                // table; rows without one use the other name stored on the bill item, a blank
                // hsnCodes value and an empty unit.
                if (itemKeys[i] != null && !itemKeys[i].isEmpty() && !itemKeys[i].equals("")) {
                    Cursor getItemCursor = database.getItemCursorById(itemKeys[i]);
                    if (getItemCursor != null) {
                        getItemCursor.moveToNext();
                        itemNames[i] = getItemCursor.getString(getItemCursor.getColumnIndex("NAME"));
                        itemNameDisplay[i] = getItemCursor.getString(getItemCursor.getColumnIndex("NAME"));
                        String itemTaxId = getItemCursor.getString(getItemCursor.getColumnIndex(""));
                        taxSlabs[i] = database.getTaxValue(itemTaxId);
                        hsnCodes[i] = getItemCursor.getString(getItemCursor.getColumnIndex(""));
                        units[i] = getItemCursor.getString(getItemCursor.getColumnIndex("ITEM_UNIT"));
                        Log.d(logTag, "show: itemName[" + i + "]: " + itemNameDisplay[i]);
                        Log.d(logTag, "show: taxSlab[" + i + "]: " + taxSlabs[i]);
                        Log.d(logTag, "show: hsnCode[" + i + "]: " + hsnCodes[i]);
                        Log.d(logTag, "show: units[" + i + "]: " + units[i]);
                    }
                } else {
                    itemNames[i] = billCursor.getString(billCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                    itemNameDisplay[i] = billCursor.getString(billCursor.getColumnIndex("BILL_ITEM_OTHER_NAME"));
                    taxSlabs[i] = billCursor.getString(billCursor.getColumnIndex(""));
                    hsnCodes[i] = " ";
                    units[i] = "";
                    Log.d(logTag, "show: itemName[" + i + "]: " + itemNameDisplay[i]);
                    Log.d(logTag, "show: taxSlab[" + i + "]: " + taxSlabs[i]);
                    Log.d(logTag, "show: hsnCode[" + i + "]: " + hsnCodes[i]);
                    Log.d(logTag, "show: units[" + i + "]: " + units[i]);
                }

                String customerId = billCursor.getString(billCursor.getColumnIndex("CUSTOMER_ID"));
                // Overwritten per row, so the last row's customer decides the four-inch tax
                // layout.
                customerGstType = database.getCustomerGSTType(customerId);
                Log.d(logTag, "show: customerId: " + customerId);
                Log.d(logTag, "show: gstType: " + customerGstType);

                HashMap<String, String> temp = new HashMap<String, String>();
                temp.put("bill_id", billAutoItemIds[i]);
                temp.put("item", itemNameDisplay[i]);
                temp.put("qty", itemQuantities[i]);
                temp.put("rate", itemRates[i]);
                temp.put("total", itemTotals[i]);
                temp.put(taxKey, taxAmountsArr[i]);
                // Incrementing before the serial number is stored makes the first row's number
                // "1".
                i++;
                temp.put("", String.valueOf(i));
                billItems.add(temp);
            }
            if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
                // Keys bill_id, item, rate, qty and total map in that order to the id, name, rate,
                // quantity and total views, and the last key to the serial number view.
                SimpleAdapter adapter = new SimpleAdapter(this, billItems,
                        R.layout.view_bill_adapter_e,
                        new String[]{"bill_id", "item", "rate", "qty", "total", ""},
                        new int[]{R.id.bill_item_ID, R.id.item_name, R.id.item_rate, R.id.item_qty,
                                R.id.total, R.id.sl_no});
                billListEnglish.setAdapter(adapter);
                // Summary fields by index: 0 billNo, 1 vatNo, 2 billDate, 3 billId, 4 billPrefix,
                // 5 billCustomerId, 6 billTime, 7 customerAddress; a comma inside a value shifts
                // the later fields.
                String[] str = database.getBillSummaryShort(billNumber).split(",");
                Log.d("PrintActivity", "show: arr: " + Arrays.toString(str));
                billNo = str[0];
                vatNo = str[1];
                billDate = str[2];
                billId = str[3];
                billPrefix = str[4];
                billCustomerId = str[5];
                billTime = str[6];
                customerAddress = str[7];
                customerNameView.setText(billNo);
                gstNoView.setText(vatNo);
                Date date;
                try {
                    date = dateFormat.parse(billDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                    date = null;
                }
                // A parse failure passes null to format, which throws.
                dateView.setText(timeFormat.format(date));
                billNoView.setText(billId);
                timeView.setText(billTime);
                prefixView.setText(billPrefix);
                Log.d("shopppp", billNo);
                Log.d("vatttt", vatNo);
                Log.d("datttt", billDate);
                Log.d("", billId);
                Log.d("prfixx", billPrefix);
            } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
                // This adapter lists qty before rate, so qty is bound to the item_rate view and
                // rate to the item_qty view.
                SimpleAdapter adapter = new SimpleAdapter(this, billItems,
                        R.layout.view_bill_adapter_a,
                        new String[]{"bill_id", "item", "qty", "rate", "total", ""},
                        new int[]{R.id.bill_item_ID, R.id.item_name, R.id.item_rate, R.id.item_qty,
                                R.id.total, R.id.sl_no});
                billListArabic.setAdapter(adapter);
                // Only indices 0 to 4 and 7 are read here, so billCustomerId, billTime and the
                // time view keep their earlier values.
                String[] str = database.getBillSummary(billNumber).split(",");
                billNo = str[0];
                vatNo = str[1];
                billDate = str[2];
                billId = str[3];
                billPrefix = str[4];
                customerAddress = str[7];
                customerNameView.setText(billNo);
                gstNoView.setText(vatNo);
                Date date;
                try {
                    date = dateFormat.parse(billDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                    date = null;
                }
                dateView.setText(timeFormat.format(date));
                billNoView.setText(billId);
                billPrefixView.setText(billPrefix);
            }
        }
    }

    /**
     * An OK result for the enable request opens the device list; an OK device result pairs the
     * printer at the returned address. Other codes or results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestEnableBtCode && resultCode == RESULT_OK) {
            BluetoothPrinterApp.openDeviceList(getApplicationContext(), this);
        } else if (requestCode == requestDeviceCode && resultCode == RESULT_OK) {
            String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
            BluetoothPrinterApp.pairPrinter(getApplicationContext(), this, address);
        }
    }

    /**
     * Default back handling, which finishes this activity; both dialog key listeners rely on that.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The finish button prints again; the pay button opens the discount dialog for this bill's
     * customer and bill id, which loadBillView must have set.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.finish) {
            printBill();
        } else if (v.getId() == R.id.pay) {
            showAddDiscountDialog(billCustomerId, billId);
        }
    }

    /**
     * Sets up formats, preferences, the request queue and views, opens the database, picks the
     * bill number by launch flag, labels the screen by LANGUAGE, then loads the bill and registers
     * button listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_quote_sales_print);

        // The date formats must exist before loadBillView parses and shows the bill date.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        timeFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        launchTypeFlag = getIntent().getStringExtra(getString(R.string.BILL_NUM));

        prefs = app.util.EncryptedPreferencesKt.createEncryptedPreferences(this);
        prefsEditor = prefs.edit();
        prefsEditor.apply();
        requestQueue = Volley.newRequestQueue(this);
        discount = (Button) findViewById(R.id.discount);
        pay = (Button) findViewById(R.id.pay);
        pay.setVisibility(View.VISIBLE);

        totalAmountView = (TextView) findViewById(R.id.total_amount);
        netTotalView = (TextView) findViewById(R.id.nettotal);
        netTotalLabel = (TextView) findViewById(R.id.txtnettotal);
        grandTotalFieldView = (TextView) findViewById(R.id.txt_GrandTotal);
        vatAmountView = (TextView) findViewById(R.id.vat_amount);
        discountValueView = (TextView) findViewById(R.id.txtDiscountValue);
        toLabel = (TextView) findViewById(R.id.txt_To);
        billNoLabel = (TextView) findViewById(R.id.txt_BillNo);
        grandTotalLabel = (TextView) findViewById(R.id.txt_GTotal);
        billNoHeaderLabel = (TextView) findViewById(R.id.txt_BNo);
        prefixBillNoLabelView = (TextView) findViewById(R.id.txt_prefix_BillNo);
        dateLabel = (TextView) findViewById(R.id.txt_Date);
        itemIdLabelArabic = (TextView) findViewById(R.id.item_ID1);
        itemIdLabel = (TextView) findViewById(R.id.item_ID);
        itemNameLabelArabic = (TextView) findViewById(R.id.item_name1);
        itemNameLabel = (TextView) findViewById(R.id.item_name);
        itemRateLabelArabic = (TextView) findViewById(R.id.item_rate1);
        itemRateLabel = (TextView) findViewById(R.id.item_rate);
        itemQtyLabelArabic = (TextView) findViewById(R.id.item_qty1);
        itemQtyLabel = (TextView) findViewById(R.id.item_qty);
        totalLabelArabic = (TextView) findViewById(R.id.total1);
        totalLabel = (TextView) findViewById(R.id.total);
        vatTextView = (TextView) findViewById(R.id.vat_text);
        discountLabelView = (TextView) findViewById(R.id.txtDis);
        totalAmountLabelView = (TextView) findViewById(R.id.txttotal_amount);
        finishButton = (Button) findViewById(R.id.finish);
        headerLayout = (LinearLayout) findViewById(R.id.header);
        headerLayoutArabic = (LinearLayout) findViewById(R.id.header1);
        billListEnglish = (ListView) findViewById(R.id.list);
        billListArabic = (ListView) findViewById(R.id.list1);

        database = new DatabaseManager(this);
        database.open();
        // The three checks run in order and are not exclusive, so a later match overwrites
        // billNumber and visibility set by an earlier one.
        if (launchTypeFlag.equals(modeEmpty)) {
            discount.setVisibility(View.GONE);
            billNumber = DatabaseManager.lastBillNo;
            pay.setVisibility(View.GONE);
            finishButton.setVisibility(View.GONE);
        }
        if (launchTypeFlag.equals(modeAdd)) {
            discount.setVisibility(View.VISIBLE);
            billNumber = DatabaseManager.lastBillNo;
            finishButton.setVisibility(View.GONE);
        }
        if (launchTypeFlag.equals(modeOther)) {
            discount.setVisibility(View.GONE);
            billNumber = DatabaseManager.lastReference;
        }
        Log.d(logTag, "onCreate: billNum: " + billNumber);

        if (getIntent().hasExtra("type")) {
            launchType = getIntent().getExtras().getString("type");
        }
        if (getIntent().hasExtra("quote_id")) {
            quoteId = getIntent().getExtras().getString("quote_id");
        }

        // Loaded early so userId is set before any save can send a quote conversion.
        loadUserDetails();
        customerNameView = (TextView) findViewById(R.id.customer_name);
        gstNoView = (TextView) findViewById(R.id.gst_no);
        dateView = (TextView) findViewById(R.id.date);
        timeView = (TextView) findViewById(R.id.time);
        billNoView = (TextView) findViewById(R.id.bill_no);
        prefixView = (TextView) findViewById(R.id.bill_no_prefix);
        billPrefixView = (TextView) findViewById(R.id.prefix_BillNo);
        printButton = (Button) findViewById(R.id.print);
        balanceAmountView = (TextView) findViewById(R.id.tv_Balance);
        billTotalView = (TextView) findViewById(R.id.txtTotalAmount);
        paidAmountView = (TextView) findViewById(R.id.tv_paidAmount);
        rrLayout = (RelativeLayout) findViewById(R.id.rr);
        rrLayout.setVisibility(View.GONE);

        if (prefs.getString("LANGUAGE", "").equals("ENGLISH")) {
            headerLayout.setVisibility(View.VISIBLE);
            billListEnglish.setVisibility(View.VISIBLE);
            headerLayoutArabic.setVisibility(View.GONE);
            billListArabic.setVisibility(View.GONE);
            toLabel.setText(R.string.ToEnglish);
            billNoLabel.setText(R.string.BillNoEnglish);
            grandTotalLabel.setText(R.string.GrandTotal_English);
            billNoHeaderLabel.setText(R.string.Bill_NoEnglish_col);
            prefixBillNoLabelView.setText(R.string.PrefixNoEnglish);
            dateLabel.setText(R.string.DateEnglish);
            itemIdLabel.setText(R.string.Id_English);
            itemNameLabel.setText(R.string.ItemName_English);
            itemRateLabel.setText(R.string.RateEnglish);
            itemQtyLabel.setText(R.string.QtyEnglish);
            totalLabel.setText(R.string.total);
            vatTextView.setText(R.string.vat_col_E);
            discountLabelView.setText(R.string.Discount);
            totalAmountLabelView.setText(R.string.TotalAmountEnglish);
            netTotalLabel.setText(R.string.NetAmountEnglish);
            pay.setText(R.string.payE);
            printButton.setText(R.string.printE);
            finishButton.setText(R.string.finishE);
            discount.setText(R.string.discountE);
        } else if (prefs.getString("LANGUAGE", "").equals("ARABIC")) {
            headerLayoutArabic.setVisibility(View.VISIBLE);
            billListArabic.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.GONE);
            billListEnglish.setVisibility(View.GONE);
            toLabel.setText(R.string.ToArabic);
            billNoLabel.setText(R.string.BillNoArabic);
            grandTotalLabel.setText(R.string.GrandTotal_Arabic);
            billNoHeaderLabel.setText(R.string.Bill_NoArabic);
            prefixBillNoLabelView.setText(R.string.PrefixNoArabic);
            dateLabel.setText(R.string.DateArabic);
            itemIdLabelArabic.setText(R.string.Id_Arabic);
            itemNameLabelArabic.setText(R.string.ItemName_Arabic);
            itemRateLabelArabic.setText(R.string.RateArabic);
            itemQtyLabelArabic.setText(R.string.QtyArabic);
            totalLabelArabic.setText(R.string.totalArabic);
            vatTextView.setText(R.string.vat_col_A);
            discountLabelView.setText(R.string.DiscountArabic);
            totalAmountLabelView.setText(R.string.TotalAmountArabi);
            netTotalLabel.setText(R.string.NetAmountArabic);
            pay.setText(R.string.payA);
            printButton.setText(R.string.printA);
            finishButton.setText(R.string.finishA);
            discount.setText(R.string.discountA);
        }

        // billItems, billCursor and loadedBillCursor must be ready before loadBillView runs.
        billItems = new ArrayList<HashMap<String, String>>();
        billCursor = database.getBillItemsOrdered(billNumber);
        loadedBillCursor = database.reportStore.getBillPaymentCursor(billNumber);
        loadBillView();

        printButton.setOnClickListener(this);
        // The print button is hidden; printing goes through the finish button and the save dialog.
        printButton.setVisibility(View.GONE);
        finishButton.setOnClickListener(this);
        discount.setOnClickListener(this);
        // Hidden here after the add-mode branch showed it, so the discount button stays hidden
        // once onCreate ends.
        discount.setVisibility(View.GONE);
        pay.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item acts as back; every item returns true as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
